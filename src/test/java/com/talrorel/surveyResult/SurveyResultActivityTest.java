/*
 * Opens SurveyResultActivity with a survey id in the "surveyId" extra and checks the rendered
 * result list. Each choice question gets one row, and each option in it gets a bar with its
 * percent share. An unknown id instead leaves the empty view shown and toasts the server's
 * message. Every test first starts StandIn and logs in through MeetingsData, so the activity's
 * requests get answers.
 */
package com.talrorel.surveyResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.talrorel.surveyResult.activity.SurveyResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.MeetingsData;
import support.StandIn;

/** A survey's results, opened from the done page with the survey's id. */
@RunWith(RobolectricTestRunner.class)
public class SurveyResultActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		MeetingsData.login();
	}

	/**
	 * setup() runs create, start and resume, so the layout and its views exist when this returns;
	 * the survey data may still be on its way, hence the waits in the tests.
	 */
	private static SurveyResultActivity open(String surveyId) {
		return Robolectric.buildActivity(SurveyResultActivity.class, new Intent().putExtra("surveyId", surveyId)).setup().get();
	}

	/**
	 * Works on any row or bar view; the id must name a TextView or the cast throws
	 * ClassCastException.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void showsEachChoiceQuestionWithTheShareOfEachOption() throws Exception {
		SurveyResultActivity result = open("a1c0e5d2b3f44e6a8b9c0d1e2f3a4b01");
		ListView list = result.findViewById(R.id.listview);
		// The open question ("L") gets no row.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 2));
		// A filled adapter does not yet mean laid-out children; the short idle lets getChildAt
		// below return the rows instead of null.
		StandIn.idle(100);
		View first = list.getChildAt(0);
		assertEquals("01.你对本学期的课程总体满意吗？", text(first, R.id.survey_result_title));
		LinearLayout bars = first.findViewById(R.id.survey_result_item_layout);
		assertEquals(4, bars.getChildCount());
		assertEquals("A:", text(bars.getChildAt(0), R.id.static_item_count));
		// Two of the three stored answers chose A: shares are cut to whole percents.
		assertEquals("66%", text(bars.getChildAt(0), R.id.static_precent));
		// The bar takes the same truncated number as the text (two of three is 66.67, shown as 66
		// and not 67), so text and bar agree.
		assertEquals(66, ((ProgressBar) bars.getChildAt(0).findViewById(R.id.static_item_progressbar)).getProgress());
		LinearLayout second = list.getChildAt(1).findViewById(R.id.survey_result_item_layout);
		// All three chose B; labels over 8 characters are cut to 7.
		assertEquals("100%", text(second.getChildAt(1), R.id.static_precent));
		// The full label "在线练习（含单..." is longer than 8 characters, so only its first 7 are kept.
		assertEquals("在线练习（含单", text(second.getChildAt(1), R.id.static_item_content));
	}

	@Test
	public void anUnknownSurveyShowsTheServersMessageAndTheEmptyView() throws Exception {
		SurveyResultActivity result = open("nope");
		View empty = result.findViewById(R.id.layout_no_data);
		// The empty view turns visible only once the failed reply is handled, so waiting on it
		// also ensures the toast below has been shown.
		assertTrue(StandIn.idleUntil(() -> empty.getVisibility() == View.VISIBLE));
		assertEquals("stand-in: no matching record", ShadowToast.getTextOfLatestToast());
	}
}
