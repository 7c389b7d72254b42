/*
 * Shows a scrolling row of column titles above a ViewPager with one fragment per column, where the
 * columns come from the "list" intent extra. Tapping a title and swiping a page are kept in step:
 * checking a radio button moves the pager, slides the underline cursor and scrolls the strip, and
 * selecting a page clicks the matching button. A per-page flag list picks the icon on the right
 * header button, whose click asks the current fragment to switch its view. onCreate builds the
 * titles before the pager adapter, and the first selection waits for the first pre-draw so that
 * button positions are measured.
 */
package com.solreza.dev.controlSet.cms.article.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.cms.column.bean.PublishcolumnBean;

import fay.frame.fast.F;

import java.util.ArrayList;
import java.util.List;

public class CmsMainIndexTitActivity extends BaseActivity implements View.OnClickListener {

	// 数据
	private List<PublishcolumnBean> titleList;
	private ArrayList<Fragment> mViews;
	/**
	 * Left x of the cursor after the last move; each new translate animation starts here, and it
	 * is 0 before any selection.
	 */
	private float mCurrentCheckedRadioLeft;
	private F f;
	/**
	 * Base for radio button ids: button i gets id 1000 + i, so subtracting the base gives the page
	 * index back, for example id 1003 gives page 3.
	 */
	private int _id = 1000;
	/**
	 * Set after the first pre-draw selection so that later draw passes go ahead normally.
	 */
	private boolean isOne;
	/**
	 * Index of the selected title and page; the right button click uses it to find the fragment to
	 * toggle.
	 */
	private int current;
	private Button public_btn_right;
	private ArrayList<Boolean> listBooleans; // 设置右上角的按钮图标
	private LinearLayout layout_2;

	private ImageView mImageView; // 游标
	private HorizontalScrollView mHorizontalScrollView; // 顶部导航条
	private RadioGroup myRadioGroup; // 上次基本条 组件名
	private ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cms_publisharticle_index_tit);
		super.onInitNetStateView(
				(LinearLayout) findViewById(R.id.net_status_bar_top),
				(RelativeLayout) findViewById(R.id.public_layout_top));
		// Must exist before getTitleInfo, which sets the header title and buttons through it.
		f = new F(this);
		// 加载数据
		getTitleInfo();
		// 加载标题头
		initGroup();
		// 加载标题的监听器
		iniListener();
		// 加载标题数据
		iniVariable();
		// Pre-draw runs after layout, when each button's left and right edges are known, so the
		// first cut can size and place the cursor.
		final ViewTreeObserver vto = myRadioGroup.getViewTreeObserver();
		if (getIntent().hasExtra("current")) {
			// Page to open first, taken from the "current" extra and defaulting to 0.
			current = getIntent().getIntExtra("current", 0);
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {// 使用监听器获取值，如果，图标没有初始化，直接cut.就会报错
										@Override
										public boolean onPreDraw() {
											if (isOne == false) {
												cut(current);
												isOne = true;
												// Returning false cancels this one draw pass after
												// the selection. The listener stays registered, and
												// every later pass returns true.
												return false;
											}
											return true;
										}
									});
		} else {
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {// 使用监听器获取值，如果，图标没有初始化，直接cut.就会报错
										@Override
										public boolean onPreDraw() {
											if (isOne == false) {
												cut(0);
												isOne = true;
												return false;
											}
											return true;
										}
									});
		}
	}

	@SuppressWarnings("unchecked")
	private void getTitleInfo() {
		Intent intent = getIntent();
		@SuppressWarnings("rawtypes")
		List list = (List) intent.getSerializableExtra("list");
		// Starts empty; iniVariable adds one flag per page.
		listBooleans = new ArrayList<Boolean>();

		if (titleList == null) {
			// Without a "list" extra the title list is empty, so no buttons or pages are built.
			if (intent.hasExtra("list")) {
				titleList = (List<PublishcolumnBean>) list;
			} else {
				titleList = new ArrayList<PublishcolumnBean>();
			}
		} else if (titleList.size() < list.size()) {
			titleList = (List<PublishcolumnBean>) list;
		}
		if (intent.hasExtra("columnName")) {
			f.id(R.id.public_title_name).text(
					getIntent().getStringExtra("columnName"));
		}

		f.id(R.id.public_btn_left).clicked(this);
		f.id(R.id.public_btn_right).clicked(this);
		f.id(R.id.public_btn_right).visibility(View.VISIBLE);
		// The right button starts with the grid icon, matching the false flag each page starts
		// with.
		f.id(R.id.public_btn_right).background(R.drawable.cms_select_grid_view);
		public_btn_right = (Button) findViewById(R.id.public_btn_right);
	}

	// 上次标题头部控件。
	private void initGroup() {
		layout_2 = (LinearLayout) findViewById(R.id.ll_lay);
		mImageView = (ImageView) findViewById(R.id.img_striping);// 游标
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// The group is built in code inside ll_lay, with one button per title in list order.
		myRadioGroup = new RadioGroup(this);
		ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		myRadioGroup.setLayoutParams(l);
		myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
		layout_2.addView(myRadioGroup);

		for (int i = 0; i < titleList.size(); i++) {
			PublishcolumnBean bean = titleList.get(i);
			RadioButton widget = new RadioButton(this);
			widget.setButtonDrawable(android.R.color.transparent);
			LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 17.0f);
			widget.setLayoutParams(l1);
			widget.setGravity(Gravity.CENTER);
			widget.setPadding(20, 15, 20, 15);
			// The id ties this button to page i of the pager.
			widget.setId(_id + i);
			widget.setText(ShowHtmlForTextView.stringIsNull(bean.columnName));
			widget.setTextColor(getResources().getColor(
					R.color.score_point_gain_query_text_color));
			widget.setTag(bean);
			myRadioGroup.addView(widget);
		}

		myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Runs for both title taps and programmatic clicks, so it is the single place that
				// moves the pager, cursor, header title and icon.
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				PublishcolumnBean tag = (PublishcolumnBean) rb.getTag();
				AnimationSet animationSet = new AnimationSet(true);
				TranslateAnimation translateAnimation = new TranslateAnimation(
						mCurrentCheckedRadioLeft, rb.getLeft(), 0f, 0f);
				animationSet.addAnimation(translateAnimation);
				animationSet.setFillBefore(true);
				animationSet.setFillAfter(true);
				animationSet.setDuration(300);
				mImageView.startAnimation(animationSet);
				// Button id minus the base gives the page index.
				current = radioButtonId - _id;
				f.id(R.id.public_title_name).text(
						titleList.get(current).columnName);
				// Shows the list icon for pages whose flag is true, and the grid icon otherwise.
				if (listBooleans.get(current) == true) {
					public_btn_right
							.setBackgroundResource(R.drawable.cms_select_list_view);
				} else {
					public_btn_right
							.setBackgroundResource(R.drawable.cms_select_grid_view);
				}

				// This fires onPageSelected, which clicks this same, already checked button; that
				// does not change the checked state, so the two listeners do not loop.
				mViewPager.setCurrentItem(current);
				mCurrentCheckedRadioLeft = rb.getLeft();
				// Keeps the chosen title about 100 dp from the strip's left edge. For example,
				// with left 500 px and density 2 the offset is 200 px, so the strip scrolls to
				// 300.
				int rawSzie = (int) getRawSize(100);
				mHorizontalScrollView.smoothScrollTo(
						(int) mCurrentCheckedRadioLeft - rawSzie, 0);
				// Cursor width matches the button's width; height is 4 px.
				mImageView.setLayoutParams(new LinearLayout.LayoutParams(rb
						.getRight() - rb.getLeft(), 4));
			}
		});
	}

	public void cut(int current) {
		// Child index equals page index because buttons were added in title order.
		RadioButton rb = (RadioButton) myRadioGroup.getChildAt(current);// 将文字选中事件放到监听器中优化监听器与比图的索引的对应
		// The click checks the button and runs the checked listener; the steps below move the
		// pager and place the cursor again directly.
		rb.performClick();
		mViewPager.setCurrentItem(current);// 滑动到指定页
		rb.setChecked(true);
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				mCurrentCheckedRadioLeft, rb.getLeft(), 0f, 0f);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillBefore(true);
		animationSet.setFillAfter(true);
		animationSet.setDuration(300);
		mImageView.startAnimation(animationSet);
		mImageView.setLayoutParams(new LinearLayout.LayoutParams(rb.getRight()
				- rb.getLeft(), 4));
	}

	private void iniVariable() {
		mViews = new ArrayList<Fragment>();
		for (int i = 0; i < titleList.size(); i++) {
			// One false flag per page keeps flag indexes aligned with titles and fragments.
			listBooleans.add(false);
			CmsMainIndexFragmen fragmen = new CmsMainIndexFragmen();
			Intent intent = new Intent();
			PublishcolumnBean bean = titleList.get(i);
			// Each fragment receives its column id, name and image path through an Intent passed
			// to data().
			intent.putExtra("columnId", bean.columnId);
			intent.putExtra("columnName", bean.columnName);
			intent.putExtra("columnImg", bean.imagePathFull);
			fragmen.data(intent);
			mViews.add(fragmen);
		}
		// The adapter is set only after mViews is filled, because getCount reads its size.
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
	}

	private void iniListener() {
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}

	/* 页面切换监听 */
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Finds the title for the new page by id and clicks it, so a swipe updates the cursor
			// and strip scroll too.
			RadioButton radioButton = (RadioButton) findViewById(_id + position);
			radioButton.performClick(); // 点击对应标题
			f.id(R.id.public_title_name)
					.text(titleList.get(position).columnName);
			if (listBooleans.get(position) == true) {
				public_btn_right
						.setBackgroundResource(R.drawable.cms_select_list_view);
			} else {
				public_btn_right
						.setBackgroundResource(R.drawable.cms_select_grid_view);
			}
		}
	}

	/* 定义一个ViewPager页面适配器 */
	private class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instance for this position instead of creating a new fragment.
			return mViews.get(position);
		}

		@Override
		public int getCount() {
			return mViews.size();
		}
	}

	// dp与像素转换
	public float getRawSize(float value) {
		// Converts dp to pixels with the display density, for example 100 dp at density 1.5 gives
		// 150 px.
		Resources res = getResources();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				res.getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.public_btn_left) {
			finish();
		} else if (id == R.id.public_btn_right) {
			// The current fragment switches its own view using the button, and its returned flag
			// is stored so that the right icon comes back when this page is selected again.
			Fragment handover = mViews.get(current);
			boolean handover2 = ((CmsMainIndexFragmen) handover)
					.handover(public_btn_right);
			listBooleans.set(current, handover2);
		}
	}
}
