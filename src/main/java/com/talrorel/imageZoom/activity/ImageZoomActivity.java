/*
 * Shows the ImageItems passed in the intent as full-screen pages, starting at the requested
 * position. Each page is an ImageDetailHorizontalFragment built from the item's local file path. A
 * TextView indicator tracks the page as "current of total".
 */
package com.talrorel.imageZoom.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.TextView;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.imageShow.HackyViewPager;
import com.solreza.dev.controlSet.imageShow.ImageDetailHorizontalFragment;
import com.solreza.dev.controlSet.imageShow.view.ImageDataContainer;
import com.talrorel.create.logic.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图 of the images a screen is about to publish: the extra image_list (ImageItem, shown
 * from their sourcePath), from current_img_position, each page zoomable; a tap closes it.
 */
public class ImageZoomActivity extends FragmentActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frame_show_image_pager);
		// An absent extra gives an empty list. The pager then has no pages, and the indicator is
		// formatted with 1 and 0.
		List<ImageItem> given = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		final List<ImageItem> images = given == null ? new ArrayList<ImageItem>() : given;
		final HackyViewPager pager = (HackyViewPager) findViewById(R.id.pager);
		final TextView indicator = (TextView) findViewById(R.id.indicator);
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public Fragment getItem(int position) {
				ImageDataContainer idc = new ImageDataContainer();
				idc.setmImageUrl("file://" + images.get(position).sourcePath);
				return ImageDetailHorizontalFragment.newInstance(idc);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Page positions are 0-based; the indicator shows them 1-based. Example: page
				// index 2 of 5 is passed as 3 and 5.
				indicator.setText(getString(R.string.viewpager_indicator, position + 1, images.size()));
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("current_img_position", 0));
		// Set directly here so the indicator is right even when no page-change callback fires, for
		// example when the start position is 0, which is already current.
		indicator.setText(getString(R.string.viewpager_indicator, pager.getCurrentItem() + 1, images.size()));
	}
}
