/*
 * Builds a full-screen, centred popup shown when a timed test has run out. Its left button reads
 * reset and its right button reads submit, and their click handlers are supplied by the caller.
 * The window is created in the constructor, so showAtLocation can be called straight away. Tapping
 * the rl_back area dismisses the popup and finishes the host, so the context must be an Activity.
 */
package com.talrorel.lineAct.exam.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.palmla.university.student.R;

/**
 * 
 * ReformView : 此类是重做视图
 */
public class ReformView {

	/**
	 * Created once in the constructor and never set back to null here.
	 */
	private PopupWindow popupWindow;
	private Context context;
	private LayoutInflater inflater ;
	private LinearLayout mLayout;
	
	public ReformView(Context context,View.OnClickListener  leftOnClick,View.OnClickListener rightOnClick){
		this.context=context;
		inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		// Runs during construction, so the inflater has to be assigned before this call.
		initPopuptWindow(leftOnClick,rightOnClick);
	}

	/**
	 *   显示PopupWindow
	 * @param v
	 */
	public void showAtLocation(View v){
	   popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0); 
	}
	
	/**
	 * 隐藏PopupWindow
	 */
	public void dismiss(){
	   if(popupWindow != null){
		   popupWindow.dismiss();
	   }     
	}
	
	/**
	 *  初始化PopuptWindow
	 */
	public void initPopuptWindow(View.OnClickListener  leftOnClick,View.OnClickListener rightOnClick){
		View view = inflater.inflate(R.layout.exam_fram_reform_dialog, null,false);
		
		RelativeLayout rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
		// The dialog controls are looked up by com.solreza.dev.R ids, so exam_fram_reform_dialog
		// must contain those ids.
		Button leftBT = (Button) view.findViewById(com.solreza.dev.R.id.public_dialog_left_bt);
		TextView contentTV = (TextView) view.findViewById(com.solreza.dev.R.id.public_dialog_content);
		Button rightBT = (Button) view.findViewById(com.solreza.dev.R.id.public_dialog_right_bt);
		TextView titleTV = (TextView) view.findViewById(com.solreza.dev.R.id.public_dialog_title);
		View lineView1 = view.findViewById(com.solreza.dev.R.id.public_dialog_line);
		View lineView2 = view.findViewById(com.solreza.dev.R.id.public_dialog_line2);
		
		// Hides the title and both divider lines, leaving only the message and the two buttons.
		titleTV.setVisibility(View.GONE);
		lineView1.setVisibility(View.GONE);
		lineView2.setVisibility(View.GONE);
		leftBT.setText("重置");
		leftBT.setTextColor(Color.parseColor("#A40000"));
		// The caller's listeners are attached as they are. The buttons do not dismiss the popup
		// themselves, so the listeners must do that if it is needed.
		leftBT.setOnClickListener(leftOnClick);
		rightBT.setText("交卷");
		rightBT.setTextColor(Color.parseColor("#666666"));
		rightBT.setOnClickListener(rightOnClick);
		
		contentTV.setText("您的测验已超时，请选择你的操作?");
		
		rl_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the popup window before finishing the activity that hosts it.
				popupWindow.dismiss();
			    ((Activity)context).finish();
			}
		});
		
		int width = LayoutParams.FILL_PARENT;
		int height = LayoutParams.FILL_PARENT;
	    // Full width and height with focusable set to true, so the dialog covers the screen and
	    // takes input.
	    popupWindow = new PopupWindow(view, width, height,true);
	}
	
}
