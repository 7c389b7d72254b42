/*
 * Exercises the log-in screen through its own inputs. logIn builds the screen, fills phone and
 * password and clicks confirm. A successful log-in is judged by the activity finishing, by the
 * flag, session id and user JSON stored in SharedPreferences, and by the user id on the
 * application's base bean. Refusals are judged by the latest toast and by the screen staying open.
 * Third-party log-in uses system properties that one test sets and clears around itself.
 */
package com.solreza.dev.controlSet.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.frame.app.IMApplication;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.solreza.dev.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.StandIn;

/** Logging in with phone and password, as the main screen opens the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	private LoginActivity logIn(String phone, String pass) {
		// The extra is attached before the activity is built, so it is already present when
		// creation reads the intent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("previousIndex", 3);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) a.findViewById(R.id.Login_input_phonenumber)).setText(phone);
		((EditText) a.findViewById(R.id.Login_input_passwworld)).setText(pass);
		a.findViewById(R.id.Login_confim).performClick();
		return a;
	}

	@Test
	public void aStudentLogsInAndTheUserAndSessionAreStored() throws Exception {
		LoginActivity a = logIn("13800000001", "secret88");
		// Finishing marks a completed log-in. The stored values are read only after it, because
		// they are written when the server's answer arrives.
		assertTrue(StandIn.idleUntil(a::isFinishing));
		assertTrue(SharedPreferencesUtils.getBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false));
		assertEquals("5d0c8e3a1f2b4c6d8e9f0a1b2c3d4e5f", SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_SESSIONID, ""));
		JSONObject stored = new JSONObject(SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_USERBEAN, ""));
		assertEquals("wangfang@school.example", stored.getString("email"));
		// Besides the preferences, the application singleton must also carry the user's id.
		assertEquals("2b9e61f0c3d84a7e8f1a5c6d7e8f9a10", IMApplication.getInstance().getBaseBean().userID);
	}

	@Test
	public void aWrongPasswordOrATeacherAccountStaysOnTheScreen() throws Exception {
		LoginActivity a = logIn("13800000001", "wrong");
		// The wrong password's refusal arrives as a toast, and the screen must not finish.
		assertTrue(StandIn.idleUntil(() -> "登录名或密码不正确".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(a.isFinishing());
		// A valid account of the wrong kind gets a different refusal text. Neither attempt may
		// leave the logged-in flag set.
		LoginActivity b = logIn("13800000009", "teach99");
		assertTrue(StandIn.idleUntil(() -> "登录失败，该账户不可登陆学生端".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(b.isFinishing());
		assertFalse(SharedPreferencesUtils.getBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false));
	}

	@Test
	public void thirdPartyLoginAuthorisesTheDevicesAccountOrReportsItsAbsence() throws Exception {
		System.setProperty("sharesdk.QQ.userId", "qq-20931");
		System.setProperty("sharesdk.QQ.userName", "小王");
		// The finally block clears both properties, so later tests in the same JVM never see this
		// account.
		try {
			LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
			a.findViewById(R.id.text_third_qq).performClick();
			assertTrue(StandIn.idleUntil(() -> "使用小王的帐号登录中…".equals(ShadowToast.getTextOfLatestToast())));
			// Nothing is configured for the text_third_weibo button, so its authorisation must end
			// in the error toast.
			a.findViewById(R.id.text_third_weibo).performClick();
			assertTrue(StandIn.idleUntil(() -> "授权操作遇到错误，请阅读Logcat输出".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			System.clearProperty("sharesdk.QQ.userId");
			System.clearProperty("sharesdk.QQ.userName");
		}
	}

	@Test
	public void aShortNumberIsRefusedBeforeAnyRequest() throws Exception {
		// A seven-digit number fails the phone check. The toast is read immediately with no
		// idling, so it must be shown before any request is made.
		logIn("1380000", "secret88");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
	}
}
