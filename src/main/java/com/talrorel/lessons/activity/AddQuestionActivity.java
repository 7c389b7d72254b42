/*
 * Lets the user write a question of up to 255 characters, attach photos and optionally pick a
 * location, then posts the question and uploads the photos against the id the server returns.
 * Control runs from the confirm button through submit and addQuestion into logicFinish (action 0),
 * then uploadImage hands the photos to headLogic, whose isUpdateSuccess callback finishes the
 * screen. listPicture is shared by the photo grid, the picker and preview results and the upload;
 * dynamicAdd appends an "add_image" placeholder as its last entry, so code that replaces the list
 * removes that entry first. Every successful path returns result code 100 with the launching
 * intent.
 */
package com.talrorel.lessons.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.frame.util.uploadImg.IUpdateFileUtil;
import com.frame.util.uploadImg.UpdateHeadLogic2;
import com.solreza.dev.controlSet.amap.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;

import fay.frame.service.S;
import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class AddQuestionActivity extends BaseActivity implements ICallBack,IUpdateFileUtil {
	
	private LayoutInflater inflater = null;
	private PopupWindow popupWindow;
	private LoadingDalog loadingDalog;
	private int times;
	private int flag;
	private EditText edit_txt_content;
	/**
	 * Maximum question length; longer input is cut to this many characters and the over-length
	 * hint is shown.
	 */
	public static final int TEXTLENTH = 255;
	
	private int openLevel=1;
	/** 本地gps **/
	private String localGps="";
	/** 图片url **/
	private ArrayList<PhotoModel> listPicture = new ArrayList<PhotoModel>();
	/** 图片容器 **/
	private LinearLayout layout_image_commit;
	/**
	 * Uploads the photo maps and reports back through isUpdateSuccess and getProgress, with this
	 * activity as the listener.
	 */
	private UpdateHeadLogic2 headLogic;
	private int mPosition;
	private List<EditText> mEditTextList = new ArrayList<EditText>();
	private List<EditText> mSaveEditTextList = new ArrayList<EditText>();
	private List<LinearLayout> mLinearLayoutList = new ArrayList<LinearLayout>();
	private int flg = 0;
	private int flg2 = 0;
	private int current = 0;
	private int mNums = 0;
	private int nums = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addquestionactivity_view);
		
		init();
	}

	/**
	 * Order matters: the inflater and layout_image_commit must be set before dynamicAdd inflates
	 * rows, and edit_txt_content before initEvent attaches its watcher.
	 */
	private void init() {
		inflater = (LayoutInflater) AddQuestionActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initTop();
		loadingDalog = new LoadingDalog(AddQuestionActivity.this);

		popupWindow = new PopupWindow(android.app.ActionBar.LayoutParams.WRAP_CONTENT,
				android.app.ActionBar.LayoutParams.WRAP_CONTENT);
		headLogic = new UpdateHeadLogic2();
		layout_image_commit = (LinearLayout) findViewById(R.id.layout_image_commit);
		edit_txt_content = (EditText) findViewById(R.id.edit_txt_content);
		F.id(R.id.txt_competence_mark).clicked(this);
		F.id(R.id.txt_location_btn).clicked(this);
		F.id(R.id.img_cancle_location).clicked(this);
		dynamicAdd();
		initEvent();
	}

	private void initEvent() {
		edit_txt_content.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				System.out.println("=======hahaha2=======" + s + start + ":"
						+ before + ":" + count);
				// setText here fires this listener again with the 255-character text, whose else
				// branch hides the hint; the outer call then resumes and shows it, so the hint
				// ends visible.
				if (s.length() > TEXTLENTH) {
					CharSequence newText = s.subSequence(0, TEXTLENTH);
					edit_txt_content.setText(newText);
					F.id(R.id.txt_text_lenth).visibility(View.VISIBLE);

				} else {
					F.id(R.id.txt_text_lenth).visibility(View.INVISIBLE);
				}
				// Keeps the cursor inside the text: pasting 10 characters at position 250 gives
				// start + count = 260, so the cursor is placed at 255 rather than past the
				// truncated end.
				if ((start + count) >= TEXTLENTH) {
					edit_txt_content.setSelection(TEXTLENTH);
				} else {
					edit_txt_content.setSelection(start + count);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				System.out.println("=======hahaha1=======" + s);
			}

			@Override
			public void afterTextChanged(Editable s) {
				System.out.println("=======hahaha3=======" + s);
			}
		});
	}

	/**
	 * 初始化顶部
	 */
	private void initTop() {
		F.id(R.id.public_title_name).text("提出答疑");
		F.id(R.id.public_title_name).textColor(Color.parseColor("#000000"));
		F.id(R.id.public_btn_left).text("   取消");
		F.id(R.id.public_btn_left).background(android.R.color.transparent);
		F.id(R.id.public_btn_left).textColor(Color.parseColor("#000000"));
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_btn_right).visibility(View.VISIBLE);
		F.id(R.id.public_btn_right).background(android.R.color.transparent);
		F.id(R.id.public_btn_right).text("确定  ");
		F.id(R.id.public_btn_right).textColor(Color.parseColor("#000000"));
		F.id(R.id.public_btn_right).clicked(this);
		F.id(R.id.public_layout_top).backgroundColor(getResources().getColor(R.color.white));

	}

	/**
	 * 动态添加图片
	 */
	public void dynamicAdd() {
		// Appends the placeholder and rebuilds the grid, starting a new row every 4 entries; 5
		// photos plus the placeholder give rows of 4 and 2. Callers must drop any earlier
		// placeholder first, or a second add tile appears.
		PhotoModel photoModel = new PhotoModel("add_image");
		listPicture.add(photoModel);
		layout_image_commit.removeAllViews();
		LinearLayout item = null;
		for (int i = 0; i < listPicture.size(); i++) {
			if (i % 4 == 0) {
				item = (LinearLayout) inflater.inflate(
						R.layout.frame_view_linearlayout, null);
				item.setWeightSum(3);
				layout_image_commit.addView(item);
			}
			addImage(item, listPicture.get(i));
		}
	}

	// 动态添加图片
	private void addImage(LinearLayout item, final PhotoModel photoModel) {
		final ImageView imgItem = new ImageView(AddQuestionActivity.this);
		imgItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgItem.setTag(photoModel);
		// The "add_image" path marks the placeholder tile, which shows the add icon instead of a
		// file.
		if (photoModel.getOriginalPath().equals("add_image")) {
			F.id(imgItem).image(R.drawable.mould_image_add);
		} else {
			// Each photo is loaded from its local path on a Handler after a random delay of 0 to 9
			// ms, so the load runs after the tile has been added.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					ImageLoader.getInstance().displayImage(
							"file://" + photoModel.getOriginalPath(), imgItem);
				}
			}, new Random().nextInt(10));
		}
		// Square tile side from screen width; a 720 px screen gives (720 - 64) / 5 = 131 px after
		// integer division.
		int y=(S.DisplayService.screenWidth-64)/5;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				y, y);
		params.setMargins(0, 8, 8, 0);
		imgItem.setLayoutParams(params);
		item.addView(imgItem);

		imgItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The placeholder opens the photo picker (request 102). A photo tile strips the
				// trailing placeholder so the preview receives only real photos (request 110);
				// onActivityResult rebuilds the grid and re-adds the placeholder.
				if (photoModel.getOriginalPath().equals("add_image")) {
					CommonUtils
							.launchActivityForResult(
									AddQuestionActivity.this,
									PhotoSelectorActivity.class,
									102);
				} else {
					listPicture.remove(listPicture.size() - 1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("photos", listPicture);
					bundle.putSerializable("isDelete", true);
					CommonUtils.launchActivityForResult(
							AddQuestionActivity.this,
							PhotoPreviewActivity.class,
							bundle, 110);
				}
			}
		});
	}

	/**
	 * 提交答疑内容
	 */
	private void submit() {
		// Only an empty string is rejected; whitespace-only text is still sent.
		String content = edit_txt_content.getText().toString();
		if (edit_txt_content.getText()!=null &&!"".equals(content)) {
			addQuestion(content);
		}else {
			ToastUtil.show(AddQuestionActivity.this, "请输入内容...");
		}
		
	}
	/** 添加答疑 */
	private void addQuestion(String content) {
		// Posts the question with the course and class extras that the launching screen put on the
		// intent; action code 0 routes the reply into logicFinish.
		loadingDalog.show();
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("question", content);
		formMap.put("mAction", "add");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		formMap.put("courseId", getIntent().getStringExtra("courseId"));
		formMap.put("classId", getIntent().getStringExtra("classId"));
		formMap.put("className", getIntent().getStringExtra("className"));
		formMap.put("courseName", getIntent().getStringExtra("courseName"));
		JsonTools.getJsonInfo(AddQuestionActivity.this, "https://www.school.example/console/courseQa/courseqaMobile.do", formMap, 0);
	}
	

	private void uploadImage(String entityId) {
		// A size of 1 means the list holds only the placeholder, so there is nothing to upload.
		if (listPicture.size() == 1) {
			loadingDalog.dismiss();
			Intent intent = getIntent();
			setResult(100,intent);
			finish();
		}
		loadingDalog.setMassage("正在上传数据,请稍后...");
		loadingDalog.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("appCode", "com.talrorel.yunhanex");
		map.put("module", "circle");
		map.put("userName", IMApplication.getInstance().getBaseBean().userName); // 操作员，当前登录人
		map.put("mAction", "add");
		map.put("entityId", entityId);
		List<Map<String, String>> listPIC = new ArrayList<Map<String, String>>();
		// One map per real photo, with its list index as sequnceNo; index 0 is also flagged as the
		// logo. Two photos plus the placeholder give sequence numbers "0" (logo) and "1".
		for (int i = 0; i < listPicture.size(); i++) {
			if (!listPicture.get(i).getOriginalPath().equals("add_image")) {
				Map<String, String> mapPic = new HashMap<String, String>();
				mapPic.put("sequnceNo", "" + i);
				mapPic.put("deal4Entity", "Y");
				if(i==0){
					mapPic.put("deal4Logo", "Y");// 判断是否是logo
				}
				mapPic.put("imagePath", listPicture.get(i).getOriginalPath());
				mapPic.put("filePath", listPicture.get(i).getOriginalPath());// 压缩后的路径(选填)
				listPIC.add(mapPic);
			}
		}
		// When there are photos, completion arrives later through isUpdateSuccess; otherwise the
		// screen finishes at once with result 100.
		if (listPIC != null && listPIC.size() > 0) {
			map.put("listPIC", listPIC);
			headLogic.toUploadFileAndData(AddQuestionActivity.this, map, this);
		}else {
			loadingDalog.dismiss();
			Intent intent = getIntent();
			setResult(100,intent);
			finish();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.public_btn_left:
			this.finish();
			break;
		//确定
		case R.id.public_btn_right:
			submit();
			break;
		case R.id.txt_competence_mark:
			break;
		case R.id.img_cancle_location:
			// Removing the location hides its row, shows the pick button again and clears
			// localGps.
			F.id(R.id.layout_location_content).visibility(View.GONE);
			F.id(R.id.txt_location_btn).visibility(View.VISIBLE);
			localGps="";
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			// Location result: the text from getLocation field 0 is shown, and fields 1 and 2 are
			// parsed as longitude and latitude.
			if (data!=null && data.hasExtra("result") && data.getStringExtra("result")!=null) {
				String km="";
				F.id(R.id.layout_location_content).visibility(View.VISIBLE);
				F.id(R.id.txt_location_btn).visibility(View.GONE);
				// The distance suffix is added only when the user's stored longitude and latitude
				// are both set; otherwise just the place text is shown.
				if (IMApplication.getInstance().getBaseBean().longitude!=null && IMApplication.getInstance().getBaseBean().latitude!=null) {
					double start_longitude = Double.parseDouble(IMApplication.getInstance().getBaseBean().longitude);
					double start_latitude = Double.parseDouble(IMApplication.getInstance().getBaseBean().latitude);
					double end_longitude=Double.parseDouble(ShowHtmlForTextView.getLocation(data.getStringExtra("result"), 1));
					double end_latitude=Double.parseDouble(ShowHtmlForTextView.getLocation(data.getStringExtra("result"), 2));
					LatLng longLatStar = new LatLng(start_latitude, start_longitude);
					LatLng longLatEnd = new LatLng(end_latitude, end_longitude);
					//计算两点距离
					float distance=AMapUtils.calculateLineDistance(longLatStar, longLatEnd)/1000;
					km="("+String.format("%.2f", distance)+"km"+")";
				}
				F.id(R.id.txt_location_content).text(ShowHtmlForTextView.getLocation(data.getStringExtra("result"), 0)+km);
				F.id(R.id.txt_location_content).tag(data.getStringExtra("result"));
				localGps=data.getStringExtra("result")+"";
			}
			break;
		case 102:
			// Drops the trailing placeholder before the picker's selection replaces the list;
			// dynamicAdd then appends a fresh one.
			listPicture.remove(listPicture.size() - 1);
			if (data != null && data.getExtras() != null) {
				List<PhotoModel> photos = (List<PhotoModel>) data.getExtras()
						.getSerializable("photos");
				if (photos == null || photos.isEmpty()) {
					return;
				}
				listPicture = (ArrayList<PhotoModel>) photos;
			}
			dynamicAdd();
			break;
		case 110:
			// 删除
			listPicture.clear();
			if (data != null && data.getExtras() != null) {
				listPicture = (ArrayList<PhotoModel>) data.getExtras()
						.getSerializable("photos");
			}
			dynamicAdd();
			break;
		default:
			break;
		}
	}
	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		case 0:
			try {
				// A JSON reply with a qaId other than empty or "null" starts the photo upload;
				// JSON without a usable id finishes with 100; a String reply is shown as the
				// error; anything else, or a missing qaId key making getString throw, shows the
				// generic failure toast.
				if (result != null && result instanceof JSONObject) {
					JSONObject json = (JSONObject) result;
					String qaId=json.getString("qaId");
					if (qaId!=null && !"null".equals(qaId)&& !"".equals(qaId)) {
						uploadImage(qaId);
					}else {
						loadingDalog.dismiss();
						Intent intent = getIntent();
						setResult(100,intent);
						finish();
					}
				} else {
					if (result instanceof String) {
						loadingDalog.dismiss();
						ToastUtil.show(AddQuestionActivity.this, (String) result);
					} else {
						loadingDalog.dismiss();
						ToastUtil.show(AddQuestionActivity.this, "发布失败");
					}
				}
			} catch (Exception e) {
				loadingDalog.dismiss();
				ToastUtil.show(AddQuestionActivity.this, "发布失败");
			}
			break;
		}
	}

	@Override
	public void isUpdateSuccess(boolean isSuccess,
			String imageNodeJSON,String sequnceNo) {
		System.out.println("=======sequnceNo====="+sequnceNo);
		if (isSuccess) {
			if(sequnceNo!=null){
				// The placeholder is last, so size - 2 is the index of the last real photo; with 3
				// photos (size 4) the screen finishes when sequence number "2" reports success.
				if(Integer.parseInt(sequnceNo)==listPicture.size()-2){
					loadingDalog.dismiss();
					Intent intent = getIntent();
					setResult(100,intent);
					finish();
				}
			}
		} else {
			// The failure report is posted to the UI thread before the dialog is dismissed and the
			// toast is shown.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loadingDalog.dismiss();
					U.Toast(AddQuestionActivity.this, AddQuestionActivity.this
							.getResources().getString(
									R.string.system_upload_fail));
				}
			});
		}
	}
	
	@Override
	public void getProgress(Integer precent) {
		
	}

	@Override
	protected void onDestroy() {
		// Dismisses the loading dialog so it does not outlive the activity's window.
		if (loadingDalog!=null) {
			loadingDalog.dismiss();
		}
		super.onDestroy();
	}
}
