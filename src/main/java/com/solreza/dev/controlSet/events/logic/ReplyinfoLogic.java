/*
 * Converts a JSON array of reply records into ReplyinfoBean objects in array order. Each string
 * field is copied only when its key is present and otherwise stays null. entityImageInfos is the
 * one nested value: it keeps the bean's empty list unless the record has that key, in which case
 * it is replaced by JsonTools' list conversion of the array. Any JSONException, including a
 * non-object element or an entityImageInfos value that is not an array, makes the method return
 * null rather than a partial list.
 */
package com.solreza.dev.controlSet.events.logic;

import com.frame.util.JsonTools;
import com.solreza.dev.controlSet.events.bean.ReplyinfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:回复内容信息查看相关逻辑类
 */

public class ReplyinfoLogic {


    public static List<ReplyinfoBean> json2bean(JSONArray jsonArr){
        List<ReplyinfoBean> listDate;
        JSONObject json = null;
        try{
            listDate = new ArrayList<ReplyinfoBean>();
            // jsonArr must be non-null; a NullPointerException is not caught by the JSONException
            // handler.
            for(int i = 0; i < jsonArr.length(); i++) {
                json= jsonArr.getJSONObject(i);
             	ReplyinfoBean bean = new ReplyinfoBean();

            	if (json.has("entityId")) {
            		bean.entityId = json.getString("entityId");
        		}

    			if (json.has("entityName")) {
    				bean.entityName = json.getString("entityName");
    			}

    			if (json.has("entityImg")) {
    				bean.entityImg = json.getString("entityImg");
    			}

    			if (json.has("entityType")) {
    				bean.entityType = json.getString("entityType");
    			}

    			if (json.has("replyId")) {
    				bean.replyId = json.getString("replyId");
    			}

            	if (json.has("parentId")) {
            		bean.parentId = json.getString("parentId");
        		}

            	if (json.has("userId")) {
            		bean.userId = json.getString("userId");
        		}

            	if (json.has("userName")) {
            		bean.userName = json.getString("userName");
        		}

				if (json.has("userImg")) {
					bean.userImg = json.getString("userImg");
				}

				if (json.has("content")) {
					bean.content = json.getString("content");
				}

            	if (json.has("publishedDtStr")) {
            		bean.publishedDtStr = json.getString("publishedDtStr");
        		}

            	if (json.has("publishedIp")) {
            		bean.publishedIp = json.getString("publishedIp");
        		}

				if (json.has("isRecommend")) {
					bean.isRecommend = json.getString("isRecommend");
				}

				if (json.has("isQuoted")) {
					bean.isQuoted = json.getString("isQuoted");
				}

				if (json.has("isForwarded")) {
					bean.isForwarded = json.getString("isForwarded");
				}

				if (json.has("imagePath")) {
					bean.imagePath = json.getString("imagePath");
				}

				if (json.has("imagePathFull")) {
					bean.imagePathFull = json.getString("imagePathFull");
				}

            	if (json.has("filePath")) {
            		bean.filePath = json.getString("filePath");
        		}

				if (json.has("userInfo")) {
					bean.userInfo = json.getString("userInfo");
				}

				//回复图片信息列表
            	if (json.has("entityImageInfos")) {
            		// getJSONArray throws JSONException when the value is not an array, which
            		// fails the whole conversion. Without the key, the bean keeps its preset empty
            		// ArrayList, so this field is non-null unless arrayToLsit returns null.
            		bean.entityImageInfos = JsonTools.arrayToLsit(json.getJSONArray("entityImageInfos"));
        		}

                listDate.add(bean);
            }
        } catch (JSONException e) {
            // Discards the beans already built, so one malformed record gives null for the whole
            // array.
            listDate = null;
            e.printStackTrace();
        }
        return listDate;
    }


}
