/*
 * Lists the user's circles (titled with club_my_creat_circle_tips) in a pull-to-refresh ListView
 * with a load-more footer, keeping only a bean list, mListData. onCreate runs initView before
 * refresh, so the views and the loading dialog exist before the first reply arrives. refresh
 * requests page 1, and the scroll listener requests the next page while page < countPage; both go
 * through JsonTools.getJsonInfo with request code 0. logicFinish replaces the list on page "1" and
 * appends it otherwise; on a non-JSON reply it clears the list and shows the no-data layout. A row
 * tap opens the detail screen with the circle id, topic and user id, and no result is expected
 * back.
 */
package com.talrorel.circle.activity;

import android.content.Context;
import android.content.Intent;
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
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.circle.adapter.CircleMyCircleAdapter;
import com.talrorel.circle.bean.CircleJsonTool;
import com.talrorel.circle.bean.CircleMainBean;
import com.talrorel.circle.bean.CircleSettingBean;
import com.palmla.university.student.R;

import fay.frame.fast.F;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleMyCircleActivity extends BaseActivity implements ICallBack, AdapterView.OnItemClickListener,
																	PullToRefreshLayout.OnRefreshListener{

	private Context mContext;/*上下文对象*/
	private WindowManager mWm;
	private LoadingDalog loadingDalog;/*加载*/
	private PullToRefreshLayout pullToRefreshLayout;/*下拉刷新*/
	private ListView mListView;/*ListView显示列表数据*/
	private LinearLayout layout_no_data;/* 无数据 */
	private List<CircleMainBean> mListData = new ArrayList<CircleMainBean>(); /* 存放圈子信息数据 */
	private CircleMyCircleAdapter adapter;
	private LayoutInflater mInflater;
	private int pageSize = 10;/* 定义每页返回的大小 */
	private int page = 1;/* 定义分页的当前页面 */
	private int countPage = 0;/* 定义共有多少分页 */
	/** 底部加载更多的View */
    private View footView;
    /** 加载更多的LinearLayout */
    private LinearLayout content_rl;
    /** 加载更多页面的progressBar */
    private ProgressBar foot_progressBar;
    /** 底部加载更多的TextView */
    private TextView foot_tv;
    private String action;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_main_activity);
        initView();
        // initView has just created loadingDalog, so the dialog is shown here, because refresh()
        // itself never shows it.
        if (loadingDalog != null) {
 			loadingDalog.show();
 		}
        refresh();
    }
    
    
	private void initView() {
		initTop();
		mContext = this;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		loadingDalog = new LoadingDalog(mContext);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		layout_no_data = (LinearLayout) findViewById(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data);
		mListView = (ListView) findViewById(R.id.circle_listview);
		// The adapter holds the mListData reference. Because logicFinish reassigns the field for
		// page 1, it calls setList1 again.
		adapter = new CircleMyCircleAdapter(mContext, mWm.getDefaultDisplay().getWidth(), mListData);
		mListView.setOnItemClickListener(this);
		footView = mInflater.inflate(com.bottom.frame.R.layout.frame_foot_load_more, null);
		content_rl = (LinearLayout) footView.findViewById(com.bottom.frame.R.id.content_rl);
		foot_tv = (TextView) footView.findViewById(com.bottom.frame.R.id.foot_tv);
		foot_progressBar = (ProgressBar) footView.findViewById(com.bottom.frame.R.id.foot_progressBar);
		// The footer is added before setAdapter, and it occupies position mListData.size().
		mListView.addFooterView(footView);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
	   
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The listener fires only when scrolling stops with the last row (the footer)
				// visible. For example, with 10 items the count is 11, and it fires at position
				// 10.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					if (page < countPage) {/*如果总页数大于现在的页数*/
						// page is incremented before the reply arrives. logicFinish decrements it
						// only when a later page comes back with an empty viewList.
						page++;/*继续获取每页的数据*/
						content_rl.setVisibility(View.VISIBLE);/*显示加载更多*/
						foot_tv.setText(getString(com.tencent.qcloud.timchat.R.string.loading));
						foot_progressBar.setVisibility(View.VISIBLE);/*继续加载*/
						Map<String, String> formMap = new HashMap<String, String>();
						formMap.put("spage", "" + page);
						formMap.put("pageSize", "" + pageSize);	
						// Unlike the main circle list, this form sends no circleTypeCode.
						formMap.put("mAction", "typeViewList");
						formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
						JsonTools.getJsonInfo(CircleMyCircleActivity.this, CircleSettingBean.url, formMap, 0);
					}else{/*数据加载完以后*/
						content_rl.setVisibility(View.VISIBLE);
						foot_tv.setText(getString(com.bottom.frame.R.string.no_more_data));
						foot_progressBar.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	private void initTop(){
		F.id(com.bottom.frame.R.id.public_title_name).text(getString(R.string.club_my_creat_circle_tips));
		// A click on the left button reaches onClick, which finishes the activity.
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		F.id(com.bottom.frame.R.id.public_btn_left).background(com.solreza.dev.R.drawable.arrow_left);
	}
	
	public void refresh() {
		// Resets page to 1 so that the reply replaces mListData instead of being appended to it.
		action = "typeViewList";
		page = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", "" + page);
		formMap.put("pageSize", "" + pageSize);
		formMap.put("mAction", action);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(this, CircleSettingBean.url, formMap, 0);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case com.bottom.frame.R.id.public_btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void logicFinish(Object result, int action) {
		// The dialog is dismissed for any reply, before the action code is checked.
		if (loadingDalog != null) {
			loadingDalog.dismiss();
		}
		switch (action) {
		case 0:
			try {
				System.out.println("=================我发布的圈子列表======result=================="+result);
				if (result != null && result instanceof JSONObject) {
					pullToRefreshLayout.refreshFinish(0);
					layout_no_data.setVisibility(View.GONE);/*隐藏暂无数据显示空间*/
					mListView.setVisibility(View.VISIBLE);
					JSONObject json = (JSONObject) result;
					if (json.getString("page") != null&& ("1").equals(json.getString("page"))) {
						mListData.clear();
						initPaging(json);
						// The returned array is discarded, but the call throws JSONException when
						// viewList is missing or is not an array. That jumps to the catch before
						// mListData is replaced.
						json.getJSONArray("viewList");
						// Overrides the countPage that initPaging parsed from the same key.
						countPage = json.getInt("countPage");
						mListData = CircleJsonTool.getBean(json);/*将原始数据转为对象存储*/
						if(mListData.size() == 0){
						}
						adapter.setList1(mListData);
						adapter.notifyDataSetChanged();
					} else if (json.getString("page") != null&& !("1").equals(json.getString("page"))) {
						// For later pages, the pull-to-refresh load-more state is closed with code
						// 0.
						pullToRefreshLayout.loadmoreFinish(0);
						mListData.addAll(CircleJsonTool.getBean(json));
						if(mListData.size() == 0){
						}
						adapter.setList1(mListData);
						JSONArray jsonArray = (JSONArray) json.get("viewList");
						// When viewList is empty, page is stepped back so the next scroll asks for
						// the same page again.
						if (jsonArray != null && jsonArray.length() > 0) {
							adapter.notifyDataSetChanged();
						} else {
							page = page - 1;
						}
					}
				}  else {
					// Failure path: the refresh finishes with code 0, the list is emptied and
					// redrawn, and the no-data layout is shown.
					pullToRefreshLayout.refreshFinish(0);
					mListData.clear();
					adapter.notifyDataSetChanged();
					layout_no_data.setVisibility(View.VISIBLE);/*显示空间显示暂无数据*/
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获得分页的属性
	 * 
	 * @param json
	 * @throws JSONException
	 */
	public void initPaging(JSONObject json) throws JSONException {
		// getString throws JSONException for a missing key, which ends up in logicFinish's catch.
		String pageSizeString = json.getString("pageSize");
		String countPageString = json.getString("countPage");
		String pageString = json.getString("page");
		if (pageSizeString != null && countPageString != null
				&& pageString != null) {
			countPage = Integer.parseInt(countPageString);
		} else {
			return;
		}
		// With at most one page, load-more is stopped and the footer reads no-more-data.
		if (countPage <= 1) {
			pullToRefreshLayout.stopLoadMore();/*最后一页*/
			content_rl.setVisibility(View.VISIBLE);
			foot_tv.setText(getString(com.bottom.frame.R.string.no_more_data));
			foot_progressBar.setVisibility(View.GONE);
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past the list size, such as the footer, are ignored, which keeps
		// mListData.get within bounds.
		if (position >= mListData.size()) {/*点击的是底部加载更多*/
			return;
		}
		Intent i = new Intent(mContext, CircleItemDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("circleId", mListData.get(position).getCircleId());
		bundle.putString("circleTopic", mListData.get(position).getCircleTopic());
		bundle.putString("userId", mListData.get(position).getUserId());
		// size is the 1-based position of the tapped row.
		bundle.putInt("size", position + 1);
		i.putExtra("bundle", bundle);
		// Started without a request code, so counters changed on the detail screen are not applied
		// back to this list.
		startActivity(i);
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

}
