package com.solreza.dev.controlSet.familyGroup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The family page's scrolling body: a ScrollView that, pulled down past its top, lets the content
 * follow the finger at half its distance and springs back when released.
 */
public class PullLayout extends ScrollView {

	private float mStartY = -1;

	public PullLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() > 0) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (mStartY < 0 || getScrollY() > 0) {
					mStartY = ev.getY();
				}
				float pulled = ev.getY() - mStartY;
				if (getScrollY() == 0 && pulled > 0) {
					getChildAt(0).setTranslationY(pulled / 2);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mStartY = -1;
				getChildAt(0).animate().translationY(0).setDuration(200).start();
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
