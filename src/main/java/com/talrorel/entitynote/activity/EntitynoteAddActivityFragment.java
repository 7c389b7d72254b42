/*
 * Fragment form of the note editor: a web page edits the note text, and this fragment saves it as
 * a new note for the entity named in the host activity's intent. The view is inflated and set up
 * once, then kept and returned on later onCreateView calls. initView wires the fragment's own
 * header views, hides the back button and title, loads the page and registers myJsInteration. It
 * also puts the optional image into the page through setContent once loading ends. The Done button
 * runs getContent on the page; text arriving in JsInteration.Message is posted with the add
 * action. On a JSON reply, logicFinish sets RESULT_FIRST_USER on the host activity and finishes
 * that whole activity; file picks asked for by the page go through the system chooser and return
 * through cocoBack.
 */
package com.talrorel.entitynote.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.entitynote.bean.EntitynoteSettingBean;
import com.palmla.university.student.R;

import fay.frame.ui.U;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *@说明:实体笔记添加详情
 */
public class EntitynoteAddActivityFragment extends Fragment implements View.OnClickListener, ICallBack{
	private WebView webView;
	private Intent intent;
	private String entityId = "";
	private String entityType = "";
	private LoadingDalog loadingDalog;
	private String desc;
	/**
	 * HTML paragraph holding the passed image, or empty, in which case the page gets no setContent
	 * call.
	 */
	private String imagePath = "";
	
	private RelativeLayout layout_top;
	private Button public_btn_left;
	private TextView public_btn_right;
	private TextView public_title_name;
	
    /**
     * Request code that ties the chooser opened for the page to this fragment's onActivityResult.
     */
    private static final int S_CODE = 1;
    /**
     * The page's pending file callback, kept until onActivityResult answers it once and clears it.
     */
    private ValueCallback<Uri> cocoBack;
    /**
     * Root view kept across onCreateView calls, so the WebView and its page survive when the
     * fragment's view is rebuilt.
     */
    private View v;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs only on the first inflation, so listeners and the page load are not set up
        // twice.
        if (v == null) {
            v = inflater.inflate(R.layout.activity_entity_note_add, null);
            initView();
        }
        // A view can have only one parent, and adding a view that is still attached to an old
        // container throws IllegalStateException, so the kept view is detached before it is
        // returned.
        ViewGroup p = (ViewGroup) v.getParent();
        if (p != null) {
            p.removeView(v);
        }
        return v;
    }
	public void initView(){
		// Extras come from the host activity's intent; for a missing string extra getStringExtra
		// gives null, which then replaces the empty defaults of entityId and entityType.
		Intent i  = getActivity().getIntent();
		if(i.hasExtra("imagePath")){
			String str = i.getStringExtra("imagePath");
			if(str != null && !"".equals(str)){
				// HTML-escaped into the src attribute so a quote cannot end it. For example, a"b
				// becomes a&quot;b.
				imagePath = "<p><img src=\""+TextUtils.htmlEncode(str)+"\"></p>";
			}
		}
		entityId = i.getStringExtra("entityId");
		entityType = i.getStringExtra("entityType");
		loadingDalog = new LoadingDalog(getActivity());
		// Lookups go through v because initView runs before onCreateView returns, while the
		// fragment's own getView is still null.
		webView = (WebView)v.findViewById(com.example.bssframe.R.id.view_webView_contentStr);
		layout_top = (RelativeLayout)v.findViewById(com.example.bssframe.R.id.layout_top);
		public_btn_right = (TextView)v.findViewById(com.bottom.frame.R.id.public_btn_right);
		public_btn_left = (Button)v.findViewById(com.bottom.frame.R.id.public_btn_left);
		public_title_name = (TextView)v.findViewById(com.bottom.frame.R.id.public_title_name);
		public_btn_right.setText("完成");
		public_btn_right.setVisibility(View.VISIBLE);
		public_btn_right.setTextColor(Color.parseColor("#333333"));
		public_btn_right.setBackgroundColor(Color.parseColor("#00000000"));
		public_btn_right.setOnClickListener(this);
		public_btn_left.setOnClickListener(this);
		// The back button and title are hidden, so the left case in onClick fires only if the
		// button is shown again.
		public_btn_left.setVisibility(View.GONE);
		public_title_name.setText("新增笔记");
		public_title_name.setVisibility(View.GONE);
		
		// 加载web
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 设置js可用
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.loadUrl("https://www.campus-portal.example/console/idea/remote.html");
		System.out.println("======" + "https://www.campus-portal.example/console/idea/remote.html");
		webView.addJavascriptInterface(new JsInteration(), "myJsInteration");
		// The loading dialog opens when a page starts loading and closes when it finishes, after
		// any setContent call.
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
		 // S_CODE; the two-argument form takes any file type, the other two only images.
		 webView.setWebChromeClient(new WebChromeClient() {
	            @SuppressWarnings("unused")
	            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
	                cocoBack = uploadMsg;
	                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	                i.addCategory(Intent.CATEGORY_OPENABLE);
	                i.setType("image/*");
	                // The fragment's own startActivityForResult is used, so the answer comes to
	                // this fragment's onActivityResult.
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chooser's answer goes back to the page, null when nothing was picked, so that the page can ask again.
		if (requestCode == S_CODE && cocoBack != null) {
			cocoBack.onReceiveValue(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
			cocoBack = null;
		}
	}

	@Override
	public void logicFinish(Object obj, int pager) {
		// Only code 0, the add request, is handled, and any exception inside is dropped.
		switch (pager) {
		case 0:
			try {
				// Any JSON object counts as success; setResult and finish act on the host
				// activity, so the whole screen closes, not only this fragment.
				if (obj != null && obj instanceof JSONObject) {
					JSONObject orderList = (JSONObject) obj;
					loadingDalog.dismiss();
					U.Toast(getActivity(), "新增成功");
					intent = new Intent();
					getActivity().setResult(
							Activity.RESULT_FIRST_USER, intent);
					getActivity().finish();
				} else if (obj != null && obj instanceof String) {
					loadingDalog.dismiss();
					U.Toast(getActivity(), (String)obj);
				} else {
					loadingDalog.dismiss();
					U.Toast(getActivity(), "新增失败");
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
	           getActivity().finish();
	            break;
	        case com.bottom.frame.R.id.public_btn_right:
	            commit(v);
	            break;
	        }
	    }
	  
	  /**
	   * The note is saved only from JsInteration.Message; the dialog shown now is closed by the
	   * empty-text path there or by logicFinish.
	   */
	  public void commit(View v){
		  webView.loadUrl("javascript:getContent()");
		  loadingDalog.show();
		  
	  }
	  
	  /**
	   * Bridge object for the page; Message, the one method marked JavascriptInterface, receives
	   * the editor text.
	   */
	  public class JsInteration {
			@JavascriptInterface
			public void Message(String desc) {
				EntitynoteAddActivityFragment.this.desc = desc;
				Map<String, String> map = new HashMap<String, String>();
				// Empty or null text stops here with a prompt, and no request is sent.
				if(TextUtils.isEmpty(EntitynoteAddActivityFragment.this.desc)){
					// The page calls this on the bridge's thread; the toast and the dialog need the UI thread.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							loadingDalog.dismiss();
							U.Toast(getActivity(), "请输入内容");
						}
					});
				}else{
					map.put("content", EntitynoteAddActivityFragment.this.desc);
					map.put("mAction", "add");
					map.put("entityType", entityType);
					map.put("entityId", entityId);
					map.put("userId", IMApplication.getInstance().getBaseBean().userID);
					// The fragment is the callback with code 0, so the reply lands in logicFinish
					// case 0.
					JsonTools.getJsonInfo(EntitynoteAddActivityFragment.this, EntitynoteSettingBean.url, map, 0);
				}
			}

		}
	  }
