/*
 * Shows a paged list of column entries loaded from a JSON endpoint. Each request builds a form map
 * of spage, pageSize, mAction and userId, adds any conditions passed in the launching intent's
 * "formMap" extra, and sends it through JsonTools.getJsonInfo with request code 0. The reply comes
 * back through logicFinish. A reply whose "page" is "1" replaces the list and reads countPage
 * through initPaging, while other pages are appended. Reaching the bottom while the list is idle
 * requests the next page, and pull-to-refresh or tapping the empty view starts again from page 1.
 */
package com.solreza.dev.controlSet.cms.column.activity;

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
import com.solreza.dev.controlSet.cms.column.bean.PublishcolumnBean;
import com.solreza.dev.controlSet.cms.column.bean.PublishcolumnSettingBean;
import com.solreza.dev.controlSet.cms.column.logic.PublishcolumnLogic;
import com.solreza.dev.controlSet.cms.column.logic.adapter.PublishcolumnIndexAdapter;
import com.solreza.dev.controlSet.cms.util.TurnHelp;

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

/**
 * 功能描述：栏目
 *
 */
public class PublishcolumnIndexActivity extends BaseActivity implements ICallBack, AdapterView.OnItemClickListener,
		View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

	private Context context;
	/**
	 * 显示列表
	 */
	private ListView listView;
	/**
	 * 进度条
	 */
	private LoadingDalog loadingDalog;
	/**
	 * 获取数据总页数
	 */
	private int countPage = 0;
	/**
	 * 第一页加载
	 */
	private int page = 1;
	/**
	 * 每页显示条数
	 */
	private int pageSize = 10;
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Sent as mAction by the next-page request in the scroll listener; refresh sets it to
	 * "viewList" before the first request.
	 */
	private String action;
	private List<Map<String, String>> listCode = null;
	/**
	 * 储存从外面传递进来的条件
	 */
	private Map<String, String> intentMap = null;
	/**
	 * 适配器
	 */
	private PublishcolumnIndexAdapter publishcolumnindexadapter;
	/**
	 * Backing list for the adapter; a first-page reply replaces this reference with a freshly
	 * parsed list and hands it to the adapter, while later pages are appended to it.
	 */
	private List<PublishcolumnBean> publishcolumnIndexList;
	/** 网络异常 */
	private LinearLayout net_status_bar_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.cms_publishcolumn_index);
		net_status_bar_top = (LinearLayout) findViewById(R.id.net_status_bar_top);
		// The base class gets the network-status bar; logicFinish later checks this bar's
		// visibility to decide whether to show the empty view.
		super.onInitNetStateView(net_status_bar_top, (RelativeLayout) findViewById(R.id.public_layout_top));
		initView();
	}

	/**
	 * 功能描述：初始化界面
	 *
	 */
	private void initView() {
		loadingDalog = new LoadingDalog(this);
		// Stays visible until the first reply reaches logicFinish, which dismisses it.
		loadingDalog.show();
		listView = (ListView) findViewById(R.id.publishcolumn_index_listview);
		pullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		pullToRefreshLayout.setOnRefreshListener(this);

		/**
		 * 初始化list集合
		 */
		publishcolumnIndexList = new ArrayList<PublishcolumnBean>();

		/**
		 * 绑定数据适配器
		 */
		publishcolumnindexadapter = new PublishcolumnIndexAdapter(this, publishcolumnIndexList);

		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_title_name).text("新闻资讯");

		/** 无数据列表显示 */
		F.id(R.id.layout_no_data).clicked(this);

		listView.setAdapter(publishcolumnindexadapter);

		// 获取浏览信息
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 0 is SCROLL_STATE_IDLE, so the next page is requested only once scrolling has
				// stopped with the last row visible.
				if (scrollState == 0) {
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// page is incremented before the reply arrives; with countPage 3, pages 2
						// and 3 are requested on successive visits to the bottom, and logicFinish
						// steps page back if a later page comes back empty or fails.
						if (page < countPage) {
							page = page + 1;
							Map<String, String> formMap = new HashMap<String, String>();
							formMap.put("spage", "" + page);
							formMap.put("pageSize", "" + pageSize);
							formMap.put("mAction", action);
							formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
							// Intent conditions are copied after the fixed keys, so any key they
							// share overrides spage, pageSize, mAction or userId.
							if (intentMap != null) {
								Set<String> set = intentMap.keySet();
								Iterator<String> iter = set.iterator();
								while (iter.hasNext()) {
									String key = iter.next();
									formMap.put(key, intentMap.get(key));
								}
							}
							JsonTools.getJsonInfo(PublishcolumnIndexActivity.this, PublishcolumnSettingBean.url, formMap, 0);
						} else {
							/**
							 * 没有更多的时候弹出提示框
							 */
							F.id(R.id.load_tv).text("已没有更多数据");
							F.id(R.id.load_tv).visibility(View.VISIBLE);
						}
					}
				}
			}
		});

		listView.setOnItemClickListener(this);

		/**
		 * 判断是否是从别的界面传值过来
		 */
		Intent intent = getIntent();
		// Read before refresh so that the very first request already carries the passed
		// conditions.
		if (intent.hasExtra("formMap")) {
			intentMap = (Map<String, String>) intent.getSerializableExtra("formMap");
		}

		refresh();
	}

	/**
	 * 功能描述：设置分页 方法描述：
	 *
	 * @param json
	 * @throws JSONException
	 */
	public void initPaging(JSONObject json) throws JSONException {
		// getString throws JSONException when a key is absent, and that exception reaches the
		// catch in logicFinish.
		String pageSizeString = json.getString("pageSize");
		String countPageString = json.getString("countPage");
		String pageString = json.getString("page");
		if (pageSizeString != null && countPageString != null && pageString != null) {
			countPage = Integer.parseInt(countPageString);
			// With one page or none there is nothing more to load, so load-more is stopped on the
			// refresh layout.
			if (countPage <= 1) {
				pullToRefreshLayout.stopLoadMore();
			}
		}
	}

	public void refresh() {
		action = "viewList";
		// Restarting at 1 means the next reply is handled as a first page and replaces the list.
		page = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", "" + page);
		formMap.put("pageSize", "" + pageSize);
		formMap.put("mAction", "viewList");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);

		if (intentMap != null) {
			Set<String> set = intentMap.keySet();
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				formMap.put(key, intentMap.get(key));
			}
		}
		JsonTools.getJsonInfo(PublishcolumnIndexActivity.this, PublishcolumnSettingBean.url, formMap, 0);
	}

	/**
	 * 功能描述：点击 方法描述：
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_btn_left:
			finish();
			break;
		// The empty-data view also works as a retry button.
		case R.id.layout_no_data:
			refresh();
			break;
		default:
			break;
		}
	}

	/**
	 * 功能描述：请求返回 方法描述：
	 *
	 * @param result
	 * @param action
	 */
	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		case 0:
			try {
				loadingDalog.dismiss();
				F.id(R.id.layout_no_data).visibility(View.GONE);
				// A JSONObject is a normal reply; a String or any other value leads to the failure
				// branches below.
				if (result != null && result instanceof JSONObject) {
					JSONObject json = (JSONObject) result;
					if (json != null) {
						// The server's echoed "page" decides the path: "1" replaces the list and
						// rereads countPage, any other value appends.
						if (json.getString("page") != null && "1".equals(json.getString("page"))) {// 第一页
							pullToRefreshLayout.refreshFinish(0);
							// Clears the list the adapter currently holds before a new parsed list
							// takes its place.
							publishcolumnIndexList.clear();
							initPaging(json);
							JSONArray array = (JSONArray) json.get("viewList");
							publishcolumnIndexList = PublishcolumnLogic.json2bean(array);
							publishcolumnindexadapter.setListCode(listCode);
							publishcolumnindexadapter.setPublishcolumnIndexList(publishcolumnIndexList);
							publishcolumnindexadapter.notifyDataSetChanged();
							// An empty first page shows the no-data view, which was hidden above.
							if (publishcolumnIndexList.size() == 0) {
								F.id(R.id.layout_no_data).visibility(View.VISIBLE);
							}
						} else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
							pullToRefreshLayout.loadmoreFinish(0);
							JSONArray array = (JSONArray) json.get("viewList");
							if (array != null && array.length() > 0) {
								List<PublishcolumnBean> listBean = PublishcolumnLogic.json2bean(array);
								for (int i = 0; i < listBean.size(); i++) {
									publishcolumnIndexList.add(listBean.get(i));
								}
								publishcolumnindexadapter.setListCode(listCode);
								publishcolumnindexadapter.setPublishcolumnIndexList(publishcolumnIndexList);
								publishcolumnindexadapter.notifyDataSetChanged();
							} else {
								// An empty later page undoes the scroll listener's increment, so
								// the same page is asked for again on the next visit to the
								// bottom.
								page--;
							}
						}
					}
				} else if (result != null && result instanceof String) {
					// A failed load-more undoes the increment made in the scroll listener.
					if (page > 1) {
						page--;
					}
					// The empty view appears only while the network bar is hidden, so a network
					// failure shows the bar instead.
					if (net_status_bar_top.getVisibility() == View.GONE) {
						F.id(R.id.layout_no_data).visibility(View.VISIBLE);
					}
				} else {
					if (page > 1) {
						page--;
					}
					if (net_status_bar_top.getVisibility() == View.GONE) {
						F.id(R.id.layout_no_data).visibility(View.VISIBLE);
					}
				}
				// Both animations are ended whichever gesture started the request.
				pullToRefreshLayout.loadmoreFinish(0);
				pullToRefreshLayout.refreshFinish(0);
			} catch (JSONException e) {
				e.printStackTrace();
				pullToRefreshLayout.loadmoreFinish(0);
				pullToRefreshLayout.refreshFinish(0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PublishcolumnBean bean = (PublishcolumnBean) parent.getAdapter().getItem(position);
		// TurnHelp.turn gets the tapped row's bean, its view, its position and the adapter.
		TurnHelp.turn(this, findViewById(android.R.id.content), view, bean, position, publishcolumnindexadapter);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refresh();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The pull-up gesture only ends its animation; paging is driven by the scroll listener
		// instead.
		pullToRefreshLayout.loadmoreFinish(0);
	}
}
