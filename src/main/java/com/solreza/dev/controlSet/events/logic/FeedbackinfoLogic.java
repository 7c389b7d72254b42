/*
 * Converts a JSON array of feedback records into FeedbackinfoBean objects in array order. String
 * fields are copied only when their key exists and otherwise stay null. sequence is read as an int
 * and stays 0 when the key is absent. Any JSONException, from a non-object element or a sequence
 * value that cannot be read as a number, replaces the whole result with null, and no partial list
 * is returned.
 */
package com.solreza.dev.controlSet.events.logic;

import com.solreza.dev.controlSet.events.bean.FeedbackinfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:事件反馈首页列表相关逻辑类
 */

public class FeedbackinfoLogic {

    public static List<FeedbackinfoBean> json2bean(JSONArray jsonArr){
        List<FeedbackinfoBean> listDate;
		JSONObject json = null;
        try {
            listDate = new ArrayList<FeedbackinfoBean>();
            // jsonArr must be non-null; only JSONException is caught below.
            for(int i = 0; i < jsonArr.length(); i++) {
            	json = jsonArr.getJSONObject(i);
	        	FeedbackinfoBean bean = new FeedbackinfoBean();

	        	if (json.has("id")) {
	        		bean.id = json.getString("id");
	    		}

				if (json.has("feedType")) {
					bean.feedType = json.getString("feedType");
				}

				if (json.has("feedColumn")) {
					bean.feedColumn = json.getString("feedColumn");
				}

                if (json.has("userId")) {
                    bean.userId = json.getString("userId");
                }

                if (json.has("userName")) {
                    bean.userName = json.getString("userName");
                }

            	if (json.has("feedDtStr")) {
            		bean.feedDtStr = json.getString("feedDtStr");
        		}

            	if (json.has("title")) {
            		bean.title = json.getString("title");
        		}

            	if (json.has("detailInfo")) {
            		bean.detailInfo = json.getString("detailInfo");
        		}

            	if (json.has("telephone")) {
            		bean.telephone = json.getString("telephone");
        		}

            	if (json.has("email")) {
            		bean.email = json.getString("email");
        		}

            	if (json.has("address")) {
            		bean.address = json.getString("address");
        		}

            	if (json.has("post")) {
            		bean.post = json.getString("post");
        		}

            	if (json.has("isTop")) {
            		bean.isTop = json.getString("isTop");
        		}

				if (json.has("sequence")) {
					// Android's getInt accepts numeric strings: "sequence":"3" gives 3. A value
					// such as "top" throws, and the method then returns null for the whole array.
					bean.sequence = json.getInt("sequence");
				}

                if (json.has("status")) {
                    bean.status = json.getString("status");
                }

				if (json.has("replyInfo")) {
					bean.replyInfo = json.getString("replyInfo");
				}

            	listDate.add(bean);
            }
        } catch (JSONException e) {
            // Drops any beans already built, so one malformed record empties the result to null.
            listDate = null;
            e.printStackTrace();
        }
        return listDate;
    }


}
