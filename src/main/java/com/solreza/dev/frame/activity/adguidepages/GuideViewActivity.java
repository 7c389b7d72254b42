/*
 * Builds guide pages from the "imgList" extra, a list of maps. Each map that has "imagePathFull"
 * becomes a page showing that image, and maps without it are skipped. The pages sit in a ViewPager
 * with a SpringIndicator and a row of dots. On the last page the dots hide and the enter button
 * shows. The skip button jumps to the last page and sets isFastInto, so the button stays hidden
 * and the main activity opens once scrolling settles there. Opening the guide also clears the
 * first-login flag.
 */
package com.solreza.dev.frame.activity.adguidepages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.frame.app.BaseActivity;
import com.frame.logic.CommonTools;
import com.frame.util.DensityUtil;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.solreza.dev.R;
import com.solreza.dev.frame.activity.adguidepages.customview.ScrollerViewPager;
import com.solreza.dev.frame.activity.adguidepages.customview.SpringIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;

import fay.frame.fast.F;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GuideViewActivity extends BaseActivity {

	private MyPagerAdapter mAdapter;

	private ScrollerViewPager guide_pager;

	private SpringIndicator indicator;

	/**
	 * The same list object is handed to the adapter, so both use one set of pages in the same
	 * order.
	 */
	private List<View> views = new ArrayList<View>();

	private Context mContext;

	/**
	 * First holds the number of maps, then is reset to the number of pages actually built.
	 */
	private int pageSize;

	/**
	 * Page titles keep the source map's index, so if only maps 0 and 2 have images the titles are
	 * "0" and "2".
	 */
	private ArrayList<String> pagerIndicator = new ArrayList<String>();

	/**
	 * 控制小圆点的显示
	 */
	private LinearLayout mViewGroup;

	/**
	 * 动态加载引导页
	 */
	private ArrayList<Map<String, String>> imeList = new ArrayList<Map<String, String>>();

	public static final int DEF_SPEED_SCROLLED_PAGE = 1000;

	/**
	 * 剩余页面的移动时间（每页500毫秒）
	 */
	private int totalTime;

	/**
	 * 快速进入
	 */
	private boolean isFastInto = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_guide_view);
		mContext = this;
		// Without "imgList", pageSize stays 0 and no pages are built.
		if(getIntent().hasExtra("imgList")){
			imeList = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("imgList");
			pageSize = imeList.size();
			// Half a second per page, for example 4 pages give 2000.
			totalTime = pageSize * 500;
		}
		initViews();
	}

	@SuppressWarnings("ResourceAsColor")
	private void initViews() {
			// The first-login flag is cleared as soon as the guide is shown, before any page is
			// viewed.
			SharedPreferencesUtils.setBoolean(
					SharedPreferences_Parameter.YH_ISFIRST_LOGIN, false);

			LayoutInflater inflater = LayoutInflater.from(this);
			F.id(R.id.tv_btn_intent).clicked(this);
			F.id(R.id.item_guide_btn).clicked(this);
			for (int i = 0; i < pageSize; i++) {
				View view = inflater.inflate(R.layout.item_guide_pager, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.item_guide_img);
				Map<String, String> map = imeList.get(i);
				// A map with no image path produces no page and no title.
				if(!map.containsKey("imagePathFull")){
					continue;
				}
				ImageLoader.getInstance().displayImage(map.get("imagePathFull"), imageView, CommonTools.getDefaultImgOption());
				views.add(view);
				pagerIndicator.add("" + i);
				view.findViewById(R.id.item_guide_btn).setOnClickListener(this);
			}

			// Recounts so later last-page checks use built pages, not raw maps.
			pageSize = views.size();
			guide_pager = (ScrollerViewPager) findViewById(R.id.guide_pager);
			indicator = (SpringIndicator) findViewById(R.id.indicator);
			mViewGroup = (LinearLayout) findViewById(R.id.viewGroup);
			mAdapter = new MyPagerAdapter(views, this);
			// keep all guide pages in memory
			guide_pager.setOffscreenPageLimit(pageSize);
			guide_pager.setAdapter(mAdapter);
			// adjust view pager scroll speed
			guide_pager.fixScrollSpeed();
			indicator.setViewPager(guide_pager);
			fillDotView(pageSize, 0);
			initEvent();
	}

	private void initEvent() {
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// The last selected page, read by the scroll-state callback.
			int currPosition = 0;

			@Override
			public void onPageSelected(int position) {
				// Only a normal swipe to the last page shows the enter button and hides the dots.
				// After skip, the last page keeps the dots and shows no button.
				if (position == pageSize - 1 && !isFastInto) {
					views.get(position).findViewById(R.id.item_guide_btn).setVisibility(View.VISIBLE);
					mViewGroup.setVisibility(View.GONE);
				} else {
					views.get(position).findViewById(R.id.item_guide_btn).setVisibility(View.GONE);
					mViewGroup.setVisibility(View.VISIBLE);
				}
				this.currPosition = position;
				// Remaining pages times 500, for example pageSize 5 at position 2 gives 1500.
				totalTime = (pageSize - position) * 500;
				fillDotView(pageSize, position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// State 0 is the ViewPager's idle state. After a skip, the main activity opens
				// once the pager has settled on the last page.
				if (currPosition == pageSize - 1 && 0 == arg0) {
					if (isFastInto) {
						toMainActivity();
					}
				}else if(currPosition == pageSize - 1 && isFastInto){
				}
			}
		});
	}

	/**
	 * 小圆点的显示
	 */
	private void fillDotView(int len, int currPos) {
		// Rebuilds every dot on each call. With len 0 the row is left empty.
		mViewGroup.removeAllViews();
		for (int i = 0; i < len; i++) {
			ImageView dot = new ImageView(mContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Converts a 4dp gap to pixels for this screen.
			layoutParams.rightMargin = DensityUtil.dip2px(mContext, 4f);
			dot.setLayoutParams(layoutParams);
			if (i == currPos) {
				dot.setImageResource(R.drawable.dot_selected);
			} else {
				dot.setImageResource(R.drawable.dot_normal_before);
			}
			mViewGroup.addView(dot);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// finish() after starting the main activity keeps Back from returning to the guide.
		if (id == R.id.item_guide_btn) {
			Intent intent = new Intent();
			intent.setClassName(GuideViewActivity.this,
					"com.talrorel.activity.home.MainActivity");
			startActivity(intent);
			finish();
		} else if (id == R.id.tv_btn_intent) {
			guide_pager.setCurrentItem(pageSize - 1);
			isFastInto = true;
			// Hidden here in case page selection already ran while isFastInto was still false and
			// showed the button.
			views.get(pageSize - 1).findViewById(R.id.item_guide_btn)
					.setVisibility(View.GONE);
		}
	}

	private void toMainActivity() {
		Intent intent = new Intent();
		intent.setClassName(GuideViewActivity.this,
				"com.talrorel.activity.home.MainActivity");
		startActivity(intent);
		finish();
	}

	/**
	 * VIEWPAGER ADAPTER
	 */
	class MyPagerAdapter extends PagerAdapter {
		private List<View> views;
		private Context context;

		/**
		 * Keeps a reference to the activity's page list rather than its own copy.
		 */
		public MyPagerAdapter(List<View> views, Context context) {
			this.views = views;
			this.context = context;
		}

		/**
		 * Detaches the page but keeps it in the list, so instantiateItem can add the same view
		 * again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		/**
		 * Returns the view itself as the page key, which isViewFromObject matches by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Falls back to the default title when no titles were collected.
			return pagerIndicator.size() > 0 ? pagerIndicator.get(position)
					: super.getPageTitle(position);
		}

	}
}
