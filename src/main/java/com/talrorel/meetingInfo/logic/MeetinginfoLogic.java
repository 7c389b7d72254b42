/*
 * Converts a JSON array of meeting records into MeetinginfoBean objects, copying each key only
 * when it is present. A missing key leaves the bean's default value: null for strings and 0 for
 * participantsNum.
 */
package com.talrorel.meetingInfo.logic;

import com.talrorel.meetingInfo.bean.MeetinginfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetinginfoLogic {

	/**
	 * Returns a new list in array order; on any JSONException, such as an element that is not an
	 * object or a non-numeric participantsNum, it prints the stack trace and returns null instead
	 * of a partial list, so callers must handle null.
	 */
	public static List<MeetinginfoBean> json2bean(
            JSONArray array) {
        List<MeetinginfoBean> viewList;
        try {
            viewList = new ArrayList<MeetinginfoBean>();
            MeetinginfoBean item;
            JSONObject json;
            for (int i = 0; i < array.length(); i++){
                json = array.getJSONObject(i);
                item = new MeetinginfoBean();
                if(json.has("meetingId"))
                	item.meetingId = json.getString("meetingId");
                if(json.has("meetingTopic"))
                	item.meetingTopic = json.getString("meetingTopic");
                if(json.has("contentStr"))
                	item.contentStr = json.has("contentView") ? json.getString("contentView") : json.getString("contentStr");
                if(json.has("meetingBeginDtStr"))
                	item.meetingBeginDtStr = json.getString("meetingBeginDtStr");
                if(json.has("meetingEndDtStr"))
                	item.meetingEndDtStr = json.getString("meetingEndDtStr");
                if(json.has("participantsNum"))
                	item.participantsNum = json.getInt("participantsNum");
                if(json.has("meetingStatusCode"))
                	item.meetingStatusCode = json.getString("meetingStatusCode");
                if(json.has("isOpening"))
                	item.isOpening = json.getString("isOpening");
                if(json.has("imagePath"))
                	item.imagePath = json.getString("imagePath");
                if(json.has("imagePathFull"))
                	item.imagePathFull = json.getString("imagePathFull");
                if(json.has("filePath"))
                	item.filePath = json.getString("filePath");
                if(json.has("contactPhonenum"))
                	item.contactPhonenum = json.getString("contactPhonenum");
                if(json.has("contactEmail"))
                	item.contactEmail = json.getString("contactEmail");
                if(json.has("localGps"))
                	item.localGps = json.getString("localGps");
                if(json.has("meetingVideo"))
                	item.meetingVideo = json.getString("meetingVideo");
                if(json.has("meetingVoice"))
                	item.meetingVoice = json.getString("meetingVoice");
                if(json.has("qrcodeScan"))
                	item.qrcodeScan = json.getString("qrcodeScan");
                viewList.add(item);
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
            viewList = null;
        }
        return viewList;
    }
	
	
	
}
