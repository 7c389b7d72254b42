/*
 * Signs a student in by phone number and password in two stages: a form request to the portal's
 * login endpoint, then, for student accounts only, a TCLoginMgr login under an id derived from the
 * account. The HTTP reply comes back to logicFinish under request code 3, and the second stage
 * reports to onSuccess or onFailure. The activity registers itself as the TCLoginMgr callback in
 * onResume and removes it in onPause. reInfos and inputpassword carry the first stage's data to
 * loginSucc, which saves the session, sets IM profile data, registers push and closes the screen
 * with a broadcast chosen by previousIndex. The third-party buttons run ShareSDK authorization,
 * whose outcome here is limited to toasts and console output.
 */
package com.solreza.dev.controlSet.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.logic.GlobalData;
import com.frame.logic.SetDataCommon;
import com.frame.ui.LoadingDalog;
import com.frame.util.HtmlUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.frame.util.StringUtil;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.setting.SubmitSettingActivity;
import com.mob.tools.utils.UIHandler;
import com.tencent.TIMCallBack;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.xiaozhibo.logic.ITCUserInfoMgrListener;
import com.tencent.qcloud.xiaozhibo.logic.TCLoginMgr;
import com.tencent.qcloud.xiaozhibo.logic.TCUserInfoMgr;

import fay.frame.service.S;
import fay.frame.tools.Debug;
import fay.frame.ui.U;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements GlobalData.PHONE_UPDATA, Handler.Callback,ICallBack,PlatformActionListener,TCLoginMgr.TCLoginCallback{
	/**第三方登陆*/
	private static final int MSG_USERID_FOUND = 1;
	/**
	 * Message codes posted through UIHandler by the authorization code and switched on in
	 * handleMessage.
	 */
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private EditText phone;
	private EditText password;
	private TextView Login_phonenumber;
	private TextView	Login_password;
	private TextView hint2;
	private TextView hint;
	private String inputphone=null;
	private String inputpassword=null;
	/**
	 * Picks the broadcast sent on leaving: 0 main, 1 decoration, 2 credit, 3 personal; the default
	 * 5, like any other value, sends none.
	 */
	int previousIndex=5;
	private	LoadingDalog loading;
	private Button Login_confim;
	private JSONObject reInfos;//成功登录时候，返回的数据
	private boolean flg=false;
	private TCLoginMgr mTCLoginMgr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTCLoginMgr=TCLoginMgr.getInstance();
		initView();
		ShareSDK.initSDK(this);
	}
	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}
	
	private void initView() {
		
		setContentView(R.layout.frame_activity_login);
		
		// Prefills the phone field with the phone number kept in the application's base bean.
		F.id(R.id.Login_input_phonenumber).text(IMApplication.getInstance().getBaseBean().phoneNum);
		Login_confim= (Button) findViewById(R.id.Login_confim);
		//获取输入框的值
		phone= (EditText) findViewById(R.id.Login_input_phonenumber);
		password= (EditText) findViewById(R.id.Login_input_passwworld);
		
		String phoneNum=IMApplication.getInstance().getBaseBean().phoneNum;
		
		// Both fields get a watcher, so the submit button's colour follows whichever of them
		// changes.
		setTextChanged(phone);
		setTextChanged(password);
		
		Login_phonenumber= (TextView) findViewById(com.example.bssframe.R.id.Login_phonenumber);
		Login_password= (TextView) findViewById(R.id.Login_password);
		
		F.id(R.id.text_third_qq).clicked(this);
		F.id(R.id.text_third_weibo).clicked(this);
		F.id(R.id.text_third_weixin).clicked(this);
		
		initTopView();
	}
    
	 private void sethint(EditText t,TextView hint) {
			String leng=t.getText().toString();
			if(leng.length()==0) {
				hint.setVisibility(View.VISIBLE);
			}else {
				hint.setVisibility(View.GONE);
			}
	}
	 private void setTextChanged(EditText t) {
		 // All three callbacks do the same thing; beforeTextChanged still sees the old text, so
		 // onTextChanged and afterTextChanged settle the final colour.
		 t.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {				// 输入文本中的状态	
					t.setHintTextColor(Color.parseColor("#BEBEBE"));
					buttonhide();
				}
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {				// 输入文本之前的状态				
					t.setHintTextColor(Color.parseColor("#BEBEBE"));	
					buttonhide();
				}
				@Override
				public void afterTextChanged(Editable arg0) {				// 输入文本之后的状态	
					t.setHintTextColor(Color.parseColor("#BEBEBE"));
					buttonhide();
				}
			});
	 }
	 @SuppressLint("NewApi")
	private  void buttonhide() {
		 // The button turns red only when both fields hold at least one character; for example,
		 // phone "138" with an empty password gives gray. Only the background changes, so onClick
		 // repeats its own checks.
		 if(phone.getText().toString().length()>0&&password.getText().toString().length()>0) {
			Login_confim.setBackground(getResources().getDrawable(com.bottom.frame.R.drawable.frame_red_submit_btn));
			}else {
				Login_confim.setBackground(getResources().getDrawable(com.example.bssframe.R.drawable.frame_gray_submit_button));
	
			}
	 }
	
	private void initTopView() {
		// The dialog is created here, before any click can reach getDate, which shows it.
		loading=new LoadingDalog(this);
		F.id(com.bottom.frame.R.id.public_title_name).text("登录");
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		F.id(R.id.forget_password).clicked(this);
		F.id(R.id.Login_confim).clicked(this);
		F.id(R.id.Login_confimregester).clicked(this);
		Intent i = getIntent();
		// Without this extra, previousIndex keeps its default of 5.
		if (i.hasExtra("previousIndex")) {
			previousIndex = i.getIntExtra("previousIndex", 0);
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==com.bottom.frame.R.id.public_btn_left){
			Intent it = new Intent();
			// The action name depends on previousIndex; onBackPressed and loginSucc make the same
			// choice.
			if(previousIndex==0){
				it.setAction("broadcast_main_info_action");
				sendBroadcast(it);
			}else if(previousIndex==1){
				it.setAction("broadcast_decoration_info_action");
				sendBroadcast(it);
			}else if(previousIndex==2){
				it.setAction("broadcast_credit_info_action");
				sendBroadcast(it);
			}else if(previousIndex==3){
				it.setAction("broadcast_personal_info_action");
				sendBroadcast(it);
			}
			finish();
		}
		else if(v.getId()==R.id.forget_password) {
			Intent it=new Intent(LoginActivity.this,ResettingPasseordAvtivity.class);
			startActivity(it);
		}
		else if(v.getId()==R.id.Login_confimregester) {
			Intent it=new Intent(LoginActivity.this,SubmitSettingActivity.class);
			startActivity(it);
		}
		else if(v.getId()==R.id.Login_confim) {
			inputphone=F.id( R.id.Login_input_phonenumber).getText().toString();
		    inputpassword=F.id( R.id.Login_input_passwworld).getText().toString();
			// Empty fields are checked first, then length alone: "1380013" (7 characters) gets a
			// toast, while "13800138000" (11) or anything longer goes on to getDate.
			if(inputphone.equals("")||inputpassword.equals("")) {
				U.Toast(this, "用户名或密码不能为空");
			}else {
				if(inputphone.length()<11) {
					U.Toast(this, "请输入正确的手机号码");
				}else {
					getDate();
				}
			}
			}else if (v.getId() == R.id.text_third_qq) {
			// Each third-party button fetches its ShareSDK platform and runs the same authorize
			// flow.
			Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
			authorize(qq);
		} else if (v.getId() == R.id.text_third_weibo) {
			Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			authorize(weibo);
		} else if (v.getId() == R.id.text_third_weixin) {
			Platform wx = ShareSDK.getPlatform(this, Wechat.NAME);
			authorize(wx);
		}
	}
	
	private void getDate() {												// 发送请求加载数据
		// The dialog is dismissed later by logicFinish on rejection, by onFailure, or by
		// loginSucc.
		loading.show();
		String url = "https://www.school-portal.example/console/baseInfo/userLoginTel.do";
		HashMap<String,String> params = new HashMap<String,String>();					
		// The device id, the password as typed and the phone number are sent as form parameters;
		// the 3 passed to getJsonAll comes back as d in logicFinish.
		params.put("macId", S.PhoneService.IMEI);
		params.put("pass", inputpassword);
		params.put("mobilePhone", inputphone);
		JsonTools.getJsonAll(this, url, params, 3);
	}
	@Override
	public void onBackPressed() {
		// The same broadcast choice as the back button in onClick, before the activity closes.
		Intent it=new Intent();
		if(previousIndex==0){
			it.setAction("broadcast_main_info_action");
			sendBroadcast(it);
		}else if(previousIndex==1){
			it.setAction("broadcast_decoration_info_action");
			sendBroadcast(it);
		}else if(previousIndex==2){
			it.setAction("broadcast_credit_info_action");
			sendBroadcast(it);
		}else if(previousIndex==3){
			it.setAction("broadcast_personal_info_action");
			sendBroadcast(it);
		}
		finish();
		super.onBackPressed();
	}
	@Override
	public void phone_updata(JSONObject json) {					
		
	}
	@Override
	public void logicFinish(Object o, int d) {					
		// Only request code 3, the getDate call, is handled; other codes are ignored.
		switch(d) {
		case 3:
			try {
				// A null or non-JSONObject result falls through with no toast, and the dialog
				// stays shown.
				if(o!=null) {
					if(o instanceof JSONObject) {
						JSONObject json=(JSONObject) o;
						json=json.getJSONObject("resultMap");
						// AICODE 1 means the portal accepted the credentials; any other value
						// shows the wrong-login toast.
						if(json.getInt("AICODE")==1) {
							//成功登录
							reInfos=json.getJSONObject("reInfos");
							// Only subjectType "student" goes on; the dialog stays up until the
							// TCLoginMgr login reports to onSuccess or onFailure.
							if("student".equals(reInfos.getString("subjectType"))){ 
								String crc32userid=StringUtil.getCRC32UserID(reInfos.getString("subjectId"));
								JsonTools.getProfile(crc32userid);
								// The CRC32-based id from subjectId serves as both the identifier
								// and the password of the second login.
								mTCLoginMgr.pwdLogin(crc32userid, crc32userid);
							}else {
								loading.dismiss();
								U.Toast(this, "登录失败，该账户不可登陆学生端");
							}
							
						}else {
							loading.dismiss();
							U.Toast(this, "登录名或密码不正确");
						}
					}
				}
			} catch (JSONException e) {					
				// Reached when resultMap, AICODE, reInfos, subjectType or subjectId is missing or
				// of the wrong type.
				e.printStackTrace();
				loading.dismiss();
				U.Toast(this, "登录失败");
			}
			break;
		}
	}
	
	/** 授权*/
	private void authorize(Platform plat) {
		// Clears the stored account first; if the platform still reports a valid session with a
		// user id, it skips the request and posts the found and login messages.
		plat.removeAccount();
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat, null);
				return;
			}
		}
		// Otherwise the result comes back to onComplete, onError or onCancel of this activity.
		plat.setPlatformActionListener(this);
		// 关闭sso授权
		plat.SSOSetting(true);
		// 获取用户资料
		plat.showUser(null);
	}
	
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only the user-info action leads to a toast and a MSG_LOGIN; res and the platform's user
		// data are printed for every action.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(platform, res);
		}
		System.out.println(res);
		System.out.println("------User Name ---------" + platform.getDb().getUserName());
		System.out.println("------User ID ---------" + platform.getDb().getUserId());
	}	
	
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			// The stack trace is printed for every action, the toast only for user info.
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}
	
	private void login(Platform plat, HashMap<String, Object> userInfo) {
		// userInfo goes unused; only the platform travels in the message, and handleMessage reads
		// its user name.
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}	
	
	@Override
	public boolean handleMessage(Message msg) {
		// The callbacks post here through UIHandler rather than showing toasts themselves.
		switch (msg.what) {
			case MSG_USERID_FOUND: {
				Toast.makeText(this, "用户信息已存在，正在跳转登录操作…", Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_LOGIN: {
				Platform plat = (Platform) msg.obj;
				String text = "使用" + plat.getDb().getUserName() + "的帐号登录中…";
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
				System.out.println("---------------");
			}
			break;
			case MSG_AUTH_CANCEL: {
				Toast.makeText(this, "授权操作已取消", Toast.LENGTH_SHORT).show();
				System.out.println("-------MSG_AUTH_CANCEL--------");
			}
			break;
			case MSG_AUTH_ERROR: {
				Toast.makeText(this, "授权操作遇到错误，请阅读Logcat输出", Toast.LENGTH_SHORT).show();
				System.out.println("-------MSG_AUTH_ERROR--------");
			}
			break;
			case MSG_AUTH_COMPLETE: {
				Toast.makeText(this, "授权成功，正在跳转登录操作…", Toast.LENGTH_SHORT).show();
				System.out.println("--------MSG_AUTH_COMPLETE-------");
			}
			break;
		}
		return false;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the initSDK call in onCreate.
		ShareSDK.stopSDK(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
	public void loginSucc() {
        loading.dismiss();
		//成功后，存入数据，并退出到未登陆前的页面
		try {
		// If any step in this try throws, for example getString on a missing sessionID, the method
		// shows a toast and returns before push registration and finish; writes made before that
		// step remain.
		GlobalData.loginStatus ="1";//转换为统一登录状态修改。
		// The email is URL-decoded inside reInfos before saving, so the stored bean and
		// SetDataCommon get the decoded form.
		reInfos.put("email", HtmlUtil.urlDecoder(reInfos.optString("email")));
		SharedPreferencesUtils.setBoolean(SharedPreferences_Parameter.LC_ISLOGGED, true);
		SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_USERBEAN,reInfos.toString());
		SetDataCommon.setUserBean(reInfos);
		
		String sessionID=reInfos.getString("sessionID");
		SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_SESSIONID,sessionID);
		SharedPreferencesUtils.setString(SharedPreferences_Parameter.LOGGED_PASSWORD, S.EncryptService.encryptByMD5_16(inputpassword));
		//im服务信息设置
		FriendshipManagerPresenter.setMyNick(reInfos.optString("lastName")+reInfos.optString("firstName"), new TIMCallBack() {
			@Override
			public void onSuccess() {
				
			}
			@Override
			public void onError(int i, String s) {
				
			}
		});
		FriendshipManagerPresenter.setFaceUrl(reInfos.optString("headPicture"), new TIMCallBack() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onError(int i, String s) {

			}
		});
		}catch(Exception e) {
			e.printStackTrace();
			U.Toast(this, "登录失败");
			return;
		}

        // 注册信鸽
        XGPushManager.registerPush(this,IMApplication.getInstance().getBaseBean().userID,
                new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                    	Debug.out("++++++注册成功，设备token为：" + data);
                    }
                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                    	Debug.out( "+++++注册失败，错误码：" + errCode + ",错误信息：" + msg);
                    }
                });
		// The same previousIndex broadcast as the back button, sent only after the save above
		// succeeded.
		Intent it=new Intent();
		if(previousIndex==0){
			it.setAction("broadcast_main_info_action");
			sendBroadcast(it);
		}else if(previousIndex==1){
			it.setAction("broadcast_decoration_info_action");
			sendBroadcast(it);
		}else if(previousIndex==2){
			it.setAction("broadcast_credit_info_action");
			sendBroadcast(it);
		}else if(previousIndex==3){
			it.setAction("broadcast_personal_info_action");
			sendBroadcast(it);
		}
		finish();
	}
	@Override
	public void onSuccess() {
		// Called by TCLoginMgr after pwdLogin succeeds; the callback is removed before loginSucc
		// finishes the activity.
		TCUserInfoMgr.getInstance().setUserId(mTCLoginMgr.getLastUserInfo().identifier, new ITCUserInfoMgrListener() {
			@Override
			public void OnQueryUserInfo(int i, String s) {

			}

			@Override
			public void OnSetUserInfo(int i, String s) {

			}
		});
		mTCLoginMgr.removeTCLoginCallback();
		loginSucc();//调用登录成功函数
	}
	@Override
	public void onFailure(int i, String s) {
		// Failure of the second stage: the portal data in reInfos is never saved.
		loading.dismiss();
		U.Toast(this, "登录失败");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration here pairs with the removal in onPause and in onSuccess.
		mTCLoginMgr.setTCLoginCallback(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		mTCLoginMgr.removeTCLoginCallback();
	}
}
