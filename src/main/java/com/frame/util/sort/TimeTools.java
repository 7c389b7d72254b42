/*
 * Converts between date strings and Date objects.
 */
package com.frame.util.sort;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类 <code>TimeTools</code> 封装了一些得到时间的方法
 *
 */
public class TimeTools {

  /**
   * <br>将字符串转换为时间
   * @param stringTime 指定转换的时间格式类似:"2007-01-01"
   * @return 返回转换好的时间
   */
  public static Date stringToDate(String stringTime) {
    Date date = null;
    // Null or blank input returns null without any parsing.
    if (stringTime != null && !stringTime.trim().equals("")) {
      DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
      try {
        df.parse(stringTime);
      } catch (ParseException e) {
        e.printStackTrace();
      }
      // The returned value comes from java.sql.Date.valueOf, which accepts only the yyyy-[m]m-[d]d
      // form and throws IllegalArgumentException otherwise; a ParseException above is only
      // printed.
      date = java.sql.Date.valueOf(stringTime);
    }
    return date;
  }

  /**
   * <br>将时间转换为字符串
   * @param date 要转换的时间
   * @param type 指定转换规则
   * @return 返回转换好的时间格式
   */
  public static String dateToString(Date date, String type) {
    String result = null;
    new SimpleDateFormat("yyyy-MM-dd");

    // Only SHORT, MEDIUM and FULL are handled, formatted with the default locale; any other type
    // returns null, and a null type throws NullPointerException.
    if (type.equals("SHORT")) {
      result = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
    } else if (type.equals("MEDIUM")) {
      result = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    } else if (type.equals("FULL")) {
      result = DateFormat.getDateInstance(DateFormat.FULL).format(date);
    }
    return result;
  }

}
