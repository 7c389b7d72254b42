package com.talrorel.activity.home.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The home tab's advert pager: the page in the middle at full size, its neighbours shrunk
 * toward the edges as they move away.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;

	@Override
	public void transformPage(View page, float position) {
		float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
		page.setScaleX(scale);
		page.setScaleY(scale);
	}
}
