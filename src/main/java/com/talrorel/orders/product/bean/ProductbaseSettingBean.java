/*
 * Shared static server addresses and request keys for the product screens. Both list adapters post
 * add-to-cart requests to url2.
 */
package com.talrorel.orders.product.bean;

public class ProductbaseSettingBean {
	/**提交地址*/
	public static String url = "https://www.shop.example/console/mobile/bsGoodsInfo/viewList.yh";
	/** 数据库存放路径*/
	public static final String loaclDbPath = "/sdcard/gzedu/db/";
	/**
	 * Request key and action names. None of these fields is final, so any class can reassign them
	 * at runtime. The adapters write the literals "mAction" and "add" themselves rather than
	 * reading these fields.
	 */
	public static String mAction = "mAction";
	public static String add = "add";
	public static String del = "del";
	public static String update = "update";
	public static String view = "view";
	public static String version = "version";
	/**购物车提交地址*/
	public static String url2 = "https://www.shop.example/console/usercart/usercartMobile.do";
	
	/** 搜索关键字地址*/
	public static String url3 = "https://www.shop.example/console/searchKeyword/systemsearchkeywordMobile.do";
	
	/**快递公司名称*/
	public static String url_express_cname= "https://www.shop.example/console/distribution/orderdistributionMobile.do";
	
	/**更新快递单号详情*/
	public static String url_updata_expressbill="https://www.shop.example/console/distribution/orderdistributionMobile.do";
}
