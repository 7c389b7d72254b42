/*
 * Pages are the added Fragments, in order. addFragment tells the pager the count changed, so the
 * new page appears without a new adapter.
 */
package com.talrorel.circle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子详情的页：按加入顺序排列的 Fragment。
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments = new ArrayList<Fragment>();

	public ViewPagerFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addFragment(Fragment fragment) {
		fragments.add(fragment);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for a position only when it has no fragment there yet.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
