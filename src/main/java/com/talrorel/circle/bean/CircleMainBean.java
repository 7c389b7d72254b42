/*
 * Holds one circle post as text fields filled through its setters, with no checks or conversion.
 */
package com.talrorel.circle.bean;

/**
 * 圈子列表中的一条（CircleJsonTool.getBean 从 viewList 取出）。所有值都是文字，数量也是，
 * entityImageInfos 与 userInfo 是原样的 JSON 文字。
 */
public class CircleMainBean {

	/**
	 * Every field is null until its setter runs; the setters store each value as given, empty
	 * strings included.
	 */
	private String circleId;
	/**
	 * Kept as unparsed JSON text, so a caller must parse it before using the images.
	 */
	private String entityImageInfos;
	/**
	 * Unparsed JSON text like entityImageInfos; userId below is a separate plain field.
	 */
	private String userInfo;
	private String circleTopic;
	/**
	 * The publication time is already a string; TimeUtils.formatDisplayTime can turn it into a
	 * relative label when given its pattern.
	 */
	private String publishedDtStr;
	private String localGps;
	/**
	 * The four counts are strings, so arithmetic or sorting needs a parse, which fails on an empty
	 * or non-numeric value.
	 */
	private String readNum;
	private String shareNum;
	private String commentNum;
	private String praiseNum;
	private String userId;
	private String familyGroupImagePathFull;
	private String familyGroupName;
	private String familyGroupId;

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getEntityImageInfos() {
		return entityImageInfos;
	}

	public void setEntityImageInfos(String entityImageInfos) {
		this.entityImageInfos = entityImageInfos;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public String getCircleTopic() {
		return circleTopic;
	}

	public void setCircleTopic(String circleTopic) {
		this.circleTopic = circleTopic;
	}

	public String getPublishedDtStr() {
		return publishedDtStr;
	}

	public void setPublishedDtStr(String publishedDtStr) {
		this.publishedDtStr = publishedDtStr;
	}

	public String getLocalGps() {
		return localGps;
	}

	public void setLocalGps(String localGps) {
		this.localGps = localGps;
	}

	public String getReadNum() {
		return readNum;
	}

	public void setReadNum(String readNum) {
		this.readNum = readNum;
	}

	public String getShareNum() {
		return shareNum;
	}

	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFamilyGroupImagePathFull() {
		return familyGroupImagePathFull;
	}

	public void setFamilyGroupImagePathFull(String familyGroupImagePathFull) {
		this.familyGroupImagePathFull = familyGroupImagePathFull;
	}

	public String getFamilyGroupName() {
		return familyGroupName;
	}

	public void setFamilyGroupName(String familyGroupName) {
		this.familyGroupName = familyGroupName;
	}

	public String getFamilyGroupId() {
		return familyGroupId;
	}

	public void setFamilyGroupId(String familyGroupId) {
		this.familyGroupId = familyGroupId;
	}
}
