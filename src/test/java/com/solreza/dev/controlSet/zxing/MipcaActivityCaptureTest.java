/*
 * Tests the scanner activity with its camera frame taken from an image file whose path is put in
 * the CameraPreview.IMAGE_PROPERTY system property. qrImage writes a QR code into a temporary PNG
 * for that purpose. openScanner installs a recording callback in the static
 * MipcaActivityCapture.iresult_capture and starts the scanner through IntentAPI.intentScan.
 * tearDown clears both the property and the callback, so no test inherits another's image or
 * listener.
 */
package com.solreza.dev.controlSet.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solreza.dev.R;
import com.solreza.dev.frame.util.IntentAPI;
import com.talrorel.orders.afterService.activity.AfterserviceExpressAddActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import device.camera.CameraPreview;
import support.StandIn;

/**
 * The scanner as the screens open it (after-sales' express bill, IntentAPI.intentScan): the code
 * held in front of the camera (the image named by camera.image) comes back to the opener.
 */
@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Holds the last text the recording callback received, or null when none arrived.
	 */
	private String captured;

	@After
	public void tearDown() {
		System.clearProperty(CameraPreview.IMAGE_PROPERTY);
		// The callback is a static field and would otherwise carry over to the next test.
		MipcaActivityCapture.iresult_capture = null;
	}

	private ActivityController<MipcaActivityCapture> openScanner() {
		MipcaActivityCapture.iresult_capture = new IRESULT_CAPTURE() {
			@Override
			public void result_capture(String result) {
				captured = result;
			}
		};
		// A bare Activity serves only as the opener, so that the intent intentScan starts can be
		// taken from its shadow and used to build the scanner.
		Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
		IntentAPI.intentScan(opener);
		return Robolectric.buildActivity(MipcaActivityCapture.class, shadowOf(opener).getNextStartedActivity()).setup();
	}

	@Test
	public void theScannedBillNumberFillsTheExpressScreensField() throws Exception {
		StandIn.start();
		AfterserviceExpressAddActivity express = Robolectric.buildActivity(AfterserviceExpressAddActivity.class,
				new Intent().putExtra("enrollId", "e7b1c2d3e4f5a6b7c8d9e0f100000001")).setup().get();
		// This screen's ids come from the com.palmla.university.student R class, not from this
		// package's R.
		express.findViewById(com.palmla.university.student.R.id.refund_two_dimension_code).performClick();
		System.setProperty(CameraPreview.IMAGE_PROPERTY, qrImage("YT1234567890").getPath());
		MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class,
				shadowOf(express).getNextStartedActivity()).setup().get();
		// The scanner finishes by itself once it has decoded the code in the image.
		assertTrue(StandIn.idleUntil(scanner::isFinishing));
		assertEquals("YT1234567890", ((TextView) express.findViewById(
				com.palmla.university.student.R.id.refund_edit_billnumber)).getText().toString());
		// After it delivers the bill number the static callback is null again, so a later scan
		// cannot write into this express screen.
		assertEquals(null, MipcaActivityCapture.iresult_capture);
	}

	@Test
	public void aScannedCodeComesBackAsTheResultAndReachesOnlyTheScreenThatAsked() throws Exception {
		System.setProperty(CameraPreview.IMAGE_PROPERTY, qrImage("tel:13800000001").getPath());
		MipcaActivityCapture scanner = openScanner().get();
		assertTrue(StandIn.idleUntil(scanner::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		assertEquals("tel:13800000001", shadowOf(scanner).getResultIntent().getStringExtra("result"));
		assertEquals("tel:13800000001", captured);

		// the screen that asked is let go: the next scan, opened without asking, never reaches it
		captured = null;
		// This scanner is opened without openScanner, so no new callback is installed and captured
		// must stay null.
		Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
		IntentAPI.intentScan(opener);
		scanner = Robolectric.buildActivity(MipcaActivityCapture.class, shadowOf(opener).getNextStartedActivity()).setup().get();
		assertTrue(StandIn.idleUntil(scanner::isFinishing));
		assertEquals(null, captured);
	}

	@Test
	public void withoutACameraOrACodeInViewTheScannerStaysOpenAndAnswersNothing() throws Exception {
		MipcaActivityCapture scanner = openScanner().get();
		// With no image property set, the hint shows the no-camera text.
		assertEquals(scanner.getString(R.string.capture_no_camera),
				((TextView) scanner.findViewById(R.id.capture_hint)).getText().toString());

		File blank = tmp.newFile("blank.png");
		// A new TYPE_INT_RGB image starts all zero, so this 120 by 120 frame is plain black and
		// holds no code.
		ImageIO.write(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB), "png", blank);
		System.setProperty(CameraPreview.IMAGE_PROPERTY, blank.getPath());
		scanner = openScanner().get();
		// An absence cannot be awaited with idleUntil, so a real sleep and then a looper idle give
		// background decoding its time before the negative checks.
		Thread.sleep(600);
		StandIn.idle(600);
		assertFalse(scanner.isFinishing());
		assertEquals(null, captured);
	}

	private File qrImage(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				// Set modules become black pixels and unset ones white, giving an opaque image for
				// the scanner to read.
				image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		// The file name is fixed, and TemporaryFolder.newFile throws when the name exists, so each
		// test can call qrImage only once.
		File file = tmp.newFile("code.png");
		ImageIO.write(image, "png", file);
		return file;
	}
}
