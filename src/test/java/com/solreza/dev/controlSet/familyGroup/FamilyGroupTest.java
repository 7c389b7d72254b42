package com.solreza.dev.controlSet.familyGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.view.View;
import android.content.Intent;
import android.widget.TextView;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.controlSet.scorePoint.activity.UserscorepointgotIndexActivity;
import com.solreza.dev.controlSet.familyGroup.activity.FamilygroupAddActivity;
import com.solreza.dev.controlSet.familyGroup.logic.SecurityPasswordEditText;
import com.solreza.dev.controlSet.familyGroup.activity.FamilygroupHomeActivity;
import com.solreza.dev.controlSet.familyGroup.activity.FamilygroupJoinActivity;
import com.solreza.dev.controlSet.familyGroup.activity.FamilygroupJoinZxingActivity;
import com.solreza.dev.controlSet.zxing.MipcaActivityCapture;
import com.solreza.dev.controlSet.familyGroup.activity.FamilygroupJoinSeekActivity;
import com.solreza.dev.controlSet.familyGroup.activity.FamilygroupQueryActivity;
import com.solreza.dev.controlSet.familyGroup.activity.FamilygroupUpdateActivity;
import com.solreza.dev.controlSet.familyGroup.activity.FamilymemberUpdateActivity;
import com.solreza.dev.controlSet.familyGroup.activity.FamilygroupQueryFramtActivity;
import com.solreza.dev.controlSet.familyGroup.logic.FamilygroupHorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.json.JSONObject;

import support.StandIn;

/** The family screens of the me tab, against the stand-in's family records (data/family.json). */
@RunWith(RobolectricTestRunner.class)
public class FamilyGroupTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String next(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void homeWithoutAFamilyOffersToCreateOrJoinOne() {
		FamilygroupHomeActivity home = Robolectric.buildActivity(FamilygroupHomeActivity.class).setup().get();
		assertEquals("创建家庭", text(home, R.id.public_title_name));
		home.findViewById(R.id.btn_familygroup_add).performClick();
		assertEquals(FamilygroupAddActivity.class.getName(), next(home));
		home.findViewById(R.id.btn_familygroup_join).performClick();
		assertEquals(FamilygroupJoinSeekActivity.class.getName(), next(home));
	}

	static final String WANGJIA = "fa0c1b2d3e4f5a6b7c8d9e0f1a2b3c41";

	@Test
	public void myFamilyShowsItsNameCodeAndMembersWithTheNewcomerMarked() throws Exception {
		Activity[] mine = new Activity[1];
		FamilygroupHorizontalListView members = openWangjia(mine);
		assertEquals("王家", text(mine[0], R.id.txt_family_group_name));
		assertEquals("相亲相爱一家人", text(mine[0], R.id.txt_no));
		assertEquals("1234", text(mine[0], R.id.txt_one) + text(mine[0], R.id.txt_two) + text(mine[0], R.id.txt_three) + text(mine[0], R.id.txt_four));
		assertEquals("zhangwei", ((TextView) members.getChildAt(2).findViewById(R.id.txt_name)).getText().toString());
		assertEquals(View.VISIBLE, members.getChildAt(2).findViewById(R.id.txt_new).getVisibility());
		assertEquals(View.GONE, members.getChildAt(1).findViewById(R.id.txt_new).getVisibility());
	}

	static FamilygroupHorizontalListView openWangjia(Activity[] out) throws Exception {
		Intent intent = new Intent().putExtra("familyGroupId", WANGJIA);
		FamilygroupQueryFramtActivity mine = Robolectric.buildActivity(FamilygroupQueryFramtActivity.class, intent).setup().get();
		assertTrue(StandIn.idleUntil(() -> "(成员数量:3)".equals(text(mine, R.id.txt_quantity))));
		out[0] = mine;
		return mine.findViewById(R.id.lv_horizonta_family);
	}

	static Dialog tapMember(FamilygroupHorizontalListView members, int i) {
		members.performItemClick(members.getChildAt(i), i, i);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void theAdminApprovesANewcomerAndOpensAMembersContribution() throws Exception {
		Activity[] mine = new Activity[1];
		FamilygroupHorizontalListView members = openWangjia(mine);
		Dialog approve = tapMember(members, 2);
		assertEquals("批准", ((TextView) approve.findViewById(R.id.dialog_chose_icon_camera)).getText().toString());
		approve.findViewById(R.id.dialog_chose_icon_camera).performClick();
		assertTrue(StandIn.idleUntil(() -> members.getChildCount() == 3
				&& members.getChildAt(2).findViewById(R.id.txt_new).getVisibility() == View.GONE));
		assertEquals("available", Users.reInfos("/console/familyGroup/familymemberMobile.do?mAction=view&memberId=ab0c1b2d3e4f5a6b7c8d9e0f1a2b3c53")
				.getString("familyMemberStatusCode"));

		tapMember(members, 1).findViewById(R.id.dialog_chose_icon_camera).performClick();
		Intent contribution = shadowOf(mine[0]).getNextStartedActivity();
		assertEquals(UserscorepointgotIndexActivity.class.getName(), contribution.getComponent().getClassName());
		assertEquals("6c1d2e3f4a5b6c7d8e9f0a1b2c3d4e5f", ((java.util.Map<?, ?>) contribution.getSerializableExtra("formMap")).get("userId"));
	}

	static void typeCode(Activity a, String code) {
		int[] boxes = { R.id.edit_one, R.id.edit_two, R.id.edit_three, R.id.edit_four };
		for (int i = 0; i < code.length(); i++) {
			EditText box = a.findViewById(boxes[i]);
			box.requestFocus();
			box.setText(code.substring(i, i + 1));
		}
	}

	@Test
	public void creatingAFamilyWithHeadCodeAndDeclarationStoresItAndOpensIt() throws Exception {
		FamilygroupAddActivity add = Robolectric.buildActivity(FamilygroupAddActivity.class).setup().get();
		LinearLayout joinTypes = add.findViewById(R.id.edit_joinTypeCode);
		assertTrue(StandIn.idleUntil(() -> joinTypes.getChildCount() > 0));
		((EditText) add.findViewById(R.id.edit_name)).setText("张家");
		add.findViewById(R.id.btn_accomplish).performClick();
		assertEquals("请选择选择头像", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.ll_personal_avatar_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chose_icon_photo).performClick();
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));

		typeCode(add, "2468");
		assertEquals("2468", ((SecurityPasswordEditText) add.findViewById(R.id.edit_verification)).getInputnumber());
		((EditText) add.findViewById(R.id.edit_describe)).setText("一家人");
		add.findViewById(R.id.btn_accomplish).performClick();
		assertTrue(StandIn.idleUntil(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast())));
		Intent opened = shadowOf(add).getNextStartedActivity();
		assertEquals(FamilygroupQueryFramtActivity.class.getName(), opened.getComponent().getClassName());
		JSONObject made = Users.reInfos("/console/familyGroup/familygroupMobile.do?mAction=view&familyGroupId=" + opened.getStringExtra("familyGroupId"));
		assertEquals("张家", made.getString("familyGroupName"));
		assertEquals("2468", made.getString("joinVerify"));
		assertEquals(Users.WANGFANG, made.getString("userId"));
		assertTrue(made.getString("imagePathFull").startsWith("https://www.app.example/resources"));
	}

	static final String LIJIA = "fa0c1b2d3e4f5a6b7c8d9e0f1a2b3c42";

	@Test
	public void joiningAFamilyFoundByItsNumberNeedsItsCode() throws Exception {
		FamilygroupJoinSeekActivity seek = Robolectric.buildActivity(FamilygroupJoinSeekActivity.class).setup().get();
		((EditText) seek.findViewById(R.id.edit_seek)).setText("100002");
		seek.findViewById(R.id.btn_seek).performClick();
		assertTrue(StandIn.idleUntil(() -> "李家".equals(text(seek, R.id.txt_family_group_name))));
		assertEquals("#100002", text(seek, R.id.txt_no));
		seek.findViewById(R.id.btn_apply_for).performClick();
		Intent apply = shadowOf(seek).getNextStartedActivity();
		assertEquals(LIJIA, apply.getStringExtra("familyGroupId"));

		FamilygroupJoinActivity join = Robolectric.buildActivity(FamilygroupJoinActivity.class, apply).setup().get();
		assertTrue(StandIn.idleUntil(() -> "家和万事兴".equals(text(join, R.id.txt_describe))));
		typeCode(join, "0000");
		join.findViewById(R.id.btn_join).performClick();
		assertTrue(StandIn.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		String mine = "/console/familyGroup/familymemberMobile.do?mAction=viewList&familyGroupId=" + LIJIA + "&userId=" + Users.WANGFANG;
		assertEquals(0, Users.reInfos(mine).getInt("countRecord"));

		typeCode(join, "5678");
		join.findViewById(R.id.btn_join).performClick();
		assertTrue(StandIn.idleUntil(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(FamilygroupQueryFramtActivity.class.getName(), next(join));
		JSONObject member = Users.reInfos(mine).getJSONArray("viewList").getJSONObject(0);
		assertEquals("approving", member.getString("familyMemberStatusCode"));
		assertEquals("李家", member.getString("familyGroupName"));
	}

	@Test
	public void aScannedFamilyCodeOpensThatFamilyToJoin() throws Exception {
		FamilygroupJoinSeekActivity seek = Robolectric.buildActivity(FamilygroupJoinSeekActivity.class).setup().get();
		seek.findViewById(R.id.public_btn_right).performClick();
		Intent scan = shadowOf(seek).getNextStartedActivityForResult().intent;
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		shadowOf(seek).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", LIJIA));
		Intent scanned = shadowOf(seek).getNextStartedActivity();
		assertEquals(FamilygroupJoinZxingActivity.class.getName(), scanned.getComponent().getClassName());

		FamilygroupJoinZxingActivity found = Robolectric.buildActivity(FamilygroupJoinZxingActivity.class, scanned).setup().get();
		assertTrue(StandIn.idleUntil(() -> "李家".equals(text(found, R.id.txt_family_group_name))));
		found.findViewById(R.id.btn_information).performClick();
		Intent join = shadowOf(found).getNextStartedActivity();
		assertEquals(FamilygroupJoinActivity.class.getName(), join.getComponent().getClassName());
		assertEquals(LIJIA, join.getStringExtra("familyGroupId"));
	}

	@Test
	public void theFamilyScreenShowsTheFamilyAndItsMenuSwitchesAmongMyFamilies() throws Exception {
		Intent intent = new Intent().putExtra("familyGroupId", WANGJIA);
		FamilygroupQueryActivity family = Robolectric.buildActivity(FamilygroupQueryActivity.class, intent).setup().get();
		assertTrue(StandIn.idleUntil(() -> "(成员数量:3)".equals(text(family, R.id.txt_quantity))));
		assertEquals("我的家庭", text(family, R.id.public_title_name));
		assertEquals("王家", text(family, R.id.txt_family_group_name));
		family.findViewById(R.id.public_btn_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_change).performClick();
		assertEquals(View.VISIBLE, family.findViewById(R.id.rl_group).getVisibility());
		FamilygroupHorizontalListView groups = family.findViewById(R.id.lv_group);
		assertEquals("王家", ((TextView) groups.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
	}

	@Test
	public void theUpdateScreensSaveAFamilysNameAndAMembersCard() throws Exception {
		java.util.HashMap<String, String> group = new java.util.HashMap<String, String>();
		group.put("familyGroupId", WANGJIA);
		group.put("familyGroupName", "王家");
		group.put("describe", "相亲相爱一家人");
		FamilygroupUpdateActivity update = Robolectric.buildActivity(FamilygroupUpdateActivity.class, new Intent().putExtra("formMap", group)).setup().get();
		assertEquals("相亲相爱一家人", text(update, R.id.edit_describe));
		((EditText) update.findViewById(R.id.edit_name)).setText("王家大院");
		update.findViewById(R.id.btn_accomplish).performClick();
		assertTrue(StandIn.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("王家大院", Users.reInfos("/console/familyGroup/familygroupMobile.do?mAction=view&familyGroupId=" + WANGJIA).getString("familyGroupName"));

		java.util.HashMap<String, String> member = new java.util.HashMap<String, String>();
		member.put("memberId", "ab0c1b2d3e4f5a6b7c8d9e0f1a2b3c52");
		member.put("userName", "lihua");
		FamilymemberUpdateActivity card = Robolectric.buildActivity(FamilymemberUpdateActivity.class, new Intent().putExtra("formMap", member)).setup().get();
		assertEquals("lihua", text(card, R.id.view_text_userName));
		((EditText) card.findViewById(R.id.edit_memberCard)).setText("王家大家长");
		card.findViewById(R.id.btn_accomplish).performClick();
		assertTrue(StandIn.idleUntil(() -> card.isFinishing()));
		assertEquals("王家大家长", Users.reInfos("/console/familyGroup/familymemberMobile.do?mAction=view&memberId=ab0c1b2d3e4f5a6b7c8d9e0f1a2b3c52").getString("memberCard"));
	}

	@Test
	public void theFamilyMenuSendsAGroupMessageAndStartsAGroupOrder() throws Exception {
		Activity[] mine = new Activity[1];
		openWangjia(mine);
		mine[0].findViewById(R.id.public_btn_right).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.menu_group_chat).performClick();
		View chat = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) chat.findViewById(R.id.sign_et)).setText("今晚一起吃饭");
		chat.findViewById(R.id.sign_define).performClick();
		assertTrue(StandIn.idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));

		menu.findViewById(R.id.menu_order).performClick();
		assertTrue(StandIn.idleUntil(() -> "发起拼单成功".equals(ShadowToast.getTextOfLatestToast())));
		JSONObject order = Users.reInfos("/console/familyGroupCart/familygroupcartMobile.do?mAction=viewList&familyGroupId=" + WANGJIA);
		assertEquals("王家", order.getJSONArray("viewList").getJSONObject(0).getString("familyGroupName"));
	}
}
