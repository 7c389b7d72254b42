/*
 * Turns a JSON array of note objects into EntitynoteBean objects, copying each known key only when
 * present so absent keys keep the bean's defaults.
 */
package com.talrorel.entitynote.logic;

import android.text.TextUtils;

import com.talrorel.entitynote.bean.EntitynoteBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntitynoteLogic {

	/**
	 * A JSONException in any element discards every bean built so far and returns an empty list,
	 * so the result is never null.
	 */
	public static List<EntitynoteBean> json2bean(JSONArray array) {
		List<EntitynoteBean> result;
		try {
			result = new ArrayList<EntitynoteBean>();
			for (int i = 0; i < array.length(); i++) {

				JSONObject json = array.getJSONObject(i);
				EntitynoteBean bean = new EntitynoteBean();
				if (json.has("noteId")) {
					bean.noteId = json.getString("noteId");
				}
				if (json.has("entityId")) {
					bean.entityId = json.getString("entityId");
				}
				if (json.has("entityName")) {
					bean.entityName = json.getString("entityName");
				}

				if (json.has("entityType")) {
					bean.entityType = json.getString("entityType");
				}

				if (json.has("entityTypeName")) {
					bean.entityTypeName = json.getString("entityTypeName");
				}

				if (json.has("content")) {
					bean.content = json.getString("content");
				}

				if (json.has("userId")) {
					bean.userId = json.getString("userId");
				}
				if (json.has("userName")) {
					bean.userName = json.getString("userName");
				}
				if (json.has("publishedDtStr")) {
					bean.publishedDtStr = json.getString("publishedDtStr");
				}
				if (json.has("sequnceNum")) {
					bean.sequnceNum = json.getInt("sequnceNum");
				}
				if (json.has("courseName")) {
					bean.courseName = json.getString("courseName");
				}
				if (json.has("noteCount")) {
					bean.noteCount = json.getString("noteCount");
				}
				if (json.has("courseId")) {
					bean.courseId = json.getString("courseId");
				}
				if (json.has("entityImageInfos")) {
					// Read as a string first. It is parsed as an array only when non-empty,
					// containing "[" and longer than 10 characters, so "[]" is skipped. Only the
					// first element's filePathFull is kept. A string that passes but is not an
					// array makes getJSONArray throw, which empties the whole result.
					String dd = json.getString("entityImageInfos");
					if (!TextUtils.isEmpty(dd) && dd.contains("[") && dd.length() > 10) {
						bean.filePath = (json.getJSONArray("entityImageInfos")).getJSONObject(0)
								.getString("filePathFull");
					}

				}

				// Added even when none of the keys were present.
				result.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = new ArrayList<EntitynoteBean>();
		}
		return result;
	}

}
