/*
 * Inflates one row layout and stores the holder as the row view's tag, so a recycled row gives
 * back the same holder. Child views are looked up by id once per row and cached. Each setter finds
 * its child through that cache and returns the holder, so calls can be chained.
 */
package com.frame.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One row of a CommonAdapter: its view, kept as the view's tag, and the child views found in it
 * by id.
 */
public class ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get finds this holder again when the list hands the row back for reuse.
		convertView.setTag(this);
	}

	/** The holder of a recycled row, or a new row's. */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// This assumes a recycled view was made by this class, so its tag is a ViewHolder.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		// The first call for an id searches the row; later calls read the cache. The cast is
		// unchecked, so asking for the wrong view type fails where the caller assigns the result.
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public ViewHolder setText(int viewId, CharSequence text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	public ViewHolder setImageByUrl(int viewId, String url, DisplayImageOptions options) {
		// This uses the app-wide ImageLoader, which must have been initialised before the call.
		ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId), options);
		return this;
	}
}
