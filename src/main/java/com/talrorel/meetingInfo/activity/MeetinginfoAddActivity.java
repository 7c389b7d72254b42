/*
 * Android screen for creating a meeting record from a form with text fields, server-loaded status
 * chips, date pickers, a participant counter, pickers for location, video, voice, file and scan
 * result, and a photo grid. Submitting gathers the fields into a map and sends it through
 * JsonTools, and the reply comes back in logicFinish under the clicked view's id as the action
 * code. On success the returned meetingId is passed to uploadImage, which sends the photos through
 * UpdateHeadLogic2 and closes the screen when isUpdateSuccess reports the last one. listPicture is
 * shared state: setPicture always appends an "add_image" placeholder at the end, so code that
 * replaces the list or hands it to another screen removes that last element first.
 */
package com.talrorel.meetingInfo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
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
import com.mimefen.dateselector.widget.DateTimeSelectorDialogBuilder.OnSaveListener;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetinginfoAddActivity extends BaseActivity implements OnClickListener, ICallBack,
	OnSaveListener, IUpdateFileUtil {

	/**
	 * Stays empty until the user taps a status chip, and is sent to the server as-is.
	 */
	private String meetingStatusCode = "";
	private LinearLayout meetingStatusCodeView = null;
	/**
	 * Status options from the server, each a map read by its "codeId", "codeDesc" and "imagePath"
	 * keys; null until the status request succeeds.
	 */
	private List<Map<String, String>> listmeetingStatusCode = null;
	/**
	 * The scan-choice dialog; it is dismissed by the scan_four button and again in onResume.
	 */
	private Dialog dialogUpdate;

	private LoadingDalog loadingDalog;
	/**
	 * Mirrors the toggle as "Y" or "N" and is sent at submit; it stays "N" if the toggle is never
	 * touched.
	 */
	String isOpening = "N";
	/**
	 * Remembers which date button opened the shared picker, so onSaveSelectedDate knows which
	 * field to fill.
	 */
	private int action = 0;
	private DateTimeSelectorDialogBuilder dialogBuilder;
	private ToggleButton isOpeningView;
	private LayoutInflater inflater = null;
	private String meetingId;
	/**
	 * Number of status chips per row in setUimeetingStatusCode.
	 */
	private int widthItem = 5;
	/**
	 * Selected photos followed by one placeholder model whose original path is "add_image".
	 */
	private ArrayList<PhotoModel> listPicture = null;
	private LinearLayout imageLayout = null;
	private UpdateHeadLogic2 headLogic;
	String photoPath = null;
	private Uri photoUri;
	private Bitmap imageBitBitmap;
	private String photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meetinginfo_add_data);
		super.onInitNetStateView(
				(LinearLayout) findViewById(R.id.net_status_bar_top),
				(RelativeLayout) findViewById(R.id.public_layout_top));

		initView();
	}

	/**
	 * Registers click handlers and starts the asynchronous status-code request, whose reply
	 * arrives in logicFinish with action R.id.edit_meetingStatusCode.
	 */
	private void initView() {
		F.id(R.id.public_title_name).text("新增");
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingDalog = new LoadingDalog(this);
		F.id(R.id.submit_but).clicked(this);
		F.id(R.id.but_meetingBeginDtStr).clicked(this);
		F.id(R.id.but_meetingEndDtStr).clicked(this);
		F.id(R.id.but_del_participantsNum).clicked(this);
		F.id(R.id.but_add_participantsNum).clicked(this);
		TextView txt_participantsNum = F.id(R.id.txt_string_participantsNum).getTextView();
		txt_participantsNum
				.setCompoundDrawables(ShowHtmlForTextView.getUnitIcon(
						MeetinginfoAddActivity.this, "人"), null, null, null);
		meetingStatusCodeView = (LinearLayout) findViewById(R.id.edit_meetingStatusCode);
		String urlmeetingStatusCode = "https://www.campus-app.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=meetingStatus";
		// The view id passed here serves only as the action code that routes the reply in
		// logicFinish.
		JsonTools.getJsonInfo(MeetinginfoAddActivity.this,
				urlmeetingStatusCode, null, R.id.edit_meetingStatusCode);
		isOpeningView = (ToggleButton) findViewById(R.id.edit_isOpening);
		isOpeningView.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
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
		headLogic=new UpdateHeadLogic2();
		// Starts the grid with only the placeholder tile.
		setPicture();
		findViewById(R.id.public_btn_left).setOnClickListener(this);
	}

	/**
	 * Builds the add request from the form. Most text fields are trimmed, but the two dates and
	 * qrcodeScan are sent as shown.
	 */
	public void commit(View v) {
		Map<String, String> map = new HashMap<String, String>();
		if (F.id(R.id.edit_meetingTopic).getText().toString() != null) {
			map.put("meetingTopic", F.id(R.id.edit_meetingTopic).getText()
					.toString().trim());
		}
		if (F.id(R.id.edit_contentStr).getText().toString() != null) {
			map.put("contentStr", F.id(R.id.edit_contentStr).getText()
					.toString().trim());
		}
		if (F.id(R.id.edit_meetingBeginDtStr).getText().toString() != null) {
			map.put("meetingBeginDt", F.id(R.id.edit_meetingBeginDtStr)
					.getText().toString());
		}
		if (F.id(R.id.edit_meetingEndDtStr).getText().toString() != null) {
			map.put("meetingEndDt", F.id(R.id.edit_meetingEndDtStr).getText()
					.toString());
		}
		map.put("participantsNum", F.id(R.id.edit_participantsNum).getText()
				.toString().trim());
		map.put("meetingStatusCode", meetingStatusCode.trim());
		map.put("isOpening", isOpening.trim());
		if (F.id(R.id.edit_contactPhonenum).getText().toString() != null) {
			map.put("contactPhonenum", F.id(R.id.edit_contactPhonenum)
					.getText().toString().trim());
		}
		if (F.id(R.id.edit_contactEmail).getText().toString() != null) {
			map.put("contactEmail", F.id(R.id.edit_contactEmail).getText()
					.toString().trim());
		}
		// The location is sent from the view's tag, which holds the raw picker result, not the
		// displayed text with the distance suffix appended.
		if (F.id(R.id.edit_localGps).getTag() != null) {
			map.put("localGps", F.id(R.id.edit_localGps).getTag().toString());
		}
		if (F.id(R.id.edit_meetingVideo).getText().toString() != null) {
			map.put("meetingVideo", F.id(R.id.edit_meetingVideo).getText()
					.toString().trim());
		}
		if (F.id(R.id.edit_meetingVoice).getText().toString() != null) {
			map.put("meetingVoice", F.id(R.id.edit_meetingVoice).getText()
					.toString().trim());
		}
		if (F.id(R.id.edit_qrcodeScan).getText() != null) {
			map.put("qrcodeScan", F.id(R.id.edit_qrcodeScan).getText()
					.toString());
		}
		map.put("mAction", "add");
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		// The loading dialog stays up until logicFinish reports a failure or the image upload
		// finishes.
		loadingDalog.show();
		// v is the submit button, so the reply is routed to the submit_but case of logicFinish.
		JsonTools.getJsonInfo(MeetinginfoAddActivity.this, MeetinginfoSettingBean.url, map,
				v.getId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_btn_left:
			finish();
			break;

		case R.id.layout_filePath:
			IntentAPI.intentChooseFile(MeetinginfoAddActivity.this);
			break;

		case R.id.submit_but:
			commit(v);
			break;

		// scan_two, scan_three and scan_four are buttons inside the dialog built by scanDialog,
		// which reuses this listener.
		case R.id.scan_two:
			IntentAPI.intentScan(MeetinginfoAddActivity.this);
			break;

		case R.id.scan_three:
			IntentAPI.intentEditCode(MeetinginfoAddActivity.this);
			break;

		case R.id.scan_four:
			if (dialogUpdate != null) {
				dialogUpdate.dismiss();
			}
			break;

		case R.id.but_meetingBeginDtStr:
			// Both date buttons share one lazily created picker, and action decides which text
			// field receives the chosen date.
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
			String participantsNum = F.id(R.id.edit_participantsNum).getText()
					.toString();
			if (participantsNum != null) {
				// Decrements only from a positive value, so the count never goes below zero;
				// non-numeric text parses as 0 and leaves the field unchanged.
				if (parseParticipants(participantsNum) > 0) {
					F.id(R.id.edit_participantsNum).text(
							"" + (parseParticipants(participantsNum) - 1));
				}

			}
			break;

		case R.id.but_add_participantsNum:
			// Increments from the parsed value, so "3" becomes "4" and an empty or non-numeric
			// field becomes "1".
			F.id(R.id.edit_participantsNum).text(
					""
							+ (parseParticipants(F.id(R.id.edit_participantsNum)
									.getText().toString()) + 1));
			break;

		case R.id.layout_localGps:
			IntentAPI.intentChooseMap(MeetinginfoAddActivity.this);
			break;

		case R.id.layout_meetingVideo:
			IntentAPI.intentChooseVideo(MeetinginfoAddActivity.this);
			break;

		case R.id.layout_meetingVoice:
			IntentAPI.intentChooseVoice(MeetinginfoAddActivity.this);
			break;

		case R.id.layout_qrcodeScan:
			scanDialog();

			break;

		default:
			break;
		}
	}

	/**
	 * Returns 0 for blank or non-numeric text, so the counter buttons never throw on bad input.
	 */
	private int parseParticipants(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Handles replies from JsonTools, dispatching on the view id that was passed as the action
	 * code.
	 */
	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		case R.id.submit_but:
			try {
				// A JSONObject reply counts as success; getString throws if "meetingId" is absent,
				// and the catch block below then shows the failure toast. The loading dialog is
				// left open while the images upload.
				if (result != null && result instanceof JSONObject) {
					JSONObject reInfos = (JSONObject) result;
					meetingId = reInfos.getString("meetingId");
					uploadImage(reInfos.getString("meetingId"));
				} else if (result != null && result instanceof String) {
					loadingDalog.dismiss();
					U.Toast(MeetinginfoAddActivity.this, (String) result);
				} else {
					loadingDalog.dismiss();
					U.Toast(MeetinginfoAddActivity.this, getResources().getString(R.string.system_upload_fail));
				}
			} catch (Exception e) {
				loadingDalog.dismiss();
				U.Toast(MeetinginfoAddActivity.this, getResources().getString(R.string.system_upload_fail));
			}

			break;

		case R.id.edit_meetingStatusCode:
			try {
				if (result != null) {
					// A non-JSONObject reply throws ClassCastException here, and the catch block
					// shows the status-load failure toast.
					JSONObject jsonmeetingStatusCode = (JSONObject) result;
					JSONArray arraymeetingStatusCode = jsonmeetingStatusCode
							.getJSONArray("viewList");
					if (arraymeetingStatusCode != null
							&& arraymeetingStatusCode.length() > 0) {
						listmeetingStatusCode = JsonTools
								.arrayToLsit(arraymeetingStatusCode);
						// Index -1 draws every chip unselected on the first load.
						setUimeetingStatusCode(-1);
					}
				}
			} catch (Exception e) {
				U.Toast(MeetinginfoAddActivity.this, "状态加载失败");
			}
			break;

		default:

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
		// 地图选择定位
		case 100:
			if (data != null && data.hasExtra("result")
					&& data.getStringExtra("result") != null) {
				String str = "";
				// The distance suffix is added only when the app holds a current position.
				if (IMApplication.getInstance().getBaseBean().longitude != null
						&& IMApplication.getInstance().getBaseBean().latitude != null) {
					double startlongitude = Double
							.parseDouble(IMApplication.getInstance()
									.getBaseBean().longitude);
					double startlatitude = Double
							.parseDouble(IMApplication.getInstance()
									.getBaseBean().latitude);
					double endlongitude = Double.parseDouble(ShowHtmlForTextView.getLocation(data.getStringExtra("result"), 1));
					double endlatitude = Double.parseDouble(ShowHtmlForTextView.getLocation(data.getStringExtra("result"), 2));
					// 加载坐标点
					LatLng startLatlng = new LatLng(startlatitude,
							startlongitude);
					LatLng endLatlng = new LatLng(endlatitude, endlongitude);
					// AMapUtils returns metres, so dividing by 1000 gives km; for example 1534 m
					// gives "(1.53km)".
					float distance = AMapUtils.calculateLineDistance(
							startLatlng, endLatlng) / 1000;
					str = "(" + String.format("%.2f", distance) + "km)";
				}
				F.id(R.id.edit_localGps).text(
						ShowHtmlForTextView.getLocation(data
								.getStringExtra("result"), 0) + str);
				F.id(R.id.edit_localGps).tag(data.getStringExtra("result"));
			}
			break;
		case 102:
			// Drops the placeholder before the list is replaced. An empty or missing selection
			// keeps the current photos; setPicture adds the placeholder back.
			listPicture.remove(listPicture.size() - 1);
			if (data != null && data.getExtras() != null) {
				@SuppressWarnings("unchecked")
				List<PhotoModel> photos = (List<PhotoModel>) data.getExtras()
						.getSerializable("photos");
				if (photos != null && !photos.isEmpty()) {
					listPicture = (ArrayList<PhotoModel>) photos;
				}

			}
			setPicture();
			break;
		// Request codes 103 and 104 both put their returned string into the same scan field.
		case 103:
			if (data != null && data.hasExtra("result")
					&& data.getStringExtra("result") != null) {
				F.id(R.id.edit_qrcodeScan).text(data.getStringExtra("result"));
			}
			break;
		case 104:
			if (data != null && data.hasExtra("result")
					&& data.getStringExtra("result") != null) {
				F.id(R.id.edit_qrcodeScan).text(data.getStringExtra("result"));
			}
			break;
		// The picked video's Uri is converted to a file path for display and for submit.
		case 105:// 视频
			if (data != null) {
				Uri selectedVideo = data.getData();
				F.id(R.id.edit_meetingVideo).text(
						FileTools.uri2Path(selectedVideo, this));
			}

			break;
		case 106:// 音频
			if (data != null) {
				Uri selectedVoice = data.getData();
				F.id(R.id.edit_meetingVoice).text(
						FileTools.uri2Path(selectedVoice, this));
			}

			break;

		case 108:// 文件
			if (data != null) {
				Uri selectedfile = data.getData();
				F.id(R.id.edit_filePath).text(
						FileTools.uri2Path(selectedfile, this));
			}

			break;
		// The preview screen receives the list with the placeholder already removed in addImage,
		// so the returned list replaces it and setPicture adds the placeholder back. If no list is
		// returned, setPicture still restores the placeholder.
		case 110:// 删除
			if (data != null && data.getExtras() != null
					&& data.getExtras().getSerializable("photos") != null) {
				listPicture.clear();
				listPicture = (ArrayList<PhotoModel>) data.getExtras()
						.getSerializable("photos");
			}
			setPicture();
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds one upload entry per real photo, skipping the placeholder. sequnceNo is the photo's
	 * index in listPicture, and only index 0 is marked deal4Logo.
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
			if (!listPicture.get(i).getOriginalPath().equals("add_image")) {
				Map<String, String> mapPic = new HashMap<String, String>();
				mapPic.put("sequnceNo", "" + i);
				mapPic.put("deal4Entity", "Y");
				if (i == 0) {
					mapPic.put("deal4Logo", "Y");
				}
				mapPic.put("imagePath", listPicture.get(i).getOriginalPath());
				mapPic.put("filePath", listPicture.get(i).getOriginalPath());
				listPIC.add(mapPic);
			}
		}
		// With no photos to upload, the add is already complete and the screen closes at once.
		if (listPIC != null && listPIC.size() > 0) {
			map.put("listPIC", listPIC);
			headLogic.toUploadFileAndData(this, map, this);
		} else {
			loadingDalog.dismiss();
			finish();
		}

	}

	@Override
	public void getProgress(Integer progress) {
		
	}

	@Override
	public void isUpdateSuccess(boolean isUpdateSuccess, String filename,
			String sequnceNo) {
		if (isUpdateSuccess) {
			if (sequnceNo != null
					&& Integer.parseInt(sequnceNo) == listPicture.size() - 2) {
				loadingDalog.dismiss();
				finish();
			}
		} else {
			loadingDalog.dismiss();
			U.Toast(this, getResources().getString(R.string.system_upload_fail));
		}
	}

	/**
	 * Appends the placeholder and rebuilds the grid with 5 tiles per row, so 6 photos plus the
	 * placeholder give rows of 5 and 2. Calling it again without first removing the last element
	 * adds a second placeholder.
	 */
	private void setPicture() {
		PhotoModel photoModel = new PhotoModel("add_image");
		listPicture.add(photoModel);
		imageLayout.removeAllViews();
		LinearLayout item = null;
		for (int i = 0; i < listPicture.size(); i++) {
			if (i % 5 == 0) {
				item = (LinearLayout) inflater.inflate(
						R.layout.frame_view_linearlayout, null);
				imageLayout.addView(item);
			}
			addImage(item, listPicture.get(i));
		}

	}

	/**
	 * Creates one grid tile. The placeholder shows the add icon and opens the photo selector with
	 * code 102, while a photo tile opens the preview in delete mode with code 110.
	 */
	private void addImage(LinearLayout item, final PhotoModel map) {
		RelativeLayout view = (RelativeLayout) inflater.inflate(
				R.layout.frame_detel_girlview_item, null);
		final ImageView imgItem = (ImageView) view
				.findViewById(R.id.girlview_item_image);
		view.setTag(map);
		if (map.getOriginalPath().equals("add_image")) {
			F.id(imgItem).image(R.drawable.mould_image_add);
		} else {
			Handler handler = new Handler();
			// Each photo is loaded from its local file after a random delay of 0 to 9 ms.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage(
							"file://" + map.getOriginalPath(), imgItem);
				}
			}, new Random().nextInt(10));
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 8, 0);
		view.setLayoutParams(params);
		item.addView(view);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if (map.getOriginalPath().equals("add_image")) {
					CommonUtils.launchActivityForResult(
							MeetinginfoAddActivity.this,
							PhotoSelectorActivity.class, 102);

				} else {
					// The placeholder is removed before the list is passed to the preview;
					// onActivityResult case 110 restores it through setPicture.
					listPicture.remove(listPicture.size() - 1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("photos", listPicture);
					bundle.putSerializable("isDelete", true);

					CommonUtils.launchActivityForResult(
							MeetinginfoAddActivity.this,
							PhotoPreviewActivity.class, bundle, 110);
				}
			}
		});
	}

	/**
	 * Rebuilds the status chips with widthItem chips per row and highlights the chip at index; -1
	 * highlights none. The caller must clear meetingStatusCodeView first, or the rows are appended
	 * again.
	 */
	private void setUimeetingStatusCode(int index) {
		int length = listmeetingStatusCode.size();
		LinearLayout linearLine = null;
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 20, 0);
		for (int i = 0; i < length; i++) {
			Map<String, String> mapCode = listmeetingStatusCode.get(i);

			if (i % widthItem == 0) {
				linearLine = new LinearLayout(this);
				linearLine.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams param = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				linearLine.setPadding(0, 0, 0, 15);
				meetingStatusCodeView.addView(linearLine, param);
			}
			View viewBut = inflater.inflate(
					R.layout.frame_view_button, null);
			viewBut.setLayoutParams(lp);
			TextView text = (TextView) viewBut
					.findViewById(R.id.text_but_view);
			ImageView imag = (ImageView) viewBut
					.findViewById(R.id.img_view);
			RelativeLayout layout_button = (RelativeLayout) viewBut
					.findViewById(R.id.layout_button);
			F.id(imag).image(mapCode.get("imagePath"));
			text.setText(mapCode.get("codeDesc"));
			// The tag stores the chip's position, which the click handler uses to redraw the chips
			// and read "codeId".
			viewBut.setTag(i);
			if (i == index) {
				layout_button
						.setBackgroundResource(R.drawable.shape_order_temp_add_house_button);
				text.setTextColor(getResources().getColor(
						R.color.public_title_bg));
			}
			viewBut.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int postion = (Integer) v.getTag();
					// Clears the old rows so the rebuild that follows does not duplicate them.
					meetingStatusCodeView.removeAllViews();
					setUimeetingStatusCode(postion);
					meetingStatusCode = listmeetingStatusCode.get(postion).get(
							"codeId");

				}
			});
			linearLine.addView(viewBut, lp);
		}
	}

	/**
	 * Builds a new choice dialog on every call and routes its three buttons through onClick.
	 */
	public void scanDialog() {
		dialogUpdate = new Dialog(this, R.style.MyDialog);
		View view = inflater.inflate(R.layout.frame_scan_dialog_layout,
				null);
		view.findViewById(R.id.scan_two).setOnClickListener(this);
		view.findViewById(R.id.scan_three).setOnClickListener(this);
		view.findViewById(R.id.scan_four).setOnClickListener(this);
		dialogUpdate.setContentView(view);
		dialogUpdate.show();
	}

	@Override
	protected void onResume() {
		// Closes the scan dialog when the user returns from the activity it launched.
		if (dialogUpdate != null) {
			dialogUpdate.dismiss();
		}
		super.onResume();
	}

}
