/*
 * Constants for the friend-tag endpoint: request URL, action parameter name, its
 * add/del/update/view values, a version key and a local database directory; only the directory is
 * final.
 */
package com.solreza.dev.controlSet.addressBook.loagic.bean;

public class FriendtagSettingBean {
	public static String url = "https://www.learnapp.example/console/baseInfo/friendtagMobile.do";
	public static String mAction = "mAction";
	/** 新增*/
	public static String add = "add";
	/** 删除*/
	public static String del = "del";
	/** 更新*/
	public static String update = "update";
	/** 获取*/
	public static String view = "view";
	/** 最後修改的时间*/
	public static String version = "version";
	
	public final static String loaclDbPath = "/sdcard/gzedu/db/";
}
