/*
 * Shows a paged feed of circle posts in a list, loaded from the server through JsonTools with
 * request code 0 and answered in logicFinish. refresh asks for page one, and scrolling to the
 * list's end asks for the next page while page is below countPage. The reply's own "page" field
 * decides whether rows replace or extend the two parallel lists, listData and mListData, that feed
 * the adapter. Opening a row or pressing the add button starts activities for results 101 and 100,
 * whose replies update one row's counts or reload the list. A REFRESH_ACTION broadcast, sent by
 * sendRefreshBroad, also triggers refresh while the receiver is registered.
 */
package com.talrorel.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.ui.ImageCycleView;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.solreza.dev.frame.util.IntentCommon;
import com.talrorel.activity.home.adapter.FirstTabAdapter;
import com.talrorel.activity.home.utils.CircleClubUtils;
import com.talrorel.circle.activity.CircleItemAddActivityTwo;
import com.talrorel.circle.activity.CircleItemDetailActivity;
import com.talrorel.circle.bean.CircleJsonTool;
import com.talrorel.circle.bean.CircleMainBean;
import com.talrorel.circle.bean.CircleSettingBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粉丝圈首页
 */
public class CircleMainFragment extends Fragment implements View.OnClickListener, ICallBack, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * 粉丝晒AC常量
     */
    public static final String FANS_CLUB = "fans_club";
    /**
     * 刷新列表的广播Action
     */
    public static final String REFRESH_ACTION = "refresh_action";
    /**顶部右按键 用于填加粉丝圈*/
    private TextView public_btn_right;
    /**顶部标签*/
    private TextView public_title_name;
    /**顶部左*/
	private TextView public_btn_left;
    /**
     * 列表
     */
    private ListView mListView;
    /**
     * listview的Adapter
     */
    private FirstTabAdapter adapter;
    /**
     * 列表底部的控件
     */
    private View footView;
    /**
     * Footer parts: content_rl holds foot_tv and the progress bar, and shows either the loading
     * text or the no-more-data text.
     */
    private LinearLayout content_rl;
    private TextView foot_tv, load_tv;
    private ProgressBar foot_progressBar;
    /**
     * 底部横线
     */
    private View bottom_line;
    /**
     * page 页码 pageSize 每页数据条数 countPage 分页数量
     */
    private int pageSize = 10, page = 1, countPage = 0;

    /**
     * List<数据集合>
     */

    private List<Map<String, String>> listData = new ArrayList<>();
    /**
     * Holds the same rows as listData, but as beans. The adapter gets both lists, and item
     * positions index mListData, so the two are always replaced or extended together.
     */
    private List<CircleMainBean> mListData = new ArrayList<>();
    /**
     * Ad entries that mAdCycleViewListener reads by click position. Each map carries entityId,
     * advertId, entityType, url and, optionally, entityName.
     */
    private List<Map<String, String>> galleryList = new ArrayList<>();
    private List<Map<String, String>> mList = new ArrayList<>();
    /**
     * 网络请求ACTION
     */
    private String action;
    private Context mContext;
    /**
     * loading
     */
    private LoadingDalog loadingDalog;

    public View fragmentView;

    /**
     * 上下拉列表控件
     */
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * 无数据填充 主布局
     */
    private LinearLayout layout_no_data, layout_no_data_layout;

    private LayoutInflater mInflater;
    /**
     * Index of the row last opened in the detail screen; onActivityResult for request 101 updates
     * this row.
     */
    private int mCurrPosition;

    private int mHeaderNodataHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.circle_main_fragment, container, false);
        mContext = getActivity();
        loadingDalog = new LoadingDalog(mContext);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (loadingDalog != null) {
            loadingDalog.show();
        }
        // logicFinish uses views that are bound in initView, so the reply must not be handled
        // before initView below returns.
        refresh();
        initView();
        return fragmentView;
    }

    /**
     * 刷新
     */
    public void refresh() {

        // page is reset to 1 so that the reply, whose page field is 1, takes logicFinish's replace
        // branch instead of appending.
        action = "viewList";

        page = 1;

        Map<String, String> formMap = new HashMap<>();
        formMap.put("spage", page + "");
        formMap.put("pageSize", pageSize + "");
        formMap.put("mAction", action);
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);

        // Request code 0 is the one logicFinish handles. Any result there that is not a JSONObject
        // takes its else branch.
        JsonTools.getJsonInfo(this, CircleSettingBean.url, formMap, 0);
    }


    private void initView() {

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        initTop();

        //注册消息广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESH_ACTION);
        // The receiver is registered on the activity context here and unregistered in onDestroy,
        // so refresh broadcasts reach this fragment only between those two calls.
        mContext.registerReceiver(refreshBroad, filter);

        load_tv = (TextView) fragmentView.findViewById(R.id.load_tv);
        pullToRefreshLayout = (PullToRefreshLayout) fragmentView.findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        layout_no_data = (LinearLayout) fragmentView.findViewById(R.id.layout_no_data);
        mListView = (ListView) fragmentView.findViewById(R.id.circle_listview);
        adapter = new FirstTabAdapter(mContext, getActivity().getWindow(), listData, wm.getDefaultDisplay()
                .getWidth(), mListData);
        mListView.setOnItemClickListener(this);
        footView = mInflater.inflate(R.layout.frame_foot_load_more, null);
        content_rl = (LinearLayout) footView.findViewById(R.id.content_rl);
        foot_tv = (TextView) footView.findViewById(R.id.foot_tv);
        foot_progressBar = (ProgressBar) footView.findViewById(R.id.foot_progressBar);
        // The footer sits after the data rows, so its position equals mListData.size(), which
        // onItemClick checks to skip it.
        mListView.addFooterView(footView);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // getCount includes the footer, so this fires when the footer row is visible and
                // scrolling has stopped. Example: 10 rows plus the footer give a count of 11, and
                // the last visible position is 10.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // page is raised before the request is sent. Example: with countPage 3 and
                    // page 1, this requests spage 2. If that page comes back empty, logicFinish
                    // steps page back so the next scroll asks for it again.
                    if (page < countPage) {
                        page++;
                        content_rl.setVisibility(View.VISIBLE);
                        foot_tv.setText(getString(R.string.loading));
                        foot_progressBar.setVisibility(View.VISIBLE);
                        Map<String, String> formMap = new HashMap<>();
                        formMap.put("spage", page + "");
                        formMap.put("pageSize", pageSize + "");
                        formMap.put("mAction", "viewList");
                        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
                        JsonTools.getJsonInfo(CircleMainFragment.this, CircleSettingBean.url, formMap, 0);

                    } else {
                        // Once page reaches countPage, each further scroll to the end only shows
                        // the no-more-data footer and sends nothing.
                        content_rl.setVisibility(View.VISIBLE);
                        foot_tv.setText(getString(R.string.no_more_data));
                        foot_progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        });

        initEvent();
    }


    private void initEvent() {
    }

    private void initTop() {
        public_title_name=(TextView)fragmentView.findViewById(R.id.public_title_name);
        public_title_name.setTextColor(getResources().getColor(R.color.black_333));
        public_title_name.setText(getString(R.string.fans_club_tips));
        public_btn_right = (TextView) fragmentView.findViewById(R.id.public_btn_right);
        public_btn_right.setVisibility(View.VISIBLE);
        public_btn_right.setBackgroundResource(R.drawable.circle_add_top);
        public_btn_right.setOnClickListener(this);
        public_btn_left = (TextView) fragmentView.findViewById(R.id.public_btn_left);
        public_btn_left.setVisibility(View.GONE);
    }

    /**
     * 详情页返回后更新当前条目的各项数量
     */
    private void changeNums(int readNum, int shareNum, int commentNum, int praiseNum) {
        // Each count is stored as a string: it is parsed, increased by the delta from the detail
        // screen, and stored back. Example: readNum "12" with a delta of 1 becomes "13". A
        // non-numeric string makes parseInt throw NumberFormatException.
        mListData.get(mCurrPosition).setReadNum(Integer.parseInt(mListData.get(mCurrPosition).getReadNum()) + readNum + "");
        mListData.get(mCurrPosition).setShareNum(Integer.parseInt(mListData.get(mCurrPosition).getShareNum()) + shareNum + "");
        mListData.get(mCurrPosition).setCommentNum(Integer.parseInt(mListData.get(mCurrPosition).getCommentNum()) + commentNum + "");
        mListData.get(mCurrPosition).setPraiseNum(Integer.parseInt(mListData.get(mCurrPosition).getPraiseNum()) + praiseNum + "");
        // The adapter is given the same list again and redrawn, so only the edited row's numbers
        // change on screen.
        adapter.setList1(mListData);
        adapter.notifyDataSetChanged();
    }

    private void toLogin() {
        IntentCommon.intentIsLogin(mContext,2);
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        // 排除底部加载更多的footer
        if (position != mListData.size()) {
            // Saved here because onActivityResult needs to know which row the detail screen's
            // counts belong to; size below is the 1-based row number.
            mCurrPosition = position;
            Intent i = new Intent(mContext, CircleItemDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("circleId", mListData.get(mCurrPosition).getCircleId());
            bundle.putString("circleTopic", mListData.get(mCurrPosition).getCircleTopic());
            bundle.putString("userId", mListData.get(mCurrPosition).getUserId());
            bundle.putInt("size", mCurrPosition + 1);
            i.putExtra("bundle", bundle);
            // With request 101, onActivityResult reads back the count deltas for mCurrPosition.
            startActivityForResult(i, 101);
        }
    }

    /**
     * 分页控件初始化
     * @param json 分页数据
     * @throws JSONException
     */
    public void initPaging(JSONObject json) throws JSONException {
        // Each getString throws JSONException when its key is missing. logicFinish catches the
        // exception, and the rest of that reply is dropped.
        String pageSizeString = json.getString("pageSize");
        String countPageString = json.getString("countPage");
        String pageString = json.getString("page");
        if (pageSizeString != null && countPageString != null && pageString != null) {
            countPage = Integer.parseInt(countPageString);
            // With one page or none, load-more is stopped and the footer shows no-more-data at
            // once. Example: countPage "1".
            if (countPage <= 1) {
                pullToRefreshLayout.stopLoadMore();
                content_rl.setVisibility(View.VISIBLE);
                foot_tv.setText(getString(R.string.no_more_data));
                foot_progressBar.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void logicFinish(Object result, int action) {
        // Only request code 0, the list request, is handled here.
        switch (action) {
            case 0:
                try {
                    System.out.println("=================圈子列表======result==================" + result);
                    if (loadingDalog != null) {
                        loadingDalog.dismiss();
                    }
                    if (result != null && result instanceof JSONObject) {
                        // The pull-down spinner and the no-data view are reset before parsing,
                        // whichever branch follows.
                        pullToRefreshLayout.refreshFinish(0);
                        layout_no_data.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        JSONObject json = (JSONObject) result;
                        // The reply's page field, not the local page counter, chooses the branch:
                        // "1" replaces the lists, and any other value appends to them.
                        if (json.getString("page") != null && "1".equals(json.getString("page"))) {
                            listData.clear();
                            mListData.clear();
                            initPaging(json);
                            JSONArray viewList = json.getJSONArray("viewList");
                            // countPage is read again as an int after initPaging, and the scroll
                            // listener compares page against this value.
                            countPage = json.getInt("countPage");
                            // listData and mListData are replaced with new lists here, so the
                            // clear calls above only empty the old lists. setList and setList1
                            // below hand the new lists to the adapter.
                            listData = JsonTools.arrayToLsit(viewList);
                            mListData = CircleJsonTool.getBean(json);
                            if (mListData.size() == 0) {
                                layout_no_data.setVisibility(View.VISIBLE);
                            } else {
                                layout_no_data.setVisibility(View.GONE);
                            }
                            adapter.setList(listData);
                            adapter.setList1(mListData);
                            adapter.notifyDataSetChanged();
                        } else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
                            pullToRefreshLayout.loadmoreFinish(0);
                            // Beans are appended first and the raw maps after them, so positions
                            // in both lists stay aligned when viewList is non-empty.
                            mListData.addAll(CircleJsonTool.getBean(json));
                            if (mListData.size() == 0) {
                                layout_no_data.setVisibility(View.VISIBLE);
                            } else {
                                layout_no_data.setVisibility(View.GONE);
                            }
                            adapter.setList1(mListData);
                            JSONArray array = (JSONArray) json.get("viewList");
                            ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) JsonTools
                                    .arrayToLsit(array);
                            if (array != null && array.length() > 0) {
                                listData.addAll(list);
                                adapter.setList(listData);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty page is not kept: page steps back so the scroll
                                // listener asks for it again instead of skipping past it.
                                page--;
                            }
                        }

                    } else {
                        // A non-JSONObject result, null included, for a later page steps page
                        // back and keeps the shown rows. For page one it is shown as empty. Only
                        // the bean list is cleared. listData keeps its rows, so onResume will not
                        // request again after this.
                        pullToRefreshLayout.refreshFinish(0);
                        if (page > 1) {
                            page--;
                        } else {
                            mListData.clear();
                            adapter.notifyDataSetChanged();
                            layout_no_data.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    // On a JSON error, the loading dialog has already been dismissed, and the list
                    // keeps its previous rows.
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_btn_right:
                // Adding a post needs a logged-in user; otherwise toLogin opens the login flow.
                if (isLogin()) {
                    Intent intent2 = new Intent();
                    intent2.setClass(getActivity(), CircleItemAddActivityTwo.class);
                    // If the add screen answers request 100 with result code 100, onActivityResult
                    // reloads page one.
                    startActivityForResult(intent2, 100);
                } else {
                    toLogin();
                }

                break;

            default:
                break;
        }
    }

    /**
     * 判断用户是否已登录
     *
     * @return 已登录 true；未登录 false
     */
    private boolean isLogin() {
        // Reads the stored login flag, which is false when it was never written.
        return SharedPreferencesUtils.getBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false);
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-up load-more is closed at once; further pages come only from the scroll listener.
        pullToRefreshLayout.loadmoreFinish(0);
    }

    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        switch (arg0) {
            case 100:
                if (arg1 == 100) {
                    refresh();
                }
                break;
            case 101:
                // Guards against a list that shrank, for example after a refresh, while the detail
                // screen was open.
                if (mListData.size() > mCurrPosition) {
                    if (arg1 == 101) {
                        // A missing extra counts as 0, which leaves that number unchanged.
                        int readNum = arg2.getIntExtra("readNum", 0);
                        int shareNum = arg2.getIntExtra("shareNum", 0);
                        int commentNum = arg2.getIntExtra("commentNum", 0);
                        int praiseNum = arg2.getIntExtra("praiseNum", 0);
                        changeNums(readNum, shareNum, commentNum, praiseNum);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // listData stays empty until a page-one reply with rows arrives. So a resume before then,
        // such as the one right after onCreateView while its reply is pending, sends another
        // page-one request.
        if (listData.size() == 0) {
            refresh();
        }
        adapter.notifyDataSetChanged();
    }

    BroadcastReceiver refreshBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    /**
     * Static, so any screen with a Context can make a registered instance reload page one.
     */
    public static void sendRefreshBroad(Context context) {
        Intent broad = new Intent();
        broad.setAction(REFRESH_ACTION);
        context.sendBroadcast(broad);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // refreshBroad is assigned when the fragment is constructed, so this check passes and
        // unregisters the receiver that initView registered.
        if (refreshBroad != null) {
            mContext.unregisterReceiver(refreshBroad);
        }
    }

    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(Map<String, String> info, int position, View imageView) {
            // position indexes galleryList, and the map's values become the arguments for
            // CircleClubUtils.intentForAdvert.
            Map<String, String> map = galleryList.get(position);
            String entityId = map.get("entityId");
            String advertId = map.get("advertId");
            String entityType = map.get("entityType");
            String url = map.get("url");
            // entityName defaults to an empty string when the entry lacks the key; the other
            // values are passed as map.get returns them, null included.
            String entityName = "";
            if (map.containsKey("entityName")) {
                entityName = map.get("entityName");
            }
            CircleClubUtils.intentForAdvert(mContext, CircleMainFragment.this, entityId, advertId,
                    entityType, entityName, url);
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // Images load through the shared ImageLoader singleton.
            ImageLoader.getInstance().displayImage(imageURL, imageView);
        }

    };

}
