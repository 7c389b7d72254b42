/*
 * A ProgressBar that also keeps its progress as a whole-number percentage of its maximum in text,
 * refreshed on each setProgress. Every constructor sets up a bold, centered, blue sans-serif paint
 * at size 40.
 */
package com.talrorel.surveystatistic.logic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgress extends ProgressBar {
	Paint mPaint;
	String text;

	public TextProgress(Context context) {
		super(context);
		initText();
	}

	public TextProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initText();
	}

	@Override
	public synchronized void setProgress(int progress) {
		setText(progress);
		super.setProgress(progress);
	}

	public TextProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initText();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	private void initText() {
		mPaint = new Paint();
		mPaint.setColor(Color.BLUE);
		mPaint.setTextAlign(Paint.Align.CENTER);
		Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		mPaint.setTypeface(font);
		mPaint.setTextSize(40);
	}

	private void setText(int progress) {
		// Integer division truncates: progress 25 gives "25%" with max 100 and "12%" with max 200.
		int i = (progress * 100) / this.getMax();
		this.text = String.valueOf(i) + "%";
	}
}
