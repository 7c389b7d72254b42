/*
 * Shows a user's point-gain records in a paged list with pull-to-refresh and scroll-to-bottom
 * loading, plus a header with a point total passed in by intent. refresh and the scroll listener
 * each post a request built from spage, pageSize, mAction, userId and any entries of the intent's
 * formMap, and every response returns to logicFinish under sign 0. A response whose page is "1"
 * replaces the list and resets countPage and sum, while any other page appends and adds to sum.
 * page, countPage and sum are shared across these callbacks, and page is stepped back when a later
 * page fails or comes back empty.
 */
package com.solreza.dev.controlSet.scorePoint.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.scorePoint.bean.UserscorepointgotBean;
import com.solreza.dev.controlSet.scorePoint.bean.UserscorepointgotSettingBean;
import com.solreza.dev.controlSet.scorePoint.logic.UserscorepointgotLogic;
import com.solreza.dev.controlSet.scorePoint.logic.adapter.UserscorepointgotIndexAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员积分获取Activity
 */
public class UserscorepointgotIndexActivity extends BaseActivity  implements ICallBack, AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener{
	
	private Context context;
	
	private List<UserscorepointgotBean> userscorepointgotIndexList; // 会员积分获取列表信息
	private UserscorepointgotIndexAdapter userscorepointgotindexadapter;  // 会员积分获取列表适配器
	/**
	 * Stays 0 until the first response, so an early scroll to the bottom compares page 1 < 0 and
	 * shows the no-more-data label instead of loading.
	 */
	private int countPage = 0; // 总页数
	private int page = 1;// 当前页
	private int pageSize = 10;// 每页记录数
	
	private List<Map<String, String>> listCode = null;
	
	private ListView listView;
	/**
	 * Extra request parameters supplied by the caller; read in initView before the first refresh,
	 * so every request carries them.
	 */
	private Map<String, String> intentMap = null;
	/**
	 * Null until refresh runs at the end of initView; scroll-triggered requests reuse it.
	 */
	private String action;// 请求地址标识
	private PullToRefreshLayout pullToRefreshLayout;// 刷新组件
    private LoadingDalog loadingDalog;
    /**
     * Sum of pointNum over the loaded records, reset on page 1 and increased as later pages
     * arrive.
     */
    private int sum;//计算总积分
    
    
    String pointNum;
    LayoutInflater layoutInflater;
    View headerView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
        setContentView(R.layout.userscorepointgot_index);
        // 初始化网络提示条
        this.onInitNetStateView((LinearLayout)this.findViewById(R.id.net_status_bar_top), (RelativeLayout)this.findViewById(R.id.public_layout_top));
       
    	initView();//界面初始化
    	
    }
    
    /**
     * 界面初始化
     */
    private void initView(){
		layoutInflater =(LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE); 
		headerView = layoutInflater.inflate(R.layout.userscorepointgot_header_layout, null);

    	loadingDalog = new LoadingDalog(this);
    	// Shown until the first response, which dismisses it at the top of logicFinish.
    	loadingDalog.show();
    	
		// 赋值
		listView = (ListView) findViewById(R.id.userscorepointgot_index_listview);
		pullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		// 刷新监听
		pullToRefreshLayout.setOnRefreshListener(this);
		
		// 用于保存信息的集合

		userscorepointgotIndexList = new ArrayList<UserscorepointgotBean>();
		// Starts with an empty list; logicFinish later hands the adapter a new list through its
		// setter.
		userscorepointgotindexadapter = new UserscorepointgotIndexAdapter(context, userscorepointgotIndexList);
		
		F.id(R.id.public_btn_left).clicked(this);// 返回

		F.id(R.id.public_title_name).text("积分获取记录");// 积分获取记录


		// 初始化没有数据提示
		F.id(R.id.layout_no_data).clicked(this);
		
		
		// 为listview设置Adapter
		listView.setAdapter(userscorepointgotindexadapter);
		// The header occupies list position 0, so the adapter's items start at list position 1 and
		// getCount below includes the header.
		listView.addHeaderView(headerView);
			             	
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			// Loads the next page when scrolling stops with the last row visible.
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// 当滑到底下的时候
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (view.getLastVisiblePosition() == view.getCount() - 1)) {// 滑到底部时
					
					// With countPage 3 and page 1 this requests page 2; once page reaches 3 the
					// no-more-data label is shown instead.
					if (page < countPage) {
						page++;
						// 加载数据
						
						Map<String, String> formMap = new HashMap<String, String>();
						/******************前台传值******************/
						String fristPage = "" + page;
						formMap.put("spage", fristPage);
						formMap.put("pageSize", "" + pageSize);
						formMap.put("mAction", action);
						formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
						// intentMap entries are copied after the base keys, so a caller key such
						// as spage or pageSize overrides the value set above.
						if(intentMap != null){
							// 循环把map的值添加到新的map中
							Set<String> set = intentMap.keySet();
							Iterator<String> iter = set.iterator();
							while (iter.hasNext()) {
								String key = iter.next();
								formMap.put(key, intentMap.get(key));
							}
						}

						JsonTools.getJsonInfo(UserscorepointgotIndexActivity.this,
								UserscorepointgotSettingBean.url, formMap,
								0);
						} else {
							F.id(R.id.load_tv).text("已没有更多数据");
							F.id(R.id.load_tv).visibility(View.VISIBLE);
						}
		            }
			}
		});
			
		// Read after the scroll listener is set but before refresh, so even the first request
		// includes intentMap.
		Intent intent = getIntent();
		if (intent.hasExtra("formMap")) {
			intentMap = (Map<String, String>) intent.getSerializableExtra("formMap");
		}
		if (intent.hasExtra("pointNum")) {
			pointNum = intent.getStringExtra("pointNum");
			// The header shows the total passed by the caller, or 0 when none was given.
			F.id(R.id.vipspace_jifen_coupon).text(pointNum);// 积分
		}else{
			F.id(R.id.vipspace_jifen_coupon).text("0");// 积分
		}
		
		refresh();
	}
	
	/**
	 * Called only for first-page responses; countPage of 1 or less stops pull-up loading. A
	 * missing key makes getString throw JSONException, which logicFinish catches.
	 */
	public void initPaging(JSONObject json) throws JSONException{
    	String pageSizeString = json.getString("pageSize");
    	String countPageString = json.getString("countPage");
    	String pageString = json.getString("page");
		if (pageSizeString != null && countPageString != null && pageString != null) {
			countPage = Integer.parseInt(countPageString);
			if (countPage <= 1) {
				pullToRefreshLayout.stopLoadMore();
			}
		}
    }
	
    /**
     * 刷新函数
     */
    public void refresh(){
    	// Resets to the first page; runs from initView, from a pull-down and from a tap on the
    	// no-data layout.
    	action = "viewList";
		page = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		/******************前台传值******************/
		String fristPage = ""+page;
		formMap.put("spage", fristPage);
		formMap.put("pageSize", ""+pageSize);
		formMap.put("mAction", "viewList");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		if(intentMap != null){
			// 循环把map的值添加到新的map中
			Set<String> set = intentMap.keySet();
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				formMap.put(key, intentMap.get(key));
			}
		}
		// Sign 0 routes the response into logicFinish's list case, the same as for scroll loading.
		JsonTools.getJsonInfo(this,
				UserscorepointgotSettingBean.url, formMap,
				0);
    }
	
	@Override
	public void onClick(View v) {
		int v_id = v.getId();
		if (v_id == R.id.public_btn_left) {
			this.finish();
		}else if(v_id == R.id.layout_no_data){//没有数据时刷新
			// Tapping the no-data message retries from page 1.
			this.refresh();
		}
	}
	
	@Override
	public void logicFinish(Object rsp, int sign) {
		switch (sign) {
		// 获取列表
		case 0:
			try {
				// Dismissed on every response, success or not, so the spinner never stays after
				// the first reply.
				loadingDalog.dismiss();
				F.id(R.id.layout_no_data).visibility(View.GONE);
				if (rsp == null || !(rsp instanceof JSONObject)){

					// A String response is treated as a server error: page is stepped back so the
					// next scroll retries the same page, and no-data is shown only if nothing is
					// loaded yet.
					boolean isError = rsp instanceof String;// 服务器异常
					if(rsp != null && isError){
						if (page > 1) {
							page--;
						}
						if (userscorepointgotIndexList == null || userscorepointgotIndexList.size() == 0) {
							F.id(R.id.layout_no_data).visibility(View.VISIBLE);
						} 
					}
				}else{
					JSONObject json1 = (JSONObject)rsp;
					if(json1 != null){
						
						// Page "1" marks a fresh load, which replaces the whole list rather than
						// appending.
						if (json1.getString("page") != null && "1".equals(json1.getString("page"))) {
							pullToRefreshLayout.refreshFinish(0);
							userscorepointgotIndexList.clear();// 清空数据
							this.initPaging(json1);
							
							JSONArray jsonArray = (JSONArray) json1.get("viewList");
							// json2bean returns a new list, so the adapter must be given the new
							// reference before notifying.
							userscorepointgotIndexList = UserscorepointgotLogic.json2bean(jsonArray);
							userscorepointgotindexadapter.setListCode(listCode);
							userscorepointgotindexadapter.setUserscorepointgotIndexList(userscorepointgotIndexList);
							userscorepointgotindexadapter.notifyDataSetChanged();
							// Recomputed from scratch, so records with pointNum 5 and 3 give sum
							// 8.
							sum = 0;
							for(int i=0;i<userscorepointgotindexadapter.getCount();i++){
								UserscorepointgotBean userscorepointgotBean = (UserscorepointgotBean) userscorepointgotindexadapter.getItem(i);
								sum += Integer.parseInt(userscorepointgotBean.pointNum);
							}

							if (userscorepointgotIndexList.size() == 0) {
								F.id(R.id.layout_no_data).visibility(View.VISIBLE);
							} 
							
						} else if (json1.getString("page") != null && !"1".equals(json1.getString("page"))){
							
							// Any page other than "1" is appended to the existing records.
							pullToRefreshLayout.loadmoreFinish(0);
							
							JSONArray jsonArray = (JSONArray) json1.get("viewList");
							if (null != jsonArray && jsonArray.length() > 0) {
								List<UserscorepointgotBean> listBean = UserscorepointgotLogic.json2bean(
										jsonArray);
								for (int i = 0; i < listBean.size(); i++) {
									userscorepointgotIndexList.add(listBean.get(i));
									sum+= Integer.parseInt(listBean.get(i).pointNum);
								}

								
								userscorepointgotindexadapter.setListCode(listCode);
								userscorepointgotindexadapter.setUserscorepointgotIndexList(userscorepointgotIndexList);
								userscorepointgotindexadapter.notifyDataSetChanged();
							} else {
								// An empty later page steps page back, so countPage still governs
								// the next scroll attempt.
								page--;
							}
						}
					}
				}
				// Both indicators are ended after handling, so whichever gesture started the
				// request is stopped.
				pullToRefreshLayout.loadmoreFinish(0);
				pullToRefreshLayout.refreshFinish(0);
				break;

			} catch (JSONException e) {
				// Parsing errors are only printed; the loading dialog has already been dismissed
				// above.
				e.printStackTrace();
			}
			break;

		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_item);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-down reloads from page 1.
		refresh();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-up just ends the gesture; paging is driven by the scroll listener set in initView.
		pullToRefreshLayout.loadmoreFinish(0);
	}

}
