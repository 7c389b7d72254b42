/*
 * Shows one after-service order in detail. setDate requests the record by serviceId, and two
 * code-list requests supply the label text and background for its status and service-type codes.
 * All three replies meet in logicFinish, keyed by request code, and the code handles either
 * arrival order: whichever of the detail reply and a code list comes second fills in that code's
 * label through getCode. mapData keeps the whole detail reply and is handed to the update screen
 * as "formMap", while the phone icon's tag holds the number dialled on tap.
 */
package com.talrorel.orders.afterService.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.solreza.dev.frame.util.IntentAPI;
import com.talrorel.orders.afterService.bean.AfterserviceorderSettingBean;
import com.palmla.university.student.R;

import fay.frame.fast.F;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AfterserviceorderQueryActivity extends BaseActivity implements View.OnClickListener,ICallBack{
    private Context context;
    /**
     * Taken from the "serviceId" extra, or from "entityId" when that is absent. It stays null when
     * the intent has neither.
     */
    private  String serviceId;// 取自 serviceId 或 entityId
    /**
     * Null until the detail reply is parsed; the code-list branches check it to know whether the
     * detail has arrived yet.
     */
    private Map<String, String> mapData; // 详情数据，编辑时传递
    /**
     * Set only from a non-empty code-list reply. While it is null, getCode returns null and the
     * label stays unfilled.
     */
    private List<Map<String, String>> list_orderStatus = null;// 订单状态
    private List<Map<String, String>> list_serviceType = null;// serviceType 状态


    private LoadingDalog loadingDalog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setDate: it creates the loading dialog that setDate shows, and
        // it sends the code-list requests ahead of the detail request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.afterserviceorder_query_listview);
        super.onInitNetStateView((LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top), (RelativeLayout) findViewById(com.bottom.frame.R.id.public_layout_top));
        context=this;
        initView();
        setDate();
    }

    private void initView() {
        loadingDalog=new LoadingDalog(this);
        // A tap on the phone icon dials the number that the detail reply stores in its tag.
        F.id(R.id.view_image_userPhonenum).clicked(this);
        String urlorderStatusCode = "https://www.campus-shop.example"
                + "/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=orderStatus";
        // These replies come back under the view ids used as request codes. If the detail reply
        // lands first, getCode has no list yet and the status and type texts are filled in when
        // the list arrives.
        JsonTools.getJsonInfo(this, urlorderStatusCode, null,
                R.id.view_text_orderStatusCode);//通过codeid  来查询订单状态

        String urlserviceTypeCode = "https://www.campus-shop.example"
                + "/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=serviceType";
        JsonTools.getJsonInfo(this, urlserviceTypeCode, null,
                R.id.view_text_serviceTypeCode);// 通过codeid 来查询服务类型
        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
    }
    private void setDate() {
        // Shown here and dismissed only in the detail branch of logicFinish.
        loadingDalog.show();
        Intent intent = getIntent();
        Map<String, String> formMap = new HashMap<String, String>();
        if (intent.hasExtra("serviceId")) {
            serviceId = intent.getStringExtra("serviceId");
        }
        else if(intent.hasExtra("entityId"))
        {
            serviceId = intent.getStringExtra("entityId");
        }
        formMap.put("serviceId", serviceId);
        formMap.put("mAction", "view");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        // Request code 0 routes the reply to the detail branch of logicFinish.
        JsonTools.getJsonInfo(this, AfterserviceorderSettingBean.url, formMap, 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.example.bssframe.R.id.choose_this:
                // mapData is null if the detail reply has not arrived yet, and the update screen
                // then receives a null "formMap".
                Intent intent = new Intent(AfterserviceorderQueryActivity.this, AfterserviceorderUpdateActivity.class);
                // 如果点击编辑跳转
                intent.putExtra("formMap", (Serializable) mapData);
                startActivity(intent);
                break;
            case com.bottom.frame.R.id.public_btn_left://返回按钮点击事件
                finish();
                break;
            case R.id.view_image_userPhonenum:
                // The tag is null until the detail reply sets it, so an earlier tap does nothing.
                if (F.id(R.id.view_image_userPhonenum).getTag() != null) {
                    IntentAPI.intentTel(AfterserviceorderQueryActivity.this, F.id(R.id.view_image_userPhonenum).getTag().toString());
                }
                break;
        }
    }

    @Override
    public void logicFinish(Object result, int action) {
        switch (action){
            case 0:
                try {
                    // Dismissed before the cast, so the dialog closes even when the reply is not a
                    // JSON object and the catch below swallows the error.
                    loadingDalog.dismiss();
                    JSONObject json = (JSONObject) result;
                    // The whole reply is kept as a map; each label then reads its field by key,
                    // and free-text fields go through Html.fromHtml.
                    mapData = JsonTools.jsonToMap(json);
                    F.id(R.id.view_text_serviceOrderNums).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("serviceOrderNums"))));
                    F.id(com.example.bssframe.R.id.view_text_userName).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("userName"))));
                    F.id(R.id.view_image_userPhonenum).tag(mapData.get("userPhonenum"));//放到tag中，点击时 进行电话跳转
                    F.id(R.id.view_text_orderedDtStr).text(ShowHtmlForTextView.stringIsNull(mapData.get("orderedDtStr")));

                    // If the status list has not arrived yet, getCode returns null here, and the
                    // orderStatusCode branch fills the label later.
                    Map<String, String> maporderStatus = getCode(list_orderStatus, ShowHtmlForTextView.stringIsNull(mapData.get("orderStatusCode")));
                    if (maporderStatus != null) {
                        F.id(R.id.view_text_orderStatusCode).text(maporderStatus.get("codeDesc"));
                        F.id(R.id.view_text_orderStatusCode).background(FileUtil.setBgIcon(maporderStatus.get("fontColor")));
                    }

                    F.id(R.id.view_text_productName).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("productName"))));
                    F.id(R.id.view_text_goodsNumber).text(ShowHtmlForTextView.stringIsNull(mapData.get("goodsNumber")));
                    F.id(R.id.view_text_buyOrderNums).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("buyOrderNums"))));
                    Map<String, String> mapserviceType = getCode(list_serviceType, ShowHtmlForTextView.stringIsNull(mapData.get("serviceTypeCode")));
                    if (mapserviceType != null) {
                        F.id(R.id.view_text_serviceTypeCode).text(mapserviceType.get("codeDesc"));
                        F.id(R.id.view_text_serviceTypeCode).background(FileUtil.setBgIcon(mapserviceType.get("fontColor")));
                    }

                }catch (Exception mex){

                }
                break;
            case R.id.view_text_serviceTypeCode:
                try {
                    JSONObject json = (JSONObject) result;
                    JSONArray array = json.getJSONArray("viewList");
                    // An empty list reply keeps any list stored earlier.
                    if (array != null && array.length() > 0) {
                        list_serviceType = JsonTools.arrayToLsit(array);
                    }
                    // Runs only when the detail has already arrived; otherwise the detail branch
                    // does this lookup itself.
                    if (mapData != null) {
                        Map<String, String> mapserviceType = getCode(list_serviceType, ShowHtmlForTextView.stringIsNull(mapData.get("serviceTypeCode")));
                        if (mapserviceType != null) {
                            F.id(R.id.view_text_serviceTypeCode).text(mapserviceType.get("codeDesc"));
                            F.id(R.id.view_text_serviceTypeCode).background(FileUtil.setBgIcon(mapserviceType.get("fontColor")));
                        }
                    }
                }catch (Exception e){

                }
                break;
            case R.id.view_text_orderStatusCode:
                try {
                    JSONObject json = (JSONObject) result;
                    JSONArray array = json.getJSONArray("viewList");
                    if (array != null && array.length() > 0) {
                        list_orderStatus = JsonTools.arrayToLsit(array);
                    }
                    if (mapData != null) {
                        Map<String, String> maporderStatus = getCode(list_orderStatus, ShowHtmlForTextView.stringIsNull(mapData.get("orderStatusCode")));
                        if (maporderStatus != null) {
                            F.id(R.id.view_text_orderStatusCode).text(maporderStatus.get("codeDesc"));
                            F.id(R.id.view_text_orderStatusCode).background(FileUtil.setBgIcon(maporderStatus.get("fontColor")));
                        }
                    }
                }catch (Exception e){

                }
                break;
        }
    }
    /**
     * 在code列表中查找 codeId 对应的项
     *
     * @param listCode code列表
     * @param codeId 要查找的 codeId
     * @return 找到的项，没有时为 null
     */

    private Map<String, String> getCode(List<Map<String, String>> listCode, String codeId) {
        // Returns the first entry whose "codeId" equals codeId. For example, codeId "finish" in
        // [{codeId:"new"},{codeId:"finish"}] yields the second map. A null list, a null codeId or
        // no match gives null.
        if (listCode != null && codeId != null) {
            for (int i = 0; i < listCode.size(); i++) {
                if (codeId.equals(listCode.get(i).get("codeId"))) {
                    return listCode.get(i);
                }
            }
        }
        return null;
    }
}
