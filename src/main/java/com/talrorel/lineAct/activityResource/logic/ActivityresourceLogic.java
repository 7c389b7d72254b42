/*
 * Turns a JSON array of activity resource records into ActivityresourceBean objects, one per
 * element and in order. Each of the nine fields is copied only when its key exists, so missing
 * keys stay null.
 */
package com.talrorel.lineAct.activityResource.logic;

import com.talrorel.lineAct.activityResource.bean.ActivityresourceBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desp 活动资源
 */
public class ActivityresourceLogic {


    /**
     * 将json转为实体
     * @param array
     * @return list
     */
    public static List<ActivityresourceBean> json2bean(JSONArray array) {
        try {
            List<ActivityresourceBean> list = new ArrayList<ActivityresourceBean>();
            // array must be non-null; an empty array yields an empty list.
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                ActivityresourceBean bean = new ActivityresourceBean();
                if (obj.has("activityId"))
                    bean.activityId = obj.getString("activityId");
                if (obj.has("id"))
                    bean.id = obj.getString("id");
                if (obj.has("resourceName"))
                    bean.resourceName = obj.getString("resourceName");
                if (obj.has("formatCode"))
                    bean.formatCode = obj.getString("formatCode");
                if (obj.has("filePath"))
                    bean.filePath = obj.getString("filePath");
                if (obj.has("readNum"))
                    bean.readNum = obj.getString("readNum");
                if (obj.has("userId"))
                    bean.userId = obj.getString("userId");
                if (obj.has("userName"))
                    bean.userName = obj.getString("userName");
                if (obj.has("publishedDtStr"))
                    bean.publishedDtStr = obj.getString("publishedDtStr");
                list.add(bean);
            }
            return list;
        } catch (JSONException e) {
            // An element that is not an object, or any other JSONException, discards every bean
            // parsed so far. The method then returns null instead of a partial list.
            e.printStackTrace();

        }
        return null;
    }
}
