/*
 * setUp starts Shop, logs in, and stores one chosen section, c1, under "userChooesedSectionKey" in
 * SystemPreference. The first test walks the whole path: home tab, forum home, new-thread screen.
 * It posts a thread and checks the result and the stored thread, then hands the result back to the
 * forum home. There it opens the thread, sends a reply and searches by title. The second test
 * checks the empty-field toasts and that the screen stays open.
 */
package com.talrorel.create.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.solreza.dev.controlSet.Users;
import com.talrorel.BookSection.util.SystemPreference;
import com.talrorel.Shouye.activity.BBSShouyeActivity;
import com.talrorel.Shouye.logic.FragmentBean;
import com.talrorel.activity.home.MainActivity;
import com.talrorel.detail.activity.DetailActivity;
import com.talrorel.search.activity.SearchListActivity;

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

import support.Screens;
import support.Shop;
import support.StandIn;

/** A new forum thread in the user's chosen section, from the forum home's 发帖, then listed there and found by the search. */
@RunWith(RobolectricTestRunner.class)
public class CreateTopicActivityTest {

	@Before
	public void setUp() throws Exception {
		Shop.start();
		Screens.loggedIn();
		HashSet<String> sections = new HashSet<String>();
		// Each entry is an id and a name joined by a colon. The name is what the new-thread screen
		// shows as the type, and the id is used in the thread query.
		sections.add("c1:学习交流");
		SystemPreference.save(RuntimeEnvironment.getApplication(), "userChooesedSectionKey", sections);
	}

	@Test
	public void threadGoesToTheChosenSection() throws Exception {
		// The home tab's 学员讨论 opens the forum home (the sections are chosen), whose 发帖 opens this.
		MainActivity main = Screens.main(R.id.id_tab_bottom_main);
		main.findViewById(R.id.firstatabview_forum_layout).performClick();
		// Screens.next is applied twice: the tapped entry starts one screen, and that screen
		// starts the forum home.
		BBSShouyeActivity home = Screens.next(Screens.next(main));
		home.findViewById(R.id.activity_bbs_reply_edit_pinglun_image).performClick();
		CreateTopicActivity a = Screens.next(home);
		assertEquals("学习交流", ((TextView) a.findViewById(R.id.activity_bbs_create_topic_type)).getText().toString());
		((EditText) a.findViewById(R.id.activity_bbs_create_topic_title)).setText("新学期选课");
		((EditText) a.findViewById(R.id.activity_bbs_create_topic_content)).setText("大家选了什么课？");
		a.findViewById(R.id.activity_bbs_create_topic_finish_btn).performClick();
		// Posting finishes the screen, so the wait ends once isFinishing() is true.
		assertTrue(StandIn.idleUntil(a::isFinishing));
		assertEquals(1, shadowOf(a).getResultCode());
		// Result code 1, and typeindex "0" for the only chosen section.
		assertEquals("0", shadowOf(a).getResultIntent().getStringExtra("typeindex"));
		// The newest thread is expected at index 0 of the section's viewList.
		JSONArray threads = Users.reInfos("/console/forum/forumAct.do?mAction=viewCategory&categoryID=c1").getJSONArray("viewList");
		JSONObject newest = threads.getJSONObject(0);
		assertEquals("新学期选课", newest.getString("subject"));
		assertEquals("大家选了什么课？", newest.getString("message"));

		// Back on the forum home the section lists the new thread first, by its author; it opens with its text.
		shadowOf(home).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		// The list is looked up inside the wait and null-checked, since it and its adapter may not
		// exist until the reload.
		assertTrue(StandIn.idleUntil(() -> {
			ListView list = home.findViewById(R.id.publisharticle_index_listview);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 3;
		}));
		ListView list = home.findViewById(R.id.publisharticle_index_listview);
		FragmentBean first = (FragmentBean) list.getAdapter().getItem(0);
		assertEquals("新学期选课", first.getTitle());
		assertEquals("王芳", first.getName());
		// Passes no view; only the position and id of the clicked item are given.
		list.performItemClick(null, 0, 0);
		DetailActivity d = Screens.next(home);
		assertTrue(StandIn.idleUntil(() -> "大家选了什么课？".equals(
				((TextView) d.findViewById(R.id.activity_bbs_reply_message)).getText().toString().trim())));
		// A reply is then listed under it, with the replier's name.
		((EditText) d.findViewById(R.id.edit_content)).setText("我选了高数");
		d.findViewById(R.id.btn_send).performClick();
		// Reads the detail's adapter field directly to count the replies.
		assertTrue(StandIn.idleUntil(() -> d.adapter.getCount() == 1));
		assertEquals("我选了高数", d.adapter.getList().get(0).getContent());
		assertEquals("王芳", d.adapter.getList().get(0).getName());

		// The forum home's search finds it by its title.
		home.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		SearchListActivity search = Screens.next(home);
		search.edit_search.setText("选课");
		// On the search screen the same button id runs the search for the text typed.
		search.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		assertTrue(StandIn.idleUntil(() -> search.listView.getAdapter().getCount() == 2)); // the thread and the footer
		assertEquals("新学期选课", ((FragmentBean) search.listView.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void titleAndContentAreRequired() throws Exception {
		CreateTopicActivity a = Robolectric.buildActivity(CreateTopicActivity.class).setup().get();
		a.findViewById(R.id.activity_bbs_create_topic_finish_btn).performClick();
		// The title is checked before the content, so an empty title gives that toast first.
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.activity_bbs_create_topic_title)).setText("新学期选课");
		a.findViewById(R.id.activity_bbs_create_topic_finish_btn).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// After an idle the screen is still open, because neither attempt posted.
		StandIn.idle(500);
		assertFalse(a.isFinishing());
	}
}
