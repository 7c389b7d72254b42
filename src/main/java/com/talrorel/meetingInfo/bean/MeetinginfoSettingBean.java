/*
 * Shared constants for the meeting endpoint: its base URL, the mAction parameter name and its
 * action values, a version key and a local database directory.
 */
package com.talrorel.meetingInfo.bean;

public class MeetinginfoSettingBean {

	public  static  String url="https://www.campus-portal.example/console/meetingInfo/meetinginfoMobile.do";
	
	public  static  String  mAction="mAction";
	public  static  String  add="add";
	public  static  String  del="del";
	public  static  String  update="update";
	public  static  String  view="view";
	
	public  static  String  version="version";
	
	public static final String loaclDbPath =  "/sdcard/gzedu/db/";//本地数据库地址



	
}
