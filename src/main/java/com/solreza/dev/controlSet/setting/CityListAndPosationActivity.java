/*
 * Shows a city picker with a side letter bar and a search box. Its main list has four header rows
 * (location, recent, hot, all), followed by cities sorted by first pinyin letter. onCreate starts
 * the request with getCityList and then builds the views in init, so the adapter starts on an
 * empty allCity_lists. logicFinish then fills city_hot and city_lists, and cityInit builds
 * allCity_lists and the letter index. Any selection goes through setHistory, which moves the city
 * to the front of the history list. It then either returns the name as a result or saves the
 * history and chosen city to preferences and broadcasts the change. The floating letter overlay is
 * attached to the window in initOverlay and must be detached in onDestroy.
 */
package com.solreza.dev.controlSet.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.MyLetterListView;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.setting.bean.City;
import com.solreza.dev.controlSet.setting.logic.adapter.CityListAndPosationAdapter;
import com.solreza.dev.frame.util.IAMAPCallBack;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM城市定位+城市选择
 */
public class CityListAndPosationActivity extends BaseActivity implements ICallBack, AbsListView.OnScrollListener,IAMAPCallBack {
	public static final int MAIN_POSATION_REQUISTCODE = 100;
	private ListView personList;
	public LoadingDalog dialog;
	private TextView overlay; // 对话框首字母textview
	/** 是否只返回所选城市 */
	private boolean isSubjectextrafield;
	private MyLetterListView letterListView; // A-Z listview
	private CityListAndPosationAdapter adapter;// 自定义的快速索引adapter
	private ListView resultList; // 搜索结果listview
	private ResultListAdapter resultListAdapter; // 搜索结果的adapter

	private Handler handler;
	private OverlayThread overlayThread; // 隐藏首字母对话框
	/**
	 * Maps each upper-case first letter, or header label, to the first position in allCity_lists
	 * that carries it; the letter bar uses it to jump.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();// 存放存在的汉语拼音首字母和与之对应的列表位置
	private String[] sections;// 存放存在的汉语拼音首字母

	private ArrayList<City> allCity_lists = new ArrayList<City>(); // 所有城市列表
	/**
	 * city_lists starts in reply order and is later sorted in place; city_hot receives the first
	 * six cities of the reply.
	 */
	private ArrayList<City> city_lists = new ArrayList<City>(),city_hot = new ArrayList<City>();// 城市列表
	private ArrayList<City> city_result = new ArrayList<City>(); // 搜索的结果
	private List<City> city_history = new ArrayList<City>(); // 已开通城市的历史纪录

	private EditText edit_search; // 搜索框
	private boolean mReady; // 字母对话框是否已创建
	private String _txt_main_location = null;
	private RelativeLayout layout_unexist_result; // 搜索不到结果的时候提示

	/**
	 * 按拼音首字母排序城市
	 */
	Comparator comparator = new Comparator<City>() {
		// Only the first character of each getPinyi value is compared. Cities sharing a letter
		// compare equal, and since Collections.sort is stable they keep their reply order.
		public int compare(City o1, City o2) {
			// 比较拼音
			String l = o1.getPinyi().substring(0, 1);
			String r = o2.getPinyi().substring(0, 1);
			int flag = l.compareTo(r);
			if (flag == 0) {
				return flag = l.compareTo(r);
			} else {
				return flag;
			}
		}
	};

	/**
	 * 标记列表滑动
	 */
	private boolean isScroll = false;
	private AdapterView.OnItemClickListener listenerOne;
	private AdapterView.OnItemClickListener listenerTwo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_activity_citylistandposation);
		dialog = new LoadingDalog(this);
		getCityList();	
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		// Only the presence of the extra is checked, not its value; it switches setHistory to
		// return the name instead of saving it.
		if(getIntent().hasExtra("isSubjectextrafield")){
			isSubjectextrafield = true;
		}
		handler = new Handler();
		overlayThread = new OverlayThread();

		layout_unexist_result = (RelativeLayout)findViewById(R.id.layout_unexist_result);
		personList = (ListView) findViewById(R.id.list_view); // 城市选择listview
		resultList = (ListView) findViewById(R.id.search_result); // 搜索结果listview
		edit_search = (EditText) findViewById(R.id.edit_search); // 搜索框

		String _list1 = SharedPreferencesUtils.getString(SharedPreferences_Parameter.YH_HISTORY_INDEX_POSATION, "");
		try {
			// If deserializing the stored history throws, the exception is caught and city_history
			// keeps the empty list it was created with.
			city_history= SharedPreferencesUtils.String2SceneList(_list1);
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		edit_search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-empty text hides the letter bar and main list and collects cities whose name
				// contains the text. Only city_lists is searched, so header rows never match. It
				// then shows either the result list or the "no result" layout. Empty text restores
				// the normal view.
				if (s.toString() != null && !"".equals(s.toString())) {
					city_result.clear();
					letterListView.setVisibility(View.INVISIBLE);
					personList.setVisibility(View.GONE);
					for (int i = 0; i < city_lists.size(); i++) {
						City _city = city_lists.get(i);
						if (_city.getName().contains(s.toString())) {
							city_result.add(_city);
						}
					}
					if (city_result.size() <= 0) {
						layout_unexist_result.setVisibility(View.VISIBLE);
						resultList.setVisibility(View.GONE);
					} else {
						layout_unexist_result.setVisibility(View.GONE);
						resultList.setVisibility(View.VISIBLE);
					}
				} else {
					letterListView.setVisibility(View.VISIBLE);
					personList.setVisibility(View.VISIBLE);
					resultList.setVisibility(View.GONE);
					layout_unexist_result.setVisibility(View.GONE);
				}
				resultListAdapter.notifyDataSetChanged();
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});

		// 在搜索框中输入的地址
		resultListAdapter = new ResultListAdapter(this, city_result);
		resultList.setAdapter(resultListAdapter);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Result rows map one-to-one to city_result, so the click position indexes it
				// directly.
				setHistory(position, city_result);
			}
		});

		letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		initOverlay();
		setListener();//点击事件
		// Must follow setListener, because listenerOne and listenerTwo are handed to the adapter
		// here.
		setAdapter(allCity_lists, city_hot, city_history);
	}

	private void setListener() {
		F.id(R.id.public_btn_left).clicked(this);
		personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 前4项为定位、最近、热门、全部
				if (position >= 4) {
					setHistory(position, allCity_lists);
				}
			}
		});
		
		// Given to the adapter for the history and hot sub-lists; the positions they receive index
		// city_history and city_hot respectively.
		listenerOne = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				setHistory(position, city_history);
			}
		};
		listenerTwo = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				setHistory(position, city_hot);
			}
		};
		
		personList.setAdapter(adapter);
		personList.setOnScrollListener(this);
		
	}

	/**
	 * 记录所选城市到历史地点并返回
	 * @param position
	 */
	private void setHistory(int position, List<City> list) {
		// Drops any history entry with the same name, inserts the city at the front, then removes
		// entries past index 2. For example, history [A,B,C] plus pick D gives [D,A,B,C], and then
		// C is removed.
		City _city = list.get(position);
		
		// 保存已经选择的
		// 是否已存在该地点
		int i = 0;
		for (; i < city_history.size(); i++) {
			if (_city.getName().equals(city_history.get(i).getName())) {
				city_history.remove(i);
			}
		}
		
		city_history.add(0, _city);
		// 历史最多保存3条
		for (i = 0; i < city_history.size(); i++) {
			if(i>2){
				city_history.remove(i);
			}
		}
		// Returns the name with result code 1 and finishes; the reordered history is not written
		// to preferences on this path.
		if (isSubjectextrafield) {
			Intent intent = new Intent();
			intent.putExtra("city", _city.getName());
			setResult(1, intent);
			finish();
		} else {
			// 保存历史访问城市
			String _city_history = null;
			try {
				// If serialization throws, _city_history stays null and null is what gets stored.
				_city_history = SharedPreferencesUtils.SceneList2String(city_history);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			SharedPreferencesUtils.setString(SharedPreferences_Parameter.YH_HISTORY_INDEX_POSATION, _city_history);
			SharedPreferencesUtils.setString(SharedPreferences_Parameter.YH_INDEX_POSATION_CITY, _city.getName());
			// 关闭页面，并通知更新首页的城市
			Intent bcredit = new Intent("broadcast_main_info_action");
			this.getApplicationContext().sendBroadcast(bcredit);
			finish();
		}
	}

	/**
	 * 初始化，将定位、热门，所有城市获取数据至集合中
	 */
	private void cityInit() {
		// The four header entries use "0" to "3" as their pinyin, which getAlpha turns into their
		// labels, so each header gets its own index entry.
		City city = new City("定位", "0"); // 当前城市定位
		allCity_lists.add(city);
		City city1 = new City("最近", "1"); // 个人最近访问的城市
		allCity_lists.add(city1);
		City city2 = new City("热门", "2"); // 热门城市
		allCity_lists.add(city2);
		City city3 = new City("全部", "3"); // 所有可访问的城市
		allCity_lists.add(city3);
		// Sorting must happen before appending, so cities follow the headers in letter order.
		Collections.sort(city_lists, comparator);
		allCity_lists.addAll(city_lists);
		initAlphaIndexer();
	}

	/**
	 * 将所有的字母放入一个数组
	 */
	private void initAlphaIndexer() {
		// Walks the list and records an index only where the letter differs from the previous
		// row's. For example, pinyin "aa","ba","bb" after the four headers give A→4 and B→5. Slots
		// in sections for repeated letters stay null.
		sections = new String[allCity_lists.size()];
		for (int i = 0; i < allCity_lists.size(); i++) {
			// 当前汉语拼音首字母
			String currentStr = getAlpha(allCity_lists.get(i).getPinyi());
			// 上一个汉语拼音首字母，如果不存在为" "
			String previewStr = (i - 1) >= 0 ? getAlpha(allCity_lists.get(i - 1).getPinyi()) : " ";
			if (!previewStr.equals(currentStr)) {
				String name = getAlpha(allCity_lists.get(i).getPinyi()).toUpperCase();
				alphaIndexer.put(name, i);
				sections[i] = name;
			}
		}
	}

	/**
	 * 初始化构建adapter
	 * 
	 * @param list
	 *            所有城市列表
	 * @param hotList
	 *            热门城市
	 * @param historyList
	 *            历史地点
	 */
	private void setAdapter(List<City> list, List<City> hotList, List<City> historyList) {
		adapter = new CityListAndPosationAdapter(this, list, hotList, historyList,listenerOne,listenerTwo);
		personList.setAdapter(adapter);// 设置adapter
	}
	
	//查询城市
	public void getCityList(){
		// The dialog shown here is dismissed at the start of logicFinish's action 0 branch.
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("mAction", "viewList");
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("provinceNums", "gd");
		JsonTools.getJsonInfo(this, "https://www.app.example/console/areaInfo/cityinfoMobile.do", map, 0);
	}
	
	/**
	 * 实现clickable 接口
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_btn_left) {
			finish();
		}
	}

	/**
	 * 取拼音首字母作为索引标签
	 * 
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// Null or blank input gives "#". A leading ASCII letter gives that letter upper-cased, so
		// "beijing" gives "B". Exactly "0" to "3" give the header labels, and anything else, such
		// as "9x", gives "#".
		if (str == null) {
			return "#";
		}
		if (str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().substring(0, 1).charAt(0);
		// 正则表达式，判断首字母是否是英文字母
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else if (str.equals("0")) {
			return "定位";
		} else if (str.equals("1")) {
			return "最近";
		} else if (str.equals("2")) {
			return "热门";
		} else if (str.equals("3")) {
			return "全部";
		} else {
			return "#";
		}
	}
	
	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		case 0:
			try {
				// Dismissed before parsing, so the dialog closes even when the JSON handling
				// throws.
				dialog.dismiss();
				System.out.println("++++++++++++++++result城市++++++++++++:"+result);
				JSONObject json = (JSONObject)result;
				JSONArray viewList = json.getJSONArray("viewList");
				List<Map<String, String>> _viewList = JsonTools.arrayToLsit(viewList);
				{
					
					for (int i = 0; i < _viewList.size(); i++) {
						Map<String, String> _map = _viewList.get(i);
						City _city = new City(_map.get("cnName"), _map.get("enName"));
						// Hot cities are taken in reply order, before city_lists is sorted by
						// cityInit.
						if(i<6){
							city_hot.add(_city);
						}
						city_lists.add(_city);
					}		
					// cityInit fills allCity_lists, the list the main adapter was built on, so the
					// adapter is notified only after it.
					cityInit();
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		
	}
	
	
	/**
	 * 搜索结果的adapter
	 */
	private class ResultListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<City> results = new ArrayList<City>();
		/**
		 * Keeps the caller's list itself rather than a copy, which is why changes to city_result
		 * appear after notify.
		 */
		public ResultListAdapter(Context context, ArrayList<City> results) {
			this.inflater = LayoutInflater.from(context);
			this.results = results;
		}
		public int getCount() {
			return results.size();
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates and caches the name view only for new rows; recycled rows reuse the
			// ViewHolder from their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.city_list_itemname, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.name.setText((results.get(position)).getName());
			return convertView;
		}
		class ViewHolder {
			TextView name;
		}
	}

	/**
	 * 字母listview触摸监听器
	 */
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			// Clears isScroll so that onScroll, triggered by the jump below, does not overwrite
			// the overlay. Letters with no entry in alphaIndexer are ignored.
			isScroll = false;
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				personList.setSelection(position);
				overlay.setText(s);
				overlay.setVisibility(View.VISIBLE);
				// Removing the pending hide first restarts the one-second timer on each touch,
				// instead of queuing several hides.
				handler.removeCallbacks(overlayThread);
				// 延迟一秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1000);
			}
		}
	}
	
	/**
	 * 隐藏字母对话框
	 */
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	/**
	 * 快速索引
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 当处于手触摸着的滑动时才会显示快速索引
		if (isScroll && mReady) {
			// firstVisibleItem indexes allCity_lists directly, relying on the main list rows
			// matching it. Header rows show their own name, and city rows show their first letter.
			String icon_name = allCity_lists.get(firstVisibleItem).getName();
			String name = allCity_lists.get(firstVisibleItem).getPinyi();
			if(firstVisibleItem < 4){
				name = icon_name;
			}else{
				name = getAlpha(name).toUpperCase();
			}
			overlay.setText(name);
			overlay.setVisibility(View.VISIBLE);
			handler.removeCallbacks(overlayThread);
			// 延迟一秒后执行，让overlay为不可见
			handler.postDelayed(overlayThread, 1000);
		}

	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// isScroll is only set here and is cleared only by a letter-bar touch, so it stays true
		// after the list comes to rest.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			isScroll = true;
		}
	}
	
	/**
	 * 设置字母对话框
	 */
	private void initOverlay() {
		// The overlay is added directly to the window manager as not touchable and not focusable,
		// so it floats over the list without taking input. It stays invisible until a letter is
		// shown.
		mReady = true;
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = (TextView) inflater.inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	@Override
	protected void onDestroy() {
		// The pending hide is cancelled and the overlay detached before super.onDestroy. Otherwise
		// the view would stay attached to the window manager after the activity is gone.
		handler.removeCallbacks(overlayThread);
		if (overlay != null) {
			WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(overlay);
			overlay = null;
		}
		super.onDestroy();
	}

	@Override
	public void locationCallBack(AMapLocation location) {
		
	}
}
