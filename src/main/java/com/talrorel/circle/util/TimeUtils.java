/*
 * Turns a timestamp string into a relative label and a count of seconds into an
 * hours-minutes-seconds countdown, building a new SimpleDateFormat on each call.
 */
package com.talrorel.circle.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间显示：发布时间显示成“刚刚”“N分钟前”“今天 10:20”“昨天 10:20”等，支付剩余秒数显示成倒计时。
 */
public class TimeUtils {

	/**
	 * time 按 pattern 读出后与现在比较：一分钟内“刚刚”，一小时内“N分钟前”，今天“今天 HH:mm”，
	 * 昨天“昨天 HH:mm”，今年“MM-dd HH:mm”，更早“yyyy-MM-dd HH:mm”；读不出时原样返回。
	 */
	public static String formatDisplayTime(String time, String pattern) {
		Date date;
		try {
			date = new SimpleDateFormat(pattern).parse(time);
		} catch (ParseException e) {
			return time;
		}
		Calendar now = Calendar.getInstance();
		long diff = now.getTimeInMillis() - date.getTime();
		// Times in the future give a negative diff, so they skip both relative labels and go on to
		// the calendar checks.
		if (diff >= 0 && diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff >= 0 && diff < 60 * 60 * 1000L) {
			// Whole minutes, rounded down: 90 seconds ago gives 1分钟前, and 3599 seconds gives
			// 59分钟前.
			return (diff / (60 * 1000L)) + "分钟前";
		}
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		String hm = new SimpleDateFormat("HH:mm").format(date);
		Calendar yesterday = (Calendar) now.clone();
		// Calendar.add rolls the year, so on 1 January "yesterday" is 31 December of the previous
		// year.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(day, now)) {
			return "今天 " + hm;
		}
		if (sameDay(day, yesterday)) {
			return "昨天 " + hm;
		}
		if (day.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 剩余秒数显示成“剩余 HH:mm:ss”，负数按 0。
	 */
	public static String formatCountDown(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		// Hours are not capped at 24: 3725 s gives 01:02:05, and 90000 s gives 25:00:00.
		return String.format("剩余 %02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}
}
