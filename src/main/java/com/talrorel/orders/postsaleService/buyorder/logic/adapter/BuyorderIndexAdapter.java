/*
 * Backs a list of orders. Each row shows the order number, the order date, a fixed status text and
 * one inflated child view per product in bean.list. Each product view opens the product page on
 * tap. Each product also gets two buttons, "apply for after-sale" and "view progress", and only
 * one is made visible, depending on whether the product has an after-sale enroll id. Each row adds
 * up the products' goodsNumber into a total-count label and styles payAllAmount through
 * changepricestyle. setListCode supplies the code maps that getCode searches by "codeId".
 */
package com.talrorel.orders.postsaleService.buyorder.logic.adapter;

import android.content.Context;
import android.content.Intent;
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

import com.frame.util.ShowHtmlForTextView;
import com.talrorel.orders.afterService.activity.AfterserviceenrollAddActivity;
import com.talrorel.orders.afterService.activity.AfterserviceprogressIndexActivity;
import com.talrorel.orders.buyorder.bean.BuyorderBean;
import com.talrorel.orders.buyorder.bean.BuyordersetBean;
import com.talrorel.orders.product.activity.ProductbaseQueryActivity;
import com.tencent.qcloud.xiaozhibo.R;

import fay.frame.fast.callback.ImageOptions;
import fay.frame.service.S;

import java.util.List;
import java.util.Map;

public class BuyorderIndexAdapter extends BaseAdapter {

	/**
	 * Read directly by getCount and getItem, so it must be non-null. Replacing it through
	 * setBuyorderIndexList does not redraw the list until notifyDataSetChanged is called.
	 */
	private List<BuyordersetBean> buyorderIndexList;
	private Context context;
	
	/**
	 * Reassigned on every getView call to the product container of the row being bound.
	 */
	private LinearLayout ordercommodity_layout;
	private LayoutInflater container;
	private ImageOptions options = null;
	/**
	 * Running total of goodsNumber for the row being bound, reset to 0 for each row.
	 */
	private int num;
	private List<Map<String, String>> listCode;
	View.OnClickListener ol;
	/**
	 * Shared field, overwritten at the start of every getView call.
	 */
	private ViewHolder holder;
	/**
	 * Row-level views are found once per inflated row and reused. The product-level fields are
	 * reassigned for each product child inside the loop, so after binding they point at the last
	 * product's views.
	 */
	private static class ViewHolder {
		TextView buyOrderNums;// <!-- 订单号 -->
		TextView orderedDtStr;// <!-- 下单时间 -->
		TextView orderStatusCode;// <!-- 交易状态 -->
		TextView userName;
		TextView contactPhoneNum;
		TextView deliveryDtStr;
		TextView distributionDtStr;
		TextView ordercommodity_count;// <!-- 商品数量 -->
		TextView ordercommodity_totalcount;// <!-- 总记数（用来显示合计的总数） -->
		TextView ordercommodity_totalprice;// <!-- 总记数（用来显示合计的总价） -->
		TextView ordercommodity_name;// <!-- 商品名称 -->
		TextView ordercommodity_description;// <!-- 商品描述文字 -->
		TextView ordercommodity_price;// <!-- 申请售后按钮 -->
		TextView ordercommodity_price1;// <!-- 查看售后进度按钮 -->
		ImageView ordercommodity_image;// <!-- 商品图片 -->
		RelativeLayout layout_item;
		  View viewbottom;
	}

	public BuyorderIndexAdapter(Context ctx,
			View.OnClickListener ol,
			List<BuyordersetBean> buyorderIndexList) {
		this.context = ctx;
		this.ol = ol;
		this.buyorderIndexList = buyorderIndexList;
		// One options object is shared by every product image load in getView.
		options = new ImageOptions();
		options.ratio = 1.0f;
		options.anchor = 0;
		options.fallback = R.drawable.model_image_loading;
		container = LayoutInflater.from(ctx);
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
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		holder = null;
		// Recycling: the row is inflated and its row-level views looked up only when no old view
		// is passed in; otherwise the holder comes back from the tag.
		if (view == null) {
			holder = new ViewHolder();
			view =container.inflate(com.palmla.university.student.R.layout.postsaleservice_index_item, null);
			holder.buyOrderNums = (TextView) view.findViewById(com.palmla.university.student.R.id.buyOrderNums);
			holder.orderedDtStr = (TextView) view.findViewById(com.palmla.university.student.R.id.orderedDtStr);
			holder.orderStatusCode = (TextView) view.findViewById(com.palmla.university.student.R.id.orderStatusCode);
			holder.ordercommodity_totalcount = (TextView) view
					.findViewById(com.palmla.university.student.R.id.ordercommodity_totalcount);
			holder.ordercommodity_totalprice = (TextView) view
					.findViewById(com.palmla.university.student.R.id.ordercommodity_totalprice);
			view.setTag(holder);
		} else { 
			holder = (ViewHolder) view.getTag();
		}
		final BuyordersetBean bean = buyorderIndexList.get(position);
		if (bean != null) {
			// A recycled row still holds the previous order's product children, so they are
			// removed before the new ones are added; without this, products would pile up.
			ordercommodity_layout = (LinearLayout) view.findViewById(com.palmla.university.student.R.id.ordercommodity_layout);
			ordercommodity_layout.removeAllViews();
			ordercommodity_layout.setTag(bean);

			holder.buyOrderNums.setText(Html.fromHtml(ShowHtmlForTextView
					.stringIsNull(bean.orderSn)));
			// 订单状态--没有从字典中获得内容
			holder.orderStatusCode.setText("交易完成");
			holder.orderedDtStr.setText(Html.fromHtml(ShowHtmlForTextView
					.stringIsNull(bean.orderedDtStr)));

			this.num = 0;
			for (int i = 0; i < bean.list.size(); i++) {
				final View viewchild = container.inflate(
						com.palmla.university.student.R.layout.postsaleservice_commodity_itemview, null);
				// Stores the productId so the click listener below can read it back from this
				// view.
				viewchild.setTag(bean.list.get(i).productId);// 用来从商品基本信息中获取数据
				 holder.ordercommodity_image = (ImageView)viewchild.findViewById(com.palmla.university.student.R.id.ordercommodity_image);
				 // The image is tagged with the row position, not with the product index.
				 holder.ordercommodity_image.setTag(position);
				 holder.ordercommodity_name = (TextView) viewchild.findViewById(com.palmla.university.student.R.id.ordercommodity_name);
		        holder.ordercommodity_description= (TextView) viewchild.findViewById(com.palmla.university.student.R.id.ordercommodity_description);
		        holder.ordercommodity_count= (TextView)viewchild.findViewById(com.palmla.university.student.R.id.ordercommodity_count);
		        holder.ordercommodity_price = (TextView) viewchild.findViewById(com.palmla.university.student.R.id.ordercommodity_price);
		        holder.ordercommodity_price1 = (TextView) viewchild.findViewById(com.palmla.university.student.R.id.ordercommodity_price1);
		        holder.viewbottom = viewchild.findViewById(com.palmla.university.student.R.id.ordercommodity_bottom);
				viewchild.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Opens the product page with the productId taken from this child view's
						// tag.
						Intent intent = new Intent(context, ProductbaseQueryActivity.class);
						String productId= (String) viewchild.getTag();
						intent.putExtra("productId", productId);;
						context.startActivity(intent);
					}
				});
				
				// Loads the product's imagePath into this child's image view, using the shared
				// options.
				S.getF().id(holder.ordercommodity_image).image(bean.list
						.get(i).imagePath, options);
				holder.ordercommodity_name.setText(Html
						.fromHtml(ShowHtmlForTextView.stringIsNull(bean.list
								.get(i).productName)));
				holder.ordercommodity_description
						.setText(Html
								.fromHtml(ShowHtmlForTextView.stringIsNull(bean.list
										.get(i).remark)));
				// Shows the quantity with an "x" prefix; for example, goodsNumber 3 shows "x3".
				holder.ordercommodity_count.setText(Html.fromHtml(ShowHtmlForTextView.stringIsNull("x"+String.valueOf(bean.list.get(i).goodsNumber))));
				// Type 1 opens the after-sale application and type 2 opens the progress screen;
				// both listeners are set, and visibility decides which button the user sees.
				holder.ordercommodity_price.setOnClickListener(new OClick(bean, bean.list.get(i), 1));
				holder.ordercommodity_price1.setOnClickListener(new OClick(bean, bean.list.get(i), 2));
				// 未申请售后时显示申请按钮，否则显示进度按钮
				if("".equals(bean.list.get(i).afterServiceenrollId)){
					holder.ordercommodity_price.setVisibility(View.VISIBLE);
				}else{
					holder.ordercommodity_price1.setVisibility(View.VISIBLE);
				}
				// For example, products with goodsNumber 2 and 3 give num 5, which shows as "共5门课程
				// 合计".
				this.num = this.num + bean.list.get(i).goodsNumber;
				// Hides the divider under the last product; INVISIBLE still keeps its space in the
				// layout.
				if(i==bean.list.size()-1){
					holder.viewbottom.setVisibility(View.INVISIBLE);
				}
				ordercommodity_layout.addView(viewchild);// 添加view到父布局
			}
			holder.ordercommodity_totalcount.setText(
					Html.fromHtml(ShowHtmlForTextView.stringIsNull("共" + this.num + "门课程" + " 合计")));
			// payAllAmount is a double, so 25 becomes "25.0" and is shown as "¥25.0".
			changepricestyle(String.valueOf(bean.payAllAmount),
					holder.ordercommodity_totalprice, 0);
		}
		return view;
	}
	/**
	 * Formats the text from the productbase_common_two resource with an empty title and "¥" plus
	 * the price. The span offsets are computed from pricetitle.length(), so with an empty title
	 * the first span covers nothing, the price style runs from index 1 to the end, and the last
	 * style covers only index 1. kind 0 picks the first price style, and any other kind picks the
	 * second.
	 */
	public void changepricestyle(String price, TextView textview,int kind) {
		String pricetitle = "";
		String nowPriceTxt = String.format(context.getResources().getString(com.palmla.university.student.R.string.productbase_common_two), pricetitle,"¥"+price);
		SpannableString ssNowPriceTxt = new SpannableString(nowPriceTxt);
		ssNowPriceTxt
				.setSpan(
						new TextAppearanceSpan(context,
								com.solreza.dev.R.style.text_product_333_14), 0,
						pricetitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 普通价格颜色
		if(kind==0){
			ssNowPriceTxt.setSpan(
				new TextAppearanceSpan(context, com.solreza.dev.R.style.text_productebase_ff3c00_18),
				pricetitle.length() + 1, ssNowPriceTxt.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		}else{
			ssNowPriceTxt.setSpan(
					new TextAppearanceSpan(context, com.solreza.dev.R.style.text_productebase_ff3c00_13),
					pricetitle.length() + 1, ssNowPriceTxt.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		ssNowPriceTxt
				.setSpan(
						new TextAppearanceSpan(context,
								com.solreza.dev.R.style.text_productebase3),
						pricetitle.length() + 1, pricetitle.length() + 2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textview.setText(ssNowPriceTxt);
	}
	
	public List<BuyordersetBean> getBuyorderIndexList() {
		return buyorderIndexList;
	}

	public void setBuyorderIndexList(List<BuyordersetBean> buyorderIndexList) {
		this.buyorderIndexList = buyorderIndexList;
	}

	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}

	/**
	 * Linear search that returns the first map whose "codeId" equals code. It returns null when
	 * listCode or code is null, or when nothing matches.
	 */
	private Map<String, String> getCode(String code) {
		if (listCode == null || code == null) {
			return null;
		}
		for (int i = 0; i < listCode.size(); i++) {
			if (code.equals(listCode.get(i).get("codeId"))) {
				return listCode.get(i);
			}
		}
		return null;
	}
	/**
	 * Holds the order set, the single product and the button type chosen when the row was bound.
	 * Type 1 sends both beans as extras to AfterserviceenrollAddActivity, so they must be
	 * Serializable or Parcelable. Type 2 sends the product's enroll id to
	 * AfterserviceprogressIndexActivity. Any other type does nothing.
	 */
	private class OClick implements View.OnClickListener{
		private BuyordersetBean osbean;
		private BuyorderBean obean;
		private int btntype;
		public OClick(BuyordersetBean sbean,BuyorderBean bbean,int btntype){
			this.osbean = sbean;
			this.obean = bbean;
			this.btntype = btntype;
		}
		@Override
		public void onClick(View v) {
			if(1==this.btntype){
				Intent intent = new Intent(context, AfterserviceenrollAddActivity.class);
				intent.putExtra("buyordersetBean", osbean);
				intent.putExtra("buyorderBean", obean);
				context.startActivity(intent);
			}else if(2==this.btntype){
				Intent intent = new Intent(context, AfterserviceprogressIndexActivity.class);
				intent.putExtra("enrollId", this.obean.afterServiceenrollId);
				context.startActivity(intent);
			}
		}
	}
}
