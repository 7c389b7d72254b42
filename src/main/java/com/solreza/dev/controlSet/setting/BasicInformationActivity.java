/*
 * Shows and edits the signed-in user's profile: name, email, phone, gender, avatar, address and
 * organisation membership. Values start from the application-wide BaseBean. Each edit is sent to
 * the server through JsonTools with an integer tag, and logicFinish handles the reply by that tag;
 * a successful change is written both to the user JSON kept under LC_USERBEAN and to the BaseBean.
 * The avatar runs from a camera or gallery pick through a square crop, a JPEG saved on disk and an
 * upload through UpdateHeadLogic, then a second request that records the image URL. An
 * organisation popup leads to MobileIndexActivity, and its result becomes an organisation update
 * request.
 */
package com.solreza.dev.controlSet.setting;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.bean.CommonUtil;
import com.frame.bean.Setting;
import com.frame.logic.BaseBean;
import com.frame.logic.CommonTools;
import com.frame.ui.CircleImageView;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.util.BitmapUtil;
import com.frame.util.FileTools;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.frame.util.uploadImg.IUpdateFileUtil;
import com.frame.util.uploadImg.UpdateHeadLogic;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.mobile.activity.MobileIndexActivity;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;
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

import org.json.JSONException;
import org.json.JSONObject;

public class BasicInformationActivity extends BaseActivity implements IUpdateFileUtil, ICallBack {
    private TextView basic_firstname_txt;//名字
    private EditText basic_edit_firstname;//名字的编辑文本框
    private TextView basic_txt_lastname;//姓
    private EditText basic_edit_lastname;
    private TextView basic_txt_email;//邮箱
    private EditText basic_edit_email;
    private TextView basic_txt_phone;//电话
    private EditText basic_edit_phone;
    /**
     * Private preferences file "address"; it holds only the chosen city and area names, written in
     * onActivityResult and read back in onResume.
     */
    public SharedPreferences sp;


    private String firstName;//名字（等待接收专用）
    private String lastName;//姓（等待接收专用）
    private String email;//邮箱（等待接收专用）
    private String phoneNum;//电话（等待接收专用）
    /**
     * Holds the gender sent by uploadSex until the tag-1 reply arrives, so logicFinish can store
     * the value that was actually requested.
     */
    private String gender;//性别

    private Bitmap imageBitBitmap;
    /**
     * Picked images waiting for upload, each a map with "photoFile" (absolute path) and "bitmap".
     * The camera and gallery results clear it and a crop result adds one entry, so uploadImage
     * normally sees a single item.
     */
    private List<Map<String, Object>> listPicture = null;
    /**
     * MediaStore row created before launching the camera. The capture result handler reads it,
     * crops it, or deletes it when the capture is cancelled.
     */
    private Uri photoUri;
    /**
     * Filesystem path of the current image: first the camera file, then the cropped JPEG written
     * in the crop result handler.
     */
    private String photoFile;
    String photoPath = null;
    /**
     * Full avatar URL built in isUpdateSuccess. It must stay set until the tag-0 reply, because
     * logicFinish stores this value and not the reply.
     */
    public String mPathHead = null;
    /**
     * Created anew by each showDialog call; the dialog buttons dismiss whichever instance this
     * field holds.
     */
    private Dialog iconDialog;
    private Button dialog_chose_icon_camera;
    private Button dialog_chose_icon_photo;
    private Button dialog_chose_icon_cancel;
    private PublicDialog pDialog;
    private ImageOptions options;
    /**
     * True while the edit boxes are shown. The right title button switches it, and both the back
     * paths read it to decide whether to ask before leaving.
     */
    boolean isEditable = false;
    /**
     * Replaced by uploadSex and uploadImage with fresh instances, so a reply dismisses whichever
     * dialog the field holds at that moment.
     */
    LoadingDalog loadingDalog;

    private final int REQUEST_CAMERA = 1110;//相机权限
    UpdateHeadLogic headLogic;      //图片上传逻辑
    private CircleImageView avatar_image;
    private String cityName;
    private String districtName;

    /**
     * Full-screen organisation chooser built once in initWindow and shown from the ll_mobile row.
     */
    private PopupWindow allWindow;
    private View mAllView;
    private TextView txt_mobile_name;
    /**
     * Organisation kind picked in the popup, either "institution" or "company"; it stays null
     * until one of the two images is tapped, which blocks the confirm button.
     */
    private String type;



    /**
     * initView must run first because it calls setContentView. setMoblieData and initWindow both
     * look up views that exist only after that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        setMoblieData();
        initWindow();

    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Sets the layout, reads the current user from the BaseBean and wires the clickable rows;
     * initTopView then fills the labels from the fields loaded here.
     */
    private void initView() {
        setContentView(R.layout.frame_activity_basic_information);

        options = new ImageOptions();
        options.fallback = R.drawable.model_image_loading;

        sp = getSharedPreferences("address", Context.MODE_PRIVATE);
        listPicture = new ArrayList<Map<String, Object>>();
        headLogic = new UpdateHeadLogic();

        //获取当前用户数据
        firstName = IMApplication.getInstance().getBaseBean().firstName;
        // The four fields are copied once here; after this the activity works on its own copies
        // and only writes them back to the BaseBean after a successful save.
        lastName = IMApplication.getInstance().getBaseBean().lastName;
        email = IMApplication.getInstance().getBaseBean().email;
        phoneNum = IMApplication.getInstance().getBaseBean().phoneNum;
        loadingDalog = new LoadingDalog(this);

        // Clicking the organisation row goes through onClick, which shows the allWindow popup.
        F.id(R.id.ll_mobile).clicked(this);
        initTopView();

        txt_mobile_name = (TextView) findViewById(R.id.txt_mobile_name);


    }

    /**
     * Sets the title bar, finds the paired label and edit views, and shows read-only values. The
     * avatar and gender rows start not clickable, and only edit mode turns them on.
     */
    private void initTopView() {
        F.id(R.id.public_title_name).text("个人信息");
        F.id(R.id.public_btn_left).clicked(this);

        F.id(R.id.basic_avatar_image).clickable(false);
        F.id(R.id.layout_sex).clickable(false);

        F.id(R.id.layout_two_dimensional).clicked(this);
        F.id(R.id.layout_address).clicked(this);
        F.id(R.id.layout_resetting_password).clicked(this);

        basic_edit_firstname = (EditText) findViewById(R.id.basic_edit_firstname);
        basic_edit_lastname = (EditText) findViewById(R.id.basic_edit_lastname);
        basic_edit_email = (EditText) findViewById(R.id.basic_edit_email);
        basic_edit_phone = (EditText) findViewById(R.id.basic_edit_phone);

        basic_txt_lastname = (TextView) findViewById(R.id.basic_txt_lastname);
        basic_firstname_txt = (TextView) findViewById(R.id.basic_firstname_txt);
        basic_txt_email = (TextView) findViewById(R.id.basic_txt_email);
        basic_txt_phone = (TextView) findViewById(R.id.basic_txt_phone);

        // The right title button doubles as the edit/save toggle; onClick changes its text between
        // "编辑" and "保存".
        F.id(R.id.public_btn_right).visibility(View.VISIBLE);
        F.id(R.id.public_btn_right).background(0);
        F.id(R.id.public_btn_right).textColor(getResources().getColor(R.color.public_title_bg));
        F.id(R.id.public_btn_right).text("编辑");
        F.id(R.id.public_btn_right).clicked(this);

        F.id(R.id.basic_avatar_image).image(IMApplication.getInstance().getBaseBean().pathHead, CommonTools.getImageOptions());
        avatar_image = (CircleImageView)findViewById(R.id.basic_avatar_image);
        // Shows the raw stored gender code for now; onResume replaces it with the matching display
        // word.
        F.id(R.id.basic_txt_sex).text(IMApplication.getInstance().getBaseBean().gender);

        /*姓名*/
        if (lastName != null && firstName != null) {
            // A stored surname of "匿名" is shown as blank. When a first name exists it is blanked
            // too, and the fields themselves are cleared, so edit mode also starts empty.
            if ("匿名".equals(lastName)) {
                lastName = "";
                firstName = "";
            }
            F.id(R.id.basic_txt_lastname).text(lastName); //姓
            F.id(R.id.basic_firstname_txt).text(firstName);//名字
        } else if (lastName != null && firstName == null) {
            if ("匿名".equals(lastName)) {
                lastName = "";
            }
            F.id(R.id.basic_txt_lastname).text(lastName); //姓
            F.id(R.id.basic_firstname_txt).text("");//名字
        }

        /*电子邮箱*/

        if (email != null) {
            // A null email or phone leaves whatever text the layout already holds.
            F.id(R.id.basic_txt_email).text(email);
        }

        if (phoneNum != null) {
            F.id(R.id.basic_txt_phone).text(phoneNum);
        }

    }


    /*
      *获取手机组织名称
      */
    public void setMoblieData() {
        // Asks the server for the user's organisation. Tag 4 brings the reply to logicFinish,
        // which fills txt_mobile_name and shows the ll_mobile row.
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("subjectId", IMApplication.getInstance().getBaseBean().userID);
        String url = "https://www.school-portal.example/console/comMember/commemberMobile.do?mAction=view";
        JsonTools.getJsonAll(this, url, formMap, 4);
    }

    /*
      *修改所属组织
      */
    public void setRevampData(String memberGroupId, String memberGroupName, String memberGroupType) {
        // Sends the organisation picked in MobileIndexActivity together with the user ID. The
        // loading dialog shown here is dismissed at the start of the tag-5 branch in logicFinish.
        loadingDalog.show();
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("subjectId", IMApplication.getInstance().getBaseBean().userID);
        formMap.put("memberGroupId", memberGroupId);
        formMap.put("memberGroupName", memberGroupName);
        formMap.put("memberGroupType", memberGroupType);
        String url = "https://www.school-portal.example/console/comMember/commemberMobile.do?mAction=updateMemberGroup";
        JsonTools.getJsonAll(this, url, formMap, 5);
    }


    /**
     * Single click handler for the title buttons, the profile rows, the avatar, the photo-source
     * dialog buttons and the organisation row, chosen by view ID.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.public_btn_left) {
            //关闭当前界面
            if (isEditable) {
                // In edit mode, leaving without a prompt needs all four boxes to equal the stored
                // fields. A null field never equals the box text, so for example a null email with
                // an empty box still brings up the dialog.
                if (basic_edit_firstname.getText().toString().equals(firstName)) {
                    if (basic_edit_lastname.getText().toString().equals(lastName) && (basic_edit_email.getText().toString().equals(email) && basic_edit_phone.getText().toString().equals(phoneNum))) {
                        finish();
                    } else {
                        isDeleteDialog();
                    }
                } else {
                    isDeleteDialog();
                }
            } else {
                finish();
            }

        /*位置信息*/
        } else if (id == R.id.layout_address) {
            // Request code 104 brings the chosen city and area back to onActivityResult.
            Intent intent = new Intent(this, CityListActivity.class);
            startActivityForResult(intent, 104);
        } else if (id == R.id.basic_avatar_image) {

            // 修改头像
            List<String> permissionsList = new ArrayList<String>();
            //判断当前版本是否不低于23
            if (Build.VERSION.SDK_INT >= 23) {
                //执行权限申请
                //判断是否有相机权限
                if (checkSelfPermission(Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(Manifest.permission.CAMERA);
                }
                // The camera permission is the only one checked. When it is granted the chooser
                // opens at once; otherwise onRequestPermissionsResult opens it after the user
                // answers.
                if (permissionsList.size() == 0) {
                    //已有权限，直接显示选择框
                    showDialog();
                } else {
                    //请求权限方法
                    String[] permissions = permissionsList.toArray(new String[permissionsList.size()]);
                    // 申请权限
                    requestPermissions(permissions, REQUEST_CAMERA);

                }

            } else {
                //低于23 直接显示选择框
                showDialog();
            }


        } else if (id == R.id.dialog_chose_icon_camera) {
            // Creates an empty MediaStore image row titled with the current time and passes its
            // Uri as EXTRA_OUTPUT, so the camera app writes the full picture there instead of
            // returning a thumbnail.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String filename = timeStampFormat.format(new Date());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, filename);
            photoUri = this.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, CommonUtil.CHOOSE_CAMERA_INT);
            iconDialog.dismiss();
        } else if (id == R.id.dialog_chose_icon_photo) {
            // ACTION_GET_CONTENT limited to images; the picked Uri comes back in data.getData()
            // and goes straight to cropping.
            Intent intent;
            intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, CommonUtil.CHOOSE_IMAGE_INT);
            iconDialog.dismiss();
        } else if (id == R.id.dialog_chose_icon_cancel) {
            iconDialog.dismiss();
        } else if (id == R.id.public_btn_right) {

            // Entering edit mode swaps the labels for the edit boxes, makes the avatar and gender
            // rows clickable, and fills the boxes from the stored fields, skipping null ones.
            if (!isEditable) {
                basic_edit_firstname.setVisibility(View.VISIBLE);
                basic_edit_lastname.setVisibility(View.VISIBLE);
                basic_edit_email.setVisibility(View.VISIBLE);
                basic_edit_phone.setVisibility(View.VISIBLE);

                basic_firstname_txt.setVisibility(View.INVISIBLE);
                basic_txt_lastname.setVisibility(View.INVISIBLE);
                basic_txt_email.setVisibility(View.INVISIBLE);
                basic_txt_phone.setVisibility(View.INVISIBLE);

                F.id(R.id.basic_avatar_image).clickable(true);
                F.id(R.id.layout_sex).clickable(true);
                F.id(R.id.layout_sex).clicked(this);

                F.id(R.id.basic_avatar_image).clicked(this);

                // Null fields leave the box as the layout set it, so a later equality check
                // against the null field fails in the back handlers.
                if (firstName != null) {
                    basic_edit_firstname.setText(firstName);
                }
                if (lastName != null) {
                    basic_edit_lastname.setText(lastName);
                }
                if (email != null) {
                    basic_edit_email.setText(email);
                }
                if (phoneNum != null) {
                    basic_edit_phone.setText(phoneNum);
                }
                F.id(R.id.public_btn_right).text("保存");
                isEditable = true;

            } else {
                // The stored fields and text views take the edited values before validation. When
                // a check fails the stored fields go back to their previous values and edit mode
                // stays on.
                String prevFirstName = firstName;
                String prevLastName = lastName;
                String prevEmail = email;
                String prevPhoneNum = phoneNum;
                // The edit boxes are read through F; getText on an EditText never returns null, so
                // the null checks below only ever catch the empty string.
                firstName = F.id(R.id.basic_edit_firstname).getText().toString();
                lastName = F.id(R.id.basic_edit_lastname).getText().toString();
                email = F.id(R.id.basic_edit_email).getText().toString();
                phoneNum = F.id(R.id.basic_edit_phone).getText().toString();

                //用编辑框内容更新文本
                F.id(R.id.basic_txt_lastname).text(lastName);//姓
                F.id(R.id.basic_firstname_txt).text(firstName);//名字
                F.id(R.id.basic_txt_email).text(email);
                F.id(R.id.basic_txt_phone).text(phoneNum);

                // Checks run in order and stop at the first failure, so only one message appears
                // per save. For example, empty first and last names show only "名字不能为空".
                if (firstName == null || "".equals(firstName)) {
                    U.Toast(BasicInformationActivity.this, "名字不能为空");
                } else if (lastName == null || "".equals(lastName)) {
                    U.Toast(BasicInformationActivity.this, "姓氏不能为空");
                } else if (!checkEmail(email)) {
                    U.Toast(BasicInformationActivity.this, "email的格式不正确");
                } else if (phoneNum == null || "".equals(phoneNum)) {
                    U.Toast(BasicInformationActivity.this, "电话不能为空");
                } else if (!checkMobileNumber(phoneNum)) {
                    U.Toast(BasicInformationActivity.this, "输入的电话不正确");
                } else {
                    //当所有的验证通过时
                    //上传完整资料
                    Map<String, String> map = new HashMap<String, String>();
                    // The server field for the phone is "mobilePhone"; logicFinish tag 3 writes
                    // the same key into the stored user JSON.
                    map.put("userId", IMApplication.getInstance().getBaseBean().userID);
                    map.put("firstName", firstName);
                    map.put("mobilePhone", phoneNum);
                    map.put("email", email);
                    map.put("lastName", lastName);
                    loadingDalog.setMassage("正在上传中，请稍后...");
                    loadingDalog.show();
                    // Tag 3 sends the reply to logicFinish. Success stores the fields; failure
                    // calls restoreBasicInfo, which resets the labels already changed above.
                    JsonTools.getJsonInfo(BasicInformationActivity.this, "https://www.school-portal.example/console/baseInfo/updateUser.do", map, 3);
                    //复原
                    basic_edit_firstname.setVisibility(View.INVISIBLE);
                    basic_edit_lastname.setVisibility(View.INVISIBLE);
                    basic_edit_email.setVisibility(View.INVISIBLE);
                    basic_edit_phone.setVisibility(View.INVISIBLE);

                    basic_firstname_txt.setVisibility(View.VISIBLE);
                    basic_txt_lastname.setVisibility(View.VISIBLE);
                    basic_txt_email.setVisibility(View.VISIBLE);
                    basic_txt_phone.setVisibility(View.VISIBLE);

                    F.id(R.id.basic_avatar_image).clickable(false);
                    F.id(R.id.layout_sex).clickable(false);

                    F.id(R.id.public_btn_right).text("编辑");

                    isEditable = false;
                }
                // isEditable is still true only when a check failed, so this puts back the values
                // saved before the edit boxes were read. The labels keep showing the rejected text
                // until the next save or resume.
                if (isEditable) {
                    firstName = prevFirstName;
                    lastName = prevLastName;
                    email = prevEmail;
                    phoneNum = prevPhoneNum;
                }
            }

        } else if (id == R.id.layout_sex) {

            // The gender row reaches this branch only after edit mode has attached the click
            // listener.
            setSex();
        }else if(id == R.id.layout_two_dimensional){
            Intent intent = new Intent(this,MyTwoDimensionalCode.class);
            startActivity(intent);
        }else if(id == R.id.layout_resetting_password){
            Intent intent = new Intent();
            // Starts the password screen by class name, so this activity holds no compile-time
            // reference to it.
            intent.setClassName(this,"com.solreza.dev.controlSet.login.ResettingPasseordAvtivity");
            startActivity(intent);
        }else if (id == R.id.ll_mobile) {
            // Centres the organisation popup over the clicked row; its own buttons decide between
            // dismissing and starting MobileIndexActivity.
            allWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    //申请权限的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        //判断请求码
        switch (requestCode) {
            // The chooser opens whatever the user answered; a denied or empty result only hides
            // the camera button, so the gallery stays available.
            case REQUEST_CAMERA:
                showDialog();
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    dialog_chose_icon_camera.setVisibility(View.GONE);
                }

                break;
        }
    }

    /*
      *设置性别
      */
    private void setSex() {
        // Builds a fresh PublicDialog with the two gender radio buttons, pre-checking the one that
        // matches the stored "M" or "F" code; any other value leaves both unchecked.
        pDialog = new PublicDialog(BasicInformationActivity.this);
        pDialog.setTitle("选性别");
        View view = LayoutInflater.from(this).inflate(R.layout.frame_setting_view_sexdlg, null);

        String sex = IMApplication.getInstance().getBaseBean().gender;
        if ("M".equals(sex)) {
            F.id((RadioButton) view.findViewById(R.id.setting_sex_man)).checked(true);
        } else if ("F".equals(sex)) {
            F.id((RadioButton) view.findViewById(R.id.setting_sex_woman)).checked(true);
        }
        // This looks up layout_bottom in the activity's own view tree, not in the inflated dialog
        // view.
        F.id(R.id.layout_bottom).visibility(View.GONE);
        pDialog.setContent(view);
        pDialog.setRightButtonVisible(false);
        pDialog.setLinetowVisible(false);
        pDialog.showDialog();
        // Must come after showDialog, because getAlertDialog refers to the dialog that showDialog
        // has just displayed.
        pDialog.getAlertDialog().setCanceledOnTouchOutside(true);
        view.findViewById(R.id.setting_sex_man).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label changes before the server replies. The tag-1 failure branch in
                // logicFinish resets it from the BaseBean gender.
                uploadSex("M");
                F.id(R.id.basic_txt_sex).text("男");
                pDialog.dismissDialog();
            }
        });
        view.findViewById(R.id.setting_sex_woman).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                uploadSex("F");
                F.id(R.id.basic_txt_sex).text("女");
                pDialog.dismissDialog();
            }
        });

    }

    /**
     * 修改性别(网络请求)
     */
    public void uploadSex(String sex) {

        // Saved so that the tag-1 branch of logicFinish knows which code to persist once the
        // server accepts it.
        this.gender = sex;

        loadingDalog = new LoadingDalog(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", IMApplication.getInstance().getBaseBean().userID);
        map.put("gender", sex);
        loadingDalog.setMassage("正在上传中，请稍后...");
        loadingDalog.show();
        // Same update endpoint as the profile save, but only userId and gender are sent; tag 1
        // marks the reply.
        JsonTools.getJsonInfo(BasicInformationActivity.this, "https://www.school-portal.example/console/baseInfo/updateUser.do", map, 1);
    }

    /**
     * 处理拍照、选图、裁剪等返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes each request code: 1 organisation choice, 101 camera capture, 102 gallery pick,
        // 103 crop result, 104 address choice.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // MobileIndexActivity returns the organisation in three extras; all three must be
            // present before the update is sent, otherwise nothing happens.
            case 1:
                if (data != null && data.hasExtra("memberGroupId") && data.hasExtra("memberGroupName") && data.hasExtra("memberGroupType")) {
                    setRevampData(data.getStringExtra("memberGroupId"), data.getStringExtra("memberGroupName"), data.getStringExtra("memberGroupType"));
                }
                break;

            case 101:
                // A cancelled capture leaves the empty MediaStore row inserted before launching
                // the camera, so it is deleted here.
                if (resultCode != RESULT_OK) {
                    if (photoUri != null) {
                        getContentResolver().delete(photoUri, null, null);
                    }
                    break;
                }
                listPicture.clear();
                photoFile = FileTools.uri2Path(photoUri, this);
                // Some camera apps return data without extras when EXTRA_OUTPUT is used. In that
                // case the toast is shown, while a null data falls back to photoUri and still
                // crops.
                if (data != null) {
                    if (data.getExtras() != null) {
                        startPhotoZoom(photoUri);
                    } else {
                        U.Toast(BasicInformationActivity.this, this.getResources().getString(R.string.system_no_getpic));
                    }
                } else {
                    if (photoUri != null) {
                        startPhotoZoom(photoUri);
                    } else {
                        U.Toast(BasicInformationActivity.this, this.getResources().getString(R.string.system_no_getpic));
                    }
                }
                break;

            case 102:
                // Clears earlier picks so the crop result that follows adds the only entry
                // uploadImage will see.
                listPicture.clear();
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    startPhotoZoom(uri);
                }

                break;

            case 103: {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // startPhotoZoom asked for return-data, so the cropped bitmap arrives as
                        // the "data" parcelable in the extras.
                        Bitmap photo = bundle.getParcelable("data");

                        if (photo != null) {
                            BufferedOutputStream bos = null;
                            // Creates the image directory on first use; createNewFile below would
                            // fail inside a missing directory.
                            File dirFile = new File(Setting.IMAGE_ROOTPATH);
                            if (!dirFile.exists()) {
                                dirFile.mkdirs();
                            }
                            SimpleDateFormat sDateFormat = new SimpleDateFormat(
                                    "yyyyMMddHHmmss");
                            // Names the file with a second-resolution timestamp, so two crops
                            // within the same second write to the same path.
                            File uploadFile = new File(dirFile + "/"
                                    + sDateFormat.format(new java.util.Date()) + ".jpg");
                            try {
                                uploadFile.createNewFile();
                                bos = new BufferedOutputStream(new FileOutputStream(
                                        uploadFile));
                                // JPEG at quality 100; the upload path in uploadImage reads this
                                // file back and rescales it.
                                photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                bos.flush();
                                photoFile = uploadFile.getAbsolutePath();
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("photoFile", photoFile);
                                map.put("bitmap", photo);
                                listPicture.add(map);
                                // The user ID is passed as entityId, so the uploaded image is
                                // attached to the user's own record.
                                uploadImage(IMApplication.getInstance().getBaseBean().userID);
                            } catch (IOException e) {
                                U.Toast(BasicInformationActivity.this, e.getLocalizedMessage());
                            } finally {
                                // Flushes and closes the stream whether or not writing succeeded;
                                // a failure here is only logged, because the upload has already
                                // been started or skipped.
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
            }
            break;

            /*区域请求码（位置信息）*/
            case 104:

                // CityListActivity (through AreaListActivity) signals a chosen area with result code
                // CHOOSE_MAP_INT and the names in "result". Other codes leave the stored address unchanged.
                if (resultCode == CommonUtil.CHOOSE_MAP_INT) {
                    // The result map carries "cityName" and "areaName"; both go into the "address"
                    // preferences that onResume reads.
                    Map<String, String> result = (Map<String, String>) data.getSerializableExtra("result");
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("adressCityName", result.get("cityName"));
                    editor.putString("adressAreaName", result.get("areaName"));
                    editor.commit();

                    // Shows the names right away with two spaces between them, the same form
                    // onResume uses.
                    F.id(R.id.basic_txt_address).text(result.get("cityName") + "  " + result.get("areaName"));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds the camera/gallery/cancel chooser as a full-width sheet. Setting y to the display
     * height pushes it to the bottom of the screen, and all three buttons go to onClick.
     */
    private void showDialog() {
        View view = getLayoutInflater().inflate(R.layout.frame_map_photo_choose_dialog, null);
        iconDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        iconDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = iconDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();

        dialog_chose_icon_camera = (Button) view.findViewById(R.id.dialog_chose_icon_camera);
        dialog_chose_icon_photo = (Button) view.findViewById(R.id.dialog_chose_icon_photo);
        dialog_chose_icon_cancel = (Button) view.findViewById(R.id.dialog_chose_icon_cancel);

        dialog_chose_icon_photo.setOnClickListener(this);
        dialog_chose_icon_camera.setOnClickListener(this);
        dialog_chose_icon_cancel.setOnClickListener(this);

        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iconDialog.onWindowAttributesChanged(wl);
        iconDialog.setCanceledOnTouchOutside(true);
        iconDialog.show();

    }

    /**
     * Asks the system crop action for a 1:1 square scaled to 150 by 150 pixels; request code 103
     * brings the bitmap back to onActivityResult.
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // return-data makes the cropper put the bitmap in the result extras instead of writing a
        // file, which is what the 103 branch reads.
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 103);
    }


    /**
     * 上传头像
     */
    private void uploadImage(String entityId) {

        // For each entry that has a bitmap, this re-encodes its file and starts an upload. Results
        // return through isUpdateSuccess because this activity is passed as the IUpdateFileUtil
        // listener.
        loadingDalog = new LoadingDalog(this);
        loadingDalog.show();

        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", IMApplication.getInstance().getBaseBean().userID);
        map.put("appCode", "YOUR_APP_CODE");
        map.put("module", "userInfo");
        map.put("userName", IMApplication.getInstance().getBaseBean().userName);
        map.put("mAction", "add");
        map.put("entityId", entityId);
        // sequnceNo is the list index, so a single picked image is sent as "0".
        for (int i = 0; i < listPicture.size(); i++) {
            if (listPicture.get(i).get("bitmap") != null) {
                loadingDalog.show();
                map.put("sequnceNo", i + "");
                map.put("deal4Entity", "Y");
                String _p = (String) listPicture.get(i).get("photoFile");
                Bitmap _b = BitmapUtil.zoomImage(BitmapFactory.decodeFile(_p), 580);
                // Writes the rescaled copy beside the original, with the current milliseconds
                // before the file name: for example /dir/a.jpg at 12345 ms becomes
                // /dir/12345a.jpg.
                File _f = new File(_p.substring(0, _p.lastIndexOf(File.separatorChar) + 1) + System.currentTimeMillis() + _p.substring(_p.lastIndexOf(File.separatorChar) + 1));
                map.put("imagePath", BitmapUtil.saveFile(_b, _f).getPath());
                // The same map is reused, so every upload carries the last entry's imagePath and
                // sequnceNo values set just above.
                headLogic.toUploadFileAndData(this, map, this);

            }
        }

    }


    /**
     * Called by UpdateHeadLogic when an upload ends. On success it builds the public URL from the
     * returned file name, shows it and asks the server to record it as the user's avatar under tag
     * 0.
     */
    @Override
    public void isUpdateSuccess(boolean isUpdateSuccess, String filename, String action) {
        if (!isUpdateSuccess) {
            loadingDalog.dismiss();
            Toast.makeText(this, "图片上传失败", Toast.LENGTH_LONG).show();
            return;
        }
        //设置头像
        mPathHead = "https://www.school-portal.example/palmres" + filename;
        // Shows the new avatar before the server records it; the BaseBean and stored JSON are
        // updated only in the tag-0 reply.
        S.getF().id(avatar_image).image("https://www.school-portal.example/palmres" + filename);
        loadingDalog.dismiss();
        Map<String, String> map = new HashMap<String, String>();
        map.put("mAction", "updateUserHeadPic");
        map.put("userId", IMApplication.getInstance().getBaseBean().userID);
        map.put("imageUrl", mPathHead);
        JsonTools.getJsonInfo(this, "https://www.school-portal.example/console/baseInfo/userInfoImage.do", map, 0);
    }

    @Override
    public void getProgress(Integer progress) {

    }

    /**
     * Handles every JsonTools reply by tag: 0 avatar URL, 1 gender, 3 name/email/phone, 4
     * organisation lookup, 5 organisation update. A null result counts as failure in each branch
     * that checks for it.
     */
    @Override
    public void logicFinish(Object result, int action) {
        switch (action) {
            //上传用户头像
            case 0:
                // Any non-null result counts as success; the reply content itself is not read.
                try {
                    System.out.println("==========result=========" + result);
                    //当上传头像成功，保存头像路径到SharePreference
                    if (result != null) {

                        //更新本地数据
                        String str = SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_USERBEAN, "");
                        // The stored user JSON is read, patched and written back whole, so other
                        // stored keys are kept.
                        JSONObject obj = new JSONObject(str);
                        obj.put("headPicture", mPathHead);
                        SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_USERBEAN, obj.toString());

                        //更新缓存数据
                        BaseBean bean = IMApplication.getInstance().getBaseBean();
                        bean.pathHead = mPathHead;
                        // Updates the in-memory bean as well, so onResume and other screens that
                        // read the BaseBean see the new avatar path.
                        IMApplication.getInstance().setBaseBean(bean);

                        Toast.makeText(this, "图片上传成功", Toast.LENGTH_LONG).show();

                        // 发送广播通知刷新头像
                        Intent bcredit = new Intent(
                                "broadcast_personal_info_action");
                        // App-wide broadcast telling other screens to reload the user's profile
                        // data.
                        getApplicationContext().sendBroadcast(bcredit);

                    } else {
                        Toast.makeText(this, "图片上传失败", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            //上传用户性别
            case 1:
                // Success persists the pending gender field; failure dismisses the loading dialog
                // and resets the label changed by setSex.
                try {

                    //修改成功，保存性别到SharePreference
                    if (result != null) {
                        //更新本地数据
                        String str = SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_USERBEAN, "");
                        JSONObject obj = new JSONObject(str);
                        obj.put("gender", gender);
                        SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_USERBEAN, obj.toString());

                        //更新缓存数据
                        BaseBean bean = IMApplication.getInstance().getBaseBean();
                        bean.gender = gender;
                        IMApplication.getInstance().setBaseBean(bean);
                        loadingDalog.dismiss();

                    } else {
                        loadingDalog.dismiss();
                        String oldGender = IMApplication.getInstance().getBaseBean().gender;
                        // Maps the previous code back to its display word: "M" becomes "男", "F"
                        // becomes "女", and anything else becomes blank.
                        F.id(R.id.basic_txt_sex).text("M".equals(oldGender) ? "男" : ("F".equals(oldGender) ? "女" : ""));
                        U.Toast(this, "修改失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // The four fields already hold the validated values from onClick, so they are written
            // as sent. On failure restoreBasicInfo brings both the fields and the labels back to
            // the BaseBean values.
            case 3:
                try {
                    //修改成功，保存资料到SharePreference
                    if (result != null) {
                        System.out.println("==========firstName===========" + result);

                        //更新本地数据
                        String str = SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_USERBEAN, "");
                        JSONObject obj = new JSONObject(str);
                        obj.put("firstName", firstName);
                        obj.put("lastName", lastName);
                        obj.put("email", email);
                        obj.put("mobilePhone", phoneNum);

                        SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_USERBEAN, obj.toString());

                        //更新缓存数据
                        BaseBean bean = IMApplication.getInstance().getBaseBean();
                        bean.firstName = firstName;
                        bean.lastName = lastName;
                        bean.email = email;
                        bean.phoneNum = phoneNum;
                        IMApplication.getInstance().setBaseBean(bean);
                        // 发送广播通知刷新个人信息
                        Intent bcredit = new Intent(
                                "broadcast_personal_info_action");
                        getApplicationContext().sendBroadcast(bcredit);
                        loadingDalog.dismiss();
                    } else {
                        loadingDalog.dismiss();
                        restoreBasicInfo();
                        U.Toast(this, "修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDalog.dismiss();
                    restoreBasicInfo();
                    U.Toast(this, "修改失败");
                }
                break;
            case 4:
                try {
                    // Needs resultMap with both memberGroupName and memberGroupApproval; a missing
                    // key throws JSONException, and the catch only logs it.
                    if (result != null && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;
                        JSONObject resultMap = json.getJSONObject("resultMap");
                        String memberGroupName = resultMap.getString("memberGroupName");
                        String memberGroupApproval = resultMap.getString("memberGroupApproval");
                        // A non-empty name hides the add prompt. An approval of "false" adds a
                        // pending suffix, so name "A" shows as "A(审核中)", while "true" shows just
                        // "A".
                        if (!TextUtils.isEmpty(memberGroupName)) {
                            F.id(R.id.txt_mobile_add).visibility(View.GONE);
                            if (!TextUtils.isEmpty(memberGroupApproval)){
                                String state="";
                                if (memberGroupApproval.equals("false")) {
                                    state = "(审核中)";
                                }
                                txt_mobile_name.setText(memberGroupName + state);
                            }else {
                                txt_mobile_name.setText(memberGroupName);
                            }
                            // Adds 14dp of padding above and below; at a density of 2.0 that is 28
                            // pixels each side.
                            txt_mobile_name.setPadding(0, (int) getRawSize(14), 0, (int) getRawSize(14));
                            F.id(R.id.ll_mobile).background(R.drawable.basic_information_shi_mobile);
                        }
                        // The row is shown for any JSON reply that parses, even when the member
                        // has no organisation name.
                        F.id(R.id.ll_mobile).visibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 5:

                // The loading dialog from setRevampData is dismissed first, so it goes away on
                // every path, including a JSON error.
                try {
                    loadingDalog.dismiss();
                    if (result != null && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;
                        JSONObject resultMap = json.getJSONObject("resultMap");
                        // AICODE "1" means success; the new organisation then comes from reInfos
                        // and is shown the same way as in the tag-4 lookup.
                        if (resultMap.getString("AICODE").equals("1")) {
                            JSONObject reInfos = resultMap.getJSONObject("reInfos");
                            String memberGroupName = reInfos.getString("memberGroupName");
                            String memberGroupApproval = reInfos.getString("memberGroupApproval");
                            if (!TextUtils.isEmpty(memberGroupName)) {
                                F.id(R.id.txt_mobile_add).visibility(View.GONE);
                                if (!TextUtils.isEmpty(memberGroupApproval)){
                                    String state="";
                                    if (memberGroupApproval.equals("false")) {
                                        state = "(审核中)";
                                    }
                                    txt_mobile_name.setText(memberGroupName + state);
                                }else {
                                    txt_mobile_name.setText(memberGroupName);
                                }
                                txt_mobile_name.setPadding(0, (int) getRawSize(14), 0, (int) getRawSize(14));
                                F.id(R.id.ll_mobile).background(R.drawable.basic_information_shi_mobile);
                            }
                            U.Toast(this, "修改成功");
                        } else {
                            U.Toast(this, "修改失败");
                        }
                    } else {
                        U.Toast(this, "修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Refreshes the labels when returning from other screens. The avatar comes from the BaseBean,
     * the address from the "address" preferences with fixed defaults, and the gender code is
     * mapped to its display word.
     */
    @Override
    protected void onResume() {
        super.onResume();
        F.id(R.id.basic_avatar_image).image(IMApplication.getInstance().getBaseBean().pathHead, CommonTools.getImageOptions());
        // Falls back to the built-in default city and area strings until the user picks an
        // address.
        F.id(R.id.basic_txt_address).text(sp.getString("adressCityName", "广州市") + "  " + sp.getString("adressAreaName", "天河区"));

        F.id(R.id.basic_avatar_image).image(IMApplication.getInstance().getBaseBean().pathHead, CommonTools.getImageOptions());
        if ("M".equals(IMApplication.getInstance().getBaseBean().gender)) {
            F.id(R.id.basic_txt_sex).text("男");
        } else if ("F".equals(IMApplication.getInstance().getBaseBean().gender)) {
            F.id(R.id.basic_txt_sex).text("女");
        } else {
            F.id(R.id.basic_txt_sex).text("");
        }
        /*姓名*/
        if (lastName != null && firstName != null) {

            if ("匿名".equals(lastName)) {
                lastName = "";
                firstName = "";
            }
            F.id(R.id.basic_txt_lastname).text(lastName); //姓
            F.id(R.id.basic_firstname_txt).text(firstName);//名字
        } else if (lastName != null && firstName == null) {
            if ("匿名".equals(lastName)) {
                lastName = "";
            }
            F.id(R.id.basic_txt_lastname).text(lastName); //姓
            F.id(R.id.basic_firstname_txt).text("");//名字
        } else {
            // With no stored surname, the names are shown straight from the BaseBean, skipping the
            // anonymous-surname blanking.
            F.id(R.id.basic_txt_lastname).text(IMApplication.getInstance().getBaseBean().lastName); //姓
            F.id(R.id.basic_firstname_txt).text(IMApplication.getInstance().getBaseBean().firstName);//名字
        }
    }

    /**
     * 验证邮箱
     */
    public boolean checkEmail(String email) {
        // Null or empty input returns false without running the regex, and any exception also
        // gives false.
        boolean flag = false;
        try {
            if (email != null && !"".equals(email)) {
                String check = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
                Pattern regex = Pattern.compile(check);
                Matcher matcher = regex.matcher(email);
                flag = matcher.matches();
            }
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 验证手机号码
     */
    public boolean checkMobileNumber(String mobileNumber) {
        // A null input makes Pattern.matcher throw, which the catch turns into false.
        boolean flag = false;
        try {
            // Eleven digits whose second digit places them in the 13 to 19 ranges, with 154
            // excluded: "13812345678" matches, while "15412345678" and "12345678901" fail.
            Pattern regex = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
            Matcher matcher = regex.matcher(mobileNumber);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Mirrors the back-button branch of onClick: in edit mode with any box differing from its
     * stored field, the key is consumed and the confirmation dialog is shown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts; repeats from a held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //关闭当前界面

            if (isEditable) {
                if (basic_edit_firstname.getText().toString().equals(firstName)) {
                    if (basic_edit_lastname.getText().toString().equals(lastName) && (basic_edit_email.getText().toString().equals(email) && basic_edit_phone.getText().toString().equals(phoneNum))) {
                        return super.onKeyDown(keyCode, event);
                    } else {
                        isDeleteDialog();
                        return true;
                    }
                } else {
                    isDeleteDialog();
                    return true;
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 未保存退出提示框
     */
    public void isDeleteDialog() {
        // Confirmation shown when leaving edit mode with changed values. Cancel only closes the
        // dialog, and confirm finishes the activity without saving.
        PublicDialog dialog = new PublicDialog(this);
        dialog.setTitle(R.string.system_tips);
        dialog.setContent("您还未保存，是否确定退出");
        dialog.setLeftButton(R.string.system_cancel);
        dialog.setRightButton(R.string.system_confirm);
        dialog.setLeftButtonVisible(true);
        dialog.setRightButtonVisible(true);
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        dialog.setRightButtonClick(new PublicDialog.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.showDialog();
    }

    /**
     * Resets the fields and the four labels from the BaseBean after a failed save, applying the
     * same anonymous-surname blanking as initTopView. The edit boxes are left unchanged.
     */
    private void restoreBasicInfo() {
        BaseBean bean = IMApplication.getInstance().getBaseBean();
        firstName = bean.firstName;
        lastName = bean.lastName;
        email = bean.email;
        phoneNum = bean.phoneNum;
        if ("匿名".equals(lastName)) {
            lastName = "";
            firstName = "";
        }
        F.id(R.id.basic_txt_lastname).text(lastName);
        F.id(R.id.basic_firstname_txt).text(firstName);
        F.id(R.id.basic_txt_email).text(email);
        F.id(R.id.basic_txt_phone).text(phoneNum);
    }

    //dp转换为像素
    public float getRawSize(float value) {
        // Converts dp to pixels for this display, for example 14dp gives 28px at a density of 2.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Request code 1 brings the chosen organisation back to onActivityResult, which sends it with
     * setRevampData.
     */
    public void startMobileActivity(String type) {
        Intent intent = new Intent(this, MobileIndexActivity.class);
        intent.putExtra("type", type);
        startActivityForResult(intent, 1);
    }

    /**
     * Builds the organisation-type popup once. The two images act as a radio pair that sets the
     * type field, and confirm needs a type before opening MobileIndexActivity.
     */
    public void initWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mAllView = inflater.inflate(R.layout.mobile_dialog_layout, null);
        RelativeLayout rl_back_mobile = (RelativeLayout) mAllView.findViewById(R.id.rl_back_mobile);
        LinearLayout ll_back_mobile = (LinearLayout) mAllView.findViewById(R.id.ll_back_mobile);
        final ImageView imag_student = (ImageView) mAllView.findViewById(R.id.imag_student);
        final ImageView imag_staff = (ImageView) mAllView.findViewById(R.id.imag_staff);
        Button btn_confirm = (Button) mAllView.findViewById(R.id.btn_confirm);

        //关闭弹窗
        rl_back_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allWindow.dismiss();
            }
        });

        ll_back_mobile.setOnClickListener(this);

        imag_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imag_student.setImageResource(R.drawable.student_btn_after);
                imag_staff.setImageResource(R.drawable.staff_btn);
                // Picking either image swaps both drawables so that only the chosen one looks
                // selected.
                type = "institution";
            }
        });

        imag_staff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imag_student.setImageResource(R.drawable.student_btn);
                imag_staff.setImageResource(R.drawable.staff_btn_after);
                type = "company";
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type stays set after the popup closes, so a later opening keeps the previous
                // choice even though both images show their normal drawables.
                if (TextUtils.isEmpty(type)) {
                    U.Toast(BasicInformationActivity.this, "选择不能为空");
                } else {
                    startMobileActivity(type);
                    allWindow.dismiss();
                }
            }
        });

        //使用popupwindow
        allWindow = new PopupWindow(mAllView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        // The popup fills the screen and takes focus, so touches outside its content views do not
        // reach the activity.
        allWindow.setContentView(mAllView);
        allWindow.setFocusable(true);
        //设置背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // A transparent background drawable lets the full-screen popup show the activity behind
        // its content.
        allWindow.setBackgroundDrawable(dw);

    }

}
