package com.frame.util;

/**
 * Hands a request's result back to the screen or logic class that asked for it; action tells the
 * caller which of its requests answered.
 */
public interface ICallBack {

	void logicFinish(Object result, int action);
}
