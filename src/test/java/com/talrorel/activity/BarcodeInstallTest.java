/*
 * Checks the install code page reached from the settings' recommend row. GlobalData.reInfos is set
 * to a version record whose filePath is APK, and the page is built from the intent that
 * SettingActivity starts. The code bitmap is read back pixel by pixel and decoded with ZXing,
 * which needs the native graphics mode to hold real pixels. The share row then opens a platform
 * picker. Choosing item 0 must add exactly one entry to the Wechat platform's shared list, with
 * the about-us page as its URL and pic.png as its image.
 */
package com.talrorel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.frame.logic.GlobalData;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.solreza.dev.controlSet.setting.SettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import support.StandIn;

/** On a phone-sized screen (the code is the screen's width less 180 px, the icon 100 px), the install code page as the settings' "二维码分享" row opens it, after the version check kept the newest version. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class BarcodeInstallTest {

	/**
	 * The download address the version record carries and the code must decode to.
	 */
	private static final String APK = "https://www.campus-portal.example/res/app/student-1.1.0.apk";

	/** The code holds the newest version's download address, and "分享给好友" shares the page through the picked platform. */
	@Test
	public void codeHoldsTheDownloadAndShareSendsThePage() throws Exception {
		StandIn.start();
		// The page reads the version record from this static field, so it is set before the
		// settings screen opens.
		GlobalData.reInfos = new JSONObject().put("filePath", APK);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(com.palmla.university.student.R.id.layout_recommend).performClick();
		BarcodeInstallActivity page = Robolectric.buildActivity(BarcodeInstallActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		// A short idle lets the page finish building the code before its drawable is read.
		StandIn.idle(200);

		ImageView code = page.findViewById(com.example.bssframe.R.id.barcode_install_imageView);
		Bitmap bm = ((BitmapDrawable) code.getDrawable()).getBitmap();
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		// getPixels copies ARGB ints row after row, with the width as the stride, which is the
		// layout RGBLuminanceSource expects.
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		// HybridBinarizer turns luminance into black and white before MultiFormatReader locates
		// and decodes the code; a failed decode throws and fails the test.
		assertEquals(APK, new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText());

		Platform wechat = ShareSDK.getPlatform(page, Wechat.NAME);
		// Counted first so the check is relative: one share adds one entry, at index before.
		int before = wechat.getShared().size();
		page.findViewById(com.example.bssframe.R.id.shared_layout).performClick();
		AlertDialog pick = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Item 0 of the picker is the choice expected to reach the Wechat platform.
		shadowOf(pick).clickOnItem(0);
		StandIn.idle(100);
		assertEquals(before + 1, wechat.getShared().size());
		Platform.ShareParams sent = wechat.getShared().get(before);
		assertEquals(true, sent.getUrl().contains("/palmres/entityView/aboutus/"));
		assertEquals(true, sent.getImagePath().endsWith("/pic.png"));
	}
}
