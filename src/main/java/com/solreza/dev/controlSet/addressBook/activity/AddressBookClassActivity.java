/*
 * Shows a class's contacts in a paged list and opens a contact's details when tapped. The class id
 * and title come from intent extras. refresh asks for page 1, and the scroll listener asks for the
 * next page when the footer comes into view while page is below countPage. Every reply reaches
 * logicFinish as action 0, which replaces the list when the reply's page field is "1" and appends
 * otherwise. The loadingMore flag blocks a second load-more until the pending reply arrives, and
 * the listener and the reply handler share page and countPage.
 */
package com.solreza.dev.controlSet.addressBook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.addressBook.loagic.AddressBookLogic;
import com.solreza.dev.controlSet.addressBook.loagic.adapter.AddressBookClassAdapter;
import com.solreza.dev.controlSet.addressBook.loagic.bean.AddressBookBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级
 */
public class AddressBookClassActivity extends BaseActivity implements ICallBack, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private ListView mListView;
    private PullToRefreshLayout pullToRefreshLayout;
    private LoadingDalog loadingDalog;
    /**
     * Last page requested; raised before each load-more request and lowered again if that page
     * comes back empty.
     */
    private int page = 1;
    /**
     * Total number of pages from the first-page reply; it stays 0 until initPaging runs, so no
     * load-more fires before then.
     */
    private int countPage = 0;
    private int pageSize = 10;
    /**
     * True while a load-more request is pending; logicFinish resets it when the reply arrives.
     */
    private boolean loadingMore = false;
    private View footView;
    private LayoutInflater container;
    private LinearLayout content_rl;
    private ProgressBar foot_progressBar;
    private TextView foot_tv;
    private AddressBookClassAdapter productbaseindexadapter;
    private List<AddressBookBean> productbaseIndexList;
    private String className ="";
    private String classId ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_book_class_activity);
        super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top), (RelativeLayout) findViewById(R.id.public_layout_top));
        initView();
        refresh();
    }
    public void initView(){
        // Missing extras leave an empty title and class id, and the request is still sent with the
        // empty id.
        if (getIntent().hasExtra("className")) {
            className = getIntent().getStringExtra("className");
        }
        if (getIntent().hasExtra("classId")) {
            classId = getIntent().getStringExtra("classId");
        }
        loadingDalog = new LoadingDalog(this);
        // Stays on screen until the first reply, which dismisses it.
        loadingDalog.show();
        productbaseIndexList = new ArrayList<>();
        F.id(R.id.public_btn_left).clicked(this);
        F.id(R.id.public_title_name).text(className);
        mListView = (ListView) findViewById(R.id.productbase_index_list);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        container = LayoutInflater.from(this);
        footView = container.inflate(R.layout.frame_foot_load_more, null);
        content_rl = (LinearLayout) footView.findViewById(R.id.content_rl);
        foot_tv = (TextView) footView.findViewById(R.id.foot_tv);
        foot_progressBar = (ProgressBar) footView.findViewById(R.id.foot_progressBar);

        // The footer is the last list position and adds one row after the contacts, which
        // onItemClick skips.
        mListView.addFooterView(footView);
        productbaseindexadapter = new AddressBookClassAdapter(this, productbaseIndexList);
        mListView.setAdapter(productbaseindexadapter);
        mListView.setOnItemClickListener(this);

        F.id(R.id.layout_no_data).clicked(this);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_IDLE) {
                    // Acts only once scrolling stops with the footer, the last of getCount rows,
                    // in view and no load pending. For example, at page 1 of countPage 3 it
                    // requests page 2, and at page 3 of 3 the footer shows the no-more-data text.
                    if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1) && !loadingMore) {
                        // 滑动到最后一项
                        if (page < countPage) {
                            // 显示加载更多
                            content_rl.setVisibility(View.VISIBLE);
                            foot_tv.setText(getString(R.string.loading));
                            foot_progressBar.setVisibility(View.VISIBLE);
                            // 加载更多
                            page = page + 1;
                            loadingMore = true;
                            Map<String, String> formMap = new HashMap<String, String>();
                            formMap.put("page", "" + page);
                            formMap.put("pageSize", "" + pageSize);
                            formMap.put("classId", classId);
                            String url="https://www.edu-app.example/console/mobile/classInfo/getClassContact.yh";
                            // The reply comes back as action 0, the same as refresh; logicFinish
                            // tells the two apart by the page field.
                            JsonTools.getJsonInfo(AddressBookClassActivity.this, url, formMap, 0);
                        } else if (page > 1) {
                            // 不显示加载更多、没有更多数据
                            content_rl.setVisibility(View.VISIBLE);
                            foot_tv.setText(getString(R.string.no_more_data));
                            foot_progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
    }
    /**
     * 逻辑处理完成
     */
    @Override
    public void logicFinish(Object result, int action) {
        switch (action) {
            case 0:    // 班级联系人
                try {
                    loadingDalog.dismiss();
                    // Cleared first so the next scroll to the bottom can request again.
                    loadingMore = false;
                    F.id(R.id.layout_no_data).visibility(View.GONE);
                    if (result != null && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;
                        if (json != null) {
                            // The page field echoed in the reply decides between replacing the
                            // list and appending to it.
                            if (json.getString("page") != null && "1".equals(json.getString("page"))) {
                                // 初始化列表
                                productbaseIndexList.clear();
                                initPaging(json);
                                JSONArray array = (JSONArray) json.get("viewList");
                                productbaseIndexList = AddressBookLogic.jsonbeanClass(array);
                                // jsonbeanClass returns a new list, so the adapter gets it through
                                // setList; later pages are appended to this same list.
                                productbaseindexadapter.setList(productbaseIndexList);
                                if (productbaseIndexList.size() == 0) {
                                    // 没有数据
                                    F.id(R.id.layout_no_data).visibility(View.VISIBLE);
                                    pullToRefreshLayout.refreshFinish(0);
                                }
                                productbaseindexadapter.notifyDataSetChanged();
                            } else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
                                // 加载更多
                                JSONArray array = (JSONArray) json.get("viewList");
                                if (array != null && array.length() > 0) {
                                    List<AddressBookBean> listBean = AddressBookLogic.jsonbeanClass(array);
                                    for (int i = 0; i < listBean.size(); i++) {
                                        productbaseIndexList.add(listBean.get(i));
                                    }
                                    productbaseindexadapter.notifyDataSetChanged();
                                } else {
                                    // An empty later page undoes the increment, so the next scroll
                                    // to the bottom requests the same page again.
                                    page = page - 1;
                                }
                            }
                        } else {
                            productbaseIndexList.clear();
                            // 没有数据
                            F.id(R.id.layout_no_data).visibility(View.VISIBLE);
                            content_rl.setVisibility(View.GONE);
                        }
                        // Ends the pull-to-refresh animation after the reply is handled.
                        pullToRefreshLayout.refreshFinish(0);
                    } else {
                        // A null or non-JSON result keeps the current list and shows the no-data
                        // view only when nothing is loaded.
                        pullToRefreshLayout.refreshFinish(0);
                        if (productbaseIndexList.isEmpty()) {
                            F.id(R.id.layout_no_data).visibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    // getString throws when a key such as page or countPage is missing; the reply
                    // is then handled like a failed one.
                    e.printStackTrace();
                    pullToRefreshLayout.refreshFinish(0);
                    if (productbaseIndexList.isEmpty()) {
                        F.id(R.id.layout_no_data).visibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Stores the total page count from a first-page reply; with one page or fewer it hides the
     * footer, because no further page will be requested.
     */
    public void initPaging(JSONObject json) throws JSONException {
        // 初始化分页参数
        String pageSizeString = json.getString("pageSize");        // 每页显示几条
        String countPageString = json.getString("countPage");    // 总页数
        String pageString = json.getString("page");
        if (pageSizeString != null && countPageString != null && pageString != null) {
            countPage = Integer.parseInt(countPageString);
            if (countPage <= 1) {
                pullToRefreshLayout.stopLoadMore();
                content_rl.setVisibility(View.GONE);
                foot_tv.setText(getString(R.string.no_more_data));
                foot_progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-up loading ends at once; further pages come only from the scroll listener.
        this.pullToRefreshLayout.loadmoreFinish(0);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // 最后一项是加载更多的底部视图
        if (i != productbaseIndexList.size()) {
            Intent intent = new Intent(this, AddressBookDetailsActivity.class);
            intent.putExtra("toUserId", productbaseIndexList.get(i).subjectId);
            startActivityForResult(intent, 1);
        }

    }
    /**
     * 刷新
     */
    public void refresh() {
        // Resets to page 1 so that the reply replaces the list and initPaging reloads countPage;
        // loadingMore is not changed here.
        page = 1;
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("page", "" + page);
        formMap.put("pageSize", "" + pageSize);
        formMap.put("classId", classId);
        String url="https://www.edu-app.example/console/mobile/classInfo/getClassContact.yh";
        JsonTools.getJsonInfo(this, url, formMap, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_no_data) {     // 刷新
            refresh();
        }else if (v.getId() == R.id.public_btn_left) {     // 返回
            finish();
        }

    }
}
