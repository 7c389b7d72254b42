/*
 * Adds five star TextViews in a row, each click handler holding its own 1-based count. A click
 * stores that count, repaints through show, then reports it to the listener if one is set; counts
 * only come from clicks, so the listener gets 1 to 5 and never 0.
 */
package com.talrorel.mycoursemodule.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 评分星条：五颗星，点第 n 颗选中前 n 颗并通知 OnRatingChangeListener。开始时五颗全选，
 * 与评价页未改动时提交的分数（5）一致。
 */
public class XLHRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onChange(int countSelected);
    }

    private static final int STAR_COUNT = 5;
    private static final int COLOR_SELECTED = Color.parseColor("#FFB300");
    private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");

    /**
     * Number of selected stars, 1 to 5; stars whose index is below it are painted selected.
     */
    private int countSelected = STAR_COUNT;
    private OnRatingChangeListener listener;

    public XLHRatingBar(Context context) {
        this(context, null);
    }

    public XLHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Copied per loop pass so each handler keeps its own value: the third star sets 3.
            final int count = i + 1;
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(24);
            star.setGravity(Gravity.CENTER);
            star.setPadding(4, 0, 4, 0);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    countSelected = count;
                    show();
                    if (listener != null) {
                        listener.onChange(countSelected);
                    }
                }
            });
            addView(star);
        }
        show();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Child i is selected when i < countSelected: with 3, stars 0, 1 and 2 turn COLOR_SELECTED and
     * stars 3 and 4 COLOR_NORMAL.
     */
    private void show() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i < countSelected);
            ((TextView) getChildAt(i)).setTextColor(i < countSelected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
