package com.frame.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Dates as the server sends them and as the screens show them.
 */
public class TimeUtil {

	/**
	 * Whether the time written as "yyyy-MM-dd HH:mm:ss" lies before the given epoch milliseconds;
	 * text that does not parse counts as early.
	 */
	public static boolean isEarly(String time, long millis) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() < millis;
		} catch (ParseException e) {
			return true;
		}
	}
}
