/*
 * Compares two values of the same type for Collections.sort. Strings are compared by a lowercased
 * key from getPinyin, and Integers and Dates by their natural order. Any other pairing, including
 * mixed types or nulls, yields 0, so under a stable sort such elements keep their relative order.
 */
package com.frame.util.sort;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

/**
 * 类 <code>ObjectCompartor</code> 封装了类<code>0bject</code>中常用的数据类型比较的实现,此类常用于排序
 *
 */
public class ObjectCompartor implements Comparator<Object> {
  /**
   * Filled lazily in getPinyin and reset to null at its end, so each call asks
   * HanziToPinyin.getInstance() again.
   */
  private static HanziToPinyin hanziToPinyinLogic;

  @Override
  public int compare(Object object1, Object object2) {
    int result = 0;
    if (object1 instanceof String && object2 instanceof String) {
      String object1s = getPinyin((String) object1); // 字符串比较
      String object2s = getPinyin((String) object2);
      result = object1s.compareTo(object2s);
    } else if (object1 instanceof Integer && object2 instanceof Integer) {
      Integer object1i = (Integer) object1; // 比较两个数字大小
      Integer object2i = (Integer) object2;
      result = object1i.compareTo(object2i);
    } else if (object1 instanceof Date && object2 instanceof Date) {
      Date object1d = (Date) object1; // 比较两个时间的大小
      Date object2d = (Date) object2;
      result = object1d.compareTo(object2d);
    }
    return result;
  }
  /**
   * 获取字符串的拼音，涉及中文的，将其转为拼音
   * @param info
   * @return 返回获取的拼音
   */
  public static String getPinyin(String info) {
    if (hanziToPinyinLogic == null) {
        hanziToPinyinLogic = HanziToPinyin.getInstance();
    }
    ArrayList<HanziToPinyin.Token> tokens = hanziToPinyinLogic.get(info);
    StringBuilder sb = new StringBuilder();
    if (tokens != null && tokens.size() > 0) {
        for (HanziToPinyin.Token token : tokens) {
            // 类型为2的token取其拼音，其余取原文
            if (2 == token.type) {
                sb.append(token.target);
            } else {
                sb.append(token.source);
            }
        }
    }
    hanziToPinyinLogic = null;
    // Lowercasing makes "Apple" and "apple" produce the same key; a null or empty token list gives
    // an empty key.
    return sb.toString().toLowerCase();
  }
}
