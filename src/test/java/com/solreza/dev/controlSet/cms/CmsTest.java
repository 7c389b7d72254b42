/*
 * Exercises the news screens after StandIn.start and Users.login run before each test. It covers a
 * column's article index as a list and as a waterfall, the banner reached from the home tab, and
 * one article with its read and share records. It also covers the column list handing its columns
 * to the tabbed screen, and JSON conversion in CmsMainLogic and PublishcolumnLogic. Loaded content
 * is checked inside StandIn.idleUntil, whose boolean result is asserted. Stored side effects are
 * read back as the countRecord that Users.reInfos returns for a list path.
 */
package com.solreza.dev.controlSet.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.frame.ui.ImageCycleView;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.controlSet.cms.article.activity.CmsMainIndexActivity;
import com.solreza.dev.controlSet.cms.article.activity.CmsMainIndexTitActivity;
import com.solreza.dev.controlSet.cms.article.activity.CmsMainQueryActivity;
import com.solreza.dev.controlSet.cms.article.bean.CmsBean;
import com.solreza.dev.controlSet.cms.article.bean.CmsMainBean;
import com.solreza.dev.controlSet.cms.article.logic.CmsMainLogic;
import com.solreza.dev.controlSet.cms.article.view.XListView;
import com.solreza.dev.controlSet.cms.column.activity.PublishcolumnIndexActivity;
import com.solreza.dev.controlSet.cms.column.bean.PublishcolumnBean;
import com.solreza.dev.controlSet.cms.column.logic.PublishcolumnLogic;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import support.Screens;
import support.StandIn;

/** News: a column's articles as a list and as the waterfall, one article (read record, share), columns and their tabs; the JSON rule. */
@RunWith(RobolectricTestRunner.class)
public class CmsTest {

	/** The column the home screen's 查看更多新闻 opens. */
	private static final String NEWS = "8bd6f2a0c0a800f51d321d32d50ea4a8";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	/**
	 * Depth-first search of a view tree for the first TextView whose text equals the given string
	 * exactly. A node is checked before its children, and earlier children win. It returns null
	 * when nothing matches, so callers compare against null inside idleUntil.
	 */
	private static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	public void homeNewsListsTheColumnNewestFirstAndTheWaterfallOpensAnArticle() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CmsMainIndexActivity.class).putExtra("columnId", NEWS);
		CmsMainIndexActivity a = Robolectric.buildActivity(CmsMainIndexActivity.class, intent).setup().get();
		ListView list = a.findViewById(R.id.publisharticle_index_listview);
		// The first page must hold more than three rows before the refresh view and a known title
		// are checked.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() > 3));
		assertEquals(View.VISIBLE, a.findViewById(R.id.refresh_view).getVisibility());
		assertTrue(StandIn.idleUntil(() -> find(list, "图书馆延长开放时间") != null));

		// The title bar's right button switches the index to the waterfall, whose adapter holds
		// four articles.
		a.findViewById(R.id.public_btn_right).performClick();
		XListView waterfall = a.findViewById(R.id.lv_waterfall);
		assertEquals(View.VISIBLE, waterfall.getVisibility());
		assertEquals(4, waterfall.getAdapter().getCount());
		View item = find(waterfall, "冬季运动会报名开始");
		// The matched TextView has no click listener of its own, so the loop climbs parents to the
		// nearest view that has one and clicks that.
		while (!item.hasOnClickListeners()) {
			item = (View) item.getParent();
		}
		item.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CmsMainQueryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("art2", next.getStringExtra("articleId"));
	}

	@Test
	public void homeTabsMoreNewsShowsTheColumnsBannerThatOpensItsArticle() throws Exception {
		// Starts from the main screen on its home tab and taps its news link. Screens.next is
		// handed the main screen that clickNews returns.
		CmsMainIndexActivity a = Screens.next(clickNews(Screens.main(com.palmla.university.student.R.id.id_tab_bottom_main)));
		ListView list = a.findViewById(R.id.publisharticle_index_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() > 3));
		// The banner is the list's only header, so adapter position 0 yields it. The first child
		// of ImageCycleView is the ViewPager that pages the images.
		assertEquals(1, list.getHeaderViewsCount());
		View header = list.getAdapter().getView(0, null, list);
		ViewPager banner = (ViewPager) ((ImageCycleView) header.findViewById(R.id.gallery_main_imgs)).getChildAt(0);
		// All three banner images must be present before page 0 is instantiated and clicked.
		assertTrue(StandIn.idleUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3));
		android.widget.ImageView first = (android.widget.ImageView) banner.getAdapter().instantiateItem(banner, 0);
		first.performClick();
		assertEquals("art1", shadowOf(a).getNextStartedActivity().getStringExtra("articleId"));
	}

	/**
	 * Returns the screen it was given, so the tap can be chained into Screens.next.
	 */
	private static android.app.Activity clickNews(android.app.Activity main) {
		main.findViewById(com.palmla.university.student.R.id.all_txt_news).performClick();
		return main;
	}

	@Test
	public void articleFromTheHomeScreenShowsItsPicturesRecordsTheReadAndShares() throws Exception {
		// Only articleId and title are set on the bean. The screen gets both the bean and a
		// separate articleId extra.
		CmsMainBean bean = new CmsMainBean();
		bean.articleId = "art1";
		bean.title = "图书馆延长开放时间";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CmsMainQueryActivity.class)
				.putExtra("bean", bean).putExtra("articleId", "art1");
		CmsMainQueryActivity a = Robolectric.buildActivity(CmsMainQueryActivity.class, intent).setup().get();
		TextView title = a.findViewById(R.id.public_title_name);
		assertTrue(StandIn.idleUntil(() -> "图书馆延长开放时间".equals(title.getText().toString())));
		assertEquals("2pics", ((TextView) a.findViewById(R.id.totalphotos)).getText().toString());
		// Just opening the article leaves one read record for art1.
		assertEquals(1, Users.reInfos("/console/entityRead/entityreadinfoMobile.do?mAction=viewList&entityId=art1").getInt("countRecord"));

		// Sharing shows a chooser dialog and also leaves one share record for the article.
		a.findViewById(R.id.bottom_share).performClick();
		assertTrue(StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(chooser.isShowing());
		assertEquals(1, Users.reInfos("/console/entityShare/entityshareMobile.do?mAction=viewList&entityId=art1").getInt("countRecord"));
	}

	@Test
	public void columnsListAndTheirTabsShowEachColumnsArticles() throws Exception {
		PublishcolumnIndexActivity a = Robolectric.buildActivity(PublishcolumnIndexActivity.class).setup().get();
		ListView list = a.findViewById(R.id.publishcolumn_index_listview);
		// The column screen needs no extras and is expected to list two columns.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		// The columns are later passed as one Serializable extra, so the list the adapter returns
		// must itself be serializable or the cast fails.
		@SuppressWarnings("unchecked")
		List<PublishcolumnBean> columns = (List<PublishcolumnBean>) list.getAdapter().getClass().getMethod("getPublishcolumnIndexList").invoke(list.getAdapter());

		// What the column list's transition (ListViewTransferView) passes on.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CmsMainIndexTitActivity.class)
				.putExtra("columnId", columns.get(0).columnId).putExtra("columnName", columns.get(0).columnName)
				.putExtra("list", (Serializable) columns).putExtra("current", 0);
		CmsMainIndexTitActivity tabs = Robolectric.buildActivity(CmsMainIndexTitActivity.class, intent).setup().get();
		// The first child of ll_lay is the group holding one radio button per column, in the order
		// of the passed list.
		ViewGroup group = (ViewGroup) ((ViewGroup) tabs.findViewById(R.id.ll_lay)).getChildAt(0);
		assertEquals(2, group.getChildCount());
		assertEquals("校园新闻", ((RadioButton) group.getChildAt(0)).getText().toString());
		assertEquals("通知公告", ((RadioButton) group.getChildAt(1)).getText().toString());
		// The first tab's articles are searched for anywhere under the window's decor view, not in
		// one list.
		assertTrue(StandIn.idleUntil(() -> find(tabs.getWindow().getDecorView(), "图书馆延长开放时间") != null));
	}

	@Test
	public void json2beanKeepsPresentKeysAndDropsAListWithANonObject() throws Exception {
		// Keys absent from the object leave the bean's fields null.
		List<CmsBean> l = CmsMainLogic.json2bean(new JSONArray("[{\"articleId\":\"a\",\"title\":\"t\"}]"));
		assertEquals("t", ((CmsMainBean) l.get(0)).title);
		assertNull(((CmsMainBean) l.get(0)).overview);
		// A single non-object element makes either converter return null for the whole list.
		assertNull(CmsMainLogic.json2bean(new JSONArray("[1]")));
		assertNull(PublishcolumnLogic.json2bean(new JSONArray("[\"x\"]")));
	}
}
