/*
 * Shows the user's point total above a list of rows loaded from the server, and sends one fixed
 * exchange request. refresh and onLoadMore send the list request with request id 0; logicFinish
 * refills the list from a first-page response and reads pointNum from its first row into the total
 * text view. getScroePoint sends request id 1, and on a success code logicFinish calls refresh so
 * the total is reloaded. The stored pointNum is handed on when the record screen opens; other taps
 * open further screens or finish the activity.
 */
package com.solreza.dev.controlSet.scorePoint.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.scorePoint.bean.UserscorepointsumBean;
import com.solreza.dev.controlSet.scorePoint.bean.UserscorepointsumSettingBean;
import com.solreza.dev.controlSet.scorePoint.logic.UserscorepointsumLogic;
import com.solreza.dev.controlSet.scorePoint.logic.adapter.UserscorepointsumIndexAdapter;

import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分首页
 *
 */
public class UserscorepointsumIndexActivity extends BaseActivity implements
		ICallBack, View.OnClickListener,PullToRefreshLayout.OnRefreshListener {
	/**
	 * Shared with the adapter from initView; a first-page response clears and refills this same
	 * list instead of replacing it.
	 */
	private List<UserscorepointsumBean> userscorepointsumIndexList;
	private UserscorepointsumIndexAdapter userscorepointsumIndexAdapter;
	private PullToRefreshLayout pullToRefreshLayout;
	private LoadingDalog loadingDalog;
	private Context context;
	/**
	 * Null until a first-page response is parsed, so opening the record screen before then passes
	 * a null extra.
	 */
	private String pointNum;
	/**
	 * Only initPaging assigns it; while it is 0, onLoadMore sends nothing and only finishes the
	 * indicator.
	 */
	private int countPage = 0;// 总页数
	private int page = 1; // 请求的页数
	private int pageSize = 10; // 每页请求条数
	private String action;
	private List<Map<String, String>> listCode = null;//码表字典

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.userscorepointsum_index);
		super.onInitNetStateView((LinearLayout)findViewById(R.id.net_status_bar_top),(RelativeLayout)findViewById(R.id.public_layout_top));

		initView();
	}

	private void initView() {
		loadingDalog = new LoadingDalog(UserscorepointsumIndexActivity.this);
		// Closed by logicFinish on the first answer to request 0, whatever its outcome.
		loadingDalog.show();

		F.id(R.id.get_userscorepoint_ll).clicked(this);
		userscorepointsumIndexList = new ArrayList<UserscorepointsumBean>();
		// 积分总数记录列表
		userscorepointsumIndexAdapter = new UserscorepointsumIndexAdapter(context, userscorepointsumIndexList);
		((ListView)findViewById(R.id.userscorepointsum_index_listview)).setAdapter(userscorepointsumIndexAdapter);
		pullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		F.id(R.id.public_btn_left).clicked(this);//返回
		F.id(R.id.ll_acquire_integral).clicked(this);//获取积分
		F.id(R.id.rl_integral_record).clicked(this);//积分记录
		F.id(R.id.rl_commodity_record).clicked(this);//商品记录
		F.id(R.id.public_title_name).text("我的积分");//标题
		F.id(R.id.layout_no_data).clicked(this);//无数据提示
		Intent intent=getIntent();
		if(intent.hasExtra("formMap")){
			// When present, its entries are merged into each list request and override fixed keys
			// of the same name.
			intentMap=(Map<String, String>)intent.getSerializableExtra("formMap");
		}
		// 获取数据
		refresh();
	}


	/**
	 * Its null initializer runs at construction, before onCreate, so the value set in initView is
	 * kept.
	 */
	private Map<String,String> intentMap=null;//用户中转携带参数

	// 初始化分页参数
	public void initPaging(JSONObject mapJSON) throws JSONException {
		// Each getString throws JSONException when its key is missing.
		String pageSize = mapJSON.getString("pageSize");
		String countPage = mapJSON.getString("countPage");
		String page = mapJSON.getString("page");
		if (pageSize != null && countPage != null && page != null) {
			// Parsed as a decimal; "3" lets onLoadMore ask for pages 2 and 3.
			this.countPage = Integer.parseInt(countPage);
		}
	}

	// 加载数据，获取积分数量
	public void refresh() {
		action = "viewList";
		// Resetting page means the answer with "page" "1" clears and refills both the list and the
		// total.
		page = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", page + "");
		formMap.put("pageSize", pageSize + "");
		formMap.put("mAction", "viewList");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);

		//中转携带参数
		if(intentMap!=null){
			// Entries go in after the fixed keys, so an intent key named spage, pageSize, mAction
			// or userId wins.
			Set<String> set=intentMap.keySet();
			Iterator<String> iter=set.iterator();
			while(iter.hasNext()){
				String	key=iter.next();
				formMap.put(key, intentMap.get(key));
			}
		}

		// Request id 0 is answered in the first case of logicFinish; onLoadMore uses the same id.
		JsonTools.getJsonInfo(UserscorepointsumIndexActivity.this,
				UserscorepointsumSettingBean.url, formMap, 0);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.public_btn_left) {
			finish();
		} else if (viewId == R.id.layout_no_data) {
			refresh();
		} else if (viewId == R.id.ll_acquire_integral) {
//			获取积分
			Intent intent2 = new Intent(UserscorepointsumIndexActivity.this, UserscorepointgainQueryActivity.class);
			startActivity(intent2);
		} else if (viewId == R.id.rl_integral_record) {
//			积分记录
			Intent intent3 = new Intent(UserscorepointsumIndexActivity.this, UserscorepointgotIndexActivity.class);
			// Hands the last total read from a first-page response to the record screen.
			intent3.putExtra("pointNum",pointNum);
			startActivity(intent3);
		} else if (viewId == R.id.rl_commodity_record) {
//			商品兑换记录
			Intent intent4 = new Intent(UserscorepointsumIndexActivity.this, UserscorepointusedIndexActivity.class);
			startActivity(intent4);
		} else if (viewId == R.id.get_userscorepoint_ll) {
			//积分兑换
			getScroePoint();
		}
	}
	/**
	 * Sends request id 1 with a fixed rule number and the current user's id; its answer is handled
	 * in case 1 of logicFinish, not here.
	 */
	private void getScroePoint(){
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "ScorePointUse");
		// A fixed value, so every exchange tap sends the same rule number.
		formMap.put("pointRuleNums", "3953791ec0a80055261426146e1ee680");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		// Request id 1 keeps this answer out of the list-handling case.
		JsonTools.getJsonAll(UserscorepointsumIndexActivity.this,
				"https://app.example/console/userCoupon/usercouponMobile.do", formMap, 1);
	};

	@Override
	public void logicFinish(Object result, int requestid) {
		switch (requestid) {
			case 0:
				JSONException e;
				try {
					// Dismissed first in the try, so it closes whether the answer parses or not.
					loadingDalog.dismiss();
					F.id(R.id.layout_no_data).visibility(View.GONE);
					// A result that is not a JSONObject, null included, shows the no-data view. A
					// JSONObject whose page is not "1" leaves the text as it was.
					if (result != null && result instanceof JSONObject) {
						JSONObject mapJSON = (JSONObject) result;
						if (!(mapJSON.getString("page") == null)
								&& "1".equals(mapJSON.getString("page"))) {
							// viewList must be present; a missing key throws JSONException, which
							// reaches the catch.
							JSONArray listMapJSON = (JSONArray) mapJSON
									.get("viewList");
							userscorepointsumIndexList.clear();
							List<UserscorepointsumBean> rows = UserscorepointsumLogic.json2bean(listMapJSON);
							// A null from json2bean leaves the list empty instead of failing in
							// addAll.
							if (rows != null) {
								userscorepointsumIndexList.addAll(rows);
							}
							userscorepointsumIndexAdapter.notifyDataSetChanged();
							// Only the first entry of viewList is read. An empty array throws
							// JSONException here, which is caught below and shows the no-data view.
							JSONObject jsonObject = listMapJSON.getJSONObject(0);
//											获得积分数量
							pointNum = jsonObject.getString("pointNum");
							F.id(R.id.txt_integral).text("" + pointNum);
						}
					}else {
						F.id(R.id.layout_no_data).visibility(View.VISIBLE);
					}
				} catch (JSONException e1) {
					// Any parse failure, an empty viewList included, shows the no-data layout; the
					// list keeps whatever was cleared or added before the throw.
					F.id(R.id.layout_no_data).visibility(View.VISIBLE);
					e = e1;
					e.printStackTrace();
				}
				break;
			// Answer to the exchange request sent by getScroePoint.
			case 1:
				try {
					System.out.println("========================"+result);
					if(result != null) {
						JSONObject mapJSON = (JSONObject) result;
						if(mapJSON != null) {
							JSONObject resultMap = mapJSON.getJSONObject("resultMap");
							// AICODE 1 counts as success; a missing resultMap or AICODE throws
							// JSONException, caught below.
							if(resultMap.getInt("AICODE")==1)
							{
								// Reloads page 1 so the shown total reflects the exchange.
								refresh();
								U.Toast(UserscorepointsumIndexActivity.this, "兑换成功");
							}else {
								// Any other code shows the reInfos message from the response.
								U.Toast(UserscorepointsumIndexActivity.this, resultMap.getString("reInfos"));
							}
						}
						}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				break;
		}

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		//刷新操作
		refresh();
		// The indicator is finished right after the request is sent, not when logicFinish runs.
		pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// With countPage 3, pulls move page from 1 to 2 to 3; after that the else branch only
		// finishes the indicator.
		if (page < countPage) {
			page++;
			Map<String, String> formMap = new HashMap<String, String>();
			formMap.put("spage", page + "");
			formMap.put("pageSize", pageSize + "");
			// Sends the stored action, which refresh sets to "viewList".
			formMap.put("mAction", action);
			formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
			//中转携带参数
			if(intentMap!=null){
				Set<String> set=intentMap.keySet();
				Iterator<String> iter=set.iterator();
				while(iter.hasNext()){
					String	key=iter.next();
					formMap.put(key, intentMap.get(key));
				}
			}
			// Uses request id 0 like refresh; logicFinish acts on the list only when the
			// response's page is "1".
			JsonTools.getJsonInfo(UserscorepointsumIndexActivity.this,
					UserscorepointsumSettingBean.url, formMap, 0);
		}else{
			// Nothing is sent, so the load-more indicator is finished right away.
			pullToRefreshLayout.loadmoreFinish(0);
		}
	}
}
