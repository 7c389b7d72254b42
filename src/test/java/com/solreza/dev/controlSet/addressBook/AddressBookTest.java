/*
 * Tests the address book opened from the main screen's personal tab, against the friend data of
 * the server that Users.reInfos reads. book opens the book through the contacts row, and details
 * opens a named friend's profile from it. friends reads LIHUA's friendship records back from the
 * server, so a test can check what a tap stored. The tests cover the letter-sorted list with its
 * two head rows and filter, the side bar jump, opening a chat, blacklisting and deleting,
 * recommending a card over IM, and editing remarks and tags. Screens fill in after asynchronous
 * loads, so checks first wait with StandIn.idleUntil.
 */
package com.solreza.dev.controlSet.addressBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.controlSet.addressBook.activity.AddressBookBusinessCardActivity;
import com.solreza.dev.controlSet.addressBook.activity.AddressBookClassActivity;
import com.solreza.dev.controlSet.addressBook.activity.AddressBookDetailsActivity;
import com.solreza.dev.controlSet.addressBook.activity.AddressBookLabelActivity;
import com.solreza.dev.controlSet.addressBook.activity.AddressBookRemarkActivity;
import com.solreza.dev.controlSet.addressBook.loagic.view.FlowLayout;
import com.solreza.dev.controlSet.addressBook.activity.AddressBookMainActivity;
import com.solreza.dev.controlSet.addressBook.loagic.adapter.AddressBookMainAdapter;
import com.solreza.dev.controlSet.addressBook.loagic.bean.AddressBookBean;

import com.frame.util.StringUtil;
import com.talrorel.activity.home.MainActivity;
import com.solreza.dev.controlSet.addressBook.loagic.view.SideBar;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Screens;
import support.Shop;
import support.StandIn;

/** The address book of the me tab and the screens it opens, against the stand-in's friends (data/family.json). */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

	/**
	 * LIHUA is the friend's id in the server data. It is used to query records and to derive the
	 * chat target.
	 */
	static final String LIHUA = "6c1d2e3f4a5b6c7d8e9f0a1b2c3d4e5f";

	@Before
	public void setUp() throws Exception {
		// Every test starts from a started shop and a logged-in user, so book can open the
		// personal tab.
		Shop.start();
		Screens.loggedIn();
	}

	/** The address book as the me tab's 通讯录 row opens it. */
	static AddressBookMainActivity book() throws Exception {
		// Screens.next returns the activity that the tap on the contacts row started.
		MainActivity main = Screens.main(com.palmla.university.student.R.id.id_tab_bottom_personal);
		main.findViewById(com.palmla.university.student.R.id.personal_layout_contacts).performClick();
		return Screens.next(main);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static List<String> names(AddressBookMainAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (AddressBookBean b : adapter.getList()) {
			// Each friend is read as remarkName when that is set and non-empty, and as name
			// otherwise. This is why details("华哥") can find a friend after the remark is saved.
			names.add(b.remarkName != null && !b.remarkName.isEmpty() ? b.remarkName : b.name);
		}
		return names;
	}

	@Test
	public void theBookListsFriendsByLetterUnderNewFriendsAndClassesAndFilters() throws Exception {
		AddressBookMainActivity book = book();
		ListView list = book.findViewById(R.id.country_lvcountry);
		// The list carries header views for the head rows, so the friends' adapter has to be
		// unwrapped from HeaderViewListAdapter.
		AddressBookMainAdapter adapter = (AddressBookMainAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		LinearLayout head = book.findViewById(R.id.ll_head);
		assertTrue(StandIn.idleUntil(() -> adapter.getCount() == 5 && head.getChildCount() == 2));
		// Names follow their first letter, with Chinese names placed by pinyin among Latin ones; a
		// name starting with a digit comes after the letters.
		assertEquals(List.of("阿伟", "李华", "Tom", "赵敏", "8号同学"), names(adapter));
		assertEquals("新的朋友", ((TextView) head.getChildAt(0).findViewById(R.id.title)).getText().toString());
		assertEquals("三年级二班", ((TextView) head.getChildAt(1).findViewById(R.id.title)).getText().toString());

		((EditText) book.findViewById(R.id.filter_edit)).setText("li");
		// "li" keeps only the name whose pinyin matches. The phone number at the next check
		// matches a friend by number.
		assertEquals(List.of("李华"), names(adapter));
		((EditText) book.findViewById(R.id.filter_edit)).setText("13800000004");
		assertEquals(List.of("赵敏"), names(adapter));
		((EditText) book.findViewById(R.id.filter_edit)).setText("");

		// List positions count the header views, so position 2 is the second friend, LIHUA, only
		// with one header ahead, as the asserted toUserId confirms.
		list.performItemClick(list.getChildAt(0), 2, 2);
		Intent details = shadowOf(book).getNextStartedActivity();
		assertEquals(AddressBookDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(LIHUA, details.getStringExtra("toUserId"));

		// The class head row opens the classmates screen and passes the class name.
		head.getChildAt(1).findViewById(R.id.ll_address_book_item).performClick();
		Intent classmates = shadowOf(book).getNextStartedActivity();
		assertEquals(AddressBookClassActivity.class.getName(), classmates.getComponent().getClassName());
		assertEquals("三年级二班", classmates.getStringExtra("className"));
	}

	static void touch(SideBar bar, String letter) {
		// Aims at the middle of the letter's cell: (index + 0.5) × height / letter count. For
		// example, index 2 of 10 letters in a bar 200 high gives 2.5 × 20 = 50.
		float y = (java.util.Arrays.asList(SideBar.b).indexOf(letter) + 0.5f) * bar.getHeight() / SideBar.b.length;
		// A down event followed by an up event at the same point acts as a tap on that letter.
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, y, 0));
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, y, 0));
	}

	/**
	 * A 320dp-high screen is too short for the six rows, which the wait checks through
	 * getLastVisiblePosition.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "h320dp")
	public void aLetterOnTheSideBarBringsItsFirstFriendToTheTopOfALongBook() throws Exception {
		ListView list = book().findViewById(R.id.country_lvcountry);
		// The count of 6 is one header plus five friends.
		assertTrue(StandIn.idleUntil(() -> list.getCount() == 6 && list.getLastVisiblePosition() < 5));
		touch(((android.app.Activity) list.getContext()).findViewById(R.id.sidrbar), "T");
		StandIn.idle(100);
		assertEquals("Tom", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
	}

	/** The profile of the friend of that name, as the address book's row opens it. */
	static AddressBookDetailsActivity details(String name) throws Exception {
		AddressBookMainActivity book = book();
		ListView list = book.findViewById(R.id.country_lvcountry);
		AddressBookMainAdapter adapter = (AddressBookMainAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(StandIn.idleUntil(() -> names(adapter).contains(name)));
		// The click position adds the header count to the friend's index in the adapter.
		int at = names(adapter).indexOf(name) + list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(0), at, at);
		AddressBookDetailsActivity details = Screens.next(book);
		// The name field fills only once the profile has loaded.
		assertTrue(StandIn.idleUntil(() -> text(details, R.id.txt_det_name).length() > 0));
		return details;
	}

	static String friends(String query) {
		try {
			// Any failure returns "", so an idleUntil poll keeps trying instead of throwing.
			return Users.reInfos("/console/baseInfo/friendMobile.do?mAction=viewList&toUserId=" + LIHUA + query).toString();
		} catch (Exception e) {
			return "";
		}
	}

	@Test
	public void aFriendsProfileShowsTheNameAndSendOpensTheChatWithThem() throws Exception {
		AddressBookDetailsActivity details = details("李华");
		assertEquals("李华", text(details, R.id.txt_det_name));
		details.findViewById(R.id.btn_send).performClick();
		Intent chat = shadowOf(details).getNextStartedActivity();
		assertEquals("com.tencent.qcloud.timchat.ui.ChatActivity", chat.getComponent().getClassName());
		// The chat is addressed by the id that StringUtil.getCRC32UserID derives from LIHUA, not
		// by the raw id.
		assertEquals(StringUtil.getCRC32UserID(LIHUA), chat.getStringExtra("identify"));
	}

	@Test
	public void blacklistingAndDeletingAFriendChangeTheStoreAndTellTheBook() throws Exception {
		AddressBookDetailsActivity details = details("李华");
		details.findViewById(R.id.image_blacklist).performClick();
		// The tap is asynchronous, so the test polls until the server holds one record with status
		// reject.
		assertTrue(StandIn.idleUntil(() -> friends("&friendStatusCode=reject").contains("\"countRecord\":1")));
		// opened again, the blocked friend's switch lifts the block
		details("李华").findViewById(R.id.image_blacklist).performClick();
		assertTrue(StandIn.idleUntil(() -> friends("&friendStatusCode=available").contains("\"countRecord\":1")));
		// Delete is tapped on the first profile object, not the reopened one. After confirmation,
		// the server has no friendship record left.
		details.findViewById(R.id.txt_delete).performClick();
		// The dialog's dialog_chose_icon_photo view is its confirm button.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chose_icon_photo).performClick();
		assertTrue(StandIn.idleUntil(() -> "删除好友成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(friends("").contains("\"countRecord\":0"));
		// The profile finishes with result code 1 and an "amend" extra that its opener can read as
		// a change.
		assertEquals(1, shadowOf(details).getResultCode());
		assertEquals("amend", shadowOf(details).getResultIntent().getStringExtra("amend"));
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "h320dp")
	public void recommendingAFriendSendsTheirCardToTheChosenFriendThroughIm() throws Exception {
		AddressBookDetailsActivity details = details("李华");
		details.findViewById(R.id.tabr_share).performClick();
		// peek leaves the started intent in the queue for Screens.next and keeps it for the later
		// receiveResult.
		Intent pick = shadowOf(details).peekNextStartedActivityForResult().intent;
		AddressBookBusinessCardActivity card = Screens.next(details);
		ListView list = card.findViewById(R.id.country_lvcountry);
		LinearLayout groups = card.findViewById(R.id.ll_head);
		// The card list holds one header plus five friends, under a single group row.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 6 && groups.getChildCount() == 1));
		assertEquals("王家", ((TextView) groups.getChildAt(0).findViewById(R.id.title)).getText().toString());
		// its letter side bar, on a list longer than the screen, brings T's first friend to the top
		touch(card.findViewById(R.id.sidrbar), "T");
		StandIn.idle(100);
		assertEquals("Tom", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
		// Position 1 is the first friend after the header. Because the group is also tapped, the
		// result still carries that friend in singlePersonSingleGroup.
		list.performItemClick(null, 1, 1);
		groups.getChildAt(0).findViewById(R.id.ll_address_book_item).performClick();
		card.findViewById(R.id.public_btn_right).performClick();
		// The chooser finishes with code 2 and the chosen entry.
		assertEquals(2, shadowOf(card).getResultCode());
		Intent chosen = shadowOf(card).getResultIntent();
		assertEquals("阿伟", ((AddressBookBean) chosen.getSerializableExtra("singlePersonSingleGroup")).remarkName);

		// Handing code 2 and the chosen entry to the profile makes it send LIHUA's card over IM.
		shadowOf(details).receiveResult(pick, 2, chosen);
		String zhangwei = StringUtil.getCRC32UserID("4f8a2c6e1b3d5f7a9c0e2b4d6f8a1c3e");
		List<TIMMessage> sent = new ArrayList<TIMMessage>();
		// Reads up to ten messages of the one-to-one conversation with the recipient's derived id.
		TIMManager.getInstance().getConversation(TIMConversationType.C2C, zhangwei).getMessage(10, null, new TIMValueCallBack<List<TIMMessage>>() {
			public void onError(int code, String desc) {
			}

			public void onSuccess(List<TIMMessage> messages) {
				sent.addAll(messages);
			}
		});
		StandIn.idle(100);
		assertEquals(1, sent.size());
		// The card is one custom element whose UTF-8 data starts with the profile's name followed
		// by '#'.
		assertTrue(new String(((TIMCustomElem) sent.get(0).getElement(0)).getData(), "UTF-8").startsWith("李华#"));
	}

	@Test
	public void aRemarkNameIsSavedAndTheTagScreenAddsATagToTheFriend() throws Exception {
		AddressBookDetailsActivity details = details("李华");
		details.findViewById(R.id.tabr_remark).performClick();
		AddressBookRemarkActivity remark = Robolectric.buildActivity(AddressBookRemarkActivity.class, shadowOf(details).getNextStartedActivityForResult().intent).setup().get();
		// The remark screen opens showing the friend's existing tag.
		assertEquals("家人", text(remark, R.id.txt_label));

		remark.findViewById(R.id.txt_label).performClick();
		Intent tagging = shadowOf(remark).getNextStartedActivityForResult().intent;
		AddressBookLabelActivity label = Robolectric.buildActivity(AddressBookLabelActivity.class, tagging).setup().get();
		FlowLayout tags = label.findViewById(R.id.fl_label);
		// The tag screen loads two tags, and tapping the second adds it to the friend.
		assertTrue(StandIn.idleUntil(() -> tags.getChildCount() == 2));
		tags.getChildAt(1).performClick();
		label.findViewById(R.id.public_btn_right).performClick();
		assertTrue(StandIn.idleUntil(() -> "修改标签成功".equals(ShadowToast.getTextOfLatestToast())));
		// The "amend" result joins the tags with full-width commas and keeps a trailing comma; the
		// remark screen at the later check shows them without it.
		assertEquals("家人，同学，", shadowOf(label).getResultIntent().getStringExtra("amend"));
		String rel = Users.reInfos("/console/baseInfo/friendtagrelMobile.do?mAction=viewList&toUserId=" + LIHUA).toString();
		assertTrue(rel, rel.contains("同学") && rel.contains("家人"));

		// Handing the tag result back with code 1 updates the remark screen's label.
		shadowOf(remark).receiveResult(tagging, 1, shadowOf(label).getResultIntent());
		assertEquals("家人，同学", text(remark, R.id.txt_label));
		((EditText) remark.findViewById(R.id.edit_remar_name)).setText("华哥");
		// Saving stores remarkName on the friendship of WANGFANG and LIHUA, as read back at the
		// next check.
		remark.findViewById(R.id.public_btn_right).performClick();
		assertTrue(StandIn.idleUntil(() -> "修改备注成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("华哥", Users.reInfos("/console/baseInfo/friendMobile.do?mAction=view&fromUserId=" + Users.WANGFANG + "&toUserId=" + LIHUA)
				.getString("remarkName"));

		// opened again from the book, the friend's remark page shows the tags just set
		AddressBookDetailsActivity again = details("华哥");
		// The book now lists the friend under the remark, and details finds it through names.
		again.findViewById(R.id.tabr_remark).performClick();
		AddressBookRemarkActivity remarkAgain = Robolectric.buildActivity(AddressBookRemarkActivity.class, shadowOf(again).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("家人，同学", text(remarkAgain, R.id.txt_label));
	}
}
