/*
 * Shows one course's notes as a paged list, fetched from the entityNote viewList endpoint for the
 * current user and the entityId passed in the launching intent. refresh() asks for page 1, and the
 * list's scroll listener asks for later pages while page is below countPage. Both replies come
 * back through logicFinish with action 0: a reply whose page field is "1" replaces the list and
 * resets countPage through initPaging, and any other page is appended. The scroll listener and the
 * callback share page and countPage, so a failed or empty later page moves page back by one and
 * the same page can be asked for again. Tapping a row opens the note, and a result code of 1 from
 * that screen reloads from page 1.
 */
package com.talrorel.entitynote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.entitynote.bean.EntitynoteBean;
import com.talrorel.entitynote.logic.EntitynoteLogic;
import com.talrorel.entitynote.logic.adapter.EntitynoteIndexAllChilAdapter;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntitynoteAlltChilActivity extends BaseActivity implements ICallBack, View.OnClickListener,PullToRefreshLayout.OnRefreshListener {

    private ListView listView;
    private EntitynoteIndexAllChilAdapter adapter;
    private LinearLayout layout_no_data;
    private LoadingDalog loadingDalog;
    private List<EntitynoteBean> entitynoteList;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Total page count from the last first-page reply. It stays 0 until such a reply arrives, so
     * no later page is requested before then.
     */
    private int countPage = 0;
    /**
     * Page last requested. The scroll listener raises it before sending its request, and
     * logicFinish lowers it again when that page fails or comes back empty.
     */
    private int page = 1;
    private int pageSize = 10;
    private String entityId;
    /**
     * Title shown when the intent carries no courseName extra.
     */
    private String courseName="标题";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_recognition);
        super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top), (RelativeLayout) findViewById(R.id.public_layout_top));
        initView();
    }

    public void initView() {
        // Without an entityId extra the field stays null and is put into each request map as null.
        if (getIntent().hasExtra("entityId"))
            this.entityId = getIntent().getStringExtra("entityId");
        if (getIntent().hasExtra("courseName"))
            this.courseName = getIntent().getStringExtra("courseName");
        loadingDalog = new LoadingDalog(this);
        listView = (ListView) findViewById(R.id.usercoupon_able_content);
        layout_no_data = (LinearLayout) findViewById(R.id.layout_no_data);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        F.id(R.id.public_title_name).text(courseName);
        F.id(R.id.public_btn_left).clicked(this);
        F.id(R.id.layout_no_data).clicked(this);
        pullToRefreshLayout.setOnRefreshListener(this);
        layout_no_data.setOnClickListener(this);
        entitynoteList = new ArrayList<>();
        adapter = new EntitynoteIndexAllChilAdapter(this,entitynoteList);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Request the next page once scrolling stops at the last item
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    // Example: with countPage 3 and page 1, stopping at the bottom asks for page
                    // 2, then page 3. At page 3 this test fails and nothing more is sent.
                    if (page < countPage) {
                        page = page + 1;
                        Map<String, String> formMap = new HashMap<String, String>();
                        // The page number goes out under the key spage. The reply echoes it as
                        // page, which logicFinish uses to tell a reload from an append.
                        formMap.put("spage", "" + page);
                        formMap.put("pageSize", pageSize + "");
                        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
                        formMap.put("entityId", entityId);
                        String url = "https://www.studyhub.example/console/mobile/entityNote/viewList.yh";
                        // Action 0 sends the reply to the same logicFinish branch that refresh()
                        // uses. No loading dialog is shown for later pages.
                        JsonTools.getJsonInfo(EntitynoteAlltChilActivity.this, url, formMap, 0);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }


        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from the adapter's list, so this cast relies on that list holding
                // EntitynoteBean items.
                EntitynoteBean entityNote = (EntitynoteBean) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("noteId", entityNote.noteId);
                intent.putExtra("filePath", entityNote.filePath);
                intent.setClass(EntitynoteAlltChilActivity.this, EntitynoteQueryActivity.class);
                // Request code 1. onActivityResult ignores the code and reacts only to result code
                // 1 with data.
                EntitynoteAlltChilActivity.this.startActivityForResult(intent, 1);
            }
        });
        refresh();
    }


    /**
     * Resets page to 1 so that a reload after scrolling starts over. countPage is only replaced
     * when the first-page reply reaches initPaging.
     */
    public void refresh() {
        loadingDalog.show();
        page=1;
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("spage", "" + page);
        formMap.put("pageSize", pageSize + "");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        formMap.put("entityId", entityId);
        String url = "https://www.studyhub.example/console/mobile/entityNote/viewList.yh";
        JsonTools.getJsonInfo(this, url, formMap, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_btn_left:
                finish();
                break;
            // Tapping the empty-state view retries the first page.
            case R.id.layout_no_data:
                refresh();
                break;
        }
    }



    @Override
    public void logicFinish(Object result, int action) {
        switch (action) {
            case 0:
                try {
                    // The placeholder is hidden first and shown again below only when page 1 is
                    // empty or the reply is a String.
                    loadingDalog.dismiss();
                    layout_no_data.setVisibility(View.GONE);
                    if (result != null && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;
                        if (json != null) {
                            // getString throws JSONException when the key is absent. That case
                            // lands in the catch block, which only stops the refresh indicators.
                            if (json.getString("page") != null && "1".equals(json.getString("page"))) {
                                pullToRefreshLayout.refreshFinish(0);
                                // The cleared list is then replaced by the one json2bean parses,
                                // so the adapter must be handed the new reference through
                                // setEntitynoteIndexList.
                                entitynoteList.clear();
                                initPaging(json);
                                JSONArray array = (JSONArray) json.get("viewList");
                                entitynoteList = EntitynoteLogic.json2bean(array);
                                adapter.setEntitynoteIndexList(entitynoteList);
                                adapter.notifyDataSetChanged();
                                if (entitynoteList.size() == 0) {
                                    layout_no_data.setVisibility(View.VISIBLE);
                                }
                            } else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
                                pullToRefreshLayout.loadmoreFinish(0);
                                JSONArray array = (JSONArray) json.get("viewList");
                                if (array != null && array.length() > 0) {
                                    List<EntitynoteBean> listBean = EntitynoteLogic.json2bean(array);
                                    for (int i = 0; i < listBean.size(); i++) {
                                        entitynoteList.add(listBean.get(i));
                                    }
                                    adapter.setEntitynoteIndexList(entitynoteList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // An empty later page means there is nothing beyond it. page
                                    // goes back to the last loaded page, so a further scroll asks
                                    // for the same page again.
                                    page--;
                                }
                            }
                        }
                    } else if (result != null && result instanceof String) {
                        // A String result is treated as a failed request. The placeholder shows
                        // even if rows are already listed, and a later page's increment is undone.
                        layout_no_data.setVisibility(View.VISIBLE);
                        if (page > 1) {
                            page--;
                        }
                    }
                    // Both indicators are finished on this path whichever kind of request produced
                    // the reply.
                    pullToRefreshLayout.loadmoreFinish(0);
                    pullToRefreshLayout.refreshFinish(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    pullToRefreshLayout.loadmoreFinish(0);
                    pullToRefreshLayout.refreshFinish(0);
                }
                break;
        }
    }


    /**
     * Only countPage is kept; pageSize and page are read just to check they are present. A
     * countPage of 1 or less turns off load-more on the pull layout.
     */
    public void initPaging(JSONObject json) throws JSONException {
        String pageSizeString = json.getString("pageSize");
        String countPageString = json.getString("countPage");
        String pageString = json.getString("page");
        if (pageSizeString != null && countPageString != null && pageString != null) {
            countPage = Integer.parseInt(countPageString);
            if (countPage <= 1) {
                pullToRefreshLayout.stopLoadMore();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts. data must be non-null, so a result sent without an intent does
        // not reload.
        if (resultCode == 1 && data != null) {
            refresh();
        }
    }


    /**
     * Removes a row locally without any request. position must be a valid index into the current
     * list.
     */
    public void remove(int position) {
        entitynoteList.remove(position);
        adapter.setEntitynoteIndexList(entitynoteList);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-up load-more is closed at once; later pages are fetched only by the scroll
        // listener.
        pullToRefreshLayout.loadmoreFinish(0);
    }
}
