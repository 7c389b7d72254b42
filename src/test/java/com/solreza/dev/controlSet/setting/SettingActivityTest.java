/*
 * Tests the settings screen for a logged-in user: logging out, the new-version dot driven by the
 * static GlobalData.reInfos, the screen each row opens, and sharing the app through its install
 * code. Because reInfos is static, tearDown clears it after each test. The log-out test reads the
 * server's AICODE through aicode before and after, while the share test runs from the personal tab
 * through to the QQ share item.
 */
package com.solreza.dev.controlSet.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.frame.logic.GlobalData;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;
import com.talrorel.activity.home.MainActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import support.Screens;
import support.StandIn;

/** Settings as the "me" tab opens it: log-out, the new-version dot, and sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
		// Marks the user as logged in, so the log-out row is shown unless a test turns the flag
		// off.
		SharedPreferencesUtils.setBoolean(SharedPreferences_Parameter.LC_ISLOGGED, true);
	}

	@After
	public void tearDown() {
		// reInfos is static and outlives a test; clearing it keeps one test's version data out of
		// the next.
		GlobalData.reInfos = null;
	}

	/**
	 * Builds a fresh SettingActivity with an explicit intent.
	 */
	private SettingActivity open() {
		return Robolectric.buildActivity(SettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
	}

	@Test
	public void logOutClearsTheLoginUnbindsPushAndReturnsToTheMainScreen() throws Exception {
		// Queries this user's login binding under the name ANDROID.
		String url = System.getProperty("server.url") + "/console/userOtherLogin/aasubjectotherloginMobile.do?mAction=view"
				+ "&subjectId=" + Users.WANGFANG + "&loginName=ANDROID";
		// The binding exists (AICODE 1) before log-out.
		assertEquals(1, aicode(url));
		SettingActivity a = open();
		a.findViewById(R.id.layout_finish).performClick();
		// The default of true means a false here must have been written by the log-out.
		assertFalse(SharedPreferencesUtils.getBoolean(SharedPreferences_Parameter.LC_ISLOGGED, true));
		assertTrue(a.isFinishing());
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals("com.talrorel.activity.home.MainActivity", main.getComponent().getClassName());
		// Main is started with FLAG_ACTIVITY_CLEAR_TOP set.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The unbinding is awaited until AICODE reads 0.
		assertTrue(StandIn.idleUntil(() -> aicode(url) == 0));
	}

	@Test
	public void logOutIsHiddenWhenLoggedOutAndTheDotShowsANewerVersion() throws Exception {
		SharedPreferencesUtils.setBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false);
		// versionCode "99" makes the dot show when the screen opens.
		GlobalData.reInfos = new JSONObject().put("versionCode", "99");
		SettingActivity a = open();
		// When logged out the row is INVISIBLE, not GONE, so it keeps its space.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.layout_finish).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.image_version2).getVisibility());
		GlobalData.reInfos.put("versionCode", "0");
		// After versionCode is set to "0", showNewVersion hides the dot with GONE.
		a.showNewVersion();
		assertEquals(View.GONE, a.findViewById(R.id.image_version2).getVisibility());
	}

	@Test
	public void eachRowOpensItsScreen() throws Exception {
		SettingActivity a = open();
		// Rows and expected screens are paired by index, so both arrays must keep the same length
		// and order.
		int[] rows = {R.id.layout_recommend, R.id.Layout_setting_termofservice, R.id.layout_feedback, R.id.layout_systemhelp, R.id.layout_setting_about};
		String[] screens = {"com.talrorel.activity.BarcodeInstallActivity", ServiceItemActivity.class.getName(), FeedbackActivity.class.getName(),
				"com.solreza.dev.controlSet.events.activity.FeedbackinfoIndexActivityCopy", AboutActivity.class.getName()};
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			// Each call takes the next started intent in order, so every click must start exactly
			// one activity.
			assertEquals(screens[i], shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void shareTheAppShowsTheInstallCodeOfTheNewestVersion() throws Exception {
		// The version and file path that the install code is drawn from.
		GlobalData.reInfos = new JSONObject().put("versionCode", "2").put("filePath", "https://www.app.example/palmres/app/student.apk");
		SettingActivity a = open();
		a.findViewById(R.id.layout_recommend).performClick();
		android.app.Activity share = Robolectric.buildActivity(com.talrorel.activity.BarcodeInstallActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		// The install screen is built from the intent the share row started, and it must have
		// drawn an image.
		assertTrue(((android.widget.ImageView) share.findViewById(R.id.barcode_install_imageView)).getDrawable() != null);
	}

	@Test
	public void theSharedInstallLinkCarriesTheAboutUsText() throws Exception {
		MainActivity main = Screens.main(com.palmla.university.student.R.id.id_tab_bottom_personal);
		main.findViewById(com.palmla.university.student.R.id.img_btn_setting).performClick();
		SettingActivity a = Screens.next(main);
		a.findViewById(R.id.layout_recommend).performClick();
		android.app.Activity share = Screens.next(a);
		// The share control comes from the bssframe resources, not the app's.
		share.findViewById(com.example.bssframe.R.id.shared_layout).performClick();
		// The chooser dialog is awaited before it is clicked.
		assertTrue(StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // QQ
		StandIn.idle(100);
		// The last recorded share for QQ is checked; its trimmed text is the about-us text.
		List<Platform.ShareParams> shared = ShareSDK.getPlatform(share, QQ.NAME).getShared();
		assertEquals("掌上大学：课程、活动、圈子和家庭，学习生活都在一个客户端。", shared.get(shared.size() - 1).getText().trim());
	}

	/**
	 * Reads resultMap.AICODE from the JSON at url; any failure (network, parsing, missing key)
	 * returns -1, which never equals the 0 or 1 the log-out test looks for.
	 */
	private static int aicode(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("resultMap").getInt("AICODE");
		} catch (Exception e) {
			return -1;
		}
	}
}
