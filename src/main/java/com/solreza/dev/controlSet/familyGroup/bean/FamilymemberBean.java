package com.solreza.dev.controlSet.familyGroup.bean;

import java.io.Serializable;

/**
 * 家庭成员: one member of a family group as FamilymemberLogic reads it from the server.
 */
public class FamilymemberBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String memberId;					// 成员ID
	public String userId;					// 用户ID
	public String userName;					// 用户名
	public String familyRoleCode;			// 家庭角色
	public String familyGroupId;			// 家庭圈ID
	public String familyGroupName;			// 家庭圈名称
	public String joinedDtStr;				// 加入时间
	public int sequnceNum;					// 排序
	public String memberCard;				// 名片
	public String userInfo;					// 用户信息(JSON)
	public String familyMemberStatusCode;	// 成员状态
	public String isAdminUser;				// 是否管理员
	public String imagePathFull;			// 头像全路径
}
