/*
 * Wraps a TXLivePlayer and its video view in a FrameLayout and drives the on-demand lesson
 * playback UI around them. The layers stack as the video, a tap-catching layer, the controls, a
 * loading overlay, and the centre play and replay icons. The constructor builds every layer
 * through initview; the host then supplies screen metrics, the quality bean and the catalog list,
 * and startplay begins a stream. Player callbacks land in onPlayEvent, which updates the seek bar,
 * time labels and state flags, and on end or error calls back into LessonDetailQueryActivity or
 * LessonDetailActivity, chosen by distinguishFlag. A Timer task counts num down once a second, and
 * a Handler hides the controls when it reaches zero.
 */
package com.talrorel.lessons.logic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorel.lessons.activity.LessonDetailActivity;
import com.talrorel.lessons.activity.LessonDetailQueryActivity;
import com.talrorel.lessons.bean.LessonCatalogBean;
import com.talrorel.lessons.bean.VideoDemandBean;
import com.palmla.university.student.R;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class QvodPlayer extends FrameLayout implements View.OnClickListener, ITXLivePlayListener {
    /***
     * 时间显示和隐藏
     */
    public int Flag;
    public RelativeLayout playerlayout; //播放顶级布局
    public TXCloudVideoView playerview; //播放view
    public RelativeLayout bottom_controller; //显示隐藏操作栏
    //播放界面顶部布局
    public RelativeLayout top_layout; //标题栏布局
    public TextView btn_title; //显示标题
    public TextView btn_return; //返回按钮
    public TextView btn_right;//右上角按钮

    public RelativeLayout LargeController; //大屏播放控制界面
    //横竖屏切换
    public TextView is_fullscreen; //横竖屏切换
    public RelativeLayout formal_hight; //普通横竖屏切换布局
    //控制
    public RelativeLayout SmallController; //小屏播放控制界面
    public SeekBar play_seekbar; //进度条
    public TextView play_videotype; //清晰度选择
    public TextView play_catalog; //目录选择

    //小屏上的进度显示布局
    public LinearLayout time_layout_small;
    public TextView start_time_small;
    public TextView total_time_small;

    public TextView btn_play; //播放按钮
    public TextView btn_playnext; //下一集按钮
    public LinearLayout time_layout; //播放时间布局
    public TextView start_time;
    public TextView total_time;
    /***
     * 视频点播加载布局
     */
    public RelativeLayout Loadinglayout;
    public View Loadinglayoutview;
    public TextView vdd_cancel; //取消播放按钮

    public View clickview; //点击显示和隐藏操作界面view
    public RelativeLayout clicklayout;
    public View playcontroller; //播放控制界面
    /**
     * Created once in initview with this view as its listener; onDestroy sets it to null, after
     * which stopplay, startplay and both play buttons must not be used.
     */
    public TXLivePlayer mLivePlayer; //播放器实例

    //属性
    public int acispause;
    /**
     * Last position from a progress event, in the seek bar's units; a quality switch during
     * playback copies it into startprogress, and it is reset to 0 when playback ends.
     */
    public int currentprogress;//当前进度
    /**
     * Position to seek to when the next play-start event arrives; 0 means no seek, and it is
     * cleared to 0 once used.
     */
    public int startprogress = 0; //开始进度
    /**
     * True while the user drags the seek bar, so progress events do not move the thumb under the
     * finger.
     */
    public boolean mStartSeek = false; //是否开始拖动进度条
    public boolean isfirst = false;
    /**
     * Set by the start and loading events and by -2301, cleared on the end event and on any
     * negative error event; a quality switch reads it to choose between currentprogress and
     * readedtime.
     */
    public boolean ispalying = false; //是否正在播放
    public boolean islaoding = false; //是否正在加载
    public boolean ispause = true; //是否停留
    public boolean isreplay = false; //是否重播
    public ImageView playimageView; //播放界面显示的播放按钮
    public ImageView replayimageview;//重播按钮
    /**
     * Milliseconds of the last seek-bar release or of the last accepted progress update; progress
     * events within 500 ms of it are dropped.
     */
    public long mTrackingTouchTS = 0; //滚动条拖动时间
    /**
     * 0 while playing and 1 while paused, as the btn_play cases show; it starts at 1, and
     * startplay sets it to 0.
     */
    public int isplay = 1; //播放标记
    private Context context;
    /**
     * 时间显示和隐藏
     */
    public Timer timer;
    /**
     * Only one countdown is live at a time, because showcontroller cancels the previous task
     * before it schedules a new one.
     */
    public TimerTask task;

    //引入数据
    public VideoDemandBean bean;
    /**
     * Quality popup built by initWindow; stays null until setbean is called.
     */
    PopupWindow window;
    /**
     * Catalog popup built by initvideolistWindow; onClick uses it without a null check, so it must
     * be built before play_catalog or the catalog cancel button is tapped.
     */
    PopupWindow videolistwindow;

    public TextView cb_pro_checktext1;
    public TextView cb_pro_checktext2;
    public TextView cb_pro_checktext3;
    /**
     * Set by setdensity and passed to VideoListAdapter along with width and height, so setdensity
     * must run before initvideolistWindow.
     */
    private float density;

    public TextView danmuku_txtsize;
    public int width;
    public int height;
    public View dialogView;
    public TextView video_cancel;
    public TextView play_danmuku;
    public TextView play_senddanmuku;
    public EditText et;
    public SeekBar textsize_seekbar;
    public TextView text_size;
    public RelativeLayout play_danmuku_reply;
    /**
     * Start position used when the quality changes while nothing is playing; this class never
     * assigns it.
     */
    public int readedtime;
    /**
     * Seconds left before the controls hide themselves. Taps and showcontroller reset it to 6, the
     * timer task decrements it, and the handler hides the controls at 0.
     */
    public int num;
    /**
     * True sends end and error callbacks to LessonDetailQueryActivity, false to
     * LessonDetailActivity; the context must be the matching activity, or the cast fails.
     */
    public boolean distinguishFlag = true;
    /**
     * Set when a negative error event arrives; this class never clears it.
     */
    public boolean iscrash = false;

    TranslateAnimation Topdissmissanimation;
    TranslateAnimation Topshowanimation;

    // 下面本质上是用animation去实现
    TranslateAnimation showanimation;//播放底控的弹出
    TranslateAnimation dissmissanimation;//播放底控的隐藏


    /**
     * With isreplay true, the view starts with the replay icon shown and the centre play icon
     * hidden. The whole view tree is built during construction.
     */
    public QvodPlayer(Context context, boolean isreplay) {
        super(context);
        this.context = context;
        this.isreplay = isreplay;
        initview();
    }

    public void initview(){
        // Created before any countdown so that showcontroller has a Timer to schedule on.
        timer = new Timer();
        // Inflated without attaching, so it can be added later at a fixed depth through addView.
        playcontroller = LayoutInflater.from(context).inflate(R.layout.videodemandcontroller, this, false);
        top_layout=(RelativeLayout)playcontroller.findViewById(com.tencent.qcloud.xiaozhibo.R.id.top_layout);
        // An alpha of 130 out of 255 leaves the bar backgrounds roughly half transparent over the
        // video.
        top_layout.getBackground().setAlpha(130);
        bottom_controller = (RelativeLayout) playcontroller.findViewById(R.id.bottom_controller);
        bottom_controller.getBackground().setAlpha(130);

        Loadinglayoutview = LayoutInflater.from(context).inflate(R.layout.videodemandloadinglayout, this, false);
        clickview = LayoutInflater.from(context).inflate(R.layout.videodemandclicklayout, this, false);

        playerview = new TXCloudVideoView(context);//初始化播放器

        mLivePlayer = new TXLivePlayer(context); // 初始化播放器

        // The player renders into playerview and reports its events to this view's onPlayEvent.
        mLivePlayer.setPlayerView(playerview);
        mLivePlayer.setPlayListener(this);
        /**********************底部隐藏和显示部分********************/

        Topshowanimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f);
        // The top bar slides in from one full height above its place (Y from -100% to 0) over 300
        // ms; Topdissmissanimation runs the same path in reverse.
        Topshowanimation.setDuration(300);

        Topdissmissanimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f);
        Topdissmissanimation.setDuration(300);


        showanimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        // The bottom bar slides up from one full height below its place (Y from 100% to 0) over
        // 300 ms.
        showanimation.setDuration(300);
        showanimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The centre play icon appears with the controls only when neither the loading
                // overlay nor the replay icon is using the centre.
                if (Loadinglayout.getVisibility() == View.GONE && replayimageview.getVisibility() == View.GONE) {
                    playimageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Slides the bar down by its own height. Without fillAfter the bar would snap back
        // afterwards, so onAnimationEnd hides the whole controller.
        dissmissanimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f);
        dissmissanimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                // The controller is hidden only here, after the 300 ms slide, so it reports
                // VISIBLE for the whole slide-out.
                playcontroller.setVisibility(GONE);
            }
        });
        dissmissanimation.setDuration(300);

        // FrameLayout draws later children on top, so the order of the addView calls sets the
        // stacking from the video up to the icons.
        addView(playerview);

        addView(clickview);
        addView(playcontroller);
        addView(Loadinglayoutview);



        /**************播放和停止按钮**************/
        playimageView = new ImageView(context);
        playimageView.setImageResource(R.drawable.btn_stop);
        // One centred LayoutParams is shared by the play and replay icons, so both sit in the
        // middle of the player.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        playimageView.setLayoutParams(lp);

        playimageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty currentVUrl means no stream has been started, so the tap only shows a
                // hint.
                if(!TextUtils.isEmpty(currentVUrl)) {
                    //操作栏显示时重置倒计时,隐藏时重新显示操作栏

                    if (playcontroller.getVisibility() == VISIBLE) {
                        num = 6;
                    } else {
                        showcontroller();
                    }

                    // Same toggle as btn_play in onClick, but this one also swaps this icon's
                    // image: case 0 pauses and case 1 resumes.
                    switch (isplay) {
                        case 0:

                            isplay = 1;
                            mLivePlayer.pause();

                            btn_play.setBackgroundResource(R.drawable.btn_stop_screen);
                            playimageView.setImageResource(R.drawable.btn_stop);
                            acispause = 1;
                            break;
                        case 1:

                            if (playcontroller.getVisibility() == VISIBLE) {
                                num = 6;
                            } else {
                                showcontroller();
                            }
                            isplay = 0;
                            mLivePlayer.resume();
                            btn_play.setBackgroundResource(R.drawable.btn_play_screen);
                            playimageView.setImageResource(com.solreza.dev.R.drawable.btn_play);
                            acispause = 0;
                            break;
                    }
                }else {
                    Toast.makeText(context, R.string.play_btn_tips,
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        if(isreplay){
            playimageView.setVisibility(GONE);
        }
        addView(playimageView);

        replayimageview = new ImageView(context);
        replayimageview.setImageResource(R.drawable.btn_replay);
        replayimageview.setLayoutParams(lp);
        if(isreplay){
            replayimageview.setVisibility(VISIBLE);
        }else{
            replayimageview.setVisibility(GONE);
        }
        replayimageview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides itself and clears isreplay before asking the activity to replay; this
                // requires the context to be a LessonDetailQueryActivity.
                replayimageview.setVisibility(GONE);
                isreplay = false;
                ((LessonDetailQueryActivity)context).replay();
            }
        });
        addView(replayimageview);

        // The controls start hidden; the first tap or play-start event shows them through
        // showcontroller.
        playcontroller.setVisibility(GONE);
        //加载相关控件

        clicklayout = (RelativeLayout) clickview.findViewById(R.id.clicklayout);

        Loadinglayout = (RelativeLayout) Loadinglayoutview.findViewById(R.id.Vdd_LoadingLayout);
        // The loading overlay stays hidden until startplay shows it.
        Loadinglayout.setVisibility(GONE);

        vdd_cancel = (TextView) Loadinglayoutview.findViewById(R.id.vdd_cancel);
        //上部播放控制控件

        top_layout.setVisibility(GONE);
        // Only the small control set is shown at first.
        playcontroller.findViewById(R.id.LargeController).setVisibility(GONE);
        formal_hight = (RelativeLayout) playcontroller.findViewById(R.id.formal_hight);
        btn_return = (TextView) playcontroller.findViewById(R.id.btn_return);
        btn_title = (TextView) playcontroller.findViewById(R.id.btn_title);
        btn_play = (TextView) playcontroller.findViewById(R.id.btn_play);
        start_time = (TextView) playcontroller.findViewById(R.id.start_time);
        total_time = (TextView) playcontroller.findViewById(R.id.total_time);
        start_time_small = (TextView) playcontroller.findViewById(R.id.start_time_small);
        total_time_small = (TextView) playcontroller.findViewById(R.id.total_time_small);
        is_fullscreen = (TextView) playcontroller.findViewById(R.id.is_fullscreen);
        play_videotype = (TextView) playcontroller.findViewById(R.id.play_videotype);
        play_seekbar = (SeekBar) playcontroller.findViewById(R.id.play_seekbar);
        play_catalog = (TextView) playcontroller.findViewById(R.id.play_catalog);
        btn_playnext = (TextView) playcontroller.findViewById(R.id.btn_playnext);
        btn_right = (TextView) playcontroller.findViewById(com.solreza.dev.R.id.btn_right);
        time_layout_small = (LinearLayout) playcontroller.findViewById(R.id.time_layout_small);
        LargeController = (RelativeLayout) playcontroller.findViewById(R.id.LargeController);
        time_layout = (LinearLayout) playcontroller.findViewById(R.id.time_layout);

        // These four controls go to this class's onClick; setlistener wires vdd_cancel,
        // btn_return, is_fullscreen and btn_right to the host instead.
        btn_play.setOnClickListener(this);
        play_videotype.setOnClickListener(this);
        play_catalog.setOnClickListener(this);
        btn_playnext.setOnClickListener(this);
        play_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The labels follow every change, whether from a drag or from setProgress. The
                // value is read as seconds, so 125 gives "02:05/".
                start_time.setText(
                        String.format("%02d:%02d", progress / 60,progress % 60) + "/");
                start_time_small.setText(
                        String.format("%02d:%02d", progress / 60,progress % 60) + "/");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancelling the task stops the countdown, so the controls stay up during the
                // drag.
                mStartSeek = true;
                if(task != null){
                    task.cancel();
                }
                playcontroller.setVisibility(VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mLivePlayer != null) {
                    // The bar's max is the duration from progress events, so its value is in the
                    // player's position units and can go straight to seek.
                    mLivePlayer.seek(seekBar.getProgress());
                }

                // The drag cancelled the countdown, so showcontroller schedules a new one.
                showcontroller();

                // This timestamp makes onPlayEvent ignore progress events for 500 ms, so the thumb
                // does not jump back to a stale position just after release.
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });
        clicklayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only VISIBLE and GONE are handled, so an INVISIBLE controller is left as it is.
                // Hiding also stops the countdown, and the centre icon is hidden only while
                // playing, so a paused video keeps it.
                switch (playcontroller.getVisibility()){
                    case VISIBLE:
                        bottom_controller.startAnimation(dissmissanimation);
                        if(top_layout.getVisibility() == VISIBLE) {
                            top_layout.startAnimation(Topdissmissanimation);
                        }

                        if (isplay == 0) {
                            playimageView.setVisibility(GONE);
                        }
                        if(task != null){
                            task.cancel();
                        }
                        Flag = 0;

                        break;
                    case GONE:
                        //操作栏显示时重置倒计时,隐藏时重新显示操作栏
                        if (playcontroller.getVisibility() == VISIBLE) {
                            num = 6;
                        } else {
                            showcontroller();
                        }

                        break;
                }
            }
        });
    }

    /**
     * Every startplay call sets this, even with an empty URL, and an empty value turns both play
     * buttons into a hint toast.
     */
    private String currentVUrl; //保证当前播放流地址
    /**
     * Stops the player only; the flags, labels and button images are left as they are.
     */
    public void stopplay() {
        mLivePlayer.stopPlay(true);
    }

    /**
     * Builds the full-screen catalog popup. Its rows come from VideoListAdapter, sized with the
     * values from setdensity, and its cancel button is handled by the play_catalogcancel case of
     * onClick.
     */
    public void initvideolistWindow(List<LessonCatalogBean> list) {
        videolistwindow = new PopupWindow();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.videolistwindow_view, null);
        ListView listView = (ListView) mMenuView.findViewById(R.id.lessoncatalog_Listview);

        TextView play_catalogcancel = (TextView) mMenuView.findViewById(R.id.play_catalogcancel);
        play_catalogcancel.setOnClickListener(this);

        VideoListAdapter adapter = new VideoListAdapter(context,list,width,height,density);
        listView.setAdapter(adapter);

        danmuku_txtsize = (TextView) mMenuView.findViewById(R.id.danmuku_txtsize);

        videolistwindow.setContentView(mMenuView);
        videolistwindow.setWidth(LayoutParams.MATCH_PARENT);
        videolistwindow.setHeight(LayoutParams.MATCH_PARENT);
        videolistwindow.setFocusable(true);
        // The colour is black at alpha 0xd0 (208 of 255), which dims the video behind the list.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#d0000000"));
        videolistwindow.setBackgroundDrawable(dw);

        videolistwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {


            }
        });

    }

    /**
     * Shows both bars with their slide-in animations and restarts the auto-hide countdown. The
     * task runs at once and then every 1000 ms, so num goes 5, 4, 3, 2, 1, 0, and the handler
     * hides the controls about five seconds after this call. Callers that find the controls
     * already visible set num to 6 instead, which extends the countdown without a new task.
     */
    public void showcontroller(){
        playcontroller.setVisibility(VISIBLE);
        if(top_layout.getVisibility() == VISIBLE){
            top_layout.startAnimation(Topshowanimation);
        }
        bottom_controller.startAnimation(showanimation);
        Flag = 1;
        num = 6;
        if (task != null) {
            task.cancel();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread; the Message carries the new count to myHandler, which
                // does the view work.
                num--;
                Message message = new Message();
                message.what = num;
                myHandler.sendMessage(message);
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * Stores the bean and builds the quality popup at once, so bean.videotype must be filled
     * before this call.
     */
    public void setbean(VideoDemandBean bean) {
        this.bean = bean;
        initWindow(bean);
    }

    public void setdensity(float density,int width,int height) {
        this.density = density;
        this.width = width;
        this.height = height;
    }

    /**
     * With an empty URL the player is left alone and only a hint is shown. Otherwise the stream
     * starts, the loading overlay shows until the first player event, and the playing state is set
     * (isplay 0, acispause 0) with both centre icons hidden.
     */
    public void startplay(String url, int videotype) {
        currentVUrl = url;
        if(!TextUtils.isEmpty(url)) {
            mLivePlayer.startPlay(url, videotype);
            Loadinglayout.setVisibility(VISIBLE);
            isplay = 0;
            btn_play.setBackgroundResource(R.drawable.btn_play_screen);
            playimageView.setImageResource(com.solreza.dev.R.drawable.btn_play);
            playimageView.setVisibility(GONE);
            replayimageview.setVisibility(GONE);
            acispause = 0;
        }else {
            Toast.makeText(context,"点我木有用啦，请选择课程目录中的视频",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the quality popup with one row per bean.videotype entry. The row index is later used
     * to read videoplaytype and videotypeurl in onClick. With three entries the rows get tags 0, 1
     * and 2, and only row 2 hides its divider; an empty list gives an empty popup.
     */
    public void initWindow(VideoDemandBean bean ){
        window = new PopupWindow(); //实例化一个PopupWindow
        //获取LayoutInflater
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.videodemand_popview, null); //通过inflater将需要替换的子布局塞进父布局中的布局
        LinearLayout type_layout = (LinearLayout) mMenuView.findViewById(R.id.type_layout); //根据id推出父布局中一个子线性布局,方便子布局的集体管理
        type_layout.removeAllViews();//确保type_layout已经空
        for(int i = 0;i < bean.videotype.size();i ++) { //size决定你需要的item长度
            View mItem = inflater.inflate(R.layout.videodemand_popviewitem, null); //向type_layout装item

            TextView videotype_txt = (TextView) mItem.findViewById(R.id.videotype_txt); //这里是拿id找item里面的TextView
            videotype_txt.setText(bean.videotype.get(i)); //给item里面的TextView设置字符  里面的值由bean来决定
            videotype_txt.setTag(i); //给item里面的TextView设置标签,就是i的值,从0开始增长,对点击事件有影响
            if (i == bean.videotype.size() - 1) { //当i等于集合长度-1时,让第i个item的背景线不显示,是集合不够长时,i够大,直接用size-1
                mItem.findViewById(R.id.bottom_view).setVisibility(GONE);
            }
            videotype_txt.setOnClickListener(this);


            type_layout.addView(mItem);
        }
        window.setContentView(mMenuView); //主布局设置视图
        window.setWidth(LayoutParams.WRAP_CONTENT);
        window.setHeight(LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        // The popup background is fully transparent (0x00000000).
        ColorDrawable dw = new ColorDrawable(0x00000000);
        window.setBackgroundDrawable(dw); //设置背景色,颜色带透明

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Hands the loading cancel, return, fullscreen and top-right buttons to the host's listener;
     * initview has already found these views, so this works right after construction.
     */
    public void setlistener(OnClickListener ol){
        vdd_cancel.setOnClickListener(ol);
        btn_return.setOnClickListener(ol);
        is_fullscreen.setOnClickListener(ol);
        btn_right.setOnClickListener(ol);
    }

    /**
     * INVISIBLE keeps the button's space in the layout, unlike GONE.
     */
    public void GoneBtnright(){
        btn_right.setVisibility(View.INVISIBLE);
    }

    /**
     * Only acispause changes; the player and the button images are left as they are.
     */
    public void setcontroller(int ispause){
        acispause = ispause;

    }

    @Override
    public void onClick(View v) {
        int videotype;
        switch (v.getId()) {
            case R.id.videotype_txt:
                final int tag = (Integer) v.getTag();
                // Maps the chosen entry's play type to the value passed to startPlay: "flv" gives
                // 2, "hls" gives 3, anything else gives 4. videoplaytype and videotypeurl are
                // read with the same tag as videotype, so all three lists must line up.
                if ("flv".equals(bean.videoplaytype.get(tag))) {
                    videotype = 2;
                } else if ("hls".equals(bean.videoplaytype.get(tag))) {
                    videotype = 3;
                } else {
                    videotype = 4;
                }
                startplay(bean.videotypeurl.get(tag), videotype);
                // startprogress is set after startplay and is used when onPlayEvent handles the
                // play-start event, which seeks there so the new quality resumes near the old
                // position.
                if(ispalying){
                    //如果正在播放，能够获得当前播放进度
                    //开始重新播放时，判断自上次点击视频类型改变改变时间点
                    startprogress = currentprogress;
                }else{
                    //不能获得播放进度的话就获取初始进度
                    startprogress = readedtime;
                }
                play_videotype.setText(bean.videotype.get(tag));
                // The popup closes after a choice, so the next tap on play_videotype opens it
                // fresh.
                window.dismiss();
                break;
            case R.id.play_videotype:
                // The window is null until setbean has run, so the tap does nothing before then.
                if(window != null) {
                    window.showAsDropDown(v);
                }
                break;
            //播放按钮
            case R.id.btn_play: //当我点我,是点击暂停,还是播放?
                if(!TextUtils.isEmpty(currentVUrl)) {
                    //操作栏显示时重置倒计时,隐藏时重新显示操作栏
                    if (playcontroller.getVisibility() == VISIBLE) {
                        num = 6;
                    } else {
                        showcontroller();
                    }

                    // Unlike the centre icon's handler, this only swaps btn_play's background;
                    // playimageView keeps its current image.
                    switch (isplay) {
                        case 0: //正在播放,点击后暂停

                            isplay = 1;
                            mLivePlayer.pause();
                            btn_play.setBackgroundResource(R.drawable.btn_stop_screen);
                            acispause = 1;
                            break;
                        case 1: //已暂停,点击后继续播放

                            isplay = 0;
                            mLivePlayer.resume();
                            btn_play.setBackgroundResource(R.drawable.btn_play_screen);
                            acispause = 0;
                            break;
                    }
                }else {
                    //播放地址为空
                        Toast.makeText(context,"点我木有用啦，请选择课程目录中的视频",Toast.LENGTH_LONG).show();
                }
                break;
            // Hides the controls, then opens the catalog popup at the top-left origin over the
            // player.
            case R.id.play_catalog:
                playcontroller.setVisibility(GONE);
                videolistwindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.play_catalogcancel:
                videolistwindow.dismiss();
                break;
        }
    }

    public void onPause() {

    }

    public void onResume() {

    }

    /**
     * Stops playback but keeps the player, Timer and video view, unlike onDestroy.
     */
    public void Destroy() {
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // Every event first hides the loading overlay; only the loading event (2007) shows it
        // again.
        Loadinglayout.setVisibility(GONE);
        islaoding = false;

        // On start the controls appear, or their countdown restarts, and any pending startprogress
        // is applied once.
        if (event == 2004) {//视频播放开始，
            Loadinglayout.setVisibility(GONE);
            ispause = false;
            ispalying = true;
            if (playcontroller.getVisibility() == VISIBLE) {
                num = 6;
            } else {
                showcontroller();
            }
            if (startprogress != 0) {
                mLivePlayer.seek(startprogress);
                startprogress = 0;
            }
        } else if (event == 2005) {//视频播放进度

            if (mStartSeek) {
                return;
            }
            int progress = param.getInt("EVT_PLAY_PROGRESS");
            int duration = param.getInt("EVT_PLAY_DURATION");

            long curTS = System.currentTimeMillis();
            // currentprogress is updated before the 500 ms check, so it stays current even when
            // the labels are not refreshed.
            currentprogress = progress;

            // 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置

            /***判断当获取播放进度的时间差*/
            if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                return;
            } else {
                // Accepting an update also moves the stamp forward, so the bar and labels refresh
                // at most about every 500 ms: events at 0, 300 and 600 ms update the screen only
                // at 0 and 600.
                mTrackingTouchTS = curTS;
                if(play_seekbar!=null) {
                    play_seekbar.setProgress(progress);
                    currentprogress = play_seekbar.getProgress();

                }
                if(start_time != null) {
                    start_time.setText(
                            String.format("%02d:%02d", progress / 60,progress % 60) + "/");
                }
                Loadinglayout.setVisibility(GONE);

                                if(start_time_small != null) {
                    start_time_small.setText(
                            String.format("%02d:%02d", progress / 60, progress % 60) + "/");
                }
                if(total_time != null) {
                    // The duration is formatted like the progress, and minutes are not split into
                    // hours, so 3725 gives "62:05".
                    total_time
                            .setText(String.format("%02d:%02d",duration / 60, duration % 60));
                }
                if(total_time_small != null) {
                    total_time_small
                            .setText(String.format("%02d:%02d",duration / 60, duration % 60));
                }
                if(play_seekbar != null) {
                    // The max is taken again from every accepted event, so the bar's range follows
                    // the duration the player reports.
                    play_seekbar.setMax(duration);
                }
                return;
            }
        } else if (event == -2301 || event == 2006) {//视频播放结束
            //视频断开，直播结束

            stopPlayRtmp();

            //重置时间显示"SeekBar"进度和播放标志

            if(start_time != null) {
                start_time.setText("00:00/");
            }
            if(start_time_small != null) {
                start_time_small.setText("00:00/");
            }
            // The bar goes back to 0 for both the end and the disconnect event.
            if(play_seekbar != null) {
                play_seekbar.setProgress(0);
                currentprogress = play_seekbar.getProgress();
            }
            // On a normal end, the playback flags are cleared and the host activity shrinks the
            // player and builds a new one.
            if (event == 2006) {
                currentprogress = 0;
                ispalying = false;
                islaoding = false;
                if (distinguishFlag){
                    ((LessonDetailQueryActivity)context).updatePdstatus(0);
                    ((LessonDetailQueryActivity)context).tosmall();
                    ((LessonDetailQueryActivity)context).currentvideoid = "";
                    ((LessonDetailQueryActivity)context).createplayer(true);
                }else{
                    ((LessonDetailActivity)context).tosmall();
                    ((LessonDetailActivity)context).lessondetail_image.setVisibility(View.VISIBLE);
                    ((LessonDetailActivity)context).lessondetail_image_bac.setVisibility(View.VISIBLE);
                    ((LessonDetailActivity)context).lessondetail_playimage_layout.setVisibility(View.VISIBLE);
                    ((LessonDetailActivity)context).createplayer(false);
                }
            } else if (event == -2301) {
                // -2301 is negative, so the error block below also runs for it: it shows the
                // description, sets ispalying back to false and calls createplayer.
                ispalying = true;
            }


        } else if (event == 2007) {//视频播放loading
            // Shows the overlay and hides the controls and centre icon; the next event of any kind
            // hides the overlay again at the top of this method.
            Loadinglayout.setVisibility(VISIBLE);
            playcontroller.setVisibility(GONE);
            playimageView.setVisibility(GONE);
            islaoding = true;
            ispalying = true;
            onPause();
        }
        // Progress events never reach this point because their branch returns; every other event
        // is logged with its description.
        String msg = param.getString("EVT_DESCRIPTION");
        if (mLivePlayer != null) {
            mLivePlayer.onLogRecord("[event:" + event + "]" + msg + "\n");
        }

        // Any negative event counts as an error; the host builds a new player, and only the
        // LessonDetailActivity path also shrinks the view and restores the lesson image layers.
        if (event < 0) {//播放出错时，Toast错误描述。
            Toast.makeText(context.getApplicationContext(), param.getString("EVT_DESCRIPTION"), Toast.LENGTH_SHORT).show();
            iscrash = true;
            ispalying = false;
            islaoding = false;
            if (distinguishFlag){
                ((LessonDetailQueryActivity)context).currentvideoid = "";
                ((LessonDetailQueryActivity)context).createplayer(false);
            }else{
                ((LessonDetailActivity)context).tosmall();
                ((LessonDetailActivity)context).lessondetail_image.setVisibility(View.VISIBLE);
                ((LessonDetailActivity)context).lessondetail_image_bac.setVisibility(View.VISIBLE);
                ((LessonDetailActivity)context).lessondetail_playimage_layout.setVisibility(View.VISIBLE);

                ((LessonDetailActivity)context).createplayer(false);
            }
        }


        // The start event also ran the first branch, where showcontroller made the controls
        // visible, so here it only resets num to 6.
        if (event == 2004){
            Loadinglayout.setVisibility(View.GONE);

            if (playcontroller.getVisibility() == View.VISIBLE){
                num = 6;
            }else{
                showcontroller();
            }
            islaoding = false;
            ispalying = true;
            ispause = false;
        }
    }
    @Override
    public void onNetStatus(Bundle bundle) {

    }

    /**
     * Removes this view as listener before stopping, so no further events arrive from this player,
     * and hides the loading overlay.
     */
    private void stopPlayRtmp() {
        btn_play.setBackgroundResource(R.drawable.video_player_play);
        Loadinglayout.setVisibility(View.GONE);
        if (mLivePlayer != null) {
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);

        }
    }

    /**
     * Stops the countdown and the Timer, then releases the player and video view and sets both to
     * null; showcontroller, startplay and both play buttons must not be used afterwards.
     */
    public void onDestroy() {
        if(task != null){
            task.cancel();
        }
        if(timer != null) {
            timer.cancel();
        }

        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
            mLivePlayer = null;
        }
        if(playerview != null) {
            playerview.onDestroy();
            playerview = null;
        }
    }

    private int TYPE_SCROLL_RL = 1;
    private int danmakutextsize = 20;
    private String commentContent = "";

    //构建一个handler,用来定时更新操作控件
    private Handler myHandler = new Handler() {
        // Bound to the looper of the thread that builds this view, so messages sent from the Timer
        // thread are handled there, where the views can be touched. Only count 0 acts: it stops
        // the task, hides the bars the same way a tap does, and closes the quality popup; other
        // counts pass through.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Flag = 0;
                    task.cancel();
                    bottom_controller.startAnimation(dissmissanimation);
                    if(top_layout.getVisibility() == VISIBLE) {
                        top_layout.startAnimation(Topdissmissanimation);
                    }

                    if (isplay == 0) {
                        playimageView.setVisibility(GONE);
                    }
                    if(window != null) {
                        window.dismiss();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
