/*
 * Binds a list of YHQBean offers into list rows, each showing an image, title, HTML description, a
 * price string and one action button. Rows whose needScore is "N" get a claim button ("领取") that
 * posts userId and prodruleId, and rows with "Y" show a points cost and an exchange button ("兑换")
 * that posts userId and pointRuleNums. Both requests go through JsonTools.getJsonInfo with this
 * adapter as the ICallBack, tagged with action id 1 for claim and 0 for exchange. logicFinish uses
 * that id to choose the toast text, and after an exchange it asks the hosting
 * VIPSpaceIndexActivity to refresh.
 */
package com.talrorel.vipspace.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.logic.CommonTools;
import com.frame.util.DensityUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.controlSet.amap.ToastUtil;
import com.talrorel.vipspace.activity.VIPSpaceIndexActivity;
import com.talrorel.vipspace.activity.YHQBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ScorepointAdapter extends BaseAdapter implements ICallBack {
	private Context context;
	private LayoutInflater container;// 用于组合一个一个的组件 相当于一个容器
	private List<YHQBean> yhqlist;

	/**
	 * Reassigned on every getView call, so it only points at the row being bound during that call.
	 */
	ViewHolder holder = null;

	/**
	 * Stores the caller's list reference as is; getCount and getView read it directly on each
	 * call.
	 */
	public ScorepointAdapter(Context context, List<YHQBean> usercouponIndexList) {
		this.context = context;
		this.yhqlist = usercouponIndexList;
		container = LayoutInflater.from(context);

	}
	@Override
	public int getCount() {
		return yhqlist.size();
	}

	@Override
	public Object getItem(int position) {
		return yhqlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means row-level views are located below by id; the
			// holder caches them so recycled rows skip the lookups.
			convertView = container.inflate(R.layout.vipspace_scorepoint_item, null);
			holder.usercoupon_fullimage = (ImageView) convertView.findViewById(com.example.bssframe.R.id.usercoupon_fullimage);
			holder.usercupon_title = (TextView) convertView.findViewById(com.example.bssframe.R.id.usercupon_title);
			holder.usercupon_money = (TextView) convertView.findViewById(R.id.usercupon_money);
			holder.usercupon_prodrule_name = (TextView) convertView.findViewById(R.id.usercupon_prodrule_name);
			holder.usercoupon_status_icon = (ImageView) convertView.findViewById(R.id.usercoupon_status_icon);
			holder.usercoupon_parent_layout = (RelativeLayout) convertView.findViewById(R.id.usercoupon_parent_layout);
			holder.usercoupon_right_bg = (LinearLayout) convertView.findViewById(R.id.usercoupon_right_bg);
            holder.usercupon_exchange_btn=(Button) convertView.findViewById(R.id.usercupon_exchange_btn);
			holder.usercupon_score_point=(TextView) convertView.findViewById(R.id.usercupon_score_point);
			
			// The holder rides on the view's tag, which is how the else branch recovers it when
			// the ListView hands back a recycled row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final YHQBean bean = yhqlist.get(position);
		holder.usercupon_title.setText(bean.getProdruleName());
		// The description is treated as HTML markup and rendered into styled text rather than
		// shown raw.
		holder.usercupon_prodrule_name.setText(Html.fromHtml(bean.getDescription()));
		// The cast requires the parent layout to sit inside a LinearLayout; the margins are
		// changed on this same params object.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.usercoupon_parent_layout.getLayoutParams();
		// Only the final row gets a 10dp bottom margin, so with 3 items position 2 ends the list
		// with a gap while positions 0 and 1 are spaced only by each row's 10dp top margin.
		if (position == yhqlist.size()-1) {
			params.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10),DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10));
		}else {
			params.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10),DensityUtil.dip2px(context, 10), 0);
		}
		// The needScore flag picks the button mode; a fresh listener is attached on each bind so a
		// recycled button always acts on the current bean.
		if ("N".equals(bean.getNeedScore())) {
			holder.usercupon_score_point.setVisibility(View.GONE);
            holder.usercupon_exchange_btn.setText("领取");
			// Status "A" gets the red button background; any other status code gets the black one.
			if ("A".equals(bean.getProdruleStatusCode())) {
				holder.usercupon_exchange_btn.setBackgroundResource(R.drawable.vipspace_exchange_btn_redbg);
				
			}else {
				holder.usercupon_exchange_btn.setBackgroundResource(R.drawable.vipspace_exchange_btn_blackbg);
			}
			holder.usercupon_exchange_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Map<String, String> map = new HashMap<>();
		    		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		    		map.put("prodruleId", bean.getProdruleId());
		    		String url="https://api.vendor.example/console/mobile/userCoupon/addByProdrule.yh";
		    		// Action id 1 routes the response to the claim branch of logicFinish.
		    		JsonTools.getJsonInfo(ScorepointAdapter.this, url, map, 1);
				}
			});
		}else if ("Y".equals(bean.getNeedScore())) {
			holder.usercupon_score_point.setVisibility(View.VISIBLE);
			// The points label and the price text both come from orderPayAllAmount, e.g. 200 shows
			// "200积分" here and "¥200" below.
			holder.usercupon_score_point.setText(bean.getOrderPayAllAmount()+"积分");
			holder.usercupon_exchange_btn.setText("兑换");
			holder.usercupon_exchange_btn.setBackgroundResource(R.drawable.vipspace_exchange_btn_redbg);
			holder.usercupon_exchange_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Map<String, String> map = new HashMap<>();
		    		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		    		map.put("pointRuleNums", bean.getPointRuleNums());
		    		String url="https://api.vendor.example/console/mobile/userCoupon/scorePointUse.yh";
		    		// Action id 0 routes the response to the exchange branch of logicFinish.
		    		JsonTools.getJsonInfo(ScorepointAdapter.this, url, map, 0);
				}
			});
		}
		ImageLoader.getInstance().displayImage(bean.getImagePathMiddle(), holder.usercoupon_fullimage,
					CommonTools.getDefaultImgOption());
		// For an amount of 50 this builds "¥50": the span over index 0..1 draws only the ¥ at 12dp
		// (the true flag makes the size density-independent), and the bold span covers the whole
		// string.
		String money = "¥"+bean.getOrderPayAllAmount(); 
		SpannableString spannableString = new SpannableString(money);
		AbsoluteSizeSpan styleSpan = new AbsoluteSizeSpan(12, true);
		spannableString.setSpan(styleSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		StyleSpan styleSpan2 = new StyleSpan(Typeface.BOLD);
		spannableString.setSpan(styleSpan2, 0, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.usercupon_money.setText(spannableString);

		return convertView;
	}

	private static class ViewHolder {
		ImageView usercoupon_fullimage;
		ImageView usercoupon_status_icon;
		TextView usercupon_money;
		TextView usercupon_title;
		TextView usercupon_prodrule_name;
		RelativeLayout usercoupon_parent_layout;
		LinearLayout usercoupon_right_bg;
		TextView usercupon_score_point;
		Button usercupon_exchange_btn;
	}

	/**
	 * Swaps the backing list reference; as with any BaseAdapter the ListView only redraws after
	 * notifyDataSetChanged.
	 */
	public void setUsercouponIndexList(List<YHQBean> usercouponIndexList) {
		this.yhqlist = usercouponIndexList;
	}
	class BtnOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			
		}
	}
	@Override
	public void logicFinish(Object obj, int actionId) {
		// Ids other than 0 and 1 fall through the switch with no effect.
		switch (actionId) {
		case 0:
			// 兑换
			try {
				// A JSONObject counts as success, a String is shown as the server's message, and
				// anything else, including null, gives the generic error toast.
				if (obj != null && obj instanceof JSONObject) {
					JSONObject json = (JSONObject) obj;
					ToastUtil.show(context, "兑换成功");
				} else if (obj != null && obj instanceof String) {
					// 返回提示
					ToastUtil.show(context, obj.toString());
				} else {
					ToastUtil.show(context, "应用暂时存在问题！！");
				}
				((VIPSpaceIndexActivity)context).refresh();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			// 领取
			try {
				// Same result handling as the exchange branch, but the claim path does not refresh
				// the hosting activity.
				if (obj != null && obj instanceof JSONObject) {
					JSONObject json = (JSONObject) obj;
					ToastUtil.show(context, "领取成功");
				} else if (obj != null && obj instanceof String) {
					// 返回提示
					ToastUtil.show(context, obj.toString());
				} else {
					ToastUtil.show(context, "应用暂时存在问题！！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}


	
}
