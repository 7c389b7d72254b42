/*
 * Supplies a list view with one row per like, each row being a map of strings. getView reuses row
 * views through a ViewHolder kept in the tag and shows the user's avatar and name, parsed from the
 * JSON under "userInfo", plus the "publishedDtStr" date. setList swaps the list that getCount and
 * getView read.
 */
package com.talrorel.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
 * Unlike the comment and share adapters, rows here set no click listener and have no content line.
 */
public class CircleDetailThumbsupAdapter extends BaseAdapter {

	private Context mContext;
	private WindowManager mWm;
	private LayoutInflater inflater;

	/**
	 * Replaced by the constructor's list, so the initial empty list is never read by getCount.
	 */
	private List<Map<String, String>> listData = new ArrayList<Map<String, String>>();

	public CircleDetailThumbsupAdapter(Context context, WindowManager wm,
			List<Map<String, String>> list) {
		mContext = context;
		
		inflater = LayoutInflater.from(mContext);

		mWm = wm;

		listData = list;
	}

	/**
	 * One row per entry in the list.
	 */
	public int getCount() {
		int count = listData.size();
		return count;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh view is inflated and its children found once; a recycled view returns its
		// children from the holder saved as its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.circle_thumbsup_item_layout, null);
			
			holder.cimg_user_icon = (CircleImageView) convertView
					.findViewById(R.id.cimg_user_icon);
			holder.txt_user_name = (TextView) convertView
					.findViewById(com.example.bssframe.R.id.txt_user_name);
			holder.txt_date=(TextView) convertView
					.findViewById(R.id.txt_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The map is read by position, so position must be below the size of the current list.
		final Map<String, String> map = listData.get(position);

		String userInfo = map.get("userInfo");

		Map<String, String> userInfoMap = null;

		// A missing, empty or literal "null" userInfo means no user map is parsed, so the row
		// shows default_avatar and an empty name.
		if (userInfo == null || "".equals(userInfo) || "null".equals(userInfo)) {
		} else {
			userInfoMap = JsonTools.stringToMap2(userInfo);
		}

		if (userInfoMap != null) {
			// The small head picture URL is used; null, empty or "null" falls back to
			// default_avatar.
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
			// Names are joined as lastName then firstName with no space, and null or "null" parts
			// are skipped, so only firstName "Y" gives "Y".
			String userName = "";
			if (lastName != null && !"null".equals(lastName)) {
				userName = lastName;
			}
			if (firstName != null && !"null".equals(firstName)) {
				userName = userName + firstName;
			}

			holder.txt_user_name.setText(userName);
		} else {
			// With no parsed user map, the avatar and name are reset so a recycled row shows
			// nothing of its previous user.
			S.getF().id(holder.cimg_user_icon)
					.image(com.example.bssframe.R.drawable.default_avatar);
			holder.txt_user_name.setText("");
		}
		// 发布时间
		String lDate = map.get("publishedDtStr");

		// The date is shown only when non-empty; otherwise it is cleared.
		if (lDate != null && !"".equals(lDate)) {
			holder.txt_date.setText(lDate);
		} else {
			holder.txt_date.setText("");
		}

		return convertView;
	}

	/**
	 * Only the list reference changes; callers refresh the view themselves.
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

		LinearLayout layout_icon;

	}

}
