/*
 * Pages through views that are already built, one per page. A view is added to the container when
 * its page is instantiated and removed when the page is destroyed, and each view serves as its own
 * page key.
 */
package com.talrorel.pinglun.logic;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 回复页表情的翻页：每页是一个表情格子。
 */
public class FaceVPAdapter extends PagerAdapter {

	private List<View> views;

	public FaceVPAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
