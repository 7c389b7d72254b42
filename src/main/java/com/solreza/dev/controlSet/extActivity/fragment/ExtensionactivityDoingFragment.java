/*
 * Shows a paged list of extension activities, filtered by a status code passed in the fragment
 * arguments. refresh posts page 1 to the settings URL through JsonTools with action 0, and
 * logicFinish handles the reply. A page-1 reply replaces the list and reads the page count, while
 * later pages are appended. Scrolling onto the footer while idle requests the next page, and
 * pull-down reloads page 1. The scroll listener, refresh and logicFinish all share page and
 * countPage. page is incremented before a request and stepped back when a later page returns empty
 * or as a string. Tapping a row opens a screen chosen by the row's type code.
 */
package com.solreza.dev.controlSet.extActivity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.extActivity.activity.ExtensionactivityQueryActivity;
import com.solreza.dev.controlSet.extActivity.bean.ExtensionactivityBean;
import com.solreza.dev.controlSet.extActivity.bean.ExtensionactivitySettingBean;
import com.solreza.dev.controlSet.extActivity.logic.ExtensionactivityLogic;
import com.solreza.dev.controlSet.extActivity.logic.adapter.ExtensionactivityIndexAdapter;

import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtensionactivityDoingFragment extends Fragment implements ICallBack, AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Root view inflated in onCreateView. initView finds every child through it, so it must be set
     * first.
     */
    View view;

    /**
     * Backs the adapter. A page-1 reply replaces this reference with a fresh list and passes it to
     * the adapter again, and later pages append to it.
     */
    private List<ExtensionactivityBean> extensionactivityIndexList;
    private Context context;
    // 总页数与当前页
    private int countPage = 0;
    /**
     * page starts at 1 and countPage at 0. Before the first reply sets countPage, page < countPage
     * is false, so scrolling onto the footer shows the no-more-data text instead of sending a
     * request.
     */
    private int page = 1;
    /**
     * Rows requested per page. It is also used to compute the selected row after a page is
     * appended.
     */
    private int pageSize = 10;
    // 加载布局
    LayoutInflater layoutInflater;
    /**
     * content_rl, foot_tv and foot_progressBar live in the footer view, not the main layout.
     */
    private LinearLayout content_rl;
    private TextView foot_tv;
    private ProgressBar foot_progressBar;

    LinearLayout layout_no_data;

    private ExtensionactivityIndexAdapter extensionactivityindexadapter;

    private List<Map<String, String>> listCode = null;
    private Map<String, String> intentMap = null;
    private View footView;
    private PullToRefreshLayout pullToRefreshLayout;
    private LoadingDalog loadingDalog;
    private String action;

    private ListView listView;

    /**
     * Filter sent as extactStatusCode with every request. initView sets it from the fragment
     * arguments.
     */
    String statusCode = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context and layoutInflater must be set before initView, because initView inflates the
        // footer with layoutInflater.
        view = inflater.inflate(R.layout.extensionactivity_index, null);
        context = getActivity();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();

        return view;
    }

    private void initView() {
        // getArguments must carry extactStatusCode. A fragment created with no arguments throws
        // NullPointerException here.
        statusCode = getArguments().getString("extactStatusCode");

        loadingDalog = new LoadingDalog(getActivity());
        // logicFinish dismisses this dialog at the start of each action-0 reply, whatever the
        // result type.
        loadingDalog.show();
        layout_no_data = (LinearLayout) view.findViewById(R.id.layout_no_data);
        // Tapping the empty-state layout reloads page 1.
        layout_no_data.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.extensionactivity_index_listview);
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        // 设置下拉刷新监听
        pullToRefreshLayout.setOnRefreshListener(this);
        extensionactivityIndexList = new ArrayList<ExtensionactivityBean>();
        extensionactivityindexadapter = new ExtensionactivityIndexAdapter(context, extensionactivityIndexList);
        // 获取自定义的footView
        footView = layoutInflater.inflate(R.layout.frame_foot_load_more, null);
        content_rl = (LinearLayout) footView.findViewById(R.id.content_rl);
        foot_tv = (TextView) footView.findViewById(R.id.foot_tv);
        foot_progressBar = (ProgressBar) footView.findViewById(R.id.foot_progressBar);
        // 给listview添加底部视图【将view-->footView】
        listView.addFooterView(footView);
        // listview的滚动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 状态改变回调
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //当滑动到底部且为空闲状态时
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view
                        .getCount() - 1)) {
                    //当前页小于总页数时加载下一页
                    if (page < countPage) {
                        // Reached only when the list comes to rest with its last position visible,
                        // which is the footer. With 10 rows, getCount() is 11 and the footer is
                        // position 10.
                        content_rl.setVisibility(View.VISIBLE);
                        foot_tv.setText(getString(R.string.loading));
                        foot_progressBar.setVisibility(View.VISIBLE);
                        // page is advanced before the request is sent. logicFinish steps it back
                        // if the reply is empty or a string, so the next scroll asks for the same
                        // page again.
                        page++;
                        // 创建一个参数集合
                        Map<String, String> formMap = new HashMap<String, String>();
                        // 页码
                        formMap.put("spage", page + "");
                        //页显示行数
                        formMap.put("pageSize", pageSize + "");
                        formMap.put("mAction", "viewList");
                        formMap.put("extactStatusCode", statusCode);
                        // Same request shape as refresh, but with the advanced page. logicFinish
                        // picks append or replace from the page value in the reply.
                        JsonTools.getJsonInfo(ExtensionactivityDoingFragment.this, ExtensionactivitySettingBean.url, formMap, 0);
                    } else {
                        // With no further pages, the footer shows the no-more-data text, hides its
                        // spinner and sends no request.
                        content_rl.setVisibility(View.VISIBLE);
                        foot_tv.setText(getString(R.string.no_more_data));
                        foot_progressBar.setVisibility(View.GONE);
                    }
                }
            }

            // 拖动过程中回调
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        listView.setOnItemClickListener(this);
        Intent intent = getActivity().getIntent();
        if (intent.hasExtra("formMap")) {
            intentMap = (Map<String, String>) intent.getSerializableExtra("formMap");
        }
        // Loads page 1 once the views, footer and adapter exist.
        refresh();
    }

    // 重新加载
    public void refresh() {

        // Resets page to 1 but leaves countPage as it was; the page-1 reply sets countPage again
        // through initPaging.
        action = "viewList";
        page = 1;
        // 发送请求
        // 创建一个参数集合
        Map<String, String> formMap = new HashMap<String, String>();
        // 页码
        formMap.put("spage", page + "");
        //页显示行数
        formMap.put("pageSize", pageSize + "");
        formMap.put("mAction", "viewList");
        formMap.put("extactStatusCode", statusCode);
        // logicFinish decides between replacing and appending from the page value in the reply,
        // not from this local page field.
        JsonTools.getJsonInfo(ExtensionactivityDoingFragment.this, com.solreza.dev.controlSet.extActivity.bean.ExtensionactivitySettingBean.url, formMap, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_no_data) {
            refresh();
        }
    }

    @Override
    public void logicFinish(Object result, int action) {
        // Only action 0 is handled, the code passed with every request in this class; any other
        // code falls through the switch with no effect.
        switch (action) {
            case 0:
                try {
                    loadingDalog.dismiss();
                    // Hides the empty state and shows the list up front. The branches below bring
                    // the empty state back when page 1 has no rows or fails.
                    layout_no_data.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (result != null && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;

                        if (json != null) {

                            // The adapter is set again on every reply; the footer was already
                            // added in initView.
                            listView.setAdapter(extensionactivityindexadapter);

                            // If the "page" key is missing, getString throws JSONException. The
                            // catch below then ends both refresh indicators.
                            if (json.getString("page") != null && "1".equals(json.getString("page"))) {

                                pullToRefreshLayout.refreshFinish(0);
                                // Clears the current list before a new one replaces the reference,
                                // so page 1 holds only the rows in this reply.
                                extensionactivityIndexList.clear();
                                content_rl.setVisibility(View.VISIBLE);
                                // The footer is set to the loading text first. initPaging then
                                // replaces it with no-more-data when countPage is 1 or less, so
                                // these two steps must stay in this order.
                                foot_tv.setText(getString(R.string.loading));
                                // 初始化分页
                                initPaging(json);
                                // A missing viewList key makes json.get throw JSONException, which
                                // is handled by the catch below.
                                JSONArray array = (JSONArray) json.get("viewList");
                                extensionactivityIndexList = ExtensionactivityLogic.json2bean(array);
                                // 列表
                                extensionactivityindexadapter.setListCode(listCode);
                                extensionactivityindexadapter.setExtensionactivityIndexList(extensionactivityIndexList);
                                extensionactivityindexadapter.notifyDataSetChanged();
                                // An empty first page swaps the list and footer for the
                                // empty-state layout, and tapping that layout retries.
                                if (extensionactivityIndexList.size() == 0) {
                                    layout_no_data.setVisibility(View.VISIBLE);
                                    content_rl.setVisibility(View.GONE);
                                    listView.setVisibility(View.GONE);
                                }
                            } else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
                                // Any page value other than "1" appends the rows to the existing
                                // list instead of replacing it.
                                pullToRefreshLayout.loadmoreFinish(0);
                                JSONArray array = (JSONArray) json.get("viewList");
                                if (array != null && array.length() > 0) {
                                    List<ExtensionactivityBean> listBean = ExtensionactivityLogic.json2bean(array);
                                    for (int i = 0; i < listBean.size(); i++) {
                                        extensionactivityIndexList.add(listBean.get(i));
                                    }
                                    extensionactivityindexadapter.setListCode(listCode);
                                    extensionactivityindexadapter.setExtensionactivityIndexList(extensionactivityIndexList);
                                    extensionactivityindexadapter.notifyDataSetChanged();
                                    // This keeps the view at the first row of the new page. For
                                    // example, page 2 with pageSize 10 selects position 10.
                                    listView.setSelection((page - 1) * pageSize);
                                } else {
                                    // An empty later page undoes the increment made by the scroll
                                    // listener, so the next scroll asks for the same page.
                                    page--;
                                }
                            }
                        }

                    } else if (result != null && result instanceof String) {
                        // A String result is treated as a failed request. On a later page the
                        // increment is undone; on page 1 the empty-state layout is shown.
                        if (page > 1) {
                            page--;
                        } else {
                            layout_no_data.setVisibility(View.VISIBLE);
                            content_rl.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                    // Ends both indicators on every path that reaches here, whichever kind of
                    // request was in flight.
                    pullToRefreshLayout.loadmoreFinish(0);
                    pullToRefreshLayout.refreshFinish(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    pullToRefreshLayout.loadmoreFinish(0);
                    pullToRefreshLayout.refreshFinish(0);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The footer sits at the position equal to the row count, for example position 10 with 10
        // rows, so tapping it opens nothing.
        if (position != extensionactivityIndexList.size()) {
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_item);
            // The row's bean is read from the tag on its layout_item view rather than looked up in
            // the list by position.
            ExtensionactivityBean bean = (ExtensionactivityBean) layout.getTag();
            Intent intent = new Intent();
            // Type B opens ExtensionactivityQueryActivity with the activity id. Type A does
            // nothing, and type C starts an activity by class name with the id and description.
            // Any other code, including null, shows a toast.
            if (bean.extactTypeCode != null && "B".equals(bean.extactTypeCode)) {
                intent.setClass(context, ExtensionactivityQueryActivity.class);
                intent.putExtra("activityId", bean.activityId);
                startActivity(intent);
            } else if (bean.extactTypeCode != null && "A".equals(bean.extactTypeCode)) {
                // A 类型不做处理
            } else if (bean.extactTypeCode != null && "C".equals(bean.extactTypeCode)) {
                // The target is named by a string, so the compiler does not check it;
                // startActivity throws ActivityNotFoundException if no such activity is declared.
                intent.setClassName(getActivity(), "com.talrorel.scratchCard.activity.ScratchCardActivity");
                intent.putExtra("activityId", bean.activityId);
                intent.putExtra("activityDescription", bean.activityDescription);
                startActivity(intent);
            } else {
                U.Toast(getActivity(), "功能正在努力开发中，敬请期待");
            }
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down reloads from page 1.
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Ends the pull layout's load-more at once. Paging is driven by the list's scroll listener
        // instead.
        pullToRefreshLayout.loadmoreFinish(0);
    }

    /**
     * 初始化分页
     *
     * @param json
     * @throws JSONException
     */
    public void initPaging(JSONObject json) throws JSONException {
        // json.getString throws JSONException for any missing key, so all three keys must be
        // present. Only countPage is parsed and stored.
        String pageSizeString = json.getString("pageSize");
        String countPageString = json.getString("countPage");
        String pageString = json.getString("page");

        if (pageSizeString != null && countPageString != null && pageString != null) {
            // 总页数
            countPage = Integer.parseInt(countPageString);
            // With one page or none, load-more is stopped and the footer shows no-more-data. For
            // countPage 3 nothing changes here, and the scroll listener later fetches pages 2 and
            // 3.
            if (countPage <= 1) {
                pullToRefreshLayout.stopLoadMore();
                content_rl.setVisibility(View.VISIBLE);
                foot_tv.setText(getString(R.string.no_more_data));
                foot_progressBar.setVisibility(View.GONE);
            }
        }
    }
}
