/*
 * Holds one extension activity as public String fields. The list fragment reads activityId,
 * activityDescription and extactTypeCode from it. Serializable lets instances be written with Java
 * object serialization.
 */
package com.solreza.dev.controlSet.extActivity.bean;

import java.io.Serializable;

public class ExtensionactivityBean implements Serializable{

	public String activityId;
	public String activityName;

	public String activityDescription;
	public String cityList;
	public String appId;
	public String imagePath;
	public String imagePathFull;
	public String activityUrl;
	public String activityUrlDwz;
	public String extactTypeCode;
	public String extactStatusCode;
	public String effectiveDtStr;
	public String expiryDtStr;
	public String publishedDtStr;
	public String isPrivate;
	public String sequnceNum;
	public String readTimes;
}
