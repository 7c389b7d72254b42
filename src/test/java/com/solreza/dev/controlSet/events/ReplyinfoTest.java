/*
 * Tests the replies screen as a meeting's detail screen opens it, through a formMap extra. It
 * covers listing a meeting's replies, writing one through a dialog, deleting one with a long
 * press, and toggling the favourite star. It also covers ReplyinfoQueryActivity showing one reply
 * and ReplyinfoLogic.json2bean. Stored effects are read back through Users.reInfos on list paths.
 * meet1 is expected to hold two replies when a test starts. The last test goes from the home tab
 * through a news article's reply button and checks the new reply shows the writer's name.
 */
package com.solreza.dev.controlSet.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.controlSet.events.activity.ReplyinfoIndexActivity;
import com.solreza.dev.controlSet.events.activity.ReplyinfoQueryActivity;
import com.solreza.dev.controlSet.events.bean.ReplyinfoBean;
import com.solreza.dev.controlSet.events.logic.ReplyinfoLogic;
import com.solreza.dev.frame.service.FavoritesService;
import com.talrorel.activity.home.MainActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Screens;
import support.Shop;
import support.StandIn;

/** Replies to a meeting as its detail screen opens them: the list, writing one, the favourite; one reply; the JSON rule. */
@RunWith(RobolectricTestRunner.class)
public class ReplyinfoTest {

	/**
	 * Path of meet1's replies; its countRecord and viewList reflect what is stored.
	 */
	private static final String LIST = "/console/events/replyinfoMobile.do?mAction=viewList&entityId=meet1";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	/** The extras MeetinginfoQueryActivity passes. */
	private static ReplyinfoIndexActivity openForMeeting() {
		// Every key is put, even imagePath with an empty value.
		Map<String, String> map = new HashMap<String, String>();
		map.put("entityId", "meet1");
		map.put("title", "新学期家长会");
		map.put("content", "新学期家长会");
		map.put("imagePath", "");
		map.put("entityType", "meetinginfo");
		// The map travels as one Serializable extra named formMap.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyinfoIndexActivity.class)
				.putExtra("formMap", (Serializable) map);
		return Robolectric.buildActivity(ReplyinfoIndexActivity.class, intent).setup().get();
	}

	@Test
	public void listsTheMeetingsRepliesNewestFirstAndAWrittenOneIsStored() throws Exception {
		ReplyinfoIndexActivity a = openForMeeting();
		ListView list = a.findViewById(R.id.replyinfo_index_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		android.view.View row = list.getAdapter().getView(0, null, list);
		// Row 0 is the newer of the two existing replies.
		assertEquals("希望能提供线上参会。", ((TextView) row.findViewById(R.id.content)).getText().toString());
		assertEquals("韩梅梅", ((TextView) row.findViewById(R.id.userName)).getText().toString());

		// The write button opens a dialog with sign_et for the text and sign_define to send it.
		a.findViewById(R.id.bottom_writestr).performClick();
		EditText et = ShadowDialog.getLatestDialog().findViewById(R.id.sign_et);
		et.setText("我会准时参加。");
		ShadowDialog.getLatestDialog().findViewById(R.id.sign_define).performClick();
		// The success toast is awaited before the stored count is read, so the send has finished.
		assertTrue(StandIn.idleUntil(() -> "点评成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(3, Users.reInfos(LIST).getInt("countRecord"));
		// The new reply is first in viewList and carries the logged-in user's id.
		assertEquals(Users.WANGFANG, Users.reInfos(LIST).getJSONArray("viewList").getJSONObject(0).getString("userId"));

		// A long press on a row deletes that reply once confirmed.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(com.bottom.frame.R.id.public_dialog_right).performClick();
		assertTrue(StandIn.idleUntil(() -> {
			try {
				return Users.reInfos(LIST).getInt("countRecord") == 2;
			} catch (Exception e) {
				// Here a failed lookup fails the test at once instead of being retried.
				throw new AssertionError(e);
			}
		}));
	}

	@Test
	public void anEmptyReplyIsNotSent() throws Exception {
		ReplyinfoIndexActivity a = openForMeeting();
		a.findViewById(R.id.bottom_writestr).performClick();
		// Sending with the text box untouched only shows a toast. The count is read after idling,
		// so a late send would still show up.
		ShadowDialog.getLatestDialog().findViewById(R.id.sign_define).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		StandIn.idle(500);
		assertEquals(2, Users.reInfos(LIST).getInt("countRecord"));
	}

	@Test
	public void theStarAddsThenRemovesTheFavourite() throws Exception {
		ReplyinfoIndexActivity a = openForMeeting();
		// The first tap adds meet1 to favourites, and FavoritesService.get2FavoriteId reports
		// whether it is now marked.
		a.findViewById(R.id.collection).performClick();
		assertTrue(StandIn.idleUntil(() -> FavoritesService.get2FavoriteId("meet1")));
		assertEquals(1, Users.reInfos("/console/favorites/favoritesMobile.do?mAction=viewList&entityId=meet1").getInt("countRecord"));
		// A second tap on the same star removes the favourite, leaving no record.
		a.findViewById(R.id.collection).performClick();
		assertTrue(StandIn.idleUntil(() -> !FavoritesService.get2FavoriteId("meet1")));
		assertEquals(0, Users.reInfos("/console/favorites/favoritesMobile.do?mAction=viewList&entityId=meet1").getInt("countRecord"));
	}

	@Test
	public void queryShowsOneReply() throws Exception {
		// The query screen loads a single reply by its replyId.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyinfoQueryActivity.class).putExtra("replyId", "r1");
		Activity a = Robolectric.buildActivity(ReplyinfoQueryActivity.class, intent).setup().get();
		TextView content = a.findViewById(R.id.view_text_content);
		assertTrue(StandIn.idleUntil(() -> content.getText().length() > 0));
		assertEquals("会议安排很清楚，谢谢老师。", content.getText().toString());
		assertEquals("198.51.100.7", ((TextView) a.findViewById(R.id.view_text_publishedIp)).getText().toString());
	}

	@Test
	public void json2beanLeavesMissingKeysNull() throws Exception {
		// userInfo is absent from the JSON and stays null.
		List<ReplyinfoBean> l = ReplyinfoLogic.json2bean(new JSONArray("[{\"replyId\":\"a\",\"content\":\"hi\"}]"));
		assertEquals("hi", l.get(0).content);
		assertNull(l.get(0).userInfo);
	}

	@Test
	public void aReplyWrittenOnANewsArticleIsListedUnderTheWritersName() throws Exception {
		Shop.start();
		Screens.loggedIn();
		MainActivity main = Screens.main(com.palmla.university.student.R.id.id_tab_bottom_main);
		main.findViewById(com.palmla.university.student.R.id.all_txt_news).performClick();
		Activity news = Screens.next(main);
		ListView articles = news.findViewById(R.id.publisharticle_index_listview);
		assertTrue(StandIn.idleUntil(() -> articles.getAdapter().getCount() > 2));
		// List positions count the banner header, so position 2 is the second article.
		articles.performItemClick(articles.getAdapter().getView(2, null, articles), 2, 2); // 冬季运动会报名开始, after the banner
		Activity article = Screens.next(news);
		assertTrue(StandIn.idleUntil(() -> "冬季运动会报名开始".equals(((TextView) article.findViewById(R.id.public_title_name)).getText().toString())));
		// The article's reply button opens the replies screen for that article.
		article.findViewById(R.id.bottom_reply).performClick();
		ReplyinfoIndexActivity a = Screens.next(article);
		a.findViewById(R.id.bottom_writestr).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.sign_et)).setText("我报名了。");
		ShadowDialog.getLatestDialog().findViewById(R.id.sign_define).performClick();
		ListView list = a.findViewById(R.id.replyinfo_index_listview);
		// The article starts with no replies, so the new one is the only row, shown under the
		// writer's display name rather than an id.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 1));
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("我报名了。", ((TextView) row.findViewById(R.id.content)).getText().toString());
		assertEquals("王芳", ((TextView) row.findViewById(R.id.userName)).getText().toString());
	}
}
