/*
 * Locks a button during a countdown and unlocks it at the end. Each tick makes the button
 * unclickable, shows the remaining whole seconds and sets a gray background. When time runs out
 * the button gets a fixed label, white text and a red background, and becomes clickable again. The
 * caller supplies the total duration and tick interval, and must call start() for ticks to begin.
 */
package com.solreza.dev.controlSet.login.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.example.bssframe.R;

public class TimeCountSecurity extends CountDownTimer {
    private Context mActivity;
    private Button btn;

    public TimeCountSecurity(Context mActivity, long millisInFuture,
                             long countDownInterval, Button btn) {
        super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        this.mActivity = mActivity;
        this.btn = btn;
    }

    @SuppressLint("NewApi")
    @Override
    public void onTick(long millisUntilFinished) {// 计时过程显示
        btn.setClickable(false);
        // Integer division drops the fraction, so 59500 ms remaining shows as 59 seconds.
        btn.setText(" " + "重新获取(" + millisUntilFinished / 1000 + "秒) ");
        btn.setBackground(mActivity.getResources()
                .getDrawable(R.drawable.frame_gray_submit_button));

        String str = btn.getText().toString();
        Spannable span = new SpannableString(str);
        span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    @SuppressLint("NewApi")
    @Override
    public void onFinish() {// 计时完毕时触发
        btn.setText("   获取验证码   ");
        btn.setTextColor(Color.WHITE);
        btn.setClickable(true);
        btn.setBackground(mActivity.getResources()
                .getDrawable(com.bottom.frame.R.drawable.frame_red_submit_btn));
    }
}
