package com.frame.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh layout of the home tab: it only refreshes (a pull at the end loads nothing)
 * and tells OnReflushListener when its head comes into view and leaves it.
 */
public class PullToRefreshLayoutStopMore extends PullToRefreshLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayoutStopMore pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayoutStopMore pullToRefreshLayout);
	}

	/** Told whether the refresh head shows. */
	public interface OnReflushListener {
		void isShow(boolean isShow);
	}

	private OnRefreshListener listener;
	private OnReflushListener reflushListener;

	public PullToRefreshLayoutStopMore(Context context) {
		super(context);
	}

	public PullToRefreshLayoutStopMore(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshLayoutStopMore(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		stopLoadMore();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setOnReflushListener(OnReflushListener listener) {
		this.reflushListener = listener;
	}

	@Override
	protected void notifyRefresh() {
		if (listener != null) {
			listener.onRefresh(this);
		}
		stopLoadMore();
	}

	@Override
	protected void notifyLoadMore() {
	}

	@Override
	protected void onHeadShown(boolean shown) {
		if (reflushListener != null) {
			reflushListener.isShow(shown);
		}
	}
}
