/*
 * Checks the frame's own screens with a logged-in user. EditActivity posts a comment, whose
 * presence is then read over HTTP from the reply list at the server.url system property.
 * GenerateBarcodeActivity draws a QR code that is decoded back, and it returns the text as its
 * result. The topic, banner, plain web and HTML web screens are checked through the URL or data
 * last loaded into their WebView.
 */
package com.solreza.dev.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.StandIn;

/** The frame's own screens: writing a comment, making a QR code, the two web pages. */
@RunWith(RobolectricTestRunner.class)
public class FrameScreensTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	private static Intent intent(Class<?> c) {
		// An explicit intent on the application context, which the tests extend with each screen's
		// extras.
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	@Test
	public void aCommentIsAddedToTheEntity() throws Exception {
		EditActivity a = Robolectric.buildActivity(EditActivity.class,
				intent(EditActivity.class).putExtra("entityType", "article").putExtra("entityId", "art42")).setup().get();
		// The empty submit is refused with a toast that is read at once, without waiting.
		a.findViewById(R.id.public_btn_right).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.eidt_content)).setText("写得很好");
		a.findViewById(R.id.public_btn_right).performClick();
		assertTrue(StandIn.idleUntil(a::isFinishing));
		assertEquals("点评成功", ShadowToast.getTextOfLatestToast());
		// The list is fetched raw from the server so that the check reaches the stored reply
		// rather than anything on screen.
		String list = System.getProperty("server.url") + "/console/events/replyinfoMobile.do?mAction=viewList&entityId=art42";
		try (InputStream in = new URL(list).openStream()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// The body is the failure message; it must hold both the comment text and the
			// commenting user's id.
			assertTrue(body, body.contains("写得很好") && body.contains(Users.WANGFANG));
		}
	}

	@Test
	public void theQrCodeHoldsTheTextAndTheTextGoesBack() throws Exception {
		GenerateBarcodeActivity a = Robolectric.buildActivity(GenerateBarcodeActivity.class, intent(GenerateBarcodeActivity.class)).setup().get();
		((EditText) a.findViewById(R.id.scan_edittext)).setText("https://www.app.example/m/42");
		// The right-hand button is already visible after typing, before any code has been
		// generated.
		assertEquals(View.VISIBLE, a.findViewById(R.id.public_btn_right).getVisibility());
		a.findViewById(R.id.scan_but).performClick();
		Bitmap code = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.scan_imageView)).getDrawable()).getBitmap();
		int[] px = new int[code.getWidth() * code.getHeight()];
		code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		// The pixels are decoded as they are, with no alpha adjustment, unlike the coupon test.
		String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), px)))).getText();
		assertEquals("https://www.app.example/m/42", read);
		a.findViewById(R.id.public_btn_right).performClick();
		// The screen answers with result code 100 rather than RESULT_OK.
		assertEquals(100, shadowOf(a).getResultCode());
		assertEquals("https://www.app.example/m/42", shadowOf(a).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void theTopicPageLoadsItsFeaturesAddressAndTheBannerPageCarriesTheUser() throws Exception {
		WebViewTopic topic = Robolectric.buildActivity(WebViewTopic.class, intent(WebViewTopic.class)
				.putExtra("activityId", "f3a9b8c7d6e5f4a3b2c1d0e9f8a7b6c5").putExtra("title", "开学季专题")).setup().get();
		WebView web = topic.findViewById(R.id.webView_information_info);
		assertTrue(StandIn.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null));
		// The address uses the activityId as the page name; the title extra does not appear in it.
		assertEquals("https://www.app.example/palmres/feature/f3a9b8c7d6e5f4a3b2c1d0e9f8a7b6c5.html", shadowOf(web).getLastLoadedUrl());
		WebViewYuandan banner = Robolectric.buildActivity(WebViewYuandan.class, intent(WebViewYuandan.class)
				.putExtra("url", "https://www.app.example/palmres/ad.html?from=home")).setup().get();
		// The given banner URL already has a query, so userId and then platform are appended after
		// it with &.
		assertEquals("https://www.app.example/palmres/ad.html?from=home&userId=" + Users.WANGFANG + "&platform=android",
				shadowOf((WebView) banner.findViewById(R.id.webView_information_info)).getLastLoadedUrl());
	}

	@Test
	public void theWebScreensShowTheAddressOrTheHtmlTheyAreGiven() throws Exception {
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent(WebViewActivity.class)
				.putExtra("path", "https://www.app.example/palmres/help.html").putExtra("title", "帮助")).setup().get();
		assertEquals("https://www.app.example/palmres/help.html",
				shadowOf((WebView) page.findViewById(R.id.webView_information_info)).getLastLoadedUrl());
		WebShowActivity show = Robolectric.buildActivity(WebShowActivity.class, intent(WebShowActivity.class)
				.putExtra("title", "公告").putExtra("contentView", "<p>明天放假</p>")).setup().get();
		// HTML content goes through loadDataWithBaseURL, so its data is compared rather than a
		// loaded URL.
		assertEquals("<p>明天放假</p>", shadowOf((WebView) show.findViewById(R.id.webView_information_info)).getLastLoadDataWithBaseURL().data);
	}
}
