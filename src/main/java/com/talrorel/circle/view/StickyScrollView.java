/*
 * Adds only invalidScroll to ScrollView; it has just the attribute constructor, so it too comes
 * from layouts.
 */
package com.talrorel.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 圈子详情各页的滚动区（头部随它粘住）。invalidScroll 让正在进行的惯性滚动停在当前位置，
 * 换页开始拖动时调用。
 */
public class StickyScrollView extends ScrollView {

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void invalidScroll() {
		// 0 距离的平滑滚动会中止未完成的惯性滚动
		smoothScrollBy(0, 0);
	}
}
