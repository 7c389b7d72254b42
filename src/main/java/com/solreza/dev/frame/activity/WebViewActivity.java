/*
 * Loads the URL from the "path" extra in a WebView and shows an optional title from the "title"
 * extra. Links in the page are loaded into the same WebView by DefultMyWebViewClient, and page
 * progress is sent to the window's progress. The back key walks page history first, and onDestroy
 * releases the WebView.
 */
package com.solreza.dev.frame.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.frame.app.BaseActivity;
import com.solreza.dev.R;

import fay.frame.fast.F;

/**
 * ClassName: WebViewActivity 描述:在线帮助
 */
public class WebViewActivity extends BaseActivity {

	private String str = "";
	private WebView webView;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_activity_webview);
		Intent i = getIntent();
		str = i.getStringExtra("path");
		System.out.println("=================path===="+str);
		// Without this extra, the layout's own title text stays in place.
		if (i.hasExtra("title")) {
			F.id(R.id.public_title_name).text(i.getStringExtra("title"));
		}
		webView = (WebView) findViewById(R.id.webView_information_info);
		WebSettings webSettings = webView.getSettings();
		webView.setHorizontalScrollBarEnabled(false);

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(false);
		// Pages that do not declare a charset are decoded as GBK here, while WebShowActivity uses
		// UTF-8.
		webSettings.setDefaultTextEncodingName("GBK");

		// This is set before loadUrl, so redirects and link clicks from the first page already go
		// through this client.
		webView.setWebViewClient(new DefultMyWebViewClient());
		webView.loadUrl(str);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// WebView reports progress from 0 to 100, while Activity.setProgress expects 0 to
				// 10000. For example, 45 becomes 4500.
				WebViewActivity.this.setProgress(progress * 100);
			}
		});
		F.id(R.id.public_btn_left).clicked(this);
	}

	/**
	 * WebView加载网页
	 */
	class DefultMyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);

			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If there is no page history, the back key falls through to the activity and closes it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
}
