/*
 * Screen for entering a new invoice mailing address. It gathers contact name, phone, detail
 * address, postcode, street and a default flag, plus a province, city and district chosen in
 * AddressManageActivity. The name and phone can also be filled by picking a system contact. commit
 * validates the fields in order and posts them through JsonTools with action 0. logicFinish
 * handles the reply: an AICODE of 1 broadcasts a refresh action and closes the screen. The region
 * names set by the picker result are shared between onActivityResult, commit and the next picker
 * launch.
 */
package com.talrorel.orders.userAddress.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.bean.CommonUtil;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.orders.addressManagement.AddressManageActivity;
import com.talrorel.orders.userAddress.bean.AasubjectaddressSettingBean;
import com.palmla.university.student.R;

import fay.frame.ui.U;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 添加个人发票寄件地址页面
 */
public class AasubjectaddressAddActivity extends BaseActivity implements View.OnClickListener, ICallBack {

	private Button addAdress_save;
	private ImageView default_address_icon1;
	private EditText edit_userName;
	private EditText edit_phone_num;
	private EditText edit_detail;
	private EditText edit_Postcode;
	private RelativeLayout contact_rl;
	private EditText edit_address_block;
	private LinearLayout address_pro_city_town_ll;

	@Override // 创建的时候执行
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aasubjectaddress_add_data);

		// 设置显示网络状态
		super.onInitNetStateView(((LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top)),
				(RelativeLayout) findViewById(com.bottom.frame.R.id.public_layout_top));

		// 初始化界面
		initView();

	}

	private TextView province_city_town;
	/**
	 * Set only from the picker result. commit sends proviceName as both addressName and
	 * provinceName.
	 */
	private String proviceName;
	private String cityName;
	private String districtName;
	private String zipCode;
	private String addressId;
	
	private ToggleButton isCurrentView;

	private void initView() {
		F.id(com.bottom.frame.R.id.public_title_name).text("新建发票邮寄地址");
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // commit and logicFinish use loadingDalog, so initView must run before any click can reach
        // them.
        loadingDalog = new LoadingDalog(this);

		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);

		addAdress_save = (Button) findViewById(R.id.addAdress_save);
		addAdress_save.setOnClickListener(this);

		default_address_icon1 = (ImageView) findViewById(R.id.default_address_icon1);
		default_address_icon1.setOnClickListener(this);

		contact_rl = (RelativeLayout) findViewById(R.id.contact_rl);
		contact_rl.setOnClickListener(this);

		edit_userName = (EditText) findViewById(com.example.bssframe.R.id.edit_userName);
		edit_phone_num = (EditText) findViewById(R.id.edit_phone_num);
		edit_detail = (EditText) findViewById(R.id.edit_detail);
		edit_Postcode = (EditText) findViewById(R.id.edit_Postcode);
		province_city_town = (TextView) findViewById(R.id.province_city_town);

		address_pro_city_town_ll = (LinearLayout) findViewById(R.id.address_pro_city_town_ll);
		address_pro_city_town_ll.setOnClickListener(this);

		edit_address_block = (EditText) findViewById(R.id.edit_address_block);

	}

    /**
     * Holds "Y" or "N" and is toggled together with isSetDefault. It starts at "N" to match
     * isSetDefault being false.
     */
    String isCurrent = "N";
    
	// 提交事件(点击确定触发)
	public void commit(View v) {
        // The checks run in order and only the first failure shows a toast. Nothing is sent unless
        // all of them pass.
        Map<String, String> map = new HashMap<String, String>();
        String strUserName = edit_userName.getText().toString().trim();
        String strPhoneNum = edit_phone_num.getText().toString().trim();
        String strDetail = edit_detail.getText().toString().trim();
        String strPostcode = edit_Postcode.getText().toString().trim();
        String strBlock = edit_address_block.getText().toString().trim();
        if (strUserName.equals("") || strUserName == null) {
            U.Toast(this, "收货人姓名不能为空");
        } else if (strPhoneNum.equals("") || strPhoneNum == null) {
            U.Toast(this, "手机号码不能为空");
        } else if (!isMobileNO(strPhoneNum) || !(strPhoneNum.length() == 11)) {
        	U.Toast(this, "输入手机有误");
        } else if (strDetail.equals("") || strDetail == null) {
            U.Toast(this, "详细地址不能为空");
        } else if (strPostcode.equals("") || strPostcode == null) {
            U.Toast(this, "邮政编码不能为空");
        } else if (strPostcode.length()!=6){
        	U.Toast(this, "邮政编码有误");
        }
        
        else if (province_city_town.getText().toString().trim() == null
        		|| province_city_town.getText().toString().trim().equals("")) {
        	U.Toast(this, "请选择城市");
        } else if (edit_address_block.getText().toString().trim() == null
        		|| edit_address_block.getText().toString().trim().equals("")) {
        	U.Toast(this, "请输入街道");
        } else {
        	
        	map.put("contactName", strUserName);
        	map.put("streetName", strBlock);
        	map.put("addressName", proviceName);
        	map.put("postCode", strPostcode);
        	map.put("provinceName", proviceName);
        	map.put("cityName", cityName);
        	map.put("districtName", districtName);
        	map.put("contactPhoneNum", strPhoneNum);
        	map.put("contactAddress", strDetail);
        	map.put("isCurrent", isCurrent.trim());
        	map.put("mAction", "add");
        	// userId is read from the application's base bean at submit time.
        	map.put("userId", IMApplication.getInstance().getBaseBean().userID);
        	
        	loadingDalog.show();
        	// Action 0 here is what logicFinish switches on to recognise this request.
        	JsonTools.getJsonAll(this, AasubjectaddressSettingBean.url, map, 0);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addAdress_save:

			commit(v);
			break;
		case com.bottom.frame.R.id.public_btn_left:
			finish();
			break;
		case R.id.default_address_icon1:
			// The icon, isCurrent and isSetDefault are flipped together, so the value sent always
			// matches the icon shown.
			if (isSetDefault) {
				default_address_icon1.setImageResource(R.drawable.btn_anonmity);
        		isCurrent = "N";
				isSetDefault = false;
			} else {
				default_address_icon1.setImageResource(R.drawable.btn_anonmity_after);
        		isCurrent = "Y";
				isSetDefault = true;
			}
			break;
			
		case R.id.contact_rl:// 添加联系人
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			// The result is handled in onActivityResult by resultCode RESULT_OK. requestCode is
			// not checked there.
			startActivityForResult(intent, 0);
			break;
		case R.id.address_pro_city_town_ll:
			// 正常传递
			Intent intent1 = new Intent();
			// The current names are passed only when a region is already shown.
			if (province_city_town.getText().toString().trim() != null
					&& !province_city_town.getText().toString().trim().equals("")) {
				intent1.putExtra("proviceName", proviceName);
				intent1.putExtra("cityName", cityName);
				intent1.putExtra("districtName", districtName);
			}
			intent1.setClass(this, AddressManageActivity.class);
			// onActivityResult recognises this reply by a resultCode equal to CHOOSE_ADDRESS_INT,
			// not by requestCode, so the picker must finish with that result code.
			startActivityForResult(intent1, CommonUtil.CHOOSE_ADDRESS_INT);
			break;
		default:
			break;
		}
	}

	private LayoutInflater inflater = null;
	private LoadingDalog loadingDalog ;
	private Dialog dialogUpdate;
	private Boolean isSetDefault = false;
	
	
	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		case 0:// 判断成功后，执行此方法
			if (result != null) {
			    try {
	                JSONObject json = (JSONObject) result;
	                
	                if (json != null) {
	                    // The loading dialog is dismissed only on this path, where the result is a
	                    // JSONObject.
	                    loadingDalog.dismiss();
	                    // A missing resultMap or AICODE throws a JSONException, which the empty
	                    // catch below swallows.
	                    int rs = json.getJSONObject("resultMap").getInt("AICODE");// AICODE
	                    if (rs == 1) {
	                        JSONObject jsonstr = (JSONObject) result;
	                        // sendBrocastMethod also finishes the activity, so the toast appears
	                        // after the screen starts closing.
	                        sendBrocastMethod();
	                        U.Toast(AasubjectaddressAddActivity.this, "新增成功");
	                    } else {
	                        if (result instanceof String) {
	                        	U.Toast(AasubjectaddressAddActivity.this, (String) result);
	                        }
	                    }
	                }
			    } catch (Exception e) {
                }
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {

		if (dialogUpdate != null) {
			dialogUpdate.dismiss();
		}

		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reply is treated as a contact pick.
		if (resultCode == RESULT_OK) {
			// 得到用户的联系方式
			ContentResolver reContentResolverol = getContentResolver();
			Uri contactData = data.getData();
			cursor = reContentResolverol.query(contactData, null, null, null, null);
			cursor.moveToFirst();
			// The contact row gives display_name and _ID, and _ID is used to query that contact's
			// phone rows.
			username = cursor.getString(cursor.getColumnIndex("display_name"));
			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
			// Only the first phone row is used, because the loop breaks after it. A contact with
			// no phone numbers fills neither the name nor the phone field.
			while (phone.moveToNext()) {
				userPhonenumber = phone.getString(phone
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				// 填充用户的信息
				edit_userName.setText(username);
				edit_phone_num.setText(removeAllSpace(userPhonenumber));
				// Both cursors are closed inside the loop on the normal path. The checks after the
				// loop close whichever is still open, which covers a contact with no phone.
				if (!cursor.isClosed() && !phone.isClosed()) {
					cursor.close();
					phone.close();
				}
				break;
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
			if (!phone.isClosed()) {
				phone.close();
			}

		}

		// The region label is the plain concatenation of the three names, so "A", "B" and "C"
		// display as "ABC". The returned zipCode overwrites the postcode field.
		if (resultCode == CommonUtil.CHOOSE_ADDRESS_INT) {
			Bundle bundle = data.getExtras();
			proviceName = bundle.getString("proviceName");
			cityName = bundle.getString("cityName");
			districtName = bundle.getString("districtName");
			province_city_town.setText(proviceName + cityName + districtName);
			zipCode = bundle.getString("zipCode");
			edit_Postcode.setText(zipCode);
		}
	}

	/** 判断手机输入是否合法 */
	public boolean isMobileNO(String mobiles) {
		// Spaces and "+86" are removed first. The rest must be 1, then a second digit from 3 to 9,
		// then a third digit (any digit except 4 after 15), then exactly eight digits. For example
		// "13800000000" matches and "15400000000" does not. Any exception, such as a null input,
		// returns false.
		boolean flag = false;
		try {
			String s = mobiles.replace(" ", "");
			s = s.replace("+86", "");
			Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
			Matcher m = p.matcher(s);
			flag = m.matches();
		} catch (Exception e) {
		}
		return flag;
	}

	private Cursor cursor;
	private String username;
	private String userPhonenumber;

	/** 去除字符串中的所有空格 */
	public String removeAllSpace(String str) {
		// Only the ASCII space character is removed. Tabs and other whitespace stay.
		String tmpstr = str.replace(" ", "");
		return tmpstr;
	}

	/**
	 * Action string of the refresh broadcast, which is sent with no extras.
	 */
	private static final String ACTION = "com.refreshListViewData.action";

	/**
	 * The broadcast is sent and the screen is then closed, so a successful add always leaves this
	 * activity.
	 */
	private void sendBrocastMethod() {
		Intent intent = new Intent();
		intent.setAction(ACTION);
		sendBroadcast(intent);
		this.finish();
	}

}
