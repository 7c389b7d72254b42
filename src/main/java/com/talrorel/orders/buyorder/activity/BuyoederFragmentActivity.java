/*
 * Shows the buy-order list as four swipeable pages under a tab indicator, each page a
 * BuyorderIndexFragment built with the numbers 1 to 4 in order. initView fills the fragment list,
 * wraps it in Buyorderfragmentadapter and binds that adapter to the ViewPager. It then ties the
 * indicator to the pager and opens the page picked by the caller's "flg" extra. The left header
 * button closes the screen.
 */
package com.talrorel.orders.buyorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bottom.frame.R;
import com.frame.app.BaseActivity;
import com.solreza.dev.controlSet.sysMessage.bean.SystemmessageBean;
import com.solreza.dev.controlSet.sysMessage.logic.adapter.TabPageIndicator;
import com.talrorel.orders.buyorder.logic.adapter.Buyorderfragmentadapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *描述：Fragmentactivity 展示类
 */

public class BuyoederFragmentActivity extends BaseActivity implements View.OnClickListener{

    //获取传进来的值
    private Map<String,String> intentMap = null;
    //接受顶部view
    private ViewPager pager;
    private ViewPager mViewPager;
    //左右两个按钮
    private Button btn_left;
    private Button btn_right;
    //进行标题设置
    private TextView title_name;
    // fragment list
    private List<Fragment> fragmentlist;
    // Fragment adapter
    private FragmentPagerAdapter fragPagerAdapter;

    private Fragment fragment;
    private TabPageIndicator mPageIndicator;
    private SystemmessageBean bean;
    private ArrayList<SystemmessageBean> array;
    private int flag=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.palmla.university.student.R.layout.buyoederfragmentactivity_view);
        //初始化网络状态栏
        super.onInitNetStateView(
                (LinearLayout) findViewById(R.id.net_status_bar_top),
                (RelativeLayout) findViewById(R.id.public_layout_top));
        initView();
    }

    private void initView() {
        //初始化左Button
        btn_left = (Button) findViewById(R.id.public_btn_left);
        btn_left.setOnClickListener(this);
        //初始化显示的标签
        title_name = (TextView) findViewById(R.id.public_title_name);
        pager = (ViewPager) findViewById(com.example.bssframe.R.id.view_pager);
        //设置显示的内容
        title_name.setText("我的订单");
        //进行页签指示器设置
        mPageIndicator = (TabPageIndicator) findViewById(com.example.bssframe.R.id.page_indicator);
        //进行viewpager设置
        mViewPager = (ViewPager) findViewById(com.example.bssframe.R.id.view_pager);
        // List order is page order: index 0 holds the fragment built with 1, and index 3 the one
        // built with 4.
        fragmentlist = new ArrayList<Fragment>();
        //对每个Fragment进行初始化
        fragment = new BuyorderIndexFragment(1);
        fragmentlist.add(fragment);
        fragment = new BuyorderIndexFragment(2);
        fragmentlist.add(fragment);
        fragment = new BuyorderIndexFragment(3);
        fragmentlist.add(fragment);
        fragment = new BuyorderIndexFragment(4);
        fragmentlist.add(fragment);
        //根据传进来的值判断显示在哪一页
        Intent intent = getIntent();
        // Without a "flg" extra, flag keeps its default of 0 and the first page opens. With "flg"
        // = 2, the third page opens, which holds BuyorderIndexFragment(3).
        if (intent.hasExtra("flg")){
            flag = intent.getIntExtra("flg",0);
        }
        //设置数据
        fragPagerAdapter = new Buyorderfragmentadapter(getSupportFragmentManager(), fragmentlist);
        // The adapter must be set before the indicator is bound, because the indicator reads its
        // pages from this pager.
        mViewPager.setAdapter(fragPagerAdapter);
        // The pager is bound starting on page 0 and only then moved to the requested page.
        // setCurrentItem relies on the binding made here, so these two calls must stay in this
        // order.
        mPageIndicator.setViewPager(mViewPager,0);
        mPageIndicator.setCurrentItem(flag);
        mPageIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * 点击事件处理
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the back button is handled. Any other view that registers this listener does
        // nothing.
        switch (v.getId()){
            case R.id.public_btn_left:
                this.finish();
                break;
        }
    }
}
