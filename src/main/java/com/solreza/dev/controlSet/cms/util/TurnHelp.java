/*
 * Starts the column transition by adding a ListViewTransferView as a full-screen panel window over
 * rootView's window and then running its show animation.
 */
package com.solreza.dev.controlSet.cms.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.solreza.dev.controlSet.cms.column.bean.PublishcolumnBean;
import com.solreza.dev.controlSet.cms.column.logic.adapter.PublishcolumnIndexAdapter;

public class TurnHelp {
	@SuppressWarnings("deprecation")
	public static void turn(final Context context, View rootView,
			final View itemView, final PublishcolumnBean cmsBean,
			final int position,
			final PublishcolumnIndexAdapter publishcolumnindexadapter) {
		// The application context's WindowManager is used; the overlay is attached to the window
		// that holds rootView.
		WindowManager wm = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		ListViewTransferView temp = new ListViewTransferView(context, rootView,
				itemView, wm, cmsBean, position, publishcolumnindexadapter);

		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		// A panel window over rootView's window needs no extra permission.
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		// The token attaches the panel to rootView's window, so rootView must already be attached
		// or addView fails with a BadTokenException.
		wmParams.token = rootView.getWindowToken();
		wmParams.format = 1;
		// Not focusable, so key input stays with the underlying activity; FLAG_LAYOUT_NO_LIMITS
		// lets the panel extend beyond the screen bounds.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		wmParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.alpha = 1.0f;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = 0;
		wmParams.y = 0;
		wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;

		// Adding comes before show because the overlay's final fade removes it from this same
		// WindowManager.
		wm.addView(temp, wmParams);
		temp.show();
	}
}
