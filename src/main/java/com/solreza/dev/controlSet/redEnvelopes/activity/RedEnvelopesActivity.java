/*
 * Screen for one red-envelope campaign. It reads the campaign id from the launching intent, asks
 * the server whether this user can still take an envelope, and loads a paged list of records into
 * a pull-to-refresh list inside a sliding drawer. Tapping the envelope animates its two halves and
 * sends a claim; the reply shows the amount and description. Every server reply comes back through
 * logicFinish, keyed by action code: 0 for list pages, 2 for the claim and 3 for the status check.
 * The paging state in page and countPage is shared by refresh, onLoadMore and initPaging.
 */
package com.solreza.dev.controlSet.redEnvelopes.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.IntroductionDialog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.redEnvelopes.logic.adapter.RedEnvelopsAdapter;
import com.solreza.dev.controlSet.shareSdk.ShareBean;
import com.solreza.dev.controlSet.shareSdk.ShareUtil;
import com.solreza.dev.controlSet.userCoupon.activity.UsercouponIndexActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedEnvelopesActivity extends BaseActivity implements ICallBack,
		PullToRefreshLayout.OnRefreshListener {
	
	private List<Map<String, String>> indexList;
	private LinearLayout red_layout,red_main_layout;
	private RelativeLayout layout_red_desc;

	private Drawable but_down, but_up;
	private TextView txt_red_money, money_tips;
	private Animation rotateAnimation;
	private Animation rotateAnimationr;
	private Button but_my_red;
	private TextView txtredenvelopesleftred, txtredenvelopesrightred;
	private SlidingDrawer mSlidingDrawer;
	private Button img_button_down;
	private boolean isOpen = false;
	/**
	 * Total page count taken from a first-page reply. It stays 0 until one arrives, which makes
	 * onLoadMore finish at once.
	 */
	private int countPage = 0;
	/**
	 * The 1-based page last requested. refresh resets it to 1, and onLoadMore advances it before
	 * each request.
	 */
	private int page = 1;
	private int pageSize = 10;


	private RedEnvelopsAdapter adapter;
	private PullToRefreshLayout pullToRefreshLayout;
	private ListView listView;
	/**
	 * Campaign data from the launching intent. entityId is sent as activityId in each request, and
	 * activityName and imagePathFull feed the share sheet.
	 */
	private Map<String, String> intentMap = new HashMap<String, String>();
	/**
	 * HTML text shown below the envelope through Html.fromHtml, after a claim object arrives or
	 * when the status check returns -1.
	 */
	String redtip="<center>好多幸运红包啊，可惜只抓住了一个</center><br><center>快点请好友们帮忙，抓走红包</center><br><center>一起赢取红包里面的奖品！</center>";
	
	@Override
	public void finalize() throws Throwable {

		super.finalize();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_redenvelops_main);
		initTopView();
	}

	private void initTopView() {
		F.id(R.id.but_left).clicked(this);
		F.id(R.id.but_right).clicked(this);
		F.id(R.id.but_open_together).clicked(this);
		F.id(R.id.but_my_red).clicked(this);
		
		listView = (ListView) findViewById(R.id.red_index_listview);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		
		
		// Both handle icons are loaded once here and reused by the drawer open and close
		// listeners.
		but_down = getResources().getDrawable(R.drawable.redenvelope_but_down);
		but_up = getResources().getDrawable(R.drawable.redenvelope_but_up);
		Intent i = getIntent();
		// A whole serialized map takes precedence. Otherwise only an activityId extra is copied in
		// as entityId; with neither extra, entityId stays null in every request.
		if (i.getSerializableExtra("intentMap") != null) {
			intentMap = (Map<String, String>) i.getSerializableExtra("intentMap");
		} else if (i.hasExtra("activityId")) {
			intentMap.put("entityId", i.getStringExtra("activityId"));
		}

		txtredenvelopesleftred = (TextView) findViewById(R.id.txtredenvelopesleftred);
		txtredenvelopesrightred = (TextView) findViewById(R.id.txtredenvelopesrightred);

		red_layout = (LinearLayout) findViewById(R.id.red_layout);
		money_tips = (TextView) findViewById(R.id.txt_red_money_tips);
		txt_red_money = (TextView) findViewById(R.id.txt_red_money);
		F.id(red_layout).clicked(this);
		
		layout_red_desc = (RelativeLayout) findViewById(R.id.layout_red_desc);
		
		red_main_layout=(LinearLayout) findViewById(R.id.red_main_layout);

		img_button_down = (Button) findViewById(R.id.img_button_down);
		mSlidingDrawer = (SlidingDrawer) findViewById(R.id.red_slidingdrawer);
		// Opening the drawer hides the main envelope area and turns the handle into a return
		// button with the up icon; closing restores both.
		mSlidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			public void onDrawerOpened() {
				isOpen = true;
				img_button_down.setCompoundDrawablesWithIntrinsicBounds(null,
						but_up, null, null);
				img_button_down.setText("返回");
				red_main_layout.setVisibility(View.GONE);
			}
		});

		mSlidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			public void onDrawerClosed() {
				isOpen = false;
				img_button_down.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, but_down);
				img_button_down.setText("红包领取记录");
				red_main_layout.setVisibility(View.VISIBLE);
			}
		});

		mSlidingDrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
			public void onScrollEnded() {

			}

			public void onScrollStarted() {
				if (isOpen) {
					return;
				}
			}
		});
		indexList = new ArrayList();
		adapter = new RedEnvelopsAdapter(this, indexList);
		listView.setAdapter(adapter);
		// Status check, answered as action 3; its AICODE decides whether the envelope can be
		// tapped.
		Map<String, String> formMap = new HashMap();
		formMap.put("mAction", "checkHadAdd");
		formMap.put("activityId", intentMap.get("entityId"));
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		
		JsonTools.getJsonAll(this,
				"https://www.service-host.example/console/userCoupon/usercouponMobile.do",
				formMap, 3);

		// The first page of records is requested right after the status check, without waiting for
		// its reply.
		refresh();
	}

	private void introductionDialog(String title, String content) {
		IntroductionDialog mintroductionDialog = new IntroductionDialog(RedEnvelopesActivity.this);
		mintroductionDialog.setContent(Html.fromHtml(content));
		mintroductionDialog.setTitle(title);
		mintroductionDialog.setLeftButtonVisible(true);
		mintroductionDialog.setLeftButtonClick(new IntroductionDialog.OnClickListener() {
			public void onClick(View v) {
			}
		});
		mintroductionDialog.setCloseButtonClick(new IntroductionDialog.OnClickListener() {
			public void onClick(View v) {

			}
		});
		mintroductionDialog.showDialog();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.but_left) {
			finish();
		}else if (view.getId() == R.id.but_open_together) {
			// Shares the campaign name and image from intentMap under the app name; a key that is
			// absent leaves that field null.
			ShareBean bean=new ShareBean();
			bean.setAppName(getResources().getString(R.string.app_name));
			bean.setTitle(intentMap.get("activityName"));
			bean.setImageUrl(intentMap.get("imagePathFull"));
			ShareUtil.showShare(bean,this);

		} else if (view.getId() == R.id.red_layout) {
			// Two animations of 2000 ms each move the left and right halves of the envelope.
			rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_animleft);
			rotateAnimation.setDuration(2000L);
			txtredenvelopesleftred.setAnimation(rotateAnimation);

			rotateAnimationr = AnimationUtils.loadAnimation(this, R.anim.translate_animright);
			rotateAnimationr.setDuration(2000L);
			txtredenvelopesrightred.setAnimation(rotateAnimationr);
			rotateAnimationr.start();
			rotateAnimation.start();
			// The envelope is disabled at once, so repeated taps cannot send more claim requests.
			red_layout.setEnabled(false);
			
			Map<String, String> redMap = new HashMap();
			redMap.put("mAction", "add");
			redMap.put("activityId", intentMap.get("entityId"));
			redMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
			
			// Claim request; its reply arrives as action 2.
			JsonTools.getJsonInfo(this,
					"https://www.service-host.example/console/userCoupon/usercouponMobile.do",
					redMap, 2);

		} else if (view.getId() == R.id.but_right) {

		} else if (view.getId() == R.id.but_my_red) {
			Intent intent = new Intent();
			intent.setClass(this, UsercouponIndexActivity.class);
			this.startActivity(intent);
		}
	}

	@Override
	public void logicFinish(Object entity, int action) {

		switch (action) {
		case 0:
			try {
				if (entity != null && entity instanceof JSONObject) {
						JSONObject json = (JSONObject) entity;
						pullToRefreshLayout.refreshView.setBackgroundResource(0);
						pullToRefreshLayout.loadmoreView.setBackgroundResource(0);
						if (json != null) {
							// A page value of "1" marks a fresh load: the list is replaced and the
							// paging limits are read again. Any other page value is appended.
							if (json.getString("page") != null
									&& "1".equals(json.getString("page"))) {
								pullToRefreshLayout.refreshFinish(0);
								indexList.clear();
								initPaging(json);
								JSONArray jsonarr = (JSONArray) json
										.get("viewList");
								
								List<Map<String, String>> list = JsonTools.arrayToLsit(jsonarr);
								// indexList is replaced by the parsed list, so the adapter is
								// handed the new list before it is notified.
								indexList=list;
								adapter.setindexList(indexList);
								adapter.notifyDataSetChanged();
							} else {
								if (json.getString("page") != null
										&& !"1".equals(json.getString("page"))) {
									pullToRefreshLayout.loadmoreFinish(0);
									JSONArray jsonarr = (JSONArray) json
											.get("viewList");
									// If a later page brings an empty or missing array, page is
									// rolled back by one, so the next load-more asks for that page
									// again.
									if (jsonarr != null && jsonarr.length() > 0) {
										List<Map<String, String>> listBean = JsonTools.arrayToLsit(jsonarr);
										for (int i = 0; i < listBean.size(); i++) {
											indexList.add(listBean.get(i));
										}
										adapter.setindexList(indexList);
										adapter.notifyDataSetChanged();
										// Scrolls to the first row of the new page; for example,
										// with pageSize 10 and page 3 that is position 20.
										listView.setSelection((page - 1)
												* pageSize);
									} else
										page--;
								}
							}
						}

				}

			} catch (Exception e) {

			}
			break;
		case 2:
			try {
				// A JSONObject reply carries the amount and description. Any other non-null reply
				// is shown as plain text in the tips view, the unit label is hidden and the
				// envelope stays disabled.
				if (entity != null && entity instanceof JSONObject) {
					JSONObject json = (JSONObject) entity;
					red_layout.setBackgroundResource(R.drawable.redenvelope_but_open);
					layout_red_desc.setVisibility(View.VISIBLE);
					// amountOff and description must both be present; if one is missing, getString
					// throws and the remaining updates here are skipped.
					txt_red_money.setText(json.getString("amountOff"));
					money_tips.setText(Html.fromHtml(json.getString("description")));
					((TextView)findViewById(R.id.txt_red_money_tips_bottom)).setText(Html.fromHtml(redtip));
					findViewById(R.id.txt_red_money_tips_bottom).setVisibility(View.VISIBLE);
				}else{
					red_layout.setBackgroundResource(R.drawable.redenvelope_but_open);
					layout_red_desc.setVisibility(View.VISIBLE);
					money_tips.setText(entity.toString());
					F.id(R.id.txt_red_money_unit).visibility(View.GONE);
					red_layout.setEnabled(false);
				}

			} catch (Exception e) {

			}
			
			break;
		case 3:

			try {
				System.out.println("======result========"+entity);
				if (entity != null) {

					JSONObject json = (JSONObject) entity;
					JSONObject jsonobj = json.getJSONObject("resultMap");
					// AICODE 1 enables the closed envelope. -1 sets the redget background,
					// disables the envelope and shows the tip text. -2 opens the envelope with an
					// all-gone message and hides the unit. Any other code leaves the views as they
					// are.
					if (jsonobj.getInt("AICODE") == 1) {// 未领取
						red_layout.setBackgroundResource(R.drawable.redenvelope_but_close_selector);
						layout_red_desc.setVisibility(View.GONE);
						red_layout.setEnabled(true);
					} else if (jsonobj.getInt("AICODE") == -1) {
						red_layout.setBackgroundResource(R.drawable.redenvelope_but_redget);
						layout_red_desc.setVisibility(View.GONE);
						red_layout.setEnabled(false);
						((TextView)findViewById(R.id.txt_red_money_tips_bottom)).setText(Html.fromHtml(redtip));
						findViewById(R.id.txt_red_money_tips_bottom).setVisibility(View.VISIBLE);
					}else if (jsonobj.getInt("AICODE") == -2) {						
						red_layout.setBackgroundResource(R.drawable.redenvelope_but_open);
						layout_red_desc.setVisibility(View.VISIBLE);
						money_tips.setText("你来晚了，红包已被抢光了");
						F.id(R.id.txt_red_money_unit).visibility(View.GONE);
						red_layout.setEnabled(false);
					}
				}

			} catch (Exception e) {

			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * Reads countPage from a first-page reply and stops load-more when there is at most one page.
	 * A missing key makes getString throw a JSONException; a non-numeric countPage throws a
	 * NumberFormatException. Either exception ends in the caller's catch.
	 */
	public void initPaging(JSONObject json) throws JSONException {
		String _pageSize = json.getString("pageSize");
		String countPage = json.getString("countPage");
		String page = json.getString("page");
		if (_pageSize != null && countPage != null && page != null) {
			this.countPage = Integer.parseInt(countPage);
			if (this.countPage <= 1)
				pullToRefreshLayout.stopLoadMore();
		}

	}

	/** 执行搜索动作 */
	public void refresh() {
		page = 1;
		Map<String, String> formMap = new HashMap();
		// Page and size are sent as strings. This request also sends userId, which the load-more
		// request does not.
		formMap.put("spage", page + "");
		formMap.put("pageSize", pageSize + "");
		formMap.put("mAction", "viewList");
		formMap.put("activityId", intentMap.get("entityId"));
		
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		
		JsonTools.getJsonInfo(this,
				"https://www.service-host.example/console/coupon/activitycouponMobile.do",
				formMap, 0);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refresh();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Asks for another page only while page is below countPage; otherwise it just ends the
		// load-more state. With countPage 3, pages 2 and 3 load, and the next pull stops.
		if (page < countPage) {
			page++;
			Map<String, String> formMap = new HashMap();
			formMap.put("spage", page + "");
			formMap.put("pageSize", pageSize + "");
			formMap.put("mAction", "viewList");
			formMap.put("activityId", intentMap.get("entityId"));
			JsonTools.getJsonInfo(this,
					"https://www.service-host.example/console/coupon/activitycouponMobile.do",
					formMap, 0);
		} else {
			pullToRefreshLayout.loadmoreFinish(0);
		}
	}
}
