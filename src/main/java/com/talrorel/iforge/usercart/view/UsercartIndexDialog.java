/*
 * Builds a quantity-editing dialog from a layout inflated once in the constructor. Minus and plus
 * buttons change the number in an EditText, and the negative button and cancel both dismiss the
 * dialog. Callers set the title, the positive-button listener and the starting quantity, call
 * showDialog, and read the result with getQuantity.
 */
package com.talrorel.iforge.usercart.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solreza.dev.R;

public class UsercartIndexDialog{
	private ImageView img_sub_area;
	private ImageView img_add_area;
	private int quantity; 
	private Button btn_positive;
	private Button btn_negative;
	private TextView txt_title;
	private Context context;
	private Dialog alertDialog = null;//自定义的对话框
	
	private View view = null;//布局视图
	private EditText edit_quantity;
	public UsercartIndexDialog(Context context){
		this.context = context;
		init();
	}
	private void init() {
		alertDialog = new Dialog(context,R.style.CustomDialogStyle);
		if(view==null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(com.palmla.university.student.R.layout.usercart_index_dialog, null);
		}
		img_sub_area = (ImageView) view.findViewById(com.palmla.university.student.R.id.img_sub_area);
		img_add_area = (ImageView) view.findViewById(com.palmla.university.student.R.id.img_add_area);
		edit_quantity = (EditText) view.findViewById(com.palmla.university.student.R.id.edit_quantity);
		btn_positive = (Button) view.findViewById(com.palmla.university.student.R.id.positiveButton);
		btn_negative = (Button) view.findViewById(com.palmla.university.student.R.id.negativeButton);
		txt_title = (TextView) view.findViewById(com.palmla.university.student.R.id.txt_title);
		
		img_sub_area.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
						// An empty field is left unchanged, and the value never goes below 1: "2"
						// becomes "1", while "1" stays "1". Non-numeric text makes parseInt throw
						// NumberFormatException.
						if(edit_quantity.getText().toString() != null && !edit_quantity.getText().toString().equals("")){
							int quantity = Integer.parseInt(edit_quantity.getText().toString());
							if(quantity > 1){
								edit_quantity.setText(quantity - 1 + "");
							}
						}
		
			}
		});
		img_add_area.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes through getQuantity, so an empty field is treated as 1 and becomes "2".
				int quantity = getQuantity();
				edit_quantity.setText(quantity + 1 + "");
			}
		});
		
		btn_negative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();//取消弹出框 移除对话框
			}
		});
		//为Dialog设置Cancel事件,相当于点击了取消按钮
		alertDialog.setCancelable(true);
		// Cancel by back press or touch outside takes the same dismiss path as the negative
		// button.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				
				alertDialog.dismiss();//取消弹出框 移除对话框
			}
		});
		
	}
	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title){
		txt_title.setText(title);
	}
	
	/**
	 * 设置监听
	 * @param onClickListener
	 */
	public void positiveOnClickListener(View.OnClickListener onClickListener) {
		btn_positive.setOnClickListener(onClickListener);
	}
	
	/**
	 * 显示对话框
	 */
	public void showDialog(){
		
		alertDialog.show();
		// The inflated view becomes the window's content after show, on every call.
		alertDialog.getWindow().setContentView(view);
	}
	
	/**
	 * 获取数量，为空时返回1
	 */
	public int getQuantity(){
		// Empty text yields 1; text that is not an integer throws NumberFormatException.
		if(edit_quantity.getText().toString() != null && !edit_quantity.getText().toString().equals("")){
			return Integer.parseInt(edit_quantity.getText().toString());
		}
		return 1;
	}

	/**
	 * 设置数量
	 */
	public void setQuantity(int quantity){
		edit_quantity.setText(quantity+"");
		// Moves the cursor to the end of the new text: after setQuantity(12) it sits at index 2.
		edit_quantity.setSelection(edit_quantity.getText().toString().length());
	}

	/**
	 * dismiss
	 */
	public void dismiss(){
		alertDialog.dismiss();
	}
}
