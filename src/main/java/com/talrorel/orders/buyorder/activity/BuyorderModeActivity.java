/*
 * Lets the user choose between online payment and cash on delivery, highlights the choice and
 * returns it to the caller. An incoming "mode" extra equal to the online-payment literal
 * preselects that option, and any other value preselects cash on delivery. Without the extra,
 * neither option is highlighted. The commit button returns the chosen view's text under "mode"
 * with result code 3.
 */
package com.talrorel.orders.buyorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.palmla.university.student.R;

import fay.frame.fast.F;

/**
 * Detail: 支付配送方式
 */
public class BuyorderModeActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView txt_on_line, txt_cash_on_arrival;		//在线支付、货到支付View
	/**
	 * This starts as false, so committing without a tap or a preselection returns the
	 * cash-on-delivery text.
	 */
	private boolean isSelect = false;		//true = 在线支付，false = 货到付款
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyorder_mode_view);
		
		initView();
	}
	
	public void initView(){
		txt_on_line = (TextView) findViewById(R.id.txt_on_line);
		txt_cash_on_arrival = (TextView) findViewById(R.id.txt_cash_on_arrival);
		
		if(getIntent().hasExtra("mode")){
			if(getIntent().getStringExtra("mode").equals("在线支付")){
				isSelect = true;
				onLineSelect();
			} else {
				isSelect = false;
				cashOnArrival();
			}
		}
		
		F.id(com.bottom.frame.R.id.public_title_name).text("选择支付配送方式");
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		
		F.id(R.id.txt_on_line).clicked(this);
		F.id(R.id.txt_cash_on_arrival).clicked(this);
		F.id(com.solreza.dev.R.id.btn_commit).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.bottom.frame.R.id.public_btn_left:
			finish();
			break;
		case com.solreza.dev.R.id.btn_commit:
			Intent intent = new Intent();
			if(isSelect){
				// The caller receives the view's displayed text. A later preselection of online
				// payment therefore works only if that text equals the literal compared in
				// initView.
				intent.putExtra("mode", F.id(R.id.txt_on_line).getText().toString());
			} else {
				intent.putExtra("mode", F.id(R.id.txt_cash_on_arrival).getText().toString());
			}
			// The caller has to check for result code 3, not RESULT_OK.
			setResult(3, intent);
			finish();
			break;
		case R.id.txt_on_line:
			isSelect = true;
			onLineSelect();
			break;
		case R.id.txt_cash_on_arrival:
			isSelect = false;
			cashOnArrival();
			break;
		}
	}
	
	/**
	 * 在线支付
	 */
	@SuppressWarnings("deprecation")
	public void onLineSelect(){
		// onLineSelect and cashOnArrival mirror each other: the chosen view gets the title colour
		// and the selected background, and the other gets grey. Neither one changes isSelect;
		// their callers set it.
		txt_on_line.setTextColor(this.getResources().getColor(com.bottom.frame.R.color.public_title_bg));
		txt_on_line.setBackgroundResource(com.solreza.dev.R.drawable.shape_order_temp_add_house_button);
		txt_cash_on_arrival.setTextColor(this.getResources().getColor(com.bottom.frame.R.color.gray_999));
		txt_cash_on_arrival.setBackgroundResource(com.solreza.dev.R.drawable.skyblue_platform_list_item_selected);
	}
	
	/**
	 * 货到付款
	 */
	@SuppressWarnings("deprecation")
	public void cashOnArrival(){
		txt_cash_on_arrival.setTextColor(this.getResources().getColor(com.bottom.frame.R.color.public_title_bg));
		txt_cash_on_arrival.setBackgroundResource(com.solreza.dev.R.drawable.shape_order_temp_add_house_button);
		txt_on_line.setTextColor(this.getResources().getColor(com.bottom.frame.R.color.gray_999));
		txt_on_line.setBackgroundResource(com.solreza.dev.R.drawable.skyblue_platform_list_item_selected);
	}
}
