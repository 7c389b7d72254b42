/*
 * Serializable holder for a point-earning rule's name and description, kept in public fields. Its
 * getters and setters only read and write those same fields, so both ways of access see the same
 * values.
 */
package com.solreza.dev.controlSet.scorePoint.bean;

import java.io.Serializable;

/**
 * 积分获得规则(userscoregetpoint)实体
 */
@SuppressWarnings("serial")
public class UserscoregetpointBean implements Serializable {

	/** 规则描述 */
	public String description;

	/** 获取积分规则名称 */
	public String pointRuleName;

	/**
	 * 获取 规则描述
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 设置 规则描述
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 获取 获取积分规则名称
	 */
	public String getPointRuleName() {
		return pointRuleName;
	}

	/**
	 * 设置 获取积分规则名称
	 */
	public void setPointRuleName(String pointRuleName) {
		this.pointRuleName = pointRuleName;
	}

}
