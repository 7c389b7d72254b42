package com.frame.util;

import android.text.Html;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL encoding of request values and the plain text of the HTML that the server sends.
 */
public class HtmlUtil {

	/** A null value is sent as the empty string. */
	public static String urlEncoder(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** Text that is not validly encoded comes back as it was. */
	public static String urlDecoder(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	public static String htmlToText(String html) {
		if (html == null) {
			return "";
		}
		return Html.fromHtml(html).toString().trim();
	}
}
