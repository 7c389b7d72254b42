package com.frame.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * The input dialog that callers fill with frame_eidt_sign_popwindow and show at the bottom; the
 * keyboard comes up with it.
 */
public class EditTextDialog extends Dialog {

	public EditTextDialog(Context context, int theme) {
		super(context, theme);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
}
