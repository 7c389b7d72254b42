/*
 * Shows a feature article page in a WebView and lets the page's JavaScript open native screens.
 * onCreate first sends the cart request (action 11). It then sets up the WebView and reads
 * activityId, and finally asks the server for the article (action 12), using that id as featureId.
 * logicFinish stores the cart id from action 11 and loads the returned url for action 12. Page
 * scripts call product.jsMethod(id) to open a product screen with the stored cart id, or
 * getPack.jsMethod() to open the activity query screen.
 */
package com.solreza.dev.frame.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.extActivity.activity.ExtensionactivityQueryActivity;

import fay.frame.fast.F;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * ClassName: WebViewTopic
 */
public class WebViewTopic extends BaseActivity implements ICallBack {

	/**
	 * Stays empty unless the intent carries "activityId". It is sent as featureId in getData.
	 */
	private String activityId = "";
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_activity_webview2);
		myCare();
		initView();
		// getData must run after initView, because it reads activityId, which initView sets.
		getData();
	}

	@SuppressLint("JavascriptInterface")
	private void initView() {
		F.id(R.id.public_btn_left).clicked(this);

		webView = (WebView) findViewById(R.id.webView_information_info);
		webView.getSettings().setAllowFileAccess(true);
		webView.setHorizontalScrollBarEnabled(false);
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(false);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setUseWideViewPort(false);

		// 接口类执行与Js交户的操作
		webView.addJavascriptInterface(new JsToJava(), "product");
		webView.addJavascriptInterface(new JsToJavaGetPack(), "getPack");

		Intent i = getIntent();
		if (i.hasExtra("activityId")) {
			activityId = i.getStringExtra("activityId");
		}

		if (i.hasExtra("activityName")) {
			String topicName = i.getStringExtra("activityName");
		}
	}

	void getData() {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		formMap.put("featureId", activityId);
		formMap.put("appType", "ANDROID");
		// Request code 12 routes the response to the branch that loads the article url.
		JsonTools.getJsonInfo(WebViewTopic.this, "https://app.example/console/mobile/featureArticle/view.yh", formMap, 12);

	}

	public void myCare() {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		formMap.put("mAction", "init");
		String url = "https://app.example/console/usercart/usercartMobile.do";
		// Request code 11 routes the response to the branch that stores myCartId.
		JsonTools.getJsonInfo(WebViewTopic.this, url, formMap, 11);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_btn_left) {
			finish();
		}
	}

	// 重写destroy函数，更顺畅的释放
	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.removeAllViews();// clean it up
			webView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 网络访问的回调方法
	 */
	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		case 11:
			try {
				if (result != null && result instanceof JSONObject) {
					JSONObject jsonObject = (JSONObject) result;

					// This throws if userCart or cartId is missing. The catch then leaves myCartId
					// at its earlier value.
					myCartId = jsonObject.getJSONObject("userCart").getString("cartId");
				}
			} catch (Exception e) {
			}

			break;
		case 12:
			try {

				if (result != null && result instanceof JSONObject) {
					JSONObject jsonObject = (JSONObject) result;

					final String url = jsonObject.getString("url");
					// The page is loaded only once the server has answered, so until then the
					// WebView stays blank.
					webView.loadUrl(url);
					webView.setWebViewClient(new DefultMyWebViewClient());
				}
			} catch (Exception e) {
				// Shown when the response has no "url" key or loading fails with an exception. The
				// screen stays open.
				Toast.makeText(WebViewTopic.this, "页面加载失败", Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * WebView加载网页
	 */
	class DefultMyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Clicked links replace the current page in this WebView instead of opening elsewhere.
			view.loadUrl(url);

			return true;
		}
	}

	/**
	 * Null until the action 11 response is handled, so a product opened before that gets a null
	 * myCartId extra.
	 */
	private String myCartId;

	/**
	 * js 调用 android 方法实现页面跳转
	 */
	private class JsToJavaGetPack {

		@JavascriptInterface
		public void jsMethod() {
			Intent intent = new Intent();
			intent.setClass(WebViewTopic.this, ExtensionactivityQueryActivity.class);
			intent.putExtra("activityId", "5cecefb6c0a800f550c950c9ccbd6930");
			startActivity(intent);

		}
	}

	private class JsToJava {
		@JavascriptInterface
		public void jsMethod(String paramFromJS) {
			Intent intent = new Intent();
			// The target is named by a string, so it is resolved at run time, and startActivity
			// throws if no such activity is registered.
			intent.setClassName(WebViewTopic.this, "com.talrorel.orders.product.activity.ProductbaseQueryActivity");
			intent.putExtra("productId", paramFromJS);
			intent.putExtra("myCartId", myCartId);
			startActivity(intent);
		}
	}
}
