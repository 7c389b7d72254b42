package com.talrorel.entitynote.logic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Analogous to {@link ListAdapter} but has special methods to deal with headers
 * 
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * This method should function mostly identical to {@link ListAdapter#getView(int, View, ViewGroup)}
     * 
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    public abstract View getHeaderView(final int position, final View convertView, final ViewGroup parent);

	/**
	 * Get a id that identifies the header under the given position.
	 * 
	 * for example an ordered list may return the character at position as id
	 * 要使其生成多个不同的标题栏，需要保证getHeaderId()中返回不同的标题标识 
	 * @param position
	 * @return
	 */
    public abstract long getHeaderId(final int position);
}
