package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.talrorel.activity.home.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;
import support.StandIn;

/**
 * The start command (README: mvn -q -B -o test -Pstart), not a test: starts the stand-in server,
 * launches WelcomeActivity as the launcher does, follows every screen the app opens, and writes
 * each screen's visible texts to stdout and a PNG of it to target/screens/. Its name keeps it out
 * of the normal test run. -Dstart.device=ID sets the device id (default: a device with no account
 * yet), -Dstart.lastEntry="yyyy-MM-dd HH:mm:ss" the stored last-entry time (default: none).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		File[] old = new File("target/screens").listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		StandInServer server = StandIn.start();
		System.out.println("start: stand-in server at " + server.url());
		String lastEntry = System.getProperty("start.lastEntry");
		if (lastEntry != null) {
			SharedPreferencesUtils.setString(SharedPreferences_Parameter.YH_LAST_ENTER_APP_TIME, lastEntry);
		}
		ActivityController<WelcomeActivity> launcher = Robolectric.buildActivity(WelcomeActivity.class);
		StandIn.device(launcher.get(), System.getProperty("start.device", "860000000000001"));
		Activity screen = launcher.setup().get();
		for (int n = 1; ; n++) {
			StandIn.idle(100);
			show(screen, n);
			Activity shown = screen;
			if (!StandIn.idleUntil(() -> shadowOf(shown).peekNextStartedActivity() != null)
					&& !(swipeToEnter(screen) && StandIn.idleUntil(() -> shadowOf(shown).peekNextStartedActivity() != null))) {
				System.out.println("start: stays on " + screen.getClass().getName());
				return;
			}
			Intent intent = shadowOf(screen).getNextStartedActivity();
			String name = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.toString();
			System.out.println("start: " + screen.getClass().getSimpleName() + " opens " + name
					+ (intent.getExtras() != null ? " with extras " + new java.util.TreeSet<String>(intent.getExtras().keySet()) : ""));
			Class<?> next;
			try {
				next = Class.forName(name);
			} catch (ClassNotFoundException e) {
				System.out.println("start: " + name + " is not in the build yet; the run ends here");
				return;
			}
			screen = Robolectric.buildActivity(next.asSubclass(Activity.class), intent).setup().get();
		}
	}

	/**
	 * As a person on the guide pages does: swipes the pager to its last page and taps the enter
	 * button shown there (item_guide_btn). False when the screen has no such pager and button.
	 */
	private static boolean swipeToEnter(Activity screen) {
		int btn = screen.getResources().getIdentifier("item_guide_btn", "id", screen.getPackageName());
		ViewPager pager = find(screen.getWindow().getDecorView(), ViewPager.class);
		if (btn == 0 || pager == null || pager.getAdapter() == null) {
			return false;
		}
		for (int i = pager.getCurrentItem() + 1; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
			StandIn.idle(100);
		}
		View enter = pager.findViewById(btn);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View b = pager.getChildAt(i).findViewById(btn);
			if (b != null && b.getVisibility() == View.VISIBLE) {
				enter = b;
			}
		}
		if (enter == null || enter.getVisibility() != View.VISIBLE) {
			return false;
		}
		System.out.println("start: swipes " + screen.getClass().getSimpleName() + " to its last page and taps enter");
		enter.performClick();
		return true;
	}

	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	private static void show(Activity screen, int n) throws Exception {
		View root = screen.getWindow().getDecorView();
		System.out.println("start: screen " + n + " " + screen.getClass().getName() + " shows:");
		texts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screens", String.format("%02d-%s.png", n, screen.getClass().getSimpleName()));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("start: picture " + png.getAbsolutePath());
	}

	private static void texts(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("    " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
