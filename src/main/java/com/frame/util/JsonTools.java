/*
 * Sends GET requests through one Volley RequestQueue kept in httpManager, and turns org.json
 * values into Java maps and lists. getJsonInfo, getJsonAll, getJsonAll2 and getJson24H each build
 * the address as url, then FHelper.getParams(url), then one &key=value per params entry, and pass
 * the reply with the caller's action code to ICallBack.logicFinish. getProfile keeps a sender's
 * profile in shared preferences and skips the request while the saved copy is under ten minutes
 * old. download and upload go through S.getF() instead of the queue.
 */
package com.frame.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bottom.frame.R;
import com.frame.app.BaseApplication;

import fay.frame.fast.callback.AjaxCallback;
import fay.frame.fast.callback.AjaxStatus;
import fay.frame.service.S;
import fay.frame.tools.Debug;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that send GET requests through one shared Volley queue and turn org.json values
 * into maps and lists. Volley runs these callbacks on the main thread. A failed getJsonInfo request
 * reaches iCallBack with a null result; the other error listeners are empty, so their failed
 * requests never reach it.
 */
public class JsonTools {
	public static RequestQueue httpManager;
	/**
	 * Creates a queue only while httpManager is null and does not store it; each caller assigns
	 * the result back to httpManager, so later calls reuse that queue. Using the application
	 * context keeps the queue from holding an Activity.
	 */
	public static RequestQueue createHttpManager(Context context) {
		return httpManager == null ? Volley
				.newRequestQueue(context.getApplicationContext(), new HurlStack(new ServerAddress())) : httpManager;
	}

	/** 获取数据 返回 reInfos 节点 */
	public static void getJsonInfo(final ICallBack iCallBack, final String url,
			Map<String, String> params, final int action) {
		httpManager = createHttpManager(BaseApplication
				.getApplicationInstance());
		// Pairs are appended after the text FHelper.getParams returns, with values passed through
		// HtmlUtil.urlEncoder. Their order follows the iteration order of the map passed in, which
		// a HashMap does not fix.
		String initUrl = FHelper.getParams(url);
		if (params != null) {
			for (String key : params.keySet()) {
				initUrl += "&" + key + "="
						+ HtmlUtil.urlEncoder(params.get(key));
			}
		}
		System.out.println("=======getData url===" + url + initUrl);

		JsonObjectRequest objectRequest = new JsonObjectRequest(url + initUrl,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject result) {
						try {
							// When FHelper.getData returns null, the callback gets null, as on a
							// network error. Otherwise it gets the reInfos field, which may be a
							// JSONObject, a JSONArray or a plain value.
							JSONObject responseData = FHelper.getData(url,
									result, 200);
							Object resultMap = null;
							if (responseData != null) {
								// get throws JSONException when reInfos is absent; the catch only
								// prints the trace, so iCallBack is not called for that reply.
								resultMap = responseData.get("reInfos");
							}
							iCallBack.logicFinish(resultMap, action);
						} catch (JSONException e) {

							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request or a server error reaches the caller as no result.
						iCallBack.logicFinish(null, action);
					}
				});
		httpManager.add(objectRequest);

	}
	
	/** 获取数据 原样返回不解析*/
	public static void getJsonAll(final ICallBack iCallBack, final String url,
			Map<String, String> params, final int action) {
		httpManager = createHttpManager(BaseApplication
				.getApplicationInstance());
		String initUrl = FHelper.getParams(url);
		if (params != null) {
			for (String key : params.keySet()) {
				initUrl += "&" + key + "="
						+ HtmlUtil.urlEncoder(params.get(key));
			}
		}
		System.out.println("=======getData url===" + url + initUrl);

		JsonObjectRequest objectRequest = new JsonObjectRequest(url + initUrl,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject result) {
						// The reply goes to the caller as received, with no FHelper.getData step
						// and no reInfos lookup.
						iCallBack.logicFinish(result, action);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		httpManager.add(objectRequest);

	}

	
	/** 获取数据 原样返回不解析*/
	public static void getJsonAll2(final ICallBack iCallBack, final String url,
			Map<String, String> params, final int action) {
		httpManager = createHttpManager(BaseApplication
				.getApplicationInstance());
		String initUrl = FHelper.getParams(url);
		if (params != null) {
			for (String key : params.keySet()) {
				// Values are appended as given, without HtmlUtil.urlEncoder. So key q with value
				// "a&b=c" sends two pairs, q=a and b=c.
				initUrl += "&" + key + "="
						+ params.get(key);
			}
		}
		System.out.println("=======getData url===" + url + initUrl);

		JsonObjectRequest objectRequest = new JsonObjectRequest(url + initUrl,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject result) {
						iCallBack.logicFinish(result, action);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		httpManager.add(objectRequest);

	}
	
	/**
	 * Saves the profile as name#headPicture#subjectId#savedMillis and returns nothing; callers
	 * read the stored string later.
	 */
	public static void getProfile(final String senderStr) {
		
		httpManager = createHttpManager(BaseApplication
				.getApplicationInstance());
		
		boolean needUpdate = true;
		
		try {
			String userShow = SharedPreferencesUtils.getString(senderStr, "");
			// A missing entry reads as "" and splits into one element, so proStr[3] throws. That,
			// or a time that does not parse, lands in the catch and forces a refresh.
			String[] proStr = userShow.split("#");
			long oldTime = Long.parseLong(proStr[3]);
			long currentTine = new Date().getTime();
			// Counts whole minutes, rounded down: 9 min 59 s gives 9 and skips the request, while
			// 600000 ms gives 10 and refreshes. A saved time later than the clock also gives less
			// than 10.
			if ((currentTine - oldTime) / 1000 / 60 < 10) {
				needUpdate = false;
			} else {
				needUpdate = true;
			}
		} catch (Exception e) {
			needUpdate = true;
		}
		
		if (!needUpdate) {
			return;
		}

		String urls = "https://www.edu-portal.example/console/subjectextrafield/subjectextrafieldMobile.do";

		String initUrl = FHelper
				.getParams(urls);

		initUrl += "&mAction=viewSubject&fieldName=communication&fieldValue="
				+ senderStr;

		System.out.println("=======getData url===" + urls + initUrl);

		JsonObjectRequest objectRequest = new JsonObjectRequest(urls + initUrl,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject result) {

						JSONObject resultMap = FHelper.getData(
								"https://www.edu-portal.example/console/subjectextrafield/subjectextrafieldMobile.do",
								result, 200);

						if (resultMap != null && resultMap instanceof JSONObject) {

							try {
								String headPicUrl = "drawable://"
										+ R.drawable.default_avatar;
								// reInfos is read as text and parsed again as an object. Any
								// failure here or in the getString calls below drops the update
								// without notice.
								JSONObject obj = new JSONObject(
										resultMap.getString("reInfos"));
								if (!TextUtils.isEmpty(obj
										.getString("headPicture"))) {
									headPicUrl = obj.getString("headPicture");
								}
								// The entry is stored under the reply's fieldValue, not senderStr,
								// so the freshness check above finds it only when the two match.
								// The last part is the save time that the check parses.
								SharedPreferencesUtils
										.setString(obj.getString("fieldValue"),
												obj.getString("lastName")
														+ obj.getString("firstName")
														+ "#"
														+ headPicUrl
														+ "#"
														+ obj.getString("subjectId")
														+ "#"
														+ new Date().getTime());

							} catch (Exception e) {

							}

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		httpManager.add(objectRequest);

	}
	
	/** 获取数据 原样返回不解析*/
	public static void getJson24H(final ICallBack iCallBack, final String url,
			Map<String, String> params, final int action) {
		httpManager = createHttpManager(BaseApplication
				.getApplicationInstance());
		// Works like getJsonAll, except that it does not print the address.
		String initUrl = FHelper.getParams(url);
		if (params != null) {
			for (String key : params.keySet()) {
				initUrl += "&" + key + "="
						+ HtmlUtil.urlEncoder(params.get(key));
			}
		}

		JsonObjectRequest objectRequest = new JsonObjectRequest(url + initUrl,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject result) {
						iCallBack.logicFinish(result, action);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		httpManager.add(objectRequest);

	}

	/** 下载 */
	public static void download(final ICallBack iCallBack, String url,
			final File f, final int action) {

		// iCallBack gets the File from the callback together with the action code; the AjaxStatus
		// is not checked.
		S.getF().download(url, f, new AjaxCallback<File>() {
			@Override
			public void callback(String url, File object, AjaxStatus status) {
				iCallBack.logicFinish(object, action);
			}
		});

	}

	/**
	 * Sends the file under "source" with the saved session id through S.getF().ajax, which
	 * receives iCallBack and upLoadFileKey. Unlike the GET methods, no action code is passed.
	 */
	public static void upload(final ICallBack iCallBack, String url,
			File uploadfile, String upLoadFileKey) {

		Map<String, Object> params = new HashMap<String, Object>();

		byte[] sourceByte = new byte[1000];

		params.put("source", sourceByte);
		
		params.put("sessionID",SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_SESSIONID, ""));
		
		params.put("source", uploadfile);

		S.getF().ajax(url, params, JSONObject.class, iCallBack,
				upLoadFileKey);

	}
	
	/**
	 * Builds one String map per array element, reading every value with getString, so numbers and
	 * nested values arrive as text. Null or empty input gives an empty list. A JSONException
	 * returns the maps built so far.
	 */
	public static List<Map<String, String>> arrayToLsit(JSONArray json) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (json != null && json.length() > 0) {
			JSONObject JsonObjectInside;
			try {
				for (int i = 0; i < json.length(); i++) {
					JsonObjectInside = (JSONObject) json.get(i);
					Iterator<?> iterInside = JsonObjectInside.keys();
					Map<String, String> map = new HashMap<String, String>();
					while (iterInside.hasNext()) {
						String key = (String) iterInside.next();
						map.put(key, JsonObjectInside.getString(key));
					}
					list.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Fills map, or a new map when null, with one pair per element: the value of the id key maps
	 * to the value of the value key. A repeated id keeps the later value, so
	 * [{id:1,v:A},{id:1,v:B}] gives {1=B}. A missing key ends the loop and returns the pairs added
	 * so far.
	 */
	public static HashMap<String, String> JsonArray2Map_twoElement(
			JSONArray jsonArr, HashMap<String, String> map,
			String jsonArrattrIdKey, String jsonArrattrValKey) {
		if (map == null)
			map = new HashMap<String, String>();
		try {
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jo = jsonArr.getJSONObject(i);
				map.put(jo.getString(jsonArrattrIdKey),
						jo.getString(jsonArrattrValKey));
			}
		} catch (JSONException e) {
			Debug.out("JsonArray2Map_twoElement " + e);
		}
		return map;
	}

	/** One object: its id key's value mapped to its value key's value, as for a one-element array. */
	public static HashMap<String, String> JsonArray2Map_twoElement(
			JSONObject jo, String jsonArrattrIdKey, String jsonArrattrValKey) {
		return JsonArray2Map_twoElement(new JSONArray().put(jo), null, jsonArrattrIdKey, jsonArrattrValKey);
	}

	/**
	 * Copies each top-level field as text. Null or empty input gives an empty map.
	 */
	public static Map<String, String> jsonToMap(JSONObject json) {
		Map<String, String> map = new HashMap<String, String>();
		if (json != null && json.length() > 0) {
			try {
				Iterator<?> iterInside = json.keys();
				while (iterInside.hasNext()) {
					String key = (String) iterInside.next();
					map.put(key, json.getString(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Parses data as an array and converts it the way arrayToLsit does. Null, empty or unparsable
	 * text gives an empty list.
	 */
	public static List<Map<String, String>> stringToLsit(String data) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (data != null && !"".equals(data)) {
			JSONArray json;
			JSONObject JsonObjectInside;
			try {
				json = new JSONArray(data);
				for (int i = 0; i < json.length(); i++) {
					JsonObjectInside = (JSONObject) json.get(i);
					Iterator<?> iterInside = JsonObjectInside.keys();
					Map<String, String> map = new HashMap<String, String>();
					while (iterInside.hasNext()) {
						String key = (String) iterInside.next();

						map.put(key, JsonObjectInside.getString(key));

					}
					list.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Keeps each value as the object org.json parsed, so nested values stay JSONObject or
	 * JSONArray. stringToMap2 below differs only in turning values into text. Text that is not a
	 * JSON object gives an empty map.
	 */
	public static Map<String, Object> stringToMap(String data) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (data != null && !"".equals(data)) {
			JSONObject json;
			try {
				json = new JSONObject(data);
				if (json != null) {
					Iterator<?> iterInside = json.keys();
					while (iterInside.hasNext()) {
						String key = (String) iterInside.next();
						map.put(key, json.get(key));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	public static Map<String, String> stringToMap2(String data) {
		Map<String, String> map = new HashMap<String, String>();
		if (data != null && !"".equals(data)) {
			JSONObject json;
			try {
				json = new JSONObject(data);
				if (json != null) {
					Iterator<?> iterInside = json.keys();
					while (iterInside.hasNext()) {
						String key = (String) iterInside.next();
						map.put(key, json.getString(key));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	

}
