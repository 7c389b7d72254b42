package com.talrorel.surveystatistic.logic.adapter;

/**
 * Declares no fields or methods, so it holds no state.
 */
public class SurveyStatisticAdapter {
}
