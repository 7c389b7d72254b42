/*
 * Shows a paged list of coupon winners for one activity, loaded from a remote JSON endpoint.
 * onCreate builds the views and asks for page 1. Pull-to-refresh and the retry view also go back
 * to page 1, and scrolling to the bottom while idle asks for the next page when page is below
 * countPage. Every reply comes back through logicFinish with action 0: a page "1" reply replaces
 * the shared indexList, a later page is appended, and a failed load rolls page back. The adapter
 * holds the same list, so new rows appear after notifyDataSetChanged.
 */
package com.talrorel.scratchCard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.scratchCard.logic.ScratchCardWinnersadapter;
import com.palmla.university.student.R;

import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScratchCardWinnersindexActivity extends BaseActivity implements ICallBack, PullToRefreshLayout.OnRefreshListener{
	private ListView list;
	private Context context;
	private ScratchCardWinnersadapter adapter;
	private List<Map<String, String>> indexList;
	private Map<String, String> map;
	/**
	 * page is the last page asked for or reported by the server. countPage stays 0 until a page-1
	 * reply is parsed, so no scroll load can start before that, and the no-more-data text is shown
	 * instead.
	 */
	private int page = 1;
	private int pageSize = 10;
	private int countPage = 0;
	private PullToRefreshLayout pullToRefreshLayout;
	private String activityId;
	private LoadingDalog loadingDalog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.scratchcardwinnersindex_view);

		super.onInitNetStateView((LinearLayout) this.findViewById(com.bottom.frame.R.id.net_status_bar_top), (RelativeLayout) this.findViewById(com.bottom.frame.R.id.public_layout_top));
		context = this;
		initView();
		getdata();
	}

	private void initView() {
		Intent intent = getIntent();
		// If the extra is absent, activityId stays null and is still put into every request form.
		if(intent.hasExtra("activityId")){
			activityId = intent.getStringExtra("activityId");
		}

		loadingDalog =new LoadingDalog(context);
		indexList = new ArrayList<Map<String, String>>();

		pullToRefreshLayout = (PullToRefreshLayout) this.findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		list = (ListView) this.findViewById(R.id.ScratchCardWinnersindex_list);
		adapter = new ScratchCardWinnersadapter(context, indexList);
		list.setAdapter(adapter);

		F.id(com.bottom.frame.R.id.public_title_name).text("刮奖记录");
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ScratchCardWinnersindexActivity.this.finish();
			}
		});

		F.id(com.solreza.dev.R.id.net_status_bar_info_center).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getdata();
			}
		});

		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Fires only when scrolling stops with the last adapter row visible; for
					// example, with 10 rows loaded, last visible position 9 equals getCount() - 1.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (page < countPage) {
							// page is raised before the request so that logicFinish can lower it
							// again if the reply fails, leaving it on the last page that loaded.
							page++;
							loadingDalog.show();
							Map<String, String> formMap = new HashMap<String, String>();
							formMap.put("spage", page + "");
							formMap.put("pageSize", pageSize + "");
							formMap.put("mAction", "viewList");
							formMap.put("activityId", activityId);
							formMap.put("userId",IMApplication.getInstance().getBaseBean().userID);
							JsonTools.getJsonInfo(ScratchCardWinnersindexActivity.this,"https://www.campus-app.example/console/coupon/activitycouponMobile.do", formMap, 0);
						}else{
							TextView load_tv = (TextView) ScratchCardWinnersindexActivity.this.findViewById(com.bottom.frame.R.id.load_tv);
							load_tv.setText("已没有更多数据");
							load_tv.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
	}

	private void getdata() {
		loadingDalog.show();

		// Setting page back to 1 makes the reply count as a fresh list: logicFinish clears
		// indexList when the server returns page "1".
		page = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", page + "");
		formMap.put("pageSize", pageSize + "");
		formMap.put("mAction", "viewList");
		formMap.put("activityId", activityId);
		formMap.put("userId",IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(this, "https://www.campus-app.example/console/coupon/activitycouponMobile.do", formMap, 0);
	}

	/**
	 * 分页
	 */
	public void initPaging(JSONObject json) throws JSONException{
		String pageSizeString = json.getString("pageSize");
		String countPageString = json.getString("countPage");
		String pageString = json.getString("page");
		// Sets page and countPage from the server values; for example, countPage "3" lets scroll
		// loads fetch pages 2 and 3.
		if(pageSizeString!=null&&countPageString!=null&&pageString!=null){
			countPage = Integer.parseInt(countPageString);
			page = Integer.parseInt(pageString);
			if(countPage==1||countPage<=1){
				// With one page or none, the layout's load-more is stopped.
				pullToRefreshLayout.stopLoadMore();
			}
		}
	}

	@Override
	public void logicFinish(Object result, int action) {

		try {
			// Both status views are hidden first, so only the view set by the branch below is
			// shown.
			F.id(R.id.no_data).visibility(View.GONE);
			F.id(com.solreza.dev.R.id.net_status_bar_info_center).visibility(View.GONE);

			switch (action) {
				case 0:
					loadingDalog.dismiss();

					// A JSONObject result is a parsed reply, a String result shows the no-data
					// view, and a null result shows the no-connection toast and the retry view.
					if (result != null && result instanceof JSONObject) {
						JSONObject json = (JSONObject) result;
						JSONArray array = json.getJSONArray("viewList");

						// A page "1" reply replaces the list, and any other page is appended to
						// it.
						if (json.getString("page") != null && "1".equals(json.getString("page"))) {
							indexList.clear();
							initPaging(json);
							for (int i = 0; i < array.length(); i++) {
								Map<String, String> map = new HashMap<String, String>();
								JSONObject object = array.getJSONObject(i);
								// The keys match those the adapter reads. A missing field throws
								// JSONException, which is caught below, and rows parsed before it
								// stay in the list.
								map.put("headPicture", object.getJSONObject("userInfo").getString("headPictureSmall"));
								map.put("couponTypeName", object.getString("couponTypeName"));
								map.put("boundedDtStr", object.getString("boundedDtStr"));
								map.put("usedUserName", object.getString("usedUserName"));
								indexList.add(map);
							}
							adapter.setindexList(indexList);
							adapter.notifyDataSetChanged();
						} else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
							for (int i = 0; i < array.length(); i++) {
								Map<String, String> map = new HashMap<String, String>();
								JSONObject object = array.getJSONObject(i);
								map.put("headPicture", object.getJSONObject("userInfo").getString("headPictureSmall"));
								map.put("couponTypeName", object.getString("couponTypeName"));
								map.put("boundedDtStr", object.getString("boundedDtStr"));
								map.put("usedUserName", object.getString("usedUserName"));
								indexList.add(map);
							}
							adapter.setindexList(indexList);
							adapter.notifyDataSetChanged();
						} else {
							page--;
						}
					}else if (result != null && result instanceof String) {
						// Rolls back only above page 1, so page never drops below 1.
						if (page > 1) {
							page--;
						}
						F.id(R.id.no_data).visibility(View.VISIBLE);
					} else if (result == null) {
						if (page > 1) {
							page--;
						}
						U.Toast(context, "网络无连接，请检查网络");
						F.id(com.solreza.dev.R.id.net_status_bar_info_center).visibility(View.VISIBLE);
					}
					// Both finish calls run on every reply path, so whichever refresh or load
					// indicator is active stops.
					pullToRefreshLayout.loadmoreFinish(0);
					pullToRefreshLayout.refreshFinish(0);

					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The parse-error path also stops the indicators, but page is not rolled back here.
			pullToRefreshLayout.loadmoreFinish(0);
			pullToRefreshLayout.refreshFinish(0);
		}
	}


	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		getdata();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The load-more gesture only ends its indicator; further pages load through the scroll
		// listener.
		pullToRefreshLayout.loadmoreFinish(0);
	}

}
