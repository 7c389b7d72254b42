package com.talrorel.lineAct.activityInfo.bean;

/**
 * One contact person of an activity, shown with name and head picture and dialled on a tap.
 */
public class ActivityinfoPersonBean {
	private String lastName;//姓
	private String firstName;//名
	private String headPicture;//头像
	private String mobilePhone;//手机号

	public ActivityinfoPersonBean(String lastName, String firstName, String headPicture, String mobilePhone) {
		this.lastName = lastName;
		this.firstName = firstName;
		this.headPicture = headPicture;
		this.mobilePhone = mobilePhone;
	}

	public String getLastName() {
		return lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getHeadPicture() {
		return headPicture;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}
}
