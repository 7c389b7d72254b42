/*
 * A Robolectric test that serves an 8×8 PNG from a loopback HttpServer, answers 404 for every
 * other path, and points server.url at that server. It then loads two https addresses through F
 * with CommonTools' image options. The test expects the head.png address to show the served bitmap
 * and the missing one to show the default avatar. The main looper is polled until both views have
 * a drawable.
 */
package fay.frame.fast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bottom.frame.R;
import com.frame.logic.CommonTools;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FImageTest {

	/**
	 * Set in the test and stopped in stop, so stop runs only after a test that created it.
	 */
	private HttpServer server;

	@After
	public void stop() {
		// The property is cleared so that later tests do not send requests to the stopped server;
		// stop(0) does not wait.
		System.clearProperty("server.url");
		server.stop(0);
	}

	/** AQuery fetches the picture through the server setting; a missing one shows CommonTools' avatar. */
	@Test
	public void imageWithOptionsIsLoadedByAQuery() throws Exception {
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		final byte[] body = png.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				boolean found = exchange.getRequestURI().getPath().equals("/res/head.png");
				// A length of -1 sends the 404 with no body.
				exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
				if (found) {
					exchange.getResponseBody().write(body);
				}
				exchange.close();
			}
		});
		server.start();
		System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView head = new ImageView(activity);
		ImageView missing = new ImageView(activity);

		new F(activity).id(head).image("https://www.campus-portal.example/res/head.png", CommonTools.getImageOptions());
		new F(activity).id(missing).image("https://www.campus-portal.example/res/none.png", CommonTools.getImageOptions());

		// This polls at most 100 × 50 ms = 5 s, idling the main looper each time so that loaded
		// images are applied to the views.
		for (int i = 0; i < 100 && (head.getDrawable() == null || missing.getDrawable() == null); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(8, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
		// The 404 leaves the fallback from the image options, which is checked by resource id
		// because the drawable is not a bitmap.
		assertEquals(R.drawable.default_avatar, shadowOf(missing.getDrawable()).getCreatedFromResId());
	}
}
