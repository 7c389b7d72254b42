/*
 * Exercises the product add and update forms under Robolectric: filling EditTexts, pressing the
 * -/+ buttons and submitting to the server started by Shop.start. The first test feeds two album
 * pictures through the activity-result path and submits. It then reads the saved product back by
 * name to get its id, checks the upload records filed under that id, and opens the product list to
 * find the new row. The second test checks the price and stock arithmetic and the fields sent. The
 * third checks that the update form is filled from its formMap extra. Saving and uploading finish
 * asynchronously, so Shop.records checks are polled with StandIn.idleUntil.
 */
package com.talrorel.orders.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.palmla.university.student.R;
import com.talrorel.orders.product.activity.ProductbaseAddActivity;
import com.talrorel.orders.product.activity.ProductbaseIndexActivity;
import com.talrorel.orders.product.activity.ProductbaseUpdateActivity;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import support.Screens;
import support.Shop;
import support.StandIn;

/** Adding a product and editing one: the forms, their -/+ buttons and what they send. */
@RunWith(RobolectricTestRunner.class)
public class ProductFormsTest {

	/**
	 * Server path of product records; both add tests look up the saved product here.
	 */
	static final String PRODUCTS = "/console/mobile/bsGoodsInfo/viewList.yh";

	@Before
	public void setUp() throws Exception {
		Shop.start();
	}

	/**
	 * Current text of the EditText with the given id, used to read what the -/+ buttons wrote.
	 */
	static String text(android.app.Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/**
	 * Gives each test its own folder for the picture files, removed after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The add form, which no screen opens, started as a launcher starts it: 帆布笔袋 at 18.5 with two pictures from the
	 * album is saved, each picture sent once under the new product's id, the form closed, and the product list shows it.
	 */
	@Test
	public void savesAProductWithItsPicturesAndTheListShowsIt() throws Exception {
		Screens.logIn("13800000001", "secret88");
		ProductbaseAddActivity a = Robolectric.buildActivity(ProductbaseAddActivity.class, new Intent()).setup().get();
		LinearLayout images = a.findViewById(R.id.edit_images_layout);
		String[] names = {"bag.png", "pen.png"};
		// On pass i the grid already holds i pictures, so index i is the add tile; the album item
		// is chosen and the resulting request is answered with a picture file.
		for (int i = 0; i < names.length; i++) {
			((LinearLayout) images.getChildAt(0)).getChildAt(i).performClick(); // the add tile, after the pictures
			ShadowDialog.getLatestDialog().findViewById(com.example.bssframe.R.id.item_three).performClick(); // 相册选择
			// The album request is captured so receiveResult can answer that same intent, which
			// lets Robolectric route the result to the matching request.
			Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
			File picture = tmp.newFile(names[i]);
			// The placeholder image is copied under a chosen name so the stored imagePath can
			// later be matched against names[i].
			Files.copy(new File("stubs/server/placeholder.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
			shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		}
		((EditText) a.findViewById(R.id.edit_productName)).setText("帆布笔袋");
		((EditText) a.findViewById(R.id.edit_nowPrice)).setText("18.5");
		a.findViewById(R.id.submit_but).performClick();
		// The form must close after saving.
		assertTrue(StandIn.idleUntil(a::isFinishing));
		// The new product's id is read from the first record whose name matches, and the upload
		// records are then filtered by it.
		String id = Shop.records(PRODUCTS, "productName=" + URLEncoder.encode("帆布笔袋", "UTF-8")).getJSONObject(0).getString("productId");
		String uploads = "/console/eupload/euploadfileMobile.do";
		// Both pictures are uploaded after the product exists, so the test waits until two upload
		// records sit under the new id.
		assertTrue(StandIn.idleUntil(() -> {
			try {
				return Shop.records(uploads, "entityId=" + id).length() == 2;
			} catch (Exception e) {
				return false;
			}
		}));
		for (int i = 0; i < 2; i++) { // picture i sent once, as sequnceNo i
			// remark i must hold the file added i-th, so the order of the pictures is kept through
			// upload.
			assertTrue(Shop.records(uploads, "entityId=" + id + "&remark=" + i).getJSONObject(0).getString("imagePath").endsWith(names[i]));
		}
		// the first picture is the product's logo, the second is not
		assertEquals("Y", Shop.records(uploads, "entityId=" + id + "&remark=0").getJSONObject(0).getString("deal4Logo"));
		// has() is false, so the second picture carries no deal4Logo field at all, not merely a
		// value other than Y.
		assertFalse(Shop.records(uploads, "entityId=" + id + "&remark=1").getJSONObject(0).has("deal4Logo"));

		ProductbaseIndexActivity list = Robolectric.buildActivity(ProductbaseIndexActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductbaseIndexActivity.class)).setup().get();
		ListView rows = list.findViewById(R.id.productbase_index_listview);
		// The unfiltered list held six products before this one, so the new product makes seven
		// and appears last, at index 6.
		assertTrue(StandIn.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 7));
		assertEquals("帆布笔袋", ((TextView) rows.getAdapter().getView(6, null, rows).findViewById(R.id.productbase_name)).getText().toString());
	}

	@Test
	public void addSendsTheFieldsWithPricesAsDoubles() throws Exception {
		ProductbaseAddActivity a = Robolectric.buildActivity(ProductbaseAddActivity.class, new Intent()).setup().get();
		// The picture grid starts with the add tile alone.
		LinearLayout images = a.findViewById(R.id.edit_images_layout);
		// One child in the first grid row means only the add tile, with no picture yet.
		assertEquals(1, ((LinearLayout) images.getChildAt(0)).getChildCount());
		((EditText) a.findViewById(R.id.edit_productName)).setText(" 线性代数 ");
		((EditText) a.findViewById(R.id.edit_nowPrice)).setText("12");
		// Minus takes 12 to 11, and the field is rewritten as a double, giving "11.0".
		a.findViewById(R.id.but_del_nowPrice).performClick();
		assertEquals("11.0", text(a, R.id.edit_nowPrice));
		// Counts stop at 0.
		a.findViewById(R.id.but_del_stockNum).performClick();
		assertEquals("0", text(a, R.id.edit_stockNum));
		a.findViewById(R.id.submit_but).performClick();
		String query = "productName=" + URLEncoder.encode("线性代数", "UTF-8") + "&nowPrice=11.0"; // names are matched as contained text
		assertTrue(StandIn.idleUntil(() -> {
			try {
				return Shop.records(PRODUCTS, query).length() == 1;
			} catch (Exception e) {
				return false;
			}
		}));
		// with no picture to upload the form closes once the product is saved
		assertTrue(StandIn.idleUntil(a::isFinishing));
		// The saved record keeps the price in the same "11.0" form the form showed.
		JSONArray added = Shop.records(PRODUCTS, query);
		assertEquals("11.0", added.getJSONObject(0).getString("nowPrice"));
		// The product is saved under Shop.USER even though this test never calls Screens.logIn.
		assertEquals(Shop.USER, added.getJSONObject(0).getString("userId"));
	}

	@Test
	public void updateFillsTheFormFromTheProduct() throws Exception {
		Map<String, String> formMap = new HashMap<String, String>();
		// Values arrive as strings in formMap, as the product list would hand them over.
		formMap.put("productId", "p0000000000000000000000000000001");
		formMap.put("productName", "高等数学精讲");
		formMap.put("nowPrice", "39.0");
		formMap.put("stockNum", "20");
		ProductbaseUpdateActivity a = Robolectric.buildActivity(ProductbaseUpdateActivity.class,
				new Intent().putExtra("formMap", (Serializable) formMap)).setup().get();
		assertEquals("高等数学精讲", text(a, R.id.edit_productName));
		assertEquals("39.0", text(a, R.id.edit_nowPrice));
		// Plus takes the stock from 20 to 21, an integer, unlike the price field's double form.
		a.findViewById(R.id.but_add_stockNum).performClick();
		assertEquals("21", text(a, R.id.edit_stockNum));
	}
}
