/*
 * Static string constants for delivery record requests: the request URL, the parameter name that
 * carries the action, the five action values and a local database directory.
 */
package com.solreza.dev.controlSet.distribution.bean;

/**
 物流发货信息表
 */
public class OrderdistributionSettingBean {
	//服务器请求路径
	public static String  url ="https://www.sample-host.example/console/distribution/orderdistributionMobile.do";
	public static String mAction = "mAction"; //请求action标识存储字段
	//访问action标识定义
	public static String add = "add";
	public static String del = "del";
	public static String update = "update";
	public static String view = "view";
	public static String version = "version";
	//本地数据库路径
	public final static String  loaclDbPath = "/sdcard/gzedu/db/";
}
