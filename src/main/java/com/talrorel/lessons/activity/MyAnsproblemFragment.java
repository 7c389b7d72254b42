/*
 * Lists the logged-in user's course questions and answers in a paged ListView fetched from the
 * course QA endpoint. refresh posts the current page; logicFinish (action 0) parses viewList into
 * AnsproblemBean rows, replacing the list when the server reports page 1 and appending otherwise,
 * then toggles the no-data, network-error and footer views. page and countPage are shared by the
 * scroll listener, which advances page at the list's end while more pages exist, and by
 * pull-to-refresh, which resets page to 1. list is the instance given to the adapter, and each
 * change is followed by setListData and notifyDataSetChanged.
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

public class MyAnsproblemFragment extends Fragment implements View.OnClickListener,
		ICallBack, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	private View fragmengview;

	private Context Mcontext;

	/**
	 * Rows shown by the adapter; the same instance is passed to the adapter's constructor and to
	 * setListData.
	 */
	private List<AnsproblemBean> list;

	private AnsproblemAdapter adapter;

	/**
	 * Total pages reported by the server, set by initPaging only on page-1 replies; it stays 0
	 * until then, so the scroll listener requests no further page before the first reply.
	 */
	private int countPage = 0;

	/**
	 * Page requested by the next refresh, starting at 1; raised before a load-more request and
	 * lowered back if that page comes back empty.
	 */
	public int page = 1;

	private int pageSize = 10;

	String flag = "";

	private ListView listview;

	private LinearLayout layout_no_data; // 没有数据

	private LinearLayout net_status_bar_info_center; // 网络异常

	private PullToRefreshLayout pullToRefreshLayout;

	/**
	 * Row inside the list footer holding foot_tv and foot_progressBar, used to show loading or no
	 * more data.
	 */
	private LinearLayout content_rl;

	private TextView foot_tv;

	private View footView;

	private ProgressBar foot_progressBar;

	private LayoutInflater inflater = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmengview = inflater.inflate(R.layout.myansproblem_view, null);
		Mcontext = getActivity();
		initView();
		// Asks for page 1 on every view creation; initView must run first so the views that
		// logicFinish touches exist.
		refresh();
		return fragmengview;
	}

	private void initView() {
		layout_no_data = (LinearLayout) fragmengview
				.findViewById(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data); // 没有数据

		net_status_bar_info_center = (LinearLayout) fragmengview
				.findViewById(com.solreza.dev.R.id.net_status_bar_info_center); // 网络异常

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
		// The footer is added before setAdapter, the order older platform versions require for
		// ListView footers.
		listview.addFooterView(footView);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling stops with the last position visible; getCount
				// includes the footer, so that position is the footer. Example: 10 rows plus the
				// footer give a count of 11, and position 10 must be showing.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// Example: on page 1 of countPage 3, page becomes 2 and page 2 is requested;
					// once page reaches 3 the footer shows no more data instead.
					if (page < countPage) {
						content_rl.setVisibility(View.VISIBLE);
						foot_tv.setText(getString(com.tencent.qcloud.timchat.R.string.loading));
						foot_progressBar.setVisibility(View.VISIBLE);
						page++;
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
	 * Sends spage, a page size of 10, the viewList4S action and the logged-in user's id; the reply
	 * comes back through logicFinish with action 0, the last argument here.
	 */
	public void refresh() {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", "" + page);
		formMap.put("pageSize", "" + 10);
        formMap.put("mAction", "viewList4S");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);

		JsonTools
        .getJsonInfo(this, "https://school.example/console/courseQa/courseqaMobile.do",
				formMap, 0);
	}

	/**
	 * 初始化分页数据
	 *
	 * @param json
	 * @throws JSONException
	 */
	public void initPaging(JSONObject json) throws JSONException {
		// Only countPage is used: at 1 or less, load-more is stopped and the footer shows no more
		// data. getString throws if any of the three keys is missing, and parseInt throws on a
		// non-numeric count; both end in logicFinish's catch.
		String pageSizeString = json.getString("pageSize");
		String countPageString = json.getString("countPage");
		String pageString = json.getString("page");
		if (pageSizeString != null && countPageString != null
				&& pageString != null) {
			countPage = Integer.parseInt(countPageString);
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
		// Tapping the network-error bar retries the current page.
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
				// Resets the status views to the list state before the reply decides otherwise.
				layout_no_data.setVisibility(View.GONE);
				net_status_bar_info_center.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				if (result != null && result instanceof JSONObject) {
					JSONObject json = (JSONObject) result;
					if (json != null) {
						listview.setVisibility(View.VISIBLE);
						layout_no_data.setVisibility(View.GONE);

						// The page echoed by the server, not the local page field, chooses between
						// replacing and appending; a missing page key throws and ends in the
						// catch.
						if (json.getString("page") != null
								&& "1".equals(json.getString("page"))) {
							content_rl.setVisibility(View.VISIBLE);
							foot_tv.setText(getString(com.tencent.qcloud.timchat.R.string.loading));
							// Runs before the rows are parsed, so a countPage of 1 or less
							// replaces the loading text set just above with no more data.
							initPaging(json);

							list.clear();

							// The cast throws if viewList is not an array, and get throws if it is
							// missing; both end in the catch, which still redraws the list already
							// cleared above.
							JSONArray array = (JSONArray) json.get("viewList");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								// Each field is copied only when its key exists, so absent keys
								// leave the bean's fields as AnsproblemBean initialises them; the
								// image lists are created only for a non-empty entityImageInfos.
								AnsproblemBean bean = new AnsproblemBean();
								if (object.has("answer"))
									bean.answercontent = object
											.getString("answer");
								if (object.has("answerStatusCode"))
									bean.answerstatus = object
											.getString("answerStatusCode");
								if (object.has("question"))
									bean.question = object.getString("question");
								if (object.has("userInfo")) {
									JSONObject userInfo = object
											.getJSONObject("userInfo");
									if (userInfo.has("headPicture"))
										bean.headPicture = userInfo
												.getString("headPicture");
								}
								if (object.has("userName"))
									bean.name = object.getString("userName");
								if (object.has("answerName"))
									bean.answername = object
											.getString("answerName");
								if (object.has("entityImageInfos")) {
									JSONArray imageArray = object
											.getJSONArray("entityImageInfos");
									if (imageArray != null
											&& imageArray.length() > 0) {

										bean.imagepathlist = new ArrayList<String>();
										bean.imagepathFulllist = new ArrayList<String>();
										// Small and full paths are added separately, so an entry
										// lacking one key makes the two lists differ in length and
										// stop lining up by index.
										for (int j = 0; j < imageArray.length(); j++) {
											JSONObject imageObject = imageArray
													.getJSONObject(j);
											if (imageObject
													.has("filePathSmall"))
												bean.imagepathlist
														.add(imageObject
																.getString("filePathSmall"));
											if (imageObject.has("filePathFull"))
												bean.imagepathFulllist
														.add(imageObject
																.getString("filePathFull"));
										}
									}

								}

								// The question date is read as a string from askDt.time.
								if (object.has("askDt")) {
									JSONObject askDt = object
											.getJSONObject("askDt");
									if (askDt.has("time")) {
										bean.date = askDt.getString("time");
									}
								}

								list.add(bean);
							}
							adapter.setListData(list);
							adapter.notifyDataSetChanged();
						} else if (json.getString("page") != null
								&& !"1".equals(json.getString("page"))) {
							// Later pages go through the same per-row parsing as page 1, with each
							// row added after the existing ones.
							JSONArray array = (JSONArray) json.get("viewList");
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									AnsproblemBean bean = new AnsproblemBean();
									if (object.has("answer"))
										bean.answercontent = object
												.getString("answer");
									if (object.has("answerStatusCode"))
										bean.answerstatus = object
												.getString("answerStatusCode");
									if (object.has("question"))
										bean.question = object.getString("question");
									if (object.has("userInfo")) {
										JSONObject userInfo = object
												.getJSONObject("userInfo");
										if (userInfo.has("headPicture"))
											bean.headPicture = userInfo
													.getString("headPicture");
									}
									if (object.has("userName"))
										bean.name = object.getString("userName");
									if (object.has("answerName"))
										bean.answername = object
												.getString("answerName");
									if (object.has("entityImageInfos")) {
										JSONArray imageArray = object
												.getJSONArray("entityImageInfos");
										if (imageArray != null
												&& imageArray.length() > 0) {

											bean.imagepathlist = new ArrayList<String>();
											bean.imagepathFulllist = new ArrayList<String>();
											for (int j = 0; j < imageArray
													.length(); j++) {
												JSONObject imageObject = imageArray
														.getJSONObject(j);
												if (imageObject
														.has("filePathSmall"))
													bean.imagepathlist
															.add(imageObject
																	.getString("filePathSmall"));
												if (imageObject
														.has("filePathFull"))
													bean.imagepathFulllist
															.add(imageObject
																	.getString("filePathFull"));

											}
										}

									}

									if (object.has("askDt")) {
										JSONObject askDt = object
												.getJSONObject("askDt");
										if (askDt.has("time")) {
											bean.date = askDt.getString("time");
										}
									}

									list.add(bean);
								}
								adapter.setListData(list);
								adapter.notifyDataSetChanged();
							} else {
								// An empty later page means the server had no more rows, so page
								// steps back and the next scroll to the end asks for the same page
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
					// The network bar hidden here can still be shown by the offline check below.
					layout_no_data.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					net_status_bar_info_center.setVisibility(View.GONE);
					content_rl.setVisibility(View.GONE);
				}
				// Checked after every reply: offline with rows keeps the list and shows a toast;
				// offline with no rows shows the network-error bar, which retries on tap.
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
				// Ends both pull gestures; the catch below ends them too.
				pullToRefreshLayout.refreshFinish(0);
				pullToRefreshLayout.loadmoreFinish(0);

			} catch (Exception e) {
				e.printStackTrace();
				// Rows parsed before the failure are already in list, so the adapter is told to
				// redraw them.
				adapter.notifyDataSetChanged();
				pullToRefreshLayout.refreshFinish(0);
				pullToRefreshLayout.loadmoreFinish(0);
			}

			break;
		}
	}

	/**
	 * True when any network the ConnectivityManager reports is in the CONNECTED state; a null
	 * manager or a null info array counts as offline.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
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
		// Pull-down always restarts from page 1, so the reply replaces the rows and rereads
		// countPage.
		page = 1;
		refresh();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-up only ends the gesture; further pages load through the scroll listener instead.
		pullToRefreshLayout.loadmoreFinish(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position != adapter.getCount()) {
		}
	}
}
