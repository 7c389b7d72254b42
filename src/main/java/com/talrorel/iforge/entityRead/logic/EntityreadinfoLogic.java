/*
 * Converts a JSON array of participation records into EntityreadinfoBean objects, one per element
 * and in array order. Its single static method copies each known key of each element into the
 * matching public field of a new bean.
 */
package com.talrorel.iforge.entityRead.logic;

import com.talrorel.iforge.entityRead.bean.EntityreadinfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *         实体参与逻辑工具类
 * 
 */
public class EntityreadinfoLogic {

	/**
	 * JsonArray => List<EntityreadinfoBean>
	 * 
	 * @param jsoncontentList
	 *            JSON 数组
	 * @return 解析结果，解析失败时为 null
	 */
	public static List<EntityreadinfoBean> json2bean(JSONArray jsoncontentList) {

		// Any JSONException, such as an element that is not a JSON object, abandons the whole list
		// and returns null rather than a partial result.
		try {
			List<EntityreadinfoBean> contentList = new ArrayList<EntityreadinfoBean>();

			for (int i = 0; i < jsoncontentList.length(); i++) {
				JSONObject items = jsoncontentList.getJSONObject(i);
				EntityreadinfoBean entityreadinfoIndexBean = new EntityreadinfoBean();

				// Each key is copied only when present, so an absent key leaves its field null.
				// The index adapter checks entityName and readDtStr for null before showing them.
				if(items.has("entityId")){
					entityreadinfoIndexBean.entityId=items.getString("entityId");   //实体ID，外键，关联entityview表
				}
				if(items.has("entityName")){
					entityreadinfoIndexBean.entityName=items.getString("entityName");   //实体名称
				}
				if(items.has("readId")){
					entityreadinfoIndexBean.readId=items.getString("readId"); //参与ID
				}
				if(items.has("userId")){
					entityreadinfoIndexBean.userId=items.getString("userId");     //参与人ID
				}
				if(items.has("userName")){
					entityreadinfoIndexBean.userName=items.getString("userName");    //参与人姓名
				}
				if(items.has("readDtStr")){
					entityreadinfoIndexBean.readDtStr=items.getString("readDtStr");  //参与时间
				}
				if(items.has("leaveDtStr")){
					entityreadinfoIndexBean.leaveDtStr=items.getString("leaveDtStr"); //离开时间
				}
				if(items.has("readByAppCode")){
					entityreadinfoIndexBean.readByAppCode=items.getString("readByAppCode");   //参与来源
				}
				if(items.has("entityType")){
					entityreadinfoIndexBean.entityType=items.getString("entityType"); //实体类型
				}
				if(items.has("entityTypeName")){
					entityreadinfoIndexBean.entityTypeName=items.getString("entityTypeName");   //实体类型描述
				}
				if(items.has("entityTypeImage")){
					entityreadinfoIndexBean.entityTypeImage=items.getString("entityTypeImage");   //实体类型图标
				}
				if(items.has("entityTypeImageFull")){
					entityreadinfoIndexBean.entityTypeImageFull=items.getString("entityTypeImageFull");   //实体类型图标全路径

				}
				// Every element yields a bean, even one with none of the keys, so the list has the
				// same length as the array.
				contentList.add(entityreadinfoIndexBean);
			}
			return contentList;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

	}
}
