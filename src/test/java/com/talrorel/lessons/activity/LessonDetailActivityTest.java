package com.talrorel.lessons.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.palmla.university.student.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Shop;

/** A course's detail as the shop tab opens it (productId, secondGoodsId, productName, myCartId): its name, and its introduction and catalogue tabs. */
@RunWith(RobolectricTestRunner.class)
public class LessonDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		Shop.start();
	}

	@Test
	public void showsTheCourseAndTurnsToItsCatalogue() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonDetailActivity.class)
				.putExtra("productId", "9d1e0000000000000000000000000c01").putExtra("secondGoodsId", "9d1e0000000000000000000000000c01")
				.putExtra("productName", "高等数学（上）").putExtra("myCartId", "c4a7000000000000000000000000c001");
		LessonDetailActivity a = Robolectric.buildActivity(LessonDetailActivity.class, intent).setup().get();
		assertEquals("高等数学（上）", ((TextView) a.findViewById(R.id.lesson_title)).getText().toString());
		a.findViewById(R.id.lessondetail_catalog_layout).performClick();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
		a.findViewById(R.id.lessondetail_introduction_layout).performClick();
		assertEquals(0, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
	}
}
