package com.tencent.qcloud.timchat;

import android.content.Context;

import com.frame.app.BaseApplication;

/**
 * The chat module's handle on the application context. The app's Application class is
 * com.frame.app.IMApplication (a BaseApplication), named in the manifest.
 */
public class MyApplication {

    public static Context getContext() {
        return BaseApplication.getApplicationInstance();
    }
}
