/*
 * Lets the user write a forum thread with a title, a body, an optional place picked on a map, a
 * section chosen from a popup of saved sections, and photos shown in a grid. Submitting sends the
 * text fields through JsonTools, and the reply comes back to logicFinish under flag 0. If that
 * reply reports success and photos were picked, their local paths go with the new thread id to
 * UpdateHeadLogic2, which reports each file to isUpdateSuccess. Photos come from the camera or
 * gallery through onActivityResult and pass through the system crop screen. The cropped bitmap is
 * saved as a JPEG, and its path is appended to the static mDataList, which also backs the grid
 * adapter.
 */
package com.talrorel.create.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.frame.util.uploadImg.UpdateHeadLogic2;
import com.solreza.dev.controlSet.addressBook.loagic.view.FlowLayout;
import com.solreza.dev.frame.util.IntentAPI;
import com.talrorel.BookSection.util.SystemPreference;
import com.talrorel.Shouye.activity.BBSShouyeActivity;
import com.talrorel.create.logic.ImageItem;
import com.talrorel.create.logic.ImageTopicPublishAdapter;
import com.talrorel.imageZoom.activity.ImageZoomActivity;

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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CreateTopicActivity extends BaseActivity implements
        ICallBack, View.OnClickListener, AdapterView.OnItemClickListener, IUpdateFileUtil {
    /**
     * Root of the section popup layout inflated in initWindow; fl_create and ll_create are looked
     * up inside it.
     */
    public View mAllView;//总的视图
    public EditText topicTitle, topicContent;//标题和内容控件
    public GridView gridview;//GridView相册展示
    public TextView locationTexView;//地址
    /**
     * One map per saved section, with keys "categoryID" and "name", filled in initWindow in the
     * order the stored HashSet yields them; a HashSet has no fixed order, so which section comes
     * first is not fixed.
     */
    private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
    private Button submit;//确定提交按钮
    private LoadingDalog loadingDalog;//加载等待条
    private Dialog dialogUpdate; //添加图片控件
    /**
     * MediaStore entry created just before the camera starts; the camera writes the picture there,
     * and the camera case of onActivityResult crops from it, so it must still hold that entry when
     * the result returns.
     */
    private Uri photoUri;//图片地址
    /**
     * Static so other screens can reach it; initTupianView assigns a fresh list on each creation
     * and the adapter keeps that same reference, so photos must be added to this list object
     * rather than by replacing it.
     */
    public static List<ImageItem> mDataList = new ArrayList<ImageItem>();//上传的图片列表
    private ImageTopicPublishAdapter mAdapter;//上传图片的适配器
    /**
     * Absolute path of the last JPEG saved after a crop.
     */
    private String path = ""; //图片裁剪后本地地址
    private PopupWindow allWindow;
    private FlowLayout fl_create;
    /**
     * Empty until initWindow preselects the first section or the user taps a tag; createTopic
     * sends it as is, so it stays empty when no sections are saved.
     */
    private String categoryID = "";//选中的版块id
    private TextView activity_bbs_create_topic_type;
    private TextView activity_bbs_create_topic_type_txt;
    private LinearLayout activity_bbs_create_topic_type_layout;
    /**
     * Tracks whether the popup is showing so the section row can toggle it; each explicit dismiss
     * call in this class sets it back to false.
     */
    private boolean isShowWindow = false;

    final int bbs_createtopic = 1;
    /**
     * Uploads the picked images and reports back through isUpdateSuccess and getProgress on this
     * activity.
     */
    private UpdateHeadLogic2 headLogic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_create_topic);
        // Must run after setContentView, because every view lookup in initView targets that
        // layout.
        initView();
    }

    /**
     * 初始化变量数据
     */
    public void initView() {
        loadingDalog = new LoadingDalog(this);
        headLogic = new UpdateHeadLogic2();

        gridview = (GridView) this.findViewById(R.id.activity_bbs_create_topic_gridview);
        F.id(R.id.public_title_name).text("创建帖子");
        F.id(R.id.public_btn_left).clicked(this);

        locationTexView = (TextView) findViewById(R.id.activity_bbs_create_topic_location_text);
        submit = (Button) findViewById(R.id.activity_bbs_create_topic_finish_btn);
        topicTitle = (EditText) findViewById(R.id.activity_bbs_create_topic_title);
        topicContent = (EditText) findViewById(R.id.activity_bbs_create_topic_content);
        activity_bbs_create_topic_type = (TextView) findViewById(R.id.activity_bbs_create_topic_type);
        activity_bbs_create_topic_type_txt = (TextView) findViewById(R.id.view);
        activity_bbs_create_topic_type_layout = (LinearLayout) findViewById(R.id.activity_bbs_create_topic_type_layout);
        // Tapping the section row opens or closes the section popup in onClick.
        activity_bbs_create_topic_type_layout.setOnClickListener(this);
        // GirdView 单击监听
        gridview.setOnItemClickListener(this);

        locationTexView.setOnClickListener(this);
        submit.setOnClickListener(this);
        // initWindow runs after activity_bbs_create_topic_type is found, because it writes the
        // preselected section's name into it.
        initWindow();
        initTupianView();

    }

    /**
     * 初始化多张图片的view
     */
    private void initTupianView() {
        // A new list on each creation, so photos left in the static field by an earlier instance
        // are not shown or uploaded.
        mDataList = new ArrayList<>();
        mAdapter = new ImageTopicPublishAdapter(CreateTopicActivity.this, mDataList);
        // onItemClick treats the position just past the last image as the add cell.
        gridview.setAdapter(mAdapter);
    }

    @Override
    public void logicFinish(Object result, int mFlagIndex) {
        // Only flag 0 is handled, which is the flag createTopic passes to JsonTools.getJsonAll.
        switch (mFlagIndex) {
            case 0:
                try {
                    loadingDalog.dismiss();
                    if (result != null && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;
                        JSONObject resultMap = json.getJSONObject("resultMap");
                        JSONObject reInfos = resultMap.getJSONObject("reInfos");
                        // AICODE "1" means the thread was created. reInfos is read before this
                        // check, so a response without it throws, and the catch shows the
                        // failure toast. The loading dialog is dismissed first, so it never
                        // stays up here.
                        if ("1".equals(resultMap.get("AICODE"))) {
                            //添加图片
                            if (mDataList.size() > 0) {
                                // With photos, the screen stays open; isUpdateSuccess closes it
                                // after the last file is reported.
                                uploadImage(reInfos.getString("threadID"));
                            } else {
                                Intent intent = new Intent();
                                // Without photos, the caller receives result code 1 with typeindex
                                // "0" and the screen closes at once.
                                intent.putExtra("typeindex", "0");
                                setResult(1, intent);
                                finish();
                                Toast.makeText(this, "创建帖子成功", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "创建帖子失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "创建帖子失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "创建帖子失败", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // There is no else here, so after finish() the chain below is still tested, but the back
        // button's id matches none of its branches.
        if (id == R.id.public_btn_left) {
            //返回
            finish();
        }
        if (id == R.id.activity_bbs_create_topic_finish_btn) {  //创建帖子完成
            // Only an exactly empty field is refused, so a title made only of spaces passes.
            if (topicTitle.getText().toString().equals("")) {
                Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
            } else if (topicContent.getText().toString().equals("")) {
                Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // The dialog shown here is dismissed at the start of the flag-0 branch of
                // logicFinish, whatever the reply.
                loadingDalog.show();
                // The content text is sent both as the message and as the description.
                createTopic(this, categoryID, topicTitle.getText().toString(), topicContent.getText().toString(), topicContent.getText().toString());
            }
        } else if (id == R.id.dialog_chose_icon_camera) {//拍照
            // 创建 指向照相机的 Intent 对象
            Intent getImageByCamera = new Intent(
                    "android.media.action.IMAGE_CAPTURE");
            // 创建图片名称
            // 日期格式化
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy_MM_dd_HH_mm_ss");
            // A timestamp to the second becomes the MediaStore title of the new image row.
            String filename = dateFormat.format(new Date());
            ContentValues values1 = new ContentValues();
            values1.put(MediaStore.Images.Media.TITLE, filename);
            // Creates an empty image row. EXTRA_OUTPUT makes the camera write into it, and the
            // camera case then crops from photoUri.
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values1);
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // onActivityResult handles camera results under code 101, so this constant must equal
            // 101 for the photo to be cropped.
            startActivityForResult(getImageByCamera, CommonUtil.CHOOSE_CAMERA_INT);

        } else if (id == R.id.dialog_chose_icon_photo) {// 选择照片
            Intent intent = new Intent();
            intent.setType("image/*");// 选择图片
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Gallery picks are read under code 102 in onActivityResult, so this constant must
            // match that value.
            startActivityForResult(intent, CommonUtil.CHOOSE_IMAGE_INT);

        } else if (id == R.id.dialog_chose_icon_cancel) {//取消
            if (dialogUpdate != null) {
                dialogUpdate.dismiss();
            }
        } else if (id == R.id.activity_bbs_create_topic_location_text) {  //获取位置
            // onActivityResult reads the chosen place from request code 100 through its "result"
            // extra.
            IntentAPI.intentChooseMap(this);
        } else if (id == R.id.activity_bbs_create_topic_type_layout) {
            if (!isShowWindow) {
                isShowWindow = true;
                // The popup drops down under the text view found by R.id.view.
                allWindow.showAsDropDown(activity_bbs_create_topic_type_txt);
            } else {
                isShowWindow = false;
                allWindow.dismiss();
            }
        }
    }

    /**
     * 创建帖子接口
     *
     * @param iCallback
     * @param categoryID
     * @param subject
     * @param message
     * @param description
     */

    public void createTopic(ICallBack iCallback, String categoryID, String subject, String message, String description) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mAction", "createThreadProcess");
        map.put("userId", IMApplication.getInstance().getBaseBean().userID);
        map.put("categoryID", categoryID);//选中的版块ID
        if (locationTexView.getTag() != null) {
            map.put("locationGps", locationTexView.getTag().toString());
        }
        map.put("subject", subject);//标题
        map.put("message", message);//内容
        map.put("description", description);//描述

        JsonTools.getJsonAll(this, "https://www.app-server.example/console/forum/forumAct.do", map, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (position == getDataSize()) {
            showDialog();
        } else {
            //查看大图页面
            Intent intent = new Intent(CreateTopicActivity.this, ImageZoomActivity.class);
            intent.putExtra("image_list", (Serializable) mDataList);
            intent.putExtra("pickFrom", "createtopic");
            intent.putExtra("current_img_position", position);
            startActivity(intent);
        }
    }

    /**
     * Click handler for one section tag; holds the map of the section that tag shows.
     */
    private class OnSelectOnClick implements View.OnClickListener {
        Map<String, String> map = null;

        public OnSelectOnClick(Map<String, String> map) {
            this.map = map;
        }

        @Override
        public void onClick(View arg0) {
            // Resets every tag to the unselected style first, so only the tapped tag stays
            // highlighted.
            for (int i = 0; i < fl_create.getChildCount(); i++) {
                TextView textView = (TextView) fl_create.getChildAt(i);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setBackgroundResource(R.drawable.address_book_label_a9a9);
            }
            ((TextView) arg0).setTextColor(Color.parseColor("#CE160F"));
            ((TextView) arg0).setBackgroundResource(R.drawable.address_book_label_blue);
            // The tapped section becomes the categoryID sent on the next submit, and its name
            // replaces the row label.
            categoryID = map.get("categoryID");
            activity_bbs_create_topic_type.setText(map.get("name"));
            isShowWindow = false;
            allWindow.dismiss();
        }

    }


    //得到当前选中图片的大小
    private int getDataSize() {
        // A null list counts as zero images, which makes position 0 the add cell.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the photo chooser after the camera or gallery returns, since onClick does not
        // dismiss it when those buttons are tapped.
        if (dialogUpdate != null) {
            dialogUpdate.dismiss();
        }
        // onActivityResult runs before onResume, so a photo appended after cropping appears in the
        // grid here.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 选择图片弹出框
     */
    private void showDialog() {
        // Each call builds a new Dialog and replaces dialogUpdate, so only the newest one can be
        // dismissed through this field.
        dialogUpdate = new Dialog(this,
                R.style.transparentFrameWindowStyle);

        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog,
                null);
        dialogUpdate.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // 拍照上传
        view.findViewById(R.id.dialog_chose_icon_camera)
                .setOnClickListener(this);
        // 选择照片上传
        view.findViewById(R.id.dialog_chose_icon_photo).setOnClickListener(
                this);
        // 取消
        view.findViewById(R.id.dialog_chose_icon_cancel).setOnClickListener(
                this);
        Window dialogWindow = dialogUpdate.getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        // Offsets the window by the full display height, pushing the sheet down to the bottom edge
        // of the screen.
        lp.y = getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        // Applies the edited layout params to the dialog window.
        dialogUpdate.onWindowAttributesChanged(lp);
        dialogUpdate.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        dialogUpdate.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request codes: 100 map place, 101 camera, 102 gallery, 105 crop; startPhotoZoom requests
        // 105.
        switch (requestCode) {
            case 100:
                if (data != null) {
                    if (data.hasExtra("result") && data.getStringExtra("result") != null) {
                        String str = "";
                        // The distance suffix is added only when a current position is stored;
                        // otherwise the label shows the place name alone.
                        if (IMApplication.getInstance().getBaseBean().longitude != null && IMApplication.getInstance().getBaseBean().latitude != null) {
                            double sLat = Double.parseDouble(IMApplication.getInstance().getBaseBean().longitude);
                            double sLng = Double.parseDouble(IMApplication.getInstance().getBaseBean().latitude);
                            double eLat = Double.parseDouble(ShowHtmlForTextView.getLocation(data.getStringExtra("result"), 1));
                            double eLng = Double.parseDouble(ShowHtmlForTextView.getLocation(data.getStringExtra("result"), 2));
                            // LatLng takes latitude then longitude; a1 gets the stored latitude
                            // then longitude, and a2 gets fields 2 then 1 of the result string.
                            LatLng a1 = new LatLng(sLng, sLat);
                            LatLng a2 = new LatLng(eLng, eLat);
                            // Meters to kilometers, for example 2345 m gives 2.345, which prints
                            // as "(2.35km)".
                            float distance = AMapUtils.calculateLineDistance(a1, a2) / 1000.0F;
                            str = "(" + String.format("%.2f", distance) + "km)";
                        }
                        // Field 0 of the result is the shown place text; the whole string kept in
                        // the tag is what createTopic sends as locationGps.
                        locationTexView.setText(ShowHtmlForTextView.getLocation(data.getStringExtra("result"), 0) + str);
                        locationTexView.setTag(data.getStringExtra("result"));
                    }
                }
                break;

            // 拍照后结果回调
            case 101:
                // A cancelled or failed capture produces no crop.
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (data != null) {
                    // Both branches crop from photoUri, the file the camera wrote, not from the
                    // returned intent.
                    if (data.getExtras() != null || photoUri != null) {
                        startPhotoZoom(photoUri);
                    } else {
                        U.Toast(CreateTopicActivity.this, getResources()
                                .getString(R.string.system_no_getpic));
                    }
                } else {
                    // 开始裁剪
                    if (photoUri != null) {
                        startPhotoZoom(photoUri);
                    } else {
                        U.Toast(CreateTopicActivity.this, getResources()
                                .getString(R.string.system_no_getpic));
                    }
                }
                break;

            // 选择图片后结果回调
            case 102:
                // A gallery pick without a URI is ignored silently.
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    // 开始裁剪
                    startPhotoZoom(uri);
                }
                break;
            // 裁剪后结果回调
            case 105:
                // The crop screen returns the bitmap itself under "data" because startPhotoZoom
                // asks for return-data.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        if (photo != null) {
                            File dir = new File(Setting.IMAGE_ROOTPATH);
                            // Creates the image folder on first use; mkdirs also builds any
                            // missing parent folders.
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            SimpleDateFormat sDateFormat = new SimpleDateFormat(
                                    "yyyyMMddHHmmss");
                            File file = new File(dir + "/"
                                    + sDateFormat.format(new Date()) + ".jpg");
                            BufferedOutputStream bos = null;
                            try {
                                file.createNewFile();
                                bos = new BufferedOutputStream(
                                        new FileOutputStream(file));

                                // Writes the 150 by 150 crop as a JPEG at full quality.
                                photo.compress(Bitmap.CompressFormat.JPEG, 100,
                                        bos);
                                path = file.getAbsolutePath();
                                // The new path is appended to mDataList, and the following
                                // onResume refreshes the grid.
                                if (!TextUtils.isEmpty(path)) {
                                    ImageItem item = new ImageItem();
                                    item.sourcePath = path;
                                    mDataList.add(item);
                                }
                            } catch (IOException e) {
                                // On a write error the path is not added and the user sees the
                                // error text.
                                U.Toast(this, e.getLocalizedMessage());
                            } finally {
                                // The stream is flushed and closed in finally, so it is released
                                // even when the write fails.
                                if (bos != null) {
                                    try {
                                        bos.flush();
                                        bos.close();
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

    // 裁剪
    private void startPhotoZoom(Uri uri) {
        // Requests a square crop (1:1) scaled to 150 by 150 pixels, returned as a bitmap in the
        // result extras, with face detection off; the result arrives under code 105.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 此处后面的数值是裁剪框的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 此方法是确定裁剪图片的大小
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // 设置为true直接返回bitmap格式
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 105);

    }

    /**
     * 上传图片
     *
     * @param entityId 帖子的ID
     */
    private void uploadImage(String entityId) {
        // Upload request: user fields, module keys, and the thread id as entityId, so the images
        // attach to that thread.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", IMApplication.getInstance().getBaseBean().userID);
        map.put("appCode", "com.talrorel.yunhanex");
        map.put("module", "bss");
        map.put("userName", IMApplication.getInstance().getBaseBean().userName);
        map.put("mAction", "add");
        map.put("entityId", entityId);
        List<Map<String, String>> listPIC = new ArrayList<Map<String, String>>();
        // The list index becomes sequnceNo, so three photos get "0", "1" and "2"; an entry with an
        // empty path is skipped but keeps its index.
        for (int i = 0; i < mDataList.size(); i++) {
            String sourcePath = mDataList.get(i).sourcePath;
            if (!sourcePath.equals("")) {
                Map<String, String> mapPic = new HashMap<String, String>();
                // The progress dialog is shown once, at the first path that is not empty, with an
                // upload message.
                if (!loadingDalog.isShowing()) {
                    loadingDalog.setMassage("正在上传数据,请稍后...");
                    loadingDalog.show();
                }
                mapPic.put("sequnceNo", i + "");//编号
                mapPic.put("deal4Entity", "Y");
                mapPic.put("imagePath", sourcePath);//原始的本地地址
                mapPic.put("filePath", sourcePath);//本地地址
                listPIC.add(mapPic);
            }
        }
        map.put("listPIC", listPIC);
        // This activity is passed as both the context and the callback.
        headLogic.toUploadFileAndData(this, map, this);
    }

    @Override
    public void isUpdateSuccess(boolean isUpdateSuccess, String filename, String sequnceNo) {
        if (isUpdateSuccess) {
            // Only the success report whose sequnceNo equals the last index closes the screen:
            // with three photos, "2" does it and "0" and "1" do nothing.
            if (sequnceNo != null && Integer.parseInt(sequnceNo) == (mDataList.size() - 1)) {
                finish();
                // Ends this screen, calls colseActivity with the home activity's class name, then
                // starts that home activity anew.
                colseActivity("com.talrorel.Shouye.activity.BBSShouyeActivity");
                Intent intent = new Intent(this, BBSShouyeActivity.class);
                startActivity(intent);
                // UI work is posted to the main thread, so these callbacks may arrive from any
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDalog.dismiss();
                        Toast.makeText(CreateTopicActivity.this, "创建帖子成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            // Any failed file dismisses the dialog and shows a failure toast, and the screen stays
            // open.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDalog.dismiss();
                    Toast.makeText(CreateTopicActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Upload progress is ignored.
     */
    @Override
    public void getProgress(Integer progress) {

    }

    /**
     * Builds the section popup once, fills it with one tag per saved section, and preselects the
     * first one.
     */
    public void initWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载弹出框的布局
        mAllView = inflater.inflate(R.layout.activity_bbs_create_topic_item, null);
        // 创建悬浮框对象
        allWindow = new PopupWindow(mAllView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        fl_create = (FlowLayout) mAllView.findViewById(R.id.fl_create);
        LinearLayout ll_create = (LinearLayout) mAllView.findViewById(R.id.ll_create);
        // Tapping the popup's outer layout closes it and resets the toggle flag.
        ll_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isShowWindow = false;
                allWindow.dismiss();
            }
        });

        // Each saved entry has the form "id:name", split at ':', so "12:News" gives categoryID
        // "12" and name "News"; any further parts are dropped.
        HashSet<String> hashset = (HashSet<String>) SystemPreference.queryData(this, "userChooesedSectionKey");
        if (hashset != null && !hashset.isEmpty()) {
            for (String info : hashset) {
                Map<String, String> map = new LinkedHashMap<String, String>();
                String[] cons = info.split(":");
                map.put("categoryID", cons[0]);//选中的编号
                map.put("name", cons[1]);
                dataList.add(map);
            }
        }

        for (int i = 0; i < dataList.size(); i++) {
            // Each tag gets a 12 dp left and top margin and 14 sp text in the unselected style.
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.setMargins((int) getRawSize(12), (int) getRawSize(12), 0, 0);
            TextView textView = new TextView(CreateTopicActivity.this);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setBackgroundResource(R.drawable.address_book_label_a9a9);
            textView.setGravity(Gravity.CENTER);
            final Map<String, String> map = dataList.get(i);
            textView.setText(map.get("name"));
            textView.setOnClickListener(new OnSelectOnClick(map));
            textView.setLayoutParams(lp1);
            // The first tag is preselected, so categoryID is filled whenever at least one section
            // is saved.
            if (i == 0) {
                textView.setTextColor(Color.parseColor("#CE160F"));
                textView.setBackgroundResource(R.drawable.address_book_label_blue);
                categoryID = map.get("categoryID");
                activity_bbs_create_topic_type.setText(map.get("name"));
            }
            fl_create.addView(textView);
        }
        // 这里一定要记得添加一下背景，不然不能监听到屏幕外部的点击
        allWindow.setContentView(mAllView);
        allWindow.setFocusable(false);
        // 设置背景透明
        ColorDrawable dw = new ColorDrawable(0x000000);
        allWindow.setBackgroundDrawable(dw);

    }

    public float getRawSize(float value) {
        // Converts dp to pixels for the current screen, for example 12 dp at density 2.0 gives 24
        // px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog so it does not outlive the activity window.
        if (loadingDalog != null) {
            loadingDalog.dismiss();
        }
        super.onDestroy();
    }
}
