/*
 * Static settings for the activity service: the endpoint the list screen posts to, action name
 * strings, and a local database directory path.
 */
package com.talrorel.lineAct.activityInfo.bean;

public class ActivityinfoSettingBean {
    /**
     * 活动表配置
     */
    public static String url = "https://www.school-portal.example/console/activityInfo/activityinfoMobile.do";
    public static String mAction = "mAction";
    public static String add = "add";
    public static String del = "del";
    public static String update = "update";
    public static String view = "view";
    public static String version = "version";
    public static final String loaclDbPath = "/sdcard/gzedu/db/";
}
