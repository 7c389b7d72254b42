/*
 * Supplies a ViewPager with the caller's fragment list, page by page, and takes each page's tab
 * title from a fixed two-entry array at the same position.
 */
package com.talrorel.comMember.logic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 会员资料的两页：基本资料、特殊资料。fragment 的顺序即标签的顺序。
 */
public class CommemberInfoUpdateAdapter extends FragmentPagerAdapter {
	/**
	 * Only positions 0 and 1 have a title, so the fragment list passed in must hold exactly the
	 * two pages in this order.
	 */
	private static final String[] TITLES = { "基本资料", "特殊资料" };
	private List<Fragment> fragmentlist;

	public CommemberInfoUpdateAdapter(FragmentManager fm, List<Fragment> fragmentlist) {
		super(fm);
		this.fragmentlist = fragmentlist;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentlist.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public int getCount() {
		// The page count comes from the fragment list, not from TITLES.
		return fragmentlist.size();
	}
}
