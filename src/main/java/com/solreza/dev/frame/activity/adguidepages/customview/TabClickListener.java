/*
 * Callback for a click on a tab at an item index, returning a boolean.
 */
package com.solreza.dev.frame.activity.adguidepages.customview;

public interface TabClickListener {
	
	boolean onTabClick(int item);
}
