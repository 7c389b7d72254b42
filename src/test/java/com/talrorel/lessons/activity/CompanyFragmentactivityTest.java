/*
 * Opens the company and school tabs with the poision extra set to two and checks that the pager
 * settles on page 1, the schools page. That page's list holds three schools plus its load-more
 * footer. It also checks that the label at lessondetail_catalog_txt takes the title-bar colour.
 */
package com.talrorel.lessons.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.StandIn;

/** The company/school tabs as LessonIntroductionFragment opens them ("poision" one or two). */
@RunWith(RobolectricTestRunner.class)
public class CompanyFragmentactivityTest {

	@Test
	public void schoolsTabOpensOnTwoAndListsTheSchools() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyFragmentactivity.class);
		intent.putExtra("poision", "two");
		CompanyFragmentactivity activity = Robolectric.buildActivity(CompanyFragmentactivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		// The page switch is waited for rather than read at once; the extra value two selects page
		// index 1.
		assertTrue(StandIn.idleUntil(() -> pager.getCurrentItem() == 1));
		SchoolsFragment schools = (SchoolsFragment) pager.getAdapter().instantiateItem(pager, 1);
		ListView list = (ListView) schools.getView().findViewById(R.id.lessoncatalog_Listview);
		// three schools and the load-more footer
		assertEquals(4, list.getCount());
		assertEquals("新东方英语", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.lessons_firm_name)).getText().toString());
		// Compares against the colour resource, so the check follows the theme value and not a
		// literal.
		assertEquals(activity.getResources().getColor(com.bottom.frame.R.color.public_title_bg),
				((TextView) activity.findViewById(R.id.lessondetail_catalog_txt)).getCurrentTextColor());
	}
}
