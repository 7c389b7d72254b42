package com.solreza.dev.controlSet.addressBook.loagic.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing a field changes the computed one.
 */
public class AddressbookFriendtagrelBean implements Serializable{
	/** 账号*/
	public String userId;
	/** 账号备注*/
	public String userName;
	/** 标签备注*/
	public String tagName;
	/** 好友备注*/
	public String toUserName;
	/** 关联表id*/
	public String pid;
	/** 好友id*/
	public String toUserId;
	/** 标签id*/
	public String tagId;
	/** 总数*/
	public int userNum;
}
