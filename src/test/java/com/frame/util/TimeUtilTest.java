/*
 * Plain JUnit tests of TimeUtil's date text: relative labels within fifteen days, labels for
 * today, yesterday and the day before, and parsing of server date strings. Dates are built from
 * the current clock and formatted as yyyy-MM-dd HH:mm:ss before they are handed to the formatters.
 */
package com.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtilTest {

	private static final long MINUTE = 60 * 1000L;

	private static String server(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date);
	}

	/**
	 * Moves the calendar back the given number of days and sets the hour and minute; seconds and
	 * milliseconds stay those of now. A negative count moves forward, as for tomorrow below.
	 */
	private static Date daysAgoAt(int days, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c.getTime();
	}

	@Test
	public void shortFormatCountsBackWithinFifteenDaysThenShowsTheText() {
		long now = System.currentTimeMillis();
		assertEquals("刚刚", TimeUtil.getShortFormatFifteen(new Date(now - 30 * 1000L), "2026-01-01"));
		// The extra second keeps the gap above five minutes while the test runs, so it reads five
		// minutes, not four.
		assertEquals("5分钟前", TimeUtil.getShortFormatFifteen(new Date(now - 5 * MINUTE - 1000), "2026-01-01"));
		assertEquals("3小时前", TimeUtil.getShortFormatFifteen(new Date(now - 185 * MINUTE), "2026-01-01"));
		// Fourteen days and a minute still counts back in days. At fifteen days the given fallback
		// text is returned, as it is for a null date.
		assertEquals("14天前", TimeUtil.getShortFormatFifteen(new Date(now - 14 * 1440 * MINUTE - MINUTE), "2026-01-01"));
		assertEquals("2026-01-01", TimeUtil.getShortFormatFifteen(new Date(now - 15 * 1440 * MINUTE), "2026-01-01"));
		assertEquals("2026-01-01", TimeUtil.getShortFormatFifteen(null, "2026-01-01"));
		assertEquals("2020-03-04", TimeUtil.getShortFormat("2020-03-04 10:00:00", "yyyy-MM-dd HH:mm:ss"));
	}

	@Test
	public void dayLabelsTodayYesterdayAndTheDayBeforeAndDatesOtherDays() {
		assertEquals("今天 08:05", TimeUtil.formatDateTime(server(daysAgoAt(0, 8, 5))));
		assertEquals("昨天 23:59", TimeUtil.formatDateTime(server(daysAgoAt(1, 23, 59))));
		assertEquals("前天 00:00", TimeUtil.formatDateTime(server(daysAgoAt(2, 0, 0))));
		Date older = daysAgoAt(3, 12, 30);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd 12:30").format(older), TimeUtil.formatDateTime(server(older)));
		Date tomorrow = daysAgoAt(-1, 0, 0);
		// A future day gets a date rather than a label.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd 00:00").format(tomorrow), TimeUtil.formatDateTime(server(tomorrow)));
		// Text that cannot be parsed gives an empty string.
		assertEquals("", TimeUtil.formatDateTime("不是时间"));
		assertEquals("08:05", TimeUtil.formatDateTimeTwo(server(daysAgoAt(0, 8, 5))));
		assertEquals("2019-07-01 10:00", TimeUtil.formatDateTimeTwo("2019-07-01 10:00"));
	}

	@Test
	public void serverTimesParse() {
		// Seconds are dropped (14:30:59 parses to 14:30), and a date without a time parses to
		// midnight.
		assertEquals(new Date(2026 - 1900, 4, 3, 14, 30), TimeUtil.stringToDate("2026-05-03 14:30:59"));
		assertEquals(new Date(2026 - 1900, 4, 3), TimeUtil.stringToDate("2026-05-03"));
		// A string that does not match the pattern gives null.
		assertNull(TimeUtil.stringtoDate("03/05/2026", "yyyy-MM-dd HH:mm"));
		assertEquals("2026-05-03 14:30", TimeUtil.longToStrng(String.valueOf(new Date(2026 - 1900, 4, 3, 14, 30).getTime())));
		// Non-numeric input to longToStrng is returned unchanged.
		assertEquals("abc", TimeUtil.longToStrng("abc"));
	}
}
