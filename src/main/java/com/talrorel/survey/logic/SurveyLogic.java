/*
 * Turns a JSON array of survey items into SurveyBean objects, one per element and in order. Each
 * string field is copied only when its key is present, so absent keys leave the bean's own
 * defaults.
 */
package com.talrorel.survey.logic;

import com.talrorel.survey.bean.SurveyBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyLogic {
	public static List<SurveyBean> json2bean(JSONArray array){
		List<SurveyBean> listBean = new ArrayList<SurveyBean>();
		try {
			for(int i=0;i<array.length();i++){
				JSONObject json  = array.getJSONObject(i);
				SurveyBean bean = new SurveyBean();
				if(json.has("surveyName")){
					bean.name = json.getString("surveyName");
				}
				if(json.has("submitCode")){
					bean.submitCode = json.getString("submitCode");
				}
				if(json.has("surveyId")){
					bean.surveyId = json.getString("surveyId");
				}
				// The bean is added before its remaining fields are filled. It is the same object,
				// so the later assignments still show in the list.
				listBean.add(bean);
				
				if(json.has("surveyItems")){
					bean.surveyItems = json.getString("surveyItems");
				}
				if(json.has("promptText")){
					bean.promptText = json.getString("promptText");
				}
				if(json.has("optionLabel")){
					bean.optionLabel = json.getString("optionLabel");
				}
				if(json.has("qnChoice")){
					bean.qnChoice = json.getString("qnChoice");
				}
				//qnType 类型
				if(json.has("qnType")){
					bean.qnType = json.getString("qnType");
				}
				//surveyType 调查类型
				if(json.has("surveyType")){
					bean.surveyType = json.getString("surveyType");
				}
				//responseRatio  各选项作答比例
				if(json.has("responseRatio")){
					bean.responseRatio = json.getString("responseRatio");
				}
			}
		} catch (JSONException e) {
			// A JSONException stops the loop, and the beans collected so far, possibly one only
			// partly filled, are still returned.
			e.printStackTrace();
		}
		return listBean;
	}

	
}
