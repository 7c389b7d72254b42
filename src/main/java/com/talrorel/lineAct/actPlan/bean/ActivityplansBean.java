package com.talrorel.lineAct.actPlan.bean;

import java.io.Serializable;

/**
 * 单个活动计划信息
 *
 */
public class ActivityplansBean implements Serializable {
	/**
	 * 活动计划id（PK）
	 */
	public String activityPlanId;
	/**
	 * 活动id（FK）
	 */
	public String activityId;
	/**
	 * 活动主题
	 */
	public String activityTopic;
	/**
	 * 活动计划主题
	 */
	public String planTheme;
	/**
	 * 活动计划内容
	 */
	public String content;
	/**
	 * 活动计划地点
	 */
	public String location;
	/**
	 * 活动计划地图
	 */
	public String locationImagePath;
	/**
	 * 活动计划生效时间
	 */
	public String effectiveDtStr;
	/**
	 * 活动计划失效时间
	 */
	public String expiryDtStr;
	/**
	 * 活动计划要求参加人数
	 */
	public int requestedUserNum;
	/**
	 * 活动计划实际参加人数
	 */
	public int realUserNum;
	/**
	 * 活动计划类型
	 */
	public String activityPlanTypeCode;
	/**
	 * 活动计划状态
	 */
	public String activityPlanStatusCode;
	/**
	 * 排序
	 */
	public int sequnceNum;
	/**
	 * 是否签到
	 */
	public String isCheckIn;

}
