/*
 * Draws the 27 labels of b in equal-height rows and turns touches into label choices.
 * dispatchTouchEvent maps the touch's y to a row, reports each newly entered row once to the
 * listener, and shows its label in the optional dialog TextView. It clears the choice when the
 * gesture ends or is cancelled. choose holds the highlighted row (-1 for none), and onDraw colours
 * that row differently.
 */
package com.solreza.dev.controlSet.addressBook.loagic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter bar beside the address book: A to Z and # top to bottom; touching or sliding over a
 * letter tells OnTouchingLetterChangedListener which and shows it big in the given TextView until
 * the finger lifts.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView mTextDialog;
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textDialog) {
		this.mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For example, a height of 540 gives 20 px rows; the text is 80% of a row, capped at the
		// width over 1.5, and each baseline sits 20% of a row above that row's bottom.
		float rowHeight = getHeight() / (float) b.length;
		paint.setTextSize(Math.min(rowHeight * 0.8f, getWidth() / 1.5f));
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#1E88E5") : Color.parseColor("#757575"));
			float x = (getWidth() - paint.measureText(b[i])) / 2;
			canvas.drawText(b[i], x, rowHeight * (i + 1) - rowHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// y over height times 27 picks the row; for example, y 300 of 540 gives (int) 15.0 = 15. A
		// y past the bottom gives 27 or more, which the range check below ignores.
		int index = (int) (event.getY() / getHeight() * b.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			// Comparing with choose stops repeated callbacks while the finger stays within one
			// row.
			if (index != choose && index >= 0 && index < b.length) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(b[index]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(b[index]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		}
		// Returning true claims the whole gesture, so move, up and cancel events keep arriving
		// here.
		return true;
	}
}
