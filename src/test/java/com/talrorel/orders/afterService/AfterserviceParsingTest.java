/*
 * Robolectric-run tests that call the after-sales JSON parsers directly on literal arrays, written
 * with single-quoted keys, which org.json accepts. The parsers must drop duplicate company names
 * and keep first-seen order. They leave missing fields at their defaults, convert numbers
 * differently for each bean, and return null for the whole list when any element fails.
 */
package com.talrorel.orders.afterService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talrorel.orders.afterService.bean.AfterserviceenrollBean;
import com.talrorel.orders.afterService.bean.AfterserviceorderBean;
import com.talrorel.orders.afterService.bean.AfterserviceprogressBean;
import com.talrorel.orders.afterService.logic.AfterserviceJSONAnalysis;
import com.talrorel.orders.afterService.logic.AfterserviceenrollLogic;
import com.talrorel.orders.afterService.logic.AfterserviceorderLogic;
import com.talrorel.orders.afterService.logic.AfterserviceprogressLogic;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The after-sales parsing the lists and the express form rest on: missing keys, numbers, bad elements. */
@RunWith(RobolectricTestRunner.class)
public class AfterserviceParsingTest {

	@Test
	public void companyNamesAreDistinctInFirstSeenOrderAndABadElementGivesNone() throws Exception {
		// The element with no logisticsCompanyName is skipped. The second 顺丰速运 is dropped, so the
		// first keeps its place.
		assertEquals(Arrays.asList("顺丰速运", "圆通速递"), AfterserviceJSONAnalysis.getCompanyName(new JSONArray(
				"[{'logisticsCompanyName':'顺丰速运'},{'distributionId':'d1'},{'logisticsCompanyName':'圆通速递'},{'logisticsCompanyName':'顺丰速运'}]")));
		// The bare number 3 is not an object, and it makes the whole result null instead of a
		// shorter list.
		assertNull(AfterserviceJSONAnalysis.getCompanyName(new JSONArray("[{'logisticsCompanyName':'顺丰速运'}, 3]")));
	}

	@Test
	public void enrolmentsKeepMissingFieldsEmptyAndReadTheNumberAsAFloat() throws Exception {
		List<AfterserviceenrollBean> l = AfterserviceenrollLogic.json2bean(new JSONArray(
				"[{'enrollId':'e1','goodsNumber':2.5,'enrollStatusCode':'available'},{'enrollId':'e2'}]"));
		// goodsNumber 2.5 stays a float. The second element, which has no fields, gives 0 and a
		// null status.
		assertEquals(2.5f, l.get(0).goodsNumber, 0);
		assertEquals("available", l.get(0).enrollStatusCode);
		assertNull(l.get(1).enrollStatusCode);
		assertEquals(0f, l.get(1).goodsNumber, 0);
		// The text 'two' can't be read as a number, so the list is null.
		assertNull(AfterserviceenrollLogic.json2bean(new JSONArray("[{'enrollId':'e1','goodsNumber':'two'}]")));
	}

	@Test
	public void ordersKeepTheNumberAsTextAndABadElementGivesNoList() throws Exception {
		List<AfterserviceorderBean> l = AfterserviceorderLogic.json2bean(new JSONArray("[{'serviceId':'s1','goodsNumber':2}]"));
		// For orders, goodsNumber is kept as text, so the number 2 reads as "2".
		assertEquals("2", l.get(0).goodsNumber);
		assertNull(l.get(0).orderStatusCode);
		assertNull(AfterserviceorderLogic.json2bean(new JSONArray("[{'serviceId':'s1'},'s2']")));
	}

	@Test
	public void progressEntriesReadTheirSequenceAsANumber() throws Exception {
		List<AfterserviceprogressBean> l = AfterserviceprogressLogic.json2bean(new JSONArray(
				"[{'progressId':'p1','sequnceNum':'3'},{'progressId':'p2'}]"));
		// The text '3' is parsed to the int 3, and a missing sequence gives 0. The text 'first'
		// makes the whole list null.
		assertEquals(3, l.get(0).sequnceNum);
		assertEquals(0, l.get(1).sequnceNum);
		assertNull(AfterserviceprogressLogic.json2bean(new JSONArray("[{'progressId':'p1','sequnceNum':'first'}]")));
	}
}
