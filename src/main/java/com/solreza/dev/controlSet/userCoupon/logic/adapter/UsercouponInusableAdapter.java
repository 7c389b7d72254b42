/*
 * Backs a list view of coupons using the usercoupon_inusable_item row layout, and recycles rows
 * through a ViewHolder stored as the view's tag. Each row shows the activity name, a validity
 * range built from the start and end strings, and the full image loaded by URL through
 * ImageLoader. The list is kept by reference, so after setUsercouponIndexList the caller must call
 * notifyDataSetChanged before the view refreshes.
 */
package com.solreza.dev.controlSet.userCoupon.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.logic.CommonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.userCoupon.bean.UsercouponBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import fay.frame.fast.callback.ImageOptions;

import java.util.List;
import java.util.Map;

public class UsercouponInusableAdapter extends BaseAdapter
{
	private ImageOptions              options             = null;
	/**
	 * Reassigned on every getView call, so it always points at the row bound last.
	 */
	ViewHolder                        holder              = null;
	private Context                   context;
	private List<UsercouponBean>      usercouponInusableList;
	/**
	 * Static, so one map is shared by every instance of this adapter.
	 */
	public static Map<Integer, Boolean> isChecked;

	public UsercouponInusableAdapter(Context context, List<UsercouponBean> acls)
	{
		this.context = context;
		this.usercouponInusableList = acls;
		container = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		// The list must not be null; an empty list shows no rows.
		return usercouponInusableList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return usercouponInusableList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position serves as the id, so ids shift when the list changes.
		return position;
	}

	private List<Map<String, String>> listCode;

	private static class ViewHolder
	{
		private RelativeLayout	top;							// 头部布局
		private TextView		usercupon_money_txt;			// 优惠券限额
		private TextView		usercupon_starttime;			// 开始时间
		private TextView		usercupon_endtime;				// 结束时间
		private TextView		usercupon_content;				// 优惠券内容
		private ImageView		usercupon_arrow_down;			// 下拉箭头
		private TextView		usercupon_title;				// 标题
		private ImageView		usercoupon_fullimage;
	}

	private LayoutInflater container;

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// A recycled row reuses the holder from its tag, so view lookups happen only once per
		// inflated row.
		if (view == null)
		{
			holder = new ViewHolder();
			view = container.inflate(R.layout.usercoupon_inusable_item, null);
			holder.usercupon_title = (TextView) view.findViewById(R.id.usercupon_title);// 标题
			holder.usercupon_starttime = (TextView) view.findViewById(R.id.usercupon_starttime);// 开始时间
			holder.usercupon_endtime = (TextView) view.findViewById(R.id.usercupon_endtime);// 结束时间
			holder.usercoupon_fullimage = (ImageView) view.findViewById(R.id.usercoupon_fullimage);// 优惠
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}
		UsercouponBean usercouponIndex = usercouponInusableList.get(position);
		holder.usercupon_title.setText(usercouponIndex.prodruleName);// 优惠券活动名称
		// Produces "有效期X至" for a start string X; a null start shows as "null".
		holder.usercupon_starttime.setText("有效期" + usercouponIndex.effectiveDtStr + "至");
		holder.usercupon_endtime.setText(usercouponIndex.expiryDtStr);
		ImageLoader.getInstance().displayImage(usercouponIndex.imagePathFull, this.holder.usercoupon_fullimage,
				CommonTools.getDefaultImgOption());
		return view;
	}

	public List<UsercouponBean> getUsercouponIndexList()
	{
		return usercouponInusableList;
	}

	public void setUsercouponIndexList(List<UsercouponBean> usercouponIndexList)
	{
		this.usercouponInusableList = usercouponIndexList;
	}

	public void setListCode(List<Map<String, String>> listCode)
	{
		this.listCode = listCode;
	}

	/**
	 * Returns the first map whose "codeId" equals codeId, or null when the list or the id is null
	 * or nothing matches. Example: "A" against [{codeId=A}, {codeId=A}] returns the first map.
	 */
	private Map<String, String> getCode(String codeId)
	{
		if (listCode == null || codeId == null)
		{
			return null;
		}
		int i = 0;
		for (i = 0; i < listCode.size(); i++)
		{
			if (codeId.equals(listCode.get(i).get("codeId")))
			{
				return listCode.get(i);
			}
		}
		return null;
	}
}
