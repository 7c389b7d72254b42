/*
 * Drives a password-reset screen: the account phone number is prefilled and locked, a button asks
 * the server to send a six-digit code to it, and a submit button posts phone, new password and
 * code. Both requests go through JsonTools with a numeric request type, and the server reply comes
 * back through logicFinish with that same number (1 for the code, 3 for the reset). An SMS
 * broadcast receiver registered in initView pulls a six-digit code from incoming texts and,
 * through the handler, fills the code field four seconds later. onDestroy unregisters that
 * receiver.
 */
package com.solreza.dev.controlSet.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.logic.GlobalData;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.login.util.TimeCountSecurity;

import fay.frame.ui.U;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ResettingPasseordAvtivity extends BaseActivity implements ICallBack,
		GlobalData.PHONE_UPDATA {
	private EditText user_txt_account_content, user_edit_account_verifycode, user_edit_account_setpwd;

	private ImageView iv_frame;

	private TextView hint,hint1,hint2;
	
	private Context mContext;
	
	private Button public_btn_left;
	
	private TextView public_title_name;

	private OnClickListener mLeftOl = null, mRightOl = null;

	private Button rightBT = null;

	private Button sendBT=null;
	private IntentFilter filter;
	private BroadcastReceiver smsReceiver;
	private String verificationId;
	private String verifyAction = "/verificationCode/verificationcodeMobile.do";
	/**
	 * Matches exactly six digits not touching other digits: "Code 123456." yields "123456", while
	 * "1234567" yields nothing, because the lookbehind and lookahead reject a neighbouring digit.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		setContentView(R.layout.frame_resettingpasseordactivity);
		initView();
	}

	/**
	 * Must run after setContentView, because every findViewById here reads the layout set in
	 * onCreate. It wires the buttons and registers the SMS receiver, so the receiver lives from
	 * here until onDestroy.
	 */
	private void initView() {
		user_txt_account_content = (EditText) findViewById(R.id.Login_edit_phonenumber);//手机号
		// The field is disabled and filled from the application's base bean, so verifyInfo and
		// submit always read this stored number rather than user input.
		user_txt_account_content.setEnabled(false);
		user_txt_account_content.setText(IMApplication.getInstance().getBaseBean().phoneNum);
		user_edit_account_verifycode = (EditText) findViewById(R.id.user_edit_account_verifycode);//验证码
		user_edit_account_setpwd = (EditText) findViewById(com.example.bssframe.R.id.assure_edit);//设置新密码
		
		user_txt_account_content.setHintTextColor(Color.parseColor("#BEBEBE"));
		user_edit_account_verifycode.setHintTextColor(Color.parseColor("#BEBEBE"));
		user_edit_account_setpwd.setHintTextColor(Color.parseColor("#BEBEBE"));
		
		hint = (TextView) findViewById(R.id.Login_edit_phonenumber_hint);
		hint1= (TextView) findViewById(R.id.user_edit_account_verifycode_hint);
		hint2= (TextView) findViewById(com.example.bssframe.R.id.assure_edit_hint);
		rightBT = (Button) findViewById(R.id.security_btn_submit);//提交
		sendBT=(Button) findViewById(R.id.security_btn_sendcode);//发送验证码
		public_btn_left = (Button) findViewById(com.bottom.frame.R.id.public_btn_left);
		public_btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		F.id(com.bottom.frame.R.id.public_title_name).text("重置密码");

		rightBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		sendBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a number that passes isMobileNO triggers the request. The reply arrives in
				// logicFinish as type 1.
				if (verifyInfo()) {
					String userPhonenumber = user_txt_account_content.getText().toString().trim();
					Map<String, String> formMap = new HashMap<String, String>();
					formMap.put("mAction", "add");
					formMap.put("receivedPhoneNum", userPhonenumber);
					JsonTools.getJsonInfo(ResettingPasseordAvtivity.this, "https://www.edu-portal.example/console" + verifyAction,
							formMap, 1);
				}
			}
		});
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		//获取系统短信息广播监听
		filter = new IntentFilter();    
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Maximum priority asks the system to deliver SMS_RECEIVED to this receiver before
		// lower-priority receivers.
		filter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver()  {
            public void onReceive(Context context, Intent intent) {
            	// The "pdus" extra holds one raw byte array per message part. Each part is decoded
            	// and searched on its own.
            	Object[] objs = (Object[])intent.getExtras().get("pdus");		
        	    for(Object obj:objs){
        	    	byte[] pdu=(byte[]) obj;
        	    	SmsMessage sms  = SmsMessage.createFromPdu(pdu);
        	    	//短信的内容
        	    	String message=sms.getMessageBody();
        	    	//短信的发送号码
        	    	String from=sms.getOriginatingAddress();
        	    	// Parts with an empty sender address are skipped. If a part holds no six-digit
        	    	// run, patternCode returns null and nothing is posted.
        	    	if(!TextUtils.isEmpty(from)) {
        	    		String code = patternCode(message);
        	    		if (!TextUtils.isEmpty(code)) {
        	    			Message msg = new Message();
							msg.what = 1;
							Bundle bundle = new Bundle();
							bundle.putString("messagecode", code);
							msg.setData(bundle);
							// The code reaches the UI thread through the handler after a 4000 ms
							// delay. With several matching parts, each posts its own message, so
							// the last one delivered sets the field.
							handler.sendMessageDelayed(msg, 4000);
        	    		}
        	    	}
        	    }  
            }
        };
		registerReceiver(smsReceiver, filter);
	}
	
	 private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			    // what == 1 carries the code under "messagecode". The cursor is moved to its end,
			    // so a six-digit code leaves the selection at 6.
			    String codeMsg = msg.getData().getString("messagecode");
			    user_edit_account_verifycode.setText(codeMsg);
    			user_edit_account_verifycode.setSelection(codeMsg.length());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the hint view only while the field is empty, so typing one character hides it and
	 * deleting back to zero shows it again.
	 */
	private void sethint(final EditText editText,final TextView hint) {
		String leng = editText.getText().toString();
		if (leng.length() == 0) {
			hint.setVisibility(View.VISIBLE);
		} else {
			hint.setVisibility(View.GONE);
		}
	}

	/**
	 * The hint is recomputed on all three watcher callbacks, so its visibility follows the text at
	 * every stage of an edit.
	 */
	private void setTextChanged(final EditText editText,final TextView hint) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				sethint(editText, hint);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				sethint(editText,hint);
			}

			@Override
			public void afterTextChanged(Editable s) {
				sethint(editText,hint);
			}
		});
	}
	
	/**
	 * 正则匹配code
	 */
	private String patternCode(String patternContent) {
		String patternCode = null;
		// Null or empty SMS bodies return null before compiling the pattern. Otherwise the first
		// match is returned, or null if there is none.
		if (patternContent == null || "".equals(patternContent)) {
			return null;
		}
		Pattern p = Pattern.compile(patternCoder);
		Matcher matcher = p.matcher(patternContent);
		if (matcher.find()) {
			patternCode = matcher.group();
		}
		return patternCode;
	}

	/**
	 * Returns true only for a number accepted by isMobileNO. Otherwise it shows a prompt and
	 * returns false.
	 */
	public boolean verifyInfo() {
		boolean isFlag = false;
		String userPhonenum = user_txt_account_content.getText().toString().trim();
		if (userPhonenum != null && isMobileNO(userPhonenum)) {
			isFlag = true;
		} else {
			U.Toast(mContext, "请输入您的电话号码");
		}
		return isFlag;
	}
	
	public boolean isMobileNO(String mobiles) {
		boolean flag = false;
		try {
			// Spaces and "+86" are removed first, so "+86 138 1234 5678" becomes "13812345678" and
			// then matches. The regex needs 11 digits starting 13–19; after "15" the third digit
			// may be anything but 4, so "15412345678" fails.
			mobiles = mobiles.replace(" ", "").replace("+86", "");
			Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
			Matcher m = p.matcher(mobiles);
			flag = m.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters through mContext, which initView's caller set to this activity in onCreate.
		mContext.unregisterReceiver(smsReceiver);
		super.onDestroy();
	}
	
	/**
	 * Releases the image view's drawable and animation and drops the context reference.
	 */
	public void clear() {
		if(null != iv_frame) {
			iv_frame.setImageDrawable(null);
			iv_frame.clearAnimation();
			iv_frame.clearFocus();
			iv_frame = null;
		}
		mContext = null;
	}
	
	/**
	 * used to submit.
	 */
	public void submit() {
		// The checks run in order: an empty phone, then a password shorter than 6 characters, then
		// a code that is not exactly 6 characters each stop with a message. Only if all pass is
		// the form sent as request type 3. Example: password "abc12" (5 chars) stops at the length
		// check.
		String phone = user_txt_account_content.getText().toString().trim();
		String pwd = user_edit_account_setpwd.getText().toString().trim();
		String vcode = user_edit_account_verifycode.getText().toString().trim();
		if (phone == null || phone.length() <= 0) {
			U.Toast(mContext, "手机号错误，请检查");
			return;
		}
		if (pwd == null) {
			U.Toast(mContext, "请输入密码");
			return;
		}
		if(pwd.length()<6){
			U.Toast(mContext, "密码不能少于6位");
			return;
		}
		if(vcode.length()==6){
			Map<String, String> formMap = new HashMap<String, String>();
			formMap.put("mobilePhone", phone);
			formMap.put("newPassword", pwd);
			formMap.put("verificationValue",vcode);
			JsonTools.getJsonAll(this,
					"https://www.edu-portal.example/console/baseInfo/getNewPassword.do", formMap,
					3);
		}else{
			U.Toast(mContext, "验证码不正确！");
			return;
		}
	}
	
	/**
	 * refreshType is the last argument given to JsonTools. The reply is read as a JSONObject whose
	 * "resultMap" holds "AICODE" (1 means success) and the message "reInfos".
	 */
	@Override
	public void logicFinish(Object beanObject, int refreshType) {
		switch (refreshType) {
		// On success this also stores the logged-in flag as true before closing the screen.
		case 0:
			try {
				if (beanObject != null) {
					JSONObject jo = (JSONObject) beanObject;
					JSONObject resultMap = (JSONObject) jo.get("resultMap");
					if (resultMap.getInt("AICODE") == 1) {
						U.Toast(mContext, resultMap.getString("reInfos"));
						// 同时设置登录状态为 true
						SharedPreferencesUtils.setBoolean(SharedPreferences_Parameter.LC_ISLOGGED, true);
						finish();
					} else {
						U.Toast(mContext, resultMap.getString("reInfos"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// A null reply shows a busy message, success closes the screen, and any other AICODE shows
		// the server's "reInfos".
		case 3: //重置密码
			try {
				if (beanObject != null) {
					JSONObject jo = (JSONObject) beanObject;
					JSONObject resultMap = (JSONObject) jo.get("resultMap");
					if (resultMap.getInt("AICODE") == 1) {
						U.Toast(mContext, "重置成功");
						finish();
					} else {
						U.Toast(mContext, resultMap.getString("reInfos"));
					}
				}else{
					U.Toast(mContext,"系统繁忙，请稍候再试");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1: //获取验证码
			if (beanObject != null) {
				JSONObject jo = (JSONObject) beanObject;
				try {
					// A missing verificationId shows the failure toast; no success toast or
					// countdown follows.
					verificationId = jo.getString("verificationId");
				} catch (JSONException e) {
					e.printStackTrace();
					U.Toast(mContext, "验证码发送失败");
					return;
				}
				U.Toast(mContext, "验证码发送成功");
				// Constructed with 60000, 1000 and the send button, then started. This is reached
				// only after verificationId was read without error.
				TimeCountSecurity timeCountUtil = new TimeCountSecurity(mContext , 60000, 1000, sendBT);
				timeCountUtil.start();

			} else {
				U.Toast(mContext, "验证码发送失败");
			}
			
		// Case 1 has no break and runs on into default, which only breaks.
		default:
			break;
		}
		
	}

	/**
	 * These setters only store the listener in a field.
	 */
	public void setLeftButtonClick(OnClickListener ol) {
		mLeftOl = ol;
	}

	public void setRightButtonClick(OnClickListener ol) {
		mRightOl = ol;
	}

	public interface OnClickListener {
		public void onClick(View arg0);
	}

	@Override
	public void phone_updata(JSONObject jsonObject) {

	}

}
