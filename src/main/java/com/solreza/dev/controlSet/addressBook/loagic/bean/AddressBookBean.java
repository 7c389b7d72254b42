/*
 * Serializable holder for one address-book contact, carrying identity, display, class, tag and
 * timing fields as public strings, plus an isShareSel flag marking selection. Every field is read
 * and written directly; only the flag also has an accessor pair.
 */
package com.solreza.dev.controlSet.addressBook.loagic.bean;

import java.io.Serializable;

public class AddressBookBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String entityImageInfos;	// 图片展示数据
	public String entityReplyNum;	// 回复条数
	public boolean isShareSel;		// 是否选中
	public String fromUserId;	// fromUserId
	public String toUserName;	// toUserName
	public String remarkName;	// 备注
	
	public String familyGroupId; // 家庭圈ID
	public String friendId;		/*类型：String  描述：id*/
	public String friendTempId; // friendTempId
	public String imagePathFull;/*类型：String  描述：图片全称*/
	public String initiatedDt;	/*描述：添加时间*/
	public String sortLetters;	/*类型：String  描述：标签强制显示的排序字段*/
	public String friendStatusCode;/*类型：java.lang.String  描述：status*/
	public String mobilePhone;	/*类型：String  描述：对应手机号码*/
	public String classId; 		/*班级id*/
	public String subjectId; 	/*学科角色id*/
	public String tagRels;		/*标签*/
	public String className;
	public String classRole;	/*部门角色id*/
	public String recentDt;		/*最近沟通时间*/
	
	public String initiateMessage;
	
	
	public String name;
	public String fullName;
	public String headPicture;
	public String toUserInfo;
	public String initiatedDtStr;
	 
	public String recentDtStr;
	public String friendTempStatusCode;
	/**
	 * Named isShareSel/setShareSel so JavaBean introspection sees a boolean property called
	 * shareSel rather than isShareSel.
	 */
	public boolean isShareSel(){
		return isShareSel;
		
	}
	public void setShareSel(boolean isShareSel){
		this.isShareSel=isShareSel;
		
	}
	
}
