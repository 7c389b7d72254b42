/*
 * Shows one meeting's details and lets the user act on them. onCreate sets up the views, then
 * starts two server requests: the meeting-status dictionary and the meeting record. Both answers
 * come back through logicFinish, told apart by an action code; favourite add and remove use two
 * more codes. The parsed record in mapData and the view tags written from it are what the click
 * handlers later read, so most buttons do nothing until the record has arrived. Favourite state is
 * kept per meeting id in FavoritesService, and that store decides whether a tap adds or removes.
 */
package com.talrorel.meetingInfo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.bean.Setting;
import com.frame.ui.LoadingDalog;
import com.frame.util.FileUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.OpenFileUtil;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.controlSet.events.activity.ReplyinfoIndexActivity;
import com.solreza.dev.controlSet.setting.BarcodeShowActivity;
import com.solreza.dev.controlSet.shareSdk.ShareBean;
import com.solreza.dev.controlSet.shareSdk.ShareUtil;
import com.solreza.dev.frame.service.FavoritesService;
import com.solreza.dev.frame.util.IntentAPI;
import com.solreza.dev.frame.util.IntentCommon;
import com.talrorel.meetingInfo.bean.MeetinginfoSettingBean;
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.service.S;
import fay.frame.ui.U;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * @description:会议查看
 */
public class MeetinginfoQueryActivity extends BaseActivity implements View.OnClickListener, ICallBack {
    /**
     * Parsed meeting record; it stays null until the action-0 response is handled, and every
     * handler that needs it checks for null first.
     */
    private Map<String, String> mapData;// 数据源
    /**
     * Highlighted and plain icons for the favourite button, swapped as the favourite state
     * changes.
     */
    private Drawable lightDrawable;
    private Drawable lowDrawable;
    private WebView view_webview_content;
    private Button collection;
    /**
     * Id of the meeting shown. It is used for the record request, the favourite lookups and the
     * comment screen.
     */
    private String meetingId;
    private LoadingDalog loadingDalog;
    /**
     * Kept so the inner click listeners can start activities and show toasts.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meetinginfo_query_listview);
        // 网络连接状态
        super.onInitNetStateView((LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top),
                (RelativeLayout) findViewById(com.bottom.frame.R.id.public_layout_top));
        context = this;
        // initView must run before setDate, because setDate uses the loading dialog and the
        // collection button that initView creates.
        initView();
        setDate();
    }

    private void initView() {
        loadingDalog = new LoadingDalog(this);
        view_webview_content = (WebView) findViewById(R.id.view_webview_content);
        // Colour 0 plus alpha 0 make the WebView background fully transparent, so the layout
        // behind it shows through.
        view_webview_content.setBackgroundColor(0);
        view_webview_content.getBackground().setAlpha(0);// 设置填充透明度 范围：0-255
        WebSettings webSettings = view_webview_content.getSettings();
        view_webview_content.setHorizontalScrollBarEnabled(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置可以与JS交互
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 适应内容
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 其他细节操作
        webSettings.setSupportZoom(false);// 禁止缩放
        // The later setUseWideViewPort(false) replaces the earlier true, so the page is laid out
        // at device width.
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 自适应屏幕
        webSettings.setUseWideViewPort(false);
        // 设置默认字体大小。
        webSettings.setDefaultFontSize(14);

        // 根据编码获取数据字典值
        String urlmeetingStatusCode = "https://www.edu-portal.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=meetingStatus";
        // Requests the status dictionary under the action code equal to the status view's id;
        // logicFinish matches that code to store the list.
        JsonTools.getJsonInfo(MeetinginfoQueryActivity.this, urlmeetingStatusCode, null,
                R.id.view_text_meetingStatusCode);
        F.id(com.example.bssframe.R.id.view_image_imagePath).clicked(this);
        F.id(com.example.bssframe.R.id.view_image_filePath).clicked(this);
        F.id(R.id.view_image_contactPhonenum).clicked(this);
        F.id(R.id.view_image_contactEmail).clicked(this);
        F.id(R.id.view_text_localGps).clicked(this);
        F.id(R.id.view_image_meetingVideo).clicked(this);
        F.id(R.id.view_image_meetingVoice).clicked(this);
        F.id(R.id.view_image_qrcodeScan).clicked(this);
        // 返回
        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
        // 查看图集
        F.id(com.example.bssframe.R.id.images_setbtn).clicked(this);
        // listPicture starts as an empty list here and is replaced when the record arrives, so
        // goImages finds no pictures before then.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listPicture = new ArrayList<Map<String, String>>();

        // 底部栏
        F.id(com.solreza.dev.R.id.bottom_reviews).clicked(this);
        F.id(com.example.bssframe.R.id.collection).clicked(this);
        F.id(com.example.bssframe.R.id.choose_this).clicked(this);
        F.id(com.example.bssframe.R.id.bottom_share).clicked(this);
        // The choose_this button is relabelled for editing; its handler opens the update screen.
        F.id(com.example.bssframe.R.id.choose_this).text(getString(com.solreza.dev.R.string.updata_data));
        collection = F.id(com.example.bssframe.R.id.collection).getButton();
        lightDrawable = getResources().getDrawable(com.bottom.frame.R.drawable.cms_bottom_collection_ed);
        lowDrawable = getResources().getDrawable(com.bottom.frame.R.drawable.cms_bottom_collection);
    }

    /**
     * Works out the meeting id from the "meetingId" extra, else "entityId", and leaves it null if
     * neither is present. It then requests the record under action code 0, and the loading dialog
     * shown here is dismissed only when that response is handled.
     */
    private void setDate() {
        loadingDalog.show();
        Intent intent = getIntent();
        Map<String, String> formMap = new HashMap<String, String>();
        if (intent.hasExtra("meetingId")) {
            meetingId = intent.getStringExtra("meetingId");
        } else if (intent.hasExtra("entityId")) {
            meetingId = intent.getStringExtra("entityId");
        }
        // 收藏
        if (FavoritesService.get2FavoriteId(meetingId)) {
            collection.setCompoundDrawablesWithIntrinsicBounds(null, lightDrawable, null, null);
        }
        // 会议信息
        formMap.put("meetingId", meetingId);
        formMap.put("mAction", "view");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        JsonTools.getJsonInfo(MeetinginfoQueryActivity.this, MeetinginfoSettingBean.url, formMap, 0);
    }

    /**
     * Re-reads the favourite store on return from another screen, so a favourite added elsewhere
     * shows highlighted here.
     */
    @Override
    protected void onResume() {
        // 收藏
        if (FavoritesService.get2FavoriteId(meetingId)) {
            collection.setCompoundDrawablesWithIntrinsicBounds(null, lightDrawable, null, null);
        }
        super.onResume();
    }

    private ArrayList<String> imageUrls = new ArrayList<String>();

    /**
     * Handlers for the contact, location, video, voice and QR buttons read the value that
     * logicFinish stored as the view's tag. Where the tag is checked, a tap before the record
     * loads, or a tap on an empty field, does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 标题栏
        case com.bottom.frame.R.id.public_btn_left:// 返回
            finish();
            break;
        case com.example.bssframe.R.id.view_image_imagePath:// 查看图片
            goImages();
            break;
        case com.example.bssframe.R.id.images_setbtn:// 查看图集
            goImages();
            break;
        case com.example.bssframe.R.id.choose_this:// 修改
            if (mapData == null) {
                break;
            }
            Intent intent = new Intent(MeetinginfoQueryActivity.this, MeetinginfoUpdateActivity.class);
            // Sends the whole record to the update screen as its form data; the cast works because
            // mapData holds a HashMap-backed map built by JsonTools.
            intent.putExtra("formMap", (Serializable) mapData);
            startActivity(intent);
            break;
        // 底部栏
        case com.example.bssframe.R.id.collection:// 收藏
            favorite();
            break;
        case com.example.bssframe.R.id.bottom_share:// 分享
            if (mapData != null) {
                ShareBean bean = new ShareBean();
                bean.setAppName(getResources().getString(com.photoselector.R.string.app_name));
                bean.setTitle(mapData.get("meetingTopic"));
                bean.setImageUrl(mapData.get("imagePathFull"));
                ShareUtil.showShare(bean, MeetinginfoQueryActivity.this);
            }
            break;
        // The comment screen gets the meeting topic both as title and as content, plus the full
        // image path and the "meetinginfo" entity type.
        case com.solreza.dev.R.id.bottom_reviews:// 评论
            if (mapData == null) {
                break;
            }
            Map<String, String> mapReply = new HashMap<String, String>();
            Intent intentReply = new Intent(MeetinginfoQueryActivity.this, ReplyinfoIndexActivity.class);
            mapReply.put("entityId", meetingId);
            mapReply.put("title", mapData.get("meetingTopic"));
            mapReply.put("content", mapData.get("meetingTopic"));
            mapReply.put("imagePath", mapData.get("imagePathFull"));
            mapReply.put("entityType", "meetinginfo");
            intentReply.putExtra("formMap", (Serializable) mapReply);
            startActivity(intentReply);
            break;
        case R.id.view_text_localGps:
            // The tag holds the raw localGps string stored in logicFinish; the view is hidden when
            // that field is empty.
            IntentAPI.intentLocation(this, (String) F.id(R.id.view_text_localGps).getTag());
            break;
        case R.id.view_image_contactPhonenum:

            if (F.id(R.id.view_image_contactPhonenum).getTag() != null) {
                IntentAPI.intentTel(this, F.id(R.id.view_image_contactPhonenum).getTag().toString());
            }
            break;
        case R.id.view_image_contactEmail:

            if (F.id(R.id.view_image_contactEmail).getTag() != null) {
                IntentAPI.intentEmail(this, F.id(R.id.view_image_contactEmail).getTag().toString());
            }
            break;
        case R.id.view_image_meetingVideo:

            if (F.id(R.id.view_image_meetingVideo).getTag() != null) {
                IntentAPI.intentVideo(this, F.id(R.id.view_image_meetingVideo).getTag().toString());
            }
            break;
        case R.id.view_image_meetingVoice:

            if (F.id(R.id.view_image_meetingVoice).getTag() != null) {
                IntentAPI.intentPlayer(this, F.id(R.id.view_image_meetingVoice).getTag().toString());
            }
            break;
        case R.id.view_image_qrcodeScan:

            // Unlike the other tag handlers this one has no null check, so a missing QR value
            // reaches BarcodeShowActivity as a null extra.
            String qr = (String) F.id(R.id.view_image_qrcodeScan).getTag();
            Intent qrcodeScan = new Intent(this, BarcodeShowActivity.class);
            qrcodeScan.putExtra("qrcode", qr);
            startActivity(qrcodeScan);
            break;
        }
    }

    private List<Map<String, String>> listPicture = null;
    private LayoutInflater inflater = null;

    // 查看图片
    private void goImages() {
        ArrayList<String> urls = new ArrayList<String>();
        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<String> contents = new ArrayList<String>();
        if (listPicture != null && listPicture.size() > 0) {
            for (int i = 0; i < listPicture.size(); i++) {
                urls.add(listPicture.get(i).get("filePathMiddle"));
                titles.add(listPicture.get(i).get("title"));
                contents.add(listPicture.get(i).get("content"));
            }
            IntentCommon.imageBrowerTwo(0, urls, titles, contents, MeetinginfoQueryActivity.this);

        }
    }

    /**
     * Handles each server response, picking the branch by the action code given to
     * JsonTools.getJsonInfo. Any exception is swallowed, so a failure part way leaves the views
     * filled only up to that step.
     */
    @Override
    public void logicFinish(Object result, int action) {
        try {
            switch (action) {
            case 0:// 会议信息
                loadingDalog.dismiss();
                JSONObject json = (JSONObject) result;
                // From here on mapData is non-null, which enables the edit, share, comment and
                // favourite-add actions.
                mapData = JsonTools.jsonToMap(json);
                // 标题栏
                F.id(com.bottom.frame.R.id.public_title_name).text(mapData.get("meetingTopic"));
                // 标题
                F.id(R.id.view_text_meetingTopic).text(
                        Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("meetingTopic"))));
                // 正文
                view_webview_content.loadDataWithBaseURL(null, mapData.get("contentView"), "text/html", "utf-8", null);
                // 开始时间
                F.id(R.id.view_text_meetingBeginDtStr).text(
                        ShowHtmlForTextView.stringIsNull(mapData.get("meetingBeginDtStr")));
                // 结束时间
                F.id(R.id.view_text_meetingEndDtStr).text(ShowHtmlForTextView.stringIsNull(mapData.get("meetingEndDtStr")));
                // 参会人数
                F.id(R.id.view_text_participantsNum).text(
                        Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("participantsNum"))));
                F.id(R.id.view_text_participantsNum_unit).text("人");
                // 会议状态 - 获取数据字典值
                showMeetingStatus();
                // 图片
                String path_imagePath = ShowHtmlForTextView.stringIsNull(mapData.get("imagePathFull"));
                F.id(com.example.bssframe.R.id.view_image_imagePath).image(path_imagePath, true, true, 0,
                        com.tencent.qcloud.xiaozhibo.R.drawable.model_image_loading, null, 0, 0.5555556f);
                // 宣传资料
                String filePath = ShowHtmlForTextView.stringIsNull(mapData.get("filePath"));
                if (filePath == null || "".equals(filePath)) {
                    F.id(R.id.layout_filePath).visibility(View.GONE);
                } else {
                    // A path without "http" is taken as server-relative and gets the resources
                    // base prefixed.
                    if (!filePath.contains("http")) {
                        filePath = "https://www.edu-portal.example/resources" + filePath;
                    }
                    F.id(R.id.layout_filePath).visibility(View.VISIBLE);
                    ImageView image_filePath = F.id(R.id.image_filePath).getImageView();
                    F.id(R.id.image_filePath).tag(filePath);
                    // The local copy's name is the last "/" segment: a path ending in "docs/a.pdf"
                    // maps to the SD path plus sdFilePath plus "/meetinginfo/a.pdf". If that file
                    // already exists the icon opens it, otherwise it offers a download.
                    String[] urlsFilePath = filePath.split("/");
                    String pathFilePath = FileUtil.getSdPath() + Setting.sdFilePath + "/meetinginfo/"
                            + urlsFilePath[urlsFilePath.length - 1];
                    if (FileUtil.isFileExist(pathFilePath)) {
                        image_filePath.setImageResource(com.solreza.dev.R.drawable.activityinfo_openfile);
                        image_filePath.setOnClickListener(new OpenOnClick(pathFilePath));
                    } else {
                        image_filePath.setImageResource(com.solreza.dev.R.drawable.activity_info_down_load_file);
                        image_filePath.setOnClickListener(new DownloadOnClick());
                    }
                }
                // 联系电话
                F.id(R.id.view_image_contactPhonenum).tag(mapData.get("contactPhonenum"));
                // 联系邮箱
                F.id(R.id.view_image_contactEmail).tag(mapData.get("contactEmail"));
                // 地点
                if (mapData.get("localGps") == null || "".equals(mapData.get("localGps"))) {
                    F.id(R.id.view_text_localGps).visibility(View.GONE);
                } else {
                    F.id(R.id.view_text_localGps).tag(mapData.get("localGps"));
                    // Without the device's position (not yet known) or the meeting's, the place
                    // shows without a distance.
                    String cDist = "";
                    try {
                        // Any parse failure, such as the device position not yet being known,
                        // jumps to the empty catch and leaves cDist empty.
                        double longitude_A = Double.parseDouble(IMApplication.getInstance().getBaseBean().longitude);
                        double latitude_A = Double.parseDouble(IMApplication.getInstance().getBaseBean().latitude);
                        // In localGps, part 1 is read as longitude, part 2 as latitude, and part 0
                        // is the text shown.
                        double longitude = Double.parseDouble(ShowHtmlForTextView.getLocation(mapData.get("localGps"), 1));
                        double latitude = Double.parseDouble(ShowHtmlForTextView.getLocation(mapData.get("localGps"), 2));
                        LatLng latLng1 = new LatLng(latitude_A, longitude_A);
                        LatLng latLng2 = new LatLng(latitude, longitude);
                        // The line distance comes in metres and is divided by 1000; for example
                        // 1234.5 m becomes 1.2345 and is shown as "(1.23km)".
                        float dist = AMapUtils.calculateLineDistance(latLng1, latLng2) / 1000.0f;
                        cDist = "(" + String.format("%.2f", dist) + "km)";
                    } catch (Exception e) {
                    }
                    F.id(R.id.view_text_localGps).text(
                            ShowHtmlForTextView.getLocation(mapData.get("localGps"), 0) + cDist);
                }
                // 会议视频
                F.id(R.id.view_image_meetingVideo).tag(mapData.get("meetingVideo"));
                // 会议音频
                F.id(R.id.view_image_meetingVoice).tag(mapData.get("meetingVoice"));
                // 二维码扫描
                F.id(R.id.view_image_qrcodeScan).tag(mapData.get("qrcodeScan"));
                // 评论数量
                if (mapData.get("entityReplyNum") != null) {
                    F.id(com.bottom.frame.R.id.public_right).text(mapData.get("entityReplyNum"));
                }
                // 获取相册列表图片
                listPicture = JsonTools.stringToLsit(mapData.get("entityImageInfos"));
                if (listPicture != null && listPicture.size() > 0) {
                    F.id(com.example.bssframe.R.id.images_setbtn).text("" + listPicture.size());
                } else {
                    F.id(com.example.bssframe.R.id.images_setbtn).visibility(View.GONE);
                }

                break;
            case R.id.view_text_meetingStatusCode:// 会议状态 - 获取数据字典值
                JSONObject jsonmeetingStatusCode = (JSONObject) result;
                JSONArray arraymeetingStatusCode = jsonmeetingStatusCode
                        .getJSONArray("viewList");
                // With an empty or missing viewList the list stays null, and showMeetingStatus
                // then finds no match and leaves the status view untouched.
                if (arraymeetingStatusCode != null && arraymeetingStatusCode.length() > 0) {
                    list_meetingStatus = JsonTools.arrayToLsit(arraymeetingStatusCode);
                }
                if (mapData != null) {
                    showMeetingStatus();
                }
                break;
            // Favourite add: a JSONObject means success, so the icon is highlighted and the id
            // recorded; a String is a message that is only toasted.
            case 888:// 收藏
                if (result != null && result instanceof JSONObject) {
                    U.Toast(context, "收藏成功");
                    collection.setCompoundDrawablesWithIntrinsicBounds(null, lightDrawable, null, null);
                    FavoritesService.set2FavoriteId(meetingId);
                } else if (result != null && result instanceof String) {
                    U.Toast(context, (String) result);
                }
                break;
            case 999:// 取消收藏
                // Favourite removal counts as done when a String message comes back: the icon is
                // dimmed and the id dropped from the store.
                if (result != null && result instanceof String) {
                    U.Toast(context, (String) result);
                    collection.setCompoundDrawablesWithIntrinsicBounds(null, lowDrawable, null, null);
                    FavoritesService.remove2FavoriteId(meetingId);
                }
                break;
            }
        } catch (final Exception e) {
            // 数据异常时忽略
        }

    }

    private List<Map<String, String>> list_meetingStatus = null;

    /**
     * Linear search for the entry whose codeId equals code; the first match wins if codes repeat.
     * A null list or null code gives null.
     */
    private Map<String, String> getCode(List<Map<String, String>> listCode, String code) {
        if (listCode != null && code != null) {
            for (int i = 0; i < listCode.size(); i++) {
                if (code.equals(listCode.get(i).get("codeId"))) {
                    return listCode.get(i);
                }
            }
        }
        return null;
    }

    // 收藏
    private void favorite() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("userId", IMApplication.getInstance().getBaseBean().userID);
        String entityId = meetingId;
        parameters.put("entityId", entityId);
        if (FavoritesService.get2FavoriteId(entityId)) {// 取消收藏
            parameters.put("mAction", "del");
            JsonTools.getJsonInfo(MeetinginfoQueryActivity.this, Setting.favoritesUrl, parameters, 999);
        } else {// 收藏
            if (mapData == null) {
                return;
            }
            parameters.put("mAction", "add");
            parameters.put("content", mapData.get("meetingTopic"));
            parameters.put("remark", mapData.get("meetingTopic"));
            parameters.put("actTypeName", mapData.get("meetingTopic"));
            parameters.put("entityType", "meetinginfo");
            parameters.put("actType", "meetinginfo");
            parameters.put("actId", entityId);
            JsonTools.getJsonInfo(MeetinginfoQueryActivity.this, Setting.favoritesUrl, parameters, 888);
        }
    }

    /**
     * Opens an already downloaded file through the intent from OpenFileUtil, started from the
     * activity context.
     */
    public class OpenOnClick implements View.OnClickListener {

        String pathName;

        public OpenOnClick(String pathName) {
            this.pathName = pathName;
        }

        public void onClick(View view) {
            Intent intent = OpenFileUtil.openFile(pathName);
            context.startActivity(intent);
        }

    }

    private class DownloadOnClick implements View.OnClickListener {
        public void onClick(View view) {
            // The remote URL was stored as this view's tag in logicFinish, and its last segment
            // gives the local file name, as at the existence check there.
            String pathName = (String) view.getTag();
            String[] urlParts = pathName.split("/");
            String localPath = FileUtil.getSdPath() + Setting.sdFilePath + "/meetinginfo/" + urlParts[urlParts.length - 1];
            File pathNameFile = new File(localPath);
            // Any file already at that local path is deleted first, so the download writes a fresh
            // copy.
            if (pathNameFile.exists()) {
                pathNameFile.delete();
            }
            S.DownloadService.startDownLoad(pathName, Setting.sdFilePath + "/meetinginfo", urlParts[urlParts.length - 1],
                    new S.DownloadService.IDownLoadFinish() {
                        // When the download finishes, the icon and listener switch to open mode,
                        // pointing at the SD path plus the returned folder and file name.
                        public void downLoadFinish(String filePathFull, String fileName) {
                            ImageView image_filePath = F.id(R.id.image_filePath).getImageView();
                            image_filePath.setImageResource(com.solreza.dev.R.drawable.activityinfo_openfile);
                            image_filePath.setOnClickListener(new OpenOnClick(FileUtil.getSdPath() + filePathFull + "/"
                                    + fileName));
                        }
                    });
        }

    }

    /**
     * Looks up the record's meetingStatusCode in the dictionary and, on a match, shows its
     * codeDesc with a background from its fontColor. With no match, or no dictionary yet, the view
     * keeps its previous content.
     */
    private void showMeetingStatus() {
        Map<String, String> mapmeetingStatus = getCode(list_meetingStatus,
                ShowHtmlForTextView.stringIsNull(mapData.get("meetingStatusCode")));
        if (mapmeetingStatus != null) {
            F.id(R.id.view_text_meetingStatusCode).text(mapmeetingStatus.get("codeDesc"));
            F.id(R.id.view_text_meetingStatusCode).background(
                    FileUtil.setBgIcon(mapmeetingStatus.get("fontColor")));
        }
    }
}
