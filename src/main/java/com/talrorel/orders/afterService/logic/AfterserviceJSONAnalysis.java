/*
 * Collects the distinct logisticsCompanyName values from a JSON array of objects, in first-seen
 * order. Objects without the key are skipped, and any JSONException returns null instead of a
 * partial list.
 */
package com.talrorel.orders.afterService.logic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析
 * 
 */

public class AfterserviceJSONAnalysis {
	public static List<String> getCompanyName(JSONArray array) {
		List<String> objectList;
		try {
			objectList = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);

				if (o.has("logisticsCompanyName")) {
					//物流公司名称
					String companyName = o.getString("logisticsCompanyName");
					// The contains check keeps repeated names out.
					if(!objectList.contains(companyName)){
						objectList.add(companyName);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			objectList = null;
		}
		return objectList;

	}
}
