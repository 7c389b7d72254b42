/*
 * Shows one note. setDate reads noteId, entityId and filePath from the launching intent and
 * requests the note with action 0; logicFinish renders the image and content as HTML in a WebView
 * and fills in the time, course image and course name. The edit button opens the update screen for
 * a result. A reply with code 1 reloads the note and is kept in intent, which is handed back with
 * result code 1 when leaving by the left button or back key so the list can refresh. The WebView's
 * file chooser stores the page's callback, which onActivityResult answers.
 */
package com.talrorel.entitynote.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.frame.util.IntentCommon;
import com.talrorel.lessons.activity.LessonDetailActivity;
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 笔记详情
 */
public class EntitynoteQueryActivity extends BaseActivity implements ICallBack, View.OnClickListener {

    /**
     * Same value as the edit screen's request code; the two replies are told apart only by
     * cocoBack being non-null.
     */
    private static final int S_CODE = 1;
    @SuppressLint("SetJavaScriptEnabled")
    private WebView webView;
    /**
     * Null until an edit succeeds or a code-1 result arrives; setResult passes it on, so the
     * caller sees data only after a change.
     */
    private Intent intent = null;
    private LoadingDalog loadingDalog;
    private boolean isEdit = false;
    private String noteId;
    private Handler mHandler = new Handler();
    /**
     * Callback of the page's pending file request, cleared once answered.
     */
    private ValueCallback<Uri> cocoBack;
    private String filePath;
    private String entityId;
    /**
     * Fields of the last loaded note; null until the first reply, and the edit button does nothing
     * while it is.
     */
    private Map<String, String> mapData;
    /**
     * Built on the first image tap from filePath and reused after that.
     */
    ArrayList<String> list = null;
    private String desc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entity_note_query);
        super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top), (RelativeLayout) findViewById(R.id.public_layout_top));
        initView();
        setDate();
    }

    public void initView() {
        loadingDalog = new LoadingDalog(EntitynoteQueryActivity.this);
        webView = (WebView) findViewById(R.id.view_webView_contentStr);
        // A zero colour plus zero alpha makes the WebView transparent over the layout behind it.
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        F.id(R.id.public_title_name).text("笔记详情");
        F.id(R.id.public_btn_left).clicked(this);
        F.id(R.id.public_btn_right).clicked(this);
        F.id(R.id.txt_coursell).clicked(this);
        F.id(R.id.public_btn_right).visibility(View.VISIBLE);
        F.id(R.id.public_btn_right).text("编辑");
        F.id(R.id.public_btn_right).textColor(Color.parseColor("#333333"));
        F.id(R.id.public_btn_right).backgroundColor(Color.parseColor("#00000000"));



        // 页面加载期间显示加载框
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading dialog covers each page load and is dismissed in onPageFinished.
                loadingDalog.show();
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingDalog.dismiss();
            }
        });

        // 网页选择文件时打开系统文件选择器
        webView.setWebChromeClient(new WebChromeClient() {
            // These overloads carry no @Override; each stores the callback and opens a chooser
            // with request code S_CODE. This one and the three-argument one ask for images, and
            // the two-argument one ignores acceptType and accepts any type.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                cocoBack = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), S_CODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                cocoBack = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), S_CODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                cocoBack = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), S_CODE);
            }


        });
    }

    /**
     * 初始化一些数据
     */
    private void setDate() {
        // Dismissed when the action-0 reply arrives in logicFinish.
        loadingDalog.show();
        Intent intent = getIntent();
        String noteId;
        Map<String, String> formMap = new HashMap<String, String>();
        // getIntent is always the launch intent, so a later call re-reads the same ids; a missing
        // noteId leaves the field unchanged and may send null.
        if (intent.hasExtra("noteId")) {
            noteId = intent.getStringExtra("noteId");
            this.noteId = noteId;
        }
        if (intent.hasExtra("entityId")) {
            entityId = intent.getStringExtra("entityId");
        }
        if (intent.hasExtra("filePath")) {
            filePath = intent.getStringExtra("filePath");
            if (!TextUtils.isEmpty(filePath)) {
            }
        }
        formMap.put("noteId", this.noteId);
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        String url = "https://www.notes-app.example/console/mobile/entityNote/view.yh";
        JsonTools.getJsonInfo(EntitynoteQueryActivity.this, url, formMap, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_btn_left:
                // Returns the kept intent, null unless something was edited, with code 1.
                setResult(1, intent);
                finish();
                break;
            case R.id.public_btn_right:
                // Editing stays off until the note has loaded, since the update screen needs its
                // content and time.
                if (mapData == null) {
                    break;
                }
                Intent intent = new Intent(EntitynoteQueryActivity.this, EntitynoteUpdataActivity.class);
                intent.putExtra("noteId", noteId);
                intent.putExtra("content", mapData.get("content"));
                intent.putExtra("time", mapData.get("publishedDtStr"));
                // Request code 1; a reply with code 1 and data reloads the note in
                // onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.txt_coursell:
                Intent intent1 = new Intent(EntitynoteQueryActivity.this, LessonDetailActivity.class);
                intent1.putExtra("productId", entityId);
                startActivity(intent1);
                break;
            case R.id.imag_head:
                // The single-image list is built once from filePath and reused on later taps.
                if (list == null){
                    list = new ArrayList<>();
                    list.add(filePath);
                }
                IntentCommon.imageBrowerTwo(0, list, null, null, EntitynoteQueryActivity.this);
                break;
        }
    }


    @Override
    public void logicFinish(Object data, int whatAction) {
        Exception e;
        JSONObject json = null;
        switch (whatAction) {
            // Action 0 is the note itself; action 1 is the reply to an update.
            case 0:
                try {
                    loadingDalog.dismiss();
                    json = (JSONObject) data;
                    mapData = JsonTools.jsonToMap(json);
                    entityId = mapData.get("entityId");
                    // htmlEncode escapes the path before it goes into the src attribute; a missing
                    // path becomes the text "null", while content is inserted unescaped.
                    String imageSrc = filePath == null ? "null" : TextUtils.htmlEncode(filePath);
                    String url = "<body style='margin:12;padding:12'><p style='margin:12;'><img  width='100%%' src='" + imageSrc + "'><p style='margin:12'>" + mapData.get("content") + "</p></body>";
                    // No base URL is given, so the page gets only the image src and content
                    // written above.
                    webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
                    F.id(R.id.txt_time).text(mapData.get("publishedDtStr"));
                    // Falls back to a bundled drawable when the note has no course image path.
                    if (!TextUtils.isEmpty(mapData.get("imagePathFull"))) {
                        F.id(R.id.txt_courseimg).image(mapData.get("imagePathFull"));
                    } else {
                        F.id(R.id.txt_courseimg).image(R.drawable.coursedefault);
                    }
                    F.id(R.id.txt_course).text(mapData.get("entityName"));
                } catch (Exception e2) {
                    e = e2;
                }
                break;
            case 1:
                try {
                    // A JSONObject means the update succeeded: the note is reloaded and a fresh
                    // intent is kept so leaving reports the change; a String is shown as the error
                    // message.
                    if(data != null && data instanceof JSONObject){
                        JSONObject object = (JSONObject)data;
                        loadingDalog.dismiss();
                        U.Toast(this, "编辑成功");
                        setDate();
                        intent = new Intent();
                        F.id(R.id.public_btn_right).text("编辑");
                    }else if(data != null && data instanceof String){
                        loadingDalog.dismiss();
                        U.Toast(this, (String)data);
                    }
                } catch (Exception e2) {
                    e = e2;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 makes a held key act once; it hands back the same result as the left
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(1, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A file chooser's answer goes back to the page, null when nothing was picked, so that the page can ask again.
        if (requestCode == S_CODE && cocoBack != null) {
            cocoBack.onReceiveValue(resultCode == RESULT_OK && data != null ? data.getData() : null);
            cocoBack = null;
        }
        // The update screen's code-1 reply; its data is kept so leaving passes it on, and the note
        // is reloaded only when it is non-null.
        if (resultCode == 1 ) {
            intent = data;
            if (intent != null){
                setDate();
            }
        }
    }
}
