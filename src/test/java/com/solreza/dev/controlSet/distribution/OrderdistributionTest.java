/*
 * Tests the logistics screens after StandIn.start and Users.login. The index lists the user's
 * distributions and opens one by passing its bean, and paging appends a second page and then
 * stops. The query screen is keyed by an entityId extra, shows a distribution's steps, and
 * finishes without one. OrderdistributionLogic.json2bean converts rows. Asynchronous loads are
 * awaited with StandIn.idleUntil.
 */
package com.solreza.dev.controlSet.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.ui.PullToRefreshLayout;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.controlSet.distribution.activity.OrderdistributionIndexActivity;
import com.solreza.dev.controlSet.distribution.activity.OrderdistributionQueryActivity;
import com.solreza.dev.controlSet.distribution.bean.OrderdistributionBean;
import com.solreza.dev.controlSet.distribution.logic.OrderdistributionLogic;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.StandIn;

/** Logistics tracking: the user's distributions, one distribution's steps, and the list's JSON rule. */
@RunWith(RobolectricTestRunner.class)
public class OrderdistributionTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	@Test
	public void indexListsTheUsersDistributionsAndOpensOneWithItsBean() throws Exception {
		OrderdistributionIndexActivity a = Robolectric.buildActivity(OrderdistributionIndexActivity.class).setup().get();
		ListView list = a.findViewById(R.id.orderdistribution_index_listview);
		// Two deliveries of course orders and one of a shop order (orders.json).
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("20261210001", ((TextView) row.findViewById(R.id.orderNums)).getText().toString());
		// The click hands the whole bean on under distributionBean, not just its id.
		list.performItemClick(row, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderdistributionQueryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("d1", ((OrderdistributionBean) next.getSerializableExtra("distributionBean")).distributionId);
	}

	@Test
	public void pullingUpLoadsTheNextPageUntilTheLast() throws Exception {
		// This user's list is expected to hold twelve distributions: a first page of ten and a
		// second page of two.
		Users.login("u-pager");
		OrderdistributionIndexActivity a = Robolectric.buildActivity(OrderdistributionIndexActivity.class).setup().get();
		ListView list = a.findViewById(R.id.orderdistribution_index_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10));
		PullToRefreshLayout pull = a.findViewById(R.id.refresh_view);
		// onLoadMore is called directly with the activity's own refresh layout instead of
		// simulating a pull gesture.
		a.onLoadMore(pull);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 12));
		// Position 10, the first row of the second page, holds the eleventh order number, so pages
		// append in sequence.
		assertEquals("20261100011", ((TextView) list.getAdapter().getView(10, null, list).findViewById(R.id.orderNums)).getText().toString());
		a.onLoadMore(pull);
		// After the last page there is no change to wait for, so a fixed idle gives any further
		// load time to show before the count is checked.
		StandIn.idle(1000);
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void queryShowsTheStepsOfTheDistributionAnOrderOpens() throws Exception {
		// The query screen reads entityId, whereas the index passes distributionBean.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderdistributionQueryActivity.class)
				.putExtra("entityId", "d1");
		OrderdistributionQueryActivity a = Robolectric.buildActivity(OrderdistributionQueryActivity.class, intent).setup().get();
		ListView steps = a.findViewById(R.id.orderdistribution_detail_lv);
		assertTrue(StandIn.idleUntil(() -> steps.getAdapter().getCount() == 2));
		assertEquals("20261210001", ((TextView) a.findViewById(R.id.orderdistribution_ordernums)).getText().toString());
		assertEquals("顺丰速运", ((TextView) a.findViewById(R.id.orderdistribution_companyName)).getText().toString());
		View first = steps.getAdapter().getView(0, null, steps);
		TextView content = first.findViewById(R.id.orderdistributiontxt_content);
		assertEquals("【杭州】快件已到达杭州转运中心", content.getText().toString());
		// Only the newest step is in blue, also on a row view the list hands on to the next step.
		assertEquals(Color.parseColor("#4a90e2"), content.getCurrentTextColor());
		// Row 1 is rendered into the first row's view as convertView, so the adapter must reset
		// older steps to grey. The same TextView is then checked.
		steps.getAdapter().getView(1, first, steps);
		assertEquals(Color.parseColor("#333333"), content.getCurrentTextColor());
	}

	@Test
	public void queryWithoutAnIdCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderdistributionQueryActivity.class);
		// Without entityId the screen is already finishing once setup returns.
		assertTrue(Robolectric.buildActivity(OrderdistributionQueryActivity.class, intent).setup().get().isFinishing());
	}

	@Test
	public void json2beanKeepsPresentKeysAndDropsAListWithANonObject() throws Exception {
		List<OrderdistributionBean> l = OrderdistributionLogic.json2bean(new JSONArray("[{\"distributionId\":\"x\",\"orderNums\":\"7\"}]"));
		assertEquals("7", l.get(0).orderNums);
		// receiveInfo is missing from the JSON and stays null.
		assertNull(l.get(0).receiveInfo);
		// A non-object element makes the whole result null.
		assertNull(OrderdistributionLogic.json2bean(new JSONArray("[1]")));
	}
}
