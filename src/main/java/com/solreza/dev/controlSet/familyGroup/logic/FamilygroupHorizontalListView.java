/*
 * Lays out every adapter row as a child view, side by side, and scrolls them all by one offset,
 * mScrollX, which layout subtracts from each child's left edge. The data-set observer and
 * setAdapter both lead to rebuild, and the gesture detector leads to scrollTo; each of these
 * requests a new layout. onMeasure then measures each child at its natural width, and onLayout
 * places the children left to right. A tap is matched to a child by its x position and fires an
 * item click.
 */
package com.solreza.dev.controlSet.familyGroup.logic;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's rows side by side (the family members across the family
 * screens): a finger drag scrolls it sideways, a tap on a row calls the OnItemClickListener.
 */
public class FamilygroupHorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Horizontal offset in pixels. scrollTo keeps it between 0 and the content width minus the
	 * view width, and setAdapter resets it to 0.
	 */
	private int mScrollX;
	private final GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public FamilygroupHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event is what lets the detector go on to report scrolls and
				// taps for the same gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the last x minus the current x, so it is positive when the finger moves
				// left; adding it moves the content left.
				scrollTo(mScrollX + (int) dx);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// The child index equals the adapter position, because rebuild adds one
						// child per row, in order, and skips none.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mScrollX = 0;
		rebuild();
	}

	private void rebuild() {
		// Every row view is made anew with no convert view, so each data change rebuilds all rows.
		removeAllViewsInLayout();
		for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children get unlimited width so each one takes its natural width, and at most the list's
		// own measured height.
		int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = -mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	private void scrollTo(int x) {
		// Content width is the last child's right edge plus the current offset, since layout
		// shifted every child left by mScrollX. Example: three 100px children, view width 250,
		// offset 20: the last right edge is 280, the content is 300 and the largest offset is 50.
		int content = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + mScrollX;
		// The outer max keeps the offset at 0 when the content is narrower than the view, where
		// content minus width would be negative.
		mScrollX = Math.max(0, Math.min(x, content - getWidth()));
		requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}
}
