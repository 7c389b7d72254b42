package com.frame.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A drop-down menu: the given view in a popup that a touch outside (or the back key) closes.
 */
public class AbstractPopuoWindow extends PopupWindow {

	public AbstractPopuoWindow(Activity context, View menuView) {
		super(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}
}
