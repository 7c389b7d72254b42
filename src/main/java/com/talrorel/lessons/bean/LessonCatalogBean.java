package com.talrorel.lessons.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName: LessonCatalogBean
 * @Description: 目录bean
 */
public class LessonCatalogBean implements Serializable {
	/** 是否视频 */
	public boolean isvideo = true;
	/** 视频标题 */
	public String Title = "";
	/** 视频时长 */
	public String minnute = "";
	/** 是否免费 */
	public boolean isfree = false;
	/**是否播放  */
	public boolean isplay = false;
	/** 列表 */
	public ArrayList<LessonCatalogBean> list;
	/** 是否展开 */
	public boolean islaunch = true;
	/** 小节id */
	public String chapterId = "";
	/** 任务id */
	public String activityId = "";
	/***学习记录  */
	public String readedSecond = "";
	/***是否是 试学 */
	public String isProbation = "";
	/***活动类型 */
	public String activityTypeCode = "";
	/***活动类型名称 */
	public String activityTypeName = "";
	/** 任务标题 */
	public String activityTitle = "";
	/*** 小节名称 */
	public String chapterName = "";
	/*** 是否开放：//1 开放 0 未开放 */
	public String chapterStatusCode = "";
	/** 小节类型code//A 附加内容 B 课程任务 C 小节标题  D 特殊任务 */
	public String sectionTypeCode = "";
	/**课程名称  */
	public String courseName = "";
	/** 是否提交:// Y 已提交  N 未提交 */
	public String isCommited = "";
	/** 是否必作 任务： //Y 是  N 否 */
	public String isMust = "";
	/** 手机端点赞 */
	public String pdStatus = "";
	/**
	 * Text fields here default to empty strings, but list starts as null. Readers should test list
	 * for null and emptiness before indexing it. The catalog adapter reads list.get(0) for
	 * section-title entries.
	 */
	public String courseId = "";
	/**
	 * 是否下载
	 */
	public boolean isdownload = false;
    /** 是否下载打开 */
	public boolean isdownloadlaunch = false;
	/***下载状态 0未下载 1 下载中 2未下载 */
	public int downloadstatus = 0;
	/*** fullpath  文件全路径*/
	public String filePathFull = "";
}
