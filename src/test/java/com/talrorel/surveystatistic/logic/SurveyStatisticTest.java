package com.talrorel.surveystatistic.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.palmla.university.student.R;
import com.talrorel.surveystatistic.activity.SurveyStatisticActivity;
import com.talrorel.surveystatistic.activity.WorkingResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.MeetingsData;
import support.StandIn;

/** The survey statistics: the list the forum home opens, one survey's statistics, and the bar's percent. */
@RunWith(RobolectricTestRunner.class)
public class SurveyStatisticTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		MeetingsData.login();
	}

	@Test
	public void theListsAnswerClosesTheLoadingDialog() throws Exception {
		SurveyStatisticActivity list = Robolectric.buildActivity(SurveyStatisticActivity.class).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(StandIn.idleUntil(() -> !loading.isShowing()));
		assertEquals(View.GONE, list.findViewById(R.id.layout_no_data).getVisibility());
	}

	@Test
	public void oneSurveysStatisticsAnswerAndAnUnknownSurveysMessage() throws Exception {
		WorkingResultActivity known = Robolectric.buildActivity(WorkingResultActivity.class,
				new Intent().putExtra("surveyId", "a1c0e5d2b3f44e6a8b9c0d1e2f3a4b01")).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(StandIn.idleUntil(() -> !loading.isShowing()));
		assertEquals(0, ((LinearLayout) known.findViewById(R.id.dotLayout)).getChildCount());
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		Robolectric.buildActivity(WorkingResultActivity.class, new Intent().putExtra("surveyId", "nope")).setup();
		assertTrue(StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("stand-in: no matching record", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theBarsTextIsItsShareOfTheMaximum() {
		TextProgress bar = new TextProgress(RuntimeEnvironment.getApplication());
		bar.setMax(200);
		bar.setProgress(30);
		assertEquals("15%", bar.text);
		bar.setProgress(199);
		assertEquals("99%", bar.text);
	}
}
