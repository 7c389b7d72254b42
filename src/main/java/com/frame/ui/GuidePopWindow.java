package com.frame.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A hint bubble: the given text on the given bubble background, shown under a view; a touch
 * outside closes it.
 */
public class GuidePopWindow extends PopupWindow {

	private final TextView text;

	public GuidePopWindow(Context context, String tip, int backgroundRes) {
		super(context);
		text = new TextView(context);
		text.setText(tip);
		text.setBackgroundResource(backgroundRes);
		text.setTextColor(0xFFFFFFFF);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad / 2, pad, pad);
		setContentView(text);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}

	/** The bubble's width in pixels (for centring it). */
	public int getTextWhite() {
		text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return text.getMeasuredWidth();
	}
}
