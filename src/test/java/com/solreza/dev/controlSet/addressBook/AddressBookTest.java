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
import com.solreza.dev.controlSet.addressBook.activity.AddressBookClassActivity;
import com.solreza.dev.controlSet.addressBook.activity.AddressBookDetailsActivity;
import com.solreza.dev.controlSet.addressBook.activity.AddressBookMainActivity;
import com.solreza.dev.controlSet.addressBook.loagic.adapter.AddressBookMainAdapter;
import com.solreza.dev.controlSet.addressBook.loagic.bean.AddressBookBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.StandIn;

/** The address book of the me tab and the screens it opens, against the stand-in's friends (data/family.json). */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

	static final String LIHUA = "6c1d2e3f4a5b6c7d8e9f0a1b2c3d4e5f";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static List<String> names(AddressBookMainAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (AddressBookBean b : adapter.getList()) {
			names.add(b.remarkName != null && !b.remarkName.isEmpty() ? b.remarkName : b.name);
		}
		return names;
	}

	@Test
	public void theBookListsFriendsByLetterUnderNewFriendsAndClassesAndFilters() throws Exception {
		AddressBookMainActivity book = Robolectric.buildActivity(AddressBookMainActivity.class).setup().get();
		ListView list = book.findViewById(R.id.country_lvcountry);
		AddressBookMainAdapter adapter = (AddressBookMainAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		LinearLayout head = book.findViewById(R.id.ll_head);
		assertTrue(StandIn.idleUntil(() -> adapter.getCount() == 5 && head.getChildCount() == 2));
		assertEquals(List.of("阿伟", "李华", "Tom", "赵敏", "8号同学"), names(adapter));
		assertEquals("新的朋友", ((TextView) head.getChildAt(0).findViewById(R.id.title)).getText().toString());
		assertEquals("三年级二班", ((TextView) head.getChildAt(1).findViewById(R.id.title)).getText().toString());

		((EditText) book.findViewById(R.id.filter_edit)).setText("li");
		assertEquals(List.of("李华"), names(adapter));
		((EditText) book.findViewById(R.id.filter_edit)).setText("13800000004");
		assertEquals(List.of("赵敏"), names(adapter));
		((EditText) book.findViewById(R.id.filter_edit)).setText("");

		list.performItemClick(list.getChildAt(0), 2, 2);
		Intent details = shadowOf(book).getNextStartedActivity();
		assertEquals(AddressBookDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(LIHUA, details.getStringExtra("toUserId"));

		head.getChildAt(1).findViewById(R.id.ll_address_book_item).performClick();
		Intent classmates = shadowOf(book).getNextStartedActivity();
		assertEquals(AddressBookClassActivity.class.getName(), classmates.getComponent().getClassName());
		assertEquals("三年级二班", classmates.getStringExtra("className"));
	}
}
