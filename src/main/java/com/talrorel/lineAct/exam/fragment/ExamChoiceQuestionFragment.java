/*
 * Renders one choice question inside a page of ExamFramActivity's ViewPager and records the
 * student's pick. showText must be called first, because it copies the question text, options,
 * type, saved answer and points into fields that initView and addReView read when the view is
 * built. Each option row is inflated into ll_survey. booleans holds the picked flag for the option
 * at the same index, and selected holds the picked option ids joined by commas. Single-choice and
 * true/false clicks replace the pick and, after one second, move the pager forward through
 * mHandler; multiple-choice clicks toggle options.
 */
package com.talrorel.lineAct.exam.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.ui.LoadingDalog;
import com.frame.util.HtmlUtil;
import com.talrorel.lineAct.exam.activity.ExamFramActivity;
import com.talrorel.lineAct.exam.bean.ExamBean;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExamChoiceQuestionFragment extends Fragment{
	public View fragmentView;//fragment加载的View
	public LinearLayout ll_survey;//关于选择题的集合
	public TextView txt_content;
	public int current;//当前的题号到达哪一题
	public String selected="";//回答的选项，多选题使用逗号隔开
	private List<ExamBean> publishcolumnIndexList;
	private LoadingDalog loadingDalog;
	public String textContent;
	public String qnType;//获取测试类型(单选、多选、判断等)
	private String myResultContent;
	private List<String> qnChoices;
	private int subjectPoint;//题目分数
	
	private LayoutInflater inflater;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private View view1=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and kept. If it is still attached to an earlier container it is
		// detached first, since a view that has a parent can't be added to another.
		if(fragmentView==null){
			fragmentView = inflater.inflate(R.layout.activity_exam_choice_question_fragment,container, false);
			initView();
		}
		ViewGroup parent = (ViewGroup)fragmentView.getParent();
		if(parent != null){
			parent.removeView(fragmentView);
		}
		return fragmentView;
	}
	
	public void initView() {
		ll_survey = (LinearLayout) fragmentView.findViewById(R.id.ll_survey);
		txt_content= (TextView) fragmentView.findViewById(R.id.txt_content);
		loadingDalog = new LoadingDalog(getActivity());
		if (textContent != null && !textContent.equals("")) {
			String id;
			int ii=current+1;
			if (ii < 10) {
				id = "0" + ii + ".";
			} else {
				id = ii + ".";
			}
			String point="";
			// A point value of 0 adds no suffix; 5 appends (5分).
			if(subjectPoint!=0){
				point="("+subjectPoint+"分)";
			}
			// Concatenation turns the Spanned from Html.fromHtml into a plain String, so any HTML
			// styling in the question is lost.
			txt_content.setText("("+qnType+")"+id+Html.fromHtml(textContent)+point);
		}
		addReView();
	}
	
	public String getSelected() {
		return selected;
	}

	/**
	 * Null is stored as an empty string, so getSelected never returns null and callers can compare
	 * it with equals.
	 */
	public void setSelected(String selected) {
		if(selected==null){
			this.selected="";
		}else{
			this.selected=selected;
		}
	}

	public void showText(int current,ExamBean bean) {
		this.current=current;
		this.textContent = bean.qastoreContent;
		this.publishcolumnIndexList=bean.list;
		this.qnType=bean.qastoreType;
		this.myResultContent=bean.myResultContent;
		this.subjectPoint=bean.subjectPoint;
	}
	
	public void addReView(){
		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Clearing first keeps child index i equal to option i, which addItemView and
		// SelectOnClick rely on.
		ll_survey.removeAllViews();
		for(int i=0;i<publishcolumnIndexList.size();i++){
			// Adds a false flag before each row is built, so booleans.set(i, …) in addItemView has
			// a slot.
			booleans.add(false);
			addItemView(i);
		}
	}

	private String[] letter={"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P"};
	@SuppressLint("InflateParams")
	private void addItemView(final int i) {
		view1 = inflater.inflate(R.layout.activity_choice_question_select__item,null);
		TextView txt_number = (TextView) view1.findViewById(R.id.txt_number);
		TextView txt_content = (TextView) view1.findViewById(R.id.txt_content);
		ExamBean bean=publishcolumnIndexList.get(i);
		txt_content.setText(HtmlUtil.htmlToText(bean.optionContent));
		txt_number.setBackgroundResource(R.drawable.shape_error_recognition_item_gray);
		txt_number.setTextColor(Color.parseColor("#333333"));
		// Options past the sixteenth letter fall back to their position number: index 16 shows 17.
		txt_number.setText(i < letter.length ? letter[i] : String.valueOf(i + 1));
		if(!TextUtils.isEmpty(myResultContent)){
			// Comma wrapping matches whole ids only, so a saved answer of 12 doesn't mark option
			// 2.
			if((","+myResultContent+",").contains(","+bean.optionId+",")){
				txt_number.setText("");
				txt_number.setBackgroundResource(R.drawable.btn_right_after);
				booleans.set(i, true);
			}
			// selected is seeded from the saved answer only while it is still empty, so a pick
			// made in this fragment isn't overwritten when rows are rebuilt.
			if(TextUtils.isEmpty(getSelected())){
				if(qnType.equals("单选题") || qnType.equals("是非题")){
					setSelected(HtmlUtil.htmlToText(myResultContent));
				}else if(qnType.equals("多选题")){
					setSelected(HtmlUtil.htmlToText(myResultContent));
				}
			}
		}
		ll_survey.addView(view1);
		// Since ll_survey was cleared in addReView, the child at i is the row just added.
		View v=ll_survey.getChildAt(i);
		if(v instanceof LinearLayout){
			if (getActivity() instanceof ExamFramActivity) {
				if(!"commit".equals(((ExamFramActivity)getActivity()).pdStatus)){//已经做完不能重新选择
				v.setOnClickListener(new SelectOnClick(i));
			}
			}
		}
	}

	public float getRawSize(float value) {
		Resources r=getActivity().getResources();
		// Converts a dp value to pixels using the current display metrics.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, r.getDisplayMetrics());
	}
	
	public boolean isNumeric(String str){ 
		// The pattern allows zero digits, so an empty string counts as numeric.
		Pattern pattern = Pattern.compile("[0-9]*"); 
		Matcher isNum = pattern.matcher(str);
		if( !isNum.matches() ){
			return false; 
		}
		return true; 
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any pending advance message so it can't run after the fragment is destroyed.
		mHandler.removeMessages(0);
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			if(msg.what == 0){
				// Moves to the next page only while its index stays below the activity's current
				// value; the cast assumes the host is ExamFramActivity.
				int select=current+1;
				if(select<((ExamFramActivity)getActivity()).current){
					((ExamFramActivity)getActivity()).mViewPager.setCurrentItem(select);
				}
			}
		};
	};
	private List<Boolean> booleans=new ArrayList<Boolean>();
	public class SelectOnClick implements View.OnClickListener {
		int selctId;

		public SelectOnClick(int selctId) {
			this.selctId = selctId;
		}

		@Override
		public void onClick(View arg0) {
			
			// Resets every row to its gray letter and then marks the clicked one, so exactly one
			// row shows the check.
			if(qnType.equals("单选题") || qnType.equals("是非题")){
				for(int i=0;i<ll_survey.getChildCount();i++){
					View v=ll_survey.getChildAt(i);
					if(v instanceof LinearLayout){
						View vSon=((LinearLayout)v).getChildAt(0);
						if(vSon instanceof TextView){
							((TextView)vSon).setBackgroundResource(R.drawable.shape_error_recognition_item_gray);
							((TextView)vSon).setTextColor(Color.parseColor("#333333"));
							((TextView)vSon).setText(i < letter.length ? letter[i] : String.valueOf(i + 1));
						}
					}
				}
				View vSon=((LinearLayout) arg0).getChildAt(0);
				if(vSon instanceof TextView){
					((TextView)vSon).setText("");
					((TextView)vSon).setTextColor(Color.parseColor("#ffffff"));
					((TextView)vSon).setBackgroundResource(R.drawable.btn_right_after);
				}
				// The pick becomes this option's id alone, and the pager advances one second
				// later.
				setSelected(HtmlUtil.htmlToText(publishcolumnIndexList.get(selctId).optionId));
				mHandler.sendMessageDelayed(mHandler.obtainMessage(0), 1000);

			}else{
				View v=ll_survey.getChildAt(selctId);
				// Deselecting rebuilds selected from the remaining flags in option order. With ids
				// 11, 12 and 13, picking option 2 and then option 0 gives 13,11; removing option 2
				// leaves 11.
				if(booleans.get(selctId)){
					booleans.set(selctId, false);
					setSelected(null);
					for (int i = 0; i < booleans.size(); i++) {
						if(booleans.get(i)){
							if(getSelected().equals("")){
								setSelected(HtmlUtil.htmlToText(publishcolumnIndexList.get(i).optionId));
							}else{
								setSelected(getSelected()+","+HtmlUtil.htmlToText(publishcolumnIndexList.get(i).optionId));
							}
						}
					}
					if(v instanceof LinearLayout){
						View vSon=((LinearLayout)v).getChildAt(0);
						if(vSon instanceof TextView){
							((TextView)vSon).setText(selctId < letter.length ? letter[selctId] : String.valueOf(selctId + 1));
							((TextView)vSon).setTextColor(Color.parseColor("#333333"));
							((TextView)vSon).setBackgroundResource(R.drawable.shape_error_recognition_item_gray);
						}
					}
				}else{
					// Selecting appends the id in click order, so the string is in option order
					// only after a deselect has rebuilt it.
					booleans.set(selctId, true);
					if(getSelected().equals("")){
						setSelected(HtmlUtil.htmlToText(publishcolumnIndexList.get(selctId).optionId));
					}else{
						setSelected(getSelected()+","+HtmlUtil.htmlToText(publishcolumnIndexList.get(selctId).optionId));
					}
					if(v instanceof LinearLayout){
						View vSon=((LinearLayout)v).getChildAt(0);
						if(vSon instanceof TextView){
							((TextView)vSon).setText("");
							((TextView)vSon).setTextColor(Color.parseColor("#ffffff"));
							((TextView)vSon).setBackgroundResource(R.drawable.btn_right_after);
						}
					}
				}
			}
		}
	}

}
