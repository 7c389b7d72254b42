package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK's (TIM) message: a list of elements, and once sent or saved in
 * a conversation, its sender, whether that is the logged-in user, and its time (seconds).
 */
public class TIMMessage {
	private final List<TIMElem> elems = new ArrayList<TIMElem>();
	private String sender;
	private boolean self;
	private long timestamp;

	void sent(String sender, boolean self) {
		this.sender = sender;
		this.self = self;
		this.timestamp = System.currentTimeMillis() / 1000;
	}

	public String getSender() {
		return sender;
	}

	public boolean isSelf() {
		return self;
	}

	public long timestamp() {
		return timestamp;
	}

	/** Adds an element; 0 on success, nonzero (1) for a null element. */
	public int addElement(TIMElem elem) {
		if (elem == null) {
			return 1;
		}
		elems.add(elem);
		return 0;
	}

	public long getElementCount() {
		return elems.size();
	}

	public TIMElem getElement(int i) {
		return elems.get(i);
	}
}
