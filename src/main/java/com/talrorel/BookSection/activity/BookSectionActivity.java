/*
 * Lets the user pick at least three forum sections before going to the forum home screen. It skips
 * straight there when a saved selection exists and the intent has no true "choosemore" extra.
 * Three requests share logicFinish through action ids: 1 loads current subscriptions into
 * choosedSectionIdList and ids, 0 loads all sections and builds a grid three per row, and 2 saves
 * the choice. Grid clicks toggle entries in choosedSectionIdList, and the confirm button sends the
 * list only after action 1 has been handled. The selection is also kept locally under
 * "userChooesedSectionKey" as a HashSet.
 */
package com.talrorel.BookSection.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.bssframe.R;
import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.BookSection.util.ScreenUtils;
import com.talrorel.BookSection.util.SystemPreference;
import com.talrorel.Shouye.activity.BBSShouyeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择部分
 */
public class BookSectionActivity extends BaseActivity implements ICallBack,View.OnClickListener {

	private TextView textView_choose_interesting_info;//分类总描述
	private TextView textView_choose_over_three_item;//分类文本说明
	private LayoutInflater container;
	private ScrollView scrollView_choose_item;
	private LinearLayout linearLayout_choose_item;
	private Button button_choosed;
	/**
	 * Filled from resultMap.reInfos; setUIDate reads categoryID, name and imagePath from each map.
	 */
	private List<Map<String, String>> listBookSection;//选择的部分list
	/**
	 * Ordered category IDs. Contains checks keep out duplicates when server subscriptions are
	 * merged in, and clicks toggle entries.
	 */
	private List<String> choosedSectionIdList;//选择的部分ID
	
	
	AssetManager assetManager=null;
	
	
	private Button button_skip;//跳过
	/**
	 * Subscribed category IDs joined with a trailing comma, for example "a,b,". It is rebuilt on
	 * each action 1 response.
	 */
	private String ids="";
	/**
	 * Set when the subscription response has been parsed. Saving is refused until then, so ids is never
	 * sent before that response is handled.
	 */
	private boolean isFinishGetMySectionList=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_section);
		initView();
	}
	/**
	 * 加载页面
	 */
	public void initView(){
		container = LayoutInflater.from(this);
		//分类总描述
		textView_choose_interesting_info=(TextView) findViewById(R.id.activity_book_section_textView_choose_interesting_info);
		//分类文本说明
		textView_choose_over_three_item=(TextView) findViewById(R.id.activity_book_section_textView_choose_over_three_item);
		scrollView_choose_item=(ScrollView) findViewById(R.id.activity_book_section_scrollView_choose_item);
		scrollView_choose_item.setFadingEdgeLength(0);
		scrollView_choose_item.setHorizontalFadingEdgeEnabled(false);// 去掉边缘渐变
		linearLayout_choose_item=(LinearLayout) findViewById(R.id.activity_book_section_linearLayout_choose_item);
		button_choosed=(Button) findViewById(R.id.activity_book_section_button_choosed);
		
		// Sent before the early-exit check, so the request goes out even when the activity
		// finishes at once.
		mySectionListData();
		choosedSectionIdList=new ArrayList<String>();
		
		HashSet<String> colletions=(HashSet<String>) SystemPreference.queryData(this,"userChooesedSectionKey");
		
		// Leaves only when the saved set is non-empty and "choosemore" is false or absent.
		if (colletions!=null&&!colletions.isEmpty()&&!getIntent().getBooleanExtra("choosemore", false)) {//已订阅过模块，直接进入首页
			Intent intent = new Intent();
			intent.setClass(this, BBSShouyeActivity.class);
			startActivity(intent);
			finish();
		}else{
			sectionListData();
			F.id(R.id.activity_book_section_button_choosed).clicked(this);
			
			// Preselects the saved IDs; case 1 merges the server's subscriptions into them without
			// duplicates.
			if (colletions!=null&&!colletions.isEmpty()) {
				choosedSectionIdList.addAll(colletions);
			}
		}
		
	}
	
	/**
	 * 获取我的订阅
	 */
	public void mySectionListData(){
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("mAction", "manageSubscriptions");
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("spage", "1");
		map.put("pageSize", "10000");
		
		// pageSize 10000 fetches all subscriptions in one page; the response is handled as action
		// 1.
		JsonTools.getJsonAll(BookSectionActivity.this, "https://www.edu-portal.example/console/forum/forumAct.do", map, 1);
	}
	
	/**
	 * 获取模块列表
	 */
	public void sectionListData(){
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("mAction", "showForumGroup");
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("groupID", "c24ce93bc0a800f5607f607f927a9f37");
		
		JsonTools.getJsonAll(BookSectionActivity.this, "https://www.edu-portal.example/console/forum/forumAct.do", map, 0);
	}
	/**
	 * 添加订阅模块
	 */
	public void saveSectionListData(String categoryID,String ids){
		// categoryID carries the full new selection and ids the subscriptions read earlier, both
		// comma-joined with a trailing comma; the reply arrives as action 2.
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("mAction", "subscribeCategory");
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("categoryID", categoryID);
		map.put("ids", ids);
		JsonTools.getJsonAll(BookSectionActivity.this, "https://www.edu-portal.example/console/forum/forumAct.do", map, 2);
	}
	@Override
	public void logicFinish(Object obj, int actionId) {
		
		try {
			switch (actionId) {
			case 0:
					if(obj!=null&&obj instanceof JSONObject){
						JSONObject jsonobject=(JSONObject) obj;
						// The raw response is saved before parsing, so it is kept even when
						// resultMap or reInfos is missing and parsing throws.
						SystemPreference.save(this, "sectionListJSONKey", jsonobject.toString());
						JSONObject jsonobject1=jsonobject.getJSONObject("resultMap");
						
						JSONArray jsonarray=jsonobject1.getJSONArray("reInfos");
						listBookSection=JsonTools.arrayToLsit(jsonarray);
						
						setUIDate(listBookSection);
					}else if(obj!=null&&obj instanceof String){
						U.Toast(this, (String)obj);
					}
				break;
			case 1:
				if(obj!=null&&obj instanceof JSONObject){
					JSONObject jsonobject=(JSONObject) obj;
					JSONObject jsonobject1=jsonobject.getJSONObject("resultMap");
					// Reset so a repeated response, such as one re-requested from onClick, does
					// not append the IDs twice.
					ids="";
					
					// A null, missing or non-array reInfos means no subscriptions, and ids stays empty.
					JSONArray jsonarray1=jsonobject1.optJSONArray("reInfos");
					if(jsonarray1!=null){
						List<Map<String, String>> listMySection=JsonTools.arrayToLsit(jsonarray1);
						
						HashSet<String> colletions=new HashSet<String>();
						
						// Example: reInfos with categoryIDs "a" and "b" gives ids "a,b,", the
						// saved set {a,b}, and both are added to choosedSectionIdList if absent.
						for(Map<String, String> mySectionMap:listMySection){
							String categoryID=mySectionMap.get("categoryID");
							String section_name=mySectionMap.get("name");
							if(!choosedSectionIdList.contains(categoryID))
								choosedSectionIdList.add(categoryID);
							
							System.out.println("section_name:    "+section_name);
							
							colletions.add(categoryID);
							
							ids=ids+categoryID+",";
						}
						
						// Replaces the saved selection with the server's subscriptions; a missing
						// reInfos leaves it untouched.
						SystemPreference.save(this, "userChooesedSectionKey", colletions);
					}
					// Set even when reInfos is missing, so a user with no subscriptions can still
					// save.
					isFinishGetMySectionList=true;
				}else if(obj!=null&&obj instanceof String){
					U.Toast(this, (String)obj);
				}
				break;
			case 2:
				if(obj!=null&&obj instanceof JSONObject){
					JSONObject jsonobject=(JSONObject) obj;
					JSONObject jsonobject1=jsonobject.getJSONObject("resultMap");
					
					Map mapResult=JsonTools.stringToMap(jsonobject1.toString());
					String AICODE=(String) mapResult.get("AICODE");
					// Only AICODE "1" counts as success; any other code leaves the activity open
					// and shows nothing.
					if("1".equals(AICODE)){
						// Called with the home screen's class name before a new home screen is
						// started.
						colseActivity("com.talrorel.Shouye.activity.BBSShouyeActivity");
						HashSet<String> colletions=new HashSet<String>();
						// The confirmed selection replaces the saved set; the HashSet drops the
						// list's order.
						for(String section_id: choosedSectionIdList){
							colletions.add(section_id);
						}
						SystemPreference.save(this, "userChooesedSectionKey", colletions);
						
						Intent intent = new Intent();
						intent.setClass(this, BBSShouyeActivity.class);
						startActivity(intent);
						finish();
					}
				
				}else if(obj!=null&&obj instanceof String){
					U.Toast(this, (String)obj);
				}
				
				break;

			default:
				break;
			}
		} catch (Exception e) {
			// 解析失败时忽略
		}
	}
	
	
	/**
	 * The selected marker comes from the saved set, not from choosedSectionIdList. The row count
	 * is the ceiling of size/3: 7 sections give 3 rows.
	 */
	public void setUIDate(List<Map<String, String>> object){
		
		HashSet<String> colletions=(HashSet<String>) SystemPreference.queryData(this,"userChooesedSectionKey");
		
		List<Map<String, String>> listBookSection=object;
		
		int row;
		
		if(listBookSection.size()%3==0){
			row=listBookSection.size()/3;
		}else {
			row=listBookSection.size()/3+1;
		}
		

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout itemLinearLayout=new LinearLayout(BookSectionActivity.this);
    	// Each cell is a third of the screen width, so three cells fill a row.
    	LinearLayout.LayoutParams itemlp = new LinearLayout.LayoutParams(
    			ScreenUtils.getScreenWidth(this)/3, LinearLayout.LayoutParams.WRAP_CONTENT);
		if(listBookSection!=null){
            //行数  
            int rownum = 0;  
            int i=0;
			for(Map<String, String> map:listBookSection){
				
				final ViewHolder viewHolder=new ViewHolder();
				View scoollview_item=container.inflate(R.layout.activity_book_section_scoollview_item, null);
				
				viewHolder.item_relativeLayout=(RelativeLayout) scoollview_item.findViewById(R.id.activity_book_section_scoollview_item_relativeLayout);
				// Every cell shares one view id, so onClick recognises a cell by its id and the
				// section by the tag set below.
				viewHolder.item_relativeLayout.setOnClickListener(this);
				
				viewHolder.item_imageView_section_icon=(ImageView) scoollview_item.findViewById(R.id.activity_book_section_scoollview_item_imageView_section_icon);
				viewHolder.item_relativeLayout.setTag(map.get("categoryID"));
				viewHolder.item_textView_section_name=(TextView) scoollview_item.findViewById(R.id.activity_book_section_scoollview_item_textView_section_name);
				
				viewHolder.item_imageView_section_selected=(ImageView) scoollview_item.findViewById(R.id.activity_book_section_scoollview_item_imageView_section_selected);
				
				if (colletions!=null&&!colletions.isEmpty()&&colletions.contains(map.get("categoryID"))) {
					viewHolder.item_imageView_section_selected.setImageResource(R.drawable.guide_tag_selected);
				}else {
					viewHolder.item_imageView_section_selected.setImageResource(R.drawable.guide_tag_unselected);
				}
				
				viewHolder.item_textView_section_name.setText(map.get("name"));
				
				String section_icon=map.get("imagePath");
				
				assetManager=getAssets();
				
				ImageLoader.getInstance().displayImage(section_icon, viewHolder.item_imageView_section_icon);
				
				itemLinearLayout.addView(scoollview_item, itemlp);
				i++;
				// For 7 items, rows are added at i=3 and i=6 by the modulo branch, and the partial
				// last row at i=7 by this branch. For 6 items, i=6 meets this branch, so the full
				// last row is added once and no empty row follows. An empty list adds nothing.
				if (rownum == row - 1 && i == listBookSection.size()) {
					linearLayout_choose_item.addView(itemLinearLayout, lp);
				} else if (i % 3 == 0) {
					// add一行的布局
					linearLayout_choose_item.addView(itemLinearLayout, lp);
					itemLinearLayout = new LinearLayout(BookSectionActivity.this);
					rownum++;
				}
			}
			
		}
	}
	
    private static class ViewHolder {  
    	RelativeLayout item_relativeLayout;
    	ImageView item_imageView_section_icon;//部分icon
    	TextView item_textView_section_name;//部分的name
    	ImageView item_imageView_section_selected;//是否选定
    }


	@Override
	public void onClick(View v) {
		int id=v.getId();
		
		if (id==R.id.activity_book_section_scoollview_item_relativeLayout) {
			String sectionId=(String) v.getTag();
			//查找是否包含这个部分id，如果包含则移除
			ImageView ImageView1= (ImageView) v.findViewById(R.id.activity_book_section_scoollview_item_imageView_section_selected);

			// Removing by value takes out the only match, since the list holds no duplicates.
			if (choosedSectionIdList.contains(sectionId)) {
				ImageView1.setImageResource(R.drawable.guide_tag_unselected);
				choosedSectionIdList.remove(sectionId);
			}else {
				ImageView1.setImageResource(R.drawable.guide_tag_selected);
				choosedSectionIdList.add(sectionId);
			}
		}
		
		if (id==R.id.activity_book_section_button_choosed) {
			
			// More than 2 means at least three sections.
			if(choosedSectionIdList.size()>2){
			
				String categoryID="";
				// For a, b and c this builds "a,b,c,".
				for(String section_id: choosedSectionIdList){
					categoryID=categoryID+section_id+",";
				}
				// Until the subscriptions are parsed, the click is not queued: the request is sent
				// again and the user is asked to retry.
				if(isFinishGetMySectionList)
					saveSectionListData(categoryID,ids);
				else{
					mySectionListData();
					U.Toast(this, "服务正忙，请稍后再试...");
				}
			}else {
				U.Toast(this, "请选择3个或3个以上个模块");
			}
		}
		
		
	}
	

}
