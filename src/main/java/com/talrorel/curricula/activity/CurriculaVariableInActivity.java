/*
 * Screen with two pages, UsercartIndexFragment and BuyoederFragment, shown in a ViewPager under
 * two header labels. A label tap and a swipe both end in select, which moves the pager, recolors
 * the labels and shows the matching underline view. It opens on the order page when the launch
 * intent carries a "BuyoederFragment" extra, and otherwise on page 0. Activity results are passed
 * on to both page fragments, and the pager adapter keeps those fragment fields pointing at the
 * instances it actually shows.
 */
package com.talrorel.curricula.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.frame.app.BaseActivity;
import com.talrorel.curricula.frament.BuyoederFragment;
import com.talrorel.curricula.frament.UsercartIndexFragment;
import com.talrorel.entitynote.activity.EntitynoteAddActivity;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:我的课程
 */
public class CurriculaVariableInActivity extends BaseActivity {
    public ViewPager pager;
    /**
     * Page order is fixed: index 0 is UsercartIndexFragment and index 1 is BuyoederFragment.
     * select and the adapter both rely on this order.
     */
    List<Fragment> fragmentList;
    /**
     * Replaced in instantiateItem, so onActivityResult reaches the instance on screen rather than
     * the one created in initView.
     */
    public UsercartIndexFragment usercartIndexFragment;
    BuyoederFragment buyoederFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curricula_variablein);
        initView();
    }
    public  void initView(){
        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
        pager =(ViewPager)findViewById(com.example.bssframe.R.id.usercupon_vpcontent);
        F.id(R.id.txt_my_curricula).clicked(this);
        F.id(R.id.txt_my_pay).clicked(this);
        usercartIndexFragment = new UsercartIndexFragment();
        buyoederFragment = new BuyoederFragment();
        fragmentList = new ArrayList<Fragment>();

        // Set before setCurrentItem, so that opening on the order page can reach select through
        // onPageSelected.
        pager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
        fragmentList.add(usercartIndexFragment);
        fragmentList.add(buyoederFragment);
        pager.setAdapter(new MyFrageStatePagerAdapter
                (getSupportFragmentManager()));
        if(getIntent().hasExtra("BuyoederFragment")){
            pager.setCurrentItem(1);
        }else{
            pager.setCurrentItem(0);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.bottom.frame.R.id.public_btn_left:
                finish();
                break;
            // Starts EntitynoteAddActivity with request code 1. Its result comes back through
            // onActivityResult and is forwarded to both pages.
            case com.bottom.frame.R.id.public_btn_right:{
                Intent intent = new Intent();
                intent.setClass(CurriculaVariableInActivity.this, EntitynoteAddActivity.class);
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.txt_my_curricula:
                select(0);
                break;
            case R.id.txt_my_pay:
                select(1);
                break;
        }
    }
    /**
     * FragmentPagerAdapter calls getItem only when no fragment for a position exists yet in the
     * FragmentManager.
     */
    class MyFrageStatePagerAdapter extends FragmentPagerAdapter {
        public MyFrageStatePagerAdapter(FragmentManager fm) {
            super(fm);

        }
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation, super may return a fragment restored by the FragmentManager
            // instead of the list entry. Writing that fragment back keeps fragmentList and the two
            // typed fields on the live instances. Position 0 is cast to UsercartIndexFragment and
            // any other position to BuyoederFragment.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentList.set(position, fragment);
            if (position == 0) {
                usercartIndexFragment = (UsercartIndexFragment) fragment;
            } else {
                buyoederFragment = (BuyoederFragment) fragment;
            }
            return fragment;
        }
        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
    /**
     * Only onPageSelected does work, so a swipe updates the labels the same way a tap does.
     */
    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    }
    /**
     * Any position other than 0 is treated as the order page. Example: select(1) moves the pager
     * to page 1, colors txt_my_pay with public_title_bg and txt_my_curricula with gray_999, and
     * shows only view_my_pay.
     */
    public void select(int postion){
        if(postion==0){
            pager.setCurrentItem(0);
            F.id(R.id.txt_my_curricula).textColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
            F.id(R.id.txt_my_pay).textColor(getResources().getColor(com.bottom.frame.R.color.gray_999));
            F.id(R.id.view_my_curricula).visibility(View.VISIBLE);
            F.id(R.id.view_my_pay).visibility(View.GONE);
        }else{
            pager.setCurrentItem(1);
            F.id(R.id.txt_my_curricula).textColor(getResources().getColor(com.bottom.frame.R.color.gray_999));
            F.id(R.id.txt_my_pay).textColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
            F.id(R.id.view_my_pay).visibility(View.VISIBLE);
            F.id(R.id.view_my_curricula).visibility(View.GONE);
        }
    }
    /**
     * Every result, whatever its request code, goes to both fragments, so each fragment decides
     * for itself whether the result concerns it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        usercartIndexFragment.onActivityResult(requestCode, resultCode, data);
        buyoederFragment.onActivityResult(requestCode, resultCode, data);
    }
}
