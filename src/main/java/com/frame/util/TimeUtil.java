package com.frame.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them and as the screens show them.
 */
public class TimeUtil {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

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

	/** The text read with the pattern; null when it does not parse. */
	public static Date stringtoDate(String time, String pattern) {
		if (time == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/** A server time "yyyy-MM-dd HH:mm" (seconds after it are ignored) or a day "yyyy-MM-dd"; null otherwise. */
	public static Date stringToDate(String time) {
		Date date = stringtoDate(time, "yyyy-MM-dd HH:mm");
		return date != null ? date : stringtoDate(time, "yyyy-MM-dd");
	}

	/**
	 * How long ago the date was: "刚刚" under a minute, "N分钟前", "N小时前", "N天前" within
	 * fifteen days; an older, future or missing date shows the text given.
	 */
	public static String getShortFormatFifteen(Date date, String text) {
		return shortFormat(date, 15, text);
	}

	/** The same for a time in the given pattern, within thirty days; older shows its day "yyyy-MM-dd". */
	public static String getShortFormat(String time, String pattern) {
		Date date = stringtoDate(time, pattern);
		if (date == null) {
			return time == null ? "" : time;
		}
		return shortFormat(date, 30, new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date));
	}

	private static String shortFormat(Date date, int days, String older) {
		if (date == null) {
			return older;
		}
		long ago = System.currentTimeMillis() - date.getTime();
		if (ago < 0 || ago >= days * DAY) {
			return older;
		}
		if (ago < MINUTE) {
			return "刚刚";
		}
		if (ago < HOUR) {
			return ago / MINUTE + "分钟前";
		}
		if (ago < DAY) {
			return ago / HOUR + "小时前";
		}
		return ago / DAY + "天前";
	}

	/** Epoch milliseconds as "yyyy-MM-dd HH:mm". */
	public static String getData(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date(millis));
	}

	/** Epoch milliseconds written as text, as "yyyy-MM-dd HH:mm"; other text comes back as it was. */
	public static String longToStrng(String millis) {
		try {
			return getData(Long.parseLong(millis.trim()));
		} catch (Exception e) {
			return millis == null ? "" : millis;
		}
	}

	/**
	 * A server time "yyyy-MM-dd HH:mm[:ss]" as "今天 HH:mm", "昨天 HH:mm", "前天 HH:mm", or
	 * "yyyy-MM-dd HH:mm" on other days; empty for text that does not parse.
	 */
	public static String formatDateTime(String time) {
		Date date = stringtoDate(time, "yyyy-MM-dd HH:mm");
		if (date == null) {
			return "";
		}
		String label = dayLabel(date);
		String clock = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(date);
		return label != null ? label + " " + clock
				: new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(date);
	}

	/**
	 * The shorter form: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" other days this year,
	 * "yyyy-MM-dd HH:mm" other years; empty for text that does not parse.
	 */
	public static String formatDateTimeTwo(String time) {
		Date date = stringtoDate(time, "yyyy-MM-dd HH:mm");
		if (date == null) {
			return "";
		}
		String label = dayLabel(date);
		String clock = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(date);
		if ("今天".equals(label)) {
			return clock;
		}
		if ("昨天".equals(label)) {
			return label + " " + clock;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		String pattern = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
				? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
	}

	/** "今天", "昨天" or "前天" for a date on one of those days, else null (a later day too). */
	private static String dayLabel(Date date) {
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		midnight.add(Calendar.DAY_OF_MONTH, 1);
		String[] labels = { null, "今天", "昨天", "前天" };
		for (String label : labels) {
			if (!date.before(midnight.getTime())) {
				return label;
			}
			midnight.add(Calendar.DAY_OF_MONTH, -1);
		}
		return null;
	}
}
