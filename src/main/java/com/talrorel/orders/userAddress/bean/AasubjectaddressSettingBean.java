/*
 * Static strings shared by callers: a server request URL, action keys for add, delete, update and
 * view, a version key and a local database directory path.
 */
package com.talrorel.orders.userAddress.bean;

/***
 *  tea_aasubjectaddressIndex的基本配置属性
 */
public class AasubjectaddressSettingBean {

   //服务器请求url路径
	public static  String url  = "https://www.campus-app.example/console/userAddress/aasubjectaddressMobile.do";
	//实体属性配置
	/** aasubjectaddress */
   	public static  String mAction  = "mAction";
    public static  String add  = "add";
    public static  String del  = "del";
    public static  String update  = "update";
	public static  String view  = "view";
	/** 本地数据库路径 */
	public static final String loaclDbPath = "/sdcard/gzedu/db/";
	public static  String version  = "version";
	
	
}
