package com.talrorel.lessons.logic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行跑马灯文字: startWithText 设置文字并让放不下的文字横向滚动.
 */
public class MarqueeView extends TextView {

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startWithText(String text) {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
		setText(text);
		// the marquee only runs on a selected view
		setSelected(true);
	}
}
