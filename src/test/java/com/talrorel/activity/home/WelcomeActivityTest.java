/*
 * Drives WelcomeActivity under Robolectric against the StandIn server and checks which screen it
 * starts next or what it stores. Each test gets a fresh StandIn from setUp and builds the activity
 * through launch, so the device id is in place before the activity is created. It then runs the
 * looper through next or StandIn.idleUntil until a started intent or a saved user shows up. The
 * tests vary the stored last-entry time, the network state and whether the device id is in the
 * server's data.
 */
package com.talrorel.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.frame.app.IMApplication;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.solreza.dev.frame.activity.adguidepages.GuideViewActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import support.StandIn;

/** The start against the stand-in server: advert, login and registration. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	/** The device of the user already in stubs/server/data.json. */
	static final String KNOWN_DEVICE = "867530900000001";

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so no server state carries over from one test to the next.
		StandIn.start();
	}

	/**
	 * Passes the device id to the instance from c.get() before setup(), because setup() runs
	 * create, start and resume, and the start-up requests would already be sent by then.
	 */
	static WelcomeActivity launch(String deviceId) {
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class);
		StandIn.device(c.get(), deviceId);
		return c.setup().get();
	}

	/** The intent WelcomeActivity starts once the stand-in has answered. */
	static Intent next(WelcomeActivity a) throws Exception {
		// Peeking leaves the intent in the queue while polling. If the wait runs out, the
		// assertion fails here instead of the caller getting a null intent.
		assertTrue(StandIn.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void opensTheGuidePagesWhenTheAdvertIsNewerThanTheLastEntry() throws Exception {
		// With this earlier last-entry time, the guide pages are expected. Their "imgList" extra
		// holds one map per image, with the full address under "imagePathFull".
		SharedPreferencesUtils.setString(SharedPreferences_Parameter.YH_LAST_ENTER_APP_TIME, "2026-08-01 00:00:00");
		Intent intent = next(launch(KNOWN_DEVICE));
		assertEquals(GuideViewActivity.class.getName(), intent.getComponent().getClassName());
		List<Map<String, String>> images = (List<Map<String, String>>) intent.getSerializableExtra("imgList");
		assertEquals(3, images.size());
		assertEquals("https://www.learn-portal.example/upload/appWelImgs/term-1.png", images.get(0).get("imagePathFull"));
	}

	@Test
	public void opensTheMainScreenWhenTheAdvertIsNotNewer() throws Exception {
		// With this later time, the main screen opens instead and the welcome screen finishes
		// itself.
		SharedPreferencesUtils.setString(SharedPreferences_Parameter.YH_LAST_ENTER_APP_TIME, "2026-10-01 00:00:00");
		WelcomeActivity a = launch(KNOWN_DEVICE);
		assertEquals("com.talrorel.activity.home.MainActivity", next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void staysOnTheWelcomeScreenWithoutNetwork() {
		// A null active network makes the device look offline. After 5000 ms of idling, nothing
		// may have started and the activity must still be open.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		WelcomeActivity a = launch(KNOWN_DEVICE);
		StandIn.idle(5000);
		assertNull(shadowOf(a).peekNextStartedActivity());
		assertFalse(a.isFinishing());
	}

	@Test
	public void registersAnUnknownDeviceThenLogsItInAndStoresTheUser() throws Exception {
		launch("860000000000042");
		// The "" default keeps the empty check valid before any user is saved. The wait ends once
		// registration and login have stored the user JSON, which is then checked against the
		// device id and the app's base bean.
		assertTrue(StandIn.idleUntil(() -> !SharedPreferencesUtils
				.getString(SharedPreferences_Parameter.LC_USERBEAN, "").isEmpty()));
		JSONObject user = new JSONObject(SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_USERBEAN, ""));
		assertEquals("860000000000042", user.getString("macId"));
		assertFalse(user.getString("sessionID").isEmpty());
		assertEquals(user.getString("subjectId"), IMApplication.getInstance().getBaseBean().userID);
		assertEquals("同学", IMApplication.getInstance().getBaseBean().firstName);
	}
}
