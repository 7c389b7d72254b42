/*
 * Sorts a list of string maps by the value under one key, read as String, Integer or Date
 * according to the runtime type of sortObject. Each branch collects the key values and sorts them
 * with ObjectCompartor. It then rebuilds the order by finding, for each sorted value, the first
 * remaining map with an equal value and moving that map from the caller's list to the result. Maps
 * without a usable value come before all sorted ones, and a descending sort reverses the whole
 * result.
 */
package com.frame.util.sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 类 <code>ObjectSort</code> 封装了类，对class为String类型、Integer类型，Date（时间）类型排序
 *
 */
public class ObjectSort {
  /**<br>按指定的对类型进行正向或逆向排序
   * 此方法，先用list存储值，进行排序，然后让list中的值与排好的队列进行比照，得出list的排序
   * @param list 指定要进行排序的列表
   * @param sortKey 指定要排序的关键字
   * @param sortType 指定排序规则，true为降序，false为升序
   * @param sortObject 指定要处理的对象类型，此类可处理Integer String Date类型
   * @return 返回排序好的列表
   */
  public static List<Map<String, String>> sortList(List<Map<String, String>> list, String sortKey,
      boolean sortType, Object sortObject) {
    List<Map<String, String>> sortList = new ArrayList<Map<String, String>>(); // 定义最终返回的数据
    List<Map<String, String>> isNullList = new ArrayList<Map<String, String>>(); //定义处理数据为空的集合
    // sortObject is only tested for its type; if it is none of the three, no branch runs and an
    // empty list is returned.
    if (sortObject instanceof String) { // 如果对象是String类型
      List<String> listString = new ArrayList<String>();
      for (Map<String, String> map : list) {
        // Null or empty maps are dropped here entirely rather than put in isNullList, unlike in
        // the Integer and Date branches.
        if (map != null && map.size() > 0) { // 如果不是无效的Map，不为空或者数据大小要大于0
          String sortKeyString = map.get(sortKey);//获取map里面要排序的关键字的值
          if (sortKeyString != null) { //如果不为空
            listString.add(sortKeyString);
          } else {
            isNullList.add(map);
          }
        }
      }
      Collections.sort(listString, new ObjectCompartor()); // 进行排序
      // Maps without a key value are added before any sorted map, so they lead in ascending order
      // and, after the reversal below, trail in descending order.
      addDate(sortList, isNullList);
      for (String info : listString) {
        if (info != null) {
          for (Map<String, String> map : list) { // 遍历map，把含list里面的数据的项加入返回的list中
            if (map != null) {
              String sortKeyString = map.get(sortKey);//获取map里面要排序的关键字的值
              if (sortKeyString != null && info.equals(sortKeyString)) {
                sortList.add(map);
                // Removing the match from the caller's list lets two maps with the same value land
                // in separate slots; the break leaves the loop right after the removal, so the
                // iterator never advances over the changed list.
                list.remove(map);
                break;
              }
            }
          }
        }
      }
    } else if (sortObject instanceof Integer) { // 如果对象是Integer类型
      List<Integer> listInteger = new ArrayList<Integer>();
      for (Map<String, String> map : list) {
        String sortKeyString = getSortInfo(map, sortKey);//获取map里面要排序的关键字的值
        if (sortKeyString != null && !sortKeyString.trim().equals("")) {
          // A value that is not a whole number makes Integer.parseInt throw NumberFormatException,
          // which propagates out of this method.
          listInteger.add(Integer.parseInt(map.get(sortKey)));
        } else {
          isNullList.add(map);
        }
      }
      Collections.sort(listInteger, new ObjectCompartor()); // 进行排序
      addDate(sortList, isNullList);
      for (Integer info : listInteger) {
        for (Map<String, String> map : list) { // 遍历map，把含list里面的数据的项加入返回的list中
          String sortKeyString = getSortInfo(map, sortKey);//获取map里面要排序的关键字的值
          if (sortKeyString != null && !sortKeyString.trim().equals("")
              && info.equals(Integer.valueOf(sortKeyString))) {
            sortList.add(map);
            list.remove(map);
            break;
          }
        }
      }
    } else if (sortObject instanceof Date) { // 如果对象是Date类型
      List<Date> listDate = new ArrayList<Date>();
      for (Map<String, String> map : list) {
        String sortKeyString = getSortInfo(map, sortKey); //获取map里面要排序的关键字的值
        if (sortKeyString != null) {//如果不为空
          // A blank value yields null from stringToDate and is treated as missing.
          Date date = TimeTools.stringToDate(sortKeyString);
          if (date != null) {
            listDate.add(date);
          } else {
            isNullList.add(map);
          }
        } else {
          isNullList.add(map);
        }
      }
      Collections.sort(listDate, new ObjectCompartor()); // 进行排序
      addDate(sortList, isNullList);
      for (Date info : listDate) {
        if (info != null) {
          for (Map<String, String> map : list) { // 遍历map，把含list里面的数据的项加入返回的list中
            Date date = TimeTools.stringToDate(map.get(sortKey));//获取map里面要排序的关键字的值
            if (info.equals(date)) {
              sortList.add(map);
              list.remove(map);
              break;
            }
          }
        }
      }
    }
    // Example: key values b, null, a give [null-map, a-map, b-map] ascending; with sortType true
    // the copy is built from the last index down, giving [b-map, a-map, null-map].
    if (sortType) {
      int sortSize = sortList.size();
      List<Map<String, String>> DESCSortList = new ArrayList<Map<String, String>>();
      for (int i = sortSize - 1; i >= 0; i--) {
        DESCSortList.add(sortList.get(i));
      }
      sortList = DESCSortList;
    }
    return sortList; // 返回排序之后的list
  }

  /**<br>此方法用于获取Map对应键的值
   * @param map 指定要获取得到值得Map（地图）
   * @param sortKey 指定Map中的键
   * @return 返回获取得到的Map中的值
   */
  private static String getSortInfo(Map<String, String> map, String sortKey) {
    // Null and empty maps both give null, so the Integer and Date branches file them as missing.
    String sortKeyString = null;
    if (map != null && map.size() > 0) {
      sortKeyString = map.get(sortKey);
    }
    return sortKeyString;
  }

  /**<br>此方法用于将数据表为空值的数据加入到sortList容器中
   * @param sortList 指定要返回的列表项，所有最终数据放在此项中。
   * @param isNullList 指定排序关键字为空的数据
   */
  private static void addDate(List<Map<String, String>> sortList,
                                List<Map<String, String>> isNullList) {
    for (Map<String, String> map : isNullList) {
      sortList.add(map);
    }
  }
}
