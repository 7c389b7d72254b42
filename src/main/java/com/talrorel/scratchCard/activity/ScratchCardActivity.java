/*
 * Runs a scratch-card screen. On create it reads the activity id and description from the
 * launching intent, sizes its panels as fractions of the screen, and asks the server (request
 * index 0) whether the user may still scratch. Button taps send a draw request (index 1). Both
 * replies come back through logicFinish, which switches on resultMap.AICODE to set flag and choose
 * which overlay layout is visible. A draw that returns 1 or 2 first fills the result layer (prize
 * text or the no-prize panel), then puts a fresh GuaGuaKa view into the scratch layer.
 */
package com.talrorel.scratchCard.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.IntroductionDialog;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.scratchCard.logic.GuaGuaKa;
import com.palmla.university.student.R;

import fay.frame.ui.U;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScratchCardActivity extends BaseActivity implements
        ICallBack, View.OnClickListener {
    private String activityId;
    private String activityDescription = "";
    private Context context;
    private BroadcastReceiver mbr;
    private RelativeLayout scratchcard_middlebacklayout;
    private RelativeLayout scratchcard_middleimagelayout,
            scratchcard_middleimagelayout_start,
            scratchcard_middleimagelayout_cancel,
            scratchcard_middleimagelayout_notimes,
            scratchcard_middleimagelayout_notimes_text;
    private RelativeLayout scratchcard_middleguajianglayout;
    private GuaGuaKa ScratchCardview;
    /**
     * Fill-parent params given to each new GuaGuaKa view so it covers the whole scratch layer.
     */
    private ViewGroup.LayoutParams lp5;
    private LoadingDalog loadingDalog;
    private LinearLayout scratchcard_bottomtext_layout,
            scratchcard_bottomtext_layout_start,
            scratchcard_bottomtext_layout_cancel,
            scratchcard_toptext_layout_cancel;
    /**
     * Set only by the check reply (index 0); a draw reply with AICODE -1 shows the used-up panel
     * but leaves this value as it was.
     */
    private int flag;// 0 今天次数已用完 1 可以抽奖 2 奖品已经刮完 3 未获取到状态
    private int times;// 总次数
    private int width;// 屏幕宽度
    private int hight;// 屏幕高度
    private RelativeLayout scratchcard_time_layout;
    private int density;//屏幕像素密度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scratchcardactivity_view);
        context = this;
        initView();
        // Set after initView and before the check request, so the start button does nothing (there
        // is no case 3) until the check reply arrives.
        flag = 3;
        getdata();
    }

    private void initView() {
        loadingDalog = new LoadingDalog(context);
        Intent intent = this.getIntent();
        // With no extras, activityId stays null and the rules dialog gets an empty description.
        if (intent.hasExtra("activityId")) {
            activityId = intent.getStringExtra("activityId");
        }
        if (intent.hasExtra("activityDescription")) {
            activityDescription = intent.getStringExtra("activityDescription");
        }

        Rect frame = new Rect();
        getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        // Pixel width and height read here drive every size and margin below, so the layout scales
        // with the screen rather than using fixed dp values.
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        // 点击监听
        F.id(R.id.scratch_btnleft).clicked(this);// 返回
        F.id(R.id.scratchcard_bottomtext).clicked(this);// 底部按钮，从网络服务下载
        F.id(R.id.scratchcard_bottomtext_start).clicked(this);// 点击开始，再判断有没有
        F.id(R.id.scratchcard_rules).clicked(this);// 活动规则点击
        F.id(R.id.scratchcard_bottomtext_cancel).clicked(this);// oh no去抽奖
        F.id(R.id.scratchcard_winningtimes).clicked(this);// 中奖详情的次数

        // Registered here and unregistered in onDestroy; the two must stay paired.
        mbr = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talrorel.ScratchCard.activity.ScratchCardActivity");
        context.registerReceiver(mbr, filter);

        width = metric.widthPixels;
        hight = metric.heightPixels;

        scratchcard_middleimagelayout = (RelativeLayout) findViewById(R.id.scratchcard_middleimagelayout);
        scratchcard_middlebacklayout = (RelativeLayout) findViewById(R.id.scratchcard_middlebacklayout);
        scratchcard_middleimagelayout_start = (RelativeLayout) findViewById(R.id.scratchcard_middleimagelayout_start);
        scratchcard_middleimagelayout_cancel = (RelativeLayout) findViewById(R.id.scratchcard_middleimagelayout_cancel);
        scratchcard_middleimagelayout_notimes = (RelativeLayout) findViewById(R.id.scratchcard_middleimagelayout_notimes);
        scratchcard_middleimagelayout_notimes_text = (RelativeLayout) findViewById(R.id.scratchcard_middleimagelayout_notimes_text);
        scratchcard_bottomtext_layout = (LinearLayout) findViewById(R.id.scratchcard_bottomtext_layout);
        scratchcard_bottomtext_layout_start = (LinearLayout) findViewById(R.id.scratchcard_bottomtext_layout_start);
        scratchcard_bottomtext_layout_cancel = (LinearLayout) findViewById(R.id.scratchcard_bottomtext_layout_cancel);
        scratchcard_toptext_layout_cancel = (LinearLayout) findViewById(R.id.scratchcard_toptext_layout_cancel);
        scratchcard_middleguajianglayout = (RelativeLayout) findViewById(R.id.scratchcard_middleguajianglayout);
        scratchcard_time_layout = (RelativeLayout) findViewById(R.id.scratchcard_time_layout);

        lp5 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        // Background is 85% of the width; a left margin of half the remaining 15% centers it. For
        // 1080x1920 this gives 918x672 with margins 81 left and 710 top.
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams((int) (width * 0.85), (int) (hight * 0.35));
        lp2.setMargins((int) (width * 0.15 / 2.0), (int) (hight * 0.37), 0, 0);
        this.scratchcard_middlebacklayout.setLayoutParams(lp2);
        // Inner card area; for 1080x1920 it is 842x547, inset 37 left and 62 top within the
        // background.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (width * 0.78), (int) (hight * 0.285));
        lp.leftMargin = (int) (width * 0.035);
        lp.topMargin = (int) (hight * 0.0325);
        this.scratchcard_middleimagelayout.setLayoutParams(lp);
        // One params object is shared by five layouts, so they stack at the same size and place,
        // and any change to lp moves all of them.
        this.scratchcard_middleguajianglayout.setLayoutParams(lp);
        this.scratchcard_middleimagelayout_start.setLayoutParams(lp);
        this.scratchcard_middleimagelayout_cancel.setLayoutParams(lp);
        this.scratchcard_middleimagelayout_notimes.setLayoutParams(lp);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                (int) (width * 0.6), (int) (hight * 0.09));
        // The value 1 is Gravity.CENTER_HORIZONTAL, which centers each button row.
        lp3.gravity = 1;
        lp3.topMargin = (int) (hight * 0.028);
        scratchcard_bottomtext_layout.setLayoutParams(lp3);
        LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(
                (int) (width * 0.6), (int) (hight * 0.09));
        lp6.gravity = 1;
        lp6.topMargin = (int) (hight * 0.04);
        scratchcard_bottomtext_layout_start.setLayoutParams(lp6);
        LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(
                (int) (width * 0.6), (int) (hight * 0.09));
        lp7.gravity = 1;
        lp7.topMargin = (int) (hight * 0.04);
        scratchcard_bottomtext_layout_cancel.setLayoutParams(lp7);

        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp4.topMargin = (int) (hight * 0.24);
        scratchcard_time_layout.setLayoutParams(lp4);

        LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(
                (int) (width * 0.5), (int) (hight * 0.11));
        lp8.gravity = 1;
        lp8.topMargin = (int) (hight * 0.03);
        scratchcard_toptext_layout_cancel.setLayoutParams(lp8);

        // 文字区域按 960x119 的比例缩放，并在刮奖区域内垂直居中
        lp4 = new RelativeLayout.LayoutParams((int) (width * 0.7), (int) (width * 0.7 * 119.0 / 960.0));
        // Computed from the unrounded values. For 1080x1920 the box is 756x93, and its top margin
        // is (547.2 - 93.7) / 2, so 226; the left margin is 43.
        lp4.topMargin = (int) ((hight * 0.285 - width * 0.7 * 119.0 / 960.0) / 2.0);
        lp4.leftMargin = (int) (width * 0.04);
        scratchcard_middleimagelayout_notimes_text.setLayoutParams(lp4);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scratch_btnleft) {
            this.finish();
        } else if (v.getId() == R.id.scratchcard_bottomtext) {
            // The bottom and "try again" buttons request a draw without checking flag, leaving the
            // server to refuse.
            getcoupon();
        } else if (v.getId() == R.id.scratchcard_bottomtext_start) {
            // Only the start button checks flag; the message for 0 is fixed text and does not come
            // from the server.
            switch (flag) {
                case 0:
                    U.Toast(context, "您今天已经刮开3次了");
                    break;
                case 1:
                    getcoupon();
                    break;
                case 2:
                    U.Toast(context,
                            "当前奖品已经刮完");
                    break;
            }
        } else if (v.getId() == R.id.scratchcard_rules) {
            introductionDialog("活动规则", activityDescription);
        } else if (v.getId() == R.id.scratchcard_bottomtext_cancel) {// 再去抽奖
            getcoupon();
        } else if (v.getId() == R.id.scratchcard_winningtimes) {// 前往中奖详情
            // The winners screen gets the same activityId that this screen was opened with.
            Intent intent = new Intent(context,
                    ScratchCardWinnersindexActivity.class);
            intent.putExtra("activityId", activityId);
            startActivity(intent);

        }
    }

    /**
     * Sends the eligibility check. Index 0 routes the reply to case 0 of logicFinish, which also
     * dismisses the loading dialog shown here.
     */
    private void getdata() {

        loadingDalog.show();
        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("mAction", "checkHadAdd4GG");
        map1.put("activityId", activityId);
        map1.put("userId",IMApplication.getInstance().getBaseBean().userID);
        JsonTools.getJsonAll(this,
                "https://www.campus-portal.example/console/userCoupon/usercouponMobile.do", map1, 0);

    }

    /**
     * Asks the server to draw a card. Index 1 routes the reply to case 1 of logicFinish; the
     * userId comes from the application's base bean.
     */
    private void getcoupon() {
        loadingDalog.show();
        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("mAction", "add4GG");
        map1.put("activityId", activityId);
        map1.put("userId", IMApplication.getInstance().getBaseBean().userID);
        JsonTools.getJsonAll(
                this,
                "https://www.campus-portal.example/console/userCoupon/usercouponMobile.do",
                map1, 1);
    }

    private void startscratch() {
        scratchcard_middleimagelayout_notimes.setVisibility(View.GONE);
        scratchcard_middleimagelayout_start.setVisibility(View.GONE);
        scratchcard_middleguajianglayout.setVisibility(View.VISIBLE);
        // Clears the previous card so repeated draws do not stack GuaGuaKa views; each draw gets a
        // new one.
        scratchcard_middleguajianglayout.removeAllViews();
        ScratchCardview = new GuaGuaKa(context);
        ScratchCardview.setLayoutParams(lp5);
        scratchcard_middleguajianglayout.addView(ScratchCardview);
    }

    /**
     * Shows the prize layer and hides the no-prize layer, with the prize name after the fixed
     * prefix.
     */
    private void win(String name) {
        scratchcard_middleimagelayout.setVisibility(View.VISIBLE);
        scratchcard_middleimagelayout_cancel.setVisibility(View.GONE);
        F.id(R.id.scratchcard_middletext).text("获得" + name);
    }

    /**
     * Swaps to the no-prize layer; this is the reverse of win.
     */
    private void cancel() {
        scratchcard_middleimagelayout.setVisibility(View.GONE);
        scratchcard_middleimagelayout_cancel.setVisibility(View.VISIBLE);
    }

    private void introductionDialog(String titleName, String content) {
        IntroductionDialog introductionDialog = new IntroductionDialog(this);
        // The description is parsed as HTML, so tags in the activity text are rendered, not shown
        // as text.
        introductionDialog.setContent(Html.fromHtml(content));
        introductionDialog.setContentColor("#666666");
        introductionDialog.setTitle(titleName);
        introductionDialog.setLeftButtonVisible(true);
        // Both button handlers are empty and add no action of their own.
        introductionDialog
                .setLeftButtonClick(new IntroductionDialog.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });

        introductionDialog
                .setCloseButtonClick(new IntroductionDialog.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
        introductionDialog.showDialog();
    }

    @Override
    public void logicFinish(Object obj, int index) {
        try {
            // Dismissed before any parsing, so the dialog closes even when a JSONException ends
            // handling early.
            loadingDalog.dismiss();
            switch (index) {
                case 0:
                    if (obj != null && obj instanceof JSONObject) {
                        JSONObject json = (JSONObject) obj;
                        JSONObject json2 = json.getJSONObject("resultMap");
                        // Shown before AICODE is read; the -1 case hides it again and shows the
                        // used-up panel.
                        this.scratchcard_middleimagelayout_start.setVisibility(View.VISIBLE);
                        // A missing key throws JSONException, which is caught below; flag then
                        // stays 3 and the start button does nothing.
                        int aicode = json2.getInt("AICODE");
                        // Codes other than -1, 1 and -2 leave flag unchanged.
                        switch (aicode) {
                            case -1:
                                flag = 0;
                                scratchcard_middleimagelayout_notimes.setVisibility(View.VISIBLE);
                                scratchcard_middleimagelayout_start.setVisibility(View.GONE);
                                scratchcard_middleimagelayout.setVisibility(View.GONE);
                                scratchcard_middleimagelayout_cancel.setVisibility(View.GONE);
                                F.id(R.id.scratchcard_totaltimes_left)
                                        .text("您今天刮奖机会已用完");
                                F.id(R.id.scratchcard_totaltimes).text("");
                                F.id(R.id.scratchcard_totaltimes_Right).text("");
                                break;
                            case 1:
                                flag = 1;
                                break;
                            case -2:
                                flag = 2;
                                break;
                        }
                    } else {
                        if (obj != null) {
                            JSONObject jsonObject2 = (JSONObject) obj;
                            if (jsonObject2.getString("reInfos") instanceof String) {
                                U.Toast(context, jsonObject2
                                        .getString("reInfos"));
                            }
                        } else {
                            // A null reply is treated as having no network connection.
                            U.Toast(context, "网络无连接，请检查网络");
                        }
                    }
                    break;
                case 1:
                    if (obj != null && obj instanceof JSONObject) {
                        JSONObject json = (JSONObject) obj;
                        JSONObject json2 = json.getJSONObject("resultMap");
                        int aicode = json2.getInt("AICODE");
                        switch (aicode) {
                            case -1:
                                U.Toast(context, "您今天已经刮开3次了");
                                scratchcard_middleimagelayout_notimes.setVisibility(View.VISIBLE);
                                scratchcard_middleimagelayout_start.setVisibility(View.GONE);
                                scratchcard_middleimagelayout.setVisibility(View.GONE);
                                scratchcard_middleimagelayout_cancel.setVisibility(View.GONE);
                                F.id(R.id.scratchcard_totaltimes_left)
                                        .text("您今天刮奖机会已用完");
                                F.id(R.id.scratchcard_totaltimes).text("");
                                F.id(R.id.scratchcard_totaltimes_Right).text("");

                                break;
                            case 1:
                                // A winning reply carries the prize name at
                                // resultMap.reInfos.prodruleName.
                                JSONObject jsonObject = json2
                                        .getJSONObject("reInfos");
                                String name = jsonObject
                                        .getString("prodruleName");
                                win(name);
                                // The result layer is filled before the card is added, so it is
                                // ready under the scratch view.
                                startscratch();
                                break;
                            // Code 2 means no prize: the no-prize panel is shown and a card is
                            // still added to scratch.
                            case 2:
                                cancel();
                                startscratch();
                                break;
                        }
                    } else {
                        if (obj != null) {
                            U.Toast(context, "网络无连接，请检查网络");
                        }
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in initView.
        context.unregisterReceiver(mbr);
        super.onDestroy();
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            scratchcard_middleguajianglayout.setVisibility(View.GONE);
        }
    }
}
