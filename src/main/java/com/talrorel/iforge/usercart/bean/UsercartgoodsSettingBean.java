/*
 * Static request settings for cart goods: one endpoint for goods, a second for orders, and the
 * same mAction parameter name with the action values add, del, update, view and version.
 */
package com.talrorel.iforge.usercart.bean;

public class UsercartgoodsSettingBean {

	public static final String loaclDbPath = "/sdcard/gzedu/db/";
	public static String url = "https://www.shop-portal.example/console/usercart/usercartgoodsMobile.do"; //访问路径
	public static String url2 = "https://www.shop-portal.example/console/buyorder/buyorderMobile.do"; //订单访问路径
	public static String mAction = "mAction"; //访问统一标识
	public static String add = "add"; //加入购物车
	public static String del = "del"; //删除购物车
	public static String update = "update"; //更新购物车
	public static String view = "view"; //查看某个用户的购物车
	public static String version = "version"; //是否有更新

	public UsercartgoodsSettingBean() {
		super();
	}
}
