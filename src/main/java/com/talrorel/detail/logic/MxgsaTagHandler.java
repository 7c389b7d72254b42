/*
 * Gives Html.fromHtml a handler for <mxgsa> tags. The opening tag records where the output text
 * has reached. The closing tag puts a ClickableSpan over the text in between, and the span shows
 * that text in a Toast.
 */
package com.talrorel.detail.logic;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import org.xml.sax.XMLReader;

/**
 * 帖子正文 Html.fromHtml 的自定义标签处理：<mxgsa>...</mxgsa> 之间的文字成为可点的一段，
 * 点击时提示这段文字。其它 Html 不认识的标签不处理。
 */
public class MxgsaTagHandler implements Html.TagHandler {

	private Context mContext;
	/**
	 * Only one start offset is kept, so on close the span begins where the most recently seen
	 * opening tag was.
	 */
	private int sIndex = 0;

	public MxgsaTagHandler(Context context) {
		mContext = context;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		if ("mxgsa".equalsIgnoreCase(tag)) {
			if (opening) {
				sIndex = output.length();
			} else {
				int eIndex = output.length();
				// The text is copied into a final string when the tag closes, so the Toast shows
				// what lay between the tags at that moment.
				final String text = output.subSequence(sIndex, eIndex).toString();
				output.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
					}
				}, sIndex, eIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}
}
