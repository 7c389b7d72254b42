/*
 * Tests JsonTools. getJsonInfo sends a parameter map and hands its callback the reInfos of the
 * answer, tagged with the caller's action number. The converters turn JSON into maps of text or of
 * typed values. StandIn.start() runs before the requests, and StandIn.idleUntil lets the
 * asynchronous callback arrive. Empty, null and malformed input gives empty results, while
 * elements of the wrong type throw.
 */
package com.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.StandIn;

/** Requests through JsonTools against the stand-in, and its conversions of answers. */
@RunWith(RobolectricTestRunner.class)
public class JsonToolsTest {

	@Test
	public void getJsonInfoHandsTheCallbackTheReInfosOfTheAnswerAndAnAddedRecordIsListedNext() throws Exception {
		StandIn.start();
		Object[] got = new Object[2];
		// The action argument indexes got, so each request's result lands in its own slot: 0 for
		// the add, 1 for the list.
		ICallBack callBack = (result, action) -> got[action] = result;
		// As AddQuestionActivity sends a question, then as WholeAnsproblemFragment asks for page 1.
		Map<String, String> add = new LinkedHashMap<String, String>();
		add.put("question", "作业 & 答案在哪里看？");
		add.put("mAction", "add");
		add.put("userId", "u9");
		add.put("courseId", "c100");
		JsonTools.getJsonInfo(callBack, "https://www.school.example/console/courseQa/courseqaMobile.do", add, 0);
		assertTrue(StandIn.idleUntil(() -> got[0] != null));
		// The add answer's reInfos carries the new record's qaId, used below to find it in the
		// list.
		String qaId = ((JSONObject) got[0]).getString("qaId");
		assertFalse(qaId.isEmpty());

		Map<String, String> list = new LinkedHashMap<String, String>();
		list.put("spage", "1");
		list.put("pageSize", "10");
		list.put("mAction", "viewList");
		// The list request names a different host for the same path and still sees the record
		// added by the first request.
		JsonTools.getJsonInfo(callBack, "https://lessons.example/console/courseQa/courseqaMobile.do", list, 1);
		assertTrue(StandIn.idleUntil(() -> got[1] != null));
		JSONObject page = (JSONObject) got[1];
		assertEquals("1", page.getString("page"));
		JSONArray rows = page.getJSONArray("viewList");
		// Page 1 holds three rows, and the question just added is first, with its text, including
		// the &, intact.
		assertEquals(3, rows.length());
		assertEquals(qaId, rows.getJSONObject(0).getString("qaId"));
		assertEquals("作业 & 答案在哪里看？", rows.getJSONObject(0).getString("question"));
	}

	@Test
	public void arrayToLsitKeepsEveryValueAsTextAndEmptyInputGivesAnEmptyList() throws Exception {
		// Nested values become their JSON text: n gives "1" and o gives {"t":2}. The empty object
		// still yields an empty map, hence size 2.
		List<Map<String, String>> list = JsonTools.arrayToLsit(new JSONArray("[{\"n\":1,\"o\":{\"t\":2}},{}]"));
		assertEquals(2, list.size());
		assertEquals("1", list.get(0).get("n"));
		assertEquals("{\"t\":2}", list.get(0).get("o"));
		assertTrue(JsonTools.arrayToLsit(null).isEmpty());
		assertTrue(JsonTools.arrayToLsit(new JSONArray()).isEmpty());
		// An array of non-objects throws ClassCastException rather than being skipped.
		assertThrows(ClassCastException.class, () -> JsonTools.arrayToLsit(new JSONArray("[1]")));
	}

	@Test
	public void stringConversionsGiveEmptyResultsForEmptyOrBrokenText() {
		// Null, empty and truncated JSON all give empty results from the three string converters,
		// so none of them throws on bad text.
		for (String broken : new String[] {null, "", "{\"a\":", "[{\"a\":1},"}) {
			assertTrue(JsonTools.stringToLsit(broken).isEmpty());
			assertTrue(JsonTools.stringToMap(broken).isEmpty());
			assertTrue(JsonTools.stringToMap2(broken).isEmpty());
		}
		assertTrue(JsonTools.jsonToMap(null).isEmpty());
		assertEquals("x", JsonTools.stringToLsit("[{\"a\":\"x\"}]").get(0).get("a"));
	}

	@Test
	public void stringToMapKeepsJsonTypesAndStringToMap2MakesText() throws Exception {
		String text = "{\"n\":1,\"o\":{\"t\":2},\"z\":null}";
		// stringToMap keeps the org.json types: Integer 1, a JSONObject, and JSONObject.NULL.
		// stringToMap2 gives each value's string form, with JSON null becoming "null".
		Map<String, Object> typed = JsonTools.stringToMap(text);
		assertEquals(1, typed.get("n"));
		assertTrue(typed.get("o") instanceof JSONObject);
		assertEquals(JSONObject.NULL, typed.get("z"));
		Map<String, String> plain = JsonTools.stringToMap2(text);
		assertEquals("1", plain.get("n"));
		assertEquals("{\"t\":2}", plain.get("o"));
		assertEquals("null", plain.get("z"));
		assertEquals("{\"t\":2}", JsonTools.jsonToMap(new JSONObject(text)).get("o"));
	}

	@Test
	public void twoElementMapAddsToTheGivenMapLaterIdsWinAndABrokenEntryStopsIt() throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("old", "kept");
		JSONArray codes = new JSONArray("[{\"id\":\"a\",\"v\":\"1\"},{\"id\":\"a\",\"v\":\"2\"},{\"id\":\"b\"},{\"id\":\"c\",\"v\":\"3\"}]");
		// Entries are added into the given map in order. Key a is set to 1, then overwritten with
		// 2. Entry b lacks v, which stops the loop, so c is never reached although it is well
		// formed. Entries already added, and the old key, remain.
		JsonTools.JsonArray2Map_twoElement(codes, map, "id", "v");
		assertEquals("kept", map.get("old"));
		assertEquals("2", map.get("a"));
		assertFalse(map.containsKey("b"));
		assertFalse(map.containsKey("c"));
		// With a null map, a new map is made and returned.
		assertEquals(1, JsonTools.JsonArray2Map_twoElement(new JSONArray("[{\"id\":\"a\",\"v\":\"1\"}]"), null, "id", "v").size());
		assertEquals("{a=1}", JsonTools.JsonArray2Map_twoElement(new JSONObject("{\"id\":\"a\",\"v\":\"1\"}"), "id", "v").toString());
	}
}
