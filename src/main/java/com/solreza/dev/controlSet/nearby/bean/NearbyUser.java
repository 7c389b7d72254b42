/*
 * Carries one nearby user's fields as plain strings through getters and setters, with no checks or
 * conversion. Latitude, longitude and distance stay as text, so code doing arithmetic on them must
 * parse them first. A field never set is returned as null.
 */
package com.solreza.dev.controlSet.nearby.bean;

/**
 * 附近的人: one user of the nearby list, with the place the server gave and the distance (metres)
 * worked out from it.
 */
public class NearbyUser {
	private String userId;
	private String name;
	private String sex;
	private String lastonlinedt;
	private String telephone;
	private String picUrl;
	private String latitude;
	private String longitude;
	/**
	 * The bean computes nothing itself; the value is whatever a caller last set.
	 */
	private String distance;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLastonlinedt() {
		return lastonlinedt;
	}

	public void setLastonlinedt(String lastonlinedt) {
		this.lastonlinedt = lastonlinedt;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
