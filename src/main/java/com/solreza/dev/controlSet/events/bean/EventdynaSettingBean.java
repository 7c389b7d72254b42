/*
 * Static settings for event dynamics requests: the request URL, a local database path, and the
 * mAction key with its action values. All fields except loaclDbPath are reassignable.
 */
package com.solreza.dev.controlSet.events.bean;

/**
 * Description:事件动态设置实体类
 */

public  class EventdynaSettingBean {
	public static String url="https://www.edu-portal.example/console/events/eventdynaMobile.do"; //请求URL
	public static final String loaclDbPath = "/sdcard/gzedu/db/"; //本地数据库
	public static String mAction="mAction";
	public static String  add="add";
	public static String  del="del";
	public static String  update="update";
	public static String  view="view";
	public static String  version ="version";
}
