/*
 * Shows a pull-to-refresh, paged list of exchange posts for one activity and lets the user like,
 * favourite, reply to and add posts. Every server request goes through JsonTools with a numeric
 * mark, and every reply comes back to logicFinish, which branches on that mark: 0 for list pages,
 * 1 and 2 for adding and removing a like, 888 and 999 for adding and removing a favourite. Row
 * buttons report their list position as a tag, and onClick stores it in pos, num or count so the
 * later reply can find the same row. The paging fields page and countPage are shared by refresh,
 * onLoadMore and logicFinish.
 */
package com.talrorel.lineAct.activityResource.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.bean.Setting;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.controlSet.events.activity.ReplyinfoIndexActivity;
import com.solreza.dev.frame.service.FavoritesService;
import com.talrorel.lineAct.activityResource.bean.ActivityexchangeBean;
import com.talrorel.lineAct.activityResource.bean.ActivityexchangeSettingBean;
import com.talrorel.lineAct.activityResource.logic.ActivityexchangeLogic;
import com.talrorel.lineAct.activityInfo.ui.GoodView;
import com.talrorel.lineAct.activityResource.logic.adapter.ActivityexchangeIndexAdapter;
import com.palmla.university.student.R;

import fay.frame.ui.U;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动交流主页
 */
public class ActivityexchangeIndexActivity extends BaseActivity implements
        ICallBack, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,
        View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * The activity itself, set in onCreate and used for the adapter and for the toasts shown from
     * logicFinish.
     */
    private Context context;
    private RelativeLayout view;
    private ListView listView;
    private ActivityexchangeIndexAdapter activityexchangeindexadapter;
    /**
     * Rows shown by the adapter; a page-1 reply replaces it and later pages are appended to it,
     * and the positions kept in pos, num and count index into it.
     */
    private List<ActivityexchangeBean> activityexchangeIndexList;
    /**
     * Total number of pages, taken from the last page-1 reply in initPaging; onLoadMore only asks
     * for more while page is below it.
     */
    private int countPage = 0;
    /**
     * Last page requested, counted from 1; refresh resets it and onLoadMore raises it before each
     * request.
     */
    private int page = 1;
    private int pageSize = 10;
    private List<Map<String, String>> listCode = null;
    /**
     * Sent with every list request and passed on to the add screen; it stays null when the
     * starting intent has no "activityId" extra.
     */
    private String activityId = null;// 活动ID
    private LoadingDalog loadingDalog;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Set just before the add screen opens, so that onResume reloads the list once when the user
     * comes back.
     */
    private boolean flg = false;
    /**
     * Set to "viewList" by refresh and sent as mAction by onLoadMore, so refresh must run before
     * any load-more request.
     */
    private String action;
    /**
     * content and approveNum hold a snapshot of the row being liked, taken before the request, so
     * the reply branch can compute the new count from it.
     */
    private String content;
    private int approveNum;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activityexchange_index);
        // Runs after setContentView because init looks up views from that layout.
        init();
    }

    private void init() {
        loadingDalog = new LoadingDalog(this);
        // The loading dialog stays up until the first mark-0 reply dismisses it in logicFinish.
        loadingDalog.show();
        listView = (ListView) findViewById(R.id.activityexchange_index_listview);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        activityexchangeIndexList = new ArrayList<ActivityexchangeBean>();
        // Passing this as the third argument lets row controls report clicks to onClick, which
        // expects each clicked view to carry its row position as an Integer tag.
        activityexchangeindexadapter = new ActivityexchangeIndexAdapter(context, activityexchangeIndexList, this);
        listView.setAdapter(activityexchangeindexadapter);


        F.id(com.bottom.frame.R.id.public_btn_right).background(com.bottom.frame.R.drawable.frame_add);
        F.id(com.bottom.frame.R.id.public_btn_right).visibility(View.VISIBLE);
        F.id(com.bottom.frame.R.id.public_btn_right).clicked(this);
        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
        F.id(com.bottom.frame.R.id.public_title_name).text("活动交流");

        // The no-data view is made clickable so tapping it reruns refresh (see onClick).
        F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).clicked(this);

        // activityId is read before refresh so that the very first list request already carries
        // it.
        Intent intent = getIntent();
        if (intent.hasExtra("activityId")) {
            activityId = intent.getStringExtra("activityId");
        }
        refresh();// 刷新列表
    }

    /**
     * Only countPage is kept from the reply; getString throws JSONException when a key is missing,
     * and parseInt throws NumberFormatException for non-numeric text. For example, countPage "1"
     * stops bottom loading at once, while "3" lets onLoadMore fetch pages 2 and 3.
     */
    public void initPaging(JSONObject jsonObject) throws JSONException {
        String pageSize = jsonObject.getString("pageSize");
        String countPage = jsonObject.getString("countPage");
        String page = jsonObject.getString("page");
        if (null != pageSize && null != countPage && null != page) {
            this.countPage = Integer.parseInt(countPage);
            if (this.countPage <= 1) {
                pullToRefreshLayout.stopLoadMore();//底部停止加载
            }
        }

    }

    /**
     * 刷新首页
     */
    public void refresh() {
        // Resets the paging to page 1 and sends the request with mark 0, so the reply goes to the
        // list branch, which clears and replaces the rows.
        action = "viewList";
        this.page = 1;
        Map<String, String> formMap = new HashMap<String, String>();
        // The server takes the page number under the key "spage".
        formMap.put("spage", "" + this.page);
        formMap.put("pageSize", "" + this.pageSize);
        formMap.put("activityId", activityId);
        JsonTools.getJsonInfo(this, ActivityexchangeSettingBean.url, formMap, 0);
    }

    private String favorId;
    private String pariseId;

    @Override
    protected void onResume() {
        // flg is only true after the add button was tapped, so returning from other screens does
        // not reload the list.
        if (flg) {
            System.out.println("@@@@@@@@@@@@@@---2---" + flg);
            refresh();//从添加页返回后刷新首页
            flg = false;
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.tencent.qcloud.xiaozhibo.R.id.layout_no_data:
                refresh();
                break;
            case com.bottom.frame.R.id.public_btn_left:
                finish();
                break;
            case com.bottom.frame.R.id.public_btn_right:
                // flg is set before the add screen starts so that onResume, run on return,
                // refreshes the list to show the new post.
                flg = true;
                Intent intent = new Intent();
                intent.setClass(this, ActivityexchangeAddActivity.class);
                intent.putExtra("activityId", activityId);
                startActivity(intent);
                break;
            case R.id.activity_collection_rl:
                // The position is kept in the pos field as well as passed to favorite.
                pos = (int) v.getTag();
                favorite(pos);
                break;
            case R.id.activity_reply_rl:
                // num is kept in a field because onActivityResult uses it later to find the row
                // whose reply count changes.
                num = (int) v.getTag();
                String replyId = activityexchangeIndexList.get(num).id;
                Map<String, String> mapReply = new HashMap<String, String>();
                mapReply.put("entityId", replyId);
                mapReply.put("entityType", "activityCommunicate");
                Intent intent1 = new Intent();
                intent1.putExtra("formMap", (Serializable) mapReply);
                intent1.setClass(this, ReplyinfoIndexActivity.class);
                // The reply screen opens for a result (request code 200); onActivityResult then
                // updates the reply count of row num.
                startActivityForResult(intent1, 200);
                break;
            case R.id.activity_parise_rl:
                // count is kept in a field because the like reply branches use it to locate the
                // row and update its count.
                count = (int) v.getTag();
                refreshPariseNum(count);
                break;
            default:
                break;
        }
    }

    int pos;
    private int num;
    private int count;


    /**
     * 點贊
     * @param count
     */
    private void refreshPariseNum(int count) {
        // Snapshots the row's id, content and like count; parseInt throws if approveNum is not
        // numeric.
        pariseId = activityexchangeIndexList.get(count).id;
        content = activityexchangeIndexList.get(count).content;
        approveNum = Integer.parseInt(activityexchangeIndexList.get(count).approveNum);
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("userId", IMApplication.getInstance().getBaseBean().userID);
        parameters.put("entityId", pariseId);

        // The like state comes from ids that FavoritesService keeps locally: a stored id sends
        // "del" with mark 2, otherwise "add" goes out with mark 1 and the extra entity fields.
        if (FavoritesService.get2PariseId(pariseId)) {
            parameters.put("mAction", "del");
            JsonTools.getJsonAll(ActivityexchangeIndexActivity.this, Setting.pariseUrl, parameters, 2);
        } else {
            parameters.put("mAction", "add");
            parameters.put("entityType", "activityCommunicate");
            parameters.put("entityName", "活动交流");
            parameters.put("content", content);
            JsonTools.getJsonAll(ActivityexchangeIndexActivity.this, Setting.pariseUrl, parameters, 1);
        }
    }

    /**
     * Same toggle as likes, against the favourite ids kept by FavoritesService: a stored id sends
     * "del" with mark 999, otherwise "add" goes out with mark 888.
     */
    private void favorite(int pos) {
        favorId = activityexchangeIndexList.get(pos).id;
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("userId", IMApplication.getInstance().getBaseBean().userID);
        parameters.put("entityId", favorId);

        if (FavoritesService.get2FavoriteId(favorId)) {
            parameters.put("mAction", "del");
            JsonTools.getJsonAll(ActivityexchangeIndexActivity.this, Setting.favoritesUrl, parameters, 999);
        } else {
            parameters.put("mAction", "add");
            parameters.put("content", activityexchangeIndexList.get(pos).content);
            parameters.put("remark", activityexchangeIndexList.get(pos).content);
            parameters.put("actTypeName", "活动交流");
            parameters.put("entityType", "activityCommunicate");
            parameters.put("entityName", "活动交流");
            parameters.put("actType", "activityCommunicate");
            parameters.put("actId", favorId);
            JsonTools.getJsonAll(ActivityexchangeIndexActivity.this, Setting.favoritesUrl, parameters, 888);
        }
    }


    /**
     * Handles all replies; obj is the parsed result and mark is the number given with the request,
     * which picks the branch.
     */
    @Override
    public void logicFinish(Object obj, int mark) {
        JSONObject jsonObject = null;
        JSONObject resultMap = null;
        JSONArray jsonArray = null;
        switch (mark) {
            // List replies: dismiss the loading dialog, hide the no-data view, then branch on the
            // "page" value the server echoes: "1" replaces the rows and anything else appends to
            // them.
            case 0:
                try {
                    loadingDalog.dismiss();
                    F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);

                    if (null != obj && obj instanceof JSONObject) {
                        jsonObject = (JSONObject) obj;
                        if (null != jsonObject) {
                            if (jsonObject.getString("page") != null && "1".equals(jsonObject.getString("page"))) {
                                pullToRefreshLayout.refreshFinish(0);
                                // The old list is cleared and then replaced by a new list from
                                // json2bean; setActivityexchangeIndexList hands the adapter that
                                // new object, since the field no longer points to the list given
                                // in the constructor.
                                activityexchangeIndexList.clear();
                                initPaging(jsonObject);
                                jsonArray = (JSONArray) jsonObject.get("viewList");
                                activityexchangeIndexList = ActivityexchangeLogic.json2bean(jsonArray);
                                activityexchangeindexadapter.setListCode(listCode);
                                activityexchangeindexadapter.setActivityexchangeIndexList(activityexchangeIndexList);
                                activityexchangeindexadapter.notifyDataSetChanged();
                                // An empty first page shows the no-data view, which the user can
                                // tap to retry.
                                if (activityexchangeIndexList.size() == 0) {
                                    F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
                                }
                            } else if (jsonObject.getString("page") != null && !"1".equals(jsonObject.getString("page"))) {
                                pullToRefreshLayout.loadmoreFinish(0);
                                jsonArray = (JSONArray) jsonObject.get("viewList");
                                // A later page with rows is appended in order; an empty page moves
                                // page back by one, so a request for page 3 that returns nothing
                                // leaves page at 2 for the next load-more.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    List<ActivityexchangeBean> listBean = ActivityexchangeLogic.json2bean(jsonArray);
                                    for (int i = 0; i < listBean.size(); i++) {
                                        activityexchangeIndexList.add(listBean.get(i));
                                    }
                                    activityexchangeindexadapter.setListCode(listCode);
                                    activityexchangeindexadapter.setActivityexchangeIndexList(activityexchangeIndexList);
                                    activityexchangeindexadapter.notifyDataSetChanged();
                                } else {
                                    page = page - 1;
                                }
                            }
                        }
                    } else if (obj != null && obj instanceof String) {
                        F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
                    }
                    // Both finish calls run after every list reply, so the indicator stops whether
                    // a pull-down or a load-more started the request.
                    pullToRefreshLayout.loadmoreFinish(0);
                    pullToRefreshLayout.refreshFinish(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    pullToRefreshLayout.loadmoreFinish(0);
                    pullToRefreshLayout.refreshFinish(0);
                }
                return;
            // Like added: on AICODE 1 the row view is found by turning the list index into a child
            // index, count plus header count minus first visible position; for example count 7, no
            // headers and first visible 5 gives child 2, and the result is null when the row is
            // scrolled off screen.
            case 1:
                try {
                    if (null != obj) {
                        jsonObject = (JSONObject) obj;
                        if (null != jsonObject) {
                            resultMap = jsonObject.getJSONObject("resultMap");
                            if (resultMap.getInt("AICODE") == 1) {
                                U.Toast(context, "点赞成功");
                                GoodView goodView = new GoodView(context);
                                goodView.setText("+1");
                                View row = listView.getChildAt(count + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
                                if (row != null) {
                                    View praise = row.findViewById(R.id.activity_praise);
                                    goodView.show(praise);
                                    praise.setBackgroundResource(R.drawable.activityexchange_parise_select);
                                }
                                F.id(R.id.activity_parise_count).textColor(getResources().getColor(com.solreza.dev.R.color.parise_count));
                                // The like id is stored locally so the next tap on this row sends
                                // "del".
                                FavoritesService.setPariseId(pariseId);//添加到文件中
                                // The count is rebuilt from the snapshot, for example "4" becomes
                                // "5".
                                activityexchangeIndexList.get(count).approveNum = "" + (approveNum + 1);
                                activityexchangeindexadapter.notifyDataSetChanged();
                            } else {
                                U.Toast(context, resultMap.getString("reInfos"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Like removed: mirrors the add branch, drops the id from local storage and lowers the
            // snapshot count by one, for example 4 to 3.
            case 2:
                try {
                    if (null != obj) {
                        jsonObject = (JSONObject) obj;
                        if (null != jsonObject) {
                            resultMap = jsonObject.getJSONObject("resultMap");
                            if (resultMap.getInt("AICODE") == 1) {
                                U.Toast(context, "已取消点赞");
                                F.id(R.id.activity_praise).background(R.drawable.activityexchange_parise_normal);
                                F.id(R.id.activity_parise_count).textColor(getResources().getColor(com.bottom.frame.R.color.gray_999));
                                FavoritesService.remove2PariseId(pariseId);//从文件中移除
                                activityexchangeIndexList.get(count).approveNum = "" + (approveNum - 1);
                                activityexchangeindexadapter.notifyDataSetChanged();
                            } else {
                                U.Toast(context, resultMap.getString("reInfos"));
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Favourite added: on AICODE 1 the id is stored locally so the next tap on this row
            // sends "del"; any other code shows the server's reInfos text.
            case 888:
                try {
                    if (null != obj) {
                        jsonObject = (JSONObject) obj;
                        if (null != jsonObject) {
                            resultMap = jsonObject.getJSONObject("resultMap");
                            if (resultMap.getInt("AICODE") == 1) {
                                U.Toast(context, "收藏成功");
                                F.id(R.id.activity_collection).background(com.bottom.frame.R.drawable.cms_bottom_collection_ed);
                                FavoritesService.set2FavoriteId(favorId);//添加到收藏文件中
                                activityexchangeindexadapter.notifyDataSetChanged();
                            } else {
                                U.Toast(context, resultMap.getString("reInfos"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Favourite removed: on AICODE 1 the id is dropped from local storage so the next tap
            // adds it again.
            case 999:
                try {
                    if (null != obj) {
                        jsonObject = (JSONObject) obj;
                        if (null != jsonObject) {
                            resultMap = jsonObject.getJSONObject("resultMap");
                            if (resultMap.getInt("AICODE") == 1) {

                                U.Toast(context, "取消收藏成功");
                                F.id(R.id.activity_collection).background(com.bottom.frame.R.drawable.cms_bottom_collection);
                                FavoritesService.remove2FavoriteId(favorId);//从收藏文件中移除
                                activityexchangeindexadapter.notifyDataSetChanged();
                            } else {
                                U.Toast(context, resultMap.getString("reInfos"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Returning true consumes the long press, so no normal click follows it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View view, int arg2,
                                   long arg3) {
        RelativeLayout item = (RelativeLayout) view
                .findViewById(com.example.bssframe.R.id.layout_item);
        ActivityexchangeBean bean = (ActivityexchangeBean) item.getTag();
        return true;
    }

    /**
     * 是否删除信息
     */
    public void isDeleteDialog(final ActivityexchangeBean bean) {
        PublicDialog publicDialog = new PublicDialog(this);// 创建弹出提示框
        publicDialog.setTitle(com.bottom.frame.R.string.system_tips);// 设置标题
        publicDialog.setContent(com.bottom.frame.R.string.system_is_delete);// 设置内容
        publicDialog.setLeftButton(com.bottom.frame.R.string.system_cancel);// 设置左按钮文字
        publicDialog.setRightButton(com.bottom.frame.R.string.system_confirm);// 设置右按钮文字
        publicDialog.setLeftButtonVisible(true);// 是否显示左面的按钮
        publicDialog.setRightButtonVisible(true);// 是否显示右面的按钮
        publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        publicDialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post id goes to the server as "deleteSelection" with mAction "del".
                String id = bean.id;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("deleteSelection", id);
                map.put("mAction", "del");
                map.put("userId", IMApplication.getInstance().getBaseBean().userID);
                JsonTools.getJsonInfo(ActivityexchangeIndexActivity.this, ActivityexchangeSettingBean.url, map, 1);
                // The row is removed locally right after the request is sent, without waiting for
                // a reply; remove(bean) drops the first element equal to bean.
                activityexchangeIndexList.remove(bean);
                activityexchangeindexadapter.setActivityexchangeIndexList(activityexchangeIndexList);
                activityexchangeindexadapter.notifyDataSetChanged();
            }
        });
        publicDialog.showDialog();// 显示弹框
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        RelativeLayout item = (RelativeLayout) view
                .findViewById(com.example.bssframe.R.id.layout_item);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // page is raised before the request; for example page 1 with countPage 3 asks for "spage"
        // 2, and once page reaches countPage the load-more indicator is stopped at once.
        if (this.page < this.countPage) {
            this.page = this.page + 1;
            Map<String, String> formMap = new HashMap<String, String>();
            formMap.put("spage", "" + this.page);
            formMap.put("pageSize", "" + this.pageSize);
            formMap.put("mAction", action);
            formMap.put("activityId", activityId);
            formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
            JsonTools.getJsonInfo(this, ActivityexchangeSettingBean.url, formMap, 0);
        } else {
            pullToRefreshLayout.loadmoreFinish(0);
        }

    }

    /**
     * 回复返回方法
     */
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        int replyCount = Integer.parseInt(activityexchangeIndexList.get(num).entityReplyNum);
        System.out.println("arg1:" + arg1);
        if (arg1 == 666) {
            activityexchangeIndexList.get(num).entityReplyNum = "" + (replyCount + 1);
            System.out.println("jjjj");
            activityexchangeindexadapter.notifyDataSetChanged();
        }
    }

}
