/*
 * Tests the profile editor against a user bean that setUp writes both to preferences and into
 * SetDataCommon. The shared activity "a" covers the edit toggle, the email and phone checks, the
 * group picked in the phone book and the QR code screen. The avatar test instead opens the editor
 * from the personal tab, picks a city and area through two result screens, then uploads a cropped
 * picture and checks that the stored address serves it and that the server holds it. Results
 * between activities are delivered by hand with receiveResult.
 */
package com.solreza.dev.controlSet.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.frame.logic.SetDataCommon;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.mobile.activity.MobileIndexActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.Screens;
import support.StandIn;

/** The profile editor as the "me" tab opens it: saving the edited fields, their checks, the group; the avatar uploaded and served back. */
@RunWith(RobolectricTestRunner.class)
public class BasicInformationActivityTest {

	/**
	 * Built fresh in setUp for each test; the avatar test ignores it and opens its own editor from
	 * the main screen.
	 */
	private BasicInformationActivity a;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		// Gender "F" is what the save test expects to see shown as 女, and the names are what the
		// QR test shows joined as 王芳.
		JSONObject user = new JSONObject().put("subjectId", "2b9e61f0c3d84a7e8f1a5c6d7e8f9a10").put("firstName", "芳").put("lastName", "王")
				.put("email", "wangfang@school.example").put("mobilePhone", "13800000001").put("gender", "F");
		// The same bean goes into preferences and into SetDataCommon, and the tests read the saved
		// result back from preferences.
		SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_USERBEAN, user.toString());
		SetDataCommon.setUserBean(user);
		a = Robolectric.buildActivity(BasicInformationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BasicInformationActivity.class)).setup().get();
	}

	/**
	 * Sets the text of an EditText in the shared activity by id.
	 */
	private void edit(int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The avatar is decoded as on a device (native graphics, which needs java.io opened to the tests). */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void theAreaAndTheAvatarPickedFromTheMeTabAreShownAndStored() throws Exception {
		Screens.loggedIn();
		com.talrorel.activity.home.MainActivity main = Screens.main(com.palmla.university.student.R.id.id_tab_bottom_personal);
		main.findViewById(com.palmla.university.student.R.id.personal_avatar_image).performClick();
		BasicInformationActivity info = Screens.next(main);

		// 地区: a city, then its area.
		info.findViewById(R.id.layout_address).performClick();
		CityListActivity city = Screens.next(info);
		android.widget.ListView cities = city.findViewById(R.id.city_listview);
		assertTrue(StandIn.idleUntil(() -> cities.getAdapter().getCount() == 8));
		cities.performItemClick(cities.getAdapter().getView(7, null, cities), 7, 7); // 惠州市
		AreaListActivity area = Screens.next(city);
		android.widget.ListView areas = area.findViewById(R.id.area_listview);
		assertTrue(StandIn.idleUntil(() -> areas.getAdapter().getCount() == 3));
		// The area list is clicked by position only, with no row view passed.
		areas.performItemClick(null, 0, 0); // 惠城区
		// Results are passed back by hand in this order: the area's result to the city list, then
		// the city list is backed out and its result goes to the editor. If the city list did not
		// get the area's result before going back, it would have no area to return.
		shadowOf(city).receiveResult(area.getIntent(), shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		city.onBackPressed();
		shadowOf(info).receiveResult(city.getIntent(), shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		// City and area are joined with two spaces.
		assertEquals("惠州市  惠城区", ((TextView) info.findViewById(R.id.basic_txt_address)).getText().toString());

		// 头像 → 从相册选择, then the crop.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		// This first click switches the editor into editing, as in the save test, where it turns
		// the button's label to 保存.
		info.findViewById(R.id.public_btn_right).performClick();
		info.findViewById(R.id.basic_avatar_image).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chose_icon_photo).performClick();
		// The gallery request is answered with a content Uri, after which the editor starts a crop
		// request of its own.
		Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A 150 by 150 bitmap stands as the crop's returned "data".
		android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(150, 150, android.graphics.Bitmap.Config.ARGB_8888);
		shadowOf(info).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertTrue(StandIn.idleUntil(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast())));
		String head = new JSONObject(SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_USERBEAN, "")).getString("headPicture");
		// The stored headPicture must be a .jpg address on the portal; the address itself is the
		// assertion's message if it fails.
		assertTrue(head, head.matches("https://www\\.school-portal\\.example/palmres/\\S+\\.jpg"));
		// The avatar view is tagged with the same address it was loaded from.
		assertEquals(head, info.findViewById(R.id.basic_avatar_image).getTag(com.androidquery.util.Constants.TAG_URL));
		// Its address answers the uploaded picture itself: the crop scaled to 580 wide.
		try (java.io.InputStream in = new java.net.URL(com.frame.util.ServerAddress.rewrite(head)).openStream()) {
			byte[] picture = in.readAllBytes();
			assertEquals(580, android.graphics.BitmapFactory.decodeByteArray(picture, 0, picture.length).getWidth());
		}
		// The server's user search must also return the new headPicture, so the upload reached the
		// user record and not only the local bean.
		try (java.io.InputStream in = new java.net.URL(System.getProperty("server.url")
				+ "/console/userUtil/userUtilMobile.do?mAction=searchAllUser&userName=wangfang").openStream()) {
			assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("\"headPicture\":\"" + head + "\""));
		}

		// Opened again from the me tab, the profile shows the stored area.
		main.findViewById(com.palmla.university.student.R.id.personal_avatar_image).performClick();
		BasicInformationActivity again = Screens.next(main);
		assertEquals("惠州市  惠城区", ((TextView) again.findViewById(R.id.basic_txt_address)).getText().toString());
	}

	@Test
	public void savedFieldsAreCheckedInOrderThenStored() throws Exception {
		// Gender "F" from the bean is displayed as 女.
		assertEquals("女", ((TextView) a.findViewById(R.id.basic_txt_sex)).getText().toString());
		// The first click enters editing; later clicks try to save and turn the label back only
		// when every check passes.
		a.findViewById(R.id.public_btn_right).performClick();
		assertEquals("保存", ((TextView) a.findViewById(R.id.public_btn_right)).getText().toString());
		edit(R.id.basic_edit_email, "wang@");
		// The email is checked first: "wang@" has no domain and is refused with its own toast.
		a.findViewById(R.id.public_btn_right).performClick();
		assertEquals("email的格式不正确", ShadowToast.getTextOfLatestToast());
		edit(R.id.basic_edit_email, "wang.fang@mail.school.example");
		edit(R.id.basic_edit_phone, "15400000001");
		// With the email now valid, the 154 prefix fails the phone check, which
		// emailAndMobileRules also rejects.
		a.findViewById(R.id.public_btn_right).performClick();
		assertEquals("输入的电话不正确", ShadowToast.getTextOfLatestToast());
		edit(R.id.basic_edit_phone, "18300000001");
		edit(R.id.basic_edit_firstname, "小芳");
		a.findViewById(R.id.public_btn_right).performClick();
		// Once every field passes, the button returns to 编辑.
		assertEquals("编辑", ((TextView) a.findViewById(R.id.public_btn_right)).getText().toString());
		// The save is awaited until the stored bean holds the new first name; the email and phone
		// are then read from that same JSON.
		assertTrue(StandIn.idleUntil(() -> SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_USERBEAN, "").contains("小芳")));
		JSONObject stored = new JSONObject(SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_USERBEAN, ""));
		assertEquals("wang.fang@mail.school.example", stored.getString("email"));
		assertEquals("18300000001", stored.getString("mobilePhone"));
	}

	@Test
	public void theGroupPickedInThePhoneBookIsSentAndShownPending() throws Exception {
		// The phone book's answer: the group's id, name and type.
		Intent data = new Intent().putExtra("memberGroupId", "i1").putExtra("memberGroupName", "示例大学")
				.putExtra("memberGroupType", "institution");
		// Called directly, this starts MobileIndexActivity for a result.
		a.startMobileActivity("institution");
		Intent phoneBook = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MobileIndexActivity.class.getName(), phoneBook.getComponent().getClassName());
		// Answered with result code 100 and the chosen group.
		shadowOf(a).receiveResult(phoneBook, 100, data);
		TextView name = a.findViewById(R.id.txt_mobile_name);
		assertTrue(StandIn.idleUntil(() -> name.getText().length() > 0));
		// The name comes back with 审核中 in parentheses, and the change is reported with a toast.
		assertEquals("示例大学(审核中)", name.getText().toString());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myQrCodeShowsTheUsersNameAndCode() throws Exception {
		a.findViewById(R.id.layout_two_dimensional).performClick();
		Intent code = shadowOf(a).getNextStartedActivity();
		// The intent the QR row started is used to build the QR screen, which shows the name in
		// family-then-given order and draws an image.
		MyTwoDimensionalCode c = Robolectric.buildActivity(MyTwoDimensionalCode.class, code).setup().get();
		assertEquals("王芳", ((TextView) c.findViewById(R.id.my_code_name)).getText().toString());
		assertTrue(((android.widget.ImageView) c.findViewById(R.id.my_code_image)).getDrawable() != null);
	}

	@Test
	public void emailAndMobileRules() {
		assertTrue(a.checkEmail("a.b-c@x.example.cn"));
		assertFalse(a.checkEmail("a b@x.cn"));
		// A null address returns false rather than throwing.
		assertFalse(a.checkEmail(null));
		assertTrue(a.checkMobileNumber("15900000000"));
		assertFalse(a.checkMobileNumber("15400000000"));
		// Each of these prefixes is accepted; 154 above is not.
		for (String number : new String[] { "14700000000", "16600000000", "17700000000", "18100000000", "18400000000", "19900000000" }) {
			assertTrue(number, a.checkMobileNumber(number));
		}
		// Ten digits are refused even with a valid prefix.
		assertFalse(a.checkMobileNumber("1380000000"));
	}
}
