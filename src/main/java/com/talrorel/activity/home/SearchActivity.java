/*
 * Search screen for products: on creation it requests hot keywords and draws the stored search
 * history, both as tappable tags, and a search from the title's right button, the keyboard's
 * search action or a tag requests matching products and lists them. Every network call goes
 * through JsonTools.getJsonInfo with this activity as the ICallBack and a flag, 1 for hot keywords
 * and 2 for product results, which logicFinish switches on. History lives in mListHistory and is
 * mirrored as one serialized string in shared preferences, newest term first. A text watcher on
 * the search box swaps between the tag panel when the box is empty and the result list otherwise,
 * and tapping a result opens LessonDetailActivity.
 */
package com.talrorel.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.logic.CommonTools;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.util.DensityUtil;
import com.frame.util.HtmlUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.controlSet.cms.article.bean.CmsBean;
import com.solreza.dev.controlSet.cms.article.bean.CmsMainBean;
import com.solreza.dev.controlSet.addressBook.loagic.view.FlowLayout;
import com.talrorel.lessons.activity.LessonDetailActivity;
import com.talrorel.orders.prodCategory.bean.ProductcategoryBean;
import com.talrorel.orders.product.bean.ProductbaseBean;
import com.talrorel.orders.product.bean.ProductbaseSettingBean;
import com.talrorel.orders.product.logic.ProductbaseLogic;
import com.talrorel.orders.product.logic.adapter.ProductbaseIndexAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements android.view.View.OnClickListener, ICallBack,AdapterView.OnItemClickListener {

	TextView search_content;
	FlowLayout search_hot_ll;
	FlowLayout search_history_ll;
	RelativeLayout history_clear;
	SpannableString spanStr;
	private String action;
	private Context mContext;
	private RelativeLayout search_history_rl;
	private RelativeLayout edit_rl;
	private EditText edit_search;
	private String edit_txt;
	ListView search_listView;
	MyContentAdapter myContentAdapter;
	TextView textView;
	Button btn_clear;
	ImageView clear_all;
	/**
	 * Hot keyword rows, each a map read through its "keyword" entry (and "isHot" in addItemView);
	 * set from the flag 1 reply.
	 */
	List<Map<String, String>> mListHot;
	/**
	 * Search terms shown as history tags, newest at index 0; replaced by a new list each time
	 * history is read back from preferences.
	 */
	List<String> mListHistory;
	LayoutInflater inflater;
	LinearLayout layout;
	private RelativeLayout search_parent_rl;// 页面父控件

	private List<CmsBean> publicnewsIndexList;
	/**
	 * Product results of the latest search; replaced by a new list on every flag 2 reply and
	 * handed to productbaseindexadapter.
	 */
	private List<ProductbaseBean> productbaseIndexList;
	private List<ProductcategoryBean> remmendList;

	private ProductbaseIndexAdapter productbaseindexadapter;
	private LoadingDalog loadingDalog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_search);

		// The layout must be set first, because initView looks up its views by id.
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.bottom.frame.R.id.public_btn_left:
				finish();
				break;
			case com.bottom.frame.R.id.public_btn_right:
				// Trimmed so that a box holding only spaces sends no request.
				edit_txt = edit_search.getText().toString().trim();
				if (null != edit_txt && !"".equals(edit_txt)) {
					getData(edit_txt);
				}
				break;
			case R.id.search_cancel_icon:
				edit_search.setText("");
				break;
			case R.id.history_clear:
				showDialogT();
				break;
		}
	}

	/**
	 * Records the term in history before the request goes out, then asks for the first page of up
	 * to 100 products whose name matches. The term is URL-encoded so that spaces and non-ASCII
	 * text survive in the query string, and the reply arrives in logicFinish with flag 2.
	 */
	private void getData(String str) {
		addHistoryData2List(str);

		Map<String, String> map = new HashMap<String, String>();
		String url = "https://www.service.example/console/mobile/bsGoodsInfo/viewList.yh?spage=1&pageSize=100&productName="
				+ HtmlUtil.urlEncoder(str)+"&group=all";
		JsonTools.getJsonInfo(this,url,null, 2);
	}

	/**
	 * Posts page 1 and up to 100 rows, with the current user's id taken from the application's
	 * base bean; the reply arrives in logicFinish with flag 1 and fills the hot tag panel.
	 */
	private void getRecommendData() {
		final Map<String, String> map = new HashMap<String, String>();
		map.put("spage", 1 + "");
		map.put("pageSize", 100 + "");
		map.put("mAction", "viewList");
		map.put("userId",IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonInfo(this,ProductbaseSettingBean.url3, map, 1);

	}
	private void initView() {
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingDalog=new LoadingDalog(mContext);
		publicnewsIndexList = new ArrayList<CmsBean>();
		productbaseIndexList = new ArrayList<ProductbaseBean>();
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		edit_search = (EditText) findViewById(R.id.edit_search);

		mListHot = new ArrayList<Map<String, String>>();
		mListHistory = new ArrayList<String>();

		search_hot_ll = (FlowLayout) findViewById(com.example.bssframe.R.id.search_hot_ll);
		search_history_ll = (FlowLayout) findViewById(R.id.search_history_ll);
		history_clear = (RelativeLayout) findViewById(R.id.history_clear);

		search_listView = (ListView) findViewById(R.id.search_listview);

		myContentAdapter = new MyContentAdapter();

		// The adapter starts with the empty list; later results are pushed in through
		// setProductbaseIndexList.
		productbaseindexadapter=new ProductbaseIndexAdapter(this,productbaseIndexList,this);

		F.id(R.id.search_cancel_icon).clicked(this);
		F.id(com.bottom.frame.R.id.public_btn_right).clicked(this);

		// Runs last, because the history tags need search_history_ll and history_clear, and
		// initEvent needs edit_search and search_listView, all looked up above.
		getRecommendData();
		showHistoryData2Content();
		initEvent();
	}

	/**
	 * 查询历史展示到内容
	 */
	private void showHistoryData2Content() {
		// If deserializing throws, the exception is only printed and mListHistory keeps its
		// previous contents.
		String search_content_txt = SharedPreferencesUtils.getString(
				SharedPreferences_Parameter.YH_HISTORY_CMS_RECORDING, "");
		// 将数据转成list
		try {
			mListHistory = SharedPreferencesUtils
					.String2SceneList(search_content_txt);
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 遍历显示数据
		search_history_ll.removeAllViews();
		// Tags are rebuilt from scratch after removeAllViews, so each call redraws the history
		// instead of appending a second copy; with no history the heading and the clear control
		// are hidden, otherwise they are shown.
		if (mListHistory.size() == 0) {
			F.id(R.id.history_search_txt)
					.visibility(View.GONE);
			 history_clear.setVisibility(View.GONE);
		} else {
			F.id(R.id.history_search_txt)
					.visibility(View.VISIBLE);
			 history_clear.setVisibility(View.VISIBLE);

			for (int i = 0; i < mListHistory.size(); i++) {
				LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Top and left margins are 12 dp converted to pixels, so tag spacing scales with
				// screen density.
				tagParams.setMargins(DensityUtil.dip2px(this, 12),
						DensityUtil.dip2px(this, 12), 0, 0);
				TextView tagView = new TextView(this);
				tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tagView.setTextColor(getResources().getColor(com.bottom.frame.R.color.gray_999));
				tagView.setBackgroundResource(R.drawable.search_label_gray_bg);
				tagView.setGravity(Gravity.CENTER);
				tagView.setText(mListHistory.get(i));
				tagView.setLayoutParams(tagParams);
				// The listener stores index i, and the term is read from mListHistory again when
				// the tag is tapped.
				search_history_ll.addView(tagView);
				// 每个Button设置Onclick事件
				tagView.setOnClickListener(new btnHisOnclick(i));
			}
		}
	}


	/**
	 * 把最新的搜索记录加入List数据
	 */
	private void addHistoryData2List(String search_hisStr) {
		// 如果有相同的则去掉
		for (int i = 0; i < mListHistory.size(); i++) {
			// Removes any entry equal to the new term so that it appears once, then the term goes
			// in at index 0; for example, history [a, b] with search b becomes [b, a].
			if (null != search_hisStr
					&& search_hisStr.equals(mListHistory.get(i))) {
				mListHistory.remove(i);
			}

		}
		// 添加最新的数据
		mListHistory.add(0, search_hisStr);

		// 保存
		String search_content = null;
		// The whole list is serialized and written back under the same preferences key on every
		// search, so history survives restarts; if serialization throws, the exception is only
		// printed and search_content is still written while null.
		try {
			search_content = SharedPreferencesUtils
					.SceneList2String(mListHistory);

		} catch (IOException e) {
			e.printStackTrace();
		}
		SharedPreferencesUtils.setString(
				SharedPreferences_Parameter.YH_HISTORY_CMS_RECORDING,
				search_content);
	}

	// 点击历史记录标签
	class btnHisOnclick implements View.OnClickListener {
		int i;

		public btnHisOnclick(int j) {
			i = j;
		}

		@Override
		public void onClick(View v) {

			if (v instanceof TextView) {

				// Fills the box with the tapped term and puts the cursor at its end; the non-empty
				// text makes the watcher hide the tag panel before the search is sent.
				edit_search.setText(mListHistory.get(i));
				edit_search.setSelection(edit_search.getText().toString()
						.length());
				// Called after setText because the watcher's non-empty branch asks for the
				// keyboard.
				hideKeyBorad();
				getData(mListHistory.get(i));
			}

		}
	}

	class btnHotOnclick implements View.OnClickListener {
		int i;

		public btnHotOnclick(int j) {
			i = j;
		}

		@Override
		public void onClick(View v) {

			if (v instanceof TextView) {

				// Same steps as the history tag, but the term comes from the "keyword" entry of
				// the hot row at this index.
				edit_search.setText(mListHot.get(i).get("keyword"));
				edit_search.setSelection(edit_search.getText().toString()
						.length());
				hideKeyBorad();
				getData(mListHot.get(i).get("keyword"));
			}

		}
	}
	/**
	 * Inflates one hot-keyword cell into a horizontal row. A width of 0 with weight 1 splits the
	 * row equally among the cells, and the margins here are raw pixels rather than dp. A cell
	 * whose isHot value is "Y" gets the highlighted background and title colour.
	 */
	private void addItemView(final LinearLayout layout,
			List<Map<String, String>> l, int index) {

		View view1 =
		inflater.inflate(R.layout.activity_mysearch_hot, null);
		TextView textView = (TextView) view1.findViewById(R.id.hot_content);
		// 新建一个线性布局的布局参数
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		params.setMargins(6, 0, 6, 10);
		view1.setLayoutParams(params);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.setMargins(6, 0, 6, 0);
		layout.setLayoutParams(params1);

		final String ss = l.get(index).get("keyword");
		final String ss1 = l.get(index).get("isHot");

		if (!"".equals(ss1) && "Y".equals(ss1)) {
			view1.setBackgroundResource(com.solreza.dev.R.drawable.shape_first_search_button);
			textView.setTextColor(mContext.getResources().getColor(
					com.bottom.frame.R.color.public_title_bg));
		}
		// click事件
		textView.setText(ss);
		textView.setOnClickListener(new btnHotOnclick(index));
		// 将布局控件加载到传入的布局中
		layout.addView(view1);
	}

	private void initEvent() {
		history_clear.setOnClickListener(this);
		edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty box: history is reloaded from preferences and shown, and the result list
				// and the no-data layout are hidden. Typing never sends a request; searches start
				// only from the button, the keyboard action or a tag.
				if (s.toString().length() == 0) {
					F.id(R.id.search_srollview)
							.visibility(View.VISIBLE);
					F.id(R.id.search_cancel_icon)
							.visibility(View.GONE);
					F.id(R.id.search_no_data_layout).visibility(View.GONE);
					showHistoryData2Content();
					search_listView.setVisibility(View.GONE);
					search_history_ll.setVisibility(View.VISIBLE);
				} else {
					F.id(R.id.search_srollview)
							.visibility(View.GONE);
					F.id(R.id.search_cancel_icon)
							.visibility(View.VISIBLE);
					// Non-empty box: the tag panel is hidden and the keyboard is requested again,
					// so a programmatic setText also raises it.
					search_history_ll.setVisibility(View.GONE);
					// 用户输入后立即显示输入法
					showInputMethod(mContext, edit_search);
				}
			}
		});

		edit_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
												  KeyEvent event) {
						boolean flag = false;
						// Only the keyboard's search action is consumed by returning true; other
						// actions fall through to default handling. The loading dialog is shown
						// only on this path, while logicFinish dismisses it on every product
						// reply.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							/*
							 * 隐藏软键盘
							 */
							hideKeyBorad();
							edit_txt = edit_search.getText().toString().trim();
							if (null != edit_txt && !"".equals(edit_txt)) {
								getData(edit_txt);
								loadingDalog.show();
							}
							flag = true;
						}
						return flag;
					}
				});
		search_listView.setOnItemClickListener(this);
	}

	private void hideKeyBorad() {
		InputMethodManager imm = (InputMethodManager) edit_search.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Hides the keyboard attached to whichever view has focus; HIDE_NOT_ALWAYS leaves a
		// keyboard that was forced open.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void logicFinish(Object obj, int flag) {

		try {
			// Flag 1 is the hot-keyword reply and flag 2 the product search reply; any other flag
			// is ignored.
			switch (flag) {
			case 1:
				if (null != obj && obj instanceof JSONObject) {
					JSONObject json = (JSONObject) obj;
					if (null == json) {

					} else {
						// A missing "viewList" key throws JSONException, which is caught below,
						// and the hot panel is left untouched.
						JSONArray array = (JSONArray)json.get("viewList");

						mListHot = JsonTools.arrayToLsit(array);
						showHotData2Content(mListHot);
						F.id(com.example.bssframe.R.id.no_hot_data)
								.visibility(View.GONE);
					}
				} else {
					// A null or non-JSON reply shows the notice that there is no hot data.
					F.id(com.example.bssframe.R.id.no_hot_data)
							.visibility(View.VISIBLE);
				}

				break;
			case 2:
				if (null != obj && obj instanceof JSONObject) {
					JSONObject json = (JSONObject) obj;
					if (null == json) {

					} else {
						JSONArray array = (JSONArray)json.get("viewList");

						productbaseIndexList = ProductbaseLogic.json2bean(array);
						// Empty result: the no-data layout replaces both the tag panel and the
						// list.
						if (productbaseIndexList.size() == 0) {
							F.id(R.id.search_no_data_layout).visibility(View.VISIBLE);
							F.id(R.id.search_srollview)
									.visibility(View.GONE);
							search_listView.setVisibility(View.GONE);
							loadingDalog.dismiss();
						} else {
							search_listView.setVisibility(View.VISIBLE);
							F.id(R.id.search_no_data_layout).visibility(View.GONE);
							F.id(R.id.search_srollview)
									.visibility(View.GONE);
							// The adapter is set and given the new list on each reply, then
							// notified so that its rows redraw.
							search_listView.setAdapter(productbaseindexadapter);
							productbaseindexadapter.setProductbaseIndexList(productbaseIndexList);
							productbaseindexadapter.notifyDataSetChanged();


							// The box text is recorded again, which moves it to the front of
							// history; getData already stored the requested term, so the two
							// entries collapse into one when they match.
							edit_txt = edit_search.getText().toString().trim();
							addHistoryData2List(edit_txt);

							loadingDalog.dismiss();
						}

					}
				} else {
					// A null or non-JSON search reply is treated like an empty result.
					F.id(R.id.search_no_data_layout).visibility(View.VISIBLE);
					F.id(R.id.search_srollview)
							.visibility(View.GONE);
					search_listView.setVisibility(View.GONE);
					loadingDalog.dismiss();
				}

				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Only a search failure changes the screen here; a parse error in the hot-keyword
			// reply is only printed.
			if (flag == 2) {
				F.id(R.id.search_no_data_layout).visibility(View.VISIBLE);
				F.id(R.id.search_srollview)
						.visibility(View.GONE);
				search_listView.setVisibility(View.GONE);
				loadingDalog.dismiss();
			}
		}

	}

	/**
	 * Builds one red-backed tag per hot row, styled like the history tags apart from colours, each
	 * wired to btnHotOnclick with its index.
	 */
	void showHotData2Content(List<Map<String, String>> list) {
		for (int i = 0; i < list.size(); i++) {

			LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tagParams.setMargins(DensityUtil.dip2px(this, 12),
					DensityUtil.dip2px(this, 12), 0, 0);
			TextView tagView = new TextView(this);
			tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tagView.setTextColor(getResources().getColor(
					com.bottom.frame.R.color.public_title_bg));
			tagView.setBackgroundResource(com.example.bssframe.R.drawable.search_label_red_bg);
			tagView.setGravity(Gravity.CENTER);
			tagView.setText(list.get(i).get("keyword"));
			tagView.setLayoutParams(tagParams);
			search_hot_ll.addView(tagView);
			// 每个Button设置Onclick事件
			tagView.setOnClickListener(new btnHotOnclick(i));
		}
	}

	/**
	 * Lists CmsBean news items from publicnewsIndexList and caches a ViewHolder in each row's tag,
	 * so recycled rows skip the findViewById calls.
	 */
	class MyContentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return publicnewsIndexList.size();
		}

		@Override
		public Object getItem(int position) {
			return publicnewsIndexList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder viewHolder;
			View retView = convertView;
			if (retView == null) {
				retView = View.inflate(SearchActivity.this.mContext,
						R.layout.frame_tab_one_newsitem, null);
				viewHolder = new ViewHolder();
				viewHolder.news_columnName = (TextView) retView
						.findViewById(R.id.news_columnName);
				viewHolder.news_description = (TextView) retView
						.findViewById(R.id.news_description);
				viewHolder.news_time = (TextView) retView
						.findViewById(R.id.news_time);
				viewHolder.news_img = (ImageView) retView
						.findViewById(R.id.news_img);
				retView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) retView.getTag();
			}
			// The image height is 120 dp converted to pixels, divided by 1.7 and truncated; if
			// dip2px returns 240, the height is 141.
			int dp = DensityUtil.dip2px(mContext, 120);
			int viewheight = (int) (dp / 1.7);
			RelativeLayout.LayoutParams layoutParans = (RelativeLayout.LayoutParams) viewHolder.news_img
					.getLayoutParams();
			layoutParans.height = viewheight;
			viewHolder.news_img.setLayoutParams(layoutParans);
			// Each item is cast to CmsMainBean, and its text fields pass through stringIsNull and
			// are rendered as HTML.
			CmsMainBean bean = (CmsMainBean)publicnewsIndexList.get(position);
			if (null == bean || "".equals(bean)) {

			} else {
				ImageLoader.getInstance().displayImage(
						bean.imagePathFull,viewHolder.news_img,
						CommonTools.getDefaultImgOption());
				viewHolder.news_columnName.setText(Html.fromHtml(ShowHtmlForTextView.stringIsNull(bean.title)));
				viewHolder.news_time.setText(Html.fromHtml(ShowHtmlForTextView.stringIsNull(bean.publishedDtStr)));
				viewHolder.news_description.setText(Html.fromHtml(ShowHtmlForTextView
						.stringIsNull(bean.overview)));
			}
			return retView;
		}
	}

	private class ViewHolder {
		TextView news_columnName;
		TextView news_description;
		TextView his_content;
		TextView his_content_count;
		TextView news_time;
		ImageView news_img;
	}


	/**
	 * Asks for confirmation before wiping history. Confirming empties the list, stores an empty
	 * string under the history key and redraws, which hides the heading and the clear control
	 * because the list is now empty. Cancel only dismisses the dialog.
	 */
	private void showDialogT() {
		final PublicDialog dialog = new PublicDialog(this);
		dialog.setTitle("系统提示");
		dialog.setContent("确定要删除历史记录？");
		dialog.setLinetowVisible(false);
		dialog.setLeftButton("取消");
		dialog.setRightButton("确定");
		dialog.setRightButtonVisible(true);
		dialog.setLeftButtonVisible(true);
		dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListHistory.clear();
				SharedPreferencesUtils
						.setString(
								SharedPreferences_Parameter.YH_HISTORY_CMS_RECORDING,
								"");
				showHistoryData2Content();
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Expects the tapped row to contain a layout_item view whose tag is the ProductbaseBean
		// for that row; its product id, goods id and name are passed as extras to
		// LessonDetailActivity.
		RelativeLayout layout=(RelativeLayout) view.findViewById(com.example.bssframe.R.id.layout_item);
		Intent intent=new Intent();
		intent.setClass(this, LessonDetailActivity.class);
		ProductbaseBean bean=(ProductbaseBean)layout.getTag();
		intent.putExtra("productId",bean.productId);
		intent.putExtra("secondGoodsId",bean.goodsId);
		intent.putExtra("productName",bean.productName);
		startActivity(intent);
	}

	//自动显示输入法
	public static void showInputMethod(Context context, View view) {
		// Requests the soft keyboard for the given view with no flags; it is static, so it needs
		// only a context.
		InputMethodManager imm = (InputMethodManager)
				context.getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}
}
