package com.frame.bean;

/**
 * Values the whole app shares: the version sent with each request.
 */
public class CommonUtil {

	/** The app version that every request carries as acversion. */
	public static String acversion = "1.0";
}
