/*
 * Shows every image MediaStore lists in a grid with check boxes and tracks the checked ones. The
 * done button returns a copy of them, and the preview link opens PhotoPreviewActivity with a copy.
 * photos and selected hold the same PhotoModel objects. onItemClick keeps each model's isChecked
 * flag and its place in selected in step, and updateCount follows each change. loadPhotos runs the
 * query once, on the UI thread, during onCreate.
 */
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.R;
import com.photoselector.model.PhotoModel;
import com.photoselector.util.CommonUtils;

import java.util.ArrayList;

/**
 * 选择图片: shows the device's images (MediaStore), newest first; a tap checks or unchecks one,
 * 预览 shows the checked ones, and 完成 returns them to the screen that opened it as the
 * ArrayList&lt;PhotoModel&gt; extra "photos".
 */
public class PhotoSelectorActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Request code for the preview screen.
	 */
	private static final int REQUEST_PREVIEW = 1;

	/**
	 * Every image found, in grid order, so a grid position is an index here.
	 */
	private final ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
	/**
	 * The checked photos in the order they were tapped.
	 */
	private final ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
	private PhotoAdapter adapter;
	private Button btnDone;
	private TextView tvPreview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photoselector_activity);
		((TextView) findViewById(R.id.public_title_name)).setText(R.string.photoselector_title);
		findViewById(R.id.public_btn_left).setOnClickListener(this);
		btnDone = (Button) findViewById(R.id.public_btn_right);
		btnDone.setVisibility(View.VISIBLE);
		btnDone.setOnClickListener(this);
		tvPreview = (TextView) findViewById(R.id.tv_preview_ar);
		tvPreview.setOnClickListener(this);
		GridView gridView = (GridView) findViewById(R.id.gv_photos_ar);
		adapter = new PhotoAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		loadPhotos();
		updateCount();
	}

	/** The device's images, newest first. */
	private void loadPhotos() {
		// Only the DATA column (the file path) is read, with the newest DATE_ADDED first; a null
		// cursor just leaves the grid empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.ImageColumns.DATA }, null, null,
				MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				photos.add(new PhotoModel(cursor.getString(0)));
			}
			cursor.close();
		}
		// The empty notice is shown when the query finds nothing or returns no cursor.
		findViewById(R.id.tv_empty_ar).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	private void updateCount() {
		// The done button shows the count, e.g. the resource filled with 3 when three photos are
		// checked.
		btnDone.setText(getString(R.string.photoselector_done, selected.size()));
		// A disabled TextView gets no clicks, so preview can only open with at least one photo
		// checked.
		tvPreview.setEnabled(!selected.isEmpty());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PhotoModel photo = photos.get(position);
		// Toggling flips the flag and then adds or removes the same object; PhotoModel does not
		// override equals, so remove matches by identity. Tapping A, B, then A leaves [B].
		photo.setChecked(!photo.isChecked());
		if (photo.isChecked()) {
			selected.add(photo);
		} else {
			selected.remove(photo);
		}
		// The grid is redrawn so the check boxes show the new flags.
		adapter.notifyDataSetChanged();
		updateCount();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.public_btn_left) {
			finish();
		} else if (id == R.id.public_btn_right) {
			// With nothing checked, a toast is shown and the screen stays open instead of
			// returning an empty list.
			if (selected.isEmpty()) {
				Toast.makeText(this, R.string.photoselector_none, Toast.LENGTH_SHORT).show();
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("photos", new ArrayList<PhotoModel>(selected));
			Intent data = new Intent();
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
			finish();
		} else if (id == R.id.tv_preview_ar) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("photos", new ArrayList<PhotoModel>(selected));
			// No isDelete flag is passed, so the preview has no delete button and opens on its
			// first page.
			CommonUtils.launchActivityForResult(this, PhotoPreviewActivity.class, bundle, REQUEST_PREVIEW);
		}
	}

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public PhotoModel getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The view is inflated with the parent but not attached to it, so the grid's
				// layout params apply.
				convertView = getLayoutInflater().inflate(R.layout.photoselector_item, parent, false);
			}
			PhotoModel photo = photos.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.iv_photo_lpsi);
			// Both the image and the check box are set on every bind, because a recycled view
			// still shows the previous row's picture and check state.
			ImageLoader.getInstance().displayImage("file://" + photo.getOriginalPath(), image);
			((CheckBox) convertView.findViewById(R.id.cb_photo_lpsi)).setChecked(photo.isChecked());
			return convertView;
		}
	}
}
