/*
 * Unwraps server JSON replies and builds the shared query string of device, location and session
 * values appended to request URLs. When ifDebug is set, both methods log and getParams records
 * each URL's parameters in debugMap.
 */
package com.frame.util;

import android.os.Build;

import com.frame.app.IMApplication;
import com.frame.bean.CommonUtil;

import fay.frame.tools.Debug;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FHelper {

    public static boolean ifDebug = true;
    /**
     * Maps each URL to its last built parameter string; a repeated URL overwrites the earlier
     * entry.
     */
    public static final HashMap<String, Object> debugMap = new HashMap<String, Object>();

    public static  JSONObject getData(String url, JSONObject json, int status){
        if(ifDebug){
            Debug.out("______________________________________________________________");
            Debug.out(json);
        }

        JSONObject resultMap = null;
        // Only status 200 is unwrapped; any other status, a missing "resultMap" or a parse error
        // returns null.
        if(status==200){
            try {

                resultMap = json.getJSONObject("resultMap");
                // An AICODE below 1 is logged with "reInfos" as an error, but the map is still
                // returned for the caller to inspect.
                if(resultMap.getInt("AICODE")<1){
                    Debug.outErr(resultMap.get("reInfos"));
                }
                return resultMap;

            } catch (JSONException e) {
                Debug.outErr(e);
            }
        }else{
            if(ifDebug){
                Debug.outErr("=======请求异常");
            }
        }
        System.out.println("================getData stop reuslutMap:"+resultMap);
        return resultMap;
    }


    public static String getParams(String url) {
        String pagramStr = "";
        // Without a base bean the result is the empty string.
        if (IMApplication.getInstance().getBaseBean() != null) {
            // Starts with "?" for a URL without a query and "&" otherwise, so "a.do" gets
            // "?acgpsInfo=..." and "a.do?x=1" gets "&acgpsInfo=...".
            if (url.indexOf("?") == -1) {
                pagramStr = "?acgpsInfo="
                        + HtmlUtil.urlEncoder(IMApplication.getInstance().getBaseBean().gpsInfo);
            } else {
                pagramStr = "&acgpsInfo="
                        + HtmlUtil.urlEncoder(IMApplication.getInstance().getBaseBean().gpsInfo);
            }
            // Only gpsInfo goes through urlEncoder; the other values are appended as they are.
            pagramStr = pagramStr + "&aclongitude="
                    + IMApplication.getInstance().getBaseBean().longitude + "&aclatitude="
                    + IMApplication.getInstance().getBaseBean().latitude
                    + "&acnetTypeCode="
                    + IMApplication.getInstance().getBaseBean().netTypeCode + "&acmacAddress="
                    + IMApplication.getInstance().getBaseBean().macAddress
                    + "&acmobileModel=" + Build.BRAND + "&acuserId="
                    + IMApplication.getInstance().getBaseBean().userID
                    + "&acversion=" + CommonUtil.acversion
                    + "&sessionID=" + SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_SESSIONID, "");
        }

        if(ifDebug){
            debugMap.put(url,pagramStr);
        }

        return pagramStr;
    }
}
