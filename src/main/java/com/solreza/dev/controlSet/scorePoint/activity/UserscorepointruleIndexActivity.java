/*
 * Fetches a paged list of rows from the server and shows them in a ListView with pull-to-refresh
 * and load-more. refresh and onLoadMore build the same request form, differing in the page number,
 * and send it through JsonTools with request id 0; the answer arrives in logicFinish. logicFinish
 * tells a first page from a later one by the response's own "page" value, replacing the list for
 * "1" and appending otherwise. The fields page and countPage are shared by these methods: refresh
 * resets page to 1, onLoadMore advances it, and initPaging sets countPage from a first-page
 * response.
 */
package com.solreza.dev.controlSet.scorePoint.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.solreza.dev.controlSet.scorePoint.bean.UserscorepointruleBean;
import com.solreza.dev.controlSet.scorePoint.bean.UserscorepointruleSettingBean;
import com.solreza.dev.controlSet.scorePoint.logic.UserscorepointruleLogic;
import com.solreza.dev.controlSet.scorePoint.logic.adapter.UserscorepointruleIndexAdapter;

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
 * 积分兑换列表
 *
 */
public class UserscorepointruleIndexActivity extends BaseActivity implements
		ICallBack, AdapterView.OnItemClickListener, View.OnClickListener ,PullToRefreshLayout.OnRefreshListener{

	/**
	 * Shared with the adapter; a first-page response replaces this reference and hands the new
	 * list to the adapter, and later pages append to it.
	 */
	private List<UserscorepointruleBean> userscorepointruleIndexList;
	private UserscorepointruleIndexAdapter userscorepointruleindexadapter;
	private LoadingDalog loadingDalog;
	private Context context;
	private ListView listView;
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Stays 0 until a first-page response is parsed, so before then load-more only finishes its
	 * indicator.
	 */
	private int countPage = 0;// 总页数
	private int page = 1; // 请求的页数
	private int pageSize = 10; // 每页请求条数
	/**
	 * Sent as mAction by onLoadMore; refresh sets it to "viewList" before any load-more can run.
	 */
	private String action;
	private List<Map<String, String>> listCode = null;//码表字典
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.userscorepointrule_index);
		onInitNetStateView((LinearLayout)findViewById(R.id.net_status_bar_top),(RelativeLayout)findViewById(R.id.public_layout_top));

		initView();
	}

	private void initView() {
		loadingDalog = new LoadingDalog(UserscorepointruleIndexActivity.this);
		// The dialog stays up until logicFinish handles the first answer to request 0.
		loadingDalog.show();

		listView = (ListView)findViewById(R.id.userscorepointrule_index_listview);
		pullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		userscorepointruleIndexList = new ArrayList<UserscorepointruleBean>();
		userscorepointruleindexadapter = new UserscorepointruleIndexAdapter(context,
				userscorepointruleIndexList);
		F.id(R.id.public_btn_left).clicked(this);//返回
		F.id(R.id.public_title_name).text(" ");//标题
		F.id(R.id.layout_no_data).clicked(this);//无数据提示

		listView.setOnItemClickListener(this);

		Intent intent=getIntent();
		// Optional; when present, its entries are merged into every list request.
		if(intent.hasExtra("formMap")){
			intentMap=(Map<String, String>)intent.getSerializableExtra("formMap");
		}

		// 加载数据
		refresh();
	}


	/**
	 * Its null initializer runs at construction, before onCreate, so the value set in initView is
	 * kept.
	 */
	private Map<String,String> intentMap=null;//用户中转携带参数

	// 初始化分页参数
	public void initPaging(JSONObject mapJSON) throws JSONException {
		// getString throws JSONException when a key is missing, so a first-page response without
		// pageSize, countPage or page ends in the catch of logicFinish.
		String pageSize = mapJSON.getString("pageSize");
		String countPage = mapJSON.getString("countPage");
		String page = mapJSON.getString("page");
		if (pageSize != null && countPage != null && page != null) {
			this.countPage = Integer.parseInt(countPage);
			// With countPage 1 or less there is no second page, so load-more is stopped right
			// away.
			if(this.countPage<=1){
				pullToRefreshLayout.stopLoadMore();
			}
		}
	}

	// 加载数据
	public void refresh() {
		action = "viewList";
		// Resetting page makes onLoadMore continue from page 2 after the fresh first page arrives.
		page = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", page + "");
		formMap.put("pageSize", pageSize + "");
		formMap.put("mAction", "viewList");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);

		//中转携带参数
		if(intentMap!=null){
			// Intent entries are put after the fixed keys, so one named spage, pageSize, mAction
			// or userId overrides the value set above.
			Set<String> set=intentMap.keySet();
			Iterator<String> iter=set.iterator();
			while(iter.hasNext()){
				String	key=iter.next();
				formMap.put(key, intentMap.get(key));
			}
		}

		// Request id 0 routes the answer to the first case of logicFinish, the same id onLoadMore
		// uses.
		JsonTools.getJsonInfo(UserscorepointruleIndexActivity.this,
				UserscorepointruleSettingBean.url, formMap, 0);
	}
	/**
	 * 控件的点击事件处理
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.public_btn_left) {
			finish();
		} else if (viewId == R.id.layout_no_data) {
			refresh();
		}
	}

	@Override
	public void logicFinish(Object result, int requestid) {
		// Only request id 0 is handled; any other id is ignored.
		switch (requestid) {
			case 0:
				JSONException e;
				try {
					// Dismissed before parsing, so the dialog also closes on String results and on
					// parse failures.
					loadingDalog.dismiss();
					// Hidden up front and shown again below only for an empty first page or a
					// failed request.
					F.id(R.id.layout_no_data).visibility(View.GONE);
					if (result != null && result instanceof JSONObject) {
						JSONObject mapJSON = (JSONObject) result;
						if(mapJSON!=null){
							listView.setAdapter(userscorepointruleindexadapter);
							// A missing "page" key throws JSONException and goes to the catch; the
							// value "1" marks the answer to refresh.
							if (!(mapJSON.getString("page") == null)
									&& "1".equals(mapJSON.getString("page"))) {
								pullToRefreshLayout.refreshFinish(0);
								// Empties the list the adapter currently holds before the
								// reference is replaced below.
								userscorepointruleIndexList.clear();
								initPaging(mapJSON);
								JSONArray listMapJSON = (JSONArray) mapJSON
										.get("viewList");
								// json2bean builds a new list; the field now points at it and the
								// adapter is given the same reference, so later appends reach the
								// adapter.
								userscorepointruleIndexList = UserscorepointruleLogic.json2bean(listMapJSON);
								userscorepointruleindexadapter.setListCode(listCode);
								userscorepointruleindexadapter
										.setUserscorepointruleIndexList(userscorepointruleIndexList);
								userscorepointruleindexadapter
										.notifyDataSetChanged();
								if(userscorepointruleIndexList.size() == 0){
									F.id(R.id.layout_no_data).visibility(View.VISIBLE);
								}
							} else if (!(mapJSON.getString("page") == null)
									&& !"1".equals(mapJSON.getString("page"))) {
								pullToRefreshLayout.loadmoreFinish(0);
								JSONArray listMapJSON = (JSONArray) mapJSON
										.get("viewList");
								if (listMapJSON != null && listMapJSON.length() > 0) {
									List<UserscorepointruleBean> listBean = UserscorepointruleLogic
											.json2bean(listMapJSON);
									for (int i = 0; i < listBean.size(); i++) {
										userscorepointruleIndexList.add(listBean
												.get(i));
									}
									userscorepointruleindexadapter.setListCode(listCode);
									userscorepointruleindexadapter
											.setUserscorepointruleIndexList(userscorepointruleIndexList);
									userscorepointruleindexadapter
											.notifyDataSetChanged();
									// After appending, scroll to (page - 1) * pageSize. With
									// page 3 and pageSize 10 that is position 20, the first row
									// of the newly loaded page.
									listView.setSelection((page - 1) * pageSize);

								} else {
									// An empty later page undoes the increment from onLoadMore, so
									// the next pull asks for that page again; with page 3 and no
									// rows, page goes back to 2.
									page--;
								}
							}
						}
					} else if (result != null && result instanceof String) {
						// A String result is handled as a failed request.
						stepBackOrShowNoData();
					}

					// Both indicators are finished for every result type. After a JSONException
					// thrown above, the catch finishes them.
					pullToRefreshLayout.loadmoreFinish(0);
					pullToRefreshLayout.refreshFinish(0);
				} catch (JSONException e1) {
					e= e1;
					e.printStackTrace();
					// A JSONException while parsing is handled the same way as a String result.
					stepBackOrShowNoData();
					pullToRefreshLayout.loadmoreFinish(0);
					pullToRefreshLayout.refreshFinish(0);
				}
				break;
		}

	}

	/**
	 * A failed later page steps back so the next pull asks for it again; a failed first page shows
	 * the no-data layout.
	 */
	private void stepBackOrShowNoData() {
		if (page > 1) {
			page--;
		} else {
			F.id(R.id.layout_no_data).visibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		RelativeLayout layoutItem = (RelativeLayout)view
				.findViewById(R.id.layout_item);
	}


	/**
	 * Pull-down always restarts at page 1, dropping any load-more progress.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		//下拉刷新操作
		refresh();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		//加载更多操作
		if (page < countPage) {
			// With countPage 3, successive pulls move page from 1 to 2 to 3, after which the else
			// branch only finishes the indicator.
			page++;
			Map<String, String> formMap = new HashMap<String, String>();
			formMap.put("spage", page + "");
			formMap.put("pageSize", pageSize + "");
			// Uses the stored action, which refresh has set.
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
			JsonTools.getJsonInfo(UserscorepointruleIndexActivity.this,
					UserscorepointruleSettingBean.url, formMap, 0);
		}else{
			// Nothing is requested, so the indicator is finished here rather than in logicFinish.
			pullToRefreshLayout.loadmoreFinish(0);
		}
	}
}
