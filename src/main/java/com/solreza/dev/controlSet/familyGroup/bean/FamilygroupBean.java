package com.solreza.dev.controlSet.familyGroup.bean;

import java.io.Serializable;

/**
 * 家庭圈: one family group as FamilygroupLogic reads it from the server.
 */
public class FamilygroupBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String familyGroupId;	// 家庭圈ID
	public String familyGroupName;	// 家庭圈名称
	public String familyGroupNums;	// 家庭圈号
	public int memberLimit;			// 成员上限
	public String joinTypeCode;		// 加入方式
	public String joinVerify;		// 加入验证
	public String qrCodeScan;		// 二维码
	public String userId;			// 创建人ID
	public String userName;			// 创建人
	public String imagePath;		// 图片路径
	public String imagePathFull;	// 图片全路径
	public String describe;			// 描述
}
