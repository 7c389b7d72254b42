/*
 * Callback contract that receives a capture result as one string.
 */
package com.solreza.dev.controlSet.zxing;

public interface IRESULT_CAPTURE
{
	void result_capture(String result);
}
