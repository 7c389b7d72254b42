package support;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.solreza.dev.controlSet.login.LoginActivity;
import com.talrorel.activity.home.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: walks the app's own path. main(tab) is MainActivity as WelcomeActivity opens it
 * (by class name, no extras), with the bottom tab of that id clicked; next(from) builds the screen
 * from the Intent that the last one started (a fragment's start goes through its host).
 * <pre>
 *   Shop.start(); Screens.loggedIn();
 *   MainActivity main = Screens.main(R.id.id_tab_bottom_personal);
 *   main.findViewById(R.id.some_row).performClick();
 *   SomeActivity screen = Screens.next(main);
 * </pre>
 */
public final class Screens {

	/** The user that Shop.start() set is logged in, as the login screen leaves it. */
	public static void loggedIn() {
		SharedPreferencesUtils.setBoolean(SharedPreferences_Parameter.LC_ISLOGGED, true);
	}

	/** Logs phone in through the log-in screen, as the me tab opens it, and waits until it has closed. */
	public static void logIn(String phone, String password) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("previousIndex", 3);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) a.findViewById(com.solreza.dev.R.id.Login_input_phonenumber)).setText(phone);
		((EditText) a.findViewById(com.solreza.dev.R.id.Login_input_passwworld)).setText(password);
		a.findViewById(com.solreza.dev.R.id.Login_confim).performClick();
		assertTrue("not logged in", StandIn.idleUntil(a::isFinishing));
	}

	public static MainActivity main(int tab) throws Exception {
		Intent intent = new Intent().setClassName("com.palmla.university.student", MainActivity.class.getName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		StandIn.idle(200);
		main.findViewById(tab).performClick();
		StandIn.idleUntil(() -> true);
		return main;
	}

	/** The screen that from started last, built from its Intent and set up; its requests answered. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		StandIn.idleUntil(() -> true);
		return screen;
	}
}
