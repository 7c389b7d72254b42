/*
 * Runs the payment screen for one order through two channels: a WeChat SDK request and an Alipay
 * SDK order string. onCreate reads the order extras and registers a receiver. It then asks the
 * server for both channels' payment data at once, and the replies arrive in logicFinish, which
 * stores them in wxJson and serverOrderStr. The user picks a channel in a two-row selector that
 * sets PAY_MODE. The submit button then sends that channel's stored data to its SDK, and each
 * channel refuses to start until its data has arrived. An Alipay result is passed back to the UI
 * thread through mHandler. A countdown bound to payEndDT runs alongside.
 */
package com.solreza.dev.controlSet.orderPay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.alipay.PayResult;
import com.solreza.dev.controlSet.alipay.bean.OrderInfo;
import com.solreza.dev.controlSet.amap.ToastUtil;
import com.solreza.dev.controlSet.orderPay.util.TimeCountOrderPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付中心
 */
public class OrderPayIndexActivity extends BaseActivity implements View.OnClickListener, ICallBack {
    /**
     * Value of Message.what that marks an Alipay result posted from the background payment thread
     * to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Channel label sent to the server in surePay. It is set by the submit branch that was last
     * taken and stays empty until a channel branch runs.
     */
    private String payType="";
    private LinearLayout thirdpay_paylayout;    // 支付layout div
    /**
     * Selector rows in display order. A row's index doubles as the PAY_MODE value, so row 0 must
     * be WeChat and row 1 Alipay.
     */
    private List<RelativeLayout> list_paylayout_item;
    private IWXAPI api;
    //    0微信 1支付宝...
    private int PAY_MODE = -1;
    private OrderInfo orderInfo;
    private String orderId;
    private Context context;
    private TimeCountOrderPay timeCountUtil;
    /**
     * Pay deadline handed to the countdown. It stays 0 when the starting intent has no payEndDT
     * extra.
     */
    private long payEndDT;
    /**
     * Alipay order string from the server, filled by a successful reply with action 1001 or 1.
     * alipay() refuses to run while it is empty.
     */
    private String serverOrderStr;
    private LoadingDalog loadingDalog;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Set by MyBroadcastReceiver when a success broadcast arrives.
     */
    private boolean issucess = false;
    /**
     * WeChat prepay parameters from a successful 1002 reply. It stays null until then, and
     * getWxPay refuses to run while it is null.
     */
    private JSONObject wxJson = null;

    /**
     * 支付宝
     */
    private Handler mHandler = new Handler() {
        // The Handler is created on the thread that builds the activity, so handleMessage runs on
        // the UI thread, where Toast and finish() are allowed.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2 in alipay(), wrapped in PayResult to
                    // read its status fields.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OrderPayIndexActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // On success it notifies the order list with a broadcast and closes the
                        // screen. On failure the screen stays open so the user can retry.
                        Intent intent=new Intent();
                        intent.setAction("com.talrorel.curricula.frament.BuyoederFragment");
                        context.sendBroadcast(intent);
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        Toast.makeText(OrderPayIndexActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderpay_index);
        onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top), (RelativeLayout) findViewById(R.id.public_layout_top));
        context = this;

        // orderInfo must be set before the fetches below, because each falls back to
        // orderInfo.buyOrderId when no orderId extra is given.
        Intent intent = getIntent();
        if (intent.hasExtra("orderBean")) {
            orderInfo = (OrderInfo) intent.getSerializableExtra("orderBean");
        } else {
            // Without an orderBean extra, a fixed OrderInfo built from literal values is used.
            orderInfo = new OrderInfo("香飘飘奶茶", "香飘飘奶茶描述", "19.9");
        }
        if (intent.hasExtra("orderId")) {
            orderId = intent.getStringExtra("orderId");
        }
        if (intent.hasExtra("payEndDT")) {
            payEndDT = intent.getLongExtra("payEndDT", 0);
        }
        // Registered here and unregistered in onDestroy. The two calls must stay paired across the
        // activity's life.
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("OrderPay_IsSuccess");
        registerReceiver(mBroadcastReceiver, intentFilter);
        // Both channels are fetched at the start so that either one's data may be ready by the
        // time the user presses submit, whichever row is chosen.
        getOrderInfoWX();
        getOrderInfo();
        initView();
    }
    private RelativeLayout Fingerprint_layout;
    private RelativeLayout Gesture_layout;
    private RelativeLayout Voice_layout;
    private RelativeLayout Face_layout;
    private PublicDialog dialog;
    /**
     * Builds and shows a dialog listing four recognition options. Clicks on the four rows go to
     * this activity's onClick, the left button closes the dialog, and the right button is hidden.
     */
    private void ChooseOtherways(){
        dialog=new PublicDialog(this);
        dialog.setTitle("请选择识别方式");
        // An overload of setTitle that takes a boolean, called right after the text title is set.
        dialog.setTitle(true);
        LayoutInflater inflater =(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);//获取LayoutInflater对象
        View view=inflater.inflate(R.layout.choose_otherways, null);
        Fingerprint_layout=(RelativeLayout)view.findViewById(R.id.Fingerprint_layout);
        Gesture_layout=(RelativeLayout)view.findViewById(R.id.Gesture_layout);
        Voice_layout=(RelativeLayout)view.findViewById(R.id.Voice_layout);
        Face_layout=(RelativeLayout)view.findViewById(R.id.Face_layout);
        Fingerprint_layout.setOnClickListener(this);
        Gesture_layout.setOnClickListener(this);
        Voice_layout.setOnClickListener(this);
        Face_layout.setOnClickListener(this);
        dialog.setContent(view);
        dialog.setLinetowVisible(false);
        dialog.setLeftButton("取消");
        dialog.setLeftButtonVisible(true);
        dialog.setRightButtonVisible(false);
        dialog.setLineView4(false);
        // The right button is hidden above, so this listener is an empty placeholder.
        dialog.setRightButtonClick(new PublicDialog.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        dialog.showDialog();
    }

    /**
     * 初始化必要容器
     */
    private void initView() {
        //----------------原支付方式
        list_paylayout_item = new ArrayList<>();
        thirdpay_paylayout = (LinearLayout) findViewById(R.id.thirdpay_paylayout);
        // The WeChat row is inflated first so it gets index 0, which matches PAY_MODE 0 calling
        // getWxPay in onClick. Swapping these rows would swap which SDK each row triggers.
        RelativeLayout payitem3 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.orderpay_selector_itemwx, null);
        RelativeLayout payitem4 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.orderpay_selector_itemalipay, null);

        F.id(R.id.public_title_name).text("支付");
        F.id(R.id.public_btn_left).clicked(this);
        F.id(R.id.orderpay_submit).clicked(this);
        F.id(R.id.thirdpay_goodsname).text(orderInfo.subject);
        // The total and the payable amount show the same price. No discount is applied here.
        F.id(R.id.thirdpay_goodssum).text("¥ " + orderInfo.price);
        F.id(R.id.thirdpay_goodspaysum).text("¥ " + orderInfo.price);


        list_paylayout_item.add(payitem3);
        list_paylayout_item.add(payitem4);

        // Rows are added to the container in list order, so what the user sees matches the indices
        // given to each listener.
        for (RelativeLayout item : list_paylayout_item) {
            thirdpay_paylayout.addView(item);
        }

        for (int i = 0; i < list_paylayout_item.size(); i++) {
            // Each listener gets its own index and the shared list, so a tap can recheck every
            // row.
            list_paylayout_item.get(i).setOnClickListener(new PayOnClickListener(i, list_paylayout_item));
        }

        ((CheckBox) list_paylayout_item.get(0).findViewById(R.id.payway_checkbox)).setChecked(true);
        ((TextView) list_paylayout_item.get(0).findViewById(R.id.orderpay_paytip)).setTextColor(Color.parseColor("#333333"));
        // WeChat is preselected to match the checked row 0, so pressing submit without tapping a
        // row pays by WeChat.
        PAY_MODE = 0;

        TextView orderpay_lefttimes = (TextView) findViewById(R.id.orderpay_lefttimes);
        Button orderpay_submit = (Button) findViewById(R.id.orderpay_submit);
        // Ticks every 1000 ms toward payEndDT and receives the remaining-time label and the submit
        // button. It is cancelled in onDestroy.
        timeCountUtil = new TimeCountOrderPay(context, payEndDT, 1000, orderpay_lefttimes, orderpay_submit);
        timeCountUtil.start();
    }


    /**
     * Makes the selector rows act like radio buttons. A tap checks and darkens its own row,
     * unchecks and greys every other row, and stores its index in the outer PAY_MODE.
     */
    class PayOnClickListener implements View.OnClickListener {
        private List<RelativeLayout> list_paylayout_item;
        private int itemIndex;

        public PayOnClickListener(int itemIndex, List<RelativeLayout> list_paylayout_item) {
            this.itemIndex = itemIndex;
            this.list_paylayout_item = list_paylayout_item;
        }


        @Override
        public void onClick(View v) {
            for (int i = 0; i < list_paylayout_item.size(); i++) {
                // Example: tapping row 1 checks the Alipay box, sets its tip to #333333, greys row
                // 0 to #999999, and sets PAY_MODE to 1.
                if (i == itemIndex) {
                    ((CheckBox) list_paylayout_item.get(i).findViewById(R.id.payway_checkbox)).setChecked(true);
                    ((TextView) list_paylayout_item.get(i).findViewById(R.id.orderpay_paytip)).setTextColor(Color.parseColor("#333333"));
                    PAY_MODE = itemIndex;
                } else {
                    ((CheckBox) list_paylayout_item.get(i).findViewById(R.id.payway_checkbox)).setChecked(false);
                    ((TextView) list_paylayout_item.get(i).findViewById(R.id.orderpay_paytip)).setTextColor(Color.parseColor("#999999"));
                }
            }
        }

        /**
         * Maps mode 1 to an Alipay order fetch and any other value to a WeChat fetch.
         */
        private void getPayMode(int PAY_MODE) {
            if (PAY_MODE == 1) {
                getOrderInfo();
            } else {
                getOrderInfoWX();
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.public_btn_left) {
            finish();
        } else if (v.getId() == R.id.orderpay_submit) {
            // PAY_MODE holds a row index: 0 for WeChat, 1 for Alipay. Case 3 does nothing, and any
            // other value shows the choose-a-channel prompt.
            switch (PAY_MODE) {
                case 0:
                    getWxPay();
                    // payType is recorded after the call whether or not that call started a
                    // payment, for example when its server data has not arrived yet.
                    payType="WEIXIN ";
                    break;
                case 1:
                    alipay();
                    payType="ALIPAY ";
                    break;
                case 3:


                    break;
                default:
                    U.Toast(context, "请选择支付方式");
                    break;
            }
            // payType is empty only when no channel branch has run on this click or an earlier
            // one.
            if ("".equals(payType)) {
                U.Toast(context, "请选择支付方式");
            }
        }
    }

    /**
     * 支付宝支付业务
     */
    public void alipay() {
        String orderInfoStr = serverOrderStr;
        // This guard stops payment while the 1001 reply is still pending or came back with a
        // non-success code.
        if (TextUtils.isEmpty(orderInfoStr)) {
            U.Toast(context, "订单信息获取中，请稍后重试");
            return;
        }

        // Copied into a final local so the anonymous Runnable can capture it.
        final String orderInfo = orderInfoStr;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, so it must run off the UI thread. Its
                // result map is posted back through mHandler with the SDK_PAY_FLAG tag.
                PayTask alipay = new PayTask(OrderPayIndexActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     */
    public void getWxPay() {
        if(wxJson!=null) {
            try {
                JSONObject json = wxJson;

                // A reply that contains a retcode key is treated as a server error and is not sent
                // to the SDK.
                if (null != json && !json.has("retcode")) {
                    PayReq req = new PayReq();
                    // The API object is created on each call from the appid in the reply, so the
                    // app id always matches the prepay parameters.
                    api = WXAPIFactory.createWXAPI(this, json.getString("appid"), false);
                    req.appId = json.getString("appid");
                    req.partnerId = json.getString("partnerid");
                    req.prepayId = json.getString("prepayid");
                    req.nonceStr = json.getString("noncestr");
                    req.timeStamp = json.getString("timestamp");
                    req.packageValue = json.getString("package");
                    // If any required key is missing, getString throws a JSONException. The catch
                    // below shows its message and no request is sent.
                    req.sign = json.getString("sign");
                    req.extData = "app data"; // optional
                    // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                    api.registerApp(json.getString("appid"));
                    api.sendReq(req);
                } else {
                    Log.d("PAY_GET", "服务器请求错误");
                    Toast.makeText(OrderPayIndexActivity.this, "服务器请求错误", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("PAY_GET", "异常：" + e.getMessage());
                Toast.makeText(OrderPayIndexActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            U.Toast(context, "订单信息获取中，请稍后重试");
        }
        return;
    }

    /**
     * 确认订单支付完成
     */
    private void surePay() {
        // Reports the order as paid, using action "paid" and the chosen payType. The reply comes
        // back to logicFinish as action 0.
        Map<String, String> formMap = new HashMap<>();
        formMap.put("mAction", "paid");
        // An explicit orderId extra wins when it is non-null and non-empty. Otherwise the order
        // bean's buyOrderId is used. The two fetch methods below pick it the same way.
        formMap.put("orderId", orderId != null && !"".equals(orderId) ? orderId : orderInfo.buyOrderId);
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        formMap.put("payType",payType);
        JsonTools.getJsonAll(this, "https://shop.example/console/bsOrder/bsorderMobile.do", formMap, 0);
    }


    /**
     * 获取支付宝订单信息
     */
    private void getOrderInfo() {
        Map<String, String> formMap = new HashMap<>();
        formMap.put("mAction", "getAlipayOrderInfo");
        formMap.put("orderId", orderId != null && !"".equals(orderId) ? orderId : orderInfo.buyOrderId);
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        // 1001 is the action logicFinish matches to store the Alipay order string in
        // serverOrderStr.
        JsonTools.getJsonAll(this, "https://shop.example/console/bsOrder/bsorderMobile.do", formMap, 1001);
    }

    /**
     * 获取微信支付订单信息
     */
    private void getOrderInfoWX() {
        Map<String, String> formMap = new HashMap<>();
        formMap.put("mAction", "getWxOrderInfo");
        formMap.put("orderId", orderId != null && !"".equals(orderId) ? orderId : orderInfo.buyOrderId);
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        // 1002 is the action logicFinish matches to store the WeChat prepay JSON in wxJson.
        JsonTools.getJsonAll(this, "https://shop.example/console/bsOrder/bsorderMobile.do", formMap, 1002);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the countdown stops it from ticking on views of a destroyed activity.
        timeCountUtil.cancel();
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void logicFinish(Object result, int action) {
        switch (action) {
            case 0:
                loadingDalog.dismiss();
                System.out.println("===============去支付=========result==========="+result);
                if(result!=null&&result instanceof JSONObject){
                    JSONObject json=(JSONObject)result;
                    if(json!=null){
                        try {
                            JSONObject resultjson=json.getJSONObject("resultMap");
                            // getInt converts a string code too, so an AICODE of "1" or 1 both
                            // count as success.
                            if(resultjson.getInt("AICODE")==1){
                                U.Toast(context, "操作成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The broadcasts and finish() below run whatever the reply says, so the order list
                // is told to refresh positions 2 and 3 and the screen closes even on failure.
                Intent intent3 = new Intent();
                intent3.setAction("com.example.buyorderfragment");
                intent3.putExtra("position", 2);
                context.sendBroadcast(intent3);
                Intent intent4 = new Intent();
                intent4.setAction("com.example.buyorderfragment");
                intent4.putExtra("position", 3);
                context.sendBroadcast(intent4);
                Intent bIntent = new Intent();
                bIntent.setAction("com.talrorel.curricula.frament.BuyoederFragment");
                context.sendBroadcast(bIntent);
                finish();
                break;
            case 1:
                System.out.println("===========result=====支付回调=====================" + result);
                try {
                    JSONObject json = null;
                    if (result != null && result instanceof JSONObject) {
                        json = (JSONObject) result;

                        // This branch parses the reply the same way as 1001 and also stores
                        // reInfos as the Alipay order string.
                        Object object1 = json.get("resultMap");
                        if (null == object1 || !(object1 instanceof JSONObject)) {
                            ToastUtil.showToast(context, context.getString(R.string.data_abnormal));
                            // This return leaves logicFinish early and skips the break, with the
                            // same effect.
                            return;
                        }
                        JSONObject json1 = (JSONObject) object1;
                        // getString converts a numeric AICODE to text, so a value of 1 becomes "1"
                        // and passes the check below.
                        String AICODE = json1.getString("AICODE");

                        String reInfos = json1.getString("reInfos");
                        // On success reInfos is kept for alipay(). On any other code, reInfos is
                        // shown as the server's message and serverOrderStr keeps its old value.
                        if ("1".equals(AICODE)) {
                            serverOrderStr = reInfos;
                        } else {
                            ToastUtil.showToast(context, reInfos.toString());
                        }

                    } else {
                        ToastUtil.showToast(context, context.getString(R.string.data_abnormal));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1001:
                try {
                    JSONObject json = null;
                    if (result != null && result instanceof JSONObject) {
                        json = (JSONObject) result;

                        Object object1 = json.get("resultMap");
                        if (null == object1 || !(object1 instanceof JSONObject)) {
                            ToastUtil.showToast(context, context.getString(R.string.data_abnormal));
                            return;
                        }
                        JSONObject json1 = (JSONObject) object1;
                        String AICODE = json1.getString("AICODE");

                        String reInfos = json1.getString("reInfos");
                        if ("1".equals(AICODE)) {
                            serverOrderStr = reInfos;
                        } else {
                            ToastUtil.showToast(context, reInfos.toString());
                        }

                    } else {
                        ToastUtil.showToast(context, context.getString(R.string.data_abnormal));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1002:
                try {
                    if (result != null && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;
                        Object object1 = json.get("resultMap");
                        if (null == object1 || !(object1 instanceof JSONObject)) {
                            ToastUtil.showToast(context, context.getString(R.string.data_abnormal));
                            return;
                        }

                        JSONObject json1 = (JSONObject) object1;

                        String AICODE = json1.getString("AICODE");
                        if ("1".equals(AICODE)) {
                            // For WeChat, reInfos must be a JSON object of prepay fields. If it is
                            // plain text, getJSONObject throws, the catch only prints the trace,
                            // and wxJson stays unset.
                            wxJson=json1.getJSONObject("reInfos");
                        } else {
                            // A non-success code shows the whole reInfos object as its message
                            // text.
                            ToastUtil.showToast(context, json1.getJSONObject("reInfos").toString());
                        }

                    } else {
                        ToastUtil.showToast(context, context.getString(R.string.data_abnormal));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    private String getPAY_MODE(int PAY_MODE) {
        return null;
    }

    /**
     * Listens for the "OrderPay_IsSuccess" action registered in onCreate. It only reacts when the
     * issuccess extra is the string "true", and dismisses the recognition dialog if one was
     * created.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("issuccess") && "true".equals(intent.getStringExtra("issuccess"))) {
                issucess = true;
                if (dialog != null) {
                    dialog.dismissDialog();
                }
            }
        }
    }
}
