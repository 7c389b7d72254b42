/*
 * Shows a help list from FeedbackinfoSettingBean.url and opens FeedbackinfoQueryActivity for a
 * tapped item. It asks for up to 100 rows at start-up and again on each pull-down. refresh() sends
 * request code 0 through JsonTools.getJsonInfo, and logicFinish attaches the adapter and fills it
 * from the reply. A phone row can open a call-confirmation dialog, but initView hides that row.
 * Pull-up loads nothing, and page is only ever set to 1 or lowered here.
 */
package com.solreza.dev.controlSet.events.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.ui.PublicDialog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.events.bean.FeedbackinfoBean;
import com.solreza.dev.controlSet.events.bean.FeedbackinfoSettingBean;
import com.solreza.dev.controlSet.events.logic.FeedbackinfoLogic;
import com.solreza.dev.controlSet.events.logic.adapter.FeedbackinfoIndexAdapter;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:帮助中心*
 */
public class FeedbackinfoIndexActivity extends BaseActivity implements ICallBack ,  android.widget.AdapterView.OnItemClickListener , PullToRefreshLayout.OnRefreshListener ,View.OnClickListener{
	private Context 							context;				//上下文对象
	private int                                 countPage                             =0;	                //共有多少页
	private int                                 page                                  =1;      //当前第几页	
	/**
	 * Sent as pageSize; also used to work out the scroll position when a later page is added.
	 */
	private int                                 pageSize                              =100;     //每页多少行
	private String 							    action;				 //要请求的文档[mAction参数]
    private List<FeedbackinfoBean>                 feedbackinfoIndexList;                         //数据
    private FeedbackinfoIndexAdapter               feedbackinfoindexadapter;                      //适配器  
	private PullToRefreshLayout			   	        pullToRefreshLayout;                        //刷新外观
	private ListView						    listView;                                   //列表
    /**
     * Hidden in initView, so its click branch runs only if the row is made visible.
     */
    private RelativeLayout 						take_phone;                                 //电话，点击联系客服
	private List<Map<String, String>> listCode = null;
	/**
	 * One dialog, created in onCreate and reconfigured on each phone-row click.
	 */
	private PublicDialog   publicDialog;
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.feedbackinfo_index);
		// Created before initView so onClick always has a dialog to set up.
		publicDialog=new PublicDialog(this);
		initView();
	}
	
	/** 描述:初始化界面  */
	private void initView() {
		mHandler=new Handler();
		listView = (ListView) this.findViewById(R.id.feedbackinfo_index_listview);
        pullToRefreshLayout=(PullToRefreshLayout) findViewById(R.id.refresh_view);
    	pullToRefreshLayout.setOnRefreshListener(this);
    	feedbackinfoIndexList = new ArrayList<FeedbackinfoBean>();
		feedbackinfoindexadapter = new FeedbackinfoIndexAdapter(context, feedbackinfoIndexList);
		//初始化头部
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_title_name).text("帮助中心");
		take_phone=(RelativeLayout)findViewById(R.id.take_phone); //  设置电话点击事件监听
		take_phone.setOnClickListener(this);
		take_phone.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
	
		// The first load starts here; later reloads come only from pull-down.
		this.refresh();
	}
	
	/**  描述:分页*/
	public void initPaging(JSONObject json) throws JSONException {
		// Keeps only countPage. A missing key throws JSONException to logicFinish's catch. A
		// non-numeric countPage throws NumberFormatException, which is not caught there.
		String pageSize=json.getString("pageSize");
		String countPage=json.getString("countPage");
		String page=json.getString("page");
		
		if(pageSize!=null && countPage!=null && page!=null){
			this.countPage=Integer.parseInt(countPage);
		}
	} 
	
	/**  描述:刷新*/
	public void refresh() {
		// Unlike the favorites list, no userId or intent fields are sent and no loading dialog is
		// shown.
		this.action = "viewList";
		this.page = 1;
		Map<String, String> formMap=new HashMap<String, String>();
		formMap.put("spage", page+"");
		formMap.put("pageSize", this.pageSize+"");
		formMap.put("mAction",this.action);
		JsonTools.getJsonInfo(this, FeedbackinfoSettingBean.url, formMap,0);
	}

	@Override
	public void onClick(View v) {
		int c = v.getId();
		if (c == R.id.public_btn_left) {
            finish();
		}else if(c==R.id.take_phone){
			  // The dialog's title, text and buttons are set again on every click of the phone
			  // row.
			  publicDialog.setTitle("400 000 0000");
			  publicDialog.setContent("此次电话服务为免费，确定现在就要拨打？");
			  publicDialog.setLeftButtonVisible(true);
			  publicDialog.setRightButtonVisible(true);
			  publicDialog.setLeftButton("取消");
			  publicDialog.setRightButton("立即拨打");
			  publicDialog.setRightButtonBacground(
			  this.getResources().getDrawable(R.drawable.new_login_red_but));
			  publicDialog.setLinetowVisible(false);
			  publicDialog.setRightButtonClick(new PublicDialog.OnClickListener() {
				@Override
				public void onClick(View view) {
					// ACTION_CALL dials at once without a dialer step and needs the CALL_PHONE
					// permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ "400-000-0000"));
				    startActivity(intent);
				}
				});
			  publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
			  publicDialog.showDialog();
		}
	}  

	@Override
	public void logicFinish(final Object result, final int action) {
        // The result is cast to JSONObject without a check. Any other type throws
        // ClassCastException, which the JSONException handler does not catch.
        try {
	        switch (action) {
	        case 0:
	        	//刷新列表
	        	JSONObject json=(JSONObject)result;
				if(json!=null) {
					// The adapter is attached on each reply rather than in initView.
					listView.setAdapter(feedbackinfoindexadapter);
					// A "page" of "1" replaces the list with json2bean's new list; other values
					// add rows.
					if(json.getString("page")!=null && "1".equals(json.getString("page"))){
						feedbackinfoIndexList.clear();
						this.initPaging(json);
						JSONArray array= (JSONArray) json.get("viewList");
						feedbackinfoIndexList=FeedbackinfoLogic.json2bean(array);
						feedbackinfoindexadapter.setListCode(listCode);
						feedbackinfoindexadapter.setFeedbackinfoIndexList(feedbackinfoIndexList);
						feedbackinfoindexadapter.notifyDataSetChanged();	
					}else if(json.getString("page")!=null && !"1".equals(json.getString("page"))){
						JSONArray array= (JSONArray) json.get("viewList");
						if(array!=null&& array.length()>0){
							List<FeedbackinfoBean> listBean=FeedbackinfoLogic.json2bean(array);
							for(int i=0;i<listBean.size();i++){
								feedbackinfoIndexList.add(listBean.get(i));
							}
							feedbackinfoindexadapter.setListCode(listCode);
							feedbackinfoindexadapter.setFeedbackinfoIndexList(feedbackinfoIndexList);
							feedbackinfoindexadapter.notifyDataSetChanged();	
							// Example: page 2, pageSize 100 → position 101.
							listView.setSelection((this.page-1)*this.pageSize+1);
						}else {
							this.page -=1;
						}
					}else{
						U.Toast(context, "暂无数据");
					}
			        
				}else{
					// A null result empties the list shown by the adapter.
					feedbackinfoIndexList.clear();
					feedbackinfoindexadapter.setFeedbackinfoIndexList(feedbackinfoIndexList);
					feedbackinfoindexadapter.notifyDataSetChanged();
				}
				// Both indicators are closed after every case-0 reply.
				pullToRefreshLayout.loadmoreFinish(0);
				pullToRefreshLayout.refreshFinish(0);
				break;
	        }
		} catch (JSONException e) {
			e.printStackTrace();
			pullToRefreshLayout.loadmoreFinish(0);
			pullToRefreshLayout.refreshFinish(0);
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// id comes from the bean on the row's tag, while the title comes from
		// feedbackinfoIndexList at the clicked position.
		RelativeLayout tag = (RelativeLayout)view.findViewById(R.id.layout_item);
		Intent intent = new Intent();
		intent.setClass(context, FeedbackinfoQueryActivity.class);
		FeedbackinfoBean bean = (FeedbackinfoBean)tag.getTag();
		String title = feedbackinfoIndexList.get(position).title;
		System.out.println("+++++++++++++++:title:" + title);
		intent.putExtra("id", bean.id);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		this.refresh();
	}

	/**
	 * Nothing is loaded on pull-up.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	}
}
