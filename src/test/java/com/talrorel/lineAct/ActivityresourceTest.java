/*
 * Checks the resource screens of an activity against the stored records. The list is opened with a
 * formMap for ActivityinfoTest.RUN; a row opens the detail screen, and its update form changes the
 * read count. A long press deletes a row after a confirm dialog, and the add form sends a name, a
 * format and a read count. After each change, resources queries the stored records by one field,
 * and StandIn.idleUntil polls it until the change shows.
 */
package com.talrorel.lineAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.talrorel.lineAct.activityResource.activity.ActivityresourceAddActivity;
import com.talrorel.lineAct.activityResource.activity.ActivityresourceIndexActivity;
import com.talrorel.lineAct.activityResource.activity.ActivityresourceQueryActivity;
import com.talrorel.lineAct.activityResource.activity.ActivityresourceUpdateActivity;

import java.io.Serializable;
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

import support.MeetingsData;
import support.Screens;
import support.StandIn;

/** Activity resources: the list with delete, one resource with its format, adding one. */
@RunWith(RobolectricTestRunner.class)
public class ActivityresourceTest {

	/**
	 * Address of the resource records; resources queries it to see what the screens stored.
	 */
	static final String URL = "https://www.campus-portal.example/console/activityInfo/activityresourceMobile.do";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		MeetingsData.login();
	}

	/**
	 * Returns the stored resources whose field equals value. Any query error becomes an
	 * AssertionError, so it can be polled.
	 */
	static JSONArray resources(String field, String value) {
		Map<String, String> q = new HashMap<String, String>();
		q.put(field, value);
		try {
			return ((JSONObject) MeetingsData.list(URL, q)).getJSONArray("viewList");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void listOpensOneResourceAndDeletesAnother() throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("activityId", ActivityinfoTest.RUN);
		// The list screen reads its query from formMap; the cast picks putExtra's Serializable
		// overload.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityresourceIndexActivity.class).putExtra("formMap", (Serializable) form);
		ActivityresourceIndexActivity a = Robolectric.buildActivity(ActivityresourceIndexActivity.class, open).setup().get();
		ListView list = a.findViewById(R.id.activityresource_index_listview);
		// RUN has two resources; the route map is the first row.
		assertTrue(StandIn.idleUntil(() -> list.getChildCount() == 2));
		assertEquals("路线图.pdf", ((TextView) list.getChildAt(0).findViewById(R.id.resourceName)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		// The detail screen is built from the intent the row click started, so it loads that row's
		// resource.
		ActivityresourceQueryActivity q = Robolectric.buildActivity(ActivityresourceQueryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		TextView name = q.findViewById(R.id.view_text_resourceName);
		assertTrue(StandIn.idleUntil(() -> "路线图.pdf".equals(name.getText().toString())));
		// The stored read count is 12 before the update.
		assertEquals("12", ((TextView) q.findViewById(R.id.view_text_readNum)).getText().toString());
		// Its update button opens the update of this resource, which changes it.
		q.findViewById(R.id.choose_this).performClick();
		ActivityresourceUpdateActivity u = Screens.next(q);
		((EditText) u.findViewById(R.id.edit_readNum)).setText("13");
		// Submitting sends the changed count of 13.
		u.findViewById(com.bottom.frame.R.id.submit_but).performClick();
		// Exactly one record with 13, and it is the route map, so the edit changed this resource
		// and no other.
		assertTrue(StandIn.idleUntil(() -> resources("readNum", "13").length() == 1));
		assertEquals("路线图.pdf", resources("readNum", "13").getJSONObject(0).getString("resourceName"));

		// The long-click listener is called directly for the second row, since Robolectric offers
		// no long-press gesture on a list row.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		Dialog sure = ShadowDialog.getLatestDialog();
		// The right button of the confirm dialog carries out the delete.
		sure.findViewById(R.id.public_dialog_right).performClick();
		// One resource is left for RUN after the delete.
		assertTrue(StandIn.idleUntil(() -> resources("activityId", ActivityinfoTest.RUN).length() == 1));
	}

	@Test
	public void addingAResourceSendsItsNameFormatAndReads() throws Exception {
		ActivityresourceAddActivity a = Robolectric.buildActivity(ActivityresourceAddActivity.class).setup().get();
		LinearLayout formats = a.findViewById(R.id.edit_formatCode);
		// Format choices are drawn after they load, as rows of buttons.
		assertTrue(StandIn.idleUntil(() -> formats.getChildCount() > 0));
		LinearLayout row = (LinearLayout) formats.getChildAt(0);
		// The second button of the first row is the document format.
		assertEquals("文档", ((TextView) row.getChildAt(1).findViewById(R.id.text_but_view)).getText().toString());
		row.getChildAt(1).performClick();
		((EditText) a.findViewById(R.id.edit_resourceName)).setText(" 活动照片 ");
		((EditText) a.findViewById(R.id.edit_readNum)).setText("3");
		// The name was entered with spaces around it.
		a.findViewById(com.bottom.frame.R.id.submit_but).performClick();
		// A query on the trimmed name finds one record, so the name is sent trimmed.
		assertTrue(StandIn.idleUntil(() -> resources("resourceName", "活动照片").length() == 1));
		JSONObject got = resources("resourceName", "活动照片").getJSONObject(0);
		// Choosing the document button stores its code, doc.
		assertEquals("doc", got.getString("formatCode"));
		assertEquals("3", got.getString("readNum"));
	}
}
