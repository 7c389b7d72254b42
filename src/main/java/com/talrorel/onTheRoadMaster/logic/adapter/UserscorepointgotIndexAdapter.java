/*
 * Binds each activity to a list row showing title, start time, enrollment deadline, address, an
 * HTML description with a read-more toggle, a participant grid and status-dependent action views.
 * Taps go through BtnOnclick, keyed by an action code. Codes 1000 and 1001 send requests through
 * JsonTools.getJsonAll with this adapter as the ICallBack, and logicFinish receives each answer
 * under the same code. The customer-service flow is chained: the 1000 answer calls communication,
 * whose 333 answer opens a chat screen. Codes 1002 and 1003 open the replay and live players
 * directly.
 */
package com.talrorel.onTheRoadMaster.logic.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.frame.ui.MyGridView;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.StringUtil;
import com.talrorel.onTheRoadMaster.activity.MainActivity;
import com.talrorel.onTheRoadMaster.activity.OTRMIndexActivity;
import com.talrorel.onTheRoadMaster.bean.ActPersonsBean;
import com.talrorel.onTheRoadMaster.bean.OnTheRoadBean;
import com.palmla.university.student.R;
import com.tencent.TIMConversationType;
import com.tencent.qcloud.xiaozhibo.ui.TCLivePlayerActivity;

import fay.frame.fast.callback.ImageOptions;
import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserscorepointgotIndexAdapter extends BaseAdapter implements ICallBack{

	private Context context;

	private List<OnTheRoadBean> userscorepointgotIndexList;
	private LayoutInflater container;
	private ImageOptions options = null;

	/**
	 * The context inflates rows and starts screens, and after a successful enrollment it is also
	 * cast to OTRMIndexActivity. The list must not be null.
	 */
	public UserscorepointgotIndexAdapter(Context cxt, List<OnTheRoadBean> list) {
		super();
		this.context = cxt;
		userscorepointgotIndexList = list;
		options = new ImageOptions();
		options.ratio = 1.0f;
		options.anchor = 0.0f;
		this.container = LayoutInflater.from(cxt);
	}

	public int getCount() {
		return userscorepointgotIndexList.size();
	}

	public Object getItem(int position) {
		return userscorepointgotIndexList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		// Declared final so the click listeners created below capture this row's bean.
		final OnTheRoadBean pojo = userscorepointgotIndexList.get(position);
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// kept in the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = container.inflate(R.layout.ontheroadmaster_index_item, null);
			holder.ontheroadtitle = (TextView) view
					.findViewById(R.id.ontheroadtitle);
			holder.ontheroadtimec = (TextView) view
					.findViewById(R.id.ontheroadtimec);
			holder.ontheroadjoinc = (TextView) view
					.findViewById(R.id.ontheroadjoinc);
			holder.ontheroadtimes = (TextView) view
					.findViewById(R.id.ontheroadtimes);
			holder.ontheroadaddrc = (TextView) view
					.findViewById(R.id.ontheroadaddrc);
			holder.ontheroadcontentc = (TextView) view
					.findViewById(R.id.ontheroadcontentc);
			holder.ontheroadcontentcm = (TextView) view
					.findViewById(R.id.ontheroadcontentcm);
			holder.ontheroadonlinekf = (TextView) view
					.findViewById(R.id.ontheroadonlinekf);
			holder.ontheroadbaomingcy = (TextView) view
					.findViewById(R.id.ontheroadbaomingcy);
			holder.ontheroadzhibo = (TextView) view
					.findViewById(R.id.ontheroadlundaozhibo);
			holder.ontheroadlundaohuifang = (TextView) view
					.findViewById(R.id.ontheroadlundaohuifang);
			holder.gridView = (MyGridView) view
					.findViewById(R.id.ontheroadparticipationc);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A new grid adapter is built on every bind, so the participants JSON is parsed again each
		// time.
		GvIndexAdapter gvindexadapter = new GvIndexAdapter(context,getPerson(pojo.activityPersons));
		holder.gridView.setAdapter(gvindexadapter);
		// 是否邀请参与
		if ("Y".equals(pojo.isResponsedParticipation)) {
			// Enrolled rows get action 1101, which BtnOnclick has no case for, so tapping this
			// label does nothing.
			holder.ontheroadbaomingcy.setText("报名成功");
			holder.ontheroadbaomingcy.setOnClickListener(new BtnOnclick(pojo,
					1101));
		} else {
			holder.ontheroadbaomingcy.setText("报名参与");
			// Action 1001 sends the enrollment request for this activity.
			holder.ontheroadbaomingcy.setOnClickListener(new BtnOnclick(pojo,
					1001));
		}

		holder.ontheroadtitle.setText(pojo.topic);
		holder.ontheroadtimec.setText(pojo.startDtStr);
		holder.ontheroadjoinc.setText(pojo.enrollExpiredDt);
		// A missing location shows as empty. Only the text before the first "#" is shown.
		holder.ontheroadaddrc.setText(pojo.location == null ? "" : pojo.location.split("#")[0]);
		// A missing mainContentView shows as empty. Because it is rendered as HTML, the length check below
		// counts visible characters, not markup.
		String mainContent = pojo.mainContentView == null ? "" : pojo.mainContentView;
		holder.ontheroadcontentc.setText(Html.fromHtml(mainContent));
		// 阅读更多显示逻辑
		if (Html.fromHtml(mainContent).length() > 50) {
			// The 50-character limit counts visible text: a 60-character description collapses to
			// two lines with the read-more link, while a 30-character one is shown in full. Both
			// branches set every limit because a recycled row keeps the previous row's settings.
			holder.ontheroadcontentcm.setVisibility(View.VISIBLE);
			holder.ontheroadcontentc.setMaxEms(11);
			holder.ontheroadcontentc.setMaxLines(2);
		} else {
			holder.ontheroadcontentcm.setVisibility(View.INVISIBLE);
			holder.ontheroadcontentc.setMaxEms(10000);
			holder.ontheroadcontentc.setMaxLines(1000);
		}
		// 阅读更多逻辑
		holder.ontheroadcontentcm.setOnClickListener(new BtnOnclickxx(holder));
		// Each known status makes exactly one of the live, enroll and replay views visible, and
		// shows the start-time view only for "A". Any other status code changes none of these four
		// views.
		if ("B".equals(pojo.acstatusCode)) {// 直播中
			holder.ontheroadzhibo.setVisibility(View.VISIBLE);
			holder.ontheroadlundaohuifang.setVisibility(View.INVISIBLE);
			holder.ontheroadbaomingcy.setVisibility(View.INVISIBLE);
			holder.ontheroadtimes.setVisibility(View.INVISIBLE);
		} else if ("A".equals(pojo.acstatusCode)) {// 未开始
			holder.ontheroadbaomingcy.setVisibility(View.VISIBLE);
			holder.ontheroadlundaohuifang.setVisibility(View.INVISIBLE);
			holder.ontheroadzhibo.setVisibility(View.INVISIBLE);
			holder.ontheroadtimes.setVisibility(View.VISIBLE);
		} else if ("C".equals(pojo.acstatusCode)) {// 已结束
			holder.ontheroadlundaohuifang.setVisibility(View.VISIBLE);
			holder.ontheroadbaomingcy.setVisibility(View.INVISIBLE);
			holder.ontheroadzhibo.setVisibility(View.INVISIBLE);
			holder.ontheroadtimes.setVisibility(View.INVISIBLE);
		} 
		// Attached on every bind regardless of status, replacing the listeners left by the row's
		// previous bean.
		holder.ontheroadonlinekf.setOnClickListener(new BtnOnclick(pojo,
				1000));
		holder.ontheroadlundaohuifang.setOnClickListener(new BtnOnclick(pojo,
				1002));
		holder.ontheroadzhibo.setOnClickListener(new BtnOnclick(pojo,
				1003));
		return view;
	}
	/**
	 * Parses a JSON array string of participant entries, each holding a "userInfo" object with
	 * avatar URL and name parts. Null input gives an empty list. Any JSON error, such as an entry
	 * without "userInfo", ends parsing and returns the beans built before it; two valid entries
	 * followed by one without "userInfo" give two beans.
	 */
	private List<ActPersonsBean> getPerson(String list) {
		List<ActPersonsBean> listBean = new ArrayList<ActPersonsBean>();
		if (list == null) {
			return listBean;
		}
		try {
			JSONArray listjv = new JSONArray(list);
			for (int i = 0; i < listjv.length(); i++) {
				JSONObject stu = listjv.getJSONObject(i);
				JSONObject userInfo = stu.getJSONObject("userInfo");
				ActPersonsBean creditscoreBean = new ActPersonsBean();
				if(userInfo.has("headPictureFull")){ // 头像
					creditscoreBean.headPictureFull = userInfo
							.getString("headPictureFull");
				}if(userInfo.has("lastName")){ // 姓
					creditscoreBean.lastName = userInfo
							.getString("lastName");
				}
				if(userInfo.has("firstName")){ // 名
					creditscoreBean.firstName = userInfo
							.getString("firstName");
				}
				listBean.add(creditscoreBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listBean;
	}
	/**
	 * Receives the answers to requests sent with this adapter as callback; the int is the code
	 * passed to getJsonAll, and codes without a case are ignored.
	 */
	@Override
	public void logicFinish(Object paramObject, int paramInt) {
		switch (paramInt) {
		case 333:
			try {
				if (paramObject != null
						&& paramObject instanceof org.json.JSONObject) {
					JSONObject cnt = (JSONObject) paramObject;
					JSONObject resultMap = cnt.getJSONObject("resultMap");
					// reInfos arrives as a JSON string and is parsed a second time; its fieldValue
					// serves as both the chat user name and the identity.
					JSONObject reInfos = new JSONObject(resultMap.getString("reInfos"));
					Intent intent = new Intent();
					intent.putExtra("userName", reInfos.getString("fieldValue"));
					intent.putExtra("identify", reInfos.getString("fieldValue"));
					intent.putExtra("type", TIMConversationType.C2C);
					// The chat screen is named by a string, so a wrong name fails only at run
					// time, inside the catch below.
					intent.setClassName(context,
							"com.tencent.qcloud.timchat.ui.ChatActivity");
					context.startActivity(intent);
				} else {
					U.Toast(context,
							"系统繁忙，请稍后在试！");
				}
			} catch (Exception e) {
				// Any failure here, including a missing key or a chat screen that cannot be
				// started, shows the same busy message.
				U.Toast(context,
						"系统繁忙，请稍后在试！");
			}
			break;
		case 1000:// 在线客服
			try {
				if (paramObject != null) {
					// The cast is unchecked; an answer that is not a JSONObject throws and lands
					// in the catch below.
					JSONObject cnt = (JSONObject) paramObject;
					JSONObject resultMap = cnt.getJSONObject("resultMap");
					int result = resultMap.getInt("AICODE");
					// AICODE 1 means success; any other value shows reInfos as the message.
					if (1 == result) {
						// The CRC32-derived user id is used twice: to look up the chat contact
						// through communication and to fetch the profile.
						communication(StringUtil.getCRC32UserID(resultMap
								.getString("reInfos")));
						JsonTools.getProfile(StringUtil.getCRC32UserID(resultMap
								.getString("reInfos")));
					} else {
						U.Toast(context,
								resultMap.getString("reInfos"));
					}
				} else {
					U.Toast(context,
							"数据异常");
				}
			} catch (Exception e) {
				U.Toast(context,
						"数据异常");
			}
			break;
		case 1001:// 报名参与
			try {
				if (paramObject != null) {
					JSONObject cnt = (JSONObject) paramObject;
					JSONObject resultMap = cnt.getJSONObject("resultMap");
					int result = resultMap.getInt("AICODE");
					// On success the list reloads through the host activity, which requires the
					// context to be an OTRMIndexActivity. Any exception in this branch, that cast
					// included, is dropped without a message.
					if (1 == result) {
						U.Toast(context,
								"报名成功");
						((OTRMIndexActivity) context).refresh();
					} else {
						U.Toast(context,
								resultMap.getString("reInfos"));
					}
				} else {
					U.Toast(context,
							"数据异常");
				}
			} catch (Exception e) {}
			break;
		
		default:
			break;
		}
	}
	
	// 直播播放
	private void startLivePlay(OnTheRoadBean pojo) {
		// Only the play URL comes from the bean, using the rtmp address liveurl2; every other
		// extra is a fixed value, the same for every activity.
		Intent intent = new Intent(context, TCLivePlayerActivity.class);
		intent.putExtra("pusher_id", "");
        intent.putExtra("play_url", pojo.liveurl2);
        intent.putExtra("pusher_name", "老师");
        intent.putExtra("pusher_avatar", "https://www.campus-app.example/palmres/uploadFiles/e54789990a0101102dd5e56e069b5ae5/e547a6907f0000014189bcc8eaf86a51.jpg");
        intent.putExtra("heart_count", "1");
        intent.putExtra("member_count", "1");
        intent.putExtra("group_id", "e546c31dc0a8380101d05c815ba0815a");
        intent.putExtra("play_type", true);
        intent.putExtra("file_id", "9896587163614740146");
        intent.putExtra("cover_pic", "http://photo.enterdesk.com/2010-10-24/enterdesk.com-3B11711A460036C51C19F87E7064FE9D.jpg");
		context.startActivity(intent);
	}

	public List<OnTheRoadBean> getUserscorepointgotIndexList() {
		return userscorepointgotIndexList;
	}

	public void setUserscorepointgotIndexList(
			List<OnTheRoadBean> userscorepointgotIndexList) {
		this.userscorepointgotIndexList = userscorepointgotIndexList;
	}

	/**
	 * Read-more handler bound to one row's holder: it lifts the line and width limits on that
	 * row's description and hides the link. The next bind of the row recomputes the collapse.
	 */
	class BtnOnclickxx implements View.OnClickListener {
		ViewHolder	holder;
		public BtnOnclickxx(ViewHolder holder) {
			this.holder = holder;
		}
		@Override
		public void onClick(View v) {
			holder.ontheroadcontentcm.setVisibility(View.INVISIBLE);
			holder.ontheroadcontentc.setMaxEms(10000);
			holder.ontheroadcontentc.setMaxLines(1000);
		}
	}

	/**
	 * Dispatches a tap by its action code: 1000 asks for the on-duty service account, 1001 sends
	 * the add4Me request for the activity, 1002 opens the sd replay and 1003 the live stream.
	 * Other codes, such as 1101, do nothing.
	 */
	class BtnOnclick implements View.OnClickListener {
		OnTheRoadBean pojo;
		int action;

		public BtnOnclick(OnTheRoadBean pojo, int action) {
			this.pojo = pojo;
			this.action = action;
		}

		@Override
		public void onClick(View v) {
			switch (action) {
			case 1000:
				// Sent with no form fields; the answer reaches logicFinish as code 1000.
				HashMap<String, String> formMap = new HashMap<String, String>();
				JsonTools
						.getJsonAll(
								UserscorepointgotIndexAdapter.this,
								"https://www.campus-app.example/console/baseInfo/callCenterOnDuty.do",
								formMap, 1000);
				break;
			case 1001:
				HashMap<String, String> formMap1 = new HashMap<String, String>();
				// The answer reaches logicFinish as code 1001; pojo.id is null if the JSON had no
				// id.
				formMap1.put("mAction", "add4Me");
				formMap1.put("activityId", pojo.id);
				JsonTools
						.getJsonAll(
								UserscorepointgotIndexAdapter.this,
								"https://www.campus-app.example/console/activityInvite/activityinvitedinfoMobile.do",
								formMap1, 1001);
				break;
				// 回放
			case 1002:
				Intent intt11 = new Intent(context,
						MainActivity.class);
				// Passes videoType 2 and the sd replay address, which is null when the JSON had no
				// "sd" entry.
				intt11.putExtra("videoType", 2);
				intt11.putExtra("videoUrl", pojo.vodurl1);
				context.startActivity(intt11);
				break;
			case 1003:// 直播
				startLivePlay(pojo);
				break;
			default:
				break;
			}
		}
	}

	private static class ViewHolder {
		TextView ontheroadtitle;
		TextView ontheroadtimec;
		TextView ontheroadtimes;
		TextView ontheroadjoinc;
		TextView ontheroadaddrc;
		TextView ontheroadcontentc;
		TextView ontheroadcontentcm;
		TextView ontheroadonlinekf;
		TextView ontheroadbaomingcy;
		TextView ontheroadzhibo;
		TextView ontheroadlundaohuifang;
		MyGridView gridView;
		View time_line;
	}

	/**
	 * Asks for the subject whose "communication" field equals userId; the answer reaches
	 * logicFinish as code 333, which opens the chat.
	 */
	private void communication(String userId) {
		String url = "https://www.campus-app.example/console/subjectextrafield/subjectextrafieldMobile.do";
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "viewSubject");
		formMap.put("fieldValue", userId);
		formMap.put("fieldName",
				"communication");
		JsonTools.getJsonAll(UserscorepointgotIndexAdapter.this, url, formMap,
				333);
	}

	private List<Map<String, String>> listCode;

	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}

	/**
	 * Linear search for the first map whose "codeId" equals str; it returns null when nothing
	 * matches or either input is null.
	 */
	private Map<String, String> getCode(String str) {
		if (listCode != null && str != null) {
			for (int i = 0; i < listCode.size(); i++) {
				if (str.equals(listCode.get(i).get("codeId"))) {
					return listCode.get(i);
				}
			}
		}
		return null;
	}
}
