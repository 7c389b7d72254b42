/*
 * Shows a paged product list that the user can sort, filter by category or search text, and view
 * either as a plain list or as a waterfall grid. Both views are backed by one shared bean list.
 * Every server call goes through JsonTools with a numeric request code, and the reply comes back
 * into logicFinish, which branches on that code. Paging state (page, countPage, action) and the
 * filter map intentMap are shared between refresh, the two load-more paths and the reply handler,
 * so a next-page request always repeats the filters of the last refresh. Rows can be added to the
 * personal cart or to a chosen group cart, with a fly-to-cart animation, or can toggle an arrival
 * reminder. Product detail and search screens report back through onActivityResult.
 */
package com.talrorel.orders.product.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.solreza.dev.controlSet.cms.article.view.PLA_AdapterView;
import com.solreza.dev.controlSet.cms.article.view.XListView;
import com.talrorel.iforge.usercart.activity.UsercartIndexActivity;
import com.talrorel.iforge.usercart.view.UsercartView;
import com.talrorel.orders.product.bean.ProductbaseBean;
import com.talrorel.orders.product.bean.ProductbaseSettingBean;
import com.talrorel.orders.product.logic.ProductbaseLogic;
import com.talrorel.orders.product.logic.adapter.ProductbaseIndexAdapter;
import com.talrorel.orders.product.logic.adapter.ProductbaseIndexAdapterWaterfallFlow;
import com.talrorel.orders.util.UserCarService;
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.io.IOException;
import java.io.StreamCorruptedException;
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
 * Implements ICallBack so that each JsonTools request passed `this` reports back through
 * logicFinish with its request code: 0 for product pages, 1 for personal cart add, 3 and 4 for
 * reminder set and cancel, 6 for group cart add, 7 for closing a group cart, and 11 for loading my
 * cart.
 */
public class ProductbaseIndexActivity extends BaseActivity implements ICallBack,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,View.OnClickListener, PullToRefreshLayout.OnRefreshListener,XListView.IXListViewListener {
	private Context context;
	/**
	 * Shares productbaseindexadapter with mListView, and both are scrolled to the same place after
	 * a page is appended.
	 */
	private ListView listView;//商品列表
	private ListView mListView;//商品列表--虚假的一个
	private TextView product_top_edit,view_text_comprehensive_queue,view_text_sales_volume,view_text_price_up_down,view_text_cregister_date;
	private ImageButton productbase_list_style;//list/网格
	/**
	 * Waterfall view. Its adapter wraps the same bean list, so switching style needs no reload.
	 */
	private XListView listViewWaterfallFlow;//瀑布流
 	private ProductbaseIndexAdapterWaterfallFlow productbaseindexadapterWaterfallFlow;//网格适配器
	private PullToRefreshLayout pullToRefreshLayout;//下拉刷新/加载更多
	private LoadingDalog loadingDalog;// loading框
	/** 全局总页数*/
	private int countPage = 0;
	/** 全局页码*/
	private int page = 1;
	/**
	 * Set to "viewList" by refresh and reused as mAction by both next-page requests.
	 */
	private String action;
	/** 构造列表对象*/
	private  List<ProductbaseBean> productbaseIndexList;
	private List<Map<String, String>> listCode = null;
	/**
	 * Filter parameters that are copied into every list request. The keys used are categoryNums,
	 * productName, sort and order, and categoryNums and productName replace each other.
	 */
	private Map<String, String> intentMap = null;
	/**
	 * An empty string means the key is removed from intentMap on the next refresh, so the server's
	 * default order applies.
	 */
	private String sort = "";//排序字段
	private String order = "";//是否升序asc:↑  desc:↓
	/**
	 * True means the next tap on the price header asks for ascending order. Only that tap flips
	 * it, so returning to price sort continues from the last direction.
	 */
	private Boolean isAsc = true;//价格排序状态
	private Boolean isList = true;//列表/网格状态
	private String categoryName;// 搜索名称
	private int pageSize = 10;//加载的个数
	private LinearLayout ll_family_group;//购物车群布局
	private HorizontalScrollView horizontalScrollView;//横向滚动条布局
	/**
	 * Static, set from the code 11 reply. The cart button does nothing while it is null.
	 */
	public static String myCartId;//我的购物车
	private String viewStyle;
	private ImageView view_cart_img;//购物车图片
	public  String userId ="";
	/**
	 * Ensures that icon positions are recorded only on the first window focus.
	 */
	private Boolean isFirst = true;
	/**
	 * Local count shown on the cart badge. It is increased on a successful add and replaced by the
	 * server count in reply 11.
	 */
	private int cartNum;
	private ImageView mAnimImageView;//购物车图标动画
	private AnimationSet mAS;
	private Animation mAnimation;
	/**购物车商品的View*/
	private UsercartView usercartView;
	private ProductbaseIndexAdapter productbaseindexadapter;
	/**
	 * Marks that the next code 0 reply answers a search, so its text is saved to history when
	 * results come back.
	 */
	private boolean bSearch = false;
	/***刷新下载选中商品的位置 **/
	private int mPosition;
	/**
	 * Sent back as the isOrder extra with result code 200 when the screen closes. It becomes true
	 * after a cart add or a cart change reported by a child screen.
	 */
	public boolean isOrder = false;
	private Map<String, String> mapResult;
	/** X轴变量*/
	public int  mX;
	/** Y轴变量*/
	public int  mY;
	/** 网络状态变化监听，断网时不做处理*/
	BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")
					&& !isConnectingToInternet()){
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The network bar setup needs the inflated layout, and initView needs every view below to
		// exist.
		setContentView(R.layout.productbase_index);
		/*------------当前网络的状态---------------*/
		super.onInitNetStateView((LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top), (RelativeLayout) findViewById(com.example.bssframe.R.id.layout_top));
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView(){
		// Dismissed by the first code 0 reply, whether it succeeds or not.
		loadingDalog = new LoadingDalog(this);
		// 对话框显示
		loadingDalog.show();
		refreshCartNum();
		//购物车商品数
		cartNum = UserCarService.getGoodsCount();
		/* 商品列表 */
		listView = (ListView)findViewById(R.id.productbase_index_listview);
		mListView = (ListView)findViewById(R.id.productbase_index_list);
		//瀑布流
		listViewWaterfallFlow = (XListView)findViewById(R.id.productbase_index_listview_waterfall_flow);
		// Pulling up on the waterfall calls the no-argument onLoadMore through IXListViewListener,
		// and pulling down calls onRefresh().
		listViewWaterfallFlow.setPullLoadEnable(true);
		listViewWaterfallFlow.setXListViewListener(this);
		listViewWaterfallFlow.setIsShow(true);
		listViewWaterfallFlow.footerShow(11);
		/* 下拉刷新 */
		pullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
		// 列表样式
		productbase_list_style = (ImageButton)findViewById(R.id.productbase_list_style);
		// 搜索
		product_top_edit = (TextView)findViewById(R.id.product_top_edit);
		// 综合排序 
		view_text_comprehensive_queue = (TextView)findViewById(R.id.view_text_comprehensive_queue);
		view_text_sales_volume = (TextView)findViewById(R.id.view_text_sales_volume);
		view_text_price_up_down = (TextView)findViewById(R.id.view_text_price_up_down);
		view_text_cregister_date = (TextView)findViewById(R.id.view_text_cregister_date);
		// 购物车群布局
		ll_family_group = (LinearLayout)findViewById(R.id.ll_family_group);
		// 购物车按钮
		view_cart_img = (ImageView)findViewById(R.id.view_cart_img);
		horizontalScrollView = (HorizontalScrollView)findViewById(R.id.horizontalScrollView);
		//设置记录：产品信息列表样式   Y：列表模式  N：瀑布流模式
		viewStyle = SharedPreferencesUtils.getString(SharedPreferences_Parameter.YH_USER_VIEW_PRODUCT_INFORMATION, "Y");
		if("Y".equals(viewStyle)){
			productbase_list_style.setImageResource(R.drawable.productbase_list_display);
			pullToRefreshLayout.setVisibility(View.VISIBLE);//列表
		}else{
			productbase_list_style.setImageResource(R.drawable.productbase_grid_display);
			listViewWaterfallFlow.setVisibility(View.VISIBLE);//瀑布流
			isList = false;
		}
		productbase_list_style.setTag(0);
		// 下拉刷新
		pullToRefreshLayout.setOnRefreshListener(this);
		//进销存基础年级主题库bean
		productbaseIndexList = new ArrayList<ProductbaseBean>();
		// Both adapters hold the same list object and receive this activity, so the add-to-cart
		// and reminder buttons in a row reach onClick with their row position stored as the view
		// tag.
		productbaseindexadapter = new ProductbaseIndexAdapter(context,productbaseIndexList,this);
		productbaseindexadapterWaterfallFlow =  new ProductbaseIndexAdapterWaterfallFlow(context,productbaseIndexList,this);
		//点击搜索
		F.id(R.id.layout_productbase_cart).clicked(this);//购物车可点击的位置
		F.id(R.id.product_top_edit).clicked(this);
		F.id(R.id.layout_product_serach_top).clicked(this);
		// 退出按钮绑定
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		productbase_list_style.setOnClickListener(this);
		F.id(R.id.layout_comprehensive_queue).clicked(this);
		F.id(R.id.layout_sales_volume).clicked(this);
		F.id(R.id.layout_price_up_down).clicked(this);
		F.id(R.id.layout_register_date).clicked(this);
		//设置item监听事件
		listView.setOnItemClickListener(this);
		mListView.setOnItemClickListener(this);
		//设置adatper
		mListView.setAdapter(productbaseindexadapter);
		listView.setAdapter(productbaseindexadapter);
		//设置滚动条事件监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: with 10 rows loaded, the last visible position 9 equals count minus 1,
				// so when page is 1 and countPage is 3 this requests spage=2.
				if( scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition()==view.getCount()-1) {
					if(page<countPage){
						//加载下一页
						page = page + 1;
						Map<String, String> formMap = new HashMap<String, String>();
						formMap.put("spage", page + "");
						formMap.put("pageSize", pageSize + "");//设置每页大小
						formMap.put("mAction", action);
						formMap.put("userId",IMApplication.getInstance().getBaseBean().userID);
						//加入筛选条件
						if(intentMap!=null){
							Set<String> set = intentMap.keySet();
							for(Iterator<String> iter = set.iterator(); iter.hasNext();){
								String key = iter.next();
								formMap.put(key, intentMap.get(key));
							}
						}
						// Request code 0 routes the reply to the same handler as refresh. A page
						// other than "1" there appends instead of replacing.
						JsonTools.getJsonInfo(ProductbaseIndexActivity.this,ProductbaseSettingBean.url,formMap,0);
					}else{
						/*---没有更多数据---*/
						F.id(com.bottom.frame.R.id.load_tv).text("已没有更多数据");
						F.id(com.bottom.frame.R.id.load_tv).visibility(View.VISIBLE);
					}
				
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});	
		
		//瀑布流适配
		listViewWaterfallFlow.setAdapter(productbaseindexadapterWaterfallFlow);
		//设置瀑布流item监听事件
		listViewWaterfallFlow.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				// Each row's layout_item view carries its ProductbaseBean as its tag.
				RelativeLayout layout = (RelativeLayout)view.findViewById(com.example.bssframe.R.id.layout_item);
				Intent intent = new Intent();
				intent.setClass(context,ProductbaseQueryActivity.class);
				// Unlike onItemClick, this passes neither bean nor myCartId. mPosition is taken from
				// the tapped bean, so a returned isRemind goes to this row.
				mPosition = productbaseIndexList.indexOf((ProductbaseBean)layout.getTag());
				intent.putExtra("productId", ((ProductbaseBean)layout.getTag()).productId);
				/**打开商品详情，等待返回数据回调  */
				startActivityForResult(intent, 100);
			}
		});
		// Must exist before refresh runs below, because refresh writes sort and order into it.
		intentMap = new HashMap<String, String>();
		Intent intent = this.getIntent();
		// A caller that passes a category gets it as the list filter, with its name shown in the
		// search box.
		if(intent.hasExtra("categoryNums")){
			//从主页三级分类过来
			intentMap.put("categoryNums", intent.getStringExtra("categoryNums"));
			categoryName = intent.getStringExtra("categoryName");
			product_top_edit.setText(categoryName);
		}
		/***购物车动画****/
		mAnimImageView = (ImageView)findViewById(R.id.cart_anim_icon);
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.cart_anim);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				mAnimImageView.setVisibility(View.INVISIBLE);
				F.id(com.solreza.dev.R.id.view_cart_tv).text("" + cartNum);
			}
			});
		usercartView = new UsercartView();
		//identifying="recommend">检测路由
		if(intent.hasExtra("recommend")){
			if(intent.hasExtra("categoryName")){
				categoryName = intent.getStringExtra("categoryName");
				// 详细条件
				intentMap.remove("categoryNums");
				intentMap.put("productName", categoryName);
				product_top_edit.setText(categoryName);
				productbaseIndexList.clear();
				bSearch = true;
				// Notifying after clear empties both views while the request is pending.
				this.refresh();
				productbaseindexadapter.notifyDataSetChanged();
				productbaseindexadapterWaterfallFlow.notifyDataSetChanged();
			}
		}else{
			//加载基础数据集合列表
			this.refresh();
		}
		
		// 当前登陆人是否有群
		familyData();
	}
	
	//购物车数量，暂时没开发
	public void refreshCartNum(){
	}
	
	
	/**
	 *   初始化分页信息
	*/
	public void initPaging(JSONObject json) throws JSONException{
		//初始化
		String pageSizeString = json.getString("pageSize");
		String countPageString = json.getString("countPage");
		String pageString = json.getString("page");
		if(pageSizeString!=null && countPageString!=null && pageString!=null){
			countPage = Integer.parseInt(countPageString);
			page = Integer.parseInt(pageString);
			// A result set of one page or less stops load-more on the pull layout.
			if(countPage<=1){
				pullToRefreshLayout.stopLoadMore();
			}
		}
	}

	/**
	 *   加载进销存年级主题库基本信息-表格信息
	*/
	public void refresh(){
		//设置默认页码、pageSize参数
		action = "viewList";
		page = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", page + "");
		formMap.put("pageSize", pageSize + "");//设置每页大小
		formMap.put("mAction", "viewList");
		formMap.put("userId",IMApplication.getInstance().getBaseBean().userID);
		//排序
		if(!"".equals(sort)){
			intentMap.put("sort", sort);
		}else{
			intentMap.remove("sort");
		}
		if(!"".equals(order)){
			intentMap.put("order", order);
		}else{
			intentMap.remove("order");
		}
		//加入筛选条件
		if(intentMap!=null){
			Set<String> set = intentMap.keySet();
			for(Iterator<String> iter = set.iterator(); iter.hasNext();){
				String key = iter.next();
				formMap.put(key, intentMap.get(key));
			}
		}
		// The reply arrives as code 0 and replaces the list, because the server answers with page
		// "1".
		JsonTools.getJsonInfo(ProductbaseIndexActivity.this,ProductbaseSettingBean.url,formMap,0);
	}
	
	/**
	 *   获取当前登陆人的购物车
	 *   获取当前用户购物车商品数
	*/
	public void myCare(){
		 // Asks for the user's personal cart. Reply 11 supplies cartId and the current goods
		 // count. onResume calls this, so the badge refreshes on every return to the screen.
		 Map<String, String> formMap = new HashMap<String, String>();
		 formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		 formMap.put("mAction", "init");
		 String url = "https://www.shop.example/console/usercart/usercartMobile.do";
		 JsonTools.getJsonInfo(ProductbaseIndexActivity.this,url,formMap,11);
	}
	
	/**
	 *   购物车群信息，只构造参数，不发出请求
	*/
	public void familyData(){
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("userId",IMApplication.getInstance().getBaseBean().userID);
		formMap.put("mAction", "viewList");
	}
	
	/**
	 *   删除购物车
	*/
	public void clsoeCar(String groupCartId){
		// Sets the group cart's status to disable through an update. Reply 7 checks
		// resultMap.AICODE for "1".
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("userId",IMApplication.getInstance().getBaseBean().userID);
		formMap.put("groupCartId",groupCartId);
		// groupCartStatusCode
		formMap.put("groupCartStatusCode","disable");
		formMap.put("mAction", "update");
		String url = "https://www.shop.example/console/familyGroupCart/familygroupcartMobile.do";
		JsonTools.getJsonAll(ProductbaseIndexActivity.this,url,formMap,7);
	}
	
	
	/**
	 * 监听物理键
	 */	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key closes the screen, returning isOrder under
		// result code 200. The method returns true so the system does not also handle it.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			//返回参数
			intent.putExtra("isOrder", isOrder);
			setResult(200, intent);
			finish();
			flag = true;
		} else {
			// Other keys and repeats keep their default handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * 监听单击事件并且处理
	 */
	public void onClick(View v) {
		// Besides the header and sort buttons bound in initView, this also receives the
		// add-to-cart and reminder buttons from the adapters' rows.
		switch (v.getId()) {
		// 点击无数据的界面
		case com.tencent.qcloud.xiaozhibo.R.id.layout_no_data:
			// 刷新
			this.refresh();
			break;
		// 退出
		case com.bottom.frame.R.id.public_btn_left:
			if(productbaseIndexList.size()>0){
			}
			Intent intent = new Intent();
			//返回参数
			intent.putExtra("isOrder", isOrder);
			setResult(200, intent);
			finish();
			break;
		// 搜索
		case R.id.layout_product_serach_top:
		case R.id.product_top_edit:
			//启动进销存年级主题库搜索界面
			Intent intent2 = new Intent();
			//使用id,存上一次搜索的内容
			if(product_top_edit.getText().toString()!=null&&productbaseIndexList.size()>0){
				intent2.putExtra("record", product_top_edit.getText().toString());
			}
			intent2.setClass(this,ProductbaseSearchActivity.class);
			// The search screen answers with result code 101 (a productName search) or 99 (a
			// category), which onActivityResult handles.
			startActivityForResult(intent2,100);
			//给他两个动画的效果
			overridePendingTransition(com.solreza.dev.R.anim.fade_in, com.solreza.dev.R.anim.fade_out);
			break;
		// 综合排序
		case R.id.layout_comprehensive_queue:
			// Comprehensive sort sends no sort field, only order=desc.
			sort = "";
			order = "desc";
			//设置字体颜色
			view_text_comprehensive_queue.setTextColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
			view_text_sales_volume.setTextColor(getResources().getColor(com.solreza.dev.R.color.black_666));
			view_text_price_up_down.setTextColor(getResources().getColor(com.solreza.dev.R.color.black_666));
			view_text_cregister_date.setTextColor(getResources().getColor(com.solreza.dev.R.color.black_666));
			// 价钱排序图标重置
			F.id(R.id.view_image_price_up_down).background(R.drawable.productbase_price_unselected);
			//加载数据
			this.refresh();
			break;
		// 销量排序
		case R.id.layout_sales_volume:
			sort = "sales";
			// Sales sort sends only sort=sales, because an empty order removes that key in
			// refresh.
			order = "";
			//设置字体颜色
			view_text_comprehensive_queue.setTextColor(getResources().getColor(com.solreza.dev.R.color.black_666));
			view_text_sales_volume.setTextColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
			view_text_price_up_down.setTextColor(getResources().getColor(com.solreza.dev.R.color.black_666));
			view_text_cregister_date.setTextColor(getResources().getColor(com.solreza.dev.R.color.black_666));
			// 价钱排序图标重置
			F.id(R.id.view_image_price_up_down).background(R.drawable.productbase_price_unselected);
			//加载数据
			this.refresh();
			break;
		// 价格排序 
		case R.id.layout_price_up_down:
			// Example: the first tap sends asc and shows the up icon, the second sends desc and
			// shows the down icon, and the third sends asc again.
			sort = "price";
			//升序
			if(isAsc){
				order = "asc";
				F.id(R.id.view_image_price_up_down).background(R.drawable.productbase_price_up);
				isAsc = false;
			}else{
				//降序
				order = "desc";
				F.id(R.id.view_image_price_up_down).background(R.drawable.productbase_price_down);
				isAsc = true;
			}
			//设置字体颜色
			view_text_comprehensive_queue.setTextColor(getResources().getColor(com.solreza.dev.R.color.black_666));
			view_text_sales_volume.setTextColor(getResources().getColor(com.solreza.dev.R.color.black_666));
			view_text_price_up_down.setTextColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
			view_text_cregister_date.setTextColor(getResources().getColor(com.solreza.dev.R.color.black_666));
			//加载数据
			this.refresh();
			break;
		// 上架时间排序
		case R.id.layout_register_date:
			sort = "time";
			order = "desc";
			//设置字体颜色
			view_text_comprehensive_queue.setTextColor(getResources().getColor(com.solreza.dev.R.color.black_666));
			view_text_sales_volume.setTextColor(getResources().getColor(com.solreza.dev.R.color.black_666));
			view_text_price_up_down.setTextColor(getResources().getColor(com.solreza.dev.R.color.black_666));
			view_text_cregister_date.setTextColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
			// 价钱排序图标重置
			F.id(R.id.view_image_price_up_down).background(R.drawable.productbase_price_unselected);
			//加载数据
			this.refresh();
			break;
		// 列表样式：瀑布流和列表
		case R.id.productbase_list_style:
			//切换样式/列表 与 瀑布流
			if(isList){
				//瀑布流
				productbase_list_style.setImageResource(R.drawable.productbase_grid_display);
				pullToRefreshLayout.setVisibility(View.GONE);
				listViewWaterfallFlow.setVisibility(View.VISIBLE);
				isList = false;
				SharedPreferencesUtils.setString(SharedPreferences_Parameter.YH_USER_VIEW_PRODUCT_INFORMATION, "N");
			}else{
				//列表
				productbase_list_style.setImageResource(R.drawable.productbase_list_display);
				pullToRefreshLayout.setVisibility(View.VISIBLE);
				listViewWaterfallFlow.setVisibility(View.GONE);
				isList = true;
				SharedPreferencesUtils.setString(SharedPreferences_Parameter.YH_USER_VIEW_PRODUCT_INFORMATION, "Y");
			}
			break;
		/**购物车*/
		case R.id.layout_productbase_cart:
			// Opens the cart only after reply 11 has supplied the cart id. A result code of 1 from
			// that screen reaches familyData in onActivityResult.
			if(myCartId!=null){
				Intent intent3 = new Intent();
				intent3.setClass(this,UsercartIndexActivity.class);
				intent3.putExtra("cartId", myCartId);
				startActivityForResult(intent3,1);
			}
			break;
		//加入购物车
		case R.id.productbase_shopping_care:
			// 当前位置
			final int position = (Integer)v.getTag();
			// With no group cart chosen, the product goes to the personal cart through
			// addGoodsToCart (reply 1). Otherwise one unit is added to the chosen group cart
			// (reply 6).
			if(usercartView.getChooseCar() == null){
				//加入购物车
				addGoodsToCart(productbaseIndexList.get(position));
			}else{
				// 购物车商品操作
				Map<String, String> formMap = new HashMap<String, String>();
	        	formMap.put("mAction", "add");
	        	formMap.put("cartId", usercartView.getChooseCar().cartId);
	        	formMap.put("userId",IMApplication.getInstance().getBaseBean().userID);
	        	formMap.put("productId", productbaseIndexList.get(position).productId);
	        	formMap.put("productName", productbaseIndexList.get(position).productName);
	        	formMap.put("goodsNum", "1");
	        	String url = "https://www.shop.example/console/usercart/usercartgoodsMobile.do";
	        	JsonTools.getJsonInfo(ProductbaseIndexActivity.this,url,formMap,6);
			}
			break;
		//到货提醒-重要
		case R.id.productbase_btn_goods_remind:
			// 当前位置
			final int positionGoods = (Integer)v.getTag();
			// Saved before the request so that reply 3 or 4 updates this row.
			mPosition = positionGoods;
			ProductbaseBean bean =  productbaseIndexList.get(positionGoods);
			//已设置提醒则取消
			if("Y".equals(bean.isStocked)){
				delGoodsComeRemind(bean.productId);
			}else{
				//到货提醒 
				goodsComeRemind(bean.productId);
			}
			break;
		}
	}
	
	/**
	 * 网络结果反馈接口
	 */
	public void logicFinish(Object result, int action) {
		try {
			switch (action) {
			//进销存年级主题库基本信息-表格信息
			case 0:
				// Any list reply ends the initial loading dialog and hides the no-data page until
				// this reply shows it again.
				loadingDalog.dismiss();
				//没有网络错误
				F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
				JSONObject json = null;
				if (result != null && result instanceof JSONObject) {
					json = (JSONObject) result;
					if(json!=null){
						//json转换集合
						if(json.getString("page")!=null && "1".equals(json.getString("page"))){
							//初始化和重新加载
							productbaseIndexList.clear();
							initPaging(json);
							JSONArray array = (JSONArray) json.get("viewList");
							// json2bean returns a new list, so both adapters must be given it.
							// Without that they would keep drawing the cleared old list.
							productbaseIndexList = ProductbaseLogic.json2bean(array);
							productbaseindexadapter.setListCode(listCode);
							productbaseindexadapterWaterfallFlow.setListCode(listCode);
							//设置到适配器，去加载表格
							productbaseindexadapter.setProductbaseIndexList(productbaseIndexList);
							productbaseindexadapterWaterfallFlow.setProductbaseIndexList(productbaseIndexList);
							// 向表格加载数据
							productbaseindexadapter.notifyDataSetChanged();
							productbaseindexadapterWaterfallFlow.notifyDataSetChanged();
							// An empty first page shows the no-data page, and tapping that page
							// calls refresh again.
							if(productbaseIndexList.size()==0){
								F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);//显示无数据界面
								pullToRefreshLayout.refreshFinish(0);
							}
						}else{
							//不为第一页的
							if(json.getString("page")!=null && !"1".equals(json.getString("page"))){
								JSONArray array = (JSONArray) json.get("viewList");
								if(array!=null && array.length()>0){
									// Appends into the same list object that both adapters already
									// hold.
									List<ProductbaseBean> listBean = ProductbaseLogic.json2bean(array);
									for(int i = 0;i<listBean.size();i++){
										productbaseIndexList.add(listBean.get(i));
									}
									productbaseindexadapter.setListCode(listCode);
									productbaseindexadapterWaterfallFlow.setListCode(listCode);
									productbaseindexadapterWaterfallFlow.setProductbaseIndexList(productbaseIndexList);
									// 向表格加载数据
									productbaseindexadapter.notifyDataSetChanged();
									productbaseindexadapterWaterfallFlow.notifyDataSetChanged();
									int listHeight = listView.getHeight();
									int mListHeight = mListView.getHeight();
									
									ListAdapter listAdapter = listView.getAdapter();
									if (listAdapter == null) {
						                return;
						            }
									// Row 0 is measured with measure(0, 0), which is an
									// unspecified spec in both directions, to get a natural row
									// height for the offsets below.
									View listItem = listAdapter.getView(0, null, listView);
						            listItem.measure(0, 0);  
						            listItem.getMeasuredHeight();
						            
									int itemHeight = listItem.getMeasuredHeight();
									// Keeps the reader at the join between pages. Example: for
									// page 2 with pageSize 10, row 9, the last of page 1, is
									// placed one row height above the bottom of the list, and the
									// waterfall selects position 11.
									listView.setSelectionFromTop((page-1)*pageSize-1, listHeight-itemHeight);
									mListView.setSelectionFromTop((page-1)*pageSize-1, mListHeight-itemHeight);
									listViewWaterfallFlow.setSelection((page-1)*pageSize+1);
								}else{
									//没有数据
									page = page - 1;
								}
							}
						}
					}
					// The flag is cleared on the first reply after a search. History is saved only
					// if that reply left rows in the list.
					if(bSearch){
						bSearch= false;
						List<ProductbaseBean> li = productbaseIndexList;
						if(li.size()>0){
							Log.v("this", "有内容");
							addHistoryKey();
						}
					}
				}else if(result != null && result instanceof String)
				{
					F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);//网络错误
				}
				// Ends the pull-to-refresh spinner after every list reply.
				pullToRefreshLayout.refreshFinish(0);
				break;
			//加入商品成功接口
			case 1:
				System.out.println("=======result====="+"购物车商品添加"+"========"+result);
				if (result != null && result instanceof JSONObject){
					// The badge text changes only when the animation's move ends, so the new count
					// appears as the icon arrives.
					cartNum = cartNum + 1;
					JSONObject json1 = (JSONObject) result;
					this.mapResult = JsonTools.jsonToMap(json1);
					// 动画
					setAnimation();
					refreshCartNum();
					// 判断跳转
					isOrder = true;
				}else{
					Toast.makeText(this, "此次添加失败，亲可以再操作一次试试哦", Toast.LENGTH_SHORT).show();
				}
				break;
			/*---到货提醒----*/
			case 3:
				System.out.println("==========result==="+"到货提醒"+"==========="+result);
				Map<String, String> lMap = new HashMap<String, String>();
				JSONObject lJson = (JSONObject) result;
				lMap = JsonTools.jsonToMap(lJson.getJSONObject("resultMap"));
				// A resultMap.AICODE value of "1" means success. Only then is the row at mPosition
				// marked, and any other code leaves the row as it was.
				if("1".equals(lMap.get("AICODE"))){
					Toast.makeText(this, "已添加提醒，动态会在我的消息通知", Toast.LENGTH_SHORT).show();
					setChangeRemind("Y");
				}
				break;
			/*---取消到货提醒---*/
			case 4:
				System.out.println("==========result==="+"取消到货提醒"+"==========="+result);
				Map<String, String> lMap2 = new HashMap<String, String>();
				JSONObject lJson2 = (JSONObject) result;
				lMap2 = JsonTools.jsonToMap(lJson2.getJSONObject("resultMap"));
				if("1".equals(lMap2.get("AICODE"))){
					Toast.makeText(this, "取消到货提醒成功", Toast.LENGTH_SHORT).show();
					setChangeRemind("N");
				}
				break;
				//加载进销存大群信息
			case 5:
				//获取位置并保存
				initAnimationLocation();
				if (result != null && result instanceof JSONObject) {
					//得到像素的top,left的值,每个设备都是不一样的
					int[] location = new int[2];
					view_cart_img.getLocationOnScreen(location);
					JSONObject jsonObject = (JSONObject) result;
					JSONArray jsonArray = jsonObject.getJSONArray("viewList");
					// Builds the group cart strip from viewList, passing the cart image's current
					// screen position so the strip can report where the cart sits.
					this.usercartView.init(this,ll_family_group,horizontalScrollView,jsonArray,location[0],location[1]);
				}else{
					//初始化
					ll_family_group.removeAllViews();
				}
				break;
			/*--单个商品加入群里购物车---*/
			case 6:
				if (result != null && result instanceof JSONObject) {
					JSONObject object = (JSONObject) result;
					//更新当前动画
					setAnimation();
					// 在购物车里添加成功
					this.usercartView.getChooseCar().cureentGoodsNum = this.usercartView.getChooseCar().cureentGoodsNum + 1;
					// 重新加载本地内容
					this.usercartView.amendQuantity();
				}else if(result != null && result instanceof String){
					U.Toast(this.context, (String)result);
					// 重新加截当前群
					familyData();
				}else{
					U.Toast(this.context, "接口异常");
					// 重新加截当前群
					familyData();
				}
			break;
			/*---清除当前群---*/
			case 7:
				if (result != null) {
					JSONObject json2 = (JSONObject) result;
					JSONObject resultMap = json2.getJSONObject("resultMap");
					/** 保存成功*/
					if("1".equals(resultMap.get("AICODE"))){
						// 重新加截当前群
						familyData();
					}else{
						U.Toast(this.context, "接口异常");
					}
				}else{
					U.Toast(this.context, "接口异常");
				}
				break;
				//获取当前我的购物车ID
				 case 11:
					 if (result != null && result instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject) result;
						JSONObject userCart = jsonObject.getJSONObject("userCart");
						// The cart id is static, so it stays set for later instances of this
						// screen.
						myCartId = userCart.getString("cartId");
						if(userCart!=null){
							cartNum = userCart.getInt("cureentGoodsNum");
							F.id(com.solreza.dev.R.id.view_cart_tv).text(""+userCart.getInt("cureentGoodsNum"));
						}else{
							F.id(com.solreza.dev.R.id.view_cart_tv).text("0");
						}
					 }else{
						 F.id(com.solreza.dev.R.id.view_cart_tv).text("0");
					 }
				 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存提醒
	 * @param isRemind
	 */
	public void setChangeRemind(String isRemind){
		// Writes into the row chosen by mPosition, which must be a valid index. Both adapters are
		// notified so whichever view is visible shows the new reminder state.
		this.productbaseIndexList.get(mPosition).isStocked = isRemind;
		this.productbaseindexadapter.setProductbaseIndexList(productbaseIndexList);
		this.productbaseindexadapter.notifyDataSetChanged();
		this.productbaseindexadapterWaterfallFlow.notifyDataSetChanged();
	}
	
	/**
	 * 动态列表单击事件<li>长按事件</li>
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The bean comes from the row's tag, not from position. Returning true consumes the press
		// so no click follows.
		RelativeLayout layout= (RelativeLayout) view.findViewById(com.example.bssframe.R.id.layout_item);
		ProductbaseBean bean = (ProductbaseBean)layout.getTag();
		isDeleteDialog(bean);
		return true;
	}
	
	
	/**
	 * @param bean 选中的商品
	 */
	public void isDeleteDialog(final ProductbaseBean bean){
		PublicDialog dialog = new PublicDialog(this);
		dialog.setTitle(com.bottom.frame.R.string.system_tips);// 标题
		dialog.setContent(com.bottom.frame.R.string.system_is_delete);// 内容
		// 确定
		dialog.setLeftButton(com.bottom.frame.R.string.system_confirm);// 文本
		// 取消
		dialog.setRightButton(com.bottom.frame.R.string.system_cancel);// 文本
		// 两个按键都可见，样式
		dialog.setLeftButtonVisible(true);
		dialog.setRightButtonVisible(true);
		// 确定
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			public void onClick(View v) {
				String productId = bean.productId;
				HashMap<String,String> params = new HashMap<String,String>();
				params.put("deleteSelection", productId);
				params.put("mAction", "del");
				params.put("userId", IMApplication.getInstance().getBaseBean().userID);
				// Uses request code 2, which no case handles, so its response is not treated as an
				// add to cart.
				JsonTools.getJsonInfo(ProductbaseIndexActivity.this,ProductbaseSettingBean.url,params,2);
				//删除当前选中的内容
				productbaseIndexList.remove(bean);
				productbaseindexadapter.setProductbaseIndexList(productbaseIndexList);
				productbaseindexadapterWaterfallFlow.setProductbaseIndexList(productbaseIndexList);
				productbaseindexadapter.notifyDataSetChanged();
				productbaseindexadapterWaterfallFlow.notifyDataSetChanged();
			}
		});
		
		// 取消
		dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		dialog.showDialog();
	}

	/**
	 * 动态列表单击事件<li>点击事件</li>
	 */
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The adapter position is saved so a returned isRemind updates this row. The bean and cart
		// id are passed so the detail screen can show the product and add to the cart.
		mPosition = position;
		RelativeLayout layout= (RelativeLayout) view.findViewById(com.example.bssframe.R.id.layout_item);
		Intent intent = new Intent();
		intent.setClass(context,ProductbaseQueryActivity.class);
		ProductbaseBean bean = (ProductbaseBean)layout.getTag();
		intent.putExtra("bean", bean);
		intent.putExtra("productId", bean.productId);
		intent.putExtra("myCartId", myCartId);
		//启动商品详情，等待返回结果
		startActivityForResult(intent,100);
	}
	
	/**
	 *  下拉获取数据集合
	 */
	 public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		    // The pull spinner is stopped later, when reply 0 arrives.
		    this.refresh();
		 }
	 
	 
	 /*---设置到货提醒---*/
	 private void goodsComeRemind(String productId){
		 Map<String, String> formMap = new HashMap<String, String>();
			formMap.put("productId", productId);
			formMap.put("mAction", "stockAttention");
			formMap.put("userId",IMApplication.getInstance().getBaseBean().userID);
			//3
			JsonTools.getJsonAll(ProductbaseIndexActivity.this,ProductbaseSettingBean.url,formMap,3);
	 }
	 
	 /*---取消到货提醒---*/
	 private void delGoodsComeRemind(String productId){
		 Map<String, String> formMap = new HashMap<String, String>();
			formMap.put("productId", productId);
			formMap.put("mAction", "delStockAttention");
			formMap.put("userId",IMApplication.getInstance().getBaseBean().userID);
			//4
			JsonTools.getJsonAll(ProductbaseIndexActivity.this,ProductbaseSettingBean.url,formMap,4);
	 }
	 
	 
	 /**
	  *  上拉获取数据集合
	  */
	 public void onLoadMore(
			 PullToRefreshLayout pullToRefreshLayout) {
		 // List-mode paging is done by the scroll listener, so the pull-up gesture is closed
		 // straight away.
		 this.pullToRefreshLayout.loadmoreFinish(0);
	 }
	 
	 
	 public void onRefresh() {
		 // Sends the request and stops the waterfall spinner at once, without waiting for the
		 // reply.
		 refresh();
		 listViewWaterfallFlow.stopRefresh();
	 } 
	 
	  /**
	   * 获取数据集合
	   */
	 public void onLoadMore() {
		   this.listViewWaterfallFlow.stopLoadMore();
		    	// Same paging rule as the list's scroll listener. Example: with page 2 and
		    	// countPage 2, nothing is sent and the footer is closed.
		    	if(page<countPage){
		    		//加载下一页
		    		page = page + 1;
					Map<String, String> formMap = new HashMap<String, String>();
					formMap.put("spage", page + "");
					formMap.put("pageSize", pageSize + "");//设置每页大小
					formMap.put("mAction", action);
					formMap.put("userId",IMApplication.getInstance().getBaseBean().userID);
					//加入筛选条件
					if(intentMap!=null){
						Set<String> set = intentMap.keySet();
						for(Iterator<String> iter = set.iterator(); iter.hasNext();){
							String key = iter.next();
							formMap.put(key, intentMap.get(key));
						}
					}
					JsonTools.getJsonInfo(ProductbaseIndexActivity.this,ProductbaseSettingBean.url,formMap,0);
		    	}else{
		    		this.listViewWaterfallFlow.stopLoadMore();
		    	}
	  }
	  
	  /**
		 * 添加商品到购物车
		 * 
		 * @param bean
		 *            商品
		 */
	  public void addGoodsToCart(ProductbaseBean bean) {
		  Map<String, String> formMap = new HashMap<String, String>();
		  //先查后修改
		  //这里得到action
		  Map<String, String> resultMap = UserCarService.getMAction(bean.productId);
		  String s = resultMap.get("mAction");
		  int goodsNum =	UserCarService.getGoodsCountForProduct(bean.productId);
		  formMap.put("mAction", resultMap.get("mAction"));
		  if(("" != resultMap.get("cartGoodsId"))){
			  formMap.put("cartGoodsId", resultMap.get("cartGoodsId"));
		  }
		  if(("" != resultMap.get("cartId"))){
			  formMap.put("cartId", resultMap.get("cartId"));
		  }
		  formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		  // productId is sent only for a new line. An update is addressed by cartGoodsId.
		  if("add".equals(resultMap.get("mAction"))){
			  //产品ID
			  formMap.put("productId", bean.productId);
		  }
		  goodsNum = UserCarService.getGoodsCountForProduct(bean.productId);
		  // The new total quantity is sent, not a change. Example: a product already held twice
		  // sends goodsNum=3.
		  formMap.put("goodsNum", "" +(goodsNum+1));
		  formMap.put("productName", bean.productName);
		  // Reply 1 either plays the animation and increases cartNum, or shows a retry toast.
		  JsonTools.getJsonInfo(ProductbaseIndexActivity.this,ProductbaseSettingBean.url2,formMap,1);
	  }
	  
	  
		/**
		 * 再次调用
		 */
		 @Override
		 protected void onResume() {
			 super.onResume();
			 //获取购物车，更新
			 myCare();
			 cartNum = UserCarService.getGoodsCount();
		 }
		 
		 /**
		  * 处理子界面返回结果
		  */
		 
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Child screens report back by extras and result code. requestCode is not checked.
			if(data!=null){
				//如果返回数据就计入
				if(data.getStringExtra("isRemind")!=null&&data.hasExtra("isRemind")){
					setChangeRemind(data.getStringExtra("isRemind"));
				}
				//界面是否修改
				if(data.getBooleanExtra("isUsercart", false)){
					//购物车数量的变化
					isOrder = true;
				}
			}
			if (resultCode == 1) {
				//加载用户购物车信息
				this.familyData();
			}
			//识别原有页面进行赋值
			if(resultCode==101){
				Log.v("this","101回调");
				if(data.hasExtra("categoryName")){
					bSearch = true;
					categoryName = data.getStringExtra("categoryName");
					intentMap.remove("categoryNums");
					intentMap.put("productName", categoryName);
					//得到搜索的名字
					product_top_edit.setText(categoryName);
					//先置空，然后执行请求
					productbaseIndexList.clear();
					refresh();
					productbaseindexadapter.notifyDataSetChanged();
					productbaseindexadapterWaterfallFlow.notifyDataSetChanged();
				}
			}
			// The filter and title are updated here and the list is reloaded.
			if(resultCode==99){
				//直接处理intentMap
				if(data.hasExtra("categoryNums")){
					//从主页三级分类过来
					intentMap.remove("productName");
					intentMap.put("categoryNums", data.getStringExtra("categoryNums"));
					categoryName = data.getStringExtra("categoryName");
					product_top_edit.setText(categoryName);
					productbaseIndexList.clear();
					refresh();
					productbaseindexadapter.notifyDataSetChanged();
					productbaseindexadapterWaterfallFlow.notifyDataSetChanged();
				}
			}
	}
		
	  
	  //设置购物车动画
	  /**
	   * 记录动画图标的位置
	   */
	  private void initAnimationLocation() {
		  //得到像素的top,left的值,每个设备都是不一样的
		  int[] location = new int[2];
		  // Screen coordinates are only meaningful after layout, so this runs on first focus and
		  // again before each group cart strip is built.
		  mAnimImageView.getLocationOnScreen(location);
		  mX = location[0];
		  mY = location[1];
	  }
	  
	  /**
	   * 设置购物车动画一般在点击加号之后
	   */
	  public void setAnimation() {
	  	mAS = new AnimationSet(true);
	  		
	  	    // 缩放
	        ScaleAnimation sA = new ScaleAnimation(1f, 1.4f,1f, 1.4f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
	        sA.setDuration(200);
	        sA.setStartOffset(0);
	        ScaleAnimation sAShrink = new ScaleAnimation( 1.4f, 0.5f, 1.4f, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
	        sAShrink.setDuration(200);
	        sAShrink.setStartOffset(200);

	       // 移动
	       TranslateAnimation tA = new TranslateAnimation(0, Math.abs(usercartView.mX-mX),0,Math.abs(usercartView.mY-mY));
	       tA.setDuration(500);
	       tA.setStartOffset(400);

	       // 透明度
	       AlphaAnimation aA = new AlphaAnimation(1.0f, 0.5f);
	       aA.setDuration(500);
	       aA.setStartOffset(400);

	   		// 缩小
		    ScaleAnimation sAA = new ScaleAnimation(1f, 0.9f,1f, 0.9f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
			sAA.setDuration(500);
			sAA.setStartOffset(400);
			
	        mAS.addAnimation(sA);
	        mAS.addAnimation(sAShrink);
	        mAS.addAnimation(tA);
	        mAS.addAnimation(aA);
			
			mAnimImageView.startAnimation(mAS);
	        // When the move ends, the icon is hidden and the badge shows the updated cartNum.
	        tA.setAnimationListener(new Animation.AnimationListener() {  
	            @Override  
	            public void onAnimationStart(Animation animation) {  

	            }  

	            @Override  
	            public void onAnimationRepeat(Animation animation) {  

	            } 

	          @Override  
	          public void onAnimationEnd(Animation animation) {  
	        	mAnimImageView.setVisibility(View.INVISIBLE);
	        	F.id(com.solreza.dev.R.id.view_cart_tv).text("" + cartNum);
	          }  
	       });  
	  	
	  }
	  
	  /**
	   *设置位置
	   */
	  @Override
	  public void onWindowFocusChanged(boolean hasFocus) {
		  //首次获得焦点时记录动画图标和购物车图标的位置
			if (isFirst) {
				// Views have their final positions on the first focus. Both points are stored once
				// and then used as the ends of the move in setAnimation.
				initAnimationLocation();
				//购物车 图片
		        int[] location = new int[2];    
		        view_cart_img.getLocationOnScreen(location);
		        usercartView.mX = location[0];
		        usercartView.mY = location[1];
				isFirst = false;
			}
			super.onWindowFocusChanged(hasFocus);
		}
	  
	  
	  /**
	   * 添加搜索历史
	   */
	  private void addHistoryKey(){
		  List<String> hSearchList = new ArrayList<String>();
		  //获取搜索的值
		  String s = product_top_edit.getText().toString();
		  Log.v("this","addHistoryKey:");
		  if(s!=null&&!s.equals("")){
			  Log.v("this","in");
			  String historyList = SharedPreferencesUtils.getString(SharedPreferences_Parameter.YH_HISTORY_PRODUCT_RECORDING, "");
			  try {
				// If the stored text cannot be read, the list stays empty, and the history is
				// rewritten holding only this search.
				hSearchList = SharedPreferencesUtils.String2SceneList(historyList);
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			  //把这个值放置于首位置
			  hSearchList.remove(s);
			  hSearchList.add(0,s);
			  String historyString = "";
			try {
				historyString = SharedPreferencesUtils.SceneList2String(hSearchList);
			} catch (IOException e) {
				e.printStackTrace();
			}
			SharedPreferencesUtils.setString(SharedPreferences_Parameter.YH_HISTORY_PRODUCT_RECORDING, historyString);
			Log.v("this","添加历史:"+historyString);
		  }
	  }
}
