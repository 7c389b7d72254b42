/*
 * Runs the screen where a student answers a topic discussion. On start it builds a picture grid
 * that holds only the add placeholder, then requests the discussion details; the reply sets the
 * rule text, folds it to three lines and stores the publisher id. An answer can come from a
 * separate text-input screen, from a scanned code whose content: or file: prefix fetches text or a
 * file, or from photos that are taken, picked or edited in a preview. The type field records which
 * kind of answer the submit button must send. Every server reply lands in logicFinish, keyed by
 * the request index. An image answer first posts the result, uploads its photos against the
 * returned id, and saves the last photo's path; other answers broadcast a refresh and close as
 * soon as the post succeeds.
 */
package com.talrorel.lineAct.topicdiscussion;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.bean.CommonUtil;
import com.frame.bean.Setting;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.util.FileTools;
import com.frame.util.HtmlUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.frame.util.StringUtil;
import com.frame.util.uploadImg.IUpdateFileUtil;
import com.frame.util.uploadImg.UpdateHeadLogic2;
import com.solreza.dev.controlSet.amap.ToastUtil;
import com.solreza.dev.controlSet.zxing.IChooseActivity;
import com.solreza.dev.controlSet.zxing.IRESULT_CAPTURE;
import com.solreza.dev.controlSet.zxing.MipcaActivityCapture;
import com.talrorel.circle.bean.CircleSettingBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;
import com.tencent.TIMConversationType;
import com.tencent.qcloud.timchat.ui.ChatActivity;

import fay.frame.service.S;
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
import java.util.Random;

import org.json.JSONObject;

public class TopicDiscussionQueryActivity extends BaseActivity implements ICallBack, IUpdateFileUtil, IRESULT_CAPTURE, IChooseActivity {

	private LoadingDalog loadingDalog;
	private UpdateHeadLogic2 headLogic;
	private LinearLayout layout_image_commit;
	private EditText edit_txt_content;
	private TextView txt_competence_mark;
	/**
	 * Sent only by addComment, and changed only by the three options in the permission popup.
	 */
	private int openLevel = 1;// 1--公开 3--好友可见 5--自己可见
	private PopupWindow popupWindow;
	/**
	 * Raw location string returned for request 100. It stays empty until a location is picked, and
	 * addComment passes it on unchanged.
	 */
	private String localGps = "";
	/**
	 * Chosen photos followed by one placeholder whose original path is "add_image". dynamicAdd
	 * appends that placeholder on each call, so the callers here clear or replace the list first.
	 * Tapping a photo and detecting the last upload both assume the placeholder is the final
	 * entry.
	 */
	private ArrayList<PhotoModel> listPicture = new ArrayList<>();
	private PublicDialog dialog;
	private TextView topicdiscussion_ruledesc;
	private List<EditText> mEditTextList = new ArrayList<>();
	private List<EditText> mSaveEditTextList = new ArrayList<>();
	private int mPosition;
	private List<LinearLayout> mLinearLayoutList = new ArrayList<>();
	private int flg = 0;
	private int flg2 = 0;
	private int current = 0;
	private LayoutInflater inflater = null;
	Map<String, String> mapData;
	String userId = "";
	/**
	 * Its only message comes from submitEvaluation, and handleMessage has an empty body, so that
	 * message changes nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

		};
	};
	private int flag;
	private String content;
	private int times;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topicdiscussion_query_listview);
		init();
	}

	/**
	 * Order matters here. inflater and layout_image_commit must be set before dynamicAdd inflates
	 * rows into the grid, and getData runs last so its reply finds every view already looked up.
	 */
	private void init() {
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		topicdiscussion_ruledesc = (TextView) findViewById(R.id.topicdiscussion_ruledesc);
		loadingDalog = new LoadingDalog(this);
		// Because the window is created here, showPopupWindow takes its branch that swaps in new
		// content rather than building a new window.
		popupWindow = new PopupWindow(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		headLogic = new UpdateHeadLogic2();
		layout_image_commit = (LinearLayout) findViewById(R.id.layout_image_commit);
		edit_txt_content = (EditText) findViewById(R.id.edit_txt_content);
		txt_competence_mark = (TextView) findViewById(R.id.txt_competence_mark);
		F.id(R.id.txt_competence_mark).clicked(this);
		F.id(R.id.txt_location_btn).clicked(this);
		F.id(R.id.img_cancle_location).clicked(this);
		F.id(com.bottom.frame.R.id.public_title_name).text("专题讨论");
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		F.id(R.id.layout_submit).clicked(this);
		F.id(R.id.topicdiscussion_talk_icon).clicked(this);
		F.id(R.id.topicdiscussion_inputtext).clicked(this);
		F.id(R.id.topicdiscussion_inputscan).clicked(this);
		F.id(R.id.txt_unfold).clicked(this);
		// Wraps the submit-success layout with the title, bottom bar and right button hidden.
		// logicFinish dismisses it before an image upload starts.
		dialog = new PublicDialog(this);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.homework_submit_succ, null);
		dialog.setContent(view);
		dialog.setLinetowVisible(false);
		dialog.setTitle(false);
		dialog.setLeftButtonVisible(View.INVISIBLE);
		dialog.setRightButtonVisible(false);
		dialog.setBottom(false);
		dialog.setLineView4(false);
		dynamicAdd();
		getData();
	}

	/**
	 * Posts the discussion and course ids from the launching intent together with the current user
	 * id; a missing extra is sent as an empty string. The reply comes back at index 10, which sets
	 * the rule text and the publisher's userId.
	 */
	public void getData(){
		Intent intent = getIntent();
		String discussionId = "";
		String courseId = "";
		if (intent.hasExtra("discussionId")) {
			discussionId = intent.getStringExtra("discussionId");
		}
		if (intent.hasExtra("courseId")) {
			courseId = intent.getStringExtra("courseId");
		}
		Map<String, String> formMap = new HashMap<>();
		formMap.put("discussionId", discussionId);
		formMap.put("courseId", courseId);
		formMap.put("userId",
				IMApplication.getInstance().getBaseBean().userID);
		JsonTools
				.getJsonInfo(
						this,
						"https://www.campus-hub.example/console/mobile/discussionInfo/view.yh",
						formMap, 10);
	}

	/**
	 * 动态加载图片显示
	 */
	public void dynamicAdd() {
		// Each call appends a new placeholder and then rebuilds the grid from nothing. For
		// example, after one photo is picked the list is [photo, placeholder]: a row is inflated
		// at index 0, both cells go into it, the size is 2, and type becomes 1003.
		PhotoModel photoModel = new PhotoModel("add_image");
		listPicture.add(photoModel);
		layout_image_commit.removeAllViews();
		LinearLayout item = null;
		for (int i = 0; i < listPicture.size(); i++) {

			// A new row starts at every third item, so items 0–2 share the first row, items 3–5
			// the second, and so on.
			if (i % 3 == 0) {
				item = (LinearLayout) inflater.inflate(com.example.bssframe.R.layout.frame_view_linearlayout, null);
				item.setWeightSum(2);
				layout_image_commit.addView(item);
			}
			addImage(item, listPicture.get(i), listPicture.size());
		}
		// Any list longer than the lone placeholder marks an image answer. Falling back to the
		// placeholder alone resets only the image type, so a text (1001) or file (1002) type set
		// by a scan survives, while a size above 1 overrides either of them.
		if (listPicture.size() != 1) {
			type = 1003;
		} else if (type == 1003) {
			type = 1004;
		}
	}

	/**
	 * Adds one square cell to a row. How the placeholder is handled depends on whether it is the
	 * only entry (size 1) or comes after photos; `map` is used inside the listeners below.
	 */
	private void addImage(LinearLayout item, PhotoModel map, final int size) {
		final ImageView imgItem = new ImageView(this);
		imgItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgItem.setTag(map);

		if (map.getOriginalPath().equals("add_image")) {
			if (size == 1) {// 只有添加图标时
				F.id(imgItem).image(com.solreza.dev.R.drawable.mould_image_add);
			} else {// 含有其他图片时
				F.id(imgItem).visibility(View.GONE);// 最后一个隐藏
			}
		} else {
			// Real photos load from their local path through the shared ImageLoader after a random
			// delay of 0–9 ms, posted on a Handler tied to the calling thread.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					ImageLoader.getInstance().displayImage("file://" + map.getOriginalPath(), imgItem); // 图片异步读取方式
				}
			}, new Random().nextInt(10));
		}
		// Cell side for five columns after 64 px of margins. On a 1080 px screen this gives (1080
		// − 64) / 5 = 203 px, since integer division drops the fraction; each cell then gets an 8
		// px top and right margin.
		int width = (S.DisplayService.screenWidth - 8 * 8) / 5;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		params.setMargins(0, 8, 8, 0);
		imgItem.setLayoutParams(params);
		item.addView(imgItem);

		imgItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Tapping the placeholder opens the picture chooser. Tapping a photo first removes
				// the last list entry, which is the placeholder, then opens the preview in delete
				// mode with request 110; that result replaces the whole list.
				if (map.getOriginalPath().equals("add_image")) {
					showDialog();
				} else {
					listPicture.remove(listPicture.size() - 1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("photos", listPicture);
					bundle.putSerializable("isDelete", true);
					CommonUtils.launchActivityForResult(TopicDiscussionQueryActivity.this, PhotoPreviewActivity.class, bundle, 110);
				}
			}
		});
	}

	/**
	 * Posts the answer as form fields. Both this method and submitfile reply at index 1000, so
	 * logicFinish treats them alike and branches on type. For an image answer filePath is empty,
	 * and the pictures follow later through uploadImage.
	 */
	private void submit(String content, String filePath) {
		Map<String, String> formMap = new HashMap<>();
		formMap.put("discussionId", getIntent().getStringExtra("discussionId"));
		formMap.put("userId",
				IMApplication.getInstance().getBaseBean().userID);
		formMap.put("content", content);
		formMap.put("filePath", filePath);
		JsonTools
				.getJsonInfo(
						this,
						"https://www.campus-hub.example/console/mobile/discussionResult/add.yh",
						formMap, 1000);
	}

	/**
	 * Used only for type 1002, where filePath is the filePathFull returned by the file scan.
	 */
	private void submitfile(String content, String filePath) {
		// Values are joined straight into the query string, with no map; content and filePath are encoded here.
		String url = "https://www.campus-hub.example/console/mobile/discussionResult/add.yh?discussionId="+getIntent().getStringExtra("discussionId")+"&userId="+IMApplication.getInstance().getBaseBean().userID+""
				+ "&content="+Uri.encode(content)+"&filePath="+Uri.encode(filePath);
		JsonTools.getJsonInfo(this, url, null, 1000);
	}

	/**
	 * 评论操作
	 * 
	 * @param content
	 */
	private void addComment(String content) {
		// Circle post built from the stored location and openLevel. Its reply uses index 0, for
		// which logicFinish has no case.
		Map<String, String> formMap = new HashMap<>();
		formMap.put("localGps", localGps);
		formMap.put("openLevel", "" + openLevel);
		formMap.put("circleTopic", content);
		formMap.put("mAction", "add");
		formMap.put("userId",
				IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(this, CircleSettingBean.url, formMap, 0);
	}

	String homeworkId;

	/**
	 * Uses a fixed homework id when the intent carries none. The reply at index 1 only reads
	 * fields, so a missing key throws into the catch in logicFinish and shows the failure toast.
	 */
	private void refresh() {
		Map<String, String> formMap = new HashMap<>();
		homeworkId = getIntent().getStringExtra("homeworkId");
		if (!TextUtils.isEmpty(homeworkId)) {
			formMap.put("homeworkId", homeworkId);
		} else {
			formMap.put("homeworkId", "6506e1be7cace0504c3c4c3c00684997");
		}
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools
				.getJsonInfo(
						this,
						"https://www.campus-hub.example/console/mobile/homeworkInfo/view.yh?",
						formMap, 1);
	}

	/**
	 * Inflates new content on every call and binds the three level options to onClick, where each
	 * one sets openLevel and dismisses the window.
	 */
	private void showPopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.circle_competence_pop, null);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		} else {
			popupWindow.setFocusable(true);
			popupWindow.setContentView(contentView);
		}
		contentView.findViewById(R.id.txt_competence_mark_open).setOnClickListener(this);
		contentView.findViewById(R.id.txt_competence_mark_yourself).setOnClickListener(this);
		contentView.findViewById(R.id.txt_competence_mark_friends).setOnClickListener(this);

		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_gray_pop));// 在设置outsideTouch时，需要加这句代码！！！
		// A y offset equal to minus the anchor's height lifts the popup so its top lines up with
		// the permission label instead of sitting below it.
		popupWindow.showAsDropDown(txt_competence_mark, 0, -txt_competence_mark.getHeight());
	}

	/**
	 * 提交
	 * 
	 * @param position
	 */
	public void submitEvaluation(int position) {
		// Works on the input at the given index of mEditTextList, so the index must be valid.
		// Empty text only posts to the inert handler; otherwise the content and the user name are
		// URL-encoded before comment receives them.
		HashMap<String, String> formMap = new HashMap<>();
		mEditTextList.get(position).getText().toString();
		if (mEditTextList.get(position).getText() == null
				|| "".equals(mEditTextList.get(position).getText().toString())) {
			handler.sendEmptyMessage(times);
		} else {
			formMap.put("content", HtmlUtil.urlEncoder(mEditTextList.get(position).getText()
					.toString()));
			formMap.put("mAction", "comment");
			formMap.put("userName",
					HtmlUtil.urlEncoder(IMApplication.getInstance().getBaseBean().userName));
			formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
			comment(formMap, position);
		}
	}

	/**
	 * 发送评论
	 * 
	 * @param formMap
	 * @param position
	 */
	public void comment(Map<String, String> formMap, final int position) {// 发评论
	}
	/**
	 * Shows the progress dialog, then builds one upload entry per real photo and skips the
	 * placeholder. sequnceNo is the photo's list index, which isUpdateSuccess compares to find the
	 * last one, and only index 0 is flagged as the logo. entityId is the resultId from the
	 * index-1000 reply.
	 */
	private void uploadImage(String entityId){
		loadingDalog.setMassage("正在上传数据,请稍后...");
		loadingDalog.show();
		Map<String, Object> map = new HashMap<>();
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("appCode", "com.palmla.university.student");
		map.put("module", "discussionResult");
		map.put("userName", IMApplication.getInstance().getBaseBean().userName);
		map.put("mAction", "add");
		map.put("entityId", entityId);

		List<Map<String, String>> listPIC = new ArrayList<>();
		for (int i = 0; i < listPicture.size(); i++) {
			if (!listPicture.get(i).getOriginalPath().equals("add_image")){
				Map<String, String> mapPic = new HashMap<>();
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

		// Uploads start only when at least one real photo exists; headLogic reports each file back
		// through isUpdateSuccess.
		if (listPIC != null && listPIC.size() > 0) {
			map.put("listPIC", listPIC);
			headLogic.toUploadFileAndData(TopicDiscussionQueryActivity.this, map, TopicDiscussionQueryActivity.this);
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (v.getId() == R.id.homework_upfilicon) {
			showDialog();
		} else if (v.getId() == R.id.layout_submit) {
			// Branches on type. A scanned text (1001) sends the server HTML held in content with
			// filePathFull. A scanned file (1002) sends the typed text and its path through
			// submitfile. Image (1003) and plain (1004) answers send the typed text with an empty
			// path.
			if (type == 1001) {
				submit(content,filePathFull);
			} else if (type == 1002) {
				submitfile(((EditText)findViewById(R.id.topicdiscussion_edit)).getText().toString(),filePathFull);
			} else if (type == 1003){
				submit(((EditText)findViewById(R.id.topicdiscussion_edit)).getText().toString(),"");
			} else if (type == 1004){
				submit(((EditText)findViewById(R.id.topicdiscussion_edit)).getText().toString(),"");
			} else {
				ToastUtil.show(this, "获取数据失败");
			}
		}

		else if (v.getId() == R.id.dialog_chose_icon_camera) {// 点击"拍照"
			// The camera writes into a new MediaStore entry titled with a timestamp. photoUri is
			// kept in a field so request 101 can turn it into a file path.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			String filename = timeStampFormat.format(new Date());
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, filename);
			photoUri = TopicDiscussionQueryActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			this.startActivityForResult(intent, 101);
			iconDialog.dismiss();
		} else if (v.getId() == R.id.dialog_chose_icon_photo) {// 点击"相册"
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// The gallery result comes back under CommonUtil.CHOOSE_IMAGE_INT.
			this.startActivityForResult(intent, CommonUtil.CHOOSE_IMAGE_INT);
			iconDialog.dismiss();
		} else if (v.getId() == R.id.dialog_chose_icon_cancel) {// 点击"取消"
			iconDialog.dismiss();
		} else if (v.getId() == R.id.dialog_chose_icon_scan) {// 点击"扫描"
			// The capture screen reports through this static field, so result_capture is called on
			// this activity, and result_capture clears the field again.
			MipcaActivityCapture.iresult_capture = this;
			Intent intent = new Intent();
			intent.setClass(this, MipcaActivityCapture.class);
			intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 77);
			iconDialog.dismiss();
		} else if (id == com.bottom.frame.R.id.public_btn_left) {
			finish();
		} else if (id == com.bottom.frame.R.id.public_btn_right) {

		} else if (id == R.id.txt_competence_mark_open) {
			openLevel = 1;
			popupWindow.dismiss();
		} else if (id == R.id.txt_competence_mark_friends) {
			openLevel = 3;
			popupWindow.dismiss();
		} else if (id == R.id.txt_competence_mark_yourself) {
			openLevel = 5;
			popupWindow.dismiss();
		} else if (id == R.id.txt_competence_mark) {
			showPopupWindow();
		} else if (id == R.id.topicdiscussion_talk_icon){
			Intent intent = new Intent();
			intent.putExtra("identify",StringUtil
					.getCRC32UserID(userId));
			intent.putExtra("type", TIMConversationType.C2C);
			intent.putExtra("userID", userId);
			intent.setClass(TopicDiscussionQueryActivity.this, ChatActivity.class);
			startActivity(intent);
		} else if (id == R.id.txt_unfold) {
			F.id(R.id.txt_unfold).visibility(View.GONE);
			// The large limit lifts the three-line fold applied when the details arrived.
			topicdiscussion_ruledesc.setMaxLines(1000);
		} else if (id == R.id.topicdiscussion_inputtext){//文本框
			// Request code 1000 here is an activity request handled in onActivityResult. It is
			// separate from network index 1000 in logicFinish.
			Intent intent = new Intent();
			intent.putExtra("title", "专题讨论");
			intent.setClass(this, TopicDiscussionQueryInputActivity.class);
			startActivityForResult(intent, 1000);
		} else if (id == R.id.topicdiscussion_inputscan){//扫描
			// Same scan flow as the chooser's scan button, started straight from the input area.
			MipcaActivityCapture.iresult_capture = this;
			Intent intent = new Intent();
			intent.setClass(this, MipcaActivityCapture.class);
			intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 77);
			F.id(R.id.topicdiscussion_inputicon).visibility(View.GONE);
			F.id(R.id.topicdiscussion_edit).visibility(View.VISIBLE);
		}

	}

	/**
	 * 选择图片dialog
	 */
	private Dialog iconDialog;
	private Button dialog_chose_icon_scan;// 扫描
	private Button dialog_chose_icon_camera;// 拍照
	private Button dialog_chose_icon_photo;// 手机相册
	private Button dialog_chose_icon_cancel;// 取消

	// 弹出选择图片对话框
	private void showDialog() {
		// Builds a new bottom dialog on every call and replaces iconDialog with it. All four
		// buttons route to onClick, which dismisses iconDialog after acting.
		View view = this.getLayoutInflater().inflate(R.layout.homework_photo_choose_dialog, null);
		// 创建dialog，并设置样式主题
		iconDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		iconDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = iconDialog.getWindow();
		// 设置窗口弹出动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// 设置窗口的布局参数
		WindowManager.LayoutParams wl = window.getAttributes();
		dialog_chose_icon_scan = (Button) view.findViewById(R.id.dialog_chose_icon_scan);
		dialog_chose_icon_camera = (Button) view.findViewById(R.id.dialog_chose_icon_camera);// 拍照
		dialog_chose_icon_photo = (Button) view.findViewById(R.id.dialog_chose_icon_photo);// 手机相册
		dialog_chose_icon_cancel = (Button) view.findViewById(R.id.dialog_chose_icon_cancel);// 取消
		dialog_chose_icon_scan.setOnClickListener(this);
		dialog_chose_icon_photo.setOnClickListener(this);
		dialog_chose_icon_camera.setOnClickListener(this);
		dialog_chose_icon_cancel.setOnClickListener(this);
		// 设置窗口的坐标为屏幕的左下角
		wl.x = 0;
		wl.y = TopicDiscussionQueryActivity.this.getWindowManager().getDefaultDisplay().getHeight();
		// 设置窗口的宽度为充满全屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 将属性设置给窗口
		iconDialog.onWindowAttributesChanged(wl);
		iconDialog.setCanceledOnTouchOutside(true);
		iconDialog.show();
	}

	/**
	 * 选取照片，拍照完返回后压缩图片
	 */
	private String photoFile;
	private Uri photoUri;
	private Bitmap imageBitBitmap;

	@SuppressWarnings("static-access")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 100:
				if (data != null && data.hasExtra("result")) {
					if (data.getStringExtra("result") != null) {
						String str = "";
						F.id(R.id.layout_location_content).visibility(View.VISIBLE);
						F.id(R.id.txt_location_btn).visibility(View.GONE);
						// Field 0 of the result is read as the place name, field 1 as longitude
						// and field 2 as latitude. A distance is appended only when the app holds
						// a stored position. calculateLineDistance returns metres, so 1534 m
						// becomes "(1.53km)" after dividing by 1000 and formatting to two
						// decimals.
						if (IMApplication.getInstance().getBaseBean().longitude != null && IMApplication.getInstance().getBaseBean().latitude != null) {
							double longitude1 = Double.parseDouble(IMApplication.getInstance().getBaseBean().longitude);
							double latitude1 = Double.parseDouble(IMApplication.getInstance().getBaseBean().latitude);
							double longitude2 = Double.parseDouble(ShowHtmlForTextView.getLocation(data.getStringExtra("result"), 1));
							double latitude2 = Double.parseDouble(ShowHtmlForTextView.getLocation(data.getStringExtra("result"), 2));
							LatLng latLng1 = new LatLng(latitude1, longitude1);
							LatLng latLng2 = new LatLng(latitude2, longitude2);
							float a;
							a = AMapUtils.calculateLineDistance(latLng1, latLng2) / 1000;
							str = "(" + String.format("%.2f", a) + "km" + ")";
						}
						F.id(R.id.txt_location_content).text(ShowHtmlForTextView.getLocation(
								data.getStringExtra("result"), 0) + str);// 位置名称
						F.id(R.id.txt_location_content).tag(data.getStringExtra("result"));// 位置信息
						// Stored raw so addComment can send it unchanged.
						localGps = data.getStringExtra("result").toString();
					}
				}
				break;
			case 101:
				if (resultCode != RESULT_OK) {
					break;
				}

				// A taken photo replaces any earlier selection. dynamicAdd re-adds the placeholder
				// after the new photo.
				photoFile = FileTools.uri2Path(photoUri, TopicDiscussionQueryActivity.this);
				if (!TextUtils.isEmpty(photoFile)) {
					listPicture.clear();
					PhotoModel m = new PhotoModel();
					m.setChecked(true);
					m.setOriginalPath(photoFile);
					listPicture.add(m);
					dynamicAdd();
				} else {
					U.Toast(this, "拍照错误，请重新拍摄！");
				}

				break;
			case 103:
				if (data != null) {

					Bundle extras = data.getExtras();
					if (extras != null) {

						Bitmap photo = extras.getParcelable("data");
						BufferedOutputStream bos = null;
						if (photo != null) {

							File dirFile = new File(Setting.IMAGE_ROOTPATH);
							if (!dirFile.exists()) {
								dirFile.mkdirs();
							}
							SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
							File uploadFile = new File(dirFile + "/" + sDateFormat.format(new Date()) + ".jpg");

							try {
								uploadFile.createNewFile();
								bos = new BufferedOutputStream(new FileOutputStream(uploadFile));

								photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
								photoFile = uploadFile.getAbsolutePath();
								Map<String, Object> map = new HashMap<>();
								PhotoModel m = new PhotoModel();
								map.put("photoFile", photoFile);
								map.put("bitmap", photo);
								listPicture.add(m);
							} catch (IOException ioe) {

								U.Toast(this, ioe.getLocalizedMessage());
							} finally {

								if (bos != null) {
									try {

										bos.flush();
										bos.close();
									} catch (Exception io) {

										io.printStackTrace();
									}

								}
							}
						}
					}
				}
				break;
			case 102:
				// The list is cleared even when nothing was picked, so cancelling the gallery
				// drops earlier photos. dynamicAdd then leaves only the placeholder and resets an
				// image type to 1004.
				listPicture.clear();

				if (null != data && null != data.getData()) {
					Uri uri = data.getData();
					photoFile = CommonUtils.query(this, uri);

					PhotoModel photoModel = new PhotoModel();
					photoModel.setOriginalPath(photoFile);
					listPicture.add(photoModel);
				}
				dynamicAdd();
				break;
			case 110:
				// The preview returns the edited list without the placeholder, which was removed
				// before launch, and dynamicAdd appends it again. With no data, the list ends as
				// the placeholder alone.
				listPicture.clear();
				if (data != null && data.getExtras() != null) {
					listPicture = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
				}
				dynamicAdd();
				break;
			case 1000:
				// Only a non-empty result is used. This case falls through into default, which
				// only breaks.
				if (data != null && !TextUtils.isEmpty(data.getStringExtra("result"))) {
					F.id(R.id.topicdiscussion_edit).text(data.getStringExtra("result"));
					F.id(R.id.topicdiscussion_inputicon).visibility(View.GONE);
					F.id(R.id.topicdiscussion_edit).visibility(View.VISIBLE);
				}
			default:
				break;
		}
	}

	//直接扫描结果的回调接口
	@Override
	public void result_capture(String str_one) {
		// Cleared first, so a later capture does not call back into this activity.
		MipcaActivityCapture.iresult_capture = null;
		if (str_one.startsWith("content:")) {
			if (str_one != null) {
				String url = "https://www.campus-hub.example/console/viewContent/viewcontenteditMobile.do";
				String contentId = str_one.replace("content:", "").split("#")[0];
				HashMap<String, String> params = new HashMap<>();
				params.put("mAction", "view");
				params.put("contentId", contentId);
				JsonTools.getJsonInfo(this, url, params, 1001);
			}
		} else if (str_one.startsWith("file:")) {
			if (str_one != null) {
				String url = "https://www.campus-hub.example/console/eupload/myfileMobile.do";
				String fileId = str_one.replace("file:", "").split("#")[0];
				// The part after the first '#', or empty when the code has none.
				String[] parts = str_one.replace("file:", "").split("#", -1);
				String s = parts.length > 1 ? parts[1] : "";
				HashMap<String, String> params = new HashMap<>();
				params.put("mAction", "view");
				params.put("fileId", fileId);
				params.put("remark", "1");
				JsonTools.getJsonInfo(this, url, params, 1002);
			}
		}
	}

	/**
	 * 1004 is the starting value and marks a typed answer with no picture. dynamicAdd switches
	 * between 1003 and 1004, and the scan replies set 1001 or 1002.
	 */
	private int type = 1004;//1001 文案，1002 文件，1003 图片
	private String filePathFull = "";
	private String formatCode;
	private int mNums = 0;
	private int nums = 0;
	//获取数据的回调
	@Override
	public void logicFinish(Object object, int index) {
		try {
			switch (index) {
				//获取专题附件
				case 1:
					if (object != null && object instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject) object;
						jsonObject.getString("homeworkName");
						jsonObject.getString("contentView");
						jsonObject.getString("expiryDtStr");
						jsonObject.getString("userName");
						jsonObject.getString("professionalTitle");

					} else if (object instanceof String) {
						ToastUtil.show(this, "获取数据失败");
					} else {
						ToastUtil.show(this, "获取作业失败");
					}
					break;
				//提交作业
				case 1000:
					// Only an image answer needs a second stage: the dialog is dismissed and the
					// photos are uploaded against resultId, and an empty resultId stops there
					// silently. Every other type is finished at this point, so the list is told to
					// refresh and the screen closes. A String reply is shown as the server's
					// message.
					if (object != null && object instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject) object;

						//图片提交
						if (type == 1003) {
							String resultId = jsonObject.getString("resultId");
							if (!TextUtils.isEmpty(resultId)){
								dialog.dismissDialog();
								uploadImage(resultId);
							}
						} else {// 文件提交
							sendBroadcastFunction();
						}

					} else if (object instanceof String) {
						ToastUtil.show(this, (String) object);
					} else {
						ToastUtil.show(this, "提交失败");
					}
					break;

				//通过二维码获取文本
				case 1001:
					if (object != null && object instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject) object;
						jsonObject.getString("contentTitle");
						String contentView = jsonObject.getString("contentView");
						F.id(R.id.topicdiscussion_edit).text(Html.fromHtml(contentView));
						// content keeps the raw HTML, which submit sends for type 1001, while the
						// edit box receives the rendered form.
						content = contentView;
						type = 1001;

					} else if (object instanceof String) {
						ToastUtil.show(this, "获取文案失败");
					} else {
						ToastUtil.show(this, "获取文案失败");
					}
					break;

				case 1002:

					if (object != null && object instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject) object;
						filePathFull = jsonObject.getString("filePathFull");
						formatCode = jsonObject.getString("formatCode");
						content = ((EditText)findViewById(R.id.topicdiscussion_edit)).getText().toString();
						// Any format code containing ".doc" selects the document icon; every other
						// code selects the text icon.
						if (formatCode.contains(".doc")) {
							F.id(R.id.layout_image_commit).visibility(View.GONE);
							F.id(R.id.homework_upfilicontype).visibility(View.VISIBLE);
							F.id(R.id.homework_upfilicontype).image(R.drawable.topicdiscussion_doc_icon);
						} else {
							F.id(R.id.layout_image_commit).visibility(View.GONE);
							F.id(R.id.homework_upfilicontype).visibility(View.VISIBLE);
							F.id(R.id.homework_upfilicontype).image(R.drawable.topicdiscussion_txt_icon);
						}
						type = 1002;
					} else if (object instanceof String) {
						ToastUtil.show(this, "获取文件失败");
					} else {
						ToastUtil.show(this, "获取文件失败");
					}
					break;
				case 1006://保存数据
					if (object != null) {
						JSONObject jsonObject = (JSONObject) object;
						if (jsonObject != null) {
							JSONObject jsonObject1 = jsonObject.getJSONObject("resultMap");
								// AICODE 1 means the save succeeded, so the screen broadcasts and
								// closes; any other code passes reInfos to U.Toast.
								if (jsonObject1.getInt("AICODE") == 1) {
									sendBroadcastFunction();
								} else {
									U.Toast(this, jsonObject1.getString("reInfos"));
								}
							}
						}
					break;
				case 10://获取数据
					if (object != null && object instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject) object;
						mapData = JsonTools.jsonToMap(jsonObject);

						if (mapData != null) {
							F.id(R.id.topicdiscussion_txt).text(mapData.get("title"));
							F.id(R.id.topicdiscussion_endtime_txt).text(mapData.get("expiryDtStr"));
							F.id(R.id.topicdiscussion_teacher_txt).text(mapData.get("userName"));
							F.id(R.id.topicdiscussion_teacher_pos_txt).text("( " + mapData.get("professionalTitle") + " )");
							// The HTML is rendered to plain text and its newlines are stripped, so
							// the rule reads as one paragraph.
							String clean = Html.fromHtml(mapData.get("contentView")) + "";
							if(clean.contains("\n")){
								clean = clean.replace("\n","");
							}
							topicdiscussion_ruledesc.setText(clean);
							// 超过3行时折叠，并显示展开按钮
							topicdiscussion_ruledesc.post(new Runnable() {
								@Override
								public void run() {
									// More than three lines are clamped to three; the unfold
									// branch in onClick lifts the clamp. The text becomes visible
									// in either case.
									if(topicdiscussion_ruledesc.getLineCount()>3){
										topicdiscussion_ruledesc.setMaxLines(3);
										F.id(R.id.txt_unfold).visibility(View.VISIBLE);
									}
									topicdiscussion_ruledesc.setVisibility(View.VISIBLE);
								}
							});
							userId = mapData.get("userId");// 发布者id
						}

					} else if (object instanceof String) {
						U.Toast(this, (String) object);
					}
					break;

				default:
					break;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			ToastUtil.show(this, "获取数据失败");
		}
	}

	@Override
	public void isUpdateSuccess(boolean result, String filePath, String sequnceNo) {
		System.out.println("=======sequnceNo=====" + sequnceNo);
		if (result) {
			// 最后一张图片上传完成后保存数据
			if (sequnceNo != null && Integer.parseInt(sequnceNo) == listPicture.size() - 2) {
				loadingDalog.dismiss();
				Intent it = getIntent();
				this.setResult(100, it);
				Map<String, String> formMap = new HashMap<>();
				formMap.put("discussionId", getIntent().getStringExtra("discussionId"));
				formMap.put("userId",
						IMApplication.getInstance().getBaseBean().userID);
				formMap.put("filePath",
						"https://www.campus-hub.example/resources" + filePath
				);
				JsonTools
						.getJsonAll(
								TopicDiscussionQueryActivity.this,
								"https://www.campus-hub.example/console/mobile/discussionResult/update.yh",
								formMap, 1006);
			}
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingDalog.dismiss();
					U.Toast(TopicDiscussionQueryActivity.this, getResources().getString(com.solreza.dev.R.string.system_upload_fail));
				}
			});
		}
	}

	@Override
	public void getProgress(Integer progress) {
	}

	@Override
	protected void onDestroy() {
		// Dismisses the progress dialog so it is not left showing over a destroyed activity.
		if (loadingDalog != null) {
			loadingDalog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Ends every successful submission: any list screen listening for this action can refresh, and
	 * then this activity finishes.
	 */
	private void sendBroadcastFunction() {

		// 通知专题讨论列表刷新
		Intent intent = new Intent();
		intent.setAction("refrsh_my_topicdiscussion_action");
		sendBroadcast(intent);
		this.finish();
	}

	@Override
	public void activityCheck(String key,String value) {

	}
}
