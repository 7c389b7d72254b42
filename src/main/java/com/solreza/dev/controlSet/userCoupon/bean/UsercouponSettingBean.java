/*
 * Static configuration strings: a server endpoint, a database directory on external storage, and
 * an action key name with its values add, del, update, view and version.
 */
package com.solreza.dev.controlSet.userCoupon.bean;

/**
 * 参数配制
 */
public class UsercouponSettingBean 
{
	public static String  url			   = "https://www.coupon-host.example/console/userCoupon/usercouponMobile.do";	
	public static final  String loaclDbPath  = "/sdcard/coupondata/db/";		

	public static String  mAction            = "mAction";
	public static String  add                = "add";
	public static String  del                = "del";
	public static String  update             = "update";
	public static String  view               = "view";
	public static String  version            = "version";
	
	
}
