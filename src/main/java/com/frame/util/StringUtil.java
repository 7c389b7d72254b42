package com.frame.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import java.math.BigDecimal;
import java.util.zip.CRC32;

/**
 * Text helpers shared by the screens.
 */
public class StringUtil {

	/** The user's IM and address-book id: the CRC32 of the subject id, as a decimal number. */
	public static String getCRC32UserID(String userId) {
		CRC32 crc32 = new CRC32();
		crc32.update((userId == null ? "" : userId).getBytes());
		return String.valueOf(crc32.getValue());
	}

	/**
	 * A price as shown: "¥" before the text as given, the sign and the part from the decimal
	 * point on drawn at 3/4 size ("12.5元" shows as ¥12 large, .5元 small).
	 */
	public static SpannableString formatString(Context context, String price) {
		String text = "¥" + (price == null ? "" : price);
		SpannableString span = new SpannableString(text);
		span.setSpan(new RelativeSizeSpan(0.75f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		int point = text.indexOf('.');
		if (point > 0) {
			span.setSpan(new RelativeSizeSpan(0.75f), point, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	/** An amount rounded half up to two decimals (12.345 gives 12.35). */
	public static double changeDouble(double value) {
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
