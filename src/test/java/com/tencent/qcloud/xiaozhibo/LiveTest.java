package com.tencent.qcloud.xiaozhibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.tencent.qcloud.xiaozhibo.logic.ITCUserInfoMgrListener;
import com.tencent.qcloud.xiaozhibo.logic.TCLoginMgr;
import com.tencent.qcloud.xiaozhibo.logic.TCUserInfoMgr;
import com.tencent.qcloud.xiaozhibo.ui.TCLivePlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import support.StandIn;

/** The live player as the on-the-road master list opens it, and the live/IM login after the app's own. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	/**
	 * live selects the live room (true) or a recording (false) through play_type; the other extras
	 * only need to be present.
	 */
	private static TCLivePlayerActivity play(String url, boolean live) {
		Intent intent = new Intent();
		intent.putExtra("pusher_id", "");
		intent.putExtra("play_url", url);
		intent.putExtra("pusher_name", "老师");
		intent.putExtra("heart_count", "1");
		intent.putExtra("member_count", "1");
		intent.putExtra("group_id", "e546c31dc0a8380101d05c815ba0815a");
		intent.putExtra("play_type", live);
		TCLivePlayerActivity activity = Robolectric.buildActivity(TCLivePlayerActivity.class, intent).setup().get();
		// Work that the activity posts at start runs only while the looper is idled, so the checks
		// below need this step.
		StandIn.idle(100);
		return activity;
	}

	@Test
	public void playerStartsOnItsAddress() {
		TCLivePlayerActivity activity = play("rtmp://live.example/live/room1", true);
		assertFalse(activity.isFinishing());
		// After the 100 ms idle, the loading view of the accepted rtmp address must be GONE.
		assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void addressThePlayTypeCannotPlayIsRefused() {
		// An HLS address is played only as a recording; the live room refuses it.
		TCLivePlayerActivity activity = play("https://live.example/live/room1.m3u8", true);
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.live_bad_url), ShadowToast.getTextOfLatestToast());
		// A recording accepts the https .m3u8 address but refuses the rtmp one, the reverse of the
		// live case above.
		assertFalse(play("https://live.example/vod/lesson.m3u8", false).isFinishing());
		assertTrue(play("rtmp://live.example/vod/lesson", false).isFinishing());
	}

	@Test
	public void loginReportsSuccessAndIsKeptForTheNextStart() {
		final List<String> calls = new ArrayList<String>();
		TCLoginMgr mgr = TCLoginMgr.getInstance();
		TCLoginMgr.TCLoginCallback callback = new TCLoginMgr.TCLoginCallback() {
			public void onSuccess() {
				calls.add("ok");
			}

			public void onFailure(int code, String msg) {
				calls.add("fail " + code);
			}
		};
		mgr.setTCLoginCallback(callback);
		// The empty credentials fail with code 6017 before the second login succeeds, which gives
		// the order "fail 6017, ok".
		mgr.pwdLogin("", "");
		mgr.pwdLogin("3405691582", "3405691582");
		StandIn.idle(100);
		assertEquals("[fail 6017, ok]", calls.toString());
		// getLastUserInfo keeps the identifier of the last successful login, and the cached login
		// below uses it.
		assertEquals("3405691582", mgr.getLastUserInfo().identifier);

		TCUserInfoMgr.getInstance().setUserId(mgr.getLastUserInfo().identifier, new ITCUserInfoMgrListener() {
			public void OnQueryUserInfo(int error, String errorMsg) {
				calls.add("profile " + error);
			}

			public void OnSetUserInfo(int error, String errorMsg) {
			}
		});
		mgr.checkCacheAndLogin();
		StandIn.idle(100);
		// The cached login adds the profile query's result (error 0) and then its own success to
		// the same list.
		assertEquals("[fail 6017, ok, profile 0, ok]", calls.toString());

		// After logout no cached user remains, so checkCacheAndLogin reports nothing and the list
		// keeps its four entries.
		mgr.logout();
		mgr.checkCacheAndLogin();
		StandIn.idle(100);
		assertNull(mgr.getLastUserInfo());
		assertEquals(4, calls.size());
	}
}
