/*
 * Builds a meeting search form and opens the meeting list with the chosen filters. On create it
 * wires the back and search buttons and requests the meeting-status code list, and logicFinish
 * receives that reply under the id R.id.edit_search_meetingStatusCode and draws the codes as rows
 * of buttons. Tapping a status button redraws the whole grid with that button highlighted and
 * stores its codeId in meetingStatusCode. The search button puts the non-empty text fields, the
 * chosen status and the isOpening flag into a map and starts MeetinginfoIndexActivity with it as
 * the "formMap" extra.
 */
package com.talrorel.meetingInfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.frame.app.BaseActivity;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.palmla.university.student.R;
import com.mimefen.dateselector.widget.DateTimeSelectorDialogBuilder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能说明：查询
 *
 */
public class MeetinginfoSearchActivity extends BaseActivity implements View.OnClickListener,ICallBack,DateTimeSelectorDialogBuilder.OnSaveListener {

	private DateTimeSelectorDialogBuilder dialogBuilder;

	private LayoutInflater inflater = null;
	/**
	 * Number of status buttons per row: setUimeetingStatusCode starts a new row whenever i %
	 * widthItem == 0, so 12 codes give rows of 5, 5 and 2.
	 */
	private int widthItem=5;
	private int action=0;
	/**
	 * codeId of the selected status button; while it is empty, onClick leaves the status out of
	 * the search map.
	 */
	private String meetingStatusCode="";
	private LinearLayout meetingStatusCodeView=null;
	/**
	 * Filled in logicFinish and stays null until the code list arrives with at least one entry.
	 */
	private List<Map<String, String>> listmeetingStatusCode=null;
	private ToggleButton  isOpeningView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.meetinginfo_search);
		super.onInitNetStateView(
				(LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top),
				(RelativeLayout) findViewById(com.bottom.frame.R.id.public_layout_top));

		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// setUimeetingStatusCode uses this inflater to create each status button, so it is set
		// before the code list request goes out.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// title 标题
		F.id(com.bottom.frame.R.id.public_title_name).text("查询");// 设置标题
		findViewById(com.example.bssframe.R.id.search_but).setOnClickListener(this);
		
		findViewById(com.bottom.frame.R.id.public_btn_left).setOnClickListener(this);
		meetingStatusCodeView=(LinearLayout) findViewById(R.id.edit_search_meetingStatusCode);
		//状态CODE
		String urlmeetingStatusCode="https://www.campus-portal.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=meetingStatus";
		// The last argument is the action id that logicFinish switches on to handle this reply.
		JsonTools.getJson24H(MeetinginfoSearchActivity.this, urlmeetingStatusCode,null,R.id.edit_search_meetingStatusCode);

        isOpeningView = (ToggleButton) findViewById(R.id.edit_search_isOpening);
   		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	    case com.example.bssframe.R.id.search_but://查询按钮
	    	// Text fields are added only when non-empty, so a blank field adds no condition to the
	    	// search.
	    	Map<String,Object> formMap=new HashMap<String, Object>();
	        if(!TextUtils.isEmpty(F.id(R.id.edit_search_meetingTopic).getText().toString())){
				   formMap.put("meetingTopic",F.id(R.id.edit_search_meetingTopic).getText().toString());
			   }
	        if(!TextUtils.isEmpty(meetingStatusCode)){
				   formMap.put("meetingStatusCode",meetingStatusCode);
			   }
	        // isOpening is put on every search as Y or N, so the map always holds at least one
	        // entry and the extra is always attached.
	        if(isOpeningView.isChecked()){
	        	formMap.put("isOpening", "Y");
	        }else {
	        	formMap.put("isOpening", "N");
			}

	        if(!TextUtils.isEmpty(F.id(R.id.edit_search_contactPhonenum).getText().toString())){
				   formMap.put("contactPhonenum",F.id(R.id.edit_search_contactPhonenum).getText().toString());
			   }
	        if(!TextUtils.isEmpty(F.id(R.id.edit_search_contactEmail).getText().toString())){
				   formMap.put("contactEmail",F.id(R.id.edit_search_contactEmail).getText().toString());
			   }

	        Intent intent=new Intent(MeetinginfoSearchActivity.this,MeetinginfoIndexActivity.class);
	        if(formMap!=null&&formMap.size()>0){
	        	// HashMap is Serializable, so the map can travel as an Intent extra under the key
	        	// "formMap".
	        	intent.putExtra("formMap", (Serializable) formMap);
	        }
			startActivity(intent);
			break;

		case com.bottom.frame.R.id.public_btn_left: {// 返回
			this.finish();
		}
			break;
		}
	}

	

	/**
	 * 逻辑执行完后续处理
	 */
	@Override
	public void logicFinish(Object obj, int action) {
		// Replies for any other action id are ignored.
		switch (action) {
	    case R.id.edit_search_meetingStatusCode:
			try {
				// A failed cast, a missing "viewList" key or a failed conversion all end in the
				// catch, which shows a short toast and leaves the status area empty.
				JSONObject jsonmeetingStatusCode = (JSONObject) obj;
				JSONArray arraymeetingStatusCode = jsonmeetingStatusCode.getJSONArray("viewList");
				if (arraymeetingStatusCode != null && arraymeetingStatusCode.length() > 0) {
					listmeetingStatusCode = com.frame.util.JsonTools.arrayToLsit(arraymeetingStatusCode);
					// An index of -1 matches no position, so every button starts unselected.
					setUimeetingStatusCode(-1);
				}
			} catch (Exception e) {
				Toast.makeText(MeetinginfoSearchActivity.this, "状态加载失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
		

	/**
	 * Appends one button per code to meetingStatusCodeView and highlights the button at index;
	 * callers that redraw must clear the view first, as the click handler does, or the buttons
	 * would appear twice.
	 */
	private void setUimeetingStatusCode(int index) {
		int number=listmeetingStatusCode.size();
		LinearLayout line = null;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// One params object, with a 20 px right margin, is shared by every button.
		lp.setMargins(0, 0, 20, 0);

		for (int i = 0; i < number; i++) {
			Map<String, String> map=listmeetingStatusCode.get(i);
			if(i%widthItem==0){
				line=new LinearLayout(this);
				line.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				line.setPadding(0, 0, 0, 15);
				meetingStatusCodeView.addView(line,param);
			}
			View viewBut =  inflater
					.inflate(com.example.bssframe.R.layout.frame_view_button, null);
			viewBut.setLayoutParams(lp);

			TextView text = (TextView) viewBut
					.findViewById(com.example.bssframe.R.id.text_but_view);
			ImageView imag = (ImageView) viewBut
					.findViewById(com.example.bssframe.R.id.img_view);

			RelativeLayout layout_button = (RelativeLayout) viewBut
					.findViewById(com.solreza.dev.R.id.layout_button);
 
	    	F.id(imag).image(map.get("imagePath"));

			text.setText(map.get("codeDesc"));

			// The tag holds the list position, so the shared click handler knows which code was
			// tapped.
			viewBut.setTag(i);
			// Only the button at index gets the selected background and title colour; the others
			// keep the look of the inflated layout.
			if (i == index){
				layout_button.setBackgroundResource(com.solreza.dev.R.drawable.shape_order_temp_add_house_button); // 选中状态
				text.setTextColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
				
			}

			viewBut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					int i = (Integer) v.getTag();

					// Selection moves by removing every row and redrawing; for example, tapping
					// the third button redraws the grid with index 2 highlighted.
					meetingStatusCodeView.removeAllViews();
					setUimeetingStatusCode(i);

					
					meetingStatusCode=listmeetingStatusCode.get(i).get("codeId");

				}
			});
			// line is set before this point because i = 0 always starts the first row.
			line.addView(viewBut);
		}
	}

	/**
	 * 选择日期回调
	 */
	@Override
	public void onSaveSelectedDate(String selectedDate) {

	}

}
