/*
 * Static request constants for the progress endpoint: commit in the update screen posts to url
 * with mAction set to update, and add, del and view are the other values.
 */
package com.talrorel.orders.afterService.bean;

public class AfterserviceprogressSettingBean {
    
  public static final String loaclDbPath = "/sdcard/gzedu/db/";
  
  public static String url = "https://www.campus-shop.example/console/afterService/afterserviceprogressMobile.do";
  
  public static String mAction = "mAction";
  
  public static String add = "add";
  public static String del = "del";
  public static String update = "update";
  public static String view = "view";
  
  public static String version = "version";
  
}
