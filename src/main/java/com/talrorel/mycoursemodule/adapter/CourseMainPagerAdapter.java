/*
 * Serves a fixed list of fragments to a ViewPager; the page count is the list's size and each
 * page's title is the array entry at the same index.
 */
package com.talrorel.mycoursemodule.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 课程主界面的页面适配器：每页一个 Fragment，页标题与 Fragment 按下标一一对应。
 */
public class CourseMainPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    public CourseMainPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, or this index runs past the array's
        // end.
        return titles[position];
    }
}
