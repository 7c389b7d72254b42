/*
 * Shows the lesson's custom HTML, taken from the host LessonDetailActivity, in a WebView inside
 * top_layout. initView pads top_layout's bottom by 48 dp while the host's bottom_layout is
 * visible, configures the WebView for JavaScript and single-column layout, and loads the host's
 * customHtml. Loaddate can be called again later with new HTML.
 */
package com.talrorel.lessons.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.palmla.university.student.R;

@SuppressLint("ValidFragment")
public class LessonsDetailFragment extends Fragment {

    private View fragmengview;
    private Context context;
    private WebView webView;

    private LinearLayout top_layout;

    /**
     * Becomes true after the first non-empty HTML load and is not reset to false here.
     */
    public boolean isloaddate = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmengview = inflater.inflate(R.layout.lessonsdetailfragment_view, null);
        context = getActivity();
        initView();
        return fragmengview;
    }

    private void initView() {
        top_layout = (LinearLayout) fragmengview.findViewById(com.tencent.qcloud.xiaozhibo.R.id.top_layout);
        // Casts the host to LessonDetailActivity, so any other host makes initView throw
        // ClassCastException; the padding keeps the bottom 48 dp of content out from under the
        // visible bottom bar.
        if(((LessonDetailActivity)getActivity()).bottom_layout.getVisibility() == View.VISIBLE){
            top_layout.setPadding(0, 0, 0, dp2px(48));
        }else{
            top_layout.setPadding(0, 0, 0, 0);
        }

        webView = (WebView) fragmengview.findViewById(R.id.web_view);

        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置是否允许执行JavaScript脚本，默认false
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置WebView布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置是否启用原生的缩放机制,默认为true
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(false);

        Loaddate(((LessonDetailActivity)getActivity()).customHtml);

    }

    /**
     * 将dp转化为px
     */
    private int dp2px(int dp) {
        // Example: 48 dp at a density of 3.0 gives 144 px; the int cast drops any fraction.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getActivity().getResources().getDisplayMetrics());
        return px;
    }

    /**
     * Null or empty HTML is ignored and leaves isloaddate unchanged, so a later call with real
     * content still loads it.
     */
    public void Loaddate(String customHtml) {

        if ((customHtml == null || "".equals(customHtml))) {
            return;
        }

        // With null base and history URLs the string itself becomes the page content, decoded as
        // UTF-8.
        webView.loadDataWithBaseURL(null, customHtml, "text/html", "utf-8", null);

        isloaddate = true;
    }

}
