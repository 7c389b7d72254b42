/*
 * Adapter that turns circle post beans into list rows and always holds at least one row, inserting
 * an isNil placeholder when it is given no items. getView reuses a ViewHolder per row, picks an
 * image layout by image count (none, 1, 2, 3 or 4+), shows a day label and the topic text, and
 * adds a header with the user's avatar to row 0. The last row shows a "no more" footer while
 * nomoreData is set. The activity calls setList/addList, setListTwo/addListThree, setNomoreData
 * and setToUser before notifyDataSetChanged, and picOnclick opens the large images of the tapped
 * post.
 */
package com.talrorel.circle.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.logic.CommonTools;
import com.frame.ui.CircleImageView;
import com.solreza.dev.frame.util.IntentCommon;
import com.talrorel.circle.bean.CircleItemImageUrls;
import com.talrorel.circle.bean.CircleItemInfoBean;
import com.talrorel.circle.bean.ToUserInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;

import fay.frame.fast.callback.ImageOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CircleAdapterForPersonalAll extends BaseAdapter {
	private Context mContext;

	private LayoutInflater inflater;

	private ImageOptions options;

	/**
	 * Rows backing getCount and getView. The constructor and setList never leave it empty, and a
	 * non-empty list passed in is kept as the same object, not copied.
	 */
	private List<CircleItemInfoBean> allList;
	private List<Map<String, String>> listData = new ArrayList<Map<String, String>>();

	private ToUserInfoBean toUser;

	private boolean firstInit = true;

	/**
	 * Set by the activity through setNomoreData, but getView also switches it to true whenever it
	 * renders a placeholder row.
	 */
	private boolean nomoreData = false;

	private SimpleDateFormat formatter;
	/**
	 * Fixed at construction, so the "today" label in getData compares against the day the adapter
	 * was created, not the current day.
	 */
	private Date curDate;

	public CircleAdapterForPersonalAll(Context logincontext,
			List<CircleItemInfoBean> list, List<Map<String, String>> listData) {

		mContext = logincontext;

		allList = list;

		this.listData = listData;
		inflater = LayoutInflater.from(mContext);
		options = new ImageOptions();
		options.fallback = com.tencent.qcloud.xiaozhibo.R.drawable.model_image_loading;

		// A null or empty list is replaced by a fresh list holding one placeholder bean, so
		// getCount is at least 1 and row 0 can still carry the header.
		if (allList == null || allList.size() == 0) {
			CircleItemInfoBean bean = new CircleItemInfoBean();
			bean.isNil = true;
			allList = new ArrayList<CircleItemInfoBean>();
			allList.add(bean);
		}

		// The pattern matches the "date time" strings split in getData. Only the part before the
		// space is compared.
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		curDate = new Date(System.currentTimeMillis());

	}

	public void setToUser(ToUserInfoBean toUser) {
		this.toUser = toUser;
	}

	/**
	 * Appends into whatever list allList holds at that moment, which may be the list most recently
	 * given to setList.
	 */
	public void addList(List<CircleItemInfoBean> list) {
		allList.addAll(list);
	}

	/**
	 * A null list keeps the current one. A placeholder is created for an empty list, or for a null
	 * list when the current list is also empty.
	 */
	public void setList(List<CircleItemInfoBean> list) {

		if (list != null && list.size() > 0) {
			allList = list;
		} else if (list != null || allList == null || allList.size() == 0) {
			CircleItemInfoBean bean = new CircleItemInfoBean();
			bean.isNil = true;
			allList = new ArrayList<CircleItemInfoBean>();
			allList.add(bean);
		}

	}

	@Override
	public int getCount() {
		return allList.size();
	}

	@Override
	public Object getItem(int position) {
		return allList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Every branch below sets visibility explicitly, because a recycled convertView still
		// carries the state of the row it showed before.
		CircleItemInfoBean bean = allList.get(position);

		ViewHolder viewHolder;

		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.circle_personal_circle_item, null);
			viewHolder = new ViewHolder();

			viewHolder.date = (TextView) convertView
					.findViewById(R.id.pcircle_item_date);
			viewHolder.month = (TextView) convertView
					.findViewById(R.id.pcircle_item_month);
			viewHolder.addr = (TextView) convertView
					.findViewById(R.id.pcircle_item_addr);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.pcircle_item_text);
			viewHolder.imgsize = (TextView) convertView
					.findViewById(R.id.pcircle_item_about_pic);
			viewHolder.content2 = (TextView) convertView
					.findViewById(R.id.pcircle_item_text2);
			viewHolder.oneImg = (ImageView) convertView
					.findViewById(R.id.pcircle_onepic);
			viewHolder.imgLeft = (ImageView) convertView
					.findViewById(R.id.pcircle_leftpic);
			viewHolder.imgRight = (ImageView) convertView
					.findViewById(R.id.pcircle_rightpic);
			viewHolder.imgOne = (ImageView) convertView
					.findViewById(R.id.pcircle_pic_one);
			viewHolder.imgTwo = (ImageView) convertView
					.findViewById(R.id.pcircle_pic_two);
			viewHolder.imgThree = (ImageView) convertView
					.findViewById(R.id.pcircle_pic_three);
			viewHolder.imgFour = (ImageView) convertView
					.findViewById(R.id.pcircle_pic_four);
			viewHolder.twoImgs = (RelativeLayout) convertView
					.findViewById(R.id.pciicle_twopic);
			viewHolder.moreImgs = (RelativeLayout) convertView
					.findViewById(R.id.pciicle_morepic);

			viewHolder.addTitle = (LinearLayout) convertView
					.findViewById(R.id.pcircle_item_addtitle);

			viewHolder.nomore = (LinearLayout) convertView
					.findViewById(R.id.pcircle_nomore);

			viewHolder.imglayout = (RelativeLayout) convertView
					.findViewById(R.id.pcircle_img_layout);
			viewHolder.contentlayout = (LinearLayout) convertView
					.findViewById(R.id.pcircle_content_layout);
			viewHolder.textlayout = (LinearLayout) convertView
					.findViewById(R.id.pcircle_text_layout);

			viewHolder.titem_content = (LinearLayout) convertView
					.findViewById(R.id.titem_content);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (!bean.isNil) {
			viewHolder.imgsize.setVisibility(View.GONE);
			// The tag marks whether this row has images: "o" for images and "c" for none. It is
			// read further down to choose between the two text layouts, and it is reset on every
			// bind because views are recycled.
			viewHolder.imglayout.setTag("o");
			if (bean.imgs != null) {

				if (bean.imgs.size() == 0) {

					viewHolder.imglayout.setTag("c");
					viewHolder.imglayout.setVisibility(View.GONE);

				} else if (bean.imgs.size() == 1) {

					viewHolder.oneImg.setVisibility(View.VISIBLE);
					viewHolder.twoImgs.setVisibility(View.GONE);
					viewHolder.moreImgs.setVisibility(View.GONE);
					// Each clickable image container is tagged with its row position, which
					// picOnclick reads back to find the post.
					viewHolder.oneImg.setTag(position);
					viewHolder.oneImg.setOnClickListener(picOnclick);
					viewHolder.imglayout.setVisibility(View.VISIBLE);

					ImageLoader.getInstance().displayImage(
							bean.imgs.get(0).filePathSmall, viewHolder.oneImg,
							CommonTools.getDefaultImgOption());

				} else if (bean.imgs.size() == 2) {
					viewHolder.oneImg.setVisibility(View.GONE);
					viewHolder.twoImgs.setVisibility(View.VISIBLE);
					viewHolder.twoImgs.setTag(position);
					viewHolder.twoImgs.setOnClickListener(picOnclick);
					viewHolder.moreImgs.setVisibility(View.GONE);
					viewHolder.imglayout.setVisibility(View.VISIBLE);

					ImageLoader.getInstance().displayImage(
							bean.imgs.get(0).filePathSmall, viewHolder.imgLeft,
							CommonTools.getDefaultImgOption());

					ImageLoader.getInstance().displayImage(
							bean.imgs.get(1).filePathSmall,
							viewHolder.imgRight,
							CommonTools.getDefaultImgOption());

					viewHolder.imgsize.setVisibility(View.VISIBLE);
					// "共2张" labels the image count, here 2.
					viewHolder.imgsize.setText("共2张");
				} else if (bean.imgs.size() == 3) {
					viewHolder.oneImg.setVisibility(View.GONE);
					viewHolder.twoImgs.setVisibility(View.GONE);
					viewHolder.moreImgs.setVisibility(View.VISIBLE);
					viewHolder.moreImgs.setTag(position);
					viewHolder.moreImgs.setOnClickListener(picOnclick);
					viewHolder.imglayout.setVisibility(View.VISIBLE);

					ImageLoader.getInstance().displayImage(
							bean.imgs.get(0).filePathSmall, viewHolder.imgOne,
							CommonTools.getDefaultImgOption());

					ImageLoader.getInstance().displayImage(
							bean.imgs.get(1).filePathSmall, viewHolder.imgTwo,
							CommonTools.getDefaultImgOption());

					ImageLoader.getInstance().displayImage(
							bean.imgs.get(2).filePathSmall,
							viewHolder.imgThree,
							CommonTools.getDefaultImgOption());
					// With exactly three images, the fourth slot is cleared and made INVISIBLE,
					// not GONE, so it still takes up its place in the grid.
					viewHolder.imgFour.setImageDrawable(null);
					viewHolder.imgFour.setVisibility(View.INVISIBLE);

					viewHolder.imgsize.setVisibility(View.VISIBLE);
					viewHolder.imgsize.setText("共3张");
				} else {
					viewHolder.oneImg.setVisibility(View.GONE);
					viewHolder.twoImgs.setVisibility(View.GONE);
					viewHolder.moreImgs.setVisibility(View.VISIBLE);
					viewHolder.moreImgs.setTag(position);
					viewHolder.moreImgs.setOnClickListener(picOnclick);
					viewHolder.imglayout.setVisibility(View.VISIBLE);

					ImageLoader.getInstance().displayImage(
							bean.imgs.get(0).filePathSmall, viewHolder.imgOne,
							CommonTools.getDefaultImgOption());

					ImageLoader.getInstance().displayImage(
							bean.imgs.get(1).filePathSmall, viewHolder.imgTwo,
							CommonTools.getDefaultImgOption());

					ImageLoader.getInstance().displayImage(
							bean.imgs.get(2).filePathSmall,
							viewHolder.imgThree,
							CommonTools.getDefaultImgOption());
					// Four or more images show only the first four thumbnails. The label gives the
					// full count, so 7 images read "共7张".
					viewHolder.imgFour.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							bean.imgs.get(3).filePathSmall,
							viewHolder.imgFour, CommonTools.getDefaultImgOption());

					viewHolder.imgsize.setVisibility(View.VISIBLE);
					viewHolder.imgsize.setText("共" + bean.imgs.size() + "张");
				}
			} else {
				viewHolder.imglayout.setTag("c");
				viewHolder.imglayout.setVisibility(View.GONE);

			}

			// getData returns "今天" (today) for the creation day and otherwise the day of the
			// month. The month text is shown only when the day label is not "今天".
			if (!getData(bean.getData()).equals("今天")) {
				viewHolder.date.setText(getData(bean.getData()));
				viewHolder.month.setText(bean.getMonth());
			} else {
				viewHolder.date.setText(getData(bean.getData()));
				viewHolder.month.setText("");
			}
			viewHolder.addr.setVisibility(View.GONE);
			if (bean.circleTopic != null) {
				// A post with no images uses contentlayout/content2 for its topic. Otherwise
				// textlayout/content is used, and the other layout is hidden.
				if (viewHolder.imglayout.getTag().equals("c")) {
					viewHolder.contentlayout.setVisibility(View.VISIBLE);
					viewHolder.content2.setText(bean.circleTopic);
					viewHolder.textlayout.setVisibility(View.GONE);
				} else {
					viewHolder.textlayout.setVisibility(View.VISIBLE);
					viewHolder.contentlayout.setVisibility(View.GONE);
					viewHolder.content.setVisibility(View.VISIBLE);
					viewHolder.content.setText(bean.circleTopic);
				}
			} else {
				viewHolder.textlayout.setVisibility(View.VISIBLE);
				viewHolder.contentlayout.setVisibility(View.GONE);
				// With no topic, the text view is INVISIBLE, not GONE, so the row keeps its
				// height.
				viewHolder.content.setVisibility(View.INVISIBLE);

			}

			// The header container is emptied on every bind, so a header added for row 0 does not
			// stay on a recycled view that now shows another row.
			viewHolder.addTitle.removeAllViews();

		} else {

			// A placeholder row marks the list as exhausted, so the footer check below shows "no
			// more" on it.
			nomoreData = true;
			viewHolder.addTitle.removeAllViews();
		}

		viewHolder.titem_content.setTag(position);
		viewHolder.titem_content.setOnClickListener(contentLayoutClick);
		if (position == 0) {

			viewHolder.titem_content.setVisibility(View.VISIBLE);
			// When the placeholder is the only row, its content area is hidden and only the header
			// is left.
			if (bean.isNil && allList.size() == 1) {
				viewHolder.titem_content.setVisibility(View.GONE);
			}

			// A new header view is inflated on every bind of row 0, and the avatar comes from
			// toUser when it has been set.
			View v = inflater.inflate(R.layout.circle_personal_circle_title_item, null);

			ImageView pBack = (ImageView) v
					.findViewById(R.id.pcircle_titile_background);
			pBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			CircleImageView pIcon = (CircleImageView) v
					.findViewById(R.id.pcircle_personal_icon);
			pIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			if (toUser != null) {
				ImageLoader.getInstance().displayImage(toUser.headPictureSmall,
						pIcon, CommonTools.getDefaultUserIconOption());
			}
			viewHolder.addTitle.addView(v);

			firstInit = false;
		}

		viewHolder.nomore.setVisibility(View.GONE);
		// The footer appears only on the last row, and only while nomoreData is true. For example,
		// with 12 rows it shows at position 11.
		if (position + 1 == allList.size() && nomoreData) {
			viewHolder.nomore.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public void setNomoreData(boolean b) {
		nomoreData = b;

	}

	/**
	 * Expects at least a "yyyy-MM-dd" part before a space. A date part ending in "-07" that is not
	 * the creation day returns "07".
	 */
	private String getData(String data) {
		String str = formatter.format(curDate);
		if (data.split(" ")[0].equals(str.split(" ")[0])) {
			return "今天";
		} else {
			return data.split(" ")[0].split("-")[2];
		}
	}

	private class ViewHolder {
		private TextView date;
		private TextView month;
		private TextView addr;
		private TextView imgsize;
		private TextView content;
		private TextView content2;
		private ImageView oneImg;
		private ImageView imgLeft;
		private ImageView imgRight;
		private ImageView imgOne;
		private ImageView imgTwo;
		private ImageView imgThree;
		private ImageView imgFour;
		private RelativeLayout twoImgs;
		private RelativeLayout moreImgs;
		private LinearLayout addTitle;
		private LinearLayout nomore;
		private RelativeLayout imglayout;
		private LinearLayout contentlayout;
		private LinearLayout textlayout;
		private LinearLayout titem_content;
	}

	OnClickListener picOnclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the row position set in getView. One URL from filePathBig and one copy of
			// the post's topic are collected per image, and the browser opens at index 0.
			int option = (Integer) v.getTag();

			List<CircleItemImageUrls> picList = allList.get(option).imgs;
			ArrayList<String> urls = new ArrayList<String>();
			ArrayList<String> contents = new ArrayList<String>();
			if (picList != null && picList.size() > 0) {
				for (int i = 0; i < picList.size(); i++) {
					urls.add(picList.get(i).filePathBig);
					contents.add(allList.get(option).circleTopic);
				}
			}

			IntentCommon.imageBrowerTwo(0, urls, null, contents, mContext);
		}
	};

	OnClickListener contentLayoutClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = Integer.parseInt(v.getTag().toString());
			Bundle budnle = new Bundle();

		}
	};

	/**
	 * Replaces the map list, used by the activity for page 1.
	 */
	public void setListTwo(List<Map<String, String>> listCode) {
		this.listData = listCode;
	}

	/**
	 * Appends to the current map list, used by the activity for later pages.
	 */
	public void addListThree(List<Map<String, String>> listCode) {
		this.listData.addAll(listCode);
	}

}
