/*
 * Shows a paged list of replies for one entity and lets the user post a review, delete a reply,
 * favorite or share the entity. The entity comes from the "formMap" intent extra (entityId,
 * entityType, title, imagePath, content), which every request reads. Each server call goes through
 * JsonTools.getJsonInfo with a request code, and the answer comes back to logicFinish under that
 * code. Code 0 fills or extends the list, 2 follows a posted review, 5 opens the share sheet, and
 * 888 and 999 follow adding and removing a favorite. The page and countPage fields tie the
 * scroll-to-bottom loader to the server's paging data.
 */
package com.talrorel.orders.product.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.bean.Setting;
import com.frame.logic.GlobalData;
import com.frame.ui.EditTextPopupWindow;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.HtmlUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.controlSet.events.bean.ReplyinfoBean;
import com.solreza.dev.controlSet.events.bean.ReplyinfoSettingBean;
import com.solreza.dev.controlSet.events.logic.ReplyinfoLogic;
import com.solreza.dev.controlSet.shareSdk.ShareBean;
import com.solreza.dev.controlSet.shareSdk.ShareUtil;
import com.solreza.dev.frame.service.FavoritesService;
import com.talrorel.orders.product.logic.adapter.ProductbaseReplyinfoIndexAdapter;
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductbaseUserEvaluationActivity extends BaseActivity implements ICallBack,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,  View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
	/**
	 * Stays 0 until initPaging reads a list response, so the scroll loader requests no further
	 * pages before the first page arrives.
	 */
	private int countPage = 0;//总页数
	/**
	 * One-based page number. refresh sets it to 1, the scroll loader raises it before each
	 * request, and logicFinish lowers it again when that request brings nothing back.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Sent as mAction with list requests; refresh sets it to "viewList" before the first page is
	 * requested.
	 */
	private String action;//交互方式
	private ListView listView;
	private List<com.solreza.dev.controlSet.events.bean.ReplyinfoBean> replyinfoIndexList;
	private ProductbaseReplyinfoIndexAdapter replyinfoindexadapter;
	private List<Map<String, String>> listCode = null;
	private Context context;
	/**
	 * Keys read here are entityId, entityType, title, imagePath and content; the requests below
	 * use them without null checks.
	 */
	private Map<String, String> intentMap = null;
	private LoadingDalog loadingDalog ;
    private Handler mHandler;
    private EditTextPopupWindow popupEditView = null;  
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Its background shows the favorite state and is swapped in the 888 and 999 branches of
     * logicFinish.
     */
    private Button  collection;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.productbase_user_evaluation);
		initView();
	}
	/**
	 * Wires the comment popup, title bar, bottom bar and list, reads the entity from the intent,
	 * shows the stored favorite state, then asks for the first page; the loading dialog stays up
	 * until the code 0 or code 5 answer dismisses it.
	 */
	private void initView() {
		popupEditView = new EditTextPopupWindow(ProductbaseUserEvaluationActivity.this); 		       
		popupEditView.setLeftButtonClick(new EditTextPopupWindow.OnClickListener() {
	    	 @Override  
			public void onClick(View v) {  
				
       	 } 
		 }); 
		// 定义右边按钮 
		 
		 popupEditView.setRightButtonClick(new EditTextPopupWindow.OnClickListener() {  
	       	 @Override  
	  		 public void onClick(View v) {  
			     // The right popup button submits the typed text; empty or null text only shows a
			     // hint toast.
			     String  tk= popupEditView.getContet();
			     if(tk != null && tk.length()>0){
			    	 reviews(tk);
			     }else{
			    	 U.Toast(ProductbaseUserEvaluationActivity.this, ProductbaseUserEvaluationActivity.this.getResources().getString(com.bottom.frame.R.string.system_content_hit));
			     }
	             // Runs whether or not a review was sent, so the list reloads before the review
	             // answer arrives; a successful code 2 answer calls refresh again.
	             refresh();
	             replyinfoindexadapter.notifyDataSetChanged();
	       	 } 
	    });
		loadingDalog = new LoadingDalog(this);
		loadingDalog.show();
		mHandler= new Handler();
		this.listView = (ListView) this.findViewById(com.example.bssframe.R.id.replyinfo_index_listview);
		pullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		replyinfoIndexList = new ArrayList<ReplyinfoBean>();
		replyinfoindexadapter = new ProductbaseReplyinfoIndexAdapter(context, replyinfoIndexList);
		
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		F.id(com.bottom.frame.R.id.public_title_name).text("点评列表");
		F.id(com.example.bssframe.R.id.bottom_reply).clicked(this);
		F.id(com.example.bssframe.R.id.bottom_writestr).clicked(this);
		F.id(com.example.bssframe.R.id.bottom_reply).background(com.bottom.frame.R.drawable.cms_bottom_reply_3);
		F.id(com.example.bssframe.R.id.collection).clicked(this);
		F.id(com.example.bssframe.R.id.bottom_share).clicked(this);
		// The same view that the click wiring above uses, kept so the favorite icon can be changed
		// later.
		collection = F.id(com.example.bssframe.R.id.collection).getButton();
		F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).clicked(this);
		Intent intent = getIntent();
		// Item clicks are wired only when no formMap extra is present; otherwise taps on rows do
		// nothing.
		if (intent.hasExtra("formMap")){
			this.intentMap = (Map<String, String>) intent.getSerializableExtra("formMap");
    	} else {
    		this.listView.setOnItemClickListener(this);
    	}
		// The favorite state is read from local storage in FavoritesService, not from the server.
		boolean isF =FavoritesService.get2FavoriteId(intentMap.get("entityId"));
		if (isF) {
			collection.setBackgroundResource(com.bottom.frame.R.drawable.cms_bottom_collection_ed); 
    	}
		this.listView.setAdapter(replyinfoindexadapter);
		this.listView.setOnItemLongClickListener(this);
		// Loads the next page when scrolling stops with the last row visible. For example, with
		// countPage 3 and page 1, it asks for spage=2; once page reaches 3, the "no more data"
		// label is shown instead.
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不滚动时
		        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
		            // 判断是否滚动到底部
		            if (view.getLastVisiblePosition() == view.getCount() - 1) {
		                //加载更多功能的代码
		            	if(page < countPage) {
							// Raised before the answer arrives; logicFinish lowers it again if the
							// page comes back empty or not as JSON.
							page++;
			    			Map<String, String> formMap = new HashMap<String, String>();
			    			formMap.put("spage", "" + page);
			    			formMap.put("pageSize", "" + ProductbaseUserEvaluationActivity.this.pageSize);
			    			formMap.put("mAction", action);
		  					// Uses code 0 like refresh, so logicFinish tells a first page from a
		  					// further page only by the "page" value in the answer.
		  					formMap.put("entityId", intentMap.get("entityId"));
		  		    	    JsonTools.getJsonInfo(ProductbaseUserEvaluationActivity.this, com.solreza.dev.controlSet.events.bean.ReplyinfoSettingBean.url, formMap, 0);
							
		  				} else {
		  					F.id(com.bottom.frame.R.id.load_tv).text("已没有更多数据");
		  					F.id(com.bottom.frame.R.id.load_tv).visibility(View.VISIBLE);
		  				}
		            }
		        }
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {}
		});
		// Requests the first page only after the adapter and listeners are attached, so the code 0
		// answer has a list to fill.
		refresh();
	}
	
	/**
	 * 
	* @Description   初始化分页数据
	* @param jsonObj 数据
	 */
	public void initPaging(JSONObject jsonObj) throws JSONException {
		
		// Only countPage is kept; pageSize and page are read just for the null check, and a
		// missing key makes getString throw JSONException to the caller.
		String pageSize = jsonObj.getString("pageSize");
		String countPage = jsonObj.getString("countPage");
		String page = jsonObj.getString("page");

		if (pageSize == null || countPage == null || page == null) {
			return;
		}
		this.countPage = Integer.parseInt(countPage);
		// When there is at most one page, pull-up loading on the refresh layout is stopped.
		if(this.countPage <= 1){
			pullToRefreshLayout.stopLoadMore();
		}
		
	}
	 
	/**
	* @Description 刷新
	 */
	public void refresh() {
		// Resets paging so the answer, which reports page "1", replaces the list instead of
		// appending to it.
		action = "viewList";
		page = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", "" + page);
		formMap.put("pageSize", "" + pageSize);
		formMap.put("mAction", action);
		formMap.put("entityId", intentMap.get("entityId"));
	    JsonTools.getJsonInfo(this, com.solreza.dev.controlSet.events.bean.ReplyinfoSettingBean.url, formMap, 0);
	}

	@Override
	public void onClick(View v) {
		// Handles every view this activity registered: back and the reply button close the screen,
		// the write button opens the input popup, the no-data layout retries the first page, and
		// the others toggle the favorite or start a share.
		if (v.getId() == com.bottom.frame.R.id.public_btn_left) {
			finish();
    	}else if(v.getId() == com.example.bssframe.R.id.bottom_writestr){
    		popupEditView.showInput();
    	}else if (v.getId() == com.tencent.qcloud.xiaozhibo.R.id.layout_no_data) {
    		loadingDalog.show();
			refresh();
		}else if(v.getId() == com.example.bssframe.R.id.bottom_reply){
			finish();
		}else if(v.getId() == com.example.bssframe.R.id.collection){
			favorite();
		}else if (v.getId() == com.example.bssframe.R.id.bottom_share){
		     // Registers the share with the server first (code 5); the share sheet opens only in
		     // logicFinish, once the shareId comes back.
		     loadingDalog.show();
  		     Map<String, String> shareMap = new HashMap<String, String>();
  	    	 shareMap.put("mAction", "add");
  	    	 shareMap.put("entityId", intentMap.get("entityId"));
  	    	 shareMap.put("entityName",intentMap.get("entityType"));
  	    	 shareMap.put("entityTypeName",intentMap.get("entityType"));
  	    	 shareMap.put("entityUrl", "https://www.edu-portal.example/res/entityView/"+intentMap.get("entityType")+"/"+intentMap.get("entityId")+"/Mobile.html");
  	    	 shareMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
  	    	 JsonTools.getJsonInfo(this,"https://www.edu-portal.example/console/entityShare/entityshareMobile.do", shareMap, 5);
	    		
		}
	}
	
	/**
	 * Chooses add or delete from the locally stored favorite state, then sends the matching
	 * request. Delete answers arrive as code 999 and add answers as code 888, and logicFinish
	 * updates the icon and the local store from them.
	 */
	private void favorite() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userId", IMApplication.getInstance().getBaseBean().userID);
		String entityId = intentMap.get("entityId");
		parameters.put("entityId", entityId );
		
		if (FavoritesService.get2FavoriteId(entityId)) {
			parameters.put("mAction", "del");
			JsonTools.getJsonInfo(this, Setting.favoritesUrl, parameters, 999);
			
		} else {
			parameters.put("mAction", "add");
			parameters.put("content", intentMap.get("title"));
			parameters.put("remark", intentMap.get("title"));
			parameters.put("actTypeName", intentMap.get("title"));
			parameters.put("entityType", intentMap.get("entityType"));
			parameters.put("entityName", intentMap.get("title"));
			parameters.put("actType", intentMap.get("entityType"));
			parameters.put("actId", entityId);
			JsonTools.getJsonInfo(this, Setting.favoritesUrl, parameters, 888);
		}
		
	}


	/**
	 * Posts the text as a new reply for the entity, with the current user's name and id; the
	 * answer arrives as code 2.
	 */
	private void reviews(String tk){
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("content",tk );
		formMap.put("mAction", "add");
		formMap.put("entityType", intentMap.get("entityType"));
		formMap.put("entityName", intentMap.get("title"));
		formMap.put("userName", IMApplication.getInstance().getBaseBean().userName);
		formMap.put("entityId", intentMap.get("entityId"));
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
    	JsonTools.getJsonInfo(this, Setting.replyUrl, formMap, 2);
	}
	/**
	 * Receives every server answer, keyed by the request code passed to JsonTools.getJsonInfo.
	 * Code 1, sent by a delete, has no branch and falls to default.
	 */
	@Override
	public void logicFinish(Object result, int action) {
		
		try {
			switch (action) {
			case 0: // 点评列表

				loadingDalog.dismiss();
				if (result != null && result instanceof JSONObject) {
					F.id(com.bottom.frame.R.id.layout).visibility(View.VISIBLE);
					F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
					JSONObject jsonObj = (JSONObject) result;

					if (jsonObj == null)
						return;
					// A "1" page replaces the list. The old list is cleared first because the
					// adapter still holds it, and then the adapter gets the new list built by
					// json2bean.
					if (jsonObj.getString("page") != null && "1".equals(jsonObj.getString("page"))) {
						replyinfoIndexList.clear();

						initPaging(jsonObj);

						JSONArray array = (JSONArray) jsonObj.get("viewList");
						replyinfoIndexList = ReplyinfoLogic.json2bean(array);
						replyinfoindexadapter.setListCode(listCode);
						replyinfoindexadapter.setReplyinfoIndexList(replyinfoIndexList);
						replyinfoindexadapter.notifyDataSetChanged();
						
					} else if (jsonObj.getString("page") != null && !"1".equals(jsonObj.getString("page"))) {
						// A later page is appended. An empty page lowers page again, so the next
						// scroll to the bottom asks for the same page once more.
						JSONArray array = (JSONArray) jsonObj.get("viewList");
						if (array != null && array.length() > 0) {
							List<ReplyinfoBean> listBean = ReplyinfoLogic
									.json2bean(array);
							for (int i = 0; i < listBean.size(); i++) {
								replyinfoIndexList.add(listBean.get(i));
							}
							replyinfoindexadapter.setListCode(listCode);
							replyinfoindexadapter
									.setReplyinfoIndexList(replyinfoIndexList);
							replyinfoindexadapter.notifyDataSetChanged();
						} else {
							page--;
						}
					} else {
						U.Toast(context, "暂无数据");
					}

				} else if (page > 1) {
					// A failed later page undoes the increment made by the scroll listener.
					page--;
				} else {
					// A non-JSON result for page 1 counts as no data. The list is emptied and the
					// no-data layout is shown.
					F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
					replyinfoIndexList.clear();
					replyinfoindexadapter.setReplyinfoIndexList(replyinfoIndexList);
					replyinfoindexadapter.notifyDataSetChanged();
				}
				// Both finish calls run after every code 0 answer so the pull layout leaves its
				// refreshing or loading state. A JSONException thrown above skips them.
				pullToRefreshLayout.loadmoreFinish(0);
				pullToRefreshLayout.refreshFinish(0);
				break;
			// A JSONObject means the review was saved and the list is reloaded; a String answer is
			// shown as the error text.
			case 2:
				if (result != null && result instanceof JSONObject){
					U.Toast(this, "点评成功");
					refresh();
				}else if(result != null && result instanceof String){
					U.Toast(this, (String) result);
				}
				break;
			case 5:
				loadingDalog.dismiss();
				// If the answer is not a JSONObject, shareId stays empty and the share sheet still
				// opens, with an empty shareId in the link.
				String shareId = "";
    			if (result != null && result instanceof JSONObject) {
    				JSONObject jsonShare = (JSONObject) result;
    				shareId = jsonShare.getString("shareId");
    			} 
    		
    			ShareBean bean = new ShareBean();
    			bean.setAppName(getResources().getString(com.photoselector.R.string.app_name));
    			bean.setTitle(intentMap.get("title"));
    			if (intentMap.get("imagePath") != null && !"".equals(intentMap.get("imagePath"))) {
    				
    			}
    			bean.setImageUrl(intentMap.get("imagePath"));
    			bean.setTitleUrl("https://www.edu-portal.example/res/entityView/"+intentMap.get("entityType")+"/"+intentMap.get("entityId")+"/Mobile.html?&shareId="+shareId);
    			bean.setUrl("https://www.edu-portal.example/res/entityView/"+intentMap.get("entityType")+"/"+intentMap.get("entityId")+"/Mobile.html?&shareId="+shareId);
    			
    			// HTML content is turned to plain text for the share body; without content, the
    			// title is used.
    			if (intentMap.get("content") != null) {
    				
    				bean.setContent(HtmlUtil.htmlToText(intentMap.get("content")));
    				bean.setComment(HtmlUtil.htmlToText(intentMap.get("content")));
    			} else {
    				bean.setContent(intentMap.get("title"));	
    				bean.setComment(intentMap.get("title"));	
    			}
    			bean.setAppName(getString(com.photoselector.R.string.app_name));
    			ShareUtil.showShare(bean, this);
				
				break;
			// Only a JSONObject answer counts as success here; the icon and the local favorite
			// store are updated only then.
			case 888:
				if (result != null && result instanceof JSONObject) {
					U.Toast(context, "收藏成功");
					collection.setBackgroundResource(com.bottom.frame.R.drawable.cms_bottom_collection_ed);
					
					FavoritesService.set2FavoriteId(intentMap.get("entityId"));
					
				} else if (result != null && result instanceof String) {
					U.Toast(context, (String) result);
				}
				break;
			// Unlike code 888, a String answer is handled as success for a delete: its text is
			// shown, and the icon and the local store are reset.
			case 999:
				if (result != null && result instanceof String) {
					U.Toast(context, (String) result);
					collection.setBackgroundResource(com.bottom.frame.R.drawable.cms_bottom_collection);
					
					FavoritesService.remove2FavoriteId(intentMap.get("entityId"));
					
				} 
				break;
			
			default:
				break;
			}
		} catch (JSONException e) {
			// A JSONException from reading the answer is only logged, so anything changed before
			// the throw stays as it is.
			e.printStackTrace();
		}

	}
	/**
	 * Takes the ReplyinfoBean stored as the tag of the row's layout_item view and asks whether to
	 * delete it; returning true consumes the long click.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		RelativeLayout layout_item = (RelativeLayout) arg1.findViewById(com.example.bssframe.R.id.layout_item);
		ReplyinfoBean bean= (ReplyinfoBean) layout_item.getTag();
		
		isDeleteDialog(bean);
		return true;
	}
	/**
	 * 是否删除消息
	 */
	public void isDeleteDialog(final ReplyinfoBean bean){
		final PublicDialog dialog = new PublicDialog(this);
		dialog.setTitle(com.bottom.frame.R.string.system_tips);
		dialog.setContent(com.bottom.frame.R.string.system_is_delete);
		
		
		dialog.setLeftButton(com.bottom.frame.R.string.system_confirm);
		dialog.setRightButton(com.bottom.frame.R.string.system_cancel);
		
		dialog.setLeftButtonVisible(true);
		dialog.setRightButtonVisible(true);
		// The left button confirms. The reply is removed from the list right away, without waiting
		// for the server's answer, which comes back as code 1 and is not handled.
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String replyId= bean.replyId;
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("deleteSelection", replyId);
				params.put("mAction", "del");
				params.put("userId", IMApplication.getInstance().getBaseBean().userID);
				JsonTools.getJsonInfo(ProductbaseUserEvaluationActivity.this, com.solreza.dev.controlSet.events.bean.ReplyinfoSettingBean.url, params, 1);
				replyinfoIndexList.remove(bean);
				replyinfoindexadapter.setReplyinfoIndexList(replyinfoIndexList);
				replyinfoindexadapter.notifyDataSetChanged();
			}
		});
		dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		dialog.showDialog();
	}
	/**
	 * Opens the screen mapped to the reply's entityType, passing its entityId; if
	 * GlobalData.toClass gives null or an empty name, a toast names the unknown type.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		RelativeLayout layout_item = (RelativeLayout) arg1.findViewById(com.example.bssframe.R.id.layout_item);
		ReplyinfoBean bean= (ReplyinfoBean) layout_item.getTag();
		String className = GlobalData.toClass(bean.entityType);
		if (className != null && !"".equals(className)) {
			Intent intent = new Intent();
			intent.setClassName(ProductbaseUserEvaluationActivity.this, className);
			intent.putExtra("entityId", bean.entityId);
			startActivity(intent);
		} else {
			U.Toast(context,"没有找到该模块"+bean.entityType);
		}
	}
	/**
	 * A pull to refresh reloads from page 1 through the same path as the first load.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refresh();
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	}
}
