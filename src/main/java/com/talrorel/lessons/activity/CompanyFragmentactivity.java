/*
 * Hosts two pages in a ViewPager, CompanyFragment and then SchoolsFragment, under two tab headers
 * and a cursor image that slides half the screen width between them. Tapping a header selects its
 * page, and onPageSelected moves the cursor and swaps the header colours. The intent extra
 * "poision" picks the start page: "two" schedules a one-shot Timer whose task posts to myHandler,
 * which then selects page 1 on the main thread and cancels the timer.
 */
package com.talrorel.lessons.activity;

import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * @文件名称: CompanyFragmentactivity.class
 * @内容摘要: 公司与学校页卡
 * 
 */
public class CompanyFragmentactivity extends BaseActivity implements View.OnClickListener {

	private TextView lessondetail_introduction_txt, lessondetail_catalog_txt;
	private RelativeLayout lessondetail_introduction_layout, lessondetail_catalog_layout;
	private ViewPager mViewPager;

	private ImageView cursor;// 动画图片
	/**
	 * Half the screen width, set in initImageView. It is the cursor's travel distance between the
	 * two tabs.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * The last selected page. slidingAnimation reads it to choose the starting point of the
	 * cursor.
	 */
	private int currIndex = 0;// 当前页卡编号

	private List<Fragment> list;
	private FragmentPagerAdapter fragPagerAdapter;
	/** 接收传递过来的字符 */
	private String poision;
	/**
	 * Both are created only for the "two" extra, and handleMessage cancels them after its single
	 * use.
	 */
	TimerTask task;
	Timer timer;
	/**
	 * Created in a field initializer of the activity, so messages are handled on the main thread,
	 * where the timer's background thread could not touch the pager.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Selecting page 1 fires onPageSelected, which animates the cursor and recolours the
			// headers.
			mViewPager.setCurrentItem(1);
			task.cancel();
			timer.cancel();
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcementfragmentactivity_view);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		lessondetail_introduction_txt = (TextView) findViewById(R.id.lessondetail_introduction_txt);
		lessondetail_catalog_txt = (TextView) findViewById(R.id.lessondetail_catalog_txt);
		lessondetail_introduction_layout = (RelativeLayout) findViewById(R.id.lessondetail_introduction_layout);
		lessondetail_catalog_layout = (RelativeLayout) findViewById(R.id.lessondetail_catalog_layout);
		lessondetail_introduction_layout.setOnClickListener(this);
		lessondetail_catalog_layout.setOnClickListener(this);

		cursor = (ImageView) findViewById(com.example.bssframe.R.id.cursor);
		// Called before the pager is set up so offset is known by the time the first page change
		// animates.
		initImageView();

		//页面集合
		list = new ArrayList<Fragment>();
		CompanyFragment companyFragment = new CompanyFragment();
		list.add(companyFragment);
		SchoolsFragment CatalogFragment = new SchoolsFragment();
		list.add(CatalogFragment);

		/**
		 * 页卡视图
		 */
		mViewPager = (ViewPager) findViewById(com.example.bssframe.R.id.view_pager);
		// getItem returns the same fragment instances held in list, so there is one
		// CompanyFragment and one SchoolsFragment.
		fragPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
				// Runs before the colour change. slidingAnimation updates currIndex itself.
				slidingAnimation(position);
				if (position == 0) {
					lessondetail_introduction_txt.setTextColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
					lessondetail_catalog_txt.setTextColor(getResources().getColor(com.bottom.frame.R.color.black_333));

				} else if (position == 1) {
					lessondetail_introduction_txt.setTextColor(getResources().getColor(com.bottom.frame.R.color.black_333));
					lessondetail_catalog_txt.setTextColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));

				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		/** 根据传入的字符判断进入哪个界面 */
		if (getIntent().hasExtra("poision")) {
			poision = getIntent().getStringExtra("poision");
			if ("one".equals(poision)) {
				mViewPager.setCurrentItem(0);
			} else if ("two".equals(poision)) {
				// Page 1 is selected here 200 ms later through the timer and handler, not
				// directly.
				task = new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						myHandler.sendMessage(message);
					}
				};
				timer = new Timer();
				timer.schedule(task, 200);
			}
		}
	}

	/**
	 * 初始化动画
	 */
	private void initImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// For example, a 1080-pixel-wide screen gives offset 540, so the cursor moves between x 0
		// and 540.
		offset = (screenW / 2);
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 页卡切换动画
	 * 
	 * @param position
	 */
	public void slidingAnimation(int position) {
		Animation animation = null;
		switch (position) {
		case 0:
			if (currIndex == 1) {
				// Moving from page 1 to 0 slides the cursor from offset back to 0.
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
		// Updated before the animation starts so the next call animates from this page.
		currIndex = position;
		// Without fillAfter the cursor would snap back to its start position when the animation
		// ends.
		animation.setFillAfter(true);// true:图片停在动画结束位置
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.bottom.frame.R.id.public_btn_left:
			// The left title button closes the activity.
			this.finish();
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
