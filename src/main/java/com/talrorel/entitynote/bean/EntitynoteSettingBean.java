/*
 * Shared string constants: an endpoint, the mAction key with its action values, and a local
 * database directory; all but the path can be reassigned.
 */
package com.talrorel.entitynote.bean;

public class EntitynoteSettingBean {
	// url
	public static String url = "https://www.campus-portal.example/console/entityNote/entitynoteMobile.do";
	// 消息类型
	public static String mAction = "mAction";

	// 条目摘要添加信息
	public static String add = "add";
	public static String del = "del";
	public static String update = "update";
	public static String view = "view";
	public static String version = "version";
	public final static String loaclDbPath = "/sdcard/gzedu/db/";

}
