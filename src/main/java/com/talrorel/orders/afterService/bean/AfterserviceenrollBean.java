package com.talrorel.orders.afterService.bean;

import java.io.Serializable;

/**
 * Serializable, so it can be passed as an Intent or Bundle extra.
 */
public class  AfterserviceenrollBean implements Serializable {

    //报名表
	public String enrollId;//售后报名Id，主键，自动生成
	public String serviceOrderNums;//服务订单编号（售后订单编号），
	public String userId;//订单人id，同订单表里填写的
	public String userName;//订单人姓名，同订单表里填写的
	public String userPhonenum;//订单人电话，同订单表里填写的
	public String problemDescribe;//问题描述，用户填写的
	public String problemTypeCode;//问题类型，页面字典下拉选择由用户填写
	public String enrollDtStr;//申请时间，用户申请时填写
	public String serviceTypeCode;//服务类型，维修/更换/退货
	public String enrollStatusCode;//状态，每个状态有自己然的状态编码，维修申请，维修同意，维修完成
	public String productId;//商品id，同订单表里商品id
	public String productName;//商品昵称，同订单表里name，
	/**
	 * Held as a float here, filled with getDouble. The order bean keeps the same field as a
	 * String.
	 */
	public float goodsNumber;//goodsNumber,商品数量，同订单表里数量
	public String orderGoodsId;//商品订单id，同订单表里id
	public String buyOrderId;//购买订单Id，同订单表里id
	public String buyOrderNums;//购买订单编号，同订单表里id
	public String callbackDtStr;//callbackDtStr，保留字段
	public String callbackMsg;//callbackMsg，保留字段
	public String callbackMark;//文件保存路径
	public String imagePathMiddle;//图片中等，显示的图片地址
	public String distributionId;//配送id
   
}
