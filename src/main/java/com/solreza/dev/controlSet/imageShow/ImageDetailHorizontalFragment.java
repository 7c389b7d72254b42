package com.solreza.dev.controlSet.imageShow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solreza.dev.controlSet.imageShow.view.ImageDataContainer;

/**
 * One page of a gallery: the image at the container's address (http:// or file://), pinched to
 * zoom it (1 to 3 times). A tap shows or hides the screen's texts (the container's view), or
 * closes a gallery that has none.
 */
public class ImageDetailHorizontalFragment extends Fragment {

	private static final float MAX_SCALE = 3f;

	private String mImageUrl;

	public static ImageDetailHorizontalFragment newInstance(ImageDataContainer idc) {
		ImageDetailHorizontalFragment f = new ImageDetailHorizontalFragment();
		Bundle args = new Bundle();
		args.putString("url", idc.getmImageUrl());
		// The view is found again by its id, so a page made anew after a restart still has it.
		args.putInt("overlayId", idc.getV() == null ? View.NO_ID : idc.getV().getId());
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mImageUrl = getArguments().getString("url");
		final int overlayId = getArguments().getInt("overlayId", View.NO_ID);
		final ImageView image = new ImageView(getActivity());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoader.getInstance().displayImage(mImageUrl, image);
		final ScaleGestureDetector scale = new ScaleGestureDetector(getActivity(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float s = Math.max(1f, Math.min(MAX_SCALE, image.getScaleX() * detector.getScaleFactor()));
						image.setScaleX(s);
						image.setScaleY(s);
						return true;
					}
				});
		image.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scale.onTouchEvent(event);
				if (event.getAction() == MotionEvent.ACTION_UP && !scale.isInProgress()
						&& event.getEventTime() - event.getDownTime() < 300) {
					v.performClick();
				}
				return true;
			}
		});
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View overlay = overlayId == View.NO_ID ? null : getActivity().findViewById(overlayId);
				if (overlay != null) {
					overlay.setVisibility(overlay.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				} else {
					getActivity().finish();
				}
			}
		});
		return image;
	}
}
