/*
 * Hosts two member-info fragments, basic info then special info, in a swipeable pager with a tab
 * indicator under a title bar. The "flg" intent extra chooses the starting tab. A page listener
 * set through the indicator shows the title's right button only on the second page. The left title
 * button closes the activity.
 */
package com.talrorel.comMember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solreza.dev.controlSet.sysMessage.bean.SystemmessageBean;
import com.talrorel.comMember.logic.adapter.CommemberInfoUpdateAdapter;
import com.solreza.dev.controlSet.sysMessage.logic.adapter.TabPageIndicator;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 会员资料 fragment 管理者 支持手势滑动
 */
public class CommemberInfoUpdateFragmentActivity extends FragmentActivity implements View.OnClickListener {

	private ViewPager mViewPager;
	private Button btn_left;
	private Button btn_right;
	private TextView title_name;
	private TabPageIndicator mPageIndicator;
	private FragmentPagerAdapter fragPagerAdapter;
	private List<Fragment> fragmentlist;
	private Fragment fragment;
	private SystemmessageBean bean;
	private ArrayList<SystemmessageBean> array;
	private View parent;
	private Map<String, String> intentMap = null;// 装载跳转过来的条件
	/**
	 * Starting tab index taken from the "flg" extra: 0 selects basic info and 1 selects special
	 * info.
	 */
	private int flag = 0;
	
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.requestWindowFeature(1);
		// The inflated root is kept in parent so that it can be passed to the indicator once the
		// pager is set up.
		parent = LayoutInflater.from(CommemberInfoUpdateFragmentActivity.this).inflate(R.layout.commemberfragmentactivity_view, null);
		setContentView(parent);
		initView();
	}

	private void initView() {
		Intent intent = this.getIntent();
		if (intent.hasExtra("flg")) {
			flag=intent.getIntExtra("flg", 0);
		}
		btn_left = (Button) findViewById(com.bottom.frame.R.id.public_btn_left);
		btn_left.setOnClickListener(this);
		title_name = (TextView) findViewById(com.bottom.frame.R.id.public_title_name);
		title_name.setText("会员资料");
		mPageIndicator = (TabPageIndicator) findViewById(com.example.bssframe.R.id.page_indicator);
		mViewPager = (ViewPager) findViewById(com.example.bssframe.R.id.view_pager);
		// The order of this list fixes the tab indexes: 0 is basic info and 1 is special info.
		// Both flag and the page listener below depend on this order.
		fragmentlist = new ArrayList<Fragment>();
		fragment = new CommemberBasicInfoUpdateFragment();
		fragmentlist.add(fragment);
		fragment = new CommemberSpecialInfoUpdateFragment();
		fragmentlist.add(fragment);
		fragPagerAdapter = new CommemberInfoUpdateAdapter(getSupportFragmentManager(), fragmentlist);
		mViewPager.setAdapter(fragPagerAdapter);
		// Binds the indicator to the pager at index 0; it moves to flag only after the listener is
		// in place.
		mPageIndicator.setViewPager(mViewPager, 0);
		mPageIndicator.setParentView(parent);
		// The right button edits, then saves, the special info: it shows, with its word, on that page only.
		btn_right = (Button) findViewById(com.bottom.frame.R.id.public_btn_right);
		btn_right.setText("编辑");
		// Registered through the indicator after setViewPager, and before setCurrentItem(flag), so
		// a move to the starting tab reaches it.
		mPageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				btn_right.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
			}
		});
		mPageIndicator.setCurrentItem(flag);
		mPageIndicator.setVisibility(View.VISIBLE);

	}
	/**
	 * On every scroll callback, checks the pager's current item. Index 1 makes the right title
	 * button unclickable and index 0 makes it clickable, each case also resetting the button's
	 * text; any other index changes nothing.
	 */
	class CommemberOnPageChangeListener implements ViewPager.OnPageChangeListener {
		private ViewPager mViewPager;
		
		public CommemberOnPageChangeListener(ViewPager mViewPager)
		{
			this.mViewPager = mViewPager;
		}
		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int position, float arg1, int arg2) {
			if(mViewPager.getCurrentItem()==1)
			{
				findViewById(com.bottom.frame.R.id.public_btn_right).setClickable(false);
				((Button)findViewById(com.bottom.frame.R.id.public_btn_right)).setText(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
			}
			else if (mViewPager.getCurrentItem()==0)
			{
				findViewById(com.bottom.frame.R.id.public_btn_right).setClickable(true);
				((Button)findViewById(com.bottom.frame.R.id.public_btn_right)).setText(getResources().getColor(com.solreza.dev.R.color.graytxt));
			}
		}
		public void onPageSelected(int index) {
			
		}
	}
	@Override
	public void onClick(View v) {
		// Only the left title button is handled here, and it closes the activity; clicks on other
		// views do nothing.
		switch (v.getId()) {
		case com.bottom.frame.R.id.public_btn_left:
			finish();
			break;
		}

	}
}
