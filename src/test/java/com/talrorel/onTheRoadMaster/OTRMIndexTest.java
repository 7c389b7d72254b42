package com.talrorel.onTheRoadMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.frame.util.StringUtil;
import com.talrorel.onTheRoadMaster.activity.OTRMIndexActivity;
import com.talrorel.activity.home.MainActivity;
import com.tencent.qcloud.xiaozhibo.ui.TCLivePlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Screens;
import support.Shop;
import support.StandIn;

/**
 * The on-the-road masters' list as the me tab's 大师论道 opens it (the user logged in): the
 * live activity's live link opens the player on its rtmp address; its online-service link finds
 * the call center's agent on duty and opens the chat with that person's chat id.
 */
@RunWith(RobolectricTestRunner.class)
public class OTRMIndexTest {
	/** The IM id of 周晓, the call center's agent on duty (not the user). */
	private static final String AGENT = "2347258387";

	@Test
	public void liveAndChatLinksOpenThePlayerAndTheChat() throws Exception {
		Shop.start();
		Screens.loggedIn();
		com.talrorel.activity.home.MainActivity main = Screens.main(R.id.id_tab_bottom_personal);
		main.findViewById(R.id.personal_layout_dsld).performClick();
		OTRMIndexActivity a = Screens.next(main);
		ListView list = a.findViewById(R.id.userscorepointgot_index_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 2));
		View live = list.getAdapter().getView(0, null, list);
		assertEquals("大师论道：园林设计的传承", ((TextView) live.findViewById(R.id.ontheroadtitle)).getText().toString());
		assertEquals(View.VISIBLE, live.findViewById(R.id.ontheroadlundaozhibo).getVisibility());

		live.findViewById(R.id.ontheroadlundaozhibo).performClick();
		Intent player = shadowOf(a).getNextStartedActivity();
		assertEquals(TCLivePlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("rtmp://live.campus-app.example/live/master1", player.getStringExtra("play_url"));
		assertFalse(Robolectric.buildActivity(TCLivePlayerActivity.class, player).setup().get().isFinishing());

		live.findViewById(R.id.ontheroadonlinekf).performClick();
		assertTrue(StandIn.idleUntil(() -> {
			Intent chat = shadowOf(a).peekNextStartedActivity();
			return chat != null && "com.tencent.qcloud.timchat.ui.ChatActivity".equals(chat.getComponent().getClassName())
					&& AGENT.equals(chat.getStringExtra("identify"));
		}));
		assertFalse(AGENT.equals(StringUtil.getCRC32UserID(Shop.USER)));
	}

	/** Me tab → 在路上 → 论道回放 of the finished activity: the replay screen plays its recording. */
	@Test
	public void replayPlaysTheFinishedActivitysRecording() throws Exception {
		Shop.start();
		Screens.loggedIn();
		MainActivity main = Screens.main(R.id.id_tab_bottom_personal);
		main.findViewById(R.id.personal_layout_dsld).performClick();
		OTRMIndexActivity a = Screens.next(main);
		ListView list = a.findViewById(R.id.userscorepointgot_index_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 2));
		View past = list.getAdapter().getView(1, null, list);
		assertEquals("大师论道：素描的光影", ((TextView) past.findViewById(R.id.ontheroadtitle)).getText().toString());
		past.findViewById(R.id.ontheroadlundaohuifang).performClick();
		com.talrorel.onTheRoadMaster.activity.MainActivity replay = Screens.next(a);
		assertEquals("https://vod.campus-app.example/master2_sd.mp4", replay.getIntent().getStringExtra("videoUrl"));
		assertFalse(replay.isFinishing());
		replay.findViewById(R.id.btn_back).performClick();
		assertTrue(replay.isFinishing());
	}
}
