package com.frame.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bottom.frame.R;

/**
 * A comment box at the bottom of the screen (frame_eidt_sign_popwindow): showInput opens it with
 * the keyboard, getContet gives the text; the cancel and send buttons run their listeners and close
 * it.
 */
public class EditTextPopupWindow extends PopupWindow {

	public interface OnClickListener {
		void onClick(View v);
	}

	private final Activity activity;
	private final EditText editText;
	private OnClickListener leftClick;
	private OnClickListener rightClick;

	public EditTextPopupWindow(Activity activity) {
		super(LayoutInflater.from(activity).inflate(R.layout.frame_eidt_sign_popwindow, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		View view = getContentView();
		editText = (EditText) view.findViewById(R.id.sign_et);
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		view.findViewById(R.id.sign_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftClick != null) {
					leftClick.onClick(v);
				}
				dismiss();
			}
		});
		view.findViewById(R.id.sign_define).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rightClick != null) {
					rightClick.onClick(v);
				}
				dismiss();
			}
		});
	}

	public void setLeftButtonClick(OnClickListener listener) {
		leftClick = listener;
	}

	public void setRightButtonClick(OnClickListener listener) {
		rightClick = listener;
	}

	/** The text entered, trimmed. */
	public String getContet() {
		return editText.getText().toString().trim();
	}

	/** Opens the box empty at the bottom of the screen, with the keyboard. */
	public void showInput() {
		editText.setText("");
		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		editText.requestFocus();
	}
}
