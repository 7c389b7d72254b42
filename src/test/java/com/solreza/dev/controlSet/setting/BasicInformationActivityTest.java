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

import support.StandIn;

/** The profile editor as the "me" tab opens it: saving the edited fields, their checks, the group. */
@RunWith(RobolectricTestRunner.class)
public class BasicInformationActivityTest {

	private BasicInformationActivity a;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		JSONObject user = new JSONObject().put("subjectId", "2b9e61f0c3d84a7e8f1a5c6d7e8f9a10").put("firstName", "芳").put("lastName", "王")
				.put("email", "wangfang@school.example").put("mobilePhone", "13800000001").put("gender", "F");
		SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_USERBEAN, user.toString());
		SetDataCommon.setUserBean(user);
		a = Robolectric.buildActivity(BasicInformationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BasicInformationActivity.class)).setup().get();
	}

	private void edit(int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void savedFieldsAreCheckedInOrderThenStored() throws Exception {
		assertEquals("女", ((TextView) a.findViewById(R.id.basic_txt_sex)).getText().toString());
		a.findViewById(R.id.public_btn_right).performClick();
		assertEquals("保存", ((TextView) a.findViewById(R.id.public_btn_right)).getText().toString());
		edit(R.id.basic_edit_email, "wang@");
		a.findViewById(R.id.public_btn_right).performClick();
		assertEquals("email的格式不正确", ShadowToast.getTextOfLatestToast());
		edit(R.id.basic_edit_email, "wang.fang@mail.school.example");
		edit(R.id.basic_edit_phone, "14800000001");
		a.findViewById(R.id.public_btn_right).performClick();
		assertEquals("输入的电话不正确", ShadowToast.getTextOfLatestToast());
		edit(R.id.basic_edit_phone, "18300000001");
		edit(R.id.basic_edit_firstname, "小芳");
		a.findViewById(R.id.public_btn_right).performClick();
		assertEquals("编辑", ((TextView) a.findViewById(R.id.public_btn_right)).getText().toString());
		assertTrue(StandIn.idleUntil(() -> SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_USERBEAN, "").contains("小芳")));
		JSONObject stored = new JSONObject(SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_USERBEAN, ""));
		assertEquals("wang.fang@mail.school.example", stored.getString("email"));
		assertEquals("18300000001", stored.getString("mobilePhone"));
	}

	@Test
	public void theGroupPickedInThePhoneBookIsSentAndShownPending() throws Exception {
		Intent data = new Intent().putExtra("memberGroupId", "i1").putExtra("memberGroupName", "示例大学")
				.putExtra("memberGroupType", "institution");
		a.startMobileActivity("institution");
		Intent phoneBook = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MobileIndexActivity.class.getName(), phoneBook.getComponent().getClassName());
		shadowOf(a).receiveResult(phoneBook, 100, data);
		TextView name = a.findViewById(R.id.txt_mobile_name);
		assertTrue(StandIn.idleUntil(() -> name.getText().length() > 0));
		assertEquals("示例大学(审核中)", name.getText().toString());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myQrCodeShowsTheUsersNameAndCode() throws Exception {
		a.findViewById(R.id.layout_two_dimensional).performClick();
		Intent code = shadowOf(a).getNextStartedActivity();
		MyTwoDimensionalCode c = Robolectric.buildActivity(MyTwoDimensionalCode.class, code).setup().get();
		assertEquals("王芳", ((TextView) c.findViewById(R.id.my_code_name)).getText().toString());
		assertTrue(((android.widget.ImageView) c.findViewById(R.id.my_code_image)).getDrawable() != null);
	}

	@Test
	public void emailAndMobileRules() {
		assertTrue(a.checkEmail("a.b-c@x.example.cn"));
		assertFalse(a.checkEmail("a b@x.cn"));
		assertFalse(a.checkEmail(null));
		assertTrue(a.checkMobileNumber("15900000000"));
		assertFalse(a.checkMobileNumber("15400000000"));
		assertFalse(a.checkMobileNumber("1380000000"));
	}
}
