/*
 * Binds product beans to list rows that show an image, name, current and original price, a sold
 * count, and either a cart control or an arrival-reminder button. The image box size is computed
 * once in the constructor from the screen width and applied to each newly inflated row. The host's
 * single click listener serves both buttons and reads the row position from the button's tag.
 * addGoodsToCart posts a one-unit cart request with this adapter as the callback, and logicFinish
 * then reports the reply in a toast.
 */
package com.talrorel.orders.product.logic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.app.IMApplication;
import com.frame.logic.CommonTools;
import com.frame.util.DensityUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.frame.util.StringUtil;
import com.talrorel.orders.product.bean.ProductbaseBean;
import com.talrorel.orders.product.bean.ProductbaseSettingBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.qcloud.xiaozhibo.R;

import fay.frame.fast.callback.ImageOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品列表适配器
 */
public class ProductbaseIndexAdapter extends BaseAdapter implements ICallBack{
	private ImageOptions options=null;
	private Context mContext;
	/**
	 * Holder of the row most recently bound. It is reassigned on every getView call, so it is
	 * valid only during that call.
	 */
	private ViewHolder holder=null;
	private List<ProductbaseBean> productbaseIndexList;
	/**
	 * Rows that getCode searches by their "codeId" entry. The field stays null until setListCode
	 * is called.
	 */
	private List<Map<String, String>> listCode;
	/**
	 * The last cart reply converted to a map. Each logicFinish call overwrites it.
	 */
	private Map<String, String> mapResult;
	/** 获取手机屏幕与窗口属性 */
	private int screenWidth;
	/**
	 * Image box size in pixels, derived from the screen width.
	 */
	private int width;
	private int height;
	private Animation mAnimation;
	private LayoutInflater container;
	/**
	 * Click listener for both the cart and reminder controls. It can tell rows apart only through
	 * the Integer position set as each control's tag.
	 */
	private View.OnClickListener oll;

	public interface itemMyCartClickListener {
	}

	private itemMyCartClickListener mListener;

	/**
	 * Keeps the caller's list by reference. The screen width is read once, so row sizes stay fixed
	 * for the adapter's lifetime, even if the screen rotates.
	 */
	public ProductbaseIndexAdapter(Context context,
			List<ProductbaseBean> productbaseIndexList,View.OnClickListener oll) {

		mContext = context;
		// 获取手机屏幕与窗口属性
		screenWidth = DensityUtil.getScreenWidth(mContext);

		// Integer truncation applies at each step. For a 1080 px screen, width = 1080 / 2.88 = 375
		// and height = (int)(375 / 1.7) = 220.
		width = (int) (screenWidth / 2.88);
		height = (int) (width / 1.7);

		this.productbaseIndexList = productbaseIndexList;
		this.oll=oll;
		options = new ImageOptions();
		options.fallback = R.drawable.model_image_loading;
		container = LayoutInflater.from(context);
		mAnimation = AnimationUtils.loadAnimation(mContext, com.palmla.university.student.R.anim.cart_anim);
	}

	@Override
	public int getCount() {
		// Throws if the list is null, so a list must be supplied before the adapter is attached.
		return productbaseIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return productbaseIndexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an id does not follow its product when the list changes.
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Sizing and view lookups happen only for a newly inflated row. A recycled row reuses the
		// holder from its tag and keeps the sizes already set.
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = container.inflate(com.palmla.university.student.R.layout.productbase_index_item, null);
			 holder.imagePath = (ImageView) convertView.findViewById(com.example.bssframe.R.id.imagePath);
		    // Forces the image to the precomputed width and height instead of wrapping its
		    // content.
		    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);		
		    params.width = width;
		    params.height = height;
		    holder.imagePath.setLayoutParams(params);
			holder.productName = (TextView) convertView.findViewById(com.palmla.university.student.R.id.productbase_name);
			holder.nowPrice = (TextView) convertView.findViewById(com.palmla.university.student.R.id.productbase_price);
			holder.soldNum = (TextView) convertView.findViewById(com.palmla.university.student.R.id.productbase_soldNum_p_mouth);
			holder.view_text_priceOrg = (TextView) convertView.findViewById(com.palmla.university.student.R.id.view_text_priceOrg);
			//购物车
			holder.productbase_shopping_care =(RelativeLayout)convertView.findViewById(com.palmla.university.student.R.id.productbase_shopping_care);
			holder.layout_item = (RelativeLayout)convertView.findViewById(com.example.bssframe.R.id.layout_item);
			/** 内容布局 */
			holder.layout_content=(RelativeLayout)convertView.findViewById(com.palmla.university.student.R.id.layout_content);
			RelativeLayout.LayoutParams params_layout_content=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);		
			params_layout_content.height=height;//内容高度与商品图片高度一致
			params_layout_content.setMargins(DensityUtil.dip2px(mContext, 12), 0, DensityUtil.dip2px(mContext, 12), 0);//设置内容左右边距12dp
			// Anchors the content block to the right of the image view by that view's id.
			params_layout_content.addRule(RelativeLayout.RIGHT_OF,com.example.bssframe.R.id.imagePath);
			holder.layout_content.setLayoutParams(params_layout_content);
			
			holder.productbase_btn_goods_remind= (Button) convertView.findViewById(com.palmla.university.student.R.id.productbase_btn_goods_remind);//到货提醒
			// Stores the holder on the row so a recycled row can skip every findViewById call.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		final ProductbaseBean bean = productbaseIndexList.get(position);
		
		// The row container is tagged on every bind, even with a null bean, so a recycled row
		// never keeps the previous product.
		holder.layout_item.setTag(bean);
		if (bean != null) {
			String news_picture=ShowHtmlForTextView.stringIsNull(bean.imagePathFull);
			// The image goes through the universal image loader with the app-wide default display
			// options.
			ImageLoader.getInstance().displayImage(news_picture, holder.imagePath, CommonTools.getDefaultImgOption());
			holder.productName.setText(ShowHtmlForTextView.stringIsNull(bean.productName));
			/** 设置价格 */
			String unitnowPrice="";//单位 元|RMB 等
			String nowPriceTxt = String.format(mContext.getResources().getString(com.palmla.university.student.R.string.productbase_index_item_price),"" + bean.nowPrice+unitnowPrice);
			SpannableString ssNowPriceTxt = new SpannableString(nowPriceTxt);
			// 设置前缀符号样式
			ssNowPriceTxt.setSpan(new TextAppearanceSpan(mContext, com.solreza.dev.R.style.text_productebase3), 0, 1,
			        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			//判断是否免费
			if(bean.nowPrice==0){
				// Only an exact zero price shows the free label at 16sp; any other value uses
				// 18sp. The size is set in both branches because recycled rows keep their previous
				// size.
				holder.nowPrice.setText("免费");
				holder.nowPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}else{
				// The price becomes text by string concatenation, so nowPrice 25.0 is passed as
				// "25.0" before StringUtil formats it.
				holder.nowPrice.setText(StringUtil.formatString(mContext, "" + bean.nowPrice+unitnowPrice));
				holder.nowPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}
			
			/** 设置原价 */
			String priceorgUnit = "¥";//单位 元|RMB 等
			// The original price gets a yuan sign in front. For example, priceOrg 99.0 becomes
			// "¥99.0", which is inserted into the string resource.
			String oldPriceTxt = String.format(mContext.getResources().getString(com.palmla.university.student.R.string.productbase_priceOrg_data_t), priceorgUnit+bean.priceOrg);
			holder.view_text_priceOrg.setText(oldPriceTxt);
			// setFlags replaces all of the paint's flags with strike-through plus anti-alias, so
			// any other flags on that paint are cleared.
			holder.view_text_priceOrg.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG); //中划线 + 抗锯齿
			holder.view_text_priceOrg.getPaint().setAntiAlias(true);//抗锯齿
			//动态显示控制当前价格不等于原价
			if(bean.nowPrice==bean.priceOrg){
				// The doubles are compared exactly, so the struck-out price hides only for
				// identical values such as 25.0 and 25.0. A free item whose priceOrg is also 0
				// hides it too.
				holder.view_text_priceOrg.setVisibility(View.GONE);
			}else{
				holder.view_text_priceOrg.setVisibility(View.VISIBLE);
			}
			
			/**设置销售量*/
			String soldNum =bean.soldNum+"人学过";
			// The whole sold-count text, for example 120 followed by the suffix, gets one
			// appearance span over its full length.
			SpannableString _soldNum = new SpannableString(soldNum);

			int spanLength = _soldNum.length();
			// 设置销售量样式
			_soldNum.setSpan(new TextAppearanceSpan(mContext,com.solreza.dev.R.style.text_product_B9B9B9_12), 0, spanLength,
			        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.soldNum.setText(_soldNum);

			// Both controls carry the row position as an Integer tag and share the host listener.
			// That listener has to tell them apart by view id.
			holder.productbase_shopping_care.setTag(position);
			holder.productbase_shopping_care.setOnClickListener(oll);
			holder.productbase_btn_goods_remind.setTag(position);
			// Keeping the button non-focusable lets the list row itself still receive item clicks.
			holder.productbase_btn_goods_remind.setFocusable(false);
			holder.productbase_btn_goods_remind.setOnClickListener(oll);
			
			if("Y".equals(bean.isStocked)){
				// Only the exact string "Y" selects the first reminder background. Null or
				// anything else picks the _f variant.
				holder.productbase_btn_goods_remind.setBackground(mContext.getResources().getDrawable(com.palmla.university.student.R.drawable.productbase_goods_come_remind));
			}else{
				holder.productbase_btn_goods_remind.setBackground(mContext.getResources().getDrawable(com.palmla.university.student.R.drawable.productbase_goods_come_remind_f));
			}
			//		判断是否隐藏购物车加号 和到货提醒item
			if (bean.stockNum > 0) {
				// Stock above zero shows the cart control and hides the reminder, while zero or
				// negative stock does the reverse. Both controls are set each time so a recycled
				// row never keeps stale visibility.
				holder.productbase_shopping_care.setVisibility(View.VISIBLE);
				holder.productbase_btn_goods_remind.setVisibility(View.GONE);
			} else {
				holder.productbase_shopping_care.setVisibility(View.GONE);
				holder.productbase_btn_goods_remind.setVisibility(View.VISIBLE);
			}
		}
		
		// These run only for a row without a bean, so both controls are hidden for it.
		if (bean == null) {
			holder.productbase_shopping_care.setVisibility(View.GONE);
			holder.productbase_btn_goods_remind.setVisibility(View.GONE);
		}
		return convertView;
	}

	public List<ProductbaseBean> getProductbaseIndexList() {
		// Returns the live list, not a copy.
		return productbaseIndexList;
	}

	public void setProductbaseIndexList(List<ProductbaseBean> productbaseIndexList) {
		// Swaps the list reference only. The caller still has to call notifyDataSetChanged for the
		// rows to refresh.
		this.productbaseIndexList = productbaseIndexList;
	}

	
	/**
	 * Caches the view lookups of one inflated row and is stored as that row's tag.
	 */
	private static class ViewHolder{
		ImageView imagePath;
		TextView productName;
		TextView brandName;
		TextView productModel;
		TextView nowPrice;
		TextView soldNum;
		TextView stockNum;
		TextView view_text_priceOrg;
		RelativeLayout productbase_shopping_care;
		Button productbase_btn_goods_remind;
		RelativeLayout layout_item;
		RelativeLayout layout_content;
	}

	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}

	private Map<String, String> getCode(String s) {
		// Returns null if no list is set, if s is null, or if no row matches. When codeIds repeat,
		// the first matching row wins.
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
		// Passes this adapter as the callback, so the reply reaches logicFinish below.
		Map<String,String> formMap=new HashMap<String, String>();//map参数封装
		formMap.put("mAction", "add");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		formMap.put("productId", bean.productId);
		// Each call adds exactly one unit of the product.
		formMap.put("goodsNum","1");
		formMap.put("productName", bean.productName);
		JsonTools.getJsonInfo(this, ProductbaseSettingBean.url2, formMap,0);
	}

	@Override
	public void logicFinish(Object result, int action) {
		System.out.println("=======result====="+"购物车商品添加========"+result);
		if(result!=null && result instanceof JSONObject){
			JSONObject json1=(JSONObject)result;
			mapResult = JsonTools.jsonToMap(json1);
			// A JSONObject reply is read as a map. An AICODE of "2" shows the already-added
			// message; any other code, including a missing one, shows the success message.
			if(!"2".equals(mapResult.get("AICODE"))){
				Toast.makeText(mContext, "添加成功，去购物车结算吧", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext, "亲！您已经添加过该商品了！", Toast.LENGTH_SHORT).show();
			}
		}else{
			// A null reply or any non-JSONObject result shows the retry message.
			Toast.makeText(mContext, "此次添加失败，亲可以再操作一次试试哦", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void setOnitemMyCartClickListener(itemMyCartClickListener mListener) {
		this.mListener=mListener;
	}
}
