/*
 * Exercises IntentAPI's input checks against a bare Activity built fresh for each test. Each call
 * either shows a toast and starts nothing, or goes on to show a dialog or start an activity whose
 * extras are read back through the Robolectric shadow.
 */
package com.solreza.dev.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The checks IntentAPI makes before it calls, mails or routes. */
@RunWith(RobolectricTestRunner.class)
public class IntentAPITest {

	private Activity a;

	@Before
	public void setUp() {
		a = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void onlyAnElevenDigitNumberIsOfferedForACall() {
		IntentAPI.intentTel(a, "0571-8888");
		assertEquals("电话号码有误...", ShadowToast.getTextOfLatestToast());
		IntentAPI.intentTel(a, null);
		// The null number also toasts, making two in all, so the number check handles null without
		// throwing.
		assertEquals(2, ShadowToast.shownToastCount());
		IntentAPI.intentTel(a, "(138) 1234-5678");
		// Still two toasts: the bracketed, spaced number holds eleven digits and passes, so a
		// dialog is shown instead.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void mailNeedsAnAddressAndRouteNeedsBothCoordinates() {
		IntentAPI.intentEmail(a, "  ");
		assertEquals("对方暂时没有邮箱", ShadowToast.getTextOfLatestToast());
		IntentAPI.intentLocation(a, "西湖");
		assertNull(shadowOf(a).getNextStartedActivity());
		// The '#' separated parts are name, longitude and latitude in that order; a bare name with
		// no parts starts nothing.
		IntentAPI.intentLocation(a, "西湖#120.1551#30.2741");
		Intent route = shadowOf(a).getNextStartedActivity();
		assertEquals("30.2741", route.getStringExtra("latitude"));
		assertEquals("120.1551", route.getStringExtra("longitude"));
		assertEquals("西湖", route.getStringExtra("gpsInfo"));
		IntentAPI.intentShowCode(a, "");
		// getNextStartedActivity gives null when nothing was queued, so an empty code starts no
		// screen.
		assertNull(shadowOf(a).getNextStartedActivity());
		IntentAPI.intentShowCode(a, "m42");
		assertEquals("m42", shadowOf(a).getNextStartedActivity().getStringExtra("qrcode"));
	}
}
