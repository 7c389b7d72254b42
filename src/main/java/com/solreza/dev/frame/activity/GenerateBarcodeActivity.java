/*
 * Screen where the user types text, can turn it into a QR image on demand, and can return the text
 * to the caller. The scan button renders an image from the current text through Create2DCode. A
 * text watcher shows the confirm button only while the field is non-empty, and clears the image
 * and caption when the field becomes empty. The confirm button returns the text under "result"
 * with result code CommonUtil.CHOOSE_MAP_INT and finishes.
 */
package com.solreza.dev.frame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.frame.app.BaseActivity;
import com.frame.bean.CommonUtil;
import com.solreza.dev.R;
import com.solreza.dev.frame.util.Create2DCode;

import fay.frame.fast.F;

public class GenerateBarcodeActivity extends BaseActivity {

	/**
	 * Bound in initTopView, which onCreate runs through initView before any click can reach
	 * onClick.
	 */
	private EditText editText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}
	
	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	private void initView(){
		setContentView(R.layout.frame_activity_barcode_generate);
		
		initTopView();
	}
	
	private void initTopView(){
		F.id(R.id.public_title_name).text("生成二维码");
		F.id(R.id.scan_but).clicked(this);
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_btn_right).clicked(this);
		F.id(R.id.public_btn_right).text("   确定   ");
		F.id(R.id.public_btn_right).backgroundColor(getResources().getColor(R.color.white));
		editText = F.id(R.id.scan_edittext).getEditText();
		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// When the field is emptied, the image is reset to resource 0 and the caption is
				// hidden, so no code from earlier text remains on screen.
				if(s.length()>0){
					F.id(R.id.public_btn_right).visibility(View.VISIBLE);
				}else{
					F.id(R.id.public_btn_right).visibility(View.GONE);
					F.id(R.id.scan_imageView).image(0);
					F.id(R.id.scan_textView1).visibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				
			}
			@Override
			public void afterTextChanged(Editable s)
			{
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.scan_but){
			String str = editText.getText().toString();
			// Empty text does nothing here. The image and caption appear only after a non-empty
			// generation.
			if(str!=null && !"".equals(str)){ // 生成二维码
					F.id(R.id.scan_imageView).visibility(View.VISIBLE);
					F.id(R.id.scan_imageView).image(Create2DCode.create2DCode(str));
					F.id(R.id.scan_textView1).visibility(View.VISIBLE);
			}
		}else if(v.getId() == R.id.public_btn_left) {
			finish();
		}else if(v.getId()== R.id.public_btn_right){
			Intent intent =  new Intent();
			// The text is read again from the view at click time, so the caller gets the field's
			// current content untrimmed.
			intent.putExtra("result", F.id(R.id.scan_edittext).getText().toString());
			setResult(CommonUtil.CHOOSE_MAP_INT, intent);
			finish();
		}
	}

}
