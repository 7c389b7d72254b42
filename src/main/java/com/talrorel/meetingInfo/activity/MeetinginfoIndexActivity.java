/*
 * Shows a paged list of meeting records and lets the user open, add, search or delete them. On
 * start it requests a status-code dictionary through getJson24H and then page 1 through refresh;
 * later pages are requested when scrolling stops with the footer in view and page is below
 * countPage. Every server reply comes back through logicFinish, chosen by request id: 0 for list
 * pages and R.id.meetingStatusCode for the dictionary. The fields page, countPage,
 * meetinginfoIndexList and listCode are shared between the scroll listener, refresh and
 * logicFinish, and intentMap is merged into every list request.
 */
package com.talrorel.meetingInfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.meetingInfo.bean.MeetinginfoBean;
import com.talrorel.meetingInfo.bean.MeetinginfoSettingBean;
import com.talrorel.meetingInfo.logic.MeetinginfoLogic;
import com.talrorel.meetingInfo.logic.adapter.MeetinginfoIndexAdapter;
import com.palmla.university.student.R;

import fay.frame.fast.F;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetinginfoIndexActivity extends BaseActivity implements ICallBack, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

	private Context context;
	// 控件
	private LoadingDalog loadingDalog;//等待框
	private View footView;// 底部加载更多
	private PullToRefreshLayout pullToRefreshLayout;// 下拉刷新
	private LinearLayout content_rl;// 底部几种状态的状态栏控制框
	private TextView foot_tv;// 加载更多提示
	private ProgressBar foot_progressBar;// 加载更多加载条

	private ListView listView;// 列表控件
	// 参数
	private int countPage = 0;// 页总数
	/**
	 * One-based, and moved ahead before a load-more request is sent; it is stepped back when a
	 * later page comes back empty or the reply is not a JSON object.
	 */
	private int page = 1;// 当前页
	private int pageSize = 10;// 页大小
	/**
	 * The scroll listener sends this as mAction; refresh sets it before any scroll can happen.
	 */
	private String action;// 返回标识符
	/**
	 * Stays null until the dictionary reply arrives; it is handed to the adapter on every list
	 * reply.
	 */
	private List<Map<String, String>> listCode = null; // 数据字典

	/**
	 * Filled from the formMap extra; its entries are put last into each request, so a key such as
	 * spage or pageSize here overrides the paging values.
	 */
	private Map<String, String> intentMap = null;// 上页传值
	private LayoutInflater inflater = null;// 加载布局获取
	// 列表

	private MeetinginfoIndexAdapter meetinginfoindexadapter;
	/**
	 * The page 1 branch of logicFinish replaces this with a new list, and the adapter is then
	 * given the new one.
	 */
	private List<MeetinginfoBean> meetinginfoIndexList;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.meetinginfo_index);
		super.onInitNetStateView((LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top), (RelativeLayout) findViewById(com.bottom.frame.R.id.public_layout_top));
		initView();
	}

	private void initView() {
		loadingDalog = new LoadingDalog(this);
		// Dismissed only in the request id 0 branch of logicFinish.
		loadingDalog.show();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 会议状态码值
				String urlmeetingStatusCode = "https://www.school.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=meetingStatus";
				// The last argument is the request id, so this reply goes to the
				// R.id.meetingStatusCode case of logicFinish.
				JsonTools.getJson24H(this,urlmeetingStatusCode,null, R.id.meetingStatusCode);
		// 控件
		listView = (ListView) findViewById(R.id.meetinginfo_index_listview);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);

	
		
		// The adapter is created before any reply arrives, and the dictionary case still checks it
		// for null before use.
		meetinginfoIndexList = new ArrayList<MeetinginfoBean>();
		meetinginfoindexadapter = new MeetinginfoIndexAdapter(context, meetinginfoIndexList);
		listView.setAdapter(meetinginfoindexadapter);

		footView = inflater.inflate(com.bottom.frame.R.layout.frame_foot_load_more, null);
		content_rl = (LinearLayout) footView.findViewById(com.bottom.frame.R.id.content_rl);
		foot_tv = (TextView) footView.findViewById(com.bottom.frame.R.id.foot_tv);
		foot_progressBar = (ProgressBar) footView.findViewById(com.bottom.frame.R.id.foot_progressBar);

		listView.addFooterView(footView);
		
		F.id(com.bottom.frame.R.id.public_btn_right).background(com.bottom.frame.R.drawable.frame_add).visibility(View.VISIBLE).clicked(this);
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);

	    F.id(com.bottom.frame.R.id.public_right).clicked(this).background(com.solreza.dev.R.drawable.frame_search).visibility(View.VISIBLE);//过滤搜索
		F.id(com.bottom.frame.R.id.public_title_name).text(" ");
		// Tapping the empty-data view reloads page 1.
		F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).clicked(this);
		
		
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		// 接收页面传值
		Intent intent = getIntent();
		// The extra is cast without a check, so the sender must put a Map with String keys and
		// values.
		if (intent.hasExtra("formMap")) {
			intentMap = (Map<String, String>) intent.getSerializableExtra("formMap");
		}
		if (intent.hasExtra("entityName")) {
			F.id(com.bottom.frame.R.id.public_title_name).text(intent.getStringExtra("entityName"));
		}
		// 底部拖动状态
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 控制加载更多，滑动停止时加载
				if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
					if (page < countPage) { // 如果当前页小于总页数
						content_rl.setVisibility(View.VISIBLE);
						foot_tv.setText(getString(com.tencent.qcloud.timchat.R.string.loading));
						foot_progressBar.setVisibility(View.VISIBLE);
						// For example, with page 1 and countPage 3 this sends spage=2.
						page = page + 1;
						Map<String, String> formMap = new HashMap<String, String>();
						formMap.put("spage", page + "");
						formMap.put("pageSize", pageSize + "");
						formMap.put("mAction", action);
						formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
						if (intentMap != null) {
							Set<String> set = intentMap.keySet();
							for (Iterator<String> iter = set.iterator(); iter.hasNext();) {
								String key = iter.next();
								formMap.put(key, intentMap.get(key));
							}
						}
						// This uses the same request id 0 as refresh, so logicFinish tells first
						// and later pages apart by the reply's page field, not by the id.
						JsonTools.getJsonInfo(MeetinginfoIndexActivity.this, MeetinginfoSettingBean.url, formMap, 0);
					} else {
						content_rl.setVisibility(View.VISIBLE);
						foot_tv.setText(getString(com.bottom.frame.R.string.no_more_data));
						foot_progressBar.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
		refresh();// 刷新列表，加载数据
	}


	/**
	 * 
	 * 方法描述： 初始化分页信息
	 * 
	 * @param json
	 * @method MeetinginfoIndexActivity.initPaging
	 */
	public void initPaging(JSONObject json) throws JSONException {
		// 分页数据
		String pageSizeString = json.getString("pageSize");
		String countPageString = json.getString("countPage");
		String pageString = json.getString("page");
		// With org.json, getString throws JSONException for a missing key, and logicFinish catches
		// it, so this null check does not cover a missing key.
		if (pageSizeString != null && countPageString != null && pageString != null) {
			countPage = Integer.parseInt(countPageString);
			// A countPage of 0 or 1 means there is only one page, so the footer shows no more data
			// right away.
			if (countPage <= 1) {
				pullToRefreshLayout.stopLoadMore();
				content_rl.setVisibility(View.VISIBLE);
				foot_tv.setText(getString(com.bottom.frame.R.string.no_more_data));
				foot_progressBar.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 
	 * 方法描述：刷新列表
	 * 
	 * @method MeetinginfoIndexActivity.refresh
	 */
	public void refresh() {
		// Resetting page to 1 makes the reply go through the page "1" branch, which clears the
		// list and reads countPage again.
		action = "viewList";
		page = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", page + "");
		formMap.put("pageSize", pageSize + "");
		formMap.put("mAction", "viewList");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		if (intentMap != null) {
			Set<String> set = intentMap.keySet();
			for (Iterator<String> iter = set.iterator(); iter.hasNext();) {
				String key = iter.next();
				formMap.put(key, intentMap.get(key));
			}
		}
		JsonTools.getJsonInfo(this, MeetinginfoSettingBean.url, formMap, 0);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case com.bottom.frame.R.id.public_btn_right:
			Intent intent = new Intent();
			intent.setClass(this, MeetinginfoAddActivity.class);
			startActivity(intent);
			break;
		case com.bottom.frame.R.id.public_btn_left:
			finish();
			break;
		case com.bottom.frame.R.id.public_right:
			Intent intent1 = new Intent();
			intent1.setClass(this, MeetinginfoSearchActivity.class);
			startActivity(intent1);
			break;
		case com.tencent.qcloud.xiaozhibo.R.id.layout_no_data:
			refresh();
			break;
		}

	}

	/**
	 * 网络交互接口实现
	 */
	@Override
	public void logicFinish(Object result, int action) {
		try {
		switch (action) {
		// Covers both refresh and load-more replies.
		case 0:
			loadingDalog.dismiss();
			F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
			if (result != null && result instanceof JSONObject) {
				JSONObject json = (JSONObject) result;
				
					// A reply whose page field is "1" replaces the list. Any other page value
					// appends to it.
					if (json.getString("page") != null && "1".equals(json.getString("page"))) {
						
				
					content_rl.setVisibility(View.VISIBLE);
					foot_tv.setText(getString(com.tencent.qcloud.timchat.R.string.loading));
					pullToRefreshLayout.refreshFinish(0);
					meetinginfoIndexList.clear();
					// countPage is read here before viewList, so a reply without viewList still
					// updates the footer before the exception.
					initPaging(json);
				
					JSONArray array = (JSONArray) json.get("viewList");
					// json.get throws if viewList is missing. An empty array makes the size check
					// below show the empty-data view.
					meetinginfoIndexList = MeetinginfoLogic.json2bean(array);
					meetinginfoindexadapter.setListCode(listCode);
					meetinginfoindexadapter.setMeetinginfoIndexList(meetinginfoIndexList);
					meetinginfoindexadapter.notifyDataSetChanged();

					if (meetinginfoIndexList.size() == 0) {
						F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
					}

				} else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
					pullToRefreshLayout.loadmoreFinish(0);
					JSONArray array = (JSONArray) json.get("viewList");
					if (array != null && array.length() > 0) {
						List<MeetinginfoBean> listBean = MeetinginfoLogic.json2bean(array);
						for (int i = 0; i < listBean.size(); i++) {
							meetinginfoIndexList.add(listBean.get(i));
						}
						meetinginfoindexadapter.setListCode(listCode);
						meetinginfoindexadapter.setMeetinginfoIndexList(meetinginfoIndexList);
						meetinginfoindexadapter.notifyDataSetChanged();
					} else {
						// Rolls back the number that the scroll listener advanced, so an empty
						// page 3 leaves page at 2 and the next scroll asks for page 3 again.
						page--;
					}
				}
			
			} else {
				// Reached when the result is null or not a JSONObject. The footer is hidden, and
				// page is only stepped back above 1 so it never drops below 1.
				F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
				content_rl.setVisibility(View.GONE);
				if (page > 1) {
					page--;
				}
			}
			pullToRefreshLayout.loadmoreFinish(0);
			pullToRefreshLayout.refreshFinish(0);
			// With no connection, the empty-data view is hidden again, undoing the visibility set
			// just above.
			if (!this.isConnectingToInternet()) {
				F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
				return;
			}
			break;
			
			// Dictionary reply. Its viewList entries become maps that the adapter uses for status
			// codes.
			case R.id.meetingStatusCode:// codetype码值对象;
				JSONObject jsonmeetingStatusCode = (JSONObject)result;
				JSONArray arraymeetingStatusCode = jsonmeetingStatusCode.getJSONArray("viewList");
				if(arraymeetingStatusCode!=null&&arraymeetingStatusCode.length()>0){
					listCode = JsonTools.arrayToLsit(arraymeetingStatusCode);
					// The adapter is redrawn only if the list has already been set up.
					if (meetinginfoindexadapter != null) {
						meetinginfoindexadapter.setListCode(listCode);
						meetinginfoindexadapter.notifyDataSetChanged();
					}
				}
			break;
			
		
			}
		} catch (JSONException e) {
		e.printStackTrace();
	 }

	}


	/**
	 * 长按删除
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The row's bean is read from the tag of its layout_item view. Rows without that view,
		// such as the footer, open no dialog.
		RelativeLayout layout = (RelativeLayout)arg1.findViewById(com.example.bssframe.R.id.layout_item);
		if(layout!=null){
			final MeetinginfoBean bean = (MeetinginfoBean) layout.getTag();
			isDeleteDialog(bean);
		}
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}



/**
 * 方法描述：是否删除
 * @param bean
 * @method MeetinginfoIndexActivity.isDeleteDialog
 */
public void isDeleteDialog(final MeetinginfoBean bean){
	final PublicDialog dialog = new PublicDialog(this);
	dialog.setTitle(com.bottom.frame.R.string.system_tips);
	dialog.setContent(com.bottom.frame.R.string.system_is_delete);
	dialog.setLeftButton(com.bottom.frame.R.string.system_cancel);
	dialog.setRightButton(com.bottom.frame.R.string.system_confirm);
	dialog.setLeftButtonVisible(true);//是否显示按钮
	dialog.setRightButtonVisible(true);
	// Cancel only closes the dialog and changes nothing.
	dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	});
	dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
		@Override
		public void onClick(View v) {
			String meetingId = bean.meetingId;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("deleteSelection", meetingId);
			params.put("mAction", "del");
			params.put("userId", IMApplication.getInstance().getBaseBean().userID);
			// Request id 1 has no case in logicFinish, so the reply to the delete falls through
			// the switch unused.
			JsonTools.getJsonInfo(MeetinginfoIndexActivity.this, MeetinginfoSettingBean.url, params, 1);
			// The row is removed from the list right away, without waiting for the server's reply.
			meetinginfoIndexList.remove(bean);
			meetinginfoindexadapter.setMeetinginfoIndexList(meetinginfoIndexList);
			meetinginfoindexadapter.notifyDataSetChanged();
		}
	});
	dialog.showDialog();
}

/**
 * 方法描述：查看明细
 * @method MeetinginfoIndexActivity.onItemClick
 */
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	// Uses the same tag lookup as the long press, so tapping the footer does nothing.
	RelativeLayout layout = (RelativeLayout)view.findViewById(com.example.bssframe.R.id.layout_item);
	if(layout!=null){
		Intent intent = new Intent();
		intent.setClass(context, MeetinginfoQueryActivity.class);
		// The detail screen receives only the meetingId and loads the rest itself.
		intent.putExtra("meetingId", ((MeetinginfoBean) layout.getTag()).meetingId);
		startActivity(intent);
	}
}

////下拉加载
public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	// Pull-down reloads page 1 and clears the list when the reply arrives.
	refresh();
}  
////上拉加载
public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	// Pull-up only ends the gesture. Later pages are loaded by the scroll listener instead.
	pullToRefreshLayout.loadmoreFinish(0);
}
}
