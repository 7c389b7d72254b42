/*
 * Binds a list of order sets to list rows. Each row shows the order number and time, a status
 * label with up to two action buttons, one inflated child view per product, and a total course
 * count and total price. getView reuses row views through a ViewHolder stored in the row tag. On
 * each bind it resets button visibility and rebuilds the product children. Price text comes from
 * changepricestyle, which styles fixed character ranges with spans and shows a free label for zero
 * product prices.
 */
package com.talrorel.orders.buyorder.logic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.logic.CommonTools;
import com.frame.util.ShowHtmlForTextView;
import com.talrorel.orders.buyorder.bean.BuyorderBean;
import com.talrorel.orders.buyorder.bean.BuyordersetBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.qcloud.xiaozhibo.R;

import fay.frame.fast.callback.ImageOptions;

import java.util.List;
import java.util.Map;

public class BuyorderIndexAdapter extends BaseAdapter {
	private List<BuyordersetBean> buyorderIndexList;
	/**
	 * Inflater created once from the constructor context and reused for both row and product child
	 * layouts.
	 */
	private LayoutInflater container;
	private Context context;	
	/**
	 * Shared across getView calls and reassigned on every call, so it only points at the current
	 * row's holder while that call runs.
	 */
	private ViewHolder holder;

	// 数据字典表
	private List<Map<String, String>> listCode;
	// 我的购物车ID值
	public String myCartId = "";

	// 订单按钮点击监听
	View.OnClickListener ol;
	private ImageOptions options = null;
	
	/**
	 * The listener is attached to both action buttons of every row. The list reference is kept as
	 * given, and getCount and getView read it directly, so it must be non-null.
	 */
	public BuyorderIndexAdapter(Context context,View.OnClickListener listener,List<BuyordersetBean> buyorderIndexList) {
		this.context = context;
		this.ol = listener;
		this.buyorderIndexList = buyorderIndexList;
		options = new ImageOptions();
	    options.ratio = 1.0f;
	    options.anchor = 0.0f;
		options.fallback = R.drawable.model_image_loading;
		container = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return buyorderIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return buyorderIndexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means a fresh row: inflate it and cache its views in a new holder set
		// as the tag. Otherwise the tag written here on an earlier call is read back.
		holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = container.inflate(com.palmla.university.student.R.layout.buyorder_index_item, null);
			holder.buyOrderNums = (TextView) convertView.findViewById(com.palmla.university.student.R.id.buyOrderNums);
			holder.orderedDtStr = (TextView) convertView.findViewById(com.palmla.university.student.R.id.orderedDtStr);
			holder.orderStatusCode = (TextView) convertView.findViewById(com.palmla.university.student.R.id.orderStatusCode);

			holder.ordercommodity_totalcount = (TextView) convertView.findViewById(com.palmla.university.student.R.id.ordercommodity_totalcount);
			holder.ordercommodity_totalprice = (TextView) convertView.findViewById(com.palmla.university.student.R.id.ordercommodity_totalprice);
			
			holder.buyorder_leftbutton = (TextView) convertView.findViewById(com.palmla.university.student.R.id.buyorder_leftbutton);
			holder.buyorder_rightbutton = (TextView) convertView.findViewById(com.palmla.university.student.R.id.buyorder_rightbutton);
			
			holder.ordercommodity_layout = (LinearLayout) convertView.findViewById(com.palmla.university.student.R.id.ordercommodity_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BuyordersetBean bean = buyorderIndexList.get(position);
		if (bean != null) {
			holder.buyOrderNums.setText(Html.fromHtml(ShowHtmlForTextView.stringIsNull(bean.orderSn)));
			holder.orderedDtStr.setText(bean.addDtStr);
			// Both buttons carry the whole order bean as their tag, so the shared listener can
			// tell which order was clicked from the clicked view.
			holder.buyorder_leftbutton.setOnClickListener(ol);
			holder.buyorder_rightbutton.setOnClickListener(ol);
			holder.buyorder_leftbutton.setTag(bean);
			holder.buyorder_rightbutton.setTag(bean);
			// Color and background are set on every bind, so a recycled row starts from the same
			// right-button look.
			holder.buyorder_rightbutton.setTextColor(Color.parseColor("#ffffff"));
			holder.buyorder_rightbutton.setBackgroundResource(com.palmla.university.student.R.drawable.shape_blue_button);
			
			// 动态状态行
			holder.buyorder_leftbutton.setVisibility(View.GONE);
			holder.buyorder_rightbutton.setVisibility(View.GONE);
			holder.orderStatusCode.setVisibility(View.GONE);
			if ("topay".equals(bean.orderStatusCode)){// 待缴费
				holder.orderStatusCode.setText(Html.fromHtml(ShowHtmlForTextView.stringIsNull("待缴费")));
				holder.orderStatusCode.setVisibility(View.VISIBLE);
				holder.buyorder_leftbutton.setText(context.getString(com.palmla.university.student.R.string.buyorder_order_cancel_order));
				holder.buyorder_rightbutton.setText(context.getString(com.palmla.university.student.R.string.buyorder_order_topay_tips));
				holder.buyorder_leftbutton.setVisibility(View.VISIBLE);
				holder.buyorder_rightbutton.setVisibility(View.VISIBLE);
			}else if("paid".equals(bean.orderStatusCode)){// 已缴费
				holder.orderStatusCode.setText(Html.fromHtml("已缴费"));
				holder.orderStatusCode.setVisibility(View.VISIBLE);
				holder.buyorder_leftbutton.setText(context.getString(com.palmla.university.student.R.string.buyorder_order_quit_tip));
				holder.buyorder_rightbutton.setText(context.getString(com.palmla.university.student.R.string.buyorder_order_tostudy_tip));
				holder.buyorder_leftbutton.setVisibility(View.VISIBLE);
				holder.buyorder_rightbutton.setVisibility(View.VISIBLE);
			}else if("refund".equals(bean.orderStatusCode)){// 退款中
				holder.orderStatusCode.setText(Html.fromHtml(ShowHtmlForTextView.stringIsNull("退款中")));
				holder.orderStatusCode.setVisibility(View.VISIBLE);
				// This setText overload takes a string resource id directly, unlike the getString
				// calls above.
				holder.buyorder_rightbutton.setText(com.palmla.university.student.R.string.buyorder_order_del_tip);
				holder.buyorder_leftbutton.setVisibility(View.GONE);
				holder.buyorder_rightbutton.setVisibility(View.VISIBLE);
			}else if("cancel".equals(bean.orderStatusCode) || "disable".equals(bean.orderStatusCode) ){// 已取消或已失效
				if ("cancel".equals(bean.orderStatusCode)) {
					holder.orderStatusCode.setText(Html.fromHtml(ShowHtmlForTextView.stringIsNull("已取消")));
				}else {
					holder.orderStatusCode.setText(Html.fromHtml(ShowHtmlForTextView.stringIsNull("已失效")));
				}
				holder.orderStatusCode.setVisibility(View.VISIBLE);
				holder.buyorder_rightbutton.setText(com.palmla.university.student.R.string.buyorder_order_del_tip);
				holder.buyorder_leftbutton.setVisibility(View.GONE);
				holder.buyorder_rightbutton.setVisibility(View.VISIBLE);
			}else if("torefund".equals(bean.orderStatusCode)){// 待退款
				holder.orderStatusCode.setText(Html.fromHtml(ShowHtmlForTextView.stringIsNull("退款中")));
				holder.orderStatusCode.setVisibility(View.VISIBLE);
				holder.buyorder_leftbutton.setVisibility(View.GONE);
				holder.buyorder_rightbutton.setVisibility(View.GONE);
			}
			
			// 动态商品行(简单显示)
			holder.ordercommodity_layout.removeAllViews();
			int num = 0;
			BuyorderBean buyorderBean;
			// One child view is inflated per product. The holder's product fields are overwritten
			// on each pass, so after the loop they refer to the last product's views.
			for (int i = 0; i < bean.list.size(); i++) {
				buyorderBean = bean.list.get(i);
				View viewchild = container.inflate(com.palmla.university.student.R.layout.buyorder_commodity_itemview, null);
				viewchild.setTag(buyorderBean);// 将item对应到的bean绑定到item view
				holder.ordercommodity_image = (ImageView) viewchild.findViewById(com.palmla.university.student.R.id.ordercommodity_image);
				// The image view is tagged with the row position, not the product index, so all
				// products in one row share the same tag.
				holder.ordercommodity_image.setTag(position);
				holder.ordercommodity_name = (TextView) viewchild.findViewById(com.palmla.university.student.R.id.ordercommodity_name);
				holder.ordercommodity_description = (TextView) viewchild.findViewById(com.palmla.university.student.R.id.ordercommodity_description);
				holder.ordercommodity_count = (TextView) viewchild.findViewById(com.palmla.university.student.R.id.ordercommodity_count);
				holder.ordercommodity_price = (TextView) viewchild.findViewById(com.palmla.university.student.R.id.ordercommodity_price);
				holder.viewbottom = viewchild.findViewById(com.palmla.university.student.R.id.ordercommodity_bottom);
				
				ImageLoader.getInstance().displayImage(buyorderBean.imagePath,
						holder.ordercommodity_image,CommonTools.getDefaultImgOption());
				holder.ordercommodity_name.setText(Html.fromHtml(ShowHtmlForTextView.stringIsNull(buyorderBean.productName)));
				holder.ordercommodity_description.setText(Html.fromHtml(ShowHtmlForTextView.stringIsNull(
						buyorderBean.goodsBrief)));
				holder.ordercommodity_count.setText(Html.fromHtml(ShowHtmlForTextView.stringIsNull("x"+String.valueOf(buyorderBean.goodsNumber))));
				// The per-item count text is filled but then hidden. Quantities only show through
				// the summed total below.
				holder.ordercommodity_count.setVisibility(View.GONE);
				changepricestyle(String.valueOf(buyorderBean.productPrice),holder.ordercommodity_price, 1);
				// Running quantity total. For products with goodsNumber 1 and 2, num ends at 3 and
				// the footer reads "共3门课程 合计".
				num = num + buyorderBean.goodsNumber;
				// Only the last product's bottom view is made INVISIBLE, which keeps its space but
				// hides it. The earlier children keep the layout default.
				if (i==bean.list.size()-1) {
					holder.viewbottom.setVisibility(View.INVISIBLE);
				}
				holder.ordercommodity_layout.addView(viewchild);
			}
			holder.ordercommodity_totalcount.setText(
					Html.fromHtml(ShowHtmlForTextView.stringIsNull("共" + num +"门课程"+" 合计")));
			// Kind 0 styles the order total with the larger span and never falls back to the free
			// label, even for a zero amount.
			changepricestyle(String.valueOf(bean.payAllAmount),holder.ordercommodity_totalprice, 0);
		}
		return convertView;
	}
	// 按kind设置价格样式：0为合计价格，其他为商品价格(价格为空或0时显示免费)
		public void changepricestyle(String price, TextView view, int kind) {
			// priceTitle is empty, so the span offsets below reduce to fixed positions in the
			// formatted string: 0 to 0, then 1 to 2, then 2 to the end.
			String priceTitle = "";
			// The formatted text depends on the productbase_common_two format string. The span
			// offsets assume the currency sign and price appear at those positions in the result.
			String nowPriceTxt = String.format(context.getResources().getString(
					com.palmla.university.student.R.string.productbase_common_two), priceTitle, "¥" + price);
			SpannableString ssNowPriceTxt = new SpannableString(nowPriceTxt);
			ssNowPriceTxt
					.setSpan(
							new TextAppearanceSpan(context,
									com.solreza.dev.R.style.text_product_333_14), 0,
							priceTitle.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssNowPriceTxt
					.setSpan(
							new TextAppearanceSpan(context,
									com.solreza.dev.R.style.text_productebase3),
							priceTitle.length() + 1, priceTitle.length() + 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Kind selects the style for the tail from offset 2 onward: the 18 style for totals
			// (kind 0) and the 13 style for any other kind.
			if (kind == 0) {
				ssNowPriceTxt
						.setSpan(
								new TextAppearanceSpan(
										context,
										com.solreza.dev.R.style.text_productebase_ff3c00_18),
								priceTitle.length() + 2, ssNowPriceTxt.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				view.setText(ssNowPriceTxt);
			} else {
				ssNowPriceTxt
						.setSpan(
								new TextAppearanceSpan(
										context,
										com.solreza.dev.R.style.text_productebase_ff3c00_13),
								priceTitle.length() + 2, ssNowPriceTxt.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Only the exact string "0.0" counts as free. For example, a price of 0.0 under
				// kind 1 shows the buyorder_price_free string instead of the spanned text, while
				// "0" or "0.00" would still show a price.
				if (price==null || "0.0".equals(price)) {
					view.setText(context.getString(com.palmla.university.student.R.string.buyorder_price_free));
				}else {
					view.setText(ssNowPriceTxt);
				}
			}
		}
	public List<BuyordersetBean> getBuyorderIndexList() {
		return buyorderIndexList;
	}

	/**
	 * Only swaps the reference. The list view is not refreshed until the adapter is notified of a
	 * data change.
	 */
	public void setBuyorderIndexList(List<BuyordersetBean> buyorderIndexList) {
		this.buyorderIndexList = buyorderIndexList;
	}

	/**
	 * 设置数据字典表
	 * 
	 * @param listCode
	 */
	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}

	/**
	 * Linear search of the code table for the first entry whose "codeId" equals code. It returns
	 * null when the table or code is null, or when nothing matches.
	 */
	private Map<String, String> getCode(String code) {
		if (listCode == null) {
			return null;
		}
		if (code == null) {
			return null;
		}
		for (int i = 0; i < listCode.size(); i++) {
			if (code.equals(listCode.get(i).get("codeId"))) {
				return listCode.get(i);
			}
		}
		return null;
	}



	public void setMyCartId(String myCartId) {
		this.myCartId = myCartId;
	}

	/**
	 * The first eight fields are looked up once per inflated row. The product fields are
	 * reassigned for each product child inside getView.
	 */
	private static class ViewHolder {
		TextView buyOrderNums;// 订单号
		TextView orderedDtStr;// 下单时间
		TextView orderStatusCode;// 订单状态
		LinearLayout ordercommodity_layout;// 商品行
		TextView ordercommodity_totalcount;// 总数量
		TextView ordercommodity_totalprice;// 总价
		TextView buyorder_leftbutton;// 左按钮
		TextView buyorder_rightbutton;// 右按钮


		TextView contactPhoneNum;
		TextView deliveryDtStr;
		TextView distributionDtStr;
		TextView userName;
		
		RelativeLayout layout_item;
		ImageView ordercommodity_image;
		TextView ordercommodity_name;
		TextView ordercommodity_description;
		TextView ordercommodity_count;
		TextView ordercommodity_price;
		View viewbottom;
	}

}
