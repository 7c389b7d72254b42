/*
 * Shows one invoice mailing address and lets the user edit it, delete it or make it the default.
 * setDate requests the record with mAction "view" and request code 0, and logicFinish fills the
 * text views and keeps the reply as mapData, which the edit button passes to the update screen.
 * Delete (code 1) and set-default (code 2) replies each call sendBrocastMethod, which broadcasts
 * the list screen's action and closes this screen. A receiver on UPDATE_ACTION reruns setDate, so
 * the display reloads while the activity is alive.
 */
package com.talrorel.orders.userAddress.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.NetworkType;
import com.frame.util.ShowHtmlForTextView;
import com.talrorel.orders.userAddress.bean.AasubjectaddressSettingBean;
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName: AasubjectaddressQueryActivity
 * @Description: 查询
 */
public class AasubjectaddressQueryActivity extends BaseActivity implements View.OnClickListener, ICallBack {
    private Context context;
    private TextView address_receiver;
    private TextView address_phone_num;
    private TextView address_city_town;
    private TextView address_street;
    private TextView address_detail;
    private TextView postcode_txt;
    private Button addAdress_set_default;
    private Button address_del_btn;
    private PublicDialog publicDialog;
    private List<Map<String, String>> list_addressStatus = null;
    private String addressId;
    private LoadingDalog loadingDalog;
    private TextView public_btn_right;
    /**
     * Stays null until the first view reply arrives; the edit button forwards whatever it holds at
     * that moment.
     */
    private Map<String, String> mapData;
    //广播接收器
    private static final String UPDATE_ACTION = "com.refreshUpdateData.action";
    private static final String ACTION = "com.refreshListViewData.action";
    private MyUpdateDataReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aasubjectaddress_query_listview);
        super.onInitNetStateView(
                (LinearLayout) findViewById(R.id.net_status_bar_top),
                (RelativeLayout) findViewById(R.id.public_layout_top));
        context = this;
        initView();
        //设置数据
        setDate();
        //注册广播
        receiver = new MyUpdateDataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATE_ACTION);
        registerReceiver(receiver, filter);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //加载中框
        loadingDalog = new LoadingDalog(this);
        F.id(R.id.public_btn_left).clicked(this);
        F.id(R.id.public_title_name).text("发票邮寄地址");
        public_btn_right = (TextView) findViewById(R.id.public_btn_right);
        public_btn_right.setText("修改");
        public_btn_right.setTextColor(getResources().getColor(R.color.public_title_bg));
        public_btn_right.setOnClickListener(this);
        public_btn_right.setVisibility(View.VISIBLE);
        // Resource id 0 removes the button's background, leaving only the colored text.
        public_btn_right.setBackgroundResource(0);
        addAdress_set_default = (Button) findViewById(R.id.addAdress_set_default);
        addAdress_set_default.setOnClickListener(this);
        address_del_btn = (Button) findViewById(R.id.address_del_btn);
        address_del_btn.setOnClickListener(this);
        address_receiver = (TextView) findViewById(R.id.address_receiver);
        address_phone_num = (TextView) findViewById(R.id.address_phone_num);
        address_city_town = (TextView) findViewById(R.id.address_city_town);
        address_street = (TextView) findViewById(R.id.address_street);
        address_detail = (TextView) findViewById(R.id.address_detail);
        postcode_txt = (TextView) findViewById(R.id.postcode_txt);
    }

    /**
     * 设置数据
     */
    private void setDate() {
        loadingDalog.show();
        Intent intent = getIntent();
        Map<String, String> formMap = new HashMap<String, String>();
        //获取传过来的addressId
        if (intent.hasExtra("addressId")) {
            addressId = intent.getStringExtra("addressId");
        } else if (intent.hasExtra("entityId")) {
            addressId = intent.getStringExtra("entityId");
        }
        formMap.put("addressId", addressId);
        formMap.put("mAction", "view");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        // The reply comes back through logicFinish with action 0.
        JsonTools.getJsonInfo(AasubjectaddressQueryActivity.this, AasubjectaddressSettingBean.url, formMap, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_btn_left:
                finish();
                break;
            case R.id.public_btn_right:
                Intent intent = new Intent(this, AasubjectaddressUpdateActivity.class);
                //map
                intent.putExtra("mMapData", (Serializable) mapData);
                //addressId
                intent.putExtra("addressId", addressId);
                startActivity(intent);
                break;
            case R.id.address_del_btn:
                isDeleteDialog();
                break;
            case R.id.addAdress_set_default:
                // Sends setDefault with request code 2; the reply closes the screen.
                commit();
            default:
                break;
        }
    }

    /**
     * Builds the setDefault request for the current addressId.
     */
    private void commit() {
        HashMap<String, String> map = new HashMap<>();
        map.put("addressId", addressId);
        map.put("mAction", "setDefault");
        map.put("userId", IMApplication.getInstance().getBaseBean().userID);
        JsonTools.getJsonInfo(this, AasubjectaddressSettingBean.url, map, 2);
    }

    /**
     * 删除
     */
    private void isDeleteDialog() {
        publicDialog = new PublicDialog(this);
        publicDialog.setTitle(R.string.system_tips);
        publicDialog.setContent(R.string.system_is_delete);
        publicDialog.setLeftButton(R.string.system_cancel);
        publicDialog.setRightButton(R.string.system_confirm);
        publicDialog.setLeftButtonVisible(true);
        publicDialog.setRightButtonVisible(true);
        publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                publicDialog.dismissDialog();
            }
        });
        publicDialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> formMap = new HashMap<String, String>();
                // Only sends the request; the screen closes when the reply reaches logicFinish
                // case 1.
                formMap.put("deleteSelection", addressId);
                formMap.put("mAction", "del");
                formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
                JsonTools.getJsonInfo(AasubjectaddressQueryActivity.this, AasubjectaddressSettingBean.url, formMap, 1);
            }
        });
        publicDialog.showDialog();
    }

    @Override
    public void logicFinish(Object result, int action) {
        switch (action) {
            case 0://刷新
                try {
                    // Dismissed before parsing, so a failure below leaves the loading dialog
                    // closed.
                    loadingDalog.dismiss();
                    if (result != null && result instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) result;
                        // Each text view is filled from a key of the flattened reply; mapData is
                        // kept for the edit button.
                        mapData = JsonTools.jsonToMap(jsonObject);
                        address_receiver.setText(mapData.get("contactName"));
                        address_phone_num.setText(mapData.get("contactPhoneNum"));
                        String provinceName = mapData.get("provinceName");
                        String cityName = mapData.get("cityName");
                        String districtName = mapData.get("districtName");
                        // Province, city and district are joined with no separator.
                        address_city_town.setText(provinceName + cityName + districtName);
                        address_street.setText(mapData.get("streetName"));
                        String detail_address = mapData.get("contactAddressGps");
                        address_detail.setText(ShowHtmlForTextView.getLocation(detail_address, 0));
                        postcode_txt.setText(mapData.get("postCode"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1://删除
                try {
                    if (result != null && result instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) result;
                        U.Toast(this, "删除成功");
                        sendBrocastMethod();
                    } else if (result != null && result instanceof String) {
                        U.Toast(this, (String) result);
                        sendBrocastMethod();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    if (result != null && result instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) result;
                        U.Toast(this, "设为默认地址成功");
                        sendBrocastMethod();
                    } else if (result != null && result instanceof String) {
                        U.Toast(this, (String) result);
                        sendBrocastMethod();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 匹配对应状态
     */
    private Map<String, String> getCode(List<Map<String, String>> listCode, String code) {
        if (listCode != null && code != null) {
            for (int i = 0; i < listCode.size(); i++) {
                if (code.equals(listCode.get(i).get("codeId"))) {
                    return listCode.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 广播接收类
     */
    private class MyUpdateDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(UPDATE_ACTION)) {
                // Reloads the record with the stored extras, using the same addressId lookup as
                // onCreate.
                setDate();
            }
        }
    }

    @Override
    protected void onResume() {
        // Editing is offered only while a network connection is reported.
        if (!NetworkType.isConnect(this)) {
            public_btn_right.setVisibility(View.GONE);
        } else {
            public_btn_right.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    private void sendBrocastMethod() {
        //通知地址列表刷新并关闭页面
        Intent intent = new Intent();
        intent.setAction(ACTION);
        sendBroadcast(intent);
        // Closes this screen right after notifying the list, so the user returns to the refreshed
        // list.
        finish();
    }

    @Override
    protected void onDestroy() {
        //销毁广播
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
