/*
 * Hosts two course tabs, in-progress and completed, in a ViewPager that a TabSwitchView controls.
 * initView sets up the title bar and creates the two fragments in order. It passes them with
 * matching titles to CourseMainPagerAdapter and then links the tab view to the pager. getData
 * posts a "view" request with the user id through JsonTools, and logicFinish prints the reply for
 * action code 0. Pressing the top-bar back button finishes the activity.
 */
package com.talrorel.mycoursemodule.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.mycoursemodule.adapter.CourseMainPagerAdapter;
import com.talrorel.mycoursemodule.fragment.CourseCompletedFragment;
import com.talrorel.mycoursemodule.fragment.CourseDoingFragment;
import com.talrorel.mycoursemodule.view.TabSwitchView;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 课程主界面
 */
public class CourseMainActivity extends BaseActivity implements ICallBack {

    /**
     * 在学
     */
    public static final String STATUS_READING = "reading";
    /**
     * 结训
     */
    public static final String STATUS_FINISH = "finish";
    private Context mContext;
    private String mAction;
    private TabSwitchView switchTab;
    private ViewPager viewPager;
    private PagerAdapter mAdapter;
    /**
     * The order is the page order: index 0 is CourseDoingFragment and index 1 is
     * CourseCompletedFragment.
     */
    private ArrayList<Fragment> mFragmentsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_main_activity);
        mContext = this;
        initView();
    }

    private void initTop() {
        F.id(com.bottom.frame.R.id.public_title_name).text(getString(R.string.fourth_tab_my_course_tip));
        F.id(com.bottom.frame.R.id.public_title_name).textColor(Color.parseColor("#000000"));
        F.id(com.bottom.frame.R.id.public_layout_top).backgroundColor(getResources().getColor(com.tencent.qcloud.xiaozhibo.R.color.white));
        F.id(com.bottom.frame.R.id.public_btn_left).background(com.solreza.dev.R.drawable.arrow_left_blue);
        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
    }

    private void initView() {
        initTop();
        // These casts expect the course_main_activity layout to hold views with these ids and
        // types; otherwise a ClassCastException is thrown.
        switchTab = (TabSwitchView) findViewById(R.id.switchTab);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        mFragmentsList.add(new CourseDoingFragment());
        mFragmentsList.add(new CourseCompletedFragment());
        // The title array follows the fragment list by position: page 0 gets course_doing_tip and
        // page 1 gets course_completed_tip, so adding a tab means extending both in the same
        // order.
        mAdapter = new CourseMainPagerAdapter(getSupportFragmentManager(), mFragmentsList,
                new String[]{getString(R.string.course_doing_tip), getString(R.string.course_completed_tip)});
        viewPager.setAdapter(mAdapter);
        // This runs after setAdapter, so the pager already holds both pages when it is handed to
        // the tab view.
        switchTab.setViewPager(viewPager);
        initEvent();
    }

    private void initEvent() {
        // All three callbacks are empty, so page changes trigger nothing in this activity.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void getData() {
        Map<String, String> formMap = new HashMap<>();
        String url = "url";
        mAction = "view";
        formMap.put("mAction", mAction);
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        // Action code 0 ties this reply to case 0 in logicFinish.
        JsonTools.getJsonInfo(this, url, formMap, 0);
    }

    @Override
    public void logicFinish(Object result, int action) {
        // Only action 0 is handled, and it only prints the result; other codes are ignored.
        switch (action) {
            case 0:
                try {
                    System.out.println("================================result==============" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this activity checks its own ids.
        super.onClick(v);
        switch (v.getId()) {
            // This is the back button registered with clicked(this) in initTop.
            case com.bottom.frame.R.id.public_btn_left:
                finish();
                break;
        }
    }
}
