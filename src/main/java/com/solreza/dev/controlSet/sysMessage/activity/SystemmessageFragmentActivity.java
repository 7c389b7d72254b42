/*
 * Fetches the message-type list from the code table, then builds one tab and one page for each
 * type, behind a leading all-types tab. onCreate sends the request, and logicFinish, called back
 * with its result, fills mTypes and gives them to the pager adapter. Only then does it bind the
 * indicator, because TabPageIndicator.setViewPager throws when the pager has no adapter.
 */
package com.solreza.dev.controlSet.sysMessage.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.sysMessage.bean.SystemmessageBean;
import com.solreza.dev.controlSet.sysMessage.logic.adapter.SystemmessageIndeviewpagerxAdapter;
import com.solreza.dev.controlSet.sysMessage.logic.adapter.TabPageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统消息(首页"消息"打开): 按消息类型分页签, "全部"在第一位, 每个页签一个 SystemmessageIndexFragment
 */
public class SystemmessageFragmentActivity extends BaseActivity implements ICallBack {

    //    查询字典表 其中得到“消息类型”
    private static final String urlmessageTypeCode = "https://www.school-portal.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=messageType";

    private TabPageIndicator mPageIndicator;
    private ViewPager mViewPager;
    //页签(messageTypeCode, codeDesc)
    private ArrayList<SystemmessageBean> mTypes = new ArrayList<SystemmessageBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.systemmessage_fragment_activity);
        super.onInitNetStateView(
                (LinearLayout) findViewById(R.id.net_status_bar_top),
                (RelativeLayout) findViewById(R.id.public_layout_top));
        mPageIndicator = (TabPageIndicator) findViewById(R.id.page_indicator);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        F.id(R.id.public_btn_left).clicked(this);
        F.id(R.id.public_title_name).text("系统消息");
        // Action 0 and no form; the answer comes back in logicFinish.
        JsonTools.getJsonInfo(this, urlmessageTypeCode, null, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.public_btn_left) {
            finish();
        }
    }

    @Override
    public void logicFinish(Object result, int action) {
        //添加"全部"这个类型(空类型码不过滤)，并放在第一位。
        SystemmessageBean all = new SystemmessageBean();
        all.messageTypeCode = "";
        all.codeDesc = "全部";
        mTypes.add(all);
        try {
            // When the answer is not a JSONObject, or viewList is missing and the catch below is
            // taken, the pager still gets the entries added so far, so at least the all-types tab
            // shows.
            if (result instanceof JSONObject) {
                JSONArray array = ((JSONObject) result).getJSONArray("viewList");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject code = array.getJSONObject(i);
                    SystemmessageBean b = new SystemmessageBean();
                    // optString gives an empty string for a missing key, so an entry without
                    // codeId gets the same empty code as the all-types tab.
                    b.messageTypeCode = code.optString("codeId");
                    b.codeDesc = code.optString("codeDesc");
                    mTypes.add(b);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mViewPager.setAdapter(new SystemmessageIndeviewpagerxAdapter(getSupportFragmentManager(), mTypes));
        // Starts on tab 0, the all-types tab.
        mPageIndicator.setViewPager(mViewPager, 0);
    }
}
