/*
 * Backs a list view of coupons. getView either inflates usercoupon_index_item or reuses the
 * ViewHolder tagged on a recycled row. It fills in the activity name, the validity range and the
 * full image loaded through ImageLoader. The list is held by reference, and replacing it with
 * setUsercouponIndexList needs a later notifyDataSetChanged to redraw. The holder field is shared
 * across calls; btClick reads it together with the static isChecked map to toggle a per-position
 * flag.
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class UsercouponIndexAdapter extends BaseAdapter
{
	private ImageOptions              options             = null;
	/**
	 * Overwritten on every getView call, so outside getView it refers to the row bound last, not
	 * to any particular position.
	 */
	ViewHolder                        holder              = null;
	private Context                   context;
	private List<UsercouponBean>      usercouponIndexList;
	/**
	 * Static, so one map keyed by list position is shared by every instance of this adapter.
	 */
	public static Map<Integer, Boolean> isChecked;

	public UsercouponIndexAdapter(Context context, List<UsercouponBean> acls1)
	{
		this.context = context;
		this.usercouponIndexList = acls1;
		container = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		// The list must not be null; an empty list shows no rows.
		return usercouponIndexList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return usercouponIndexList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	private List<Map<String, String>> listCode;

	private static class ViewHolder
	{
		private TextView		leavetime_txt;

		private RelativeLayout	top;							// 头部布局

		private ImageView		usercupon_arrow_down;			// 下拉箭头
		private ImageView		usercupon_icon;
		private TextView		usercupon_title;				// 标题
		private TextView		usercupon_money_txt;			// 优惠券限额
		private TextView		usercupon_starttime;			// 开始时间
		private TextView		usercupon_endtime;				// 结束时间
		private TextView		usercupon_content;				// 优惠券内容
		private ImageView		usercoupon_fullimage;
		private ImageView		usercoupon_dai_icon;
	}

	private LayoutInflater container;

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// A recycled row already carries its ViewHolder as a tag, so the findViewById lookups run
		// only once per inflated row.
		if (view == null)
		{
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout_ attributes on the item's root element
			// are not applied.
			view = container.inflate(R.layout.usercoupon_index_item, null);
			holder.usercupon_title = (TextView) view.findViewById(R.id.usercupon_title);// 标题
			holder.usercupon_starttime = (TextView) view.findViewById(R.id.usercupon_starttime);// 开始时间
			holder.usercupon_endtime = (TextView) view.findViewById(R.id.usercupon_endtime);// 结束时间
			holder.usercoupon_fullimage = (ImageView) view.findViewById(R.id.usercoupon_fullimage);// 优惠
			holder.usercoupon_dai_icon = (ImageView) view.findViewById(R.id.usercoupon_dai_icon);// 优惠
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}
		UsercouponBean usercouponIndex = usercouponIndexList.get(position);
		holder.usercupon_title.setText(usercouponIndex.prodruleName);// 优惠券活动名称
		ImageLoader.getInstance().displayImage(usercouponIndex.imagePathFull, this.holder.usercoupon_fullimage,
				CommonTools.getDefaultImgOption());
		
		// Builds "有效期X至" for an effectiveDtStr of X, and the end date goes into the next view.
		// String concatenation turns a null start into the text "null".
		holder.usercupon_starttime.setText("有效期" + usercouponIndex.effectiveDtStr + "至");// 开始时间
		holder.usercupon_endtime.setText(usercouponIndex.expiryDtStr);
		return view;
	}

	public List<UsercouponBean> getUsercouponIndexList()
	{
		return usercouponIndexList;
	}

	public void setUsercouponIndexList(List<UsercouponBean> usercouponIndexList)
	{
		this.usercouponIndexList = usercouponIndexList;
	}

	public void setListCode(List<Map<String, String>> listCode)
	{
		this.listCode = listCode;
	}

	/**
	 * 字符串转换成日期格式
	 */
	public Date stringToDate(String strTime)
	{
		// Parses a yyyy-MM-dd string in the default locale. On a ParseException it prints the
		// trace and returns null. Because parse need not consume the whole text, anything after
		// the day is ignored.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try
		{
			date = formatter.parse(strTime);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Searches linearly for the first map whose "codeId" entry equals codeId. Returns null when
	 * the list or codeId is null, or when nothing matches. Example: "B" against [{codeId=A},
	 * {codeId=B}, {codeId=B}] returns the second map.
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
	 * Toggles isChecked for its stored position: false becomes true with the down arrow, true
	 * becomes false with the up arrow, and then the list redraws. isChecked must already hold an
	 * entry for the position, because unboxing a missing value throws NullPointerException.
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
			// Compares against the arrow of the holder bound last, not necessarily the row that
			// was clicked.
			if (vid == holder.usercupon_arrow_down.getId())
			{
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
