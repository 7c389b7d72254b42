/*
 * Loads a product's course catalog from the server and shows it as a three-level, expandable
 * outline (course, chapter, child item), with placeholders for no data or no network. refresh
 * posts the request, and logicFinish parses the reply into a tree of LessonCatalogBean objects
 * held in list2, then hands that tree to the adapter. The click handlers flip a bean's islaunch
 * flag and call notifyDataSetChanged, so the adapter redraws that entry expanded or collapsed.
 * addview, addview2 and addview3 build the same outline by hand as nested inflated rows. A scroll
 * listener shows the load-more footer and can request more data.
 */
package com.talrorel.lessons.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.lessons.bean.LessonCatalogBean;
import com.talrorel.lessons.logic.LessonCatalogAdapter;
import com.palmla.university.student.R;

import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment reads its product id from the hosting activity's intent, not from its arguments,
 * and casts that activity to LessonDetailActivity when a reply arrives.
 */
@SuppressLint("ValidFragment")
public class LessonCatalogFragment extends Fragment implements View.OnClickListener, ICallBack, AdapterView.OnItemClickListener {
	
	private View fragmengview;
	private ListView listview;
	private LessonCatalogAdapter adapter;
	private Context context;
	private List<LessonCatalogBean> list;
	/**
	 * Catalog tree filled by logicFinish. Row tags set in addview are indexes into this list, and
	 * onClick reads them back to find the bean to toggle.
	 */
	private List<LessonCatalogBean> list2;
	private LessonCatalogBean bean;
	/**
	 * Page count from initPaging. It stays 0 until initPaging runs, so the scroll listener takes
	 * its no-more-data branch while it is 0.
	 */
	private int countPage = 0;
	/**
	 * One-based page number, raised by one each time the scroll listener asks for more.
	 */
	private int page = 1;
	private int pageSize = 10;
	private View footView;
	String flag = "";
	private LinearLayout net_status_bar_info_center;
	private LinearLayout content_rl, layout_no_data, lessoncatalog_LinearLayout;
	private TextView foot_tv;
	private ProgressBar foot_progressBar;
	private LayoutInflater inflater = null;
	private String courseId = "";
	private String goodsId="";
	/**
	 * Wrap-content layout parameters, created once and shared; addview3 changes their left margin.
	 */
	LinearLayout.LayoutParams lp;
	private RelativeLayout top_layout;

	public LessonCatalogFragment() {
		lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's own layout parameters come from the container the
		// fragment is added to.
		fragmengview = inflater.inflate(R.layout.lessoncatalog_mainview, null);
		context = getActivity();
		initView();
		// A request is made only when the intent carries productId. Otherwise goodsId stays empty
		// and the fragment shows an empty list.
		if(getActivity().getIntent().hasExtra("productId")){
			goodsId=getActivity().getIntent().getStringExtra("productId");
			refresh();
		}
		return fragmengview;
	}

	/**
	 * Adds or removes bottom padding on the top layout. For example, 48dp at a density of 2.0
	 * becomes 96 pixels.
	 */
	public void setPadding(boolean ispadding) {

		if (ispadding) {
			top_layout.setPadding(0, 0, 0, dp2px(48));

		} else {
			top_layout.setPadding(0, 0, 0, 0);

		}
		
		
	}

	private void initView() {
		// Created first because onClick and logicFinish both read list2, and either can run before
		// any data arrives.
		list2 = new ArrayList<LessonCatalogBean>();
		
		layout_no_data = (LinearLayout) fragmengview
				.findViewById(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data);
		top_layout = (RelativeLayout) fragmengview
				.findViewById(com.tencent.qcloud.xiaozhibo.R.id.top_layout);
		net_status_bar_info_center = (LinearLayout) fragmengview
				.findViewById(com.solreza.dev.R.id.net_status_bar_info_center);
		lessoncatalog_LinearLayout = (LinearLayout) fragmengview
				.findViewById(R.id.lessoncatalog_LinearLayout);
		// Tapping the no-network bar goes through onClick, which calls refresh again.
		net_status_bar_info_center.setOnClickListener(this);
		listview = (ListView) fragmengview.findViewById(R.id.lessoncatalog_Listview);
		list = new ArrayList<LessonCatalogBean>();
		// The adapter starts with an empty list and an empty courseId. logicFinish later replaces
		// its data with list2 through setListData.
		adapter = new LessonCatalogAdapter(getActivity(), list,this,courseId);
		listview.setAdapter(adapter);

		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Load-more footer. Its progress bar and text are switched between the loading and
		// no-more-data states by the scroll listener, initPaging and logicFinish.
		footView = inflater.inflate(com.bottom.frame.R.layout.frame_foot_load_more, null);
		content_rl = (LinearLayout) footView.findViewById(com.bottom.frame.R.id.content_rl);
		foot_tv = (TextView) footView.findViewById(com.bottom.frame.R.id.foot_tv);
		foot_progressBar = (ProgressBar) footView
				.findViewById(com.bottom.frame.R.id.foot_progressBar);

		listview.setOnItemClickListener(this);

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Acts only when scrolling has stopped and the last item is on screen. With 10
				// items, that means position 9 is visible.
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// With page 1 and countPage 3, page becomes 2 and refresh runs. Once page
					// reaches 3, the footer says there is no more data.
					if (page < countPage) {
						content_rl.setVisibility(View.VISIBLE);
						foot_tv.setText(getString(com.tencent.qcloud.timchat.R.string.loading));
						foot_progressBar.setVisibility(View.VISIBLE);
						page = page + 1;
						refresh();

					} else {// 最后一页数据
						content_rl.setVisibility(View.VISIBLE);
						foot_tv.setText(getString(com.bottom.frame.R.string.no_more_data));
						foot_progressBar.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}
	
	/**
	 * Builds one row per top-level bean into layout. Rows whose bean is expanded get their
	 * chapters filled in by addview2.
	 */
	private void addview(LinearLayout layout, List<LessonCatalogBean> list) {
		for (int i = 0; i < list.size(); i++) {
			layout.removeAllViews();
			View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.lessoncatalog_itemview, null);
			TextView lessoncatalog_serialnumber = (TextView) convertView.findViewById(R.id.lessoncatalog_serialnumber);
			ImageView	lessoncatalog_icon = (ImageView) convertView.findViewById(R.id.lessoncatalog_icon);
			TextView	lessoncatalog_title = (TextView) convertView.findViewById(R.id.lessoncatalog_title);
			LinearLayout lessoncatalog_layout = (LinearLayout) convertView.findViewById(R.id.lessoncatalog_layout);
			ImageView lessoncatalog_icon_launch = (ImageView) convertView.findViewById(R.id.lessoncatalog_icon_launch);
			RelativeLayout lessoncatalog_bottomlayout = (RelativeLayout) convertView.findViewById(R.id.lessoncatalog_bottomlayout);
			RelativeLayout lessonscatalog_layout = (RelativeLayout) convertView.findViewById(R.id.lessonscatalog_layout);
			LinearLayout lessoncatalog_statuslayout = (LinearLayout) convertView.findViewById(R.id.lessoncatalog_statuslayout);
			LinearLayout layout_activity_file = (LinearLayout) convertView.findViewById(R.id.layout_activity_file);
			
			lessoncatalog_icon.setVisibility(View.GONE);
			bean = list.get(i);

			// Pads the row number to two digits: i = 0 gives "01", i = 8 gives "09", and i = 9
			// gives "10".
			if (i < 9) {
				lessoncatalog_serialnumber.setText("0" + (i + 1));
			} else {
				lessoncatalog_serialnumber.setText("" + (i + 1));
			}
			if(bean.isvideo){
				
			}

			// The row index goes in the tag so onClick can find the matching list2 entry.
			lessonscatalog_layout.setTag(i);
			lessonscatalog_layout.setOnClickListener(this);
			lessoncatalog_bottomlayout.setOnClickListener(this);
			layout_activity_file.removeAllViews();
			// islaunch picks the arrow image and decides whether the bottom section, which holds
			// the children, is visible.
			if (bean.islaunch) {
				lessoncatalog_bottomlayout.setVisibility(View.VISIBLE);
				lessoncatalog_icon_launch.setImageResource(R.drawable.btn_select_right_up);
			}else{
				lessoncatalog_bottomlayout.setVisibility(View.GONE);
				lessoncatalog_icon_launch.setImageResource(R.drawable.btn_select_right_down);
			}
			lessoncatalog_title.setText(bean.chapterName);
			lessoncatalog_statuslayout.removeAllViews();
			
			// 以下是处理视频图标
			if ("C".equals(bean.sectionTypeCode)) {
				lessoncatalog_bottomlayout.setVisibility(View.GONE);
				lessoncatalog_icon_launch.setVisibility(View.INVISIBLE);
				lessoncatalog_title.setText(bean.list.get(0).activityTitle);
				lessoncatalog_icon.setVisibility(View.VISIBLE);
				lessoncatalog_icon.setImageResource(0);
			
			} else {
				lessoncatalog_icon.setVisibility(View.GONE);
				// The expand arrow is shown and made clickable only when there are children. It
				// carries the row index as its tag for onClick.
				if(bean.list !=null&&bean.list.size()>0){
					lessoncatalog_icon_launch.setVisibility(View.VISIBLE);
					lessoncatalog_icon_launch.setOnClickListener(this);
					lessoncatalog_icon_launch.setTag(i);
					if(bean.islaunch==true){
						// The row's own number, for example "03", becomes the prefix for its
						// children's numbers.
						addview2(lessoncatalog_layout, bean.list, lessoncatalog_serialnumber.getText().toString());
					}
				} else {
					lessoncatalog_bottomlayout.setVisibility(View.GONE);
					lessoncatalog_icon_launch.setVisibility(View.INVISIBLE);
				}
			}
			layout.addView(convertView);
		}
	}	
	
	/**
	 * Builds the second level into layout, numbering each entry after the parent's number, for
	 * example "03-01" or "03-12". Skipped entries still use up an index, so if entry 1 is skipped
	 * the next one shown is "03-03".
	 */
	public  void addview2(LinearLayout layout,List<LessonCatalogBean> list,String poision) {
		layout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final LessonCatalogBean bean = list.get(i);
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.lessoncatalog_layout_view, null);
			ImageView	lessoncatalog_icon = (ImageView)view. findViewById(R.id.lessoncatalog_icon);
			ImageView lessoncatalog_icon_launch = (ImageView) view.findViewById(R.id.lessoncatalog_icon_launch2);
			TextView		lessoncatalog_title = (TextView) view.findViewById(R.id.lessoncatalog_title);
			final TextView lessoncatalog_serialnumber = (TextView) view.findViewById(R.id.lessoncatalog_serialnumber);
			RelativeLayout	layout1 =(RelativeLayout) view.findViewById(R.id.lesson_childlayout);
			RelativeLayout	lessoncatalog_bottomlayout =(RelativeLayout) view.findViewById(R.id.lessoncatalog_bottomlayout);
			LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.lessoncatalog_layout2);
			
			// video and extra-resource entries are not listed
			if("video".equals(bean.activityTypeCode) || "courseextres".equals(bean.activityTypeCode)) {
				continue;
			}
			
			if (i < 9) {
				lessoncatalog_serialnumber.setText(poision + "-" + "0" + (i + 1));
			} else {
				lessoncatalog_serialnumber.setText(poision + "-" + (i + 1));
			}
			lessoncatalog_icon.setVisibility(View.GONE);
			lessoncatalog_title.setText(bean.chapterName);
			lessoncatalog_bottomlayout.setVisibility(View.VISIBLE);
			// A "C" chapter takes its title from its single activity, the same way addview does.
			if ("C".equals(bean.sectionTypeCode)) {
				lessoncatalog_bottomlayout.setVisibility(View.GONE);
				lessoncatalog_icon_launch.setVisibility(View.INVISIBLE);
				lessoncatalog_title.setText(bean.list.get(0).activityTitle);
				lessoncatalog_icon.setVisibility(View.VISIBLE);
				
			} else {
				// Child items go into this row's inner layout through addview3. A chapter with no
				// children has its bottom section hidden.
				if(bean.list !=null&&bean.list.size()>0){
					addview3(layout2, bean.list);
				} else {
					lessoncatalog_icon_launch.setVisibility(View.INVISIBLE);
					lessoncatalog_bottomlayout.setVisibility(View.GONE);
				}
			}
			
			// Whichever branch ran, the arrow ends invisible and the icon hidden before the row is
			// added.
			lessoncatalog_icon_launch.setVisibility(View.INVISIBLE);
			lessoncatalog_icon.setVisibility(View.GONE);
			layout.addView(view);
		}
	}
	/**
	 * Builds the third level: one title-only row per child, skipping video and extra-resource
	 * entries just as addview2 does.
	 */
	public void addview3(LinearLayout layout, List<LessonCatalogBean> list) {
		layout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			LessonCatalogBean bean = list.get(i);
			View childview = LayoutInflater.from(getActivity()).inflate(R.layout.lessons_layout_childview, null);
			LinearLayout layout_activity_file2 = (LinearLayout) childview.findViewById(R.id.layout_activity_file3);
			ImageView	lessoncatalog_icon = (ImageView) childview.findViewById(R.id.lessoncatalog_icon);
			TextView		lessoncatalog_title = (TextView) childview.findViewById(R.id.lessoncatalog_title);
			
			RelativeLayout	layout1 = (RelativeLayout) childview.findViewById(R.id.lesson_childlayout2);
			
			// video and extra-resource entries are not listed
			if("video".equals(bean.activityTypeCode) || "courseextres".equals(bean.activityTypeCode)) {
				continue;
			}			
			
			lp.leftMargin = dp2px(10);
			layout_activity_file2.removeAllViews();
			lessoncatalog_title.setText(bean.chapterName);
			lessoncatalog_icon.setVisibility(View.INVISIBLE);
			layout.addView(childview);
			
		}

	}

	/**
	 * Converts dp to whole pixels for the current screen. For example, 48dp at a density of 3.0
	 * gives 144; any fraction is dropped by the int cast.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getActivity().getResources().getDisplayMetrics());
	}

	/**
	 * Posts the product id, the logged-in user's id and a fixed page size of "1000". Action 0 tags
	 * the request, and action 0 is the only case logicFinish handles.
	 */
	public void refresh() {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("goodsId", goodsId);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		formMap.put("pageSize", "1000");
		JsonTools.getJsonAll(LessonCatalogFragment.this, "https://www.lessons.example/console/mobile/courseChapter/goodsviewList.yh", formMap, 0);

	}

	/**
	 * Each getString throws JSONException if its key is missing, and parseInt throws if countPage
	 * is not a number. A count of 0 or 1 puts the footer straight into its no-more-data state.
	 */
	public void initPaging(JSONObject json) throws JSONException {
		String pageSize = json.getString("pageSize");
		String countPage1 = json.getString("countPage");
		String currentPage = json.getString("page");
		if (pageSize != null && countPage1 != null && currentPage != null) {
			countPage = Integer.parseInt(countPage1);

			if (countPage <= 1) {
				content_rl.setVisibility(View.VISIBLE);
				foot_tv.setText(getString(com.bottom.frame.R.string.no_more_data));
				foot_progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Both index-tagged cases flip islaunch on list2 at the row's tag and redraw through the
	 * adapter.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.solreza.dev.R.id.net_status_bar_info_center:
			refresh();
			break;
		case R.id.lessonscatalog_layout:
			final int tag2 = (Integer) v.getTag();
			if (list2.get(tag2).islaunch) {
				list2.get(tag2).islaunch = false;
		}else {
			list2.get(tag2).islaunch = true;
		}
			adapter.notifyDataSetChanged();
			break;
		case R.id.lessoncatalog_icon_launch:
			final int tag = (Integer) v.getTag();
			if (list2.get(tag).islaunch) {
				list2.get(tag).islaunch = false;
		}else {
			list2.get(tag).islaunch = true;
		}
			adapter.notifyDataSetChanged();
			break;
		// This case expects the tag to be the bean itself rather than an index, so a view tagged
		// with an Integer would fail the cast here.
		case R.id.lessoncatalog_icon_launch2:
			LessonCatalogBean bean = (LessonCatalogBean) v.getTag();
			if (bean.islaunch) {
				bean.islaunch = false;
		}else {
			bean.islaunch = true;
		}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs when a reply arrives. It resets the placeholders, parses the reply, then shows a
	 * no-data or no-network placeholder as needed.
	 */
	@Override
	public void logicFinish(Object result, int action) {
		try {
			switch (action) {
			case 0:
				System.out.print("==============目录=============");
				System.out.print("==============result=============" + result);
				// 每次刷新listview的时候，判断有无数据显示无数据或者无网络占位图
				layout_no_data.setVisibility(View.GONE);
				net_status_bar_info_center.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				if (result != null && result instanceof JSONObject) {

					JSONObject json = (JSONObject) result;
					JSONObject resultMap = json.getJSONObject("resultMap");
					if (resultMap != null) {
						
						((LessonDetailActivity)getActivity()).getVideoUrl(resultMap);
						
						listview.setVisibility(View.VISIBLE);
						layout_no_data.setVisibility(View.GONE);
						content_rl.setVisibility(View.VISIBLE);
						foot_tv.setText(getString(com.tencent.qcloud.timchat.R.string.loading));
						// list2 is cleared only when reInfos is a JSON array; otherwise the
						// previous catalog stays in place.
						Object object2 = resultMap.get("reInfos");
						if (object2 instanceof JSONArray) {
							JSONArray jsonarray = (JSONArray) object2;
							list2.clear();
							for (int j = 0; j < jsonarray.length(); j++) {
								JSONObject jsonObject = jsonarray.getJSONObject(j);
								// Each reInfos entry becomes a top-level bean titled with its
								// courseName, and each chapterList entry becomes one of that
								// bean's children.
								LessonCatalogBean CatalogBean=new LessonCatalogBean();	
								CatalogBean.chapterName=jsonObject.getString("courseName");
								list2.add(CatalogBean);
								// list2.get(j) is the bean just added, because list2 was cleared
								// before this loop.
								list2.get(j).list = new ArrayList<LessonCatalogBean>();
								JSONArray chapterList = (JSONArray) jsonObject.get("chapterList");
								for (int i = 0; i < chapterList.length(); i++) {
									JSONObject object = chapterList.getJSONObject(i);
									LessonCatalogBean bean = new LessonCatalogBean();
									bean.chapterId = object.getString("chapterId");
									bean.chapterName = object.getString("chapterName");
									bean.chapterStatusCode = object.getString("chapterStatusCode");
									bean.sectionTypeCode = object.getString("sectionTypeCode");
									// Non-"C" chapters take their children from a non-empty
									// childrenList; otherwise their list stays null and they are
									// drawn as leaves.
									if(!"C".equals(bean.sectionTypeCode)) {	
										if(!object.isNull("childrenList")) {
											JSONArray childrenList = object.getJSONArray("childrenList");
											if (childrenList != null && childrenList.length() > 0) {
												bean.list = new ArrayList<LessonCatalogBean>();
												for (int ii = 0; ii < childrenList.length(); ii++) {
													// Reusing object is harmless here, because every
													// field of the outer chapter has already been read.
													object = childrenList.getJSONObject(ii);
													LessonCatalogBean bean2 = new LessonCatalogBean();
													bean2.chapterId = object.getString("chapterId");
													bean2.chapterName = object.getString("chapterName");
													bean2.chapterStatusCode = object.getString("chapterStatusCode");
													bean2.courseName = object.getString("courseName");
													bean2.sectionTypeCode = object.getString("sectionTypeCode");
													bean.list.add(bean2);
												}
											}
										}
									} else {
										// A "C" chapter keeps only the first entry of
										// activityList, which gives addview and addview2 the
										// single activity they read with get(0). An empty
										// activityList throws here.
										JSONArray activityList = object.getJSONArray("activityList");
										JSONObject activityObj = activityList.getJSONObject(0);
										bean.list = new ArrayList<LessonCatalogBean>();
										LessonCatalogBean bean2 = new LessonCatalogBean();
										bean2.activityId = activityObj.getString("activityId");
										bean2.activityTypeCode = activityObj.getString("activityTypeCode");
										bean2.activityTypeName = activityObj.getString("activityTypeName");
										bean2.activityTitle = activityObj.getString("activityTitle");
										bean2.isMust = activityObj.getString("isMust");
										bean2.isProbation = activityObj.getString("isProbation");
										bean.list.add(bean2);
									}
									list2.get(j).list.add(bean);
								}
							}
							// From here on the adapter reads the same list2 beans that onClick
							// toggles, so a redraw shows the new state.
							adapter.setListData(list2);
							adapter.notifyDataSetChanged();
						}						
						
					} else {
						layout_no_data.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
						content_rl.setVisibility(View.GONE);
					}

				} else if (result != null && result instanceof String) {

					layout_no_data.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					net_status_bar_info_center.setVisibility(View.GONE);
					content_rl.setVisibility(View.GONE);
				}
				// Checked after the reply has been handled. If data is already shown, only a toast
				// appears; if list2 is empty, the tappable no-network bar replaces the list.
				if (!isConnectingToInternet()) {// 如果无网络 则弹toast或显示无网络占位图
					layout_no_data.setVisibility(View.GONE);
					if (list2.size() > 0) {// 在有数据的情况下 显示toast
						U.Toast(getActivity(), "网络无连接，请检查后刷新");
					} else {
						listview.setVisibility(View.GONE);
						net_status_bar_info_center.setVisibility(View.VISIBLE);
						content_rl.setVisibility(View.GONE);
					}
				}

				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns true as soon as any network reports CONNECTED, and false when the service or its
	 * network list is null.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getActivity().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(position == adapter.getCount()){
			
		}else{
		}
	}

}
