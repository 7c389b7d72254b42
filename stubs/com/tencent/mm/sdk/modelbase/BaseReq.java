package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's base of a request sent to WeChat.
 */
public abstract class BaseReq {
	public String transaction;

	/** Whether the request carries what WeChat needs to act on it. */
	public abstract boolean checkArgs();
}
