/*
 * Serializable record for either one survey or one question, holding list-screen fields such as
 * name and submit state next to question fields; its list field starts as an empty list of nested
 * beans.
 */
package com.talrorel.survey.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SurveyBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<SurveyBean> list = new ArrayList<SurveyBean>();
	public String surveyItems;
	public String surveyId;
	public String name;
	public String promptText;//提示文字
	public String qnType;//题型，S为单选
	public String qnChoice;
	public boolean isUnfoldGroup;//是否展开
	public String textContent;//题目内容
	public String optionLabel;//预设选项
	public String surveyType;
	public String submitCode;//是否提交
	public String responseRatio;//作答比例
}
