package com.talrorel.lineAct.actPlan.bean;

/**
 * 活动计划设置类 包括请求数据路径 本地数据库存放地址等等信息
 */
public class ActivityplansSettingBean {

	/** 接口地址 */
	public static String url = "https://www.campus-portal.example/console/activityPlans/activityplansMobile.do";
	/** 常量 mAction */
	public static String mAction = "mAction";

	/** 用于区分数据类型 */

	/** 用于区分数据类型 add */
	public static String add = "add";
	/** 用于区分数据类型 del */
	public static String del = "del";
	/** 用于区分数据类型 update */
	public static String update = "update";
	/** 用于区分数据类型 view */
	public static String view = "view";
	/** 用于区分数据类型 version */
	public static String version = "version";

	/** 本地数据库地址 */
	public static final String loaclDbPath = "/sdcard/gzedu/db/";


}
