/*
 * Shows a paged list of activity plans fetched from the server, with pull-to-refresh and
 * load-more. refresh requests page 1 and onLoadMore requests the next page while page is below
 * countPage; both send the user id plus any filters passed in the "formMap" extra. Every reply
 * comes back through logicFinish, keyed by the int tag it was sent with: 0 for list pages and
 * R.id.acstatusCode for the status code table. A reply whose "page" is "1" replaces the list, any
 * other page is appended, and tapping a row opens the plan detail or, for type "D", sends a
 * further request.
 */
package com.talrorel.lineAct.actPlan.activity;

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
import com.talrorel.lineAct.actPlan.bean.ActivityplansBean;
import com.talrorel.lineAct.actPlan.bean.ActivityplansSettingBean;
import com.talrorel.lineAct.actPlan.logic.ActivityplansLogic;
import com.talrorel.lineAct.actPlan.logic.adapter.ActivityplansIndexAdapter;
import com.talrorel.lineAct.activityInfo.bean.luckydrawquerybean;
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

public class ActivityplansIndexActivity extends BaseActivity implements ICallBack,
        AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener {

    private ListView listView;
    /**
     * Plan of the row last tapped in onItemClick; case 2 of logicFinish writes the returned
     * activityId into it.
     */
    private ActivityplansBean bean2;

    /**
     * Total pages reported by the server; stays 0 until a first-page reply passes through
     * initPaging, so a load-more before then just ends without a request.
     */
    private int countPage = 0;
    /**
     * Number of the page last requested: refresh sets 1, onLoadMore adds 1, and logicFinish takes
     * 1 back when an appended page comes back empty.
     */
    private int page = 1;
    private int pageSize = 10;
    private LoadingDalog loadingDalog;
    private Context context;
    private List<ActivityplansBean> activityplansIndexList;
    private ActivityplansIndexAdapter activityplansindexadapter;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Set to "viewList" by refresh and sent as mAction by onLoadMore.
     */
    private String action;
    /**
     * Status code table; null until the R.id.acstatusCode reply brings a non-empty viewList, and
     * the adapter is handed whatever it holds at each list update.
     */
    private List<Map<String, String>> listCode = null;
    private Intent luckydrawintent;
    private ArrayList<luckydrawquerybean> list;
    /**
     * Filter parameters from the "formMap" extra, copied into every list request after the fixed
     * ones, so a key of the same name such as pageSize replaces the default.
     */
    private Map<String, String> intentMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activityplans_index);

        onInitNetStateView((LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top),
                (RelativeLayout) findViewById(com.bottom.frame.R.id.public_layout_top));
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        loadingDalog = new LoadingDalog(this);
        // Dismissed by the first tag-0 reply in logicFinish, whether it holds data or not.
        loadingDalog.show();
        // The status code table arrives separately into listCode. The adapter receives it when a
        // list page is handled, and at once when the table arrives after the first page.
        String urlacstatusCode = "https://www.learnhub.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=acstatus";
        // The view id doubles as the request tag that logicFinish switches on.
        JsonTools.getJson24H(this, urlacstatusCode, null, R.id.acstatusCode);

        listView = (ListView) findViewById(R.id.activityplans_index_listview);

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);

        pullToRefreshLayout.setOnRefreshListener(this);
        activityplansIndexList = new ArrayList<ActivityplansBean>();
        // The adapter starts on an empty list and is attached to the ListView only when a list
        // reply arrives.
        activityplansindexadapter = new ActivityplansIndexAdapter(context, activityplansIndexList);

        F.id(com.bottom.frame.R.id.public_title_name).text("活动安排");
        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
        F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).clicked(this);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        Intent intent = getIntent();
        // Read before refresh so the very first request already carries these filters.
        if (intent.hasExtra("formMap")) {
            intentMap = (Map<String, String>) intent.getSerializableExtra("formMap");

        }

        if(intent.hasExtra("userlist")) {
            list = (ArrayList<luckydrawquerybean>) intent.getSerializableExtra("userlist");
        }
        refresh();
    }


    /**
     * Stores only countPage; page and pageSize are read just to check they exist. getString throws
     * JSONException for a missing key, which logicFinish catches, while a non-numeric countPage
     * makes parseInt throw NumberFormatException instead.
     */
    public void initPaging(JSONObject json) throws JSONException {
        String pageSizeString = json.getString("pageSize");
        String countPageString = json.getString("countPage");
        String pageString = json.getString("page");
        if (pageSizeString != null && countPageString != null && pageString != null) {
            countPage = Integer.parseInt(countPageString);
            // With one page or none there is nothing more to load, so load-more is stopped; with
            // countPage 3, onLoadMore can still fetch pages 2 and 3.
            if (countPage <= 1) {
                pullToRefreshLayout.stopLoadMore();
            }
        }

    }

    /**
     * Restarts from page 1 with spage, pageSize and userId, then the intentMap entries, and posts
     * to the list URL under tag 0, so logicFinish treats the reply as a first page and replaces
     * the list.
     */
    public void refresh() {
        action = "viewList";
        page = 1;
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("spage", page + "");
        formMap.put("pageSize", pageSize + "");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        if (intentMap != null) {
            Set<String> set = intentMap.keySet();
            Iterator<String> iter = set.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                formMap.put(key, intentMap.get(key));
            }
        }
        JsonTools.getJsonInfo(this, "https://www.learnhub.example/console/mobile/activityPlans/viewList.yh",
                formMap, 0);

    }

    @Override
    public void onClick(View v) {
        // Tapping the no-data view retries the first page; the left title button closes the
        // screen.
        switch (v.getId()) {
            case com.tencent.qcloud.xiaozhibo.R.id.layout_no_data:
                refresh();
                break;
            case com.bottom.frame.R.id.public_btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches every server reply by its int tag; a JSONException while parsing a list reply
     * still ends both pull indicators so the gesture does not stay pending.
     */
    @Override
    public void logicFinish(Object result, int action) {
        try {
            switch (action) {
                case 0:

                    // On every list reply the dialog is dismissed and the no-data view hidden
                    // before parsing; the branches below show it again when there is nothing to
                    // list.
                    loadingDalog.dismiss();
                    F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
                    if (result != null && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;
                        if (json != null) {
                            listView.setAdapter(activityplansindexadapter);
                            // A reply without a "page" key counts as no data.
                            if (!json.has("page")) {
                                F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
                            } else if (json.getString("page") != null && "1".equals(json.getString("page"))) {
                                pullToRefreshLayout.refreshFinish(0);
                                // The cleared list is then replaced by a fresh one from json2bean,
                                // so the adapter must be handed that new list below or it would
                                // keep showing the old, now empty, object.
                                activityplansIndexList.clear();
                                // initPaging runs before the rows are parsed, so load-more is
                                // stopped at once when there is a single page.
                                initPaging(json);
                                JSONArray array = (JSONArray) json.get("viewList");

                                activityplansIndexList = ActivityplansLogic.json2bean(array);
                                activityplansindexadapter.setListCode(listCode);
                                activityplansindexadapter.setActivityplansIndexList(activityplansIndexList);
                                activityplansindexadapter.notifyDataSetChanged();
                                if(activityplansIndexList.size()==0)F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
                            } else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
                                pullToRefreshLayout.loadmoreFinish(0);
                                JSONArray array = (JSONArray) json.get("viewList");
                                if (array != null && array.length() > 0) {
                                    List<ActivityplansBean> listBean = ActivityplansLogic.json2bean(array);
                                    for (int i = 0; i < listBean.size(); i++) {
                                        activityplansIndexList.add(listBean.get(i));
                                    }
                                    activityplansindexadapter.setListCode(listCode);
                                    activityplansindexadapter.setActivityplansIndexList(activityplansIndexList);
                                    activityplansindexadapter.notifyDataSetChanged();
                                    // Scrolls to the first row of the page just added. With page
                                    // 3 and pageSize 10, (3-1)*10 = 20.
                                    listView.setSelection((page - 1) * pageSize);
                                } else {
                                    // Takes back the increment from onLoadMore so the next
                                    // load-more asks for the same page again; with page 3 empty,
                                    // page returns to 2 and the next request is again for 3.
                                    page--;
                                }
                            }
                        }
                    }else if(result!=null && result instanceof String){
                        F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
                    }
                    // Both indicators are ended on every list reply, so whichever gesture started
                    // the request finishes even in the no-data branches.
                    pullToRefreshLayout.loadmoreFinish(0);
                    pullToRefreshLayout.refreshFinish(0);
                    break;
                case 2:

                    // Relies on bean2 from the last row tap; the activityId in the reply is stored
                    // on it and passed on as an extra.
                    if (result != null && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;
                        if (json != null && json.has("activityId")) {

                            bean2.activityId = json.getString("activityId");

                            luckydrawintent.putExtra("activityId", bean2.activityId);
                            startActivity(luckydrawintent);
                        }
                    }

                    break;
                case R.id.acstatusCode:
                    // Only a non-empty viewList replaces listCode, so an empty table keeps the
                    // previous one; a reply without viewList throws and is caught below.
                    JSONObject jsonacstatusCode = (JSONObject) result;
                    JSONArray arrayacstatusCode = jsonacstatusCode.getJSONArray("viewList");
                    if (arrayacstatusCode != null && arrayacstatusCode.length() > 0) {
                        listCode = JsonTools.arrayToLsit(arrayacstatusCode);
                        // Pushes the table to rows already shown when it arrives after the first
                        // page.
                        if (activityplansindexadapter != null) {
                            activityplansindexadapter.setListCode(listCode);
                            activityplansindexadapter.notifyDataSetChanged();
                        }
                    }
                    break;

                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (action == 0) {
                pullToRefreshLayout.loadmoreFinish(0);
                pullToRefreshLayout.refreshFinish(0);
            }
        }


    }

    /**
     * Reads the row's plan but acts on nothing; returning true consumes the long press so
     * onItemClick does not also fire.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        RelativeLayout layout = (RelativeLayout) view.findViewById(com.example.bssframe.R.id.layout_item);
        ActivityplansBean bean = (ActivityplansBean) layout.getTag();

        return true;
    }

    /**
     * The plan comes from the tag on the row's layout_item view and is kept in bean2. Type "D"
     * sends its content as activityId to the extension activity service under tag 1; any other
     * type opens ActivityplansQueryActivity with the plan id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RelativeLayout layout = (RelativeLayout) view.findViewById(com.example.bssframe.R.id.layout_item);
        Intent intent = new Intent();
        bean2 = (ActivityplansBean) layout.getTag();

        if ("D".equals(bean2.activityPlanTypeCode)) {
            Map<String, String> formMap = new HashMap<String, String>();
            formMap.put("mAction", "view");
            formMap.put("activityId", bean2.content);
            JsonTools.getJsonInfo(this, "https://www.learnhub.example/console/ExtActivity/extensionactivityMobile.do?",
                    formMap, 1);
        } else {
            intent.setClass(context, ActivityplansQueryActivity.class);
            intent.putExtra("activityPlanId", bean2.activityPlanId);

            startActivity(intent);
        }


    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refresh();
    }

    /**
     * Example: with countPage 3 and page 1, page becomes 2 and that page is requested under tag 0;
     * once page reaches countPage the gesture just ends. The request goes to
     * ActivityplansSettingBean.url with mAction from the action field and the same user and
     * intentMap parameters as refresh.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (page < countPage) {
            page = page + 1;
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
            JsonTools.getJsonInfo(this, ActivityplansSettingBean.url,
                    formMap, 0);
        } else
            pullToRefreshLayout.loadmoreFinish(0);
    }
}
