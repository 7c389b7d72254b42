package com.talrorel.orders.buyorder.logic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的订单的页签适配器: 按顺序给出 BuyoederFragmentActivity 的订单列表页(全部、待缴费、已缴费、退款),
 * 页签标题由 TabPageIndicator 读取.
 */
public class Buyorderfragmentadapter extends FragmentPagerAdapter {

	/** 与 BuyorderIndexFragment 的 flag 1 到 4 依次对应 */
	private static final String[] TITLES = {"全部", "待缴费", "已缴费", "退款"};

	private List<Fragment> fragmentlist;
	private final String[] titles;

	public Buyorderfragmentadapter(FragmentManager fm, List<Fragment> fragmentlist) {
		this(fm, fragmentlist, TITLES);
	}

	/** For the post-sale screen's adapter, which has its own tabs. */
	protected Buyorderfragmentadapter(FragmentManager fm, List<Fragment> fragmentlist, String[] titles) {
		super(fm);
		this.fragmentlist = fragmentlist;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentlist.get(position);
	}

	@Override
	public int getCount() {
		return fragmentlist.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
