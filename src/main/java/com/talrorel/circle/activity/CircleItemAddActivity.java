/*
 * Builds and sends a circle post made of text, a grid of pictures ending in an add tile, a
 * visibility level, an optional place and an optional family group. Submitting sends the form
 * through JsonTools as task 0; logicFinish reads the returned circleId and hands it to
 * uploadImage, which sends the real pictures through UpdateHeadLogic2. isUpdateSuccess closes the
 * screen with result 100 and a refresh broadcast when the callback for the last picture arrives.
 * Coordinates come from the application bean, the LocationNetworkAMap callback or the place result
 * under request 100, and the latest of these is what the post carries.
 */
package com.talrorel.circle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.logic.BaseBean;
import com.frame.ui.LoadingDalog;
import com.frame.util.HtmlUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.frame.util.uploadImg.IUpdateFileUtil;
import com.frame.util.uploadImg.UpdateHeadLogic2;
import com.solreza.dev.controlSet.amap.ToastUtil;
import com.solreza.dev.frame.util.IAMAPCallBack;
import com.solreza.dev.frame.util.IntentAPI;
import com.solreza.dev.frame.util.LocationNetworkAMap;
import com.talrorel.circle.bean.CircleSettingBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;

import fay.frame.fast.F;
import fay.frame.service.S;
import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class CircleItemAddActivity extends BaseActivity implements
		ICallBack, IUpdateFileUtil,IAMAPCallBack,
		RadioGroup.OnCheckedChangeListener {

	private EditText edit_txt_content;
	private TextView txt_competence_mark;
	private TextView tv_personal_mark;
	private RadioGroup client_charge_radiogroup2;
	private LoadingDalog loadingDalog;
	private UpdateHeadLogic2 headLogic;
	private int mPosition, flag;
	private int times;
	private PopupWindow popupWindow;
	private int openLevel = 1;// 圈子开放级别：1-公开(默认)；2-半公开(好友圈)；3-私密
	private ArrayList<PhotoModel> listPicture = new ArrayList<PhotoModel>();// 动态图片
	private List<EditText> mEditTextList = new ArrayList<EditText>();// 全部编辑框
	private List<EditText> mSaveEditTextList = new ArrayList<EditText>();// 需要保存的编辑框
	private List<LinearLayout> mLinearLayoutList = new ArrayList<LinearLayout>();
	private int flg = 0;
	private int flg2 = 0;
	private int current = 0;
	private LayoutInflater inflater = null;
	private LinearLayout layout_image_commit;
	/**
	 * Holds either the raw place result string or the device location description; cleared with
	 * the coordinates when the place is removed.
	 */
	private String localGps = "";
	private String longitude = "" ;
	private String latitude = "";
	/**
	 * Filled from the request 99 result; when both id and name are non-empty the post is sent as a
	 * family circle.
	 */
	private String familyGroupId = "";
	private String familyGroupName = "";
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_add_item_activity);
		// 初始化定位
		new LocationNetworkAMap(this, this);
		// Location lookup starts before init; init then sets longitude and latitude from the
		// application bean, and locationCallBack overwrites them only when a fix with a city
		// arrives.
		init();
	}

	private void init() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initTop();
		loadingDalog = new LoadingDalog(this);
		// Because the window is created here, showPopupWindow takes its reuse branch and only
		// swaps in fresh content.
		popupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		headLogic = new UpdateHeadLogic2();
		longitude = IMApplication.getInstance().getBaseBean().longitude;
		latitude = IMApplication.getInstance().getBaseBean().latitude;
		layout_image_commit = (LinearLayout) findViewById(R.id.layout_image_commit);
		edit_txt_content = (EditText) findViewById(R.id.edit_txt_content);
		txt_competence_mark = (TextView) findViewById(R.id.txt_competence_mark);
		tv_personal_mark = (TextView) findViewById(R.id.tv_personal_mark);
		client_charge_radiogroup2 = (RadioGroup) findViewById(R.id.client_charge_radiogroup2);
		client_charge_radiogroup2.setOnCheckedChangeListener(this);

		// Each of these clicks is routed to onClick below.
		F.id(R.id.txt_competence_mark).clicked(this);
		F.id(R.id.tv_personal_mark).clicked(this);
		F.id(R.id.txt_location_btn).clicked(this);
		F.id(R.id.img_cancle_location).clicked(this);
		F.id(R.id.rb_club).clicked(this);
		F.id(R.id.rb_personal).clicked(this);
		// 动态添加条目
		dynamicAdd();
	}

	private void initTop() {
		F.id(com.bottom.frame.R.id.public_btn_left).background(com.solreza.dev.R.drawable.arrow_left_blue);
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		F.id(com.bottom.frame.R.id.public_btn_right).visibility(View.VISIBLE);
		F.id(com.bottom.frame.R.id.public_btn_right).background(android.R.color.transparent);
		F.id(com.bottom.frame.R.id.public_btn_right).text(getString(R.string.club_send_tips) + "     ");
		F.id(com.bottom.frame.R.id.public_btn_right).textColor(
				getResources().getColor(com.bottom.frame.R.color.public_title_bg));
		F.id(com.bottom.frame.R.id.public_btn_right).clicked(this);
		F.id(com.bottom.frame.R.id.public_layout_top).backgroundColor(
				getResources().getColor(com.tencent.qcloud.xiaozhibo.R.color.white));
	}

	/**
	 * 动态添加图片条目，每行四个
	 */
	public void dynamicAdd() {
		// Each call appends a new placeholder whose path is "add_image", so the rebuilt grid ends
		// with an add tile.
		PhotoModel photoModel = new PhotoModel(
				"add_image");
		listPicture.add(photoModel);
		// The grid is rebuilt from listPicture on every call rather than patched.
		layout_image_commit.removeAllViews();
		LinearLayout item = null;
		for (int i = 0; i < listPicture.size(); i++) {
			// A new row starts every fourth entry: with 6 entries, rows hold indexes 0 to 3 and 4
			// to 5.
			if (i % 4 == 0) {
				item = (LinearLayout) inflater.inflate(
						com.example.bssframe.R.layout.frame_view_linearlayout, null);
				item.setWeightSum(3);
				layout_image_commit.addView(item);
			}
			PhotoModel singlePhoto = listPicture.get(i);
			addImage(item, singlePhoto);
		}
	}

	private void addImage(LinearLayout item, final PhotoModel photo) {
		final ImageView imgItem = new ImageView(this);
		imgItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgItem.setTag(photo);
		if (photo.getOriginalPath().equals(
				"add_image")) {
			F.id(imgItem).image(com.solreza.dev.R.drawable.mould_image_add);
		} else {
			// Each real picture is loaded from its file path after a random delay of 0 to 9 ms.
			final int s = new Random().nextInt(10);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage(
							"file://" + photo.getOriginalPath(), imgItem);
				}
			}, s);
		}
		// Square tile side: with screenWidth 1080, (1080 - 64) / 5 = 203 pixels, plus an 8-pixel
		// top and right margin.
		int width = (S.DisplayService.screenWidth - 64) / 5;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		params.setMargins(0, 8, 8, 0);
		imgItem.setLayoutParams(params);
		item.addView(imgItem);
		imgItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (photo.getOriginalPath().equals(
						"add_image")) {
					// The add tile opens the photo picker under request 102.
					CommonUtils.launchActivityForResult(
							CircleItemAddActivity.this,
							PhotoSelectorActivity.class,
							102);
				} else {
					// The trailing placeholder is dropped so the preview receives only real
					// photos; under request 110, onActivityResult rebuilds the grid from whatever
					// list the preview returns.
					listPicture.remove(listPicture.size() - 1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("photos",
							listPicture);
					bundle.putSerializable("isDelete",
							true);
					CommonUtils.launchActivityForResult(
							CircleItemAddActivity.this,
							PhotoPreviewActivity.class, bundle,
							110);
				}
			}
		});
	}

	private void submit() {
		// Text is required; a post with pictures but no text is stopped here with a toast.
		String content = edit_txt_content.getText().toString();
		if (edit_txt_content.getText() == null
				|| "".equals(content)) {
			ToastUtil.show(this, "请简单描述圈子内容...");
			return;
		}
		addCircle(content);
	}

	private void addCircle(String content) {
		Map<String, String> formMap = new HashMap<String, String>();
		// Coordinates come from the chosen place, or from the device as set by locationCallBack.
		formMap.put("longitude", longitude);
		formMap.put("latitude", latitude);
		formMap.put("openLevel", openLevel + "");
		formMap.put("circleTopic", content);// 圈子内容
		formMap.put("mAction", "add");
		// A family group is attached only when both id and name are non-empty; otherwise any stale
		// values are left out and type A is sent.
		if(familyGroupId != null && familyGroupName != null 
 				&& !"".equals(familyGroupId) && !"".equals(familyGroupName)){
		formMap.put("familyGroupId", familyGroupId);
		formMap.put("familyGroupName", familyGroupName);
		formMap.put("circleTypeCode", "B");// 圈子类型：A-圈子；B-家族圈
		}else{
			formMap.put("circleTypeCode", "A");
		}
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		// Task id 0 routes the server reply to case 0 of logicFinish.
		JsonTools.getJsonInfo(this, CircleSettingBean.url, formMap, 0);
	}

	/**
	 * 发表评论
	 * 
	 * @param position
	 *            编辑框位置
	 */
	public void submitEvaluation(final int position) {
		HashMap<String, String> mapTxts = new HashMap<String, String>();
		String txtPlusCircle = mEditTextList.get(position).getText().toString();
		if (mEditTextList.get(position).getText() == null
				|| "".equals(mEditTextList.get(position).getText()
						.toString())) {
			// Empty text hands the times value to the handler and builds no request.
			handler.sendEmptyMessage(times);
			return;
		} else {
			// Content and user name are URL-encoded through HtmlUtil; the user id is sent
			// unencoded.
			mapTxts.put(
					"content",
					HtmlUtil.urlEncoder(mEditTextList.get(position).getText()
							.toString()));
			mapTxts.put("mAction", "comment");
			mapTxts.put("userName", HtmlUtil.urlEncoder(IMApplication.getInstance().getBaseBean().userName));
			mapTxts.put("userId", IMApplication.getInstance().getBaseBean().userID);
		}
		comment(mapTxts, position);
	}

	public void comment(Map<String, String> mapTxts, int i) {
	}

 
	private void uploadImage(String entityId) {
		// The dialog stays up until isUpdateSuccess sees the last picture or a failure.
		loadingDalog.setMassage("正在上传数据,请稍后...");
		loadingDalog.show();
		Map<String, Object> uploadMap=new HashMap<String, Object>();
		uploadMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		uploadMap.put("appCode", "com.talrorel.yunhanex");
		uploadMap.put("module", "circle");
		uploadMap.put("userName", IMApplication.getInstance().getBaseBean().userName);
		uploadMap.put("mAction", "add");
		uploadMap.put("entityId", entityId);
		List<Map<String, String>> listPIC = new ArrayList<Map<String, String>>();
		// The placeholder is skipped and sequnceNo is the picture's index in listPicture: two
		// photos plus the add tile give sequnceNo 0 and 1, and only index 0 is flagged as the
		// logo.
		for (int i = 0; i < listPicture.size(); i++) {
			if (!listPicture.get(i).getOriginalPath()
					.equals("add_image")) {
				Map<String, String> mapPic = new HashMap<String, String>();
				mapPic.put("sequnceNo", i + "");
				mapPic.put("deal4Entity", "Y");
				if(i == 0){
					mapPic.put("deal4Logo", "Y");
				}
				mapPic.put("imagePath", listPicture.get(i).getOriginalPath());
				mapPic.put("filePath", listPicture.get(i).getOriginalPath());
				listPIC.add(mapPic);
			}
		}
		// With no real pictures, the screen sets the result, sends the refresh broadcast and closes
		// right after the post.
		if(listPIC != null && listPIC.size() > 0){
		uploadMap.put("listPIC", listPIC);

		// Each uploaded file reports back through isUpdateSuccess on this activity.
		headLogic.toUploadFileAndData(this, uploadMap,this);
		}else{
			// Same closing steps as after the last successful upload: result 100, the refresh
			// broadcast, then finish.
			setResult(100, getIntent());
			Intent intent2 = new Intent();
			intent2.setAction("broadcast_refresh_1_or_3_action");
			sendBroadcast(intent2);
			finish();
		}

	}

	/**
	 * 权限选择弹窗
	 */
	private void showPopupWindow() {
		// A fresh layout is inflated on every opening; its three options send their clicks to
		// onClick.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.circle_competence_pop, null);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(contentView,
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT, true);
		} else {
			popupWindow.setFocusable(true);
			popupWindow.setContentView(contentView);
		}

		contentView.findViewById(R.id.txt_competence_mark_open)
				.setOnClickListener(this);
		contentView.findViewById(R.id.txt_competence_mark_yourself)
				.setOnClickListener(this);
		contentView.findViewById(R.id.txt_competence_mark_friends)
				.setOnClickListener(this);

		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_circle_gray_pop));
		// A y offset of minus the anchor's height places the popup over the visibility label
		// instead of below it.
		popupWindow.showAsDropDown(txt_competence_mark, 0, -txt_competence_mark.getHeight());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == com.bottom.frame.R.id.public_btn_left) {
			finish();
		} else if (id == com.bottom.frame.R.id.public_btn_right) {// 提交信息发布
			submit();
		} else if (id == R.id.txt_competence_mark) {
			showPopupWindow();
		} else if(id == R.id.rb_club){ //加入圈子
			 
		}else if(id == R.id.rb_personal){//不加入圈子
			 // Leaving the family group clears both values, so addCircle falls back to type A.
			 familyGroupId = "";
			 familyGroupName = "";
		}else if(id == R.id.txt_location_btn){//选择地点
			IntentAPI.intentChooseMap(this);
		}else if(id == R.id.img_cancle_location){//删除位置
			// The place row is hidden and the choose-place button shown again.
			F.id(R.id.layout_location_content).visibility(View.GONE);
			F.id(R.id.txt_location_btn).visibility(View.VISIBLE);
			// This clears the shown address and the coordinates sent with the post.
			localGps = "";
			longitude = "";
			latitude = "";
		}else if (id == R.id.txt_competence_mark_open) {
			openLevel = 1;  
			Drawable drawable = getResources().getDrawable(
					R.drawable.circle_public_mark);
			// setCompoundDrawables draws nothing useful without bounds, so the icon is sized to
			// its minimum width and height; the same step repeats for each level.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			txt_competence_mark.setText("公开");
			txt_competence_mark
					.setTextAppearance(this, R.style.text_16_999999);
			txt_competence_mark.setCompoundDrawables(drawable, null, null, null);
			popupWindow.dismiss();
		} else if (id == R.id.txt_competence_mark_yourself) {
			openLevel = 3;
			Drawable drawable = getResources().getDrawable(
					R.drawable.circle_private_mark);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			txt_competence_mark.setText("仅自己可见");
			txt_competence_mark.setTextAppearance(this, R.style.text_16_public_title_bg);
			txt_competence_mark.setCompoundDrawables(drawable, null, null, null);
			popupWindow.dismiss();
		} else if (id == R.id.txt_competence_mark_friends) {
			openLevel = 2;
			Drawable drawable = getResources().getDrawable(
					R.drawable.circle_open_for_friends_mark);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			txt_competence_mark.setText("好友圈");
			txt_competence_mark.setTextAppearance(this, R.style.text_16_public_title_bg);
			txt_competence_mark.setCompoundDrawables(drawable, null, null, null);
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 102:
			// The old placeholder is dropped first and the picker's list replaces listPicture;
			// with no data the earlier photos stay and dynamicAdd appends a new add tile.
			listPicture.remove(listPicture.size() - 1);
			if (data != null && data.getExtras() != null) {
				@SuppressWarnings("unchecked")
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
			// The preview's returned list replaces the pictures; with no data the grid is left
			// with only the add tile.
			listPicture.clear();
			if (data != null && data.getExtras() != null) {
				listPicture = (ArrayList<PhotoModel>) data.getExtras()
						.getSerializable("photos");
			}
			dynamicAdd();
			break;
		// The "result" string is split by ShowHtmlForTextView.getLocation: part 0 is shown as
		// text, part 1 parsed as longitude and part 2 as latitude.
		case 100://发布地址
			if (data != null && data.hasExtra("result")
					&& data.getStringExtra("result") != null) {
				String distanceText = "";//显示的距离
				//设置地址显示
				F.id(R.id.layout_location_content).visibility(View.VISIBLE);
				F.id(R.id.txt_location_btn).visibility(View.GONE);
				//取出当前用户的位置 展示距离
				if(IMApplication.getInstance().getBaseBean().longitude != null 
						&& IMApplication.getInstance().getBaseBean().latitude != null){
					// Distance is shown only when the application bean holds coordinates;
					// calculateLineDistance gives meters, so 2500 becomes "(2.50km)".
					double userLongitude = Double.parseDouble(IMApplication.getInstance().getBaseBean().longitude);
					double userLatitude = Double.parseDouble(IMApplication.getInstance().getBaseBean().latitude);
					
					double friendLongitude = Double.parseDouble(ShowHtmlForTextView.getLocation(data
							.getStringExtra("result"), 1));
					double friendLatitude = Double.parseDouble(ShowHtmlForTextView.getLocation(data
							.getStringExtra("result"), 2));
					LatLng latLngSelf = new LatLng(userLatitude, userLongitude);
					LatLng latLngFriend = new LatLng(friendLatitude, friendLongitude);
					float lineDistance = AMapUtils.calculateLineDistance(latLngSelf, latLngFriend);
					distanceText = "("+String.format("%.2f",lineDistance/1000)+"km)";
				}
				F.id(R.id.txt_location_content).text(
						ShowHtmlForTextView.getLocation(data
								.getStringExtra("result"), 0)+distanceText);
				//设置到tag里
				F.id(R.id.txt_location_content).tag(data.getStringExtra("result"));
				// The chosen place's coordinates replace the device's ones for the post.
				localGps = data.getStringExtra("result").toString();
				longitude = ShowHtmlForTextView.getLocation(data
						.getStringExtra("result"), 1);
				latitude = ShowHtmlForTextView.getLocation(data
						.getStringExtra("result"), 2);
			}
			break;
		case 99:// 我的家族
			// The group is reset first and set only when resultCode is 1; if either value ends up
			// null or empty, the radio group is switched to rb_personal.
			familyGroupId = "";
			familyGroupName = ""; 
			if (resultCode == 1) {
				familyGroupId = data.getStringExtra("familyGroupId");
				familyGroupName = data.getStringExtra("familyGroupName"); 
			}
 			if(familyGroupId != null && !"".equals(familyGroupId) 
 					&& familyGroupName != null && !"".equals(familyGroupName)){
 						
 					}else{
 						//不加入
        				client_charge_radiogroup2.check(R.id.rb_personal); 
 					}
			break;
		}
	}

	@Override
	public void logicFinish(Object obj, int taskId) {
		switch (taskId) {
		case 0:// 发布圈子
				// A JSONObject with a circleId that is not empty or "null" starts the picture
				// upload; a String reply is shown as a toast; any other reply, or an exception
				// such as a missing circleId, shows a failure toast.
				try { 
					System.out.println("=============圈子====result================"+obj);
					if (obj != null && obj instanceof JSONObject) {
						JSONObject json = (JSONObject) obj;
						String circleId = json.getString("circleId");
						if (circleId != null && !"null".equals(circleId)
								&& !"".equals(circleId)) {
							uploadImage(circleId);
						}
					} else if (obj instanceof String) {
						ToastUtil.show(this, (String) obj);
					} else {
						ToastUtil.show(this, "发布失败");
					}
				} catch (Exception e) {
					ToastUtil.show(this, "发布失败");
 				}
			 
			break;
		}

	}

	@Override
	public void isUpdateSuccess(boolean isUpdateSuccess, String filename,String sequnceNo) {
		System.out.println("=======sequnceNo====="+sequnceNo);
		if (isUpdateSuccess) {
			// Index size - 2 is the last real photo while the list ends with the add tile: three
			// photos plus the tile give size 4, so the callback for "2" closes the screen and
			// callbacks for other indexes do nothing on success.
			if (sequnceNo != null
					&& Integer.parseInt(sequnceNo) == (listPicture.size() - 2)) {
				loadingDalog.dismiss();
				Intent intent = getIntent();
				setResult(100, intent);
				Intent intent2 = new Intent();
				intent2.setAction("broadcast_refresh_1_or_3_action");
				sendBroadcast(intent2);
				finish();
			}
		} else {
			// The failure path dismisses the dialog and shows the toast on the UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loadingDalog.dismiss();
					U.Toast(CircleItemAddActivity.this,
							getResources().getString(com.solreza.dev.R.string.system_upload_fail));
				}
			});
		}
	}

	@Override
	public void getProgress(Integer progress) {

	}

	@Override
	protected void onDestroy() {
		// The loading dialog is dismissed before the activity is destroyed so it does not outlive
		// its window.
		if (loadingDalog != null) {
			loadingDalog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void locationCallBack(AMapLocation location) { 
 		BaseBean baseBean = IMApplication.getInstance().getBaseBean();
		// With no city, the location mark is hidden and nothing is stored.
		if (location.getCity() == null || "".equals(location.getCity())) {
			// 无法获取当前位置
			F.id(R.id.txt_location_content_mark).visibility(View.GONE);
		} else {
			baseBean.city = location.getCity();
			baseBean.cityCode = location.getCityCode();
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				// The "desc" extra becomes both the shown location text and the bean's gpsInfo.
				localGps = locBundle.getString("desc");
				baseBean.gpsInfo = localGps;
			}
			// Coordinates are stored as strings, written back to the application and kept in the
			// fields that addCircle reads.
			baseBean.longitude = location.getLongitude() + "";
			longitude = location.getLongitude() + "";
			baseBean.latitude = location.getLatitude() + "";
			latitude = location.getLatitude() + "";
			IMApplication.getInstance().setBaseBean(baseBean);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int radioButtonId = group.getCheckedRadioButtonId();
        switch (radioButtonId) {
            case R.id.rb_club:
                break;
        }
    }

}
