/*
 * Shows a product search screen: a text box with suggestions, chips for the user's saved search
 * history and chips for popular categories fetched from the server. onCreate requests the popular
 * list, and logicFinish turns the reply into chips, while init loads the history from
 * SharedPreferences and wires every listener. Typing filters both chip lists into allProductKey,
 * which backs the suggestion list. Submitting a term, by the IME search key, the cancel button or
 * a chip tap, returns it to the caller with result code 101 and finishes. New history entries
 * arrive only through the ACTION_SAVE_SEARCH broadcast, which addKeyWord moves to the front and
 * persists.
 */
package com.talrorel.orders.product.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.PublicDialog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.solreza.dev.controlSet.addressBook.loagic.view.FlowLayout;
import com.talrorel.orders.prodCategory.bean.ProductcategoryBean;
import com.talrorel.orders.prodCategory.logic.TopSearchLogic;
import com.talrorel.orders.product.bean.ProductbaseBean;
import com.talrorel.orders.product.bean.ProductbaseSettingBean;
import com.palmla.university.student.R;

import fay.frame.ui.U;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductbaseSearchActivity extends BaseActivity implements
		OnClickListener, ICallBack {
	private EditText product_top_edit;
	private List<String> allProductKey;
	private ListView autocompleteList;
	private DisplayMetrics displayMetrics;
	/**
	 * Search history, newest first; chip tags in the history row hold indices into this list.
	 */
	private List<String> mList1 = new ArrayList<String>();
	private FlowLayout layout_search_record_content;
	private ImageView clearAll, product_clear_record;
	private FlowLayout layout_search_popular_content;
	private Button public_search_left;
	private String sort = "";
	private String order = "";
	private Map<String, String> intentMap = null;
	/**
	 * Index of the history chip whose long click opened the delete dialog, kept until the dialog's
	 * confirm button reads it.
	 */
	private int posation;// list的位置
	private int screenWidth, screenHeight;// 宽高
	private int screenDensity;
	private List<String> names = null;
	private List<ProductbaseBean> nameList;
	private String serachContent;
	/**
	 * getView reads allProductKey without a null check; that holds only because getCount reports 0
	 * when the list is null, so no rows are requested then.
	 */
	private BaseAdapter autocompleteListAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ProductbaseSearchActivity.this)
						.inflate(R.layout.product_autocomplete_name, null);
				holder = new ViewHolder();
				holder.autoCompleteName = (TextView) convertView
						.findViewById(R.id.auto_names);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.autoCompleteName.setText(allProductKey.get(position));
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return allProductKey != null ? allProductKey.get(position) : null;
		}

		@Override
		public int getCount() {
			return allProductKey != null ? allProductKey.size() : 0;
		}

		class ViewHolder {
			TextView autoCompleteName;
		}
	};
	private LinearLayout productbase_search_body;
	private List<ProductcategoryBean> remmendList;
	/**
	 * Popular category names in display order, with hot ones first; popular chip tags index into
	 * this list.
	 */
	private List<String> mList2 = new ArrayList<String>();
	private String record = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productbase_search_activity);
		Intent tIntent = getIntent();
		if (tIntent.hasExtra("record")) {
			record = tIntent.getStringExtra("record");
		}
		refresh();
		init();

	}

	private void refresh() {
		Map<String, String> formMap = new HashMap<String, String>();
		int page = 1;
		int pageSize = 1000;
		formMap.put("spage", "" + page);
		formMap.put("pageSize", "" + pageSize);
		formMap.put("mAction", "viewList");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);

		// The trailing 0 is the action code; the reply is handled by the case 0 branch of
		// logicFinish. A single page of up to 1000 entries is requested, so nothing fetches
		// further pages.
		JsonTools.getJsonInfo(this, ProductbaseSettingBean.url3, formMap, 0);
	}

	private void init() {

		registerBoradcastReceiver();
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		screenDensity = (int) displayMetrics.density;
		nameList = new ArrayList<ProductbaseBean>();
		names = new ArrayList<String>();
		allProductKey = new ArrayList<String>();
		intentMap = new HashMap<String, String>();
		autocompleteList = (ListView) findViewById(R.id.autocompletelist);
		productbase_search_body = (LinearLayout) findViewById(R.id.productbase_search_body);
		clearAll = (ImageView) findViewById(R.id.product_clear_all);
		product_clear_record = (ImageView) findViewById(R.id.product_clear_record);
		public_search_left = (Button) findViewById(R.id.public_search_left);
		remmendList = new ArrayList<ProductcategoryBean>();
		layout_search_record_content = (FlowLayout) findViewById(R.id.layout_search_record_content);
		layout_search_popular_content = (FlowLayout) findViewById(R.id.layout_search_popular_content);

		// History is stored as one serialized string; if decoding throws, mList1 keeps its empty
		// initial ArrayList and the screen starts with no history.
		String _list1 = SharedPreferencesUtils.getString(
				SharedPreferences_Parameter.YH_HISTORY_PRODUCT_RECORDING, "");

		try {
			mList1 = SharedPreferencesUtils.String2SceneList(_list1);
		} catch (StreamCorruptedException e2) {
			e2.printStackTrace();
		} catch (ClassNotFoundException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		fillingList(layout_search_record_content, mList1, 1);
		if (mList1.size() > 0) {
			product_clear_record.setVisibility(View.VISIBLE);
		}
		product_top_edit = (EditText) findViewById(R.id.product_top_edit);
		autocompleteList.setAdapter(autocompleteListAdapter);

		product_top_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Any non-empty text rebuilds suggestions from the local history and popular lists
				// only, and swaps the history and popular body for the suggestion list.
				if (!editable.toString().equals("")) {
					Map<String, String> formMap = new HashMap<String, String>();
					Log.v("this", editable.toString());
					formMap.put("entityType", "product");
					formMap.put("searchText", editable.toString());
					formMap.put("mAction", "search");
					formMap.put("userId", IMApplication.getInstance()
							.getBaseBean().userID);
					Log.v("this", "搜索");
					allKeyWord();
					autocompleteList.setVisibility(View.VISIBLE);
					clearAll.setVisibility(View.VISIBLE);

					showInputMethod(ProductbaseSearchActivity.this,
							product_top_edit);
					productbase_search_body.setVisibility(View.GONE);
				} else {
					clearAll.setVisibility(View.GONE);
					productbase_search_body.setVisibility(View.VISIBLE);
				}

			}
		});
		product_top_edit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning true consumes the search key even when the box is empty; in that case
				// the screen stays open and only the fade animation runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (product_top_edit.getText().toString() != null
							&& !product_top_edit.getText().toString()
									.equals("")) {
						serachContent = product_top_edit.getText().toString();
						Intent intent = new Intent();
						intent.putExtra("categoryName", serachContent);
						intent.putExtra("recommend", "recommend");
						intent.setClass(ProductbaseSearchActivity.this,
								ProductbaseIndexActivity.class);
						ProductbaseSearchActivity.this.setResult(101, intent);
						ProductbaseSearchActivity.this.finish();

					}
					overridePendingTransition(
							com.solreza.dev.R.anim.fade_in,
							com.solreza.dev.R.anim.fade_out);
					return true;
				}
				return false;
			}
		});

		autocompleteList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				serachContent = allProductKey.get(position);
				// setText fires afterTextChanged synchronously, which makes the suggestion list
				// visible again, so it must be hidden after this call and not before.
				product_top_edit.setText(serachContent);
				product_top_edit.setSelection(serachContent.length());
				autocompleteList.setVisibility(View.GONE);
				productbase_search_body.setVisibility(View.GONE);
			}
		});

		clearAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text also fires the watcher's empty branch, which brings the
				// history and popular body back.
				product_top_edit.setText("");
				clearAll.setVisibility(View.GONE);
			}
		});

		product_clear_record.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String s = "亲，确定要清空历史记录吗？";
				showDialog(s, 0);
			}

		});

		public_search_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ProductbaseSearchActivity.this.finish();
				overridePendingTransition(com.solreza.dev.R.anim.fade_in,
						com.solreza.dev.R.anim.fade_out);
			}
		});

		F.id(R.id.btn_cancle).clicked(this);

		// A category name passed in by the caller prefills the box. As with an item click, the
		// list is hidden after setText because the watcher has just shown it.
		if (getIntent().hasExtra("categorySearName")) {
			String categorySearName = getIntent().getStringExtra(
					"categorySearName");
			if (!TextUtils.isEmpty(categorySearName)) {
				product_top_edit.setText(categorySearName);
				product_top_edit.setSelection(categorySearName.length());
				autocompleteList.setVisibility(View.GONE);
			}
		}

		if (mList1.size() == 0) {
			product_clear_record.setVisibility(View.GONE);
		}

	}

	/**
	 * 
	 * @param layout
	 *            显示记录列表
	 * @param list
	 *            要显示的记录
	 * @param action
	 *            0:热门推荐 1:历史搜索
	 */
	private void fillingList(FlowLayout layout, List<String> list, int action) {

		// Every call rebuilds the whole row from the list, so the index stored in each chip's tag
		// always matches the list at rebuild time. Any change to mList1 or mList2 needs a rebuild
		// before tags are trusted again.
		layout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The 12 dp margins become pixels through getRawSize; at density 2.0 that is 24 px on
			// the left and top.
			lp1.setMargins((int) getRawSize(12), (int) getRawSize(12), 0, 0);
			TextView textView = new TextView(this);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			Map<String, String> map = new HashMap<String, String>();
			map.put("posation", "" + i);
			map.put("mark", "" + action);// 0:热门推荐 1:历史搜索
			textView.setGravity(Gravity.CENTER);
			textView.setTag(map);
			textView.setText(list.get(i));
			// Only history chips (action 1) get a long-click delete; popular chips can only be
			// tapped.
			if (action == 0) {
				textView.setBackgroundResource(com.example.bssframe.R.drawable.search_label_red_bg);
				textView.setTextColor(getResources().getColor(
						com.bottom.frame.R.color.public_title_bg));
			} else {
				textView.setBackgroundResource(R.drawable.search_label_gray_bg);
				textView.setTextColor(getResources().getColor(
						com.bottom.frame.R.color.gray_999));
				// The loop index is copied into a final local so each listener keeps its own
				// chip's position.
				final int position = i;
				textView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						posation = position;
						String content = "亲，确定要删除本条记录么？";
						showDialog(content, 1);
						return true;
					}
				});
			}

			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					itemSelect(v);

				}

			});
			textView.setLayoutParams(lp1);
			layout.addView(textView);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_cancle:
			searchKey();
			break;
		default:
			break;
		}
	}

	/**
	 * The text check runs against the live box, so chip taps reach here only after itemSelect has
	 * put the chip text in it.
	 */
	private void searchKey() {
		if (product_top_edit.getText().toString() != null
				&& !product_top_edit.getText().toString().equals("")) {
			serachContent = product_top_edit.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("categoryName", serachContent);
			intent.putExtra("recommend", "recommend");
			intent.setClass(ProductbaseSearchActivity.this,
					ProductbaseIndexActivity.class);
			// The caller gets the term under "categoryName" with result code 101. Nothing is
			// written to the history here.
			ProductbaseSearchActivity.this.setResult(101, intent);
			ProductbaseSearchActivity.this.finish();
		}
		overridePendingTransition(com.solreza.dev.R.anim.fade_in,
				com.solreza.dev.R.anim.fade_out);
	}

	/**
	 * 
	 * @param content
	 * @param action
	 *            0清除历史记录 1删除当前记录
	 */
	private void showDialog(String content, final int action) {
		final PublicDialog dialog = new PublicDialog(this);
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
				// action 0 wipes every history entry and stores an empty string. action 1 removes
				// only the entry at posation and stores the re-serialized list.
				switch (action) {
				case 0:
					mList1.clear();
					layout_search_record_content.removeAllViews();
					SharedPreferencesUtils.setString(
							SharedPreferences_Parameter.YH_HISTORY_PRODUCT_RECORDING,
							"");
					product_clear_record.setVisibility(View.GONE);

					break;
				case 1:
					// posation is an int, so this calls remove(int) and deletes by index, not by
					// value.
					mList1.remove(posation);
					// The row is rebuilt so the remaining chips get positions that match the
					// shortened list.
					fillingList(layout_search_record_content, mList1, 1);
					Log.v("this", "" + mList1.size());
					String _list1 = null;
					try {
						_list1 = SharedPreferencesUtils
								.SceneList2String(mList1);
					} catch (IOException e) {
						e.printStackTrace();
					}
					SharedPreferencesUtils
							.setString(
									SharedPreferences_Parameter.YH_HISTORY_PRODUCT_RECORDING,
									_list1);
					if (mList1.size() == 0) {
						product_clear_record.setVisibility(View.GONE);
					}
					break;
				default:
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

	@Override
	public void logicFinish(Object result, int action) {
		try {
			switch (action) {
			case 0:
				if (result != null) {

					System.out.println("========热门推荐======result=============="
							+ result);
					JSONObject json = (JSONObject) result;
					// The reply must carry a "viewList" array; otherwise JSONException is thrown
					// and only printed, leaving the popular row empty.
					JSONArray viewList = json.getJSONArray("viewList");

					remmendList = TopSearchLogic.json3bean(viewList);
					List<ProductcategoryBean> change = new ArrayList<ProductcategoryBean>();
					// Hot entries (isHot "Y") are each inserted at index 0, so they end up
					// reversed ahead of the rest. For A(hot), B, C(hot), mList2 becomes [C, A, B].
					// mList2 is appended to and never cleared here, so each response adds to what
					// is already there.
					for (int i = 0; i < remmendList.size(); i++) {
						if(remmendList.get(i).isHot.equals("Y")){
							mList2.add(0, remmendList.get(i).categoryName);
							change.add(remmendList.get(i));
						}else{
							mList2.add(remmendList.get(i).categoryName);
						}
						
					}
					// The same moves are applied to remmendList so it matches mList2. Starting
					// from [A, B, C], moving A then C to the front gives [C, A, B].
					for (int i = 0; i < change.size(); i++) {
						remmendList.remove(change.get(i));
						remmendList.add(0, change.get(i));
					}

					fillingList(layout_search_popular_content, mList2, 0);

				} else {
					U.Toast(this, "接口异常");

				}
				break;

			case 1:
				if (result != null) {
					if(result instanceof	JSONObject)
					{
						
						JSONObject json = (JSONObject) result;
						JSONArray tSearch = json.getJSONArray("viewList");
						
						List<String> tSList = new ArrayList<String>();
						
						// Suggestions from a keyword reply replace the local ones. A reply that is
						// not a JSONObject leaves the list untouched.
						allProductKey.clear();
						List<Map<String, String>> tSLista = JsonTools.arrayToLsit(tSearch);
						
						// Each new keyword goes to the front and duplicates are skipped, so the
						// reply order is reversed. "x", "y", "x" yields [y, x].
						for (int i = 0; i < tSLista.size(); i++) {
							String tKey = tSLista.get(i).get("keyword");
							if (!allProductKey.contains(tKey)) {
								allProductKey.add(0, tKey);
							} else {
								Log.v("this", "存在");
							}
							Log.v("this", i + ":" + tKey + "---search接口");
						}
						Log.v("this", allProductKey.size() + "");
						productbase_search_body.setVisibility(View.GONE);
						autocompleteListAdapter.notifyDataSetChanged();
						
					}
					

				}
				break;

			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 搜索keyword

	private void allKeyWord() {
		allProductKey.clear();
		String sKey = product_top_edit.getText().toString();
		// Case-sensitive substring match: history hits come first, then popular names not already
		// listed. With text "tea", history ["green tea", "milk"] and popular ["tea set", "green
		// tea"], the result is ["green tea", "tea set"].
		for (int i = 0; i < mList1.size(); i++) {
			if (mList1.get(i).indexOf(sKey) != -1) {
				allProductKey.add(mList1.get(i));
			}
		}
		for (int i = 0; i < mList2.size(); i++) {
			if (mList2.get(i).indexOf(sKey) != -1
					&& !allProductKey.contains(mList2.get(i))) {
				allProductKey.add(mList2.get(i));
			}

		}

		Log.v("this", "allKeyWord.function:" + allProductKey.size());
		autocompleteListAdapter.notifyDataSetChanged();
	}

	private void addKeyWord(String key) {
		Log.v("this", "add");
		// Removing an existing copy first keeps each term once, so a repeated search moves it to
		// the front instead of duplicating it.
		if (mList1.contains(key)) {
			mList1.remove(key);
		}
		// The record chips are rebuilt right after the change, so the indices in their tags match
		// the list.
		mList1.add(0, key);
		fillingList(layout_search_record_content, mList1, 1);
		String _list1 = null;
		try {
			_list1 = SharedPreferencesUtils.SceneList2String(mList1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Persisting after every change means a restart shows the same order as the chips.
		SharedPreferencesUtils.setString(
				SharedPreferences_Parameter.YH_HISTORY_PRODUCT_RECORDING,
				_list1);
	}

	/**
	 * dip转为PX
	 */
	public float getRawSize(float size) {
		// Converts dp to pixels with the current display density; 12 dp at density 3.0 gives 36
		// px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
				getResources().getDisplayMetrics());
	}

	public void itemSelect(View v) {
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>) v.getTag();
		if (map != null) {
			// The tag written by fillingList gives the list index, and "mark" picks the list: "0"
			// reads the popular list, anything else reads the history list.
			int posation = Integer.parseInt(map.get("posation"));
			if ("0".equals(map.get("mark"))) {
				serachContent = mList2.get(posation);
			} else {
				serachContent = mList1.get(posation);
			}
			product_top_edit.setText(serachContent);
			product_top_edit.setSelection(serachContent.length());
			// setText has already run the watcher, and searchKey then returns the term and
			// finishes the screen.
			searchKey();
		}
	}

	public static void showInputMethod(Context context, View view) {

		// 得到InputMethodManager的实例
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 asks for the keyboard with no extra show options.
		imm.showSoftInput(view, 0);
	}

	@Override
	protected void onDestroy() {
		if(mBroadcastReceiver!=null){
			// The receiver was registered in init and is unregistered here, so it no longer fires
			// on this activity once it is destroyed.
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}
	/**
	 * Other screens broadcast this action with a "categorySearName" extra to add a term to this
	 * screen's history.
	 */
	public static final String ACTION_SAVE_SEARCH = "ACTION_SAVE_SEARCH";

	
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_SAVE_SEARCH);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent ==null)
				return;
			String action = intent.getAction();
			if (action.equals(ACTION_SAVE_SEARCH)) {
				if (intent.hasExtra("categorySearName")) {
					String categorySearName = intent.getStringExtra("categorySearName");
					// Empty or missing names are ignored; anything else goes through addKeyWord,
					// which moves it to the front of the history and saves it.
					if(!TextUtils.isEmpty(categorySearName))
					addKeyWord(categorySearName);
				}
			}
		}
	};
}
