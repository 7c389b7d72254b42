/*
 * Tests the password-reset screen, which setUp opens after storing a user bean whose mobilePhone
 * pre-fills the phone field. One test follows the send-code button through its 60-second countdown
 * and back to the original label. Another points server.url at an unreachable port to get the
 * failure toast. The last walks the submit checks in order, password length and then code, before
 * a valid reset is confirmed by logging in over HTTP with the new password.
 */
package com.solreza.dev.controlSet.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.frame.logic.SetDataCommon;
import com.solreza.dev.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.StandIn;

/** Resetting the password with an SMS code, as the log-in screen's "forget password" opens it. */
@RunWith(RobolectricTestRunner.class)
public class ResettingPasseordTest {

	private ResettingPasseordAvtivity a;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		// The bean must be stored before the activity is built for the phone field to show
		// 13800000001.
		SetDataCommon.setUserBean(new JSONObject().put("subjectId", "2b9e61f0c3d84a7e8f1a5c6d7e8f9a10").put("mobilePhone", "13800000001"));
		a = Robolectric.buildActivity(ResettingPasseordAvtivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ResettingPasseordAvtivity.class)).setup().get();
	}

	@Test
	public void theCodeButtonCountsDownAMinuteThenOffersTheCodeAgain() throws Exception {
		Button send = a.findViewById(R.id.security_btn_sendcode);
		assertEquals("13800000001", ((EditText) a.findViewById(R.id.Login_edit_phonenumber)).getText().toString());
		send.performClick();
		// The countdown label appears only after the code request succeeds, so it is used as the
		// wait condition.
		assertTrue(StandIn.idleUntil(() -> send.getText().toString().contains("重新获取")));
		assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
		// The label keeps its surrounding spaces and starts at 60 seconds. One second later it
		// reads 59; after another 60 seconds the countdown has ended and the padded original label
		// is back.
		assertEquals(" 重新获取(60秒) ", send.getText().toString());
		// The button is unclickable while counting down and clickable again once the countdown
		// ends.
		assertFalse(send.isClickable());
		StandIn.idle(1000);
		assertEquals(" 重新获取(59秒) ", send.getText().toString());
		StandIn.idle(60000);
		assertEquals("   获取验证码   ", send.getText().toString());
		assertTrue(send.isClickable());
	}

	/** With the server out of reach, asking for the code says that it was not sent, and the button stays offered. */
	@Test
	public void aCodeThatCannotBeAskedForSaysSo() throws Exception {
		// Port 1 on localhost is expected to refuse connections, so the code request fails.
		System.setProperty("server.url", "http://localhost:1");
		Button send = a.findViewById(R.id.security_btn_sendcode);
		send.performClick();
		assertTrue(StandIn.idleUntil(() -> "验证码发送失败".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(send.isClickable());
	}

	@Test
	public void theNewPasswordReplacesTheOldOneAfterTheChecks() throws Exception {
		((EditText) a.findViewById(R.id.assure_edit)).setText("abc12");
		((EditText) a.findViewById(R.id.user_edit_account_verifycode)).setText("123456");
		a.findViewById(R.id.security_btn_submit).performClick();
		// Five characters fall short of the six-character minimum. This check comes before the
		// code is checked.
		assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.assure_edit)).setText("newpass66");
		((EditText) a.findViewById(R.id.user_edit_account_verifycode)).setText("12345");
		a.findViewById(R.id.security_btn_submit).performClick();
		// With a valid password, a five-digit code is refused as wrong.
		assertEquals("验证码不正确！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.user_edit_account_verifycode)).setText("123456");
		a.findViewById(R.id.security_btn_submit).performClick();
		assertTrue(StandIn.idleUntil(a::isFinishing));
		assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
		// Logs in straight against the server with the new password; AICODE 1 inside resultMap is
		// the value asserted for success.
		String url = System.getProperty("server.url") + "/console/baseInfo/userLoginTel.do?mobilePhone=13800000001&pass=newpass66";
		// try-with-resources closes the stream whether or not the assertion passes.
		try (InputStream in = new URL(url).openStream()) {
			assertEquals(1, new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("resultMap").getInt("AICODE"));
		}
	}
}
