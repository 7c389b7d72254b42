/*
 * Binds ReplyinfoBean items to reply rows. Each row shows content stripped of HTML and the publish
 * date. The avatar and name come from the JSON string in userInfo. A matching entityType replaces
 * the avatar with a fixed icon. The row also gets a block of thumbnails that dynamicAdd rebuilds
 * on every bind, four to a line. Tapping a thumbnail opens an image browser with the tapped index
 * and the middle-size paths of all images in that reply. A separate code table can be supplied
 * with setListCode and searched by getCode.
 */
package com.talrorel.orders.product.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.logic.CommonTools;
import com.frame.ui.CircleImageView;
import com.frame.util.HtmlUtil;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.controlSet.events.bean.ReplyinfoBean;
import com.solreza.dev.frame.util.IntentCommon;
import com.palmla.university.student.R;

import fay.frame.service.S;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductbaseReplyinfoIndexAdapter extends BaseAdapter {
	
	private List<ReplyinfoBean> replyinfoIndexList;
	private Context context;
	private LayoutInflater container;
	/**
	 * Lookup table whose entries are matched on their "codeId" key by getCode.
	 */
	private List<Map<String, String>> listCode;
	
	public ProductbaseReplyinfoIndexAdapter(Context context, List<ReplyinfoBean>  replyinfoIndexList) {
		this.context = context;
		this.replyinfoIndexList = replyinfoIndexList;
		container = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return replyinfoIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return replyinfoIndexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = container.inflate(R.layout.productbase_replyinfo_index_item, null);
			holder.imagePath = (CircleImageView) view.findViewById(com.example.bssframe.R.id.imagePath);
			holder.userName = (TextView) view.findViewById(com.example.bssframe.R.id.userName);
			holder.content = (TextView) view.findViewById(com.example.bssframe.R.id.content);
			holder.publishedDtStr = (TextView) view.findViewById(com.example.bssframe.R.id.publishedDtStr);
			holder.layout_item = (RelativeLayout) view.findViewById(com.example.bssframe.R.id.layout_item);
			holder.layout_image_entity = (LinearLayout) view.findViewById(R.id.layout_image_entity);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		
		ReplyinfoBean bean = replyinfoIndexList.get(position);
		// The row's bean is put on layout_item's tag, so code holding that view can recover the
		// bean it shows.
		holder.layout_item.setTag(bean);
		if(bean != null){
			// The HTML is converted to text first, and the result passes through
			// ShowHtmlForTextView.stringIsNull before display.
			holder.content.setText(ShowHtmlForTextView.stringIsNull(HtmlUtil.htmlToText(bean.content)));
			holder.publishedDtStr.setText(ShowHtmlForTextView.stringIsNull(bean.publishedDtStr));
			if(bean.userInfo != null){
				try {
					// userInfo holds a JSON string. optString returns "" for an absent key, so a
					// missing headPicture, lastName or firstName gives the default avatar or an
					// empty name part.
					JSONObject user = new JSONObject(bean.userInfo);
					String _picture = user.optString("headPicture");
					if(_picture !=null && !"".equals(_picture)){
	                    S.getF().id(holder.imagePath).image(_picture, CommonTools.getImageOptions());
	                } else {
	                	holder.imagePath.setImageResource(com.example.bssframe.R.drawable.default_avatar);
	                }
					// The name is lastName followed directly by firstName with no separator:
					// lastName "A" and firstName "B" give "AB".
					String userName = "";
					if(user.optString("lastName") != null){
						userName = user.optString("lastName");
					}
					if(user.optString("firstName") != null){
						userName += user.optString("firstName");
					}
					holder.userName.setText(userName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// These checks come after the avatar is set, so a matching entityType overwrites the
			// picture just loaded.
			if("publisharticle".equals(bean.entityType)){
				holder.imagePath.setImageResource(com.example.bssframe.R.drawable.collection_news);
			}else if("designer".equals(bean.entityType)){
				holder.imagePath.setImageResource(com.example.bssframe.R.drawable.collection_app);
			}else if("financial".equals(bean.entityType)){
				holder.imagePath.setImageResource(com.example.bssframe.R.drawable.collection_financial);
			}
			
			// entityImageInfos must be non-null, since size() is called on it here and again in
			// dynamicAdd.
			if(bean.entityImageInfos.size()>0){
				holder.layout_image_entity.setVisibility(View.VISIBLE);
 			}else{
 				holder.layout_image_entity.setVisibility(View.GONE);
 			}
			
			// Called even when the list is empty, so the old thumbnails of a recycled row are
			// cleared.
			dynamicAdd(holder.layout_image_entity, bean.entityImageInfos);
			
		}
		
		return view;
	}
	
	public List<ReplyinfoBean> getReplyinfoIndexList() {
		return replyinfoIndexList;
	}

	public void setReplyinfoIndexList(List<ReplyinfoBean> replyinfoIndexList) {
		this.replyinfoIndexList = replyinfoIndexList;
	}
	
	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}

	/**
	 * Linear search that returns the first entry whose "codeId" equals str. It returns null when
	 * listCode or str is null, or when nothing matches.
	 */
	private Map<String, String> getCode(String str) {
		if (listCode != null && str != null) {
			for (int i = 0; i < listCode.size(); i++) {
				if (str.equals(listCode.get(i).get("codeId"))) {
					return listCode.get(i);
				}
			}
		}
		return null;
	}
	
	/**
	 * 动态添加view
	 */
	private void dynamicAdd(LinearLayout layout, List<Map<String, String>> entityImageInfos) {
		LinearLayout layout1 = null;
		// Old children are removed first because recycled rows still hold the previous reply's
		// thumbnails.
		layout.removeAllViews();
		for (int i = 0; i < entityImageInfos.size(); i++) {
			Map<String, String> map = entityImageInfos.get(i);
			// A new horizontal LinearLayout starts at every index divisible by four. Six images
			// give indices 0 to 3 on one line and 4 to 5 on a second.
			if (i % 4 == 0) {
				layout1 = new LinearLayout(context);
				layout.addView(layout1);
			}
			addImage(layout1, map,i,entityImageInfos);
		}
	}

	private void addImage(LinearLayout layout1, Map<String, String> map, int i, final List<Map<String, String>> entityImageInfos) {
		View view1 = container.inflate(R.layout.order_edit_evaluation_image, null);
		ImageView view_order_item_image = (ImageView) view1
				.findViewById(R.id.view_order_item_image);
		LinearLayout.LayoutParams layoutParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 8 is a right gap of 8 px and does not scale with
        // density.
        layoutParams.setMargins(0, 0, 8, 0);
		S.getF().id(view_order_item_image).image(map.get("filePathSmall"), CommonTools.getImageOptions());
		view1.setLayoutParams(layoutParams);
		// The image index is stored on the tag and read back in onClick, so one listener class
		// serves every thumbnail.
		view1.setTag(i);
		layout1.addView(view1);
		
		// The paths are collected in the same order as the thumbnails, so the tag index points at
		// the matching middle-size image.
		final ArrayList<String> urls2 = new ArrayList<String>();
		for (int j = 0; j < entityImageInfos.size(); j++) {
			urls2.add(entityImageInfos.get(j).get("filePathMiddle"));
		}
		view1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				// The tapped index and the full path list go to IntentCommon.imageBrowerTwo
				// together with the context.
				IntentCommon.imageBrowerTwo(position, urls2, null, null,context);
			}
		});
	}

	
	private static class ViewHolder {
		CircleImageView imagePath;
		TextView userName;
		TextView content;
		TextView publishedDtStr;
        RelativeLayout layout_item;
        LinearLayout layout_image_entity;
        
		public ViewHolder() {
		}
	}
	
	public interface OnEditListener{
        void onEdit(ReplyinfoBean bean);
    }
    public interface OnAddListener{
        void onAdd(ReplyinfoBean bean);
    }
	

}
