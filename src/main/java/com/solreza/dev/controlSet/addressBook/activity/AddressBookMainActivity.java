/*
 * Shows the user's contacts sorted with PinyinComparator, with a letter side bar for jumping and a
 * search box that filters by phone digits or by name. onCreate builds the views and then calls
 * setDate; the flag passed with each request (0 for contacts, 1 for classes) picks the branch of
 * logicFinish that handles the reply. In normal mode the list gets a header, which the class reply
 * fills with a new-friends row and one row per class; invitation mode and chat mode skip it. A tap
 * either hands the contact back to the chat screen or opens its details. A child result carrying
 * "amend" reloads the list.
 */
package com.solreza.dev.controlSet.addressBook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.logic.SetDataCommon;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.addressBook.loagic.AddressBookLogic;
import com.solreza.dev.controlSet.addressBook.loagic.CharacterParser;
import com.solreza.dev.controlSet.addressBook.loagic.PinyinComparator;
import com.solreza.dev.controlSet.addressBook.loagic.adapter.AddressBookMainAdapter;
import com.solreza.dev.controlSet.addressBook.loagic.bean.AddressBookBean;
import com.solreza.dev.controlSet.addressBook.loagic.bean.AddressbookSettingBean;
import com.solreza.dev.controlSet.addressBook.loagic.view.ClearEditText;
import com.solreza.dev.controlSet.addressBook.loagic.view.SideBar;

import fay.frame.fast.F;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录列表Activity
 * 
 */
public class AddressBookMainActivity extends BaseActivity implements ICallBack, AdapterView.OnItemClickListener {
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;//显示右侧首字母
	private AddressBookMainAdapter adapter;
	private ClearEditText mClearEditText;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * sourceDateList holds the full sorted contact list that filterData searches; classDateList
	 * holds the classes shown as header rows and stays empty until a class reply is parsed.
	 */
	private List<AddressBookBean> sourceDateList, classDateList;
	private PinyinComparator pinyinComparator;
	/**
	 * Set when the starting intent has an "invitation" extra; it suppresses both the header and
	 * the item click listener.
	 */
	public boolean isInvitation = false;
	private LoadingDalog loadingDalog;
	/**
	 * Either null or "Yes". In chat mode it makes taps return a contact to the caller instead of
	 * opening details.
	 */
	String isComeFromChat;
	private View headview;
	private LinearLayout ll_head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_book_main_activity);
		super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top),
				(RelativeLayout) findViewById(R.id.public_layout_top));//初始化网络监控条
		initView();
		setDate();
	}

	public void initView() {
		// The optional "userInfo" extra is parsed as JSON and handed to SetDataCommon; malformed
		// JSON is only logged and setup continues.
		if (getIntent().hasExtra("userInfo")) {
			try {
				SetDataCommon.setUserBean(new JSONObject(getIntent().getStringExtra("userInfo"))); // 传递通讯录用户信息
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (getIntent().hasExtra("invitation")) {
			isInvitation = true;
		}
		if ("Yes".equals(getIntent().getStringExtra("isComeFromChat"))) {
			isComeFromChat = getIntent().getStringExtra("isComeFromChat");
		}
		loadingDalog = new LoadingDalog(this);
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_title_name).text("通讯录");
		F.id(R.id.layout_no_data).clicked(this);
		F.id(R.id.rl_filter).clicked(this);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no section exists for that letter, so the list stays where it is.
				// Otherwise the header count is added because ListView positions include headers,
				// e.g. adapter position 5 with one header becomes list position 6.
				if (position != -1) {
					sortListView.setSelection(position + sortListView.getHeaderViewsCount());
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		// The header, and so the class request, exist only in normal mode. ll_head stays null
		// otherwise, so addHeadView can only be reached through the class reply started here.
		if (!isInvitation) {
			if (!"Yes".equals(isComeFromChat)) {
				headview = LayoutInflater.from(this).inflate(R.layout.address_book_main_head_view, sortListView, false);
				ll_head = (LinearLayout) headview.findViewById(R.id.ll_head);
				sortListView.addHeaderView(headview);//添加班级headview
				setclassDate();
			}
			sortListView.setOnItemClickListener(this);
		}

		sourceDateList = new ArrayList<>();
		classDateList = new ArrayList<>();
		adapter = new AddressBookMainAdapter(this, sourceDateList);
		sortListView.setAdapter(adapter);

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 设置通讯录数据
	 */
	private void setDate() {
		loadingDalog.show();
		Map<String, String> formMap = new HashMap<String, String>();
		// Page 1 with a page size of 10000 asks for the whole list in one reply.
		formMap.put("mAction", "viewList");
		formMap.put("spage", "1");
		formMap.put("pageSize", "10000");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(this, AddressbookSettingBean.url, formMap, 0);
	}

	/**
	 * 班级数据
	 */
	private void setclassDate() {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("subjectId", IMApplication.getInstance().getBaseBean().userID);
		String url = "https://www.school.example/console/mobile/student/queryClassList.yh";
		// Flag 1 routes this reply to the class branch of logicFinish, which builds the header
		// rows.
		formMap.put("spage", "1");
		formMap.put("pageSize", "10000");
		JsonTools.getJsonAll(this, url, formMap, 1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_btn_left) {
			finish();
		} else if (v.getId() == R.id.layout_no_data) {
			// The no-data view doubles as a retry button that repeats the contact request.
			setDate();
		} else if (v.getId() == R.id.rl_filter) {
			// toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown,
			// so a second tap on the filter row dismisses it.
			mClearEditText.setFocusable(true);
			InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			// 切换软键盘的显示状态
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<AddressBookBean> filterDateList = new ArrayList<>();

		// An empty query shows sourceDateList itself, so the sort below reorders the source list
		// in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = sourceDateList;
		} else if (isNumeric(filterStr)) {
			filterDateList.clear();
			String mobilePhone = "";
			for (AddressBookBean sortModel : sourceDateList) {
				mobilePhone = "";
				try {
					mobilePhone = new JSONObject(sortModel.toUserInfo).getString("mobilePhone");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (mobilePhone.indexOf(filterStr.toString()) != -1) {
					filterDateList.add(sortModel);
				}
			}
		} else {
			filterDateList.clear();
			// Any other query matches the remark name when one is set, else the name. It matches
			// either as a substring or as a prefix of the string characterParser.getSelling
			// returns for that name.
			for (AddressBookBean sortModel : sourceDateList) {
				String name;
				if (TextUtils.isEmpty(sortModel.remarkName)) {
					name = sortModel.name;
				} else {
					name = sortModel.remarkName;
				}
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// For a non-empty query the adapter gets a fresh list, so sourceDateList stays the
		// unfiltered base for the next keystroke.
		adapter.updateListView(filterDateList);
	}

	@Override
	public void logicFinish(Object obj, int flag) {
		switch (flag) {
		case 0:
			JSONArray array;
			try {
				// The dialog is dismissed before parsing, so it also closes when the reply is not
				// a JSONObject or lacks viewList. Such replies are dropped silently and the
				// previous list stays.
				loadingDalog.dismiss();
				if (obj != null && obj instanceof JSONObject) {
					JSONObject json = (JSONObject) obj;
					array = (JSONArray) json.get("viewList");
					// The parsed list replaces sourceDateList, so later filtering searches the new
					// data.
					sourceDateList = AddressBookLogic.json2bean(array);
					// 根据a-z进行排序源数据
					Collections.sort(sourceDateList, pinyinComparator);
					adapter.updateListView(sourceDateList);
				}
			} catch (Exception e) {

			}
			break;

		case 1:
			try {
				if (obj != null && obj instanceof JSONObject) {
					JSONObject json = (JSONObject) obj;
					JSONObject resultMap = json.getJSONObject("resultMap");
					// Classes are taken only when resultMap's AICODE equals the string "1";
					// otherwise classDateList keeps its earlier contents.
					if ("1".equals(resultMap.get("AICODE"))) {
						JSONArray jsonArray = resultMap.getJSONArray("reInfos");
						classDateList = AddressBookLogic.jsonbeanClass(jsonArray);
					}
				}
			} catch (Exception e) {
			}
			// This runs on every response, including failures, so the "new
			// friends" row is always present.
			addHeadView();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Outside chat mode the header takes position 0, so each position drops by one and a
		// header tap becomes -1, which the next check ignores. In chat mode there is no header,
		// and positions index the adapter list directly.
		if(!"Yes".equals(isComeFromChat)){
			position = position-1;
		}
		if (position != -1) {
			if (!isInvitation) {
				if("Yes".equals(isComeFromChat)){
					Intent intent = new Intent();
					// Chat mode returns the chosen contact's toUserInfo with result code 200 and
					// closes this screen.
					intent.setClassName(this, "com.tencent.qcloud.timchat.ui.ChatActivity");
					intent.putExtra("chatType",  0); 
					intent.putExtra("toUserInfo",  adapter.getList().get(position).toUserInfo); 
					setResult(200, intent);
					finish();
				}else{
					Intent intent = new Intent(this, AddressBookDetailsActivity.class);
					try {
						// The details screen gets the subjectId from the contact's toUserInfo
						// JSON; if it cannot be read, nothing opens.
						intent.putExtra("toUserId", new JSONObject(adapter.getList().get(position).toUserInfo).getString("subjectId"));
						startActivityForResult(intent, 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not the request code. The details and new-friends
		// screens are both started from here, and a code-1 result with a non-empty "amend" extra
		// reloads the contacts.
		switch (resultCode) {
		case 1:
			if (data != null && data.hasExtra("amend") && !"".equals(data.getStringExtra("amend"))) {
				setDate();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 判断是否是数字
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// An empty string returns true because the loop never runs; filterData calls this only
		// after ruling out empty input.
		for (int i = 0; i < str.length(); i++) {
			System.out.println(str.charAt(i));
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 添加头部：新的朋友及班级
	 */
	public void addHeadView() {
		View headviewItem = LayoutInflater.from(this).inflate(R.layout.address_book_main_head_view_item, null);
		LinearLayout ll_address_book_item = (LinearLayout) headviewItem.findViewById(R.id.ll_address_book_item);
		ll_address_book_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Started with request code 1, so an "amend" result from the new-friends screen
				// comes back through onActivityResult and reloads the contacts.
				Intent intent = new Intent(AddressBookMainActivity.this, NewFriendActivity.class);
				startActivityForResult(intent, 1);

			}
		});

		ImageView image_head = (ImageView) headviewItem.findViewById(R.id.image_head);
		TextView txt_title = (TextView) headviewItem.findViewById(R.id.title);
		image_head.setImageResource(R.drawable.addfriend_icon_contact);
		txt_title.setText("新的朋友");
		ll_head.addView(headviewItem);

		TextView txt_catalog_class;
		TextView txt_title_class;
		ImageView image_head_class;
		LinearLayout ll_address_book_item_class;
		if (classDateList.size() > 0) {
			for (int i = 0; i < classDateList.size(); i++) {
				headviewItem = LayoutInflater.from(this).inflate(R.layout.address_book_main_head_view_item, null);
				ll_address_book_item_class = (LinearLayout) headviewItem.findViewById(R.id.ll_address_book_item);
				txt_catalog_class = (TextView) headviewItem.findViewById(R.id.catalog);
				image_head_class = (ImageView) headviewItem.findViewById(R.id.image_head);
				txt_title_class = (TextView) headviewItem.findViewById(R.id.title);
				// Each class gets its own inflated row, and only the first one shows the catalog
				// heading, so the class group is labelled once.
				if (i == 0) {
					txt_catalog_class.setVisibility(View.VISIBLE);
					txt_catalog_class.setText("班级");
				}
				txt_title_class.setText(classDateList.get(i).className);
				image_head_class.setImageResource(R.drawable.icon_class);
				ll_address_book_item_class.setOnClickListener(new SelectClass(i));
				ll_head.addView(headviewItem);

			}

		}
	}

	/**
	 * Holds the row's index into classDateList, taken when the row was built, and opens the class
	 * screen with that entry's name and id.
	 */
	private class SelectClass implements View.OnClickListener {
		int id;

		public SelectClass(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AddressBookMainActivity.this, AddressBookClassActivity.class);
			intent.putExtra("className", classDateList.get(id).className);
			intent.putExtra("classId", classDateList.get(id).classId);
			startActivity(intent);
		}

	}

}
