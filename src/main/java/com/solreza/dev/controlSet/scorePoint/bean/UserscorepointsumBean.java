package com.solreza.dev.controlSet.scorePoint.bean;

import java.io.Serializable;

/**
 * 积分总数记录(userscorepointsum)实体
 */
@SuppressWarnings("serial")
public class UserscorepointsumBean implements Serializable {

	/** 应用标识 */
	public String appId;

	/** 积分数 */
	public String pointNum;

	/** 积分总记录ID */
	public String pointSumId;

	/** 积分总数统计时间 */
	public String sumedDtStr;

	/** 积分记录用户Id */
	public String userId;

	/** 积分记录用户姓名 */
	public String userName;

}
