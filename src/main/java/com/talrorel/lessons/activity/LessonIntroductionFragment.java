/*
 * Shows one lesson's detail page. When the view is created it reads a goods or product id from the
 * host activity's intent and posts it, with the current user id, through JsonTools. The JSON reply
 * reaches logicFinish with request code 0 and fills the title, price, sold count, star rating,
 * attribute rows and course list. The same callback handles the favourite toggle that favorite()
 * sends: 888 for add and 999 for remove, kept in step with the local FavoritesService store. The
 * host must be a LessonDetailActivity, because refresh and logicFinish cast to it for the loading
 * dialog, the bottom bar and the catalog fragment.
 */
package com.talrorel.lessons.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.bean.Setting;
import com.frame.ui.CircleImageView;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.frame.service.FavoritesService;
import com.talrorel.lessons.bean.Introductionbean;
import com.talrorel.lessons.bean.LessonCatalogBean;
import com.talrorel.lessons.bean.LessonDetailCallback;
import com.talrorel.lessons.logic.MarqueeView;
import com.talrorel.lessons.logic.ScrollViewExtend;
import com.talrorel.mycoursemodule.activity.EvaluationIndexActivity;
import com.palmla.university.student.R;

import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 课程详情详情
 */
@SuppressLint("ValidFragment")
public class LessonIntroductionFragment extends Fragment implements View.OnClickListener, ICallBack {
    /**
     * Bound in initView; logicFinish writes the title, sold count, price, currency symbol and
     * review count into these views once the detail reply arrives.
     */
    private TextView lessonintroduction_Teacher, lessonintroduction_Teachername,
	    lessonintroduction_Teachertitle, lessonintroduction_Teachercontent,
	    lessonintroduction_title, lessonintroduction_choose,
	    lessonintroduction_members, lessonintroduction_symbol,
	    lessonintroduction_price, lessonintroduction_information,
	    lessonintroduction_coupon, lessonintroduction_introduce, lessonintroduction_introduce_title,
	    lessonintroduction_comment, lessonintroduction_comment_num,
	    lessonintroduction_comment_title, lessonintroduction_comment_data,
	    lessonintroduction_comment_content;
    private CircleImageView lessonintroduction_TeacherCircleImageView;
    private ImageView lessonintroduction_collect;
    /**
     * Holder whose list gets one entry per element of the reply's courseList; initview creates a
     * fresh holder each time the view is built.
     */
    private LessonCatalogBean courseListbean;

    private View fragmengview;
    /**
     * Filled and empty favourite drawables, both loaded in initView.
     */
    private Drawable lightDrawable;
    private Drawable lowDrawable;
    /**
     * Five star icons; logicFinish lights the first N of them for a rounded rating of N.
     */
    private ImageView lesson_levelicon, lesson_levelicon2, lesson_levelicon3,
	    lesson_levelicon4, lesson_levelicon5;

    /**
     * Two columns for the attribute rows; addview puts even indexes in the first column and odd
     * indexes in the second.
     */
    private LinearLayout lessondetail_layout, lessondetail_layout2;
    private RelativeLayout bottom_layout;
    /**
     * Returned by getScrollView so the host can reach the page's scroll view.
     */
    private ScrollViewExtend mscrollView;
    TextView lessonintroduction_introduce_content, lessonintroduction_introduce_packup, lessonintroduction_introduce_launch;
    /**
     * Attribute entries from the latest attrList, cleared before each refill.
     */
    private List<Introductionbean> list;
    private WebView webView;
    /**
     * Id sent by refresh; isgoodid decides whether it is sent as goodsId or goodsInfoId.
     */
    public String goodsId = "";

    private boolean isgoodid = false;
    /**
     * Kept as the reply's strings so onClick can pass them on to the evaluation screen; until a
     * reply sets them they stay "0" and "".
     */
    private String evalNum = "0";
    private String evalValue = "";
    private LinearLayout top_layout;
    private LinearLayout standard_layout;

    private int price;
    private Context context;

    /**
     * Used when the system recreates the fragment; onAttach then takes the callback from the host
     * activity.
     */
    public LessonIntroductionFragment() {
    }

    @SuppressLint("ValidFragment")
    public LessonIntroductionFragment(LessonDetailCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives the whole detail JSON before any view is filled; it may be null, and logicFinish
     * checks for that.
     */
    private LessonDetailCallback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment restored through the no-argument constructor takes its callback from the host.
        if (callback == null && context instanceof LessonDetailCallback) {
            callback = (LessonDetailCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			     Bundle savedInstanceState) {
        // The view is inflated with no parent; onCreateView returns it and the framework attaches
        // it.
        fragmengview = inflater.inflate(R.layout.lessonintroduction_view, null);
        context = getActivity();
        // initview starts the detail request before initView binds the title, price and favourite
        // views, and logicFinish writes to those views, so the reply must arrive after
        // onCreateView has returned.
        initview();
        initView(fragmengview);
        return fragmengview;
    }


    /**
     * Binds the star, layout, scroll and web views and wires the click listeners. It then picks
     * the id from the intent and starts the first load.
     */
    private void initview() {
        list = new ArrayList<Introductionbean>();
        courseListbean = new LessonCatalogBean();
        top_layout = (LinearLayout) fragmengview.findViewById(com.tencent.qcloud.xiaozhibo.R.id.top_layout);
        lesson_levelicon = (ImageView) fragmengview
			.findViewById(R.id.lesson_levelicon);
        lesson_levelicon2 = (ImageView) fragmengview
			.findViewById(R.id.lesson_levelicon2);
        lesson_levelicon3 = (ImageView) fragmengview
			.findViewById(R.id.lesson_levelicon3);
        lesson_levelicon4 = (ImageView) fragmengview
			.findViewById(R.id.lesson_levelicon4);
        lesson_levelicon5 = (ImageView) fragmengview
			.findViewById(R.id.lesson_levelicon5);
        mscrollView = (ScrollViewExtend) fragmengview.findViewById(com.solreza.dev.R.id.scrollView);
        lessonintroduction_introduce_launch = (TextView) fragmengview.findViewById(R.id.lessonintroduction_introduce_launch);
        lessonintroduction_introduce_content = (TextView) fragmengview.findViewById(R.id.lessonintroduction_introduce_content);
        lessonintroduction_introduce_packup = (TextView) fragmengview.findViewById(R.id.lessonintroduction_introduce_packup);
        lessonintroduction_introduce_launch.setOnClickListener(this);
        lessonintroduction_introduce_packup.setOnClickListener(this);
        fragmengview.findViewById(R.id.lessonintroduction_business).setOnClickListener(this);
        fragmengview.findViewById(R.id.lessonintroduction_schools).setOnClickListener(this);
        fragmengview.findViewById(R.id.lessons_comment).setOnClickListener(this);
        lessondetail_layout = (LinearLayout) fragmengview
			.findViewById(R.id.lessondetail_layout);
        lessondetail_layout2 = (LinearLayout) fragmengview
			.findViewById(R.id.lessondetail_layout2);
        webView = (WebView) fragmengview.findViewById(R.id.web_view);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(false);
        // Both extras are checked, and goodsId is read second, so it wins. With productId=7 and
        // goodsId=9 the request sends goodsId=9, and isgoodid becomes true.
        if (getActivity().getIntent().hasExtra("productId")) {
            goodsId = getActivity().getIntent().getStringExtra("productId");
        }
        if (getActivity().getIntent().hasExtra("goodsId")) {
            goodsId = getActivity().getIntent().getStringExtra("goodsId");
            isgoodid = true;
        }
        refresh();
    }

    public int GetPrice() {
        return price;
    }

    /**
     * Converts dp to pixels with the screen density and drops any fraction. For example, 48 dp at
     * density 2.0 gives 96 px, and at density 1.5 it gives 72 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(
		TypedValue.COMPLEX_UNIT_DIP, dp,
		getActivity().getResources().getDisplayMetrics());
    }

    public ScrollViewExtend getScrollView() {
        return mscrollView;
    }


    /**
     * Shows the host's loading dialog, builds the request map and posts it with request code 0.
     * logicFinish case 0 dismisses the dialog.
     */
    public void refresh() {
        ((LessonDetailActivity) getActivity()).loadingDalog.show();
        Map<String, String> map = new HashMap<String, String>();
        if (isgoodid) {
            map.put("goodsId", goodsId);
        } else {
            // An id from the productId extra is sent under goodsInfoId.
            map.put("goodsInfoId", goodsId);
        }

        map.put("userId", IMApplication.getInstance().getBaseBean().userID);
        JsonTools.getJsonInfo(this, "https://www.learning-platform.example/console/mobile/bsGoodsInfo/view.yh", map, 0);
    }

    /**
     * Set from the detail reply. Favourite checks, the favourite request and the evaluation screen
     * use it as the entity id, and it stays empty until a reply sets it.
     */
    private String productId = "";
    private String productName = ""; //课程名称

    @Override
    public void logicFinish(Object obj, int what) {
        switch (what) {
            case 0:
                try {
                    ((LessonDetailActivity) getActivity()).loadingDalog.dismiss();
                    if (obj != null && obj instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) obj;
                        if (callback != null) {
                            callback.getgoodsId(jsonObject);
                        }
                        if (jsonObject.has("productId")) {
                            productId = jsonObject.getString("productId");
                        }
                        if (jsonObject.has("soldNum")) {
                            lessonintroduction_members.setText(jsonObject.getString("soldNum") + "人");

                        }
                        // Uses the local favourite store, not the reply. A stored id switches the
                        // icon to filled, and this branch never switches it back to empty.
                        if (FavoritesService.get2FavoriteId(productId)) {
                            lessonintroduction_collect.setImageResource(com.bottom.frame.R.drawable.cms_bottom_collection_ed);
                        }
                        if (jsonObject.has("evalNum")) {
                            evalNum = jsonObject.getString("evalNum");
                            if (evalNum != null && !"".equals(evalNum)) {
                                // An evalNum of "12" is shown as "( 12 )".
                                lessonintroduction_comment_num.setText("( " + evalNum + " )");
                            }
                        }
                        if (jsonObject.has("evalValue")) {
                            evalValue = jsonObject.getString("evalValue");
                            if (evalValue != null && !"".equals(evalValue)) {
                                // Rounds to the nearest whole star. "3.5" gives 4 stars and "0.4"
                                // gives 0, which matches no case and lights no star. A non-numeric
                                // value throws and goes to the catch below, so the fields after
                                // this one are not filled.
                                int valResult = Math.round(Float.valueOf(evalValue));
                                switch (valResult) {
                                    // Each case lights stars 1 to N, so a rating of 3 lights the
                                    // first three icons.
                                    case 1:
                                        lesson_levelicon.setImageResource(R.drawable.icon_star_small_after);
                                        break;
                                    case 2:
                                        lesson_levelicon.setImageResource(R.drawable.icon_star_small_after);
                                        lesson_levelicon2.setImageResource(R.drawable.icon_star_small_after);
                                        break;
                                    case 3:
                                        lesson_levelicon.setImageResource(R.drawable.icon_star_small_after);
                                        lesson_levelicon2.setImageResource(R.drawable.icon_star_small_after);
                                        lesson_levelicon3.setImageResource(R.drawable.icon_star_small_after);
                                        break;
                                    case 4:
                                        lesson_levelicon.setImageResource(R.drawable.icon_star_small_after);
                                        lesson_levelicon2.setImageResource(R.drawable.icon_star_small_after);
                                        lesson_levelicon3.setImageResource(R.drawable.icon_star_small_after);
                                        lesson_levelicon4.setImageResource(R.drawable.icon_star_small_after);
                                        break;
                                    case 5:
                                        lesson_levelicon.setImageResource(R.drawable.icon_star_small_after);
                                        lesson_levelicon2.setImageResource(R.drawable.icon_star_small_after);
                                        lesson_levelicon3.setImageResource(R.drawable.icon_star_small_after);
                                        lesson_levelicon4.setImageResource(R.drawable.icon_star_small_after);
                                        lesson_levelicon5.setImageResource(R.drawable.icon_star_small_after);
                                        break;
                                }
                            }
                        }
                        // The course list is replaced only when the array has at least one
                        // element. Each courseId goes into activityId, and a missing key throws
                        // and stops the rest of the parsing.
                        if (jsonObject.has("courseList")) {
                            JSONArray jsonarrayList = jsonObject.getJSONArray("courseList");
                            if (jsonarrayList.length() > 0) {
                                courseListbean.list = new ArrayList<LessonCatalogBean>();
                                for (int i = 0; i < jsonarrayList.length(); i++) {
                                    JSONObject object = jsonarrayList.getJSONObject(i);
                                    LessonCatalogBean attrbean = new LessonCatalogBean();
                                    attrbean.activityId = object.getString("courseId");
                                    attrbean.courseName = object.getString("courseName");
                                    courseListbean.list.add(attrbean);
                                }

                            }
                        }
                        if (jsonObject.has("attrList")) {
                            JSONArray jsonarrayList = jsonObject
							.getJSONArray("attrList");
                            // The list is cleared even when the new array is empty, but addview
                            // runs only for a non-empty array.
                            list.clear();
                            if (jsonarrayList.length() > 0) {
                                for (int i = 0; i < jsonarrayList.length(); i++) {
                                    JSONObject object = jsonarrayList
									.getJSONObject(i);
                                    Introductionbean attrbean = new Introductionbean();
                                    attrbean.attrName = object
									.getString("attrName");
                                    attrbean.attrValue = object
									.getString("attrValue");
                                    list.add(attrbean);
                                }
                                addview(list);
                            }
                        }
                        if (jsonObject.has("productName")) {
                            productName = jsonObject.getString("productName");
                            lessonintroduction_title.setText(jsonObject.getString("productName"));
                        }
                        if (jsonObject.has("nowPrice")) {

                            String nowPrice = jsonObject.getString("nowPrice");
                            if (nowPrice != null && !"".equals(nowPrice)) {
                                // Shown as a Double, so "99" appears as "99.0". A price of zero or
                                // less replaces the text with the free label and hides the
                                // currency symbol.
                                lessonintroduction_price.setText("" + Double.valueOf(nowPrice));
                                if (Double.valueOf(nowPrice) <= 0) {
                                    lessonintroduction_price.setText("免费");
                                    lessonintroduction_symbol.setVisibility(View.GONE);
                                }
                            }
                        }

                        // Runs only when every field above parsed without throwing. It shows the
                        // host's bottom bar, reserves 48 dp of bottom padding on top_layout and
                        // tells the catalog fragment to pad itself.
                        LessonDetailActivity activity = (LessonDetailActivity) getActivity();
                        activity.bottomVisible();
                        top_layout.setPadding(0, 0, 0, dp2px(48));
                        if (activity.catalogFragment != null) {
                            activity.catalogFragment.setPadding(true);
                        }
                    } else if (obj == null) {
                        ((LessonDetailActivity) getActivity()).GoneView();
                    }
                } catch (Exception e) {
                    // Every exception in the detail branch ends here, so a failure part way
                    // through leaves the fields after it unfilled.
                    Log.e("error", Log.getStackTraceString(e));
                }
                break;
            // For an add request, a JSONObject reply counts as success: the icon is filled and the
            // id is stored locally. A String reply is only shown as a toast.
            case 888:
                try {
                    if (obj != null && obj instanceof JSONObject) {
                        U.Toast(context, "收藏成功");
                        lessonintroduction_collect.setImageResource(com.bottom.frame.R.drawable.cms_bottom_collection_ed);
                        FavoritesService.set2FavoriteId(productId);
                    } else if (obj != null && obj instanceof String) {
                        U.Toast(context, (String) obj);
                    }
                } catch (Exception e) {
                    Log.e("error", Log.getStackTraceString(e));
                }
                break;
            // For a remove request, a String reply is shown, the icon is emptied and the id is
            // removed from the local store.
            case 999:
                try {
                    if (obj != null && obj instanceof String) {
                        U.Toast(context, (String) obj);
                        lessonintroduction_collect.setImageResource(com.bottom.frame.R.drawable.cms_bottom_collection);
                        FavoritesService.remove2FavoriteId(productId);
                    }
                } catch (Exception e) {
                    Log.e("error", Log.getStackTraceString(e));
                }
                break;
        }
    }

    /**
     * Rebuilds both columns from scratch, inflating one row per entry. With five entries, indexes
     * 0, 2 and 4 go to the first column and 1 and 3 to the second.
     */
    private void addview(List<Introductionbean> list2) {
        lessondetail_layout.removeAllViews();
        lessondetail_layout2.removeAllViews();
        if (list2 != null) {
            for (int i = 0; i < list2.size(); i++) {
                View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.lessonintroduc_attrview, null);
                TextView lessonintroduction_attrName = (TextView) view
				.findViewById(R.id.lessonintroduction_attrName);
                MarqueeView lessonintroduction_attrValue = (MarqueeView) view
				.findViewById(R.id.lessonintroduction_attrValue);
                Introductionbean introductionbean = list2.get(i);
                // Each label gets a full-width colon after the attribute name.
                lessonintroduction_attrName.setText(introductionbean.attrName
				+ "：");
                // The value goes through MarqueeView's startWithText rather than setText.
                lessonintroduction_attrValue.startWithText(introductionbean.attrValue);
                if (i % 2 == 0) {
                    lessondetail_layout.addView(view);
                } else {
                    lessondetail_layout2.addView(view);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lessonintroduction_collect:
                favorite();// 收藏
                break;
            case R.id.lessonintroduction_business:
                Intent intent = new Intent(getActivity(), CompanyFragmentactivity.class);
                // Both entries open the same activity and differ only in the poision extra, "one"
                // here and "two" below.
                intent.putExtra("poision", "one");
                startActivity(intent);
                break;
            case R.id.lessonintroduction_schools:
                Intent intent1 = new Intent(getActivity(), CompanyFragmentactivity.class);
                intent1.putExtra("poision", "two");
                startActivity(intent1);
                break;
            case R.id.lessons_comment://课程评价页面
                // Passes the values from the last detail reply. Before a reply arrives these are
                // "", "", "" and "0".
                Intent intent2 = new Intent(getActivity(), EvaluationIndexActivity.class);
                intent2.putExtra("productName", productName);
                intent2.putExtra("entityId", productId);
                intent2.putExtra("evalValue", evalValue);
                intent2.putExtra("evalNum", evalNum);
                intent2.putExtra("flag", "Y");
                startActivity(intent2);
                break;
        }

    }

    /**
     * Binds the title, price, comment and favourite views and loads the two favourite drawables.
     * It runs after initview has already started the request.
     */
    private void initView(View fragmengview) {
        lessonintroduction_title = (TextView) fragmengview
		.findViewById(R.id.lessonintroduction_title);
        lessonintroduction_collect = (ImageView) fragmengview
		.findViewById(R.id.lessonintroduction_collect);
        lessonintroduction_choose = (TextView) fragmengview
		.findViewById(R.id.lessonintroduction_choose);
        lessonintroduction_members = (TextView) fragmengview
		.findViewById(R.id.lessonintroduction_members);
        lessonintroduction_symbol = (TextView) fragmengview
		.findViewById(R.id.lessonintroduction_symbol);
        lessonintroduction_price = (TextView) fragmengview
		.findViewById(R.id.lessonintroduction_price);
        lessonintroduction_information = (TextView) fragmengview
		.findViewById(R.id.lessonintroduction_information);
        lessonintroduction_coupon = (TextView) fragmengview
		.findViewById(R.id.lessonintroduction_coupon);
        lessonintroduction_introduce = (TextView) fragmengview
		.findViewById(R.id.lessonintroduction_introduce);
        lessonintroduction_introduce_title =
		(TextView) fragmengview
		.findViewById(R.id.lessonintroduction_introduce_title);
        lessonintroduction_comment = (TextView) fragmengview
		.findViewById(R.id.lessonintroduction_comment);
        lessonintroduction_comment_num = (TextView) fragmengview
		.findViewById(R.id.lessonintroduction_comment_num);
        standard_layout = (LinearLayout) fragmengview
		.findViewById(R.id.standard_layout);
        lessonintroduction_comment_title = (TextView) fragmengview
		.findViewById(R.id.lessonintroduction_comment_title);
        lessonintroduction_comment_data = (TextView) fragmengview
		.findViewById(R.id.lessonintroduction_comment_data);
        lessonintroduction_comment_content = (TextView) fragmengview
		.findViewById(R.id.lessonintroduction_comment_content);
        lessonintroduction_collect.setOnClickListener(this); //收藏
        lightDrawable = getResources().getDrawable(com.bottom.frame.R.drawable.cms_bottom_collection_ed);
        lowDrawable = getResources().getDrawable(com.bottom.frame.R.drawable.cms_bottom_collection);
    }

    /**
     * Set from outside the fragment. When it is true, the next onResume reloads the detail once
     * and clears the flag.
     */
    public boolean isSelect = false;

    @Override
    public void onResume() {
        // The reload starts before super.onResume runs.
        if (isSelect) {
            refresh();
            isSelect = false;
        }
        super.onResume();
    }

    /**
     * Uses the local store to decide whether to add or remove productId as a favourite, then posts
     * to Setting.favoritesUrl with code 888 for add or 999 for remove. Before a detail reply
     * arrives, productId is empty.
     */
    private void favorite() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", IMApplication.getInstance().getBaseBean().userID);
        String id = productId;
        map.put("entityId", id);
        if (FavoritesService.get2FavoriteId(id)) { //删除收藏
            map.put("mAction", "del");
            JsonTools.getJsonInfo(this, Setting.favoritesUrl, map, 999);
        } else { //添加收藏
            map.put("mAction", "add");
            // The favourite text comes from the intent's productName extra, not from the reply, so
            // it is null when the extra is absent.
            String name = getActivity().getIntent().getStringExtra("productName");
            map.put("content", name);
            map.put("remark", name);
            map.put("actTypeName", "商品");
            map.put("entityType", "product");
            map.put("actType", "product");
            map.put("actId", id);
            JsonTools.getJsonInfo(this, Setting.favoritesUrl, map, 888);
        }
    }

}
