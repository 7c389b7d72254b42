/*
 * Sets out the steps of a payment screen for subclasses. onCreate lets updateTextView fill the
 * guide text. A tap on the pay button reads tn and mode from the launching Intent and calls
 * doStartUnionPayPlugin. onActivityResult maps the plugin's answer onto the result text.
 */
package com.solreza.dev.controlSet.unionPay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solreza.dev.R;

/**
 * 银联支付控件的接入页：说明文字由子类给出（updateTextView），点“支付”后由子类拉起控件
 * （doStartUnionPayPlugin），交易流水号 tn 与环境 mode 取自 Intent；控件回来后在页面上显示
 * 它答的 pay_result（success / fail / cancel）。
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	/** 银联控件的环境："00" 正式，"01" 测试 */
	private static final String MODE_TEST = "01";

	private TextView resultView;

	public abstract void doStartUnionPayPlugin(Activity activity, String tn, String mode);

	public abstract void updateTextView(TextView tv);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unionpay_jar);
		updateTextView((TextView) findViewById(R.id.unionpay_guide));
		resultView = (TextView) findViewById(R.id.unionpay_result);
		findViewById(R.id.unionpay_pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String tn = getIntent().getStringExtra("tn");
		// Without a mode extra, the test environment is used.
		String mode = getIntent().hasExtra("mode") ? getIntent().getStringExtra("mode") : MODE_TEST;
		doStartUnionPayPlugin(this, tn, mode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An answer with no data, or with a pay_result other than the three values, leaves the
		// result text as it was; equalsIgnoreCase also accepts a null pay_result without throwing.
		if (data == null) return;
		String result = data.getStringExtra("pay_result");
		if ("success".equalsIgnoreCase(result)) {
			resultView.setText(R.string.unionpay_success);
		} else if ("fail".equalsIgnoreCase(result)) {
			resultView.setText(R.string.unionpay_fail);
		} else if ("cancel".equalsIgnoreCase(result)) {
			resultView.setText(R.string.unionpay_cancel);
		}
	}
}
