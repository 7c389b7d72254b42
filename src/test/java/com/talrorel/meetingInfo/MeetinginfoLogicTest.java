/*
 * Tests MeetinginfoLogic.json2bean and the rows of MeetinginfoIndexAdapter, with no network
 * involved. Parsing leaves absent keys null or 0, and one participantsNum that is not a number
 * returns null for the whole list. For the adapter, the test builds a status-code list of codeId,
 * codeDesc and fontColor maps, passes it through setListCode, and renders row 0 into a new view.
 * It then renders row 1 into that same view, showing that the badge text is cleared when a
 * meeting's code is not in the list.
 */
package com.talrorel.meetingInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.FrameLayout;
import android.widget.TextView;
import android.view.View;

import com.palmla.university.student.R;
import com.talrorel.meetingInfo.bean.MeetinginfoBean;
import com.talrorel.meetingInfo.logic.MeetinginfoLogic;
import com.talrorel.meetingInfo.logic.adapter.MeetinginfoIndexAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The meeting list's parsing and its rows' status badge. */
@RunWith(RobolectricTestRunner.class)
public class MeetinginfoLogicTest {

	@Test
	public void meetingsParseWithMissingKeysAndOneBadRecordDropsThemAll() throws Exception {
		List<MeetinginfoBean> beans = MeetinginfoLogic.json2bean(new JSONArray(
				"[{\"meetingId\":\"m1\",\"meetingTopic\":\"开学典礼\",\"participantsNum\":\"120\",\"contentStr\":\"<p>x</p>\",\"contentView\":\"x\"},"
						+ "{\"meetingId\":\"m2\"}]"));
		assertEquals(2, beans.size());
		assertEquals(120, beans.get(0).participantsNum);
		// Given the markup "<p>x</p>" and the view text "x", contentStr comes out as "x", not the
		// markup.
		assertEquals("x", beans.get(0).contentStr);
		assertNull(beans.get(1).meetingTopic);
		// An absent participantsNum gives 0, while an absent topic stays null.
		assertEquals(0, beans.get(1).participantsNum);
		// "很多" is not numeric, so the whole list is lost, including the valid first meeting.
		assertNull(MeetinginfoLogic.json2bean(new JSONArray("[{\"meetingId\":\"m1\"},{\"participantsNum\":\"很多\"}]")));
	}

	@Test
	public void aRowShowsTheStatusOfItsCodeAndClearsItWhenTheCodeIsUnknown() throws Exception {
		List<MeetinginfoBean> beans = MeetinginfoLogic.json2bean(new JSONArray(
				"[{\"meetingTopic\":\"开学典礼\",\"meetingStatusCode\":\"2\",\"meetingBeginDtStr\":\"2020-09-01 09:00\"},"
						+ "{\"meetingTopic\":\"班会\",\"meetingStatusCode\":\"9\"}]"));
		MeetinginfoIndexAdapter adapter = new MeetinginfoIndexAdapter(RuntimeEnvironment.getApplication(), beans);
		List<Map<String, String>> codes = new ArrayList<Map<String, String>>();
		// Codes "1" and "2", with "2" listed twice under different text and colour, to see which
		// entry the adapter uses.
		for (String[] c : new String[][] { { "1", "未开始", "blue" }, { "2", "进行中", "green" }, { "2", "重复", "red" } }) {
			Map<String, String> code = new HashMap<String, String>();
			code.put("codeId", c[0]);
			code.put("codeDesc", c[1]);
			code.put("fontColor", c[2]);
			codes.add(code);
		}
		adapter.setListCode(codes);
		// A bare FrameLayout serves as the parent, so getView can be called without a ListView.
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, parent);
		assertEquals("开学典礼", ((TextView) row.findViewById(R.id.meetingTopic)).getText().toString());
		assertEquals("2020-09-01 09:00", ((TextView) row.findViewById(R.id.meetingBeginDtStr)).getText().toString());
		// The first entry of a code wins.
		assertEquals("进行中", ((TextView) row.findViewById(R.id.meetingStatusCode)).getText().toString());
		// The row's layout_item carries the bean itself as its tag.
		assertEquals(beans.get(0), row.findViewById(R.id.layout_item).getTag());
		// Recycled for a meeting whose code is not listed: the badge no longer shows the earlier text.
		row = adapter.getView(1, row, parent);
		assertEquals("班会", ((TextView) row.findViewById(R.id.meetingTopic)).getText().toString());
		// Code "9" has no entry, so the recycled badge is set to empty text.
		assertEquals("", ((TextView) row.findViewById(R.id.meetingStatusCode)).getText().toString());
	}
}
