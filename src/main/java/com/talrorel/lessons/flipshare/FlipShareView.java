/*
 * Builder.create puts this semi-transparent overlay over the activity's whole content view. It
 * also places a vertical column of text strips just below the anchor view. Each strip is animated
 * as it is added. Any tap on the overlay removes it.
 */
package com.talrorel.lessons.flipshare;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 在按钮下方翻出的一组文字条, 盖在整个界面上 (半透明背景), 点任意处收起.
 * 动画: 0 所有条同时翻下, 1 逐条翻下, 2 逐条从右边滑入; 每条用时 itemDuration 毫秒.
 */
public class FlipShareView extends FrameLayout {

	private final List<ShareItem> items;
	private final int animType;
	private final int itemDuration;

	/**
	 * Private: instances come only from Builder.create, which also attaches them.
	 */
	private FlipShareView(Activity activity, View anchor, List<ShareItem> items, int bgColor, int animType, int itemDuration) {
		super(activity);
		this.items = items;
		this.animType = animType;
		this.itemDuration = itemDuration;
		setBackgroundColor(bgColor);
		// The strips set no listener and are not clickable, so a tap on a strip also reaches here
		// and closes the overlay.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		int[] at = new int[2];
		anchor.getLocationInWindow(at);
		int[] origin = new int[2];
		activity.findViewById(android.R.id.content).getLocationInWindow(origin);
		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Anchor and content positions are both in window coordinates, so subtracting gives a
		// position inside the content frame. Example: anchor at (40, 300) with content at (0, 75)
		// gives left 40 and top 225 plus the anchor height.
		lp.leftMargin = at[0] - origin[0];
		lp.topMargin = at[1] - origin[1] + anchor.getHeight();
		addView(column, lp);
		// 10 dp of padding, converted to pixels.
		int pad = (int) (10 * activity.getResources().getDisplayMetrics().density);
		for (int i = 0; i < items.size(); i++) {
			ShareItem item = items.get(i);
			TextView text = new TextView(activity);
			text.setText(item.title);
			text.setTextColor(item.titleColor);
			text.setBackgroundColor(item.bgColor);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setPadding(pad, pad, pad, pad);
			column.addView(text);
			animate(text, i);
		}
	}

	private void animate(View view, int index) {
		// Example: with type 1 and 300 ms, the third strip (index 2) starts after 600 ms. Type 0
		// starts every strip at once.
		long delay = animType == 0 ? 0 : (long) index * itemDuration;
		if (animType == 2) {
			// The strip starts one screen width to the right and slides back to its place.
			view.setTranslationX(getResources().getDisplayMetrics().widthPixels);
			view.animate().translationX(0).setStartDelay(delay).setDuration(itemDuration).start();
		} else {
			// Every type other than 2 flips: pivoting at the top edge and starting at -90 degrees,
			// the strip unfolds downward from edge-on.
			view.setPivotY(0);
			view.setRotationX(-90);
			view.animate().rotationX(0).setStartDelay(delay).setDuration(itemDuration).start();
		}
	}

	public void dismiss() {
		// After removal the parent is null, so a second dismiss does nothing.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	public static class Builder {
		private final Activity activity;
		private final View anchor;
		private final List<ShareItem> items = new ArrayList<ShareItem>();
		/**
		 * Black with alpha 0x60, about 38% opacity.
		 */
		private int bgColor = 0x60000000;
		private int animType = 0;
		private int itemDuration = 300;

		public Builder(Context context, View anchor) {
			// The context must be an Activity; anything else throws ClassCastException here.
			this.activity = (Activity) context;
			this.anchor = anchor;
		}

		public Builder addItem(ShareItem item) {
			items.add(item);
			return this;
		}

		public Builder setBackgroundColor(int color) {
			bgColor = color;
			return this;
		}

		public Builder setAnimType(int type) {
			animType = type;
			return this;
		}

		public Builder setItemDuration(int duration) {
			itemDuration = duration;
			return this;
		}

		/** Shows the view over the activity's content and returns it. */
		public FlipShareView create() {
			// The view builds its strips in the constructor, so items added to this builder after
			// create do not appear.
			FlipShareView view = new FlipShareView(activity, anchor, items, bgColor, animType, itemDuration);
			((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return view;
		}
	}
}
