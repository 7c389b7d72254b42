/*
 * Serializable holder for one order delivery record, whose public string fields
 * OrderdistributionLogic.json2bean fills from JSON and OrderdistributionIndexAdapter shows per
 * row.
 */
package com.solreza.dev.controlSet.distribution.bean;

import java.io.Serializable;

/**
 物流发货信息表
 */
public class OrderdistributionBean implements Serializable{
	
	public String distributionId;	//物流配送ID
	public String orderId;	//订单ID
	public String orderNums;	//订单号
	public String logisticsCompanyId;	//物流公司ID
	public String logisticsCompanyName;	//物流公司名称
	public String logisticsDistributionOrderNums;	//物流公司配送单号
	public String distributionStatusCode;	//物流派送状态
	public String receiveInfo;	//收货人信息
	
}
