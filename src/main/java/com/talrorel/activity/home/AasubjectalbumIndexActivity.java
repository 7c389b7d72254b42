/*
 * Shows a user's photo album loaded from a server and lets the album's owner change it: add
 * pictures from the camera or gallery, delete pictures and reorder them. refresh asks for the
 * list, and logicFinish handles every server reply by its request tag: 0 for the list, 1 for
 * adding, 9 for the head picture, 20 for deleting and 30 for reordering. While editing, the album
 * view reports changes through callbacks, and the changes are kept in deletList, effect and
 * sequenceChangeList until "完成" is tapped. Deletions are sent first. Queued pictures are uploaded
 * only after a deletion succeeds, or right away if nothing was deleted. Each upload result goes to
 * isUpdateSuccess, then addImage, then a list refresh, which also sets the owner's first picture
 * as the head picture.
 */
package com.talrorel.activity.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.bean.CommonUtil;
import com.frame.bean.Setting;
import com.frame.logic.BaseBean;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.util.BitmapUtil;
import com.frame.util.FileTools;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.frame.util.uploadImg.IUpdateFileUtil;
import com.frame.util.uploadImg.UpdateHeadLogic;
import com.solreza.dev.frame.util.IntentCommon;
import com.talrorel.activity.home.bean.AasubjectalbumBean;
import com.talrorel.activity.home.bean.AasubjectalbumLogic;
import com.talrorel.activity.home.bean.AasubjectalbumSettingBean;
import com.talrorel.activity.home.view.CustomPhotoAlbum;
import com.palmla.university.student.R;

import fay.frame.ui.U;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 照片首页
 */
public class AasubjectalbumIndexActivity extends BaseActivity implements CustomPhotoAlbum.OnCustomPhotoAlbumClickedListener,IUpdateFileUtil,ICallBack{

	/**
	 * Set when subjectId names another user or the noShouYe extra is present. Visitors get no edit
	 * button, and the flag is passed on to the album view.
	 */
	private boolean isVisitor = false;//是否是访客
	private CustomPhotoAlbum album;//自定义相册
	/**
	 * User whose album is shown. It is sent as userId in every request this screen makes.
	 */
	private String id;//id
	private List<AasubjectalbumBean> picList;
	private RelativeLayout noImage;
	private int countPage = 0;//总页数
	/**
	 * Reset to 1 by refresh and addImage. Lowered by one when a later page comes back empty.
	 */
	private int page = 1;//当前页
	private int pageSize = 10;//每页条数
	private boolean isAddImage = false;//是否是添加图片（或者修改图片）
	/**
	 * Each entry is a map with the keys "photoFile" (a path) and "bitmap". uploadImage sends every
	 * entry whose bitmap is non-null.
	 */
	private List<Map<String, Object>> listPicture = null;
	//检测图片是否上传成功
	UpdateHeadLogic headLogic;
	LoadingDalog loadingDalog;
	private Dialog iconDialog;
	private Button dialog_chose_icon_camera;// 选择相机 Button
	private Button dialog_chose_icon_photo;// 选择相册 Button
	private Button dialog_chose_icon_cancel;// 取消Button
	private Uri photoUri;//拍照保存地址
	private String photoFile;
	private List<AasubjectalbumBean> deletList;
	private PublicDialog affirmDialog;
	/**
	 * Pictures picked while editing. They are shown as a preview and uploaded only after "完成".
	 * deletImage removes entries whose position lies past the server list.
	 */
	private List<Map<String, Object>> effect = null;//用来显示效果（添加完以后的效果）
	/**
	 * New order reported by the album view. changeSequence sends it with numbers starting at 1.
	 */
	private List<AasubjectalbumBean> sequenceChangeList;//顺序更改
	private Bitmap imageBitBitmap;//拍摄的照片或者从相册选取的照片
	public String mPathHead = null;
	/**
	 * Set after a successful delete or reorder, so the next page-1 list reply closes the screen.
	 */
	private boolean finished = false;//是否可以删除完成以后退出界面。
	private boolean isSequenceChange = false;
	/**
	 * Set when the add tile is tapped and cleared by the reorder reply.
	 */
	private boolean addImageClicked = false;//标记是否点击添加图片按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_photo_album);
		init();
	}
	
	/**
	 *<p>方法描述：初始化view</p>
	 */
	@SuppressLint("NewApi")
	private void init(){
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		F.id(com.bottom.frame.R.id.public_title_name).text("照片");	
		TextView btnRight = (TextView) findViewById(com.bottom.frame.R.id.public_btn_right);
		btnRight.setText("编辑");
		btnRight.setOnClickListener(this);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setTextColor(getResources().getColor(com.bottom.frame.R.color.black_333));
		btnRight.setBackground(null);	
		noImage = (RelativeLayout) findViewById(R.id.album_noimage_layout);
		listPicture = new ArrayList<Map<String, Object>>();
		loadingDalog=new LoadingDalog(this);
		headLogic = new UpdateHeadLogic();
		album = (CustomPhotoAlbum) findViewById(R.id.user_photo_album);
		album.setVisibility(View.GONE);
		noImage.setVisibility(View.VISIBLE);
		// The trimmed subjectId is compared with the logged-in user's ID. On a match the owner's
		// album is shown at once. Otherwise the placeholder stays until the list reply makes the
		// album visible.
		if(getIntent().hasExtra("subjectId")){
			if(getIntent().getStringExtra("subjectId").trim().equals(IMApplication.getInstance().getBaseBean().userID.trim())){
				id = IMApplication.getInstance().getBaseBean().userID;
				album.setVisibility(View.VISIBLE);
				noImage.setVisibility(View.GONE);
			}else{
				isVisitor = true;
				id = getIntent().getStringExtra("subjectId");
				album.setIsVisitor(isVisitor);
				F.id(com.bottom.frame.R.id.public_btn_right).visibility(View.GONE);
			}
		}else{
			id = IMApplication.getInstance().getBaseBean().userID;
			album.setVisibility(View.VISIBLE);
			noImage.setVisibility(View.GONE);
		}
		
		// noShouYe forces visitor mode even when the album is the user's own.
		if(getIntent().hasExtra("noShouYe")){
			isVisitor = true;
			album.setIsVisitor(isVisitor);
			F.id(com.bottom.frame.R.id.public_btn_right).visibility(View.GONE);
		}
		album.setImagesSize();
		album.setOnCustomPhotoAlbumClicked(this);	
		refresh();
	}
	
	public void refresh(){
		// The check stops a second show() while a dialog from an earlier request is still up.
		if(!loadingDalog.isShowing()){
			loadingDalog.show();
		}
		//全部图片加载
		page = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", "" + page);
		// The page size is fixed at 100, not the pageSize field, and spage is 1, so one request
		// brings the whole list into the page-1 branch of logicFinish.
		formMap.put("pageSize", "100");
		formMap.put("mAction", "viewList");
		formMap.put("userId", id);
		JsonTools.getJsonInfo(this, AasubjectalbumSettingBean.url, formMap, 0);
	}
	
	/**
	 * Built on the first back press with unsaved edits, then reused through showDialog.
	 */
	private void initAffirmDialog(){
		affirmDialog = new PublicDialog(this);
		affirmDialog.setTitle(com.bottom.frame.R.string.system_tips);
		affirmDialog.setContent("做出修改后未保存，是否继续退出");
		affirmDialog.setLeftButton("取消");
		affirmDialog.setRightButton("确定");
		affirmDialog.setLeftButtonVisible(true);
		affirmDialog.setRightButtonVisible(true);
		affirmDialog.setRightButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming closes the screen and drops every pending delete, add and reorder.
				finish();
				affirmDialog.dismissDialog();
			}
		});
		affirmDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				affirmDialog.dismissDialog();
			}
		});
		affirmDialog.showDialog();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击了返回键
		case com.bottom.frame.R.id.public_btn_left:
			// The right button's text is the edit-mode marker. "完成" means changes are not yet
			// sent, so leaving needs confirmation.
			if(F.id(com.bottom.frame.R.id.public_btn_right).getText().equals("完成")){
				if(affirmDialog != null){
					affirmDialog.showDialog();
				}else{
					initAffirmDialog();
				}
			}else{
				finish();
			}
			break;
		case com.bottom.frame.R.id.public_btn_right://编辑。完成
				// Entering edit mode resets every pending collection, so changes left over from an
				// earlier edit are not sent again.
				if("编辑".equals(F.id(com.bottom.frame.R.id.public_btn_right).getText().toString().trim())){//编辑
					F.id(com.bottom.frame.R.id.public_btn_right).text("完成");
					isAddImage = false;
					deletList = null;
					effect = null;
					listPicture.clear();
					sequenceChangeList = null;
					album.editAlbum();
				}else{//完成
					// If the album view is still editing, deletions and additions are sent.
					// Otherwise only a pending reorder is sent.
					if(album.isEdit()){
						album.finishEditAlbum();
						isAddImage = false;
						// Pending deletions are sent first; pictures queued in effect are uploaded
						// once the deletion has succeeded.
						if (deletList != null && deletList.size() > 0) {
							deleteImage(deletList);
						}else{
							if(effect != null && effect.size() > 0)
							{
								// effect replaces listPicture so that uploadImage goes over every
								// picture queued during this edit.
								listPicture = effect;
								uploadImage(id);
							}
						}
					}
					else
					{
						if(sequenceChangeList!=null){
							changeSequence(sequenceChangeList);
						}
					}
					// The button goes back to "编辑" at once, before any server reply arrives.
					F.id(com.bottom.frame.R.id.public_btn_right).text("编辑");
				}
			break;
		case R.id.dialog_chose_icon_camera:
			// An empty MediaStore image entry titled with the current time is inserted. Its Uri is
			// passed as EXTRA_OUTPUT and kept in photoUri so the result handler can find the file.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 系统当前的时间
			SimpleDateFormat timeStampFormat = new SimpleDateFormat(
					"yyyy_MM_dd_HH_mm_ss");
			String filename = timeStampFormat.format(new Date());
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, filename);
			//返回的照片数据文件的路径
			photoUri = this.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, CommonUtil.CHOOSE_CAMERA_INT);
			iconDialog.dismiss();
			break;
        case R.id.dialog_chose_icon_photo:
        	// The gallery pick returns a content Uri, which case 102 sends to cropping.
        	Intent intent1 = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent1, CommonUtil.CHOOSE_IMAGE_INT);
			iconDialog.dismiss();
			break;
		case R.id.dialog_chose_icon_cancel:
			iconDialog.dismiss();
			break;
		default:
			break;
		}

	}
	
	/**
	 * 判断用户是否以登录
	 * @return
	 */
	private boolean isLogin() {
		return SharedPreferencesUtils.getBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false);
	}
	
	/**
	 * 跳转登录界面
	 */
	private void toLogin() {
		IntentCommon.intentIsLogin(this, 3);
	}
	
	private void showDialog()
	{
		// A new bottom dialog is built on each call. Its three buttons route back to onClick.
		final View view = getLayoutInflater().inflate(
				com.example.bssframe.R.layout.frame_map_photo_choose_dialog, null);
// 显示摄像机和相册内的照片的dialog
		iconDialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);
		iconDialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = iconDialog.getWindow();
// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		dialog_chose_icon_camera = (Button) view
				.findViewById(R.id.dialog_chose_icon_camera);
		dialog_chose_icon_photo = (Button) view
				.findViewById(R.id.dialog_chose_icon_photo);
		dialog_chose_icon_cancel = (Button) view
				.findViewById(R.id.dialog_chose_icon_cancel);
		dialog_chose_icon_photo.setOnClickListener(this);
		dialog_chose_icon_camera.setOnClickListener(this);
		dialog_chose_icon_cancel.setOnClickListener(this);
// 设置显示位置
		wl.x = 0;
		// Setting y to the screen height pushes the window to the bottom edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
// 设置窗口宽度为充满全屏
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
// 设置窗口高度为包括内容
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
// 将属性设置给窗口
		iconDialog.onWindowAttributesChanged(wl);
		iconDialog.setCanceledOnTouchOutside(true);
		iconDialog.show();
	}
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		//拍照
		case 101:
			// A cancelled capture leaves listPicture and the queues untouched.
			if (resultCode != RESULT_OK) {
				break;
			}
			// Clearing first means only the new photo is uploaded or queued.
			listPicture.clear();
			//获取图片拍照的内容路径
			photoFile = FileTools.uri2Path(photoUri, this);
			// With extras, the returned bitmap is queued under the path of photoUri. With no data
			// but a photoUri, the photo goes to cropping. Every other case only shows a message.
			if (data != null) {
				if (data.getExtras() != null) {
					// When extras are present, the captured picture is queued right away without
					// a crop.
					// 获取到的图片
					imageBitBitmap = (Bitmap) data.getExtras().get("data");
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("photoFile", photoFile);
					map.put("bitmap", imageBitBitmap);
					listPicture.add(map);
					// Outside edit mode the picture is uploaded at once. In edit mode it is only
					// added to the effect preview.
					if(!album.isEdit()){
						uploadImage(id);
					}else{
						effect();
					}
				} else {
					U.Toast(this, getResources().getString(com.bottom.frame.R.string.system_no_getpic));
				}
			} else if (photoUri != null) {
				startPhotoZoom(photoUri);
			} else {
				U.Toast(this, getResources().getString(com.bottom.frame.R.string.system_no_getpic));
			}
			break;
		//从相册选
		case 102:
			listPicture.clear();
			if (data != null) {
				if (data.getData() != null) {
					Uri uri = data.getData();
					startPhotoZoom(uri);
				}
			}
			break;
		// Crop result from startPhotoZoom. The 300×300 bitmap comes back in the "data" extra.
		case 103:
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap photo = bundle.getParcelable("data");
					if (photo != null) {
						// 获取外部图片路径
						File dirPath = new File(Setting.IMAGE_ROOTPATH);
						// 创建路径
						if (!dirPath.exists()) {
							dirPath.mkdirs();
						}
						BufferedOutputStream bos = null;
						// 上传的图片名为系统当前时间
						SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
						// 上传文件
						File imageFile = new File(dirPath + "/"+ sDateFormat.format(new Date()) + ".jpg");
						try {
							imageFile.createNewFile();
							bos = new BufferedOutputStream(new FileOutputStream(imageFile));
							// Quality 100 writes the JPEG at the highest setting. The file path,
							// not the bitmap, is what uploadImage later reads.
							photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
							bos.flush();

							photoFile = imageFile.getAbsolutePath();
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("photoFile", photoFile);
							map.put("bitmap", photo);
							listPicture.add(map);
							if(!album.isEdit()){
								// Here the entityId is the logged-in user's ID, not the id field.
								uploadImage(IMApplication.getInstance().getBaseBean().userID);
							}else{
								effect();
							}
						} catch (IOException e1) {
							U.Toast(this, e1.getLocalizedMessage());
						}finally{
							if(bos != null){
								try {
									bos.flush();
									bos.close();
								} catch (Exception e2) {
									e2.printStackTrace();
								}
							}
						}
					} 
				}
			}
			break;

		default:
			break;
		}
		
	} 
	
	 private void startPhotoZoom(Uri uri) {
	        // The system crop is asked for a 1:1 frame and a 300×300 output, with return-data true
	        // so case 103 gets the bitmap from the extras.
	        Intent intent = new Intent("com.android.camera.action.CROP");
	        intent.setDataAndType(uri, "image/*");
	        //调用android内置的CROP，对图片进行裁剪
	        intent.putExtra("crop", "true");
	        //裁剪框的比例，
	        intent.putExtra("aspectX", 1);
	        intent.putExtra("aspectY", 1);
	        //输出图片的尺寸
	        intent.putExtra("outputX", 300);
	        intent.putExtra("outputY", 300);
	        intent.putExtra("return-data", true);
	        //设置为不需要人脸检测
	        intent.putExtra("noFaceDetection", true);
	        startActivityForResult(intent, 103);
	}
	
	 /**
	  * 上传图片
	  * @param entityId用户id
	  */
	 private void uploadImage(String entityId){
		 	if(!loadingDalog.isShowing()){
				loadingDalog.show();
			}
		 	// A pending reorder is applied again through sequenceChanged, which also sets the
		 	// right button back to "完成".
		 	if(isSequenceChange&&sequenceChangeList!=null){
		 		//更改图片顺序
				sequenceChanged(sequenceChangeList);
		 	}
		 	
			// One map serves every picture. Each pass overwrites sequnceNo and imagePath before it
			// is handed to the upload.
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", id);
			map.put("appCode", "com.talrorel.yunhan");
			map.put("module", "userInfo");
			map.put("userName", IMApplication.getInstance().getBaseBean().userName);
			map.put("mAction", "add");
			map.put("entityId", entityId );
			for(int k = 0;k < listPicture.size();k++){
				// The bitmap is only checked for null. The upload reads the picture again from
				// photoFile.
				if(listPicture.get(k).get("bitmap") != null){
					loadingDalog.show();
					// sequnceNo is the index in listPicture, starting at 0.
					map.put("sequnceNo",k+"" );
					map.put("deal4Entity","Y");
					String fileName = (String) listPicture.get(k).get("photoFile");
					// The file is scaled with zoomImage(…, 580) and saved beside the original,
					// with the current milliseconds put before its name: /a/b/p.jpg at 123 becomes
					// /a/b/123p.jpg.
					Bitmap bitbmap = BitmapFactory.decodeFile(fileName);
					bitbmap = BitmapUtil.zoomImage(bitbmap, 580);
					String tempfileName = fileName.substring(0, fileName
							.lastIndexOf(File.separatorChar) + 1)
							+ System.currentTimeMillis()
							+ fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1);
					File file = new File(tempfileName);
					File tempFileThumb = BitmapUtil.saveFile(bitbmap, file);
					String path = tempFileThumb.getPath();
					map.put("imagePath", path);
					// The result comes back through isUpdateSuccess and getProgress on this
					// activity.
					headLogic.toUploadFileAndData(this, map, this);
				}
				}
	 }

	@Override
	public void isUpdateSuccess(boolean isUpdateSuccess, String filename,
			String sequnceNo) {
		// The returned filename is appended to a fixed base to form the URL stored for the album
		// entry. A failed upload adds no entry.
		if(!isUpdateSuccess){
			loadingDalog.dismiss();
			U.Toast(this, "图片上传失败");
			return;
		}
		mPathHead = "https://www.campus-app.example/res"+filename;
		System.out.println("==========mPathHead==========="+mPathHead);
		// Each successful upload causes one add request (tag 1), whose reply reloads the list.
		addImage(mPathHead);
	}

	@Override
	public void getProgress(Integer progress) {
		
	}
	
	/**
	 *<p>初始化几个分页变量参数</p>
	 */
	public void initPaging(JSONObject json) throws JSONException
	{
		// Only countPage is kept. A missing key makes getString throw, and a non-numeric count
		// makes parseInt throw. Both end in the catch of logicFinish.
		String pageSize = json.getString("pageSize");
		String countPage = json.getString("countPage");
		String page = json.getString("page");
		if(pageSize != null && countPage != null && page != null)
		{
			this.countPage = Integer.parseInt(countPage);
		}
	}
	
	@Override
	public void logicFinish(Object obj, int succeed) {
		
		try {
			// Each case matches the tag passed to JsonTools.getJsonInfo: 0 refresh, 1 addImage, 9
			// head picture, 20 deleteImage, 30 changeSequence.
			switch (succeed) {
			case 0: {
				loadingDalog.dismiss();
				// Any reply other than a JSONObject is treated as no data, and the empty
				// placeholder is shown.
				if (!(obj instanceof JSONObject)) {
					album.setVisibility(View.GONE);
					noImage.setVisibility(View.VISIBLE);
					return;
				}
				if (obj instanceof JSONObject) {
					JSONObject jsonObj = (JSONObject) obj;
					if (jsonObj == null) {
						return;
					}
					// Page "1" replaces the whole list. Any other page is appended to picList.
					if (jsonObj.getString("page") != null && "1".equals(jsonObj.getString("page")))
					{
						// 初始化分页参数
						initPaging(jsonObj);
						// 相册列表数据
						JSONArray purchaseArrayList = (JSONArray) jsonObj.get("viewList");
						picList = AasubjectalbumLogic.json2bean(purchaseArrayList);
						album.setVisibility(View.VISIBLE);
						noImage.setVisibility(View.GONE);
						album.setBeanList(picList);
						// For the owner, the first picture's middle-size path becomes the head
						// picture. Its reply comes back as tag 9.
						if(!isVisitor && picList.size() > 0){
							//修改个人资料头像
							Map<String , String> map = new HashMap<String, String>();
							map.put("mAction", "updateUserHeadPic");
							map.put("userId", id);
							map.put("imageUrl", picList.get(0).imagePathMiddle);
							JsonTools.getJsonInfo(AasubjectalbumIndexActivity.this, "https://www.campus-app.example/console/baseInfo/userInfoImage.do", map, 9);
						}
						//修改完成退出
						if(finished){
							finish();
						}
					}else if (jsonObj.getString("page") != null && !"1".equals(jsonObj.getString("page")))
					{
						// 相册列表数据
						JSONArray purchaseArrayList = (JSONArray) jsonObj.get("viewList");
						if(purchaseArrayList!=null&&purchaseArrayList.length()>0){
							List<AasubjectalbumBean> picListTemp = AasubjectalbumLogic.json2bean(purchaseArrayList);
							for(int i = 0;i < picListTemp.size();i++){
								picList.add(picListTemp.get(i));
							}
							album.setBeanList(picList);
						}else
						{
							// Lowering page means a later request asks for the same page number
							// again.
							page--;
							return;
						}
					}
				}
			}
				break;
			case 1: {
				// A String reply means the add failed. In every case the list is reloaded.
				if (obj instanceof String) {
					U.Toast(this, "添加图片失败，请重试！");
					loadingDalog.dismiss();
				}
				refresh();
			}
				break;
			case 9:
				// On success, a broadcast is sent and the head picture is updated in the stored
				// user JSON and in the in-memory BaseBean. If the stored JSON cannot be parsed,
				// the outer catch ends the case.
				if (obj instanceof JSONObject) {
					Intent intent = new Intent();
					intent.setAction("broadcast_personal_info_action");
					sendBroadcast(intent);
					String userBeans = SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_USERBEAN, "");
					JSONObject jsonObject = new JSONObject(userBeans);
					jsonObject.put("headPicture", picList.get(0).imagePathMiddle);
					SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_USERBEAN, jsonObject.toString());
					BaseBean base = IMApplication.getInstance().getBaseBean();
					base.pathHead = picList.get(0).imagePathMiddle;
					IMApplication.getInstance().setBaseBean(base);
				} else{
					U.Toast(this, "图片上传失败");
					refresh();
				}
				break;
			//顺序调整
			case 30:{
				System.out.println("======变更顺序:===================="+obj.toString());
				// Success is recognised only by this exact reply text. Any other reply leaves the
				// pending order in place.
				if(obj!=null&&obj.toString().trim().equals("修改成功")){
					sequenceChangeList.clear();
					//完成
					F.id(com.bottom.frame.R.id.public_btn_right).text("编辑");
					// finished makes the following refresh close the screen.
					finished = true;
					refresh();
				}
				//完成添加图片按钮点击事件
				addImageClicked = false;
			}
				break;
			case 20:
				System.out.println("======删除图片:===================="+obj.toString());
				// After a successful delete, pictures queued in the same edit are uploaded. If
				// there are none, the list is reloaded and the screen closes.
				if(obj!=null&&obj.toString().trim().equals("数据删除成功.")){
					deletList.clear();
					if(effect != null && effect.size() > 0){
						// Pictures added in the same edit are uploaded once the deletion is done.
						listPicture = effect;
						uploadImage(id);
					}else{
						finished = true;
						refresh();
					}
				}else{
					U.Toast(this, "删除失败，请重新操作!");
					refresh();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			System.out.println("==================="+e.toString()+"================= ");
		}
	}

	private void addImage(String str) {
		if (!loadingDalog.isShowing()) {
			loadingDalog.show();
		}
		// 全部图片加载
		page = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "add");
		formMap.put("userId", id);
		formMap.put("imagePathUrl", str);
		formMap.put("intro", "图片");
		JsonTools.getJsonInfo(this, AasubjectalbumSettingBean.url, formMap, 1);
	}

	@Override
	public void sequenceChanged(List<AasubjectalbumBean> picList) {
		//完成
		F.id(com.bottom.frame.R.id.public_btn_right).text("完成");
		// The flag is set only for a non-null list, but the field is assigned either way.
		if(picList!=null)
		isSequenceChange = true;
		sequenceChangeList = picList;
	}
	
	/**
	 *<p>方法描述：更改顺序</p>
	 * @param picList
	 */
	private void changeSequence(List<AasubjectalbumBean> picList){
		try {
			Map<String, String> formmap = new HashMap<String, String>();
			formmap.put("mAction", "updateSequnceNum");
			formmap.put("userId", id);
			JSONArray albumInfo = new JSONArray();
			// Positions are numbered from 1 in list order: [A, B, C] is sent as A→1, B→2, C→3.
			for(int i = 0;i < picList.size();i++){
				JSONObject userAlbum = new JSONObject();
				userAlbum.put("albumId", picList.get(i).albumId);
				userAlbum.put("sequnceNum", i+1);
				albumInfo.put(userAlbum);
			}
			formmap.put("albumJson", albumInfo.toString());
			JsonTools.getJsonInfo(this, AasubjectalbumSettingBean.url, formmap, 30);
		} catch (Exception e) {
			// Failures while building the JSON are printed and nothing is sent.
			System.out.println("================图片顺序改变=======================");
			e.toString();
		}
	}

	@Override
	public void deletImage(List<AasubjectalbumBean> deletList,List<AasubjectalbumBean> sequenceChangeList,int listPictureSize,int position) {
		// Album-view callback. Null arguments leave the recorded lists as they are.
		if(deletList != null)
		this.deletList = deletList;
		if(sequenceChangeList!=null)
		this.sequenceChangeList = sequenceChangeList;
		// Positions at or past listPictureSize refer to previewed pictures not yet uploaded. With
		// listPictureSize 4, position 5 removes effect[1].
		if(effect!=null&&position>=listPictureSize){
			effect.remove(position-listPictureSize);
		}
	}
	
	private void deleteImage(List<AasubjectalbumBean> listPicture){
		if(!loadingDalog.isShowing()){
			loadingDalog.show();
		}
		Map<String, String> formmap = new HashMap<String, String>();
		formmap.put("mAction", "del");
		formmap.put("userId", id);
		String ids = "";
		// IDs are joined with a trailing comma: IDs 7 and 9 become "7,9,". The parameter hides the
		// listPicture field.
		for(int i = 0;i < listPicture.size();i++){
			ids = ids + listPicture.get(i).albumId+",";
		}
		formmap.put("albumIds", ids);
		JsonTools.getJsonInfo(this, AasubjectalbumSettingBean.url, formmap, 20);
		// Cleared right after sending. The call from onClick passes this same field, so the list
		// is empty by the time the reply arrives.
		deletList.clear();
	}
	
	@Override
	public void editAddImage(final View view,final int position) {
		// Only a logged-in user gets the camera/gallery choice. Anyone else is sent to login.
		if(isLogin())
		{
			showDialog();
		}
		else
		{
			toLogin();
		}
	}
	
	private void effect(){
		// Created on first use and kept until the next "编辑" resets it.
		if(effect == null){
			effect = new ArrayList<Map<String, Object>>();
		}
		// Each queued map is appended and its file decoded, so the album can show a preview.
		for(int k = 0;k < listPicture.size();k++){
			effect.add(listPicture.get(k));
			String fileName = (String) listPicture.get(k).get("photoFile");
			Bitmap bitbmap = BitmapFactory.decodeFile(fileName);
			album.showEffect(bitbmap);
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the back key with unsaved edits asks for confirmation. Otherwise the event is
			// passed to super.
			if(F.id(com.bottom.frame.R.id.public_btn_right).getText().equals("完成")){
				if(affirmDialog != null){
					affirmDialog.showDialog();
				}else{
					initAffirmDialog();
				}
				return true;
			}
		}
		// Any other key, or back with no unsaved edits, keeps the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void addImageClicked(View v, List<AasubjectalbumBean> listPicture,
			int position, int listSize) {
		// A position equal to listSize is the trailing add tile. Any other position opens the
		// image browser at that index with the large image paths and empty titles and intros.
		if(position != listSize){

			ArrayList<String> listImgBir = new ArrayList<String>();
			ArrayList<String> listImgTitle = new ArrayList<String>();
			ArrayList<String> listImgIntro = new ArrayList<String>();
			if(listPicture != null && listPicture.size() > 0)
			{
				for(int i=0; i<listPicture.size(); i++)
				{
					// 大尺寸图片
					String bigImg = listPicture.get(i).imagePathBig;
					listImgBir.add(bigImg);
					// 标题
					String title = "";
					listImgTitle.add(title);
					// 简介
					String intro = "";
					listImgIntro.add(intro);
				}
			}
			IntentCommon.imageBrowerTwo(position, listImgBir, listImgTitle, listImgIntro, this);
		}
		else{
			// Tapping the add tile opens the picker and sends any pending reorder at once as tag
			// 30.
			addImageClicked = true;
			showDialog();
			// 更新顺序
			if(sequenceChangeList != null)
			{
				changeSequence(sequenceChangeList);
			}
		}
	}
}
