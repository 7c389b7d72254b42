/*
 * Screen for composing and publishing a circle post: text content capped at 255 characters, a
 * visibility level picked from a popup, an optional place chosen on a map, and a grid of photos.
 * Photos live in listPicture, and dynamicAdd ends that list with a placeholder PhotoModel whose
 * path is "add_image". Tapping the placeholder opens the photo selector and tapping any other tile
 * opens the preview; both results come back through onActivityResult, which rebuilds the grid.
 * Publishing runs in order: addCircle posts the text, visibility and place with action 0,
 * logicFinish reads the returned circleId, uploadImage sends the photos under that id, and
 * isUpdateSuccess closes the screen when the last photo reports success.
 */
package com.talrorel.circle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.talrorel.activity.home.CircleMainFragment;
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

/**
 * 发布圈子界面2
 */
@SuppressLint("InflateParams")
public class CircleItemAddActivityTwo extends BaseActivity implements ICallBack, IUpdateFileUtil, IAMAPCallBack {

    /**
     * Maximum length of the post text; the text watcher cuts anything longer back to this many
     * characters.
     */
    public static final int TEXTLENTH = 255;
    private int openLevel = 1; // 公开等级（1.全部 2.好友 3.自己）
    /**
     * Raw place string returned by the map chooser (request 100); empty when no place is set,
     * reset by the cancel-location button, and URL-encoded when posted.
     */
    private String localGps = "";
    /**
     * Selected photos in display order, followed by one "add_image" placeholder appended by
     * dynamicAdd; uploadImage, isUpdateSuccess and the 102 result all count on that trailing
     * entry.
     */
    private ArrayList<PhotoModel> listPicture = new ArrayList<PhotoModel>();

    private List<EditText> mEditTextList = new ArrayList<EditText>();
    private List<EditText> mSaveEditTextList = new ArrayList<EditText>();
    private List<LinearLayout> mLinearLayoutList = new ArrayList<LinearLayout>();

    private EditText edit_txt_content;
    private TextView txt_competence_mark;

    private LinearLayout layout_image_commit;
    private UpdateHeadLogic2 headLogic; // 上传数据类
    private PopupWindow popupWindow;
    private LoadingDalog loadingDalog;
    private int flag;
    private int flg = 0;
    private int flg2 = 0;
    private int mPosition;
    private int current = 0;
    private int nums = 0;
    private LayoutInflater inflater = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_add_item_two_activity);
        init();
    }

    private void init() {

        // Used by dynamicAdd to inflate each grid row, so it must be set before dynamicAdd first
        // runs.
        inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        initTop();

        loadingDalog = new LoadingDalog(this);
        // 创建PopupWindow对象，指定宽度和高度
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        headLogic = new UpdateHeadLogic2();
        layout_image_commit = (LinearLayout) findViewById(R.id.layout_image_commit);
        edit_txt_content = (EditText) findViewById(R.id.edit_txt_content);
        txt_competence_mark = (TextView) findViewById(R.id.txt_competence_mark);

        F.id(R.id.txt_competence_mark).clicked(this);
        F.id(R.id.txt_location_btn).clicked(this);
        F.id(R.id.img_cancle_location).clicked(this);

        // Adds the first placeholder and draws a grid holding only the add tile; it needs
        // layout_image_commit and inflater, which are set above.
        dynamicAdd();
        initEvent();

    }

    private void initEvent() {

        edit_txt_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println("=======hahaha1=======" + s);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("=======hahaha2=======" + s + start + ":" + before + ":" + count);
                // Typing or pasting past 255 characters replaces the text with its first 255 and
                // shows the length warning. setText fires this watcher again, and that nested call
                // hides the warning, but the outer call then sets it visible, so the warning stays
                // shown.
                if (s.length() > TEXTLENTH) {
                    s = s.subSequence(0, TEXTLENTH);
                    edit_txt_content.setText(s);
                    F.id(R.id.txt_text_lenth).visibility(View.VISIBLE);
                } else {
                    F.id(R.id.txt_text_lenth).visibility(View.INVISIBLE);
                }

                // Keeps the cursor inside the text: pasting 10 characters at position 250 gives
                // start + count = 260, so the cursor goes to 255 instead of past the truncated
                // end.
                if (start + count >= TEXTLENTH) {
                    edit_txt_content.setSelection(TEXTLENTH);// //将光标移至文字末尾
                } else {
                    edit_txt_content.setSelection(start + count);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("=======hahaha3=======" + s);
            }
        });

    }

    private void initTop() {

        F.id(com.bottom.frame.R.id.public_title_name).text("发表圈子").textColor(Color.parseColor("#000000"));
        F.id(com.bottom.frame.R.id.public_btn_left).text("   取消").background(android.R.color.transparent).textColor(Color.parseColor("#000000")).clicked(this);
        F.id(com.bottom.frame.R.id.public_btn_right).visibility(View.VISIBLE).background(android.R.color.transparent)
                .text("发布  ").textColor(Color.parseColor("#000000")).clicked(this);
        F.id(com.bottom.frame.R.id.public_layout_top).backgroundColor(getResources().getColor(com.tencent.qcloud.xiaozhibo.R.color.white));
    }

    /**
     * 动态添加控件
     */
    public void dynamicAdd() {
        // Appended on every call, so callers remove the old placeholder or replace the list before
        // calling, or the grid would show two add tiles.
        PhotoModel photoModel = new PhotoModel("add_image");
        listPicture.add(photoModel);
        layout_image_commit.removeAllViews(); // 首先将之前的View都移除掉
        LinearLayout item = null;
        for (int i = 0; i < listPicture.size(); i++) {
            // Starts a new row every four entries: with six entries, indexes 0–3 fill the first
            // row and 4–5 the second.
            if (i % 4 == 0) {
                item = (LinearLayout) inflater.inflate(com.example.bssframe.R.layout.frame_view_linearlayout, null);
                item.setWeightSum(3); // 设置总
                layout_image_commit.addView(item);
            }
            addImage(item, listPicture.get(i));
        }
    }

    /**
     * 给LinearLayout添加ImageView
     *
     * @param item
     */
    private void addImage(LinearLayout item, final PhotoModel map) {
        final ImageView imgItem = new ImageView(this);
        imgItem.setScaleType(ScaleType.CENTER_CROP);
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
        // Five tiles' worth of width per tile after a 64 px allowance: on a 1080 px screen, (1080
        // - 64) / 5 = 203 px squares.
        int width = (S.DisplayService.screenWidth - 64) / 5;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.setMargins(0, 8, 8, 0);
        imgItem.setLayoutParams(params);

        item.addView(imgItem);

        // 点击事件
        imgItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (map.getOriginalPath().equals("add_image")) {
                    // 跳转到拍照页面
                    CommonUtils.launchActivityForResult(CircleItemAddActivityTwo.this, PhotoSelectorActivity.class,
                            102);
                } else {
                    // Drops the trailing placeholder so the preview gets only real photos; the 110
                    // result replaces the list and dynamicAdd adds the placeholder back.
                    listPicture.remove((listPicture.size() - 1));
                    Bundle b = new Bundle();
                    b.putSerializable("photos", listPicture);
                    b.putSerializable("isDelete", true);
                    // 预览处理
                    CommonUtils.launchActivityForResult(CircleItemAddActivityTwo.this, PhotoPreviewActivity.class, b,
                            110);
                }
            }
        });

    }

    /**
     * 发表圈子
     */
    private void submit() {
        String content = edit_txt_content.getText().toString();
        // Empty text stops publishing with a toast, so photos cannot be posted without a
        // description.
        if (edit_txt_content.getText() != null && !"".equals(content)) {
            addCircle(content);
        } else {
            ToastUtil.show(CircleItemAddActivityTwo.this, "请简单描述圈子内容...");
        }

    }

    /**
     * 添加圈子
     *
     * @param content
     */
    private void addCircle(String content) {
        String url = CircleSettingBean.url;
        Map<String, String> formMap = new HashMap<String, String>();
        // Only localGps and the user fields elsewhere are URL-encoded here; circleTopic is sent as
        // typed.
        formMap.put("localGps", HtmlUtil.urlEncoder(localGps));
        formMap.put("openLevel", openLevel + "");
        formMap.put("circleTopic", content);
        formMap.put("mAction", "add");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);

        // Action code 0 sends the server response to logicFinish case 0, which starts the photo
        // upload.
        JsonTools.getJsonInfo(CircleItemAddActivityTwo.this, url, formMap, 0);

    }

    private int times;

    /**
     * Reads the EditText at position in mEditTextList, so position must be a valid index there;
     * non-empty text is URL-encoded with the user's name and id and handed to comment.
     */
    public void submitEvaluation(int position) { // 发表评论

        HashMap<String, String> formMap = new HashMap<String, String>();
        String content = mEditTextList.get(position).getText().toString();

        if (mEditTextList.get(position).getText() != null
                && !"".equals(mEditTextList.get(position).getText().toString())) {
            formMap.put("content", HtmlUtil.urlEncoder(mEditTextList.get(position).getText().toString()));
            formMap.put("mAction", "comment");
            formMap.put("userName", HtmlUtil.urlEncoder(IMApplication.getInstance().getBaseBean().userName));
            formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);

            comment(formMap, position);
        } else {
            // Empty comment text sends an empty message whose what is times to handler, which does
            // nothing with it.
            handler.sendEmptyMessage(times);
        }

    }

    public void comment(Map<String, String> formMap, int i) {
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }

    };

    /**
     * 上传图片
     *
     * @param entityId
     */
    private void uploadImage(String entityId) {
        // Size 1 means the list holds only the placeholder. The circle already exists at this
        // point, so the feed is told to refresh and the screen closes without uploading.
        if (listPicture.size() == 1) {
            // 跳转
            CircleMainFragment.sendRefreshBroad(CircleItemAddActivityTwo.this);
            finish();
            return;
        }
        loadingDalog.setMassage("正在上传数据,请稍后...");
        loadingDalog.show();

        Map<String, Object> map = new HashMap<String, Object>();

        map.put("userId", IMApplication.getInstance().getBaseBean().userID); // 用户账号
        map.put("appCode", "com.talrorel.yunhanex");

        map.put("module", "circle");
        map.put("userName", IMApplication.getInstance().getBaseBean().userName); // 用户账号名称
        map.put("mAction", "add");

        map.put("entityId", entityId);

        List<Map<String, String>> listPIC = new ArrayList<Map<String, String>>();
        for (int i = 0; i < listPicture.size(); i++) {
            // 排除最后一个空图片
            if (!listPicture.get(i).getOriginalPath().equals("add_image")) {
                Map<String, String> mapPic = new HashMap<String, String>();
                // sequnceNo is the entry's index in listPicture, which isUpdateSuccess compares
                // with size - 2 to detect the last photo; only index 0 is marked as the logo.
                mapPic.put("sequnceNo", i + ""); // 序列号
                mapPic.put("deal4Entity", "Y"); // 是否关联实体
                if (i == 0) {
                    mapPic.put("deal4Logo", "Y"); // 设为logo
                }
                mapPic.put("imagePath", listPicture.get(i).getOriginalPath());
                mapPic.put("filePath", listPicture.get(i).getOriginalPath());
                listPIC.add(mapPic);
            }
        }
        // listPIC is built above and never null; it is empty only when every entry was the
        // placeholder, and then the screen closes as in the early return.
        if (listPIC != null && listPIC.size() > 0) {
            map.put("listPIC", listPIC);
            // This activity is the callback: upload results arrive in isUpdateSuccess and progress
            // in getProgress.
            headLogic.toUploadFileAndData(this, map, this);
        } else {
            CircleMainFragment.sendRefreshBroad(CircleItemAddActivityTwo.this);
            finish();
        }

    }

    private void showPopupWindow() {
        View contentView = LayoutInflater.from(CircleItemAddActivityTwo.this).inflate(
                R.layout.circle_competence_pop, null);

        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            // Reuses the window made in init, giving it new content and focus so a tap on an
            // option reaches onClick.
            popupWindow.setFocusable(true);
            popupWindow.setContentView(contentView);
        }

        contentView.findViewById(R.id.txt_competence_mark_open).setOnClickListener(CircleItemAddActivityTwo.this);
        contentView.findViewById(R.id.txt_competence_mark_yourself).setOnClickListener(CircleItemAddActivityTwo.this);
        contentView.findViewById(R.id.txt_competence_mark_friends).setOnClickListener(CircleItemAddActivityTwo.this);

        popupWindow.setTouchable(true);
        // 设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_gray_pop));
        // 以txt_competence_mark为锚点，覆盖在其位置上弹出
        popupWindow.showAsDropDown(txt_competence_mark, 0, -txt_competence_mark.getHeight());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == com.bottom.frame.R.id.public_btn_left) { // 返回键
            finish();
        } else if (id == com.bottom.frame.R.id.public_btn_right) { // 发布圈子的按钮
            submit();
        } else if (id == R.id.txt_competence_mark) { // 选择公开程度
            showPopupWindow();
        } else if (id == R.id.txt_location_btn) { // 选择位置
            IntentAPI.intentChooseMap(CircleItemAddActivityTwo.this);
        } else if (id == R.id.img_cancle_location) { // 取消位置
            // Hides the chosen place and brings back the location button; clearing localGps makes
            // addCircle send an empty place.
            F.id(R.id.layout_location_content).visibility(View.GONE);
            F.id(R.id.txt_location_btn).visibility(View.VISIBLE);
            localGps = "";

        } else { // 选择权限的按钮

            // Remaining ids come from the popup's three options, which set openLevel to 1
            // (public), 3 (self only) or 2 (friends), relabel the anchor with a matching icon and
            // style, and close the popup; any other id changes nothing.
            Drawable nav_up;
            if (id == R.id.txt_competence_mark_open) { // 完全公开
                openLevel = 1;

                nav_up = getResources().getDrawable(R.drawable.circle_public_mark);
                // setCompoundDrawables draws nothing without bounds, so each icon gets bounds at
                // its minimum size first.
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                txt_competence_mark.setText("公开");
                txt_competence_mark.setTextAppearance(CircleItemAddActivityTwo.this, R.style.text_16_999999);
                txt_competence_mark.setCompoundDrawables(nav_up, null, null, null);

                popupWindow.dismiss();
            } else if (id == R.id.txt_competence_mark_yourself) { // 自己可见
                openLevel = 3;
                nav_up = getResources().getDrawable(R.drawable.circle_private_mark);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                txt_competence_mark.setText("仅自己可见");
                txt_competence_mark.setTextAppearance(CircleItemAddActivityTwo.this, R.style.text_16_public_title_bg);

                txt_competence_mark.setCompoundDrawables(nav_up, null, null, null);

                popupWindow.dismiss();
            } else if (id == R.id.txt_competence_mark_friends) { // 好友可见
                openLevel = 2;
                nav_up = getResources().getDrawable(R.drawable.circle_open_for_friends_mark);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                txt_competence_mark.setText("好友圈");
                txt_competence_mark.setTextAppearance(CircleItemAddActivityTwo.this, R.style.text_16_public_title_bg);
                txt_competence_mark.setCompoundDrawables(nav_up, null, null, null);
                popupWindow.dismiss();

            }

        }

    }

    private int mNums = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // Map chooser result. ShowHtmlForTextView.getLocation splits the result string:
                // field 0 is the shown place name, field 1 the longitude and field 2 the latitude.
                if (data != null && data.hasExtra("result") && data.getStringExtra("result") != null) {
                    String meters = "";
                    F.id(R.id.layout_location_content).visibility(View.VISIBLE);
                    F.id(R.id.txt_location_btn).visibility(View.GONE);
                    // The distance suffix is added only when the user's own coordinates are
                    // stored. parseDouble throws on non-numeric text, and nothing here catches it.
                    if (IMApplication.getInstance().getBaseBean().longitude != null && IMApplication.getInstance().getBaseBean().latitude != null) {
                        double longitudef = Double.parseDouble(IMApplication.getInstance().getBaseBean().longitude);
                        double latitudef = Double.parseDouble(IMApplication.getInstance().getBaseBean().latitude);

                        double longitude1 = Double.parseDouble(ShowHtmlForTextView.getLocation(data.getStringExtra("result"), 1));
                        double latitude1 = Double.parseDouble(ShowHtmlForTextView.getLocation(data.getStringExtra("result"), 2));
                        LatLng fromLatLng = new LatLng(latitudef, longitudef);
                        LatLng toLatLng = new LatLng(latitude1, longitude1);
                        // AMapUtils returns metres, divided here to kilometres with two decimals:
                        // 1534.7 m becomes "(1.53km)".
                        float distance = AMapUtils.calculateLineDistance(fromLatLng, toLatLng) / 1000;
                        meters = "(" + String.format("%.2f", distance) + "km)";
                    }


                    F.id(R.id.txt_location_content).text(ShowHtmlForTextView.getLocation(data.getStringExtra("result"), 0) + meters);
                    F.id(R.id.txt_location_content).tag(data.getStringExtra("result"));
                    // The whole result string is kept and later URL-encoded into the localGps form
                    // field.
                    localGps = data.getStringExtra("result").toString();
                }


                break;
            case 110:
                // Preview result. The list is cleared first, so with no extras it stays empty and
                // dynamicAdd shows only the add tile.
                listPicture.clear();
                if (data != null && data.getExtras() != null) {
                    listPicture = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                }
                dynamicAdd();

                break;

            case 102:
                // Selector result. The placeholder is removed first, then the list is replaced by
                // the returned photos, and dynamicAdd adds the placeholder back.
                listPicture.remove((listPicture.size() - 1));
                if (data != null && data.getExtras() != null) {
                    List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                    // An empty or missing selection leaves here without calling dynamicAdd, so the
                    // grid views are not rebuilt.
                    if (photos == null || photos.isEmpty()) {
                        break;
                    }
                    listPicture = (ArrayList<PhotoModel>) photos;
                }
                dynamicAdd();
                break;
        }
    }

    @Override
    public void logicFinish(Object result, int action) {
        switch (action) {
            case 0: // 增加圈子后执行
                try {
                    System.out.println("=============圈子====result================" + result);
                    if (result != null && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;
                        // getString throws JSONException when circleId is absent; the catch below
                        // turns that into the failure toast.
                        String circleId = json.getString("circleId");

                        // 获取上传的图片上传图片
                        if (circleId != null && !"null".equals(circleId) && !"".equals(circleId)) {
                            uploadImage(circleId);
                        }

                    } else if (result instanceof String) {
                        ToastUtil.show(CircleItemAddActivityTwo.this, (String) result);
                    } else {
                        ToastUtil.show(CircleItemAddActivityTwo.this, "发布失败");
                    }

                } catch (Exception e) {
                    ToastUtil.show(CircleItemAddActivityTwo.this, "发布失败");
                }
                break;
        }
    }

    @Override
    public void isUpdateSuccess(boolean isUpdateSuccess, String filename, String sequnceNo) {
        System.out.println("=======sequnceNo=====" + sequnceNo);
        if (isUpdateSuccess) {
            // Finishes on the upload whose sequnceNo is the last photo's index. With 3 photos the
            // list size is 4, so sequnceNo "2" = 4 - 2 closes the screen, returns result code 100
            // and refreshes the feed. Successes for earlier indexes do nothing.
            if (sequnceNo != null && Integer.parseInt(sequnceNo) == (listPicture.size() - 2)) {
                loadingDalog.dismiss();
                Intent intent = getIntent();
                setResult(100, intent);
                CircleMainFragment.sendRefreshBroad(CircleItemAddActivityTwo.this);
                finish();
            }
        } else {
            // A failure dismisses the loading dialog and shows the upload-failed message on the UI
            // thread, leaving the screen open.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDalog.dismiss();
                    U.Toast(CircleItemAddActivityTwo.this, getResources().getString(com.solreza.dev.R.string.system_upload_fail));
                }
            });

        }

    }

    @Override
    public void getProgress(Integer progress) {

    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog so it does not outlive the activity's window.
        if (loadingDalog != null) {
            loadingDalog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void locationCallBack(AMapLocation amapLocation) {
        BaseBean baseBean = IMApplication.getInstance().getBaseBean();
        // Only a non-empty city counts as success. It is shown as the place, and the city and city
        // code are saved into the shared BaseBean; localGps is not changed here.
        if (amapLocation.getCity() != null && !"".equals(amapLocation.getCity())) {
            F.id(R.id.layout_location_content).visibility(View.VISIBLE);
            F.id(R.id.txt_location_btn).visibility(View.GONE);
            F.id(R.id.txt_location_content_mark).visibility(View.GONE);
            F.id(R.id.txt_location_content).text(amapLocation.getCity());
            baseBean.city = amapLocation.getCity();
            baseBean.cityCode = amapLocation.getCityCode();

            // Writes the updated BaseBean back to the application so other screens see the new
            // city.
            IMApplication.getInstance().setBaseBean(baseBean);
            ToastUtil.show(CircleItemAddActivityTwo.this, "定位成功");

        } else {
            F.id(R.id.txt_location_content_mark).visibility(View.GONE);
            ToastUtil.show(CircleItemAddActivityTwo.this, "定位失败");
        }
    }
}
