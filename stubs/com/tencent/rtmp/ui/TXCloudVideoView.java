package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Tencent live/VOD player SDK's (LiteAV) video view, where the player draws the
 * video. No video is decoded here, so it stays an empty black frame.
 */
public class TXCloudVideoView extends FrameLayout {
	public TXCloudVideoView(Context context) {
		this(context, null);
	}

	public TXCloudVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFF000000);
	}

	/** Releases what the view drew with; nothing is drawn here. */
	public void onDestroy() {
	}
}
