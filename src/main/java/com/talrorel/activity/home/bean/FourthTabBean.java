/*
 * Holds thirteen private String fields, each with a getter and setter that store and return the
 * value unchanged. Nothing is parsed, validated or defaulted. Each getter returns null until its
 * setter is called. Unlike the other beans here, this class is not Serializable.
 */
package com.talrorel.activity.home.bean;

public class FourthTabBean {

	private String familyGroupHeadPictureSmall;
	
	private String familyGroupName;
	
	private String familyGroupId;
	
	private String headPictureSmall;
	
	private String subjectId;
	
	private String subjectName;

	/**
	 * Kept as text, so any arithmetic needs the caller to parse it and handle a non-numeric value.
	 */
	private String pointNum;
	
	private String subjectHeadPictureSmall;
	
	/**
	 * Also kept as text, with no date parsing or format check here.
	 */
	private String gotDtStr;
	
	private String gotByActDetail;
	
	private String userId;
	
	private String signature;
	
	private String familyGroupSubjectId;

	/**
	 * Accessors map one to one onto the fields. A setter given null stores null, and the matching
	 * getter then returns it.
	 */
	public String getSubjectHeadPictureSmall() {
		return subjectHeadPictureSmall;
	}

	public void setSubjectHeadPictureSmall(String subjectHeadPictureSmall) {
		this.subjectHeadPictureSmall = subjectHeadPictureSmall;
	}
	
	public String getFamilyGroupHeadPictureSmall() {
		return familyGroupHeadPictureSmall;
	}

	public void setFamilyGroupHeadPictureSmall(String familyGroupHeadPictureSmall) {
		this.familyGroupHeadPictureSmall = familyGroupHeadPictureSmall;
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

	public String getHeadPictureSmall() {
		return headPictureSmall;
	}

	public void setHeadPictureSmall(String headPictureSmall) {
		this.headPictureSmall = headPictureSmall;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getPointNum() {
		return pointNum;
	}

	public void setPointNum(String pointNum) {
		this.pointNum = pointNum;
	}

	public String getGotDtStr() {
		return gotDtStr;
	}

	public void setGotDtStr(String gotDtStr) {
		this.gotDtStr = gotDtStr;
	}

	public String getGotByActDetail() {
		return gotByActDetail;
	}

	public void setGotByActDetail(String gotByActDetail) {
		this.gotByActDetail = gotByActDetail;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getFamilyGroupSubjectId() {
		return familyGroupSubjectId;
	}

	public void setFamilyGroupSubjectId(String familyGroupSubjectId) {
		this.familyGroupSubjectId = familyGroupSubjectId;
	}
	
	
}
