package com.talrorel.onTheRoadMaster.bean;

/**
 * One person taking part in an on-the-road activity: avatar and name, as the activity list's
 * userInfo gives them.
 */
public class ActPersonsBean {
	public String headPictureFull;

	public String lastName;

	public String firstName;
}
