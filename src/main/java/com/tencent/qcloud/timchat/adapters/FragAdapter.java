/*
 * Feeds a FragmentPagerAdapter from the caller's list of fragments: page n is fragments.get(n),
 * and the page count is the list's size.
 */
package com.tencent.qcloud.timchat.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 聊天室的分页适配器: one page per fragment, in the order given.
 */
public class FragAdapter extends FragmentPagerAdapter {

    /**
     * Kept as passed in, so the caller's list decides the pages.
     */
    private List<Fragment> fragments;

    public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
