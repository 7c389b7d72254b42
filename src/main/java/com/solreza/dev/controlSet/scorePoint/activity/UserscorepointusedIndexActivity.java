/*
 * Shows the user's point-use records as a paged list, loaded from the server in pages of ten.
 * refresh() asks for page 1, and stopping a scroll at the last row asks for the next page while
 * page is below countPage. Both requests carry the user id, the action and any entries from the
 * "formMap" intent extra, and both come back through logicFinish with type 0. A first page
 * replaces the list and sets countPage; any later page is appended to it. A failed or empty later
 * page rolls page back so the same page is asked for again.
 */
package com.solreza.dev.controlSet.scorePoint.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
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
import com.solreza.dev.controlSet.scorePoint.bean.UserscorepointusedBean;
import com.solreza.dev.controlSet.scorePoint.bean.UserscorepointusedSettingBean;
import com.solreza.dev.controlSet.scorePoint.logic.UserscorepointusedLogic;
import com.solreza.dev.controlSet.scorePoint.logic.adapter.UserscorepointusedIndexAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserscorepointusedIndexActivity extends BaseActivity implements
		ICallBack, AdapterView.OnItemClickListener, View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener {

	private Context context;
	private List<UserscorepointusedBean> userscorepointusedIndexList;
	private UserscorepointusedIndexAdapter userscorepointusedindexadapter;
	private ListView listView;
	private PullToRefreshLayout pullToRefreshLayout; /* 下拉上拉自定义组件 */
	private LoadingDalog loadingDalog;
	/**
	 * Stays 0 until initPaging reads the first page, and while it is 0 the scroll listener never
	 * asks for more.
	 */
	private int countPage = 0; /* 总共数据页数 */
	/**
	 * Set to "viewList" by refresh and sent again with each next-page request.
	 */
	private String action;
	/**
	 * One-based number of the page last requested; it goes up before a next-page request and comes
	 * back down when that page fails or is empty.
	 */
	private int page = 1;
	private int pageSize = 10;
	private List<Map<String, String>> listCode = null;
	/**
	 * Extra request parameters from the starting Intent; they are copied in after the fixed keys,
	 * so a matching key replaces spage, pageSize or userId.
	 */
	private Map<String, String> intentMap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.userscorepointused_index);
		super.onInitNetStateView(
				(LinearLayout) findViewById(R.id.net_status_bar_top),
				(RelativeLayout) findViewById(R.id.public_layout_top));
		initView();
	}

	private void initView() {

		loadingDalog = new LoadingDalog(this);
		// Stays up until the first type 0 response dismisses it.
		loadingDalog.show();
		listView = (ListView) findViewById(R.id.userscorepointused_index_listview);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		userscorepointusedIndexList = new ArrayList<UserscorepointusedBean>();
		// The adapter is given this list, but a first page swaps in a new list, so logicFinish
		// always hands the current list back to the adapter.
		userscorepointusedindexadapter = new UserscorepointusedIndexAdapter(
				context, userscorepointusedIndexList);
		// 关闭页面
		F.id(R.id.public_btn_left).clicked(this);
		// 顶部名称
		F.id(R.id.public_title_name).text("兑换记录");
		// 无数据
		F.id(R.id.layout_no_data).clicked(this);

		listView.setAdapter(userscorepointusedindexadapter);

		/* 滚动事件的监听 */
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			// Fires only when scrolling has stopped and the last adapter position is visible; with
			// 10 rows loaded, that is position 9.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				/*
				 * 特殊情况 判断滚动事件是否已停止并判断当前是否已滑动到最后一个位置
				 */
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// 判断页数是否小于总页数，如果是显示更多数据
					if (page < countPage) {
						// Raised before the request so the response matches it; logicFinish lowers
						// it again if the page fails or is empty.
						page++;
						Map<String, String> formMap = new HashMap<String, String>();

						formMap.put("spage", page + "");
						formMap.put("pageSize", pageSize + "");
						formMap.put(UserscorepointusedSettingBean.mAction,
								action);
						formMap.put("userId", IMApplication.getInstance()
								.getBaseBean().userID);
						if (intentMap != null) {
							Set<String> set = intentMap.keySet();
							Iterator<String> iter = set.iterator();
							while (iter.hasNext()) {
								String key = iter.next();
								formMap.put(key, intentMap.get(key));
							}
						}
						// Type 0 sends the response to the first case of logicFinish.
						JsonTools
								.getJsonInfo(
										UserscorepointusedIndexActivity.this,
										UserscorepointusedSettingBean.url,
										formMap, 0);
					} else { // 如果页数大于等于总页数，显示以显示所有数据
						F.id(R.id.load_tv)
								.text("已没有更多数据");
						F.id(R.id.load_tv).visibility(View.VISIBLE);
					}
				}

			}
		});
		// Read before refresh() so that the first request already carries the intent parameters;
		// the extra must be a Map or the cast throws.
		Intent intent = getIntent();
		if (intent.hasExtra("formMap")) {
			intentMap = (Map<String, String>) intent
					.getSerializableExtra("formMap");
		}
		// 初始化数据
		refresh();
	}

	/**
	 * 初始化分页
	 * 
	 * @param result
	 * @throws JSONException
	 */
	public void initPaging(JSONObject result) throws JSONException {

		// getString throws JSONException when a key is absent, and logicFinish catches it.
		String pageSizeString = result.getString("pageSize"); /* 每页记录数 */
		String countPageString = result.getString("countPage"); /* 共有多少页 */
		String pageString = result.getString("page"); /* 当前第几页 */

		if (pageSizeString != null && countPageString != null
				&& pageString != null) {
			countPage = Integer.parseInt(countPageString);
			// With one page or none, load-more is stopped on the pull layout.
			if (countPage <= 1) { // 总页数不大于1，显示无更多
				pullToRefreshLayout.stopLoadMore();
			}
		}

	}

	/**
	 * Resets page to 1 and the action, then sends a new first-page request; called on create, on
	 * pull-down and on a tap on the no-data view.
	 */
	public void refresh() {
		action = "viewList";
		page = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", page + "");
		formMap.put("pageSize", pageSize + "");
		formMap.put(UserscorepointusedSettingBean.mAction, "viewList");
		formMap.put("userId", IMApplication.getInstance()
				.getBaseBean().userID);
		if (intentMap != null) {
			Set<String> set = intentMap.keySet();
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				formMap.put(key, intentMap.get(key));
			}
		}
		JsonTools.getJsonInfo(
				UserscorepointusedIndexActivity.this,
				UserscorepointusedSettingBean.url, formMap, 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.public_btn_left) {// 顶部关闭事件
			finish();
		} else if (id == R.id.layout_no_data) {// 无数据
			refresh();
		}
	}

	@Override
	public void logicFinish(Object o, int type) {
		switch (type) {
		case 0:
			try {
				// The no-data view is hidden on every response and shown again below only if the
				// list ends up empty.
				loadingDalog.dismiss();
				F.id(R.id.layout_no_data).visibility(View.GONE);
				if (o != null && o instanceof JSONObject) {
					JSONObject result = (JSONObject) o;
					if (result != null) {
						// 获取第一页中的第一个页面时进行分页
						if (result.getString("page") != null
								&& "1".equals(result.getString("page"))) {
							pullToRefreshLayout.refreshFinish(0);
							userscorepointusedIndexList.clear();
							initPaging(result);
							JSONArray jsarr = (JSONArray) result
									.get("viewList");
							// The list is replaced by a new object, so later pages are added to
							// this list, which the adapter also receives.
							userscorepointusedIndexList = UserscorepointusedLogic.json2bean(jsarr);
							userscorepointusedindexadapter
									.setListCode(listCode);
							userscorepointusedindexadapter
									.setUserscorepointusedIndexList(userscorepointusedIndexList);
							userscorepointusedindexadapter
									.notifyDataSetChanged();
							// An empty first page shows the no-data view; tapping it calls
							// refresh.
							if (userscorepointusedIndexList.size() == 0) {
								F.id(R.id.layout_no_data)
										.visibility(
												View.VISIBLE);
							}
						}
						/* 加入第2页以的数据 */
						else if (result.getString("page") != null
								&& !"1".equals(result.getString("page"))) {
							pullToRefreshLayout.loadmoreFinish(0);
							JSONArray jsarr = (JSONArray) result
									.get("viewList");
							// An empty later page lowers page, so the next stop at the bottom asks
							// for the same page again.
							if (jsarr != null && jsarr.length() > 0) {
								List<UserscorepointusedBean> listBean = UserscorepointusedLogic
										.json2bean(jsarr);
								for (int i = 0; i < listBean.size(); i++) {
									userscorepointusedIndexList
											.add(listBean.get(i));
								}
								userscorepointusedindexadapter
										.setListCode(listCode);
								userscorepointusedindexadapter
										.setUserscorepointusedIndexList(userscorepointusedIndexList);
								userscorepointusedindexadapter
										.notifyDataSetChanged();
							} else { // 没有数据了，还原页码数
								page--;
							}
						}
					}
					// 已没有任何数据
					else {
						userscorepointusedIndexList.clear();
						userscorepointusedindexadapter
								.setUserscorepointusedIndexList(userscorepointusedIndexList);
						userscorepointusedindexadapter.notifyDataSetChanged();
					}

				} 
				// 请求失败
				else if (o != null && o instanceof String) {
					// 还原未能加载的页码数
					if (page > 1) {
						page--;
					}
					// The no-data view is shown only when nothing has been loaded, so rows from
					// earlier pages stay visible after a failed next page.
					if (userscorepointusedIndexList == null
							|| userscorepointusedIndexList.size() == 0) {
						F.id(R.id.layout_no_data)
								.visibility(View.VISIBLE);
					}
				}
				// Both calls run after every type 0 response, so the pull layout leaves whichever
				// state, refresh or load-more, was active.
				pullToRefreshLayout.loadmoreFinish(0);
				pullToRefreshLayout.refreshFinish(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.layout_item);
		Intent intent = new Intent();

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refresh();
	}

	/**
	 * The pull-up gesture ends at once; further pages come only from the scroll listener.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		pullToRefreshLayout.loadmoreFinish(0);
	}
}
