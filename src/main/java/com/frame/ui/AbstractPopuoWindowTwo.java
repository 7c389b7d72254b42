package com.frame.ui;

import android.app.Activity;
import android.view.View;

/**
 * The product screen's right-side menu: an AbstractPopuoWindow that fades in and out.
 */
public class AbstractPopuoWindowTwo extends AbstractPopuoWindow {

	public AbstractPopuoWindowTwo(Activity context, View menuView) {
		super(context, menuView);
		setAnimationStyle(android.R.style.Animation_Dialog);
	}
}
