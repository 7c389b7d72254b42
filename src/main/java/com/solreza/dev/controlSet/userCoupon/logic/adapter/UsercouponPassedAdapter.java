/*
 * Backs a list view of coupons using the usercoupon_passed_item row layout. It reuses the
 * ViewHolder tagged on recycled rows and fills in the activity name, the validity range and the
 * full image loaded through ImageLoader. The list is held by reference, and a replacement set
 * through setUsercouponIndexList only appears after notifyDataSetChanged. btClick toggles a
 * per-position flag in the static isChecked map when the top layout is clicked, swaps the arrow
 * drawable and asks the list to redraw.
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

public class UsercouponPassedAdapter extends BaseAdapter
{
	private ImageOptions              options             = null;
	/**
	 * Overwritten by every getView call, so after binding it refers to the most recent row.
	 */
	ViewHolder                        holder              = null;
	private Context                   context;
	private List<UsercouponBean>      usercouponPassedList;
	/**
	 * Static and keyed by list position, so all instances of this adapter share the same flags.
	 */
	public static Map<Integer, Boolean> isChecked;

	public UsercouponPassedAdapter(Context context, List<UsercouponBean> acls)
	{
		this.context = context;
		this.usercouponPassedList = acls;
		container = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		// The list must not be null; an empty list yields no rows.
		return usercouponPassedList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return usercouponPassedList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position is used as the id, so an item's id changes when items before it are
		// inserted or removed.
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
		// Lookups run only for a freshly inflated row; a recycled row brings its holder along as
		// its tag.
		if (view == null)
		{
			holder = new ViewHolder();
			view = container.inflate(R.layout.usercoupon_passed_item, null);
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
		UsercouponBean usercouponIndex = usercouponPassedList.get(position);
		holder.usercupon_title.setText(usercouponIndex.prodruleName);// 优惠券活动名称
		// For a start string X this shows "有效期X至", with the end date in the following view; a null
		// start appears as "null".
		holder.usercupon_starttime.setText("有效期" + usercouponIndex.effectiveDtStr + "至");
		holder.usercupon_endtime.setText(usercouponIndex.expiryDtStr);
		ImageLoader.getInstance().displayImage(usercouponIndex.imagePathFull, this.holder.usercoupon_fullimage,
				CommonTools.getDefaultImgOption());
		return view;
	}

	public List<UsercouponBean> getUsercouponIndexList()
	{
		return usercouponPassedList;
	}

	public void setUsercouponIndexList(List<UsercouponBean> usercouponPassedList)
	{
		this.usercouponPassedList = usercouponPassedList;
	}

	public void setListCode(List<Map<String, String>> listCode)
	{
		this.listCode = listCode;
	}

	/**
	 * Scans in list order and returns the first map whose "codeId" entry matches. Returns null if
	 * the list or codeId is null or nothing matches. Example: "C" against [{codeId=A}, {codeId=B}]
	 * returns null.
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

	/**
	 * Each listener keeps the position it was created for and uses it as its key into isChecked.
	 */
	class btClick implements View.OnClickListener
	{
		private int position;

		public btClick(int pos)
		{
			this.position = pos;
		}

		@Override
		public void onClick(View v)
		{
			int vid = v.getId();
			// Compares against the top layout id of the holder bound last, not necessarily the
			// clicked row's holder.
			if (vid == holder.top.getId())
			{
				// isChecked must have an entry for this position, because unboxing a missing value
				// throws NullPointerException.
				if (isChecked.get(position) == false)
				{
					isChecked.put(position, true);
					holder.usercupon_arrow_down.setBackgroundResource(R.drawable.usercoupon_arrow_down);
				}
				else if (isChecked.get(position) == true)
				{
					isChecked.put(position, false);
					holder.usercupon_arrow_down.setBackgroundResource(R.drawable.usercouponarrow_up);
				}
				notifyDataSetChanged();
			}
		}
	}
}
