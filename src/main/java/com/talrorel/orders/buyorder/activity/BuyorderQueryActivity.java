/*
 * Shows one purchase order and lets the user act on it according to its status. setDate reads the
 * order id from the launching intent and requests the order under code 0. The answer arrives in
 * logicFinish, which fills the shared fields (status, amounts, address id, goods list), starts an
 * address lookup and optionally a logistics lookup, and then calls setgoods to draw the rows and
 * the status-specific buttons. Button taps open a confirmation dialog whose confirm sends an order
 * action answered under code 5. Child screens report back through onActivityResult, keyed on
 * result code 1 for an address, 2 for a coupon and 3 for a payment mode.
 */
package com.talrorel.orders.buyorder.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.controlSet.alipay.bean.OrderInfo;
import com.solreza.dev.controlSet.distribution.activity.OrderdistributionQueryActivity;
import com.solreza.dev.controlSet.orderPay.activity.OrderPayIndexActivity;
import com.solreza.dev.controlSet.userCoupon.activity.UsercouponIndexActivity;
import com.talrorel.orders.buyorder.bean.BuyorderSettingBean;
import com.talrorel.orders.buyorder.bean.BuyordersetBean;
import com.talrorel.orders.product.activity.ProductbaseQueryActivity;
import com.talrorel.orders.userAddress.activity.AasubjectaddressIndexActivity;
import com.talrorel.orders.userAddress.activity.AasubjectaddresschooseIndexActivity;
import com.talrorel.orders.userAddress.bean.AasubjectaddressBean;
import com.talrorel.orders.userAddress.bean.AasubjectaddressSettingBean;
import com.talrorel.orders.userAddress.logic.AasubjectaddressLogic;
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;
import fay.frame.service.S;
import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 订单 */
public class BuyorderQueryActivity extends BaseActivity implements OnClickListener, ICallBack {
	/**
	 * Addresses behind the address panel. Responses 1, 2 and 4 replace this list, and so does the
	 * address chooser's result. The address tap sends the user to create an address when the list
	 * is empty.
	 */
	private List<AasubjectaddressBean> aasubjectaddressIndexList;
	/**
	 * Address id sent with the submit request. It is first taken from the order response and then
	 * set by whichever of setaddress or setaddress2 last drew the panel.
	 */
	private String addressId;
	/**
	 * Id picked in the address chooser. When non-empty, setaddress2 and the address tap use it in
	 * preference to the first list entry.
	 */
	private String addressId2;
	private String action;
	private LoadingDalog loadingDalog;
	private List<BuyordersetBean> buyorderIndexList;
	/**
	 * Taken from the intent extra "buyOrderId", or from "entityId" when that extra is absent.
	 * Every order request sends it.
	 */
	private String buyOrderId;
	private TextView cb_pro_checktext1;
	private TextView cb_pro_checktext2;
	/**
	 * Order number from the server, passed as the payment subject.
	 */
	private String buyOrderNums;
	/**
	 * Sum of the positive orgDifferenceNow values over all goods. It is zeroed on each order load
	 * and shown only when above zero.
	 */
	private int couponsum;
	/**
	 * Coupon chosen on the coupon screen (result code 2). The submit request includes it only when
	 * non-empty.
	 */
	private String couponId;
	/**
	 * Total goods count, rebuilt in setgoods for the summary text.
	 */
	private int num;
	private LinearLayout layout;
	private Context context;
	private double payAllAmount;// 初始支付金额
	/**
	 * Parameters of the most recent dialog-confirmed action, rebuilt on every confirm.
	 */
	private Map<String, String> formMap4;
	/**
	 * Server status of the order. It decides the title, the buttons, what each tap does and which
	 * address lookup runs. The click handlers read it, so it must already be set by the code-0
	 * response.
	 */
	private String orderStatusCode;
	/**
	 * Intent extra that sets the positions sent in the success broadcasts of response 5. It stays
	 * 0 when the extra is absent.
	 */
	private int flag;
	/**
	 * Amount handed to payment after a successful submit. Each order load resets it to
	 * payAllAmount, and a coupon recompute (code 8) replaces it with the server's total.
	 */
	private double finalpayAllAmount;
	/**
	 * Intent extra. When non-empty, the logistics panel is loaded and the logistics screen
	 * receives it as "entityId".
	 */
	private String distributionId;
	/**
	 * shippingType is the user's choice ("express" or "fetch") and is sent on submit.
	 * shippingType2 is the server's value and only sets the label.
	 */
	private String shippingType, shippingType2;
	private List<Map<String, String>> list_orderStatus = null;
	/** 订单支付集合 */
	private List<BuyordersetBean> buyorderpayIndexList;
	/** 总页面数 */
	private int countPage = 0;
	/** 当前页数 */
	private int page = 1;
	/** 页面大小 */
	private int pageSize = 1000;
	private int flg;
	private Button btright;
	/**
	 * Query path that distribution() appends to its base address.
	 */
	private String orderdistributionAction = "/distribution/orderdistributionMobile.do?";
	private Map<String, String> mapData;
	/**
	 * Image-load settings built in onCreate and passed to every goods image.
	 */
	private ImageOptions options = null;
	/** 返回时是否重新加载订单 */
	private boolean fflag = false;
	/**
	 * Set to true after a successful submit of an editing order.
	 */
	private boolean isOrder = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before setDate, because setDate shows the loading dialog that initView
		// creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyorder_query_view);
		context = this;
		options = new ImageOptions();
		// ratio and anchor are handed unchanged to the image loader for each goods row. fallback
		// names the drawable the loader uses as its fallback.
		options.ratio = 1f;
		options.anchor = 0f;
		options.fallback = com.tencent.qcloud.xiaozhibo.R.drawable.model_image_loading;
		initView();
		setDate();
	}

	private void initView() {
		// The dialog and the three lists are created here, before any response handler clears or
		// fills them.
		loadingDalog = new LoadingDalog(this);
		aasubjectaddressIndexList = new ArrayList<AasubjectaddressBean>();
		buyorderIndexList = new ArrayList<BuyordersetBean>();
		buyorderpayIndexList = new ArrayList<BuyordersetBean>();
		// Registers this activity as the listener for the back, action, address, retry, coupon and
		// payment views. The shipping options are registered later, only for editing orders.
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		F.id(com.bottom.frame.R.id.public_title_name).text("订单详情");
		F.id(R.id.buyorder_leftbutton).clicked(this);
		F.id(R.id.buyorder_rightbutton).clicked(this);
		F.id(R.id.address_top).clicked(this);
		F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).clicked(this);
		cb_pro_checktext1 = (TextView) findViewById(R.id.cb_pro_checktext1);
		cb_pro_checktext2 = (TextView) findViewById(R.id.cb_pro_checktext2);
		// The first shipping option starts highlighted to match the default "express" set just
		// below.
		cb_pro_checktext1.setBackgroundResource(R.drawable.btn_anonmity_after);
		cb_pro_checktext2.setBackgroundResource(R.drawable.btn_anonmity);
		shippingType = "express";
		// The fee field reads "无" until the order response or the editing layout fills it.
		F.id(R.id.buyorder_merchanttype).text("无");
		F.id(R.id.buyorder_merchantCoupon_layout).clicked(this);
		F.id(R.id.buyorder_payment_layout).clicked(this);
		layout = (LinearLayout) findViewById(R.id.ordercommodity_layout);
	}

	private void setDate() {
		loadingDalog.show();
		// Reads all launch extras before building the request. Any extra that is absent leaves its
		// field at its previous or default value.
		Intent intent = getIntent();
		Map<String, String> formMap = new HashMap<String, String>();
		if (intent.hasExtra("buyOrderId")) {
			buyOrderId = intent.getStringExtra("buyOrderId");
		} else if (intent.hasExtra("entityId")) {
			buyOrderId = intent.getStringExtra("entityId");
		}
		if (intent.hasExtra("flag")) {
			// The default 1 is only reached when the extra exists but is not an int.
			flag = intent.getIntExtra("flag", 1);
		}
		if (intent.hasExtra("distributionId")) {
			distributionId = intent.getStringExtra("distributionId");
		}
		if (intent.hasExtra("flg")) {
			flg = intent.getIntExtra("flg", 1);
		}
		formMap.put("buyOrderId", buyOrderId);
		formMap.put("mAction", "view");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		// Request code 0 routes the order JSON to the first case of logicFinish.
		JsonTools.getJsonInfo(BuyorderQueryActivity.this, BuyorderSettingBean.url, formMap, 0);
	}

	/**
	 * Looks up the single address stored on a non-editing order, using addressId from the order
	 * response. The answer is handled as code 2.
	 */
	public void address() {
		action = "viewList";
		page = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "view");
		formMap.put("addressId", addressId);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(this, AasubjectaddressSettingBean.url, formMap, 2);
	}

	/**
	 * Requests the user's whole address list in one page of up to 1000 entries, so an editing
	 * order can offer a choice. The answer is handled as code 4.
	 */
	public void addressdetail() {
		action = "viewList";
		page = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", page + "");
		formMap.put("pageSize", pageSize + "");
		formMap.put("mAction", "viewList");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(BuyorderQueryActivity.this, AasubjectaddressSettingBean.url, formMap, 4);
	}

	/** 获取物流单号 信息 */
	private void distribution() {
		// The panel is revealed before the request, so it shows its layout defaults until the
		// code-3 response fills it or if that response fails.
		F.id(R.id.view_layout_logistics).visibility(View.VISIBLE);
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "view");
		formMap.put("distributionId", distributionId);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(BuyorderQueryActivity.this, "https://www.server.example/console" + orderdistributionAction, formMap, 3);
	}

	/** 返回时按需重新加载订单 */
	@Override
	protected void onResume() {
		// Reloads the order only when a tap sent the user to create an address. The flag is
		// cleared so later resumes do not reload again.
		if (fflag) {
			setDate();
			fflag = false;
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 收货地址
		case R.id.address_top:
			// The address can only be changed while the order is editing. With no addresses the
			// user is sent to create one; otherwise the chooser opens, preselecting addressId2 or
			// else the first entry's id, and answers with result code 1.
			if (orderStatusCode.equals("editing")) {
				if (aasubjectaddressIndexList == null || aasubjectaddressIndexList.size() == 0) {
					fflag = true;
					Intent intent = new Intent(this, AasubjectaddressIndexActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, AasubjectaddresschooseIndexActivity.class);
					if (addressId2 != null && !"".equals(addressId2)) {
						intent.putExtra("addressId", addressId2);
					} else {
						intent.putExtra("addressId", aasubjectaddressIndexList.get(0).addressId);
					}
					startActivityForResult(intent, 0);
				}
			}
			break;

		case com.tencent.qcloud.xiaozhibo.R.id.layout_no_data:
			// Tapping the no-data view retries the order load.
			setDate();
			break;
		case com.bottom.frame.R.id.public_btn_left:
			this.finish();
			break;
		case R.id.buyorder_rightbutton:
			// The right button depends on status. Available or topay opens payment with the
			// current amount. Editing checks the address and shipping, then asks to submit (5).
			// Interflow asks to confirm receipt (2). Cancel, reject, disable and finish ask to
			// delete (4). Paid does nothing.
			if (orderStatusCode.equals("available") || orderStatusCode.equals("topay")) {
				Intent intent = new Intent(this, OrderPayIndexActivity.class);
				OrderInfo orderBean = new OrderInfo();
				orderBean.subject = buyOrderNums;// 支付宝交易标题
				// The price is the double's string form, e.g. 128.0 becomes "128.0".
				orderBean.price = payAllAmount + "";// 价格
				orderBean.buyOrderId = buyOrderId;
				intent.putExtra("orderBean", orderBean);
				startActivity(intent);
			} else if (orderStatusCode.equals("editing")) {// 提交订单
				if (aasubjectaddressIndexList == null || aasubjectaddressIndexList.size() == 0) {
					U.Toast(context, "请添加收货地址");
				} else if (shippingType == null || "".equals(shippingType)) {
					U.Toast(context, "请选择配送方式");
				} else {
					isDeleteDialog(5);
				}
			} else if (orderStatusCode.equals("interflow")) {
				isDeleteDialog(2);
			} else if (orderStatusCode.equals("cancel") || orderStatusCode.equals("reject") || orderStatusCode.equals("disable")) {
				isDeleteDialog(4);
			} else if (orderStatusCode.equals("finish")) {
				isDeleteDialog(4);
			}
			break;
		case R.id.buyorder_leftbutton:
			// Pending orders (available, topay, editing) ask to cancel (3). Shipped or finished
			// orders open the logistics screen with distributionId.
			if (orderStatusCode.equals("available") || orderStatusCode.equals("topay") || orderStatusCode.equals("editing")) {
				isDeleteDialog(3);
			} else if (orderStatusCode.equals("interflow") || orderStatusCode.equals("finish")) {
				Intent intent = new Intent(this, OrderdistributionQueryActivity.class);
				intent.putExtra("entityId", distributionId);
				startActivity(intent);
			}

			break;
		// 物流
		case R.id.orderdistribution_Shipping_layout1:
			// Express: highlights the first option. For editing orders it shows the full
			// payAllAmount and a fee of 5, e.g. 30.0 shows "¥30.0" and "¥5".
			cb_pro_checktext1.setBackgroundResource(R.drawable.btn_anonmity_after);
			cb_pro_checktext2.setBackgroundResource(R.drawable.btn_anonmity);
			shippingType = "express";
			if (orderStatusCode.equals("editing")) {
				changepricestyle(Html.fromHtml(ShowHtmlForTextView.stringIsNull(payAllAmount + "")), (TextView) findViewById(R.id.buyorder_query_price), 0);
				changepricestyle(Html.fromHtml(ShowHtmlForTextView.stringIsNull("5")), (TextView) findViewById(R.id.buyorder_merchanttype), 1);
			}
			break;
		case R.id.orderdistribution_Shipping_layout2:
			cb_pro_checktext2.setBackgroundResource(R.drawable.btn_anonmity_after);
			cb_pro_checktext1.setBackgroundResource(R.drawable.btn_anonmity);
			if (orderStatusCode.equals("editing")) {
				// Fetch: for editing orders the shown total is payAllAmount minus 5, e.g. 30.0
				// shows "¥25.0", and the fee label is cleared. shippingType changes whatever the
				// status.
				changepricestyle(Html.fromHtml(ShowHtmlForTextView.stringIsNull((payAllAmount - 5) + "")), (TextView) findViewById(R.id.buyorder_query_price), 0);
				F.id(R.id.buyorder_merchanttype).text(" 无");
			}
			shippingType = "fetch";
			break;
		// 支付方式
		case R.id.buyorder_payment_layout:
			// The picker receives the current label and answers with result code 3. That label
			// later decides payType on submit and which screen opens after submit.
			Intent intent = new Intent(context, BuyorderModeActivity.class);
			intent.putExtra("mode", F.id(R.id.buyorder_payment_merchantCoupon).getText().toString().trim());
			startActivityForResult(intent, 1);
			break;
		// 优惠券: picked while the order is still editing; the coupon comes back with result code 2.
		case R.id.buyorder_merchantCoupon_layout:
			if ("editing".equals(orderStatusCode)) {
				Intent couponIntent = new Intent(context, UsercouponIndexActivity.class);
				couponIntent.putExtra("Isuse", "Y");
				couponIntent.putExtra("buyOrderId", buyOrderId);
				couponIntent.putExtra("payAllAmount", payAllAmount);
				startActivityForResult(couponIntent, 2);
			}
			break;
		}
	}

	/** buyorderIndexList 数据列表 */
	public void setgoods(List<BuyordersetBean> buyorderIndexList) {
		// The bottom bar is made visible for any status other than the empty string, including
		// null. The paid branch below hides it again.
		String temp = orderStatusCode;
		if (!"".equals(temp)) {
			F.id(R.id.buyorder_query_bottomlayout).visibility(View.VISIBLE);
		}
		F.id(com.example.bssframe.R.id.view_layout).visibility(View.VISIBLE);
		// Old rows are removed and the count reset so a reload does not duplicate goods.
		layout.removeAllViews();
		num = 0;
		if (buyorderIndexList != null && buyorderIndexList.size() > 0) {
			for (int i = 0; i < buyorderIndexList.size(); i++) {
				final View viewchild = LayoutInflater.from(context).inflate(R.layout.buyorder_commodity_itemview, null);
				// The row's tag holds its productId, which the click listener reads to open that
				// product.
				viewchild.setTag(buyorderIndexList.get(i).productId);
				ImageView ordercommodity_image = (ImageView) viewchild.findViewById(R.id.ordercommodity_image);
				TextView ordercommodity_name = (TextView) viewchild.findViewById(R.id.ordercommodity_name);
				TextView ordercommodity_description = (TextView) viewchild.findViewById(R.id.ordercommodity_description);
				TextView ordercommodity_count = (TextView) viewchild.findViewById(R.id.ordercommodity_count);
				TextView ordercommodity_price = (TextView) viewchild.findViewById(R.id.ordercommodity_price);
				TextView buyorder_query_price = (TextView) viewchild.findViewById(R.id.buyorder_query_price);
				TextView buyorder_query_num = (TextView) viewchild.findViewById(R.id.buyorder_query_num);
				View viewbottom = viewchild.findViewById(R.id.ordercommodity_bottom);
				viewchild.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ProductbaseQueryActivity.class);
						String entityId = (String) viewchild.getTag();
						intent.putExtra("productId", entityId);
						startActivity(intent);
					}
				});
				S.getF().id(ordercommodity_image).image(buyorderIndexList.get(i).imagePath, options);
				ordercommodity_name.setText(Html.fromHtml(ShowHtmlForTextView.stringIsNull(buyorderIndexList.get(i).productName)));
				ordercommodity_description.setText(Html.fromHtml(ShowHtmlForTextView.stringIsNull(buyorderIndexList.get(i).remark)));
				ordercommodity_count.setText(Html.fromHtml(ShowHtmlForTextView.stringIsNull("x" + String.valueOf(buyorderIndexList.get(i).goodsNumber))));
				changepricestyle(Html.fromHtml(ShowHtmlForTextView.stringIsNull(String.valueOf(buyorderIndexList.get(i).goodsPayAllAmount))), ordercommodity_price, 1);
				// Counts goods units, e.g. rows with 2 and 3 units give "共5门课程".
				num += buyorderIndexList.get(i).goodsNumber;
				// The last row hides its bottom separator view.
				if (i == buyorderIndexList.size() - 1) {
					viewbottom.setVisibility(View.INVISIBLE);
				}
				layout.addView(viewchild);
			}
		}
		// Each status branch sets the title, icon and buttons. Editing and topay set the left
		// button text but leave it hidden.
		if (orderStatusCode.equals("editing")) {

			F.id(R.id.buyorder_query_title).text("待确认");
			F.id(R.id.buyorder_query_image).background(R.drawable.buyorder_available);
			F.id(R.id.buyorder_leftbutton).text("取消订单");
			F.id(R.id.buyorder_leftbutton).visibility(View.GONE);
			F.id(R.id.buyorder_query_price).visibility(View.VISIBLE);
			F.id(R.id.buyorder_query_num).visibility(View.VISIBLE);
			F.id(R.id.buyorder_query_num).text("共" + num + "门课程" + " 合计 ");
			// The difference total appears only when positive; otherwise its whole row is hidden.
			if (couponsum > 0) {
				changepricestyle(Html.fromHtml(ShowHtmlForTextView.stringIsNull(Double.valueOf(couponsum) + "")), (TextView) findViewById(R.id.buyorder_DeliveryMethod), 1);
			} else {
				F.id(R.id.buyorder_DeliveryMethod_layout).visibility(View.GONE);
			}
			changepricestyle(Html.fromHtml(ShowHtmlForTextView.stringIsNull(payAllAmount + "")), (TextView) findViewById(R.id.buyorder_query_price), 0);
			// An editing order starts on express, so the fee shows 5 to match.
			changepricestyle(Html.fromHtml(ShowHtmlForTextView.stringIsNull("5")), (TextView) findViewById(R.id.buyorder_merchanttype), 1);

			F.id(R.id.orderdistribution_Shipping_layout).visibility(View.VISIBLE);
			// The shipping options get listeners only here, so they respond only when the order
			// was drawn in the editing state.
			F.id(R.id.orderdistribution_Shipping_layout1).clicked(this);
			F.id(R.id.orderdistribution_Shipping_layout2).clicked(this);
			F.id(R.id.buyorder_rightbutton).text("提交订单");
			F.id(R.id.view_layout_logistics).visibility(View.GONE);
			F.id(R.id.buyorder_rightbutton).textColor(Color.parseColor("#ffffff"));
			F.id(R.id.buyorder_rightbutton).background(R.drawable.shape_blue_button);
			F.id(R.id.buyorder_message_layout).visibility(View.VISIBLE);
		} else if (orderStatusCode.equals("available") || orderStatusCode.equals("topay")) {
			F.id(R.id.buyorder_query_title).text("待付款");
			F.id(R.id.buyorder_query_image).background(R.drawable.buyorder_available);
			F.id(R.id.buyorder_query_price).visibility(View.VISIBLE);
			F.id(R.id.buyorder_query_num).visibility(View.VISIBLE);
			F.id(R.id.buyorder_query_num).text("共" + num + "门课程" + " 合计 ");
			changepricestyle(Html.fromHtml(ShowHtmlForTextView.stringIsNull(payAllAmount + "")), (TextView) findViewById(R.id.buyorder_query_price), 0);
			F.id(R.id.buyorder_leftbutton).text("取消订单");
			if (couponsum > 0) {
				changepricestyle(Html.fromHtml(ShowHtmlForTextView.stringIsNull(Double.valueOf(couponsum) + "")), (TextView) findViewById(R.id.buyorder_DeliveryMethod), 1);
			} else {
				F.id(R.id.buyorder_DeliveryMethod_layout).visibility(View.GONE);
			}
			F.id(R.id.buyorder_leftbutton).visibility(View.GONE);
			F.id(R.id.buyorder_rightbutton).text("支付");
			F.id(R.id.view_layout_logistics).visibility(View.GONE);
			F.id(R.id.buyorder_rightbutton).textColor(Color.parseColor("#ffffff"));
			F.id(R.id.buyorder_rightbutton).background(R.drawable.shape_blue_button);
		} else if (orderStatusCode.equals("paid")) {
			// A paid order hides the bottom bar, leaving no action buttons.
			F.id(R.id.buyorder_query_title).text("已付款，商品正在打包");
			F.id(R.id.buyorder_query_image).background(R.drawable.buyorder_paid);
			F.id(R.id.view_layout_logistics).visibility(View.GONE);
			F.id(R.id.buyorder_query_bottomlayout).visibility(View.GONE);
		} else if (orderStatusCode.equals("interflow")) {
			F.id(R.id.buyorder_query_title).text("商品已发货，正在运输中");
			F.id(R.id.buyorder_query_image).background(R.drawable.buyorder_interflow);
			F.id(R.id.buyorder_leftbutton).text("查看物流");
			F.id(R.id.buyorder_rightbutton).text("确认收货");
			F.id(R.id.buyorder_rightbutton).textColor(Color.parseColor("#ffffff"));
			F.id(R.id.buyorder_rightbutton).background(R.drawable.shape_blue_button);
		} else if (orderStatusCode.equals("finish")) {
			F.id(R.id.buyorder_query_title).text("商品已签收");
			F.id(R.id.buyorder_query_image).background(R.drawable.buyorder_finish);
			F.id(R.id.buyorder_leftbutton).text("查看物流");
			F.id(R.id.buyorder_leftbutton).text("查看物流");
			F.id(R.id.buyorder_rightbutton).text("删除订单");
			F.id(R.id.buyorder_rightbutton).textColor(Color.parseColor("#ffffff"));
			F.id(R.id.buyorder_rightbutton).background(R.drawable.shape_blue_button);
		} else if (orderStatusCode.equals("cancel") || orderStatusCode.equals("reject") || orderStatusCode.equals("disable")) {
			// Cancelled, rejected and disabled orders hide the panel and logistics, keep only
			// delete, and hide the left button.
			F.id(R.id.view_layout_porlet).visibility(View.GONE);
			F.id(R.id.view_layout_logistics).visibility(View.GONE);
			F.id(R.id.buyorder_leftbutton).visibility(View.GONE);
			F.id(R.id.buyorder_rightbutton).text("删除订单");
			F.id(R.id.buyorder_rightbutton).textColor(Color.parseColor("#ffffff"));
			F.id(R.id.buyorder_rightbutton).background(R.drawable.shape_blue_button);
		}
	}

	/** aasubjectaddressIndexList 数据列表 */
	public void setaddress(List<AasubjectaddressBean> aasubjectaddressIndexList) {
		// Reads index 0, so the list must be non-empty. It shows that entry's contact and joined
		// location fields and makes its id the submit address.
		F.id(R.id.createaddress).visibility(View.GONE);
		F.id(R.id.buyorder_address_headimage).visibility(View.VISIBLE);
		F.id(R.id.contactName).text(aasubjectaddressIndexList.get(0).contactName);
		F.id(R.id.contactPhoneNum).text(aasubjectaddressIndexList.get(0).contactPhoneNum);
		F.id(com.example.bssframe.R.id.addressName).text(aasubjectaddressIndexList.get(0).provinceName + aasubjectaddressIndexList.get(0).cityName + aasubjectaddressIndexList.get(0).districtName
				+ aasubjectaddressIndexList.get(0).streetName + aasubjectaddressIndexList.get(0).contactAddressGps);
		addressId = aasubjectaddressIndexList.get(0).addressId;
	}

	/** aasubjectaddressIndexList 数据列表 */
	public void setaddress2(List<AasubjectaddressBean> aasubjectaddressIndexList) {

		// With addressId2 set, any entry whose id matches is drawn; if several match, the last one
		// wins. If none matches, the old text stays, but addressId still becomes addressId2.
		// Without addressId2 the first entry is used.
		F.id(R.id.createaddress).visibility(View.GONE);
		F.id(R.id.buyorder_address_headimage).visibility(View.VISIBLE);
		if (addressId2 != null && !"".equals(addressId2)) {
			for (int i = 0; i < aasubjectaddressIndexList.size(); i++) {
				if (addressId2.equals(aasubjectaddressIndexList.get(i).addressId)) {
					F.id(R.id.contactName).text(aasubjectaddressIndexList.get(i).contactName);
					F.id(R.id.contactPhoneNum).text(aasubjectaddressIndexList.get(i).contactPhoneNum);
					F.id(com.example.bssframe.R.id.addressName)
							.text(aasubjectaddressIndexList.get(i).provinceName + aasubjectaddressIndexList.get(i).cityName + aasubjectaddressIndexList.get(i).districtName
									+ aasubjectaddressIndexList.get(i).streetName + aasubjectaddressIndexList.get(i).contactAddressGps);
				}
			}
			addressId = addressId2;
		} else {
			F.id(R.id.contactName).text(aasubjectaddressIndexList.get(0).contactName);
			F.id(R.id.contactPhoneNum).text(aasubjectaddressIndexList.get(0).contactPhoneNum);
			F.id(com.example.bssframe.R.id.addressName).text(aasubjectaddressIndexList.get(0).provinceName + aasubjectaddressIndexList.get(0).cityName + aasubjectaddressIndexList.get(0).districtName
					+ aasubjectaddressIndexList.get(0).streetName + aasubjectaddressIndexList.get(0).contactAddressGps);
			addressId = aasubjectaddressIndexList.get(0).addressId;
		}

	}

	@Override
	public void logicFinish(Object obj, int code) {
		JSONObject jsonObject = null;
		switch (code) {
		// 查询订单
		case 0:
			try {
				loadingDalog.dismiss();
				F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
				if (obj != null && obj instanceof JSONObject) {
					jsonObject = (JSONObject) obj;
					// The goods list and the difference sum are reset so reloading the same order
					// does not accumulate.
					buyorderIndexList.clear();
					couponsum = 0;
					if (jsonObject.has("addressId")) {
						addressId = jsonObject.getString("addressId");
					}
					if (jsonObject.has("orderStatusCode")) {
						orderStatusCode = jsonObject.getString("orderStatusCode");

					}
					if (jsonObject.has("shippingType")) {
						// Only labels the server's shipping type; the user's own shippingType is
						// left unchanged.
						shippingType2 = jsonObject.getString("shippingType");
						if ("express".equals(shippingType2)) {
							F.id(R.id.orderdistribution_Shipping_type).text("【快递配送】");
						} else if ("fetch".equals(shippingType2)) {
							F.id(R.id.orderdistribution_Shipping_type).text("【到店自提】");
						}
					}
					if (jsonObject.has("buyOrderNums")) {
						buyOrderNums = jsonObject.getString("buyOrderNums");
					}
					if (jsonObject.has("payAllAmount")) {
						payAllAmount = jsonObject.getDouble("payAllAmount");
						// Resetting finalpayAllAmount discards the total from any earlier coupon
						// recompute.
						finalpayAllAmount = payAllAmount;
					}
					if (jsonObject.has("vBuyOrderGoodsEntity")) {
						JSONArray jsonlist = jsonObject.getJSONArray("vBuyOrderGoodsEntity");
						for (int i = 0; i < jsonlist.length(); i++) {
							BuyordersetBean buyorder = new BuyordersetBean();
							JSONObject jsonObject2 = jsonlist.getJSONObject(i);
							if (jsonObject2.has("productPrice")) {
								buyorder.productPrice = jsonObject2.getDouble("productPrice");
							}
							if (jsonObject2.has("productName")) {
								buyorder.productName = jsonObject2.getString("productName");
							}
							if (jsonObject2.has("orderGoodsStatusCode")) {
								buyorder.orderGoodsStatusCode = jsonObject2.getString("orderGoodsStatusCode");
							}
							if (jsonObject2.has("productId")) {
								buyorder.productId = jsonObject2.getString("productId");
							}
							if (jsonObject2.has("goodsNumber")) {
								buyorder.goodsNumber = jsonObject2.getInt("goodsNumber");
							}
							if (jsonObject2.has("goodsPayAllAmount")) {
								buyorder.goodsPayAllAmount = jsonObject2.getDouble("goodsPayAllAmount");
							}
							if (jsonObject2.has("orgDifferenceNow")) {
								// Only positive differences count. The compound add into an int
								// truncates at each step, e.g. 2.5 then 2.5 gives 2, then 4.
								if (0.00 < Double.valueOf(jsonObject2.getString("orgDifferenceNow"))) {
									couponsum += Double.valueOf(jsonObject2.getString("orgDifferenceNow"));
								}
							}
							if (jsonObject2.has("imagePath")) {
								// Any path containing "http" is used as is; other paths get the
								// upload base prepended.
								if (jsonObject2.getString("imagePath").contains("http")) {
									buyorder.imagePath = jsonObject2.getString("imagePath");
								} else {
									buyorder.imagePath = "http://203.0.113.10:9080/app8/uploadFiles" + jsonObject2.getString("imagePath");
								}
							}
							if (jsonObject2.has("remark")) {
								buyorder.remark = jsonObject2.getString("remark");
							}
							// Each goods entry copies the order-level status.
							if (jsonObject.has("orderStatusCode")) {
								buyorder.orderStatusCode = jsonObject.getString("orderStatusCode");
							}
							buyorderIndexList.add(buyorder);
						}
					}
					if (jsonObject.has("buyOrderPayEntity")) {
						JSONArray jsonlist = jsonObject.getJSONArray("buyOrderPayEntity");
						for (int i = 0; i < jsonlist.length(); i++) {
							BuyordersetBean buyOrderPay = new BuyordersetBean();
							JSONObject jsonObject2 = jsonlist.getJSONObject(i);
							if (jsonObject2.has("isAdd")) {
								buyOrderPay.isAdd = jsonObject2.getString("isAdd");
							}
							if (jsonObject2.has("orderPayTypeCode")) {
								buyOrderPay.orderPayTypeCode = jsonObject2.getString("orderPayTypeCode");
							}
							if (jsonObject2.has("payAmount")) {
								buyOrderPay.payAmount = jsonObject2.getString("payAmount");
							}
							if (buyOrderPay.payAmount != null && Double.valueOf(buyOrderPay.payAmount) != 0) {
							}
							// A type "B" payment amount fills the fee field.
							if ("B".equals(buyOrderPay.orderPayTypeCode)) {
								changepricestyle(Html.fromHtml(ShowHtmlForTextView.stringIsNull(Double.valueOf(buyOrderPay.payAmount) + "")), (TextView) findViewById(R.id.buyorder_merchanttype),
										1);
							}
							if ("C".equals(buyOrderPay.orderPayTypeCode)) {
							}
							if ("D".equals(buyOrderPay.orderPayTypeCode)) {
								double coupon = 0.00 > Double.valueOf(buyOrderPay.payAmount) ? Double.valueOf(buyOrderPay.payAmount) : Double.valueOf(buyOrderPay.payAmount);
								// A type "D" amount is shown as the coupon without its sign, e.g.
								// -10.0 shows as 10.0.
								coupon = 0.00 > Double.valueOf(coupon) ? -Double.valueOf(coupon) : Double.valueOf(coupon);
								changepricestyle(Html.fromHtml(ShowHtmlForTextView.stringIsNull(coupon + "")), (TextView) findViewById(R.id.buyorder_merchantCoupon), 1);
							}
						}
					}
					// Editing orders load the full address list so one can be chosen; other orders
					// load only their stored address.
					if (orderStatusCode.equals("editing")) {
						addressdetail();
					} else {
						address();
					}
					// Logistics load only when the intent carried a distribution id.
					if (distributionId != null && !"".equals(distributionId)) {
						distribution();
					}
					// Drawn after every field is parsed, so setgoods sees the new status and
					// amounts. Address and logistics answers arrive later and touch only their own
					// views.
					setgoods(buyorderIndexList);
				} else {
					F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
				}
			} catch (Exception e) {
				// Parsing failures, like non-JSON replies, show the no-data view, which retries
				// the load when tapped.
				F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
			}
			break;
		case 1:
			try {
				loadingDalog.dismiss();
				F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
				if (obj != null && obj instanceof JSONObject) {
					jsonObject = (JSONObject) obj;
					if (jsonObject != null) {
						aasubjectaddressIndexList.clear();
						// The converted viewList comes first. Rows marked isCurrent "Y" are then
						// appended again with only contact and location fields. setaddress shows
						// index 0 of the result.
						JSONArray array = (JSONArray) jsonObject.get("viewList");
						aasubjectaddressIndexList = AasubjectaddressLogic.json2bean(array);
						for (int i = 0; i < array.length(); i++) {
							AasubjectaddressBean aasubjectaddressBean = new AasubjectaddressBean();
							JSONObject jsonObject2 = array.getJSONObject(i);
							if (jsonObject2.has("isCurrent")) {
								aasubjectaddressBean.isCurrent = jsonObject2.getString("isCurrent");
								if (aasubjectaddressBean.isCurrent.equals("Y")) {
									if (jsonObject2.has("contactName")) {
										aasubjectaddressBean.contactName = jsonObject2.getString("contactName");
									}
									if (jsonObject2.has("contactPhoneNum")) {
										aasubjectaddressBean.contactPhoneNum = jsonObject2.getString("contactPhoneNum");
									}
									if (jsonObject2.has("provinceName")) {
										aasubjectaddressBean.provinceName = jsonObject2.getString("provinceName");
									}
									if (jsonObject2.has("cityName")) {
										aasubjectaddressBean.cityName = jsonObject2.getString("cityName");
									}
									if (jsonObject2.has("districtName")) {
										aasubjectaddressBean.districtName = jsonObject2.getString("districtName");
									}
									if (jsonObject2.has("streetName")) {
										aasubjectaddressBean.streetName = jsonObject2.getString("streetName");
									}
									if (jsonObject2.has("contactAddressGps")) {
										aasubjectaddressBean.contactAddressGps = jsonObject2.getString("contactAddressGps");
									}
									aasubjectaddressIndexList.add(aasubjectaddressBean);
								}
							}
						}
						setaddress(aasubjectaddressIndexList);
					}
				}
			} catch (Exception e) {
			}
			break;
		// 地址查询
		case 2:
			try {
				loadingDalog.dismiss();
				F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
				if (obj != null && obj instanceof JSONObject) {
					jsonObject = (JSONObject) obj;
					if (jsonObject != null) {
						aasubjectaddressIndexList.clear();
						// This reply holds a single address at the top level of the object, not a
						// list, so the list becomes that one entry.
						AasubjectaddressBean aasubjectaddressBean = new AasubjectaddressBean();
						if (jsonObject.has("contactName")) {
							aasubjectaddressBean.contactName = jsonObject.getString("contactName");
						}
						if (jsonObject.has("contactPhoneNum")) {
							aasubjectaddressBean.contactPhoneNum = jsonObject.getString("contactPhoneNum");
						}
						if (jsonObject.has("provinceName")) {
							aasubjectaddressBean.provinceName = jsonObject.getString("provinceName");
						}
						if (jsonObject.has("cityName")) {
							aasubjectaddressBean.cityName = jsonObject.getString("cityName");
						}
						if (jsonObject.has("districtName")) {
							aasubjectaddressBean.districtName = jsonObject.getString("districtName");
						}
						if (jsonObject.has("streetName")) {
							aasubjectaddressBean.streetName = jsonObject.getString("streetName");
						}
						if (jsonObject.has("contactAddressGps")) {
							aasubjectaddressBean.contactAddressGps = jsonObject.getString("contactAddressGps");
						}
						aasubjectaddressIndexList.add(aasubjectaddressBean);
						setaddress(aasubjectaddressIndexList);
					}
				}
			} catch (Exception e) {
			}
			break;
		// 查询物流信息
		case 3:
			try {
				loadingDalog.dismiss();
				F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
				if (obj != null && obj instanceof JSONObject) {
					jsonObject = (JSONObject) obj;
					if (jsonObject != null) {
						// Only the first element of orderDistributionDetails is shown. Its
						// currentGps is put in brackets before detailsInfo, and its date string
						// fills the date field.
						JSONArray array = jsonObject.getJSONArray("orderDistributionDetails");
						if (array != null && array.length() > 0) {
							JSONObject jsonvalue2 = array.getJSONObject(0);
							if (jsonvalue2.has("detailsInfo")) {
								F.id(R.id.buyorder_logistics_detail).text(
										Html.fromHtml(ShowHtmlForTextView.stringIsNull("【" + jsonvalue2.getString("currentGps") + "】" + jsonvalue2.getString("detailsInfo"))));
							}
							if (jsonvalue2.has("currentDtStr")) {
								F.id(R.id.buyorder_logistics_date).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(jsonvalue2.getString("currentDtStr"))));
							}
						}
					}
				}
			} catch (Exception e) {
			}
			break;

		case 4:
			try {
				loadingDalog.dismiss();
				F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
				if (obj != null && obj instanceof JSONObject) {
					jsonObject = (JSONObject) obj;
					// The list is cleared only when a JSON reply arrives, then replaced by the
					// converted viewList.
					aasubjectaddressIndexList.clear();
					if (jsonObject != null) {
						JSONArray array = (JSONArray) jsonObject.get("viewList");
						aasubjectaddressIndexList = AasubjectaddressLogic.json2bean(array);
						if (aasubjectaddressIndexList != null && aasubjectaddressIndexList.size() > 0) {
							setaddress2(aasubjectaddressIndexList);
						}
					}
				}
				// A null or empty list shows the create-address prompt.
				if (aasubjectaddressIndexList == null || aasubjectaddressIndexList.size() == 0) {
					F.id(R.id.createaddress).visibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}
			break;
		// 订单操作
		case 5:
			try {
				loadingDalog.dismiss();
				F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
				if (obj != null && obj instanceof JSONObject) {
					jsonObject = (JSONObject) obj;
					if (jsonObject != null) {
						JSONObject resultMap = jsonObject.getJSONObject("resultMap");
						int AICODE = resultMap.getInt("AICODE");
						// AICODE 1 means success; any other value shows the server's reInfos text.
						if (AICODE == 1) {
							U.Toast(context, "操作成功");
							Intent intent = new Intent();
							intent.setAction("com.example.buyorderfragment");
							// Both broadcasts use the same action. The first carries flag+1 (or 2
							// when flag is 7), the second flag itself, e.g. flag 1 sends 2 then 1,
							// and flag 7 sends 2 then 7.
							if (flag == 7) {
								intent.putExtra("position", 2);
							} else {
								intent.putExtra("position", flag + 1);
							}
							context.sendBroadcast(intent);
							Intent intent2 = new Intent();
							intent2.setAction("com.example.buyorderfragment");
							intent2.putExtra("position", flag);
							context.sendBroadcast(intent2);
							if ("editing".equals(orderStatusCode)) {
								isOrder = true;
								// After a submit, the "在线支付" label leads to the payment screen;
								// any other label opens the order-list screen by class name with
								// flg 3.
								if (F.id(R.id.buyorder_payment_merchantCoupon).getText().toString().equals("在线支付")) {
									intent = new Intent(this, OrderPayIndexActivity.class);
								} else {
									intent = new Intent();
									intent.setClassName(this, "com.talrorel.orders.buyorder.activity.BuyoederFragmentActivity");
									intent.putExtra("flg", 3);
								}
								OrderInfo orderBean = new OrderInfo();
								orderBean.subject = buyOrderNums;
								if ("express".equals(shippingType)) {
									// Fetch orders pay 5 less, e.g. a final total of 30.0 sends
									// "25.0".
									orderBean.price = (finalpayAllAmount) + "";
								} else {
									orderBean.price = (finalpayAllAmount - 5) + "";
								}
								orderBean.buyOrderId = buyOrderId;
								intent.putExtra("orderBean", orderBean);
								startActivity(intent);
							}
							// The screen closes after any successful action, not just a submit.
							finish();
						} else {
							U.Toast(context, resultMap.getString("reInfos"));
						}
					}
				} else {
					U.Toast(context, "操作失败");
				}
			} catch (Exception e) {
			}
			break;
		case 8:
			try {
				loadingDalog.dismiss();
				F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
				if (obj != null && obj instanceof JSONObject) {
					jsonObject = (JSONObject) obj;
					JSONObject resultMap = jsonObject.getJSONObject("resultMap");
					int AICODE = resultMap.getInt("AICODE");
					if (AICODE == 1) {
						// reInfos carries the new total after the coupon. It is shown in the price
						// field, and the coupon value is the difference from the loaded amount
						// without its sign, e.g. 100.0 and 85.0 give 15.0. payAllAmount itself is
						// kept, so shipping taps still show the pre-coupon amount.
						changepricestyle(Html.fromHtml(ShowHtmlForTextView.stringIsNull(Double.valueOf(resultMap.getString("reInfos")) + "")), (TextView) findViewById(R.id.buyorder_query_price), 1);
						double coupon = payAllAmount - Double.valueOf(resultMap.getString("reInfos"));
						finalpayAllAmount = Double.valueOf(resultMap.getString("reInfos"));
						coupon = 0.00 > Double.valueOf(coupon) ? -Double.valueOf(coupon) : Double.valueOf(coupon);
						changepricestyle(Html.fromHtml(ShowHtmlForTextView.stringIsNull(coupon + "")), (TextView) findViewById(R.id.buyorder_merchantCoupon), 1);
					}
				}
			} catch (Exception e) {
			}
			break;
		}
	}

	/** 提示框 **/
	public void isDeleteDialog(final int fla) {
		// fla picks both the prompt text and the request sent on confirm. Every request is
		// answered under code 5.
		final PublicDialog dialog = new PublicDialog(context);
		dialog.setTitle(com.bottom.frame.R.string.system_tips);
		switch (fla) {
		case 1:
			dialog.setContent("确认支付？");
			break;
		case 2:
			dialog.setContent("确认收货？");
			break;
		case 3:
			dialog.setContent("确认取消？");
			break;
		case 4:
			dialog.setContent("确认删除？");
			break;
		case 5:
			dialog.setContent("确认提交？");
			break;
		}

		dialog.setLeftButton(com.bottom.frame.R.string.system_cancel);
		dialog.setRightButton(com.bottom.frame.R.string.system_confirm);
		dialog.setLeftButtonVisible(true);
		dialog.setRightButtonVisible(true);
		dialog.setRightButtonClick(new PublicDialog.OnClickListener() {

			@Override
			public void onClick(View v) {
				formMap4 = new HashMap<String, String>();
				switch (fla) {
				case 1:
					formMap4.put("mAction", "topay");
					formMap4.put("buyOrderId", buyOrderId);
					JsonTools.getJsonAll(BuyorderQueryActivity.this, BuyorderSettingBean.url, formMap4, 5);
					break;
				case 2:
					formMap4.put("mAction", "received");
					formMap4.put("buyOrderId", buyOrderId);
					formMap4.put("userId", IMApplication.getInstance().getBaseBean().userID);
					JsonTools.getJsonAll(BuyorderQueryActivity.this, BuyorderSettingBean.url, formMap4, 5);
					break;
				case 3:
					formMap4.put("mAction", "cancel");
					formMap4.put("buyOrderId", buyOrderId);
					formMap4.put("userId", IMApplication.getInstance().getBaseBean().userID);
					JsonTools.getJsonAll(BuyorderQueryActivity.this, BuyorderSettingBean.url, formMap4, 5);
					break;
				case 4:
					// Delete sends the id as deleteSelection and sends no userId.
					formMap4.put("mAction", "del");
					formMap4.put("deleteSelection", buyOrderId);
					JsonTools.getJsonAll(BuyorderQueryActivity.this, BuyorderSettingBean.url, formMap4, 5);
					break;
				case 5:// 提交订单
					formMap4.put("mAction", "submit");
					formMap4.put("buyOrderId", buyOrderId);
					formMap4.put("addressId", addressId);
					formMap4.put("userId", IMApplication.getInstance().getBaseBean().userID);
					// Submit sends the coupon only when one was chosen, forwards cartGoodsIds from
					// the launching intent, and sends payType CODPAY only for the "货到付款" label;
					// any other label omits payType.
					if (couponId != null && !"".equals(couponId)) {
						formMap4.put("couponId", couponId);
					}
					if (getIntent().hasExtra("cartGoodsIds")) {
						formMap4.put("cartGoodsIds", getIntent().getStringExtra("cartGoodsIds"));
					}
					// 支付方式
					if (F.id(R.id.buyorder_payment_merchantCoupon).getText().toString().equals("货到付款")) {
						formMap4.put("payType", "CODPAY");
					}
					formMap4.put("shippingType", shippingType);
					formMap4.put("replyContent", F.id(R.id.buyorder_message_str).getText().toString());// 留言
					JsonTools.getJsonAll(BuyorderQueryActivity.this, BuyorderSettingBean.url, formMap4, 5);
					break;
				}
			}
		});
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		dialog.showDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the result code the child screen set, not on the request code.
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1:
			// The chooser returns the picked id and its address list. The list replaces the
			// current one and setaddress2 draws the picked entry.
			addressId2 = data.getStringExtra("addressId");
			aasubjectaddressIndexList = (List<AasubjectaddressBean>) data.getSerializableExtra("aasubjectaddressIndexList");
			setaddress2(aasubjectaddressIndexList);
			break;
		case 2:
			// 获取优惠券传值
			loadingDalog.show();
			couponId = data.getStringExtra("couponId");
			Map<String, String> formMap = new HashMap<String, String>();
			formMap.put("buyOrderId", buyOrderId);
			formMap.put("mAction", "sumPayAmount");
			formMap.put("couponId", couponId);
			formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
			JsonTools.getJsonAll(BuyorderQueryActivity.this, BuyorderSettingBean.url, formMap, 8);
			break;

		case 3:
			if (data != null && data.hasExtra("mode")) {
				// The returned mode replaces the payment label that submit and post-submit
				// navigation read.
				F.id(R.id.buyorder_payment_merchantCoupon).text(data.getStringExtra("mode"));
			}
			break;
		}
	}

	/** 改变字体颜色 */
	public void changepricestyle(Spanned spanned, android.widget.TextView textView, int kind) {
		String price = "";
		// The price part is empty, so the text is the format string filled with "" and "¥" plus
		// the amount.
		String priceTxt = String.format(context.getResources().getString(R.string.productbase_common_two), price, "" + "¥" + spanned);
		SpannableString priceSS = new SpannableString(priceTxt);
		// With an empty price this span runs 0 to 0 and styles nothing.
		priceSS.setSpan(new TextAppearanceSpan(context, com.solreza.dev.R.style.text_product_333_14), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// kind 0 styles the amount with the _18 style; any other kind uses the _13 style. Both
		// spans run from index 1 to the end.
		if (kind == 0) {
			priceSS.setSpan(new TextAppearanceSpan(context, com.solreza.dev.R.style.text_productebase_ff3c00_18), price.length() + 1, priceSS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			priceSS.setSpan(new TextAppearanceSpan(context, com.solreza.dev.R.style.text_productebase_ff3c00_13), price.length() + 1, priceSS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Index 1 alone gets text_productebase3 on top of the amount style.
		priceSS.setSpan(new TextAppearanceSpan(context, com.solreza.dev.R.style.text_productebase3), price.length() + 1, price.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(priceSS);
	}

	/** 查找detail Code */
	private Map<String, String> getCode(List<Map<String, String>> list_flowType, String code) {
		// Returns the first map whose "codeId" equals code. It returns null when the list or code
		// is null or when no map matches.
		if ((list_flowType) != null && code != null) {
			for (int i = 0; i < list_flowType.size(); i++) {
				if (code.equals((list_flowType.get(i).get("codeId")))) {
					return list_flowType.get(i);
				}
			}
		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回按钮被按下
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
