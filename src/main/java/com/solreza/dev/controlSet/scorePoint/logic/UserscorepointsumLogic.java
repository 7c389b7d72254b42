/*
 * Turns a JSONArray of point total records into UserscorepointsumBean objects, one per element and
 * in the same order, copying only the keys each object has. An empty array gives an empty list. A
 * JSONException from any element gives null.
 */
package com.solreza.dev.controlSet.scorePoint.logic;

import com.solreza.dev.controlSet.scorePoint.bean.UserscorepointsumBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserscorepointsumLogic {

	/**
	 * json转 bean 
	 **/
	public static List<UserscorepointsumBean> json2bean(JSONArray jsonArray){
		JSONObject jsonObject=null;
		UserscorepointsumBean b = null;
		List<UserscorepointsumBean> bList = null;
		try {
			bList = new ArrayList<UserscorepointsumBean>();
			for(int i=0;i<jsonArray.length();i++){
				jsonObject = jsonArray.getJSONObject(i); 
				b = new UserscorepointsumBean();
				// Each read is guarded by has(), so a missing key is skipped rather than raising
				// an exception that would make the whole result null.
				if(jsonObject.has("pointSumId"))
					b.pointSumId = jsonObject.getString("pointSumId");
				if(jsonObject.has("userId"))
					b.userId = jsonObject.getString("userId");
				if(jsonObject.has("userName"))
					b.userName = jsonObject.getString("userName");
				if(jsonObject.has("pointNum"))
					b.pointNum = jsonObject.getString("pointNum");
				if(jsonObject.has("sumedDtStr"))
					b.sumedDtStr = jsonObject.getString("sumedDtStr");
				if(jsonObject.has("appId"))
					b.appId = jsonObject.getString("appId");
				bList.add(b);
			}	
			
		} catch (JSONException e) {
			bList = null;
			e.printStackTrace();
		}
		return bList;
	}
}
