/*
 * Exercises the user extra-field screens against StandIn. setUp starts it and sets the user bean's
 * subjectId to WANG. The index tests load a subject's fields, open one by tap, and delete one by
 * long press and the dialog's left button. They then confirm the deletion by asking the server's
 * viewList directly through get() and fields(), so the check does not rely only on the screen. The
 * search test checks that an empty name starts nothing and that a found user opens the member
 * screen.
 */
package com.talrorel.userUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.logic.SetDataCommon;
import com.palmla.university.student.R;
import com.talrorel.comMember.activity.SubjectextrafieldMember;
import com.talrorel.userUtil.activity.SubjectextrafieldIndexActivity;
import com.talrorel.userUtil.activity.SubjectextrafieldSearchActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.StandIn;

/** A user's extra fields (list, delete, open) and the search over all users, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SubjectextrafieldTest {

	/**
	 * Subject with two stored fields, QQ and 宿舍; it serves as both the current user and the
	 * subject listed in the first test.
	 */
	static final String WANG = "2b9e61f0c3d84a7e8f1a5c6d7e8f9a10";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		// The bean holds only subjectId.
		SetDataCommon.setUserBean(new JSONObject().put("subjectId", WANG));
	}

	@Test
	public void listsTheSubjectsFieldsDeletesOneOnLongPressAndOpensOne() throws Exception {
		Intent intent = new Intent().putExtra("subjectId", WANG);
		SubjectextrafieldIndexActivity a = Robolectric.buildActivity(SubjectextrafieldIndexActivity.class, intent).setup().get();
		ListView list = a.findViewById(R.id.subjectextrafield_index_listview);
		// The adapter is null until the first reply arrives, so it is checked before getCount
		// inside the wait to avoid a NullPointerException.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		// Measuring and laying out at 480x800 gives the list child views, so getChildAt works
		// without the list being attached to a window.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertEquals("QQ", ((TextView) list.getChildAt(0).findViewById(R.id.fieldName)).getText().toString());
		assertEquals("西区3号楼412", ((TextView) list.getChildAt(1).findViewById(R.id.fieldValue)).getText().toString());

		// Taps row 1, the 宿舍 field.
		list.performItemClick(list.getChildAt(1), 1, 1);
		// getNextStartedActivity takes the recorded intent off the queue, so later checks see only
		// newer starts.
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(SubjectextrafieldMember.class.getName(), opened.getComponent().getClassName());
		assertEquals("宿舍", opened.getStringExtra("fieldName"));

		// Calls the long-click listener directly on row 1 to raise the confirm dialog; its left
		// button confirms the delete.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(com.bottom.frame.R.id.public_dialog_left).performClick();
		// The adapter drops the row right away, before the server answers, so no wait is needed
		// here.
		assertEquals(1, list.getAdapter().getCount());
		// The stand-in no longer has it, and a fresh list shows one field.
		assertTrue(StandIn.idleUntil(() -> get("/console/userUtil/subjectextrafieldMobile.do?mAction=viewList&userId=" + WANG)
				.optJSONObject("resultMap").optJSONObject("reInfos").optInt("countRecord") == 1));
		// refresh reloads from the server, so the next wait shows the list now matches the server
		// and not just the local removal.
		a.refresh();
		// getView with a null convertView builds a fresh row, so the check reads the adapter's
		// data rather than a stale child view.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 1
				&& "QQ".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.fieldName)).getText().toString())));
	}

	@Test
	public void anotherSubjectsListDeletesThatSubjectsField() throws Exception {
		// A second subject with one field; it differs from the current user, WANG.
		String li = "5c1d2e3f4a5b6c7d8e9f0a1b2c3d4e02";
		SubjectextrafieldIndexActivity a = Robolectric.buildActivity(SubjectextrafieldIndexActivity.class,
				new Intent().putExtra("subjectId", li)).setup().get();
		ListView list = a.findViewById(R.id.subjectextrafield_index_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(com.bottom.frame.R.id.public_dialog_left).performClick();
		// The deletion must land on this subject's field.
		assertTrue(StandIn.idleUntil(() -> fields(li) == 0));
		// WANG keeps both fields, so the delete uses the listed subject and not the current user.
		assertEquals(2, fields(WANG));
	}

	private static int fields(String subjectId) {
		// optInt yields 0 when countRecord is absent, but a reply without resultMap or reInfos
		// throws NullPointerException.
		return get("/console/userUtil/subjectextrafieldMobile.do?mAction=viewList&userId=" + subjectId)
				.optJSONObject("resultMap").optJSONObject("reInfos").optInt("countRecord");
	}

	private static JSONObject get(String pathAndQuery) {
		// The base address comes from the server.url system property; if it is unset, the URL
		// starts with "null", opening it fails, and the failure comes out as a RuntimeException.
		try (InputStream in = new URL(System.getProperty("server.url") + pathAndQuery).openStream()) {
			// The whole body is read as UTF-8 and must be a JSON object, or a JSONException is
			// raised and wrapped below.
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			// Wrapping as unchecked means callers need no throws clause, including the lambdas
			// passed to idleUntil.
			throw new RuntimeException(e);
		}
	}

	@Test
	public void searchOpensTheFirstFoundUserAndAnEmptyNameSendsNothing() throws Exception {
		// Builds the search screen with no extras.
		SubjectextrafieldSearchActivity a = Robolectric.buildActivity(SubjectextrafieldSearchActivity.class).setup().get();
		a.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		// The search box is empty; the half-second idle gives any request time to start a screen
		// before asserting that none did.
		StandIn.idle(500);
		assertNull(shadowOf(a).getNextStartedActivity());

		// Tapping rl_nan turns txt_nan's text white.
		a.findViewById(R.id.rl_nan).performClick();
		assertEquals(a.getResources().getColor(R.color.white), ((TextView) a.findViewById(R.id.txt_nan)).getCurrentTextColor());
		((EditText) a.findViewById(R.id.edit_search)).setText("wang");
		a.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		// peek leaves the intent queued, so getNextStartedActivity below can still take it.
		assertTrue(StandIn.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(SubjectextrafieldMember.class.getName(), opened.getComponent().getClassName());
		// The first user found for "wang" is WANG; the intent carries that user's id, name and
		// phone.
		assertEquals(WANG, opened.getStringExtra("subjectId"));
		assertEquals("王芳", opened.getStringExtra("lastName"));
		assertEquals("13800000001", opened.getStringExtra("mobilePhone"));
	}
}
