package support;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.talrorel.activity.home.MainActivity;

import org.robolectric.Robolectric;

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
