/*
 * Builds an advert banner from a ViewPager, with a row of dots over its bottom centre.
 * setImageResources copies the entries and makes one dot per entry. It then installs an adapter
 * that creates an image page per position and asks the listener to load it, and starts a
 * main-thread timer. The timer moves one page forward every CYCLE_MS, wrapping to the first page,
 * and posts itself again. The page-change listener marks the dot of the selected page. Attaching
 * to a window restarts the timer and detaching stops it.
 */
package com.frame.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bottom.frame.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The advert banner: one page per entry (its "imagePathMiddle" image, loaded through the
 * listener's displayImage), a dot per page, turning to the next page every few seconds; a click on
 * a page hands its entry and position to onImageClick.
 */
public class ImageCycleView extends FrameLayout {

	public interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(Map<String, String> info, int position, View imageView);
	}

	/**
	 * The delay between page turns, in milliseconds (4 s).
	 */
	private static final long CYCLE_MS = 4000;

	private final ViewPager pager;
	private final LinearLayout dots;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private List<Map<String, String>> infos = new ArrayList<Map<String, String>>();
	private ImageCycleViewListener listener;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// With one or no entries the runnable ends without posting itself again, so the pages
			// stay still. With 3 entries, page 2 turns to (2 + 1) % 3 = 0.
			if (infos.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % infos.size());
				handler.postDelayed(this, CYCLE_MS);
			}
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = dp(8);
		addView(dots, lp);
		// The dots follow every page change, whether the timer or a swipe caused it.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markDot(position);
			}
		});
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	/** Shows these entries, from the first, and starts turning the pages. */
	public void setImageResources(List<Map<String, String>> imageInfos, ImageCycleViewListener imageCycleViewListener) {
		// This is a copy, so later changes to the caller's list do not change the page count the
		// adapter reports.
		infos = new ArrayList<Map<String, String>>(imageInfos);
		listener = imageCycleViewListener;
		dots.removeAllViews();
		for (int i = 0; i < infos.size(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
			lp.leftMargin = lp.rightMargin = dp(3);
			dots.addView(dot, lp);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return infos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				final ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each page keeps the position it was built for, so a click reports that
						// entry.
						listener.onImageClick(infos.get(position), position, image);
					}
				});
				container.addView(image);
				// Only the entry's "imagePathMiddle" is read; an entry without that key hands the
				// listener a null URL.
				listener.displayImage(infos.get(position).get("imagePathMiddle"), image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(0);
		markDot(0);
		// Removing the pending runnable first keeps a single timer running when this method is
		// called again.
		handler.removeCallbacks(next);
		handler.postDelayed(next, CYCLE_MS);
	}

	private void markDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == position ? R.drawable.dot_selected : R.drawable.dot_normal_before);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing before posting keeps repeated attaches from stacking timers and speeding up the
		// page turns.
		handler.removeCallbacks(next);
		handler.postDelayed(next, CYCLE_MS);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopping the timer on detach keeps the handler from turning pages of a view that is no
		// longer shown.
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
