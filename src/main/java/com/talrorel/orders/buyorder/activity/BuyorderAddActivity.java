/*
 * Lets the user fill in a new buy order and submit it to the server through JsonTools. Each
 * request carries a view id, and the reply comes back to logicFinish with that id as its action,
 * which picks how it is handled. On start, the screen asks for the order-status code list and
 * builds a grid of selectable buttons from it; tapping one stores its codeId. A single date-time
 * dialog serves both date fields, and the action field remembers which field opened it. Submitting
 * gathers the form fields into a parameter map with mAction "add" and the current user id.
 */
package com.talrorel.orders.buyorder.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.orders.buyorder.bean.BuyorderSettingBean;
import com.palmla.university.student.R;
import com.mimefen.dateselector.widget.DateTimeSelectorDialogBuilder;

import fay.frame.service.S;
import fay.frame.ui.U;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BuyorderAddActivity extends BaseActivity implements View.OnClickListener,ICallBack,DateTimeSelectorDialogBuilder.OnSaveListener {

	private String buyOrderId;
	private Dialog dialogUpdate;
	private LoadingDalog loadingDalog;
	/**
	 * Empty until a status button is tapped, so an order submitted without picking a status sends
	 * an empty orderStatusCode.
	 */
	private String orderStatusCode = "";
	private DateTimeSelectorDialogBuilder dialogBuilder;
	private LinearLayout orderStatusCodeView = null;
	private List<Map<String,String>> listorderStatusCode = null;
	/**
	 * Holds the id of the date layout last tapped, so onSaveSelectedDate writes the picked date
	 * into the matching text field.
	 */
	private int action= 0;
	private LayoutInflater inflater = null;
	/**
	 * Number of status buttons placed on each row of the grid.
	 */
	private int widthItem = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyorder_add_data);
		initView();

	}

	private void initView() {
		// Column count follows screen width: below 520 gives 2, above 1150 gives 4, and anything
		// between keeps 3. A width of 1080 gives 3 buttons per row.
		if(S.DisplayService.screenWidth<520){
			widthItem = 2;
		}else if (S.DisplayService.screenWidth>1150){
			widthItem = 4;
		}
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		loadingDalog = new LoadingDalog(this);
		//commit
		F.id(com.bottom.frame.R.id.submit_but).clicked(this);
		F.id(R.id.layout_deliveryDt).clicked(this);
		F.id(R.id.layout_distributionDt).clicked(this);
		F.id(R.id.but_del_payAllAmount).clicked(this);
		F.id(R.id.but_add_payAllAmount).clicked(this);
		//获取订单状态下拉列表view
		orderStatusCodeView = (LinearLayout) findViewById(R.id.edit_orderStatusCode);
		String urlorderStatusCode = "https://www.school-portal.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=orderStatus";
		// The request id edit_orderStatusCode routes the reply to the status-parsing branch of
		// logicFinish.
		JsonTools.getJsonInfo(this,urlorderStatusCode,null,R.id.edit_orderStatusCode);
		//返回按钮
		findViewById(com.bottom.frame.R.id.public_btn_left).setOnClickListener(this);
	}
	
	
	/**
	 * 提交数据
	 * @param v
	 */
	@SuppressWarnings("static-access")
	public void commit(View v) {
		// Keys in this map are the request parameter names the server receives.
		Map<String, String> map = new HashMap<String, String>();
		if (F.id(R.id.edit_buyOrderName).getText().toString()!=null) {
			map.put("buyOrderName", F.id(R.id.edit_buyOrderName).getText().toString().trim());
		}
		if (F.id(R.id.edit_deliveryDtStr).getText().toString() !=null) {
			map.put("deliveryDt", F.id(R.id.edit_deliveryDtStr).getText().toString());
		}
		if (F.id(R.id.edit_distributionDtStr).getText().toString() !=null) {
			map.put("distributionDt", F.id(R.id.edit_distributionDtStr).getText().toString());
		}
		map.put("payAllAmount", F.id(R.id.edit_payAllAmount).getText().toString().trim());
		map.put("orderStatusCode", orderStatusCode.trim());
		if (F.id(R.id.edit_addressId).getText().toString()!=null) {
			map.put("addressId", F.id(R.id.edit_addressId).getText().toString().trim());
		}
		map.put("mAction", "add");
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		// The loading dialog is closed only in logicFinish, and only when the reply is a
		// JSONObject or a String.
		loadingDalog.show();
		// commit is called only from the submit_but case, so v.getId() here is submit_but and the
		// reply lands in that branch of logicFinish.
		JsonTools.getJsonInfo(this, BuyorderSettingBean.url, map, v.getId());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 case com.bottom.frame.R.id.public_btn_left:
	            finish();
	            break;
		case com.bottom.frame.R.id.submit_but:  //提交
			commit(v);
			break;
            case R.id.layout_deliveryDt: { //下单交货时间选择
                //通过按钮id判断选择的时间
                action= v.getId();
                // The dialog is created once and reused for both date fields. Its save listener is
                // this activity, and the action field tells the two fields apart.
                if(dialogBuilder==null){
                    dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
                    dialogBuilder.setOnSaveListener(this);
                }
                dialogBuilder.show();
                break;
            }
		case R.id.layout_distributionDt: { //下单客户收货时间选择
				//通过按钮id判断选择的时间
				action= v.getId();
				if(dialogBuilder==null){
					dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
					dialogBuilder.setOnSaveListener(this);
				}
				dialogBuilder.show();
				break;
			}
		case R.id.but_del_payAllAmount: {//价格减一

			String payAllAmount = F.id(R.id.edit_payAllAmount).getText().toString();

			// Decrements only while the value is above 0, and an empty field stays empty. Double
			// concatenation turns the text "3" into "2.0".
			if (payAllAmount.length() > 0 && Double.parseDouble(payAllAmount) > 0)
				F.id(R.id.edit_payAllAmount).text(Double.parseDouble(payAllAmount) - 1 + "");
			break;
		}
		case R.id.but_add_payAllAmount:{//价格加一
			String payAllAmount = F.id(R.id.edit_payAllAmount).getText().toString();
			if (payAllAmount.length() > 0)
				F.id(R.id.edit_payAllAmount).text(Double.parseDouble(payAllAmount) + 1 + "");

			break;
		}

		default:
			break;
		}
	}

	
	@SuppressWarnings("static-access")
	@Override
	public void logicFinish(Object result,int action) {
		try {
			switch (action) {
			case com.bottom.frame.R.id.submit_but:
				// Any JSONObject reply is treated as success. A String reply is shown to the user
				// as a message.
				if (result!=null&&result instanceof JSONObject) {
					@SuppressWarnings("unused")
					JSONObject json = (JSONObject) result;
					loadingDalog.dismiss();
					U.Toast(BuyorderAddActivity.this, "新增成功");
				}else if (result!=null&&result instanceof String) {
					loadingDalog.dismiss();
					U.Toast(BuyorderAddActivity.this,(String)result);
				}
				break;
			case R.id.edit_orderStatusCode://订单状态数据解析
				// If the reply is not a JSONObject or lacks "viewList", the exception is swallowed
				// by the catch below. listorderStatusCode then stays unset and no status buttons
				// are built.
				JSONObject jsonorderStatusCode = (JSONObject) result;
				JSONArray arrayorderStatusCode = jsonorderStatusCode.getJSONArray("viewList");
				if (arrayorderStatusCode != null&&arrayorderStatusCode.length()>0) {
					 listorderStatusCode =  JsonTools.arrayToLsit(arrayorderStatusCode);
					// An index of -1 matches no position, so no button starts highlighted.
					setUiorderStatusCode(-1);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// 解析失败时忽略
		}
	}
	@SuppressLint("NewApi")
	@Override
	public void onSaveSelectedDate(String selectedDate) {
		//选择的时间保存
		if(action== R.id.layout_deliveryDt){
			F.id(R.id.edit_deliveryDtStr).text(selectedDate);
		}
		if(action== R.id.layout_distributionDt){
			F.id(R.id.edit_distributionDtStr).text(selectedDate);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Adds the status buttons to orderStatusCodeView and highlights the one at index. It appends
	 * to whatever is already in the container, so callers must clear the container first when
	 * rebuilding.
	 */
	private void setUiorderStatusCode(final int index) {
		int length = listorderStatusCode.size();
		LinearLayout linearLine = null;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 10, 0);
		for (int i = 0; i < length; i++) {
			Map<String,String> mapCode = listorderStatusCode.get(i);
			// A new row starts every widthItem buttons. With widthItem 3 and 7 codes, the rows
			// hold 3, 3 and 1 buttons.
			if (i%widthItem==0){
				linearLine = new LinearLayout(this);
				linearLine.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLine.setPadding(0, 0, 0, 10);
				orderStatusCodeView.addView(linearLine,param);
			}
			View viewBut = inflater.inflate(com.example.bssframe.R.layout.frame_view_button,null);
			viewBut.setLayoutParams(lp);

			TextView text = (TextView) viewBut.findViewById(com.example.bssframe.R.id.text_but_view);
			ImageView imag = (ImageView) viewBut.findViewById(com.example.bssframe.R.id.img_view);
			F.id(imag).image(mapCode.get("imagePath"));
			text.setText(mapCode.get("codeDesc"));
			// The tag holds the button's list position, which the click handler reads back to find
			// its code entry.
			viewBut.setTag(i);
			if (i==index){
				viewBut.setBackgroundResource(com.solreza.dev.R.drawable.mould_but_yellow);
				text.setTextColor(getResources().getColor(com.tencent.qcloud.xiaozhibo.R.color.white));
			}
			viewBut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int postion = (int) view.getTag();
					// The grid is cleared before the rebuild, or a second full set of rows would
					// be appended. After the rebuild, only the tapped button is highlighted, and
					// its codeId becomes the value sent on submit.
					orderStatusCodeView.removeAllViews();
					setUiorderStatusCode(postion);
					orderStatusCode =  listorderStatusCode.get(postion).get("codeId");
				}
			});
			linearLine.addView(viewBut);
		}

	}


	@Override
	protected void onResume() {
		if (dialogUpdate != null) {
			dialogUpdate.dismiss();
		}
		super.onResume();
	}

}
