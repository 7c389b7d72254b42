package com.solreza.dev.controlSet.events.bean;

import java.io.Serializable;

/**
 * Description:事件反馈实体类
 */

public class FeedbackinfoBean implements Serializable {
	//编码
	public String id;
	//反馈类型
	public String feedType;
	//反馈主题
	public String feedColumn;
	//用户编码
	public String userId;
	//用户名称
	public String userName;
	//反馈时间
	public String feedDtStr;
	//反馈题目
	public String title;
	//反馈详情
	public String detailInfo;
	//反馈人电话号码
	public String telephone;
	//反馈人电子邮件
	public String email;
	//反馈人地址
	public String address;
	//反馈人邮编
	public String post;
	//是否置顶
	public String isTop;
	//显示顺序
	public int sequence;
	//状态
	public String status;
	//反馈回复信息
	public String replyInfo;
}
