/*
 * Shows one product's detail page and lets the user buy it, add it to the cart, favorite it, share
 * it and set stock or price reminders. onCreate builds the views in initView and then setDate
 * sends the detail request. Every server reply comes back through logicFinish, which branches on
 * the numeric action code given with each request. The detail reply fills mapData and the gallery
 * lists, and most later clicks read from them. The purchase dialog built by showPop owns the
 * quantity view used by the cart and buy requests. When a "bean" extra is present, a read record
 * is opened on entry, and leaving waits for the reply that closes it before the screen finishes.
 */
package com.talrorel.orders.product.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.bean.Setting;
import com.frame.ui.AbstractPopuoWindowTwo;
import com.frame.ui.ImageCycleView;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.controlSet.shareSdk.ShareBean;
import com.solreza.dev.controlSet.shareSdk.ShareUtil;
import com.solreza.dev.frame.service.FavoritesService;
import com.solreza.dev.frame.util.IntentCommon;
import com.talrorel.activity.home.MainActivity;
import com.talrorel.iforge.usercart.bean.UsercartgoodsSettingBean;
import com.talrorel.orders.buyorder.activity.BuyorderQueryActivity;
import com.talrorel.orders.prodCategory.activity.ProductcategoryIndexActivity;
import com.talrorel.orders.product.bean.ProductbaseBean;
import com.talrorel.orders.product.bean.ProductbaseSettingBean;
import com.talrorel.orders.util.OrdersGlobal;
import com.talrorel.orders.util.UserCarService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;
import fay.frame.ui.U;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品基础信息查看
 */
public class ProductbaseQueryActivity extends BaseActivity implements View.OnClickListener, ICallBack {

    /**
     * 上下文
     */
    private Context context;

    /**
     * Image settings for the product thumbnail in the purchase dialog: square ratio 1.0, anchor 0,
     * and the loading drawable as fallback, all set in initView.
     */
    private ImageOptions options = null;

    /**
     * 图片轮播
     */
    private ImageCycleView imgsViewPager;
    /**
     * LayoutInflater
     */
    private LayoutInflater inflater = null;

    /**
     * 商品ID
     */
    private String productId;

    /**
     * 购物车商品ID
     */
    private String cartGoodsId;

    /**
     * 商品图片列表
     */
    private List<Map<String, String>> listPicture = null;

    /**
     * Original price label. setDateUi strikes it through when the reply has a priceOrg and hides
     * it otherwise.
     */
    private TextView view_text_priceOrg;

    /**
     * Shown at the start of setDate and dismissed only in the action 0 branch of logicFinish, so
     * it stays up until the detail reply arrives.
     */
    private LoadingDalog loadingDalog;

    private ArrayList<String> imageUrls = new ArrayList<String>();

    /**
     * Cart goods count read from UserCarService in initView and onResume. A successful add-to-cart
     * reply raises it by the quantity chosen in the dialog.
     */
    private int cartNum;

    /**
     * 底部收藏按钮
     */
    private Button collection;

    /**
     * 图片亮的
     */
    private Drawable lightDrawable;

    /**
     * 图片暗的
     */
    private Drawable lowDrawable;

    /**
     * 购物
     */
    private Dialog mDialog;

    /**
     * Right-hand menu layout, inflated once in initView. Its five entries send clicks to onClick,
     * and popupWindow hosts it.
     */
    private View mMenuView;

    /**
     * Quantity label inside the purchase dialog. showPop assigns it, so the +/- handlers, buyNow,
     * addGoodsToCart and the action 1 reply all rely on a dialog having been shown first.
     */
    private TextView product_nums;

    /**
     * The dialog views from here down are looked up again by each showPop call, so they always
     * point into the latest dialog.
     */
    private ImageView view_image_product;

    private TextView view_text_product_price;

    private TextView item_view_text_product_name;

    private LinearLayout layout_size_content;

    private LinearLayout layout_color_content;

    /**
     * Filled from the default display in initView.
     */
    private DisplayMetrics metrics;

    private ImageView view_image_close;

    /**
     * Flat key/value form of the product detail reply, set in the action 0 branch. Share,
     * look-again, reminders, favorite, showPop and addGoodsToCart all read it, so they depend on
     * that reply having arrived.
     */
    private Map<String, String> mapData;

    /**
     * Add-to-cart reply. An AICODE of "2" is shown to the user as the goods already being in the
     * cart.
     */
    private Map<String, String> mapResult;

    /**
     * Static, so it is shared by every instance. It is set from the myCartId extra, and setDate
     * copies the same value into ProductbaseIndexActivity.myCartId.
     */
    public static String myCartId;

    /**
     * Set only when the launching intent carries a "bean" extra. Both back paths use it to choose
     * between closing the read record first and finishing at once.
     */
    private ProductbaseBean productbaseBean;

    /**
     * Read record id returned by the action 7 reply and sent back by leavecommit. It stays null
     * until that reply arrives.
     */
    private String readId;

    /**
     * Extra product images from the detail reply. Each reply replaces this list, and the list is
     * passed to the graphic details screen.
     */
    private List<Map<String, String>> mEntityImageInfos = new ArrayList<Map<String, String>>();

    /**
     * Category property list from the detail reply, passed unchanged to the graphic details
     * screen.
     */
    private List<Map<String, String>> mProdCateProList = new ArrayList<Map<String, String>>();

    /**
     * Carousel entries, each a map with the single key imagePathMiddle. The main small image comes
     * first, followed by one entry per extra image.
     */
    private List<Map<String, String>> galleryList = new ArrayList<Map<String, String>>();

    private WebView view_webview_remark;

    /**
     * productId as echoed by the detail reply. The user evaluation screen receives this value, not
     * the one from the intent.
     */
    private String mProductId;

    /**
     * 自定义popwindow
     */
    private AbstractPopuoWindowTwo popupWindow;

    /**
     * 是否需要到货提醒
     */
    private String isRemind = "";

    /**
     * 是否设置过购物车中的商品
     */
    private boolean isUsercart = false;

    // 广告栏监听
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        // Builds three parallel lists from listPicture. listPicture holds the main image at index
        // 0 and then the extra images, the same order galleryList feeds the carousel, so position
        // picks the same picture in the viewer.
        @Override
        public void onImageClick(Map<String, String> info, int position, View imageView) {
            ArrayList<String> urls = new ArrayList<String>();
            ArrayList<String> titles = new ArrayList<String>();
            ArrayList<String> contents = new ArrayList<String>();
            // listPicture starts empty, so a click before the detail reply opens the viewer with
            // empty lists.
            if (listPicture != null && listPicture.size() > 0) {
                for (int i = 0; i < listPicture.size(); i++) {
                    urls.add(listPicture.get(i).get("filePathMiddle"));
                    titles.add(listPicture.get(i).get("title"));
                    contents.add(listPicture.get(i).get("content"));
                }
            }
            IntentCommon.imageBrowerTwo(position, urls, titles, contents, ProductbaseQueryActivity.this);// 打开图片浏览器
        }

        // The carousel hands image loading back to this listener, which delegates it to the shared
        // ImageLoader instance.
        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);// 使用ImageLoader加载图片
        }
    };

    /**
     * The layout must be set before the net-state bars are looked up. initView must run before
     * setDate, because setDate uses loadingDalog and collection, which initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.productbase_query_listview);
        super.onInitNetStateView((LinearLayout) findViewById(R.id.net_status_bar_top), (RelativeLayout) findViewById(R.id.public_layout_top));

        context = this;

        initView();
        setDate();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Fills metrics with the default display's size and density.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        loadingDalog = new LoadingDalog(this);
        // 购物车数量
        cartNum = UserCarService.getGoodsCount();
        F.id(R.id.view_cart_tv).text(cartNum + "");
        // 初始化自定义模式图片
        options = new ImageOptions();
        // A ratio of 1.0 gives a square thumbnail in the purchase dialog.
        options.ratio = 1.0f;// 图片长宽比
        options.anchor = 0;
        options.fallback = R.drawable.model_image_loading;

        imgsViewPager = (ImageCycleView) findViewById(R.id.gallery_main_imgs);
        // The cast assumes the carousel's parent is a LinearLayout. The height is screen width
        // divided by 1.8, so a 1080 px wide screen gets a 600 px tall carousel.
        LayoutParams linearParams = (LayoutParams) imgsViewPager.getLayoutParams(); // 取控件当前的布局参数
        linearParams.height = (int) (getResources().getDisplayMetrics().widthPixels / 1.8); // 控件的高设成屏幕宽度除以1.8
        imgsViewPager.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
        view_text_priceOrg = (TextView) findViewById(R.id.view_text_priceOrg);

        F.id(R.id.public_btn_left).clicked(this);
        F.id(R.id.public_title_name).text("商品详情");
        F.id(R.id.public_btn_right).visibility(0);
        F.id(R.id.public_btn_right).background(R.drawable.productbase_right_menu);
        F.id(R.id.public_btn_right).clicked(this);
        F.id(R.id.view_btn_the_goods_come_remind).clicked(this);

        F.id(R.id.images_setbtn).clicked(this);

        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater) getSystemService("layout_inflater");
        // Starts empty so image-viewer clicks made before the detail reply still have a list to
        // read.
        listPicture = new ArrayList<Map<String, String>>();

        F.id(R.id.layout_graphic_details).clicked(this);
        F.id(R.id.layout_product_selection).clicked(this);
        F.id(R.id.layout_user_evaluation).clicked(this);

        F.id(R.id.bottom_goods_cart).clicked(this);

        F.id(R.id.bottom_service).clicked(this);
        F.id(R.id.collection).clicked(this);
        F.id(R.id.bottom_share).clicked(this);

        F.id(R.id.choose_this).clicked(this);
        F.id(R.id.choose_this_care).clicked(this);

        F.id(R.id.view_btn_look_again).clicked(this);

        // The favorite button's top compound drawable switches between lightDrawable (favorited)
        // and lowDrawable (not favorited).
        collection = F.id(R.id.collection).getButton();
        lightDrawable = getResources().getDrawable(R.drawable.cms_bottom_collection_ed);
        lowDrawable = getResources().getDrawable(R.drawable.cms_bottom_collection);

        // Inflated with a null root because the popup window, not a parent view, hosts the menu.
        mMenuView = inflater.inflate(R.layout.productbase_more_menu, null);
        mMenuView.findViewById(R.id.layout_productbase_right_menu_homepage).setOnClickListener(this);
        mMenuView.findViewById(R.id.layout_productbase_right_menu_search).setOnClickListener(this);
        mMenuView.findViewById(R.id.layout_productbase_right_menu_classify).setOnClickListener(this);
        mMenuView.findViewById(R.id.layout_productbase_right_menu_cart).setOnClickListener(this);
        mMenuView.findViewById(R.id.layout_productbase_right_menu_mine).setOnClickListener(this);
        // 创建右侧弹出菜单
        popupWindow = new AbstractPopuoWindowTwo(this, mMenuView);
    }

    /**
     * 加载数据
     */
    private void setDate() {
        // The loader is shown first. When a "bean" extra is present, the read record is opened
        // (action 7) before the detail request (action 0) is sent.
        loadingDalog.show();
        Intent intent = getIntent();
        // The extra is read as a ProductbaseBean. entercommit sends its id and name with mAction
        // "add".
        if (intent.hasExtra("bean")) {
            Log.i("bean:", "进来了");
            productbaseBean = (ProductbaseBean) intent.getExtras().get("bean");
            String entityType = "product";
            String mAction = "add";
            entercommit(productbaseBean, entityType, mAction);
        }

        Map<String, String> formMap = new HashMap<String, String>();
        // A productId extra wins over an entityId extra. If neither is present, productId stays
        // null and is sent that way.
        if (intent.hasExtra("productId")) {
            productId = intent.getStringExtra("productId");
        } else if (intent.hasExtra("entityId")) {
            productId = intent.getStringExtra("entityId");
        }

        if (intent.hasExtra("cartGoodsId")) {
            cartGoodsId = intent.getStringExtra("cartGoodsId");
        }
        // The same cart id is stored in this class's static field and in
        // ProductbaseIndexActivity's.
        if (intent.hasExtra("myCartId")) {
            myCartId = intent.getStringExtra("myCartId");
            ProductbaseIndexActivity.myCartId = intent.getStringExtra("myCartId");
        }

        // Only lights the favorite icon. The unlit state is the layout's default here and is set
        // again only by the action 999 reply.
        if (FavoritesService.get2FavoriteId(productId)) {
            collection.setCompoundDrawablesWithIntrinsicBounds(null, lightDrawable, null, null);
        }

        // The detail request uses mAction "view" and the current user id. Its reply arrives in
        // logicFinish as action 0.
        formMap.put("productId", productId);
        formMap.put("mAction", "view");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        JsonTools.getJsonInfo(ProductbaseQueryActivity.this, ProductbaseSettingBean.url, formMap, 0);
    }

    /**
     * Runs again on return from other screens, so cart or favorite changes made there show up
     * here. The icon is only ever lit on this path.
     */
    @Override
    protected void onResume() {
        // 购物车数量
        cartNum = UserCarService.getGoodsCount();
        F.id(R.id.view_cart_tv).text(cartNum + "");

        if (FavoritesService.get2FavoriteId(productId)) {
            collection.setCompoundDrawablesWithIntrinsicBounds(null, lightDrawable, null, null);
        }
        super.onResume();
    }

    /**
     * One listener serves the toolbar, the bottom bar, the right menu and the buttons inside the
     * purchase dialog, which showPop wires to this same method.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With a bean, mAction "update" is sent to close the read record, and the screen
            // finishes later in the action 8 reply. Without a bean, result code 0 is returned at
            // once with the reminder and cart flags.
            case R.id.public_btn_left://返回
                if (productbaseBean != null) {
                    String entityType = "product";
                    String mAction = "update";
                    leavecommit(productbaseBean, entityType, mAction);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("isRemind", isRemind);
                    intent.putExtra("isUsercart", isUsercart);
                    setResult(0, intent);
                    finish();
                }
                break;

            case R.id.public_btn_right://跳转
                // The y offset is 12 dp converted to pixels. At density 3.0 that is 36 px below
                // the top of the root layout.
                float den = getResources().getDisplayMetrics().density;
                popupWindow.showAtLocation((View) findViewById(R.id.productbase_layout),
                        Gravity.RIGHT, 0, (int) (12 * den));
                break;

            // Opens the image viewer at the first entry, which is the main product image.
            case R.id.images_setbtn://查看完整图片
                ArrayList<String> urls = new ArrayList<String>();
                ArrayList<String> titles = new ArrayList<String>();
                ArrayList<String> contents = new ArrayList<String>();
                if (listPicture != null && listPicture.size() > 0) {
                    for (int i = 0; i < listPicture.size(); i++) {
                        urls.add(listPicture.get(i).get("filePathMiddle"));
                        titles.add(listPicture.get(i).get("title"));
                        contents.add(listPicture.get(i).get("content"));
                    }
                }
                IntentCommon.imageBrowerTwo(0, urls, titles, contents, ProductbaseQueryActivity.this);// 打开图片浏览器

                break;

            // showPop(1) reveals only the single add-to-cart button. showPop(0) reveals the
            // layout_care group instead.
            case R.id.choose_this_care://加入购物车
                showPop(1);
                break;

            case R.id.choose_this://立即购买
                showPop(0);
                break;

            case R.id.collection://收藏
                favorite();
                break;

            // Does nothing until the detail reply has filled mapData.
            case R.id.bottom_share: //分享
                if (mapData != null) {
                    ShareBean bean = new ShareBean();
                    bean.setAppName(getResources().getString(com.photoselector.R.string.app_name));
                    bean.setTitle(mapData.get("productName"));
                    bean.setImageUrl(mapData.get("imagePathFull"));
                    ShareUtil.showShare(bean, this);
                }
                break;

            // Result code 99 tells the caller to show more of the same category, using
            // categoryNums and categoryName from the detail reply.
            case R.id.view_btn_look_again://再看看

                Intent intent2 = new Intent();
                intent2.putExtra("categoryNums", mapData.get("categoryNums"));
                intent2.putExtra("categoryName", mapData.get("categoryName"));
                intent2.putExtra("isRemind", isRemind);
                setResult(99, intent2);
                finish();
                break;

            // Lowers the quantity with a floor of 1: "3" becomes "2", and "1" stays "1". Text that
            // is not a number is left as it is.
            case R.id.but_del_weight://删减数量
                try {
                    int num = Integer.parseInt(product_nums.getText().toString());
                    if (num <= 1) {
                        product_nums.setText("1");
                        break;
                    }
                    product_nums.setText((num - 1) + "");

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;

            // Raises the quantity by one with no upper bound.
            case R.id.but_add_weight://添加数量
                try {
                    int num = Integer.parseInt(product_nums.getText().toString());
                    product_nums.setText((num + 1) + "");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;

            // Every right-menu entry opens a screen and then finishes this one.
            case R.id.layout_productbase_right_menu_homepage://右菜单首页
                Intent intent = new Intent(ProductbaseQueryActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.layout_productbase_right_menu_search: //搜索
                Intent intent3 = new Intent(ProductbaseQueryActivity.this, ProductbaseIndexActivity.class);
                startActivity(intent3);
                finish();

                break;

            case R.id.layout_productbase_right_menu_classify://分类
                Intent intent4 = new Intent(ProductbaseQueryActivity.this, ProductcategoryIndexActivity.class);
                startActivity(intent4);
                finish();
                break;

            // The "selection" extra of 3 is passed to MainActivity along with the launch.
            case R.id.layout_productbase_right_menu_mine://我的
                Intent intent5 = new Intent(ProductbaseQueryActivity.this, MainActivity.class);
                intent5.putExtra("selection", 3);
                startActivity(intent5);
                finish();
                break;

            case R.id.view_image_close://关闭事件
                mDialog.dismiss();
                break;

            // The out-of-stock version of look-again. It returns the same code 99 data, and also
            // closes the dialog before finishing.
            case R.id.parameter_selection_sure2://缺货时再看看
                Intent intent22 = new Intent();
                intent22.putExtra("categoryNums", mapData.get("categoryNums"));
                intent22.putExtra("categoryName", mapData.get("categoryName"));
                intent22.putExtra("isRemind", isRemind);
                setResult(99, intent22);
                mDialog.dismiss();
                finish();
                break;

            // The dialog closes as soon as the request is sent. The action 1 reply still reads the
            // quantity from product_nums, which keeps its text.
            case R.id.parameter_selection_sure://加入购物车

                addGoodsToCart();
                mDialog.dismiss();
                break;

            // Same add-to-cart path as parameter_selection_sure, reached from the layout_care
            // group that showPop(0) reveals.
            case R.id.parameter_selection_add_cares://加入购物车
                addGoodsToCart();
                mDialog.dismiss();
                break;

            // Sends the buy-now request and closes the dialog. The order screen opens in the
            // action 2 reply.
            case R.id.parameter_selection_sure_shopping:
                buyNow();
                mDialog.dismiss();
                break;

            // The button's current label picks the request. "降价提醒" asks for a price-drop reminder
            // and "到货提醒" for an arrival reminder. "取消提醒" cancels the price reminder when stock is
            // above zero and the arrival reminder otherwise, matching how setDateUi chose the
            // label.
            case R.id.view_btn_the_goods_come_remind://到货提醒

                String s = F.id(R.id.view_btn_the_goods_come_remind).getText().toString();
                if ("降价提醒".equals(s)) {
                    depreciateRemind();
                } else if ("到货提醒".equals(s)) {
                    goodsComeRemind();
                } else if ("取消提醒".equals(s)) {
                    if (mapData.get("stockNum") != null && Integer.parseInt(mapData.get("stockNum")) > 0) {
                        delDepreciateRemind();
                    } else {
                        delGoodsComeRemind();
                    }
                }
                break;

            // The lists and map are passed as Serializable extras. Lists from before the detail
            // reply would be empty, and mapData would be null.
            case R.id.layout_graphic_details://图文详情
                Intent intent33 = new Intent(ProductbaseQueryActivity.this, ProductbaseGraphicDetailsActivity.class);
                intent33.putExtra("entityImageInfos", (Serializable) mEntityImageInfos);
                intent33.putExtra("prodCateProList", (Serializable) mProdCateProList);
                intent33.putExtra("mapData", (Serializable) mapData);
                startActivity(intent33);
                break;
            case R.id.layout_product_selection://商品参数
                showPop(0);
                break;

            // The evaluation screen gets its entity id wrapped inside a formMap extra rather than
            // as a plain extra.
            case R.id.layout_user_evaluation://用家评价
                Map<String, String> mapReply = new HashMap<String, String>();
                Intent intent44 = new Intent(ProductbaseQueryActivity.this, ProductbaseUserEvaluationActivity.class);
                mapReply.put("entityId", mProductId);
                intent44.putExtra("formMap", (Serializable) mapReply);
                startActivity(intent44);
                break;
        }
    }

    /**
     * 立即购买
     */
    private void buyNow() {
        // Sends productId, the dialog quantity as goodsNum, a null buyOrderNums and the user id.
        // The reply arrives as action 2.
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("productId", this.productId);
        formMap.put("buyOrderNums", null);
        formMap.put("mAction", "add");
        formMap.put("goodsNum", product_nums.getText().toString());
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        JsonTools.getJsonInfo(ProductbaseQueryActivity.this, UsercartgoodsSettingBean.url2, formMap, 2);

    }

    /**
     * 到货提醒
     */
    private void goodsComeRemind() {
        // The four reminder requests differ only in mAction and action code (3 to 6). Their
        // replies are read through a nested resultMap object in logicFinish.
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("productId", productId);
        formMap.put("mAction", "stockAttention");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        JsonTools.getJsonAll(ProductbaseQueryActivity.this, ProductbaseSettingBean.url, formMap, 3);
    }

    /**
     * 取消到货提醒
     */
    private void delGoodsComeRemind() {
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("productId", productId);
        formMap.put("mAction", "delStockAttention");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        JsonTools.getJsonAll(ProductbaseQueryActivity.this, ProductbaseSettingBean.url, formMap, 4);
    }

    /**
     * 降价提醒
     */
    private void depreciateRemind() {
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("productId", productId);
        formMap.put("mAction", "priceAttention");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        JsonTools.getJsonAll(ProductbaseQueryActivity.this, ProductbaseSettingBean.url, formMap, 5);
    }

    /**
     * 取消降价提醒
     */
    private void delDepreciateRemind() {
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("productId", productId);
        formMap.put("mAction", "delPriceAttention");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        JsonTools.getJsonAll(ProductbaseQueryActivity.this, ProductbaseSettingBean.url, formMap, 6);
    }

    /**
     * Single callback for every request on this screen, keyed by the action code given when the
     * request was sent. Any exception, such as a missing key or bad number, is logged and that
     * reply is dropped without changing the UI.
     */
    @Override
    public void logicFinish(Object result, int action) {
        String AICODE = "";
        JSONObject loJson;
        try {
            switch (action) {
                case 0:
                    loadingDalog.dismiss();
                    // The detail reply is read as the product object itself, not through a
                    // resultMap.
                    JSONObject json = (JSONObject) result;
                    mapData = JsonTools.jsonToMap(json);

                    // Both lists are cleared before the new reply is read. galleryList is appended
                    // to below, so without clearing, a second reply would duplicate its images.
                    if (mEntityImageInfos != null) {
                        mEntityImageInfos.clear();
                    }
                    if (galleryList != null) {
                        galleryList.clear();
                    }
                    mEntityImageInfos = JsonTools.stringToLsit(mapData.get("entityImageInfos"));
                    mProdCateProList = JsonTools.stringToLsit(mapData.get("prodCateProList"));
                    Map<String, String> map;
                    // Loops size+1 times so the main image can go first. With 3 extra images there
                    // are 4 entries: index 0 holds imagePathSmall, and indices 1 to 3 hold
                    // filePathMiddle of extra images 0 to 2.
                    for (int i = 0; i < mEntityImageInfos.size() + 1; i++) {
                        map = new HashMap<String, String>();
                        if (i == 0) {
                            map.put("imagePathMiddle", mapData.get("imagePathSmall"));
                        } else {
                            map.put("imagePathMiddle", mEntityImageInfos.get(i - 1).get("filePathMiddle"));
                        }
                        galleryList.add(map);
                    }

                    // isRemind tracks only the arrival reminder. It is "Y" only when isStocked is
                    // "Y", and it is returned to the caller on exit.
                    if ("Y".equals(mapData.get("isStocked"))) {
                        isRemind = "Y";
                    } else {
                        isRemind = "N";
                    }

                    mProductId = mapData.get("productId");
                    // setDateUi rebuilds listPicture before the carousel is given its images, so
                    // carousel clicks index a list that is already in step.
                    setDateUi();
                    imgsViewPager.setImageResources(galleryList, mAdCycleViewListener);
                    break;

                // Any non-"2" AICODE counts as success. The global cart is refreshed and the badge
                // count is raised by the chosen quantity: 5 in the cart plus 2 chosen shows 7.
                case 1://加入购物车
                    if (result != null && result instanceof JSONObject) {
                        JSONObject resultJson = (JSONObject) result;
                        mapResult = JsonTools.jsonToMap(resultJson);
                        if ("2".equals(mapResult.get("AICODE"))) {
                            Toast.makeText(ProductbaseQueryActivity.this, "此次添加失败，亲您的购物车已经有此商品啦", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ProductbaseQueryActivity.this, "添加成功，去购物车结算吧", Toast.LENGTH_SHORT).show();
                            OrdersGlobal.getInstance().getUsercart();
                            isUsercart = true;
                            cartNum += Integer.parseInt(product_nums.getText().toString());
                            F.id(R.id.view_cart_tv).text(cartNum + "");
                        }
                    } else {
                        Toast.makeText(ProductbaseQueryActivity.this, "此次添加失败，亲可以再操作一次试试哦", Toast.LENGTH_SHORT).show();
                    }
                    break;

                // The order screen gets the new buyOrderId, the cartGoodsId from the launching
                // intent and flg 2. This screen stays open behind it.
                case 2://立即购买跳转下单
                    System.out.println("==========result===立即购买===========" + result);
                    if (result != null && result instanceof JSONObject) {
                        JSONObject buyOrderJson = (JSONObject) result;
                        Intent intent2 = new Intent(ProductbaseQueryActivity.this, BuyorderQueryActivity.class);
                        intent2.putExtra("buyOrderId", buyOrderJson.getString("buyOrderId"));
                        intent2.putExtra("cartGoodsIds", cartGoodsId);
                        intent2.putExtra("flg", 2);
                        startActivity(intent2);
                        isUsercart = true;
                    }
                    break;

                // On AICODE "1" the button switches to the cancel label, so the next click on it
                // cancels the arrival reminder.
                case 3://到货提醒
                    System.out.println("==========result===到货提醒===========" + result);
                    Map<String, String> map2 = new HashMap<String, String>();
                    loJson = (JSONObject) result;
                    map2 = JsonTools.jsonToMap(loJson.getJSONObject("resultMap"));

                    if ("1".equals(map2.get("AICODE"))) {
                        F.id(R.id.view_btn_the_goods_come_remind).text("取消提醒");
                        Toast.makeText(ProductbaseQueryActivity.this, "已添加提醒，动态会在我的消息通知", Toast.LENGTH_SHORT).show();
                        isRemind = "Y";
                    }
                    break;

                // On AICODE "1" the button goes back to the arrival-reminder label and isRemind
                // becomes "N".
                case 4://取消到货提醒
                    System.out.println("==========result===取消到货提醒===========" + result);
                    Map<String, String> map1 = new HashMap<String, String>();
                    loJson = (JSONObject) result;
                    map1 = JsonTools.jsonToMap(loJson.getJSONObject("resultMap"));

                    if ("1".equals(map1.get("AICODE"))) {
                        F.id(R.id.view_btn_the_goods_come_remind).text("到货提醒");
                        Toast.makeText(ProductbaseQueryActivity.this, "取消到货提醒成功", Toast.LENGTH_SHORT).show();
                        isRemind = "N";
                    }
                    break;

                // Same label change as the arrival case, but isRemind is left alone because it
                // tracks only the arrival reminder.
                case 5://降价提醒
                    System.out.println("==========result===降价提醒===========" + result);
                    Map<String, String> map3 = new HashMap<String, String>();
                    loJson = (JSONObject) result;
                    map3 = JsonTools.jsonToMap(loJson.getJSONObject("resultMap"));

                    if ("1".equals(map3.get("AICODE"))) {
                        F.id(R.id.view_btn_the_goods_come_remind).text("取消提醒");
                        Toast.makeText(ProductbaseQueryActivity.this, "已添加提醒，动态会在我的消息通知", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 6://取消降价提醒
                    System.out.println("==========result===取消降价提醒===========" + result);
                    Map<String, String> map4 = new HashMap<String, String>();
                    loJson = (JSONObject) result;
                    map4 = JsonTools.jsonToMap(loJson.getJSONObject("resultMap"));

                    if ("1".equals(map4.get("AICODE"))) {
                        F.id(R.id.view_btn_the_goods_come_remind).text("降价提醒");
                        Toast.makeText(ProductbaseQueryActivity.this, "取消降价提醒成功", Toast.LENGTH_SHORT).show();
                    }
                    break;

                // On AICODE "1" the readId is kept so leavecommit can close the same read record.
                case 7://阅读足迹
                    if (result != null && result instanceof JSONObject) {
                        JSONObject resultObj = (JSONObject) result;
                        JSONObject resultMapJson = resultObj.getJSONObject("resultMap");
                        AICODE = resultMapJson.getString("AICODE");
                        if ("1".equals(AICODE)) {
                            JSONObject jsonReInfosObj = resultMapJson.getJSONObject("reInfos");
                            readId = jsonReInfosObj.getString("readId");
                        }
                    }
                    break;

                // Finishes whenever the reply is a JSONObject, but sets result code 0 and its
                // extras only when AICODE is "1". Any other reply type leaves the screen open.
                case 8://退出阅读足迹
                    if (result != null && result instanceof JSONObject) {
                        JSONObject resultObj = (JSONObject) result;
                        JSONObject resultMapJson = resultObj.getJSONObject("resultMap");
                        AICODE = resultMapJson.getString("AICODE");
                        if ("1".equals(AICODE)) {
                            Intent intent = new Intent();
                            intent.putExtra("isRemind", isRemind);
                            intent.putExtra("isUsercart", isUsercart);
                            setResult(0, intent);
                        }
                        finish();
                    }
                    break;

                // A JSONObject reply means the add succeeded: the icon is lit and the id is stored
                // locally. A String reply is only shown as a message.
                case 888://收藏成功
                    if (result != null && result instanceof JSONObject) {
                        U.Toast(context, "收藏成功");
                        collection.setCompoundDrawablesWithIntrinsicBounds(null, lightDrawable, null, null);
                        FavoritesService.set2FavoriteId(productId);
                    } else if (result != null && result instanceof String) {
                        U.Toast(context, (String) result);
                    }
                    break;

                // A String reply is taken as a successful removal: its text is shown, the icon is
                // dimmed and the local id is removed.
                case 999://取消收藏
                    if (result != null && result instanceof String) {
                        U.Toast(context, (String) result);
                        collection.setCompoundDrawablesWithIntrinsicBounds(null, lowDrawable, null, null);
                        FavoritesService.remove2FavoriteId(productId);
                    }
                    break;
            }
        } catch (Exception e) {
            Log.e("报错:", Log.getStackTraceString(e));
        }
    }

    /**
     * Fills the static part of the page from mapData. Keys that are missing are passed through
     * stringIsNull, and optional parts are hidden.
     */
    private void setDateUi() {
        //商品名称
        String view_text_product_name = ShowHtmlForTextView.stringIsNull(mapData.get("productName"));
        F.id(R.id.view_text_product_name).text(view_text_product_name);

        //商品图片
        String path_imagePath = ShowHtmlForTextView.stringIsNull(mapData.get("imagePathFull"));
        // 0.5555556 is 1/1.8, the same proportion initView uses for the carousel height.
        F.id(R.id.view_image_imagePath).image(path_imagePath, true, true, 0, R.drawable.model_image_loading, null, 0, 0.5555556f);

        //商品现价
        if (mapData.get("nowPrice") != null) {
            // The first span styles the title. The other two start at title.length()+1, so they
            // skip one character after the title. With the 3-character title, index 4 (the ¥ sign
            // when the format puts exactly one character between its arguments) gets its own
            // style, and the rest of the price gets the large style.
            String priceTitle = "价格：";
            String nowPriceTxt = String.format(getResources().getString(R.string.productbase_common_two),
                    priceTitle, "¥" + mapData.get("nowPrice"));

            SpannableString ssNowPriceTxt = new SpannableString(nowPriceTxt);
            ssNowPriceTxt.setSpan(new TextAppearanceSpan(this, R.style.text_product_333_14), 0, priceTitle.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssNowPriceTxt.setSpan(new TextAppearanceSpan(this, R.style.text_productebase_ffb447_23), priceTitle.length() + 1, ssNowPriceTxt.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssNowPriceTxt.setSpan(new TextAppearanceSpan(this, R.style.text_productebase3), priceTitle.length() + 1, priceTitle.length() + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            F.id(R.id.view_text_nowPrice).text(ssNowPriceTxt);
        }

        // With an original price the label is struck through via its paint flags. Without one it
        // is removed from the layout.
        if (mapData.get("priceOrg") != null && (mapData.containsKey("priceOrg"))) {
            String oldPriceTxat = String.format(getResources().getString(R.string.productbase_priceOrg_data), "¥" + mapData.get("priceOrg"));
            F.id(R.id.view_text_priceOrg).text(ShowHtmlForTextView.stringIsNull(oldPriceTxat));

            view_text_priceOrg.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            view_text_priceOrg.setVisibility(View.GONE);
        }

        //商品品牌
        if (mapData.containsKey("brandName")) {
            // The brand line uses the same two-part format and span offsets as the price line,
            // with the second style running to the end.
            if (mapData.get("brandName") != null) {
                String title = "品牌：";
                String content = mapData.get("brandName");
                String brandNameTxt = String.format(getResources().getString(R.string.productbase_common_two), title, content);

                SpannableString ssNowPriceTxt = new SpannableString(brandNameTxt);

                ssNowPriceTxt.setSpan(new TextAppearanceSpan(this, R.style.text_product_333_14), 0, title.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssNowPriceTxt.setSpan(new TextAppearanceSpan(this, R.style.text_productebase_666_14), title.length() + 1, brandNameTxt.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                F.id(R.id.view_text_brand_title).text(ssNowPriceTxt);
            }
        }

        //库存
        F.id(R.id.view_text_stockNum).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("stockNum"))));
        //销售
        F.id(R.id.view_text_soldNum).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData.get("soldNum"))));

        //用家评价
        String entityReplyNum;
        // Both branches format the same text. A missing count only adds hiding the evaluation
        // content view.
        if (mapData.get("entityReplyNum") != null) {
            entityReplyNum = String.format(getResources().getString(R.string.productbase_user_evaluation_num_data), mapData.get("entityReplyNum") + "");
        } else {
            entityReplyNum = String.format(getResources().getString(R.string.productbase_user_evaluation_num_data), mapData.get("entityReplyNum") + "");
            F.id(R.id.view_user_evalution_content).visibility(View.GONE);
        }

        F.id(R.id.view_text_user_evaluation).text(entityReplyNum);

        //图片数量
        listPicture = JsonTools.stringToLsit(mapData.get("entityImageInfos"));
        // The main image is put at index 0 so listPicture lines up with galleryList. With 3 extra
        // images the button reads "4pics".
        Map<String, String> map = new HashMap<String, String>();
        map.put("filePathMiddle", mapData.get("imagePathSmall"));
        listPicture.add(0, map);
        if (listPicture != null && listPicture.size() > 0) {
            F.id(R.id.images_setbtn).text(listPicture.size() + "pics");
        } else {
            F.id(R.id.images_setbtn).visibility(View.GONE);
        }
        // Stock above zero shows the buy layout and a price-reminder label, or "取消提醒" when
        // isPriceed is "Y". Zero or missing stock shows look-again and an arrival-reminder label,
        // or "取消提醒" when isStocked is "Y".
        if (mapData.get("stockNum") != null && Integer.parseInt(mapData.get("stockNum")) > 0) {
            F.id(R.id.layout_want_to_buy).visibility(View.VISIBLE);
            F.id(R.id.view_btn_look_again).visibility(View.GONE);
            if ("Y".equals(mapData.get("isPriceed"))) {
                F.id(R.id.view_btn_the_goods_come_remind).text("取消提醒");
            } else {
                F.id(R.id.view_btn_the_goods_come_remind).text("降价提醒");
            }
        } else {
            F.id(R.id.layout_want_to_buy).visibility(View.GONE);
            F.id(R.id.view_btn_look_again).visibility(View.VISIBLE);
            if ("Y".equals(mapData.get("isStocked"))) {
                F.id(R.id.view_btn_the_goods_come_remind).text("取消提醒");
            } else {
                F.id(R.id.view_btn_the_goods_come_remind).text("到货提醒");
            }
        }
    }

    private Map<String, String> getCode(List<Map<String, String>> listCode, String str) {
        if (listCode != null && str != null) {
            for (int i = 0; i < listCode.size(); i++) {
                if (str.equals(listCode.get(i).get("codeId"))) {
                    return listCode.get(i);
                }
            }
        }
        return null;
    }

    //收藏
    private void favorite() {
        // The local favorites store, not the server, decides whether this click adds or removes
        // the favorite.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("userId", IMApplication.getInstance().getBaseBean().userID);
        String entityId = productId;
        parameters.put("entityId", entityId);
        if (FavoritesService.get2FavoriteId(entityId)) {
            parameters.put("mAction", "del");
            // A removal sends only user, entity id and mAction "del". Its reply arrives as action
            // 999.
            JsonTools.getJsonInfo(this, Setting.favoritesUrl, parameters,
                    999);
        } else {
            // An add copies the product name into five fields and sends action 888. It needs
            // mapData to be loaded.
            parameters.put("mAction", "add");
            parameters.put("content", mapData.get("productName"));
            parameters.put("remark", mapData.get("productName"));
            parameters.put("actTypeName", mapData.get("productName"));
            parameters.put("entityType", "product");
            parameters.put("entityName", mapData.get("productName"));
            parameters.put("actType", "product");
            parameters.put("actId", entityId);
            JsonTools.getJsonInfo(this, Setting.favoritesUrl, parameters,
                    888);
        }
    }

    /**
     * 购物弹窗
     *
     * @param action 1是加购，0是弹窗
     */
    private void showPop(int action) {
        // Each call inflates a new layout and creates a new Dialog, replacing mDialog and every
        // dialog view field.
        View view = getLayoutInflater().inflate(R.layout.productbase_parameter_selection, null);

        mDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        mDialog.setContentView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Window window = mDialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // With stock, action 1 reveals only the add-to-cart button and action 0 reveals the
        // layout_care group. Without stock, only the look-again button is revealed and given a
        // listener.
        if (mapData.get("stockNum") != null && Integer.parseInt(mapData.get("stockNum")) > 0) {
            if (action == 1) {
                view.findViewById(R.id.parameter_selection_sure).setVisibility(View.VISIBLE);
            } else if (action == 0) {
                view.findViewById(R.id.layout_care).setVisibility(View.VISIBLE);
            }
        } else {
            Button parameter_selection_sure2 = (Button) view.findViewById(R.id.parameter_selection_sure2);
            parameter_selection_sure2.setOnClickListener(this);
            parameter_selection_sure2.setVisibility(View.VISIBLE);
        }

        // These lookups repoint the fields at the new dialog, so the quantity starts from whatever
        // the layout holds each time.
        view_image_close = (ImageView) view.findViewById(R.id.view_image_close);
        view_image_close.setOnClickListener(this);
        product_nums = (TextView) view.findViewById(R.id.product_nums);
        view_image_product = (ImageView) view.findViewById(R.id.view_image_product);
        item_view_text_product_name = (TextView) view.findViewById(R.id.item_view_text_product_name);
        view_text_product_price = (TextView) view.findViewById(R.id.view_text_product_price);
        layout_size_content = (LinearLayout) view.findViewById(R.id.layout_size_content);
        layout_color_content = (LinearLayout) view.findViewById(R.id.layout_color_content);

        // Listeners are set on all buttons whether they are visible or not. Only the visible ones
        // can be tapped.
        view.findViewById(R.id.parameter_selection_sure).setOnClickListener(this);
        view.findViewById(R.id.parameter_selection_add_cares).setOnClickListener(this);
        view.findViewById(R.id.parameter_selection_sure_shopping).setOnClickListener(this);
        view.findViewById(R.id.but_del_weight).setOnClickListener(this);
        view.findViewById(R.id.but_add_weight).setOnClickListener(this);

        //商品图
        F.id(view_image_product).image(mapData.get("imagePathSmall"), options);

        //商品名称
        item_view_text_product_name.setText(mapData.get("productName"));
        // The price text uses nowPrice concatenated with "", so a missing price shows as "null"
        // inside the format.
        String item_price = String.format(getResources().getString(R.string.productbase_index_item_price),
                mapData.get("nowPrice") + "");
        view_text_product_price.setText(item_price);

        // 弹窗位于底部并水平满屏
        wl.x = 0;
        // A y equal to the display height, combined with the full-width size below, keeps the
        // dialog at the bottom of the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The attribute changes made to wl take effect only once passed back to the dialog here,
        // before show().
        mDialog.onWindowAttributesChanged(wl);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    /**
     * 添加到购物车
     */
    public void addGoodsToCart() {
        // UserCarService.getMAction supplies mAction and any cartGoodsId and cartId for this
        // product. productId is sent only when the action is "add".
        Map<String, String> formMap = new HashMap<String, String>();
        Map<String, String> resultMap = UserCarService.getMAction(mapData.get("productId"));
        formMap.put("mAction", resultMap.get("mAction"));
        if ("" != resultMap.get("cartGoodsId")) {
            formMap.put("cartGoodsId", resultMap.get("cartGoodsId"));
        }
        if ("" != resultMap.get("cartId")) {
            formMap.put("cartId", resultMap.get("cartId"));
        }

        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        if ("add".equals(resultMap.get("mAction"))) {
            formMap.put("productId", mapData.get("productId"));
        }
        // goodsNum is the quantity already in the cart plus the dialog quantity: 2 in the cart and
        // 3 chosen sends "5". The reply arrives as action 1.
        formMap.put("goodsNum", (UserCarService.getGoodsCountForProduct(mapData.get("productId"))
                + Integer.parseInt(product_nums.getText().toString())) + "");
        formMap.put("productName", mapData.get("productName"));
        JsonTools.getJsonInfo(ProductbaseQueryActivity.this, ProductbaseSettingBean.url2, formMap, 1);
    }

    /**
     * 加入阅读足迹
     *
     * @param productbaseBean
     * @param entityType
     * @param mAction
     */
    private void entercommit(ProductbaseBean productbaseBean, String entityType, String mAction) {
        // Opens a read record with entity id and name from the bean, a fixed ANDROID platform code
        // and the user id. The reply arrives as action 7 and supplies readId.
        Map<String, String> Mmap = new HashMap<String, String>();
        Mmap.put("mAction", mAction);
        Mmap.put("entityId", productbaseBean.productId);
        Mmap.put("entityName", productbaseBean.productName);
        Mmap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        Mmap.put("codeId", "ANDROID");
        Mmap.put("codeDesc", "Android");
        Mmap.put("entityType", entityType);
        Mmap.put("entityTypeName", productbaseBean.productName);
        JsonTools.getJsonAll(this, "https://www.campus-shop.example/console/entityRead/entityreadinfoMobile.do", Mmap, 7);
    }

    /**
     * 退出阅读足迹
     *
     * @param productbaseBean
     * @param entityType
     * @param mAction
     */
    private void leavecommit(ProductbaseBean productbaseBean, String entityType, String mAction) {
        // Closes the read record using readId from the action 7 reply. The reply arrives as action
        // 8, which is where the screen finishes.
        Map<String, String> Mmap = new HashMap<String, String>();
        Mmap.put("mAction", mAction);
        Mmap.put("entityId", productbaseBean.productId);
        Mmap.put("readId", readId);
        Mmap.put("entityName", productbaseBean.productName);
        Mmap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        Mmap.put("entityType", entityType);
        Mmap.put("entityTypeName", productbaseBean.productName);
        JsonTools.getJsonAll(this, "https://www.campus-shop.example/console/entityRead/entityreadinfoMobile.do", Mmap, 8);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, and it is always consumed. With a bean,
        // leavecommit is sent with mAction "add", while the toolbar back sends "update". Without a
        // bean, the screen finishes at once with result code 0.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (productbaseBean != null) {
                String entityType = "product";
                String mAction = "add";
                leavecommit(productbaseBean, entityType, mAction);
            } else {
                Intent intent = new Intent();
                intent.putExtra("isRemind", isRemind);
                intent.putExtra("isUsercart", isUsercart);
                setResult(0, intent);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
