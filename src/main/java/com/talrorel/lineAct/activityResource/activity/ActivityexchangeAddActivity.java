/*
 * Adds a new exchange entry to an activity, with optional pictures. Submitting posts the content,
 * user id and activity id. When logicFinish receives a JSON reply, uploadImage scales each chosen
 * picture, saves it as a new file next to the original and uploads it tagged with the returned id.
 * isUpdateSuccess closes the screen when the upload for the last picture index succeeds.
 * listPicture is shared state: setPicture appends an "add_image" placeholder at its end, so the
 * paths that read or replace the list first drop that last entry.
 */
package com.talrorel.lineAct.activityResource.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.BitmapUtil;
import com.frame.util.FileTools;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.uploadImg.IUpdateFileUtil;
import com.frame.util.uploadImg.UpdateHeadLogic;
import com.solreza.dev.frame.util.IntentAPI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;

import fay.frame.tools.Debug;
import fay.frame.ui.U;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class ActivityexchangeAddActivity extends BaseActivity implements View.OnClickListener,ICallBack,IUpdateFileUtil{
	private Uri photoUri;
	private String photoFile;
	private Bitmap imageBitBitmap;
	private Dialog dialogUpdate;
	private UpdateHeadLogic headLogic;
	private LoadingDalog loadingDalog;
	private LayoutInflater inflater = null;
	private ArrayList<PhotoModel> listPicture = null; // 图片路径列表,存取相册选择的图片
	private LinearLayout imageLayout = null; // 添加图片布局
	/**
	 * Stays null unless the launching intent carries it; it is sent as-is in both the entry form
	 * and each upload form.
	 */
	private String activityId = null;
	/**
	 * Holds the id from the add reply.
	 */
	private String id;
	String photoPath = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityexchange_add_data);
		initView();
	}

	/**
	 * Order matters: listPicture and imageLayout must exist before setPicture, which appends the
	 * placeholder and inflates rows into the layout.
	 */
	private void initView(){
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 获取系统服务
		loadingDalog = new LoadingDalog(this);
		F.id(com.bottom.frame.R.id.submit_but).clicked(this);
		
		Intent intent = getIntent();
		if(intent.hasExtra("activityId")){
			activityId = intent.getStringExtra("activityId");
		}
		F.id(R.id.layout_filePath).clicked(this);
		
		// 图片添加布局
		imageLayout = (LinearLayout) findViewById(R.id.edit_images_layout);
		// 图片保存
		listPicture = new ArrayList<PhotoModel>();
		
		//上传文件工具类
		headLogic = new UpdateHeadLogic();
		
		// With an empty list this draws one row holding only the add button.
		setPicture();
		
		findViewById(com.bottom.frame.R.id.public_btn_left).setOnClickListener(this);
		F.id(com.bottom.frame.R.id.public_title_name).text("新增交流");
	}
	
	/**
	 * The clicked view's id is passed as the action, so the reply comes back to logicFinish under
	 * the submit_but case; content is added only when the text is non-null.
	 */
	public void commit(View v){
		Map<String, String> map = new HashMap<String, String>();
		if(F.id(R.id.edit_contentStr).getText()!=null) map.put("content", F.id(R.id.edit_contentStr).getText().toString());
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("activityId", activityId);	
		// Every branch of logicFinish, including the catch, dismisses this dialog again.
		loadingDalog.show();
		JsonTools.getJsonInfo(this, "https://www.campus-portal.example/console/mobile/activityExchange/add.yh", map, v.getId());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case com.bottom.frame.R.id.public_btn_left:
			finish();
			break;
			
		case R.id.layout_filePath:
			IntentAPI.intentChooseFile(this);
			break;
			
		case com.bottom.frame.R.id.submit_but:
			commit(v);
			break;
			
		default:
			break;
		}
	}

	@Override
	public void logicFinish(Object msg,int action) {
		try{
			switch(action){ 
			case com.bottom.frame.R.id.submit_but:
				loadingDalog.dismiss();
				
				if(msg!=null&&msg instanceof JSONObject){
					// With two pictures the list holds three entries, and this leaves two to
					// upload; with none it is empty, and the screen closes without uploading.
					listPicture.remove(listPicture.size() - 1);// 去掉添加图片按钮,不上传
					if(listPicture.size()==0){
						finish();
						return;
					}
					org.json.JSONObject reInfos = (JSONObject) msg;
					// getString throws if the reply has no "id", which lands in the catch below.
					id = reInfos.getString("id");
					uploadImage(reInfos.getString("id"));
					return;
				}
				if(msg!=null&&msg instanceof String){
					U.Toast(this, (String)msg);
					return;
				}
				break;
			default:
				loadingDalog.dismiss();
				break;
			}
		}catch(Exception e){
			loadingDalog.dismiss();
		}
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The placeholder is removed first, so setPicture adds back exactly one; if the picker
		// returns no photos, the earlier pictures are kept.
		case 102:
			// 上传照片
			// 删除添加图片列表集合中的最后一项(添加图片按钮)
			listPicture.remove(listPicture.size() - 1);
			// 添加集合
			if (data != null && data.getExtras() != null) {
				@SuppressWarnings("unchecked")
				List<PhotoModel> photos = (List<PhotoModel>) data
						.getExtras().getSerializable("photos");
				// 判断是否有图片返回地址
				if (photos != null && !photos.isEmpty())
					listPicture=(ArrayList<PhotoModel>) photos;
			}
			setPicture();
			break;
		// Shows the chosen file's path and relabels its button.
		case 108:
			if (data != null) {
				 Uri selectedfile = data.getData();
				 F.id(R.id.edit_filePath).text(FileTools.uri2Path(selectedfile, this));
				 F.id(R.id.but_edit_filePath).text(com.solreza.dev.R.string.system_change_but);
				 
			}
			break;

		case 110: // 图片删除更新
			// Replaced by the list the preview returns, which was sent without the placeholder.
			listPicture.clear();
			if (data != null && data.getExtras() != null) {
				@SuppressWarnings("unchecked")
				List<PhotoModel> dphotos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
				listPicture = (ArrayList<PhotoModel>) dphotos;
			}
			setPicture();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	//上传图片
	private void uploadImage(String entityId){
		// Shared fields for every picture's upload; the per-picture keys are added to the copies
		// inside the loop.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);	
		map.put("appCode", "com.talrorel");
		map.put("module", "activityexchange");
		map.put("userName", IMApplication.getInstance().getBaseBean().userName);
		map.put("mAction", "add");
		map.put("entityId",entityId);
		map.put("activityId",activityId);
		// Each picture is sent as its own upload, with its own copy of the map, because the
		// upload task reads it later. The loop index is sent as sequnceNo, and isUpdateSuccess
		// uses it to spot the last picture.
		for(int i=0;i<listPicture.size();i++){
			// logicFinish dismissed the dialog before calling here, so it is shown again for the
			// uploads.
			if(!loadingDalog.isShowing()) loadingDalog.show();
			map = new HashMap<String, String>(map);
			map.put("sequnceNo",""+i);
			map.put("remark",""+i);
			map.put("deal4Entity", "Y");
			String path = listPicture.get(i).getOriginalPath();
			// The decoded picture is scaled with a factor of 580 and written to the original's
			// folder, under the current millis prepended to its name, e.g. /sdcard/a.jpg becomes
			// /sdcard/123a.jpg.
			Bitmap photoBm = BitmapFactory.decodeFile(path);
			// 按照比例缩放图片
			photoBm = BitmapUtil.zoomImage(photoBm, 580 * 1);
			// 压缩图片
			File saveFile = new File(path.substring(0, path.lastIndexOf(File.separatorChar) + 1) + System.currentTimeMillis() + path.substring(path.lastIndexOf(File.separatorChar) + 1));
			saveFile = BitmapUtil.saveFile(photoBm, saveFile);
			// Both keys carry the same saved path.
			map.put("imagePath", saveFile.getPath());
			map.put("filePath",saveFile.getPath());
			headLogic.toUploadFileAndData(this, map, this);
		}
		
	}

	@Override
	public void isUpdateSuccess(boolean success, String msg,String sequnceNo) {
		Debug.out("@@@@@@@@@---------"+sequnceNo);
		if(success){
			if(sequnceNo!=null&&Integer.parseInt(sequnceNo)==listPicture.size()-1){
				photoPath = msg;
				finish();
			}
			loadingDalog.dismiss();
		}else{
			loadingDalog.dismiss();
			// sequnceNo is zero-based, so "0" is reported as picture 1.
			U.Toast(this, "第"+(Integer.parseInt(sequnceNo)+1)+"张图片上传失败");
		}
	}
	
	@Override
	public void getProgress(Integer progress) {}
	/**
	 * Appends the placeholder, then rebuilds the grid. Five entries start new rows at i=0 and i=3,
	 * so the second row holds two views.
	 */
	private void setPicture() {
		// 添加默认图片(添加按钮)
		PhotoModel photoModel = new PhotoModel("add_image");
		listPicture.add(photoModel);
		
		imageLayout.removeAllViews(); // 清空布局
		// 添加图片功能,有几张图片，就添加几个图片组件
		LinearLayout item = null;
		for (int i = 0; i < listPicture.size(); i++) {
			// 初始化行item布局(一行有三个图片,所以每三个图片添加一行item布局)
			// 当i%3为零的时候，添加一行布局
			if (i % 3 == 0) {
				item = (LinearLayout) inflater.inflate(
						com.example.bssframe.R.layout.frame_view_linearlayout, null);
				imageLayout.addView(item);
			}
			addImage(item, listPicture.get(i));
		}
	}

	/**
	 * 图片添加
	 * 
	 * @param item
	 *            行布局
	 * @param map
	 *            图片
	 */
	private void addImage(final LinearLayout item, final PhotoModel map) {
		final RelativeLayout view = (RelativeLayout) inflater.inflate(
				com.example.bssframe.R.layout.frame_detel_girlview_item, null);
		final ImageView imgItem = (ImageView) view
				.findViewById(com.example.bssframe.R.id.girlview_item_image);
		view.setTag(map);
		// 判断图片路径是否为默认图片(添加按钮)
		if (map.getOriginalPath().equals("add_image"))
			F.id(imgItem).image(com.solreza.dev.R.drawable.mould_image_add);
		else {
			new Handler().postDelayed(new Runnable(){
				public void run() {
					ImageLoader.getInstance().displayImage(
							"file://" + map.getOriginalPath(), imgItem);
				}}, new Random().nextInt(10));
		}
		// 添加item
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Leaves an 8-pixel gap to the right of each cell.
		params.setMargins(0, 0, 8, 0);
		view.setLayoutParams(params);
		item.addView(view);
		// Tapping the placeholder opens the picker under request 102. Any other cell removes the
		// placeholder and opens the preview with deletion enabled under 110, which rebuilds the
		// list on return.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断图片路径是否为默认图片(添加按钮)
				if (map.getOriginalPath().equals("add_image"))
					// 选择图片
					CommonUtils.launchActivityForResult(ActivityexchangeAddActivity.this,
							PhotoSelectorActivity.class, 102);
				else {
					// 预览照片
					listPicture.remove(listPicture.size() - 1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("photos",listPicture);
					bundle.putSerializable("isDelete", true);
					CommonUtils.launchActivityForResult(ActivityexchangeAddActivity.this,
							PhotoPreviewActivity.class, bundle, 110);

				}

			}
		});
	}
	
	@Override
	protected void onResume() {
		// Dismisses dialogUpdate on resume if it was ever set.
		if(dialogUpdate!=null)dialogUpdate.dismiss();
		super.onResume();
	}

}
