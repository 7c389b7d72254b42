/*
 * Converts a JSONArray of point-earning records into a list of UserscorepointgotBean objects, with
 * one bean per array element in array order. Each known key is copied as a string into the
 * matching public bean field only when the object has that key. An absent key leaves that field as
 * the bean itself sets it. Any JSONException stops the whole conversion and returns null rather
 * than a partial list.
 */
package com.solreza.dev.controlSet.scorePoint.logic;

import com.solreza.dev.controlSet.scorePoint.bean.UserscorepointgotBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserscorepointgotLogic {

	/**
	 * json转 bean 
	 **/
	public static List<UserscorepointgotBean> json2bean(JSONArray jsonArray){
		JSONObject jsonObject=null;
		UserscorepointgotBean b = null;
		List<UserscorepointgotBean> bList = null;
		try {
			bList = new ArrayList<UserscorepointgotBean>();
			for(int i=0;i<jsonArray.length();i++){
				jsonObject = jsonArray.getJSONObject(i); 
				b = new UserscorepointgotBean();
				if(jsonObject.has("pointGotId"))
					b.pointGotId = jsonObject.getString("pointGotId");
				if(jsonObject.has("userId"))
					b.userId = jsonObject.getString("userId");
				if(jsonObject.has("userName"))
					b.userName = jsonObject.getString("userName");
				if(jsonObject.has("pointNum"))
					b.pointNum = jsonObject.getString("pointNum");
				if(jsonObject.has("gotDtStr"))
					b.gotDtStr = jsonObject.getString("gotDtStr");
				if(jsonObject.has("gotByAct"))
					b.gotByAct = jsonObject.getString("gotByAct");
				if(jsonObject.has("gotByActDtStr"))
					b.gotByActDtStr = jsonObject.getString("gotByActDtStr");
				if(jsonObject.has("gotByActDetail"))
					b.gotByActDetail = jsonObject.getString("gotByActDetail");
				if(jsonObject.has("gotByParameterValues"))
					b.gotByParameterValues = jsonObject.getString("gotByParameterValues");
				if(jsonObject.has("appId"))
					b.appId = jsonObject.getString("appId");
				bList.add(b);
			}	
			
		} catch (JSONException e) {
			// Beans already built are thrown away, so callers must check for null, not for an
			// empty list.
			bList = null;
			e.printStackTrace();
		}
		return bList;
	}
}
