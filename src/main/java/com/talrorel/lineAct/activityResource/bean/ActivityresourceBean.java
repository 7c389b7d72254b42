package com.talrorel.lineAct.activityResource.bean;

import java.io.Serializable;

/**
 * @des 活动资源
 */
public class ActivityresourceBean implements Serializable {

	public String activityId;//活动id
	public String id;//主键id
	public String resourceName;//活动资源名称
	public String formatCode;//活动资源格式
	public String filePath;//文件路径
	/**
	 * Kept as the raw string from JSON; the adapter shows it without parsing it.
	 */
	public String readNum;//查看次数
	public String userId;//学生id
	public String userName;//姓名
	public String publishedDtStr;//发表时间
}
