/*
 * A modal dialog that shows the order-submit layout inside a container layout. It closes when its
 * submit view is tapped or, with the themed constructor, when the back key is pressed. Its views
 * are built in onCreate, which runs when the dialog is first shown, and a touch outside does not
 * cancel it. It implements ICallBack, but its logicFinish acts on no action code.
 */
package com.solreza.dev.controlSet.orderPay.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.solreza.dev.R;

public class SubmitDialog extends Dialog implements DialogInterface.OnKeyListener,View.OnClickListener,ICallBack {

	LoadingDalog loadingDalog;
	private ViewGroup dialogView;
	private SharedPreferences sharedPreferences;
	private ImageView iv_frame;
	private Context mContext;
	

	/**
	 * 构造方法
	 * @param context
	 */
	public SubmitDialog(Context context) {
		super(context);
		this.mContext=context;

	}
	
	/**
	 * 构造方法
	 * @param context
	 * @param theme
	 */
	public SubmitDialog(Context context, int theme) {
		super(context, theme);
		this.mContext=context;
		// Only this constructor registers the back-key listener; the single-argument constructor
		// leaves back handling to the default Dialog behaviour.
		setOnKeyListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		// init must run before setContentView because init is what creates dialogView.
		init();
		setContentView(dialogView);
	}
	
	@Override
	public void show() {
		super.show();
	}

	private void init() {
		this.loadingDalog=new LoadingDalog(mContext);
		sharedPreferences=mContext.getSharedPreferences("userFinance", Context.MODE_PRIVATE);
		LayoutInflater inflater=LayoutInflater.from(mContext);
		dialogView=(ViewGroup) inflater.inflate(R.layout.submit_dialog, null);
		View dialog=inflater.inflate(R.layout.orderpay_submit_dialog, null);
		
		TextView submit=(TextView) dialog.findViewById(R.id.submit);
		submit.setOnClickListener(this);
		
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The container is emptied before the inner layout is added, so it holds just that one
		// child, which fills the parent and is centred.
		dialogView.removeAllViews();
		dialogView.addView(dialog,layoutParams);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	/**
	 * Drops the references the dialog holds to its views and its context; it does not dismiss the
	 * dialog.
	 */
	public void clear(){
		if(iv_frame!=null){
			iv_frame.setImageDrawable(null);
			iv_frame.clearAnimation();
			iv_frame.clearFocus();
			iv_frame=null;
		}
		if(dialogView!=null){
			dialogView.removeAllViews();
			dialogView=null;
		}
		mContext=null;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			dismiss();
		}
		// Returning false lets the key event go on to default handling, even after the back key
		// has dismissed the dialog.
		return false;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.submit) {
			dismiss();
		}
	}

	@Override
	public void logicFinish(Object entity, int action) {
		switch (action) {
		default:
			break;
		}
	}
}
