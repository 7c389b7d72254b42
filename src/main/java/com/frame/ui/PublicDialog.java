/*
 * Wraps a Dialog laid out from public_dialog. The first constructor finds every part once, and the
 * setters then change only the text, colour, background or visibility of those parts, so the
 * prompt can be set up before or after showDialog. The second constructor is a one-call form: it
 * runs the first, then the setters for title, text, button labels and listeners. Each button click
 * reads its listener when it happens and then closes through dismissDialog. getAlertDialog hands
 * out the Dialog itself for settings this class does not cover.
 */
package com.frame.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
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
	private final View lineFour;
	private final View bottom;
	private final ViewGroup contentLayout;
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
		lineFour = dialog.findViewById(R.id.public_dialog_line_four);
		bottom = dialog.findViewById(R.id.public_dialog_bottom);
		contentLayout = (ViewGroup) dialog.findViewById(R.id.public_dialog_content_layout);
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
		// This must run first, because every setter below uses fields it assigns.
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

	/**
	 * This overload changes visibility, not text: a boolean argument picks it over the String one.
	 */
	public void setTitle(boolean visible) {
		title.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * An int argument picks this overload and is read as a string resource id, not as text.
	 */
	public void setTitle(int resId) {
		title.setText(resId);
	}

	public void setTitleVisible(boolean visible) {
		setTitle(visible);
	}

	public void setContent(String text) {
		content.setText(text);
	}

	public void setContent(int resId) {
		content.setText(resId);
	}

	/** Shows the given view in place of the text. */
	public void setContent(View view) {
		// Clearing first means a repeated call swaps in the new view instead of stacking a second
		// one.
		contentLayout.removeAllViews();
		contentLayout.addView(view);
	}

	public void setContentFontSize(float sp) {
		// TextView.setTextSize(float) reads the value in sp, so the size scales with the user's
		// font setting.
		content.setTextSize(sp);
	}

	public void setContentColor(int color) {
		content.setTextColor(color);
	}

	/** The line above the buttons. */
	public void setLineView4(boolean visible) {
		lineFour.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** The row of buttons. */
	public void setBottom(boolean visible) {
		bottom.setVisibility(visible ? View.VISIBLE : View.GONE);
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

	public void setLeftButton(int resId) {
		leftButton.setText(resId);
	}

	public void setRightButton(int resId) {
		rightButton.setText(resId);
	}

	public void setLeftButtonVisible(boolean visible) {
		leftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE directly; INVISIBLE hides the button but keeps its
	 * space.
	 */
	public void setLeftButtonVisible(int visibility) {
		leftButton.setVisibility(visibility);
	}

	public void setRightButtonVisible(boolean visible) {
		rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setRightButtonTextColor(int color) {
		rightButton.setTextColor(color);
	}

	public void setLeftButtonTextColor(int color) {
		leftButton.setTextColor(color);
	}

	public void setLeftButtonBackground(int color) {
		leftButton.setBackgroundColor(color);
	}

	/**
	 * View.setBackground exists from API level 16; a null background removes the button's
	 * background.
	 */
	public void setRightButtonBacground(Drawable background) {
		rightButton.setBackground(background);
	}

	public void setLeftButtonClick(OnClickListener listener) {
		leftClick = listener;
	}

	public void setRightButtonClick(OnClickListener listener) {
		rightClick = listener;
	}

	public Dialog getAlertDialog() {
		return dialog;
	}

	public void showDialog() {
		dialog.show();
	}

	public void dismissDialog() {
		// The check lets this run after the dialog has already closed, as when a listener has
		// closed it before the button handler does, without a second dismiss.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
