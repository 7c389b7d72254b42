/*
 * Converts a JSON array of discussion records into a list of DiscussionBean objects, one bean per
 * array element and in the same order. Each string field is copied only when its key is present,
 * so absent keys leave the bean's default value in place. Any JSONException thrown while reading
 * discards the whole list, and the method returns null.
 */
package com.talrorel.lineAct.topicdiscussion.logic;

import com.talrorel.lineAct.topicdiscussion.bean.DiscussionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicDiscussionLogic {

    /**
     * An empty array yields an empty list, not null. A null array throws NullPointerException at
     * jarray.length(), which the JSONException handler does not catch.
     */
    public static List<DiscussionBean> json2bean(JSONArray jarray){
        List<DiscussionBean> listBean;
        try{

            listBean = new ArrayList<>();
            for(int i=0;i<jarray.length();i++){
                // getJSONObject throws JSONException when element i is not an object, and that
                // aborts the whole conversion.
                JSONObject jobj = jarray.getJSONObject(i);
                DiscussionBean bean = new DiscussionBean();
                // The has() guards keep missing keys from throwing, so a record with only
                // "content" still produces a bean with its other fields unset.
                if(jobj.has("content"))
                    bean.content = jobj.getString("content");
                if(jobj.has("filePath"))
                    bean.filePath = jobj.getString("filePath");
                if(jobj.has("filePathFull"))
                    bean.filePathFull = jobj.getString("filePathFull");
                if(jobj.has("fileType"))
                    bean.fileType = jobj.getString("fileType");
                if(jobj.has("entityImageInfos"))
                    bean.entityImageInfos = jobj.getString("entityImageInfos");
                if(jobj.has("publishedDtStr"))
                    bean.publishedDtStr = jobj.getString("publishedDtStr");
                if(jobj.has("userInfo"))
                    bean.userInfo = jobj.getString("userInfo");
                if(jobj.has("userName"))
                    bean.userName = jobj.getString("userName");
                if(jobj.has("replyList"))
                    bean.replyList = jobj.getString("replyList");
                if(jobj.has("userInfo"))
                    bean.userInfo = jobj.getString("userInfo");
                listBean.add(bean);
            }
        }catch(JSONException e){
            // Reaching this block means callers get null instead of a partial list, so they must
            // check for null as well as for an empty list.
            e.printStackTrace();
            listBean = null;
        }
        return listBean;
    }

}
