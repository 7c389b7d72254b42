package com.talrorel.orders.afterService.bean;

import java.io.Serializable;

public class AfterserviceprogressBean implements Serializable {

    //进度表
	public String progressId;//进度id，主键，自动生成
	public String serviceId;//服务订单id
	public String serviceOrderNums;//服务订单编号（售后订单编号），
	public String progressContent;//进度内容，根据状态生成内容
	/**
	 * An int that stays 0 when the JSON has no sequnceNum key.
	 */
	public int sequnceNum;//顺序码，根据展示效果而定，默认根据进度控制排序
	public String userId;//用户id，同订单表里填写的
	public String userName;//订单人姓名，同订单表里填写的
	public String buyOrderId;//购买订单Id，同订单表里id
	public String buyOrderNums;//购买订单编号，同订单表里id
	public String publishDtStr;//更新时间
	public String progressStatusCode;//进度状态，当前售后进行的进度，有售后状态字典控制
}
