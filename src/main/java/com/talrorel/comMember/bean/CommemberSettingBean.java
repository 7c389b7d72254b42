/*
 * Constants for the member module: a local database directory, a remote endpoint URL, a request
 * parameter name and its action values. Only the directory path is final; the rest are static
 * fields that other code can reassign.
 */
package com.talrorel.comMember.bean;

public class CommemberSettingBean {

    public static final String loaclDbPath="/sdcard/gzedu/db/";
    public static String url = "https://www.school-portal.example/console/comMember/commemberMobile.do";
    public static String mAction = "mAction";

    public static String add = "add";
    public static String del = "del";
    public static String update = "update";
    public static String view = "view";
    public static String version = "version";
}
