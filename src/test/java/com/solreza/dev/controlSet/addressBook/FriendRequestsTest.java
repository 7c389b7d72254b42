/*
 * Follows friend requests from the address book's head rows, against the server data. One test
 * opens the new-friends list and views the requester's profile. It then accepts the request and
 * returns to the book, which then lists her. The other test opens a classmate's profile from the
 * class list and sends a request. It sends again, then switches the user to LIU to see the request
 * arrive. temp reads the server's pending-request records so each step's effect can be checked.
 */
package com.solreza.dev.controlSet.addressBook;

import static com.solreza.dev.controlSet.addressBook.AddressBookTest.LIHUA;
import static com.solreza.dev.controlSet.addressBook.AddressBookTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.controlSet.addressBook.activity.AddressBookClassActivity;
import com.solreza.dev.controlSet.addressBook.activity.AddressBookMainActivity;
import com.solreza.dev.controlSet.addressBook.loagic.adapter.AddressBookMainAdapter;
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

import support.Screens;
import support.Shop;
import support.StandIn;

/** From the me tab's address book: new friends (a requester's profile, accepting her request), and a class's contacts (a friend request to one who is no friend). */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestsTest {

	@Before
	public void setUp() throws Exception {
		Shop.start();
		Screens.loggedIn();
	}

	/** The book's head row i: 0 新的朋友, 1 the user's class. */
	static void headRow(AddressBookMainActivity book, int i) throws Exception {
		LinearLayout head = book.findViewById(R.id.ll_head);
		// Both head rows arrive with the book's load, so the tap waits for them.
		assertTrue(StandIn.idleUntil(() -> head.getChildCount() == 2));
		head.getChildAt(i).findViewById(R.id.ll_address_book_item).performClick();
	}

	static String temp(String query) {
		try {
			// Any failure returns "", so an idleUntil poll keeps trying instead of throwing.
			return Users.reInfos("/console/baseInfo/friendtempMobile.do?mAction=viewList" + query).toString();
		} catch (Exception e) {
			return "";
		}
	}

	@Test
	public void aRequesterIsNoFriendYetAndAcceptingTheRequestListsHerInTheBook() throws Exception {
		AddressBookMainActivity book = AddressBookTest.book();
		headRow(book, 0);
		// peek keeps the started intent for the later receiveResult, while Screens.next still
		// builds the screen.
		Intent asked = shadowOf(book).peekNextStartedActivityForResult().intent;
		NewFriendActivity requests = Screens.next(book);
		ListView list = requests.findViewById(R.id.lv_new_friend);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 1));
		// The row is built straight from the adapter, so taps reach the listeners the adapter set
		// on that view.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("孙娜", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("我是孙娜，一起学习吧", ((TextView) row.findViewById(R.id.txt_remark)).getText().toString());
		row.findViewById(R.id.rl_new_friend).performClick();
		AddressBookDetailsActivity requester = Screens.next(requests);
		assertTrue(StandIn.idleUntil(() -> "孙娜".equals(text(requester, R.id.txt_det_name))));
		// The requester is not a friend yet, so the profile shows its add button.
		assertEquals(View.VISIBLE, requester.findViewById(R.id.btn_add).getVisibility());

		row.findViewById(R.id.btn_receive).performClick();
		// After accepting, the list still has one entry, now showing txt_add.
		assertTrue(StandIn.idleUntil(() -> "接受成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 1));
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.txt_add).getVisibility());
		// The server marks the request available.
		assertTrue(temp("&friendTempStatusCode=available").contains("\"countRecord\":1"));
		requests.findViewById(R.id.public_btn_left).performClick();
		// Handing the requests screen's result to the book lets the book reload, after which it
		// lists the requester.
		shadowOf(book).receiveResult(asked, shadowOf(requests).getResultCode(), shadowOf(requests).getResultIntent());
		AddressBookMainAdapter adapter = (AddressBookMainAdapter) ((HeaderViewListAdapter) ((ListView) book.findViewById(R.id.country_lvcountry)).getAdapter()).getWrappedAdapter();
		assertTrue(StandIn.idleUntil(() -> AddressBookTest.names(adapter).contains("孙娜")));
	}

	@Test
	public void aClassmateWhoIsNoFriendShowsTheirProfileAndGetsOneFriendRequestWithItsMessage() throws Exception {
		AddressBookMainActivity book = AddressBookTest.book();
		headRow(book, 1);
		AddressBookClassActivity classmates = Screens.next(book);
		ListView list = classmates.findViewById(R.id.productbase_index_list);
		// the load-more footer is the last row
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 3));
		assertEquals("三年级二班", text(classmates, R.id.public_title_name));
		assertEquals("刘老师", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title)).getText().toString());
		list.performItemClick(null, 1, 1);
		AddressBookDetailsActivity teacher = Screens.next(classmates);
		assertTrue(StandIn.idleUntil(() -> "刘老师".equals(text(teacher, R.id.txt_det_name))));
		// The teacher is not a friend, so the profile offers to add her.
		assertEquals(View.VISIBLE, teacher.findViewById(R.id.btn_add).getVisibility());

		teacher.findViewById(R.id.btn_add).performClick();
		NotificationFriendActivity send = Screens.next(teacher);
		// The message is prefilled from the user's lastName followed by userName.
		assertEquals("我是王wangfang", text(send, R.id.edit_remark));
		send.findViewById(R.id.public_btn_right).performClick();
		assertTrue(StandIn.idleUntil(() -> "发送请求成功".equals(ShadowToast.getTextOfLatestToast())));
		// The server's pending record from WANGFANG to LIU holds that message.
		assertTrue(temp("&toUserId=" + LIU + "&fromUserId=" + Users.WANGFANG).contains("我是王wangfang"));

		teacher.findViewById(R.id.btn_add).performClick();
		NotificationFriendActivity again = Screens.next(teacher);
		again.findViewById(R.id.public_btn_right).performClick();
		// A second send gets the already-friends toast instead of creating another request.
		assertTrue(StandIn.idleUntil(() -> "他已经是你的好友".equals(ShadowToast.getTextOfLatestToast())));

		// 刘老师's 新的朋友 lists the request; tapping it, which names no profile, leaves her there.
		com.frame.logic.SetDataCommon.setUserBean(new org.json.JSONObject().put("subjectId", LIU));
		AddressBookMainActivity hers = AddressBookTest.book();
		LinearLayout head = hers.findViewById(R.id.ll_head);
		// Any head row is enough here, since only row 0 is tapped.
		assertTrue(StandIn.idleUntil(() -> head.getChildCount() > 0));
		head.getChildAt(0).findViewById(R.id.ll_address_book_item).performClick();
		NewFriendActivity requests = Screens.next(hers);
		ListView asked = requests.findViewById(R.id.lv_new_friend);
		assertTrue(StandIn.idleUntil(() -> asked.getAdapter().getCount() == 1));
		asked.getAdapter().getView(0, null, asked).findViewById(R.id.rl_new_friend).performClick();
		// The row names no profile, so the tap starts no activity.
		assertEquals(null, shadowOf(requests).getNextStartedActivity());
	}

	/**
	 * LIU is the classmate's id in the server data. It is used as the request's recipient and as
	 * the user switched to.
	 */
	static final String LIU = "7a9c0e2b4d6f8a1c3e5f7a9b0c2d4e65";
}
