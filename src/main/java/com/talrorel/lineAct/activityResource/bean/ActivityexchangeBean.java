package com.talrorel.lineAct.activityResource.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @des 活动交流
 */
public class ActivityexchangeBean implements Serializable {

	public String activityId;//活动id
	public String id;//主键id
	public String userId;//学生id
	public String userName;//姓名
	public String publishedDtStr;//发表时间
	public String imagePath;//动图片地址
	public String imagePathFull;//图片完整路径
	public String filePath;//文件地址
	public String content;//	发表内容
	public String approveNum;//点赞数量
	public String oppositionNum;//反对数量
	public String entityReplyNum;//评论的数量
	/**
	 * Starts empty and is never null on a new bean; json2bean clears it and refills it from
	 * entityImageInfos.
	 */
	public ArrayList<String> filePathFull = new ArrayList<String>();//图片完整路径列表
	public String headPicture;//头像地址
}
