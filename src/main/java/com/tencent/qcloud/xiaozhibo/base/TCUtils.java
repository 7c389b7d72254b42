/*
 * Asks the app's NetworkType helper whether the device has a connection.
 */
package com.tencent.qcloud.xiaozhibo.base;

import android.content.Context;

import com.frame.util.NetworkType;

/**
 * 直播模块的工具方法
 */
public class TCUtils {

    /** 网络是否可用 */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkType.isConnect(context);
    }
}
