package com.solreza.dev.frame.activity.adguidepages.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * The guide pages' pager, whose page changes can be slowed to the guide's speed.
 */
public class ScrollerViewPager extends ViewPager {

	/** How long a page change takes, in milliseconds. */
	private static final int SCROLL_DURATION = 1000;

	public ScrollerViewPager(Context context) {
		super(context);
	}

	public ScrollerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Puts a scroller with the guide's duration in place of the pager's own. */
	public void fixScrollSpeed() {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
