/*
 * Keeps order-setting fields as public members, and the class is also a list: it extends ArrayList
 * of Parcelable, so an instance can hold Parcelable items beside its own fields. ordergoodlist and
 * list start as empty lists of BuyorderBean goods entries.
 */
package com.talrorel.orders.buyorder.bean;

import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * 订单设置的字段
 */
public class BuyordersetBean extends ArrayList<Parcelable> implements Serializable{

	public int flag;
	public String buyOrderName;
	public String remark;
	public String buyOrderId;
	public String contactName;
	public String addressId;
	public String orderPayTypeCode;
	public String contactPhoneNum;
	public String userId;
	public String userName;
	public double productPrice;
	public int goodsNumber;
	public double goodsPayAllAmount;
	public String productId;
	public double payAllAmount;
	public String payAmount;
	public String orderStatusCode;

	
	public String isAdd;
	
	//详情页面商品列表
	public ArrayList<BuyorderBean> ordergoodlist = new ArrayList<BuyorderBean>();
	
	public ArrayList<BuyorderBean> list = new ArrayList<BuyorderBean>();
	
	//是否有评论
	public String isreply;
	//商品状态
	public String orderGoodsStatusCode;
	/**
	 * payEndDT is a long, unlike the other date fields, which are strings ending in DtStr.
	 */
	public long payEndDT;
	//订单编号
	public String orderSn;
	
	public String productName;

	public String distributionId;
	public String imagePath;
	public String addDtStr;


	public String distributionDtStr;
	public String deliveryDtStr;
	public String orderedDtStr;
	
	
	public String contactAddressGps;
	
}
