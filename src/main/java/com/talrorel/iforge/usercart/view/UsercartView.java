/*
 * Shows a horizontal row of cart members built from a JSON array and tracks which one member's
 * cart is selected. init parses the array with UsercartLogic.json2bean, marks the entry whose
 * userId matches the remembered userId, completes each head picture path, and inflates one item
 * per entry through addItemView. The current user's own item opens a confirm dialog through
 * showDiOnClick, and every other item toggles selection through OnClickSelect, which updates
 * userId, usercartBean and the mX/mY avatar coordinates. imageButtons and txtCart share indexes
 * with activityinfoIndexList, and amendQuantity depends on that. init must run before any click
 * handler or amendQuantity, because it sets the inflater, context and lists.
 */
package com.talrorel.iforge.usercart.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.ui.CircleImageView;
import com.frame.ui.PublicDialog;
import com.talrorel.iforge.usercart.bean.UsercartBean;
import com.talrorel.iforge.usercart.logic.UsercartLogic;
import com.talrorel.orders.product.activity.ProductbaseIndexActivity;
import com.palmla.university.student.R;

import fay.frame.fast.F;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsercartView {

	private LayoutInflater inflater;

	private View view1 = null;
	private Context context;
	/**
	 * 父类绑定view
	 */
	private F f;
	/**
	 * 类表结果集
	 */
	private List<UsercartBean> activityinfoIndexList;
	/**
	 * 横滑容器
	 */
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLayout;
	/**
	 * Screen position of the selected member's avatar, or the fallback x/y from init when nothing
	 * is selected.
	 */
	public int mX, mY;
	/**
	 * Fallback coordinates from the latest init, restored when a selection is cleared.
	 */
	private int x, y;
	/**
	 * Selected member's userId, with "" meaning none. It is kept across init calls, so a rebuilt
	 * row marks the same member again.
	 */
	private String userId = "";
	/**
	 * Index i in these lists matches index i in activityinfoIndexList, because addItemView appends
	 * to them in list order.
	 */
	private List<ImageButton> imageButtons;
	private List<TextView> txtCart;
	private UsercartBean usercartBean;

	/**
	 * 
	 * @param context
	 *            启动的页面
	 * @param llFiles
	 *            父类容器
	 * @param mHorizontal
	 *            横滑容器
	 * @param arr
	 *            结果集合
	 */
	public void init(Context context, LinearLayout llFiles,
			HorizontalScrollView mHorizontal, JSONArray arr, int x, int y) {
		this.x = x;
		this.y = y;
		// The coordinates are reset to the new fallback only when nothing is selected. Otherwise
		// the previous avatar position stays.
		if (userId.equals("")) {
			mX = x;
			mY = y;
		}
		f = new F(context);
		this.context = context;
		this.mHorizontalScrollView = mHorizontal;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Cleared here and set again in the loop only if an entry's userId equals the remembered
		// userId. If that member is missing from the new array, getChooseCar returns null while
		// userId still holds the old id.
		usercartBean = null;
		imageButtons = new ArrayList<ImageButton>();
		txtCart = new ArrayList<TextView>();
		llFiles.setVisibility(View.VISIBLE);
		// Views are cleared and the lists are recreated above, so repeated init calls neither
		// append duplicates nor shift indexes.
		llFiles.removeAllViews();
		activityinfoIndexList = UsercartLogic.json2bean(arr);

		// With fewer than four entries, the row wraps its content and sits at the right edge.
		// These are FrameLayout params, so llFiles must sit inside a FrameLayout. Four or more
		// entries keep the existing params.
		if (activityinfoIndexList != null && activityinfoIndexList.size() < 4) {
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.RIGHT;
			llFiles.setLayoutParams(fl);
		}
		for (int i = 0; i < activityinfoIndexList.size(); i++) {

			if (activityinfoIndexList.get(i).userId.equals(userId)) {
				// 选中的车
				usercartBean = activityinfoIndexList.get(i);
				activityinfoIndexList.get(i).isPitchOn = true;
			} else {
				// 没有选中的车
				activityinfoIndexList.get(i).isPitchOn = false;
			}
			String userInfo = activityinfoIndexList.get(i).userInfo;
			JSONObject jsonObject;
			// userInfo must be a JSON string holding headPicture. If parsing fails or the key is
			// missing, the exception is printed and headPicture keeps the value json2bean gave it.
			try {
				jsonObject = new JSONObject(userInfo);
				activityinfoIndexList.get(i).headPicture = jsonObject
						.getString("headPicture");
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			String headPicture = activityinfoIndexList.get(i).headPicture;
			// A non-empty path without "http" gets the resource base prefixed. For example,
			// "/a.png" becomes the base followed by "/a.png". Empty and absolute values are left
			// as they are.
			if(!headPicture.equals("") && !headPicture.contains("http")){
				activityinfoIndexList.get(i).headPicture = "https://www.studyapp.example/res"
						+ headPicture;
			}
			addItemView(llFiles, i);
		}
	}

	/**
	 * The current user's own item always shows the ban-checked icon and asks to end the order.
	 * Other items show checked or unchecked from isPitchOn and toggle through OnClickSelect.
	 */
	private void addItemView(LinearLayout llFiles, final int i) {
		view1 = inflater.inflate(R.layout.usercart_index_family_group, null);
		view1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView txt_name = (TextView) view1.findViewById(com.example.bssframe.R.id.txt_name);
		TextView txt_cart = (TextView) view1.findViewById(R.id.txt_family_cart);

		ImageButton txt_checkbox = (ImageButton) view1
				.findViewById(R.id.txt_checkbox);
		com.frame.ui.CircleImageView img_head = (com.frame.ui.CircleImageView) view1
				.findViewById(com.example.bssframe.R.id.img_head);

		imageButtons.add(txt_checkbox);
		txtCart.add(txt_cart);
		f.id(img_head).image(activityinfoIndexList.get(i).headPicture);
		txt_name.setText(activityinfoIndexList.get(i).userName);
		txt_cart.setText(activityinfoIndexList.get(i).cureentGoodsNum + "");
		if (IMApplication.getInstance().getBaseBean().userID
				.equals(activityinfoIndexList.get(i).userId)) {
			txt_checkbox.setImageResource(R.drawable.oval_ban_checked);
			txt_checkbox.setOnClickListener(new showDiOnClick(i));

		} else {
			if (activityinfoIndexList.get(i).isPitchOn) {
				txt_checkbox
						.setImageResource(R.drawable.oval_checked);

			} else {
				txt_checkbox
						.setImageResource(R.drawable.oval_not_checked);

			}
			txt_checkbox.setOnClickListener(new OnClickSelect(i,txt_checkbox));
		}

		// The avatar is stored as the button's tag, so OnClickSelect can get its screen location
		// from the clicked view alone.
		txt_checkbox.setTag(img_head);
		img_head.setOnClickListener(new OnClickStartFamily(i));
		llFiles.addView(view1);
	}
	/**
	 * Keeps the item index and, on click, asks for confirmation before closing that entry's
	 * groupCartId.
	 */
	public  class showDiOnClick implements View.OnClickListener{
		int id;

		public showDiOnClick(int i) {
			this.id = i;
		}

		@Override
		public void onClick(View arg0) {
			toastDialog(activityinfoIndexList.get(id).groupCartId);
		}
		
	}

	public class OnClickStartFamily implements View.OnClickListener {
		private int id;

		public OnClickStartFamily(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * Toggles a single selection among the non-owner items.
	 */
	public class OnClickSelect implements View.OnClickListener {
		public boolean isSelct = false;
		public int id;
		public ImageButton txt_checkbox;
		
		public OnClickSelect(int i, ImageButton txt_checkbox) {
			this.id = i;
			this.txt_checkbox = txt_checkbox;
		}

		@Override
		public void onClick(View v) {
			// getLocationOnScreen writes x into index 0 and y into index 1.
			int[] location = new int[2];

			CircleImageView img_head = (CircleImageView) v.getTag();
			img_head.getLocationOnScreen(location);
			mX = location[0];
			mY = location[1];
			// To select, every entry is cleared first. Non-owner icons go back to unchecked, and
			// the owner keeps its ban icon while its isPitchOn flag is still cleared. Then the
			// clicked entry is marked.
			if (!activityinfoIndexList.get(id).isPitchOn) {
				for (int i = 0; i < imageButtons.size(); i++) {
					// 将创建者的车一直选中，并且将所有没选中的车置为未选中
					if ((!IMApplication.getInstance().getBaseBean().userID
							.equals(activityinfoIndexList.get(i).userId))) {
						imageButtons.get(i)
								.setImageResource(
										R.drawable.oval_not_checked);
					}
					activityinfoIndexList.get(i).isPitchOn = false;
					usercartBean = null;
					userId = "";
				}

				// 选中当前点击的车
				txt_checkbox
						.setImageResource(R.drawable.oval_checked);
				activityinfoIndexList.get(id).isPitchOn = true;
				userId = activityinfoIndexList.get(id).userId;
				usercartBean = activityinfoIndexList.get(id);
			} else {
				// Clicking the selected item again deselects it and reverts the coordinates read
				// just above to the init fallback.
				mX = x;
				mY = y;
				imageButtons
						.get(id)
						.setImageResource(
								R.drawable.oval_not_checked);
				activityinfoIndexList.get(id).isPitchOn = false;
				userId = "";
				usercartBean = null;
			}
		}
	}

	public List<UsercartBean> getActivityinfoIndexList() {
		return activityinfoIndexList;
	}

	public UsercartBean getChooseCar() {
		return usercartBean;
	}

	public void setActivityinfoIndexList(
			List<UsercartBean> activityinfoIndexList) {
		this.activityinfoIndexList = activityinfoIndexList;
	}

	public int getmX() {
		return mX;
	}

	public void setmX(int mX) {
		this.mX = mX;
	}

	public int getmY() {
		return mY;
	}

	public void setmY(int mY) {
		this.mY = mY;
	}

	/**
	 * Copies the selected bean's cureentGoodsNum into the first entry with the same groupCartId
	 * and into the count text at that index. Nothing happens when no cart is selected.
	 */
	public void amendQuantity() {
		if (usercartBean != null) {
			for (int i = 0; i < activityinfoIndexList.size(); i++) {
				if (activityinfoIndexList.get(i).groupCartId
						.equals(usercartBean.groupCartId)) {
					activityinfoIndexList.get(i).cureentGoodsNum = usercartBean.cureentGoodsNum;
					txtCart.get(i).setText(usercartBean.cureentGoodsNum + "");
					return;
				}
			}
		}

	}
	/**
	 * The right button is not dismissed here. Only the left button closes the dialog.
	 */
	public void toastDialog(final String groupCartId){
		final PublicDialog dialog = new PublicDialog(context);
		dialog.setTitle("温馨提示");
		dialog.setContent("确定结束拼单购物吗？");
		dialog.setLinetowVisible(false);
		dialog.setRightButton("确定");
		dialog.setLeftButton("取消");
		dialog.setContentFontSize(15);
		dialog.setContentColor(context.getResources().getColor(
				com.example.bssframe.R.color.black));

		dialog.setLeftButtonVisible(true);
		dialog.setRightButtonVisible(true);
		dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close only happens when the host is a ProductbaseIndexActivity. Any other
				// context does nothing on confirm.
				if(context instanceof ProductbaseIndexActivity){
					((ProductbaseIndexActivity)context).clsoeCar(groupCartId); 
				}
			}
		});

		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		});
		dialog.showDialog();
	}
}
