/*
 * Shows the user's saved addresses in a pull-to-refresh list, loaded page by page, and lets the
 * user pick one to send back to the calling screen. initView reads the intent extras, builds the
 * adapter and calls refresh. refresh and onLoadMore build a form map and call
 * JsonTools.getJsonInfo with code 0, and logicFinish handles code 0 by replacing the list on page
 * "1" and appending on later pages. The fields page, countPage and pageSize carry the paging state
 * between these calls. A list refresh is started by a pull, a tap on the no-data view, the ACTION
 * broadcast, or onResume while FLAG is 999.
 */
package com.talrorel.orders.userAddress.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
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
import com.talrorel.orders.userAddress.bean.AasubjectaddressBean;
import com.talrorel.orders.userAddress.bean.AasubjectaddressSettingBean;
import com.talrorel.orders.userAddress.logic.AasubjectaddressLogic;
import com.talrorel.orders.userAddress.logic.adapter.AasubjectaddresschooseIndexAdapter;
import com.palmla.university.student.R;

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
 * The last argument of each JsonTools.getJsonInfo call here is 0 for list pages and 1 for
 * deletion, and those are the case numbers logicFinish switches on.
 */
public class AasubjectaddresschooseIndexActivity extends
        BaseActivity implements ICallBack, AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener,View.OnClickListener,PullToRefreshLayout.OnRefreshListener{

    private Context context;
    private PullableListView listView;
    private AasubjectaddresschooseIndexAdapter aasubjectaddressindexadapter;
    private List<AasubjectaddressBean> aasubjectaddressIndexList;
    /**
     * countPage comes from initPaging on a first-page reply, and onLoadMore only asks for another
     * page while page is below it.
     */
    private int countPage = 0 ;
    /**
     * page is the page number last requested, set to 1 by refresh, raised by onLoadMore and
     * lowered again when a later page comes back empty or as a String.
     */
    private int page = 1 ;
    /**
     * pageSize is sent with every list request and also used for the scroll offset after a page is
     * appended.
     */
    private int pageSize = 10 ;
    /**
     * action is set to "viewList" by refresh, and onLoadMore reuses it as the mAction value.
     */
    private String action;
    private List<Map<String, String>> listCode = null;
    /**
     * intentMap holds the caller's "formMap" extra, and its entries are copied into every list
     * request after the defaults, so a matching key replaces spage, pageSize, mAction or userId.
     */
    private Map<String, String> intentMap = null;
    private PublicDialog dialog;
    private String addressId;
    private Button addAdress_btn;
    /**
     * addressId2 stays empty unless the intent carries "addressId", and it is handed to the
     * adapter's constructor.
     */
    private String addressId2 = "";
    private PullToRefreshLayout pullToRefreshLayout;
    private MyAddressReceiver myAddressReceiver;
    public static int FLAG = 0;     //检测哪个页面能够刷新，该功能检测到该值为999才执行刷新
    private LoadingDalog loadingDalog;

    /**
     * ACTION is the broadcast name that MyAddressReceiver listens for to reload the list.
     */
    private static final String ACTION = "com.refreshListViewData.action";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.aasubjectchooseaddress_index);
        super.onInitNetStateView(
                (LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top),
                (RelativeLayout) findViewById(com.bottom.frame.R.id.public_layout_top));
        initView();
        F.id(com.bottom.frame.R.id.public_btn_right).text("管理");//设置右侧管理按钮文本
        F.id(com.bottom.frame.R.id.public_btn_right).visibility(View.VISIBLE);
        F.id(com.bottom.frame.R.id.public_btn_right).textColor(Color.parseColor("#CE160F"));
        F.id(com.bottom.frame.R.id.public_btn_right).background(0);
        F.id(com.bottom.frame.R.id.public_btn_right).clicked(this);

        // The receiver is registered here and unregistered in onDestroy, so the two calls must
        // stay paired.
        myAddressReceiver = new MyAddressReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        registerReceiver(myAddressReceiver, intentFilter);
    }

    private void initView() {
        loadingDalog = new LoadingDalog(this);
        // The loading dialog stays up until the first code-0 reply reaches logicFinish.
        loadingDalog.show();
        if (getIntent().hasExtra("addressId")){
            addressId2 = getIntent().getStringExtra("addressId");
        }

        listView = findViewById(R.id.aasubjectaddress_index_listview);

        pullToRefreshLayout = findViewById(R.id.refresh_view);

        pullToRefreshLayout.setOnRefreshListener(this);


        aasubjectaddressIndexList = new ArrayList<AasubjectaddressBean>();
        // The adapter starts with the empty list and is attached to listView only when a JSON
        // reply arrives.
        aasubjectaddressindexadapter = new AasubjectaddresschooseIndexAdapter(context, aasubjectaddressIndexList,addressId2);
        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
        F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).clicked(this);
        addAdress_btn = findViewById(R.id.addAdress_btn);
        addAdress_btn.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        Intent intent = this.getIntent();
        if (intent.hasExtra("formMap")){
            // The cast is unchecked, so the caller must put a Serializable Map of String to String
            // under "formMap".
            intentMap = (Map<String, String>) intent.getSerializableExtra("formMap");
        }

        // refresh runs last so that intentMap is already set when the first request is built.
        refresh();
    }
    /**
     * Only countPage is stored from the reply, and getString throws JSONException if any of the
     * three keys is missing. With countPage "3", onLoadMore may request pages 2 and 3, while a
     * value of 1 or less stops load-more at once.
     */
    public void initPaging(JSONObject jsonObject) throws JSONException {
        String pageSizeString = jsonObject.getString("pageSize");
        String countPageString = jsonObject.getString("countPage");
        String pageString = jsonObject.getString("page");

        if (pageSizeString != null && countPageString != null && pageString != null) {

            countPage = Integer.parseInt(countPageString);
            if(countPage <=1){
                pullToRefreshLayout.stopLoadMore();
            }
        }
    }

    /**
     * refresh resets page to 1 before building the request, so the reply takes the page "1" branch
     * in logicFinish and replaces the list.
     */
    public void refresh() {
        action = "viewList";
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
        JsonTools.getJsonInfo(this, AasubjectaddressSettingBean.url, formMap, 0);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.bottom.frame.R.id.public_btn_left:
                finish();
                break;
            // Tapping the no-data view retries the first-page request.
            case com.tencent.qcloud.xiaozhibo.R.id.layout_no_data:
                refresh();
                break;
            case com.bottom.frame.R.id.public_btn_right:    //顶部右边的管理点击
                Intent intent = new Intent();
                intent.setClass(context,AasubjectaddressIndexActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void logicFinish(Object object, int action) {
        JSONObject jsonObject ;

        try {
            switch (action) {
                case 0:
                    // dismiss is called on every list reply, including load-more replies, after
                    // the dialog has already closed.
                    loadingDalog.dismiss();
                    // The no-data view is hidden first and shown again only for an empty first
                    // page or a String reply to the first page.
                    F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
                    if (object != null && object instanceof JSONObject) {
                        jsonObject = (JSONObject) object;

                        if (jsonObject != null) {
                            listView.setAdapter(aasubjectaddressindexadapter);
                            // A page value of "1" means a fresh load, so the list is cleared and
                            // then replaced by the parsed array.
                            if (!(jsonObject.getString("page") == null) && "1".equals(jsonObject.getString("page"))) {
                                pullToRefreshLayout.refreshFinish(0);
                                aasubjectaddressIndexList.clear();

                                initPaging(jsonObject);
                                JSONArray jsonArray = (JSONArray) jsonObject.get("viewList");
                                // The field now points to the list from json2bean, and
                                // setAasubjectaddressIndexList passes that new list to the
                                // adapter.
                                aasubjectaddressIndexList = AasubjectaddressLogic.json2bean(jsonArray);
                                aasubjectaddressindexadapter.setListCode(listCode);
                                aasubjectaddressindexadapter.setAasubjectaddressIndexList(aasubjectaddressIndexList);
                                aasubjectaddressindexadapter.notifyDataSetChanged();
                                if (aasubjectaddressIndexList.size() == 0) {
                                    F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
                                }
                            } else if ((!(jsonObject.getString("page") == null)) && (!"1".equals(jsonObject.getString("page")))) {
                                pullToRefreshLayout.loadmoreFinish(0);
                                JSONArray jsonArray = (JSONArray) jsonObject.get("viewList");
                                if (!(jsonArray == null) && jsonArray.length() > 0) {
                                    List<AasubjectaddressBean> listBean = AasubjectaddressLogic.json2bean(jsonArray);
                                    for (int i = 0; i < listBean.size(); i++) {
                                        aasubjectaddressIndexList.add(listBean.get(i));
                                    }
                                    aasubjectaddressindexadapter.setListCode(listCode);
                                    aasubjectaddressindexadapter.setAasubjectaddressIndexList(aasubjectaddressIndexList);
                                    aasubjectaddressindexadapter.notifyDataSetChanged();
                                    // Scrolls to the first row of the new page. For page 3 with
                                    // pageSize 10 this is (3-1)*10 = 20, and that page holds
                                    // rows 20 to 29.
                                    listView.setSelection((page - 1) * pageSize);
                                } else {
                                    // An empty later page rolls page back, so the next load-more
                                    // asks for the same page number again.
                                    page = page - 1;
                                }
                            }
                        } else {
                            aasubjectaddressIndexList.clear();
                            aasubjectaddressindexadapter.setAasubjectaddressIndexList(aasubjectaddressIndexList);
                            aasubjectaddressindexadapter.notifyDataSetChanged();
                        }
                    } else if (object != null && object instanceof String) {
                        if (page > 1) {
                            // A String reply to a later page undoes the increment and keeps the list.
                            page = page - 1;
                        } else {
                            F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
                            // A String reply to the first page shows the no-data view, and the adapter is detached.
                            listView.setAdapter(null);
                        }
                    }
                    // Both finish calls run after each list reply that gets this far, so the
                    // header and footer stop whichever branch ran.
                    pullToRefreshLayout.loadmoreFinish(0);
                    pullToRefreshLayout.refreshFinish(0);
                    break;

                case 1:
                    // A JSON reply to a delete shows the success toast, and a String reply is
                    // shown as the toast text.
                    if (object != null && object instanceof JSONObject) {
                        jsonObject = (JSONObject) object;
                        U.Toast(this,"删除成功");
                    }else if (object != null && object instanceof String){
                        U.Toast(this,(String) object);
                    }
                    break;
                default:
                    break;

            }
        } catch(JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Returning true consumes the long press, so no item click follows it.
        return true;

    }

    /**
     * Builds a confirm dialog for deleting one address, where the left button only closes it.
     */
    public void isDeleteDialog(final AasubjectaddressBean bean){
        dialog = new PublicDialog(this);
        dialog.setTitle(com.bottom.frame.R.string.system_tips);
        dialog.setContent(com.bottom.frame.R.string.system_is_delete);
        dialog.setLeftButton(com.bottom.frame.R.string.system_cancel);
        dialog.setRightButton(com.bottom.frame.R.string.system_confirm);

        dialog.setLeftButtonVisible(true);
        dialog.setRightButtonVisible(true);
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
            }
        });
        dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                String addressId = bean.addressId;
                HashMap<String,String> params = new HashMap<String, String>();
                params.put("deleteSelection",addressId);
                params.put("mAction","del");
                params.put("userId",IMApplication.getInstance().getBaseBean().userID);
                // Code 1 sends the delete reply to case 1 of logicFinish.
                JsonTools.getJsonInfo(AasubjectaddresschooseIndexActivity.this,AasubjectaddressSettingBean.url,params,1);


                // The row is removed from the local list right away, without waiting for the
                // server reply.
                aasubjectaddressIndexList.remove(bean);
                aasubjectaddressindexadapter.setAasubjectaddressIndexList(aasubjectaddressIndexList);
                aasubjectaddressindexadapter.notifyDataSetChanged();
            }
        });
        dialog.showDialog();
    }

    @SuppressLint("NewApi")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        RelativeLayout layout = view
                .findViewById(com.example.bssframe.R.id.layout_item);
        // The bean is read from the tag of the row's layout_item view, so the adapter must set
        // that tag on each row.
        AasubjectaddressBean bean = (AasubjectaddressBean) layout.getTag();
        addressId = bean.addressId;
        addressId2 = bean.addressId;
        Intent intent = new Intent();
        intent.putExtra("addressId", addressId);
        intent.putExtra("address", bean.getAddress());
        // The cast means the list object must be Serializable at runtime for putExtra to accept
        // it.
        intent.putExtra("aasubjectaddressIndexList", (java.io.Serializable) aasubjectaddressIndexList);
        // Result code 1 carries addressId, address and the listed addresses back to the caller.
        setResult(1,intent);
        finish();
    }
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refresh();

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // For example, with page 1 and countPage 3 this requests page 2. At page 3 it only ends
        // the load-more footer.
        if (page < countPage) {
            page++;
            Map<String, String> formMap = new HashMap<String, String>();
            formMap.put("spage", "" + page);
            formMap.put("pageSize", "" + pageSize);
            // The form matches the one in refresh, except that mAction comes from the action
            // field.
            formMap.put("mAction", action);
            formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
            if (intentMap != null) {
                Set<String> set = intentMap.keySet();
                Iterator<String> iter = set.iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    formMap.put(key, intentMap.get(key));
                }
            }
            JsonTools.getJsonInfo(this, AasubjectaddressSettingBean.url,formMap, 0);

        }else{
            pullToRefreshLayout.loadmoreFinish(0);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before super.onDestroy, matching the registration in onCreate.
        unregisterReceiver(myAddressReceiver);
        super.onDestroy();

    }

    @Override
    protected void onResume() {

        // Setting FLAG to 1000 after refreshing makes the reload happen once per 999 value, not on
        // every resume.
        if (FLAG == 999){
            refresh();
            FLAG = 1000;
        }




        super.onResume();

    }

    private  class MyAddressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the ACTION broadcast triggers a reload, which restarts the list from page 1.
            if (intent.getAction().equals(ACTION)){
                refresh();
            }

        }
    }



}
