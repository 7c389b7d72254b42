package com.solreza.dev.controlSet.scorePoint.bean;

import java.io.Serializable;

/**
 * 积分使用记录(userscorepointused)实体
 */
@SuppressWarnings("serial")
public class UserscorepointusedBean implements Serializable {

	/** 应用标识 */
	public String appId;

	/** 使用积分后所需兑换的操作或资源 */
	public String usedByAct;

	/** 使用积分后所需兑换的操作或资源简单描述 */
	public String usedByActDetail;

	/** 兑换操作时间 */
	public String usedByActDtStr;

	/** 使用积分后所需兑换的操作或资源的值 */
	public String usedByParameterValues;

	/** 积分使用时间 */
	public String usedDtStr;

	/** 积分使用Id */
	public String pointUsedId;

	/** 使用的积分数 */
	public String pointNum;

	/** 积分使用者userId */
	public String userId;

	/** 积分使用者姓名 */
	public String userName;

}
