/*
 * Shows the detail page of one activity and lets the user join it, share it, reply to it, favorite
 * it or call its contacts. onCreate builds the views and sends three requests: the activity detail
 * (action 0), its resource files (action 6) and the status code list (action
 * R.id.view_text_acstatusCode). Every answer comes back through logicFinish, keyed by the action
 * number given with the request. The detail answer fills mapData and list, which the share, reply,
 * favorite and join handlers read later. The status label needs both mapData and list_acstatus, so
 * it is filled by whichever of those two answers arrives last.
 */
package com.talrorel.lineAct.activityInfo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.bean.Setting;
import com.frame.logic.CommonTools;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.util.FileUtil;
import com.frame.util.HtmlUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.frame.util.TimeUtil;
import com.solreza.dev.controlSet.events.activity.ReplyinfoIndexActivity;
import com.solreza.dev.controlSet.shareSdk.ShareBean;
import com.solreza.dev.controlSet.shareSdk.ShareUtil;
import com.solreza.dev.frame.service.FavoritesService;
import com.solreza.dev.frame.util.IntentAPI;
import com.talrorel.lineAct.actPlan.activity.ActivityplansIndexActivity;
import com.talrorel.lineAct.activityInfo.bean.ActivityinfoPersonBean;
import com.talrorel.lineAct.activityInfo.bean.luckydrawquerybean;
import com.talrorel.lineAct.activityInfo.ui.ActivityinfoFilesView;
import com.talrorel.lineAct.activityResource.activity.ActivityexchangeIndexActivity;
import com.palmla.university.student.R;

import fay.frame.ui.U;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the ICallBack that JsonTools reports to, so every network
 * result lands in logicFinish.
 */
public class ActivityinfoQueryActivity extends BaseActivity implements
		View.OnClickListener, ICallBack {
	/**
	 * 活动作业专辑资源
	 */
	private ActivityinfoFilesView activityinfoFilesView;

	/**
	 * Creates loadingDalog and list before any request goes out, because setDate, fileDate and the
	 * case 0 handler all use them.
	 */
	private void initView() {
		loadingDalog = new LoadingDalog(this);
		list = new ArrayList<luckydrawquerybean>();
		view_webview_mainContent = (WebView) findViewById(R.id.view_webview_mainContent);
		view_webview_mainContent.setBackgroundColor(0);
		view_webview_mainContent.getBackground().setAlpha(0);
		WebSettings webSettings = view_webview_mainContent.getSettings();
		view_webview_mainContent.setHorizontalScrollBarEnabled(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(false);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setUseWideViewPort(false);
		// The status code list comes back with the view id R.id.view_text_acstatusCode as its
		// action number, and is handled by the matching case in logicFinish.
		String urlacstatusCode = "https://portal.example/console/codesLook/codeintMobile.do";
		urlacstatusCode += "?mAction=viewList&codetypeId=acstatus";
		JsonTools.getJsonInfo(ActivityinfoQueryActivity.this, urlacstatusCode,
				null, R.id.view_text_acstatusCode);
		// 返回
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		// 点击位置
		F.id(R.id.view_text_location).clicked(this);
		// 发布人电话
		F.id(R.id.view_text_contactInfo).clicked(this);
		// 参与
		F.id(com.solreza.dev.R.id.choose_this_care).clicked(this);
		// 点击已参与
		F.id(R.id.layout_participatedNum).clicked(this);
		// 点击分享
		F.id(com.bottom.frame.R.id.public_right).clicked(this);
		// 点击回帖
		F.id(R.id.activity_reply_btn).clicked(this);
		// The join button; its text, and whether pressing it signs up or opens the plan screen,
		// are set only after the detail arrives.
		F.id(com.example.bssframe.R.id.choose_this).clicked(this);
		F.id(R.id.collection_btn).clicked(this);
		// lightDrawable marks the activity as favorited and lowDrawable as not; favorite results
		// and onResume swap between them.
		collection = F.id(R.id.collection_btn).getButton();
		lightDrawable = getResources().getDrawable(R.drawable.btn_cllect_after);
		lowDrawable = getResources().getDrawable(R.drawable.btn_cllect);

		activity_name = (TextView) findViewById(R.id.activity_name);

		initDialog();
	}

	/**
	 * Builds the sign-up success dialog: one text view, with the title, bottom bar and buttons
	 * hidden. It is shown in case 1 and closed by handler message 99.
	 */
	private void initDialog() {
		dialog = new PublicDialog(context);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater
				.inflate(R.layout.homework_submit_succ, null);
		((TextView) view.findViewById(R.id.homework_sign_succ_txt))
				.setText("报名成功!");
		dialog.setContent(view);

		dialog.setLinetowVisible(false);
		dialog.setTitle(false);
		dialog.setLeftButtonVisible(View.INVISIBLE);
		dialog.setRightButtonVisible(false);
		dialog.setBottom(false);
		dialog.setLineView4(false);

	}

	/**
	 * Takes the activity id from the "activityId" extra, else from "entityId"; if neither exists,
	 * lineActId keeps its current value. Sends the detail request, whose answer is handled as
	 * action 0, where the loading dialog is dismissed. It also runs again after a successful
	 * sign-up and when the plan button finds list empty.
	 */
	private void setDate() {
		loadingDalog.show();
		Intent intent = getIntent();
		Map<String, String> formMap = new HashMap<String, String>();
		if (intent.hasExtra("activityId")) {
			lineActId = intent.getStringExtra("activityId");
		} else if (intent.hasExtra("entityId")) {
			lineActId = intent.getStringExtra("entityId");
		}
		formMap.put("id", lineActId);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(
				ActivityinfoQueryActivity.this,
				"https://portal.example/console/mobile/activityInfo/view.yh",
				formMap, 0);

	}

	/**
	 * Routes every registered click; most branches need lineActId, and several also need mapData
	 * from the detail answer.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case com.bottom.frame.R.id.public_btn_left:
			finish();
			break;
		// Sharing first registers the share with the server; the returned shareId is built into
		// the share links in case 5. Nothing happens until the detail has loaded.
		case com.bottom.frame.R.id.public_right:
			if (mapData != null) {
				loadingDalog.show();
				Map<String, String> formMap = new HashMap<String, String>();
				formMap.put("mAction", "add");
				formMap.put("entityId", lineActId);
				formMap.put("entityName", "activityinfo");
				formMap.put("entityTypeName", "activityinfo");
				formMap.put(
						"entityUrl",
						"https://portal.example/res/entityView/publisharticle/"
								+ lineActId + "/Mobile.html");
				formMap.put("userId", IMApplication.getInstance()
						.getBaseBean().userID);
				JsonTools
						.getJsonInfo(
								ActivityinfoQueryActivity.this,
								"https://portal.example/console/entityShare/entityshareMobile.do",
								formMap, 5);

			}
			break;
		case R.id.collection_btn:

			favorite();

			break;

		case R.id.view_text_location:
			// Passes on the location value attached to this view in case 0, where the raw location
			// string from the detail is stored.
			IntentAPI.intentLocation(ActivityinfoQueryActivity.this, (String) F
					.id(R.id.view_text_location).getTag());
			break;
		case R.id.layout_participatedNum:

			Intent intent2 = new Intent();
			intent2.setClass(this, ActivityParticipatePersonsActivity.class);
			intent2.putExtra("activityId", lineActId);
			startActivity(intent2);
			break;
		case R.id.view_text_contactInfo:

			// Dials the number exactly as shown in the contact text view, using ACTION_CALL.
			Intent intent0 = new Intent(
					Intent.ACTION_CALL,
					Uri.parse("tel:"
							+ F.id(R.id.view_text_contactInfo).getText()
									.toString()));
			startActivity(intent0);
			break;
		case R.id.activity_reply_btn:

			// Reply needs the loaded detail, because the topic serves as title, content and entity
			// name.
			if (mapData == null)
				break;
			Map<String, String> formMap = new HashMap<String, String>();
			intent = new Intent(this, ReplyinfoIndexActivity.class);
			formMap.put("entityId", lineActId);

			formMap.put("title", mapData.get("topic"));
			formMap.put("content", mapData.get("topic"));
			formMap.put("imagePath", mapData.get("imagePath"));
			formMap.put("entityName", mapData.get("topic"));
			formMap.put("entityType", "activityinfo");
			intent.putExtra("formMap", (java.io.Serializable) formMap);
			startActivity(intent);
			break;
		case com.solreza.dev.R.id.choose_this_care:
			intent = new Intent(this,
					ActivityexchangeIndexActivity.class);
			intent.putExtra("activityId", lineActId);
			startActivity(intent);

			break;
		case com.example.bssframe.R.id.choose_this:
			// istakepartin is true only while the user can still sign up; the sign-up answer is
			// handled as action 1.
			if (istakepartin) {
				loadingDalog.show();
				Map<String, String> formMap2 = new HashMap<String, String>();
				formMap2.put("activityId", lineActId);
				formMap2.put("mAction", "add4Me");
				formMap2.put("userId", IMApplication.getInstance()
						.getBaseBean().userID);
				JsonTools
						.getJsonAll(
								ActivityinfoQueryActivity.this,
								"https://portal.example/console/activityInvite/activityinvitedinfoMobile.do",
								formMap2, 1);
			} else {

			// Otherwise opens the plan screen with list. list gains the initiator's entry when the
			// detail answer is parsed, so an empty list means the detail has not loaded yet; in
			// that case the detail is requested again and the user is asked to retry.
			intent = new Intent(this,
					ActivityplansIndexActivity.class);
					Map<String, String> map = new HashMap<String, String>();
					map.put("activityId", lineActId);
					intent.putExtra("formMap", (	 Serializable) map);
					intent.putExtra("userlist", list);
					if (list.size() > 0) {
						startActivity(intent);
						} else {
						U.Toast(context, "数据正在加载，请稍候再试");
					setDate();
						}
			}
			break;
		}

	}

	/**
	 * Order matters here: initView must run first because setDate and fileDate show loadingDalog.
	 * For an intent with only activityId=X, setDate sets lineActId to X, and fileDate, finding
	 * neither "id" nor "entityId", leaves it at X.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityinfo_query_listview);
		context = this;

		initView();
		setDate();
		fileDate();
		LinearLayout netStatusBarTop = (LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top);
		RelativeLayout publicLayoutTop = (RelativeLayout) findViewById(com.bottom.frame.R.id.public_layout_top);
		onInitNetStateView(netStatusBarTop, publicLayoutTop);
	}

	private LoadingDalog loadingDalog;
	private WebView view_webview_mainContent;
	/**
	 * Null until the detail answer is parsed; the share, reply and favorite paths check it before
	 * use.
	 */
	private Map<String, String> mapData;

	/**
	 * Stays null until a status code list with at least one entry arrives; getCode returns null
	 * while it is null.
	 */
	private List<Map<String, String>> list_acstatus = null;

	private String lineActId;

	/**
	 * Set to true only when the status is "A" and the user has not responded ("N" or empty); "Y"
	 * sets it back to false.
	 */
	private boolean istakepartin = false;

	private TextView activity_name;
	private Button collection, btn_choose_this;

	private Drawable lightDrawable, lowDrawable;

	/**
	 * Message 99 is posted 1000 ms after a successful sign-up and closes the success dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 99:
				dialog.dismissDialog();
				break;
			}
		}
	};

	private PublicDialog dialog;
	private Context context;
	private PublicDialog publicDialog;
	/**
	 * Entries passed to the plan screen: first the initiator (name only), then each listed person
	 * with name and userId.
	 */
	private ArrayList<luckydrawquerybean> list;

	/**
	 * Any exception inside a case is caught there; in case 0 this skips every step after the one
	 * that failed, leaving those fields unfilled.
	 */
	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		case 0:
			try {
				loadingDalog.dismiss();
				JSONObject json = (JSONObject) result;
				// Stored for later clicks as well as for the fields filled below.
				mapData = JsonTools.jsonToMap(json);

				F.id(com.bottom.frame.R.id.public_title_name).text(Html
						.fromHtml(ShowHtmlForTextView.stringIsNull(mapData
								.get("topic"))));
				// 开始时间
				if (mapData.get("startDtStr") != null
						&& !"".equals(mapData.get("startDtStr"))) {
					// The start string is parsed as "yyyy-MM-dd HH:mm"; the title line shows the
					// date with the topic, and the start field shows the time with a morning or
					// afternoon prefix.
					Date date = TimeUtil.stringtoDate(
							mapData.get("startDtStr"), "yyyy-MM-dd HH:mm");
					Calendar c = Calendar.getInstance();
					c.setTime(date);
					int year = c.get(Calendar.YEAR);
					// Calendar.MONTH counts from 0, hence the month + 1 below.
					int month = c.get(Calendar.MONTH);
					int day = c.get(Calendar.DATE);
					activity_name.setText(year + "年" + (month + 1) + "月" + day
							+ "日"
							+ ShowHtmlForTextView.stringIsNull(mapData.get("topic")));

					GregorianCalendar gc = new GregorianCalendar();
					gc.setTime(date);
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
					String time = sdf.format(date);
					// AM_PM is 0 before noon, so 09:05 shows as 上午09:05, while 14:30 shows as
					// 下午14:30, keeping the 24-hour time.
					if (gc.get(GregorianCalendar.AM_PM) == 0) {
						F.id(R.id.view_text_startDtStr).text("上午" + time);
					} else {
						F.id(R.id.view_text_startDtStr)
								.text(ShowHtmlForTextView.stringIsNull("下午")
										+ time);
					}
				}
				// 结束时间
				if (mapData.get("expiredDtStr") != null
						&& !"".equals(mapData.get("expiredDtStr"))) {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");

					String time = mapData.get("expiredDtStr");
					if (time != null && !"".equals(time)) {
						// str[1] is the "HH:mm" part after the space; the parse below is used only
						// to decide morning or afternoon.
						String str[] = time.split(" ");
						Date date3 = formatter
								.parse(mapData.get("expiredDtStr"));
						GregorianCalendar gc = new GregorianCalendar();
						gc.setTime(date3);
						if (gc.get(GregorianCalendar.AM_PM) == 0) {
							F.id(R.id.view_text_expiredDtStr).text("上午"
									+ str[1]);
						} else {
							F.id(R.id.view_text_expiredDtStr).text("下午"
									+ str[1]);
						}
					}
				}
				// The HTML body is loaded with a null base URL and UTF-8 encoding.
				view_webview_mainContent.loadDataWithBaseURL(null, mapData.get("mainContentView"), "text/html", "utf-8", null);
				// 封面
				String path_imagePath = ShowHtmlForTextView.stringIsNull(mapData
						.get("imagePath"));

				F.id(com.example.bssframe.R.id.view_image_imagePath).image(
						path_imagePath, true, true, 0,
						com.tencent.qcloud.xiaozhibo.R.drawable.model_image_loading,
						null, 0, 0.5555556f);
				// 发起人
				F.id(R.id.view_text_initiator).text(Html
						.fromHtml(ShowHtmlForTextView.stringIsNull(mapData
								.get("initiator"))));

				// Cleared first so that a reload after signing up does not duplicate entries; the
				// initiator is always the first entry.
				list.clear();

				luckydrawquerybean ll = new luckydrawquerybean();
				ll.name = mapData.get("initiator");
				list.add(ll);
				// 联系电话
				F.id(R.id.view_text_contactInfo).text(Html
						.fromHtml(ShowHtmlForTextView.stringIsNull(mapData
								.get("contactInfo"))));

				// 参与人数
				F.id(R.id.view_text_invitedNum).text(ShowHtmlForTextView
						.stringIsNull(mapData.get("invitedNum")));
				F.id(R.id.view_text_participatedNum)
						.text(ShowHtmlForTextView.stringIsNull(mapData
								.get("participatedNum")));
				LinearLayout listView = (LinearLayout) findViewById(R.id.layout_contactPhone_listview);
				// 重新加载时先清空旧的联系人列表
				listView.removeAllViews();
				List<View> viewList = new ArrayList<View>();
				// activityPersons holds a JSON array string; each element's userInfo object
				// supplies the fields below, and a missing key throws and ends case 0.
				JSONArray array = new JSONArray(
						mapData.get("activityPersons"));
				for (int i = 0; i < array.length(); i++) {

					JSONObject object = (JSONObject) array.get(i);
					JSONObject obj = (JSONObject) object.get("userInfo");

					String lastName = obj.getString("lastName");
					String firstName = obj.getString("firstName");
					String headPicture = obj.getString("headPicture");
					String mobilePhone = obj.getString("mobilePhone");
					String userId = obj.getString("subjectId");

					luckydrawquerybean ql = new luckydrawquerybean();
					ql.name = lastName + firstName;
					ql.userId = userId;
					list.add(ql);

					ActivityinfoPersonBean bean = new ActivityinfoPersonBean(
							lastName, firstName, headPicture, mobilePhone);

					View view = LayoutInflater.from(context).inflate(
							R.layout.layout_contactphone_listview_item, null);
					F.id(view
							.findViewById(R.id.layout_contactPhone_listview_head))
							.image(bean.getHeadPicture(),
									CommonTools.getImageOptions());
					F.id(view
							.findViewById(R.id.layout_contactPhone_listview_name))
					.text(lastName + firstName);
					viewList.add(view);
					listView.addView(view);
					// Each row opens a call confirmation for its own person.
					view.setOnClickListener(new DialingClickListener(bean));

				}
				// 活动状态
				showAcstatus();
				// 地址及距离（km）
				if (mapData.get("location") != null
						&& !"".equals(mapData.get("location"))) {
					F.id(R.id.view_text_location).text(ShowHtmlForTextView
							.getLocation(mapData.get("location"), 0));
					F.id(R.id.view_text_location).tag(mapData
							.get("location"));
					double currentLongitude = 0.0;
					double currentLatitude = 0.0;
					double longitude = 0.0;
					double latitude = 0.0;
					try {
						// A parse failure (of the device's position too, while it is not yet
						// known) leaves the activity's at 0. 0,0 is treated as "no coordinates",
						// and the distance label is hidden.
						currentLongitude = Double
								.parseDouble(IMApplication.getInstance()
										.getBaseBean().longitude);

						currentLatitude = Double.parseDouble(IMApplication
								.getInstance().getBaseBean().latitude);
						longitude = Double.parseDouble(ShowHtmlForTextView
								.getLocation(mapData.get("location"), 1));
						latitude = Double.parseDouble(ShowHtmlForTextView
								.getLocation(mapData.get("location"), 2));
					} catch (Exception e) {

					}
					if (latitude == 0 && longitude == 0) {
						F.id(R.id.view_text_location_km)
								.visibility(View.GONE);
					} else {

						LatLng latLng1 = new LatLng(currentLatitude,
								currentLongitude);
						LatLng latLng2 = new LatLng(latitude, longitude);

						// calculateLineDistance returns meters; for example, 1534.6 m becomes
						// 1.5346 and is shown as "(1.53km)".
						float distance = AMapUtils.calculateLineDistance(
								latLng1, latLng2) / 1000;
						String dis = "(" + String.format("%.2f", distance)
								+ "km" + ")";

						F.id(R.id.view_text_location_km).text(dis);
					}
				} else {
					F.id(R.id.view_text_location_km)
							.visibility(View.GONE);
				}

				// Status "A" offers sign-up ("参加活动") to users who have not responded and the plan
				// screen ("活动安排") to those who have. Any other response value leaves both the text
				// and istakepartin as they were.
				if ("A".equals(mapData.get("acstatusCode"))) {
					if ("N".equals(mapData.get("isResponsedParticipation"))
							|| "".equals(mapData
									.get("isResponsedParticipation"))) {
						F.id(com.example.bssframe.R.id.choose_this).text("参加活动");
						istakepartin = true;
					} else if ("Y".equals(mapData
							.get("isResponsedParticipation"))) {
						F.id(com.example.bssframe.R.id.choose_this).text("活动安排");
						istakepartin = false;
					}

				} else if ("B".equals(mapData.get("acstatusCode"))) {
					// Status "B" shows 进行中... for everyone; users who have not responded also get
					// the grey background.
					if ("Y".equals(mapData.get("isResponsedParticipation"))) {

						F.id(com.example.bssframe.R.id.choose_this).clickable(true);
						F.id(com.example.bssframe.R.id.choose_this).text("进行中...");
					} else {
						F.id(com.example.bssframe.R.id.choose_this).text("进行中...");
						F.id(com.example.bssframe.R.id.choose_this).clicked(null);
						((Button) findViewById(com.example.bssframe.R.id.choose_this))
								.setBackgroundColor(getResources().getColor(
										R.color.btngraycolor));
					}
				} else {
					// Every other status is shown as ended, with the grey background.
					F.id(com.example.bssframe.R.id.choose_this).text("已结束");
					F.id(com.example.bssframe.R.id.choose_this).clicked(null);
					((Button) findViewById(com.example.bssframe.R.id.choose_this))
							.setBackgroundColor(getResources().getColor(
									R.color.btngraycolor));
				}
			} catch (Exception e) {
			}
			break;
		case 1:
			try {
				loadingDalog.dismiss();
				// A non-JSON result, or a JSON result lacking resultMap or AICODE, ends in the
				// 数据异常 toast.
				if (result != null && result instanceof JSONObject) {
					JSONObject jo = (JSONObject) result;
					JSONObject resultMap = jo.getJSONObject("resultMap");
					// On AICODE 1 the success dialog is shown and is closed by message 99 after
					// 1000 ms. The detail is reloaded so the button switches to 活动安排.
					if (1 == resultMap.getInt("AICODE")) {
						loadingDalog.dismiss();
						dialog.showDialog();
						mHandler.sendEmptyMessageDelayed(99, 1000);
						setDate();

					} else {
						U.Toast(context, "报名失败，请稍后再试");
					}
				} else {
					U.Toast(context, "数据异常");
				}
			} catch (Exception e) {
				U.Toast(context, "数据异常");
			}
			break;
		// Resource files for the activity: the viewList array is handed to ActivityinfoFilesView,
		// which is built into layout_activity_file.
		case 6:
			try {
				loadingDalog.dismiss();
				if (result != null && result instanceof JSONObject) {
					JSONObject jsonViewList = (JSONObject) result;
					JSONArray jsonArray = jsonViewList.getJSONArray("viewList");
					activityinfoFilesView = new ActivityinfoFilesView(
							ActivityinfoQueryActivity.this,
							(LinearLayout) findViewById(R.id.layout_activity_file),
							jsonArray);
				}
			} catch (Exception e) {

			}
			break;
		case 888:
			try {
				// A JSON result means the favorite was added, while a String result is shown as
				// the server's message. FavoritesService records the id so that favorite() and
				// onResume read the new state.
				if (result != null && result instanceof JSONObject) {
					U.Toast(context, "收藏成功");
					collection.setCompoundDrawablesWithIntrinsicBounds(null,
							lightDrawable, null, null);
					FavoritesService.set2FavoriteId(lineActId);
				} else if (result != null && result instanceof String) {
					U.Toast(context, (String) result);
				}
			} catch (Exception e) {
			}
			break;
		case 999:
			// 取消收藏

			try {
				// Only a String result is treated as a successful removal: its text is shown and
				// the icon and local record are reset.
				if (result != null && result instanceof String) {
					U.Toast(context, (String) result);
					collection.setCompoundDrawablesWithIntrinsicBounds(null,
							lowDrawable, null, null);
					FavoritesService.remove2FavoriteId(lineActId);
				}
			} catch (Exception e) {

			}

			break;
		case 5:
			try {
				loadingDalog.dismiss();
				// If the result is not a JSON object, shareId stays empty and the links end with
				// "shareId=".
				String shareId = "";
				if (result != null && result instanceof JSONObject) {
					JSONObject jsonShare = (JSONObject) result;

					shareId = jsonShare.getString("shareId");
				}
				ShareBean bean = new ShareBean();
				bean.setAppName(getResources().getString(
						com.photoselector.R.string.app_name));
				// mapData is non-null here, because the share request is only sent from onClick
				// once it is set.
				bean.setTitle(mapData.get("topic"));
				if (mapData.get("imagePath") != null
						&& !"".equals(mapData.get("imagePath"))) {
				}
				bean.setImageUrl(mapData.get("imagePath"));
				bean.setTitleUrl("https://portal.example/res/entityView/publisharticle/" + lineActId
						+ "/Mobile.html?&shareId=" + shareId);
				bean.setUrl("https://portal.example/res/entityView/publisharticle/" + lineActId
						+ "/Mobile.html?&shareId=" + shareId);
				if (mapData != null) {
					bean.setContent(HtmlUtil.htmlToText(mapData
							.get("description")));
					bean.setComment(HtmlUtil.htmlToText(mapData
							.get("description")));
				}
				bean.setAppName(getString(com.photoselector.R.string.app_name));
				ShareUtil.showShare(bean, this);
			} catch (Exception e) {
				U.Toast(context, "分享失败，请稍后再试");
			}
			break;

		// The status code list arrives under the view id used as its action number.
		case R.id.view_text_acstatusCode:
			try {
				JSONObject jsonacstatusCode = (JSONObject) result;

				JSONArray arrayacstatusCode = jsonacstatusCode
						.getJSONArray("viewList");
				if (arrayacstatusCode != null && arrayacstatusCode.length() > 0) {
					list_acstatus = JsonTools.arrayToLsit(arrayacstatusCode);
				}
				// showAcstatus reads mapData, so it runs here only if the detail has already
				// arrived; otherwise case 0 runs it.
				if (mapData != null) {
					showAcstatus();
				}
			} catch (Exception e) {

			}
			break;
		}
	}

	/**
	 * 获取单个数据字典值
	 * 
	 * @param listCode
	 * @param codeId
	 * @return
	 */
	private Map<String, String> getCode(List<Map<String, String>> listCode,
			String codeId) {

		// Linear search returning the first entry whose "codeId" equals codeId; null when either
		// argument is null or nothing matches. For example, code "A" returns the entry holding its
		// codeDesc and fontColor.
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
	 * The favorite state comes from FavoritesService, not from the server. Removal (action 999)
	 * needs only the id, but adding (action 888) needs the loaded detail and silently does nothing
	 * without it; the topic fills every descriptive field.
	 */
	private void favorite() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userId", IMApplication.getInstance().getBaseBean().userID);
		String entityId = lineActId;

		parameters.put("entityId", entityId);
		if (FavoritesService.get2FavoriteId(entityId)) {
			// 取消收藏
			parameters.put("mAction", "del");
			JsonTools.getJsonInfo(this, Setting.favoritesUrl, parameters, 999);
		} else {
			if (mapData == null)
				return;
			parameters.put("mAction", "add");
			parameters.put("content", mapData.get("topic"));
			parameters.put("remark", mapData.get("topic"));
			parameters.put("actTypeName", mapData.get("topic"));
			parameters.put("entityType", "activityinfo");
			parameters.put("entityName", mapData.get("topic"));
			parameters.put("actType", "activityinfo");
			parameters.put("actId", entityId);
			JsonTools.getJsonInfo(this, Setting.favoritesUrl, parameters, 888);
		}

	}

	@Override
	protected void onResume() {
		// Runs on each resume, so a favorite change made on another screen shows here; lineActId
		// is already set by onCreate.
		if (FavoritesService.get2FavoriteId(lineActId)) {
			collection.setCompoundDrawablesWithIntrinsicBounds(null,
					lightDrawable, null, null);
		} else {
			collection.setCompoundDrawablesWithIntrinsicBounds(null, lowDrawable,
					null, null);
		}

		super.onResume();
	}

	/**
	 * Reads the id from "id", else "entityId", replacing the value from setDate only when one of
	 * those extras exists. Requests the first page of up to 100 resources, handled as action 6,
	 * where the loading dialog is dismissed.
	 */
	public void fileDate() {

		loadingDalog.show();
		Intent intent = getIntent();
		Map<String, String> formMap = new HashMap<String, String>();
		if (intent.hasExtra("id")) {
			lineActId = intent.getStringExtra("id");
		} else if (intent.hasExtra("entityId")) {
			lineActId = intent.getStringExtra("entityId");
		}
		formMap.put("mAction", "viewList");
		formMap.put("activityId", lineActId);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		formMap.put("pageSize", "100");
		formMap.put("spage", "1");
		String url = "https://portal.example/console/activityInfo/activityresourceMobile.do";
		JsonTools.getJsonInfo(this, url, formMap, 6);

	}

	/**
	 * Binds one contact row to its person so that a tap dials that person.
	 */
	class DialingClickListener implements View.OnClickListener {
		private ActivityinfoPersonBean bean;

		public DialingClickListener(ActivityinfoPersonBean bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			dialing(bean);
		}

	}

	/**
	 * Builds a new confirmation dialog on each tap, with the person's full name as title. The call
	 * button uses ACTION_CALL only when the mobile number is non-empty and shows 电话号码有误...
	 * otherwise; the cancel button's listener does nothing.
	 */
	private void dialing(final ActivityinfoPersonBean bean) {
		publicDialog = new PublicDialog(context);
		publicDialog.setTitle(bean.getLastName() + bean.getFirstName());
		publicDialog.setContent("确定现在就要呼叫？");

		publicDialog.setLeftButtonVisible(true);

		publicDialog.setRightButtonVisible(true);
		publicDialog.setLeftButton("取消");
		publicDialog.setRightButton("呼叫");
		publicDialog.setLinetowVisible(false);
		publicDialog.setRightButtonClick(new PublicDialog.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (TextUtils.isEmpty(bean.getMobilePhone())) {
					Toast.makeText(ActivityinfoQueryActivity.this, "电话号码有误...",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(
							Intent.ACTION_CALL,
							Uri.parse("tel:" + bean.getMobilePhone()));

					context.startActivity(intent);

				}
			}

		});
		publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
			}

		});

		publicDialog.showDialog();
	}

	/**
	 * Looks up the current status code in list_acstatus and sets the label text from codeDesc and
	 * its background from fontColor. It needs mapData to be non-null, which both callers ensure,
	 * and changes nothing when the list is missing or the code has no match.
	 */
	private void showAcstatus() {
		Map<String, String> mapacstatus = this.getCode(list_acstatus,
				ShowHtmlForTextView.stringIsNull(mapData
						.get("acstatusCode")));
		if (mapacstatus != null) {
			F.id(R.id.view_text_acstatusCode).text(mapacstatus
					.get("codeDesc"));
			F.id(R.id.view_text_acstatusCode).background(FileUtil
					.setBgIcon(mapacstatus.get("fontColor")));
		}
	}
}
