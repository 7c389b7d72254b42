/*
 * Holds string constants: a local database directory, a remote URL, a request parameter name, and
 * operation and version values; only the directory is final.
 */
package com.solreza.dev.controlSet.cms.article.bean;

public class CmsMainSettingBean {
	
	public static final String loaclDbPath = "/sdcard/gzedu/db/";
	
	public static String url = "https://www.learning-portal.example/console/cms/publisharticleMobile.do";
	public static String mAction = "mAction";
	public static String add = "add";
	public static String del = "del";
	public static String update = "update";
	public static String view = "view";
	public static String version = "version";
}
