/*
 * Shows one homework assignment and lets the student hand in either photos or a file found by
 * scanning a code. On creation, refresh asks the server for the homework details (action 1) and
 * dynamicAdd builds the photo grid with an "add_image" placeholder tile. The submit button chooses
 * a path. With a real photo in listPicture, uploadImage sends the photos through UpdateHeadLogic2
 * and isUpdateSuccess reports completion. Otherwise a scanned file path, set by the action 1002
 * reply, is posted by submitfile (action 1000). Server replies arrive in logicFinish keyed by
 * action code, and picker, camera and scanner results return through onActivityResult and
 * result_capture.
 */
package com.talrorel.lineAct.actHomework;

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
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.tencent.TIMConversationType;

import fay.frame.service.S;
import fay.frame.ui.U;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Implements four callbacks: ICallBack delivers server replies to logicFinish, IUpdateFileUtil
 * reports photo uploads to isUpdateSuccess and getProgress, IRESULT_CAPTURE delivers scanner text
 * to result_capture, and IChooseActivity requires activityCheck.
 */
public class HomeworkactivityQueryActivity extends BaseActivity implements ICallBack, IUpdateFileUtil, IRESULT_CAPTURE, IChooseActivity {
    /**
     * Visibility level sent with addCircle: 1 open, 2 friends, 3 self, set by the popup options in
     * onClick; starts as 1.
     */
    private int openLevel = 1;
    /**
     * Raw location string picked in request 100, sent unchanged as "localGps" by addCircle; empty
     * until a location is chosen.
     */
    private String localGps = "";
    String courseId;
    private PopupWindow popupWindow;
    private TextView txt_competence_mark;
    private EditText edit_txt_content;
    /**
     * Photos picked for upload. After dynamicAdd, the last entry is the "add_image" placeholder,
     * so a list of size 2 or more holds at least one real photo.
     */
    private ArrayList<PhotoModel> listPicture = new ArrayList<PhotoModel>();
    private LoadingDalog loadingDalog;
    private UpdateHeadLogic2 headLogic;
    private LinearLayout layout_image_commit;
    private List<EditText> mEditTextList = new ArrayList<EditText>();
    private List<EditText> mSaveEditTextList = new ArrayList<EditText>();
    private List<LinearLayout> mLinearLayoutList = new ArrayList<LinearLayout>();
    private int flg = 0;
    private int flg2 = 0;
    private int current = 0;
    private LayoutInflater inflater = null;
    private Bitmap imageBitBitmap;
    private Dialog iconDialog;
    private Button dialog_chose_icon_scan;
    private Button dialog_chose_icon_camera;
    private Button dialog_chose_icon_photo;
    private Button dialog_chose_icon_cancel;
    /**
     * MediaStore entry created in the camera branch of onClick; onActivityResult (101) turns it
     * into a file path, so it must be set before that result arrives.
     */
    private Uri photoUri;
    private String photoFile;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:

                    break;
                default:
                    break;
            }
        }
    };
    private PublicDialog dialog;
    String homeworkId;

    private int times;

    private String content;
    /**
     * Server path of a scanned file, filled by the action 1002 reply. While it is empty,
     * submitting without photos only shows a toast.
     */
    private String filePathFull = "";
    private String formatCode;
    private int mPosition;
    /**
     * Teacher's user id from the homework reply (action 1). The chat button uses it.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homeworkactivity_query_listview);
        init();
    }

    /**
     * The init order matters. The views and listeners are bound before refresh starts the request,
     * because its reply writes into those views. dynamicAdd runs last and appends the placeholder
     * tile to the empty photo list.
     */
    private void init() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadingDalog = new LoadingDalog(this);
        // Created up front, so showPopupWindow always takes its branch that reuses this window and
        // swaps in fresh content.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headLogic = new UpdateHeadLogic2();
        layout_image_commit = (LinearLayout) findViewById(R.id.layout_image_commit);
        edit_txt_content = (EditText) findViewById(R.id.edit_txt_content);
        txt_competence_mark = (TextView) findViewById(R.id.txt_competence_mark);
        F.id(R.id.txt_competence_mark).clicked(this);
        F.id(R.id.txt_location_btn).clicked(this);
        F.id(R.id.img_cancle_location).clicked(this);
        F.id(com.bottom.frame.R.id.public_title_name).text("作业");
        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
        F.id(R.id.layout_submit).clicked(this);
        F.id(R.id.homework_teachtalk).clicked(this);
        // Success dialog shown after a submit. Its title, right button, bottom bar and extra lines
        // are hidden, leaving only the inflated homework_submit_succ view.
        dialog = new PublicDialog(this);
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.homework_submit_succ, null);
        dialog.setContent(view);
        dialog.setLinetowVisible(false);
        dialog.setTitle(false);
        dialog.setLeftButtonVisible(View.INVISIBLE);
        dialog.setRightButtonVisible(false);
        dialog.setBottom(false);
        dialog.setLineView4(false);
        refresh();
        dynamicAdd();

    }


    /**
     * Appends the placeholder and then rebuilds the whole grid from listPicture. Callers must
     * first remove any old placeholder, or two will appear. Rows hold three tiles each: 4 entries
     * give one row of 3 and one row of 1.
     */
    public void dynamicAdd() {
        PhotoModel photoModel = new PhotoModel("add_image");
        listPicture.add(photoModel);
        layout_image_commit.removeAllViews();
        LinearLayout item = null;
        for (int i = 0; i < listPicture.size(); i++) {
            // A new row layout starts at every index divisible by 3 (0, 3, 6...), so item is never
            // null when addImage is first called.
            if (i % 3 == 0) {
                item = (LinearLayout) inflater.inflate(com.example.bssframe.R.layout.frame_view_linearlayout, null);
                item.setWeightSum(2);
                layout_image_commit.addView(item);
            }
            addImage(item, listPicture.get(i));
        }
    }

    /**
     * Adds one tile to a grid row. A placeholder shows the add icon and opens the source chooser;
     * a real photo loads from local disk and opens the preview screen.
     */
    private void addImage(LinearLayout item, final PhotoModel map) {
        final ImageView imgItem = new ImageView(this);
        imgItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgItem.setTag(map);
        if (map.getOriginalPath().equals("add_image")) {
            F.id(imgItem).image(com.solreza.dev.R.drawable.mould_image_add);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ImageLoader.getInstance().displayImage("file://" + map.getOriginalPath(), imgItem);
                }
            }, new Random().nextInt(10));

        }
        // The tile is a square, one fifth of the screen width minus 64 px. On a 1080 px screen
        // this gives (1080 - 64) / 5 = 203 px, with 8 px right and top margins.
        int width = (S.DisplayService.screenWidth - 64) / 5;
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(width, width);
        linearLayoutParams.setMargins(0, 8, 8, 0);

        imgItem.setLayoutParams(linearLayoutParams);
        item.addView(imgItem);


        imgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (map.getOriginalPath().equals("add_image")) {
                    showDialog();
                } else {
                    // Drops the trailing placeholder so the preview sees only real photos
                    // (isDelete allows removal). Request 110 in onActivityResult replaces the list
                    // and calls dynamicAdd, which puts the placeholder back.
                    listPicture.remove(listPicture.size() - 1);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("photos", listPicture);
                    bundle.putSerializable("isDelete", true);
                    CommonUtils.launchActivityForResult(HomeworkactivityQueryActivity.this, PhotoPreviewActivity.class, bundle, 110);
                }
            }
        });
    }

    /**
     * Reached from the title bar's right button. It publishes a circle post with a fixed topic;
     * the reply (action 0) then triggers the image upload.
     */
    private void submit() {
        addCircle("发布圈子");
    }

    /**
     * The circle request uses action 0. logicFinish reads "circleId" from the reply and passes it
     * to uploadImage as the entity id.
     */
    private void addCircle(final String content) {
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("localGps", localGps);
        formMap.put("openLevel", openLevel + "");
        formMap.put("circleTopic", content);
        formMap.put("mAction", "add");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        JsonTools.getJsonInfo(HomeworkactivityQueryActivity.this, CircleSettingBean.url, formMap, 0);
    }


    /**
     * Reads homeworkId and courseId from the launching Intent. A missing or empty homeworkId falls
     * back to a fixed id. The reply arrives as action 1 and fills the header views.
     */
    private void refresh() {
        Map<String, String> formMap = new HashMap<String, String>();
        homeworkId = getIntent().getStringExtra("homeworkId");
        courseId = getIntent().getStringExtra("courseId");
        if (!TextUtils.isEmpty(homeworkId)) {
            formMap.put("homeworkId", homeworkId);
        } else {
            formMap.put("homeworkId", "6506e1be7cace0504c3c4c3c00684997");
        }
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        formMap.put("courseId", courseId);
        JsonTools.getJsonInfo(HomeworkactivityQueryActivity.this, "https://www.campus.example/console/mobile/homeworkInfo/view.yh?", formMap, 1);
    }


    /**
     * 点击评论
     */
    public void submitEvaluation(int i) {
        // Only text that is not empty is sent. The content and user name are URL-encoded through
        // HtmlUtil before being passed to comment with the row index. Empty text instead posts
        // message `times` to the handler.
        HashMap<String, String> formMap = new HashMap<String, String>();
        mEditTextList.get(i).getText().toString();
        if (mEditTextList.get(i).getText() != null && !"".equals(mEditTextList.get(i).getText().toString())) {
            formMap.put("content", HtmlUtil.urlEncoder(mEditTextList.get(i).getText().toString()));
            formMap.put("mAction", "comment");
            formMap.put("userName", HtmlUtil.urlEncoder(IMApplication.getInstance().getBaseBean().userName));
            formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
            comment(formMap, i);
        } else {
            handler.sendEmptyMessage(times);
        }
    }

    public void comment(Map<String, String> formMap, int i) {
    }

    /**
     * Builds the upload request: one entry per real photo, skipping placeholders. If nothing is
     * left, the screen closes without uploading; otherwise the loading dialog stays up until
     * isUpdateSuccess dismisses it.
     */
    private void uploadImage(final String entityId) {
        loadingDalog.setMassage("正在上传数据,请稍后...");
        loadingDalog.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", IMApplication.getInstance().getBaseBean().userID);
        map.put("appCode", "com.talrorel.yunhanex");
        map.put("module", "homework");
        map.put("userName", IMApplication.getInstance().getBaseBean().userName);
        map.put("mAction", "add");
        map.put("entityId", entityId);
        List<Map<String, String>> listPIC = new ArrayList<>();
        for (int i = 0; i < listPicture.size(); i++) {
            if (listPicture.get(i).getOriginalPath().equals("add_image")) {
            } else {
                Map<String, String> mapPic = new HashMap<String, String>();
                // sequnceNo is the photo's index in listPicture. isUpdateSuccess compares against
                // it to detect the last photo, so the indices must match the list order.
                mapPic.put("sequnceNo", i + "");
                mapPic.put("deal4Entity", "Y");
                // Only index 0 is flagged as the logo, and only when index 0 is a real photo.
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
            headLogic.toUploadFileAndData(this, map, this);
        } else {
            finish();
        }
    }


    /**
     * A fresh content view is inflated each time so the three options can be wired to onClick,
     * which sets openLevel and dismisses the window.
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.circle_competence_pop, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            popupWindow.setFocusable(true);
            popupWindow.setContentView(contentView);
        }
        contentView.findViewById(R.id.txt_competence_mark_open).setOnClickListener(this);
        contentView.findViewById(R.id.txt_competence_mark_yourself).setOnClickListener(this);
        contentView.findViewById(R.id.txt_competence_mark_friends).setOnClickListener(this);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_gray_pop));
        // A negative y offset equal to the label's height places the popup over the label rather
        // than under it.
        popupWindow.showAsDropDown(txt_competence_mark, 0, -txt_competence_mark.getHeight());
    }

    @Override
    public void onClick(View v) {
        // One handler serves the title bar, the submit area, the chooser dialog buttons, the
        // visibility popup and the chat button, told apart by view id.
        super.onClick(v);
        int id = v.getId();
        if (v.getId() == R.id.homework_upfilicon) {

            showDialog();

        } else if (v.getId() == R.id.layout_submit) {

            // Photos win over a scanned file. Size 2 or more means at least one real photo besides
            // the placeholder, and they are uploaded under homeworkId. With only the placeholder,
            // the file path from the 1002 reply is submitted if present.
            if (listPicture.size() >= 2) {
                uploadImage(homeworkId);
            } else if (TextUtils.isEmpty(filePathFull)) {
                ToastUtil.show(this, "文件不能为空");
            } else {
                submitfile(content, filePathFull);
            }


        } else if (v.getId() == R.id.dialog_chose_icon_camera) {
            // Asks the camera to write into a new MediaStore image titled with the current
            // timestamp, such as 2024_01_31_09_05_07. photoUri keeps the target for request 101.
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
            startActivityForResult(intent, 101);
            iconDialog.dismiss();
        } else if (v.getId() == R.id.dialog_chose_icon_photo) {
            CommonUtils.launchActivityForResult(HomeworkactivityQueryActivity.this, PhotoSelectorActivity.class, 102);
            iconDialog.dismiss();
        } else if (v.getId() == R.id.dialog_chose_icon_cancel) {
            iconDialog.dismiss();
        } else if (v.getId() == R.id.dialog_chose_icon_scan) {

            // The scanner returns its text through this static callback, not through an Intent;
            // result_capture clears it again.
            MipcaActivityCapture.iresult_capture = this;
            Intent intent = new Intent();
            intent.setClass(this, MipcaActivityCapture.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 77);
            iconDialog.dismiss();
        } else if (id == com.bottom.frame.R.id.public_btn_left) {
            finish();
        } else if (id == com.bottom.frame.R.id.public_btn_right) {
            submit();
        } else if (id == R.id.txt_competence_mark_open) {
            openLevel = 1;
            popupWindow.dismiss();
        } else if (id == R.id.txt_competence_mark_friends) {
            openLevel = 2;
            popupWindow.dismiss();
        } else if (id == R.id.txt_competence_mark_yourself) {
            openLevel = 3;
            popupWindow.dismiss();
        } else if (id == R.id.txt_competence_mark) {
            showPopupWindow();
        } else if (id == R.id.homework_teachtalk) {
            // The chat target is the teacher from the homework reply. The Intent carries the
            // CRC32-based identity from StringUtil and the raw userId, as a one-to-one (C2C)
            // conversation.
            Intent intent = new Intent();
            intent.setClassName(HomeworkactivityQueryActivity.this, "com.tencent.qcloud.timchat.ui.ChatActivity");
            intent.putExtra("identify", StringUtil.getCRC32UserID(userId));
            intent.putExtra("userID", userId);
            intent.putExtra("type", TIMConversationType.C2C);
            startActivity(intent);
        }
    }

    /**
     * Bottom-sheet chooser with scan, camera, album and cancel buttons, all routed back to
     * onClick, and each dismisses iconDialog. A new Dialog is built on every call.
     */
    private void showDialog() {
        View view = getLayoutInflater().inflate(
                R.layout.homework_photo_choose_dialog, null);
        iconDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        iconDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = iconDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        dialog_chose_icon_scan = (Button) view
                .findViewById(R.id.dialog_chose_icon_scan);
        dialog_chose_icon_camera = (Button) view
                .findViewById(R.id.dialog_chose_icon_camera);
        dialog_chose_icon_photo = (Button) view
                .findViewById(R.id.dialog_chose_icon_photo);
        dialog_chose_icon_cancel = (Button) view
                .findViewById(R.id.dialog_chose_icon_cancel);
        dialog_chose_icon_scan.setOnClickListener(this);
        dialog_chose_icon_photo.setOnClickListener(this);
        dialog_chose_icon_camera.setOnClickListener(this);
        dialog_chose_icon_cancel.setOnClickListener(this);
        wl.x = 0;
        // Setting y to the full display height pushes the dialog to the bottom edge; the width
        // fills the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();

        // 设置显示大小
        wl.width = WindowManager.LayoutParams.FILL_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The edited attributes take effect only when handed back to the dialog window here.
        iconDialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        iconDialog.setCanceledOnTouchOutside(true);
        iconDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 100 returns a location string. ShowHtmlForTextView.getLocation reads field 0
            // as the display text, 1 as longitude and 2 as latitude.
            case 100:
                if (data != null && data.hasExtra("result")) {
                    if (data.getStringExtra("result") != null) {
                        String juli = "";
                        F.id(R.id.layout_location_content).visibility(View.VISIBLE);
                        F.id(R.id.txt_location_btn).visibility(View.GONE);

                        // The distance is shown only when the app has both stored coordinates.
                        // Note that LatLng takes latitude first.
                        if (IMApplication.getInstance().getBaseBean().longitude != null && IMApplication.getInstance().getBaseBean().latitude != null) {
                            double jingduQ = Double.parseDouble(IMApplication.getInstance().getBaseBean().longitude);
                            double weiduQ = Double.parseDouble(IMApplication.getInstance().getBaseBean().latitude);
                            double jingduZ = Double.parseDouble(ShowHtmlForTextView.getLocation(data.getStringExtra("result"), 1)); //经度
                            double weiduZ = Double.parseDouble(ShowHtmlForTextView.getLocation(data.getStringExtra("result"), 2));   //纬度
                            LatLng startLatLng = new LatLng(weiduQ, jingduQ);
                            LatLng endLatLng = new LatLng(weiduZ, jingduZ);
                            // calculateLineDistance returns meters, so dividing by 1000 gives km.
                            // For example 1534.2 m becomes "(1.53km)" after two-decimal
                            // formatting.
                            float distance = AMapUtils.calculateLineDistance(startLatLng, endLatLng) / 1000;
                            juli = "(" + String.format("%.2f", distance) + "km)";
                        }
                        F.id(R.id.txt_location_content).text(ShowHtmlForTextView.getLocation(data.getStringExtra("result"), 0) + juli);
                        F.id(R.id.txt_location_content).tag(data.getStringExtra("result"));
                        localGps = data.getStringExtra("result").toString();
                    }
                }
                break;
            case 101:
                // A cancelled capture leaves the list untouched, but photoUri still points at the
                // MediaStore entry made before launch.
                if (resultCode != RESULT_OK) {
                    break;
                }

                photoFile = FileTools.uri2Path(photoUri, this);
                if (!TextUtils.isEmpty(photoFile)) {
                    // A camera photo replaces any earlier selection, leaving [photo, placeholder]
                    // after dynamicAdd.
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
            case 102:
                // The trailing placeholder is removed before any other step. If the selector
                // returns no photos, the previous real photos stay, and dynamicAdd restores the
                // placeholder either way.
                listPicture.remove(listPicture.size() - 1);
                if (data != null && data.getExtras() != null) {
                    List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                    if (photos != null && !photos.isEmpty()) {
                        listPicture = (ArrayList<PhotoModel>) photos;
                    }
                }

                dynamicAdd();

                break;
            case 103:
                // Request 103 saves a returned "data" bitmap as a timestamped JPEG at quality 100
                // under Setting.IMAGE_ROOTPATH, creating the folder if needed.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Bitmap photo = bundle.getParcelable("data");
                        BufferedOutputStream bos = null;
                        if (photo != null) {
                            File fileD = new File(Setting.IMAGE_ROOTPATH);
                            if (!fileD.exists()) {
                                fileD.mkdirs();
                            }
                            SimpleDateFormat sDateFormat = new SimpleDateFormat(
                                    "yyyyMMddHHmmss", Locale.ENGLISH);
                            File file = new File(fileD + "/"
                                    + sDateFormat.format(new java.util.Date())
                                    + ".jpg");
                            try {
                                file.createNewFile();
                                bos = new BufferedOutputStream(
                                        new FileOutputStream(file));
                                photo.compress(Bitmap.CompressFormat.JPEG,
                                        100, bos);
                                photoFile = file.getAbsolutePath();
                                Map<String, Object> map = new HashMap<String, Object>();
                                PhotoModel m = new PhotoModel();
                                map.put("photoFile", photoFile);
                                map.put("bitmap", photo);
                                listPicture.add(m);
                            } catch (IOException e) {
                                U.Toast(this, e.getLocalizedMessage());
                            } finally {
                                // The stream is flushed and closed in finally, so a failed write
                                // still releases the file.
                                if (bos != null) {
                                    try {
                                        bos.flush();
                                        bos.close();
                                    } catch (Exception localException1) {
                                        localException1.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 110:
                // The preview result fully replaces the list. With no extras the list stays
                // cleared, and dynamicAdd leaves only the placeholder.
                listPicture.clear();
                if (data != null && data.getExtras() != null) {
                    listPicture = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                }
                dynamicAdd();
                break;
        }

    }

    /**
     * Action codes match the request tags: 0 for addCircle, 1 for refresh, 1000 for submitfile,
     * 1002 for the scanned-file lookup. Exceptions are swallowed (action 1 also shows 获取作业失败),
     * so a malformed reply leaves the screen unchanged.
     */
    @Override
    public void logicFinish(Object result, int action) {

        switch (action) {
            case 0:
                try {
                    System.out.println("=============圈子====result================" + result);
                    if (result != null && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;
                        String circleId = json.getString("circleId");
                        // The id must be non-null, not the text "null" and not empty before photos
                        // are uploaded against it.
                        if (circleId != null && !"null".equals(circleId) && !"".equals(circleId)) {
                            uploadImage(circleId);
                        }
                    } else if (result instanceof String) {
                        ToastUtil.show(HomeworkactivityQueryActivity.this, (String) result);
                    } else {
                        ToastUtil.show(HomeworkactivityQueryActivity.this, "发布失败");
                    }
                } catch (Exception e) {
                }
                break;
            case 1:
                try {
                    if (result != null && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;
                        String homeworkName = json.getString("homeworkName");
                        String contentView = json.getString("contentView");
                        String expiryDtStr = json.getString("expiryDtStr");
                        String userName = json.getString("userName");
                        userId = json.getString("userId");
                        String professionalTitle = json.getString("professionalTitle");
                        // An empty title shows the default "讲师". The HTML body is converted to
                        // plain text before display.
                        if (TextUtils.isEmpty(professionalTitle)) {
                            professionalTitle = "讲师";
                        }
                        F.id(R.id.homework_namedesc).text(homeworkName);
                        F.id(R.id.homework_ruledesc).text(HtmlUtil.htmlToText(contentView));
                        F.id(R.id.homework_timedesc).text(expiryDtStr);
                        F.id(R.id.homework_teachdesc).text(userName);
                        F.id(R.id.homework_teachpos).text("(" + professionalTitle + ")");
                        // The chat button is revealed only here, after userId has been filled from
                        // the reply.
                        F.id(R.id.homework_teachtalk).visibility(View.VISIBLE);
                    } else if (result instanceof String) {
                        ToastUtil.show(HomeworkactivityQueryActivity.this, "获取作业失败");
                    }
                } catch (Exception E) {
                    ToastUtil.show(HomeworkactivityQueryActivity.this, "获取作业失败");
                }
                break;
            case 1000:
                try {
                    if (result != null && result instanceof JSONObject) {
                        // On success the confirmation dialog is shown and the activity finishes.
                        dialog.showDialog();
                        finish();
                        JSONObject json = (JSONObject) result;
                    } else if (result instanceof String) {
                        ToastUtil.show(HomeworkactivityQueryActivity.this, "提交失败");
                    } else {
                        ToastUtil.show(HomeworkactivityQueryActivity.this, "提交失败");
                    }
                } catch (Exception e) {
                }
                break;
            case 1002:
                try {
                    if (result != null && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;
                        // Stores the scanned file's path and format and resets content to empty,
                        // so a later submit with only the placeholder goes to submitfile.
                        filePathFull = json.getString("filePathFull");
                        formatCode = json.getString("formatCode");
                        content = "";
                        // Either way the photo grid is hidden and a file icon appears: the doc
                        // icon when formatCode contains ".doc", otherwise the txt icon.
                        if (formatCode.contains(".doc")) {
                            F.id(R.id.layout_image_commit).visibility(View.INVISIBLE);
                            F.id(R.id.homework_upfilicontype).visibility(View.VISIBLE);
                            F.id(R.id.homework_upfilicontype).image(R.drawable.topicdiscussion_doc_icon);

                        } else {
                            F.id(R.id.layout_image_commit).visibility(View.INVISIBLE);
                            F.id(R.id.homework_upfilicontype).visibility(View.VISIBLE);
                            F.id(R.id.homework_upfilicontype).image(R.drawable.topicdiscussion_txt_icon);
                        }
                    } else if (result instanceof String) {
                        ToastUtil.show(HomeworkactivityQueryActivity.this, "获取文件失败");
                    } else {
                        ToastUtil.show(HomeworkactivityQueryActivity.this, "获取文件失败");
                    }
                } catch (Exception E) {
                }
                break;
        }

    }

    /**
     * All fields travel in the query string, each passed through encodeParam. The form map is left
     * null. The reply is handled as action 1000.
     */
    private void submitfile(String content, String filePath) {

        String url = "https://www.school.example/console/mobile/homeworkResult/add.yh?workId=" + encodeParam(homeworkId) + "&userId=" + encodeParam(IMApplication.getInstance().getBaseBean().userID) + "&content=" + encodeParam(content) + "&filePath=" + encodeParam(filePath);
        Map<String, String> formMap = null;
        JsonTools.getJsonInfo(HomeworkactivityQueryActivity.this, url, formMap, 1000);
    }

    /**
     * UTF-8 form encoding, so "a b&c" becomes "a+b%26c". A null value becomes the literal text
     * "null", and if the encoding throws, the raw value is returned.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return "null";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public void isUpdateSuccess(boolean isUpdateSuccess, String filename, String sequnceNo) {
        System.out.println("=======sequnceNo=====" + sequnceNo);
        if (isUpdateSuccess) {

            // Completion is detected when sequnceNo equals the last real photo's index. With [a,
            // b, placeholder] the size is 3, so it waits for "1". It then sets result code 100 and
            // shows the success dialog.
            if (sequnceNo != null && Integer.parseInt(sequnceNo) == listPicture.size() - 2) {
                Intent intent = getIntent();
                setResult(100, intent);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDalog.dismiss();
                        dialog.showDialog();
                    }
                });
            }
        } else {
            // Any single failed photo dismisses the loading dialog and shows the upload failure
            // message.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDalog.dismiss();
                    U.Toast(HomeworkactivityQueryActivity.this, getResources().getString(com.solreza.dev.R.string.system_upload_fail));
                }
            });
        }
    }

    /**
     * Upload progress is ignored; only isUpdateSuccess changes the screen.
     */
    @Override
    public void getProgress(Integer progress) {

    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before the activity is destroyed, so its window is not
        // left attached.
        if (loadingDalog != null) {
            loadingDalog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Expects "file:<fileId>#<remark>". For example, "file:abc#note" gives fileId "abc" and remark
     * "note"; "file:abc" gives fileId "abc" and an empty remark. Results not starting with "file:"
     * are ignored.
     */
    @Override
    public void result_capture(String result) {
        // The static scanner callback is cleared first, so the capture screen no longer holds this
        // activity.
        MipcaActivityCapture.iresult_capture = null;
        if (result != null && result.startsWith("file:")) {

            String url = "https://www.campus.example/console/eupload/myfileMobile.do";
            // replace removes every "file:" in the text, not only the prefix. The -1 limit keeps
            // trailing empty parts, so "file:abc#" gives ["abc", ""].
            String[] parts = result.replace("file:", "").split("#", -1);
            String fileId = parts[0];
            String remark = parts.length > 1 ? parts[1] : "";
            HashMap<String, String> formMap = new HashMap<String, String>();
            formMap.put("mAction", "view");
            formMap.put("fileId", fileId);
            formMap.put("remark", remark);
            // The file lookup reply is handled as action 1002, which fills filePathFull and
            // formatCode.
            JsonTools.getJsonInfo(HomeworkactivityQueryActivity.this, url, formMap, 1002);
        }
    }

    /**
     * Required by IChooseActivity; no choice handling is done here.
     */
    @Override
    public void activityCheck(String key, String value) {

    }


}
