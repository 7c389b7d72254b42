/*
 * Shows one course product: a video preview area at the top, three pager tabs (introduction,
 * catalog, graphic details) below it, and a bottom bar for adding the course to the cart or buying
 * it. onCreate wires the views and the player, reads the product and cart ids from the intent, and
 * asks the server to set up the cart. Product JSON later arrives through getgoodsId, which fills
 * the share data, the preselected stock item and the SKU attribute maps. Tapping add or buy opens
 * a bottom SKU dialog. Its selections, kept in skuAttrCache, pick a stock item and its price, and
 * confirming routes to addGoodsToCart or clearing. Every server reply returns through logicFinish,
 * switched on the action number sent with the request, while full-screen playback and pausing or
 * resuming in onPause and onRestart share the player and several flag fields.
 */
package com.talrorel.lessons.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.logic.CommonTools;
import com.frame.logic.GlobalData;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.util.DensityUtil;
import com.frame.util.HtmlUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.frame.util.StringUtil;
import com.solreza.dev.controlSet.amap.ToastUtil;
import com.solreza.dev.controlSet.orderPay.activity.OrderPayIndexActivity;
import com.solreza.dev.controlSet.shareSdk.ShareBean;
import com.solreza.dev.controlSet.shareSdk.ShareUtil;
import com.solreza.dev.frame.util.IntentCommon;
import com.talrorel.activity.home.SecondTabView;
import com.talrorel.curricula.activity.CurriculaVariableInActivity;
import com.talrorel.lessons.bean.Introductionbean;
import com.talrorel.lessons.bean.LessonDetailCallback;
import com.talrorel.lessons.bean.StockListBean;
import com.talrorel.lessons.bean.VideoDemandBean;
import com.talrorel.lessons.logic.LessonDetailAdapter;
import com.talrorel.lessons.logic.QvodPlayer;
import com.talrorel.mycoursemodule.activity.CourseMainActivity;
import com.talrorel.orders.buyorder.activity.BuyorderDetailActivity;
import com.talrorel.orders.product.bean.ProductbaseSettingBean;
import com.talrorel.orders.util.OrdersGlobal;
import com.talrorel.orders.util.UserCarService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**课程详情页面
 *
 */
public class LessonDetailActivity extends BaseActivity implements View.OnClickListener, ICallBack, ViewPager.OnPageChangeListener,LessonDetailCallback {
	/**
	 * Static, so it outlives this activity and is shared by every instance. setDate copies it into
	 * SecondTabView.myCartId, and it falls back to the intent extra only while it is empty.
	 */
	public static String myCartId;
	//fragment
	private FragmentPagerAdapter adapter;
	/**
	 * Fixed order: index 0 is the introduction, 1 the catalog and 2 the graphic details. This
	 * matches the tab clicks in onClick and the label colouring in onPageSelected.
	 */
	private List<Fragment> list ;
	public LessonCatalogFragment catalogFragment;
	private LessonsDetailFragment lessonsDetailFragment;
	private LessonQueryFragment lessonQueryFragment;
	public LessonIntroductionFragment lessonIntroductionFragment;
	private ViewPager mViewPager;
	//layout
	private RelativeLayout lessondetail_catalog_layout,lessondetail_graphicdetails,lessondetail_introduction_layout,layout_top,player_layout,net_status_bar_info_center,lessons_service;
	private LinearLayout Top_layout,title_layout;
	public LinearLayout bottom_layout;
	public LinearLayout lessondetail_playimage_layout;
	//ui
	private ImageView cursor;//动画图片
	//文本
	private TextView  lessondetail_introduction_txt, lessondetail_catalog_txt,
			lessondetail_graphicdetails_txt,lesson_title;
	//播放器
	private QvodPlayer player;
	//标记底部栏是否隐藏
	private boolean ishidebootom=true;
	//标记是否全屏
	public boolean isfull=false;
	private RelativeLayout player_RelativeLayout;
	private TextView lessondetail_back;
	/**
	 * Screen density, width and height, read once in initView and passed to each new player.
	 * tosmall multiplies density by 200dp, and tofull uses width as the landscape player height.
	 */
	private float density;
	private int hight;
	PublicDialog AgreeMentdialog;
	PublicDialog Paydialog;
	/**
	 * Becomes true once the user confirms playback on mobile data, so later playvideo calls in
	 * this activity skip the warning dialog.
	 */
	private boolean IsallowMobileNet=false;
	/**
	 * Holds three parallel lists, filled by getVideoUrl: preview URLs, play types and quality
	 * labels. Tapping the play image always uses index 0.
	 */
	private VideoDemandBean bean ;

	/**
	 * One third of the screen width in pixels, which is the distance the tab cursor moves for each
	 * tab step.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * -1 means nothing to resume. 0 means onPause paused a running video, so onRestart should
	 * resume it. 1 means the video was already paused when the activity paused.
	 */
	private int isplay1=-1;
	/**
	 * Tab the cursor currently sits under. slidingAnimation uses it as the start of the next
	 * slide.
	 */
	private int currIndex = 0;// 当前页卡编号
	public String customHtml = "";
	private int width;
	public ImageView lessondetail_image;

	public ImageView lessondetail_image_bac;

	/**
	 * Play-type code passed to the player with the first URL: 2 for flv, 3 for hls, 4 for anything
	 * else. It is chosen in onClick just before playback.
	 */
	int videotype;
	int ispause;//标记暂停返回时
	private TextView lessondetail_share;//分享
	private Context mContext;
	private LayoutInflater inflater;
	private String cartGoodsId;

	public LoadingDalog loadingDalog;
	//商品的基本信息
	private Map<String, String> mapResult;//此处为报读课程，商品添加成功和失败回调
	/**
	 * Share data filled by getgoodsId. The share button does nothing while this map is empty.
	 */
	private Map<String, String> mapData = new HashMap<>();//分享数据
	/**
	 * Data the SKU dialog shows for the currently matched stock item, under the keys goodsPrice,
	 * goodsAmount, goodsName, imagePathFull and toClassTypeCode.
	 */
	private Map<String, String> mapDataDialog = new HashMap<>();//dialog中传递参数
	/**
	 * Stock item the dialog currently points at. It starts as cheapGoodsId from the product JSON
	 * and changes whenever an option tap matches another stock item.
	 */
	private String goodsId = "";// 选上的商品id
	private String productId;// 商品id
	/**
	 * Every stock item of the product, each with its attribute list, price and stock count. Option
	 * taps search this list for a match.
	 */
	private List<StockListBean> listBean = new ArrayList<>();//库存商品属性集合对象资源
	/**
	 * Maps each attribute name to its options as text. Only its keys are used to lay out rows; the
	 * option arrays themselves are read from skuAttrMapJson.
	 */
	private Map<String, String> skuAttrMap=new HashMap<>();//sku属性集合对象
	/**
	 * Attribute names that all need a selection before confirm is accepted. After getgoodsId it is
	 * the key set of skuAttrMap.
	 */
	private Set<String> skuAttrTitleSet=new HashSet<>();//sku属性主题集合
	private JSONObject skuAttrMapJson;//sku属性
	/**
	 * Current attribute selections, from attribute name to chosen value. It is seeded from the
	 * preselected stock item and edited by option taps in the dialog.
	 */
	private Map<String,String> skuAttrCache=new HashMap<>();//初始化sku属性对象
	/**
	 * Built on the first showDialog call and reused by every later call.
	 */
	private Dialog mDialog;
	private LinearLayout  layout_sku_content;
	private ImageView img_course_icon;
	private TextView txt_product_price;
	private TextView txt_product_model,txt_select;
	private Button btn_sure;
	/**
	 * Goods entries from the product JSON. clearing finds the entry whose goodsId matches and
	 * reads its checkHadBuy status.
	 */
	private List<Map<String, String>> goodsList = null;
	/**
	 * Decides what the dialog's confirm button does. With 0 it adds to the cart, or goes to
	 * clearing when the price is not above zero. With 1 it goes straight to clearing, and 2, set
	 * for free items, also goes to clearing.
	 */
	private int flag=0;//0表示添加购物车 1 表示立即购买
	/**
	 * Copy of flag taken when the dialog opens. An option tap that lands on a paid stock item
	 * restores flag from it.
	 */
	private int dialogFlag=0;//打开dialog时的flag

	private String productName;// 商品名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView runs first because createplayer and the dialog builders use the views and
		// screen metrics it sets. The cart request sent last answers in logicFinish as action 11,
		// which stores the cart id and runs setDate again.
		super.onCreate(savedInstanceState);
		mContext = this;
		inflater = LayoutInflater.from(mContext);
		setContentView(R.layout.lessondetail_view);
		initView();

		UserAgreeMent();//用户协议弹框
		Paydialog();
		setDate();
		//请求如下
		myCare();//购物车信息接口
	}

	/**
	 * Finds and wires the views, records the screen metrics, builds the three tab fragments and
	 * the pager, places the tab cursor, and finally creates a fresh player. The metrics must be
	 * read before createplayer, which hands them to the player.
	 */
	private void initView() {
		goodsList=new ArrayList<>();
		layout_top=(RelativeLayout) findViewById(R.id.layout_top);
		title_layout=(LinearLayout) findViewById(R.id.title_layout);
		net_status_bar_info_center=(RelativeLayout) findViewById(R.id.net_status_bar_info_center);
		net_status_bar_info_center.setOnClickListener(this);
		mapData=new HashMap<>();
		// 弹框工具类
		loadingDalog = new LoadingDalog(this);
		//标题
		lesson_title=(TextView) findViewById(R.id.lesson_title);
		lessondetail_back=(TextView) findViewById(R.id.lessondetail_back);
		lessondetail_back.setOnClickListener(this);
		bottom_layout=(LinearLayout) findViewById(R.id.bottom_layout);
		lesson_title.setText(getIntent().getStringExtra("productName"));
		//播放器
		player_layout=(RelativeLayout) findViewById(R.id.player_layout);
		player_RelativeLayout=(RelativeLayout) findViewById(R.id.player_RelativeLayout);
		findViewById(R.id.lessons_service).setOnClickListener(this);
		findViewById(R.id.lesson_addinto).setOnClickListener(this);
		findViewById(R.id.lessondetail_return).setOnClickListener(this);
		findViewById(R.id.lessons_to_buy).setOnClickListener(this);
		lessondetail_share = (TextView) findViewById(R.id.lessondetail_share);
		lessondetail_share.setOnClickListener(this);
		//获取屏幕宽度
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		// width and hight reflect the display at creation time. tofull later uses width as the
		// player height once the screen turns landscape.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		hight = metric.heightPixels;
		density=metric.density;
		//id
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		lessondetail_introduction_txt=(TextView) findViewById(R.id.lessondetail_introduction_txt);
		lessondetail_catalog_txt = (TextView) findViewById(R.id.lessondetail_catalog_txt);
		lessondetail_graphicdetails_txt=(TextView) findViewById(R.id.lessondetail_graphicdetails_txt);
		lessondetail_introduction_layout = (RelativeLayout) findViewById(R.id.lessondetail_introduction_layout);
		lessondetail_catalog_layout = (RelativeLayout) findViewById(R.id.lessondetail_catalog_layout);
		lessondetail_graphicdetails=(RelativeLayout) findViewById(R.id.lessondetail_graphicdetails);
		lessondetail_introduction_layout.setOnClickListener(this);
		lessondetail_catalog_layout.setOnClickListener(this);
		lessondetail_graphicdetails.setOnClickListener(this);
		//播放按钮
		lessondetail_playimage_layout=(LinearLayout) findViewById(R.id.lessondetail_playimage_layout);
		lessondetail_image=(ImageView) findViewById(R.id.lessondetail_image);
		lessondetail_image_bac=(ImageView) findViewById(R.id.lessondetail_image_bac);
		// Sets the alpha of the image behind the play button to 100 of 255, so that backing is
		// drawn partly transparent.
		lessondetail_image_bac.getBackground().setAlpha(100);
		lessondetail_image.setOnClickListener(this);
		//滑动条
		cursor = (ImageView) findViewById(R.id.cursor);
		//初始化
		list=new ArrayList<Fragment>();
		// The introduction fragment receives this activity as its LessonDetailCallback, which is
		// the route by which getgoodsId gets product JSON.
		lessonIntroductionFragment=new LessonIntroductionFragment((LessonDetailCallback)this);
		catalogFragment=new LessonCatalogFragment();
		lessonsDetailFragment=new LessonsDetailFragment();
		list.add(lessonIntroductionFragment);
		list.add(catalogFragment);
		list.add(lessonsDetailFragment);
		//  声明viewpage的适配器
		adapter =  new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
		};
		bean=new VideoDemandBean();
		adapter=new LessonDetailAdapter(getSupportFragmentManager(),list);
		mViewPager.setAdapter(adapter);
		// Page changes come back to this activity, so swiping moves the cursor and recolours the
		// tab labels just like tapping a tab.
		mViewPager.setOnPageChangeListener(this);
		initImageView();
		// false creates a player that is not replaying. onPause makes the same call to rebuild the
		// player while a video is still loading.
		createplayer(false);
	}

	/**
	 * 视频播放
	 * @param resultMap
	 */
	public void getVideoUrl(JSONObject resultMap){
		try {
			if (resultMap != null) {
				if (bean == null) {
					bean = new VideoDemandBean();
				}
				// Only a present isHaveProbation changes anything here. Any value other than "N"
				// shows the play button and collects the trial URLs, while "N" hides the button
				// and disables the tap.
				if (resultMap.has("isHaveProbation")) {
				    if(!"N".equals(resultMap.getString("isHaveProbation"))){
				        lessondetail_playimage_layout.setVisibility(View.VISIBLE);
				        lessondetail_image_bac.setVisibility(View.VISIBLE);

						if (resultMap.has("reSDProbationUrl")) {
							if (resultMap.getString("reSDProbationUrl") != null
									&& !"".equals(resultMap.getString("reSDProbationUrl"))) {
								// Each accepted URL adds one entry to all three lists in step, so
								// index i in each list describes the same stream.
								bean.videotypeurl.add(resultMap
										.getString("reSDProbationUrl"));
								// The play type comes from the text after the last dot. For
								// example ".../clip.m3u8" splits to a last piece of "m3u8" and
								// gives hls, and an unrecognised ending gives mp4 for this
								// standard-definition URL.
								String[] type1 = resultMap
										.getString("reSDProbationUrl").split("\\.");
								String type = type1[type1.length - 1];
								if ("flv".equals(type)) {
									bean.videoplaytype.add("flv");
								} else if ("m3u8".equals(type)) {
									bean.videoplaytype.add("hls");
								} else {
									bean.videoplaytype.add("mp4");
								}
								bean.videotype.add("标清");
							}
						}

						if (resultMap.has("reHDProbationUrl")) {
							if (resultMap.getString("reHDProbationUrl") != null
									&& !"".equals(resultMap.getString("reHDProbationUrl"))) {
								bean.videotypeurl.add(resultMap
										.getString("reHDProbationUrl"));
								// Same parsing for the high-definition URL, except that any ending
								// other than flv or mp4 becomes hls. The SD URL is added first, so
								// it is index 0 whenever both exist.
								String[] type2 = resultMap
										.getString("reHDProbationUrl").split("\\.");
								String type3 = type2[type2.length - 1];

								if ("flv".equals(type3)) {
									bean.videoplaytype.add("flv");
								} else if ("mp4".equals(type3)) {
									bean.videoplaytype.add("mp4");
								} else {
									bean.videoplaytype.add("hls");
								}
								bean.videotype.add("高清");
							}
						}
                    }else{
				        lessondetail_playimage_layout.setVisibility(View.GONE);
				        lessondetail_image_bac.setVisibility(View.GONE);
				        lessondetail_image.setClickable(false);
                    }
				}
			} else {
                // A null result hides the preview button and its backing and makes the image
                // untappable.
                lessondetail_playimage_layout.setVisibility(View.GONE);
                lessondetail_image_bac.setVisibility(View.GONE);
                lessondetail_image.setClickable(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	/**
	 * 创建播放器
	 * @param isrepaly
	 */
	public void createplayer(boolean isrepaly){
		// The previous player is removed and destroyed before a new one is made, and player_layout
		// is emptied, so only the new player view sits in that layout.
		if(player!=null){
			player.removeAllViews();
			player.onDestroy();
			player=null;
		}
		player=new QvodPlayer(LessonDetailActivity.this,isrepaly);
		RelativeLayout.LayoutParams lp_full=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		player.setLayoutParams(lp_full);
		player_layout.removeAllViews();
		player_layout.addView(player);
		// Passes on the metrics from initView and registers this activity as listener. iscrash and
		// distinguishFlag are reset to false on every new player.
		player.setdensity(density,width,hight);
		player.setlistener(this);
		player.setcontroller(ispause);
		player.iscrash=false;
		player.distinguishFlag=false;
		player.GoneBtnright();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player when the activity is destroyed.
		if(player!=null){
			player.onDestroy();
		}
	}
	public Fragment getfragment(){
		return lessonsDetailFragment;
	}

	/**
	 * 变成全屏播放
	 */
	public void tofull(){
		// Hides the title and bottom bars and the small-mode controls, then resizes the
		// controller, loading and click layers before switching the screen to landscape.
		layout_top.setVisibility(View.GONE);
		bottom_layout.setVisibility(View.GONE);
		player.time_layout_small.setVisibility(View.GONE);
		player.is_fullscreen.setVisibility(View.GONE);
		player.btn_playnext.setVisibility(View.GONE);
		player.time_layout.setVisibility(View.VISIBLE);
		isfull=true;
		RelativeLayout layout=(RelativeLayout)  player.playcontroller.findViewById(R.id.Top_layout);
		// In landscape the screen height equals the portrait width measured in initView, so width
		// becomes the player height. For example, a 1080 x 1920 portrait screen gives a
		// 1080-pixel-high player.
		FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,width);
		layout.setLayoutParams(lp);
		player.Loadinglayout.setLayoutParams(lp);
		player.clicklayout.setLayoutParams(lp);
		player.playcontroller.findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp2=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,width);
		player_RelativeLayout.setLayoutParams(lp2);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏

		// FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window extend
		// past the screen decorations. tosmall clears both flags.
		WindowManager.LayoutParams params =   getWindow().getAttributes();
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * 恢复正常的显示
	 */
	public void tosmall(){

		// The bottom bar comes back only if bottomVisible was the last call. After bottomGone, or
		// in the initial state, it stays hidden.
		if(!ishidebootom){
			bottom_layout.setVisibility(View.VISIBLE);
        }

		layout_top.setVisibility(View.VISIBLE);
		player.time_layout_small.setVisibility(View.VISIBLE);
		player.is_fullscreen.setVisibility(View.VISIBLE);
		player.btn_playnext.setVisibility(View.GONE);
		player.time_layout.setVisibility(View.GONE);
		isfull=false;
		RelativeLayout layout=(RelativeLayout)  player.playcontroller.findViewById(R.id.Top_layout);
		FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (200*density));
		layout.setLayoutParams(lp);
		player.Loadinglayout.setLayoutParams(lp);
		player.clicklayout.setLayoutParams(lp);
		player.playcontroller.findViewById(R.id.top_layout).setVisibility(View.GONE);
		// The outer player container gets the same 200dp height, so the small player and its
		// layers line up.
		RelativeLayout.LayoutParams lp2=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(200*density));
		player_RelativeLayout.setLayoutParams(lp2);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏

		WindowManager.LayoutParams params =   getWindow().getAttributes();
		params.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);//取消全屏
		getWindow().setAttributes(params);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}


	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while in full-screen only returns to the small player. super is skipped, so the
		// activity stays open.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			//如果全屏
			if(isfull){
				tosmall();
				return false;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置数据
	 */
	private void setDate() {
		Intent intent = getIntent();
		Map<String, String> mapData = new HashMap<String, String>();
		// The static id wins once it is set, and the intent extra is read only while it is empty.
		// Either way SecondTabView.myCartId receives the same id whenever one is known.
		if(TextUtils.isEmpty(myCartId)){
			//我的选课ID
			if (intent.hasExtra("myCartId")) {
				myCartId = intent.getStringExtra("myCartId");
				SecondTabView.myCartId = intent.getStringExtra("myCartId");
			}
		}else{
			SecondTabView.myCartId = myCartId;
		}
		// productId prefers the productId extra and falls back to entityId. It stays unchanged if
		// neither extra is present.
		if (intent.hasExtra("productId")) {
			productId = intent.getStringExtra("productId");
		} else if (intent.hasExtra("entityId")) {
			productId = intent.getStringExtra("entityId");
		}

		if (intent.hasExtra("productName")) {
			productName = intent.getStringExtra("productName");
		}
	}

    /*************************************添加购物车**********************************************/
	/**
	 *@describe：获取MAction值 判断 add update
	 *@description
	 */
	public void addGoodsToCart() {
		// 获取到详情界面初始化的goodsID
		Map<String, String> formMap = new HashMap<>();
		// UserCarService reports from goodsId whether the goods already sit in the cart. "update"
		// stops here with a toast instead of sending any request.
		Map<String, String> resultMap = UserCarService.getMAction(goodsId);
		if ("update".equals(resultMap.get("mAction"))) {
			Toast.makeText(this, "该课程已存在我的选课中", Toast.LENGTH_SHORT).show();
		} else {
			formMap.put("mAction", "add");// 判断添加还是更新
			if (!TextUtils.isEmpty(resultMap.get("cartGoodsId"))) {
				formMap.put("cartGoodsId", resultMap.get("cartGoodsId"));// 选课商品ID
			}
			if (!TextUtils.isEmpty(resultMap.get("cartId"))) {
				formMap.put("cartId", resultMap.get("cartId"));// 购物车ID
			}
			formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);// 用户ID
			if ("add".equals(resultMap.get("mAction"))) {
				formMap.put("productId", goodsId); // 商品ID
			}
			// The quantity sent is the cart's current count for this goods plus one; for example,
			// 0 becomes "1".
			formMap.put("goodsNum", (UserCarService.getGoodsCountForProduct(goodsId)+Integer.parseInt("1")) + "");
			formMap.put("productName", productName);// 商品名称

			// The reply comes back to logicFinish as action 1.
			JsonTools.getJsonInfo((ICallBack) this, ProductbaseSettingBean.url2, formMap, 1);
		}
	}

	/**
	 * 用户协议组件方法
	 */
	private void UserAgreeMent(){
		// Builds the agreement dialog without bottom buttons. Its aleady_read view goes to
		// onClick, which closes this dialog and opens the pay dialog.
		AgreeMentdialog=new PublicDialog(this);
		View v= LayoutInflater.from(this).inflate(R.layout.lessons_agreement_view,null);
		AgreeMentdialog.setContent(v);
		AgreeMentdialog.setTitle("用户付费协议");
		AgreeMentdialog.setBottom(false);
		v.findViewById(R.id.aleady_read).setOnClickListener(this);
	}

	/**
	 * Builds the pay dialog. Its right button opens the order pay screen, and its left button only
	 * closes the dialog.
	 */
	private void Paydialog(){
		Paydialog=new PublicDialog(this);
		Paydialog.setTitle("");
		Paydialog.setContent("参加课程《园林景观素描课程》需要支付￥547.00");
		Paydialog.setLinetowVisible(false);
		Paydialog.setLeftButton("暂不");
		Paydialog.setRightButton("立即支付");
		Paydialog.setLeftButtonVisible(true);
		Paydialog.setRightButtonVisible(true);
		Paydialog.setLeftButtonTextColor(Color.parseColor("#666666"));
		Paydialog.setRightButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(LessonDetailActivity.this, OrderPayIndexActivity.class);
					startActivity(intent);
			}
		});
		Paydialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				Paydialog.dismissDialog();
			}
		});
	}

	/**
	 * 初始化滑动条
	 */
	private void initImageView() {
		// 取得屏幕的分辨率
		DisplayMetrics dm = new DisplayMetrics();
		// The tab width is the screen width divided by three; for example, 1080 pixels gives 360.
		// The identity matrix places the cursor at x 0, under the first tab.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		offset = (screenW) / 3;
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resumes only a video that onPause paused (isplay1 is 0), and only if the player still
		// reports playing. isplay1 returns to -1 so the resume happens once.
		if(isplay1==0){
			if(player!=null){
				if(player.ispalying){
					player.isplay=0;
					player.mLivePlayer.resume();
					player.btn_play.setBackgroundResource(R.drawable.btn_play_screen);
					player.playimageView.setImageResource(R.drawable.btn_play);
					player.acispause=0;
					isplay1=-1;
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// A playing video that has finished loading is paused, and isplay1 is set to 0 for
		// onRestart. A video that is still loading is dropped by rebuilding the player.
		if(player!=null){
			if(player.ispalying){
				if(!player.islaoding){
					if(player.isplay==0){
						isplay1=0;
						player.isplay=1;
						player.mLivePlayer.pause();
						player.btn_play.setBackgroundResource(R.drawable.btn_stop_screen);
						player.playimageView.setImageResource(R.drawable.btn_stop);
						player.acispause=1;
						Log.e("msg","pause");
					}else{
						// The video was already paused, so isplay1 is 1 and onRestart leaves it
						// paused.
						isplay1=1;
					}
				}else{
					createplayer(false);
				}
			}


			if(player.currentprogress>0){
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Single click handler for the activity's views and the dialogs' buttons. It also handles
		// btn_return and is_fullscreen, which are player controls.
		switch (v.getId()) {
			case R.id.lessondetail_introduction_layout:
				mViewPager.setCurrentItem(0);
				break;

			case R.id.lessondetail_catalog_layout:
				mViewPager.setCurrentItem(1);
				break;

			// The refresh bar that GoneView shows reloads both the introduction and the catalog
			// fragments.
			case R.id.net_status_bar_info_center://刷新
				if(lessonIntroductionFragment!=null){
					lessonIntroductionFragment.refresh();
				}
				if(catalogFragment!=null){
					catalogFragment.refresh();
				}
				break;
			// Confirm is refused until every attribute has a selection. With 1 cached key against
			// 2 titles, it toasts the first missing title and leaves the dialog open.
			case R.id.btn_sure:// dialog确定
				// 入缓存

				if (skuAttrCache.keySet().size() != skuAttrTitleSet.size()) {
					for (String skuTitle : skuAttrTitleSet) {
						if (!skuAttrCache.containsKey(skuTitle.toString())) {
							ToastUtil.showToast(mContext, "请选择课程" + skuTitle);
							break;
						}
					}
					break;
				}
				// Flag 0 adds to the cart only when goodsPrice parses above zero. A free or
				// unpriced item goes to clearing instead, and flags 1 and 2 always go to clearing.
				if (flag == 0) {/*添加到我的购物车中*/
					float price = 0;
					if (mapDataDialog.get("goodsPrice") != null && !"".equals(mapDataDialog.get("goodsPrice"))) {
						price = Float.valueOf(mapDataDialog.get("goodsPrice"));
					}
					if (price <= 0) {
						clearing();
					} else {
						addGoodsToCart();// 添加购物车
					}
				} else if (flag == 1) {/*直接跳转到订单结算中*/
					clearing();
				} else {
					clearing();
				}
				// Reached only after a complete selection. An incomplete one breaks out above and
				// keeps the dialog open.
				mDialog.dismiss();
				break;

			case R.id.lessondetail_image:
				//播放
				if(bean.videotypeurl.size()>0){
					// Plays the first collected URL. Its play type sets videotype (flv 2, hls 3,
					// else 4), its label becomes the shown quality, and playback starts at second
					// 0.
					if(bean.videotypeurl.get(0)!=null && !"".equals(bean.videotypeurl.get(0))){
						lessondetail_playimage_layout.setVisibility(View.GONE);
						lessondetail_image.setVisibility(View.GONE);
						lessondetail_image_bac.setVisibility(View.GONE);
						player.setbean(bean);
						if("flv".equals(bean.videoplaytype.get(0))){
							videotype=2;
						}else if("hls".equals(bean.videoplaytype.get(0))){
							videotype=3;
						}else{
							videotype=4;
						}
						player.play_videotype.setText(bean.videotype.get(0));
						playvideo("0");
					}
				}
				break;

			case R.id.lessondetail_return:
				finish();
				break;

			case R.id.lessondetail_share:
				// Sharing needs the data from getgoodsId. The title link and the URL both point at
				// this productId's mobile page, and HTML in the description becomes plain text for
				// the comment and content.
				if(mapData!=null && mapData.size()>0){
					ShareBean bean=new ShareBean();
					bean.setAppName(getResources().getString(R.string.app_name));
					bean.setTitle(mapData.get("meetingTopic"));//title
					bean.setImageUrl(mapData.get("imagePathFull"));//图片路径
					bean.setTitleUrl("https://www.lessons.example/palmres/entityView/bsgoodsinfo/" + productId+ "/Mobile.html");//跳转路径
					bean.setUrl("https://www.lessons.example/palmres/entityView/bsgoodsinfo/" + productId+ "/Mobile.html");
					String str=mapData.get("description");
					if(str!=null && !"".equals(str)){
						str = HtmlUtil.htmlToText(str);
						bean.setComment(str);
						bean.setContent(str);
					}
					ShareUtil.showShare(bean, LessonDetailActivity.this);
				}
				break;

			case R.id.lessondetail_graphicdetails:
				mViewPager.setCurrentItem(2);
				break;

			case R.id.lessons_service:
				GlobalData.getInstance().getCustomerService(LessonDetailActivity.this);
				break;
			// Both bottom buttons require the login preference. flag is set before showDialog
			// because showDialog copies it into dialogFlag.
			case R.id.lesson_addinto:
				if (isLogin()){
					flag = 0;
					try {
						showDialog();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					toLogin();
				}
				break;
			case R.id.lessons_to_buy:
				if (isLogin()){
					flag = 1;
					try {
						showDialog();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					toLogin();
				}
				break;
			case R.id.lessondetail_back:
				finish();
				break;
			// The agreement is accepted, so its dialog closes and the pay dialog opens.
			case R.id.aleady_read://处理提示框点击事件
				AgreeMentdialog.dismissDialog();
				Paydialog.showDialog();
				break;
			case R.id.btn_return:
				tosmall();
				break;
			case R.id.is_fullscreen:
				if(isfull){
					tosmall();
				}else{
					tofull();
				}
				break;
		}
	}

	/**
	 * 滑动动画
	 *
	 * @param position
	 */
	public void slidingAnimation(int position) {
		// Slides the cursor along x from currIndex * offset to position * offset. For example,
		// going from tab 2 to tab 0 with an offset of 360 slides it from 720 to 0.
		int one = offset;// 页卡1 -> 页卡2 偏移量
		Animation animation = null;
		switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				}
				if (currIndex == 2) {
					animation = new TranslateAnimation(one * 2, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				}
				if (currIndex == 2) {
					animation = new TranslateAnimation(one * 2, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, one * 2, 0, 0);
				}
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, one * 2, 0, 0);
				}

				break;
		}
		// currIndex is updated before the animation starts, so the next call slides from this tab.
		currIndex = position;
		// FillAfter keeps the cursor at the end position, because a view animation does not move
		// the view itself.
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}
	/**
	 * 视频播放方法，控制是否处在移动网络的状态
	 * @param readedSecond
	 */
	public void playvideo(final String readedSecond){
		// Nothing plays without a connection; in that case only a toast is shown.
		if(isConnectingToInternet()){
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo(); // 移动数据
			// On mobile data, the first play waits for the dialog's confirm button, which also
			// sets IsallowMobileNet. Other connection types start at once.
			if(activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE ) {
				if(!IsallowMobileNet){
					PublicDialog publicDialog=new PublicDialog(this);
					publicDialog.setTitle("网络提示");
					publicDialog.setContent("您现在处于移动网络下,是否继续播放");
					publicDialog.setLeftButtonVisible(true);
					publicDialog.setRightButtonVisible(true);
					publicDialog.setLeftButton("仅WIFI");
					publicDialog.setRightButton("确定");
					publicDialog.setLinetowVisible(false);
					publicDialog.setRightButtonClick(new PublicDialog.OnClickListener() {
						@Override
						public void onClick(View v) {
							player.startplay(bean.videotypeurl.get(0),videotype);
							// readedSecond must be an integer string. It sets the start, current
							// and read time together, so "0" starts from the beginning.
							player.startprogress = Integer.valueOf(readedSecond);
							player.currentprogress = Integer.valueOf(readedSecond);
							player.readedtime = Integer.valueOf(readedSecond);
							player.ispalying=true;
							IsallowMobileNet=true;
						}
					});
					publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
					publicDialog.showDialog();
				}else{
					player.startplay(bean.videotypeurl.get(0),videotype);
					player.startprogress = Integer.valueOf(readedSecond);
					player.currentprogress = Integer.valueOf(readedSecond);
					player.readedtime = Integer.valueOf(readedSecond);
					player.ispalying=true;
				}
			}else{
				player.startplay(bean.videotypeurl.get(0),videotype);
				player.startprogress = Integer.valueOf(readedSecond);
				player.currentprogress = Integer.valueOf(readedSecond);
				player.readedtime = Integer.valueOf(readedSecond);
				player.ispalying=true;
			}
		}else{
			Toast.makeText(this,"网络无连接，请检查网络",Toast.LENGTH_SHORT).show();
		}

	}
	@Override
	public void logicFinish(Object result, int action) {
		try {
			switch (action) {
				case 1:/*购物车添加*/
					if(result!=null && result instanceof JSONObject){
						JSONObject json1=(JSONObject) result;
						mapResult = JsonTools.jsonToMap(json1);
						// AICODE "2" means the goods were already in the cart. Any other code
						// counts as success and refreshes the global cart.
						if("2".equals(mapResult.get("AICODE"))){
							Toast.makeText(LessonDetailActivity.this, "此次添加失败，您的选课已经有此课程啦", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(LessonDetailActivity.this, "添加成功，去我的选课结算吧", Toast.LENGTH_SHORT).show();
							OrdersGlobal.getInstance().getUsercart();
						}
					}else{
						Toast.makeText(LessonDetailActivity.this, "此次添加失败，亲可以再操作一次试试哦", Toast.LENGTH_SHORT).show();
					}

					break;
				case 2:/*结算=报读*/
					//=====订单生成=====start
					loadingDalog.dismiss();
					if (result != null && result instanceof JSONObject) {
						JSONObject json2 = (JSONObject) result;
						JSONObject resultMap = json2.getJSONObject("resultMap");
						String buyOrderId = "";
						String orderStatusCode = "";
						// resultMap.get returns the stored object, so AICODE must be the string
						// "1" for equals to succeed.
						if ("1".equals(resultMap.get("AICODE"))) {// AICODE=1表示添加成功
							JSONObject reInfos = resultMap.getJSONObject("reInfos");
							if (reInfos.has("orderId")) {
								buyOrderId = reInfos.getString("orderId");// 订单ID
							}
							if (reInfos.has("orderStatusCode")) {
								orderStatusCode = reInfos.getString("orderStatusCode");
							}
							// "reading" means the course can be used at once, so the user goes to
							// the course list and this screen closes. Any other status opens the
							// order detail for the first goods in the order.
							if ("reading".equals(orderStatusCode)) {
								Intent intent = new Intent(this, CourseMainActivity.class);
								startActivity(intent);
								finish();
								Toast.makeText(this, "报读成功，您已可以学习该门课程", Toast.LENGTH_LONG).show();
							} else {
								Intent intent = new Intent(this, BuyorderDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("fromFalg", 1);
								intent.putExtra("buyOrderId", buyOrderId);
								intent.putExtra("cartGoodsIds", cartGoodsId);
								JSONArray orderGoodsList = reInfos.getJSONArray("orderGoodsList");
								JSONObject jsonObject = orderGoodsList.getJSONObject(0);
								String goodsId = jsonObject.getString("goodsId");
								intent.putExtra("goodsId", goodsId);
								intent.putExtras(bundle);
								startActivityForResult(intent, 1);
								Toast.makeText(this, "报读成功", Toast.LENGTH_LONG).show();
								lessonIntroductionFragment.isSelect=true;
							}
						} else {// AICODE不为1表示失败
							Toast.makeText(this, "报读失败", Toast.LENGTH_LONG).show();
						}

					} else if (result != null && result instanceof String) {
						Toast.makeText(this, "报读失败", Toast.LENGTH_LONG).show();
					}
					//=====订单生成-----end
					break;
				case 5:
					loadingDalog.dismiss();
					if (result != null && result instanceof JSONObject) {
						JSONObject json5 = (JSONObject) result;
						json5.getJSONObject("resultMap");
					}
					break;

				case 11:/*初始化购物车信息接口*/
					if(result!=null && result instanceof JSONObject){
						JSONObject jsonObject=(JSONObject) result;
						JSONObject userCart =jsonObject.getJSONObject("userCart");
						// setDate() runs again once the cart id arrives, so the new id reaches
						// SecondTabView.
						myCartId=userCart.getString("cartId");
						setDate();
					}

					break;
			}
		}catch (Exception e) {
			Log.e("报错:", Log.getStackTraceString(e));
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Animates the cursor first, while currIndex still holds the old tab. It then colours the
		// chosen tab's label and greys the other two.
		slidingAnimation(position);
		if (position == 0) {
			lessondetail_introduction_txt.setTextColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
			lessondetail_catalog_txt.setTextColor(getResources().getColor(com.bottom.frame.R.color.black_333));
			lessondetail_graphicdetails_txt.setTextColor(getResources().getColor(com.bottom.frame.R.color.black_333));
		} else if (position == 1) {
			lessondetail_introduction_txt.setTextColor(getResources().getColor(com.bottom.frame.R.color.black_333));
			lessondetail_catalog_txt.setTextColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
			lessondetail_graphicdetails_txt.setTextColor(getResources().getColor(com.bottom.frame.R.color.black_333));
		} else if (position == 2) {
			lessondetail_introduction_txt.setTextColor(getResources().getColor(com.bottom.frame.R.color.black_333));
			lessondetail_catalog_txt.setTextColor(getResources().getColor(com.bottom.frame.R.color.black_333));
			lessondetail_graphicdetails_txt.setTextColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Error state: hides the player, title and bottom bar and shows the refresh bar. getgoodsId
	 * reverses this when data arrives.
	 */
	public void GoneView(){
		bottomGone();
		player_RelativeLayout.setVisibility(View.GONE);
		title_layout.setVisibility(View.GONE);
		net_status_bar_info_center.setVisibility(View.VISIBLE);
		layout_top.setVisibility(View.GONE);
	}



	@Override
	public void getgoodsId(JSONObject json) {
		System.out.println("===============课程详情========json====="+json);
		try {
			// Arrival of product data restores the views GoneView hid. imagePathFull, productName
			// and imagePathMiddle are required, and a missing one throws and skips the rest of
			// this method.
			player_RelativeLayout.setVisibility(View.VISIBLE);
			title_layout.setVisibility(View.VISIBLE);
			net_status_bar_info_center.setVisibility(View.GONE);
			layout_top.setVisibility(View.VISIBLE);
			//加载图片
			ImageLoader.getInstance().displayImage(json.getString("imagePathFull"),lessondetail_image, CommonTools.getDefaultImgOption());
			/** 给分享提供数据 **/
			mapData.put("meetingTopic", json.getString("productName"));// 商品名称
			mapData.put("imagePathFull", json.getString("imagePathMiddle"));
			mapData.put("description", json.optString("goodsDescRtf"));
			// cheapGoodsId picks the preselected stock item. Its entry in stockList fills
			// mapDataDialog and seeds skuAttrCache, so the dialog opens with those values already
			// selected.
			if (json.has("cheapGoodsId")) {
				goodsId = json.getString("cheapGoodsId");
			}
			if(json.has("goodsDescRtf")){
				customHtml=json.getString("goodsDescRtf");
			}

			if (json.has("stockList")) {
				JSONArray stockList = json.getJSONArray("stockList");
				listBean = StockListBean.getStockListBeanList(stockList);
				if (listBean.size() > 0 && goodsId != null) {
					for (StockListBean bean : listBean) {
						if (goodsId.equals(bean.getGoodsId())) {
							mapDataDialog.put("goodsPrice", bean.getGoodsAttrPrice() + "");// 实际定价
							mapDataDialog.put("goodsAmount", bean.getGoodsAmount() + "");// 规格库存数(现存数量)
							mapDataDialog.put("goodsName", bean.getGoodsName());// 商品名称
							mapDataDialog.put("imagePathFull", bean.getImagePathMiddle());// 商品图片
							mapDataDialog.put("toClassTypeCode", bean.getToClassTypeCode());// 开班类型
							List<Map<String, String>> maps = JsonTools.arrayToLsit(bean.getGoodsAttr());
							// Every key and value pair in every map of the item's goodsAttr
							// becomes a selection. For example, a pair of classType and weekend
							// selects weekend for classType.
							for (int k=0;k<maps.size();k++){
								Map<String, String> stringStringMap = maps.get(k);
								Set<Map.Entry<String, String>> entries = stringStringMap.entrySet();
								Iterator<Map.Entry<String, String>> iterator = entries.iterator();
								while (iterator.hasNext()){
									Map.Entry<String, String> entry = iterator.next();
									skuAttrCache.put(entry.getKey(), entry.getValue());
								}

							}
						}
					}
				}
			}

			if (json.has("skuAttrMap")) {
				skuAttrMapJson = json.getJSONObject("skuAttrMap");
				skuAttrMap = JsonTools.jsonToMap(skuAttrMapJson);
				// The title set is the key set of skuAttrMap, so its size is the number of
				// attributes the confirm button checks against.
				skuAttrTitleSet = skuAttrMap.keySet();
			}



			if (json.has("goodsList")) {
				goodsList = JsonTools.arrayToLsit(json.getJSONArray("goodsList"));
			}

			// The read-record request, action 6, is sent only for the first product JSON this
			// activity receives, because isupdate then stays true.
			if (!isupdate) {
				Map<String, String> Mmap = new HashMap<>();
				Mmap.put("mAction", "add");
				// productId is set by setDate(), which runs in onCreate and again after the
				// cart-init response (action 11) arrives.
				Mmap.put("entityId", productId);
				Mmap.put("entityName", json.getString("productName"));
				Mmap.put("userId",IMApplication.getInstance().getBaseBean().userID);
				Mmap.put("codeId","ANDROID");
				Mmap.put("codeDesc","Android");
				Mmap.put("entityType","product");
				Mmap.put("entityTypeName",json.getString("productName"));
				JsonTools.getJsonAll(LessonDetailActivity.this, "https://www.lessons.example/console/entityRead/entityreadinfoMobile.do", Mmap, 6);
			    isupdate=true;
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private boolean isupdate=false;

	private List<Introductionbean> list2;
	private LinearLayout lessondetail_layout;
	private void addview(List<Introductionbean> list) {
		lessondetail_layout.removeAllViews();
		int pos = list2.size() / 2 + list2.size() % 2;
		for (int i = 0; i < pos; i++) {
			View view = LayoutInflater.from(LessonDetailActivity.this).inflate(R.layout.lessonintroduc_attrview, null);
			TextView lessonintroduction_attrName = (TextView) view.findViewById(R.id.lessonintroduction_attrName);
			TextView lessonintroduction_attrValue = (TextView) view.findViewById(R.id.lessonintroduction_attrValue);
			Introductionbean bean = list.get(i);
			lessonintroduction_attrName.setText(bean.attrName + "：");
			lessonintroduction_attrValue.setText(bean.attrValue);
			lessondetail_layout.addView(view);
		}
	}

	/*--------------检查当前课程的购买状态，未购买时报读--------------*/
	public void clearing() {
		// Acts on every goodsList entry whose goodsId matches the selected goodsId, and does
		// nothing when none matches. topay opens the selected-course screen with BuyoederFragment
		// set to Y. paid and toclass only toast, reading opens the course list, and any other
		// status creates an order.
		if (goodsList!=null && goodsList.size() > 0) {
			for (int i=0;i<goodsList.size();i++){
				Map<String, String> goodsMap = goodsList.get(i);
				if (goodsId != null && goodsId.equals(goodsMap.get("goodsId"))) {
					if ("topay".equals(goodsMap.get("checkHadBuy"))) {//去我的选课结算
						ToastUtil.showToast(mContext, "您已报读该课程，还未支付哦");
						Intent intent = new Intent(mContext, CurriculaVariableInActivity.class);
						intent.putExtra("BuyoederFragment", "Y");
						startActivity(intent);
					} else if ("paid".equals(goodsMap.get("checkHadBuy"))) {//提示已购买
						ToastUtil.showToast(mContext, "您已购买该课程，等待开课吧");
					} else if ("toclass".equals(goodsMap.get("checkHadBuy"))) {//提示待上课
						ToastUtil.showToast(mContext, "您已购买该课程，等待开课吧");
					} else if ("reading".equals(goodsMap.get("checkHadBuy"))) {//提示去学习
						ToastUtil.showToast(mContext, "您已购买该课程，赶紧去学习吧");
						Intent intent = new Intent(mContext, CourseMainActivity.class);
						startActivity(intent);
					} else {
						Map<String, String> formMap = new HashMap<>();
						formMap.put("mAction", "add");// 判断购物车添加还是更新
						formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);// 用户ID
						formMap.put("goodsIds", goodsId);// 商品ID
						formMap.put("goodsAmount", mapDataDialog.get("goodsPrice"));
						String url = "https://www.lessons.example/console/bsOrder/bsorderMobile.do";
						// The order reply arrives as action 2, which also closes the loading
						// dialog shown next.
						JsonTools.getJsonAll(LessonDetailActivity.this, url, formMap, 2);
						loadingDalog.show();
					}
				}
			}
		}
	}
	/**
	 * 跳转到登录页面
	 */
	private void toLogin() {
		IntentCommon.intentIsLogin(this, 1);
	}

	private boolean isLogin(){
		// Login state is the LC_ISLOGGED preference, and false when it is absent.
		return SharedPreferencesUtils.getBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false);

	}

	public void bottomGone(){
		// Records the choice in ishidebootom so tosmall knows whether to restore the bar.
		bottom_layout.setVisibility(View.GONE);
		ishidebootom=true;
	}

	/**
	 * Shows the bar and clears ishidebootom, so tosmall brings it back after full-screen.
	 */
	public void bottomVisible(){
		bottom_layout.setVisibility(View.VISIBLE);
		ishidebootom=false;
	}

	/*---------------------初始化购物车信息------------------------*/
	public void myCare() {
		// Asks the server to set up this user's cart. logicFinish action 11 stores the returned
		// cartId and reruns setDate.
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);// 用户ID
		formMap.put("mAction", "init");
		String url = "https://www.lessons.example/console/usercart/usercartMobile.do";
		JsonTools.getJsonInfo((ICallBack) this, url, formMap, 11);
	}

	private void showDialog() throws JSONException {
		// Remembers the opening flag, because refreshSkuProperties and option taps may switch flag
		// to 2 for free items.
		dialogFlag = flag;
		// Only the first call builds the views and runs refreshSkuProperties. Later calls show the
		// same dialog with whatever it showed when last closed.
		if (mDialog == null) {
			mDialog = new Dialog(mContext);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View contentView = LayoutInflater.from(mContext).inflate(R.layout.lessons_attributes_dialog, null);
			contentView.setBackgroundColor(Color.parseColor("#00000000"));
			img_course_icon = (ImageView) contentView.findViewById(R.id.img_course_icon);
			txt_product_price = (TextView) contentView.findViewById(R.id.txt_product_price);
			txt_product_model = (TextView) contentView.findViewById(R.id.txt_product_model);
			txt_select = (TextView) contentView.findViewById(R.id.txt_select);
			layout_sku_content = (LinearLayout) contentView.findViewById(R.id.layout_sku_content);
			btn_sure = (Button) contentView.findViewById(R.id.btn_sure);
			refreshSkuProperties();
			btn_sure.setOnClickListener(this);
			mDialog.setContentView(contentView);
			mDialog.setCanceledOnTouchOutside(true);
			Window dialogWindow = mDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			// The dialog fills the screen width, is 430dp high, and is pinned to the bottom of the
			// screen.
			lp.height = DensityUtil.dip2px(mContext, 430);
			lp.gravity = Gravity.BOTTOM;
			dialogWindow.setAttributes(lp);
			dialogWindow.setBackgroundDrawableResource(R.color.transparent_all);
		}
		mDialog.show();
	}

	/**
	 * 刷新 sku 界面UI
	 * 商品金额，商品型号（开班班型），已选择商品名称（规格名称），库存数量
	 */
	private void refreshSkuProperties() throws JSONException {

		// Redraws the dialog's image, price, class type, name, button state and attribute rows
		// from mapDataDialog and skuAttrCache.
		if (mapDataDialog.containsKey("imagePathFull") && !"".equals(mapDataDialog.get("imagePathFull"))) {
			ImageLoader.getInstance().displayImage(mapDataDialog.get("imagePathFull"),
					img_course_icon, CommonTools.getDefaultImgOption());

		}
		if (mapDataDialog.containsKey("goodsPrice")) {
			// goodsPrice must parse as a number when present. Exactly zero shows it as free,
			// relabels the button, and sets flag 2.
			if (Double.valueOf( mapDataDialog.get("goodsPrice")) == 0) {// 等于0 免费
				txt_product_price.setText("免费");
				btn_sure.setText("立即报读");
				flag = 2;
			} else {
				txt_product_price.setText(StringUtil.formatString(mContext, mapDataDialog.get("goodsPrice")));// 商品金额
				btn_sure.setText("确定");
			}
		}
		if (mapDataDialog.get("toClassTypeCode") != null) {
			txt_product_model.setVisibility(View.VISIBLE);
			txt_product_model.setText(mapDataDialog.get("toClassTypeCode"));
		} else {
			txt_product_model.setVisibility(View.GONE);
		}
		txt_select.setText(mapDataDialog.get("goodsName"));// 已选择商品名称（规格名称）
		// A missing stock count or a count of 0 disables confirmation. A present goodsAmount must
		// hold an integer string, or parseInt throws.
		String goodsAmount = mapDataDialog.get("goodsAmount");
		int amount = goodsAmount == null ? 0 : Integer.parseInt(goodsAmount);
		if (amount == 0) {
			btn_sure.setEnabled(false);
		} else {
			btn_sure.setEnabled(true);
		}
		// Rebuilds all attribute rows so the highlights follow the current skuAttrCache.
		addViewForSKUUI(layout_sku_content);

	}

	private void addViewForSKUUI(LinearLayout layout) throws JSONException {
		// Adds one row per key of skuAttrMap. Its options are the JSON array under the same key in
		// skuAttrMapJson, so both must come from the same product JSON, as getgoodsId sets them
		// together.
		layout.removeAllViews();
		Set<Map.Entry<String, String>> entries = skuAttrMap.entrySet();
		Iterator<Map.Entry<String, String>> iterator = entries.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			View view = LayoutInflater.from(mContext).inflate(R.layout.lesson_sku_centent_item, null);
			TextView attr_name = (TextView) view.findViewById(R.id.attr_name);
			attr_name.setText(entry.getKey().toString());
			JSONArray jsonArray = skuAttrMapJson.getJSONArray(entry.getKey().toString());
			LinearLayout attr_content = (LinearLayout) view.findViewById(R.id.attr_content);
			// The tag carries the attribute name into fillUISkuViewGroup and from there to each
			// option view.
			attr_content.setTag(entry.getKey().toString());
			fillUISkuViewGroup(jsonArray, attr_content);  // 填充内容
			layout.addView(view);
			String value = entry.getValue();
		}
	}

	/**
	 * setBackground needs API 16, which TargetApi declares for this method.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void fillUISkuViewGroup(JSONArray array, LinearLayout layout) throws JSONException {
		// Builds one option TextView per array value. The option equal to this attribute's cached
		// selection gets the highlighted background and white text, and the rest stay grey.
		layout.removeAllViews();
		String key = (String) layout.getTag();
		String cacheValueTemp = "";
		if (skuAttrCache.containsKey(key)) {
			cacheValueTemp = skuAttrCache.get(key);
		}

		for (int i = 0; i < array.length(); i++) {
			final TextView textView = new TextView(mContext);
			textView.setTag(key);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.rightMargin = DensityUtil.dip2px(mContext, 15);
			Drawable drawableOrigin = getResources().getDrawable(R.drawable.shape_background_f8f8f8_sku_btn);
			Drawable drawableSource = getResources().getDrawable(R.drawable.shape_background_ce160f_sku_btn);
			//必须设置图片大小，否则不显示
			drawableOrigin.setBounds(0, 0, drawableOrigin.getMinimumWidth(), drawableOrigin.getMinimumHeight());
			drawableSource.setBounds(0, 0, drawableSource.getMinimumWidth(), drawableSource.getMinimumHeight());
			if (array.getString(i).equals(cacheValueTemp)) {
				textView.setBackground(drawableSource);
				textView.setTextColor(getResources().getColor(R.color.white));
			} else {
				textView.setBackground(drawableOrigin);
				textView.setTextColor(getResources().getColor(R.color.color_333333));
			}
			textView.setText(array.getString(i));
			textView.setLayoutParams(params);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView txt = (TextView) v;
					String cacheKey = (String) v.getTag();
					String cacheValue = txt.getText().toString();
					// Tapping the selected option clears that attribute and redraws; tapping any
					// other option selects it.
					if (skuAttrCache.containsKey(cacheKey) && cacheValue.equals(skuAttrCache.get(cacheKey))) {
						// 已选中时，再次点击
						skuAttrCache.remove(cacheKey);
						try {
							refreshSkuProperties();// 重新设置金额
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						skuAttrCache.put(cacheKey, cacheValue);
					}
					// A stock item matches when none of its attribute values conflicts with a
					// selection, and unselected attributes are ignored. With selections of size M
					// only, an item with size M and any colour matches. Each match overwrites the
					// dialog data and goodsId and redraws, so the last match in listBean wins.
					for (int i = 0; i < listBean.size(); i++) {
						boolean isEquals = true;
						StockListBean stockListBean = listBean.get(i);
						JSONArray goodsAttr = stockListBean.getGoodsAttr();
						List<Map<String, String>> maps = JsonTools.arrayToLsit(goodsAttr);
						for (int k=0;k<maps.size();k++){
							Map<String, String> stringStringMap = maps.get(k);
							Set<Map.Entry<String, String>> entries = stringStringMap.entrySet();
							Iterator<Map.Entry<String, String>> iterator = entries.iterator();
							while (iterator.hasNext()){
								Map.Entry<String, String> entry = iterator.next();
								if (skuAttrCache.containsKey(entry.getKey())
										&& !entry.getValue().equals(skuAttrCache.get(entry.getKey()))) {
									isEquals = false;
								}
							}
						}

						if (isEquals) {
							try {
								mapDataDialog.put("goodsPrice", stockListBean.getGoodsAttrPrice() + "");
								// A zero price switches flag to 2, which makes btn_sure go
								// straight to clearing() instead of the cart. A paid price restores
								// the flag the dialog was opened with.
								if (stockListBean.getGoodsAttrPrice() == 0) {
									flag = 2;
								} else {
									flag = dialogFlag;
								}
								mapDataDialog.put("goodsAmount", stockListBean.getGoodsAmount() + "");
								mapDataDialog.put("goodsName", stockListBean.getGoodsName());
								mapDataDialog.put("imagePathFull", stockListBean.getImagePathMiddle());
								mapDataDialog.put("toClassTypeCode", stockListBean.getToClassTypeCode());
								goodsId=stockListBean.getGoodsId();
								refreshSkuProperties();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			layout.addView(textView);
		}
	}
}
