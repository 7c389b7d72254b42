/*
 * Tests StringUtil: price text turned into a SpannableString with a yen sign and size spans,
 * amounts rounded to two decimals, and the text of getCRC32UserID.
 */
package com.frame.util;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

	@Test
	public void priceShowsTheYenSignAndTheDecimalsSmall() {
		SpannableString price = StringUtil.formatString(RuntimeEnvironment.getApplication(), "12.5元");
		assertEquals("¥12.5元", price.toString());
		RelativeSizeSpan[] spans = price.getSpans(0, price.length(), RelativeSizeSpan.class);
		// For "¥12.5元", one span covers the sign (0 to 1) and another starts at 3, the decimal
		// point after "12". The text "30" has no decimals, so it gets only the sign's span.
		assertEquals(2, spans.length);
		assertEquals(0, price.getSpanStart(spans[0]));
		assertEquals(1, price.getSpanEnd(spans[0]));
		assertEquals(3, price.getSpanStart(spans[1]));
		assertEquals(1, StringUtil.formatString(RuntimeEnvironment.getApplication(), "30").getSpans(0, 3, RelativeSizeSpan.class).length);
	}

	@Test
	public void amountsRoundHalfUpToCents() {
		assertEquals(12.35, StringUtil.changeDouble(12.345), 0);
		// Expecting 1.01 means rounding treats 1.005 as the decimal written, although its double
		// lies just below it.
		assertEquals(1.01, StringUtil.changeDouble(1.005), 0);
		assertEquals("12.5", StringUtil.changeDouble(12.5) + "");
		assertEquals("891568578", StringUtil.getCRC32UserID("abc"));
	}
}
