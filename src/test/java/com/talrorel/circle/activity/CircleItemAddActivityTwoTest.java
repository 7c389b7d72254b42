/*
 * Covers CircleItemAddActivityTwo as opened from the circle tab of MainActivity, with Shop's
 * server and a logged-in session set up before each test. Each test waits for the tab's list to
 * load, taps the tab's add button, fills in the post, and waits for the activity to finish. It
 * then checks the stored post through Users.reInfos and what the tab and the detail screen show.
 * The second test also downloads the uploaded photo and compares its bytes with the file it
 * picked.
 */
package com.talrorel.circle.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.photoselector.model.PhotoModel;
import com.solreza.dev.controlSet.Users;
import com.talrorel.activity.home.CircleMainFragment;
import com.talrorel.activity.home.MainActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Screens;
import support.Shop;
import support.StandIn;

/** A post from the circle tab's add button, seen only by its author, with a picked place; the tab then lists it.
 * A post with a photo and a place: its row and detail show the place as text, the detail its header and the photo. */
@RunWith(RobolectricTestRunner.class)
public class CircleItemAddActivityTwoTest {

	@Before
	public void setUp() throws Exception {
		Shop.start();
		// Both run before every test, so each test starts from the same server data and the same
		// logged-in user.
		Screens.loggedIn();
	}

	/** The circle tab's fragment view. */
	static View circleTab(MainActivity main) {
		// Scans the fragments attached to the activity's support fragment manager for the circle
		// tab. A missing tab fails the test with an AssertionError instead of a null view.
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof CircleMainFragment) return f.getView();
		}
		throw new AssertionError("no circle tab");
	}

	/**
	 * Reads a TextView's current text inside a row built by an adapter. It throws if the id is
	 * missing or is not a TextView.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A finger pulling the list down and letting go. */
	private static void pullDown(View layout) {
		// All four events share one down time, so the view sees them as one gesture: a press at
		// y=10, moves to 400 and then 900 over 100 ms, and a release at 900, which is a drag of
		// 890 pixels.
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 900, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	@Test
	public void postsTheTextOnlyForItsAuthorWithThePlace() throws Exception {
		MainActivity main = Screens.main(R.id.id_tab_bottom_credit);
		View tab = circleTab(main);
		ListView list = tab.findViewById(R.id.circle_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 3)); // two posts and the footer
		tab.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		CircleItemAddActivityTwo a = Screens.next(main);

		// Opens the visibility popup. The popup is reached through the application shadow's latest
		// PopupWindow, because it is not part of the activity's view tree.
		a.findViewById(R.id.txt_competence_mark).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_competence_mark_yourself).performClick();
		assertEquals("仅自己可见", ((TextView) a.findViewById(R.id.txt_competence_mark)).getText().toString());

		a.findViewById(R.id.txt_location_btn).performClick();
		// Answers the place picker's pending request with a result string of the form
		// name#longitude#latitude.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("result", "西湖文化广场#120.1700#30.2800"));
		assertTrue(((TextView) a.findViewById(R.id.txt_location_content)).getText().toString().startsWith("西湖文化广场"));

		((EditText) a.findViewById(R.id.edit_txt_content)).setText("图书馆自习");
		a.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		assertTrue(StandIn.idleUntil(a::isFinishing));
		JSONObject post = Users.reInfos("/console/friendcircle/friendcircleMobile.do?mAction=typeViewList&circleTopic="
				+ java.net.URLEncoder.encode("图书馆自习", "UTF-8")).getJSONArray("viewList").getJSONObject(0);
		// The chosen visibility is stored as openLevel "3". localGps must carry the picked
		// longitude.
		assertEquals("3", post.getString("openLevel"));
		assertEquals(Users.WANGFANG, post.getString("userId"));
		assertTrue(post.getString("localGps"), post.getString("localGps").contains("120.17"));

		// Back on the tab, a pull down lists the new post first, with its author's name.
		pullDown(tab.findViewById(R.id.refresh_view));
		// The count grows from 3 to 4 only after the pull down triggers a reload that includes the
		// new post.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 4));
		// getView with a null convertView builds a fresh row from the adapter's first item,
		// independent of what the ListView has laid out.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("图书馆自习", text(first, R.id.txt_description_content));
		assertEquals("王芳", text(first, com.example.bssframe.R.id.txt_user_name));
	}

	@Test
	public void postsAPhotoAndAPlaceThatTheRowAndTheDetailShow() throws Exception {
		MainActivity main = Screens.main(R.id.id_tab_bottom_credit);
		View tab = circleTab(main);
		ListView list = tab.findViewById(R.id.circle_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 3));
		tab.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		CircleItemAddActivityTwo a = Screens.next(main);

		((ViewGroup) ((ViewGroup) a.findViewById(R.id.layout_image_commit)).getChildAt(0)).getChildAt(0).performClick();
		File photo = File.createTempFile("lake", ".png");
		// The exact bytes are kept so that the downloaded file can be compared with them at the
		// end.
		byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 'l', 'a', 'k', 'e'};
		Files.write(photo.toPath(), bytes);
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		photos.add(new PhotoModel(photo.getPath()));
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("photos", photos));
		a.findViewById(R.id.txt_location_btn).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("result", "西湖文化广场#120.1700#30.2800"));
		((EditText) a.findViewById(R.id.edit_txt_content)).setText("西湖边写生");
		a.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		assertTrue(StandIn.idleUntil(a::isFinishing));

		// The tab, refreshed, lists it first with its place as text; its detail shows date, text, place and the photo.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 4));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("西湖文化广场", text(first, R.id.txt_read));
		// The item click starts the detail screen, and Screens.next takes it from the activity
		// that launched it.
		list.performItemClick(first, 0, 0);
		CircleItemDetailActivity d = Screens.next(main);
		ListView rows = d.findViewById(R.id.circle_listview);
		// The detail rows load asynchronously, so the wait lasts until the first row shows this
		// post's text. That row is then rebuilt and used as the header.
		assertTrue(StandIn.idleUntil(() -> "西湖边写生".equals(text(rows.getAdapter().getView(0, null, rows), R.id.txt_description_content))));
		View header = rows.getAdapter().getView(0, null, rows);
		assertEquals("西湖文化广场", text(header, R.id.txt_location_or_distance));
		assertTrue(text(header, R.id.txt_date).length() > 0);
		ViewGroup pictures = header.findViewById(R.id.layout_iamge_show);
		assertEquals(View.VISIBLE, pictures.getVisibility());
		((ViewGroup) pictures.getChildAt(0)).getChildAt(0).performClick();
		String address = shadowOf(d).getNextStartedActivity().getStringArrayListExtra("h_image_urls").get(0);
		// The address passes through ServerAddress.rewrite before it is opened. The read bytes
		// must equal the written ones, so the photo made the round trip through the server
		// unchanged. The try block closes the stream.
		try (InputStream in = new URL(com.frame.util.ServerAddress.rewrite(address)).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}
}
