/*
 * Shows the current user's family groups as a paged, pull-to-refresh list and lets the user add,
 * open or delete a group. initView starts two requests: the join-type code list, which replies
 * under action code R.id.joinTypeCode, and the first page through refresh, which replies under
 * action code 0. Both replies come back through logicFinish. refresh and onLoadMore build the same
 * request form from userId, the paging fields and any entries of the optional formMap extra.
 * logicFinish replaces the list when the reply's page is "1" and appends to it otherwise, while
 * page and countPage carry the paging state shared by onLoadMore, initPaging and logicFinish.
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
import com.solreza.dev.controlSet.familyGroup.bean.FamilygroupBean;
import com.solreza.dev.controlSet.familyGroup.bean.FamilygroupSettingBean;
import com.solreza.dev.controlSet.familyGroup.logic.FamilygroupLogic;
import com.solreza.dev.controlSet.familyGroup.logic.adapter.FamilygroupIndexAdapter;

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

public class FamilygroupIndexActivity extends BaseActivity implements ICallBack, AdapterView.OnItemLongClickListener,
		AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

	private Context context;
	private ListView listView;
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Rows handed to the adapter. Each first-page reply replaces this with a new list, and later
	 * pages append to it, so the adapter is given the current list after every change.
	 */
	private List<FamilygroupBean> familygroupIndexList;
	private FamilygroupIndexAdapter familygroupindexadapter;
	private LoadingDalog loadingDalog;
	/**
	 * Total page count from the last first-page reply; onLoadMore asks for more only while page is
	 * below it. It stays 0 until that reply arrives, so an earlier load-more just ends the
	 * gesture.
	 */
	private int countPage = 0;
	/**
	 * Page last requested. onLoadMore raises it before sending, and logicFinish lowers it again
	 * when that page comes back empty or as an error string.
	 */
	private int page = 1;
	/**
	 * Request action reused by onLoadMore. refresh sets it and runs from initView, so it is filled
	 * in before any load-more.
	 */
	private String action;
	private int pageSize = 10;
	/**
	 * Join-type codes for the adapter; null until the R.id.joinTypeCode reply arrives with a
	 * non-empty viewList.
	 */
	private List<Map<String, String>> listCode = null;
	/**
	 * Extra form fields from the starting intent, merged into every list request.
	 */
	private Map<String, String> intentMap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.familygroup_index);
		initView();
	}

	private void initView() {
		loadingDalog = new LoadingDalog(this);
		// Only the action-code-0 branch of logicFinish dismisses this dialog, so it stays up until
		// the first list reply.
		loadingDalog.show();

		// 家庭组加入方式
		String urljoinTypeCode = "https://www.eduportal.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=joinType";
		// Its reply reaches logicFinish with R.id.joinTypeCode as the action code, which keeps it
		// apart from the list replies on code 0.
		JsonTools.getJson24H(this, urljoinTypeCode, null, R.id.joinTypeCode);

		listView = (ListView) findViewById(R.id.familygroup_index_listview);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);

		familygroupIndexList = new ArrayList<FamilygroupBean>();
		// Created here, but set on the ListView only when a list reply arrives.
		familygroupindexadapter = new FamilygroupIndexAdapter(context, familygroupIndexList);

		F.id(R.id.public_btn_right).background(R.drawable.frame_add);
		F.id(R.id.public_btn_right).visibility(View.VISIBLE);
		F.id(R.id.public_btn_right).clicked(this);

		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_title_name).text(" ");

		F.id(R.id.layout_no_data).clicked(this);

		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		// 获取上个页面的值
		Intent intent = getIntent();
		// The extra is optional; without it intentMap stays null and requests carry only the
		// default fields.
		if (intent.hasExtra("formMap")) {
			intentMap = (Map<String, String>) intent.getSerializableExtra("formMap");
		}
		// Runs after intentMap is read, so the first request already includes its fields.
		refresh();
	}

	// 设置分页
	public void initPaging(JSONObject jsob) throws JSONException {
		// getString throws JSONException for a missing key, so an incomplete paging block ends in
		// logicFinish's catch, which stops both the refresh and load-more indicators.
		String stringpageSize = jsob.getString("pageSize");
		String stringcountPage = jsob.getString("countPage");
		String stringspage = jsob.getString("page");
		if (stringpageSize == null || stringcountPage == null || stringspage == null) {
			return;
		}
		// Example: countPage "3" lets onLoadMore fetch pages 2 and 3, while "1" or "0" stops
		// load-more at once.
		countPage = Integer.parseInt(stringcountPage);
		if (countPage <= 1) {
			pullToRefreshLayout.stopLoadMore();
		}
	}

	// 刷新
	public void refresh() {
		// Resets to the first page. The reply's page value of "1" is what makes logicFinish
		// replace the list rather than append to it.
		action = "viewList";
		page = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", page + "");
		formMap.put("pageSize", pageSize + "");
		formMap.put("mAction", "viewList");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		// intentMap entries are copied after the defaults, so any key it shares with them, such as
		// spage or mAction, replaces the default value.
		if (intentMap != null) {
			Set<String> set = intentMap.keySet();
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				formMap.put(key, intentMap.get(key));
			}
		}
		// Action code 0 routes the reply to the list branch of logicFinish.
		JsonTools.getJsonInfo(this, FamilygroupSettingBean.url, formMap, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_btn_right:// 添加
			Intent intent = new Intent();
			intent.setClass(this, FamilygroupAddActivity.class);
			startActivity(intent);
			break;
		case R.id.public_btn_left:
			finish();
			break;
		// Tapping the no-data layout retries the first page.
		case R.id.layout_no_data:
			refresh();
			break;

		default:
			break;
		}
	}

	// 回调
	@Override
	public void logicFinish(Object obj, int actionCode) {
		try {
			// Code 0 covers both first-page and load-more replies; the reply's own page field
			// tells them apart.
			if (actionCode == 0) {
				loadingDalog.dismiss();
				// Hidden on every list reply and shown again only for an empty first page or a
				// string reply.
				F.id(R.id.layout_no_data).visibility(View.GONE);
				if (obj != null && obj instanceof JSONObject) {
					JSONObject jsob = (JSONObject) obj;
					if (jsob != null) {
						// 设置适配器
						listView.setAdapter(familygroupindexadapter);
						if (jsob.getString("page") != null && "1".equals(jsob.getString("page"))) {
							pullToRefreshLayout.refreshFinish(0);
							// Clears the old list before it is replaced; the adapter still holds
							// that list until setFamilygroupIndexList below.
							familygroupIndexList.clear();
							initPaging(jsob);
							JSONArray jsonArray = (JSONArray) jsob.get("viewList");
							// familygroupIndexList now points to a new list, which later pages
							// append to and deletions remove from.
							familygroupIndexList = FamilygroupLogic.json2bean(jsonArray);
							// listCode is passed again here so the adapter ends up with it
							// whichever of the two startup replies arrives first.
							familygroupindexadapter.setListCode(listCode);
							familygroupindexadapter.setFamilygroupIndexList(familygroupIndexList);
							familygroupindexadapter.notifyDataSetChanged();
							if (familygroupIndexList.size() == 0) {
								F.id(R.id.layout_no_data).visibility(View.VISIBLE);
							}
						} else if (jsob.getString("page") != null && !"1".equals(jsob.getString("page"))) {
							// Any page value other than "1" is a load-more reply, and its rows are
							// appended to the current list.
							pullToRefreshLayout.loadmoreFinish(0);
							JSONArray jsonArray = (JSONArray) jsob.get("viewList");
							if (jsonArray != null && jsonArray.length() > 0) {
								List<FamilygroupBean> list = FamilygroupLogic.json2bean(jsonArray);
								for (int i = 0; i < list.size(); i++) {
									familygroupIndexList.add(list.get(i));
								}
								familygroupindexadapter.setListCode(listCode);
								familygroupindexadapter.setFamilygroupIndexList(familygroupIndexList);
								familygroupindexadapter.notifyDataSetChanged();
								// Scrolls to the first row of the page just added. Example: page
								// 2 with pageSize 10 gives position 10.
								listView.setSelection((page - 1) * pageSize);
							} else {
								// Nothing came back, so page is stepped back and the next pull
								// asks for the same page again. Example: page 3 comes back empty,
								// page returns to 2, and the next load-more requests 3 again.
								page--;
							}
						}
					} else {
						familygroupIndexList.clear();
						familygroupindexadapter.setFamilygroupIndexList(familygroupIndexList);
						familygroupindexadapter.notifyDataSetChanged();

					}
				} else if (obj != null && obj instanceof String) {
					// A string reply counts as a failed request: a load-more page is rolled back,
					// and page 1 is left as it is.
					if (page > 1) {
						page--;
					}
					F.id(R.id.layout_no_data).visibility(View.VISIBLE);
				}
				// Both indicators are stopped after every code-0 reply, whichever gesture started
				// it.
				pullToRefreshLayout.loadmoreFinish(0);
				pullToRefreshLayout.refreshFinish(0);
			} else if (actionCode == R.id.joinTypeCode) {
				JSONObject jsonjoinTypeCode = (JSONObject) obj;
				// getJSONArray throws JSONException when viewList is missing, which lands in the
				// catch below.
				JSONArray arrayjoinTypeCode = jsonjoinTypeCode.getJSONArray("viewList");
				if (arrayjoinTypeCode != null && arrayjoinTypeCode.length() > 0) {
					// Codes are kept in the field because each later list reply passes listCode to
					// the adapter again.
					listCode = JsonTools.arrayToLsit(arrayjoinTypeCode);
					if (familygroupindexadapter != null) {
						familygroupindexadapter.setListCode(listCode);
						familygroupindexadapter.notifyDataSetChanged();
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Stops both indicators so that a malformed reply does not leave a spinner running.
			pullToRefreshLayout.loadmoreFinish(0);
			pullToRefreshLayout.refreshFinish(0);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// 显示删除确定框
		RelativeLayout rl_item = (RelativeLayout) arg1.findViewById(R.id.layout_item);
		// The bean is read from the tag of the row's layout_item view rather than from the
		// position argument, so the cast relies on that tag holding a FamilygroupBean.
		final FamilygroupBean bean = (FamilygroupBean) rl_item.getTag();
		isDeleteDialog(bean);
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	// 删除确定框
	public void isDeleteDialog(final FamilygroupBean bean) {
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
				String familyGroupId = bean.familyGroupId;
				HashMap<String, String> params = new HashMap<String, String>();
				// deleteSelection carries the single group id, sent with mAction del.
				params.put("deleteSelection", familyGroupId);
				params.put("mAction", "del");
				params.put("userId", IMApplication.getInstance().getBaseBean().userID);
				JsonTools.getJsonInfo(FamilygroupIndexActivity.this, FamilygroupSettingBean.url, params, 1);
				// The row is dropped locally right after the request is sent. logicFinish has no
				// branch for action code 1, so the reply does not change the list.
				familygroupIndexList.remove(bean);
				familygroupindexadapter.setFamilygroupIndexList(familygroupIndexList);
				familygroupindexadapter.notifyDataSetChanged();
			}
		});
		dialog.showDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// 查看家庭组详情
		RelativeLayout rl_item = (RelativeLayout) arg1.findViewById(R.id.layout_item);
		Intent intent = new Intent();
		intent.setClass(context, FamilygroupQueryFramtActivity.class);
		// The bean comes from the row tag, as in onItemLongClick, and only its familyGroupId is
		// passed on.
		intent.putExtra("familyGroupId", ((FamilygroupBean) rl_item.getTag()).familyGroupId);
		startActivity(intent);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pulling down always restarts from page 1.
		refresh();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Example: with countPage 3 and page 1, this requests spage 2; once page reaches 3, the
		// gesture is just ended.
		if (page < countPage) {
			page += 1;
			Map<String, String> formMap = new HashMap<String, String>();
			formMap.put("spage", page + "");
			formMap.put("pageSize", pageSize + "");
			// Uses the stored action so load-more repeats the kind of request that refresh set.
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

			JsonTools.getJsonInfo(this, FamilygroupSettingBean.url, formMap, 0);
		} else {
			pullToRefreshLayout.loadmoreFinish(0);
		}
	}
}
