/*
 * Serializable holder for one note as json2bean fills it, with note, entity, author, course, count
 * and first-image fields plus a SlideView reference.
 */
package com.talrorel.entitynote.bean;

import com.talrorel.entitynote.logic.SlideView;

import java.io.Serializable;

public class EntitynoteBean implements Serializable {
	public String noteId;
	public String entityId;
	public String entityName;
	public String entityType;
	public String entityTypeName;
	public String content;

	public String userId;
	public String userName;
	public String publishedDtStr;
	/**
	 * Stays 0 when the key is absent.
	 */
	public int sequnceNum;
	public String courseName;
	public String courseId;

	public String noteCount;
	public SlideView slideView;
	public String filePath;
}
