/*
 * Serializable holder used both for a question and for one of its options: question entries fill
 * the qastore fields and keep their options in list, while option entries fill optionContent,
 * optionId and isAnswer.
 */
package com.talrorel.lineAct.exam.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExamBean implements Serializable{

	private static final long serialVersionUID = 1L;
	public String qastoreType;//题目类型
	public String qastoreTypeCode;//题目类型Code
	public String qastoreContent;//题目内容
	public String qastoreId;//ID
	public String optionContent;//答案内容
	public String optionId;//ID
	public String optionImg;//图片路径
	public String qastoreAns;//正确答案
	public String isAnswer;//是否是正确答案
	/**
	 * For choice questions, the chosen option ids joined by commas; for other types, the answer
	 * text.
	 */
	public String myResultContent;
	public boolean isUnfoldGroup;//分组是否展开
	public int subjectPoint;//题目分值
	public int wordsCount;//填空题空的个数(默认为0)
	public List<ExamBean> list=new ArrayList<ExamBean>();
}
