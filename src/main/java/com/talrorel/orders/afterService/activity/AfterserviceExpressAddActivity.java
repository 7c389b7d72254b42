/*
 * Lets the user enter a courier tracking number, typed or filled from a barcode scan, and pick a
 * courier company from a list fetched from the server. Both are then submitted for the order id
 * passed in the launching Intent. Each request goes through JsonTools with a view id as its action
 * code, and its response comes back in logicFinish under that same id. The isVisibly flag and the
 * expName list are shared by the toggle click, the item click, the adapter and the fetch callback.
 * A successful submit sends a broadcast and closes the screen.
 */
package com.talrorel.orders.afterService.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.controlSet.zxing.IChooseActivity;
import com.solreza.dev.controlSet.zxing.IRESULT_CAPTURE;
import com.solreza.dev.controlSet.zxing.MipcaActivityCapture;
import com.talrorel.orders.afterService.logic.AfterserviceJSONAnalysis;
import com.talrorel.orders.product.bean.ProductbaseSettingBean;
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterserviceExpressAddActivity extends BaseActivity implements
		View.OnClickListener, ICallBack,IRESULT_CAPTURE,IChooseActivity {
	/*扫描快递编码*/
	private Button refund_two_dimension_code;
	private EditText refund_edit_billnumber;
	/*快递公司名称展示*/
	private TextView refund_express_company_name;
	/*选择快递公司按钮*/
	private Button refund_choose_expresscompany;
	/*确定提交单号按钮*/
	private Button refund_affirm_bill;
	/*开启loading对话框*/
	private LoadingDalog loadingDalog = null;
	/*动态快递公司展示列表*/
	private ListView cAutolist;
	/*列表数据源*/
	private List<String> expName;
	/*标识id*/
	private String enrollId;
	/*标识三角镜像状态*/
	private boolean isVisibly = false;
	/*快递公司图片*/
	private LinearLayout refund_express_upbtn;
	/*快递公司布局*/
	private LinearLayout refund_express_name_layout;

	/**
	 * Reads the expName field on every call. When logicFinish replaces that list, the new names
	 * appear once notifyDataSetChanged runs.
	 */
	private BaseAdapter autoadapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(
						AfterserviceExpressAddActivity.this).inflate(
						R.layout.afterservice_auto_express_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.expressname);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.name.setText(expName.get(position));
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return expName.get(position);
		}

		@Override
		public int getCount() {
			return expName.size();
		}

		class ViewHolder {
			TextView name;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_express);
		init();
	}
	/**
	 * 初始化
	 */
	private void init() {
		// Sets the title text and routes the shared back button to this activity's onClick.
		F.id(com.bottom.frame.R.id.public_title_name).text("填写发货单");
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		refund_edit_billnumber = (EditText) findViewById(R.id.refund_edit_billnumber);
		refund_two_dimension_code = (Button) findViewById(R.id.refund_two_dimension_code);
		refund_express_company_name = (TextView) findViewById(R.id.refund_express_company_name);
		refund_choose_expresscompany = (Button) findViewById(R.id.refund_choose_expresscompany);
		refund_affirm_bill = (Button) findViewById(R.id.refund_affirm_bill);
		cAutolist = (ListView) findViewById(R.id.refund_express_company_autolist);
		refund_express_upbtn = (LinearLayout) findViewById(R.id.refund_express_upbtn);
		refund_express_name_layout = (LinearLayout) findViewById(R.id.refund_express_name_layout);
		loadingDalog=new LoadingDalog(this);
		// Starts empty, so the adapter reports zero rows before the first fetch returns.
		expName = new ArrayList<String>();
		Intent tIntent = getIntent();
		// When the extra is missing, enrollId stays null and every submit is refused with a toast.
		if (tIntent.hasExtra("enrollId")) {
			enrollId=tIntent.getStringExtra("enrollId");
		}
		refund_two_dimension_code.setOnClickListener(this);
		cAutolist.setAdapter(autoadapter);
		cAutolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi") @Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Picking a company copies its name into the display and collapses the list. It
				// also restores the arrow row and the down background, and resets isVisibly so the
				// next tap on the name row fetches again.
				refund_express_company_name.setText(expName.get(position));
				isVisibly = false;
				cAutolist.setVisibility(View.GONE);
				refund_express_upbtn.setVisibility(View.VISIBLE);
				refund_choose_expresscompany.setBackground(getResources().getDrawable(com.example.bssframe.R.drawable.familygroup_down));

			}
		});
		refund_affirm_bill.setOnClickListener(this);
		refund_express_name_layout.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		/*返回上一层*/
		case com.bottom.frame.R.id.public_btn_left:
			this.finish();
			break;
		/*快递单扫码*/
		case R.id.refund_two_dimension_code:
			// Registers this activity as the static receiver of the scan result. result_capture
			// clears that reference again. The request code is 77.
			MipcaActivityCapture.iresult_capture = this;
			Intent intent = new Intent();
			intent.setClass(this, MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 77);
			break;
		case R.id.refund_express_name_layout:
			// Toggles the list. A first tap fetches and sets isVisibly true at once, though the
			// list only appears if the response holds at least one name. A second tap collapses
			// the list without a request.
			if (isVisibly) {
				isVisibly = false;
				refund_express_upbtn.setVisibility(View.VISIBLE);
				cAutolist.setVisibility(View.GONE);
				refund_choose_expresscompany.setBackground(getResources().getDrawable(com.example.bssframe.R.drawable.familygroup_down));
			} else {
				getExpressCompany();
				isVisibly = true;
			}
			break;
		/*提交快递单号*/
		case R.id.refund_affirm_bill:
			// The company display still showing its prompt text means no company was picked. An
			// empty bill number or a missing order id also blocks the submit.
			if ("请选择快递公司".equals(refund_express_company_name.getText().toString())
					||"".equals(refund_edit_billnumber.getText().toString())
					|| enrollId==null || "".equals(enrollId)) {
				U.Toast(this, "请确认已填写快递单号及快递公司名称!");
			} else {
				/*提交快递单号*/
				loadingDalog.show();
				// The submit payload holds the chosen company, the bill number, the order id and
				// the current user's id from the application's base bean.
				HashMap<String, String> uMap=new HashMap<String, String>();
				uMap.put("mAction", "add");
				uMap.put("logisticsCompanyName", refund_express_company_name.getText().toString());
				uMap.put("distributionOrderNums",refund_edit_billnumber.getText().toString());
				uMap.put("orderId", enrollId);
				uMap.put("entityType", "entityType");
				uMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
				// Action id refund_affirm_bill routes the response to the second case of
				// logicFinish.
				JsonTools.getJsonInfo(this,
						ProductbaseSettingBean.url_updata_expressbill, uMap,
						R.id.refund_affirm_bill);
			}
			break;
		default:
			break;
		}
	}

	/*获取快递公司名称*/
	private void getExpressCompany(){
		HashMap<String, String> tMap=new HashMap<String, String>();
		tMap.put("mAction", "viewList");
		// Action id refund_choose_expresscompany routes the response to the first case of
		// logicFinish.
		JsonTools.getJsonInfo(this, ProductbaseSettingBean.url_express_cname,
				tMap, R.id.refund_choose_expresscompany);
	}

	@SuppressLint("NewApi") @Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		case R.id.refund_choose_expresscompany:
			 // Expects a JSONObject holding a "viewList" array, which is parsed into names that
			 // replace expName. An empty result leaves the list hidden. A JSONException is only
			 // printed.
			 if (result != null && result instanceof JSONObject) {
					JSONObject object = (JSONObject) result;
					try {
						JSONArray viewList=object.getJSONArray("viewList");
						expName=AfterserviceJSONAnalysis.getCompanyName(viewList);
						if(expName.size()>0){
							Log.v("this", "刷新名字补全");
							autoadapter.notifyDataSetChanged();
							refund_choose_expresscompany.setBackground(getResources().getDrawable(com.example.bssframe.R.drawable.familygroup_up));
							cAutolist.setVisibility(View.VISIBLE);
							refund_express_upbtn.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			break;
		case R.id.refund_affirm_bill:
			// Dismisses the loading dialog shown at submit, whatever the result. A JSONObject
			// counts as success: a broadcast with this action goes to any registered receiver,
			// then the screen closes.
			loadingDalog.dismiss();
			if(result!=null && result instanceof JSONObject){
				U.Toast(this, "单号已提交！");
				Intent intent = new Intent();
                intent.setAction("com.example.psotsalebuyorderfragment");
                sendBroadcast(intent);
                this.finish();
			}else if( result!=null && result instanceof String){
				U.Toast(this, "发生错误，请重新填写快递单");
			}
			break;
		}
	}

	@Override
	public void result_capture(String result) {
		// Clears the static receiver before filling the bill number field with the scanned text.
		MipcaActivityCapture.iresult_capture = null;
		refund_edit_billnumber.setText(result);
	}

	@Override
	public void activityCheck(final String key, final String userName) {
		// Posts a check-in request with the user name as checkinMA and the current user id. It
		// goes through getJsonAll2 with action code 3, which matches no case in logicFinish's
		// switch.
		String url = "https://www.app.example/console/activityPlans/activityplancheckinMobile.do";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mAction", "checkIn4KY");
		params.put("checkinMA", userName);
		params.put("userId",IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonAll2(this, url, params,
				3);
	}
}
