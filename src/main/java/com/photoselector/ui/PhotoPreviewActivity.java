/*
 * Shows the photos passed in the extras as swipeable pages, with a counter in the title and, on
 * request, a delete button; the photos that are left go back as the result. The photos list is
 * shared by the pager adapter, the counter and delete. After each change to it, the adapter must
 * be notified before the pager is read again. Every exit goes through onBackPressed, so the result
 * is always RESULT_OK, including after the last photo is deleted.
 */
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.R;
import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览: pages through the photos given as the extra "photos", from the extra "position"
 * (clamped to the list); with "isDelete" a 删除 button takes the photo shown out. Going back
 * returns the photos left as "photos".
 */
public class PhotoPreviewActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private ArrayList<PhotoModel> photos;
	private ViewPager viewPager;
	private TextView tvPercent;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photopreview_activity);
		Bundle extras = getIntent().getExtras();
		List<PhotoModel> given = extras == null ? null : (List<PhotoModel>) extras.getSerializable("photos");
		// The list is copied, so deleting here changes neither the caller's list object nor the
		// extras, and the result is an ArrayList.
		photos = given == null ? new ArrayList<PhotoModel>() : new ArrayList<PhotoModel>(given);
		findViewById(R.id.public_btn_left).setOnClickListener(this);
		Button btnDelete = (Button) findViewById(R.id.public_btn_right);
		if (extras != null && extras.getBoolean("isDelete", false)) {
			btnDelete.setText(R.string.photopreview_delete);
			btnDelete.setVisibility(View.VISIBLE);
			btnDelete.setOnClickListener(this);
		}
		tvPercent = (TextView) findViewById(R.id.public_title_name);
		viewPager = (ViewPager) findViewById(R.id.vp_base_app);
		viewPager.setAdapter(new PreviewAdapter());
		viewPager.addOnPageChangeListener(this);
		int position = extras == null ? 0 : extras.getInt("position", 0);
		// The start page is clamped to the list: position 7 with 3 photos opens page 2, and with
		// no photos min gives -1, which max raises to 0.
		viewPager.setCurrentItem(Math.max(0, Math.min(position, photos.size() - 1)));
		updatePercent();
	}

	private void updatePercent() {
		// Nothing is shown for an empty list; otherwise the string resource is filled with the
		// 1-based page and the total, such as 2 and 5.
		tvPercent.setText(photos.isEmpty() ? "" : getString(R.string.photopreview_percent, viewPager.getCurrentItem() + 1, photos.size()));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.public_btn_left) {
			onBackPressed();
		} else if (id == R.id.public_btn_right) {
			if (photos.isEmpty()) {
				return;
			}
			// The photo on the current page is removed; if it was the last page, the pager then
			// moves back one (index 2 of 3 becomes index 1).
			photos.remove(viewPager.getCurrentItem());
			// ViewPager throws if the adapter's count changes without this call.
			viewPager.getAdapter().notifyDataSetChanged();
			// The counter is updated after the notify, so it reads the page the pager has settled
			// on.
			updatePercent();
			// Deleting the last photo closes the screen and returns an empty list.
			if (photos.isEmpty()) {
				onBackPressed();
			}
		}
	}

	@Override
	public void onBackPressed() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("photos", photos);
		Intent data = new Intent();
		data.putExtras(bundle);
		// RESULT_OK is set even when nothing was deleted, so the caller always gets the list back.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onPageSelected(int position) {
		updatePercent();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class PreviewAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(container.getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setTag(photos.get(position));
			ImageLoader.getInstance().displayImage("file://" + photos.get(position).getOriginalPath(), image);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view instantiateItem added is removed here, keeping the container in step with
			// the pages.
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// After a delete every page is made again, so none shows a photo taken out.
			return POSITION_NONE;
		}
	}
}
