package com.talrorel.lessons.logic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 课程简介页的 ScrollView (简介 Fragment 通过 getScrollView 交给宿主).
 */
public class ScrollViewExtend extends ScrollView {

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
