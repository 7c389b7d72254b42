/*
 * Shows the after-sale (return and exchange) screen as two swipeable pages, each a
 * BuyorderIndexFragment, under a tab indicator. initView builds both pages in a fixed order and
 * wraps them in a Buyorderfragmentadapter for the ViewPager. It then binds the indicator and jumps
 * to the tab index passed in the "flg" extra. The left header button closes the screen.
 */
package com.talrorel.orders.postsaleService.buyorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.solreza.dev.controlSet.sysMessage.bean.SystemmessageBean;
import com.solreza.dev.controlSet.sysMessage.logic.adapter.TabPageIndicator;
import com.talrorel.orders.postsaleService.buyorder.logic.adapter.Buyorderfragmentadapter;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 售后服务中的 Activity
 *
 */
public class BuyoederFragmentActivity extends BaseActivity implements
		View.OnClickListener {
	/** fragment中头部按钮 及 部分内容滑动中的按钮 */
	private Button btn_left, btn_right;

	private TextView title_name;
	private TabPageIndicator mPageIndicator;
	private ViewPager mViewPager, pager;
	private FragmentPagerAdapter fragPagerAdapter;
	private Fragment fragment;
	private List<Fragment> fragmentlist;
	/**
	 * Index of the tab selected at start: 0 is the page built with 5 and 1 is the page built with
	 * 10; it stays 0 when the intent carries no "flg" extra.
	 */
	private int flag = 0;
	private Map<String, String> intentMap = null;
	@SuppressWarnings("unused")
	private ArrayList<SystemmessageBean> array;
	@SuppressWarnings("unused")
	private SystemmessageBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyoederfragmentactivity_view);
		super.onInitNetStateView(
				(LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top),
				(RelativeLayout) findViewById(com.bottom.frame.R.id.public_layout_top));
		// Must run after setContentView, because every findViewById call in initView looks in that
		// layout and would return null before it.
		initView();
	}

	private void initView() {
		btn_left = (Button) findViewById(com.bottom.frame.R.id.public_btn_left);
		btn_left.setOnClickListener(this);
		title_name = (TextView) findViewById(com.bottom.frame.R.id.public_title_name);
		pager = (ViewPager) findViewById(com.example.bssframe.R.id.view_pager);
		title_name.setText("退换货服务");
		mPageIndicator = (TabPageIndicator) findViewById(com.example.bssframe.R.id.page_indicator);
		// Both fields point to the same ViewPager, so later calls through mViewPager act on the
		// pager that was just looked up.
		mViewPager = pager;
		fragmentlist = new ArrayList<Fragment>();
		// List order sets the tab index: position 0 holds the fragment built with 5 and position 1
		// holds the one built with 10.
		fragment = new BuyorderIndexFragment(5);
		fragmentlist.add(fragment);
		fragment = new BuyorderIndexFragment(10);
		fragmentlist.add(fragment);
		// 获取传递
		Intent intent = getIntent();
		// Without this extra, flag keeps its initial 0, so the first page is shown.
		if (intent.hasExtra("flg")) {
			flag = intent.getIntExtra("flg", 0);
		}
		// 对fragment中索引值对BuyorderFragmentAdapter类型数据进行操作
		fragPagerAdapter = new Buyorderfragmentadapter(
				getSupportFragmentManager(), fragmentlist);

		// The adapter must be set before the indicator is bound, because the indicator reads its
		// pages from the pager's adapter.
		mViewPager.setAdapter(fragPagerAdapter); // 为ViewPager
		// Binds the indicator at position 0 first, and the next call then moves it to flag; for
		// example, flg=1 opens on the second page.
		mPageIndicator.setViewPager(mViewPager, 0);
		mPageIndicator.setCurrentItem(flag);
		mPageIndicator.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Only the shared left header button is handled; any other clicked view falls through and
		// does nothing.
		switch (v.getId()) {
		case com.bottom.frame.R.id.public_btn_left:
			finish();
			break;
		default:
			break;
		}
	}
}
