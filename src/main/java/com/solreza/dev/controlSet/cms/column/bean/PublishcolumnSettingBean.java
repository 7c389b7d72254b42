/*
 * Shared string constants: a local database directory, a remote endpoint URL and action keywords;
 * only loaclDbPath is final, so the others can be reassigned.
 */
package com.solreza.dev.controlSet.cms.column.bean;

public class PublishcolumnSettingBean {
	public static final String loaclDbPath = "/sdcard/gzedu/db/";
	
	public static String url = "https://www.portal.example/console/columnManage/publishcolumnMobile.do";
	public static String mAction = "mAction";
	public static String add = "add";
	public static String del = "del";
	public static String update = "update";
	public static String view = "view";
	public static String version = "version";
}
