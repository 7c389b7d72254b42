/*
 * The view splits its height into 31 equal rows, one per entry of LETTERS. Drawing centres each
 * label in its row, and a touch's y is mapped back to the row under it. The field chosen links the
 * two: it marks the row drawn in blue until the finger lifts or the gesture is cancelled.
 */
package com.frame.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The index bar beside the city list: the section names from 定位 to # top to bottom; touching or
 * sliding over one tells OnTouchingLetterChangedListener which.
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "定位", "最近", "热门", "全部", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private int chosen = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For example, a height of 620 pixels gives rows of 20 pixels.
		float rowHeight = getHeight() / (float) LETTERS.length;
		// The text size is the smaller of 0.8 of a row and the width over 2.5; rows of 20 and a
		// width of 40 give 16.
		paint.setTextSize(Math.min(rowHeight * 0.8f, getWidth() / 2.5f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == chosen ? Color.parseColor("#1E88E5") : Color.parseColor("#757575"));
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// The baseline sits 0.2 of a row above the row's bottom, so row 0 with rows of 20 is
			// drawn at y 16.
			canvas.drawText(LETTERS[i], x, rowHeight * (i + 1) - rowHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// For example, y 250 in a height of 620 gives 250 / 620 * 31 = 12.5, truncated to 12,
		// which is "I".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			chosen = -1;
			invalidate();
			break;
		default:
			// The listener fires only when the row changes, so sliding within one row reports it
			// once; the range check drops touches past the bottom.
			if (index != chosen && index >= 0 && index < LETTERS.length) {
				chosen = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		}
		// Returning true keeps the whole gesture, moves and the lift included, coming to this
		// view.
		return true;
	}
}
