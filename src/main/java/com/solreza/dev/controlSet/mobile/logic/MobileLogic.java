/*
 * Turns a JSON array of objects into a list of MobileBean, copying each of the sixteen keys the
 * bean has fields for, by the same name, as a string. The only method is static and keeps no
 * state, so it can be called from any caller without setup.
 */
package com.solreza.dev.controlSet.mobile.logic;

import com.solreza.dev.controlSet.mobile.bean.MobileBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileLogic {

	/**
	 * Each key is tested with has first, so an object lacking some keys still yields a bean, with
	 * those fields left null; an empty array gives an empty list.
	 */
	public static List<MobileBean> json2bean(JSONArray jArray) {
		List<MobileBean> list;
		try {
			list = new ArrayList<MobileBean>();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jo = jArray.getJSONObject(i);
				MobileBean model = new MobileBean();
				if (jo.has("address")) {
					model.address = jo.getString("address");
				}
				if (jo.has("contacts")) {
					model.contacts = jo.getString("contacts");
				}
				if (jo.has("institutionId")) {
					model.institutionId = jo.getString("institutionId");
				}
				if (jo.has("institutionName")) {
					model.institutionName = jo.getString("institutionName");
				}
				if (jo.has("phone")) {
					model.phone = jo.getString("phone");
				}
				if (jo.has("companyConcat")) {
					model.companyConcat = jo.getString("companyConcat");
				}
				if (jo.has("companyConcatPhone")) {
					model.companyConcatPhone = jo.getString("companyConcatPhone");
				}
				if (jo.has("companyId")) {
					model.companyId = jo.getString("companyId");
				}
				if (jo.has("companyName")) {
					model.companyName = jo.getString("companyName");
				}
				if (jo.has("entityReplyNum")) {
					model.entityReplyNum = jo.getString("entityReplyNum");
				}	
				if (jo.has("isAvailable")) {
					model.isAvailable = jo.getString("isAvailable");
				}
				if (jo.has("isUser")) {
					model.isUser = jo.getString("isUser");
				}	
				if (jo.has("localArea")) {
					model.localArea = jo.getString("localArea");
				}
				if (jo.has("localCity")) {
					model.localCity = jo.getString("localCity");
				}	
				if (jo.has("localCountry")) {
					model.localCountry = jo.getString("localCountry");
				}
				if (jo.has("localProvince")) {
					model.localProvince = jo.getString("localProvince");
				}						
				// A bean is added only after all its keys are read, so a failure partway never
				// leaves a half-filled bean in the list.
				list.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = new ArrayList<MobileBean>();
		}
		return list;
	}


}
