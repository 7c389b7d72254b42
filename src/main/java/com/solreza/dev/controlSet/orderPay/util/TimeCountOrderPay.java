/*
 * Drives a payment countdown. Each tick writes the time left as mm:ss into a text view. When time
 * runs out, the submit button is disabled and greyed and a SubmitDialog is shown. A static helper
 * sends the paid confirmation for an order through JsonTools, and the caller's ICallBack gets the
 * result under the given action code.
 */
package com.solreza.dev.controlSet.orderPay.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.orderPay.view.SubmitDialog;

import java.util.HashMap;
import java.util.Map;

public class TimeCountOrderPay extends CountDownTimer {
	private TextView btn;
	private Button submit;
	private Context mActivity;
	
	public TimeCountOrderPay(Context mActivity,long millisInFuture,long countDownInterval,TextView btn,Button submit) {
		super(millisInFuture, countDownInterval);
		
		this.mActivity=mActivity;
		this.btn = btn;
		this.submit=submit;
	}

	@SuppressLint("NewApi")
	@Override
	public void onTick(long millisUntilFinished) {
		// The countdown label is made unclickable on every tick, so it cannot be tapped while time
		// remains.
		btn.setClickable(false);
		btn.setText(formatTime(millisUntilFinished));
		String s = btn.getText().toString();
		btn.setText(s);
	}

	@SuppressLint("NewApi")
	@Override
	public void onFinish() {		
		btn.setText("00:00");
		submit.setClickable(false);
		// Swaps in the unavailable-state drawable so that the disabled submit button also looks
		// disabled.
		submit.setBackground(mActivity.getResources().getDrawable(R.drawable.orderpay_submit_but_bg_u));

		SubmitDialog submitDialog=new SubmitDialog(mActivity, R.style.submitdialog);
		submitDialog.show();
	}
	/**
	 * 格式化时间
	 * @param millisUntilFinished
	 */
	public String  formatTime(long millisUntilFinished){
		StringBuffer sb=new StringBuffer();
		// For 125500 ms this gives 125 whole seconds: 125 % 60 = 5 seconds and 125 / 60 = 2
		// minutes, so the result is "02:05". Minutes are not wrapped at 60, so 3725000 ms gives
		// "62:05".
		long second=millisUntilFinished/1000%60;
		long minute=millisUntilFinished/1000/60;
		// A single digit gets a leading zero, so each field is at least two characters wide.
		if(0<=minute&&minute<=9){
			sb.append("0");
		}
		sb.append(minute);
		sb.append(":");
		if(0<=second&&second<=9){
			sb.append("0");
		}
		sb.append(second);
		return sb.toString();
	}
	/**
	 * 确认支付
	 */
	public static void surePay(ICallBack iCallBack,String orderId,int action){
		String url="https://www.service-host.example/console/bsOrder/bsorderMobile.do";
		Map<String, String> formMap = new HashMap();
		formMap.put("mAction", "paid");
		formMap.put("orderId", orderId);	
		// The user id is read from the application's base bean, so a user must be set there before
		// this is called.
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonAll(iCallBack, url, formMap, action);
	}
}
