/*
 * Holds shared static strings: eight request addresses in url through url7, the word mAction, five
 * short action words, and a local database directory path. None of them are computed.
 */
package com.talrorel.activity.home.bean;

public class AasubjectalbumSettingBean {

	public static String url = "https://www.school-portal.example/console/userAlbum/aasubjectalbumMobile.do";
	
	public static String url1 = "https://www.school-portal.example/console/baseInfo/friendMobile.do";
	
	public static String url2 = "https://www.school-portal.example/console/starIndexMobile.do";
	
	public static String url3 = "https://www.school-portal.example/console/friendcircle/friendcircleMobile.do";
	
	public static String url4 = "https://www.school-portal.example/console/entityAdvert/entityadvertMobile.do";
	
	public static String url5 = "https://www.school-portal.example/console/starIndexMobile.do";
	
	public static String url6 = "https://www.school-portal.example/console/events/eventdynaMobile.do";
	
	public static String url7 = "https://www.school-portal.example/console/entityEvaluate/entityevaluateMobile.do";
	
	
	/**
	 * The value equals the field's own name.
	 */
	public static String mAction = "mAction";
	
	public static String add = "add";
	public static String del = "del";
	public static String update = "update";
	public static String view = "view";
	public static String version = "version";
	
	/**
	 * This is the only final field here. It ends with a slash, so a file name can be appended
	 * directly.
	 */
	public static final String loaclDbPath = "/sdcard/gzedu/db/";
	
}
