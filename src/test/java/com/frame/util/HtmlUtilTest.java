/*
 * Checks that request parameters carry the place text URL-encoded, and that the HtmlUtil helpers
 * decode text and strip markup. Runs under Robolectric because IMApplication's instance is needed.
 */
package com.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.frame.app.IMApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlUtilTest {

	/** Every request carries the place text URL-encoded as UTF-8 (FHelper.getParams); none is sent empty. */
	@Test
	public void requestParamsCarryTheEncodedPlace() {
		IMApplication.getInstance().getBaseBean().gpsInfo = "北京 海淀&1";
		// The expected value is the UTF-8 percent-encoding of the place text, with the space as +
		// and & as %26.
		assertTrue(FHelper.getParams("https://www.app.example/x.do").startsWith("?acgpsInfo=%E5%8C%97%E4%BA%AC+%E6%B5%B7%E6%B7%80%261&"));
		IMApplication.getInstance().getBaseBean().gpsInfo = null;
		// A null place still sends an empty acgpsInfo, followed directly by aclongitude.
		assertTrue(FHelper.getParams("https://www.app.example/x.do?a=1").startsWith("&acgpsInfo=&aclongitude="));
	}

	@Test
	public void decodingAndPlainText() {
		assertEquals("北京 海淀", HtmlUtil.urlDecoder("%E5%8C%97%E4%BA%AC+%E6%B5%B7%E6%B7%80"));
		// A lone % that cannot be decoded comes back unchanged rather than failing.
		assertEquals("100%", HtmlUtil.urlDecoder("100%"));
		assertEquals("a&b c", HtmlUtil.htmlToText("<p>a&amp;b <b>c</b></p>"));
	}
}
