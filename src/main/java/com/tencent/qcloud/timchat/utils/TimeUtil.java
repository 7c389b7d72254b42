/*
 * Turns a message time in seconds into the short label the conversation list shows.
 */
package com.tencent.qcloud.timchat.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 会话时间显示: the time of a message as the conversation list shows it.
 */
public class TimeUtil {

    /**
     * 今天的显示时:分，昨天的显示"昨天"，今年的显示月-日，更早的显示年-月-日; 0 (no message) gives "".
     *
     * @param timeStamp seconds
     */
    public static String getTimeStr(long timeStamp) {
        if (timeStamp == 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeStamp * 1000);
        Date date = time.getTime();
        Calendar next = (Calendar) time.clone();
        next.add(Calendar.DAY_OF_YEAR, 1);
        // Checked before the year test so that the day before 1 January still reads as yesterday:
        // a message from 31 December, moved one day later, matches today's year and day.
        if (next.get(Calendar.YEAR) == now.get(Calendar.YEAR) && next.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            return "昨天";
        }
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
        // Both dates fall in the same year here, so the day-of-year difference counts days; e.g.
        // day 40 now and day 37 then gives 3, shown as month-day.
        int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return new SimpleDateFormat("HH:mm").format(date);
        }
        if (days == 1) {
            return "昨天";
        }
        return new SimpleDateFormat("MM-dd").format(date);
    }
}
