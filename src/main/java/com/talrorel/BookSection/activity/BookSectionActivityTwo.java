/*
 * Lets the user pick interest categories before entering the forum home screen. initView reads the
 * saved selection set. When one exists and the "choosemore" extra is false, it opens
 * BBSShouyeActivity at once; otherwise it requests all categories with action code 0. logicFinish
 * parses the reply into a title list and a parallel list of subcategory lists, then addView and
 * setUi build one block per title with tags three to a row. Tapping a tag toggles its
 * "categoryID:name" string in choosedSectionIdList, and the right button saves that list as a set
 * once it holds at least three entries.
 */
package com.talrorel.BookSection.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bssframe.R;
import com.frame.app.BaseActivity;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.BookSection.util.ScreenUtils;
import com.talrorel.BookSection.util.SystemPreference;
import com.talrorel.Shouye.activity.BBSShouyeActivity;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择
 */
public class BookSectionActivityTwo extends BaseActivity  implements ICallBack ,View.OnClickListener{
	private LinearLayout linearLayout_choose_item;
	private LoadingDalog loadingDalog;
	/**
	 * Top-level category maps; index i here matches index i of listBookSectionCon.
	 */
	private List<Map<String, String>> listBookSectionTit;
	/**
	 * Subcategory maps for each title, appended in the same order as the titles so both lists stay
	 * aligned by index.
	 */
	private List<List<Map<String, String>>> listBookSectionCon;
	/**
	 * Selected tags as "categoryID:name" strings; the tag toggle keeps each string in the list at
	 * most once.
	 */
	private List<String> choosedSectionIdList;
	/**
	 * Display width in pixels, read once in initView and used by setUi to size every tag.
	 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_section_two);
		initView();
	}

	public void initView() {
		WindowManager wm = getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		linearLayout_choose_item = (LinearLayout) findViewById(R.id.activity_book_section_linearLayout_choose_item);
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_btn_right).clicked(this);
		F.id(R.id.public_btn_right).text("完成");
		F.id(R.id.public_btn_right).textColor(getResources().getColor(R.color.public_title_bg));
		F.id(R.id.public_title_name).text("选择你感兴趣的内容");
		loadingDalog = new LoadingDalog(this);
		listBookSectionTit = new ArrayList<Map<String, String>>();
		listBookSectionCon = new ArrayList<List<Map<String, String>>>();
		choosedSectionIdList = new ArrayList<String>();
		
		// Previously saved selection, stored under the same key that onClick writes; a null or
		// empty set means no earlier choice.
		HashSet<String> hashset = (HashSet<String>)(SystemPreference.queryData(this, "userChooesedSectionKey"));
		// Skips the picker only for a returning user who did not ask to change their choice
		// through the "choosemore" extra.
		if(null != hashset && !hashset.isEmpty() && !getIntent().getBooleanExtra("choosemore", false)){
			Intent intent = new Intent();
			intent.setClass(this, BBSShouyeActivity.class);
			startActivity(intent);
			finish();
		}else{
			setData();
			F.id(R.id.public_btn_right).visibility(View.VISIBLE);
			// Seeding the list with the saved set keeps earlier picks selected and counted toward
			// the minimum of three when editing.
			if(null != hashset && !hashset.isEmpty()){
				choosedSectionIdList.addAll(hashset);
			}
			
		}
	}

	public void setData() {
		loadingDalog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mAction", "getAllCategory");
		String url = "https://forum-host.example/console/forum/forumAct.do";
		// Action code 0 is the value logicFinish switches on to handle this reply.
		JsonTools.getJsonAll(this, url, map, 0);
	}

	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		case 0:
			try {
				// Dismissed first, so the dialog closes even when the result is null or parsing
				// throws.
				loadingDalog.dismiss();
				if (result != null && result instanceof JSONObject) {
					JSONObject json = (JSONObject) result;
					// 大标题
					JSONArray reInfos = json.getJSONObject("resultMap").getJSONArray("reInfos");
					listBookSectionTit = JsonTools.arrayToLsit(reInfos);
					//根据标题长度获取其下的子标签
					for (int i = 0; i < listBookSectionTit.size(); i++) {
						// categoryList comes back as a string inside the converted map, so it is
						// parsed again into a JSONArray.
						String categoryList=listBookSectionTit.get(i).get("categoryList");
						//小标题
						JSONArray jsonArray = new JSONArray(categoryList);
						listBookSectionCon.add(JsonTools.arrayToLsit(jsonArray));
					}
					// Views are built only after every title has parsed; an exception earlier
					// leaves the list empty and shows the toast instead.
					addView();
				}
			} catch (Exception e) {
				e.printStackTrace();
				U.Toast(this, "数据加载失败，请稍后重试");
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_btn_left:
			finish();
			break;

		case R.id.public_btn_right:
			// More than two means at least three, matching the toast below; for example, two picks
			// show the toast and nothing is saved.
			if (choosedSectionIdList.size()>2) {
				colseActivity("com.talrorel.Shouye.activity.BBSShouyeActivity");
				// Copying into a HashSet gives the type that initView and setUi cast the stored
				// value back to.
				HashSet<String> hashset = new HashSet<String>();
				for (String section_id : choosedSectionIdList) {
					hashset.add(section_id);
				}
				SystemPreference.save(this, "userChooesedSectionKey", hashset);
				Intent intent = new Intent();
				intent.setClass(this, BBSShouyeActivity.class);
				startActivity(intent);
				finish();
			} else {
				U.Toast(this, "请选择3个或3个以上个模块");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 添加布局
	 */
	public void addView() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		// One inflated block per title, added in title order to the container.
		for (int i = 0; i < listBookSectionTit.size(); i++) {

			View view = mLayoutInflater.inflate(R.layout.activity_book_section_two_item, null);
			//大标题
			TextView txt_book_item_two = (TextView) view.findViewById(R.id.txt_book_item_two);
			//小标题布局
			LinearLayout ll_book_item_two = (LinearLayout) view.findViewById(R.id.ll_book_item_two);
			txt_book_item_two.setText(listBookSectionTit.get(i).get("name"));
			
			// Passing i lets setUi pick the matching subcategory list from listBookSectionCon.
			setUi(ll_book_item_two, i);
			linearLayout_choose_item.addView(view);
			
		}

	}

	/**
	 * 设置小标题布局
	 * @param layout
	 * @param id
	 */
	private void setUi(LinearLayout layout,final int id){
		// Read again for each block so a tag first appears as saved; later toggles follow
		// choosedSectionIdList, which initView seeded from this same set.
		final HashSet<String> hashset = (HashSet<String>)(SystemPreference.queryData(this, "userChooesedSectionKey"));
		final List<Map<String, String>> lists=listBookSectionCon.get(id);
		
		int length=lists.size();
		
		LinearLayout.LayoutParams lp;
		LinearLayout linearLine = null;
		lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < length; i++) {
			// Starts a new row every third tag; for example, seven tags give rows at i = 0, 3 and
			// 6 holding 3, 3 and 1 tags.
			if (i % 3 == 0) {
				
				linearLine = new LinearLayout(this);
				linearLine.setOrientation(LinearLayout.HORIZONTAL);
				// A weight sum of 3 with weight 1 per cell keeps each cell one third wide, even in
				// a short last row.
				linearLine.setWeightSum(3);
				layout.addView(linearLine,lp);
			}
			final Map<String, String> map=lists.get(i);
			LinearLayout mLinearLayout =new LinearLayout(this);
			LinearLayout.LayoutParams itemlp;
			itemlp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			mLinearLayout.setOrientation(LinearLayout.VERTICAL);
			itemlp.setMargins(0, ScreenUtils.sp2px(this, 6), 0, ScreenUtils.sp2px(this, 6));
			mLinearLayout.setGravity(Gravity.CENTER);
			mLinearLayout.setLayoutParams(itemlp);
			
			final LinearLayout.LayoutParams itemlp2 = new LinearLayout.LayoutParams(
					width/4+ScreenUtils.sp2px(this, 10), LinearLayout.LayoutParams.WRAP_CONTENT);
			final TextView type = new TextView(this);
			// A saved entry must match the "categoryID:name" form built in the click handler below
			// to show as selected.
			if (null != hashset && !hashset.isEmpty() && hashset.contains(map.get("categoryID")+":"+map.get("name"))){
				type.setBackgroundResource(R.drawable.shejiao_item_bg_select);
				type.setTextColor(getResources().getColor(R.color.white));
			} else {
				type.setBackgroundResource(R.drawable.shejiao_item_bg);
				type.setTextColor(Color.parseColor("#666666"));
			}
			
			type.setPadding(ScreenUtils.sp2px(this, 10),
					ScreenUtils.sp2px(this, 10), ScreenUtils.sp2px(this, 10),
					ScreenUtils.sp2px(this, 10));
			type.setGravity(Gravity.CENTER);
			type.setText(map.get("name"));
			type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			type.setLayoutParams(itemlp2);
			type.setLines(1);
			type.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					final String sectionId = map.get("categoryID")
							+ ":" + map.get("name");
					// A selected tag returns to the plain style and leaves the list; any other tag
					// gets the selected style and joins it.
					if (choosedSectionIdList.contains(sectionId)) {
						type.setBackgroundResource(R.drawable.shejiao_item_bg);
						type.setTextColor(Color.parseColor("#666666"));
						choosedSectionIdList.remove(sectionId);
					} else {
						type.setBackgroundResource(R.drawable.shejiao_item_bg_select);
						type.setTextColor(getResources().getColor(
								R.color.white));
						choosedSectionIdList.add(sectionId);
					}
				}
			});
			mLinearLayout.addView(type);
			// linearLine is never null here because i = 0 always creates the first row.
			linearLine.addView(mLinearLayout);
		}
	} 
	
	
	
}
