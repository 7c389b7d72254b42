/*
 * Checks how names become pinyin and index letters. CharacterParser turns names into lower-case
 * pinyin. AddressBookLogic.json2bean gives each bean a sortLetters index letter. PinyinComparator
 * orders beans by that letter.
 */
package com.solreza.dev.controlSet.addressBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solreza.dev.controlSet.addressBook.loagic.AddressBookLogic;
import com.solreza.dev.controlSet.addressBook.loagic.CharacterParser;
import com.solreza.dev.controlSet.addressBook.loagic.PinyinComparator;
import com.solreza.dev.controlSet.addressBook.loagic.bean.AddressBookBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The address book's pinyin: a name's letters, its index letter (remark first, # for no letter), the letter order. */
@RunWith(RobolectricTestRunner.class)
public class PinyinRulesTest {

	@Test
	public void namesGetLowerCasePinyinAndAnIndexLetterFromTheRemarkFirst() throws Exception {
		assertEquals("zhangsan", CharacterParser.getInstance().getSelling("张三"));
		assertEquals("tomli", CharacterParser.getInstance().getSelling("Tom李"));
		// A null name yields an empty string, not an exception.
		assertEquals("", CharacterParser.getInstance().getSelling(null));

		// The first entry gets A from its remark 阿伟 rather than Z from 张伟. A name starting with a
		// digit gets #, a Latin name gets its upper-cased first letter, and the friendId-only
		// entry has no name.
		List<AddressBookBean> book = AddressBookLogic.json2bean(new JSONArray("[{\"toUserName\":\"张伟\",\"remarkName\":\"阿伟\"},"
				+ "{\"toUserName\":\"李华\"},{\"toUserName\":\"8号同学\"},{\"toUserName\":\"tom\"},{\"friendId\":\"f9\"}]"));
		assertEquals("A", book.get(0).sortLetters);
		assertEquals("L", book.get(1).sortLetters);
		assertEquals("#", book.get(2).sortLetters);
		assertEquals("T", book.get(3).sortLetters);
		// no name at all sorts under Z
		assertEquals("Z", book.get(4).sortLetters);
		// An entry whose name is an object, or an element that is not an object at all, makes the
		// whole conversion return null.
		assertNull(AddressBookLogic.json2bean(new JSONArray("[{\"toUserName\":{\"x\":1}}, 3]")));
	}

	@Test
	public void lettersSortAToZWithHashLast() {
		List<AddressBookBean> book = new ArrayList<AddressBookBean>();
		// Two # entries check that duplicates stay together and come after every letter.
		for (String letter : new String[] { "#", "Z", "A", "#", "L" }) {
			AddressBookBean b = new AddressBookBean();
			b.sortLetters = letter;
			book.add(b);
		}
		Collections.sort(book, new PinyinComparator());
		StringBuilder order = new StringBuilder();
		for (AddressBookBean b : book) {
			order.append(b.sortLetters);
		}
		assertEquals("ALZ##", order.toString());
	}
}
