/*
 * Shows the people registered for one activity, loaded page by page from the server. refresh
 * requests page 1, and onLoadMore requests the next page while page is below countPage. Both
 * deliver their replies to logicFinish with task type 0. logicFinish reads the reply's "page"
 * value to tell a first page, which replaces the list and resets paging, from a later page, which
 * is appended. The activityId comes from the launching intent. The fields page, countPage and
 * mList are shared state across these callbacks.
 */
package com.talrorel.lineAct.activityInfo.activity;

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
import com.talrorel.lineAct.activityInfo.bean.ActivityPerson;
import com.talrorel.lineAct.activityInfo.logic.adapter.ActivityParticipatePersonsAdapter;
import com.palmla.university.student.R;

import fay.frame.fast.F;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title:     活动报名人员信息列表界面</p>
 */
public class ActivityParticipatePersonsActivity extends BaseActivity implements ICallBack, AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * Total page count taken from the last first-page reply. It is 0 until then, so onLoadMore
     * only stops its indicator before the first reply arrives.
     */
    private int countPage = 0;
    /**
     * 1-based number of the page last requested. It is stepped back when a later page comes back
     * empty or a reply is an error string.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * Set by refresh and sent as mAction only in load-more requests.
     */
    private String action;

    private Context context;

    private ListView listView;
    private ActivityParticipatePersonsAdapter activityParticipatePersonsAdapter;
    /**
     * On each first page this is replaced by a new list rather than refilled, and the new list is
     * handed to the adapter.
     */
    private List<ActivityPerson> mList;
    private LoadingDalog loadingDalog;
    private String activityId;
    private PullToRefreshLayout pullToRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activityparticipate_persons);
        RelativeLayout topLayout = (RelativeLayout) findViewById(com.bottom.frame.R.id.public_layout_top);
        LinearLayout netStatusBarLayout = (LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top);
        onInitNetStateView(netStatusBarLayout, topLayout);

        initView();
    }

    private void initView(){
        loadingDalog = new LoadingDalog(this);
        // The dialog stays up until the first reply reaches logicFinish, which dismisses it.
        loadingDalog.show();

        listView = (ListView) findViewById(R.id.activityinfo_index_listview);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);

        mList = new ArrayList<>();
        activityParticipatePersonsAdapter = new ActivityParticipatePersonsAdapter(context, mList);

        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
        F.id(com.bottom.frame.R.id.public_title_name).text("班级成员");
        F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).clicked(this);

        listView.setOnItemClickListener(this);
        Intent intent = getIntent();
        // Without this extra, activityId stays null and is still put into the request parameters.
        if(intent.hasExtra("activityId")){
            activityId = intent.getStringExtra("activityId");
        }
        //刷新
        refresh();
    }


    /**
     * 分页
     * @param json
     * @throws JSONException
     */
    public  void initPaging(JSONObject json) throws JSONException {
        // getString throws JSONException when any of the three keys is absent. logicFinish catches
        // it.
        String pageSizeStr = json.getString("pageSize");
        String countPageStr = json.getString("countPage");
        String pageStr = json.getString("page");

        if(pageSizeStr!=null && countPageStr!=null && pageStr!=null) {

            // A countPage of 0 or 1 means there is no further page, so load-more is stopped at
            // once.
            countPage = Integer.parseInt(countPageStr);
            if (countPage <= 1) {
                pullToRefreshLayout.stopLoadMore();
            }

        }

    }

    /**
     * 刷新  重新从后台刷新数据
     */
    public void refresh(){
        action = "viewList";
        // Resetting to 1 before the request makes a pull-down after scrolling restart paging from
        // the start.
        page = 1;
        Map<String, String> params = new HashMap<String, String>();
        params.put("spage", page + "");
        params.put("pageSize", pageSize + "");
        params.put("activityId", activityId);
        params.put("userId", IMApplication.getInstance().getBaseBean().userID);

        // Task type 0 routes the reply to case 0 in logicFinish.
        JsonTools.getJsonInfo(this, "https://www.campus-portal.example/console/mobile/activityInvitedInfo/viewList.yh", params, 0);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case com.tencent.qcloud.xiaozhibo.R.id.layout_no_data:
                refresh();
            break;
            case com.bottom.frame.R.id.public_btn_left:
                finish();
                break;
        }
    }

    @Override
    public void logicFinish(Object result, int taskType) {
        switch (taskType){
            case 0:
                try {
                    // The dialog is dismissed on every reply, including error replies.
                    loadingDalog.dismiss();

                    // The empty view is hidden first. It is shown again below only when a first
                    // page has no rows or the reply is an error string.
                    F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
                    if(result!=null && result instanceof org.json.JSONObject){
                        JSONObject viewOrViewListData = (JSONObject) result;

                        if (viewOrViewListData != null) {
                            // The adapter is set again on every reply. For appended pages,
                            // setSelection further down moves the view to the new rows.
                            listView.setAdapter(activityParticipatePersonsAdapter);
                            //初次进入页面
                            if (viewOrViewListData.getString("page") != null && "1".equals(viewOrViewListData.getString("page"))) {
                                pullToRefreshLayout.refreshFinish(0);
                                mList.clear();
                                initPaging(viewOrViewListData);
                                JSONArray array = (JSONArray) viewOrViewListData.get("viewList");
                                // json2bean returns a fresh list, so mList now points to it. The
                                // next line passes it to the adapter.
                                mList = json2bean(array);
                                activityParticipatePersonsAdapter.setActivityinfoIndexList(mList);
                                activityParticipatePersonsAdapter.notifyDataSetChanged();
                                if(mList.size() == 0){
                                    F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
                                }
                            } else if (viewOrViewListData.getString("page") != null && !"1".equals(viewOrViewListData.getString("page"))) {
                                pullToRefreshLayout.loadmoreFinish(0);
                                JSONArray array = (JSONArray) viewOrViewListData.get("viewList");
                                if (array != null && array.length() > 0) {
                                    List<ActivityPerson> newList = null;
                                    newList = json2bean(array);
                                    for (int i = 0; i < newList.size(); i++) {
                                        mList.add(newList.get(i));
                                    }
                                    activityParticipatePersonsAdapter.setActivityinfoIndexList(mList);
                                    activityParticipatePersonsAdapter.notifyDataSetChanged();
                                    // Scrolls to the new page. For example, page 2 gives
                                    // (2-1)*15 = 15, the first row of the appended page.
                                    listView.setSelection((page-1)*pageSize);
                                } else {
                                    // An empty later page undoes the increment made in onLoadMore,
                                    // so the next pull asks for the same page again.
                                    page--;
                                }
                            }
                        }
                    }else if(result!=null && result instanceof String){
                        // An error reply arrives as a String. The increment is undone only past
                        // page 1, so page never drops below 1.
                        if (page > 1) {
                            page--;
                        }
                        F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
                    }
                    // Both finish calls run after every reply that reaches this point, so the
                    // indicator of whichever gesture started the request is stopped.
                    pullToRefreshLayout.loadmoreFinish(0);
                    pullToRefreshLayout.refreshFinish(0);

                }catch(JSONException e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        //刷新
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // For example, with countPage 3 and page 2 this asks for page 3. Once page is 3, it only
        // stops the indicator.
        if (page < countPage) {
            page += 1;
            Map<String, String> params = new HashMap<String, String>();
            params.put("spage", page + "");
            params.put("pageSize", pageSize + "");
            // Unlike refresh, this request goes to a different endpoint and also carries mAction.
            params.put("mAction", action);
            params.put("activityId", activityId);
            params.put("userId", IMApplication.getInstance().getBaseBean().userID);
            JsonTools.getJsonInfo(this, "https://www.campus-portal.example/console/activityInvite/activityinvitedinfoMobile.do", params, 0);
        } else {
            pullToRefreshLayout.loadmoreFinish(0);
        }
    }





    /**
     * json转换为类
     *  @param array
     * @return
     */

    private List<ActivityPerson> json2bean(JSONArray array){
        // A JSONException here returns the rows converted before the failure, not null.
        List<ActivityPerson> activityinfoIndexList = null;
        ActivityPerson bean = null;
        try{
            activityinfoIndexList = new ArrayList<ActivityPerson>();
            for (int i = 0; i < array.length(); i++) {
                bean = new ActivityPerson();
                JSONObject jsonObject = array.getJSONObject(i);
                if(jsonObject.has("fullname")){
                    String fullname = jsonObject.getString("fullname");
                    bean.setFullname(fullname);
                }
                // The isNull check skips a JSON null userInfo. A userInfo that is not an object
                // still makes getJSONObject throw.
                if(jsonObject.has("userInfo") && !jsonObject.isNull("userInfo")){
                    JSONObject userinfoJson = jsonObject.getJSONObject("userInfo");
                    if(userinfoJson.has("headPicture")){
                        String headPicture = userinfoJson.getString("headPicture");
                        bean.setImagePath(headPicture);
                    }
                }
                // A person without a fullname or a headPicture is still added, with those fields
                // left unset.
                activityinfoIndexList.add(bean);
            }

        }catch(JSONException e){
            e.printStackTrace();
        }
        return activityinfoIndexList;
    }

}
