/*
 * Static constants for the participation service endpoint, its mAction key and action values, and
 * a local database path.
 */
package com.talrorel.iforge.entityRead.bean;

/**
 * Web交互URL
 */
public class EntityreadinfoSettingBean {

	public static final String loaclDbPath = "/sdcard/gzedu/db/";
	// 服务器地址
	public static String url = "https://www.campus-portal.example/console/entityRead/entityreadinfoMobile.do";
	public static String mAction = "mAction";
	public static String add = "add";
	public static String del = "del";
	public static String update = "update";
	public static String view = "view";
	public static String version = "version";



}
