/*
 * Robolectric tests of the framework's screen widgets, run through a Host screen: BaseActivity's
 * network-state bar, PullToRefreshLayout's refresh and load-more pulls, and the two dialogs. Each
 * test builds a fresh Host with setup(), so onCreate has wired the title bar, the status bar and
 * the list before the test acts. Network changes and touch drags are simulated, and the main
 * looper is idled so posted work runs before the assertions.
 */
package com.frame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bottom.frame.R;
import com.frame.app.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameworkUiTest {

	/** A screen on BaseActivity with the title bar, the net-state bar and a pull-to-refresh list. */
	public static class Host extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
		/**
		 * Records listener calls in order, so tests can check both which callback ran and how many
		 * times.
		 */
		final List<String> calls = new ArrayList<String>();
		PullToRefreshLayout pull;
		PullableListView list;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout root = new LinearLayout(this);
			root.setOrientation(LinearLayout.VERTICAL);
			// Both framework layouts are inflated into root so that their ids exist for
			// onInitNetStateView below.
			getLayoutInflater().inflate(R.layout.frame_public_top, root);
			getLayoutInflater().inflate(R.layout.frame_net_status_bar, root);
			pull = new PullToRefreshLayout(this);
			list = new PullableListView(this);
			pull.addView(list, new RelativeLayout.LayoutParams(-1, -1));
			// onFinishInflate normally runs after XML inflation. The layout is built in code here,
			// so it is called by hand once the list has been added as its child.
			pull.onFinishInflate();
			root.addView(pull, new LinearLayout.LayoutParams(-1, -1));
			setContentView(root);
			// Must come after setContentView, so the two ids resolve against the installed view
			// tree.
			onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top),
					(RelativeLayout) findViewById(R.id.public_layout_top));
			list.setAdapter(
					new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
			pull.setOnRefreshListener(this);
		}

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			calls.add("refresh");
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			calls.add("loadMore");
		}
	}

	/**
	 * Sets the shadow connectivity manager's active network to a connected Wi-Fi network, or to
	 * none, then broadcasts the change. It idles the main looper so the receiver has run before
	 * the caller asserts.
	 */
	private static void setNetwork(Context context, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
				: null);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void netStateBarShowsWhileTheNetworkIsDown() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		View bar = host.findViewById(R.id.net_status_bar_top);
		// A freshly set-up screen shows the bar hidden.
		assertEquals(View.GONE, bar.getVisibility());
		setNetwork(host, false);
		assertEquals(View.VISIBLE, bar.getVisibility());
		setNetwork(host, true);
		assertEquals(View.GONE, bar.getVisibility());
	}

	/**
	 * Sends one down event, ten evenly spaced moves and one up event, all at x=100. For example,
	 * 100 to 500 moves in steps of 40 (140, 180, … 500) at 10 ms apart, with the up event at 200
	 * ms.
	 */
	public static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void pullsCallRefreshAndLoadMoreUntilFinished() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		TextView loadState = (TextView) host.findViewById(R.id.load_tv);
		// A downward drag of 400 px triggers onRefresh.
		drag(host.pull, 100, 500);
		assertEquals("[refresh]", host.calls.toString());
		// While refreshing, another pull starts nothing.
		drag(host.pull, 100, 500);
		assertEquals(1, host.calls.size());
		host.pull.refreshFinish(PullToRefreshLayout.SUCCEED);
		// The two-second idle lets the work posted after refreshFinish run, so the next drag
		// starts from rest.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		// An upward drag of 400 px triggers onLoadMore.
		drag(host.pull, 500, 100);
		assertEquals("[refresh, loadMore]", host.calls.toString());
		host.pull.loadmoreFinish(PullToRefreshLayout.FAIL);
		// A FAIL result writes the load-failure text into load_tv at once, before any idle.
		assertEquals(host.getString(R.string.frame_load_fail), loadState.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		// A short pull springs back without a call; stopLoadMore ends loading at the end.
		drag(host.pull, 100, 130);
		host.pull.stopLoadMore();
		drag(host.pull, 500, 100);
		assertEquals(2, host.calls.size());
	}

	@Test
	public void loadingDialogShowsItsMessageAndHides() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		LoadingDalog dialog = new LoadingDalog(host);
		// The message is set before show. It is then read by id from the shown dialog.
		dialog.setMassage("正在上传中，请稍后...");
		dialog.show();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("正在上传中，请稍后...",
				((TextView) dialog.findViewById(R.id.frame_loading_message)).getText().toString());
		dialog.dismiss();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void publicDialogShowsItsTextsAndRunsEachButton() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		final List<String> clicks = new ArrayList<String>();
		// The arguments run title, content, left text, right text, then the left and right
		// listeners, as the asserts below pair them.
		PublicDialog dialog = new PublicDialog(host, "系统提示", "确定要删除吗？", "取消", "确定",
				new PublicDialog.OnClickListener() {
					@Override
					public void onClick(View v) {
						clicks.add("left");
					}
				}, new PublicDialog.OnClickListener() {
					@Override
					public void onClick(View v) {
						clicks.add("right");
					}
				});
		dialog.showDialog();
		android.app.Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals("系统提示", text(shown, R.id.public_dialog_title));
		assertEquals("确定要删除吗？", text(shown, R.id.public_dialog_content));
		assertEquals("取消", text(shown, R.id.public_dialog_left));
		// Clicking the right button runs its listener and dismisses the dialog.
		shown.findViewById(R.id.public_dialog_right).performClick();
		assertFalse(shown.isShowing());
		// The test keeps using shown, so it relies on showDialog showing the same Dialog object
		// again. The left click also dismisses it, and the click order is kept.
		dialog.showDialog();
		shown.findViewById(R.id.public_dialog_left).performClick();
		assertEquals("[right, left]", clicks.toString());
		assertFalse(shown.isShowing());
	}

	/**
	 * Reads a TextView's text by id from a dialog. An id that is not found gives null, and the
	 * cast then throws.
	 */
	private static String text(android.app.Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
