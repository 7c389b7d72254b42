/*
 * Builds the answer-sheet popup for an exam. It is a bottom-anchored PopupWindow, 80% of the
 * screen high, that shows answered and unanswered counts and one numbered cell per question, four
 * cells per row. initPopuptWindow must run before showAtLocation, because only it creates the
 * window. Tapping the background or a cell dismisses the popup and sets the field to null; a cell
 * tap also moves the host ExamFramActivity's pager to that question. The context is cast to both
 * Activity and ExamFramActivity, so it must be that activity.
 */
package com.talrorel.lineAct.exam.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrorel.lineAct.exam.activity.ExamFramActivity;
import com.palmla.university.student.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * 
 * OptionView (答题卡)
 */
public class OptionView {

	/**
	 * Null until initPopuptWindow runs, and set back to null when a touch or cell click dismisses
	 * it. Showing the popup again therefore needs another initPopuptWindow call.
	 */
	private PopupWindow popupWindow;
	private Context context;
	private LayoutInflater inflater ;
	/**
	 * The row currently being filled by addOptionView; a new row is started at every fourth
	 * question.
	 */
	private LinearLayout mLayout;
	
	public OptionView(Context context){
		this.context=context;
		inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 *   显示PopupWindow
	 * @param v
	 */
	public void showAtLocation(View v){
	   /***使整个窗口变暗**/
	   backgroundAlpha(0.75f);
	   // Dims the host window to 0.75 alpha before showing; the dismiss listener restores it to 1.
	   popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0); 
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
	 * @param isOptions  题目的解答情况
	 * @param notDone    未做的题目数
	 */
	public void initPopuptWindow(List<Boolean> isOptions,int notDone){
	   View popupWindow_view = inflater.inflate(R.layout.activity_exam_option_pop, null, false);
	   LinearLayout ll_option = (LinearLayout)popupWindow_view.findViewById(R.id.ll_option);
	   TextView txt_has_done = (TextView) popupWindow_view.findViewById(R.id.txt_has_done);
	   TextView txt_not_done = (TextView) popupWindow_view.findViewById(R.id.txt_not_done);
	   
	   int width = LayoutParams.FILL_PARENT;
	   WindowManager wm =  ((Activity)context).getWindowManager();	
	   // Divides before multiplying, in integers: a 1920-pixel display gives 1920/10 = 192, and
	   // 192*8 = 1536.
	   int height = wm.getDefaultDisplay().getHeight()/10*8;
	   // The last argument makes the popup focusable, so it receives touches and the back key.
	   popupWindow = new PopupWindow(popupWindow_view, width, height, true);
	   popupWindow.setAnimationStyle(R.style.AnimationFadeExam);
	   popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1);
			}
		});
	   popupWindow_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The check avoids dismissing a window that is already closed. Returning false
				// leaves the event unconsumed.
				if (popupWindow!=null&&popupWindow.isShowing()) {
					popupWindow.dismiss();
					backgroundAlpha(1);
					popupWindow=null;
				}
				return false;
			}
		});
	   
	   // isOptions holds one flag per question, while notDone is passed in by the caller rather
	   // than counted from the flags.
	   int hasDone = isOptions.size() - notDone;
	   // An empty list is guarded to avoid 0/0. Example: 10 questions with 3 not done gives 7/10 =
	   // 0.70, so hasDoneRate is 70 and notDoneRate is 30; the two always add up to 100.
	   double hasDouble = isOptions.size() == 0 ? 0 : (double)hasDone/(double)isOptions.size();            //已做题目所占比例
	   BigDecimal b = new BigDecimal(hasDouble);
	   double hasRate = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); //已做占总数百分比--2位小数
	   int hasDoneRate = (int) Math.round(hasRate*100);
	   int notDoneRate = 100- hasDoneRate;
	   
	   txt_has_done.setText("已做"+hasDone+"题"+"  占"+hasDoneRate+"%");
	   txt_not_done.setText("未做"+notDone+"题"+"  占"+notDoneRate+"%");
	   
	   addOptionView(ll_option,isOptions);
	  
	}
	
	/**
	 *   向答题卡添加myView(每行数据变4列)
	 * @param llOption  答题卡layout对象
	 * @param isOptions list数据
	 */
	public void addOptionView(LinearLayout llOption, List<Boolean> isOptions) {
		// Clears earlier cells, so a second call replaces the grid instead of appending to it.
		llOption.removeAllViews();
		for (int i = 0; i < isOptions.size(); i++) {
			// Example: 10 questions give rows holding 1–4, 5–8 and 9–10. The last row still has
			// weightSum 4, so its two cells keep a quarter width each.
			if (i%4==0) {
				mLayout = new LinearLayout(context);
				mLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				mLayout.setOrientation(LinearLayout.HORIZONTAL);
				mLayout.setWeightSum(4);                       //每行4个
				llOption.addView(mLayout);
			}
			addItemView(mLayout,i,isOptions.get(i));
		}
	}
	 
	/**
	 * 在mLayout上添加myView/TextView
	 * @param mLayout  Layout对象
	 * @param i	       当前题目序号
	 * @param isOption 当前题目是否已做
	 */
	private void addItemView(LinearLayout mLayout,int i,boolean isOption) {
		View view1 = inflater.inflate(R.layout.activity_exam_option_item, null);
		// Width 0 with weight 1, inside a row whose weightSum is 4, makes each cell a quarter of
		// the row.
		view1.setLayoutParams(new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
		
		TextView textView = (TextView) view1.findViewById(R.id.txt_number);
		// Shows a 1-based number, while the click handler keeps the 0-based index i.
		textView.setText(""+(i+1));
		// Answered questions get the red background and text; unanswered ones get grey.
		if (isOption) {
			textView.setBackgroundResource(R.drawable.shape_error_recognition_item_red2);
			textView.setTextColor(Color.parseColor("#FC5252"));
		}else {
			textView.setBackgroundResource(R.drawable.shape_error_recognition_item_gray);
			textView.setTextColor(Color.parseColor("#666666"));
		}
		view1.setOnClickListener(new OnClickCurrentItem(i));
		mLayout.addView(view1);
	} 
	
	/**
	 *    点击myView/TextView转到当前位置(PopupWindow消失)
	 */
	class OnClickCurrentItem implements OnClickListener{

		int i ;
		public OnClickCurrentItem(int i) {
			this.i = i;
		}
		@Override
		public void onClick(View v) {
			// Closes the popup and restores window alpha before navigating. The activity's page
			// field and pager both receive the 0-based index.
			popupWindow.dismiss();
			backgroundAlpha(1);
			popupWindow=null;
			
			((ExamFramActivity)context).page = i;
			((ExamFramActivity)context).mViewPager.setCurrentItem(i);
		}
		
	}
	
	/**
	 *    控制PopupWindowm中背景灰色部分透明度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha)
	{
	    WindowManager.LayoutParams lp = ((ExamFramActivity)context).getWindow().getAttributes();
	    // dimAmount is set to 0 so that the darkening comes from the window alpha alone.
	    lp.alpha = bgAlpha; //0.0-1.0 
	    lp.dimAmount=0f;
	    ((ExamFramActivity)context).getWindow().setAttributes(lp);
	}
	
}
