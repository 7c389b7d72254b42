/*
 * Counts down and, on each tick, writes the remaining time as mm:ss into the TextView through the
 * timeStr pattern. When the count ends it calls the FINISH_TIMER listener. Ticks without a
 * TextView or pattern change nothing.
 */
package com.frame.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import fay.frame.service.S;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 计时器
 * 
 */
public class TimeCount extends CountDownTimer {

	/**
	 * Minutes wrap at 60, so 3,725,000 ms (62 min 5 s) shows "02:05".
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");

	private FINISH_TIMER finish_timer = null;
	private TextView txtTimer = null;
	private String timeStr = null;

	/**
	 * 构造
	 * 
	 * @param millisInFuture
	 *            总时间
	 * @param countDownInterval
	 *            间隔
	 */
	public TimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		// 剩余毫秒数按时长格式化，不受时区偏移影响
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * 倒计时结束
	 */
	@Override
	public void onFinish() {
		if (finish_timer != null) {
			finish_timer.finish_timer(true);
		}
	}

	/**
	 * 每次计时 显示剩余时间
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		if (txtTimer != null) {
			// timeStr is a String.format pattern with one %s: "Resend (%s)" at 65,000 ms shows
			// "Resend (01:05)".
			if (!S.StringService.isNull(this.timeStr)) {
				txtTimer.setText(String
						.format(this.timeStr,
								formatter.format(millisUntilFinished)));
			}
		}
	}

	/**
	 * 设置倒计时结束监听
	 * 
	 * @param finish_timer
	 */
	public void setFinish_timer(FINISH_TIMER finish_timer) {
		this.finish_timer = finish_timer;
	}

	/**
	 * 设置 显示关联
	 * 
	 * @param txtTimer
	 *            关联TextView
	 */
	public void setTxtTimer(TextView txtTimer) {
		this.txtTimer = txtTimer;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	public interface FINISH_TIMER {
		public void finish_timer(boolean isFinish);
	}

}
