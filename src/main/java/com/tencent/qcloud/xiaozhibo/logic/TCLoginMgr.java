/*
 * Logs in to the IM through one shared instance and remembers the user. A successful pwdLogin
 * stores the identifier and the second credential in SharedPreferences; checkCacheAndLogin and
 * getLastUserInfo read them back, and logout clears both. Results reach only the callback that is
 * set at the moment the IM answers, so a screen sets it before logging in and removes it when it
 * goes away.
 */
package com.tencent.qcloud.xiaozhibo.logic;

import com.frame.util.SharedPreferencesUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

/**
 * 登录管理: logs the user in to the IM (which the live room's chat uses) after the app's own login,
 * keeps the last user so that a later start can log in again (checkCacheAndLogin), and reports the
 * result to the one callback set.
 */
public class TCLoginMgr {

    private static final String KEY_IDENTIFIER = "tc_login_identifier";
    private static final String KEY_SIG = "tc_login_sig";

    private static final TCLoginMgr instance = new TCLoginMgr();

    /**
     * Read when the IM answers, not when the login starts; null means the result is dropped.
     */
    private TCLoginCallback callback;

    /** 登录结果回调 */
    public interface TCLoginCallback {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    /** 上次登录的用户 */
    public static class TCUserInfo {
        public final String identifier;

        TCUserInfo(String identifier) {
            this.identifier = identifier;
        }
    }

    public static TCLoginMgr getInstance() {
        return instance;
    }

    public void setTCLoginCallback(TCLoginCallback callback) {
        this.callback = callback;
    }

    public void removeTCLoginCallback() {
        callback = null;
    }

    /** 用户名密码登录 */
    public void pwdLogin(final String userName, final String password) {
        TIMManager.getInstance().login(userName, password, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onFailure(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                // Stored only after success, so a failed login leaves the previous user cached for
                // the next checkCacheAndLogin.
                SharedPreferencesUtils.setString(KEY_IDENTIFIER, userName);
                SharedPreferencesUtils.setString(KEY_SIG, password);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** 有上次登录的用户时用它重新登录 */
    public void checkCacheAndLogin() {
        String identifier = SharedPreferencesUtils.getString(KEY_IDENTIFIER, "");
        // An empty identifier means no one is cached (never logged in, or logged out), and then
        // nothing happens, not even a callback.
        if (identifier.length() > 0) {
            pwdLogin(identifier, SharedPreferencesUtils.getString(KEY_SIG, ""));
        }
    }

    public TCUserInfo getLastUserInfo() {
        String identifier = SharedPreferencesUtils.getString(KEY_IDENTIFIER, "");
        return identifier.length() > 0 ? new TCUserInfo(identifier) : null;
    }

    /** 退出登录，不再自动登录 */
    public void logout() {
        TIMManager.getInstance().logout(null);
        // Emptying both keys makes checkCacheAndLogin do nothing and getLastUserInfo return null.
        SharedPreferencesUtils.setString(KEY_IDENTIFIER, "");
        SharedPreferencesUtils.setString(KEY_SIG, "");
    }
}
