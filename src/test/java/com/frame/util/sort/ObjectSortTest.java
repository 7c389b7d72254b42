/*
 * Checks that ObjectSort.sortList orders maps by their "name" value, with Chinese names placed
 * among Latin ones by their pinyin. A map without a name comes first in ascending order and last
 * in descending order. It also checks how ObjectCompartor turns mixed text into pinyin and how it
 * compares values.
 */
package com.frame.util.sort;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ObjectSortTest {

	/**
	 * Gives each map an "id" equal to its index, which is the list size before the add. A null
	 * entry gets no "name" key at all, so the sort sees a missing value.
	 */
	private static List<Map<String, String>> people(String... names) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String name : names) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(list.size()));
			if (name != null) {
				map.put("name", name);
			}
			list.add(map);
		}
		return list;
	}

	private static String names(List<Map<String, String>> list) {
		List<String> names = new ArrayList<String>();
		for (Map<String, String> map : list) {
			names.add(map.get("name"));
		}
		return names.toString();
	}

	@Test
	public void chineseNamesSortByPinyinAmongLatin() {
		assertEquals("[null, Amy, 李四, 王五, wu, 张三]",
				names(ObjectSort.sortList(people("张三", "wu", "李四", null, "Amy", "王五"), "name", false, "")));
		assertEquals("[张三, 王五, 李四, null]",
				names(ObjectSort.sortList(people("李四", null, "张三", "王五"), "name", true, "")));
	}

	@Test
	public void pinyinOfMixedText() {
		assertEquals("zhangsan2b", ObjectCompartor.getPinyin("张三2B"));
		// "安" is compared by its pinyin and sorts before "Bob", so the sign is -1. Comparing text
		// with a Date gives 0.
		assertEquals(-1, Integer.signum(new ObjectCompartor().compare("安", "Bob")));
		assertEquals(0, new ObjectCompartor().compare("安", new Date()));
	}
}
