/*
 * refresh asks viewList.yh for page 1 with the discussionId and the logged-in user's id as userId.
 * The scroll listener asks for page + 1 once the list comes to rest on its footer while page is
 * below countPage. Every reply comes back through logicFinish with what 0: a reply whose page is
 * "1" replaces the list, any other page is appended, and a failed or empty later page steps page
 * back so the same number is asked for again. page, countPage and loadingMore are shared by the
 * listener and logicFinish, and loadingMore stops a second later-page request from starting before
 * the first is answered. initView sends the first request at once, so setDiscussionId has to run
 * before onCreateView or that request carries an empty discussionId.
 */
package com.talrorel.lineAct.topicdiscussion.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.ui.PullToRefreshLayout;
import com.frame.ui.PullableListView;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.lineAct.topicdiscussion.TopicDiscussionIndexActivity;
import com.talrorel.lineAct.topicdiscussion.TopicDiscussionQueryActivity;
import com.talrorel.lineAct.topicdiscussion.adapter.TopicDiscussionContentAdapter;
import com.talrorel.lineAct.topicdiscussion.bean.DiscussionBean;
import com.talrorel.lineAct.topicdiscussion.logic.TopicDiscussionLogic;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the current user's posts in one discussion, ten per page. It also controls
 * OtherTopicDiscussionFragment: a JSON response here hides that fragment's no-permission layout,
 * and a String result, other than for a later page, shows it.
 */
public class MyTopicDiscussionFragment extends Fragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, ICallBack
{
    PullToRefreshLayout pullToRefreshLayout;
    PullableListView listview;
    TopicDiscussionContentAdapter adapter;
    /**
     * Default display width in pixels, read once in initView and handed to the adapter.
     */
    int screenWidth;
    private View view;
    private LinearLayout net_status_bar_info_center;
    /*
     * 布局-无数据
     * */
    private LinearLayout layout_no_data;
    /**
     * 列表底部加载更多视图
     */
    private View footView;
    /**
     * 是否正在加载
     */
    private ProgressBar foot_progressBar;
    /**
     * Footer label, switched between the loading text and the no-more-data text.
     */
    private TextView foot_tv;
    /**
     * Footer container; logicFinish hides it together with the list when the no-data layout is
     * shown.
     */
    private LinearLayout content_rl;
    /*
     * 总共页数
     * */
    private int countPage = 0;
    /*
     * 初始化页数
     * */
    private int page = 1;
    /*
     * 初始化每页条数
     * */
    private int pageSize = 10;
    /*
     * 是否正在加载更多
     * */
    private boolean loadingMore = false;
    /**
     * Separate from the onCreateView parameter of the same name; initView fills it from the
     * activity's LAYOUT_INFLATER_SERVICE and uses it only for the footer.
     */
    private LayoutInflater inflater = null;
    /**
     * List behind the adapter: a first-page reply swaps in a new list from json2bean, and later
     * pages are added to whichever list is current.
     */
    private List<DiscussionBean> discussionBean;
    /**
     * Sent with every request, so it must be set through setDiscussionId before the first refresh.
     */
    String discussionId = "";
    /**
     * Not part of any request; only passed on to TopicDiscussionQueryActivity.
     */
    String courseId ="";
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, and stored before initView, because initView finds every
        // child view through this field.
        view = inflater.inflate(R.layout.topicdiscussion_mine_layout, null);
        initView();
        return view;
    }

    /**
     * Builds the list and its footer, then wires the scroll listener. The order matters: the
     * adapter must exist before refresh sends the first request.
     */
    private void initView()
    {
        discussionBean = new ArrayList<DiscussionBean>();
        WindowManager wm = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        layout_no_data = (LinearLayout) view.findViewById(R.id.layout_no_data);
        layout_no_data.setOnClickListener(this);
        listview = (PullableListView) view.findViewById(R.id.listview);
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        // The adapter starts with the same empty list object that logicFinish later clears or
        // replaces.
        adapter = new TopicDiscussionContentAdapter(getActivity(), discussionBean, screenWidth);
        listview.setAdapter(adapter);
        // The first-page request goes out here, before the footer views below are looked up.
        // Handling the reply touches content_rl and foot_tv, which are only assigned further down.
        refresh();

        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footView = inflater.inflate(com.bottom.frame.R.layout.frame_foot_load_more, null);
        content_rl = (LinearLayout) footView.findViewById(com.bottom.frame.R.id.content_rl);
        foot_tv = (TextView) footView.findViewById(com.bottom.frame.R.id.foot_tv);
        foot_progressBar = (ProgressBar) footView.findViewById(com.bottom.frame.R.id.foot_progressBar);
        // The footer counts as the last row, which the scroll check below depends on.
        listview.addFooterView(footView);
        // The only source of later-page requests; onLoadMore just closes the pull-up indicator.
        listview.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Fires only when scrolling has stopped with the footer as the last visible row
                // and no later page pending. Example: 10 posts plus the footer give getCount 11,
                // so the footer's position 10 must be visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !loadingMore)
                {
                    // 加载更多功能的代码
                    if (page < countPage)
                    {
                        // page is raised before the request is sent; logicFinish lowers it again
                        // if the reply is a String, an empty list or throws.
                        content_rl.setVisibility(View.VISIBLE);
                        foot_tv.setText(getString(R.string.loading));
                        foot_progressBar.setVisibility(View.VISIBLE);
                        page++;
                        // Held true until logicFinish runs, so repeated scroll stops cannot ask
                        // for the same page twice.
                        loadingMore = true;

                        Map<String, String> formMap = new HashMap<String, String>();
                        formMap.put("spage", "" + page);
                        // A fixed "10", not the pageSize field.
                        formMap.put("pageSize", "10");
                        formMap.put("discussionId", discussionId);
                        // The logged-in user's id from the application's base bean, which this
                        // request sends as userId.
                        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
                        // what 0 routes the reply to case 0 of logicFinish.
                        JsonTools.getJsonInfo(MyTopicDiscussionFragment.this, "https://www.school-app.example/console/mobile/discussionResult/viewList.yh", formMap, 0);
                    }
                    else
                    {
                        // Reached once page has caught up with countPage. Example: countPage 3 and
                        // page 3 show no-more-data and send nothing.
                        content_rl.setVisibility(View.VISIBLE);
                        foot_tv.setText(getString(com.bottom.frame.R.string.no_more_data));
                        foot_progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

            }
        });

    }

    /**
     * Always asks for page 1 and leaves page and loadingMore untouched; logicFinish resets page
     * when the reply says page "1".
     */
    public void refresh()
    {
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("spage", "1");
        formMap.put("pageSize", "10");
        formMap.put("discussionId", discussionId);
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        JsonTools.getJsonInfo(MyTopicDiscussionFragment.this, "https://www.school-app.example/console/mobile/discussionResult/viewList.yh", formMap, 0);
    }

    /*
     * 初始化分页条件
     * */
    public void initPaging(JSONObject json) throws JSONException
    {
        // getString throws when a key is missing, and parseInt throws on a non-numeric countPage.
        // Either one ends logicFinish in its catch block, which steps page back and stops both
        // indicators.
        String pageSizeString = json.getString("pageSize");
        String countPageString = json.getString("countPage");
        String pageString = json.getString("page");
        if (pageSizeString != null && countPageString != null && pageString != null)
        {
            // Total page count from the server; the scroll listener compares page against it.
            countPage = Integer.parseInt(countPageString);

            // A count of 0 or 1 means there is nothing to scroll to. Example: countPage 1 with
            // page 1 makes page < countPage false, so only the no-more-data footer ever shows.
            if (countPage <= 1)
            {
                pullToRefreshLayout.stopLoadMore();
                content_rl.setVisibility(View.VISIBLE);
                foot_tv.setText(getString(com.bottom.frame.R.string.no_more_data));
                foot_progressBar.setVisibility(View.GONE);
            }
        }

    }


    @Override

    public void onClick(View v)
    {
        // Only the no-data layout is registered for clicks in this fragment.
        switch (v.getId())
        {
            case R.id.layout_no_data:
                // Opens TopicDiscussionQueryActivity with both ids set by setDiscussionId.
                Intent intent = new Intent();
                intent.putExtra("discussionId",discussionId);
                intent.putExtra("courseId",courseId);
                intent.setClass(getActivity(), TopicDiscussionQueryActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
    {
        // Pull-down reload is a plain first-page request.
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
    {
        // Closes the pull-up indicator at once; later pages are loaded only by the scroll
        // listener.
        pullToRefreshLayout.loadmoreFinish(0);
    }

    /**
     * Handles every reply from JsonTools. A JSONObject is a result page and a String is treated as
     * a failed request. Every path, caught exceptions included, closes both pull indicators.
     */
    @Override
    public void logicFinish(Object obj, int what)
    {
        switch (what)
        {
            case 0:
                try
                {
                    // getActivity() must be a TopicDiscussionIndexActivity for the calls below;
                    // otherwise the cast throws and the catch block takes over.
                    if (obj != null && obj instanceof JSONObject)
                    {
                        JSONObject json = (JSONObject) obj;
                        if (json != null)
                        {
                            // Any JSON reply hides the other fragment's no-permission layout
                            // before asking it to refresh. That fragment discards every reply
                            // while that layout is visible, so this order lets its reply fill its
                            // list.
                            listview.setVisibility(View.VISIBLE);
                            layout_no_data.setVisibility(View.GONE);
                            ((TopicDiscussionIndexActivity)getActivity()).otherTopicDiscussionFragment.setNoPermission(View.GONE);
                            ((TopicDiscussionIndexActivity)getActivity()).otherTopicDiscussionFragment.refresh();
                            // Compared as text, so only exactly "1" counts as a first page. A
                            // missing page key makes getString throw into the catch block.
                            if (json.getString("page") != null && "1".equals(json.getString("page")))
                            {
                                // Resets page after any earlier scrolling, so the next scroll asks
                                // for page 2 again.
                                page = 1;
                                content_rl.setVisibility(View.VISIBLE);
                                // initPaging may overwrite this with the no-more-data text when
                                // countPage is 1 or less.
                                foot_tv.setText(getString(R.string.loading));

                                //初始化分页条件
                                initPaging(json);
                                // Clears the list the adapter still holds before the new one from
                                // json2bean replaces the field.
                                discussionBean.clear();

                                // viewList must be a JSONArray; a missing key or another type
                                // throws into the catch block.
                                JSONArray array = (JSONArray) json.get("viewList");
                                discussionBean = TopicDiscussionLogic.json2bean(array);

                                // Points the adapter at the new list object, since the field no
                                // longer refers to the one it was given.
                                adapter.setListData(discussionBean);
                                adapter.notifyDataSetChanged();

                                pullToRefreshLayout.refreshFinish(0);
                            }
                            else if (json.getString("page") != null && !"1".equals(json.getString("page")))
                            {
                                // A later-page reply only closes the pull-up indicator; the
                                // pull-down one is left open.
                                pullToRefreshLayout.loadmoreFinish(0);

                                JSONArray array = (JSONArray) json.get("viewList");
                                // An empty later page is not appended. Example: page went from 2
                                // to 3, page 3 came back empty, so page returns to 2 and the next
                                // scroll asks for 3 again.
                                if (array != null && array.length() > 0)
                                {
                                    List<DiscussionBean> mList = TopicDiscussionLogic.json2bean(array);
                                    for (int i = 0; i < mList.size(); i++)
                                    {
                                        discussionBean.add(mList.get(i));
                                    }
                                    adapter.setListData(discussionBean);
                                    adapter.notifyDataSetChanged();

                                }
                                else
                                {
                                    page--;
                                }

                            }
                        }
                        else
                        {
                            layout_no_data.setVisibility(View.VISIBLE);
                            ((TopicDiscussionIndexActivity)getActivity()).otherTopicDiscussionFragment.setNoPermission(View.VISIBLE);
                            ((TopicDiscussionIndexActivity)getActivity()).otherTopicDiscussionFragment.refresh();
                            listview.setVisibility(View.GONE);
                            content_rl.setVisibility(View.GONE);
                        }


                    }
                    else if (obj != null && obj instanceof String && loadingMore)
                    {
                        // A later page that failed keeps the list, and the next scroll asks for it again.
                        page--;
                    }
                    else if (obj != null && obj instanceof String)
                    {
                        // A String reply to a first-page request swaps the list for the no-data
                        // layout, and shows the other fragment's no-permission layout before
                        // refreshing it.
                        layout_no_data.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        content_rl.setVisibility(View.GONE);
                        ((TopicDiscussionIndexActivity)getActivity()).otherTopicDiscussionFragment.setNoPermission(View.VISIBLE);
                        ((TopicDiscussionIndexActivity)getActivity()).otherTopicDiscussionFragment.refresh();
                    }
                    // Runs after every branch, so no indicator is left spinning whatever the reply
                    // was.
                    pullToRefreshLayout.refreshFinish(0);
                    pullToRefreshLayout.loadmoreFinish(0);
                    // Cleared last, which lets the scroll listener start the next later-page
                    // request.
                    loadingMore = false;
                }
                catch (Exception e)
                {
                    // Only a later-page request raised page, so only then is it lowered; a failed
                    // first-page reply leaves page alone.
                    if (loadingMore)
                    {
                        page--;
                        loadingMore = false;
                    }
                    pullToRefreshLayout.refreshFinish(0);
                    pullToRefreshLayout.loadmoreFinish(0);
                }
                break;

        }
    }

    /**
     * Stores the ids for the next request and for the query activity; it sends no request itself.
     */
    public void setDiscussionId(String _discussionId,String _courseId)
    {
        discussionId = _discussionId;
        courseId = _courseId;
    }
}
