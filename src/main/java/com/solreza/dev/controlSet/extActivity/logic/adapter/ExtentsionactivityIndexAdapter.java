/*
 * Serves ViewPager pages straight from the given Fragment list: the page count is the list size
 * and page n is element n. The list is held as given, so later changes to it show up in getCount
 * and getItem.
 */
package com.solreza.dev.controlSet.extActivity.logic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 活动页的 ViewPager 适配器: 依次显示给定的页面(进行中、往期)。
 */
public class ExtentsionactivityIndexAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public ExtentsionactivityIndexAdapter(FragmentManager fm, List<Fragment> fragments) {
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
