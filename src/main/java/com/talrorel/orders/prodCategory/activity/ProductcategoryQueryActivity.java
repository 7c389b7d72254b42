/*
 * Shows the details of one category. setDate reads the id from the Intent's categoryId extra,
 * falling back to entityId, and requests its view with code 0. logicFinish flattens the JSON reply
 * into a map and writes the name, image and sequence number into the layout. Any failure along the
 * way is logged and reported with a short toast.
 */
package com.talrorel.orders.prodCategory.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.talrorel.orders.prodCategory.bean.ProductcategorySettingBean;
import com.palmla.university.student.R;

import fay.frame.fast.F;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProductcategoryQueryActivity extends BaseActivity implements View.OnClickListener,ICallBack {
	
	private Context context;
	private Map<String, String> mapData;
	private LoadingDalog loadingDalog;

	private String categoryId;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.productcategory_query_listview);
		context = this;
		initView();
		// setDate must run after initView because it shows the dialog created there.
		setDate();
	}
	
	// 初始化
	@SuppressWarnings("static-access")
	private void initView(){
		loadingDalog = new LoadingDalog(this);
		
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
	}
	
	// 加载显示
	@SuppressWarnings("static-access")
	private void setDate() {
		loadingDalog.show();
		
		Intent intent = getIntent();
		Map<String, String> formMap = new HashMap<String, String>();
		// categoryId wins when both extras are present; with neither, the field stays null and
		// null is sent as the form value.
		if(intent.hasExtra("categoryId")){
			categoryId = intent.getStringExtra("categoryId");
		}else if(intent.hasExtra("entityId")){
			categoryId = intent.getStringExtra("entityId");
		}
		formMap.put("categoryId", categoryId);
		formMap.put("mAction", "view");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(this, ProductcategorySettingBean.url, formMap, 0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.bottom.frame.R.id.public_btn_left:
			ProductcategoryQueryActivity.this.finish();
			break;
		}
	}

	@SuppressWarnings("static-access")
	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		case 0:	
			try {
				// The dialog is dismissed before parsing, so it closes even when parsing fails.
				loadingDalog.dismiss();
				
				JSONObject  json = (JSONObject) result;
				mapData = JsonTools.jsonToMap(json);
				
				// 显示课程分类名称
				F.id(R.id.view_text_categoryName).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("categoryName"))));
				
				// 显示课程分类图片
				String path_imagePath = ShowHtmlForTextView.stringIsNull(mapData.get("imagePathFull"));
				F.id(com.example.bssframe.R.id.view_image_imagePath)
					.image(path_imagePath, true, true, 0, 
						   com.tencent.qcloud.xiaozhibo.R.drawable.model_image_loading, null, 0, (float) 0.5555556);
				
				// 显示课程分类排序
				F.id(R.id.view_text_sequnceNum).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("sequnceNum"))));
			} catch (Exception e) {
				// Catching Exception also covers a result that is not a JSONObject, whose cast
				// throws ClassCastException.
				Log.e("ProductcategoryQuery", "Failed to load category", e);
				Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * Returns the first entry in listCode whose codeId equals str, or null when either argument is
	 * null or nothing matches.
	 */
	@SuppressWarnings("unused")
	private Map<String, String> getCode(List<Map<String, String>> listCode,
			String str) {
		if (listCode == null || str == null) {
			return null;
		}
		for (int i = 0; i < listCode.size(); i++) {
			if (str.equals(listCode.get(i).get("codeId"))) {
				return listCode.get(i);
			}
		}
		return null;
	}

}
