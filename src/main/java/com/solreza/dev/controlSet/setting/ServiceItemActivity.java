/*
 * Shows the static terms layout under a fixed title. The only interaction is the back button,
 * which onClick routes to finish.
 */
package com.solreza.dev.controlSet.setting;

import android.os.Bundle;
import android.view.View;

import com.frame.app.BaseActivity;
import com.solreza.dev.R;

import fay.frame.fast.F;

/**
 * 服务条款: the terms of service, opened from settings and from registration.
 */
public class ServiceItemActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_activity_service_item);
		F.id(R.id.public_title_name).text("服务条款");
		F.id(R.id.public_btn_left).clicked(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_btn_left) {
			finish();
		}
	}
}
