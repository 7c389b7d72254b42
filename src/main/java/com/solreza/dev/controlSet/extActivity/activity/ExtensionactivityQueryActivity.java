/*
 * Shows the details of one promotional activity. setData takes the id from the intent, marks the
 * collection button if the activity is already a favorite, and sends a detail request whose reply
 * comes back to logicFinish as request 0. logicFinish fills mapData, loads the HTML description
 * into the WebView and shows the large image. The reply, share and join actions and adding a
 * favorite all read mapData. The join button opens RedEnvelopesActivity at once for users who are
 * logged in or anonymous; for anyone else, once details have loaded, it shows a dialog whose
 * result arrives in feedbacnUserInfo. That method may start a phone update, which ends in
 * phone_updata.
 */
package com.solreza.dev.controlSet.extActivity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.bean.Setting;
import com.frame.logic.CommonTools;
import com.frame.logic.GlobalData;
import com.frame.ui.IChooseFinance;
import com.frame.ui.LoadingDalog;
import com.frame.ui.SubmitUserInfoDialog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.events.activity.ReplyinfoIndexActivity;
import com.solreza.dev.controlSet.extActivity.bean.ExtensionactivitySettingBean;
import com.solreza.dev.controlSet.redEnvelopes.activity.RedEnvelopesActivity;
import com.solreza.dev.controlSet.shareSdk.ShareBean;
import com.solreza.dev.controlSet.shareSdk.ShareUtil;
import com.solreza.dev.frame.service.FavoritesService;
import com.solreza.dev.frame.util.IntentCommon;
import com.nostra13.universalimageloader.core.ImageLoader;

import fay.frame.fast.F;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动信息详情
 */
public class ExtensionactivityQueryActivity extends BaseActivity implements View.OnClickListener, ICallBack,IChooseFinance,GlobalData.PHONE_UPDATA {

	private Button collection;
	private WebView activityDescription;

	private List<Map<String, String>> list_extactType = null;
	private List<Map<String, String>> list_extactStatus = null;
	private LayoutInflater inflater = null;
	private Context context;
	private List<Map<String, String>> listPicture = null;
	private ImageLoader imageLoader;

	//关注的颜色
	private Drawable lowDrawable;
	/**
	 * Set as the top drawable of the collection button when the activity is already among the
	 * user's favorites.
	 */
	private Drawable lightDrawable;

	//图集
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private LinearLayout imageLayout = null;

	private int screenHeight;
	private int screenWidth;

	/**
	 * Stays null until the detail reply arrives. The reply, share, favorite-add and info-dialog
	 * branches check for null before using it.
	 */
	private Map<String, String> mapData;

	/**
	 * Taken from the "activityId" extra, or else from "entityId". It is used as the id in the
	 * detail, favorite and reply requests.
	 */
	private String activityId;

	private LoadingDalog loadingDalog;

	private SubmitUserInfoDialog submitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extensionactivity_query_listview);
		context=this;
		initView();
		setData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		loadingDalog=new LoadingDalog(this);
		//屏幕参数
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		//imageLoader初始化
		imageLoader=ImageLoader.getInstance();
		// 屏幕宽
		screenWidth = wm.getDefaultDisplay().getWidth();
		// 屏幕高
		screenHeight = wm.getDefaultDisplay().getHeight();

		activityDescription=(WebView)findViewById(R.id.extensionactivity_description);
		activityDescription.setBackgroundColor(0);
		// Colour 0 is fully transparent; together with alpha 0 it lets the layout behind the
		// WebView show through around the HTML.
		activityDescription.getBackground().setAlpha(0);
		WebSettings webSettings = activityDescription.getSettings();
		webSettings.setSupportZoom(false);  //不支持缩放
		webSettings.setBuiltInZoomControls(false);  // 设置隐藏缩放控件
		activityDescription.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true after loadUrl keeps clicked links inside this WebView instead of
				// passing them to another app.
				return true;
			}
		});
		activityDescription.setHorizontalScrollBarEnabled(false);
		activityDescription.setVerticalScrollBarEnabled(false);

		F.id(R.id.extensionactivity_back).clicked(this);
		F.id(R.id.extensionactivity_share).clicked(this);
		collection = (Button) findViewById(R.id.collection);
		F.id(R.id.collection).clicked(this);
		F.id(R.id.extensionactivity_but_joinus).clicked(this);

	}

	/**
	 * 通过id获取数据
	 */
	private void setData() {
		loadingDalog.show();
		Intent intent = getIntent();
		Map<String, String> formMap = new HashMap<String, String>();

		// "activityId" takes priority over "entityId". If neither extra is present, activityId
		// stays null and null is sent as the id.
		if (intent.hasExtra("activityId")) {
			activityId = intent.getStringExtra("activityId");
		}else if(intent.hasExtra("entityId")){
			activityId = intent.getStringExtra("entityId");
		}
		// The favorite check runs before any network reply, so the collection icon is set from the
		// locally known favorites.
		if(FavoritesService.get2FavoriteId(activityId)){
			collection.setCompoundDrawablesWithIntrinsicBounds(null, lightDrawable, null, null);
		}
		formMap.put("activityId", activityId);
		formMap.put("mAction", "view");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);//用户ID

		String url= ExtensionactivitySettingBean.url;
		// Request code 0 is the code that logicFinish handles; the favorite requests use 999 and
		// 888, which fall into its default branch.
		JsonTools.getJsonInfo(this, url, formMap, 0);
	}

	@Override
	public void onClick(View v) {

		if(v.getId()==R.id.public_btn_right && mapData != null){
			Map<String, String> mapReply = new HashMap<String, String>();
			Intent intent = new Intent(this, ReplyinfoIndexActivity.class);
			mapReply.put("entityId",activityId);//实体ID
			mapReply.put("entityType","extensionactivity");//实体类型
			mapReply.put("title", mapData.get("activityName"));//活动名
			mapReply.put("entityName", mapData.get("activityName"));//活动名
			mapReply.put("content", mapData.get("activityName"));//活动名
			mapReply.put("imagePath", mapData.get("imagePathFull"));//图片路径
			intent.putExtra("formMap", (Serializable) mapReply);
			startActivity(intent);
		}else if(v.getId() ==  R.id.collection){
			favorite();
		}else if(v.getId() == R.id.extensionactivity_share){
			if(mapData!=null){
				ShareBean bean = new ShareBean();
				bean.setAppName(getResources().getString(R.string.app_name));
				bean.setTitle(mapData.get("activityName"));
				bean.setImageUrl(mapData.get("imagePathFull"));
				ShareUtil.showShare(bean, this);
			}
		}else if(v.getId() == R.id.extensionactivity_back){
			finish();
		}else if(v.getId() == R.id.extensionactivity_but_joinus){
			// Both the logged-in flag and the anonymous flag lead straight to RedEnvelopesActivity
			// with the current mapData. Only users with neither flag go through the info dialog.
			if (SharedPreferencesUtils.getBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false)) { //正式登录
				Intent intent = new Intent(this, RedEnvelopesActivity.class);
				intent.putExtra("intentMap", (Serializable) mapData);
				startActivity(intent);
			}else if (SharedPreferencesUtils.getBoolean(SharedPreferences_Parameter.LC_ISANONYMOUS, false)) { //匿名登录
				Intent intent = new Intent(this, RedEnvelopesActivity.class);
				intent.putExtra("intentMap", (Serializable) mapData);
				startActivity(intent);
			}else if (mapData != null) {
				//显示用户完善信息界面
				submitDialog=new SubmitUserInfoDialog(this, R.style.submitdialog,this);
				submitDialog.show();
			}
		}
	}

	/**
	 * 异步请求返回结果
	 */
	@Override
	public void logicFinish(Object obj, int whichInterface) {
		switch (whichInterface) {
		case 0:
			try {
				loadingDalog.dismiss();
				JSONObject json=(JSONObject)obj;
				// Replaces any earlier mapData with the reply. entityId is added so screens that
				// receive mapData as "intentMap" also get the activity id.
				mapData = JsonTools.jsonToMap(json);
				mapData.put("entityId", activityId);
				// The description field is an HTML string. It is loaded with no base URL, so any
				// relative links in it have nothing to resolve against.
				activityDescription.loadDataWithBaseURL(null, mapData.get("activityDescription"), "text/html", "utf-8", null);
				imageLoader.displayImage(mapData.get("imagePathBig"), ((ImageView)findViewById(R.id.extensionactivity_autofit_bg)), CommonTools.getDefaultImgOption());
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 添加或取消收藏
	 */
	private void favorite() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userId", IMApplication.getInstance().getBaseBean().userID);
		String entityId=activityId;
		parameters.put("entityId",entityId);//实体ID

		// Works as a toggle. If the activity is already a favorite, a "del" request is sent with
		// code 999. Otherwise an "add" request is sent with code 888, but only once details have
		// loaded, since several fields take the activity name.
		if(FavoritesService.get2FavoriteId(entityId)){
			parameters.put("mAction", "del");
			JsonTools.getJsonInfo(this,Setting.favoritesUrl, parameters,999);//取消收藏
		}else if(mapData != null){
			parameters.put("mAction", "add");
			parameters.put("content", mapData.get("activityName"));//活动名
			parameters.put("remark", mapData.get("activityName"));//活动名
			parameters.put("actTypeName", mapData.get("activityName"));
			parameters.put("entityType", "extensionactivity");
			parameters.put("entityName", mapData.get("activityName"));//活动名
			parameters.put("actType", "extensionactivity");
			parameters.put("actId",entityId);
			JsonTools.getJsonInfo(this,Setting.favoritesUrl, parameters,888);//添加收藏
		}

	}

	/**
	 * 设置图集
	 */
	private void setPicture() {

		imageLayout.removeAllViews();
		LinearLayout item = null;
		//添加图集
		for (int i = 0; i < listPicture.size(); i++) {
			imageUrls.add(listPicture.get(i).get("filePathFull"));
			// A new row starts at every fifth picture. For example, 7 pictures start rows at i = 0
			// and i = 5, giving rows of 5 and 2.
			if (i % 5 == 0) {
				item = (LinearLayout) inflater.inflate(R.layout.frame_view_linearlayout, null);
				imageLayout.addView(item);
			}
			addImage(item, listPicture.get(i), i);
		}


	}

	/**
	 * 添加单张图片，点击后打开图片浏览
	 */
	private void addImage(LinearLayout item, Map<String, String> map, int i) {
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.frame_detel_girlview_item, null);
		ImageView imgItem = (ImageView) view.findViewById(R.id.girlview_item_image);
		// The loop index is stored as the tag and read back on click, so it matches the picture's
		// position in imageUrls.
		view.setTag(Integer.valueOf(i));
		if (map.get("filePathFull") != null) {

			F.id(imgItem).image(map.get("filePathFull"));
		}
		LinearLayout.LayoutParams ms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, so the 12 px gap between thumbnails does not scale with screen
		// density.
		ms.setMargins(0, 0, 12, 0);
		view.setLayoutParams(ms);
		item.addView(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				int i = Integer.parseInt(String.valueOf(clickedView.getTag()));
				IntentCommon.imageBrower(i, imageUrls, ExtensionactivityQueryActivity.this);
			}
		});

	}

	@Override
	public void feedbacnUserInfo(String action, String userName,
			String userPhonenum, String vcode,String verificationId) {
		// "N" only closes the dialog. Any other action saves the entered info and marks the user
		// as logged in anonymously.
		if ("N".equals(action)) {
			submitDialog.dismiss();
		}else{

			String phoneNum = IMApplication.getInstance().getBaseBean().phoneNum;
			// A new phone number that differs from the stored one goes through GlobalData. In that
			// case the red-envelope screen opens from phone_updata instead of from here.
			if(userPhonenum!=null && !userPhonenum.equals(phoneNum)) {
				GlobalData.getInstance().updateUserPhone(this,userPhonenum,userName);
			}

			// Once this flag is set, later taps on the join button skip the dialog and open
			// RedEnvelopesActivity directly.
			SharedPreferencesUtils.setBoolean(SharedPreferences_Parameter.LC_ISANONYMOUS, true);
			submitDialog.dismiss();
			// Opens the screen directly only when no phone update was started, which is when the
			// number is null or matches the stored one.
			if(userPhonenum==null || userPhonenum.equals(phoneNum)) {
				Intent intent = new Intent(this, RedEnvelopesActivity.class);
				intent.putExtra("intentMap", (Serializable) mapData);
				startActivity(intent);
			}

		}

	}

	@Override
	public void phone_updata(JSONObject jsonobj) {
		// Called through the PHONE_UPDATA interface once a phone update finishes. The JSON reply
		// is not read; the screen opens with the mapData already loaded.
		Intent intent = new Intent(this, RedEnvelopesActivity.class);
		intent.putExtra("intentMap", (Serializable) mapData);
		startActivity(intent);
	}

}
