/*
 * Maps a JSONArray of point-spending records onto UserscorepointusedBean objects, one per element
 * in array order. Each key that is present is read as a string into the field of the same name. A
 * failure on any element returns null for the whole call.
 */
package com.solreza.dev.controlSet.scorePoint.logic;

import com.solreza.dev.controlSet.scorePoint.bean.UserscorepointusedBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserscorepointusedLogic {

	/**
	 * json转 bean 
	 **/
	public static List<UserscorepointusedBean> json2bean(JSONArray jsonArray){
		JSONObject jsonObject=null;
		UserscorepointusedBean b = null;
		List<UserscorepointusedBean> bList = null;
		try {
			bList = new ArrayList<UserscorepointusedBean>();
			for(int i=0;i<jsonArray.length();i++){
				jsonObject = jsonArray.getJSONObject(i); 
				// A new bean is made for each element so the entries stay independent; reusing one
				// would make every list slot point at the last record.
				b = new UserscorepointusedBean();
				if(jsonObject.has("pointUsedId"))
					b.pointUsedId = jsonObject.getString("pointUsedId");
				if(jsonObject.has("userId"))
					b.userId = jsonObject.getString("userId");
				if(jsonObject.has("userName"))
					b.userName = jsonObject.getString("userName");
				if(jsonObject.has("pointNum"))
					b.pointNum = jsonObject.getString("pointNum");
				if(jsonObject.has("usedDtStr"))
					b.usedDtStr = jsonObject.getString("usedDtStr");
				if(jsonObject.has("usedByAct"))
					b.usedByAct = jsonObject.getString("usedByAct");
				if(jsonObject.has("usedByActDtStr"))
					b.usedByActDtStr = jsonObject.getString("usedByActDtStr");
				if(jsonObject.has("usedByActDetail"))
					b.usedByActDetail = jsonObject.getString("usedByActDetail");
				if(jsonObject.has("usedByParameterValues"))
					b.usedByParameterValues = jsonObject.getString("usedByParameterValues");
				if(jsonObject.has("appId"))
					b.appId = jsonObject.getString("appId");
				bList.add(b);
			}	
			
		} catch (JSONException e) {
			// Returning null and printing the stack trace is the only error signal the caller
			// gets; no exception is rethrown.
			bList = null;
			e.printStackTrace();
		}
		return bList;
	}
}
