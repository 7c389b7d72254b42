/*
 * Shows one circle post with its author header, image grid and three tabbed lists (shares,
 * comments, thumbs-up) that share one list view, and sends shares, comments, likes, comment
 * deletions and follow or favourite actions. Requests made here go through JsonTools with an
 * integer request code, and logicFinish switches on that code to update fields and views: codes 0
 * to 3 load the header and the three lists, and 5 to 7 add a share, add a comment or delete one.
 * chooseMark names the visible tab and decides which adapter the list view holds, which page
 * counter the scroll listener advances and which saved position is updated. After a successful
 * action the affected list is reloaded from page one and the header is reloaded to refresh its
 * counts, while shareNum, commentNum and praiseNum gather the changes that are returned to the
 * caller when the screen closes.
 */
package com.talrorel.circle.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.bean.Setting;
import com.frame.logic.CommonTools;
import com.frame.ui.CircleImageView;
import com.frame.ui.EditTextDialog;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.ui.PullableListView;
import com.frame.util.DensityUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.controlSet.amap.ToastUtil;
import com.solreza.dev.frame.service.AgreeService;
import com.solreza.dev.frame.service.FavoritesService;
import com.solreza.dev.frame.util.IntentCommon;
import com.talrorel.activity.home.utils.CircleClubUtils;
import com.talrorel.circle.adapter.CircleDetailCommentAdapter;
import com.talrorel.circle.adapter.CircleDetailShareAdapter;
import com.talrorel.circle.adapter.CircleDetailThumbsupAdapter;
import com.talrorel.circle.adapter.CircleDetailThumbsupAdapter1;
import com.talrorel.circle.bean.CircleSettingBean;
import com.talrorel.circle.util.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;
import fay.frame.service.S;
import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说说详情
 */
public class CircleItemDetailActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, ICallBack, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemLongClickListener {

	private LayoutInflater inflater;
	private View mHeader;
	private View mSticky;
	private List<String> mList = new ArrayList<>();
	private RadioGroup client_charge_radiogroup1;
	private RadioGroup client_charge_radiogroup2;
	private PullableListView mListView;
	/**
	 * Flat key/value view of the last header response (request code 0). setTopUI and the avatar
	 * click read userInfo, image and group keys from it, so it stays empty until that response
	 * arrives.
	 */
	private Map<String, String> headMap = new HashMap<String, String>();

	private CircleDetailShareAdapter circleDetailShareAdapter;
	private CircleDetailCommentAdapter circleDetailCommentAdapter;
	private CircleDetailThumbsupAdapter circleDetailThumbsupAdapter;
	private CircleDetailThumbsupAdapter1 circleDetailThumbsupAdapter1;
	private TextView txt_buttom_thumbsup;
	private int mSize = 0;
	private double mLongitude = 0, mLatitude = 0;
	/**
	 * Only the value "fans_club" changes behaviour: it switches the header to the group's name and
	 * image and makes follow actions target familyGroupId instead of userId.
	 */
	private String type = "";
	private PullToRefreshLayout pullToRefreshLayout;
	private LoadingDalog loadingDalog;
	/**
	 * Visible tab: 1 shares, 2 comments, 3 thumbs-up. It starts at 2 to match the comment adapter
	 * that init() installs first.
	 */
	private int chooseMark = 2;
	/**
	 * Backing rows for the share, comment and thumbs-up tabs. logicFinish replaces these
	 * references on a first-page load, which is why each replacement is followed by setList on the
	 * matching adapter.
	 */
	private List<Map<String, String>> listData1 = new ArrayList<Map<String, String>>(),
			listData2 = new ArrayList<Map<String, String>>(), listData3 = new ArrayList<Map<String, String>>();
	private String circleId;
	private String circleTopic;
	private String familyGroupId;
	private String userId;
	/**
	 * Last page requested per tab. The scroll listener increments before requesting, and
	 * logicFinish steps the counter back when a later page comes back empty or unusable, so it
	 * keeps naming the last page actually loaded.
	 */
	private int page1 = 1, page2 = 1, page3 = 1;

	/**
	 * Total page counts taken from each tab's first-page response; while a count is zero the
	 * scroll listener requests nothing more for that tab.
	 */
	private int countPage1 = 0, countPage2 = 0, countPage3 = 0;
	/**
	 * Thumbs-up pages hold 60 rows, the share and comment tabs 10.
	 */
	private int pageSize = 10, pageSize3 = 60;
	private String commentContent = "";
	private String action;
	private ImageOptions options;
	private TextView load_tv;
	private int mScreenWidth;
	private int width;
	private LinearLayout layout_iamge_show;
	private Context mContext;
	private int commentCount;
	private int thumbsupCount;
	private int shareCount;
	/**
	 * First visible row per tab, recorded in onScroll and used by onCheckedChanged to put the list
	 * back where that tab was left.
	 */
	private int lastPosition1;
	private int lastPosition2;
	private int lastPosition3;
	private CircleImageView cimg_user_icon;
	private Dialog iconDialog;
	private String attentionStr;
	private String collectStr;
	/**
	 * readNum counts successful header loads; the other three count shares, comments and likes
	 * made on this screen, minus deletions and unlikes, and are returned by backBundleData.
	 */
	private int readNum = 0;
	private int shareNum = 0;
	private int commentNum = 0;
	private int praiseNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		inflater = LayoutInflater.from(mContext);
		setContentView(R.layout.circle_item_detail_activity1);
		// Created before the refresh calls below because each of them shows it.
		loadingDalog = new LoadingDalog(this);

		// Two launch forms: a "bundle" extra carrying post id, author, coordinates and type, or a
		// bare "entityId" with an empty topic. With the second form userId and type keep their
		// defaults; userId is filled later from the header response.
		Intent intent = getIntent();
		if (intent.hasExtra("bundle")) {
			Bundle mBundle = intent.getBundleExtra("bundle");
			if (mBundle.containsKey("size"))
				mSize = mBundle.getInt("size");
			if (mBundle.containsKey("circleId"))
				circleId = mBundle.getString("circleId");
			if (mBundle.containsKey("circleTopic"))
				circleTopic = mBundle.getString("circleTopic");
			if (mBundle.containsKey("userId"))
				userId = mBundle.getString("userId");
			if (mBundle.containsKey("longitude"))
				mLongitude = mBundle.getDouble("longitude");
			if (mBundle.containsKey("latitude"))
				mLatitude = mBundle.getDouble("latitude");
			if (mBundle.containsKey("type"))
				type = mBundle.getString("type");
		} else if (intent.hasExtra("entityId")) {
			circleId = intent.getStringExtra("entityId");
			circleTopic = "";

		}
		// The four loads are sent here, before init() creates the adapters and pullToRefreshLayout
		// that logicFinish uses when it handles their results.
		initDialogView();
		refresh();
		refresh1();
		refresh2();
		refresh3();
		initTop();
		init();
		initEvent();
	}

	private View dialogView;
	private EditTextDialog dialogEditView;
	private Button btn_cancle;
	private Button btn_define;
	private EditText et;

	/**
	 * Builds the bottom comment dialog once; showMyDialog only attaches and shows it. Confirm
	 * trims the text, sends it through reviews when it is not blank and dismisses the dialog in
	 * both cases.
	 */
	private void initDialogView() {
		dialogView = LayoutInflater.from(mContext).inflate(com.example.bssframe.R.layout.frame_eidt_sign_popwindow, null);
		dialogEditView = new EditTextDialog(mContext, com.example.bssframe.R.style.bottom_dialog);
		// showMyDialog darkens the activity window before showing, so every dismissal path,
		// including a touch outside, must restore the brightness here.
		dialogEditView.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// 对话框关闭时恢复背景亮度
				CircleClubUtils.setScreenBgLight(getWindow());
			}
		});
		btn_cancle = (Button) dialogView.findViewById(com.example.bssframe.R.id.sign_cancle);
		btn_define = (Button) dialogView.findViewById(com.example.bssframe.R.id.sign_define);
		et = (EditText) dialogView.findViewById(com.example.bssframe.R.id.sign_et);
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogEditView.dismiss();
			}
		});
		btn_define.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tk = et.getText().toString().trim();
				commentContent = et.getText().toString().trim();
				// Whitespace-only input passes the TextWatcher's check but trims to empty here, so
				// it gets a toast instead of a request.
				if (tk == null || tk.length() <= 0) {
					U.Toast(mContext, mContext.getResources().getString(com.bottom.frame.R.string.system_content_hit));
				} else {
					reviews(tk);

				}
				dialogEditView.dismiss();
			}
		});

		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enables confirm only for non-empty text and greys it out otherwise; this check
				// works on the untrimmed text.
				if (s.toString() != null && !"".equals(s.toString())) {
					btn_define.setEnabled(true);
					btn_define.setTextColor(mContext.getResources().getColor(com.example.bssframe.R.color.dimgrey));
				} else {
					btn_define.setEnabled(false);
					btn_define.setTextColor(mContext.getResources().getColor(com.example.bssframe.R.color.frenchgrey));
				}
			}
		});
	}

	/**
	 * Must run before initEvent, which registers listeners on the views looked up here.
	 */
	private void init() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		options = new ImageOptions();
		options.fallback = com.tencent.qcloud.xiaozhibo.R.drawable.model_image_loading;
		client_charge_radiogroup1 = (RadioGroup) findViewById(R.id.client_charge_radiogroup1);

		txt_buttom_thumbsup = (TextView) findViewById(R.id.txt_buttom_thumbsup);
		// Needs txt_buttom_thumbsup, so it follows the lookup above; the icon reflects the locally
		// stored like state for circleId.
		changeThumbsup();
		load_tv = (TextView) findViewById(com.bottom.frame.R.id.load_tv);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		mListView = (PullableListView) findViewById(R.id.circle_listview);
		mHeader = inflater.inflate(R.layout.circle_item_detail_listview_header, null);
		mSticky = inflater.inflate(R.layout.circle_item_detail_sticky, null);
		client_charge_radiogroup2 = (RadioGroup) mSticky.findViewById(R.id.client_charge_radiogroup2);
		// Header order matters: mHeader is list position 0 and mSticky position 1, so data rows
		// start at position 2 (see onItemLongClick), and firstVisibleItem >= 1 in onScroll means
		// mHeader is no longer the first visible row.
		mListView.addHeaderView(mHeader);
		mListView.addHeaderView(mSticky);

		circleDetailShareAdapter = new CircleDetailShareAdapter(mContext, wm, listData1);
		circleDetailCommentAdapter = new CircleDetailCommentAdapter(mContext, wm, listData2);
		circleDetailThumbsupAdapter = new CircleDetailThumbsupAdapter(mContext, wm, listData3);
		// Both thumbs-up adapters start on listData3; circleDetailThumbsupAdapter1 is the one that
		// onCheckedChanged installs and logicFinish updates.
		circleDetailThumbsupAdapter1 = new CircleDetailThumbsupAdapter1(mContext, wm, listData3);

		// The comment tab is shown first, matching chooseMark = 2.
		mListView.setAdapter(circleDetailCommentAdapter);
		cimg_user_icon = (CircleImageView) findViewById(R.id.cimg_user_icon);
	}

	private void initEvent() {
		mListView.setOnItemLongClickListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// getCount() includes the two header views, so this fires when the last data row
				// is visible and scrolling has stopped. For example, with countPage2 = 3 and page2
				// = 1 the next request asks for page 2; once page2 reaches 3 the "no more data"
				// label appears instead.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {

					switch (chooseMark) {
					case 1:
						if (page1 < countPage1) {
							action = "viewList";
							page1++;
							Map<String, String> formMap = new HashMap<String, String>();
							formMap.put("spage", page1 + "");
							formMap.put("pageSize", pageSize + "");
							formMap.put("mAction", action);
							formMap.put("entityId", circleId);
							loadingDalog.show();
							// Request code 1 routes the reply to the share-list branch of
							// logicFinish, which appends any page after the first.
							JsonTools.getJsonInfo(CircleItemDetailActivity.this, CircleSettingBean.url1, formMap, 1);
						} else {
							pullToRefreshLayout.loadmoreFinish(1);
							load_tv.setText("已没有更多数据");
							load_tv.setVisibility(View.VISIBLE);
						}
						break;
					case 2:
						if (page2 < countPage2) {
							action = "viewList";
							page2++;
							Map<String, String> formMap = new HashMap<String, String>();
							formMap.put("spage", page2 + "");
							formMap.put("pageSize", pageSize + "");
							formMap.put("mAction", action);
							formMap.put("entityId", circleId);
							loadingDalog.show();
							JsonTools.getJsonInfo(CircleItemDetailActivity.this, CircleSettingBean.url2, formMap, 2);
						} else {
							pullToRefreshLayout.loadmoreFinish(1);
							load_tv.setText("已没有更多数据");
							load_tv.setVisibility(View.VISIBLE);
						}
						break;
					case 3:
						if (page3 < countPage3) {
							action = "viewList";
							page3++;
							Map<String, String> formMap = new HashMap<String, String>();
							formMap.put("spage", page3 + "");
							// Thumbs-up paging uses pageSize3 and adds entityType, mirroring
							// refresh3.
							formMap.put("pageSize", pageSize3 + "");
							formMap.put("mAction", action);
							formMap.put("entityId", circleId);
							formMap.put("entityType", "friendcircle");
							loadingDalog.show();
							JsonTools.getJsonInfo(CircleItemDetailActivity.this, CircleSettingBean.url3, formMap, 3);
						} else {
							pullToRefreshLayout.loadmoreFinish(1);
							load_tv.setText("已没有更多数据");
							load_tv.setVisibility(View.VISIBLE);
						}
						break;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滚过头部后显示悬浮的选项栏
				if (firstVisibleItem >= 1) {
					// layout_sticky_header is shown once mHeader is no longer the first visible
					// row and hidden again when it scrolls back to the top.
					F.id(R.id.layout_sticky_header).visibility(View.VISIBLE);
				} else {
					F.id(R.id.layout_sticky_header).visibility(View.GONE);
				}
				// Saves the position under the current tab only, so scrolling one tab leaves the
				// other tabs' saved places alone.
				switch (chooseMark) {
				case 1:
					lastPosition1 = firstVisibleItem;
					break;
				case 2:
					lastPosition2 = firstVisibleItem;
					break;
				case 3:
					lastPosition3 = firstVisibleItem;
					break;
				}
			}
		});
		// Both tab groups share one listener; onCheckedChanged keeps them in step.
		client_charge_radiogroup1.setOnCheckedChangeListener(this);
		client_charge_radiogroup2.setOnCheckedChangeListener(this);
		// The activity is the click handler for these views; onClick branches on the view id.
		F.id(R.id.btn_attention_or_no).clicked(this);
		F.id(R.id.txt_buttom_share).clicked(this);
		F.id(R.id.txt_buttom_comment).clicked(this);
		F.id(R.id.txt_buttom_thumbsup).clicked(this);
		F.id(R.id.cimg_user_icon).clicked(this);
		F.id(R.id.tv_favorite).clicked(this);
	}

	private void initTop() {
		F.id(com.bottom.frame.R.id.public_title_name).text(getString(R.string.here_i_am_here));
		F.id(com.bottom.frame.R.id.public_title_name).textColor(Color.parseColor("#000000"));
		F.id(com.bottom.frame.R.id.public_layout_top).backgroundColor(getResources().getColor(com.tencent.qcloud.xiaozhibo.R.color.white));

		// 左侧返回按钮
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		F.id(com.bottom.frame.R.id.public_btn_left).background(com.solreza.dev.R.drawable.arrow_left_blue);

		if (IMApplication.getInstance().getBaseBean().userID.equals(userId)) {
			F.id(com.bottom.frame.R.id.public_btn_right).visibility(View.INVISIBLE);
		} else {
			F.id(com.bottom.frame.R.id.public_btn_right).visibility(View.INVISIBLE);
		}
		// 右侧更多按钮
		F.id(com.bottom.frame.R.id.public_btn_right).background(R.drawable.icon_mores_f);
		F.id(com.bottom.frame.R.id.public_btn_right).clicked(this);
	}

	/**
	 * Fills the header from headMap after each header response: author avatar and name, or the
	 * group's image and name for "fans_club", then date, topic text, favourite state and the image
	 * grid.
	 */
	private void setTopUI() {
		String userMapStr = headMap.get("userInfo");
		Map<String, String> userInfo = null;
		// A blank value and the literal text "null" are both treated as absent, as elsewhere in
		// this class.
		if (userMapStr != null && !"".equals(userMapStr) && !"null".equals(userMapStr)) {
			userInfo = JsonTools.stringToMap2(userMapStr);
		}
		Double latitude = 0.0, longitude = 0.0;
		if (userInfo != null) {
			String headPicture_url = userInfo.get("headPictureSmall");
			if (headPicture_url != null && !"".equals(headPicture_url) && !"null".equals(headPicture_url)) {
				ImageLoader.getInstance().displayImage(headPicture_url, cimg_user_icon, CommonTools.getDefaultUserIconOption());
			} else {
				S.getF().id(cimg_user_icon).image(com.example.bssframe.R.drawable.default_avatar);
			}
			String lastName = userInfo.get("lastName");
			String firstName = userInfo.get("firstName");
			// Last name comes first with no separator: lastName "Ab" and firstName "Cd" give
			// "AbCd"; a missing part is simply skipped.
			String userName = "";
			if (lastName != null)
				userName += lastName;
			if (firstName != null)
				userName += firstName;
			F.id(com.example.bssframe.R.id.txt_user_name).text(userName);
			// A group post shows the club grade in place of the location line.
			if ("fans_club".equals(type)) {
				F.id(R.id.txt_club_grade).visibility(View.VISIBLE);
				F.id(R.id.txt_location_or_distance).visibility(View.INVISIBLE);
			} else {
				F.id(R.id.txt_club_grade).visibility(View.GONE);
				latitude = parseCoordinate(userInfo.get("latitude"));
				longitude = parseCoordinate(userInfo.get("longitude"));
				// The location line shows the post's localGps text and is hidden when that text is
				// blank.
				String locationName = headMap.get("localGps");
				if (locationName != null && !"null".equals(locationName) && !"".equals(locationName)) {
					F.id(R.id.txt_location_or_distance).visibility(View.VISIBLE);
					F.id(R.id.txt_location_or_distance).text(ShowHtmlForTextView.getLocation(locationName, 0));
				} else {
					F.id(R.id.txt_location_or_distance).visibility(View.GONE);
					F.id(R.id.txt_location_or_distance).text("");
				}
			}
		}
		// 如果是圈子
		if ("fans_club".equals(type)) {
			// For a group post these values overwrite the avatar and name set from userInfo above,
			// and familyGroupId is refreshed for the follow actions in onClick.
			String headPicture_url = headMap.get("familyGroupImagePathFull");
			if (headPicture_url != null) {
				ImageLoader.getInstance().displayImage(headPicture_url, cimg_user_icon, CommonTools.getDefaultUserIconOption());
			} else {
				S.getF().id(cimg_user_icon).image(com.tencent.qcloud.xiaozhibo.R.drawable.model_image_loading);
			}
			String lastName = headMap.get("familyGroupName");
			if (lastName != null) {
				F.id(com.example.bssframe.R.id.txt_user_name).text(lastName);
			} else {
				F.id(com.example.bssframe.R.id.txt_user_name).text("");
			}
			if (headMap.containsKey("familyGroupId") && headMap.get("familyGroupId") != null) {
				familyGroupId = headMap.get("familyGroupId");
			} else {
				familyGroupId = "";
			}
		}
		String publishedDtStr = headMap.get("publishedDtStr");
		if (publishedDtStr != null && !"null".equals(publishedDtStr)) {
			F.id(R.id.txt_date).text(TimeUtils.formatDisplayTime(publishedDtStr, "yyyy-MM-dd HH:mm"));
		} else {
			F.id(R.id.txt_date).text("");
		}
		// This local shadows the circleTopic field; the field itself is updated in logicFinish.
		String circleTopic = headMap.get("circleTopic");
		if (circleTopic != null && !"null".equals(circleTopic)) {
			F.id(R.id.txt_description_content).text(circleTopic);
		} else {
			F.id(R.id.txt_description_content).text("");
		}
		favoriteCircle();
		layout_iamge_show = (LinearLayout) findViewById(R.id.layout_iamge_show);
		String entityImageInfos = headMap.get("entityImageInfos");
		List<Map<String, String>> imageList = null;
		/* 摘要图片集合 */
		List<String> smallPath = new ArrayList<String>();
		/* 原图片集合 */
		List<String> filePathFull = new ArrayList<String>();
		if (entityImageInfos != null && !"".equals(entityImageInfos) && !"null".equals(entityImageInfos)) {
			imageList = JsonTools.stringToLsit(entityImageInfos);
		}
		if (imageList != null && imageList.size() > 0) {
			// An image without filePathSmall is skipped in both lists; a blank or "null" full path
			// falls back to the small one, so the viewer still has a picture to open.
			for (int i = 0; i < imageList.size(); i++) {
				String fPathSmall = imageList.get(i).get("filePathSmall");
				String fPath = imageList.get(i).get("filePathFull");
				if (fPathSmall != null) {
					smallPath.add(fPathSmall);
					filePathFull.add(fPath != null && !"null".equals(fPath) && !"".equals(fPath) ? fPath : fPathSmall);
				}
			}
		}

		if (smallPath != null && smallPath.size() > 0) {
			layout_iamge_show.setVisibility(View.VISIBLE);
			addView(layout_iamge_show, smallPath, filePathFull);
		} else {
			layout_iamge_show.setVisibility(View.GONE);
		}
	}

	/**
	 * Picks the favourite button background from the locally stored favourite ids, so it is called
	 * again after a favourite result succeeds.
	 */
	private void favoriteCircle() {
		if (FavoritesService.get2FavoriteId(circleId)) {
			F.id(R.id.tv_favorite).background(R.drawable.circle_collect_btn);
		} else {
			F.id(R.id.tv_favorite).background(R.drawable.circle_collect_btn_f);
		}
	}

	/**
	 * Returns 0.0 for null, blank or non-numeric text: Double.valueOf throws on each of these and
	 * the catch turns that into the default.
	 */
	private Double parseCoordinate(String value) {
		try {
			return Double.valueOf(value);
		} catch (Exception e) {
			return 0.0;
		}
	}

	/**
	 * Request code 0: loads the post header and counts for the current user; logicFinish case 0
	 * fills headMap and redraws the top.
	 */
	private void refresh() {
		action = "view";
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", action);
		formMap.put("circleId", circleId);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		loadingDalog.show();
		JsonTools.getJsonInfo(this, CircleSettingBean.url, formMap, 0);
	}

	/**
	 * Resets the share tab to page 1 and requests it with code 1; logicFinish then replaces
	 * listData1 instead of appending to it.
	 */
	private void refresh1() {
		action = "viewList";
		page1 = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", page1 + "");
		formMap.put("pageSize", pageSize + "");
		formMap.put("mAction", action);
		formMap.put("entityId", circleId);
		loadingDalog.show();
		JsonTools.getJsonInfo(this, CircleSettingBean.url1, formMap, 1);
	}

	/**
	 * Same as refresh1 for the comment tab, with request code 2.
	 */
	private void refresh2() {
		action = "viewList";
		page2 = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", page2 + "");
		formMap.put("pageSize", pageSize + "");
		formMap.put("mAction", action);
		formMap.put("entityId", circleId);
		loadingDalog.show();
		JsonTools.getJsonInfo(this, CircleSettingBean.url2, formMap, 2);
	}

	/**
	 * Thumbs-up list with request code 3, 60 rows per page, limited to entityType friendcircle.
	 */
	private void refresh3() {
		action = "viewList";
		page3 = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", page3 + "");
		formMap.put("pageSize", pageSize3 + "");
		formMap.put("mAction", action);
		formMap.put("entityId", circleId);
		formMap.put("entityType", "friendcircle");

		loadingDalog.show();
		JsonTools.getJsonInfo(this, CircleSettingBean.url3, formMap, 3);
	}

	/**
	 * Lays out the post images as rows of ImageViews inside the given layout: a single image
	 * enlarged, two or four as a two-column grid, any other count as a three-column grid.
	 */
	private void addView(LinearLayout mLinearLayoutImageV, List<String> fPathSmall, final List<String> fPathFull) {
		// Clearing first lets repeated header loads redraw the grid without duplicating images.
		mLinearLayoutImageV.removeAllViews();

		// 每行图片的容器
		LinearLayout fathLayout = null;
		// 内容图片
		int item_pic_width = (mScreenWidth - DensityUtil.dip2px(mContext, 12) * 2 - DensityUtil.dip2px(mContext, 5) * 2) / 3;
		// item_pic_width is one third of the screen after two 12dp side paddings and two 5dp gaps.
		// If 12dp is 36px and 5dp is 15px on a 1080px screen: (1080 - 72 - 30) / 3 = 326px.
		int defaultImgCount = fPathSmall.size();
		if (defaultImgCount <= 0) {
			mLinearLayoutImageV.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < defaultImgCount; i++) {
				ImageView iv = new ImageView(mContext);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// These params start from the width left by the previous image; width and height
				// are overwritten after the branch below, so only the margins set in between
				// matter.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// 只有一张图时放大显示
				if (defaultImgCount == 1) {
					// A single image is 2.16 cells wide: with a 326px cell that is (int) 704.16 =
					// 704px.
					width = (int) (2.16 * item_pic_width);
					fathLayout = new LinearLayout(mContext);
					fathLayout.setOrientation(LinearLayout.HORIZONTAL);
					fathLayout.setLayoutParams(layoutParams1);
					mLinearLayoutImageV.addView(fathLayout);
				} else if (defaultImgCount == 2 || defaultImgCount == 4) {
					// Two or four images use 1.2 cells each, two per row: a 326px cell gives
					// 391px. A new row starts at each even index, and only that first image of the
					// row gets the 5dp right gap.
					width = ((int) (item_pic_width * 1.2));
					if (i % 2 == 0) {
						fathLayout = new LinearLayout(mContext);
						fathLayout.setOrientation(LinearLayout.HORIZONTAL);
						fathLayout.setLayoutParams(layoutParams1);
						mLinearLayoutImageV.addView(fathLayout);
						// 设置右间距
						layoutParams.rightMargin = DensityUtil.dip2px(mContext, 5);
					}
				} else {
					// Any other count puts three images per row, opening a new row at indices 0,
					// 3, 6 and so on, with a right gap on columns 0 and 1 only, since i % 3 - 2 is
					// zero for the last column.
					width = item_pic_width;
					if (i % 3 == 0) {
						fathLayout = new LinearLayout(mContext);
						fathLayout.setOrientation(LinearLayout.HORIZONTAL);
						fathLayout.setLayoutParams(layoutParams1);
						mLinearLayoutImageV.addView(fathLayout);
					}
					// 设置右间距
					if (i % 3 - 2 != 0) {
						// 除每行最后一张外都设置右边距
						layoutParams.rightMargin = DensityUtil.dip2px(mContext, 5);
					}
				}
				layoutParams.width = width;
				layoutParams.height = width;
				layoutParams.bottomMargin = DensityUtil.dip2px(mContext, 5);
				iv.setLayoutParams(layoutParams);
				ImageLoader.getInstance().displayImage(fPathSmall.get(i), iv, CommonTools.getDefaultImgOption());
				// The tag is the index into fPathSmall. It lines up with fPathFull because setTopUI
				// adds one entry to each list per image.
				iv.setTag(i);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the image browser at the tapped index over the full-size paths.
						IntentCommon.imageBrowerTwo((Integer) v.getTag(), (ArrayList<String>) fPathFull, null, null, mContext);
					}
				});
				// Index 0 opens a row in every branch, so fathLayout is set before the first image
				// is added.
				fathLayout.addView(iv);
			}
		}
	}

	/**
	 * Writes each count into both copies of its tab button, one per radio group, so both tab bars
	 * show the same numbers.
	 */
	private void changeCountUI() {
		F.id(R.id.rb_share1).text(shareCount + "");
		F.id(R.id.rb_share2).text(shareCount + "");
		F.id(R.id.rb_comment1).text(commentCount + "");
		F.id(R.id.rb_comment2).text(commentCount + "");
		F.id(R.id.rb_thumbsup1).text(thumbsupCount + "");
		F.id(R.id.rb_thumbsup2).text(thumbsupCount + "");

		F.id(R.id.tv_readed).visibility(View.GONE);
		F.id(R.id.tv_readed).text(readNum + getString(R.string.club_readNum_tips));

	}

	/**
	 * Posts a forward of this circle with request code 5 through getJsonAll; on success
	 * logicFinish reloads the share list and the header.
	 */
	private void share() {
		loadingDalog.show();
		Map<String, String> shareMap = new HashMap<String, String>();
		shareMap.put("mAction", "add");
		shareMap.put("entityId", circleId);
		shareMap.put("entityTypeName", "friendcircle");
		shareMap.put("entityUrl", "https://www.campus-portal.example/res/entityView/friendcircle/" + circleId + "/Mobile.html");
		shareMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonAll(this, CircleSettingBean.url1, shareMap, 5);
	}

	/**
	 * Sends the trimmed comment with request code 6 to the reply endpoint, together with the
	 * current user's name and id.
	 */
	private void reviews(String tk) {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("content", tk);
		formMap.put("mAction", "add");
		formMap.put("entityType", "friendcircle");
		formMap.put("userName", IMApplication.getInstance().getBaseBean().userName);
		formMap.put("entityId", circleId);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		loadingDalog.show();
		JsonTools.getJsonAll(CircleItemDetailActivity.this, Setting.replyUrl, formMap, 6);
	}

	private void showMyDialog() {

		dialogEditView.setContentView(dialogView);
		// The content view is set before the window attributes so they apply to the dialog that
		// holds dialogView; the dismiss listener from initDialogView restores the brightness
		// dimmed below.
		Window win = dialogEditView.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.x = 0;
		params.y = 0;
		win.setAttributes(params);
		// 显示在底部
		win.setGravity(Gravity.BOTTOM);
		dialogEditView.setCanceledOnTouchOutside(true);
		// 背景变暗
		CircleClubUtils.setScreenBgDarken(getWindow());
		dialogEditView.show();
	}

	/**
	 * 设置赞压图片 和字体颜色
	 */
	private void changeThumbsup() {

		Drawable drawable = mContext.getResources().getDrawable(R.drawable.circle_icon_thumbsup_d);
		Drawable drawable_press = mContext.getResources().getDrawable(R.drawable.circle_icon_thumbsup_p);
		// setBounds is required because setCompoundDrawables draws each drawable at its own
		// bounds; without them the icon would have no size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		drawable_press.setBounds(0, 0, drawable_press.getMinimumWidth(), drawable_press.getMinimumHeight());
		// AgreeService holds the local record of liked posts; codes 666 and 777 in logicFinish
		// update it before calling this method again.
		if (AgreeService.get2AgreeId(circleId)) {
			txt_buttom_thumbsup.setCompoundDrawables(drawable_press, null, null, null);
			txt_buttom_thumbsup.setTextColor(getResources().getColor(R.color.color_FF5500));
		} else {
			txt_buttom_thumbsup.setCompoundDrawables(drawable, null, null, null);
			txt_buttom_thumbsup.setTextColor(getResources().getColor(com.solreza.dev.R.color.color_666666));
		}
	}

	/**
	 * 删除评论内容
	 */
	private void delComment(final String entityId) {
		// Asks for confirmation; only the right-hand confirm button goes on to send the delete
		// request.
		final PublicDialog dialog = new PublicDialog(mContext);
		dialog.setTitle("系统提示");
		dialog.setContent("确定删除此条评论内容吗");
		dialog.setRightButton("确定");
		dialog.setLeftButton("取消");
		dialog.setLinetowVisible(false);
		dialog.setLeftButtonVisible(true);
		dialog.setRightButtonVisible(true);
		dialog.setRightButtonClick(new PublicDialog.OnClickListener() {

			@Override
			public void onClick(View v) {
				delCommentTransfer(entityId);
			}
		});
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		});
		dialog.showDialog();
	}

	/**
	 * 删除评论
	 */
	private void delCommentTransfer(String entityId) {
		// Deletes by replyId under the key deleteSelection with request code 7; on success
		// logicFinish decrements commentNum and reloads the comment list and the header.
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "del");
		formMap.put("deleteSelection", entityId);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		loadingDalog.show();
		JsonTools.getJsonAll(CircleItemDetailActivity.this, CircleSettingBean.url2, formMap, 7);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first, then the branch for the clicked id. The dialog_chose_icon ids
		// belong to the menu built by CircleClubUtils.showDialog, which is given this activity.
		super.onClick(v);
		if (v.getId() == com.bottom.frame.R.id.public_btn_left) {
			backBundleData();
		} else if (v.getId() == com.bottom.frame.R.id.public_btn_right) {
			// Menu labels follow the locally stored favourite ids: follow or unfollow the group
			// (fans_club) or the author, and collect or uncollect this post.
			if ("fans_club".equals(type)) {
				if (!FavoritesService.get2FavoriteId(familyGroupId)) {
					attentionStr = mContext.getString(R.string.club_attention_tips);
				} else {
					attentionStr = mContext.getString(R.string.club_cancel_attention_tips);
				}
			} else {
				if (!FavoritesService.get2FavoriteId(userId)) {
					attentionStr = mContext.getString(R.string.club_attention_tips);
				} else {
					attentionStr = mContext.getString(R.string.club_cancel_attention_tips);
				}
			}
			if (FavoritesService.get2FavoriteId(circleId)) {
				collectStr = mContext.getString(R.string.club_cancel_collect_tips);
			} else {
				collectStr = mContext.getString(R.string.club_collect_tips);
			}
			iconDialog = CircleClubUtils.showDialog(inflater, this, CircleItemDetailActivity.this, 0, attentionStr, collectStr);
			iconDialog.show();
		} else if (v.getId() == R.id.btn_attention_or_no) {
			// 不做处理
		} else if (v.getId() == R.id.txt_buttom_share) {
			// Share, comment and like need the stored login flag; without it the login screen is
			// opened instead.
			if (isLogin()) {
				share();
			} else {
				toLogin();
			}
		} else if (v.getId() == R.id.txt_buttom_comment) {
			if (isLogin()) {
				showMyDialog();
			} else {
				toLogin();
			}

		} else if (v.getId() == R.id.txt_buttom_thumbsup) {
			if (isLogin()) {
				// Like and unlike results are handled in logicFinish under codes 666 and 777.
				CircleClubUtils.thumbsUp(mContext, this, loadingDalog, circleId);
			} else {
				toLogin();
			}
		} else if (v.getId() == R.id.cimg_user_icon) {
			Intent intent = new Intent();
			// Parses userInfo from headMap again; before the header response arrives it is missing
			// and a data-error toast is shown instead.
			String userMapStr = headMap.get("userInfo");
			Map<String, String> userInfo = null;
			if (userMapStr != null && !"".equals(userMapStr) && !"null".equals(userMapStr)) {
				userInfo = JsonTools.stringToMap2(userMapStr);
			}
			if (userInfo != null) {
				intent.putExtra("subjectId", userInfo.get("subjectId"));
				intent.putExtra("firstName", userInfo.get("firstName"));
				intent.putExtra("lastName", userInfo.get("lastName"));
				intent.putExtra("headPictureSmall", userInfo.get("headPictureSmall"));
				intent.putExtra("headPicture", userInfo.get("headPicture"));
				intent.setClass(mContext, CirclePersonalAllActivity.class);
				startActivity(intent);
			} else {
				ToastUtil.show(mContext, "数据异常");
			}
		} else if (v.getId() == R.id.dialog_chose_icon_camera) {
			if (isLogin()) {
				if (iconDialog != null) {
					iconDialog.dismiss();
				}
				// The follow target is the group for fans_club posts and the author otherwise; the
				// follow results in logicFinish report against userId (555, 556) or familyGroupId
				// (998, 999).
				if ("fans_club".equals(type)) {
					CircleClubUtils.favorite(this, familyGroupId, "", 1, "fans_club");
				} else {
					CircleClubUtils.favorite(this, userId, "", 0, "");
				}
			} else {
				toLogin();
			}
		} else if (v.getId() == R.id.dialog_chose_icon_photo) {
			if (isLogin()) {
				if (iconDialog != null) {
					iconDialog.dismiss();
				}
				// Collects or uncollects this post; the favourite results handled as 888 and 889
				// redraw the favourite button.
				if ("fans_club".equals(type)) {
					CircleClubUtils.favorite(this, circleId, circleTopic, 2, "fans_club");
				} else {
					CircleClubUtils.favorite(this, circleId, circleTopic, 2, "");
				}
			} else {
				toLogin();
			}
		} else if (v.getId() == R.id.dialog_chose_icon_cancel) {
			if (iconDialog != null) {
				iconDialog.dismiss();
			}
		} else if (v.getId() == R.id.tv_favorite) {
			CircleClubUtils.favorite(this, circleId, circleTopic, 2, "");
		}
	}

	/**
	 * 给上个界面传参
	 */
	private void backBundleData() {
		// Returns result code 101 with the counts gathered on this screen and finishes; both the
		// title back button and the hardware back key come here.
		Intent intent = new Intent();
		if (readNum >= 1) {
			readNum = 0;
		}
		intent.putExtra("readNum", readNum);
		intent.putExtra("shareNum", shareNum);
		intent.putExtra("commentNum", commentNum);
		intent.putExtra("praiseNum", praiseNum);
		setResult(101, intent);
		finish();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-down reloads the visible tab from page 1 and then the header.
		switch (chooseMark) {
		case 1:
			refresh1();
			break;
		case 2:
			refresh2();
			break;
		case 3:
			refresh3();
			break;
		}
		refresh();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-up paging is driven by the scroll listener in initEvent, so this just ends the
		// pull-up state at once.
		pullToRefreshLayout.loadmoreFinish(0);
	}

	@Override
	public void logicFinish(Object obj, int action) {
		// Dispatches each response by the request code used when it was sent. Every branch sits in
		// its own try with an empty catch, so a missing key or wrong type stops that branch
		// quietly and leaves the remaining state as it was.
		JSONArray jsonArray;
		switch (action) {
		case 5:
			try {
				System.out.println("============转发====result=================" + obj);
				loadingDalog.dismiss();
				if (obj != null && obj instanceof JSONObject) {
					JSONObject objJson = (JSONObject) obj;
					JSONObject resultMap = objJson.getJSONObject("resultMap");
					String statusObj = resultMap.getString("AICODE");

					// AICODE "1" inside resultMap marks success for the write actions. The share
					// list is reloaded from page 1 and the header reloaded so the tab counts
					// update; adapters are notified only when their tab is shown, and a hidden tab
					// picks up its list in onCheckedChanged.
					if (statusObj != null && "1".equals(statusObj)) {
						U.Toast(mContext, "转发成功");
						refresh1();
						if (chooseMark == 1) {
							circleDetailShareAdapter.notifyDataSetChanged();
						}
						shareNum++;
						refresh();
					} else {
						U.Toast(mContext, "转发失败");
					}
				} else {
					U.Toast(mContext, "转发失败");
				}

			} catch (Exception e) {
			}
			break;
		case 6:
			// 发表评论
			try {
				System.out.println("============评论====result=================" + obj);
				loadingDalog.dismiss();
				if (obj != null && obj instanceof JSONObject) {
					JSONObject objJson = (JSONObject) obj;
					JSONObject json = objJson.getJSONObject("resultMap");
					// On failure a string reInfos becomes the toast text; anything else gives the
					// generic failure message.
					Object object = json.get("reInfos");
					String statusObj = json.getString("AICODE");
					if ("1".equals(statusObj)) {
						refresh2();
						if (chooseMark == 2) {
							circleDetailCommentAdapter.notifyDataSetInvalidated();
						}
						commentNum++;
						refresh();
						// Clears the input so the next comment starts empty.
						if (et != null) {
							et.setText("");
						}
						U.Toast(CircleItemDetailActivity.this, "点评成功");

					} else {
						if (object instanceof String) {
							U.Toast(CircleItemDetailActivity.this, (String) object);
						} else {
							U.Toast(CircleItemDetailActivity.this, "点评失败");
						}

					}

				} else {
					if (obj != null && obj instanceof String) {
						U.Toast(CircleItemDetailActivity.this, "数据异常");
					}
				}
			} catch (Exception e) {
			}
			break;
		case 7:
			try {
				System.out.println("============删除评论====result=================" + obj);
				loadingDalog.dismiss();
				if (obj != null && obj instanceof JSONObject) {
					JSONObject objJson = (JSONObject) obj;
					JSONObject resultMap = objJson.getJSONObject("resultMap");
					String statusObj = resultMap.getString("AICODE");
					if (statusObj != null && "1".equals(statusObj)) {
						U.Toast(mContext, "删除评论成功");
						refresh2();
						if (chooseMark == 2) {
							circleDetailCommentAdapter.notifyDataSetChanged();
						}
						commentNum--;
						refresh();
					} else {
						U.Toast(mContext, "删除评论失败");
					}
				} else {
					U.Toast(mContext, "删除评论失败");
				}
			} catch (Exception e) {
			}
			break;
		case 0:
			try {
				System.out.println("===========数目==result====================" + obj);
				loadingDalog.dismiss();
				if (obj != null && obj instanceof JSONObject) {
					// The header response is read directly, not through resultMap. getInt throws
					// when a count is missing, which skips everything after it in this branch.
					pullToRefreshLayout.refreshFinish(0);
					JSONObject json = (JSONObject) obj;
					headMap = JsonTools.jsonToMap(json);
					shareCount = json.getInt("shareNum");
					commentCount = json.getInt("commentNum");
					thumbsupCount = json.getInt("praiseNum");
					// Values from the response replace those given at launch; with the entityId
					// launch form, userId is first known here.
					if (json.has("circleTopic") && json.getString("circleTopic") != null) {
						circleTopic = json.getString("circleTopic");
					}
					if (json.has("circleId") && json.getString("circleId") != null) {
						circleId = json.getString("circleId");
					}
					if (json.has("familyGroupId") && json.getString("familyGroupId") != null) {
						familyGroupId = json.getString("familyGroupId");
					}
					if (json.has("userId") && json.getString("userId") != null) {
						userId = json.getString("userId");
					}
					changeCountUI();
					readNum++;
					setTopUI();
				} else {
					// A non-JSON header result zeroes the shown counts and ends the pull state.
					pullToRefreshLayout.loadmoreFinish(1);
					shareCount = 0;
					commentCount = 0;
					thumbsupCount = 0;
					changeCountUI();
				}

			} catch (Exception e) {
			}
			break;
		case 1:
			try {
				System.out.println("===========转发列表==result====================" + obj);
				loadingDalog.dismiss();
				if (obj != null && obj instanceof JSONObject) {
					JSONObject json = (JSONObject) obj;
					// Page "1" replaces the list and takes countPage; any other page is appended.
					// An empty later page undoes the increment made by the scroll listener, so the
					// same page can be asked for again.
					if (json.getString("page") != null && "1".equals(json.getString("page"))) {
						pullToRefreshLayout.refreshFinish(0);
						listData1.clear();
						jsonArray = json.getJSONArray("viewList");
						countPage1 = json.getInt("countPage");
						if (jsonArray != null) {
							listData1 = JsonTools.arrayToLsit(jsonArray);
						}
						circleDetailShareAdapter.setList(listData1);
						if (chooseMark == 1) {
							circleDetailShareAdapter.notifyDataSetChanged();
						}
					} else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
						pullToRefreshLayout.loadmoreFinish(0);
						jsonArray = (JSONArray) json.get("viewList");
						List<Map<String, String>> tempList = JsonTools.arrayToLsit(jsonArray);

						if (jsonArray != null && jsonArray.length() > 0) {
							listData1.addAll(tempList);
							circleDetailShareAdapter.setList(listData1);
							if (chooseMark == 1) {
								circleDetailShareAdapter.notifyDataSetChanged();
							}
						} else {
							page1--;
						}
					}
				} else {
					// An unusable result also steps the page back, but never below 1.
					pullToRefreshLayout.loadmoreFinish(1);
					if (page1 > 1) {
						page1--;
					}
				}
			} catch (Exception e) {

			}
			break;
		case 2:
			try {
				System.out.println("===========评论列表==result====================" + obj);
				loadingDalog.dismiss();
				// Same flow as the share list, using the comment tab's list, adapter and counters.
				if (obj != null && obj instanceof JSONObject) {
					JSONObject json = (JSONObject) obj;
					if (json.getString("page") != null && "1".equals(json.getString("page"))) {
						pullToRefreshLayout.refreshFinish(0);
						listData2.clear();
						jsonArray = json.getJSONArray("viewList");
						countPage2 = json.getInt("countPage");
						if (jsonArray != null) {
							listData2 = JsonTools.arrayToLsit(jsonArray);
						}
						circleDetailCommentAdapter.setList(listData2);
						if (chooseMark == 2) {
							circleDetailCommentAdapter.notifyDataSetChanged();
						}
					} else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
						pullToRefreshLayout.loadmoreFinish(0);

						jsonArray = (JSONArray) json.get("viewList");
						List<Map<String, String>> tempList = JsonTools.arrayToLsit(jsonArray);
						if (jsonArray != null && jsonArray.length() > 0) {
							listData2.addAll(tempList);
							circleDetailCommentAdapter.setList(listData2);
							if (chooseMark == 2) {
								circleDetailCommentAdapter.notifyDataSetChanged();
							}
						} else {
							page2--;
						}
					}
				} else {
					pullToRefreshLayout.loadmoreFinish(1);
					if (page2 > 1) {
						page2--;
					}
				}
			} catch (Exception e) {

			}
			break;
		case 3:
			/** 点赞列表 **/
			try {
				System.out.println("===========点赞列表==result====================" + obj);
				loadingDalog.dismiss();
				// Same flow again for thumbs-up, except that an unusable result on page 1 also
				// clears the rows and notifies the adapter when that tab is shown.
				if (obj != null && obj instanceof JSONObject) {
					JSONObject json = (JSONObject) obj;
					if (json.getString("page") != null && "1".equals(json.getString("page"))) {
						pullToRefreshLayout.refreshFinish(0);
						listData3.clear();
						jsonArray = json.getJSONArray("viewList");
						countPage3 = json.getInt("countPage");
						if (jsonArray != null) {
							listData3 = JsonTools.arrayToLsit(jsonArray);
						}
						circleDetailThumbsupAdapter1.setList(listData3);
						if (chooseMark == 3) {
							circleDetailThumbsupAdapter1.notifyDataSetChanged();
						}
					} else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
						pullToRefreshLayout.loadmoreFinish(0);
						jsonArray = (JSONArray) json.get("viewList");
						List<Map<String, String>> tempList = JsonTools.arrayToLsit(jsonArray);
						if (jsonArray != null && jsonArray.length() > 0) {
							listData3.addAll(tempList);
							circleDetailThumbsupAdapter1.setList(listData3);
							if (chooseMark == 3) {
								circleDetailThumbsupAdapter1.notifyDataSetChanged();
							}
						} else {
							page3--;
						}
					}
				} else {
					pullToRefreshLayout.loadmoreFinish(1);
					if (page3 > 1) {
						page3--;
					} else {
						listData3.clear();
						if (chooseMark == 3) {
							circleDetailThumbsupAdapter1.notifyDataSetChanged();
						}
					}
				}
			} catch (Exception e) {

			}
			break;
		case 555:
			try {
				System.out.println("============关注个人====result=================" + obj);
				// resultProcess gets the id the action applies to plus the success and failure
				// texts; the four follow codes differ only in that id, those texts and the last
				// argument.
				CircleClubUtils.resultProcess(mContext, obj, userId, getString(R.string.club_attention_success_tips), getString(R.string.club_attention_fail_tips), 1);
			} catch (Exception e) {
			}
			break;
		case 556:
			try {
				System.out.println("============取消个人关注====result=================" + obj);
				CircleClubUtils.resultProcess(mContext, obj, userId, getString(R.string.club_cancel_attention_success_tips), getString(R.string.club_cancel_attention_fail_tips), 0);
			} catch (Exception e) {
			}
			break;
		case 998:
			try {
				System.out.println("============取消关注====result=================" + obj);
				CircleClubUtils.resultProcess(mContext, obj, familyGroupId, getString(R.string.club_cancel_attention_success_tips), getString(R.string.club_cancel_attention_fail_tips), 0);
			} catch (Exception e) {
			}
			break;
		case 999:
			try {
				System.out.println("============关注团====result=================" + obj);
				CircleClubUtils.resultProcess(mContext, obj, familyGroupId, getString(R.string.club_attention_success_tips), getString(R.string.club_attention_fail_tips), 1);
			} catch (Exception e) {
			}
			break;
		case 666:
			try {
				System.out.println("============点赞====result=================" + obj);
				loadingDalog.dismiss();
				if (obj != null && obj instanceof JSONObject) {
					JSONObject objJson = (JSONObject) obj;
					JSONObject resultMap = objJson.getJSONObject("resultMap");
					String statusObj = resultMap.getString("AICODE");
					if (statusObj != null && "1".equals(statusObj)) {
						U.Toast(mContext, getString(R.string.club_praise_success_tip));
						// The like is recorded locally before changeThumbsup so the icon switches
						// to the pressed state; the thumbs-up list and the header are then
						// reloaded for fresh rows and counts.
						AgreeService.set2AgreeId(circleId);
						refresh3();
						if (chooseMark == 3) {
							circleDetailThumbsupAdapter1.notifyDataSetInvalidated();
						}
						changeThumbsup();
						praiseNum++;
						refresh();
					} else {
						U.Toast(mContext, getString(R.string.club_praise_fail_tips));
					}
				} else {
					U.Toast(mContext, getString(R.string.club_praise_fail_tips));
				}
			} catch (Exception e) {

			}
			break;
		case 777:
			try {
				System.out.println("============取消点赞====result=================" + obj);
				loadingDalog.dismiss();
				if (obj != null && obj instanceof JSONObject) {
					JSONObject objJson = (JSONObject) obj;
					JSONObject resultMap = objJson.getJSONObject("resultMap");
					String statusObj = resultMap.getString("AICODE");
					if (statusObj != null && "1".equals(statusObj)) {
						U.Toast(mContext, getString(R.string.club_cancel_praise_success_tips));
						// Mirrors the like branch: removes the local record, redraws the icon and
						// decrements praiseNum.
						AgreeService.remove2AgreeId(circleId);
						refresh3();
						if (chooseMark == 3) {
							circleDetailThumbsupAdapter1.notifyDataSetInvalidated();
						}
						changeThumbsup();
						praiseNum--;
						refresh();
					} else {
						U.Toast(mContext, getString(R.string.club_cancel_praise_fail_tips));
					}
				} else {
					U.Toast(mContext, getString(R.string.club_cancel_praise_fail_tips));
				}
			} catch (Exception e) {

			}
			break;
		case 888:
			try {
				System.out.println("============收藏====result=================" + obj);
				// Only a true result redraws the favourite button.
				boolean isFavorite = CircleClubUtils.resultProcess(mContext, obj, circleId, getString(R.string.club_collect_result_success_tips), getString(R.string.club_collect_result_fail_tips), 1);
				if (isFavorite) {
					favoriteCircle();
				}
			} catch (Exception e) {
			}
			break;
		case 889:
			try {
				System.out.println("============取消收藏====result=================" + obj);
				boolean delFavorite = CircleClubUtils.resultProcess(mContext, obj, circleId, getString(R.string.club_cancel_collect_success_tips), getString(R.string.club_cancel_collect_fail_tips), 0);
				if (delFavorite) {
					favoriteCircle();
				}
			} catch (Exception e) {
			}
			break;
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the checked id from the group that fired and mirrors it: the matching buttons in
		// both groups are checked, the chosen tab's underline is shown in both bars, the list view
		// switches adapter and the tab's saved position is restored.
		int rbId = group.getCheckedRadioButtonId();
		if (rbId == R.id.rb_share1 || rbId == R.id.rb_share2) {
			F.id(com.solreza.dev.R.id.line_1).visibility(View.VISIBLE);
			F.id(R.id.line_11).visibility(View.VISIBLE);
			F.id(R.id.line_2).visibility(View.INVISIBLE);
			F.id(R.id.line_22).visibility(View.INVISIBLE);
			F.id(R.id.line_3).visibility(View.INVISIBLE);
			F.id(R.id.line_33).visibility(View.INVISIBLE);

			F.id(R.id.rb_share1).checked(true);
			F.id(R.id.rb_share2).checked(true);

			mListView.setAdapter(circleDetailShareAdapter);
			circleDetailShareAdapter.setList(listData1);
			circleDetailShareAdapter.notifyDataSetChanged();
			mListView.setSelectionFromTop(lastPosition1, 0);
			// chooseMark is set after the adapter swap; the scroll listener and logicFinish use it
			// to pick which tab to page and notify.
			chooseMark = 1;
		} else if (rbId == R.id.rb_comment1 || rbId == R.id.rb_comment2) {
			F.id(com.solreza.dev.R.id.line_1).visibility(View.INVISIBLE);
			F.id(R.id.line_11).visibility(View.INVISIBLE);
			F.id(R.id.line_2).visibility(View.VISIBLE);
			F.id(R.id.line_22).visibility(View.VISIBLE);
			F.id(R.id.line_3).visibility(View.INVISIBLE);
			F.id(R.id.line_33).visibility(View.INVISIBLE);
			F.id(R.id.rb_comment1).checked(true);
			F.id(R.id.rb_comment2).checked(true);

			mListView.setAdapter(circleDetailCommentAdapter);
			circleDetailCommentAdapter.setList(listData2);
			circleDetailCommentAdapter.notifyDataSetChanged();
			mListView.setSelectionFromTop(lastPosition2, 0);
			chooseMark = 2;
		} else if (rbId == R.id.rb_thumbsup1 || rbId == R.id.rb_thumbsup2) {
			F.id(com.solreza.dev.R.id.line_1).visibility(View.INVISIBLE);
			F.id(R.id.line_11).visibility(View.INVISIBLE);
			F.id(R.id.line_2).visibility(View.INVISIBLE);
			F.id(R.id.line_22).visibility(View.INVISIBLE);
			F.id(R.id.line_3).visibility(View.VISIBLE);
			F.id(R.id.line_33).visibility(View.VISIBLE);
			F.id(R.id.rb_thumbsup1).checked(true);
			F.id(R.id.rb_thumbsup2).checked(true);

			mListView.setAdapter(circleDetailThumbsupAdapter1);
			circleDetailThumbsupAdapter1.setList(listData3);
			circleDetailThumbsupAdapter1.notifyDataSetChanged();
			mListView.setSelectionFromTop(lastPosition3, 0);
			chooseMark = 3;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		// Positions 0 and 1 are the two header views, so data row i sits at position i + 2: a long
		// press at position 5 reads listData2 index 3. Only comments whose userId equals the
		// current user's and that carry a replyId reach the delete dialog.
		if (chooseMark == 2 && position - 2 >= 0) {
			Map<String, String> map = listData2.get(position - 2);
			String replyId = map.get("replyId");
			String userId = map.get("userId");
			if (userId != null && userId.equals(IMApplication.getInstance().getBaseBean().userID)) {

				if (replyId != null && !"null".equals(replyId) && !"".equals(replyId)) {

					delComment(replyId);
				}

			}
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through backBundleData so the caller gets the counts; returning false skips
		// the default handling, since backBundleData has already finished the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backBundleData();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the stored login flag; an absent flag counts as logged out.
	 */
	private boolean isLogin() {
		return SharedPreferencesUtils.getBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false);
	}

	private void toLogin() {
		IntentCommon.intentIsLogin(mContext, 2);
	}
}
