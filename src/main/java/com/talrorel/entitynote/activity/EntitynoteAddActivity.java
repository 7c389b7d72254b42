/*
 * Shows a web page as a note editor for one entity and saves its text as a new note. initView
 * reads the entity id, the entity type and an optional image path from the launching intent. It
 * then loads the page, registers myJsInteration and, once the page finishes loading, puts the
 * image into the page with setContent. The right header button runs getContent on the page; text
 * reaching JsInteration.Message is checked for emptiness and posted with the add action and the
 * current user's id. logicFinish closes the loading dialog; on a JSON reply it returns
 * RESULT_FIRST_USER and finishes, and a String reply is shown as a toast; file picks that the page
 * asks for go through the system chooser and return through cocoBack.
 */
package com.talrorel.entitynote.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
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
import com.talrorel.entitynote.bean.EntitynoteSettingBean;
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *@说明:实体新增笔记
 */
public class EntitynoteAddActivity extends BaseActivity implements ICallBack{
	private WebView webView;
	private Intent intent;
	private String entityId = "";
	private String entityType = "";
	private LoadingDalog loadingDalog;
	/**
	 * Last text received from the page; each Message call overwrites it.
	 */
	private String desc;
	/**
	 * HTML paragraph holding the passed image, or empty when no image path was given, in which
	 * case onPageFinished skips setContent.
	 */
	private String imagePath = "";
	
    /**
     * Request code that ties the chooser opened for the page to onActivityResult.
     */
    private static final int S_CODE = 1;
    /**
     * The page's pending file callback, held from openFileChooser until onActivityResult answers
     * it once and clears it.
     */
    private ValueCallback<Uri> cocoBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entity_note_add);
		super.onInitNetStateView(
				(LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top),
				(RelativeLayout) findViewById(com.bottom.frame.R.id.public_layout_top));
		initView();
	}
	
	public void initView(){
		Intent i  = getIntent();
		// Without the extra, or with an empty value, imagePath stays empty.
		if(i.hasExtra("imagePath")){
			String str = i.getStringExtra("imagePath");
			if(str != null && !"".equals(str)){
				// The path is HTML-escaped before it goes into the src attribute, so a quote
				// cannot end the attribute. For example, a"b becomes a&quot;b.
				imagePath = "<p><img src=\""+TextUtils.htmlEncode(str)+"\"></p>";
			}
		}
		// getStringExtra returns null for a missing extra, so the empty defaults become null when
		// the intent lacks entityId or entityType.
		entityId = i.getStringExtra("entityId");
		entityType = i.getStringExtra("entityType");
		loadingDalog = new LoadingDalog(this);
		F.id(com.bottom.frame.R.id.public_btn_right).text("完成");
		F.id(com.bottom.frame.R.id.public_btn_right).visibility(View.VISIBLE);
		F.id(com.bottom.frame.R.id.public_btn_right).textColor(Color.parseColor("#333333"));
		F.id(com.bottom.frame.R.id.public_btn_right).backgroundColor(Color.parseColor("#00000000"));
		// Both header buttons go to this activity's onClick, which tells them apart by view id.
		F.id(com.bottom.frame.R.id.public_btn_right).clicked(EntitynoteAddActivity.this);
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(EntitynoteAddActivity.this);
		F.id(com.bottom.frame.R.id.public_title_name).text("新增笔记");
		webView = (WebView)findViewById(com.example.bssframe.R.id.view_webView_contentStr);
		// 加载web
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 设置js可用
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		webView.loadUrl("https://www.campus-portal.example/console/idea/remote.html");
		System.out.println("======" + "https://www.campus-portal.example/console/idea/remote.html");
		// Page script sees this object as myJsInteration; of its methods only Message, marked
		// JavascriptInterface, can be called.
		webView.addJavascriptInterface(new JsInteration(), "myJsInteration");
		// The loading dialog opens when a page starts loading and closes when it finishes.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadingDalog.show();
			}
			
			public void onPageFinished(WebView view, String url){
				super.onPageFinished(view, url);
				if(imagePath != null && !"".equals(imagePath)){
					// 转义后作为 JS 字符串参数传入
					webView.loadUrl("javascript:setContent('"+imagePath.replace("\\", "\\\\").replace("'", "\\'")+"')");
				}
				loadingDalog.dismiss();
			}
		});
		 // Each openFileChooser stores the page's callback and opens the system chooser under
		 // S_CODE; the two-argument form accepts any file type, the other two only images.
		 webView.setWebChromeClient(new WebChromeClient() {
	            @SuppressWarnings("unused")
	            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
	                cocoBack = uploadMsg;
	                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	                i.addCategory(Intent.CATEGORY_OPENABLE);
	                i.setType("image/*");
	                startActivityForResult(Intent.createChooser(i, "File Chooser"), S_CODE);
	            }
	            @SuppressWarnings("unused")
	            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
	                cocoBack = uploadMsg;
	                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	                i.addCategory(Intent.CATEGORY_OPENABLE);
	                i.setType("*/*");
	                startActivityForResult(Intent.createChooser(i, "File Browser"), S_CODE);
	            }
	            @SuppressWarnings("unused")
	            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
	                cocoBack = uploadMsg;
	                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	                i.addCategory(Intent.CATEGORY_OPENABLE);
	                i.setType("image/*");
	                startActivityForResult(Intent.createChooser(i, "File Chooser"), S_CODE);
	            }
	        });
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chooser's answer goes back to the page, null when nothing was picked, so that the page can ask again.
		if (requestCode == S_CODE && cocoBack != null) {
			cocoBack.onReceiveValue(resultCode == RESULT_OK && data != null ? data.getData() : null);
			cocoBack = null;
		}
	}

	@Override
	public void logicFinish(Object obj, int pager) {
		// Only code 0, the add request, is handled.
		switch (pager) {
		case 0:
			try {
				// Any JSON object counts as success without its fields being read;
				// RESULT_FIRST_USER tells the caller a note was added before this activity closes.
				// Any exception below is dropped.
				if (obj != null && obj instanceof JSONObject) {
					JSONObject orderList = (JSONObject) obj;
					loadingDalog.dismiss();
					U.Toast(EntitynoteAddActivity.this, "新增成功");
					intent = new Intent();
					EntitynoteAddActivity.this.setResult(
							RESULT_FIRST_USER, intent);
					EntitynoteAddActivity.this.finish();
				} else if (obj != null && obj instanceof String) {
					loadingDalog.dismiss();
					U.Toast(EntitynoteAddActivity.this, (String)obj);
				} else {
					loadingDalog.dismiss();
					U.Toast(EntitynoteAddActivity.this, "新增失败");
				}
			} catch (Exception e) {
			}
			break;
		}
	}
	
	  @Override
	    public void onClick(View v) {
	        switch (v.getId()) {
	        case com.bottom.frame.R.id.public_btn_left:
	            finish();
	            break;
	        case com.bottom.frame.R.id.public_btn_right:
	            commit(v);
	            break;
	        }
	    }
	  
	  /**
	   * A javascript: URL returns nothing to Java here, so the note is saved only from
	   * JsInteration.Message; the dialog shown now is closed by the empty-text path there or by
	   * logicFinish.
	   */
	  public void commit(View v){
		  webView.loadUrl("javascript:getContent()");
		  loadingDalog.show();
		  
	  }
	  
	  /**
	   * Bridge object for the page; Message receives the editor text.
	   */
	  public class JsInteration {
			@JavascriptInterface
			public void Message(String desc) {
				EntitynoteAddActivity.this.desc = desc;
				Map<String, String> map = new HashMap<String, String>();
				// Empty or null text stops here with a prompt, and no request is sent.
				if(TextUtils.isEmpty(EntitynoteAddActivity.this.desc)){
					// The page calls this on the bridge's thread; the toast and the dialog need the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							loadingDalog.dismiss();
							U.Toast(EntitynoteAddActivity.this, "请输入内容");
						}
					});
				}else{
					map.put("content", EntitynoteAddActivity.this.desc);
					map.put("mAction", "add");
					map.put("entityType", entityType);
					map.put("entityId", entityId);
					map.put("userId", IMApplication.getInstance().getBaseBean().userID);
					// This activity is the callback with code 0, so the reply lands in logicFinish
					// case 0.
					JsonTools.getJsonInfo(EntitynoteAddActivity.this, EntitynoteSettingBean.url, map, 0);
				}
			}

		}
	  }
