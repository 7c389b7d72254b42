package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for the Tencent live/VOD player SDK's (LiteAV) player. It takes the address and type
 * as the SDK does (0/5 live RTMP "rtmp://", 1 live FLV, 2 VOD FLV, 3 VOD HLS, 4 VOD MP4 over
 * "http(s)://", 6 a local file), refusing a missing address (-1) or one that does not fit the
 * type (-2), and reports the start of play (2004, PLAY_EVT_PLAY_BEGIN) to its listener on the main
 * thread. No stream is read and no video is decoded, so no progress or end events follow, and
 * pause, resume and seek have nothing to act on; stopPlay (or a new start) ends the play, so an
 * event not yet delivered is dropped.
 */
public class TXLivePlayer {
	public static final int PLAY_TYPE_LIVE_RTMP = 0;
	public static final int PLAY_TYPE_LIVE_FLV = 1;
	public static final int PLAY_TYPE_VOD_FLV = 2;
	public static final int PLAY_TYPE_VOD_HLS = 3;
	public static final int PLAY_TYPE_VOD_MP4 = 4;
	public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;
	public static final int PLAY_TYPE_LOCAL_VIDEO = 6;

	private final Handler main = new Handler(Looper.getMainLooper());
	private TXCloudVideoView view;
	private ITXLivePlayListener listener;
	private int play;

	public TXLivePlayer(Context context) {
	}

	public void setPlayerView(TXCloudVideoView view) {
		this.view = view;
	}

	public void setPlayListener(ITXLivePlayListener listener) {
		this.listener = listener;
	}

	public int startPlay(String playUrl, int playType) {
		if (playUrl == null || playUrl.trim().length() == 0) {
			return -1;
		}
		String u = playUrl.trim().toLowerCase();
		boolean fits;
		switch (playType) {
		case PLAY_TYPE_LIVE_RTMP:
		case PLAY_TYPE_LIVE_RTMP_ACC:
			fits = u.startsWith("rtmp://");
			break;
		case PLAY_TYPE_LIVE_FLV:
		case PLAY_TYPE_VOD_FLV:
		case PLAY_TYPE_VOD_HLS:
		case PLAY_TYPE_VOD_MP4:
			fits = u.startsWith("http://") || u.startsWith("https://");
			break;
		case PLAY_TYPE_LOCAL_VIDEO:
			fits = true;
			break;
		default:
			fits = false;
		}
		if (!fits) {
			return -2;
		}
		final int started = ++play;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null && started == play) {
					Bundle param = new Bundle();
					param.putString("EVT_DESCRIPTION", "视频播放开始");
					listener.onPlayEvent(2004, param);
				}
			}
		});
		return 0;
	}

	public void pause() {
	}

	public void resume() {
	}

	/** Seeks to the given second. */
	public void seek(int time) {
	}

	public int stopPlay(boolean isNeedClearLastImg) {
		play++;
		return 0;
	}

	public void onLogRecord(String log) {
		Log.d("TXLivePlayer", log);
	}
}
