/*
 * Lets a user write a reply to a forum thread, with text, emoji faces from the app's assets, an
 * optional picked location and at most one cropped image, then sends it to the forum service.
 * Submitting posts the text through JsonTools with status code 0. logicFinish reads the response
 * and either closes the screen or, when an image is attached, uploads it against the returned
 * postID and waits for isUpdateSuccess to close. A picked image goes from camera or gallery to the
 * crop screen (request 105), then to a JPEG file, then into the static mDataList that backs the
 * image grid. The face panel is a ViewPager of 6-column grid pages with a dot indicator, and face
 * clicks edit the input at its cursor.
 */
package com.talrorel.pinglun.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.example.bssframe.R;
import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.bean.CommonUtil;
import com.frame.bean.Setting;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.frame.util.uploadImg.IUpdateFileUtil;
import com.frame.util.uploadImg.UpdateHeadLogic;
import com.solreza.dev.frame.util.IntentAPI;
import com.talrorel.Shouye.logic.FragmentBean;
import com.talrorel.create.logic.ImageItem;
import com.talrorel.create.logic.ImageTopicPublishAdapter;
import com.talrorel.detail.logic.FaceAnalysisUtil;
import com.talrorel.imageZoom.activity.ImageZoomActivity;
import com.talrorel.pinglun.logic.FaceGVAdapter;
import com.talrorel.pinglun.logic.FaceVPAdapter;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Serves as its own callback: ICallBack receives the reply response in logicFinish,
 * IUpdateFileUtil receives image upload results, and the two listener interfaces route view clicks
 * and image grid clicks here.
 */
public class PinglunActivity extends BaseActivity implements ICallBack,
		View.OnClickListener,AdapterView.OnItemClickListener,IUpdateFileUtil {

	private LoadingDalog loadingDalog;
	public EditText input;
	private Button submit;
	private FragmentBean bean;
	/**
	 * Static, so its contents are shared by every instance of this screen in the process and are
	 * reachable from other classes; onItemClick and the crop handler keep it to at most one image.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();// 图片地址集合
	public GridView gridview;// 图片选择界面

	private ImageView biaoqing;
	public LinearLayout chat_face_container;

	private LinearLayout mDotsLayout;
	private ViewPager mViewPager;
	private List<View> views = new ArrayList<View>();
	private List<String> staticFacesList;
	private FaceAnalysisUtil faceUtil;
	/**
	 * rows × columns gives 24 cells per face page, one kept for the delete icon; viewPagerItem
	 * repeats these as the literals 23 and 6, so all of them must change together.
	 */
	private final int columns = 6;
	private final int rows = 4;

	/**
	 * Its tag holds the raw map result string, which addReplyProcess sends as locationGps, while
	 * its text shows the place name and distance.
	 */
	public TextView location;

	/**
	 * Read from the launching intent, defaulting to "0", and handed back unchanged in the result
	 * intent on success.
	 */
	private String typeindex = "0";

	/**
	 * The bean extra must be present, since submit reads its thread ID. initView must run first
	 * because the later steps use the views it looks up, and initStaticFaces must come before
	 * InitViewPager, whose page count comes from staticFacesList.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bean = (FragmentBean) getIntent().getSerializableExtra("bean");
		if (getIntent().hasExtra("typeindex")) {
			typeindex = getIntent().getStringExtra("typeindex");
		}
		setContentView(R.layout.activity_bbs_create_pinglun);

		initView();
		initStaticFaces();
		InitViewPager();
		initTupianView();
	}

	/**
	 * Creates the helpers used later (face parser, upload logic, loading dialog) and routes the
	 * back button, submit, location, face toggle and image grid to this activity's listeners.
	 */
	public void initView() {
		this.faceUtil = new FaceAnalysisUtil();
		headLogic = new UpdateHeadLogic();
		loadingDalog = new LoadingDalog(this);

		this.input = ((EditText) findViewById(R.id.activity_bbs_create_pinglun_content));
		this.submit = ((Button) findViewById(R.id.activity_bbs_create_pinglun_finish_btn));
		this.gridview = ((GridView) findViewById(R.id.activity_bbs_create_pinglun_gridview));
		F.id(R.id.public_title_name).text("回复");
		F.id(R.id.public_btn_left).clicked(this);

		this.biaoqing = ((ImageView) findViewById(R.id.activity_bbs_create_pinglun_biaoqing));
		this.chat_face_container = ((LinearLayout) findViewById(R.id.activity_bbs_create_pinglun_chat_face_container));
		this.mDotsLayout = ((LinearLayout) findViewById(R.id.face_dots_container));
		this.mViewPager = ((ViewPager) findViewById(R.id.face_viewpager));
		this.location = ((TextView) findViewById(R.id.activity_bbs_create_pinglun_location_text));

		gridview.setOnItemClickListener(this);
		location.setOnClickListener(this);
		biaoqing.setOnClickListener(this);

		submit.setOnClickListener(this);

		// Keeps the dot indicator in step with the face page shown.
		mViewPager.setOnPageChangeListener(new PageChange());
	}

	private ImageTopicPublishAdapter mAdapter;

	/**
	 * The adapter wraps the static list itself, so items added in onActivityResult appear once
	 * onResume calls notifyDataSetChanged.
	 */
	private void initTupianView() {
		mAdapter = new ImageTopicPublishAdapter(this, mDataList);
		gridview.setAdapter(mAdapter);
	}

	
	/**
	 * Only status 0, the code addReplyProcess passes, is handled; the loading dialog is dismissed
	 * first and shown again by uploadImage if an image must still be sent.
	 */
	@Override
	public void logicFinish(Object object, int resultStatusCode) {
		switch (resultStatusCode) {
		case 0:// 回复帖子
			try {
				loadingDalog.dismiss();
				if (object == null||!(object instanceof JSONObject)) {
					Toast.makeText(this, "回复帖子失败", Toast.LENGTH_SHORT).show();
					return;
				}
				JSONObject result = (JSONObject) object;
				// Success is AICODE "1". When an image is attached, the reply's postID becomes the
				// upload entityId, and closing waits for isUpdateSuccess. Any parse exception shows
				// the failure message, and the screen stays open.
				JSONObject resultMap = result.getJSONObject("resultMap");
				Object reInfo = resultMap.get("reInfos");
				// AICODE must be the string "1"; any other value, including a number, takes the
				// failure branch.
				if ("1".equals(resultMap.get("AICODE"))) {
					if (mDataList.size()>0) {
						String meetingId = resultMap.getJSONObject("reInfos").getString("postID");
						uploadImage(meetingId);
					}else {
						Intent intent = new Intent();
						intent.putExtra("typeindex", typeindex);
						// Result code 1 plus the original typeindex is the same result
						// isUpdateSuccess returns after an image upload.
						setResult(1, intent);
						finish();
						Toast.makeText(this, "回复帖子成功", Toast.LENGTH_SHORT).show();
					}
				}else{
					// A string reInfos is the server's own error text and is shown as is; anything
					// else falls back to the generic failure message.
					if (reInfo instanceof String) {
						Toast.makeText(this, (String)reInfo, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(this, "回复帖子失败", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				Toast.makeText(this, "回复帖子失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Null-safe count that onItemClick uses to find the add-image cell.
	 */
	private int getDataSize() {
		return mDataList == null ? 0 : mDataList.size();
	}

	/**
	 * The cell after the last image is the add slot. With an empty list, position 0 opens the
	 * camera/gallery chooser; with one image, position 0 opens the zoom view and position 1 only
	 * shows the one-image limit.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == getDataSize()) {
			if (getDataSize() >= 1) {
				Toast.makeText(this, "评论只能添加一张图片哦", Toast.LENGTH_SHORT).show();
			} else {
				showDialog();
			}
		} else {
			Intent intent = new Intent(this, ImageZoomActivity.class);
			// The list can be sent as Serializable because the field holds an ArrayList; pickFrom
			// and current_img_position tell the zoom screen where it was opened from and which
			// image to show first.
			intent.putExtra("image_list", (Serializable) mDataList);
			intent.putExtra("pickFrom", "createpinglun");
			intent.putExtra("current_img_position", position);
			startActivity(intent);
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.public_btn_left) {
			finish();
		} else if (id == R.id.activity_bbs_create_pinglun_finish_btn) {
			// Only the exact empty string is rejected; text of spaces alone is sent.
			if (input.getText().toString().equals("")) {
				Toast.makeText(PinglunActivity.this, "评论不能为空哦", Toast.LENGTH_SHORT)
						.show();
				return;
			}else{
				// Uses the thread from the bean extra; the server's answer arrives later in
				// logicFinish.
				addReplyProcess(bean.getThreadId(),bean.getTitle(),input.getText().toString());
			}
		}  else if (id == R.id.dialog_chose_icon_camera) {
			// A MediaStore entry titled with the current time is created first and passed as
			// EXTRA_OUTPUT, so the camera writes the full photo there; the camera result branch
			// crops from photoUri rather than from the returned intent.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			SimpleDateFormat timeStampFormat = new SimpleDateFormat( "yyyy_MM_dd_HH_mm_ss");
			String filename = timeStampFormat.format(new Date());
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, filename);
			photoUri = this.getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, CommonUtil.CHOOSE_CAMERA_INT);
		} else if (id == R.id.dialog_chose_icon_photo) {
			Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setType("image/*");
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			intent.setAction(Intent.ACTION_GET_CONTENT);
			/* 取得相片后返回本画面 */
			startActivityForResult(intent, CommonUtil.CHOOSE_IMAGE_INT);
		} else if (id == R.id.dialog_chose_icon_cancel) {

			// The dialog exists only after showDialog has run.
			if (dialogUpdate != null) {
				dialogUpdate.dismiss();
			}
		}else if (id == R.id.activity_bbs_create_pinglun_biaoqing) {
			// Hides the keyboard before showing faces; the face panel and image grid swap
			// visibility so only one of them shows at a time.
			hideSoftKeyboard(this);
			if (chat_face_container.getVisibility() == View.GONE) {
				chat_face_container.setVisibility(View.VISIBLE);
				gridview.setVisibility(View.GONE);
			} else {
				chat_face_container.setVisibility(View.GONE);
				gridview.setVisibility(View.VISIBLE);
			}
		}else if (id == R.id.activity_bbs_create_pinglun_location_text) {
				IntentAPI.intentChooseMap(this);
		}
	}
	
	/**
	 * 回复帖子
	 * 
	 * @param threadID
	 * @param subject
	 * @param message
	 */
	public void addReplyProcess(String threadID,String subject, String message) {
		// The dialog shown here is dismissed in logicFinish or, after a failed image upload, in
		// isUpdateSuccess.
		loadingDalog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mAction", "addReplyProcess");
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);// 用户id
		map.put("threadID", threadID);// 帖子ID
		// locationGps is sent only after a place has been picked, since the tag is set only in
		// onActivityResult's location branch.
		if (this.location.getTag() != null) {
			map.put("locationGps", this.location.getTag().toString());
		}
		map.put("message", message);// 回复内容
		// The trailing 0 is the status code that comes back to logicFinish, whose case 0 handles
		// this reply.
		JsonTools
				.getJsonAll(this, "https://www.school-portal.example/console/forum/forumAct.do", map, 0);
	}
	

	/** 显示Dialog拍照或者选择图库照片 */
	private Dialog dialogUpdate;
	private UpdateHeadLogic headLogic;
	/**
	 * Path of the last saved cropped JPEG, set in onActivityResult.
	 */
	private String path = "";
	/**
	 * Set just before the camera is launched and read when its result arrives, so it must stay a
	 * field across that round trip.
	 */
	private Uri photoUri;

	/**
	 * Shows a full-width sheet with camera, gallery and cancel buttons, all handled in onClick;
	 * setting y to the display height pushes the window to the bottom edge. It closes on cancel,
	 * on a touch outside, or in onResume after returning from the camera or gallery.
	 */
	private void showDialog() {
		dialogUpdate = new Dialog(this, R.style.transparentFrameWindowStyle);
		View view = getLayoutInflater()
				.inflate(R.layout.photo_choose_dialog, null);
		dialogUpdate.setContentView(view,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		view.findViewById(R.id.dialog_chose_icon_camera).setOnClickListener(
				this);
		view.findViewById(R.id.dialog_chose_icon_photo).setOnClickListener(
				this);
		view.findViewById(R.id.dialog_chose_icon_cancel).setOnClickListener(
				this);
		Window window = dialogUpdate.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialogUpdate.onWindowAttributesChanged(wl);
		dialogUpdate.setCanceledOnTouchOutside(true);
		dialogUpdate.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri;
		Bundle extras;
		switch (requestCode) {
		case 100:
			// The result string holds the place name at index 0, longitude at index 1 and latitude
			// at index 2, as read through ShowHtmlForTextView.getLocation.
			if (data != null && data.hasExtra("result") && data.getStringExtra("result") != null) {
				String distance = "";
				// Distance is added only when the user's own coordinates are stored; ambitus holds
				// that longitude. calculateLineDistance gives meters, shown as km with two
				// decimals, so 1234.5 m becomes "(1.23km)".
				if (IMApplication.getInstance().getBaseBean().longitude != null&&IMApplication.getInstance().getBaseBean().latitude != null) {
					double ambitus = Double.parseDouble(IMApplication.getInstance().getBaseBean().longitude);
					double latitude = Double.parseDouble(IMApplication.getInstance().getBaseBean().latitude);
					double lng = Double.parseDouble(ShowHtmlForTextView.getLocation(data.getStringExtra("result"),1));
					double lat = Double.parseDouble(ShowHtmlForTextView.getLocation(data.getStringExtra("result"),2));
					LatLng latLng1 = new LatLng(latitude, ambitus);
					LatLng latLng2 = new LatLng(lat, lng);
					float a = AMapUtils.calculateLineDistance(latLng1, latLng2);
					distance = "(" + String.format("%.2f", a / 1000) + "km)";
				}
				this.location.setText(ShowHtmlForTextView.getLocation(data.getStringExtra("result"),0)+distance);
				this.location.setTag(data.getStringExtra("result"));
			}
			break;
		case 101:// 照相获得图片
			// Cancelling the camera leaves the list unchanged.
			if (resultCode != Activity.RESULT_OK) {
				break;
			}
			// Both branches crop from photoUri, the file the camera wrote to, because the returned
			// intent may be null or carry no image.
			if (data != null) {
				extras = data.getExtras();
				if (extras != null || photoUri != null) {
					startPhotoZoom(photoUri);
				} else {
					U.Toast(this, getResources().getString(
							R.string.system_no_getpic));
				}
			} else {
				if (photoUri != null) {
					startPhotoZoom(photoUri);
				} else {
					U.Toast(this, getResources().getString(
							R.string.system_no_getpic));
				}
			}
			break;
		case 102:// 从图库获得图片
			// A cancelled pick, or one with no data URI, is ignored silently.
			if (data != null) {
				if (data.getData() != null) {
					uri = data.getData();
					startPhotoZoom(uri);
				}
			}

			break;

		case 105:// 裁剪后的图片
			// The crop screen returns a small bitmap in the "data" extra because startPhotoZoom
			// sets return-data; it is written as a full-quality JPEG named by the current second
			// under Setting.IMAGE_ROOTPATH, and the folder is created on first use.
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap photo = bundle.getParcelable("data");
					if (photo != null) {
						File fileDir = new File(Setting.IMAGE_ROOTPATH);
						if (!fileDir.exists()) {
							fileDir.mkdirs();
						}
						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						File file = new File(fileDir + "/"
								+ sDateFormat.format(new Date()) + ".jpg");
						BufferedOutputStream bos = null;
						try {
							file.createNewFile();
							bos = new BufferedOutputStream(
									new FileOutputStream(file));
							photo.compress(Bitmap.CompressFormat.JPEG, 100,
									bos);
							path = file.getPath();
							// 更新界面
							if (mDataList.size() < 1
									&& resultCode == Activity.RESULT_OK
									&& !TextUtils.isEmpty(path)) {
								ImageItem takePhoto = new ImageItem();
								takePhoto.sourcePath = path;
								mDataList.add(takePhoto);
							}
						} catch (IOException e) {
							// A write failure shows the exception text and leaves the list
							// unchanged, since the add comes after the bitmap is written.
							U.Toast(this, e.getLocalizedMessage());
						} finally {
							// Flushing and closing in finally releases the stream on both success
							// and failure.
							try {
								if (bos != null) {
									bos.flush();
									bos.close();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs after onActivityResult when returning from another screen, so it closes the chooser
	 * dialog and refreshes the grid with any change made to the shared list meanwhile.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (dialogUpdate != null) {
			dialogUpdate.dismiss();
		}
		mAdapter.notifyDataSetChanged();
	}


	/**
	 * 截取图片
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a square 150 × 150 crop with the bitmap returned in the intent;
		// the result arrives as request 105 in onActivityResult.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");// 可裁剪
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 105);
	}




	/**
	 * Upload progress is not shown; only the final result in isUpdateSuccess is used.
	 */
	@Override
	public void getProgress(Integer value) {

	}
	/**
	 * Clears every dot and selects the one at the new page index; this relies on InitViewPager
	 * adding exactly one dot per page, in page order.
	 */
	class PageChange implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
				mDotsLayout.getChildAt(i).setSelected(false);
			}
			mDotsLayout.getChildAt(position).setSelected(true);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}

	/**
	 * Lists face images from the assets folder face/png and drops the delete icon so it is not
	 * counted as a face. If listing throws, the list stays empty and InitViewPager builds no
	 * pages.
	 */
	private void initStaticFaces() {
		try {
			staticFacesList = new ArrayList<String>();
			String[] faces = getAssets().list("face/png");
			// 将Assets中的表情名称转为字符串一一添加进staticFacesList
			for (int i = 0; i < faces.length; i++)
				staticFacesList.add(faces[i]);
			// 去掉删除图片
			staticFacesList.remove("emotion_del_normal.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据表情数量以及GridView设置的行数和列数计算Pager数量
	 * 
	 * @return
	 */
	private int getPagerCount() {
		// Rounds count / 23 up. For example, 50 faces give 50 / 23 = 2 remainder 4, so 3 pages; 46
		// give exactly 2; an empty list gives 0.
		int count = staticFacesList.size();
		// pagesize:每页显示的最大数量，留一格给删除图标
		int pagesize = Integer.valueOf(rows) * Integer.valueOf(columns) - 1;
		return count % pagesize == 0 ? count / pagesize : count / pagesize + 1;
	}

	/**
	 * 获取表情的GridView
	 * 
	 * @param position
	 * @return
	 */
	private View viewPagerItem(int position) {
		// Builds one face page holding faces [position × 23, min((position + 1) × 23, size)) plus
		// the delete icon as the last cell. With 50 faces, page 2 holds faces 46 to 49 and then
		// the delete icon.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
				R.layout.activity_bbs_reply_face_gridview, null);// 表情布局
		GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
		FaceGVAdapter mGvAdapter;
		/**
		 * 给GridView设置表情图片
		 */
		List<String> subList = new ArrayList<String>();
		// Must equal the rows × columns − 1 used by getPagerCount, and the column count below must
		// equal columns, or pages overlap or skip faces.
		int pagesize = 23;
		subList.addAll(staticFacesList.subList(position * pagesize,
				(position + 1) * pagesize > staticFacesList.size() ? staticFacesList
						.size() : (position + 1) * pagesize));

		subList.add("emotion_del_normal.png");
		mGvAdapter = new FaceGVAdapter(subList, this);
		gridview.setAdapter(mGvAdapter);
		gridview.setNumColumns(6);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long id) {
				try {
					// The clicked cell is expected to be a LinearLayout whose second child is a
					// TextView holding the face file name; a different layout throws, the
					// exception is caught, and the click does nothing.
					LinearLayout linearLayout = (LinearLayout) view;
					TextView textView = (TextView) linearLayout.getChildAt(1);
					String png = textView.getText().toString();
					if (!png.contains("emotion_del_normal")) {// 如果不是删除图标
						insert(faceUtil.getFace(PinglunActivity.this, png));
					} else {
						delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return gridview;
	}
	private void InitViewPager() {
		// Each pass adds a page and its dot together, keeping the dot index equal to the page
		// index that PageChange selects.
		for (int i = 0; i < getPagerCount(); i++) {
			views.add(viewPagerItem(i));
			// Plain ViewGroup.LayoutParams are in pixels, so each dot is 16 × 16 px.
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(16, 16);
			mDotsLayout.addView(dotsItem(i), lp);
		}

		// With no faces there are no dots, so this guard avoids selecting a missing first dot.
		if (getPagerCount() > 0) {
			FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
			mViewPager.setAdapter(mVpAdapter);
			mDotsLayout.getChildAt(0).setSelected(true);
		}
	}

	/**
	 * Behaves like typing: a selection is removed first, then the text goes in at the new cursor.
	 * For "abcd" with "bc" selected (1 to 3), the text becomes "ad" and the face is inserted at
	 * index 1.
	 */
	private void insert(CharSequence text) {
		// input缓存光标位置
		int iCursorStart = Selection.getSelectionStart(input.getText());
		int iCursorEnd = Selection.getSelectionEnd(input.getText());
		if (iCursorStart != iCursorEnd) {
			// 如果起始位置不等于结束位置，则说明有文字处于选中状态,删除选中的文字
			input.getText().replace(iCursorStart, iCursorEnd, "");
		}
		// 此处得到缓存区新的光标位置，如果缓存区没有字符的话，一般是从0开始编号。
		int iCursor = Selection.getSelectionEnd(input.getText());
		input.getText().insert(iCursor, text);
	}
	/**
	 * 表情页指示点
	 * 
	 * @param position
	 *            页数
	 * @return
	 */
	private ImageView dotsItem(int position) {
		// Returns a dot whose view id is its page index.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
				R.layout.activity_bbs_reply_dot_image, null);
		ImageView mImage = (ImageView) layout.findViewById(R.id.face_dot);
		mImage.setId(position);
		return mImage;
	}

	/**
	 * Works as a backspace key. A selection is deleted whole. Otherwise, when the text just before
	 * the cursor is a face token, all 29 characters of "#[face/png/f_static_NNN.png]#" are removed
	 * at once, else one character. Nothing happens on empty text or with the cursor at 0.
	 */
	private void delete() {
		if (input.getText().length() != 0) {
			int iCursorEnd = Selection.getSelectionEnd(input.getText());
			int iCursorStart = Selection.getSelectionStart(input.getText());
			if (iCursorEnd > 0) {
				if (iCursorEnd == iCursorStart) {
					if (isDeletePng(iCursorEnd)) {
						// The literal only supplies the token length, 29, since every face number
						// has three digits.
						String st = "#[face/png/f_static_000.png]#";
						input.getText().delete(iCursorEnd - st.length(),
								iCursorEnd);
					} else {
						input.getText().delete(iCursorEnd - 1, iCursorEnd);
					}
				} else {
					input.getText().delete(iCursorStart, iCursorEnd);
				}
			}
		}
	}

	/**
	 * Checks whether the 29 characters ending at cursor match a face token with a three-digit
	 * number. For "hi#[face/png/f_static_012.png]#" with cursor 31 it returns true; with fewer
	 * than 29 characters before the cursor it returns false.
	 */
	private boolean isDeletePng(int cursor) {
		String st = "#[face/png/f_static_000.png]#";
		String content = input.getText().toString().substring(0, cursor);
		if (content.length() >= st.length()) {
			String checkStr = content.substring(
					content.length() - st.length(), content.length());
			String regex = "(\\#\\[face/png/f_static_)\\d{3}(.png\\]\\#)";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(checkStr);
			return m.matches();
		}
		return false;
	}

	/**
	 * 隐藏软件盘
	 * 
	 * @param context
	 */
	public static void hideSoftKeyboard(Context context) {
		// The context must be an Activity, since it is cast to one; with a null context or no
		// focused view it returns without doing anything.
		if (context == null) {
			return;
		}
		View view = ((Activity) context).getCurrentFocus();
		if (view == null) {
			return;
		}
		IBinder iBinder = view.getWindowToken();
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(iBinder,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 返回键关闭表情框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open face panel and brings back the image grid, and finishes the
		// screen only when no panel is shown; requiring repeat count 0 keeps a held key from
		// acting more than once, and returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (chat_face_container.isShown()) {
				chat_face_container.setVisibility(View.GONE);
				gridview.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Sends each attached image to UpdateHeadLogic with the reply's postID as entityId and the
	 * list index as sequnceNo; because of the one-image limit elsewhere, this loop usually runs
	 * once.
	 */
	private void uploadImage(String entityId) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", IMApplication.getInstance().getBaseBean().userID);
		params.put("appCode", "com.talrorel");
		params.put("module", "meetinginfo");
		params.put("userName", IMApplication.getInstance().getBaseBean().userName);
		params.put("mAction", "add");
		params.put("entityId", entityId);
		
		// Each image gets its own copy of the map, because the upload task reads it later, and
		// deal4Logo is set on index 0 only. Entries with an empty sourcePath are skipped. Each upload reports to isUpdateSuccess, and the
		// first success closes the screen.
		for (int i = 0; i < mDataList.size(); i++) {
			if (!mDataList.get(i).sourcePath.equals("")) {
				// Shows the dialog at most once, though the loop may start several uploads.
				if (!loadingDalog.isShowing()) {
					loadingDalog.show();
				}
				params = new HashMap<String, String>(params);
				params.put("sequnceNo", i + "");
				params.put("deal4Entity", "Y");
				if (i == 0) {
					params.put("deal4Logo", "Y");
				} else {
					params.remove("deal4Logo");
				}
				params.put("imagePath", mDataList.get(i).sourcePath);
				params.put("filePath", mDataList.get(i).sourcePath);
				headLogic.toUploadFileAndData(this, params, this);

			}
		}
		
		
	}

	/**
	 * On success it returns the same result as a reply without an image and closes. On failure it
	 * closes the loading dialog and keeps the screen open, though the text reply was already
	 * accepted with AICODE "1" before this upload began.
	 */
	@Override
	public void isUpdateSuccess(boolean isUpdateSuccess, String filename, String sequnceNo) {
		if (isUpdateSuccess) {
			Intent intent = new Intent();
			intent.putExtra("typeindex", typeindex);
			setResult(1, intent);
			finish();
			Toast.makeText(this, "回复帖子成功", Toast.LENGTH_SHORT).show();
		}else{
			loadingDalog.dismiss();
			Toast.makeText(this, "回复帖子失败", Toast.LENGTH_SHORT).show();
		}
	}
}
