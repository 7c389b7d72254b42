/*
 * Holds shared constants for activity resource requests: the endpoint
 * ActivityresourceUpdateActivity posts to, a local database directory, and the "mAction" parameter
 * name with its action values.
 */
package com.talrorel.lineAct.activityResource.bean;

/**
 * 
 * @des 活动资源
 */
public class ActivityresourceSettingBean {

	public static String url = "https://www.campus-portal.example/console/activityInfo/activityresourceMobile.do";

	public final static String loaclDbPath="/sdcard/gzedu/db/";

	/** HTTP参数：服务方法标记 */
	public static String mAction = "mAction";

	/** HTTP参数：获取版本号 */
	public static String version="version";

	/** HTTP参数：增加数据 */
	public static String add="add";

	/** HTTP参数：删除数据 */
	public static String del="del";

	/** HTTP参数：修改数据 */
	public static String update="update";

	/** HTTP参数：查看数据 */
	public static String view="view";
}
