/*
 * Screen that edits one after-sales progress record, which arrives in the intent extra formMap.
 * onCreate sets the layout, then initView wires the buttons and requests the progress-status
 * dictionary, and setDate fills the content and date fields from formMap, closing the screen if
 * the extra is absent. When the dictionary reply reaches logicFinish, setUiprogressStatusCode
 * draws one button per status in rows. Tapping a button redraws the rows with it highlighted and
 * stores its codeId in progressStatusCode. The date button opens a date-time dialog whose choice
 * fills the publish-date field, and submit posts content, date, status, user id and the record's
 * progressId with mAction update.
 */
package com.talrorel.orders.afterService.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.talrorel.orders.afterService.bean.AfterserviceprogressSettingBean;
import com.palmla.university.student.R;
import com.mimefen.dateselector.widget.DateTimeSelectorDialogBuilder;

import fay.frame.fast.F;
import fay.frame.service.S;
import fay.frame.ui.U;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 售后进度-更新
 */
public class AfterserviceprogressUpdateActivity extends BaseActivity implements View.OnClickListener,ICallBack,DateTimeSelectorDialogBuilder.OnSaveListener {
	/**
	 * Starts as the stored code from formMap (empty when it has none) and changes when a status
	 * button is tapped. commit sends it trimmed.
	 */
	private String progressStatusCode = "";
	/**
	 * Shown by commit and dismissed by logicFinish when the submit reply is a JSONObject or a
	 * String.
	 */
	private LoadingDalog loadingDalog;
	private Dialog dialogUpdate;
	
        /**
         * Record being edited, taken from the intent by setDate; commit reads its progressId key,
         * so setDate must have found the map.
         */
        private Map<String,String> formMap;
        
        private String progressId;
	
		//公共参数
		private LinearLayout  progressStatusCodeView = null;
		/**
		 * Status dictionary rows from the viewList reply; each map supplies codeId, codeDesc and
		 * imagePath, and a row's list index equals its button's tag.
		 */
		private List<Map<String, String>> listprogressStatusCode = null;

		/**
		 * Built on the first date-button tap and reused afterwards, so its save listener is set
		 * only once.
		 */
		private DateTimeSelectorDialogBuilder dialogBuilder;
		/**
		 * Id of the button that last opened the date dialog; onSaveSelectedDate writes the date
		 * only when this is the publish-date button.
		 */
		private int action = 0;
		private LayoutInflater inflater = null;
    	/**
    	 * Status buttons per row: 3 by default, changed by initView according to screen width.
    	 */
    	private int widthItem = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView and setDate look up its views.
		setContentView(R.layout.afterserviceprogress_update);
		super.onInitNetStateView(
				(LinearLayout) findViewById(R.id.net_status_bar_top),
				(RelativeLayout) findViewById(R.id.public_layout_top));
		initView();
		
		setDate();
	}

	private void initView(){
		// Example: a width of 480 gives 2 buttons per row, 720 keeps 3, and 1200 gives 4.
		if (S.DisplayService.screenWidth<520) {
    		widthItem = 2;
		}else if (S.DisplayService.screenWidth>1150) {
    		widthItem = 4;
		}
		
		inflater = (LayoutInflater) this
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingDalog = new LoadingDalog(this);
		F.id(R.id.submit_but).clicked(this);
		F.id(R.id.but_publishDtStr).clicked(this);
		progressStatusCodeView = (LinearLayout) findViewById(R.id.edit_progressStatusCode);
		String urlprogressStatusCode = "https://www.campus-shop.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=progressStatus";
		 // The view id passed last is the action value that logicFinish's switch matches, so the
		 // reply lands in the status-loading case.
		 JsonTools.getJsonInfo(this,urlprogressStatusCode,null,R.id.edit_progressStatusCode);
	
		findViewById(R.id.public_btn_left).setOnClickListener(this);
                
	}

	//提交
	public void commit(View v){
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("progressContent", F.id(R.id.edit_progressContentStr).getText().toString().trim());
		map.put("publishDt", F.id(R.id.edit_publishDtStr).getText().toString());
		// Empty string when no status was stored and none was tapped.
		map.put("progressStatusCode", progressStatusCode.trim());

		map.put("userId", IMApplication.getInstance().getBaseBean().userID);

		map.put(AfterserviceprogressSettingBean.mAction, AfterserviceprogressSettingBean.update);
		map.put("progressId", formMap.get("progressId"));

		loadingDalog.show();
		// The reply is routed by v.getId(); onClick passes the submit button, which matches
		// logicFinish's submit case.
		JsonTools.getJsonInfo(this,AfterserviceprogressSettingBean.url,map,v.getId());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_btn_left:  //重写 返回
			finish();
			break;
		case R.id.submit_but:
			commit(v);
			break;
		case R.id.but_publishDtStr:
			action = v.getId();
			if(dialogBuilder==null){
				dialogBuilder=DateTimeSelectorDialogBuilder.getInstance(this);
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
		try {
			switch (action) {
			case R.id.submit_but://提交
				// The reply is either a JSONObject or a String message, and either one closes the
				// loading dialog.
				if(result!=null&&result instanceof JSONObject){
					JSONObject object = (JSONObject) result;
					loadingDalog.dismiss();
					U.Toast(this, "新增成功");
				}else if(result!=null&&result instanceof String){
					loadingDalog.dismiss();
					U.Toast(this, (String) result);
				}
				break;
			case R.id.edit_progressStatusCode://进度状态--加载
		        // A reply that is not a JSONObject, or that lacks viewList, throws here and is
		        // handled by the catch below.
		        JSONObject jsonprogressStatusCode = (JSONObject) result;
		        JSONArray arrayprogressStatusCode = jsonprogressStatusCode.getJSONArray("viewList");
		        // An empty array leaves the status area blank and the list unchanged.
		        if(arrayprogressStatusCode != null && arrayprogressStatusCode.length()>0){
		        	listprogressStatusCode = JsonTools.arrayToLsit(arrayprogressStatusCode);
		        	// Index -1 matches no position, so no button starts highlighted.
		        	setUiprogressStatusCode(-1);
		        }
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// 响应格式不符时提示
			U.Toast(this, result instanceof String ? (String) result : "进度状态加载失败");
		}
	}

	@Override
	public void onSaveSelectedDate(String selectedDate) {
			if(action==R.id.but_publishDtStr){
				F.id(R.id.edit_publishDtStr).text(selectedDate);
			}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	      super.onActivityResult(requestCode, resultCode, intent);
	}
	
	//公共方法
		private void setUiprogressStatusCode(int index) {
			int length = listprogressStatusCode.size();
			LinearLayout linearLine = null;
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			      LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		  lp.setMargins(0, 0, 10, 0);
			
			// Example with 7 codes and widthItem 3: rows start at i = 0, 3 and 6, giving rows of
			// 3, 3 and 1. Because i = 0 always starts a row, linearLine is set before the first
			// addView.
			for (int i = 0; i < length; i++) {
				Map<String, String> mapCode = listprogressStatusCode.get(i);
				//横向添加
				if(i%widthItem == 0){
					 linearLine = new LinearLayout(this);
					 linearLine.setOrientation(LinearLayout.HORIZONTAL);
					 LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					 linearLine.setPadding(0, 0, 0, 10);
					 progressStatusCodeView.addView(linearLine,param);
				}
				
			  View viewBut = inflater.inflate(R.layout.frame_view_button, null);
			      viewBut.setLayoutParams(lp);
			       TextView text = (TextView) viewBut.findViewById(R.id.text_but_view);
			       ImageView imag = (ImageView) viewBut.findViewById(R.id.img_view);
			       F.id(imag).image(mapCode.get("imagePath"));
			       text.setText(mapCode.get("codeDesc"));
			       
			       // The tag carries the list position back to the click handler.
			       viewBut.setTag(i);//放入TAG
			       if (i==index) {
			    	   viewBut.setBackgroundResource(R.drawable.mould_but_yellow);
					}
			       
			       viewBut.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							// 选中此项并重绘列表
							int postion = (Integer) view.getTag();
							// Clearing first keeps the redraw from appending a second set of rows.
							progressStatusCodeView.removeAllViews();
							setUiprogressStatusCode(postion);
							
							progressStatusCode = listprogressStatusCode.get(postion).get("codeId");
						}
					});
			       linearLine.addView(viewBut);
		}
	}
		
		private void setDate() {
		  //表单数据
			    formMap= (Map<String, String>) getIntent().getSerializableExtra("formMap");
			    // Without the record there is nothing to edit, and returning stops the lines below
			    // from reading a null map.
			    if (formMap == null) {
			    	finish();
			    	return;
			    }
			    // A missing key keeps the empty initial code.
			    if (formMap.get("progressStatusCode") != null) {
			    	progressStatusCode = formMap.get("progressStatusCode");
			    }
	        	
	        	// The content passes through Html.fromHtml, so markup stored in it is rendered
	        	// rather than shown as tags.
	        	F.id(R.id.edit_progressContentStr).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("progressContent"))));
	        	// Read from the key publishDtStr, though commit submits this field as publishDt.
	        	F.id(R.id.edit_publishDtStr).text(ShowHtmlForTextView.stringIsNull(formMap.get("publishDtStr")));
	}
		
		//根据CodeId获取信息
		private Map<String, String> getCode(
				List<Map<String, String>> listprogressStatusCode, String progressStatusCode) {
			// A linear scan returns the first row whose codeId equals the given code, or null when
			// either argument is null or nothing matches. The parameters shadow the fields of the
			// same names.
			Map<String, String> code = null;
			if(listprogressStatusCode != null && progressStatusCode != null ){
				for (int i = 0; i < listprogressStatusCode.size(); i++) {
					if (progressStatusCode.equals(listprogressStatusCode.get(i).get("codeId"))) {
						code = listprogressStatusCode.get(i);
						return code;
					}
				}
			}
			return code;
		}
}
