/*
 * Lays out likers' avatars six to a row: getCount turns the number of entries into a row count,
 * and getView fills row n with entries 6n to 6n+5. Each avatar is inflated as its own view, sized
 * and spaced from the screen width captured in the constructor, and tagged with its user's
 * "subjectId". The shared click listener reads that tag back as a string.
 */
package com.talrorel.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.frame.logic.CommonTools;
import com.frame.util.DensityUtil;
import com.frame.util.JsonTools;
import com.palmla.university.student.R;

import fay.frame.service.S;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CircleDetailThumbsupAdapter1 extends BaseAdapter {

	private Context mContext;
	private WindowManager mWm;
	private LayoutInflater inflater;

	/**
	 * Each element is one liker; six consecutive elements make one displayed row.
	 */
	private List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
	/**
	 * 屏幕宽(px)
	 */
	private int mScreenWidth;
	/**
	 * 屏幕高(px)
	 */
	private int mScreenHeight;
	public CircleDetailThumbsupAdapter1(Context context, WindowManager wm,
			List<Map<String, String>> list) {
		mContext = context;
		
		//获取屏幕宽度
		mWm = wm;
		// The width is read once here, so the icon spacing in getView follows the width at
		// construction time.
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		mScreenHeight = wm.getDefaultDisplay().getHeight();

		inflater = LayoutInflater.from(mContext);

		listData = list;
	}

	public int getCount() {
		int count = listData.size();
		
		// Rounds up so a partial last row still gets a row: 12 entries give 2 rows, 13 give 13/6 +
		// 1 = 3, and 0 gives 0.
		if (count % 6 == 0) {
			count = count / 6;			
		}else{
			count = count / 6 + 1;
		}		
		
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
		// Only the row's LinearLayout is held; the avatars inside it are rebuilt on every call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.circle_thumbsup_item_layout1, null);
			
		holder.layout_icon= (LinearLayout) convertView
 				.findViewById(com.solreza.dev.R.id.layout_icon);			
	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//用户列表大小
		int _size = listData.size();	
		//删除全部
		holder.layout_icon.removeAllViews();
		// Covers indices 6·position up to 6·position+5, stopping at the list size; with 13
		// entries, row 2 holds only index 12.
		for (int i = position*6; (i < position*6 + 6) && (i < _size); i += 1) {
						
			//计算图片右边距
			int _margin = 0;			
			//屏幕宽度减去左右边距12dp
			_margin = mScreenWidth - DensityUtil.dip2px(mContext, 12f) * 2;			
			//剩下的总宽度，被图片大小分开需要除以5就是个数的位置-1
			_margin = (_margin - DensityUtil.dip2px(mContext, 49f) * 6) / 5;
			//为了避免除不尽，最后一个图片显示到右边不要其他多余的宽度
			_margin = (i == position*6 + 5) ? 0 : _margin;
			
			final Map<String, String> map = listData.get(i);
			
			// A new avatar view is inflated for each entry instead of being recycled, which is why
			// removeAllViews runs before the loop.
			View cimg_user_icon = inflater.inflate(
					R.layout.circle_thumbsup_item_layout_item, null);
			
 			// Each avatar is 35 dp square, with the margin from above on its right.
 			LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(
 					DensityUtil.dip2px(mContext, 35f), DensityUtil.dip2px(mContext, 35f));
 			_params.rightMargin = _margin;
 			cimg_user_icon.setLayoutParams(_params);
			
			String userInfo = map.get("userInfo");

			Map<String, String> userInfoMap = null;

			if (userInfo == null || "".equals(userInfo) || "null".equals(userInfo)) {
			} else {
				userInfoMap = JsonTools.stringToMap2(userInfo);
			}

			if (userInfoMap != null) {
				String headPictureBig = userInfoMap.get("headPictureSmall");
				if (headPictureBig == null || "".equals(headPictureBig) || "null".equals(headPictureBig)) {
					S.getF().id(cimg_user_icon)
							.image(com.example.bssframe.R.drawable.default_avatar);
				} else {
					S.getF()
							.id(cimg_user_icon)
							.image(headPictureBig, CommonTools.getImageOptions());

				}
			}
			// The tag is the user's subjectId, or null when no user map was parsed, and
			// myClickListener reads it back.
			cimg_user_icon.setTag(userInfoMap != null ? userInfoMap.get("subjectId") : null);
			cimg_user_icon.setOnClickListener(myClickListener);
            holder.layout_icon.addView(cimg_user_icon);
		}		
		
		return convertView;
	}

	public void setList(List<Map<String, String>> listCode) {
		this.listData = listCode;
	}

	class ViewHolder {

		LinearLayout layout_icon;

	}
	/**
	 * 列表项头像的点击事件
	 */
	public View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// String.valueOf turns a null tag into the text "null", so userId is never null.
			String userId = String.valueOf(arg0.getTag());

		}
	};
}
