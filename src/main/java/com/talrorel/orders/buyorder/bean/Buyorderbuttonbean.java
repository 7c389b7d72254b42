/*
 * Carries an order id, a distribution field and two mAction values.
 */
package com.talrorel.orders.buyorder.bean;

public class Buyorderbuttonbean {
	
	
	public String buyOrderId;
	public String vOrderDistributionEtity;//配送
	
	public String leftmAction;
	public String rightmAction;
}
