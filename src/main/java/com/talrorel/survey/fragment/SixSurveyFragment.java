/*
 * Shows a text field and a commit button for the last step of a survey, and submits the survey
 * answers held by the hosting SurveyAcitivity. showText stores the survey id, saved opinion and
 * final flag. initView reads the opinion and the flag only once, when the view is first inflated,
 * so they must be set before that. A click runs setDate, which calls the activity's answer(),
 * posts the answer fields through JsonTools with action 0, and logicFinish handles the reply. The
 * host's submitCode, pdStatus and orderId fields are read throughout, so the fragment works only
 * inside a SurveyAcitivity.
 */
package com.talrorel.survey.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.talrorel.survey.activity.SurveyAcitivity;

import fay.frame.ui.U;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SixSurveyFragment extends Fragment implements ICallBack
{
	public View fragmentView;
	public Button btn_commit;
	public EditText edit_content;
	private LoadingDalog loadingDalog;
	private String surveyId;
	private String opinion;
	/**
	 * Set only through showText. When true and the survey is not yet submitted, the commit button
	 * is forced visible unless the host's pdStatus is "commit".
	 */
	private boolean isFinally = false;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
 @Override
public void onActivityCreated(Bundle savedInstanceState) {
	 super.onActivityCreated(savedInstanceState);
 }
 	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		 // The view is inflated and wired only once and is reused on later calls, so the field's
		 // text survives when the fragment's view is recreated.
		 if(fragmentView==null){
			 fragmentView=inflater.inflate(R.layout.activity_survey_six_fragment, container, false);
		        initView();
		 }
		 // A reused view may still be attached to its old container, and a view can have only one
		 // parent, so it is detached before being returned.
		 ViewGroup parent = (ViewGroup) fragmentView.getParent();
	        if (parent != null) {
	            parent.removeView(fragmentView);
	        }
	        return fragmentView;

	}
public void initView()
{
	edit_content=(EditText)fragmentView.findViewById(R.id.edit_content);
	btn_commit=(Button)fragmentView.findViewById(R.id.btn_commit);
	loadingDalog = new LoadingDalog(getActivity());
	btn_commit.setOnClickListener(new CommitOnClickListener());
	// The host is cast without a check, so it must be a SurveyAcitivity with a non-null
	// submitCode. The submitted state hides the button and locks the field, showing any saved
	// opinion.
	if(((SurveyAcitivity)getActivity()).submitCode.equals("Y")){//申请单提交状态
		btn_commit.setVisibility(View.GONE);
		edit_content.setEnabled(false);
		if(opinion != null)
			edit_content.setText(opinion);
	}else
		if(isFinally)
		{
			if(this.getActivity() instanceof SurveyAcitivity)
			{
				if(!"commit".equals(((SurveyAcitivity)getActivity()).pdStatus))
				{
					btn_commit.setVisibility(View.VISIBLE);
				}
			}
		}
}
    public class CommitOnClickListener implements View.OnClickListener
    {
		@Override
		public void onClick(View v) {
			setDate();
		}		
    }
public void setDate()
{
	if(getActivity() instanceof SurveyAcitivity)
	{
		// answer() runs before the activity's answer, sequence, others and checkAll fields are
		// read below, so any values it sets are the ones that get sent.
		if(((SurveyAcitivity)getActivity()).submitCode.equals("Y"))
			U.Toast(getActivity(), "您已经提交过了，无需再次提交!");
		else
		{
			((SurveyAcitivity)getActivity()).answer();
			String answer=((SurveyAcitivity)getActivity()).answer;
			String sequence=((SurveyAcitivity)getActivity()).sequence;
			String others=((SurveyAcitivity)getActivity()).others;
			// An empty checkAll blocks the request with a prompt to fill in every question, and
			// nothing is sent.
			if(((SurveyAcitivity)getActivity()).checkAll.equals(""))
			{
				U.Toast(getActivity(), "请把调查题全部填上");
			}else
			{
				// The dialog shown here is dismissed in logicFinish under case 0.
				loadingDalog.show();
				Map<String, String> formMap = new HashMap<String, String>();
				formMap.put("surveyId",surveyId);
				formMap.put("answer",answer);
				formMap.put("sequence",sequence);
				formMap.put("orderId",((SurveyAcitivity)getActivity()).orderId);
				formMap.put("userId",IMApplication.getInstance().getBaseBean().userID);
				formMap.put("others",others);
				formMap.put("userId",IMApplication.getInstance().getBaseBean().userID);
				String url = "https://www.app-host.example/console/mobile/survey/add.yh";
				// Action 0 makes the reply arrive in logicFinish under case 0.
				JsonTools.getJsonAll(this, url, formMap, 0);
			}

		}
	}

}
@Override
public void logicFinish(Object result, int action) {
	switch (action) {
	case 0:
		loadingDalog.dismiss();
		// A JSONObject reply is judged by resultMap.AICODE. If either key is missing, the
		// exception is logged and aicode stays empty, which falls through to the failure toast.
		if (result != null && result instanceof JSONObject) {
			JSONObject reInfos = (JSONObject) result;
			String aicode="";
			try {
				aicode=reInfos.getJSONObject("resultMap").getString("AICODE");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// AICODE 1 means success: a broadcast carrying surveyId as activityId is sent, result
			// code 100 is set, and the host activity closes. AICODE 32 means the survey was
			// already submitted.
			if(aicode.equals("1"))
			{
				U.Toast(getActivity(), "提交成功");
				Intent intent = new Intent();
				intent.setAction("Refresh_LessonCatalogfragment");
				intent.putExtra("activityId",surveyId);
				getActivity().sendBroadcast(intent);
				getActivity().setResult(100, new Intent());
				getActivity().finish();	
			}else
				if(aicode.equals("32"))
				{
					U.Toast(getActivity(), "您已经提交过了，无需再次提交!");
				}
				else
				    U.Toast(getActivity(), "提交失败");
		}
			else if (result != null && result instanceof String) {
			// A String reply is shown to the user as it is. A null reply or any other type gets a
			// generic error toast.
			U.Toast(getActivity(), (String) result);
			} else {
			U.Toast(getActivity(), "数据出错");
		       }		
		break;
	default:
		break;
	}
}

	/**
	 * Must be called before the view is first created for opinion and isFinally to take effect.
	 * surveyId is read later, at commit time.
	 */
	public void showText(String surveyId,String opinion,boolean isFinally) {
		this.surveyId = surveyId;
		this.opinion = opinion;
		this.isFinally = isFinally;
	}

	/**
	 * Returns the field's current text. The view must already exist, since edit_content is null
	 * before initView runs.
	 */
	public String getContent() {
		return edit_content.getText().toString();
	}

}
