/*
 * Drives the photo picker and preview activities against DeviceImages, a content provider
 * registered under MediaStore.AUTHORITY that returns three image paths. The first test starts from
 * the after-sales application screen. There the add tile opens the picker, the checked photos come
 * back into the screen's tiles, and a photo tile opens the preview, whose right button deletes the
 * photo shown. The second test opens the picker through CommonUtils with request code 102. It
 * checks that done with nothing checked keeps the picker open, and that a preview opened from the
 * picker hides its delete button. Each launched activity is built on its own, so its result has to
 * be handed back with receiveResult.
 */
package com.photoselector.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.photoselector.R;
import com.photoselector.model.PhotoModel;
import com.photoselector.util.CommonUtils;
import com.talrorel.orders.afterService.activity.AfterserviceenrollAddActivity;
import com.talrorel.orders.buyorder.bean.BuyorderBean;
import com.talrorel.orders.buyorder.bean.BuyordersetBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.StandIn;

/**
 * The photo picker and preview as the publishing screens open them (after-sales' application:
 * CommonUtils with request codes 102 and 110), against the device's images (a MediaStore with
 * three).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

	/** The device's image store: three images, newest first as the picker asks. */
	public static class DeviceImages extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the uri, selection, args and sortOrder. Each row carries one value, the path, so
		 * the rows fit a single-column projection. The order c, b, a stands for newest first.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor c = new MatrixCursor(projection);
			for (String path : new String[] { "/sdcard/DCIM/c.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/a.jpg" }) {
				c.addRow(new Object[] { path });
			}
			return c;
		}

		/**
		 * The remaining provider methods change nothing and return null or 0.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Activity screen;

	@Before
	public void setUp() {
		// The provider must be registered before any activity is built, so the picker's MediaStore
		// query reaches DeviceImages.
		Robolectric.buildContentProvider(DeviceImages.class).create(MediaStore.AUTHORITY);
		screen = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The paths of the after-sales application's picture tiles, the add tile last. */
	private static List<String> tiles(AfterserviceenrollAddActivity a) {
		// The tiles sit in the first child of edit_images_layout, and each tile carries its
		// PhotoModel as its tag. The add tile's original path reads add_image.
		List<String> paths = new ArrayList<String>();
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(com.palmla.university.student.R.id.edit_images_layout)).getChildAt(0);
		for (int i = 0; i < row.getChildCount(); i++) {
			paths.add(((PhotoModel) row.getChildAt(i).getTag()).getOriginalPath());
		}
		return paths;
	}

	/**
	 * Returns tile i without reading its tag, so it also reaches the add tile before any photo
	 * exists.
	 */
	private static View tile(AfterserviceenrollAddActivity a, int i) {
		return ((ViewGroup) ((ViewGroup) a.findViewById(com.palmla.university.student.R.id.edit_images_layout)).getChildAt(0)).getChildAt(i);
	}

	@Test
	public void thePhotosPickedGoBackToTheScreenAndThePreviewShowsAndDeletesThem() throws Exception {
		StandIn.start();
		BuyorderBean line = new BuyorderBean();
		line.productName = "蓝牙耳机";
		line.imagePath = "";
		// The screen is built with the two extras it reads: an empty order set and one order line.
		AfterserviceenrollAddActivity apply = Robolectric.buildActivity(AfterserviceenrollAddActivity.class,
				new Intent().putExtra("buyordersetBean", new BuyordersetBean()).putExtra("buyorderBean", line)).setup().get();
		tile(apply, 0).performClick(); // the add tile
		Intent opened = shadowOf(apply).getNextStartedActivity();
		PhotoSelectorActivity picker = Robolectric.buildActivity(PhotoSelectorActivity.class, opened).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gv_photos_ar);
		assertEquals(3, grid.getAdapter().getCount());
		// Checks position 2 (a.jpg) and then position 0 (c.jpg). The tiles later read a before c,
		// so the photos come back in the order they were checked, not in grid order.
		grid.performItemClick(null, 2, 2);
		grid.performItemClick(null, 0, 0);
		picker.findViewById(R.id.public_btn_right).performClick();
		assertTrue(picker.isFinishing());
		// Passing the intent that opened the picker lets the screen match the result to its
		// request.
		shadowOf(apply).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("[/sdcard/DCIM/a.jpg, /sdcard/DCIM/c.jpg, add_image]", tiles(apply).toString());

		// Now that photos are present, tile 0 is the first photo, a.jpg, and it opens the preview
		// instead of the picker.
		tile(apply, 0).performClick(); // a photo: the preview, where it can be deleted
		opened = shadowOf(apply).getNextStartedActivity();
		PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, opened).setup().get();
		// The title reads position/total, so the first of two photos shows 1/2.
		assertEquals("1/2", ((TextView) preview.findViewById(R.id.public_title_name)).getText().toString());
		preview.findViewById(R.id.public_btn_right).performClick();
		// Deleting the photo shown leaves one, so the title becomes 1/1.
		assertEquals("1/1", ((TextView) preview.findViewById(R.id.public_title_name)).getText().toString());
		// The left button hands the remaining photos back as the preview's result, which drops
		// a.jpg from the tiles.
		preview.findViewById(R.id.public_btn_left).performClick();
		shadowOf(apply).receiveResult(opened, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		assertEquals("[/sdcard/DCIM/c.jpg, add_image]", tiles(apply).toString());
	}

	@Test
	public void withNothingCheckedDoneReturnsNothingAndAPlainPreviewHasNoDelete() {
		CommonUtils.launchActivityForResult(screen, PhotoSelectorActivity.class, 102);
		PhotoSelectorActivity picker = Robolectric.buildActivity(PhotoSelectorActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gv_photos_ar);
		// Tapping the same item twice checks it and then unchecks it, so nothing is checked when
		// done is tapped.
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 1, 1);
		picker.findViewById(R.id.public_btn_right).performClick();
		assertEquals(false, picker.isFinishing());

		grid.performItemClick(null, 1, 1);
		// The preview from the picker shows only the one checked photo, hence 1/1.
		picker.findViewById(R.id.tv_preview_ar).performClick();
		PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class,
				shadowOf(picker).getNextStartedActivity()).setup().get();
		assertEquals(android.view.View.INVISIBLE, preview.findViewById(R.id.public_btn_right).getVisibility());
		assertEquals("1/1", ((TextView) preview.findViewById(R.id.public_title_name)).getText().toString());
	}
}
