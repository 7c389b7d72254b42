package com.tencent.qcloud.presentation.presenter;

import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;

/**
 * 好友关系链管理: the logged-in user's own IM profile (nickname, avatar).
 */
public class FriendshipManagerPresenter {

    /** 设置自己的昵称 */
    public static void setMyNick(String name, TIMCallBack callBack) {
        TIMFriendshipManager.getInstance().setNickName(name, callBack);
    }

    /** 设置自己的头像 */
    public static void setFaceUrl(String url, TIMCallBack callBack) {
        TIMFriendshipManager.getInstance().setFaceUrl(url, callBack);
    }
}
