/*
 * Holds the Context passed at construction and does nothing else.
 */
package com.talrorel.BookSection.logic;

import android.content.Context;

public class BookSectionLogic {
	Context context;

	public BookSectionLogic(Context context) {
		this.context = context;
	}
	
}
