/*
 * Edits an existing after-service order. setDate prefills phone, order date, goods number and the
 * two codes from the "formMap" extra, while initView requests the order-status and service-type
 * lists that logicFinish turns into button grids. Tapping a grid button rebuilds the grid with
 * that button highlighted and stores its "codeId". Save sends all fields, with "mAction" set to
 * "update" and the order's "serviceId", to AfterserviceorderSettingBean.url. The reply comes back
 * under the submit button's id, dismisses the loading dialog and shows a toast.
 */
package com.talrorel.orders.afterService.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.talrorel.orders.afterService.bean.AfterserviceorderSettingBean;
import com.palmla.university.student.R;
import com.mimefen.dateselector.widget.DateTimeSelectorDialogBuilder;

import fay.frame.service.S;
import fay.frame.ui.U;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

	/**
	 * 售后服务单表  修改界面
	 */
	public class AfterserviceorderUpdateActivity extends BaseActivity implements
			View.OnClickListener, ICallBack,DateTimeSelectorDialogBuilder.OnSaveListener {
		/**
		 * Created once in initView, shown by commit, and dismissed in logicFinish when the save
		 * reply is a JSONObject or a String.
		 */
		private LoadingDalog loadingDalog;
		/**
		 * Read in setDate from the "formMap" intent extra, which supplies the initial phone, date,
		 * goods number and both codes.
		 */
		private Map<String,String> formMap;
		private Dialog dialogUpdate;
		private String serviceId;
		
/**
 * Starts empty, is replaced by setDate with the stored code when one is present, and then by any
 * button tap.
 */
private String orderStatusCode="";
private LinearLayout orderStatusCodeView=null;
private List<Map<String, String>> listorderStatusCode=null;
private String serviceTypeCode="";
private LinearLayout serviceTypeCodeView=null;
private List<Map<String, String>> listserviceTypeCode=null;
private DateTimeSelectorDialogBuilder dialogBuilder;
/**
 * Id of the view that opened the date picker; onSaveSelectedDate checks it before writing.
 */
private int action=0;
private LayoutInflater inflater=null;
/**
 * Buttons per row in the code grids; initView sets it from the screen width.
 */
private int widthItem=3;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.afterserviceorder_update);
			super
					.onInitNetStateView(
							(LinearLayout) this
									.findViewById(com.bottom.frame.R.id.net_status_bar_top),
							(RelativeLayout) this
									.findViewById(com.bottom.frame.R.id.public_layout_top));
			this.initView();
			// Must run after initView. Without a "formMap" extra (e.g. the detail has not arrived
			// yet), setDate closes the screen.
			this.setDate();
		}

		private void initView() {
			// Widths below 520 give 2 per row, widths above 1150 give 4, and anything else keeps
			// 3.
			if(S.DisplayService.screenWidth<520){
				widthItem=2;
			}else if(S.DisplayService.screenWidth>1150){
				widthItem=4;
			}
			inflater=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			loadingDalog=new LoadingDalog(this);
			
			F.id(com.bottom.frame.R.id.submit_but).clicked(this);
			F.id(R.id.but_orderedDtStr).clicked(this);
			
			 orderStatusCodeView=(LinearLayout)this.findViewById(R.id.edit_orderStatusCode);
			 String urlorderStatusCode="https://www.edu-portal.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=orderStatus";
			 // The container id is the request id under which logicFinish receives this list.
			 JsonTools.getJsonInfo(this, urlorderStatusCode, null, R.id.edit_orderStatusCode);
			 F.id(R.id.but_del_goodsNumber).clicked(this);
				F.id(R.id.but_add_goodsNumber).clicked(this);
			 serviceTypeCodeView=(LinearLayout)this.findViewById(R.id.edit_serviceTypeCode);
			 String urlserviceTypeCode="https://www.edu-portal.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=serviceType";
			 JsonTools.getJsonInfo(this, urlserviceTypeCode, null, R.id.edit_serviceTypeCode);
			 this.findViewById(com.bottom.frame.R.id.public_btn_left)
				.setOnClickListener(this);
		}

		/**
		 * Sends every field on each save. An unselected status or type goes out as its stored
		 * code, or an empty string when there is none, unlike search, which drops empty values.
		 * The submit button id is the request id that routes the reply.
		 */
		public void commit(View v) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userPhonenum", F.id(R.id.edit_userPhonenum)
					.getText().toString().trim());
			// The value is read from the order-date field but sent under the key "orderedDt", not
			// the "orderedDtStr" key that the extra and the search screen use.
			map.put("orderedDt", F.id(R.id.edit_orderedDtStr)
					.getText().toString());
			map.put("orderStatusCode",
					orderStatusCode.trim());
			map.put("goodsNumber", F.id(R.id.edit_goodsNumber)
					.getText().toString().trim());
			map.put("serviceTypeCode",
					serviceTypeCode.trim());
			// The user id comes from the application's base bean, not from the starting extra.
			map.put("userId", IMApplication
					.getInstance().getBaseBean().userID);
			map.put("mAction", "update");
			// The order being edited is identified by the "serviceId" taken from the starting
			// extra.
			map.put("serviceId", formMap.get("serviceId"));
			loadingDalog.show();
			JsonTools.getJsonInfo(this,
			AfterserviceorderSettingBean.url, map,
			v.getId());
	}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case com.bottom.frame.R.id.public_btn_left:// 返回
				this.finish();
				break;
			case com.bottom.frame.R.id.submit_but:// 保存
				this.commit(v);
				break;
			case R.id.but_orderedDtStr:
				action = v.getId();
				if (dialogBuilder == null) {
					dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
					dialogBuilder.setOnSaveListener(this);
				}
				dialogBuilder.show();
				break;
			default:
				break;
			}
		}
		
		@Override
		public void logicFinish(Object result, int action) {
			// Routes replies by request id: the submit button id for the save, and the two
			// container ids for the code lists.
			switch (action) {
			case com.bottom.frame.R.id.submit_but:// 保存
				try {
					// A JSONObject reply counts as success and shows a fixed message; a String
					// reply is shown as the toast text itself.
					if (result != null && (result instanceof JSONObject)) {
						JSONObject object = (JSONObject) result;
						loadingDalog.dismiss();
						U.Toast(this,"新增成功");
					} else if (result != null && (result instanceof String)) {
						loadingDalog.dismiss();
						U.Toast(this, (String) result);
					}
				} catch (Exception error) {
				}
				break;
			case R.id.edit_orderStatusCode://订单状态
				try {
					JSONObject jsonorderStatusCode=(JSONObject)result;
					JSONArray arrayorderStatusCode=jsonorderStatusCode.getJSONArray("viewList");
					// A reply without a non-empty "viewList" leaves the buttons unbuilt and the
					// code as setDate left it.
					if(arrayorderStatusCode!=null&&arrayorderStatusCode.length()>0){
						listorderStatusCode=JsonTools.arrayToLsit(arrayorderStatusCode);
						// Index -1 matches no position, so the grid starts with no button
						// highlighted.
						this.setUiorderStatusCode(-1);
					}
					
				} catch (Exception error) {
					// A String reply fails the JSONObject cast and lands here, so its own text is
					// shown; other failures, such as a missing "viewList", show the fixed fallback
					// message.
					U.Toast(this, result instanceof String ? (String) result : "订单状态加载失败");
				}
				
				break;
			case R.id.edit_serviceTypeCode://服务类型
				try {
					JSONObject jsonserviceTypeCode=(JSONObject)result;
					JSONArray arrayserviceTypeCode=jsonserviceTypeCode.getJSONArray("viewList");
					if(arrayserviceTypeCode!=null&&arrayserviceTypeCode.length()>0){
						listserviceTypeCode=JsonTools.arrayToLsit(arrayserviceTypeCode);
						this.setUiserviceTypeCode(-1);
					}
					
				} catch (Exception error) {
					U.Toast(this, result instanceof String ? (String) result : "服务类型加载失败");
				}
				
				break;
			}
		}
		
		@Override
		public void onSaveSelectedDate(String selectedDate) {
			// Only the order-date button sets action, so the picked date goes only into that
			// field.
			if (action == R.id.but_orderedDtStr) {
				F.id(R.id.edit_orderedDtStr).text(selectedDate);
			}
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Defers to the base class only; this screen handles no results of its own.
			super.onActivityResult(requestCode, resultCode, data);

		}
		
		//创建UI 订单状态
		private void setUiorderStatusCode(int index){
			// Builds rows of widthItem buttons; with 5 codes and widthItem 2, rows start at i = 0,
			// 2 and 4, giving 2, 2 and 1 buttons.
			int length=listorderStatusCode.size();
			LinearLayout linearLine=null;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 10, 0);
			
			for(int i=0;i<length;i++){
				Map<String, String> mapCode=listorderStatusCode.get(i);
				// i = 0 always opens a row, so linearLine is never null when a button is added.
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
				viewBut.setTag(i);
				// The highlight here is one fixed drawable, not a background chosen from the
				// code's "fontColor" as in the search screen.
				if(i==index){
					viewBut.setBackgroundResource(
							com.solreza.dev.R.drawable.mould_but_yellow);
				}
				viewBut.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						int postion=(Integer)view.getTag();
						// Clearing first keeps the rebuild from stacking a second copy of the rows
						// under the old ones; the tag gives the position to highlight.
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
			// Same layout as setUiorderStatusCode, applied to the service-type list and its
			// container.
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
							com.solreza.dev.R.drawable.mould_but_yellow);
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
		
		/**
		 * Fills the editable fields from the starting extra. Phone, date and goods number are
		 * prefilled; both codes start as the stored ones, or "" when absent.
		 */
		private void setDate(){
			// Unchecked cast: the extra is assumed to be a map whose values are Strings.
			formMap=(Map<String, String>)getIntent().getSerializableExtra("formMap");
			if (formMap == null) {
				finish();
				return;
			}
			// Without these null checks, a missing key would store null, and the trim calls in
			// commit would then throw.
			if (formMap.get("orderStatusCode") != null) {
				orderStatusCode = formMap.get("orderStatusCode");
			}
			if (formMap.get("serviceTypeCode") != null) {
				serviceTypeCode = formMap.get("serviceTypeCode");
			}
			F.id(R.id.edit_userPhonenum)
			.text(ShowHtmlForTextView.stringIsNull(formMap
					.get("userPhonenum")));
			F.id(R.id.edit_orderedDtStr)
			.text(ShowHtmlForTextView.stringIsNull(formMap
					.get("orderedDtStr")));
			F.id(R.id.edit_goodsNumber).text(ShowHtmlForTextView.stringIsNull(formMap.get("goodsNumber")));
			
		}
		
		private Map<String, String> getCode(List<Map<String, String>> listCode,
				String codeId) {
			if (listCode == null || codeId == null) {
				return null;
			}
			for (int i = 0; i < listCode.size(); i++) {
				if (codeId.equals(listCode.get(i).get("codeId"))) {
					return listCode.get(i);
				}
			}
			return null;
		}
	}
