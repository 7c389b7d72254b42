/*
 * Runs a keyword search against a forum endpoint, shows the results page by page, and keeps a
 * stored list of past search terms. A search starts from the right button or the keyboard search
 * action and goes through search(), which resets page to 1 and sends a request with action code 0.
 * The reply arrives in logicFinish, which replaces items when the reply's page is "1" and appends
 * them otherwise. Scrolling to the footer while page is below countPage asks for the next page
 * with the same searchkey. History is saved as a serialized string in shared preferences under
 * searchHistoryKey and rebuilt into tags by showHistoryData2Content.
 */
package com.talrorel.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.bssframe.R;
import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.ui.PullableListView;
import com.frame.util.DensityUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.solreza.dev.controlSet.addressBook.loagic.view.FlowLayout;
import com.talrorel.Shouye.logic.FragmentBean;
import com.talrorel.detail.activity.DetailActivity;
import com.talrorel.search.logic.adapter.SearchAdapter;

import fay.frame.ui.U;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爱学搜索结果页面
 */
public class SearchListActivity extends BaseActivity implements
		ICallBack, View.OnClickListener,PullToRefreshLayout.OnRefreshListener,
			AdapterView.OnItemClickListener{

	/**
	 * Draws from items at first, but each first-page reply hands it a new list through setList,
	 * and later pages are appended to that newer list.
	 */
	private  SearchAdapter adapter;
	ArrayList<FragmentBean> items = new ArrayList<FragmentBean>();
	/**
	 * Index of the history tag that was last long-pressed; the dialog's confirm action 1 removes
	 * that entry.
	 */
	private int posation;
	/**<编辑*/
	public EditText edit_search;
	private LayoutInflater inflater;
	/**<历史记录tag*/
	private FlowLayout search_history_ll;
	/**
	 * In-memory copy of the stored history, newest first because addHistoryData2List inserts at
	 * index 0; it is reloaded from preferences on every showHistoryData2Content call, so edits
	 * must be written back before reloading.
	 */
	private List<String> historylist = new ArrayList<String>();
	/**<历史搜索保存的key*/
	private String searchHistoryKey = "searchHistory";
	/**<下拉加载*/
	private PullToRefreshLayout pullToRefreshLayout;
	private LinearLayout content_rl;
	public PullableListView listView;
	private TextView foot_tv;
	private ProgressBar foot_progressBar;
	private View footView;
	private LayoutInflater container;
	/**
	 * 网络请求dialog
	 */
	private LoadingDalog loadingDalog;
	/**
	 * Last submitted term, reused by pull refresh and next-page requests, so paging stays tied to
	 * it even after the box text changes.
	 */
	private String searchkey = "";

	/**
	 * countPage comes from the first-page reply through initPaging, and page is the last page
	 * requested; with countPage 3, scrolling loads page 2 and then page 3, and the next scroll
	 * shows the no-more-data text.
	 */
	private int countPage = 0;
	private int page = 1;
	private int pageSize = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_search);

		initView();
	}

	public void initView() {
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		loadingDalog = new LoadingDalog(this);

		listView = (PullableListView) findViewById(R.id.productbase_index_list);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		// Stays hidden until a first page with at least one item arrives.
		pullToRefreshLayout.setVisibility(View.GONE);
		/**<搜索框*/
		edit_search = (EditText) findViewById(R.id.edit_search);
		/**<初始化foot view*/
		container = LayoutInflater.from(this);
		footView = container.inflate(R.layout.frame_foot_load_more, null);
		content_rl = (LinearLayout) footView.findViewById(R.id.content_rl);
		foot_tv = (TextView) footView.findViewById(R.id.foot_tv);
		foot_progressBar= (ProgressBar) footView
				.findViewById(R.id.foot_progressBar);
		/** 搜索历史显示框*/
		search_history_ll = (FlowLayout) findViewById(R.id.search_history_ll);

		// Added before setAdapter because on older platform versions addFooterView throws once an
		// adapter is set.
		listView.addFooterView(footView);
		/** 为查询结果listview添加adapter*/
		adapter = new SearchAdapter(this, items);
		listView.setAdapter(adapter);
		/**<初始化事件*/
		F.id(R.id.public_btn_right).clicked(this);
		F.id(R.id.search_cancel_icon).clicked(this);
		F.id(R.id.history_clear).clicked(this);
		F.id(R.id.public_btn_left).clicked(this);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断滚动到底部
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&& view.getLastVisiblePosition() == view.getCount() - 1) {
						// countPage starts at 0, so nothing loads before the first reply; page is
						// raised before the request so the reply's page is not "1" and its items
						// are appended.
						if(page<countPage){
							foot_tv.setText(getString(R.string.loading));
							foot_progressBar.setVisibility(View.VISIBLE);
							page = page+ 1;
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("mAction", "search");
							map.put("userId", IMApplication.getInstance().getBaseBean().userID);
							map.put("spage", page+ "");
							map.put("pageSize", pageSize + "");
							map.put("searchText", searchkey);
							JsonTools.getJsonAll(SearchListActivity.this,"https://www.campus-app.example/console/forum/forumAct.do",map, 0);
						}else{
							// Shown only after more than one page has loaded; the single-page case
							// is handled in initPaging.
							if(page>1){
								content_rl.setVisibility(View.VISIBLE);
								foot_tv.setText(getString(R.string.no_more_data));
								foot_progressBar.setVisibility(View.GONE);
							}
						}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		/**<显示历史记录*/
		showHistoryData2Content();
		/**<初始化功能*/
		initEvent();
	}

	/**
	 * Callback for JsonTools requests, keyed by the action code passed with each request; 0 is the
	 * search reply, which must contain resultMap.AICODE and resultMap.reInfos holding page,
	 * pageSize, countPage and viewList.
	 */
	public void logicFinish(Object result, int action) {
		switch (action) {
		case 0:/** 查询结果返回*/
			try {
				loadingDalog.dismiss();
				if (result != null && result instanceof JSONObject) {
					JSONObject json = (JSONObject) result;
					JSONObject resultMap = json.getJSONObject("resultMap");
					// get returns the raw value, so only the string "1" takes this branch.
					if ("1".equals(resultMap.get("AICODE"))) {/**<成功*/
						JSONObject reInfos = resultMap.getJSONObject("reInfos");
						String pageValue = reInfos.getString("page");
						// A page of "1" means a fresh search: paging is read again and the list is
						// replaced.
						if (pageValue != null && "1".equals(pageValue)) { // 如果是第一页
							items.clear();
							initPaging(reInfos);
							items = analyticReInfosJSON(reInfos.toString());
							adapter.setList(items);
							if (items.size() == 0) {
								F.id(R.id.search_no_data_layout).visibility(View.VISIBLE);
								F.id(R.id.search_srollview).visibility(View.GONE);
								pullToRefreshLayout.setVisibility(View.GONE);
								pullToRefreshLayout.refreshFinish(0);
							} else {
								pullToRefreshLayout.setVisibility(View.VISIBLE);
								F.id(R.id.search_no_data_layout).visibility(View.GONE);
								F.id(R.id.search_srollview).visibility(View.GONE);
								/**<搜索成功，保存历史查询*/
								addHistoryData2List(searchkey);
							}
							adapter.notifyDataSetChanged();
						} else if (pageValue != null&& !"1".equals(pageValue)) {
							ArrayList<FragmentBean> listBean = analyticReInfosJSON(reInfos.toString());
							for(int i =0;i<listBean.size();i++){
								items.add(listBean.get(i));
							}
							adapter.notifyDataSetChanged();
						} else {/**<页码为空，回退页码*/
							page--;
						}
					} else {
						// Any other code clears the list and hides the results and footer content.
						items.clear();
						F.id(R.id.search_no_data_layout).visibility(View.VISIBLE);
						F.id(R.id.search_srollview).visibility(View.GONE);
						pullToRefreshLayout.setVisibility(View.GONE);
						content_rl.setVisibility(View.GONE);
					}
					// Ends the pull-to-refresh indicator after every reply that is a JSONObject.
					pullToRefreshLayout.refreshFinish(0);
				}
			} catch (Exception e) {
			}
			break;
		default:
		}

	}

	
	/**
	 * 初始化分页器
	 */
	public void initPaging(JSONObject json) throws JSONException {
		// getString throws JSONException when a key is missing, and parseInt throws
		// NumberFormatException on non-numeric text; both reach the catch in logicFinish.
		String pageSizeString = json.getString("pageSize");
		String countPageString = json.getString("countPage");
		String pageString = json.getString("page");
		if (pageSizeString != null && countPageString != null && pageString != null) {
			countPage = Integer.parseInt(countPageString);
			// With one page or fewer, load-more is stopped and the footer content is hidden.
			if (countPage <= 1) {
				pullToRefreshLayout.stopLoadMore();
				content_rl.setVisibility(View.GONE);
				foot_tv.setText(getString(R.string.no_more_data));
				foot_progressBar.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 刷新
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pull refresh repeats the stored search from page 1, without the loading dialog.
		search(searchkey);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Finishes at once; further pages come from the scroll listener instead.
		this.pullToRefreshLayout.loadmoreFinish(0);
	}
	
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.public_btn_left) {/**<返回*/
			finish();
		} else if (viewId == R.id.search_cancel_icon) {/**<清除*/
			edit_search.setText("");
			F.id(R.id.search_cancel_icon).visibility(View.GONE);
		} else if (viewId == R.id.public_btn_right) { /**<查询*/
			// isEmpty checks length only, so a term made of spaces is still sent.
			if(TextUtils.isEmpty(edit_search.getText().toString())){
				U.Toast(SearchListActivity.this, "搜索不能为空");
			}else{
				searchkey = edit_search.getText().toString();
				loadingDalog.show();
				search(searchkey);
			}
		} else if (viewId == R.id.history_clear) {/**<清除搜索记录*/
			showDialogT("确定要删除历史记录？",0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// A position equal to items.size() is the footer row.
		if(position==items.size()){
			return;
		}
		Bundle data = new Bundle();
		// Opens the detail screen with the bean under "bean" and a fixed typeindex, using request
		// code 1.
		if(parent.getAdapter().getItem(position) instanceof FragmentBean){
			FragmentBean bean = (FragmentBean) parent.getAdapter().getItem(position);
			data.putSerializable("bean", bean);
			data.putString("typeindex", "广告");
			Intent intent = new Intent(this, DetailActivity.class);
			intent.putExtras(data);
			startActivityForResult(intent, 1);
		}

	}

	/**
	 * 从第一页开始搜索
	 */
	public void search(String searchText){
		// Restarts paging; the map uses the same keys as the scroll listener, with spage carrying
		// the page number.
		page = 1;
		HashMap<String,String> map=new HashMap<String, String>();
		map.put("mAction", "search");
		map.put("userId",IMApplication.getInstance().getBaseBean().userID);
		map.put("spage", page + "");
		map.put("pageSize", pageSize + "");
		map.put("searchText", searchText);
		JsonTools.getJsonAll(this, "https://www.campus-app.example/console/forum/forumAct.do", map,0);
	}

	/*
	 * 	解析reInfosJSON
	 */
	public ArrayList<FragmentBean> analyticReInfosJSON(String reInfos){
		// Any missing or mistyped field throws JSONException, which ends parsing and returns the
		// beans built so far; a viewList of three whose second entry lacks "author" yields one
		// bean.
		ArrayList<FragmentBean> list = new ArrayList<FragmentBean>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(reInfos);
			JSONArray viewList = (JSONArray) jsonObject.get("viewList");
			for (int  i = 0; i < viewList.length(); i++) {
				JSONObject viewObject = (JSONObject) viewList.get(i);
				String title = viewObject.getString("threadName");
				String description = viewObject.getString("threadDescription");
				String threadId = viewObject.getString("postID");
				String name = viewObject.getString("author");
				String time = viewObject.getString("lastPostTimeStr");
				int pinglunNum = viewObject.getInt("numReplies");
				boolean haszan = false;
				boolean haslove = false;
				JSONArray entityImageInfosList = viewObject.getJSONArray("entityImageInfos");
				ArrayList<String> imageurl = new ArrayList<String>();
				// Image URLs are kept in the order of entityImageInfos.
				for(int j = 0; j<entityImageInfosList.length(); j++){
					String filePathFull = ((JSONObject)entityImageInfosList.get(j)).getString("filePathFull");
					imageurl.add(filePathFull);
				}
				// Share count is fixed at 0, both flags at false, and the fourth argument at null.
				FragmentBean bean = new FragmentBean(imageurl, title, description, null, name,
						time, 0, pinglunNum, haszan, threadId, haslove);
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	public static void showInputMethod(Context context, View edittxt) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edittxt, 0);
	}

	/**
	 *初始化功能
	 */
	private void initEvent() {
		edit_search.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			// Empty text brings back the history view and reloads the tags; any text hides history
			// and shows the cancel icon. The no-data layout is hidden in both cases.
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 0) {
					F.id(R.id.search_srollview).visibility(View.VISIBLE);
					F.id(R.id.search_cancel_icon).visibility(View.GONE);
					showHistoryData2Content();
					pullToRefreshLayout.setVisibility(View.GONE);
					search_history_ll.setVisibility(View.VISIBLE);
				} else {
					F.id(R.id.search_srollview).visibility(View.GONE);
					F.id(R.id.search_cancel_icon).visibility(View.VISIBLE);
					search_history_ll.setVisibility(View.GONE);
					showInputMethod(SearchListActivity.this,edit_search);
				}
				F.id(R.id.search_no_data_layout).visibility(View.GONE);
			}
		});
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Hides the keyboard and searches only for non-empty text; returning true consumes
				// the search action, while other actions fall through with false.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager manager = ((InputMethodManager) edit_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
					manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					
					searchkey = edit_search.getText().toString();
					if (!TextUtils.isEmpty(searchkey)) {
						loadingDalog.show();
						search(searchkey);
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 历史记录
	 */
	private void showHistoryData2Content() {
		// An empty default is used when nothing is stored; if deserializing fails, historylist
		// keeps its previous contents.
		String search_content_txt = SharedPreferencesUtils.getString(searchHistoryKey, "");
		try {
			historylist = SharedPreferencesUtils.String2SceneList(search_content_txt);
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Tags are rebuilt from scratch on each call, so tag indexes always match historylist
		// positions.
		search_history_ll.removeAllViews();
		if (historylist.size() == 0) {
			F.id(R.id.history_search_txt).visibility(View.GONE);
			F.id(R.id.history_clear).visibility(View.GONE);
		} else {
			F.id(R.id.history_search_txt).visibility(View.VISIBLE);
			F.id(R.id.history_clear).visibility(View.VISIBLE);
			for (int i = 0; i < historylist.size(); i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				// 12dp left and top margins, converted to pixels for this screen.
				params.setMargins(DensityUtil.dip2px(SearchListActivity.this,12),DensityUtil.dip2px(SearchListActivity.this,12), 0, 0);
				TextView tv = new TextView(this);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv.setTextColor(getResources().getColor(R.color.gray_999));
				tv.setBackgroundResource(R.drawable.search_label_gray_bg);
				tv.setGravity(Gravity.CENTER);
				tv.setText(historylist.get(i));
				tv.setLayoutParams(params);
				search_history_ll.addView(tv);
				// The index is fixed when the tag is built; rebuilding after each deletion keeps
				// it aligned.
				tv.setOnClickListener(new btnHisOnclick(i));
				final int index = i;
				tv.setOnLongClickListener(new View.OnLongClickListener(){

					@Override
					public boolean onLongClick(View v) {
						// Stores the index for the dialog, since the dialog callback reads
						// posation rather than the captured index.
						posation = index;
						String content="亲，确定要删除本条记录么？";
						showDialogT(content,1);
						return true;
					}
				});
			}
		}

	}
	/**
	 * 显示删除历史记录的确认对话框
	 */
	private void showDialogT(String content,final int action) {
		/**显示对话框*/
		final PublicDialog dialog = new PublicDialog(this);
		// action 0 clears all history and action 1 removes the entry at posation; the left button
		// only dismisses the dialog.
		dialog.setTitle("系统提示");
		dialog.setContent(content);
		dialog.setLinetowVisible(false);
		dialog.setLeftButton("取消");
		dialog.setRightButton("确定");
		dialog.setRightButtonVisible(true);
		dialog.setLeftButtonVisible(true);
		dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(action){
				case 0://全清
					// Stores an empty string, which the reload treats as no history.
					historylist.clear();
					SharedPreferencesUtils.setString(searchHistoryKey, "");
					showHistoryData2Content();
					break;
				case 1://删除单条
					// Removes by index, then writes the serialized list back before reloading,
					// because the reload reads from preferences.
					historylist.remove(posation);
					String historyJson = null;
					try {
						historyJson = SharedPreferencesUtils.SceneList2String(historylist);
					} catch (IOException e) {
						e.printStackTrace();
					}
					SharedPreferencesUtils.setString(searchHistoryKey, historyJson);
					showHistoryData2Content();
					break;
				}
			}
		});
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		});
		dialog.showDialog();
	}
	/**
	 * Removes entries equal to the term, puts the term first and saves the list; ["b","a"] plus
	 * "a" becomes ["a","b"].
	 */
	private void addHistoryData2List(String search_hisStr) {
		for (int i = 0; i < historylist.size(); i++) {
			if (search_hisStr.equals(historylist.get(i))) {
				historylist.remove(i);
			}
		}
		historylist.add(0, search_hisStr);
		String search_content = null;
		try {
			 search_content = SharedPreferencesUtils.SceneList2String(historylist);
		} catch (IOException e) {
			e.printStackTrace();
		}
		SharedPreferencesUtils.setString(searchHistoryKey, search_content);
	}

	/**
	 * Fills the search box with the tapped term and moves the cursor to its end; setting the text
	 * runs afterTextChanged, which hides history, but no search is sent until the user confirms.
	 */
	class btnHisOnclick implements View.OnClickListener {
		int i = 0;

		public btnHisOnclick(int i) {
			this.i = i;
		}

		@Override
		public void onClick(View v) {
			if (v instanceof TextView) {
				edit_search.setText(historylist.get(i));
				edit_search.setSelection(edit_search.getText().toString()
						.length());
			}
		}
	}
}
