/*
 * Static request settings for the cart service: one endpoint, the shared parameter name mAction,
 * and the action values add, del, update, view and version sent under it.
 */
package com.talrorel.iforge.usercart.bean;

public class UsercartSettingBean {

	public static final String loaclDbPath = "/sdcard/gzedu/db/";
	public static String url = "https://www.shop-portal.example/console/usercart/usercartMobile.do"; //访问路径
	public static String mAction = "mAction"; //访问统一标识
	public static String add = "add"; //加入购物车
	public static String del = "del"; //删除购物车
	public static String update = "update"; //更新购物车
	public static String view = "view"; //查看某个用户的购物车
	public static String version = "version"; //是否有更新

	public UsercartSettingBean() {
		super();
	}
}
