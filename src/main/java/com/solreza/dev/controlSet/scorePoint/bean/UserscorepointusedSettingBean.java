package com.solreza.dev.controlSet.scorePoint.bean;

/**
 * 积分使用记录(userscorepointused)设置实体
 */
public class UserscorepointusedSettingBean {
	/** 请求服务器地址 */
	public static String url = "https://www.scoreapp.example/console/scorePoint/userscorepointusedMobile.do";
	/**请求action 字段 */
	public static   String mAction = "mAction";
	/**新增 */
	public static String add = "add";
	/**删除 */
	public static  String del= "del";
	/**修改 */
	public static  String update= "update";
	/**查询 */
	public static  String view= "view";
	/**增量操作 */
	public static  String version= "version";
	/** 本地数据库路径 */
	public static final String loaclDbPath = "/sdcard/scoreapp/db/";
}
