/*
 * Shows a paged list of after-sales enrollment records. initView sends requests for three code
 * dictionaries and then for the first page, and every response comes back through logicFinish,
 * routed by the action id passed with its request. A page-1 response replaces the adapter's list
 * and reads countPage, while later pages are appended; these are requested by the scroll listener
 * when scrolling stops on the last row. The fields page, countPage and action are shared by
 * refresh, the scroll listener and logicFinish, and a failed or empty later page steps page back
 * so it can be retried. Tapping a row opens the detail activity with that row's enrollId.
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
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.orders.afterService.bean.AfterserviceenrollBean;
import com.talrorel.orders.afterService.bean.AfterserviceenrollSettingBean;
import com.talrorel.orders.afterService.logic.AfterserviceenrollLogic;
import com.talrorel.orders.afterService.logic.adapter.AfterserviceenrollIndexAdapter;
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

/**
 * 售后报名列表
 *
 */
public class AfterserviceenrollIndexActivity extends BaseActivity implements
		ICallBack,AdapterView.OnItemLongClickListener,
		AdapterView.OnItemClickListener, View.OnClickListener,PullToRefreshLayout.OnRefreshListener{
	private Context context;
	public View fragmentView;
	private ListView listView;
	private AfterserviceenrollIndexAdapter afterserviceenrollindexadapter;
	private List<AfterserviceenrollBean> afterserviceenrollIndexList;//列表list
	private PullToRefreshLayout pullToRefreshLayout;//刷新
	/**
	 * The mAction sent with later-page requests; refresh sets it to "viewList", so it is null
	 * until refresh has run.
	 */
	private String action;
	/**
	 * Total pages reported by the server, read in initPaging; it stays 0 until the first page
	 * arrives, so the scroll listener requests nothing before then.
	 */
	private int countPage = 0;
	/**
	 * Number of the last page requested; refresh resets it to 1 and logicFinish steps it back when
	 * a later page fails or comes back empty.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Problem-type dictionary rows, given to the adapter on every list update; null until the
	 * R.id.problemTypeCode response has been stored.
	 */
	private List<Map<String,String>> listCode = null;
	/**跳转的参数Map**/
	private Map<String,String> intentMap = null;

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The layout must be set before fragmentView is taken and before initView looks up views
		// through it.
		setContentView(R.layout.afterserviceenroll_index);
		//查找列表控件所用的根视图
		fragmentView = getWindow().getDecorView();
		onInitNetStateView((LinearLayout)findViewById(com.bottom.frame.R.id.net_status_bar_top), (RelativeLayout)findViewById(com.bottom.frame.R.id.public_layout_top));
		initView();
	}
	
	private void initView(){
		
		//问题类型
		String urlproblemTypeCode = "https://www.orders.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=problemType";
		// The last argument is the action id that logicFinish switches on: R.id.problemTypeCode,
		// 55 and 56 each route to their own branch.
		JsonTools.getJson24H(this, urlproblemTypeCode, null, R.id.problemTypeCode);
		//服务类型
		String urlserviceTypeCode = "https://www.orders.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=serviceType";
		JsonTools.getJson24H(this, urlserviceTypeCode, null, 55);
		//报名状态
		String urlenrollStatusCode = "https://www.orders.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=enrollStatus";
		JsonTools.getJson24H(this, urlenrollStatusCode, null, 56);
		
		// Views are found through the decor view kept in fragmentView, which logicFinish also uses
		// to show and hide the no-data layout.
		listView = (ListView) fragmentView.findViewById(R.id.afterserviceenroll_index_listview);
		pullToRefreshLayout = (PullToRefreshLayout) fragmentView.findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		// The adapter starts on this empty list; logicFinish later replaces the list object and
		// hands the new one over with setAfterserviceenrollIndexList.
		afterserviceenrollIndexList = new ArrayList<AfterserviceenrollBean>();
		afterserviceenrollindexadapter = new AfterserviceenrollIndexAdapter(context, afterserviceenrollIndexList);
		listView.setAdapter(afterserviceenrollindexadapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		//滚动到底部时加载下一页
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//滚动事件停下进入if判断
				if (scrollState==SCROLL_STATE_IDLE) {
					//如果已经看到listView的最后一项,就进入if判断
					if(view.getLastVisiblePosition()==view.getCount()-1) {
						//数据还没到尽头,需要进行加载
						if(page<countPage){
							// Example: with countPage 3 and page 1, this requests page 2; once
							// page reaches 3 the check above stops further requests.
							page = page+1;
							Map<String, String> formMap = new HashMap<String, String>();
							formMap.put("spage",""+page);
							formMap.put("pageSize",""+pageSize);
							// action holds "viewList" once refresh has run, so later pages use the
							// same query as page 1.
							formMap.put("mAction",action);
							formMap.put("userId",IMApplication.getInstance().getBaseBean().userID);
							//列表查询参数
							if(intentMap != null){
								// intentMap entries are copied last, so a key with the same name
								// as one of the four above overrides it.
								Set<String> set = intentMap.keySet();
								Iterator<String> iter = set.iterator();
									  while(iter.hasNext()){
										   String key = iter.next();
										   formMap.put(key,intentMap.get(key));
								 }
							}
							//加载中
							JsonTools.getJsonInfo(AfterserviceenrollIndexActivity.this,AfterserviceenrollSettingBean.url,formMap, 0);
						}
					}
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// Loads page 1 as soon as the list, adapter and listeners are in place.
		refresh();
	}
	
	
	/**
	 * Called only for a page-1 response; getString throws JSONException if pageSize, countPage or
	 * page is missing, and a non-numeric countPage makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public void initPaging(JSONObject json) throws JSONException{
		String pageSizeString = json.getString("pageSize");
		String countPageString = json.getString("countPage");
		String pageString = json.getString("page");
		if(pageSizeString != null && countPageString != null && pageString != null){
				countPage = Integer.parseInt(countPageString);
				// With one page or none, load-more is stopped on the refresh layout.
				if(countPage <= 1) {
					pullToRefreshLayout.stopLoadMore();
				}
		}
	}
	
	/**
	 * Builds the same request form as the scroll listener but resets page to 1, so a pull-down or
	 * a tap on the no-data layout replaces the list instead of appending.
	 */
	public void refresh(){
		action="viewList";
		page = 1;
		Map<String,String> formMap = new HashMap<String,String>();
		formMap.put("spage",""+page);
		formMap.put("pageSize",""+pageSize);
		formMap.put("mAction","viewList");
		formMap.put("userId",IMApplication.getInstance().getBaseBean().userID);
		//列表查询参数
		if(intentMap != null){
			Set<String> set = intentMap.keySet();
			Iterator<String> iter = set.iterator();
				  while(iter.hasNext()){
					   String key = iter.next();
					   formMap.put(key,intentMap.get(key));
			 }
		}
		//默认加载中
		JsonTools.getJsonInfo(AfterserviceenrollIndexActivity.this,AfterserviceenrollSettingBean.url,formMap, 0);
	}
	
	/**
	 * Only the no-data layout reacts, reloading the first page; clicks on other views are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case com.tencent.qcloud.xiaozhibo.R.id.layout_no_data:
			refresh();
			break;
		default:
			break;
		}
	}
	
	public void logicFinish(Object data, int actionId) {
		
		switch (actionId) {
		//售后报名列表
		case 0:
			try {
				JSONObject json = null;
				// The no-data layout is hidden first and shown again only when page 1 comes back
				// empty or the response is a String.
				fragmentView.findViewById(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).setVisibility(View.GONE);
				if (data != null && data instanceof JSONObject) {
					json = (JSONObject)data;
					if(json != null){
						//加载第一页
						if(json.getString("page") != null && "1".equals(json.getString("page"))) {
							// The page value in the response, not the local page field, decides
							// between replace and append: "1" clears and replaces, "2" or higher
							// appends.
							pullToRefreshLayout.refreshFinish(0);	
							afterserviceenrollIndexList.clear();
							//分页
							initPaging(json);
							JSONArray array = (JSONArray)json.get("viewList");
							
							// json2bean returns a new list, so the field is reassigned and then
							// passed to the adapter, which would otherwise keep the cleared list.
							afterserviceenrollIndexList =AfterserviceenrollLogic.json2bean(array);
							// listCode may still be null here if the dictionary has not arrived;
							// the R.id.problemTypeCode branch pushes it to the adapter later.
							afterserviceenrollindexadapter.setListCode(listCode);
							afterserviceenrollindexadapter.setAfterserviceenrollIndexList(afterserviceenrollIndexList);
							afterserviceenrollindexadapter.notifyDataSetChanged();
							if (afterserviceenrollIndexList.size() == 0) {
								fragmentView.findViewById(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).setVisibility(View.VISIBLE);
							}
						}else if(json.getString("page") != null && !"1".equals(json.getString("page"))) { //加载下一页
							pullToRefreshLayout.loadmoreFinish(0);
							JSONArray array = (JSONArray)json.get("viewList");
							if (null != array && array.length() > 0) {
								List<AfterserviceenrollBean> listBean = AfterserviceenrollLogic.json2bean(array);
								for (int i = 0; i < listBean.size(); i++) {
									afterserviceenrollIndexList.add(listBean.get(i));
								}
								afterserviceenrollindexadapter.setListCode(listCode);
								afterserviceenrollindexadapter.setAfterserviceenrollIndexList(afterserviceenrollIndexList);
								afterserviceenrollindexadapter.notifyDataSetChanged();
							}else {  //如果当前页面没有返回数据,则将当前的系统加载的页面减去,下次继续滑动到底部则还尝试从此页面加载数据
								page--;
							}
						}
					}
				}else if(data != null && data instanceof String){
					// A String result counts as a failure, and page is stepped back only above 1
					// so it never goes below 1; example: a failed page 3 sets page to 2, and the
					// next stop at the bottom requests page 3 again.
					if(page > 1){
						page--;
					}
					fragmentView.findViewById(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).setVisibility(View.VISIBLE);
				}
				
				// Both indicators are closed on every path through this case that does not throw,
				// whichever of refresh or load-more started the request.
				pullToRefreshLayout.loadmoreFinish(0);
				pullToRefreshLayout.refreshFinish(0);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		
		break;
		
			
		case R.id.problemTypeCode:
			
			try {
				JSONObject jsonproblemTypeCode = null;
				jsonproblemTypeCode = (JSONObject) data;
				JSONArray arrayproblemTypeCode = jsonproblemTypeCode.getJSONArray("viewList");
				if (null != arrayproblemTypeCode && arrayproblemTypeCode.length() > 0) {
					// The dictionary is stored only when the array is non-empty; the adapter check
					// covers a response that arrives before initView has created the adapter.
					listCode = JsonTools.arrayToLsit(arrayproblemTypeCode);
					if (afterserviceenrollindexadapter != null) {
						afterserviceenrollindexadapter.setListCode(listCode);
						afterserviceenrollindexadapter.notifyDataSetChanged();
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 55:
			
			try {
				JSONObject jsonserviceTypeCode = null;
				jsonserviceTypeCode = (JSONObject) data;
				JSONArray arrayserviceTypeCode = jsonserviceTypeCode.getJSONArray("viewList");
				if (null != arrayserviceTypeCode && arrayserviceTypeCode.length() > 0) {
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 56:
			
			try {
				JSONObject jsonenrollStatusCode = null;
				jsonenrollStatusCode = (JSONObject) data;
				JSONArray arrayenrollStatusCode = jsonenrollStatusCode.getJSONArray("viewList");
				if (null != arrayenrollStatusCode && arrayenrollStatusCode.length() > 0) {
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		RelativeLayout layout = (RelativeLayout) arg1.findViewById(com.example.bssframe.R.id.layout_item);
		AfterserviceenrollBean tag = (AfterserviceenrollBean) layout.getTag();
		
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long arg3) {
		// The bean is read from the tag of the row's layout_item view rather than by list
		// position, so each row view must carry its bean as that tag.
		RelativeLayout layout = (RelativeLayout) v.findViewById(com.example.bssframe.R.id.layout_item);
		Intent intent = new Intent();
		intent.setClass(context,AfterserviceenrollQueryActivity.class);
		// The detail activity reads this "enrollId" extra before trying "entityId".
		intent.putExtra("enrollId", ((AfterserviceenrollBean)layout.getTag()).enrollId);
		context.startActivity(intent);
	}
	
	/**
	 * 刷新页面
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refresh();
	}
	/**
	 * 加载下一页
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Pulling up only closes the load-more indicator; later pages come from the scroll
		// listener instead.
		pullToRefreshLayout.loadmoreFinish(0);
	}
}
