/*
 * Binds product beans to tiles of a waterfall layout that show the image, name, styled current
 * price, a formatted sold count, and either a cart control or an arrival-reminder button. Unlike
 * the plain list adapter, it fixes no image size, keeps its view holder local to getView, and
 * shows no free label or original price. Both buttons report their row position through the host's
 * listener. Its logicFinish only prints the add-to-cart reply, so the user gets no feedback from
 * addGoodsToCart.
 */
package com.talrorel.orders.product.logic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.talrorel.orders.product.bean.ProductbaseBean;
import com.talrorel.orders.product.bean.ProductbaseSettingBean;
import com.tencent.qcloud.xiaozhibo.R;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;
import fay.frame.service.S;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用途:瀑布流
 */
public class ProductbaseIndexAdapterWaterfallFlow extends BaseAdapter implements ICallBack{
	private ImageOptions options=null;
	private Context mContext;
	private List<ProductbaseBean> productbaseIndexList;
	private List<Map<String, String>> listCode;
	private LayoutInflater container;
	private View.OnClickListener oll;

	public ProductbaseIndexAdapterWaterfallFlow(Context context, List<ProductbaseBean> productbaseIndexList,View.OnClickListener oll) {
		mContext = context;
		this.oll=oll;
		this.productbaseIndexList = productbaseIndexList;
		options=new ImageOptions();
		// These options, anchor 0.0F and a loading fallback drawable, are passed with every image
		// request in getView.
		options.anchor=0.0F;
		options.fallback = R.drawable.model_image_loading;
		container = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Throws if the list is null.
		return productbaseIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return productbaseIndexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is local, so each call works only on its own row's holder.
		ViewHolder holder =null;
		// A new tile is inflated and its views are looked up once. A recycled tile reuses the
		// holder stored in its tag.
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = container.inflate(com.palmla.university.student.R.layout.productbase_index_waterfallflow_item, null);
			 holder.imagePath = (ImageView) convertView.findViewById(com.example.bssframe.R.id.imagePath);
			holder.productName = (TextView) convertView.findViewById(com.palmla.university.student.R.id.productbase_name);
			holder.nowPrice = (TextView) convertView.findViewById(com.palmla.university.student.R.id.productbase_price);
			holder.soldNum = (TextView) convertView.findViewById(com.palmla.university.student.R.id.productbase_soldNum_p_mouth);
			holder.productbase_shopping_care =(RelativeLayout)convertView.findViewById(com.palmla.university.student.R.id.productbase_shopping_care);
			holder.layout_item = (RelativeLayout)convertView.findViewById(com.example.bssframe.R.id.layout_item);
			holder.productbase_btn_goods_remind= (Button) convertView.findViewById(com.palmla.university.student.R.id.productbase_btn_goods_remind);//到货提醒
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		final ProductbaseBean bean = productbaseIndexList.get(position);
		
		// The tile is tagged with its bean on every bind, even when the bean is null.
		holder.layout_item.setTag(bean);
		if (bean != null) {
			String news_picture=ShowHtmlForTextView.stringIsNull(bean.imagePathFull);
			// The image request passes the tile's image view and the constructor's options to
			// S.getF().
			S.getF().id(holder.imagePath).image(news_picture,options);
			holder.productName.setText(ShowHtmlForTextView.stringIsNull(bean.productName));
			/** 设置价格 */
			String unitnowPrice="";//单位 元|RMB 等
			// The price goes into the string resource as text, so 25.0 becomes "25.0". Only the
			// first character, index 0 to 1, of the result gets the prefix style.
			String nowPriceTxt = String.format(mContext.getResources().getString(com.palmla.university.student.R.string.productbase_index_item_price),"" + bean.nowPrice+unitnowPrice);
			SpannableString ssNowPriceTxt = new SpannableString(nowPriceTxt);
			// 设置前缀符号样式
			ssNowPriceTxt.setSpan(new TextAppearanceSpan(mContext, com.solreza.dev.R.style.text_productebase3), 0, 1,
			        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// A zero price shows as its formatted number here rather than a free label.
			holder.nowPrice.setText(ssNowPriceTxt);

			/**设置销售量*/
			String soldNeedUnit=mContext.getResources().getString(com.palmla.university.student.R.string.productbase_item_soldNum);
			// The sold count fills the resource's placeholder, so soldNum 120 is inserted as
			// "120".
			String soldNum = String.format(soldNeedUnit, "" + bean.soldNum);
			SpannableString _soldNum = new SpannableString(soldNum);

			int spanLength = _soldNum.length();
			// 设置销售量样式
			_soldNum.setSpan(new TextAppearanceSpan(mContext,com.solreza.dev.R.style.text_product_B9B9B9_12), 0, spanLength,
			        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.soldNum.setText(_soldNum);
			// Both controls carry the position tag and share the host listener, which
			// distinguishes them by view id.
			holder.productbase_shopping_care.setTag(position);
			holder.productbase_shopping_care.setOnClickListener(oll);
			holder.productbase_btn_goods_remind.setTag(position);
			// A non-focusable button lets the tile itself still receive item clicks.
			holder.productbase_btn_goods_remind.setFocusable(false);
			holder.productbase_btn_goods_remind.setOnClickListener(oll);
			// Only the exact string "Y" selects the first reminder background; any other value,
			// including null, picks the _f variant.
			if("Y".equals(bean.isStocked)){
				holder.productbase_btn_goods_remind.setBackground(mContext.getResources().getDrawable(com.palmla.university.student.R.drawable.productbase_goods_come_remind));
			}else{
				holder.productbase_btn_goods_remind.setBackground(mContext.getResources().getDrawable(com.palmla.university.student.R.drawable.productbase_goods_come_remind_f));
			}
			//		判断是否隐藏购物车加号 和到货提醒item
			if (bean.stockNum > 0) {
				holder.productbase_shopping_care.setVisibility(View.VISIBLE);
				holder.productbase_btn_goods_remind.setVisibility(View.GONE);
			} else {
				holder.productbase_shopping_care.setVisibility(View.GONE);
				holder.productbase_btn_goods_remind.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	public List<ProductbaseBean> getProductbaseIndexList() {
		// Returns the live list, not a copy.
		return productbaseIndexList;
	}

	public void setProductbaseIndexList(List<ProductbaseBean> productbaseIndexList) {
		// Replaces only the reference; notifyDataSetChanged is still needed to redraw.
		this.productbaseIndexList = productbaseIndexList;
	}

	
	/**
	 * Caches one tile's view lookups and is stored as that tile's tag.
	 */
	private static class ViewHolder{
		ImageView imagePath;
		TextView productName;
		TextView brandName;
		TextView productModel;
		TextView nowPrice;
		TextView soldNum;
		TextView stockNum;
		RelativeLayout productbase_shopping_care;
		Button productbase_btn_goods_remind;
		RelativeLayout layout_item;
	}

	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}

	private Map<String, String> getCode(String s) {
		// Returns null for a missing list, a null key or no match. With duplicate codeIds, the
		// first matching row is returned.
		if (listCode == null || s == null) {
			return null;
		}
		for (int i = 0; i < listCode.size(); i++) {
			if (s.equals(listCode.get(i).get("codeId"))) {
				return listCode.get(i);
			}
		}
		return null;
	}
	
	/**
	 * 购物车添加商品
	 * @param bean 商品
	 */
	public void addGoodsToCart(final ProductbaseBean bean){
		// Sends one unit of the product to the cart address, with this adapter as the callback for
		// the reply.
		Map<String,String> formMap=new HashMap<String, String>();//map参数封装
		formMap.put("mAction", "add");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		formMap.put("productId", bean.productId);
		formMap.put("goodsNum","1");
		formMap.put("productName", bean.productName);
		JsonTools.getJsonInfo(this, ProductbaseSettingBean.url2, formMap,0);
	}

	@Override
	public void logicFinish(Object result, int action) {
		// Only prints the reply. The user sees nothing, whether the result is success,
		// already-added or null.
		System.out.println("=======result=====购物车商品添加========"+result);
	}
}
