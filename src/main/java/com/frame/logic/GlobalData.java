package com.frame.logic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.frame.app.IMApplication;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.frame.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fay.frame.ui.U;

/**
 * State that the whole app shares while it runs: the login status, the last version check, the
 * code tables loaded at start, and the requests that several screens make alike (version check,
 * the user's phone and city, the error log, the customer service chat).
 */
public class GlobalData implements ICallBack {

	/** "1" logged in, "3" logged in from the cached user, "4" a device account only. */
	public static String loginStatus = "0";

	/** The last version check's answer (versionCode, versionInfo, appstatusCode, filePath); null before one. */
	public static JSONObject reInfos;

	static final String URL_VERSION = "https://www.campus-portal.example/console/appVersion/appversionMobile.do";
	static final String URL_UPDATE_USER = "https://www.school-portal.example/console/baseInfo/updateUser.do";
	static final String URL_ERROR_LOG = "https://www.campus-portal.example/console/errorLog/errorlogMobile.do";
	static final String URL_CALL_CENTER = "https://www.campus-app.example/console/baseInfo/callCenterOnDuty.do";

	private static final int ACTION_VERSION = 1;
	private static final int ACTION_PHONE = 2;
	private static final int ACTION_CITY = 3;
	private static final int ACTION_ERROR_LOG = 4;
	private static final int ACTION_CUSTOMER_SERVICE = 5;

	private static GlobalData instance;

	private List<Map<String, String>> developTypeList;
	private List<Map<String, String>> dfStatusTypeList;

	private CHEACK_VERSION cheackVersion;
	private PHONE_UPDATA phoneUpdata;
	private String newPhone;
	private Context serviceContext;

	/** Hears the answer of doCheackVersion. */
	public interface CHEACK_VERSION {
		void cheack_version(JSONObject json);
	}

	/** Hears the answer of updateUserPhone. */
	public interface PHONE_UPDATA {
		void phone_updata(JSONObject json);
	}

	public static GlobalData getInstance() {
		if (instance == null) {
			instance = new GlobalData();
		}
		return instance;
	}

	/**
	 * The class name of the screen that shows one entity of the type (as the event, reply and
	 * read lists name it); "" for a type no screen shows.
	 */
	public static String toClass(String entityType) {
		if ("publisharticle".equals(entityType)) {
			return "com.solreza.dev.controlSet.cms.article.activity.CmsMainQueryActivity";
		} else if ("product".equals(entityType)) {
			return "com.talrorel.orders.product.activity.ProductbaseQueryActivity";
		} else if ("meetinginfo".equals(entityType)) {
			return "com.talrorel.meetingInfo.activity.MeetinginfoQueryActivity";
		} else if ("activityinfo".equals(entityType)) {
			return "com.talrorel.lineAct.activityInfo.activity.ActivityinfoQueryActivity";
		} else if ("activityexchange".equals(entityType) || "activityCommunicate".equals(entityType)) {
			return "com.talrorel.lineAct.activityResource.activity.ActivityexchangeQueryActivity";
		} else if ("extensionactivity".equals(entityType)) {
			return "com.solreza.dev.controlSet.extActivity.activity.ExtensionactivityQueryActivity";
		}
		return "";
	}

	public List<Map<String, String>> getDevelopTypeList() {
		return developTypeList;
	}

	public void setDevelopTypeList(List<Map<String, String>> developTypeList) {
		this.developTypeList = developTypeList;
	}

	public void setDfStatusTypeList(List<Map<String, String>> dfStatusTypeList) {
		this.dfStatusTypeList = dfStatusTypeList;
	}

	/** Asks the server for the newest Android version; keeps it in reInfos and hands it on. */
	public void doCheackVersion(Context context, CHEACK_VERSION cheackVersion) {
		this.cheackVersion = cheackVersion;
		Map<String, String> params = new HashMap<String, String>();
		params.put("mAction", "query");
		params.put("appType", "android");
		JsonTools.getJsonInfo(this, URL_VERSION, params, ACTION_VERSION);
	}

	/** Saves the user's new phone number (and name) on the server, then in the cached user. */
	public void updateUserPhone(PHONE_UPDATA phoneUpdata, String phone, String userName) {
		this.phoneUpdata = phoneUpdata;
		this.newPhone = phone;
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", IMApplication.getInstance().getBaseBean().userID);
		params.put("mobilePhone", phone);
		params.put("userName", userName);
		JsonTools.getJsonInfo(this, URL_UPDATE_USER, params, ACTION_PHONE);
	}

	/** Records the city the user last chose on the server. */
	public void doUpdateUserCity(String cityNums) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", IMApplication.getInstance().getBaseBean().userID);
		params.put("cityCode", cityNums);
		JsonTools.getJsonInfo(this, URL_UPDATE_USER, params, ACTION_CITY);
	}

	/** Sends the error log kept from the last run; once the server has it, the log is cleared. */
	public void errorLog(String log) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mAction", "add");
		params.put("userId", IMApplication.getInstance().getBaseBean().userID);
		params.put("content", log);
		JsonTools.getJsonInfo(this, URL_ERROR_LOG, params, ACTION_ERROR_LOG);
	}

	/** Asks who of the customer service is on duty and opens a chat with them. */
	public void getCustomerService(Context context) {
		this.serviceContext = context;
		JsonTools.getJsonAll(this, URL_CALL_CENTER, new HashMap<String, String>(), ACTION_CUSTOMER_SERVICE);
	}

	/** The packages installed on the device. */
	public List<PackageInfo> getInstalledApps(Context context) {
		return context.getPackageManager().getInstalledPackages(0);
	}

	@Override
	public void logicFinish(Object result, int action) {
		JSONObject json = result instanceof JSONObject ? (JSONObject) result : null;
		switch (action) {
		case ACTION_VERSION:
			reInfos = json;
			if (cheackVersion != null) {
				cheackVersion.cheack_version(json);
			}
			break;
		case ACTION_PHONE:
			if (result != null) {
				IMApplication.getInstance().getBaseBean().phoneNum = newPhone;
				try {
					JSONObject user = new JSONObject(SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_USERBEAN, "{}"));
					user.put("mobilePhone", newPhone);
					SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_USERBEAN, user.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (phoneUpdata != null) {
				phoneUpdata.phone_updata(json);
			}
			break;
		case ACTION_ERROR_LOG:
			if (result != null) {
				SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_ERRORLOG, "");
			}
			break;
		case ACTION_CUSTOMER_SERVICE:
			openServiceChat(json);
			break;
		default:
			break;
		}
	}

	/** AICODE 1: a chat with the IM id (the CRC32) of the subject in reInfos; else reInfos is shown. */
	private void openServiceChat(JSONObject json) {
		if (json == null || serviceContext == null) {
			return;
		}
		try {
			JSONObject resultMap = json.getJSONObject("resultMap");
			if (resultMap.getInt("AICODE") == 1) {
				String identify = StringUtil.getCRC32UserID(resultMap.getString("reInfos"));
				Intent intent = new Intent();
				intent.setClassName(serviceContext, "com.tencent.qcloud.timchat.ui.ChatActivity");
				intent.putExtra("identify", identify);
				intent.putExtra("userName", identify);
				serviceContext.startActivity(intent);
			} else {
				U.Toast(serviceContext, resultMap.getString("reInfos"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
