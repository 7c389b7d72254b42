/*
 * Shows a paged list of activity entries fetched from a fixed endpoint, with pull-to-refresh and
 * loading of further pages when the list is scrolled to its end. refresh asks for page 1. The
 * scroll listener asks for page + 1 when the last row is visible, no load is pending and page is
 * below countPage. Every reply arrives in logicFinish with call ID 0: a reply whose "page" is "1"
 * replaces the list and reads countPage through initPaging, any other page is appended, and failed
 * or empty later pages step page back. page, countPage and loadingMore are shared between the
 * listener, refresh and logicFinish.
 */
package com.talrorel.onTheRoadMaster.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.onTheRoadMaster.bean.OnTheRoadBean;
import com.talrorel.onTheRoadMaster.logic.UserscorepointgotLogic;
import com.talrorel.onTheRoadMaster.logic.adapter.UserscorepointgotIndexAdapter;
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

/****************************
 * 新大师论道页面(首页)
 ****************************/

public class OTRMIndexActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, ICallBack, View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Set to the activity itself in onCreate.
     */
    private Context context;
    LayoutInflater layoutInflater;


    /**
     * adapter加载数据
     **/
    private UserscorepointgotIndexAdapter userscorepointgotindexadapter;
    /**
     * The adapter's data; it is replaced on every first-page reply and handed to the adapter again
     * each time.
     */
    private List<OnTheRoadBean> userscorepointgotIndexList;

    //列表的UI界面
    private ListView listView;
    private int sum;
    private LoadingDalog loadingDalog;

    //分页
    private int countPage = 0;
    private int page = 1;
    /**
     * Sent as "pageSize" with every request.
     */
    private int pageSize = 10;
    /**
     * Stops the scroll listener from sending a second load-more request while one is waiting for
     * its reply.
     */
    private boolean loadingMore = false; // 上拉加载请求是否尚未返回


    private PullToRefreshLayout pullToRefreshLayout;

    private String action; //指定刷新事件
    /**
     * Handed to the adapter with each data update.
     */
    private List<Map<String, String>> listCode = null; //额外的参数List
    /**
     * When non-null, its entries are added to load-more requests only; refresh does not send them.
     */
    private Map<String, String> intentMap = null;  //额外的参数Map

    /**
     * 重载方法====
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.ontheroadmaster_index);
        onInitNetStateView(
                (LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top),
                (RelativeLayout) findViewById(com.bottom.frame.R.id.public_layout_top));

        initView();

    }


    //初始化界面
    private void initView() {

        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //加载数据的loading动画   加载
        loadingDalog = new LoadingDalog(this);
        // Shown until the first reply; every call-0 reply dismisses it.
        loadingDalog.show();


        listView = (ListView) findViewById(com.example.bssframe.R.id.userscorepointgot_index_listview);


        //引用 自定义的刷新类
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        //设置刷新监听
        pullToRefreshLayout.setOnRefreshListener(this);


        userscorepointgotIndexList = new ArrayList<OnTheRoadBean>();
        userscorepointgotindexadapter = new UserscorepointgotIndexAdapter(context, userscorepointgotIndexList);


        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
        F.id(com.bottom.frame.R.id.public_title_name).text("大师论道");
        F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).clicked(this);

        // The adapter is attached while the list is still empty; rows appear when logicFinish
        // fills the list.
        listView.setAdapter(userscorepointgotindexadapter);
        //监听滑动动作,设置一个滚动的监听器
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Example: with 10 rows, the last visible position 9 equals 10 - 1, so the
                        // end has been reached.
                        if (!loadingMore && view.getLastVisiblePosition() == (view
                                .getCount() - 1)) { // 最后一条可见的索引值等于ListView的总条目数 - 1
                            // Example: countPage 3 and page 1 requests page 2; once page is 3, 3 <
                            // 3 fails and the no-more-data text is shown.
                            if (page < countPage) { // 当前页号小于总页数
                                // Incremented before the request; logicFinish steps it back if the
                                // reply fails or brings no rows.
                                page++; // 当前页号+1
                                // 设置上拉加载-请求接口获取更多信息
                                Map<String, String> formMap = new HashMap<String, String>();
                                formMap.put("spage", page + "");
                                formMap.put("pageSize", pageSize + "");
                                formMap.put("mAction", "viewListAdvance");
                                // These entries are put after the fixed ones, so an entry with the
                                // same key replaces spage, pageSize or mAction.
                                if (intentMap != null) {
                                    Set set = intentMap.keySet();
                                    Iterator it = set.iterator();
                                    //依次迭代取出数据
                                    while (it.hasNext()) {
                                        String keyValue = (String) it.next();
                                        formMap.put(keyValue, intentMap.get(keyValue));
                                    }
                                }
                                String url = "https://www.edu-portal.example/console/activityInfo/activityinfoMobile.do";
                                // Set before the request so further idle events can't start
                                // another load until logicFinish clears it.
                                loadingMore = true;
                                JsonTools.getJsonInfo(OTRMIndexActivity.this, url, formMap, 0);
                            } else {
                                // 页号已经加载到最大页，显示底部文本提示，主要优化用户体验，当然也可以使用Toast
                                F
                                        .id(com.bottom.frame.R.id.load_tv).text("已没有更多数据");

                                F.id(
                                        com.bottom.frame.R.id.load_tv).visibility(
                                        View.VISIBLE);

                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The first load starts only after the adapter and scroll listener are in place.
        refresh();//调用 刷新的方法======
    }


    /**
     * 分页数据   ， 第一次访问网络来取得 分页信息的方法
     *
     * @param json
     * @throws JSONException
     */
    public void initPaging(JSONObject json) throws JSONException {
        //取得  pageSize   countPage    page
        String pageSizeString = json.getString("pageSize");
        // getString throws JSONException for a missing key, which the catch in logicFinish
        // handles.
        String countPageString = json.getString("countPage");
        String pageString = json.getString("page");

        if (pageSizeString != null && countPageString != null && pageString != null) {
            // "3" becomes 3; a non-numeric value throws NumberFormatException, which the
            // JSONException catch does not cover.
            countPage = Integer.parseInt(countPageString);
            // With one page or none, the pull layout's load-more is stopped.
            if (countPage <= 1) { //如果只有一页的话   ，上拉加载的效果就没有用了
                pullToRefreshLayout.stopLoadMore();
            }
        }
    }


    //刷新列表的方法
    public void refresh() {
        action = "viewList";
        loadingMore = false;
        // Resetting page and loadingMore makes the reply count as a first page, so it replaces the
        // list.
        page = 1; //刚开访问网络  默认的是页数是 1

        // Only the fixed paging parameters are sent; intentMap is not added here.
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("spage", page + "");
        formMap.put("pageSize", pageSize + "");
        formMap.put("mAction", "viewListAdvance");

        String url = "https://www.edu-portal.example/console/activityInfo/activityinfoMobile.do"; //请求的地址
        // Call ID 0 is the only case logicFinish handles.
        JsonTools.getJsonInfo(this, url, formMap, 0); //加载的Json数据
    }

    //返回按钮与无数据时的点击重试
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button closes the screen; tapping the no-data view retries from page 1.
        if (id == com.bottom.frame.R.id.public_btn_left) {
            finish();
        } else if (id == com.tencent.qcloud.xiaozhibo.R.id.layout_no_data) {
            refresh();
        }

    }

    @Override
    public void logicFinish(Object result, int callID) {

        switch (callID) {
            case 0:
                // Cleared on every reply, success or failure, so the next scroll to the end can
                // request again.
                loadingMore = false;

                try {
                    loadingDalog.dismiss();  //隐藏掉加载动画
                    F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);


                    if (result != null && result instanceof JSONObject) {

                        JSONObject json = (JSONObject) result;
                        if (json != null) {
                            //如果解析出来的数据的  第一页******
                            if (json.getString("page") != null && "1".equals(json.getString("page"))) {

                                pullToRefreshLayout.refreshFinish(0);
                                userscorepointgotIndexList.clear();

                                // Read before the rows, so countPage is refreshed on every reload.
                                initPaging(json);

                                // json.get throws JSONException when "viewList" is missing.
                                JSONArray array = (JSONArray) json.get("viewList");
                                //解析json数据
                                userscorepointgotIndexList = UserscorepointgotLogic.json2bean(array);
                                //传递给Adapter进行数据的加载**************************************
                                userscorepointgotindexadapter.setListCode(listCode);
                                userscorepointgotindexadapter.setUserscorepointgotIndexList(userscorepointgotIndexList);
                                userscorepointgotindexadapter.notifyDataSetChanged();

                                // An empty first page shows the no-data view.
                                if (userscorepointgotIndexList.size() == 0) //如果请求到的值是空的设置 无数据
                                    F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);


                                //如果解析出的数据是********加载的数据********
                            } else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
                                pullToRefreshLayout.loadmoreFinish(0); //加载数据
                                JSONArray array = (JSONArray) json.get("viewList");
                                // An empty later page steps page back, so the same page number is
                                // asked for again on the next scroll to the end.
                                if (array != null && array.length() > 0) {

                                    List<OnTheRoadBean> listBean = UserscorepointgotLogic.json2bean(array);

                                    for (int i = 0; i < listBean.size(); i++) {
                                        userscorepointgotIndexList.add(listBean.get(i)); //遍历moblist  添加值
                                    }
                                    //传递给Adapter进行数据的加载**************************************
                                    userscorepointgotindexadapter.setListCode(listCode);
                                    userscorepointgotindexadapter.setUserscorepointgotIndexList(userscorepointgotIndexList);
                                    userscorepointgotindexadapter.notifyDataSetChanged();

                                } else {
                                    page = page - 1;
                                }
                            }

                        }//json不为空**************************************

                    } else {

                        // A failed later page steps page back, so the next scroll asks again.
                        if (page > 1) {
                            page = page - 1;
                        }
                        // A String result shows the no-data view only when nothing is listed yet,
                        // so rows already loaded stay visible after a failed load-more.
                        if (result != null && result instanceof String) {
                            if (userscorepointgotIndexList == null || userscorepointgotIndexList.size() == 0) {
                                F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
                            }
                        }
                    }

                    // Both animations are ended after every reply, so whichever gesture started
                    // the request is finished.
                    pullToRefreshLayout.loadmoreFinish(0);
                    pullToRefreshLayout.refreshFinish(0); //刷新动画 结束

                } catch (JSONException e) {

                    e.printStackTrace();
                }
                break;
            default:
                break;
        }


    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        RelativeLayout layout_item = (RelativeLayout) view.findViewById(com.example.bssframe.R.id.layout_item);
    }

    /**
     * 下拉刷新*************************
     */

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        // Pull-down reloads from page 1.
        refresh();  //刷新列表的内容********
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        // The load-more animation is ended at once; further pages are loaded by the scroll
        // listener instead.
        pullToRefreshLayout.loadmoreFinish(0);
    }
}
