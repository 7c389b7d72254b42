/*
 * Shows a paged, pull-to-refresh list of extra-field entries for the subjectId passed in the
 * starting Intent, loaded from SubjectextrafieldSettingBean.url. refresh() and onLoadMore() both
 * send requests through JsonTools with action code 0. logicFinish() then either replaces the list,
 * for a reply whose page is "1", or appends to it, for any other page, keeping the shared page,
 * countPage and pageSize fields in step with the server. A tap opens SubjectextrafieldMember for
 * the row's field. A long press asks to delete the field, sends a "del" request with code 1 and
 * drops the row locally without waiting for the reply.
 */
package com.talrorel.userUtil.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.comMember.activity.SubjectextrafieldMember;
import com.talrorel.userUtil.bean.SubjectextrafieldBean;
import com.talrorel.userUtil.bean.SubjectextrafieldSettingBean;
import com.talrorel.userUtil.logic.SubjectextrafieldLogic;
import com.talrorel.userUtil.logic.adapter.SubjectextrafieldIndexAdapter;
import com.palmla.university.student.R;

import fay.frame.fast.F;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//扩展字段列表
public class SubjectextrafieldIndexActivity extends BaseActivity implements ICallBack, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Backing list handed to the adapter; logicFinish reassigns it on a first-page reply and
     * appends to it on later pages, and each update passes it to the adapter again.
     */
    private List<SubjectextrafieldBean> subjectextrafieldIndexList;
    private SubjectextrafieldIndexAdapter subjectextrafieldindexadapter;
    private ListView listView;//列表
    private Context context;
    private String subjectId;
    private String mobilePhone;//手机号码
    private String name;

    private String action;
    private LoadingDalog loadingDalog;
    //下拉加载
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Paging state: countPage and pageSize come from the server through initPaging, while page is
     * bumped by onLoadMore; countPage starts at 0, so onLoadMore sends nothing until a first page
     * has arrived.
     */
    private int countPage = 0;
    private int page = 1;
    private int pageSize = 10;
    private List<Map<String, String>> listCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.subjectextrafield_index);//显示布局
        initView();

    }

    private void initView() {
        // The dialog is shown only here and dismissed on the first code-0 reply; later refreshes
        // and loads use the pull layout's own indicators.
        loadingDalog = new LoadingDalog(this);//加载数据中
        loadingDalog.show();
        listView = (ListView) findViewById(R.id.subjectextrafield_index_listview);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
//        		设置下拉刷新
        pullToRefreshLayout.setOnRefreshListener(this);

        // The adapter is built now but attached to listView only in logicFinish, once a reply
        // arrives.
        subjectextrafieldIndexList = new ArrayList<SubjectextrafieldBean>();
        subjectextrafieldindexadapter = new SubjectextrafieldIndexAdapter(context, subjectextrafieldIndexList);
        F.id(R.id.public_btn_right).background(R.drawable.frame_add);
        F.id(R.id.public_btn_right).visibility(View.VISIBLE);
        F.id(R.id.public_btn_right).clicked(this);
        F.id(R.id.public_btn_left).clicked(this);
        F.id(R.id.public_title_name).text(" ");
        F.id(R.id.layout_no_data).clicked(this);
//        		单击和长按接口
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Extras must be read before refresh() at the end, because that request sends subjectId as
        // userId; without the "subjectId" extra the map gets null for it.
        Intent intent = getIntent();
        if (intent.hasExtra("subjectId")) {
            subjectId = intent.getStringExtra("subjectId");
        }
        if (intent.hasExtra("mobilePhone")) {
            mobilePhone = intent.getStringExtra("mobilePhone");
        }
        if (intent.hasExtra("lastName")) {
            name = intent.getStringExtra("lastName");
        }

        refresh();
    }

    /**
     * Copies the server's paging values into the fields; getString throws JSONException for a
     * missing key, which logicFinish catches. A countPage of 0 or 1 stops load-more since there is
     * no second page.
     */
    public void initPaging(JSONObject jsonObject) throws JSONException {
        String pageSizeString = jsonObject.getString("pageSize");
        String countPageString = jsonObject.getString("countPage");
        String pageString = jsonObject.getString("page");
        if (pageSizeString != null && countPageString != null && pageString != null) {
            pageSize = Integer.parseInt(pageSizeString);
            countPage = Integer.parseInt(countPageString);
            page = Integer.parseInt(pageString);
            if (countPage <= 1) {
                pullToRefreshLayout.stopLoadMore();//数据只有一页时
            }
        }
    }

    /**
     * 重新请求第一页数据
     */
    public void refresh() {
        // Resets page to 1; logicFinish treats a reply whose page is "1" as a fresh list and
        // clears before filling. pageSize keeps the value from the last reply, 10 before any.
        action = "viewList";
        page = 1;
        Map<String, String> map = new HashMap<>();
        map.put("spage", page + "");
        map.put("pageSize", pageSize + "");
        map.put("mAction", "viewList");
        map.put("userId", subjectId);
        JsonTools.getJsonInfo(this, SubjectextrafieldSettingBean.url, map, 0);
    }

    /**
     * 响应各种控件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The empty-state view doubles as a retry button.
            case R.id.layout_no_data:
                refresh();
                break;
            case R.id.public_btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings({"deprecation"})
    @Override
    public void logicFinish(Object args, int actionCode) {
        switch (actionCode) {
            case 0:
                try {
                    loadingDalog.dismiss();
                    F.id(R.id.layout_no_data).visibility(View.GONE);
                    if (args != null && args instanceof JSONObject) {
                        JSONObject jo = (JSONObject) args;
                        if (jo != null) {
                            // The adapter is attached here, on each JSON reply with code 0, rather
                            // than in initView.
                            listView.setAdapter(subjectextrafieldindexadapter);
                            // First-page branch: ends the refresh animation, takes paging from the
                            // reply and replaces the list; for example countPage 3 in the reply
                            // lets onLoadMore fetch pages 2 and 3.
                            if (jo.getString("page") != null && "1".equals(jo.getString("page"))) {
                                pullToRefreshLayout.refreshFinish(0);
                                subjectextrafieldIndexList.clear();
                                initPaging(jo);
                                JSONArray jsonArray = (JSONArray) jo.get("viewList");
                                // The field is reassigned to json2bean's result, so clear() above
                                // empties only the previous list object.
                                subjectextrafieldIndexList = SubjectextrafieldLogic.json2bean(jsonArray);
                                subjectextrafieldindexadapter.setListCode(listCode);
                                subjectextrafieldindexadapter.setSubjectextrafieldIndexList(subjectextrafieldIndexList);
                                subjectextrafieldindexadapter.notifyDataSetChanged();
                                // An empty first page shows the no-data view hidden at the top of
                                // this method.
                                if (subjectextrafieldIndexList.size() == 0) {
                                    F.id(R.id.layout_no_data).visibility(View.VISIBLE);
                                }
                            } else if (jo.getString("page") != null && !"1".equals(jo.getString("page"))) {
                                // Later pages: page here is the value onLoadMore already
                                // incremented, not one read from the reply.
                                pullToRefreshLayout.loadmoreFinish(0);
                                JSONArray jsonArray = (JSONArray) jo.get("viewList");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    List<SubjectextrafieldBean> subjectextrafieldlist = SubjectextrafieldLogic.json2bean(jsonArray);
                                    for (int i = 0; i < subjectextrafieldlist.size(); i++) {
                                        subjectextrafieldIndexList.add(subjectextrafieldlist.get(i));
                                    }
                                    subjectextrafieldindexadapter.setListCode(listCode);
                                    subjectextrafieldindexadapter.setSubjectextrafieldIndexList(subjectextrafieldIndexList);
                                    subjectextrafieldindexadapter.notifyDataSetChanged();
                                    // Scrolls to the first row of the page just appended. For
                                    // example, page 2 with pageSize 10 gives position 10, the
                                    // page's first row.
                                    listView.setSelection((page - 1) * pageSize);
                                } else {
                                    // An empty later page undoes onLoadMore's increment, so the
                                    // next pull asks for the same page again; for example page 3
                                    // drops back to 2.
                                    --page;
                                }
                            }
                        }
                    } else if (args != null && args instanceof String) {
                        F.id(R.id.layout_no_data).visibility(View.VISIBLE);
                    }
                    // Both indicators are stopped whichever branch ran, so neither keeps spinning
                    // after a code-0 reply.
                    pullToRefreshLayout.loadmoreFinish(0);
                    pullToRefreshLayout.refreshFinish(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    pullToRefreshLayout.loadmoreFinish(0);
                    pullToRefreshLayout.refreshFinish(0);
                }
                break;
            // Replies to the delete request (code 1) fall here and are ignored; the row was
            // already removed when the request was sent.
            default:
                break;
        }
    }

    /*长点击一个项时调用，
     * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int item, long arg3) {
        // The bean comes from the tag on the row's layout_item view rather than from the list by
        // position.
        RelativeLayout layout_item = (RelativeLayout) view.findViewById(R.id.layout_item);
        final SubjectextrafieldBean beanTemp = (SubjectextrafieldBean) layout_item.getTag();
        isDeleteDialog(beanTemp);
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    /**
     * 删除对话框
     *
     * @param beanItem
     */
    public void isDeleteDialog(final SubjectextrafieldBean beanItem) {
        PublicDialog publicDialog = new PublicDialog(this);
        publicDialog.setTitle(R.string.system_tips);//提示
        publicDialog.setContent(R.string.system_is_delete);//是否删除
        publicDialog.setLeftButton(R.string.system_confirm);//确认
        publicDialog.setRightButton(R.string.system_cancel);//取消
        publicDialog.setLeftButtonVisible(true);
        publicDialog.setRightButtonVisible(true);
        publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Left button confirms; the entry to delete is identified by the bean's subjectId
                // and fieldName.
                String subjectId = beanItem.subjectId;
                String fieldName = beanItem.fieldName;
                HashMap<String, String> map = new HashMap<>();
                map.put("subjectId", subjectId);
                map.put("deleteSelection", fieldName);
                map.put("mAction", "del");
                // Unlike refresh(), which sends the Intent's subjectId as userId, this sends the
                // user ID from IMApplication's base bean.
                map.put("userId", IMApplication.getInstance().getBaseBean().userID);
                JsonTools.getJsonInfo(SubjectextrafieldIndexActivity.this, SubjectextrafieldSettingBean.url, map, 1);
                // The row is removed right after the request is sent, before any reply;
                // List.remove(Object) drops the first element equal to beanItem.
                subjectextrafieldIndexList.remove(beanItem);
                subjectextrafieldindexadapter.setSubjectextrafieldIndexList(subjectextrafieldIndexList);
                subjectextrafieldindexadapter.notifyDataSetChanged();
            }
        });
        publicDialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        publicDialog.showDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int item, long arg3) {
        RelativeLayout layout_item = (RelativeLayout) view.findViewById(R.id.layout_item);
        Intent intent = new Intent();
        intent.setClass(context, SubjectextrafieldMember.class);
        SubjectextrafieldBean subjectextrafiledBean = (SubjectextrafieldBean) layout_item.getTag();
        intent.putExtra("subjectId", subjectextrafiledBean.subjectId);
        intent.putExtra("fieldName", subjectextrafiledBean.fieldName);
        startActivity(intent);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refresh();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Loads the next page only while pages remain; for example with countPage 3, page 2
        // requests page 3, while page 3 just stops the animation.
        if (page < countPage) {
            ++page;
            Map<String, String> map = new HashMap<>();
            map.put("spage", page + "");
            map.put("pageSize", pageSize + "");
            map.put("mAction", action);
            map.put("userId", subjectId);
            JsonTools.getJsonInfo(this, SubjectextrafieldSettingBean.url, map, 0);
        } else {
            pullToRefreshLayout.loadmoreFinish(0);
        }
    }


}
