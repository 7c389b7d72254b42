package com.talrorel.lessons.bean;

import java.util.List;

/**
 * @ClassName: AnsproblemBean
 * @Description: 问答
 */
public class AnsproblemBean {
	/** 头像图片路径 */
	public String headPicture = "";
	/** 名字 */
	public String name = "";
	/** 问题 */
	public String question = "";
	/** 时间 */
	public String date = "";
	/**提问内容 */
	public String content = "";
	/*** 图片路径 */
	public List<String>  imagepathlist;
	/*** 图片完整路径 */
	public List<String>  imagepathFulllist;
	/*** 回复人名字 */
	public String answername = "";
	/** 回复内容 */
	public String answercontent = "";
	/*** 回复状态 */
	public String  answerstatus = "";
	/*** 当前是否是展开状态 */
	public boolean isExpand = true;
}
