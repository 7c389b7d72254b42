/*
 * Loads one activity resource by id and fills the detail screen with its name, format, read count,
 * author, publish time and file path. Two requests run at once: the format code list under action
 * R.id.view_text_formatCode, and the record itself under action 0. The format label needs both
 * results, so each branch of logicFinish fills it when the other result is already stored in
 * list_format or mapData. The edit button passes the loaded record to the update screen as a
 * serializable map.
 */
package com.talrorel.lineAct.activityResource.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.FileUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.talrorel.lineAct.activityResource.bean.ActivityresourceSettingBean;
import com.palmla.university.student.R;

import fay.frame.fast.F;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动资源详情.
 */
public class ActivityresourceQueryActivity extends BaseActivity implements OnClickListener, ICallBack {

    private Context context;
    private String id;

    /**
     * 等待框
     */
    private LoadingDalog loadingDalog;
    /**
     * 活动资源数据
     */
    private Map<String, String> mapData;
    /**
     * Format codes searched by getCode; null until a non-empty format reply arrives.
     */
    private List<Map<String, String>> list_format = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityresource_query_listview);
        context = this;
        initView();
        setDate();

    }

    private void initView() {
        loadingDalog = new LoadingDalog(this);

        String urlformatCode = "https://www.campus-portal.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=format";
        // The format list and the detail are requested separately. If the detail arrives first,
        // the format label is filled in once the list arrives.
        JsonTools.getJsonInfo(this, urlformatCode, null, R.id.view_text_formatCode);

        F.id(com.example.bssframe.R.id.view_image_filePath).clicked(this);

        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
        F.id(com.example.bssframe.R.id.choose_this).clicked(this);
    }

    private void setDate() {
        loadingDalog.show();
        Intent intent = getIntent();
        Map<String, String> formMap = new HashMap<String, String>();
        // The id extra, which the list screen sets, is read first, then entityId; with neither, id
        // stays null and is still sent.
        if (intent.hasExtra("id")) {
            id = intent.getStringExtra("id");
        } else if (intent.hasExtra("entityId")) {
            id = intent.getStringExtra("entityId");
        }

        formMap.put("id", id);
        formMap.put("mAction", "view");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        // Action code 0 marks the record reply in logicFinish, where the loading dialog shown
        // above is dismissed.
        JsonTools.getJsonInfo(this, ActivityresourceSettingBean.url, formMap, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.bottom.frame.R.id.public_btn_left:
                finish();
                break;

            case com.example.bssframe.R.id.choose_this:
                // The edit button does nothing until the record has been loaded into mapData.
                if (mapData == null) {
                    break;
                }
                Intent intent = new Intent(this, ActivityresourceUpdateActivity.class);
                // The cast throws ClassCastException at run time unless the map returned by
                // JsonTools.jsonToMap is Serializable.
                intent.putExtra("formMap", (Serializable) mapData);
                startActivity(intent);

                break;

            default:
                break;
        }
    }

    @Override
    public void logicFinish(Object result, int action) {
        try {
            switch (action) {
                case 0:
                    loadingDalog.dismiss();
                    JSONObject json = (JSONObject) result;
                    mapData = JsonTools.jsonToMap(json);

                    F.id(R.id.view_text_resourceName).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("resourceName"))));

                    // getCode returns null when the format list has not arrived yet or has no
                    // matching codeId; in that case the format branch below fills the label later.
                    Map<String, String> mapformat = getCode(list_format, ShowHtmlForTextView.stringIsNull(mapData.get("formatCode")));
                    if (mapformat != null) {
                        F.id(R.id.view_text_formatCode).text(mapformat.get("codeDesc"));
                        F.id(R.id.view_text_formatCode).background(FileUtil.setBgIcon(mapformat.get("fontColor")));
                    }

                    String filePath = ShowHtmlForTextView.stringIsNull(mapData.get("filePath"));
                    if (filePath != null) {
                        // The file path is kept only as the tag of the file image view and is not
                        // shown as text.
                        F.id(com.example.bssframe.R.id.view_image_filePath).tag(filePath);
                    }

                    F.id(R.id.view_text_readNum).text(ShowHtmlForTextView.stringIsNull(mapData.get("readNum")));

                    F.id(com.example.bssframe.R.id.view_text_userName).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("userName"))));
                    F.id(com.example.bssframe.R.id.view_text_publishedDtStr).text(ShowHtmlForTextView.stringIsNull(mapData.get("publishedDtStr")));

                    break;
                case R.id.view_text_formatCode:
                    JSONObject jsonformatCode = (JSONObject) result;
                    JSONArray arrayformatCode = jsonformatCode.getJSONArray("viewList");
                    // An empty viewList keeps any list_format loaded earlier.
                    if (arrayformatCode != null && arrayformatCode.length() > 0) {
                        list_format = JsonTools.arrayToLsit(arrayformatCode);
                    }
                    // If the record arrived first, its formatCode is looked up now to fill the
                    // label.
                    if (mapData != null) {
                        Map<String, String> mapformatCode = getCode(list_format, ShowHtmlForTextView.stringIsNull(mapData.get("formatCode")));
                        if (mapformatCode != null) {
                            F.id(R.id.view_text_formatCode).text(mapformatCode.get("codeDesc"));
                            F.id(R.id.view_text_formatCode).background(FileUtil.setBgIcon(mapformatCode.get("fontColor")));
                        }
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            // 响应格式不符时忽略
        }
    }

    /**
     * Linear search for the first code map whose codeId equals str; for example, str 2 over
     * codeIds 1, 2 and 3 returns the second map. It returns null for a null list, a null str or no
     * match.
     */
    private Map<String, String> getCode(List<Map<String, String>> listCode, String str) {
        if (listCode == null || str == null)
            return null;
        Map<String, String> mapCode = null;
        for (int i = 0; i < listCode.size(); i++) {
            if (str.equals(listCode.get(i).get("codeId"))) {
                mapCode = listCode.get(i);
                return mapCode;
            }
        }
        return null;
    }
}
