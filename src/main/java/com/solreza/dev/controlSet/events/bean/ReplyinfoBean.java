package com.solreza.dev.controlSet.events.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description:回复内容信息实体类
 */

public class ReplyinfoBean implements Serializable {
	//回复的主题或者事件编码
	public String entityId;
	// 回复的主题或者事件名称
	public String entityName;
	// 回复的主题或者事件图片
	public String entityImg;
	//回复类型
	public String entityType;
	//回复编码
	public String replyId;
	//父级回复编码
	public String parentId;
	//用户编码
	public String userId;
	//回复人名称
	public String userName;
	//回复人图片
	public String userImg;
	//回复内容
	public String content;
	//回复时间
	public String publishedDtStr;
	//回复人IP
	public String publishedIp;
	//是否推荐
	public String isRecommend;
	//是否被引用
	public String isQuoted;
	//是否被转发
	public String isForwarded;
	//图片路径
	public String imagePath;
	//图片全路径
	public String imagePathFull;
	//文件路径
	public String filePath;
	//回复用户信息
	public String userInfo;
	//回复图片
	public List<Map<String,String>>entityImageInfos =new ArrayList<Map<String,String>>();
}
