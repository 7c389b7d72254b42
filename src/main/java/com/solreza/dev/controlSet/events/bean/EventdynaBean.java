package com.solreza.dev.controlSet.events.bean;

import java.io.Serializable;

/**
 * Description:事件动态信息实体类
 */

public class EventdynaBean implements Serializable {
	//用户编码
	public String userId;
	//用户名称
	public String username;
	//动态内容（html格式）
	public String content;
	//备注
	public String remark;
	//动态编码
	public String actId;
	//动态类型
	public String actType;
	//动态类型名称
	public String actTypeName;
	//是否删除
	public String isdeleted;
	//动态链接地址
	public String actUrl;

}
