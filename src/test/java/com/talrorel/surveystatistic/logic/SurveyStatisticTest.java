/*
 * Drives the survey statistics screens. The first test walks from the main screen's home tab to
 * the forum home and opens the statistics list, then taps the first survey. It checks
 * WorkingResultActivity's pager: one dot and one fragment per question, option percents, and bar
 * fills measured from drawn pixels. The other tests check the toast for an unknown survey id and
 * TextProgress's text as a whole-percent share of its maximum.
 */
package com.talrorel.surveystatistic.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.talrorel.BookSection.util.SystemPreference;
import com.talrorel.Shouye.activity.BBSShouyeActivity;
import com.talrorel.activity.home.MainActivity;
import com.talrorel.surveystatistic.activity.SurveyStatisticActivity;
import com.talrorel.surveystatistic.activity.WorkingResultActivity;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import support.MeetingsData;
import support.Screens;
import support.Shop;
import support.StandIn;

/** The survey statistics: the list the forum home opens, one survey's statistics, and the bar's percent. */
@RunWith(RobolectricTestRunner.class)
public class SurveyStatisticTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		MeetingsData.login();
	}

	/**
	 * Native graphics make bar.draw put real pixels into the bitmap, which filled() counts; the
	 * first test depends on that.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theForumHomesStatisticsListOpensASurveyPagedByItsItems() throws Exception {
		Shop.start();
		Screens.loggedIn();
		// The sections the user chose, as the section screen leaves them; the home tab's 学员讨论 then opens the forum home.
		SystemPreference.save(RuntimeEnvironment.getApplication(), "userChooesedSectionKey", new HashSet<String>(Arrays.asList("c1:课程交流")));
		MainActivity main = Screens.main(R.id.id_tab_bottom_main);
		main.findViewById(R.id.firstatabview_forum_layout).performClick();
		// Two hops: the tab click starts one screen, and that screen starts the forum home, so
		// next is applied twice.
		BBSShouyeActivity home = Screens.next(Screens.next(main));
		home.findViewById(R.id.btn_survey_statistics).performClick();
		SurveyStatisticActivity list = Screens.next(home);
		ListView rows = list.findViewById(R.id.lv_survey);
		// Both counts are awaited because getChildAt(0) below needs laid-out rows, not just
		// adapter items.
		assertTrue(StandIn.idleUntil(() -> rows.getAdapter().getCount() == 2 && rows.getChildCount() == 2));
		assertEquals(View.GONE, list.findViewById(R.id.layout_no_data).getVisibility());
		assertEquals("课程满意度调查", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
		// Fires the list's item listener for row 0 as a tap would; the started screen must then
		// carry that survey's id.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		WorkingResultActivity result = Screens.next(list);
		assertEquals("a1c0e5d2b3f44e6a8b9c0d1e2f3a4b01", result.getIntent().getStringExtra("surveyId"));
		LinearLayout dots = result.findViewById(R.id.dotLayout);
		// The dots are added once the survey loads, one per question, matching the three pages
		// asserted below; the current page's dot is the enabled one.
		assertTrue(StandIn.idleUntil(() -> dots.getChildCount() == 3));
		assertTrue(dots.getChildAt(0).isEnabled());
		assertEquals(3, result.mViewPager.getAdapter().getCount());
		// The first page's fragment comes from the pager's adapter, and its view is read directly
		// rather than through the pager's children.
		View first = ((SurveyStatisticRadioFragment) ((FragmentPagerAdapter) result.mViewPager.getAdapter()).getItem(0)).getView();
		assertEquals("你对本学期的课程总体满意吗？", ((TextView) first.findViewById(R.id.txt_content)).getText().toString());
		LinearLayout options = first.findViewById(R.id.ll_survey);
		assertEquals(4, options.getChildCount());
		// Two of the three stored answers chose A.
		assertEquals("A", ((TextView) options.getChildAt(0).findViewById(R.id.activity_vote_result_item_textView_item_name)).getText().toString());
		assertEquals("66%", ((TextView) options.getChildAt(0).findViewById(R.id.activity_vote_result_item_textView_item_progress_value)).getText().toString());
		// The bars are drawn by their shares: A's (66 %) and C's (33 %) filled part of the track.
		assertEquals(0.66, filled(options.getChildAt(0)), 0.02);
		assertEquals(0.33, filled(options.getChildAt(2)), 0.02);
		// Jumping to page 1 without smooth scrolling; afterwards only dot 1 is enabled, so the
		// dots follow the current page.
		result.mViewPager.setCurrentItem(1, false);
		StandIn.idle(100);
		assertTrue(dots.getChildAt(1).isEnabled());
		assertFalse(dots.getChildAt(0).isEnabled());
	}

	/** The share of the option's bar drawn in the fill colour, along its middle. */
	private static double filled(View option) {
		// Draws the laid-out bar into a bitmap of its own size and scans the middle row. Pixels
		// equal to theme_blue count as fill, pixels equal to divider count as track, and any other
		// colour counts as neither. The result is fill / (fill + track): 66 fill and 34 track
		// pixels give 0.66. If neither colour appears, 0.0 / 0.0 yields NaN.
		View bar = option.findViewById(R.id.activity_vote_result_item_progressbar);
		// createBitmap throws IllegalArgumentException for a zero width or height, so the bar must
		// already be laid out.
		Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(drawn));
		int fill = 0, track = 0;
		for (int x = 0; x < drawn.getWidth(); x++) {
			// One row across the middle is enough, since the fill runs along the bar's length.
			int pixel = drawn.getPixel(x, drawn.getHeight() / 2);
			fill += pixel == bar.getContext().getColor(R.color.theme_blue) ? 1 : 0;
			track += pixel == bar.getContext().getColor(R.color.divider) ? 1 : 0;
		}
		return fill / (double) (fill + track);
	}

	@Test
	public void anUnknownSurveysStatisticsShowTheServersMessage() throws Exception {
		// Only the toast matters here, so the controller is not kept.
		Robolectric.buildActivity(WorkingResultActivity.class, new Intent().putExtra("surveyId", "nope")).setup();
		// The latest toast's text is null until one is shown, so wait for any toast before
		// comparing its text.
		assertTrue(StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("stand-in: no matching record", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theBarsTextIsItsShareOfTheMaximum() {
		TextProgress bar = new TextProgress(RuntimeEnvironment.getApplication());
		// 30 of 200 gives 15%.
		bar.setMax(200);
		bar.setProgress(30);
		assertEquals("15%", bar.text);
		// 199 of 200 is 99.5, shown as 99%: the share is truncated, not rounded.
		bar.setProgress(199);
		assertEquals("99%", bar.text);
	}
}
