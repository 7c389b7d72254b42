/*
 * Shows a list of cities fetched from the server, lets the user filter it by name and pick a city.
 * getCityList sends request code 0, and logicFinish parses the reply into CityItemObj entries.
 * Those entries are kept in searchCityInfoList as the full set, and cityInfoList holds the
 * filtered set that onClick rebuilds on each search. onItemClick then takes one of two paths. If
 * the "mark" extra asks for it, the choice is saved to preferences and the app's BaseBean, a
 * broadcast is sent and the screen closes. Otherwise AreaListActivity is opened for a result.
 */
package com.solreza.dev.controlSet.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.bean.CommonUtil;
import com.frame.logic.BaseBean;
import com.frame.logic.GlobalData;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.setting.logic.adapter.CityListAdapter;

import fay.frame.fast.F;
import fay.frame.ui.View_Top;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListActivity extends BaseActivity implements View_Top.ILeftButton, ICallBack,AdapterView.OnItemClickListener{
	/**
	 * Compared with the "mark" intent extra in onItemClick; when they match, the chosen city is
	 * saved and returned instead of opening the area list.
	 */
	public static final int MAIN_POSATION_REQUISTCODE = 100;
	private ListView cityListView;
	/**
	 * Rows currently shown; search results are written here, while searchCityInfoList keeps the
	 * full server list that every filter and reset copies from.
	 */
	List<CityItemObj> cityInfoList;
	List<CityItemObj> searchCityInfoList;
	List<String> cityCnNameList;
	private LoadingDalog loading;
	private CityListAdapter adapter;
	private String intentCity;
	private String  intentCityCode;
	private TextView public_title_name;
	private SharedPreferences sp;
	private AutoCompleteTextView city_search_et;
	private ArrayAdapter<String> cityCnNameAdapter;
	
	
	/**
	 * Parses one JSON object string from the reply. Keys are read in order, so a missing or bad
	 * key stops parsing there and later fields keep their "" defaults. For example, without
	 * "cityNums" only enName is filled.
	 */
	public class CityItemObj{
		public String enName="";
		public String cityNums="";
		public String cnName="";
		public String jsonStr;
		public CityItemObj(String json){
			jsonStr=json;
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(json);
				enName=jsonObj.getString("enName");
				cityNums=jsonObj.getString("cityNums");
				cnName=jsonObj.getString("cnName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Needs cityListView already found by initView, because the adapter is attached here. The
	 * adapter starts on the empty cityInfoList and is refilled when the reply arrives.
	 */
	private void initTopView(){
		intentCity = getIntent().getStringExtra("cnName");
		intentCityCode = getIntent().getStringExtra("cityNums");
		View topView=findViewById(R.id.layout_topView);
		View backButton = topView.findViewById(R.id.public_btn_left);
		backButton.setOnClickListener(this);
		public_title_name = (TextView) findViewById(R.id.layout_topView).findViewById(R.id.public_title_name);
	    public_title_name.setText("城市列表");
		cityInfoList = new ArrayList<CityItemObj>();
		searchCityInfoList = new ArrayList<CityItemObj>();
		cityCnNameList = new ArrayList<String>();
		adapter = new CityListAdapter(this,cityInfoList,intentCityCode);
		cityListView.setAdapter(adapter); 
		city_search_et = (AutoCompleteTextView) findViewById(R.id.city_search_et);
	}
	
	/**
	 * setContentView must run before any findViewById call below; initTopView comes last because
	 * it uses cityListView.
	 */
	private void initView() {
		setContentView(R.layout.frame_activity_citylist);
		
		sp = getSharedPreferences("address", MODE_PRIVATE);
		cityListView = (ListView) findViewById(R.id.city_listview);
		cityListView.setOnItemClickListener(this);
		// Registers this activity as the search button's click handler, so taps reach onClick.
		F d = F.id(R.id.city_search_btn);
		d.clicked(this);
		loading =new  LoadingDalog(this);
		
		initTopView();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.public_btn_left) {
			System.out.println("=====onClick start========");
			finish();
		} else if (viewId == R.id.city_search_btn) {
			// A non-empty input keeps only cities whose cnName contains it as a substring. For
			// example, one character matches every name that contains that character anywhere.
			String inputContent = F.id(R.id.city_search_et).getText().toString();
			if(inputContent!=null && !inputContent.equals("")){
				// Cleared first so repeated searches replace the old results instead of adding to
				// them.
				cityInfoList.clear();
				for(CityItemObj obj:searchCityInfoList){
					if(obj.cnName.contains(inputContent)){
						cityInfoList.add(obj);
					}	
				}
				// No match: the full list is restored and shown, a toast is raised, and the method
				// returns early.
				if(cityInfoList.size()<1 || cityInfoList==null){
					if(cityInfoList!=null){
						cityInfoList.clear();
						cityInfoList.addAll(searchCityInfoList);
					}else{
						cityInfoList.addAll(searchCityInfoList);
					}
					adapter.updateListView(cityInfoList);
					adapter.notifyDataSetChanged();
					Toast.makeText(this,"没有您要找的城市",Toast.LENGTH_SHORT).show();
					return;
				}
				adapter.updateListView(cityInfoList);
				adapter.notifyDataSetChanged();
			}else{
				// Empty input also restores the full list, then prompts with a toast.
				if(cityInfoList!=null){
					cityInfoList.clear();
					cityInfoList.addAll(searchCityInfoList);
				}else{
					cityInfoList.addAll(searchCityInfoList);
				}
				adapter.updateListView(cityInfoList);
				adapter.notifyDataSetChanged();
				Toast.makeText(this,"请输入您要搜索的城市",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// The request is only sent here; its result arrives later in logicFinish with action 0.
		getCityList();
		cityCnNameAdapter = new ArrayAdapter<String>(CityListActivity.this, R.layout.frame_item_adapter_city, cityCnNameList);
		city_search_et.setAdapter(cityCnNameAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		 // The clicked city is read from the tag on the row's cityNameText view, not looked up by
		 // position, so it stays correct while a filtered list is shown.
		 CityItemObj obj = (CityItemObj)view.findViewById(R.id.cityNameText).getTag();
		 // Mark path: it rewrites cityNums and cityName in the stored user JSON, updates the
		 // shared BaseBean, broadcasts the change and finishes. Otherwise it starts
		 // AreaListActivity with the city's code and name.
		 if(getIntent().getIntExtra("mark", 0)==MAIN_POSATION_REQUISTCODE){
			//存储地址
			 String str = SharedPreferencesUtils.getString(SharedPreferences_Parameter.LC_USERBEAN, "");
			 // If the stored string is not valid JSON, the exception is caught and the preference
			 // is left as it was, but the bean update and broadcast still run.
			 try {
				 JSONObject json = new JSONObject(str);
				 json.put("cityNums", obj.cityNums);
				 json.put("cityName", obj.cnName);
				 SharedPreferencesUtils.setString(SharedPreferences_Parameter.LC_USERBEAN, json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			BaseBean bean = IMApplication.getInstance().getBaseBean();
			bean.city = obj.cnName;
			bean.cityCode = obj.cityNums;
			IMApplication.getInstance().setBaseBean(bean);
			//发送广播
			Intent bcredit = new Intent("broadcast_main_info_action");
			this.getApplicationContext().sendBroadcast(bcredit);
			finish();
		 }else{
			 Intent intent = new Intent(this,AreaListActivity.class);
			 intent.putExtra("cityNums", obj.cityNums);
			 intent.putExtra("cnName",obj.cnName);
			 startActivityForResult(intent,CommonUtil.CHOOSE_MAP_INT);
		 }
			//更新最近访问城市编码
		 GlobalData.getInstance().doUpdateUserCity(obj.cityNums);
	}
	@Override
	public void onLeftBtnClick() {
		System.out.println("=====onLeftBtnClick start========");
		finish();
	}
	public void getCityList(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("mAction", "viewList");
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("provinceNums", "gd");
		// Action code 0 tags this request so logicFinish can tell its reply apart.
		JsonTools.getJsonInfo(this, "https://www.app.example/console/areaInfo/cityinfoMobile.do", map, 0);
	}
	@Override
	public void logicFinish(Object result, int action) {
		switch (action){
		case 0:
			System.out.println("++++++++++++++++result城市++++++++++++:"+result);
			// Each "viewList" entry is appended to the full list and its Chinese name to
			// cityCnNameList, then the adapter is pointed at the full list. A JSON error partway
			// through keeps the entries already added and shows a failure toast.
			JSONObject object = (JSONObject)result;
			try {
				JSONArray viewList= object.getJSONArray("viewList");
				for(int i=0;i<viewList.length();i++){
					CityItemObj obj = new CityItemObj(viewList.getString(i));
					searchCityInfoList.add(obj);
					cityCnNameList.add(obj.cnName);
				}
				adapter.updateListView(searchCityInfoList);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this,"获取城市列表失败",Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
			System.out.println("++++++++++++++++result地区++++++++++++:"+result);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		System.out.println("==================city===onresult====start===");
		// Only when both the request code and the result code are 100 does it copy the "result"
		// extra into a new intent and set it as this activity's result. The activity does not
		// finish here.
		if(arg0==100&&arg1==100){
			System.out.println("======city arg2 start======"+arg2.getSerializableExtra("result"));
			Intent data = new Intent();
			data.putExtra("result", arg2.getSerializableExtra("result"));
			setResult(CommonUtil.CHOOSE_MAP_INT,data);
		}
	}
}
