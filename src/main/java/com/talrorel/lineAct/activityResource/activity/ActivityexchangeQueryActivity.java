/*
 * Shows one activity-exchange record fetched by id. From it the user can comment, share, add or
 * remove a favorite, browse its pictures, or open it for editing. onCreate runs initView to wire
 * the views, then setDate works out the id from the launching intent and posts a "view" request.
 * The reply reaches logicFinish under action 0, which fills mapData and listPicture. Share,
 * review, edit and adding a favorite do nothing while mapData is still null. Favorite add and
 * remove replies come back as actions 888 and 999, and those cases keep the local FavoritesService
 * mark in step with the button icon.
 */
package com.talrorel.lineAct.activityResource.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.bean.Setting;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.controlSet.events.activity.ReplyinfoIndexActivity;
import com.solreza.dev.controlSet.shareSdk.ShareBean;
import com.solreza.dev.controlSet.shareSdk.ShareUtil;
import com.solreza.dev.frame.service.FavoritesService;
import com.solreza.dev.frame.util.IntentCommon;
import com.talrorel.lineAct.activityResource.bean.ActivityexchangeSettingBean;
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityexchangeQueryActivity extends BaseActivity implements
		View.OnClickListener, ICallBack {
	private LoadingDalog loadingDalog;
	private Context context;
	private LayoutInflater inflater = null;
	/**
	 * Picture entries parsed from entityImageInfos; opening the picture browser reads
	 * filePathMiddle, title and content from each map.
	 */
	private List<Map<String, String>> listPicture = null;
	/**
	 * Record returned by the view request; it stays null until logicFinish handles action 0, so
	 * the click handlers test it before use.
	 */
	private Map<String, String> mapData;
	private WebView view_webview_content;
	private ArrayList<String> imageUrls = new ArrayList<String>();
	/**
	 * Taken from the id extra, or from entityId when id is absent; it stays null if the intent
	 * carries neither.
	 */
	private String id;
	private Button collection;
	/**
	 * Filled and plain favorite icons, swapped onto the top edge of the collection button.
	 */
	private Drawable lightDrawable;
	private Drawable lowDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityexchange_query_listview);
		context = this;
		initView();
		// setDate uses loadingDalog and collection, so it must run after initView has created
		// them.
		setDate();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		loadingDalog = new LoadingDalog(this);
		F.id(R.id.view_image_filePath).clicked(this);
		view_webview_content = (WebView) findViewById(R.id.view_webview_content);
		view_webview_content.setBackgroundColor(0); // 设置背景色
		view_webview_content.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255

		WebSettings webSettings = view_webview_content.getSettings();
		view_webview_content.setHorizontalScrollBarEnabled(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 铺满屏幕
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		webSettings.setSupportZoom(false);
		webSettings.setDefaultTextEncodingName("UTF-8");

		// This overrides the true set a few lines above, so wide viewport support ends up off.
		webSettings.setUseWideViewPort(false);

		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.images_setbtn).clicked(this);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		listPicture = new ArrayList<Map<String, String>>();
		F.id(R.id.bottom_reviews).clicked(this);
		F.id(R.id.collection).clicked(this);
		F.id(R.id.choose_this).clicked(this);
		F.id(R.id.bottom_share).clicked(this);
		// The choose_this button is relabelled so it serves as the entry point to the edit screen,
		// which receives mapData.
		F.id(R.id.choose_this).text("update");
		collection = F.id(R.id.collection).getButton();
		lightDrawable = getResources().getDrawable(
				R.drawable.cms_bottom_collection_ed);// 收藏按钮背景
		lowDrawable = getResources().getDrawable(
				R.drawable.cms_bottom_collection);
	}

	/**
	 * 填充数据
	 */
	private void setDate() {
		loadingDalog.show();
		Intent intent = getIntent();
		Map<String, String> formMap = new HashMap<String, String>();
		if (intent.hasExtra("id")) {
			id = intent.getStringExtra("id");
		} else if (intent.hasExtra("entityId")) {
			id = intent.getStringExtra("entityId");
		}
		// The icon is only ever switched to the filled state here; otherwise it keeps whatever the
		// layout gives it.
		if (FavoritesService.get2FavoriteId(id)) {
			collection.setCompoundDrawablesWithIntrinsicBounds(null,
					lightDrawable, null, null);
		}
		formMap.put("id", id);
		formMap.put("mAction", "view");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		// Action code 0 routes the reply to the first-load case of logicFinish.
		JsonTools.getJsonInfo(this,
				ActivityexchangeSettingBean.url, formMap, 0);
	}

	@Override
	protected void onResume() {
		// Re-applies the filled icon when the id is marked as a favorite; this never resets it to
		// the plain icon.
		if (FavoritesService.get2FavoriteId(id)) {
			collection.setCompoundDrawablesWithIntrinsicBounds(null,lightDrawable, null, null);
		}
		super.onResume();

	}

	/**
	 * 点击事件监听方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_btn_left:
			this.finish();
			break;
		case R.id.collection: // 收藏
			favorite();
			break;
		case R.id.bottom_share: // 分享
			if (mapData != null) {
				ShareBean shareBean = new ShareBean();
				shareBean
						.setAppName(getResources().getString(R.string.app_name));

				shareBean.setTitle(mapData.get("userName"));
				shareBean.setImageUrl(mapData.get("imagePathFull"));
				ShareUtil.showShare(shareBean, this);
			}
			break;
		case R.id.bottom_reviews: // 评论
			// The review screen is fed names and the image path taken from mapData, so it cannot
			// open before the record has loaded.
			if (mapData == null) break;
			Map<String, String> mapReply = new HashMap<String, String>();
			Intent intent = new Intent(this, ReplyinfoIndexActivity.class);
			mapReply.put("entityId", id);
			mapReply.put("title", mapData.get("userName"));
			mapReply.put("content", mapData.get("userName"));
			mapReply.put("imagePath", mapData.get("imagePathFull"));
			mapReply.put("entityType", "activityexchange");
			mapReply.put("entityName", mapData.get("userName"));
			intent.putExtra("formMap", (Serializable) mapReply);
			startActivity(intent);
			break;

		case R.id.images_setbtn: // 查看大图
			ArrayList<String> imagePaths = new ArrayList<String>();
			ArrayList<String> imageTitles = new ArrayList<String>();
			ArrayList<String> imageContents = new ArrayList<String>();
			// With no pictures the browser still opens, starting at index 0 with three empty
			// lists.
			if (listPicture != null && listPicture.size() > 0) {
				for (int i = 0; i < listPicture.size(); i++) {
					imagePaths.add(listPicture.get(i).get("filePathMiddle"));
					imageTitles.add(listPicture.get(i).get("title"));
					imageContents.add(listPicture.get(i).get("content"));
				}
			}
			IntentCommon.imageBrowerTwo(0, imagePaths, imageTitles,
					imageContents, ActivityexchangeQueryActivity.this);
			break;
		case R.id.choose_this:
			if (mapData == null) {
				break;
			}
			Intent activityexchangeUpdateActivity = new Intent(this,
					ActivityexchangeUpdateActivity.class);
			activityexchangeUpdateActivity.putExtra("formMap",(Serializable)mapData);
			startActivity(activityexchangeUpdateActivity);
			break;
		default:
			break;
		}
	}

	/**
	 * 逻辑处理完成 方法回调
	 */
	@Override
	public void logicFinish(Object data, int action) {
		JSONObject json;
		try {
			switch (action) {
			case 0: // 显示首次加载数据
				loadingDalog.dismiss();
				// If the reply is not a JSONObject, this cast throws, and the outer catch shows
				// the reply text or a load-failed toast.
				json = (JSONObject) data;
				mapData = JsonTools.jsonToMap(json);
				F.id(R.id.view_text_userName).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("userName"))));
				String imagePathFull =ShowHtmlForTextView.stringIsNull(mapData.get("imagePathFull"));
				F.id(R.id.view_image_imagePath).image(imagePathFull,true, true, 0, R.drawable.model_image_loading, null,0, 0.5555556F);
				String _filePath = ShowHtmlForTextView.stringIsNull(mapData.get("filePath"));
				if(_filePath!=null){
					// The file path is kept as the view's tag rather than shown as text.
					F.id(R.id.view_image_filePath).tag(_filePath);
				}
				// The body arrives as HTML and is loaded with no base URL.
				view_webview_content.loadDataWithBaseURL(null, mapData.get("contentView"), "text/html", "utf-8", null);
				F.id(R.id.view_text_approveNum).text(ShowHtmlForTextView.stringIsNull(mapData.get("approveNum")));
				F.id(R.id.view_text_oppositionNum).text(ShowHtmlForTextView.stringIsNull(mapData.get("oppositionNum")));
				if(mapData.get("entityReplyNum")!=null){
					F.id(R.id.public_right).text(mapData.get("entityReplyNum"));
				}
				// This replaces the empty list made in initView and may be null, which both this
				// block and the picture-browser click check for.
				listPicture = JsonTools.stringToLsit(mapData.get("entityImageInfos"));
				
				if (listPicture != null && listPicture.size() > 0) {
					 // For example, three entries give the label "3pics"; with none the button is
					 // hidden.
					 F.id(R.id.images_setbtn).text(listPicture.size() + "pics");
				}else{
					F.id(R.id.images_setbtn).visibility(View.GONE);
				}
				break;
			case 888:// 收藏
				try {
					// A JSONObject reply means the favorite was added, while a String reply is
					// shown as a message and the mark is left unchanged.
					if (data != null && data instanceof JSONObject) {
						U.Toast(context, "收藏成功");
						collection.setCompoundDrawablesWithIntrinsicBounds(null,lightDrawable, null, null);
						FavoritesService.set2FavoriteId(id);
					} else if (data != null && data instanceof String) {
						U.Toast(context, (String) data);
					}
				} catch (Exception e) {
				}
				break;
			case 999:// 取消收藏
				try {
					// Only a String reply counts as a successful removal; its text is shown, then
					// the icon and the local mark are cleared.
					if (data != null && data instanceof String) {
						U.Toast(context, (String) data);
						collection.setCompoundDrawablesWithIntrinsicBounds(null,lowDrawable, null, null);
						FavoritesService.remove2FavoriteId(id);
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Failures are reported only for the first load; for example, a String reply makes the
			// cast above throw, and that string becomes the toast.
			if (action == 0) {
				U.Toast(context, data instanceof String ? (String) data : "加载失败");
			}
		}
	}

	/**
	 * 静态数据码表转换
	 * 
	 * @param listCode
	 *            码表列表
	 * @param codeId
	 *            码表Id
	 * @return 返回码表对象
	 */
	private Map<String, String> getCode(List<Map<String, String>> listCode,
			String codeId) {
		// Linear search that returns the first map whose codeId equals codeId, or null when either
		// argument is null or nothing matches.
		if (listCode != null && codeId != null) {
			for (int i = 0; i < listCode.size(); i++) {
				if (codeId.equals(listCode.get(i).get("codeId"))) {
					return listCode.get(i);
				}
			}
		}
		return null;
	}
	/**
	 * 点击收藏
	 * 
	 */
	private void favorite() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		String entityId = id;
		map.put("entityId", entityId);
		// The local favorite mark decides the request: del with action 999 when the id is marked,
		// otherwise add with action 888.
		if (FavoritesService.get2FavoriteId(entityId)) {// 操作类型：del代表取消收藏，add代表添加收藏
			map.put("mAction", "del");
			JsonTools.getJsonInfo(this, Setting.favoritesUrl, map, 999);
		} else {
			// Adding needs the record's userName for several fields, so it is skipped until the
			// record has loaded.
			if (mapData == null) return;
			map.put("mAction", "add");
			map.put("content", mapData.get("userName"));
			map.put("remark", mapData.get("userName"));
			map.put("actTypeName", mapData.get("userName"));
			map.put("entityType", "activityexchange");
			map.put("entityName", mapData.get("userName"));
			map.put("actType", "activityexchange");
			map.put("actId", entityId);
			JsonTools.getJsonInfo(this, Setting.favoritesUrl, map, 888);
		}
	}
}
