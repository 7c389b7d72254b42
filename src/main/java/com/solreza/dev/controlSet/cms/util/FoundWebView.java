/*
 * Forwards every scroll change of the WebView to one optional ScrollInterface, after the WebView's
 * own handling, passing the new and old offsets unchanged.
 */
package com.solreza.dev.controlSet.cms.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 文章详情的 WebView: 内容滚动时通知 ScrollInterface(用来判断是否滚到了底部)。
 */
public class FoundWebView extends WebView {

	/** 内容滚动回调, 参数同 onScrollChanged */
	public interface ScrollInterface {
		void onSChanged(int l, int t, int oldl, int oldt);
	}

	private ScrollInterface mScrollInterface;

	public FoundWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollInterface != null) {
			mScrollInterface.onSChanged(l, t, oldl, oldt);
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops the callbacks.
	 */
	public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
		mScrollInterface = scrollInterface;
	}
}
