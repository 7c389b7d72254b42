/*
 * Lists finished courses and recommended items together in one pull-to-refresh list. refresh posts
 * status finish and the base bean's userID to CourseSettingBean.url under action 0; it is called
 * from onCreate, from each onResume and from each pull-down. JsonTools reports back through
 * logicFinish with the response and that action. logicFinish parses resultMap.reInfos into
 * mCourseDataList and mRecommandList, passes both to the adapter, and shows or hides the no-data
 * view by listTotal, their combined count. onItemClick uses the sizes of the same two lists to
 * tell which kind of row was tapped.
 */
package com.talrorel.mycoursemodule.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.talrorel.lessons.activity.LessonDetailActivity;
import com.talrorel.mycoursemodule.adapter.CoursCompletedFragmentAdapter;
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

public class CourseCompletedFragment extends Fragment implements ICallBack, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private Context mContext;
    private View mView;

    private PullToRefreshLayout pullToRefreshLayout;
    private ListView mListView;
    private CoursCompletedFragmentAdapter mAdapter;

    private LoadingDalog loadingDalog;
    private String mAction;

    private List<CourseDataBean> mCourseDataList = new ArrayList<>();
    private List<CourseDataBean> mRecommandList = new ArrayList<>();
    /**
     * Combined rows of both lists, used only to decide the no-data view. Action 0 clears and
     * refills it; action 1 only appends to it.
     */
    private List<CourseDataBean> listTotal = new ArrayList<>();
    private LinearLayout layout_no_data;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        loadingDalog = new LoadingDalog(mContext);
        loadingDalog.show();
        // The request goes out before onCreateView has built the views. A response handled before
        // then finds pullToRefreshLayout null, and the resulting exception lands in the catch in
        // logicFinish, which skips a null layout_no_data.
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.course_completed_fragment, container, false);
        initView();
        return mView;
    }

    private void initView() {

        pullToRefreshLayout = (PullToRefreshLayout) mView.findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        pullToRefreshLayout.stopLoadMore();

        mListView = (ListView) mView.findViewById(R.id.listview);

        // The adapter gets the current list objects. Each load reassigns the fields to the lists
        // CourseJsonUtils returns, so setList1 and setList2 must pass them on before
        // notifyDataSetChanged.
        mAdapter = new CoursCompletedFragmentAdapter(mContext, mCourseDataList, mRecommandList);
        mListView.setAdapter(mAdapter);

        layout_no_data = (LinearLayout) mView.findViewById(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data);

        initEvent();
    }

    private void initEvent() {
        mListView.setOnItemClickListener(this);
    }

    /***
     * 获取列表信息
     */
    public void refresh() {

        Map<String, String> formMap = new HashMap<>();

        mAction = "view";
        formMap.put("status", "finish");
        formMap.put("subjectId", IMApplication.getInstance().getBaseBean().userID);
        JsonTools.getJsonAll(this, CourseSettingBean.url, formMap, 0);
    }


    @Override
    public void logicFinish(Object result, int action) {
        // Dismissed for every action and outcome, so the dialog from onCreate closes on the first
        // response.
        if (loadingDalog != null) {
            loadingDalog.dismiss();
        }
        switch (action) {
            case 0:
                try {

                    System.out.println("=======================我的课程完成=========result==============" + result);

                    // Stops the pull-down spinner before parsing, so it ends even if a later step
                    // throws.
                    this.pullToRefreshLayout.refreshFinish(0);

                    if (result != null && result instanceof JSONObject) {

                        JSONObject returnData = (JSONObject) result;
                        // A missing resultMap, AICODE or reInfos key throws here, and the catch
                        // turns that into the empty view.
                        JSONObject resultMap = returnData.getJSONObject("resultMap");
                        String AICODE = resultMap.getString("AICODE");
                        Object reInfos = resultMap.get("reInfos");
                        if ("1".equals(AICODE)) {


                            if (reInfos != null && !"null".equals(reInfos) && !"".equals(reInfos)) {
                                // A reInfos that is not an object leaves both lists, the adapter
                                // and listTotal as the previous load left them.
                                if (reInfos instanceof JSONObject) {
                                    listTotal.clear();

                                    JSONObject reInfosJson = (JSONObject) reInfos;

                                    // Both arrays are required. A missing key throws after
                                    // listTotal was cleared, so the empty view shows while the
                                    // adapter keeps its old rows.
                                    JSONArray courseList = reInfosJson.getJSONArray("courseList");
                                    JSONArray recommandList = reInfosJson.getJSONArray("recommandList");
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

                    // Runs after every branch above and overrides the visibility they set, so only
                    // listTotal's size decides. listTotal still holds the previous load's rows
                    // whenever the object branch did not run.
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

            // Action 1 reads reInfos.viewList and replaces only the recommended rows. listTotal is
            // appended to without clearing, so its count grows with each such response until the
            // next action 0 load.
            case 1:
                try {

                    System.out.println("=======================完结热门推荐=========result==============" + result);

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

                                    if (listTotal.size() == 0) {
                                        layout_no_data.setVisibility(View.VISIBLE);
                                    } else {
                                        layout_no_data.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }

                    } else {
                        return;
                    }
                } catch (Exception e) {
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
        // No paging request exists; the gesture is ended at once with the same 0 that
        // refreshFinish gets.
        pullToRefreshLayout.loadmoreFinish(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        listTotal.clear();
    }


    /*******************************跳转区***************************************************/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's getItem must return a CourseDataBean for each position.
        CourseDataBean bean = (CourseDataBean) parent.getAdapter().getItem(position);

        int mark = 0;//跳转标志

        // The first mCourseDataList.size() positions count as course rows, the rest as
        // recommendations. With 3 courses and 2 recommendations, position 2 gives 2 + 1 > 3 false,
        // a course; position 3 gives 4 > 3, a recommendation. With both lists empty the last
        // branch runs and any position counts as a recommendation.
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

        // Course rows start LessonDetailActivity here with explicit extras. Recommended rows go
        // through CourseJsonUtils with only the product id and name.
        if (mark == 0) {
            Intent intent = new Intent(mContext, LessonDetailActivity.class);
            // Course rows pass goodsId (the introduction's key) and courseName, and productId for
            // the catalogue and the page itself, which read that key only.
            intent.putExtra("goodsId", bean.getGoodsId());
            intent.putExtra("productId", bean.getProductId());
            intent.putExtra("productName", bean.getCourseName());
            mContext.startActivity(intent);

        } else {
            CourseJsonUtils.IntentLessonDetailActivity(mContext, bean.getProductId(), bean.getProductName());
        }
    }

    @Override
    public void onResume() {
        // Reloads whenever the fragment resumes, so returning from a detail screen shows current
        // lists. On first display this follows the refresh already sent from onCreate.
        super.onResume();
        refresh();
    }
}
