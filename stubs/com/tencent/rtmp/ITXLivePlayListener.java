package com.tencent.rtmp;

import android.os.Bundle;

/**
 * Stand-in for the Tencent live/VOD player SDK's (LiteAV) play listener: play events (2004 begin,
 * 2005 progress, 2006 end, 2007 loading, negative for errors) and network status.
 */
public interface ITXLivePlayListener {
	void onPlayEvent(int event, Bundle param);

	void onNetStatus(Bundle status);
}
