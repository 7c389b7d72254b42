/*
 * Shows the launch screen, obtains the phone-state and storage permissions, then chooses the next
 * screen from a server advert feed. With a connection, getData fetches the current view list and
 * advertJSON either opens GuideViewActivity at once with the theme images or opens MainActivity
 * after two seconds. Any parse or network failure on that request also ends at MainActivity. When
 * the stored logged-in flag is false, login runs alongside and can chain into register,
 * doRegPublicUserN, subject and a second login, which update the app-wide BaseBean, GlobalData and
 * shared preferences. The last-entry time read in onCreate and written in onDestroy decides
 * whether a newer advert set is shown.
 */
package com.talrorel.activity.home;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.frame.app.IMApplication;
import com.frame.logic.BaseBean;
import com.frame.logic.GlobalData;
import com.frame.logic.SetDataCommon;
import com.frame.ui.PublicDialog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.NetworkType;
import com.frame.util.ServerAddress;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.frame.util.StringUtil;
import com.frame.util.TimeUtil;
import com.solreza.dev.R;
import com.solreza.dev.frame.activity.adguidepages.GuideViewActivity;
import com.solreza.dev.frame.bean.WelcomeSettingBean;

import fay.frame.fast.F;
import fay.frame.tools.Debug;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley delivers every listener below on the main thread, so the callbacks can change preferences
 * and global state and start activities directly.
 */
public class WelcomeActivity extends Activity implements ICallBack {
    protected F F;
    /**
     * Static, so the value outlives this activity instance; onCreate sets it true on each launch
     * and nothing in this class resets it.
     */
    public static boolean isRestart = false;
    /**
     * Previous exit time as yyyy-MM-dd HH:mm:ss text, read once in onCreate and compared with the
     * advert refresh time in advertJSON.
     */
    private String LastGoinAPPTime;
    /**
     * Delay in milliseconds before toActivity opens MainActivity; init raises it from 1500 to 3000
     * when it starts a login.
     */
    public int sleepTime = 1500;
    /**
     * Refresh time of the first viewList entry, in epoch milliseconds taken from its
     * refreshedDt.time field.
     */
    private long refreshedDtTime;
    private String refreshedDtStr;
    private RequestQueue httpManager;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final int REQUEST_PHONE_PERMISSIONS = 0;
    /**
     * Lets register send its request only once per activity instance, which ends the login,
     * register, login cycle.
     */
    public boolean flg = true;
    /**
     * Theme image entries handed to GuideViewActivity as an extra; filled only when advertJSON
     * opens the guide pages.
     */
    private ArrayList<Map<String, String>> imgList = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity_welcome);
        httpManager = createHttpManager();
        isRestart = true;
        // Read before any request is sent, so advertJSON compares against the time saved by the
        // previous onDestroy and not by this session.
        this.LastGoinAPPTime = SharedPreferencesUtils.getString(SharedPreferences_Parameter.YH_LAST_ENTER_APP_TIME, "1970-1-1 00:00:00");

        // Only permissions not yet granted are requested; if both are already granted, init runs
        // at once without a prompt.
        List<String> permissionsList = new ArrayList<String>();
        // Below Android 6.0 permissions are granted at install time, so init runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissionsList.size() == 0) {
                //已获得权限，启动Activity
                init();
            } else {
                //请求权限
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_PHONE_PERMISSIONS);
            }
        } else {
            init();
        }
    }

    public RequestQueue createHttpManager() {
        // The single-argument HurlStack takes ServerAddress as its URL rewriter, so every request
        // URL in this class passes through it before a connection opens.
        return Volley.newRequestQueue(getApplicationContext(), new HurlStack(new ServerAddress()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PHONE_PERMISSIONS:
                // Only the first result is checked. Example: if READ_PHONE_STATE was already
                // granted, the request holds just storage, so grantResults[0] is the storage
                // answer and decides whether init runs; an empty array from a cancelled prompt
                // shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    init();
                } else Toast.makeText(this, getString(R.string.need_permission), Toast.LENGTH_SHORT).show();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void init() {
        if (NetworkType.isConnect(this)) {
            // doUserLoginN writes this flag false for replies 1 and 4, so in this class the branch
            // starts a login on each connected launch unless other code sets the flag true.
            if (!SharedPreferencesUtils.getBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false)) {
                this.sleepTime = 3000;
                this.login();
            }
            // The advert request is sent whether or not login started; navigation depends only on
            // its reply and never waits for the login chain.
            this.getData();
        } else {
            this.isNotNetwork();
        }
    }

    private void toActivity() {
        // A Handler built without a looper binds to the calling thread's looper, here the main
        // thread, so the intent fires sleepTime ms after this call.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent();
                intent.setClassName(WelcomeActivity.this, "com.talrorel.activity.home.MainActivity");
                startActivity(intent);
                finish();
            }
        }, this.sleepTime);
    }

    @SuppressWarnings("unchecked")
    public void logicFinish(Object result, int action) {
    }

    /**
     * The guide pages open only when AICODE is "1", reInfos is an object, viewList has at least
     * one entry and the first entry's refreshedDt is later than the stored last-entry time. Every
     * other shape goes to MainActivity. A missing AICODE or viewList throws JSONException to the
     * caller, which then opens MainActivity.
     */
    private void advertJSON(JSONObject resultMap) throws JSONException {
        String AICODE = resultMap.getString("AICODE");
        Object reInfos = resultMap.get("reInfos");
        if ("1".equals(AICODE) ) {
            // A JSON null for reInfos comes back as JSONObject.NULL, which fails the instanceof
            // check and leads to MainActivity.
            if (reInfos != null && reInfos instanceof JSONObject
                    ) {
                JSONArray viewList = ((JSONObject) reInfos).getJSONArray("viewList");
                if (viewList.length() >= 1) {
                    // Only the first entry is read; later entries in viewList are ignored.
                    JSONObject json1 = (JSONObject) viewList.get(0);
                    if (json1.has("refreshedDtStr") && json1.getString("refreshedDtStr") != null) {
                        this.refreshedDtStr = json1.getString("refreshedDtStr");
                    }
                    if (json1.has("refreshedDt")) {
                        // This call sits outside the try below, so a missing refreshedDt object or
                        // time field throws JSONException up to getData, which also opens
                        // MainActivity.
                        this.refreshedDtTime = json1.getJSONObject("refreshedDt").getLong("time");
                        try {
                            // A stored time not in this pattern throws ParseException, which the
                            // catch below turns into MainActivity.
                            long lastEnterTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.LastGoinAPPTime).getTime();
                            Date refreshedDate = new Date(this.refreshedDtTime);
                            String refreshedText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(refreshedDate);

                            if (TimeUtil.isEarly(this.LastGoinAPPTime, this.refreshedDtTime)) {
                                JSONArray themeImageList = json1.getJSONArray("themeImageList");
                                if (themeImageList.length() > 0) {
                                    // JsonTools.arrayToLsit turns the image array into the list of
                                    // string maps that GuideViewActivity receives; the cast
                                    // assumes that element type.
                                    imgList = (ArrayList<Map<String, String>>) JsonTools.arrayToLsit(themeImageList);
                                    String imgTxt = themeImageList.toString();
                                    this.toGuideViewActivity(imgTxt);
                                } else {
                                    this.toMainActivity();
                                }
                            } else {
                                this.toMainActivity();
                            }
                        } catch (Exception e) {
                            // Any exception in this block, such as a missing themeImageList, ends
                            // at MainActivity.
                            e.printStackTrace();
                            this.toMainActivity();
                        }
                    } else {
                        this.toMainActivity();
                    }
                } else {
                    this.toMainActivity();
                }
            } else {
                this.toMainActivity();
            }
        } else {

            this.toMainActivity();
        }
    }

    private void toMainActivity() {
        // The fixed 2000 ms delay keeps the welcome layout visible and does not depend on
        // sleepTime.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent();
                // MainActivity is named by a string, so renaming that class would not break the
                // build but would make startActivity fail at run time.
                intent.setClassName(WelcomeActivity.this, "com.talrorel.activity.home.MainActivity");
                startActivity(intent);
                // finish keeps Back in MainActivity from returning here and leads to onDestroy,
                // which records the last-entry time.
                finish();
            }
        }, 2000);
    }

    private void toGuideViewActivity(String txt) {
        Intent intent = new Intent(WelcomeActivity.this, GuideViewActivity.class);
        // imgList goes in as a Serializable ArrayList, so its maps must be serializable as well
        // for the extra to arrive.
        intent.putExtra("imgList", imgList);
        startActivity(intent);
        // No delay here: the guide replaces the welcome screen as soon as the advert reply is
        // parsed.
        finish();
    }

    @SuppressWarnings("unchecked")
    public void doRegPublicUserN(JSONObject resultMap) {
        // On a null map nothing is stored and no second login follows.
        if (resultMap != null) {
            try {
                BaseBean baseBean = IMApplication.getInstance().getBaseBean();
                // subjectId is written into the shared BaseBean before login runs, so the second
                // login sends it as userId.
                baseBean.userID = resultMap.getJSONObject("reInfos").getString("subjectId");
                IMApplication.getInstance().setBaseBean(baseBean);
                this.subject(baseBean.userID);  // 设置到附表
                // This second login follows a code-2 reply; if it returns 2 again, register sends
                // nothing because flg is already false.
                this.login();
            } catch (JSONException e) {
                Debug.outErr(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void doUserLoginN(JSONObject resultMap) {
        if (resultMap != null) {

            try {
                // Reply 2 starts registration, 1 stores the returned user, 3 reloads the stored
                // user and 4 keeps only the returned userId; any other code changes nothing.
                if (resultMap.getInt("AICODE") == 2) {
                    this.register();
                } else if (resultMap.getInt("AICODE") == 1) {
                    GlobalData.loginStatus = "1";
                    JSONObject reInfos = resultMap.getJSONObject("reInfos");
                    // The returned user is saved as JSON text so a later code-3 reply can rebuild
                    // it without a fresh copy from the server.
                    SharedPreferencesUtils.setBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false);
                    SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_USERBEAN, reInfos.toString());

                    SetDataCommon.setUserBean(reInfos);

                } else if (resultMap.getInt("AICODE") == 3) {
                    GlobalData.loginStatus = "3";
                    String userBeanJson = SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_USERBEAN, "");
                    // Relies on the copy saved by an earlier code-1 reply; a stored value that is
                    // not a JSON object throws and is only logged.
                    SetDataCommon.setUserBean(new JSONObject(userBeanJson));
                } else if (resultMap.getInt("AICODE") == 4) {
                    SharedPreferencesUtils.setBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false);
                    GlobalData.loginStatus = "4";
                    // A new BaseBean replaces the shared one, so no other field of the previous
                    // bean is kept; userId here comes from resultMap itself, not from reInfos.
                    BaseBean bean = new BaseBean();
                    bean.userID = resultMap.getString("userId");
                    IMApplication.getInstance().setBaseBean(bean);
                }
            } catch (JSONException e) {
                Debug.outErr(e);
            }
        } else {
            // A null map is handled like code 2 and starts registration.
            this.register();
        }
    }


    private void isNotNetwork() {
        final PublicDialog dialog = new PublicDialog(WelcomeActivity.this);
        dialog.setTitle("网络提示");
        dialog.setContent("请设置一下网络再继续吧");
        dialog.setLinetowVisible(false);
        dialog.setLeftButton("取消");
        dialog.setRightButton("设置");
        dialog.setLeftButtonVisible(true);
        dialog.setRightButtonVisible(true);
        dialog.setRightButtonClick(new PublicDialog.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent;
                // 判断手机系统的版本 即API大于10 就是3.0或以上版本
                if (android.os.Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                } else {
                    intent = new Intent();
                    // Older releases are sent straight to the Settings app's wireless screen
                    // through an explicit component.
                    ComponentName component = new ComponentName("com.android.settings",
                            "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                startActivity(intent);
            }
        });

        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        dialog.showDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void getData() {
        // The reply must wrap its data in resultMap; a reply without it throws inside the listener
        // and falls back to MainActivity.
        String url = WelcomeSettingBean.url1 + "?mAction=viewList&isCurrent=Y&appId=YOUR_APP_ID";
        System.out.println("==========推送广告图集====url=================" + url);
        // With a null body Volley sends this request as a GET.
        JsonObjectRequest req = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {try {
                        System.out.println("==========推送广告图集=====result=================" + response);
                        if (response != null) {
                            advertJSON(response.getJSONObject("resultMap"));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        toMainActivity();
                    }

                    }
                }, new Response.ErrorListener() {

            // Network failures fall back to MainActivity.
            @Override
            public void onErrorResponse(VolleyError error) {
                toMainActivity();
            }
        });
        httpManager.add(req);
    }

    public void login() {
        String url = "https://www.app-host.example/console/baseInfo/userLoginN.do?";
        String userId = "";
        String macId = "";
        String packageName = "";
        // A user ID is sent only once one is known, for example after doRegPublicUserN stored a
        // subjectId; otherwise userId is empty.
        if (IMApplication.getInstance().getBaseBean().userID != null) {
            userId = IMApplication.getInstance().getBaseBean().userID;
        }
        TelephonyManager tm = (TelephonyManager) getSystemService(WelcomeActivity.this.TELEPHONY_SERVICE);
        if (tm != null) {
            // getDeviceId needs READ_PHONE_STATE, which onCreate asks for before init runs on
            // Android 6.0 and later.
            macId = tm.getDeviceId();
        }
        try {
            // Looks up the app's own package, so the result matches getPackageName(); the catch
            // only satisfies the checked exception.
            packageName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The base URL already ends in ?, so the first parameter follows it directly; values are
        // appended without encoding.
        url += ("userId=" + userId + "&macId=" + macId + "&packageName=" + packageName);
        System.out.println("==========登录====url=================" + url);
        JsonObjectRequest req = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("==========登录====result=================" + response);
                            if (response != null) {
                                doUserLoginN(response.getJSONObject("resultMap"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            // Login failures change nothing; navigation already depends on getData alone.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        httpManager.add(req);
    }

    public void register() {
        if (flg) {
            flg = false;

            String url = "https://www.app-host.example/console/baseInfo/regPublicUserN.do";
            String macId = "";
            String packageName = "";
            TelephonyManager tm = (TelephonyManager) getSystemService(WelcomeActivity.this.TELEPHONY_SERVICE);
            if (tm != null) {
                macId = tm.getDeviceId();
            }
            // Build.BRAND is sent as the phone model.
            String mobileModel = Build.BRAND;
            try {
                packageName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Unlike the login URL, this base URL has no trailing ?, so it is added here.
            url += ("?macId=" + macId + "&packageName=" + packageName + "&mobileModel=" + mobileModel);
            System.out.println("==========注册====url=================" + url);
            JsonObjectRequest req = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                System.out.println("==========注册====result=================" + response);
                                if (response != null) {
                                    doRegPublicUserN(response.getJSONObject("resultMap"));

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            httpManager.add(req);
        }
    }

    public void subject(String userId) {
        String url = "https://www.app-host.example/console/subjectextrafield/subjectextrafieldMobile.do";
        JSONObject formMap = new JSONObject();
        try {
            formMap.put("mAction", "add");
            formMap.put("fieldName", "communication");
            formMap.put("subjectId", userId);
            // The field value is the CRC32-based form of the user ID that StringUtil produces.
            formMap.put("fieldValue", StringUtil.getCRC32UserID(userId));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server gets these values in the query string; the request has no body, so Volley
        // sends a GET.
        url += ("?mAction=add&fieldName=communication&subjectId=" + userId + "&fieldValue=" + StringUtil.getCRC32UserID(userId));
        JsonObjectRequest req = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply is only logged; neither success nor failure affects navigation
                        // or login.
                        System.out.println("==============result=================" + response);

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        httpManager.add(req);
    }

    @Override
    protected void onDestroy() {
        // Saved in the same pattern that advertJSON parses, so the next launch compares advert
        // refresh times with this exit time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String lastTime = sdf.format(new Date());
        // toMainActivity and toGuideViewActivity both call finish, so this runs on every
        // navigation away from the welcome screen as well as on a normal close.
        SharedPreferencesUtils.setString(SharedPreferences_Parameter.YH_LAST_ENTER_APP_TIME, lastTime);
        super.onDestroy();
    }

}
