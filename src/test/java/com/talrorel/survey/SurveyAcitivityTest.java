/*
 * Opens the survey screen as the list would, for a three-question survey seeded on the server, and
 * answers it through the pager's pages. setUp waits for three dots, one per question, before any
 * test touches the pager. page(i) switches the pager and returns that page's fragment view, so
 * taps go to a view that exists. The last two tests read the screen's checkAll and answer fields
 * directly. They also call SurveyLogic.json2bean and OneSurveyFragment.showText without a screen,
 * which pins the parsing rules and the rules for saved answers.
 */
package com.talrorel.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solreza.dev.R;
import com.talrorel.survey.activity.SurveyAcitivity;
import com.talrorel.survey.bean.SurveyBean;
import com.talrorel.survey.fragment.OneSurveyFragment;
import com.talrorel.survey.logic.SurveyLogic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.MeetingsData;
import support.StandIn;

/** Answering a survey page by page, as the survey list opens it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SurveyAcitivityTest {

	/**
	 * Seeded survey id; SurveyListTest checks that the list sends this same id.
	 */
	static final String SURVEY = "a1c0e5d2b3f44e6a8b9c0d1e2f3a4b01";

	private SurveyAcitivity survey;
	private ViewPager pager;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		MeetingsData.login();
		// The extras SurveyOrderFormIndexActivity puts for a survey not yet submitted.
		Intent intent = new Intent().putExtra("titleName", "课程满意度调查").putExtra("surveyId", SURVEY)
				.putExtra("orderId", "5e756e7dc0a800f5128e128eedbc94d6");
		survey = Robolectric.buildActivity(SurveyAcitivity.class, intent).setup().get();
		LinearLayout dots = survey.findViewById(R.id.dotLayout);
		// The dots are added once the questions load, one per page.
		assertTrue(StandIn.idleUntil(() -> dots.getChildCount() == 3));
		pager = survey.findViewById(R.id.survey_content);
	}

	/** The page now shown (the pager keeps the pages beside it too). */
	private View page(int i) {
		// Switches without animation, then idles so the page's fragment has created its view
		// before it is read.
		pager.setCurrentItem(i, false);
		StandIn.idle(100);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	/**
	 * Options are the children of ll_survey in display order, starting at index 0.
	 */
	private void tapOption(View page, int option) {
		((LinearLayout) page.findViewById(R.id.ll_survey)).getChildAt(option).performClick();
	}

	@Test
	public void answersEachPageAndSubmitsTheAnswersInOrder() throws Exception {
		assertEquals("课程满意度调查", ((TextView) survey.findViewById(com.bottom.frame.R.id.public_title_name)).getText().toString());
		View first = page(0);
		assertEquals("你对本学期的课程总体满意吗？", ((TextView) first.findViewById(R.id.txt_content)).getText().toString());
		assertEquals(4, ((LinearLayout) first.findViewById(R.id.ll_survey)).getChildCount());
		// A single choice turns to the next page by itself.
		tapOption(first, 1);
		// The automatic page turn comes after a delay, which the one-second wait covers.
		StandIn.idle(1000);
		assertEquals(1, pager.getCurrentItem());
		View second = page(1);
		tapOption(second, 2);
		// Two taps on the multiple-choice page: option 2 first, then option 0.
		tapOption(second, 0);
		View last = page(2);
		((EditText) last.findViewById(R.id.edit_content)).setText("多一些练习");
		View commit = last.findViewById(R.id.btn_commit);
		assertEquals(View.VISIBLE, commit.getVisibility());
		commit.performClick();
		assertTrue(StandIn.idleUntil(() -> survey.isFinishing()));
		// Result code 100 is what a successful submit returns to the screen that opened the
		// survey.
		assertEquals(100, shadowOf(survey).getResultCode());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		Map<String, String> q = new HashMap<String, String>();
		q.put("surveyId", SURVEY);
		q.put("userId", MeetingsData.USER);
		// Reads back what the submit stored, filtered by survey and user; exactly one row means
		// exactly one submit.
		JSONArray sent = (JSONArray) MeetingsData.list("https://www.survey-host.example/console/mobile/survey/add.yh", q);
		assertEquals(1, sent.length());
		// Worked through: page one's option 1 is stored 1-based as 2, page two's taps 2 then 0
		// become 3|1, the suggestion comes last, and each answer ends with a semicolon.
		JSONObject row = sent.getJSONObject(0);
		// Multiple choices in tap order.
		assertEquals("2;3|1;多一些练习;", row.getString("answer"));
		// sequence numbers the three questions from 1, and others holds one empty entry per
		// question.
		assertEquals("1;2;3;", row.getString("sequence"));
		assertEquals(";;;", row.getString("others"));
		assertEquals(MeetingsData.USER, row.getString("userId"));
	}

	@Test
	public void aPageLeftUnansweredStopsTheSubmit() throws Exception {
		View second = page(1);
		// Tapping a chosen option again takes it back: the page is unanswered again.
		tapOption(second, 1);
		// A second tap on the same option withdraws it, leaving page two with no answer.
		tapOption(second, 1);
		tapOption(page(0), 0);
		View last = page(2);
		((EditText) last.findViewById(R.id.edit_content)).setText("无");
		last.findViewById(R.id.btn_commit).performClick();
		assertEquals("请把调查题全部填上", ShadowToast.getTextOfLatestToast());
		// The failed check leaves checkAll empty. answer holds only "1;", page one's option 0
		// counted from 1, because collecting stopped at the empty page.
		assertEquals("", survey.checkAll);
		assertEquals("1;", survey.answer);
		StandIn.idle(500);
		assertFalse(survey.isFinishing());
		// With every page answered the check passes.
		tapOption(second, 0);
		// Runs the check directly instead of going through the commit button again.
		survey.answer();
		assertEquals("true", survey.checkAll);
		// Page two's option 0 now also gives 1, followed by the suggestion.
		assertEquals("1;1;无;", survey.answer);
	}

	@Test
	public void surveyItemsKeepTheirFieldsAndAMalformedItemEndsTheList() throws Exception {
		List<SurveyBean> beans = SurveyLogic.json2bean(new JSONArray(
				"[{\"surveyName\":\"调查\",\"surveyId\":\"s1\",\"qnType\":\"S\",\"qnChoice\":{\"qnChoiceOptionList\":[]}},"
						+ "{\"surveyId\":\"s2\"}, 7, {\"surveyId\":\"s4\"}]"));
		// The third item, 7, is not an object, so parsing stops there: s4 after it is dropped and
		// only two beans come back.
		assertEquals(2, beans.size());
		assertEquals("调查", beans.get(0).name);
		// qnChoice is kept as its raw JSON text, not parsed.
		assertEquals("{\"qnChoiceOptionList\":[]}", beans.get(0).qnChoice);
		assertEquals(null, beans.get(1).name);
		assertEquals(null, beans.get(1).qnType);
		// Saved answers as the server keeps them: 1-based, or several options joined by <br>.
		OneSurveyFragment one = new OneSurveyFragment();
		// A saved single answer of "3" is counted from 1, so the fragment's index becomes 2; an
		// answer that is not a number gives -1.
		one.showText(0, beans, "", "S", "3", "s1", false);
		assertEquals(2, one.qnChoice);
		one.showText(0, beans, "", "S", "x", "s1", false);
		assertEquals(-1, one.qnChoice);
	}
}
