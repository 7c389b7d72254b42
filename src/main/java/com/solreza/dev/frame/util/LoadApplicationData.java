/*
 * Starts a location lookup and three server requests for the current user as soon as it is
 * constructed, and stores what comes back. Every request passes this object as the ICallBack, and
 * its response arrives in logicFinish under the action id given with the request. Favorites and
 * likes are each reduced to a map from item id to user id, and the map's text form goes to
 * FavoritesService. The profile response goes to SetDataCommon and shared preferences.
 * locationCallBack fills the application-wide BaseBean with position, operator and city data.
 */
package com.solreza.dev.frame.util;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.amap.api.location.AMapLocation;
import com.frame.app.IMApplication;
import com.frame.bean.Setting;
import com.frame.logic.BaseBean;
import com.frame.logic.GlobalData;
import com.frame.logic.SetDataCommon;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.solreza.dev.frame.service.FavoritesService;

import fay.frame.service.S;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadApplicationData implements ICallBack,IAMAPCallBack{

	/**
	 * Kept only so locationCallBack can reach the TelephonyManager.
	 */
	private Context context;
	
	public LoadApplicationData(Context c){
		
		this.context=c;
		// The returned object is not stored; location results reach this instance only through
		// locationCallBack.
		new LocationNetworkAMap(this, c);
		// The last argument of each JsonTools call is the action id that logicFinish switches on,
		// so a new request needs its own id and a matching case.
		getFavorites();
		getParise();
		getUserInfo();
	}
	
	/**
	 * 获取点赞
	 */
	private void getParise(){
		// Asks for the first page of up to 1000 likes; userID is read from the application's
		// BaseBean at call time.
		Map<String,String> mapParams=new HashMap<String, String>();
		mapParams.put("spage","1");
		mapParams.put("pageSize","1000");
		mapParams.put("mAction","viewList");
		mapParams.put("userId",IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(this, Setting.pariseUrl, mapParams, 1);
	}
	
	/**
	 * 获取活动关注接口
	 */
	public void getFavorites() {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("spage","1");
		mapParams.put("pageSize","1000");
		mapParams.put("mAction", "viewList");
		mapParams.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(this,Setting.favoritesUrl, mapParams, 0);
	}
	
	/**
	 * 获取个人信息
	 */
	public void getUserInfo() {
		
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("mAction", "view");
		mapParams.put("toUserId",IMApplication.getInstance().getBaseBean().userID);
		// Passes the current user's own id as toUserId; the response is handled as action 32.
		JsonTools.getJsonInfo(this, "https://www.edu-portal.example/console/baseInfo/friendMobile.do", mapParams, 32);
		
	}
	
	@Override
	public void logicFinish(Object obj, int actionId) {
		
		try {
			
			switch (actionId) {
			case 0://关注
				// Each viewList entry's actId becomes a key mapped to the user id, so duplicate
				// actIds collapse: entries "a", "a", "b" give {a=<userId>, b=<userId>}. A String
				// result stores null, and a missing viewList throws JSONException, so nothing is
				// stored.
				if(obj!=null&&obj instanceof JSONObject){
					JSONObject json=(JSONObject) obj;
					JSONArray json1=null;
					Map<String, String> map=new HashMap<String, String>();
					if(json!=null){
						json1=(JSONArray)json.get("viewList");
						if(json1!=null&&json1.length()>0){
							for(int i=0;i<json1.length();i++){
								map.put(json1.getJSONObject(i).getString("actId"),IMApplication.getInstance().getBaseBean().userID);
							}
							
						}else{
							FavoritesService.sava(null);
						}
					}
					FavoritesService.sava(map.toString());
				}else if (obj!=null&&obj instanceof String) {
					FavoritesService.sava(null);
				}
				return;
			case 1://点赞
				// Same as action 0, but keyed by entityId and stored through savaPariseState.
				if(obj!=null&&obj instanceof JSONObject){
					JSONObject json=(JSONObject) obj;
					JSONArray json1=null;
					Map<String, String> map=new HashMap<String, String>();
					if(json!=null){
						json1=(JSONArray)json.get("viewList");
						if(json1!=null&&json1.length()>0){
							for(int i=0;i<json1.length();i++){
								map.put(json1.getJSONObject(i).getString("entityId"),IMApplication.getInstance().getBaseBean().userID);
							}
						}else{
							FavoritesService.savaPariseState(null);
						}
					}
					FavoritesService.savaPariseState(map.toString());
				}else if (obj!=null&&obj instanceof String) {
					FavoritesService.savaPariseState(null);
				}
				return;
		
		    case 32:
		    	
				// The parsed profile goes to SetDataCommon, and the raw JSON is cached under
				// LC_USERBEAN.
				if(obj!=null&&obj instanceof JSONObject){
					JSONObject json=(JSONObject) obj;
					
					if(json!=null){
						SetDataCommon.setUserBean(json);
						SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_USERBEAN, json.toString());
					}
				}
				return;	  
		    // Each of the cases 97 to 99 turns viewList into a list for GlobalData and caches the
		    // raw array under its own preference key. An empty array leaves both untouched.
		    case 97:
				JSONObject jsondevelopStatusCode=(JSONObject) obj;
				JSONArray arraydevelopStatusCode=jsondevelopStatusCode.getJSONArray("viewList");
				if(arraydevelopStatusCode!=null&&arraydevelopStatusCode.length()>0){
					GlobalData.getInstance().setDfStatusTypeList(JsonTools.arrayToLsit(arraydevelopStatusCode));
					SharedPreferencesUtils.setString(SharedPreferences_Parameter.YH_DEVELOPSTATUSCODE, arraydevelopStatusCode.toString());
				}
			    return;	  
		    case 98:
		    	JSONObject jsondfStatusTypeCode=(JSONObject) obj;
		    	JSONArray arraydfStatusTypeCode=jsondfStatusTypeCode.getJSONArray("viewList");
		    	if(arraydfStatusTypeCode!=null&&arraydfStatusTypeCode.length()>0){
		    		GlobalData.getInstance().setDfStatusTypeList(JsonTools.arrayToLsit(arraydfStatusTypeCode));
		    		SharedPreferencesUtils.setString(SharedPreferences_Parameter.YH_DFSTATUSTYPECODE, arraydfStatusTypeCode.toString());
		    	}
		    	return;
		      case 99:
		    	  JSONObject jsondevelopTypeCode=(JSONObject) obj;
		    	  JSONArray arraydevelopTypeCode=jsondevelopTypeCode.getJSONArray("viewList");
		    	  if(arraydevelopTypeCode!=null&&arraydevelopTypeCode.length()>0){
		    		  GlobalData.getInstance().setDevelopTypeList(JsonTools.arrayToLsit(arraydevelopTypeCode));
		    		  SharedPreferencesUtils.setString(SharedPreferences_Parameter.YH_DEVELOPTYPECODE, arraydevelopTypeCode.toString());
		    	  }
		    	  return;
			default:
				break;
			}
		} catch (JSONException e) {
			// The exception is only printed, and the rest of that case is skipped.
			e.printStackTrace();
		}
	}

	/**
	 * Takes the shared BaseBean, fills gpsInfo from the "desc" extra (empty when there are no
	 * extras), stores longitude and latitude as strings, and writes the operator code, the IMEI
	 * value, city and cityCode before setting the bean back.
	 */
	@Override
	public void locationCallBack(AMapLocation location) {
		
		BaseBean baseBean=IMApplication.getInstance().getBaseBean();
		TelephonyManager tm = (TelephonyManager)context
				.getSystemService(Context.TELEPHONY_SERVICE); 
		String desc="";
		Bundle locBundle = location.getExtras();
		if(locBundle!=null){
			desc = locBundle.getString("desc");
		}
		baseBean.gpsInfo=desc;
		baseBean.longitude=location.getLongitude()+"";
		baseBean.latitude=location.getLatitude()+"";
		//运营商
		String getNetworkType=tm.getNetworkOperatorName()+"";
		if("中国电信".equals(getNetworkType)){
			getNetworkType="A";
		}else if("中国联通".equals(getNetworkType)){
			getNetworkType="C";
		}else if("中国移动".equals(getNetworkType)){
			getNetworkType="B";
		}
		baseBean.netTypeCode=getNetworkType;
		baseBean.macAddress=S.PhoneService.IMEI;
		
		//城市名称
		baseBean.city=location.getCity();
		
		//城市code
		baseBean.cityCode=location.getCityCode();
		//城市名称
		baseBean.city = location.getCity();
		IMApplication.getInstance().setBaseBean(baseBean);
		
	}

}
