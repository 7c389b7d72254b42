/*
 * Serializable holder of one order and its goods line, with no logic. It keeps product, quantity
 * and amounts, status and evaluation codes, delivery dates, after-sales fields and buyer contact
 * data, all as public fields.
 */
package com.talrorel.orders.buyorder.bean;

import java.io.Serializable;

public class BuyorderBean implements Serializable{
	public String goodsBrief;
	/**
	 * goodsNumber is an int while the prices and amounts are doubles, so totals carry binary
	 * floating-point rounding.
	 */
	public int goodsNumber;
	public String productName;
	public double productPrice;
	public String orderedDtStr;
	public String imagePath;
	public double goodsPayAllAmount;
	public String productId;
	public String orderStatusCode;

	public String deliveryDtStr;
	public String distributionDtStr;
	
	public String evaluateStateCode;
	public String orderGoodsStatusCode;
	
	public String afterServiceenrollId;
	public String afterService;
	
	//多一个售后服务
	public boolean hasAfterService;
	
	
	public String remark;
	
	
	
	
	
	
	
	
	

	public int flag;
	
	public String orderGoodsId;

	public String buyOrderId;
	public String userName;
	public String userId;
	public String buyOrderNums;
	public String addressId;
	public String contactName;
	public String contactAddressGps;
	public String contactPhoneNum;
	public double payAllAmount;
	
	
	public String buyOrderName;
	



}
