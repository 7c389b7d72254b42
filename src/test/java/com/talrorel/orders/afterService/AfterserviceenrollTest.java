/*
 * Tests the after-sales enrolment screens against the server that AfterService.start prepares
 * before each test. The tests cover the index's per-state buttons and row reuse, the
 * single-enrolment view, the apply form (exchange, validation, photos), and the post-sale order
 * screen that leads to that form and to the progress list. apply builds the form as the order list
 * would open it. postSale and page reach the post-sale screen's fragment lists, and files reads
 * back the uploaded files of an enrolment.
 */
package com.talrorel.orders.afterService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.talrorel.orders.afterService.activity.AfterserviceExpressAddActivity;
import com.talrorel.orders.afterService.activity.AfterserviceenrollAddActivity;
import com.talrorel.orders.afterService.activity.AfterserviceenrollIndexActivity;
import com.talrorel.orders.afterService.activity.AfterserviceenrollQueryActivity;
import com.talrorel.orders.afterService.activity.AfterserviceprogressIndexActivity;
import com.talrorel.orders.buyorder.bean.BuyorderBean;
import com.talrorel.orders.buyorder.bean.BuyordersetBean;
import com.talrorel.orders.postsaleService.buyorder.activity.BuyoederFragmentActivity;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.Screens;
import support.StandIn;

/** The after-sales enrolment screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AfterserviceenrollTest {

	/**
	 * Gives real files for the photo test, and deletes them after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		// The user bean set here has firstName 芳 and lastName 王, which give the userName 王芳 that
		// the exchange test expects in the stored record.
		AfterService.start();
	}

	/** The user's enrolments, newest first; each row's state and the buttons that state allows. */
	@Test
	public void listsTheEnrolmentsWithTheButtonsTheirStateAllows() throws Exception {
		AfterserviceenrollIndexActivity a = Robolectric.buildActivity(AfterserviceenrollIndexActivity.class).setup().get();
		ListView list = a.findViewById(R.id.afterserviceenroll_index_listview);
		assertTrue(StandIn.idleUntil(() -> list.getAdapter().getCount() == 2));
		// Each row is a fresh view. Row 0 is the pending exchange and row 1 the approved
		// enrolment, because the list is newest first.
		View exchange = list.getAdapter().getView(0, null, list);
		View approved = list.getAdapter().getView(1, null, list);
		assertEquals("换货申请中", ((TextView) exchange.findViewById(R.id.enrollstatecode)).getText().toString());
		// The send-back button stays hidden while the exchange is pending.
		assertEquals(View.GONE, exchange.findViewById(R.id.afterserviceenroll_index_item_state3).getVisibility());
		assertEquals("申请通过", ((TextView) approved.findViewById(R.id.enrollstatecode)).getText().toString());
		// A row given back to the list is bound again to another enrolment.
		assertEquals("换货申请中", ((TextView) list.getAdapter().getView(0, approved, list).findViewById(R.id.enrollstatecode)).getText().toString());
		// The previous call rebound approved to row 0, so it is rebuilt before its button is
		// clicked; otherwise the click would carry the id ending 0002.
		approved = list.getAdapter().getView(1, null, list);
		// The send-back button of the approved row opens the express form with its enrolment id.
		approved.findViewById(R.id.afterserviceenroll_index_item_state3).performClick();
		Intent send = shadowOf(a).getNextStartedActivity();
		assertEquals(AfterserviceExpressAddActivity.class.getName(), send.getComponent().getClassName());
		assertEquals("e7b1c2d3e4f5a6b7c8d9e0f100000001", send.getStringExtra("enrollId"));
		// Button state1 of the exchange row starts an activity with that row's own id.
		exchange.findViewById(R.id.afterserviceenroll_index_item_state1).performClick();
		assertEquals("e7b1c2d3e4f5a6b7c8d9e0f100000002", shadowOf(a).getNextStartedActivity().getStringExtra("enrollId"));
		// A tap on a row opens the query screen for the same enrolment.
		list.performItemClick(exchange, 0, 0);
		Intent one = shadowOf(a).getNextStartedActivity();
		assertEquals(AfterserviceenrollQueryActivity.class.getName(), one.getComponent().getClassName());
		assertEquals("e7b1c2d3e4f5a6b7c8d9e0f100000002", one.getStringExtra("enrollId"));
	}

	/** The enrolment list opens one with its enrollId. */
	@Test
	public void showsOneEnrolment() throws Exception {
		AfterserviceenrollQueryActivity a = Robolectric.buildActivity(AfterserviceenrollQueryActivity.class,
				new Intent().putExtra("enrollId", "e7b1c2d3e4f5a6b7c8d9e0f100000002")).setup().get();
		TextView product = a.findViewById(R.id.view_text_productName);
		// The fields fill in after a load, so the test waits until the product name is non-empty
		// before checking the other fields.
		assertTrue(StandIn.idleUntil(() -> product.getText().length() > 0));
		assertEquals("无线鼠标", product.getText().toString());
		assertEquals("SH202609120002", ((TextView) a.findViewById(R.id.view_text_serviceOrderNums)).getText().toString());
		assertEquals("2", ((TextView) a.findViewById(R.id.view_text_goodsNumber)).getText().toString());
	}

	/** The bought-orders list's "after-sales" button opens it with the order and the product line. */
	static AfterserviceenrollAddActivity apply() {
		BuyordersetBean order = new BuyordersetBean();
		order.orderSn = "BO202609190009";
		BuyorderBean line = new BuyorderBean();
		line.productName = "蓝牙耳机";
		line.productPrice = 199;
		line.goodsNumber = 2;
		line.orderGoodsId = "og0009";
		line.imagePath = "";
		// The two beans travel as extras under the keys the form reads, so they have to be
		// Serializable or Parcelable for putExtra.
		return Robolectric.buildActivity(AfterserviceenrollAddActivity.class,
				new Intent().putExtra("buyordersetBean", order).putExtra("buyorderBean", line)).setup().get();
	}

	@Test
	public void appliesForAnExchangeOfTheProduct() throws Exception {
		AfterserviceenrollAddActivity a = apply();
		assertEquals("蓝牙耳机", ((TextView) a.findViewById(R.id.refund_product_name)).getText().toString());
		// Choosing exchange is what makes the stored serviceTypeCode "B".
		a.findViewById(R.id.refund_change_check).performClick();
		((TextView) a.findViewById(R.id.refund_edit_reason)).setText("右耳没有声音");
		a.findViewById(R.id.refund_apply_submit).performClick();
		assertTrue(StandIn.idleUntil(a::isFinishing));
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		// The lookup matches on buyOrderNums, which is the orderSn set in apply.
		JSONArray sent = AfterService.records(AfterService.ENROLS, "buyOrderNums=BO202609190009");
		JSONObject e = sent.getJSONObject(0);
		assertEquals("右耳没有声音", e.getString("problemDescribe"));
		assertEquals("B", e.getString("serviceTypeCode"));
		assertEquals("og0009", e.getString("orderGoodsId"));
		assertEquals("王芳", e.getString("userName"));
		assertEquals("approving", e.getString("enrollStatusCode"));
	}

	/**
	 * From the post-sale screen, started as a launcher starts it: 申请售后 with two photos sends each photo once; the
	 * screen opened again lists the request, with a service number like the seeded ones, among the after-sales records,
	 * and the goods' row offers 查看进度 instead of 申请售后, which lists the request's progress.
	 */
	@Test
	public void appliesWithTwoPhotosAndThePostSaleScreenListsIt() throws Exception {
		// The phone number is the same as the mobilePhone of AfterService's user bean.
		Screens.logIn("13800000001", "secret88");
		FragmentActivity post = postSale();
		ListView finished = page(post, 0);
		assertTrue(StandIn.idleUntil(() -> finished.getAdapter() != null && finished.getAdapter().getCount() == 1));
		// Measuring and laying out the ListView gives it real children, so getChildAt(0) returns a
		// row attached to the list whose button can be clicked.
		finished.measure(0, 0);
		finished.layout(0, 0, 1080, 3000);
		// ordercommodity_price is the row's 申请售后 button; after the request it is expected to be
		// hidden.
		finished.getChildAt(0).findViewById(R.id.ordercommodity_price).performClick();
		AfterserviceenrollAddActivity a = Screens.next(post);
		LinearLayout rows = a.findViewById(R.id.edit_images_layout);
		((LinearLayout) rows.getChildAt(0)).getChildAt(0).performClick();
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoSelectorActivity.class.getName(), picker.getComponent().getClassName());
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		// Writes two small files so the PhotoModel paths point to real files that can be uploaded.
		for (String name : new String[] {"front.jpg", "back.jpg"}) {
			File photo = tmp.newFile(name);
			Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
			photos.add(new PhotoModel(photo.getPath()));
		}
		// The picker's result is delivered with RESULT_OK and the "photos" list, the extras the
		// form reads.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
		((TextView) a.findViewById(R.id.refund_edit_reason)).setText("包带断了");
		a.findViewById(R.id.refund_apply_submit).performClick();
		assertTrue(StandIn.idleUntil(a::isFinishing));
		// The new enrolment is found by its problemDescribe field, with the query value
		// percent-encoded.
		JSONObject sent = AfterService.records(AfterService.ENROLS, "problemDescribe=%E5%8C%85%E5%B8%A6%E6%96%AD%E4%BA%86").getJSONObject(0);
		String enrollId = sent.getString("enrollId");
		// The photos are uploaded after the form finishes, so the test waits for both file
		// records. The length check catches a double upload that the set comparison alone would
		// hide.
		assertTrue(StandIn.idleUntil(() -> files(enrollId).length() == 2));
		JSONArray files = files(enrollId);
		java.util.Set<String> stored = new java.util.HashSet<String>();
		for (int i = 0; i < files.length(); i++) {
			stored.add(files.getJSONObject(i).getString("imagePath"));
		}
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList(photos.get(0).getOriginalPath(), photos.get(1).getOriginalPath())), stored);

		// A new instance of the screen loads again from the server, so it shows what the request
		// stored.
		FragmentActivity again = postSale();
		ListView records = page(again, 1);
		// The records page is expected to hold three entries, the new request first.
		assertTrue(StandIn.idleUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() == 3));
		TextView number = records.getAdapter().getView(0, null, records).findViewById(R.id.serviceOrderNums);
		assertEquals(sent.getString("serviceOrderNums"), number.getText().toString());
		// The new service number must have the same shape as the existing ones, SH followed by 12
		// digits.
		assertTrue(number.getText().toString().matches("SH\\d{12}"));
		ListView goods = page(again, 0);
		assertTrue(StandIn.idleUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1));
		goods.measure(0, 0);
		goods.layout(0, 0, 1080, 3000);
		assertEquals(View.GONE, goods.getChildAt(0).findViewById(R.id.ordercommodity_price).getVisibility());
		// With a request in place the row shows 查看进度, which opens the progress list for that
		// enrollId.
		goods.getChildAt(0).findViewById(R.id.ordercommodity_price1).performClick(); // 查看进度
		AfterserviceprogressIndexActivity progress = Screens.next(again);
		assertEquals(enrollId, progress.getIntent().getStringExtra("enrollId"));
		ListView steps = progress.findViewById(R.id.afterserviceprogress_index_listview);
		// A new request is expected to have a single progress step.
		assertTrue(StandIn.idleUntil(() -> steps.getAdapter().getCount() == 1));
		assertEquals("已收到您的售后申请", ((TextView) steps.getAdapter().getView(0, null, steps).findViewById(R.id.progressContent)).getText().toString());
	}

	private static FragmentActivity postSale() {
		// The explicit Intent starts the screen the way a launcher would, and each call builds a
		// new instance.
		return Robolectric.buildActivity(BuyoederFragmentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BuyoederFragmentActivity.class)).setup().get();
	}

	private static ListView page(FragmentActivity a, int i) {
		ViewPager pager = a.findViewById(com.example.bssframe.R.id.view_pager);
		// getView is only non-null if getItem hands back the fragment the pager already shows.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.buyorder_index_listview);
	}

	/**
	 * The checked exception is wrapped so the helper can be called inside an idleUntil lambda.
	 */
	private static JSONArray files(String enrollId) {
		try {
			return AfterService.records("/console/eupload/euploadfileMobile.do", "entityId=" + enrollId);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Without a reason, or with the number brought down to none, nothing is sent. */
	@Test
	public void needsAReasonAndANumber() throws Exception {
		AfterserviceenrollAddActivity a = apply();
		// With no reason typed, submit only shows a toast.
		a.findViewById(R.id.refund_apply_submit).performClick();
		assertEquals("请填入申请原因", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.refund_edit_reason)).setText("右耳没有声音");
		// One press of minus is expected to bring the count to 0, which fails the second check.
		a.findViewById(R.id.refund_btn_minus).performClick();
		assertEquals("0", ((TextView) a.findViewById(R.id.refund_edit_cost)).getText().toString());
		a.findViewById(R.id.refund_apply_submit).performClick();
		assertEquals("请添加申请数量", ShadowToast.getTextOfLatestToast());
		// Waiting 500 ms lets any stray request arrive before the test confirms that nothing was
		// stored and the form is still open.
		StandIn.idle(500);
		assertFalse(a.isFinishing());
		assertEquals(0, AfterService.records(AfterService.ENROLS, "buyOrderNums=BO202609190009").length());
	}
}
