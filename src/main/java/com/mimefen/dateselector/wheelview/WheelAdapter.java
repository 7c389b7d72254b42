package com.mimefen.dateselector.wheelview;

/**
 * The items a selector wheel shows.
 */
public interface WheelAdapter {

	/** How many items there are. */
	int getItemsCount();

	/** The text of the item at index. */
	String getItem(int index);

	/** The id that goes with the item at index. */
	String getCurrentId(int index);

	/** The longest item's length, which sizes the wheel. */
	int getMaximumLength();
}
