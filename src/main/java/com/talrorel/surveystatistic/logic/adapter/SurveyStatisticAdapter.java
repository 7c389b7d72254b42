package com.talrorel.surveystatistic.logic.adapter;

import android.content.Context;

import com.talrorel.survey.adapter.SurveyAdapter;
import com.talrorel.survey.bean.SurveyBean;

import java.util.List;

/**
 * 调查统计 问卷列表: one row per survey, its name, as the survey list shows it.
 */
public class SurveyStatisticAdapter extends SurveyAdapter {

	public SurveyStatisticAdapter(Context context, List<SurveyBean> list) {
		super(context, list);
	}
}
