/*
 * Adds a clear button to an EditText. The right compound drawable from the layout is kept aside at
 * construction and shown only while the text is non-empty, and a tap released over it empties the
 * field. The view registers itself as its own TextWatcher, so every text change re-evaluates
 * whether the drawable shows, including the setText("") from the tap.
 */
package com.solreza.dev.controlSet.addressBook.loagic.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * The search box of the address book: an EditText whose right-hand drawable (the clear mark,
 * set in the layout as drawableRight) shows while it holds text and empties it when tapped.
 */
public class ClearEditText extends EditText implements TextWatcher {

	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 of the compound drawables is the right one. It must be captured here, before
		// setClearIconVisible(false) removes it from the view.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable != null) {
			// setCompoundDrawables draws with each drawable's own bounds, so they are set to the
			// intrinsic size here.
			mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		}
		setClearIconVisible(false);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tap counts only on release, only while the icon is shown, and only between the start
		// of the total right padding (which includes the icon) and the inner right padding. For
		// example, width 500, total right padding 60 and padding 12 accept 440 < x < 488.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
