/*
 * Turns a JSON array of exam questions into a list of ExamBean, one bean per element and in the
 * same order. Each question field is copied only when its key is present, so a missing key leaves
 * the bean's default value. Each entry of an optional optionList becomes a nested ExamBean that is
 * appended to the parent bean's list.
 */
package com.talrorel.lineAct.exam.logic;

import com.talrorel.lineAct.exam.bean.ExamBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamLogic {
	/**
	 * json2bean(解析JSON)(将JSONArray转换成List<ExamBean>集合)
	 * 
	 * @param array
	 * @return List<ExamBean>
	 */
	public static List<ExamBean> json2bean(JSONArray array) {
		// Created before the try, so the beans built before a JSONException are still returned.
		// The element that failed, and every element after it, are dropped.
		List<ExamBean> listBean = new ArrayList<ExamBean>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				ExamBean bean = new ExamBean();
				if (json.has("qastoreType")) {// 试题类型名称
					bean.qastoreType = json.getString("qastoreType");
				}
				if (json.has("qastoreContent")) {// 题干内容
					bean.qastoreContent = json.getString("qastoreContent");
				}
				if (json.has("qastoreTypeCode")) {// 试题类型编码
					bean.qastoreTypeCode = json.getString("qastoreTypeCode");
				}
				if (json.has("qastoreId")) {// 试题Id
					bean.qastoreId = json.getString("qastoreId");
				}
				if (json.has("qastoreAns")) {// 试题答案
					bean.qastoreAns = json.getString("qastoreAns");
				}
				if (json.has("myResultContent")) {// 我的考试题干结果
					bean.myResultContent = json.getString("myResultContent");
				}
				if (json.has("wordsCount")) {// 可写字数
					// getInt accepts a number or a numeric string; any other value throws, which
					// ends the whole parse.
					bean.wordsCount = json.getInt("wordsCount");
				}
				if (json.has("subjectPoint")) {// 试题分数
					bean.subjectPoint = json.getInt("subjectPoint");
				}

				if (json.has("optionList")) {// 将选项列表OptionList读进List<ExamBean>
					JSONArray optionList = json.getJSONArray("optionList");
					int j = 0;
					// The four option keys are read without a has check, unlike the question
					// fields. An option missing any of them throws, and the question it belongs to
					// is not added.
					while (j < optionList.length()) {
						ExamBean bean1 = new ExamBean();
						JSONObject option = optionList.getJSONObject(j);
						bean1.isAnswer = option.getString("isAnswer");
						bean1.optionContent = option.getString("optionContent");
						bean1.optionImg = option.getString("optionImg");
						bean1.optionId = option.getString("optionId");
						// Options are stored as ExamBean objects that fill only the option fields.
						bean.list.add(bean1);
						j++;
					}
				}
				listBean.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listBean;
	}
}
