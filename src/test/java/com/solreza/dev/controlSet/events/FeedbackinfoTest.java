/*
 * Covers the help centre and feedback. FeedbackinfoIndexActivityCopy pages an all tab plus one tab
 * per column, each a fragment with its own question list. FeedbackinfoIndexActivity lists every
 * question, and FeedbackinfoQueryActivity shows one answer by id. FeedbackinfoLogic.json2bean
 * parses sequence as a number. One test sends feedback from settings before opening the help
 * centre, and then expects the new item only in the all tab.
 */
package com.solreza.dev.controlSet.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.controlSet.events.activity.FeedbackinfoIndexActivity;
import com.solreza.dev.controlSet.events.activity.FeedbackinfoIndexActivityCopy;
import com.solreza.dev.controlSet.events.activity.FeedbackinfoQueryActivity;
import com.solreza.dev.controlSet.events.bean.FeedbackinfoBean;
import com.solreza.dev.controlSet.events.logic.FeedbackinfoLogic;
import com.solreza.dev.controlSet.sysMessage.logic.adapter.TabPageIndicator;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Screens;
import support.Shop;
import support.StandIn;

/** The help centre (settings' 帮助中心): columns as tabs, a column's questions, one answer; the JSON rule. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackinfoTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	/**
	 * Waits until the list has at least one row and returns it for chaining, failing the test if
	 * it never fills.
	 */
	private static ListView list(ListView l) throws Exception {
		assertTrue(StandIn.idleUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0));
		return l;
	}

	@Test
	public void helpCentreShowsAColumnTabAfterAllAndEachTabItsQuestions() throws Exception {
		FeedbackinfoIndexActivityCopy a = Robolectric.buildActivity(FeedbackinfoIndexActivityCopy.class).setup().get();
		ViewPager pager = a.findViewById(R.id.view_pager);
		assertTrue(StandIn.idleUntil(() -> pager.getAdapter() != null));
		// The indicator's first child holds the tab views: the all tab and then two columns, the
		// last being 课程.
		LinearLayout tabs = (LinearLayout) ((TabPageIndicator) a.findViewById(R.id.page_indicator)).getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("课程", ((TextView) tabs.getChildAt(2)).getText().toString());
		// instantiateItem returns the page's fragment, whose view holds that page's own question
		// list.
		ListView all = list(((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.feedbackinfo_index_listview));
		assertEquals(3, all.getAdapter().getCount());
		// The course page is made current and given a short idle before its fragment's list is
		// read.
		pager.setCurrentItem(2);
		StandIn.idle(100);
		ListView course = list(((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.feedbackinfo_index_listview));
		assertEquals(1, course.getAdapter().getCount());
		// The query screen receives id and title as separate string extras, not a bean.
		course.performItemClick(course.getAdapter().getView(0, null, course), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FeedbackinfoQueryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("f3", next.getStringExtra("id"));
		assertEquals("课程视频无法播放", next.getStringExtra("title"));
	}

	@Test
	public void feedbackSentFromSettingsIsNotListedUnderAColumn() throws Exception {
		Shop.start();
		Screens.loggedIn();
		com.talrorel.activity.home.MainActivity main = Screens.main(com.palmla.university.student.R.id.id_tab_bottom_personal);
		main.findViewById(com.palmla.university.student.R.id.img_btn_setting).performClick();
		android.app.Activity settings = Screens.next(main);
		settings.findViewById(R.id.layout_feedback).performClick();
		android.app.Activity feedback = Screens.next(settings);
		((android.widget.EditText) feedback.findViewById(R.id.feedback_content)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.feedback_submit).performClick();
		// Submitting the feedback closes its screen once sent.
		assertTrue(StandIn.idleUntil(feedback::isFinishing));

		settings.findViewById(R.id.layout_systemhelp).performClick();
		FeedbackinfoIndexActivityCopy help = Screens.next(settings);
		ViewPager pager = help.findViewById(R.id.view_pager);
		assertTrue(StandIn.idleUntil(() -> pager.getAdapter() != null));
		// Still three pages, so the feedback created no column.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		StandIn.idle(100);
		ListView account = list(((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.feedbackinfo_index_listview));
		// The account column keeps two questions while the all tab goes from three to four, so the
		// feedback appears only under all.
		assertEquals(2, account.getAdapter().getCount());
		ListView all = list(((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.feedbackinfo_index_listview));
		assertEquals(4, all.getAdapter().getCount());
	}

	@Test
	public void queryShowsTheQuestionItsAnswerAndReply() throws Exception {
		// The title arrives as an extra, while the detail and reply texts load by id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackinfoQueryActivity.class)
				.putExtra("id", "f1").putExtra("title", "忘记密码怎么办？");
		FeedbackinfoQueryActivity a = Robolectric.buildActivity(FeedbackinfoQueryActivity.class, intent).setup().get();
		TextView detail = a.findViewById(R.id.view_text_detailInfo);
		assertTrue(StandIn.idleUntil(() -> detail.getText().length() > 0));
		assertEquals("在登录页点“忘记密码”，用手机号收验证码后重设。", detail.getText().toString());
		assertEquals("仍有问题请拨打客服电话。", ((TextView) a.findViewById(R.id.view_text_replyInfo)).getText().toString());
	}

	@Test
	public void indexListsEveryQuestion() throws Exception {
		FeedbackinfoIndexActivity a = Robolectric.buildActivity(FeedbackinfoIndexActivity.class).setup().get();
		// With no column chosen, the plain index shows the same three questions as the all tab.
		assertEquals(3, list(a.findViewById(R.id.feedbackinfo_index_listview)).getAdapter().getCount());
	}

	@Test
	public void json2beanReadsTheSequenceAsANumberAndDropsAListWithABadOne() throws Exception {
		List<FeedbackinfoBean> l = FeedbackinfoLogic.json2bean(new JSONArray("[{\"id\":\"a\",\"sequence\":\"3\"}]"));
		// The string "3" becomes the int 3, and the absent title stays null.
		assertEquals(3, l.get(0).sequence);
		assertNull(l.get(0).title);
		// A sequence that is not a number makes the whole list null.
		assertNull(FeedbackinfoLogic.json2bean(new JSONArray("[{\"id\":\"a\",\"sequence\":\"first\"}]")));
	}
}
