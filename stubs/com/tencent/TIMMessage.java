package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK's (TIM) message: a list of elements.
 */
public class TIMMessage {
	private final List<TIMElem> elems = new ArrayList<TIMElem>();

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
