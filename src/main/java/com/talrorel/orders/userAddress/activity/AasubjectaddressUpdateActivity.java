/*
 * Edits an existing invoice mailing address on the same layout as the add screen. onCreate fills
 * the form from the mMapData map passed in and keeps addressId. The region row opens
 * AddressManageActivity, whose result replaces province, city, district and postcode. Save runs
 * the field checks and posts an update request. logicFinish dismisses the loading dialog and, when
 * resultMap.AICODE is 1, sends two refresh broadcasts before closing.
 */
package com.talrorel.orders.userAddress.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.bean.CommonUtil;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.orders.addressManagement.AddressManageActivity;
import com.talrorel.orders.userAddress.bean.AasubjectaddressSettingBean;
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改发票邮寄地址页面: 用查询页传来的 mMapData 填好新建页的表单, 检查同新建页, 以 mAction=update 提交,
 * 成功后通知查询页和列表页刷新.
 */
public class AasubjectaddressUpdateActivity extends BaseActivity implements View.OnClickListener, ICallBack {

	/**
	 * Broadcast sent first on success; receivers registered for this action string reload the
	 * address they show.
	 */
	private static final String UPDATE_ACTION = "com.refreshUpdateData.action";
	/**
	 * Second refresh broadcast, sent right after UPDATE_ACTION, for receivers that reload a list.
	 */
	private static final String ACTION = "com.refreshListViewData.action";

	private EditText edit_userName, edit_phone_num, edit_detail, edit_Postcode, edit_address_block;
	private TextView province_city_town;
	private ImageView default_address_icon1;
	private LoadingDalog loadingDalog;
	/**
	 * addressId identifies the record and is sent back unchanged; the three region names start
	 * from mMapData and are replaced by the picker's result.
	 */
	private String addressId, proviceName, cityName, districtName;
	/**
	 * Default-address flag in the form the request sends, Y or N; it stays N unless mMapData marks
	 * the address current.
	 */
	private String isCurrent = "N";

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aasubjectaddress_add_data);
		super.onInitNetStateView(((LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top)),
				(RelativeLayout) findViewById(com.bottom.frame.R.id.public_layout_top));
		F.id(com.bottom.frame.R.id.public_title_name).text("修改发票邮寄地址");
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		loadingDalog = new LoadingDalog(this);
		findViewById(R.id.addAdress_save).setOnClickListener(this);
		findViewById(R.id.address_pro_city_town_ll).setOnClickListener(this);
		default_address_icon1 = (ImageView) findViewById(R.id.default_address_icon1);
		default_address_icon1.setOnClickListener(this);
		edit_userName = (EditText) findViewById(com.example.bssframe.R.id.edit_userName);
		edit_phone_num = (EditText) findViewById(R.id.edit_phone_num);
		edit_detail = (EditText) findViewById(R.id.edit_detail);
		edit_Postcode = (EditText) findViewById(R.id.edit_Postcode);
		edit_address_block = (EditText) findViewById(R.id.edit_address_block);
		province_city_town = (TextView) findViewById(R.id.province_city_town);

		addressId = getIntent().getStringExtra("addressId");
		// The map arrives as a Serializable extra, hence the unchecked cast; when it is absent the
		// form stays empty and only addressId is kept.
		Map<String, String> data = (Map<String, String>) getIntent().getSerializableExtra("mMapData");
		if (data != null) {
			edit_userName.setText(data.get("contactName"));
			edit_phone_num.setText(data.get("contactPhoneNum"));
			// The stored contactAddressGps fills the detail field, which commit sends back under
			// contactAddress.
			edit_detail.setText(data.get("contactAddressGps"));
			edit_Postcode.setText(data.get("postCode"));
			edit_address_block.setText(data.get("streetName"));
			proviceName = data.get("provinceName");
			cityName = data.get("cityName");
			districtName = data.get("districtName");
			// The region text is shown only when all three names are present; a partial region
			// leaves the field blank, so commit then asks the user to pick a city.
			if (proviceName != null && cityName != null && districtName != null) {
				province_city_town.setText(proviceName + cityName + districtName);
			}
			if ("Y".equals(data.get("isCurrent"))) {
				isCurrent = "Y";
				default_address_icon1.setImageResource(R.drawable.btn_anonmity_after);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.bottom.frame.R.id.public_btn_left) {
			finish();
		} else if (id == R.id.default_address_icon1) {
			// Flips between Y and N and swaps the icon to match: btn_anonmity_after for Y,
			// btn_anonmity for N.
			isCurrent = "Y".equals(isCurrent) ? "N" : "Y";
			default_address_icon1.setImageResource("Y".equals(isCurrent) ? R.drawable.btn_anonmity_after : R.drawable.btn_anonmity);
		} else if (id == R.id.address_pro_city_town_ll) {
			Intent intent = new Intent(this, AddressManageActivity.class);
			// Passes the current names so the picker can highlight them at each level.
			intent.putExtra("proviceName", proviceName);
			intent.putExtra("cityName", cityName);
			intent.putExtra("districtName", districtName);
			startActivityForResult(intent, CommonUtil.CHOOSE_ADDRESS_INT);
		} else if (id == R.id.addAdress_save) {
			commit();
		}
	}

	/**
	 * Reads the trimmed fields and checks them in a fixed order. For example, a 10-digit phone
	 * stops at the mobile check and the postcode is never examined. The phone must pass isMobileNO
	 * and be exactly 11 characters, and the postcode must be exactly 6 characters.
	 */
	private void commit() {
		String strUserName = edit_userName.getText().toString().trim();
		String strPhoneNum = edit_phone_num.getText().toString().trim();
		String strDetail = edit_detail.getText().toString().trim();
		String strPostcode = edit_Postcode.getText().toString().trim();
		String strBlock = edit_address_block.getText().toString().trim();
		// 与新建页相同的检查, 只提示第一条不通过的
		if (strUserName.equals("")) {
			U.Toast(this, "收货人姓名不能为空");
		} else if (strPhoneNum.equals("")) {
			U.Toast(this, "手机号码不能为空");
		} else if (!new AasubjectaddressAddActivity().isMobileNO(strPhoneNum) || strPhoneNum.length() != 11) {
			U.Toast(this, "输入手机有误");
		} else if (strDetail.equals("")) {
			U.Toast(this, "详细地址不能为空");
		} else if (strPostcode.equals("")) {
			U.Toast(this, "邮政编码不能为空");
		} else if (strPostcode.length() != 6) {
			U.Toast(this, "邮政编码有误");
		} else if (province_city_town.getText().toString().trim().equals("")) {
			U.Toast(this, "请选择城市");
		} else if (strBlock.equals("")) {
			U.Toast(this, "请输入街道");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("addressId", addressId);
			map.put("contactName", strUserName);
			map.put("streetName", strBlock);
			map.put("addressName", proviceName);
			map.put("postCode", strPostcode);
			map.put("provinceName", proviceName);
			map.put("cityName", cityName);
			map.put("districtName", districtName);
			map.put("contactPhoneNum", strPhoneNum);
			map.put("contactAddress", strDetail);
			map.put("isCurrent", isCurrent);
			// The request carries the update action and the logged-in user's id, sent to the
			// address settings url of AasubjectaddressSettingBean.
			map.put("mAction", AasubjectaddressSettingBean.update);
			map.put("userId", IMApplication.getInstance().getBaseBean().userID);
			// logicFinish dismisses the dialog first, whatever the result.
			loadingDalog.show();
			// Request code 0 is not looked at by logicFinish, which handles this screen's only
			// request.
			JsonTools.getJsonAll(this, AasubjectaddressSettingBean.url, map, 0);
		}
	}

	@Override
	public void logicFinish(Object result, int action) {
		loadingDalog.dismiss();
		try {
			// Success needs resultMap.AICODE equal to 1. A JSON answer with another code shows
			// nothing and keeps the screen open, and a missing field throws into the catch.
			if (result instanceof JSONObject
					&& ((JSONObject) result).getJSONObject("resultMap").getInt("AICODE") == 1) {
				U.Toast(this, "修改成功");
				sendBroadcast(new Intent(UPDATE_ACTION));
				sendBroadcast(new Intent(ACTION));
				finish();
			} else if (result instanceof String) {
				// A String result is shown to the user as a toast, unchanged.
				U.Toast(this, (String) result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the picker's own result code is accepted, not RESULT_OK, and requestCode is not
		// checked.
		if (resultCode == CommonUtil.CHOOSE_ADDRESS_INT && data != null) {
			proviceName = data.getStringExtra("proviceName");
			cityName = data.getStringExtra("cityName");
			districtName = data.getStringExtra("districtName");
			province_city_town.setText(proviceName + cityName + districtName);
			// The picked district's zip code overwrites whatever postcode was typed, and it may be
			// an empty string.
			edit_Postcode.setText(data.getStringExtra("zipCode"));
		}
	}
}
