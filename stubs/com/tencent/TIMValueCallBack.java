package com.tencent;

/**
 * Stand-in for the Tencent IM SDK's (TIM) callback of a call that returns a value.
 */
public interface TIMValueCallBack<T> {
	void onError(int code, String desc);

	void onSuccess(T t);
}
