/*
 * Supplies a ViewPager with the given fragment list, in its order, one page per entry.
 */
package com.talrorel.lessons.logic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 课程详情页卡的适配器: 按顺序给出传入的 Fragment 页.
 */
public class LessonDetailAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	/**
	 * The list reference is kept as given; its size is the page count and its order is the page
	 * order.
	 */
	public LessonDetailAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
