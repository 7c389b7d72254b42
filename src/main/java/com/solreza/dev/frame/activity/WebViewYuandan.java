/*
 * Shows a web page in a WebView, built from the "url" extra or a default promotion page, with
 * userId and platform=android added as query parameters. At creation it first asks the cart
 * endpoint for the user's cart, and logicFinish keeps the returned cartId. Page script can call
 * two bridges. "product" opens a product screen with the product id and that cart id. "getPack"
 * opens an activity-query screen.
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

public class WebViewYuandan extends BaseActivity implements ICallBack {
	/**
	 * Set only by logicFinish. Until a JSONObject with userCart.cartId arrives it stays null, and
	 * the product bridge passes that null along.
	 */
	private String myCartId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_activity_webview2);
		// The cart request goes out before the WebView is set up, so the cart id can be known
		// before the page script calls the product bridge.
		myCare();
		initView();
	}
	private WebView webView;

	@SuppressLint("JavascriptInterface")
	private void initView() {
		F.id(R.id.public_btn_left).clicked(this);
		webView = (WebView) findViewById(R.id.webView_information_info);
		webView.getSettings().setAllowFileAccess(true);//允许加载本地文件html  file协议
		webView.setHorizontalScrollBarEnabled(false);//水平不显示
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);//启用JS脚本
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);//不允许通过JS自动打开新窗口
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
		webSettings.setSupportZoom(false);//不支持缩放
		webSettings.setDefaultTextEncodingName("UTF-8");
		// This second call overrides the true set earlier, so the wide viewport ends up disabled.
		webSettings.setUseWideViewPort(false);
		//JS点击添加购物车
		webView.addJavascriptInterface(new JsToJava(), "product");
		//JS点击活动内页跳转
		webView.addJavascriptInterface(new JsToJavaGetPack(), "getPack");

		Intent i=getIntent();
		String path ;
		if(i.hasExtra("url")){
			// Picks the separator for the extra parameters, for example "a.html?x=1" becomes
			// "a.html?x=1&userId=…&platform=android", while "a.html" becomes "a.html?userId=…".
			if(i.getStringExtra("url")!=null && i.getStringExtra("url").indexOf("?")!=-1){
				path=i.getStringExtra("url")+ "&userId=" + IMApplication.getInstance().getBaseBean().userID+ "&platform=android";
			}else{
				path=i.getStringExtra("url")+ "?userId=" + IMApplication.getInstance().getBaseBean().userID+ "&platform=android";
			}

		}else {
			// Used when no "url" extra was passed.
			path="https://www.learn-portal.example/console/html/activity/promotion.html?userId=" + IMApplication.getInstance().getBaseBean().userID+ "&platform=android";
		}
		if (i.hasExtra("activityName")) {
			String	activityName = i.getStringExtra("activityName");
		}


		System.out.println("====path===="+path);
		webView.loadUrl(path);
		webView.setWebViewClient(new DefultMyWebViewClient());
	}


	/**
	 * Posts userId and mAction=init to the cart endpoint, with 11 as the action code. logicFinish
	 * ignores its action argument, so any result it receives is treated as this cart response.
	 */
	public void myCare(){
		/**
		 * 封装请求HTTP参数
		 */

		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		formMap.put("mAction", "init");
		String url = "https://www.learn-portal.example/console/usercart/usercartMobile.do";
		JsonTools.getJsonInfo(this, url, formMap, 11);
	}





	/**
	 * 实现自己的WebViewClient 对于webView的内部处理，比如点击一个链接，按返回按钮等操作用自己来做
	 *
	 */
	class DefultMyWebViewClient extends WebViewClient {
		/**
		 * Loads every clicked link in this same WebView and returns true, so the link is not
		 * handed to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}


	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.public_btn_left) {
			finish();
		}
	}
    @Override
    protected void onDestroy() {
        // Removes child views before destroy so the WebView is released with nothing attached.
        if(webView !=null) {
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
    
    
	/**
	 * Exposed to page script as "product". Opens the product screen by class name with the
	 * productId string from script and the current myCartId.
	 */
	private class JsToJava {
		@JavascriptInterface
		public void jsMethod(String paramFromJS) {
			Intent intent = new Intent();
			intent.setClassName(WebViewYuandan.this, "com.talrorel.orders.product.activity.ProductbaseQueryActivity");
			intent.putExtra("productId", paramFromJS);
			intent.putExtra("myCartId", myCartId);
			startActivity(intent);
		}
	}

	/**
	 * Exposed as "getPack". It takes no argument and always opens the query screen with the same
	 * fixed activityId.
	 */
	private class JsToJavaGetPack {
		@JavascriptInterface
		public void jsMethod() {
			Intent intent = new Intent();
				intent.setClass(WebViewYuandan.this, ExtensionactivityQueryActivity.class);
				intent.putExtra("activityId","5cecefb6c0a800f550c950c9ccbd6930");
			startActivity(intent);
		}
	}
	@Override
	public void logicFinish(Object result, int action) {
		// Null or non-JSONObject results are ignored. A missing userCart or cartId throws a
		// JSONException, which is swallowed, so myCartId keeps its old value.
		try {
			if (result == null)
				return;
			if (!(result instanceof JSONObject)) {
				return;
			}
			JSONObject jsonObject = (JSONObject) result;
			myCartId = jsonObject.getJSONObject("userCart").getString("cartId");
		}catch (Exception e){
		}
	}
}
