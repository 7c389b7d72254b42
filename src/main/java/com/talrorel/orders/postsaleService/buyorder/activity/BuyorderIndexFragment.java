/*
 * Shows one tab of the buyer's order list, chosen by flag, and handles the row buttons that act on
 * those orders. refresh() asks the server for page 1, and the scroll listener asks for later
 * pages. Every reply comes back through logicFinish, keyed by the action code given to JsonTools.
 * That method parses orders into BuyordersetBean objects, sorts them into per-status lists and
 * redraws the list. Confirmed operations from isDeleteDialog return as action 5; on success they
 * broadcast to other tabs and reload this one. A receiver registered in initView and unregistered
 * in onDestroyView reloads the tab when its broadcast arrives.
 */
package com.talrorel.orders.postsaleService.buyorder.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.controlSet.alipay.bean.OrderInfo;
import com.solreza.dev.controlSet.distribution.activity.OrderdistributionQueryActivity;
import com.solreza.dev.controlSet.orderPay.activity.OrderPayIndexActivity;
import com.talrorel.orders.afterService.bean.AfterserviceenrollBean;
import com.talrorel.orders.afterService.logic.AfterserviceenrollLogic;
import com.talrorel.orders.afterService.logic.adapter.AfterserviceenrollIndexAdapter;
import com.talrorel.orders.buyorder.bean.BuyorderBean;
import com.talrorel.orders.buyorder.bean.BuyorderSettingBean;
import com.talrorel.orders.buyorder.bean.BuyordersetBean;
import com.talrorel.orders.postsaleService.buyorder.logic.adapter.BuyorderIndexAdapter;
import com.talrorel.orders.postsaleService.util.activity.EditProductEvaluationActivity;
import com.palmla.university.student.R;

import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class BuyorderIndexFragment extends Fragment implements ICallBack, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
	/**
	 * Activity from onCreateView; the dialogs, toasts, adapters and receiver registration all use
	 * it, so it must be set before initView runs.
	 */
	private Context context;
	private View v;
	private TextView shoptext;
	private TextView text_nodata, text2_nodata;
	private ImageView image_nodata;
	/**
	 * flag selects the tab's content. page is the 1-based page last requested and countPage is the
	 * total that initPaging reads from the server. pageSize is sent with every list request and
	 * also sets the scroll target for appended pages.
	 */
	private int flag, countPage = 0, page = 1, pageSize = 10;
	private BuyorderIndexAdapter buyorderindexadapter;
	private ListView listView;
	/**
	 * First visible row, recorded when scrolling stops and restored after a page-1 reload.
	 */
	private int positionitem;
	private String action;
	private String messageTypeCode;
	/**
	 * All parsed orders; the lists below hold the same beans split by status code.
	 */
	private List<BuyordersetBean> buyorderIndexList;
	/**
	 * Status-coded lists: two is available/topay, three is paid, four is interflow, five is
	 * finish, six is cancel/reject/disable and seven is editing. ten is cleared only by the action
	 * 1001 reply.
	 */
	private List<BuyordersetBean> buyorderIndexListtwo;
	private List<BuyordersetBean> buyorderIndexListthree;
	private List<BuyordersetBean> buyorderIndexListfour;
	private List<BuyordersetBean> buyorderIndexListfive;
	private List<BuyordersetBean> buyorderIndexListsix;
	private List<BuyordersetBean> buyorderIndexListseven;
	private List<BuyordersetBean> buyorderIndexListten;
	/**
	 * Status code table from the orderStatusCode reply. It stays null until that reply arrives and
	 * is passed to the adapter each time a page is shown.
	 */
	private List<Map<String, String>> listCode = null;
	private LinearLayout nodata;
	private LoadingDalog loadingDalog;
	private BroadcastReceiver mbr;
	/**
	 * Request form for the confirmed dialog operation, rebuilt on every confirmation.
	 */
	private Map<String, String> formMap4;
	private Map<String, String> intentMap = null;
	private String orderdistributionAction = "/distribution/orderdistributionMobile.do?";
	private LinearLayout layout_nodata;
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Set when a finished order has at least one item whose evaluateStateCode is not "Y".
	 */
	private boolean isreply = false;
	/**
	 * One list reused for every evaluation launch; it is cleared before refilling and then
	 * attached to the bean being passed on.
	 */
	private ArrayList<BuyorderBean> ordergoodlist;
	/**
	 * After-service records collected across pages for flag 10, so appended pages can be shown
	 * together with earlier ones.
	 */
	private List<AfterserviceenrollBean> afterserviceList = new ArrayList<AfterserviceenrollBean>();

	/**
	 * With no arguments, flag stays 0, and only the flag values 5 and 10 send a list request in
	 * refresh.
	 */
	public BuyorderIndexFragment() {
	}

	/**
	 * Stores the tab flag both in the field and in the fragment arguments.
	 */
	public BuyorderIndexFragment(int flag) {
		this.flag = flag;
		// Kept as an argument too, so that a tab the system recreates lists the same orders.
		Bundle args = new Bundle();
		args.putInt("flag", flag);
		setArguments(args);
	}

	/**
	 * Reads flag back from the arguments, falling back to the field value. Both v and context must
	 * be set before initView, because initView looks up views in v and builds the dialog and
	 * receiver with context.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			flag = getArguments().getInt("flag", flag);
		}
		v = inflater.inflate(R.layout.buyorder_index, null);
		context = getActivity();
		initView();
		return v;
	}

	/**
	 * 功能：初始化控件
	 */
	private void initView() {
		// The loading dialog is shown only for flag 0 or 1, and logicFinish dismisses it on
		// actions 0, 5 and 1001.
		loadingDalog = new LoadingDalog(context);
		if (flag <= 1) {
			loadingDalog.show();
		}
		// 注册广播
		mbr = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.psotsalebuyorderfragment");
		// Paired with unregisterReceiver in onDestroyView, so each created view registers exactly
		// one receiver.
		context.registerReceiver(mbr, filter);
		String urlorderStatusCode = "https://www.campus-portal.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=orderStatus";
		// The reply arrives in logicFinish under the action R.id.orderStatusCode and fills
		// listCode.
		JsonTools.getJson24H(BuyorderIndexFragment.this, urlorderStatusCode, null, R.id.orderStatusCode);

		shoptext = (TextView) v.findViewById(R.id.buyorder_into);
		text_nodata = (TextView) v.findViewById(R.id.text_nodata);
		text2_nodata = (TextView) v.findViewById(R.id.text2_nodata);
		image_nodata = (ImageView) v.findViewById(R.id.image_nodata);
		listView = (ListView) v.findViewById(R.id.buyorder_index_listview);
		pullToRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
		ordergoodlist = new ArrayList<>();

		pullToRefreshLayout.setOnRefreshListener(BuyorderIndexFragment.this);
		buyorderIndexList = new ArrayList<BuyordersetBean>();
		buyorderIndexListtwo = new ArrayList<BuyordersetBean>();
		buyorderIndexListthree = new ArrayList<BuyordersetBean>();
		buyorderIndexListfour = new ArrayList<BuyordersetBean>();
		buyorderIndexListfive = new ArrayList<BuyordersetBean>();
		buyorderIndexListsix = new ArrayList<BuyordersetBean>();
		buyorderIndexListseven = new ArrayList<BuyordersetBean>();
		buyorderIndexListten = new ArrayList<BuyordersetBean>();
		// The adapter starts on the all-orders list and is re-pointed at the finished list for
		// flag 5 or the flag-10 list.
		buyorderindexadapter = new BuyorderIndexAdapter(context, BuyorderIndexFragment.this, buyorderIndexList);
		switch (flag) {
		case 5:
			buyorderindexadapter.setBuyorderIndexList(buyorderIndexListfive);
			break;
		case 10:
			buyorderindexadapter.setBuyorderIndexList(buyorderIndexListten);
			break;
		default:
			break;
		}
		nodata = (LinearLayout) v.findViewById(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data);
		layout_nodata = (LinearLayout) v.findViewById(R.id.layout_nodata);
		layout_nodata.setOnClickListener(this);
		shoptext.setOnClickListener(this);
		listView.setOnItemClickListener(BuyorderIndexFragment.this);
		listView.setOnItemLongClickListener(this);
		listView.setAdapter(buyorderindexadapter);
		// Fetches the next page once scrolling stops with the last row visible. For example, with
		// countPage 3 and page 1, the next request sends spage 2.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 滚动停止时，若已滚动到最后一项则加载下一页
					positionitem = listView.getFirstVisiblePosition();
					// get last visible position
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// page is raised before the request is sent; logicFinish lowers it again
						// if the reply is not a JSONObject, so the same page is requested on the
						// next scroll.
						if (page < countPage) {
							page++;
							Map<String, String> formMap = new HashMap<String, String>();
							formMap.put("spage", "" + page);
							formMap.put("pageSize", "" + pageSize);
							formMap.put("mAction", "viewList");
							switch (flag) {
							case 5:
								// 售后已完成列表查询
								formMap.put("orderStatusCode", "finish");
								formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
								JsonTools.getJsonInfo(BuyorderIndexFragment.this, BuyorderSettingBean.url, formMap, 0);
								break;
							case 10:
								formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
								JsonTools.getJsonInfo(BuyorderIndexFragment.this, "https://www.campus-portal.example/console/afterService/afterserviceenrollMobile.do?", formMap, 0);
								break;

							}
						} else {
							// When page has reached countPage, no request is sent and the footer
							// label says there is no more data.
							TextView load_tv = (TextView) v.findViewById(com.bottom.frame.R.id.load_tv);
							load_tv.setText("已没有更多数据");
							load_tv.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// Called last so that the listeners, the lists and the adapter all exist before the first
		// reply arrives.
		refresh();
	}

	/**
	 * 功能：列表加载初始化
	 * 
	 * @param json
	 * @throws JSONException
	 */
	public void initPaging(JSONObject json) throws JSONException {
		// org.json getString throws JSONException for a missing key, and logicFinish catches that.
		// A non-numeric countPage or page throws NumberFormatException from parseInt instead.
		String pageSizeString = json.getString("pageSize");
		String countPageString = json.getString("countPage");
		String pageString = json.getString("page");

		if (pageSizeString != null && countPageString != null && pageString != null) {
			countPage = Integer.parseInt(countPageString);
			page = Integer.parseInt(pageString);
			// With a single page or none, load-more on the pull layout is stopped.
			if (countPage <= 1) {
				pullToRefreshLayout.stopLoadMore();
			}
		}
	}

	/**
	 * 功能：刷新数据
	 */
	public void refresh() {
		// Restarts paging at page 1, so the reply takes the clearing branch in logicFinish. Flag 5
		// asks for orders with status finish, and flag 10 asks the after-service endpoint; both
		// send userId and answer as action 0. Other flags build the form but send nothing.
		action = "viewList";
		page = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", "" + page);
		formMap.put("pageSize", "" + pageSize);
		formMap.put("mAction", "viewList");
		switch (flag) {
		case 5:
			// 售后已完成列表查询
			formMap.put("orderStatusCode", "finish");
			formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
			JsonTools.getJsonInfo(BuyorderIndexFragment.this, BuyorderSettingBean.url, formMap, 0);
			break;
		case 10:
			formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
			JsonTools.getJsonInfo(BuyorderIndexFragment.this, "https://www.campus-portal.example/console/afterService/afterserviceenrollMobile.do?", formMap, 0);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Row buttons carry their BuyordersetBean as the view tag, and orderStatusCode must be
		// non-null because equals is called on it.
		switch (v.getId()) {
		case R.id.buyorder_rightbutton:
			BuyordersetBean bean2 = (BuyordersetBean) v.getTag();
			// Right button: available or topay opens payment; editing asks to cancel (3);
			// interflow asks to confirm receipt (2); cancel, reject and disable ask to delete (4);
			// finish opens evaluation or, if every item is already rated, asks to delete.
			if (bean2.orderStatusCode.equals("available") || bean2.orderStatusCode.equals("topay")) {
				Intent intent = new Intent(getActivity(), OrderPayIndexActivity.class);
				OrderInfo orderBean = new OrderInfo();
				orderBean.subject = bean2.orderSn;
				// The amount is passed as the double's string form, so 12.5 becomes "12.5".
				orderBean.price = bean2.payAllAmount + "";
				orderBean.buyOrderId = bean2.buyOrderId;
				intent.putExtra("orderBean", orderBean);
				startActivity(intent);
			} else if (bean2.orderStatusCode.equals("editing")) {
				// 取消
				isDeleteDialog(bean2, 3);
			} else if (bean2.orderStatusCode.equals("interflow")) {
				// 收货
				isDeleteDialog(bean2, 2);
			} else if (bean2.orderStatusCode.equals("cancel") || bean2.orderStatusCode.equals("reject") || bean2.orderStatusCode.equals("disable")) {
				// 删除
				isDeleteDialog(bean2, 4);
			} else if (bean2.orderStatusCode.equals("finish")) {
				// 订单评价
				isreply = false;
				// A null evaluateStateCode also counts as not rated, because "Y".equals(null) is
				// false.
				for (int i = 0; i < bean2.list.size(); i++) {
					if (!"Y".equals(bean2.list.get(i).evaluateStateCode)) {
						isreply = true;
					}
				}

				if (isreply) {
					ordergoodlist.clear();
					Intent intent = new Intent(getActivity(), EditProductEvaluationActivity.class);

					for (int i = 0; i < bean2.list.size(); i++) {
						// Only items with a non-null code other than "Y" are collected. An order
						// whose items all have null codes therefore sets isreply but passes an
						// empty ordergoodlist.
						if (bean2.list.get(i).evaluateStateCode != null) {
							if (!"Y".equals(bean2.list.get(i).evaluateStateCode)) {
								ordergoodlist.add(bean2.list.get(i));
							}
						}
					}
					bean2.ordergoodlist = ordergoodlist;
					// The evaluation screen receives the whole order, with its unrated items in
					// ordergoodlist, plus the tab flag.
					intent.putExtra("list", bean2);
					intent.putExtra("flag", flag);
					startActivity(intent);
				} else {
					isDeleteDialog(bean2, 4);
				}
			}
			break;
		case R.id.buyorder_leftbutton:
			BuyordersetBean bean = (BuyordersetBean) v.getTag();
			// Left button: available or topay asks to cancel, while interflow and finish open
			// delivery tracking for the order's distributionId.
			if (bean.orderStatusCode.equals("available") || bean.orderStatusCode.equals("topay")) {

				isDeleteDialog(bean, 3);
			} else if (bean.orderStatusCode.equals("interflow") || bean.orderStatusCode.equals("finish")) {
				Intent intent = new Intent(getActivity(), OrderdistributionQueryActivity.class);
				intent.putExtra("entityId", bean.distributionId);
				startActivity(intent);
			}
			break;
		case R.id.layout_nodata:
			// Tapping the empty-state layout retries the list load.
			refresh();
			break;
		default:
			break;
		}

	}

	@Override
	public void logicFinish(Object result, int action) {
		// Action codes: 0 is an order or after-service list page, 5 is an order operation result,
		// 1001 is an after-service list page, and R.id.orderStatusCode is the status table.
		switch (action) {
		case 0:

			try {
				loadingDalog.dismiss();
				nodata.setVisibility(View.GONE);
				// Undoes the scroll listener's increment when a later page fails. For example, a
				// failed page 3 request sets page back to 2, so the next scroll asks for page 3
				// again.
				if (!(result instanceof JSONObject) && page > 1) {
					page--;
				}
				if (result != null && result instanceof JSONObject) {
					JSONObject json = (JSONObject) result;
					if (json != null) {
						// 判断是否为第一页
						if (json.getString("page") != null && "1".equals(json.getString("page"))) {
							pullToRefreshLayout.refreshFinish(0);
							buyorderIndexList.clear();
							buyorderIndexListtwo.clear();
							buyorderIndexListthree.clear();
							buyorderIndexListfive.clear();
							buyorderIndexListsix.clear();
							buyorderIndexListseven.clear();
							buyorderIndexListfour.clear();
							// Page 1 is the only place that reads countPage, so later pages keep
							// the total from the first reply.
							initPaging(json);
							JSONArray array = (JSONArray) json.get("viewList");
							// For flag 10, an after-service adapter replaces the order adapter on
							// the list view. afterserviceList keeps a copy that later pages append
							// to.
							if (flag == 10) {
								List<AfterserviceenrollBean> afterserviceenrollIndexList = AfterserviceenrollLogic.json2bean(array);
								afterserviceList = new ArrayList<AfterserviceenrollBean>(afterserviceenrollIndexList);
								AfterserviceenrollIndexAdapter afterserviceenrollindexadapter = new AfterserviceenrollIndexAdapter(context, afterserviceenrollIndexList);
								listView.setAdapter(afterserviceenrollindexadapter);
							}
							// Keys that are missing leave the bean's default values, because each
							// field is copied only when has() reports the key present.
							for (int i = 0; i < array.length(); i++) {
								JSONObject json2 = array.getJSONObject(i);
								BuyordersetBean bean = new BuyordersetBean();
								if (json2.has("buyOrderId")) {
									bean.buyOrderId = json2.getString("buyOrderId");
								}
								if (json2.has("buyOrderNums")) {
									bean.orderSn = json2.getString("buyOrderNums");
								}
								if (json2.has("buyOrderName")) {
									bean.buyOrderName = json2.getString("buyOrderName");
								}
								if (json2.has("userId")) {
									bean.userId = json2.getString("userId");
								}
								if (json2.has("userName")) {
									bean.userName = json2.getString("userName");
								}
								if (json2.has("orderedDtStr")) {
									bean.orderedDtStr = json2.getString("orderedDtStr");
								}
								if (json2.has("deliveryDtStr")) {
									bean.deliveryDtStr = json2.getString("deliveryDtStr");
								}
								if (json2.has("distributionDtStr")) {
									bean.distributionDtStr = json2.getString("distributionDtStr");
								}

								if (json2.has("payAllAmount")) {
									bean.payAllAmount = json2.getDouble("payAllAmount");
								}
								if (json2.has("orderStatusCode")) {
									bean.orderStatusCode = json2.getString("orderStatusCode");
								}
								if (json2.has("distributionId")) {
									bean.distributionId = json2.getString("distributionId");
								}
								if (json2.has("vBuyOrderGoodsEntity")) {
									JSONArray array2 = json2.getJSONArray("vBuyOrderGoodsEntity");
									bean.list = new ArrayList<BuyorderBean>();
									for (int j = 0; j < array2.length(); j++) {
										BuyorderBean bean2 = new BuyorderBean();
										JSONObject json3 = array2.getJSONObject(j);
										if (json3.has("productPrice")) {
											bean2.productPrice = json3.getDouble("productPrice");
										}
										if (json3.has("productName")) {
											bean2.productName = json3.getString("productName");
										}
										if (json3.has("afterService")) {
											// Any failure reading the nested enrollId, such as a
											// non-object value or a missing key, leaves an empty
											// id.
											try {
												JSONObject json4 = json3.getJSONObject("afterService");
												bean2.afterServiceenrollId = json4.getString("enrollId");
											} catch (Exception e) {
												bean2.afterServiceenrollId = "";
											}
										}
										if (json3.has("orderGoodsStatusCode")) {
											bean2.orderGoodsStatusCode = json3.getString("orderGoodsStatusCode");
										}
										if (json3.has("evaluateStateCode")) {
											bean2.evaluateStateCode = json3.getString("evaluateStateCode");
										}
										if (json3.has("productId")) {
											bean2.productId = json3.getString("productId");
										}
										if (json3.has("orderGoodsId")) {
											bean2.orderGoodsId = json3.getString("orderGoodsId");
										}
										if (json3.has("goodsNumber")) {
											bean2.goodsNumber = json3.getInt("goodsNumber");
										}
										if (json3.has("goodsPayAllAmount")) {
											bean2.goodsPayAllAmount = json3.getDouble("goodsPayAllAmount");
										}
										if (json3.has("imagePath")) {
											// Paths containing "http" are used as they are; others
											// are prefixed with the upload root, so "/a/b.jpg"
											// becomes the root followed by "/a/b.jpg".
											if (json3.getString("imagePath").contains("http")) {
												bean2.imagePath = json3.getString("imagePath");
											} else {
												bean2.imagePath = "https://www.campus-portal.example/res/uploadFiles" + json3.getString("imagePath");
											}

										}
										if (json3.has("remark")) {
											bean2.remark = json3.getString("remark");
										}
										bean.list.add(bean2);
									}
								}
								if (json2.has("addressId")) {
									bean.addressId = json2.getString("addressId");
								}
								if (json2.has("contactName")) {
									bean.contactName = json2.getString("contactName");
								}
								if (json2.has("contactPhoneNum")) {
									bean.contactPhoneNum = json2.getString("contactPhoneNum");
								}
								if (json2.has("contactAddressGps")) {
									bean.contactAddressGps = json2.getString("contactAddressGps");
								}
								// 按订单状态分类
								if (bean.orderStatusCode.equals("available") || bean.orderStatusCode.equals("topay")) {
									buyorderIndexListtwo.add(bean);
								} else if (bean.orderStatusCode.equals("paid")) {
									buyorderIndexListthree.add(bean);
								} else if (bean.orderStatusCode.equals("interflow")) {
									buyorderIndexListfour.add(bean);
								} else if (bean.orderStatusCode.equals("finish")) {
									buyorderIndexListfive.add(bean);
								} else if (bean.orderStatusCode.equals("cancel") || bean.orderStatusCode.equals("reject") || bean.orderStatusCode.equals("disable")) {
									buyorderIndexListsix.add(bean);
								} else if (bean.orderStatusCode.equals("editing")) {
									buyorderIndexListseven.add(bean);
								}

								// 全部订单
								buyorderIndexList.add(bean);

							}
							// adapter里面显示
							buyorderindexadapter.setListCode(listCode);
							// Shows the tab's empty state when its own list is empty; for flag 1
							// the shop link is also shown.
							switch (flag) {
							case 1:
								if (buyorderIndexList.size() <= 0) {
									nodata.setVisibility(View.VISIBLE);
									shoptext.setVisibility(View.VISIBLE);
								}
								break;
							case 2:
								if (buyorderIndexListtwo.size() <= 0) {
									nodata.setVisibility(View.VISIBLE);
								}
								break;
							case 3:
								if (buyorderIndexListthree.size() <= 0) {
									nodata.setVisibility(View.VISIBLE);
								}
								break;
							case 4:
								if (buyorderIndexListfour.size() <= 0) {
									nodata.setVisibility(View.VISIBLE);
								}
								break;
							case 5:
								if (buyorderIndexListfive.size() <= 0) {
									nodata.setVisibility(View.VISIBLE);
								}
								break;
							case 6:
								if (buyorderIndexListsix.size() <= 0) {
									nodata.setVisibility(View.VISIBLE);
								}
								break;
							case 7:
								if (buyorderIndexListseven.size() <= 0) {
									nodata.setVisibility(View.VISIBLE);
								}
								break;
							}
							buyorderindexadapter.notifyDataSetChanged();
							// Returns to the row recorded when scrolling last stopped, so a reload
							// keeps the reader's place.
							listView.setSelection(positionitem);
							// An empty all-orders list shows the empty state whatever the tab is.
							if (buyorderIndexList.size() == 0) {
								nodata.setVisibility(View.VISIBLE);
							}
						} else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
							// Later pages are appended without clearing and do not pass through
							// initPaging.
							pullToRefreshLayout.loadmoreFinish(0);
							JSONArray array = (JSONArray) json.get("viewList");
							for (int i = 0; i < array.length(); i++) {
								JSONObject json2 = array.getJSONObject(i);
								BuyordersetBean bean = new BuyordersetBean();
								if (json2.has("buyOrderId")) {
									bean.buyOrderId = json2.getString("buyOrderId");
								}
								if (json2.has("buyOrderNums")) {
									bean.orderSn = json2.getString("buyOrderNums");
								}
								if (json2.has("buyOrderName")) {
									bean.buyOrderName = json2.getString("buyOrderName");
								}
								if (json2.has("userId")) {
									bean.userId = json2.getString("userId");
								}
								if (json2.has("userName")) {
									bean.userName = json2.getString("userName");
								}
								if (json2.has("orderedDtStr")) {
									bean.orderedDtStr = json2.getString("orderedDtStr");
								}
								if (json2.has("deliveryDtStr")) {
									bean.deliveryDtStr = json2.getString("deliveryDtStr");
								}
								if (json2.has("distributionDtStr")) {
									bean.distributionDtStr = json2.getString("distributionDtStr");
								}

								if (json2.has("payAllAmount")) {
									bean.payAllAmount = json2.getDouble("payAllAmount");
								}
								if (json2.has("orderStatusCode")) {
									bean.orderStatusCode = json2.getString("orderStatusCode");
								}
								if (json2.has("distributionId")) {
									bean.distributionId = json2.getString("distributionId");
								}
								if (json2.has("vBuyOrderGoodsEntity")) {
									JSONArray array2 = json2.getJSONArray("vBuyOrderGoodsEntity");
									bean.list = new ArrayList<BuyorderBean>();
									for (int j = 0; j < array2.length(); j++) {
										BuyorderBean bean2 = new BuyorderBean();
										JSONObject json3 = array2.getJSONObject(j);
										if (json3.has("productPrice")) {
											bean2.productPrice = json3.getDouble("productPrice");
										}
										if (json3.has("productName")) {
											bean2.productName = json3.getString("productName");
										}
										if (json3.has("afterService")) {
											try {
												JSONObject json4 = json3.getJSONObject("afterService");
												bean2.afterServiceenrollId = json4.getString("enrollId");
											} catch (Exception e) {
												bean2.afterServiceenrollId = "";
											}
										}
										if (json3.has("orderGoodsStatusCode")) {
											bean2.orderGoodsStatusCode = json3.getString("orderGoodsStatusCode");
										}
										if (json3.has("evaluateStateCode")) {
											bean2.evaluateStateCode = json3.getString("evaluateStateCode");
										}
										if (json3.has("productId")) {
											bean2.productId = json3.getString("productId");
										}
										if (json3.has("orderGoodsId")) {
											bean2.orderGoodsId = json3.getString("orderGoodsId");
										}
										if (json3.has("goodsNumber")) {
											bean2.goodsNumber = json3.getInt("goodsNumber");
										}
										if (json3.has("goodsPayAllAmount")) {
											bean2.goodsPayAllAmount = json3.getDouble("goodsPayAllAmount");
										}
										if (json3.has("imagePath")) {
											if (json3.getString("imagePath").contains("http")) {
												bean2.imagePath = json3.getString("imagePath");
											} else {
												bean2.imagePath = "https://www.campus-portal.example/res/uploadFiles" + json3.getString("imagePath");
											}

										}
										if (json3.has("remark")) {
											bean2.remark = json3.getString("remark");
										}
										bean.list.add(bean2);
									}
								}
								if (json2.has("addressId")) {
									bean.addressId = json2.getString("addressId");
								}
								if (json2.has("contactName")) {
									bean.contactName = json2.getString("contactName");
								}
								if (json2.has("contactPhoneNum")) {
									bean.contactPhoneNum = json2.getString("contactPhoneNum");
								}
								if (json2.has("contactAddressGps")) {
									bean.contactAddressGps = json2.getString("contactAddressGps");
								}
								// 按订单状态分类
								if (bean.orderStatusCode.equals("available") || bean.orderStatusCode.equals("topay")) {
									buyorderIndexListtwo.add(bean);
								} else if (bean.orderStatusCode.equals("paid")) {
									buyorderIndexListthree.add(bean);
								} else if (bean.orderStatusCode.equals("interflow")) {
									buyorderIndexListfour.add(bean);
								} else if (bean.orderStatusCode.equals("finish")) {
									buyorderIndexListfive.add(bean);
								} else if (bean.orderStatusCode.equals("cancel") || bean.orderStatusCode.equals("reject") || bean.orderStatusCode.equals("disable")) {
									buyorderIndexListsix.add(bean);
								} else if (bean.orderStatusCode.equals("editing")) {
									buyorderIndexListseven.add(bean);
								}

								// 上拉加载显示的数据
								buyorderIndexList.add(bean);
							}
							buyorderindexadapter.setListCode(listCode);
							buyorderindexadapter.notifyDataSetChanged();
							if (flag == 10) {
								// Flag 10 appends the new after-service records and rebinds an
								// adapter over the full accumulated list.
								afterserviceList.addAll(AfterserviceenrollLogic.json2bean(array));
								listView.setAdapter(new AfterserviceenrollIndexAdapter(context, afterserviceList));
							}
							// Scrolls to the first row of the page just appended. page was already
							// advanced by the scroll listener, and later pages do not pass through
							// initPaging. For example, page 2 with pageSize 10 selects position
							// 10.
							listView.setSelection((page - 1) * pageSize);
						} else {
							page--;
						}
					}
				} else if (buyorderindexadapter.getCount() == 0) {
					// Failure with nothing on screen shows the empty state, and tapping it
					// retries. A String result keeps the layout's own texts; any other non-JSON
					// result shows the failure texts.
					nodata.setVisibility(View.VISIBLE);
					image_nodata.setImageResource(com.solreza.dev.R.drawable.decorationorder_nodata);
					// 当数据加载失败时
					if (!(result instanceof String)) {
						text_nodata.setText("数据加载失败，请点击刷新");
						text2_nodata.setText("刷新无效请重启应用");
					}
					nodata.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							refresh();
						}
					});
				} else {
					// Failure with rows already shown keeps them and only shows a toast.
					U.Toast(getActivity(), "数据加载失败");
				}
				// Both indicators are stopped on every path that reaches here. A JSONException
				// thrown earlier skips these calls and only prints the trace.
				pullToRefreshLayout.loadmoreFinish(0);
				pullToRefreshLayout.refreshFinish(0);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 5:
			try {
				loadingDalog.dismiss();
				if (result != null && result instanceof JSONObject) {
					JSONObject json = (JSONObject) result;
					if (json != null) {
						// Success is AICODE 1 inside resultMap; any other value counts as a failed
						// operation.
						JSONObject json2 = json.getJSONObject("resultMap");
						int AICODE = json2.getInt("AICODE");
						if (AICODE == 1) {
							U.Toast(context, "操作成功");
							Intent intent = new Intent();
							intent.setAction("com.example.buyorderfragment");
							// Tells other tabs to reload, with flag + 1 as the position, so flag 5
							// sends 6. This tab then reloads its own list.
							intent.putExtra("position", flag + 1);
							context.sendBroadcast(intent);
							refresh();
						} else {
							U.Toast(context, "操作失败");
						}

					}
				} else {
					U.Toast(context, "操作失败");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1001:
			try {
				loadingDalog.dismiss();
				layout_nodata.setVisibility(View.GONE);
				if (result != null && result instanceof JSONObject) {
					JSONObject json = (JSONObject) result;
					if (json != null) {
						// 判断是否为第一页
						if (json.getString("page") != null && "1".equals(json.getString("page"))) {
							pullToRefreshLayout.refreshFinish(0);
							// After-service page 1: clears the flag-10 list, updates paging and
							// binds a fresh adapter. The layout_nodata view is shown when the
							// reply holds no records.
							buyorderIndexListten.clear();
							initPaging(json);
							JSONArray array = (JSONArray) json.get("viewList");

							// 配置adapter
							List<AfterserviceenrollBean> afterserviceenrollIndexList = AfterserviceenrollLogic.json2bean(array);
							AfterserviceenrollIndexAdapter afterserviceenrollindexadapter = new AfterserviceenrollIndexAdapter(context, afterserviceenrollIndexList);
							listView.setAdapter(afterserviceenrollindexadapter);
							if (afterserviceenrollIndexList.size() == 0) {
								layout_nodata.setVisibility(View.VISIBLE);
							}
						} else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
							pullToRefreshLayout.loadmoreFinish(0);
							JSONArray array = (JSONArray) json.get("viewList");

							// An empty later page lowers page so the same page can be asked for
							// again.
							if (array != null && array.length() > 0) {
								AfterserviceenrollLogic.json2bean(array);
							} else {
								page--;
							}
						}
					}
				} else if (result != null && result instanceof String) {
					nodata.setVisibility(View.VISIBLE);
					image_nodata.setImageResource(com.solreza.dev.R.drawable.decorationorder_nodata);
					// 当数据加载失败时
					if (!(result instanceof String)) {
						text_nodata.setText("数据加载失败，请点击刷新");
						text2_nodata.setText("刷新无效请重启应用");
					}
					nodata.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							refresh();
						}
					});
				}
				pullToRefreshLayout.loadmoreFinish(0);
				pullToRefreshLayout.refreshFinish(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.orderStatusCode:
			try {
				JSONObject jsonorderStatusCode = (JSONObject) result;
				JSONArray arrayorderStatusCode = jsonorderStatusCode.getJSONArray("viewList");
				// The table is replaced only by a non-empty reply, so an empty reply keeps the
				// codes loaded earlier.
				if (arrayorderStatusCode != null && arrayorderStatusCode.length() > 0) {
					listCode = JsonTools.arrayToLsit(arrayorderStatusCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Returning true marks the long press as handled, so it does not also fire the item click.
		return true;
	}

	/**
	 * 操作确认对话框
	 */
	public void isDeleteDialog(final BuyordersetBean bean, final int fla) {
		PublicDialog dialog = new PublicDialog(context);
		dialog.setTitle(com.bottom.frame.R.string.system_tips);
		switch (fla) {
		case 1:
			dialog.setContent("确认支付？");
			break;
		case 2:
			dialog.setContent("确认收货？");
			break;
		case 3:
			dialog.setContent("确认取消？");
			break;
		case 4:
			dialog.setContent("确认删除？");
			break;
		case 5:
			dialog.setContent("确认提交？");
			break;
		}
		dialog.setLeftButton(com.bottom.frame.R.string.system_cancel);
		dialog.setRightButton(com.bottom.frame.R.string.system_confirm);
		dialog.setLeftButtonVisible(true);
		dialog.setRightButtonVisible(true);

		dialog.setRightButtonClick(new PublicDialog.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A fresh form per confirmation, so values from an earlier operation never carry
				// over.
				formMap4 = new HashMap<String, String>();
				switch (fla) {
				case 1:
					// 待支付
					formMap4.put("mAction", "topay");
					formMap4.put("buyOrderId", bean.buyOrderId);
					JsonTools.getJsonAll(BuyorderIndexFragment.this, BuyorderSettingBean.url, formMap4, 5);
					break;
				case 2:
					// 收货
					formMap4.put("mAction", "received");
					formMap4.put("buyOrderId", bean.buyOrderId);
					JsonTools.getJsonAll(BuyorderIndexFragment.this, BuyorderSettingBean.url, formMap4, 5);
					break;
				case 3:
					// 取消
					formMap4.put("mAction", "cancel");
					formMap4.put("buyOrderId", bean.buyOrderId);
					JsonTools.getJsonAll(BuyorderIndexFragment.this, BuyorderSettingBean.url, formMap4, 5);
					break;
				case 4:
					// 删除
					formMap4.put("mAction", "del");
					// Delete sends the order id as deleteSelection rather than buyOrderId.
					formMap4.put("deleteSelection", bean.buyOrderId);
					JsonTools.getJsonAll(BuyorderIndexFragment.this, BuyorderSettingBean.url, formMap4, 5);
					break;
				case 5:
					// 提交
					formMap4.put("mAction", "submit");
					formMap4.put("buyOrderId", bean.buyOrderId);
					// Submit sends an empty replyContent.
					formMap4.put("replyContent", "");
					JsonTools.getJsonAll(BuyorderIndexFragment.this, BuyorderSettingBean.url, formMap4, 5);

					break;
				}
			}

		});

		// The cancel button's listener adds no action of its own.
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		dialog.showDialog();
	}

	/**
	 * Reloads page 1 whenever the action registered in initView is broadcast.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			refresh();
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refresh();
	}

	/**
	 * Pull-up only ends the loading indicator; paging is driven by the scroll listener instead.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		pullToRefreshLayout.loadmoreFinish(0);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters with the same context used in initView, matching that view's single
		// registration.
		context.unregisterReceiver(mbr);
	}
}
