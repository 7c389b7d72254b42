/*
 * Shows an HTML string from the "contentView" extra inside a transparent WebView, with the title
 * taken from the "title" extra. onCreate sets up the WebView and loads the markup with no base
 * URL. The back key steps back through WebView history before it leaves the screen, and onDestroy
 * releases the WebView.
 */
package com.solreza.dev.frame.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.frame.app.BaseActivity;
import com.solreza.dev.R;

import fay.frame.fast.F;

/**
 * ClassName: WebShowActivity 描述:webview
 */
public class WebShowActivity extends BaseActivity {

	private String str = "";
	private WebView webView;

	private String title, contentView;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_activity_webshow);
		Intent i=getIntent();
		title=i.getStringExtra("title");
		contentView=i.getStringExtra("contentView");
		F.id(R.id.public_title_name).text(title);
		webView = (WebView) findViewById(R.id.webView_information_info);
		// Color 0 is fully transparent. Setting alpha 0 on the background drawable keeps it that
		// way, so the layout behind shows through.
		webView.setBackgroundColor(0); // 设置背景色
		webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
		WebSettings webSettings = webView.getSettings();
		webView.setHorizontalScrollBarEnabled(false);

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(false);
		webSettings.setDefaultTextEncodingName("UTF-8");
		// This runs after the earlier true setting, so wide viewport support ends up disabled.
		webSettings.setUseWideViewPort(false);
		// The content is handed over as a string, and "utf-8" tells the WebView how to decode it.
		webView.loadDataWithBaseURL(null, contentView, "text/html", "utf-8", null);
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
		// Back first walks WebView history. Only when there is none does the activity's default
		// handling run and close the screen.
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
		} else if (v.getId() == R.id.public_btn_right) {

		}
	}

	// 重写destroy函数，更顺畅的释放
	@Override
	protected void onDestroy() {
		if (webView != null) {
			// Child views are removed before destroy(), so the WebView is empty when it is
			// released.
			webView.removeAllViews();// clean it up
			webView.destroy();
		}
		super.onDestroy();
	}
}
