/*
 * Shows one forum category as a paged list, with pull-to-refresh, scroll-to-bottom paging and a
 * banner image view. newInstance packs the arguments, onCreate unpacks them, and onCreateView
 * inflates the layout once and runs initView, which wires the list, adapter and scroll listener
 * and then starts the first load. Every request goes through JsonTools with this fragment as
 * callback, so responses arrive in logicFinish. There analyticReInfosJSON turns them into
 * FragmentBean rows and sets countPage. The fields page, countPage and items are shared by the
 * scroll listener, loadData and logicFinish, and tapping a row or the banner opens DetailActivity.
 */
package com.talrorel.Shouye.logic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bssframe.R;
import com.frame.app.IMApplication;
import com.frame.ui.ImageCycleView;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.detail.activity.DetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonFragment extends Fragment implements ICallBack,View.OnClickListener,PullToRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener{
	private LoadingDalog loadingDalog;
	private PullToRefreshLayout pullToRefreshLayout;
	private ListView listView;
	private LinearLayout layout_no_data;
	private FrameLayout headerview;
	/**
	 * Cycling banner view, filled by sharticleMobile from the banner arguments.
	 */
	private ImageCycleView imgsViewPager;

	private String bannerImagePath="",bannerThreadId="";

	private LayoutInflater inflater=null;

	private ArrayList<FragmentBean> items =new ArrayList<FragmentBean>();
	
	 public final int PULL_REFRESH = 1;
     public final int PULL_LOAD = 2;
     
     /**
      * page is the last page requested, and countPage is the total page count reported by the
      * server. countPage stays 0 until the first response is parsed, so scroll paging cannot start
      * before then.
      */
     private int countPage=0,page=1,pageSize=10;
	private FragmentAdapter adapter;
	/**
	 * Tab index as a string; it is handed to the adapter and sent to DetailActivity as
	 * "typeindex".
	 */
	private String position2="";
	
	public View fragmentView;
	
	private static final String ARG_POSITION = "position";

	private String categoryID;
	
    /**
     * The category ID is stored under the "position" key and the tab index under "pos" as a
     * string, along with the banner image path and thread ID. onCreate reads them back.
     */
    public static CommonFragment newInstance(int position,String categoryID,String bannerImagePath,String bannerThreadId) {
		CommonFragment f = new CommonFragment();
		Bundle b = new Bundle();
		b.putString(ARG_POSITION, categoryID);
		b.putString("pos", position+"");
		b.putString("bannerImagePath", bannerImagePath);
		b.putString("bannerThreadId", bannerThreadId);
		f.setArguments(b);
		return f;
	}
    
    /**
     * Every time this tab becomes visible it reloads from page 1. Becoming hidden does nothing.
     * Before its view exists (and its categoryID is read) initView does the first load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	if (isVisibleToUser && fragmentView != null) {
    	    loadData();
    	}
    }
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		   categoryID = getArguments().getString(ARG_POSITION);
		   position2 = getArguments().getString("pos");
		   bannerImagePath = getArguments().getString("bannerImagePath", "");
		   bannerThreadId = getArguments().getString("bannerThreadId", "");
		   
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached in fragmentView, so initView and its first load run only
		// once per fragment instance, even when the pager recreates the view.
		if(fragmentView == null){
			fragmentView =inflater.inflate(R.layout.fragment_shejiao,
					container, false);
			initView();
		}
		ViewGroup parent = (ViewGroup)fragmentView.getParent();
		// A cached view may still be attached to its old container; Android throws if a view that
		// already has a parent is added again, so it is detached first.
		if(parent!=null){
			parent.removeView(fragmentView);
		}
		return fragmentView;
	}
	
	public void initView() {
		 layout_no_data=(LinearLayout)fragmentView.findViewById(R.id.layout_no_data);
		 listView = (ListView)fragmentView. findViewById(R.id.publisharticle_index_listview);
        loadingDalog = new LoadingDalog(getActivity());
        pullToRefreshLayout = (PullToRefreshLayout)fragmentView. findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        loadingDalog.show();
        // A fresh list is given to the adapter, and logicFinish later swaps or extends it through
        // setList.
        items =new ArrayList<FragmentBean>();
        layout_no_data.setOnClickListener(this);
        
        adapter =new FragmentAdapter(position2, getActivity(),items);

		headerview = (FrameLayout) inflater.from(getActivity()).inflate(  R.layout.cms_news_header, null);
		imgsViewPager = (ImageCycleView)headerview. findViewById(R.id.gallery_main_imgs);

		listView.setAdapter(adapter);

		// Paging is driven here, not by the pull layout: each time scrolling stops with the last
		// row visible, the next page is requested.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断是否滚到最后一行  
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE  
				&& view.getLastVisiblePosition() == view.getCount()-1)   
				{  
				// page is bumped before the response arrives, and logicFinish rolls it back on a
				// JSONException. With countPage 3, two idle-at-bottom events request pages 2 and
				// 3, and every later event only shows the end-of-data label.
				if( page<countPage)
				{
					page=page+1;

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("spage", page+"");
					map.put("mAction","viewCategory");
					map.put("userId", IMApplication.getInstance().getBaseBean().userID);
					map.put("categoryID",categoryID);
					JsonTools.getJsonInfo(CommonFragment.this, "https://school.example/console/forum/forumAct.do", map,0);
				}	else
				{
					TextView load_tv = (TextView) fragmentView.findViewById(R.id.load_tv);
					load_tv.setText("已没有更多数据");
					load_tv.setVisibility(View.VISIBLE);
				}
				}  
			}


		});
        listView.setOnItemClickListener(this);
       
        sharticleMobile();
        loadData();
	}


/**
 * Builds a one-entry gallery from the banner path and thread ID (flagged "GV") and hands it to
 * imgsViewPager along with mAdCycleViewListener, which handles taps and image loading.
 */
public void sharticleMobile()
{
//	articleId threadId
	List<Map<String,String>> galleryList=new ArrayList<Map<String,String>>();

	Map<String,String> map=new HashMap<String,String>();
	map.put("imagePathMiddle",bannerImagePath);
	
	map.put("articleId",bannerThreadId);
	map.put("flg","GV");
	galleryList.add(map);
	if(galleryList != null && galleryList.size() > 0) {
		imgsViewPager.setImageResources(galleryList, mAdCycleViewListener);
	}
	else {
		listView.removeHeaderView(headerview);
	}
}
	/**
	 * Resets to page 1 and requests the category's first page for the current user. It is used for
	 * the first load, tab re-selection, pull-to-refresh and the no-data retry tap. The page value
	 * in the response makes logicFinish replace the list rather than append to it.
	 */
	private void loadData() {
		page = 1;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("spage", page+"");
		map.put("mAction","viewCategory");
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("categoryID",categoryID);
		JsonTools.getJsonInfo(this, "https://school.example/console/forum/forumAct.do", map,0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The empty-state layout works as a retry button.
		case R.id.layout_no_data:
			loadData();
			break;
		}
	}

	@SuppressWarnings("rawtypes")
	public void setIntentClass(Class cla) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), cla);
		startActivity(intent);
	}

	@SuppressWarnings("rawtypes")
	private void setIntentClass(Class cla, Bundle data) {
		Intent intent = new Intent();
		if (data != null) {
			intent.putExtras(data);
		}
		intent.setClass(getActivity(), cla);
		startActivity(intent);
	}

	/**
	 * A banner tap builds a FragmentBean holding only the banner image and thread ID, with the
	 * other fields null, 0 or false. It sends that bean in the same "bean"/"typeindex" shape as a
	 * list-row tap.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(Map<String,String> info,int position, View imageView) {

			ArrayList<String> bannerImagePaths = new ArrayList<String>();
			bannerImagePaths.add(bannerImagePath);
			FragmentBean bannerbean = new FragmentBean(bannerImagePaths, null,null, null,null,null,0,0, false, bannerThreadId,false);
			Bundle data = new Bundle();
			data.putSerializable("bean", bannerbean);
			data.putString("typeindex", position2);
			setIntentClass(DetailActivity.class, data);
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);// 此处本人使用了ImageLoader 对图片进行加装！
		}
	};

    @Override
    public void logicFinish(Object result, int action) {
      switch (action) {
      case 0:
          try {
              loadingDalog.dismiss();
              layout_no_data.setVisibility(View.GONE);
              // A null or non-JSON result empties the list and shows the empty state, whichever
              // page was asked for.
              if(result!=null&&result instanceof JSONObject)
              {
                  JSONObject json = (JSONObject)result;
                  if(json!=null )
                  {
                      if(json.getString("page")!=null&&"1".equals(json.getString("page")))
                      {
                          pullToRefreshLayout.refreshFinish(0);
                          // Clearing empties the list the adapter still holds. items then points
                          // at the freshly parsed list, which setList gives to the adapter.
                          items.clear();
                            items = analyticReInfosJSON(json.toString());
                          adapter.setList(items);
                          // An empty first page shows the no-data layout, which the user can tap
                          // to retry.
                          if (items.size() == 0) {
                              layout_no_data.setVisibility(View.VISIBLE);
                          }
                          adapter.notifyDataSetChanged();
                      }
                      else if (json.getString("page")!=null&&!"1".equals(json.getString("page"))) {
                          ArrayList<FragmentBean> itemsTwo =analyticReInfosJSON(json.toString());
                          // Appends into the same list object the adapter already holds, so
                          // setList keeps the same reference and notifyDataSetChanged redraws with
                          // the new rows.
                          items.addAll(itemsTwo);
                          adapter.setList(items);
                          adapter.notifyDataSetChanged();
                      }
                      else
                      {
                            page = page - 1;
                      }
                  }
              }
              else
              {
                  items.clear();
                  adapter.notifyDataSetChanged();
                  layout_no_data.setVisibility(View.VISIBLE);
              }
              // Both indicators are ended on every path, since the request may have come from
              // either gesture.
              pullToRefreshLayout.loadmoreFinish(0);
              pullToRefreshLayout.refreshFinish(0);

          } catch (JSONException e) {
              e.printStackTrace();
              // Undoes the scroll listener's page bump so that the next bottom scroll asks for the
              // same page again. For example, a failed page 2 sets page back to 1, and the next
              // scroll requests 2. Page 1 is never decremented.
              if (page > 1) {
                  page = page - 1;
              }
              pullToRefreshLayout.loadmoreFinish(0);
              pullToRefreshLayout.refreshFinish(0);
          }
          break;
      }

    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    	loadData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.loadmoreFinish(0);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	Bundle data = new Bundle();
		
		// Nothing happens for positions whose adapter item is not a FragmentBean. Otherwise the
		// bean and tab index go to DetailActivity, started with request code 1.
		if(parent.getAdapter().getItem(position) instanceof FragmentBean) {
			FragmentBean bean = (FragmentBean) parent.getAdapter().getItem(position);
			data.putSerializable("bean", bean);
			data.putString("typeindex", position2);
		
			Intent intent = new Intent(getActivity(), DetailActivity.class);
			intent.putExtras(data);
			startActivityForResult(intent, 1);
		}
    }
    
    /**
	 * 1.subject :主题
	 * 2.description  ：详情
	 * 3.lastPostTimeStr 最后回复时间
	 */
	public ArrayList<FragmentBean> analyticReInfosJSON(String reInfos){
		// Rows parsed before a JSONException are still returned, because the catch only ends the
		// loop. In that case countPage is not updated.
		ArrayList<FragmentBean> list=new ArrayList<FragmentBean>();
		
		try {
			JSONObject jsonObject = new JSONObject(reInfos);
			// Each list entry must carry subject, description, threadID, author, lastPostTimeStr,
			// evaluate, evaluateType, numReplies, isSubscribedThread and entityImageInfos, or
			// parsing stops at that entry.
			String pageSize= jsonObject.getString("pageSize");//每页几条
			String page= jsonObject.getString("page");//第几页
			String count= jsonObject.getString("countPage");//有多少页
			JSONArray ja=(JSONArray) jsonObject.get("viewList");
			for (int i =0; i<ja.length(); i++) {
				JSONObject jo=(JSONObject) ja.get(i);
				String title=jo.getString("subject");
				String description =jo.getString("description");
				String threadId =jo.getString("threadID");
				
				String name=jo.getString("author");
				if("".equals(name)||name==null)
					name="Anonymous";
				String time=jo.getString("lastPostTimeStr");
				String evaluate=jo.getString("evaluate");
				String evaluateType=jo.getString("evaluateType");
				// evaluate is a numeric string holding the like count, for example "12" becomes
				// 12.
				int zanNum=Integer.parseInt(evaluate);
				int pinglunNum=jo.getInt("numReplies");
				boolean haszan=false;
				// Only evaluateType "agree" marks the row as liked, which the adapter uses to pick
				// the like icon and whether a click sends "agree" or "del".
				if("agree".equals(evaluateType))
					haszan=true;
				boolean haslove=false;
				String isSubscribedThread=jo.getString("isSubscribedThread");
				if("Y".equals(isSubscribedThread))
					haslove=true;
				String headurl =null;
				// userInfo is optional; if it is absent or JSON null, headurl stays null and the
				// adapter shows the default avatar.
				if(jo.has("userInfo")&&!jo.isNull("userInfo")){
					JSONObject userinfo=jo.getJSONObject("userInfo");
					headurl =userinfo.getString("headPicture");
				}
				
				
				// All filePathFull values are collected in order. A non-empty list makes the
				// adapter show the image grid instead of the description.
				JSONArray entityImageInfosList=jo.getJSONArray("entityImageInfos");
				ArrayList<String> imageurl=new ArrayList<String>();
				for (int j =0; j<entityImageInfosList.length(); j++) {
					JSONObject  array_element = (JSONObject)entityImageInfosList.get(j) ;
					String filePathFull = array_element.getString("filePathFull");
					imageurl.add(filePathFull);
				}
					
				FragmentBean sjb=new FragmentBean(imageurl, title, description, headurl, name, time, zanNum,pinglunNum, haszan, threadId,haslove);
				list.add(sjb);
			}

			if(pageSize!=null&&count!=null&&page!=null)
			{
				// This parse also updates fragment state: countPage is what the scroll listener
				// compares against page.
				countPage=Integer.parseInt(count);
				// With one page or none, the pull layout's load-more is stopped; for example,
				// countPage "1" makes page 1 the last page.
				if(countPage<=1)
				{
					pullToRefreshLayout.stopLoadMore();
				}
			}

        }
        catch (JSONException e2) {
            e2.printStackTrace();
        }
		return list;
		
	}

}
