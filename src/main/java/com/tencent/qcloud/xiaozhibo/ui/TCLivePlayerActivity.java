/*
 * Plays one live or recorded stream and hosts the room's chat over it. onCreate fills the header
 * from intent extras, binds the TXLivePlayer to its view, picks the play type from the URL and
 * starts playing. A URL it cannot classify, or a failed start, shows a toast and closes the screen
 * before the chat is added. Player events hide the loading view or, on an error, close the screen,
 * and onDestroy stops the player.
 */
package com.tencent.qcloud.xiaozhibo.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.qcloud.timchat.ui.ChatFragment;
import com.tencent.qcloud.xiaozhibo.R;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import fay.frame.ui.U;

/**
 * 直播/点播播放页: plays "play_url" (a live stream when "play_type" is true, else a recording)
 * with the pusher's name, avatar and the member and heart counts over it, and the live room's chat
 * (ChatFragment) below; the chat's input bar and the bottom controls take turns.
 */
public class TCLivePlayerActivity extends FragmentActivity implements ITXLivePlayListener {
    /** 播放开始事件 */
    private static final int PLAY_EVT_PLAY_BEGIN = 2004;

    private TXCloudVideoView mPlayerView;
    private TXLivePlayer mLivePlayer;
    private ChatFragment chatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_player);

        ((TextView) findViewById(R.id.pusher_name)).setText(getIntent().getStringExtra("pusher_name"));
        ((TextView) findViewById(R.id.member_count)).setText(getIntent().getStringExtra("member_count"));
        ((TextView) findViewById(R.id.heart_count)).setText(getIntent().getStringExtra("heart_count"));
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("pusher_avatar"),
                (ImageView) findViewById(R.id.pusher_avatar));

        mPlayerView = (TXCloudVideoView) findViewById(R.id.video_view);
        // The player and its view are created before any early finish, so onDestroy can always
        // stop and release them.
        mLivePlayer = new TXLivePlayer(this);
        mLivePlayer.setPlayerView(mPlayerView);
        mLivePlayer.setPlayListener(this);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_message_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the tap to ChatFragment, which was given the bottom and top layouts in its
                // constructor.
                chatFragment.startanima();
            }
        });

        String playUrl = getIntent().getStringExtra("play_url");
        int playType = getPlayType(playUrl, getIntent().getBooleanExtra("play_type", true));
        // startPlay counts as success only when it returns 0.
        if (playType < 0 || mLivePlayer.startPlay(playUrl, playType) != 0) {
            U.Toast(this, getString(R.string.live_bad_url));
            finish();
            return;
        }

        // Created only after playback has started, so a screen closed above never adds the chat.
        chatFragment = new ChatFragment((RelativeLayout) findViewById(R.id.bottom_layout),
                (LinearLayout) findViewById(R.id.top_layout), getResources().getDisplayMetrics().density);
        getSupportFragmentManager().beginTransaction().add(R.id.chat_layout, chatFragment).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 播放页有自己的返回按钮，不显示聊天室的标题栏
        if (chatFragment != null) {
            findViewById(R.id.public_layout_top).setVisibility(View.GONE);
        }
    }

    /** 按地址判断播放类型：直播支持 rtmp、flv，点播支持 flv、m3u8、mp4；其他返回 -1 */
    public static int getPlayType(String playUrl, boolean isLive) {
        if (playUrl == null) {
            return -1;
        }
        String url = playUrl.toLowerCase();
        boolean http = url.startsWith("http://") || url.startsWith("https://");
        if (isLive) {
            if (url.startsWith("rtmp://")) {
                return TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
            }
            if (http && url.contains(".flv")) {
                return TXLivePlayer.PLAY_TYPE_LIVE_FLV;
            }
        } else if (http) {
            if (url.contains(".flv")) {
                return TXLivePlayer.PLAY_TYPE_VOD_FLV;
            }
            if (url.contains(".m3u8")) {
                return TXLivePlayer.PLAY_TYPE_VOD_HLS;
            }
            if (url.contains(".mp4")) {
                return TXLivePlayer.PLAY_TYPE_VOD_MP4;
            }
        }
        return -1;
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == PLAY_EVT_PLAY_BEGIN) {
            findViewById(R.id.loading).setVisibility(View.GONE);
        } else if (event < 0) {
            U.Toast(this, param.getString("EVT_DESCRIPTION"));
            finish();
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    @Override
    protected void onDestroy() {
        // Stops playback before the view is destroyed.
        mLivePlayer.stopPlay(true);
        mPlayerView.onDestroy();
        super.onDestroy();
    }
}
