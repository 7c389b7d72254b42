/*
 * Turns a JSON array of objects into a list of SubjectextrafieldBean, one bean per element and in
 * array order, so list index i matches array index i.
 */
package com.talrorel.userUtil.logic;

import com.talrorel.userUtil.bean.SubjectextrafieldBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Description: UserUtil 工具主表 模块业务类
 *
 */
public class SubjectextrafieldLogic {

	/**
	 * Description: UserUtil 工具主表实体bean转换类
	 */
	public static List<SubjectextrafieldBean> json2bean(JSONArray result) {
		
		try {
            List<SubjectextrafieldBean> backList = new ArrayList<SubjectextrafieldBean>();
			for (int i = 0; i < result.length(); i++) {
				JSONObject item = result.getJSONObject(i);
				SubjectextrafieldBean bean = new SubjectextrafieldBean();
				// Each key is copied only when present, so a missing key leaves that bean field
				// null and the element is still kept.
				if (item.has("subjectId")) {bean.subjectId = item.getString("subjectId");} //subjectId
				if (item.has("fieldName")) {bean.fieldName = item.getString("fieldName");} //fieldName
				if (item.has("fieldValue")) {bean.fieldValue = item.getString("fieldValue");} //fieldValue
				backList.add(bean);
			}
			return backList;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
