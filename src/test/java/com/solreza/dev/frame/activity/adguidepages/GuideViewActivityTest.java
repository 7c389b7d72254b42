/*
 * Drives the guide pages as a real start reaches them. setUp starts StandIn, lets WelcomeActivity
 * run until it queues its next screen, and builds GuideViewActivity from that same intent, so the
 * guide gets the extras WelcomeActivity put on it. Both tests then act on the shared pager. One
 * turns the pages and checks that the dot row and the enter button swap visibility on the last
 * page. The other uses the skip control and checks that the pager lands on the last page and moves
 * on to MainActivity.
 */
package com.solreza.dev.frame.activity.adguidepages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.solreza.dev.R;
import com.talrorel.activity.home.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.StandIn;

/** The guide pages, opened with the intent WelcomeActivity builds from the stand-in's advert. */
@RunWith(RobolectricTestRunner.class)
public class GuideViewActivityTest {

	private GuideViewActivity guide;
	private ViewPager pager;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The welcome screen starts the guide asynchronously, so this idles until an intent is
		// queued; peek leaves it queued for getNextStartedActivity on the next line, which takes
		// it.
		assertTrue(StandIn.idleUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null));
		guide = Robolectric.buildActivity(GuideViewActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
		pager = guide.findViewById(R.id.guide_pager);
	}

	/** The pages are all kept (offscreen limit = page count) and added in page order. */
	private View enterButton(int page) {
		return pager.getChildAt(page).findViewById(R.id.item_guide_btn);
	}

	@Test
	public void pagesThroughTheImagesAndTheLastPageGoesOnToTheMainScreen() {
		View dots = guide.findViewById(R.id.viewGroup);
		// Three pages, so index 2 is the last one and the only page where the button should show.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		// setCurrentItem scrolls with animation, so 1500 ms of idle lets the scroll and the
		// page-change callback run before any visibility is read.
		StandIn.idle(1500);
		assertEquals(View.VISIBLE, dots.getVisibility());
		assertEquals(View.GONE, enterButton(1).getVisibility());
		pager.setCurrentItem(2);
		StandIn.idle(1500);
		assertEquals(View.GONE, dots.getVisibility());
		assertEquals(View.VISIBLE, enterButton(2).getVisibility());
		enterButton(2).performClick();
		assertEquals("com.talrorel.activity.home.MainActivity",
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// The button both starts MainActivity and finishes the guide, and the test checks both.
		assertTrue(guide.isFinishing());
	}

	@Test
	public void skipTurnsToTheLastPageAndGoesOnToTheMainScreen() {
		guide.findViewById(R.id.tv_btn_intent).performClick();
		StandIn.idle(1500);
		// The frames after the page change: the pager's scroll ends and it reports the idle state.
		pager.computeScroll();
		pager.computeScroll();
		// The short idle after the scroll frames lets the pager's idle-state report reach the
		// activity before the current item and the started intent are read.
		StandIn.idle(100);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("com.talrorel.activity.home.MainActivity",
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}
}
