/*
 * Checks that U.Toast, given the application context, shows its text, which is read back through
 * Robolectric's ShadowToast.
 */
package fay.frame.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UTest {

	@Test
	public void toastShowsItsText() {
		U.Toast(RuntimeEnvironment.getApplication(), "验证码发送成功");
		assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
	}
}
