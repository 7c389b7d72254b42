/*
 * Preference keys for the cached order-status dictionary and the cart goods.
 */
package com.talrorel.iforge.util;

public class Orders_Shared_Parameter {
	//缓存的订单状态
	public static String YH_ORDERSTATUS_CODE = "YH_ORDERSTATUS_CODE";
	public static String YH_USERCAR = "YH_USERCAR";
}
