/*
 * Shows a paged list of activities filtered by the status code passed in the fragment arguments,
 * and fetches each page from ExtensionactivitySettingBean.url through JsonTools with this fragment
 * as the callback. refresh asks for page 1. Scrolling to the footer, or a pull-up load-more, asks
 * for the next page. Every request passes action code 0, which is the code logicFinish handles.
 * logicFinish uses the server's "page" field to either replace or extend the list it shares with
 * the adapter. initPaging records the server's total page count, which bounds further requests.
 */
package com.solreza.dev.controlSet.extActivity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.extActivity.bean.ExtensionactivityBean;
import com.solreza.dev.controlSet.extActivity.bean.ExtensionactivitySettingBean;
import com.solreza.dev.controlSet.extActivity.logic.ExtensionactivityLogic;
import com.solreza.dev.controlSet.extActivity.logic.adapter.ExtensionactivityHistoryAdapter;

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
 * Acts as both the network callback and the pull-to-refresh listener, so refresh requests,
 * load-more requests and their results all share one page counter.
 */
public class ExtensionactivityHistoryFragment extends Fragment implements ICallBack, PullToRefreshLayout.OnRefreshListener {
	View view;
	private Context context;
	LayoutInflater layoutInflater;

	private LinearLayout content_rl;
	LinearLayout layout_no_data;
	private ListView listView;
	private List<ExtensionactivityBean> extensionactivityIndexList;
	private ExtensionactivityHistoryAdapter extensionactivityindexadapter;

	// 加载更多
	private View footView;
	private TextView foot_tv;
	private ProgressBar foot_progressBar;
	/**
	 * Total pages reported by the server, set only in initPaging on a first-page response; while
	 * it stays 0, neither scrolling nor onLoadMore sends a request.
	 */
	private int countPage = 0;
	/**
	 * Page most recently requested, counted from 1; it is raised before a load-more request goes
	 * out, so logicFinish lowers it again when that page fails or comes back empty.
	 */
	private int page = 1;
	/**
	 * Rows asked for per page; also used to scroll to the first row of a newly appended page.
	 */
	private int pageSize = 10;
	private List<Map<String, String>> listCode = null;
	private LoadingDalog loadingDalog;

	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Set to "viewList" by refresh and sent as the mAction value in onLoadMore requests.
	 */
	private String action;
	private Map<String, String> intentMap = null;
	/**
	 * Status filter read from the arguments and sent with every request as extactStatusCode.
	 */
	String statusCode = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.extensionactivity_index, null);
		context = getActivity();
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
		return view;
	}

	private void initView() {
		// The fragment must be created with an arguments Bundle, since getArguments() returns null
		// otherwise; if the key is missing, getString yields null.
		statusCode = this.getArguments().getString("extactStatusCode");
		loadingDalog = new LoadingDalog(getActivity());
		// The dialog stays up until a response reaches logicFinish, which dismisses it at the
		// start of every action-0 result.
		loadingDalog.show();
		layout_no_data = (LinearLayout) view.findViewById(R.id.layout_no_data);
		listView = (ListView) view.findViewById(R.id.extensionactivity_index_listview);
		
		pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		
		extensionactivityIndexList = new ArrayList<ExtensionactivityBean>();
		extensionactivityindexadapter = new ExtensionactivityHistoryAdapter(context, extensionactivityIndexList);
		// 加载更多初始化控件
		footView = layoutInflater.inflate(R.layout.frame_foot_load_more, null);
		content_rl = (LinearLayout) footView.findViewById(R.id.content_rl);
		foot_tv = (TextView) footView.findViewById(R.id.foot_tv);
		foot_progressBar = (ProgressBar) footView.findViewById(R.id.foot_progressBar);
		// The footer is added here, before logicFinish first calls setAdapter, because older
		// ListView versions reject addFooterView once an adapter is set.
		listView.addFooterView(footView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The list's count includes the footer, so this holds when the footer is on screen
				// as scrolling stops; with 10 rows the count is 11 and the footer sits at position
				// 10.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					if (page < countPage) {
						content_rl.setVisibility(View.VISIBLE);
						foot_tv.setText(getString(R.string.loading));
						foot_progressBar.setVisibility(View.VISIBLE);
						// Raising page first makes the server answer with a "page" other than "1",
						// so logicFinish appends these rows instead of replacing the list.
						page++;
						Map<String, String> formMap = new HashMap<String, String>();
						formMap.put("spage", "" + page);
						formMap.put("pageSize", "" + pageSize);
						formMap.put("mAction", "viewList");
						formMap.put("extactStatusCode", statusCode);
						JsonTools.getJsonInfo(ExtensionactivityHistoryFragment.this, ExtensionactivitySettingBean.url,formMap, 0);
					} else {
						content_rl.setVisibility(View.VISIBLE);
						foot_tv.setText(getString(R.string.no_more_data));
						foot_progressBar.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// 填充listview数据
		refresh();
	}

	/**
	 * 刷新列表
	 */
	public void refresh() {
		action = "viewList";
		// Resetting to 1 makes the reply carry page "1", which sends logicFinish down the
		// clear-and-replace branch.
		page = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", "" + page);
		formMap.put("pageSize", "" + pageSize);
		formMap.put("mAction", "viewList");
		formMap.put("extactStatusCode", statusCode);
		JsonTools.getJsonInfo(ExtensionactivityHistoryFragment.this, ExtensionactivitySettingBean.url,formMap, 0);
	}

	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		case 0:
			try {
				// Every response, success or error, dismisses the dialog and restores the list
				// before deciding what to show.
				loadingDalog.dismiss();
				layout_no_data.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				if (result != null && (result instanceof JSONObject)) {
					JSONObject json = (JSONObject) result;
					if (json != null) {
						// The adapter is attached on the first response rather than in initView,
						// after the footer is already in place.
						listView.setAdapter(extensionactivityindexadapter);
						// Branching goes by the server's "page" value, not the local counter.
						// getString throws JSONException when the key is missing; the catch below
						// then runs the finish calls.
						if (json.getString("page") != null && "1".equals(json.getString("page"))) {// 首次加载或者刷新
							// 停止刷新
							pullToRefreshLayout.refreshFinish(0);
							extensionactivityIndexList.clear();
							content_rl.setVisibility(View.VISIBLE);
							foot_tv.setText(getString(R.string.loading));
							// initPaging runs before the rows are parsed, so countPage is known
							// even when the first page holds no rows.
							initPaging(json);
							JSONArray array = (JSONArray) json.get("viewList");
							// json2bean builds a new list, so the adapter is handed this same
							// reference; later pages append to it and rely on the adapter reading
							// it.
							extensionactivityIndexList = ExtensionactivityLogic.json2bean(array);
							extensionactivityindexadapter.setExtensionactivityIndexList(extensionactivityIndexList);
							extensionactivityindexadapter.notifyDataSetChanged();
							// An empty first page replaces the list and footer with the no-data
							// layout.
							if (extensionactivityIndexList.size() == 0) {
								layout_no_data.setVisibility(View.VISIBLE);
								content_rl.setVisibility(View.GONE);
								listView.setVisibility(View.GONE);
							}
						} else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
							// 停止加载更多
							pullToRefreshLayout.loadmoreFinish(0);
							JSONArray array = (JSONArray) json.get("viewList");
							// An empty later page steps page back, so the next scroll or pull asks
							// for that page again.
							if (array != null && array.length() > 0) {
								List<ExtensionactivityBean> listBean = ExtensionactivityLogic.json2bean(array);
								for (int i = 0; i < listBean.size(); i++) {
									extensionactivityIndexList.add(listBean.get(i));
								}
								extensionactivityindexadapter.setExtensionactivityIndexList(extensionactivityIndexList);
								extensionactivityindexadapter.notifyDataSetChanged();
								// Scrolls to the first row of the new page, e.g. page 2 with
								// pageSize 10 gives position 10.
								listView.setSelection((page - 1) * pageSize);
							} else {
								page--;
							}
						}
					}
				} else if (result != null && (result instanceof String)) {
					if (page > 1) {
						page--;
					} else {
						layout_no_data.setVisibility(View.VISIBLE);
						content_rl.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
					}
				}
				// Both finish calls run on every path, so whichever gesture started the request
				// stops its indicator.
				pullToRefreshLayout.loadmoreFinish(0);
				pullToRefreshLayout.refreshFinish(0);
			} catch (JSONException e) {
				e.printStackTrace();
				pullToRefreshLayout.loadmoreFinish(0);
				pullToRefreshLayout.refreshFinish(0);
			}
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refresh();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Follows the same bound as the scroll listener, and copies any extra form fields from
		// intentMap into the request.
		if (page < countPage) {
			page++;
			Map<String, String> formMap = new HashMap<String, String>();
			formMap.put("spage", "" + page);
			formMap.put("pageSize", "" + pageSize);
			formMap.put("mAction", action);
			formMap.put("extactStatusCode", statusCode);
			if (intentMap != null) {
				Set<String> set = intentMap.keySet();
				Iterator<String> iter = set.iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					formMap.put(key, intentMap.get(key));
				}
			}
			JsonTools.getJsonInfo(ExtensionactivityHistoryFragment.this, ExtensionactivitySettingBean.url,formMap, 0);
		} else {
			// No further pages, so the load-more gesture ends without a request.
			pullToRefreshLayout.loadmoreFinish(0);
		}
	}

	/**
	 * @param json
	 * @throws JSONException
	 *             初始化分页
	 */
	public void initPaging(JSONObject json) throws JSONException {
		String pageSizeString = json.getString("pageSize");
		String countPageString = json.getString("countPage");
		String pageString = json.getString("page");
		if (pageSizeString != null && countPageString != null && pageString != null) {
			countPage = Integer.parseInt(countPageString);
			if (countPage <= 1) {
				pullToRefreshLayout.stopLoadMore();
				content_rl.setVisibility(View.VISIBLE);
				foot_tv.setText(getString(R.string.no_more_data));
				foot_progressBar.setVisibility(View.GONE);
			} 
		}
	}
}
