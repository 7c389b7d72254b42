/*
 * Builds a form for adding an after-service order. It has text fields, a date picker for the order
 * time, and two button grids filled from code lists fetched at startup, one for order status and
 * one for service type. initView sends two fetches tagged with the grid container ids, and
 * logicFinish receives each reply under that id, turns its viewList array into maps and draws a
 * grid. Tapping a grid button redraws that grid with the button highlighted and stores its codeId
 * in orderStatusCode or serviceTypeCode. commit later sends both codes with the text fields,
 * tagged with the submit button id so the reply lands in the first branch of logicFinish.
 */
package com.talrorel.orders.afterService.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.orders.afterService.bean.AfterserviceorderSettingBean;
import com.palmla.university.student.R;
import com.mimefen.dateselector.widget.DateTimeSelectorDialogBuilder;

import fay.frame.service.S;
import fay.frame.ui.U;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AfterserviceorderAddActivity extends BaseActivity implements View.OnClickListener, ICallBack,
        DateTimeSelectorDialogBuilder.OnSaveListener {

    private DateTimeSelectorDialogBuilder dialogBuilder;
    private Dialog dialogUpdate;
    private String serviceId;

    // 下拉框控件
    // 订单状态：orderStatus，需要保存所选的orderStatusCode 将控件定义为成员变量
    private String orderStatusCode = "";
    /**
     * Container that setUiorderStatusCode fills with rows of buttons; it is emptied and rebuilt on
     * every selection.
     */
    private LinearLayout orderStatusCodeView = null;
    /**
     * Entries from the viewList reply, each read for codeDesc, imagePath and codeId; stays null
     * until that reply arrives.
     */
    private List<Map<String, String>> listorderStatusCode = null;

    // 服务类型：serviceType，需要保存所选的serviceTypeCode 将控件定义为成员变量
    private String serviceTypeCode = "";
    private LinearLayout serviceTypeCodeView = null;
    private List<Map<String, String>> listserviceTypeCode = null;

    private LoadingDalog loadingDalog;
    /**
     * Id of the control that last opened the date dialog, checked in onSaveSelectedDate to decide
     * which field receives the date.
     */
    private int action = 0;
    private LayoutInflater inflater = null;
    /**
     * Buttons per row in both code grids: 3 by default, changed in initView according to screen
     * width.
     */
    private int widthItem = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.afterserviceorder_add_data);
        super.onInitNetStateView((LinearLayout) this.findViewById(com.bottom.frame.R.id.net_status_bar_top), (RelativeLayout) this.findViewById(com.bottom.frame.R.id.public_layout_top));
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Widths under 520 give 2 buttons per row and widths over 1150 give 4; anything from 520
        // to 1150 keeps 3.
        if (S.DisplayService.screenWidth < 520) {
            widthItem = 2;
        } else if (S.DisplayService.screenWidth > 1150) {
            widthItem = 4;
        }
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        loadingDalog = new LoadingDalog(this);
        F.id(com.bottom.frame.R.id.submit_but).clicked(this);
        F.id(R.id.but_orderedDtStr).clicked(this);
        // 订单状态：orderStatus
        orderStatusCodeView = (LinearLayout) findViewById(R.id.edit_orderStatusCode);
        String urlorderStatusCode = "https://www.app-server.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=orderStatus";
        // The last argument tags the request; logicFinish gets the reply with this id as its
        // action and builds the order status grid from it.
        JsonTools.getJsonInfo(this, urlorderStatusCode, null, R.id.edit_orderStatusCode);

        F.id(R.id.but_del_goodsNumber).clicked(this);
        F.id(R.id.but_add_goodsNumber).clicked(this);

        // 服务类型：serviceType
        serviceTypeCodeView = (LinearLayout) findViewById(R.id.edit_serviceTypeCode);
        String urlserviceTypeCode = "https://www.app-server.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=serviceType";
        // Tagged with the service type container id, so its reply goes to the serviceTypeCode
        // branch of logicFinish.
        JsonTools.getJsonInfo(this, urlserviceTypeCode, null, R.id.edit_serviceTypeCode);

        // 初始化页头顶栏
        findViewById(com.bottom.frame.R.id.public_btn_left).setOnClickListener(this);
    }

    /**
     * 保存数据
     */
    public void commit(View v) {
        // Each key is a request parameter name; text values are trimmed, except orderedDt, which
        // is sent exactly as shown in its field.
        Map<String, String> map = new HashMap<String, String>();
        if (F.id(com.example.bssframe.R.id.edit_userName).getText().toString() != null) {
            // 用户名
            map.put("userName", F.id(com.example.bssframe.R.id.edit_userName).getText().toString().trim());
        }
        if (F.id(R.id.edit_userPhonenum).getText().toString() != null) {
            // 用户手机号
            map.put("userPhonenum", F.id(R.id.edit_userPhonenum).getText().toString().trim());
        }
        if (F.id(R.id.edit_orderedDtStr).getText().toString() != null) {
            // 下单时间
            map.put("orderedDt", F.id(R.id.edit_orderedDtStr).getText().toString());
        }
        // 订单状态
        map.put("orderStatusCode", this.orderStatusCode.trim());

        if (F.id(R.id.edit_productName).getText().toString() != null) {
            // 商品名称
            map.put("productName", F.id(R.id.edit_productName).getText().toString().trim());
        }
        // 商品序号
        map.put("goodsNumber", F.id(R.id.edit_goodsNumber).getText().toString().trim());
        if (F.id(R.id.edit_buyOrderNums).getText().toString() != null) {
            // 购买订单号
            map.put("buyOrderNums", F.id(R.id.edit_buyOrderNums).getText().toString().trim());
        }
        // 服务类型
        map.put("serviceTypeCode", this.serviceTypeCode.trim());

        // The add action and the userID of the application's base bean are sent along with the
        // form values.
        map.put("mAction", "add");
        map.put("userId", IMApplication.getInstance().getBaseBean().userID);
        // The loading dialog stays up until logicFinish handles the reply, which is tagged with
        // v.getId(), the submit button id.
        loadingDalog.show();
        JsonTools.getJsonInfo(this, AfterserviceorderSettingBean.url, map, v.getId());
    }

    /**
     * 点击控件事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.bottom.frame.R.id.public_btn_left:
                finish();
                break;
            case com.bottom.frame.R.id.submit_but:
                commit(v);
                break;
            case R.id.but_orderedDtStr:
                action = v.getId();
                // The date dialog builder is created on first use and reused afterwards; the save
                // listener is set only once, at creation.
                if (dialogBuilder == null) {
                    dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
                    dialogBuilder.setOnSaveListener(this);
                }
                dialogBuilder.show();
                break;

            default:
                break;
        }
    }

    /**
     * 数据反馈显示
     */
    @Override
    public void logicFinish(Object result, int action) {
        // The action parameter is the tag from the matching getJsonInfo call; it hides the field
        // of the same name, which this method leaves unchanged.
        switch (action) {

            case com.bottom.frame.R.id.submit_but:
                try {
                    // A JSONObject reply counts as success and shows a fixed message, while a
                    // String reply is shown as the message itself; both dismiss the loading
                    // dialog.
                    if (result != null && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;
                        loadingDalog.dismiss();
                        U.Toast(this, "新增成功");
                    } else if (result != null && result instanceof String) {
                        loadingDalog.dismiss();
                        U.Toast(this, (String) result);
                    }
                } catch (Exception e) {
                    // 异常被忽略
                }
                break;
            case R.id.edit_orderStatusCode:
                try {
                    JSONObject jsonorderStatusCode = (JSONObject) result;
                    // The grid is drawn only when viewList has at least one entry, so an empty
                    // array leaves the container blank.
                    JSONArray arrayorderStatusCode = jsonorderStatusCode.getJSONArray("viewList");
                    if (arrayorderStatusCode != null && arrayorderStatusCode.length() > 0) {
                        listorderStatusCode = JsonTools.arrayToLsit(arrayorderStatusCode);
                        // Index -1 matches no tag, so the first draw has no highlighted button and
                        // orderStatusCode stays "" until a tap.
                        setUiorderStatusCode(-1);
                    }
                } catch (Exception e) {
                    // 异常被忽略
                }
                break;
            case R.id.edit_serviceTypeCode:
                try {
                    JSONObject jsonserviceTypeCode = (JSONObject) result;
                    JSONArray arrayserviceTypeCode = jsonserviceTypeCode.getJSONArray("viewList");
                    if (arrayserviceTypeCode != null && arrayserviceTypeCode.length() > 0) {
                        listserviceTypeCode = JsonTools.arrayToLsit(arrayserviceTypeCode);
                        setUiserviceTypeCode(-1);
                    }
                } catch (Exception e) {
                    // 异常被忽略
                }
                break;
        }
    }

    @Override
    public void onSaveSelectedDate(String selectedDate) {
        // Only the order time button sets action to this id, so a date is written to
        // edit_orderedDtStr only after that button opened the dialog.
        if (action == R.id.but_orderedDtStr) {
            F.id(R.id.edit_orderedDtStr).text(selectedDate);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    // 订单状态
    private void setUiorderStatusCode(int index) {
        int length = listorderStatusCode.size();
        LinearLayout linearLine = null;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 10, 0);
        for (int i = 0; i < length; i++) {
            Map<String, String> mapCode = listorderStatusCode.get(i);
            // A new row starts at every widthItem-th entry. With 5 codes and widthItem 3, rows
            // start at i 0 and 3, giving rows of 3 and 2 buttons.
            if (i % widthItem == 0) {
                linearLine = new LinearLayout(this);
                linearLine.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLine.setPadding(0, 0, 0, 10);
                orderStatusCodeView.addView(linearLine, param);
            }
            // Each button is inflated without a parent, then given the shared wrap-content params
            // with a right margin of 10.
            View viewBut = inflater.inflate(com.example.bssframe.R.layout.frame_view_button, null);
            viewBut.setLayoutParams(lp);
            TextView text = (TextView) viewBut.findViewById(com.example.bssframe.R.id.text_but_view);
            ImageView imag = (ImageView) viewBut.findViewById(com.example.bssframe.R.id.img_view);
            F.id(imag).image(mapCode.get("imagePath"));
            text.setText(mapCode.get("codeDesc"));
            // The tag holds the entry index so the click handler can find which code was tapped.
            viewBut.setTag(i);
            // Only the button whose position equals index gets the yellow background and white
            // text.
            if (i == index) {
                viewBut.setBackgroundResource(com.solreza.dev.R.drawable.mould_but_yellow);
                text.setTextColor(getResources().getColor(com.tencent.qcloud.xiaozhibo.R.color.white));
            }
            viewBut.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    int postion = (Integer) arg0.getTag();
                    // Old rows are removed before redrawing; otherwise a second full grid would be
                    // appended below the first. Tapping the button tagged 2, for example, rebuilds
                    // all rows with entry 2 highlighted, then stores that entry's codeId.
                    orderStatusCodeView.removeAllViews();
                    setUiorderStatusCode(postion);
                    orderStatusCode = listorderStatusCode.get(postion).get("codeId");
                }

            });
            linearLine.addView(viewBut);
        }
    }

    // 服务类型
    private void setUiserviceTypeCode(int index) {
        int length = listserviceTypeCode.size();
        LinearLayout linearLine = null;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 10, 0);
        for (int i = 0; i < length; i++) {
            Map<String, String> mapCode = listserviceTypeCode.get(i);
            // Same row layout and selection logic as the order status grid, applied to
            // listserviceTypeCode, serviceTypeCodeView and serviceTypeCode.
            if (i % widthItem == 0) {
                linearLine = new LinearLayout(this);
                linearLine.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLine.setPadding(0, 0, 0, 10);
                serviceTypeCodeView.addView(linearLine, param);
            }
            View viewBut = inflater.inflate(com.example.bssframe.R.layout.frame_view_button, null);
            viewBut.setLayoutParams(lp);
            TextView text = (TextView) viewBut.findViewById(com.example.bssframe.R.id.text_but_view);
            ImageView imag = (ImageView) viewBut.findViewById(com.example.bssframe.R.id.img_view);
            F.id(imag).image(mapCode.get("imagePath"));
            text.setText(mapCode.get("codeDesc"));
            viewBut.setTag(i);
            if (i == index) {
                viewBut.setBackgroundResource(com.solreza.dev.R.drawable.mould_but_yellow);
                text.setTextColor(getResources().getColor(com.tencent.qcloud.xiaozhibo.R.color.white));
            }
            viewBut.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    int postion = (Integer) arg0.getTag();
                    serviceTypeCodeView.removeAllViews();
                    setUiserviceTypeCode(postion);
                    // The stored codeId is what commit later sends as serviceTypeCode.
                    serviceTypeCode = listserviceTypeCode.get(postion).get("codeId");
                }

            });
            linearLine.addView(viewBut);
        }
    }

    @Override
    protected void onResume() {
        if (dialogUpdate != null) {
            dialogUpdate.dismiss();
        }
        super.onResume();
    }
}
