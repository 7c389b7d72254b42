/*
 * Shows users near a fixed position in a pull-to-refresh list. refresh and onLoadMore post the
 * same form (page, page size, coordinates, user id, address, action) to one URL with code 1, and
 * logicFinish handles each reply: a reply whose page is "1" replaces the list and reads the page
 * count, while any other page appends. After each reply a DiatanceTask fills in the rows'
 * distances off the UI thread and redraws the list. page and countPage are the paging state that
 * onLoadMore reads and logicFinish updates or rolls back.
 */
package com.solreza.dev.controlSet.nearby;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.ui.PullableListView;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.nearby.adapter.NearByUserAdapter;
import com.solreza.dev.controlSet.nearby.bean.NearbyUser;

import fay.frame.fast.F;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NearBy Activity
 */
public class NearByActivity extends BaseActivity implements ICallBack, AdapterView.OnItemClickListener, View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener {

    private Context context;
    private String action;
    private NearByUserAdapter adapter;
    private List<NearbyUser> nearbyIndexList;

    /**
     * countPage starts at 0, so onLoadMore sends nothing until a first-page reply has set it.
     */
    private int countPage = 0;
    private int page = 1;
    private int pageSize = 10;

    private List<Map<String, String>> listCode = null;
    private Map<String, String> intentMap = null;

    /**
     * These coordinates are sent with every request and are also the origin for every distance;
     * nothing shown changes them, while gpsInfo may be replaced in initView.
     */
    private String latitude = "23.1";
    private String longitude = "113.3";
    private String gpsInfo = "Sample Province Sample City Sample District Sample Road 100";
    private String userID = "";

    private LoadingDalog loadingDalog;
    private PullToRefreshLayout pullToRefreshLayout;
    private PullableListView listView;
    private String mAction = "searchUser";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.nearby_activity_main);
        onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top),
                (RelativeLayout) findViewById(R.id.public_layout_top));
        userID = IMApplication.getInstance().getBaseBean().userID;
        initView();
    }

    private void initView() {
        if (IMApplication.getInstance().getBaseBean().gpsInfo != null) {
            gpsInfo = IMApplication.getInstance().getBaseBean().gpsInfo;
        }
        loadingDalog = new LoadingDalog(NearByActivity.this);
        // Dismissed at the top of the reply handling in logicFinish, so it stays up until the
        // first reply arrives.
        loadingDalog.show();
        listView = (PullableListView) findViewById(R.id.nearby_user_list);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(NearByActivity.this);
        nearbyIndexList = new ArrayList<NearbyUser>();
        adapter = new NearByUserAdapter(context, nearbyIndexList, R.layout.nearby_activity_main_list_item);
        listView.setAdapter(adapter);
        F.id(R.id.public_title_name).text("附近的人");
        F.id(R.id.public_btn_left).clicked(this);
        // The no-data panel is clickable, so tapping it after an empty or failed first load calls
        // refresh again.
        F.id(R.id.layout_no_data).clicked(this);
        listView.setOnItemClickListener(this);
        refresh();
    }

    /**
     * Only the count of pages is stored; getString throws JSONException for a missing key, which
     * escapes to the catch in logicFinish and skips the rest of that reply.
     */
    public void initPaging(JSONObject json) throws JSONException {
        String pageSize = json.getString("pageSize");
        String countPage = json.getString("countPage");
        String page = json.getString("page");
        if (pageSize != null && countPage != null && page != null) {
            this.countPage = Integer.parseInt(countPage);
        } else {
            return;
        }
        // With one page or fewer, for example countPage "1", load-more is stopped so pulling up
        // does not ask for a page that does not exist.
        if (countPage != null && Integer.parseInt(countPage) <= 1) {
            pullToRefreshLayout.stopLoadMore();
        }
    }

    public void refresh() {
        Map<String, String> formMap = new HashMap<String, String>();
        // Resetting page to 1 makes the server answer with page "1", which logicFinish treats as a
        // replacement of the whole list.
        this.page = 1;
        formMap.put("spage", this.page + "");
        formMap.put("pageSize", pageSize + "");
        formMap.put("longitude", longitude);
        formMap.put("latitude", latitude);
        formMap.put("userid", userID);
        formMap.put("gpsInfo", gpsInfo);
        formMap.put("mAction", mAction);
        // The final 1 is the request code; logicFinish handles only that code.
        JsonTools.getJsonInfo(NearByActivity.this, "https://www.app-host.example/console/lbsMobile.do", formMap, 1);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.public_btn_left) {
            NearByActivity.this.finish();
        } else if (id == R.id.layout_no_data) {
            refresh();
        }
    }

    @Override
    public void logicFinish(Object obj, int what) {
        // Replies to first-page and later-page requests share code 1; the reply's own "page" value
        // decides whether to replace or append.
        switch (what) {
            case 1:
                try {
                    loadingDalog.dismiss();
                    F.id(R.id.layout_no_data).visibility(View.GONE);
                    if (obj != null && obj instanceof JSONObject) {
                        JSONObject json = (JSONObject) obj;
                        if (null != json) {
                            if (json.getString("page") != null && "1".equals(json.getString("page"))) {
                                pullToRefreshLayout.refreshFinish(0);
                                nearbyIndexList.clear();
                                // Paging is read after the list is cleared but before rows are
                                // added, so a bad paging field leaves the list empty for this
                                // reply.
                                initPaging(json);
                                JSONArray a = json.getJSONArray("viewList");
                                for (int i = 0; i < a.length(); i++) {
                                    JSONObject o = (JSONObject) a.get(i);
                                    NearbyUser u = new NearbyUser();
                                    u.setUserId(o.getString("subjectId"));
                                    // The shown name is lastName followed by firstName with no
                                    // separator, for example "Li" + "Ming" gives "LiMing".
                                    u.setName(o.getString("lastName") + o.getString("firstName"));
                                    // Only the exact value "F" counts as female; every other
                                    // gender value becomes "M".
                                    u.setSex("F".equals(o.get("gender")) ? "F" : "M");
                                    u.setLastonlinedt(o.getString("lastLoginDtStr"));
                                    u.setTelephone(o.getString("mobilePhone"));
                                    u.setPicUrl(o.getString("headPicture"));
                                    u.setLatitude(o.getString("latitude"));
                                    u.setLongitude(o.getString("longitude"));
                                    nearbyIndexList.add(u);
                                }
                                adapter.notifyDataSetChanged();
                                // The rows are shown first without distances; the task fills them
                                // in later and redraws the list when it ends.
                                DiatanceTask diatanceTask = new DiatanceTask(nearbyIndexList, adapter);
                                diatanceTask.execute("");
                                // An empty first page shows the no-data panel that was hidden at
                                // the top of this reply.
                                if (nearbyIndexList.size() == 0) {
                                    F.id(R.id.layout_no_data).visibility(View.VISIBLE);
                                }
                            } else if (json.getString("page") != null && !("1".equals(json.getString("page")))) {
                                pullToRefreshLayout.loadmoreFinish(0);
                                JSONArray a = (JSONArray) json.get("viewList");
                                for (int i = 0; i < a.length(); i++) {
                                    JSONObject o = (JSONObject) a.get(i);
                                    NearbyUser u = new NearbyUser();
                                    u.setUserId(o.getString("subjectId"));
                                    u.setName(o.getString("lastName") + o.getString("firstName"));
                                    u.setSex("F".equals(o.get("gender")) ? "F" : "M");
                                    u.setLastonlinedt(o.getString("lastLoginDtStr"));
                                    u.setPicUrl(o.getString("headPicture"));
                                    u.setTelephone(o.getString("mobilePhone"));
                                    u.setLatitude(o.getString("latitude"));
                                    u.setLongitude(o.getString("longitude"));
                                    // Appended rows start at "0", which stays shown if their
                                    // coordinates cannot be parsed.
                                    u.setDistance("0");
                                    nearbyIndexList.add(u);
                                }
                                adapter.notifyDataSetChanged();
                                DiatanceTask diatanceTask = new DiatanceTask(nearbyIndexList, adapter);
                                diatanceTask.execute("");
                            } else {
                                page--;
                            }
                        }
                    } else if (page > 1) {
                        page--;
                    } else {
                        // A failed first page clears any old rows and shows the no-data panel for
                        // retry.
                        nearbyIndexList.clear();
                        adapter.notifyDataSetChanged();
                        F.id(R.id.layout_no_data).visibility(View.VISIBLE);
                    }
                    // Both indicators are closed on every reply, since this code does not track
                    // whether a refresh or a load-more was pending.
                    pullToRefreshLayout.loadmoreFinish(0);
                    pullToRefreshLayout.refreshFinish(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Computes each user's distance from the fixed coordinates in whole metres, truncated by
     * intValue (1234.9 becomes "1234"). A user whose coordinate is not a number keeps no
     * distance.
     */
    private class DiatanceTask extends AsyncTask<String, Integer, Long> {
        private List<NearbyUser> nearbyIndexList;
        private NearByUserAdapter adapter;

        public DiatanceTask(List<NearbyUser> nearbyIndexList, NearByUserAdapter adapter) {
            // A copy, so that a reply that clears or extends the shown list meanwhile does not
            // change the list this task walks; the rows themselves are shared.
            this.nearbyIndexList = new ArrayList<NearbyUser>(nearbyIndexList);
            this.adapter = adapter;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Long doInBackground(String... arg0) {

            // Runs off the UI thread on a copy of the list, but setDistance writes into the same
            // row objects the adapter shows.
            for (NearbyUser info : nearbyIndexList) {
                try {
                    // The origin is the activity's latitude and longitude strings, parsed again
                    // for every row.
                    Double d = GPSUtil.computeDistance(Double.valueOf(latitude), Double.valueOf(longitude),
                            Double.valueOf(info.getLatitude()), Double.valueOf(info.getLongitude()));
                    info.setDistance(d.intValue() + "");
                } catch (NumberFormatException e) {
                    // A user whose position is empty or not a number gets no distance.
                }
            }
            return 0L;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            // Runs on the UI thread after every row is done, so all distances appear in one
            // redraw; the Long result is not used.
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Asks for the next page only while pages remain; for example, with countPage 3 and page 1
        // it requests page 2, and at page 3 it just stops the spinner.
        if (page < countPage) {
            this.page++;
            Map<String, String> formMap = new HashMap<String, String>();
            formMap.put("spage", this.page + "");
            formMap.put("pageSize", pageSize + "");
            formMap.put("longitude", longitude);
            formMap.put("latitude", latitude);
            formMap.put("userid", userID);
            formMap.put("gpsInfo", gpsInfo);
            formMap.put("mAction", mAction);
            JsonTools.getJsonInfo(NearByActivity.this, "https://www.app-host.example/console/lbsMobile.do", formMap, 1);
        } else {
            pullToRefreshLayout.loadmoreFinish(0);
        }
    }

}
