/*
 * Converts a JSON array from the server into ErrorRecognitionBean objects, one bean per array
 * element and in the same order. Each field is copied only when its key is present, so absent keys
 * leave the field null. Answer options are built into the bean's nested list. True/false questions
 * get two fixed options, and other types take their options from optionList. A JSONException stops
 * parsing, and the beans finished so far are still returned.
 */
package com.talrorel.errorRecognition.logic;

import com.talrorel.errorRecognition.bean.ErrorRecognitionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorRecognitionLogic {
	/**
	 * Callers always get a non-null list. It may be shorter than the input if an element fails to
	 * parse.
	 */
	public static List<ErrorRecognitionBean> json2bean(JSONArray viewList) {
		List<ErrorRecognitionBean> listBean = new ArrayList<ErrorRecognitionBean>();
		try {
			for (int i = 0; i < viewList.length(); i++) {
				// getJSONObject throws if an element is not an object, which ends the whole loop
				// through the catch below.
				JSONObject json = viewList.getJSONObject(i);
				ErrorRecognitionBean errorRecognitionBean = new ErrorRecognitionBean();
				// has() checks only that the key exists. This pattern repeats for each scalar
				// field.
				if (json.has("classId")) {
					String classId = null;
					classId = json.getString("classId");
					errorRecognitionBean.classId = classId;
				}
				if (json.has("createdDt")) {
					String createdDt = json.getString("createdDt");
					errorRecognitionBean.createdDt = createdDt;
				}
				if (json.has("isDeleted")) {
					String isDeleted = json.getString("isDeleted");
					errorRecognitionBean.isDeleted = isDeleted;
				}
				if (json.has("originType")) {
					String originType = json.getString("originType");
					errorRecognitionBean.originType = originType;
				}
				if (json.has("qastoreId")) {
					String qastoreId = json.getString("qastoreId");
					errorRecognitionBean.qastoreId = qastoreId;
				}
				if (json.has("resultContent")) {
					String resultContent = json.getString("resultContent");
					errorRecognitionBean.resultContent = resultContent;
				}
				if (json.has("schoolId")) {
					String schoolId = json.getString("schoolId");
					errorRecognitionBean.schoolId = schoolId;
				}
				if (json.has("schoolName")) {
					String schoolName = json.getString("schoolName");
					errorRecognitionBean.schoolName = schoolName;
				}
				if (json.has("termId")) {
					String termId = json.getString("termId");
					errorRecognitionBean.termId = termId;
				}
				if (json.has("termName")) {
					String termName = json.getString("termName");
					errorRecognitionBean.termName = termName;
				}
				if (json.has("topicId")) {
					String topicId = json.getString("topicId");
					errorRecognitionBean.topicId = topicId;
				}
				if (json.has("updatedDt")) {
					String updatedDt = json.getString("updatedDt");
					errorRecognitionBean.updatedDt = updatedDt;
				}
				if (json.has("userId")) {
					String userId = json.getString("userId");
					errorRecognitionBean.userId = userId;
				}
				if (json.has("userName")) {
					String userName = json.getString("userName");
					errorRecognitionBean.userName = userName;
				}
				if (json.has("version")) {
					String version = json.getString("version");
					errorRecognitionBean.version = version;
				}
				if (json.has("wrongedDt")) {
					String wrongedDt = json.getString("wrongedDt");
					errorRecognitionBean.wrongedDt = wrongedDt;
				}
				if (json.has("wrongedDtStr")) {
					String wrongedDtStr = json.getString("wrongedDtStr");
					errorRecognitionBean.wrongedDtStr = wrongedDtStr;
				}
				if (json.has("subjectId")) {
					String subjectId = json.getString("subjectId");
					errorRecognitionBean.subjectId = subjectId;
				}
				if (json.has("subjectName")) {
					String subjectName = json.getString("subjectName");
					errorRecognitionBean.subjectName = subjectName;
				}
				if (json.has("wrongQastoreCount")) {
					String wrongQastoreCount = json.getString("wrongQastoreCount");
					errorRecognitionBean.wrongQastoreCount = wrongQastoreCount;
				}
				// qastoreType has to be parsed before optionList, because the option branch below
				// reads it to choose how options are built.
				if (json.has("qastoreType")) {
					String qastoreType = json.getString("qastoreType");
					errorRecognitionBean.qastoreType = qastoreType;
				}
				if (json.has("qastoreContent")) {
					String qastoreContent = json.getString("qastoreContent");
					errorRecognitionBean.qastoreContent = qastoreContent;
				}
				if (json.has("optionList")) {
					JSONArray optionList = json.getJSONArray("optionList");
					// For the true/false type "是非题", the options in optionList are ignored and two
					// fixed options, "正确" then "错误", are created. qastoreAns "是" marks the first
					// as the answer. Any other value, including a missing key that leaves it
					// empty, marks the second. For example, qastoreAns "否" gives options N and Y.
					if ("是非题".equals(errorRecognitionBean.qastoreType)) {
						String qastoreAns = "";
						if (json.has("qastoreAns")) {
							qastoreAns = json.getString("qastoreAns");
						}
						String[] dispute = new String[]{"正确", "错误"};
						for (int j = 0; j < dispute.length; j++) {
							ErrorRecognitionBean optionObj = new ErrorRecognitionBean();
							optionObj.isAnswer = "N";
							if ("是".equals(qastoreAns)) {
								if (j == 0) {
									optionObj.isAnswer = "Y";
								}
							} else {
								if (j == 1) {
									optionObj.isAnswer = "Y";
								}
							}
							optionObj.optionContent = dispute[j];
							errorRecognitionBean.list.add(optionObj);
						}
					} else {
						// Each option must carry isAnswer, optionContent and optionImg. If any key
						// is missing, getString throws, so this bean is never added and parsing of
						// the later elements stops too.
						for (int j = 0; j < optionList.length(); j++) {
							ErrorRecognitionBean optionObj = new ErrorRecognitionBean();
							JSONObject optionListObj = optionList.getJSONObject(j);
							String isAnswer = optionListObj.getString("isAnswer");
							optionObj.isAnswer = isAnswer;
							String optionContent = optionListObj.getString("optionContent");
							optionObj.optionContent = optionContent;
							String optionImg = optionListObj.getString("optionImg");
							optionObj.optionImg = optionImg;
							errorRecognitionBean.list.add(optionObj);
						}
					}
				}
				if (json.has("guidedContent")) {
					String guidedContent = json.getString("guidedContent");
					errorRecognitionBean.guidedContent = guidedContent;
				}
				if (json.has("guidedBy")) {
					String guidedBy = json.getString("guidedBy");
					errorRecognitionBean.guidedBy = guidedBy;
				}
				if (json.has("guidedDtStr")) {
					String guidedDtStr = json.getString("guidedDtStr");
					errorRecognitionBean.guidedDtStr = guidedDtStr;
				}
				// The bean is added only after all of its fields and options parsed without an
				// exception.
				listBean.add(errorRecognitionBean);
			}
		} catch (JSONException e) {
			// The exception is only logged. The caller cannot tell a partial result from a
			// complete one.
			e.printStackTrace();
		}
		return listBean;
	}
}
