/*
 * Base for views that show an Adapter's items and report item taps. Subclasses supply the adapter
 * and the scroll-to-position behaviour, while this class keeps one OnItemClickListener and offers
 * a bounds-checked item lookup. XListView calls performItemClick from each item view's click
 * listener.
 */
package com.solreza.dev.controlSet.cms.article.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 瀑布流(Pinterest-like)列表的基类: 持有适配器, 按位置取数据, 把某一项的点击交给 OnItemClickListener。
 * 子类(XListView)负责把适配器的每一项摆放出来。
 */
public abstract class PLA_AdapterView<T extends Adapter> extends FrameLayout {

	/** 瀑布流中某一项被点击 */
	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener;

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	/** 滚动到 position 这一项 */
	public abstract void setSelection(int position);

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public final OnItemClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}

	/** 适配器 position 位置的数据, 没有适配器或越界时为 null */
	public Object getItemAtPosition(int position) {
		T adapter = getAdapter();
		// For example, with 5 items, position 5 or -1 returns null instead of reaching getItem.
		return (adapter == null || position < 0 || position >= adapter.getCount()) ? null : adapter.getItem(position);
	}

	/** 调用点击监听, 有监听时返回 true */
	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(this, view, position, id);
			return true;
		}
		return false;
	}
}
