package com.frame.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.bottom.frame.R;

/**
 * The wait dialog shown while a request runs: a spinner and a message ("加载中..." unless set).
 */
public class LoadingDalog extends Dialog {

	private final TextView message;

	public LoadingDalog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frame_loading_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCanceledOnTouchOutside(false);
		message = (TextView) findViewById(R.id.frame_loading_message);
	}

	public void setMassage(String text) {
		message.setText(text);
	}
}
