package com.talrorel.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.palmla.university.student.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.StandIn;

/** The main screen as WelcomeActivity opens it (by class name, no extras), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	private static MainActivity open(Intent intent) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		StandIn.idle(200);
		return main;
	}

	private static Fragment shown(MainActivity main) {
		Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.id_content);
		for (Fragment each : main.getSupportFragmentManager().getFragments()) {
			if (!each.isHidden()) {
				f = each;
			}
		}
		return f;
	}

	private static int colorOf(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getCurrentTextColor();
	}

	/** The home tab first; each bottom tab then shows its own fragment and is the one coloured. */
	@Test
	public void bottomTabsShowTheirFragments() throws Exception {
		MainActivity main = open(new Intent().setClassName("com.palmla.university.student", MainActivity.class.getName()));
		assertTrue(shown(main) instanceof FirstTabView);
		int[] tabs = { R.id.id_tab_bottom_decoration, R.id.id_tab_bottom_credit, R.id.id_tab_bottom_personal, R.id.id_tab_bottom_main };
		Class<?>[] fragments = { SecondTabView.class, CircleMainFragment.class, FourthTabView.class, FirstTabView.class };
		int[] words = { R.id.text_tab_bottom_decoration, R.id.text_tab_bottom_credit, R.id.text_tab_bottom_personal, R.id.text_tab_bottom_main };
		int selected = main.getResources().getColor(com.bottom.frame.R.color.public_title_bg);
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			StandIn.idle(200);
			assertEquals(fragments[i], shown(main).getClass());
			for (int j = 0; j < words.length; j++) {
				assertEquals(i == j, colorOf(main, words[j]) == selected);
			}
		}
	}

	/** Other screens come back to a tab with the "selection" extra. */
	@Test
	public void selectionExtraOpensThatTab() throws Exception {
		MainActivity main = open(new Intent().putExtra("selection", 3));
		assertTrue(shown(main) instanceof FourthTabView);
	}

	/** The scan button of a logged-out user asks to log in, and its right button leads to the login screen. */
	@Test
	public void scanWhenLoggedOutOpensLogin() throws Exception {
		MainActivity main = open(new Intent());
		main.findViewById(R.id.id_tab_bottom_scan).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.bottom.frame.R.id.public_dialog_right).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertTrue(next.getComponent().getClassName().endsWith("LoginActivity"));
	}
}
