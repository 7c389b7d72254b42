/*
 * Runs the logged-in user's personal tab. It shows the user's name and avatar, a horizontally
 * paged strip of their courses, and a grid of entries that each open another screen or send the
 * user to login. Network requests go out through JsonTools with a numeric type (0 courses, 3
 * family group, 5 continue study, 9 cover image), and every answer returns to logicFinish, which
 * switches on that type. A photo flows from camera or gallery through the system crop screen, is
 * saved as a JPEG, uploaded through UpdateHeadLogic and then registered as the cover image.
 * mCourseDataList is shared by the request handler, the pager listener and the continue-study
 * click handler, so it must be filled before those read positions from it.
 */
package com.talrorel.activity.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.app.IMApplication;
import com.frame.bean.CommonUtil;
import com.frame.bean.Setting;
import com.frame.logic.BaseBean;
import com.frame.logic.GlobalData;
import com.frame.ui.CircleImageView;
import com.frame.ui.LoadingDalog;
import com.frame.util.BitmapUtil;
import com.frame.util.FileTools;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.OpenFileUtil;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.frame.util.uploadImg.IUpdateFileUtil;
import com.frame.util.uploadImg.UpdateHeadLogic;
import com.solreza.dev.controlSet.addressBook.activity.AddressBookMainActivity;
import com.solreza.dev.controlSet.amap.ToastUtil;
import com.solreza.dev.controlSet.events.activity.EventdynaIndexActivity;
import com.solreza.dev.controlSet.familyGroup.activity.FamilygroupHomeActivity;
import com.solreza.dev.controlSet.familyGroup.activity.FamilygroupQueryFramtActivity;
import com.solreza.dev.controlSet.familyGroup.bean.FamilygroupSettingBean;
import com.solreza.dev.controlSet.scorePoint.activity.UserscorepointsumIndexActivity;
import com.solreza.dev.controlSet.setting.BasicInformationActivity;
import com.solreza.dev.controlSet.setting.SettingActivity;
import com.solreza.dev.controlSet.sysMessage.activity.SystemmessageFragmentActivity;
import com.solreza.dev.controlSet.userCoupon.activity.UsercouponIndexActivity;
import com.solreza.dev.controlSet.zxing.IChooseActivity;
import com.solreza.dev.controlSet.zxing.IRESULT_CAPTURE;
import com.solreza.dev.controlSet.zxing.MipcaActivityCapture;
import com.solreza.dev.frame.util.IntentCommon;
import com.talrorel.activity.ScanLoginActivity;
import com.talrorel.activity.home.adapter.FourthTabListViewAdapter;
import com.talrorel.activity.home.view.PullPushLayout;
import com.talrorel.circle.activity.CirclePersonalAllActivity;
import com.talrorel.curricula.activity.CurriculaVariableInActivity;
import com.talrorel.entitynote.activity.EntitynoteIndexActivity;
import com.talrorel.errorRecognition.activity.ErrorRecognitionActivity;
import com.talrorel.iforge.entityRead.activity.EntityreadinfoIndexActivity;
import com.talrorel.lessons.activity.LessonDetailQueryActivity;
import com.talrorel.lessons.bean.LessonCatalogBean;
import com.talrorel.lineAct.activityInfo.activity.ActivityinfoQueryActivity;
import com.talrorel.lineAct.exam.activity.ExamAccountsActivity;
import com.talrorel.lineAct.exam.activity.ExamFramActivity;
import com.talrorel.lineAct.topicdiscussion.TopicDiscussionIndexActivity;
import com.talrorel.mycoursemodule.activity.CourseMainActivity;
import com.talrorel.mycoursemodule.bean.CourseDataBean;
import com.talrorel.mycoursemodule.bean.CourseSettingBean;
import com.talrorel.mycoursemodule.utils.CourseJsonUtils;
import com.talrorel.onTheRoadMaster.activity.OTRMIndexActivity;
import com.talrorel.orders.userAddress.activity.AasubjectaddressIndexActivity;
import com.talrorel.survey.activity.SurveAccomplishActivity;
import com.talrorel.survey.activity.SurveyAcitivity;
import com.talrorel.survey.activity.SurveyOrderFormIndexActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.palmla.university.student.R;
import com.tencent.qcloud.timchat.ui.HomeActivity;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as the listener for view clicks, JSON results, file uploads,
 * version checks, scroll changes and scan results, so every one of those callbacks lands on this
 * one object and shares its fields.
 */
public class FourthTabView extends Fragment implements View.OnClickListener, ICallBack,IUpdateFileUtil, GlobalData.CHEACK_VERSION, PullPushLayout.OnScrollListener, IRESULT_CAPTURE, IChooseActivity {
    /**
     * Each entry is a map with a "photoFile" path and a "bitmap"; uploadImage only sends entries
     * whose bitmap is non-null.
     */
    private List<Map<String, Object>> listPicture = null;
    /**
     * A single bean reused for every continue-study answer; logicFinish type 5 overwrites four of
     * its fields before passing it to Checktype, so any other field keeps whatever value it
     * already held.
     */
    private LessonCatalogBean RecentlyBean = new LessonCatalogBean();
    // 左侧昵称
    private TextView name_txt;
    // 左侧用户头像
    private CircleImageView avatar_image;
    /**
     * Local folder for downloaded extension files; Checktype looks there for a file named after
     * the last segment of the server path.
     */
    public String path = Environment.getExternalStorageDirectory().getAbsolutePath() + IntentCommon.pathApk;
    private ViewPager mViewPager;
    private MyOnclickListener mMyOnclickListener;
    private FourthTabListViewAdapter mFourthTabListViewAdapter;
    // 当我的课程没有数据时，显示暂无课程时的布局
    private LinearLayout layout_no_course;
    // 当我的课程有数据时，显示的布局
    private RelativeLayout layout_course_show;

    /**
     * Starts empty and is replaced by the type 0 answer; onResume uses its size to decide whether
     * the course request has to be sent again.
     */
    private List<CourseDataBean> mCourseDataList = new ArrayList<CourseDataBean>();

    /**
     * Guards the swipe-past-the-last-page gesture so CourseMainActivity is started only once per
     * drag; onResume clears it again.
     */
    private boolean isStartCourseActivity = false;

    private PullPushLayout mLayout;
    private LinearLayout personal_layout_contribnbution_middle;
    private LinearLayout personal_layout_contribnbution_top;
    private LinearLayout personal_layout_contribnbution_ll;
    private LinearLayout personal_layout_activity;

    public View fragmentView;
    private Context mContext;

    LayoutInflater inflater;

    LoadingDalog loadingDalog;

    /**
     * Asks for the user's course list with the current userId; the answer arrives in logicFinish
     * as type 0.
     */
    public void refresh() {
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        JsonTools.getJsonAll(this, CourseSettingBean.url3, formMap, 0);
    }

    /**
     * The pager is looked up before refresh() and initView() run, because the type 0 handler fills
     * it. The handler also toggles layouts that initView looks up, so initView has to run before
     * that answer is handled. The unread flag defaults to true when nothing is stored.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        mContext = getActivity();
        fragmentView = inflater.inflate(R.layout.frame_tab_fourth, container, false);
        mViewPager = (ViewPager) fragmentView.findViewById(com.tencent.qcloud.xiaozhibo.R.id.viewpager);
        refresh();
        initView();
        setMsgUnread(SharedPreferencesUtils.getBoolean("flagMsgUnread", true));
        return fragmentView;
    }

    /**
     * 设置消息未读状态
     */
    public void setMsgUnread(boolean flag_msg) {
        // true hides the message icon (GONE) and false shows it, so with the default of true the
        // icon stays hidden until the stored flag is false.
        fragmentView.findViewById(R.id.firsttabview_message_icon_img).setVisibility(flag_msg?View.GONE:View.VISIBLE);
    }

    /**
     * Builds the upload helper, the loading dialog and the course layouts first, because later
     * click handlers and request callbacks use them. It then wires every entry to onClick and sets
     * up the sticky bar.
     */
    private void initView() {
        listPicture = new ArrayList<Map<String, Object>>();
        headLogic = new UpdateHeadLogic();
        loadingDalog = new LoadingDalog(getActivity());
        layout_no_course = (LinearLayout) fragmentView.findViewById(R.id.layout_no_course);
        layout_course_show = (RelativeLayout) fragmentView.findViewById(R.id.layout_course_show);
        fragmentView.findViewById(R.id.personal_layout_sysmessage).setOnClickListener(this);
        // Before any course data has arrived, a logged-in user is shown the course layout and a
        // logged-out user the "no course" layout.
        courseShowOrNo(isLogin());

        mMyOnclickListener = new MyOnclickListener();
        // Touches anywhere on the surrounding container are passed straight to the pager, so
        // swipes that start outside the pager's own bounds still change pages.
        fragmentView.findViewById(R.id.page_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
        // 扫一扫
        fragmentView.findViewById(R.id.personal_scan_login).setOnClickListener(this);
        // 左侧的我的历史、我的收藏、我的动态、我的课程、我的笔记
        fragmentView.findViewById(R.id.personal_layout_history).setOnClickListener(this);
        fragmentView.findViewById(R.id.personal_layout_favorite).setOnClickListener(this);
        fragmentView.findViewById(R.id.personal_my_circle).setOnClickListener(this);
        fragmentView.findViewById(R.id.personal_my_coupon).setOnClickListener(this);
        fragmentView.findViewById(R.id.personal_my_integral).setOnClickListener(this);
        fragmentView.findViewById(R.id.personal_layout_contacts).setOnClickListener(this);
        fragmentView.findViewById(R.id.personal_layout_family).setOnClickListener(this);
        fragmentView.findViewById(R.id.personal_layout_dsld).setOnClickListener(this);
        fragmentView.findViewById(R.id.personal_layout_test).setOnClickListener(this);
        fragmentView.findViewById(R.id.personal_name_txt).setOnClickListener(this);
        fragmentView.findViewById(R.id.personal_layout_my_course).setOnClickListener(this);
        fragmentView.findViewById(R.id.personal_layout_my_notes).setOnClickListener(this);
        fragmentView.findViewById(R.id.personal_layout_wrong_question).setOnClickListener(this);
        fragmentView.findViewById(R.id.personal_layout_my_care).setOnClickListener(this);

        fragmentView.findViewById(R.id.personal_layout_my_course1).setOnClickListener(this);
        fragmentView.findViewById(R.id.personal_layout_my_notes1).setOnClickListener(this);
        fragmentView.findViewById(R.id.personal_layout_wrong_question1).setOnClickListener(this);
        fragmentView.findViewById(R.id.personal_layout_my_care1).setOnClickListener(this);
        // 我还没有课程
        fragmentView.findViewById(R.id.layout_no_course).setOnClickListener(this);
        // + 加号
        fragmentView.findViewById(R.id.img_btn_add_course).setOnClickListener(this);
        // 我的地址
        fragmentView.findViewById(R.id.personal_layout_address).setOnClickListener(this);
        // 设置
        fragmentView.findViewById(R.id.img_btn_setting).setOnClickListener(this);
        // 消息
        fragmentView.findViewById(R.id.img_btn_message).setOnClickListener(this);
        // 全部课程
        fragmentView.findViewById(R.id.img_btn_more_course).setOnClickListener(this);
        name_txt = (TextView) fragmentView.findViewById(R.id.personal_name_txt);
        avatar_image = (CircleImageView) fragmentView.findViewById(R.id.personal_avatar_image);
        avatar_image.setOnClickListener(this);
        // The name and avatar are filled as soon as their views exist; onStart repeats this each
        // time the tab becomes visible again.
        setUI();

        // 滚动时让顶部栏悬停
        mLayout = (PullPushLayout) fragmentView.findViewById(com.bottom.frame.R.id.layout);
        personal_layout_contribnbution_middle = (LinearLayout) fragmentView.findViewById(R.id.personal_layout_contribnbution_middle);
        personal_layout_contribnbution_top = (LinearLayout) fragmentView.findViewById(R.id.personal_layout_contribnbution_top);
        // The top copy of the contribution bar is always visible; onScroll only moves it, and
        // never toggles its visibility.
        personal_layout_contribnbution_top.setVisibility(View.VISIBLE);

        mLayout.setOnScrollListener(this);

        // 布局变化后重新定位悬停栏
        fragmentView.findViewById(R.id.total).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Any layout change can move the middle bar, so the sticky copy is placed again
                // using the current scroll offset instead of waiting for the next scroll event.
                onScroll(mLayout.getScrollY());
            }
        });
    }

    /**
     * Used both by the "all courses" tile and by the swipe past the last course page.
     */
    private void startCourseActivity() {
        Intent intent = new Intent(mContext, CourseMainActivity.class);
        startActivity(intent);
    }
    /**
     * Picks the target screen from activityTypeCode and passes the ids that screen expects; a code
     * that matches no branch starts nothing. The continue-study answer (type 5) is the caller in
     * this file.
     */
    public void Checktype(LessonCatalogBean bean){
        Intent intent = new Intent();
        // Exam papers and homework share a branch. A pdStatus of "correct" selects
        // ExamAccountsActivity and any other status selects ExamFramActivity, with the same five
        // extras in both cases.
        if("testPaper".equals(bean.activityTypeCode)||"homeworkInfo".equals(bean.activityTypeCode)){
            if("correct".equals(bean.pdStatus)){
                intent = new Intent(getActivity(),ExamAccountsActivity.class);
            }else{
                intent = new Intent(getActivity(),ExamFramActivity.class);
            }
            intent.putExtra("titleName", bean.activityTypeName);
            intent.putExtra("testId", bean.activityId);
            intent.putExtra("courseId", bean.courseId);
            intent.putExtra("typeCode",bean.activityTypeCode);
            intent.putExtra("pdStatus",bean.pdStatus);
            startActivity(intent);
        }else if("activityInfo".equals(bean.activityTypeCode)){//活动
            intent = new Intent(getActivity(), ActivityinfoQueryActivity.class);
            intent.putExtra("entityId", bean.activityId);
            intent.putExtra("courseId", bean.courseId);
            startActivity(intent);
        }else if("video".equals(bean.activityTypeCode)){//视频
            intent = new Intent(getActivity(), LessonDetailQueryActivity.class);
            intent.putExtra("courseId", bean.courseId);
            intent.putExtra("Receltybean", bean);
            startActivity(intent);
        }else if("surveyMaster".equals(bean.activityTypeCode)){//问卷
            // For surveys, only a pdStatus of "commit" opens SurveAccomplishActivity; everything
            // else, including a null status, opens SurveyAcitivity.
            if("commit".equals(bean.pdStatus)){
                intent = new Intent(getActivity(), SurveAccomplishActivity.class);
            }else{
                intent = new Intent(getActivity(), SurveyAcitivity.class);
            }
            intent.putExtra("titleName", bean.activityTypeName);
            intent.putExtra("surveyId", bean.activityId);
            intent.putExtra("pdStatus", bean.pdStatus);
            startActivity(intent);
        }else if("discussionInfo".equals(bean.activityTypeCode)){//话题讨论
            intent = new Intent(getActivity(), TopicDiscussionIndexActivity.class);
            intent.putExtra("courseId", bean.courseId);
            intent.putExtra("discussionId", bean.activityId);
            startActivity(intent);
        }else if("courseextres".equals(bean.activityTypeCode)){//扩展资源
            // Only the last path segment is kept. For example, a filePathFull of
            // "res/docs/notes.pdf" gives path + "/notes.pdf".
            String[] urls =  bean.filePathFull.split("/");
            String fileName = path + "/" + urls[urls.length - 1];
            intent =  OpenFileUtil.openFile(fileName);
            // OpenFileUtil returns null when it cannot build an intent for the file; in that case
            // the course's lesson screen is opened instead.
            if (intent != null) {
                startActivity(intent);
            }else{
                 intent= new Intent(getActivity(), LessonDetailQueryActivity.class);
                 intent.putExtra("courseId", bean.courseId);
                 startActivity(intent);
             }
        }
    }

    /**
     * Refreshes the name and avatar each time the fragment starts, so edits made on
     * BasicInformationActivity show up on return.
     */
    @Override
    public void onStart() {
        super.onStart();
        setUI();
    }

    /**
     * The null check covers calls made before initView has looked up the views. For a logged-in
     * user the text and avatar come from the application's BaseBean; otherwise a fixed prompt is
     * shown and the edit icon is removed.
     */
    public void setUI() {
        // 设置左侧名字和头像
        if (name_txt != null) {
            // 已经登录
            if (isLogin()) {
                String lastNameuser = IMApplication.getInstance().getBaseBean().lastName;
                String firstNameuser = IMApplication.getInstance().getBaseBean().firstName;
                // 昵称右侧的编辑图标
                Drawable drawable = getResources().getDrawable(R.drawable.btn_myself_edit);
                // With both parts present the text is lastName + firstName followed by two spaces,
                // which leave a gap before the edit icon drawn on the right.
                if (lastNameuser != null && firstNameuser != null) {
                    // When the last name equals this literal, both parts are blanked, so only the
                    // two spaces and the edit icon remain.
                    if ("匿名".equals(lastNameuser)) {
                        lastNameuser = "";
                        firstNameuser = "";
                    }
                    name_txt.setText(lastNameuser + firstNameuser + "  ");
                    name_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                } else if (lastNameuser != null && firstNameuser == null) {
                    if ("匿名".equals(lastNameuser)) {
                        lastNameuser = "";
                    }
                    name_txt.setText(lastNameuser + "  ");
                    name_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
                // A non-null head path is loaded through ImageLoader, with the default avatar
                // shown while loading and on failure.
                if (IMApplication.getInstance().getBaseBean().pathHead != null) {
                    setImage(avatar_image, IMApplication.getInstance().getBaseBean().pathHead, com.example.bssframe.R.drawable.default_avatar);
                } else {
                    S.getF().id(avatar_image).image(com.example.bssframe.R.drawable.default_avatar);
                }
            } else {
                name_txt.setText("登录或注册");
                S.getF().id(avatar_image).image(com.example.bssframe.R.drawable.default_avatar);
                name_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    /**
     * Loads the image from the URL into the view, using options whose placeholder, empty-URI and
     * failure images are all the given drawable.
     */
    private void setImage(ImageView m_picture, String url, int drawable) {
        ImageLoader.getInstance().displayImage(url, m_picture, FourthTabView.getDefaultImgOption(drawable));
    }

    /**
     * 默认选项配置
     */
    public static DisplayImageOptions getDefaultImgOption(int drawable) {
        // A new options object is built on every call. Images are cached in memory and on disk,
        // decoded with power-of-two subsampling, and rotated according to their EXIF data.
        DisplayImageOptions sdefaultImgOption = new DisplayImageOptions.Builder()
                .showStubImage(drawable) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(drawable) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(drawable) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory() // 设置下载的图片是否缓存在内存中
                .cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).considerExifParams(true) // 设置图片以如何的编码方式显示
                .build();
        return sdefaultImgOption;
    }

    /**
     * The literal 3 is passed straight to IntentCommon.intentIsLogin.
     */
    private void toLogin() {
        IntentCommon.intentIsLogin(getActivity(), 3);
    }

    /**
     * Login state is read from a stored boolean on each call; when nothing has been stored it
     * counts as logged out.
     */
    private boolean isLogin() {
        boolean isLogin = SharedPreferencesUtils.getBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false);
        return isLogin;
    }

    /**
     * One handler serves the tab's tiles and the three buttons of the photo dialog. Almost every
     * tile first checks isLogin() and sends logged-out users to toLogin().
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
         // 对话框点击事件
            case R.id.dialog_chose_icon_camera: {
                // A new MediaStore row is inserted first and its URI is passed as EXTRA_OUTPUT, so
                // the camera writes the full-size photo there. photoUri keeps that row for
                // onActivityResult, which deletes it if the capture is cancelled.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 以当前时间作为图片标题
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                String date = sDateFormat.format(new java.util.Date());
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, date);
                photoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // 开启一个带有返回值的Activity
                startActivityForResult(intent, CommonUtil.CHOOSE_CAMERA_INT);
                // The dialog is dismissed right after launching, so the result handling never
                // depends on its buttons.
                iconDialog.dismiss();
            }
            break;
            case R.id.dialog_chose_icon_photo: {
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // 开启一个带有返回值的Activity
                startActivityForResult(intent, CommonUtil.CHOOSE_IMAGE_INT);
                iconDialog.dismiss();
            }
            break;
            case R.id.dialog_chose_icon_cancel: {
                iconDialog.dismiss();
            }
            break;

            // 编辑昵称
            case R.id.personal_name_txt: {
                if (!isLogin()) {
                    toLogin();
                } else {
                    S.AppService.startAcvitity(getActivity(), BasicInformationActivity.class);
                    U.Activity_Anim(getActivity(), com.solreza.dev.R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                }
            }
            break;
            // 设置
            case R.id.img_btn_setting: {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivityForResult(intent, 100);
                U.Activity_Anim(getActivity(), com.solreza.dev.R.anim.slide_bottom_in, android.R.anim.fade_out);
            }
            break;
            // 消息
            case R.id.img_btn_message: {
                if (isLogin()) {
                    // 启动聊天界面
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(intent);
                } else {
                    toLogin();
                }
            }
            break;
            // 点击头像，编辑个人信息
            case R.id.personal_avatar_image: {
                if (isLogin()) {
                    S.AppService.startAcvitity(getActivity(), BasicInformationActivity.class);
                    U.Activity_Anim(getActivity(), com.solreza.dev.R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                } else {
                    toLogin();
                }
            }
            break;

            // 扫一扫登录
            case R.id.personal_scan_login: {
                if (isLogin()) {
                    List<String> permissionsList = new ArrayList<String>();
                    // Runtime permission checks exist only from Android 6.0; older versions grant
                    // the camera at install time, so scanning starts at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            permissionsList.add(Manifest.permission.CAMERA);
                        }
                        if (permissionsList.size() == 0) {
                            scanTolog();
                        } else {
                            // The scan continues in onRequestPermissionsResult once the user
                            // answers the REQUEST_CAMERA prompt.
                            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CAMERA);// 去取权限
                        }
                    } else {
                        scanTolog();
                    }
                } else {
                    toLogin();
                }
            }
            break;

            case R.id.layout_no_course:
            case R.id.img_btn_add_course: {
                if (isLogin()) {
                    // 发送广播
                    Intent intent = new Intent();
                    intent.setAction("broadcast_decoration_info_action");
                    mContext.sendBroadcast(intent);
                } else {
                    toLogin();
                }
            }
            break;

            case R.id.img_btn_more_course: {
                ToastUtil.showToast(mContext, "更多课程");
            }
            break;

            // 最近浏览
            case R.id.personal_layout_history: {
                if (isLogin()) {
                    S.AppService.startAcvitity(getActivity(), EntityreadinfoIndexActivity.class);
                    U.Activity_Anim(getActivity(), com.solreza.dev.R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                } else {
                    toLogin();
                }
            }
            break;
            // 我的收藏
            case R.id.personal_layout_favorite: {
                if (isLogin()) {
                    S.AppService.startAcvitity(getActivity(), EventdynaIndexActivity.class);
                    U.Activity_Anim(getActivity(), com.solreza.dev.R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                } else {
                    toLogin();
                }
            }
            break;
            // 我的优惠券
            case R.id.personal_my_coupon:{
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), UsercouponIndexActivity.class);
                    startActivity(intent);
                }else{
                    toLogin();
                }
                break;
            }
            // 我的圈子
            case R.id.personal_my_circle:{
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), CirclePersonalAllActivity.class);
                    intent.putExtra("subjectId", IMApplication.getInstance().getBaseBean().userID);
                    intent.putExtra("firstName", IMApplication.getInstance().getBaseBean().firstName);
                    intent.putExtra("lastName", IMApplication.getInstance().getBaseBean().lastName);
                    intent.putExtra("headPictureSmall", IMApplication.getInstance().getBaseBean().pathHead);
                    intent.putExtra("headPicture", IMApplication.getInstance().getBaseBean().pathHead);
                    startActivity(intent);
                } else {
                    toLogin();
                }
                break;
            }
            // 我的积分
            case R.id.personal_my_integral: {
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), UserscorepointsumIndexActivity.class);
                    startActivity(intent);
                } else {
                    toLogin();
                }
            }
            break;
            // 我的通讯录
            case R.id.personal_layout_contacts: {
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), AddressBookMainActivity.class);
                    startActivity(intent);
                } else {
                    toLogin();
                }
            }
            break;
            // 我的家庭
            case R.id.personal_layout_family: {
                if (isLogin()) {
                    // The loading dialog stays up until the type 3 answer arrives; logicFinish
                    // dismisses it first thing in that branch.
                    loadingDalog.show();
                    Map<String, String> formMap = new HashMap<String, String>();
                    formMap.put("mAction", "viewList");
                    formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
                    JsonTools.getJsonInfo(this, FamilygroupSettingBean.url, formMap, 3);
                } else {
                    toLogin();
                }
            }
            break;
            // 地址管理
            case R.id.personal_layout_address:{
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), AasubjectaddressIndexActivity.class);
                    startActivity(intent);
                }else{
                    toLogin();
                }
                break;
            }

            case R.id.personal_layout_dsld: {
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), OTRMIndexActivity.class);
                    startActivity(intent);
                } else {
                    toLogin();
                }
            }
            break;
            // 我的问卷
            case R.id.personal_layout_test: {
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), SurveyOrderFormIndexActivity.class);
                    startActivity(intent);
                } else {
                    toLogin();
                }
            }
            break;
            // 消息
            case R.id.personal_layout_sysmessage: {
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), SystemmessageFragmentActivity.class);
                    startActivity(intent);
                } else {
                    toLogin();
                }
            }
            break;

            // 我的课程
            case R.id.personal_layout_my_course:
            case R.id.personal_layout_my_course1:{
                if (isLogin()) {
                    Intent intent = new Intent(mContext,CourseMainActivity.class);
                    mContext.startActivity(intent);
                }else{
                    toLogin();
                }
                break;
            }

            // 我的笔记
            case R.id.personal_layout_my_notes:
            case R.id.personal_layout_my_notes1:{
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(),EntitynoteIndexActivity.class);
                    startActivity(intent);
                }else{
                    toLogin();
                }
                break;
            }
            //错题集
            case R.id.personal_layout_wrong_question:
            case R.id.personal_layout_wrong_question1: {
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), ErrorRecognitionActivity.class);
                    startActivity(intent);
                } else {
                    toLogin();
                }
                break;
            }
            // 我关注的
            case R.id.personal_layout_my_care:
            case R.id.personal_layout_my_care1:{
                if (isLogin()) {
                    Intent intent = new Intent(mContext,CurriculaVariableInActivity.class);
                    // This is started through the host activity, so its result with code 99 is
                    // delivered to the activity's onActivityResult and not to this fragment's.
                    getActivity().startActivityForResult(intent, 99);
                }else{
                    toLogin();
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Used both directly and after the camera permission has been granted.
     */
    private void scanTolog() {
        // The scanner reports back through this static field, and result_capture sets it back to
        // null once a result has been handled.
        MipcaActivityCapture.iresult_capture = this;
        Intent intent = new Intent();
        intent.setClass(getContext(), MipcaActivityCapture.class);
        intent.putExtra("tipsMsg", "扫码登录地址：login.example/scan");
        // CLEAR_TOP removes any activities above an existing scanner instance in the task, instead
        // of stacking a second scanner on top.
        intent.setFlags(  Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 77);
    }
    // 请求码
    private final static int REQUEST_CAMERA = 1110;

    /**
     * Only REQUEST_CAMERA is handled, and the first result is checked because exactly one
     * permission is requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {// 请求权限
            // A denied or empty result, such as a dialog interrupted before any answer, starts
            // nothing and shows no message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scanTolog();
            }
        }
    }

    /**
     * Every JsonTools request made by this fragment returns here, and the type passed with the
     * request selects the branch. A JSONException in any branch is printed and the screen is left
     * as it was.
     */
    @Override
    public void logicFinish(Object data, int type) {
        switch (type) {
            case 0://加载我的课程
                try {

                    System.out.println("=======================我的课程继续学习=========result=============="+data);
                    // A null or non-object answer shows the "no course" layout.
                    if(data!=null&&data instanceof JSONObject){
                        JSONObject entityObj = (JSONObject) data;
                        JSONObject resultMap = entityObj.getJSONObject("resultMap");
                        String AICODE = resultMap.getString("AICODE");
                        Object object = resultMap.get("reInfos");
                        // Only an AICODE of "1" counts as success; any other code shows the "no
                        // course" layout.
                        if("1".equals(AICODE)){
                            // Only a JSONArray value for reInfos goes on to parse courses; a
                            // missing value, any other type or text falls through to the "no
                            // course" layout.
                            if(object!=null&&!"null".equals(object)&&!"".equals(object)&&object instanceof JSONArray){
                                JSONArray reInfos = (JSONArray) object;
                                mCourseDataList = CourseJsonUtils.getCourseDataBean(reInfos);
                                // An empty parsed list returns early, before any adapter is
                                // attached, so the pager keeps its previous adapter if it had one.
                                if(mCourseDataList.size()==0){
                                    courseShowOrNo(false);
                                    return;
                                }
                                mFourthTabListViewAdapter = new FourthTabListViewAdapter(mContext, mCourseDataList, mMyOnclickListener);
                                // Setting the off-screen limit to the course count keeps every
                                // course page alive, so swiping back and forth does not rebuild
                                // them.
                                mViewPager.setOffscreenPageLimit(mCourseDataList.size());
                                mViewPager.setAdapter(mFourthTabListViewAdapter);
                                mViewPager.addOnPageChangeListener(mPageChangeListener);
                                // With two or more courses the pager opens on the second page;
                                // with exactly one course it stays on page 0.
                                if(mCourseDataList.size()>=2)mViewPager.setCurrentItem(1);
                                mFourthTabListViewAdapter.notifyDataSetChanged();
                                mFourthTabListViewAdapter.setList(mCourseDataList);
                                courseShowOrNo(true);
                            }else {
                                courseShowOrNo(false);
                            }
                        }else{
                            courseShowOrNo(false);
                        }
                    }else{
                        courseShowOrNo(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    // The dialog shown by the family tile is dismissed before the answer is
                    // inspected, so it also closes when the answer is null or cannot be parsed.
                    loadingDalog.dismiss();
                    if (data != null && data instanceof JSONObject) {
                        JSONObject entityObj = (JSONObject) data;
                        JSONArray jsonArray = entityObj.getJSONArray("viewList");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Only the first group in viewList is used, and its familyGroupId
                            // opens that group's page. An empty list opens
                            // FamilygroupHomeActivity.
                            JSONObject jsonarray = jsonArray.getJSONObject(0);
                            Intent intent = new Intent(getActivity(), FamilygroupQueryFramtActivity.class);
                            intent.putExtra("familyGroupId", jsonarray.getString("familyGroupId"));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), FamilygroupHomeActivity.class);
                            startActivity(intent);
                        }
                    } else if (data != null && data instanceof String) {
                        Intent intent = new Intent(getActivity(), FamilygroupHomeActivity.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 5://继续学习
                try {
                    // Only a JSONObject answer fills the shared bean and goes on to Checktype; a
                    // string answer is ignored.
                    if (data != null && data instanceof JSONObject) {
                        JSONObject entityObj = (JSONObject) data;
                        if (entityObj != null) {
                            // Server fields map onto the bean as entityId to activityId,
                            // entityName to activityTypeName, entityTypeCode to activityTypeCode
                            // and courseId to courseId.
                            RecentlyBean.activityId = entityObj.getString("entityId");
                            RecentlyBean.activityTypeName = entityObj.getString("entityName");
                            RecentlyBean.activityTypeCode = entityObj.getString("entityTypeCode");
                            RecentlyBean.courseId = entityObj.getString("courseId");
                            Checktype(RecentlyBean);
                        }
                    } else if (data != null && data instanceof String) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 9://更新背景图片
                try {
                    // Any non-null answer counts as success. The stored user JSON and the
                    // in-memory BaseBean both receive mCoverImagePath, which isUpdateSuccess set
                    // before sending this request.
                    if (data != null) {
                        String userInfo = SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_USERBEAN, "");
                        // The stored user string is parsed, given the new key and written back, so
                        // all other stored user fields are kept.
                        JSONObject o = new JSONObject(userInfo);
                        o.put("coverImagePath", mCoverImagePath);
                        SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_USERBEAN, o.toString());
                        BaseBean baseBean = IMApplication.getInstance().getBaseBean();
                        baseBean.coverImagePath = mCoverImagePath;
                        IMApplication.getInstance().setBaseBean(baseBean);
                    } else {
                        Toast.makeText(getActivity(), "图片上传失败", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新检测下载
     *
     * @param json
     */
    public void downLoad(JSONObject json) {
        // A null version object is ignored; a JSONException from IntentCommon.checkVersion is only
        // printed.
        if (json != null) {
            try {
                IntentCommon.checkVersion(getActivity(), json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public void changeUserIcon() {
    }

    /**
     * 选择图片对话框
     */
    private Dialog iconDialog;
    // 相机按钮
    private Button dialog_chose_icon_camera;
    // 相册按钮
    private Button dialog_chose_icon_photo;
    // 取消按钮
    private Button dialog_chose_icon_cancel;

    /**
     * 显示选择图片对话框
     */
    private void showDialog() {
        // Builds a bottom-anchored dialog whose camera, gallery and cancel buttons all report to
        // this fragment's onClick.
        View v = getActivity().getLayoutInflater().inflate(com.example.bssframe.R.layout.frame_map_photo_choose_dialog, null);
        iconDialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        iconDialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = iconDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        // 设置dialog在界面中的属性
        dialog_chose_icon_camera = (Button) v.findViewById(R.id.dialog_chose_icon_camera);
        dialog_chose_icon_photo = (Button) v.findViewById(R.id.dialog_chose_icon_photo);
        dialog_chose_icon_cancel = (Button) v.findViewById(R.id.dialog_chose_icon_cancel);
        dialog_chose_icon_photo.setOnClickListener(this);
        dialog_chose_icon_camera.setOnClickListener(this);
        dialog_chose_icon_cancel.setOnClickListener(this);
        wl.x = 0;
        // Setting y to the full display height, with full width and wrapped height, places the
        // dialog at the bottom edge of the screen.
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iconDialog.onWindowAttributesChanged(wl);
        // 设置点击屏幕外可取消
        iconDialog.setCanceledOnTouchOutside(true);
        iconDialog.show();
    }

    // 用于保存拍照图片的uri
    private Uri photoUri;
    // 单张图片上传
    private Bitmap imageBitBitmap;
    private String photoFile;
    UpdateHeadLogic headLogic;
    private String mCoverImagePath;//背景图片存储地址

    /**
     * Codes 101 and 102 are the camera and gallery returns, and both hand their image to
     * startPhotoZoom. Code 103 is the crop result, which is saved and uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101: {
                // On cancel or failure, the MediaStore row inserted before launching the camera is
                // deleted so no empty entry remains in the gallery.
                if (resultCode != Activity.RESULT_OK) {
                    if (photoUri != null) {
                        getActivity().getContentResolver().delete(photoUri, null, null);
                    }
                    break;
                }
                // 先清空图片的数组
                listPicture.clear();
                // 保存拍照图片的路径
                photoFile    = FileTools.uri2Path(photoUri, getActivity());
                if (data != null) {
                    if (data.getExtras() != null) {
                        // When the result carries extras, the full photo at photoUri is cropped,
                        // and the small bitmap in the "data" extra is also kept.
                        startPhotoZoom(photoUri);
                        imageBitBitmap = (Bitmap) data.getExtras().get("data");
                    } else {
                        U.Toast(getActivity(),
                                getResources().getString(com.bottom.frame.R.string.system_no_getpic));
                    }

                } else {
                    if (photoUri != null) {
                        startPhotoZoom(photoUri);
                    } else {
                        U.Toast(getActivity(), getResources().getString(com.bottom.frame.R.string.system_no_getpic));
                    }
                }
                break;
            }
            case 102: {
                // 把原来数据清空
                listPicture.clear();
                // Only a result with a picked URI goes on to crop; a cancelled pick leaves the
                // list empty and does nothing else.
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    startPhotoZoom(uri);
                }
            }

            break;
            // The crop screen was asked to return its bitmap in the "data" extra, so a missing
            // bundle or bitmap means nothing is saved or uploaded.
            case 103: {
                // 裁剪返回，保存并上传
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // 裁剪后的图片
                        Bitmap photo = bundle.getParcelable("data");
                        if (photo != null) {
                            File mediaStorageDir = new File(Setting.IMAGE_ROOTPATH);
                            if (!mediaStorageDir.exists()) {
                                mediaStorageDir.mkdirs();
                            }
                            // 获取系统时间 然后将裁剪后的图片保存至指定的文件夹
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
                                    Locale.ENGLISH);
                            // The file name is the current time in yyyyMMddHHmmss form, so it is
                            // 14 digits plus ".jpg". Locale.ENGLISH keeps those digits ASCII on
                            // any device language.
                            File file = new File(mediaStorageDir + "/" + sDateFormat.format(new Date()) + ".jpg");
                            BufferedOutputStream bos = null;
                            try {
                                file.createNewFile();
                                bos = new BufferedOutputStream(new FileOutputStream(file));
                                // Quality 100 keeps the cropped 500x250 image at full JPEG quality
                                // before upload resizes it.
                                photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                bos.close();
                                // After a normal close the stream is set to null, so the finally
                                // block does not flush and close it a second time.
                                bos = null;
                                photoFile = file.getAbsolutePath();
                                Map<String, Object> map = new HashMap<String, Object>();
                                // 原始路径
                                map.put("photoFile", photoFile);
                                map.put("bitmap", photo);
                                listPicture.add(map);
                                // Cases 101 and 102 clear listPicture before cropping and this
                                // case adds one entry, so after one pick-and-crop pass the upload
                                // sends a single image.
                                uploadImage(IMApplication.getInstance().getBaseBean().userID);
                            } catch (IOException e) {
                                U.Toast(getActivity(), e.getLocalizedMessage());
                            } finally {
                                // Runs only when an IOException left the stream open; any error
                                // while closing is printed and ignored.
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
            }
            break;
            default:
                break;
        }

    }

    /**
     * 上传图像
     *
     * @param entityId
     */
    private void uploadImage(String entityId) {
        // One parameter map is reused for every image, so sequnceNo and imagePath are overwritten
        // before each upload call.
        loadingDalog.show();
        Map<String, String> map = new HashMap<String, String>();

        map.put("userId", IMApplication.getInstance().getBaseBean().userID);
        map.put("appCode", "com.talrorel.yunhan");
        map.put("module", "userInfo");
        map.put("userName", IMApplication.getInstance().getBaseBean().userName);
        map.put("mAction", "add");
        map.put("entityId", entityId);

        // 上传图像[集合图像]
        for (int i = 0; i < listPicture.size(); i++) {
            // Entries without a bitmap are skipped, but their index still counts toward sequnceNo.
            if (listPicture.get(i).get("bitmap") != null) {
                loadingDalog.show();
                // 图片序列号
                map.put("sequnceNo", i + "");
                map.put("deal4Entity", "Y");
                String filePath = (String) listPicture.get(i).get("photoFile");
                Bitmap bmp = BitmapFactory.decodeFile(filePath);
                bmp = BitmapUtil.zoomImage(bmp, 580);
                // The current time in milliseconds is put in front of the original file name in
                // the same folder. For example, "/images/photo.jpg" with 123 becomes
                // "/images/123photo.jpg", so the original file is not overwritten.
                File file = new File(filePath.substring(0, filePath.lastIndexOf(File.separatorChar) + 1)
                        + System.currentTimeMillis()
                        + filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1));
                file = BitmapUtil.saveFile(bmp, file);
                map.put("imagePath", file.getPath());
                // The result of each upload comes back through isUpdateSuccess, with this fragment
                // as the callback.
                headLogic.toUploadFileAndData(this, map, getActivity());
            }
        }
    }

    /**
     * On failure the loading dialog is closed and a message is shown. On success the uploaded path
     * is made absolute and a type 9 request registers it as the cover image.
     */
    @Override
    public void isUpdateSuccess(boolean isSuccess, String pathName, String action) {
        if (!isSuccess) {
            loadingDalog.dismiss();
            Toast.makeText(getActivity(), "图片上传失败", Toast.LENGTH_LONG).show();
            return;
        }
        // pathName is appended directly after the fixed prefix, so it has to carry its own leading
        // separator.
        mCoverImagePath = "https://www.school.example/res" + pathName;
        System.out.println("==========mCoverImagePath===========" + mCoverImagePath);

        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("mAction", "updateCoverImage");
        formMap.put("subjectId", IMApplication.getInstance().getBaseBean().userID);
        formMap.put("coverImagePathUrl", mCoverImagePath);
        // The loading dialog is closed right after the request is sent, not when its type 9 answer
        // arrives.
        JsonTools.getJsonInfo(this, "https://www.school.example/console/baseInfo/userInfoImage.do",formMap, 9);
        loadingDalog.dismiss();
    }

    @Override
    public void getProgress(Integer result) {

    }

    /**
     * Sends the image to the system crop screen and asks for the cropped bitmap back in the
     * result; the result arrives as code 103.
     */
    private void startPhotoZoom(Uri uri) {
        // 调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 2);
        // The 2:1 ratio matches the 500x250 output size requested below.
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 250);
        // return-data makes the crop screen put the bitmap in the result's "data" extra, which
        // case 103 reads.
        intent.putExtra("return-data", true);
        // 不启用脸部识别
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 103);
    }

    /**
     * A null version object is ignored; otherwise it is passed to downLoad and then to
     * IntentCommon.checkVersion.
     */
    @Override
    public void cheack_version(JSONObject version_code) {
        System.out.println("============json===========" + version_code);
        if (version_code != null && version_code instanceof JSONObject) {
            downLoad(version_code);
        }

    }

    /**
     * Keeps the top bar level with the middle bar until the scroll passes it, then pins it to the
     * top of the visible area.
     */
    @Override
    public void onScroll(int scrollY) {
        // For example, if the middle bar's top is 300: at scrollY 120 the bar is placed at 300,
        // and at scrollY 450 it is placed at 450, so it follows the scroll. Its height is taken
        // from the middle bar.
        int mLayout2ParentTop = Math.max(scrollY, personal_layout_contribnbution_middle.getTop());
        personal_layout_contribnbution_top.layout(0, mLayout2ParentTop, personal_layout_contribnbution_top.getWidth(),
                mLayout2ParentTop + personal_layout_contribnbution_middle.getHeight());
    }

    /**
     * If courses are already loaded the course layout is shown again. Otherwise the request is
     * sent again, so a list that was empty is fetched on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mCourseDataList.size()>0){
            courseShowOrNo(true);
        }else{
            refresh();
        }
        // Clearing the flag lets the swipe past the last page open the course list again after the
        // user comes back.
        isStartCourseActivity = false;
    }

    /**
     * The course layout is shown only when there is data and the user is logged in; every other
     * case shows the "no course" layout.
     */
    private void courseShowOrNo(boolean show) {
        if (show && isLogin()) {
            layout_course_show.setVisibility(View.VISIBLE);
            layout_no_course.setVisibility(View.GONE);
        } else {
            layout_course_show.setVisibility(View.GONE);
            layout_no_course.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Handles clicks from the pager pages; the adapter receives this listener when it is created
     * in logicFinish type 0.
     */
    class MyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id){
                case R.id.txt_continue_study:{
                    // The adapter is expected to tag the button with its page position as an
                    // Integer; that position indexes mCourseDataList.
                    int pos = (int) v.getTag();
                    CourseDataBean courseDataBean = mCourseDataList.get(pos);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("userId", IMApplication.getInstance().getBaseBean().userID);
                    map.put("courseId", courseDataBean.getCourseId());

                    // The answer comes back as type 5, which fills RecentlyBean and opens the
                    // matching screen through Checktype.
                    JsonTools.getJsonInfo(FourthTabView.this, "https://www.school.example/console/mobile/personDynamic/readingActivity.yh", map, 5);
                    break;
                }
                case R.id.layout_course_all:{
                    startCourseActivity();
                    break;
                }
            }
        }
    }
    /**
     * Attached once a non-empty course list has been shown; both methods compare positions with
     * mCourseDataList's size.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 滑过最后一页时进入课程列表
            if(mCourseDataList.size()-1 == position){
                // For example, with 3 courses, dragging from page 2 further than 15% of a page
                // opens CourseMainActivity once, until onResume clears the flag.
                if(!isStartCourseActivity && positionOffset>=0.15f){
                    isStartCourseActivity = true;
                    startCourseActivity();
                }
            }

        }

        @Override
        public void onPageSelected(int position) {
            // A selection at index equal to the course count, one past the last course, is moved
            // back to the last course page.
            if((position) == mCourseDataList.size()){
                mViewPager.setCurrentItem(mCourseDataList.size()-1);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * The static callback is cleared before the result is handled, so a later scanner session does
     * not report to this fragment unless scanTolog sets it again.
     */
    @Override
    public void result_capture(String result) {
        MipcaActivityCapture.iresult_capture = null;
        IntentCommon.scanResult(getActivity(),this,result);
    }

    /**
     * Logged-out users are sent to login whatever the key. For a logged-in user the "activity" key
     * does nothing, and the user-login key opens ScanLoginActivity with the scanned value.
     */
    @Override
    public void activityCheck(String key, String value) {
        if (isLogin()) {
            if("activity".equals(key)){

            }else if("yunhan://userLogin".equals(key)){
                Intent intent = new Intent(getContext(), ScanLoginActivity.class);
                intent.putExtra("value",value);
                startActivity(intent);
            }
        } else {
            toLogin();
        }
    }
    String photoPath = null;
}
