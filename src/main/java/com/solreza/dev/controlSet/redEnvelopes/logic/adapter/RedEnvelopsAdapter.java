/*
 * Binds a list of string maps to list rows, each showing a claimant's name, a highlighted coupon
 * type, a time string and an avatar. Row views are looked up once per inflated row and kept in a
 * holder stored as the view's tag, so recycled rows skip the lookups. Each map's "userInfo" value
 * is a JSON string parsed into a second map that supplies the name parts and the avatar address.
 * The list is held by reference and can be swapped with the setter, which does not notify the list
 * view itself.
 */
package com.solreza.dev.controlSet.redEnvelopes.logic.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.util.JsonTools;
import com.solreza.dev.R;

import fay.frame.fast.callback.ImageOptions;
import fay.frame.service.S;

import java.util.List;
import java.util.Map;

public class RedEnvelopsAdapter  extends BaseAdapter{

	private Context context; // 运行上下文
	private List<Map<String, String>> indexList; // 信息集合
	private LayoutInflater container;
	/**
	 * Avatar options shared by every row, set once in the constructor, with the default avatar as
	 * fallback.
	 */
	private ImageOptions options = null;

	public RedEnvelopsAdapter(Context context, List<Map<String, String>> list) {

		this.context = context;
		this.indexList = list;

		options = new ImageOptions();
		options.ratio = 1f;
		options.anchor = 0f;
		options.fallback = R.drawable.default_avatar;
		container = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return indexList.size();
	}
	@Override
	public Object getItem(int position) {
		return indexList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A null convertView means a new row must be inflated; otherwise the holder saved in its
		// tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			// 根据自定义的Item布局加载布局

			convertView = container.inflate(
					R.layout.redenvelops_index_item, null);

			holder.imagePath = (ImageView) convertView.findViewById(R.id.img_red_imagePath);//用户头像
			holder.username = (TextView) convertView.findViewById(R.id.txt_red_username);//用户名
			holder.desc = (TextView) convertView.findViewById(R.id.txt_red_desc);//描述
			holder.time = (TextView) convertView.findViewById(R.id.txt_red_time);//时间time
			holder.layout_item = (RelativeLayout)convertView.findViewById(R.id.layout_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	   		
		/***************** 设置数据 ****************/
		Map<String, String> bean = indexList.get(position);
		// Stores the row's map on the item layout, where it can be read back with getTag.
		holder.layout_item.setTag(bean);
		holder.username.setText("测试");// 用户名
		
		String userInfo = bean.get("userInfo");
		// When "userInfo" is absent, userMap stays null, which leaves the name empty and selects
		// the default avatar below.
		Map<String, String> userMap = userInfo != null ? JsonTools.stringToMap2(userInfo) : null;
		
		String username = "";
		
		if (bean != null) {
			// The coupon type name is wrapped in a font tag and rendered with Html.fromHtml; a
			// missing key is concatenated as the text null.
			String str = "领取了 <font color='#870606'>"+bean.get("couponTypeName")+"</font>";
			holder.desc.setText(Html.fromHtml(str));// 消息内容
			if (userMap != null) {
				String lastName = userMap.get("lastName");
				String firstName = userMap.get("firstName");
				// Missing parts become empty strings, so lastName A and firstName B give AB, and
				// both missing give an empty name.
				username = (lastName != null ? lastName : "") + (firstName != null ? firstName : "");
			}
			holder.username.setText(username);// 用户名
			
			holder.time.setText(bean.get("boundedDtStr"));// 时间
			// 设置图标
			
			if (userMap != null) {
				S.getF().id(holder.imagePath).image(userMap.get("headPicture"), options);
			} else {
				// The default is set explicitly because a recycled row may still show the previous
				// row's avatar.
				holder.imagePath.setImageResource(R.drawable.default_avatar);
			}
		}
		return convertView;
	}
	
	
	public List<Map<String, String>> getindexList() {
		return indexList;
	}

	public void setindexList(List<Map<String, String>> indexList) {
		this.indexList = indexList;
	}
	
	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		ImageView imagePath; // 用户头像
		TextView username; // 用户昵称
		TextView desc; // 描述
		TextView time; // 时间time
		RelativeLayout layout_item;
	}

}
