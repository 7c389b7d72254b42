/*
 * Lets the user edit a product's details and attach pictures, then submits the form and uploads
 * the pictures for that product. The form is filled from the "formMap" intent extra, and plus and
 * minus buttons step the numeric fields. commit sends the fields with mAction "update" through
 * JsonTools, and the reply arrives in logicFinish. When the reply carries a productId and real
 * pictures exist, uploadImage hands each picture to UpdateHeadLogic, and isUpdateSuccess closes
 * the screen after the last one. Pictures live in listPicture, which setPicture keeps ending with
 * an "add_image" placeholder; tapping that placeholder opens a camera/album dialog whose results
 * come back through onActivityResult.
 */
package com.talrorel.orders.product.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.bean.CommonUtil;
import com.frame.ui.LoadingDalog;
import com.frame.util.BitmapUtil;
import com.frame.util.FileTools;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.frame.util.uploadImg.IUpdateFileUtil;
import com.frame.util.uploadImg.UpdateHeadLogic;
import com.talrorel.orders.product.bean.ProductbaseSettingBean;
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProductbaseUpdateActivity extends BaseActivity implements View.OnClickListener,ICallBack, IUpdateFileUtil{
	
	//相机
	private Uri photoUri;
	/**
	 * Path of the most recently picked picture, stored in its listPicture entry; uploadImage later
	 * rereads the image from this path, not from the preview bitmap.
	 */
	private String photoFile;
	private Bitmap imageBitBitmap;

	private LoadingDalog loadingDalog;//等待加载动画
	
	/**
	 * Filled from the update reply and used as the entityId for every picture upload.
	 */
	private String productId;

	private Map<String,String> formMap ;
	
	private LayoutInflater inflater = null;
	/**
	 * Picture entries with keys photoFile and bitmap, in display and upload order; after each
	 * setPicture the last entry is the placeholder (photoFile "add_image", bitmap null), so real
	 * pictures number size()-1.
	 */
	private List<Map<String,Object>> listPicture = null;
	private LinearLayout imageLayout  = null;
	
	private UpdateHeadLogic headLogic;
	
	/**
	 * Set by showDialog; the camera and album cases dismiss it, and they are reached only through
	 * that dialog's buttons.
	 */
	private Dialog dialogUpdate;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productbase_update);
		
		initView();
		setDate();
		
	}
	   
	private void initView(){
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingDalog = new LoadingDalog(this);
		F.id(com.bottom.frame.R.id.submit_but).clicked(this);
		F.id(R.id.but_del_weight).clicked(this);
		F.id(R.id.but_add_weight).clicked(this);
		F.id(R.id.but_del_nowPrice).clicked(this);
		F.id(R.id.but_add_nowPrice).clicked(this);
		F.id(R.id.but_del_priceOrg).clicked(this);
		F.id(R.id.but_add_priceOrg).clicked(this);
		F.id(R.id.but_del_stockNum).clicked(this);
		F.id(R.id.but_add_stockNum).clicked(this);
		F.id(R.id.but_del_soldNum).clicked(this);
		F.id(R.id.but_add_soldNum).clicked(this);
		imageLayout = (LinearLayout) findViewById(R.id.edit_images_layout);
		listPicture = new ArrayList<Map<String,Object>>();
		headLogic = new UpdateHeadLogic();
		// This first call adds the initial placeholder, so the grid starts with a single add tile.
		setPicture();

		findViewById(com.bottom.frame.R.id.public_btn_left).setOnClickListener(this);
	}
		
	/**
	 * Collects every form field, trimmed, plus the current user id and mAction "update". The
	 * button id is passed as the action so logicFinish can recognise this reply. The loading
	 * dialog stays up until logicFinish or the upload callbacks dismiss it.
	 */
	public void commit(View v){
		
		Map<String,String> map = new HashMap<String, String>();
		
		map.put("productName", F.id(R.id.edit_productName).getText().toString().trim());
		map.put("brandName", F.id(R.id.edit_brandName).getText().toString().trim());
		map.put("productModel", F.id(R.id.edit_productModel).getText().toString().trim());
		map.put("unit", F.id(R.id.edit_unit).getText().toString().trim());
		map.put("weightUnit", F.id(R.id.edit_weightUnit).getText().toString().trim());
		map.put("weight", F.id(R.id.edit_weight).getText().toString().trim());
		map.put("remark", F.id(R.id.edit_remarkStr).getText().toString().trim());
		
		map.put("nowPrice", F.id(R.id.edit_nowPrice).getText().toString().trim());
		map.put("priceOrg", F.id(R.id.edit_priceOrg).getText().toString().trim());
		map.put("stockNum", F.id(R.id.edit_stockNum).getText().toString().trim());
		map.put("soldNum", F.id(R.id.edit_soldNum).getText().toString().trim());
		
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("mAction", "update");
		
		loadingDalog.show();
		JsonTools.getJsonInfo(this,ProductbaseSettingBean.url, map, v.getId());
	}
	
	@Override
	public void onClick(View v) {
		// Every parse in the switch can throw NumberFormatException, and this outer catch swallows
		// it; a plus tap on empty or non-numeric text leaves the field unchanged.
		try {
		switch (v.getId()){
			case com.bottom.frame.R.id.public_btn_left:
			this.finish();
			break;
			case com.bottom.frame.R.id.submit_but:
			commit(v);
			break;
			case R.id.but_del_weight:
				//减
				String weight = F.id(R.id.edit_weight).getText().toString();
				try {
					// Integer fields step by 1 and never go below zero: "3" becomes "2" and "0"
					// stays. A value like "2.5" fails to parse and is ignored by the inner catch.
					if(weight!=null&&Integer.parseInt(weight)>0){
						F.id(R.id.edit_weight).text(""+(Integer.parseInt(weight)-1));
					}
				} catch (NumberFormatException e) {
				}
			break;
			case R.id.but_add_weight:
				//加
				F.id(R.id.edit_weight).text(""+(Integer.parseInt(F.id(R.id.edit_weight).getText().toString())+1));
			break;
			case R.id.but_del_nowPrice:
				//减
				String nowPrice = F.id(R.id.edit_nowPrice).getText().toString();
				// Prices are parsed as doubles and stepped by 1; the result is kept at zero or
				// above, so 0.5 becomes 0.
				if(nowPrice!=null&&Double.parseDouble(nowPrice)>0){
					F.id(R.id.edit_nowPrice).text(""+Math.max(0.0, Double.parseDouble(nowPrice)-1));
				}
			break;
			case R.id.but_add_nowPrice:
				//加
				F.id(R.id.edit_nowPrice).text(""+(Double.parseDouble(F.id(R.id.edit_nowPrice).getText().toString())+1));
			break;
			case R.id.but_del_priceOrg:
				//减
				String priceOrg = F.id(R.id.edit_priceOrg).getText().toString();
				// Unlike nowPrice, this result is not clamped, so 0.5 steps to -0.5.
				if(priceOrg!=null&&Double.parseDouble(priceOrg)>0){
					F.id(R.id.edit_priceOrg).text(""+(Double.parseDouble(priceOrg)-1));
				}
			break;
			case R.id.but_add_priceOrg:
				//加
				F.id(R.id.edit_priceOrg).text(""+(Double.parseDouble(F.id(R.id.edit_priceOrg).getText().toString())+1));
			break;
			case R.id.but_del_stockNum:
				//减
				String stockNum = F.id(R.id.edit_stockNum).getText().toString();
				if(stockNum!=null&&Integer.parseInt(stockNum)>0){
					F.id(R.id.edit_stockNum).text(""+(Integer.parseInt(stockNum)-1));
				}
			break;
			case R.id.but_add_stockNum:
				//加
				F.id(R.id.edit_stockNum).text(""+(Integer.parseInt(F.id(R.id.edit_stockNum).getText().toString())+1));
			break;
			case R.id.but_del_soldNum:
				//减
				String soldNum = F.id(R.id.edit_soldNum).getText().toString();
				if(soldNum!=null&&Integer.parseInt(soldNum)>0){
					F.id(R.id.edit_soldNum).text(""+(Integer.parseInt(soldNum)-1));
				}
			break;
			case R.id.but_add_soldNum:
				//加
				F.id(R.id.edit_soldNum).text(""+(Integer.parseInt(F.id(R.id.edit_soldNum).getText().toString())+1));
			break;
			case com.example.bssframe.R.id.item_two://拍照
				// A new MediaStore image entry, titled with a timestamp, is created first and its
				// URI is kept in photoUri; onActivityResult reads the full-size photo back from
				// it.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
				String filename = timeStampFormat.format(new Date());  
				ContentValues values = new ContentValues();  
				values.put(MediaStore.Images.Media.TITLE, filename);
				photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				dialogUpdate.dismiss();
	   			startActivityForResult(intent,CommonUtil.CHOOSE_CAMERA_INT);
   			break;
   			case com.example.bssframe.R.id.item_three://选择相册
				Intent getAlbum = new Intent();
   				getAlbum.setType("image/*");
   				getAlbum.setAction(Intent.ACTION_GET_CONTENT);
   				dialogUpdate.dismiss();
   				startActivityForResult(getAlbum, CommonUtil.CHOOSE_IMAGE_INT);
   			break;
   			case com.example.bssframe.R.id.item_four://取消
   				// Cancel only closes the dialog; the placeholder stays in the list.
   				if(null!=dialogUpdate){
   	   				dialogUpdate.dismiss();
   				}
   			break;
		}
		} catch (NumberFormatException e) {
		}
	}

	@Override
	public void logicFinish(Object result,int action) {
		switch(action){
			case com.bottom.frame.R.id.submit_but:
				try {
						// A JSONObject reply means the update succeeded, and a String reply
						// carries an error message to show. Any exception, such as a missing
						// productId, is reported as a failed submit.
						if(result!=null&&result instanceof JSONObject){
							//信息提交成功后，提交文件
							JSONObject reInfos = (JSONObject) result;
							productId = reInfos.getString("productId");
							// A size below 2 means only the placeholder is present, so there is
							// nothing to upload and the screen closes at once.
							if(listPicture.size()<2){
								loadingDalog.dismiss();
								finish();
							}else{
								uploadImage(productId);
							}
							
						}else if(result!=null&&result instanceof String){
							//错误
							loadingDalog.dismiss();
							U.Toast(this, (String) result);
						}
					} catch (Exception e) {
						loadingDalog.dismiss();
						U.Toast(this, "提交失败");
					}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
			case 101:
				// Both cases first drop the trailing placeholder, then add the picked picture if
				// there is one, then call setPicture, which appends the placeholder again. For
				// example, [A, add] becomes [A], then [A, B], then [A, B, add].
				listPicture.remove(listPicture.size()-1);
				photoFile = FileTools.uri2Path(photoUri, this);
				
				// With EXTRA_OUTPUT set, the camera may return no intent, or one without a "data"
				// bitmap; the full image is then read back from photoUri.
				if(null!=data && null!=data.getExtras() && null!=data.getExtras().get("data")){
					
					if(null!=data.getExtras()){
						// The bitmap from the data extra is used as is, without the zoomImage step
						// applied in the photoUri branch.
						imageBitBitmap = (Bitmap) data.getExtras().get("data");
						
						Map<String,Object> map = new HashMap<String,Object>();
						map.put("photoFile", photoFile);
						map.put("bitmap", imageBitBitmap);
						listPicture.add(map);
						
					}else{
						U.Toast(this, getResources().getString(com.bottom.frame.R.string.system_no_getpic));
					}
				}else if(null!=photoUri){
					
					try {
						imageBitBitmap = BitmapUtil.zoomImage(MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri), 580);
						
						if(imageBitBitmap!=null){
							

							Map<String,Object> map = new HashMap<String,Object>();
							map.put("photoFile", photoFile);
							map.put("bitmap", imageBitBitmap);
							listPicture.add(map);
							
						}else{
							U.Toast(this, getResources().getString(com.bottom.frame.R.string.system_no_getpic));
						}

					} catch (IOException e) {
						e.printStackTrace();
					}

				}else{
					U.Toast(this, getResources().getString(com.bottom.frame.R.string.system_no_getpic));
				}
				
				setPicture();
			break;
			case 102:
				listPicture.remove(listPicture.size()-1);
				// With no returned URI nothing is added, and the list ends up as it was.
				if(null!=data&&null!=data.getData()){
					
					Uri uri = data.getData();										
					photoFile = FileTools.uri2Path(uri,ProductbaseUpdateActivity.this);
			        try {
						imageBitBitmap = BitmapUtil.zoomImage(MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri), 580);
						
						Map<String,Object> map = new HashMap<String,Object>();
						map.put("photoFile", photoFile);
						map.put("bitmap", imageBitBitmap);
						listPicture.add(map);
						
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
				
				setPicture();

			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Entries with a null bitmap, which includes the placeholder, are skipped. Each remaining
	 * picture starts its own upload without waiting for earlier ones, so several uploads can be
	 * running at once. The sequence number sent is the entry's list index.
	 */
	private void uploadImage(String entityId){
		
		Map<String,String> map = new HashMap<String, String>();
		
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("appCode","com.talrorel");
		map.put("module","productbase");
		map.put("userName",IMApplication.getInstance().getBaseBean().userName);
		map.put("mAction","add");
		map.put("entityId",entityId);
		
		for(int i=0;i<listPicture.size();i++){
			
			if(null!=listPicture.get(i).get("bitmap")){
				
				if(!loadingDalog.isShowing()){
					loadingDalog.show();
				}
				// Each upload gets its own copy, because the upload task reads the map later.
				map = new HashMap<String, String>(map);
				map.put("sequnceNo",""+i);
				map.put("deal4Entity","Y");
				// the first picture becomes the product logo
				if (i==0) {
					map.put("deal4Logo","Y");
				}else{
					map.remove("deal4Logo");
				}

				String reg_fileName=(String) listPicture.get(i).get("photoFile");

				//压缩图片
				Bitmap bitmap = BitmapFactory.decodeFile(reg_fileName);
				Bitmap zoombit = BitmapUtil.zoomImage(bitmap, 580);
				
				File bfile=new File(reg_fileName.substring(0, reg_fileName.lastIndexOf(File.separatorChar)+1)+System.currentTimeMillis()+reg_fileName.substring(reg_fileName.lastIndexOf(File.separatorChar)+1));
				bfile = BitmapUtil.saveFile(zoombit, bfile);
				
				map.put("imagePath", bfile.getPath());
				map.put("filePath", bfile.getPath());
				// This activity is passed as the callback, so results come back through
				// isUpdateSuccess and getProgress.
				headLogic.toUploadFileAndData(this,map,this);
			}
		}
	}

	
	@Override
	public void isUpdateSuccess(boolean isUpdateSuccess,
			String filename, String action) {
		// Only the upload whose sequence number equals the index of the last picture (the entry
		// before the placeholder) closes the dialog and finishes the screen.
		if(isUpdateSuccess){
			// With pictures A, B and C plus the placeholder, size is 4, so only action 2 finishes
			// the screen.
			if(action!=null&&Integer.parseInt(action)==listPicture.size()-2){
				this.photoPath = filename;
				loadingDalog.dismiss();
				finish();
			}
		}else{
			loadingDalog.dismiss();
			// A failed upload is reported with a one-based picture number; action 0 is shown as
			// picture 1.
			U.Toast(this, "第"+(Integer.parseInt(action)+1)+"张图片上传失败");
		}
	}
	
	/**
	 * Upload progress is ignored.
	 */
	@Override
	public void getProgress(Integer progress) {
		
	}
	
	/**
	 * Appends the placeholder, then rebuilds the whole grid from listPicture in rows of five:
	 * entry i starts a new row when i%5==0. Five pictures plus the placeholder fill one full row
	 * and put the placeholder alone on a second row. Callers must remove the old placeholder
	 * first, or two add tiles appear.
	 */
	private void setPicture(){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("photoFile", "add_image");
		map.put("bitmap", null);
		listPicture.add(map);
		imageLayout.removeAllViews();
		LinearLayout item = null;
		for(int i=0;i<listPicture.size();i++){
			if(i%5==0){
				item = (LinearLayout)inflater.inflate(com.example.bssframe.R.layout.frame_view_linearlayout, null);
				imageLayout.addView(item);
			}
			addImage(item,listPicture.get(i));
		}
	}
	/**
	 * Holds the filename reported by the upload that finished the screen.
	 */
	String photoPath = null;
	
	/**
	 * Builds one tile and binds its click behaviour to the entry it shows through the final map
	 * reference.
	 */
	private void addImage(LinearLayout item,final Map<String,Object> map){
		RelativeLayout view = (RelativeLayout) inflater.inflate(com.example.bssframe.R.layout.frame_detel_girlview_item, null);
		ImageView imgItem = (ImageView) view.findViewById(com.example.bssframe.R.id.girlview_item_image);
		view.setTag(map);
		// The placeholder shows the add drawable; a picture entry with a null bitmap leaves the
		// image unset.
		if(map.get("photoFile").equals("add_image")){
			F.id(imgItem).image(com.solreza.dev.R.drawable.mould_image_add);
		}else{
			Bitmap bt = (Bitmap) map.get("bitmap");
			if (bt != null) {
				F.id(imgItem).image(bt,1.0F);
			}
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 8, 0);
		view.setLayoutParams(params);
		item.addView(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(map.get("photoFile").equals("add_image")){
					showDialog();
				}else{
					// Removing a picture also drops the placeholder, because setPicture appends a
					// fresh one.
					listPicture.remove(map);
					listPicture.remove(listPicture.size()-1);
					setPicture();
				}
			}
		});
	}
	
	/**
	 * Inflates a new dialog on each tap of the add tile and replaces dialogUpdate; its three
	 * buttons route to onClick's camera, album and cancel cases.
	 */
	private void showDialog(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		dialogUpdate = new Dialog(this, com.example.bssframe.R.style.MyDialog);
		View view = inflater.inflate(com.example.bssframe.R.layout.frame_list_dialog, null);
		view.findViewById(com.example.bssframe.R.id.item_two).setOnClickListener(this);
		view.findViewById(com.example.bssframe.R.id.item_three).setOnClickListener(this);
		view.findViewById(com.example.bssframe.R.id.item_four).setOnClickListener(this);
		dialogUpdate.setContentView(view);
		dialogUpdate.show();
	}
	
	private void setDate(){
		
		// formMap must be present in the intent. Each value goes through stringIsNull; most fields
		// are rendered with Html.fromHtml, while the two price fields are set as plain text.
		formMap = (Map<String, String>) getIntent().getSerializableExtra("formMap");
		
		F.id(R.id.edit_productName).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("productName"))));
		
		F.id(R.id.edit_brandName).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("brandName"))));
		
		F.id(R.id.edit_productModel).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("productModel"))));
		
		F.id(R.id.edit_unit).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("unit"))));
		
		F.id(R.id.edit_weightUnit).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("weightUnit"))));
		
		F.id(R.id.edit_weight).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("weight"))));
	
		F.id(R.id.edit_nowPrice).text((ShowHtmlForTextView.stringIsNull(formMap.get("nowPrice"))));
		F.id(R.id.edit_priceOrg).text((ShowHtmlForTextView.stringIsNull(formMap.get("priceOrg"))));
		
		F.id(R.id.edit_stockNum).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("stockNum"))));
		
		F.id(R.id.edit_soldNum).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("soldNum"))));
		
		
	}

	
	/**
	 * Returns the first map in listCode whose "codeId" equals codeId, or null when either argument
	 * is null or nothing matches.
	 */
	private Map<String,String> getCode(List<Map<String,String>> listCode,String codeId){
		
		if(listCode!=null&&codeId!=null){
			for(int i=0;i<listCode.size();i++){
				
				if(codeId.equals(listCode.get(i).get("codeId"))){
					return listCode.get(i);
				}
			}
		}
		
		return null;
	}
	
}
