package com.talrorel.create.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.solreza.dev.controlSet.Users;
import com.talrorel.BookSection.util.SystemPreference;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.StandIn;

/** A new forum thread in the user's chosen section, as the forum home opens it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class CreateTopicActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
		HashSet<String> sections = new HashSet<String>();
		sections.add("c1:学习交流");
		SystemPreference.save(RuntimeEnvironment.getApplication(), "userChooesedSectionKey", sections);
	}

	@Test
	public void threadGoesToTheChosenSection() throws Exception {
		CreateTopicActivity a = Robolectric.buildActivity(CreateTopicActivity.class).setup().get();
		assertEquals("学习交流", ((TextView) a.findViewById(R.id.activity_bbs_create_topic_type)).getText().toString());
		((EditText) a.findViewById(R.id.activity_bbs_create_topic_title)).setText("新学期选课");
		((EditText) a.findViewById(R.id.activity_bbs_create_topic_content)).setText("大家选了什么课？");
		a.findViewById(R.id.activity_bbs_create_topic_finish_btn).performClick();
		assertTrue(StandIn.idleUntil(a::isFinishing));
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("0", shadowOf(a).getResultIntent().getStringExtra("typeindex"));
		JSONArray threads = Users.reInfos("/console/forum/forumAct.do?mAction=viewCategory&categoryID=c1").getJSONArray("viewList");
		JSONObject newest = threads.getJSONObject(0);
		assertEquals("新学期选课", newest.getString("subject"));
		assertEquals("大家选了什么课？", newest.getString("message"));
	}

	@Test
	public void titleAndContentAreRequired() throws Exception {
		CreateTopicActivity a = Robolectric.buildActivity(CreateTopicActivity.class).setup().get();
		a.findViewById(R.id.activity_bbs_create_topic_finish_btn).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.activity_bbs_create_topic_title)).setText("新学期选课");
		a.findViewById(R.id.activity_bbs_create_topic_finish_btn).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		StandIn.idle(500);
		assertFalse(a.isFinishing());
	}
}
