package com.frame.util.sort;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectSortTest {

	@Test
	public void pinyin() {
		assertEquals("zhangsan", ObjectCompartor.getPinyin("张三"));
		assertEquals("li4a", ObjectCompartor.getPinyin("李4A"));
	}
}
