/*
 * Drives the activity-zone screens under Robolectric, with StandIn started and a user logged in by
 * setUp before each test. The tab helper switches the index ViewPager to a page, takes that page's
 * fragment list and waits for its rows to load. The tests click rows or buttons and read the next
 * started activity's intent to check which screen opens and with what extras. The last test walks
 * the full route from the main tab through the VIP screen, keeps an activity, and reopens it from
 * the favourites list.
 */
package com.solreza.dev.controlSet.extActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.controlSet.extActivity.activity.ExtensionactivityIndexActivity;
import com.solreza.dev.controlSet.extActivity.activity.ExtensionactivityQueryActivity;
import com.solreza.dev.controlSet.redEnvelopes.activity.RedEnvelopesActivity;
import com.talrorel.activity.home.MainActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Screens;
import support.Shop;
import support.StandIn;

/** The VIP space's 活动专区: running and past activities in two tabs, one activity and joining it. */
@RunWith(RobolectricTestRunner.class)
public class ExtensionactivityTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every test begins with StandIn started and a login done by
		// Users.login.
		StandIn.start();
		Users.login();
	}

	/**
	 * Selects page i, idles 100 ms, asks the adapter for the fragment at position i and waits
	 * until its list holds more than one row. The footer counts as a row, so a count of one would
	 * mean no activity rows have arrived yet.
	 */
	private static ListView tab(ViewPager pager, int i) throws Exception {
		pager.setCurrentItem(i);
		StandIn.idle(100);
		ListView l = ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView().findViewById(R.id.extensionactivity_index_listview);
		// The assertion fails the test if the wait returns false, so callers get a list whose rows
		// are already loaded.
		assertTrue(StandIn.idleUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() > 1));
		return l;
	}

	@Test
	public void runningAndPastActivitiesInTwoTabsAndARunningOneOpens() throws Exception {
		// setup() drives the activity through create, start and resume, so its pager and pages
		// exist before the tab helper runs.
		ExtensionactivityIndexActivity a = Robolectric.buildActivity(ExtensionactivityIndexActivity.class).setup().get();
		ViewPager pager = a.findViewById(R.id.viewpager);
		ListView doing = tab(pager, 0);
		// The list's footer is its last row.
		assertEquals(3, doing.getAdapter().getCount());
		android.view.View row = doing.getAdapter().getView(0, null, doing);
		assertEquals("新生红包雨", ((TextView) row.findViewById(R.id.activityName)).getText().toString());
		// performItemClick fires the list's item click listener for position 0 as a tap would; the
		// activity it starts is then read back from the shadow, not launched.
		doing.performItemClick(row, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ExtensionactivityQueryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("ext1", next.getStringExtra("activityId"));

		// Page 1 loads through the same helper; its first row is a past activity.
		ListView past = tab(pager, 1);
		assertEquals("秋季读书月", ((TextView) past.getAdapter().getView(0, null, past).findViewById(R.id.activityName)).getText().toString());
	}

	@Test
	public void aLoggedInUserJoinsTheActivityOnItsRedEnvelopePage() throws Exception {
		// Sets the logged-in preference flag directly, because this test builds the query screen
		// straight from an intent instead of going through the app's login screens.
		SharedPreferencesUtils.setBoolean(SharedPreferences_Parameter.LC_ISLOGGED, true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtensionactivityQueryActivity.class).putExtra("activityId", "ext1");
		ExtensionactivityQueryActivity a = Robolectric.buildActivity(ExtensionactivityQueryActivity.class, intent).setup().get();
		WebView description = a.findViewById(R.id.extensionactivity_description);
		// The description arrives through loadDataWithBaseURL, which the WebView shadow records;
		// the wait ends once any data is loaded, and the next line checks the HTML exactly.
		assertTrue(StandIn.idleUntil(() -> shadowOf(description).getLastLoadDataWithBaseURL() != null));
		assertEquals("<p>每天 20:00 开抢。</p>", shadowOf(description).getLastLoadDataWithBaseURL().data);
		// Joining hands the activity to RedEnvelopesActivity in a serializable map under
		// intentMap, whose activityName matches the listed title.
		a.findViewById(R.id.extensionactivity_but_joinus).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RedEnvelopesActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("新生红包雨", ((Map<?, ?>) next.getSerializableExtra("intentMap")).get("activityName"));
	}

	@Test
	public void aKeptActivityIsListedInTheFavouritesAndOpensFromThere() throws Exception {
		// Shop.start and Screens.loggedIn prepare the wider app as well, since this test starts
		// from MainActivity rather than from the activity screens.
		Shop.start();
		Screens.loggedIn();
		// Screens.main opens MainActivity on the given bottom tab; its ids come from the student R
		// class, while this module's screens use com.solreza.dev.R.
		MainActivity main = Screens.main(com.palmla.university.student.R.id.id_tab_bottom_main);
		main.findViewById(com.palmla.university.student.R.id.firsttabview_member_layout).performClick();
		// Screens.next returns the activity that the previous screen started, so each step
		// continues from the last click.
		Activity vip = Screens.next(main);
		vip.findViewById(com.palmla.university.student.R.id.linact_more).performClick();
		ExtensionactivityIndexActivity index = Screens.next(vip);
		ListView doing = tab(index.findViewById(R.id.viewpager), 0);
		doing.performItemClick(doing.getAdapter().getView(0, null, doing), 0, 0);
		ExtensionactivityQueryActivity a = Screens.next(index);
		// Keeps the activity, then idles 100 ms so the keep action settles before the favourites
		// are opened from a new MainActivity.
		a.findViewById(R.id.collection).performClick();
		StandIn.idle(100);

		MainActivity me = Screens.main(com.palmla.university.student.R.id.id_tab_bottom_personal);
		me.findViewById(com.palmla.university.student.R.id.personal_layout_favorite).performClick();
		Activity favourites = Screens.next(me);
		ListView list = favourites.findViewById(R.id.eventdyna_index_listview);
		// The wait ends once the list holds exactly three rows; the kept activity is the row at
		// position 2.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 3));
		android.view.View row = list.getAdapter().getView(2, null, list);
		assertEquals("新生红包雨", ((TextView) row.findViewById(R.id.content)).getText().toString());
		// Opening the favourite reaches the same query screen and the same description as the
		// previous test, showing that the favourite carries the activity's id.
		list.performItemClick(row, 2, 2);
		ExtensionactivityQueryActivity again = Screens.next(favourites);
		WebView description = again.findViewById(R.id.extensionactivity_description);
		assertTrue(StandIn.idleUntil(() -> shadowOf(description).getLastLoadDataWithBaseURL() != null));
		assertEquals("<p>每天 20:00 开抢。</p>", shadowOf(description).getLastLoadDataWithBaseURL().data);
	}
}
