/*
 * Binds a list of ReplyBean replies to reply rows and lets the user like or unlike a row. Each row
 * shows an avatar, a name, a like count and icon, a time, the reply text and a shortened location.
 * A click on the like icon chooses agree or del from the item's current flag and sends it through
 * likeData with request code 0. The reply reaches logicFinish, which passes the message text to
 * parseZan. parseZan edits the count and flag of the item held in the bean field and calls
 * notifyDataSetChanged, so getView redraws from the changed list; the bean field is shared by the
 * click, the request and the reply handling.
 */
package com.talrorel.detail.logic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bssframe.R;
import com.frame.app.IMApplication;
import com.frame.ui.CircleImageView;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.create.bean.ReplyBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import fay.frame.fast.F;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DetailAdapter extends BaseAdapter implements ICallBack {
	private Context mContext;
	private ArrayList<ReplyBean> list;
	/**
	 * Helper bound to the adapter's context; getView uses it to set the fallback avatar.
	 */
	private F F;
	private FaceAnalysisUtil faceUtil;
	/**
	 * Item whose like state the next parseZan call changes; LikeOnClick sets it and each request's
	 * callback sets it again.
	 */
	private ReplyBean bean;

	/**
	 * The list is kept by reference, so edits that parseZan makes to its items appear on the next
	 * redraw; setList replaces it as a whole.
	 */
	public DetailAdapter(Context mContext, ArrayList<ReplyBean> list) {
		this.mContext = mContext;
		this.list = list;
		F = new F(mContext);
		faceUtil = new FaceAnalysisUtil();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a reply gets a new id when items are inserted above it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its child views are looked up once, then cached in a
		// ViewHolder tag; a recycled row takes the holder back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_bbs_reply_item, null);
			holder.headimage = (CircleImageView) convertView
					.findViewById(R.id.activity_bbs_reply_item_headiamge);
			holder.name = (TextView) convertView
					.findViewById(R.id.activity_bbs_reply_item_name);
			holder.zanimage = (ImageView) convertView
					.findViewById(R.id.activity_bbs_reply_item_zanimage);
			holder.zannum = (TextView) convertView
					.findViewById(R.id.activity_bbs_reply_item_zanNum);
			holder.time = (TextView) convertView
					.findViewById(R.id.activity_bbs_reply_item_time);
			holder.reply = (TextView) convertView
					.findViewById(R.id.activity_bbs_reply_item_content);
			holder.imageLayout = (LinearLayout) convertView
					.findViewById(R.id.activity_bbs_reply_item_imagecontent);
			holder.location = (TextView) convertView
					.findViewById(R.id.activity_bbs_reply_item_location_text);
			holder.locationImage = (ImageView) convertView
					.findViewById(R.id.activity_bbs_reply_item_location_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ReplyBean bean = list.get(position);
		// This no-op listener replaces any LikeOnClick that a recycled row still carries, so a row
		// whose item is null does nothing on click; a non-null item gets a new listener below.
		holder.zanimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		if (bean != null) {
			
			// Both branches set the avatar, and likewise the name, so a recycled row never keeps
			// the previous item's values.
			if (!TextUtils.isEmpty(bean.getHeadurl())) {
				ImageLoader.getInstance().displayImage(bean.getHeadurl(),
						holder.headimage);
			}else{
				F.id(holder.headimage).image(R.drawable.address_book_item_hea);
			}
			if (!TextUtils.isEmpty(bean.getName())) {
				holder.name.setText(bean.getName());
			}else{
				holder.name.setText("佚名");
			}
			

			// The count is joined to an empty string so it is shown as text.
			holder.zannum.setText(bean.getZanNum() + "");
			holder.time.setText(bean.getTime());
			if (bean.isHaszan()) {
				holder.zanimage.setImageResource(R.drawable.dianzan_on);
			} else {
				holder.zanimage.setImageResource(R.drawable.dianzan_off);
			}

			// The listener holds the position, not the item, and reads the list again at click
			// time.
			holder.zanimage.setOnClickListener(new LikeOnClick(position));

			
			holder.reply.setText(bean.getContent());

			// Only the first two characters are shown, or fewer if the text is shorter: "Shanghai"
			// becomes "Sh", and a one-character value stays whole because Math.min(2, 1) is 1.
			if (!TextUtils.isEmpty(bean.getLocation())) {
				String city = bean.getLocation().substring(0,
						Math.min(2, bean.getLocation().length()));
				holder.location.setText(city);
				holder.locationImage.setVisibility(View.VISIBLE);
			} else {
				// The text is cleared and the location icon hidden, so a recycled row shows no old
				// location.
				holder.location.setText("");
				holder.locationImage.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Click handler for one row's like icon, bound to the position that row had when getView last
	 * ran.
	 */
	public class LikeOnClick implements View.OnClickListener {
		int position;

		public LikeOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// likeData keeps this item with its request and sets the field back to it before
			// parseZan reads it, so the count and icon change on the clicked row.
			bean = list.get(position);
			// An item already liked sends del; otherwise it sends agree and plays the fade-in
			// animation on the icon at once, before any reply arrives.
			if (bean.isHaszan()) {
				likeData("del", bean.getReplyId());
			} else {
				likeData("agree", bean.getReplyId());
				Animation animation = AnimationUtils
						.loadAnimation(mContext, R.anim.frame_fade_in);
				view.startAnimation(animation);
			}
		}
	}

	static class ViewHolder {
		CircleImageView headimage;
		TextView name;
		ImageView zanimage;
		TextView zannum;

		TextView time;

		TextView reply;
		TextView location;
		LinearLayout imageLayout;
		ImageView locationImage;
	}

	public ArrayList<ReplyBean> getList() {
		return list;
	}

	public void setList(ArrayList<ReplyBean> list) {
		this.list = list;
	}

	/**
	 * Sends the action, the current user's id, the given item id and the fixed entity type
	 * forumPost; the reply comes back with code 0.
	 */
	public void likeData(String mAction, String threadId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mAction", mAction);
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("entityId", threadId);
		map.put("entityType", "forumPost");
		final ReplyBean target = bean;
		// The wrapper forwards to this adapter's logicFinish with the same code after setting the
		// field back.
		JsonTools.getJsonAll(new ICallBack() {
			@Override
			public void logicFinish(Object obj, int phrer) {
				bean = target;
				DetailAdapter.this.logicFinish(obj, phrer);
			}
		},
				"https://www.campus-portal.example/console/entityEvaluate/entityevaluateMobile.do",
				map, 0);
	}

	@Override
	public void logicFinish(Object obj, int phrer) {
		// Only code 0, the like request, is handled; any other code does nothing.
		switch (phrer) {
		case 0:
			try {
				// The row changes only when resultMap.AICODE equals the string "1"; get returns
				// the raw value, so a numeric 1 does not match. Any JSON error is caught and
				// dropped, and the row stays as it was.
				if (obj != null && obj instanceof JSONObject) {
					JSONObject jsonObject = (JSONObject) obj;
					JSONObject jsonobj = jsonObject.getJSONObject("resultMap");
					if ("1".equals(jsonobj.get("AICODE"))) {
						String result = jsonobj.getString("reInfos");
						parseZan(result);
					}
				}
			} catch (Exception e) {
			}
			break;
		}

	}

	/**
	 * The message text must match exactly. The first text adds one and marks the item liked, for
	 * example 5 becomes 6; each of the next two subtracts one and clears the flag, 6 back to 5.
	 * Any other text shows a failure toast and changes nothing, and a null text is ignored.
	 */
	private void parseZan(String result) {
		if (result != null) {
			if (result.equals("点赞成功")) {
				bean.setZanNum(bean.getZanNum() + 1);
				bean.setHaszan(true);
				notifyDataSetChanged();
			} else if (result.equals("已取消点赞")) {
				bean.setZanNum(bean.getZanNum() - 1);
				bean.setHaszan(false);
				notifyDataSetChanged();
			} else if (result.equals("取消操作成功")) {
				bean.setZanNum(bean.getZanNum() - 1);
				bean.setHaszan(false);
				notifyDataSetChanged();
			} else {
				Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
