/*
 * Drives the member-area screen. The screen has a header with the user's point total, today's
 * check-in state and a banner carousel, above a pull-to-refresh list of coupon rules. onCreate
 * wires the views, then sends four JsonTools requests, each tagged with an integer code. Replies
 * arrive in logicFinish, whose switch on that code updates the header, refills the coupon adapter
 * or builds the carousel. Reply and click handlers share state: pointNum is forwarded to the
 * detail page, continuationNum is bumped on check-in, and galleryList backs banner taps.
 */
package com.talrorel.vipspace.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.ImageCycleView;
import com.frame.ui.PullToRefreshLayout;
import com.frame.ui.PullableListView;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solreza.dev.controlSet.amap.ToastUtil;
import com.solreza.dev.controlSet.cms.article.activity.CmsMainQueryActivity;
import com.solreza.dev.controlSet.extActivity.activity.ExtensionactivityIndexActivity;
import com.solreza.dev.controlSet.redEnvelopes.activity.RedEnvelopesActivity;
import com.solreza.dev.controlSet.scorePoint.activity.UserscorepointgainQueryActivity;
import com.solreza.dev.controlSet.scorePoint.activity.UserscorepointgotIndexActivity;
import com.solreza.dev.controlSet.scorePoint.activity.UserscorepointsumIndexActivity;
import com.solreza.dev.controlSet.scorePoint.bean.UserscorepointsumSettingBean;
import com.solreza.dev.frame.activity.WebViewActivity;
import com.solreza.dev.frame.activity.WebViewTopic;
import com.talrorel.activity.home.utils.CircleClubUtils;
import com.talrorel.vipspace.adapter.ScorepointAdapter;
import com.talrorel.vipspace.ui.ADInfo;
import com.talrorel.vipspace.ui.CycleViewPager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.palmla.university.student.R;

import fay.frame.fast.F;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, request callback and refresh listener, so every handler below is
 * reached through this one instance.
 */
public class VIPSpaceIndexActivity extends BaseActivity implements View.OnClickListener, ICallBack, PullToRefreshLayout.OnRefreshListener {
	private View parent;
	private TextView title_name;
	private TextView btn_left;
	private TextView btn_right;
	/**
	 * Point total from the last code-0 reply; it stays null until such a reply with page "1"
	 * arrives.
	 */
	String pointNum;
	TextView vipspace_jifen_coupon;
	private TextView vipspace_jifen_details;
	private ImageView ll_acquire_integral;
	private Map<String, String> intentMap = null;
	private String action;
	PullableListView usercoupon_able_content;
	LayoutInflater inflater;
	private PullToRefreshLayout pullToRefreshLayout;
	private List<Map<String, String>> galleryList = new ArrayList<Map<String, String>>(); // 轮播图对应信息列表
	private int page = 1;
	private int countPage = 0;
	private int pageSize = 100;
	/**
	 * Coupon rules shown by the list; each code-1002 reply replaces it wholesale rather than
	 * appending.
	 */
	List<YHQBean> yhqlist;
	ScorepointAdapter scorepointAdapter;
	private CycleViewPager cycleViewPager;
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// Taps are acted on only while the pager is in cycle mode, which initialize() switches
			// on before setting data.
			if (cycleViewPager.isCycle()) {
				// Position is treated as one-based: position 1 reads galleryList entry 0, the same
				// order imageUrls was filled in.
				Map<String, String> map = galleryList.get(position - 1);
				String entityId = map.get("entityId");
				String advertId = map.get("advertId");
				String entityType = map.get("entityType");
				String url = map.get("url");
				String entityName = null;
				if (map.containsKey("entityName")) {
					entityName = map.get("entityName");
				}
				intentForward(mContext, VIPSpaceIndexActivity.this, map);
			}
		}

	};
	private String[] imageUrls; // 轮播图图片
	private ImageCycleView imgsViewPager; // 轮播view
	private int continuationNum = 1;// 连续签到次数
	private Context mContext;
	/**
	 * Header row holding the points, banner, check-in and activity-link views; it scrolls as the
	 * first row of the coupon list.
	 */
	View headerView;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		parent = LayoutInflater.from(this).inflate(R.layout.vipspace_index_view, null);
		// mContext must be set before initView, which uses it to obtain the inflater.
		mContext = this;
		setContentView(parent);
		initView();
		// Each request names its own reply branch in logicFinish: 3 for banners, 0 for points,
		// 1000 for check-in state and 1002 for coupons.
		getData();// 获取轮播图
		refresh(); // 刷新数据
		getCheckData();// 请求签到数据，判断是否已签到
		getYouhuiquan(); // 获取优惠券
		configImageLoader(); // 初始化configImageLoader;

	}

	/**
	 * Asks for today's check-in state with mAction "status"; the code-1000 reply decides which of
	 * the two check-in layouts is visible.
	 */
	public void getCheckData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", IMApplication.getInstance().getBaseBean().userID);
		params.put("mAction", "status");
		String url = "https://www.campus-portal.example/console/dailyCheckin/userdailycheckinMobile.do";
		JsonTools.getJsonInfo(this, url, params, 1000);

	}

	/**
	 * 请求轮播图数据
	 */
	private void getData() {
		// Requests the banner list for the memberCenterTop group through getJsonAll, unlike the
		// other requests; the reply is handled as code 3.
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("mAction", "viewList");
		formMap.put("groupCode", "memberCenterTop");
		JsonTools.getJsonAll(this, "https://www.campus-portal.example/console/entityAdvert/entityadvertMobile.do", formMap, 3);

	}

	private void initView() {
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		btn_left = (TextView) findViewById(com.bottom.frame.R.id.public_btn_left);
		btn_left.setOnClickListener(this);
		title_name = (TextView) findViewById(com.bottom.frame.R.id.public_title_name);
		title_name.setText("会员专区");
		// The right title button shows the rules icon; onClick sends its taps to the rules page.
		F.id(com.bottom.frame.R.id.public_btn_right).visibility(View.VISIBLE);
		F.id(com.bottom.frame.R.id.public_btn_right).clicked(this);
		F.id(com.bottom.frame.R.id.public_btn_right).background(R.drawable.icon_guize_coupon);
		// 下拉刷新
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		usercoupon_able_content = (PullableListView) findViewById(com.example.bssframe.R.id.usercoupon_able_content);
		yhqlist = new ArrayList<YHQBean>();
		// The adapter starts on this empty list; coupon replies later hand it a new list through
		// setUsercouponIndexList.
		scorepointAdapter = new ScorepointAdapter(this, yhqlist);
		usercoupon_able_content.setAdapter(scorepointAdapter);
		headerView = inflater.inflate(R.layout.vipspace_index_headerview, null);
		usercoupon_able_content.addHeaderView(headerView);
		vipspace_jifen_coupon = (TextView) headerView.findViewById(com.example.bssframe.R.id.vipspace_jifen_coupon);
		vipspace_jifen_coupon.setOnClickListener(this);
		imgsViewPager = (ImageCycleView) headerView.findViewById(R.id.gallery_main_imgs);
		vipspace_jifen_details = (TextView) headerView.findViewById(R.id.vipspace_jifen_details);
		vipspace_jifen_details.setOnClickListener(this);
		headerView.findViewById(R.id.linact_more).setOnClickListener(this);
		headerView.findViewById(R.id.vipspace_layout2).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.bottom.frame.R.id.public_btn_left: // 销毁页面
			finish();
			break;
		case com.bottom.frame.R.id.public_btn_right:
			// 跳转到积分规则页面
			Intent intent2 = new Intent(this, UserscorepointgainQueryActivity.class);
			startActivity(intent2);
			break;
		case com.example.bssframe.R.id.vipspace_jifen_coupon:
			// 跳转积分
			Intent intent12 = new Intent(this, UserscorepointsumIndexActivity.class);
			startActivity(intent12);

			break;
		// This layout is visible only before today's check-in, so a tap here sends the check-in
		// request.
		case R.id.vipspace_layout2:
			// 用户签到
			addCheckData();
			break;

		case R.id.vipspace_jifen_details:

			// 跳转到积分明细页面
			Intent intent3 = new Intent(this, UserscorepointgotIndexActivity.class);
			// pointNum is still null here if no code-0 reply with page "1" has arrived yet.
			intent3.putExtra("pointNum", pointNum);
			startActivity(intent3);
			break;
		case R.id.linact_more:

			// 跳转到活动专区
			Intent intent = new Intent(this, ExtensionactivityIndexActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Uses the same endpoint as getCheckData but with mAction "add"; the reply is handled as code
	 * 1001.
	 */
	public void addCheckData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", IMApplication.getInstance().getBaseBean().userID);
		params.put("mAction", "add");
		String url = "https://www.campus-portal.example/console/dailyCheckin/userdailycheckinMobile.do";
		JsonTools.getJsonInfo(this, url, params, 1001);

	}

	/**
	 * Fetches coupon rules as a single page of up to 100 rows and sends filterCouponNull "Y"; no
	 * later page is ever requested.
	 */
	public void getYouhuiquan() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", IMApplication.getInstance().getBaseBean().userID);
		params.put("spage", "1");
		params.put("pageSize", "100");
		params.put("filterCouponNull", "Y");
		String url = "https://www.campus-portal.example/console/mobile/couponProdrule/viewList.yh";
		JsonTools.getJsonInfo(this, url, params, 1002);

	}

	/**
	 * 刷新列表事件
	 */
	public void refresh() {
		// Loads the user's point summary rather than the coupon list: page 1, up to 10 rows, with
		// the reply handled as code 0.
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("spage", "1");
		formMap.put("pageSize", "10");
		formMap.put("mAction", "viewList");
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		if (intentMap != null) { // 加载前如果有参数条件，需将查询过滤条件加上，以便请求返回结果
			// Entries are copied over the base params, so a key such as pageSize here replaces the
			// default "10".
			Set<String> set = intentMap.keySet();
			Iterator<String> iter = set.iterator();

			while (iter.hasNext()) {
				String key = iter.next();
				formMap.put(key, intentMap.get(key));
			}
		}

		JsonTools.getJsonInfo(this, UserscorepointsumSettingBean.url, formMap, 0);

	}

	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {

		case 0: {// 个人积分总数
			try {
				// Only a reply whose page field is "1" is read, and then only pointNum of the
				// first row; a result that is not a JSONObject resets the header to "0".
				if (result != null && result instanceof JSONObject) {

					JSONObject jo = (JSONObject) result;
					// A missing page key or an empty viewList throws JSONException; it is printed
					// and the header keeps its old text.
					if (jo.getString("page") != null && "1".equals(jo.getString("page"))) {

						JSONArray ja = (JSONArray) jo.get("viewList");
						JSONObject j = ja.getJSONObject(0);
						pointNum = j.getString("pointNum");
						vipspace_jifen_coupon.setText(pointNum);

					}
				} else {

					vipspace_jifen_coupon.setText("0");
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

			break;
		}

		case 1000: {// 签到状态
			try {
				if (result != null && result instanceof JSONObject) {
					JSONObject jo = (JSONObject) result;
					String checkinDt = jo.getString("checkinDt");
					// Read before the branch so the count is kept even when the user has not
					// checked in, ready for the +1 in case 1001.
					continuationNum = jo.getInt("continuationNum");
					// An empty checkinDt or the literal text "null" means not checked in today:
					// the check-in layouts are shown and the done layouts removed, otherwise the
					// reverse, with the streak count, e.g. 3.
					if (TextUtils.isEmpty(checkinDt) || "null".equals(checkinDt)) {// 未签到
						findViewById(R.id.vipspace_layout2).setVisibility(View.VISIBLE);
						findViewById(R.id.vipspace_layoutbottom2).setVisibility(View.VISIBLE);
						findViewById(R.id.vipspace_layout1).setVisibility(View.GONE);
						findViewById(R.id.vipspace_layoutbottom1).setVisibility(View.GONE);
					} else {
						findViewById(R.id.vipspace_layout1).setVisibility(View.VISIBLE);
						findViewById(R.id.vipspace_layoutbottom1).setVisibility(View.VISIBLE);
						findViewById(R.id.vipspace_layout2).setVisibility(View.GONE);
						findViewById(R.id.vipspace_layoutbottom2).setVisibility(View.GONE);
						((TextView) findViewById(R.id.vipspace_signin)).setText("" + continuationNum);
					}
				} else if (result != null && result instanceof String) {
					// A String result is shown as-is as the message; anything else, including
					// null, gets the generic error toast.
					ToastUtil.show(mContext, result.toString());
				} else {
					ToastUtil.show(mContext, "应用暂时存在问题，请稍后在试！");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

		case 1001: {// 用户签到
			// Any JSONObject reply counts as success; its content is not inspected.
			if (result != null && result instanceof JSONObject) {
				JSONObject object = (JSONObject) result;
				ToastUtil.show(mContext, "签到成功");
				findViewById(R.id.vipspace_layout1).setVisibility(View.VISIBLE);
				findViewById(R.id.vipspace_layoutbottom1).setVisibility(View.VISIBLE);
				// INVISIBLE here, unlike GONE in the status branch, so the hidden layouts keep
				// their space.
				findViewById(R.id.vipspace_layout2).setVisibility(View.INVISIBLE);
				findViewById(R.id.vipspace_layoutbottom2).setVisibility(View.INVISIBLE);
				// The streak is bumped locally instead of re-fetched: a status count of 3 shows as
				// 4 after checking in.
				continuationNum++;
				((TextView) findViewById(R.id.vipspace_signin)).setText("" + continuationNum);
			} else if (result != null && result instanceof String) {
				ToastUtil.show(mContext, result.toString());
			} else {
				ToastUtil.show(mContext, "应用暂时存在问题，请稍后在试！");
			}
			break;
		}

		case 1002: {// 优惠券
			try {
				if (result != null && result instanceof JSONObject) {
					JSONObject jo = (JSONObject) result;

					JSONArray yhqs = jo.getJSONArray("viewList");

					// Gson maps each viewList element onto YHQBean by field name; the resulting
					// new list object replaces yhqlist and is then given to the adapter.
					Gson gson = new Gson();
					yhqlist = gson.fromJson(yhqs.toString(), new TypeToken<List<YHQBean>>() {
					}.getType());

					scorepointAdapter.setUsercouponIndexList(yhqlist);
					scorepointAdapter.notifyDataSetChanged();

				} else if (result != null && result instanceof String) {
					ToastUtil.show(mContext, result.toString());
				} else {
					ToastUtil.show(mContext, "应用暂时存在问题，请稍后在试！");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Ends the pull-down started by onRefresh, whatever the reply. It runs on the initial
			// load as well.
			pullToRefreshLayout.refreshFinish(0);
			break;
		}

		case 3:// 轮播位
		{
			try {
				System.out.println("==============广告位===result=====================" + result);
				JSONObject jo, resultMap, reInfos;
				JSONArray viewList;
				Object object2;
				String AICODE;
				if (result != null && result instanceof JSONObject) {
					jo = (JSONObject) result;
					resultMap = jo.getJSONObject("resultMap");
					// The banner list is used only when AICODE is "1" and reInfos is an object;
					// otherwise the reInfos value itself is shown as a toast.
					AICODE = resultMap.getString("AICODE");
					object2 = resultMap.get("reInfos");

					if ("1".equals(AICODE) && object2 instanceof JSONObject) {
						reInfos = (JSONObject) object2;
						viewList = reInfos.getJSONArray("viewList");
						if (viewList == null || "null".equals(viewList) || "".equals(viewList)) {
							return;
						}

						// galleryList and imageUrls share indexes: imageUrls[i] is the
						// imagePathFull of galleryList entry i, which lets a tap position find its
						// map.
						galleryList = JsonTools.arrayToLsit(viewList);
						imageUrls = new String[galleryList.size()];

						int i = 0;
						for (Map<String, String> m : galleryList) {
							imageUrls[i] = m.get("imagePathFull");
							i++;
						}
						// An empty list leaves the carousel unbuilt, since initialize() reads the
						// first and last entries.
						if (imageUrls.length != 0) {
							initialize();
						}
					}

					else {
						ToastUtil.show(mContext, object2.toString());
						return;
					}
				} else {

					ToastUtil.show(mContext, mContext.getString(com.example.bssframe.R.string.data_abnormal));
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		}
	}

	/**
	 * 跳转轮播图
	 * 
	 * @param mContext
	 * @param iCallBack
	 * @param map
	 */
	public void intentForward(Context mContext, ICallBack iCallBack, Map<String, String> map) {
		// Picks a target screen from entityType and passes entityId, entityName, url or the whole
		// map; "image" and unmatched types open nothing.
		String entityType = map.get("entityType");
		String entityId = map.get("entityId");
		String entityName = map.get("entityName");
		String advertId = map.get("advertId");
		String url = map.get("url");
		// A null entityType skips both navigation and the transfer call.
		if (entityType != null) {
			Intent intent;
			switch (entityType) {
			case "featurearticle":// 风采文章
				intent = new Intent();
				intent.setClass(mContext, WebViewTopic.class);
				intent.putExtra("activityId", entityId);
				mContext.startActivity(intent);
				break;
			case "publisharticle":// 文章
				intent = new Intent();
				intent.setClass(mContext, CmsMainQueryActivity.class);
				intent.putExtra("articleId", entityId);
				intent.putExtra("title", entityName);
				mContext.startActivity(intent);
				break;
			case "image":// 图片
				break;
			case "url":// 外部链接
				intent = new Intent();
				intent.setClass(mContext, WebViewActivity.class);
				intent.putExtra("path", url);
				mContext.startActivity(intent);
				break;
			case "redpacket":// 红包活动
				intent = new Intent();
				intent.setClass(mContext, RedEnvelopesActivity.class);
				// The cast succeeds only if the runtime map class is Serializable.
				intent.putExtra("intentMap", (Serializable) map);
				mContext.startActivity(intent);
				break;

			case "scratchcards"://刮刮卡
				intent = new Intent();
				// The target is named by a class string, so it is resolved at run time rather than
				// checked at compile time.
				intent.setClassName(mContext, "com.talrorel.scratchCard.activity.ScratchCardActivity");
				intent.putExtra("activityId", entityId);
				intent.putExtra("activityDescription", entityName);
				startActivity(intent);

				break;

			}
			// Runs for every non-null entityType, including "image" and unmatched ones; advertId
			// is null if the map has no such key.
			CircleClubUtils.transfer(iCallBack, advertId);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Only the coupons are reloaded; points, check-in state and banners keep their current
		// values.
		getYouhuiquan();

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// No further page is fetched, so the load-more state ends at once.
		pullToRefreshLayout.loadmoreFinish(0);

	}

	@SuppressLint("NewApi")
	private void initialize() {
		// The pager is a fragment already registered with the fragment manager, looked up by id
		// rather than created here.
		cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
		// 初始化图片资源
		for (int i = 0; i < imageUrls.length; i++) {
			ADInfo info = new ADInfo();
			info.setUrl(imageUrls[i]);
			info.setContent("图片-->" + i);

			infos.add(info);
		}
		// 将最后一个ImageView添加进来
		views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getUrl()));
		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
		}
		// 将第一个ImageView添加进来
		views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));

		// 设置循环，在调用setData方法前调用
		cycleViewPager.setCycle(true);

		// 加载数据
		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		// 设置轮播
		cycleViewPager.setWheel(true);

		// 设置轮播时间
		cycleViewPager.setTime(2000);
		// 设置圆点指示图标组居中显示
		cycleViewPager.setIndicatorCenter();
	}

	/**
	 * 配置ImageLoder
	 */
	@SuppressWarnings("deprecation")
	private void configImageLoader() {
		DisplayImageOptions defaultOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				// 设置图片下载期间显示的图片
				.showStubImage(com.tencent.qcloud.xiaozhibo.R.drawable.model_image_loading)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(com.tencent.qcloud.xiaozhibo.R.drawable.model_image_loading)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(com.tencent.qcloud.xiaozhibo.R.drawable.model_image_loading)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				.build();

		// Loads run on threads at priority NORM_PRIORITY - 2, which is 3. LIFO fetches the most
		// recently requested image first, and disk-cache files are named by the MD5 of the image
		// URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

}
