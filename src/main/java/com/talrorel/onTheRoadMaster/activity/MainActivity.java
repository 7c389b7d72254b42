package com.talrorel.onTheRoadMaster.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.palmla.university.student.R;
import com.tencent.qcloud.xiaozhibo.ui.TCLivePlayerActivity;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import fay.frame.ui.U;

/**
 * 论道回放: plays "videoUrl" with the LiteAV player, as the masters' list opens it for a finished
 * activity; "videoType" 2 is a recording (flv, m3u8 or mp4 address), any other a live address
 * (rtmp or flv). An address the player can't take is told and the screen closes.
 */
public class MainActivity extends Activity implements ITXLivePlayListener {
    private TXCloudVideoView mPlayerView;
    private TXLivePlayer mLivePlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otrm_video_player);

        mPlayerView = (TXCloudVideoView) findViewById(R.id.video_view);
        mLivePlayer = new TXLivePlayer(this);
        mLivePlayer.setPlayerView(mPlayerView);
        mLivePlayer.setPlayListener(this);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String videoUrl = getIntent().getStringExtra("videoUrl");
        int playType = TCLivePlayerActivity.getPlayType(videoUrl, getIntent().getIntExtra("videoType", 2) != 2);
        if (playType < 0 || mLivePlayer.startPlay(videoUrl, playType) != 0) {
            U.Toast(this, getString(R.string.live_bad_url));
            finish();
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event < 0) {
            U.Toast(this, param.getString("EVT_DESCRIPTION"));
            finish();
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    @Override
    protected void onDestroy() {
        mLivePlayer.stopPlay(true);
        mPlayerView.onDestroy();
        super.onDestroy();
    }
}
