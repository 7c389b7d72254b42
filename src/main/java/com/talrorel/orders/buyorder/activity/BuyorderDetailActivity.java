/*
 * Shows one purchase order fetched by its id and adapts the layout, price texts and bottom buttons
 * to the order's status code. onCreate reads the intent extras and sends two requests: the address
 * list (action 1) and the order detail (action 0). BuyorderLogic and JsonTools deliver each
 * response to logicFinish, which routes it by action code into setAddress or into initData and
 * then initUI. Button clicks are routed through onClick by orderStatusCode into BuyorderLogic
 * requests whose results also come back through logicFinish, and most successful results call
 * getData again so the screen re-renders. A pay countdown timer, the mark flag checked in
 * onResume, and the picker results arriving in onActivityResult (request code 100) are the other
 * paths that refresh or edit the state held in the fields.
 */
package com.talrorel.orders.buyorder.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.logic.GlobalData;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.StringUtil;
import com.solreza.dev.controlSet.amap.ToastUtil;
import com.solreza.dev.controlSet.userCoupon.activity.UsercouponIndexActivity;
import com.talrorel.circle.util.TimeUtils;
import com.talrorel.curricula.activity.CurriculaVariableInActivity;
import com.talrorel.curricula.frament.BuyoederFragment;
import com.talrorel.mycoursemodule.activity.CourseMainActivity;
import com.talrorel.orders.buyorder.bean.BuyorderAddressBean;
import com.talrorel.orders.buyorder.bean.BuyorderBean;
import com.talrorel.orders.buyorder.bean.BuyorderSettingBean;
import com.talrorel.orders.buyorder.logic.BuyorderLogic;
import com.talrorel.orders.userAddress.activity.AasubjectaddresschooseIndexActivity;
import com.palmla.university.student.R;

import fay.frame.fast.F;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 订单详情
 */
public class BuyorderDetailActivity extends BaseActivity implements ICallBack {
    /**
     * Replaced as a whole by initData whenever a response carries orderGoodsList; its size feeds
     * the goods count texts and its items are drawn into layout_course_list on every render.
     */
    public ArrayList<BuyorderBean> ordergoodlist = new ArrayList<BuyorderBean>();
    private Context mContext;
    private ToggleButton togbtn_is_needs_invoice;//是否开发票
    private EditText edit_remark;
    private LinearLayout layout_invoice;//开发票布局
    /**
     * Sent with every request made from this screen; stays null if the "buyOrderId" extra is
     * absent.
     */
    private String orderId;//订单ID
    private String orderSn;//订单编号
    /**
     * Read from the extras and only ever passed on to sureOrder when the order is confirmed.
     */
    private String goodsId;
    private LinearLayout layout_course_list;
    private LoadingDalog loadingDalog;
    /**
     * Replaced on each address list response; setAddress takes the first entry flagged as current.
     */
    private ArrayList<BuyorderAddressBean> addressBeanList = new ArrayList<BuyorderAddressBean>();
    /**
     * Set only from detail responses; it selects the initUI branch and the meaning of every bottom
     * and title button click, and is null until the first detail response is handled.
     */
    private String orderStatusCode;//状态
    /**
     * Written both by the remark field's text watcher and by each detail response, so it holds
     * whatever came last; it is sent as the invoice payee on confirm and formatted into the remark
     * line.
     */
    private String invPayee;//发票抬头
    private String address;//地址
    /**
     * Filled from the current entry of the address list, from the address picker result, or from a
     * topay/paid detail response; confirming with an invoice is refused while it is null or empty.
     */
    private String addressId;//地址ID
    /**
     * An empty string means no coupon, which makes VisebilityCoupon hide the coupon row.
     */
    private String couponId = "";//优惠券ID
    /**
     * Holds the name shown in the coupon row; a name picked in the coupon picker is kept across
     * refreshes, see initData.
     */
    private String prodruleName = "";//优惠券名称
    private CountDownTimer downTimer;
    /**
     * Remaining pay time in milliseconds, first set when a topay order is rendered.
     */
    private Long mPayEndDT;
    /**
     * Remaining pay time as sent by the server, treated as seconds (it is multiplied by 1000 for
     * the timer); 0 when the response has no payEndDT.
     */
    private Long payEndDT = 0L;
    private double goodsAmount;//商品金额
    private double orderAmount;//订单金额
    private int flag;
    /**
     * Any value other than 1 makes leaving the screen simply finish; 1 also opens the course
     * selection screen first.
     */
    private int fromFalg = 2;//来源标记，为1时返回选课页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on entry even though the screen contains the remark
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.buyorder_detail_activity);
        mContext = this;
        //取订单Id
        Bundle bundle = getIntent().getExtras();
        // Each extra is optional; a missing key leaves the field at its declared default.
        if (bundle.containsKey("buyOrderId")) {
            orderId = bundle.getString("buyOrderId");
        }
        if (bundle.containsKey("goodsId")) {
            goodsId = bundle.getString("goodsId");
        }
        if (bundle.containsKey("flag")) {
            flag = bundle.getInt("flag");
        }
        if (bundle.containsKey("fromFalg")) {
            fromFalg = bundle.getInt("fromFalg");
        }
        //取地址
        BuyorderLogic.addressdetail(this, 1);
        // The loading dialog is dismissed at the top of every logicFinish call, so whichever of
        // the two responses is handled first closes it.
        loadingDalog = new LoadingDalog(mContext);
        loadingDalog.show();
        //调接口
        getData();
        // Wires the title bar, view references, click targets, the invoice toggle and the remark
        // watcher.
        initView();
    }

    /**
     * @Description初始化状态bar
     */

    private void initTop() {
        F.id(com.bottom.frame.R.id.public_title_name).text(getResources().getString(R.string.buyorder_detail_title_tip));
        F.id(com.bottom.frame.R.id.public_title_name).textColor(Color.parseColor("#000000"));
        //左边按钮
        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
        F.id(com.bottom.frame.R.id.public_right).clicked(this);
        F.id(com.bottom.frame.R.id.public_right).visibility(View.VISIBLE);
        F.id(com.bottom.frame.R.id.public_btn_left).background(com.solreza.dev.R.drawable.arrow_left_blue);
        F.id(com.bottom.frame.R.id.public_right).background(R.drawable.button_service_order);
    }

    /**
     * @Description initView
     */
    private void initView() {
        initTop();
        togbtn_is_needs_invoice = (ToggleButton) findViewById(R.id.togbtn_is_needs_invoice);
        layout_invoice = (LinearLayout) findViewById(R.id.layout_invoice);
        layout_course_list = (LinearLayout) findViewById(R.id.layout_course_list);
        // This id comes from another module's R class; initUI shows and hides the same view
        // through that id.
        edit_remark = (EditText) findViewById(com.example.bssframe.R.id.edit_remark);
        initEvent();
    }

    /**
     * @Description initEvent
     */
    private void initEvent() {
        //是否开发票
        togbtn_is_needs_invoice.setOnCheckedChangeListener(mToggleButtonOnCheckedChangeListener);
        // Every click target registered here is dispatched by view id in onClick.
        F.id(R.id.btn_sure).clicked(this);
        F.id(R.id.layout_order_promotions).clicked(this);
        F.id(R.id.layout_order_coupon).clicked(this);
        F.id(R.id.layout_order_addr).clicked(this);
        F.id(R.id.btn_bottom_right).clicked(this);
        F.id(R.id.btn_bottom_left).clicked(this);
        //监听发票抬头
        edit_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit overwrites invPayee immediately, so the typed text is what sureOrder
                // sends unless a later detail response overwrites it first.
                invPayee = s.toString();
            }
        });
    }

    /**
     * @Description 是否需要发票
     */
    private boolean isNeedsInvoice = true;
    /**
     * Shows or hides the invoice section and records the choice; isNeedsInvoice starts true, so
     * confirming needs an address unless the user switches the toggle off.
     */
    private CompoundButton.OnCheckedChangeListener mToggleButtonOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (isChecked) {
                F.id(R.id.layout_invoice).visibility(View.VISIBLE);
                isNeedsInvoice = true;
            } else {
                F.id(R.id.layout_invoice).visibility(View.GONE);
                isNeedsInvoice = false;
            }
        }
    };

    /**
     * @param object
     * @throws JSONException
     * @Description //设置值
     */
    private void initData(JSONObject object) throws JSONException {
        // 订单状态
        if (object.has("orderStatusCode"))
            orderStatusCode = object.getString("orderStatusCode");
        //商品金额
        if (object.has("goodsAmount"))
            goodsAmount = object.getDouble("goodsAmount");
        //实付金额
        if (object.has("orderAmount"))
            orderAmount = object.getDouble("orderAmount");
        // orderSn and couponId are reset to empty when the key is absent, so stale values from an
        // earlier response are not kept; orderStatusCode and the two amounts simply keep their
        // previous values in that case.
        if (object.has("orderSn"))
            orderSn = object.getString("orderSn");
        else
            orderSn = "";
        //优惠券
        if (object.has("couponId"))
            couponId = object.getString("couponId");
        else
            couponId = "";
        //优惠券名称
        if (object.has("couponName")) {
            // couponName only fills prodruleName when it is still empty, so a coupon picked in the
            // picker survives a refresh: picker sets "A", server sends "B", the row still shows
            // "A"; a response without couponName clears it.
            if (TextUtils.isEmpty(prodruleName))
                prodruleName = object.getString("couponName");
        } else
            prodruleName = "";
        //订单编号
        F.id(R.id.txt_order_number).text(orderSn);
        //发票抬头
        if (object.has("invPayee"))
            invPayee = object.getString("invPayee");
        else
            invPayee = "";
        //待付款应剩时间
        if (object.has("payEndDT"))
            payEndDT = object.getLong("payEndDT");
        else
            payEndDT = 0L;
        //订单课程
        if (object.has("orderGoodsList")) {
            // When the key is missing the previous goods list stays and is drawn again.
            ordergoodlist.clear();
            JSONArray array = object.getJSONArray("orderGoodsList");
            ordergoodlist = BuyorderLogic.getOrderGoodsBeanList(array);
        }
        // Runs last because its branches read orderStatusCode, invPayee, prodruleName, couponId
        // and payEndDT as set above.
        initUI(object);
    }

    /**
     * @param object
     * @throws JSONException
     * @Description //设置值
     */
    private void initUI(JSONObject object) throws JSONException {
        // Each status sets the status header, which bottom bar is visible (layout_bottom for
        // editing, layout_bottom_two for actions) and the texts; views a branch does not touch
        // keep whatever state the layout or an earlier render left them in.
        switch (orderStatusCode) {
            // Only the editing state shows the editable remark field and the confirm bar, with the
            // total taken from orderAmount.
            case "editing":
                //编辑中
                F.id(R.id.layout_order_status).visibility(View.GONE);
                F.id(com.example.bssframe.R.id.layout_bottom).visibility(View.VISIBLE);
                F.id(R.id.layout_bottom_two).visibility(View.GONE);
                F.id(R.id.layout_order_price_info).visibility(View.GONE);
                F.id(R.id.txt_goods_nums_description).text(String.format(getString(R.string.buyorder_order_goods_nums_description_tip), ordergoodlist.size() + ""));
                F.id(R.id.txt_total_price).text(StringUtil.formatString(mContext, StringUtil.changeDouble(orderAmount) + ""));
                F.id(com.example.bssframe.R.id.edit_remark).visibility(View.VISIBLE);
                F.id(R.id.txt_remark_content).visibility(View.GONE);

                break;
            case "topay":
                //待付款
                orderStatusCode(object, 1);
                F.id(R.id.txt_order_status).text(getString(R.string.buyorder_order_topay_tip));
                F.id(R.id.txt_description_content).visibility(View.VISIBLE);
                // Shows the starting time at once, before the timer's first tick.
                F.id(R.id.txt_description_content).text(TimeUtils.formatCountDown(payEndDT));
                // A refresh while a timer is running would otherwise leave two timers writing the
                // same text and both calling getData when they finish.
                if (downTimer != null) {
                    downTimer.cancel();
                }
                mPayEndDT = payEndDT * 1000;
                // Ticks roughly once per second; payEndDT 900 gives a 900000 ms timer whose ticks
                // display about 899, 898 and so on seconds.
                downTimer = new CountDownTimer(payEndDT * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        F.id(R.id.txt_description_content).text(TimeUtils.formatCountDown(millisUntilFinished / 1000));
                        // Keeps the remaining time in milliseconds. The pay result handler divides
                        // it by 1000 to hand seconds to topay. Before the first tick it holds the
                        // full starting time.
                        mPayEndDT = millisUntilFinished;

                    }

                    @Override
                    public void onFinish() {
                        // Fetching again when the time runs out lets the status the server reports
                        // after the deadline be rendered.
                        getData();
                    }
                }.start();
                F.id(R.id.img_order_status).image(R.drawable.icon_pendingpayment_order);
                //底部一
                F.id(R.id.btn_bottom_right).text(getString(R.string.buyorder_order_topay_tips));
                F.id(R.id.btn_bottom_left).text(getString(R.string.buyorder_order_cancel_order));
                break;
            case "paid":
                //已支付
                if (downTimer != null) {
                    downTimer.cancel();
                }
                orderStatusCode(object, 1);
                F.id(R.id.txt_order_status).text(getString(R.string.buyorder_order_paid_tip));
                // The invoice prompt is shown only when no payee text has been recorded.
                if (invPayee != null && !"".equals(invPayee)) {
                    F.id(R.id.txt_description_content).visibility(View.GONE);
                } else {
                    F.id(R.id.txt_description_content).visibility(View.VISIBLE);
                    F.id(R.id.txt_description_content).text(getString(R.string.buyorder_order_is_need_invoice));
                }
                F.id(R.id.img_order_status).image(R.drawable.icon_alreadypaid_order);
                //底部二
                F.id(R.id.btn_bottom_right).text(getString(R.string.buyorder_order_tostudy_tip));
                F.id(R.id.btn_bottom_left).text(getString(R.string.buyorder_order_quit_tip));
                break;
            // Only hides the address, invoice and coupon parts; the status text and bottom bars
            // are left as they were.
            case "reading":
                //已完成
                VisebilityCoupon();
                F.id(R.id.txt_addr).visibility(View.GONE);
                F.id(R.id.togbtn_is_needs_invoice).visibility(View.GONE);
                F.id(R.id.img_right_dash3).visibility(View.GONE);
                F.id(R.id.layout_order_invoice_content).visibility(View.GONE);
                break;
            // disable and cancel render the same way apart from the status text; only the right
            // button remains, and it deletes the order.
            case "disable":
                //失效
                VisebilityCoupon();
                F.id(R.id.txt_addr).visibility(View.GONE);
                F.id(R.id.txt_order_status).text(getString(R.string.buyorder_order_disable_tip));
                F.id(R.id.txt_description_content).visibility(View.GONE);
                F.id(R.id.img_order_status).image(R.drawable.icon_quxiao_order);

                F.id(com.example.bssframe.R.id.layout_bottom).visibility(View.GONE);
                F.id(R.id.layout_bottom_two).visibility(View.VISIBLE);
                F.id(R.id.btn_bottom_left).visibility(View.GONE);
                F.id(com.example.bssframe.R.id.edit_remark).visibility(View.GONE);
                visibilityRemarkContent();
                F.id(R.id.btn_bottom_right).text(getString(R.string.buyorder_order_del_tip));
                F.id(R.id.txt_coupon_content).text(prodruleName);
                F.id(R.id.togbtn_is_needs_invoice).visibility(View.GONE);
                F.id(R.id.img_right_dash3).visibility(View.GONE);
                break;
            // Both refund states hide both bottom bars, so no action is offered.
            case "torefund":
            case "refund":
                //退款中 已退款
                VisebilityCoupon();
                F.id(R.id.txt_addr).visibility(View.GONE);
                F.id(R.id.txt_description_content).visibility(View.GONE);
                if ("torefund".equals(orderStatusCode)) {
                    F.id(R.id.txt_order_status).text(getString(R.string.buyorder_order_quitting_tip));
                } else {
                    F.id(R.id.txt_order_status).text(getString(R.string.buyorder_order_quitted_tip));
                }
                F.id(R.id.togbtn_is_needs_invoice).visibility(View.GONE);
                F.id(R.id.img_right_dash3).visibility(View.GONE);
                F.id(R.id.txt_coupon_content).text(prodruleName);
                F.id(R.id.img_order_status).image(R.drawable.icon_tuikuan_order);

                F.id(R.id.layout_order_status).visibility(View.VISIBLE);
                F.id(R.id.layout_order_price_info).visibility(View.VISIBLE);
                F.id(com.example.bssframe.R.id.layout_bottom).visibility(View.GONE);
                F.id(R.id.layout_bottom_two).visibility(View.GONE);
                // The remark line is set here directly rather than through
                // visibilityRemarkContent, leaving view_line2 untouched.
                F.id(R.id.txt_remark_content).text(String.format(getString(R.string.buyorder_order_remark_content_tip), invPayee));
                F.id(R.id.layout_order_is_needs_invoice).visibility(View.GONE);
                F.id(R.id.view_line1).visibility(View.GONE);
                if (invPayee == null || "".equals(invPayee))
                    F.id(R.id.txt_remark_content).visibility(View.GONE);
                else
                    F.id(R.id.txt_remark_content).visibility(View.VISIBLE);
                break;
            case "cancel":
                //已取消
                VisebilityCoupon();
                F.id(R.id.txt_addr).visibility(View.GONE);
                F.id(R.id.txt_order_status).text(getString(R.string.buyorder_order_cancel_tip));
                F.id(R.id.txt_description_content).visibility(View.GONE);
                F.id(R.id.img_order_status).image(R.drawable.icon_quxiao_order);

                F.id(com.example.bssframe.R.id.layout_bottom).visibility(View.GONE);
                F.id(R.id.layout_bottom_two).visibility(View.VISIBLE);
                F.id(R.id.btn_bottom_left).visibility(View.GONE);
                F.id(com.example.bssframe.R.id.edit_remark).visibility(View.GONE);
                visibilityRemarkContent();
                F.id(R.id.btn_bottom_right).text(getString(R.string.buyorder_order_del_tip));
                F.id(R.id.txt_coupon_content).text(prodruleName);
                F.id(R.id.togbtn_is_needs_invoice).visibility(View.GONE);
                F.id(R.id.img_right_dash3).visibility(View.GONE);
                break;
            // An unrecognised status hides the status header and the address, invoice and coupon
            // details.
            default:
                F.id(R.id.layout_order_status).visibility(View.GONE);
                F.id(R.id.txt_addr).visibility(View.GONE);
                F.id(R.id.togbtn_is_needs_invoice).visibility(View.GONE);
                F.id(R.id.img_right_dash3).visibility(View.GONE);
                VisebilityCoupon();
                break;
        }
        // The course list is rebuilt on every render; clearing it first keeps refreshes from
        // appending duplicate rows.
        layout_course_list.removeAllViews();
        BuyorderLogic.setLinearLayoutUI(mContext,
                layout_course_list, ordergoodlist);
        // These price-info texts are set for every status, after the switch.
        F.id(R.id.txt_goods_nums_description_one).text(String.format(getString(R.string.buyorder_order_goods_nums_description_tip), ordergoodlist.size() + ""));
        F.id(R.id.txt_total_price_one).text(StringUtil.formatString(mContext, StringUtil.changeDouble(orderAmount) + ""));
    }

    /**
     * @Description 优惠券布局隐藏
     */

    private void VisebilityCoupon() {
        // Null and empty are both treated as no coupon.
        if (couponId == null || "".equals(couponId))
            F.id(R.id.layout_order_coupon).visibility(View.GONE);
        else
            F.id(R.id.layout_order_coupon).visibility(View.VISIBLE);

    }

    /**
     * @param
     * @Description 设置地址
     */
    private void setAddress() {
        // Takes the first entry whose isCurrent is "Y" and stops; if none is flagged, address and
        // addressId keep their previous values, which may be null.
        for (int i = 0; i < addressBeanList.size(); i++) {
            BuyorderAddressBean buyorderAddressBean = addressBeanList.get(i);
            if ("Y".equals(buyorderAddressBean.getIsCurrent())) {
                address = buyorderAddressBean.getAddress();
                F.id(R.id.txt_address_content).text(address);
                F.id(R.id.txt_addr).visibility(View.GONE);
                addressId = buyorderAddressBean.getAddressId();
                return;
            }
        }

    }

    /**
     * @param object
     * @param action
     * @throws JSONException
     * @Description action ：1:待付款或已支付
     */
    private void orderStatusCode(JSONObject object, int action) throws JSONException {
        // Only action 1 has a branch; any other value changes nothing.
        switch (action) {
            case 1:
                VisebilityCoupon();
                F.id(R.id.layout_order_status).visibility(View.VISIBLE);
                F.id(R.id.togbtn_is_needs_invoice).visibility(View.GONE);
                F.id(R.id.img_right_dash1).visibility(View.GONE);
                F.id(R.id.img_right_dash2).visibility(View.GONE);
                F.id(R.id.img_right_dash3).visibility(View.GONE);
                F.id(com.example.bssframe.R.id.layout_bottom).visibility(View.GONE);
                F.id(R.id.layout_bottom_two).visibility(View.VISIBLE);
                F.id(R.id.layout_order_price_info).visibility(View.VISIBLE);
                F.id(R.id.txt_coupon_content).text(prodruleName);
                F.id(com.example.bssframe.R.id.edit_remark).visibility(View.GONE);
                F.id(R.id.layout_order_is_needs_invoice).visibility(View.GONE);
                F.id(R.id.view_line1).visibility(View.GONE);
                F.id(R.id.txt_addr).visibility(View.GONE);
                visibilityRemarkContent();

                // The order's stored address id is taken over; when the response has none, the
                // invoice content row is hidden instead.
                if (object.has("addressId")) {
                    addressId = object.getString("addressId");
                } else {
                    F.id(R.id.layout_order_invoice_content).visibility(View.GONE);
                }
                break;
        }
    }

    /**
     * @Description 设置备注内容
     */
    private void visibilityRemarkContent() {
        // String.format turns a null invPayee into the text "null", but the line is hidden in that
        // case just below.
        F.id(R.id.txt_remark_content).text(String.format(getString(R.string.buyorder_order_remark_content_tip), invPayee));
        if (invPayee == null || "".equals(invPayee)) {
            F.id(R.id.txt_remark_content).visibility(View.GONE);
            F.id(R.id.view_line2).visibility(View.GONE);
        } else {
            F.id(R.id.txt_remark_content).visibility(View.VISIBLE);
            F.id(R.id.view_line2).visibility(View.VISIBLE);
        }
    }

    /**
     * Requests the detail with action 0, so the response lands in logicFinish case 0 and
     * re-renders the screen; it is also called after confirming, after a refund request, when the
     * countdown ends and on resume after payment.
     */
    public void getData() {
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("mAction", "view");
        formMap.put("orderId", orderId);
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        JsonTools.getJsonInfo(this, BuyorderSettingBean.url,
                formMap, 0);
    }

    @Override
    public void logicFinish(Object result, int action) {
        // Dismissed for every action, not only for the first load.
        if (loadingDalog != null) {
            loadingDalog.dismiss();
        }
        switch (action) {
            case 0:
                //订单详情
                try {
                    System.out.println("=======================订单详情=========result==============" + result);
                    // A result that is not a JSONObject is shown as toast text; any exception
                    // while parsing or rendering is only printed, so the screen keeps its previous
                    // state.
                    if (result != null) {
                        if (result instanceof JSONObject) {
                            final JSONObject json = (JSONObject) result;
                            initData(json);
                        } else {
                            ToastUtil.showToast(mContext, result.toString());
                        }
                    } else
                        ToastUtil.showToast(mContext, getString(com.example.bssframe.R.string.data_abnormal));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                //地址列表
                try {
                    System.out.println("=======================地址列表=========result==============" + result);
                    if (result != null && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;
                        // getJSONArray throws when viewList is missing; the catch then leaves the
                        // previous address list and address text in place.
                        JSONArray viewList = json.getJSONArray("viewList");
                        addressBeanList.clear();
                        addressBeanList = BuyorderAddressBean
                                .getAddressBeanList(viewList);
                        setAddress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                //确认临时订单
                try {
                    System.out.println("=======================确认临时订单=========result==============" + result);
                    boolean isTrue = BuyorderLogic.sureOrderResult(mContext, result);
                    // After a successful confirm the order is fetched again so the new status
                    // replaces the editing layout.
                    if (isTrue) {
                        getData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                //支付
                try {
                    System.out.println("=======================支付中=========result==============" + result);
                    boolean isTruePaying = BuyorderLogic.orderPayingResult(mContext, result);
                    if (isTruePaying) {
                        // Setting mark makes the next onResume fetch the order again after
                        // returning from the payment flow; the remaining time is passed on in
                        // seconds.
                        mark = 1;
                        BuyorderLogic.topay(mContext, orderSn, "", "" + orderAmount, orderId, mPayEndDT / 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                //删除订单
                try {
                    System.out.println("=======================删除订单=========result==============" + result);
                    boolean isTrueDel = BuyorderLogic.delOrderResult(mContext, result);
                    if (isTrueDel) {
                        // The broadcast is sent after finish is called; the context can still be
                        // used within this same call.
                        finish();
                        BuyoederFragment.sendMyBroadcast(mContext);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                //取消订单
                try {
                    System.out.println("=======================取消订单=========result==============" + result);
                    boolean isCancelTrue = BuyorderLogic.cancelOrderResult(mContext, result);
                    if (isCancelTrue) {
                        finish();
                        BuyoederFragment.sendMyBroadcast(mContext);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                //申请退款
                try {
                    System.out.println("=======================申请退款=========result==============" + result);
                    boolean isTrueTorefund = BuyorderLogic.orderTorefundResult(mContext, result);

                    if (isTrueTorefund) {
                        // Refetching shows the new status, and the broadcast tells
                        // BuyoederFragment to refresh.
                        getData();
                        BuyoederFragment.sendMyBroadcast(mContext);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first for every click before the ids handled here.
        switch (v.getId()) {
            case com.bottom.frame.R.id.public_btn_left:
                // While editing, leaving is routed through a confirmation dialog with action 4
                // instead of closing at once.
                if ("editing".equals(orderStatusCode)) {
                    BuyorderLogic.isDeleteDialog(mContext, this, orderId, 4);
                } else {
                    if (fromFalg == 1) {
                        Intent intent = new Intent(mContext, CurriculaVariableInActivity.class);
                        intent.putExtra("BuyoederFragment", this.getClass().getName());
                        startActivity(intent);
                    }
                    finish();
                }
                break;

            case com.bottom.frame.R.id.public_right://客服
                GlobalData.getInstance().getCustomerService(mContext);
                break;
            case R.id.btn_sure:
                //确定下单
                if (isNeedsInvoice) {
                    if (addressId == null || "".equals(addressId)) {
                        ToastUtil.showToast(mContext, getString(R.string.buyorder_order_address_mark_tip));
                    } else {
                        BuyorderLogic.sureOrder(this, orderId, 3,
                                addressId, invPayee, couponId, prodruleName, goodsId);
                    }
                } else
                    BuyorderLogic.sureOrder(this, orderId, 3,
                            "", "", couponId, prodruleName, goodsId);
                break;
            case R.id.btn_bottom_right://right
                // The right button's meaning depends on the status; statuses not listed make it do
                // nothing.
                if ("topay".equals(orderStatusCode)) {
                    //去支付
                    BuyorderLogic.orderPaying(this, orderId, 5);
                } else if ("paid".equals(orderStatusCode)) {
                    //去学习
                    Intent intent = new Intent(mContext, CourseMainActivity.class);
                    startActivity(intent);
                } else if ("cancel".equals(orderStatusCode) || "disable".equals(orderStatusCode)) {
                    //删除订单
                    BuyorderLogic.isDeleteDialog(mContext, this, orderId, 4);
                }

                break;
            case R.id.btn_bottom_left://left
                // For topay the dialog is opened with action 3, for paid with action 2; other
                // statuses do nothing.
                if ("topay".equals(orderStatusCode)) {
                    //取消订单
                    BuyorderLogic.isDeleteDialog(mContext, this, orderId, 3);
                } else if ("paid".equals(orderStatusCode)) {
                    //已支付 退课
                    BuyorderLogic.isDeleteDialog(mContext, this, orderId, 2);
                }
                break;
            case R.id.layout_order_promotions:
                //优惠促销
                if ("editing".equals(orderStatusCode)) {
                }
                break;
            case R.id.layout_order_coupon:
                // The coupon picker opens only while editing and receives goodsAmount as
                // payAllAmount; it shares request code 100 with the address picker, and the result
                // code tells the two apart.
                if ("editing".equals(orderStatusCode)) {
                    //选择优惠券
                    Intent intent = new Intent(mContext, UsercouponIndexActivity.class);
                    intent.putExtra("Isuse", "Y");
                    intent.putExtra("buyOrderId", orderId);
                    intent.putExtra("payAllAmount", goodsAmount);
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.layout_order_addr:
                // The address picker opens only while editing; its result comes back with result
                // code 1.
                if ("editing".equals(orderStatusCode)) {
                    //选择地址
                    Intent intent = new Intent(mContext, AasubjectaddresschooseIndexActivity.class);
                    startActivityForResult(intent, 100);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 carries an address and 2 a coupon; any other code, such as a cancelled
        // picker, is ignored.
        switch (requestCode) {
            case 100:
                if (resultCode == 1) {
                    addressId = data.getStringExtra("addressId");
                    address = data.getStringExtra("address");
                    F.id(R.id.txt_address_content).text(address);
                } else if (resultCode == 2) {
                    // Each coupon extra is applied only when present and non-null, so a partial
                    // result keeps the other current value.
                    if (data.hasExtra("couponId") && data.getStringExtra("couponId") != null) {
                        couponId = data.getStringExtra("couponId");
                    }
                    if (data.hasExtra("prodruleName") && data.getStringExtra("prodruleName") != null) {
                        prodruleName = data.getStringExtra("prodruleName");
                        F.id(R.id.txt_coupon_content).text(prodruleName);
                    }
                    if (data.hasExtra("amountOff"))
                        F.id(R.id.txt_total_price).text(StringUtil.formatString(mContext, StringUtil.changeDouble(data.getDoubleExtra("amountOff", 0)) + ""));
                    else
                        F.id(R.id.txt_total_price).text(StringUtil.formatString(mContext, StringUtil.changeDouble(orderAmount) + ""));
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key event is handled (repeat count 0), so holding the key acts once; it
        // behaves like the title's left button, and returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if ("editing".equals(orderStatusCode)) {
                BuyorderLogic.isDeleteDialog(mContext, this, orderId, 4);
            } else {
                if (fromFalg == 1) {
                    Intent intent = new Intent(mContext, CurriculaVariableInActivity.class);
                    intent.putExtra("BuyoederFragment", this.getClass().getName());
                    startActivity(intent);
                }
                finish();
            }
            return true;
        } else
            return super.onKeyDown(keyCode, event);// 让系统处理 //默认返回键盘事件
    }

    /**
     * Confirming finishes the activity and then issues the delete request with action 2; the left
     * button only closes the dialog.
     */
    private void showMyDialog() {
        final PublicDialog dialog = new PublicDialog(mContext);
        dialog.setTitle(com.bottom.frame.R.string.system_tips);
        dialog.setContent("确定删除该课程吗");
        dialog.setLeftButton("取消");
        dialog.setRightButton("确定");
        dialog.setLeftButtonVisible(true);
        dialog.setRightButtonVisible(true);
        dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                BuyorderLogic.delOrder(BuyorderDetailActivity.this, orderId, 2);
                dialog.dismissDialog();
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
     * Set to 1 only when payment is started, and cleared on the next resume.
     */
    private int mark = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so only the first return after starting payment triggers a
        // refresh.
        if (mark == 1)
            getData();
        mark = 0;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from calling getData after the activity is destroyed.
        if (downTimer != null) {
            downTimer.cancel();
        }
        super.onDestroy();
    }
}
