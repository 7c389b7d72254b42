package com.talrorel.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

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

	private static final String LIST = "/console/friendcircle/friendcircleMobile.do?mAction=typeViewList";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	@Test
	public void postsTheTextAndCloses() throws Exception {
		CircleItemAddActivity a = Robolectric.buildActivity(CircleItemAddActivity.class).setup().get();
		((EditText) a.findViewById(R.id.edit_txt_content)).setText("社团招新啦");
		a.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		assertTrue(StandIn.idleUntil(a::isFinishing));
		JSONArray posts = Users.reInfos(LIST + "&circleTopic=" + java.net.URLEncoder.encode("社团招新啦", "UTF-8")).getJSONArray("viewList");
		assertEquals(1, posts.length());
		JSONObject post = posts.getJSONObject(0);
		assertEquals("A", post.getString("circleTypeCode"));
		assertEquals("1", post.getString("openLevel"));
		assertEquals(Users.WANGFANG, post.getString("userId"));
	}

	@Test
	public void emptyTextIsNotPosted() throws Exception {
		CircleItemAddActivity a = Robolectric.buildActivity(CircleItemAddActivity.class).setup().get();
		a.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		StandIn.idle(1000);
		assertEquals("请简单描述圈子内容...", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals(1, Users.reInfos(LIST).getJSONArray("viewList").length());
	}
}
