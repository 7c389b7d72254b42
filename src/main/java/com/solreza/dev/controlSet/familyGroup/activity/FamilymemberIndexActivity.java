/*
 * Shows the current user's family members as a paged, pull-to-refresh list, with long-press delete
 * and a tap that opens the member's detail screen. Every list request goes through JsonTools with
 * callback code 0 and returns to logicFinish. logicFinish uses the reply's "page" value to decide
 * what to do: page "1" replaces the list and later pages append to it. Role codes arrive
 * separately under R.id.familyRoleCode and are passed to the adapter whenever they land. The
 * fields page, countPage and action are shared by refresh, onLoadMore and logicFinish, so refresh
 * must run before any load-more request. An optional "formMap" extra is merged into every list
 * request as filters.
 */
package com.solreza.dev.controlSet.familyGroup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.familyGroup.bean.FamilymemberBean;
import com.solreza.dev.controlSet.familyGroup.bean.FamilymemberSettingBean;
import com.solreza.dev.controlSet.familyGroup.logic.FamilymemberLogic;
import com.solreza.dev.controlSet.familyGroup.logic.adapter.FamilymemberIndexAdapter;

import fay.frame.BaseActivity;
import fay.frame.fast.F;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilymemberIndexActivity extends BaseActivity implements ICallBack, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    private Context context;
    private ListView listView;
    private PullToRefreshLayout pullToRefreshLayout;
    private List<FamilymemberBean> familymemberIndexList;
    private FamilymemberIndexAdapter familymemberindexadapter;

    private LoadingDalog loadingDalog;
    /**
     * Total page count from the last first-page reply. It stays 0 until then, so a load-more
     * gesture before that reply only ends the animation.
     */
    private int countPage = 0;
    /**
     * One-based page last requested. onLoadMore increments it before sending, and logicFinish
     * decrements it again when that page comes back empty or as a String reply.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * mAction sent with list requests. Only refresh sets it, and onLoadMore reuses it.
     */
    private String action;
    /**
     * Role code rows. Null until a role code reply with a non-empty viewList arrives; it is handed
     * to the adapter on every list update.
     */
    private List<Map<String, String>> listCode = null;

    /**
     * Filters passed in by the caller. Null when the screen is opened without a "formMap" extra.
     */
    private Map<String, String> intentMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.familymember_index);
        initView();
    }

    private void initView() {
        loadingDalog = new LoadingDalog(this);
        // The dialog is dismissed only in the code 0 branch of logicFinish, so it stays up until
        // the first list reply.
        loadingDalog.show();
        String urlfamilyRoleCode = "https://www.school-portal.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=familyRole";
        // The callback code R.id.familyRoleCode lets logicFinish tell this reply from list
        // replies, which use code 0.
        JsonTools.getJson24H(this, urlfamilyRoleCode, null, R.id.familyRoleCode);
        listView = (ListView) findViewById(R.id.familymember_index_listview);
        listView.setOnItemClickListener(this);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        familymemberIndexList = new ArrayList<FamilymemberBean>();
        // The adapter is bound to the list here but attached to listView only when a list reply
        // arrives.
        familymemberindexadapter = new FamilymemberIndexAdapter(context, familymemberIndexList);
        F.id(R.id.public_btn_right).background(R.drawable.frame_add).visibility(View.VISIBLE).clicked(this);
        F.id(R.id.public_btn_left).clicked(this);
        F.id(R.id.public_title_name).text(" ");

        F.id(R.id.layout_no_data).clicked(this);
        listView.setOnItemLongClickListener(this);

        Intent intent = getIntent();
        if (intent.hasExtra("formMap")) {
            intentMap = (Map<String, String>) intent.getSerializableExtra("formMap");
        }
        // Sends the first list request once the filters are known, so they apply from page 1.
        refresh();

    }

    /**
     * 初始化分页信息
     */
    public void initPaging(JSONObject json) throws JSONException {
        // getString throws JSONException if any key is missing. That exception ends the first-page
        // branch of logicFinish after the list has already been cleared.
        String pageSize = json.getString("pageSize");
        String countPage = json.getString("countPage");
        String page = json.getString("page");
        if (pageSize != null && countPage != null && page != null) {
            this.countPage = Integer.parseInt(countPage);
            // A count of 0 or 1 means there is nothing more to fetch. For example, a count of 3
            // lets onLoadMore request pages 2 and 3.
            if (this.countPage <= 1) {
                pullToRefreshLayout.stopLoadMore();
            }
        }
    }

    /**
     * 刷新页面
     */
    public void refresh() {
        action = "viewList";
        // The reply to page 1 is what makes logicFinish replace the list instead of appending to
        // it.
        page = 1;
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("spage", "" + page);
        formMap.put("pageSize", "" + pageSize);
        formMap.put("mAction", action);
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        // Filters are put after the defaults, so a filter key such as "userId" overrides the
        // logged-in user's ID in the request.
        if (intentMap != null) {
            Set<String> set = intentMap.keySet();
            Iterator<String> iter = set.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                formMap.put(key, intentMap.get(key));
            }
        }
        JsonTools.getJsonInfo(this, FamilymemberSettingBean.url, formMap, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.public_btn_left:
                finish();
                break;
            case R.id.public_btn_right:
                Intent intent = new Intent();
                intent.setClass(context, FamilygroupJoinSeekActivity.class);
                startActivity(intent);
                break;
            // The empty-state layout doubles as a retry button.
            case R.id.layout_no_data:
                refresh();
                break;

            default:
                break;
        }
    }

    @Override
    public void logicFinish(Object object, int count) {
        try {
        // Code 0 is a list reply, from either refresh or onLoadMore.
        if (count == 0) {
            loadingDalog.dismiss();
            // Hidden on each list reply; it is shown again below only for an empty first page or a
            // String reply.
            F.id(R.id.layout_no_data).visibility(View.GONE);
                if (object != null && object instanceof JSONObject) {
                JSONObject json = (JSONObject) object;
                if (json != null) {
                    listView.setAdapter(familymemberindexadapter);
                    // Any page other than "1" is treated as a load-more reply and appended to the
                    // current list.
                    if (json.getString("page") != null && !(json.getString("page").equals("1"))) {
                        pullToRefreshLayout.loadmoreFinish(0);
                        JSONArray array = (JSONArray) json.get("viewList");
                        if (array != null && array.length() > 0) {
                            List<FamilymemberBean> listBean = FamilymemberLogic.json2bean(array);
                            for (int i = 0; i < listBean.size(); i++) {
                                familymemberIndexList.add(listBean.get(i));
                            }
                            familymemberindexadapter.setListCode(listCode);
                            familymemberindexadapter.setFamilymemberIndexList(familymemberIndexList);
                            familymemberindexadapter.notifyDataSetChanged();

                            // Scrolls to position (page - 1) * pageSize. For page 3 with
                            // pageSize 10 that is position 20, the first row of the newly added
                            // page.
                            listView.setSelection((page - 1) * pageSize);
                        } else {
                            // The extra page was empty, so the increment is undone and the next
                            // pull asks for the same page again.
                            page--;
                        }
                    } else if (json.getString("page") != null && (json.getString("page").equals("1"))) {
                        pullToRefreshLayout.refreshFinish(0);
                        familymemberIndexList.clear();
                        // Recomputes countPage, which onLoadMore uses to decide whether another
                        // page exists.
                        initPaging(json);
                        JSONArray array = (JSONArray) json.get("viewList");
                        // Replaces the list object itself. Handing the new reference to the
                        // adapter keeps later appends and deletes on the same list it displays.
                        familymemberIndexList = FamilymemberLogic.json2bean(array);
                        familymemberindexadapter.setListCode(listCode);
                        familymemberindexadapter.setFamilymemberIndexList(familymemberIndexList);
                        familymemberindexadapter.notifyDataSetChanged();

                        // An empty first page shows the empty-state layout, which can be tapped to
                        // retry.
                        if (familymemberIndexList.size() == 0) {
                            F.id(R.id.layout_no_data).visibility(View.VISIBLE);
                        }
                    }
                } else {
                    familymemberIndexList.clear();
                    familymemberindexadapter.setFamilymemberIndexList(familymemberIndexList);
                    familymemberindexadapter.notifyDataSetChanged();
                }
                    } else if (object != null && object instanceof String) {
                if (page > 1) {
                    page--;
                }
                F.id(R.id.layout_no_data).visibility(View.VISIBLE);
}
            // Both animations are ended for every code 0 reply, unless a JSONException skipped
            // these lines.
            pullToRefreshLayout.loadmoreFinish(0);
            pullToRefreshLayout.refreshFinish(0);
}
            else if (count == R.id.familyRoleCode) {
                JSONObject jsonfamilyRoleCode = (JSONObject) object;
                JSONArray arrayfamilyRoleCode;

                arrayfamilyRoleCode = jsonfamilyRoleCode.getJSONArray("viewList");
                if (arrayfamilyRoleCode != null && arrayfamilyRoleCode.length() > 0) {
                    listCode = JsonTools.arrayToLsit(arrayfamilyRoleCode);
                    if (familymemberindexadapter != null) {
                        familymemberindexadapter.setListCode(listCode);
                        familymemberindexadapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {
            // JSON errors are only printed. Lists, page counters and animations keep whatever
            // state they had reached.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        RelativeLayout layout = (RelativeLayout) view
                .findViewById(R.id.layout_item);
        // The row's bean is read from the tag on R.id.layout_item. Returning true consumes the
        // press, so onItemClick does not also fire.
        FamilymemberBean bean = (FamilymemberBean) layout.getTag();

        isDeleteDialog(bean);

        return true;
    }

    /**
     * Asks for confirmation before deleting; the cancel button does nothing beyond closing the
     * dialog.
     */
    public void isDeleteDialog(final FamilymemberBean bean) {
        PublicDialog dialog = new PublicDialog(this);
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

                String memberId = bean.memberId;

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("deleteSelection", memberId);
                params.put("mAction", "del");
                params.put("userId", IMApplication.getInstance().getBaseBean().userID);
                // Callback code 1 has no branch in logicFinish, so the reply is not read. The row
                // is removed locally straight away, before the server answers.
                JsonTools.getJsonInfo(FamilymemberIndexActivity.this, FamilymemberSettingBean.url, params, 1);
                familymemberIndexList.remove(bean);
                familymemberindexadapter.setFamilymemberIndexList(familymemberIndexList);
                familymemberindexadapter.notifyDataSetChanged();
            }

        });
        dialog.showDialog();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RelativeLayout layout = (RelativeLayout) view
                .findViewById(R.id.layout_item);
        Intent intent = new Intent();
        intent.setClass(context, FamilymemberQueryActivity.class);
        // FamilymemberQueryActivity reads "memberId" first when choosing which member to load.
        intent.putExtra("memberId", ((FamilymemberBean) layout.getTag()).memberId);
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refresh();

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // For example, with countPage 3 and page 1, page 2 is requested. At page 3 the gesture
        // only ends the animation.
        if (page < countPage) {
            page++;
            // Builds the same form as refresh except for spage; filters again override defaults.
            Map<String, String> formMap = new HashMap<String, String>();
            formMap.put("spage", "" + page);
            formMap.put("pageSize", "" + pageSize);
            formMap.put("mAction", action);
            formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
            if (intentMap != null) {
                Set<String> set = intentMap.keySet();
                Iterator<String> iter = set.iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    formMap.put(key, intentMap.get(key));
                }
            }
            JsonTools.getJsonInfo(this, FamilymemberSettingBean.url, formMap, 0);
        } else {
            pullToRefreshLayout.loadmoreFinish(0);
        }
    }

}
