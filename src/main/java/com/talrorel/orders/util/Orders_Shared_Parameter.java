/*
 * Shared-preferences keys for the order-status list and the saved cart.
 */
package com.talrorel.orders.util;

public class Orders_Shared_Parameter {

	//订单状态
	public static String YH_ORDERSTATUS_CODE="YH_ORDERSTATUS_CODE";

    public static String YH_USERCAR="YH_USERCAR";

}
