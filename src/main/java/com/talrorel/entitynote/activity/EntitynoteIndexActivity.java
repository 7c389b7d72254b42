/*
 * Hosts a two-tab notes screen in which a ViewPager pages between an EntitynoteNewtFragment at
 * index 0 and an EntitynoteAlltFragment at index 1. Tab clicks and swipes both go through select,
 * which moves the pager and recolors the two tab labels. The header's right button launches
 * EntitynoteAddActivity, and a result code of 1 with data refreshes only the first tab.
 */
package com.talrorel.entitynote.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.util.ICallBack;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.List;

public class EntitynoteIndexActivity extends BaseActivity implements ICallBack {
    public ViewPager pager;
    EntitynoteNewtFragment entitynoteNewestFram;
    EntitynoteAlltFragment entitynoteAllestFram;
    List<Fragment> fragmentList;
    /**
     * Starting tab index, applied in initView.
     */
    int currenttab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entity_note_index);
        super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top),
                (RelativeLayout) findViewById(R.id.public_layout_top));
        initView();
    }

    public void initView() {
        F.id(R.id.public_btn_left).clicked(this);
        F.id(R.id.public_title_name).text("我的笔记");
        pager = (ViewPager) findViewById(R.id.usercupon_vpcontent);
        F.id(R.id.rl_entitynote_index_new).clicked(this);
        F.id(R.id.rl_entitynote_index_all).clicked(this);
        // Both fragments are built up front. The pager adapter hands out these same instances, and
        // onActivityResult reaches the first one through its field.
        entitynoteNewestFram = new EntitynoteNewtFragment();
        entitynoteAllestFram = new EntitynoteAlltFragment();
        fragmentList = new ArrayList<Fragment>();
        pager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
        fragmentList.add(entitynoteNewestFram);
        fragmentList.add(entitynoteAllestFram);
        pager.setAdapter(new MyFrageStatePagerAdapter(getSupportFragmentManager()));
        pager.setCurrentItem(currenttab);
        F.id(R.id.public_btn_right).clicked(this);
        // The right button is wired and labelled but starts hidden.
        F.id(R.id.public_btn_right).visibility(View.GONE);
        F.id(R.id.public_btn_right).text("新增");
        F.id(R.id.public_btn_right).textColor(Color.parseColor("#333333"));
        F.id(R.id.public_btn_right).backgroundColor(Color.parseColor("#00000000"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_btn_left:
                finish();
                break;
            case R.id.rl_entitynote_index_new:
                this.select(0);
                break;
            case R.id.rl_entitynote_index_all:
                this.select(1);
                break;
            case R.id.public_btn_right:
                Intent intent=new Intent();
                intent.setClass(this,EntitynoteAddActivity.class);
                startActivityForResult(intent,1);
                break;
        }
    }


    /**
     * Any value other than 0 selects the second tab. setCurrentItem fires onPageSelected, which
     * calls select again with the same index; calling setCurrentItem on the page already shown
     * does not fire it again, so the pair stops there.
     */
    public void select(int position) {
        if (position == 0) {
            pager.setCurrentItem(0);
            F.id(R.id.txt_entitynote_index_new).textColor(getResources().getColor(R.color.public_title_bg));
            F.id(R.id.txt_entitynote_index_all).textColor(getResources().getColor(R.color.black_666));
        } else {
            pager.setCurrentItem(1);
            F.id(R.id.txt_entitynote_index_new).textColor(getResources().getColor(R.color.black_666));
            F.id(R.id.txt_entitynote_index_all).textColor(getResources().getColor(R.color.public_title_bg));
        }
    }

    /**
     * This activity starts no requests of its own, so the callback has nothing to handle.
     */
    @Override
    public void logicFinish(Object result, int action) {
    }


    class MyFrageStatePagerAdapter extends FragmentPagerAdapter {

        public MyFrageStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }


        /**
         * Returns the prebuilt instance. FragmentPagerAdapter calls getItem only for a position
         * whose fragment is not already in the fragment manager.
         */
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }
    }


    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Swipes and programmatic page changes both land here, which keeps the tab colors in
            // step with the pager.
            select(arg0);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. Only the first tab is refreshed, and the course tab
        // keeps its rows.
        if (resultCode == 1 && data != null) {
            entitynoteNewestFram.refresh();
        }
    }

}
