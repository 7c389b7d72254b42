package com.talrorel.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.frame.ui.ImageCycleView;
import com.palmla.university.student.R;
import com.solreza.dev.controlSet.cms.article.activity.CmsMainQueryActivity;
import com.solreza.dev.controlSet.redEnvelopes.activity.RedEnvelopesActivity;
import com.solreza.dev.frame.activity.WebViewActivity;
import com.solreza.dev.frame.activity.WebViewTopic;
import com.solreza.dev.frame.activity.WebViewYuandan;
import com.talrorel.activity.ScanLoginActivity;
import com.talrorel.lessons.activity.LessonDetailActivity;

import java.util.ArrayList;

import org.json.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.Screens;
import support.Shop;
import support.StandIn;

/** The main screen as WelcomeActivity opens it (by class name, no extras), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	private static MainActivity open(Intent intent) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		StandIn.idle(200);
		return main;
	}

	private static Fragment shown(MainActivity main) {
		Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.id_content);
		for (Fragment each : main.getSupportFragmentManager().getFragments()) {
			if (!each.isHidden()) {
				f = each;
			}
		}
		return f;
	}

	private static int colorOf(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getCurrentTextColor();
	}

	/** The home tab first; each bottom tab then shows its own fragment and is the one coloured. */
	@Test
	public void bottomTabsShowTheirFragments() throws Exception {
		MainActivity main = open(new Intent().setClassName("com.palmla.university.student", MainActivity.class.getName()));
		assertTrue(shown(main) instanceof FirstTabView);
		int[] tabs = { R.id.id_tab_bottom_decoration, R.id.id_tab_bottom_credit, R.id.id_tab_bottom_personal, R.id.id_tab_bottom_main };
		Class<?>[] fragments = { SecondTabView.class, CircleMainFragment.class, FourthTabView.class, FirstTabView.class };
		int[] words = { R.id.text_tab_bottom_decoration, R.id.text_tab_bottom_credit, R.id.text_tab_bottom_personal, R.id.text_tab_bottom_main };
		int selected = main.getResources().getColor(com.bottom.frame.R.color.public_title_bg);
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			StandIn.idle(200);
			assertEquals(fragments[i], shown(main).getClass());
			for (int j = 0; j < words.length; j++) {
				assertEquals(i == j, colorOf(main, words[j]) == selected);
			}
		}
	}

	/** Other screens come back to a tab with the "selection" extra. */
	@Test
	public void selectionExtraOpensThatTab() throws Exception {
		MainActivity main = open(new Intent().putExtra("selection", 3));
		assertTrue(shown(main) instanceof FourthTabView);
		assertEquals("登录或注册", ((TextView) main.findViewById(R.id.personal_name_txt)).getText().toString());
	}

	/** The "me" tab of a logged-in user shows their name. */
	@Test
	public void meTabShowsTheLoggedInUser() throws Exception {
		Shop.start();
		SharedPreferencesUtils.setBoolean(SharedPreferences_Parameter.LC_ISLOGGED, true);
		MainActivity main = open(new Intent().putExtra("selection", 3));
		assertEquals("王芳", ((TextView) main.findViewById(R.id.personal_name_txt)).getText().toString().trim());
	}

	/** The scan button of a logged-out user asks to log in, and its right button leads to the login screen. */
	@Test
	public void scanWhenLoggedOutOpensLogin() throws Exception {
		MainActivity main = open(new Intent());
		main.findViewById(R.id.id_tab_bottom_scan).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.bottom.frame.R.id.public_dialog_right).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertTrue(next.getComponent().getClassName().endsWith("LoginActivity"));
	}

	/** A logged-in user's push token reaches the server as the ANDROID other-login of that user. */
	@Test
	public void pushRegistrationSendsTheToken() throws Exception {
		Shop.start();
		SharedPreferencesUtils.setBoolean(SharedPreferences_Parameter.LC_ISLOGGED, true);
		MainActivity main = open(new Intent());
		String token = SharedPreferencesUtils.getString(SharedPreferences_Parameter.YH_XG_TOKENID, "");
		assertTrue(token.length() > 0);
		assertTrue(StandIn.idleUntil(() -> {
			try {
				JSONArray sent = Shop.records("/console/userOtherLogin/aasubjectotherloginMobile.do", "subjectId=" + Shop.USER + "&loginName=ANDROID");
				for (int i = 0; i < sent.length(); i++) {
					if (sent.getJSONObject(i).getString("loginValue").endsWith("#" + token)) {
						return true;
					}
				}
				return false;
			} catch (Exception e) {
				return false;
			}
		}));
	}

	/** Logged in elsewhere: the dialog logs this device out, and "重新登录" opens the login with the tab to return to. */
	@Test
	public void forcedOfflineDialogLogsOutAndOffersLogin() throws Exception {
		Shop.start();
		SharedPreferencesUtils.setBoolean(SharedPreferences_Parameter.LC_ISLOGGED, true);
		MainActivity main = open(new Intent().putExtra("selection", 1));
		main.findViewById(R.id.id_tab_bottom_decoration).performClick();
		main.sendBroadcast(new Intent("broadcast_imfcelogout_info_action"));
		StandIn.idle(200);
		ShadowDialog.getLatestDialog().findViewById(com.bottom.frame.R.id.public_dialog_right).performClick();
		assertEquals(false, SharedPreferencesUtils.getBoolean(SharedPreferences_Parameter.LC_ISLOGGED, true));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals("com.solreza.dev.controlSet.login.LoginActivity", next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("previousIndex", -1));
	}

	/** A scanned login code opens the confirmation; confirming marks the code with this user and closes it. */
	@Test
	public void scannedLoginCodeIsConfirmedForThisUser() throws Exception {
		Shop.start();
		SharedPreferencesUtils.setBoolean(SharedPreferences_Parameter.LC_ISLOGGED, true);
		MainActivity main = open(new Intent());
		String code = "9a8b7c6d5e4f30211203f4e5d6c7b8a9";
		main.activityCheck("yunhan://userLogin", code);
		Intent next = shadowOf(main).getNextStartedActivity();
		ScanLoginActivity confirm = Robolectric.buildActivity(ScanLoginActivity.class, next).setup().get();
		confirm.findViewById(R.id.scan_but_sure).performClick();
		assertTrue(StandIn.idleUntil(confirm::isFinishing));
		assertEquals(1, Shop.records("/console/loginqrcode/userloginbyqrcodeMobile.do", "loginByQrcodeId=" + code + "&userId=" + Shop.USER).length());
	}

	/** After a fresh start (WelcomeActivity sets isRestart) a newer server version offers the update, once. */
	@Test
	public void versionCheckOffersANewerVersionAfterAStart() throws Exception {
		WelcomeActivity.isRestart = true;
		open(new Intent());
		assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		TextView content = ShadowDialog.getLatestDialog().findViewById(com.bottom.frame.R.id.public_dialog_content);
		assertTrue(content.getText().toString().contains("1.1.0"));
		assertEquals(false, WelcomeActivity.isRestart);
		ShadowDialog.getLatestDialog().dismiss();
		ShadowDialog.reset();
		open(new Intent());
		StandIn.idle(500);
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	/** The scan button of a logged-in user asks for the latest reading and opens it (a video: its lesson's page). */
	@Test
	public void scanOpensTheLatestReading() throws Exception {
		Shop.start();
		SharedPreferencesUtils.setBoolean(SharedPreferences_Parameter.LC_ISLOGGED, true);
		MainActivity main = open(new Intent());
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.id_tab_bottom_scan).performClick();
		assertTrue(StandIn.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertTrue(next.getComponent().getClassName().endsWith("LessonDetailQueryActivity"));
		assertEquals("c100", next.getStringExtra("courseId"));
	}

	/** A scanned "activity:" code checks this user in to that plan and says so. */
	@Test
	public void scannedActivityCodeChecksIn() throws Exception {
		Shop.start();
		SharedPreferencesUtils.setBoolean(SharedPreferences_Parameter.LC_ISLOGGED, true);
		MainActivity main = open(new Intent());
		main.result_capture("activity:7f1e2d3c4b5a69788796a5b4c3d2e1f0");
		assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		TextView said = ShadowDialog.getLatestDialog().findViewById(com.bottom.frame.R.id.public_dialog_content);
		assertEquals("恭喜您,签到成功!", said.getText().toString());
		assertEquals(1, Shop.records("/console/activityPlans/activityplancheckinMobile.do",
				"checkinMA=activity:7f1e2d3c4b5a69788796a5b4c3d2e1f0&userId=" + Shop.USER).length());
	}

	/** "立即更新" downloads the new version from its address; a download not signed as this app is not installed. */
	@Test
	public void updateDownloadsButInstallsNoForeignApk() throws Exception {
		WelcomeActivity.isRestart = true;
		MainActivity main = open(new Intent());
		assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		shadowOf(main).clearNextStartedActivities();
		ShadowDialog.getLatestDialog().findViewById(com.bottom.frame.R.id.public_dialog_right).performClick();
		assertTrue(StandIn.idleUntil(() -> shadowOf(main.getApplication()).getNextStoppedService() != null));
		Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
		assertTrue(next == null || !Intent.ACTION_VIEW.equals(next.getAction()));
	}

	/** The home tab: featured topics, free courses and the banner's adverts (with their pictures) from the
	 * stand-in; a topic, a free course and each advert type open what they name. */
	@Test
	public void homeTabSectionsOpenTheirScreens() throws Exception {
		MainActivity main = Screens.main(R.id.id_tab_bottom_main);
		ViewPager topics = main.findViewById(com.tencent.qcloud.xiaozhibo.R.id.viewpager);
		assertTrue(StandIn.idleUntil(() -> topics.getAdapter() != null && topics.getAdapter().getCount() == 3));
		shadowOf(main).clearNextStartedActivities();
		topics.getChildAt(0).performClick();
		WebViewYuandan topic = Screens.next(main);
		assertTrue(topic.getIntent().getStringExtra("url").contains("/palmres/feature/"));

		ViewGroup free = main.findViewById(R.id.firsttabview_free_layout);
		assertTrue(StandIn.idleUntil(() -> free.getChildCount() == 1 && ((ViewGroup) free.getChildAt(0)).getChildCount() == 2));
		ViewGroup courses = (ViewGroup) free.getChildAt(0);
		assertEquals("线性代数入门", ((TextView) courses.getChildAt(0).findViewById(R.id.firsttabview_learning_title)).getText().toString());
		assertEquals("大学英语（二）", ((TextView) courses.getChildAt(1).findViewById(R.id.firsttabview_learning_title)).getText().toString());
		// Each free course's own page says it is free too.
		for (int i = 0; i < 2; i++) {
			courses.getChildAt(i).performClick();
			LessonDetailActivity lesson = Screens.next(main);
			assertTrue(StandIn.idleUntil(() -> "免费".equals(((TextView) lesson.findViewById(R.id.lessonintroduction_price)).getText().toString())));
		}

		ImageCycleView banner = main.findViewById(R.id.gallery_main_imgs);
		ViewPager pages = (ViewPager) banner.getChildAt(0);
		assertTrue(StandIn.idleUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 4));
		assertTrue(StandIn.idleUntil(() -> ((ImageView) pages.getChildAt(0)).getDrawable() != null));
		Class<?>[] opens = { CmsMainQueryActivity.class, WebViewTopic.class, RedEnvelopesActivity.class, WebViewActivity.class };
		PagerAdapter adverts = pages.getAdapter();
		for (int i = 0; i < opens.length; i++) {
			shadowOf(main).clearNextStartedActivities();
			View page = (View) adverts.instantiateItem(pages, i);
			page.performClick();
			adverts.destroyItem(pages, i, page);
			assertEquals(opens[i], Screens.next(main).getClass());
		}
	}

	/** A logged-in user's recent learning shows as a tip over the tabs: a video's chapter. */
	@Test
	public void recentLearningTipShowsTheChapter() throws Exception {
		Shop.start();
		Screens.loggedIn();
		open(new Intent());
		assertTrue(StandIn.idleUntil(() -> {
			for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
				ArrayList<View> found = new ArrayList<View>();
				root.findViewsWithText(found, "1.1 映射与函数", View.FIND_VIEWS_WITH_TEXT);
				if (!found.isEmpty() && root.isShown()) {
					return true;
				}
			}
			return false;
		}));
	}

	/** The free courses' 全部 opens the shop tab under 免费, listing the free courses only. */
	@Test
	public void allFreeCoursesListsTheFreeOnes() throws Exception {
		MainActivity main = Screens.main(R.id.id_tab_bottom_main);
		main.findViewById(R.id.all_txt_free).performClick();
		StandIn.idle(500);
		SecondTabView shop = (SecondTabView) shown(main);
		android.widget.ListAdapter goods = ((android.widget.HeaderViewListAdapter) ((android.widget.ListView) shop.getView()
				.findViewById(R.id.productbase_index_list)).getAdapter()).getWrappedAdapter();
		assertTrue(StandIn.idleUntil(() -> goods.getCount() > 0));
		java.util.List<String> names = new ArrayList<String>();
		for (int i = 0; i < goods.getCount(); i++) {
			names.add(((com.talrorel.orders.product.bean.ProductbaseBean) goods.getItem(i)).productName);
		}
		assertEquals(java.util.Arrays.asList("大学英语（二）", "线性代数入门"), names);
	}
}
