/*
 * Turns a JSON array of activity objects from the server into a list of ActivityinfoBean, one bean
 * per element, in array order. Each known key is copied only when present, so absent keys leave
 * that field null. Any parse error discards the whole result and returns null instead of a partial
 * list.
 */
package com.talrorel.lineAct.activityInfo.logic;

import com.talrorel.lineAct.activityInfo.bean.ActivityinfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityinfoLogic {

    //获取活动信息并存于列表中
    public static List<ActivityinfoBean> json2bean(JSONArray arry) {
        // A single bad element, for example one that is not a JSON object, aborts the whole
        // conversion.
        try {
            List<ActivityinfoBean> list = new ArrayList<ActivityinfoBean>();
            for (int i = 0; i < arry.length(); i++) {
                JSONObject json = arry.getJSONObject(i);
                ActivityinfoBean bean = new ActivityinfoBean();
                // Absent keys are skipped; getString returns non-string values such as numbers as
                // their text.
                if (json.has("id"))
                    bean.id = json.getString("id");
                if (json.has("topic"))
                    bean.topic = json.getString("topic");
                // The server key "mainContentView" is stored in the bean's mainContentStr field.
                if (json.has("mainContentView"))
                    bean.mainContentStr = json.getString("mainContentView");
                if (json.has("imagePath"))
                    bean.imagePath = json.getString("imagePath");
                if (json.has("imagePathFull"))
                    bean.imagePathFull = json.getString("imagePathFull");
                if (json.has("initiator"))
                    bean.initiator = json.getString("initiator");
                if (json.has("userId"))
                    bean.userId = json.getString("userId");
                if (json.has("userName"))
                    bean.userName = json.getString("userName");
                if (json.has("publishedDtStr"))
                    bean.publishedDtStr = json.getString("publishedDtStr");
                if (json.has("startDtStr"))
                    bean.startDtStr = json.getString("startDtStr");
                if (json.has("expiredDtStr"))
                    bean.expiredDtStr = json.getString("expiredDtStr");
                if (json.has("location"))
                    bean.location = json.getString("location");
                if (json.has("contactInfo"))
                    bean.contactInfo = json.getString("contactInfo");
                if (json.has("invitedNum"))
                    bean.invitedNum = json.getString("invitedNum");
                if (json.has("participatedNum"))
                    bean.participatedNum = json.getString("participatedNum");
                if (json.has("acstatusCode"))
                    bean.acstatusCode = json.getString("acstatusCode");
                if (json.has("filePath"))
                    bean.filePath = json.getString("filePath");
                if (json.has("resourceName"))
                    bean.resourceName = json.getString("resourceName");
                if (json.has("filePathFull"))
                    bean.filePathFull = json.getString("filePathFull");
                // Every element yields a bean, even one with none of the keys, which then has all
                // fields null.
                list.add(bean);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            // Callers get null on any parse failure, not an empty list.
            return null;
        }
    }
}
