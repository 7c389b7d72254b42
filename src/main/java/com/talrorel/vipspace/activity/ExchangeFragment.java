/*
 * Shows an exchange tab on the same coupon layout as CouponFragment. It wires a pull-to-refresh
 * list to a ScorepointAdapter that is created with a null list, and it requests no data. refresh
 * is called after setup but has an empty body, and logicFinish ignores every request code.
 * Pull-down and pull-up both end their gestures immediately.
 */
package com.talrorel.vipspace.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.frame.ui.PullToRefreshLayout;
import com.frame.ui.PullableListView;
import com.frame.util.ICallBack;
import com.talrorel.vipspace.adapter.ScorepointAdapter;
import com.palmla.university.student.R;

@SuppressLint("ValidFragment")
public class ExchangeFragment extends Fragment implements ICallBack, PullToRefreshLayout.OnRefreshListener {
    private Context context;
    private View v;
    private int page = 1;
    private int countPage = 0, pageSize = 100;
    private String action;
    private PullToRefreshLayout pullToRefreshLayout;
    PullableListView usercoupon_able_content;

    ScorepointAdapter scorepointAdapter;

    public ExchangeFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.vipspace_coupon_layout, null);
        context = getActivity();
        initView();
        return v;
    }

    private void initView() {
        pullToRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        usercoupon_able_content = (PullableListView) v.findViewById(com.example.bssframe.R.id.usercoupon_able_content);
        // The adapter is given a null list rather than an empty one, and no later call in this
        // fragment supplies data.
        scorepointAdapter = new ScorepointAdapter(getActivity(), null);
        usercoupon_able_content.setAdapter(scorepointAdapter);
        refresh();
    }

    public void refresh() {

    }

    @Override
    public void logicFinish(Object result, int action) {
        switch (action) {
            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Ends the pull-down gesture at once, because refresh fetches nothing to wait for.
        pullToRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Ends the pull-up gesture at once, and no further page is requested.
        pullToRefreshLayout.loadmoreFinish(0);
    }
}
