/*
 * Switches ScrollView's touch interception with one flag: when it is false, the scroll view never
 * takes a gesture from its children.
 */
package com.talrorel.lessons.logic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 课程页外层的 ScrollView: setdown(true) 时自己接管上下滑动, setdown(false) 时把滑动留给
 * 里面的列表 (目录页卡自己的 ListView).
 */
public class CustScrollView extends ScrollView {
	private boolean down = true;

	public CustScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setdown(boolean down) {
		this.down = down;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When down is false the expression is false without asking super, so every event goes on
		// to the child list.
		return down && super.onInterceptTouchEvent(ev);
	}
}
