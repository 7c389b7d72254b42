/*
 * Builds the app's home tab: an ad banner, a carousel of featured topics, up to three news items,
 * and two-column grids of recommended and free courses. Each section is drawn first from JSON
 * cached in SharedPreferences, so the screen fills at once. Each section also sends a request
 * through JsonTools with this fragment as the ICallBack. logicFinish sorts the replies by request
 * code (2 news, 3 ads, 4 topics, 5 recommended, 6 free, 11 cart id), caches the new JSON and
 * redraws that section. Scrolling fades the top search bar in, and pull-to-refresh sends the
 * section requests again.
 */
package com.talrorel.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.logic.CommonTools;
import com.frame.ui.ImageCycleView;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayoutStopMore;
import com.frame.ui.PullableScrollView;
import com.frame.util.DensityUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.frame.util.TimeUtil;
import com.solreza.dev.controlSet.amap.ToastUtil;
import com.solreza.dev.controlSet.cms.article.activity.CmsMainIndexActivity;
import com.solreza.dev.controlSet.cms.article.activity.CmsMainQueryActivity;
import com.solreza.dev.controlSet.cms.article.bean.CmsBean;
import com.solreza.dev.controlSet.cms.article.bean.CmsMainBean;
import com.solreza.dev.controlSet.cms.article.bean.CmsMainSettingBean;
import com.solreza.dev.controlSet.cms.article.logic.CmsMainLogic;
import com.solreza.dev.controlSet.redEnvelopes.activity.RedEnvelopesActivity;
import com.solreza.dev.controlSet.setting.CityListAndPosationActivity;
import com.solreza.dev.frame.activity.WebViewActivity;
import com.solreza.dev.frame.activity.WebViewTopic;
import com.solreza.dev.frame.activity.WebViewYuandan;
import com.solreza.dev.frame.util.IntentCommon;
import com.talrorel.BookSection.activity.BookSectionActivityTwo;
import com.talrorel.activity.home.adapter.FirstTabViewLogic;
import com.talrorel.activity.home.bean.FirsttabviewBean;
import com.talrorel.activity.home.utils.CircleClubUtils;
import com.talrorel.activity.home.view.ScalePageTransformer;
import com.talrorel.lessons.activity.LessonDetailActivity;
import com.talrorel.mycoursemodule.activity.CourseMainActivity;
import com.talrorel.vipspace.activity.VIPSpaceIndexActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;
import com.tencent.qcloud.timchat.ui.HomeActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener, network callback, scroll listener and refresh listener, so every event
 * on the tab goes through this one instance.
 */
public class FirstTabView extends Fragment implements View.OnClickListener,
		ICallBack, PullableScrollView.ScrollViewListener, PullToRefreshLayoutStopMore.OnRefreshListener {

	// 组织入口变量
	LinearLayout firstatabview_forum_layout;
	// 推荐课程
	LinearLayout firsttabview_recommand_layout;
	// 免费活动
	LinearLayout firsttabview_free_layout;
	/**
	 * Containers that are cleared and refilled on each redraw: the hot news list and the course
	 * grids, plus three entry tiles that only take clicks.
	 */
	LinearLayout firsttabview_hot_news_layout;
	LinearLayout firsttabview_class_layout;
	LinearLayout firsttabview_myclass_layout;
	LinearLayout firsttabview_member_layout;
	/**
	 * Root view inflated in onCreateView. Every findViewById in this class goes through it, so
	 * nothing may run before inflation.
	 */
	public View fragmentView;// 主界面Viw
	private ViewPager mViewPager;// 推荐话题ViewPager
	private ImageCycleView imgsViewPager;// 图片轮播
	private Context mContext;
	HandSelectTopicAdapter handSelectTopicAdapter;
	/**
	 * Parsed news beans. Replaced on each news reply, and the news click handlers index into the
	 * list that was passed when their views were built.
	 */
	private List<CmsBean> publisharticleIndexList;// 头条资讯
	
	private List<String> mListHandSelectPic;// 图片轮播集合
	EditText firsttabview_search_edit;//搜索
	ImageView firsttabview_message_icon;
	ImageView search_icon;
	LinearLayout firsttabview_search_layout;
	PullableScrollView scollview;
	RelativeLayout firsttabview_top_layout;
	TextView all_txt_news;
	//设定监听
	PullToRefreshLayoutStopMore pullLayout;
	private LoadingDalog loadingDialog;//等待
	private TextView txt_main_location;
	private LayoutInflater inflater = null;
	/**
	 * Ad entries as string maps. The banner click handler looks up the tapped position here, so
	 * the list must stay in step with what the banner shows.
	 */
	private List<Map<String, String>> galleryList = new ArrayList<Map<String, String>>();
	View line;
	ImageView firsttabview_learning_iv;
	ImageView firsttabview_free_iv;
	/**
	 * Screen width in pixels, read once in initView and used to size each course tile.
	 */
	int screenWidth;
	/**
	 * Measured banner height. It stays 100 until the first layout pass and sets the scroll
	 * distance over which the top bar fades in.
	 */
	int height=100;
	private float currentAlpha = 0.0f;
	/**
	 * Course lists read by the grid tile click handlers through the tag index. The fields are
	 * swapped to new lists when a reply arrives.
	 */
	List<FirsttabviewBean> recomListBean;
	List<FirsttabviewBean> freeListBean; 
	//我的课程id
	String myCartId="";
	/**
	 * Inflates with attachToRoot false, because the fragment manager adds the view itself. Then it
	 * wires the views and shows the unread badge from the stored flag, which defaults to true (no
	 * badge).
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.frame_tab_one, container,false);
		initView();
		setMsgUnread(SharedPreferencesUtils.getBoolean("flagMsgUnread", true));
		return fragmentView;
	}
	/**
	 * true hides the unread-message dot and false shows it.
	 */
	public void setMsgUnread(boolean noUnread) {
		fragmentView.findViewById(R.id.firsttabview_message_icon_img).setVisibility(noUnread?View.GONE:View.VISIBLE);
	}
	/**
	 * Banner callbacks. A click ignores the info map it is given and takes the entry from
	 * galleryList at that position. It then passes the entry to intentForward with this fragment
	 * as the callback.
	 */
	private  ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(Map<String, String> info, int position,
				View imageView) {
			Map<String,String> map = galleryList.get(position);
			intentForward(mContext, FirstTabView.this, map);
		}
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};
	// 初始化组件
	private void initView() {
		recomListBean = new ArrayList<FirsttabviewBean>();
		freeListBean = new ArrayList<FirsttabviewBean>();
		inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		publisharticleIndexList = new ArrayList<CmsBean>();
		mListHandSelectPic = new ArrayList<String>();
		mContext = getActivity();
		//获取屏幕的宽
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		loadingDialog = new LoadingDalog(getActivity());
		imgsViewPager = (ImageCycleView) fragmentView.findViewById(R.id.gallery_main_imgs);
		
		// Sets the banner height to screen width divided by 1.8. For example, a 1080 px wide
		// screen gives a height of 600 px.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imgsViewPager.getLayoutParams(); //取轮播控件当前的布局参数
		linearParams.height = (int) ((getResources().getDisplayMetrics().widthPixels)/1.8);// 高度按屏幕宽度的比例设置
		txt_main_location = (TextView) fragmentView.findViewById(R.id.txt_main_location);
		txt_main_location.setOnClickListener(this);
		imgsViewPager.setLayoutParams(linearParams);
		firsttabview_recommand_layout = (LinearLayout) fragmentView.findViewById(R.id.firsttabview_recommand_layout);
		firsttabview_free_layout = (LinearLayout) fragmentView.findViewById(R.id.firsttabview_free_layout);
		firsttabview_hot_news_layout = (LinearLayout) fragmentView.findViewById(R.id.firsttabview_hot_news_layout);
		mViewPager = (ViewPager) fragmentView.findViewById(com.tencent.qcloud.xiaozhibo.R.id.viewpager);// 课程内容
		firsttabview_class_layout = (LinearLayout) fragmentView.findViewById(R.id.firsttabview_class_layout);
		firsttabview_class_layout.setOnClickListener(this);
		firsttabview_myclass_layout = (LinearLayout) fragmentView.findViewById(R.id.firsttabview_myclass_layout);
		firsttabview_myclass_layout.setOnClickListener(this);
		firsttabview_member_layout = (LinearLayout) fragmentView.findViewById(R.id.firsttabview_member_layout);
		firsttabview_member_layout.setOnClickListener(this);
		firstatabview_forum_layout = (LinearLayout) fragmentView.findViewById(R.id.firstatabview_forum_layout);
		firstatabview_forum_layout.setOnClickListener(this);
		firsttabview_top_layout = (RelativeLayout) fragmentView.findViewById(R.id.firsttabview_top_layout);
		all_txt_news = (TextView) fragmentView.findViewById(R.id.all_txt_news);
		all_txt_news.setOnClickListener(this);
		scollview = (PullableScrollView) fragmentView.findViewById(com.solreza.dev.R.id.scrollView);
		scollview.setScrollViewListener(this);
		pullLayout = (PullToRefreshLayoutStopMore) fragmentView.findViewById(R.id.refresh_view);
		pullLayout.setOnRefreshListener(this);
		firsttabview_search_layout = (LinearLayout) fragmentView.findViewById(R.id.firsttabview_search_layout);
		firsttabview_search_edit = (EditText) fragmentView.findViewById(R.id.firsttabview_search_edit);
		firsttabview_search_edit.setOnClickListener(this);
		search_icon = (ImageView) fragmentView.findViewById(R.id.search_icon);
		firsttabview_message_icon = (ImageView) fragmentView.findViewById(R.id.firsttabview_message_icon);
		firsttabview_message_icon.setOnClickListener(this);
		line = fragmentView.findViewById(com.example.bssframe.R.id.line);
		mViewPager.setPageTransformer(true, new ScalePageTransformer());
		// Touches on the page container are handed to the topic ViewPager, so swipes anywhere in
		// the container move the pager.
		fragmentView.findViewById(R.id.page_container).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mViewPager.dispatchTouchEvent(event);
			}
		});
		firsttabview_learning_iv = (ImageView) fragmentView.findViewById(R.id.firsttabview_learning_iv);
		firsttabview_free_iv = (ImageView) fragmentView.findViewById(R.id.firsttabview_free_iv);
		fragmentView.findViewById(R.id.all_txt_recommand).setOnClickListener(this);
		fragmentView.findViewById(R.id.all_txt_free).setOnClickListener(this);
		// Runs after every layout pass, so height follows the banner's real measured size even
		// when the banner is resized or hidden.
		ViewTreeObserver vto = imgsViewPager.getViewTreeObserver();
	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {
	            height = imgsViewPager.getMeasuredHeight();
	        }
	    });
	    // While the refresh header is showing, the top search bar is hidden so the two do not
	    // overlap.
	    pullLayout.setOnReflushListener(new PullToRefreshLayoutStopMore.OnReflushListener() {
			
			@Override
			public void isShow(boolean isShow) {
				if (isShow) {
					firsttabview_top_layout.setVisibility(View.GONE);
				}else {
					firsttabview_top_layout.setVisibility(View.VISIBLE);
				}
			}
		});
	    
	    // Each cached section is drawn only if its key holds a non-empty string. A malformed cache
	    // throws into the single catch, which skips every section after the one that failed.
	    try {
	    	//资讯
	    	String newsArray=SharedPreferencesUtils.getString("YH_MAIN_NEWS_DATA", "");
	    	if(newsArray!=null&&!"".equals(newsArray)){
	    		JSONArray array=new JSONArray(newsArray);
	    		publisharticleIndexList=CmsMainLogic.json2bean(array);
	    		initNewsLayout(publisharticleIndexList);
	    	}
	    	//广告位
	    	String advArray=SharedPreferencesUtils.getString("YH_MAIN_ADVENTURE", "");
	    	if(advArray!=null&&!"".equals(advArray)){
	    		JSONArray array=new JSONArray(advArray);
	    		// An empty or missing ad cache hides the banner instead of leaving an empty gap.
	    		galleryList = JsonTools.arrayToLsit(array);
	    		if(galleryList!=null&&galleryList.size()>0){
	    			imgsViewPager.setVisibility(View.VISIBLE);
	    			imgsViewPager.setImageResources(galleryList,mAdCycleViewListener);
	    		}else{
	    			imgsViewPager.setVisibility(View.GONE);
	    		}
	    	}else{
	    		imgsViewPager.setVisibility(View.GONE);
	    	}
	    	//精选话题
	    	String topicArray=SharedPreferencesUtils.getString("YH_MAIN_TOPIC", "");
	    	if(topicArray!=null&&!"".equals(topicArray)){
	    		JSONArray array=new JSONArray(topicArray);
	    		List<Map<String, String>> mapList = JsonTools.arrayToLsit(array);
		        handSelectTopicAdapter = new HandSelectTopicAdapter(getActivity(), mapList);
		        mViewPager.setAdapter(handSelectTopicAdapter);
		        // Starts on the second page. ViewPager clamps the index, so with a single topic it
		        // shows page 0. The offscreen limit equals the topic count, so every page stays
		        // built.
		        mViewPager.setCurrentItem(1);
		        mViewPager.setOffscreenPageLimit(mapList.size());
	    	}
	    	//推荐课程
	    	String recommandArray=SharedPreferencesUtils.getString("YH_MAIN_RECOMMAND", "");
	    	if(recommandArray!=null&&!"".equals(recommandArray)){
	    		JSONArray array=new JSONArray(recommandArray);
	    		recomListBean=FirstTabViewLogic.json2bean(array);
	    		initLearningLayout(recomListBean);
	    	}
	    	//免费活动
	    	String freeArray=SharedPreferencesUtils.getString("YH_MAIN_FREE", "");
	    	if(freeArray!=null&&!"".equals(freeArray)){
	    		JSONArray array=new JSONArray(freeArray);
	    		freeListBean=FirstTabViewLogic.json2bean(array);
	    		initFreeLayout(freeListBean);
	    	}
	    	
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	    // Sends all requests. The replies come back in logicFinish, in whatever order they finish.
	    getData();
	    initNewsData();//新闻
	    initHandSelectData();//精选话题
	    initHotRecommData();//推荐给你
	    initFreeData();//免费活动
	    myCare();//获取课程车id
	}
	//初始化精选话题
	private void initHandSelectData() {
		Map<String,String> formMap = new HashMap<String,String>();
		formMap.put("appType", "ANDROID");
		JsonTools.getJsonInfo(this, "https://www.study-app.example/console/mobile/featureArticle/viewList.yh", formMap, 4);
	}
	//默认数据新闻
	private void initNewsData(){
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", "1");
		formMap.put("pageSize", "10");
		formMap.put("mAction", "viewList");
		formMap.put("columnId", "8bd6f2a0c0a800f51d321d32d50ea4a8");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(this, CmsMainSettingBean.url, formMap, 2); //资讯
	}
	/**
	 * 新闻
	 * @param publisharticleIndexList
	 */
	private void initNewsLayout(final List<CmsBean> publisharticleIndexList) {
		// Fixes each news image height from a 120 dp width and a 1.7 ratio. At density 3 that is
		// 360 / 1.7 = 211 px.
		int screen_width = DensityUtil.dip2px(getActivity(), 120.0f);
		int itemViewHeight = (int) (screen_width/1.7);
		firsttabview_hot_news_layout.removeAllViews();
		// Shows at most the first three news items.
		for (int i = 0; i < publisharticleIndexList.size()&&i<3; i++) {
			View newsView = inflater.inflate(R.layout.frame_tab_one_newsitem,null);
			// The index is stored in the tag so the shared click code can find its bean.
			newsView.setTag(i);
			ImageView news_img = (ImageView) newsView.findViewById(R.id.news_img);
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) news_img.getLayoutParams();
			params.height = itemViewHeight;
			news_img.setLayoutParams(params);
			TextView news_columnName = (TextView) newsView.findViewById(R.id.news_columnName);
			TextView news_time = (TextView) newsView.findViewById(R.id.news_time);
			// The cast needs the list to hold CmsMainBean items. The null check skips filling a
			// row but still adds it.
			CmsMainBean bean = (CmsMainBean) publisharticleIndexList.get(i);
			if (bean!=null) {
				if (bean.imagePathFull != null&& !"".equals(bean.imagePathFull)) {
					ImageLoader.getInstance().displayImage(bean.imagePathFull,news_img, CommonTools.getDefaultImgOption());
				} else {
					news_img.setImageResource(com.tencent.qcloud.xiaozhibo.R.drawable.model_image_loading);
				}
				if (bean.title != null && !"".equals(bean.title)) {
					news_columnName.setText(bean.title);
				} else {
					news_columnName.setText("");
				}
				if (bean.publishedDtStr != null&& !"".equals(bean.publishedDtStr)) {
					// Converts the publish time text to a Date and formats it briefly for display.
					// Items without a time show blank.
					Date data = TimeUtil.stringToDate(bean.publishedDtStr);
					news_time.setText(TimeUtil.getShortFormatFifteen(data,bean.publishedDtStr));
				} else {
					news_time.setText("");
				}
			}
			newsView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the index back from the tag and opens the article page with both the
					// bean and its articleId.
					int i = (Integer) v.getTag();
					CmsMainBean cmsMainBean = (CmsMainBean) publisharticleIndexList.get(i);
					Intent intent = new Intent();
					intent.setClass(getActivity(),CmsMainQueryActivity.class);
					intent.putExtra("bean", cmsMainBean);
					intent.putExtra("articleId", cmsMainBean.articleId);
					startActivity(intent);
				}
			});
			firsttabview_hot_news_layout.addView(newsView);
		}
	}
	private void initData() {
		
	}
	/**
	 * Tracks scroll position y. At y <= 0 the bar is fully transparent with white icons. Between 0
	 * and height the alpha is 255 × y / height; the darker icons and grey hint switch on once
	 * alpha passes 130. Above height the bar is opaque and the divider line shows.
	 */
	@Override
	public void onScrollChanged(PullableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		line.setVisibility(View.GONE);
		if (y <= 0) {
			firsttabview_top_layout.setBackgroundColor(Color.argb(0, 255, 255, 255));
			//透明度
			firsttabview_search_edit.setHintTextColor(Color.argb(255, 255, 255, 255));
			search_icon.setImageResource(R.drawable.one_iconfont_sousuo);
			firsttabview_message_icon.setImageResource(R.drawable.one_iconfont_message);
			txt_main_location.setBackgroundResource(R.drawable.one_iconfont_dingwei);
			firsttabview_search_layout.setBackgroundResource(R.drawable.edit_bg);
		}else if (y > 0 && y <= height) {
		    // Example: with height 400 and y 200, scale is 0.5 and alpha is 127.5, so the
		    // white-icon branch runs and the bar background gets alpha 127.
		    float scale = (float) y / height;
		    float alpha = (255 * scale);
		    if (alpha>130) {
		    	firsttabview_search_edit.setHintTextColor(Color.argb(153, 153, 153, 153));
		    	search_icon.setImageResource(R.drawable.one_iconfont_sousuo_f);
		    	firsttabview_message_icon.setImageResource(R.drawable.one_iconfont_message_f);
		    	txt_main_location.setBackgroundResource(R.drawable.one_iconfont_dingwei_f);
			}else {
				firsttabview_top_layout.setBackgroundColor(Color.argb(255, 255, 255, 255));
				//透明度
				firsttabview_search_edit.setHintTextColor(Color.argb(255, 255, 255, 255));
				search_icon.setImageResource(R.drawable.one_iconfont_sousuo);
				firsttabview_message_icon.setImageResource(R.drawable.one_iconfont_message);
				txt_main_location.setBackgroundResource(R.drawable.one_iconfont_dingwei);
			}
		    firsttabview_search_layout.setBackgroundResource(R.drawable.edit_bg_f);
		    firsttabview_search_layout.setAlpha(alpha);
		    // Runs after either branch, so the bar background always follows the scroll alpha
		    // inside this range.
		    firsttabview_top_layout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
		}else {
			firsttabview_top_layout.setBackgroundColor(Color.argb(255, 255, 255, 255));
			//透明度
			firsttabview_search_edit.setHintTextColor(Color.argb(153, 153, 153, 153));
			search_icon.setImageResource(R.drawable.one_iconfont_sousuo_f);
			firsttabview_message_icon.setImageResource(R.drawable.one_iconfont_message_f);
			txt_main_location.setBackgroundResource(R.drawable.one_iconfont_dingwei_f);
			firsttabview_search_layout.setBackgroundResource(R.drawable.edit_bg_f);
			line.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onRefresh(PullToRefreshLayoutStopMore pullToRefreshLayout) {
		initNewsData();//重新加载数据--资讯
		getData();
		initHandSelectData();//精选话题
		initFreeData();//免费活动
		initHotRecommData();//推荐给你
	}
	@Override
	public void onLoadMore(PullToRefreshLayoutStopMore pullToRefreshLayout) {
		
	}
	@Override
	public void onStart() {
		super.onStart();
		
		
	}
	/**
	 * 推荐给你
	 */
	private void initHotRecommData(){
		// Recommended-course request with no form data, reply code 5.
		JsonTools.getJsonInfo(this, "https://www.study-app.example/console/mobile/bsGoodsInfo/viewList4Hot.yh", null, 5);
	}
	/**
	 * Lays the items out two per row: a new horizontal row is started on each even index. Five
	 * items make three rows, and the last row holds one item taking half the width.
	 */
	private void initLearningLayout(List<FirsttabviewBean> recomListBean){
		firsttabview_recommand_layout.removeAllViews();
		LinearLayout layout = null;
		for (int i=0;i<recomListBean.size();i++) {
			if (i%2==0) {
				layout = new LinearLayout(getActivity());
				layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setWeightSum((float) 2.0);
				firsttabview_recommand_layout.addView(layout);
			}
			addRecommandItemView(layout, i);
		}
	}
	/**
	 * 免费活动
	 */
	private void initFreeData(){
		// Free-course request with no form data, reply code 6.
		JsonTools.getJsonInfo(this, "https://www.study-app.example/console/mobile/bsGoodsInfo/viewList4Free.yh", null, 6);
	}
	/**
	 * Uses the same two-per-row grid as initLearningLayout, applied to the free list.
	 */
	private void initFreeLayout(List<FirsttabviewBean> freeListBean){
		firsttabview_free_layout.removeAllViews();
		LinearLayout layout = null;
		for (int i=0;i<freeListBean.size();i++) {
			if (i%2==0) {
				layout = new LinearLayout(getActivity());
				layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setWeightSum((float) 2.0);
				firsttabview_free_layout.addView(layout);
			}
			addFreeItemView(layout, i);
		}
	}
	/**
	 * 添加推荐课程项
	 */
	private void addRecommandItemView(LinearLayout layout2,int i){
		// Builds one recommended tile. The tile is sized from screen width and registers a click
		// that reads its index from the tag.
		View view = inflater.inflate(R.layout.firsttabview_learning_item, null);
		view.setTag(i);
		// Tile width is the screen minus three 12 dp gaps, split in two, and the picture height is
		// that width / 1.7. At 1080 px and density 3: (1080 − 108) / 2 = 486 px wide, 285 px high.
		int screen_width = (screenWidth-DensityUtil.dip2px(getActivity(), 12.0f)*3)/2;
		int itemViewHeight = (int) (screen_width/1.7);
		ImageView firsttabview_learning_pic = (ImageView) view.findViewById(R.id.firsttabview_learning_pic);
		TextView firsttabview_learning_title = (TextView) view.findViewById(R.id.firsttabview_learning_title);
		TextView firsttabview_learning_count = (TextView) view.findViewById(R.id.firsttabview_learning_count);
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) firsttabview_learning_pic.getLayoutParams(); //取图片控件当前的布局参数
		linearParams.height = itemViewHeight;// 按宽度比例设置高度
		firsttabview_learning_pic.setLayoutParams(linearParams);
		ImageLoader.getInstance().displayImage(recomListBean.get(i).imagePathMiddle, firsttabview_learning_pic, CommonTools.getDefaultImgOption());
		firsttabview_learning_title.setText(recomListBean.get(i).productName);
		String studyNum = recomListBean.get(i).studyNum;
		// An empty or missing study count shows 0.
		if (studyNum!=null&&!"".equals(studyNum)) {
			firsttabview_learning_count.setText(recomListBean.get(i).studyNum+"人在学");
		}else{
			firsttabview_learning_count.setText("0人在学");
		}
		
		// Width 0 with weight 1 in a row whose weightSum is 2 makes each tile exactly half the
		// row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		view.setLayoutParams(params);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos=(int) v.getTag();
				// Opens the lesson detail page with the item's product id and name, and passes the
				// item's catId under the key myCartId.
				String catId=recomListBean.get(pos).catId;
				String productId=recomListBean.get(pos).productId;
				String productName=recomListBean.get(pos).productName;
				Intent intent=new Intent();
				intent.setClass(getActivity(), LessonDetailActivity.class);
				intent.putExtra("productId", productId);
				intent.putExtra("productName", productName);
				intent.putExtra("myCartId", catId);
				startActivity(intent);
			}
		});
		layout2.addView(view);
	}
	/**
	 * 获取课程车id
	 */
	public void myCare() {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		formMap.put("mAction", "init");
		String url = "https://www.study-app.example/console/usercart/usercartMobile.do";
		JsonTools.getJsonInfo(this, url, formMap, 11);
	}
	/**
	 * Builds one free tile the same way as addRecommandItemView. The count label always reads
	 * free, and clicks pass the fetched cart id field as myCartId.
	 */
	private void addFreeItemView(LinearLayout layout2,int i){
		View view = inflater.inflate(R.layout.firsttabview_learning_item, null);
		view.setTag(i);
		int screen_width = (screenWidth-DensityUtil.dip2px(getActivity(), 12.0f)*3)/2;
		int itemViewHeight = (int) (screen_width/1.7);
		ImageView firsttabview_learning_pic = (ImageView) view.findViewById(R.id.firsttabview_learning_pic);
		TextView firsttabview_learning_title = (TextView) view.findViewById(R.id.firsttabview_learning_title);
		TextView firsttabview_learning_count = (TextView) view.findViewById(R.id.firsttabview_learning_count);
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) firsttabview_learning_pic.getLayoutParams(); //取图片控件当前的布局参数
		linearParams.height = itemViewHeight;// 按宽度比例设置高度
		firsttabview_learning_pic.setLayoutParams(linearParams);
		ImageLoader.getInstance().displayImage(freeListBean.get(i).imagePathMiddle, firsttabview_learning_pic, CommonTools.getDefaultImgOption());
		firsttabview_learning_title.setText(freeListBean.get(i).productName);
		firsttabview_learning_count.setText("免费");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		view.setLayoutParams(params);
		layout2.addView(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos=(int) v.getTag();
				String catId=freeListBean.get(pos).catId;
				String productId=freeListBean.get(pos).productId;
				String productName=freeListBean.get(pos).productName;
				Intent intent=new Intent();
				intent.setClass(getActivity(), LessonDetailActivity.class);
				intent.putExtra("productId", productId);
				intent.putExtra("productName", productName);
				intent.putExtra("myCartId", myCartId);
				startActivity(intent);
			}
		});
	}
	/**
	 * Ad request, reply code 3. It goes through getJsonAll, so the reply comes wrapped in a
	 * resultMap object.
	 */
	private void getData() {
		String url = "https://www.study-app.example/console/entityAdvert/entityadvertMobile.do"; // 首页轮播
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "viewList");
		formMap.put("advertGroupCode", "demo");
		JsonTools.getJsonAll(this, url, formMap, 3);
	}
	public void setPositionUI() {

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.firsttabview_class_layout: //选择课程
				Intent i = new Intent();
				i.setAction("broadcast_decoration_info_action");
				getActivity().sendBroadcast(i);
				break;
			case R.id.firsttabview_myclass_layout: //我的课程
				if (isLogin()) {
					Intent intent=new Intent(mContext, CourseMainActivity.class);
					mContext.startActivity(intent);
				}else{
					toLogin();
				}
				break;
			case R.id.firsttabview_member_layout: //我的vip
				if (isLogin()) {
					Intent intent=new Intent(mContext, VIPSpaceIndexActivity.class);
					mContext.startActivity(intent);
				}else{
					toLogin();
				}
				break;
			case R.id.firstatabview_forum_layout: //学员讨论
				if (isLogin()) {
					Intent com_i = new Intent();
					Intent intent = new Intent(getActivity(),BookSectionActivityTwo.class);
					 startActivity(intent);
				}else{
					toLogin();
				}
				break;
			case R.id.all_txt_recommand: //查看更多推荐课程
				Intent t = new Intent();
				t.setAction("broadcast_recommend_info_action");
				getActivity().sendBroadcast(t);
				break;
			case R.id.all_txt_free: //查更多看免费课程
				Intent k = new Intent();
				k.setAction("broadcast_free_info_action");
				getActivity().sendBroadcast(k);
				break;
			case R.id.all_txt_news: //查看更多新闻
				Intent in = new Intent();
				in.putExtra("columnId", "8bd6f2a0c0a800f51d321d32d50ea4a8");
				in.setClass(getActivity(), CmsMainIndexActivity.class);
				startActivity(in);
				break;
			case R.id.txt_main_location: //定位
				Intent li = new Intent();
				li.setClass(getActivity(), CityListAndPosationActivity.class);
				li.putExtra("isSubjectextrafield", "isSubjectextrafield");
				// Opens the city list for a result with request code 107. onActivityResult only
				// hands the result to the superclass.
				startActivityForResult(li, 107);
				break;
			case R.id.firsttabview_message_icon: //消息
				if (isLogin()) {
					Intent m_i0 = new Intent();
					m_i0.setClass(getActivity(), HomeActivity.class);
					startActivity(m_i0);
				}else{
					toLogin();
				}
				break;
			case R.id.firsttabview_search_edit: //搜索
				Intent m_i1 = new Intent();
				m_i1.setClass(getActivity(), SearchActivity.class);
				startActivity(m_i1);
				break;
		}
	}
	
	@Override
	public void logicFinish(Object obj, int position) {
		switch (position) {
		case 0:
			if (obj != null && obj instanceof JSONObject) {
				
			}
			break;
		case 2: //新闻
			try {
				if (obj != null && obj instanceof JSONObject) {
					JSONObject json = (JSONObject) obj;
					if (json != null) {
						// The reply must carry a viewList array. The cache is written before
						// parsing, so the next start shows this data.
						JSONArray array = (JSONArray) json.get("viewList");
						SharedPreferencesUtils.setString("YH_MAIN_NEWS_DATA", array.toString());
						publisharticleIndexList = CmsMainLogic.json2bean(array);
						initNewsLayout(publisharticleIndexList);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Ends the pull-to-refresh animation after every news reply, even when parsing failed.
			pullLayout.refreshFinish(0);
			break;
		case 3: //广告位
			try {
				System.out.println("==============广告位===result====================="+obj);
				if (obj != null && obj instanceof JSONObject) {
					JSONObject json = (JSONObject) obj;
					// The ad reply is accepted only when resultMap.AICODE is "1" and reInfos is an
					// object holding viewList. Otherwise reInfos is shown as a toast.
					JSONObject resultMap = json.getJSONObject("resultMap");
					String AICODE = resultMap.getString("AICODE");
					Object reInfos  = resultMap.get("reInfos");
					if ("1".equals(AICODE)&&(reInfos instanceof JSONObject)) {
						JSONObject jsonReInfos = (JSONObject) reInfos;
						JSONArray viewList = jsonReInfos.getJSONArray("viewList");
						SharedPreferencesUtils.setString("YH_MAIN_ADVENTURE", viewList.toString());
						if(viewList!=null&&!"null".equals(viewList)&&!"".equals(viewList)){
							galleryList = JsonTools.arrayToLsit(viewList);
							if (galleryList!=null&&galleryList.size()>0) {
								imgsViewPager.setVisibility(View.VISIBLE);
								imgsViewPager.setImageResources(galleryList,mAdCycleViewListener);
							}else {
								imgsViewPager.setVisibility(View.GONE);
							}
						}else{
							imgsViewPager.setVisibility(View.GONE);
						}
					}else {
						ToastUtil.show(mContext, reInfos.toString());
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case 4: //精选话题
			try {
				if (obj != null && obj instanceof JSONObject) {
					JSONObject json = (JSONObject) obj;
					if (json != null) {
						JSONArray array = (JSONArray) json.get("viewList");
						List<Map<String, String>> mapList = JsonTools.arrayToLsit(array);
						// A non-object reply clears the cached topics and hides the whole topic
						// section. A valid reply shows the section again.
						SharedPreferencesUtils.setString("YH_MAIN_TOPIC", array.toString());
				        handSelectTopicAdapter = new HandSelectTopicAdapter(getActivity(), mapList);
				        mViewPager.setAdapter(handSelectTopicAdapter);
				        mViewPager.setCurrentItem(1);
				        mViewPager.setOffscreenPageLimit(mapList.size());
				        fragmentView.findViewById(R.id.tab_one_layout).setVisibility(View.VISIBLE);
					}
				}else {
					SharedPreferencesUtils.setString("YH_MAIN_TOPIC", "");
					fragmentView.findViewById(R.id.tab_one_layout).setVisibility(View.GONE);
				}
			} catch (JSONException e12) {
				e12.printStackTrace();
			}
			break;
		case 5: //推荐课程
			try {
				if (obj != null && obj instanceof JSONObject) {
					JSONObject json = (JSONObject) obj;
					if (json != null) {
						JSONArray array = (JSONArray) json.get("viewList");
						SharedPreferencesUtils.setString("YH_MAIN_RECOMMAND", array.toString());
						List<FirsttabviewBean> newRecomList = FirstTabViewLogic.json2bean(array);
						// The old list is emptied before the field is pointed at the new one, so
						// it cannot be reused.
						recomListBean.clear();
						recomListBean = newRecomList;
						initLearningLayout(recomListBean);
					}
				}else {
					firsttabview_recommand_layout.removeAllViews();
					SharedPreferencesUtils.setString("YH_MAIN_RECOMMAND", "");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case 6: //免费课程
			try {
				if (obj != null && obj instanceof JSONObject) {
					JSONObject json = (JSONObject) obj;
					if (json != null) {
						JSONArray array = (JSONArray) json.get("viewList");
						SharedPreferencesUtils.setString("YH_MAIN_FREE", array.toString());
						List<FirsttabviewBean> newFreeList = FirstTabViewLogic.json2bean(array);
						freeListBean.clear();
						freeListBean = newFreeList;
						initFreeLayout(freeListBean);
					}
				}else {
					SharedPreferencesUtils.setString("YH_MAIN_FREE", "");
					firsttabview_free_layout.removeAllViews();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case 11: //获取课程车
			try{
				if (obj != null && obj instanceof JSONObject) {
					JSONObject jsonObject=(JSONObject) obj;
					// Reads userCart.cartId into myCartId for free-course clicks. A reply without
					// these keys leaves the old value.
					JSONObject userCart = jsonObject.getJSONObject("userCart");
					myCartId = userCart.getString("cartId");
				}
			}catch(JSONException e1){
				e1.printStackTrace();
			}
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Non-static inner adapter for the topic pager. Each page is an ImageView built on demand, and
	 * the view itself is the page key, as isViewFromObject checks.
	 */
	public class HandSelectTopicAdapter extends PagerAdapter {
		private List<Map<String, String>> mListData;
		public HandSelectTopicAdapter(Context context,List<Map<String, String>> mapList) {
			mListData = mapList;
			// Writes the fragment's mContext field, because the adapter declares no field of its
			// own by that name.
			mContext = context;
		}
		@Override
		public int getCount() {
			return mListData.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Loads the item's imagePathFull, and a tap opens a web view with the item's url.
			final ImageView imageView = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params);
			final Map<String, String> map = mListData.get(position);
			final String imagePathFull = map.get("imagePathFull");
			final String url = map.get("url");
			ImageLoader.getInstance().displayImage(imagePathFull, imageView,CommonTools.getDefaultImgOption());
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, WebViewYuandan.class);
					intent.putExtra("url", url);
					mContext.startActivity(intent);
				}
			});
			container.addView(imageView);
			return imageView;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem returned and added.
			View view = (View) object;
			container.removeView(view);
		}
	}
	
	/**
	 * Login state is the LC_ISLOGGED flag in SharedPreferences, false when unset.
	 */
	private boolean isLogin() {
		return SharedPreferencesUtils.getBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false);
	}
	private void toLogin() {
		IntentCommon.intentIsLogin(getActivity(), 0);
	}
	/**
	 * 轮播广告跳转逻辑
	 */
	public static void intentForward(Context mContext, ICallBack iCallBack, Map<String, String> map) {
		String entityType = map.get("entityType");
		String entityId = map.get("entityId");
		String entityName = map.get("entityName");
		String advertId = map.get("advertId");
		String url =map.get("url");
		if (entityType!=null) {
			switch (entityType) {
				case "publisharticle": // 文章详情页
					Intent intent = new Intent();
					intent.setClass(mContext,CmsMainQueryActivity.class);
					intent.putExtra("articleId", entityId);
					intent.putExtra("title", entityName);
					mContext.startActivity(intent);
					break;
				case "featurearticle": // 活动页
					Intent intent1 = new Intent();
					intent1.setClass(mContext, WebViewTopic.class);
					intent1.putExtra("activityId", entityId);
					intent1.putExtra("title", entityName);
					mContext.startActivity(intent1);
					break;
				case "redpacket": // 红包页
					Intent intent3 = new Intent();
					intent3.setClass(mContext, RedEnvelopesActivity.class);
					// The cast needs the map's runtime class to implement Serializable.
					intent3.putExtra("intentMap", (Serializable) map);
					mContext.startActivity(intent3);
					break;
				case "url": // 外链页
					Intent intent4 = new Intent();
					intent4.setClass(mContext, WebViewActivity.class);
					intent4.putExtra("path",url);
					intent4.putExtra("title", entityName);
					mContext.startActivity(intent4);
					break;
				case "image":  //图片不跳转
					break;
			}
			CircleClubUtils.transfer(iCallBack, advertId);
		}
	}
}
