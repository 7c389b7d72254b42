/*
 * Lists the user's courses that have notes, paged from the course viewListForNote endpoint, inside
 * a fragment whose view is built once and reused. refresh() asks for page 1, and the scroll
 * listener asks for later pages while page is below countPage. Replies return through logicFinish
 * with action 0, where page "1" replaces the list and other pages are appended. Tapping a course
 * opens EntitynoteAlltChilActivity with the course id as entityId, and a result code of 1 from it
 * reloads the list. A failed first page clears the rows, while a failed later page keeps them.
 */
package com.talrorel.entitynote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.entitynote.bean.EntitynoteBean;
import com.talrorel.entitynote.logic.EntitynoteLogic;
import com.talrorel.entitynote.logic.adapter.EntitynoteIndexAllExAdapter;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntitynoteAlltFragment extends Fragment implements ICallBack, View.OnClickListener,PullToRefreshLayout.OnRefreshListener {
    /**
     * Root view kept across onCreateView calls, so initView and the first request run once per
     * fragment instance.
     */
    View v;
    private ListView listView;
    private EntitynoteIndexAllExAdapter adapter;
    private LinearLayout layout_no_data;
    private LoadingDalog loadingDalog;
    private List<EntitynoteBean> entitynoteList;
    private PullToRefreshLayout pullToRefreshLayout;
    private int countPage = 0;
    private int page = 1;
    private int pageSize = 10;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (v == null) {
            v = inflater.inflate(R.layout.entity_all_fragment, null);
            initView();
        }
        // The cached view may still be attached to the container from an earlier onCreateView. It
        // is detached here because a view can have only one parent.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    public void initView() {
        loadingDalog = new LoadingDalog(getActivity());
        // The loading dialog is shown only here, for the first load. Later refreshes run without
        // it, though each reply still dismisses it.
        loadingDalog.show();
        listView = (ListView) v.findViewById(R.id.usercoupon_able_content);
        layout_no_data = (LinearLayout) v.findViewById(R.id.layout_no_data);
        pullToRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        layout_no_data.setOnClickListener(this);
        entitynoteList = new ArrayList<>();
        adapter = new EntitynoteIndexAllExAdapter(getActivity(), entitynoteList);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Request the next page once scrolling stops at the last item
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    if (page < countPage) {
                        page = page + 1;
                        Map<String, String> formMap = new HashMap<String, String>();
                        formMap.put("spage", "" + page);
                        formMap.put("pageSize", pageSize + "");
                        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
                        // Same endpoint as refresh(); only the spage value differs, and no
                        // entityId is sent.
                        String url = "https://www.studyhub.example/console/mobile/course/viewListForNote.yh";
                        JsonTools.getJsonInfo(EntitynoteAlltFragment.this, url, formMap, 0);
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
                EntitynoteBean entityNote = (EntitynoteBean) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                // The course id travels under the key entityId, which the course-note screen sends
                // back to the server in its own requests.
                intent.putExtra("entityId", entityNote.courseId);
                intent.putExtra("courseName", entityNote.courseName);
                intent.setClass(getActivity(), EntitynoteAlltChilActivity.class);
                // Started from the fragment itself, so the onActivityResult below receives the
                // result.
                EntitynoteAlltFragment.this.startActivityForResult(intent, 1);
            }
        });
        refresh();
    }


    public void refresh() {
        page=1;
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("spage", "" + page);
        formMap.put("pageSize", pageSize + "");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        String url = "https://www.studyhub.example/console/mobile/course/viewListForNote.yh";
        JsonTools.getJsonInfo(this, url, formMap, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the note query screen with no extras.
            case R.id.public_right:
                Intent intent = new Intent();
                intent.setClass(getActivity(), EntitynoteQueryActivity.class);
                startActivity(intent);
                break;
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
                    loadingDalog.dismiss();
                    layout_no_data.setVisibility(View.GONE);
                    if (result != null && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;
                        if (json != null) {
                            // A page field of "1" marks a reload: countPage is reset from the
                            // reply and the list is replaced.
                            if (json.getString("page") != null && "1".equals(json.getString("page"))) {
                                pullToRefreshLayout.refreshFinish(0);
                                entitynoteList.clear();
                                initPaging(json);
                                JSONArray array = (JSONArray) json.get("viewList");
                                // json2bean builds a fresh list rather than filling the cleared
                                // one, so the adapter is handed the new reference.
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
                                    // An empty later page moves page back, so the next
                                    // idle-at-bottom scroll asks for that page again.
                                    page--;
                                }
                            }
                        }
                    } else if (page > 1) {
                        // A failed later page keeps the rows and undoes the scroll's increment.
                        page--;
                    } else if (result != null && result instanceof String) {
                        // Reached only when page is 1, where a failed first load empties the list
                        // and shows the retry placeholder. Because the page > 1 test comes first,
                        // a String reply for a later page never reaches this branch.
                        entitynoteList.clear();
                        adapter.notifyDataSetChanged();
                        layout_no_data.setVisibility(View.VISIBLE);
                    } else {
                        // A null result on the first page is handled the same way as a String one.
                        entitynoteList.clear();
                        adapter.notifyDataSetChanged();
                        layout_no_data.setVisibility(View.VISIBLE);
                    }
                    // Only the refresh indicator is closed here; the load-more indicator is closed
                    // in the later-page branch.
                    pullToRefreshLayout.refreshFinish(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    pullToRefreshLayout.refreshFinish(0);
                    // A parse error also shows the placeholder, over whatever rows are still
                    // listed.
                    layout_no_data.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    /**
     * countPage decides whether the scroll listener may ask for more pages. A value of 1 or less
     * also stops the pull layout's load-more.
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
        // The request code is not checked; a result code of 1 with non-null data reloads from page
        // 1.
        if (resultCode == 1 && data != null) {
            refresh();
        }
    }

    /**
     * The position is not used: the whole list is cleared and page 1 is fetched again. The
     * listView check skips this if onCreateView has not yet built the view.
     */
    public void remove(int position) {
        if (listView != null) {
            entitynoteList.clear();
            refresh();
        }
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more from pulling up is closed at once; paging happens only through the scroll
        // listener.
        pullToRefreshLayout.loadmoreFinish(0);
    }
}
