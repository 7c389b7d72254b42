/*
 * Shows a paged, sortable course list loaded as JSON, with a category drop-down, a sort strip, a
 * right-side filter panel, and cart and arrival-reminder buttons on each row. Every request goes
 * through JsonTools with this fragment as the callback and an integer action code. logicFinish
 * switches on that code: 0 for list pages, 1 for cart adds, 3 and 4 for reminder on and off, 11
 * for the user's cart and 20 for the category tree. Filter state lives in shared fields (sort,
 * order, group, categoryId1, categorySearName, page). Click handlers change those fields and then
 * call refresh, which restarts at page 1, and the scroll listener reads the same fields to fetch
 * later pages. onCreateView runs initView first because the popups built afterwards use the
 * inflater, views and adapters it sets up.
 */
package com.talrorel.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.HtmlUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.controlSet.familyGroup.logic.FamilygroupHorizontalListView;
import com.talrorel.BookSection.util.ScreenUtils;
import com.talrorel.iforge.usercart.view.UsercartView;
import com.talrorel.lessons.activity.LessonDetailActivity;
import com.talrorel.orders.prodCategory.bean.ProductcategoryBean;
import com.talrorel.orders.prodCategory.logic.ProductcategoryLogic;
import com.talrorel.orders.product.activity.ProductbaseSearchActivity;
import com.talrorel.orders.product.bean.ProductbaseBean;
import com.talrorel.orders.product.bean.ProductbaseSettingBean;
import com.talrorel.orders.product.logic.ProductbaseLogic;
import com.talrorel.orders.product.logic.adapter.ProductbaseIndexAdapter;
import com.talrorel.orders.product.logic.adapter.ProductbaseIndexPopAdapter;
import com.talrorel.orders.product.logic.adapter.ProductbaseIndexTitAdapter;
import com.talrorel.orders.util.UserCarService;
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

/**
 * 课程分类
 */
public class SecondTabView extends Fragment implements ICallBack, AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * Host activity, set in onCreateView; the list adapter and getRawSize read it, so neither
     * works before the view is created.
     */
    private Context context;

    public View fragmentView;

    private PullToRefreshLayout pullToRefreshLayout;

    private ImageButton productbase_list_popup;
    private ImageButton productbase_list_style;
    /**
     * Total page count reported by the server and stored by initPaging. It stays 0 until the first
     * list response arrives, so the scroll listener fetches no further page before then.
     */
    private int countPage = 0;

    private List<ProductbaseBean> productbaseIndexList;
    private ProductbaseIndexAdapter productbaseindexadapter;
    //列表
    private ListView mListView;

    /**
     * One-based index of the last requested page. refresh resets it to 1, the scroll listener adds
     * one, and logicFinish takes one back when a later page comes back empty.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Sort field and direction sent with list requests; an empty string means the parameter is
     * left out. titItemSelect sets them, for example "goodsPrice" with "asc" or "desc".
     */
    private String sort = "";
    private String order = "";
    /**
     * Direction of the next price sort: true means the next price tap asks for "asc" and then
     * flips. Every other tab choice puts it back to true.
     */
    private Boolean isAsc = true;

    public ImageView view_image_price_up_down;
    public String userId = "";

    private TextView txt_not_available;

    public LinearLayout layout_no_data;
    /**
     * Only the image is tracked here; isArrows holds whether the category window is open and
     * decides which image is shown.
     */
    private ImageView imag_arrows;// 判断箭头指向的方向
    private LoadingDalog loadingDalog;
    private TextView public_title_name;
    private TextView txt_left;
    private LinearLayout top_layout;
    /**
     * Global layout fires on every layout pass; this flag lets the title listener build the strip
     * adapter only on the first one.
     */
    private Boolean isFirst = true;

    private PopupWindow popupWindow;

    private ProductbaseIndexTitAdapter titAdapter;
    private View mMenuView;
    private PopupWindow window;
    //标识
    public boolean isOrder = false;
    /**
     * Guard for the height adjustment in initWindow. Only the layout listener writes it (to
     * false), so only the first category window built gets the adjustment.
     */
    private boolean isAddView = true;
    /**
     * Keyword returned by the search screen. When it is non-empty, list requests are sent as a
     * query string carrying productName instead of a form map. Category choices and the "all" tab
     * clear it.
     */
    private String categorySearName = "";// 搜索关键字
    /**
     * Course group filter: "all" by default, "hot" or "free" after tabs 4 and 5 in titItemSelect.
     */
    private String group = "all";
    private TextView foot_tv;
    private ProgressBar foot_progressBar;
    private LayoutInflater container;

    private int width;
    private View footView;
    private LinearLayout content_rl;
    /**
     * True while the category window is shown; the title and arrow clicks read it to decide
     * whether to show or dismiss.
     */
    private boolean isArrows;//判断右侧箭头向下/上
    private FamilygroupHorizontalListView lv_horizonta_family;
    private List<ProductbaseBean> titIndexList;


    private PopupWindow allWindow;
    public View mAllView;//精选window ；

    /**
     * Checks only for the connectivity-change action.
     */
    BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            }
        }
    };

    private List<ProductcategoryBean> productcategoryIndexList = new ArrayList<>();
    /**
     * Sub-category cells per row in setUi; setUi also gives each cell half the screen width.
     */
    private int widthItem = 2;// 一行条目的个数
    /**
     * Currently chosen category name and id; empty means no category filter. Tapping the chosen
     * category again clears both.
     */
    private String categoryName1 = "";
    private String categoryId1 = "";

    /**
     * Cart id from the cart response (action 11), passed to the detail screen on row click. It is
     * static, so every instance of this fragment shares it.
     */
    public static String myCartId;

    //分类左侧图标
    int[] icos = new int[]{R.drawable.icon_xiangmu_xuanke, R.drawable.icon_jingguang_xuanke,
            R.drawable.icon_gongcheng_xuanke, R.drawable.icon_yusuan_xuanke, R.drawable.icon_xiangmu_xuanke,
            R.drawable.icon_jingguang_xuanke, R.drawable.icon_gongcheng_xuanke, R.drawable.icon_yusuan_xuanke,
            R.drawable.icon_xiangmu_xuanke, R.drawable.icon_jingguang_xuanke, R.drawable.icon_gongcheng_xuanke,
            R.drawable.icon_yusuan_xuanke};

    private UsercartView usercartView;

    //购物车数量
    private int cartNum;

    /**
     * Row that setChangeRemind updates. Both the reminder button and a row click set it, so a
     * reminder change returned from the detail screen lands on the row that was opened.
     */
    private int mPosition; //点击的列表条目位置
    /**
     * Screen position of the animated image; setAnimation measures the fly distance from here to
     * the cart view's mX and mY.
     */
    public int mX;
    public int mY;

    private ImageView mAnimImageView;
    private Animation mAnimation;
    private AnimationSet mAS;
    /**
     * If this is set to 4 or 5 before the view is created, initView skips its first refresh and
     * applies that group filter on the first layout pass instead.
     */
    public int topPosition = 0;
    /**
     * Parallel lists of three entries, filled by initAllWindow in the order all, recommend, free;
     * setlectTopColor indexes both with the same id.
     */
    private List<TextView> topAllView = new ArrayList<>();
    private List<ImageView> topAllImagView = new ArrayList<>();

    /**
     * Inflates the layout, then runs the three setup steps in order. initView creates the views
     * and adapters, refreshclassifyClassify requests the category tree (action 20), and
     * initAllWindow builds the group drop-down.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        fragmentView = inflater.inflate(R.layout.frame_tab_two, container, false);

        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initView();
        refreshclassifyClassify();
        initAllWindow();
        return fragmentView;
    }


    /**
     * Shows the loading dialog, which logicFinish dismisses on the first list response. It then
     * binds views, wires listeners and attaches the footer before setting the adapter, and
     * registers the layout listener that builds the sort strip.
     */
    private void initView() {
        loadingDalog = new LoadingDalog(getActivity());
        loadingDalog.show();
        container = LayoutInflater.from(getActivity());

        WindowManager wm = getActivity().getWindowManager();

        // Screen width in pixels; setUi sizes each sub-category cell to half of it.
        width = wm.getDefaultDisplay().getWidth();
        // Starts with the locally stored cart count; the cart response in logicFinish replaces it
        // with the server value.
        cartNum = UserCarService.getGoodsCount();

        productbase_list_popup = (ImageButton) fragmentView.findViewById(R.id.productbase_list_popup);
        lv_horizonta_family = (FamilygroupHorizontalListView) fragmentView.findViewById(R.id.lv_horizonta_family);
        mListView = (ListView) fragmentView.findViewById(R.id.productbase_index_list);
        public_title_name = (TextView) fragmentView.findViewById(R.id.public_title_name);
        public_title_name.setOnClickListener(this);
        txt_left = (TextView) fragmentView.findViewById(R.id.txt_left);
        txt_left.setOnClickListener(this);
        top_layout = (LinearLayout) fragmentView.findViewById(R.id.top_layout);

        //刷新
        pullToRefreshLayout = (PullToRefreshLayout) fragmentView.findViewById(R.id.refresh_view);
        //筛选图标
        productbase_list_style = (ImageButton) fragmentView.findViewById(R.id.productbase_list_style);

        layout_no_data = (LinearLayout) fragmentView.findViewById(R.id.layout_no_data);
        layout_no_data.setOnClickListener(this);
        //向下向上的箭头图标
        imag_arrows = (ImageView) fragmentView.findViewById(R.id.imag_arrows);
        imag_arrows.setOnClickListener(this);

        view_image_price_up_down = (ImageView) fragmentView.findViewById(R.id.view_image_price_up_down);

        //无数据提示
        txt_not_available = (TextView) fragmentView.findViewById(R.id.txt_not_available);

        //传递图标标示0
        productbase_list_style.setTag(0);
        //刷新监听
        pullToRefreshLayout.setOnRefreshListener(this);
        //实例化课程列表 ，和适配器
        productbaseIndexList = new ArrayList<ProductbaseBean>();
        // The adapter receives this fragment, and onClick handles the row cart and reminder
        // buttons, reading the row index from their tag.
        productbaseindexadapter = new ProductbaseIndexAdapter(context, productbaseIndexList, this);
        //加载更多的底部
        footView = container.inflate(R.layout.frame_foot_load_more, null);
        content_rl = (LinearLayout) footView.findViewById(R.id.content_rl);
        foot_tv = (TextView) footView.findViewById(R.id.foot_tv);
        foot_progressBar = (ProgressBar) footView.findViewById(R.id.foot_progressBar);
        // The footer sits after the data rows, at position productbaseIndexList.size(), which is
        // why onItemClick skips that position.
        mListView.addFooterView(footView);

        //搜索
        fragmentView.findViewById(R.id.public_btn_right).setOnClickListener(this);
        //筛选弹窗
        productbase_list_style.setOnClickListener(this);
        //综合
        fragmentView.findViewById(R.id.layout_comprehensive_queue).setOnClickListener(this);
        //销量
        fragmentView.findViewById(R.id.layout_sales_volume).setOnClickListener(this);
        //价格
        fragmentView.findViewById(R.id.layout_price_up_down).setOnClickListener(this);
        //日期
        fragmentView.findViewById(R.id.layout_register_date).setOnClickListener(this);
        fragmentView.findViewById(R.id.productbase_list_popup).setOnClickListener(this);

        //点击跳转
        mListView.setOnItemClickListener(this);
        //列表绑定适配器
        mListView.setAdapter(productbaseindexadapter);


        //滑动监听，加载更多
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Fetches the next page only after scrolling stops with the last adapter position
                // on screen. getCount includes the footer, so count - 1 is the footer itself.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 到了最底部的listView项的Position
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // 判断数据总数是否已经知道，数据总数用于判断是否还有下页数据
                        if (page < countPage) {
                            content_rl.setVisibility(View.VISIBLE);
                            foot_tv.setText(getString(R.string.loading));
                            foot_progressBar.setVisibility(View.VISIBLE);

                            // 跳转到下一页
                            page += 1;
                            // Builds the same parameters as refresh, leaving out any that are
                            // empty. The response comes back as action 0 and is appended because
                            // its page is not "1".
                            Map<String, String> formMap = new HashMap<String, String>();
                            formMap.put("spage", page + "");
                            formMap.put("pageSize", pageSize + "");


                            if (!"".equals(sort)) {
                                formMap.put("sort", sort);
                            } else {
                                formMap.remove("sort");
                            }
                            if (!"".equals(order)) {
                                formMap.put("order", order);
                            } else {
                                formMap.remove("order");
                            }
                            if (!TextUtils.isEmpty(categoryId1)) {
                                formMap.put("categoryId", categoryId1);
                            } else {
                                formMap.remove("categoryId");
                            }
                            if (!TextUtils.isEmpty(group)) {
                                formMap.put("group", group);
                            } else {
                                formMap.remove("group");
                            }

                            // With a search keyword, the request becomes a URL query string
                            // carrying the URL-encoded productName and no form map. Category
                            // selection and keyword search each clear the other's fields, so the
                            // two are not combined.
                            if (TextUtils.isEmpty(categorySearName)) {
                                JsonTools.getJsonInfo(SecondTabView.this, ProductbaseSettingBean.url, formMap, 0);
                            } else {
                                String url = ProductbaseSettingBean.url;
                                url += "?spage=" + page + "&pageSize=" + pageSize
                                        + "&productName=" + HtmlUtil.urlEncoder(categorySearName);
                                if (!"".equals(sort)) {
                                    url += "&sort=" + sort;
                                }
                                if (!"".equals(order)) {
                                    url += "&order=" + order;
                                }
                                if (!"".equals(group)) {
                                    url += "&group=" + group;
                                }
                                JsonTools.getJsonInfo(SecondTabView.this, url, null, 0);
                            }

                        } else {
                            // A single-page list never reaches this; its footer keeps the state
                            // initPaging gave it.
                            if (page > 1) {
                                content_rl.setVisibility(View.VISIBLE);
                                foot_tv.setText(getString(R.string.no_more_data));
                                foot_progressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Loaded animation whose end hides mAnimImageView again.
        mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.cart_anim);
        //关键帧监听器
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            //动画开始
            @Override
            public void onAnimationStart(Animation animation) {

            }

            //动画重复
            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            //动画结束
            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimImageView.setVisibility(View.INVISIBLE);
            }
        });

        usercartView = new UsercartView();

        // When topPosition is 4 or 5, the first load is left to topName on the first layout pass,
        // so only one list request goes out.
        if (!(topPosition == 4 || topPosition == 5)) {
            this.refresh();
        }

        ViewTreeObserver vto = public_title_name.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener stays registered, so the flag makes this body run once.
                if (isFirst) {
                    isFirst = false;
                    productbase_list_popup.getWidth();

                    WindowManager wm = getActivity().getWindowManager();
                    // Each of the four strip items gets a quarter of the screen minus 1sp; for
                    // example 1080 px wide at a 3.0 font scale gives 270 - 3 = 267 px.
                    int width = wm.getDefaultDisplay().getWidth() / 4 - ScreenUtils.sp2px(getActivity(), 1);


                    titAdapter = new ProductbaseIndexTitAdapter(getActivity(), titIndexList, width);
                    lv_horizonta_family.setAdapter(titAdapter);
                    // Applies the preset group filter, renaming the first tab and triggering the
                    // list request skipped above.
                    if (topPosition == 4 || topPosition == 5) {
                        topName(topPosition);
                    }
                }
            }
        });
        //顶部listView数据
        titIndexList = new ArrayList<ProductbaseBean>();
        String[] name = new String[]{"全部", "选课人次", "价格", "新课"};
        for (int i = 0; i < name.length; i++) {
            ProductbaseBean bean = new ProductbaseBean();
            if (i == 0) {
                bean.isSelect = true;
            }
            bean.productName = name[i];
            titIndexList.add(bean);
        }

        lv_horizonta_family.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The first strip item toggles the group drop-down instead of sorting. Setting the
                // adapter again makes the strip redraw with the new isShowWindow flag.
                if (position == 0) {
                    if (!titAdapter.isShowWindow) {
                        titAdapter.isShowWindow = true;
                        allWindow.showAsDropDown(lv_horizonta_family);
                    } else {
                        titAdapter.isShowWindow = false;
                        allWindow.dismiss();
                    }
                    lv_horizonta_family.setAdapter(titAdapter);
                } else {
                    titItemSelect(position);
                }
            }
        });
    }

    /**
     * Builds the add-to-cart fly animation on mAnimImageView. From 0 to 200 ms it grows to 1.4x,
     * from 200 to 400 ms it shrinks from 1.4x to 0.5x, and from 400 to 900 ms it moves toward the
     * cart while fading to half alpha.
     */
    public void setAnimation(){
        //组合动画
        mAS = new AnimationSet(true);
        //第一个图层动画，放大动画
        ScaleAnimation sA = new ScaleAnimation(1, 1.4f, 1, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sA.setDuration(200);
        sA.setStartOffset(0);//整个图层的第一个动画执行延时
        //第二个图层动画，缩小动画
        ScaleAnimation _sAa = new ScaleAnimation(1.4f, 0.5f, 1.4f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        _sAa.setDuration(200);
        _sAa.setStartOffset(200);//整个图层的第一个动画执行延时
        //第三个
        TranslateAnimation tA = new TranslateAnimation(0, Math.abs(usercartView.mX - mX), 0, Math.abs(usercartView.mY - mY));
        tA.setDuration(500);
        tA.setStartOffset(400);//整个图层的第一个动画执行延时
        //第四个
        AlphaAnimation aA = new AlphaAnimation(1, 0.5f);
        aA.setDuration(500);
        aA.setStartOffset(400);//整个图层的第一个动画执行延时
        //第五个
        ScaleAnimation sAA = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sAA.setDuration(500);
        sAA.setStartOffset(400);//整个图层的第一个动画执行延时

        mAS.addAnimation(sA);
        mAS.addAnimation(_sAa);
        mAS.addAnimation(tA);
        mAS.addAnimation(aA);
        // Without an image view the set is built but not played.
        if (mAnimImageView != null) {
            mAnimImageView.startAnimation(mAS);
        }

        // Hides the image when the move ends so it does not stay at the cart position.
        tA.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimImageView.setVisibility(View.INVISIBLE);
            }

        });
    }

    /**
     * Reads the paging fields of a list response; getString throws JSONException when a field is
     * missing, and logicFinish catches it. With countPage 0 or 1, the footer is hidden and set to
     * "no more data", because the scroll listener will never load more.
     */
    public void initPaging(JSONObject json) throws JSONException {
        String pageSizeString = json.getString("pageSize");
        String countPageString = json.getString("countPage");
        String pageString = json.getString("page");

        if (pageSizeString != null && countPageString != null && pageString != null) {
            countPage = Integer.parseInt(countPageString);
            if (countPage <= 1) {
                pullToRefreshLayout.stopLoadMore();
                content_rl.setVisibility(View.GONE);
                foot_tv.setText(getString(R.string.no_more_data));
                foot_progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Restarts the list from page 1 with the current filter fields. The response arrives as action
     * 0, where page "1" replaces the list instead of appending.
     */
    public void refresh() {
        page = 1;
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("spage", page + "");
        formMap.put("pageSize", pageSize + "");

        if (!"".equals(sort)) {
            formMap.put("sort", sort);
        } else {
            formMap.remove("sort");
        }
        if (!"".equals(order)) {
            formMap.put("order", order);
        } else {
            formMap.remove("order");
        }
        if (!TextUtils.isEmpty(categoryId1)) {
            formMap.put("categoryId", categoryId1);
        } else {
            formMap.remove("categoryId");
        }
        if (!TextUtils.isEmpty(group)) {
            formMap.put("group", group);
        } else {
            formMap.remove("group");
        }

        // Same split as the scroll listener: a form map without a keyword, a query string with
        // one.
        if (TextUtils.isEmpty(categorySearName)) {
            JsonTools.getJsonInfo(SecondTabView.this, ProductbaseSettingBean.url, formMap, 0);
        } else {
            String url = ProductbaseSettingBean.url;
            url += "?spage=" + page + "&pageSize=" + pageSize
                    + "&productName=" + HtmlUtil.urlEncoder(categorySearName);
            if (!"".equals(sort)) {
                url += "&sort=" + sort;
            }
            if (!"".equals(order)) {
                url += "&order=" + order;
            }
            if (!"".equals(group)) {
                url += "&group=" + group;
            }
            JsonTools.getJsonInfo(SecondTabView.this, url, null, 0);
        }
    }

    /**
     * Requests the user's cart (action 11); the response sets myCartId and cartNum.
     */
    public void myCare() {
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        formMap.put("mAction", "init");

        String url = "https://www.app-server.example/console/usercart/usercartMobile.do";
        JsonTools.getJsonInfo(SecondTabView.this, url, formMap, 11);
    }

    @Override
    public void onClick(View v) {
        // Row buttons and header controls all land here and are told apart by view id.
        switch (v.getId()) {
            case R.id.layout_no_data:
                this.refresh();
                break;
            case R.id.public_btn_left:
                if (productbaseIndexList.size() > 0) {

                }
                Intent intent = new Intent();
                // Hands the "something was added to the cart" flag back to the host activity with
                // result code 200 before closing it.
                intent.putExtra("isOrder", isOrder);
                getActivity().setResult(200, intent);
                getActivity().finish();
                break;
            case R.id.public_btn_right:// 搜索功能
                // Opens the search screen with the current keyword; a result code of 101 comes
                // back through onActivityResult.
                intent = new Intent();
                intent.putExtra("categorySearName", categorySearName);
                intent.setClass(getActivity(), ProductbaseSearchActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.public_title_name:
            case R.id.imag_arrows:
                // The category window exists only after the category response has arrived, so taps
                // before then do nothing. Opening it also closes the group drop-down and clears
                // its strip flag.
                if (window != null) {
                    if (isArrows) {
                        isArrows = false;
                        imag_arrows.setImageResource(R.drawable.second_jaintou_down);
                        txt_left.setVisibility(View.GONE);
                        window.dismiss();
                    } else {
                        isArrows = true;
                        imag_arrows.setImageResource(R.drawable.second_jiantou_up);
                        txt_left.setVisibility(View.VISIBLE);
                        window.showAsDropDown(top_layout);
                        allWindow.dismiss();
                        titAdapter.isShowWindow = false;
                        lv_horizonta_family.setAdapter(titAdapter);
                    }
                }
                break;
            case R.id.txt_left:
                // Resets every filter: title, arrow, strip selection, sort, order, group, category
                // and keyword. topName(0) also calls titItemSelect, which sends a list request,
                // and the category window is rebuilt so no category stays marked.
                window.dismiss();
                public_title_name.setText("分类选课");
                isArrows = false;
                imag_arrows.setImageResource(R.drawable.second_jaintou_down);

                for (int i = 0; i < titIndexList.size(); i++) {
                    titIndexList.get(i).isSelect = false;
                }
                titIndexList.get(0).isSelect = true;
                lv_horizonta_family.setAdapter(titAdapter);

                sort = "";
                order = "";
                group = "all";
                categoryName1 = "";
                categoryId1 = "";
                categorySearName = "";
                topName(0);
                this.initWindow();
                this.refresh();
                txt_left.setVisibility(View.GONE);
                break;
            case R.id.productbase_list_popup://右侧弹窗
                // getPopupWindow builds the right panel when there is none; backgroundAlpha then
                // dims the screen behind it.
                getPopupWindow();
                popupWindow.showAtLocation(v, Gravity.RIGHT, 0, 0);
                backgroundAlpha(0.75f);
                break;
            case R.id.productbase_shopping_care://加入购物车图标
                //下标
                int position = (int) v.getTag();
                //判断购物车标识id有否有值
                //无 则创建
                if (usercartView.getChooseCar() == null) {

                    ProductbaseBean item = productbaseIndexList.get(position);
                    addGoodsToCart(item);

                } else {//有
                    Map<String, String> formMap = new HashMap<String, String>();
                    formMap.put("mAction", "add");
                    formMap.put("cartId", usercartView.getChooseCar().cartId);
                    formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
                    formMap.put("productId", productbaseIndexList.get(position).productId);
                    formMap.put("productName", productbaseIndexList.get(position).productName);
                    formMap.put("goodsNum", "1");

                    JsonTools.getJsonInfo(SecondTabView.this, "https://www.app-server.example/console/usercart/usercartgoodsMobile.do",
                            formMap, 6);
                }
                break;
            case R.id.productbase_btn_goods_remind://到货提醒
                // Remembers the row so setChangeRemind can update it when the reminder response
                // arrives.
                int position0 = (int) v.getTag();
                mPosition = position0;
                ProductbaseBean item = productbaseIndexList.get(position0);
                // "Y" in isStocked means a reminder is already set, so the tap cancels it (action
                // 4); any other value sets one (action 3).
                if ("Y".equals(item.isStocked)) {
                    delGoodsComeRemind(item.productId);
                } else {
                    goodsComeRemind(item.productId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void logicFinish(Object result, int action) {
        // Shared scratch variables for the cases below; each case fills only the ones it needs.
        JSONArray array = null;
        JSONObject json = null;
        List<ProductbaseBean> listBean = null;
        switch (action) {
            case 0://加载列表数据
                try {
                    System.out.println("============课程列表====result=================" + result);
                    // The loading dialog from initView is dismissed on the first list response,
                    // whatever its content.
                    loadingDalog.dismiss();
                    layout_no_data.setVisibility(View.GONE);
                    if (result != null && result instanceof JSONObject) {
                        json = (JSONObject) result;
                        if (json != null) {
                            // Page "1" means a fresh query: the list is replaced and the page
                            // count re-read. Any other page is appended.
                            if (json.getString("page") != null && "1".equals(json.getString("page"))) {
                                productbaseIndexList.clear();
                                //确定  分页
                                this.initPaging(json);
                                array = (JSONArray) json.get("viewList");
                                // json2bean returns a new list, so the field now points to a
                                // different object and the adapter must be handed it. Later pages
                                // then append to this same object.
                                productbaseIndexList = ProductbaseLogic.json2bean(array);
                                productbaseindexadapter.setProductbaseIndexList(productbaseIndexList);
                                //判断数据
                                if (productbaseIndexList.size() == 0) {
                                    if (!TextUtils.isEmpty(categorySearName)) {
                                        txt_not_available.setText("暂无搜索到课程");
                                    } else {
                                        txt_not_available.setText("暂无课程");
                                    }
                                    layout_no_data.setVisibility(View.VISIBLE);
                                    pullToRefreshLayout.refreshFinish(0);
                                } else {
                                    // A non-empty result broadcasts the current keyword, which is
                                    // empty when no search is active.
                                    Intent mIntent = new Intent("ACTION_SAVE_SEARCH");
                                    mIntent.putExtra("categorySearName", categorySearName);
                                    getActivity().sendBroadcast(mIntent);
                                }
                                productbaseindexadapter.notifyDataSetChanged();
                            } else if (json.getString("page") != null && !"1".equals(json.getString("page"))) {
                                array = (JSONArray) json.get("viewList");
                                if (array != null && array.length() > 0) {
                                    listBean = ProductbaseLogic.json2bean(array);
                                    for (int i = 0; i < listBean.size(); i++) {
                                        productbaseIndexList.add(listBean.get(i));
                                    }

                                    productbaseindexadapter.notifyDataSetChanged();
                                } else {
                                    // An empty later page takes back the increment from the scroll
                                    // listener, so page again names the last page that had rows.
                                    page--;
                                }
                            }
                        }
                        // Set only when a search keyword came back from the search screen; history
                        // is written only when that search found courses.
                        if (bSearch) {
                            bSearch = false;
                            if (productbaseIndexList.size() > 0) {
                                Log.v("this", "有内容");
                                addHistoryKey();
                            }
                        }
                    } else {
                        // A null or non-JSON result empties the list, shows the no-data panel and
                        // hides the footer.
                        if (!TextUtils.isEmpty(categorySearName)) {
                            txt_not_available.setText("暂无搜索到课程");
                        } else {
                            txt_not_available.setText("暂无课程");
                        }
                        productbaseIndexList.clear();
                        productbaseindexadapter.notifyDataSetChanged();
                        layout_no_data.setVisibility(View.VISIBLE);
                        content_rl.setVisibility(View.GONE);
                    }
                    // Ends the pull-to-refresh animation on every parsed response, including empty
                    // ones.
                    pullToRefreshLayout.refreshFinish(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1://添加购物车
                System.out.println("=======result=====购物车商品添加========" + result);
                // Any JSON response counts as success: the badge count goes up, the fly animation
                // plays and isOrder records that something was added.
                if (result != null && result instanceof JSONObject) {
                    cartNum++;
                    json = (JSONObject) result;
                    setAnimation();
                    isOrder = true;
                } else {
                    Toast.makeText(getActivity(), "此次添加失败，亲可以再操作一次试试哦", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3: //添加到货提醒
                try {
                    System.out.println("==========result===到货提醒===========" + result);
                    // Non-JSON responses end the case silently with no message.
                    if (!(result instanceof JSONObject)) {
                        break;
                    }
                    // 返回的json数据
                    JSONObject lJson = (JSONObject) result;
                    Map<?, ?> resultMap = JsonTools.jsonToMap(lJson.getJSONObject("resultMap"));

                    // AICODE "1" in resultMap means the server accepted the reminder; only then
                    // does the row's isStocked change to "Y".
                    if ("1".equals(resultMap.get("AICODE"))) {
                        Toast.makeText(getActivity(), "已添加提醒，动态会在我的消息通知", Toast.LENGTH_SHORT).show();
                        setChangeRemind("Y");
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case 4: //取消到货提醒
                try {
                    System.out.println("==========result===取消到货提醒===========" + result);
                    if (!(result instanceof JSONObject)) {
                        break;
                    }
                    // 返回的json数据
                    JSONObject lJson = (JSONObject) result;
                    Map<?, ?> resultMap = JsonTools.jsonToMap(lJson.getJSONObject("resultMap"));

                    // Same success check as case 3; on success the row's isStocked changes back to
                    // "N".
                    if ("1".equals(resultMap.get("AICODE"))) {
                        Toast.makeText(getActivity(), "取消到货提醒成功", Toast.LENGTH_SHORT).show();
                        setChangeRemind("N");
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case 11:// 我的购物车
                try {
                    if (result != null && result instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) result;
                        // cureentGoodsNum, spelled as the server sends it, replaces the local cart
                        // count.
                        JSONObject userCart = jsonObject.getJSONObject("userCart");
                        myCartId = userCart.getString("cartId");

                        if (userCart != null) {
                            cartNum = userCart.getInt("cureentGoodsNum");
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            //列表 分类
            case 20:
                try {
                    if (result != null && result instanceof JSONObject) {
                        json = (JSONObject) result;
                        if (json != null) {
                            // The category window is built only when at least one category
                            // arrives; otherwise window stays null and the title and arrow taps do
                            // nothing.
                            array = (JSONArray) json.get("viewList");
                            if (array != null && array.length() > 0) {
                                productcategoryIndexList = ProductcategoryLogic.json2bean(array);
                                //初始化分类弹窗
                                initWindow();
                            }
                        }
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 改变状态
     *
     * @param isRemind
     */
    public void setChangeRemind(String isRemind) {
        // Updates the row at mPosition, which the reminder button or the last row click set. An
        // index past the end of the list throws.
        productbaseIndexList.get(mPosition).isStocked = isRemind;
        productbaseindexadapter.setProductbaseIndexList(productbaseIndexList);
        productbaseindexadapter.notifyDataSetChanged();

    }

    /**
     * 长按item，弹出删除确认
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                   int position, long arg3) {

        // 获取item视图所在的布局，取出data数据后处理删除商品
        final RelativeLayout layout = (RelativeLayout) arg1.findViewById(R.id.layout_item);
        // The row's layout_item view carries its bean as a tag, so the bean is taken from the view
        // rather than from the position.
        final ProductbaseBean bean = (ProductbaseBean) layout.getTag();
        // 当返回为true时表示事件已经处理完毕
        isDeleteDialog(bean);
        // Returning true consumes the long press so no ordinary item click follows.
        return true;
    }

    /**
     * 删除确认弹窗
     */
    public void isDeleteDialog(final ProductbaseBean bean) {
        // The left button confirms and the right one only closes the dialog.
        PublicDialog dialog = new PublicDialog(getActivity());
        dialog.setTitle(R.string.system_tips);
        dialog.setContent(R.string.system_is_delete);
        dialog.setLeftButton(R.string.system_confirm);
        dialog.setRightButton(R.string.system_cancel);
        dialog.setLeftButtonVisible(true);
        dialog.setRightButtonVisible(true);
        // 如果确定则删除
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the delete with action code 1 and removes the row locally at once, without
                // waiting for the server's answer.
                String productId = bean.productId;
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("deleteSelection", productId);
                params.put("mAction", "del");
                params.put("userId", IMApplication.getInstance().getBaseBean().userID);
                JsonTools.getJsonInfo(SecondTabView.this, ProductbaseSettingBean.url, params, 1);
                // 刷新数据
                productbaseIndexList.remove(bean);
                productbaseindexadapter.setProductbaseIndexList(productbaseIndexList);
                productbaseindexadapter.notifyDataSetChanged();

            }
        });
        // 取消弹窗
        dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.showDialog();
    }

    /**
     * 点击加载详情页
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {

        // The footer's position equals the list size and opens nothing.
        if (position != productbaseIndexList.size()) {
            //课程详情 传的值
            mPosition = position;

            RelativeLayout layout = (RelativeLayout) arg1.findViewById(R.id.layout_item);
            Intent intent = new Intent();
            intent.setClass(this.context, LessonDetailActivity.class);

            // Product id, goods id, name and the shared cart id go to the detail screen.
            ProductbaseBean bean = (ProductbaseBean) layout.getTag();
            intent.putExtra("productId", bean.productId);//产品 id

            intent.putExtra("secondGoodsId", bean.goodsId);//商品 id ，规格id
            intent.putExtra("productName", bean.productName);
            intent.putExtra("myCartId", myCartId);

            startActivity(intent);

        }
    }

    //下拉刷新
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down restarts from page 1 with the current filters.
        this.refresh();
    }

    //到货提醒
    private void goodsComeRemind(String productId) {
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("productId", productId);
        formMap.put("mAction", "stockAttention");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        // Response handled as action 3, which marks the row "Y" on success.
        JsonTools.getJsonAll(this, ProductbaseSettingBean.url, formMap, 3);
    }

    //取消到货提醒
    private void delGoodsComeRemind(String productId) {
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("productId", productId);
        formMap.put("mAction", "delStockAttention");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        // Response handled as action 4, which marks the row "N" on success.
        JsonTools.getJsonAll(this, ProductbaseSettingBean.url, formMap, 4);
    }
    //上拉加载
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more is ended immediately; further pages are fetched by the list's scroll listener
        // instead.
        this.pullToRefreshLayout.loadmoreFinish(0);
    }

    /**
     * 添加到购物车
     */
    public void addGoodsToCart(ProductbaseBean bean) {
        Map<String, String> formMap = new HashMap<String, String>();
        // The cart service decides the action and supplies any existing cart goods id and cart id
        // for this product.
        Map<String, String> resultMap = UserCarService.getMAction(bean.productId);
        String s = resultMap.get("mAction");
        UserCarService.getGoodsCountForProduct(bean.productId);
        formMap.put("mAction", resultMap.get("mAction"));
        if ("" != resultMap.get("cartGoodsId")) {
            formMap.put("cartGoodsId", resultMap.get("cartGoodsId"));
        }
        if ("" != resultMap.get("cartId")) {
            formMap.put("cartId", resultMap.get("cartId"));
        }
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        // productId is sent only for an "add" action; other actions identify the entry by
        // cartGoodsId.
        if ("add".equals(resultMap.get("mAction"))) {// 添加动作
            formMap.put("productId", bean.productId);
        }
        // Sends the new total for this product, not a delta: a product with 2 in the cart is sent
        // as "3".
        formMap.put("goodsNum", (UserCarService.getGoodsCountForProduct(bean.productId) + 1) + "");
        formMap.put("productName", bean.productName);

        JsonTools.getJsonInfo(this, ProductbaseSettingBean.url2,
                formMap, 1);
    }

    @Override
    public void onResume() {
        // Re-reads the cart each time the tab returns, so the cart id passed to the detail screen
        // stays current.
        super.onResume();
        // 加载购物车数量
        myCare();
        cartNum = UserCarService.getGoodsCount();
    }


    /**
     * Set when the search screen returns a keyword; logicFinish clears it after the next list
     * response.
     */
    private boolean bSearch = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //右侧到货提醒
        if (productbaseindexadapter != null) {
            if (data != null) {
                // The detail screen may return a new reminder state for the row stored in
                // mPosition.
                if (data.getStringExtra("isRemind") != null && data.hasExtra("isRemind")) {
                    setChangeRemind(data.getStringExtra("isRemind"));
                }

                //是否有加入购物车记录
                if (data.getBooleanExtra("isUsercart", false)) {
                    isOrder = true;
                }
            }
            // Result code 101 with a categoryName extra is a keyword search. It clears the
            // category filter, resets the title, rebuilds the category window without marks and
            // reloads from page 1.
            if (resultCode == 101) {
                Log.v("this", "101回调");
                if (data != null && data.hasExtra("categoryName")) {
                    bSearch = true;
                    categorySearName = data.getStringExtra("categoryName");
                    if (window != null) {
                        window.dismiss();
                    }
                    public_title_name.setText("分类选课");
                    isArrows = false;
                    imag_arrows.setImageResource(R.drawable.second_jaintou_down);

                    categoryName1 = "";
                    categoryId1 = "";

                    this.initWindow();
                    this.refresh();
                    txt_left.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initAnimationLocation() {
        int[] location = new int[2];
        mAnimImageView.getLocationOnScreen(location);
        mX = location[0];
        mY = location[1];
    }

    private void addHistoryKey() {
        List<String> hSearchList = new ArrayList<>();
        String s = "";
        Log.v("this", "addHistoryKey:");
        if (s != null && !s.equals("")) {
            Log.v("this", "in");
            String _hList = SharedPreferencesUtils.getString(SharedPreferences_Parameter.YH_HISTORY_PRODUCT_RECORDING, "");
            try {
                hSearchList = SharedPreferencesUtils.String2SceneList(_hList);
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            hSearchList.remove(s);
            hSearchList.add(0, s);
            String _hList1 = "";
            try {
                _hList1 = SharedPreferencesUtils.SceneList2String(hSearchList);
            } catch (IOException e) {
                e.printStackTrace();
            }
            SharedPreferencesUtils.setString(SharedPreferences_Parameter.YH_HISTORY_PRODUCT_RECORDING, _hList1);
            Log.v("this", "添加历史:" + _hList1);
        }
    }

    /**
     * Builds the right-side filter panel over the same titIndexList as the sort strip, so a choice
     * in either place marks the same entry.
     */
    protected void initPopuptWindow() {
        // 获取LayoutInflater实例
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View popupWindow_view = layoutInflater.inflate(
                R.layout.productbase_index_popup_right, null, false);

        ListView productbase_index_pop_list = (ListView) popupWindow_view.findViewById(R.id.productbase_index_pop_list);

        ImageButton iamge_dismiss = (ImageButton) popupWindow_view.findViewById(R.id.iamge_dismiss);

        ProductbaseIndexPopAdapter popAdapter = new ProductbaseIndexPopAdapter(getActivity(), titIndexList);

        productbase_index_pop_list.setAdapter(popAdapter);

        productbase_index_pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Applies the chosen sort, restores full brightness and drops the panel so the
                // next open builds a new one.
                titItemSelect(position);
                backgroundAlpha(1f); // 取消透明度

                popupWindow.dismiss();
                popupWindow = null;
            }
        });

        WindowManager wm = getActivity().getWindowManager();
        // Panel width is two thirds of the screen, with integer division first: 1080 px gives 360
        // * 2 = 720, 1000 px gives 333 * 2 = 666.
        int width = wm.getDefaultDisplay().getWidth();


        // 宽为屏幕的三分之二，高为充满
        popupWindow = new PopupWindow(popupWindow_view, (width / 3) * 2, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationFade);

        // Any touch on the panel's root view closes it. Returning false lets the touch still reach
        // the views underneath.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (popupWindow != null && popupWindow.isShowing()) {

                    popupWindow.dismiss();
                    backgroundAlpha(1f); // 取消透明度
                    popupWindow = null;
                }
                return false;
            }
        });
        iamge_dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nulling the field after every dismissal keeps getPopupWindow's null check
                // meaning "no panel open".
                popupWindow.dismiss();
                backgroundAlpha(1f); // 取消透明度
                popupWindow = null;
            }
        });
    }

    /**
     * With a panel present it is closed and the screen brightened; with none, a new panel is
     * built. onClick then shows whatever popupWindow holds.
     */
    private void getPopupWindow() { //弹窗
        if (popupWindow != null) {
            popupWindow.dismiss();
            backgroundAlpha(1f); // 取消透明度
        } else {
            this.initPopuptWindow();
        }
    }

    /**
     * Maps a strip or panel position to sort fields, marks one strip entry and reloads from page
     * 1. Positions 4 and 5 come from the group drop-down: they set the group, clear sorting and
     * then mark entry 0.
     */
    public void titItemSelect(int position) {
        allWindow.dismiss();
        titAdapter.isShowWindow = false;

        // Position 0 is a full reset of sort, group and keyword, but the category filter is kept.
        if (position == 0) {
            sort = "";
            order = "";
            group = "all";
            isAsc = true;
            categorySearName = "";

        }
        if (position == 1) {
            sort = "sales";
            order = "";
            isAsc = true;
        }
        // Price alternates on repeated taps: the first asks "asc", the next "desc", then "asc"
        // again, unless another tab resets isAsc in between.
        if (position == 2) {//价格
            sort = "goodsPrice";
            if (isAsc) {
                order = "asc";//升序
                isAsc = false;
            } else {
                order = "desc";//降序
                isAsc = true;
            }

        }
        if (position == 3) {
            sort = "updateTime";
            order = "desc";//降序
            isAsc = true;
        }
        if (position == 4) {
            sort = "";
            order = "";
            // Entry 0 is renamed by topName, so the group choice is shown on that entry.
            position = 0;
            group = "hot";
            isAsc = true;
        }
        if (position == 5) {
            sort = "";
            order = "";
            position = 0;
            group = "free";
            isAsc = true;
        }
        // Exactly one entry ends up selected; setting the adapter again redraws the strip.
        for (int i = 0; i < titIndexList.size(); i++) {
            titIndexList.get(i).isSelect = false;
        }
        titIndexList.get(position).isSelect = true;
        lv_horizonta_family.setAdapter(titAdapter);

        //刷新数据
        this.refresh();
    }


    /**
     * Fades the whole activity window to the given alpha with no extra dim layer: 0.75 while the
     * right panel is open, 1 after it closes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        lp.dimAmount = 0f;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Builds the full-screen category window from productcategoryIndexList. Each category row has
     * a header and a grid of sub-categories laid out by setUi. It is rebuilt on each call, which
     * also drops all selection marks.
     */
    public void initWindow() {
        // A new window replaces the field each time, so callers that dismiss through the field
        // reach the latest window.
        window = new PopupWindow();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.activit__add_classify, null);
        LinearLayout ll_add_classify = (LinearLayout) mMenuView.findViewById(R.id.ll_add_classify);
        final LinearLayout ll_addview = (LinearLayout) mMenuView.findViewById(R.id.ll_addview);
        final ScrollView scll_add_classify = (ScrollView) mMenuView.findViewById(R.id.scll_add_classify);
        // Tapping the outer layout closes the window and resets the arrow state.
        ll_add_classify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                isArrows = false;
                imag_arrows.setImageResource(R.drawable.second_jaintou_down);
                txt_left.setVisibility(View.GONE);
                window.dismiss();
            }
        });

        // One inflated row per top-level category, added to ll_addview in list order.
        for (int i = 0; i < productcategoryIndexList.size(); i++) {
            final View view = container.inflate(R.layout.productcategory_index_item, null);
            ProductcategoryBean bean = productcategoryIndexList.get(i);

            TextView categoryName = (TextView) view.findViewById(R.id.categoryName);
            RelativeLayout layout_item = (RelativeLayout) view.findViewById(R.id.layout_item);
            TextView txt_blank = (TextView) view.findViewById(R.id.txt_blank);

            ImageView imagePath = (ImageView) view.findViewById(R.id.imagePath);
            RelativeLayout rl_see_all = (RelativeLayout) view.findViewById(R.id.rl_see_all);
            ImageView imag_left = (ImageView) view.findViewById(R.id.imag_left);
            final ImageView imag_select = (ImageView) view.findViewById(R.id.imag_select);
            // icos has 12 entries, so for a category list longer than 12 the
            // icons repeat from the start.
            imag_left.setImageResource(icos[i % icos.length]);

            // Each bean keeps its row's selection mark so any click handler can clear all marks
            // across the tree.
            bean.imagSelect = imag_select;
            if (!TextUtils.isEmpty(bean.imagePathFull)) {
                ImageLoader.getInstance().displayImage(bean.imagePathFull, imagePath);
            } else {
                // A category without an image path gets a fixed drawable-scheme URI through the
                // image loader.
                ImageLoader.getInstance().displayImage("drawable://2130838526", imagePath);
            }

            // Tapping a category header only closes the window; choosing the category is done
            // through its "see all" area.
            layout_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    //点击之后的处理
                    isArrows = false;
                    imag_arrows.setImageResource(R.drawable.second_jaintou_down);
                    txt_left.setVisibility(View.GONE);
                    window.dismiss();
                }
            });

            // The tag holds the category index so the shared click code can look up the bean.
            rl_see_all.setTag(i);
            rl_see_all.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {


                    // Clears every mark and restores every sub-category's text colour. This relies
                    // on setUi having stored the views on every sub-category bean, which happens
                    // while the window is built.
                    for (int j = 0; j < productcategoryIndexList.size(); j++) {
                        productcategoryIndexList.get(j).imagSelect.setVisibility(View.INVISIBLE);
                        List<ProductcategoryBean> listView = productcategoryIndexList.get(j).list;
                        for (int k = 0; k < listView.size(); k++) {
                            listView.get(k).imagSelect.setVisibility(View.GONE);
                            listView.get(k).contributionUi.setTextColor(Color.parseColor("#333333"));
                        }
                    }
                    //查看全部
                    int postion = (int) arg0.getTag();
                    isArrows = false;
                    ProductcategoryBean bean = productcategoryIndexList.get(postion);

                    categorySearName = "";

                    // Tapping the chosen category again clears the filter and restores the default
                    // title; otherwise it becomes the filter and its mark is shown.
                    if (categoryName1.equals(bean.categoryName)) {
                        public_title_name.setText("分类选课");

                        categoryName1 = "";
                        categoryId1 = "";
                    } else {
                        public_title_name.setText(bean.categoryName);
                        categoryName1 = bean.categoryName;
                        categoryId1 = bean.categoryId;
                        imag_select.setVisibility(View.VISIBLE);
                    }

                    refresh();
                    imag_arrows.setImageResource(R.drawable.second_jaintou_down);
                    window.dismiss();
                    txt_left.setVisibility(View.GONE);

                    productbaseindexadapter.notifyDataSetChanged();

                }
            });


            LinearLayout contribution_ui_layout_list = (LinearLayout) view.findViewById(R.id.contribution_ui_layout_list);

            // setUi adds the sub-category grid; a category with no sub-categories shows the blank
            // text instead.
            this.setUi(contribution_ui_layout_list, bean.list);
            if (bean.list.size() == 0) {
                txt_blank.setVisibility(View.VISIBLE);
            }
            categoryName.setText(bean.categoryName);

            ll_addview.addView(view);

        }

        // 设置弹出窗体的View
        window.setContentView(mMenuView);
        // Full display height, used by the layout listener to decide whether the list fits below
        // the top bar.
        final int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // 设置弹出窗体的宽
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Not focusable, so taps outside do not close it automatically; every close path here goes
        // through dismiss explicitly.
        window.setFocusable(false);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        window.setBackgroundDrawable(dw);
        ViewTreeObserver vto = ll_addview.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (isAddView) {
                    isAddView = false;
                    // When the rows are shorter than the space below the top bar, the scroll view
                    // is resized to that space minus 27dp and its empty area closes the window on
                    // touch. Example: 1920 px screen, 150 px top bar, 27dp at density 3 = 81 px,
                    // giving 1689 px.
                    if (ll_addview.getHeight() < (height - top_layout.getHeight())) {
                        scll_add_classify.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View arg0, MotionEvent arg1) {
                                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                                    //按下的时候关闭弹窗
                                    isArrows = false;
                                    imag_arrows.setImageResource(R.drawable.second_jaintou_down);
                                    txt_left.setVisibility(View.GONE);
                                    window.dismiss();
                                }
                                // Returning true consumes every touch, so the scroll view does not
                                // scroll in this mode.
                                return true;
                            }
                        });

                        ViewGroup.LayoutParams lp = scll_add_classify.getLayoutParams();
                        lp.height = (height - top_layout.getHeight() - (int) getRawSize(27));
                        scll_add_classify.setLayoutParams(lp);
                    }
                }
            }
        });
    }

    /**
     * Lays out sub-categories in horizontal rows of widthItem cells, each half the screen wide. A
     * 0.5dp grey divider goes before every row after the first, and each cell's views are stored
     * on its bean for the click handlers.
     */
    private void setUi(LinearLayout _layout, List<ProductcategoryBean> list) {
        int length = list.size();
        LinearLayout linearLine = null;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 10, 0);

        for (int i = 0; i < length; i++) {// 循环取得全部里面的list，循环内容
            // With 5 entries, rows start at i = 0, 2 and 4, and dividers go in before the rows at
            // 2 and 4.
            if (i % widthItem == 0) {// 两个循环换行
                if (i >= 2) {
                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getRawSize(0.5f));

                    textView.setLayoutParams(lp2);
                    textView.setBackgroundColor(Color.parseColor("#e1e1e1"));
                    _layout.addView(textView);
                }
                linearLine = new LinearLayout(context);
                linearLine.setOrientation(LinearLayout.HORIZONTAL);
                _layout.addView(linearLine, lp);
            }

            LinearLayout view2 = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.order_view_item, null);
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(width / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
            view2.setLayoutParams(lp3);

            TextView contribution_ui = (TextView) view2.findViewById(R.id.contribution_ui);
            final TextView txt_line = (TextView) view2.findViewById(R.id.txt_line);
            final ImageView imag_select = (ImageView) view2.findViewById(R.id.imag_select);

            // The line view is shown on even-indexed cells, which are the left cells when rows
            // hold two.
            if (i % 2 == 0) {
                txt_line.setVisibility(View.VISIBLE);
            }

            // Names are rendered as HTML after ShowHtmlForTextView.stringIsNull handles missing
            // values.
            contribution_ui.setText(Html.fromHtml(ShowHtmlForTextView.stringIsNull(list.get(i).categoryName)));
            //view 选中 点击事件
            view2.setTag(i);
            // These stored views let any click in the window clear every sub-category's mark and
            // colour.
            list.get(i).imagSelect = imag_select;
            list.get(i).contributionUi = contribution_ui;
            view2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    //点击之后的处理

                    for (int j = 0; j < productcategoryIndexList.size(); j++) {
                        productcategoryIndexList.get(j).imagSelect.setVisibility(View.INVISIBLE);
                        List<ProductcategoryBean> listView = productcategoryIndexList.get(j).list;
                        for (int k = 0; k < listView.size(); k++) {
                            listView.get(k).imagSelect.setVisibility(View.GONE);
                            listView.get(k).contributionUi.setTextColor(Color.parseColor("#333333"));
                        }
                    }

                    int postion = (int) arg0.getTag();
                    ProductcategoryBean bean = list.get(postion);

                    categorySearName = "";

                    // Same toggle as the category "see all" area: a second tap on the chosen
                    // sub-category clears the filter, and a new choice marks it and turns its text
                    // red.
                    if (categoryName1.equals(bean.categoryName)) {
                        categoryName1 = "";
                        categoryId1 = "";
                        public_title_name.setText("分类选课");
                        imag_select.setVisibility(View.GONE);
                    } else {
                        categoryName1 = bean.categoryName;
                        categoryId1 = bean.categoryId;
                        public_title_name.setText(bean.categoryName);
                        imag_select.setVisibility(View.VISIBLE);
                        contribution_ui.setTextColor(Color.parseColor("#CE160F"));
                    }

                    refresh();
                    imag_arrows.setImageResource(R.drawable.second_jaintou_down);
                    window.dismiss();
                    txt_left.setVisibility(View.GONE);
                    isArrows = false;


                }
            });
            linearLine.addView(view2);
        }
    }

    /**
     * 刷新分类接口
     */
    public void refreshclassifyClassify() {
        // Requests the category tree; the response (action 20) fills productcategoryIndexList and
        // builds the category window.
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("mAction", "viewList");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        String url = "https://www.app-server.example/console/bsCategory/bscategoryMobile.do";
        JsonTools.getJsonInfo(this, url, formMap, 20);
    }

    public float getRawSize(float _valuel) {
        // Converts dp to pixels for the current display, for example 27dp at density 2.0 gives
        // 54.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _valuel, context.getResources().getDisplayMetrics());
    }

    /**
     * 根据点击类型显示
     */
    public void initAllWindow() {
        // Builds the group drop-down (all, recommend, free) shown under the sort strip. Its three
        // entries call topName with 0, 4 and 5, and its text and mark views are kept in topAllView
        // and topAllImagView for setlectTopColor.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAllView = inflater.inflate(R.layout.activit_second_top_all, null);
        // Full-screen size, so the background area can catch taps that close it.
        allWindow = new PopupWindow(mAllView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        LinearLayout ll_second_top = (LinearLayout) mAllView.findViewById(R.id.ll_second_top);

        TextView txt_top_all = (TextView) mAllView.findViewById(R.id.txt_top_all);
        TextView txt_top_recommend = (TextView) mAllView.findViewById(R.id.txt_top_recommend);
        TextView txt_top_free = (TextView) mAllView.findViewById(R.id.txt_top_free);

        ImageView imag_top_all = (ImageView) mAllView.findViewById(R.id.imag_top_all);
        ImageView imag_top_recommend = (ImageView) mAllView.findViewById(R.id.imag_top_recommend);
        ImageView imag_top_free = (ImageView) mAllView.findViewById(R.id.imag_top_free);

        LinearLayout ll_top_all = (LinearLayout) mAllView.findViewById(R.id.ll_top_all);
        LinearLayout ll_top_recommend = (LinearLayout) mAllView.findViewById(R.id.ll_top_recommend);
        LinearLayout ll_top_free = (LinearLayout) mAllView.findViewById(R.id.ll_top_free);
        // "All" starts highlighted, matching the default group.
        txt_top_all.setTextColor(Color.parseColor("#9F0601"));
        imag_top_all.setVisibility(View.VISIBLE);

        // A tap on the background closes the drop-down and clears the strip's open flag so the
        // strip redraws closed.
        ll_second_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allWindow.dismiss();
                titAdapter.isShowWindow = false;
                lv_horizonta_family.setAdapter(titAdapter);
            }
        });

        topAllView.add(txt_top_all);
        topAllView.add(txt_top_recommend);
        topAllView.add(txt_top_free);

        topAllImagView.add(imag_top_all);
        topAllImagView.add(imag_top_recommend);
        topAllImagView.add(imag_top_free);

        ll_top_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                topName(0);
            }
        });
        ll_top_recommend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                topName(4);
            }
        });

        ll_top_free.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                topName(5);
            }
        });

        allWindow.setContentView(mAllView);
        // Not focusable, so closing happens through the background tap, the strip's first item or
        // the title toggle.
        allWindow.setFocusable(false);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        allWindow.setBackgroundDrawable(dw);

    }

    //显示顶部点击之后下拉菜单
    public void setlectTopColor(int type) {

        // Greys every entry, then highlights one: type 4 maps to index 1, type 5 to index 2, and
        // any other value to index 0.
        for (int i = 0; i < topAllView.size(); i++) {
            topAllView.get(i).setTextColor(Color.parseColor("#333333"));
            topAllImagView.get(i).setVisibility(View.INVISIBLE);
        }

        int id = 0;
        if (type == 4) {
            id = 1;
        } else if (type == 5) {
            id = 2;
        }

        topAllImagView.get(id).setVisibility(View.VISIBLE);
        topAllView.get(id).setTextColor(Color.parseColor("#CE160F"));

    }

    /**
     * Renames strip entry 0 after the chosen group, highlights it in the drop-down and then runs
     * titItemSelect, which closes the drop-down and reloads the list. Values other than 0, 4 and 5
     * keep the current name.
     */
    public void topName(int topPosition) {

        if (topPosition == 0) {
            titIndexList.get(0).productName = "全部";
        } else if (topPosition == 4) {
            titIndexList.get(0).productName = "推荐";
        } else if (topPosition == 5) {
            titIndexList.get(0).productName = "免费";
        }
        setlectTopColor(topPosition);
        titItemSelect(topPosition);
    }

}
