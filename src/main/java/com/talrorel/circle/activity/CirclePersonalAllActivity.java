/*
 * Shows one user's circle posts as a paged list with pull-to-refresh, requesting each page from
 * CircleSettingBean.url through JsonTools.getJsonAll with this activity as the callback and action
 * code 0. init builds the adapter over empty lists, reads the target user from the launching
 * intent, and calls initData to request page 1. The scroll listener requests the next page once
 * the last row is visible, while page < countPage. logicFinish parses each response, replaces the
 * adapter lists for page 1 and appends them for later pages. The page, countPage and formmap
 * fields are shared by all requests.
 */
package com.talrorel.circle.activity;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.ui.PullToRefreshLayout.OnRefreshListener;
import com.frame.ui.PullableListView;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.circle.adapter.CircleAdapterForPersonalAll;
import com.talrorel.circle.bean.CircleItemInfoBean;
import com.talrorel.circle.bean.CircleJsonTool;
import com.talrorel.circle.bean.CircleSettingBean;
import com.talrorel.circle.bean.ToUserInfoBean;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页所有动态列表
 * 
 */
public class CirclePersonalAllActivity extends BaseActivity implements
		ICallBack, OnRefreshListener {

	private PullToRefreshLayout pullRefreshLayout;
	private PullableListView info_listview;
	private List<CircleItemInfoBean> itemList;

	private CircleAdapterForPersonalAll adapter;

	private PointF curP = new PointF();

	/**
	 * The 1-based page last requested or confirmed. It is raised before a next-page request,
	 * lowered again when that request brings no data, and overwritten by the server's own "page"
	 * value.
	 */
	private int page = 1;
	/**
	 * Stays 0 until the first response sets it, so scrolling cannot ask for page 2 before page 1
	 * has arrived.
	 */
	private int countPage = 0;
	private int pageSize = 10;

	/**
	 * A single form map reused by every request; getData only overwrites its keys, so initData
	 * must have created it first.
	 */
	private HashMap<String, String> formmap;

	private List<Map<String, String>> listData = new ArrayList<Map<String, String>>();

	private boolean nomore = false;
	private LoadingDalog loadingDalog = null;
	private ToUserInfoBean toUser;

	/**
	 * Makes sure the user details from the first response's resultMap replace the intent-built
	 * toUser only once.
	 */
	private boolean hasSet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_personal_circle_activity);
		init();
	}

	private void init() {

		loadingDalog = new LoadingDalog(this);

		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);

		pullRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.pcircle_refresh));
		info_listview = (PullableListView) findViewById(R.id.pcircle_listview);// 对应ListView
		pullRefreshLayout.setOnRefreshListener(this);

		itemList = new ArrayList<CircleItemInfoBean>();
		adapter = new CircleAdapterForPersonalAll(this, itemList, listData);

		Intent intent = getIntent();

		toUser = new ToUserInfoBean();
		toUser.subjectId = intent.getStringExtra("subjectId");
		// The intent must carry a "subjectId" extra, because equals is called on it. The
		// right-hand button is configured only when the viewed profile belongs to the logged-in
		// user, and onClick then opens CircleItemAddActivityTwo from it.
		if (intent.getStringExtra("subjectId").equals(
				IMApplication.getInstance().getBaseBean().userID)) {
			F.id(com.bottom.frame.R.id.public_btn_right).visibility(View.VISIBLE);
			F.id(com.bottom.frame.R.id.public_btn_right)
					.background(R.drawable.circle_add_top);
			F.id(com.bottom.frame.R.id.public_btn_right).clicked(this);
		}
		toUser.firstName = intent.getStringExtra("firstName");
		toUser.lastName = intent.getStringExtra("lastName");
		toUser.headPictureSmall = intent.getStringExtra("headPictureSmall");
		toUser.headPicture = intent.getStringExtra("headPicture");

		F.id(com.bottom.frame.R.id.public_title_name).text(toUser.lastName
				+ toUser.firstName);

		adapter.setToUser(toUser);

		info_listview.setAdapter(adapter);

		info_listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				getData(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		initData();

	}

	/**
	 * Restarts paging from page 1. The loading dialog shown here is dismissed in logicFinish when
	 * the response arrives.
	 */
	private void initData() {
		loadingDalog.show();
		page = 1;
		if (formmap == null) {
			formmap = new HashMap<String, String>();
		}
		formmap.put("mAction", "viewList4Other");
		formmap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		formmap.put("toUserId", toUser.subjectId);
		formmap.put("pageSize", pageSize + "");
		formmap.put("spage", page + "");

		JsonTools.getJsonAll(this, CircleSettingBean.url, formmap, 0);
	}

	private void getData(AbsListView v, int scrollState) {
		// Fires only when scrolling has stopped and the last adapter position is visible. For
		// example, with 11 adapter rows, getLastVisiblePosition() must equal 10.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (v.getLastVisiblePosition() == v.getCount() - 1) {
				// 滚动到底部时加载下一页

				if (page < countPage) {
					page++;
					formmap.put("mAction", "viewList4Other");
					formmap.put("userId", IMApplication.getInstance()
							.getBaseBean().userID);
					formmap.put("toUserId", toUser.subjectId);
					formmap.put("pageSize", pageSize + "");
					formmap.put("spage", page + "");

					JsonTools.getJsonAll(this, CircleSettingBean.url, formmap,
							0);
				}

			}

		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		initData();
	}

	/**
	 * Finishes the layout's load-more gesture at once, because next pages come from the scroll
	 * listener instead.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		pullToRefreshLayout.loadmoreFinish(0);
	}

	@Override
	public void logicFinish(Object result, int action) {
		// Only action 0 is handled, the code every request in this activity uses.
		switch (action) {
		case 0:
			System.out
					.println("====================其他人圈子列表========result===================="
							+ result);
			loadingDalog.dismiss();
			if (result != null && result instanceof JSONObject) {
				JSONObject object = (JSONObject) result;
				try {
					JSONObject resultMap = object.getJSONObject("resultMap");
					if (!hasSet) {

						toUser = CircleJsonTool.getToUserInfo(resultMap);
						hasSet = true;

					}

					F.id(com.bottom.frame.R.id.public_title_name).text(toUser.lastName
							+ toUser.firstName);

					// Without a reInfos object, the list is left as it is.
					Object objec = resultMap.get("reInfos");
					// When no data comes back, the counter goes back to the last page that loaded.
					// For example, a page 3 request falls back to 2, so the next scroll asks for 3
					// again.
					if (objec == null || !(objec instanceof JSONObject)) {
						if (page > 1) {
							page--;
						}
						nomore = false;
						adapter.setNomoreData(nomore);
						pullRefreshLayout.refreshFinish(0);
						break;
					}

					// The bean list and the raw viewList maps both come from the same resultMap
					// and are handed to the adapter together.
					itemList = CircleJsonTool.getItems(resultMap);

					JSONObject info = resultMap.getJSONObject("reInfos");
					JSONArray viewList = info.getJSONArray("viewList");

					listData = JsonTools.arrayToLsit(viewList);
					// The server's page and countPage replace the local values. nomore becomes
					// true when page reaches countPage, for example page 3 of 3.
					page = info.getInt("page");
					countPage = info.getInt("countPage");
					if (page < countPage) {
						nomore = false;
					} else {
						nomore = true;
					}
					// Page 1, whether from the first load or a pull-to-refresh, replaces the
					// adapter's lists. Any other page is appended.
					if (page == 1) {
						adapter.setList(itemList);
						adapter.setListTwo(listData);
					} else {
						adapter.addList(itemList);
						adapter.addListThree(listData);
					}
					adapter.setNomoreData(nomore);
					if (toUser != null) {
						adapter.setToUser(toUser);
					}
					adapter.notifyDataSetChanged();
					pullRefreshLayout.refreshFinish(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A missing or non-object result rolls the page back the same way, but it finishes
				// the refresh with 1 instead of 0.
				if (page > 1) {
					page--;
				}
				nomore = false;
				adapter.setNomoreData(nomore);
				pullRefreshLayout.refreshFinish(1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * All three paging fields must be present, or getString throws. Only countPage is kept, and a
	 * value of 1 or less stops the layout's load-more.
	 */
	public void initPaging(JSONObject json) throws JSONException {
		String pageSizeString = json.getString("pageSize");
		String countPageString = json.getString("countPage");
		String pageString = json.getString("page");
		if (pageSizeString != null && countPageString != null
				&& pageString != null) {
			countPage = Integer.parseInt(countPageString);
			if (countPage <= 1) {
				pullRefreshLayout.stopLoadMore();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.bottom.frame.R.id.public_btn_left) {
			finish();
		} else if (id == com.bottom.frame.R.id.public_btn_right) {
			Intent intent = new Intent();
			intent.setClass(this, CircleItemAddActivityTwo.class);
			startActivity(intent);
		}

	}

}
