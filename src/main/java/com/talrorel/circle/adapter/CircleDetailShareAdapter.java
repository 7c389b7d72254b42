/*
 * Supplies a list view with one row per share, each row being a map of strings. getView reuses row
 * views through a ViewHolder kept in the view's tag, fills the avatar and name from the JSON under
 * "userInfo", and takes the date from "sharedDtStr". The text line gets the same fixed label on
 * every row. The position set as the avatar's tag lets the shared click listener find the row's
 * map, and setList swaps the list that all these methods read.
 */
package com.talrorel.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.frame.logic.CommonTools;
import com.frame.ui.CircleImageView;
import com.frame.util.JsonTools;
import com.palmla.university.student.R;

import fay.frame.service.S;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each branch in getView writes every child view, so a recycled view carries nothing over from the
 * row it showed before.
 */
public class CircleDetailShareAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;

	private List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
	private WindowManager mWm;

	public CircleDetailShareAdapter(Context context, WindowManager wm,
			List<Map<String, String>> list) {

		mContext = context;
		inflater = LayoutInflater.from(mContext);
		// The caller's list reference is kept as is, so getCount and getView read that same list.
		listData = list;

		mWm = wm;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the row id.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final ViewHolder holder;
		// Inflation and the findViewById lookups happen only for a fresh view; a recycled one gets
		// its children back from the holder in its tag.
		if ( convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.circle_share_item_layout, null);
			holder.cimg_user_icon = (CircleImageView) convertView
					.findViewById(R.id.cimg_user_icon);
			holder.txt_user_name = (TextView) convertView
					.findViewById(com.example.bssframe.R.id.txt_user_name);
			holder.txt_date=(TextView) convertView
					.findViewById(R.id.txt_date);
			holder.txt_description_content=(TextView) convertView
					.findViewById(R.id.txt_description_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Map<String, String> map = listData.get(position);
		// The boxed position is stored on the avatar so myClickListener can map a clicked avatar
		// back to its row.
		holder.cimg_user_icon.setTag(Integer.valueOf(position));
		holder.cimg_user_icon.setOnClickListener(myClickListener);

		String userInfo = map.get("userInfo");

		Map<String, String> userInfoMap = null;

		// A missing, empty or literal "null" userInfo means no user map is parsed, and the avatar
		// and name are reset to the default avatar and an empty name.
		if (userInfo == null || "".equals(userInfo) || "null".equals(userInfo)) {
		} else {
			userInfoMap = JsonTools.stringToMap2(userInfo);
		}

		if (userInfoMap != null) {
			// The small head picture URL is read; null, empty or "null" uses default_avatar, and
			// any other value is passed as a URL with CommonTools.getImageOptions().
			String headPictureBig = userInfoMap.get("headPictureSmall");
			if (headPictureBig == null || "".equals(headPictureBig) || "null".equals(headPictureBig)) {
				S.getF().id(holder.cimg_user_icon)
						.image(com.example.bssframe.R.drawable.default_avatar);
			} else {
				S.getF()
						.id(holder.cimg_user_icon)
						.image(headPictureBig, CommonTools.getImageOptions());

			}

			String lastName = userInfoMap.get("lastName");
			String firstName = userInfoMap.get("firstName");
			// The name is lastName followed directly by firstName, with null or "null" parts
			// dropped; lastName "X" with firstName "Y" gives "XY".
			String userName = "";
			if (lastName != null && !"null".equals(lastName)) {
				userName = lastName;
			}
			if (firstName != null && !"null".equals(firstName)) {
				userName = userName + firstName;
			}

			holder.txt_user_name.setText(userName);
		} else {
			S.getF().id(holder.cimg_user_icon)
					.image(com.example.bssframe.R.drawable.default_avatar);
			holder.txt_user_name.setText("");
		}
		// 分享时间
		String lDate = map.get("sharedDtStr");

		// An empty or missing share date clears the text so a reused view shows no old date.
		if (lDate != null && !"".equals(lDate)) {
			holder.txt_date.setText(lDate);
		} else {
			holder.txt_date.setText("");
		}

		// The description does not come from the row's map; every share row gets this same fixed
		// text.
		String lContent = "转发分享消息";

		holder.txt_description_content.setText(lContent);


		return convertView;
	}

	/**
	 * Replaces the list reference only; notifyDataSetChanged is not called here.
	 */
	public void setList(List<Map<String, String>> listCode) {
		this.listData = listCode;
	}

	class ViewHolder {
		/**
		 * 用户头像
		 */
		CircleImageView cimg_user_icon;
		
		/**
		 * 用户姓名
		 */
		TextView txt_user_name;
		
		/**
		 * 时间
		 */
		TextView txt_date;
		
		/**
		 * 内容
		 */
		TextView txt_description_content;

	}

	/**
	 * 列表项里的点击事件
	 */
	public View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Unboxes the position stored by getView and uses it to fetch the clicked row's map
			// and its "userId".
			int position = (Integer) arg0.getTag();

			final Map<String, String> map = listData.get(position);

			String userId = map.get("userId");

		}
	};

}
