/*
 * Shows a paged list of circle posts in a pull-to-refresh ListView with a load-more footer.
 * refresh() requests page 1, and the scroll listener requests the next page while page <
 * countPage; both send the request through JsonTools.getJsonInfo with request code 0, and
 * logicFinish handles the reply. A reply for page "1" replaces the two parallel lists (raw maps in
 * listData and beans in mListData); any other page is appended to them. Tapping a row opens the
 * detail screen with request 101, and the counter deltas it returns are added to the tapped bean.
 * The page field is shared by the scroll listener and the callback, which rolls it back when a
 * later page is empty or the request fails.
 */
package com.talrorel.circle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.logic.SetDataCommon;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.circle.adapter.CircleMainAdapter;
import com.talrorel.circle.bean.CircleJsonTool;
import com.talrorel.circle.bean.CircleMainBean;
import com.talrorel.circle.bean.CircleSettingBean;
import com.palmla.university.student.R;

import fay.frame.fast.F;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleMainActivity extends BaseActivity implements View.OnClickListener,ICallBack,
										AdapterView.OnItemClickListener,PullToRefreshLayout.OnRefreshListener{
	private Context mContext;/* 上下文对象 */
	private CircleMainAdapter adapter;
	private LoadingDalog loadingDalog;/*加载*/
	private String action;/*动作标识*/
	private PullToRefreshLayout pullToRefreshLayout;/*下拉刷新*/
 	private ListView mListView; /*主要显示列表数据*/
	private int pageSize = 10;/* 定义每页返回的大小 */
	private int page = 1;/* 定义分页的当前页面 */
	private int countPage = 0;/* 定义共有多少分页 */
	/**
	 * Holds the raw maps and must stay index-aligned with mListData, because onItemClick reads the
	 * map at the same position as the bean.
	 */
	private List<Map<String, String>> listData = new ArrayList<Map<String, String>>();/*封装整体数据*/
	private List<CircleMainBean> mListData = new ArrayList<CircleMainBean>();/*listData中封装对象*/
	@SuppressWarnings("unused")
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();/*封装中间数据*/
	/**
	 * Set in onItemClick and read in onActivityResult and changeNums, so that the detail screen's
	 * result is applied to the row that was tapped.
	 */
	private int mCurrPosition;/*点击第几条数据*/
	/** 底部加载更多的View */
    private View footView;
    private TextView load_tv;
    /** 加载更多的LinearLayout */
    private LinearLayout content_rl;
    /** 加载更多页面的progressBar */
    private ProgressBar foot_progressBar;
    /** 底部加载更多的TextView */
    private TextView foot_tv;
    private LayoutInflater inflater = null;
    
	private TextView public_title_name;/*标题*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_main_activity);
        mContext = this;
        loadingDalog = new LoadingDalog(mContext);
        // refresh() runs before initView(), so logicFinish depends on pullToRefreshLayout and the
        // footer views already being assigned by the time the reply is delivered.
        refresh();
        initView();
    }
    
    
    /**
	 * 刷新列表，重新请求第一页
	 */
    private void refresh() {
    	// When the launching intent carries a userInfo JSON string, it is stored before the
    	// request is sent. A parse error is only printed, and the request still goes out.
    	if(getIntent().hasExtra("userInfo")){
    		try {
				SetDataCommon.setUserBean(new JSONObject(getIntent().getStringExtra("userInfo")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	action = "typeViewList";
    	// Resetting page to 1 makes logicFinish treat the reply as a first page, so it replaces
    	// the lists instead of appending to them.
    	page = 1;
    	Map<String, String> formMap = new HashMap<String, String>();
    	formMap.put("spage", "" + page);
    	formMap.put("pageSize", "" + pageSize);
    	formMap.put("mAction", action);
    	formMap.put("circleTypeCode", "B");
    	formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
    	if (loadingDalog != null) {
    		loadingDalog.show();
    	}
    	// Request code 0 is the only case that logicFinish handles.
    	JsonTools.getJsonInfo(this, CircleSettingBean.url, formMap, 0);
    }
	private void initView() {
    	WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		initTop();
		load_tv = (TextView)findViewById(com.bottom.frame.R.id.load_tv);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		mListView = (ListView) findViewById(R.id.circle_listview);
		// The adapter receives listData and mListData by reference, along with the screen width.
		// Because logicFinish reassigns both fields for page 1, it has to pass the new lists to
		// the adapter again.
		adapter = new CircleMainAdapter(mContext,listData, wm.getDefaultDisplay().getWidth(),mListData);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(adapter);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footView = inflater.inflate(com.bottom.frame.R.layout.frame_foot_load_more, null);
		content_rl = (LinearLayout) footView.findViewById(com.bottom.frame.R.id.content_rl);
		foot_tv = (TextView) footView.findViewById(com.bottom.frame.R.id.foot_tv);
		foot_progressBar = (ProgressBar) footView.findViewById(com.bottom.frame.R.id.foot_progressBar);
		// After the footer is added, position mListData.size() is the footer row, and onItemClick
		// ignores it.
		mListView.addFooterView(footView);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// The listener fires only when scrolling stops with the last row visible.
					// getCount includes the footer, so with 10 items the count is 11 and the
					// footer sits at position 10.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& view.getLastVisiblePosition() == view.getCount() - 1) {
						// Example: with page 1 and countPage 3, this asks for page 2. With page 3
						// and countPage 3, it shows no-more-data instead.
						if (page < countPage) {/*如果总页数大于现在的页数*/
							content_rl.setVisibility(View.VISIBLE);/*显示加载更多*/
							foot_tv.setText(getString(com.tencent.qcloud.timchat.R.string.loading));
							foot_progressBar.setVisibility(View.VISIBLE);
                            // page is incremented before the reply arrives. logicFinish decrements
                            // it again if the page comes back empty or the request fails, so the
                            // same page can be asked for on the next scroll.
                            page++;/*继续获取每页的数据*/
                            Map<String, String> formMap = new HashMap<String, String>();
                            formMap.put("spage", "" + page);
                            formMap.put("pageSize", "" + pageSize);	
                            formMap.put("circleTypeCode", "B");	
                           	formMap.put("mAction", "typeViewList");
							formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
                            // Sends the same form as refresh(), but for the new page and without
                            // showing the loading dialog.
                            JsonTools.getJsonInfo(CircleMainActivity.this, CircleSettingBean.url, formMap, 0);
                          }else{/*数据加载完以后*/
                          	content_rl.setVisibility(View.VISIBLE);
							foot_tv.setText(getString(com.bottom.frame.R.string.no_more_data));
							foot_progressBar.setVisibility(View.GONE);
                          }
					}
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
	}
	
    private void initTop() {
    	public_title_name = (TextView)findViewById(com.bottom.frame.R.id.public_title_name);
    	public_title_name.setTextColor(Color.parseColor("#ffffff"));
    	public_title_name.setText(R.string.here_i_am_here);
    	// A click on the left button reaches onClick, which finishes the activity.
    	F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
    	F.id(com.bottom.frame.R.id.public_btn_left).background(com.solreza.dev.R.drawable.arrow_left);
    	findViewById(com.bottom.frame.R.id.public_layout_top)
    			.setBackgroundColor(getResources().getColor(R.color.color_011833));
	}
    
    /**
	 * 修改圈子数据
	 * @param readNum
	 * @param shareNum
	 * @param commentNum
	 * @param praiseNum
	 */
    private void changeNums(int readNum, int shareNum, int commentNum,
			int praiseNum) {
		// Each counter is stored as a string, so it is parsed, the delta is added and the sum is
		// stored back. For example, "12" plus 1 gives "13". A non-numeric stored count throws
		// NumberFormatException here.
		mListData.get(mCurrPosition).setReadNum("" + (Integer.parseInt(mListData.get(mCurrPosition).getReadNum()) + readNum));
		mListData.get(mCurrPosition).setShareNum("" + (Integer.parseInt(mListData.get(mCurrPosition).getShareNum()) + shareNum));
		mListData.get(mCurrPosition).setCommentNum("" + (Integer.parseInt(mListData.get(mCurrPosition).getCommentNum()) + commentNum));
		mListData.get(mCurrPosition).setPraiseNum("" + (Integer.parseInt(mListData.get(mCurrPosition).getPraiseNum()) + praiseNum));
		// Hands the updated list to the adapter and redraws it.
		adapter.setList1(mListData);
		adapter.notifyDataSetChanged();
    }
    

	/**
     * 点击item跳转到cirle item详情
     */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		int size = mListData.size();
		// A position equal to the list size is the load-more footer, so that tap does nothing.
		if(position != size){
			mCurrPosition = position;
			Intent i = new Intent(mContext, CircleItemDetailActivity.class);
			Bundle bundle = new Bundle();
			// Passes the raw map at the same index as the bean, which relies on listData and
			// mListData being aligned.
			bundle.putSerializable("listData", (Serializable) listData.get(position));
			bundle.putString("circleId", listData.get(position).get("circleId"));
			bundle.putInt("size", position + 1);
			i.putExtra("bundle", bundle);
			// Request code 101 is matched in onActivityResult to update this row's counters.
			startActivityForResult(i, 101);
		}
	}


	/**
	 * 获得分页的属性
	 * 
	 * @param json
	 * @throws JSONException
	 */
	public void initPaging(JSONObject json) throws JSONException {
		// getString throws JSONException when a key is absent. The exception propagates to the
		// catch in logicFinish.
		String pageSizeString = json.getString("pageSize");
		String countPageString = json.getString("countPage");
		String pageString = json.getString("page");
		if (pageSizeString != null && countPageString != null
				&& pageString != null) {
			countPage = Integer.parseInt(countPageString);
		} else {
			return;
		}
		// When there is only one page (or none), load-more is stopped and the footer shows the
		// no-more-data text.
		if (countPage <= 1) {
			pullToRefreshLayout.stopLoadMore();/*最后一页*/
			content_rl.setVisibility(View.VISIBLE);
			foot_tv.setText(getString(com.bottom.frame.R.string.no_more_data));
			foot_progressBar.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void logicFinish(Object result, int action) {
		// Only request code 0 is handled. Any other code is ignored.
		switch (action) {
		case 0:
			try {
				System.out.println("=================圈子列表======result=================="+result);
				if (loadingDalog != null) {
					// The dialog is dismissed for every code-0 reply, whether it succeeds or
					// fails.
					loadingDalog.dismiss();
				}
				if (result != null && result instanceof JSONObject) {
					pullToRefreshLayout.refreshFinish(0);
					F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);/*隐藏暂无数据显示空间*/
					F.id(R.id.circle_listview).visibility(View.VISIBLE);
					JSONObject json = (JSONObject) result;
					// The reply's page value, not the local page field, decides whether to replace
					// or to append.
					if (json.getString("page") != null && ("1").equals(json.getString("page"))) {
						content_rl.setVisibility(View.VISIBLE);
						foot_tv.setText(getString(com.tencent.qcloud.timchat.R.string.loading));
						// These clears empty the list objects the adapter currently holds, before
						// the fields are reassigned to new lists.
						listData.clear();
						mListData.clear();
						initPaging(json);
						JSONArray jsonArray = json.getJSONArray("viewList");
						// Re-reads countPage as an int, overriding the value that initPaging
						// parsed from the same key.
						countPage = json.getInt("countPage");
						// Both lists are built from the same reply, so their sizes and order
						// match.
						listData = JsonTools.arrayToLsit(jsonArray);/*最原始的数据*/
						mListData = CircleJsonTool.getBean(json);/*将原始数据转为对象存储*/
						adapter.setList(listData);
						adapter.setList1(mListData);
						adapter.notifyDataSetChanged();
					}else if (json.getString("page") != null && !("1").equals(json.getString("page"))) {
						// Beans are appended first. Maps are appended only when viewList is
						// non-empty, and otherwise page is stepped back.
						mListData.addAll(CircleJsonTool.getBean(json));
						adapter.setList1(mListData);
						JSONArray jsonArray = (JSONArray) json.get("viewList");
						List<Map<String, String>> list;
						list = JsonTools.arrayToLsit(jsonArray);
						if (jsonArray != null && jsonArray.length() > 0) {
							listData.addAll(list);
							adapter.setList(listData);
							adapter.notifyDataSetChanged();
						} else {
							page = page - 1;
						}
					}
				}  else {
					// Failure path: finish the refresh with code 1, undo the page increment, and
					// show the no-data view only if nothing has been loaded yet.
					pullToRefreshLayout.refreshFinish(1);
					if (page > 1) {
						page = page - 1;
					}
					if(listData.size() == 0){
						F.id(R.id.circle_listview).visibility(View.GONE);
						F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);/*显示空间显示暂无数据*/
					}
					content_rl.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				// On a JSON error the lists keep their earlier contents, and the dialog has
				// already been dismissed.
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 点击添加或返回
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The right button opens the add screen with request 100, and a result of 100 triggers
		// refresh().
		if(id == com.bottom.frame.R.id.public_btn_right){
			Intent intent = new Intent(mContext,CircleItemAddActivity.class);
			startActivityForResult(intent, 100);
		}else if(id ==  com.bottom.frame.R.id.public_btn_left){
			finish();
		}
	}

	
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refresh();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Finishes immediately, because paging is driven by the scroll listener instead.
		pullToRefreshLayout.loadmoreFinish(0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if(resultCode == 100){/*修改数据刷新*/
				refresh();
			}
			break;
		case 101:
			// The size check keeps changeNums within bounds. Extras default to 0, so a missing
			// counter leaves that count unchanged.
			if(mListData.size() > mCurrPosition && resultCode ==101){
				int readNum = data.getIntExtra("readNum", 0);
				int shareNum = data.getIntExtra("shareNum", 0);
				int commentNum = data.getIntExtra("commentNum", 0);
				int praiseNum = data.getIntExtra("praiseNum", 0);
				changeNums(readNum,shareNum,commentNum,praiseNum);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the list when the activity returns to the foreground.
		adapter.notifyDataSetChanged();
	}
}
