/*
 * Runs a countdown on a resend-code button. Each tick disables the button and shows the remaining
 * whole seconds on a gray background. When the timer ends, the button gets back its get-code
 * label, white text, clickability and a red background.
 */
package com.bravaTra.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.example.bssframe.R;

public class TimeCountSecurity extends CountDownTimer{
	
	private Context mActivity;
	private Button btn;
	/**
	 * The button and context are held for the whole run; nothing changes until start() is called
	 * on this timer.
	 */
	public TimeCountSecurity(Context context,long millisInFuture, long countDownInterval,Button button) {
		super(millisInFuture, countDownInterval);
		this.mActivity=context;
		this.btn=button;
	}

	@SuppressLint("NewApi")
	@Override
	public void onTick(long millisUntilFinished) {
		// Seconds use integer division, so 59999 ms remaining shows 59; the button is disabled
		// again on every tick.
		btn.setClickable(false);
		// 此处修改按钮背景图片
		
		btn.setText(" 重新获取(" + millisUntilFinished / 1000 + "秒) ");
		btn.setBackground(mActivity.getResources().getDrawable(R.drawable.frame_gray_submit_button));
		String string = btn.getText().toString();
		Spannable span = new SpannableString(string);
		span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	}

	@SuppressLint("NewApi")
	@Override
	public void onFinish() {
		// 此处修改按钮背景图片
		btn.setText("   获取验证码   ");
		btn.setTextColor(Color.WHITE);
		btn.setClickable(true);
		btn.setBackground(mActivity.getResources().getDrawable(com.bottom.frame.R.drawable.frame_red_submit_btn));
		
	}

}
