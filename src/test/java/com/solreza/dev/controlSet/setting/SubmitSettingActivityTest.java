/*
 * Drives the registration screen with Robolectric. A first request for a code is refused with a
 * phone-number prompt, and a second request succeeds. The code and password are then submitted,
 * and the test checks that the screen closes, the login flag and phone number are stored, and the
 * profile screen is the next one started.
 */
package com.solreza.dev.controlSet.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.frame.app.IMApplication;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.solreza.dev.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.StandIn;

/** Registering with a phone number and an SMS code, as the log-in screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class SubmitSettingActivityTest {

	@Before
	public void setUp() throws Exception {
		// Runs before the test, ahead of any activity being built.
		StandIn.start();
	}

	@Test
	public void aNewNumberIsRegisteredLoggedInAndSentToTheProfile() throws Exception {
		SubmitSettingActivity a = Robolectric.buildActivity(SubmitSettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SubmitSettingActivity.class)).setup().get();
		Button send = a.findViewById(R.id.security_btn_sendcode);
		((EditText) a.findViewById(R.id.user_txt_account_content)).setText("15400000077");
		// The refused number's toast is read straight after the click, while the accepted number's
		// toast is awaited through idleUntil.
		send.performClick();
		assertEquals("请输入您的电话号码", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.user_txt_account_content)).setText("17700000077");
		send.performClick();
		assertTrue(StandIn.idleUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) a.findViewById(R.id.user_edit_account_verifycode)).setText("4821");
		((EditText) a.findViewById(R.id.user_edit_account_setpwd)).setText("pass1234");
		a.findViewById(R.id.security_btn_submit).performClick();
		assertTrue(StandIn.idleUntil(a::isFinishing));
		assertTrue(SharedPreferencesUtils.getBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false));
		assertEquals("17700000077", IMApplication.getInstance().getBaseBean().phoneNum);
		// getNextStartedActivity takes the intent off the shadow's queue, so a second call would
		// see a later intent or null.
		assertEquals(BasicInformationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
