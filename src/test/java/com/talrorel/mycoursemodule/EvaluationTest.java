/*
 * Robolectric tests for the course-evaluation screens, run against the server that Shop.start
 * prepares before each test. The first builds the evaluation index directly, using the extras a
 * completed course's row passes, and checks the count, the rows and the header stars. The second
 * reaches the same index from the me tab, writes an evaluation, checks the stored record, and
 * checks that the index lists it once the result comes back. The third checks that
 * CourseEvaluationActivity asks for confirmation before it closes.
 */
package com.talrorel.mycoursemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.palmla.university.student.R;
import com.talrorel.activity.home.MainActivity;
import com.talrorel.mycoursemodule.activity.CourseEvaluationActivity;
import com.talrorel.mycoursemodule.activity.EvaluationIndexActivity;
import com.talrorel.mycoursemodule.activity.CourseMainActivity;
import com.talrorel.mycoursemodule.activity.PublishedEvaluationActivity;
import com.talrorel.mycoursemodule.view.TabSwitchView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Screens;
import support.Shop;
import support.StandIn;

/** A course's evaluations (from a completed course's row) and writing one with stars. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {

	/**
	 * The server path whose records Shop.records searches to find the evaluation this test
	 * submits.
	 */
	static final String EVALUATIONS = "/console/entityEvaluate/entityevaluateMobile.do";
	/**
	 * Passed as both entityId and goodsInfoId, and matched as entityId when the submitted record
	 * is looked up.
	 */
	static final String GOODS = "9d1e0000000000000000000000000c01";

	@Before
	public void setUp() throws Exception {
		// The two evaluations and the goods' evalValue of 4 that the assertions expect are
		// whatever Shop.start serves.
		Shop.start();
	}

	@Test
	public void listsTheCourseEvaluationsWithItsStars() throws Exception {
		// CoursCompletedFragmentAdapter's 评价 button: the goods info id as entityId and goodsInfoId.
		EvaluationIndexActivity a = Robolectric.buildActivity(EvaluationIndexActivity.class, new Intent()
				.putExtra("entityId", GOODS).putExtra("productName", "高等数学（上）").putExtra("goodsInfoId", GOODS)
				.putExtra("flag", "N")).setup().get();
		ListView list = a.findViewById(R.id.listview);
		TextView total = a.findViewById(R.id.total_evaluation_txt);
		// The count text fills in after the load, so the test waits for it before it reads the
		// list; reading earlier could find an empty adapter.
		assertTrue(StandIn.idleUntil(() -> total.getText().toString().equals("(2)条评价")));
		// The rows and the load-more footer.
		assertEquals(3, list.getAdapter().getCount());
		// getView with a null convertView inflates a fresh row for position 0, because the list is
		// never laid out in this test.
		TextView content = list.getAdapter().getView(0, null, list).findViewById(R.id.public_evalution_content);
		assertEquals("讲得清楚，例题很有用", content.getText().toString());
		// The goods' evalValue 4 fills four of the header's stars.
		ImageView fifth = a.findViewById(R.id.header_star_icon_five), fourth = a.findViewById(R.id.header_star_icon_four);
		// The stars are set after the header loads, so the test waits on the fifth star. With
		// evalValue 4, star five keeps icon_star_small and star four shows icon_star_small_after,
		// so four of five are filled.
		assertTrue(StandIn.idleUntil(() -> shadowOf(fifth.getDrawable()).getCreatedFromResId() == R.drawable.icon_star_small));
		assertEquals(R.drawable.icon_star_small_after, shadowOf(fourth.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void sendsTheChosenStarsAndRefusesBlankText() throws Exception {
		// The me tab's 我的课程, its 结训 tab, the completed course's 立即评价, then the star header's 发表评价.
		Screens.loggedIn();
		MainActivity main = Screens.main(R.id.id_tab_bottom_personal);
		main.findViewById(R.id.personal_layout_my_course).performClick();
		CourseMainActivity courses = Screens.next(main);
		((TabSwitchView) courses.findViewById(R.id.switchTab)).getChildAt(1).performClick();
		ViewPager pager = courses.findViewById(R.id.viewPager);
		// Page 1 of the pager is the completed tab. Its adapter is null until the load finishes,
		// so the check guards against null before it counts the 2 rows.
		assertTrue(StandIn.idleUntil(() -> {
			ListView done = pager.getChildAt(1).findViewById(R.id.listview);
			return done.getAdapter() != null && done.getAdapter().getCount() == 2;
		}));
		// The list is found again because the one inside the lambda is local to it.
		ListView done = pager.getChildAt(1).findViewById(R.id.listview);
		done.getAdapter().getView(0, null, done).findViewById(R.id.tv_progress).performClick();
		EvaluationIndexActivity index = Screens.next(courses);
		ListView list = index.findViewById(R.id.listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 3)); // two evaluations and the footer
		index.findViewById(R.id.header_star_layout).performClick();
		PublishedEvaluationActivity a = Screens.next(index);
		EditText edit = a.findViewById(R.id.evaluation_edit);
		// The field holds non-empty text before it is set to spaces, so the blank check below has
		// to look at what the field holds now, spaces only.
		edit.setText("x");
		edit.setText("   ");
		a.findViewById(R.id.evaluation_comfirm_btn).performClick();
		assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());

		edit.setText("例题再多一些就好了");
		LinearLayout stars = a.findViewById(R.id.evaluation_point_ratingbar);
		// The third child star gives a rating of 3, which the stored evaluateValue "3" confirms
		// below.
		stars.getChildAt(2).performClick();
		a.findViewById(R.id.evaluation_comfirm_btn).performClick();
		// The submit is asynchronous, and the activity finishing marks the end of it.
		assertTrue(StandIn.idleUntil(a::isFinishing));
		assertEquals(520, shadowOf(a).getResultCode());
		// The content is URL-encoded in UTF-8 so it can go in the query. Matching on entityId and
		// content together finds only this new record.
		JSONArray mine = Shop.records(EVALUATIONS, "entityId=" + GOODS + "&content=" + java.net.URLEncoder.encode("例题再多一些就好了", "UTF-8"));
		assertEquals(1, mine.length());
		assertEquals(Shop.USER, mine.getJSONObject(0).getString("userId"));
		assertEquals("3", mine.getJSONObject(0).getString("evaluateValue"));
		assertEquals("N", mine.getJSONObject(0).getString("isAnonymous"));

		// Back on the evaluations, the new one is listed with its writer's name.
		shadowOf(index).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		// receiveResult delivers a's result to the index, and the resume after it makes the index
		// reload. The adapter then grows from 3 to 4: three evaluations plus the footer.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(index);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 4));
		// The new evaluation is expected at position 2, after the two existing ones and before the
		// footer.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("例题再多一些就好了", ((TextView) row.findViewById(R.id.public_evalution_content)).getText().toString());
		assertEquals("王芳", ((TextView) row.findViewById(R.id.evaluation_user_name)).getText().toString());
	}

	@Test
	public void confirmingTheEvaluationAsksFirst() throws Exception {
		// No screen opens it yet; it takes no extras.
		CourseEvaluationActivity a = Robolectric.buildActivity(CourseEvaluationActivity.class, new Intent()).setup().get();
		// The first confirm opens a dialog. Its left button closes the dialog and leaves the
		// activity open. The second confirm's dialog, taken again as the latest, finishes the
		// activity through its right button. The button ids come from com.bottom.frame's R because
		// the dialog belongs to that module.
		a.findViewById(R.id.btn_sure).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.bottom.frame.R.id.public_dialog_left).performClick();
		assertFalse(a.isFinishing());
		a.findViewById(R.id.btn_sure).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.bottom.frame.R.id.public_dialog_right).performClick();
		assertTrue(a.isFinishing());
	}
}
