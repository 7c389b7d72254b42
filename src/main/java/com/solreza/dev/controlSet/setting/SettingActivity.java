/*
 * A settings screen: it shows the app version, marks when the server reports a newer one and opens
 * the related sub-screens from a single click handler. Logging out clears the local login flag,
 * sends a logout request and a push-binding delete request tagged with event ids 1 and 2, then
 * restarts the home screen. Version checks run through GlobalData, which calls back into
 * cheack_version, which forwards the result to downLoad.
 */
package com.solreza.dev.controlSet.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.logic.GlobalData;
import com.frame.util.Config;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.events.activity.FeedbackinfoIndexActivityCopy;
import com.talrorel.activity.BarcodeInstallActivity;
import com.solreza.dev.frame.util.IntentCommon;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.qcloud.xiaozhibo.logic.TCLoginMgr;

import fay.frame.fast.F;
import fay.frame.service.S;
import fay.frame.tools.Debug;
import fay.frame.ui.U;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//设置
public class SettingActivity extends BaseActivity implements ICallBack, GlobalData.CHEACK_VERSION {
	/**
	 * Relative path that logoutSucc appends to the console base URL for the logout request.
	 */
	String logoutPageAction = "/baseInfo/logoutPageAction.do";// 退出登录action
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        initView();
    }

    //退出成功回调
    public void logoutSucc() {
        // The server logout is sent only while the stored login flag is true. The flag is cleared
        // before the request, so a second call skips this block and does not send the request
        // again.
        if (SharedPreferencesUtils.getBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false)) {
            SharedPreferencesUtils.setBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false);
            GlobalData.loginStatus = "3";
            //调用退出登录接口

            Map<String, String> formMap = new HashMap<String, String>();
            // Defaults to an empty session id when none was stored.
            String sessionid=SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_SESSIONID, "");
            formMap.put("sessionID",sessionid);
            String url_logout = "https://www.app.example/console" + logoutPageAction;
            // Event id 1 tags this response for logicFinish; the unbind request below uses id 2.
            JsonTools.getJsonInfo(SettingActivity.this, url_logout, formMap, 1);
        }
        //删除推送账号绑定

        String tokenId = SharedPreferencesUtils.getString(SharedPreferences_Parameter.YH_XG_TOKENID, "");
        Map<String, String> HuaweiOtherLoginForm = new HashMap<String, String>();
        HuaweiOtherLoginForm.put("mAction","del");
        HuaweiOtherLoginForm.put("loginName","ANDROID");//移动平台
        HuaweiOtherLoginForm.put("otherLoginCode","C");//C腾讯账号
        // Three values joined by '#', with the device push token as the last part.
        HuaweiOtherLoginForm.put("loginValue","YOUR_ACCESS_ID#YOUR_ACCESS_KEY#"+tokenId);
        HuaweiOtherLoginForm.put("subjectId",IMApplication.getInstance().getBaseBean().userID);
        String urlhuaweiLogin = "https://www.app.example/console/userOtherLogin/aasubjectotherloginMobile.do";
        JsonTools.getJsonInfo(SettingActivity.this, urlhuaweiLogin, HuaweiOtherLoginForm, 2);

        /**
         * 反注册腾讯云推送
         */
        XGPushManager.registerPush(SettingActivity.this, "*",
                new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        Debug.out("解绑成功，设备token为：" + data);
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        Debug.out("解绑失败，错误码：" + errCode);
                    }
                });

        // After this screen finishes and MainActivity is closed, MainActivity is started again
        // with FLAG_ACTIVITY_CLEAR_TOP. This drops any activities above it, so the user lands on a
        // fresh home screen in the logged-out state.
        finish();
        colseActivity("com.talrorel.activity.home.MainActivity");
        Intent startMain = new Intent();
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startMain.setClassName(SettingActivity.this,
                "com.talrorel.activity.home.MainActivity");
        startActivity(startMain);
    }

    /**
     * Shows a toast asking the user to retry the logout later.
     */
    public void logoutFail() {
        U.Toast(SettingActivity.this, "退出失败，请稍后再试");
    }


    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The layout must be set before initTopView, because the F.id lookups and findViewById search
     * this content view.
     */
    private void initView() {
        setContentView(R.layout.frame_activity_setting);
        initTopView();
        showNewVersion();
    }

    // 初始化头部导航
    private void initTopView() {
        // Every registered row routes its click to onClick through this activity.
        F.id(com.bottom.frame.R.id.public_title_name).text("设置");
        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
        F.id(R.id.layout_recommend).clicked(this);
        F.id(R.id.Layout_setting_termofservice).clicked(this);
        F.id(R.id.layout_feedback).clicked(this);
        F.id(R.id.layout_systemhelp).clicked(this);
        F.id(R.id.layout_setting_about).clicked(this);
        F.id(R.id.layout_setting_versionupgrade).clicked(this);
        F.id(R.id.layout_finish).clicked(this);

        boolean lclogin = SharedPreferencesUtils.getBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false);
        // The logout row is hidden when nobody is logged in. INVISIBLE keeps its space, so the
        // rows around it do not shift.
        if (!lclogin) {
            findViewById(R.id.layout_finish).setVisibility(View.INVISIBLE);
        }
        // Prefixes the version name, so a name of 2.3.1 is shown as "V2.3.1".
        F.id(R.id.setting_version_name).text("V" + Config.getVerName(this));
    }
    //显示是否带小红点
    public void showNewVersion() {
        // The red dot shows when the server versionCode is higher than the installed one. For
        // example, installed 12 against server "13" shows it, and 13 against "13" hides it. A
        // non-numeric or missing versionCode is caught and leaves the dot as the layout defines
        // it.
        if (GlobalData.reInfos != null) {
            String newVersion;
            try {
                newVersion = GlobalData.reInfos.getString("versionCode");
                if (Config.getVerCode(this) < Integer.parseInt(newVersion)) {
                    F.id(R.id.image_version2).visibility(View.VISIBLE);
                } else {
                    F.id(R.id.image_version2).visibility(View.GONE);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View arg0) {
        // Dispatches on the clicked view's id; ids not listed here are ignored.
        int id = arg0.getId();
        if (id == com.bottom.frame.R.id.public_btn_left) {
            finish();
        } else if (id == R.id.layout_recommend)// 二维码分享
        {
            S.AppService.startAcvitity(SettingActivity.this,
                    BarcodeInstallActivity.class);
            U.Activity_Anim
                    (SettingActivity.this, R.anim.slide_bottom_in,
                            android.R.anim.fade_out);

        } else if (id == R.id.Layout_setting_termofservice) // 服务条例
        {
            S.AppService.startAcvitity(SettingActivity.this,
                    ServiceItemActivity.class);
            U.Activity_Anim
                    (SettingActivity.this, R.anim.slide_bottom_in,
                            android.R.anim.fade_out);

        } else if (id == R.id.layout_feedback) // 意见反馈
        {
            S.AppService.startAcvitity(SettingActivity.this,
                    FeedbackActivity.class);
            U.Activity_Anim
                    (SettingActivity.this, R.anim.slide_bottom_in,
                            android.R.anim.fade_out);
        } else if (id == R.id.layout_systemhelp) {
            S.AppService.startAcvitity(SettingActivity.this,
                    FeedbackinfoIndexActivityCopy.class);
            U.Activity_Anim
                    (SettingActivity.this, R.anim.slide_bottom_in,
                            android.R.anim.fade_out);
        } else if (id == R.id.layout_setting_about)// 关于
        {
            S.AppService.startAcvitity(SettingActivity.this,
                    AboutActivity.class);
            U.Activity_Anim
                    (SettingActivity.this, R.anim.slide_bottom_in,
                            android.R.anim.fade_out);

        } else if (id == R.id.layout_setting_versionupgrade)// 检查版本
        {
            // This activity is passed as the CHEACK_VERSION listener, so the check result comes
            // back through cheack_version.
            GlobalData.getInstance().doCheackVersion(SettingActivity.this,
                    this);
        } else if (id == R.id.layout_finish)// 退出登录
        {
            /**
             * 腾讯云退出登录
             */
            TCLoginMgr.getInstance().logout();
            // The streaming login manager is logged out first, then logoutSucc clears local state
            // and sends the server requests.
            logoutSucc();
        }
    }

    // 检查是否升级
    public void downLoad(JSONObject reobj) {
        // A null result means no version data, so no update flow is started.
        if (reobj != null) {
            try {
                IntentCommon.checkVersion(SettingActivity.this, reobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void logicFinish(Object result, int eventId) {
        switch (eventId) {
            default:
                break;
        }
    }

    @Override
    public void cheack_version(final JSONObject ob) {
        // Called by GlobalData once a version check completes; non-null results go to downLoad,
        // which hands them to IntentCommon.checkVersion.
        if (ob != null && ob instanceof JSONObject) {
            downLoad(ob);
        }

    }
}
