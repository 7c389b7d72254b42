/*
 * Shows a product's detail screen built only from data in the launching Intent: a grid of property
 * labels and values on top and a full-width image list below. Images come from the
 * "entityImageInfos" extra, and each map's "filePathMiddle" is loaded by ImageLoader. Properties
 * come from "prodCateProList" and are laid out two per row by addItemView. logicFinish handles no
 * action, and the back button closes the screen.
 */
package com.talrorel.orders.product.activity;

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
import com.frame.logic.CommonTools;
import com.frame.util.ICallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;

import fay.frame.fast.F;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductbaseGraphicDetailsActivity extends BaseActivity implements
View.OnClickListener,ICallBack{
	private Context mContext;
	private LinearLayout productbase_top_layout;
	private LinearLayout productbase_bottom_layout;
	private LinearLayout layout;
	LayoutInflater inflater;
	List<Map<String, String>> mListProductInfos = new ArrayList<Map<String,String>>();
	List<Map<String, Object>> mListProductPicture = new ArrayList<Map<String,Object>>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productbase_graphic_details);
		mContext = this;
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		getDate();
		initView();
	}
	private void getDate() {
		
	}
	private void initView() {
		productbase_top_layout = (LinearLayout) findViewById(R.id.productbase_top_layout);
		productbase_bottom_layout = (LinearLayout) findViewById(R.id.productbase_bottom_layout);
		F.id(com.bottom.frame.R.id.public_title_name).text("图文详情");
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		
		Intent intent = getIntent();
		// Without this extra no images are added and the bottom section stays empty.
		if (intent.hasExtra("entityImageInfos")) {
			Serializable serializable = intent.getSerializableExtra("entityImageInfos");
			
			mListProductPicture = (List<Map<String, Object>>) serializable;
			for (int i = 0; i < mListProductPicture.size(); i++) {
				ImageView imageView = new ImageView(this);
				String strPicturePath = (String) mListProductPicture.get(i).get("filePathMiddle");
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each image fills the width, has a 20 px gap below it and is cropped to fill its
				// view.
				layoutParams.setMargins(0, 0, 0, 20);
				imageView.setLayoutParams(layoutParams);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(strPicturePath,imageView, CommonTools.getDefaultImgOption());
				productbase_bottom_layout.addView(imageView);
			}
		}
		if (intent.hasExtra("prodCateProList")) {
			// Without this extra the list stays empty and no property rows are built.
			mListProductInfos = (List<Map<String, String>>) intent.getSerializableExtra("prodCateProList");
		}
		
		for (int i = 0; i < mListProductInfos.size(); i++) {
			// A new horizontal row with weightSum 2 starts at every even index, so 5 properties
			// give rows 0-1, 2-3 and 4, with the last row half empty.
			if(i%2==0){
				layout = new LinearLayout(this);
				layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setWeightSum(2);
				productbase_top_layout.addView(layout);
			}
			addItemView(layout, i);
			
		}
	}
	private void addItemView(LinearLayout linearLayout, int i) {
		final Map<String, String> map = mListProductInfos.get(i);
		final RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.productbase_graphic_detail_item, null);
		TextView mView1 = (TextView) layout.findViewById(R.id.product_title);
		TextView mView2 = (TextView) layout.findViewById(R.id.product_other);
		// Width 0 with weight 1 of the row's sum of 2 makes each item take exactly half its row.
		layout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1));
		String s = mListProductInfos.get(i).get("params");
		// The label is propertyCnName followed by a colon, and the value is cnValue.
		mView1.setText(map.get("propertyCnName") +":");
		mView2.setText(map.get("cnValue"));
		linearLayout.addView(layout);
	}
	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		default:
			break;
		}
		
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case com.bottom.frame.R.id.public_btn_left:
			finish();
			break;
		}
		// After the back case, the click is also passed on to BaseActivity.onClick.
		super.onClick(v);
	}
}
