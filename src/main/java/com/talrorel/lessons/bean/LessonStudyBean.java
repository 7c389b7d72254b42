package com.talrorel.lessons.bean;

import java.io.Serializable;

/**
 * @ClassName: LessonStudyBean
 * @Description: 课程详情下载学习
 */
public class LessonStudyBean implements Serializable{
	/**
	 * Text fields default to empty strings, so they can be shown or compared without null checks.
	 */
	public String section = "",Title = "",activityId = "",typeCode = "";
	public int icon;
	public String pdStatus = "";
	/** fullpath  文件全路径*/
	public String filePathFull = "";
	/**
	 * 是否下载
	 */
	public boolean isdownload = false;
	/** 是否下载打开 */
	public boolean islaunch = false;
	/***下载状态 0未下载 1 下载中 2未下载 */
	public int downloadstatus = 0;
}
