/*
 * Converts a JSON array of address objects into AasubjectaddressBean instances, one per element,
 * kept in array order. Each known key is copied only when present, so absent keys leave that bean
 * field null. Any JSONException discards the whole result and yields null rather than a partial
 * list.
 */
package com.talrorel.orders.userAddress.logic;

import com.talrorel.orders.userAddress.bean.AasubjectaddressBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AasubjectaddressLogic {
	/**
	 * json转化bean
	 */
	public static List<AasubjectaddressBean> json2bean(JSONArray jarray) {
		List<AasubjectaddressBean> forumpostList = null;
		try {
			// The list is created inside the try, so an empty array returns an empty list rather
			// than null; a null array is not caught and throws NullPointerException.
			forumpostList = new ArrayList<AasubjectaddressBean>();
			AasubjectaddressBean bean = null;
			for (int i = 0; i < jarray.length(); i++) {
				// getJSONObject throws JSONException when an element is not an object, which lands
				// in the catch below.
				JSONObject jobj = jarray.getJSONObject(i);
				bean = new AasubjectaddressBean();
				// The has() guard matters because getString throws JSONException for a missing
				// key, and that would discard the entire list.
				if (jobj.has("addressId")) {
					bean.addressId = jobj.getString("addressId");
				}
				if (jobj.has("addressName")) {
					bean.addressName = jobj.getString("addressName");
				}
				if (jobj.has("userId")) {
					bean.userId = jobj.getString("userId");
				}
				if (jobj.has("userName")) {
					bean.userName = jobj.getString("userName");
				}
				if (jobj.has("contactName")) {
					bean.contactName = jobj.getString("contactName");
				}
				if (jobj.has("contactPhoneNum")) {
					bean.contactPhoneNum = jobj.getString("contactPhoneNum");
				}
				if (jobj.has("contactAddressGps")) {
					bean.contactAddressGps = jobj.getString("contactAddressGps");
				}
				if (jobj.has("imagePath")) {
					bean.imagePath = jobj.getString("imagePath");
				}
				if (jobj.has("imagePathFull")) {
					bean.imagePathFull = jobj.getString("imagePathFull");
				}
				if (jobj.has("isCanUsed")) {
					bean.isCanUsed = jobj.getString("isCanUsed");
				}
				if (jobj.has("isCurrent")) {
					bean.isCurrent = jobj.getString("isCurrent");
				}
				if (jobj.has("addressStatusCode")) {
					bean.addressStatusCode  = jobj.getString("addressStatusCode");
				}
				if (jobj.has("sequnceNum")) {
					bean.sequnceNum = jobj.getString("sequnceNum");
				}
				if (jobj.has("publishedDtStr")) {
					bean.publishedDtStr = jobj.getString("publishedDtStr");
				}
				if (jobj.has("usedTimes")) {
					bean.usedTimes = jobj.getString("usedTimes");
				}
				if (jobj.has("provinceName")) {
					bean.provinceName = jobj.getString("provinceName");
				}
				if (jobj.has("cityName")) {
					bean.cityName = jobj.getString("cityName");
				}
				if (jobj.has("districtName")) {
					bean.districtName = jobj.getString("districtName");
				}
				if (jobj.has("streetName")) {
					bean.streetName = jobj.getString("streetName");
				}
				// Added only after every field is copied, so an exception part-way through an
				// element never leaves a half-filled bean in the list.
				forumpostList.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Callers must tell null, meaning some element was malformed, apart from an empty
			// list, meaning the array had no elements.
			return null;
		}
		return forumpostList;
	}
}
