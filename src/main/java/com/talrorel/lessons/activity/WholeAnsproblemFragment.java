/*
 * Shows a paged list of course questions and answers, with pull-to-refresh and loading of further
 * pages when the list is scrolled to the bottom. onCreateView inflates the layout, wires the views
 * in initView and requests the first page through refresh. refresh passes this fragment and action
 * 0 to JsonTools.getJsonInfo, and logicFinish handles action 0: a reply for page "1" replaces the
 * list, and any other page is appended. The page field is shared by several methods: the scroll
 * listener raises it before each request, onRefresh resets it to 1, and logicFinish lowers it
 * again when a later page comes back empty.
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

import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.lessons.bean.AnsproblemBean;
import com.talrorel.lessons.logic.AnsproblemAdapter;
import com.palmla.university.student.R;

import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WholeAnsproblemFragment extends Fragment implements
		View.OnClickListener, ICallBack, PullToRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener {
	private View fragmengview;
	private PullToRefreshLayout pullToRefreshLayout;
	private Context Mcontext;
	private ListView listview;
	private LinearLayout layout_no_data, net_status_bar_info_center,
			content_rl;
	private List<AnsproblemBean> list;
	private AnsproblemAdapter adapter;
	/**
	 * Total page count reported by the server. It stays 0 until a first-page reply has been
	 * parsed, and while it is 0 the check page < countPage is false, so scrolling shows "no more
	 * data" instead of loading.
	 */
	private int countPage = 0;
	/**
	 * One-based number of the page most recently requested, sent as "spage" by refresh.
	 */
	public int page = 1;
	private int pageSize = 10;
	private View footView;
	private TextView foot_tv;
	private ProgressBar foot_progressBar;
	String flag = "";
	private LayoutInflater inflater = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmengview = inflater.inflate(R.layout.ansproblem_view, null);
		Mcontext = getActivity();
		initView();
		// page is still 1 here, so the reply takes the replace branch of logicFinish.
		refresh();
		return fragmengview;
	}

	private void initView() {
		layout_no_data = (LinearLayout) fragmengview
				.findViewById(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data);
		net_status_bar_info_center = (LinearLayout) fragmengview
				.findViewById(com.solreza.dev.R.id.net_status_bar_info_center);
		pullToRefreshLayout = (PullToRefreshLayout) fragmengview
				.findViewById(R.id.refresh_views);
		pullToRefreshLayout.setOnRefreshListener(this);
		net_status_bar_info_center.setOnClickListener(this);
		listview = (ListView) fragmengview.findViewById(R.id.ansproblem_Listview);
		list = new ArrayList<AnsproblemBean>();
		adapter = new AnsproblemAdapter(Mcontext, list, this);
		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		footView = inflater.inflate(com.bottom.frame.R.layout.frame_foot_load_more, null);
		content_rl = (LinearLayout) footView.findViewById(com.bottom.frame.R.id.content_rl);
		foot_tv = (TextView) footView.findViewById(com.bottom.frame.R.id.foot_tv);
		foot_progressBar = (ProgressBar) footView
				.findViewById(com.bottom.frame.R.id.foot_progressBar);
		// The footer is added before setAdapter, which older platform versions require for
		// ListView footers.
		listview.addFooterView(footView);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		// Load the next page once the list comes to rest at its last item
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The footer counts in getCount, so the last position is the footer row. For
				// example, with 10 items plus the footer, getCount is 11 and the check fires when
				// position 10 is visible.
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// Example: with countPage 3 and page 2, page becomes 3 and is requested. At
					// page 3 the footer only shows "no more data".
					if (page < countPage) {
						content_rl.setVisibility(View.VISIBLE);
						foot_tv.setText(getString(com.tencent.qcloud.timchat.R.string.loading));
						foot_progressBar.setVisibility(View.VISIBLE);
						page = page + 1;
						refresh();
					} else {
						content_rl.setVisibility(View.VISIBLE);
						foot_tv.setText(getString(com.bottom.frame.R.string.no_more_data));
						foot_progressBar.setVisibility(View.GONE);

					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * The page size is always sent as "10", whatever the pageSize field holds. Action 0 routes the
	 * reply to the matching case in logicFinish.
	 */
	public void refresh() {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", page + "");
		formMap.put("pageSize", "10");
		formMap.put("mAction", "viewList");

		JsonTools.getJsonInfo(this, "https://lessons.example/console/courseQa/courseqaMobile.do", formMap, 0);
	}

	/**
	 * Of the three values read, only countPage is kept. A missing key makes getString throw
	 * JSONException, and non-numeric text makes parseInt throw. Both are caught by the catch in
	 * logicFinish, which then stops the refresh indicators.
	 */
	public void initPaging(JSONObject json) throws JSONException {
		String pageSizeString = json.getString("pageSize");
		String countPageString = json.getString("countPage");
		String pageString = json.getString("page");
		if (pageSizeString != null && countPageString != null
				&& pageString != null) {
			countPage = Integer.parseInt(countPageString);
			// With one page or none there is nothing more to load, so load-more is stopped and the
			// footer reads "no more data".
			if (countPage <= 1) {
				pullToRefreshLayout.stopLoadMore();
				content_rl.setVisibility(View.VISIBLE);
				foot_tv.setText(getString(com.bottom.frame.R.string.no_more_data));
				foot_progressBar.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_all:
			// Toggle the expanded state of the tapped item
			int poision=(Integer) v.getTag();
			list.get(poision).isExpand=!list.get(poision).isExpand;
			adapter.notifyDataSetChanged();
			break;
		// The offline bar works as a retry button and re-requests the current page.
		case com.solreza.dev.R.id.net_status_bar_info_center:
			refresh();
			break;

		default:
			break;
		}	
	}

	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		case 0:
			try {
				// The empty and offline views are hidden first. The branches below and the
				// connectivity check may show them again.
				layout_no_data
						.setVisibility(View.GONE);
				net_status_bar_info_center.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				if (result != null && result instanceof JSONObject) {
					JSONObject json = (JSONObject) result;
					if (json != null) {
						listview.setVisibility(View.VISIBLE);
						layout_no_data
								.setVisibility(View.GONE);
						// The page number is compared as text, so only exactly "1" counts as a
						// first page. Any other value is appended to the existing items.
						if (json.getString("page") != null
								&& "1".equals(json.getString("page"))) {
							// The footer is set to "loading" first. initPaging may then overwrite
							// it with "no more data" when countPage is 1 or less.
							content_rl.setVisibility(View.VISIBLE);
							foot_tv.setText(getString(com.tencent.qcloud.timchat.R.string.loading));
							initPaging(json);
							list.clear();
							// Each field is copied only if its key is present, so missing keys
							// leave the bean's defaults. The image path lists are created only
							// when entityImageInfos is non-empty, and the date comes from
							// askDt.time.
							JSONArray array = json.getJSONArray("viewList");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								AnsproblemBean bean = new AnsproblemBean();
								if (object.has("answer"))
									bean.answercontent = object.getString("answer");
								if (object.has("answerStatusCode"))
									bean.answerstatus = object
											.getString("answerStatusCode");
								if (object.has("question"))
									bean.question = object.getString("question");
								if (object.has("userInfo")) {
									JSONObject object1 = object
											.getJSONObject("userInfo");
									if (object1.has("headPicture"))
										bean.headPicture = object1
												.getString("headPicture");
								}
								if (object.has("userName"))
									bean.name = object.getString("userName");
								if (object.has("answerName"))
									bean.answername = object
											.getString("answerName");

								if (object.has("entityImageInfos")) {
									JSONArray array1 = object
											.getJSONArray("entityImageInfos");
									if (array1 != null && array1.length() > 0) {
										bean.imagepathlist = new ArrayList<String>();
										bean.imagepathFulllist = new ArrayList<String>();
										for (int j = 0; j < array1.length(); j++) {
											JSONObject object2 = array1
													.getJSONObject(j);
											if (object2.has("filePathSmall"))
												bean.imagepathlist.add(object2
														.getString("filePathSmall"));
											if (object2.has("filePathFull"))
												bean.imagepathFulllist
														.add(object2
																.getString("filePathFull"));

										}
									}
								}

								if (object.has("askDt")) {
									JSONObject object3 = object
											.getJSONObject("askDt");
									if (object3.has("time"))
										bean.date = object3.getString("time");
								}

								list.add(bean);
							}
							adapter.setListData(list);
							adapter.notifyDataSetChanged();

						} else if (json.getString("page") != null
								&& !"1".equals(json.getString("page"))) {
							// Items on later pages are parsed the same way as the first page and
							// added after the existing ones.
							JSONArray array = json.getJSONArray("viewList");
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									AnsproblemBean bean = new AnsproblemBean();
									if (object.has("answer"))
										bean.answercontent = object.getString("answer");
									if (object.has("answerStatusCode"))
										bean.answerstatus = object
												.getString("answerStatusCode");
									if (object.has("question"))
										bean.question = object.getString("question");
									if (object.has("userInfo")) {
										JSONObject object1 = object
												.getJSONObject("userInfo");
										if (object1.has("headPicture"))
											bean.headPicture = object1
													.getString("headPicture");
									}
									if (object.has("userName"))
										bean.name = object.getString("userName");
									if (object.has("answerName"))
										bean.answername = object
												.getString("answerName");
									if (object.has("entityImageInfos")) {
										JSONArray array1 = object
												.getJSONArray("entityImageInfos");
										if (array1 != null && array1.length() > 0) {
											bean.imagepathlist = new ArrayList<String>();
											bean.imagepathFulllist = new ArrayList<String>();
											for (int j = 0; j < array1.length(); j++) {
												JSONObject object2 = array1
														.getJSONObject(j);
												if (object2.has("filePathSmall"))
													bean.imagepathlist
															.add(object2
																	.getString("filePathSmall"));
												if (object2.has("filePathFull"))
													bean.imagepathFulllist
															.add(object2
																	.getString("filePathFull"));

											}
										}
									}

									if (object.has("askDt")) {
										JSONObject object3 = object
												.getJSONObject("askDt");
										if (object3.has("time"))
											bean.date = object3.getString("time");
									}

									list.add(bean);
								}
								adapter.setListData(list);
								adapter.notifyDataSetChanged();
							} else {
								// An empty later page undoes the increment made by the scroll
								// listener. For example, if page went from 2 to 3 and page 3 came
								// back empty, page returns to 2, so the next scroll asks for 3
								// again.
								page--;
							}
						}
					} else {
						layout_no_data.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
						content_rl.setVisibility(View.GONE);
					}
				} else if (result != null && result instanceof String) {
					layout_no_data.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					net_status_bar_info_center.setVisibility(View.GONE);
					content_rl.setVisibility(View.GONE);
				}
				// This check runs after either result branch. When items are already shown they
				// stay and a toast is shown. Otherwise the list is replaced by the offline retry
				// bar.
				if (!isConnectingToInternet()) {
					layout_no_data.setVisibility(View.GONE);
					if (list.size() > 0) {
						U.Toast(Mcontext, "网络无连接，请检查后刷新");
					} else {
						listview.setVisibility(View.GONE);
						net_status_bar_info_center.setVisibility(View.VISIBLE);
						content_rl.setVisibility(View.GONE);
					}
				}
				// Both indicators are finished, because either a pull or a load-more gesture may
				// have started this request. The catch block does the same, so a parse failure
				// does not leave a spinner running.
				pullToRefreshLayout.refreshFinish(0);
				pullToRefreshLayout.loadmoreFinish(0);
			} catch (Exception e) {
				e.printStackTrace();
				pullToRefreshLayout.refreshFinish(0);
				pullToRefreshLayout.loadmoreFinish(0);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Returns true as soon as any network reports CONNECTED. It returns false when the service is
	 * null or no network is connected.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info[] = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
		}
		return false;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Resetting page to 1 makes the reply replace the whole list rather than append to it.
		page = 1;
		refresh();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The pull-up gesture is ended at once. Further pages load only through the list's scroll
		// listener.
		pullToRefreshLayout.loadmoreFinish(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions from 0 to adapter.getCount() - 1 are data rows, so a position equal to
		// adapter.getCount() is the footer row.
		if (position == adapter.getCount()) {
		} else {

		}
	}

}
