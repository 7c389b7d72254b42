/*
 * Opens OTRMQueryActivity with a logged-in user and checks that it lists the two point-giving
 * rules, each row showing its rule type and its points.
 */
package com.talrorel.onTheRoadMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.solreza.dev.controlSet.Users;
import com.talrorel.onTheRoadMaster.activity.OTRMQueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.StandIn;

/** The on-the-road master's point rules: the rules that give points, numbered. */
@RunWith(RobolectricTestRunner.class)
public class OTRMQueryTest {

	@Test
	public void listsTheRulesThatGivePointsNumbered() throws Exception {
		StandIn.start();
		// Users.login runs before the activity is built, so the user is already set when its
		// onCreate starts loading.
		Users.login();
		OTRMQueryActivity rules = Robolectric.buildActivity(OTRMQueryActivity.class).setup().get();
		ListView list = rules.findViewById(R.id.list_content);
		// The adapter stays null until the rules arrive, so the check guards against null before
		// counting.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("完成课程", ((TextView) row.findViewById(R.id.get_scorepoint_type)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.userscorepoint_count)).getText().toString());
	}
}
