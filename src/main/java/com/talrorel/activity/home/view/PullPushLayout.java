package com.talrorel.activity.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The "me" tab's scrolling page: a ScrollView that tells its listener the scroll offset, so the
 * tab can keep its middle bar pinned at the top once the header has been pushed out of sight.
 */
public class PullPushLayout extends ScrollView {

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	private OnScrollListener onScrollListener;

	public PullPushLayout(Context context) {
		super(context);
	}

	public PullPushLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
	}
}
