/*
 * Shows the current user's wrong-answer subjects as a paged list and opens a per-subject detail
 * screen when a row is tapped. onCreate wires the views, then requests page 1. Every response
 * comes back through logicFinish with action 0, which replaces the list when the server's echoed
 * "page" is "1" and appends otherwise. Later pages are requested by the scroll listener, bounded
 * by countPage, which initPaging sets from the first page's response. The page field is shared
 * state: it is bumped before a request and rolled back when that page comes back empty or as a
 * string, and pull-to-refresh resets it to 1.
 */
package com.talrorel.errorRecognition.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.errorRecognition.adapter.ErrorRecognitionAdapter;
import com.talrorel.errorRecognition.bean.ErrorRecognitionBean;
import com.talrorel.errorRecognition.logic.ErrorRecognitionLogic;
import com.talrorel.survey.activity.SurveyAcitivity;
import com.talrorel.survey.bean.SurveyBean;
import com.palmla.university.student.R;

import fay.frame.fast.F;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 错题本：按科目分页列出错题
 */
public class ErrorRecognitionActivity extends BaseActivity implements ICallBack, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * Rows currently shown. A first-page response replaces this list object, so adapter.setList
     * must follow each replacement for the adapter to see it.
     */
    private List<ErrorRecognitionBean> publishcolumnIndexList;
    private ListView listView;
    private ErrorRecognitionAdapter adapter;
    private LoadingDalog loadingDalog;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Stays 0 until a first-page response is parsed, so the scroll listener cannot request further
     * pages before then.
     */
    private int countPage = 0;
    /**
     * 1-based number of the page last requested. onRefresh, the scroll listener and the rollbacks
     * in logicFinish all read and change it.
     */
    private int page = 1;
    private int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_recognition);
        // init must run first because viewListData shows loadingDalog, which init creates.
        init();
        viewListData();
    }

    /**
     * 初始化
     */
    public void init() {
        listView = (ListView) findViewById(com.example.bssframe.R.id.usercoupon_able_content);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        F.id(com.bottom.frame.R.id.public_title_name).text("错题本");
        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
        // The no-data placeholder doubles as a retry button through onClick.
        F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).clicked(this);

        pullToRefreshLayout.setOnRefreshListener(this);

        publishcolumnIndexList = new ArrayList<>();
        // The adapter starts on the empty list and later receives new lists through setList.
        adapter = new ErrorRecognitionAdapter(this, publishcolumnIndexList);
        listView.setAdapter(adapter);
        loadingDalog = new LoadingDalog(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动到底部时加载下一页
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // With countPage 3 and page 1, page 2 is requested. Once page reaches 3,
                    // nothing more is asked for.
                    if (page < countPage) {
                        // Incremented before the request; logicFinish decrements it again if this
                        // page returns nothing or a string.
                        page = page + 1;
                        Map<String, String> formMap;
                        String url;
                        formMap = new HashMap<>();
                        url = "https://www.study-portal.example/console/mobile/educationSubject/viewList.yh";
                        // Same parameters as viewListData, but without the loading dialog.
                        formMap.put("wrongQastoreUserId", IMApplication.getInstance().getBaseBean().userID);
                        formMap.put("spage", page + "");
                        formMap.put("pageSize", pageSize + "");
                        // Action 0 routes the reply to the same logicFinish branch as the first
                        // page, where the echoed page number selects append.
                        JsonTools.getJsonInfo(ErrorRecognitionActivity.this, url, formMap, 0);
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's bean supplies the subject name and id that the detail screen reads as
                // extras.
                ErrorRecognitionBean bean = (ErrorRecognitionBean) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.setClass(ErrorRecognitionActivity.this, ErrorRecognitionQueryActivity.class);
                intent.putExtra("subjectName", bean.subjectName);
                intent.putExtra("subjectId", bean.subjectId);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取数据
     */
    public void viewListData() {
        loadingDalog.show();
        Map<String, String> formMap;
        String url;
        formMap = new HashMap<>();
        url = "https://www.study-portal.example/console/mobile/educationSubject/viewList.yh";
        formMap.put("wrongQastoreUserId", IMApplication.getInstance().getBaseBean().userID);
        // Sends whatever page holds at call time. onRefresh sets it to 1 first, but a tap on the
        // no-data placeholder reuses the current value.
        formMap.put("spage", page + "");
        formMap.put("pageSize", pageSize + "");
        JsonTools.getJsonInfo(this, url, formMap, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.bottom.frame.R.id.public_btn_left) {
            finish();
        } else if (id == com.tencent.qcloud.xiaozhibo.R.id.layout_no_data) {
            viewListData();
        }
    }

    @Override
    public void logicFinish(Object result, int action) {
        switch (action) {
            case 0:
                try {
                    loadingDalog.dismiss();
                    F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
                    if (result != null && result instanceof JSONObject) {
                        JSONObject reInfos = (JSONObject) result;
                        // The server's echoed page, not the local field, decides between replacing
                        // and appending.
                        if (reInfos.getString("page") != null && "1".equals(reInfos.getString("page"))) {
                            publishcolumnIndexList.clear();
                            // Paging totals are read only from first-page responses.
                            initPaging(reInfos);
                            JSONArray jsonArray = reInfos.getJSONArray("viewList");
                            // json2bean returns a new list, so the field now points at a different
                            // object than the adapter's old one.
                            publishcolumnIndexList = ErrorRecognitionLogic.json2bean(jsonArray);
                            adapter.setList(publishcolumnIndexList);
                            adapter.notifyDataSetChanged();
                            // An empty first page shows the no-data placeholder.
                            if (publishcolumnIndexList.size() == 0) {
                                F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
                            }
                        } else if (reInfos.getString("page") != null && !"1".equals(reInfos.getString("page"))) {
                            pullToRefreshLayout.loadmoreFinish(0);
                            // get throws JSONException if viewList is absent, which the catch
                            // below handles.
                            JSONArray array = (JSONArray) reInfos.get("viewList");
                            if (array != null && array.length() > 0) {
                                List<ErrorRecognitionBean> listBean = ErrorRecognitionLogic.json2bean(array);
                                for (int i = 0; i < listBean.size(); i++) {
                                    publishcolumnIndexList.add(listBean.get(i));
                                }
                                adapter.setList(publishcolumnIndexList);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty later page undoes the increment, so the next scroll to
                                // the bottom asks for the same page again.
                                page--;
                            }
                        }
                    } else if (result != null && result instanceof String) {
                        if (page > 1) {
                            page--;
                        }
                        if (publishcolumnIndexList.size() == 0) {
                            F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
                        }
                    } else {
                        if (publishcolumnIndexList.size() == 0) {
                            F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
                        }
                    }
                    // Both finish calls run on each non-exception path so that the pull indicators
                    // always stop.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Casts the adapter's item to SurveyBean, so this handler fits only an adapter holding
        // SurveyBean items. It passes the name, the survey id and a fixed order id to the survey
        // screen.
        Adapter adapter = parent.getAdapter();
        SurveyBean bean = (SurveyBean) adapter.getItem(position);
        Intent intent = new Intent();
        intent.setClass(this, SurveyAcitivity.class);
        intent.putExtra("name", bean.name);
        intent.putExtra("surveyId", bean.surveyId);
        intent.putExtra("orderId", "5e756e7dc0a800f5128e128eedbc94d6");
        startActivity(intent);
    }

    /**
     * Reads the three paging fields, but only countPage is kept. For example, "3" gives countPage
     * 3.
     */
    public void initPaging(JSONObject json) throws JSONException {
        String pageSizeString = json.getString("pageSize");
        String countPageString = json.getString("countPage");
        String pageString = json.getString("page");
        if (pageSizeString != null && countPageString != null && pageString != null) {
            countPage = Integer.parseInt(countPageString);
            // One page or none disables the layout's load-more gesture.
            if (countPage <= 1) {
                pullToRefreshLayout.stopLoadMore();
            }
        }

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resetting to 1 makes the reply take the replace branch in logicFinish.
        page = 1;
        viewListData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The load-more gesture only closes its indicator; further pages come from the scroll
        // listener.
        pullToRefreshLayout.loadmoreFinish(0);
    }
}
