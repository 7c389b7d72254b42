/*
 * Holds the request endpoints and the mAction value strings for order requests. url is the
 * endpoint the update screen posts to with mAction "update".
 */
package com.talrorel.orders.buyorder.bean;

/**
 * 获取常用代码的bean
 */
public class BuyorderSettingBean {
	
	public static final String loaclDbPath = "/sdcard/gzedu/db/"; 
	public static String url = "https://www.campus-orders.example/console/bsOrder/bsorderMobile.do";
	
	/**
	 * mAction is the request parameter name, and add, del, update and view are its values.
	 */
	public static String mAction = "mAction";
	public static String add = "add";
	public static String del = "del";
	public static String update = "update";
	public static String view = "view";
	
	public static String version = "version";
	
	//订单页面
	public static String url2 = "https://www.campus-orders.example/console/buyorder/buyorderMobile.do";
	
	//商品页面
	public static String url3 = "https://www.campus-orders.example/console/buyorder/buyordergoodsMobile.do";

}
