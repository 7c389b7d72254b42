/*
 * Opens a web page in a WebView. The URL comes from the url extra, or else a fixed promotion page,
 * and always gets userId and platform=android parameters before ServerAddress.rewrite is applied.
 * JavaScript is enabled, and two bridge objects are exposed: "product" lets page script open a
 * product detail screen, and "getPack" has an empty method. Link taps stay inside the WebView,
 * which is destroyed along with the activity.
 */
package com.talrorel.orders.prodCategory.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.bssframe.R;
import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.util.ServerAddress;

import fay.frame.fast.F;

public class WebViewYuandan extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_activity_webview);
		initView();
	}

	@SuppressLint("JavascriptInterface")
	private void initView() {
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		webView = (WebView) this.findViewById(R.id.webView_information_info);
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(false);
		webView.setHorizontalScrollBarEnabled(false);

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(false);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setUseWideViewPort(false);
		webView.addJavascriptInterface(new WebViewYuandan.JsToJava(),
				"product");
		webView.addJavascriptInterface(new WebViewYuandan.JsToJavaGetPack(), "getPack");

		Intent i = this.getIntent();
		String path = null;
		if (i.hasExtra("url")) {
			// A URL that already has a query string gets the parameters after '&', otherwise after
			// '?': "a?x=1" becomes "a?x=1&userId=...&platform=android".
			if(i.getStringExtra("url")!=null&&i.getStringExtra("url").indexOf("?")!=-1){
				path = i.getStringExtra("url") + "&userId="
						+ IMApplication.getInstance().getBaseBean().userID
						+ "&platform=android";
			}else{
				path = i.getStringExtra("url") + "?userId="
						+ IMApplication.getInstance().getBaseBean().userID
						+ "&platform=android";
			}
		} else {
			path = "http://203.0.113.10:9080/iYH/html/activity/promotion.html"
					+ "?userId="
					+ IMApplication.getInstance().getBaseBean().userID
					+ "&platform=android";
		}
		System.out.println("====path====" + path);
		webView.loadUrl(ServerAddress.rewrite(path));
		
		// Set after loadUrl, so it handles navigations the loaded page starts from then on.
		webView.setWebViewClient(new DefultMyWebViewClient());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case com.bottom.frame.R.id.public_btn_left:
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.removeAllViews();
			// Destroyed here so the WebView's resources are freed along with the activity.
			webView.destroy();
		}
		super.onDestroy();
	}
	
	class DefultMyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
	private class JsToJavaGetPack {
		@JavascriptInterface
		public void jsMethod(){
		}
	}
	private class JsToJava {
		@JavascriptInterface
		public void jsMethod(String paramFromJS) {
			Intent intent = new Intent();
			intent.setClassName(WebViewYuandan.this,
					"com.talrorel.orders.product.activity.ProductbaseQueryActivity");
			intent.putExtra("productId", paramFromJS);
			startActivity(intent);
		}
	}
}
