/*
 * Adapter for a city picker whose first four positions are special rows: location, history grid,
 * hot-city grid and an all-cities header; every later position is an ordinary city row with a
 * letter header. The selected city name is read from preferences once and highlighted by setColor
 * in the location row and in both nested grid adapters. The adapter is also the location callback.
 * Tapping the relocate label starts LocationNetworkAMap, and the reply in locationCallBack updates
 * the location row, stores the city in the application BaseBean and sends a broadcast.
 */
package com.solreza.dev.controlSet.setting.logic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.frame.app.IMApplication;
import com.frame.logic.BaseBean;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.amap.ToastUtil;
import com.solreza.dev.controlSet.setting.bean.City;
import com.solreza.dev.frame.util.IAMAPCallBack;
import com.solreza.dev.frame.util.LocationNetworkAMap;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * @ClassName: CityListAndPosationAdapter
 * @Description: 自带索引的ListView适配器
 * 
 */
public class CityListAndPosationAdapter extends BaseAdapter implements IAMAPCallBack {
	private LayoutInflater inflater;
	/**
	 * The adapter never fills this map; it starts empty and is replaced only through
	 * setAlphaIndexer.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();//存放存在的汉语拼音首字母和与之对应的列表位置
	private List<City> list;
	private String[] sections;
	private Context context;// 运行上下文
	private List<City> hotList;// 热门城市
	private List<City> hisCity;// 历史城市
	private AdapterView.OnItemClickListener clickListener1;
	private AdapterView.OnItemClickListener clickListener2;
	/**
	 * Five view types: 0 location, 1 history grid, 2 hot grid, 3 all-cities header, 4 every
	 * ordinary city row; this must match getItemViewType.
	 */
	final int VIEW_TYPE = 5;
	/**
	 * These three views are assigned each time the position-0 row is inflated, and the click
	 * handler and locationCallBack act on whichever row was built last.
	 */
	private TextView locateHint;// 定位提示语
	private TextView city;// 定位的城市
	private ProgressBar pbLocate;
	/**
	 * Selected city name used by setColor; it is read only in the constructor, so a later
	 * preference change needs a new adapter.
	 */
	private String _txt_main_location = null;

	/**
	 * 定位网络
	 * 
	 * @param context
	 *            运行上下文
	 * @param list
	 *            城市列表
	 * @param hotList
	 *            热门城市
	 * @param hisCity
	 *            历史城市
	 * @param clickListener1
	 *            历史城市点击事情
	 * @param clickListener2
	 *            热门城市点击事情
	 */

	public CityListAndPosationAdapter(Context context, List<City> list, List<City> hotList, List<City> hisCity,
			AdapterView.OnItemClickListener clickListener1, AdapterView.OnItemClickListener clickListener2) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.hotList = hotList;
		this.hisCity = hisCity;
		this.clickListener1 = clickListener1;
		this.clickListener2 = clickListener2;
		// The preference default is the app's located city when non-empty, else 广州市; a stored
		// preference value wins over either.
		if (IMApplication.getInstance().getBaseBean().city != null
				&& !"".equals(IMApplication.getInstance().getBaseBean().city)) {
			_txt_main_location = SharedPreferencesUtils.getString(
					SharedPreferences_Parameter.YH_INDEX_POSATION_CITY,
					IMApplication.getInstance().getBaseBean().city);
		} else {
			_txt_main_location = SharedPreferencesUtils.getString(
					SharedPreferences_Parameter.YH_INDEX_POSATION_CITY, "广州市");
		}
	}

	/**
	 * @ClassName: ViewHolder
	 */
	private class ViewHolder {
		TextView alpha;// 首字母标题
		TextView name;// 存放城市名
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: positions 0 to 3 keep their own type, while position 10 gets type 4, so all
		// city rows share one recyclable layout.
		return position >= 4 ? 4 : position;
	}

	@Override
	public int getCount() {
		// Positions 0 to 3 of list are drawn as special rows whatever they hold; real city rows
		// start at index 4.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public void setColor(TextView tv) {
		// This only adds the highlight and never removes it. That works because every view passed
		// here is freshly inflated.
		if (_txt_main_location.equals(tv.getText().toString())) {
			tv.setBackground(context.getResources()
					.getDrawable(R.drawable.citylist_posation_text_selector_f));
			tv.setTextColor(context.getResources().getColor(R.color.public_title_bg));
		}
	}

	/**
	 * Shared scratch field reused by each type-4 getView call; it keeps no per-row state between
	 * calls.
	 */
	ViewHolder holder;

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// Types 0 to 3 ignore the recycled view and inflate anew, rebuilding their listeners and
		// contents on each call.
		if (getItemViewType(position) == 0) {
			view = inflater.inflate(R.layout.frist_list_item, null);// 定位
			locateHint = (TextView) view.findViewById(R.id.locateHint);
			city = (TextView) view.findViewById(R.id.lng_city);
			pbLocate = (ProgressBar) view.findViewById(R.id.pbLocate);

			if (IMApplication.getInstance().getBaseBean().city != null
					&& !"".equals(IMApplication.getInstance().getBaseBean().city)) {
				city.setText(IMApplication.getInstance().getBaseBean().city);
			} else {
				locateHint.setText("未定位到相关城市");
				city.setText("重新定位");
			}
			setColor(city);
			city.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Only the failure label triggers relocation; tapping a real city name does
					// nothing here.
					if ("重新定位".equals(city.getText().toString())) {
						// The result comes back through locationCallBack on this adapter; the hint
						// and spinner set below stay until then.
						new LocationNetworkAMap(CityListAndPosationAdapter.this, context);// 定位城市
						locateHint.setText("正在定位");
						city.setVisibility(View.GONE);
						pbLocate.setVisibility(View.VISIBLE);
					}
				}
			});

		} else if (getItemViewType(position) == 1) {
			view = inflater.inflate(R.layout.history_city, null);// 历史城市
			view.setId(1 + 121);
			GridView asGv_gridview = (GridView) view.findViewById(R.id.layout_history);
			asGv_gridview.setAdapter(new HitCityAdapter(context, hisCity));
			asGv_gridview.setOnItemClickListener(clickListener1);
			TextView recent = (TextView) view.findViewById(R.id.recentHint);
			recent.setText("历史选择城市");
		} else if (getItemViewType(position) == 2) {
			view = inflater.inflate(R.layout.recent_city, null);// 热门城市
			view.setId(2 + 121);
			GridView asGv_gridview = (GridView) view.findViewById(R.id.recent_city);
			asGv_gridview.setOnItemClickListener(clickListener2);
			asGv_gridview.setAdapter(new HotCityAdapter(context, hotList));
			TextView recent = (TextView) view.findViewById(R.id.recentHint);
			recent.setText("热门城市");
		} else if (getItemViewType(position) == 3) {
			view = inflater.inflate(R.layout.total_item, null);// 全部城市项
		} else {
			if (view == null) {
				view = inflater.inflate(R.layout.city_list_itemname, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) view.findViewById(R.id.alpha);
				holder.name = (TextView) view.findViewById(R.id.name);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// In this branch position is at least 4, so the previous entry always exists.
			if (position >= 1) {
				holder.name.setText(list.get(position).getName());
				String currentStr = getAlpha(list.get(position).getPinyi());
				String previewStr = (position - 1) >= 0 ? getAlpha(list.get(position - 1).getPinyi()) : " ";
				// Example: previous "beijing" and current "baoding" both give "B", so the header
				// is hidden. At position 4 the previous entry is index 3; if its pinyin is "3" it
				// maps to 全部, so the first city shows its letter.
				if (!previewStr.equals(currentStr)) {
					holder.alpha.setVisibility(View.VISIBLE);
					holder.alpha.setText(currentStr);
				} else {
					holder.alpha.setVisibility(View.GONE);
				}
			}
		}
		return view;
	}

	/**
	 * The label comes from the first trimmed character. An ASCII letter gives its upper case, for
	 * example " shanghai " gives "S". The exact strings "0" to "3" give the four special labels,
	 * and null, blank or anything else gives "#".
	 */
	private String getAlpha(String pinyin) {
		if (pinyin == null) {
			return "#";
		}
		if (pinyin.trim().length() == 0) {
			return "#";
		}
		char c = pinyin.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");// 正则表达式
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else if (pinyin.equals("0")) {
			return "定位";
		} else if (pinyin.equals("1")) {
			return "最近";
		} else if (pinyin.equals("2")) {
			return "热门";
		} else if (pinyin.equals("3")) {
			return "全部";
		}
		return "#";
	}

	public HashMap<String, Integer> getAlphaIndexer() {
		return alphaIndexer;
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	// 历史城市查询适配器
	class HitCityAdapter extends BaseAdapter {
		private Context context;
		private List<City> hisCitys;

		public HitCityAdapter(Context context, List<City> hisCitys) {
			this.context = context;
			// Reassigns the outer class's inflater, which HotCityAdapter and the main list also
			// use; it is built from the same context the outer constructor used.
			inflater = LayoutInflater.from(this.context);
			this.hisCitys = hisCitys;
		}

		@Override
		public int getCount() {
			return hisCitys.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index, not the City, so click listeners must look the city up in their
			// own list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * @param position
		 *            指定的gridview 下标位置
		 */
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			// A new cell is inflated on every call, so setColor never meets a stale highlight.
			view = inflater.inflate(R.layout.item_city, null);
			TextView city = (TextView) view.findViewById(R.id.city);
			city.setText(hisCitys.get(position).getName());
			setColor(city);
			return view;
		}
	}

	// 热门城市适配器
	class HotCityAdapter extends BaseAdapter {
		private Context context;
		private List<City> hotCitys;

		public HotCityAdapter(Context context, List<City> hotCitys) {
			this.context = context;
			this.hotCitys = hotCitys;
		}

		@Override
		public int getCount() {
			return hotCitys.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * @param position
		 *            指定的gridview 下标位置
		 */
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			view = inflater.inflate(R.layout.item_city, null);
			TextView city = (TextView) view.findViewById(R.id.city);
			city.setText(hotCitys.get(position).getName());
			setColor(city);
			return view;
		}
	}

	@Override
	public void locationCallBack(AMapLocation location) {
		// The application's shared BaseBean is updated in place and then set back, so later
		// getBaseBean calls and the constructor's fallback see the new city.
		BaseBean baseBean = IMApplication.getInstance().getBaseBean();
		// A null or empty city counts as failure and restores the relocate label, so the user can
		// tap again.
		if (location.getCity() != null && !"".equals(location.getCity())) {
			baseBean.city = location.getCity();
			baseBean.cityCode = location.getCityCode();// 保存城市信息
			baseBean.city = location.getCity();
			IMApplication.getInstance().setBaseBean(baseBean);
			locateHint.setText("当前GPS定位");
			city.setVisibility(View.VISIBLE);
			city.setText(location.getCity());
			pbLocate.setVisibility(View.GONE);
			setColor(city);
			// The broadcast goes through the application context to receivers registered for this
			// action string, which must match theirs exactly.
			Intent bcredit = new Intent("broadcast_main_info_action");// //替换全页面UI的广播消息
			context.getApplicationContext().sendBroadcast(bcredit);
		} else {
			locateHint.setText("未定位到相关城市");
			city.setText("重新定位");
			city.setVisibility(View.VISIBLE);
			pbLocate.setVisibility(View.GONE);
			ToastUtil.show(context, "定位失败");
		}
	}

}
