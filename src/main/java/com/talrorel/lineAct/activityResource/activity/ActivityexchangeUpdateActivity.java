/*
 * Edit form for an activity-exchange record that arrives as a formMap extra, plus a strip for
 * picking pictures to attach. setDate fills the content field and two counters, and the plus and
 * minus buttons change each counter by one without going below zero. Submitting posts an "update"
 * request whose action code is the submit button's id. On a JSONObject reply, logicFinish takes
 * the returned id and uploadImage sends each picked picture through UpdateHeadLogic, which reports
 * each file back to isUpdateSuccess. setPicture appends an "add_image" placeholder to listPicture,
 * so every path that changes the list first removes its last entry.
 */
package com.talrorel.lineAct.activityResource.activity;

import android.app.Dialog;
import android.content.ContentValues;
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
import com.solreza.dev.frame.util.IntentAPI;
import com.talrorel.lineAct.activityResource.bean.ActivityexchangeSettingBean;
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

public class ActivityexchangeUpdateActivity extends BaseActivity implements
		View.OnClickListener, ICallBack,IUpdateFileUtil{
	private Dialog dialogUpdate;
	private LoadingDalog loadingDalog;
	private LayoutInflater inflater = null;
	/**
	 * Each entry holds photoFile (a path, or "add_image" for the placeholder) and bitmap (null for
	 * the placeholder).
	 */
	private List<Map<String, Object>> listPicture = null;
	private UpdateHeadLogic headLogic;
	private LinearLayout imageLayout = null;
	/**
	 * MediaStore row created before the camera starts; the camera is asked to write its output
	 * there.
	 */
	private Uri photoUri;
	private String photoFile;
	private Bitmap imageBitBitmap;
	/**
	 * Record passed in by the query screen; its id is sent back with the update.
	 */
	private Map<String, String> formMap;
	/**
	 * Id taken from the update reply and passed on to the picture upload.
	 */
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityexchange_update);
		initView();
		// setDate reads a formMap extra, so the launching intent must carry one; it runs after
		// initView because it writes into the fields initView sets up.
		setDate();
	}

	/**
	 * 初始化控件，代码实现点击事件监听
	 */
	private void initView() {
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);// 获取ＬＡＹＯＵＴ布局加载器
		loadingDalog = new LoadingDalog(this);
		F.id(R.id.submit_but).clicked(this);// 提交信息按钮
		F.id(R.id.layout_filePath).clicked(this);
		F.id(R.id.but_del_approveNum).clicked(this);
		F.id(R.id.but_add_approveNum).clicked(this);
		F.id(R.id.but_del_oppositionNum).clicked(this);
		F.id(R.id.but_add_oppositionNum).clicked(this);
		imageLayout = (LinearLayout) findViewById(R.id.edit_images_layout);
		listPicture = new ArrayList<Map<String, Object>>();
		headLogic = new UpdateHeadLogic();
		// Called on the empty list, this leaves just the add tile in the strip.
		setPicture();
		findViewById(R.id.public_btn_left).setOnClickListener(this);
	}

	/**
	 * 提交数据
	 * 
	 * @param v
	 */
	public void commit(View v) {
		// This local map shadows the formMap field, which is why the record id below is read
		// through this.formMap.
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("content", F.id(R.id.edit_contentStr).getText().toString().trim());
		formMap.put("approveNum", F.id(R.id.edit_approveNum).getText().toString().trim());
		formMap.put("oppositionNum", F.id(R.id.edit_oppositionNum).getText().toString().trim());
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		// The record being edited, as the query screen handed it on.
		formMap.put("id", this.formMap.get("id"));
		formMap.put("mAction", "update");
		loadingDalog.show();
		// The button's id is the action code, so the reply comes back to logicFinish under
		// R.id.submit_but.
		JsonTools.getJsonInfo(this,ActivityexchangeSettingBean.url, formMap,v.getId());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.public_btn_left: // 返回
			this.finish();
			break;
		case R.id.layout_filePath: // 选择信息附件
			IntentAPI.intentChooseFile(this);
			break;
		case R.id.but_del_approveNum:
			changeNum(R.id.edit_approveNum, -1);
			break;
		case R.id.but_add_approveNum:
			changeNum(R.id.edit_approveNum, 1);
			break;
		case R.id.but_del_oppositionNum:
			changeNum(R.id.edit_oppositionNum, -1);
			break;
		case R.id.but_add_oppositionNum:
			changeNum(R.id.edit_oppositionNum, 1);
			break;
		case R.id.submit_but: // 提交数据
			commit(v);
			break;

		case R.id.item_two: // 拍照上传
			// The timestamp pattern gives titles of the form year_month_day_hour_minute_second for
			// the new MediaStore row.
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			SimpleDateFormat timeStampFormat = new SimpleDateFormat(
					"yyyy_MM_dd_HH_mm_ss");
			String filename = timeStampFormat.format(new Date());
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, filename);
			photoUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, CommonUtil.CHOOSE_CAMERA_INT);
			break;
		case R.id.item_three: // 图库
			Intent intentLoad = new Intent();
			intentLoad.setType("image/*");
			intentLoad.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intentLoad, CommonUtil.CHOOSE_IMAGE_INT);
			break;
		case R.id.item_four: // 取消
			if (dialogUpdate != null) {
				dialogUpdate.dismiss();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Text that does not parse counts as 0 and results below zero clamp to 0. For example, "5"
	 * plus 1 gives "6", and "abc" minus 1 gives "0"; adding 1 to Integer.MAX_VALUE wraps negative
	 * and also becomes 0.
	 */
	private void changeNum(int editId, int delta) {
		int n = 0;
		try {
			n = Integer.parseInt(F.id(editId).getText().toString().trim());
		} catch (NumberFormatException e) {
		}
		n += delta;
		if (n < 0) {
			n = 0;
		}
		F.id(editId).text(String.valueOf(n));
	}

	/**
	 * 逻辑处理完成 方法回调
	 */
	@Override
	public void logicFinish(Object data, int id) {
		// The parameter id shadows the field, so the returned record id is stored through this.id.
		try {
			switch (id) {
			case R.id.submit_but:// 提交数据
				if (data != null && data instanceof JSONObject) {
					JSONObject reInfos = (JSONObject) data;
					// getString throws if the reply has no id; the catch below then closes the
					// dialog and shows a data error.
					this.id=reInfos.getString("id");
					uploadImage(reInfos.getString("id"));
				} else if (data != null && data instanceof String) {
					loadingDalog.dismiss();
					U.Toast(this, (String) data);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			loadingDalog.dismiss();
			U.Toast(this, "数据异常");
		}
	}

	/**
	 * 选择完图片，调用方法　回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 101:// 拍照
			if (resultCode != RESULT_OK) {
				break;
			}
			// Drops the trailing placeholder before adding the photo; setPicture puts it back at
			// the end.
			listPicture.remove(listPicture.size() - 1);
			photoFile = FileTools.uri2Path(photoUri, this);//路径
			// When the result intent has extras, the bitmap comes from its "data" extra; otherwise
			// it is loaded from photoUri.
			if (data != null) {
				if (data.getExtras() != null) {
					imageBitBitmap = (Bitmap) data.getExtras().get("data");
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("photoFile", photoFile);
					map.put("bitmap", imageBitBitmap);
					listPicture.add(map);
				} else {
					U.Toast(this, getResources().getString(R.string.system_no_getpic));
				}
			} else {
				if (photoUri != null) {
					try {
						imageBitBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
						if (imageBitBitmap != null) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("photoFile", photoFile);
							map.put("bitmap", imageBitBitmap);
							listPicture.add(map);
						} else {
							U.Toast(this, getResources().getString(R.string.system_no_getpic));
						}
					} catch (IOException e) {
						// Nothing is added on failure, and setPicture below still restores the
						// placeholder.
						e.printStackTrace();
					}
				} else {
					U.Toast(this, getResources().getString(R.string.system_no_getpic));
				}
			}
			setPicture();
			break;
		case 102: // 选择图片
			// Unlike the camera case, this runs whatever the result code is; setPicture adds the
			// placeholder back even if nothing was chosen.
			listPicture.remove(listPicture.size() - 1);
			if (data != null && data.getData() != null) {
				Uri uri = data.getData(); // uri关键类，内容提供者。
				photoFile = FileTools.uri2Path(uri, this);
				try {
					imageBitBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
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
		case 108: // 选择信息附件
			if (data != null) {
				Uri selectedfile = data.getData();
				// The chosen attachment's path is only shown in edit_filePath; commit does not
				// send it.
				F.id(R.id.edit_filePath).text(FileTools.uri2Path(selectedfile, this));
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传图片
	 */
	private void uploadImage(String entityId) {
		
		// Shared parameters; each picture gets its own copy, with per-item keys added.
		Map<String, String> map = new HashMap<String, String>();
		//上传参数
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("appCode", "com.talrorel");
		map.put("module", "activityexchange");
		map.put("userName", IMApplication.getInstance().getBaseBean().userName);
		
		map.put("mAction", "add");
		map.put("entityId", entityId);

		boolean uploading = false;
		// Only entries with a bitmap count as pictures, so the placeholder is skipped.
		for (int i = 0; i < listPicture.size(); i++) {
			if (listPicture.get(i).get("bitmap") != null) {
				uploading = true;
				if (!loadingDalog.isShowing()) {
					loadingDalog.show();
				}
				Map<String, String> itemMap = new HashMap<String, String>(map);
				// The list index is the sequence number, and index 0 also gets the logo flag. For
				// example, two pictures send sequnceNo 0 with deal4Logo and sequnceNo 1 without
				// it.
				itemMap.put("sequnceNo", i + "");
				itemMap.put("deal4Entity", "Y");
				if (i == 0) {
					itemMap.put("deal4Logo", "Y");
				}
				String photFilePath = (String) listPicture.get(i).get("photoFile");
				// The upload decodes the file at photoFile again rather than using the held
				// bitmap, then scales it with zoomImage at 580.
				Bitmap bitmap = BitmapFactory.decodeFile(photFilePath);
				bitmap = BitmapUtil.zoomImage(bitmap, 580);
				// The scaled copy goes to the same directory with the current millis placed before
				// the name: /dir/a.jpg becomes /dir/<millis>a.jpg, and a path with no separator
				// just gets the prefix.
				File file = new File(photFilePath.substring(0,photFilePath.lastIndexOf(File.separatorChar) + 1)
								+ System.currentTimeMillis()
								+ photFilePath.substring(photFilePath.lastIndexOf(File.separatorChar) + 1));
				file = BitmapUtil.saveFile(bitmap, file);
				itemMap.put("imagePath", file.getPath());
				itemMap.put("filePath", file.getPath());
				headLogic.toUploadFileAndData(this, itemMap, this);
			} 
		}
		// With no pictures, nothing else will close the dialog that commit opened, so it is closed
		// here.
		if (!uploading) {
			loadingDalog.dismiss();
		}
		
	}

	String photoPath = null;

	@Override
	public void isUpdateSuccess(boolean result, String filePath,
			String sequnceNo) {
		// Each upload reports here separately, and any reply closes the dialog; with several
		// uploads it closes at the first one.
		if (!result) {
			loadingDalog.dismiss();
			U.Toast(this, "图片上传失败");
			return;
		}
		// Keeps the path from the most recent successful upload.
		photoPath = filePath;
		loadingDalog.dismiss();
	}

	@Override
	public void getProgress(Integer progress) {
	}

	/**
	 * 动态添加图片到界面
	 */
	private void setPicture() {
		// Appends the placeholder, then rebuilds the strip in rows of five; for example, seven
		// entries give a row of five and a row of two.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("photoFile", "add_image");
		map.put("bitmap", null);
		listPicture.add(map);
		imageLayout.removeAllViews();
		LinearLayout item = null;
		for (int i = 0; i < listPicture.size(); i++) {
			if (i % 5 == 0) {
				item = (LinearLayout) inflater.inflate(R.layout.frame_view_linearlayout, null);
				imageLayout.addView(item);
			}
			addImage(item, listPicture.get(i));
		}
	}

	/**
	 * 动态加载图片方法
	 * 
	 * @param item
	 * @param map
	 */
	private void addImage(LinearLayout item, final Map<String, Object> map) {
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.frame_detel_girlview_item, null);
		ImageView imgItem = (ImageView) view.findViewById(R.id.girlview_item_image);
		view.setTag(map);
		// The placeholder shows the add icon; a picture shows its bitmap when one is held.
		if (map.get("photoFile").equals("add_image")) {
			F.id(imgItem).image(R.drawable.mould_image_add);
		} else {
			Bitmap bt = (Bitmap) map.get("bitmap");
			if (bt != null) {
				F.id(imgItem).image(bt, 1.0f);
			}
		}
		LinearLayout.LayoutParams paParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paParams.setMargins(0, 0, 8, 0);
		view.setLayoutParams(paParams);
		item.addView(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the placeholder opens the source chooser; tapping a picture removes it
				// along with the trailing placeholder, and setPicture re-adds the placeholder.
				if (map.get("photoFile").equals("add_image")) {
					showDialog();
				} else {
					listPicture.remove(map);
					listPicture.remove(listPicture.size() - 1);
					setPicture();
				}
			}
		});
	}

	/**
	 * 打开图片选择框
	 */
	private void showDialog() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// The three dialog items are handled by this activity's onClick: item_two opens the
		// camera, item_three the gallery and item_four closes the dialog.
		dialogUpdate = new Dialog(this, R.style.MyDialog);
		View view = inflater.inflate(R.layout.frame_list_dialog, null);
		view.findViewById(R.id.item_two).setOnClickListener(this);
		view.findViewById(R.id.item_three).setOnClickListener(this);
		view.findViewById(R.id.item_four).setOnClickListener(this);
		dialogUpdate.setContentView(view);
		dialogUpdate.show();
	}

	private void setDate() {
		Intent intent = getIntent();
		formMap = (Map<String, String>) intent
				.getSerializableExtra("formMap");
		// The content is rendered from HTML, while the counters are shown as plain text.
		F.id(R.id.edit_contentStr).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("content"))));
		F.id(R.id.edit_approveNum).text(ShowHtmlForTextView.stringIsNull(formMap.get("approveNum")));
		F.id(R.id.edit_oppositionNum).text(ShowHtmlForTextView.stringIsNull(formMap.get("oppositionNum")));
	}

	/**
	 * 静态数据码表转换
	 * 
	 * @param listCode
	 *            码表列表
	 * @param codeId
	 *            码表Id
	 * @return 返回码表对象
	 */
	private Map<String, String> getCode(List<Map<String, String>> listCode,
			String codeId) {
		// Linear search that returns the first map whose codeId equals codeId, or null when either
		// argument is null or nothing matches.
		if (listCode != null && codeId != null) {
			for (int i = 0; i < listCode.size(); i++) {
				if (codeId.equals(listCode.get(i).get("codeId"))) {
					return listCode.get(i);
				}
			}
		}
		return null;
	}

}
