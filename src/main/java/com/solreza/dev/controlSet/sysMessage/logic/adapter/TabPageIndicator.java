/*
 * Keeps a row of equal-width text tabs in step with a ViewPager. setViewPager registers this view
 * as the pager's page-change listener and builds the tabs from the adapter. setCurrentItem,
 * whether called directly, from a tab tap or from onPageSelected, moves the pager, marks the
 * matching tab selected and scrolls that tab to the middle. mSelectedTabIndex carries the
 * selection across rebuilds by notifyDataSetChanged.
 */
package com.solreza.dev.controlSet.sysMessage.logic.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.sysMessage.logic.PageIndicator;

/**
 * 标签页指示器: one tab per page of the bound ViewPager, titled by the adapter's getPageTitle
 * (with the icon of an IconPagerAdapter); a tap on a tab opens its page, and the tab of the page
 * shown is the selected one. Page changes are passed on to the listener set with
 * setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Index of the selected tab, kept across tab rebuilds and pulled back into range when pages
	 * are removed.
	 */
	private int mSelectedTabIndex;
	private View mParentView;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again returns at once, without rebuilding the tabs.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// The old pager stops calling this view, so only one pager drives the tabs.
			mViewPager.removeOnPageChangeListener(this);
		}
		// notifyDataSetChanged reads the adapter's count and titles, so a pager without an adapter
		// is refused here, before it is bound.
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	/** The screen's root view that holds this indicator. */
	public void setParentView(View parent) {
		mParentView = parent;
	}

	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
		for (int i = 0; i < adapter.getCount(); i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(24, 16, 24, 16);
			tab.setTextColor(getResources().getColorStateList(R.color.tab_page_indicator_text));
			tab.setBackgroundResource(R.drawable.tab_page_indicator_bg);
			if (iconAdapter != null && iconAdapter.getIconResId(i) != 0) {
				tab.setCompoundDrawablesWithIntrinsicBounds(iconAdapter.getIconResId(i), 0, 0, 0);
			}
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share of the row, and fillViewport
			// stretches the row to at least the view's width.
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// When the adapter shrinks, for example from 5 pages to 3 with tab 4 selected, the
		// selection moves to the last tab, 2.
		if (mSelectedTabIndex >= adapter.getCount()) {
			mSelectedTabIndex = adapter.getCount() - 1;
		}
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			View tab = mTabLayout.getChildAt(i);
			tab.setSelected(i == item);
			if (i == item) {
				// Centers the tab: with this view 400 px wide, a 100 px tab at left 500 scrolls to
				// 500 - 150 = 350, which puts the tab at 150..250 on screen.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The pager is already on this position, so the setCurrentItem call inside does not select
		// the page again; it only updates the tabs and the scroll.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}
}
