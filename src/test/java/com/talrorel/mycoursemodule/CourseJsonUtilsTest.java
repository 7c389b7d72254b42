/*
 * Checks CourseJsonUtils.getCourseDataBean on two course objects. The full object's string values
 * come out as typed values: "true" becomes a boolean, "75" an int and "199.0" a double. The second
 * object holds only an empty percent, and it still yields a course with a null id, canEvaluate
 * false and percent 0.
 */
package com.talrorel.mycoursemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talrorel.mycoursemodule.bean.CourseDataBean;
import com.talrorel.mycoursemodule.utils.CourseJsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The course lists' parsing: every element a course, missing or empty keys left at their defaults. */
@RunWith(RobolectricTestRunner.class)
public class CourseJsonUtilsTest {

	@Test
	public void readsCoursesAndLeavesMissingKeysAtDefaults() throws Exception {
		List<CourseDataBean> list = CourseJsonUtils.getCourseDataBean(new JSONArray("[{\"courseId\":\"c1\",\"goodsInfoId\":\"g1\","
				+ "\"canEvaluate\":\"true\",\"percent\":\"75\",\"nowPrice\":\"0\",\"priceOrg\":\"199.0\"},{\"percent\":\"\"}]"));
		assertEquals(2, list.size());
		assertEquals("g1", list.get(0).getGoodsInfoId());
		assertTrue(list.get(0).isCanEvaluate());
		assertEquals(75, list.get(0).getPercent());
		// A delta of 0 works because 199.0 is an exact double.
		assertEquals(199.0, list.get(0).getPriceOrg(), 0);
		assertNull(list.get(1).getCourseId());
		assertFalse(list.get(1).isCanEvaluate());
		// The empty percent string gives 0 rather than failing the list.
		assertEquals(0, list.get(1).getPercent());
	}
}
