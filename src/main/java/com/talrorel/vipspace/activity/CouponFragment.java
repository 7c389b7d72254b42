/*
 * Shows the current user's coupons in a pull-to-refresh list. Building the view inflates the
 * layout, wires the refresh listener and connects the adapter to a shared coupon list, then
 * requests the first page at once. JsonTools.getJsonInfo delivers the reply to logicFinish with
 * request code 0. A reply whose "page" is "1" replaces the list, and any other page is appended;
 * each path ends its matching refresh or load-more gesture. Pull-up load-more only ends the
 * gesture and sends no request.
 */
package com.talrorel.vipspace.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.frame.app.IMApplication;
import com.frame.ui.PullToRefreshLayout;
import com.frame.ui.PullableListView;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.controlSet.userCoupon.bean.UsercouponBean;
import com.solreza.dev.controlSet.userCoupon.bean.UsercouponSettingBean;
import com.solreza.dev.controlSet.userCoupon.logic.UsercouponLogic;
import com.talrorel.vipspace.adapter.VIPSpaceCouponAdapter;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CouponFragment extends Fragment implements ICallBack, View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    private Context context;
    private View v;
    /**
     * Page number sent as spage. refresh resets it to 1, and logicFinish decrements it when a
     * later page comes back empty.
     */
    private int page = 1;
    /**
     * pageSize is sent with every request, asking for up to 100 rows per page.
     */
    private int countPage = 0, pageSize = 100;
    /**
     * Records the last request's action name; inside logicFinish the parameter named action, which
     * is the request code, hides this field.
     */
    private String action;
    private PullToRefreshLayout pullToRefreshLayout;
    PullableListView usercoupon_able_content;
    /**
     * Starts as the same list object given to the adapter. On a first-page reply it is cleared,
     * replaced by a newly parsed list, and that list is pushed to the adapter.
     */
    private List<UsercouponBean> usercouponIndexList;
    private VIPSpaceCouponAdapter vipSpaceCouponAdapter;

    public CouponFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.vipspace_coupon_layout, null);
        // initView must run after v is inflated, because it looks up its views inside v.
        context = getActivity();
        initView();

        return v;
    }

    private void initView() {
        usercouponIndexList = new ArrayList<UsercouponBean>();
        pullToRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        usercoupon_able_content = (PullableListView) v.findViewById(com.example.bssframe.R.id.usercoupon_able_content);
        vipSpaceCouponAdapter = new VIPSpaceCouponAdapter(getActivity(), usercouponIndexList);
        usercoupon_able_content.setAdapter(vipSpaceCouponAdapter);
        // Loads the first page as soon as the view is built, without waiting for a pull gesture.
        refresh();
    }

    public void refresh() {
        action = "viewList";
        page = 1;
        Map<String, String> map = new HashMap<String, String>();
        map.put("spage", page + "");
        map.put("pageSize", pageSize + "");
        map.put("mAction", "viewList");
        // userId is read from the application's base bean, so that bean must already hold a user
        // when the fragment builds its view.
        map.put("userId", IMApplication.getInstance().getBaseBean().userID);

        // Request code 0 sends the reply to case 0 of logicFinish, with this fragment receiving it
        // as the ICallBack.
        JsonTools.getJsonInfo(CouponFragment.this, UsercouponSettingBean.url, map, 0);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void logicFinish(Object result, int action) {
        switch (action) {
            //首页
            case 0:
                try {
                    if (result != null && result instanceof JSONObject) {
                        JSONObject back = (JSONObject) result;
                        if (back != null) {
                            // A page value of "1" marks a fresh first page, as after
                            // pull-to-refresh, so the list is rebuilt instead of extended.
                            if (back.getString("page") != null && "1".equals(back.getString("page"))) {
                                // Clearing first also empties the old list object that the adapter
                                // still holds, before the parsed list replaces it.
                                usercouponIndexList.clear();
                                JSONArray jsonArray = (JSONArray) back.get("viewList");
                                usercouponIndexList = UsercouponLogic.json2bean(jsonArray);
                                vipSpaceCouponAdapter.setUsercouponIndexList(usercouponIndexList);
                                vipSpaceCouponAdapter.notifyDataSetChanged();
                                pullToRefreshLayout.refreshFinish(0);
                            } else if (back.getString("page") != null && !"1".equals(back.getString("page"))) {
                                // The load-more gesture ends before parsing, so it stops even if
                                // parsing then throws.
                                pullToRefreshLayout.loadmoreFinish(0);
                                JSONArray jsonArray = (JSONArray) back.get("viewList");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    List<UsercouponBean> mList = UsercouponLogic.json2bean(jsonArray);
                                    for (int i = 0; i < mList.size(); i++) {
                                        this.usercouponIndexList.add(mList.get(i));
                                    }
                                    vipSpaceCouponAdapter.setUsercouponIndexList(usercouponIndexList);
                                    vipSpaceCouponAdapter.notifyDataSetChanged();
                                } else {
                                    page--;
                                }
                            }
                        }
                    } else if (result != null && (result instanceof String)) {
                        // A String result ends the refresh gesture and leaves the list unchanged.
                        pullToRefreshLayout.refreshFinish(0);
                    }
                } catch (Exception e) {
                    // Any failure, including a missing "page" or "viewList" key or a failed cast,
                    // is logged and ends the refresh gesture.
                    e.printStackTrace();
                    pullToRefreshLayout.refreshFinish(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down restarts from page 1 with the same request as the initial load.
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Only ends the gesture and requests no further page, so rows are appended only when a
        // reply carries a page other than "1".
        pullToRefreshLayout.loadmoreFinish(0);
    }
}
