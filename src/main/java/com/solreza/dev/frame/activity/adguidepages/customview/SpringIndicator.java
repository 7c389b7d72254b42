package com.solreza.dev.frame.activity.adguidepages.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one for each page of a ViewPager, titled with the adapter's page titles. A tap on
 * a tab asks the TabClickListener, if one is set, and then turns to that page; page changes are
 * passed on to the OnPageChangeListener set here.
 */
public class SpringIndicator extends LinearLayout {

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener delegateListener;
	private TabClickListener tabClickListener;

	public SpringIndicator(Context context) {
		super(context);
	}

	public SpringIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		removeAllViews();
		int count = viewPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(viewPager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tabClickListener == null || tabClickListener.onTabClick(position)) {
						SpringIndicator.this.viewPager.setCurrentItem(position);
					}
				}
			});
			addView(tab);
		}
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (delegateListener != null) {
					delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (delegateListener != null) {
					delegateListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (delegateListener != null) {
					delegateListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegateListener = listener;
	}

	public void setOnTabClickListener(TabClickListener listener) {
		this.tabClickListener = listener;
	}
}
