/*
 * Callback contract that takes a class-name string and a data string.
 */
package com.solreza.dev.controlSet.zxing;

public interface IChooseActivity
{
	public void activityCheck(String cls, String data);
}
