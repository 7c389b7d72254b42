/*
 * Shows the articles of one CMS column in two modes. One is a ListView with a focus-image carousel
 * header inside a pull-to-refresh layout; the other is a waterfall XListView grid, and handover
 * switches between them. Requests go through JsonTools, and the answers come back to logicFinish,
 * which uses request code 0 for article pages and 1 for carousel images. Both adapters share page,
 * countPage, action, columnId and publisharticleIndexList. columnId and the title bean are filled
 * only by data(Intent), so it must run before onCreateView, because initView sends the first
 * requests straight away.
 */
package com.solreza.dev.controlSet.cms.article.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.ui.ImageCycleView;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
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

public class CmsMainIndexFragmen extends Fragment implements ICallBack,
		AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener, PullToRefreshLayout.OnRefreshListener {
	/**
	 * Kept across onCreateView calls, so the inflated views and loaded data survive when the
	 * fragment's view is recreated.
	 */
	public View fragmentView;
	private ListView listView;
	private XListView lv_waterfall;
	private CmsMainIndexNineAdapterTwo pubCmsMainIndexNineAdapter;
	private LoadingDalog loadingDalog;

	/**
	 * Total page count from the server, set in initPaging. It is 0 until the first answer, so page
	 * < countPage is false and no further page is requested before then.
	 */
	private int countPage = 0;
	/**
	 * One-based current page. It is increased before a load-more request and stepped back when
	 * that request fails or returns nothing.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * The mAction value sent with load-more requests. refresh sets it to "viewList".
	 */
	private String action;
    private PullToRefreshLayout pullToRefreshLayout;

	private List<CmsBean> publisharticleIndexList;
	private CmsMainIndexAdapter publisharticleindexadapter;
	private List<Map<String, String>> listCode = null;
	private List<Map<String, String>> galleryList;
	/**
	 * Column title bean built from the intent extras. It is placed as the first item of the
	 * waterfall adapter, ahead of the articles.
	 */
	CmsMainBean cmsTitBean;
	private ImageCycleView imgsViewPager;
	private int width;

	private String columnId = null;
	private LayoutInflater inflater = null;
	private FrameLayout header;
	private FrameLayout headerview;
	/**
	 * True while the waterfall grid is shown and the pull-to-refresh list is hidden.
	 */
	private boolean isListView = false;
	/**
	 * True when the waterfall adapter already holds the current article list, so handover can skip
	 * rebuilding it.
	 */
	private boolean isRefresh = false;
	private RelativeLayout layout_no_data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and initialised only once. Later calls reuse it, so no requests are
		// sent again.
		if (fragmentView == null) {
			// 初始化视图
			fragmentView = inflater.inflate(R.layout.cms_publisharticle_index,
					container, false);
			// 初始化组件
			initView();
		}else{
			// A View can have only one parent, so the reused view is detached from its old
			// container before it is returned for the new one.
			ViewGroup parent = (ViewGroup) fragmentView.getParent();  
			  
			if (parent != null) {  
			   parent.removeView(fragmentView);  
			}
		}

		return fragmentView;
	}

	/**
	 * 功能说明 : 初始化视图并加载列表
	 */
	public void initView() {
		listView = (ListView) fragmentView.findViewById(R.id.publisharticle_index_listview);
		lv_waterfall = (XListView) fragmentView.findViewById(R.id.lv_waterfall);
        pullToRefreshLayout = (PullToRefreshLayout) fragmentView.findViewById(R.id.refresh_view);
		layout_no_data = (RelativeLayout) fragmentView.findViewById(R.id.layout_no_data);
		// data() may already have created the bean and filled its title and image.
		if(cmsTitBean==null) {
			cmsTitBean = new CmsMainBean();
		}
		// 初始化进度圈
		loadingDalog = new LoadingDalog(getActivity());
		// Dismissed in logicFinish when either request code answers.
		loadingDalog.show();
		pullToRefreshLayout.setOnRefreshListener(this);
		// 实例化对象
		publisharticleIndexList = new ArrayList<CmsBean>();
		publisharticleindexadapter = new CmsMainIndexAdapter(getActivity(),
				publisharticleIndexList);
		layout_no_data.setOnClickListener(this);

		headerview = (FrameLayout) LayoutInflater
				.from(getActivity()).inflate(R.layout.cms_news_header, null);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerview);
		lv_waterfall.setPullLoadEnable(true);
		lv_waterfall.setXListViewListener(this);

		// 焦点图片配置选项
		imgsViewPager = (ImageCycleView) headerview
				.findViewById(R.id.gallery_main_imgs);
		galleryList = new ArrayList<Map<String, String>>();
		width = getResources().getDisplayMetrics().widthPixels;
		lv_waterfall.footerShow(0);
		// 设置列表适配器
		listView.setAdapter(publisharticleindexadapter);
		// 数据滚动监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 滚动时上拉加载
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging is triggered when scrolling stops with the last row visible. getCount
				// includes the header row, so the last position is count - 1.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// For example, with countPage 3 and page 2, page 3 is requested; once page is
					// 3, the "no more data" text is shown instead.
					if (page < countPage) {
						page++;
						// 加载进度
						Map<String, String> formMap = new HashMap<String, String>();
						formMap.put("spage", page + "");
						formMap.put("pageSize", pageSize + "");
						formMap.put("mAction", action);
						formMap.put("columnId", columnId);
						formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
						// Request code 0 sends the answer to the article branch of logicFinish.
						JsonTools.getJsonInfo(CmsMainIndexFragmen.this, CmsMainSettingBean.url,
								formMap, 0);
					} else {
						TextView load_tv = (TextView) fragmentView.findViewById(R.id.load_tv);
						load_tv.setText("已没有更多数据");
						load_tv.setVisibility(View.VISIBLE);
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// 设置适配器监听事件
		listView.setOnItemClickListener(this);
		lv_waterfall
				.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
					public void onItemClick(PLA_AdapterView<?> parent,
							View view, int position, long id) {
						RelativeLayout layout1 = (RelativeLayout) parent
								.findViewById(R.id.layout_item);
						Intent intent = new Intent();
						intent.setClass(getActivity(), CmsMainQueryActivity.class);
						// Only CmsMainBean items carry an article id, so taps on other CmsBean
						// items open nothing.
						CmsBean bean = (CmsBean) parent
								.getItemAtPosition(position);
						// 文章ID
						if(bean instanceof CmsMainBean){
							intent.putExtra("articleId", ((CmsMainBean) bean).articleId);
							startActivity(intent);
						}
					}
				});

		// 刷新数据
		sharticleMobile();
		refresh();
	}

	/**
	 * 获得焦点图
	 */
	public void sharticleMobile() {
		// 加载图片
		Map<String, String> formMap2 = new HashMap<String, String>();
		formMap2.put("mAction", "viewListWithLogo");
		formMap2.put("columnId", columnId);
		// Request code 1 sends the answer to the carousel branch of logicFinish.
		JsonTools.getJson24H(CmsMainIndexFragmen.this,
				"https://www.cms.example/console/cms/publisharticleMobile.do", formMap2, 1);
	}

	/**
	 * 读取栏目参数
	 */
	public void data(Intent intent) {
		// Each field is overwritten only when its extra is present, so repeated calls keep the
		// earlier values.
		if (intent.hasExtra("columnId")) {
			columnId = intent.getStringExtra("columnId");

		}
		if(cmsTitBean==null) {
			cmsTitBean = new CmsMainBean();
		}

		if(intent.hasExtra("columnName")){
			cmsTitBean.title = intent.getStringExtra("columnName");
		}
		if(intent.hasExtra("columnImg")){
			cmsTitBean.imagePathFull = intent.getStringExtra("columnImg");
		}
	}

	/**
	 * 功能说明 - 分页处理方法
	 * @throws JSONException
	 */
	public void initPaging(JSONObject json) throws JSONException {
		// A missing key makes getString throw a JSONException, which logicFinish catches by
		// stepping page back. Only countPage is stored.
		String pageSizeString = json.getString("pageSize");
		String countPageString = json.getString("countPage");
		String pageString = json.getString("page");
		if (pageSizeString != null && countPageString != null
				&& pageString != null) {
			countPage = Integer.parseInt(countPageString);
			// When there is only one page, load-more is switched off on the pull-to-refresh
			// layout.
			if(countPage<=1){//如果总共只有一页数据 那么关闭更多上拉更多
                pullToRefreshLayout.stopLoadMore();
			}
		}
	}

	/**
	 * 刷新数据
	 */
	public void refresh() {
		// Resets to page 1, so the answer takes the replace branch of logicFinish instead of the
		// append branch.
		action = "viewList";
		page = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", page + "");
		formMap.put("pageSize", pageSize + "");
		formMap.put("mAction", "viewList");
		formMap.put("columnId", columnId);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(CmsMainIndexFragmen.this, CmsMainSettingBean.url, formMap, 0);
	}

	// 点击事件监听
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.public_btn_left) {
		} else if (id == R.id.layout_no_data) {
			refresh();
		} else if (id == R.id.public_btn_right) {
		}
	}

	// 接收消息
	public void logicFinish(Object result, int action) {
		// Dispatches on the request code passed to JsonTools, not on the action field.
		switch (action) {
		case 0:
			try {
				loadingDalog.dismiss();
				layout_no_data.setVisibility(View.GONE);
				if (result != null && result instanceof JSONObject) {
					JSONObject json = (JSONObject) result;
					if (json != null) {
						// Page "1" replaces the whole list; any other page number is appended to
						// it.
						if ((json.getString("page") != null)
								&& ("1".equals(json.getString("page")))) {
                            pullToRefreshLayout.refreshFinish(0);
							lv_waterfall.stopRefresh();
							// 清空集合
							publisharticleIndexList.clear();
							isRefresh = false;
							// 加载分页处理方法
							initPaging(json);
							// The list is rebuilt from this array and handed to the list adapter
							// through setPublisharticleIndexList.
							JSONArray array = (JSONArray) json.get("viewList");
							// 刷新内容
							publisharticleIndexList = CmsMainLogic
									.json2bean(array);
							publisharticleindexadapter
									.setListCode(listCode);
							publisharticleindexadapter
									.setPublisharticleIndexList(publisharticleIndexList);
							publisharticleindexadapter
									.notifyDataSetChanged();
							// The waterfall is rebuilt only while it is visible. Otherwise
							// isRefresh stays false, and handover rebuilds it later from the same
							// list.
							if (lv_waterfall.getVisibility() == View.VISIBLE) {
								pubCmsMainIndexNineAdapter = new CmsMainIndexNineAdapterTwo(
										getActivity());
								lv_waterfall
										.setAdapter(pubCmsMainIndexNineAdapter);
								pubCmsMainIndexNineAdapter.add(cmsTitBean);
								pubCmsMainIndexNineAdapter
										.addAll(publisharticleIndexList);
								lv_waterfall
										.footerShow(publisharticleIndexList
												.size());
								pubCmsMainIndexNineAdapter
										.notifyDataSetChanged();
							}
							if(publisharticleIndexList.size()==0){
								layout_no_data.setVisibility(View.VISIBLE);
							}
						} else if ((json.getString("page") != null)
								&& (!"1".equals(json.getString("page")))) {
                            pullToRefreshLayout.loadmoreFinish(0);
							lv_waterfall.stopLoadMore();
							JSONArray array = (JSONArray) json.get("viewList");
							// Example: page was 2, page 3 was requested and came back empty, so
							// page returns to 2 and the next load-more asks for 3 again.
							if(array != null && array.length()>0){//没有数据 那么留在当前页
								List<CmsBean> listBean = CmsMainLogic.json2bean(array);
								for (int i = 0; i < listBean.size(); i++) {
									publisharticleIndexList.add(listBean.get(i));
								}
								// 刷新内容
								publisharticleindexadapter
										.setListCode(listCode);
								publisharticleindexadapter
										.setPublisharticleIndexList(publisharticleIndexList);
								publisharticleindexadapter
										.notifyDataSetChanged();
								if (pubCmsMainIndexNineAdapter != null) {
									pubCmsMainIndexNineAdapter
											.addAll(listBean);
									lv_waterfall
											.footerShow(publisharticleIndexList
													.size());
									pubCmsMainIndexNineAdapter
											.notifyDataSetChanged();
									// Marks the waterfall as up to date only when its adapter
									// exists and was just given the new items.
									isRefresh = true;
								} else {
									isRefresh = false;
								}
								// Scrolls the waterfall to the first new item. For page 3 and
								// pageSize 10 this is 21, just past the 20 earlier articles once
								// the title bean at index 0 is counted.
								lv_waterfall.setSelection((this.page - 1)
										* this.pageSize+1);
							}else {
								page = page-1;
							}
						}
					}
				}else if (result != null && result instanceof String) {

					// A String result is treated as a failed request: the page is stepped back and
					// the no-data layout is shown, which retries on tap.
					if (page > 1) {
						page--;
					}
					layout_no_data.setVisibility(View.VISIBLE);
				}
                // All four indicators are stopped whatever branch ran, so neither view stays stuck
                // in a loading state.
                pullToRefreshLayout.loadmoreFinish(0);
				lv_waterfall.stopLoadMore();
                pullToRefreshLayout.refreshFinish(0);
				lv_waterfall.stopRefresh();
			} catch (JSONException e) {
				e.printStackTrace();
				// Steps page back so the next load-more requests the page that failed again.
				if (page > 1) {
					page--;
				}
				pullToRefreshLayout.loadmoreFinish(0);
				lv_waterfall.stopLoadMore();
				pullToRefreshLayout.refreshFinish(0);
				lv_waterfall.stopRefresh();
			}
			break;
		case 1:
			try {
				loadingDalog.dismiss();
				// Cleared first, so a String result leaves the carousel with no images.
				galleryList.clear();
				if (result != null && result instanceof JSONObject) {
					JSONObject json = (JSONObject) result;
					JSONArray array = json.getJSONArray("viewList");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						// The server's imagePathFull is stored under the key imagePathMiddle,
						// together with the article id for clicks.
						map.put("imagePathMiddle", obj.getString("imagePathFull"));
						map.put("articleId", obj.getString("articleId"));
						map.put("flg", "GV");
						galleryList.add(map);
					}
				} else if (result != null && result instanceof String) {
				}
				imgsViewPager.setImageResources(galleryList, mAdCycleViewListener);
				// Also passes the carousel answer on to the waterfall view.
				lv_waterfall.logicFinish(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Carousel callbacks: a tap opens the article whose id was stored in the gallery map, and
	 * images load through the universal image loader.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		public void onImageClick(Map<String, String> info, int position, View imageView) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), CmsMainQueryActivity.class);
			intent.putExtra("articleId", info.get("articleId"));
			startActivity(intent);
		}
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};


	// 适配器监听事件
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.layout_item);
		Intent intent = new Intent();
		intent.setClass(getActivity(), CmsMainQueryActivity.class);
		// The article bean is read from the row's layout_item tag, and rows without one open
		// nothing.
		CmsMainBean bean = (CmsMainBean) layout.getTag();
		if (bean != null) {
			intent.putExtra("articleId", bean.articleId);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refresh();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-up on the list layout ends at once. List paging is instead driven by the scroll
		// listener in initView.
		pullToRefreshLayout.loadmoreFinish(0);
	}

	/**
	 * XListView callback for the waterfall; it shares the same refresh path as the list.
	 */
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onLoadMore() {
		// Same paging rule as the list's scroll listener; at the last page it only stops the
		// footer spinner.
		if (page < countPage) {
			page++;
			// 加载进度
			Map<String, String> formMap = new HashMap<String, String>();
			formMap.put("spage", page + "");
			formMap.put("pageSize", pageSize + "");
			formMap.put("mAction", action);
			formMap.put("columnId", columnId);
			formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
			JsonTools.getJsonInfo(CmsMainIndexFragmen.this, CmsMainSettingBean.url, formMap, 0);
		} else {
			lv_waterfall.stopLoadMore();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 列表/网格切换
	 */
	public boolean handover(Button btn_right) {
		// Toggles between the two views and returns the new isListView value, so the caller can
		// track the mode.
		if (!isListView) {
			isListView = true;
			pullToRefreshLayout.setVisibility(View.GONE);
			lv_waterfall.setVisibility(View.VISIBLE);
			btn_right.setBackgroundResource(R.drawable.cms_select_list_view);
			if (pubCmsMainIndexNineAdapter == null) {
				pubCmsMainIndexNineAdapter = new CmsMainIndexNineAdapterTwo(
						getActivity());
				lv_waterfall.setAdapter(pubCmsMainIndexNineAdapter);
			}
			// Refills the waterfall from the list data, title bean first, only when logicFinish
			// has not already done so.
			if (isRefresh == false) {
				pubCmsMainIndexNineAdapter.clear();
				pubCmsMainIndexNineAdapter.add(cmsTitBean);
				pubCmsMainIndexNineAdapter.addAll(publisharticleIndexList);
				lv_waterfall.footerShow(publisharticleIndexList.size());
				pubCmsMainIndexNineAdapter.notifyDataSetChanged();
				isRefresh = true;
			}
		} else {
			// Switching back only swaps visibility; the list adapter was kept up to date in
			// logicFinish.
			isListView = false;
			pullToRefreshLayout.setVisibility(View.VISIBLE);
			lv_waterfall.setVisibility(View.GONE);
			btn_right.setBackgroundResource(R.drawable.cms_select_grid_view);
		}
		return isListView;
	}
}
