/*
 * Creates a new family group: on start it fetches the join-type options and renders them as
 * selectable buttons, and the user picks an avatar through a camera or gallery dialog. That result
 * is cropped and saved as a JPEG in listPicture. Submission is a chain of asynchronous steps, each
 * ending in a callback: commit sends the add request, logicFinish takes the returned familyGroupId
 * and calls uploadImage, and UpdateHeadLogic answers through isUpdateSuccess, which sends the
 * addImage request whose reply (action 9999) opens the created family. Fields such as
 * familyGroupId, listPicture, isPlaying and joinTypeCode carry state between these callbacks, so
 * the steps only work in that order.
 */
package com.solreza.dev.controlSet.familyGroup.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.bean.CommonUtil;
import com.frame.bean.Setting;
import com.frame.ui.CircleImageView;
import com.frame.ui.LoadingDalog;
import com.frame.util.FileTools;
import com.frame.util.FileUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.uploadImg.IUpdateFileUtil;
import com.frame.util.uploadImg.UpdateHeadLogic;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.familyGroup.bean.FamilygroupSettingBean;
import com.solreza.dev.controlSet.familyGroup.logic.SecurityPasswordEditText;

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
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建家庭：名称、头像、验证码、描述
 */
public class FamilygroupAddActivity extends BaseActivity implements View.OnClickListener, ICallBack, IUpdateFileUtil {
	/**
	 * codeId of the tapped join-type option, set by the button listener in setUijoinTypeCode.
	 */
	private String joinTypeCode = "";
	private LinearLayout joinTypeCodeView = null;
	/**
	 * Join-type options parsed from the server list; each map is read for codeId, codeDesc,
	 * imagePath and fontColor, and the list is null until the options request succeeds.
	 */
	private List<Map<String, String>> listjoinTypeCode = null;
	private LayoutInflater inflater = null;
	/**
	 * Option buttons per row; initView lowers it to 2 or raises it to 4 according to screen width.
	 */
	private int widthItem = 3;
	private SecurityPasswordEditText edit_verification;
	private UpdateHeadLogic headLogic;
	private LoadingDalog loadingDalog;
	private CircleImageView img_head;
	private Dialog dialogUpdate;
	private Bitmap imageBitBitmap;
	/**
	 * Picked images, each a map holding photoFile (a path) and bitmap; entries are only appended,
	 * and uploadImage sends the newest one that has a bitmap.
	 */
	private List<Map<String, Object>> listPicture = null;
	private String photoFile;
	/**
	 * Content URI created in MediaStore for the camera to write into; kept in a field so
	 * onActivityResult can read the capture from it rather than from the returned intent.
	 */
	private Uri photoUri;
	/**
	 * True once an avatar image is held in listPicture. commit() refuses to send until it is true.
	 */
	private boolean isPlaying = false;
	/**
	 * Id returned by the add request; uploadImage, isUpdateSuccess and openCreatedFamily all read
	 * it later.
	 */
	private String familyGroupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.familygroup_add_data);
		super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top), (RelativeLayout) findViewById(R.id.public_layout_top));
		initView();
	}

	private void initView() {
		img_head = (CircleImageView) findViewById(R.id.img_head);
		edit_verification = (SecurityPasswordEditText) findViewById(R.id.edit_verification);
		// Example: width 480 gives 2 per row, 1200 gives 4, and anything from 520 to 1150 keeps
		// the default 3.
		if (S.DisplayService.screenWidth < 520)
			widthItem = 2;
		else if (S.DisplayService.screenWidth > 1150) {
			widthItem = 4;
		}
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		loadingDalog = new LoadingDalog(this);
		joinTypeCodeView = (LinearLayout) findViewById(R.id.edit_joinTypeCode);
		String urljoinTypeCode = "https://www.app.example/console/codesLook/codeintMobile.do?" +
				"mAction=viewList&codetypeId=joinType";
		// The answer comes back to logicFinish tagged with the container's view id, which is how
		// that method tells it apart from the other requests.
		JsonTools.getJsonInfo(this, urljoinTypeCode, null, R.id.edit_joinTypeCode);

		// Created here so onActivityResult and uploadImage never meet a null list.
		listPicture = new ArrayList<Map<String, Object>>();

		headLogic = new UpdateHeadLogic();
		F.id(R.id.btn_accomplish).clicked(this);
		F.id(R.id.public_btn_left).clicked(this);

		F.id(R.id.public_title_name).text("创建家庭");
		F.id(R.id.ll_personal_avatar_image).clicked(this);
	}

	/**
	 * Checks fields in the order name, avatar, verification code, description; the first failure
	 * shows a toast and returns before any request is sent or the loading dialog appears.
	 */
	public void commit(View v) {
		Map<String, String> map = new HashMap<String, String>();
		if (F.id(R.id.edit_name).getText().toString() != null && !F.id(R.id.edit_name).getText().toString().equals("")) {
			map.put("familyGroupName", F.id(R.id.edit_name).getText().toString().trim());
			if (!isPlaying) {
				Toast.makeText(FamilygroupAddActivity.this, "请选择选择头像", Toast.LENGTH_LONG).show();
				return;
			}
			// The code needs at least 4 characters. joinTypeCode is the selected option, or the
			// fixed value below when none is selected.
			if (edit_verification.getInputnumber() != null && edit_verification.getInputnumber().length() >= 4) {
				map.put("joinVerify", edit_verification.getInputnumber());
				map.put("joinTypeCode", "".equals(joinTypeCode) ? "AAAA" : joinTypeCode);
				map.put("joinVerify", edit_verification.getInputnumber());
			} else {
				Toast.makeText(FamilygroupAddActivity.this, "请创建家庭验证码", Toast.LENGTH_LONG).show();
				return;
			}
			if (F.id(R.id.edit_describe).getText().toString() != null && !F.id(R.id.edit_describe).getText().toString().equals("")) {
				map.put("describe", F.id(R.id.edit_describe).getText().toString().trim());
			} else {
				Toast.makeText(FamilygroupAddActivity.this, "请添加描述", Toast.LENGTH_LONG).show();
				return;
			}
			map.put("mAction", "add");
			map.put("userId", IMApplication.getInstance().getBaseBean().userID);
			loadingDalog.show();
			// Tagging the request with the button's id routes the reply to the btn_accomplish
			// branch of logicFinish.
			JsonTools.getJsonInfo(this, FamilygroupSettingBean.url, map, v.getId());
		} else {
			Toast.makeText(FamilygroupAddActivity.this, "请输入名称", Toast.LENGTH_LONG).show();
			return;
		}
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if (resId == R.id.ll_personal_avatar_image) {
			// 头像
			showDialog();
		} else if (resId == R.id.dialog_chose_icon_camera) {
			// 相机
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The timestamp only titles the new MediaStore row; the URI returned by the insert
			// becomes the camera's output target.
			SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			String filename = timestampFormat.format(new Date());
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, filename);
			photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, CommonUtil.CHOOSE_CAMERA_INT);
		} else if (resId == R.id.dialog_chose_icon_photo) {
			// 相册
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, CommonUtil.CHOOSE_IMAGE_INT);
		} else if (resId == R.id.dialog_chose_icon_cancel) {
			// 取消
			if (dialogUpdate != null) {
				dialogUpdate.dismiss();
			}
		} else if (resId == R.id.public_btn_left) {
			finish();
		} else if (resId == R.id.btn_accomplish) {
			commit(v);
		}
	}

	@Override
	public void logicFinish(Object result, int action) {
		try {
			if (action == R.id.btn_accomplish) {
				loadingDalog.dismiss();
				if (result != null) {
					if (result != null) {
						if (result instanceof JSONObject) {
							JSONObject reInfos = (JSONObject) result;
							// Stored before the upload so the later addImage request and the
							// opened screen use the same id.
							familyGroupId = reInfos.getString("familyGroupId");
							uploadImage(familyGroupId);
						} else if (result instanceof String) {
							// A string result is shown to the user as it is, and the chain stops
							// there.
							U.Toast(this, (String) result);
						}
					}
				}
			} else if (action == R.id.edit_joinTypeCode) {
				JSONObject jsonjoinTypeCode = (JSONObject) result;
				JSONArray arrayjoinTypeCode = jsonjoinTypeCode.getJSONArray("viewList");
				if (arrayjoinTypeCode != null && arrayjoinTypeCode.length() > 0) {
					listjoinTypeCode = JsonTools.arrayToLsit(arrayjoinTypeCode);
					// -1 matches no index, so the first render highlights nothing.
					setUijoinTypeCode(-1);
				}
			} else if (action == R.id.submit_but) {
				// 提交信息
				loadingDalog.dismiss();
				if (result != null && result instanceof JSONObject) {
					JSONObject reInfos = (JSONObject) result;
					familyGroupId = reInfos.getString("familyGroupId");
					uploadImage(reInfos.getString("familyGroupId"));
				} else if (result instanceof String) {
					U.Toast(this, (String) result);
				}
			} else if (action == 9999) {
				loadingDalog.dismiss();
				if (result != null) {
					JSONObject json = (JSONObject) result;
					JSONObject resultMap = json.getJSONObject("resultMap");
					if (1 == resultMap.getInt("AICODE")) {
						openCreatedFamily();
						U.Toast(this, "创建成功");
					} else {
						U.Toast(this, resultMap.getString("msg"));
					}

				}
			}
		} catch (Exception ex) {
			if (action != R.id.edit_joinTypeCode) {
				loadingDalog.dismiss();
				U.Toast(this, "创建失败");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is checked before cropping the camera output. isPlaying follows whether an
		// image is held.
		switch (requestCode) {
		case 101:
			// Resolved from photoUri, the output target set when the camera was launched.
			photoFile = FileTools.uri2Path(photoUri, this);
			if (data != null) {
				if (data.getExtras() != null) {// data中有缩略图
					Bundle extras = data.getExtras();
					// The cropped image arrives later as request 105.
					startPhotoZoom(photoUri);
					// The thumbnail goes into listPicture as well, so after a crop the list can
					// hold two entries; only the last is uploaded.
					imageBitBitmap = (Bitmap) extras.get("data");
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("photoFile", photoFile);
					map.put("bitmap", imageBitBitmap);
					listPicture.add(map);
				} else if (photoUri != null && resultCode == RESULT_OK) {
					startPhotoZoom(photoUri);
				} else {
					U.Toast(this, getResources().getString(R.string.system_no_getpic));
				}
			} else {
				// 判断URI
				if (photoUri != null && resultCode == RESULT_OK) {
					startPhotoZoom(photoUri);
				} else {
					U.Toast(this, getResources().getString(R.string.system_no_getpic));
				}
			}
			isPlaying = !listPicture.isEmpty();
			break;
		case 102:
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			}
			// Evaluated before the crop returns, so it reflects only images added earlier; case
			// 105 sets the flag once the cropped image is saved.
			isPlaying = !listPicture.isEmpty();
			break;
		case 103:
			if (data != null && data.hasExtra("result")) {
				if (data.getStringExtra("result") != null) {
				}
			}
			break;
		case 104:
			if (data != null && data.hasExtra("result")) {
				if (data.getStringExtra("result") != null) {
				}
			}
			break;
		case 105:
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The cropper was asked for return-data, so the 150x150 bitmap arrives in the
					// extras rather than as a file.
					Bitmap photo = bundle.getParcelable("data");
					BufferedOutputStream outStream = null;
					if (photo != null) {
						File file = new File(Setting.IMAGE_ROOTPATH);

						if (!file.exists()) {
							// Creates the image directory, with any parents, on first use.
							file.mkdirs();
						}
						SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
						File photoJpg = new File(file + "/" + sDateFormat.format(new Date()) + ".jpg");
						try {
							photoJpg.createNewFile();

							outStream = new BufferedOutputStream(new FileOutputStream(photoJpg));
							photo.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

							photoFile = photoJpg.getAbsolutePath();
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("photoFile", photoFile);
							map.put("bitmap", photo);
							listPicture.add(map);
							// Reached only after the file was opened and written; an IOException
							// before this point leaves listPicture and the flag unchanged.
							isPlaying = true;
							F.id(img_head).image(photo);

							U.Toast(this, "头像创建成功");
						} catch (IOException e) {
							U.Toast(this, e.getLocalizedMessage());
						} finally {
							// Flushed and closed in finally, whether or not the write succeeded.
							if (outStream != null) {
								try {
									outStream.flush();
									outStream.close();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					}
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 保存数据
	 * 
	 * @param dateId
	 */
	private void uploadImage(String dateId) {
		loadingDalog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("appCode", "com.talrorel");
		map.put("module", "familygroup");
		map.put("userName", IMApplication.getInstance().getBaseBean().userName);
		map.put("mAction", "add");
		// entityId links the uploaded file to the group just created.
		map.put("entityId", dateId);
		// Walks from the end so the newest image with a bitmap is chosen, and break sends only
		// that one. Example: a list of [camera thumbnail, cropped image] uploads index 1, the
		// cropped file.
		for (int int_i = listPicture.size() - 1; int_i >= 0; int_i--) {
			if (listPicture.get(int_i).get("bitmap") != null) {
				loadingDalog.show();
				map.put("sequnceNo", "0");
				map.put("deal4Logo", "Y");
				map.put("imagePath", (String) listPicture.get(int_i).get("photoFile"));
				map.put("filePath", (String) listPicture.get(int_i).get("photoFile"));
				// The outcome returns asynchronously through isUpdateSuccess on this activity.
				headLogic.toUploadFileAndData(this, map, this);
				break;
			}
		}
	}

	String photoPath = null;

	/**
	 * When isUpdateSuccess is false a toast is shown and the created family opens without a
	 * picture. Otherwise the server file name is appended to the resources base, then sent with
	 * request 9999.
	 */
	@Override
	public void isUpdateSuccess(boolean isUpdateSuccess, String filename, String action) {
		// 头像上传成功
		photoPath = "https://www.app.example/resources" + filename;
		loadingDalog.dismiss();
		if (!isUpdateSuccess) {
			U.Toast(this, "头像上传失败");
			openCreatedFamily();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("familyGroupId", familyGroupId);
		map.put("imagePathUrl", photoPath);
		map.put("mAction", "addImage");
		// Tagged 9999 so the final branch of logicFinish handles the reply.
		JsonTools.getJsonAll(this, FamilygroupSettingBean.url, map, 9999);
	}

	/**
	 * Clears the creation flow: closes the home and add screens by class name, finishes any live
	 * FamilygroupQueryFramtActivity through its static instance so only one remains, then opens a
	 * fresh one for familyGroupId.
	 */
	private void openCreatedFamily() {
		colseActivity("com.solreza.dev.controlSet.familyGroup.activity.FamilygroupHomeActivity");
		colseActivity("com.solreza.dev.controlSet.familyGroup.activity.FamilygroupAddActivity");
		if (FamilygroupQueryFramtActivity.instance != null) {
			FamilygroupQueryFramtActivity.instance.finish();
		}
		Intent intent = new Intent(FamilygroupAddActivity.this, FamilygroupQueryFramtActivity.class);
		intent.putExtra("familyGroupId", familyGroupId);
		startActivity(intent);
	}

	@Override
	public void getProgress(Integer progressNum) {

	}

	/**
	 * Shows the camera, gallery and cancel picker as a full-width dialog; its three buttons use
	 * this activity as listener, so onClick handles them.
	 */
	private void showDialog() {

		dialogUpdate = new Dialog(this, R.style.transparentFrameWindowStyle);
		View view = this.getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		dialogUpdate.setContentView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		view.findViewById(R.id.dialog_chose_icon_camera).setOnClickListener(this);
		view.findViewById(R.id.dialog_chose_icon_photo).setOnClickListener(this);
		view.findViewById(R.id.dialog_chose_icon_cancel).setOnClickListener(this);
		Window window = dialogUpdate.getWindow();

		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.FILL_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialogUpdate.onWindowAttributesChanged(wl);
		dialogUpdate.setCanceledOnTouchOutside(true);
		dialogUpdate.show();
	}

	/**
	 * 加入方式选项展示
	 * 
	 * @param ind
	 */
	private void setUijoinTypeCode(int ind) {
		// Lays out one button per option in rows of widthItem, highlighting the button at index
		// ind. Example: 5 options with widthItem 3 give rows [0,1,2] and [3,4].
		int length = listjoinTypeCode.size();

		LinearLayout ll_item_line = null;
		LinearLayout.LayoutParams mParamsBut = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mParamsBut.setMargins(0, 0, 10, 0);
		for (int i = 0; i < length; i++) {
			final Map<String, String> map = listjoinTypeCode.get(i);
			// True at i = 0, so ll_item_line always exists before the first addView.
			if (i % widthItem == 0) {
				ll_item_line = new LinearLayout(this);
				ll_item_line.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams mParamsLine = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				ll_item_line.setPadding(0, 0, 0, 10);
				joinTypeCodeView.addView(ll_item_line, mParamsLine);
			}
			View viewBut = inflater.inflate(R.layout.frame_view_button, null);
			viewBut.setLayoutParams(mParamsBut);
			TextView text = (TextView) viewBut.findViewById(R.id.text_but_view);
			ImageView imag = (ImageView) viewBut.findViewById(R.id.img_view);
			F.id(imag).image(map.get("imagePath"));

			text.setText(map.get("codeDesc"));
			viewBut.setTag(i);
			if (i == ind) {
				// Only the selected button gets a background, chosen from that option's fontColor.
				viewBut.setBackgroundResource(FileUtil.setBgIcon(map.get("fontColor")));
			}
			viewBut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap rebuilds every row with the new selection instead of restyling
					// buttons; the container is emptied first, or the rows would be duplicated.
					int ind = (Integer) v.getTag();
					joinTypeCodeView.removeAllViews();
					setUijoinTypeCode(ind);
					joinTypeCode = listjoinTypeCode.get(ind).get("codeId");
				}
			});
			ll_item_line.addView(viewBut);
		}
	}

	@Override
	protected void onResume() {
		// Closes the picker left open when the camera, gallery or cropper returns to this screen.
		if (dialogUpdate != null) {
			dialogUpdate.dismiss();
		}
		super.onResume();
	}

	/**
	 * True only when str is one or more ASCII digits; the anchors make find() cover the whole
	 * string, so an empty string gives false.
	 */
	public static boolean isInteger(String str) {
		Pattern pattern = Pattern.compile("^[0-9]+$");
		Matcher mer = pattern.matcher(str);
		return mer.find();
	}

	/**
	 * Asks the system cropper for a square 150x150 crop returned in the result data; the answer
	 * comes back as request 105.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);

		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 105);
	}
}
