/*
 * Shows the details of one entity participation record. On creation it starts two network
 * requests: one for the list of participation-source codes and one for the record itself. Both
 * replies come back through logicFinish and are told apart by their action number. The record
 * reply fills the text fields from a map built from its JSON. The source label is looked up in the
 * code list by codeId, so it can only be filled once both mapData and list_readByApp have been
 * stored. The loading dialog is shown before the record request and dismissed when that reply
 * arrives.
 */
package com.talrorel.iforge.entityRead.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.FileUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.talrorel.iforge.entityRead.bean.EntityreadinfoSettingBean;
import com.palmla.university.student.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实体参与历史详情
 */
public class EntityreadinfoQueryActivity extends BaseActivity implements View.OnClickListener, ICallBack {

    private LoadingDalog loadingDalog;
    private Context context;
    private String readId;
    /**
     * Detail reply as a string map. It is null until the action-0 reply arrives, and the code-list
     * branch checks for that null before it fills the source label.
     */
    private Map<String, String> mapData;
    /**
     * Source codes from the code-list reply. It stays null until a non-empty viewList arrives, and
     * getCode returns null while it is null.
     */
    private List<Map<String, String>> list_readByApp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entityreadinfo_query_listview);
        super.onInitNetStateView((LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top),
                (RelativeLayout) findViewById(com.bottom.frame.R.id.public_layout_top));
        context = this;
        initView();
        // initView must run first so that loadingDalog exists before setDate shows it.
        setDate();
    }

    private void initView() {
        loadingDalog = new LoadingDalog(EntityreadinfoQueryActivity.this);
        String urlreadByAppCode ="https://www.campus-portal.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=readByApp";
        // The view id is passed as the action code, so logicFinish handles this reply in its
        // R.id.view_text_readByAppCode case. The source label is filled by whichever of this reply
        // and the detail reply arrives second.
        JsonTools.getJsonInfo(this,urlreadByAppCode,null,R.id.view_text_readByAppCode);
        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
    }

    private void setDate(){
        loadingDalog.show();
        Intent intent = getIntent();
        Map<String, String> formMap = new HashMap<String, String>();
        // readId wins over entityId when both extras are present. With neither extra, readId keeps
        // its prior value, which is null on first creation, and it is sent as such.
        if (intent.hasExtra("readId")) {
            readId = intent.getStringExtra("readId");
        } else if (intent.hasExtra("entityId")) {
            readId = intent.getStringExtra("entityId");
        }
        formMap.put("readId", readId);
        formMap.put("mAction", "view");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        // Action 0 routes this reply to the first case of logicFinish.
        JsonTools.getJsonInfo(this, EntityreadinfoSettingBean.url, formMap, 0);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case com.bottom.frame.R.id.public_btn_left:
                finish();
                break;

        }
    }

    @Override
    public void logicFinish(Object result, int action) {
        switch (action) {
            case 0:
                try {
                    // The dialog is dismissed before the cast, so it closes even if the reply
                    // cannot be shown and the catch below runs.
                    loadingDalog.dismiss();
                    JSONObject json = (JSONObject) result;
                    mapData = JsonTools.jsonToMap(json);
                    F.id(R.id.view_text_entityName).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("entityName"))));
                    F.id(com.example.bssframe.R.id.view_text_userName).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("userName"))));
                    // The two dates are set as plain text, while the name and type fields pass
                    // through Html.fromHtml.
                    F.id(com.example.bssframe.R.id.view_text_readDtStr).text(ShowHtmlForTextView.stringIsNull(mapData.get("readDtStr")));
                    F.id(R.id.view_text_leaveDtStr).text(ShowHtmlForTextView.stringIsNull(mapData.get("leaveDtStr")));
                    // While the code list has not arrived, getCode returns null here, and the
                    // source label is left for the code-list branch to fill.
                    Map<String, String> mapreadByApp= getCode(list_readByApp, ShowHtmlForTextView.stringIsNull(mapData.get("readByAppCode")));
                    if (mapreadByApp != null) {
                        F.id(R.id.view_text_readByAppCode).text(mapreadByApp.get("codeDesc"));
                        F.id(R.id.view_text_readByAppCode).background(FileUtil.setBgIcon(mapreadByApp.get("fontColor")));
                    }
                    F.id(R.id.view_text_entityType).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("entityType"))));
                    F.id(R.id.view_text_entityTypeName).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("entityTypeName"))));
                } catch (Exception e) {
                    Log.e("EntityreadinfoQuery", "detail reply could not be shown", e);
                }

                break;
            case R.id.view_text_readByAppCode:
                try {
                    JSONObject jsonreadByAppCode= (JSONObject) result;
                    // getJSONArray throws when viewList is missing; the catch absorbs this, and
                    // list_readByApp stays null.
                    JSONArray arrayreadByAppCode = jsonreadByAppCode.getJSONArray("viewList");
                    // An empty code list is not stored, so the source label then stays unset.
                    if (arrayreadByAppCode != null && arrayreadByAppCode.length() > 0) {
                        list_readByApp = JsonTools.arrayToLsit(arrayreadByAppCode);
                        // mapData is still null when this reply comes first; in that case the
                        // detail branch does the lookup instead.
                        if (mapData != null) {
                            Map<String, String> mapreadByApp = getCode(list_readByApp, ShowHtmlForTextView.stringIsNull(mapData.get("readByAppCode")));
                            if (mapreadByApp != null) {
                                F.id(R.id.view_text_readByAppCode).text(mapreadByApp.get("codeDesc"));
                                F.id(R.id.view_text_readByAppCode).background(FileUtil.setBgIcon(mapreadByApp.get("fontColor")));
                            }
                        }
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Linear search for the first entry whose codeId equals str. For example, a readByAppCode of
     * "2" returns the entry with codeId "2". An unknown code, a null str or a null list gives
     * null.
     */
    private Map<String, String> getCode(List<Map<String, String>> listCode, String str) {
        if (listCode != null && str != null) {
            for (int i = 0; i < listCode.size(); i++) {
                if (str.equals(listCode.get(i).get("codeId"))) {
                    return listCode.get(i);
                }
            }
        }
        return null;
    }
}
