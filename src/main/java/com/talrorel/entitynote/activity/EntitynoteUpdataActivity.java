/*
 * Lets the user edit one note's text and save it to the server. It also runs a hidden WebView page
 * that exchanges the text with the app. initView reads noteId, content and time from the intent,
 * fills edit_content, and loads the page; once the page finishes loading, the content is passed to
 * it through setContent. Saving goes through editData, which posts the field text with noteId and
 * userId under action 1, and logicFinish handles the reply. desc follows the page's latest
 * content, while descStr keeps the opening text so getBack can tell whether anything changed.
 */
package com.talrorel.entitynote.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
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
import com.frame.ui.PublicDialog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Edits one note. Save asks the hidden page for its content through getContent(); the page answers
 * through JsInteration.Message, which saves while isGetBack is set. Back and the left button leave
 * through getBack without the page.
 */
public class EntitynoteUpdataActivity extends BaseActivity implements ICallBack, View.OnClickListener {
	/**
	 * Set by the right button and never cleared here, so after the first Save every later page
	 * reply saves instead of leaving.
	 */
	private boolean isGetBack;

	/**
	 * Shown while the page loads and while a save request is in flight.
	 */
	private LoadingDalog loadingDalog;
	private WebView webView;
	/**
	 * Starts as the intent's content, is replaced by each Message reply, and is sent to the page
	 * by setContent when the page finishes loading.
	 */
	private String desc;

	@SuppressLint("SetJavaScriptEnabled")
	private ValueCallback<Uri> cocoBack;
	/**
	 * One request code is shared by all three chooser variants, so onActivityResult can match any
	 * of them.
	 */
	private static final int S_CODE = 1;

	private String noteId;
	/**
	 * The opening text, never reassigned, so getBack always compares against what the screen
	 * opened with.
	 */
	private String descStr;

	/**
	 * editData can run on the JavaScript bridge thread, so it posts 888 to show and 999 to dismiss
	 * the dialog here instead of touching it directly.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 888:
					loadingDalog.show();
					break;
				case 999:
					loadingDalog.dismiss();
					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entity_note_query);
		super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top), (RelativeLayout) findViewById(R.id.public_layout_top));
		initView();
	}

	public void initView() {
		loadingDalog = new LoadingDalog(this);
		webView = (WebView) findViewById(R.id.view_webView_contentStr);
		// Colour 0 plus alpha 0 lets the layout behind show through the WebView.
		webView.setBackgroundColor(0);// 设置背景色
		webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		F.id(R.id.public_title_name).text("修改");
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_btn_right).clicked(this);

		F.id(R.id.public_btn_right).visibility(View.VISIBLE);
		F.id(R.id.public_btn_right).text("保存");
		F.id(R.id.public_btn_right).textColor(Color.parseColor("#333333"));
		F.id(R.id.public_btn_right).backgroundColor(Color.parseColor("#00000000"));
		Intent intent = getIntent();
		noteId = intent.getStringExtra("noteId");
		// content is read twice, so desc can follow the page while descStr keeps the original.
		desc = intent.getStringExtra("content");
		descStr = intent.getStringExtra("content");
		F.id(R.id.txt_time).text(intent.getStringExtra("time"));

		// The user edits edit_content; the hidden page only answers setContent and getContent.
		webView.setVisibility(View.GONE);
		// 显示
		F.id(R.id.ll_note_updata).visibility((View.VISIBLE));
		F.id(R.id.edit_content).text(desc);
		webView.loadUrl("https://www.campus-portal.example/console/idea/remote.html");
		webView.addJavascriptInterface(new JsInteration(), "myJsInteration");
		webView.setWebViewClient(new WebViewClient() {// 状态改变时进行触发
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadingDalog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingDalog.dismiss();
				// 转义内容，避免引号或换行破坏脚本
				webView.loadUrl("javascript:setContent(" + JSONObject.quote(desc) + ")");
			}
		});

		// Each overload keeps the callback and opens a chooser with S_CODE. The one- and
		// three-argument forms allow images only, the two-argument form allows any type, and
		// acceptType and capture are not read.
		webView.setWebChromeClient(new WebChromeClient() {
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				cocoBack = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), S_CODE);
			}

			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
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
	 * Only relabels the right button; it does not change whether the field can be edited.
	 */
	public void editableData() {
		F.id(R.id.public_btn_right).text("完成");

	}

	/**
	 * The request sends the edit_content text, not desc, so the page's reply only triggers the
	 * save.
	 */
	public void editData() {
		android.os.Message message = mHandler.obtainMessage();
		message.what = 888;
		mHandler.sendMessage(message);

		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("noteId", noteId);
		formMap.put("content", F.id(R.id.edit_content).getText().toString());
		// userId comes from the application's base bean.
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		String url = "https://www.campus-portal.example/console/mobile/entityNote/update.yh";
		// Action 1 routes the server reply to case 1 of logicFinish.
		JsonTools.getJsonInfo(this, url, formMap, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.public_btn_left:
				// Leaving compares only edit_content, so it waits for no page reply (a page that
				// failed to load sends none).
				getBack();
				break;
			case R.id.public_btn_right:
				// isGetBack must be set before getContent() because Message reads it when the page
				// replies, and then saves.
				isGetBack = true;

				webView.loadUrl("javascript:getContent()");
				break;
		}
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
	public void logicFinish(Object result, int action) {
		switch (action) {
			case 1:
				android.os.Message message = mHandler.obtainMessage();
				message.what = 999;
				mHandler.sendMessage(message);
				if (result != null && result instanceof JSONObject) {
					setResult(1, new Intent());
					finish();
				} else if (result != null && result instanceof String) {
					U.Toast(this, (String) result);
				}
				break;
		}
	}

	/**
	 * Cancel has an empty handler, and confirm finishes without saving, discarding the edits.
	 */
	public void isDeleteDialog() {
		PublicDialog dialog = new PublicDialog(this);
		dialog.setTitle(R.string.system_tips);
		dialog.setContent("您还未保存，是否确定退出");
		dialog.setLeftButton(R.string.system_cancel);
		dialog.setRightButton(R.string.system_confirm);
		dialog.setLeftButtonVisible(true);
		dialog.setRightButtonVisible(true);
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		dialog.showDialog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 keeps a held back key from asking again and again. The key is consumed;
		// getBack leaves or asks before dropping the edits.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			getBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Js 交互方法类
	 */
	public class JsInteration {
		/**
		 * 与js交互时用到的方法，在js里直接调用的 这个方法是JS 交互， 用于从WebView的Js代码中回传的方法数据
		 *
		 * @param message
		 */
		@JavascriptInterface
		public void Message(String message) {
			// The reply is stored before either branch, so desc holds the page content on both
			// paths.
			desc = message;
			if (isGetBack) {
				// Runs on the bridge thread, which is why editData reaches the dialog through
				// mHandler.
				editData();

			} else {
				// The page calls this on the bridge's thread; getBack reads views and may show a dialog.
				runOnUiThread(new Runnable() {
					public void run() {
						getBack();
					}
				});
			}
		}

	}

	/**
	 * Exact string match: opened with "abc", a field holding "abcd" asks, and one changed back to
	 * "abc" finishes at once.
	 */
	public void getBack() {
		if (descStr.equals(F.id(R.id.edit_content).getText().toString())) {
			finish();
		} else {
			isDeleteDialog();
		}
	}
}
