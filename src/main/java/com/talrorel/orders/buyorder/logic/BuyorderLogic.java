/*
 * Turns order JSON from the server into order and goods beans, sends order actions and an
 * address-list query through JsonTools, and checks the server's replies. The order request methods
 * put mAction, the order id and the signed-in user id from IMApplication into the form or query
 * string, and hand on the caller's ICallBack and action code. Each matching *Result method reads
 * resultMap.AICODE from a reply, returns true only for "1", and shows a toast otherwise. The UI
 * helpers fill a LinearLayout with one row per goods item, open the pay screen, and show a confirm
 * dialog whose right button can send the refund, cancel or delete request.
 */
package com.talrorel.orders.buyorder.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bssframe.R;
import com.frame.app.IMApplication;
import com.frame.logic.CommonTools;
import com.frame.ui.PublicDialog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.frame.util.StringUtil;
import com.solreza.dev.controlSet.alipay.bean.OrderInfo;
import com.solreza.dev.controlSet.amap.ToastUtil;
import com.solreza.dev.controlSet.orderPay.activity.OrderPayIndexActivity;
import com.talrorel.lessons.activity.LessonDetailActivity;
import com.talrorel.orders.buyorder.bean.BuyorderBean;
import com.talrorel.orders.buyorder.bean.BuyorderSettingBean;
import com.talrorel.orders.buyorder.bean.BuyordersetBean;
import com.talrorel.orders.userAddress.bean.AasubjectaddressSettingBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class has no fields, so no state is kept between calls.
 */
public class BuyorderLogic {
	/**
	 * Builds one BuyordersetBean per element of the array, in array order, each with its goods
	 * list filled from the nested orderGoodsList array; an empty array gives an empty list.
	 */
	public static List<BuyordersetBean> json2bean(JSONArray json) {
		List<BuyordersetBean> listBean = new ArrayList<>();
        try {
            for (int i = 0; i < json.length(); i++) {
                JSONObject mykrjson = json.getJSONObject(i);
                BuyordersetBean bean = new BuyordersetBean();
                // Every key is optional: a missing key leaves the bean's default value, while a
                // value that cannot be read as the requested type throws and stops all further
                // parsing.
                if (mykrjson.has("orderId")) {
					bean.buyOrderId = mykrjson.getString("orderId");
				}
                if (mykrjson.has("orderSn")) {
                	bean.orderSn = mykrjson.getString("orderSn");
				}
                if (mykrjson.has("addDtStr")) {
                	bean.addDtStr = mykrjson.getString("addDtStr");
				}
                if (mykrjson.has("buyOrderName")) {
                	bean.buyOrderName = mykrjson.getString("buyOrderName");
				}
                if (mykrjson.has("userId")) {
                	bean.userId = mykrjson.getString("userId");
				}
                if (mykrjson.has("payEndDT")) {
                	// Read as a long here; topay later multiplies this value by 1000 before
                	// passing it to the pay screen.
                	bean.payEndDT = mykrjson.getLong("payEndDT");
				}
                if (mykrjson.has("userName")) {
                	bean.userName = mykrjson.getString("userName");
				}
                if (mykrjson.has("orderedDtStr")) {
                	bean.orderedDtStr = mykrjson.getString("orderedDtStr");
				}
                if (mykrjson.has("deliveryDtStr")) {
                	bean.deliveryDtStr = mykrjson.getString("deliveryDtStr");
				}
                if (mykrjson.has("distributionDtStr")) {
                	bean.distributionDtStr = mykrjson.getString("distributionDtStr");
				}
                if (mykrjson.has("distributionId")) {
                	bean.distributionId = mykrjson.getString("distributionId");
				}
                if (mykrjson.has("orderAmount")) {
                	// The server's orderAmount is stored under payAllAmount, not under a field
                	// named after the key.
                	bean.payAllAmount = mykrjson.getDouble("orderAmount");
				}
                if (mykrjson.has("orderStatusCode")) {
                	bean.orderStatusCode = mykrjson.getString("orderStatusCode");
				}
                if (mykrjson.has("addressId")) {
                	bean.addressId = mykrjson.getString("addressId");
				}
                if (mykrjson.has("contactName")) {
                	bean.contactName = mykrjson.getString("contactName");
				}
                if (mykrjson.has("contactPhoneNum")) {
                	bean.contactPhoneNum = mykrjson.getString("contactPhoneNum");
				}
                if (mykrjson.has("contactAddressGps")) {
                	bean.contactAddressGps = mykrjson.getString("contactAddressGps");
				}
                // This goods mapping is the same as in getOrderGoodsBeanList, so a key change must
                // be made in both places to keep the two parsers in step.
                if (mykrjson.has("orderGoodsList")) {
                	JSONArray orderGoodsList = mykrjson.getJSONArray("orderGoodsList");
                	for (int j = 0; j < orderGoodsList.length(); j++) {
                		BuyorderBean goodsbean = new BuyorderBean();
                		JSONObject goodsjson = orderGoodsList.getJSONObject(j);
                		if (goodsjson.has("goodsPrice")) {
                			goodsbean.productPrice = goodsjson.getDouble("goodsPrice");
                		}
                		if (goodsjson.has("goodsName")) {
                			goodsbean.productName = goodsjson.getString("goodsName");
                		}
                		if (goodsjson.has("orderGoodsStatusCode")) {
                			goodsbean.orderGoodsStatusCode = goodsjson.getString("orderGoodsStatusCode");
                		}
                		if (goodsjson.has("evaluateStateCode")) {
                			goodsbean.evaluateStateCode = goodsjson.getString("evaluateStateCode");
                		}
                		if (goodsjson.has("goodsId")) {
                			goodsbean.productId = goodsjson.getString("goodsId");
                		}
                		if (goodsjson.has("orderGoodsId")) {
                			goodsbean.orderGoodsId = goodsjson.getString("orderGoodsId");
                		}
                		if (goodsjson.has("goodsNumber")) {
                			goodsbean.goodsNumber = goodsjson.getInt("goodsNumber");
                		}
                		if (goodsjson.has("goodsAmount")) {
                			goodsbean.goodsPayAllAmount = goodsjson
									.getDouble("goodsAmount");
                		}
                		if (goodsjson.has("goodsBrief")) {
                			goodsbean.goodsBrief = goodsjson.getString("goodsBrief");
                		}
                		if (goodsjson.has("imageFull")) {
                			// A value containing "http" anywhere is used as given; any other value
                			// gets the fixed upload-files base prefix concatenated directly with
                			// no separator added, so "/a/b.jpg" becomes the prefix followed by
                			// "/a/b.jpg".
                			if (goodsjson.getString("imageFull").contains("http")) {
                				goodsbean.imagePath = goodsjson.getString("imageFull");
                			} else {
                				goodsbean.imagePath = "https://www.files.example/res/uploadFiles" + goodsjson.getString("imageFull");
                			}
                		}
                		if (goodsjson.has("remark")) {
                			goodsbean.remark = goodsjson.getString("remark");
                		}
                		
                		// The same goods instance goes into both lists, so changing an item
                		// through one list is also seen through the other.
                		bean.list.add(goodsbean);
                		bean.ordergoodlist.add(goodsbean);
					}
                }
                // The order is added only after all its goods are parsed, so an order whose
                // parsing throws is left out of the result.
                listBean.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    
       return listBean;
	}
	/**
	 * Maps a goods array to BuyorderBean items with the same key rules and image prefixing as
	 * json2bean, but a JSONException reaches the caller instead of being caught; an empty array
	 * gives an empty list.
	 */
	public static ArrayList<BuyorderBean> getOrderGoodsBeanList(JSONArray orderGoodsList)
			throws JSONException {
		ArrayList<BuyorderBean> ordergoodlist = new ArrayList<>();
		for (int j = 0; j < orderGoodsList.length(); j++) {
			BuyorderBean goodsbean = new BuyorderBean();
			JSONObject goodsjson = orderGoodsList.getJSONObject(j);
			if (goodsjson.has("goodsPrice")) {
				goodsbean.productPrice = goodsjson.getDouble("goodsPrice");
			}
			if (goodsjson.has("goodsName")) {
				goodsbean.productName = goodsjson.getString("goodsName");
			}
			if (goodsjson.has("orderGoodsStatusCode")) {
				goodsbean.orderGoodsStatusCode = goodsjson.getString("orderGoodsStatusCode");
			}
			if (goodsjson.has("evaluateStateCode")) {
				goodsbean.evaluateStateCode = goodsjson.getString("evaluateStateCode");
			}
			if (goodsjson.has("goodsId")) {
				goodsbean.productId = goodsjson.getString("goodsId");
			}
			if (goodsjson.has("orderGoodsId")) {
				goodsbean.orderGoodsId = goodsjson.getString("orderGoodsId");
			}
			if (goodsjson.has("goodsNumber")) {
				goodsbean.goodsNumber = goodsjson.getInt("goodsNumber");
			}
			if (goodsjson.has("goodsAmount")) {
				goodsbean.goodsPayAllAmount = goodsjson
						.getDouble("goodsAmount");
			}
			if (goodsjson.has("goodsBrief")) {
				goodsbean.goodsBrief = goodsjson.getString("goodsBrief");
			}
			if (goodsjson.has("imageFull")) {
				if (goodsjson.getString("imageFull").contains("http")) {
					goodsbean.imagePath = goodsjson.getString("imageFull");
				} else {
					goodsbean.imagePath = "https://www.files.example/res/uploadFiles" + goodsjson.getString("imageFull");
				}
			}
			if (goodsjson.has("remark")) {
				goodsbean.remark = goodsjson.getString("remark");
			}
			ordergoodlist.add(goodsbean);
		}
		return ordergoodlist == null?new ArrayList<BuyorderBean>():ordergoodlist;
	}
	/**
	 * Sends the "cancel" action for one order of the current user as a form to the order URL; the
	 * reply is meant to be checked with cancelOrderResult.
	 */
	public static void cancelOrder(ICallBack mBaseController,
			String orderid, int action) {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "cancel");
		formMap.put("orderId", orderid);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonAll(mBaseController,
				BuyorderSettingBean.url, formMap,
				action);
	}

	/**
	 * Returns true only when the reply's resultMap has AICODE "1"; otherwise it shows a toast and
	 * returns false.
	 */
	public static boolean cancelOrderResult(Context context,
			Object result) throws JSONException {
		boolean isTrue=false;
		// The instanceof test is also false for null, so a null reply takes the data_abnormal
		// branch.
		if (result != null && result instanceof JSONObject) {
			// JSONObject.get throws JSONException when the key is absent, so a reply without
			// resultMap, or a resultMap without AICODE, reaches the caller as an exception rather
			// than a toast.
			Object temp = ((JSONObject)result).get("resultMap");
			if (temp != null && temp instanceof JSONObject) {
				temp = (JSONObject)temp;
				String AICODE = ((JSONObject) temp).getString("AICODE");
				Object reInfos = ((JSONObject) temp).get("reInfos");
				if ("1".equals(AICODE)) {
					isTrue=true;
				}else {
					// The server's reInfos value is shown as text; if the server sent JSON null,
					// org.json returns JSONObject.NULL, and the toast reads "null".
					ToastUtil.showToast(context, reInfos.toString());
				}
			}else {
				// Shown when resultMap is present but is not a JSON object, for example a plain
				// string.
				ToastUtil.showToast(context, context.getString(R.string.data_abnormal));
			}
		}else {
			ToastUtil.showToast(context, context.getString(R.string.data_abnormal));
		}
		return isTrue;
	}
	/**
	 * Same form as cancelOrder but with mAction "del"; its reply is checked by delOrderResult.
	 */
	public static void delOrder(ICallBack mBaseController,
			String orderid, int action) {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "del");
		formMap.put("orderId", orderid);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonAll(mBaseController,
				BuyorderSettingBean.url, formMap,
				action);
	}

	/**
	 * Same check as cancelOrderResult, applied to the reply of the delete request.
	 */
	public static boolean delOrderResult(Context context,
			Object result) throws JSONException {
		boolean isTrue=false;
		if (result != null && result instanceof JSONObject) {
			Object temp = ((JSONObject)result).get("resultMap");
			if (temp != null && temp instanceof JSONObject) {
				temp = (JSONObject)temp;
				String AICODE = ((JSONObject) temp).getString("AICODE");
				Object reInfos = ((JSONObject) temp).get("reInfos");
				if ("1".equals(AICODE)) {
					isTrue=true;
				}else {
					ToastUtil.showToast(context, reInfos.toString());
				}
			}else {
				ToastUtil.showToast(context, context.getString(R.string.data_abnormal));
			}
		}else {
			ToastUtil.showToast(context, context.getString(R.string.data_abnormal));
		}
		return isTrue;
	}
	/**
	 * All parameters, including mAction "topay", are put into the query string, so the form map
	 * passed on is null. The payee and coupon name are percent-encoded, other values are
	 * concatenated as given, and a null argument is added as the text "null".
	 */
	public static void sureOrder(ICallBack mBaseController,
			String orderid, int action,String addressId,String invPayee,String couponId,String couponName,String goodsIds) {
		String url=BuyorderSettingBean.url+"?goodsIds="+goodsIds
				+"&invPayee="+Uri.encode(invPayee)
				+"&couponId="+couponId
				+"&couponName="+Uri.encode(couponName)
				+"&addressId="+addressId
				+"&orderId="+orderid
				+"&userId="+IMApplication.getInstance().getBaseBean().userID
				+"&mAction="+"topay";
		
		JsonTools.getJsonAll(mBaseController,
				url, null,
				action);
	}

	/**
	 * Same check as cancelOrderResult, applied to the reply of the "topay" request built by
	 * sureOrder.
	 */
	public static boolean sureOrderResult(Context context,
			Object result) throws JSONException {
		boolean isTrue=false;
		if (result != null && result instanceof JSONObject) {
			Object temp = ((JSONObject)result).get("resultMap");
			if (temp != null && temp instanceof JSONObject) {
				temp = (JSONObject)temp;
				String AICODE = ((JSONObject) temp).getString("AICODE");
				Object reInfos = ((JSONObject) temp).get("reInfos");
				if ("1".equals(AICODE)) {
					isTrue=true;
				}else {
					ToastUtil.showToast(context, reInfos.toString());
				}
			}else {
				ToastUtil.showToast(context, context.getString(R.string.data_abnormal));
			}
		}else {
			ToastUtil.showToast(context, context.getString(R.string.data_abnormal));
		}
		return isTrue;
	}
	/**
	 * Same form as cancelOrder but with mAction "paying"; its reply is checked by
	 * orderPayingResult.
	 */
	public static void orderPaying(ICallBack mBaseController,
			String orderid, int action) {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "paying");
		formMap.put("orderId", orderid);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonAll(mBaseController,
				BuyorderSettingBean.url, formMap,
				action);
	}

	/**
	 * Same check as cancelOrderResult, applied to the reply of the "paying" request.
	 */
	public static boolean orderPayingResult(Context context,
			Object result) throws JSONException {
		boolean isTrue=false;
		if (result != null && result instanceof JSONObject) {
			Object temp = ((JSONObject)result).get("resultMap");
			if (temp != null && temp instanceof JSONObject) {
				temp = (JSONObject)temp;
				String AICODE = ((JSONObject) temp).getString("AICODE");
				Object reInfos = ((JSONObject) temp).get("reInfos");
				if ("1".equals(AICODE)) {
					isTrue=true;
				}else {
					ToastUtil.showToast(context, reInfos.toString());
				}
			}else {
				ToastUtil.showToast(context, context.getString(R.string.data_abnormal));
			}
		}else {
			ToastUtil.showToast(context, context.getString(R.string.data_abnormal));
		}
		return isTrue;
	}
	/**
	 * Same form as cancelOrder but with mAction "torefund"; its reply is checked by
	 * orderTorefundResult.
	 */
	public static void orderTorefund(ICallBack mBaseController,
			String orderid, int action) {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "torefund");
		formMap.put("orderId", orderid);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonAll(mBaseController,
				BuyorderSettingBean.url, formMap,
				action);
	}

	/**
	 * Same check as cancelOrderResult, applied to the reply of the refund request.
	 */
	public static boolean orderTorefundResult(Context context,
			Object result) throws JSONException {
		boolean isTrue=false;
		if (result != null && result instanceof JSONObject) {
			Object temp = ((JSONObject)result).get("resultMap");
			if (temp != null && temp instanceof JSONObject) {
				temp = (JSONObject)temp;
				String AICODE = ((JSONObject) temp).getString("AICODE");
				Object reInfos = ((JSONObject) temp).get("reInfos");
				if ("1".equals(AICODE)) {
					isTrue=true;
				}else {
					ToastUtil.showToast(context, reInfos.toString());
				}
			}else {
				ToastUtil.showToast(context, context.getString(R.string.data_abnormal));
			}
		}else {
			ToastUtil.showToast(context, context.getString(R.string.data_abnormal));
		}
		return isTrue;
	}
	/**
	 * Opens OrderPayIndexActivity with an OrderInfo built from the name, description, price and
	 * order id, plus the order id and end time as separate extras.
	 */
	public static void topay(Context context,String name,String descraption,String price,String orderid,long payEndDT){
		Intent payintent=new Intent(context,OrderPayIndexActivity.class);
		OrderInfo orderInfo=new OrderInfo(name, descraption, price, orderid);
		payintent.putExtra("orderBean", orderInfo);
		payintent.putExtra("orderId", orderid);
		// The long product is stored, so a payEndDT of 60 is passed on as 60000; the
		// multiplication is done in long arithmetic because payEndDT is a long.
		payintent.putExtra("payEndDT", 1000*payEndDT);
		context.startActivity(payintent);
	}
	/**
	 * Asks for the current user's address list with mAction "viewList" and pageSize sent as the
	 * string "1000".
	 */
	public static void addressdetail(ICallBack mBaseController,int action) {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("pageSize", "1000");
		formMap.put("mAction", "viewList");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		// Unlike the order requests, which use getJsonAll, this call goes through getJsonInfo to
		// the address URL.
		JsonTools.getJsonInfo(mBaseController, AasubjectaddressSettingBean.url,
				formMap, action);
	}
	/**
	 * Appends one inflated row per goods bean to the given layout without removing existing
	 * children, so calling it twice on the same layout shows each item twice; an empty list adds
	 * nothing.
	 */
	public static void setLinearLayoutUI(final Context context,LinearLayout mLinearLayout,ArrayList<BuyorderBean> ordergoodlist){
		for (int i = 0; i < ordergoodlist.size(); i++) {
			BuyorderBean buyorderBean = ordergoodlist.get(i);
			final View viewchild = LayoutInflater.from(context).inflate(com.palmla.university.student.R.layout.buyorder_order_cource_item, null);
			// The row keeps its own bean as its tag so the click handler can read back which item
			// was tapped.
			viewchild.setTag(buyorderBean);
			ImageView img_goods_icon = (ImageView) viewchild.findViewById(com.palmla.university.student.R.id.img_goods_icon);
			TextView txt_goods_name = (TextView) viewchild.findViewById(com.palmla.university.student.R.id.txt_goods_name);
			TextView txt_goods_discription = (TextView) viewchild.findViewById(com.palmla.university.student.R.id.txt_goods_discription);
			TextView txt_goods_price = (TextView) viewchild.findViewById(com.palmla.university.student.R.id.txt_goods_price);
			View line_bottom = viewchild.findViewById(com.palmla.university.student.R.id.line_bottom);
			viewchild.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(context,LessonDetailActivity.class);
					// The bean is read from the row's tag when the row is clicked, and its product
					// id and name are passed to LessonDetailActivity.
					BuyorderBean bean =(BuyorderBean) viewchild.getTag();
					intent.putExtra("goodsId", bean.productId);
					intent.putExtra("productName", bean.productName);
					context.startActivity(intent);
				}
			});
			ImageLoader.getInstance().displayImage(buyorderBean.imagePath, img_goods_icon, CommonTools.getDefaultImgOption());
			txt_goods_name.setText(Html.fromHtml(ShowHtmlForTextView.stringIsNull(buyorderBean.productName)));
			txt_goods_discription.setText(Html.fromHtml(ShowHtmlForTextView.stringIsNull(buyorderBean.goodsBrief)));
			// Only an exact price of 0 shows the free label; any other value, even a very small
			// one, is shown as a price.
			if (buyorderBean.productPrice==0) {
				txt_goods_price.setText(context.getString(com.palmla.university.student.R.string.buyorder_price_free));
			}else {
				// The price is turned into text by plain concatenation before formatting, so 12.5
				// is passed as "12.5".
				txt_goods_price.setText(StringUtil.formatString(context, buyorderBean.productPrice+""));
			}
			// Only the last row hides its bottom divider, so a divider is drawn between rows but
			// not after the final one.
			if (i==ordergoodlist.size()-1) {
				line_bottom.setVisibility(View.GONE);
			}
			mLinearLayout.addView(viewchild);
		}
	}
	/**
	 * 弹出对话框：确认订单操作
	 * 
	 */
	public static void isDeleteDialog(final Context context, final ICallBack iCallBack,final String orderId, final int fla) {
		// fla chooses both the prompt text and the request sent on confirm: 1 pay, 2 refund, 3
		// cancel, 4 delete, 5 submit.
		final PublicDialog alertDialog = new PublicDialog(context);
		alertDialog.setTitle(com.bottom.frame.R.string.system_tips);
		// A fla outside 1 to 5 matches no case and leaves the dialog content unset.
		switch (fla) {
		case 1:
			alertDialog.setContent("确认支付？");
			break;
		case 2:
			alertDialog.setContent("确认退课？");
			break;
		case 3:
			alertDialog.setContent("确认取消？");
			break;
		case 4:
			alertDialog.setContent("确认删除？");
			break;
		case 5:
			alertDialog.setContent("确认提交？");
			break;
		}
		alertDialog.setLeftButton(com.bottom.frame.R.string.system_cancel);
		alertDialog.setRightButton(com.bottom.frame.R.string.system_confirm);
		alertDialog.setLeftButtonVisible(true);
		alertDialog.setRightButtonVisible(true);
		alertDialog.setRightButtonClick(new PublicDialog.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming sends the refund, cancel or delete request for orderId with the fixed
				// action codes 9, 8 and 7 respectively, and the reply goes to the given ICallBack;
				// other fla values send no request from here.
				switch (fla) {
				case 2:
					BuyorderLogic.orderTorefund(iCallBack, orderId, 9);
					break;
				case 3:
					BuyorderLogic.cancelOrder(iCallBack, orderId, 8);
					break;
				case 4:
					BuyorderLogic.delOrder(iCallBack, orderId, 7);
					break;
				}
			}
		});
		// The cancel button's listener is empty, so pressing it sends no request.
		alertDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		alertDialog.showDialog();
	}
	}
