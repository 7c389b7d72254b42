/*
 * Collects a new product's details and pictures, submits the fields to the product service, then
 * uploads each picture against the returned product id. commit sends the form through JsonTools
 * with the submit button's id as the action code, and logicFinish receives the reply under that
 * code and calls uploadImage. Pictures live in listPicture, whose last entry is the add tile
 * appended by setPicture; code that changes the list removes that tile first and then calls
 * setPicture to rebuild the grid. The add tile opens a camera/gallery dialog, and onActivityResult
 * adds the chosen image. Upload results arrive in isUpdateSuccess, which finishes the screen once
 * the last picture's upload succeeds.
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

public class ProductbaseAddActivity extends BaseActivity implements
		View.OnClickListener, ICallBack , IUpdateFileUtil{

	/**
	 * Performs each picture upload and reports the result back to this activity through the
	 * IUpdateFileUtil callbacks.
	 */
	private UpdateHeadLogic headLogic;
	
	private Bitmap imageBitBitmap;
	/**
	 * Picker dialog built by showDialog; kept as a field so its cancel item and onResume can
	 * dismiss it.
	 */
	private Dialog dialogUpdate;

	/**
	 * Path of the most recently captured or picked image, resolved from its URI by
	 * FileTools.uri2Path; uploadImage later re-reads the file from this path.
	 */
	private String photoFile;

	/**
	 * MediaStore row created before the camera starts; the camera writes the full photo into it,
	 * and onActivityResult reads it back.
	 */
	private Uri photoUri;
	
	private LayoutInflater inflater = null;
	/**
	 * One map per tile with keys photoFile and bitmap; once setPicture has run, the last entry is
	 * the add tile (photoFile "add_image", bitmap null), so real pictures occupy indexes 0 to
	 * size-2.
	 */
	private List<Map<String, Object>> listPicture = null;
	private LinearLayout imageLayout = null;
	
	/**
	 * Id from the submit reply; every picture upload is tagged with it as entityId.
	 */
	private String productId;
	/**
	 * Shown from submit until the reply fails or the uploads end, so one spinner covers both
	 * network steps.
	 */
	private LoadingDalog loadingDalog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productbase_add_data);
		initView();
	}
	
	private void initView() {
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
		
		imageLayout = (LinearLayout)findViewById(R.id.edit_images_layout);
		listPicture = new ArrayList<Map<String,Object>>();
		headLogic = new UpdateHeadLogic();
		setPicture();
		findViewById(com.bottom.frame.R.id.public_btn_left).setOnClickListener(
				this);
	}
	
	/**
	 * Reads each form field into the request map, trimming all but remark, adds mAction "add" and
	 * the current userId, and posts it; passing the button id as the action lets logicFinish
	 * recognise the reply.
	 */
	public void commit(View v){
		Map<String, String> map = new HashMap<String, String>();

		if (F.id(R.id.edit_productName).getText().toString() != null) {
			map.put("productName", F.id(R.id.edit_productName).getText().toString()
					.trim());
		}
		if (F.id(R.id.edit_brandName).getText().toString() != null) {
			map.put("brandName", F.id(R.id.edit_brandName).getText().toString()
					.trim());
		}
		if (F.id(R.id.edit_productModel).getText().toString() != null) {
			map.put("productModel", F.id(R.id.edit_productModel).getText()
					.toString().trim());
		}
		
		if (F.id(R.id.edit_unit).getText().toString() != null) {
			map.put("unit", F.id(R.id.edit_unit).getText().toString().trim());
		}
		
		if (F.id(R.id.edit_weightUnit).getText().toString() != null) {
			map.put("weightUnit", F.id(R.id.edit_weightUnit).getText().toString().trim());
		}
		
		map.put("weight", F.id(R.id.edit_weight).getText().toString().trim());
		if (F.id(R.id.edit_remarkStr).getText() != null) {
			map.put("remark", F.id(R.id.edit_remarkStr).getText()
					.toString());
		}
		map.put("nowPrice", F.id(
				R.id.edit_nowPrice).getText().toString().trim());
		map.put("priceOrg", F.id(
				R.id.edit_priceOrg).getText().toString().trim());
		map.put("stockNum", F.id(
				R.id.edit_stockNum).getText().toString().trim());
		map.put("soldNum", F.id(
				R.id.edit_soldNum).getText().toString().trim());
		map.put("mAction", "add");
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		
		// The dialog stays up after the reply: logicFinish keeps it showing while the pictures
		// upload.
		loadingDalog.show();
		JsonTools.getJsonInfo(this, ProductbaseSettingBean.url, map,
				v.getId());
	}
	
	/**
	 * Routes the back button, the picker dialog items, submit and the plus/minus buttons of the
	 * numeric fields; a NumberFormatException from a stepper is swallowed, so an empty or
	 * non-numeric field is left unchanged.
	 */
	@Override
	public void onClick(View v) {
		try {
		switch (v.getId()) {
		case com.bottom.frame.R.id.public_btn_left:
			finish();
			break;

		case com.example.bssframe.R.id.item_two:// 拍照
			// The camera writes the full photo into a new MediaStore row titled with the current
			// timestamp, so onActivityResult can load it through photoUri.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			SimpleDateFormat timeStampFormat = new SimpleDateFormat(
					"yyyy_MM_dd_HH_mm_ss");
			String filename = timeStampFormat.format(new Date());
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, filename);
			photoUri = this.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, CommonUtil.CHOOSE_CAMERA_INT);
			break;
		case com.example.bssframe.R.id.item_three:// 相册选择
			Intent in = new Intent();
			in.setType("image/*");
			in.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(in, CommonUtil.CHOOSE_IMAGE_INT);
			break;
		case com.example.bssframe.R.id.item_four:// 取消
			if (null != dialogUpdate) {
				dialogUpdate.dismiss();
			}
			break;
		case com.bottom.frame.R.id.submit_but:
			commit(v);
			break;
		// Minus only acts on a positive value, so integer fields stop at 0: 1 becomes 0, and 0
		// stays 0.
		case R.id.but_del_weight:
			String weight = F.id(R.id.edit_weight).getText().toString();
			if(weight!=null){
				if(Integer.parseInt(weight)>0){
					F.id(R.id.edit_weight).text(""+(Integer.parseInt(weight)-1));
				}
			}
			break;
		case R.id.but_add_weight:
			F.id(R.id.edit_weight).text(""+(Integer.parseInt(F.id(R.id.edit_weight).getText().toString()) + 1));
			break;
		case R.id.but_del_nowPrice:
			// Price fields parse as double and are written back in Double's text form, so "5"
			// minus one shows "4.0", and plus on that shows "5.0".
			String nowPrice = F.id(R.id.edit_nowPrice).getText().toString();
			if(nowPrice!=null){
				if(Double.parseDouble(nowPrice)>0){
					F.id(R.id.edit_nowPrice).text(""+(Double.parseDouble(nowPrice)-1));
				}
			}
			break;
		case R.id.but_add_nowPrice:
			F.id(R.id.edit_nowPrice).text(""+(Double.parseDouble(F.id(R.id.edit_nowPrice).getText().toString()) + 1));
			break;
		case R.id.but_del_priceOrg:
			String priceOrg = F.id(R.id.edit_priceOrg).getText().toString();
			if(priceOrg!=null){
				if(Double.parseDouble(priceOrg)>0){
					F.id(R.id.edit_priceOrg).text(""+(Double.parseDouble(priceOrg)-1));
				}
			}
			break;
		case R.id.but_add_priceOrg:
			F.id(R.id.edit_priceOrg).text(""+(Double.parseDouble(F.id(R.id.edit_priceOrg).getText().toString()) + 1));
			break;
		case R.id.but_del_stockNum:
			String stockNum = F.id(R.id.edit_stockNum).getText().toString();
			if(stockNum!=null){
				if(Integer.parseInt(stockNum)>0){
					F.id(R.id.edit_stockNum).text(""+(Integer.parseInt(stockNum)-1));
				}
			}
			break;
		case R.id.but_add_stockNum:
			F.id(R.id.edit_stockNum).text(""+(Integer.parseInt(F.id(R.id.edit_stockNum).getText().toString()) + 1));
			break;
		case R.id.but_del_soldNum:
			String soldNum = F.id(R.id.edit_soldNum).getText().toString();
			if(soldNum!=null){
				if(Integer.parseInt(soldNum)>0){
					F.id(R.id.edit_soldNum).text(""+(Integer.parseInt(soldNum)-1));
				}
			}
			break;
		case R.id.but_add_soldNum:
			F.id(R.id.edit_soldNum).text(""+(Integer.parseInt(F.id(R.id.edit_soldNum).getText().toString()) + 1));
			break;
		default:
			break;
		}
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Handles the submit reply. A JSONObject carries the new productId and starts the uploads with
	 * the spinner still showing, while a String is shown as a message and ends the wait. A
	 * JSONObject without productId throws JSONException, which is caught and only dismisses the
	 * spinner.
	 */
	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		case com.bottom.frame.R.id.submit_but:
			try {
				if(result != null && result instanceof JSONObject){
					JSONObject reInfos = (JSONObject)result;
					productId = reInfos.getString("productId");
					uploadImage(reInfos.getString("productId"));
				}else if(result != null && result instanceof String){
					loadingDalog.dismiss();
					U.Toast(this, (String)result);
				}
			} catch (Exception e) {
				e.printStackTrace();
				loadingDalog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Both picker results first drop the trailing add tile and end with setPicture, which appends
	 * it again; this runs even when no image comes back, so the grid is always rebuilt with the
	 * tile last.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 101:// 相机
			listPicture.remove(listPicture.size()-1);
			photoFile = FileTools.uri2Path(photoUri, this);

			// When the result carries a "data" bitmap extra, that bitmap is stored directly;
			// otherwise the full photo is loaded from photoUri and scaled by BitmapUtil.zoomImage
			// with 580.
			if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
				if (data.getExtras() != null) {
					imageBitBitmap = (Bitmap) data.getExtras().get("data");
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("photoFile", photoFile);
					map.put("bitmap", imageBitBitmap);
					listPicture.add(map);
				} else {
					U.Toast(
							this,
							this.getResources().getString(
									com.bottom.frame.R.string.system_no_getpic));

				}

			} else if (photoUri != null) {
				try {
					imageBitBitmap = BitmapUtil.zoomImage(MediaStore.Images.Media.getBitmap(
							this.getContentResolver(), photoUri), 580);

					if (imageBitBitmap != null) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("photoFile", photoFile);
						map.put("bitmap", imageBitBitmap);
						listPicture.add(map);
					} else {
						U.Toast(
								this,
								this.getResources()
										.getString(
												com.bottom.frame.R.string.system_no_getpic));

					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				U.Toast(this, this.getResources().getString(
						com.bottom.frame.R.string.system_no_getpic));
			}
			
			setPicture();
			break;

		case 102:// 相册

			listPicture.remove(listPicture.size()-1);
			// Without a returned URI nothing is added, and the grid is redrawn unchanged.
			if (data != null && data.getData() != null) {

				Uri uri = data.getData();

				photoFile = FileTools.uri2Path(uri, this);

				try {
					imageBitBitmap = BitmapUtil.zoomImage(android.provider.MediaStore.Images.Media
							.getBitmap(getContentResolver(), uri), 580);
				
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("photoFile", photoFile);
					map.put("bitmap", imageBitBitmap);
					listPicture.add(map);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			setPicture();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Sends one upload per real picture, each with its own copy of the parameter map (the upload
	 * reads it later). sequnceNo is the picture's list index, and deal4Logo is set when index 0 is sent.
	 */
	private void uploadImage(String entityId){
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("appCode", "com.talrorel");
		map.put("module", "productbase");
		map.put("userName",IMApplication.getInstance().getBaseBean().userName);
		map.put("mAction", "add");
		map.put("entityId", entityId);
		
		// Fewer than two entries means only the add tile is present, so there is nothing to upload
		// and the screen closes at once.
		if(listPicture.size()<2){
			loadingDalog.dismiss();
			finish();
			return;
		}
		for(int i=0;i<listPicture.size();i++){
			// The add tile has a null bitmap and is skipped, so the last index is never sent.
			if(listPicture.get(i).get("bitmap")!=null){
				if(!loadingDalog.isShowing()){
					loadingDalog.show();
				}
				// Each pass copies the previous pass's map and removes deal4Logo, so the logo flag
				// stays only on the index 0 upload.
				map = new HashMap<String, String>(map);
				map.remove("deal4Logo");
				map.put("sequnceNo", ""+i);
				map.put("deal4Entity", "Y");
				if(i==0){
					map.put("deal4Logo", "Y");
				}
				String sourcePath = (String) listPicture.get(i).get("photoFile");
					// The picture is decoded again from its file and scaled with 580, rather than
					// taken from the tile's bitmap.
					Bitmap btmap = BitmapFactory.decodeFile(sourcePath);
					btmap = BitmapUtil.zoomImage(btmap, 580);
					// The scaled copy goes next to the source with the current millis prefixed to
					// its name, e.g. /a/b/p.jpg at 123 becomes /a/b/123p.jpg, so the source file
					// keeps its content.
					File imageFile = new File(sourcePath.substring(0,
							sourcePath.lastIndexOf(File.separatorChar) + 1)
							+ System.currentTimeMillis()
							+ sourcePath.substring(sourcePath
									.lastIndexOf(File.separatorChar) + 1));
					imageFile = BitmapUtil.saveFile(btmap, imageFile);
					map.put("imagePath", imageFile.getPath());
					map.put("filePath", imageFile.getPath());
					headLogic.toUploadFileAndData(this, map,
							ProductbaseAddActivity.this);
			}
		}
	}
	
	/**
	 * Upload callback from headLogic. A failure ends the wait and names the picture by its 1-based
	 * position, e.g. action 0 names picture 1.
	 */
	@Override
	public void isUpdateSuccess(boolean isUpdateSuccess, String filename,
			String action) {
		if (isUpdateSuccess) {
			// action is parsed as an integer picture index. The screen finishes when it is the
			// last picture's, listPicture.size()-2 (the add tile is last).
			if((Integer.parseInt(action)==listPicture.size()-2)){
				photoPath = filename;
				loadingDalog.dismiss();
				finish();
			}
		} else {
			loadingDalog.dismiss();
			U.Toast(this, "第"+(Integer.parseInt(action)+1)+"张图片上传失败");
		}
	}

	@Override
	public void getProgress(Integer progress) {
		
	}
	
	/**
	 * Set to the file name reported with the last picture's successful upload.
	 */
	String photoPath = null;
	//格式化 图片显示的地方
	private void setPicture(){
		// Appending the add tile here is why every caller removes the last entry first; calling
		// setPicture twice without that would show two add tiles.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("photoFile", "add_image");
		map.put("bitmap", null);
		listPicture.add(map);
		
		imageLayout.removeAllViews();
		LinearLayout item = null;
		for(int i = 0;i<listPicture.size();i++){
			// Tiles fill rows of five: with 7 entries, indexes 0-4 go in the first row and 5-6,
			// the last being the add tile, in the second.
			if(i%5==0){
				item = (LinearLayout)inflater.inflate(com.example.bssframe.R.layout.frame_view_linearlayout, null);
				imageLayout.addView(item);
			}
			addImage(item,listPicture.get(i));
		}
	}
	
	//添加图片
	private void addImage(LinearLayout item,Map<String, Object> map){
		final RelativeLayout view = (RelativeLayout)inflater.inflate(com.example.bssframe.R.layout.frame_detel_girlview_item, null);
		ImageView imgItem = (ImageView)view.findViewById(com.example.bssframe.R.id.girlview_item_image);
		view.setTag(map);
		// The add tile shows the add icon; a picture entry with a null bitmap shows an empty
		// image.
		if(map.get("photoFile").equals("add_image")){
			F.id(imgItem).image(com.solreza.dev.R.drawable.mould_image_add);
		}else{
			Bitmap bt = (Bitmap) map.get("bitmap");
				if( bt != null) {
					F.id(imgItem).image(bt,1f);
				}
		}
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 8, 0);
		view.setLayoutParams(params);
		item.addView(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the add tile opens the picker. Tapping a picture removes it and then
				// drops the trailing add tile, so setPicture can append it again and redraw.
				if(((map.get("photoFile")).toString().equals("add_image"))){
					showDialog();
				}else{
					listPicture.remove(map);
					listPicture.remove(listPicture.size()-1);
					setPicture();
				}
			}
		});
	}
	
	/*
	 * 设置弹出框
	 */
	private void showDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogUpdate = new Dialog(ProductbaseAddActivity.this,
				com.example.bssframe.R.style.MyDialog);
		View view = inflater.inflate(com.example.bssframe.R.layout.frame_list_dialog, null);
		// All three items route to this activity's onClick: item_two opens the camera, item_three
		// the gallery, and item_four only dismisses the dialog.
		view.findViewById(com.example.bssframe.R.id.item_two).setOnClickListener(this);
		view.findViewById(com.example.bssframe.R.id.item_three).setOnClickListener(this);
		view.findViewById(com.example.bssframe.R.id.item_four).setOnClickListener(this);
		dialogUpdate.setContentView(view);
		dialogUpdate.show();
	}

	@Override
	protected void onResume() {
		// 限制选择图片弹出框消失
		if (null != dialogUpdate) {
			// Returning from the camera or gallery calls onResume, so the picker is closed once a
			// choice is made.
			dialogUpdate.dismiss();
		}
		super.onResume();
	}
}
