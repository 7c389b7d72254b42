package com.talrorel.orders.postsaleService.buyorder.logic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 退换货服务的页签适配器: 按顺序给出售后 BuyoederFragmentActivity 的两页(可申请售后的已完成订单、
 * 售后申请记录), 页签标题由 TabPageIndicator 读取.
 */
public class Buyorderfragmentadapter extends com.talrorel.orders.buyorder.logic.adapter.Buyorderfragmentadapter {

	/** 与 BuyorderIndexFragment 的 flag 5 和 10 依次对应 */
	private static final String[] TITLES = {"申请售后", "售后记录"};

	public Buyorderfragmentadapter(FragmentManager fm, List<Fragment> fragmentlist) {
		super(fm, fragmentlist, TITLES);
	}
}
