/*
 * Runs a phone-number sign-up screen: the user asks for an SMS code, which an SMS receiver can
 * fill in on its own, then submits phone, password, code and an optional invite code. Requests go
 * through JsonTools, and each reply comes back to logicFinish with an action id. Id 1 stores the
 * verification id and starts the resend countdown. Id 3 confirms the code and then sends the
 * registration request. Id 0 saves the returned session and user data, logs in through TCLoginMgr
 * and opens BasicInformationActivity. The login callback is attached only between onResume and
 * onPause, while the SMS receiver lives from initView to onDestroy.
 */
package com.solreza.dev.controlSet.setting;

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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.logic.GlobalData;
import com.frame.logic.SetDataCommon;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.frame.util.StringUtil;
import com.solreza.dev.controlSet.login.util.TimeCountSecurity;
import com.palmla.university.student.R;
import com.tencent.qcloud.xiaozhibo.logic.ITCUserInfoMgrListener;
import com.tencent.qcloud.xiaozhibo.logic.TCLoginMgr;
import com.tencent.qcloud.xiaozhibo.logic.TCUserInfoMgr;

import fay.frame.fast.F;
import fay.frame.service.S;
import fay.frame.ui.U;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ICallBack so JsonTools replies reach logicFinish, and TCLoginMgr.TCLoginCallback so
 * login results reach onSuccess and onFailure.
 */
public class SubmitSettingActivity extends BaseActivity implements
        ICallBack, GlobalData.PHONE_UPDATA, TCLoginMgr.TCLoginCallback {
    public interface OnClickListener {

        void onClick(View v);
    }

    private Context mContext;
    private ImageView iv_frame;
    private OnClickListener mLeftOl = null;
    private OnClickListener mRightOl = null;
    /**
     * Index of the screen that opened this one. On leaving, 0, 1 and 2 each pick a broadcast
     * action; the default 5 or any other value sends no broadcast.
     */
    int previousIndex = 5;
    private Button public_btn_left;
    private TextView public_title_name;
    private TextView Login_phonenumber, Login_code, Login_passeord, Login_invatecode;
    private EditText user_txt_account_content;// 输入的手机号码
    private EditText user_edit_account_verifycode;// 验证码
    private TextView user_edit_account_inputvisible;// 密码是否可见
    private EditText user_edit_account_setpwd;// 密码编辑框
    private EditText user_edit_account_setsnums;// 邀请码编辑框
    private Button rightBT = null, sendBT = null;// 发送验证码按钮和完成按钮
    /**
     * Id from the last send-code reply (action 1), echoed in the code check in submit. It stays
     * null until a send-code reply carries one.
     */
    private String verificationId;
    private IntentFilter filter;
    private BroadcastReceiver smsReceiver;
    /**
     * Path shared by the send-code and code-check requests; the mAction form value ("add" or
     * "check") tells them apart.
     */
    private String verifyAction = "/verificationCode/verificationcodeMobile.do";
    /**
     * Matches exactly six digits with no digit on either side. For example, "code 482913 valid"
     * yields "482913", while "1234567" yields nothing, because every six-digit run touches another
     * digit.
     */
    private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";

    /**
     * Password visibility toggle: 0 means the next tap reveals the password, 1 means the next tap
     * masks it.
     */
    private int flg = 0;
    private TCLoginMgr mTCLoginMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mTCLoginMgr = TCLoginMgr.getInstance();
        initView();

        // Read after initView, which works because the back and left-button handlers read
        // previousIndex only when clicked.
        Intent intent = getIntent();
        if (intent.hasExtra("previousIndex")) {
            previousIndex = intent.getIntExtra("previousIndex", 0);
        }
    }


    private void initView() {
        setContentView(R.layout.frame_activity_securitypwd);

        user_txt_account_content = (EditText) findViewById(R.id.user_txt_account_content);
        user_edit_account_verifycode = (EditText) findViewById(R.id.user_edit_account_verifycode);
        user_edit_account_setpwd = (EditText) findViewById(R.id.user_edit_account_setpwd);
        user_edit_account_setsnums = (EditText) findViewById(R.id.user_edit_account_setsnums);
        // Every watched field re-runs buttonhide on each edit, so the submit button's colour
        // follows the field contents. The invite-code field is watched too, but buttonhide ignores
        // it.
        setTextChanged(user_txt_account_content);
        setTextChanged(user_edit_account_verifycode);
        setTextChanged(user_edit_account_setpwd);
        setTextChanged(user_edit_account_setsnums);
        user_txt_account_content.setHintTextColor(Color.parseColor("#BEBEBE"));
        user_edit_account_verifycode.setHintTextColor(Color.parseColor("#BEBEBE"));
        user_edit_account_setpwd.setHintTextColor(Color.parseColor("#BEBEBE"));
        user_edit_account_setsnums.setHintTextColor(Color.parseColor("#BEBEBE"));


        Login_phonenumber = (TextView) findViewById(R.id.Login_phonenumber);
        Login_code = (TextView) findViewById(R.id.Login_code);
        Login_passeord = (TextView) findViewById(R.id.Login_passeord);
        Login_invatecode = (TextView) findViewById(R.id.Login_invatecode);
        // Opens ServiceItemActivity, sliding it in from the bottom while this screen fades out.
        F.id(R.id.service_contract_layout).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SubmitSettingActivity.this, ServiceItemActivity.class);
                startActivity(intent);
                U.Activity_Anim(SubmitSettingActivity.this, R.anim.slide_bottom_in,
                    android.R.anim.fade_out);
            }
        });
        rightBT = (Button) findViewById(R.id.security_btn_submit);
        sendBT = (Button) findViewById(R.id.security_btn_sendcode);
        public_btn_left = (Button) findViewById(R.id.public_btn_left);
        public_title_name = (TextView) findViewById(R.id.public_title_name);
        // Left title button: sends the same previousIndex broadcast as onBackPressed, then closes
        // the screen.
        public_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (previousIndex == 0) {
                    intent.setAction("broadcast_main_info_action");// 自定义Action
                    SubmitSettingActivity.this.sendBroadcast(intent);// 发送广播
                } else if (previousIndex == 1) {
                    intent.setAction("broadcast_decoration_info_action");// 自定义Action
                    SubmitSettingActivity.this.sendBroadcast(intent);// 发送广播
                } else if (previousIndex == 2) {
                    intent.setAction("broadcast_credit_info_action");// 自定义Action
                    SubmitSettingActivity.this.sendBroadcast(intent);// 发送广播
                }
                finish();
            }
        });

        public_title_name.setText("注册");
        rightBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        sendBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a number that passes isMobileNO triggers a request; otherwise verifyInfo
                // has already shown a toast.
                if (verifyInfo()) {
                    String userPhonenumber = user_txt_account_content.getText().toString().trim();
                    Map<String, String> formMap = new HashMap<String, String>();
                    formMap.put("mAction", "add");
                    formMap.put("receivedPhoneNum", userPhonenumber);
                    // Action id 1 routes the reply to the send-code branch of logicFinish.
                    JsonTools.getJsonInfo(SubmitSettingActivity.this, "https://www.portal.example/console" + verifyAction,
                        formMap, 1);
                }
            }
        });

        user_edit_account_inputvisible = (TextView) findViewById(R.id.user_edit_account_inputvisible);
        user_edit_account_inputvisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the transformation on the password field between plain and masked text,
                // tracking the current state in flg.
                if (flg == 0) {
                    //设置EditText文本为可见的
                    user_edit_account_setpwd.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                    flg = 1;
                } else if (flg == 1) {
                    //设置EditText文本为隐藏的
                    user_edit_account_setpwd.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                    flg = 0;
                }
                // Requests a redraw so the new transformation shows at once.
                user_edit_account_setpwd.postInvalidate();
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 监听收到的短信，自动填入验证码
        filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Highest priority, so this receiver is ordered ahead of lower-priority receivers for the
        // SMS broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each "pdus" entry is one raw PDU; a long SMS can arrive as several, and each is
                // parsed on its own.
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    String message = sms.getMessageBody();
                    String from = sms.getOriginatingAddress();
                    // Messages with an empty sender address are skipped, and so are bodies without
                    // a six-digit code.
                    if (!TextUtils.isEmpty(from)) {
                        String code = patternCode(message);
                        if (!TextUtils.isEmpty(code)) {
                            Message msg = new Message();
                            msg.what = 1;
                            Bundle bundle = new Bundle();
                            bundle.putString("messagecode", code);
                            msg.setData(bundle);
                            // Fills the code field 4000 ms later on the handler's thread. If
                            // several PDUs carry codes, each is posted with the same delay, so the
                            // last one set wins.
                            handler.sendMessageDelayed(msg, 4000);
                        }
                    }
                }
            }
        };
        // Paired with unregisterReceiver in onDestroy; initView runs once per onCreate, so there
        // is one registration per instance.
        registerReceiver(smsReceiver, filter);
    }

    /**
     * Shows the hint view while the edit text is empty and hides it (GONE) once it has any
     * character.
     */
    private void sethint(EditText editText, TextView hint) {
        String leng = editText.getText().toString();
        if (leng.length() == 0) {
            hint.setVisibility(View.VISIBLE);
        } else {
            hint.setVisibility(View.GONE);
        }
    }

    /**
     * All three TextWatcher callbacks do the same work. beforeTextChanged still sees the old text,
     * but afterTextChanged runs again with the new text, so the final button state is correct.
     */
    private void setTextChanged(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editText.setHintTextColor(Color.parseColor("#BEBEBE"));
                buttonhide();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                editText.setHintTextColor(Color.parseColor("#BEBEBE"));
                buttonhide();
            }

            @Override
            public void afterTextChanged(Editable s) {
                editText.setHintTextColor(Color.parseColor("#BEBEBE"));
                buttonhide();
            }
        });
    }

    /**
     * Red background when phone, code and password are all non-empty, grey otherwise. Only length
     * is checked, not validity.
     */
    private void buttonhide() {
        if (user_txt_account_content.getText().toString().length() > 0
            && user_edit_account_verifycode.getText().toString().length() > 0
            && user_edit_account_setpwd.getText().toString().length() > 0) {
            rightBT.setBackgroundResource(R.drawable.frame_red_submit_btn);
        } else {
            rightBT.setBackgroundResource(R.drawable.frame_gray_submit_button);
        }
    }

    /**
     * Sends the broadcast chosen by previousIndex (0, 1 or 2) before closing.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        if (previousIndex == 0) {
            intent.setAction("broadcast_main_info_action");// 自定义Action
            SubmitSettingActivity.this.sendBroadcast(intent);// 发送广播
        } else if (previousIndex == 1) {
            intent.setAction("broadcast_decoration_info_action");// 自定义Action
            SubmitSettingActivity.this.sendBroadcast(intent);// 发送广播
        } else if (previousIndex == 2) {
            intent.setAction("broadcast_credit_info_action");// 自定义Action
            SubmitSettingActivity.this.sendBroadcast(intent);// 发送广播
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Returns null for null or empty input, or when no match is found; otherwise returns the first
     * six-digit match from patternCoder.
     */
    private String patternCode(String patternContent) {
        String s = null;
        if (patternContent == null || "".equals(patternContent.toString())) {
            return s;
        } else {
            Pattern p = Pattern.compile(patternCoder);
            Matcher matcher = p.matcher(patternContent);
            if (matcher.find()) {
                s = matcher.group();
            }
            return s;
        }
    }

    /**
     * Shows a toast and returns false when the trimmed phone number fails isMobileNO.
     */
    public boolean verifyInfo() {
        boolean valid = true; // 验证结果
        String userPhonenum = user_txt_account_content.getText().toString().trim();
        if (userPhonenum == null || !isMobileNO(userPhonenum)) {
            U.Toast(mContext, "请输入您的电话号码");
            valid = false;
        }
        return valid;
    }

    /**
     * Removes spaces and every "+86", then requires 11 digits: a 1, a second digit from 3 to 9,
     * and eight more digits, with the 15 prefix followed by any digit except 4. For example, "+86
     * 139 1234 5678" becomes "13912345678", which matches; "15412345678" does not match.
     */
    public boolean isMobileNO(String mobiles) {
        boolean flag = false;
        try {
            mobiles = mobiles.replace(" ", "");
            mobiles = mobiles.replace("+86", "");
            Pattern p = Pattern
                .compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
            Matcher m = p.matcher(mobiles);
            flag = m.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Removes the SMS receiver registered in initView before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        mContext.unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    /**
     * Drops the image view's drawable, animation and focus, then nulls mContext. After this call
     * mContext is null, and the toasts and onDestroy's unregister both read it.
     */
    public void clear() {
        if (iv_frame != null) {
            iv_frame.setImageDrawable(null);
            iv_frame.clearAnimation();
            iv_frame.clearFocus();// 取消焦点，还原成没有选中时候的形态
            iv_frame = null;
        }
        mContext = null;
    }

    /**
     * Checks run in order (phone non-empty, password at least 6 characters, code at least 4
     * characters), and the first failure shows a toast and stops. The phone format is checked only
     * when sending a code, not here. For example, a 5-character password is rejected before the
     * code is looked at.
     */
    public void submit() {

        String phone = user_txt_account_content.getText().toString().trim();
        String pwd = user_edit_account_setpwd.getText().toString().trim();
        String vcode = user_edit_account_verifycode.getText().toString().trim();

        if (phone == null || phone.length() <= 0) {
            U.Toast(mContext, "手机号错误，请检查");
            return;
        }
        if (pwd != null) {
            if (pwd.length() >= 6) {
                if (vcode.length() >= 4) {
                    Map<String, String> formMap = new HashMap<String, String>();
                    formMap.put("mAction", "check");
                    formMap.put("receivedPhoneNum", phone);
                    formMap.put("verificationValue", vcode);
                    formMap.put("verificationId", verificationId);
                    // Action id 3 sends the reply to the code-check branch of logicFinish, which
                    // starts the actual registration.
                    JsonTools.getJsonAll(SubmitSettingActivity.this, "https://www.portal.example/console"
                        + verifyAction, formMap, 3);
                } else {
                    U.Toast(mContext, "验证码不正确！");
                    return;
                }
            } else {
                U.Toast(mContext, "密码不能少于6位");
                return;
            }
        } else {
            U.Toast(mContext, "请输入正确的密码");
            return;
        }
    }

    @Override
    public void logicFinish(Object objectOperate, int actionID) {
        JSONObject json;
        JSONObject resultMap;
        switch (actionID) {
            case 0:
                try {
                    if (objectOperate != null) {
                        json = (JSONObject) objectOperate;
                        resultMap = (JSONObject) json.get("resultMap");
                        // An AICODE of 1 marks success; on any other value, reInfos is shown to
                        // the user as the message.
                        if (resultMap.getInt("AICODE") == 1) {
                            JSONObject reInfos = (JSONObject) resultMap.get("reInfos");
                            // The CRC32-based id derived from subjectId is used both to fetch the
                            // profile and as the user id and password for TCLoginMgr.pwdLogin;
                            // that login's result arrives in onSuccess or onFailure.
                            String crc32userid = StringUtil.getCRC32UserID(reInfos.getString("subjectId"));
                            JsonTools.getProfile(crc32userid);
                            mTCLoginMgr.pwdLogin(crc32userid, crc32userid);
                            // Marks the user as logged in, both in GlobalData and in shared
                            // preferences, and stores the raw reInfos JSON and the session id.
                            GlobalData.loginStatus = "1";
                            SharedPreferencesUtils.setBoolean(SharedPreferences_Parameter.LC_ISLOGGED, true);
                            SharedPreferencesUtils.setString(
                                    SharedPreferences_Parameter.LC_USERBEAN, resultMap.getString("reInfos"));
                            String sessionID = reInfos.getString("sessionID");
                            SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_SESSIONID,
                                    sessionID);
                            SetDataCommon.setUserBean(reInfos);
                            Intent intent = new Intent(this, BasicInformationActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            U.Toast(mContext, resultMap.getString("reInfos"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                if (objectOperate != null) {
                    json = (JSONObject) objectOperate;
                    try {
                        // A reply without verificationId counts as a failed send: a toast is shown
                        // and no countdown starts.
                        verificationId = json.getString("verificationId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        U.Toast(mContext, "验证码发送失败");
                        return;
                    }
                    U.Toast(mContext, "验证码发送成功");
                    // 这里是生成时间的，然后点击发送以后开始倒计时
                    TimeCountSecurity timeCountUtil = new TimeCountSecurity(mContext, 60000, 1000, sendBT);
                    timeCountUtil.start();
                } else {
                    U.Toast(mContext, "验证码发送失败");
                    return;
                }
                break;
            case 3:
                try {
                    if (objectOperate != null) {
                        json = (JSONObject) objectOperate;
                        resultMap = (JSONObject) json.get("resultMap");
                        if (resultMap.getInt("AICODE") == 1) {
                            // The fields are read again when the reply arrives, so anything edited
                            // while the check was in flight is what gets registered.
                            String pwd = user_edit_account_setpwd.getText().toString().trim();
                            String phone = user_txt_account_content.getText().toString().trim();
                            String sharedNums = user_edit_account_setsnums.getText().toString().trim();

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("pass", pwd);
                            map.put("sharedNums", sharedNums);
                            map.put("mobilePhone", phone);
                            // The device IMEI from S.PhoneService is sent as macId with the
                            // registration request.
                            map.put("macId", S.PhoneService.IMEI);
                            // Action id 0 routes the registration reply to the first branch of
                            // logicFinish.
                            JsonTools.getJsonAll(SubmitSettingActivity.this, "https://www.portal.example/console"
                                + "/baseInfo/userRegByTel.do", map, 0);
                        } else {
                            U.Toast(mContext, "验证码有误");
                        }
                    } else {
                        // A null reply here means the check request returned nothing, and a
                        // busy-system message is shown.
                        U.Toast(mContext, "系统繁忙，请稍后再试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    public void setLeftButtonClick(OnClickListener l) {
        mLeftOl = l;
    }

    public void setRightButtonClick(OnClickListener l) {
        mRightOl = l;
    }

    @Override
    public void phone_updata(JSONObject obj) {

    }

    /**
     * Runs on the thread that created the activity, which lets the code found by the SMS receiver
     * be written into the EditText; only what == 1 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    String code = message.getData().getString("messagecode");
                    user_edit_account_verifycode.setText(code);
                    // Places the cursor after the inserted code.
                    user_edit_account_verifycode.setSelection(code.length());
                    break;
            }
        }

    };

    /**
     * Binds the logged-in identifier from TCLoginMgr to TCUserInfoMgr, then detaches this callback
     * so a later login result does not reach this screen again.
     */
    @Override
    public void onSuccess() {
        TCUserInfoMgr.getInstance().setUserId(mTCLoginMgr.getLastUserInfo().identifier,
            new ITCUserInfoMgrListener() {
                @Override
                public void OnQueryUserInfo(int i, String s) {

                }

                @Override
                public void OnSetUserInfo(int i, String s) {

                }
            });
        mTCLoginMgr.removeTCLoginCallback();
        loginSucc();
    }

    private void loginSucc() {

    }

    @Override
    public void onFailure(int i, String s) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attached on every resume and removed in onPause, so login results are only delivered
        // while the screen is in the foreground.
        mTCLoginMgr.setTCLoginCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTCLoginMgr.removeTCLoginCallback();
    }

}
