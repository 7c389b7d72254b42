/*
 * Shows the user's browsing history as a paged list. It supports pull-to-refresh, loading further
 * pages when scrolled to the bottom, long-press deletion, and opening an entry by its type. Every
 * server call goes through JsonTools with a request code, and all results come back to
 * logicFinish. Code 0 is a history page, 1 is a delete result, and 11 is the user's cart. The
 * fields page and countPage are shared by the scroll listener and logicFinish. refresh resets page
 * to 1 and replaces the list when that page arrives, while later pages are appended. The cart id
 * from code 11 is passed along when a product is opened.
 */
package com.talrorel.iforge.entityRead.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.logic.GlobalData;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.iforge.entityRead.bean.EntityreadinfoBean;
import com.talrorel.iforge.entityRead.bean.EntityreadinfoSettingBean;
import com.talrorel.iforge.entityRead.logic.EntityreadinfoLogic;
import com.talrorel.iforge.entityRead.logic.adapter.EntityreadinfoIndexAdapter;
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
 * 浏览历史
 */
public class EntityreadinfoIndexActivity extends BaseActivity implements ICallBack, AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout pullToRefreshLayout;
    private List<EntityreadinfoBean> entityreadinfoIndexList;// 查询对象List
    private EntityreadinfoIndexAdapter entityreadinfoindexadapter;
    int screenWidth;
    private ListView listView;// 视图List
    private LoadingDalog loadingDalog;
    /**
     * Total number of pages reported by the server. It stays 0 until the first page arrives, so no
     * extra page is requested before that.
     */
    private int countPage = 0;
    /**
     * Last page requested. It is raised before a request and lowered again when the response is
     * empty or fails.
     */
    private int page = 1;
    private int pageSize = 10;
    private String action;
    /**
     * Passed to the adapter on every page load.
     */
    private List<Map<String, String>> listCode = null;
    /**
     * Extra request parameters from the "formMap" intent extra. They are merged into every list
     * request and override same-named defaults.
     */
    private Map<String, String> intentMap = null;
    private Context context;
    /**
     * Filled by the code 11 response and sent to product detail screens. It stays empty if that
     * response has not arrived.
     */
    String myCartId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.entityreadinfo_index);
        onInitNetStateView((LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top),
                (RelativeLayout) findViewById(com.bottom.frame.R.id.public_layout_top));
        initView();
    }

    private void initView() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The screen width is handed to the adapter, presumably for sizing rows.
        screenWidth = wm.getDefaultDisplay().getWidth();

        loadingDalog = new LoadingDalog(this);
        // Shown until the first code 0 response, which dismisses it.
        loadingDalog.show();

        listView = (ListView) findViewById(R.id.entityreadinfo_index_listview);

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);

        // The adapter starts on an empty list. logicFinish later replaces the list object, so it
        // must pass the new one back through setEntityreadinfoIndexList.
        entityreadinfoIndexList = new ArrayList<EntityreadinfoBean>();
        entityreadinfoindexadapter = new EntityreadinfoIndexAdapter(context, entityreadinfoIndexList, screenWidth);
        listView.setAdapter(entityreadinfoindexadapter);

        F.id(com.bottom.frame.R.id.public_btn_right).background(com.bottom.frame.R.drawable.frame_add);
        F.id(com.bottom.frame.R.id.public_btn_right).visibility(View.GONE);
        F.id(com.bottom.frame.R.id.public_btn_right).clicked(this);
        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
        F.id(com.bottom.frame.R.id.public_title_name).text("浏览历史");
        F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).clicked(this);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        Intent intent = getIntent();
        if (intent.hasExtra("formMap")) {
            intentMap = (Map<String, String>) intent.getSerializableExtra("formMap");
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling has stopped with the last row visible
                // and more pages remain. For example, with countPage 3 and page 1, reaching the
                // bottom requests page 2, and the next time requests page 3. After that, page
                // equals countPage and nothing more is sent.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        if (page < countPage) {
                            page++;
                            Map<String, String> formMap = new HashMap<String, String>();
                            formMap.put("spage", page + ""); // 查询第几页
                            formMap.put("pageSize", pageSize + ""); // 每页显示多少条
                            // 定义方法
                            formMap.put("mAction", action);
                            // userId
                            formMap.put("userId", IMApplication.getInstance()
                                    .getBaseBean().userID);

                            if (intentMap != null) {
                                Set<String> set = intentMap.keySet();
                                Iterator<String> iter = set.iterator();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    formMap.put(key, intentMap.get(key));
                                }
                            }

                            JsonTools.getJsonInfo(
                                    EntityreadinfoIndexActivity.this,
                                    EntityreadinfoSettingBean.url, formMap, 0);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
            }

        });
        // Both requests are asynchronous, and their results arrive in logicFinish under codes 0
        // and 11.
        refresh();
        myCare();
    }

    /**
     * 初始化分页
     *
     * @param json
     * @throws JSONException
     */
    public void initPaging(JSONObject json) throws JSONException {
        //分页赋值
        String pageSize = json.getString("pageSize");
        // getString throws JSONException if a key is missing. logicFinish catches it and stops the
        // refresh indicators.
        String countPage = json.getString("countPage");
        String page = json.getString("page");
        if (pageSize != null && countPage != null && page != null) {
            this.countPage = Integer.parseInt(countPage);
            // With one page or none, load-more is stopped because there is nothing further to
            // fetch.
            if (this.countPage <= 1) {
                pullToRefreshLayout.stopLoadMore();
            }
        }
    }

    /**
     * 获取我的购物车
     */
    public void myCare() {
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        formMap.put("mAction", "init");
        String url = "https://www.learning-portal.example/console/usercart/usercartMobile.do";
        // Request code 11 routes the cart response to the branch that stores cartId.
        JsonTools.getJsonInfo(this, url, formMap, 11);
    }

    /**
     * 刷新分页
     */
    public void refresh() {
        action = "viewList";
        // Resetting page to 1 means the response takes the "page 1" branch in logicFinish, which
        // clears the list and rereads countPage.
        page = 1;
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("spage", page + ""); // 查询第几页
        formMap.put("pageSize", pageSize + ""); // 每页显示多少条
        // 定义方法
        formMap.put("mAction", "viewList");
        // userId
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);

        if (intentMap != null) {
            Set<String> set = intentMap.keySet();
            Iterator<String> iter = set.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                formMap.put(key, intentMap.get(key));
            }
        }

        JsonTools.getJsonInfo(this, EntityreadinfoSettingBean.url, formMap, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.bottom.frame.R.id.public_btn_left:
                finish();
                break;
            case com.tencent.qcloud.xiaozhibo.R.id.layout_no_data:
                // Tapping the no-data placeholder retries the first page.
                refresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void logicFinish(Object obj, int requestCode) {
        try {
            switch (requestCode) {
                case 0:
                    loadingDalog.dismiss();
                    // The placeholder is hidden first and shown again only for an empty first page
                    // or a failed request.
                    F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
                    if (obj != null && obj instanceof JSONObject) {
                        JSONObject json = (JSONObject) obj;
                        if (json != null) {
                            // The server's "page" value decides between replacing the list (page
                            // "1") and appending to it (any other page).
                            if (json.getString("page") != null && "1".equals(json.getString("page"))) {
                                pullToRefreshLayout.refreshFinish(0);
                                entityreadinfoIndexList.clear();
                                initPaging(json);
                                //后台返回数据
                                JSONArray es = (JSONArray) json.get("viewList");
                                // json2bean returns a new list, so the field now points to a
                                // different object than the one cleared above.
                                entityreadinfoIndexList = EntityreadinfoLogic.json2bean(es);
                                entityreadinfoindexadapter.setListCode(listCode);
                                entityreadinfoindexadapter
                                        .setEntityreadinfoIndexList(entityreadinfoIndexList);
                                entityreadinfoindexadapter.notifyDataSetChanged();
                                if (entityreadinfoIndexList.size() == 0) {
                                    F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
                                }
                            } else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
                                pullToRefreshLayout.loadmoreFinish(0);
                                JSONArray essreturn = (JSONArray) json.get("viewList");
                                // An empty later page rolls page back. This prevents page from
                                // running ahead of the data actually loaded.
                                if (essreturn != null && essreturn.length() > 0) {
                                    List<EntityreadinfoBean> listBean = EntityreadinfoLogic.json2bean(essreturn);
                                    for (int i = 0; i < listBean.size(); i++) {
                                        entityreadinfoIndexList.add(listBean.get(i));
                                    }
                                    entityreadinfoindexadapter.setListCode(listCode);
                                    entityreadinfoindexadapter.setEntityreadinfoIndexList(entityreadinfoIndexList);
                                    entityreadinfoindexadapter.notifyDataSetChanged();
                                } else {
                                    page--;
                                }
                            }
                        }
                    } else if (obj != null && obj instanceof String) {
                        if (page > 1) {
                            page--;
                        }
                        F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
                    }
                    // Both indicators are finished whichever branch ran, so neither one stays
                    // spinning.
                    pullToRefreshLayout.loadmoreFinish(0);
                    pullToRefreshLayout.refreshFinish(0);
                    break;
                case 1:
                    if (obj != null) {
                        JSONObject json = (JSONObject) obj;
                        if (json != null) {
                            JSONObject jsonObject = json.getJSONObject("resultMap");
                            //判断是否成功，1为成功
                            int state = jsonObject.getInt("AICODE");
                            if (state == 1) {
                                refresh();
                            }
                        }
                    }
                    break;
                case 11:
                    if (obj != null && obj instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) obj;
                        JSONObject userCart = jsonObject.getJSONObject("userCart");
                        // Stores the cart id used by onItemClick for products.
                        myCartId = userCart.getString("cartId");
                    }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure in any branch still closes both indicators.
            pullToRefreshLayout.loadmoreFinish(0);
            pullToRefreshLayout.refreshFinish(0);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        RelativeLayout layout_item_rl = (RelativeLayout) view.findViewById(com.example.bssframe.R.id.layout_item);
        // The bean is read from the tag of the row's layout_item view, not looked up by position.
        final EntityreadinfoBean bean = (EntityreadinfoBean) layout_item_rl.getTag();
        isDeleteDialog(bean);
        return true;
    }

    /**
     * 是否删除
     *
     * @param bean
     */
    public void isDeleteDialog(EntityreadinfoBean bean) {
        final PublicDialog dialog = new PublicDialog(this);
        dialog.setTitle(com.bottom.frame.R.string.system_tips);
        dialog.setContent(com.bottom.frame.R.string.system_is_delete);
        dialog.setLeftButton(com.bottom.frame.R.string.system_cancel);
        dialog.setRightButton(com.bottom.frame.R.string.system_confirm);
        dialog.setLeftButtonVisible(true);
        dialog.setRightButtonVisible(true);
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        final EntityreadinfoBean thisBean = bean;
        dialog.setRightButtonClick(new PublicDialog.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the delete with request code 1 and removes the row locally right away,
                // without waiting for the result. A successful result in logicFinish then reloads
                // page 1.
                String readId = thisBean.readId;
                HashMap<String, String> params = new HashMap<String, String>();
                // 删除操作
                params.put("deleteSelection", readId);
                params.put("mAction", "del");
                // userId
                params.put("userId", IMApplication.getInstance()
                        .getBaseBean().userID);
                JsonTools.getJsonAll(EntityreadinfoIndexActivity.this,
                        EntityreadinfoSettingBean.url, params, 1);

                // remove(Object) drops the first element equal to the bean taken from the row tag.
                entityreadinfoIndexList.remove(thisBean);
                entityreadinfoindexadapter
                        .setEntityreadinfoIndexList(entityreadinfoIndexList);
                entityreadinfoindexadapter.notifyDataSetChanged();
                // 1.后台删除
                // 2.删除当前列表
            }
        });
        dialog.showDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RelativeLayout layout_item_rl = (RelativeLayout) view.findViewById(com.example.bssframe.R.id.layout_item);
        EntityreadinfoBean bean = (EntityreadinfoBean) layout_item_rl.getTag();
        // The target activity is the class name that GlobalData.toClass returns for the entity
        // type. Only "publisharticle" and "product" are handled, and other types do nothing.
        String className = GlobalData.toClass(bean.entityType);
        if ("publisharticle".equals(bean.entityType)) {
            if (className != null && !"".equals(className)) {
                Intent intent = new Intent();
                intent.setClassName(this, className);
                // Articles receive the user id and the entity id.
                intent.putExtra("userId", IMApplication.getInstance().getBaseBean().userID);
                intent.putExtra("entityId", bean.entityId);
                startActivity(intent);
            } else {
                U.Toast(context, "没有找到该模块" + "publisharticle");
            }
        } else if ("product".equals(bean.entityType)) {
            if (className != null && !"".equals(className)) {
                Intent intent = new Intent();
                intent.setClassName(this, className);
                // Products receive their id, name and the cart id, which may still be empty if the
                // cart request has not returned.
                intent.putExtra("productId", bean.entityId);
                intent.putExtra("productName", bean.entityName);
                intent.putExtra("myCartId", myCartId);
                startActivity(intent);
            } else {
                U.Toast(context, "没有找到该模块" + "publisharticle");
            }
        }

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down reloads from page 1.
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-up only closes the footer. Further pages are loaded by the scroll listener in
        // initView.
        pullToRefreshLayout.loadmoreFinish(0);
    }

}
