/*
 * Drives the forum screens with StandIn serving the data: the section list fragment,
 * DetailActivity with its replies, the reply box, likes and favourites, and SearchListActivity.
 * setUp starts StandIn and stores a user bean whose subjectId is WANG. openFirstThread hosts a
 * CommonFragment for the first section, waits for its threads, and returns the intent that a row
 * click starts; three tests build DetailActivity from it. The last four tests instead reach the
 * forum home through MainActivity as a logged-in user who follows two sections. They check which
 * category requests are sent, and that a like or a reply is still shown when the tab or thread is
 * shown again.
 */
package com.talrorel.Shouye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bssframe.R;
import com.frame.logic.SetDataCommon;
import com.talrorel.BookSection.util.SystemPreference;
import com.talrorel.Shouye.activity.BBSShouyeActivity;
import com.talrorel.Shouye.logic.CommonFragment;
import com.talrorel.Shouye.logic.FragmentBean;
import com.talrorel.activity.home.MainActivity;
import com.talrorel.detail.activity.DetailActivity;
import com.talrorel.search.activity.SearchListActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.Screens;
import support.Shop;
import support.StandIn;

/** A section's threads, a thread's detail with its replies, replying and liking, and the search. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	/**
	 * The subjectId put into the user bean in setUp.
	 */
	static final String WANG = "2b9e61f0c3d84a7e8f1a5c6d7e8f9a10";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		SetDataCommon.setUserBean(new JSONObject().put("subjectId", WANG));
	}

	/** The first section's tab (BBSShouyeAdatper position 0), and the thread it opens. */
	private Intent openFirstThread() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment synchronously, so its list exists when findViewById runs
		// on the next line; it gets tab position 0 and section c1.
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, CommonFragment.newInstance(0, "c1", "", "")).commitNow();
		ListView list = host.findViewById(R.id.publisharticle_index_listview);
		// The section's threads, newest first.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 2));
		FragmentBean first = (FragmentBean) list.getAdapter().getItem(0);
		assertEquals("期末复习资料分享", first.getTitle());
		assertEquals(2, first.getPinglunNum());
		// Clicking position 0 starts DetailActivity, and typeindex carries that tab position as
		// the string "0", which the detail hands back on return.
		list.performItemClick(null, 0, 0);
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("0", opened.getStringExtra("typeindex"));
		return opened;
	}

	@Test
	public void threadShowsItsTextAndRepliesAndTakesAReply() throws Exception {
		DetailActivity a = Robolectric.buildActivity(DetailActivity.class, openFirstThread()).setup().get();
		TextView message = a.findViewById(R.id.activity_bbs_reply_message);
		// Replies load asynchronously; two rows means both replies have arrived.
		assertTrue(StandIn.idleUntil(() -> a.adapter.getCount() == 2));
		// The thread's HTML as text, its face code as an image; replies newest first.
		assertEquals("高数复习提纲，第三章是重点#[face/png/f_static_001.png]#", message.getText().toString().trim());
		// Exactly one ImageSpan: the face code stays in the text with an image span over it, which
		// is why the raw code still shows in toString.
		assertEquals(1, ((Spanned) message.getText()).getSpans(0, message.length(), ImageSpan.class).length);
		assertEquals("不客气", a.adapter.getList().get(0).getContent());
		// Only the first two characters of the location are compared, so the rest of the place
		// name is free to differ.
		assertEquals("浙江", a.adapter.getList().get(1).getLocation().substring(0, 2));

		a.findViewById(R.id.btn_send).performClick();
		// An empty reply box is refused with a toast before anything is sent.
		assertEquals("评论不能为空哦", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.edit_content)).setText("什么时候考试？");
		a.findViewById(R.id.btn_send).performClick();
		assertTrue(StandIn.idleUntil(() -> "回复帖子成功".equals(ShadowToast.getTextOfLatestToast())));
		// The new reply is confirmed on the server: the search with empty text must contain it.
		assertTrue(get("/console/forum/forumAct.do?mAction=search&searchText=").toString().contains("什么时候考试？"));
		// The shown reply count should go from 2 to 3; the wait is not asserted, so the next line
		// reports the value actually shown if it never changes.
		StandIn.idleUntil(() -> "3".equals(((TextView) a.findViewById(R.id.activity_bbs_reply_pinglunNum)).getText().toString()));
		assertEquals("3", ((TextView) a.findViewById(R.id.activity_bbs_reply_pinglunNum)).getText().toString());
	}

	@Test
	public void likingAndFavouritingATurnOnBothAndReturnTheTab() throws Exception {
		DetailActivity a = Robolectric.buildActivity(DetailActivity.class, openFirstThread()).setup().get();
		assertTrue(StandIn.idleUntil(() -> a.adapter.getCount() == 2));
		a.findViewById(R.id.activity_bbs_reply_love).performClick();
		assertTrue(StandIn.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		// getCreatedFromResId tells which resource the heart drawable came from, so heart_on is
		// checked without comparing bitmaps.
		assertEquals(R.drawable.heart_on, shadowOf(((ImageView) a.findViewById(R.id.activity_bbs_reply_love)).getDrawable()).getCreatedFromResId());
		// A reply's like goes to the stand-in and counts up.
		View row = a.adapter.getView(1, null, new android.widget.FrameLayout(a));
		row.findViewById(R.id.activity_bbs_reply_item_zanimage).performClick();
		// Reply 1 starts with one like, so 2 means the click was counted once.
		assertTrue(StandIn.idleUntil(() -> a.adapter.getList().get(1).getZanNum() == 2));
		a.findViewById(com.bottom.frame.R.id.public_btn_left).performClick();
		// Back sets result code 1 and returns the typeindex the thread was opened with.
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("0", shadowOf(a).getResultIntent().getStringExtra("typeindex"));
	}

	@Test
	public void searchFindsThreadsAndOpensOne() throws Exception {
		SearchListActivity a = Robolectric.buildActivity(SearchListActivity.class).setup().get();
		a.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		// An empty search text is refused with a toast.
		assertEquals("搜索不能为空", ShadowToast.getTextOfLatestToast());
		a.edit_search.setText("图书");
		a.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		assertTrue(StandIn.idleUntil(() -> a.listView.getAdapter().getCount() == 2));
		FragmentBean found = (FragmentBean) a.listView.getAdapter().getItem(0);
		assertEquals("图书馆开放时间调整", found.getTitle());
		// The click is handled by the layout inside the row, so the test clicks that view in a
		// freshly built row rather than using performItemClick.
		a.listView.getAdapter().getView(0, null, a.listView).findViewById(R.id.activity_bbs_search_item_layout).performClick();
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
		// The detail opened from search is built from this intent and must then load that thread's
		// own text.
		assertTrue(opened.getBooleanExtra("fromSearch", false));
		DetailActivity d = Robolectric.buildActivity(DetailActivity.class, opened).setup().get();
		assertTrue(StandIn.idleUntil(() -> "寒假期间图书馆每天9点开放".equals(
				((TextView) d.findViewById(R.id.activity_bbs_reply_message)).getText().toString().trim())));
	}

	/** The forum home's tab of that section, shown, and its list once loaded. */
	private static ListView tab(BBSShouyeActivity home, String name) throws Exception {
		// Walks the page titles until one equals name, so name must be one of the tabs.
		int page = 0;
		while (!name.equals(home.pager.getAdapter().getPageTitle(page))) page++;
		// false switches without smooth scrolling, so the page is current at once.
		home.pager.setCurrentItem(page, false);
		// instantiateItem returns the fragment already held for that page, so its view is the list
		// being shown.
		ListView list = ((android.support.v4.app.Fragment) home.pager.getAdapter().instantiateItem(home.pager, page))
				.getView().findViewById(R.id.publisharticle_index_listview);
		// Waits for both the adapter data and the laid-out rows, since callers click
		// getChildAt(0).
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0));
		return list;
	}

	/** The forum home as the home tab's 学员讨论 opens it, for a user who follows two sections. */
	private static BBSShouyeActivity forumHome() throws Exception {
		Shop.start();
		Screens.loggedIn();
		// Saved before MainActivity opens, so the forum home builds exactly the two tabs c1 and
		// c2.
		SystemPreference.save(RuntimeEnvironment.getApplication(), "userChooesedSectionKey",
				new HashSet<String>(Arrays.asList("c1:课程交流", "c2:体育")));
		MainActivity main = Screens.main(com.palmla.university.student.R.id.id_tab_bottom_main);
		main.findViewById(com.palmla.university.student.R.id.firstatabview_forum_layout).performClick();
		// Screens.next is applied twice: once to the screen that the forum entry starts, then to
		// the forum home that screen starts.
		return Screens.next(Screens.next(main));
	}

	@Test
	public void theForumHomeAsksOnlyForItsSectionsThreads() throws Exception {
		java.io.PrintStream err = System.err;
		java.io.ByteArrayOutputStream seen = new java.io.ByteArrayOutputStream();
		// System.err is captured while the forum home loads, then restored and echoed in finally,
		// so the log is still printed when the tab fails.
		System.setErr(new java.io.PrintStream(seen, true, "UTF-8"));
		try {
			tab(forumHome(), "课程交流");
		} finally {
			System.setErr(err);
			err.print(seen.toString("UTF-8"));
		}
		for (String line : seen.toString("UTF-8").split("\n")) {
			// Every logged viewCategory request must name a categoryID of c followed by digits;
			// lines without that action are skipped.
			if (line.contains("mAction=viewCategory")) assertTrue(line, line.matches(".*categoryID=c\\d.*"));
		}
	}

	@Test
	public void aThreadLikedInItsTabIsStillLikedWhenTheTabIsShownAgain() throws Exception {
		BBSShouyeActivity home = forumHome();
		ListView sport = tab(home, "体育");
		FragmentBean game = (FragmentBean) sport.getAdapter().getItem(0);
		assertEquals("篮球赛报名", game.getTitle());
		// The count before the like, so the check below is relative to whatever the server started
		// with.
		int likes = game.getZanNum();
		sport.getChildAt(0).findViewById(R.id.fragment_shejiao_item_zanimage).performClick();
		assertTrue(StandIn.idleUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));
		// Shown again, the tab reloads its threads: the like is counted and marked as hers.
		tab(home, "课程交流");
		ListView again = tab(home, "体育");
		assertTrue(StandIn.idleUntil(() -> ((FragmentBean) again.getAdapter().getItem(0)).isHaszan()));
		assertEquals(likes + 1, ((FragmentBean) again.getAdapter().getItem(0)).getZanNum());
	}

	@Test
	public void aReplyLikedInAThreadIsStillLikedWhenTheThreadIsOpenedAgain() throws Exception {
		BBSShouyeActivity home = forumHome();
		ListView course = tab(home, "课程交流");
		course.performItemClick(course.getChildAt(0), 0, 0);
		DetailActivity a = Screens.next(home);
		assertTrue(StandIn.idleUntil(() -> a.adapter.getCount() == 2));
		// Reply 1's count before the like, compared again after reopening.
		int likes = a.adapter.getList().get(1).getZanNum();
		a.adapter.getView(1, null, new android.widget.FrameLayout(a)).findViewById(R.id.activity_bbs_reply_item_zanimage).performClick();
		assertTrue(StandIn.idleUntil(() -> a.adapter.getList().get(1).getZanNum() == likes + 1));
		// Back closes the detail before the same row is opened again.
		a.findViewById(com.bottom.frame.R.id.public_btn_left).performClick();

		course.performItemClick(course.getChildAt(0), 0, 0);
		DetailActivity again = Screens.next(home);
		assertTrue(StandIn.idleUntil(() -> again.adapter.getCount() == 2));
		// The reopened thread loads afresh, so the marked like and the raised count both come from
		// the server.
		assertTrue(again.adapter.getList().get(1).isHaszan());
		assertEquals(likes + 1, again.adapter.getList().get(1).getZanNum());
	}

	@Test
	public void aReplyIsCountedOnItsThreadsRowWhenTheTabIsShownAgain() throws Exception {
		BBSShouyeActivity home = forumHome();
		ListView course = tab(home, "课程交流");
		// The row's reply count before the reply, compared after the tab reloads.
		int replies = ((FragmentBean) course.getAdapter().getItem(0)).getPinglunNum();
		course.performItemClick(course.getChildAt(0), 0, 0);
		DetailActivity a = Screens.next(home);
		((EditText) a.findViewById(R.id.edit_content)).setText("第几章要背？");
		a.findViewById(R.id.btn_send).performClick();
		assertTrue(StandIn.idleUntil(() -> "回复帖子成功".equals(ShadowToast.getTextOfLatestToast())));
		a.findViewById(com.bottom.frame.R.id.public_btn_left).performClick();

		// Leaving and returning to the course tab makes it load again, so the new reply count
		// comes from the server.
		tab(home, "体育");
		ListView again = tab(home, "课程交流");
		assertTrue(StandIn.idleUntil(() -> ((FragmentBean) again.getAdapter().getItem(0)).getPinglunNum() == replies + 1));
	}

	/**
	 * Fetches a path on the server.url base and parses the body as JSON; any I/O or parse failure
	 * is rethrown as a RuntimeException.
	 */
	private static JSONObject get(String pathAndQuery) {
		try (InputStream in = new URL(System.getProperty("server.url") + pathAndQuery).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
