/*
 * Shows a paged, pull-to-refresh list of activity resources for the current user. refresh requests
 * page 1, and onLoadMore requests the next page while page is below countPage. Both use action
 * code 0, and logicFinish either replaces the list (page 1) or appends to it, then stops both
 * indicators. A separate format code request fills listCode, which is handed to the adapter
 * whenever it changes, and any map passed in the formMap extra is merged into every list request.
 * Tapping a row opens the detail screen, a long press offers deletion, and the right title button
 * opens the add screen.
 */
package com.talrorel.lineAct.activityResource.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.ui.PullToRefreshLayout.OnRefreshListener;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.lineAct.activityResource.bean.ActivityresourceBean;
import com.talrorel.lineAct.activityResource.bean.ActivityresourceSettingBean;
import com.talrorel.lineAct.activityResource.logic.ActivityresourceLogic;
import com.talrorel.lineAct.activityResource.logic.adapter.ActivityresourceIndexAdapter;
import com.palmla.university.student.R;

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
 * 活动资源列表.
 */
public class ActivityresourceIndexActivity extends BaseActivity implements ICallBack, OnItemLongClickListener, OnItemClickListener, OnClickListener,
        OnRefreshListener {

    private Context context;
    private PullToRefreshLayout pullToRefreshLayout;
    private LoadingDalog loadingDalog;
    /**
     * 活动资源列表
     */
    private List<ActivityresourceBean> activityresourceIndexList;
    private ActivityresourceIndexAdapter activityresourceindexadapter;
    private ListView listView;
    /**
     * Total page count from the last page-1 reply; onLoadMore stops once page reaches it.
     */
    private int countPage = 0;
    /**
     * Page last requested. It is raised before a load-more request is sent and lowered again if
     * that page comes back empty.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * mAction used for load-more requests; refresh sets it to viewList.
     */
    private String action;
    /**
     * Format codes from the format request, passed to the adapter; null until that reply arrives.
     */
    private List<Map<String, String>> listCode = null;
    /**
     * Extra request fields from the formMap intent extra; null when the extra is absent.
     */
    private Map<String, String> intentMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activityresource_index);
        initView();
    }

    @SuppressWarnings("unchecked")
    private void initView() {
        loadingDalog = new LoadingDalog(this);
        // This dialog is dismissed when the first list reply arrives under action code 0.
        loadingDalog.show();
        String urlformatCode = "https://www.campus-portal.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=format";
        // R.id.formatCode is the action code here, which lets logicFinish tell this reply apart
        // from list replies. It may arrive before or after the list; in both orders logicFinish
        // ends up passing the codes to the adapter.
        JsonTools.getJson24H(this, urlformatCode, null, R.id.formatCode);
        listView = (ListView) findViewById(R.id.activityresource_index_listview);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        activityresourceIndexList = new ArrayList<ActivityresourceBean>();
        // The adapter starts on an empty list and is attached to the ListView only when a list
        // reply comes in.
        activityresourceindexadapter = new ActivityresourceIndexAdapter(context, activityresourceIndexList);

        F.id(com.bottom.frame.R.id.public_btn_right).background(com.bottom.frame.R.drawable.frame_add);
        F.id(com.bottom.frame.R.id.public_btn_right).visibility(View.VISIBLE);

        F.id(com.bottom.frame.R.id.public_btn_right).clicked(this);
        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);

        F.id(com.bottom.frame.R.id.public_title_name).text(" ");

        F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).clicked(this);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        Intent intent = getIntent();

        if (intent.hasExtra("formMap")) {
            // Unchecked cast: the extra is assumed to be a string-to-string map, and its entries
            // are later copied into each list request.
            intentMap = (Map) intent.getSerializableExtra("formMap");
        }
        refresh();
    }

    /**
     * Reads the paging fields from a list reply. getString throws JSONException when a key is
     * missing, and logicFinish catches that and stops the indicators. With one page or none,
     * load-more is stopped at once.
     */
    public void initPaging(JSONObject json) throws JSONException {
        String pageSizeString = json.getString("pageSize");
        String countPageString = json.getString("countPage");
        String pageString = json.getString("page");
        if (pageSizeString != null && countPageString != null && pageString != null) {
            countPage = Integer.parseInt(countPageString);
            if (countPage <= 1) {
                pullToRefreshLayout.stopLoadMore();
            }
        }
    }

    /**
     * Resets to page 1 and requests the list. intentMap entries are put after the defaults, so a
     * key such as pageSize in the extra replaces the default of 10.
     */
    public void refresh() {
        action = "viewList";
        page = 1;
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("spage", page + "");
        formMap.put("pageSize", pageSize + "");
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

        // Action code 0 sends the reply to the list case of logicFinish.
        JsonTools.getJsonInfo(this, ActivityresourceSettingBean.url, formMap, 0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case com.tencent.qcloud.xiaozhibo.R.id.layout_no_data:
                refresh();
                break;
            case com.bottom.frame.R.id.public_btn_left:
                this.finish();
                break;
            case com.bottom.frame.R.id.public_btn_right:
                Intent intent = new Intent();
                intent.setClass(this, ActivityresourceAddActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void logicFinish(Object result, int action) {
        try {
            switch (action) {
                case 0:
                    loadingDalog.dismiss();
                    // The empty-state view is hidden on every list reply and shown again below
                    // only when page 1 is empty or the reply is a String.
                    F.id((com.tencent.qcloud.xiaozhibo.R.id.layout_no_data)).visibility(View.GONE);
                    if (result != null && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;

                        if (json != null) { // 正常数据
                            listView.setAdapter(activityresourceindexadapter);

                            // The page number in the reply decides the mode: page 1 replaces the
                            // whole list, and any other page appends to it.
                            if (json.getString("page") != null && "1".equals(json.getString("page"))) {
                                pullToRefreshLayout.refreshFinish(0);
                                // The old list is cleared and then replaced by a new list of beans
                                // built from viewList. The adapter is handed that new instance, so
                                // the list must be passed to it again before notifyDataSetChanged.
                                activityresourceIndexList.clear();
                                initPaging(json);
                                JSONArray array = (JSONArray) json.get("viewList");
                                activityresourceIndexList = ActivityresourceLogic.json2bean(array);
                                activityresourceindexadapter.setListCode(listCode);
                                activityresourceindexadapter.setActivityresourceIndexList(activityresourceIndexList);
                                activityresourceindexadapter.notifyDataSetChanged();
                                // An empty first page shows the no-data view; clicking it calls
                                // refresh again.
                                if (activityresourceIndexList.size() == 0) {
                                    F.id((com.tencent.qcloud.xiaozhibo.R.id.layout_no_data)).visibility(View.VISIBLE);
                                }
                            } else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
                                pullToRefreshLayout.loadmoreFinish(0);
                                JSONArray array = (JSONArray) json.get("viewList");
                                if (array != null && array.length() > 0) {
                                    List<ActivityresourceBean> listBean = ActivityresourceLogic.json2bean(array);
                                    for (int i = 0; i < listBean.size(); i++) {
                                        activityresourceIndexList.add(listBean.get(i));
                                    }
                                    activityresourceindexadapter.setListCode(listCode);
                                    activityresourceindexadapter.setActivityresourceIndexList(activityresourceIndexList);
                                    activityresourceindexadapter.notifyDataSetChanged();
                                    // Scrolls to the start of the newly added page. For example,
                                    // with page 2 and pageSize 10 the position is (2-1)*10 = 10.
                                    listView.setSelection((page - 1) * pageSize);
                                } else {
                                    // An empty extra page rolls page back, so the next load-more
                                    // asks for the same page number again.
                                    --page;
                                }
                            }
                        }
                    } else if (result != null && result instanceof String) {
                        // A String reply shows the no-data view; tapping it retries with refresh.
                        F.id((com.tencent.qcloud.xiaozhibo.R.id.layout_no_data)).visibility(View.VISIBLE);
                    }

                    // Both indicators are stopped whatever the outcome, because the same action
                    // code serves both pull-to-refresh and load-more.
                    pullToRefreshLayout.loadmoreFinish(0);
                    pullToRefreshLayout.refreshFinish(0);
                    break;
                case R.id.formatCode:
                    JSONObject jsonformatCode = (JSONObject) result;
                    JSONArray arrayformatCode = jsonformatCode.getJSONArray("viewList");
                    if (arrayformatCode != null && arrayformatCode.length() > 0) {
                        // The codes are passed to the adapter and redrawn here in case the list
                        // reply came first; if the list comes later, the list case passes listCode
                        // again.
                        listCode = JsonTools.arrayToLsit(arrayformatCode);
                        if (activityresourceindexadapter != null) {
                            activityresourceindexadapter.setListCode(listCode);
                            activityresourceindexadapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
            // Only list requests have a running indicator to stop; a malformed format reply is
            // just logged.
            if (action == 0) {
                pullToRefreshLayout.loadmoreFinish(0);
                pullToRefreshLayout.refreshFinish(0);
            }
        }
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
        RelativeLayout layout = (RelativeLayout) arg1.findViewById(com.example.bssframe.R.id.layout_item);
        // The bean is read from the tag of the row's layout_item view, so every row must carry
        // that tag. Returning true consumes the long press, so onItemClick does not also fire.
        final ActivityresourceBean bean = (ActivityresourceBean) layout.getTag();
        isDeleteDialog(bean);
        return true;
    }

    /**
     * Asks for confirmation before deleting; the cancel handler adds no action of its own.
     */
    public void isDeleteDialog(final ActivityresourceBean bean) {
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
            }
        });

        dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request goes out with action code 1, and its reply falls to the
                // default branch of logicFinish. The row is removed from the list and the adapter
                // straight away, without waiting for that reply.
                String id = bean.id;
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("deleteSelection", id);
                params.put("mAction", "del");
                params.put("userId", IMApplication.getInstance().getBaseBean().userID);
                JsonTools.getJsonInfo(ActivityresourceIndexActivity.this, ActivityresourceSettingBean.url, params, 1);

                activityresourceIndexList.remove(bean);
                activityresourceindexadapter.setActivityresourceIndexList(activityresourceIndexList);
                activityresourceindexadapter.notifyDataSetChanged();
            }
        });

        dialog.showDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        RelativeLayout layout = (RelativeLayout) arg1.findViewById(com.example.bssframe.R.id.layout_item);
        Intent intent = new Intent();
        intent.setClass(context, ActivityresourceQueryActivity.class);
        // The detail screen reads this id extra to request the record.
        intent.putExtra("id", ((ActivityresourceBean) layout.getTag()).id);
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refresh();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more continues only while page is below countPage. For example, with countPage 3, a
        // pull at page 2 requests page 3, and a pull at page 3 just stops the indicator.
        if (page < countPage) {
            page = page + 1;
            Map<String, String> formMap = new HashMap<String, String>();
            formMap.put("spage", page + "");
            formMap.put("pageSize", pageSize + "");
            // Uses the mAction saved by refresh, so later pages are fetched with the same
            // operation; intentMap entries are merged as in refresh.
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

            JsonTools.getJsonInfo(this, ActivityresourceSettingBean.url, formMap, 0);
        } else {
            pullToRefreshLayout.loadmoreFinish(0);
        }

    }
}
