/*
 * Exercises the scratch card screen for one seeded extension activity: reaching it from the VIP
 * activity list, scratching once, the prize stored as the user's coupon, the refusal of a second
 * try, the cover disappearing once enough is rubbed off, and the winners list. scratched() is the
 * shared start: open the card, wait for the start layout, tap start, then wait for the scratch
 * area. Touch gestures are built by stroke from plain MotionEvents. The cover test runs in
 * Robolectric's native graphics mode.
 */
package com.talrorel.scratchCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.controlSet.redEnvelopes.RedEnvelopesTest;

import com.solreza.dev.controlSet.extActivity.activity.ExtensionactivityIndexActivity;
import com.talrorel.scratchCard.activity.ScratchCardActivity;
import com.talrorel.scratchCard.activity.ScratchCardWinnersindexActivity;
import com.talrorel.scratchCard.logic.GuaGuaKa;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import support.Screens;
import support.StandIn;

/** The scratch card (an extension activity of type C): once per user, its prize under the cover, its winners. */
@RunWith(RobolectricTestRunner.class)
public class ScratchCardTest {
	/**
	 * Seeded activity id; open sends it, and the coupon check expects it back on the user's
	 * coupon.
	 */
	private static final String ACTIVITY = "d4e5f6a7b8c9012a3b4c5d6e7f8091a2";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	/** ExtensionactivityDoingFragment's intent: the class by name, activityId and activityDescription. */
	private static ScratchCardActivity open() throws Exception {
		// The class is set by its name string, and activityDescription carries HTML text.
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.talrorel.scratchCard.activity.ScratchCardActivity")
				.putExtra("activityId", ACTIVITY).putExtra("activityDescription", "<p>每人限刮一次</p>");
		return Robolectric.buildActivity(ScratchCardActivity.class, intent).setup().get();
	}

	private static ScratchCardActivity scratched() throws Exception {
		ScratchCardActivity card = open();
		// The start layout shows once the card has loaded with chances left; when no chances are
		// left, the no-times layout shows instead.
		assertTrue(StandIn.idleUntil(() -> card.findViewById(R.id.scratchcard_middleimagelayout_start).getVisibility() == View.VISIBLE));
		card.findViewById(R.id.scratchcard_bottomtext_start).performClick();
		// The scratch area appearing means the draw has come back from the server.
		assertTrue(StandIn.idleUntil(() -> card.findViewById(R.id.scratchcard_middleguajianglayout).getVisibility() == View.VISIBLE));
		return card;
	}

	/** Home → 我的VIP → 活动专区 → the scratch card activity: its card, scratched, and the user among its winners. */
	@Test
	public void theVipSpacesActivitiesOpenTheScratchCard() throws Exception {
		ExtensionactivityIndexActivity list = RedEnvelopesTest.vipActivities();
		ListView doing = RedEnvelopesTest.runningActivities(list);
		// Two running activities plus the list footer make three adapter rows.
		assertEquals(3, doing.getAdapter().getCount()); // and the footer
		// Row 1 is the scratch card activity; getView inflates it fresh from the adapter.
		View row = doing.getAdapter().getView(1, null, doing);
		assertEquals("幸运刮刮乐", ((TextView) row.findViewById(R.id.activityName)).getText().toString());
		doing.performItemClick(row, 1, 1);
		ScratchCardActivity card = Screens.next(list);
		assertEquals(ACTIVITY, card.getIntent().getStringExtra("activityId"));
		assertTrue(StandIn.idleUntil(() -> card.findViewById(R.id.scratchcard_middleimagelayout_start).getVisibility() == View.VISIBLE));
		// scratched, the user's own win heads the card's winners
		card.findViewById(R.id.scratchcard_bottomtext_start).performClick();
		assertTrue(StandIn.idleUntil(() -> card.findViewById(R.id.scratchcard_middleguajianglayout).getVisibility() == View.VISIBLE));
		card.findViewById(R.id.scratchcard_winningtimes).performClick();
		ListView winners = ((ScratchCardWinnersindexActivity) Screens.next(card)).findViewById(R.id.ScratchCardWinnersindex_list);
		// Two seeded winners plus this user's new win make three rows, with the new win at the
		// top.
		assertTrue(StandIn.idleUntil(() -> winners.getAdapter() != null && winners.getAdapter().getCount() == 3));
		assertEquals("王芳", ((TextView) winners.getAdapter().getView(0, null, winners).findViewById(R.id.txt_red_username)).getText().toString());
	}

	@Test
	public void aUserScratchesOnceAndThePrizeIsTheirCoupon() throws Exception {
		ScratchCardActivity card = scratched();
		assertEquals("获得20元优惠券", ((TextView) card.findViewById(R.id.scratchcard_middletext)).getText().toString());
		assertEquals(View.VISIBLE, card.findViewById(R.id.scratchcard_middleimagelayout).getVisibility());
		// The cover view is added as the first child of the scratch area.
		assertTrue(((ViewGroup) card.findViewById(R.id.scratchcard_middleguajianglayout)).getChildAt(0) instanceof GuaGuaKa);
		JSONObject mine = Users.reInfos("/console/userCoupon/usercouponMobile.do?mAction=viewList&userId=" + Users.WANGFANG);
		// The first coupon in the user's list must carry this activity's id.
		assertEquals(ACTIVITY, mine.getJSONArray("viewList").getJSONObject(0).getString("activityId"));

		// A second open for the same user finds no chances left, so the no-times layout shows
		// instead of the start layout.
		ScratchCardActivity again = open();
		assertTrue(StandIn.idleUntil(() -> again.findViewById(R.id.scratchcard_middleimagelayout_notimes).getVisibility() == View.VISIBLE));
		assertEquals("您今天刮奖机会已用完", ((TextView) again.findViewById(R.id.scratchcard_totaltimes_left)).getText().toString());
		// Tapping start anyway only shows a toast; no new draw starts.
		again.findViewById(R.id.scratchcard_bottomtext_start).performClick();
		assertEquals("您今天已经刮开3次了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theCoverGoesOnlyOnceMostOfItIsScratchedOff() throws Exception {
		ScratchCardActivity card = scratched();
		View area = card.findViewById(R.id.scratchcard_middleguajianglayout);
		GuaGuaKa cover = (GuaGuaKa) ((ViewGroup) area).getChildAt(0);
		// From x=2 to x=3 the loop sends a single MOVE at x=2 (the next step, 12, is past 3),
		// which erases too little, so the area stays visible.
		stroke(cover, 2, cover.getHeight() / 2f, 3);
		StandIn.idle(100);
		assertEquals(View.VISIBLE, area.getVisibility());
		// Strokes every 20 px down the full height, each crossing the full width in 10 px steps,
		// which rub off most of the cover; after that the whole area is GONE.
		for (float y = 0; y <= cover.getHeight(); y += 20) {
			stroke(cover, 0, y, cover.getWidth());
		}
		StandIn.idle(100);
		assertEquals(View.GONE, area.getVisibility());
	}

	/**
	 * One gesture: DOWN at x0, then a MOVE every 10 px while x stays at or below x1, then UP at
	 * x1. All events share one timestamp.
	 */
	private static void stroke(View v, float x0, float y, float x1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		for (float x = x0; x <= x1; x += 10) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y, 0));
	}

	@Test
	public void winnersOfTheCardAreListedNewestFirst() throws Exception {
		// Nothing is scratched in this test, so the list holds only the two seeded winners, newest
		// first.
		ScratchCardActivity card = open();
		card.findViewById(R.id.scratchcard_winningtimes).performClick();
		Intent next = shadowOf(card).getNextStartedActivity();
		ScratchCardWinnersindexActivity winners = Robolectric.buildActivity(ScratchCardWinnersindexActivity.class, next).setup().get();
		ListView list = winners.findViewById(R.id.ScratchCardWinnersindex_list);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		assertEquals("韩梅梅", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_red_username)).getText().toString());
	}
}
