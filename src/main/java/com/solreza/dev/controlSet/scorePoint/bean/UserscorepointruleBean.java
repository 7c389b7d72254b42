/*
 * Serializable record of one point rule, with every field kept as a String, including the 1/0
 * flags and the point count. Callers must compare the flags with "1" or "0" and parse
 * pointRuleNums themselves.
 */
package com.solreza.dev.controlSet.scorePoint.bean;

import java.io.Serializable;

/**
 * 积分规则(userscorepointrule)实体
 */
@SuppressWarnings("serial")
public class UserscorepointruleBean implements Serializable {

	/** 应用标识 */
	public String appId;

	public String enabledDtStr;

	/** 是否允许积分使用，1代表允许，0代表不允许 */
	public String isCanUse;

	/** 是否允许自动获取积分，1代表允许，0代表不允许 */
	public String isGotPoint;

	/** 是否允许积分自动转换(使用)，1代表允许，0代表不允许 */
	public String isUsePoint;

	/** 积分动作(获取积分动作) */
	public String pointActName;

	/** 积分规则表达式 */
	public String pointRuleExpression;

	/** 积分规则名称，如“登录” */
	public String pointRuleName;

	/** 第一次执行该规则时获得的积分数 */
	public String pointRuleNums;

	/** 操作或资源uri */
	public String uri;

}
