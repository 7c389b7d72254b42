/*
 * Hosts one text field where the user types a reply and hands the text back to the caller. init
 * sets up the title bar with the title from the "title" extra (or a fixed default), a left button
 * and a right button. The left button, the right button and the back key all finish the activity
 * with result code 1000 and the field's text under "result". The right button does this only when
 * the text is non-empty; otherwise it shows a toast and the activity stays open. showDialog builds
 * a bottom-anchored chooser dialog whose buttons report clicks to this activity.
 */
package com.talrorel.lineAct.topicdiscussion;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.frame.app.BaseActivity;
import com.solreza.dev.controlSet.amap.ToastUtil;
import com.palmla.university.student.R;

import fay.frame.fast.F;

import java.util.Map;

public class TopicDiscussionQueryInputActivity extends BaseActivity{

	/**
	 * Created anew on each showDialog call; the four button fields below are rebound from that
	 * dialog's layout each time.
	 */
	private Dialog iconDialog;
	private Button dialog_chose_icon_scan, dialog_chose_icon_camera,
			dialog_chose_icon_cancel, dialog_chose_icon_photo;
	private Uri photoUri;
	private String photoFile;
	private Bitmap imageBitBitmap;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because the ids init configures belong to it.
		setContentView(R.layout.topicdiscussion_query_input);
		init();
	}
	
	private void init(){
		// An extra that is missing or empty falls back to the fixed default title.
		F.id(com.bottom.frame.R.id.public_title_name).text(TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "标题" : getIntent().getStringExtra("title"));
		F.id(com.bottom.frame.R.id.public_title_name).textColor(Color.parseColor("#000000"));
		F.id(com.bottom.frame.R.id.public_btn_left).text("   取消");
		F.id(com.bottom.frame.R.id.public_btn_left).background(android.R.color.transparent);
		F.id(com.bottom.frame.R.id.public_btn_left).textColor(Color.parseColor("#000000"));
		// Both title buttons route to onClick below, which tells them apart by view id.
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		F.id(com.bottom.frame.R.id.public_btn_right).visibility(View.VISIBLE);
		F.id(com.bottom.frame.R.id.public_btn_right).background(android.R.color.transparent);
		F.id(com.bottom.frame.R.id.public_btn_right).text("确定  ");
		F.id(com.bottom.frame.R.id.public_btn_right).textColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
		F.id(com.bottom.frame.R.id.public_btn_right).clicked(this);
	}
	
	public void comment(Map<String, String> formMap, int i) {
		
	}

	
	 @Override
	    public void onClick(View v) {
			int id = v.getId();
			// Even an empty field is returned here, with the same code 1000 as the confirm path,
			// so callers cannot tell the two buttons apart by result code.
			if (id == com.bottom.frame.R.id.public_btn_left) {
				Intent intent = new Intent();
				intent.putExtra("result", F.id(R.id.topicdiscussion_edit).getText().toString());
				setResult(1000, intent);
				finish();
			} else if (id == com.bottom.frame.R.id.public_btn_right) {
				// An empty field blocks confirmation, so only non-empty text leaves through this
				// button.
				if(TextUtils.isEmpty(F.id(R.id.topicdiscussion_edit).getText().toString())){
					ToastUtil.show(this, "请输入回复");
				}else{
					Intent intent = new Intent();
					intent.putExtra("result", F.id(R.id.topicdiscussion_edit).getText().toString());
					setResult(1000, intent);
					finish();
				}
			} 
		}

		private void showDialog() {
			View view = getLayoutInflater().inflate(
					R.layout.homework_photo_choose_dialog, null);
			iconDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
			iconDialog.setContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Window attributes are edited in place and applied with onWindowAttributesChanged
			// once all buttons are wired.
			Window window = iconDialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();

			dialog_chose_icon_scan = (Button) view
					.findViewById(R.id.dialog_chose_icon_scan);
			dialog_chose_icon_camera = (Button) view
					.findViewById(R.id.dialog_chose_icon_camera);
			dialog_chose_icon_photo = (Button) view
					.findViewById(R.id.dialog_chose_icon_photo);
			dialog_chose_icon_cancel = (Button) view
					.findViewById(R.id.dialog_chose_icon_cancel);

			// The listener is this activity, so these clicks arrive in the same onClick as the
			// title bar buttons.
			dialog_chose_icon_scan.setOnClickListener(this);
			dialog_chose_icon_photo.setOnClickListener(this);
			dialog_chose_icon_camera.setOnClickListener(this);
			dialog_chose_icon_cancel.setOnClickListener(this);

			// 显示在屏幕底部
			wl.x = 0;
			// The y offset is the full display height in pixels.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
			iconDialog.onWindowAttributesChanged(wl);
			// A touch outside the dialog dismisses it.
			iconDialog.setCanceledOnTouchOutside(true);
			iconDialog.show();
		}
		

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch(requestCode) {
			}
		}
	
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Any key other than back returns false, so this method does not consume it.
			boolean mark = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				Intent intent = new Intent();
				intent.putExtra("result", F.id(R.id.topicdiscussion_edit).getText().toString());
				setResult(1000, intent);
				// Back is handled here and not by super, so the activity always returns the
				// current text, even an empty one, instead of a plain cancel.
				finish();
				mark = true; 
			}
			return mark;
		
		}
}
