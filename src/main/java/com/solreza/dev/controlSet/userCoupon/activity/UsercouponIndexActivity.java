/*
 * Shows the signed-in user's coupons in three swipeable tabs: usable, unusable and expired. It
 * also lets the user activate a coupon from a typed or scanned code. onCreate builds the pages and
 * adapters, then refresh posts a list request through JsonTools. Each response comes back to
 * logicFinish under its request id: 0 for the list, 1 for activation, 3 for the order check. The
 * list response is split by status code into three lists that feed the three adapters. When opened
 * with Isuse "Y", tapping a coupon asks the server whether it applies to buyOrderId and, if it
 * does, returns the coupon to the caller instead of opening its detail screen.
 */
package com.solreza.dev.controlSet.userCoupon.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.ui.PullableListView;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.userCoupon.bean.UsercouponBean;
import com.solreza.dev.controlSet.userCoupon.bean.UsercouponSettingBean;
import com.solreza.dev.controlSet.userCoupon.logic.UsercouponLogic;
import com.solreza.dev.controlSet.userCoupon.logic.adapter.UsercouponIndexAdapter;
import com.solreza.dev.controlSet.userCoupon.logic.adapter.UsercouponInusableAdapter;
import com.solreza.dev.controlSet.userCoupon.logic.adapter.UsercouponPassedAdapter;
import com.solreza.dev.controlSet.zxing.IRESULT_CAPTURE;
import com.solreza.dev.controlSet.zxing.MipcaActivityCapture;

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
 * 我的优惠券界面
 */
public class UsercouponIndexActivity extends BaseActivity implements ICallBack,AdapterView.OnItemClickListener,View.OnClickListener,PullToRefreshLayout.OnRefreshListener, ViewPager.OnPageChangeListener, IRESULT_CAPTURE,AbsListView.OnScrollListener{
	/**
	 * Set to this in onCreate before initView runs, because the adapters and toasts built there
	 * use it.
	 */
	private Context context;
	/**
	 * Shown in initView and again before checkYHQ; logicFinish dismisses it in cases 0 and 3.
	 */
	private LoadingDalog loadingDalog;
	/**
	 * 优惠券列表
	 */
	private List<UsercouponBean> usercouponIndexList,usercouponInusableList,usercouponPassedList;
	
	/**
	 * All three layouts report to onRefresh and all three trigger the same refresh, because one
	 * list response fills every tab.
	 */
	private PullToRefreshLayout pullToRefreshLayout; //可用优惠券
	private PullToRefreshLayout pullToRefreshLayout1;//不可用
	private PullToRefreshLayout pullToRefreshLayout2;//已过期
	
	/**
	 * 可用的优惠券列表
	 */
	private PullableListView usercoupon_able_content;
	/**
	 * 不可用的优惠券列表
	 */
	private PullableListView usercoupon_inable_content;
	/**
	 * 已过期的优惠券列表
	 */
	private PullableListView usercoupon_passed_content;
	
	private UsercouponIndexAdapter usercouponindexadapter;
	private UsercouponInusableAdapter usercouponInusableAdapter;
	private UsercouponPassedAdapter usrePassedAdapter;
	
	/**
	 * 可用优惠券
	 */
	private TextView usercupon_usable_title;
	/**
	 * 不可用的优惠券
	 */
	private TextView usercupon_inusable_title;
	/**
	 * 已过期的优惠券
	 */
	private TextView usercupon_pass_title;
	
	/**
	 * 激活按钮
	 */
	private TextView usercoupon_jihuo;
	
	/**
	 * 优惠券内容视图
	 */
	private ViewPager usercupon_vpcontent;
	/**
	 * 可用优惠券
	 */
	private View view1;
	/**
	 * 不可用优惠券
	 */
	private View view2;
	/**
	 * 已过期优惠券
	 */
	private View view3;
	
	/**
	 * Page views in pager order: 0 usable, 1 unusable, 2 expired. The same positions are used by
	 * handlerFilter, slidingAnimation and the title clicks.
	 */
	private List<View> mList ;
	
	/**
	 * Filled by hand or by result_capture after a scan; JiHuoUsercouponCode reads it.
	 */
	private EditText usercoupon_code_edit;
	
	private ImageView usercoupon_scan;
	
	/**
	 * 无数据时的视图
	 */
	
	private LinearLayout layout_no_data,layout_no_data1,layout_no_data2;
	
	/**
	 * Reset to 1 by every refresh and sent as "spage", together with pageSize as "pageSize".
	 */
	private int page=1;
	private int countPage = 0;
	private int pageSize = 100;
	/**
	 * Set to "viewList" by refresh.
	 */
	private String action;
	
	private List<Map<String,String >> listCode = null;
	
	/**
	 * Extra form fields from the "formMap" intent extra. refresh copies them into every list
	 * request after the defaults, so they override those defaults.
	 */
	private Map<String,String> intentMap=null;
	
	/**
	 * Replaced by a new list on each list response; the per-tab lists are rebuilt from it.
	 */
	private List<UsercouponBean> allList;
	
	/**
	 * The coupon most recently sent to checkYHQ; logicFinish case 3 reads it to build the returned
	 * result.
	 */
	private UsercouponBean usercouponBeanClick=null;
	
	/**
	 * 进入界面标记
	 */
	private String Isuse;
	/**
	 * 订单ID
	 */
	private String buyOrderId;
	
	/**
	 * 支付总金额
	 */
	private double payAllAmount;
	private ListView listView;
	
	/**
	 * initView must run before initEvent, because initEvent registers listeners on views that
	 * initView assigns. initView also sends the first list request, so loading starts during
	 * creation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.usercoupon_index);
		
		onInitNetStateView((LinearLayout)findViewById(R.id.net_status_bar_top), (RelativeLayout)findViewById(R.id.public_layout_top));
		initView();
		initEvent();
		
		// Opens on the usable tab, and handlerFilter(0) colours its title to match.
		usercupon_vpcontent.setCurrentItem(0);
		
		handlerFilter(0);
		
		
	}
	
	
	
	/**
	 * The activity is the single listener for every click here, and onClick tells the sources
	 * apart by view id.
	 */
	private void initEvent() {
		usercupon_usable_title.setOnClickListener(this);
		usercupon_inusable_title.setOnClickListener(this);
		usercupon_pass_title.setOnClickListener(this);
		
		usercupon_vpcontent.setOnPageChangeListener(this);
		
		usercoupon_jihuo.setOnClickListener(this);
		usercoupon_scan.setOnClickListener(this);
	}


	/**
	 * InitImageView runs first so the cursor's start offset is set before any page change can
	 * animate it.
	 */
	private void initView() {
		InitImageView();
		loadingDalog = new LoadingDalog(this);
		loadingDalog.show();
		
		allList = new ArrayList<UsercouponBean>();
		
		usercouponIndexList = new ArrayList<UsercouponBean>();
		usercouponInusableList = new ArrayList<UsercouponBean>();
		usercouponPassedList = new ArrayList<UsercouponBean>();
		
		// Each adapter starts with its own tab list; logicFinish later passes the refilled list
		// again through setUsercouponIndexList.
		usercouponindexadapter = new UsercouponIndexAdapter(context, usercouponIndexList);
		usercouponInusableAdapter = new UsercouponInusableAdapter(context, usercouponInusableList);
		usrePassedAdapter = new UsercouponPassedAdapter(context, usercouponPassedList);
		
		/**
		 * 初始化控件
		 */
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_title_name).text("我的优惠券");
		
		
		// The extras are read near the end of this method, after the pager is set up and before
		// refresh, so the first request already carries intentMap.
		Intent intent = getIntent();
		
		LayoutInflater inflater = getLayoutInflater();
		usercupon_usable_title = (TextView) findViewById(R.id.usercupon_usable_title);
		usercupon_inusable_title = (TextView) findViewById(R.id.usercupon_inusable_title);
		usercupon_pass_title = (TextView) findViewById(R.id.usercupon_pass_title);
		
		/**
		 * 激活按钮
		 */
		usercoupon_jihuo = (TextView) findViewById(R.id.usercoupon_jihuo);
		usercoupon_code_edit = (EditText) findViewById(R.id.usercoupon_code_edit);
		
		usercoupon_scan = (ImageView) findViewById(R.id.usercoupon_scan);
		
		mList = new ArrayList<View>();
		
		// Pages are inflated without a parent; UsercuponContentAdapter attaches them to the pager
		// when needed.
		view1 = inflater.inflate(R.layout.usercoupon_usable, null);
		
		view2 = inflater.inflate(R.layout.usercoupon_inusable, null);
		
		view3 = inflater.inflate(R.layout.usercoupon_passed, null);
		
		/**
		 * 下拉刷新
		 */
		pullToRefreshLayout=(PullToRefreshLayout) view1.findViewById(R.id.refresh_view);
		pullToRefreshLayout1=(PullToRefreshLayout) view2.findViewById(R.id.refresh_view1);
		pullToRefreshLayout2=(PullToRefreshLayout) view3.findViewById(R.id.refresh_view2);
		pullToRefreshLayout.setOnRefreshListener(this);
		pullToRefreshLayout1.setOnRefreshListener(this);
		pullToRefreshLayout2.setOnRefreshListener(this);
		
		//可用优惠券
		usercoupon_able_content = (PullableListView) view1.findViewById(R.id.usercoupon_able_content);
		
		//不可用优惠券
		usercoupon_inable_content = (PullableListView) view2.findViewById(R.id.usercoupon_inable_content);
		
		//已过期优惠券
		usercoupon_passed_content = (PullableListView) view3.findViewById(R.id.usercoupon_passed_content);
		
		usercoupon_able_content.setAdapter(usercouponindexadapter);
		
		usercoupon_passed_content.setAdapter(usrePassedAdapter);
		
		usercoupon_inable_content.setAdapter(usercouponInusableAdapter);
		
		usercoupon_able_content.setOnScrollListener(this);
		usercoupon_passed_content.setOnScrollListener(this);
		usercoupon_inable_content.setOnScrollListener(this);
		/**
		 * 无数据时的加载
		 */
		layout_no_data = (LinearLayout) view1.findViewById(R.id.layout_no_data);
		layout_no_data1 = (LinearLayout) view2.findViewById(R.id.layout_no_data1);
		layout_no_data2 = (LinearLayout) view3.findViewById(R.id.layout_no_data2);
		layout_no_data.setOnClickListener(this);
		layout_no_data1.setOnClickListener(this);
		layout_no_data2.setOnClickListener(this);
		
		mList.add(view1);
		mList.add(view2);
		mList.add(view3);
		
		
		 // The pager adapter reads mList, so the three pages must be added above before it is set.
		 usercupon_vpcontent = (ViewPager) findViewById(R.id.usercupon_vpcontent);
		 usercupon_vpcontent.setAdapter(new UsercuponContentAdapter());
		
		 /**
			 * 优惠券条目点击事件
			 */
			usercoupon_able_content.setOnItemClickListener(this);
			usercoupon_passed_content.setOnItemClickListener(this);
			usercoupon_inable_content.setOnItemClickListener(this);
			
			// Isuse, buyOrderId and payAllAmount turn on pick mode in onItemClick. When
			// "payAllAmount" is absent, the field stays at its default of 0.
			if(intent.hasExtra("formMap")){
				intentMap =(Map<String,String>) intent.getSerializableExtra("formMap");
			}
			
			if(intent.hasExtra("Isuse")){
				Isuse = intent.getStringExtra("Isuse");
			}
			
			if(intent.hasExtra("buyOrderId")){
				buyOrderId = intent.getStringExtra("buyOrderId");
			}
			
			if(intent.hasExtra("payAllAmount")){
				payAllAmount = intent.getDoubleExtra("payAllAmount", 0.00);
			}
		 
		refresh();
		
	}

	/**
	 * 刷新
	 */
	public void refresh(){
		 // Always requests from page 1 and rebuilds the form each time. The userId comes from the
		 // application's base bean. Request id 0 routes the response to logicFinish case 0.
		 action = "viewList";
		 page = 1;
		
		Map<String,String > formMap = new HashMap<String, String>();
		formMap.put("spage", ""+page);
		formMap.put("pageSize", ""+pageSize);
		formMap.put("mAction", "viewList");
		formMap.put("userId",IMApplication.getInstance().getBaseBean().userID);
		
		// Intent keys are written after the defaults, so an intent entry "pageSize" of "20"
		// replaces "100".
		if(intentMap !=null){
			Set<String> set = intentMap.keySet();
			Iterator<String> iter = set.iterator();
			while(iter.hasNext()){
				String key = iter.next();
				formMap.put(key,intentMap.get(key));
			}
		}
		
		JsonTools.getJsonInfo(UsercouponIndexActivity.this, UsercouponSettingBean.url, formMap,0);
		
	}
	
	/**
	 * 激活优惠券
	 */
	public void JiHuoUsercouponCode(){
		Map<String,String > formMap = new HashMap<String, String>();
		formMap.put("mAction","addByNums");
		
		// The trimmed code is required; blank input only shows a toast and sends nothing.
		String usercoupon_txt = usercoupon_code_edit.getText().toString().trim();
		
		if(usercoupon_txt !=null && !"".equals(usercoupon_txt)){
			formMap.put("couponNums", usercoupon_txt);
			
			formMap.put("userId",IMApplication.getInstance().getBaseBean().userID);
			
			// Request id 1 sends the answer to logicFinish case 1.
			JsonTools.getJsonAll(UsercouponIndexActivity.this, UsercouponSettingBean.url, formMap,1);
			
		}else{
			U.Toast(context, "请输入优惠卷编码");
		}
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.public_btn_left){
			finish();
		}else if(id == R.id.layout_no_data || id == R.id.layout_no_data1 || id == R.id.layout_no_data2){
			refresh();
		}else if(id == R.id.usercupon_usable_title){
			// The title is recoloured here directly. A swipe reaches the same handlerFilter
			// through onPageSelected.
			usercupon_vpcontent.setCurrentItem(0);
			handlerFilter(0);
		}else if(id == R.id.usercupon_inusable_title){
			usercupon_vpcontent.setCurrentItem(1);
			handlerFilter(1);
			
		}else if(id == R.id.usercupon_pass_title){
			usercupon_vpcontent.setCurrentItem(2);
			handlerFilter(2);
			
		}else if(id == R.id.usercoupon_jihuo){
			
			JiHuoUsercouponCode();
			
		}else if(id == R.id.usercoupon_scan){
			// The scanner returns its text through the static iresult_capture reference, which
			// calls result_capture on this activity. 77 is the request code.
			MipcaActivityCapture.iresult_capture = this;
			Intent intent = new Intent();
			intent.setClass(this, MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 77);
		}
	}
	
	/**
	 * 标题切换
	 * @param position
	 */
	private void handlerFilter(int position) {
		// Highlights the chosen title with public_title_bg and greys the other two. A position
		// outside 0 to 2 leaves every colour as it was.
		switch (position) {
		case 0:
			usercupon_usable_title.setTextColor(getResources().getColor(R.color.public_title_bg));
			usercupon_inusable_title.setTextColor(getResources().getColor(R.color.dimgrey));
			usercupon_pass_title.setTextColor(getResources().getColor(R.color.dimgrey));
			
			break;

		case 1:
			usercupon_usable_title.setTextColor(getResources().getColor(R.color.dimgrey));
			usercupon_inusable_title.setTextColor(getResources().getColor(R.color.public_title_bg));
			usercupon_pass_title.setTextColor(getResources().getColor(R.color.dimgrey));
			
			break;

		case 2:
			usercupon_pass_title.setTextColor(getResources().getColor(R.color.public_title_bg));
			usercupon_usable_title.setTextColor(getResources().getColor(R.color.dimgrey));
			usercupon_inusable_title.setTextColor(getResources().getColor(R.color.dimgrey));
			break;
		}
	}

	@Override
	public void logicFinish(Object object, int logicId) {
		// Dispatches on the request id passed to JsonTools: 0 is the list, 1 is activation, 3 is
		// the order check.
		switch(logicId){
		case 0: //我的优惠券列表
			try {
				loadingDalog.dismiss();
				// Every tab is first reset to "has data". Only the tabs that end up empty show
				// their no-data view again further down.
				layout_no_data.setVisibility(View.GONE);
				layout_no_data1.setVisibility(View.GONE);
				layout_no_data2.setVisibility(View.GONE);
				
				usercoupon_able_content.setVisibility(View.VISIBLE);
				usercoupon_inable_content.setVisibility(View.VISIBLE);
				usercoupon_passed_content.setVisibility(View.VISIBLE);
				if(object !=null && object instanceof JSONObject){
					JSONObject json = (JSONObject) object;
					if(json !=null){
						// The lists are cleared before refilling so that a pull-to-refresh does
						// not duplicate entries.
						usercouponIndexList.clear();
						usercouponInusableList.clear();
						usercouponPassedList.clear();
						
						// If "viewList" is missing, a JSONException is thrown and handled by the
						// catch below.
						JSONArray array = (JSONArray) json.get("viewList");
						allList = UsercouponLogic.json2bean(array);
						
						for(int i =0;i< allList.size();i++){
							UsercouponBean usercouponBean = allList.get(i);
							// D goes to usable, E to unusable and F to expired. A null or any
							// other code lands in no tab. For codes [D, F, null], the usable tab
							// gets 1 coupon, the expired tab gets 1, and only the unusable tab
							// shows its no-data view.
							if(usercouponBean.couponStatusCode !=null && usercouponBean.couponStatusCode.equals("D")){ //可用
								usercouponIndexList.add(usercouponBean);
								
							}else if(usercouponBean.couponStatusCode !=null && usercouponBean.couponStatusCode.equals("E")){ //不可用
								usercouponInusableList.add(usercouponBean);
								
							}else if(usercouponBean.couponStatusCode !=null && usercouponBean.couponStatusCode.equals("F")){ //已过期
								usercouponPassedList.add(usercouponBean);
								
							}
						}
						
						/**
						 * 设置适配器
						 */
						if(usercouponIndexList.size() !=0){ //可用
							
							usercouponindexadapter.setUsercouponIndexList(usercouponIndexList);
							usercouponindexadapter.notifyDataSetChanged();
							
						}else{
							layout_no_data.setVisibility(View.VISIBLE);
						}
						
						if(usercouponInusableList.size() !=0){ //不可用
							usercouponInusableAdapter.setUsercouponIndexList(usercouponInusableList);
							usercouponInusableAdapter.notifyDataSetChanged();
							
						}else{
							layout_no_data1.setVisibility(View.VISIBLE);
						}
						
						if(usercouponPassedList.size() !=0){ //已过期
							usrePassedAdapter.setUsercouponIndexList(usercouponPassedList);
							usrePassedAdapter.notifyDataSetChanged();
							
						}else{
							layout_no_data2.setVisibility(View.VISIBLE);
						}
						
				    }
			     }else{
			    		 // A null or non-JSONObject response shows the empty state on all three
			    		 // tabs and hides the lists.
			    		 layout_no_data.setVisibility(View.VISIBLE);
						 layout_no_data1.setVisibility(View.VISIBLE);
						 layout_no_data2.setVisibility(View.VISIBLE);
						 
						 usercoupon_able_content.setVisibility(View.GONE);
						 usercoupon_inable_content.setVisibility(View.GONE);
						 usercoupon_passed_content.setVisibility(View.GONE);
			    	 }
				
				// Stops the pull-to-refresh spinner on every tab, whichever tab started the
				// refresh.
				pullToRefreshLayout.refreshFinish(0);
				pullToRefreshLayout1.refreshFinish(0);
				pullToRefreshLayout2.refreshFinish(0);
				
			} catch (JSONException e) {
				e.printStackTrace();
				// The lists may already be cleared when parsing fails, so the adapters redraw, and
				// the spinners are stopped here as well.
				usercouponindexadapter.notifyDataSetChanged();
				usercouponInusableAdapter.notifyDataSetChanged();
				usrePassedAdapter.notifyDataSetChanged();
				pullToRefreshLayout.refreshFinish(0);
				pullToRefreshLayout1.refreshFinish(0);
				pullToRefreshLayout2.refreshFinish(0);
			}
			
			
			
			break;
		case 1: //激活优惠券
			try {
				if(object !=null){
					JSONObject json = (JSONObject) object;
					if(json !=null){
						JSONObject resultMap =json.getJSONObject("resultMap");
						// An AICODE of 1 shows a success toast and reloads the lists so the new
						// coupon appears. Any other value shows the server's reInfos text.
						if(resultMap.getInt("AICODE")==1){
							U.Toast(this, "激活成功");
							refresh();
						}else{
							U.Toast(this, resultMap.getString("reInfos"));
						}
				    }
			     }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
			
		case 3:
			try {
				loadingDalog.dismiss();
				if(object !=null && object instanceof JSONObject){
					JSONObject json = (JSONObject) object;
					if(json !=null){
						System.out.println("========优惠券===json==============="+json.toString());
						JSONObject resultMap =json.getJSONObject("resultMap");
						// On success, reInfos is read as a double discount. The coupon id, its
						// prodruleName and that amount go back to the caller under result code 2,
						// and the activity then finishes.
						if(resultMap.getInt("AICODE")==1){
								 Intent intent = new Intent();
								 intent.putExtra("couponId", usercouponBeanClick.couponId);
								 intent.putExtra("prodruleName",usercouponBeanClick.prodruleName);
								 intent.putExtra("amountOff",resultMap.getDouble("reInfos"));
								 setResult(2, intent);
								 finish();
						}else{
							U.Toast(context, "无法使用该优惠券");
						}
						
				}
		     }
		  } catch (JSONException e1) {
			e1.printStackTrace();
		}
			
			break;
		
		case 9: //传入优惠券分类
			try {
				 JSONObject jsoncouponTypeCode = (JSONObject) object;
				 JSONArray arraycouponTypeCode = jsoncouponTypeCode.getJSONArray("viewList");
				 if(arraycouponTypeCode !=null && arraycouponTypeCode.length()>0){
					 
				 }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UsercouponBean usercouponBean =null;
		int parentId = parent.getId();
		// The tapped row is looked up in the list that belongs to the ListView that fired, so each
		// position indexes into its own tab's list.
		if(parentId == R.id.usercoupon_able_content){
			 
			 usercouponBean = usercouponIndexList.get(position);
			 
		}else if(parentId == R.id.usercoupon_inable_content){
			usercouponBean = usercouponInusableList.get(position);
			
		}else if(parentId == R.id.usercoupon_passed_content){
			usercouponBean = usercouponPassedList.get(position);
			
		}
		
		// In pick mode, payAllAmount must exceed 1 and also exceed the coupon's amountOff, parsed
		// with Double.valueOf. For example, 50 against "20" starts the server check, while 50
		// against "60" shows a toast. A total of 1 or less starts no check.
		if(Isuse !=null && "Y".equals(Isuse)){
			if(payAllAmount>1){
					if(payAllAmount>Double.valueOf(usercouponBean.amountOff)){
						loadingDalog.show();
					    checkYHQ(usercouponBean);
					}else{
						U.Toast(context, "无法使用该优惠券");
					}
			}
			
		}else{
			// Outside pick mode, the detail screen opens with the bean passed as an extra.
			Intent intent = new Intent();
			intent.setClass(context, UsercouponQueryActivity.class);
			intent.putExtra("usercouponBean", usercouponBean);
			startActivity(intent);
		}
		
	}
	
	/**
	 * Stores the coupon for logicFinish case 3, then sends the order id, coupon id and user id
	 * under request id 3.
	 */
	private void checkYHQ(UsercouponBean usercouponBeanClick2){
			usercouponBeanClick = usercouponBeanClick2;
			String url = "https://app.example/console/bsOrder/bsorderMobile.do";
			HashMap<String ,String> params = new HashMap<String,String>();
			
			params.put("mAction", "checkYHQ");
			
			params.put("buyOrderId", buyOrderId);
			
			/**
			 * 优惠券id
			 */
			params.put("couponId", usercouponBeanClick2.couponId);
			
			params.put("userId", IMApplication.getInstance().getBaseBean().userID);
			
			System.out.println("========优惠券======="+url+params);
			
		JsonTools.getJsonAll(this, url, params,3);
		
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Each of the three ids runs the same full refresh.
		int id = pullToRefreshLayout.getId();
		if(id == R.id.refresh_view){ //可用优惠券
			refresh();
		}else if(id == R.id.refresh_view1){ //不可用优惠券
			refresh();
		}else if(id == R.id.refresh_view2){ //已过期优惠券
			refresh();
		}
		
	}
	
	/**
	 * 优惠券内容辅助类
	 * @ClassName: UsercuponContentAdapter
	 *
	 */
	class UsercuponContentAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// The page count follows mList, so there are three pages.
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the views themselves, so an identity check is enough.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the prebuilt view instead of inflating a new one. destroyItem removes it from
			// the container but keeps it in mList for reuse.
			container.addView(mList.get(position));
			return mList.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mList.get(position));
		}
		
		
	}



	@Override
	public void onPageScrollStateChanged(int state) {
		
	}



	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}



	@Override
	public void onPageSelected(int position) {
		// Keeps the title colours and the cursor in step with the page, whether it changed by
		// swipe or by a title tap.
		handlerFilter(position);
	    slidingAnimation(position);
	}
	/**
	 * 图片偏移量
	 */
	private int offset = 0;
	/**
	 * The previously selected tab. slidingAnimation reads it as the starting point, and it begins
	 * at 0 to match the first page.
	 */
	private int currIndex = 0;
	private int bmpW;
	/**
	 * 滑动图片
	 */
	private ImageView cursor;
	
	/**
	 * 初始化滑动图片
	 */
	private void InitImageView() {
		// Centres the red line inside one third of the screen width. With screenW 1080 and bmpW
		// 120, offset = (360 - 120) / 2 = 120.
		cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.usercupon_redline).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		
		offset = (screenW / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);

		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 滑动动画
	 */
	public void slidingAnimation(int position) {
		// One tab's width in the cursor's coordinates. With offset 120 and bmpW 120, one = 360 and
		// two = 720.
		int one = offset * 2 + bmpW;// 两个相邻页面的偏移量
		
		int two = one * 2;
		Animation animation = null;
		// Each case moves the cursor from the previous tab's position to the new one, measured
		// from the matrix start offset. For example, going from tab 2 to tab 0 animates from 720
		// to 0.
		switch (position) {
		case 0:
			if (currIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
				
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, 0, 0, 0);
				
			}
			
			break;
		case 1:
			if (currIndex == 0) {
				animation = new TranslateAnimation(0, one, 0, 0);
				
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, one, 0, 0);
				
			}
			
			break;
		case 2:
			if (currIndex == 0) {
				animation = new TranslateAnimation(0, two, 0, 0);
				
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(one, two, 0, 0);
				
			}
			
			break;
		}
		// Updated so the next page change starts from this tab.
		currIndex = position;
		// fillAfter keeps the cursor at the end point; the move lasts 300 ms.
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		cursor.startAnimation(animation);
		
		
	}



	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		
	}

	/**
	 * 回调优惠券编码
	 */
	@Override
	public void result_capture(String string) {
		// Only fills the code box; activation still needs a tap on the activate button.
		usercoupon_code_edit.setText(string);
		
	}



	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(view.getId() == R.id.usercoupon_able_content){  //可用优惠券
			
		}
		
	}



	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
}
