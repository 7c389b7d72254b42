package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's IWXAPI implementation. registerApp registers the app id (the one
 * given to the factory, if any, must match); sendReq hands a complete request (checkArgs) of a
 * registered app to WeChat and says whether it was sent. WeChat here never takes a payment: a pay
 * request is sent but never paid, and no answer of a completed payment ever comes back (WeChat
 * would answer through the app's wxapi.WXPayEntryActivity, which this app does not have).
 */
class WXApiImpl implements IWXAPI {
	private final String appId;
	private String registered;

	WXApiImpl(String appId) {
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		if (appId == null || appId.length() == 0 || (this.appId != null && !this.appId.equals(appId))) {
			return false;
		}
		registered = appId;
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		return registered != null && req != null && req.checkArgs();
	}
}
