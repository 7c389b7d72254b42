/*
 * Builds the screen from the signed-in user's BaseBean: the name as lastName followed by
 * firstName, and a QR image made from userID by Create2DCode.
 */
package com.solreza.dev.controlSet.setting;

import android.os.Bundle;
import android.view.View;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.logic.BaseBean;
import com.solreza.dev.R;
import com.solreza.dev.frame.util.Create2DCode;

import fay.frame.fast.F;

/**
 * 我的二维码: the signed-in user's name and a QR code of the user's id, opened from the
 * basic-information screen.
 */
public class MyTwoDimensionalCode extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_activity_my_two_dimensional_code);
		F.id(R.id.public_title_name).text("我的二维码");
		F.id(R.id.public_btn_left).clicked(this);
		BaseBean bean = IMApplication.getInstance().getBaseBean();
		// A missing part is treated as empty, so a user with only a first name shows just that
		// name. The last name comes first, with no space between the two.
		F.id(R.id.my_code_name).text((bean.lastName == null ? "" : bean.lastName) + (bean.firstName == null ? "" : bean.firstName));
		F.id(R.id.my_code_image).image(Create2DCode.create2DCode(bean.userID));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_btn_left) {
			finish();
		}
	}
}
