/*
 * Builds the after-service order search form and hands the filled-in criteria to
 * AfterserviceorderIndexActivity. initView requests the order-status and service-type code lists,
 * using each container's view id as the request id. logicFinish receives each reply under that id
 * and draws a grid of tappable buttons from its "viewList". Tapping a button rebuilds that grid
 * with the tap highlighted and records its "codeId" in orderStatusCode or serviceTypeCode. On
 * search, only non-empty fields and codes are packed into a map sent as the "formMap" extra.
 */
package com.talrorel.orders.afterService.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.util.FileUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.palmla.university.student.R;
import com.mimefen.dateselector.widget.DateTimeSelectorDialogBuilder;

import fay.frame.service.S;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 售后服务单表 -- 查询
 */
public class AfterserviceorderSearchActivity extends BaseActivity implements
		View.OnClickListener, ICallBack,DateTimeSelectorDialogBuilder.OnSaveListener {
	/**
	 * Id of the view that last opened the date picker; onSaveSelectedDate writes the picked date
	 * only when this is the order-date button.
	 */
	private int action = 0;
	/**
	 * Created on the first date-button tap and reused afterwards, so the save listener is
	 * registered only once.
	 */
	private DateTimeSelectorDialogBuilder dialogBuilder;
	private LayoutInflater inflater = null;
	/**
	 * Buttons per row in each code grid: 3 by default, changed to 2 or 4 in initView by screen
	 * width.
	 */
	private int widthItem = 3;
	
/**
 * Selected order-status codeId; it stays empty until a button is tapped, and an empty value is
 * left out of the search.
 */
private String orderStatusCode="";
private LinearLayout orderStatusCodeView=null;
/**
 * One map per code, with "codeId", "codeDesc", "imagePath" and "fontColor" read by
 * setUiorderStatusCode; null until the reply arrives.
 */
private List<Map<String, String>> listorderStatusCode=null;
private String serviceTypeCode="";
private LinearLayout serviceTypeCodeView=null;
private List<Map<String, String>> listserviceTypeCode=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.afterserviceorder_search);
		super
				.onInitNetStateView(
						(LinearLayout) this
								.findViewById(com.bottom.frame.R.id.net_status_bar_top),
						(RelativeLayout) this
								.findViewById(com.bottom.frame.R.id.public_layout_top));
		this.initView();
	}

	private void initView() {
		// Widths below 520 give 2 per row, widths above 1150 give 4, and 520 to 1150 inclusive
		// keep 3.
		if (S.DisplayService.screenWidth < 520) {
			widthItem = 2;
		} else if (S.DisplayService.screenWidth > 1150) {
			widthItem = 4;
		}
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		F.id(com.bottom.frame.R.id.public_title_name).text("查询");
		this.findViewById(com.example.bssframe.R.id.search_but)
				.setOnClickListener(this);
		this.findViewById(com.bottom.frame.R.id.public_btn_left)
				.setOnClickListener(this);

		this.findViewById(R.id.but_search_orderedDtStr)
				.setOnClickListener(this);
		
		 orderStatusCodeView=(LinearLayout)this.findViewById(R.id.edit_search_orderStatusCode);
		 String urlorderStatusCode="https://www.edu-portal.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=orderStatus";
		 // The last argument is the request id, so the reply comes back to logicFinish with this
		 // container id as its action; that is how the two code requests are told apart.
		 JsonTools.getJson24H(this, urlorderStatusCode, null, R.id.edit_search_orderStatusCode);
		 
		 serviceTypeCodeView=(LinearLayout)this.findViewById(R.id.edit_search_serviceTypeCode);
		 String urlserviceTypeCode="https://www.edu-portal.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=serviceType";
		 JsonTools.getJson24H(this, urlserviceTypeCode, null, R.id.edit_search_serviceTypeCode);
		 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_search_orderedDtStr:
			action = v.getId();
			if (dialogBuilder == null) {
				dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
				dialogBuilder.setOnSaveListener(this);
			}
			dialogBuilder.show();
			break;
		case com.example.bssframe.R.id.search_but:// 查询
			Map<String, Object> formMap = new HashMap<String, Object>();
			// Each text field is added only when non-empty, so a blank field puts no key in the
			// map rather than an empty value.
			if(!TextUtils.isEmpty(F.id(R.id.edit_search_serviceOrderNums).getText().toString())){
			formMap.put("serviceOrderNums", F.id(R.id.edit_search_serviceOrderNums)
					.getText().toString());}
			if(!TextUtils.isEmpty(F.id(com.example.bssframe.R.id.edit_search_userName).getText().toString())){
			formMap.put("userName", F.id(com.example.bssframe.R.id.edit_search_userName)
					.getText().toString());}
				if(!TextUtils.isEmpty(F.id(R.id.edit_search_userPhonenum).getText().toString())){
			formMap.put("userPhonenum", F.id(R.id.edit_search_userPhonenum)
					.getText().toString());}
				if(!TextUtils.isEmpty(F.id(R.id.edit_search_orderedDtStr).getText().toString())){
			formMap.put("orderedDtStr", F.id(R.id.edit_search_orderedDtStr)
					.getText().toString());}
				if(!TextUtils.isEmpty(orderStatusCode)){
			formMap.put("orderStatusCode",orderStatusCode);}
				if(!TextUtils.isEmpty(F.id(R.id.edit_search_productName).getText().toString())){
			formMap.put("productName", F.id(R.id.edit_search_productName)
					.getText().toString());}
				if(!TextUtils.isEmpty(F.id(R.id.edit_search_goodsNumber).getText().toString())){
			formMap.put("goodsNumber", F.id(R.id.edit_search_goodsNumber)
					.getText().toString());}
				if(!TextUtils.isEmpty(F.id(R.id.edit_search_buyOrderNums).getText().toString())){
			formMap.put("buyOrderNums", F.id(R.id.edit_search_buyOrderNums)
					.getText().toString());}
				if(!TextUtils.isEmpty(serviceTypeCode)){
			formMap.put("serviceTypeCode",serviceTypeCode);
				}
			
			Intent intent = new Intent(this,
					AfterserviceorderIndexActivity.class);
			// formMap is never null here, so only the size matters: with every field blank, the
			// index screen starts with no "formMap" extra at all.
			if (formMap != null && formMap.size() > 0) {
				// HashMap implements Serializable, so the cast holds and the map travels inside
				// the Intent.
				intent.putExtra("formMap",
						(Serializable) formMap);
			}
			startActivity(intent);
			break;
		case com.bottom.frame.R.id.public_btn_left:// 返回
			this.finish();
			break;
		default:
			break;
		}
	}
	@Override
	@SuppressWarnings("unchecked")
	public void logicFinish(Object result, int action) {
		switch (action) {
		case R.id.edit_search_orderStatusCode://订单状态
			try {
				// A reply that is not a JSONObject, or that lacks "viewList", throws here and the
				// empty catch swallows it, leaving that grid empty and its code unset.
				JSONObject jsonorderStatusCode=(JSONObject)result;
				JSONArray arrayorderStatusCode=jsonorderStatusCode.getJSONArray("viewList");
				if(arrayorderStatusCode!=null&&arrayorderStatusCode.length()>0){
					listorderStatusCode=JsonTools.arrayToLsit(arrayorderStatusCode);
					// Index -1 matches no position, so the grid is first drawn with nothing
					// highlighted.
					this.setUiorderStatusCode(-1);
				}
				
			} catch (Exception error) {
			}
			
			break;
		case R.id.edit_search_serviceTypeCode://服务类型
			try {
				JSONObject jsonserviceTypeCode=(JSONObject)result;
				JSONArray arrayserviceTypeCode=jsonserviceTypeCode.getJSONArray("viewList");
				if(arrayserviceTypeCode!=null&&arrayserviceTypeCode.length()>0){
					listserviceTypeCode=JsonTools.arrayToLsit(arrayserviceTypeCode);
					this.setUiserviceTypeCode(-1);
				}
				
			} catch (Exception error) {
			}
			
			break;
		}
			
	}
	
	//创建UI 订单状态
	private void setUiorderStatusCode(int index){
		// Lays out the list in rows of widthItem buttons and highlights the one at index; for 7
		// codes and widthItem 3, new rows start at i = 0, 3 and 6, giving rows of 3, 3 and 1.
		int length=listorderStatusCode.size();
		LinearLayout linearLine=null;
		// One params object is shared by every button and gives each a 10-pixel right margin.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 10, 0);
		
		for(int i=0;i<length;i++){
			Map<String, String> mapCode=listorderStatusCode.get(i);
			// i = 0 always starts a row, so linearLine is set before the first addView below.
			if (i % widthItem == 0) {
				linearLine = new LinearLayout(this);
				linearLine.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLine.setPadding(0, 0, 0, 10);
				orderStatusCodeView.addView(linearLine, param);
			}
			View viewBut=inflater.inflate(
					com.example.bssframe.R.layout.frame_view_button, null);
			viewBut.setLayoutParams(lp);
			TextView text=(TextView)viewBut.findViewById(com.example.bssframe.R.id.text_but_view);
			ImageView imag=(ImageView)viewBut.findViewById(com.example.bssframe.R.id.img_view);
			F.id(imag).image(mapCode.get("imagePath"));
			text.setText(mapCode.get("codeDesc"));
			// The tag carries the list position that the click handler reads back.
			viewBut.setTag(i);
			if(i==index){
				viewBut.setBackgroundResource(
						FileUtil.setBgIcon(mapCode.get("fontColor")));
			}
			viewBut.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					int postion=(Integer)view.getTag();
					// The grid is cleared and rebuilt with the tapped position highlighted, which
					// also drops the old highlight; without removeAllViews, a second copy of the
					// rows would be appended below.
					orderStatusCodeView.removeAllViews();
					setUiorderStatusCode(postion);
					orderStatusCode=listorderStatusCode.get(postion)
					.get("codeId");
				}
			});
			linearLine.addView(viewBut);
		}
		
	}
	//创建UI 服务类型
	private void setUiserviceTypeCode(int index){
		// Same layout as setUiorderStatusCode, applied to the service-type list and its container.
		int length=listserviceTypeCode.size();
		LinearLayout linearLine=null;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 10, 0);
		
		for(int i=0;i<length;i++){
			Map<String, String> mapCode=listserviceTypeCode.get(i);
			if (i % widthItem == 0) {
				linearLine = new LinearLayout(this);
				linearLine.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLine.setPadding(0, 0, 0, 10);
				serviceTypeCodeView.addView(linearLine, param);
			}
			View viewBut=inflater.inflate(
					com.example.bssframe.R.layout.frame_view_button, null);
			viewBut.setLayoutParams(lp);
			TextView text=(TextView)viewBut.findViewById(com.example.bssframe.R.id.text_but_view);
			ImageView imag=(ImageView)viewBut.findViewById(com.example.bssframe.R.id.img_view);
			F.id(imag).image(mapCode.get("imagePath"));
			text.setText(mapCode.get("codeDesc"));
			viewBut.setTag(i);
			if(i==index){
				viewBut.setBackgroundResource(
						FileUtil.setBgIcon(mapCode.get("fontColor")));
			}
			viewBut.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					int postion=(Integer)view.getTag();
					serviceTypeCodeView.removeAllViews();
					setUiserviceTypeCode(postion);
					serviceTypeCode=listserviceTypeCode.get(postion)
					.get("codeId");
				}
			});
			linearLine.addView(viewBut);
		}
		
	}
	@Override
	public void onSaveSelectedDate(String selectedDate) {
		// Only the order-date button sets action, so this guard ties the picked date to that
		// field.
		if (action == R.id.but_search_orderedDtStr) {
			F.id(R.id.edit_search_orderedDtStr).text(selectedDate);
		}

	}
}
