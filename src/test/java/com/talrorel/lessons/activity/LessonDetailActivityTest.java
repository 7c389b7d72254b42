/*
 * Opens a product's detail screen the ways users reach it, from the shop tab's course list and
 * from the home search. It checks the introduction page, the catalogue, tab switching and the QQ
 * share. Each test starts from Shop.start and a logged-in user; click finds a row by product name
 * and taps it, and Screens.next takes the screen that tap started. Buying goes through buy, and
 * ordered adds the checks that an order screen for the course opened at its price. Order counts
 * read from the server before and after a refused buy show that it made no order.
 */
package com.talrorel.lessons.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.frame.app.IMApplication;
import com.palmla.university.student.R;
import com.talrorel.activity.home.MainActivity;
import com.talrorel.activity.home.SearchActivity;
import com.talrorel.curricula.activity.CurriculaVariableInActivity;
import com.talrorel.lessons.bean.LessonCatalogBean;
import com.talrorel.mycoursemodule.activity.CourseMainActivity;
import com.talrorel.orders.buyorder.activity.BuyorderDetailActivity;
import com.talrorel.orders.product.bean.ProductbaseBean;

import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Screens;
import support.Shop;
import support.StandIn;

/** A product's detail as the shop tab's course list and the home search open it: introduction, price, catalogue and share. */
@RunWith(RobolectricTestRunner.class)
public class LessonDetailActivityTest {

	/**
	 * Order records path; tests count a user's records here before and after buying.
	 */
	private static final String ORDERS = "/console/bsOrder/bsorderMobile.do";

	@Before
	public void setUp() throws Exception {
		// Each test starts from the prepared shop data and a logged-in user; the third test then
		// switches account through Screens.logIn.
		Shop.start();
		Screens.loggedIn();
	}

	private static String text(LessonDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The row of the list that shows productName, clicked. */
	private static void click(ListView list, String productName) throws Exception {
		// Rows that are not ProductbaseBean are skipped, so a row is matched by type and name,
		// never by position.
		assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof ProductbaseBean && productName.equals(((ProductbaseBean) row).productName)) {
				// performItemClick with a freshly built view, and the position as id, drives the
				// list's item listener as a tap would.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		// Reaching here means no product row had that name, and the test fails with the name in
		// the message.
		throw new AssertionError(productName + " not listed");
	}

	/** The course the catalogue tab lists first, once it is answered. */
	private static LessonCatalogBean catalogue(LessonDetailActivity a) throws Exception {
		ListView chapters = a.findViewById(R.id.lessoncatalog_Listview);
		// The catalogue holds one top-level course; its list holds the chapters, and each
		// chapter's list holds its sections.
		assertTrue(StandIn.idleUntil(() -> chapters.getAdapter().getCount() == 1));
		return (LessonCatalogBean) chapters.getAdapter().getItem(0);
	}

	@Test
	public void theShopTabsCourseShowsItsIntroductionPriceCatalogueAndShares() throws Exception {
		MainActivity main = Screens.main(R.id.id_tab_bottom_decoration);
		click(main.findViewById(R.id.productbase_index_list), "高等数学（上）");
		LessonDetailActivity a = Screens.next(main);
		assertEquals("高等数学（上）", text(a, R.id.lesson_title));
		assertTrue(StandIn.idleUntil(() -> text(a, R.id.lessonintroduction_title).equals("高等数学（上）")));
		assertEquals("49.0", text(a, R.id.lessonintroduction_price));
		assertEquals("320人", text(a, R.id.lessonintroduction_members));
		assertEquals("( 2 )", text(a, R.id.lessonintroduction_comment_num));

		LessonCatalogBean course = catalogue(a);
		assertEquals("高等数学", course.chapterName);
		assertEquals(2, course.list.size());
		assertEquals("第一章 函数与极限", course.list.get(0).chapterName);
		assertEquals("1.1 映射与函数", course.list.get(0).list.get(0).chapterName);
		// The catalogue heading moves the pager to page 1 and the introduction heading moves it
		// back to 0.
		a.findViewById(R.id.lessondetail_catalog_layout).performClick();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
		a.findViewById(R.id.lessondetail_introduction_layout).performClick();
		assertEquals(0, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());

		a.findViewById(R.id.lessondetail_share).performClick();
		assertTrue(StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // QQ
		// After a short wait, the last entry in the platform's shared list is the one this tap
		// made.
		StandIn.idle(100);
		List<Platform.ShareParams> shared = ShareSDK.getPlatform(a, QQ.NAME).getShared();
		Platform.ShareParams sp = shared.get(shared.size() - 1);
		assertEquals("高等数学（上）", sp.getTitle());
		assertEquals("函数、极限与连续，一元微积分。", sp.getText().trim());
		assertEquals("https://www.lessons.example/palmres/entityView/bsgoodsinfo/9d1e0000000000000000000000000c01/Mobile.html", sp.getUrl());
	}

	@Test
	public void aHomeSearchResultShowsItsPriceAndItsCoursesChapters() throws Exception {
		MainActivity main = Screens.main(R.id.id_tab_bottom_main);
		main.findViewById(R.id.firsttabview_search_edit).performClick();
		SearchActivity search = Screens.next(main);
		((EditText) search.findViewById(R.id.edit_search)).setText("线性代数");
		search.findViewById(com.bottom.frame.R.id.public_btn_right).performClick();
		click(search.findViewById(R.id.search_listview), "线性代数入门");
		LessonDetailActivity a = Screens.next(search);
		assertTrue(StandIn.idleUntil(() -> text(a, R.id.lessonintroduction_title).equals("线性代数入门")));
		// A course with no price shows 免费 instead of a number.
		assertEquals("免费", text(a, R.id.lessonintroduction_price));

		LessonCatalogBean course = catalogue(a);
		assertEquals("线性代数", course.chapterName);
		assertEquals("第一章 行列式", course.list.get(0).chapterName);
		assertEquals("1.2 行列式的性质", course.list.get(0).list.get(1).chapterName);
	}

	/** The shop tab's course, as 韩梅梅, who has not bought it: 立即购买's 确定 makes its order and opens it, in no cart or, after
	 * 加入购物车 and its choice's 确定, in the cart; once that order is placed (待缴费), 立即购买 opens her course cart instead. */
	@Test
	public void theShopTabsCourseGoesIntoTheCartAndIsOrdered() throws Exception {
		Screens.logIn("13800000003", "secret33");
		MainActivity main = Screens.main(R.id.id_tab_bottom_decoration);
		click(main.findViewById(R.id.productbase_index_list), "高等数学（上）");
		LessonDetailActivity a = Screens.next(main);
		assertTrue(StandIn.idleUntil(() -> text(a, R.id.lessonintroduction_title).equals("高等数学（上）")));
		// 立即购买 while it is in no cart of hers: an order of that course alone at its price
		BuyorderDetailActivity alone = ordered(a);
		// With the course in no cart, the order holds that one course: one line and the count text
		// for one course.
		assertTrue(StandIn.idleUntil(() -> "共1门课程".equals(((TextView) alone.findViewById(R.id.txt_goods_nums_description)).getText().toString())));
		assertEquals(1, ((android.view.ViewGroup) alone.findViewById(R.id.layout_course_list)).getChildCount());
		a.findViewById(R.id.lesson_addinto).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		assertEquals("高等数学（上）", ((TextView) choice.findViewById(R.id.txt_select)).getText().toString());
		// The choice dialog's 确定 puts the course in the cart; the toast confirms this before the
		// next buy.
		choice.findViewById(R.id.btn_sure).performClick();
		assertTrue(StandIn.idleUntil(() -> "添加成功，去我的选课结算吧".equals(ShadowToast.getTextOfLatestToast())));

		// Buying again now goes through the cart and still opens an order screen for the same
		// course.
		BuyorderDetailActivity order = ordered(a);
		order.findViewById(R.id.togbtn_is_needs_invoice).performClick(); // she has no address
		order.findViewById(R.id.btn_sure).performClick();
		// The status text equals the to-pay string once the submit reply is in.
		assertTrue(StandIn.idleUntil(() -> order.getString(R.string.buyorder_order_topay_tip).equals(((TextView) order.findViewById(R.id.txt_order_status)).getText().toString())));
		// back on the course page, which reloads: 立即购买 again opens her course cart and makes no second order
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		StandIn.idleUntil(() -> true);
		// Filters order records by the current user's id, read after the account switch so it
		// belongs to this user.
		String hers = "userId=" + IMApplication.getInstance().getBaseBean().userID;
		// Counted before buying again; the equality at the end shows no second order was made.
		int orders = Shop.records(ORDERS, hers).length();
		buy(a);
		assertTrue(StandIn.idleUntil(() -> "您已报读该课程，还未支付哦".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(Screens.next(a) instanceof CurriculaVariableInActivity);
		assertEquals(orders, Shop.records(ORDERS, hers).length());
	}

	/** 王芳's paid 高等数学（上） and the 大学英语（二） she studies: 立即购买 / 立即报读 tell her so, the latter opening 我的课程, and make no order. */
	@Test
	public void aCourseTheUserHasBoughtOrStudiesIsNotOrderedAgain() throws Exception {
		// Counted first, so the check at the end shows neither refused buy added an order.
		int orders = Shop.records(ORDERS, "userId=" + Shop.USER).length();
		MainActivity main = Screens.main(R.id.id_tab_bottom_decoration);
		click(main.findViewById(R.id.productbase_index_list), "高等数学（上）");
		LessonDetailActivity paid = Screens.next(main);
		assertTrue(StandIn.idleUntil(() -> text(paid, R.id.lessonintroduction_title).equals("高等数学（上）")));
		buy(paid);
		assertTrue(StandIn.idleUntil(() -> "您已购买该课程，等待开课吧".equals(ShadowToast.getTextOfLatestToast())));
		// A paid course that has not started shows the toast and starts no screen.
		assertNull(shadowOf(paid).getNextStartedActivity());

		click(main.findViewById(R.id.productbase_index_list), "大学英语（二）");
		LessonDetailActivity studied = Screens.next(main);
		assertTrue(StandIn.idleUntil(() -> text(studied, R.id.lessonintroduction_title).equals("大学英语（二）")));
		buy(studied);
		assertTrue(StandIn.idleUntil(() -> "您已购买该课程，赶紧去学习吧".equals(ShadowToast.getTextOfLatestToast())));
		// A course the user already studies opens the course screen instead.
		assertTrue(Screens.next(studied) instanceof CourseMainActivity);
		assertEquals(orders, Shop.records(ORDERS, "userId=" + Shop.USER).length());
	}

	/** The shop tab's 高等数学精讲 has no stock entry: 加入购物车's choice opens with 确定 off instead of crashing. */
	@Test
	public void aCourseWithoutAStockEntryCannotBeConfirmed() throws Exception {
		MainActivity main = Screens.main(R.id.id_tab_bottom_decoration);
		click(main.findViewById(R.id.productbase_index_list), "高等数学精讲");
		LessonDetailActivity a = Screens.next(main);
		assertTrue(StandIn.idleUntil(() -> text(a, R.id.lessonintroduction_title).equals("高等数学精讲")));
		a.findViewById(R.id.lesson_addinto).performClick();
		// The choice dialog still opens for a course with no stock entry, but its 确定 is disabled.
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).isEnabled());
	}

	/** The course page, turned (recreated with its saved state), shows its introduction again. */
	@Test
	public void theCoursePageIsRecreatedWithItsIntroduction() throws Exception {
		MainActivity main = Screens.main(R.id.id_tab_bottom_decoration);
		click(main.findViewById(R.id.productbase_index_list), "高等数学（上）");
		// Built from the started intent with an ActivityController, because recreate needs the
		// controller and not just the activity.
		ActivityController<LessonDetailActivity> page = Robolectric.buildActivity(LessonDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		assertTrue(StandIn.idleUntil(() -> text(page.get(), R.id.lessonintroduction_title).equals("高等数学（上）")));
		// recreate tears the activity down and rebuilds it from its saved state; the title and
		// price must come back.
		page.recreate();
		assertTrue(StandIn.idleUntil(() -> text(page.get(), R.id.lessonintroduction_title).equals("高等数学（上）")));
		assertEquals("49.0", text(page.get(), R.id.lessonintroduction_price));
	}

	/** 立即购买 and its choice's 确定. */
	private static void buy(LessonDetailActivity a) {
		a.findViewById(R.id.lessons_to_buy).performClick();
		// Taps 确定 on whichever dialog opened last, here the choice that 立即购买 just opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
	}

	/** 立即购买 and its choice's 确定: 报读成功 and the order's screen, of 高等数学（上） at its price. */
	private static BuyorderDetailActivity ordered(LessonDetailActivity a) throws Exception {
		buy(a);
		// The toast is read only after a screen has started, so it belongs to this buy's reply.
		assertTrue(StandIn.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
		assertEquals("报读成功", ShadowToast.getTextOfLatestToast());
		BuyorderDetailActivity order = Screens.next(a);
		// The order carries the course's goods id, whether it came straight from 立即购买 or through
		// the cart.
		assertEquals("9d1e0000000000000000000000000c01", order.getIntent().getStringExtra("goodsId"));
		// The total fills in after the reply, so the wait looks for the price within the text
		// rather than an exact format.
		assertTrue(StandIn.idleUntil(() -> ((TextView) order.findViewById(R.id.txt_total_price)).getText().toString().contains("49")));
		return order;
	}
}
