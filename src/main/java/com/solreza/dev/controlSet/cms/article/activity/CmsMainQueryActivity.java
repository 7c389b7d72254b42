/*
 * Shows one published article fetched from the server and lets the user comment on it, favorite
 * it, share it or open its reply list. onCreate inflates the comment dialog, builds the views,
 * then setDate posts a "view" request. Every server reply comes back through logicFinish, which
 * dispatches on the request code: 0 for the article, 2 for comments, 5 for shares, 888/999 for
 * adding or removing a favorite, and 6/7 for read records. mapData stays null until the code 0
 * reply arrives, and the comment, reply, share and add-favorite actions check it before doing
 * anything.
 */
package com.solreza.dev.controlSet.cms.article.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.bean.Setting;
import com.frame.logic.CommonTools;
import com.frame.ui.EditTextDialog;
import com.frame.ui.EditTextPopupWindow;
import com.frame.ui.LoadingDalog;
import com.frame.util.HtmlUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.cms.article.bean.CmsMainBean;
import com.solreza.dev.controlSet.cms.article.bean.CmsMainSettingBean;
import com.solreza.dev.controlSet.cms.util.FoundWebView;
import com.solreza.dev.controlSet.events.activity.ReplyinfoIndexActivity;
import com.solreza.dev.controlSet.shareSdk.ShareBean;
import com.solreza.dev.controlSet.shareSdk.ShareUtil;
import com.solreza.dev.frame.service.FavoritesService;
import com.solreza.dev.frame.util.IntentCommon;
import com.nostra13.universalimageloader.core.ImageLoader;

import fay.frame.fast.F;
import fay.frame.service.S;
import fay.frame.ui.U;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// 详情
public class CmsMainQueryActivity extends BaseActivity implements
		View.OnClickListener, ICallBack {

	/**
	 * Receives only the first row that setClassicUI builds, which is the cover entry.
	 */
	private LinearLayout designcase_layout_introduction;
	private LayoutInflater inflater = null;
	private List<Map<String, String>> listPicture = null;
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private LoadingDalog loadingDalog;
	/**
	 * Flat key/value view of the code 0 reply, with keys such as title, contentView, imagePathFull
	 * and entityReplyNum; null until that reply is parsed.
	 */
	private Map<String, String> mapData;
	private FoundWebView webView;
	/**
	 * Inflated once in onCreate before initView runs, because initDialogView looks up its buttons
	 * here; showMyDialog reuses the same view each time the dialog opens.
	 */
	private View dialogView;
	private EditTextPopupWindow popupEditView = null;
	private EditTextDialog dialogEditView = null;
	private Context context;
	/* 这里填放评论的对象传到这里 */
	private String articleId;
	private CmsMainBean cmsMainBean;
	/* 图片浏览器 */
	private ArrayList<String> mImagePathList = new ArrayList<String>();
	private ArrayList<String> mTitleList = new ArrayList<String>();
	private ArrayList<String> mContentList = new ArrayList<String>();
	private EditText et;
	private Button btn_cancle;
	private Button btn_define;
	private Button collection;
	/**
	 * Stays empty until a code 6 reply succeeds; leavecommit sends it to close that read record.
	 */
	private String readId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cms_publisharticle_query_listview);
		super.onInitNetStateView(
				(LinearLayout) findViewById(R.id.net_status_bar_top),
				(RelativeLayout) findViewById(R.id.public_layout_top));
		// dialogView must be inflated before initView, and setDate comes last, so every view
		// exists and the loading dialog is showing before the article reply can arrive.
		context = this;
		dialogView = LayoutInflater.from(this).inflate(
				R.layout.frame_eidt_sign_popwindow, null);
		initView();
		setDate();
	}

	/* 初始化对话框 */
	private void initDialogView() {
		btn_cancle = (Button) dialogView.findViewById(R.id.sign_cancle);
		btn_define = (Button) dialogView.findViewById(R.id.sign_define);
		et = (EditText) dialogView.findViewById(R.id.sign_et);

		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogEditView.dismiss();

			}
		});
		btn_define.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// toString never returns null, so the null check is always true; an empty string
				// after trimming shows the hint toast and submits nothing.
				String tk = et.getText().toString().trim();
				if (tk != null && tk.length() > 0) {
					// 向服务器提交评论
					reviews(tk);
				} else {
					U.Toast(CmsMainQueryActivity.this, getResources()
							.getString(R.string.system_content_hit));
				}
				// The dialog closes in both branches, so an empty submit does not leave it open.
				dialogEditView.dismiss();
			}
		});

		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				{
					// Checks the untrimmed text, so "  " enables the confirm button, but the click
					// handler trims it to "" and only shows the hint.
					if (s.toString() != null && !"".equals(s.toString())) {
						btn_define.setEnabled(true);
						btn_define.setTextColor(context.getResources()
								.getColor(R.color.dimgrey));
					} else {
						btn_define.setEnabled(false);
						btn_define.setTextColor(context.getResources()
								.getColor(R.color.frenchgrey));
					}
				}
			}
		});
	}

	private void initView() {
		// Shown here and dismissed when the code 0 (article) or code 5 (share) reply is handled.
		loadingDalog = new LoadingDalog(this);
		loadingDalog.show();

		F.id(R.id.public_btn_left).clicked(this);
		designcase_layout_introduction = (LinearLayout) findViewById(R.id.designcase_layout_introduction);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listPicture = new ArrayList<Map<String, String>>();

		webView = (FoundWebView) findViewById(R.id.view_webView_contentStr);

		// A transparent WebView lets the layout background show through the article HTML.
		webView.setBackgroundColor(0);
		webView.getBackground().setAlpha(0);

		WebSettings webSettings = webView.getSettings();
		webView.setHorizontalScrollBarEnabled(false);
		// 自动缩放
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 单列布局
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// 设置支持从缓存中读取
		webView.getSettings().setAppCacheEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setDefaultTextEncodingName("UTF-8");
		// This overrides the earlier setUseWideViewPort(true), so the wide viewport ends up
		// disabled.
		webSettings.setUseWideViewPort(false);

		F.id(R.id.bottom_reply).clicked(this);
		F.id(R.id.bottom_writestr).clicked(this);
		F.id(R.id.collection).clicked(this);
		F.id(R.id.bottom_share).clicked(this);
		// Kept so onResume and the favorite replies (888/999) can swap its filled and empty icons.
		collection = F.id(R.id.collection).getButton();
		// 弹出对话框
		dialogEditView = new EditTextDialog(this, R.style.bottom_dialog);
		initDialogView();

		// 弹出窗口
		popupEditView = new EditTextPopupWindow(this);
		popupEditView.setLeftButtonClick(new EditTextPopupWindow.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Uses the same empty-text rule as the dialog's confirm button, but does not trim, and it
		// submits through reviews as well.
		popupEditView.setRightButtonClick(new EditTextPopupWindow.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tk = popupEditView.getContet();
				if (tk != null && tk.length() > 0) {
					// 向服务器提交评论
					reviews(tk);
				} else {
					U.Toast(CmsMainQueryActivity.this, getResources()
							.getString(R.string.system_content_hit));
				}
			}
		});
		webView.setOnCustomScroolChangeListener(new FoundWebView.ScrollInterface() {
			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {
				// WebView的总高度
				float webViewHeight = webView.getContentHeight()
						* webView.getScale();
				// WebView的现高度
				float webNowHeight = webView.getHeight() + webView.getScrollY();
				// The bottom is reached when the scaled content height equals the visible height
				// plus the scroll offset. For example, content height 1000 at scale 1.5 gives
				// 1500, and height 800 plus scrollY 700 also gives 1500, so the difference is 0.
				if (webView.getContentHeight() * webView.getScale()
						- (webView.getHeight() + webView.getScrollY()) == 0.0F) {
					// webView processes when scroll to bottom
				}
			}
		}

		);
	}

	/**
	 * 获取相关数据
	 */
	private void setDate() {
		Intent intent = getIntent();
		// Only an intent that carries a "bean" extra starts a read record (code 6). It is also the
		// only place cmsMainBean is set, and leavecommit needs that value.
		if (intent.hasExtra("bean")) {
			Log.i("bean:", "进来了");
			cmsMainBean = (CmsMainBean) intent.getExtras().get("bean");
			String entityType = "publisharticle";
			String mAction = "add";
			this.entercommit(cmsMainBean, entityType, mAction);
		}
		Map<String, String> formMap = new HashMap<String, String>();
		// "articleId" takes priority over "entityId"; if neither extra is present, articleId stays
		// null and is sent as null.
		if (intent.hasExtra("articleId")) {
			articleId = intent.getStringExtra("articleId");
		} else if (intent.hasExtra("entityId")) {
			articleId = intent.getStringExtra("entityId");
		}
		formMap.put("articleId", articleId);
		formMap.put("mAction", "view");
		// The user id comes from S.UserService here, while the other requests read it from
		// IMApplication's base bean.
		formMap.put("userId", S.UserService.bean.userID);

		// Request code 0 routes the reply to the first case of logicFinish.
		JsonTools.getJsonInfo(this, CmsMainSettingBean.url, formMap, 0);
	}

	@Override
	protected void onResume() {
		// The icon is refreshed from the local favorites record on every resume, so a change made
		// on another screen shows up when the user returns.
		if (FavoritesService.get2FavoriteId(articleId)) {
			collection.setBackgroundResource(R.drawable.cms_bottom_collection_ed);
		} else {
			collection.setBackgroundResource(R.drawable.cms_bottom_collection);
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bottom_writestr) {
			showMyDialog();
		} else if (id == R.id.bottom_reply && mapData != null) {
			Map<String, String> mapReply = new HashMap<String, String>();
			Intent intent = new Intent(this, ReplyinfoIndexActivity.class);
			mapReply.put("entityId", articleId);
			mapReply.put("entityType", "publisharticle");
			mapReply.put("title", mapData.get("title"));
			// The article HTML is reduced to plain text through Html.fromHtml before it is passed
			// to the reply screen.
			mapReply.put(
					"content",
					String.valueOf(Html.fromHtml(ShowHtmlForTextView
							.stringIsNull(mapData.get("contentView")))));
			mapReply.put("imagePath", mapData.get("imagePathFull"));
			// The HashMap is passed as a Serializable extra; ReplyinfoIndexActivity reads it under
			// "formMap".
			intent.putExtra("formMap", (Serializable) mapReply);
			startActivity(intent);
		} else if (id == R.id.collection) {
			favorite();
		} else if (id == R.id.bottom_share) {
			// Sharing takes two steps: this request records the share (code 5), and case 5 then
			// builds the share sheet with the returned shareId.
			if (mapData != null) {
				loadingDalog.show();

				Map<String, String> mapshare = new HashMap<String, String>();
				mapshare.put("mAction", "add");
				mapshare.put("entityId", articleId);
				mapshare.put("entityName", "publisharticle");
				mapshare.put("entityTypeName", "publisharticle");
				mapshare.put("entityUrl", "https://www.portal.example/content/entityView/publisharticle/"
								+ articleId + "/Mobile.html");
				mapshare.put("userId", IMApplication.getInstance()
						.getBaseBean().userID);
				JsonTools.getJsonInfo(this,
						"https://www.portal.example/console/entityShare/entityshareMobile.do",
						mapshare, 5);
			}
		} else if (id == R.id.public_btn_left) {// 返回
			finish();
		}

	}

	/* 弹出键盘,弹出对话框 */
	private void showMyDialog() {
		// The content view is set on every open, and the window is pinned full-width to the bottom
		// of the screen.
		dialogEditView.setContentView(dialogView);
		Window win = dialogEditView.getWindow();

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// FILL_PARENT has the same value as MATCH_PARENT.
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.x = 0;
		params.y = 0;

		win.setAttributes(params);
		win.setGravity(Gravity.BOTTOM);
		dialogEditView.setCanceledOnTouchOutside(true);
		dialogEditView.show();
	}

	@Override
	public void logicFinish(Object list, int status) {

		// Any exception (a bad cast, a missing JSON key, a null map value) is logged and
		// swallowed, so a failed reply can leave the screen partly filled.
		try {
			switch (status) {
			case 0:
				// The loading dialog is dismissed before parsing, so it closes even when the
				// parsing below throws.
				loadingDalog.dismiss();
				// Assumes the article reply is a JSONObject; any other type throws
				// ClassCastException, which the catch below handles.
				JSONObject json = (JSONObject) list;
				mapData = JsonTools.jsonToMap(json);
				F.id(R.id.public_title_name)
						.text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("title"))));
				// These rewrites adapt fixed-size styles to the screen, for example
				// "width:auto;height:100px" becomes "width:100%;height:auto". A missing
				// contentView throws here and skips the rest of this case.
				webView.loadDataWithBaseURL(null, mapData.get("contentView").replaceAll(
						"height:100px", "height:auto").replaceAll(
						"width:auto", "width:100%"), "text/html", "utf-8", null);

				// 评论数量
				if (mapData.get("entityReplyNum") != null) {
					F.id(R.id.public_right).text(mapData.get("entityReplyNum"));
				}

				// 组件封面信息
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("title", json.getString("title"));
				map1.put("content", json.getString("contentView"));
				map1.put("filePathFull", json.getString("imagePathFull"));

				// 获取图片的相关信息
				JSONArray entityImageInfos = json
						.getJSONArray("entityImageInfos");

				List<Map<String, String>> list1 = JsonTools
						.arrayToLsit(entityImageInfos);

				if (list1 != null) {
					// 将封面信息放在集合的第一个
					list1.add(0, map1);
					setClassicUI(list1);
					// The count includes the cover: 3 entityImageInfos give a list of 4 and the
					// text "4pics".
					if (list1.size() > 1) {
						F.id(R.id.images_setbtn).visibility(View.VISIBLE);
						F.id(R.id.totalphotos).text(
								list1.size() + "pics".toString());
					}
				}

				break;
			case 888:
				// For an add, a JSONObject reply means success and updates the icon and the local
				// record; a String reply is shown as an error message.
				if (list != null && list instanceof JSONObject) {
					U.Toast(context, "收藏成功");
					collection
							.setBackgroundResource(R.drawable.cms_bottom_collection_ed);
					FavoritesService.set2FavoriteId(articleId);
				} else if (list != null && list instanceof String) {
					U.Toast(context, (String) list);
				}
				break;
			case 999:
				// For a removal, a String reply is taken as success: its text is shown, then the
				// icon and the local record are reset.
				if (list != null && list instanceof String) {
					U.Toast(context, (String) list);
					collection
							.setBackgroundResource(R.drawable.cms_bottom_collection);
					FavoritesService.remove2FavoriteId(articleId);
				}

				break;
			case 5:// 分享
				loadingDalog.dismiss();
				// Stays empty if the share reply is not a JSONObject, and the share links then end
				// in "shareId=".
				String shareId = "";
				if (list != null && list instanceof JSONObject) {
					JSONObject jsonShare = (JSONObject) list;
					shareId = jsonShare.getString("shareId");
				}
				ShareBean bean = new ShareBean();
				bean.setAppName(getResources().getString(R.string.app_name));
				// mapData is non-null here, because the code 5 request is only sent after the
				// article has loaded.
				bean.setTitle(mapData.get("title"));
				if (mapData.get("imagePathFull") != null
						&& !"".equals(mapData.get("imagePathFull"))) {

				}
				bean.setImageUrl(mapData.get("imagePathFull"));
				bean.setTitleUrl("https://www.portal.example/content/entityView/publisharticle/"
						+ articleId + "/Mobile.html?&shareId=" + shareId);
				bean.setUrl("https://www.portal.example/content/entityView/publisharticle/"
						+ articleId + "/Mobile.html?&shareId=" + shareId);
				if (mapData != null) {
					bean.setContent(HtmlUtil.htmlToText(mapData
							.get("contentView")));
					bean.setComment(HtmlUtil.htmlToText(mapData
							.get("contentView")));
				}
				bean.setAppName(getString(R.string.app_name));
				ShareUtil.showShare(bean,this);
				break;
			case 2://评论
				// AICODE "1" means success and clears the dialog's text field; otherwise a String
				// reInfos is shown as the server's message, or a generic failure toast.
				if (list != null && list instanceof JSONObject) {
					JSONObject resultObj = (JSONObject) list;
					JSONObject resultMapJson = resultObj
							.getJSONObject("resultMap");
					Object reInfo = resultMapJson.get("reInfos");
					String AICODE = resultMapJson.getString("AICODE");
					if ("1".equals(AICODE)) {
						if (et != null) {
							et.setText("");
						}
						U.Toast(this, "点评成功");
						return;
					} else if (reInfo instanceof String) {
						U.Toast(this, (String) reInfo);
						return;
					} else {
						U.Toast(this, "点评失败");
						return;
					}

				} else if (list != null && list instanceof String) {
					U.Toast(this, "数据异常");
					return;
				}
				break;
			case 6://阅读信息的添加
				// On success, the readId from reInfos is kept for leavecommit; any other AICODE
				// leaves readId unchanged.
				if (list != null && list instanceof JSONObject) {
					JSONObject resultObj = (JSONObject) list;
					JSONObject resultMapJson = resultObj
							.getJSONObject("resultMap");
					String AICODE = resultMapJson.getString("AICODE");
					if ("1".equals(AICODE)) {
						JSONObject  jsonReInfosObj = resultMapJson.getJSONObject("reInfos");
						readId = jsonReInfosObj.getString("readId");
					 } else {
						return;
					}
				} 
				break;
			case 7:
				// A successful leave record finishes the screen; any other AICODE keeps it open.
				if (list != null && list instanceof JSONObject) {
					JSONObject resultObj = (JSONObject) list;
					JSONObject resultMapJson = resultObj
							.getJSONObject("resultMap");
					String AICODE = resultMapJson.getString("AICODE");
					if ("1".equals(AICODE)) {
						finish();
					} else {
						return;
					}
				} 
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.e("报错:", Log.getStackTraceString(e));
		}
	}

	/**
	 * Builds one row per entry and appends every entry to the three browser lists, but only row 0
	 * (the cover) is added to the layout. Tapping it opens the browser at its tag index, 0, with
	 * every image available.
	 */
	private void setClassicUI(List<Map<String, String>> list) {
		for (int i = 0; i < list.size(); i++) {
			final LinearLayout view = (LinearLayout) inflater.inflate(
					R.layout.cms_imageslayout, null);

			ImageView imgItem = (ImageView) view
					.findViewById(R.id.view_item_image);
			TextView txt_0 = (TextView) view.findViewById(R.id.view_item_text0);
			TextView txt_1 = (TextView) view.findViewById(R.id.view_item_text);
			TextView txt_2 = (TextView) view
					.findViewById(R.id.view_item_text2);

			RelativeLayout view_desc = (RelativeLayout) view
					.findViewById(R.id.view_desc);
			// The description block is hidden on every row.
			view_desc.setVisibility(View.GONE);

			// The cover row stays unnumbered; the gallery rows would show 1, 2 and so on.
			if (i != 0) {
				txt_0.setText(i + "");
			}
			if (list.get(i).get("title") != null
					&& !"".equals(list.get(i).get("title"))) {
				txt_1.setText(Html.fromHtml(list.get(i).get("title")));
			}
			if (list.get(i).get("content") != null
					&& !"".equals(list.get(i).get("content"))) {
				txt_2.setText(Html.fromHtml(list.get(i).get("content")));
			}
			imgItem.setTag(list.get(i));
			view.setTag(i);
			if (list.get(i).get("filePathFull") != null
					&& !"".equals(list.get(i).get("filePathFull"))) {
				// The loading drawable stays behind the image while ImageLoader fetches it.
				imgItem.setBackgroundResource(R.drawable.model_image_loading);
				ImageLoader.getInstance().displayImage(
						list.get(i).get("filePathFull"), imgItem,
						CommonTools.getDefaultImgOption());
				mImagePathList.add(list.get(i).get("filePathFull"));
			} else {
				// 设置默认加背景
				imgItem.setBackgroundResource(R.drawable.model_image_loading);
				// The literal "null" placeholder keeps this list the same length as the others, so
				// indices stay aligned.
				mImagePathList.add("null");
			}
			if (list.get(i).get("title") != null
					&& !"".equals(list.get(i).get("title"))) {
				mTitleList.add(list.get(i).get("title"));
			} else {
				mTitleList.add("null");
			}
			if (list.get(i).get("content") != null
					&& !"".equals(list.get(i).get("content"))) {
				mContentList.add(list.get(i).get("content"));
			} else {
				mContentList.add("null");
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentCommon.imageBrowerTwo(((Integer) v.getTag()),
							mImagePathList, mTitleList, mContentList,
							CmsMainQueryActivity.this);
				}
			});
			if (i == 0) {
				designcase_layout_introduction.addView(view);
			}
		}
	}


	/* 收藏 */
	private void favorite() {
		// Whether this adds or removes depends on the local FavoritesService record, not the
		// server. A removal needs only the ids, but an add needs the loaded title, so before load
		// an add does nothing.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userId", IMApplication.getInstance().getBaseBean().userID);
		String entityId = articleId;
		parameters.put("entityId", entityId);
		if (FavoritesService.get2FavoriteId(entityId)) {
			// 收藏->取消收藏
			parameters.put("mAction", "del");
			JsonTools.getJsonInfo(this, Setting.favoritesUrl, parameters,
					999);
		} else if (mapData != null) {
			// 取消收藏->收藏
			parameters.put("mAction", "add");
			parameters.put("content", mapData.get("title"));
			parameters.put("remark", mapData.get("title"));
			parameters.put("actTypeName", mapData.get("title"));
			parameters.put("entityType", "publisharticle");
			parameters.put("entityName", mapData.get("title"));
			parameters.put("actType", "publisharticle");
			parameters.put("actId", entityId);
			JsonTools.getJsonInfo(this, Setting.favoritesUrl, parameters,
					888);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly. The method returns false for every key and never
		// calls super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 判断返回键
			finish();
		}
		return false;
	}

	/**
	 * 提交评论
	 * 
	 * @param tk
	 */
	private void reviews(String tk) {
		// Comments are dropped silently until the article has loaded, because entityName comes
		// from its title.
		if (mapData == null) {
			return;
		}
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("content", tk);
		formMap.put("mAction", "add");
		formMap.put("entityType", "publisharticle");
		formMap.put("entityName", mapData.get("title"));
		formMap.put("userName", IMApplication.getInstance()
				.getBaseBean().userName);
		formMap.put("entityId", articleId);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);

		// Request code 2 sends the reply to the comment case of logicFinish.
		JsonTools.getJsonAll(this, Setting.replyUrl,
				formMap, 2);
	}
	
	/**
	 * 进入提交信息
	 * 
	 * @param cmsMainBean
	 * @param entityType
	 */
	private void entercommit(CmsMainBean cmsMainBean, String entityType,
			String mAction) {
		// Opens a read record for the article (code 6); the platform is sent as the fixed pair
		// ANDROID/Android.
		Map<String, String> Mmap = new HashMap<String, String>();
		Mmap.put("mAction", mAction);
		Mmap.put("entityId", cmsMainBean.articleId);
		Mmap.put("entityName", cmsMainBean.title);
		Mmap.put("userId", IMApplication.getInstance()
				.getBaseBean().userID);
		Mmap.put("codeId", "ANDROID");
		Mmap.put("codeDesc", "Android");
		Mmap.put("entityType", entityType);
		Mmap.put("entityTypeName", cmsMainBean.title);
		JsonTools.getJsonAll(this,
				"https://www.portal.example/console/entityRead/entityreadinfoMobile.do", Mmap,
				6);
	}
	
	/**
	 * 离开提交信息
	 * 
	 * @param cmsMainBean
	 * @param entityType
	 */
	private void leavecommit(CmsMainBean cmsMainBean, String entityType,
			String mAction) {
		// Closes the read record (code 7) using the stored readId, which is still "" if the code 6
		// reply failed. It needs cmsMainBean, which is only set when the intent carried a "bean"
		// extra.
		Map<String, String> Mmap = new HashMap<String, String>();
		Mmap.put("mAction", mAction);
		Mmap.put("entityId", cmsMainBean.articleId);
		Mmap.put("readId", readId);
		Mmap.put("entityName", cmsMainBean.title);
		Mmap.put("userId", IMApplication.getInstance()
				.getBaseBean().userID);
		Mmap.put("entityType", entityType);
		Mmap.put("entityTypeName", cmsMainBean.title);
		JsonTools.getJsonAll(this,
				"https://www.portal.example/console/entityRead/entityreadinfoMobile.do", Mmap,
				7);
	}
}
