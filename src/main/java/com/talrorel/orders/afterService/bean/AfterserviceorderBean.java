package com.talrorel.orders.afterService.bean;

import java.io.Serializable;

/**
 * Serializable, so it can be passed as an Intent or Bundle extra.
 */
public class AfterserviceorderBean implements Serializable {

    //订单表
	public String serviceId;//serviceId
	public String serviceOrderNums;//售后订单编号
	public String userId;//用户id
	public String userName;//用户昵称
	public String userPhonenum;//订单人电话
	public String orderedDtStr;//订单时间，申请时生成
	public String orderStatusCode;//订单状态码，暂时就默认为申请
	public String productId;//订单商品项id，同订单表里商品id
	public String productName;//订单商品项昵称，同订单表里name
	/**
	 * A String here, unlike the float in the enroll bean. It is read with getString.
	 */
	public String goodsNumber;//订单商品项数量，同订单表里数量
	public String orderGoodsId;//订单商品项id，同订单表里id
	public String buyOrderId;//购买订单Id，同订单表里填写的
	public String buyOrderNums;//购买订单编号，同订单表里填写的
	public String serviceTypeCode;//服务类型，退货（金额归还到用户）/换货（重新配货，用户不用支付）
}
