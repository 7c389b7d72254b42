/*
 * Shows the user's shopping cart, or a family member's cart, and turns the checked items into an
 * order. onCreate first requests the address list (method 3). That handler stores the first
 * address, calls refresh, and the cart reply (method 0) fills a list of UsercartBean that both
 * adapters display. Checkbox taps, the header button and quantity() keep each item's isPitchOn
 * flag, the adapters' not-selected maps and the price row in step. clearing() posts the checked
 * goods (method 1), and a returned buyOrderId opens the order screen. Replies are handled in
 * logicFinish, switched on the method number passed to JsonTools.getJsonInfo.
 */
package com.talrorel.iforge.usercart.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.bean.CommonUtil;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.iforge.usercart.bean.UsercartBean;
import com.talrorel.iforge.usercart.bean.UsercartSettingBean;
import com.talrorel.iforge.usercart.logic.UsercartLogic;
import com.talrorel.iforge.usercart.logic.adapter.UsercartIndexAdapter;
import com.talrorel.iforge.usercart.logic.adapter.UsercartIndexClearingAdapter;
import com.talrorel.orders.buyorder.activity.BuyorderQueryActivity;
import com.talrorel.orders.product.activity.ProductbaseQueryActivity;
import com.talrorel.orders.userAddress.bean.AasubjectaddressSettingBean;
import com.talrorel.orders.util.OrdersGlobal;
import com.talrorel.orders.util.UserCarService;
import com.palmla.university.student.R;

import fay.frame.ui.U;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two ListViews show the same cart: listView with usercartindexadapter while editing, and
 * clearing_listView with usercartIndexClearingAdapter in checkout mode. isClearing records which
 * one is active.
 */
public class UsercartIndexActivity extends BaseActivity implements ICallBack, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener , View.OnClickListener , PullToRefreshLayout.OnRefreshListener{
      private ListView listView;
      private ListView clearing_listView;
      private ListView recommend_listView;
      private ImageButton txt_checkbox;
      /**
       * Replaced by a new list on each cart reply and handed to both adapters. An item counts
       * toward the totals only when both isPitchOn and issendTo are set.
       */
      private List<UsercartBean> usercartIndexList;
      private Context context;
      /**
       * countPage is written by initPaging. page is reset to 1 by refresh and sent with pageSize
       * as spage and pageSize in the address request.
       */
      private int countPage = 0;
      private int page = 1;
      private int pageSize = 10;
      /**
       * Holds the action of the next tap on txt_checkbox: true checks every sendable item, false
       * unchecks all. Each tap flips it, and the cart reply sets it to match the icon.
       */
      private boolean isSelected = false; // 全选
      /**
       * True while listView is showing. In that state quantity() leaves the price row alone, and
       * btn_delete leaves edit mode instead of checking out.
       */
      private boolean isClearing = false; // 是否是编辑状态
      /**
       * Written by quantity(): the item count, the sum of sale price times goodsNum, and the sum
       * of original price times goodsNum.
       */
      private int quantity = 0;
      private float productPrice = 0;
      private float orgPrice = 0;
      private UsercartIndexAdapter usercartindexadapter;
      private UsercartIndexClearingAdapter usercartIndexClearingAdapter;
      /**
       * Taken from the launching intent and sent by refresh. It stays null when the extra is
       * absent, and clearing() uses the first item's cartId instead.
       */
      private String cartId;
      public boolean isFamilyGroup = false;
      public boolean isFamily = false;	//判断家庭组跳转  
      /**
       * Cleared in initView when the userId extra differs from the logged-in user. That hides the
       * select row, gives the header button a plain list toggle and makes quantity() do nothing.
       */
      public boolean isFamilyAdministrator = true;	//判断是否是管理员！
      private String proviceName;
  	private String districtName; 
  	private String cityName;
  	private LoadingDalog loadingDalog;
    /**
     * The ';'-joined ids of the goods last sent for checkout, passed on to the order screen.
     */
    private String cartGoodsIds;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.usercart_index);
        // initView must run first because it creates the loading dialog and the adapters that the
        // address and cart replies use.
        initView();
        siteData();
    }
    
    
    private void initView() {
    	// Stays up until the address reply, handled in case 3 and then case 4, dismisses it.
    	loadingDalog = new LoadingDalog(this);
    	loadingDalog.show();
    	listView = (ListView)findViewById(R.id.usercart_index_listview);
    	clearing_listView = (ListView)findViewById(R.id.usercart_clearing_index_listview);
        recommend_listView = (ListView)findViewById(R.id.recommend_listView);
        txt_checkbox = (ImageButton)findViewById(R.id.txt_checkbox);
        usercartIndexList = new ArrayList<UsercartBean>();
        // Both adapters start with the same list instance.
        usercartindexadapter = new UsercartIndexAdapter(context,usercartIndexList);
        usercartIndexClearingAdapter = new UsercartIndexClearingAdapter(context,usercartIndexList);
        // The header's right button starts labelled 编辑 on a transparent background.
        F.id(R.id.public_btn_right).text("编辑");
        F.id(R.id.public_btn_right).textColor(getResources().getColor(R.color.addAddress));
        F.id(R.id.public_btn_right).visibility(View.VISIBLE);
        F.id(R.id.public_btn_right).clicked(this);
        F.id(R.id.public_btn_right).backgroundColor(Color.parseColor("#00000000"));
        F.id(R.id.public_btn_left).clicked(this);
        F.id(R.id.layout_no_data).clicked(this);
        F.id(R.id.btn_delete).clicked(this);
        F.id(R.id.txt_checkbox).clicked(this);
        listView.setOnItemClickListener(this);
        clearing_listView.setOnItemClickListener(this);
        if(getIntent().hasExtra("cartId")){
    		cartId = getIntent().getStringExtra("cartId");
    	}
        // A userName extra marks a family member's cart: refresh then asks for viewOthers instead
        // of view, and the title shows that member's name.
        if(getIntent().hasExtra("userName")){
        	isFamily = true;
        	// If the intent has no userId extra, equals receives null and returns false, so the
        	// viewer is treated as a non-administrator.
        	if(!IMApplication.getInstance().getBaseBean().userID.equals(getIntent().getStringExtra("userId"))){//判断是否是家长 ，如果是，展示编辑功能，不是  则隐藏编辑功能
        		isFamilyAdministrator = false;
        		F.id(R.id.rl_selected).visibility(View.GONE);
        	}
            F.id(R.id.public_title_name).visibility(View.VISIBLE);
        	F.id(R.id.public_title_name).text(getIntent().getStringExtra("userName")+"的家庭组购物车");
        }
       
	}
    /**
     * Only countPage is kept. A missing key throws JSONException, and a non-numeric countPage
     * throws NumberFormatException out of this method.
     */
    public void initPaging(JSONObject datas) throws JSONException {
		String pageSize = datas.getString("pageSize");
		String countPage2 = datas.getString("countPage");
		String page = datas.getString("page");
		if (pageSize != null && countPage2 != null && page != null) {
			countPage = Integer.parseInt(countPage2); // 总共页数
			
			if (countPage > 1) {
				
			} else {
				
			}
		} 
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_no_data:
			finish();
			break;
		case R.id.public_btn_left:
			setResult(1, new Intent());
			finish();
			break;
		// Non-administrators get a plain swap between the two lists. Administrators first enter
		// edit mode; the button is then labelled 全部删除, and a second tap calls delData on the edit
		// adapter.
		case R.id.public_btn_right:
			
			if(!isFamilyAdministrator){
				if (isClearing) {
					F.id(R.id.public_btn_right).text("编辑");
					listView.setVisibility(View.GONE);
					clearing_listView.setVisibility(View.VISIBLE);
					usercartIndexClearingAdapter.notifyDataSetChanged();
					isClearing = false;
				} else {
					F.id(R.id.public_btn_right).text("完成");
					listView.setVisibility(android.view.View.VISIBLE);
					clearing_listView.setVisibility(View.GONE);
					usercartindexadapter.notifyDataSetChanged();
					isClearing = true;
				}
			}else{
				if (isClearing) {//家庭组管理员
					usercartindexadapter.delData();
				} else {
					F.id(R.id.public_btn_right).text("全部删除");
					F.id(R.id.btn_delete).text("完成");
					// The price row is hidden while editing and shown again when btn_delete leaves
					// edit mode.
					F.id(R.id.rl_price).visibility(View.GONE);
					listView.setVisibility(android.view.View.VISIBLE);
					clearing_listView.setVisibility(View.GONE);
					usercartindexadapter.notifyDataSetChanged();
					isClearing = true;
				}
			}
			
			
			
			break;
		// Items without issendTo are always unchecked; the rest take isSelected. For each item,
		// the active adapter's not-selected map is either filled with cartGoodsIds (uncheck all)
		// or emptied (check all), then saved. Example: isSelected true with three items, one not
		// sendable, leaves two checked, an empty map, a checked icon and isSelected false.
		case R.id.txt_checkbox:
			if(usercartIndexList.size() > 0){
				for (int i = 0; i < usercartIndexList.size(); i++) {
					if(usercartIndexList.get(i).issendTo){
						usercartIndexList.get(i).isPitchOn = isSelected;
					}else{
						usercartIndexList.get(i).isPitchOn = false;
					}
					if (!isClearing) {
						if (!isSelected) {
							usercartIndexClearingAdapter.getNotSelectedMap().put(
									usercartIndexList.get(i).cartGoodsId, 0);
						} else {
							usercartIndexClearingAdapter.getNotSelectedMap().clear();
						}
						usercartIndexClearingAdapter.saveMap(usercartIndexClearingAdapter.getNotSelectedMap());
					} else {
						if (!isSelected) {
							usercartindexadapter.getNotSelectedMap().put(
									usercartIndexList.get(i).cartGoodsId, 0);
						} else {
							usercartindexadapter.getNotSelectedMap().clear();
						}
						usercartindexadapter.saveMap(usercartindexadapter.getNotSelectedMap());
					}
				}
				// Runs after the flags change and before isSelected flips, so the totals reflect
				// the new selection.
				quantity();
				if (isSelected) {
					F.id(R.id.txt_checkbox).image(R.drawable.oval_checked);
					isSelected = false;
				} else {
					F.id(R.id.txt_checkbox).image(R.drawable.oval_not_checked);
					isSelected = true;
				}
				if (!isClearing) {
					usercartIndexClearingAdapter.notifyDataSetChanged();
				} else {
					usercartindexadapter.notifyDataSetChanged();
				}
				
				
			}
			
			break;
		case R.id.btn_delete:
			// quantity() skips the price row while isClearing is still true, so this branch writes
			// the button text, price and discount itself before clearing isClearing.
			if(isClearing){// 退出编辑状态
				quantity();
				F.id(R.id.btn_delete).text("结算(" + quantity + ")");
				double doubleProduct = productPrice;
				// Example: productPrice 28 shows "28.00". The pattern ".00" requires no integer
				// digit, so 0.5 would show ".50". An exact zero is written as "0.0" by the branch
				// below.
				DecimalFormat dp = new DecimalFormat(".00");
				if (doubleProduct == 0) {
					F.id(R.id.txt_price_price).text("0.0");
				} else {
					F.id(R.id.txt_price_price).text(
							"" + dp.format(doubleProduct));
				}
				// The discount is the original total minus the sale total; zero or negative shows
				// 0.0.
				double data = orgPrice - productPrice;
				DecimalFormat df = new DecimalFormat(".00");
				if (data <= 0) {
					F.id(R.id.txt_org_price).text("优惠:\t¥" + "0.0");
				} else {
					F.id(R.id.txt_org_price).text(
							"优惠:\t¥" + df.format(data));
				}
				F.id(R.id.public_btn_right).text("编辑");
				F.id(R.id.rl_price).visibility(View.VISIBLE);
				listView.setVisibility(android.view.View.GONE);
				clearing_listView.setVisibility(android.view.View.VISIBLE);
				usercartIndexClearingAdapter.notifyDataSetChanged();
				isClearing = false;
			}else{//普通用户和家庭组用户结算功能
				clearing();
			}
			break;

		default:
			break;
		}
	}
    /**
     * Always reloads from the first page; the reply is handled as method 0.
     */
    public void refresh() {
    	page = 1;
		Map<String, String> maps = new HashMap<String, String>();
    	maps.put("userId", IMApplication.getInstance().getBaseBean().userID);
    	maps.put("cartId", cartId);
    	if(isFamily){
			maps.put("mAction", "viewOthers");
		}else{
		    maps.put("mAction", "view");
		}
    	JsonTools.getJsonInfo(this, UsercartSettingBean.url, maps,0);
    }
    /**
     * 提交选中商品进行结算
     */
	public void clearing() {

		// An empty cart does nothing and shows no message.
		if(usercartIndexList.size()>0){
			String cartGoodsId = "";
			// This local flag shadows the field and only records whether any item is checked.
			boolean isClearing = false;
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("mAction", "addForCart");
			maps.put("userId", IMApplication.getInstance().getBaseBean().userID);
			for (int i = 0; i < usercartIndexList.size(); i++) {
				if (usercartIndexList.get(i).isPitchOn) {
					// Example: checked items with ids a and b give "a;b;", with a trailing
					// separator.
					cartGoodsId += (usercartIndexList.get(i).cartGoodsId + ";");
					isClearing = true;
				} 
			}
			
			if(isClearing==false){
				Toast.makeText(this, "至少选中一个！", Toast.LENGTH_LONG).show();	
			}else{
				cartGoodsIds = cartGoodsId;
				// The cart id comes from the first list item, whether or not that item is checked.
				String cartId = usercartIndexList.get(0).cartId;
				maps.put("cartId", cartId);  
				maps.put("cartGoodsIds", cartGoodsId);  
				String url="https://www.campus-shop.example/console/buyorder/buyorderMobile.do";	
				JsonTools.getJsonInfo(this,url,maps,1);
				loadingDalog.show();	
			}
		}
		
	}
	@Override
	public void logicFinish(Object obj, int method) {
       // Method 0 is the cart contents. Method 1 is the checkout reply and is also used by the
       // delete request in isDeleteDialog. Method 3 is the address list, which falls into case 4.
       switch (method) {
      case 0:
    	  try {
    		  loadingDalog.dismiss();
    		  F.id(R.id.layout_no_data).visibility(View.GONE);
    		  F.id(R.id.ll_recommend).visibility(View.GONE);
    		  F.id(R.id.public_btn_right).visibility(View.VISIBLE);
    		  if (isFamilyAdministrator) {
    			  F.id(R.id.rl_selected).visibility(View.VISIBLE);
    		  }
    		  if (obj != null && obj instanceof JSONObject) {
    			  JSONObject json = (JSONObject)obj;
    			  if (json != null) {
    				  // Adapters are attached only when a cart reply arrives, so the lists stay
    				  // empty before that.
    				  listView.setAdapter(usercartindexadapter);
					  clearing_listView.setAdapter(usercartIndexClearingAdapter);
					  usercartIndexList.clear();
     				  // json.get throws JSONException if userCartGoods is missing. That is caught
     				  // below, leaving the list cleared and the dialog dismissed.
     				  JSONArray actionListArr = (JSONArray) json.get("userCartGoods");
     				  //吧所有商品加入静态变量当中，用作修改删除
     				 OrdersGlobal.getInstance().setUserCarList(JsonTools.arrayToLsit(actionListArr));
     				  UserCarService.sava(actionListArr.toString());//存本地
     				 // json2bean returns a new list that replaces the field. The adapters receive
     				 // it through setUsercartIndexList below, so the clear above only affected the
     				 // earlier list.
     				 usercartIndexList = UsercartLogic.json2bean(actionListArr);

     				boolean isSelect = true; // 全部选中时为true
					for (int i = 0; i < usercartIndexList.size(); i++) {
						UsercartBean usercartbean = usercartIndexList.get(i);

						// The edit adapter's not-selected map survives reloads, so items unchecked
						// earlier stay unchecked. Any such item makes isSelect false and leaves
						// the header checkbox unchecked.
						if (usercartindexadapter.getNotSelectedMap().get(usercartbean.cartGoodsId) != null) {
							usercartbean.isPitchOn = false;
							isSelect = false;
						}
					}
					usercartindexadapter.setUsercartIndexList(usercartIndexList);
					usercartIndexClearingAdapter.setUsercartIndexList(usercartIndexList);
					// For an empty cart, the icon and isSelected keep their previous state.
					if (usercartIndexList.size() > 0) {
						if (isSelect) {
							F.id(R.id.txt_checkbox).image(R.drawable.oval_checked);
							isSelected = false;
						} else {
							F.id(R.id.txt_checkbox).image(R.drawable.oval_not_checked);
							isSelected = true;
						}

					}
					usercartIndexClearingAdapter.notifyDataSetChanged();
  				      // With an empty list the totals become zero, and the empty-state view then
  				      // replaces the cart.
  				      quantity();
     				  
     				  //判断无数据
    				  if(usercartIndexList.size()==0){
    					  F.id(R.id.layout_no_data).visibility(View.VISIBLE);
    					  F.id(R.id.rl_selected).visibility(View.GONE);
    					  F.id(R.id.public_btn_right).visibility(View.GONE);
    					  recommendData();
    				  }
    			  }
    		  }else if (obj != null && obj instanceof String) {
    			  // A String reply is treated as an empty cart.
    			  F.id(R.id.layout_no_data).visibility(View.VISIBLE);
				  F.id(R.id.rl_selected).visibility(View.GONE);
				  F.id(R.id.public_btn_right).visibility(View.GONE);
    			  recommendData();
			  }
    	  } catch (JSONException e) {
    		  e.printStackTrace();
    	  }
    	  break;
    	  
      // A non-empty buyOrderId sets flg and opens the order screen with request code 1. A missing
      // or empty id, or a String reply, shows 结算失败; a null obj shows nothing.
      case 1:
    	  try {
    		  loadingDalog.dismiss();
    		  F.id(R.id.layout_no_data).visibility(View.GONE);
    		  if (obj != null && obj instanceof JSONObject) {
    			  JSONObject json = (JSONObject)obj;
    			  String buyOrderId = "";
    			  if (json.has("buyOrderId")) {
    				  buyOrderId = json.getString("buyOrderId");
				  }
    			  if (!buyOrderId.equals("")) {
    				  flg = true;
    				  Intent intent = new Intent(this, BuyorderQueryActivity.class);
    				  intent.putExtra("flg", 2);
    				  intent.putExtra("buyOrderId", buyOrderId);
    				  intent.putExtra("cartGoodsIds",cartGoodsIds);
    				  startActivityForResult(intent, 1);
				  } else {
					  Toast.makeText(this, "结算失败", Toast.LENGTH_LONG).show();
				  }
    		  } else if (obj != null && obj instanceof String) {
    			  Toast.makeText(this, "结算失败", Toast.LENGTH_LONG).show();
    		  }
    	  } catch (JSONException e) {
    		  e.printStackTrace();
    	  }
    	  break;
    	  
    	  
      // Any reply that is not a JSONObject falls back to the city stored in the base bean.
      // refresh() then runs in both branches. A JSONException returns before refresh and case 4,
      // leaving the loading dialog up.
      case 3:
   		  try {
   			  if (obj != null && obj instanceof JSONObject) {
   				  JSONObject json = (JSONObject) obj;
   				  // Only the first entry of viewList is read; a user with no address keeps the
   				  // names as they were.
   				  if (json != null && json.getJSONArray("viewList").length() > 0) {
   					  JSONArray actionListArr = (JSONArray) json.get("viewList");
   					  JSONObject this_json = actionListArr.getJSONObject(0);
   					  proviceName = this_json.getString("provinceName");
   					  districtName = this_json.getString("districtName");
   					  cityName = this_json.getString("cityName");

   				  }
   			  } else {
   				  cityName = IMApplication.getInstance().getBaseBean().city;
   				  if (cityName != null&&!cityName.equals("")) {
   					  
   				  }
   			  }
   			  refresh();
   		  } catch (JSONException e) {
   			  e.printStackTrace();
   			  return;
   		  }
   		  // 继续执行 case 4
   	  case 4:
   		  loadingDalog.dismiss();
   		  if (obj != null && obj instanceof JSONObject) {
   			  F.id(R.id.ll_recommend).visibility(View.VISIBLE);
   		  } else if (obj != null && obj instanceof String) {
   			  U.Toast(this, "获取失败");
   		  } else {
   			  U.Toast(this, "获取失败");
   		  }
   		  break;
    	  
      default:
    	  break;
	}

		
	}
	/**
	 * Reads the cart bean from the tag of the row's layout_item view and asks to confirm deletion.
	 * Returning true consumes the long press, so no item click follows.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		RelativeLayout layout_item = (RelativeLayout)arg1.findViewById(R.id.layout_item);
		final UsercartBean bean = (UsercartBean) layout_item.getTag();
		isDeleteDialog(bean);
		return true;
	}
	/**
	 * The cancel listener does nothing. Confirm sends a del request with the bean's cartId as
	 * deleteSelection under method 1, then removes the bean locally without waiting for the reply.
	 */
	public void isDeleteDialog(final UsercartBean bean){
		final PublicDialog dialog = new PublicDialog(this);
		dialog.setTitle(R.string.system_tips);
		dialog.setContent(R.string.system_is_delete);
		dialog.setLeftButton(R.string.system_cancel);
		dialog.setRightButton(R.string.system_confirm);
		dialog.setLeftButtonVisible(true);
		dialog.setRightButtonVisible(true);

		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		dialog.setRightButtonClick( new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cartId = bean.cartId;
				Map<String, String> params = new HashMap<String, String>();
				params.put("deleteSelection", cartId);
				params.put("mAction", "del");
				params.put("userId", IMApplication.getInstance().getBaseBean().userID);
				JsonTools.getJsonInfo(UsercartIndexActivity.this, UsercartSettingBean.url, params, 1);
				usercartIndexList.remove(bean);
				
				// Only the edit adapter is given the updated list and notified here.
				usercartindexadapter.setUsercartIndexList(usercartIndexList);
				usercartindexadapter.notifyDataSetChanged();
			}
		});
		dialog.showDialog();
	}
	/**
	 * Both lists register this listener, and rows that are not UsercartBean are ignored. The
	 * detail screen uses request code 100, and onActivityResult reloads the cart on result code
	 * 100.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if(arg0.getAdapter().getItem(arg2) instanceof UsercartBean){
			Intent intent = new Intent(this,ProductbaseQueryActivity.class);
			UsercartBean entity = (UsercartBean) arg0.getAdapter().getItem(arg2);
			intent.putExtra("productId", entity.productId);
			intent.putExtra("cartGoodsId", entity.cartGoodsId);
			startActivityForResult(intent,100);
		}
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		
	}
	/**
	 * Only administrators get totals; for others the fields and price row keep their last values.
	 * Example: sendable checked items priced "12.5" x2 and "3" x1, with priceOrg "15" x2 and "3"
	 * x1, give 结算(3), 28.00 and a discount of 5.00. An empty price adds nothing, and a non-numeric
	 * one makes parseFloat throw NumberFormatException.
	 */
	public void quantity(){
		if (isFamilyAdministrator) {
			quantity = 0;
			productPrice = 0;
			orgPrice = 0;
			for (int i = 0; i < usercartIndexList.size(); i++) {
				if (usercartIndexList.get(i).isPitchOn && usercartIndexList.get(i).issendTo) {
					quantity += usercartIndexList.get(i).goodsNum;
					if (usercartIndexList.get(i).productPrice != null
							&& !usercartIndexList.get(i).productPrice.equals("")) { // 售价
						productPrice += Float
								.parseFloat(usercartIndexList.get(i).productPrice)
								* usercartIndexList.get(i).goodsNum;
					}
					if (usercartIndexList.get(i).priceOrg != null
							&& !usercartIndexList.get(i).priceOrg.equals("")) { // 原价
						orgPrice += Float.parseFloat(usercartIndexList.get(i).priceOrg)* usercartIndexList.get(i).goodsNum;
					}
					
				}
			}
			// In edit mode only the fields are updated; btn_delete writes the row when edit mode
			// ends.
			if (!isClearing) {
				F.id(R.id.btn_delete).text("结算(" + quantity + ")");
				double doubleProduct = productPrice;
				DecimalFormat dp = new DecimalFormat(".00");
				if (doubleProduct == 0) {
					F.id(R.id.txt_price_price).text("0.0");
				} else {
					F.id(R.id.txt_price_price).text(
							"" + dp.format(doubleProduct));
				}
				double data = orgPrice - productPrice;
				DecimalFormat df = new DecimalFormat(".00");
				if (data <= 0) {
					F.id(R.id.txt_org_price).text("优惠:\t¥" + "0.0");
				} else {
					F.id(R.id.txt_org_price).text(
							"优惠:\t¥" + df.format(data));
				}
			
			}
		}
		
		
	}
	/**
	 * Switches to the empty-cart state when the list is empty and sets isSelected so the next
	 * checkbox tap checks all. With items present it does nothing.
	 */
	public void notChecked() {
		if (usercartIndexList.size() <= 0) {
			// 未选中
			F.id(R.id.txt_checkbox).image(R.drawable.oval_not_checked);
			F.id(R.id.layout_no_data).visibility(View.VISIBLE);
			F.id(R.id.rl_selected).visibility(View.GONE);
			F.id(R.id.public_btn_right).visibility(View.GONE);
			isSelected = true;
		}
	}
	/**
	 * Requests the user's address list (page 1, 10 per page) as method 3. Its handler then calls
	 * refresh, so the cart loads after the address reply.
	 */
	public void siteData() {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("spage", "" + page);  
		maps.put("pageSize", "" + pageSize);
		maps.put("mAction", "viewList");
		maps.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(this, AasubjectaddressSettingBean.url, maps, 3);
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// This branch needs a non-null data intent carrying proviceName, cityName and
    	// districtName.
    	if(resultCode == CommonUtil.CHOOSE_ADDRESS_INT){//地址改变后重新请求
    		Bundle bundle = data.getExtras();
    		proviceName = bundle.getString("proviceName");
    		cityName = bundle.getString("cityName");

    		districtName = bundle.getString("districtName");
    		loadingDalog.show();
    		refresh();
    	}else if(resultCode == 100){//重新请求
    		refresh();
    	}else if(requestCode == 1){
    		if(data!=null){
    			if(data.hasExtra("isOrder")&&data.getBooleanExtra("isOrder", false)){
    				loadingDalog.show();
    				usercartIndexList.clear();
    				usercartindexadapter.obtainCancelData();
					usercartIndexClearingAdapter.obtainCancelData();
					usercartindexadapter.notifyDataSetChanged();
					usercartIndexClearingAdapter.notifyDataSetChanged();
					F.id(R.id.btn_delete).text("结算(0)");
					F.id(R.id.txt_price_price).text("0");
					F.id(R.id.txt_org_price).text("优惠:0");
					refresh();
    			}
    		}
    	}else if(resultCode==0){
    		if(data!=null){
    			if(data.hasExtra("isUsercart")&&data.getBooleanExtra("isUsercart", false)){
    				loadingDalog.show();
    				usercartIndexList.clear();
    				usercartindexadapter.obtainCancelData();
					usercartIndexClearingAdapter.obtainCancelData();
					usercartindexadapter.notifyDataSetChanged();
					usercartIndexClearingAdapter.notifyDataSetChanged();
					F.id(R.id.btn_delete).text("结算(0)");
					F.id(R.id.txt_price_price).text("0");
					F.id(R.id.txt_org_price).text("优惠:0");
					refresh();
    			}
    		}
    	}
		
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean flg = true;
    	if (keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
    		setResult(1, new Intent());
    		finish();
    	} else {
    		flg = super.onKeyDown(keyCode, event);
    	}
    	return flg;
    }
    /**
     * Set when a buyOrderId arrives. The next onResume clears it, empties the list and selection
     * data, zeroes the totals and reloads the cart.
     */
    private boolean flg = false;
	@Override
	protected void onResume() {
		if (flg) {
			flg = false;
			loadingDalog.show();
			usercartIndexList.clear();
			usercartindexadapter.obtainCancelData();
			usercartIndexClearingAdapter.obtainCancelData();
			usercartindexadapter.notifyDataSetChanged();
			usercartIndexClearingAdapter.notifyDataSetChanged();
			F.id(R.id.btn_delete).text("结算(0)");
			F.id(R.id.txt_price_price).text("0");
			F.id(R.id.txt_org_price).text("优惠:0");
			refresh();
		}
		super.onResume();
	}
	
	public void recommendData(){
	  
	}
	 
   
   
}
