/*
 * A FrameLayout that inflates a given layout to fill itself, then fills that layout's list
 * container with section items, three per row. setUIDate takes a list of maps with "section_id",
 * "section_name" and "section_icon" and inflates an item per map. Each item loads its icon through
 * ImageLoader and shows a selected or unselected marker depending on whether its id is in the set
 * saved under "userChooesedSectionKey". Every item's clickable container gets the shared
 * onClickListener and carries its section id as its tag. The constructor runs initui, which finds
 * the container that setUIDate fills.
 */
package com.talrorel.BookSection.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.bssframe.R;
import com.talrorel.BookSection.util.ScreenUtils;
import com.talrorel.BookSection.util.SystemPreference;
import com.nostra13.universalimageloader.core.ImageLoader;

import fay.frame.fast.F;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public class BookSectionView extends FrameLayout{
	/**
	 * 标签
	 */
	private TextView textView_choose_interesting_info;
	/**
	 * 标签
	 */
	private TextView textView_choose_over_three_item;
	private ScrollView scrollView_choose_item;
	private LinearLayout linearLayout_choose_item;
	private Button button_skip;
	private Button button_choosed;
	/**
	 * Static, so each new instance replaces the inflater seen by all instances.
	 */
	public static LayoutInflater layoutInflater;
	public View view;
	public Context context;
	
	AssetManager assetManager = null;
	
	public BookSectionView(Context context, int layoutId) {
		super(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// Inflated without a parent and then added with match-parent params so the layout fills
		// this frame.
		view = inflate(context, layoutId, null);
		addView(view, lp);
		this.context=context;
		layoutInflater=LayoutInflater.from(context);
		F=new F(context);
		initui();
	}
	/**
	 * Given to every item as it is built, so it must be assigned before setUIDate; items built
	 * while it is null get no click handling.
	 */
	View.OnClickListener onClickListener;
	private F F;
	
	public void initui(){
		textView_choose_interesting_info=(TextView) view.findViewById(R.id.activity_book_section_textView_choose_interesting_info);
		textView_choose_over_three_item=(TextView) view.findViewById(R.id.activity_book_section_textView_choose_over_three_item);
		scrollView_choose_item=(ScrollView) view.findViewById(R.id.activity_book_section_scrollView_choose_item);
		linearLayout_choose_item=(LinearLayout) view.findViewById(R.id.activity_book_section_linearLayout_choose_item);
		button_choosed = (Button) view.findViewById(R.id.activity_book_section_button_choosed);
	}
	/**
	 * The argument must be an ArrayList of string maps, otherwise the cast throws.
	 */
	public void setUIDate(Object object) {
		HashSet<String> hashset = (HashSet<String>)(SystemPreference.queryData(context, "userChooesedSectionKey"));
		
		ArrayList<Map<String, String>> list=(ArrayList<Map<String, String>>) object;
		int row;//行数
		// Row count is the size divided by three, rounded up; for example, 7 items give 7 / 3 + 1
		// = 3 rows.
		if(list.size() % 3 ==0){
			 row=list.size() / 3;
		}else{
			 row=list.size() / 3 + 1;
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout itemLinearLayout = new LinearLayout(context);
		// Each item is a third of the screen width, so three fill a row.
		LinearLayout.LayoutParams itemlp = new LinearLayout.LayoutParams(
				ScreenUtils.getScreenWidth(context) / 3,LinearLayout.LayoutParams.WRAP_CONTENT);
		if(null != list){
			int i = 0;
			int rownum = 0;
			for (Map<String, String> map : list) {
				ViewHolder viewHolder = new ViewHolder();
				View scoollview_item = inflate(context, R.layout.activity_book_section_scoollview_item, null);
				viewHolder.item_relativeLayout = (RelativeLayout) scoollview_item.findViewById(R.id.activity_book_section_scoollview_item_relativeLayout);
				viewHolder.item_relativeLayout.setOnClickListener(onClickListener);
				viewHolder.item_imageView_section_icon = (ImageView) scoollview_item.findViewById(R.id.activity_book_section_scoollview_item_imageView_section_icon);
				// The section id stored as the tag lets the shared listener tell which item was
				// tapped.
				viewHolder.item_relativeLayout.setTag(map.get("section_id"));
				viewHolder.item_textView_section_name = (TextView) scoollview_item.findViewById(R.id.activity_book_section_scoollview_item_textView_section_name);
				viewHolder.item_imageView_section_selected = (ImageView) scoollview_item.findViewById(R.id.activity_book_section_scoollview_item_imageView_section_selected);
				// Compared against the bare section_id, the form in which this view expects the
				// saved set's entries.
				if(null != hashset && !hashset.isEmpty() && hashset.contains(map.get("section_id"))){
					viewHolder.item_imageView_section_selected.setImageResource(R.drawable.guide_tag_selected);
				}else{
					viewHolder.item_imageView_section_selected.setImageResource(R.drawable.guide_tag_unselected);
				}
				viewHolder.item_textView_section_name.setText(map.get("section_name"));
				String section_icon = map.get("section_icon");
				assetManager = context.getAssets();
				ImageLoader.getInstance().displayImage(section_icon, viewHolder.item_imageView_section_icon);
				itemLinearLayout.addView(scoollview_item,itemlp);
				i++;
				// Adds the final row when the last item lands in it. With 7 items, rows go in at i
				// = 3 and 6, and the single-item row at i = 7. With 6 items, the second full row
				// is added here and no new row is made.
				if(rownum == row-1 && i==list.size()){
					linearLayout_choose_item.addView(itemLinearLayout,lp);
				}else if(i % 3 == 0){
					linearLayout_choose_item.addView(itemLinearLayout,lp);
					itemLinearLayout = new LinearLayout(context);
					rownum++;
				}
			}
		}
	}
	
	
	/**
	 * Groups the four views found in one inflated item; a new holder is made for each item and not
	 * kept.
	 */
	private static class ViewHolder {
		RelativeLayout item_relativeLayout;
		ImageView item_imageView_section_icon;
		TextView item_textView_section_name;
		ImageView item_imageView_section_selected;
	}	
	
	
}
