/*
 * Shows the courses returned for status reading, together with recommended items, in one
 * pull-to-refresh list. refresh posts that status and the base bean's userID to
 * CourseSettingBean.url under action 0; it runs from onCreate, from onResume and from each
 * pull-down, and logicFinish receives the response. A good response replaces mCourseDataList and
 * mRecommandList, hands them to the adapter and sets the no-data view from listTotal. A tap on a
 * course row opens the query detail screen with course and class ids and names. A tap on a
 * recommendation opens the product detail screen.
 */
package com.talrorel.mycoursemodule.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.mycoursemodule.adapter.CourseDoingFragmentAdapter;
import com.talrorel.mycoursemodule.bean.CourseDataBean;
import com.talrorel.mycoursemodule.bean.CourseSettingBean;
import com.talrorel.mycoursemodule.utils.CourseJsonUtils;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseDoingFragment extends Fragment implements ICallBack, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private Context mContext;
    private View mView;

    private PullToRefreshLayout pullToRefreshLayout;
    private ListView mListView;
    private CourseDoingFragmentAdapter mAdapter;

    private LoadingDalog loadingDalog;
    private String mAction;


    /**
     * Course rows from courseList. They are reassigned on each successful load, so the adapter
     * only sees the new list through setList1.
     */
    private List<CourseDataBean> mCourseDataList = new ArrayList<>();
    /**
     * Recommended rows, from recommandList under action 0 or from viewList under action 1.
     */
    private List<CourseDataBean> mRecommandList = new ArrayList<>();
    private List<CourseDataBean> listTotal = new ArrayList<>();
    private LinearLayout layout_no_data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        loadingDalog = new LoadingDalog(mContext);
        // Closed by logicFinish on the first response of any action, whether it parses or not.
        loadingDalog.show();

        refresh();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.course_doing_fragment, container, false);
        initView();
        return mView;
    }

    private void initView() {

        pullToRefreshLayout = (PullToRefreshLayout) mView.findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        pullToRefreshLayout.stopLoadMore();
        // The empty view's id comes from a different R class than the other views. If the inflated
        // layout lacks that id, layout_no_data is null and the catch in logicFinish skips it.
        layout_no_data = (LinearLayout) mView.findViewById(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data);

        mListView = (ListView) mView.findViewById(R.id.listview);

        mAdapter = new CourseDoingFragmentAdapter(mContext, mCourseDataList, mRecommandList);
        mListView.setAdapter(mAdapter);

        initEvent();
    }

    private void initEvent() {
        mListView.setOnItemClickListener(this);
    }

    /***
     * 获取列表信息
     */
    public void refresh() {

        // Needs IMApplication's base bean to be set, since its userID is read at call time for
        // subjectId.
        Map<String, String> formMap = new HashMap<>();

        mAction = "view";

        formMap.put("status", "reading");
        formMap.put("subjectId", IMApplication.getInstance().getBaseBean().userID);
        // Action 0 is the tag logicFinish switches on for this response.
        JsonTools.getJsonAll(this, CourseSettingBean.url, formMap, 0);
    }

    @Override
    public void logicFinish(Object result, int action) {
        if (loadingDalog != null) {
            loadingDalog.dismiss();
        }
        switch (action) {
            case 0:
                try {

                    System.out.println("=======================我的课程在读=========result==============" + result);

                    this.pullToRefreshLayout.refreshFinish(0);

                    if (result != null && result instanceof JSONObject) {

                        JSONObject returnData = (JSONObject) result;
                        JSONObject resultMap = returnData.getJSONObject("resultMap");
                        String AICODE = resultMap.getString("AICODE");
                        Object reInfos = resultMap.get("reInfos");
                        if ("1".equals(AICODE)) {


                            if (reInfos != null && !"null".equals(reInfos) && !"".equals(reInfos)) {
                                if (reInfos instanceof JSONObject) {
                                    // Cleared only after reInfos proved to be an object, so
                                    // listTotal then reflects this response alone.
                                    listTotal.clear();

                                    JSONObject reInfosJson = (JSONObject) reInfos;

                                    JSONArray courseList = reInfosJson.getJSONArray("courseList");
                                    JSONArray recommandList = reInfosJson.getJSONArray("recommandList");
                                    // The field now refers to the list CourseJsonUtils returned,
                                    // not the one the adapter was built with, hence setList1 and
                                    // setList2 below.
                                    mCourseDataList = CourseJsonUtils.getCourseDataBean(courseList);
                                    listTotal.addAll(mCourseDataList);

                                    mRecommandList = CourseJsonUtils.getCourseDataBean(recommandList);
                                    listTotal.addAll(mRecommandList);

                                    mAdapter.setList1(mCourseDataList);
                                    mAdapter.setList2(mRecommandList);

                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            layout_no_data.setVisibility(View.VISIBLE);
                        }
                    } else {
                        layout_no_data.setVisibility(View.VISIBLE);
                    }

                    // Decides the final visibility from listTotal alone, overriding the branches
                    // above. listTotal is cleared only in the object branch, so it may still hold
                    // an earlier load's rows.
                    if (listTotal.size() == 0) {
                        layout_no_data.setVisibility(View.VISIBLE);
                    } else {
                        layout_no_data.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception shows the empty view, then returns.
                    if (layout_no_data != null) {
                        layout_no_data.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                break;

            // Action 1 replaces just the recommended rows from reInfos.viewList. It appends them
            // to listTotal without clearing it, so the count can include earlier rows.
            case 1:
                try {

                    System.out.println("=======================在读热门推荐=========result==============" + result);

                    if (result != null && result instanceof JSONObject) {

                        JSONObject returnData = (JSONObject) result;
                        JSONObject resultMap = returnData.getJSONObject("resultMap");
                        String AICODE = resultMap.getString("AICODE");
                        Object reInfos = resultMap.get("reInfos");
                        if ("1".equals(AICODE)) {
                            if (reInfos != null && !"null".equals(reInfos) && !"".equals(reInfos)) {
                                if (reInfos instanceof JSONObject) {

                                    JSONObject reInfosJson = (JSONObject) reInfos;
                                    JSONArray courseList = reInfosJson.getJSONArray("viewList");
                                    mRecommandList = CourseJsonUtils.getCourseDataBean(courseList);
                                    listTotal.addAll(mRecommandList);
                                    mAdapter.setList2(mRecommandList);
                                    mAdapter.notifyDataSetChanged();

                                    // Unlike action 0, visibility is set only after a successful
                                    // parse; every other outcome leaves the empty view as it was.
                                    if (listTotal.size() == 0) {
                                        layout_no_data.setVisibility(View.VISIBLE);
                                    } else {
                                        layout_no_data.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }

                    } else {
                        // A null or non-object result under action 1 changes nothing.
                        return;
                    }
                } catch (Exception e) {
                    // Only logged; no view state is reset for action 1.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refresh();

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.loadmoreFinish(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Empties only the counting list. The adapter's rows stay, so the next no-data check
        // counts from zero.
        listTotal.clear();
    }


    /*******************************跳转区***************************************************/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CourseDataBean bean = (CourseDataBean) parent.getAdapter().getItem(position);

        int mark = 0;//跳转标志

        // Positions below mCourseDataList.size() are treated as courses and later ones as
        // recommendations. With 1 course and 4 recommendations, position 0 gives 1 > 1 false, a
        // course, and position 1 gives 2 > 1, a recommendation. Two empty lists fall to the last
        // branch, where every position is a recommendation.
        if (mCourseDataList.size() != 0 && mRecommandList.size() == 0) {//没有推荐课程
            mark = 0;
        } else if (mCourseDataList.size() == 0 && mRecommandList.size() != 0) {//没有课程，只有推荐课程
            mark = 1;
        } else {//两个都有
            if (position + 1 > mCourseDataList.size()) {
                mark = 1;
            } else {
                mark = 0;
            }
        }

        // Course rows need course and class ids and names; recommended rows need only the product
        // id and name.
        if (mark == 0) {
            //我的课程详情跳转
            CourseJsonUtils.IntentLessonDetailQueryActivity(mContext, bean.getCourseId(), bean.getCourseName(), bean.getClassId(),bean.getClassName());

        } else {

            //推荐课程详情跳转
            CourseJsonUtils.IntentLessonDetailActivity(mContext, bean.getProductId(), bean.getProductName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on each resume so the lists are current after returning from a detail screen.
        refresh();
    }
}
