/*
 * Collects a name and mobile number, requests an SMS verification code from the server, and hands
 * the entered data to IChooseFinance, either as a checked submit ("Y") or an unchecked save ("N").
 * init builds the view, prefills saved values from the "userFinance" preferences and registers an
 * SMS broadcast receiver. show and dismiss keep that registration paired through
 * receiverRegistered. The receiver pulls a six-digit code from incoming messages and posts it to
 * handler, which fills the code field. The send button validates input and calls JsonTools with
 * action 0; logicFinish then stores verificationId and starts a 60-second countdown on the button.
 */
package com.frame.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bottom.frame.R;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.bravaTra.util.TimeCountSecurity;

import fay.frame.ui.U;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitUserInfoDialog extends Dialog implements DialogInterface.OnKeyListener, View.OnClickListener,ICallBack{
	private ViewGroup dialogView;
	LoadingDalog loadingDalog;
	private ImageView iv_frame;
	private Context mContext;
	/**
	 * Set only by the three-argument constructor; the one-argument constructor leaves it null, so
	 * the submit and save buttons need the other constructor.
	 */
	private IChooseFinance iChooseFinance;
	private EditText edit_submit_input_zoom_name;//姓名
	private EditText edit_submit_input_zoom_moblePhone;//手机号
	private EditText edit_submit_input_zoom_verification_code;//验证码
	private EditText code;
	private SharedPreferences sharedPreferences;
	private String verifyAction = "/verificationCode/verificationcodeMobile.do";//获取验证码
	private IntentFilter filter;
	private BroadcastReceiver smsReceiver;
	private String codeMsg;
	/**
	 * Stays null until logicFinish reads it from a successful code request; it is passed along on
	 * both submit and save.
	 */
	private String verificationId;//验证码返回id
	private Button sendButton;//发送验证码
	/**
	 * True while smsReceiver is registered with mContext, so show never registers it twice and
	 * dismiss never unregisters it twice.
	 */
	private boolean receiverRegistered;
	public SubmitUserInfoDialog(Context context) {
		super(context);
		mContext = context;
	}

	public SubmitUserInfoDialog(Context context, int theme,IChooseFinance iChooseFinance) {
		super(context, theme);
		mContext = context;
		this.iChooseFinance=iChooseFinance;
		// Makes the back key go through onKey, which unregisters the SMS receiver via dismiss.
		setOnKeyListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		// init must run before setContentView because it creates dialogView.
		init();
		setContentView(dialogView);
	}

	@Override
	public void show() {
		super.show();
		// On the first show, onCreate (run inside super.show) has already registered the receiver,
		// so this branch only re-registers after a dismiss has unregistered it.
		if (smsReceiver != null && !receiverRegistered) {
			mContext.registerReceiver(smsReceiver, filter);
			receiverRegistered = true;
		}
	}

	private void init() {
		loadingDalog=new LoadingDalog(mContext);
		sharedPreferences = mContext.getSharedPreferences("userFinance", Context.MODE_PRIVATE);
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		dialogView = (ViewGroup) layoutInflater.inflate(R.layout.submit_dialog, null);
		View frame_loading = layoutInflater.inflate(R.layout.submit_input_zoom, null);
		Button submitButton=(Button)frame_loading.findViewById(R.id.submit_input_zoom_submit_btn);
		Button saveButton=(Button)frame_loading.findViewById(R.id.submit_input_zoom_svae_btn);
		sendButton=(Button)frame_loading.findViewById(R.id.submit_input_zoom_verification_code_btn);
		submitButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		edit_submit_input_zoom_name=(EditText)frame_loading.findViewById(R.id.edit_submit_input_zoom_name);
		edit_submit_input_zoom_moblePhone=(EditText)frame_loading.findViewById(R.id.edit_submit_input_zoom_moblePhone);
		edit_submit_input_zoom_verification_code=(EditText)frame_loading.findViewById(R.id.edit_submit_input_zoom_verification_code);
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		dialogView.removeAllViews();
		dialogView.addView(frame_loading, rParams);
		// Prefills name and phone from the stored "userName" and "userPhonenum" values; missing
		// keys give empty text.
		if(sharedPreferences.getString("userName", "")!=null){
			edit_submit_input_zoom_name.setText(sharedPreferences.getString("userName", ""));
		}
		if(sharedPreferences.getString("userPhonenum", "")!=null){
			edit_submit_input_zoom_moblePhone.setText(sharedPreferences.getString("userPhonenum", ""));
		}
		//动态注册短信验证广播
		filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// The highest priority lets this receiver get the broadcast ahead of lower-priority
		// receivers.
		filter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// "pdus" holds one raw PDU per message part; each part is parsed and scanned on
				// its own.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					String message = sms.getMessageBody();
					String from = sms.getOriginatingAddress();
					// Only parts with a sender address are scanned for a code.
					if (!TextUtils.isEmpty(from)) {
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							Message msg = new Message();
							msg.what = 1;
							Bundle bundle=new Bundle();
							bundle.putString("messagecode", code);
							msg.setData(bundle);
							// Delivered to handler 4000 ms later, on handler's thread, where the
							// code is written into the input field.
							handler.sendMessageDelayed(msg, 4000);
						}
					}
				}
			}
		};
		mContext.registerReceiver(smsReceiver, filter);
		receiverRegistered = true;
	}
	// 匹配验证码
		private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
		// 匹配短信中的验证码
		private String patternCode(String patternContent) {
			if (patternContent == null || "".equals(patternContent)) {
				return null;
			}
			Pattern p = Pattern.compile(patternCoder);
			Matcher matcher = p.matcher(patternContent);
			if (matcher.find()) {
				return matcher.group();
			}
			return null;
		}
		@Override
		public void dismiss() {
			// onKey returns false, so the default back handling may call dismiss again after onKey
			// did; the flag makes that second call skip unregistering.
			if (receiverRegistered) {
				mContext.unregisterReceiver(smsReceiver);
				receiverRegistered = false;
			}
			super.dismiss();
		}
	/**
	 * Drops the image view, the root view and the context; the flag-guarded dismiss still uses
	 * mContext when the receiver is registered.
	 */
	public void clear() {
		if (iv_frame != null) {
			iv_frame.setImageDrawable(null);
			iv_frame.clearAnimation();
			iv_frame.clearFocus();
			iv_frame = null;
		}
		if (dialogView != null) {
			dialogView.removeAllViews();
			dialogView = null;
		}
		mContext = null;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.submit_input_zoom_submit_btn){
			String userName=edit_submit_input_zoom_name.getText().toString().trim();
			String userPhonenum=edit_submit_input_zoom_moblePhone.getText().toString().trim();
			String vcode=edit_submit_input_zoom_verification_code.getText().toString().trim();
			// Submit needs a non-empty name, a phone of exactly 11 characters (a length check
			// only, not isMobileNO) and a non-empty code; the first failing check shows its toast.
			if(userName!=null && userName.length()>0){
				if(userPhonenum!=null && userPhonenum.length()==11){
					if(vcode!=null && vcode.length()>0){
						iChooseFinance.feedbacnUserInfo("Y",userName,userPhonenum, vcode, verificationId);
					}else{
						U.Toast(mContext, "请输入验证码");
					}
				}else{
					U.Toast(mContext, "请输入您的电话号码");
				}
			}else{
				U.Toast(mContext, "请输入您的姓名");
			}
		}else if(v.getId()==R.id.submit_input_zoom_svae_btn){
			String userName=edit_submit_input_zoom_name.getText().toString().trim();
			String userPhonenum=edit_submit_input_zoom_moblePhone.getText().toString().trim();
			String vcode=edit_submit_input_zoom_verification_code.getText().toString().trim();
			// Save forwards the fields unchecked with "N"; verificationId may still be null here.
			iChooseFinance.feedbacnUserInfo("N",userName,userPhonenum, vcode,verificationId);
		}else if(v.getId()==R.id.submit_input_zoom_verification_code_btn){
			// verifyInfo shows its own toast on failure, so no request is sent then.
			if(verifyInfo()){
				String userPhonenumber=edit_submit_input_zoom_moblePhone.getText().toString().trim();
				Map<String, String> formMap = new HashMap<String, String>();
				formMap.put("mAction", "add");
				formMap.put("receivedPhoneNum", userPhonenumber);
				// The trailing 0 is the action value that logicFinish switches on.
				JsonTools.getJsonInfo(this, "https://www.sample-host.example/console" + verifyAction, formMap, 0);
			}
		}
	}
	/**
	 * Returns true only for a non-empty name and a phone that passes isMobileNO; otherwise it
	 * toasts the first problem and returns false.
	 */
	public boolean verifyInfo(){
		String userName=edit_submit_input_zoom_name.getText().toString().trim();
		String userPhonenum=edit_submit_input_zoom_moblePhone.getText().toString().trim();
		if(userName!=null && userName.length()>0){
			if(userPhonenum!=null && isMobileNO(userPhonenum)){
				return true;
			}else{
				U.Toast(mContext, "请输入您的电话号码");
			}
		}else{
			U.Toast(mContext, "请输入您的姓名");
		}
		return false;
	}
	/** 网络请求回调 logicFinish */
	public void logicFinish(Object result, int action) {
		switch (action) {
		case 0:
			if(result!=null){
				JSONObject object=(JSONObject)result;
				try {
					// getString throws JSONException when the key is absent, which shows the
					// failure toast and skips the countdown.
					verificationId=object.getString("verificationId");
					U.Toast(mContext, "验证码发送成功");
					//有了result，之后开始倒计时。
					TimeCountSecurity timeCountUtil=new TimeCountSecurity(mContext, 60000, 1000, sendButton);
					timeCountUtil.start();
				} catch (JSONException e) {
					e.printStackTrace();
					U.Toast(mContext, "验证码发送失败");
				}
			}else{
				U.Toast(mContext, "验证码发送失败");
			}
			break;
		}
	}
	/** 将短信中识别出的验证码填入输入框 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String codeMsg=msg.getData().getString("messagecode");
				edit_submit_input_zoom_verification_code.setText(codeMsg);
				// Moves the cursor to the end of the filled code.
				edit_submit_input_zoom_verification_code.setSelection(codeMsg.length());
				break;
			}
		}
	};
	/**
	 * 验证电话
	 */
	public boolean isMobileNO(String mobiles) {
		boolean flag = false;
		try {
			// Spaces and "+86" are stripped first: "+86 139 0000 0000" becomes "13900000000".
			mobiles = mobiles.replace(" ", "");
			mobiles = mobiles.replace("+86", "");
			// Eleven digits starting 13 to 19; for 15 the third digit may not be 4, so
			// "15412345678" fails.
			Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
			Matcher m = p.matcher(mobiles);
			flag = m.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
}
