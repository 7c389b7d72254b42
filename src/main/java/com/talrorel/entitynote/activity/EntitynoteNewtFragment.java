/*
 * Shows the current user's notes as a paged pull-to-refresh list. Pages of pageSize rows are
 * requested through JsonTools with action 0, and the replies arrive in logicFinish. refresh starts
 * again from page 1 and replaces the list. Scrolling idle onto the last row asks for the next page
 * while page is below countPage, and that page is appended. Tapping a row opens the detail screen
 * for a result, and a reply with code 1 and data refreshes the list. A confirmed long press sends
 * a delete request with action 2 and drops the row locally and from the host activity's list.
 */
package com.talrorel.entitynote.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.frame.ui.PublicDialog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.entitynote.bean.EntitynoteBean;
import com.talrorel.entitynote.logic.EntitynoteLogic;
import com.talrorel.entitynote.logic.SlideView;
import com.talrorel.entitynote.logic.adapter.EntitynoteIndexNewAdapter;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntitynoteNewtFragment extends Fragment implements ICallBack, AdapterView.OnItemClickListener, View.OnClickListener,PullToRefreshLayout.OnRefreshListener, SlideView.OnSlideListener, AdapterView.OnItemLongClickListener {

    /**
     * Root view, inflated once and kept for the fragment's life.
     */
    View v;
    private ListView listView;
    private LinearLayout layout_no_data;
    private LoadingDalog loadingDalog;
    private EntitynoteIndexNewAdapter adapter;
    private List<EntitynoteBean> entitynoteList;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Page count reported by the server, set in initPaging; while it is 0 the scroll listener
     * never asks for more.
     */
    private int countPage = 0 ;
    /**
     * 1-based number of the page last requested; raised before a load-more request and lowered
     * again when that page brings nothing.
     */
    private int page = 1 ;
    private int pageSize = 10 ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating and wiring happen only on the first call, so the list and paging state survive
        // the fragment being re-attached.
        if (v == null) {
            v = inflater.inflate(R.layout.entitynote_fragment, null);
            initView();
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned for the new one.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    /**
     * The loading dialog shown here stays up until the first action-0 reply reaches logicFinish.
     */
    public void initView() {
        loadingDalog = new LoadingDalog(getActivity());
        loadingDalog.show();
        listView = (ListView) v.findViewById(R.id.usercoupon_able_content);
        pullToRefreshLayout = (PullToRefreshLayout)v.findViewById(R.id.refresh_view);
        layout_no_data = (LinearLayout) v.findViewById(R.id.layout_no_data);
        listView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        layout_no_data.setOnClickListener(this);
        pullToRefreshLayout.setOnRefreshListener(this);
        entitynoteList = new ArrayList<EntitynoteBean>();
        adapter = new EntitynoteIndexNewAdapter(getActivity(),entitynoteList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        /**
         * 上拉加载更多
         * */
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,int scrollState)
            {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Fires only when the last row is on screen, e.g. with 10 rows getCount is 10
                    // and the last visible position must be 9.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        // With countPage 3, scrolling at page 1 requests page 2, then page 3; at
                        // page 3 nothing more is sent.
                        if (page < countPage) {
                            page = page + 1 ;
                            Map<String,String> formMap = new HashMap<String, String>();
                            formMap.put("spage",""+page);
                            formMap.put("pageSize",""+pageSize);
                            formMap.put("userId",IMApplication.getInstance().getBaseBean().userID);
                            String url = "https://www.notes-app.example/console/mobile/entityNote/viewList.yh";
                            JsonTools.getJsonInfo(EntitynoteNewtFragment.this, url, formMap, 0);
                        }
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount, int totalItemCount)
            {
            }
        });
        // First load; its reply carries page "1" and so fills the list through the replace branch.
        refresh();
    }

    public void refresh() {
        // Resetting to 1 makes the reply, whose "page" is "1", replace the list rather than append
        // to it.
        page = 1 ;
        Map<String,String> formMap = new HashMap<String, String>();
        formMap.put("spage",""+page);
        formMap.put("pageSize",""+pageSize);
        formMap.put("userId",IMApplication.getInstance().getBaseBean().userID);
        String url = "https://www.notes-app.example/console/mobile/entityNote/viewList.yh";
        JsonTools.getJsonInfo(EntitynoteNewtFragment.this, url, formMap, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The empty-state view is the only registered click target here, so tapping it retries
            // the load.
            case R.id.layout_no_data:
                refresh();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EntitynoteBean bean = (EntitynoteBean) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra("noteId",bean.noteId);
        intent.putExtra("filePath",bean.filePath);
        intent.setClass(getActivity(), EntitynoteQueryActivity.class);
        // Request code 1; when the detail screen returns code 1 with data, onActivityResult
        // refreshes the list.
        startActivityForResult(intent,1);
    }

    @Override
    public void logicFinish(Object data, int action) {
        JSONObject json = null;
        // Only action 0 is handled, so the delete reply (action 2) is ignored.
        switch (action) {
            case 0:
                try {
                    loadingDalog.dismiss();
                    layout_no_data.setVisibility(View.GONE);
                    if (data!= null && data instanceof JSONObject) {
                        json = (JSONObject) data;
                        if (json != null) {
                            JSONArray array = null;
                            List<EntitynoteBean> listBean = null;
                            // The server's "page" value picks the branch: "1" replaces the list,
                            // anything else appends; getString throws JSONException when the key
                            // is absent, caught below.
                            if (json.getString("page") != null && "1".equals(json.getString("page"))) {
                                pullToRefreshLayout.refreshFinish(0);
                                entitynoteList.clear();
                                // countPage is set before the rows are shown so the scroll
                                // listener knows how many pages exist.
                                initPaging(json);
                                array = (JSONArray) json.get("viewList");
                                // The field now refers to the list built by json2bean rather than
                                // the one cleared above, which is why the adapter is handed it
                                // again.
                                entitynoteList = EntitynoteLogic.json2bean(array);
                                adapter.setEntitynoteIndexList(entitynoteList);
                                adapter.notifyDataSetChanged();
                                if (entitynoteList.size() == 0) {
                                    layout_no_data.setVisibility(View.VISIBLE);
                                }
                            } else if (json.getString("page")!= null && !"1".equals(json.getString("page"))) {
                                pullToRefreshLayout.loadmoreFinish(0);
                                array = (JSONArray) json.get("viewList");
                                if (array != null && array.length() >0) {
                                    listBean = EntitynoteLogic.json2bean(array);
                                    for(int i=0;i<listBean.size();i++){
                                        entitynoteList.add(listBean.get(i));
                                    }
                                    adapter.setEntitynoteIndexList(entitynoteList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // An empty page rolls page back, so the next scroll to the
                                    // bottom asks for the same page again, e.g. an empty page 3
                                    // returns page to 2.
                                    page--;
                                }
                            }
                        }
                    }
                    else if (page > 1) {
                        page--;
                    }
                    else if (data!= null && data instanceof String) {
                        entitynoteList.clear();
                        adapter.notifyDataSetChanged();
                        layout_no_data.setVisibility(View.VISIBLE);
                    } else {
                        entitynoteList.clear();
                        adapter.notifyDataSetChanged();
                        layout_no_data.setVisibility(View.VISIBLE);
                    }
                    // Called on every path that completes so the pull-down indicator always stops.
                    pullToRefreshLayout.refreshFinish(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    pullToRefreshLayout.refreshFinish(0);
                }
                break;
        }
    }

    /**
       * 初始化分页
       */
    public void initPaging(JSONObject json) throws JSONException {
        // Only countPage is used; the other two values are merely checked for presence. A count of
        // 0 or 1 turns off the layout's pull-up load-more.
        String ps = json.getString("pageSize");
        String cp = json.getString("countPage");
        String p = json.getString("page");
        if(ps != null && cp != null && p != null){
            countPage = Integer.parseInt(cp);
            if(countPage <= 1){
                pullToRefreshLayout.stopLoadMore();
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pulling down always restarts from page 1.
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The pull-up gesture is ended at once; further pages come only from the scroll listener.
        pullToRefreshLayout.loadmoreFinish(0);
    }

    /**
     * The one row left slid open, so that opening another row closes it first.
     */
    private SlideView mLastSlideViewWithStatusOn;
    @Override
    public void onSlide(View view, int status) {
        // Shrinks the previously opened row when a different row reports a slide.
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }
        // Only status 2 records the view as the one to close next time.
        if (status == 2) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen hands back non-null data with code 1 only after an edit, so the list
        // reloads only then.
        if (resultCode == 1) {
            if(data != null){
                    refresh();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent,View view,int position,long id){
        EntitynoteBean bean = (EntitynoteBean) parent.getItemAtPosition(position);
        isDeleteDialog(bean,position);
        // Returning true consumes the press, so onItemClick does not also fire for it.
        return true;
    }

    /**
     * 删除
     */
    public void isDeleteDialog(final EntitynoteBean bean,final int position){
        PublicDialog dialog = new PublicDialog(getActivity());
        dialog.setTitle(R.string.system_tips);
        dialog.setContent(R.string.system_is_delete);
        dialog.setLeftButton(R.string.system_cancel);
        dialog.setRightButton(R.string.system_confirm);
        dialog.setLeftButtonVisible(true);
        dialog.setRightButtonVisible(true);
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                String checkinId = bean.noteId;
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("noteId",checkinId);
                params.put("userId",IMApplication.getInstance().getBaseBean().userID);
                String url = "https://www.notes-app.example/console/mobile/entityNote/del.yh";
                // The reply comes back as action 2, which logicFinish does not handle, so the row
                // is removed here without waiting for it.
                JsonTools.getJsonInfo(EntitynoteNewtFragment.this, url, params, 2);
                entitynoteList.remove(bean);
                adapter.setEntitynoteIndexList(entitynoteList);
                adapter.notifyDataSetChanged();
                EntitynoteIndexActivity activity = (EntitynoteIndexActivity) getActivity();
                // Assumes the host is EntitynoteIndexActivity and that its entitynoteAllestFram
                // list has rows at the same positions as this one.
                activity.entitynoteAllestFram.remove(position);
            }
        });
        dialog.showDialog();
    }
}
