/*
 * Shows a pull-to-refresh list of firms, seeded with three hard-coded FirmBean rows, with a footer
 * view that reports either loading or no more data. Reaching the footer while page is below
 * countPage advances page and calls refresh, and a pull-down resets page to 1 first. Results come
 * back through logicFinish with callback id 0. A JSONObject whose "page" is "1" reads paging
 * through initPaging and clears list, a String result shows the no-data layout, and a lost
 * connection shows the network bar. The fields page, countPage, list and adapter are shared by the
 * scroll listener, the refresh handlers and logicFinish.
 */
package com.talrorel.lessons.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.talrorel.lessons.bean.FirmBean;
import com.talrorel.lessons.logic.ChoosefirmAdapter;
import com.palmla.university.student.R;

import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @文件名称: CompanyFragment.class
 * @内容摘要: 公司列表
 *
 */
public class CompanyFragment extends Fragment implements View.OnClickListener,ICallBack,PullToRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener {
	private View fragmengview;
	private PullToRefreshLayout pullToRefreshLayout;
	/** 分页 */
	private int countPage=0;
	/**
	 * One-based page number. It is incremented by the scroll listener, reset to 1 by onRefresh,
	 * and decremented again when a later page returns an empty viewList.
	 */
	private int page = 1;
	private int pageSize = 10;
	private ListView listview;
	private LinearLayout content_rl, net_status_bar_info_center;
	private View footView;
	private TextView foot_tv;
	private ProgressBar foot_progressBar;
	private List<FirmBean> list;
	private ChoosefirmAdapter adapter;
	private Context context;
	private LinearLayout layout_no_data;
	FirmBean bean;
	private LayoutInflater inflater = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmengview = inflater.inflate(R.layout.lessons_firm_view, null);
		context=getActivity();
		initView();
		// Runs after initView because it reads page, which is still 1 here.
		refresh();
		return fragmengview;
	}
	String flag = "";
	/**
	 * 初始化视图
	 */
	private void initView() {
		layout_no_data = (LinearLayout) fragmengview.findViewById(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data);
		net_status_bar_info_center = (LinearLayout) fragmengview.findViewById(com.solreza.dev.R.id.net_status_bar_info_center);
		pullToRefreshLayout = (PullToRefreshLayout) fragmengview.findViewById(R.id.refresh_views);
		pullToRefreshLayout.setOnRefreshListener(this);
		net_status_bar_info_center.setOnClickListener(this);

		listview = (ListView) fragmengview.findViewById(R.id.lessoncatalog_Listview);
		// These three rows are shown until a page-1 result reaches logicFinish, which clears the
		// list.
		list=new ArrayList<FirmBean>();
		bean=new FirmBean();
		bean.name="微软科技股份有限公司";
		list.add(bean);
		bean=new FirmBean();
		bean.name="万达集团";
		list.add(bean);
		bean=new FirmBean();
		bean.name="森田企业";
		list.add(bean);
		adapter = new ChoosefirmAdapter(getActivity(),list);
		listview.setAdapter(adapter);

		inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footView = inflater.inflate(com.bottom.frame.R.layout.frame_foot_load_more, null);
		content_rl = (LinearLayout) footView.findViewById(com.bottom.frame.R.id.content_rl);
		foot_tv = (TextView) footView.findViewById(com.bottom.frame.R.id.foot_tv);
		foot_progressBar = (ProgressBar) footView.findViewById(com.bottom.frame.R.id.foot_progressBar);
		// The footer counts in the ListView's getCount but not in adapter.getCount. So the bottom
		// check in the scroll listener is met when the footer itself is the last visible row.
		listview.addFooterView(footView);

		listview.setOnItemClickListener(this);
		//视图滚动监听绑定
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// For example, three rows plus the footer give getCount 4, so the branch runs only
				// when scrolling stops with position 3 visible.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					//判断滚动到底部
					if (page < countPage) {
						content_rl.setVisibility(View.VISIBLE);
						foot_tv.setText(getString(com.tencent.qcloud.timchat.R.string.loading));
						foot_progressBar.setVisibility(View.VISIBLE);
						// Incremented before refresh so the request parameters carry the next
						// page.
						page++;
						refresh();
					} else {
						//已加载完毕
						content_rl.setVisibility(View.VISIBLE);
						foot_tv.setText(getString(com.bottom.frame.R.string.no_more_data));
						foot_progressBar.setVisibility(View.GONE);
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

	}

	private void refresh() {
		Map<String, String> formMap = new HashMap<String, String>();
		// The page is sent as "spage". pageSize is always the literal "10", not the pageSize
		// field.
		formMap.put("spage", "" + page);
		formMap.put("pageSize", "10");
		formMap.put("mAction", "viewList");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
	}
	/**
	 * 分页构造
	 */
	public void initPaging(JSONObject result) throws JSONException {
		// org.json getString throws JSONException for a missing key rather than returning null.
		// That exception propagates to the catch in logicFinish.
		String pageSizeString = result.getString("pageSize");
		String countPageString = result.getString("countPage");
		String pageString = result.getString("page");
		if (pageSizeString != null && countPageString != null
				&& pageString != null) {
			// A non-numeric value throws NumberFormatException, which is also caught by the
			// catch-all in logicFinish.
			countPage = Integer.parseInt(countPageString);
			// For example, countPage 1 means a single page, so the footer shows no more data and
			// load-more is stopped at once.
			if (countPage <= 1) {
				//设置脚不可见
				pullToRefreshLayout.stopLoadMore();
				//已加载完毕
				content_rl.setVisibility(View.VISIBLE);
				foot_tv.setText(getString(com.bottom.frame.R.string.no_more_data));
				foot_progressBar.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.solreza.dev.R.id.net_status_bar_info_center:
				refresh();
				break;
			default:
				break;
		}
	}

	@Override
	public void logicFinish(Object result, int whichCallBack) {
		switch (whichCallBack) {
			case 0:
				try {
					// The visibilities are reset first so each result starts from the list being
					// shown.
					layout_no_data.setVisibility(View.GONE);
					net_status_bar_info_center.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					if(result != null && result instanceof JSONObject){
						JSONObject json = (JSONObject) result;
						if (null != json) {
							listview.setVisibility(View.VISIBLE);
							layout_no_data.setVisibility(View.GONE);
							if (json.getString("page") != null && "1".equals(json.getString("page"))) {
								content_rl.setVisibility(View.VISIBLE);
								foot_tv.setText(getString(com.tencent.qcloud.timchat.R.string.loading));
								// Paging is read before the list is cleared, so countPage is
								// already updated for the next scroll check.
								initPaging(json);
								// 查询成功
								list.clear();
								JSONArray jsonArray = (JSONArray) json.get("viewList");
								for (int i = 0; i < jsonArray.length(); i++) {
								}

								adapter.setListData(list);
								adapter.notifyDataSetChanged();
							} else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
								JSONArray jsonArray = (JSONArray) json.get("viewList");
								if (jsonArray != null && jsonArray.length() > 0) {
									for (int j = 0; j < jsonArray.length(); j++) {
									}
									adapter.setListData(list);
									adapter.notifyDataSetChanged();
								} else {
									// An empty later page undoes the page++ from the scroll
									// listener, so the next scroll asks for the same page again.
									page = page - 1;
								}

							}
						} else {
							layout_no_data.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
							//已加载完毕
							content_rl.setVisibility(View.GONE);
						}

					}else if(result != null && result instanceof String){
						// A String result is handled as a failure: the no-data layout replaces the
						// list and the footer is hidden.
						layout_no_data.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
						net_status_bar_info_center.setVisibility(View.GONE);
						//已加载完毕
						content_rl.setVisibility(View.GONE);
					}

					// This check runs after the result handling and can override it. With rows
					// already shown, only a toast appears; otherwise the network bar appears, and
					// tapping it calls refresh through onClick.
					if (!isConnectingToInternet()) {
						layout_no_data.setVisibility(View.GONE);
						if (list.size() > 0) {
							U.Toast(getActivity(), "网络无连接，请检查后刷新");
						} else {
							listview.setVisibility(View.GONE);
							net_status_bar_info_center
									.setVisibility(View.VISIBLE);
							//已加载完毕
							content_rl.setVisibility(View.GONE);
						}
					}
					// Both finish calls run whichever gesture started the request. If an exception
					// is thrown above, they are skipped.
					pullToRefreshLayout.refreshFinish(0);
					pullToRefreshLayout.loadmoreFinish(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Returns true as soon as any network reports CONNECTED, and false if the manager or its array
	 * is null.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}

		}

		return false;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Resetting to 1 makes the response take the page-1 branch, which clears and refills the
		// list.
		page = 1;
		refresh();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The load-more gesture is ended at once. Paging is driven by the scroll listener instead.
		pullToRefreshLayout.loadmoreFinish(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position != adapter.getCount()) {
		}
	}
}
