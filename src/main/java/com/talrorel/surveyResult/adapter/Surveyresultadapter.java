/*
 * Builds one list row per SurveyBean: a numbered question title from the textContent of the
 * promptText JSON, then one bar row per answer option. The option bars pair the responseRatio
 * array with qnChoice's qnChoiceOptionList by index. The option list therefore needs at least as
 * many entries as there are ratios; otherwise a JSONException ends the row early, keeping the bars
 * built so far.
 */
package com.talrorel.surveyResult.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrorel.survey.bean.SurveyBean;
import com.palmla.university.student.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Surveyresultadapter extends BaseAdapter {

	private LayoutInflater container;
	private Context context;
	private List<SurveyBean> mListBean;  
	/**
	 * Option markers for the first sixteen options; later options get their 1-based number
	 * instead.
	 */
	private String[] letter={"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P"};
	
	public Surveyresultadapter(Context context, List<SurveyBean> listBean) {
		this.context = context;
		container = LayoutInflater.from(context);
		this.mListBean = listBean;
	}

	@Override
	public int getCount() {
		return mListBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mListBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the title and the bar container of an inflated row so that recycled rows skip the
	 * lookups.
	 */
	static public class ViewHolder {
		TextView survey_result_title;
		LinearLayout survey_result_item_layout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = container.inflate(R.layout.survey_result_item, null);
			holder.survey_result_title = (TextView) convertView.findViewById(R.id.survey_result_title);
			holder.survey_result_item_layout = (LinearLayout) convertView.findViewById(R.id.survey_result_item_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SurveyBean surveyBean = mListBean.get(position);
		if(surveyBean!=null)
		{
			String promptText = surveyBean.promptText;
			String responseRatio = surveyBean.responseRatio;
			// A recycled row still holds the previous question's title and bars, so they are
			// cleared before the new ones are set.
			holder.survey_result_title.setText("");
			holder.survey_result_item_layout.removeAllViews();
			try 
			{
				JSONObject proTextOb = new JSONObject(promptText);
				
				JSONArray array = new JSONArray(responseRatio);
				JSONObject reInfos = new JSONObject(surveyBean.qnChoice);
				JSONArray qnChoiceOptionList = reInfos.getJSONArray("qnChoiceOptionList");
				if(proTextOb.getString("textContent") != null && !"".equals(proTextOb.getString("textContent")))
				{
					String textContent = proTextOb.getString("textContent");
					// Pads the number to two digits: position 0 gives "01." and position 9 gives
					// "10.". Concatenation turns the parsed HTML into plain text.
					if(position <9){
						holder.survey_result_title.setText("0"+(position+1)+"."+Html.fromHtml(textContent));
					}else
						holder.survey_result_title.setText((position+1)+"."+Html.fromHtml(textContent));
				}
				for(int i=0;i<array.length();i++)
				{
					String ratio = array.getString(i);
					// Each option row is inflated fresh and added to the container that was
					// cleared above.
					View itemView =container.inflate(R.layout.survey_result_static_item, null);
					TextView static_precent = (TextView) itemView.findViewById(R.id.static_precent);
					TextView static_item_count = (TextView) itemView.findViewById(R.id.static_item_count);
					TextView static_item_content = (TextView) itemView.findViewById(R.id.static_item_content);
					ProgressBar bar  = (ProgressBar) itemView.findViewById(R.id.static_item_progressbar);
					
					JSONObject optionLabelJson = qnChoiceOptionList.getJSONObject(i);
					String optionLabel = optionLabelJson.getString("optionLabel");
					// Labels over 8 characters are cut to their first 7, so a 10-character label
					// shows 7 characters and an 8-character label is kept whole.
					if(optionLabel.length()>8)
						optionLabel = optionLabel.substring(0, 7);
					
					static_item_content.setText(optionLabel);
					// Index 2 shows "C:" and index 16 shows "17:".
					static_item_count.setText((i < letter.length ? letter[i] : String.valueOf(i+1))+":");
					// The ratio is a fraction: "0.375" gives 37.5, which is cast down to 37 for
					// both the bar and the text.
					bar.setProgress((int)(Float.parseFloat(ratio)*100));
					static_precent.setText((int)(Float.parseFloat(ratio)*100)+"%");
					holder.survey_result_item_layout.addView(itemView);
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setList(List<SurveyBean> mListBean2) {
		this.mListBean = mListBean2;		
	}

}
