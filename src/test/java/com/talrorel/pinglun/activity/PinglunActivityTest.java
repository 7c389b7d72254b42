/*
 * Opens the reply screen with a thread bean and a tab index as extras, then checks what a posted
 * reply leaves on the server, that an empty reply is refused, and how emoticon codes behave in the
 * text box. Replies are found afterwards through the forum's search action for thread t1. The
 * screen's static picture list, mDataList, is shared by all instances, so a test can seed it
 * before opening the screen. tearDown clears it so a picture from one test never carries into the
 * next.
 */
package com.talrorel.pinglun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;

import com.palmla.university.student.R;
import com.solreza.dev.controlSet.Users;
import com.talrorel.Shouye.logic.FragmentBean;

import com.talrorel.create.logic.ImageItem;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import support.StandIn;

/** A reply to a thread, as the forum list opens it (the thread's bean and its tab index). */
@RunWith(RobolectricTestRunner.class)
public class PinglunActivityTest {

	/**
	 * Code that the first emoticon on the first face page inserts; the delete test expects it to
	 * be removed as one unit.
	 */
	private static final String FACE = "#[face/png/f_static_000.png]#";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	@After
	public void tearDown() {
		PinglunActivity.mDataList.clear();
	}

	/**
	 * Thread t1 is the thread the tests search afterwards. typeindex is passed as a string, and
	 * the screen returns it as a string.
	 */
	private PinglunActivity open() {
		FragmentBean bean = new FragmentBean();
		bean.setThreadId("t1");
		bean.setTitle("期末复习资料分享");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PinglunActivity.class)
				.putExtra("bean", bean).putExtra("typeindex", "2");
		return Robolectric.buildActivity(PinglunActivity.class, i).setup().get();
	}

	@Test
	public void replyGoesToTheThreadAndReturnsTheTab() throws Exception {
		PinglunActivity a = open();
		((EditText) a.findViewById(R.id.activity_bbs_create_pinglun_content)).setText("收到，谢谢");
		a.findViewById(R.id.activity_bbs_create_pinglun_finish_btn).performClick();
		assertTrue(StandIn.idleUntil(a::isFinishing));
		// A posted reply ends the screen with result code 1 and echoes the typeindex extra it was
		// opened with.
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("2", shadowOf(a).getResultIntent().getStringExtra("typeindex"));
		// the forum's own list of a thread's records; the reply is the one with its text
		JSONArray found = Users.reInfos("/console/forum/forumAct.do?mAction=search&threadID=t1").getJSONArray("viewList");
		// Counts the matches instead of checking for one, so a reply posted twice fails the test.
		int replies = 0;
		for (int i = 0; i < found.length(); i++) {
			if ("收到，谢谢".equals(found.getJSONObject(i).optString("message"))) replies++;
		}
		assertEquals(1, replies);
	}

	@Test
	public void replyWithAPictureUploadsItForTheReply() throws Exception {
		// A small temp file that starts with the PNG signature bytes stands as the picture.
		File png = File.createTempFile("reply", ".png");
		Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		ImageItem item = new ImageItem();
		item.sourcePath = png.getPath();
		// Seeded before open, so the screen starts with one picture attached to the reply.
		PinglunActivity.mDataList.add(item);
		PinglunActivity a = open();
		((EditText) a.findViewById(R.id.activity_bbs_create_pinglun_content)).setText("附上图片");
		a.findViewById(R.id.activity_bbs_create_pinglun_finish_btn).performClick();
		assertTrue(StandIn.idleUntil(a::isFinishing));
		assertEquals(1, shadowOf(a).getResultCode());
		// The reply's postID links it to its uploaded files. If no reply matched, postID stays
		// null and the file count check fails.
		String postID = null;
		JSONArray found = Users.reInfos("/console/forum/forumAct.do?mAction=search&threadID=t1").getJSONArray("viewList");
		for (int i = 0; i < found.length(); i++) {
			if ("附上图片".equals(found.getJSONObject(i).optString("message"))) postID = found.getJSONObject(i).getString("postID");
		}
		JSONArray files = Users.reInfos("/console/eupload/euploadfileMobile.do?mAction=viewList&entityId=" + postID).getJSONArray("viewList");
		assertEquals(1, files.length());
		// The uploaded file is stored under the meetinginfo module.
		assertEquals("meetinginfo", files.getJSONObject(0).getString("module"));
	}

	@Test
	public void emptyReplyIsRefused() throws Exception {
		PinglunActivity a = open();
		a.findViewById(R.id.activity_bbs_create_pinglun_finish_btn).performClick();
		// There is no finish to wait for, so a fixed wait lets the click run; after it the screen
		// must still be open.
		StandIn.idle(500);
		assertEquals("评论不能为空哦", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void facesInsertAndDeleteAsOneCode() throws Exception {
		PinglunActivity a = open();
		EditText input = (EditText) a.findViewById(R.id.activity_bbs_create_pinglun_content);
		input.setText("好");
		// The cursor is placed after the one character, so the face code is inserted after it.
		input.setSelection(1);
		a.findViewById(R.id.activity_bbs_create_pinglun_biaoqing).performClick();
		StandIn.idle(100);
		ViewPager pager = (ViewPager) a.findViewById(R.id.face_viewpager);
		// The first page of the face pager; item 0 is the first face.
		GridView page = (GridView) pager.getChildAt(0);
		page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
		assertEquals("好" + FACE, input.getText().toString());
		// The last cell of the page is the delete key; one press must remove the whole code, not
		// just its last character.
		int del = page.getAdapter().getCount() - 1;
		page.performItemClick(page.getAdapter().getView(del, null, page), del, del);
		assertEquals("好", input.getText().toString());
	}
}
