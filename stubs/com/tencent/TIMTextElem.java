package com.tencent;

/**
 * Stand-in for the Tencent IM SDK's (TIM) text element: the text of a message.
 */
public class TIMTextElem extends TIMElem {
	private String text;

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
