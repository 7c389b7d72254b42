package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's pay request: the prepaid order the app's server got from WeChat
 * Pay, signed.
 */
public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	public String extData;

	@Override
	public boolean checkArgs() {
		return filled(appId) && filled(partnerId) && filled(prepayId) && filled(nonceStr)
				&& filled(timeStamp) && filled(packageValue) && filled(sign);
	}

	private static boolean filled(String s) {
		return s != null && s.length() > 0;
	}
}
