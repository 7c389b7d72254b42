/*
 * Builds a list of UserscorepointruleBean objects from a JSONArray of point rule records, keeping
 * array order. For each element a fresh bean is made. Each of the ten keys that the object has is
 * read with getString into the field of the same name.
 */
package com.solreza.dev.controlSet.scorePoint.logic;

import com.solreza.dev.controlSet.scorePoint.bean.UserscorepointruleBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserscorepointruleLogic {

	/**
	 * json转 bean 
	 **/
	public static List<UserscorepointruleBean> json2bean(JSONArray jsonArray){
		JSONObject jsonObject=null;
		UserscorepointruleBean b = null;
		List<UserscorepointruleBean> bList = null;
		try {
			bList = new ArrayList<UserscorepointruleBean>();
			// jsonArray must not be null: calling length() on null throws NullPointerException,
			// which the catch below does not handle.
			for(int i=0;i<jsonArray.length();i++){
				jsonObject = jsonArray.getJSONObject(i); 
				b = new UserscorepointruleBean();
				if(jsonObject.has("pointRuleNums"))
					b.pointRuleNums = jsonObject.getString("pointRuleNums");
				if(jsonObject.has("pointRuleName"))
					b.pointRuleName = jsonObject.getString("pointRuleName");
				if(jsonObject.has("pointActName"))
					b.pointActName = jsonObject.getString("pointActName");
				if(jsonObject.has("pointRuleExpression"))
					b.pointRuleExpression = jsonObject.getString("pointRuleExpression");
				if(jsonObject.has("isCanUse"))
					b.isCanUse = jsonObject.getString("isCanUse");
				if(jsonObject.has("isGotPoint"))
					b.isGotPoint = jsonObject.getString("isGotPoint");
				if(jsonObject.has("isUsePoint"))
					b.isUsePoint = jsonObject.getString("isUsePoint");
				if(jsonObject.has("enabledDtStr"))
					b.enabledDtStr = jsonObject.getString("enabledDtStr");
				if(jsonObject.has("appId"))
					b.appId = jsonObject.getString("appId");
				if(jsonObject.has("uri"))
					b.uri = jsonObject.getString("uri");
				bList.add(b);
			}	
			
		} catch (JSONException e) {
			// Example: if element 0 is an object but element 1 is not, getJSONObject(1) throws,
			// and the result is null rather than a one-item list.
			bList = null;
			e.printStackTrace();
		}
		return bList;
	}
}
