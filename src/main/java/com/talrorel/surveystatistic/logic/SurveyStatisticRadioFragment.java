/*
 * Shows the result page for one survey item: its number, its question text as HTML, and one
 * progress row per option share. The activity sets current, textContent and responseRatio on the
 * instance before it is shown. onCreateView inflates and caches the layout once, and initView
 * binds and fills the views. addReView builds the option rows, each taking its bar and label from
 * the share at the same index in the responseRatio JSON array.
 */
package com.talrorel.surveystatistic.logic;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bssframe.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 调查统计  问卷中单选题 Fragment 
 */
public class SurveyStatisticRadioFragment extends Fragment {
	public String textContent;//问题内容
	public View fragmentView;//Fragment item 的view 
	public int current;//题号
	
	public TextView txt_pages;//题号提示
	public TextView txt_content;//问题内容
	public String selected=null;//选中的数据
	public String responseRatio;//各选项的比例，JSON数组格式
	@SuppressWarnings("unused")
	private LayoutInflater inflater;
	private    View view1=null;//单条item的view
	/**
	 * Sixteen labels, A to P; options past the sixteenth get numbers instead.
	 */
	private String [] letter={"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P"};//用来展示题目选项的  ABCD
	public LinearLayout ll_survey;//存放  题目选项的layout
	public Button btn_commit;//提交按钮  
	public TextView survey_choose_a;//  ABCD
	public TextView survey_choose_b;
	public TextView survey_choose_c;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and filling happen once per instance, and later calls return the cached view.
		if (fragmentView == null) {

			fragmentView = inflater.inflate(
					R.layout.activity_survey_first_fragment, container, false);
			initView();
		}
		// 缓存的fragmentView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个fragmentView已经有parent的错误。
		ViewGroup parent = (ViewGroup) fragmentView.getParent();
		if (parent != null) {
			parent.removeView(fragmentView);
		}
		return fragmentView;
	}
	
	public  void initView() {
		ll_survey = (LinearLayout) fragmentView.findViewById(R.id.ll_survey);
		txt_pages = (TextView) fragmentView.findViewById(R.id.txt_pages);
		txt_content = (TextView)fragmentView.findViewById(R.id.txt_content);
		btn_commit = (Button) fragmentView.findViewById(R.id.btn_commit);
		// The layout's commit button is hidden on this result page.
		btn_commit.setVisibility(View.GONE);
		// Shown numbers start at 1: current 0 displays "1".
		txt_pages.setText(current+1+"");
		// A null or empty textContent leaves the layout's own text in place.
		if (textContent != null && !textContent.equals("")) {
			txt_content.setText(Html.fromHtml(textContent));
		}
		addReView();
	}
	
	
	
	/**
	 * 获取数据 
	 */
	public String getSelected(){
		return selected;
	}
	/**
	 * 设置数据
	 */
	public void setSelected(String str){
		selected=str;
	}
	public void showText(){
	}
	
	/**
	 * 清空存放题目选项的layout
	 */
	public void addReView(){
		// addItemView relies on this inflater, so this method must run before any item is added.
		// It runs again on every resume, clears all option rows and adds one per share again; an
		// item without shares (an open question) gets none.
		inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll_survey.removeAllViews();
		if (responseRatio != null) {
			try {
				// One row per array entry; e.g. "[0.25,0.75]" gives rows A and B.
				for (int i = 0; i < new JSONArray(responseRatio).length(); i++) {
					addItemView(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void addItemView(int i){
		view1 = inflater.inflate(R.layout.activity_vote_result_item, null);
		// Each row is 60 dp high, with 15 dp side margins and 10 dp below.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)getRawSize(60));
		lp.setMargins((int)getRawSize(15), 0, (int)getRawSize(15), (int)getRawSize(10));
		view1.setLayoutParams(lp);//每个item的背景
		
		TextProgress item_result=(TextProgress) view1.findViewById(R.id.activity_vote_result_item_progressbar);//进度条
		TextView item_num=(TextView) view1.findViewById(R.id.activity_vote_result_item_textView_item_name);//选项 A B
		TextView item_count=(TextView) view1.findViewById(R.id.activity_vote_result_item_textView_item_progress_value);//选项数量
		// Indexes 0 to 15 get a letter; index 16 and later show i + 1, so the seventeenth option
		// reads "17".
		item_num.setText(i < letter.length ? letter[i] : String.valueOf(i + 1));
		item_result.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.shape_progressbar_bg_blue));//给进度条设置背景色
		try {
			JSONArray array=new JSONArray(responseRatio);//换算成JSONArray数组
			String ss=array.getString(i);
			// A share is a fraction scaled to a percentage and truncated: "0.256" gives 25 for
			// both the bar and the "25%" label.
			item_result.setProgress((int) (Float.parseFloat(ss)*100));//设置进度
			item_count.setText((int) (Float.parseFloat(ss)*100)+"%");//设置数量
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The row is added even when reading its share throws, which leaves its bar and label
		// unset.
		ll_survey.addView(view1);
	}
	
	
	
	public  float getRawSize(float f){
		// Uses getActivity, so it works only while the fragment is attached.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, getActivity().getResources().getDisplayMetrics());
	}
	
	
	@Override
	public void onResume() {
		addReView();
		super.onResume();
	}
}
