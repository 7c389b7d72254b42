package com.talrorel.lessons.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: VideoDemandBean
 * @Description: 视频点播
 */
public class VideoDemandBean implements Serializable {
	/** 标题 */
	public String Title;
	/**类型名称  */
	public String codeDesc;
	/**点赞数  */
	public int flowerNum;
	/** 类型 */
	public String categoryId;
	/*视频编号 */
	public String vodId;
	/**视频id  */
	public String Uuid;
	/**创建者  */
	public String userId;
	/** 简介  */
	public String  intro;
	/**同步服务平台视频编号  */
	public String  Vuid;
	public String messageId;
	/**消息内容  */
	public String messageContent;
	/**阅读数  */
	public int shareNum;
	/**消息分类名称  */
	public String messageTypeCode;
	public String publisherName;
	/**消息标题 */
	public String messageTitle;
	/** 目录列表 */
	public List<String> videotype = new ArrayList<>();
	/** 目录路径 */
	public List<String> videotypeurl = new ArrayList<>();
	/** 视频播放路径 */
	public List<String> videoplaytype = new ArrayList<>();
	/**
	 * Text fields without an initializer start as null. Only readedSecond, activityId and the
	 * three lists have non-null defaults.
	 */
	public String publisherhead;
	public String readDtStr;
	/**发布者姓名  */
	public String userName;
	/** 点赞数 */
	public int sign;
	/** 留言数 */
	public int replyNum;
	/** 看视频开始时间 */
	public String Time;
	/** 本地图片路径 */
	public String localpicture;
	/** 视频是否播放 */
	public boolean isplay = false;
	/** 背景图片 */
	public String Bacimage;
	/** 已学习时间 */
	public String readedSecond = "";
	public String  activityId= "";
	public String isRead;
	/**
	 * Primitive, so it reads 0 until set.
	 */
	public int flag;
	/** 发布时间 */
	public String  publishedDtStr;
	public String  sendDtStr;
}
