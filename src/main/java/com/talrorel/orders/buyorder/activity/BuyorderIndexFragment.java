/*
 * Shows the signed-in user's purchase orders in a pull-to-refresh list, narrowed to one order
 * status when flag is 2, 3 or 4. refresh() requests page 1 and the scroll listener requests the
 * next page once the last row is visible. Both send the same form to the same URL under callback
 * action 0, so logicFinish replaces the list when the reply's page is "1" and appends to it
 * otherwise. The row buttons choose a BuyorderLogic call by the row's orderStatusCode, and
 * logicFinish handles the replies for paying, deleting, cancelling and refunding under actions 6
 * to 9. page and countPage are shared by the scroll listener, initPaging and the failure path in
 * logicFinish, which undoes a page step.
 */
package com.talrorel.orders.buyorder.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.curricula.frament.BuyoederFragment;
import com.talrorel.mycoursemodule.activity.CourseMainActivity;
import com.talrorel.orders.buyorder.bean.BuyorderBean;
import com.talrorel.orders.buyorder.bean.BuyorderSettingBean;
import com.talrorel.orders.buyorder.bean.BuyordersetBean;
import com.talrorel.orders.buyorder.logic.BuyorderLogic;
import com.talrorel.orders.buyorder.logic.adapter.BuyorderIndexAdapter;
import com.talrorel.orders.prodCategory.activity.ProductcategoryIndexActivity;
import com.palmla.university.student.R;

import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the constructor that takes flag; the no-argument constructor
 * together with the arguments bundle is what recreation uses.
 */
@SuppressLint("ValidFragment")
public class BuyorderIndexFragment extends Fragment implements ICallBack,AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener,PullToRefreshLayout.OnRefreshListener{
	
	//广播接收器
	private BroadcastReceiver mbr = null;
	private View v;
	private TextView shoptext;
	private ListView listView;
	private PullToRefreshLayout pullToRefreshLayout;
	private ImageView image_nodata;
	private ArrayList<BuyorderBean> ordergoodlist;
	private BuyorderIndexAdapter buyorderindexadapter;
	/**
	 * The adapter is built on this list, but logicFinish replaces the field on every page-1 reply
	 * and hands the new list back through setBuyorderIndexList. onItemClick indexes this field by
	 * row position, so the field and the adapter's list have to stay the same.
	 */
	private List<BuyordersetBean> buyorderIndexList = new ArrayList<BuyordersetBean>();
	private BuyordersetBean mBuyordersetBean;
	private TextView text_nodata,text2_nodata;
	private LinearLayout layout_nodata;
	/**
	 * onClick compares a row's orderStatusCode with these values. The status filters in refresh
	 * and in the scroll listener use the same literals written out.
	 */
	public static final String ORDERSTATUSCODE_TEMP = "editing", // 暂存
			ORDERSTATUSCODE_TOPAY = "topay", // 待支付
			ORDERSTATUSCODE_READING = "reading", // 学习中
			ORDERSTATUSCODE_CANCEL = "cancel", // 默认取消
			ORDERSTATUSCODE_PAID = "paid", // 已支付
			ORDERSTATUSCODE_DISABLE = "disable", // 停用
			ORDERSTATUSCODE_REFUNDING = "torefund", // 申请退款
			ORDERSTATUSCODE_REFUND = "refund"; // 已退款
	
	/**
	 * page is the last page requested and countPage comes from the server through initPaging.
	 * Example: with countPage 3, two bottom scrolls request pages 2 and 3, and a third shows the
	 * no-more-data label instead.
	 */
	private int countPage=0;
	private int page=1;
	private int pageSize=10;
	private String action;
	/**
	 * Stays null until a status-code reply arrives with a non-empty viewList array.
	 */
	private List<Map<String, String>> listCode = null;
	private Map<String, String> formMap4;
	
	private Map<String, String> intentMap = null;
	public  String myCartId = ""; 
	private Context mContext;
	private LinearLayout nodata;
	private LoadingDalog loadingDalog;
	private int positionitem;
	/**
	 * Defaults to 1. Any value other than 2, 3 or 4 sends no orderStatusCode, so all orders are
	 * listed.
	 */
	private int flag=1;
	private String messageTypeCode;
	private String orderdistributionAction = "/distribution/orderdistributionMobile.do?";
	private boolean isreply = false;
	
	public BuyorderIndexFragment() {
	}

	//参数：2待支付，3已支付，4申请退款，其余为全部
	public BuyorderIndexFragment(int flag){
		this.flag=flag;
		// Kept as an argument too, so that a tab the system recreates lists the same orders.
		Bundle args = new Bundle();
		args.putInt("flag", flag);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When the fragment is recreated through the no-argument constructor, the flag is restored
		// from here. A missing key keeps the current field value.
		if (getArguments() != null) {
			flag = getArguments().getInt("flag", flag);
		}
		v = inflater.inflate(R.layout.buyorder_index, null);
		// This must be set before initView, which builds the loading dialog and the adapter from
		// it.
		mContext = getActivity();
		
		initView();
		
		// The cart request goes out under action 11. logicFinish has no case for 11, so its only
		// effect there is dismissing the loading dialog.
		myCare();
		
		return v;
	}

	private void initView() {
		loadingDalog=new LoadingDalog(mContext);
		// Only the all-orders tab (flag 1 or below) shows the dialog. logicFinish dismisses it on
		// the first reply of any action.
		if(flag<=1){
		   loadingDalog.show();
		}
		
		String urlorderStatusCode="https://www.campus.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=orderStatus";
		// The reply comes back to logicFinish under action R.id.orderStatusCode and fills
		// listCode.
		JsonTools.getJson24H(this, urlorderStatusCode, null, R.id.orderStatusCode);
		
		shoptext = (TextView) v.findViewById(R.id.buyorder_into);
		text_nodata = (TextView) v.findViewById(R.id.text_nodata);
		text2_nodata = (TextView) v.findViewById(R.id.text2_nodata);
		image_nodata = (ImageView) v.findViewById(R.id.image_nodata);	
		listView = (ListView) v.findViewById(R.id.buyorder_index_listview);
		pullToRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
		ordergoodlist = new ArrayList<BuyorderBean>();
		pullToRefreshLayout.setOnRefreshListener(this);
		buyorderindexadapter = new BuyorderIndexAdapter(mContext,this,buyorderIndexList);
		nodata=(LinearLayout)v.findViewById(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data);
		layout_nodata=(LinearLayout)v.findViewById(R.id.layout_nodata);
		layout_nodata.setOnClickListener(this);
		shoptext.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setAdapter(buyorderindexadapter);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				 switch (scrollState) {
					// 当不滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// 判断滚动到底部
						positionitem=listView.getFirstVisiblePosition();
						// The next page is requested only when the scroll stops with the adapter's
						// final item visible.
						if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
							// page is advanced before the reply arrives. If the reply is not a
							// JSONObject, logicFinish moves page back, so the next bottom scroll
							// asks for the same page again.
							if(page<countPage){
								page=page+1;
								Map<String, String> formMap = new HashMap<String, String>();
								formMap.put("spage", page+"");
								formMap.put("pageSize", pageSize+"");
								formMap.put("mAction", "viewList");
								// This must match the filter switch in refresh, or later pages
								// would be filtered differently from page 1.
								switch(flag){
								case 1:
									break;
								case 2:
									formMap.put("orderStatusCode", "topay");
									break;
								case 3:
									formMap.put("orderStatusCode", "paid");
									break;
								case 4:
									formMap.put("orderStatusCode", "torefund");
									break;
								}
								formMap.put("userId",
										IMApplication.getInstance().getBaseBean().userID);
								// This uses action 0, the same as refresh. logicFinish tells the
								// two apart only by the "page" value in the reply.
								JsonTools.getJsonInfo(BuyorderIndexFragment.this,BuyorderSettingBean.url,formMap,0);
							}else{
								TextView load_tv=(TextView)v.findViewById(com.bottom.frame.R.id.load_tv);
								load_tv.setText("已没有更多数据");
								load_tv.setVisibility(View.VISIBLE);
							}
							
						}
				}
		} 
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
		});
		
		refresh();
		
	}

	/**
	 * JSONObject.getString throws JSONException when a key is missing, and that exception reaches
	 * the catch in logicFinish.
	 */
	public void initPaging(JSONObject json) throws JSONException {
		String pageSizeString = json.getString("pageSize");
		String countPageString = json.getString("countPage");
		String pageString = json.getString("page");
		if(pageSizeString!=null&&countPageString!=null&&pageString!=null){
			countPage=Integer.parseInt(countPageString);
			page=Integer.parseInt(pageString);
			// With one page or none there is nothing more to load, so the load-more animation is
			// stopped.
			if(countPage<=1){
				//动画隐藏
				pullToRefreshLayout.stopLoadMore();
			}
		}
	}
	
	//刷新
	public void refresh(){
		// page goes back to 1, so the reply takes the replace branch in logicFinish rather than
		// appending.
		action="viewList";
		page=1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", page+"");
		formMap.put("pageSize", pageSize+"");
		formMap.put("mAction", "viewList");
		switch(flag){
		case 1:
			break;
		case 2:
			formMap.put("orderStatusCode", "topay");
			break;
		case 3:
			formMap.put("orderStatusCode", "paid");
			break;
		case 4:
			formMap.put("orderStatusCode", "torefund");
			break;
		}
		formMap.put("userId",
				IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(BuyorderIndexFragment.this,BuyorderSettingBean.url,formMap,0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_nodata:
			refresh();
			break;
		case R.id.buyorder_into: {
			Intent intent = new Intent(getActivity(), ProductcategoryIndexActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.buyorder_rightbutton:
			int orderRightButton=0;
			// The bean is kept in a field because the action-6 pay reply later reads its orderSn,
			// payAllAmount, buyOrderId and payEndDT. orderStatusCode must not be null, because a
			// switch on a null String throws NullPointerException.
			mBuyordersetBean=(BuyordersetBean)v.getTag();
			// topay leads to the pay request, paid opens the course screen, and disable, refund or
			// cancel lead to the delete dialog. Any other status, such as torefund or editing,
			// leaves the value at 0 and the button does nothing.
			switch (mBuyordersetBean.orderStatusCode) {
			case ORDERSTATUSCODE_TOPAY:// 待支付
				orderRightButton = 1;
				break;
			case ORDERSTATUSCODE_PAID:// 已付款
				orderRightButton = 2;
				break;
			case ORDERSTATUSCODE_DISABLE:// 删除
			case ORDERSTATUSCODE_REFUND:// 退款
			case ORDERSTATUSCODE_CANCEL:// 取消
				orderRightButton = 3;
				break;
			default:
				break;
			}
			switch (orderRightButton) {
			case 1:
				BuyorderLogic.orderPaying(this,mBuyordersetBean.buyOrderId,
						6);//待付款
				break;
			case 2://查看课程
				Intent intent =new Intent(mContext, CourseMainActivity.class);
				startActivity(intent);
				break;
			case 3://删除
				BuyorderLogic.isDeleteDialog(mContext, this, mBuyordersetBean.buyOrderId, 4);
				break;
			default:
				break;
			}
			break;
		case R.id.buyorder_leftbutton:
			int orderLeftButton=-1;
			mBuyordersetBean=(BuyordersetBean)v.getTag();
			// paid leads to the refund dialog, refund leads to the delete dialog, and topay leads
			// to the cancel dialog. Any other status leaves the value at -1 and nothing happens.
			switch (mBuyordersetBean.orderStatusCode) {
			case ORDERSTATUSCODE_PAID://已付款
				orderLeftButton = 1;
				break;
			case ORDERSTATUSCODE_REFUND://退款
				orderLeftButton = 2;
				break;
			case ORDERSTATUSCODE_TOPAY://待支付
				orderLeftButton = 0;
				break;
			default:
				break;
			}
			switch (orderLeftButton) {
			case 0://取消
				BuyorderLogic.isDeleteDialog(mContext,this,mBuyordersetBean.buyOrderId, 3);
				break;
			case 1://申请退款
				BuyorderLogic.isDeleteDialog(mContext,this,mBuyordersetBean.buyOrderId, 2);
				break;
			case 2://删除
				BuyorderLogic.isDeleteDialog(mContext, this, mBuyordersetBean.buyOrderId, 4);
				break;
			default:
				break;
			}
			break;
		}

	}
	
	@Override
	public void logicFinish(Object result, int action) {
		// This runs for every reply, including the status codes and the cart reply, before the
		// switch on action.
		loadingDalog.dismiss();
		switch (action) {
		case R.id.orderStatusCode:
		  try {
			JSONObject jsonorderStatusCode=(JSONObject)result;
			JSONArray arrayorderStatusCode=jsonorderStatusCode.getJSONArray("viewList");
			if (arrayorderStatusCode!=null&&arrayorderStatusCode.length()>0) {
				// listCode is replaced only when the array is non-empty; otherwise it keeps its
				// earlier value.
				listCode=JsonTools.arrayToLsit(arrayorderStatusCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		    break;
		case 0:
			try {
				System.out.println("================我的缴费========result=="+flag+"================="+result);
				nodata.setVisibility(View.GONE);
				// Any reply that is not a JSONObject, null included, counts as a failure. Example:
				// a failed page-2 request sets page back to 1.
				if(result==null||!(result instanceof JSONObject)){
					if(page>1){
						page--;
					}
					// With one row or none the list is treated as empty: it is cleared and the
					// no-data view is shown. With two or more rows the loaded rows stay and only a
					// toast appears.
					if(buyorderindexadapter.getCount()<=1){
						buyorderIndexList.clear();
						buyorderindexadapter.notifyDataSetChanged();
						nodata.setVisibility(View.VISIBLE);
						image_nodata.setImageResource(com.solreza.dev.R.drawable.decorationorder_nodata);
						// 判断加载内容
						if(!(result instanceof String)){
							text_nodata.setText("数据加载失败，请点击刷新");
							text2_nodata.setText("刷新无效请重启应用");
						}
						nodata.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								refresh();
							}
						});
					}else{
						U.Toast(getActivity(), "数据加载失败");
					}
				}else{
					JSONObject json=(JSONObject) result;
					if(json!=null){
						//代表刷新
						if(json.getString("page")!=null&&"1".equals(json.getString("page"))){
							pullToRefreshLayout.refreshFinish(0);
							//list集合清空
							buyorderIndexList.clear();
							//后台返回分页参数
							initPaging(json);
							//刷新信息
							JSONArray array = (JSONArray) json.get("viewList");
							// json2bean's result replaces the field, which is why it is passed to
							// the adapter again below.
							buyorderIndexList = BuyorderLogic.json2bean(array);
							//判断集合是否为空
							if(buyorderIndexList.size()>0){
								//走数据
								buyorderindexadapter.setBuyorderIndexList(buyorderIndexList);
								buyorderindexadapter.notifyDataSetChanged();
							}else{
								buyorderindexadapter.setBuyorderIndexList(buyorderIndexList);
								buyorderindexadapter.notifyDataSetChanged();
								//走空页面
								nodata.setVisibility(View.VISIBLE);
								shoptext.setVisibility(View.VISIBLE);
							}
							
						}//代表加载
						else if(json.getString("page")!=null&&(!"1".equals(json.getString("page")))){
							pullToRefreshLayout.loadmoreFinish(0);
							//加载信息
							JSONArray array = (JSONArray) json.get("viewList");
							// Later pages are added to the field list that earlier page-1 replies
							// installed.
							buyorderIndexList.addAll(BuyorderLogic.json2bean(array));
							//判断集合是否为空
							if(buyorderIndexList.size()>0){
								//走数据
								buyorderindexadapter.setBuyorderIndexList(buyorderIndexList);
								buyorderindexadapter.notifyDataSetChanged();
							}else{
									
								//走空页面
								nodata.setVisibility(View.VISIBLE);
								shoptext.setVisibility(View.VISIBLE);
							}
						}else{
							page--;
						}
					}
				}
				// Both animations are stopped after every action-0 reply, whichever branch ran.
				pullToRefreshLayout.loadmoreFinish(0);
				pullToRefreshLayout.refreshFinish(0);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case 6://待付款续订
			try {
				System.out.println("=======================支付中========="+"result=============="+result);
				// topay runs only when orderPayingResult accepts the reply. It uses the bean
				// stored by the last right-button click.
				boolean isTruePaying = BuyorderLogic.orderPayingResult(mContext,result);
				if (isTruePaying) {
					BuyorderLogic.topay(mContext, mBuyordersetBean.orderSn, "",
							mBuyordersetBean.payAllAmount + "",
							mBuyordersetBean.buyOrderId, mBuyordersetBean.payEndDT);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
			
		case 7://删除订单
			try {
				System.out.println("=======================删除订单========="+"result=============="+result);
				boolean isTrueDel = BuyorderLogic.delOrderResult(mContext,result);
				if (isTrueDel) {
					// A broadcast goes out only after delOrderResult reports success. Actions 8
					// and 9 do the same for cancel and refund.
					BuyoederFragment.sendMyBroadcast(mContext);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}	
			break;
		case 8://取消订单
			try {
				System.out.println("=======================取消订单========="+"result=============="+result);
				boolean isCancelTrue = BuyorderLogic.cancelOrderResult(mContext,result);
				if (isCancelTrue) {
					BuyoederFragment.sendMyBroadcast(mContext);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case 9:
			try {
				System.out.println("=======================申请退课========="+"result=============="+result);
				boolean isTorefundTrue = BuyorderLogic.orderTorefundResult(mContext,result);
				if (isTorefundTrue) {
					BuyoederFragment.sendMyBroadcast(mContext);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row index is used against the field list. The detail screen gets this tab's flag and
		// the order id, and its result comes back under request code 100.
		BuyordersetBean buyordersetBean=buyorderIndexList.get(position);
		
		Intent intent = new Intent(mContext,BuyorderDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("flag", flag);
		bundle.putString("buyOrderId", buyordersetBean.buyOrderId);
		intent.putExtras(bundle);
		
		startActivityForResult(intent,100);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refresh();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		//动画隐藏
		pullToRefreshLayout.loadmoreFinish(0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
		
	//初始化购物车
	public void myCare() {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		formMap.put("mAction", "init");
		String url="https://www.campus.example/console/usercart/usercartMobile.do";
		JsonTools.getJsonInfo(this, url, formMap, 11);
	}


	public void refreshFragment() {
		refresh();
	}
	
	/**
	 * The receiver reloads page 1 only when the "position" extra equals this fragment's flag. A
	 * missing extra reads as 0, which matches only a fragment whose flag is 0.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int position = intent.getIntExtra("position", 0);
			if (flag == position) {
				refresh();
			}
		}

	}
}
