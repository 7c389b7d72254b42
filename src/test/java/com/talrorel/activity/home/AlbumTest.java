package com.talrorel.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.palmla.university.student.R;
import com.talrorel.activity.home.bean.AasubjectalbumBean;
import com.talrorel.activity.home.bean.AasubjectalbumLogic;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.Shop;
import support.StandIn;

/** The logged-in user's own photo album (subjectId of that user), against the stand-in's two pictures. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

	private static final String PATH = "/console/userAlbum/aasubjectalbumMobile.do";
	private static final String FIRST = "a1b2c3d4e5f60718293a4b5c6d7e8f01";
	private AasubjectalbumIndexActivity album;

	@Before
	public void setUp() throws Exception {
		Shop.start();
		SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_USERBEAN, new JSONObject().put("subjectId", Shop.USER).toString());
		album = Robolectric.buildActivity(AasubjectalbumIndexActivity.class,
				new Intent().putExtra("subjectId", Shop.USER)).setup().get();
		StandIn.idle(200);
	}

	private static JSONArray pictures() throws Exception {
		return Shop.records(PATH, "userId=" + Shop.USER);
	}

	private void right() {
		album.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		StandIn.idle(200);
	}

	/** Opening shows the album and makes its first picture the head picture (saved user too). */
	@Test
	public void openingSetsTheFirstPictureAsHead() throws Exception {
		assertEquals(View.VISIBLE, album.findViewById(R.id.user_photo_album).getVisibility());
		assertTrue(StandIn.idleUntil(() -> "https://www.campus-app.example/res/album/lake-m.jpg"
				.equals(IMApplication.getInstance().getBaseBean().pathHead)));
		assertTrue(SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_USERBEAN, "").contains("lake-m.jpg"));
	}

	/** An uploaded picture is added to the user's album under the address the upload returned. */
	@Test
	public void uploadedPictureIsAdded() throws Exception {
		album.isUpdateSuccess(true, "/album/new.jpg", "1");
		StandIn.idle(200);
		JSONArray all = pictures();
		assertEquals(3, all.length());
		assertEquals("https://www.campus-app.example/res/album/new.jpg", all.getJSONObject(2).getString("imagePathMiddle"));
	}

	/** Edit, delete the first picture, confirm, finish: the server drops it. */
	@Test
	public void deletedPictureLeavesTheAlbum() throws Exception {
		right();
		album.findViewById(R.id.delete_img0).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.bottom.frame.R.id.public_dialog_right).performClick();
		right();
		JSONArray all = pictures();
		assertEquals(1, all.length());
		assertTrue(!FIRST.equals(all.getJSONObject(0).getString("albumId")));
	}

	/** A dragged order (as the album reports it) is sent on "完成" with numbers from 1 in list order. */
	@Test
	public void newOrderIsSent() throws Exception {
		List<AasubjectalbumBean> order = AasubjectalbumLogic.json2bean(pictures());
		Collections.reverse(order);
		album.sequenceChanged(order);
		assertEquals("完成", ((TextView) album.findViewById(com.bottom.frame.R.id.public_btn_right)).getText().toString());
		right();
		JSONArray sent = new JSONArray(pictures().getJSONObject(0).getString("albumJson"));
		assertEquals(FIRST, sent.getJSONObject(1).getString("albumId"));
		assertEquals(2, sent.getJSONObject(1).getInt("sequnceNum"));
		assertEquals("编辑", ((TextView) album.findViewById(com.bottom.frame.R.id.public_btn_right)).getText().toString());
	}
}
