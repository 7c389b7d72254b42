package com.talrorel.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.solreza.dev.controlSet.Users;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.StandIn;

/** A post from the circle tab's add button, seen only by its author, with a picked place. */
@RunWith(RobolectricTestRunner.class)
public class CircleItemAddActivityTwoTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	@Test
	public void postsTheTextOnlyForItsAuthorWithThePlace() throws Exception {
		CircleItemAddActivityTwo a = Robolectric.buildActivity(CircleItemAddActivityTwo.class).setup().get();
		a.findViewById(R.id.txt_competence_mark).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_competence_mark_yourself).performClick();
		assertEquals("仅自己可见", ((TextView) a.findViewById(R.id.txt_competence_mark)).getText().toString());

		a.findViewById(R.id.txt_location_btn).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("result", "西湖文化广场#120.1700#30.2800"));
		assertTrue(((TextView) a.findViewById(R.id.txt_location_content)).getText().toString().startsWith("西湖文化广场"));

		((EditText) a.findViewById(R.id.edit_txt_content)).setText("图书馆自习");
		a.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		assertTrue(StandIn.idleUntil(a::isFinishing));
		JSONObject post = Users.reInfos("/console/friendcircle/friendcircleMobile.do?mAction=typeViewList&circleTopic="
				+ java.net.URLEncoder.encode("图书馆自习", "UTF-8")).getJSONArray("viewList").getJSONObject(0);
		assertEquals("3", post.getString("openLevel"));
		assertEquals(Users.WANGFANG, post.getString("userId"));
		assertTrue(post.getString("localGps"), post.getString("localGps").contains("120.17"));
	}
}
