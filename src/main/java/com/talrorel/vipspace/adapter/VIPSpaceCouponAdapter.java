/*
 * Binds UsercouponBean coupons into list rows and styles each one by its couponStatusCode. "D"
 * gives full-colour text and image with a red right panel, "E" gives a greyscale image, grey and
 * white text and a used stamp, and any other non-empty code gives the same grey look with an
 * expired stamp. Each row also shows the discount amount with a smaller ¥ sign, the rule name, the
 * effective and expiry date strings and an image, and the last row gets extra bottom margin. Views
 * are recycled through a ViewHolder kept in the row's tag. Two standalone helpers parse
 * "yyyy-MM-dd" strings into Dates and render a greyscale copy of a Bitmap.
 */
package com.talrorel.vipspace.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.logic.CommonTools;
import com.frame.util.DensityUtil;
import com.solreza.dev.controlSet.userCoupon.bean.UsercouponBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class VIPSpaceCouponAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater container;// 用于组合一个一个的组件 相当于一个容器
	private List<UsercouponBean> usercouponIndexList;

	ViewHolder holder = null;
	/**
	 * Static, so one map is shared by every instance of this adapter.
	 */
	public static Map<Integer, Boolean> isChecked;
	public VIPSpaceCouponAdapter(Context context, List<UsercouponBean> usercouponIndexList) {
		this.context = context;
		this.usercouponIndexList = usercouponIndexList;
		container = LayoutInflater.from(context);

	}
	@Override
	public int getCount() {
		return usercouponIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return usercouponIndexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = container.inflate(R.layout.vipspace_coupon_item, null);
			holder.usercoupon_fullimage = (ImageView) convertView.findViewById(com.example.bssframe.R.id.usercoupon_fullimage);
			holder.usercupon_title = (TextView) convertView.findViewById(com.example.bssframe.R.id.usercupon_title);
			holder.usercupon_money = (TextView) convertView.findViewById(R.id.usercupon_money);
			holder.usercupon_prodrule_name = (TextView) convertView.findViewById(R.id.usercupon_prodrule_name);
			holder.usercupon_use_btn = (TextView) convertView.findViewById(R.id.usercupon_use_btn);
			holder.usercupon_starttime = (TextView) convertView.findViewById(com.example.bssframe.R.id.usercupon_starttime);
			holder.usercupon_endtime = (TextView) convertView.findViewById(com.example.bssframe.R.id.usercupon_endtime);
			holder.usercoupon_status_icon = (ImageView) convertView.findViewById(R.id.usercoupon_status_icon);
			holder.usercupon_use_deadline = (TextView) convertView.findViewById(R.id.usercupon_use_deadline);
			holder.usercoupon_parent_layout = (RelativeLayout) convertView.findViewById(R.id.usercoupon_parent_layout);
			holder.usercoupon_right_bg = (LinearLayout) convertView.findViewById(R.id.usercoupon_right_bg);
			// The tag lets the else branch recover the holder from a recycled row instead of
			// calling findViewById again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UsercouponBean usercouponBean = usercouponIndexList.get(position);
		// A null bean leaves the recycled row exactly as it was last bound.
		if (usercouponBean != null) {
			// A null or empty status code skips all colour and stamp styling; the amount, name,
			// dates, image and margins below are still set.
			if(usercouponBean.couponStatusCode!=null&&!"".equals(usercouponBean.couponStatusCode)){
				if (usercouponBean.couponStatusCode.equals("D")) {//未使用
					// Passing 0 tints with a fully transparent colour, which replaces any
					// greyscale filter left on a recycled ImageView from an "E" or expired row.
					holder.usercoupon_fullimage.setColorFilter(0);
					holder.usercupon_title.setTextColor(context.getResources().getColor(com.bottom.frame.R.color.black_333));
					holder.usercupon_money.setTextColor(context.getResources().getColor(com.bottom.frame.R.color.black_333));
					holder.usercupon_prodrule_name.setTextColor(context.getResources().getColor(com.bottom.frame.R.color.black_333));
					holder.usercupon_starttime.setTextColor(context.getResources().getColor(com.bottom.frame.R.color.public_title_bg));
					holder.usercupon_endtime.setTextColor(context.getResources().getColor(com.bottom.frame.R.color.public_title_bg));
					holder.usercupon_use_deadline.setTextColor(context.getResources().getColor(com.solreza.dev.R.color.black_666));
					holder.usercoupon_parent_layout.setBackgroundResource(R.drawable.bg_white_coupon);
					holder.usercupon_use_btn.setTextColor(context.getResources().getColor(com.bottom.frame.R.color.public_title_bg));
					// Clearing and hiding the stamp matters because a recycled row may still carry
					// a used or expired icon.
					holder.usercoupon_status_icon.setImageResource(0);
					holder.usercoupon_status_icon.setVisibility(View.GONE);
					holder.usercoupon_right_bg.setBackgroundResource(R.drawable.bg_red_coupon);
				}else if (usercouponBean.couponStatusCode.equals("E")) {//已使用
					// Saturation 0 collapses each pixel's colour to its luminance, so the coupon
					// image shows in grey.
					ColorMatrix cm = new ColorMatrix();
					cm.setSaturation(0);
					ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
					holder.usercoupon_fullimage.setColorFilter(f);
					holder.usercupon_title.setTextColor(context.getResources().getColor(com.solreza.dev.R.color.Gray_00));
					holder.usercupon_money.setTextColor(context.getResources().getColor(com.solreza.dev.R.color.Gray_00));
					holder.usercupon_prodrule_name.setTextColor(context.getResources().getColor(com.solreza.dev.R.color.Gray_00));
					holder.usercupon_starttime.setTextColor(context.getResources().getColor(com.tencent.qcloud.xiaozhibo.R.color.white));
					holder.usercupon_endtime.setTextColor(context.getResources().getColor(com.tencent.qcloud.xiaozhibo.R.color.white));
					holder.usercoupon_parent_layout.setBackgroundResource(R.drawable.bg_shixiao_coupon);
					holder.usercupon_use_deadline.setTextColor(context.getResources().getColor(com.tencent.qcloud.xiaozhibo.R.color.white));
					holder.usercupon_use_btn.setTextColor(context.getResources().getColor(com.tencent.qcloud.xiaozhibo.R.color.white));
					holder.usercoupon_status_icon.setImageResource(R.drawable.icon_shiyong_coupon);
					holder.usercoupon_status_icon.setVisibility(View.VISIBLE);
					holder.usercoupon_right_bg.setBackgroundResource(R.drawable.bg_gray_coupon);
				}else {//已失效
					ColorMatrix cm = new ColorMatrix();
					cm.setSaturation(0);
					ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
					holder.usercoupon_fullimage.setColorFilter(f);
					holder.usercupon_title.setTextColor(context.getResources().getColor(com.solreza.dev.R.color.Gray_00));
					holder.usercupon_money.setTextColor(context.getResources().getColor(com.solreza.dev.R.color.Gray_00));
					holder.usercupon_starttime.setTextColor(context.getResources().getColor(com.tencent.qcloud.xiaozhibo.R.color.white));
					holder.usercupon_use_deadline.setTextColor(context.getResources().getColor(com.tencent.qcloud.xiaozhibo.R.color.white));
					holder.usercupon_endtime.setTextColor(context.getResources().getColor(com.tencent.qcloud.xiaozhibo.R.color.white));
					holder.usercupon_prodrule_name.setTextColor(context.getResources().getColor(com.solreza.dev.R.color.Gray_00));
					holder.usercoupon_parent_layout.setBackgroundResource(R.drawable.bg_shixiao_coupon);
					holder.usercupon_use_btn.setTextColor(context.getResources().getColor(com.tencent.qcloud.xiaozhibo.R.color.white));
					holder.usercoupon_status_icon.setImageResource(R.drawable.icon_shixiao_coupon);
					holder.usercoupon_right_bg.setBackgroundResource(R.drawable.bg_gray_coupon);
					holder.usercoupon_status_icon.setVisibility(View.VISIBLE);
				}
			}
			// For amountOff 20 this shows "¥20" with only the ¥ at 12dp; unlike the score-point
			// rows, nothing here is bolded.
			String money = "¥"+usercouponBean.amountOff; 
			SpannableString spannableString = new SpannableString(money);
			AbsoluteSizeSpan styleSpan = new AbsoluteSizeSpan(12, true);
			spannableString.setSpan(styleSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.usercupon_money.setText(spannableString);
			holder.usercupon_prodrule_name.setText(usercouponBean.prodruleName);

			holder.usercupon_starttime.setText(usercouponBean.effectiveDtStr);
			holder.usercupon_endtime.setText(usercouponBean.expiryDtStr);


			ImageLoader.getInstance().displayImage(usercouponBean.imagePathFull, holder.usercoupon_fullimage,
					CommonTools.getDefaultImgOption());
			// The cast requires the parent layout to sit in a LinearLayout; only the last position
			// gets a 10dp bottom margin, so rows are separated by their 10dp top margins alone.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.usercoupon_parent_layout.getLayoutParams();
			if (position == usercouponIndexList.size()-1) {
				params.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10),DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10));
			}else {
				params.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10),DensityUtil.dip2px(context, 10), 0);
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView usercoupon_fullimage;
		ImageView usercoupon_status_icon;
		TextView usercupon_money;
		TextView usercupon_title;
		TextView usercupon_prodrule_name;
		TextView usercupon_use_btn;
		TextView usercupon_starttime;
		TextView usercupon_endtime;
		TextView usercupon_use_deadline;
		RelativeLayout usercoupon_parent_layout;
		LinearLayout usercoupon_right_bg;
	}

	/**
	 * Replaces the list reference only; the ListView does not redraw until notifyDataSetChanged is
	 * called.
	 */
	public void setUsercouponIndexList(List<UsercouponBean> usercouponIndexList) {
		this.usercouponIndexList = usercouponIndexList;
	}
	//String转成Date格式
	public Date stringToDate(String stringTime) {
		// A new formatter per call avoids sharing a SimpleDateFormat instance, which is not
		// thread-safe; parsing reads from the start of the string, so trailing text after the date
		// is ignored.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = df.parse(stringTime);
		} catch (ParseException e) {
			// On a parse failure the trace is printed and the method returns null, so callers must
			// handle a null Date.
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Returns a new bitmap of the same size drawn through a zero-saturation filter; the source
	 * bitmap is only read.
	 */
	public static Bitmap bitmap2Gray(Bitmap bmSrc) {

		int height = bmSrc.getHeight();
		int width = bmSrc.getWidth();
		//创建灰度图像
		Bitmap bmpGray = null;
		// RGB_565 has no alpha channel, so transparent source pixels end up over the new bitmap's
		// initial black fill.
		Bitmap.Config configBmp = Bitmap.Config.RGB_565;
		bmpGray = Bitmap.createBitmap(width, height, configBmp);
		Canvas c = new Canvas(bmpGray);

		Paint paint = new Paint();
		//创建颜色变换矩阵
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		//创建颜色过滤矩阵
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);

		paint.setColorFilter(f);
		//是Canvas绘制出来
		c.drawBitmap(bmSrc, 0,0, paint);
		return bmpGray;
	}
}
