/*
 * Exercises the family screens end to end under Robolectric. setUp starts Shop and a logged-in
 * session before each test, and tearDown clears the camera image property that the scan test sets.
 * Helpers chain the navigation: myFamily taps the me tab's family row and returns the screen it
 * starts, openWangjia waits on the three-member family page, and homeFromMyFamily opens that
 * page's menu and taps its add entry. Tests click buttons, type the four-box code with typeCode,
 * then check the next started activity and read records back as JSON through Users.reInfos.
 * Results that arrive later are awaited with StandIn.idleUntil on a text, a toast or a count.
 */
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
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talrorel.activity.home.MainActivity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import device.camera.CameraPreview;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.json.JSONObject;

import support.Screens;
import support.Shop;
import support.StandIn;

/** The family screens of the me tab (its 我的家庭 row), against the stand-in's family records (data/family.json). */
@RunWith(RobolectricTestRunner.class)
public class FamilyGroupTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every helper below can open MainActivity as a logged-in user.
		Shop.start();
		Screens.loggedIn();
	}

	@After
	public void tearDown() {
		// The scan test sets CameraPreview.IMAGE_PROPERTY to a QR file. System properties outlive
		// a test in the same JVM, so clearing it after every test keeps that image from reaching a
		// later one.
		System.clearProperty(CameraPreview.IMAGE_PROPERTY);
	}

	/** The me tab's 我的家庭 row: the user's first family, or the family home when they have none. */
	static <T extends Activity> T myFamily() throws Exception {
		// The generic return lets each caller take the screen it expects: FamilygroupHomeActivity
		// for a user without a family, FamilygroupQueryFramtActivity otherwise. A wrong type fails
		// with ClassCastException at the call site's assignment.
		MainActivity main = Screens.main(com.palmla.university.student.R.id.id_tab_bottom_personal);
		main.findViewById(com.palmla.university.student.R.id.personal_layout_family).performClick();
		// The screen may start later than the click, so the helper waits for a pending start
		// before Screens.next takes it.
		assertTrue(StandIn.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
		return Screens.next(main);
	}

	/** The family home as my family's menu (添加) opens it. */
	static FamilygroupHomeActivity homeFromMyFamily() throws Exception {
		// A one-slot array carries the opened family page back out of openWangjia, whose return
		// value is already the member list.
		Activity[] mine = new Activity[1];
		openWangjia(mine);
		mine[0].findViewById(R.id.public_btn_right).performClick();
		// The menu is a popup window, not part of the activity's view tree, so its add entry is
		// found through the application shadow's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_add).performClick();
		return Screens.next(mine[0]);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null when nothing was started, so callers can compare class names with assertEquals.
	 * getNextStartedActivity also removes the start it returns, so consecutive calls see
	 * consecutive starts.
	 */
	static String next(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void aLoggedOutUserIsAskedToLogInAndAUserWithoutAFamilyIsOfferedToCreateOrJoinOne() throws Exception {
		// Clears the logged-in flag, so the family row must show the login dialog instead of
		// opening a screen.
		SharedPreferencesUtils.setBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false);
		MainActivity main = Screens.main(com.palmla.university.student.R.id.id_tab_bottom_personal);
		main.findViewById(com.palmla.university.student.R.id.personal_layout_family).performClick();
		// A fixed idle is used because success here means nothing starts, and there is no state to
		// poll for.
		StandIn.idle(200);
		assertEquals("立即登录", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_right)).getText().toString());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// Restores the logged-in state and switches to a user with no family, so myFamily lands on
		// the family home with its create and join buttons.
		Screens.loggedIn();
		Users.login("7a9c0e2b4d6f8a1c3e5f7a9b0c2d4e62"); // Tom, in no family
		FamilygroupHomeActivity home = myFamily();
		assertEquals("创建家庭", text(home, R.id.public_title_name));
		home.findViewById(R.id.btn_familygroup_add).performClick();
		assertEquals(FamilygroupAddActivity.class.getName(), next(home));
		home.findViewById(R.id.btn_familygroup_join).performClick();
		assertEquals(FamilygroupJoinSeekActivity.class.getName(), next(home));
	}

	/**
	 * Id of the family that openWangjia waits on, and that the query, update and menu tests open
	 * or look up directly.
	 */
	static final String WANGJIA = "fa0c1b2d3e4f5a6b7c8d9e0f1a2b3c41";

	@Test
	public void myFamilyShowsItsNameCodeAndMembersWithTheNewcomerMarked() throws Exception {
		Activity[] mine = new Activity[1];
		FamilygroupHorizontalListView members = openWangjia(mine);
		assertEquals("王家", text(mine[0], R.id.txt_family_group_name));
		assertEquals("相亲相爱一家人", text(mine[0], R.id.txt_no));
		// The four code digits sit in four separate TextViews and are joined in order here to
		// compare the whole code.
		assertEquals("1234", text(mine[0], R.id.txt_one) + text(mine[0], R.id.txt_two) + text(mine[0], R.id.txt_three) + text(mine[0], R.id.txt_four));
		// Child 2 is the newcomer and shows its new marker; child 1 hides it.
		assertEquals("zhangwei", ((TextView) members.getChildAt(2).findViewById(R.id.txt_name)).getText().toString());
		assertEquals(View.VISIBLE, members.getChildAt(2).findViewById(R.id.txt_new).getVisibility());
		assertEquals(View.GONE, members.getChildAt(1).findViewById(R.id.txt_new).getVisibility());
	}

	static FamilygroupHorizontalListView openWangjia(Activity[] out) throws Exception {
		FamilygroupQueryFramtActivity mine = myFamily();
		// Waiting for a member count of 3 ensures the member list has loaded before callers read
		// its children.
		assertTrue(StandIn.idleUntil(() -> "(成员数量:3)".equals(text(mine, R.id.txt_quantity))));
		out[0] = mine;
		return mine.findViewById(R.id.lv_horizonta_family);
	}

	/**
	 * Clicks the member at index i, passing i as both position and id, and returns the dialog that
	 * opens.
	 */
	static Dialog tapMember(FamilygroupHorizontalListView members, int i) {
		members.performItemClick(members.getChildAt(i), i, i);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void theAdminApprovesANewcomerAndOpensAMembersContribution() throws Exception {
		Activity[] mine = new Activity[1];
		FamilygroupHorizontalListView members = openWangjia(mine);
		// The dialog's camera-id button carries the member action: for the newcomer it reads
		// approve, and for child 1 further down it opens the member's contribution screen.
		Dialog approve = tapMember(members, 2);
		assertEquals("批准", ((TextView) approve.findViewById(R.id.dialog_chose_icon_camera)).getText().toString());
		approve.findViewById(R.id.dialog_chose_icon_camera).performClick();
		// After approval the member stays in the list, still three children, and child 2 loses its
		// new marker; the record read next confirms the status change.
		assertTrue(StandIn.idleUntil(() -> members.getChildCount() == 3
				&& members.getChildAt(2).findViewById(R.id.txt_new).getVisibility() == View.GONE));
		assertEquals("available", Users.reInfos("/console/familyGroup/familymemberMobile.do?mAction=view&memberId=ab0c1b2d3e4f5a6b7c8d9e0f1a2b3c53")
				.getString("familyMemberStatusCode"));

		tapMember(members, 1).findViewById(R.id.dialog_chose_icon_camera).performClick();
		Intent contribution = shadowOf(mine[0]).getNextStartedActivity();
		assertEquals(UserscorepointgotIndexActivity.class.getName(), contribution.getComponent().getClassName());
		// The contribution screen receives the member's user id inside a serializable map under
		// formMap.
		assertEquals("6c1d2e3f4a5b6c7d8e9f0a1b2c3d4e5f", ((java.util.Map<?, ?>) contribution.getSerializableExtra("formMap")).get("userId"));
	}

	static void typeCode(Activity a, String code) {
		// Box ids in typing order; the code may have at most four characters, one per box.
		int[] boxes = { R.id.edit_one, R.id.edit_two, R.id.edit_three, R.id.edit_four };
		for (int i = 0; i < code.length(); i++) {
			EditText box = a.findViewById(boxes[i]);
			// Each box is focused before its digit is set, as when a user types; the create test
			// then reads the joined digits back with getInputnumber.
			box.requestFocus();
			box.setText(code.substring(i, i + 1));
		}
	}

	@Test
	public void creatingAFamilyWithHeadCodeAndDeclarationStoresItAndOpensItWithItsCreatorAsMember() throws Exception {
		// Reaches the family home through the existing family's menu, because this user already
		// has a family and myFamily would open its page instead.
		FamilygroupHomeActivity home = homeFromMyFamily();
		home.findViewById(R.id.btn_familygroup_add).performClick();
		FamilygroupAddActivity add = Screens.next(home);
		LinearLayout joinTypes = add.findViewById(R.id.edit_joinTypeCode);
		// Waits for the join type options to be added to the layout before anything is submitted.
		assertTrue(StandIn.idleUntil(() -> joinTypes.getChildCount() > 0));
		((EditText) add.findViewById(R.id.edit_name)).setText("张家");
		// This first submit has a name but no avatar, so the screen refuses it with a toast asking
		// for one.
		add.findViewById(R.id.btn_accomplish).performClick();
		assertEquals("请选择选择头像", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.ll_personal_avatar_image).performClick();
		// Choosing photo starts a pick for a result; returning a content Uri makes the screen
		// start the crop action, and the crop result carries a 150x150 bitmap in its data extra as
		// the avatar.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chose_icon_photo).performClick();
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));

		typeCode(add, "2468");
		assertEquals("2468", ((SecurityPasswordEditText) add.findViewById(R.id.edit_verification)).getInputnumber());
		((EditText) add.findViewById(R.id.edit_describe)).setText("一家人");
		// The second submit carries name, avatar, code and description, so the family is created
		// and its page opens.
		add.findViewById(R.id.btn_accomplish).performClick();
		assertTrue(StandIn.idleUntil(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast())));
		FamilygroupQueryFramtActivity mine = Screens.next(add);
		// The family page holds one fragment per family, so the count is read from the page whose
		// name matches; one member means only the creator.
		assertTrue(StandIn.idleUntil(() -> "(成员数量:1)".equals(quantity(mine, "张家"))));
		// The new family's id is taken from the extra that the create screen put on the intent for
		// the family page.
		JSONObject made = Users.reInfos("/console/familyGroup/familygroupMobile.do?mAction=view&familyGroupId=" + mine.getIntent().getStringExtra("familyGroupId"));
		assertEquals("张家", made.getString("familyGroupName"));
		assertEquals("2468", made.getString("joinVerify"));
		assertEquals(Users.WANGFANG, made.getString("userId"));
		assertTrue(made.getString("imagePathFull").startsWith("https://www.app.example/resources"));
		// The creator is stored as the first member and is marked admin with Y.
		JSONObject creator = made.getJSONArray("members").getJSONObject(0);
		assertEquals("wangfang", creator.getString("userName"));
		assertEquals("Y", creator.getString("isAdminUser"));
	}

	/** The member count on the page of my family of that name (one page per family). */
	static String quantity(FragmentActivity mine, String family) {
		// Fragments without a view are skipped. Returning null when no page has that name lets an
		// idleUntil on equals keep polling until the page appears.
		for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
			View page = f.getView();
			if (page != null && family.equals(((TextView) page.findViewById(R.id.txt_family_group_name)).getText().toString())) {
				return ((TextView) page.findViewById(R.id.txt_quantity)).getText().toString();
			}
		}
		return null;
	}

	/**
	 * Id of the family that the join tests apply to; the scan test encodes it as the QR text.
	 */
	static final String LIJIA = "fa0c1b2d3e4f5a6b7c8d9e0f1a2b3c42";

	@Test
	public void joiningAFamilyFoundByItsNumberNeedsItsCodeAndTheMembershipKeepsItsNames() throws Exception {
		FamilygroupHomeActivity home = homeFromMyFamily();
		home.findViewById(R.id.btn_familygroup_join).performClick();
		FamilygroupJoinSeekActivity seek = Screens.next(home);
		((EditText) seek.findViewById(R.id.edit_seek)).setText("100002");
		seek.findViewById(R.id.btn_seek).performClick();
		assertTrue(StandIn.idleUntil(() -> "李家".equals(text(seek, R.id.txt_family_group_name))));
		assertEquals("#100002", text(seek, R.id.txt_no));
		seek.findViewById(R.id.btn_apply_for).performClick();
		FamilygroupJoinActivity join = Screens.next(seek);
		assertTrue(StandIn.idleUntil(() -> "家和万事兴".equals(text(join, R.id.txt_describe))));
		// A wrong code is refused with a toast and creates no membership record, as the count of 0
		// below shows.
		typeCode(join, "0000");
		join.findViewById(R.id.btn_join).performClick();
		assertTrue(StandIn.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		// Query for the logged-in user's memberships in that family, reused after the second
		// attempt.
		String mine = "/console/familyGroup/familymemberMobile.do?mAction=viewList&familyGroupId=" + LIJIA + "&userId=" + Users.WANGFANG;
		assertEquals(0, Users.reInfos(mine).getInt("countRecord"));

		// typeCode overwrites each box, so the second attempt replaces 0000 with the right code.
		typeCode(join, "5678");
		join.findViewById(R.id.btn_join).performClick();
		assertTrue(StandIn.idleUntil(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast())));
		// my families now hold 李家 beside 王家, with her among its members
		FamilygroupQueryFramtActivity families = Screens.next(join);
		// A count of 2 shows the applicant already counted among the family's members while the
		// membership is still approving.
		assertTrue(StandIn.idleUntil(() -> "(成员数量:2)".equals(quantity(families, "李家"))));
		JSONObject member = Users.reInfos(mine).getJSONArray("viewList").getJSONObject(0);
		assertEquals("approving", member.getString("familyMemberStatusCode"));
		// a search of my memberships by family name finds it under its own family only
		String byName = "/console/familyGroup/familymemberMobile.do?mAction=viewList&userId=" + Users.WANGFANG + "&familyGroupName=";
		// The name filter is URL-encoded because the names are not ASCII; the first family returns
		// exactly one membership.
		assertEquals(1, Users.reInfos(byName + java.net.URLEncoder.encode("王家", "UTF-8")).getInt("countRecord"));
		assertEquals(member.getString("memberId"), Users.reInfos(byName + java.net.URLEncoder.encode("李家", "UTF-8")).getJSONArray("viewList").getJSONObject(0).getString("memberId"));
		// its detail names its family and user
		JSONObject detail = Users.reInfos("/console/familyGroup/familymemberMobile.do?mAction=view&memberId=" + member.getString("memberId"));
		assertEquals("李家", detail.getString("familyGroupName"));
		assertEquals("wangfang", detail.getString("userName"));
	}

	@Test
	public void aScannedFamilyCodeOpensThatFamilyToJoin() throws Exception {
		FamilygroupHomeActivity home = homeFromMyFamily();
		home.findViewById(R.id.btn_familygroup_join).performClick();
		FamilygroupJoinSeekActivity seek = Screens.next(home);
		seek.findViewById(R.id.public_btn_right).performClick();
		// peek leaves the scan request queued, so Screens.next can still build the scanner from
		// it, while its intent is kept to route the scanner's result back.
		Intent scan = shadowOf(seek).peekNextStartedActivityForResult().intent;
		// The QR file's path is set before the scanner is built, and tearDown clears it again.
		System.setProperty(CameraPreview.IMAGE_PROPERTY, qrImage(LIJIA).getPath());
		MipcaActivityCapture scanner = Screens.next(seek);
		// The scanner finishes itself once it has a result; its result code and intent are then
		// delivered to the seek screen as the answer to the scan request.
		assertTrue(StandIn.idleUntil(scanner::isFinishing));
		shadowOf(seek).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

		// With that result, the seek screen opens the scanned family directly instead of searching
		// by number.
		FamilygroupJoinZxingActivity found = Screens.next(seek);
		assertTrue(StandIn.idleUntil(() -> "李家".equals(text(found, R.id.txt_family_group_name))));
		found.findViewById(R.id.btn_information).performClick();
		FamilygroupJoinActivity join = Screens.next(found);
		// The join screen receives the id that was encoded in the QR image.
		assertEquals(LIJIA, join.getIntent().getStringExtra("familyGroupId"));
		assertTrue(StandIn.idleUntil(() -> "家和万事兴".equals(text(join, R.id.txt_describe))));
	}

	static File qrImage(String text) throws Exception {
		// Encodes the text as a 240x240 QR matrix and paints set modules black and the rest white,
		// writing an RGB PNG to a temp file that is deleted when the JVM exits.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		File file = File.createTempFile("family", ".png");
		file.deleteOnExit();
		ImageIO.write(image, "png", file);
		return file;
	}

	@Test
	public void theFamilyScreenShowsTheFamilyAndItsMenuSwitchesAmongMyFamilies() throws Exception {
		Intent intent = new Intent().putExtra("familyGroupId", WANGJIA);
		// Built directly from an intent holding only the family id, without the me tab route.
		FamilygroupQueryActivity family = Robolectric.buildActivity(FamilygroupQueryActivity.class, intent).setup().get();
		assertTrue(StandIn.idleUntil(() -> "(成员数量:3)".equals(text(family, R.id.txt_quantity))));
		assertEquals("我的家庭", text(family, R.id.public_title_name));
		assertEquals("王家", text(family, R.id.txt_family_group_name));
		family.findViewById(R.id.public_btn_right).performClick();
		// The change entry shows the rl_group strip listing the user's families, with the shown
		// family first.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_change).performClick();
		assertEquals(View.VISIBLE, family.findViewById(R.id.rl_group).getVisibility());
		FamilygroupHorizontalListView groups = family.findViewById(R.id.lv_group);
		assertEquals("王家", ((TextView) groups.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
	}

	@Test
	public void theUpdateScreensSaveAFamilysNameAndAMembersCard() throws Exception {
		// The update screens take their starting values from a serializable map under formMap, so
		// the test builds one by hand.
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
		// The member card screen signals success by finishing rather than by a toast, so the wait
		// is on isFinishing.
		assertTrue(StandIn.idleUntil(() -> card.isFinishing()));
		assertEquals("王家大家长", Users.reInfos("/console/familyGroup/familymemberMobile.do?mAction=view&memberId=ab0c1b2d3e4f5a6b7c8d9e0f1a2b3c52").getString("memberCard"));
	}

	@Test
	public void theFamilyMenuSendsAGroupMessageAndStartsAGroupOrder() throws Exception {
		Activity[] mine = new Activity[1];
		openWangjia(mine);
		mine[0].findViewById(R.id.public_btn_right).performClick();
		// The menu is held in a variable because the chat popup opened next becomes the latest
		// popup, and the order entry is clicked on this first menu afterwards.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.menu_group_chat).performClick();
		View chat = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) chat.findViewById(R.id.sign_et)).setText("今晚一起吃饭");
		chat.findViewById(R.id.sign_define).performClick();
		assertTrue(StandIn.idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));

		menu.findViewById(R.id.menu_order).performClick();
		assertTrue(StandIn.idleUntil(() -> "发起拼单成功".equals(ShadowToast.getTextOfLatestToast())));
		// The order record is looked up by family id, and its first row names the family.
		JSONObject order = Users.reInfos("/console/familyGroupCart/familygroupcartMobile.do?mAction=viewList&familyGroupId=" + WANGJIA);
		assertEquals("王家", order.getJSONArray("viewList").getJSONObject(0).getString("familyGroupName"));
	}
}
