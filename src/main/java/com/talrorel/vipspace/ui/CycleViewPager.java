/*
 * Keeps the pager, its dot row and the auto-advance timer in one fragment. onCreateView must run
 * before setData, which copies the pages, builds one dot per ad, sets the adapter and chooses the
 * start page. onPageSelected and onPageScrollStateChanged keep currentPosition and the dots in
 * step, and infoIndex maps a page to its ad for both dots and clicks. The wheel runnable reposts
 * itself while wheeling is on, and onDestroy removes it.
 */
package com.talrorel.vipspace.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图（放在布局里的 Fragment）：setData 给的图片页，下面一排圆点指示当前页。循环时 views 比广告
 * 多两页（首页前是末张的副本，末页后是首张的副本），翻到副本就跳到它对应的真页，所以页码 1..n 对应
 * 第 1..n 条广告；轮播时每 setTime 毫秒翻一页（由 CycleViewPagerHandler 定时）。点图片时回调
 * ImageCycleViewListener，带上那条广告和当前页码。
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

	public interface ImageCycleViewListener {
		void onImageClick(ADInfo info, int position, View imageView);
	}

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private final List<ImageView> views = new ArrayList<ImageView>();
	private final List<ImageView> indicators = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private ImageCycleViewListener listener;
	private ViewPagerAdapter adapter;
	private CycleViewPagerHandler handler;
	private boolean isCycle;
	private boolean isWheel;
	private int time = 5000;
	private int currentPosition;

	/**
	 * Advances one page and reposts itself. It stops when the activity is gone or finishing, when
	 * wheeling is off, or when there are fewer than two pages. Without cycling, the modulo wraps
	 * the last page back to 0; with 3 pages, 2 goes to 0.
	 */
	private final Runnable wheel = new Runnable() {
		@Override
		public void run() {
			if (getActivity() == null || getActivity().isFinishing() || !isWheel || views.size() < 2) {
				return;
			}
			viewPager.setCurrentItem((currentPosition + 1) % views.size(), true);
			handler.postDelayed(this, time);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cycle_viewpager_contet, null);
		viewPager = (ViewPager) view.findViewById(R.id.cycle_view_pager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.cycle_indicator);
		// setData and setWheel use this view and handler, so they can only be called after
		// onCreateView.
		handler = new CycleViewPagerHandler(getActivity());
		return view;
	}

	/** 循环与否，须在 setData 之前设 */
	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
		this.views.clear();
		// Copies the caller's list of views; in cycle mode it must already hold the two copy pages
		// around the real ones, since infoIndex assumes views has two more entries than infos.
		this.views.addAll(views);
		// infos keeps the caller's list itself, and the dots are counted from it, not from views.
		this.infos = list;
		this.listener = listener;
		indicators.clear();
		indicatorLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			ImageView dot = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 5, 0);
			indicatorLayout.addView(dot, lp);
			indicators.add(dot);
		}
		adapter = new ViewPagerAdapter();
		viewPager.addOnPageChangeListener(this);
		viewPager.setAdapter(adapter);
		// Cycle mode with more than one view starts on page 1, the first real ad; otherwise it
		// starts on page 0.
		currentPosition = isCycle && views.size() > 1 ? 1 : 0;
		viewPager.setCurrentItem(currentPosition);
		// Paints the dots for the starting page directly.
		markIndicator();
	}

	/** 是否自动轮播 */
	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		// Removing first leaves at most one pending wheel, so repeated calls don't stack timers.
		handler.removeCallbacks(wheel);
		if (isWheel) {
			// The first advance comes one full interval later; a new setTime applies from the next
			// post.
			handler.postDelayed(wheel, time);
		}
	}

	public void setTime(int time) {
		this.time = time;
	}

	/** 圆点指示组放在底部正中 */
	public void setIndicatorCenter() {
		// The cast requires the dot row's parent to be a FrameLayout.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		indicatorLayout.setLayoutParams(lp);
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		markIndicator();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 停在副本页时跳到它对应的真页
		if (state == ViewPager.SCROLL_STATE_IDLE && isCycle && views.size() > 2) {
			// With pages 0..n+1, page 0 jumps to n and page n+1 jumps to 1, without animation. For
			// example, 3 ads give 5 pages: 0 goes to 3 and 4 goes to 1.
			if (currentPosition == 0) {
				viewPager.setCurrentItem(views.size() - 2, false);
			} else if (currentPosition == views.size() - 1) {
				viewPager.setCurrentItem(1, false);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			handler.removeCallbacks(wheel);
		}
		super.onDestroy();
	}

	/** 当前页对应的广告序号 */
	private int infoIndex(int position) {
		// Without cycling, or with two pages or fewer, each page maps to the ad at the same index.
		if (!isCycle || views.size() <= 2) {
			return position;
		}
		// Removes the leading copy and wraps. With 3 ads, page 0 gives 2, pages 1 to 3 give 0 to
		// 2, and page 4 gives 0.
		return (position - 1 + infos.size()) % infos.size();
	}

	private void markIndicator() {
		for (int i = 0; i < indicators.size(); i++) {
			// Each dot asks the adapter, so the lit dot follows infoIndex of currentPosition.
			indicators.get(i).setImageResource(adapter.getIconResId(i));
		}
	}

	private class ViewPagerAdapter extends PagerAdapter implements IconPagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		/** 第 index 条广告的圆点：当前页的亮 */
		@Override
		public int getIconResId(int index) {
			return index == infoIndex(currentPosition) ? R.drawable.dot_selected : R.drawable.dot_normal_before;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Uses the caller's own view for this page and sets its click listener on each
			// instantiation.
			ImageView v = views.get(position);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null && !infos.isEmpty()) {
						// Picks the ad from currentPosition, not from this page's position, so the
						// page showing is taken as the one clicked.
						listener.onImageClick(infos.get(infoIndex(currentPosition)), currentPosition, view);
					}
				}
			});
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
