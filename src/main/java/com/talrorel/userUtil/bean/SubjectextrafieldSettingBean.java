/*
 * Static constants for the subject extra-field service: the endpoint, the request key for the
 * action name, the action names themselves, and a local database directory path.
 */
package com.talrorel.userUtil.bean;

/**
 * Description: UserUtil 工具主表 模块设置类
 *
 */
public class SubjectextrafieldSettingBean {

	/** 路径 (接口地址路径) */
	public static String url = "https://api.example/console/userUtil/subjectextrafieldMobile.do";

	/** 头 键key */
	public static String mAction = "mAction";

	public static String add = "add";
	public static String del = "del";
	public static String update = "update";
	public static String view = "view";
	public static String version = "version";


	/** SD卡路径(数据库路径) */
	public static final String loaclDbPath = "/sdcard/gzedu/db/";
}
