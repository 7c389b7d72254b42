/*
 * Shows two question-list fragments in a ViewPager under two tab headers, with a cursor image that
 * slides beneath the selected tab. Tapping a header changes the page; the page listener then
 * recolours the headers and moves the cursor, starting from currIndex. The right title button
 * opens AddQuestionActivity with the course and class extras. When that screen returns result code
 * 100, both fragments go back to page 1 and refresh.
 */
package com.talrorel.lessons.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.List;

/***
 *
 * 答疑页面，包含全部答疑和我的答疑两个fragment
 *
 *
 */
public class AnsproblemFragmentActivity extends BaseActivity implements
		View.OnClickListener  {
	private ViewPager mViewPager;
	private FragmentPagerAdapter fragPagerAdapter;
	private List<Fragment> list;
	private WholeAnsproblemFragment fragment;
	private MyAnsproblemFragment fragment2;
	/**
	 * Half the screen width, which is the distance the cursor moves between the two tabs.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * Tab the cursor currently sits under; slidingAnimation uses it as the animation's start
	 * position.
	 */
	private int currIndex = 0;// 当前页卡编号
	private ImageView cursor;// 页卡头标
	private TextView lessondetail_introduction_txt, lessondetail_catalog_txt;
	private RelativeLayout lessondetail_introduction_layout,
			lessondetail_catalog_layout;
	private String poision;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ansproblemfragmentactivity_view);
		initView();
	}
	
	/** 初始化view */
	private void initView() {
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_btn_right).clicked(this);
		lessondetail_introduction_txt = (TextView) findViewById(R.id.lessondetail_introduction_txt);
		lessondetail_catalog_txt = (TextView) findViewById(R.id.lessondetail_catalog_txt);
		lessondetail_introduction_layout = (RelativeLayout) findViewById(R.id.lessondetail_introduction_layout);
		lessondetail_catalog_layout = (RelativeLayout) findViewById(R.id.lessondetail_catalog_layout);
		lessondetail_introduction_layout.setOnClickListener(this);
		lessondetail_catalog_layout.setOnClickListener(this);
		cursor = (ImageView) findViewById(R.id.cursor);
		initImageView();
		list = new ArrayList<Fragment>();
		
		fragment = new WholeAnsproblemFragment();
		list.add(fragment);
		fragment2 = new MyAnsproblemFragment();
		list.add(fragment2);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		// Serves the two prebuilt fragment instances from list, so fragment and fragment2 are the
		// same objects the pager shows.
		fragPagerAdapter = new FragmentPagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
		};
		mViewPager.setAdapter(fragPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				slidingAnimation(position);
				if (position == 0) {
					lessondetail_introduction_txt
							.setTextColor(getResources()
									.getColor(
											R.color.public_title_bg));
					lessondetail_catalog_txt
							.setTextColor(getResources().getColor(
									R.color.black_333));

				} else if (position == 1) {
					lessondetail_introduction_txt
							.setTextColor(getResources().getColor(
									R.color.black_333));
					lessondetail_catalog_txt
							.setTextColor(getResources()
									.getColor(
											R.color.public_title_bg));
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 设置动画的属性
	 */
	private void initImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// On a 1080 px wide screen, offset is 540, so moving from tab 0 to tab 1 animates the
		// cursor from x = 0 to x = 540.
		offset = screenW / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		cursor.setImageMatrix(matrix);
	}

	/**
	 * 滑动页卡头标
	 * 
	 * @param page
	 */
	public void slidingAnimation(int page) {
		Animation animation = null;
		switch (page) {
		case 0:
			if (currIndex == 1) {
				animation = new TranslateAnimation(offset, 0, 0, 0);
			}
			if (currIndex == 2) {
				animation = new TranslateAnimation(offset * 2, 0, 0, 0);
			}
			break;
		case 1:
			if (currIndex == 0) {
				animation = new TranslateAnimation(0, offset, 0, 0);
			}
			if (currIndex == 2) {
				animation = new TranslateAnimation(offset * 2, offset, 0, 0);
			}
			break;

		}
		// currIndex is updated before the animation starts so the next page change begins from
		// this tab.
		currIndex = page;
		// The translation only moves the drawn image, so fillAfter keeps the cursor at the end
		// position rather than snapping back to x = 0.
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode: 100 is the code AddQuestionActivity sets after
		// a successful post, and cancelling there sets none.
		switch (resultCode) {
		case 100:
			if (fragment!=null) {
				// The page is reset to 1 before refresh so each list reloads from its first page
				// and shows the new question.
				fragment.page = 1;
				fragment.refresh();
			}
			if (fragment2!=null) {
				fragment2.page = 1;
				fragment2.refresh();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_btn_left:// 返回
			finish();
			break;
		//提问
		case R.id.public_btn_right:
			Intent intent=new Intent(AnsproblemFragmentActivity.this,AddQuestionActivity.class);
			intent.putExtra("courseId",getIntent().getStringExtra("courseId"));
			intent.putExtra("classId", getIntent().getStringExtra("classId"));
			intent.putExtra("className",getIntent().getStringExtra("className"));
			intent.putExtra("courseName",getIntent().getStringExtra("courseName"));
			// Request code 20 is not checked; the refresh in onActivityResult depends only on the
			// result code.
			startActivityForResult(intent, 20);
			break;
		case R.id.lessondetail_introduction_layout:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.lessondetail_catalog_layout:
			mViewPager.setCurrentItem(1);
			break;

		}
	}
}
