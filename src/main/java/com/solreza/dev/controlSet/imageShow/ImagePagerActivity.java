/*
 * Reads a list of image addresses and a start index from the launching intent. It pages through
 * them with one ImageDetailHorizontalFragment per address, each built from an ImageDataContainer
 * holding only the address. An "n/m" indicator is kept in step with the page shown.
 */
package com.solreza.dev.controlSet.imageShow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.TextView;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.imageShow.view.ImageDataContainer;

import java.util.ArrayList;

/**
 * 查看大图: pages through the images at the addresses of the extra image_urls, from image_index,
 * with "n/m" under them; a tap on an image closes it.
 */
public class ImagePagerActivity extends FragmentActivity {

	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frame_show_image_pager);
		final ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		final HackyViewPager pager = (HackyViewPager) findViewById(R.id.pager);
		final TextView indicator = (TextView) findViewById(R.id.indicator);
		// FragmentStatePagerAdapter keeps fragments only for pages near the current one and saves
		// the state of the rest, so a long list does not hold every image at once.
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				// Returns 0 when the image_urls extra is absent, so getItem is never asked for a
				// position.
				return urls == null ? 0 : urls.size();
			}

			@Override
			public Fragment getItem(int position) {
				ImageDataContainer idc = new ImageDataContainer();
				idc.setmImageUrl(urls.get(position));
				return ImageDetailHorizontalFragment.newInstance(idc);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setText(getString(R.string.viewpager_indicator, position + 1, pager.getAdapter().getCount()));
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0));
		// Sets the indicator for the start page directly rather than relying on the page-change
		// listener for it. Example: index 2 with five addresses shows position 3 of count 5.
		indicator.setText(getString(R.string.viewpager_indicator, pager.getCurrentItem() + 1, pager.getAdapter().getCount()));
	}
}
