/*
 * Edits an existing buy order. The form is filled from a "formMap" map passed in the Intent, and
 * the order-status choices are fetched from the server and drawn as a grid of tappable buttons.
 * The submit button then posts the form with mAction "update". Network replies come back through
 * logicFinish, keyed by the id given to JsonTools.getJsonInfo: the status list uses
 * R.id.edit_orderStatusCode and the submit uses the clicked view's id. The chosen status lives in
 * orderStatusCode, which setDate seeds, each button tap overwrites and commit reads when it builds
 * the request.
 */
package com.talrorel.orders.buyorder.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.talrorel.orders.buyorder.bean.BuyorderSettingBean;
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.service.S;
import fay.frame.ui.U;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyorderUpdateActivity extends BaseActivity implements View.OnClickListener,ICallBack
{
	

	
	private Dialog dialogUpdate;
	private Map<String,String> formMap;             //需要修改的数据原始数据	
	private String buyOrderId;
	private LoadingDalog loadingDalog;
	//选择订单一个初始值为空
	private  String orderStatusCode = "";
	private  LinearLayout orderStatusCodeView = null;
	private  List<Map<String, String>> listorderStatusCode = null;
	private LayoutInflater inflater= null;
	
	private int widthItem = 3;               //每排显示几个按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyorder_update);
		initView();                             // 逻辑的初始化
		setDate();  
	}
	
	/**
	 * Picks the buttons per row from the screen width. Below 520 gives 2, above 1150 gives 4, and
	 * anything between keeps the default 3, so an 800-wide screen lays out 3 per row.
	 */
	private void initView() {
		if(S.DisplayService.screenWidth < 520){
			widthItem = 2;
		}else if(S.DisplayService.screenWidth > 1150){
			widthItem = 4;
		}
		inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		loadingDalog = new LoadingDalog(this);
		F.id(com.bottom.frame.R.id.submit_but).clicked(this);
		orderStatusCodeView = (LinearLayout) findViewById(R.id.edit_orderStatusCode);
		String urlorderStatusCode = "https://www.campus-orders.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=orderStatus";
		// The reply arrives in logicFinish under id R.id.edit_orderStatusCode, which is how it is
		// told apart from the submit reply.
		JsonTools.getJsonInfo(this,urlorderStatusCode ,null,R.id.edit_orderStatusCode);
		findViewById(com.bottom.frame.R.id.public_btn_left).setOnClickListener(this);
		}
	
	public void  commit(View v){
			Map<String,String> map = new HashMap <String, String>();
			map.put("buyOrderName", F.id(R.id.edit_buyOrderName).getText().toString().trim());
			map.put("userName", F.id(com.example.bssframe.R.id.edit_userName).getText().toString().trim());
			// Sends an empty string when neither the Intent nor a button tap has set a status.
			map.put("orderStatusCode", orderStatusCode.trim());
			map.put("userId",IMApplication.getInstance().getBaseBean().userID);
			map.put("mAction", "update");
			loadingDalog.show();
			// The submit button's own id is passed as the request id, so the reply lands in the
			// submit branch of logicFinish, which dismisses the loading dialog shown above.
			JsonTools.getJsonInfo(this,BuyorderSettingBean.url,map,v.getId());
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.bottom.frame.R.id.submit_but:  //提交按钮
			  commit(v);
			break;
		case com.bottom.frame.R.id.public_btn_left:    //后退按钮
			BuyorderUpdateActivity.this.finish();
			break;
		
		
		default:
			break;
		}
	}

	@Override
	public void logicFinish(Object obj, int id) {
		switch (id) {
		case com.bottom.frame.R.id.submit_but:  //提交
			try{
				if (obj!=null && obj instanceof JSONObject) {
					JSONObject jsonObj=(JSONObject) obj;
					loadingDalog.dismiss();
					U.Toast(this, "新增成功");
				}else if (obj!=null && obj instanceof String) {
					loadingDalog.dismiss();
					U.Toast(this, (String)obj);
				}
			}catch (Exception e) {}
			break;
		case R.id.edit_orderStatusCode:          //订单状态
			 try {
				 // When the request yields a String instead of a JSONObject, this cast throws and
				 // the catch below shows that string.
				 JSONObject jsonorderStatusCode=(JSONObject)obj;
				 JSONArray arrayorderStatusCode=jsonorderStatusCode.getJSONArray("viewList");
				 // A missing viewList throws and the catch tells the user. An empty one builds no
				 // buttons.
				 if(arrayorderStatusCode!=null && arrayorderStatusCode.length()>0){
					 listorderStatusCode=JsonTools.arrayToLsit(arrayorderStatusCode);
					 setUiorderStatusCode(-1);
				 }
					
			 }catch (Exception e) {
				 U.Toast(this, obj instanceof String ? (String) obj : "订单状态加载失败");
			 }	 
			
		default:
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Lays out one button per status entry and starts a new horizontal row every widthItem
	 * entries, so 7 entries at 3 per row give rows of 3, 3 and 1. The button at index gets the
	 * yellow background. The first call passes -1, so no button is highlighted even when
	 * orderStatusCode already holds a value from setDate.
	 */
	private void setUiorderStatusCode(int index){
		int length = listorderStatusCode.size();
		LinearLayout linearLine = null;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 10, 0);
		for (int i = 0; i <length; i++) {
			Map<String, String> mapCode = listorderStatusCode.get(i);
			if (i % widthItem == 0) {
				linearLine = new LinearLayout(this);
				linearLine.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLine.setPadding(0, 0, 0, 10);
				orderStatusCodeView.addView(linearLine,param);
			}

			View viewBut = inflater.inflate(
					com.example.bssframe.R.layout.frame_view_button, null);
			viewBut.setLayoutParams(lp);
			TextView text = (TextView) viewBut
					.findViewById(com.example.bssframe.R.id.text_but_view);
			ImageView imag = (ImageView) viewBut
					.findViewById(com.example.bssframe.R.id.img_view);
			F.id(imag).image(mapCode.get("imagePath"));
			text.setText(mapCode.get("codeDesc"));
			viewBut.setTag(i);
			if(i == index){
				viewBut.setBackgroundResource(com.solreza.dev.R.drawable.mould_but_yellow);
			}
			viewBut.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					int postion = (Integer) v.getTag(); 
					// Clears every row before redrawing, otherwise the rebuild would append a
					// second full grid below the first.
					orderStatusCodeView.removeAllViews();
					setUiorderStatusCode(postion);
					orderStatusCode = listorderStatusCode.get(postion).get("codeId");
				}
			});
			linearLine.addView(viewBut);
			}
	}


	//从上一页面中找出需要修改的原始数据并且填入
	private void setDate()  {
		Intent intent=getIntent();	
		// Reads the map the previous screen put under "formMap". orderStatusCode keeps its empty
		// default when the map has no status.
		formMap=(Map<String,String>)intent.getSerializableExtra("formMap");
		if (formMap.get("orderStatusCode") != null) {
			orderStatusCode = formMap.get("orderStatusCode");
		}
		// Values go through Html.fromHtml, so markup in them is rendered rather than shown as
		// literal text.
		F.id(R.id.edit_buyOrderName).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("buyOrderName"))));
		F.id(com.example.bssframe.R.id.edit_userName).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("userName"))));
	}

	
	//从列表中找出codeId相符的数据
	private Map<String, String> getCode(List<Map<String, String>>	listCode,String codeId){
		// Returns the first entry whose "codeId" equals codeId, or null when either argument is
		// null or nothing matches.
		if(listCode==null || codeId==null){
			return null;
		}
		for (int i = 0; i < listCode.size(); i++) {
			if(codeId.equals(listCode.get(i).get("codeId"))){
				return listCode.get(i);
			}
		}
		return null;	
	}	
	
		
	
}
