/*
 * Covers the coupon screens, reached from the main activity through the Screens helpers against
 * the Shop data. The index screen sorts coupons into usable, unusable and expired lists. Coupons
 * can be claimed or bought in the VIP space, bound by a typed or scanned code, applied to a new
 * order, and opened to show a QR code. open() and vipOffers() navigate from MainActivity and wait
 * until their list has rows, while refused() types a code and expects the already-activated toast.
 * The tests rely on the seeded counts: one usable coupon at the start and three VIP rows, with the
 * usable count growing by one for each successful claim, purchase or activation.
 */
package com.solreza.dev.controlSet.userCoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.orderPay.activity.OrderPayIndexActivity;
import com.solreza.dev.controlSet.userCoupon.activity.UsercouponIndexActivity;
import com.solreza.dev.controlSet.userCoupon.activity.UsercouponQueryActivity;
import com.solreza.dev.controlSet.zxing.MipcaActivityCapture;
import com.talrorel.activity.home.MainActivity;
import com.talrorel.curricula.CurriculaTest;
import com.talrorel.orders.buyorder.activity.BuyorderDetailActivity;
import com.talrorel.vipspace.activity.VIPSpaceIndexActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.Screens;
import support.Shop;
import support.StandIn;

/** My coupons (from the me tab): the three lists by status, adding one by number or scan, one coupon with its QR code. */
@RunWith(RobolectricTestRunner.class)
public class UsercouponTest {

	@Before
	public void setUp() throws Exception {
		Shop.start();
		// Shop.start comes first, then the login, so the session is opened against the data just
		// started.
		Screens.loggedIn();
	}

	private static String title(ListView list, int i) {
		// A null convertView makes getView inflate a fresh row, so titles can be read from rows
		// that were never laid out.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.usercupon_title)).getText().toString();
	}

	/** Me tab → 我的优惠券; its usable list filled. */
	private static UsercouponIndexActivity open() throws Exception {
		MainActivity main = Screens.main(R.id.id_tab_bottom_personal);
		main.findViewById(R.id.personal_my_coupon).performClick();
		UsercouponIndexActivity a = Screens.next(main);
		ListView usable = a.findViewById(R.id.usercoupon_able_content);
		// Callers always receive the screen with at least one usable row; with no coupons this
		// wait fails.
		assertTrue(StandIn.idleUntil(() -> usable.getAdapter().getCount() > 0));
		return a;
	}

	/** Home → 我的VIP: its offers, a header and two coupons. */
	private static ListView vipOffers() throws Exception {
		MainActivity main = Screens.main(R.id.id_tab_bottom_main);
		main.findViewById(R.id.firsttabview_member_layout).performClick();
		VIPSpaceIndexActivity vip = Screens.next(main);
		ListView offers = vip.findViewById(R.id.usercoupon_able_content);
		// Exactly three rows are expected: row 0 is a header and rows 1 and 2 are the coupons,
		// which is why later clicks use positions 1 and 2.
		assertTrue(StandIn.idleUntil(() -> offers.getAdapter().getCount() == 3));
		return offers;
	}

	@Test
	public void couponsAreSortedIntoUsableUnusableAndExpiredByStatus() throws Exception {
		UsercouponIndexActivity a = open();
		ListView usable = a.findViewById(R.id.usercoupon_able_content);
		ListView unusable = a.findViewById(R.id.usercoupon_inable_content);
		assertEquals(1, usable.getAdapter().getCount());
		assertEquals("满100减20", title(usable, 0));
		assertEquals("满50减5", title(unusable, 0));
		// The expired list is reached through its tab title, and a fixed idle of 500 is given
		// before it is read instead of a waited condition.
		a.findViewById(R.id.usercupon_pass_title).performClick();
		StandIn.idle(500);
		ListView expired = a.findViewById(R.id.usercoupon_passed_content);
		assertEquals("国庆8折券", title(expired, 0));
		// The expired tab's no-data view stays hidden because that list has a row.
		assertEquals(View.GONE, a.findViewById(R.id.layout_no_data1).getVisibility());
	}

	/** Home → 我的VIP: a coupon claimed (a second claim refused) and one bought with points, then 我的优惠券 lists both with their names and dates. */
	@Test
	public void couponsTakenInTheVipSpaceAreListedWithTheirNamesAndDates() throws Exception {
		ListView offers = vipOffers();
		// Row 1 is claimed and succeeds; the same row clicked again must be refused, and row 2 is
		// bought with points.
		offers.getAdapter().getView(1, null, offers).findViewById(R.id.usercupon_exchange_btn).performClick();
		assertTrue(StandIn.idleUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast())));
		offers.getAdapter().getView(1, null, offers).findViewById(R.id.usercupon_exchange_btn).performClick();
		assertTrue(StandIn.idleUntil(() -> "您已经领取过该优惠券了".equals(ShadowToast.getTextOfLatestToast())));
		offers.getAdapter().getView(2, null, offers).findViewById(R.id.usercupon_exchange_btn).performClick();
		assertTrue(StandIn.idleUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast())));

		ListView usable = open().findViewById(R.id.usercoupon_able_content);
		// The one seeded usable coupon plus the claimed and the bought ones gives 3.
		assertTrue(StandIn.idleUntil(() -> usable.getAdapter().getCount() == 3));
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			View row = usable.getAdapter().getView(i, null, usable);
			// The start and end views are joined with no separator, so together their texts must
			// form the expected validity wording; a single space follows the title.
			rows.add(title(usable, i) + " " + ((TextView) row.findViewById(R.id.usercupon_starttime)).getText()
					+ ((TextView) row.findViewById(R.id.usercupon_endtime)).getText());
		}
		// contains over the collected rows keeps the check independent of row order, and
		// rows.toString() becomes the failure message.
		assertTrue(rows.toString(), rows.contains("新人5元券 有效期2026-12-01至2027-03-31"));
		assertTrue(rows.toString(), rows.contains("10元优惠券 有效期2026-12-01至2027-06-30"));
	}

	/** Me tab → 我的关注 → 结算 → the new order's 优惠券: 满100减20 is refused for the 59.00 order; a coupon added there, with no threshold,
	 * is checked against the order, which shows it and what is left; 确定下单 keeps that as the order's total, and 去缴费 charges it. */
	@Test
	public void aCouponPickedForANewOrderTakesItsAmountOffWhatIsPaid() throws Exception {
		BuyorderDetailActivity order = CurriculaTest.settleTheCart(Screens.main(R.id.id_tab_bottom_personal));
		StandIn.idle(500);
		order.findViewById(R.id.layout_order_coupon).performClick();
		// peek leaves the intent queued, so Screens.next can still consume it, and the kept
		// request intent is handed to receiveResult later.
		Intent pick = shadowOf(order).peekNextStartedActivity();
		UsercouponIndexActivity coupons = Screens.next(order);
		ListView usable = coupons.findViewById(R.id.usercoupon_able_content);
		assertTrue(StandIn.idleUntil(() -> usable.getAdapter().getCount() == 1));
		// No view is passed; the 100 threshold is above the 59.00 order, so the screen refuses the
		// coupon and stays open.
		usable.performItemClick(null, 0, 0); // 满100减20 on the 59.00 order
		assertTrue(StandIn.idleUntil(() -> "无法使用该优惠券".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(coupons.isFinishing());
		((EditText) coupons.findViewById(R.id.usercoupon_code_edit)).setText("NEWYEAR2027");
		coupons.findViewById(R.id.usercoupon_jihuo).performClick();
		// Activation adds one row, 1 + 1 = 2, and the new coupon is listed first.
		assertTrue(StandIn.idleUntil(() -> usable.getAdapter().getCount() == 2));
		assertEquals("新年15元券", title(usable, 0)); // the newest bound
		usable.performItemClick(null, 0, 0);
		assertTrue(StandIn.idleUntil(coupons::isFinishing));
		// The two activities were built separately, so the picker's result code and intent are
		// delivered to the order screen by hand, matched to the peeked request.
		shadowOf(order).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		assertEquals("新年15元券", ((TextView) order.findViewById(R.id.txt_coupon_content)).getText().toString());
		// 59.00 minus the 15 coupon leaves 44; contains tolerates the currency sign and decimal
		// formatting around it.
		assertTrue(((TextView) order.findViewById(R.id.txt_total_price)).getText().toString().contains("44"));

		order.findViewById(R.id.btn_sure).performClick(); // 确定下单
		TextView total = order.findViewById(R.id.txt_total_price_one);
		assertTrue(StandIn.idleUntil(() -> total.getText().toString().contains("44")));
		order.findViewById(R.id.btn_bottom_right).performClick(); // 去缴费
		assertTrue(StandIn.idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null));
		OrderPayIndexActivity pay = Screens.next(order);
		// The payment screen shows the same 44 in its own format, with the sign, a space and one
		// decimal.
		assertEquals("¥ 44.0", ((TextView) pay.findViewById(R.id.thirdpay_goodspaysum)).getText().toString());
	}

	/** A scanned seeded code activates once; it and a coupon claimed in 我的VIP (its number from its detail) are refused to their
	 * holder and to another student, and the holder keeps both. */
	@Test
	public void aScannedNumberFillsTheFieldAndActivatingBindsThatCoupon() throws Exception {
		ListView offers = vipOffers();
		offers.getAdapter().getView(1, null, offers).findViewById(R.id.usercupon_exchange_btn).performClick();
		assertTrue(StandIn.idleUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast())));
		UsercouponIndexActivity a = open();
		ListView usable = a.findViewById(R.id.usercoupon_able_content);
		// One seeded coupon plus the claimed one gives 2, and the newest is at position 0.
		assertTrue(StandIn.idleUntil(() -> usable.getAdapter().getCount() == 2));
		usable.performItemClick(null, 0, 0); // the newest bound
		// The detail screen's title view holds the coupon number, as the QR test also shows, so
		// claimed is a code that can be typed into the activate field.
		String claimed = ((TextView) Screens.next(a).findViewById(R.id.usercupon_title)).getText().toString();
		a.findViewById(R.id.usercoupon_scan).performClick();
		assertEquals(MipcaActivityCapture.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The scan result is passed straight to the static callback without running the capture
		// screen; the field filled afterwards shows that the index screen's callback received it.
		MipcaActivityCapture.iresult_capture.result_capture("NEWYEAR2027");
		assertEquals("NEWYEAR2027", ((EditText) a.findViewById(R.id.usercoupon_code_edit)).getText().toString());

		a.findViewById(R.id.usercoupon_jihuo).performClick();
		// Activating the scanned code makes 2 + 1 = 3 usable rows; once that count is reached the
		// toast is read without waiting.
		assertTrue(StandIn.idleUntil(() -> usable.getAdapter().getCount() == 3));
		assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
		refused(a, "NEWYEAR2027");
		refused(a, claimed);

		// The second student is refused both codes because they are already bound to the first
		// holder.
		Screens.logIn("13800000003", "secret33"); // another student, the same codes
		MainActivity main = Screens.main(R.id.id_tab_bottom_personal);
		main.findViewById(R.id.personal_my_coupon).performClick();
		UsercouponIndexActivity other = Screens.next(main);
		refused(other, "NEWYEAR2027");
		refused(other, claimed);
		Screens.logIn("13800000001", "secret88");
		ListView still = open().findViewById(R.id.usercoupon_able_content);
		// Back as the first holder, nothing was lost: the usable count is still 3.
		assertTrue(StandIn.idleUntil(() -> still.getAdapter().getCount() == 3));
	}

	/** The code typed and 激活: refused as a coupon already bound. */
	private static void refused(UsercouponIndexActivity a, String code) throws Exception {
		((EditText) a.findViewById(R.id.usercoupon_code_edit)).setText(code);
		// Clearing earlier toasts stops a leftover toast with the same text from a previous call
		// satisfying the wait.
		ShadowToast.reset();
		a.findViewById(R.id.usercoupon_jihuo).performClick();
		assertTrue(code, StandIn.idleUntil(() -> "该优惠券已激活，请勿重复激活".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void anUnknownNumberIsRefusedAndABlankOneNotSent() throws Exception {
		UsercouponIndexActivity a = open();
		a.findViewById(R.id.usercoupon_jihuo).performClick();
		// A blank field is refused on the spot with a toast read at once, so nothing is sent.
		assertEquals("请输入优惠卷编码", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.usercoupon_code_edit)).setText("NOSUCH999");
		a.findViewById(R.id.usercoupon_jihuo).performClick();
		assertTrue(StandIn.idleUntil(() -> "优惠券编码不存在，激活失败".equals(ShadowToast.getTextOfLatestToast())));
		// The unknown code bound nothing, so the usable list keeps its single seeded row.
		assertEquals(1, ((ListView) a.findViewById(R.id.usercoupon_able_content)).getAdapter().getCount());
	}

	@Test
	public void aCouponOpensWithItsNumberAsTextAndAsQrCode() throws Exception {
		UsercouponIndexActivity a = open();
		ListView usable = a.findViewById(R.id.usercoupon_able_content);
		usable.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		// The intent from the item click is used directly to build the detail screen.
		UsercouponQueryActivity one = Robolectric.buildActivity(UsercouponQueryActivity.class, next).setup().get();
		assertEquals("YHQ20261201", ((TextView) one.findViewById(R.id.usercupon_title)).getText().toString());
		Bitmap qr = ((BitmapDrawable) ((ImageView) one.findViewById(R.id.usercoupon_twodcode)).getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		for (int i = 0; i < px.length; i++) {
			// Pixels whose alpha byte, taken by >>> 24, is 0 are made opaque white; left as they
			// are, they give zero luminance and would read as black modules.
			if (px[i] >>> 24 == 0) px[i] = 0xffffffff; // transparent shows the white behind it
		}
		BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)));
		// The decoded text must equal the number shown as the title.
		assertEquals("YHQ20261201", new QRCodeReader().decode(read).getText());
	}
}
