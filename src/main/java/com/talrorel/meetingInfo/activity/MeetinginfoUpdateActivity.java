/*
 * Edits an existing meeting record: it fills a form from the 'formMap' map carried by the starting
 * intent, lets the user change text fields, dates, status, the opening toggle, location, media
 * paths, QR code and pictures, then posts the form with mAction 'update'. Replies from
 * JsonTools.getJsonInfo arrive in logicFinish, keyed by the view id passed as the action: one
 * reply for the status-code list and one for the submit. A successful submit yields a meetingId,
 * and that id is used to upload the chosen pictures through UpdateHeadLogic2, whose per-file
 * callbacks in isUpdateSuccess close the screen. The picture list is shared by setPicture,
 * addImage and onActivityResult, which keep one trailing 'add_image' placeholder entry in it.
 */
package com.talrorel.meetingInfo.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.bean.CommonUtil;
import com.frame.ui.LoadingDalog;
import com.frame.util.FileTools;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.frame.util.uploadImg.IUpdateFileUtil;
import com.frame.util.uploadImg.UpdateHeadLogic2;
import com.solreza.dev.frame.util.IntentAPI;
import com.talrorel.meetingInfo.bean.MeetinginfoSettingBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.mimefen.dateselector.widget.DateTimeSelectorDialogBuilder;

import fay.frame.ui.U;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener, JSON reply callback (logicFinish), date dialog listener
 * (onSaveSelectedDate) and upload callback (isUpdateSuccess, getProgress), so all these flows land
 * in this one object and share its fields.
 */
public class MeetinginfoUpdateActivity extends BaseActivity implements View.OnClickListener, ICallBack, DateTimeSelectorDialogBuilder.OnSaveListener, IUpdateFileUtil {
	/**
	 * Created on the first date button click and then reused for both begin and end dates; the
	 * action field tells which text field gets the chosen date.
	 */
	private DateTimeSelectorDialogBuilder dialogBuilder;

	/**
	 * Holds the selected status codeId. It starts empty, is set from formMap in setDate, then
	 * changes with clicks on status buttons, and commit sends it trimmed.
	 */
	private String meetingStatusCode = "";
	private LinearLayout meetingStatusCodeView = null;
	/**
	 * Status entries from the server, each read here for codeId, codeDesc and imagePath; null
	 * until the list reply arrives in logicFinish.
	 */
	private List<Map<String, String>> listmeetingStatusCode = null;
	/**
	 * "Y" or "N", loaded in setDate and then changed by the toggle listener. Sent as-is in commit.
	 */
	String isOpening = "N";

	private LoadingDalog loadingDalog;
	/**
	 * Record being edited, read from the intent in setDate; commit copies its meetingId into the
	 * update request.
	 */
	private Map<String, String> formMap;

	/**
	 * Id of the date button pressed last, so onSaveSelectedDate knows which text field to fill.
	 */
	private int action = 0;
	private LayoutInflater inflater = null;
	/**
	 * Holds whichever dialog showDialog or scanDialog built last; the cancel items in both dialogs
	 * dismiss this one reference.
	 */
	private Dialog dialogUpdate;

	/**
	 * Number of status buttons per row in setUimeetingStatusCode.
	 */
	private int widthItem = 5;

	private Uri photoUri; // 记录相机拍摄的图片的临时硬盘Uri
	private String photoFile;
	private ToggleButton isOpeningView;
	/**
	 * Chosen pictures plus, after each setPicture call, one trailing 'add_image' placeholder. Code
	 * that hands the list elsewhere or replaces it removes that placeholder first.
	 */
	private ArrayList<PhotoModel> listPicture = null;
	private LinearLayout imageLayout = null;
	private UpdateHeadLogic2 headLogic;
	private Bitmap imageBitBitmap;
	/**
	 * Id returned by a successful submit.
	 */
	private String meetingId;
	String photoPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before setDate, since setDate checks isOpeningView and writes into
		// views that initView wired up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meetinginfo_update);
		//监听网络状态
		super.onInitNetStateView((LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top),(RelativeLayout) findViewById(com.bottom.frame.R.id.public_layout_top));
		initView();
		setDate();

	}

	private void initView() {
		F.id(com.bottom.frame.R.id.public_title_name).text("修改");

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingDalog = new LoadingDalog(this);

		F.id(com.bottom.frame.R.id.submit_but).clicked(this);

		F.id(R.id.but_meetingBeginDtStr).clicked(this);
		F.id(R.id.but_meetingEndDtStr).clicked(this);
		F.id(R.id.but_del_participantsNum).clicked(this);
		F.id(R.id.but_add_participantsNum).clicked(this);
		TextView txt_participantsNum = F.id(R.id.txt_string_participantsNum).getTextView();
		Drawable drawable_participantsNum = ShowHtmlForTextView.getUnitIcon(this, "人");
		txt_participantsNum.setCompoundDrawables(drawable_participantsNum, null, null, null);
		meetingStatusCodeView = (LinearLayout) findViewById(R.id.edit_meetingStatusCode);
		String urlmeetingStatusCode = "https://app.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=meetingStatus";
		// The reply comes back to logicFinish with edit_meetingStatusCode as its action, and the
		// status buttons are built there.
		JsonTools.getJsonInfo(this, urlmeetingStatusCode, null, R.id.edit_meetingStatusCode);
		isOpeningView = (ToggleButton) findViewById(R.id.edit_isOpening);
		// The listener is set before setDate calls setChecked, so loading a stored 'Y' also fires
		// it; isOpening ends as 'Y' in that case either way.
		isOpeningView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isOpening = "Y";
				} else {
					isOpening = "N";
				}
			}
		});
		F.id(R.id.layout_filePath).clicked(this);
		F.id(R.id.layout_localGps).clicked(this);
		F.id(R.id.layout_meetingVideo).clicked(this);
		F.id(R.id.layout_meetingVoice).clicked(this);
		F.id(R.id.layout_qrcodeScan).clicked(this);
		imageLayout = (LinearLayout) findViewById(R.id.edit_images_layout);
		listPicture = new ArrayList<PhotoModel>();
		headLogic = new UpdateHeadLogic2();
		// Adds the first placeholder tile, so the grid shows an add button before any picture is
		// chosen.
		setPicture();
		findViewById(com.bottom.frame.R.id.public_btn_left).setOnClickListener(this);
	}

	/**
	 * Builds the update request from what the views currently hold and sends it with the submit
	 * button's id as action, so the reply returns to the submit case of logicFinish. The loading
	 * dialog shown here stays up until logicFinish or the upload callbacks dismiss it.
	 */
	public void commit(View v) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("meetingId", formMap.get("meetingId"));
		map.put("meetingTopic", F.id(R.id.edit_meetingTopic).getText().toString().trim());
		map.put("contentStr", F.id(R.id.edit_contentStr).getText().toString().trim());
		map.put("meetingBeginDt", F.id(R.id.edit_meetingBeginDtStr).getText().toString());
		map.put("meetingEndDt", F.id(R.id.edit_meetingEndDtStr).getText().toString());
		map.put("participantsNum", F.id(R.id.edit_participantsNum).getText().toString().trim());
		map.put("meetingStatusCode", meetingStatusCode.trim());
		map.put("isOpening", isOpening.trim());
		map.put("contactPhonenum", F.id(R.id.edit_contactPhonenum).getText().toString().trim());
		map.put("contactEmail", F.id(R.id.edit_contactEmail).getText().toString().trim());
		// The tag holds the raw location string, while the visible text may carry a distance
		// suffix added in onActivityResult, so the tag is what gets sent. With no tag the key is
		// left out.
		if(F.id(R.id.edit_localGps).getTag()!=null){
					map.put("localGps", F.id(R.id.edit_localGps).getTag().toString());
		}
		map.put("meetingVideo", F.id(R.id.edit_meetingVideo).getText().toString().trim());
		map.put("meetingVoice", F.id(R.id.edit_meetingVoice).getText().toString().trim());
		if(F.id(R.id.edit_qrcodeScan).getText()!=null){
			map.put("qrcodeScan", F.id(R.id.edit_qrcodeScan).getText().toString());
		}
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("mAction", "update");
		loadingDalog.show();
		JsonTools.getJsonInfo(this,MeetinginfoSettingBean.url,	map, v.getId());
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
		case com.example.bssframe.R.id.item_two:
			// Creates an empty MediaStore image entry titled with the current time and hands its
			// Uri to the camera as EXTRA_OUTPUT, so the photo is written there; photoUri keeps
			// that Uri for when the result returns.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			String filename = sdf.format(new Date());
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, filename);
			photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, CommonUtil.CHOOSE_CAMERA_INT);
			break;
		case com.example.bssframe.R.id.item_three:
			Intent intentImg = new Intent();
			intentImg.setType("image/*");
			intentImg.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intentImg, CommonUtil.CHOOSE_IMAGE_INT);
			break;
		case com.example.bssframe.R.id.item_four:
			if (dialogUpdate != null) {
				dialogUpdate.dismiss();
			}
			break;
		case com.solreza.dev.R.id.scan_two:
			IntentAPI.intentScan(this);
			break;
		case com.solreza.dev.R.id.scan_three:
			IntentAPI.intentEditCode(this);
			break;
		case com.solreza.dev.R.id.scan_four:
			if (dialogUpdate != null) {
				dialogUpdate.dismiss();
			}
			break;
		// Both date buttons share one dialog; action records which button opened it.
		case R.id.but_meetingBeginDtStr:
			action = v.getId();
			if (dialogBuilder == null) {
				dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
				dialogBuilder.setOnSaveListener(this);
			}
			dialogBuilder.show();
			break;
		case R.id.but_meetingEndDtStr:
			action = v.getId();
			if (dialogBuilder == null) {
				dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
				dialogBuilder.setOnSaveListener(this);
			}
			dialogBuilder.show();
			break;
		case R.id.but_del_participantsNum:
			String participantsNum = F.id(R.id.edit_participantsNum).getText().toString();
			// The minus button never takes the count below 0. An empty or non-numeric field counts
			// as 0, and the plus button below behaves the same way.
			if (participantsNum != null && parseCount(participantsNum) > 0) {
				F.id(R.id.edit_participantsNum).text((parseCount(participantsNum) - 1) + "");
			}
			break;
		case R.id.but_add_participantsNum:
			// For example '4' becomes '5', and an empty field becomes '1'.
			F.id(R.id.edit_participantsNum).text(
					(parseCount(F.id(R.id.edit_participantsNum).getText().toString()) + 1) + "");
			break;
		case R.id.layout_localGps:
			IntentAPI.intentChooseMap(this);
			break;
		case R.id.layout_meetingVideo:
			IntentAPI.intentChooseVideo(this);
			break;
		case R.id.layout_meetingVoice:
			IntentAPI.intentChooseVoice(this);
			break;
		case R.id.layout_qrcodeScan:
			scanDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		
		case com.bottom.frame.R.id.submit_but:
			try {
				// A JSONObject reply means the update went through and carries meetingId, which
				// then keys the picture upload; a String reply is shown as a message and closes
				// the loading dialog.
				if (result != null && result instanceof JSONObject) {
					JSONObject reInfos = (JSONObject) result;
					meetingId = reInfos.getString("meetingId");
					uploadImage(reInfos.getString("meetingId"));
				} else if (result != null && result instanceof String) {
					loadingDalog.dismiss();
					U.Toast(this, (String) result);
				}

			} catch (Exception e) {
			}
			break;
		// Reply to the status-code list request sent in initView, which used this view id as its
		// action. The stored status is highlighted, or none when it is not in the list.
		case R.id.edit_meetingStatusCode:
			try {
				JSONObject jsonmeetingStatusCode = (JSONObject) result;
				JSONArray arraymeetingStatusCode = jsonmeetingStatusCode.getJSONArray("viewList");
				if (arraymeetingStatusCode != null && arraymeetingStatusCode.length() > 0) {
					listmeetingStatusCode = JsonTools.arrayToLsit(arraymeetingStatusCode);
					// getCode returns null when the stored code is not in the list, and
					// indexOf(null) then gives -1, which matches no button.
					setUimeetingStatusCode(listmeetingStatusCode.indexOf(getCode(listmeetingStatusCode, meetingStatusCode)));
				}
			} catch (Exception e) {
				U.Toast(this, "状态加载失败");
			}
			break;
		}
	}

	@Override
	public void onSaveSelectedDate(String selectedDate) {
		if (action == R.id.but_meetingBeginDtStr) {
			F.id(R.id.edit_meetingBeginDtStr).text(selectedDate);
		}
		if (action == R.id.but_meetingEndDtStr) {
			F.id(R.id.edit_meetingEndDtStr).text(selectedDate);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			// The 'result' string holds location parts read with getLocation: part 0 the display
			// text, 1 longitude, 2 latitude. When the app has a stored position, the straight-line
			// distance in metres is divided by 1000 and formatted to two decimals; for example
			// 1234.5 m gives '(1.23km)'.
			if (data != null && data.hasExtra("result") && data.getStringExtra("result") != null) {
				String distanceText = "";
				if(IMApplication.getInstance().getBaseBean().longitude!=null&&IMApplication.getInstance().getBaseBean().latitude!=null){
					double longitude1=Double.parseDouble(IMApplication.getInstance().getBaseBean().longitude);
					double latitude1=Double.parseDouble(IMApplication.getInstance().getBaseBean().latitude);
					double longitude2=Double.parseDouble(ShowHtmlForTextView.getLocation(data.getStringExtra("result"),1));
					double latitude2=Double.parseDouble(ShowHtmlForTextView.getLocation(data.getStringExtra("result"),2));
					LatLng latLng1 = new LatLng(latitude1, longitude1);
					LatLng latLng2 = new LatLng(latitude2,longitude2);
					float distance= AMapUtils.calculateLineDistance(latLng1, latLng2)/1000;
					distanceText="("+ String.format("%.2f", distance)+"km)";
				}
				F.id(R.id.edit_localGps).text(ShowHtmlForTextView.getLocation(data.getStringExtra("result"),0)+distanceText);
				// The raw string goes into the tag for commit.
				F.id(R.id.edit_localGps).tag(data.getStringExtra("result"));
			}
			break;
		case 102:// 选择图片 多选
			// Drops the trailing placeholder before the list is replaced or redrawn; setPicture
			// then appends a fresh one. If no photos come back, the old selection stays.
			listPicture.remove(listPicture.size() - 1);
			if (data != null && data.getExtras() != null) {
				List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
				if (photos == null || photos.isEmpty()) {
					setPicture();
					return;
				}
				// The returned selection replaces the list rather than adding to it.
				listPicture = (ArrayList<PhotoModel>) photos;
			}
			setPicture();
			break;
		case 103:// 扫码
			if (data != null && data.hasExtra("result") && data.getStringExtra("result") != null) {
				F.id(R.id.edit_qrcodeScan).text(data.getStringExtra("result"));
			}
			break;
		case 104:// 输入二维码
			if (data != null && data.hasExtra("result") && data.getStringExtra("result") != null) {
				F.id(R.id.edit_qrcodeScan).text(data.getStringExtra("result"));
			}
			break;
		case 105:// 选择视频
			if (data != null) {
				Uri selectedVideo = data.getData();
				F.id(R.id.edit_meetingVideo).text(FileTools.uri2Path(selectedVideo, this));
			}
			break;
		case 106:// 选择音频
			if (data != null) {
				Uri selectedVoice = data.getData();
				F.id(R.id.edit_meetingVoice).text(FileTools.uri2Path(selectedVoice, this));
			}
			break;
		case 108:// 选择文件
			if (data != null) {
				Uri selectedfile = data.getData();
				F.id(R.id.edit_filePath).text(FileTools.uri2Path(selectedfile, this));
			}
			break;
		case 110:// 选择图片 查看
			// The preview screen got the list without its placeholder and returns the photos that
			// were kept, possibly after deletions. With no data the list ends empty and setPicture
			// adds only the placeholder.
			listPicture.clear();
			if (data != null && data.getExtras() != null) {
				listPicture = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
			}
			setPicture();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds one upload entry per real picture, skipping the placeholder, and hands them to
	 * UpdateHeadLogic2 with the meeting id as entityId; results come back through isUpdateSuccess.
	 * sequnceNo is the list index, and index 0 is also flagged as the logo. With no pictures, the
	 * screen closes at once.
	 */
	private void uploadImage(String entityId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("appCode", "com.talrorel");
		map.put("module", "meetinginfo");
		map.put("userName", IMApplication.getInstance().getBaseBean().userName);
		map.put("mAction", "add");
		map.put("entityId", entityId);
		List<Map<String, String>> listPIC = new ArrayList<Map<String, String>>();
		for (int i = 0; i < listPicture.size(); i++) {
			if (listPicture.get(i).getOriginalPath().equals("add_image")) {

			} else {
				Map<String, String> mapPic = new HashMap<String, String>();
				mapPic.put("sequnceNo", i + "");
				mapPic.put("deal4Entity", "Y");
				if (i == 0) {
					mapPic.put("deal4Logo", "Y");
				}
				mapPic.put("imagePath", listPicture.get(i).getOriginalPath());
				mapPic.put("filePath", listPicture.get(i).getOriginalPath());
				listPIC.add(mapPic);
			}
		}
		if (listPIC != null && listPIC.size() > 0) {
			map.put("listPIC", listPIC);
			headLogic.toUploadFileAndData(MeetinginfoUpdateActivity.this, map, this);
		} else {
			loadingDalog.dismiss();
			finish();
		}
	}

	@Override
	public void isUpdateSuccess(boolean isUpdateSuccess, String filename, String sequnceNo) {
		if (isUpdateSuccess) {
			// 最后一张上传成功后关闭对话框
			if (sequnceNo != null && Integer.parseInt(sequnceNo) == listPicture.size()-2) {
				loadingDalog.dismiss();
				finish();
			}
		} else {
			loadingDalog.dismiss();
			U.Toast(this, getResources().getString(com.solreza.dev.R.string.system_upload_fail));
		}
	}

	@Override
	public void getProgress(Integer progress) {

	}

	/**
	 * Appends the 'add_image' placeholder, then redraws the grid from scratch in rows of five,
	 * each row a fresh LinearLayout. For example 6 pictures plus the placeholder make 7 tiles: a
	 * row of 5 and a row of 2. Callers must have removed the earlier placeholder, or two add tiles
	 * show.
	 */
	private void setPicture() {
		PhotoModel photoModel = new PhotoModel("add_image");
		listPicture.add(photoModel);
		imageLayout.removeAllViews();
		LinearLayout item = null;
		for (int i = 0; i < listPicture.size(); i++) {
			if (i % 5 == 0) {
				item = (LinearLayout) inflater.inflate(com.example.bssframe.R.layout.frame_view_linearlayout, null);
				imageLayout.addView(item);
			}
			addImage(item, listPicture.get(i));
		}
	}

	/**
	 * Adds one tile to the given row. The placeholder tile shows an add icon and opens the
	 * multi-picture selector as request 102; a picture tile loads the file through ImageLoader and
	 * opens the preview with deleting allowed as request 110.
	 */
	private void addImage(LinearLayout item, final PhotoModel map) {
		final RelativeLayout view = (RelativeLayout) inflater.inflate(com.example.bssframe.R.layout.frame_detel_girlview_item, null);
		final ImageView imgItem = (ImageView) view.findViewById(com.example.bssframe.R.id.girlview_item_image);
		view.setTag(map);
		if (map.getOriginalPath().equals("add_image")) {
			F.id(imgItem).image(com.solreza.dev.R.drawable.mould_image_add);
		} else {
			// Loading is posted with a random delay of 0 to 9 ms, so the tiles start loading at
			// slightly different times.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					ImageLoader.getInstance().displayImage("file://" + map.getOriginalPath(), imgItem);
				}
			}, new Random().nextInt(10));
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 8, 0);
		view.setLayoutParams(params);
		item.addView(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (map.getOriginalPath().equals("add_image")) {
					CommonUtils.launchActivityForResult(MeetinginfoUpdateActivity.this, PhotoSelectorActivity.class, 102);
				} else {
					// The placeholder is removed before the list goes to the preview, whose
					// returned list replaces this one in onActivityResult.
					listPicture.remove(listPicture.size() - 1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("photos", listPicture);
					bundle.putSerializable("isDelete", true);
					CommonUtils.launchActivityForResult(MeetinginfoUpdateActivity.this, PhotoPreviewActivity.class, bundle, 110);
				}

			}
		});
	}

	/**
	 * Offers camera, gallery and cancel items; onClick handles their clicks as item_two,
	 * item_three and item_four.
	 */
	private void showDialog() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogUpdate = new Dialog(this, com.example.bssframe.R.style.MyDialog);
		View view = inflater.inflate(com.example.bssframe.R.layout.frame_list_dialog, null);
		view.findViewById(com.example.bssframe.R.id.item_two).setOnClickListener(this);
		view.findViewById(com.example.bssframe.R.id.item_three).setOnClickListener(this);
		view.findViewById(com.example.bssframe.R.id.item_four).setOnClickListener(this);
		dialogUpdate.setContentView(view);
		dialogUpdate.show();
	}

	/**
	 * Draws the status list as buttons in rows of widthItem and highlights the one at index, where
	 * -1 highlights none. Each click clears the container, redraws with the clicked position
	 * highlighted, then stores that entry's codeId. With 7 codes there is a row of 5 and a row of
	 * 2. The container must be empty before a call, or the rows are appended.
	 */
	private void setUimeetingStatusCode(int index) {
		int length = listmeetingStatusCode.size();
		LinearLayout linearLine = null;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 20, 0);
		for (int i = 0; i < length; i++) {
			Map<String, String> mapCode = listmeetingStatusCode.get(i);
			if (i % widthItem == 0) {
				linearLine = new LinearLayout(this);
				linearLine.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLine.setPadding(0, 0, 0, 15);
				meetingStatusCodeView.addView(linearLine, param);
			}
			View viewBut = inflater.inflate(com.example.bssframe.R.layout.frame_view_button, null);
			viewBut.setLayoutParams(lp);
			TextView text = (TextView) viewBut.findViewById(com.example.bssframe.R.id.text_but_view);
			ImageView imag = (ImageView) viewBut.findViewById(com.example.bssframe.R.id.img_view);
			RelativeLayout layout_button = (RelativeLayout) viewBut.findViewById(com.solreza.dev.R.id.layout_button);
			F.id(imag).image(mapCode.get("imagePath"));
			text.setText(mapCode.get("codeDesc"));
			// The position in the tag lets the shared click listener find its entry.
			viewBut.setTag(i);
			if (i == index) {
				layout_button.setBackgroundResource(com.solreza.dev.R.drawable.shape_order_temp_add_house_button);
				text.setTextColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
			}
			viewBut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int postion = (Integer) arg0.getTag();
					meetingStatusCodeView.removeAllViews();
					setUimeetingStatusCode(postion);
					meetingStatusCode = listmeetingStatusCode.get(postion).get("codeId");
				}
			});
			linearLine.addView(viewBut);
		}
	}

	/**
	 * Offers scan, manual entry and cancel items, which onClick handles as scan_two, scan_three
	 * and scan_four.
	 */
	public void scanDialog() {
		dialogUpdate = new Dialog(this, com.example.bssframe.R.style.MyDialog);
		View view = inflater.inflate(com.solreza.dev.R.layout.frame_scan_dialog_layout, null);
		view.findViewById(com.solreza.dev.R.id.scan_two).setOnClickListener(this);
		view.findViewById(com.solreza.dev.R.id.scan_three).setOnClickListener(this);
		view.findViewById(com.solreza.dev.R.id.scan_four).setOnClickListener(this);
		dialogUpdate.setContentView(view);
		dialogUpdate.show();
	}

	private void setDate() {
		// The starting intent must carry 'formMap', since the lines below read from it without a
		// null check.
		formMap = (Map<String, String>) getIntent().getSerializableExtra("formMap");
		// Text passes through stringIsNull, and some fields also through Html.fromHtml, so markup
		// in stored values is rendered.
		F.id(R.id.edit_meetingTopic).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("meetingTopic"))));
		F.id(R.id.edit_contentStr).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("contentView"))));
		F.id(R.id.edit_meetingBeginDtStr)
				.text(ShowHtmlForTextView.stringIsNull(formMap.get("meetingBeginDtStr")));
		F.id(R.id.edit_meetingEndDtStr).text(ShowHtmlForTextView.stringIsNull(formMap.get("meetingEndDtStr")));
		F.id(R.id.edit_participantsNum).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("participantsNum"))));
		// Without a stored code, meetingStatusCode stays empty and no status button is
		// highlighted.
		if (formMap.get("meetingStatusCode") != null) {
			meetingStatusCode = formMap.get("meetingStatusCode");
		}
		// The toggle's image and isOpening are set from the stored value here. After that the
		// toggle listener changes isOpening.
		if (formMap.get("isOpening") != null && "Y".equals(formMap.get("isOpening"))) {
			isOpening = "Y";
			isOpeningView.setChecked(true);
			F.id(R.id.edit_isOpening).image(com.example.bssframe.R.drawable.switch_on);
		} else {
			F.id(R.id.edit_isOpening).image(com.example.bssframe.R.drawable.switch_off);
		}
		F.id(R.id.edit_contactPhonenum).text(ShowHtmlForTextView.stringIsNull(formMap.get("contactPhonenum")));
		F.id(R.id.edit_contactEmail).text(ShowHtmlForTextView.stringIsNull(formMap.get("contactEmail")));
		// The display text comes from part 0 of the stored location, while the raw string is kept
		// in the tag for commit.
		F.id(R.id.edit_localGps).text(ShowHtmlForTextView.getLocation(formMap.get("localGps"),0));
		F.id(R.id.edit_localGps).tag(formMap.get("localGps"));
		F.id(R.id.edit_meetingVideo).text(formMap.get("meetingVideo"));
		F.id(R.id.edit_meetingVoice).text(formMap.get("meetingVoice"));
		F.id(R.id.edit_qrcodeScan).text(ShowHtmlForTextView.stringIsNull(formMap.get("qrcodeScan")));
	}

	/**
	 * Reads a whole number after trimming spaces, and anything that cannot be parsed counts as 0.
	 * For example ' 3 ' gives 3 and 'abc' gives 0.
	 */
	private int parseCount(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Returns the first entry whose codeId equals codeId, or null when either argument is null or
	 * nothing matches.
	 */
	private Map<String, String> getCode(List<Map<String, String>> listCode, String codeId) {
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
