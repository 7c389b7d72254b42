package com.tencent.qcloud.xiaozhibo.ui;

import com.frame.app.BaseActivity;

/**
 * 直播模块的页面基类, which the home screen (MainActivity) extends: the app's BaseActivity, on which
 * the live and IM login (TCLoginMgr) is done by the screen itself.
 */
public class TCMBaseActivity extends BaseActivity {
}
