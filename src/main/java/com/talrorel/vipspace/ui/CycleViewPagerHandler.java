/*
 * A Handler that only keeps the Context given to its constructor.
 */
package com.talrorel.vipspace.ui;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {

	Context context;
	public CycleViewPagerHandler(Context context) {
		this.context=context;
	}
}
