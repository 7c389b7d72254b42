package com.tencent.qcloud.xiaozhibo.logic;

import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

/**
 * 用户资料管理: the logged-in user of the live and IM services, whose profile is read from the IM
 * once the user is set.
 */
public class TCUserInfoMgr {

    private static final TCUserInfoMgr instance = new TCUserInfoMgr();

    private String userId;

    public static TCUserInfoMgr getInstance() {
        return instance;
    }

    /** 设置当前用户并查询其资料，结果交给 listener */
    public void setUserId(String userId, final ITCUserInfoMgrListener listener) {
        this.userId = userId;
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int code, String desc) {
                if (listener != null) {
                    listener.OnQueryUserInfo(code, desc);
                }
            }

            @Override
            public void onSuccess(TIMUserProfile profile) {
                if (listener != null) {
                    listener.OnQueryUserInfo(0, null);
                }
            }
        });
    }
}
