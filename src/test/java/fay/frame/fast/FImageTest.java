package fay.frame.fast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import com.androidquery.util.Constants;
import com.bottom.frame.R;
import com.frame.logic.CommonTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FImageTest {

	/** AQuery takes the load (the view waits for the url) and, when the address fails, shows the options' fallback. */
	@Test
	public void imageWithOptionsLoadsThroughAQueryAndFallsBackToTheAvatar() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView view = new ImageView(activity);
		String url = "http://127.0.0.1:1/head.png";

		new F(activity).id(view).image(url, CommonTools.getImageOptions());

		assertEquals(url, view.getTag(Constants.TAG_URL));
		for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(R.drawable.default_avatar, shadowOf(view.getDrawable()).getCreatedFromResId());
	}
}
