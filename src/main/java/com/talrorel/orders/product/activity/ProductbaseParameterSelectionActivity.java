/*
 * Shows the productbase_parameter_selection layout and keeps a Context reference; initView,
 * getDate and logicFinish have empty bodies, so the screen loads no data and ignores every
 * callback.
 */
package com.talrorel.orders.product.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.frame.app.BaseActivity;
import com.frame.util.ICallBack;
import com.palmla.university.student.R;

public class ProductbaseParameterSelectionActivity extends BaseActivity implements
View.OnClickListener,ICallBack{
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productbase_parameter_selection);
		mContext = this;
		initView();
		getDate();
	}

	private void getDate() {
		
	}

	private void initView() {

		
	}

	@Override
	public void logicFinish(Object result, int action) {

		
	}

}
