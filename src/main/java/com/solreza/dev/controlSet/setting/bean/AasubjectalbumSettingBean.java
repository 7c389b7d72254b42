package com.solreza.dev.controlSet.setting.bean;

public class AasubjectalbumSettingBean {
	/**
	 * 本地数据库
	 */
	public final static String loaclDbPath = "/sdcard/gzedu/db/";

	public static String url = "https://www.sample-host.example/console/userAlbum/aasubjectalbumMobile.do";
	public static String url1 = "https://www.sample-host.example/console/baseInfo/friendMobile.do";
	/**
	 * mAction is the parameter name. Its value is one of the action strings declared below.
	 */
	public static String mAction = "mAction";
	/* mAction对应的动作 */
	/*
	 * 对应action 新增:add 删除：del修改:　update　查看: view 看版本：version
	 */

	/** 新增活动 */
	public static String add = "add";

	/** 删除活动 */
	public static String del = "del";

	/** 修改活动 */
	public static String update = "update";

	/** 查看活动 */
	public static String view = "view";

	/** 看版本 */
	public static String version = "version";

}
