/*
 * Shows the list of rules for earning points, fetched once when the screen opens. onCreate sets up
 * the title, back button and list, then getData posts a viewList request with isGotPoint set to Y.
 * The response comes back through logicFinish under sign 0, where each entry of its viewList array
 * becomes a bean with a rule name and description in mListBean. The inner adapter reads mListBean
 * directly and is attached to the list only after parsing. A missing, non-JSON or unparsable
 * response shows the no-data layout and hides the list.
 */
package com.solreza.dev.controlSet.scorePoint.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.scorePoint.bean.UserscoregetpointBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员积分规则查询类
 */
public class UserscorepointgainQueryActivity extends BaseActivity implements  ICallBack{

	Context context;

	LinearLayout mLinearLayout;
	LinearLayout userscorepoint_ll;
	ListView list_content;
	MyContentAdapter contentAdapter;
	LayoutInflater inflater;
	/**
	 * Written by logicFinish and read by MyContentAdapter; entries are only ever appended.
	 */
	private List<UserscoregetpointBean> mListBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userscorepoingain_index);

		context = this;
		
		// 初始化网络提示条
		super.onInitNetStateView((LinearLayout)this.findViewById(R.id.net_status_bar_top), (RelativeLayout)this.findViewById(R.id.public_layout_top));
		
		// The back button routes to onClick, which finishes the activity.
		F.id(R.id.public_btn_left).clicked(this);// 返回
		F.id(R.id.public_title_name).text("积分细则");
		
		 // 取得Inflater 
		 inflater =(LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE); 
		
		mLinearLayout = (LinearLayout)findViewById(R.id.userscore_get_rule);
		userscorepoint_ll = (LinearLayout)findViewById(R.id.userscorepoint_ll);
		
		list_content = (ListView) findViewById(R.id.list_content);
		// Created empty here but attached to the list only once the response has been parsed.
		contentAdapter = new MyContentAdapter();
		mListBean = new ArrayList<UserscoregetpointBean>();
		
		getData();
	}
	private void getData() { // 数据加载
		/****************************** 初始化参数 ******************************/
		
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "viewList");
		formMap.put("isGotPoint", "Y");
		
		// The trailing 0 is the sign that logicFinish handles in its case 0 for this list.
		JsonTools.getJsonInfo(this, "https://www.school.example/console/scorePoint/userscorepointruleMobile.do",
				formMap, 0);
	}
	@Override
	public void onClick(View v) {
		int v_id = v.getId();
		if (v_id == R.id.public_btn_left) {
			this.finish();
		} 
	}
	@Override
	public void logicFinish(Object rsp, int sign) {
		switch (sign) {
		// 会员积分可获得列表
		case 0:
			try {
				// Hidden first so that a successful response clears any earlier no-data message.
				F.id(R.id.layout_no_data).visibility(View.GONE);
				// A null or non-JSONObject response counts as no data: the message is shown and
				// the list is hidden.
				if (rsp == null || !(rsp instanceof JSONObject)){//无数据提示
					F.id(R.id.layout_no_data).visibility(View.VISIBLE);
					list_content.setVisibility(View.GONE);
				}else{
					JSONObject json1 = (JSONObject)rsp;
					if(json1 != null){

						// JSONObject.get throws JSONException when viewList is missing, as
						// getString does for a missing field, and both cases fall to the catch
						// below.
						JSONArray jsonArray = (JSONArray) json1.get("viewList");
						for(int i=0; i<jsonArray.length(); i++) {  
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String pointRuleName = jsonObject.getString("pointRuleName");
							String description = jsonObject.getString("description");
							UserscoregetpointBean userscoregetpointBean = new UserscoregetpointBean();
							userscoregetpointBean.setDescription(description);
							userscoregetpointBean.setPointRuleName(pointRuleName);
							// mListBean is never cleared here, but getData is only called from
							// onCreate, so each screen fills it once.
							mListBean.add(userscoregetpointBean);
						}  
						
						// Attaching the adapter after the loop makes the list render the filled
						// data without a separate notify call.
						list_content.setAdapter(contentAdapter);
				}

			}
				
			} catch (JSONException e) {
				// Any parsing failure ends in the same no-data state as an empty response.
				e.printStackTrace();
				F.id(R.id.layout_no_data).visibility(View.VISIBLE);
				list_content.setVisibility(View.GONE);
			}
			break;

		}
	}
	
	
	
	
	class MyContentAdapter extends BaseAdapter{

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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			View view;  
            final  ViewHolder holder; 
            // Inflates and wires a holder only for new rows; recycled rows reuse the holder from
            // their tag.
            if (convertView == null)  
            {  
            	view = inflater.inflate(R.layout.userscorepoingain_item, null);  
                holder = new ViewHolder();  
                holder.description = (TextView) view.findViewById(R.id.userscorepoint_description);  
                holder.pointRuleName = (TextView) view.findViewById(R.id.get_scorepoint_type);  
                holder.userscorepoint_count = (TextView) view.findViewById(R.id.userscorepoint_count);  
                view.setTag(holder);  
            }  
            else  
            {  
            	view = convertView;  
                holder = (ViewHolder) view.getTag();  
            }  
            
            UserscoregetpointBean userscoregetpointBean = mListBean.get(position);
            if (userscoregetpointBean != null && !"".equals(userscoregetpointBean)) {
            	// The description goes through Html.fromHtml, so markup in the rule text is shown
            	// formatted.
            	holder.description.setText(Html.fromHtml(userscoregetpointBean.getDescription()));
            	holder.pointRuleName.setText(userscoregetpointBean.getPointRuleName());
            	// The displayed number is one-based: position 0 shows 1, position 4 shows 5.
            	int posi = position+1;
            	holder.userscorepoint_count.setText(posi+"");
            }
			return view;
		}
		
	}
	
	/**
	 * Caches the three text views of one rule row.
	 */
	class ViewHolder{
		TextView description,pointRuleName,userscorepoint_count;
	}
	
}
