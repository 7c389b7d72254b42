/*
 * Runs the main home screen: a bottom bar of four tabs, each backed by a lazily created fragment,
 * plus a scan button. Startup runs in a fixed order. onCreate registers a broadcast receiver and
 * starts a version check, builds the tab bar, registers a push token with the server, and logs the
 * live-streaming login manager in when a cached login exists. Every network reply comes back
 * through logicFinish and is routed by the integer tag given with its request. The recent-lesson
 * bean, the guide popup and the current and previous tab indexes are shared between the reply
 * handlers, the click handler and the broadcast receiver.
 */
package com.talrorel.activity.home;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.app.IMApplication;
import com.frame.logic.GlobalData;
import com.frame.ui.GuidePopWindow;
import com.frame.ui.PublicDialog;
import com.frame.util.DensityUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.NetworkType;
import com.frame.util.OpenFileUtil;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.frame.util.StringUtil;
import com.solreza.dev.controlSet.zxing.IChooseActivity;
import com.solreza.dev.controlSet.zxing.IRESULT_CAPTURE;
import com.solreza.dev.controlSet.zxing.MipcaActivityCapture;
import com.solreza.dev.frame.util.IntentCommon;
import com.solreza.dev.frame.util.LoadApplicationData;
import com.talrorel.activity.ScanLoginActivity;
import com.talrorel.iforge.util.OrdersGlobal;
import com.talrorel.lessons.activity.LessonDetailQueryActivity;
import com.talrorel.lessons.bean.LessonCatalogBean;
import com.talrorel.lineAct.activityInfo.activity.ActivityinfoQueryActivity;
import com.talrorel.lineAct.exam.activity.ExamAccountsActivity;
import com.talrorel.lineAct.exam.activity.ExamFramActivity;
import com.talrorel.lineAct.topicdiscussion.TopicDiscussionIndexActivity;
import com.talrorel.survey.activity.SurveAccomplishActivity;
import com.talrorel.survey.activity.SurveyAcitivity;
import com.palmla.university.student.R;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.qcloud.xiaozhibo.base.TCUtils;
import com.tencent.qcloud.xiaozhibo.logic.ITCUserInfoMgrListener;
import com.tencent.qcloud.xiaozhibo.logic.TCLoginMgr;
import com.tencent.qcloud.xiaozhibo.logic.TCUserInfoMgr;
import com.tencent.qcloud.xiaozhibo.ui.TCMBaseActivity;

import fay.frame.tools.Debug;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*主界面TAB*/
public class MainActivity extends TCMBaseActivity implements View.OnClickListener, ICallBack, IRESULT_CAPTURE,
		GlobalData.CHEACK_VERSION, IChooseActivity, TCLoginMgr.TCLoginCallback {

	public static boolean bLogin = false;

	private static String TAG = MainActivity.class.getSimpleName();

	public int sumIndexs = 4;

	/**
	 * Holds the tab chosen by the last setTabSelection call, normally 0 to 3; changBootUI reads it
	 * to decide which bottom item to highlight.
	 */
	public int currentIndex;

	private RelativeLayout layout_main;
	private RelativeLayout layout_decoration;
	private RelativeLayout layout_credit;
	private RelativeLayout layout_personal;
	private RelativeLayout layout_scan;
	private FirstTabView firstView;
	private SecondTabView secondView;
	private CircleMainFragment thirdView;
	private FourthTabView fourthView;

	private ImageButton image_main;
	private ImageButton image_decoration;
	private ImageButton image_credit;
	private ImageButton image_personal;

	private TextView txt_main;
	private TextView txt_decoration;
	private TextView txt_credit;
	private TextView txt_personal;

	private FragmentManager fragmentManager;

	/**
	 * Directory on external storage where Checktype looks for downloaded course resource files,
	 * joined with the last segment of the file's path.
	 */
	public String path = Environment.getExternalStorageDirectory().getAbsolutePath() + IntentCommon.pathApk;

	/**
	 * Created in initView and filled by the tag 4 and tag 5 replies, so whichever of those replies
	 * arrives last decides its contents.
	 */
	private LessonCatalogBean RecentlyBean;

	/**
	 * Built when the tag 4 reply arrives; closePraiseGuide dismisses it on every tab change.
	 */
	private GuidePopWindow mGuidePopWindow;

	/**
	 * Invisible anchor for the guide popup; its left margin is recomputed before each showing.
	 */
	private TextView main_txt_flg;
	/**
	 * Its callback is attached in onCreate (only when the network is up) and in onResume, and
	 * removed in onPause and after a successful login.
	 */
	private TCLoginMgr mTCLoginMgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frame_activity_main_view);

		mTCLoginMgr = TCLoginMgr.getInstance();

		// Registers the broadcast receiver and starts the version check, whose reply arrives later
		// in cheack_version.
		getDate();

		// Needs the content view set above, because it looks up the bar views and immediately
		// selects a starting tab.
		initView();

		new LoadApplicationData(this);

		setToken();

		OrdersGlobal.getInstance().getUsercart();

		// The cached live login is retried only when the network is up and the stored login flag
		// is true; its outcome arrives in onSuccess or onFailure.
		if (TCUtils.isNetworkAvailable(this)) {
			mTCLoginMgr.setTCLoginCallback(this);

			final boolean bLcLogin = SharedPreferencesUtils.getBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false);
			if (bLcLogin) {
				TCLoginMgr.getInstance().checkCacheAndLogin();
			}
		}
	}

	private void setToken() {
		// Unregisters before registering again, so that a fresh token is delivered to the callback
		// below on every launch.
		XGPushManager.unregisterPush(this);
		XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Debug.out("+++++++++ register push sucess. token:" + data);
				// Stores the token locally before sending it, so it stays available even if the
				// server call below fails.
				SharedPreferencesUtils.setString(SharedPreferences_Parameter.YH_XG_TOKENID, data.toString());

				String url = "https://www.app-host.example/console/userOtherLogin/aasubjectotherloginMobile.do";
				HashMap<String, String> params1 = new HashMap<String, String>();
				params1.put("mAction", "add");
				params1.put("loginName", "ANDROID");
				params1.put("otherLoginCode", "C");
				// loginValue joins the access id, the access key and the new token with '#', in
				// that order.
				params1.put("loginValue", "YOUR_XG_ACCESS_ID" + "#" + "YOUR_XG_ACCESS_KEY" + "#" + (String) data);
				params1.put("subjectId", IMApplication.getInstance().getBaseBean().userID);

				// Tag 2 routes the reply to logicFinish, which then binds the push registration to
				// the current user ID.
				JsonTools.getJsonInfo(MainActivity.this, url, params1, 2);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				System.out
						.println("++++++++++++ register push fail. token:" + data + ", errCode:" + errCode + ",msg:"
								+ msg);
			}
		});
	}

	// 获取最近学习
	private void getrecentlylesson() {
		// Uses tag 4, whose reply fills RecentlyBean and shows the guide popup above the tab bar.
		String url = "https://www.app-host.example/console/mobile/personDynamic/readingActivity.yh";
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(this, url, formMap, 4);
	}

	// 退出登录
	private void logout() {
		// Clears both stored login flags before contacting the server, so isLogin reports logged
		// out even if the request fails.
		SharedPreferencesUtils.setBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false);
		SharedPreferencesUtils.setBoolean(SharedPreferences_Parameter.IM_ISLOGGED, false);
		GlobalData.loginStatus = "3";
		String url = "https://www.app-host.example/console/baseInfo/logoutPageAction.do";
		Map<String, String> formMap = new HashMap<String, String>();
		String sessionid = SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_SESSIONID, "");
		formMap.put("sessionID", sessionid);
		// No case in logicFinish handles tag 11111, so the server's reply to this request is
		// ignored here.
		JsonTools.getJsonInfo(this, url, formMap, 11111);
	}

	private void getDate() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcast_main_info_action");
		filter.addAction("broadcast_decoration_info_action");
		filter.addAction("broadcast_credit_info_action");
		filter.addAction("broadcast_personal_info_action");
		filter.addAction("broadcast_msg_info_action");
		filter.addAction("broadcast_imfcelogout_info_action");
		filter.addAction("broadcast_recommend_info_action");
		filter.addAction("broadcast_free_info_action");
		registerReceiver(NewMessageReceiver, filter);
		// A saved error log is forwarded only when it is non-empty; an empty string or null skips
		// the call.
		String errorLog = SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_ERRORLOG, "");
		if (errorLog != null && !"".equals(errorLog)) {
			GlobalData.getInstance().errorLog(errorLog);
		}
		// 检查版本 判断是否是重启
		GlobalData.getInstance().doCheackVersion(this, this);
	}

	// 退出登录
	private void yhLogout() {
		// Same steps as logout; the forced-offline dialog uses this one before restarting or
		// opening the login screen.
		SharedPreferencesUtils.setBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false);
		SharedPreferencesUtils.setBoolean(SharedPreferences_Parameter.IM_ISLOGGED, false);
		GlobalData.loginStatus = "3";
		String url = "https://www.app-host.example/console/baseInfo/logoutPageAction.do";
		Map<String, String> formMap = new HashMap<String, String>();
		String sessionid = SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_SESSIONID, "");
		formMap.put("sessionID", sessionid);
		JsonTools.getJsonInfo(this, url, formMap, 11111);
	}

	private void initView() {
		RecentlyBean = new LessonCatalogBean();
		layout_main = (RelativeLayout) findViewById(R.id.id_tab_bottom_main);
		layout_decoration = (RelativeLayout) findViewById(R.id.id_tab_bottom_decoration);
		layout_credit = (RelativeLayout) findViewById(R.id.id_tab_bottom_credit);
		layout_personal = (RelativeLayout) findViewById(R.id.id_tab_bottom_personal);
		layout_scan = (RelativeLayout) findViewById(R.id.id_tab_bottom_scan);

		txt_main = (TextView) findViewById(R.id.text_tab_bottom_main);
		txt_decoration = (TextView) findViewById(R.id.text_tab_bottom_decoration);
		txt_credit = (TextView) findViewById(R.id.text_tab_bottom_credit);
		txt_personal = (TextView) findViewById(R.id.text_tab_bottom_personal);

		image_main = (ImageButton) findViewById(R.id.btn_tab_bottom_main);
		image_decoration = (ImageButton) findViewById(R.id.btn_tab_bottom_decoration);
		image_credit = (ImageButton) findViewById(R.id.btn_tab_bottom_credit);
		image_personal = (ImageButton) findViewById(R.id.btn_tab_bottom_personal);

		layout_main.setOnClickListener(this);
		layout_decoration.setOnClickListener(this);
		layout_credit.setOnClickListener(this);
		layout_personal.setOnClickListener(this);
		layout_scan.setOnClickListener(this);
		fragmentManager = getSupportFragmentManager();

		main_txt_flg = (TextView) this.findViewById(R.id.main_txt_flg);
		// The recent-lesson request is sent only when the stored login flag is true, so no guide
		// popup appears for guests.
		if (isLogin())
			getrecentlylesson();
		// A "selection" extra picks the starting tab; without it the first tab is shown.
		if (getIntent().hasExtra("selection")) {
			setTabSelection(getIntent().getIntExtra("selection", 0));
		} else {
			setTabSelection(0);
		}

	}

	@Override
	public void onClick(View v) {
		// Tabs 0 to 2 also record previousIndex, which the re-login dialog passes to the login
		// screen; the personal tab leaves it unchanged.
		switch (v.getId()) {
		case R.id.id_tab_bottom_main:
			previousIndex = 0;
			setTabSelection(0);

			break;
		case R.id.id_tab_bottom_decoration:
			previousIndex = 1;
			setTabSelection(1);

			break;
		case R.id.id_tab_bottom_credit:
			previousIndex = 2;
			setTabSelection(2);
			break;
		case R.id.id_tab_bottom_personal:

			setTabSelection(3);

			break;
		case R.id.id_tab_bottom_scan:
			// The scan button does not open a camera here: when logged in it fetches the pending
			// reading item with tag 5, and that reply is routed by Checktype; otherwise it goes to
			// login.
			if (isLogin()) {
				String readingActivity = "https://www.app-host.example/console/mobile/personDynamic/readingActivity.yh";
				Map<String, String> readingMap = new HashMap<String, String>();

				readingMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
				JsonTools.getJsonInfo(this, readingActivity, readingMap, 5);
			} else {
				toLogin();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Offers two ways out after a forced logout. Both log out of the live login manager and the
	 * app session first; the left button restarts this activity with CLEAR_TOP, and the right
	 * opens the login screen carrying previousIndex.
	 */
	public void confirmQuit() {

		PublicDialog dialog = new PublicDialog(MainActivity.this);
		dialog.setTitle("系统提示");
		dialog.setContent("您的账号在其他设备登陆，您被迫下线");
		dialog.setLeftButton("退出");
		dialog.setRightButton("重新登录");
		dialog.setLinetowVisible(false);
		dialog.setLeftButtonVisible(true);
		dialog.setRightButtonVisible(true);
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {

			@Override
			public void onClick(View v) {
				TCLoginMgr.getInstance().logout();
				yhLogout();
				colseActivity("com.talrorel.activity.home.MainActivity");
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClassName(MainActivity.this, "com.talrorel.activity.home.MainActivity");
				startActivity(intent);
			}
		});
		dialog.setRightButtonClick(new PublicDialog.OnClickListener() {

			@Override
			public void onClick(View v) {
				TCLoginMgr.getInstance().logout();
				yhLogout();
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				intent.setClassName(MainActivity.this, "com.solreza.dev.controlSet.login.LoginActivity");
				intent.putExtra("previousIndex", previousIndex);
				startActivity(intent);
			}
		});
		dialog.showDialog();

	}

	/**
	 * Starts at 0, so a re-login before any tab click returns the user to the first tab.
	 */
	public int previousIndex;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。
	 */
	public void setTabSelection(int index) {
		// Dismisses any guide popup first, so it never stays above a different tab.
		closePraiseGuide();

		currentIndex = index;
		// Resets every bottom item to the inactive look and then highlights only the current one;
		// swapping these two calls would leave every item inactive.
		resetBtn();
		changBootUI();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况

		hideFragments(transaction);
		// An index outside 0 to 3 still hides every created fragment and shows none, leaving the
		// content area empty.
		switch (index) {
		case 0:
			if (firstView == null) {
				// 为空则创建一个并添加到界面上
				firstView = new FirstTabView();
				transaction.add(R.id.id_content, firstView);
			} else {
				// 不为空则直接将它显示出来
				transaction.show(firstView);
			}
			break;
		case 1:
			if (secondView == null) {
				// 为空则创建一个并添加到界面上
				secondView = new SecondTabView();
				transaction.add(R.id.id_content, secondView);
			} else {
				// 不为空则直接将它显示出来
				transaction.show(secondView);
			}
			break;
		case 2:
			if (thirdView == null) {
				// 为空则创建一个并添加到界面上
				thirdView = new CircleMainFragment();
				transaction.add(R.id.id_content, thirdView);
			} else {
				// 不为空则直接将它显示出来
				transaction.show(thirdView);
			}
			break;
		case 3:
			if (fourthView == null) {
				// 为空则创建一个并添加到界面上
				fourthView = new FourthTabView();
				transaction.add(R.id.id_content, fourthView);
			} else {
				// 不为空则直接将它显示出来
				transaction.show(fourthView);
			}
			break;
		default:
			break;
		}
		// Commits even after the state has been saved, so a tab switch triggered by a broadcast or
		// onActivityResult at that point does not throw; such a change may be lost if the activity
		// is recreated.
		transaction.commitAllowingStateLoss();
	}

	private void changBootUI() {
		// Only indexes 0 to 3 get a highlight; any other value leaves all items in the state
		// resetBtn set.
		switch (currentIndex) {
		case 0:
			image_main.setImageResource(R.drawable.new_tab_fitment_f);
			txt_main.setTextColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
			break;
		case 1:
			image_decoration.setImageResource(R.drawable.new_tab_home_f);
			txt_decoration.setTextColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
			break;
		case 2:
			image_credit.setImageResource(R.drawable.new_tab_loan_f);
			txt_credit.setTextColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
			break;
		case 3:
			image_personal.setImageResource(R.drawable.new_tab_mine_f);
			txt_personal.setTextColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
			break;
		}
	}

	/**
	 * 重置底部图表的UI
	 */
	private void resetBtn() {
		image_main.setImageResource(R.drawable.new_tab_fitment);
		image_decoration.setImageResource(R.drawable.new_tab_home);
		image_credit.setImageResource(R.drawable.new_tab_loan);
		image_personal.setImageResource(R.drawable.new_tab_mine);
		txt_main.setTextColor(getResources().getColor(com.solreza.dev.R.color.frame_Gray_04));
		txt_decoration.setTextColor(getResources().getColor(com.solreza.dev.R.color.frame_Gray_04));
		txt_credit.setTextColor(getResources().getColor(com.solreza.dev.R.color.frame_Gray_04));
		txt_personal.setTextColor(getResources().getColor(com.solreza.dev.R.color.frame_Gray_04));
	}

	/*
	 * 将所有的Fragment都置为隐藏状态
	 * @param transaction 用于对Fragment执行操作的事务
	 */

	private void hideFragments(FragmentTransaction transaction) {

		// Only fragments already created are hidden; a null field means that tab was never added,
		// so there is nothing to hide.
		if (firstView != null) {
			transaction.hide(firstView);
		}
		if (secondView != null) {
			transaction.hide(secondView);
		}
		if (thirdView != null) {
			transaction.hide(thirdView);
		}
		if (fourthView != null) {
			transaction.hide(fourthView);
		}
	}

	@Override
	protected void onResume() {
		// Shows the network dialog on every resume while disconnected, not only on first launch.
		if (!NetworkType.isConnect(this)) {
			isNotNetwork();
		}
		// The unread flags default to true when nothing is stored, and are pushed to the first and
		// fourth tabs only when logged in and only if those tabs exist.
		final boolean bLcLogin = SharedPreferencesUtils.getBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false);
		if (bLcLogin) {
			if (null != firstView) {
				firstView.setMsgUnread((SharedPreferencesUtils.getBoolean("flagMsgUnread", true)));
			}
			if (null != fourthView) {
				fourthView.setMsgUnread((SharedPreferencesUtils.getBoolean("flagMsgUnread", true)));
			}
		}

		// Attached again on each resume because onPause removes it.
		mTCLoginMgr.setTCLoginCallback(this);
		super.onResume();

	}

	@Override
	public void logicFinish(Object obj, int tag) {
		JSONObject json = null;
		// Each case handles the reply to the request sent with the same tag; tags with no case
		// here, such as 11111, are ignored.
		switch (tag) {
		case 2:
			// After the server has stored the token, this registers the push service again using
			// the user ID as the account.
			XGPushManager.registerPush(getApplicationContext(), IMApplication.getInstance().getBaseBean().userID);
			System.out.println("==============" + obj);
			break;
		case 3:
			try {
				System.out.println("======@@@@@@@========" + obj);
				if (obj != null && obj instanceof JSONObject) {
					json = (JSONObject) obj;
					JSONObject resultMap = json.getJSONObject("resultMap");
					// AICODE 1 means the check-in succeeded; any other value shows the server's
					// errorMsg, and a non-JSON reply shows a generic failure toast.
					if (1 == resultMap.getInt("AICODE")) {
						IntentCommon.toastDialog(this, "恭喜您,签到成功!");
					} else {
						IntentCommon.toastDialog(this, resultMap.getString("errorMsg"));
					}
				} else {
					IntentCommon.toastDialog(this, "签到异常");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case 1001:
			try {

				if (obj != null && obj instanceof JSONObject) {
					// 将得到的结果转换成json格式
					json = (JSONObject) obj;
					// Only page "1" is cached. Each viewList entry is stored under a CRC32-based
					// key of its subjectId as name#picture#subjectId#gender#mobile; for example,
					// lastName "A" and firstName "B" give "AB#...".
					if (json != null && json.getString("page") != null) {
						String page = json.getString("page");
						if ("1".equals(page)) {
							JSONArray json2 = json.getJSONArray("viewList");
							for (int i = 0; i < json2.length(); i++) {
								JSONObject o = (JSONObject) json2.get(i);
								String headPicture = "drawable://2130838016";
								// An empty headPicture keeps the fixed drawable URI above as the
								// picture.
								if (!TextUtils.isEmpty(o.getString("headPicture"))) {
									headPicture = o.getString("headPicture");
								}
								SharedPreferencesUtils.setString(StringUtil.getCRC32UserID(o.getString("subjectId")),
										o.getString("lastName") + o.getString("firstName") + "#" + headPicture + "#"
												+ o.getString("subjectId") + "#" + o.get("gender") + "#"
												+ o.getString("mobilePhone"));
							}
						}

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 4:
			try {
				if (obj != null && obj instanceof JSONObject) {
					// 将得到的结果转换成json格式
					json = (JSONObject) obj;
					if (json != null) {

						RecentlyBean.activityId = json.getString("entityId");
						RecentlyBean.activityTypeName = json.getString("entityName");
						RecentlyBean.activityTypeCode = json.getString("entityTypeCode");
						RecentlyBean.courseId = json.getString("courseId");
						RecentlyBean.chapterName = json.getString("chapterName");
						// Video items are labelled with their chapter name and every other type
						// with the entity name; this label becomes the guide popup's text.
						String pointName = RecentlyBean.activityTypeName;
						if ("video".equals(RecentlyBean.activityTypeCode)) {
							pointName = RecentlyBean.chapterName;
						}
						mGuidePopWindow = new GuidePopWindow(this, pointName, R.drawable.new_popover_down);

						// Centres the anchor: screen width minus getTextWhite() of the popup,
						// halved; for example, a 1080 px screen and a 400 px value give a left
						// margin of 340.
						int getScreenWidth = (DensityUtil.getScreenWidth(this) - mGuidePopWindow.getTextWhite()) / 2;
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) main_txt_flg.getLayoutParams();
						lp.leftMargin = getScreenWidth;
						main_txt_flg.setLayoutParams(lp);

						// Posts the popup with a delay, so the anchor has its new margin before
						// the popup attaches to it.
						showTips(pointName);
					}

				} else if (obj != null && obj instanceof String) {
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 5:
			try {
				System.out.print("=============首页 待读章节============");
				System.out.print("=========================" + obj);
				System.out.print("===============首页 待读章节===========");
				if (obj != null && obj instanceof JSONObject) {
					json = (JSONObject) obj;
					if (json != null) {

						// pdStatus is read with optString, so a reply without it yields "" and
						// Checktype then opens the unfinished exam or survey screen.
						RecentlyBean.activityId = json.getString("entityId");
						RecentlyBean.activityTypeName = json.getString("entityName");
						RecentlyBean.activityTypeCode = json.getString("entityTypeCode");
						RecentlyBean.courseId = json.getString("courseId");
						RecentlyBean.pdStatus = json.optString("pdStatus");
						Checktype(RecentlyBean);
					} else {
						IntentCommon.midTips(MainActivity.this);
					}

				} else if (obj != null && obj instanceof String) {
					// A plain string reply means there is nothing to open, so a tip is shown
					// instead.
					IntentCommon.midTips(MainActivity.this);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		}

	}

	// 按活动类型分流跳转
	public void Checktype(LessonCatalogBean Receltybean) {

		// Routes a learning item to the matching screen by its type code. Exercises and homework
		// open the result view when pdStatus is "correct" and otherwise the exam frame; surveys
		// open the finished view when it is "commit". Codes matching none of the branches start
		// nothing.
		Intent intent = new Intent();
		// 习题分流
		if ("testPaper".equals(Receltybean.activityTypeCode) || "homeworkInfo".equals(Receltybean.activityTypeCode)) {
			if ("correct".equals(Receltybean.pdStatus)) {
				intent = new Intent(MainActivity.this, ExamAccountsActivity.class);

			} else {
				intent = new Intent(MainActivity.this, ExamFramActivity.class);

			}
			intent.putExtra("titleName", Receltybean.activityTypeName);
			intent.putExtra("testId", Receltybean.activityId);
			intent.putExtra("courseId", Receltybean.courseId);
			intent.putExtra("typeCode", Receltybean.activityTypeCode);
			intent.putExtra("pdStatus", Receltybean.pdStatus);
			startActivity(intent);
		}
		// 互动分流

		else if ("activityInfo".equals(Receltybean.activityTypeCode)) {
			intent = new Intent(MainActivity.this, ActivityinfoQueryActivity.class);
			intent.putExtra("entityId", Receltybean.activityId);
			intent.putExtra("courseId", Receltybean.courseId);
			startActivity(intent);
		} else if ("video".equals(Receltybean.activityTypeCode)) {

			intent = new Intent(MainActivity.this, LessonDetailQueryActivity.class);
			intent.putExtra("courseId", Receltybean.courseId);
			intent.putExtra("Receltybean", Receltybean);

			startActivity(intent);
		} else if ("surveyMaster".equals(Receltybean.activityTypeCode)) {

			if ("commit".equals(Receltybean.pdStatus)) {
				intent = new Intent(MainActivity.this, SurveAccomplishActivity.class);
			} else {
				intent = new Intent(MainActivity.this, SurveyAcitivity.class);
			}
			intent.putExtra("titleName", Receltybean.activityTypeName);
			intent.putExtra("surveyId", Receltybean.activityId);
			intent.putExtra("pdStatus", Receltybean.pdStatus);
			startActivity(intent);
		} else if ("discussionInfo".equals(Receltybean.activityTypeCode)) {
			intent = new Intent(MainActivity.this, TopicDiscussionIndexActivity.class);
			intent.putExtra("courseId", Receltybean.courseId);
			intent.putExtra("discussionId", Receltybean.activityId);
			startActivity(intent);
		} else if ("courseextres".equals(Receltybean.activityTypeCode)) {
			// Uses the last path segment; for example, "a/b/c.pdf" becomes path + "/c.pdf". When
			// OpenFileUtil returns null, the lesson detail screen opens instead.
			String[] fileNames = Receltybean.filePathFull.split("/");
			String fileName = path + "/" + fileNames[fileNames.length - 1];
			intent = OpenFileUtil.openFile(fileName);
			if (intent != null) {
				startActivity(intent);
			} else {

				intent = new Intent(MainActivity.this, LessonDetailQueryActivity.class);
				intent.putExtra("courseId", Receltybean.courseId);
				startActivity(intent);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in getDate, so it does not outlive this activity.
		if (NewMessageReceiver != null) {
			unregisterReceiver(NewMessageReceiver);// 取消广播监听
		}
	}

	/**
	 * 广播接收器
	 */
	BroadcastReceiver NewMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Maps each action to a response: a forced logout opens the quit dialog, a message
			// action clears the unread markers, and the tab actions switch tabs and refresh the
			// fourth tab when it exists.
			String action = intent.getAction();
			final boolean bIMLogin = SharedPreferencesUtils
					.getBoolean(SharedPreferences_Parameter.IM_ISLOGGED, false);
			if (action.equals("broadcast_imfcelogout_info_action")) {
				confirmQuit();
			} else if (action.equals("broadcast_msg_info_action")) {
				if (null != firstView) {
					firstView.setMsgUnread(false);
				}
				if (null != fourthView) {
					fourthView.setMsgUnread(false);
				}
			} else if (action.equals("broadcast_credit_info_action")) {
				setTabSelection(2);
				if (null != fourthView) {
					fourthView.setUI();
				}
			} else if (action.equals("broadcast_personal_info_action")) {
				setTabSelection(3);
				if (null != fourthView) {
					fourthView.setUI();
				}
			} else if (action.equals("broadcast_main_info_action")) {
				setTabSelection(0);
				if (null != fourthView) {
					fourthView.setUI();
				}
			} else if (action.equals("broadcast_decoration_info_action")) {
				setTabSelection(1);
				if (null != fourthView) {
					fourthView.setUI();
				}
			} else if (action.equals("broadcast_recommend_info_action")) {
				setTabSelection(1);
				// When the second tab's mAllView is still null, this only stores topPosition (4
				// for recommend, 5 for free) instead of calling topName.
				if (null == secondView.mAllView)
					secondView.topPosition = 4;
				else
					secondView.topName(4);
				if (null != fourthView) {
					fourthView.setUI();
				}
			} else if (action.equals("broadcast_free_info_action")) {
				setTabSelection(1);
				if (null == secondView.mAllView)
					secondView.topPosition = 5;
				else
					secondView.topName(5);
				if (null != fourthView) {
					fourthView.setUI();
				}
			}

		}
	};
	/**
	 * True during the two seconds after a first back press; a second press in that window exits.
	 */
	private boolean isExit = false;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The delayed message from ToQuitTheApp clears the flag, closing the exit window.
			isExit = false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key never reaches the default handling, so this screen is not finished by it;
		// ToQuitTheApp decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ToQuitTheApp();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A first press sets isExit, shows a toast and schedules its reset after 2000 ms; a second
	 * press inside the window opens the home screen and ends the process. For example, presses at
	 * 0 s and 1.5 s exit, while presses at 0 s and 2.5 s only show the toast again.
	 */
	private void ToQuitTheApp() {
		if (isExit) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			System.exit(0);
		} else {
			isExit = true;
			Toast.makeText(MainActivity.this, R.string.app_exit, Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}
	}

	@Override
	public void result_capture(String result) {

		// Clears the scanner's static callback before handling the result, so that reference no
		// longer points at this activity.
		MipcaActivityCapture.iresult_capture = null;
		IntentCommon.scanResult(MainActivity.this, this, result);
	}

	@Override
	public void cheack_version(JSONObject json) {
		// Acts only when the restart flag is set, and clears it afterwards, so the version prompt
		// runs once per restart.
		if (WelcomeActivity.isRestart) {
			try {
				IntentCommon.checkVersion(this, json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			WelcomeActivity.isRestart = false;
		}
	}

	@Override
	public void activityCheck(String code, String value) {
		// A scanned "activity" code posts a check-in with tag 3, whose reply shows the toast in
		// logicFinish; the login code opens ScanLoginActivity; any other code does nothing. Guests
		// are sent to login instead.
		if (isLogin()) {
			if ("activity".equals(code)) {
				String url = "https://www.app-host.example/console/activityPlans/activityplancheckinMobile.do";
				HashMap<String, String> params1 = new HashMap<String, String>();
				params1.put("mAction", "checkIn4KY");
				params1.put("checkinMA", value);
				params1.put("userId", IMApplication.getInstance().getBaseBean().userID);
				JsonTools.getJsonAll2(this, url, params1, 3);
			} else if ("yunhan://userLogin".equals(code)) {
				Intent intent = new Intent(this, ScanLoginActivity.class);
				intent.putExtra("value", value);
				startActivity(intent);
			}
		} else {
			toLogin();
		}
	}

	private boolean isLogin() {
		// The stored flag defaults to false, so a fresh install counts as logged out.
		return SharedPreferencesUtils.getBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false);
	}

	private void toLogin() {
		// 去登录
		IntentCommon.intentIsLogin(this, 3);
	}

	private void isNotNetwork() {
		PublicDialog dialog = new PublicDialog(this);
		dialog.setTitle("网络提示");
		dialog.setContent("亲，您的网络不通哦，请设置一下网络吧");
		dialog.setLinetowVisible(false);
		dialog.setLeftButton("取消");
		dialog.setRightButton("设置");
		dialog.setLeftButtonVisible(true);
		dialog.setRightButtonVisible(true);
		dialog.setRightButtonClick(new PublicDialog.OnClickListener() {

			@Override
			public void onClick(View v) {
				// API levels above 10 open the Wi-Fi settings; older levels launch the wireless
				// settings component explicitly.
				if (Build.VERSION.SDK_INT > 10) {
					// 3.0以上直接打开wifi设置界面
					startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
				} else {
					Intent intent = new Intent();
					ComponentName comp = new ComponentName("com.android.settings",
							"com.android.settings.WirelessSettings");
					intent.setComponent(comp);
					intent.setAction("android.intent.action.VIEW");
					startActivity(intent);
				}
			}
		});
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.showDialog();
	}

	@Override
	protected void onPause() {
		// Removing the callback here stops login results from being delivered while paused;
		// onResume attaches it again.
		XGPushManager.onActivityStoped(this);
		mTCLoginMgr.removeTCLoginCallback();
		super.onPause();
	}

	private void closePraiseGuide() {
		// Dismisses the popup only when it exists and is showing.
		if (mGuidePopWindow != null) {
			if (mGuidePopWindow.isShowing())
				mGuidePopWindow.dismiss();
		}
	}

	private void showTips(final String str) {
		// Below API 11 the guide popup is never shown, although the anchor margin is still set.
		if (Build.VERSION.SDK_INT >= 11) {
			main_txt_flg.postDelayed(new Runnable() {
				@Override
				public void run() {
					mGuidePopWindow.showAsDropDown(main_txt_flg);
				}
			}, 260);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result code of 99 switches to the second tab; every result is then passed to the
		// second tab's fragment when it exists.
		if (resultCode == 99) {
			setTabSelection(1);
		}
		if (secondView != null) {
			secondView.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onSuccess() {
		// 登录成功之后，获取一次个人资料信息
		TCUserInfoMgr.getInstance().setUserId(mTCLoginMgr.getLastUserInfo().identifier, new ITCUserInfoMgrListener() {
			@Override
			public void OnSetUserInfo(int i, String s) {

			}

			@Override
			public void OnQueryUserInfo(int i, String s) {

			}
		});
		// Removes the callback after success, so later login events are not handled here until
		// onResume attaches it again.
		mTCLoginMgr.removeTCLoginCallback();
	}

	@Override
	public void onFailure(int i, String s) {
		// Only failure code 6208 reacts, by showing the forced-offline dialog; every other failure
		// is ignored.
		if (6208 == i) {
			confirmQuit();
		}
	}

}
