package com.frame.logic;

/**
 * The logged-in user and the device's place, as the app keeps them in memory. Every field is text,
 * as the server sends it.
 */
public class BaseBean {

	public String userID;
	public String userName;
	public String firstName;
	public String lastName;
	public String pathHead;
	public String coverImagePath;
	public String phoneNum;
	public String email;
	public String gender;
	public String city;
	public String cityCode;
	public String gpsInfo;
	public String longitude;
	public String latitude;
	public String netTypeCode;
	public String macAddress;
}
