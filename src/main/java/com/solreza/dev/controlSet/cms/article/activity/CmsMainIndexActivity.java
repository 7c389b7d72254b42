/*
 * Shows a column's article feed in two switchable layouts: a ListView with a banner header inside
 * a pull-to-refresh layout, and a waterfall XListView. Setup reads the column id, name and image
 * from the intent, then sends a banner request tagged 1 and a first-page list request tagged 0.
 * logicFinish switches on that tag: page-1 list results rebuild both adapters, later pages append
 * to them, and banner results fill the image carousel. Paging state (page, countPage, action) is
 * shared by the list scroll listener, the waterfall's onLoadMore and logicFinish, which moves page
 * back when a load returns nothing or fails.
 */
package com.solreza.dev.controlSet.cms.article.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.ImageCycleView;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.cms.article.bean.CmsBean;
import com.solreza.dev.controlSet.cms.article.bean.CmsMainBean;
import com.solreza.dev.controlSet.cms.article.bean.CmsMainSettingBean;
import com.solreza.dev.controlSet.cms.article.logic.CmsMainLogic;
import com.solreza.dev.controlSet.cms.article.logic.adapter.CmsMainIndexAdapter;
import com.solreza.dev.controlSet.cms.article.logic.adapter.CmsMainIndexNineAdapterTwo;
import com.solreza.dev.controlSet.cms.article.view.PLA_AdapterView;
import com.solreza.dev.controlSet.cms.article.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名 CmsMainIndexActivity
 * @功能描述 资讯首页
 */
public class CmsMainIndexActivity extends BaseActivity implements ICallBack,AdapterView.OnItemClickListener,View.OnClickListener ,XListView.IXListViewListener,PullToRefreshLayout.OnRefreshListener{
	/*列表*/
	private ListView listView;
	/**
	 * Holds the activity itself, so the anonymous listeners can build adapters and intents without
	 * qualifying this.
	 */
	private Context context;
	/* 适配器 */
	private CmsMainIndexAdapter publisharticleindexadapter;
	/**
	 * Wraps the plain list; it is shown in list mode and hidden while the waterfall is shown.
	 */
	private PullToRefreshLayout pullToRefreshLayout;
	/*瀑布流布*/
	private XListView lv_waterfall;
	/*适配器*/
	private CmsMainIndexNineAdapterTwo pubCmsMainIndexNineAdapter;
	/* 兼顾瀑布流形式和列表形式的集合 */
	private List<CmsBean> publisharticleIndexList;
	/**
	 * Footer row added to the list; content_rl, foot_tv and foot_progressBar switch it between a
	 * loading state and a no-more-data state.
	 */
	private View footView;
	private TextView foot_tv;
	private ProgressBar foot_progressBar;
	private LinearLayout content_rl;
	//总页面
	private int countPage=0;
	//从第一页开始加载
	private int page = 1;
	// 预加载时每页显示数量
	private int pageSize = 10;
	/** 本地图片截取分辨率 */
	private List<Map<String, String>> listCode = null;
	/**判断是刷新请求还是追加数据请求*/
	private String action;
	/** 栏目ID*/
	private String columnId=null;
	private LayoutInflater inflater = null;
	/*标头添加滚动长图的标头*/
	private FrameLayout header;
	/**
	 * Banner header for the plain list; it is removed again if the banner request yields no
	 * images.
	 */
	private FrameLayout headerview;
	/**
	 * Shown once during setup and dismissed on each list-data result.
	 */
	private LoadingDalog loadingDalog;
	/*瀑布流标题*/
	CmsMainBean cmsTitBean;

	/** 是否以瀑布流形式显示 */
	private boolean isListView = false;
	/*记录列表还是瀑布流的状态*/
	String isListViewString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView, because initView looks up every view by id.
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.cms_publisharticle_index);
		super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top),
				(RelativeLayout) findViewById(R.id.public_layout_top));
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Title item for the waterfall; every refresh puts it back as the first waterfall entry,
		// ahead of the articles.
		cmsTitBean = new CmsMainBean();

		Intent intent=getIntent();
		// Without this extra, columnId stays null and is still put into every request map.
		if(intent.hasExtra("columnId")){
			// 获取从首页传递过来的一级栏目Id
			columnId = intent.getStringExtra("columnId");
		}
		if(intent.hasExtra("columnName")){
			// 获取父栏目名称
			F.id(R.id.public_title_name).text(getIntent().getStringExtra("columnName"));
			cmsTitBean.title = getIntent().getStringExtra("columnName");
		}else{
			F.id(R.id.public_title_name).text("资讯");
		}
		if(intent.hasExtra("columnImg")){
			// 获取父栏目图片
			cmsTitBean.imagePathFull = getIntent().getStringExtra("columnImg");
		}

		loadingDalog=new LoadingDalog(this);
		loadingDalog.show();

		listView = (ListView) findViewById(R.id.publisharticle_index_listview);
		lv_waterfall = (XListView) findViewById(R.id.lv_waterfall);
		pullToRefreshLayout=(PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		publisharticleIndexList=new ArrayList<>();
		pubCmsMainIndexNineAdapter=new CmsMainIndexNineAdapterTwo(context);
		publisharticleindexadapter = new CmsMainIndexAdapter(context, publisharticleIndexList);
		
		// Header and footer are added before listView.setAdapter further down; older ListView
		// versions reject header or footer views added after an adapter is set.
		footView = inflater.inflate(R.layout.frame_foot_load_more, null);
		content_rl = (LinearLayout) footView.findViewById(R.id.content_rl);
		foot_tv = (TextView) footView.findViewById(R.id.foot_tv);
		foot_progressBar = (ProgressBar) footView.findViewById(R.id.foot_progressBar);
		listView.addFooterView(footView);
		
		F.id(R.id.public_btn_left).clicked(this);// 返回按钮
		F.id(R.id.top_layout).visibility(View.VISIBLE);
		F.id(R.id.layout_no_data).clicked(CmsMainIndexActivity.this);
		F.id(R.id.public_btn_right).clicked(CmsMainIndexActivity.this);
		F.id(R.id.public_btn_right).visibility(View.GONE);
		F.id(R.id.public_btn_right).background(R.drawable.cms_select_grid_view);
		headerview = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.cms_news_header, null);
		// The waterfall starts with an empty footer count; logicFinish updates it with the article
		// count after each load.
		lv_waterfall.setPullLoadEnable(true);
		lv_waterfall.setXListViewListener(this);
		imgsViewPager = (ImageCycleView) headerview.findViewById(R.id.gallery_main_imgs);
		listView.addHeaderView(headerview);
		galleryList = new ArrayList<Map<String, String>>();
		lv_waterfall.footerShow(0);
		listView.setOnItemClickListener(this);
		listView.setAdapter(publisharticleindexadapter);
		lv_waterfall.setAdapter(pubCmsMainIndexNineAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动停止且到达底部时加载下一页
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// Example: page 1 of countPage 3 raises page to 2 and requests spage=2; once
					// page equals countPage, only the no-more-data footer is shown.
					if (page < countPage) {
						content_rl.setVisibility(View.VISIBLE);
						foot_tv.setText(getString(R.string.loading));
						foot_progressBar.setVisibility(View.VISIBLE);
						// page is raised before the request; logicFinish lowers it again if that
						// page comes back empty or the request fails, so the next scroll retries
						// the same page.
						page++;
						Map<String, String> formMap = new HashMap<String, String>();
						formMap.put("spage", page + "");
						formMap.put("pageSize", pageSize + "");
						// action was set to "viewList" by refresh, which setup calls before any
						// scrolling can happen.
						formMap.put("mAction", action);
						formMap.put("columnId", columnId);
						formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
						JsonTools.getJsonInfo(CmsMainIndexActivity.this,
								CmsMainSettingBean.url,
								formMap, 0);
					} else {
						content_rl.setVisibility(View.VISIBLE);
						foot_tv.setText(getString(R.string.no_more_data));
						foot_progressBar.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

			}
		});
		lv_waterfall.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				RelativeLayout layoutItem = (RelativeLayout)parent.findViewById(R.id.layout_item);
				Intent intent = new Intent();
				intent.setClass(context, CmsMainQueryActivity.class);
				CmsBean bean = (CmsBean) parent.getItemAtPosition(position);
				// Only CmsMainBean entries with a non-null, non-empty articleId open the detail
				// screen; other entries ignore the tap.
				if(bean instanceof CmsMainBean) {
					String id1 = ((CmsMainBean)bean).articleId;
					if(!"".equals(id1) && null != id1) {
						intent.putExtra("articleId", ((CmsMainBean)bean).articleId);
						startActivity(intent);
					}
				}
			}
		});
		//列表图片请求 reqType==1 banner条图片列表

		Map<String, String> formMap2 = new HashMap<String, String>();
		// Banner request, tagged 1 so that logicFinish routes it to the carousel branch rather
		// than the article list branch.
		formMap2.put("mAction", "viewListWithLogo");
		formMap2.put("columnId",columnId);
		JsonTools.getJson24H(CmsMainIndexActivity.this,
				"https://www.campus-portal.example/console/cms/publisharticleMobile.do",formMap2,1);

		//列表数据请求
		refresh();
		/* 判断用户界面 */
		isListViewString = SharedPreferencesUtils.getString(SharedPreferences_Parameter.CMS_MAIN_INDEX_LIST, "");
		// Only the exact stored string "true" selects waterfall mode; the default empty string
		// keeps the plain list.
		if("true".equals(isListViewString)){
			isListView =true;
			F.id(R.id.public_btn_right).background(R.drawable.cms_select_list_view);
		}
	}
 
	/** 初始化分页要素*/ 
	public void initPaging(JSONObject json)throws JSONException{
		// getString throws JSONException when a key is missing; the exception reaches the catch
		// block in logicFinish.
		String pageSizeString = json.getString("pageSize");
		String countPageString = json.getString("countPage");
		String pageString = json.getString("page");
		if(pageSizeString != null){
			if(countPageString != null){
				if(pageString != null){
					this.countPage = Integer.parseInt(countPageString);
					// A countPage of 0 or 1 means there is no second page, so the no-more-data
					// footer is shown at once.
					if(this.countPage <= 1){
						pullToRefreshLayout.stopLoadMore();
						content_rl.setVisibility(View.VISIBLE);
						foot_tv.setText(getString(R.string.no_more_data));
						foot_progressBar.setVisibility(View.GONE);
					}
				}
			} 
		} 
	}
	/** 发送刷新请求 */
	public void refresh(){
		// Resetting page to 1 makes the reply echo page "1", which logicFinish treats as a full
		// rebuild rather than an append.
		action = "viewList";
        page = 1 ;
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("spage", page + "");
        formMap.put("pageSize", pageSize + "");
        formMap.put("mAction", "viewList");
        formMap.put("columnId", columnId);
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(CmsMainIndexActivity.this,CmsMainSettingBean.url, formMap, 0);
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.public_btn_left) {
			finish();
		} else if (id == R.id.layout_no_data) {//无数据时刷新
			refresh();
		} else if (id == R.id.public_btn_right) {
			// Only visibility and the button icon change; both adapters are filled on every load,
			// so switching needs no new request.
			if(!isListView){
				isListView=true;
				/*判断是否为列表*/
				SharedPreferencesUtils.setString(SharedPreferences_Parameter.CMS_MAIN_INDEX_LIST, "true");
				pullToRefreshLayout.setVisibility(View.GONE);
				lv_waterfall.setVisibility(View.VISIBLE);
				F.id(R.id.public_btn_right).background(R.drawable.cms_select_list_view);
			}else{
				isListView=false;
				SharedPreferencesUtils.setString(SharedPreferences_Parameter.CMS_MAIN_INDEX_LIST, "false");
				pullToRefreshLayout.setVisibility(View.VISIBLE);
				lv_waterfall.setVisibility(View.GONE);
				F.id(R.id.public_btn_right).background(R.drawable.cms_select_grid_view);
			}
		}
	}

	/**
	 * 接口回调
	 * 
	 * @param methodLogicResult
	 */
	@Override
	public void logicFinish(Object methodLogicResult,int action) {
		switch (action) {
			case 0:
		try {
					// Dismissed on every list result; dismissing an already closed dialog is
					// harmless.
					loadingDalog.dismiss();
			F.id(R.id.layout_no_data).visibility(View.GONE);
			if (methodLogicResult != null && methodLogicResult instanceof JSONObject) {
				JSONObject json = (JSONObject) methodLogicResult;
				if (json != null) {
					// The page value echoed by the server decides the branch: "1" clears and
					// rebuilds, any other value appends.
					if (json.getString("page") != null && "1".equals(json.getString("page"))) {
								content_rl.setVisibility(View.VISIBLE);
								foot_tv.setText(getString(R.string.loading));
								// 每次刷新,列表数据要重新加载,先清空list集合
								pullToRefreshLayout.refreshFinish(0);
								//刷新完成
								lv_waterfall.stopRefresh();
								// Both lists are cleared before the new data arrives, and the
								// waterfall gets the title item first so that it stays at index 0.
								publisharticleIndexList.clear();
								pubCmsMainIndexNineAdapter.clear();
								pubCmsMainIndexNineAdapter.add(cmsTitBean);
								// 初始化分页属性
								initPaging(json);
								JSONArray array = (JSONArray) json.get("viewList");
								// The field now points to a new list, so the list adapter is given
								// that new reference on the next line.
								publisharticleIndexList = CmsMainLogic.json2bean(array);
								publisharticleindexadapter.setListCode(listCode);
								publisharticleindexadapter.setPublisharticleIndexList(publisharticleIndexList);
								publisharticleindexadapter.notifyDataSetChanged();
								pubCmsMainIndexNineAdapter.setListCode(listCode);
								pubCmsMainIndexNineAdapter.addAll(publisharticleIndexList);
								lv_waterfall.footerShow(publisharticleIndexList.size());
								pubCmsMainIndexNineAdapter.notifyDataSetChanged();
								// An empty first page shows the no-data view, which is clickable
								// and calls refresh.
								if(publisharticleIndexList.size() == 0){
										F.id(R.id.layout_no_data).visibility(View.VISIBLE);
								}
								// Applies the saved layout choice on each refresh, because the
								// visibility set in the layout may not match it.
								if(isListView){
									pullToRefreshLayout.setVisibility(View.GONE);
									lv_waterfall.setVisibility(View.VISIBLE);
								}else{
									pullToRefreshLayout.setVisibility(View.VISIBLE);
									lv_waterfall.setVisibility(View.GONE);
								}
					} else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
						pullToRefreshLayout.loadmoreFinish(0);
						lv_waterfall.stopLoadMore();
						JSONArray array = (JSONArray) json.get("viewList");
						// An empty later page moves page back. Example: page rose from 2 to 3,
						// page 3 is empty, page returns to 2.
						if(array != null && array.length() > 0){
							List<CmsBean> listBean = CmsMainLogic.json2bean(array);
							for (int i = 0; i < listBean.size(); i++) {
								publisharticleIndexList.add(listBean.get(i));
							}
							publisharticleindexadapter.setListCode(listCode);
							publisharticleindexadapter.setPublisharticleIndexList(publisharticleIndexList);
							publisharticleindexadapter.notifyDataSetChanged();
							pubCmsMainIndexNineAdapter.setListCode(listCode);
							pubCmsMainIndexNineAdapter.addAll(listBean);
							lv_waterfall.footerShow(publisharticleIndexList.size());
							pubCmsMainIndexNineAdapter.notifyDataSetChanged();
							// Example: page 2 with pageSize 10 selects position 11, the first new
							// article, because the title item sits at 0 and page 1 fills positions
							// 1 to 10.
							lv_waterfall.setSelection((page-1)* pageSize+1);
						}else {
							page--;
						}
					}
				}
			} else if (page > 1) {
				page--;
				foot_progressBar.setVisibility(View.GONE);
			} else if (methodLogicResult != null && methodLogicResult instanceof String){
					F.id(R.id.layout_no_data).visibility(View.VISIBLE);
					content_rl.setVisibility(View.GONE);
			}
			// Both pull indicators are closed on every path that does not throw, whichever branch
			// ran.
			pullToRefreshLayout.loadmoreFinish(0);
			pullToRefreshLayout.refreshFinish(0);
			
			break; 
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure rolls back the page increment, then every refresh and load indicator
			// in both layouts is stopped.
			if (page > 1) {
				page--;
			}
			foot_progressBar.setVisibility(View.GONE);
			pullToRefreshLayout.loadmoreFinish(0);
			pullToRefreshLayout.refreshFinish(0);
			lv_waterfall.stopRefresh();
			lv_waterfall.stopLoadMore();
		}
		break;
		
			// 轮播图片
			case 1 :
				
				try {
					//首先清掉原来的数据
					galleryList.clear();
					if (methodLogicResult != null && methodLogicResult instanceof JSONObject) {
						JSONObject json = (JSONObject) methodLogicResult;
						JSONArray array = json.getJSONArray("viewList");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							// Each banner entry stores the image URL under "imagePathMiddle", the
							// articleId, and the fixed flag "GV" for the carousel.
							map.put("imagePathMiddle",obj.getString("imagePathFull"));
							map.put("articleId",obj.getString("articleId"));
							map.put("flg","GV");
							galleryList.add(map);
						}
						
					}else if (methodLogicResult != null && methodLogicResult instanceof String){
						
					}
					if (galleryList != null && galleryList.size() > 0) {
						imgsViewPager.setImageResources(galleryList, mAdCycleViewListener);
					} else {
						// With no banner images, the header is taken off the plain list so no
						// empty carousel is shown.
						listView.removeHeaderView(headerview);
					}
					lv_waterfall.logicFinish(methodLogicResult);
				} catch (JSONException e) {
						e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * ListView Item被点击时
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The row's layout_item view carries its CmsMainBean in its tag; rows without that
			// view ignore the tap. The bean is passed both whole and by id.
			RelativeLayout liner = (RelativeLayout) view.findViewById(R.id.layout_item);
			if (liner != null) {
				Intent intent = new Intent();
				intent.setClass(context, CmsMainQueryActivity.class);
				CmsMainBean coupon = (CmsMainBean) liner.getTag();
				intent.putExtra("bean", coupon);
				intent.putExtra("articleId", coupon.articleId);
				startActivity(intent);
			}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-down on the plain list starts the same first-page reload as the no-data view and
		// the waterfall.
		refresh();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// This only closes the pull-up indicator; the plain list loads further pages through its
		// scroll listener instead.
		this.pullToRefreshLayout.loadmoreFinish(0);
	}

	// 瀑布流布局的实现
	private List<Map<String, String>> galleryList;
	private ImageCycleView imgsViewPager;

	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(Map<String, String> info, int position, View imageView) {
			Intent intent = new Intent();
			intent.setClass(context, CmsMainQueryActivity.class);
			intent.putExtra("articleId", info.get("articleId"));
			startActivity(intent);
		}
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// 使用 ImageLoader 加载图片
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		refresh();
	}
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Waterfall paging follows the same rule as the list scroll listener: it raises page and
		// requests it while pages remain, and otherwise just stops the load-more footer.
		if (page < countPage) {
			page++;
			Map<String, String> formMap = new HashMap<String, String>();
			formMap.put("spage", page + "");
			formMap.put("pageSize", pageSize + "");
			formMap.put("mAction", action);
			formMap.put("columnId", columnId);
			formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
			JsonTools.getJsonInfo(CmsMainIndexActivity.this,
					CmsMainSettingBean.url,
					formMap, 0);
		} else {
			lv_waterfall.stopLoadMore();
		}
	}
}
