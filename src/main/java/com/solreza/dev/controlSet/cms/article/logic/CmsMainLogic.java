/*
 * Turns a JSON array of article objects into CmsMainBean entries, returned as a list of the
 * CmsBean base type. Each object is read key by key, copying present keys as strings and leaving
 * absent ones null. A JSONException anywhere in the loop drops the partial result and yields null,
 * so callers must test for null as well as for an empty list.
 */
package com.solreza.dev.controlSet.cms.article.logic;

import com.solreza.dev.controlSet.cms.article.bean.CmsBean;
import com.solreza.dev.controlSet.cms.article.bean.CmsMainBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmsMainLogic {

	/**
	 * JSON数组转实体集合，解析失败时返回null
	 */
	public static List<CmsBean> json2bean(JSONArray jsonarry) {
		JSONObject jsonobj = null;
		CmsMainBean grmBean = null;
		List<CmsBean> list = null;
		try {
			// Built before the loop, so an empty array gives an empty list rather than null. The
			// array itself must be non-null: a null would throw NullPointerException, which the
			// catch below does not handle.
			list = new ArrayList<CmsBean>();
			for (int i = 0; i < jsonarry.length(); i++) {
				// Throws JSONException if element i is not a JSON object, ending the whole parse.
				jsonobj = jsonarry.getJSONObject(i);
				grmBean = new CmsMainBean();
				// Every read is guarded by has(), so an object such as {"title":"A"} yields a bean
				// with title "A" and all other fields null.
				if (jsonobj.has("articleId")) {
					grmBean.articleId = jsonobj.getString("articleId");
				}
				if (jsonobj.has("columnId")) {
					grmBean.columnId = jsonobj.getString("columnId");
				}
				if (jsonobj.has("columnName")) {
					grmBean.columnName = jsonobj.getString("columnName");
				}
				if (jsonobj.has("title")) {
					grmBean.title = jsonobj.getString("title");
				}
				if (jsonobj.has("origin")) {
					grmBean.origin = jsonobj.getString("origin");
				}
				if (jsonobj.has("author")) {
					grmBean.author = jsonobj.getString("author");
				}
				if (jsonobj.has("overview")) {
					grmBean.overview = jsonobj.getString("overview");
				}
				// The key is contentView while the field is contentStr.
				if (jsonobj.has("contentView")) {
					grmBean.contentStr = jsonobj.getString("contentView");
				}
				if (jsonobj.has("parentId")) {
					grmBean.parentId = jsonobj.getString("parentId");
				}
				if (jsonobj.has("publicClass")) {
					grmBean.publicClass = jsonobj.getString("publicClass");
				}
				if (jsonobj.has("editorId")) {
					grmBean.editorId = jsonobj.getString("editorId");
				}
				if (jsonobj.has("editor")) {
					grmBean.editor = jsonobj.getString("editor");
				}
				if (jsonobj.has("editedDtStr")) {
					grmBean.editedDtStr = jsonobj.getString("editedDtStr");
				}
				if (jsonobj.has("checkerId")) {
					grmBean.checkerId = jsonobj.getString("checkerId");
				}
				if (jsonobj.has("checker")) {
					grmBean.checker = jsonobj.getString("checker");
				}
				if (jsonobj.has("checkedDt")) {
					grmBean.checkedDt = jsonobj.getString("checkedDt");
				}
				if (jsonobj.has("publishedDtStr")) {
					grmBean.publishedDtStr = jsonobj.getString("publishedDtStr");
				}
				if (jsonobj.has("filePath")) {
					grmBean.filePath = jsonobj.getString("filePath");
				}
				if (jsonobj.has("keyword")) {
					grmBean.keyword = jsonobj.getString("keyword");
				}
				if (jsonobj.has("tag")) {
					grmBean.tag = jsonobj.getString("tag");
				}
				if (jsonobj.has("template")) {
					grmBean.template = jsonobj.getString("template");
				}
				if (jsonobj.has("logPicId")) {
					grmBean.logPicId = jsonobj.getString("logPicId");
				}
				if (jsonobj.has("status")) {
					grmBean.status = jsonobj.getString("status");
				}
				if (jsonobj.has("allRead")) {
					grmBean.allRead = jsonobj.getString("allRead");
				}
				if (jsonobj.has("monthRead")) {
					grmBean.monthRead = jsonobj.getString("monthRead");
				}
				if (jsonobj.has("weekRead")) {
					grmBean.weekRead = jsonobj.getString("weekRead");
				}
				
				if (jsonobj.has("dayRead")) {
					grmBean.dayRead = jsonobj.getString("dayRead");
				}
				if (jsonobj.has("entityId")) {
					grmBean.entityId = jsonobj.getString("entityId");
				}
				if (jsonobj.has("imagePathFull")) {
					grmBean.imagePathFull = jsonobj.getString("imagePathFull");
				}
				
				// Appended in array order, so list index i matches array index i.
				list.add(grmBean);
			}
		} catch (JSONException e) {
			// Beans parsed before the failure are discarded; the caller sees null, never a partial
			// list.
			list = null;
			e.printStackTrace();
		}
		return list;
	}

}
