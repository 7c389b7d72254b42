/*
 * Shows the course-category screen. refresh() sends two JSON requests: one for the category tree
 * (code 0) and one for a featured article (code 2). logicFinish handles each reply according to
 * that code. Category beans are drawn by addItemView, which calls setUi to lay out each category's
 * children two per row. Tapping a child or a recommended term opens ProductbaseIndexActivity,
 * returns result 102 and closes this screen. The article reply stores its url and featureId as
 * view tags, which the banner click reads to request code 3 and open WebViewYuandan.
 */
package com.talrorel.orders.prodCategory.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.talrorel.orders.prodCategory.bean.ProductcategoryBean;
import com.talrorel.orders.prodCategory.bean.ProductcategorySettingBean;
import com.talrorel.orders.prodCategory.logic.ProductcategoryLogic;
import com.talrorel.orders.prodCategory.logic.TopSearchLogic;
import com.talrorel.orders.prodCategory.logic.adapter.ProductcategoryIndexAdapter;
import com.talrorel.orders.product.activity.ProductbaseIndexActivity;
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductcategoryIndexActivity extends BaseActivity implements
		ICallBack, AdapterView.OnItemClickListener, View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener {
	/**
	 * Shown in initView before the first requests and dismissed by whichever reply reaches
	 * logicFinish.
	 */
	private LoadingDalog loadingDalog;
	/**
	 * Top-level categories drawn by addItemView; each bean's list holds that category's children.
	 */
	private List<ProductcategoryBean> productcategoryIndexList;
	// 推荐列表
	private List<ProductcategoryBean> recommendList;

	private ProductcategoryIndexAdapter productcategoryindexadapter;
	private Context context;
	private LinearLayout productcategoryLayout;
	private LayoutInflater container;
	/**
	 * Total page count from the last initPaging call; while it stays 0, onLoadMore never requests
	 * another page.
	 */
	private int countPage = 0;
	/**
	 * Current page, reset to 1 by refresh and advanced by onLoadMore before each request.
	 */
	private int page = 1;
	private int pageSize = 10;
	private String action;
	private List<Map<String, String>> listCode = null;
	private Map<String, String> intentMap = null;
	/**
	 * Screen width in pixels; cells take half of it in setUi and a quarter in setTopSearch.
	 */
	int width;
	/**
	 * Cells per row in both grids; a new row starts whenever the index is a multiple of it.
	 */
	int widthItem = 2;
	private LinearLayout productcategory_layout;
	/**
	 * Card backgrounds reused cyclically by index, so the ninth card (index 8) gets colors[0]
	 * again.
	 */
	String[] colors = new String[] { "#FF6647", "#E16C37", "#FFA722",
			"#6EACF7", "#FF6647", "#E16C37", "#FFA722", "#6EACF7" };
	private LinearLayout topSearchLayout;
	private LinearLayout topsearch_layout;

	/**
	 * The layout is set first because the status-bar hook and initView both look up views in it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.productcategory_index);
		// 状态栏
		super.onInitNetStateView(
				(LinearLayout) this.findViewById(com.bottom.frame.R.id.net_status_bar_top),
				(RelativeLayout) this.findViewById(com.bottom.frame.R.id.public_layout_top));
		initView();
	}

	private void initView() {
		loadingDalog = new LoadingDalog(this);
		// The dialog stays up until a reply arrives in logicFinish.
		loadingDalog.show();
		productcategoryIndexList = new ArrayList<ProductcategoryBean>();
		recommendList= new ArrayList<ProductcategoryBean>();
		productcategoryindexadapter = new ProductcategoryIndexAdapter(context,
				productcategoryIndexList);
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		F.id(com.bottom.frame.R.id.public_title_name).text("课程分类");
		F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).clicked(this);
		F.id(R.id.img_subject).clicked(this);
		F.id(R.id.imagePath_tops).clicked(this);
		
		WindowManager wm = this.getWindowManager();
		// Read once here and used for every cell width afterwards.
		width = wm.getDefaultDisplay().getWidth();
		topsearch_layout=(LinearLayout) this.findViewById(R.id.topsearch_layout);
		productcategory_layout = (LinearLayout) this
				.findViewById(R.id.productcategory_layout);
		topSearchLayout = (LinearLayout) this
				.findViewById(R.id.contribution_ui_layout_tops);
		productcategoryLayout = (LinearLayout) this
				.findViewById(R.id.contribution_ui_layout_list);
		container = LayoutInflater.from(this);
		// The views above must be found before refresh, because its replies write into them.
		refresh();
	}

	/**
	 * Appends one card per top-level category to productcategory_layout; earlier cards are not
	 * removed.
	 */
	public void addItemView() {

		for (int i = 0; i < productcategoryIndexList.size(); i++) {
			View view = container.inflate(R.layout.productcategory_index_item,
					null);
			ProductcategoryBean bean = productcategoryIndexList.get(i);
			TextView categoryName = (TextView) view
					.findViewById(R.id.categoryName);
			RelativeLayout layout_item = (RelativeLayout) view
					.findViewById(com.example.bssframe.R.id.layout_item);
			TextView txt_blank = (TextView) view.findViewById(R.id.txt_blank);
			// Colour picked by index modulo the palette length.
			layout_item.setBackgroundColor(Color.parseColor(colors[i % colors.length]));
			LinearLayout contribution_ui_layout_list = (LinearLayout) view
					.findViewById(R.id.contribution_ui_layout_list);
			// setUi fills this card's inner container with the category's children.
			setUi(contribution_ui_layout_list, bean.list);
			// A category with no children shows the blank placeholder text in place of an empty
			// grid.
			if (bean.list.size() == 0) {
				txt_blank.setVisibility(View.VISIBLE);
			}

			categoryName.setText(bean.categoryName);
			productcategory_layout.addView(view);
		}
	}

	/**
	 * Builds a grid of widthItem cells per row, each cell half the screen wide. A 1dp divider goes
	 * above every row except the first. For five items, rows start at indices 0, 2 and 4, giving
	 * three rows and two dividers. Each cell's tag holds its index in the captured list, and the
	 * click listener reads it back from there.
	 */
	private void setUi(LinearLayout layout, final List<ProductcategoryBean> list) {

		LinearLayout layoutline;
		int length = list.size();
		layoutline = null;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 10, 0);
		for (int i = 0; i < length; i++) {
			if (i % widthItem == 0) {

				if (i >= 2) {
					TextView textView = new TextView(context);
					LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							(int) getRawSize(1));
					textView.setLayoutParams(lp2);
					textView.setBackgroundColor(Color.parseColor("#e1e1e1"));
					layout.addView(textView);
				}
				layoutline = new LinearLayout(context);
				layoutline.setOrientation(LinearLayout.HORIZONTAL);
				layout.addView(layoutline, lp);
			}
			LinearLayout view = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.order_view_item, null);
			view.setLayoutParams(lp);
			TextView contribution_ui = (TextView) view
					.findViewById(R.id.contribution_ui);
			TextView txt_line = (TextView) view.findViewById(R.id.txt_line);

			// The separator line is shown only on left-hand cells (even index).
			if (i % 2 == 0) {
				txt_line.setVisibility(View.VISIBLE);
			}
			contribution_ui.setWidth(width / 2);
			contribution_ui
					.setText(Html.fromHtml(ShowHtmlForTextView
							.stringIsNull(list.get(i).categoryName)));
			view.setTag(i);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int postion = (Integer) arg0.getTag();
					Intent intent = new Intent();
					// Name, id and count of the chosen child are passed on to
					// ProductbaseIndexActivity.
					intent.putExtra("categoryName",list.get(postion).categoryName);
					intent.putExtra("categoryId", list.get(postion).categoryId);
					intent.putExtra("categoryNums", list.get(postion).categoryNums);
					startActivity(intent.setClass(context, ProductbaseIndexActivity.class));
					// The same extras go back to the starting activity with result code 102, and
					// the screen closes.
					setResult(102, intent);
					finish();
				}
			});
			layoutline.addView(view);
		}
	}
	/**
	 * Builds the recommended-terms grid from recommendList, with at most eight cells, two per row,
	 * each a quarter of the screen wide.
	 */
	private void setTopSearch(LinearLayout layout) {

		LinearLayout layoutline;
		int length = 8;
		layoutline = null;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 10, 0);

		// 热门项移到最前面，并以红色字体显示
		List<ProductcategoryBean> tremm=new ArrayList<ProductcategoryBean>();
		// Collects hot items in reverse order, since each one is inserted at the front.
		for (int i = 0; i < recommendList.size(); i++) {
			if ("Y".equals(recommendList.get(i).isHot)) {
				tremm.add(0,recommendList.get(i));
			}
		}
		// Moving each collected item to the front reverses the order again, so hot items end up
		// first in their original order: [A, B*, C, D*] gives tremm [D, B], then [D, A, B, C],
		// then [B, D, A, C].
		for (int i = 0; i < tremm.size(); i++) {
			recommendList.remove(tremm.get(i));
			recommendList.add(0, tremm.get(i));
		}
		// With fewer than eight terms, the loop runs only to the list size.
		if (recommendList.size() < 8 ) {
			length=recommendList.size(); 
		}
		for (int i = 0; i < length; i++) {
			if (i % widthItem == 0) {
				layoutline = new LinearLayout(context);
				layoutline.setOrientation(LinearLayout.HORIZONTAL);
				layout.addView(layoutline, lp);
			}
			LinearLayout view = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.order_view_item, null);
			view.setLayoutParams(lp);
			TextView contribution_ui = (TextView) view
					.findViewById(R.id.contribution_ui);
			contribution_ui.setWidth(width / 4);
			contribution_ui.setText(Html.fromHtml(ShowHtmlForTextView
					.stringIsNull(recommendList.get(i).categoryName)));
			// Hot terms get the remmendcolor_h text colour.
			if ("Y".equals(recommendList.get(i).isHot)) {
				contribution_ui.setTextColor(getResources().getColor(
						com.solreza.dev.R.color.remmendcolor_h));
			}
			view.setTag(i);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int postion = (Integer) arg0.getTag();
					Intent intent = new Intent();
					intent.putExtra("categoryName",recommendList.get(postion).categoryName);
					// In place of an id, the target gets the term name plus a "recommend" flag.
					intent.putExtra("recommend","recommend");
					startActivity(intent.setClass(context, ProductbaseIndexActivity.class));
					setResult(102, intent);
					finish();
				}
			});
			layoutline.addView(view);
		}
	}

	/**
	 * 初始化翻页条
	 */
	public void initPaging(JSONObject json) throws JSONException {
		String pageSize = json.getString("pageSize");// 每页多少条信息
		String countPage = json.getString("countPage");// 一共多少页
		String page = json.getString("page");// 当前页码
		if (pageSize != null && countPage != null && page != null) {
			// Only countPage is kept, and onLoadMore uses it as its limit; a non-numeric value
			// throws NumberFormatException, which is not a JSONException.
			this.countPage = Integer.parseInt(countPage);
			if (this.countPage > 1) {
			}
		}
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		// action stores the request verb so that onLoadMore can send it again.
		action = "viewList";
		page = 1;
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "viewList");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		String url1 = "https://www.learning-site.example/console/bsCategory/bscategoryMobile.do";
		// Code 0 sends the category-list reply to case 0 in logicFinish.
		JsonTools.getJsonInfo(this, url1, formMap, 0);
		
		Map<String, String> formMap2 = new HashMap<String, String>();
		formMap2.putAll(formMap);
		formMap2.put("entityName", "商品");
		formMap2.put("entityType", "product");
		
		Map<String, String> formMapSpecial = new HashMap<String, String>();
		formMapSpecial.put("mAction", "viewList");
		formMapSpecial.put("appType", "ANDROID");
		String urlSpecial3 = "https://www.learning-site.example/console/featureArticle/featurearticleMobile.do";
		// Code 2 fetches the featured article shown in the banner.
		JsonTools.getJsonInfo(this, urlSpecial3, formMapSpecial, 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The no-data layout also works as a retry button.
		case com.tencent.qcloud.xiaozhibo.R.id.layout_no_data:
			refresh();
			break;
		case com.bottom.frame.R.id.public_btn_left:
			finish();
			break;
		case R.id.img_subject: {
			// The featureId is set on txt_special by the code-2 reply; until then the tag is null
			// and a toast asks the user to wait.
			String featureId = (String) F.id(R.id.txt_special).getTag();
			if (featureId == null || "".equals(featureId)) {
				U.Toast(this, "数据还未加载成功，请稍后...");
				return;
			} else {
				loadingDalog.show();
				Map<String, String> formMapSpecial = new HashMap<String, String>();
				formMapSpecial.put("mAction", "view");
				formMapSpecial.put("appType", "ANDROID");
				formMapSpecial.put("userName", IMApplication.getInstance()
						.getBaseBean().lastName
						+ IMApplication.getInstance().getBaseBean().firstName);
				formMapSpecial.put("userId", IMApplication.getInstance()
						.getBaseBean().userID);
				formMapSpecial.put("featureId", featureId);

				String urlSpecial3 = "https://www.learning-site.example/console/featureArticle/featurearticleMobile.do";
				// The code-3 reply opens the article page from logicFinish.
				JsonTools.getJsonInfo(this, urlSpecial3, formMapSpecial, 3);
				
			}
			break;
		}
		case R.id.imagePath_tops: {
			// Closing through this image also returns result 102, with an empty Intent.
			setResult(102, new Intent());
			finish();
			break;
		}
		}
	}

	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		default:
			break;
		case 0: {
			try {
				loadingDalog.dismiss();
				F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
				productcategory_layout.setVisibility(View.VISIBLE);
				if (result != null && result instanceof JSONObject) {
					JSONObject json = (JSONObject) result;
					if (json != null) {
						// json.get throws JSONException when viewList is absent, and the catch
						// below handles it.
						JSONArray array = (JSONArray) json.get("viewList");
						if (array != null && array.length() > 0) {
							List<ProductcategoryBean> listBean = ProductcategoryLogic
									.json2bean(array);

							for (int i = 0; i < listBean.size(); i++) {
								// New beans are appended to the existing list before the cards are
								// drawn.
								productcategoryIndexList.add(listBean.get(i));
							}
							addItemView();
						} else {

						}
					}
				} else if (result != null && result instanceof String) {
					F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		//推荐搜索词
		case 1: {
			try {
				// Only the reply that finds the dialog still showing closes it and hides the
				// no-data layout.
				if (loadingDalog.isShowing()) {
					loadingDalog.dismiss();
					F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
				}
				topsearch_layout.setVisibility(View.VISIBLE);
				if (result != null && result instanceof JSONObject) {
					JSONObject json = (JSONObject) result;
					if (json != null) {
						// Page "1" replaces the whole recommended list and redraws the grid; any
						// other page appends to it.
						if (json.getString("page") != null
								&& "1".equals(json.getString("page"))) {
							recommendList.clear();
							initPaging(json);
							JSONArray array = (JSONArray) json.get("viewList");
							recommendList=TopSearchLogic.json3bean(array);
							setTopSearch(topSearchLayout);
						} else if (json.getString("page") != null
								&& !"1".equals(json.getString("page"))) {
							JSONArray array = (JSONArray) json.get("viewList");
							if (array != null && array.length() > 0) {
								List<ProductcategoryBean> listBean = TopSearchLogic
										.json2bean(array);
								for (int i = 0; i < listBean.size(); i++) {
									recommendList.add(listBean.get(i));
								}
							} else {
								// An empty later page undoes the increment onLoadMore made before
								// its request.
								page--;
							}
						}
					}
				} else if (result != null && result instanceof String) {
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		case 2: {
			try {
				if (loadingDalog.isShowing()) {
					loadingDalog.dismiss();
				}
				if (result != null && result instanceof JSONObject) {
					JSONObject json = (JSONObject) result;
					if (json != null) {
						JSONArray array = (JSONArray) json.get("viewList");
						if (array != null && array.length() > 0) {
							// Only the first article in the list is shown.
							JSONObject obj = array.getJSONObject(0);
							F.id(R.id.img_subject).image(
									obj.getString("imagePathFull"));
							F.id(R.id.txt_special).text(obj.getString("topic"));
							// url and featureId are kept as view tags for the banner click in
							// onClick and for case 3.
							F.id(R.id.img_subject).tag(obj.getString("url"));
							F.id(R.id.txt_special).tag(obj.getString("featureId"));
						}
					}
				} else if (result != null && result instanceof String) {
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		case 3: {
			if (loadingDalog.isShowing()) {
				loadingDalog.dismiss();
			}
			if (result != null && result instanceof JSONObject) {
				JSONObject object = (JSONObject) result;

				// The URL comes from the tag set in case 2; the reply object itself is not read.
				String url = (String) F.id(R.id.img_subject).getTag();
				Intent intent = new Intent();
				
					intent.setClass(this, WebViewYuandan.class);
					intent.putExtra("url", url);
				
				
				startActivity(intent);
			} else if (result != null && result instanceof String) {
				U.Toast(this, (String) result);
			}
			break;
		}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		RelativeLayout layout = (RelativeLayout) arg1
				.findViewById(com.example.bssframe.R.id.layout_item);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refresh();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Another page is requested only while page is below countPage; otherwise the pull layout
		// is told loading finished, with code 0.
		if (page < countPage) {
			page++;
			Map<String, String> formMap = new HashMap<String, String>();
			// The page number is sent as spage, and the reply comes back under code 0, so case 0
			// appends its categories.
			formMap.put("spage", "" + page);
			formMap.put("pageSize", "" + pageSize);
			formMap.put("mAction", action);
			formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
			// Any intentMap entries are added as extra form fields and replace same-named fields
			// set above.
			if (intentMap != null) {
				Set<String> set = intentMap.keySet();
				Iterator<String> iter = set.iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					formMap.put(key, intentMap.get(key));
				}
			}
			JsonTools.getJsonInfo(this, ProductcategorySettingBean.url, formMap, 0);
		} else {
			pullToRefreshLayout.loadmoreFinish(0);
		}
	}
	/**
	 * Converts dp to pixels with the display density, so 1dp at density 2.0 gives 2.0px.
	 */
	public float getRawSize(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, context.getResources().getDisplayMetrics());

	}

}
