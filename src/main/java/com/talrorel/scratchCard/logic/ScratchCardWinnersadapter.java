/*
 * Binds each winner row map to a row view: the avatar image, the user name, the time, and a
 * description with the coupon type name in an HTML font colour. It reads the list passed to it,
 * which is the activity's own list, so new rows appear after notifyDataSetChanged; setindexList
 * replaces that reference. Row views are reused through a ViewHolder kept in each view's tag.
 */
package com.talrorel.scratchCard.logic;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bssframe.R;

import fay.frame.fast.callback.ImageOptions;
import fay.frame.service.S;

import java.util.List;
import java.util.Map;

public class ScratchCardWinnersadapter extends BaseAdapter {

	private LayoutInflater container;
	private Context context;
	private List<Map<String, String>> indexList;
	private ImageOptions options = null;

	/**
	 * Caches the child views of a row so that a reused row skips the findViewById lookups.
	 */
	private static class ViewHolder {

		ImageView imagePath;
		TextView username;
		TextView desc;
		TextView time;
		RelativeLayout layout_item;
	}

	public ScratchCardWinnersadapter(Context context, List<Map<String, String>> indexList) {
		this.context = context;
		this.indexList = indexList;
		this.options = new ImageOptions();
		this.options.ratio = 1;
		this.options.anchor = 0;
		this.options.fallback = R.drawable.default_avatar;
		container = LayoutInflater.from(context);
	}

	public int getCount() {
		return indexList.size();
	}

	public Object getItem(int position) {
		return indexList.get(position);
	}

	public long getItemId(int position) {
		// The id is the position, so an id does not stay with the same entry when the list
		// changes.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated and looked up; a reused convertView takes its holder from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = container.inflate(com.palmla.university.student.R.layout.scratchcardwinners_view, null);
			holder.imagePath = (ImageView) convertView.findViewById(com.example.bssframe.R.id.img_red_imagePath);
			holder.username = (TextView) convertView.findViewById(R.id.txt_red_username);
			holder.desc = (TextView) convertView.findViewById(R.id.txt_red_desc);
			holder.time = (TextView) convertView.findViewById(R.id.txt_red_time);
			holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String,String> map = indexList.get(position);
		// The item layout carries its row map as a tag, so code holding that view can get back to
		// the data.
		holder.layout_item.setTag(map);

		if(map!=null){
			// The coupon name goes into the HTML as it is; a missing key joins in as the text
			// "null".
			String str = "领取了 <font color='#870606'>"+map.get("couponTypeName")+"</font>";
			holder.desc.setText(Html.fromHtml(str));
			holder.username.setText(map.get("usedUserName"));
			holder.time.setText(map.get("boundedDtStr"));

			S.getF().id(holder.imagePath).image(map.get("headPicture"), options);
		}

		return convertView;
	}

	public List<Map<String, String>> getindexList() {
		return indexList;
	}

	public void setindexList(List<Map<String, String>> indexList) {
		this.indexList = indexList;
	}
}
