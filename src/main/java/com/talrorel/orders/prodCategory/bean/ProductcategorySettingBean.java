/*
 * Shared constants for the category service: the endpoint URL, a parameter name, the action values
 * add, del, update, view and version, and a fixed local database directory path.
 */
package com.talrorel.orders.prodCategory.bean;

public class ProductcategorySettingBean {

	
	public static String url = "https://www.edu-portal.example/console/prodCategory/productcategoryMobile.do";
	public static String mAction      = "mAction";
	public static String add          = "add";                         //添加
	public static String del          = "del";                         //删除
	public static String update       = "update";                      //修改
	public static String view         = "view";                        //查看
	public static String version      = "version";						//版本信息
	public static final String loaclDbPath = "/sdcard/gzedu/db/";      //路径
}
