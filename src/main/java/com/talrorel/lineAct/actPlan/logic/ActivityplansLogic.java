/*
 * Converts a JSON array of activity-plan objects into a list of ActivityplansBean. Each key that
 * is present is copied into the bean field of the same name, and absent keys keep the field
 * defaults: null for strings and 0 for ints. Any JSONException discards the whole result, so the
 * method returns null rather than a partial list.
 */
package com.talrorel.lineAct.actPlan.logic;

import com.talrorel.lineAct.actPlan.bean.ActivityplansBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动计划处理逻辑类
 */
public class ActivityplansLogic{

    /**
     * json转换为类
     * @param array
     * @return
     */
    public static List<ActivityplansBean> json2bean(JSONArray array){
        // Callers get either a full list or null. An empty array gives an empty list, not null.
        List<ActivityplansBean> activityplansList = null;
        ActivityplansBean bean = null;
        try{
            activityplansList = new ArrayList<ActivityplansBean>();
            // The array must be non-null. array.length() is called before the try can catch
            // anything but JSONException.
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws JSONException when element i is not an object, and that
                // ends the whole conversion.
                JSONObject jsonObject = array.getJSONObject(i);
                bean = new ActivityplansBean();
                // Each has() guard lets a row omit any key without throwing. The field then keeps
                // its default.
                if(jsonObject.has("activityPlanId")){
                    bean.activityPlanId = jsonObject.getString("activityPlanId");
                }
                if(jsonObject.has("activityId")){
                    bean.activityId = jsonObject.getString("activityId");
                }
                if(jsonObject.has("activityTopic")){
                    bean.activityTopic = jsonObject.getString("activityTopic");
                }
                if(jsonObject.has("planTheme")){
                    bean.planTheme = jsonObject.getString("planTheme");
                }
                if(jsonObject.has("content")){
                    bean.content = jsonObject.getString("content");
                }
                if(jsonObject.has("location")){
                    bean.location = jsonObject.getString("location");
                }
                if(jsonObject.has("locationImagePath")){
                    bean.locationImagePath = jsonObject.getString("locationImagePath");
                }
                if(jsonObject.has("effectiveDtStr")){
                    bean.effectiveDtStr = jsonObject.getString("effectiveDtStr");
                }
                if(jsonObject.has("expiryDtStr")){
                    bean.expiryDtStr = jsonObject.getString("expiryDtStr");
                }
                if(jsonObject.has("requestedUserNum")){
                    // A value that cannot be read as an int throws JSONException, and that
                    // discards every row, not only this one.
                    bean.requestedUserNum = jsonObject.getInt("requestedUserNum");
                }
                if(jsonObject.has("realUserNum")){
                    bean.realUserNum = jsonObject.getInt("realUserNum");
                }
                if(jsonObject.has("activityPlanTypeCode")){
                    bean.activityPlanTypeCode = jsonObject.getString("activityPlanTypeCode");
                }
                if(jsonObject.has("activityPlanStatusCode")){
                    bean.activityPlanStatusCode = jsonObject.getString("activityPlanStatusCode");
                }
                if(jsonObject.has("sequnceNum")){
                    bean.sequnceNum = jsonObject.getInt("sequnceNum");
                }
                if(jsonObject.has("isCheckIn")){
                    bean.isCheckIn = jsonObject.getString("isCheckIn");
                }

                activityplansList.add(bean);
            }

        }catch(JSONException e){
            // Beans already built are dropped too. For example, a bad entry at index 5 of 10
            // returns null, not the first five plans.
            activityplansList = null;
            e.printStackTrace();
        }

        return activityplansList;
    }

}
