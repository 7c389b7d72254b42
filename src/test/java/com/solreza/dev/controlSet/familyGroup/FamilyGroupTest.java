package com.solreza.dev.controlSet.familyGroup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.controlSet.familyGroup.activity.FamilygroupAddActivity;
import com.solreza.dev.controlSet.familyGroup.activity.FamilygroupHomeActivity;
import com.solreza.dev.controlSet.familyGroup.activity.FamilygroupJoinSeekActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.StandIn;

/** The family screens of the me tab, against the stand-in's family records (data/family.json). */
@RunWith(RobolectricTestRunner.class)
public class FamilyGroupTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String next(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void homeWithoutAFamilyOffersToCreateOrJoinOne() {
		FamilygroupHomeActivity home = Robolectric.buildActivity(FamilygroupHomeActivity.class).setup().get();
		assertEquals("创建家庭", text(home, R.id.public_title_name));
		home.findViewById(R.id.btn_familygroup_add).performClick();
		assertEquals(FamilygroupAddActivity.class.getName(), next(home));
		home.findViewById(R.id.btn_familygroup_join).performClick();
		assertEquals(FamilygroupJoinSeekActivity.class.getName(), next(home));
	}
}
