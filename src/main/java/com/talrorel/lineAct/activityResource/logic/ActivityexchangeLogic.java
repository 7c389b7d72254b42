/*
 * Turns a JSON array of activity exchange posts into ActivityexchangeBean objects, one per element
 * and in the same order. Flat fields are copied only when their key is present, so absent keys
 * leave the bean field null. The poster's avatar comes from a nested "userInfo" object, and image
 * URLs come from an "entityImageInfos" array. Any JSONException abandons the whole array and
 * yields null, never a partial list.
 */
package com.talrorel.lineAct.activityResource.logic;

import com.talrorel.lineAct.activityResource.bean.ActivityexchangeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desp 活动交流
 */
public class ActivityexchangeLogic {


    /**
     * 将json转为实体
     * @param array
     * @return list
     */
    public static List<ActivityexchangeBean> json2bean(JSONArray array) {
        try {
            List<ActivityexchangeBean> list = new ArrayList<ActivityexchangeBean>();
            // array must be non-null. Calling array.length() on null throws a
            // NullPointerException, which the catch below does not handle.
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                ActivityexchangeBean bean = new ActivityexchangeBean();
                if (obj.has("activityId"))
                    bean.activityId = obj.getString("activityId");
                if (obj.has("id"))
                    bean.id = obj.getString("id");
                if (obj.has("userId"))
                    bean.userId = obj.getString("userId");
                if (obj.has("userName"))
                    bean.userName = obj.getString("userName");
                if (obj.has("imagePath"))
                    bean.imagePath = obj.getString("imagePath");
                if (obj.has("imagePathFull"))
                    bean.imagePathFull = obj.getString("imagePathFull");
                if (obj.has("filePath"))
                    bean.filePath = obj.getString("filePath");
                if (obj.has("content"))
                    bean.content = obj.getString("content");
                if (obj.has("publishedDtStr"))
                    bean.publishedDtStr = obj.getString("publishedDtStr");
                if (obj.has("approveNum"))
                    bean.approveNum = obj.getString("approveNum");
                if (obj.has("oppositionNum"))
                    bean.oppositionNum = obj.getString("oppositionNum");
                if (obj.has("entityReplyNum"))
                    bean.entityReplyNum = obj.getString("entityReplyNum");

                // When "userInfo" is present it must hold "headPicture"; otherwise getString
                // throws and the whole parse returns null.
                if(obj.has("userInfo")){
                    JSONObject userInfo = obj.getJSONObject("userInfo");
                    bean.headPicture = userInfo.getString("headPicture");
                }

                // Each element's "imagePathFull" is appended in order, so two entries give a
                // two-item list. An empty array leaves filePathFull empty.
                if (obj.has("entityImageInfos")) {
                    JSONArray entityImageInfos = obj.getJSONArray("entityImageInfos");
                    bean.filePathFull.clear();
                    if (entityImageInfos != null && entityImageInfos.length() > 0) {
                        for (int j = 0; j < entityImageInfos.length(); j++) {
                            JSONObject path = entityImageInfos.getJSONObject(j);
                            bean.filePathFull.add(path.getString("imagePathFull"));
                        }
                    }
                }
                list.add(bean);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();

        }
        // This line is reached only after a JSONException. Callers must treat null as failure,
        // which is distinct from the empty list returned for an empty array.
        return null;
    }
}
