/*
 * Builds one equal-width TextView per adapter page, each wired to show that page on the pager. The
 * pager's onPageSelected then calls select, so taps and swipes both end in the same colouring pass
 * over the tabs.
 */
package com.talrorel.mycoursemodule.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 课程页的切换标签（在学 / 结训）：一页一个标签，标题取自 ViewPager 适配器的 getPageTitle；
 * 点标签翻到那一页，当前页的标签以主题色显示。
 */
public class TabSwitchView extends LinearLayout {

    /**
     * Colour of the current page's tab; COLOR_NORMAL goes on all the others.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#2196F3");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    private ViewPager viewPager;

    public TabSwitchView(Context context) {
        super(context);
    }

    public TabSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        // The pager's adapter must be set already; the tab count is read once here, so pages added
        // later get no tab.
        viewPager = pager;
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(16);
            // Width 0 with weight 1 splits the row evenly, e.g. two tabs take half each.
            tab.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            addView(tab);
        }
        // Colours the page already showing, since no page-selected event fires for it.
        select(pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
