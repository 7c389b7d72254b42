/*
 * Converts a JSON array of event dynamics records into EventdynaBean objects, one per element and
 * in the same order. A field is copied only when its key is present, so an absent key leaves that
 * bean field null. A JSONException discards the partial list and returns null. Callers must
 * therefore tell null, meaning bad data, apart from an empty list, meaning an empty array.
 */
package com.solreza.dev.controlSet.events.logic;

import com.solreza.dev.controlSet.events.bean.EventdynaBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:事件动态信息中详细附件列表相关逻辑类
 */

public class EventdynaLogic {

    public static List<EventdynaBean> json2bean(JSONArray jsonArr){
        List<EventdynaBean> listDate;
		JSONObject json = null;
        try {
            listDate = new ArrayList<EventdynaBean>();
            // jsonArr must be non-null; a NullPointerException here is not caught by the
            // JSONException handler.
            for(int i = 0; i < jsonArr.length(); i++) {
            	// Throws JSONException when an element is not an object, so a single bad element
            	// fails the whole conversion.
            	json = jsonArr.getJSONObject(i);
	        	EventdynaBean bean = new EventdynaBean();

	        	if (json.has("userId")) {
	        		// On Android's org.json, getString turns numbers and booleans into text, so
	        		// "userId":12 becomes "12".
	        		bean.userId = json.getString("userId");
	    		}

	        	if (json.has("username")) {
	        		bean.username = json.getString("username");
	    		}

				if (json.has("content")) {
					bean.content = json.getString("content");
				}

				if (json.has("remark")) {
					bean.remark = json.getString("remark");
				}

            	if (json.has("actId")) {
            		bean.actId = json.getString("actId");
        		}

				if (json.has("actType")) {
					bean.actType = json.getString("actType");
				}

				if (json.has("actTypeName")) {
					bean.actTypeName = json.getString("actTypeName");
				}

				if (json.has("isdeleted")) {
					bean.isdeleted = json.getString("isdeleted");
				}

            	if (json.has("actUrl")) {
            		bean.actUrl = json.getString("actUrl");
        		}

            	listDate.add(bean);
            }
        } catch (JSONException e) {
            listDate = null;
            e.printStackTrace();
        }
        return listDate;
    }
}
