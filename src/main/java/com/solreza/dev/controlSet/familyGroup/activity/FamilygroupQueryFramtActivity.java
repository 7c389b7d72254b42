/*
 * Shows the logged-in user's family groups as pages in a ViewPager, one FamilygroupQueryFragment
 * per group, with a row of radio-button dots kept in step with the visible page. onCreate builds
 * the views and popups and then requests the group list, and the reply for action 0 flows through
 * logicFinish into addGroupList, addDot and iniVariable. The selected group's id and name are
 * shared state: the page listener updates both, the dot listener updates the id and moves the
 * pager, and chat (action 4) and order (action 5) requests read them. A top-right menu popup
 * offers adding a group, group chat through an edit-text popup, starting an order, and opening
 * another installed app's video screen.
 */
package com.solreza.dev.controlSet.familyGroup.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.AbstractPopuoWindow;
import com.frame.ui.EditTextPopupWindow;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.familyGroup.bean.FamilymemberBean;
import com.solreza.dev.controlSet.familyGroup.logic.FamilymemberLogic;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家教儿群组查询
 * 
 */
public class FamilygroupQueryFramtActivity extends BaseActivity implements
		View.OnClickListener, ICallBack {

	/**
	 * Set in initView; onDestroy clears it only while it still points at this activity, so a newer
	 * instance is not wiped when an older one is destroyed.
	 */
	public static Activity instance = null;
	/**
	 * One fragment per group, in the same order as familgroupxList, so pager position i, list
	 * index i and radio id _id + i all refer to the same group.
	 */
	private ArrayList<Fragment> mViews;

	private AbstractPopuoWindow popupWindow = null;
	private View mMenuView;
	/**
	 * Filled from the server reply by addGroupList; its positions index both the pages and the
	 * dots.
	 */
	private List<FamilymemberBean> familgroupxList;

	private F f;
	/**
	 * Id of the group on the current page: iniVariable sets it to the first group, the page and
	 * dot listeners update it, and the chat and order requests send it.
	 */
	private String familyGroupId;
	private String familyGroupName;
	private LinearLayout ll_lay;
	private RadioGroup myRadioGroup;
	/**
	 * Base for the radio ids: dot i gets id 1000 + i, so subtracting _id from a checked id gives
	 * the page index, e.g. id 1002 is page 2.
	 */
	private int _id = 1000;

	private ViewPager mViewPager;
	private int current;

	private LoadingDalog loadingDalog;
	private EditTextPopupWindow popupEditView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.familygroup_query_listview_framt);
		// initView must run first because the reply to groupList uses the dialog, list, radio
		// group and pager created there.
		initView();
		groupList();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public void initView() {
		instance = this;
		f = new F(this);
		loadingDalog = new LoadingDalog(this);
		familgroupxList = new ArrayList<FamilymemberBean>();

		ll_lay = (LinearLayout) findViewById(R.id.ll_lay);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		// The radio group is created in code and added to ll_lay; its buttons are only added once
		// the group list arrives.
		myRadioGroup = new RadioGroup(this);
		myRadioGroup.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
		ll_lay.addView(myRadioGroup);

		f.id(R.id.public_btn_left).clicked(this);
		f.id(R.id.public_btn_right).clicked(this);
		f.id(R.id.public_btn_right).visibility(View.VISIBLE);
		f.id(R.id.public_btn_right).background(R.drawable.actionbar_more_icon_blue);
		myRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Every dot is reset to gray before the checked one turns blue, so exactly
						// one dot is highlighted.
						for (int i = 0; i < myRadioGroup.getChildCount(); i++) {
							RadioButton radioChirdren = (RadioButton) myRadioGroup
									.getChildAt(i);
							radioChirdren
									.setButtonDrawable(R.drawable.familygroup_gray_point);
						}
						int radioButtonId = group.getCheckedRadioButtonId();
						RadioButton rb = (RadioButton) findViewById(radioButtonId);
						rb.setButtonDrawable(R.drawable.familygroup_blue_point);
						current = radioButtonId - _id;
						// The id is read from familgroupxList at the same index the pager uses.
						familyGroupId = familgroupxList.get(current).familyGroupId;

						// Moving the pager fires onPageSelected when the page changes, which also
						// updates familyGroupName.
						mViewPager.setCurrentItem(current);
					}
				});
		mViewPager.setCurrentItem(0);

		popupEditView = new EditTextPopupWindow(FamilygroupQueryFramtActivity.this);
		popupEditView.setLeftButtonClick(new EditTextPopupWindow.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Non-empty text is sent as a chat message through reviews; empty input only shows a hint
		// toast.
		popupEditView.setRightButtonClick(new EditTextPopupWindow.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tk = popupEditView.getContet();
				if (tk != null && tk.length() > 0) {
					reviews(tk);
				} else {
					U.Toast(FamilygroupQueryFramtActivity.this,getResources().getString(R.string.system_content_hit));
				}
			}
		});

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The menu view is inflated without a parent and wrapped in popupWindow; its item clicks
		// are handled by this activity's onClick.
		mMenuView = inflater.inflate(R.layout.familygroup_more_menu, null);
		mMenuView.findViewById(R.id.menu_add).setOnClickListener(this);
		mMenuView.findViewById(R.id.menu_demand).setOnClickListener(this);
		mMenuView.findViewById(R.id.menu_group_chat).setOnClickListener(this);
		mMenuView.findViewById(R.id.menu_order).setOnClickListener(this);
		popupWindow = new AbstractPopuoWindow(this, mMenuView);
	}

	// 查询列表
	private void groupList() {

		// Asks for the user's group list with mAction viewList; action code 0 routes the reply to
		// addGroupList.
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "viewList");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		String url = "https://www.school-portal.example/console/familyGroup/familygroupMobile.do";
		JsonTools.getJsonAll(this, url, formMap, 0);
	}
	
	/**
	 * The action code passed to JsonTools.getJsonAll picks the branch: 0 is the group list, 4 the
	 * chat message, 5 the group order. Any exception, including a missing key in the response,
	 * ends handling with an error toast.
	 */
	@Override
	public void logicFinish(Object result,int action) {
		try {
			switch (action) {
			case 0:
				// The dialog is dismissed before parsing, so it also closes when parsing throws
				// and the catch block runs.
				loadingDalog.dismiss();
				if (result != null && result instanceof JSONObject) {
					JSONObject json = (JSONObject)result;
					addGroupList(json);
				}
				break;
			case 4:
				loadingDalog.dismiss();
				if (result != null && result instanceof JSONObject) {
					JSONObject json = (JSONObject)result;
					// The server message is read from resultMap.msg and shown as is.
					json = json.getJSONObject("resultMap");
					U.Toast(this,json.getString("msg"));
					
				} else {
					U.Toast(this,"发送异常");
				}
				break;
			case 5:
				loadingDalog.dismiss();
				if (result != null) {
					JSONObject json = (JSONObject)result;
					json = json.getJSONObject("resultMap");
					// AICODE 1 shows the success text; any other value shows the server's reInfos
					// text instead.
					if (json.getInt("AICODE") == 1) {
						U.Toast(this,"发起拼单成功");
					} else {
						U.Toast(this,json.getString("reInfos"));
					}
				} else {
					U.Toast(this,"系统异常");
				}

				break;
	
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			U.Toast(this,"系统异常");
		}
	}
		
	@Override
	public void onClick(View arg0) {

		if (arg0.getId() == R.id.public_btn_left) {
			finish();
		} else if (arg0.getId() == R.id.public_btn_right) {
			// Offsets are given in dp and scaled by density: 13 and 70 become 26 and 140 pixels at
			// density 2.0.
			float den = this.getResources().getDisplayMetrics().density;
			popupWindow.showAtLocation((View) findViewById(R.id.public_btn_right),
					Gravity.TOP | Gravity.RIGHT, (int) (13 * den),
					(int) (70 * den));
		} else if (arg0.getId() == R.id.menu_add) {
			Intent intent = new Intent(this, FamilygroupHomeActivity.class);
			startActivity(intent);
			popupWindow.dismiss();

		} else if (arg0.getId() == R.id.menu_change) {

		} else if (arg0.getId() == R.id.menu_order) {
			popupWindow.dismiss();

			// Starts an order for the group currently shown, sending both its id and name; the
			// reply comes back as action 5.
			Map<String, String> formMap = new HashMap<String, String>();
			formMap.put("mAction", "add");
			formMap.put("familyGroupId", familyGroupId);
			formMap.put("familyGroupName", familyGroupName);
			formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
			String url = "https://www.school-portal.example/console/familyGroupCart/familygroupcartMobile.do";

			JsonTools.getJsonAll(FamilygroupQueryFramtActivity.this, url, formMap, 5);

		} else if (arg0.getId() == R.id.menu_group_chat) {
			popupWindow.dismiss();
			popupEditView.showInput();
		} else if (arg0.getId() == R.id.menu_demand) {
			popupWindow.dismiss();
			// The intent names the other app's package so only that app handles the action; the
			// stored user bean string, empty if none is saved, goes along as userInfo.
			if(checkApkExist(this,"com.talrorel.yunhanex")){
				Intent intent = new Intent("go.to.VideoDemandFragmentActivity");
				intent.setPackage("com.talrorel.yunhanex");
				intent.putExtra("userInfo", SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_USERBEAN,""));
				startActivity(intent);
			}else{
				U.Toast(this, "您还未下载该模块");
			}
		} 
	}

	
	/**
	 * Returns false for a null or empty name; otherwise getApplicationInfo throws
	 * NameNotFoundException for an unknown package, and the flag also matches packages removed
	 * with their data kept.
	 */
	public boolean checkApkExist(Context context, String packageName) {  
	    if (packageName == null || "".equals(packageName))  
	        return false;  
	    try {  
	        context.getPackageManager().getApplicationInfo(packageName,  
	                PackageManager.GET_UNINSTALLED_PACKAGES);  
	        return true;  
	    } catch (PackageManager.NameNotFoundException e) {  
	        return false;  
	    }  
	}	
	
	public void addGroupList(JSONObject json1) {
		if (json1 != null) {
			// Clearing first keeps a repeated reply from appending duplicates; if the
			// resultMap.reInfos.viewList path is missing, the exception is printed and the dots
			// and pages are rebuilt from whatever the list holds.
			familgroupxList.clear();
			try {
				json1 = json1.getJSONObject("resultMap");
				JSONObject json2 = json1.getJSONObject("reInfos");
				JSONArray json = (JSONArray) json2.get("viewList");
				familgroupxList.addAll(FamilymemberLogic.json2bean(json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			addDot();
			iniVariable();
		}
	}

	// 动态添加小点
	public void addDot() {
		if (familgroupxList != null && familgroupxList.size() > 0) {
			for (int i = 0; i < familgroupxList.size(); i++) {
				// Each group gets a dot with id _id + i; the first starts blue to match page 0.
				RadioButton radio = new RadioButton(this);
				radio.setButtonDrawable(R.drawable.familygroup_gray_point);
		        // Every dot gets the same weight, so the dots share the row's width equally.
		        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 17);
		        l.gravity = Gravity.CENTER;
		        radio.setLayoutParams(l);
                radio.setBackgroundResource(R.drawable.trans);
                radio.setText("");
                radio.setGravity(Gravity.CENTER);
				// 6 dp of horizontal padding on each side, converted to pixels with getRawSize.
				radio.setPadding((int) getRawSize(6), 0, (int) getRawSize(6), 0);
				radio.setId(_id + i);
				if (i == 0) {
					radio.setButtonDrawable(R.drawable.familygroup_blue_point);
				}
				myRadioGroup.addView(radio);
			}
		}
	}

	// 设置变量
	private void iniVariable() {
		// A fresh fragment list is built on each call, and each fragment is told the id of the
		// group it shows.
		mViews = new ArrayList<Fragment>();
		if (familgroupxList != null && familgroupxList.size() > 0) {
			for (int i = 0; i < familgroupxList.size(); i++) {
				FamilymemberBean bean = familgroupxList.get(i);
				FamilygroupQueryFragment fragment = new FamilygroupQueryFragment();
				fragment.setFamilyGroupId(bean.familyGroupId);
				mViews.add(fragment);
			}
		}
		// The first group becomes the current selection, matching page 0 and the blue first dot.
		familyGroupId = familgroupxList.get(0).familyGroupId;
		familyGroupName = familgroupxList.get(0).familyGroupName;

		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		// The listener is attached before the adapter so page changes after loading keep the dots
		// and current group in sync.
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
	}

	/**
	 * Returns the prebuilt fragments from mViews by position, so the page count always equals the
	 * group count.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int arg0) {
			return mViews.get(arg0);
		}
		@Override
		public int getCount() {
			return mViews.size();
		}
	}

	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Repaints all dots gray, highlights and checks the one for the new page, then points
			// familyGroupId and familyGroupName at that group so menu actions act on the visible
			// page.
			for (int i = 0; i < myRadioGroup.getChildCount(); i++) {
				RadioButton radioChirdren = (RadioButton) myRadioGroup
						.getChildAt(i);
				radioChirdren.setButtonDrawable(R.drawable.familygroup_gray_point);
			}
			RadioButton radioButton = (RadioButton) findViewById(_id
					+ arg0);
			radioButton.setButtonDrawable(R.drawable.familygroup_blue_point);
			myRadioGroup.check(_id + arg0);
			// 更改当前订购群组
			familyGroupId = familgroupxList.get(arg0).familyGroupId;
			familyGroupName = familgroupxList.get(arg0).familyGroupName;
		}
	}

	// 聊天消息
	private void reviews(String tk) {
		// Sends the chat text to the current group; the reply comes back as action 4 and its
		// message is shown as a toast.
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("msg", tk);
		formMap.put("mAction", "sendMsg");
		formMap.put("familyGroupId", familyGroupId);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonAll(this, "https://www.school-portal.example/console/familyGroup/familygroupMobile.do", formMap, 4);
	}

	public float getRawSize(float value) {
		// Converts dp to pixels with the screen density, e.g. 6 dp at density 3.0 gives 18 pixels.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				this.getResources().getDisplayMetrics());
	}
}
