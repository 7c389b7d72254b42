package com.solreza.dev.controlSet.scorePoint.bean;

import java.io.Serializable;

/**
 * 积分获得记录(userscorepointgot)实体
 */
@SuppressWarnings("serial")
public class UserscorepointgotBean implements Serializable {

	/** 应用标识 */
	public String appId;

	/** 记录获得时触发的操作 */
	public String gotByAct;

	/** 记录获得时触发的操作的补充说明 */
	public String gotByActDetail;

	/** 记录获得时触发的操作时间 */
	public String gotByActDtStr;

	/** 获得时触发的操作的参数值 */
	public String gotByParameterValues;

	/** 积分获得时间 */
	public String gotDtStr;

	/** 获得积分的积分获得ID */
	public String pointGotId;

	/** 获得的积分数 */
	public String pointNum;

	/** 积分获得者userId */
	public String userId;

	/** 积分获得者姓名 */
	public String userName;

}
