/*
 * Shows a paged, pull-to-refresh list of the user's invoice mailing addresses and lets the user
 * open, delete or add one. Each list page is requested from AasubjectaddressSettingBean.url
 * through JsonTools.getJsonInfo, and logicFinish sorts the replies by request code: 0 for list
 * pages, 1 for deletes. The fields page and countPage are shared by refresh, the scroll listener
 * and logicFinish: refresh resets page to 1, the scroll listener advances it only while it is
 * below countPage, and a page-1 reply replaces the list and resets countPage. An ACTION broadcast
 * and a FLAG value of 999 seen in onResume both call refresh.
 */
package com.talrorel.orders.userAddress.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.ui.PullableListView;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.NetworkType;
import com.talrorel.orders.userAddress.bean.AasubjectaddressBean;
import com.talrorel.orders.userAddress.bean.AasubjectaddressSettingBean;
import com.talrorel.orders.userAddress.logic.AasubjectaddressLogic;
import com.talrorel.orders.userAddress.logic.adapter.AasubjectaddressIndexAdapter;
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.ui.U;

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
 * @ClassName: AasubjectaddressIndexActivity
 * @Description: 发票寄送地址
 */
public class AasubjectaddressIndexActivity extends BaseActivity implements
        ICallBack, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener {
    /**
     * Read in onResume: when it equals 999 the list is reloaded once and the value is set to 1000,
     * so 999 asks for exactly one reload on the next resume.
     */
    public static int FLAG;
    private Context context;
    private PullableListView listView;
    /**
     * countPage is the total page count from the last page-1 reply and stays 0 until then, so no
     * scroll can load more before it arrives. page is the last page requested, and pageSize is
     * sent as the pageSize parameter.
     */
    private int countPage = 0, page = 1, pageSize = 10;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Replaced by a new list on every page-1 reply, so the adapter has to be handed the current
     * instance through setAasubjectaddressIndexList before each notify.
     */
    private List<AasubjectaddressBean> aasubjectaddressIndexList;
    private AasubjectaddressIndexAdapter aasubjectaddressindexadapter;
    private List<Map<String, String>> listCode = null;
    private PublicDialog dialog = null;
    /**
     * mAction sent for scroll-loaded pages; refresh sets it to "viewList" during onCreate, before
     * any scroll can happen.
     */
    private String action;
    /**
     * Extra request parameters from the "formMap" intent extra. They are copied after the fixed
     * keys, so a duplicate key such as pageSize overrides the default value.
     */
    private Map<String, String> intentMap = null;
    private LoadingDalog loadingDalog;
    private Button addAdress_btn;
    /**
     * Same string as the query screen's ACTION, so its delete and set-default results reload this
     * list.
     */
    private static final String ACTION = "com.refreshListViewData.action";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.aasubjectaddress_index);
        super.onInitNetStateView(
                (LinearLayout) findViewById(R.id.net_status_bar_top),
                (RelativeLayout) findViewById(R.id.public_layout_top));
        // Hidden at start; onResume shows it again only when NetworkType reports a connection.
        super.hide(findViewById(R.id.addAdress_btn));
        initView();
        //注册广播
        myAddressReceiver = new MyAddressReceiver();
        IntentFilter myAddressIntentFilter = new IntentFilter();
        myAddressIntentFilter.addAction(AasubjectaddressIndexActivity.ACTION);
        // Registered here and unregistered in onDestroy, so the list reloads on ACTION for the
        // activity's whole life, including while another screen is on top.
        registerReceiver(myAddressReceiver, myAddressIntentFilter);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 加载中框
        loadingDalog = new LoadingDalog(this);
        // Shown before the first request; only logicFinish case 0 dismisses it.
        loadingDalog.show();
        // 实例化界面
        listView = (PullableListView) findViewById(R.id.aasubjectaddress_index_listview);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        aasubjectaddressIndexList = new ArrayList<AasubjectaddressBean>();
        // The adapter starts out wrapping the same list instance that this activity fills.
        aasubjectaddressindexadapter = new AasubjectaddressIndexAdapter(context, aasubjectaddressIndexList);
        F.id(R.id.public_btn_left).clicked(this);
        F.id(R.id.public_title_name).text("管理发票邮寄地址");
        F.id(R.id.layout_no_data).clicked(this);
        addAdress_btn = (Button) findViewById(R.id.addAdress_btn);
        addAdress_btn.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setAdapter(aasubjectaddressindexadapter);
        //分页功能
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A further page is fetched only when scrolling stops with the last row visible.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // Example: with countPage 3 and page 1, scrolls request page 2 and then
                        // page 3; after that the "no more data" label is shown.
                        if (page < countPage) {
                            // page is advanced before the reply arrives; if that page comes back
                            // empty, logicFinish decrements it again.
                            page = page + 1;
                            Map<String, String> formMap = new HashMap<String, String>();
                            formMap.put("spage", page + "");
                            formMap.put("pageSize", pageSize + "");
                            formMap.put("mAction", action);
                            formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
                            if (intentMap != null) {
                                Set<String> set = intentMap.keySet();
                                Iterator<String> i = set.iterator();
                                while (i.hasNext()) {
                                    String key = i.next();
                                    formMap.put(key, intentMap.get(key));
                                }
                            }
                            // Uses request code 0 like refresh; logicFinish tells them apart by
                            // the "page" value in the reply rather than by the code.
                            JsonTools.getJsonInfo(AasubjectaddressIndexActivity.this, AasubjectaddressSettingBean.url, formMap, 0);
                        } else {
                            F.id(R.id.load_tv).text("已没有更多数据");
                            F.id(R.id.load_tv).visibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        // Read before refresh so that the very first request already carries the extra parameters.
        Intent intent = getIntent();
        if (intent.hasExtra("formMap")) {
            intentMap = (Map<String, String>) intent.getSerializableExtra("formMap");
        }
        refresh();
    }

    /**
     * @param jsonObject
     * @throws JSONException
     * @Title: initPaging
     * @Description: 初始化分页功能
     */
    public void initPaging(JSONObject jsonObject) throws JSONException {
        // org.json's getString throws JSONException when a key is missing, and logicFinish's catch
        // absorbs that.
        String pageSize_json = jsonObject.getString("pageSize");
        String countPage_json = jsonObject.getString("countPage");
        String page_json = jsonObject.getString("page");
        if (pageSize_json != null && countPage_json != null && page_json != null) {
            countPage = Integer.parseInt(countPage_json);
            // With one page or none, pull-up loading is stopped on the layout.
            if (countPage <= 1) {
                pullToRefreshLayout.stopLoadMore();
            }
        }
    }

    /**
     * @Title: refresh
     * @Description: 刷新页面
     */
    public void refresh() {
        // Resets paging state so the reply arrives as page "1" and replaces the list instead of
        // appending to it.
        action = "viewList";
        page = 1;
        Map<String, String> formMap = new HashMap<>();
        formMap.put("spage", page + "");
        formMap.put("pageSize", pageSize + "");
        formMap.put("mAction", "viewList");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        if (intentMap != null) {
            Set<String> set = intentMap.keySet();
            Iterator<String> i = set.iterator();
            while (i.hasNext()) {
                String key = i.next();
                formMap.put(key, intentMap.get(key));
            }
        }
        // Runs asynchronously; the result comes back through logicFinish with action 0.
        JsonTools.getJsonInfo(AasubjectaddressIndexActivity.this, AasubjectaddressSettingBean.url, formMap, 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_btn_left:
                finish();
                break;
            case R.id.layout_no_data:
                // Tapping the no-data layout retries the first page.
                refresh();
                break;
            case R.id.addAdress_btn:
                Intent intent = new Intent();
                intent.setClass(this, AasubjectaddressAddActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // 广播接收器
    private AasubjectaddressIndexActivity.MyAddressReceiver myAddressReceiver;

    @Override
    public void logicFinish(Object result, int action) {
        // Request code passed to getJsonInfo: 0 is a list page, 1 is a delete.
        switch (action) {
            case 0:
                // 获取数据
                try {
                    // The list is made visible before the reply is examined; a String result hides
                    // it again below.
                    loadingDalog.dismiss();
                    F.id(R.id.layout_no_data).visibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (result != null && result instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) result;
                        if (jsonObject != null) {
                            // The page number is compared as the string "1"; any other value is
                            // handled as an appended page.
                            if (jsonObject.getString("page") != null
                                    && "1".equals(jsonObject.getString("page"))) {
                                pullToRefreshLayout.refreshFinish(0);
                                aasubjectaddressIndexList.clear();
                                initPaging(jsonObject);
                                JSONArray subCodeTypeList = (JSONArray) jsonObject.get("viewList");
                                // json2bean returns a new list; the field is reassigned so later
                                // pages append to it.
                                aasubjectaddressIndexList = AasubjectaddressLogic.json2bean(subCodeTypeList);
                                aasubjectaddressindexadapter.setListCode(listCode);
                                aasubjectaddressindexadapter.setAasubjectaddressIndexList(aasubjectaddressIndexList);
                                aasubjectaddressindexadapter.notifyDataSetChanged();
                            } else if (jsonObject.getString("page") != null
                                    && !"1".equals(jsonObject.getString("page"))) {
                                pullToRefreshLayout.loadmoreFinish(0);
                                JSONArray subCodeTypeList = (JSONArray) jsonObject.get("viewList");
                                // An empty or missing viewList on a later page means no new rows.
                                if (subCodeTypeList != null && subCodeTypeList.length() > 0) {
                                    List<AasubjectaddressBean> listBean = AasubjectaddressLogic.json2bean(subCodeTypeList);
                                    for (int i = 0; i < listBean.size(); i++) {
                                        aasubjectaddressIndexList.add(listBean.get(i));
                                    }
                                    aasubjectaddressindexadapter.setListCode(listCode);
                                    aasubjectaddressindexadapter.setAasubjectaddressIndexList(aasubjectaddressIndexList);
                                    aasubjectaddressindexadapter.notifyDataSetChanged();
                                } else {
                                    // Example: page was raised to 3 and the reply was empty, so
                                    // page goes back to 2 and the next scroll asks for page 3
                                    // again.
                                    page--;
                                }
                            }
                        }
                    } else if (result != null && result instanceof String) {
                        F.id(R.id.layout_no_data).visibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        // page shows which gesture started the request, so the matching indicator
                        // is closed.
                        if (page == 1) {
                            pullToRefreshLayout.refreshFinish(0);
                        } else {
                            pullToRefreshLayout.loadmoreFinish(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                // 删除
                if (result != null && result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    U.Toast(this, "删除成功");
                } else if (result != null && result instanceof String) {
                    U.Toast(this, (String) result);
                }
            default:
                break;
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        RelativeLayout item_layout = (RelativeLayout) view
                .findViewById(R.id.layout_item);
        // The bean is read from the tag on the row's layout_item view, not looked up by position.
        AasubjectaddressBean bean = (AasubjectaddressBean) item_layout.getTag();
        isDeleteDialog(bean);
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    /**
     * @param bean
     * @Title: isDeleteDialog
     * @Description: 删除
     */
    public void isDeleteDialog(final AasubjectaddressBean bean) {
        dialog = new PublicDialog(this);
        dialog.setTitle(R.string.system_tips);
        dialog.setContent(R.string.system_is_delete);
        dialog.setLeftButton(R.string.system_cancel);
        dialog.setRightButton(R.string.system_confirm);
        dialog.setLeftButtonVisible(true);
        dialog.setRightButtonVisible(true);
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is sent with code 1, and the row is removed from the local
                // list straight away without waiting for the reply.
                String addressId = bean.addressId;
                HashMap<String, String> formMap = new HashMap<String, String>();
                formMap.put("deleteSelection", addressId);
                formMap.put("mAction", "del");
                formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
                JsonTools.getJsonInfo(AasubjectaddressIndexActivity.this, AasubjectaddressSettingBean.url, formMap, 1);
                aasubjectaddressIndexList.remove(bean);
                aasubjectaddressindexadapter.setAasubjectaddressIndexList(aasubjectaddressIndexList);
                aasubjectaddressindexadapter.notifyDataSetChanged();
            }
        });
        dialog.showDialog();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RelativeLayout item_layout = (RelativeLayout) view.findViewById(R.id.layout_item);
        Intent intent = new Intent();
        intent.setClass(context, AasubjectaddressQueryActivity.class);
        // The query screen reads this "addressId" extra to load the record.
        intent.putExtra("addressId", ((AasubjectaddressBean) item_layout.getTag()).addressId);
        startActivity(intent);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Closes the pull-up indicator at once; more pages are loaded by the scroll listener
        // instead.
        pullToRefreshLayout.loadmoreFinish(0);
    }

    /**
     * 广播接收类
     */
    private class MyAddressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION is registered, and it reloads from page 1.
            if (intent.getAction().equals(ACTION)) {
                refresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // 销毁广播
        unregisterReceiver(myAddressReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Checked before super.onResume.
        if (AasubjectaddressIndexActivity.FLAG == 999) {
            refresh();
            AasubjectaddressIndexActivity.FLAG = 1000;
        }
        // Adding an address is offered only while a network connection is reported, and this is
        // re-checked on every resume.
        if (!NetworkType.isConnect(this)) {
            addAdress_btn.setVisibility(View.GONE);
        } else {
            addAdress_btn.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }
}
