/*
 * Shows a paged list of service progress entries with pull-to-refresh. refresh requests page 1,
 * and scrolling to the last row while page is below countPage requests the next page. Both
 * requests send spage, pageSize, mAction, enrollId and userId plus every entry of the formMap
 * extra, and both replies return to logicFinish under tag 0. A page 1 reply replaces the list and
 * reads countPage, and later pages are appended. A separate status code request, tagged
 * progressStatusCode, supplies listCode to the adapter. Tapping a row opens the query screen with
 * its progressId, and the right title button opens the add screen.
 */
package com.talrorel.orders.afterService.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.talrorel.orders.afterService.bean.AfterserviceprogressBean;
import com.talrorel.orders.afterService.bean.AfterserviceprogressSettingBean;
import com.talrorel.orders.afterService.logic.AfterserviceprogressLogic;
import com.talrorel.orders.afterService.logic.adapter.AfterserviceprogressIndexAdapter;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterserviceprogressIndexActivity extends BaseActivity implements ICallBack, AdapterView.OnItemClickListener,View.OnClickListener,PullToRefreshLayout.OnRefreshListener {
	private Context context;
	private LoadingDalog loadingDalog;
    /**
     * mAction for paging requests; refresh sets it to viewList and the scroll listener reuses it.
     */
    private String action;
    /**
     * Taken from the enrollId extra; when that extra is absent it stays null and is sent as is.
     */
    private String enrollId;
    private ListView listView;
    private PullToRefreshLayout pullToRefreshLayout;
	private AfterserviceprogressIndexAdapter afterserviceprogressindexadapter;
	private List<AfterserviceprogressBean> afterserviceprogressIndexList;
    /**
     * Total pages reported by the server. It stays 0 until a page 1 reply arrives, so scroll
     * paging cannot start before that because page 1 is not below 0.
     */
    private int countPage = 0;
	/**
	 * Last requested page: raised before each scroll request and lowered again when that request
	 * returns nothing or a String.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Status code maps handed to the adapter on every list update and on the status code reply.
	 */
	private List<Map<String, String>> listCode = null;
    /**
     * Extra request fields. They are put after the base keys, so they override any same-named key
     * such as spage or userId.
     */
    private Map<String, String> intentMap = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.afterserviceprogress_index);

		super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top),(RelativeLayout) findViewById(R.id.public_layout_top));
		initView();
	}

	/**
	* init view
	*/
	private void initView() {
		loadingDalog=new LoadingDalog(this);
		// Dismissed when the first tag-0 reply arrives.
		loadingDalog.show();


		
		String urlprogressStatusCode = "https://www.school-portal.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=progressStatus";
		// The reply is routed to the progressStatusCode case, which hands listCode to the adapter.
		JsonTools.getJson24H(this, urlprogressStatusCode, null, R.id.progressStatusCode);
		
        listView = (ListView) findViewById(R.id.afterserviceprogress_index_listview);
		pullToRefreshLayout=(PullToRefreshLayout)findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);	
		afterserviceprogressIndexList=new ArrayList<AfterserviceprogressBean>();
		afterserviceprogressindexadapter=new AfterserviceprogressIndexAdapter(context, afterserviceprogressIndexList);
		listView.setAdapter(afterserviceprogressindexadapter);
		F.id(R.id.public_btn_left).clicked(this);//返回
		F.id(R.id.public_btn_right).clicked(this).text("新增").visible();//新增
		listView.setOnItemClickListener(this);
		F.id(R.id.public_title_name).text("服务进度");// 标题
		F.id(R.id.layout_no_data).clicked(this);//点击无数据布局重新加载数据

        //接收表单传递过来的数据
        Intent intent = getIntent();
        if (intent.hasExtra("formMap")) {
        	intentMap = (Map<String, String>) intent.getSerializableExtra("formMap");
        }
        if (intent.hasExtra("enrollId")) {
        	enrollId = intent.getStringExtra("enrollId");
        }

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling stops with the last item visible and pages remain. For
				// example, with countPage 3 and page 2, reaching the bottom requests page 3; page
				// then equals countPage, so no further request is sent.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && page < countPage) {
					page++;
					Map<String, String> formMap = new HashMap<String, String>();
					formMap.put("spage",page + "");
					formMap.put("pageSize",pageSize+"");
					formMap.put("mAction",action);
					formMap.put("enrollId", enrollId);
					formMap.put("userId",IMApplication.getInstance().getBaseBean().userID);
					if(intentMap != null){
						Set<String> set = intentMap.keySet();
						Iterator<String> iter = set.iterator();
						while (iter.hasNext()) {
							String key = iter.next();
							formMap.put(key, intentMap.get(key));
						}
					}
					JsonTools.getJsonInfo(AfterserviceprogressIndexActivity.this, AfterserviceprogressSettingBean.url, formMap, 0);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// Runs after enrollId and intentMap are read from the intent, so the first request
		// includes them.
		refresh();
	}

	/**
	 * 初始化分页数据
	 */
	public void initPaging(JSONObject json) throws JSONException {
		// getString throws JSONException when a key is absent; the caller's catch handles it.
		String pageSizeString=json.getString("pageSize");
		String countPageString=json.getString("countPage");
		String pageString=json.getString("page");
		if(pageSizeString!=null && countPageString!=null && pageString!=null){
			countPage=Integer.parseInt(countPageString);
			// With a single page or none, the load-more indicator is stopped straight away.
			if(countPage<=1)
				pullToRefreshLayout.stopLoadMore();
		}		
	}

	/**
	 * 初始化数据
	 */
	public void refresh() {
		// Resets paging so the reply is treated as a fresh first page.
		action="viewList";
		page=1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", page + "");
		formMap.put("pageSize", pageSize + "");
		formMap.put("mAction", "viewList");
		formMap.put("enrollId", enrollId);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		if (intentMap != null) {
			Set<String> set = intentMap.keySet();
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				formMap.put(key, intentMap.get(key));
			}
		}
		JsonTools.getJsonInfo(this, AfterserviceprogressSettingBean.url, formMap, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_no_data:
			refresh();
			break;

		case R.id.public_btn_left:
			finish();
			break;
		
		case R.id.public_btn_right:
			Intent intent=new Intent();
			intent.setClass(this, AfterserviceprogressAddActivity.class);
			startActivity(intent);
			break;
			
		}
		
	}
	@Override
	public void logicFinish(Object result, int action) {
		try {
			switch (action) {
			case 0:
				
				loadingDalog.dismiss();
				// The no-data layout is hidden first and shown again below only for an empty first
				// page or a String reply.
				F.id(R.id.layout_no_data).visibility(View.GONE);// 隐藏无数據布局
                JSONObject json;
				if (result != null && result instanceof JSONObject) {
					json = (JSONObject) result;
					if (json != null) {
						// The page value in the reply decides between replacing the list ("1") and
						// appending to it (any other value).
						if(json.getString("page")!=null && "1".equals(json.getString("page"))){
							pullToRefreshLayout.refreshFinish(0);
							 afterserviceprogressIndexList.clear();

							initPaging(json);	
							JSONArray array=(JSONArray) json.get("viewList");
							// json2bean builds a new list, which replaces the cleared one, so the
							// adapter must be given this new reference.
							afterserviceprogressIndexList=AfterserviceprogressLogic.json2bean(array);
							afterserviceprogressindexadapter.setListCode(listCode);
							afterserviceprogressindexadapter.setAfterserviceprogressIndexList(afterserviceprogressIndexList);
		    			    afterserviceprogressindexadapter.notifyDataSetChanged();
		    			    // An empty first page shows the no-data layout, and tapping that
		    			    // layout calls refresh.
		    			    if (afterserviceprogressIndexList.size()==0) {
		    				   F.id(R.id.layout_no_data).visibility(View.VISIBLE);
		    			    }
						} else if(json.getString("page")!=null && !("1".equals(json.getString("page")))){
							pullToRefreshLayout.loadmoreFinish(0);
							JSONArray array=(JSONArray) json.get("viewList");
							// An empty later page lowers page so the same page number is asked for
							// again next time.
							if(array!=null && array.length()>0){
							   List<AfterserviceprogressBean> listBean=AfterserviceprogressLogic.json2bean(array);
							   for(int i=0;i<listBean.size();i++)
								  afterserviceprogressIndexList.add(listBean.get(i));

								afterserviceprogressindexadapter.setListCode(listCode);
								afterserviceprogressindexadapter.setAfterserviceprogressIndexList(afterserviceprogressIndexList);
								afterserviceprogressindexadapter.notifyDataSetChanged();
							}else
								page--;
						}	
					}
				} else if (result != null && result instanceof String) {
					// A String reply counts as failure: page steps back unless it is already 1,
					// and the no-data layout is shown.
					if (page > 1) {
						page--;
					}
					F.id(R.id.layout_no_data).visibility(View.VISIBLE);
				}
				// Both indicators are stopped for every tag-0 reply, whichever of them was
				// running.
				pullToRefreshLayout.loadmoreFinish(0);
		    	pullToRefreshLayout.refreshFinish(0);
				break;
				
			// The status codes may arrive before or after the list. Because listCode is also
			// passed on every list update, the adapter ends up with both either way.
			case R.id.progressStatusCode:
				JSONObject jsonprogressStatusCode = (JSONObject) result;
				JSONArray arrayprogressStatusCode = jsonprogressStatusCode.getJSONArray("viewList");
				if(arrayprogressStatusCode != null && arrayprogressStatusCode.length()>0){
			        listCode = JsonTools.arrayToLsit(arrayprogressStatusCode);
			        afterserviceprogressindexadapter.setListCode(listCode);
			        afterserviceprogressindexadapter.notifyDataSetChanged();
				}
			    break;
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON error still stops both indicators so neither stays spinning.
			pullToRefreshLayout.loadmoreFinish(0);
			pullToRefreshLayout.refreshFinish(0);
		}

		
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The adapter keeps the row's AfterserviceprogressBean at its position (the row's tag is its holder).
		Intent intent=new Intent();
		intent.setClass(context, AfterserviceprogressQueryActivity.class);
    	// The cast requires the adapter to return an AfterserviceprogressBean for each position.
    	intent.putExtra("progressId", ((AfterserviceprogressBean) adapterView.getItemAtPosition(position)).progressId);
		startActivity(intent);
		
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refresh();
		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Only closes the load-more indicator; further pages are requested by the scroll listener
		// instead.
		pullToRefreshLayout.loadmoreFinish(0);
		
	}

}
