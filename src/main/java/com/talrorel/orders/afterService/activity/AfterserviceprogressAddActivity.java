/*
 * Lets the user add a service progress entry. On start it requests the progress status codes and
 * builds a grid of selectable status buttons from the reply. A date-time selector dialog fills the
 * publish date. Submitting puts the content text, the chosen date, the selected status codeId,
 * mAction add and the current userId into a map and posts it to
 * AfterserviceprogressSettingBean.url. Both requests report back through logicFinish, keyed by the
 * view id passed as the request tag: edit_progressStatusCode for the code list and submit_but for
 * the submit.
 */
package com.talrorel.orders.afterService.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.orders.afterService.bean.AfterserviceprogressSettingBean;
import com.palmla.university.student.R;
import com.mimefen.dateselector.widget.DateTimeSelectorDialogBuilder;

import fay.frame.service.S;
import fay.frame.ui.U;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AfterserviceprogressAddActivity extends BaseActivity implements View.OnClickListener, ICallBack, DateTimeSelectorDialogBuilder.OnSaveListener {
	private Dialog dialogUpdate;
	private LoadingDalog loadingDalog;
    private String progressId;
	// 进度状态
	private String progressStatusCode = "";
	/**
	 * Container for the status buttons, holding one horizontal row per widthItem buttons; it is
	 * emptied and rebuilt each time a button is tapped.
	 */
	private LinearLayout progressStatusCodeView = null;
	/**
	 * Stays null until the code list reply arrives; each map is read for imagePath, codeDesc and
	 * codeId.
	 */
	private List<Map<String, String>> listprogressStatusCode = null;// 进度状态
	/**
	 * Created on the first press of the date button and reused for later presses.
	 */
	private DateTimeSelectorDialogBuilder dialogBuilder;
	
	/**
	 * Remembers which button opened the date dialog, so onSaveSelectedDate writes the picked value
	 * only when the publish date button opened it.
	 */
	private int action = 0;
	private LayoutInflater inflater = null;
	/**
	 * Number of status buttons per row; initView changes it from the default of 3 according to
	 * screen width.
	 */
	private int widthItem = 3;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.afterserviceprogress_add_data);
		
		super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top),(RelativeLayout) findViewById(R.id.public_layout_top));
		initView();
	}

	
	/**
	* init view
	*/
	private void initView() {
		// Widths under 520 give two buttons per row and widths over 1150 give four; widths from
		// 520 to 1150 keep three.
		if(S.DisplayService.screenWidth < 520)
			widthItem = 2;
		else if(S.DisplayService.screenWidth > 1150)
			widthItem=4;
		
		inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingDalog = new LoadingDalog(this);

		F.id(R.id.submit_but).clicked(this);
		F.id(R.id.but_publishDtStr).clicked(this);

		progressStatusCodeView = (LinearLayout) findViewById(R.id.edit_progressStatusCode);
		String urlprogressStatusCode = "https://www.school-portal.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=progressStatus";
		// The tag edit_progressStatusCode routes the reply to the matching case in logicFinish,
		// which builds the button grid.
		JsonTools.getJsonInfo(this, urlprogressStatusCode, null, R.id.edit_progressStatusCode);
		findViewById(R.id.public_btn_left).setOnClickListener(this);
	}


	/**
	 * 提交数据
	 * */
	public void commit(View v) {
		// progressStatusCode is sent as the empty string if no status button has been tapped yet.
		Map<String, String> map = new HashMap<String, String>();
		if (F.id(R.id.edit_progressContentStr).getText() != null) {
        	map.put("progressContent", F.id(R.id.edit_progressContentStr).getText().toString());
		}
		if (F.id(R.id.edit_publishDtStr).getText().toString() != null) {
        	map.put("publishDt", F.id(R.id.edit_publishDtStr).getText().toString());
		}
		map.put("progressStatusCode", progressStatusCode.trim());
		map.put("mAction", "add");
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
        // The loading dialog is dismissed in logicFinish under the submit_but case, which matches
        // v.getId() here because commit is reached from the submit button.
        loadingDalog.show();
		JsonTools.getJsonInfo(this, AfterserviceprogressSettingBean.url, map, v.getId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_btn_left:
			finish();
			break;
		case R.id.submit_but:
			commit(v);
			break;
 			 
		case R.id.but_publishDtStr:
			// Recorded before the dialog opens so the save callback can tell which field the date
			// belongs to.
			action = v.getId();
			if(dialogBuilder==null){
				dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
				dialogBuilder.setOnSaveListener(this);
			}
			dialogBuilder.show();
			break;
				
		default:
			break;
		}
	}

	@Override
	public void logicFinish(Object result, int action) {
		try {
			switch (action) {

			case R.id.submit_but:
				// A JSONObject reply counts as success, and a String reply is shown to the user as
				// the message.
				if (result != null && result instanceof JSONObject) {
					JSONObject date = (JSONObject) result;
					
					loadingDalog.dismiss();
					U.Toast(this, "新增成功");

				} else if (result != null && result instanceof String) {
					loadingDalog.dismiss();
					U.Toast(this, result.toString());
				}
				break;
				
			// A reply that is not a JSONObject or has no viewList throws, and the catch below
			// reports it.
			case R.id.edit_progressStatusCode:
				JSONObject jsonprogressStatusCode = (JSONObject) result;
				JSONArray arrayprogressStatusCode = jsonprogressStatusCode.getJSONArray("viewList");
				if(arrayprogressStatusCode != null && arrayprogressStatusCode.length()>0){
					listprogressStatusCode= JsonTools.arrayToLsit(arrayprogressStatusCode);
					// Passing -1 draws every button unselected, since no index equals -1.
					setUiprogressStatusCode(-1);
				}
				break;
			}
		} catch (Exception e) {
			// 响应格式不符时提示
			U.Toast(this, result instanceof String ? (String) result : "进度状态加载失败");
		}
	}
	
    @Override
    public void onSaveSelectedDate(String selectedDate) {
    	if(action == R.id.but_publishDtStr)
		F.id(R.id.edit_publishDtStr).text(selectedDate);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

    
	
	
	
	/**
	 * Appends the status buttons to progressStatusCodeView and highlights the one at index. For
	 * example, with widthItem 3 and five codes, indices 0 to 2 form the first row and 3 to 4 the
	 * second. Callers redrawing the grid must empty the container first, as the click handler
	 * does, or the rows are added again.
	 */
	private void setUiprogressStatusCode(int index){
		int length = listprogressStatusCode.size();
		LinearLayout linearLine = null;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 10, 0);
        for(int i=0;i<length;i++){
        	Map<String, String> mapCode = listprogressStatusCode.get(i);
        	// A new row starts at every multiple of widthItem, so linearLine is set before the
        	// first button is added.
        	if(i%widthItem==0){
    			linearLine = new LinearLayout(this);
    			linearLine.setOrientation(LinearLayout.HORIZONTAL);
    			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    			linearLine.setPadding(0, 0, 0, 10);
    			progressStatusCodeView.addView(linearLine, param);
    		}

        	View viewBut = inflater.inflate(R.layout.frame_view_button, null);
    		viewBut.setLayoutParams(lp);
    		TextView text = (TextView) viewBut.findViewById(R.id.text_but_view);
    		ImageView imag = (ImageView) viewBut.findViewById(R.id.img_view);
    		F.id(imag).image(mapCode.get("imagePath"));
    		text.setText(mapCode.get("codeDesc"));
    		// The index stored in the tag tells the shared click handler which code was tapped.
    		viewBut.setTag(i);
    		if(i==index){
    			viewBut.setBackgroundResource(R.drawable.mould_but_yellow);
        		text.setTextColor(getResources().getColor(R.color.white));
    		}
    		
    		viewBut.setOnClickListener(new View.OnClickListener() {

              	  @Override
              	  public void onClick(View v) {
              		int postion = (Integer) v.getTag();
              		// Clears the old rows before redrawing with the tapped index highlighted.
              		progressStatusCodeView.removeAllViews();
              		setUiprogressStatusCode(postion);

                 	  // The selected codeId is what commit sends as progressStatusCode.
                 	  progressStatusCode = listprogressStatusCode.get(postion).get("codeId");
              	  }
            });
    		linearLine.addView(viewBut);
        }
	}

	@Override
    protected void onResume() {
        if(dialogUpdate!=null){
        	dialogUpdate.dismiss();
        }
        super.onResume();
	
    }
	
}
