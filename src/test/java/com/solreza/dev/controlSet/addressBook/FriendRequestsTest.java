package com.solreza.dev.controlSet.addressBook;

import static com.solreza.dev.controlSet.addressBook.AddressBookTest.LIHUA;
import static com.solreza.dev.controlSet.addressBook.AddressBookTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.controlSet.addressBook.activity.AddressBookClassActivity;
import com.solreza.dev.controlSet.addressBook.activity.AddressBookDetailsActivity;
import com.solreza.dev.controlSet.addressBook.activity.NewFriendActivity;
import com.solreza.dev.controlSet.addressBook.activity.NotificationFriendActivity;
import com.solreza.dev.controlSet.addressBook.loagic.bean.AddressBookBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.StandIn;

/** New friends (accepting a request), sending a friend request, and a class's contacts. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestsTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	static String temp(String query) {
		try {
			return Users.reInfos("/console/baseInfo/friendtempMobile.do?mAction=viewList" + query).toString();
		} catch (Exception e) {
			return "";
		}
	}

	@Test
	public void aRequestToMeIsShownAndAcceptingItMarksItAdded() throws Exception {
		NewFriendActivity requests = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
		ListView list = requests.findViewById(R.id.lv_new_friend);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 1));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("孙娜", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("我是孙娜，一起学习吧", ((TextView) row.findViewById(R.id.txt_remark)).getText().toString());
		row.findViewById(R.id.btn_receive).performClick();
		assertTrue(StandIn.idleUntil(() -> "接受成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 1));
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.txt_add).getVisibility());
		assertTrue(temp("&friendTempStatusCode=available").contains("\"countRecord\":1"));
	}

	@Test
	public void aFriendRequestIsSentOnceWithItsMessage() throws Exception {
		AddressBookBean stranger = new AddressBookBean();
		stranger.toUserInfo = "{\"subjectId\":\"7a9c0e2b4d6f8a1c3e5f7a9b0c2d4e66\"}";
		Intent intent = new Intent().putExtra("bean", stranger);
		NotificationFriendActivity send = Robolectric.buildActivity(NotificationFriendActivity.class, intent).setup().get();
		assertEquals("我是王wangfang", text(send, R.id.edit_remark));
		send.findViewById(R.id.public_btn_right).performClick();
		assertTrue(StandIn.idleUntil(() -> "发送请求成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(temp("&toUserId=7a9c0e2b4d6f8a1c3e5f7a9b0c2d4e66&fromUserId=" + Users.WANGFANG).contains("我是王wangfang"));

		NotificationFriendActivity again = Robolectric.buildActivity(NotificationFriendActivity.class, intent).setup().get();
		again.findViewById(R.id.public_btn_right).performClick();
		assertTrue(StandIn.idleUntil(() -> "他已经是你的好友".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void aClassListsItsContactsWhoOpenTheirProfile() throws Exception {
		Intent intent = new Intent().putExtra("className", "三年级二班").putExtra("classId", "c1a5500000000000000000000000000a");
		AddressBookClassActivity classmates = Robolectric.buildActivity(AddressBookClassActivity.class, intent).setup().get();
		ListView list = classmates.findViewById(R.id.productbase_index_list);
		// the load-more footer is the last row
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 3));
		assertEquals("三年级二班", text(classmates, R.id.public_title_name));
		assertEquals("李华", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
		list.performItemClick(null, 0, 0);
		Intent profile = shadowOf(classmates).getNextStartedActivity();
		assertEquals(AddressBookDetailsActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(LIHUA, profile.getStringExtra("toUserId"));
	}
}
