/*
 * Converts a JSON array of activity records into ExtensionactivityBean objects, copying each known
 * field only when its key is present, so an absent key leaves that bean field at its default. A
 * JSONException, such as an element that is not an object, discards the partial result and the
 * method returns null instead of a shorter list.
 */
package com.solreza.dev.controlSet.extActivity.logic;

import com.solreza.dev.controlSet.extActivity.bean.ExtensionactivityBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtensionactivityLogic {

	/**
	 * The array must be non-null; an empty array yields an empty list. getString returns
	 * non-string values in string form, so a readTimes of 12 becomes "12" and a JSON null becomes
	 * "null".
	 */
	public static List<ExtensionactivityBean> json2bean(JSONArray array) {
		List<ExtensionactivityBean> list = null;
		try {
			list = new ArrayList<ExtensionactivityBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				ExtensionactivityBean bean = new ExtensionactivityBean();
				if (json.has("activityId")) {
					bean.activityId = json.getString("activityId");
				}
				if (json.has("activityName")) {
					bean.activityName = json.getString("activityName");
				}
				if (json.has("extactTypeCode")) {
					bean.extactTypeCode = json.getString("extactTypeCode");
				}
				if (json.has("activityUrl")) {
					bean.activityUrl = json.getString("activityUrl");
				}
				if (json.has("activityUrlDwz")) {
					bean.activityUrlDwz = json.getString("activityUrlDwz");
				}
				if (json.has("imagePath")) {
					bean.imagePath = json.getString("imagePath");
				}
				if (json.has("imagePathFull")) {
					bean.imagePathFull = json.getString("imagePathFull");
				}
				if (json.has("readTimes")) {
					bean.readTimes = json.getString("readTimes");
				}
				if (json.has("sequnceNum")) {
					bean.sequnceNum = json.getString("sequnceNum");
				}
				if (json.has("effectiveDtStr")) {
					bean.effectiveDtStr = json.getString("effectiveDtStr");
				}
				if (json.has("expiryDtStr")) {
					bean.expiryDtStr = json.getString("expiryDtStr");
				}
				if (json.has("activityDescription")) {
					bean.activityDescription = json.getString("activityDescription");
				}
				if (json.has("appId")) {
					bean.appId = json.getString("appId");
				}
				if (json.has("extactStatusCode")) {
					bean.extactStatusCode = json.getString("extactStatusCode");
				}
				if (json.has("publishedDtStr")) {
					bean.publishedDtStr = json.getString("publishedDtStr");
				}
				if (json.has("isPrivate")) {
					bean.isPrivate = json.getString("isPrivate");
				}
				if (json.has("cityList")) {
					bean.cityList = json.getString("cityList");
				}
				// Each element yields exactly one bean, in array order.
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
}
