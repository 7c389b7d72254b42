/*
 * Shows a paged list of distribution records for the current user. initView first requests the
 * distribution status codes (tag 2) and then the first page (tag 0), and logicFinish handles both
 * replies through the ICallBack tag. A reply whose page field is "1" replaces the list, and any
 * other page is appended. onLoadMore raises page before it sends a request, and logicFinish lowers
 * it again when a later page fails or comes back empty. Entries from the launching intent's
 * formMap extra are copied into every list request after the standard fields, so they can override
 * them. Tapping a row opens OrderdistributionQueryActivity for that row.
 */
package com.solreza.dev.controlSet.distribution.activity;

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
import com.solreza.dev.controlSet.distribution.bean.OrderdistributionBean;
import com.solreza.dev.controlSet.distribution.bean.OrderdistributionSettingBean;
import com.solreza.dev.controlSet.distribution.logic.OrderdistributionLogic;
import com.solreza.dev.controlSet.distribution.logic.adapter.OrderdistributionIndexAdapter;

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
 * 物流跟踪首页
 *
 */
public class OrderdistributionIndexActivity extends BaseActivity implements
		ICallBack, AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

	private Context context;
	private LoadingDalog loadingDalog;
	private PullToRefreshLayout pullToRefreshLayout;
	private ListView listView;
	private List<OrderdistributionBean> orderdistributionIndexList;
	private OrderdistributionIndexAdapter orderdistributionindexadapter;

	/**
	 * Set to "viewList" by refresh and reused by onLoadMore as the mAction of later page requests.
	 */
	private String action;
	/**
	 * Stays 0 until initPaging reads a reply, so onLoadMore sends nothing before the first page
	 * has arrived.
	 */
	private int countPage = 0;// 总页数
	private int page = 1;// 当前页
	private int pageSize = 10;
	/**
	 * Status code table from the tag 2 reply, or null until it arrives; it is handed to the
	 * adapter on every list update, so either reply may come first.
	 */
	private List<Map<String, String>> listCode = null;
	/**
	 * Extra form fields from the launching intent, merged into both refresh and load-more
	 * requests.
	 */
	private Map<String, String> intentMap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdistribution_index);
		super.onInitNetStateView(
				(LinearLayout) findViewById(R.id.net_status_bar_top),
				(RelativeLayout) findViewById(R.id.public_layout_top));
		context = this;
		initView();
	}

	private void initView() {
		loadingDalog = new LoadingDalog(this);
		// Only the tag 0 branch of logicFinish dismisses this dialog, so the status-code reply
		// alone leaves it showing.
		loadingDalog.show();
		String urldistributionStatusCode = "https://www.app-host.example"
				+ "/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=distributionStatus";
		// The reply arrives in logicFinish with tag 2, which fills listCode.
		JsonTools.getJson24H(this, urldistributionStatusCode, null, 2);
		listView = (ListView) findViewById(R.id.orderdistribution_index_listview);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		// The adapter starts with this list, but each page-1 reply swaps the field for a new list
		// and passes it in through setOrderdistributionIndexList.
		orderdistributionIndexList = new ArrayList<>();
		orderdistributionindexadapter = new OrderdistributionIndexAdapter(
				context, orderdistributionIndexList);

		F.id(R.id.public_btn_right).background(R.drawable.frame_add);
		F.id(R.id.public_btn_right).visibility(View.INVISIBLE);
		F.id(R.id.public_btn_right).clicked(this);
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_title_name).text("物流跟踪");
		F.id(R.id.layout_no_data).clicked(this);
		listView.setOnItemClickListener(this);

		Intent intent = getIntent();
		if (intent.hasExtra("formMap")) {
			intentMap = (Map<String, String>) intent.getSerializableExtra("formMap");
		}

		refresh();
	}

	/**
	 * 分页赋值
	 *
	 * @param obj
	 * @throws JSONException
	 */
	public void initPaging(JSONObject obj) throws JSONException {
		// Only countPage is kept from the reply. getString throws JSONException for a missing key,
		// and the caller catches it.
		String pageSizeString = obj.getString("pageSize");
		String countPageString = obj.getString("countPage");
		String pageString = obj.getString("page");

		if (pageSizeString != null && countPageString != null
				&& pageString != null) {
			countPage = Integer.parseInt(countPageString);
			// A result with zero pages or one page stops load-more at once, because no later page
			// exists.
			if (countPage <= 1) {
				pullToRefreshLayout.stopLoadMore();
			}
		}
	}

	/**
	 * 刷新请求数据
	 */
	public void refresh() {
		this.action = "viewList";
		// page is reset so that the reply's page value "1" takes the replace path in logicFinish.
		page = 1;
		Map<String, String> formMap = new HashMap<>();
		formMap.put("spage", page + "");
		formMap.put("pageSize", pageSize + "");
		formMap.put("mAction", "viewList");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		if (intentMap!=null) {
			Set<String> set = intentMap.keySet();
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				formMap.put(key, intentMap.get(key));
			}
		}
		// The reply comes back to logicFinish with tag 0.
		JsonTools.getJsonInfo(this, OrderdistributionSettingBean.url, formMap,
				0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_btn_right) {
		} else if (v.getId() == R.id.public_btn_left) { // 返回
			finish();
		} else if (v.getId() == R.id.layout_no_data) {// 数据为空的时候，重新加载
			refresh();
		}
	}

	@Override
	public void logicFinish(Object data, int logictype) {
		switch (logictype) {
		// 查询
			case 0:
				try {
					loadingDalog.dismiss();
					F.id(R.id.layout_no_data).visibility(View.GONE);
					// A JSONObject is a page of data; a String or null counts as a failed request.
					if (data != null && data instanceof JSONObject) {
						F.id(R.id.refresh_view).visibility(View.VISIBLE);
						JSONObject json = (JSONObject) data;
						if (json != null) {
							listView.setAdapter(orderdistributionindexadapter);
							// The page value in the reply, not the page field, decides whether to
							// replace or append.
							if (json.getString("page") != null
									&& "1".equals(json.getString("page"))) {
								pullToRefreshLayout.refreshFinish(0);
								// The old rows are cleared, then the field is pointed at the
								// freshly parsed list.
								orderdistributionIndexList.clear();
								initPaging(json);
								JSONArray array = (JSONArray) json
										.get("viewList");
								orderdistributionIndexList = OrderdistributionLogic
										.json2bean(array);
								orderdistributionindexadapter.setListCode(listCode);
								orderdistributionindexadapter.setOrderdistributionIndexList(orderdistributionIndexList);
								orderdistributionindexadapter.notifyDataSetChanged();
								// An empty first page shows the no-data layout, and tapping that
								// layout calls refresh again.
								if (orderdistributionIndexList.size() == 0) {
									F.id(R.id.layout_no_data).visibility(
											View.VISIBLE);
								}
							} else if (json.getString("page") != null
									&& !"1".equals(json.getString("page"))) {
								pullToRefreshLayout.loadmoreFinish(0);
								JSONArray array = (JSONArray) json.get("viewList");
								if (array != null && array.length() > 0) {
									List<OrderdistributionBean> listBean = OrderdistributionLogic.json2bean(array);
									for (int i = 0; i < listBean.size(); i++) {
										orderdistributionIndexList.add(listBean.get(i));
									}
									orderdistributionindexadapter.setListCode(listCode);
									orderdistributionindexadapter.setOrderdistributionIndexList(orderdistributionIndexList);
									orderdistributionindexadapter.notifyDataSetChanged();
									// Scrolls to the first row after the previous pages, e.g. page
									// 2 with pageSize 10 selects position 10.
									listView.setSelection((page - 1)
											* pageSize);
								} else {
									// An empty later page undoes the increment, so the next
									// load-more asks for the same page again.
									page--;
								}
							}
						}
					} else if (data != null && data instanceof String) {
						// A failed later page keeps the shown rows and undoes the increment made in
						// onLoadMore.
						if (page > 1) {
							page--;
						} else {
							F.id(R.id.layout_no_data).visibility(View.VISIBLE);
							F.id(R.id.refresh_view).visibility(View.GONE);
						}
					} else {
						if (page > 1) {
							page--;
						} else {
							F.id(R.id.layout_no_data).visibility(View.VISIBLE);
							F.id(R.id.refresh_view).visibility(View.GONE);
						}
					}
					// Both finish calls run after every reply, so whichever spinner is active is
					// stopped.
					pullToRefreshLayout.loadmoreFinish(0);
					pullToRefreshLayout.refreshFinish(0);

				} catch (JSONException e) {
					e.printStackTrace();
					pullToRefreshLayout.loadmoreFinish(0);
					pullToRefreshLayout.refreshFinish(0);
				}
				break;

				// 物流状态
			case 2:
				try {
					JSONObject jsondistributionStatusCode = (JSONObject) data;
					JSONArray arraydistributionStatusCode = jsondistributionStatusCode.getJSONArray("viewList");
					if (arraydistributionStatusCode != null && arraydistributionStatusCode.length() > 0) {
						// The codes are kept for later list updates and pushed into the adapter
						// now in case rows are already shown.
						listCode = JsonTools.arrayToLsit(arraydistributionStatusCode);
						if (orderdistributionindexadapter != null) {
							orderdistributionindexadapter.setListCode(listCode);
							orderdistributionindexadapter.notifyDataSetChanged();
						}
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The row's bean is read from the tag of its layout_item view and sent as the
		// distributionBean extra, which OrderdistributionQueryActivity reads.
		RelativeLayout layout = (RelativeLayout) arg1
				.findViewById(R.id.layout_item);
		Intent intent = new Intent();
		intent.setClass(context, OrderdistributionQueryActivity.class);
		OrderdistributionBean bean = (OrderdistributionBean) layout.getTag();
		intent.putExtra("distributionBean", bean);
		startActivity(intent);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refresh();

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Example: with countPage 3, the request goes out when page is 1 or 2; when page is 3,
		// only the load-more spinner is stopped.
		if (page < countPage) {
			page += 1;
			Map<String, String> formMap = new HashMap<>();
			formMap.put("spage", page + "");
			formMap.put("pageSize", pageSize + "");
			formMap.put("mAction", action);
			formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
			if (intentMap!=null) {
				Set<String> set = intentMap.keySet();
				Iterator<String> iter = set.iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					formMap.put(key, intentMap.get(key));
				}
			}

			JsonTools.getJsonInfo(this, OrderdistributionSettingBean.url,
					formMap, 0);
		} else {
			pullToRefreshLayout.loadmoreFinish(0);
		}
	}
}
