package com.tencent.qcloud.xiaozhibo.logic;

/**
 * 用户资料的查询/设置结果: error 0 for success, else the IM's error code and message.
 */
public interface ITCUserInfoMgrListener {

    void OnQueryUserInfo(int error, String errorMsg);

    void OnSetUserInfo(int error, String errorMsg);
}
