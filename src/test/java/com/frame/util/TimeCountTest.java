/*
 * Runs two countdown timers on Robolectric's main looper, moving its clock with idleFor. TimeCount
 * writes the remaining time through a format string into a TextView and reports the end through
 * FINISH_TIMER. TimeCountSecurity counts down on a button and keeps it unclickable until the end.
 */
package com.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.bravaTra.util.TimeCountSecurity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeCountTest {

	@Test
	public void countdownWritesTheRemainingTimeIntoTheText() {
		TextView text = new TextView(RuntimeEnvironment.getApplication());
		final List<Boolean> finished = new ArrayList<Boolean>();
		TimeCount count = new TimeCount(90000, 1000);
		count.setTxtTimer(text);
		count.setTimeStr("%s后结束");
		count.setFinish_timer(new TimeCount.FINISH_TIMER() {
			@Override
			public void finish_timer(boolean isFinish) {
				finished.add(isFinish);
			}
		});
		count.start();
		// idle runs the first tick at once: 90000 ms shows as 01:30 in the %s slot.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("01:30后结束", text.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		// After 31 more seconds, 90 − 31 = 59 s remain, shown as 00:59.
		assertEquals("00:59后结束", text.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// Sixty more seconds pass the end, and finish_timer reports true exactly once.
		assertEquals("[true]", finished.toString());
	}

	/** The verification-code button (SubmitUserInfoDialog's TimeCountUtil) counts down unclickable, then asks again. */
	@Test
	public void codeButtonCountsDownThenOffersANewCode() {
		Button button = new Button(RuntimeEnvironment.getApplication());
		new TimeCountSecurity(RuntimeEnvironment.getApplication(), 60000, 1000, button).start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Two seconds into 60, the button shows 58 seconds left.
		assertEquals(" 重新获取(58秒) ", button.getText().toString());
		assertFalse(button.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("   获取验证码   ", button.getText().toString());
		assertTrue(button.isClickable());
	}
}
