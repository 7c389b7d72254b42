/*
 * Shows the current user's favorites ("我的收藏") as a paged list fetched from
 * EventdynaSettingBean.url. It supports pull-down refresh, loading more at the bottom, tap to open
 * and long-press to delete. refresh() and the scroll listener build the same form map: spage,
 * pageSize, mAction and userId, plus any entries from the launching intent's "formMap" extra. Both
 * send it through JsonTools.getJsonInfo with request code 0, and logicFinish fills the adapter
 * from the reply. Deletes use request code 1. The page and countPage fields are shared by the
 * scroll listener and logicFinish, which moves page back when a later page fails or comes back
 * empty.
 */
package com.solreza.dev.controlSet.events.activity;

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
import com.frame.logic.GlobalData;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.events.bean.EventdynaBean;
import com.solreza.dev.controlSet.events.bean.EventdynaSettingBean;
import com.solreza.dev.controlSet.events.logic.EventdynaLogic;
import com.solreza.dev.controlSet.events.logic.adapter.EventdynaIndexAdapter;
import com.solreza.dev.frame.service.FavoritesService;

import fay.frame.fast.F;
import fay.frame.ui.U;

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
 * 描述:活动列表*
 */
public class EventdynaIndexActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener , ICallBack ,AdapterView.OnItemLongClickListener ,  android.widget.AdapterView.OnItemClickListener , View.OnClickListener{
    private Context 							context;				//上下文对象
	/**
	 * Total page count, set only by initPaging from the reply's countPage; the scroll listener
	 * asks for another page only while page is below it.
	 */
	private int                                 countPage                             =0;	                //共有多少页
	/**
	 * 1-based number of the page last requested. The scroll listener raises it before sending, and
	 * logicFinish lowers it again on an empty or failed later page.
	 */
	private int                                 page                                  =1;      //当前第几页	
	private int                                 pageSize                              =10;     //每页多少行
	/**
	 * Set to "viewList" by refresh(); the scroll listener reuses the field, so it relies on
	 * refresh() having run first.
	 */
	private String 							    action;				 //要请求的文档[mAction参数]
    private List<EventdynaBean>                 eventdynaIndexList;                         //数据
    private EventdynaIndexAdapter               eventdynaindexadapter;                      //适配器  
	private PullToRefreshLayout			   	    pullToRefreshLayout;                        //刷新外观
	private ListView						    listView;                                   //列表
	/**
	 * Empty-state panel: hidden whenever a JSON reply arrives, shown when the first page gets a
	 * String result.
	 */
	private RelativeLayout rlLayout;
	/**
	 * Stays null in this class and is passed as-is to the adapter's setListCode.
	 */
	private List<Map<String, String>> listCode = null;
	private LoadingDalog                    loading;
	/**
	 * Id from the last confirmed delete; logicFinish case 1 reads it when the delete reply
	 * arrives.
	 */
	private String actId;
	/**
	 * Extra form fields from the launching intent, or null. Its entries are copied into every list
	 * request after the standard keys, so a clashing key overrides them.
	 */
	private Map<String,String> intentMap=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.eventdyna_index);
		super.onInitNetStateView(
                (LinearLayout)findViewById(R.id.net_status_bar_top),
                (RelativeLayout)findViewById(R.id.public_layout_top));
		initView();
	}
	
	/** 描述:初始化界面  */
	private void initView() {
		loading = new LoadingDalog(this);
		listView = (ListView) this.findViewById(R.id.eventdyna_index_listview);
		pullToRefreshLayout=(PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		eventdynaIndexList = new ArrayList<EventdynaBean>();
		// The adapter starts with this list; logicFinish later swaps in new lists through
		// setEventdynaIndexList.
		eventdynaindexadapter = new EventdynaIndexAdapter(context, eventdynaIndexList);
		//初始化头部
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_title_name).text(" 我的收藏 ");
		rlLayout = (RelativeLayout) findViewById(R.id.rl);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setAdapter(eventdynaindexadapter);
        // Loads more when scrolling stops with the last row visible. It requests page+1 while
        // countPage allows it, and otherwise shows the no-more-data label. Example: countPage 3,
        // page 2 → requests spage 3 and sets page to 3; at page 3 the label shows.
        listView.setOnScrollListener( new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&(view.getLastVisiblePosition() == view.getCount()-1)){ 
					//判断最后可见位置等于适配器元素总个数，则求情数据，否则不候请求 滚动到底部了
					if(EventdynaIndexActivity.this.page < EventdynaIndexActivity.this.countPage  ){
	                	int spage=(EventdynaIndexActivity.this.page+1);
	                	// page moves forward before the reply arrives; logicFinish steps it back
	                	// if that page fails or is empty.
	                	EventdynaIndexActivity.this.page= spage;
	                	Map<String, String> formMap=new HashMap<String, String>();
	                	formMap.put("spage", spage+"");
	    				formMap.put("pageSize", EventdynaIndexActivity.this.pageSize+"");
	    				formMap.put("mAction",EventdynaIndexActivity.this.action);
	                    formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
	                	// Intent entries are put last, so they can replace spage, pageSize,
	                	// mAction or userId.
	                	if(intentMap!=null){
	                		Set<String> set = intentMap.keySet();
	    			   	 	Iterator<String> iter = set.iterator();
	    			        while (iter.hasNext()) {
	    			          String key = iter.next();
	    			          formMap.put(key, intentMap.get(key));
	    			        }
	                	}
	                	// Uses the same request code 0 as refresh(). logicFinish tells the first
	                	// page from later ones by the reply's "page" value, not by the code.
	                	JsonTools.getJsonInfo(EventdynaIndexActivity.this, EventdynaSettingBean.url, formMap,0);//显示数据，更新
	                } else { 
	                	F.id(R.id.load_tv).text("已没有更多数据");
	                	F.id(R.id.load_tv).visibility(View.VISIBLE);
	                }
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {}
        });
        // Read before onResumeFragments triggers the first refresh, so every list request can
        // include it.
        Intent intent=getIntent();
        if(intent.hasExtra("formMap")){
        	intentMap=(Map<String, String>) intent.getSerializableExtra("formMap");
        }
	}
	
	/**  描述:分页*/
	public void initPaging(JSONObject json) throws JSONException {
		// getString throws JSONException for a missing key, which logicFinish catches. A
		// non-numeric countPage throws NumberFormatException, which it does not catch. Only
		// countPage is kept; at 1 or less the load-more footer is stopped, e.g. "1" → countPage 1
		// and stopLoadMore().
		String pageSize=json.getString("pageSize");
		String countPage=json.getString("countPage");
		String page=json.getString("page");
		
		if(pageSize!=null && countPage!=null && page!=null){
			this.countPage=Integer.parseInt(countPage);
			
			if(this.countPage<=1){
				pullToRefreshLayout.stopLoadMore();
			}
		}
	} 
	
    /**
     * Reloads page 1 whenever the fragments resume, which covers the first start and coming back
     * from a screen opened by onItemClick.
     */
    @Override
    protected void onResumeFragments() {
    	this.refresh();
    	super.onResumeFragments();
    }
	/**  描述:刷新*/
	public void refresh() {
		// Shown here and dismissed at the start of logicFinish case 0, whatever the reply.
		loading.show();
		this.action = "viewList";
		this.page = 1;
		
		Map<String, String> formMap=new HashMap<String, String>();
		formMap.put("spage", page+"");
		formMap.put("pageSize", this.pageSize+"");
		formMap.put("mAction",this.action);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		if(intentMap!=null){
    		Set<String> set = intentMap.keySet();
		   	 Iterator<String> iter = set.iterator();
		        while (iter.hasNext()) {
		          String key = iter.next();
		          formMap.put(key, intentMap.get(key));
		        }
		}
		// Request code 0 routes the reply to the list branch of logicFinish.
		JsonTools.getJsonInfo(this, EventdynaSettingBean.url, formMap,0);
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
        // action is the request code given to JsonTools: 0 for list pages, 1 for delete. In case
        // 0, a JSONObject result fills the list, and a String result takes the failure branch. Any
        // other result only closes the refresh indicators.
        try {
	        switch (action) {
	        case 0:
	        	//刷新列表
	        	loading.dismiss();
	        	if(result!=null&&result instanceof JSONObject){
					eventdynaIndexList.clear();
		        	JSONObject json=(JSONObject)result;
					if(json!=null) {
						listView.setVisibility(View.VISIBLE);
						rlLayout.setVisibility(View.GONE);
						// A "page" of "1" replaces the list and reads countPage; any other value
						// adds the returned rows to eventdynaIndexList.
						if(json.getString("page")!=null && "1".equals(json.getString("page"))){
							pullToRefreshLayout.refreshFinish(0);
							eventdynaIndexList.clear();
							this.initPaging(json);
							JSONArray array= (JSONArray) json.get("viewList");
							// json2bean gives a new list; the field now points to it and the
							// adapter is handed the same list below.
							eventdynaIndexList=EventdynaLogic.json2bean(array);
							eventdynaindexadapter.setListCode(listCode);
							eventdynaindexadapter.setEventdynaIndexList(eventdynaIndexList);
							eventdynaindexadapter.notifyDataSetChanged();	
						}else if(json.getString("page")!=null && !"1".equals(json.getString("page"))){
							JSONArray array= (JSONArray) json.get("viewList");
							if(array!=null&& array.length()>0){
								List<EventdynaBean> listBean=EventdynaLogic.json2bean(array);
								for(int i=0;i<listBean.size();i++){
									eventdynaIndexList.add(listBean.get(i));
								}
								eventdynaindexadapter.setListCode(listCode);
								eventdynaindexadapter.setEventdynaIndexList(eventdynaIndexList);
								eventdynaindexadapter.notifyDataSetChanged();	
								// Jumps to the first row of the new page, e.g. page 3, pageSize 10
								// → position 21.
								listView.setSelection((this.page-1)*this.pageSize+1);
							}else {
								// No rows came back, so page returns to the last page that had
								// rows and the next scroll asks for the same page again.
								this.page -=1;
							}
						}else{
							U.Toast(context, "暂无数据");
						}
				        
					}
	        	}else if(result!=null&&result instanceof String){
					// page above 1 means the failed request was a scroll load, not a refresh.
					if(this.page>1){
						// A later page failed: keep the shown rows and undo the increment.
						this.page -=1;
					}else{
					// The first page failed: no rows are shown and the empty-state panel appears.
					eventdynaIndexList.clear();
					eventdynaindexadapter.notifyDataSetChanged();
					rlLayout.setVisibility(View.VISIBLE);
					}
				}
	        	// Both indicators are closed on every list reply, whichever gesture started the
	        	// request.
	        	pullToRefreshLayout.loadmoreFinish(0);
				pullToRefreshLayout.refreshFinish(0);
				break;
	        case 1:
	        	 // Runs on any delete reply; the row was already removed locally when the dialog
	        	 // was confirmed.
	        	 FavoritesService.remove2FavoriteId(actId);
	        	break;
	        }
		} catch (JSONException e) {
			// A missing JSON key lands here. The indicators are still closed, and the loading
			// dialog was already dismissed in case 0.
			e.printStackTrace();
			pullToRefreshLayout.loadmoreFinish(0);
			pullToRefreshLayout.refreshFinish(0);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The row's bean is read from the tag on its layout_item view, not looked up by position.
		RelativeLayout tag = (RelativeLayout)view.findViewById(R.id.layout_item);
		final EventdynaBean bean = (EventdynaBean)tag.getTag();
		isDeleteDialog(bean);
		// Returning true consumes the long press so onItemClick does not also fire.
		return true;
	}
	/**
	 * Only the right (confirm) button acts; the left button's handler is empty.
	 */
	public void isDeleteDialog(final EventdynaBean bean){
		PublicDialog  publicDialog=new PublicDialog(this);
		publicDialog.setTitle(R.string.system_tips);
		publicDialog.setContent(R.string.system_is_delete);
		publicDialog.setLeftButton(R.string.system_cancel);
		publicDialog.setRightButton(R.string.system_confirm); 
		publicDialog.setLeftButtonVisible(true);
		publicDialog.setRightButtonVisible(true);
		publicDialog.setRightButtonClick(new PublicDialog.OnClickListener() {
			@Override 
			public void onClick(View view) {
				// Kept in the field for logicFinish case 1.
				actId=bean.actId;
				HashMap<String, String> params=new HashMap<String, String>();
	    		params.put("entityId", actId);
	    		params.put("mAction", "del");
	    		params.put("userId", IMApplication.getInstance().getBaseBean().userID);
	    		JsonTools.getJsonInfo(EventdynaIndexActivity.this, EventdynaSettingBean.url,params, 1);
				// The row is removed and the adapter refreshed right after the request is sent,
				// without waiting for its reply.
				eventdynaIndexList.remove(bean);
				eventdynaindexadapter.setEventdynaIndexList(eventdynaIndexList);
				eventdynaindexadapter.notifyDataSetChanged();
			}
		});
		publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View view) {	//取消按钮，可能嵌套取消的点击事件
				
			}
		});
		publicDialog.showDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RelativeLayout tag = (RelativeLayout)view.findViewById(R.id.layout_item);
		EventdynaBean bean=(EventdynaBean)tag.getTag();
		// GlobalData.toClass maps actType to an activity class name; a null or empty name shows a
		// toast with the actType instead.
		String className=GlobalData.toClass(bean.actType);
		if(className!=null&&!"".equals(className)){
			Intent intent = new Intent();
			intent.setClassName(this, className);
			// entityId and productId both carry actId; productName carries content.
			intent.putExtra("userId", bean.userId);
			intent.putExtra("entityId", bean.actId);
			intent.putExtra("productId", bean.actId);
			intent.putExtra("productName", bean.content);
			startActivity(intent);
		}else{
			U.Toast(context, "没有找到该模块"+bean.actType);
		}
	}

	/**
	 * A pull-down reloads from page 1.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout  pullToRefreshLayout) {
		this.refresh();
	}

	/**
	 * A pull-up only closes the footer; more pages come from the scroll listener instead.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		pullToRefreshLayout.loadmoreFinish(0);
	}
}
