/*
 * Wraps a plain Dialog instead of extending one. The constructor lays out
 * frame_introduction_dialog, finds the views once and wires both clicks, so the setters can run in
 * any order, before or after showDialog. Each click reads its listener field only when it happens,
 * so a listener set after the dialog is shown still runs.
 */
package com.frame.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bottom.frame.R;

/**
 * The rules / introduction dialog of the red-envelope and scratch-card screens: a title, a text,
 * a button and a close mark; each click runs its listener and closes the dialog.
 */
public class IntroductionDialog {

	public interface OnClickListener {
		void onClick(View v);
	}

	private final Dialog dialog;
	private final TextView title;
	private final TextView content;
	private final TextView leftButton;
	private OnClickListener leftClick;
	private OnClickListener closeClick;

	public IntroductionDialog(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.frame_introduction_dialog);
		title = (TextView) dialog.findViewById(R.id.introduction_dialog_title);
		content = (TextView) dialog.findViewById(R.id.introduction_dialog_content);
		leftButton = (TextView) dialog.findViewById(R.id.introduction_dialog_left);
		// The listener runs before the dismiss, so it can still read the dialog's views.
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftClick != null) {
					leftClick.onClick(v);
				}
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.introduction_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (closeClick != null) {
					closeClick.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setContent(CharSequence text) {
		content.setText(text);
	}

	/**
	 * Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
	 * IllegalArgumentException on a string it cannot parse.
	 */
	public void setContentColor(String color) {
		content.setTextColor(Color.parseColor(color));
	}

	/**
	 * GONE also frees the button's space in the layout, where INVISIBLE would not.
	 */
	public void setLeftButtonVisible(boolean visible) {
		leftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setLeftButtonClick(OnClickListener listener) {
		leftClick = listener;
	}

	public void setCloseButtonClick(OnClickListener listener) {
		closeClick = listener;
	}

	public void showDialog() {
		dialog.show();
	}
}
