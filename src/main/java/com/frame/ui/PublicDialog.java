package com.frame.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bottom.frame.R;

/**
 * The app's prompt: a title, a text and up to two buttons. A click runs the button's listener and
 * closes the dialog.
 */
public class PublicDialog {

	public interface OnClickListener {
		void onClick(View v);
	}

	private final Dialog dialog;
	private final TextView title;
	private final TextView content;
	private final TextView leftButton;
	private final TextView rightButton;
	private final View lineTwo;
	private OnClickListener leftClick;
	private OnClickListener rightClick;

	public PublicDialog(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.public_dialog);
		title = (TextView) dialog.findViewById(R.id.public_dialog_title);
		content = (TextView) dialog.findViewById(R.id.public_dialog_content);
		leftButton = (TextView) dialog.findViewById(R.id.public_dialog_left);
		rightButton = (TextView) dialog.findViewById(R.id.public_dialog_right);
		lineTwo = dialog.findViewById(R.id.public_dialog_line_two);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftClick != null) {
					leftClick.onClick(v);
				}
				dismissDialog();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rightClick != null) {
					rightClick.onClick(v);
				}
				dismissDialog();
			}
		});
	}

	public PublicDialog(Context context, String title, String content, String left, String right,
			OnClickListener leftClick, OnClickListener rightClick) {
		this(context);
		setTitle(title);
		setContent(content);
		setLeftButton(left);
		setRightButton(right);
		setLeftButtonClick(leftClick);
		setRightButtonClick(rightClick);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setTitle(boolean visible) {
		title.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setContent(String text) {
		content.setText(text);
	}

	/** The line between the two buttons. */
	public void setLinetowVisible(boolean visible) {
		lineTwo.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setLeftButton(String text) {
		leftButton.setText(text);
	}

	public void setRightButton(String text) {
		rightButton.setText(text);
	}

	public void setLeftButtonVisible(boolean visible) {
		leftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setRightButtonVisible(boolean visible) {
		rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setRightButtonTextColor(int color) {
		rightButton.setTextColor(color);
	}

	public void setLeftButtonClick(OnClickListener listener) {
		leftClick = listener;
	}

	public void setRightButtonClick(OnClickListener listener) {
		rightClick = listener;
	}

	public void showDialog() {
		dialog.show();
	}

	public void dismissDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
