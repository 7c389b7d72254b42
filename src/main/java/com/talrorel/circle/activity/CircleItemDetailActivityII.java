/*
 * Shows one circle post's detail screen. It reads a serialized field map from the launching intent
 * and fills a header with the author's avatar and name, location, time, text and a grid of
 * thumbnails. It then hosts three list fragments, for forwards, comments and likes, in a
 * ViewPager. The header's measured heights go into static fields that the fragments read to cap
 * their scroll values. Every fragment gets the same circle id and one shared scroll callback,
 * whose offsets reach processStickyTranslateY and move the header.
 */
package com.talrorel.circle.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.frame.app.BaseActivity;
import com.frame.logic.CommonTools;
import com.frame.ui.CircleImageView;
import com.frame.util.DensityUtil;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.talrorel.circle.adapter.ViewPagerFragmentAdapter;
import com.talrorel.circle.view.PagerSlidingTabStrip;
import com.talrorel.circle.view.PixValue;
import com.palmla.university.student.R;

import fay.frame.fast.callback.ImageOptions;
import fay.frame.service.S;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 圈子-详情
 */
public class CircleItemDetailActivityII extends BaseActivity{
	
	private Context mContext ;
	//Fragment Layout
	private FragmentManager fragmentManager;
	//FragmentPagerAdapter
	private ViewPagerFragmentAdapter adapter;
	
	/**
	 * Side length in pixels of each thumbnail; addView recomputes it for every image from the
	 * screen width and the image count.
	 */
	private int width;
	
	private List<String> mList = new ArrayList<String>();//
	private Map<String, String> headMap = new HashMap<String, String>();//头部列表数据
	
	private String circleId;//圈子主键
	
	//当前ViewPager 位置
	private int downSelect = 0;//0表示第1页。。。
	
	private ViewPager viewpager;//ViewPager
	private PagerSlidingTabStrip tabLayout;
	private CircleItemDetailForwardingFragment fragment1;//转发
	private CircleItemDetailCommentFragment fragment2;//评论
	private CircleItemDetailAdmirationFragment fragment3;//点赞
	
	//列表头部布局
	private LinearLayout layout_header;
	private CircleImageView cimg_user_icon;//头像
	private LinearLayout layout_iamge_show;//浏览区
	private ImageOptions options;
	
	private int locTvTopPosX;
	private int locTvTopPosY;
	private int navBottomPos;
	private int titleHeight;
	
	private StickyScrollCallBack scrollListener;
	/**
	 * Last offset applied to the header, so a repeated callback with the same value skips the
	 * translation.
	 */
	private int lastProcessStickyTranslateY = 0;
	/**
	 * Measured height of the whole header; public and static so it can be read without a reference
	 * to this activity.
	 */
	public static int STICKY_HEIGHT2;//布局高度
	/**
	 * Measured height of the header's first child; the fragments cap their reported scroll at this
	 * value.
	 */
	public static int STICKY_HEIGHT1;//布局高度
	
	private int mScreenWidth;
	
	private int mSize;//条目位置
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_item_detail_activity2);
		initView();
		initEvent();
	}
	
	private void initView(){
		mContext = this;
		fragmentManager = getSupportFragmentManager();
		viewpager=(ViewPager)findViewById(com.tencent.qcloud.xiaozhibo.R.id.viewpager);
		adapter = new ViewPagerFragmentAdapter(fragmentManager);
		
		//布局高度
		layout_header = (LinearLayout)findViewById(R.id.layout_header);
		// A measure spec of 0 is UNSPECIFIED, which forces a wrap-content measure before any
		// layout pass; without it getMeasuredHeight returns 0 here and both sticky heights would
		// be 0.
		layout_header.measure(0, 0);
		STICKY_HEIGHT2 = layout_header.getMeasuredHeight();
		STICKY_HEIGHT1 = layout_header.getChildAt(0).getMeasuredHeight();
		
		//获取屏幕宽度
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
		// Width in raw pixels, the base for every thumbnail size that addView computes.
		mScreenWidth = wm.getDefaultDisplay().getWidth(); 
		
		options = new ImageOptions();
		options.fallback = com.tencent.qcloud.xiaozhibo.R.drawable.model_image_loading;
		
		// Precondition: the launching intent carries a "bundle" extra whose "listData" entry is a
		// serializable String map; a missing bundle throws here.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		headMap = (Map<String, String>)bundle.getSerializable("listData");//标题列表
		mSize = bundle.getInt("size");//评论列表，点赞列表传递过来的条目
		this.initTop();//初始化标题
		
		// This id is later handed to every fragment as the entity id of its list request.
		circleId = headMap.get("circleId");
		
		cimg_user_icon = (CircleImageView)findViewById(R.id.cimg_user_icon);//用户头像
		
		String userInfo = headMap.get("userInfo");
		Map<String,String> userMap = null;
		// Values arrive as strings, so the literal "null" counts as absent, the same as an empty
		// value.
		if(userInfo != null && !"".equals(userInfo) && !"null".equals(userInfo)){
			userMap = JsonTools.stringToMap2(userInfo);
		}
		if(userMap != null){
			String headPictureSmall = userMap.get("headPictureSmall");//头像地址
			if(headPictureSmall == null || "".equals(headPictureSmall) || "null".equals(headPictureSmall)){
				S.getF().id(cimg_user_icon).image(com.example.bssframe.R.drawable.default_avatar);
			}else{	
				S.getF().id(cimg_user_icon).image(headPictureSmall, CommonTools.getImageOptions());//显示头像
			}
			
			String lastName = userMap.get("lastName");
			String firstName = userMap.get("firstName");
			// Family name comes first, then given name, and missing parts are skipped: lastName
			// "Li" with firstName "Wei" gives "LiWei", and both missing gives an empty name.
			String userName = "";
			if(lastName != null){
				userName += lastName;
			}
			if(firstName != null){
				userName += firstName;
			}
			
			//用户名
			F.id(com.example.bssframe.R.id.txt_user_name).text(userName);//用户名
		}
		
		String localGps = headMap.get("localGps");//地址
		// A missing or literal "null" value clears the field so the word null is never shown.
		if(localGps != null && !"null".equals(localGps)){
			F.id(R.id.txt_location).text(ShowHtmlForTextView.getLocation(localGps,0));
		}else{
			F.id(R.id.txt_location).text("");
		}
		
		String publishedDtStr = headMap.get("publishedDtStr");//时间
		if(publishedDtStr != null && !"null".equals(publishedDtStr)){
			F.id(R.id.txt_date).text(publishedDtStr);
		}else{
			F.id(R.id.txt_date).text("");
		}
		
		String circleTopic = headMap.get("circleTopic");//文本
		if(circleTopic != null && !"null".equals(circleTopic)){
			F.id(R.id.txt_description_content).text(circleTopic);
		}else{
			F.id(R.id.txt_description_content).text("");
		}
		
		layout_iamge_show = (LinearLayout)findViewById(R.id.layout_iamge_show);
		String entityImageInfos = headMap.get("entityImageInfos");//图片地址
		List<Map<String,String>> imgList = null;
		List<String> list = new ArrayList<String>();
		if(entityImageInfos != null && !"".equals(entityImageInfos) && !"null".equals(entityImageInfos)){
			imgList = JsonTools.stringToLsit(entityImageInfos);
		}
		// Only entries with a non-blank filePathMiddle are kept, so three entries where one path
		// is "null" yield two thumbnails and the two-per-row layout.
		if(imgList != null && imgList.size() > 0){
			for(int i = 0; i < imgList.size(); i++){
				String filePathMiddle = imgList.get(i).get("filePathMiddle");//缩略图地址
				if(filePathMiddle != null && !"null".equals(filePathMiddle) && !"".equals(filePathMiddle)){
					list.add(filePathMiddle);
				}
			}
		}
		if(list != null && list.size() > 0){
			addView(layout_iamge_show,list);
		}
		
		fragment1 = new CircleItemDetailForwardingFragment();//转发
		fragment2 = new CircleItemDetailCommentFragment();//评论
		fragment3 = new CircleItemDetailAdmirationFragment();//点赞
		
		//传递数据
		Bundle args = new Bundle();
		args.putString("circleId", circleId);//圈子主键
		fragment1.setArguments(args);
		fragment2.setArguments(args);
		fragment3.setArguments(args);
		
		//滚动回调
		scrollListener = new StickyScrollCallBack() {
			@Override
			public void onScrollChanged(int scrollY) {
				processStickyTranslateY(scrollY);
			}
			@Override
			public int getCurrentViewpagerItem() {
				return viewpager.getCurrentItem();
			}
		};
		
		fragment1.setScrollCallBack(scrollListener);
		fragment2.setScrollCallBack(scrollListener);
		fragment3.setScrollCallBack(scrollListener);
		
		// Add order fixes the page indices: 0 forwards, 1 comments, 2 likes.
		adapter.addFragment(fragment1);
		adapter.addFragment(fragment2);
		adapter.addFragment(fragment3);
		
		viewpager.setAdapter(adapter);
	}
	
	private void initTop(){
		F.id(com.bottom.frame.R.id.public_title_name).text("圈子");
		F.id(com.bottom.frame.R.id.public_title_name).textColor(Color.parseColor("#ffffff"));
		F.id(com.bottom.frame.R.id.public_layout_top).backgroundColor(getResources().getColor(R.color.color_50B3B9));
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
	}
	
	/**
	 * 初始化监听
	 */
	private void initEvent(){
		// All three handlers are empty, so page changes trigger no extra work.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { 
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		// 此监听只被创建，未注册
		new ViewPagerStateListener(){
			@Override
			public void onPageScrollStateChanged(int state) {
				if(state == ViewPager.SCROLL_STATE_DRAGGING ) { //开始拖动
					downSelect = viewpager.getCurrentItem();
					fragment1.invalidScroll();
					fragment2.invalidScroll();
					if(downSelect == 0) { //同步另一页的粘性头位置
						int tempH1 = fragment1.getStickyHeight();
						// Snaps the other page to fully collapsed or fully open: with
						// STICKY_HEIGHT1 = 200, a height of 130 exceeds 100 and gives 200, while
						// 90 gives 0.
						int stickyH2 = tempH1 > STICKY_HEIGHT1 / 2 ? STICKY_HEIGHT1 : 0;
						fragment2.setStickyH(stickyH2);
					} else {
						int tempH2 = fragment2.getStickyHeight();
						int stickyH1 = tempH2 > STICKY_HEIGHT1 / 2 ? STICKY_HEIGHT1 : 0;
						fragment1.setStickyH(stickyH1);
					}
				}
			}
		}; 
	}

	/**
	 * 按图片数量排列图片：1张整行，2或4张每行2张，其他每行3张
	 * @param layout
	 * @param list
	 */
	private void addView(LinearLayout layout,List<String> list){
		// Clears earlier thumbnails so a second call does not duplicate them.
		layout.removeAllViews();
		LinearLayout layoutH = null;
		int size = list.size();
		if(size > 0){
			for(int i = 0; i < size; i++){
				ImageView image = new ImageView(mContext);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						width,
						width
		        );
				
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT
		        );
				
				// One image fills the row minus 12dp on each side, e.g. on a 1080px screen at
				// density 3: 1080 - 2*36 = 1008px.
				if(size == 1){
					width = mScreenWidth - DensityUtil.dip2px(mContext, 12)*2;
					layoutH = new LinearLayout(mContext);
					layoutH.setOrientation(LinearLayout.HORIZONTAL);
					layoutH.setLayoutParams(params2);
					layout.addView(layoutH);
				}else if(size == 2 || size == 4){
					// Two per row with one 5dp gap: (1080 - 72 - 15) / 2 = 496px on the same
					// screen; four images give two rows of two.
					width = (mScreenWidth-
							DensityUtil.dip2px(mContext, 12)*2-
							DensityUtil.dip2px(mContext,5))/2;
					// Even indices open a new row and get the 5dp right margin that forms the gap
					// to their partner.
					if(i%2 == 0){
						layoutH = new LinearLayout(mContext);
						layoutH.setOrientation(LinearLayout.HORIZONTAL);
						layoutH.setLayoutParams(params2);
						layout.addView(layoutH);
						
						params.rightMargin = DensityUtil.dip2px(mContext,5);
					}
				}else{
					// Three per row with two 5dp gaps: (1080 - 72 - 30) / 3 = 326px; this covers
					// three, five or more images.
					width = (mScreenWidth-
							DensityUtil.dip2px(mContext, 12)*2-
							DensityUtil.dip2px(mContext,5)*2)/3;
					if(i%3 == 0){
						layoutH = new LinearLayout(mContext);
						layoutH.setOrientation(LinearLayout.HORIZONTAL);
						layoutH.setLayoutParams(params2);
						layout.addView(layoutH);
					}
					// Columns 0 and 1 get a right margin and column 2 does not, matching the two
					// gaps the width formula subtracts.
					if(i%3-2 != 0){
						params.rightMargin = DensityUtil.dip2px(mContext,5);
					}
				}
				
				// These override the size given to the constructor above, which still held the
				// width from before this iteration, so each image becomes a square of the fresh
				// width.
				params.width=width;
				params.height=width;
				params.bottomMargin = DensityUtil.dip2px(mContext,5);
				
				image.setLayoutParams(params);
				S.getF().id(image).image(list.get(i),options);
				// layoutH is set by now, because index 0 opens a row in every branch.
				layoutH.addView(image);
			}
		}else{
			// An empty list hides the whole image area.
			layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Lets fragments push scroll offsets back to the activity and ask which pager page is current.
	 */
	public interface StickyScrollCallBack{//stickyScrollView的滚动对外回调
		void onScrollChanged(int scrollY);
		int getCurrentViewpagerItem();
	}
	public interface ViewPagerStateListener{//viewpager滑动状态监听
		void onPageScrollStateChanged(int state);
	}
	
	
	/**
	 * setTranslationY needs API 11, hence the lint suppression.
	 */
	@SuppressLint("NewApi") private void processStickyTranslateY(final int translateY) {

		// Integer.MIN_VALUE is ignored along with a repeat of the last offset, so the header moves
		// only when the offset changes.
		if(translateY != Integer.MIN_VALUE && translateY != lastProcessStickyTranslateY){
			
			if(translateY<-STICKY_HEIGHT1+10) {
			}
			
			lastProcessStickyTranslateY = translateY;
			// Shifts the header from its laid-out position by translateY pixels; a value of -150
			// moves it up 150px.
			layout_header.setTranslationY(translateY);
			
			int[]location = new int[2] ;
			if(navBottomPos == 0 || locTvTopPosY != 0) {
			}else {
			}
			
			
			int locationX = location[0];
			int locationY = location[1] - PixValue.dip.valueOf(50);
			
			if(locationY < locTvTopPosY) {
				locationY = locTvTopPosY;
			}
			
			if(locationY < navBottomPos - titleHeight) {
				locationX -= (navBottomPos - titleHeight - locationY) * 2;
				if(locationX < locTvTopPosX) {
					locationX = locTvTopPosX;
				}
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		// Base-class click handling runs first; the title bar's left button then closes this
		// screen.
		super.onClick(v);
		if (v.getId()==com.bottom.frame.R.id.public_btn_left) {
			finish();
		}
	}
}
