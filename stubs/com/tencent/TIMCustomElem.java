package com.tencent;

/**
 * Stand-in for the Tencent IM SDK's (TIM) custom element: bytes of the app's own format.
 */
public class TIMCustomElem extends TIMElem {
	private byte[] data;

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
