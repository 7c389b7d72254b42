/*
 * Shows the user's system messages as a paged list. It loads more pages when the user scrolls to
 * the bottom, marks a message read and opens its detail screen on tap, and asks before deleting a
 * message on long press. Every server reply returns through logicFinish, and the action code given
 * to JsonTools tells the replies apart: 0 for the list, R.id.messageTypeCode for the message-type
 * dictionary, 1 for mark-read and 2 for delete. refresh always restarts at page 1, and the scroll
 * listener advances page while it is below countPage, which initPaging reads from each first-page
 * reply. The list and listCode are handed to the adapter after each change.
 */
package com.solreza.dev.controlSet.sysMessage.activity;

import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.sysMessage.bean.SystemmessageBean;
import com.solreza.dev.controlSet.sysMessage.bean.SystemmessageSettingBean;
import com.solreza.dev.controlSet.sysMessage.logic.SystemmessageLogic;
import com.solreza.dev.controlSet.sysMessage.logic.adapter.SystemmessageIndexAdapter;

import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息列表
 *
 */
public class SystemmessageIndexFragment extends Fragment implements ICallBack, AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemLongClickListener {

    //    后台返回的总页数
    private int countPage = 0;

    //	当前页码
    private int page = 1;

    //	显示的数据数量
    private int pageSize = 10;

    /**
     * Pull-to-refresh container; logicFinish closes both its refresh and load-more indicators
     * after every list reply and after a JSON error.
     */
    private PullToRefreshLayout pullToRefreshLayout;

    private Context context;

    //	dialog
    private LoadingDalog loadingDalog;

    //adapter
    private SystemmessageIndexAdapter systemmessageindexadapter;

    //界面布局
    private View v;

    //	没有数据时显示的布局
    private LinearLayout layout_no_data;

    //	当前请求的操作
    private String action;

    //传递的值
    private String messageTypeCode;

    /**
     * Message-type dictionary rows from the getJson24H reply. The field stays null until that
     * reply arrives and is passed to the adapter with each list update.
     */
    private List<Map<String, String>> listCode = null;


    //数据源
    private List<SystemmessageBean> systemmessageIndexList;
    //列表控件
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so the inflater does not apply the XML root's
        // layout parameters. It is kept in v for the lookups in initView and in the scroll
        // listener.
        v = inflater.inflate(R.layout.systemmessage_index, null);
        context = getActivity();
//     初始化view
        initView();
        return v;
    }


    /**
     * Page 1 is reloaded each time the fragment starts; on first display this follows the refresh
     * at the end of initView, so page 1 is requested twice.
     */
    @Override
    public void onStart() {
        //刷新数据
        refresh();
        super.onStart();
    }

    /**
     * @desc 初始化
     */
    private void initView() {
        //loading框
        loadingDalog = new LoadingDalog(context);
        //如果第一次进入
        if (systemmessageIndexList == null) {
            //显示loading框
            loadingDalog.show();
        }
        //得到传过来的状态
        messageTypeCode = getArguments().getString("messageTypeCode");
        // The dictionary is requested through getJson24H and answered under action
        // R.id.messageTypeCode, where it fills listCode.
        String urlmessageTypeCode = "https://www.school-portal.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=messageType";
        JsonTools.getJson24H(this, urlmessageTypeCode, null, R.id.messageTypeCode);

        //控件初始化
        listView = (ListView) v.findViewById(R.id.systemmessage_index_listview);
        pullToRefreshLayout = ((PullToRefreshLayout) v.findViewById(R.id.refresh_view));
        pullToRefreshLayout.setOnRefreshListener(this);
        //加载适配器
        systemmessageIndexList = new ArrayList<SystemmessageBean>();
        // The adapter starts on an empty list; logicFinish later switches it to the list built
        // from each reply.
        systemmessageindexadapter = new SystemmessageIndexAdapter(context, systemmessageIndexList);
        //显示没有数据的视图
        layout_no_data = (LinearLayout) v.findViewById(R.id.layout_no_data);
        // Tapping the no-data layout retries the first-page request through onClick.
        layout_no_data.setOnClickListener(this);

        listView.setAdapter(systemmessageindexadapter);
        //监听滚动
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // The next page is requested only when scrolling stops with the last row visible.
            // Example: with countPage 3, two idle-at-bottom events request pages 2 and 3; the next
            // one finds page 3 not below 3 and shows the no-more-data text instead.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //如果滚动到底，检查还有没有更多数据
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    //还有更多数据
                    if (page < countPage) {
                        //增加一页
                        page++;
                        // Unlike refresh, this request includes messageTypeCode even when it is
                        // empty. Action 0 routes the reply to the list branch of logicFinish,
                        // which appends any page other than "1".
                        Map<String, String> fromMap = new HashMap<String, String>();
                        fromMap.put("spage", page + "");
                        fromMap.put("pageSize", pageSize + "");
                        fromMap.put("mAction", "viewList");
                        fromMap.put("messageTypeCode", messageTypeCode);
                        fromMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
                        JsonTools.getJsonInfo(SystemmessageIndexFragment.this, SystemmessageSettingBean.url, fromMap, 0);
                    } else {
                        TextView load_tv = (TextView) v.findViewById(R.id.load_tv);
                        load_tv.setText("已没有更多数据");
                        load_tv.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // The first-page load starts as soon as the views are wired; messageTypeCode is already
        // set above, which refresh needs.
        refresh();
    }

    /**
     * @param json 数据json对象
     * @desc 加载分页数据
     **/
    public void initPaging(JSONObject json) throws JSONException {
        // A missing key makes getString throw JSONException; logicFinish catches it and closes
        // both indicators.
        String pageSizeString = json.getString("pageSize");
        String countPageString = json.getString("countPage");
        String pageString = json.getString("page");
        if (pageSizeString != null && countPageString != null && pageString != null) {
            // Only countPage is stored; it caps how far the scroll listener advances page.
            this.countPage = Integer.parseInt(countPageString);
            // With zero or one page there is nothing more to load, so load-more is turned off.
            if (countPage <= 1) {
                //停止加载更多
                pullToRefreshLayout.stopLoadMore();
            }
        }
    }


    /**
     * @desc 加载数据
     **/
    public void refresh() {
        // Resets to page 1 and sends the list request with action 0. messageTypeCode is added only
        // when it is non-empty, so an empty code sends no type filter. It must already be non-null
        // because equals is called on it.
        action = "viewList";
        page = 1;
        Map<String, String> fromMap = new HashMap<String, String>();
        fromMap.put("spage", page + "");
        fromMap.put("pageSize", pageSize + "");
        fromMap.put("mAction", "viewList");
        if (!messageTypeCode.equals("")) {
            fromMap.put("messageTypeCode", messageTypeCode);
        }
        fromMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        JsonTools.getJsonInfo(this, SystemmessageSettingBean.url, fromMap, 0);
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_no_data:
                //加载网络数据
                refresh();
                break;
        }
    }


    /**
     * Dispatches every JsonTools reply by its action code. A list reply whose page is "1" replaces
     * the list and reads the paging fields, and any other page is appended. An empty later page,
     * or a null or String result, undoes the page increment, so the next scroll asks for the same
     * page again.
     */
    @Override
    public void logicFinish(Object result, int action) {
        try {
            //查询列表返回结果处理
            if (action == 0) {
                //清除loading
                loadingDalog.dismiss();
                //隐藏无数据视图
                layout_no_data.setVisibility(View.GONE);
                //有数据返回
                if (result != null && result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    //如果数据对象不为null
                    if (json != null) {
                        listView.setAdapter(systemmessageindexadapter);
                        //第一页数据
                        if (json.getString("page") != null && "1".equals(json.getString("page"))) {
                            //刷新列表
                            pullToRefreshLayout.refreshFinish(0);
                            // The old list is emptied, then json2bean builds a new list and the
                            // adapter is switched to it. Later pages are appended to this new
                            // list.
                            systemmessageIndexList.clear();
                            initPaging(json);
                            JSONArray array = (JSONArray) json.get("viewList");
                            systemmessageIndexList = SystemmessageLogic.json2bean(array);
                            // listCode may still be null if the dictionary response has not
                            // arrived yet; it is handed to the adapter when it arrives.
                            systemmessageindexadapter.setListCode(listCode);
                            systemmessageindexadapter.setSystemmessageIndexList(systemmessageIndexList);
                            systemmessageindexadapter.notifyDataSetChanged();
                            // An empty first page brings back the no-data layout that was hidden
                            // above.
                            if (systemmessageIndexList.size() == 0) {
                                layout_no_data.setVisibility(View.VISIBLE);
                            }
                        }
                        //后续页数据
                        else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
                            //加载更多
                            pullToRefreshLayout.loadmoreFinish(0);
                            JSONArray array = (JSONArray) json.get("viewList");
                            //如果返回结果集不为空
                            if (array != null && array.length() > 0) {
                                //将数据转成集合
                                List<SystemmessageBean> listBean = SystemmessageLogic.json2bean(array);
                                // Each parsed row is appended, in reply order, after the rows
                                // already shown.
                                for (int i = 0; i < listBean.size(); i++) {
                                    //添加到列表
                                    systemmessageIndexList.add(listBean.get(i));
                                }
                                //刷新适配器
                                systemmessageindexadapter.setListCode(listCode);
                                systemmessageindexadapter.setSystemmessageIndexList(systemmessageIndexList);
                                systemmessageindexadapter.notifyDataSetChanged();
                            } else {
                                // Example: page 2 comes back empty, so page returns to 1, and the
                                // next scroll at the bottom requests page 2 again.
                                page--;
                            }
                        }
                    } else {
                        systemmessageIndexList.clear();
                        systemmessageindexadapter.setSystemmessageIndexList(systemmessageIndexList);
                        systemmessageindexadapter.notifyDataSetChanged();
                    }
                }
                //null 或者String返回的情况
                else if (result == null || result instanceof String) {
                    // A null or String result leaves the current list as it is, undoes a later
                    // page's increment and shows the no-data layout.
                    if (page > 1) {
                        page--;
                    }
                    layout_no_data.setVisibility(View.VISIBLE);
                }
                //刷新，加载完成
                pullToRefreshLayout.loadmoreFinish(0);
                pullToRefreshLayout.refreshFinish(0);
            }
            //getJson24H返回状态处理
            else if (action == R.id.messageTypeCode) {
                // The dictionary reply is cast without a check. A non-empty viewList becomes
                // listCode, and the adapter is updated only if it already exists.
                JSONObject jsonmessageTypeCode = (JSONObject) result;
                //取出“viewList”数组
                JSONArray arraymessageTypeCode = jsonmessageTypeCode.getJSONArray("viewList");
                if (arraymessageTypeCode != null && arraymessageTypeCode.length() > 0) {
                    listCode = JsonTools.arrayToLsit(arraymessageTypeCode);
                    if (systemmessageindexadapter != null) {
                        systemmessageindexadapter.setListCode(listCode);
                        systemmessageindexadapter.notifyDataSetChanged();
                    }
                }
            }
            //删除返回状态处理
            else if (action == 2) {
                // For a delete reply, a non-null result is shown as the server's message and null
                // shows a fallback text. The list is then reloaded from page 1 in either case.
                if (result != null)
                    U.Toast(context, (String)result);
                else
                    U.Toast(context,"暂时查询不到您需要的信息");
                //刷新列表
                refresh();
            }
        } catch (JSONException e) {
            // On malformed JSON both indicators still close, so neither stays open.
            e.printStackTrace();
            pullToRefreshLayout.loadmoreFinish(0);
            pullToRefreshLayout.refreshFinish(0);
        }

    }


    /**
     * The bean is read from the tag of the row's layout_item view. The mark-read request goes out
     * with action 1, which has no branch in logicFinish, and the detail screen opens at once
     * without waiting for that reply.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_item);
        Intent intent = new Intent();
        intent.setClass(context, SystemmessageQueryActivity.class);
        SystemmessageBean bean = (SystemmessageBean) layout.getTag();
        //标记已读，并将数据id传入详情
        Map<String, String> fromMap = new HashMap<String, String>();
        fromMap.put("mAction", "isReadThis");
        fromMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        fromMap.put("messageId", bean.messageId);
        JsonTools.getJsonInfo(this, SystemmessageSettingBean.url, fromMap, 1);
        intent.putExtra("messageId", bean.messageId);
        startActivity(intent);
    }


    /**
     * Pull-down reloads the list from page 1.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refresh();
    }


    /**
     * The pull-up gesture only closes its indicator; further pages come from the scroll listener
     * in initView.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.loadmoreFinish(0);
    }



    /**
     * Returning true consumes the long press, so onItemClick does not also fire for it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterview, View view, int position, long id) {
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_item);
        SystemmessageBean bean = (SystemmessageBean) layout.getTag();
        //弹出删除
        intentOrder(context, bean.messageId, 0);
        return true;
    }


    /***
     * @desc 显示删除确认框
     */
    public void intentOrder(Context context, final String messageId, int type) {
        // The right button sends the delete request for the captured messageId with action 2, and
        // logicFinish reloads the list when that reply arrives. The left button only closes the
        // dialog.
        final PublicDialog dialog = new PublicDialog(context);
        dialog.setTitle("系统提示");
        dialog.setContent("您是否确定删除此消息？");
        dialog.setRightButton("确定");
        dialog.setLeftButton("取消");
        dialog.setLinetowVisible(false);
        dialog.setLeftButtonVisible(true);
        dialog.setRightButtonVisible(true);
        dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
//                删除的参数
                Map<String, String> fromMap = new HashMap<String, String>();
                fromMap.put("mAction", "del");
                fromMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
                fromMap.put("messageId", messageId);
                // The list is refreshed once the delete response arrives, in logicFinish.
                JsonTools.getJsonInfo(SystemmessageIndexFragment.this, SystemmessageSettingBean.url, fromMap, 2);
            }
        });
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {

            @Override
            public void onClick(View v) {
                //关闭dialog
                dialog.dismissDialog();
            }
        });
        dialog.showDialog();
    }
}
