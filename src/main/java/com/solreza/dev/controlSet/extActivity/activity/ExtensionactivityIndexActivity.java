/*
 * Shows a two-tab screen: a ViewPager holds a "doing" fragment and a "history" fragment, each
 * given its status code through its arguments bundle. Taps on the two tab headers switch the page,
 * and the back button finishes the activity. Every page change calls onPageSelected, which
 * recolours the two tab labels and calls slidingAnimation to move a cursor image under the tabs.
 * initImageView sets offset, the width of one tab, and slidingAnimation reads it together with
 * currIndex. For that reason the fragment list must be filled before initImageView runs.
 */
package com.solreza.dev.controlSet.extActivity.activity;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.util.DensityUtil;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.extActivity.fragment.ExtensionactivityDoingFragment;
import com.solreza.dev.controlSet.extActivity.fragment.ExtensionactivityHistoryFragment;
import com.solreza.dev.controlSet.extActivity.logic.adapter.ExtentsionactivityIndexAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动索引
 */
public class ExtensionactivityIndexActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	RelativeLayout extensionactivity_doing_layout,extensionactivity_his_layout;
	TextView extensionactivity_doing_txt,extensionactivity_his_txt;
	ViewPager viewPager;
	List<Fragment> mListfrat;
	ExtentsionactivityIndexAdapter indexAdapter;

	ExtensionactivityDoingFragment doingFragment;
	ExtensionactivityHistoryFragment historyFragment;

	private ImageView cursor;//动画图片  
	/**
	 * Equals the screen width divided by the page count. For example, 1080 px / 2 pages gives 540
	 * px, the distance the cursor travels between tabs.
	 */
	private int offset = 0;//动画图片偏移量  
	/**
	 * slidingAnimation compares the new page against this value to pick the slide direction, then
	 * stores the new page here.
	 */
	private int currIndex = 0;//当前页卡编号  

	TextView public_btn_left,public_title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extensionactivity_index_layout);
		initView();

	}

	private void initView() {

		mListfrat = new ArrayList<Fragment>();

		doingFragment = new ExtensionactivityDoingFragment();
		// The fragments read their status (B doing, C done) from their arguments.
		Bundle doing = new Bundle();
		doing.putString("extactStatusCode", "B");
		doingFragment.setArguments(doing);
		// The order of adds sets the page indices: the doing fragment is page 0 and the history
		// fragment is page 1, which onClick and onPageSelected rely on.
		mListfrat.add(doingFragment);
		historyFragment = new ExtensionactivityHistoryFragment();
		Bundle history = new Bundle();
		history.putString("extactStatusCode", "C");
		historyFragment.setArguments(history);
		mListfrat.add(historyFragment);


		indexAdapter = new ExtentsionactivityIndexAdapter(getSupportFragmentManager(), mListfrat);
		
		public_btn_left = (TextView) findViewById(R.id.public_btn_left);
		public_btn_left.setOnClickListener(this);

		public_title_name = (TextView) findViewById(R.id.public_title_name);
		public_title_name.setText("活动");
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(indexAdapter);
		viewPager.setOnPageChangeListener(this);

		extensionactivity_doing_layout = (RelativeLayout) findViewById(R.id.extensionactivity_doing_layout);
		extensionactivity_doing_layout.setOnClickListener(this);

		extensionactivity_his_layout = (RelativeLayout) findViewById(R.id.extensionactivity_his_layout);
		extensionactivity_his_layout.setOnClickListener(this);

		extensionactivity_doing_txt = (TextView) findViewById(R.id.extensionactivity_doing_txt);
		extensionactivity_his_txt = (TextView) findViewById(R.id.extensionactivity_his_txt);

		// Must run after both fragments are in mListfrat, because initImageView divides the screen
		// width by the list size.
		initImageView();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.extensionactivity_doing_layout) {
			viewPager.setCurrentItem(0);
		}

		else if(v.getId() == R.id.extensionactivity_his_layout) {
			viewPager.setCurrentItem(1);
		}
		
		else if(v.getId() == R.id.public_btn_left) {
			finish();
		}
	}

	/** 
	 * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果，在这里需要计算一些数据 
	 */
	private void initImageView() {  
		cursor = (ImageView) findViewById(R.id.cursor);  

		//获取到cursor的布局参数
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		//设置它的左右外边距
		params.setMargins(DensityUtil.dip2px(this, 30f), 0, DensityUtil.dip2px(this, 30f), 0);
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		int screenW = dm.widthPixels;// 获取分辨率宽度  
		offset = (screenW / mListfrat.size());// 计算偏移量 
		// Takes both margins off the tab width. For example, an offset of 540 px at a density of 3
		// gives 30 dp = 90 px, so the cursor is 540 - 180 = 360 px wide.
		int cursorW = offset-DensityUtil.dip2px(this, 30f)*2;

		params.width = cursorW;

		Matrix matrix = new Matrix();  
		matrix.postTranslate(offset, 0); //将动画图片平移到中间位置  
		// The matrix shifts only the drawn image content inside the ImageView by one tab width.
		// The view itself is moved later by the TranslateAnimation in slidingAnimation.
		cursor.setImageMatrix(matrix); //设置动画初始位置  
	}  

	/** 
	 * 页卡切换监听 
	 */
	@Override 
	public void onPageSelected(int position) { 
		slidingAnimation(position);
		// Page 0 gives the doing label the title colour and the history label dark grey; any other
		// page swaps the two colours.
		if(position == 0) {
			extensionactivity_his_txt.setTextColor(getResources().getColor(R.color.black_333));
			extensionactivity_doing_txt.setTextColor(getResources().getColor(R.color.public_title_bg));
		}else{
			extensionactivity_his_txt.setTextColor(getResources().getColor(R.color.public_title_bg));
			extensionactivity_doing_txt.setTextColor(getResources().getColor(R.color.black_333));
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	
	/**
	 * 页卡切换时游标左右移动的动画
	 * @param positon
	 */
	public void slidingAnimation(int positon) {
		Animation animation = null;
		switch (positon) {
		case 0:
			if (currIndex == 1) {
				// Slides the cursor left by one tab width, from x = offset back to x = 0.
				animation = new TranslateAnimation(offset, 0, 0, 0);
			}
			break;

		case 1:
			if (currIndex == 0) {
				animation = new TranslateAnimation(0, offset, 0, 0);
			}
			break;
		}

		// Updated before the animation starts, so the next page change compares against this page.
		currIndex = positon;
		// A TranslateAnimation does not move the view's layout position; setFillAfter keeps the
		// cursor drawn at its end point once the 300 ms animation finishes.
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}  
}
