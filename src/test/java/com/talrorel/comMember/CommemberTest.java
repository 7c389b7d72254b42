/*
 * Covers the member module. It tests the member list with and without a caller's condition map, a
 * member's summary page and its avatar link, and the info screen. That screen saves basic info and
 * edits special info through the title bar's right button. It also tests the JSON-to-bean rules in
 * CommemberLogic and SubjectextrafieldLogic. setUp makes WANG the current subject through
 * SetDataCommon, so screens that read the current user load that member. The get helper reads
 * server answers over HTTP from the server.url system property, to confirm that saves were stored.
 */
package com.talrorel.comMember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.logic.SetDataCommon;
import com.palmla.university.student.R;
import com.talrorel.comMember.activity.CommemberIndexActivity;
import com.talrorel.comMember.activity.CommemberInfoUpdateFragmentActivity;
import com.talrorel.comMember.activity.SubjectextrafieldMember;
import com.talrorel.comMember.bean.CommemberBean;
import com.talrorel.comMember.logic.CommemberLogic;
import com.talrorel.userUtil.bean.SubjectextrafieldBean;
import com.talrorel.userUtil.logic.SubjectextrafieldLogic;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.StandIn;

/** The member list, a member's page, updating the member's info, and the member JSON rules. */
@RunWith(RobolectricTestRunner.class)
public class CommemberTest {

	/**
	 * Used as the current user's subjectId and as the member page's subjectId.
	 */
	static final String WANG = "2b9e61f0c3d84a7e8f1a5c6d7e8f9a10";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		// The user bean is given only a subjectId; no other user field is set.
		SetDataCommon.setUserBean(new JSONObject().put("subjectId", WANG));
	}

	@Test
	public void memberListShowsMembersAndKeepsTheCallersConditions() throws Exception {
		CommemberIndexActivity all = Robolectric.buildActivity(CommemberIndexActivity.class).setup().get();
		ListView list = all.findViewById(R.id.commember_index_listview);
		// The adapter can be null until the data arrives, so it is null-checked inside the wait.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		assertEquals("银卡", text(list.getAdapter().getView(0, null, list), R.id.memberGradeName));

		// Sent as the Serializable "formMap" extra. With a group condition the list narrows from
		// two members to one.
		HashMap<String, String> cond = new HashMap<String, String>();
		cond.put("memberGroupName", "数学学院");
		CommemberIndexActivity some = Robolectric.buildActivity(CommemberIndexActivity.class,
				new Intent().putExtra("formMap", cond)).setup().get();
		ListView list2 = some.findViewById(R.id.commember_index_listview);
		assertTrue(StandIn.idleUntil(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 1));
		assertEquals("李明", text(list2.getAdapter().getView(0, null, list2), R.id.fullname));

		// A row opens that member's page.
		list2.performItemClick(list2.getAdapter().getView(0, null, list2), 0, 0);
		// getNextStartedActivity returns the intent the row click started, whose target class and
		// subjectId extra are then checked.
		Intent member = shadowOf(some).getNextStartedActivity();
		assertEquals(SubjectextrafieldMember.class.getName(), member.getComponent().getClassName());
		assertEquals("5c1d2e3f4a5b6c7d8e9f0a1b2c3d4e02", member.getStringExtra("subjectId"));
	}

	@Test
	public void memberPageShowsTheSummaryAndTheAvatarOpensTheInfo() throws Exception {
		// The lastName extra carries the whole name, and the page prefixes it with "Hi,".
		Intent intent = new Intent().putExtra("subjectId", WANG).putExtra("lastName", "王芳").putExtra("headPicture", "");
		SubjectextrafieldMember a = Robolectric.buildActivity(SubjectextrafieldMember.class, intent).setup().get();
		assertTrue(StandIn.idleUntil(() -> "Hi,王芳".equals(text(a, R.id.txt_name))));
		assertEquals("学生会员", text(a, R.id.txt_type));
		assertEquals("银卡", text(a, R.id.txt_grade));
		assertEquals("M0001", text(a, R.id.txt_member_num));
		assertEquals("计算机学院", text(a, R.id.txt_group));
		a.findViewById(R.id.personal_avatar_image).performClick();
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(CommemberInfoUpdateFragmentActivity.class.getName(), opened.getComponent().getClassName());
		// The avatar opens the info screen with flg 0, the same value the next test starts it
		// with.
		assertEquals(0, opened.getIntExtra("flg", -1));
	}

	@Test
	public void infoSavesTheBasicInfoAndShowsTheSpecialInfo() throws Exception {
		CommemberInfoUpdateFragmentActivity a = Robolectric.buildActivity(CommemberInfoUpdateFragmentActivity.class,
				new Intent().putExtra("flg", 0)).setup().get();
		EditText nickname = a.findViewById(R.id.basic_edit_nickname);
		// The nickname and the grade are filled only after loading, so both are waited for
		// together.
		assertTrue(StandIn.idleUntil(() -> "芳芳".equals(nickname.getText().toString())
				&& "银卡".equals(text(a, R.id.basic_txt_memberGradeName))));
		assertEquals("张老师", text(a, R.id.basic_txt_superiorUserName));

		nickname.setText("阿芳");
		a.findViewById(R.id.basic_btn_save).performClick();
		// The save is confirmed by reading the member's view over HTTP until resultMap's nickname
		// changes.
		assertTrue(StandIn.idleUntil(() -> get("/console/comMember/commemberMobile.do?mAction=view&subjectId=" + WANG)
				.optJSONObject("resultMap").optString("nickname").equals("阿芳")));

		// The tabs are titled by the pager's pages; the second opens the special info.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.page_indicator)).getChildAt(0);
		assertEquals("基本资料", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("特殊资料", ((TextView) tabs.getChildAt(1)).getText().toString());
		Button right = a.findViewById(com.bottom.frame.R.id.public_btn_right);
		// The right button is hidden while the basic page is showing.
		assertFalse(right.isShown());
		// Clicking the second tab moves the pager to page 1 and marks that tab as selected.
		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());

		// The title bar's right button, shown on this page, edits the special info, and a second tap saves it.
		assertTrue(StandIn.idleUntil(() -> "IC20260001".equals(text(a, R.id.basic_txt_icId))));
		assertTrue(right.isShown());
		assertEquals("编辑", right.getText().toString());
		// The first tap switches to editing, and the button's text turns to 保存. The second tap
		// saves the edit.
		right.performClick();
		assertEquals("保存", right.getText().toString());
		((EditText) a.findViewById(R.id.basic_edit_icId)).setText("IC20269999");
		right.performClick();
		assertTrue(StandIn.idleUntil(() -> "IC20269999".equals(text(a, R.id.basic_txt_icId))));
		// The new icId is both shown on screen and stored on the server.
		assertEquals("IC20269999", get("/console/comMember/commemberMobile.do?mAction=view&subjectId=" + WANG)
				.optJSONObject("resultMap").optString("icId"));
	}

	@Test
	public void memberAndFieldJsonLeaveMissingKeysNullAndDropABadList() throws Exception {
		// The int age 20 reads as "20", and the absent memberGradeName stays null.
		CommemberBean bean = CommemberLogic.json2bean(new JSONObject().put("fullname", "王芳").put("age", 20));
		assertEquals("王芳", bean.fullname);
		assertEquals("20", bean.age);
		assertNull(bean.memberGradeName);
		// One non-object entry makes the whole list come back null, not a partial list.
		List<CommemberBean> members = CommemberLogic.json2bean(new JSONArray().put(new JSONObject()).put("x"));
		assertNull(members);

		List<SubjectextrafieldBean> fields = SubjectextrafieldLogic.json2bean(
				new JSONArray().put(new JSONObject().put("fieldName", "QQ")));
		assertEquals("QQ", fields.get(0).fieldName);
		assertNull(fields.get(0).fieldValue);
		// A numeric entry gives a null field list in the same way.
		assertNull(SubjectextrafieldLogic.json2bean(new JSONArray().put(1)));
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static JSONObject get(String pathAndQuery) {
		// try-with-resources closes the stream. Any failure is rethrown unchecked, so get can be
		// called inside the idleUntil lambdas.
		try (InputStream in = new URL(System.getProperty("server.url") + pathAndQuery).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
