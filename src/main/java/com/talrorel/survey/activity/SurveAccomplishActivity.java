/*
 * Shows a survey the user has already taken, read-only: it requests the questions and the saved
 * answers, then inflates one block per question into ll_query with the saved choices marked.
 * onCreate runs initView, which reads surveyId, orderId and titleName from the intent and wires
 * the buttons, then topicData, whose reply comes back in logicFinish under status 0. There
 * iniVariable builds the views, calling answer for each choice question so that the fields
 * qnChoice or qnChoices are set just before that question's options are drawn. The right title
 * button opens SurveyResultActivity, and the three share buttons share the survey name.
 */
package com.talrorel.survey.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.HtmlUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.controlSet.shareSdk.ShareBean;
import com.solreza.dev.controlSet.shareSdk.ShareUtil;
import com.talrorel.survey.bean.SurveyBean;
import com.talrorel.survey.logic.SurveyLogic;
import com.talrorel.surveyResult.activity.SurveyResultActivity;
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**调查问卷画面
 */
public class SurveAccomplishActivity extends BaseActivity implements ICallBack {

	private LayoutInflater container; 
	private LayoutInflater containerChil;
	private List<SurveyBean>  publishcolumnIndexList;
	/**
	 * Option labels by position; letter[j] is indexed by option number, and an option past the 16th
	 * shows its 1-based number instead.
	 */
	private String[] letter = { "A", "B", "C", "D", "E", "F", "G", "H", "I","J","K","L","M","N","O","P"};
	private LinearLayout ll_query;
	private String qnType;
	/**
	 * Saved answers, one entry per question in the same order; null when the reply has no
	 * userChoice.
	 */
	private JSONArray userChoices;
	private LoadingDalog loadingDalog;
	/**
	 * Index of the saved option for the current single-choice question, set by answer; -1 marks
	 * none.
	 */
	private int qnChoice = 0;
	private String surveyId;
	private String orderId;
	/**
	 * Saved labels for the current multiple-choice question, rebuilt by answer each time.
	 */
	private List<String> qnChoices ;
	private String surveyName = "";
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_survey_accomplish);
		super.onInitNetStateView((LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top),(RelativeLayout) findViewById(com.bottom.frame.R.id.public_layout_top));
		initView();
		topicData();
	} 
	
	/**
	 * 初始化画面控件
	 */
	public void initView() {
		container = LayoutInflater.from(this); 	
		containerChil = LayoutInflater.from(this); 
		ll_query = (LinearLayout) findViewById(R.id.ll_query);
		if (getIntent().hasExtra("surveyId")) {
			surveyId = getIntent().getStringExtra("surveyId");
		}
		if (getIntent().hasExtra("orderId")) {
			orderId = getIntent().getStringExtra("orderId");
		}
		F.id(com.bottom.frame.R.id.public_title_name).text(getIntent().getStringExtra("titleName"));
		loadingDalog = new LoadingDalog(this);	
		 F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		 F.id(com.bottom.frame.R.id.public_btn_right).clicked(this);
		 F.id(com.bottom.frame.R.id.public_btn_right).visibility(View.VISIBLE);
		 F.id(com.bottom.frame.R.id.public_btn_right).background(R.drawable.btn_tesk_math);
		 F.id(R.id.activity_bbs_reply_weiboshare_image).clicked(this);
		 F.id(R.id.activity_bbs_reply_friendshare_image).clicked(this);
		 F.id(R.id.activity_bbs_reply_qqshare_image).clicked(this);
	}
	
	/**
	 * 获取调查问卷数据
	 */
	public void topicData(){
		// The dialog stays up until logicFinish dismisses it; request code 0 selects the branch
		// handled there.
		loadingDalog.show();
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("surveyId", surveyId);
		formMap.put("userId",IMApplication.getInstance().getBaseBean().userID );
		formMap.put("orderId",orderId );
    	String url = "https://www.survey-host.example/console/mobile/survey/getView.yh";  		
    	JsonTools.getJsonInfo(this, url, formMap, 0);
	}
	
	@Override
	public void logicFinish(Object result, int status) {
		switch (status) {
		case 0: 
			loadingDalog.dismiss();
			F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
			// A JSONObject is the survey, a String is a message shown as a toast, and anything
			// else, null included, is treated as an error. Both error paths show the no-data
			// layout.
			if (result != null && result instanceof JSONObject) {// 返回数据
				JSONObject reInfos = (JSONObject) result;
				try {
					JSONArray jsonArray = reInfos.getJSONArray("surveyItems");
					// getString throws when surveyName is missing, which lands in the catch and
					// shows the no-data layout instead of any question.
					surveyName = reInfos.getString("surveyName");
					publishcolumnIndexList =  SurveyLogic.json2bean(jsonArray);
					if (reInfos.has("userChoice")) {
						userChoices = reInfos.getJSONArray("userChoice");
					}
					iniVariable();
				} catch (JSONException e) { 
					e.printStackTrace();
					U.Toast(this, "数据出错");
					F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
				}
			} else if (result != null && result instanceof String) {
				U.Toast(this, (String) result);
				F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
			} else {
				U.Toast(this, "数据出错");
				F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}	
	}
	
	/**
	 * 初始化变量
	 */
	public void iniVariable(){
		// Each question is parsed on its own; a malformed qnChoice or promptText JSON skips only
		// that question, because the catch sits inside the loop.
		for (int i = 0; i < publishcolumnIndexList.size(); i++) {
			SurveyBean bean = publishcolumnIndexList.get(i);
			try {
				JSONObject reInfos = new JSONObject(bean.qnChoice);
				JSONObject promptText = new JSONObject(bean.promptText);
				JSONArray options = reInfos.optJSONArray("qnChoiceOptionList");
				// A question without an option list gets an empty list, so its option loop draws
				// nothing.
				List<SurveyBean> list = SurveyLogic.json2bean(options != null ? options : new JSONArray());
				String textContent = promptText.optString("textContent");
				qnType = bean.qnType;
				View view = container.inflate(R.layout.activity_error_recognition_query_option_item, null);
				LinearLayout ll_option = (LinearLayout) view.findViewById(R.id.ll_option);
				ll_option.setVisibility(View.VISIBLE);
				TextView txt_number = (TextView) view.findViewById(R.id.txt_number);
				txt_number.setVisibility(View.GONE);
				TextView txt_content = (TextView) view.findViewById(com.solreza.dev.R.id.txt_content);
				TextView txt_suggest = (TextView) view.findViewById(R.id.txt_suggest);
				txt_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				
				String id ;
				// Numbers are padded to two digits: the first question is "01." and the tenth is
				// "10.".
				if (i + 1 < 10) {
					id = "0" + (i + 1) + ".";
				} else {
					id = i + 1 + ".";
				}
				// Raw saved answer for this question. It is "0" when there is none, which answer
				// turns into index -1, so no option is marked.
				String qnChoice = "0";
				if (qnType.equals("S")|| qnType.equals("M"))  {
					textContent =HtmlUtil.htmlToText(textContent);
					if(textContent.contains("\r\n")){
						textContent = textContent.replace("\r\n", "");
					}
					txt_content.setText(id + HtmlUtil.htmlToText(textContent));		
					// Saved answers are matched by position, so they are used only when their
					// count equals the question count.
					if (userChoices != null && userChoices.length() == publishcolumnIndexList.size() ) {
						if (userChoices.getJSONObject(i).optString("qnChoice") != null && !userChoices.getJSONObject(i).optString("qnChoice").equals("")) {
							qnChoice = userChoices.getJSONObject(i).optString("qnChoice");
						}
					}
					// Must run before the option loop below, which reads the fields this call
					// sets.
					answer(qnChoice);
					for (int j = 0; j < list.size(); j++) {
						View viewChil = containerChil.inflate(R.layout.activity_choice_question_select__item, null);
						TextView txt_numberCh = (TextView) viewChil.findViewById(R.id.txt_number);
						TextView txt_contentCh = (TextView) viewChil.findViewById(com.solreza.dev.R.id.txt_content);
						txt_contentCh.setText(list.get(j).optionLabel);
						txt_numberCh.setBackgroundResource(R.drawable.shape_error_recognition_item_gray);
						txt_numberCh.setTextColor(Color.parseColor("#333333"));
						txt_numberCh.setText(j < letter.length ? letter[j] : String.valueOf(j + 1));
						ll_option.addView(viewChil);
						if (qnType.equals("S")) {
							// A saved answer "3" gives index 2, so the third option gets the
							// marked background and loses its letter.
							if (this.qnChoice == j) {
								txt_numberCh.setBackgroundResource(R.drawable.btn_right_after);
								txt_numberCh.setText("");
							}
						}else{
							// Multiple choice compares option labels, not positions, and marks
							// every option whose label is among the saved ones.
							if (qnChoices != null) {
								for(int b = 0 ; b < qnChoices.size() ; b++){
									if(qnChoices.get(b).equals(list.get(j).optionLabel)){
										txt_numberCh.setBackgroundResource(R.drawable.btn_right_after);
										txt_numberCh.setText("");	
									}
								}
							}
						}
					
					}
				} else{	
					// Any other type shows a free-text suggestion; a saved answer without
					// answerText leaves it empty.
					String opinion ="";
					if (userChoices != null && userChoices.length() == publishcolumnIndexList.size()) {			
						JSONObject answerText = userChoices.getJSONObject(i).optJSONObject("answerText");
						if (answerText != null) {
							opinion = answerText.optString("answerTextContent");
						}
					}
					txt_content.setText(id + "其他建议:");
					txt_suggest.setVisibility(View.VISIBLE);
					txt_suggest.setText(opinion);			
				}
				ll_query.addView(view);
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}
	}
	
	@Override 
	public void onClick(View view) {
		int id = view.getId();
		// The left button closes the screen and the right one opens the results for this survey.
		// Each share button shares the survey name, but only once questions have loaded.
		if (id == com.bottom.frame.R.id.public_btn_left) {
			finish();
		} else if (id == com.bottom.frame.R.id.public_btn_right) {
			Intent intent = new Intent(SurveAccomplishActivity.this,SurveyResultActivity.class);
			intent.putExtra("surveyId", surveyId);
			startActivity(intent);
		} else if (id == R.id.activity_bbs_reply_weiboshare_image
				|| id == R.id.activity_bbs_reply_friendshare_image
				|| id == R.id.activity_bbs_reply_qqshare_image) {
			if (publishcolumnIndexList != null && publishcolumnIndexList.size() > 0) { 
				ShareBean bean = new ShareBean();
				bean.setAppName(getResources().getString(com.photoselector.R.string.app_name));
				bean.setContent("");
				bean.setTitle(surveyName);
				ShareUtil.showShare(bean, this);
			}
		}
	}
	
	/**
	 * 回显选项
	 */
	public void answer(String qnChoice){		
		// For M the saved answer is a "<br>"-separated list of labels: "A<br>B<br>" becomes [A,
		// B], an empty piece from a leading separator is dropped, and a value without "<br>"
		// becomes a single label.
		if (qnType.equals("M"))  {
			qnChoices = new ArrayList<String>();
            if(qnChoice.indexOf("<br>")!=-1){
         	   String qnChs[] = qnChoice.trim().split("<br>"); 
         	   for(int j=0;j<qnChs.length;j++){
         		  if(qnChs[j].indexOf("<br>")==-1 && !qnChs[j].equals("")){
         			 qnChoices.add(qnChs[j]);
         		  }
         	   }
            }else{
         	   qnChoices.add(qnChoice);
            }
		}else{				
			// Any other type expects a 1-based number: "0" gives -1 and "2" gives 1, and a
			// non-numeric value also gives -1.
			if(isNumeric(qnChoice)){
				this.qnChoice=Integer.parseInt(qnChoice)-1;
			}else{
				this.qnChoice=-1;
			}
		}
	}
	
	/**
	 * 判断是否是数字
	 */
	public  boolean isNumeric(String str) { 
		// The pattern accepts only digits, and also the empty string, since * allows zero
		// repetitions; iniVariable passes either "0" or a non-empty saved value.
		Pattern pattern = Pattern.compile("[0-9]*"); 
		   Matcher isNum = pattern.matcher(str);
		   if( !isNum.matches() ){
		       return false; 
		   } 
		   return true; 
		}
}
