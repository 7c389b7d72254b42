/*
 * Exercises three custom views on a bare activity: a TabPageIndicator bound to a ViewPager, a
 * FlowLayout wrapping fixed-size children, and a SlideView opened by touch. The layout helper
 * measures a view with an exact width and an open height, then lays it out at its measured size.
 * The flow and slide checks rely on that helper. The slide test moves time with StandIn.idle and
 * calls computeScroll by hand so the scroller's final position is applied.
 */
package com.solreza.dev.controlSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solreza.dev.controlSet.addressBook.loagic.view.FlowLayout;
import com.solreza.dev.controlSet.sysMessage.logic.adapter.TabPageIndicator;
import com.talrorel.entitynote.logic.SlideView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.StandIn;

/** The views the list and tab screens share: tab indicator, flow of labels, sliding row. */
@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest {

	private Activity screen;

	@Before
	public void setUp() {
		screen = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Because the height is unspecified, the view chooses its own height; the flow's 80 comes from
	 * two lines of 40.
	 */
	private static void layout(View v, int width) {
		v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	}

	@Test
	public void theTabOfThePageShownIsSelectedAndATabTapOpensItsPage() {
		final String[] titles = { "全部", "待付款", "已完成" };
		ViewPager pager = new ViewPager(screen);
		// The indicator gets three titled pages, each an empty view added to the pager.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(container.getContext());
				container.addView(page);
				return page;
			}
		});
		TabPageIndicator indicator = new TabPageIndicator(screen);
		final List<Integer> selected = new ArrayList<Integer>();
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected.add(position);
			}
		});
		// Binding starts at page 0, so the move to 2 is the first selection reported.
		indicator.setViewPager(pager, 0);
		indicator.setCurrentItem(2);
		ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
		assertEquals("待付款", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
		// A tab tap moves the pager to that tab's page and shifts the selected state from tab 2 to
		// tab 1.
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(2).isSelected());
		// Each change is reported once: 2 from setCurrentItem, then 1 from the tab tap.
		assertEquals("[2, 1]", selected.toString());
	}

	@Test
	public void labelsThatDoNotFitTheLineGoOnTheNext() {
		FlowLayout flow = new FlowLayout(screen);
		for (int i = 0; i < 3; i++) {
			View label = new View(screen);
			// Each label is 120 wide with a right margin of 10, so each takes 130 of the line.
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(120, 40);
			lp.rightMargin = 10;
			flow.addView(label, lp);
		}
		// At a width of 300, two labels take 260; a third would need 390, so it wraps to x 0 at
		// top 40. Two lines of 40 make the height 80.
		layout(flow, 300);
		assertEquals(130, flow.getChildAt(1).getLeft());
		assertEquals(0, flow.getChildAt(1).getTop());
		assertEquals(0, flow.getChildAt(2).getLeft());
		assertEquals(40, flow.getChildAt(2).getTop());
		assertEquals(80, flow.getMeasuredHeight());
	}

	@Test
	public void aRowSlidPastHalfItsButtonsStaysOpenAndShrinkClosesIt() {
		SlideView row = new SlideView(screen);
		row.setContentView(new LinearLayout(screen));
		final List<Integer> states = new ArrayList<Integer>();
		row.setOnSlideListener(new SlideView.OnSlideListener() {
			@Override
			public void onSlide(View view, int status) {
				states.add(status);
			}
		});
		screen.setContentView(row);
		layout(row, 720);
		// The holder's width is how far the row must scroll to show its buttons fully.
		int holder = row.findViewById(com.solreza.dev.R.id.holder).getWidth();
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 20, 0));
		// The drag moves left by 0.7 of the holder's width, which is past half, so the row should
		// settle open rather than snap back.
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 600 - holder * 0.7f, 20, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 600 - holder * 0.7f, 20, 0));
		// Once 500 ms of time has passed, a single computeScroll applies the end of the slide,
		// which is a scroll equal to the holder's width.
		StandIn.idle(500);
		row.computeScroll(); // the frame drawn once the slide's time is over
		assertEquals(holder, row.getScrollX());
		row.shrink();
		StandIn.idle(500);
		row.computeScroll();
		assertEquals(0, row.getScrollX());
		// The listener sees statuses 1, 2 and 0, in that order, over the drag, the settle open and
		// the shrink.
		assertEquals("[1, 2, 0]", states.toString());
	}
}
