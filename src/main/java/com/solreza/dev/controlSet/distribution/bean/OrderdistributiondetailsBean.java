package com.solreza.dev.controlSet.distribution.bean;

import java.io.Serializable;

/**
 物流配送详情
 */
public class OrderdistributiondetailsBean implements Serializable{
	
	public String distributionDetailsId;	//物流配送详情ID
	public String distributionId;	//物流配送ID
	public String detailsInfo;	//详细描述信息
	public String currentDtStr;	//状态记录日期
	public String currentGps;	//当前位置
	/**
	 * Primitive int, so a record without sequnceNum reads as 0 rather than null.
	 */
	public int sequnceNum;	//序号
	public String updatedBy;
	public String createdBy;	//创建人ID
	public String isDeleted;	//记录状态
	
}
