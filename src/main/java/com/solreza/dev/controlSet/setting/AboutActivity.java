/*
 * Shows a title bar with a back button and the installed version name, prefixed with V, as given
 * by Config.getVerName. The back button is routed through onClick, which closes the screen.
 */
package com.solreza.dev.controlSet.setting;

import android.os.Bundle;
import android.view.View;

import com.frame.app.BaseActivity;
import com.frame.util.Config;
import com.solreza.dev.R;

import fay.frame.fast.F;

/**
 * 关于: the app's name and installed version, opened from settings.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_activity_about);
		F.id(R.id.public_title_name).text("关于");
		F.id(R.id.public_btn_left).clicked(this);
		// Example: a version name of 2.1 shows as V2.1.
		F.id(R.id.about_version_name).text("V" + Config.getVerName(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_btn_left) {
			finish();
		}
	}
}
