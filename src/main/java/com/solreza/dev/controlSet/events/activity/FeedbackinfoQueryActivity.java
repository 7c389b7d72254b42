/*
 * Shows one feedback record: its title, its details and the reply. onCreate reads the id and title
 * extras from the starting intent, sets up the header and buttons, then shows a loading dialog and
 * requests the record. logicFinish receives the reply under request code 0, closes the dialog and
 * fills three text views from the JSON as HTML. showPhoneDialog separately offers a confirmation
 * dialog that places a phone call.
 */
package com.solreza.dev.controlSet.events.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.events.bean.FeedbackinfoSettingBean;

import fay.frame.fast.F;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackinfoQueryActivity extends BaseActivity implements View.OnClickListener, ICallBack{
	Intent intent;
	private String id_2;
	private String title;
	private Context context;
	private LoadingDalog loadingDalog;
	/**
	 * Holds the reply converted to a string map; setDate builds its own local map for the request.
	 */
	private Map<String, String> formMap;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedbackinfo_query_listview);
		/**
		 * 您没有网络时加的句子之一！
		 * */
		super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top),
				(RelativeLayout) findViewById(R.id.public_layout_top));
		context = this;
		intent = getIntent();
		initView();
		// initView must run first, because setDate uses the loading dialog that initView creates.
		setDate();
	}

	/**
	 * 声明view
	 */
	private void initView() {
		title = intent.getStringExtra("title");
		loadingDalog = new LoadingDalog(this);
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_right).clicked(this);
		F.id(R.id.public_title_name).text(title);
	}

	/**
	 * 赋值
	 */
	private void setDate() {
		loadingDalog.show();
		Map<String, String> formMap = new HashMap<String, String>();
		id_2 = intent.getStringExtra("id");
		formMap.put("id",id_2);
		formMap.put("mAction", "view");
		// The signed-in user's id, taken from the application's base bean, is sent along with the
		// record id.
		formMap.put("userId",IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(this, FeedbackinfoSettingBean.url, formMap, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.public_btn_right:
			// 右侧按钮不做处理
			break;
		case R.id.public_btn_left:
			finish();
			break;
		}
	}

	public void showPhoneDialog(){
		PublicDialog publicDialog = new PublicDialog(this);
		publicDialog.setTitle("400 555 0100");
		publicDialog.setContent("此次电话服务为免费，确定现在就要拨打？");
		publicDialog.setLeftButtonVisible(true);
		publicDialog.setRightButtonVisible(true);
		publicDialog.setLeftButton("以后再说");
		publicDialog.setRightButton("立即拨打");
		publicDialog.setRightButtonBacground(getResources().getDrawable(R.drawable.new_login_red_but));
		publicDialog.setLinetowVisible(false);
		publicDialog.setRightButtonClick(new PublicDialog.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL dials without a further prompt and needs the CALL_PHONE permission;
				// the dialog serves as the confirmation.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-555-0100"));
				FeedbackinfoQueryActivity.this.startActivity(intent);
			}
		});
		// The left button's listener does nothing of its own.
		publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		publicDialog.showDialog();
	}

	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		case 0:
			try {
				// Dismissed first, so the dialog closes even when the parsing below fails.
				loadingDalog.dismiss();
				JSONObject json = (JSONObject) result;
				formMap = JsonTools.jsonToMap(json);
				// Each field passes through stringIsNull before Html.fromHtml turns its HTML
				// markup into styled text.
				F.id(R.id.view_text_title).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("title"))));
				F.id(R.id.view_text_detailInfo).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("detailInfo"))));
				F.id(R.id.view_text_replyInfo).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("replyInfo"))));
			} catch (Exception e) {
				// A bad reply is only logged; the text views keep whatever text the layout gave
				// them.
				Log.e("FeedbackinfoQuery", "Failed to read feedback response", e);
			}
			break;
		default:
			break;
		}
	}
}
