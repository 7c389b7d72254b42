/*
 * Checks sharing from the replies screen. The screen is built with a serializable formMap of
 * meeting fields, and its share button raises a platform-choice dialog whose second item is
 * picked. The last ShareParams recorded by the QQ platform are then compared with the title, with
 * the content once its HTML tags are gone, and with a view link that ends in a share id.
 */
package com.solreza.dev.controlSet.shareSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.controlSet.events.activity.ReplyinfoIndexActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import support.StandIn;

/** Sharing a meeting from its replies screen, opened with the extras MeetinginfoQueryActivity passes. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	@Test
	public void theSharedTitleTextAndLinkReachThePlatformPicked() throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("entityId", "meet1");
		map.put("title", "新学期家长会");
		map.put("content", "<p>周五下午三点，礼堂</p>");
		map.put("imagePath", "");
		map.put("entityType", "meetinginfo");
		// The cast to Serializable picks that overload of putExtra, since a plain Map has no
		// matching one.
		ReplyinfoIndexActivity replies = Robolectric.buildActivity(ReplyinfoIndexActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReplyinfoIndexActivity.class)
						.putExtra("formMap", (Serializable) map)).setup().get();
		replies.findViewById(R.id.bottom_share).performClick();
		assertTrue(StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // QQ
		// A fixed idle follows the pick because no visible state on the screen signals that the
		// share has been made.
		StandIn.idle(100);

		List<Platform.ShareParams> shared = ShareSDK.getPlatform(replies, QQ.NAME).getShared();
		// Only the last element is taken, so earlier shares already in the list do not affect the
		// checks.
		Platform.ShareParams sp = shared.get(shared.size() - 1);
		assertEquals("新学期家长会", sp.getTitle());
		// trim() tolerates whitespace left around the text once the paragraph tags are removed.
		assertEquals("周五下午三点，礼堂", sp.getText().trim());
		// the link carries the id the stand-in gave the share record
		assertTrue(sp.getUrl(), sp.getUrl().matches(Pattern.quote(
				"https://www.campus-portal.example/palmres/entityView/meetinginfo/meet1/Mobile.html?&shareId=") + "\\w+"));
		// The link is expected twice: the title link must equal the content link.
		assertEquals(sp.getUrl(), sp.getTitleUrl());
	}
}
