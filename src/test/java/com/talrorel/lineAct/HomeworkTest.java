/*
 * Drives the homework screen under Robolectric, from loading its brief to handing in a file.
 * StandIn is started and MeetingsData logs in before the test opens HomeworkactivityQueryActivity
 * with a homework id and an empty course id. The test waits for the brief, checks that submitting
 * without a file only raises a toast, and picks a file through the scan dialog by calling the
 * capture callback itself. It then submits again and reads back from MeetingsData the result
 * stored under the homework id.
 */
package com.talrorel.lineAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.solreza.dev.controlSet.zxing.MipcaActivityCapture;
import com.talrorel.lineAct.actHomework.HomeworkactivityQueryActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.MeetingsData;
import support.StandIn;

/** A homework: its brief, and handing in a file found by scanning its code. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

	/**
	 * Sent as the "homeworkId" extra, and used again as "workId" to find the result the submit
	 * stored.
	 */
	static final String HW = "f7b9d1e3a5c64f7b9d1e3a5c7e9b1d04";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		MeetingsData.login();
	}

	@Test
	public void aScannedFileIsHandedInAndNothingWithoutOne() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), HomeworkactivityQueryActivity.class)
				.putExtra("homeworkId", HW).putExtra("courseId", "");
		HomeworkactivityQueryActivity a = Robolectric.buildActivity(HomeworkactivityQueryActivity.class, open).setup().get();
		TextView name = a.findViewById(R.id.homework_namedesc);
		// The brief loads asynchronously, so the test idles until the name view holds text;
		// asserting idleUntil's boolean makes a condition that never comes true fail the test.
		assertTrue(StandIn.idleUntil(() -> name.getText().length() > 0));
		assertEquals("越野路线报告", name.getText().toString());
		// No title given: 讲师.
		assertEquals("(讲师)", ((TextView) a.findViewById(R.id.homework_teachpos)).getText().toString());

		// No file is attached yet, so this submit only produces the empty-file toast and the
		// screen stays open.
		a.findViewById(R.id.layout_submit).performClick();
		assertEquals("文件不能为空", ShadowToast.getTextOfLatestToast());

		LinearLayout tiles = a.findViewById(R.id.layout_image_commit);
		((LinearLayout) tiles.getChildAt(0)).getChildAt(0).performClick();
		// The first tile's child opens a chooser dialog, and its scan icon is expected to start
		// MipcaActivityCapture.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_chose_icon_scan).performClick();
		assertEquals(MipcaActivityCapture.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Robolectric records the started capture activity without running it, so the test calls
		// the static result_capture callback with the scanned text; the screen then shows its
		// file-type view.
		MipcaActivityCapture.iresult_capture.result_capture("file:c8e0a2b4d6f84c0e2a4b6d8f0a2c4e01#路线分析");
		assertTrue(StandIn.idleUntil(() -> a.findViewById(R.id.homework_upfilicontype).getVisibility() == View.VISIBLE));

		a.findViewById(R.id.layout_submit).performClick();
		// With a file attached, the submit runs to the end and the screen finishes, which is the
		// signal that the result was sent.
		assertTrue(StandIn.idleUntil(a::isFinishing));
		Map<String, String> q = new HashMap<String, String>();
		q.put("workId", HW);
		// The stored result is found by workId, and its filePath is expected to be this document
		// path rather than the scanned text.
		JSONArray kept = ((JSONObject) MeetingsData.list("https://www.exam-service.example/console/mobile/homeworkResult/add.yh", q)).getJSONArray("viewList");
		assertEquals("https://www.campus.example/upload/my/route-analysis.doc", kept.getJSONObject(0).getString("filePath"));
	}
}
