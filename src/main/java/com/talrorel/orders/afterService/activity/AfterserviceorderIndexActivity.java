/*
 * Shows the after-service orders for the current userID as a paged list with pull-to-refresh.
 * Tapping a row opens the detail screen, and the right title button opens the add screen. On
 * creation it sends two code-list requests and then calls refresh(), which asks for page 1. Every
 * reply comes back through logicFinish, keyed by the request code given to JsonTools: 0 for list
 * pages, and R.id.orderStatusCode or 66 for code lists. Paging state lives in page, countPage and
 * action: the scroll listener raises page and requests the next one, while a first-page reply
 * resets the lists and reads countPage through initPaging. Search fields from the "formMap" extra
 * are added to every list request.
 */
package com.talrorel.orders.afterService.activity;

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
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.orders.afterService.bean.AfterserviceorderBean;
import com.talrorel.orders.afterService.bean.AfterserviceorderSettingBean;
import com.talrorel.orders.afterService.logic.AfterserviceorderLogic;
import com.talrorel.orders.afterService.logic.adapter.AfterserviceorderIndexAdapter;
import com.talrorel.orders.buyorder.bean.BuyorderBean;
import com.talrorel.orders.buyorder.bean.BuyordersetBean;
import com.palmla.university.student.R;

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
 * Acts as its own JSON callback, item click and long-click listener, view click listener and
 * pull-to-refresh listener, so all network replies and user actions meet in this one object.
 */
public class AfterserviceorderIndexActivity extends BaseActivity implements ICallBack, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener {
    private Context context;
    /**
     * Total page count from the last first-page reply. It stays 0 until one arrives, so before
     * then the scroll listener sends nothing (1 < 0 is false).
     */
    private int countPage = 0;
    /**
     * 1-based number of the last page requested. It is raised before a next-page request and
     * lowered again when that page comes back empty or as an error string.
     */
    private int page = 1;
    /**
     * Rows per page, sent as "pageSize" in every list request.
     */
    private int pageSize = 10;
    /**
     * The window's decor view, set in onCreate before initView, which finds all its views through
     * it.
     */
    public View fragmentView;
    private ListView listView;
    private AfterserviceorderIndexAdapter afterserviceorderindexadapter;
    /**
     * Rows handed to the adapter. Each first-page reply replaces it with a new list, and later
     * pages are appended to it.
     */
    private List<AfterserviceorderBean> afterserviceorderIndexList;
    /**
     * Rebuilt as BuyordersetBean objects from each first-page reply; later pages are not added to
     * it.
     */
    private List<BuyordersetBean> buyorderIndexList; // 列表适配器显示的订单数据
    private PullToRefreshLayout pullToRefreshLayout;//下拉加载刷新控件
    /**
     * Set to "viewList" by refresh(). The scroll listener sends it as mAction, so next-page
     * requests match the query that started the list.
     */
    private String action; // 加载更多时使用的接口动作
    /**
     * Filled by the orderStatus code reply and handed to the adapter on every list update, and at
     * once when the code reply arrives after the order list.
     */
    private List<Map<String, String>> listCode = null;// code列表
    /**
     * The search's fields (the "formMap" extra), copied into every list request after the fixed
     * fields. Null when the screen is opened without a search.
     */
    private Map<String, String> intentMap = null;
    /**
     * Order matters here: the layout, the net-state bar and fragmentView must exist before
     * initView looks up views and starts the first requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.afterserviceorder_index);
        fragmentView = getWindow().getDecorView();// 布局根视图
        super.onInitNetStateView((LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top), (RelativeLayout) findViewById(com.bottom.frame.R.id.public_layout_top));
        initView();
    }

    /**
     * Starts the two code-list requests, wires the list, adapter and listeners, and reads the
     * search extra before calling refresh(), so even page 1 carries the search fields.
     */
    private void initView() {
        //通过codeid  来查询订单状态  orderStatus
        String urlorderStatusCode = "https://www.campus-shop.example"
                + "/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=orderStatus";
        // The reply returns to logicFinish under the code in the last argument, and its entries
        // are stored in listCode for the adapter.
        JsonTools.getJson24H(this, urlorderStatusCode, null,
                R.id.orderStatusCode);
        //通过codeid  来查询服务类型   serviceType
        String urlserviceTypeCode = "https://www.campus-shop.example"
                + "/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=serviceType";
        // The service-type reply returns to logicFinish as action 66.
        JsonTools.getJson24H(this, urlserviceTypeCode, null,
                66);

        buyorderIndexList = new ArrayList<BuyordersetBean>();
        listView = (ListView) fragmentView.findViewById(R.id.afterserviceorder_index_listview);
        pullToRefreshLayout = (PullToRefreshLayout) fragmentView.findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        afterserviceorderIndexList = new ArrayList<AfterserviceorderBean>();
        // The adapter starts with this empty list; first-page replies later hand it a new one
        // through setAfterserviceorderIndexList.
        afterserviceorderindexadapter = new AfterserviceorderIndexAdapter(context, afterserviceorderIndexList);
        listView.setAdapter(afterserviceorderindexadapter);
        // Tapping the no-data view retries the query, because onClick calls refresh() for it.
        fragmentView.findViewById(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        F.id(com.bottom.frame.R.id.public_btn_right).clicked(this).text("新增").visible();
        if (getIntent().hasExtra("formMap")) {
            // Unchecked cast: the extra is read as a serializable Map of search field names to
            // values.
            intentMap = (Map<String, String>) getIntent().getSerializableExtra("formMap");
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() { // 滑动的时候加载更多

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // scrollState 0 is SCROLL_STATE_IDLE, so a next page is asked for only
                        // once scrolling stops with the last row visible, not on every scroll
                        // event.
                        if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1) { // 滚动到底部
                            // Example: with countPage 3, bottom scrolls request pages 2 and 3.
                            // After that, page < countPage fails and nothing more is sent.
                            if (page < countPage) {
                                page++;
                                // Built like refresh()'s request but with the raised page and the
                                // stored action. The search fields are copied last, so they
                                // override the fixed ones.
                                Map<String, String> formMap = new HashMap<String, String>();
                                formMap.put("spage", page + "");
                                formMap.put("pageSize", pageSize + "");
                                formMap.put("mAction", action);
                                formMap.put("orderStatusCode", "finish");
                                formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
                                if (intentMap != null) {
                                    Set<String> set = intentMap.keySet();
                                    Iterator<String> iter = set.iterator();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        formMap.put(key, intentMap.get(key));
                                    }
                                }
                                // This reply also comes back as action 0; logicFinish tells it
                                // apart from a first page by its "page" field.
                                JsonTools.getJsonInfo(AfterserviceorderIndexActivity.this, AfterserviceorderSettingBean.url, formMap, 0);
                            }
                        }
                    }

                }
        );

        refresh();

    }

    /**
     * Reads the paging fields of a list reply. org.json's getString throws JSONException when a
     * key is missing, and that exception reaches logicFinish's catch. Only countPage is kept, and
     * with one page or fewer, load-more is stopped at once.
     */
    public void initPaging(JSONObject json) throws JSONException {
        String pageSizeString = json.getString("pageSize");// 每页大小
        String countPageString = json.getString("countPage");// 总页数
        String pageString = json.getString("page");
        if (pageSizeString != null && countPageString != null && pageString != null) {
            countPage = Integer.parseInt(countPageString);
            if (countPage <= 1) {
                pullToRefreshLayout.stopLoadMore();
            }
        }
    }

    /**
     * 查询数据
     */
    public void refresh() {
        // Resetting action and page here makes later scroll requests continue from page 1 of this
        // query.
        action = "viewList";
        page = 1;
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("spage", page + "");
        formMap.put("pageSize", pageSize + "");
        formMap.put("mAction", "viewList");
        // Only orders with status code "finish" are requested, unless the search asks for another.
        formMap.put("orderStatusCode", "finish");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        if (intentMap != null) {
            // putAll runs after the fixed fields, so any search key, including spage or userId,
            // replaces the value set above.
            formMap.putAll(intentMap);
        }
        // Request code 0 routes the reply to the list branch of logicFinish.
        JsonTools.getJsonInfo(this, AfterserviceorderSettingBean.url, formMap, 0);
    }

    @Override
    public void onClick(View v) {
        // Handles the no-data view (retry), the back button and the add button; other view ids are
        // ignored.
        switch (v.getId()) {
            case com.tencent.qcloud.xiaozhibo.R.id.layout_no_data:
                refresh();
                break;
            case com.bottom.frame.R.id.public_btn_left://返回按钮点击事件
                finish();
                break;
            case com.bottom.frame.R.id.public_btn_right://新增按钮点击事件
                Intent intent=new Intent();
                intent.setClass(context,AfterserviceorderAddActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void logicFinish(Object result, int action) {
        switch (action) {
            case 0:
                try {
                    // Hidden first, so it shows again only when this reply gives an empty first
                    // page or an error string.
                    fragmentView.findViewById(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).setVisibility(View.GONE);// 先隐藏空数据提示
                    if (result != null && result instanceof JSONObject) {
                        final JSONObject json = (JSONObject) result;
                        if (json != null) {
                            // The reply's "page" value, compared as text, decides between
                            // replacing the list (page "1") and appending to it.
                            if (json.getString("page") != null && "1".equals(json.getString("page"))) {
                                pullToRefreshLayout.refreshFinish(0);

                                // Both lists are cleared before parsing, so a refresh never keeps
                                // rows from an earlier query.
                                afterserviceorderIndexList.clear();
                                buyorderIndexList.clear();
                                // Paging is read before the rows. A reply missing a paging field
                                // therefore aborts here, before any new rows are built.
                                initPaging(json);
                                JSONArray array = (JSONArray) json.get("viewList");
                                for(int i=0;i<array.length();i++){
                                    JSONObject jsonObject = array.getJSONObject(i);

                                    // Each viewList entry becomes one BuyordersetBean. Every field
                                    // is read only after has(), so absent keys leave the bean's
                                    // defaults.
                                    BuyordersetBean buyordersetBean = new BuyordersetBean();
                                    if (jsonObject.has("buyOrderId")) {
                                        buyordersetBean.buyOrderId = jsonObject.getString("buyOrderId");
                                    }
                                    if (jsonObject.has("buyOrderNums")) {
                                        // The reply's buyOrderNums value is stored as orderSn.
                                        buyordersetBean.orderSn = jsonObject.getString("buyOrderNums");
                                    }
                                    if (jsonObject.has("buyOrderName")) {
                                        buyordersetBean.buyOrderName = jsonObject.getString("buyOrderName");
                                    }
                                    if (jsonObject.has("userId")) {
                                        buyordersetBean.userId = jsonObject.getString("userId");
                                    }
                                    if (jsonObject.has("userName")) {
                                        buyordersetBean.userName = jsonObject.getString("userName");
                                    }
                                    if (jsonObject.has("orderedDtStr")) {
                                        buyordersetBean.orderedDtStr = jsonObject.getString("orderedDtStr");
                                    }
                                    if (jsonObject.has("deliveryDtStr")) {
                                        buyordersetBean.deliveryDtStr = jsonObject.getString("deliveryDtStr");
                                    }
                                    if (jsonObject.has("distributionDtStr")) {
                                        buyordersetBean.distributionDtStr = jsonObject.getString("distributionDtStr");
                                    }
                                    if (jsonObject.has("payAllAmount")) {
                                        buyordersetBean.payAllAmount = jsonObject.getDouble("payAllAmount");
                                    }
                                    if (jsonObject.has("orderStatusCode")) {
                                        buyordersetBean.orderStatusCode = jsonObject.getString("orderStatusCode");
                                    }
                                    if (jsonObject.has("distributionId")) {
                                        buyordersetBean.distributionId = jsonObject.getString("distributionId");
                                    }

                                    // Goods lines get a new list only when the key is present;
                                    // otherwise the bean's list keeps its default.
                                    if (jsonObject.has("vBuyOrderGoodsEntity")) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("vBuyOrderGoodsEntity");
                                        buyordersetBean.list = new ArrayList<BuyorderBean>();
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            BuyorderBean buyorderBean = new BuyorderBean();

                                            JSONObject goodsobj = jsonArray.getJSONObject(j);

                                            if (goodsobj.has("productPrice")) {
                                                buyorderBean.productPrice = goodsobj.getDouble("productPrice");
                                            }
                                            if (goodsobj.has("productName")) {
                                                buyorderBean.productName = goodsobj.getString("productName");
                                            }
                                            //查询订单商品状态和评价状态。
                                            if (goodsobj.has("orderGoodsStatusCode")) {
                                                buyorderBean.orderGoodsStatusCode = goodsobj.getString("orderGoodsStatusCode");
                                            }
                                            if (goodsobj.has("evaluateStateCode")) {
                                                buyorderBean.evaluateStateCode = goodsobj.getString("evaluateStateCode");
                                            }
                                            //查询商品id
                                            if (goodsobj.has("productId")) {
                                                buyorderBean.productId = goodsobj.getString("productId");
                                            }
                                            //查询订单商品id。
                                            if (goodsobj.has("orderGoodsId")) {
                                                buyorderBean.orderGoodsId = goodsobj.getString("orderGoodsId");
                                            }
                                            if (goodsobj.has("goodsNumber")) {
                                                buyorderBean.goodsNumber = goodsobj.getInt("goodsNumber");
                                            }
                                            if (goodsobj.has("goodsPayAllAmount")) {
                                                buyorderBean.goodsPayAllAmount = goodsobj.getDouble("goodsPayAllAmount");
                                            }
                                            if (goodsobj.has("imagePath")) {
                                                // A path containing "http" is kept as it is. Any
                                                // other path is appended to the site's upload-files
                                                // base; for example, "/a.jpg" becomes that base
                                                // followed by "/a.jpg".
                                                if (goodsobj.getString("imagePath").contains("http")) {
                                                    buyorderBean.imagePath = goodsobj.getString("imagePath");
                                                } else {
                                                    buyorderBean.imagePath = "https://www.campus-shop.example/files/uploadFiles" + goodsobj.getString("imagePath");
                                                }
                                            }
                                            if(goodsobj.has("remark")){
                                                buyorderBean.remark=goodsobj.getString("remark");
                                            }
                                            buyordersetBean.list.add(buyorderBean);
                                        }
                                    }
                                    if (jsonObject.has("addressId")) {
                                        buyordersetBean.addressId = jsonObject.getString("addressId");
                                    }
                                    if (jsonObject.has("contactName")) {
                                        buyordersetBean.contactName = jsonObject.getString("contactName");
                                    }
                                    if (jsonObject.has("contactPhoneNum")) {
                                        buyordersetBean.contactPhoneNum = jsonObject.getString("contactPhoneNum");
                                    }
                                    if (jsonObject.has("contactAddressGps")) {
                                        buyordersetBean.contactAddressGps = jsonObject.getString("contactAddressGps");
                                    }
                                    buyorderIndexList.add(buyordersetBean);
                                }


                                // The displayed rows come from AfterserviceorderLogic.json2bean on
                                // the same array, not from the beans built above. The field now
                                // points to the list json2bean returns.
                                afterserviceorderIndexList = AfterserviceorderLogic.json2bean(array);
                                // listCode is passed here in case the code reply came first; if it
                                // comes later, the orderStatusCode branch hands it over then.
                                afterserviceorderindexadapter.setListCode(listCode);
                                afterserviceorderindexadapter.setAfterserviceorderIndexList(afterserviceorderIndexList);
                                afterserviceorderindexadapter.notifyDataSetChanged();
                                // An empty first page shows the no-data view, and tapping that
                                // view calls refresh().
                                if (afterserviceorderIndexList.size() == 0) {// 没有结果，显示空
                                    fragmentView.findViewById(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).setVisibility(View.VISIBLE);
                                }
                            } else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {// 不是第一页的时候
                                pullToRefreshLayout.loadmoreFinish(0);
                                JSONArray array = (JSONArray) json.get("viewList");
                                if (array != null && array.length() > 0) {
                                    List<AfterserviceorderBean> listBean = AfterserviceorderLogic.json2bean(array);
                                    for (int i = 0; i < listBean.size(); i++) {
                                        afterserviceorderIndexList.add(listBean.get(i));
                                    }
                                    afterserviceorderindexadapter.setListCode(listCode);
                                    afterserviceorderindexadapter.notifyDataSetChanged();
                                } else {
                                    // An empty next page undoes the scroll listener's increment,
                                    // so the next bottom scroll asks for the same page again.
                                    page--;
                                }
                            }
                        }
                    } else if (result != null && result instanceof String) {
                        // A String result is taken as a failed request: a raised page is rolled
                        // back (for example 2 back to 1), and the no-data view is shown.
                        if (page > 1) {
                            page--;
                        }
                        fragmentView.findViewById(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).setVisibility(View.VISIBLE);
                    }
                    // Both indicators are stopped after every list reply, whichever of refresh or
                    // load-more was running.
                    pullToRefreshLayout.loadmoreFinish(0);
                    pullToRefreshLayout.refreshFinish(0);
                } catch (JSONException e) {
                    // A malformed reply is only logged and the indicators stopped; page is not
                    // rolled back on this path.
                    e.printStackTrace();
                    pullToRefreshLayout.loadmoreFinish(0);
                    pullToRefreshLayout.refreshFinish(0);
                }
                break;
            case R.id.orderStatusCode://通过codeId 查询所有订单状态
                try {
                    JSONObject json = (JSONObject) result;
                    JSONArray array = json.getJSONArray("viewList");
                    if (array != null && array.length() > 0) {
                        // Each code entry becomes a map. An empty array leaves listCode as it was,
                        // and a missing one throws into the catch.
                        listCode = JsonTools.arrayToLsit(array);
                        // The null check covers a reply that arrives before initView has created
                        // the adapter, which happens after the code requests are sent.
                        if (afterserviceorderindexadapter != null) {
                            afterserviceorderindexadapter.setListCode(listCode);
                            afterserviceorderindexadapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 66://通过codeId 查询服务类型
                try {
                    JSONObject json = (JSONObject) result;
                    JSONArray array = json.getJSONArray("viewList");

                    if (array != null && array.length() > 0) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Returning true consumes the long press, so onItemClick does not also fire for it.
     */
    @Override
    public boolean onItemLongClick(final AdapterView<?> arg0, final View arg1, final int arg2, long arg3) {
        RelativeLayout rl = (RelativeLayout) arg1.findViewById(com.example.bssframe.R.id.layout_item);
        final AfterserviceorderBean data = (AfterserviceorderBean) rl.getTag();

        return true;
    }

    @Override
    public void onItemClick(final AdapterView<?> arg0, final View arg1, final int arg2, long arg3) {
        // The row's layout_item view carries its AfterserviceorderBean as its tag. That bean's
        // serviceId is passed as the "serviceId" extra, which AfterserviceorderQueryActivity reads
        // first.
        RelativeLayout rl = (RelativeLayout) arg1.findViewById(com.example.bssframe.R.id.layout_item);
        Intent intent = new Intent();
        intent.setClass(context, AfterserviceorderQueryActivity.class);
        intent.putExtra("serviceId", ((AfterserviceorderBean) rl.getTag()).serviceId);
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-down always reloads from page 1.
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-up paging is not done here: the indicator is closed at once, and next pages come
        // from the list's scroll listener.
        pullToRefreshLayout.loadmoreFinish(0);
    }
}
