/*
 * Shows a pull-to-refresh list of feedback records for one column and opens a detail screen when a
 * row is tapped. Building the view wires the list, refresh layout and adapter, then sends a
 * first-page request at once; pulling down sends it again. The network layer calls back into
 * logicFinish with request code 0, which rebuilds or extends the list and hands it to the adapter.
 * refresh reads the column from the "title" argument, so the fragment needs an arguments bundle
 * before its view is created.
 */
package com.solreza.dev.controlSet.events.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.frame.ui.PullToRefreshLayout;
import com.frame.ui.PullableListView;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.events.bean.FeedbackinfoBean;
import com.solreza.dev.controlSet.events.bean.FeedbackinfoSettingBean;
import com.solreza.dev.controlSet.events.logic.FeedbackinfoLogic;
import com.solreza.dev.controlSet.events.logic.adapter.FeedbackinfoIndexAdapter;

import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackinfoIndexFragmentCopy extends Fragment implements PullToRefreshLayout.OnRefreshListener, ICallBack,
        AdapterView.OnItemClickListener {

    private Context mContext;//实例上下文
    private PullToRefreshLayout pullToRefreshLayout;//下拉刷新view
    private FeedbackinfoIndexAdapter feedbackinfoindexadapter;//反馈列表适配器
    /**
     * Backing list for the adapter; logicFinish may replace it with a new list from the parser, so
     * the adapter is given the list again on every update.
     */
    private List<FeedbackinfoBean> feedbackinfoIndexList;//反馈列表
    private PullableListView listView;//下拉刷新listView
    private Handler mHandler;//实例handler
    private RelativeLayout take_phone;//拨打电话layout

    /**
     * Set by initPaging from the countPage field of a first-page reply.
     */
    private int countPage = 0;//声明总页数
    /**
     * Reset to 1 on every refresh and sent as spage; logicFinish lowers it by one when a later
     * page comes back empty.
     */
    private int page = 1;//声明当前页
    /**
     * Sent as pageSize in every request; with 100, a column of up to 100 records fits on page 1.
     */
    private int pageSize = 100;//声明每页总条数
    private String action;//声明action

    /**
     * Handed to the adapter along with each new list.
     */
    private List<Map<String, String>> listCode = null; // 标题码对应表

    private static int mPosition;
    private static List<String> strTitle = new ArrayList<String>(); // 初始标题

    /**
     * 初始新实例
     */
    public static FeedbackinfoIndexFragmentCopy newInstance() {
        // No arguments are set here; the caller must add a bundle, with an optional "title"
        // string, before the view is built, because refresh reads it.
        FeedbackinfoIndexFragmentCopy fragmentCopy = new FeedbackinfoIndexFragmentCopy();
        return fragmentCopy;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the container argument is not used; initView then wires
        // the views and starts the first load.
        View view = View.inflate(getActivity(), R.layout.feedbackinfoindexcopy_fragment_layout, null);
        initView(view);
        return view;
    }

    /**
     * 声明view
     */
    private void initView(View view) {
        // Created during view creation on the UI thread, so it is bound to the main looper.
        mHandler = new Handler();
        listView = (PullableListView) view.findViewById(R.id.feedbackinfo_index_listview);
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        // This fragment receives both pull-down and pull-up gestures; onLoadMore does nothing for
        // pull-up.
        pullToRefreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // 滚动到底部时暂不加载更多
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        // The list must exist before the adapter is built, and refresh runs last so that its reply
        // finds the adapter ready.
        feedbackinfoIndexList = new ArrayList<FeedbackinfoBean>();
        //初始化适配器
        feedbackinfoindexadapter = new FeedbackinfoIndexAdapter(getActivity(), feedbackinfoIndexList);
        listView.setAdapter(feedbackinfoindexadapter);

        refresh();
    }

    /**
     * 解析分页信息
     */
    public void initPaging(JSONObject json) throws JSONException {
        // getString throws JSONException when a key is missing, and logicFinish's catch turns that
        // into the failure toast.
        String pageSizeString = json.getString("pageSize");
        String countPageString = json.getString("countPage");
        String pageString = json.getString("page");

        if (pageSizeString != null && countPageString != null && pageString != null) {
            // Integer.parseInt throws on non-numeric text such as "abc", which also ends in
            // logicFinish's catch.
            countPage = Integer.parseInt(countPageString);
        }

    }

    /**
     * 刷新
     */
    public void refresh() {
        // Records the request kind, but the reply is routed by the integer code 0 passed below.
        action = "viewList";
        page = 1;
        // Throws NullPointerException if no arguments bundle was set.
        String title = getArguments().getString("title");

        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("spage", "" + page);
        formMap.put("pageSize", "" + pageSize);
        formMap.put("mAction", "viewList");

        // An empty title or 全部 (all) sends no feedColumn, so every column is requested; a title
        // "X" adds feedColumn=X.
        if (title != null && !"".equals(title) && !"全部".equals(title)) {
            formMap.put("feedColumn", title);
        }
        // Request code 0 ties the asynchronous reply to the case 0 branch of logicFinish.
        JsonTools.getJsonInfo(this, FeedbackinfoSettingBean.url, formMap, 0);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }

    /**
     * 解析json_请求网络返回的数据
     */
    @Override
    public void logicFinish(Object result, int action) {
        switch (action) {
            case 0:
                try {
                    JSONObject json = (JSONObject) result;
                    if (json != null) {
                        // A reply for page "1" replaces the whole list, as after a refresh; for
                        // example, 3 records on page 1 leave exactly those 3 in the adapter.
                        if (json.getString("page") != null && "1".equals(json.getString("page"))) {
                            feedbackinfoIndexList.clear();
                            //抽取分页
                            initPaging(json);
                            JSONArray array = (JSONArray) json.get("viewList");
                            // json2bean returns a new list, and that list becomes the backing list
                            // the append branch later adds to.
                            feedbackinfoIndexList = FeedbackinfoLogic.json2bean(array);
                            feedbackinfoindexadapter.setListCode(listCode);
                            feedbackinfoindexadapter.setFeedbackinfoIndexList(feedbackinfoIndexList);
                            feedbackinfoindexadapter.notifyDataSetChanged();
                        } else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
                            JSONArray array = (JSONArray) json.get("viewList");
                            if (array != null && array.length() > 0) {
                                List<FeedbackinfoBean> listBean = FeedbackinfoLogic.json2bean(array);
                                for (int i = 0; i < listBean.size(); i++) {
                                    feedbackinfoIndexList.add(listBean.get(i));
                                }
                                feedbackinfoindexadapter.setListCode(listCode);
                                feedbackinfoindexadapter.setFeedbackinfoIndexList(feedbackinfoIndexList);
                                feedbackinfoindexadapter.notifyDataSetChanged();
                            } else {
                                page--;
                            }
                        } else {
                            U.Toast(getActivity(), "暂无数据");
                        }
                    } else {
                        // A null result empties the list, and the screen with it.
                        feedbackinfoIndexList.clear();
                        feedbackinfoindexadapter.setFeedbackinfoIndexList(feedbackinfoIndexList);
                        feedbackinfoindexadapter.notifyDataSetChanged();
                    }

                    // Both finish calls run, so the indicator stops whether a pull-down or a
                    // pull-up started the request; the catch below also runs them.
                    pullToRefreshLayout.loadmoreFinish(0);
                    pullToRefreshLayout.refreshFinish(0);
                } catch (Exception e) {
                    // getActivity returns null once the fragment is detached, so the toast is
                    // skipped in that case.
                    if (getActivity() != null) {
                        U.Toast(getActivity(), "加载失败");
                    }
                    pullToRefreshLayout.loadmoreFinish(0);
                    pullToRefreshLayout.refreshFinish(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The record id comes from the bean stored as the row layout's tag, while the title comes
        // from the list at the clicked position; both go to FeedbackinfoQueryActivity as the
        // extras "id" and "title".
        RelativeLayout layout = (RelativeLayout) view
                .findViewById(R.id.layout_item);
        Intent intent = new Intent();
        intent.setClass(getActivity(), FeedbackinfoQueryActivity.class);
        FeedbackinfoBean bean = (FeedbackinfoBean) layout.getTag();
        String title = feedbackinfoIndexList.get(position).title;
        intent.putExtra("id", bean.id);
        intent.putExtra("title", title);
        startActivity(intent);
    }

}
