/*
 * Shows a paged list of activities fetched from the server, with pull-to-refresh and
 * load-on-scroll-end. initView starts two requests, a status-code lookup tagged R.id.acstatusCode
 * and the first list page tagged 0, and both answers come back through logicFinish, which switches
 * on that tag. All list requests share tag 0, so the response's own "page" field decides whether
 * the list is replaced (page "1") or extended. The page and countPage fields are shared by the
 * scroll listener, refresh and logicFinish: the listener only asks for another page while page is
 * below countPage, and countPage is set only from a page-1 answer. Extra request fields passed in
 * the launching intent under "formMap" go into every list request, and tapping a row opens
 * ActivityinfoQueryActivity with that row's id.
 */
package com.talrorel.lineAct.activityInfo.activity;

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
import com.talrorel.lineAct.activityInfo.bean.ActivityinfoBean;
import com.talrorel.lineAct.activityInfo.bean.ActivityinfoSettingBean;
import com.talrorel.lineAct.activityInfo.logic.ActivityinfoLogic;
import com.talrorel.lineAct.activityInfo.logic.adapter.ActivityinfoIndexAdapter;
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

public class ActivityinfoIndexActivity extends BaseActivity implements ICallBack, AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    private Context context;
    private LoadingDalog loadingDalog;

    private ListView listView;
    private PullToRefreshLayout pullToRefreshLayout;

    private ActivityinfoIndexAdapter activityinfoindexadapter;
    private List<ActivityinfoBean> activityinfoIndexList;

    /**
     * Total page count reported by the server. It stays 0 until a page-1 answer is parsed, so
     * reaching the list end before then shows the "no more data" text instead of requesting.
     */
    private int countPage = 0;
    /**
     * 1-based number of the last page asked for. It is raised before each next-page request and
     * lowered again if that page comes back empty or fails.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * mAction value sent with next-page requests. Only refresh() sets it; the scroll listener
     * reads it.
     */
    private String action;

    /**
     * Status code rows from the acstatusCode lookup, handed to the adapter on every list update.
     * It is null until that lookup returns a non-empty array.
     */
    private List<Map<String, String>> listCode = null;
    /**
     * Extra request fields from the launching intent. They are put after the fixed fields, so a
     * key such as "spage" or "userId" here overrides the built-in value.
     */
    private Map<String, String> intentMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activityinfo_index);
        LinearLayout ll = (LinearLayout) findViewById(R.id.net_status_bar_top);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.public_layout_top);
        onInitNetStateView(ll, rl);
        initView();
    }


    /**
     * 初始化视图
     */
    private void initView() {
        loadingDalog = new LoadingDalog(this);
        // The dialog is dismissed when a list answer (tag 0) reaches logicFinish, not when the
        // status lookup returns.
        loadingDalog.show();

        String urlacstatusCode = "https://www.school-portal.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=acstatus";
        // The last argument is the request tag; it routes this answer to the R.id.acstatusCode
        // case of logicFinish.
        JsonTools.getJson24H(this, urlacstatusCode, null, R.id.acstatusCode);

        //list listview 变成自定义刷新控件 下拉刷新
        listView = (ListView) findViewById(R.id.activityinfo_index_listview);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);

        activityinfoIndexList = new ArrayList<ActivityinfoBean>();
        // The adapter starts on this empty list; a page-1 answer later swaps in a new list object
        // through setActivityinfoIndexList.
        activityinfoindexadapter = new ActivityinfoIndexAdapter(context, activityinfoIndexList);

        F.id(R.id.public_btn_left).clicked(this);
        F.id(R.id.public_title_name).text("活动列表");

        F.id(R.id.layout_no_data).clicked(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(activityinfoindexadapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                // Fires only when scrolling has stopped with the last row on screen; with 10 rows,
                // last visible position 9 equals getCount() - 1.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    // Example: countPage 3 and page 1 requests page 2, then page 3; once page
                    // equals 3 only the "no more data" text is shown.
                    if (page < countPage) {
                        page++;
                        Map<String, String> formMap = new HashMap<String, String>();
                        formMap.put("spage", page + "");
                        formMap.put("pageSize", pageSize + "");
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
                        // Uses tag 0 like refresh(); logicFinish tells the two apart by the "page"
                        // value in the answer.
                        JsonTools.getJsonInfo(ActivityinfoIndexActivity.this, ActivityinfoSettingBean.url, formMap, 0);
                    } else {
                        F.id(R.id.load_tv).text("已没有更多数据");
                        F.id(R.id.load_tv).visibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        Intent intent = getIntent();
        // Read after the scroll listener is set but before refresh(), so the very first request
        // already carries these fields.
        if (intent.hasExtra("formMap"))
            intentMap = (Map<String, String>) intent.getSerializableExtra("formMap");
        refresh();
    }

    /**
     * JSONObject.getString throws JSONException for a missing key, which logicFinish catches. Only
     * countPage is kept; with one page or none the load-more footer is stopped.
     */
    public void initPaging(JSONObject json) throws JSONException {
        String pageSizeString = json.getString("pageSize");
        String countPageString = json.getString("countPage");
        String pageString = json.getString("page");
        if (pageSizeString != null && countPageString != null && pageString != null) {
            this.countPage = Integer.parseInt(countPageString);
            if (this.countPage <= 1)
                pullToRefreshLayout.stopLoadMore();
        }
    }

    /**
     * Resets page to 1 and asks for the first page again; its answer clears and replaces the list.
     * countPage is left as is until that answer arrives.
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
        JsonTools.getJsonInfo(ActivityinfoIndexActivity.this, ActivityinfoSettingBean.url, formMap, 0);
    }

    @Override
    public void onClick(View view) {
        // The no-data layout doubles as a retry button; the left title button closes the screen.
        switch (view.getId()) {
            case R.id.layout_no_data:
                refresh();
                break;
            case R.id.public_btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 数据处理结束
     *
     * @param result 返回结果
     * @param action 请求标识
     */
    @Override
    public void logicFinish(Object result, int action) {
        // Tag 0 carries list pages; R.id.acstatusCode carries the status code lookup.
        switch (action) {
            case 0:
                try {
                    loadingDalog.dismiss();
                    F.id(R.id.layout_no_data).visibility(View.GONE);
                    // A null or non-JSON result for page 1 shows the no-data layout, and tapping it
                    // retries via refresh(); for a later page it steps page back.
                    if (result != null && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;
                        if (json != null) {
                            // A page-1 answer clears the old list, reads the paging totals and
                            // shows the newly parsed rows; an empty page shows the no-data layout.
                            if (json.getString("page") != null && "1".equals(json.getString("page"))) {
                                pullToRefreshLayout.refreshFinish(0);
                                activityinfoIndexList.clear();
                                initPaging(json);
                                // The cast assumes "viewList" holds an array; a missing key throws
                                // JSONException and ends in the catch below.
                                JSONArray array = (JSONArray) json.get("viewList");
                                activityinfoIndexList = ActivityinfoLogic.json2bean(array);
                                activityinfoindexadapter.setListCode(listCode);
                                activityinfoindexadapter.setActivityinfoIndexList(activityinfoIndexList);
                                activityinfoindexadapter.notifyDataSetChanged();
                                if (activityinfoIndexList.size() == 0) {
                                    F.id(R.id.layout_no_data).visibility(View.VISIBLE);
                                }
                            } else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
                                pullToRefreshLayout.loadmoreFinish(0);
                                JSONArray array = (JSONArray) json.get("viewList");
                                // An empty later page steps page back, so the next scroll to the
                                // end asks for the same page again.
                                if (array != null && array.length() > 0) {
                                    List<ActivityinfoBean> listBean = ActivityinfoLogic.json2bean(array);
                                    for (int i = 0; i < listBean.size(); i++)
                                        activityinfoIndexList.add(listBean.get(i));
                                    activityinfoindexadapter.setListCode(listCode);
                                    activityinfoindexadapter.setActivityinfoIndexList(activityinfoIndexList);
                                    activityinfoindexadapter.notifyDataSetChanged();
                                } else
                                    page--;
                            }
                        }
                    } else if (page > 1) {
                        page--;
                    } else {
                        F.id(R.id.layout_no_data).visibility(View.VISIBLE);
                    }
                    // Both indicators are closed whatever branch ran above, so neither spinner
                    // stays on after an answer.
                    pullToRefreshLayout.loadmoreFinish(0);
                    pullToRefreshLayout.refreshFinish(0);
                } catch (JSONException e) {
                    // On a parse error page is not stepped back and the list keeps what it had.
                    e.printStackTrace();
                    pullToRefreshLayout.loadmoreFinish(0);
                    pullToRefreshLayout.refreshFinish(0);
                }
                break;
            // A status list that arrives after page 1 is handed to the adapter at once. An empty
            // array keeps the previous listCode.
            case R.id.acstatusCode:
                try {
                    JSONObject jsonacstatusCode = (JSONObject) result;
                    JSONArray arrayacstatusCode = jsonacstatusCode.getJSONArray("viewList");
                    if (arrayacstatusCode != null && arrayacstatusCode.length() > 0) {
                        // Converts the array with JsonTools.arrayToLsit into a list of string
                        // maps.
                        listCode = JsonTools.arrayToLsit(arrayacstatusCode);
                        // The adapter is created in initView, so it exists by the time this answer
                        // arrives; the check only guards an earlier call.
                        if (activityinfoindexadapter != null) {
                            activityinfoindexadapter.setListCode(listCode);
                            activityinfoindexadapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            // Also reached by fall-through from the status case; it only breaks.
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Relies on the row's layout_item view carrying its ActivityinfoBean as the view tag; that
        // bean's id is sent as the "activityId" extra.
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_item);
        Intent intent = new Intent();
        intent.setClass(context, ActivityinfoQueryActivity.class);
        intent.putExtra("activityId", ((ActivityinfoBean) layout.getTag()).id);
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pulling down reloads from page 1.
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more from the footer only closes the footer; paging is driven by the scroll
        // listener instead.
        pullToRefreshLayout.loadmoreFinish(0);
    }
}
