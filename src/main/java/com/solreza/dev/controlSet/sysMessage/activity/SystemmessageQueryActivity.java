/*
 * Shows one system message in full. The id comes from the "messageId" or "entityId" extra, the
 * message is fetched with mAction view under action 0, and the message-type dictionary is fetched
 * alongside it. logicFinish puts the title, recipient, times and read state into views, renders
 * the HTML body in a WebView with JavaScript off, and keeps the reply in mapData. showMessageType
 * looks up the message's messageTypeCode in the dictionary through getCode and fills in the type
 * badge.
 */
package com.solreza.dev.controlSet.sysMessage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.frame.ui.LoadingDalog;
import com.frame.util.FileUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.sysMessage.bean.SystemmessageSettingBean;

import fay.frame.BaseActivity;
import fay.frame.fast.F;
import fay.frame.service.S;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息查询页面
 **/
public class SystemmessageQueryActivity extends BaseActivity implements View.OnClickListener, ICallBack {

    private Context context;

    // 数据字典对象
    private Map<String, String> mapData;

    private LoadingDalog loadingDalog;

    //	没有数据时显示的布局
    private LinearLayout layout_no_data;

    //	消息id
    private String messageId;

    private WebView webView;

    //类型集合
    private List<Map<String, String>> list_messageType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.systemmessage_query_listview);
        context = this;
//      加载移动布局
        initView();
//		加载数据
        setDate();
    }

    /**
     * @desc 初始化控件
     **/
    private void initView() {
        webView = (WebView) findViewById(R.id.view_text_messageContent);
//		loading框
        loadingDalog = new LoadingDalog(this);
        //            查询字典表 其中得到“消息类型”
        String urlmessageTypeCode = "https://www.school-portal.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=messageType";
        // Dictionary of message types, returned under action R.id.view_text_messageTypeCode. If
        // the detail response arrives first, list_messageType is still null and the type badge is
        // filled in when the dictionary arrives.
        JsonTools.getJsonInfo(this, urlmessageTypeCode, null, R.id.view_text_messageTypeCode);
//      左按钮
        F.id(R.id.public_btn_left).clicked(this);
//      标题
        F.id(R.id.public_title_name).text("消息详情");
        layout_no_data = (LinearLayout) findViewById(R.id.layout_no_data);

        // 将webview的背景设为透明
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
        // 获取webview设置
        WebSettings webSettings = webView.getSettings();
        // 去除水平滚动
        webView.setHorizontalScrollBarEnabled(false);
        // 直接显示指定宽度内网页信息
        webSettings.setUseWideViewPort(true);
        // The setUseWideViewPort(true) above is overridden by the false set at the end of
        // initView, and the last call is the one that applies.
        webSettings.setLoadWithOverviewMode(true);
        // 消息内容只做展示，不执行JavaScript
        webSettings.setJavaScriptEnabled(false);
        // 不允许JavaScript自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
       /* 排版算法 */
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //不支持缩放
        webSettings.setSupportZoom(false);
        //设置默认编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        //不使用宽视口
        webSettings.setUseWideViewPort(false);
    }

    /**
     * @desc 加载数据
     **/
    private void setDate() {
//		显示loading框
        loadingDalog.show();
//		得到传递的Intent
        Intent intent = getIntent();
//        构造传递参数
        Map<String, String> fromMap = new HashMap<String, String>();
        // messageId takes priority over entityId when both extras are present. With neither,
        // messageId stays null and is put into the map as null.
        if (intent.hasExtra("messageId")) {
            messageId = intent.getStringExtra("messageId");
        }
//        也可能以entityId传入
        else if (intent.hasExtra("entityId")) {
            messageId = intent.getStringExtra("entityId");
        }

        fromMap.put("messageId", messageId);
//		调用查询方法
        fromMap.put("mAction", "view");
        fromMap.put("userId", S.UserService.bean.userID);
        // Action 0 routes the reply to the detail branch of logicFinish.
        JsonTools.getJsonInfo(this, SystemmessageSettingBean.url, fromMap, 0);
    }


    /**
     * Only the left title button has an effect: it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_this://点击选择的按钮
                break;
            case R.id.public_btn_left:
                finish();
                break;
        }

    }

    @Override
    public void logicFinish(Object result, int action) {
        try {
            //查询返回处理
            if (action == 0) {
                // The type badge is hidden first, and showMessageType shows it again only when a
                // dictionary match exists.
                loadingDalog.dismiss();
//			隐藏错误提示
                layout_no_data.setVisibility(View.GONE);
//			隐藏消息类型
                F.id(R.id.view_text_messageTypeCode).visibility(View.GONE);

                // The reply is flattened into mapData. Title and recipient are parsed as HTML for
                // their TextViews, and messageContent goes to the WebView as HTML with no base
                // URL.
                if (result != null && result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;

//				将json串转换成map
                    mapData = JsonTools.jsonToMap(json);

//							设置标题
                    F.id(R.id.view_text_messageTitle).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("messageTitle"))));

//							当前包含html标签的字符串，将根据此加载内容
                    webView.loadDataWithBaseURL(null, mapData.get("messageContent"), "text/html", "utf-8", null);

//							设置发送时间
                    F.id(R.id.view_text_sendDtStr).text(ShowHtmlForTextView.stringIsNull(mapData.get("sendDtStr")));

//							设置阅读时间
                    F.id(R.id.view_text_readDtStr).text(ShowHtmlForTextView.stringIsNull(mapData.get("readDtStr")));

//							设置阅读状态
                    if (mapData.get("isRead") != null && "Y".equals(mapData.get("isRead"))) {
                        // Only the exact value "Y" shows the on image; a missing value or any
                        // other value shows the off image.
                        F.id(R.id.view_imgae_isRead).image(R.drawable.switch_on);
                    } else {
                        F.id(R.id.view_imgae_isRead).image(R.drawable.switch_off);
                    }
//						接收人
                    F.id(R.id.view_text_userName).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("userName"))));

//							将消息类型转换为对象
                    showMessageType();
                } else if (result == null || result instanceof String) {
                    // A null or String reply shows the no-data layout and leaves the detail views
                    // unfilled.
                    layout_no_data.setVisibility(View.VISIBLE);
                }
            }
            //返回状态对应处理
            else if (action == R.id.view_text_messageTypeCode) {
                // The dictionary reply is cast to JSONObject without a check, and list_messageType
                // is replaced only by a non-empty viewList.
                JSONObject jsonmessageTypage = (JSONObject) result;
                //取出“viewList”数组
                JSONArray arraymessageTypage = jsonmessageTypage.getJSONArray("viewList");
                if (arraymessageTypage != null && arraymessageTypage.length() > 0) {
                    list_messageType = JsonTools.arrayToLsit(arraymessageTypage);
                }
                if (mapData != null) {
                    showMessageType();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Looks up the message's type code in the dictionary. With no dictionary yet, or no row with a
     * matching codeId, nothing changes and the badge stays hidden. A match sets the badge text
     * from codeDesc in white, its icon from imagePath and its background from fontColor.
     */
    private void showMessageType() {
        Map<String, String> mapmessageType = getCode(list_messageType, ShowHtmlForTextView.stringIsNull(mapData.get("messageTypeCode")));
        if (mapmessageType != null) {
            F.id(R.id.view_text_messageTypeCode).visibility(View.VISIBLE);
            F.id(R.id.text_but_view).text(ShowHtmlForTextView.stringIsNull(mapmessageType.get("codeDesc")));
            F.id(R.id.text_but_view).textColor(Color.WHITE);
            F.id(R.id.img_view).image(mapmessageType.get("imagePath"));
            F.id(R.id.view_text_messageTypeCode).background(FileUtil.setBgIcon(mapmessageType.get("fontColor")));
        }
    }

    /***
     * @desc 根据关键词获取相关信息
     */
    private Map<String, String> getCode(List<Map<String, String>> listCode, String code) {
        // Linear search that returns the first row whose codeId equals code, or null when the list
        // or code is null or nothing matches. Example: code "2" over rows with codeId "1" and "2"
        // returns the second row.
        if (listCode != null && code != null) {
            for (int i = 0; i < listCode.size(); i++) {
                if (code.equals(listCode.get(i).get("codeId"))) {
//					找到之后返回该数据对象
                    return listCode.get(i);
                }
            }
        }
        return null;
    }

}
