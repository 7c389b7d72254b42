/*
 * Logging contract with five levels (d, e, i, w, v), each returning an int.
 */
package com.solreza.dev.controlSet.imageShow.view.log;

public abstract interface Logger
{
	/**
	 * Each level has two overloads: tag and message, or tag and message with a Throwable.
	 */
	public abstract int d(String tag, String msg, Throwable tr);

	public abstract int d(String tag, String msg);

	public abstract int e(String tag, String msg, Throwable tr);

	public abstract int e(String tag, String msg);

	public abstract int i(String tag, String msg, Throwable tr);

	public abstract int i(String tag, String msg);

	public abstract int w(String tag, String msg, Throwable tr);

	public abstract int w(String tag, String msg);

	public abstract int v(String tag, String msg);

	public abstract int v(String tag, String msg, Throwable tr);
}
