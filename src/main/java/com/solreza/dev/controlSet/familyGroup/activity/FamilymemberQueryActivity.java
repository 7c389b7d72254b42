/*
 * Shows one family member's detail fields, fetched from the server by member ID. onCreate starts
 * two requests at once: the role code list (callback R.id.view_text_familyRoleCode) and the member
 * detail (code 0). Both replies land in logicFinish. The role label, icon and background need both
 * mapData and list_familyRole, so whichever reply arrives second fills them in. The parsed detail
 * map is kept so it can be passed to the edit screen.
 */
package com.solreza.dev.controlSet.familyGroup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.frame.ui.LoadingDalog;
import com.frame.util.FileUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.familyGroup.bean.FamilymemberSettingBean;

import fay.frame.BaseActivity;
import fay.frame.fast.F;
import fay.frame.service.S;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilymemberQueryActivity extends BaseActivity implements View.OnClickListener, ICallBack {

    private Context context;
    private LoadingDalog loadingDalog;
    private String memberId;

    /**
     * Detail reply as a flat string map. It is null until the code 0 reply, which the role branch
     * checks before using it.
     */
    private Map<String, String> mapData;

    /**
     * Null until a non-empty role list arrives; getCode returns null while it is null.
     */
    private List<Map<String, String>> list_familyRole = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.familymember_query_listview);
        context = this;

        initView();
        setDate();
    }

    private void initView() {
        // Created here but shown in setDate, so initView must run first.
        loadingDalog = new LoadingDalog(this);
        String urlfamilyRoleCode = "https://www.school-portal.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=familyRole";
        // Role codes are requested in parallel with the detail. If the detail reply is handled
        // first, the role fields are filled in when the role list arrives.
        JsonTools.getJsonInfo(this, urlfamilyRoleCode, null, R.id.view_text_familyRoleCode);
        F.id(R.id.public_btn_left).clicked(this);
    }

    private void setDate() {
        loadingDalog.show();
        Intent intent = getIntent();
        Map<String, String> formMap = new HashMap<String, String>();
        // "memberId" comes from the list screen; "entityId" is the fallback. With neither extra, a
        // null memberId is sent.
        if (intent.hasExtra("memberId")) {
            memberId = intent.getStringExtra("memberId");
        } else if (intent.hasExtra("entityId")){
            memberId = intent.getStringExtra("entityId");
        }
        formMap.put("memberId", memberId);
        formMap.put("mAction", "view");
        formMap.put("userId", S.UserService.bean.userID);
        JsonTools.getJsonInfo(this, FamilymemberSettingBean.url, formMap, 0);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.public_btn_left:
                finish();
                break;
            case R.id.choose_this:
                // Passes the whole detail map as "formMap". It is null if the detail reply has not
                // arrived yet.
                Intent intent = new Intent(this, FamilymemberUpdateActivity.class);
                intent.putExtra("formMap", (Serializable)mapData);
                startActivity(intent);
                break;

        }

    }

    @Override
    public void logicFinish(Object object, int count) {
        try {
            if (count == 0) {
                loadingDalog.dismiss();
                JSONObject json = (JSONObject) object;
                // Kept in a field so the role branch and the edit button can use it later.
                mapData = JsonTools.jsonToMap(json);

                F.id(R.id.view_text_userName).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("userName"))));

                // Until the role list arrives, getCode returns null and the role fields are left
                // for the other branch to fill.
                Map<String, String> mapfamilyRole = getCode(list_familyRole, ShowHtmlForTextView.stringIsNull(mapData.get("familyRoleCode")));
                if (mapfamilyRole != null) {
                    F.id(R.id.text_but_view).text(mapfamilyRole.get("codeDesc"));
                    F.id(R.id.img_view).image(mapfamilyRole.get("imagePath"));
                    F.id(R.id.view_text_familyRoleCode).background(FileUtil.setBgIcon(mapfamilyRole.get("fontColor")));
                }
                F.id(R.id.view_text_familyGroupName).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("familyGroupName"))));
                F.id(R.id.view_text_joinedDtStr).text(ShowHtmlForTextView.stringIsNull(mapData.get("joinedDtStr")));
                F.id(R.id.view_text_memberCard).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("memberCard"))));

            } else if (count == R.id.view_text_familyRoleCode) {
                JSONObject jsonfamilyRoleCode = (JSONObject) object;
                JSONArray arrayfamilyRoleCode = jsonfamilyRoleCode.getJSONArray("viewList");
                if (arrayfamilyRoleCode != null && arrayfamilyRoleCode.length() > 0) {
                    list_familyRole = JsonTools.arrayToLsit(arrayfamilyRoleCode);
                }
                // The detail is already on screen, so the role fields are filled now.
                if (mapData != null) {
                    Map<String, String> mapfamilyRole = getCode(list_familyRole, ShowHtmlForTextView.stringIsNull(mapData.get("familyRoleCode")));
                    if (mapfamilyRole != null) {
                        F.id(R.id.text_but_view).text(mapfamilyRole.get("codeDesc"));
                        F.id(R.id.img_view).image(mapfamilyRole.get("imagePath"));
                        F.id(R.id.view_text_familyRoleCode).background(FileUtil.setBgIcon(mapfamilyRole.get("fontColor")));
                    }
                }
            }

        } catch (Exception e) {

        }

    }

    /**
     * Linear scan returning the first row whose "codeId" equals str. Null when either argument is
     * null or nothing matches. For example, str "2" against rows with codeId "1" and "2" returns
     * the second row.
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
