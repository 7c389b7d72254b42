/*
 * Builds a tabbed help screen from one request (code 0) to FeedbackinfoSettingBean.url.
 * logicFinish reads the reply's sumList of category names and builds tab titles with "全部" first.
 * It then attaches a ViewPager whose pages are FeedbackinfoIndexFragmentCopy instances, each given
 * its tab title as a "title" argument. mListTitle feeds the pager adapter, so it is filled before
 * setAdapter. Any exception while handling the reply shows a load-failure toast.
 */
package com.solreza.dev.controlSet.events.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.frame.app.BaseActivity;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.events.bean.FeedbackinfoSettingBean;
import com.solreza.dev.controlSet.sysMessage.logic.adapter.TabPageIndicator;

import fay.frame.fast.F;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述:帮助中心*
 */
public class FeedbackinfoIndexActivityCopy extends BaseActivity implements ICallBack{

	private String 							action;				 //要请求的文档[mAction参数]
	private JSONArray                           array1;                                       //返回数据数组
	private int countPage = 0;
	private int page = 1;
	private int pageSize=100;
	private TabPageIndicator mPageIndicator;
	private ViewPager mViewPager;
	/**
	 * Holds "全部" followed by each sumList entry, then is copied into mListTitle. Neither list is
	 * ever cleared, so another reply adds to them.
	 */
	private List<String> mList=new ArrayList<String>();
	private List<String> mListTitle= new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedbackinfo_index_copy);
		super.onInitNetStateView(
                (LinearLayout)findViewById(R.id.net_status_bar_top),
                (RelativeLayout)findViewById(R.id.public_layout_top));
		initView();
	}
	
	private void initView() {
		mPageIndicator = (TabPageIndicator) findViewById(R.id.page_indicator);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);

		//初始化头部
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_title_name).text("帮助中心");
		// Loads once at start-up; nothing here calls refresh() again.
		refresh();
	}
	
	/**  描述:刷新*/
	public void refresh() {
		// The same page fields as the list screen are sent, but the reply is read only for
		// sumList.
		this.action = "viewList";
		this.page = 1;
		Map<String, String> formMap=new HashMap<String, String>();
		formMap.put("spage", page+"");
		formMap.put("pageSize", this.pageSize+"");
		formMap.put("mAction",this.action);
		JsonTools.getJsonInfo(this, FeedbackinfoSettingBean.url, formMap,0);
	}

	@Override
	public void onClick(View v) {
		int c = v.getId();
		if (c == R.id.public_btn_left) {
            finish();
		}
	}  

	@Override
	public void logicFinish(final Object result, final int action) {
        // The catch covers every exception, including a missing sumList or a bad cast, and turns
        // it into a toast.
        try {
	        switch (action) {
	        case 0://视图列表(已完成)
	        	//刷新列表
	        	JSONObject json=(JSONObject)result;
				if(json!=null) {
					// get throws JSONException when sumList is missing, which reaches the catch
					// below.
					array1= (JSONArray) json.get("sumList");
					//添加"全部"这个类型，并放在第一位。
					if(array1.length()>0&&array1!=null){
						String all="全部";
						mList.add(all);
						for(int i=0;i<array1.length();i++){
							// A non-string entry throws ClassCastException here and ends in the
							// failure toast.
							String title=(String) array1.get(i);
							mList.add(title);
						}
						mListTitle.addAll(mList);
					}
					// The pager is attached only after mListTitle is filled, since getCount and
					// getPageTitle read it.
					mViewPager.setAdapter(new MyContentAdapter(getSupportFragmentManager()));
					mPageIndicator.setViewPager(mViewPager, 0);
					mPageIndicator.setVisibility(View.VISIBLE);
				}
				break;
	        }
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show();
		}
	}



	/**
	 * FragmentPagerAdapter keeps fragments it has created in the FragmentManager and calls getItem
	 * only for positions it has not made yet.
	 */
	private class MyContentAdapter extends FragmentPagerAdapter{

		public MyContentAdapter(FragmentManager fm){
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			Bundle bundle = new Bundle();
			bundle.putString("title", mListTitle.get(position));
			// The title bundle is the fragment's only input from this screen.
			fragment = FeedbackinfoIndexFragmentCopy.newInstance();
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return mListTitle.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mListTitle.get(position);
		}
	}

}
