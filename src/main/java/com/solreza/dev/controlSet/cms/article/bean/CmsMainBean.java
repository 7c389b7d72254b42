/*
 * Carries one article as public string fields; CmsMainLogic.json2bean fills them from JSON and the
 * list adapters read title, overview, publishedDtStr and imagePathFull. A field whose key was
 * missing stays null.
 */
package com.solreza.dev.controlSet.cms.article.bean;

public class CmsMainBean extends CmsBean {

	public String articleId;
	public String columnId;
	public String columnName;
	public String title;
	public String origin;
	public String author;
	public String overview;
	/**
	 * Filled from the JSON key contentView.
	 */
	public String contentStr;
	public String publicClass;
	public String parentId;
	public String editorId;
	public String editor;
	public String editedDtStr;
	public String checkerId;
	public String checker;
	public String checkedDt;
	public String publishedDtStr;
	public String filePath;
	public String keyword;
	public String tag;
	public String template;
	public String logPicId;
	public String status;
	public String allRead;
	public String monthRead;
	public String weekRead;
	public String dayRead;
	public String entityId;
	
	public String imagePathFull;
}
