/*
 * Declares how an adapter supplies, for each position, an undo view and the clickable view within
 * it.
 */
package com.talrorel.entitynote.logic.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface UndoAdapter {

	public View getUndoView(int position, View convertView, ViewGroup parent);

	public View getUndoClickView(View view);
}
