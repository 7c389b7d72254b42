package com.frame.logic;

import com.frame.app.IMApplication;

import org.json.JSONObject;

/**
 * Copies the user JSON that login, registration and the profile screens receive into the
 * application's BaseBean, keeping the place fields that the location service filled.
 */
public class SetDataCommon {

	public static void setUserBean(JSONObject user) {
		BaseBean bean = IMApplication.getInstance().getBaseBean();
		bean.userID = user.optString("subjectId", bean.userID);
		bean.userName = user.optString("userName", bean.userName);
		bean.firstName = user.optString("firstName", bean.firstName);
		bean.lastName = user.optString("lastName", bean.lastName);
		bean.pathHead = user.optString("headPicture", bean.pathHead);
		bean.coverImagePath = user.optString("coverImagePath", bean.coverImagePath);
		bean.phoneNum = user.optString("mobilePhone", bean.phoneNum);
		bean.email = user.optString("email", bean.email);
		bean.gender = user.optString("gender", bean.gender);
		bean.city = user.optString("city", bean.city);
		bean.cityCode = user.optString("cityCode", bean.cityCode);
		IMApplication.getInstance().setBaseBean(bean);
	}
}
