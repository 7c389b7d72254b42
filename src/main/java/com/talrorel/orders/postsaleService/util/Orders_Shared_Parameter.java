package com.talrorel.orders.postsaleService.util;

/**
 * app 配置文件
 */
public class Orders_Shared_Parameter {

	/** 订单状态码 **/
	public static String YH_ORDERSTATUS_CODE = "YH_ORDERSTATUS_CODE";
	/** 购物车缓存 **/
	public static String YH_USERCAR="YH_USERCAR";
}
