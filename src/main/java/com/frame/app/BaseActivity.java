package com.frame.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import fay.frame.fast.F;

/**
 * The base of the app's screens: F bound to the screen, and the click listener that subclasses
 * hand to their views and override.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected F F;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		F = new F(this);
	}

	@Override
	public void onClick(View v) {
	}
}
