/*
 * Converts a JSON array of column objects into PublishcolumnBean instances, one bean per element
 * in array order. Each recognised key present in an element is copied as a string into the
 * matching field, and keys that are absent leave that field null.
 */
package com.solreza.dev.controlSet.cms.column.logic;

import com.solreza.dev.controlSet.cms.column.bean.PublishcolumnBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishcolumnLogic {

	/**
	 * Returns null, not a partial list, if any element fails to parse; a null array throws
	 * NullPointerException at length(), which the catch does not handle.
	 */
	public static List<PublishcolumnBean> json2bean(JSONArray json) {
		List<PublishcolumnBean> list = null;
		try {
			list = new ArrayList<PublishcolumnBean>();
			for (int i = 0; i < json.length(); i++) {
				// getJSONObject throws JSONException if an element is not an object, which aborts
				// the whole conversion.
				JSONObject jsonObj = json.getJSONObject(i);
				PublishcolumnBean bean = new PublishcolumnBean();
				// The has checks let sparse objects parse, so a missing key gives a null field
				// rather than a JSONException; extra keys are ignored.
				if (jsonObj.has("columnId")) {
					bean.columnId = jsonObj.getString("columnId");
				}
				if (jsonObj.has("parentId")) {
					bean.parentId = jsonObj.getString("parentId");
				}
				if (jsonObj.has("topparentId")) {
					bean.topparentId = jsonObj.getString("topparentId");
				}
				if (jsonObj.has("columnName")) {
					bean.columnName = jsonObj.getString("columnName");
				}
				if (jsonObj.has("description")) {
					bean.description = jsonObj.getString("description");
				}
				if (jsonObj.has("canChild")) {
					bean.canChild = jsonObj.getString("canChild");
				}
				if (jsonObj.has("publicClassCode")) {
					bean.publicClassCode = jsonObj.getString("publicClassCode");
				}
				if (jsonObj.has("publicClassName")) {
					bean.publicClassName = jsonObj.getString("publicClassName");
				}
				if (jsonObj.has("mustConfirm")) {
					bean.mustConfirm = jsonObj.getString("mustConfirm");
				}
				if (jsonObj.has("confirmUserId")) {
					bean.confirmUserId = jsonObj.getString("confirmUserId");
				}
				if (jsonObj.has("defaultTemplateCode")) {
					bean.defaultTemplateCode = jsonObj
							.getString("defaultTemplateCode");
				}
				if (jsonObj.has("defaultTemplateName")) {
					bean.defaultTemplateName = jsonObj
							.getString("defaultTemplateName");
				}
				if (jsonObj.has("languageType")) {
					bean.languageType = jsonObj.getString("languageType");
				}
				if (jsonObj.has("isOnlyone")) {
					bean.isOnlyone = jsonObj.getString("isOnlyone");
				}
				if (jsonObj.has("logoPicId")) {
					bean.logoPicId = jsonObj.getString("logoPicId");
				}
				if (jsonObj.has("canUpload")) {
					bean.canUpload = jsonObj.getString("canUpload");
				}
				if (jsonObj.has("uploadNum")) {
					bean.uploadNum = jsonObj.getString("uploadNum");
				}
				if (jsonObj.has("uploadFormat")) {
					bean.uploadFormat = jsonObj.getString("uploadFormat");
				}
				if (jsonObj.has("remark")) {
					bean.remark = jsonObj.getString("remark");
				}
				if (jsonObj.has("imagePathFull")) {
					bean.imagePathFull = jsonObj.getString("imagePathFull");
				}
				
				// Beans are added in element order, so list index i matches array index i.
				list.add(bean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Discards beans built before the failure, so callers see either every element or
			// null.
			list = null;
		}

		return list;
	}
	

}
