/*
 * Turns a JSON array of activity objects into a list of OnTheRoadBean, one bean per element in
 * array order. Each known key is copied only when present, so absent keys leave the bean field
 * null. The nested "liveResMap" and "vodResMap" objects supply the stream and replay addresses.
 */
package com.talrorel.onTheRoadMaster.logic;

import com.talrorel.onTheRoadMaster.bean.OnTheRoadBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserscorepointgotLogic {
	
	/**
	 * jsonArray转bean对象
	 * 
	 * @param listjv
	 * @return bean列表
	 */
	public static List<OnTheRoadBean> json2bean(JSONArray listjv) {
		// Returned even after a parse error, so callers get a possibly partial list rather than
		// null. An empty array gives an empty list, while a null argument throws
		// NullPointerException at the loop.
		List<OnTheRoadBean> listBean = new ArrayList<OnTheRoadBean>();
		try {
			for (int i = 0; i < listjv.length(); i++) {
				JSONObject stu = listjv.getJSONObject(i);
				OnTheRoadBean creditscoreBean = new OnTheRoadBean();
				if(stu.has("acstatusCode")){ // 活动状态
					creditscoreBean.setAcstatusCode(stu
							.getString("acstatusCode"));
				}if(stu.has("enrollExpiredDtStr")){ // 报名截至
					creditscoreBean.setEnrollExpiredDt(stu
							.getString("enrollExpiredDtStr"));
				}if(stu.has("startDtStr")){ // 活动开始时间
					creditscoreBean.setStartDtStr(stu
							.getString("startDtStr"));
				}if(stu.has("mainContentView")){ // 描述
					creditscoreBean.setMainContentView(stu
							.getString("mainContentView"));
				}if(stu.has("topic")){ // 课程名字
					creditscoreBean.setTopic(stu
							.getString("topic"));
				}if(stu.has("activityPersons")){ // 参与人
					creditscoreBean.setActivityPersons(stu
							.getString("activityPersons"));
				}if(stu.has("location")){ // 地址
					creditscoreBean.setLocation(stu
							.getString("location"));
				}if(stu.has("enrollStartDtStr")){ // 报名开始时间
					creditscoreBean.setEnrollStartDt(stu
							.getString("enrollStartDtStr"));
				}if(stu.has("id")){ // id
					// This id is what the enroll request later sends as activityId.
					creditscoreBean.id = stu
							.getString("id");
				}
				if(stu.has("isResponsedParticipation")){ // isResponsedParticipation
					creditscoreBean.isResponsedParticipation = stu
							.getString("isResponsedParticipation");
				}
				if(stu.has("isParticipated")){ // isParticipated
					creditscoreBean.isParticipated = stu
							.getString("isParticipated");
				}
				// If "liveResMap" exists but is not an object, getJSONObject throws and parsing
				// ends at this element.
				if(stu.has("liveResMap") && (stu.getJSONObject("liveResMap")).has("m3u8")){ // 直播 m3u8
					creditscoreBean.liveurl1 = (stu.getJSONObject("liveResMap")).getString("m3u8");
				}
				if(stu.has("liveResMap") && (stu.getJSONObject("liveResMap")).has("rtmp")){ // 直播 rtmp
					creditscoreBean.liveurl2 = (stu.getJSONObject("liveResMap")).getString("rtmp");
				}
				if(stu.has("liveResMap") && (stu.getJSONObject("liveResMap")).has("flv")){ // 直播 flv
					creditscoreBean.liveurl3 = (stu.getJSONObject("liveResMap")).getString("flv");
				}
				// Only "sd" and "hd" are read from the replay map; "sd" goes to vodurl1, the
				// address the adapter plays.
				if(stu.has("vodResMap") && (stu.getJSONObject("vodResMap")).has("sd")){ //回放 sd
					creditscoreBean.vodurl1 = (stu.getJSONObject("vodResMap")).getString("sd");
				}
				if(stu.has("vodResMap") && (stu.getJSONObject("vodResMap")).has("hd")){ //回放 hd
					creditscoreBean.vodurl2 = (stu.getJSONObject("vodResMap")).getString("hd");
				}
				listBean.add(creditscoreBean);
			}
		} catch (JSONException e) {
			// The catch wraps the whole loop, so the first malformed element stops parsing and is
			// dropped, while beans built before it are still returned. With three elements where
			// the second fails, the result holds one bean.
			e.printStackTrace();
		}
		return listBean;
	}
	
}
