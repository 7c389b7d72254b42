/*
 * Exercises CircleItemAddActivity against StandIn with a logged-in user, checking each post
 * through server queries and not only the screen. The tests type text, optionally feed picker
 * results back through Robolectric's receiveResult, press the title bar's right button, and wait
 * for the activity to finish as the sign that the post went through. Lookups use the list endpoint
 * filtered by topic or type code, and use the upload list for attached files.
 */
package com.talrorel.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import com.palmla.university.student.R;
import com.solreza.dev.controlSet.Users;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.StandIn;

/** A new circle post: text only goes to the stand-in as a public personal post; no text, no post. */
@RunWith(RobolectricTestRunner.class)
public class CircleItemAddActivityTest {

	/**
	 * Base list query. Callers append a circleTopic or circleTypeCode filter.
	 */
	private static final String LIST = "/console/friendcircle/friendcircleMobile.do?mAction=typeViewList";

	@Before
	public void setUp() throws Exception {
		// The server must be started before Users.login so that the login reaches this test's
		// server.
		StandIn.start();
		Users.login();
	}

	@Test
	public void postsTheTextAndCloses() throws Exception {
		CircleItemAddActivity a = Robolectric.buildActivity(CircleItemAddActivity.class).setup().get();
		((EditText) a.findViewById(R.id.edit_txt_content)).setText("社团招新啦");
		a.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		// Finishing is the only signal the test waits on. If the post fails and the activity stays
		// open, idleUntil times out.
		assertTrue(StandIn.idleUntil(a::isFinishing));
		// The topic is URL-encoded as UTF-8 because the Chinese text cannot go raw into the query.
		// Exactly one post must carry it.
		JSONArray posts = Users.reInfos(LIST + "&circleTopic=" + java.net.URLEncoder.encode("社团招新啦", "UTF-8")).getJSONArray("viewList");
		assertEquals(1, posts.length());
		JSONObject post = posts.getJSONObject(0);
		assertEquals("A", post.getString("circleTypeCode"));
		assertEquals("1", post.getString("openLevel"));
		assertEquals(Users.WANGFANG, post.getString("userId"));
	}

	@Test
	public void postsWithAPhotoAndShowsThePickedPlace() throws Exception {
		CircleItemAddActivity a = Robolectric.buildActivity(CircleItemAddActivity.class).setup().get();
		// Gives the layout time to add the image tiles before the first tile is tapped.
		StandIn.idle(500);
		ViewGroup tiles = (ViewGroup) a.findViewById(R.id.layout_image_commit);
		((ViewGroup) tiles.getChildAt(0)).getChildAt(0).performClick();
		File png = File.createTempFile("circle", ".png");
		// The file only needs to exist with a few PNG-like bytes, since the check is on the upload
		// record and not on decoding.
		Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		photos.add(new PhotoModel(png.getPath()));
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("photos", photos));
		// After the picked photo is returned, the row holds two children.
		assertEquals(2, ((ViewGroup) tiles.getChildAt(0)).getChildCount());

		a.findViewById(R.id.txt_location_btn).performClick();
		// The place result is '#'-separated: a name, then two coordinates.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("result", "西湖文化广场#120.1700#30.2800"));
		String place = ((TextView) a.findViewById(R.id.txt_location_content)).getText().toString();
		// The shown place is the name followed by a distance with exactly two decimals in km, for
		// example 西湖文化广场(3.45km). The digits depend on the position, so only the shape is checked.
		assertTrue(place, place.matches("西湖文化广场\\(\\d+\\.\\d{2}km\\)"));

		((EditText) a.findViewById(R.id.edit_txt_content)).setText("西湖边散步");
		a.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		assertTrue(StandIn.idleUntil(a::isFinishing));
		// The activity hands result code 100 back to its caller on success.
		assertEquals(100, shadowOf(a).getResultCode());
		String circleId = Users.reInfos(LIST + "&circleTopic=" + java.net.URLEncoder.encode("西湖边散步", "UTF-8"))
				.getJSONArray("viewList").getJSONObject(0).getString("circleId");
		// Files are looked up by the new post's circleId. Exactly one must be recorded, under
		// module "circle".
		JSONArray files = Users.reInfos("/console/eupload/euploadfileMobile.do?mAction=viewList&entityId=" + circleId).getJSONArray("viewList");
		assertEquals(1, files.length());
		assertEquals("circle", files.getJSONObject(0).getString("module"));
	}

	@Test
	public void emptyTextIsNotPosted() throws Exception {
		CircleItemAddActivity a = Robolectric.buildActivity(CircleItemAddActivity.class).setup().get();
		a.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		// Without text, the right button only shows the toast. The type "A" list keeps the single
		// post the server starts with.
		StandIn.idle(1000);
		assertEquals("请简单描述圈子内容...", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals(1, Users.reInfos(LIST + "&circleTypeCode=A").getJSONArray("viewList").length());
	}
}
