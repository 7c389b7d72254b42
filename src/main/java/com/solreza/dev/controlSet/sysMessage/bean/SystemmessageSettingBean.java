/*
 * Holds settings as static fields: a remote service address, a local database directory, a request
 * parameter name and the action values sent with it.
 */
package com.solreza.dev.controlSet.sysMessage.bean;

/**
 * 静态配置类,服务地址等常用参数
 */
public class SystemmessageSettingBean {
	// 远程服务地址
	public static String url = "https://www.service.example/console/sysMessage/systemmessageMobile.do";
	// 数据库本地路径
	public static final String loaclDbPath = "/sdcard/gzedu/db/";
	// dao参数名称
	public static String mAction = "mAction";
	// 配置,视具体情况而定
	public static String add = "add";
	public static String del = "del";
	public static String update = "update";
	public static String view = "view";
	public static String version = "version";

}
