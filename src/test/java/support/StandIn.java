package support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.frame.util.JsonTools;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/**
 * Shared test helper: the stand-in server (stubs/server) in-process, and the waits for its answers.
 * <pre>
 *   &#64;Before public void setUp() throws Exception { StandIn.start(); }
 *   ... start a screen, or call JsonTools as a screen does ...
 *   assertTrue(StandIn.idleUntil(() -&gt; shadowOf(activity).peekNextStartedActivity() != null));
 * </pre>
 * start(): starts the server once on a free port (later calls reload its records from
 * stubs/server/data.json and data/*.json, so every test begins on the same store), sets server.url,
 * grants the permissions WelcomeActivity checks, and drops the JsonTools Volley queue of an earlier
 * test. Volley answers on its own threads and posts to the main looper: idleUntil(cond) runs the
 * main looper, moving its clock on 100 ms a step (so postDelayed work runs too), until cond holds
 * or 10 s have passed, and returns cond. idle(ms) moves the clock on by ms. Both first wait until
 * every JsonTools request has been answered and handed to the screen (settle), so a check after
 * them sees the answers of all requests sent so far.
 * device(context, id) sets the device id that WelcomeActivity sends as macId.
 */
public final class StandIn {

	private static StandInServer server;

	public static StandInServer start() throws Exception {
		if (server == null) {
			server = new StandInServer(new File("stubs/server/data.json"), 0);
		} else {
			server.load();
		}
		System.setProperty("server.url", server.url());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (JsonTools.httpManager != null) {
			JsonTools.httpManager.stop();
			JsonTools.httpManager = null;
		}
		quitEarlierQueues();
		return server;
	}

	/**
	 * Stops the request threads an earlier test's screens left running (WelcomeActivity keeps a
	 * queue of its own), runs what they already answered, and then drops what those answers stored,
	 * so that a late register or login answer cannot replace this test's user.
	 */
	private static void quitEarlierQueues() throws InterruptedException {
		java.util.List<Thread> dispatchers = new java.util.ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof com.android.volley.NetworkDispatcher) {
				((com.android.volley.NetworkDispatcher) t).quit();
				dispatchers.add(t);
			} else if (t instanceof com.android.volley.CacheDispatcher) {
				((com.android.volley.CacheDispatcher) t).quit();
				dispatchers.add(t);
			}
		}
		for (Thread t : dispatchers) {
			t.join(2000);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// What those answers stored belongs to the earlier test: this test starts logged out.
		com.frame.app.IMApplication.getInstance().setBaseBean(new com.frame.logic.BaseBean());
		com.frame.logic.GlobalData.loginStatus = "0";
		RuntimeEnvironment.getApplication().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().clear().commit();
	}

	public static boolean idleUntil(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			settle();
			if (holds(cond)) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(10);
		}
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		settle();
	}

	/** A condition that throws (a list not filled yet) does not hold yet. */
	private static boolean holds(BooleanSupplier cond) {
		try {
			return cond.getAsBoolean();
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * Waits (up to 10 s) until every request of the JsonTools queue has been answered and its answer
	 * handed to the screen on the main looper: Volley drops a request from its current set only then.
	 */
	@SuppressWarnings("unchecked")
	private static void settle() {
		if (JsonTools.httpManager == null) {
			return;
		}
		try {
			java.lang.reflect.Field f = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
			f.setAccessible(true);
			java.util.Set<Object> current = (java.util.Set<Object>) f.get(JsonTools.httpManager);
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				synchronized (current) {
					if (current.isEmpty()) {
						return;
					}
				}
				Thread.sleep(5);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void device(Context context, String id) {
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
	}
}
