/*
 * Carries one activity record as plain strings: UserscorepointgotLogic fills it from a JSON object
 * and UserscorepointgotIndexAdapter reads it to build a list row. Fields are public, so the logic
 * sets some directly and others through setters. Any field whose key is absent from the JSON stays
 * null.
 */
package com.talrorel.onTheRoadMaster.bean;

public class OnTheRoadBean {
	
	/**
	 * Compared by the list adapter against "A", "B" and "C" to choose which action views a row
	 * shows.
	 */
	public String  acstatusCode; // 活动状态
	public String getAcstatusCode() {
		return acstatusCode;
	}
	public void setAcstatusCode(String acstatusCode) {
		this.acstatusCode = acstatusCode;
	}
	/**
	 * Filled from the JSON key "enrollExpiredDtStr", not from a key matching the field name.
	 */
	public String  enrollExpiredDt; // 报名截至
	public String getEnrollExpiredDt() {
		return enrollExpiredDt;
	}
	public void setEnrollExpiredDt(String enrollExpiredDt) {
		this.enrollExpiredDt = enrollExpiredDt;
	}
	public String startDtStr; // 活动开始时间
	public String getStartDtStr() {
		return startDtStr;
	}
	public void setStartDtStr(String startDtStr) {
		this.startDtStr = startDtStr;
	}
	public String mainContentView; // 描述
	public String getMainContentView() {
		return mainContentView;
	}
	public void setMainContentView(String mainContentView) {
		this.mainContentView = mainContentView;
	}
	public String topic; // 课程名字
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public String activityPersons; // 参与人
	public String getActivityPersons() {
		return activityPersons;
	}
	public void setActivityPersons(String activityPersons) {
		this.activityPersons = activityPersons;
	}
	public String location; // 地址
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	/**
	 * Filled from the JSON key "enrollStartDtStr".
	 */
	public String enrollStartDt; // 报名开始时间
	public String getEnrollStartDt() {
		return enrollStartDt;
	}
	public void setEnrollStartDt(String enrollStartDt) {
		this.enrollStartDt = enrollStartDt;
	}
	// live
	// liveurl1 m3u8
	// liveurl2 rtmp
	// liveurl3 flv
	// vod
	// vodurl1 sd
	// vodurl2 hd
	
	public String id;
	public String liveurl1;
	/**
	 * The rtmp address is the one the adapter passes to the live player.
	 */
	public String liveurl2;
	public String liveurl3;
	/**
	 * The sd address is the one the adapter opens for replay.
	 */
	public String vodurl1;
	public String vodurl2;
	public String vodurl3;
	public String isResponsedParticipation; // 是否邀请参与
	// isResponsedParticipation == Y (参与)
	public String isParticipated; // 课程当前用户是否参与成功
	
	
}
