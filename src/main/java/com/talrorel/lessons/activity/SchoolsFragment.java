/*
 * Shows a pull-to-refresh list of firm entries, seeded with three fixed FirmBean rows, with a
 * load-more footer under the list. onCreateView inflates the layout, wires the views in initView,
 * then calls refresh to build the request fields for the current page. Results come back through
 * logicFinish with action 0. A JSON first page resets the list and the paging state through
 * initPaging, while a String result or a missing connection switches to the no-data or network
 * panels. Scrolling to the bottom while idle advances page while page < countPage, and
 * pull-to-refresh resets page to 1.
 */
package com.talrorel.lessons.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.talrorel.lessons.bean.FirmBean;
import com.talrorel.lessons.logic.ChoosefirmAdapter;
import com.palmla.university.student.R;

import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolsFragment extends Fragment implements View.OnClickListener,
        ICallBack, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private Context context;
    private View fragmengview;
    private ListView listview;
    private List<FirmBean> list;
    private ChoosefirmAdapter adapter;

    /**
     * Total page count reported by the server, set in initPaging; it stays 0 until a response
     * arrives, so scrolling to the bottom before then shows the no-more footer.
     */
    private int countPage = 0;
    /**
     * One-based page number, moved by the scroll listener, onRefresh and the empty-page rollback
     * in logicFinish.
     */
    private int page = 1;
    private int pageSize = 10;
    private PullToRefreshLayout pullToRefreshLayout;
    String flag = "";
    /**
     * Scratch reference reused while seeding the fixed rows in initView.
     */
    FirmBean bean;
    private LayoutInflater inflater = null;
    private View footView;
    private TextView foot_tv;
    private ProgressBar foot_progressBar;
    private LinearLayout content_rl, net_status_bar_info_center,
            layout_no_data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With a null parent, the layout parameters of the XML root are not applied against
        // container.
        fragmengview = inflater.inflate(R.layout.lessons_firm_view, null);
        context = getActivity();
        initView();
        refresh();
        return fragmengview;
    }

    private void initView() {
        // These ids come from other resource packages, so lessons_firm_view must include those
        // views or the casts and later calls fail.
        layout_no_data = (LinearLayout) fragmengview
                .findViewById(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data);
        net_status_bar_info_center = (LinearLayout) fragmengview
                .findViewById(com.solreza.dev.R.id.net_status_bar_info_center);
        pullToRefreshLayout = (PullToRefreshLayout) fragmengview
                .findViewById(R.id.refresh_views);
        pullToRefreshLayout.setOnRefreshListener(this);
        net_status_bar_info_center.setOnClickListener(this);
        listview = (ListView) fragmengview
                .findViewById(R.id.lessoncatalog_Listview);
        // The three seeded rows show until a first-page response clears the list at the
        // list.clear() call in logicFinish.
        list = new ArrayList<FirmBean>();
        bean = new FirmBean();
        bean.name = "新东方英语";
        list.add(bean);
        bean = new FirmBean();
        bean.name = "万达集团";
        list.add(bean);
        bean = new FirmBean();
        bean.name = "森田企业";
        list.add(bean);

        // The adapter gets the same list instance that logicFinish clears and refills; setListData
        // later passes that instance again.
        adapter = new ChoosefirmAdapter(getActivity(), list);
        listview.setAdapter(adapter);
        inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated on its own and added as the last row, so view.getCount() and the
        // click positions include it.
        footView = inflater.inflate(com.bottom.frame.R.layout.frame_foot_load_more, null);
        content_rl = (LinearLayout) footView.findViewById(com.bottom.frame.R.id.content_rl);
        foot_tv = (TextView) footView.findViewById(com.bottom.frame.R.id.foot_tv);
        foot_progressBar = (ProgressBar) footView
                .findViewById(com.bottom.frame.R.id.foot_progressBar);
        listview.addFooterView(footView);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling stops with the last row in view. For example, with 3
                // items plus the footer, getCount() is 4, and the footer is in view when
                // getLastVisiblePosition() is 3.
                if (scrollState == SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // With page 1 and countPage 3, page becomes 2 and a request is built; once
                    // page reaches 3, the footer switches to the no-more text instead.
                    if (page < countPage) {
                        content_rl.setVisibility(View.VISIBLE);
                        foot_tv.setText(getString(com.tencent.qcloud.timchat.R.string.loading));
                        foot_progressBar.setVisibility(View.VISIBLE);
                        page++;
                        refresh();
                    } else {
                        content_rl.setVisibility(View.VISIBLE);
                        foot_tv.setText(getString(com.bottom.frame.R.string.no_more_data));
                        foot_progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Builds form fields for the current page: spage from page, a literal page size of 10 rather
     * than the pageSize field, action viewList, and the user id from the application's base bean.
     */
    private void refresh() {
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("spage", page + "");
        formMap.put("pageSize", 10 + "");
        formMap.put("mAction", "viewList");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);

    }

    /**
     * JSONObject.getString throws JSONException for a missing key, and parseInt throws on
     * non-numeric text; both reach the catch in logicFinish.
     */
    public void initPaging(JSONObject json) throws JSONException {
        // 翻页参数
        String pageSizeString = json.getString("pageSize");
        String countPageString = json.getString("countPage");
        String pageString = json.getString("page");
        if (pageSizeString != null && countPageString != null
                && pageString != null) {
            countPage = Integer.parseInt(countPageString);
            // A countPage of 0 or 1 means a single page, so load-more stops and the footer shows
            // the no-more text.
            if (countPage <= 1) {
                pullToRefreshLayout.stopLoadMore();
                content_rl.setVisibility(View.VISIBLE);
                foot_tv.setText(getString(com.bottom.frame.R.string.no_more_data));
                foot_progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the network-error panel retries the current page.
        switch (v.getId()) {
        case com.solreza.dev.R.id.net_status_bar_info_center:
            refresh();
            break;
        default:
            break;
        }
    }

    @Override
    public void logicFinish(Object s, int action) {
        switch (action) {
        case 0:
            try {
                layout_no_data.setVisibility(View.GONE);
                net_status_bar_info_center.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                if (s != null && (s instanceof JSONObject)) {// 请求数据
                    JSONObject json = (JSONObject) s;
                    if (json != null) {
                        listview.setVisibility(View.VISIBLE);
                        layout_no_data.setVisibility(View.GONE);
                        // A page value of "1" marks a fresh first page: paging is re-read and the
                        // list is cleared before rebuilding.
                        if ((json.getString("page") != null)
                                && ("1").equals(json.getString("page"))) {
                            content_rl.setVisibility(View.VISIBLE);
                            foot_tv.setText(getString(com.tencent.qcloud.timchat.R.string.loading));

                            initPaging(json);
                            list.clear();
                            // get throws if viewList is absent, and the cast throws if it is not
                            // an array; both land in the catch.
                            JSONArray array = (JSONArray) json.get("viewList");
                            for (int i = 0; i < array.length(); i++) {
                            }
                            adapter.setListData(list);
                            adapter.notifyDataSetChanged();
                        } else if (json.getString("page") != null
                                && !("1").equals(json.getString("page"))) {// 翻页
                            JSONArray array = (JSONArray) json.get("viewList");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                }
                                adapter.setListData(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty later page rolls page back, so the next scroll to the
                                // bottom asks for the same page again. For example, page 3 empty
                                // becomes 2, and the next scroll requests 3.
                                page--;
                            }
                        }

                    } else {// 无数据
                        layout_no_data.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        content_rl.setVisibility(View.GONE);
                    }
                } else if (s != null && (s instanceof String)) {
                    layout_no_data.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    net_status_bar_info_center.setVisibility(View.GONE);
                    content_rl.setVisibility(View.GONE);
                }
                // When offline, rows already shown are kept and a toast asks the user to check the
                // network and refresh; with an empty list the network panel replaces the list.
                if (!isConnectingToInternet()) {
                    layout_no_data.setVisibility(View.GONE);
                    if (list.size() > 0) {
                        U.Toast(getActivity(), "网络无连接，请检查后刷新");
                    } else {
                        listview.setVisibility(View.GONE);
                        net_status_bar_info_center.setVisibility(View.VISIBLE);
                        content_rl.setVisibility(View.GONE);
                    }
                }
                // Both finishers run whether the request came from a pull or a load-more.
                pullToRefreshLayout.refreshFinish(0);
                pullToRefreshLayout.loadmoreFinish(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Returns true as soon as any network reported by ConnectivityManager is in the CONNECTED
     * state; a null manager or array gives false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info[] = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resetting to page 1 makes the next response go through the first-page branch in
        // logicFinish.
        page = 1;
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Ends the layout's own load-more gesture at once; further pages are driven by the scroll
        // listener instead.
        pullToRefreshLayout.loadmoreFinish(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The footer sits right after the data rows, so a position equal to adapter.getCount() is
        // a tap on the footer.
        if (position == adapter.getCount()) {
        } else {
        }
    }
}
