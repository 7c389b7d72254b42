/*
 * Order page with four BuyorderIndexFragment tabs, built with arguments 1 to 4, in a child
 * ViewPager under four header labels. A label tap and a swipe both call select, which highlights
 * one label. onCreateView registers a receiver for the BUYOEDERFRAGMENT action, and that receiver
 * calls refreshFragment on every tab. The static sendMyBroadcast sends that action, and onDestroy
 * unregisters the receiver.
 */
package com.talrorel.curricula.frament;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solreza.dev.controlSet.sysMessage.bean.SystemmessageBean;
import com.solreza.dev.controlSet.sysMessage.logic.adapter.TabPageIndicator;
import com.talrorel.orders.buyorder.activity.BuyorderIndexFragment;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能描述:订单FragmentActivity2
 */
public class BuyoederFragment extends Fragment {
    /**
     * Serves both as the IntentFilter action in onCreateView and as the action sent by
     * sendMyBroadcast.
     */
    public static final String BUYOEDERFRAGMENT = "com.talrorel.curricula.frament.BuyoederFragment";
    public View fragmentView;
    private ViewPager pager;
    private FragmentPagerAdapter fragPagerAdapter;
    private Map<String,String> intentMap =null;
    private Context mContext;
    private ArrayList<SystemmessageBean> array;
    private SystemmessageBean bean;
    private List<Fragment> fragmentlist;
    private Fragment fragment;
    private TabPageIndicator mPageIndicator;
    private TextView txt_all, txt_pay_cost, txt_already_pay_cost,txt_refund;
    /**
     * Index i is both the label and the pager page i, so select and the click listeners can use
     * one index for both.
     */
    private TextView[] textViews;
    private MyFrageStatePagerAdapter mAdapter;
    private MyBroadcastReceiver mReceiver;
    private int flag = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        //注册广播用于更新订单
        mReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BuyoederFragment.BUYOEDERFRAGMENT);
        mContext.registerReceiver(mReceiver, filter);
        fragmentView = inflater.inflate(R.layout.buyoederfragmentactivity_view, container, false);
        initView();
        return fragmentView;
    }

    public void initView() {
        pager=(ViewPager)fragmentView.findViewById(com.example.bssframe.R.id.view_pager);
        mPageIndicator =(TabPageIndicator) fragmentView.findViewById(com.example.bssframe.R.id.page_indicator);
        txt_all=(TextView)fragmentView.findViewById(R.id.txt_all);
        txt_pay_cost=(TextView)fragmentView.findViewById(R.id.txt_pay_cost);
        txt_already_pay_cost=(TextView)fragmentView.findViewById(R.id.txt_already_pay_cost);
        txt_refund=(TextView)fragmentView.findViewById(R.id.txt_refund);

        // The array order matches the order of fragmentlist: txt_all pairs with
        // BuyorderIndexFragment(1), and so on through txt_refund with BuyorderIndexFragment(4).
        textViews =new TextView[]{txt_all,txt_pay_cost,txt_already_pay_cost,txt_refund};
        for (int i = 0; i < textViews.length; i++) {
            // A final copy of i is needed so the anonymous listener can capture it.
            final int position = i;
            textViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                    // select is called directly because tapping the tab that is already current
                    // does not change the page.
                    select(position);
                }
            });
        }

        fragmentlist = new ArrayList<Fragment>();
        fragment = new BuyorderIndexFragment(1);
        fragmentlist.add(fragment);
        fragment = new BuyorderIndexFragment(2);
        fragmentlist.add(fragment);
        fragment = new BuyorderIndexFragment(3);
        fragmentlist.add(fragment);
        fragment = new BuyorderIndexFragment(4);
        fragmentlist.add(fragment);

        pager.setOnPageChangeListener(new MyPagerOnPageChangeListener());

        // Uses the child fragment manager because the tabs are nested inside this fragment.
        mAdapter = new MyFrageStatePagerAdapter(getChildFragmentManager());
        pager.setAdapter(mAdapter);
        // A limit equal to the tab count, here 4, keeps every tab's page alive while swiping.
        pager.setOffscreenPageLimit(fragmentlist.size());
        pager.setCurrentItem(0);
    }
    /**
     * 功能描述:滑动事件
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
     * 功能描述:选中事件
     */
    public void select(int position) {
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setTextColor(Color.parseColor("#333333"));
        }
        textViews[position].setTextColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
    }

    /**
     *功能描述:收到更新广播后刷新所有订单页
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 更新所有Fragment
            int count = mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                BuyorderIndexFragment fragment = (BuyorderIndexFragment)mAdapter.getItem(i);
                if (fragment!=null) {
                    fragment.refreshFragment();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Any code holding a Context can call this to make every order tab reload, provided a
     * BuyoederFragment has its receiver registered.
     */
    public static void sendMyBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(BUYOEDERFRAGMENT);
        context.sendBroadcast(intent);
    }
    /**
     * Undoes the registration made in onCreateView. getActivity() is used here, so the fragment
     * must still be attached at this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
    }


    /**
     * FragmentPagerAdapter keeps created pages in memory and calls getItem only the first time a
     * position is needed.
     */
    class MyFrageStatePagerAdapter extends FragmentPagerAdapter {
        public MyFrageStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentlist.get(position);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public int getCount() {
            return fragmentlist.size();
        }
    }

}
