package com.solreza.dev.controlSet.sysMessage.bean;

import java.io.Serializable;

/**
 * Plain holder for one system message; every field is a string, including dates and the read flag.
 */
public class SystemmessageBean implements Serializable {
	public String messageId; // 消息id
	public String messageTitle; // 消息标题
	public String messageContent; // 消息内容
	public String sendDtStr; // 发送时间
	public String readDtStr; // 阅读时间
	public String isRead; //是否已经阅读
	public String userId; // 用户id
	public String userName; // 用户姓名
	public String messageTypeCode; // 消息类型
	/**
	 * json2bean never sets this field; the pager adapter shows it as each tab's title.
	 */
	public String codeDesc; // 消息类型名称
}
