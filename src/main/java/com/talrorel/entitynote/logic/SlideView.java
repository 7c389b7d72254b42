/*
 * Lays the caller's content and a button holder side by side. It scrolls the whole view left by
 * between 0 and the holder's width while a finger drags. On release it snaps open or shut with a
 * Scroller animation that computeScroll drives frame by frame. The touch slop tells a tap from a
 * slide. A slide reports its start and its end state to the listener. A tap closes an open row or
 * becomes the list's item click.
 */
package com.talrorel.entitynote.logic;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.solreza.dev.R;

/**
 * 侧滑列表项: a list row whose content slides left to show its buttons (置顶, 标为已读, 删除;
 * R.layout.slide_view_merge). It tells its OnSlideListener when it starts to slide, is slid open
 * or is closed; a tap that does not slide is handed to the list as an item click.
 */
public class SlideView extends LinearLayout {

	/**
	 * Status codes passed to onSlide: 0 when closed, 1 when a drag passes the slop, 2 when the row
	 * snaps open.
	 */
	public interface OnSlideListener {
		int SLIDE_STATUS_OFF = 0;
		int SLIDE_STATUS_START_SCROLL = 1;
		int SLIDE_STATUS_ON = 2;

		void onSlide(View view, int status);
	}

	private final LinearLayout mViewContent;
	private final View mHolder;
	private final Scroller mScroller;
	private final int mTouchSlop;
	private OnSlideListener mOnSlideListener;
	/**
	 * mDownX is where the finger went down and is used for the slop test. mLastX is the previous
	 * event's x and is used for the step-by-step scroll delta.
	 */
	private float mDownX, mLastX;
	private boolean mSliding;

	public SlideView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		inflate(context, R.layout.slide_view_merge, this);
		mViewContent = (LinearLayout) findViewById(R.id.view_content);
		mHolder = findViewById(R.id.holder);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContentView(View view) {
		mViewContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/** Closes the buttons again. */
	public void shrink() {
		// A row that is already closed is left alone and the listener is not told.
		if (getScrollX() != 0) {
			smoothScrollTo(0);
			notifyListener(OnSlideListener.SLIDE_STATUS_OFF);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stopping a running snap lets a finger catch the row at its current offset.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = mLastX = x;
			mSliding = false;
			// Returning true on ACTION_DOWN makes this view receive the rest of the gesture.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mSliding && Math.abs(x - mDownX) > mTouchSlop) {
				mSliding = true;
				// Once sliding starts, the parent list may no longer take the gesture for vertical
				// scrolling.
				getParent().requestDisallowInterceptTouchEvent(true);
				notifyListener(OnSlideListener.SLIDE_STATUS_START_SCROLL);
			}
			if (mSliding) {
				// Example: scrollX 0, mLastX 200, x 170 gives 30, so the row moves 30 px left. The
				// result is clamped to 0..holder width.
				int scrollX = (int) (getScrollX() + mLastX - x);
				scrollTo(Math.max(0, Math.min(scrollX, mHolder.getWidth())), 0);
			}
			mLastX = x;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mSliding) {
				// Example: with a 180 px holder, a scrollX of 91 opens the row and 90 closes it.
				boolean open = getScrollX() > mHolder.getWidth() / 2;
				smoothScrollTo(open ? mHolder.getWidth() : 0);
				notifyListener(open ? OnSlideListener.SLIDE_STATUS_ON : OnSlideListener.SLIDE_STATUS_OFF);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				performRowClick();
			}
			mSliding = false;
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** A tap on an open row closes it; on a closed row it is the list's item click. */
	private void performRowClick() {
		// A tap on an open row only closes it and never reaches the list.
		if (getScrollX() != 0) {
			shrink();
		} else if (getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) getParent();
			int position = list.getPositionForView(this);
			// The view may not be mapped to a position, for example while the list is detached
			// from it. No click is performed then.
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(this, position, list.getItemIdAtPosition(position));
			}
		}
	}

	private void notifyListener(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}

	private void smoothScrollTo(int destX) {
		// Animates from the current offset to destX over 200 ms. invalidate() starts the
		// computeScroll frames.
		mScroller.startScroll(getScrollX(), 0, destX - getScrollX(), 0, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the scroller's current position and asks for another frame until the
		// scroller reports that it is finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
