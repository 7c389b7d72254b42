package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
			if (!StandIn.idleUntil(() -> shadowOf(shown).peekNextStartedActivity() != null)) {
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
