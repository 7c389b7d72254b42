/*
 * Shows a paged member list from the server, with pull-to-refresh and load-more. Both refresh and
 * onLoadMore post a form to CommemberSettingBean.url with request code 0, and logicFinish handles
 * each reply. A reply for page "1" replaces the list, and any other page is added to the end. The
 * page counter goes up before a load-more request and back down when that page comes back empty or
 * as a String, so it follows the last page actually shown. Conditions from the launching intent
 * are added to every request, and tapping a row opens SubjectextrafieldMember for that member's
 * subjectId.
 */
package com.talrorel.comMember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.talrorel.comMember.bean.CommemberBean;
import com.talrorel.comMember.bean.CommemberSettingBean;
import com.talrorel.comMember.logic.CommemberLogic;
import com.talrorel.comMember.logic.adapter.CommemberIndexAdapter;
import com.palmla.university.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 会员列表页面
 */
public class CommemberIndexActivity extends BaseActivity implements ICallBack, AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener
{

	private Context context;
	private ListView listView;
	private CommemberIndexAdapter commemberindexadapter;
	private List<CommemberBean> commemberIndexList;
	/**
	 * Total page count, taken from the last first-page reply. It stays 0 until that reply arrives,
	 * so a load-more before it only ends the spinner.
	 */
	private int countPage = 0;
	/**
	 * Page of the latest request. It starts at 1, refresh sets it back to 1, and onLoadMore raises
	 * it.
	 */
	private int page = 1;
	private int pageSize = 10;
	private LoadingDalog loadingDalog;
	private String action;
	private List<Map<String, String>> listCode = null;// 字典码表

	/**
	 * Extra request fields copied from the "formMap" intent extra; null when the activity is
	 * started without that extra.
	 */
	private Map<String, String> intentMap = null;// 装载跳转过来的条件
	private PullToRefreshLayout pullToRefreshLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commember_index);
		onInitNetStateView((LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top), (RelativeLayout) findViewById(com.bottom.frame.R.id.public_layout_top));
		this.context=this;
		initView();
	}

	private void initView()
	{
		loadingDalog = new LoadingDalog(CommemberIndexActivity.this);
		// The dialog stays up until a reply reaches logicFinish, which dismisses it first thing
		// for request code 0.
		loadingDalog.show();
		listView = (ListView) findViewById(R.id.commember_index_listview);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		commemberIndexList = new ArrayList<CommemberBean>();
		// logicFinish gives the adapter a new list object on each first page through
		// setCommemberIndexList, so this field and the adapter are updated together.
		commemberindexadapter = new CommemberIndexAdapter(context, commemberIndexList);
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		F.id(com.bottom.frame.R.id.public_title_name).text(" ");
		F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).clicked(this);
		
		listView.setOnItemClickListener(this);

		// 装载跳转过来的条件
		Intent intent = this.getIntent();
		// Read before refresh so that the very first request already carries these conditions.
		if (intent.hasExtra("formMap"))
		{
			intentMap = (Map<String, String>) intent.getSerializableExtra("formMap");
		}
		refresh();
	}

	/**
	 * Reads countPage from a first-page reply. When the server reports at most one page, load-more
	 * is stopped on the layout.
	 */
	public void initPaging(JSONObject json) throws JSONException
	{
		String pageSize = json.getString("pageSize");
		String countPage = json.getString("countPage");
		String page = json.getString("page");
		if (pageSize != null && countPage != null && page != null)
		{
			this.countPage = Integer.parseInt(countPage);
			if (this.countPage <= 1)
			{
				pullToRefreshLayout.stopLoadMore();
			}
		}
	}

	public void refresh()
	{
		// Resetting page to 1 makes the reply come back as page "1", which rebuilds the list
		// instead of adding to it.
		action = "viewList";
		page = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", "" + page);
		formMap.put("pageSize", "" + pageSize);
		formMap.put("mAction", action);

		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);

		// 查询条件
		if (intentMap != null)
		{
			Set<String> set = intentMap.keySet();
			Iterator<String> iter = set.iterator();
			while (iter.hasNext())
			{
				String key = iter.next();
				// Intent conditions are added last, so a key such as pageSize in them overrides
				// the default set above.
				formMap.put(key, intentMap.get(key));
			}
		}
		// Request code 0 sends the reply to case 0 of logicFinish.
		JsonTools.getJsonInfo(CommemberIndexActivity.this, CommemberSettingBean.url, formMap, 0);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case com.bottom.frame.R.id.public_btn_left:
			finish();
			break;
		case com.tencent.qcloud.xiaozhibo.R.id.layout_no_data:
			refresh();
			break;
		}
	}

	@Override
	public void logicFinish(Object result, int action)
	{

		// This action is the request code passed to getJsonInfo and hides the field of the same
		// name.
		switch (action)
		{
		case 0:
			try
			{
				loadingDalog.dismiss();
				F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
				if (result != null && result instanceof JSONObject)
				{
					JSONObject json = (JSONObject) result;
					if (json != null)
					{
						listView.setAdapter(commemberindexadapter);
						// A reply for page "1" counts as a fresh load: the list is rebuilt from
						// viewList, and the no-data layout is shown when it has no rows.
						if (json.getString("page") != null && "1".equals(json.getString("page")))
						{
							pullToRefreshLayout.refreshFinish(0);
							commemberIndexList.clear();
							this.initPaging(json);

							// 获取列表数据，并封装
							JSONArray array = (JSONArray) json.get("viewList");
							commemberIndexList = CommemberLogic.json2bean(array);

							// 设置适配器
							commemberindexadapter.setListCode(listCode);
							commemberindexadapter.setCommemberIndexList(commemberIndexList);
							commemberindexadapter.notifyDataSetChanged();
							if (commemberIndexList.size() == 0)
							{
								F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
							}
						}
						else if (json.getString("page") != null && !"1".equals(json.getString("page")))
						{
							pullToRefreshLayout.loadmoreFinish(0);
							// 获取列表数据，并封装
							JSONArray array = (JSONArray) json.get("viewList");
							if (array != null && array.length() > 0)
							{
								List<CommemberBean> listBean = CommemberLogic.json2bean(array);
								for (int i = 0; i < listBean.size(); i++)
								{
									commemberIndexList.add(listBean.get(i));
								}

								// 设置适配器
								commemberindexadapter.setListCode(listCode);
								commemberindexadapter.setCommemberIndexList(commemberIndexList);
								commemberindexadapter.notifyDataSetChanged();
								// Scrolls to the first row of the newly added page; e.g. page 3 with
								// pageSize 10 selects row 20.
								listView.setSelection((page - 1) * pageSize);
							}
							else
							{
								// An empty later page undoes the increment from onLoadMore, e.g.
								// page 3 goes back to 2, so the next pull asks for page 3 again.
								page--;
							}

						}

					}
				}
				else if (result != null && result instanceof String)
				{
					// A String result counts as a failed request. A failed load-more lowers page
					// again, while page 1 never drops below 1.
					if (page > 1)
					{
						page--;
					}
					F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
				}
				// Both spinners are ended after every reply, whichever branch ran.
				pullToRefreshLayout.loadmoreFinish(0);
				pullToRefreshLayout.refreshFinish(0);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				pullToRefreshLayout.loadmoreFinish(0);
				pullToRefreshLayout.refreshFinish(0);
			}
			break;

		default:
			break;
		}

	}


    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Each row's layout_item carries its CommemberBean as its tag, which supplies the
		// subjectId to open.
		RelativeLayout layout = (RelativeLayout) view.findViewById(com.example.bssframe.R.id.layout_item);
		Intent intent = new Intent(this, SubjectextrafieldMember.class);
		intent.putExtra("subjectId", ((CommemberBean) layout.getTag()).subjectId);
		startActivity(intent);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
	{
		refresh();
	}
	
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
	{
		// Example: with countPage 3, pulls made at pages 1 and 2 request pages 2 and 3; at page 3
		// the pull only ends the spinner.
		if (page < countPage)
		{
			// Raised before the request is sent; logicFinish lowers it again if that page fails or
			// comes back empty.
			page++;
			Map<String, String> formMap = new HashMap<String, String>();
			formMap.put("spage", "" + page);
			formMap.put("pageSize", "" + pageSize);
			// Reuses the action set by refresh, "viewList".
			formMap.put("mAction", action);

			formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
			// 查询条件
			if (intentMap != null)
			{
				Set<String> set = intentMap.keySet();
				Iterator<String> iter = set.iterator();
				while (iter.hasNext())
				{
					String key = iter.next();
					formMap.put(key, intentMap.get(key));
				}
			}
			JsonTools.getJsonInfo(CommemberIndexActivity.this, CommemberSettingBean.url, formMap, 0);

		}
		else {
			pullToRefreshLayout.loadmoreFinish(0);
		}
	}
	
	
}
