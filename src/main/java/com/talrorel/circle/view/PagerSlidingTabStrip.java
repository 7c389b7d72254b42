/*
 * Adds nothing to HorizontalScrollView; its only constructor takes attributes, so it is created by
 * layout inflation.
 */
package com.talrorel.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 圈子详情页签条（转发/评论/点赞）。详情页只声明它，页签由布局中的文字给出。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
