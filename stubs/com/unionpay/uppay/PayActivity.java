package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the UnionPay pay control's screen. No card is charged here: the control closes
 * unpaid, answering "pay_result" = "cancel" (the user left without paying), or "fail" when it was
 * opened without a trade number.
 */
public class PayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tn = getIntent().getStringExtra("tn");
		Intent data = new Intent();
		data.putExtra("pay_result", tn == null || tn.length() == 0 ? "fail" : "cancel");
		setResult(RESULT_OK, data);
		finish();
	}
}
