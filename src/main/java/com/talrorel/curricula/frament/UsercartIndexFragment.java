/*
 * Shows the signed-in user's shopping cart in two list views that share one list of UsercartBean:
 * an edit list for deleting items and a checkout list with price totals. Loading takes two
 * requests. myCare asks for the cart id (action 2), and logicFinish stores it and calls refresh,
 * whose reply (action 0) fills the shared list and the totals. The isClearing flag switches
 * between the two modes, toggled by the header button and btn_delete, and quantity() recomputes
 * the count and prices from beans that are both checked and issendTo. Checkout posts the selected
 * product ids (action 1) and then opens either the course screen or the order detail screen,
 * depending on the returned order status.
 */
package com.talrorel.curricula.frament;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.iforge.usercart.bean.UsercartBean;
import com.talrorel.iforge.usercart.bean.UsercartSettingBean;
import com.talrorel.iforge.usercart.logic.UsercartLogic;
import com.talrorel.iforge.usercart.logic.adapter.UsercartIndexAdapter;
import com.talrorel.iforge.usercart.logic.adapter.UsercartIndexClearingAdapter;
import com.talrorel.lessons.activity.LessonDetailActivity;
import com.talrorel.mycoursemodule.activity.CourseMainActivity;
import com.talrorel.orders.buyorder.activity.BuyorderDetailActivity;
import com.talrorel.orders.util.UserCarService;
import com.palmla.university.student.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsercartIndexFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,ICallBack{
    	
	/**
	 * Set by onCreateView before initView runs; every findViewById in initView depends on it.
	 */
	public View fragmentView;
	private LinearLayout top_layout;
	private ListView listView;
	private ListView clearing_listView;
	public TextView public_btn_right;
	private LinearLayout layout_no_data;
	private TableLayout rl_price;
	private RelativeLayout rl_selected;
	private Button btn_delete;
	private TextView txt_price_price;//价格
	private TextView txt_org_price;//原价
	private ImageButton txt_checkbox;//全部选中
	/**
	 * Starts as the list both adapters are built on, but each view reply replaces it with a new
	 * list, which is then pushed to both adapters through setUsercartIndexList.
	 */
	private List<UsercartBean> usercartIndexList;
	private UsercartIndexAdapter usercartindexadapter;
	private UsercartIndexClearingAdapter usercartIndexClearingAdapter;
	/**
	 * Empty until the init reply arrives; once set, myCare and onResume skip the init request and
	 * go straight to refresh.
	 */
	private String cartId;
	/**
	 * Semicolon-joined product ids from the last checkout, passed on to the order detail screen.
	 */
	private String cartGoodsIds;
	/**
	 * True means the next tap on the select-all button checks every item; the icon shows the
	 * opposite state.
	 */
	private boolean isSelected = false;
	/**
	 * True while the edit list is shown, false while the checkout list with prices is shown.
	 */
	private boolean isClearing = false;
	private LoadingDalog loadingDalog;
	/**
	 * Count and both price totals are rebuilt from scratch on every call to quantity().
	 */
	private int quantity = 0;
	
	private float productPrice = 0;
	private float orgPrice = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.usercart_index, container, false);
		initView();
		myCare();
		return fragmentView;
	}
	
	private void initView(){
		// Shown at once; it is dismissed by logicFinish, or by myCare's early return when there is
		// no user id.
		loadingDalog = new LoadingDalog(getActivity());
		loadingDalog.show();
		top_layout = (LinearLayout) fragmentView.findViewById(R.id.top_layout);
		listView = (ListView) fragmentView.findViewById(R.id.usercart_index_listview);
		clearing_listView = (ListView) fragmentView.findViewById(R.id.usercart_clearing_index_listview);
		public_btn_right = (TextView) fragmentView.findViewById(R.id.public_btn_right);
		layout_no_data = (LinearLayout) fragmentView.findViewById(R.id.layout_no_data);
		rl_price = (TableLayout) fragmentView.findViewById(R.id.rl_price);
		rl_selected = (RelativeLayout) fragmentView.findViewById(R.id.rl_selected);
		btn_delete = (Button) fragmentView.findViewById(R.id.btn_delete);
		txt_price_price = (TextView) fragmentView.findViewById(R.id.txt_price_price);
		txt_org_price = (TextView) fragmentView.findViewById(R.id.txt_org_price);
		txt_checkbox = (ImageButton) fragmentView.findViewById(R.id.txt_checkbox);
		
		usercartIndexList = new ArrayList<UsercartBean>();
		usercartindexadapter = new UsercartIndexAdapter(getActivity(), usercartIndexList);
		// Both adapters wrap the same list object, so a change to a bean shows in both views.
		usercartIndexClearingAdapter = new UsercartIndexClearingAdapter(getActivity(), usercartIndexList);

		public_btn_right.setText("编辑");
		public_btn_right.setVisibility(View.VISIBLE);
		public_btn_right.setOnClickListener(this);
		// A fully transparent ARGB colour, so only the button's text is visible.
		public_btn_right.setBackgroundColor(Color.parseColor("#00000000"));
		layout_no_data.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		txt_checkbox.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		clearing_listView.setOnItemClickListener(this);
		top_layout.setVisibility(View.GONE);
	}
	
	/**
	 * 加载购物车数据
	 */
	public void myCare(){
		// With no user id, no request is sent and the list stays empty.
		if(TextUtils.isEmpty(IMApplication.getInstance().getBaseBean().userID)){
			loadingDalog.dismiss();
			return;
		}
		// A known cart id goes straight to the view request; otherwise the init request runs, and
		// its reply calls refresh.
		if(!TextUtils.isEmpty(cartId)){
			refresh();
		}else{
			Map<String, String> formMap = new HashMap<String, String>();
			formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
			formMap.put("mAction", "init");
			String url = "https://app.example/console/usercart/usercartMobile.do";
			// The last argument is the action code that logicFinish switches on.
			JsonTools.getJsonInfo(this, url, formMap, 2);
		}
	}
	
	public void refresh(){
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		formMap.put("cartId", cartId);
		formMap.put("mAction", "view");
		// The reply comes back to logicFinish as action 0.
		JsonTools.getJsonInfo(this, UsercartSettingBean.url, formMap, 0);
	}
	
	/**
	 * 结算
	 */
	public void clearing(){
		if(usercartIndexList.size() > 0){
			String cartGoodsId = "";
			// A local flag, separate from the field; it only records whether any item was checked.
			boolean isClearing = false;
			Map<String, String> formMap = new HashMap<String, String>();
			formMap.put("mAction", "add");
			formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
			// For example, checked items with productId a and b give "a;b;", with a trailing
			// semicolon. Only isPitchOn is tested here, not issendTo.
			for (int i = 0; i < usercartIndexList.size(); i++) {
				if(usercartIndexList.get(i).isPitchOn){
					cartGoodsId = cartGoodsId + usercartIndexList.get(i).productId + ";";
					isClearing = true;
				}
			}
			if(!isClearing){
				Toast.makeText(getActivity(), "至少选中一个！", Toast.LENGTH_LONG).show();
				return;
			}else{
				cartGoodsIds = cartGoodsId;
			}
			String cartId = usercartIndexList.get(0).cartId;
			formMap.put("goodsIds", cartGoodsId);
			// The amount is read from the price label, so it is whatever quantity() or the done
			// branch last wrote there.
			formMap.put("goodsAmount", txt_price_price.getText().toString());
			String url = "https://app.example/console/bsOrder/bsorderMobile.do";
			// The reply comes back as action 1, which dismisses the dialog shown just below.
			JsonTools.getJsonAll(this, url, formMap, 1);
			loadingDalog.show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_no_data:
			// Tapping the empty state returns result code 99 to the host activity and closes it.
			getActivity().setResult(99, null);
			getActivity().finish();
			break;
		case R.id.public_btn_right://全部删除
			// In edit mode the header button hands deletion to the adapter. Otherwise it enters
			// edit mode: it relabels itself "delete all", relabels btn_delete "done" and hides the
			// price bar.
			if(isClearing){
				usercartindexadapter.delData();
			}else{
				public_btn_right.setText("全部删除");
				btn_delete.setText("完成");
				rl_price.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				clearing_listView.setVisibility(View.GONE);
				usercartindexadapter.notifyDataSetChanged();
				isClearing = true;
			}
			break;
		case R.id.txt_checkbox:
			// Select-all applies the new state only to issendTo items and forces the rest off. It
			// fills or clears the not-selected map of the adapter for the current mode, keyed by
			// cartGoodsId, and saves that map after each item.
			if(usercartIndexList.size() > 0){
				for (int i = 0; i < usercartIndexList.size(); i++) {
					if(usercartIndexList.get(i).issendTo){
						usercartIndexList.get(i).isPitchOn = isSelected;
					}else{
						usercartIndexList.get(i).isPitchOn = false;
					}
					if(!isClearing){
						if(! isSelected){
							usercartIndexClearingAdapter.getNotSelectedMap().put(usercartIndexList.get(i).cartGoodsId, 0);
						}else{
							usercartIndexClearingAdapter.getNotSelectedMap().clear();
						}
						usercartIndexClearingAdapter.saveMap(usercartIndexClearingAdapter.getNotSelectedMap());
					}else{
						if (!isSelected) {
							usercartindexadapter.getNotSelectedMap().put(usercartIndexList.get(i).cartGoodsId, 0);
						}else{
							usercartindexadapter.getNotSelectedMap().clear();
						}
						usercartindexadapter.saveMap(usercartindexadapter.getNotSelectedMap());
					}
				}
				// Runs before isSelected flips, so the totals reflect the states just assigned.
				quantity();
				if(isSelected){
					txt_checkbox.setImageResource(R.drawable.btn_anonmity_after);
					isSelected = false;
				}else{
					txt_checkbox.setImageResource(R.drawable.btn_anonmity);
					isSelected = true;
				}
				if(!isClearing){
					usercartIndexClearingAdapter.notifyDataSetChanged();
				}else{
					usercartindexadapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.btn_delete://删除 结算
			// In edit mode this button means done. quantity() skips the labels while isClearing is
			// still true, so the same label updates are repeated here before switching to the
			// checkout list. Outside edit mode the button starts checkout.
			if(isClearing){
				quantity();
				btn_delete.setText("结算("+quantity+")");
				double doubleProduct = productPrice;
				DecimalFormat dp=new DecimalFormat(".00");
				if(doubleProduct == 0)
					txt_price_price.setText("0.0");
				else
					txt_price_price.setText(""+ dp.format(doubleProduct));
				double data = orgPrice - productPrice;
				DecimalFormat df = new DecimalFormat(".00");
				// A discount of zero or less is shown as 0.0.
				if(data <= 0){
					txt_org_price.setText("优惠:\t¥0.0");
				}else{
					txt_org_price.setText("优惠:\t¥"+ df.format(data));
				}
				public_btn_right.setText("编辑");
				rl_price.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				clearing_listView.setVisibility(View.VISIBLE);
				usercartIndexClearingAdapter.notifyDataSetChanged();
				isClearing = false;
			}else{
				clearing();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		case 0://查询
			try {				
				loadingDalog.dismiss();
				layout_no_data.setVisibility(View.GONE);
				if(result != null && result instanceof JSONObject){
					JSONObject json = (JSONObject) result;
					if (json != null) {
						// The adapters are attached only once a view reply arrives.
						listView.setAdapter(usercartindexadapter);
						clearing_listView.setAdapter(usercartIndexClearingAdapter);
						usercartIndexList.clear();
						JSONArray array = (JSONArray) json.get("userCartGoods");
						//本地缓存
						UserCarService.sava(array.toString());
						usercartIndexList = UsercartLogic.json2bean(array);
						boolean isSelect = true;
						for (int i = 0; i < usercartIndexList.size(); i++) {
							UsercartBean bean = usercartIndexList.get(i);
							// Items listed in the edit adapter's not-selected map stay unchecked.
							// For example, with three items and one in the map, isSelect ends
							// false, the icon becomes btn_anonmity, and isSelected becomes true.
							if(usercartindexadapter.getNotSelectedMap().get(bean.cartGoodsId)!=null){
								bean.isPitchOn=false;
								isSelect = false;
							}
						}
						usercartindexadapter.setUsercartIndexList(usercartIndexList);
						usercartIndexClearingAdapter.setUsercartIndexList(usercartIndexList);
						if(usercartIndexList.size() > 0){
							if(isSelect){
								txt_checkbox.setImageResource(R.drawable.btn_anonmity_after);
								isSelected = false;
							}else{
								txt_checkbox.setImageResource(R.drawable.btn_anonmity);
								isSelected = true;
							}
						}
						// Only the checkout adapter is notified here; the edit list refreshes when
						// that view is next toggled.
						usercartIndexClearingAdapter.notifyDataSetChanged();
						quantity();
						// An empty cart shows the empty state and hides both the bottom bar and
						// the header button.
						if(usercartIndexList.size()==0){
							layout_no_data.setVisibility(View.VISIBLE);
							rl_selected.setVisibility(View.GONE);
							public_btn_right.setVisibility(View.GONE);
						}else{
							rl_selected.setVisibility(View.VISIBLE);
							public_btn_right.setVisibility(View.VISIBLE);
						}
					}
				}else if(result != null && result instanceof String){
					layout_no_data.setVisibility(View.VISIBLE);
					rl_selected.setVisibility(View.GONE);
					public_btn_right.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				System.out.println("===================result======购物车生成临时订单========================" + result);
				loadingDalog.dismiss();
				layout_no_data.setVisibility(View.GONE);
				if(result != null && result instanceof JSONObject){
					String buyOrderId = "";
					String orderStatusCode = "";
					JSONObject json = (JSONObject) result;
					JSONObject resultMap = json.getJSONObject("resultMap");
					// Only an AICODE of "1" counts as success; any other value shows a failure
					// toast.
					if("1".equals(resultMap.get("AICODE"))){
						JSONObject reInfos = resultMap.getJSONObject("reInfos");
						if(reInfos.has("orderId"))
							buyOrderId = reInfos.getString("orderId");
						if(reInfos.has("orderStatusCode"))
							orderStatusCode = reInfos.getString("orderStatusCode");
						// An "available" status opens the course screen and closes this one. Any
						// other status opens the order detail screen with request code 1, which
						// onActivityResult handles on return.
						if("available".equals(orderStatusCode)){
							Intent intent = new Intent(getActivity(), CourseMainActivity.class);
							getActivity().startActivity(intent);
							getActivity().finish();
							Toast.makeText(getActivity(), "报读成功，您已可以学习该门课程", Toast.LENGTH_LONG).show();
							return;
						}else{
							Intent intent = new Intent(getActivity(), BuyorderDetailActivity.class);
							intent.putExtra("flg", 2);
							intent.putExtra("buyOrderId", buyOrderId);
							intent.putExtra("cartGoodsIds", cartGoodsIds);
							JSONArray orderGoodsList = reInfos.getJSONArray("orderGoodsList");
							String goodsId = "";
							// Goods ids are joined with a trailing semicolon, in the same way as
							// in clearing().
							for (int i = 0; i < orderGoodsList.length(); i++) {
								goodsId = goodsId + orderGoodsList.getJSONObject(i).getString("goodsId") + ";";
							}
							intent.putExtra("goodsId", goodsId);
							startActivityForResult(intent,1);
							Toast.makeText(getActivity(), "结算成功", Toast.LENGTH_LONG).show();
							return;
						}
					}else{
						Toast.makeText(getActivity(), "结算失败",Toast.LENGTH_LONG).show();
					}
				}else if(result != null && result instanceof String){
					Toast.makeText(getActivity(), "结算失败", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			// The init reply supplies cartId and chains into refresh. A null or String result
			// shows the empty state.
			try {				
				loadingDalog.dismiss();
				if(result != null && result instanceof JSONObject){
					JSONObject jsonObject = (JSONObject) result;
					JSONObject userCart = jsonObject.getJSONObject("userCart");
					cartId = userCart.getString("cartId");
					refresh();
				}else{
					layout_no_data.setVisibility(View.VISIBLE);
					rl_selected.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 数量
	 */
	public void quantity(){
		// Totals are reset before summing, so repeated calls never accumulate.
		quantity = 0;
		productPrice = 0;
		orgPrice = 0;
		for (int i = 0; i < usercartIndexList.size(); i++) {
			// Only beans that are both checked and issendTo count. Null or blank prices are
			// skipped, but a non-numeric price makes Float.parseFloat throw.
			if(usercartIndexList.get(i).isPitchOn && usercartIndexList.get(i).issendTo){
				++quantity;
				if(usercartIndexList.get(i).productPrice != null && !usercartIndexList.get(i).productPrice.equals(""))
					productPrice = productPrice + Float.parseFloat(usercartIndexList.get(i).productPrice);
				if(usercartIndexList.get(i).priceOrg != null && !usercartIndexList.get(i).priceOrg.equals(""))
					orgPrice = orgPrice + Float.parseFloat(usercartIndexList.get(i).priceOrg);
			}
		}
		// The labels change only in checkout mode. Example: prices "30" and "20.5" with originals
		// "40" and "30" give quantity 2, price "50.50" and discount "19.50". The pattern ".00" has
		// no required integer digit, so 0.5 shows as ".50".
		if(!isClearing){
			btn_delete.setText("结算("+quantity+")");
			double doubleProduct = productPrice;
			DecimalFormat dp=new DecimalFormat(".00");
			if(doubleProduct == 0)
				txt_price_price.setText("0.0");
			else
				txt_price_price.setText(""+ dp.format(doubleProduct));
			double data = orgPrice - productPrice;
			DecimalFormat df = new DecimalFormat(".00");
			if(data <= 0){
				txt_org_price.setText("优惠:\t¥0.0");
			}else{
				txt_org_price.setText("优惠:\t¥"+ df.format(data));
			}
		}
	}
	
	/**
	 * 选中图片
	 */
	public void notChecked(){
		// An empty list resets the select-all icon, so the next tap would select everything.
		if(usercartIndexList.size() <= 0){
			txt_checkbox.setImageResource(R.drawable.btn_anonmity);
			isSelected = true;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only bean rows open the lesson detail screen, using request code 100.
		if (parent.getAdapter().getItem(position) instanceof UsercartBean) {
			Intent intent = new Intent(getActivity(), LessonDetailActivity.class);
			UsercartBean bean = (UsercartBean) parent.getAdapter().getItem(position);
			intent.putExtra("goodsId", bean.productId);
			intent.putExtra("productName", bean.productName);
			intent.putExtra("myCartId", cartId);
			startActivityForResult(intent, 100);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 100 reloads through myCare. A return from the order screen, or a result
		// code of 0, reloads only when the matching boolean extra is true.
		if(resultCode == 100){
			myCare();
		}else if(requestCode == 1){//从确认订单页面返回
			if (data != null && data.hasExtra("isOrder") && data.getBooleanExtra("isOrder", false)) {
				refreshData();
			}
		}else if (resultCode == 0) {
			if (data != null && data.hasExtra("isUsercart") && data.getBooleanExtra("isUsercart", false) ) {
				refreshData();
			}
		}
	}
	
	@Override
	public void onResume() {
		// Reloads on every resume once the cart id is known, before the superclass call.
		if(!TextUtils.isEmpty(cartId))
			refreshData();
		super.onResume();
	}
	
	/**
	 * Clears the shared list and tells both adapters to drop their cancel data. It then resets the
	 * labels and reloads through myCare, which goes to refresh because cartId is already set.
	 */
	public void refreshData(){
		usercartIndexList.clear();
		usercartindexadapter.obtainCancelData();
		usercartIndexClearingAdapter.obtainCancelData();
		usercartindexadapter.notifyDataSetChanged();
		usercartIndexClearingAdapter.notifyDataSetChanged();
		// The checkout count resets only when the header shows the edit label, meaning checkout
		// mode.
		if(public_btn_right.getText().toString().equals("编辑")){
			btn_delete.setText("结算(0)");
		}
		txt_price_price.setText("0");
		txt_org_price.setText("优惠:0");
		myCare();
	}
	
	/**
	 * Shows the empty state but, unlike the empty-reply branch, leaves the header button as it is.
	 */
	public void showNoData(){
		layout_no_data.setVisibility(View.VISIBLE);
		rl_selected.setVisibility(View.GONE);
	}	
}
