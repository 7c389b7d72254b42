/*
 * Static helpers for the circle and club screens. They build form maps with the current user's id
 * and send follow, collect, like and advert-click requests through JsonTools. They also turn a
 * favorite response into an update of the local FavoritesService record, open the screen an advert
 * points to, and lay out square image grids. The rest drive list paging footers and dim or restore
 * a window. favorite() reads FavoritesService to choose between add and delete, and
 * resultProcess() updates FavoritesService on success, which the next favorite() call reads. No
 * method keeps state of its own; shared state lives in IMApplication and in the favorite and like
 * services.
 */
package com.talrorel.activity.home.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.bean.Setting;
import com.frame.logic.CommonTools;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.DensityUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.controlSet.amap.ToastUtil;
import com.solreza.dev.controlSet.cms.article.activity.CmsMainQueryActivity;
import com.solreza.dev.controlSet.redEnvelopes.activity.RedEnvelopesActivity;
import com.solreza.dev.frame.activity.WebViewActivity;
import com.solreza.dev.frame.activity.WebViewYuandan;
import com.solreza.dev.frame.service.AgreeService;
import com.solreza.dev.frame.service.FavoritesService;
import com.talrorel.activity.home.bean.AasubjectalbumSettingBean;
import com.talrorel.circle.activity.CircleItemDetailActivity;
import com.talrorel.circle.bean.CircleSettingBean;
import com.talrorel.orders.product.activity.ProductbaseQueryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;

import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子 部落
 */
public class CircleClubUtils {
    /** 关注个人 */
    public final static int ATTENTION_PERSONAL = 0;
    /** 关注部落 */
    public final static int ATTENTION_CLUB = 1;
    /** 收藏 */
    public final static int COLLECT = 2;
    /** 关注个人 收藏时用 */
    public final static String ATTENTION_PERSONAL_ENTITYTYPE = "userinfo";
    /** 关注部落 收藏时用 */
    public final static String ATTENTION_CLUB_ENTITYTYPE = "familygroup";
    /** 图片间距(dp) */
    public final static int IMAGE_MARGINSIZE = 6;

    /** 收藏或者关注部落 */
    public static void favorite(ICallBack callBack,
                                String entityId,
                                String entityTopic,
                                int favoriteType,
                                String from){
        // Starts true, so an unknown favoriteType reaches the delete branch, where the inner
        // switch also matches nothing and no request is sent.
        boolean isContains = true;
        Map<String, String> formMap = new HashMap<String, String>();
        // Every form map built in this class starts with the current user's id from
        // IMApplication's base bean.
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        formMap.put("entityId", entityId);
        switch (favoriteType){
            case ATTENTION_PERSONAL:
                // True means FavoritesService already records this id, so the request below is a
                // delete; false leads to an add. All three types look up the same id store.
                isContains = FavoritesService.get2FavoriteId(entityId);
                formMap.put("entityType", ATTENTION_PERSONAL_ENTITYTYPE);
                break;
            case ATTENTION_CLUB:
                isContains = FavoritesService.get2FavoriteId(entityId);
                formMap.put("entityType", ATTENTION_CLUB_ENTITYTYPE);
                break;
            case COLLECT:
                isContains = FavoritesService.get2FavoriteId(entityId);
                // Posts opened from the fan club list get a different entity type than
                // friend-circle posts; any other from value, including null, gives friendcircle.
                if ("fans_club".equals(from)) {
                    formMap.put("entityType", "groupcircle" +" ");
                } else {
                    formMap.put("entityType", "friendcircle");
                }
                break;
        }
        // Each type and direction has its own request tag: personal 555 add and 556 delete, club
        // 999 add and 998 delete, collect 888 add and 889 delete. All six requests post to the
        // same favoritesUrl.
        if (isContains) {
            formMap.put("mAction", "del");
            switch (favoriteType){
                case ATTENTION_PERSONAL:
                    JsonTools.getJsonAll(callBack,
                            Setting.favoritesUrl,
                            formMap,
                            556);
                    break;
                case ATTENTION_CLUB:
                    //关注部落
                    JsonTools.getJsonAll(callBack,
                            Setting.favoritesUrl,
                            formMap,
                            998);
                    break;
                case COLLECT:
                    //收藏
                    JsonTools.getJsonAll(callBack,
                            Setting.favoritesUrl,
                            formMap,
                            889);
                    break;
            }
        } else {
            formMap.put("mAction", "add");
            // Only add requests carry the topic text as content; deletes send just the user id,
            // entity id and type.
            formMap.put("content",  entityTopic);
            switch (favoriteType){
                case ATTENTION_PERSONAL:
                    JsonTools.getJsonAll(callBack,
                            Setting.favoritesUrl,
                            formMap,
                            555);
                    break;
                case ATTENTION_CLUB:
                    //关注部落
                    JsonTools.getJsonAll(callBack,
                            Setting.favoritesUrl,
                            formMap,
                            999);
                    break;
                case COLLECT:
                    //收藏
                    JsonTools.getJsonAll(callBack,
                            Setting.favoritesUrl,
                            formMap,
                            888);
                    break;
            }
        }
    }
    /**
     * 取消收藏
     * @param callBack
     * @param entityId
     */
    public static void removeFavorite(ICallBack callBack, String entityId, int favoriteType){
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        formMap.put("entityId", entityId);
        formMap.put("mAction", "del");
        // Unlike favorite(), this sends a delete without checking FavoritesService, with the same
        // tags 556 and 998 as the delete branch there. COLLECT and any other value reach default
        // and send nothing.
        switch (favoriteType){
            case ATTENTION_PERSONAL:{
                formMap.put("entityType", ATTENTION_PERSONAL_ENTITYTYPE);
                JsonTools.getJsonAll(callBack, Setting.favoritesUrl, formMap,
                        556);
                break;
            }
            case ATTENTION_CLUB:{
                formMap.put("entityType", ATTENTION_CLUB_ENTITYTYPE);
                JsonTools.getJsonAll(callBack, Setting.favoritesUrl, formMap,
                        998);
                break;
            }
            default:
                break;
        }
    }

    /** 点赞 */
    public static void thumbsUp(Context context,
                                ICallBack callBack,
                                LoadingDalog loadingDalog,
                                String entityId){
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        formMap.put("entityId", entityId);

        // The message is set even when no request follows; the dialog is shown only in the else
        // branch, and this method never dismisses it.
        loadingDalog.setMassage(context.getString(R.string.club_thumbsUp_send_ing_tips));
        // An id already recorded by AgreeService only gets a toast, so no second like request is
        // sent for it; there is no unlike request here.
        if(AgreeService.get2AgreeId(entityId)){
            ToastUtil.show(context, context.getString(R.string.club_thumbsUp_send_tips));
        }else {
            loadingDalog.show();
            formMap.put("mAction", "like");
            formMap.put("entityType", "friendcircle");
            // Likes go to CircleSettingBean.url3 with tag 666 rather than to the favorites url,
            // and always with entityType friendcircle.
            JsonTools.getJsonAll(callBack, CircleSettingBean.url3,formMap,666);
        }
    }

    /**
     * 收藏 结果处理
     */
    public static boolean resultProcess(Context context,
                                        Object object,
                                        String entityId,
                                       String toasts,
                                       String wrongTips,
                                        int favoriteType){
        // Stays false on every failure path: a null or non-JSONObject response, an AICODE other
        // than "1", or any exception.
        boolean isContains = false;
        try {
            if (object != null && object instanceof JSONObject) {
                JSONObject data = (JSONObject) object;
                // getJSONObject and getString throw JSONException when resultMap or AICODE is
                // missing. The catch below swallows it, so the caller only sees false and no toast
                // is shown.
                JSONObject resultMap = data.getJSONObject("resultMap");
                String AICODE = resultMap.getString("AICODE");
                Object reInfos = resultMap.get("reInfos");
                if ("1".equals(AICODE)) {
                    U.Toast(context, toasts);
                    isContains = true;
                    // On success the local record changes by type: a personal follow response
                    // removes the id, and every other type adds it. The method does not look at
                    // whether the request was an add or a delete.
                    if(favoriteType == ATTENTION_PERSONAL){
                        FavoritesService.remove2FavoriteId(entityId);
                    }else {
                        FavoritesService.set2FavoriteId(entityId);
                    }
                } else {
                    // A reInfos value that is not a String throws ClassCastException here; it is
                    // caught and printed, and the result stays false.
                    U.Toast(context, (String) reInfos);
                }
            } else {
                // Null or non-JSON responses show the caller-supplied wrongTips instead of a
                // server message.
                U.Toast(context, wrongTips);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isContains;
    }

    /** 显示Dialog */
    public static Dialog showDialog(LayoutInflater layoutInflater,
                                    Context context,
                                    View.OnClickListener onClickListener,
                                    int position,
                                    String attentionText,
                                    String collectText){
        // Inflates a layout from another module; its three buttons get the passed attention text,
        // the passed collect text and cancel.
        View view = layoutInflater.inflate(com.example.bssframe.R.layout.frame_map_photo_choose_dialog, null);
        final Dialog iconDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        iconDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The window attributes are fetched here, edited in wl below, and applied only at the end.
        Window window = iconDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();

        Button dialog_chose_icon_camera = (Button) view.findViewById(R.id.dialog_chose_icon_camera);
        // Each button carries the list position as its tag, so the shared listener can read it
        // with getTag() to find the item the choice is for.
        dialog_chose_icon_camera.setTag(position);
        dialog_chose_icon_camera.setText(R.string.fans_club_attention_tips);
        dialog_chose_icon_camera.setText(attentionText);

        Button dialog_chose_icon_photo = (Button) view.findViewById(R.id.dialog_chose_icon_photo);
        dialog_chose_icon_photo.setTag(position);
        dialog_chose_icon_photo.setText(R.string.fans_club_collect_tips);
        dialog_chose_icon_photo.setText(collectText);

        Button dialog_chose_icon_cancel = (Button) view.findViewById(R.id.dialog_chose_icon_cancel);
        dialog_chose_icon_cancel.setTag(position);
        // 设置按钮监听
        dialog_chose_icon_photo.setOnClickListener(onClickListener);
        dialog_chose_icon_camera.setOnClickListener(onClickListener);
        dialog_chose_icon_cancel.setOnClickListener(onClickListener);

        // 设置好参数之后再show
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Setting y to the full display height pushes the dialog as low as the window manager
        // allows, while the width spans the screen.
        wl.x = 0;
        wl.y = wm.getDefaultDisplay().getHeight();
        // 设置显示位置
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the edited attributes. The dialog is returned unshown, so the caller must call
        // show().
        iconDialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        iconDialog.setCanceledOnTouchOutside(true);
        return iconDialog;
    }

    /**
     * 广告 点击次数
     * @param callBack
     * @param advertId
     */
    public static void transfer(ICallBack callBack, String advertId) {
        // Records one advert click with tag 4; intentForAdvert calls this after each navigation.
        Map<String, String> formMap = new HashMap<>();
        formMap.put("mAction", "click");
        formMap.put("advertId", advertId);
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        JsonTools.getJsonAll(callBack, AasubjectalbumSettingBean.url4, formMap,
                4);
    }

    /**
     * Opens the screen named by skipTo, passing entityId under the key each target reads, then
     * reports the click. A null skipTo does nothing, not even the click report. Matching is exact
     * and case-sensitive; unmatched values and the image, vod and filefold cases open nothing but
     * still call transfer().
     */
    public static void intentForAdvert(Context mContext , ICallBack callBack, String entityId, String advertId, String skipTo,
                                       String advertName, String urlLink) {
        if (skipTo != null) {
            switch (skipTo) {
                case "friendcircle": {//朋友圈
                    // Friend-circle posts open the detail screen with only circleId, which travels
                    // inside a Bundle under the extra "bundle" rather than as a direct extra.
                    Intent intent = new Intent(mContext, CircleItemDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("circleId", entityId);
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);

                }
                break;
                case "image":
                {

                }
                    break;
                case "groupcircle":
                {
                    // Same detail screen and bundle as friendcircle, with type fans_club added so
                    // the screen can treat it as a club post.
                    Intent intent = new Intent(mContext, CircleItemDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("circleId", entityId);
                    bundle.putString("type","fans_club");
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);
                }
                    break;
                case "redpacket"://红包
                {
                    // The remaining targets take entityId as a direct extra, under a key that
                    // differs per screen: activityId, productId or articleId.
                    Intent intent = new Intent();
                    intent.setClass(mContext, RedEnvelopesActivity.class);
                    intent.putExtra("activityId",entityId);
                    mContext.startActivity(intent);
                }
                break;
                case "product"://直售：
                {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ProductbaseQueryActivity.class);
                    intent.putExtra("productId",entityId);
                    mContext.startActivity(intent);

                }
                    break;
                case "url"://链接
                {
                    Intent intent = new Intent();
                    intent.setClass(mContext, WebViewActivity.class);
                    // Only this case uses urlLink; entityId is ignored.
                    intent.putExtra("path",urlLink);
                    mContext.startActivity(intent);
                }
                break;
                case "vod"://录播
                {

                }break;

                case "featurearticle":
                {

                    Intent intent = new Intent();
                    // Feature articles pass entityId under the key activityId to WebViewYuandan.
                    intent.setClass(mContext, WebViewYuandan.class);
                    intent.putExtra("activityId",entityId);
                    mContext.startActivity(intent);
                }
                break;
                case "publisharticle"://文章
                {
                    Intent intent = new Intent();
                    intent.setClass(mContext, CmsMainQueryActivity.class);
                    intent.putExtra("articleId",entityId);
                    // advertName becomes the article screen's title.
                    intent.putExtra("title",advertName);
                    mContext.startActivity(intent);
                }
                break;
                case "filefold":
                {
                    HashMap<String, List<String>> map = new HashMap<>();
                    Intent intent = new Intent();
                }
                break;
            }
            // Runs for every non-null skipTo, after startActivity returns.
            transfer(callBack,advertId);
        }
    }
    /**
     * 填充图片
     * @param imgList
     */
    public static void fillingImg(Context context, List<Map<String, String>> imgList, LinearLayout imgLayout, int windowWidth) {
        // Entries without filePathSmall are dropped, so size below counts only images that will be
        // shown, and index i maps into this filtered list. A null imgList throws
        // NullPointerException.
        List<String> imgFilePathSmallList = new ArrayList<>();
        if (imgList.size() > 0) {
            for (int i = 0; i < imgList.size(); i++) {
                Map<String, String> map = imgList.get(i);
                String filePathSmall = map.get("filePathSmall");
                if (filePathSmall != null) {
                    imgFilePathSmallList.add(filePathSmall);
                }
            }
        }
        // Clearing first means repeated calls replace the grid instead of adding to it.
        imgLayout.removeAllViews();
        LinearLayout layoutH = null;
        // Base cell size for three per row: the width minus 12dp padding on each side and two 6dp
        // gaps, divided by three. With windowWidth 1080 and dip2px giving 36 for 12 and 18 for 6,
        // this is (1080 - 72 - 36) / 3 = 324.
        int width_img = (windowWidth - DensityUtil.dip2px(context, 12) * 2 -
                DensityUtil.dip2px(context, IMAGE_MARGINSIZE) * 2) / 3;
        int size = imgFilePathSmallList.size();
        if (size > 0) {
            imgLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < size; i++) {//循环
                View v = LayoutInflater.from(context).inflate(R.layout.layout_img, null);
                ImageView img = (ImageView) v.findViewById(com.example.bssframe.R.id.img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int width = width_img;

                LinearLayout.LayoutParams il = new LinearLayout.LayoutParams(width, width);

                LinearLayout.LayoutParams llP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A single image sits alone at 2.16 times the base size: 324 becomes (int) 699.84
                // = 699.
                if (size == 1) {
                    width = (int) (width * 2.16);
                    layoutH = new LinearLayout(context);
                    layoutH.setOrientation(LinearLayout.HORIZONTAL);
                    layoutH.setLayoutParams(llP);
                    imgLayout.addView(layoutH);

                } else if (size == 2 || size == 4) {
                    // Two or four images use a two-column grid at 1.2 times the base size: 324
                    // becomes (int) 388.8 = 388. Three images, or five and more, go to the
                    // three-column branch.
                    width = (int) (width * 1.2);
                    if (i % 2 == 0) {//每行两张，行首图片设置右间距
                        layoutH = new LinearLayout(context);
                        layoutH.setOrientation(LinearLayout.HORIZONTAL);
                        layoutH.setLayoutParams(llP);
                        imgLayout.addView(layoutH);
                        il.rightMargin = DensityUtil.dip2px(context, IMAGE_MARGINSIZE);
                    }

                } else {
                    // A new row starts at i = 0, 3, 6 and so on. Because i starts at 0, layoutH is
                    // never null when the view is added below.
                    if (i % 3 == 0) {
                        layoutH = new LinearLayout(context);
                        layoutH.setOrientation(LinearLayout.HORIZONTAL);
                        layoutH.setLayoutParams(llP);
                        imgLayout.addView(layoutH);
                    }
                    // Columns 0 and 1 get a right gap; column 2 ends the row without one.
                    if ((i % 3 - 2) != 0) {
                        il.rightMargin = DensityUtil.dip2px(context, IMAGE_MARGINSIZE);
                    }
                }
                // The size given to the constructor is overwritten here, so the branch-adjusted
                // width applies. Every cell is square and gets a bottom gap.
                il.width = width;
                il.height = width;
                il.bottomMargin = DensityUtil.dip2px(context, IMAGE_MARGINSIZE);
                img.setLayoutParams(il);

                // Universal Image Loader fills the view asynchronously, using the default options
                // from CommonTools.
                ImageLoader.getInstance().displayImage(imgFilePathSmallList.get(i), img, CommonTools.getDefaultImgOption());

                layoutH.addView(v);
            }
        } else {
            // An empty or fully filtered list hides the container, after its children have already
            // been removed.
            imgLayout.setVisibility(View.GONE);
        }
    }
    /**
     * 填充图片
     * @param imgList
     */
    public static void fillingImgTwo(Context context, List<Map<String, String>> imgList, LinearLayout imgLayout, int windowWidth) {
        // Same filtering and row logic as fillingImg, but cells are plain ImageViews, and the one-
        // and two-column sizes come from a 63dp side inset instead of scaling the base size.
        List<String> imgFilePathSmallList = new ArrayList<>();
        if (imgList.size() > 0) {
            for (int i = 0; i < imgList.size(); i++) {
                Map<String, String> map = imgList.get(i);
                String filePathSmall = map.get("filePathSmall");
                if (filePathSmall != null) {
                    imgFilePathSmallList.add(filePathSmall);
                }
            }
        }
        imgLayout.removeAllViews();
        LinearLayout layoutH = null;
        int width_img = (windowWidth - DensityUtil.dip2px(context, 12) * 2 -
                DensityUtil.dip2px(context, IMAGE_MARGINSIZE) * 2) / 3;
        int size = imgFilePathSmallList.size();
        if (size > 0) {
            imgLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < size; i++) {//循环
                ImageView img = new ImageView(context);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);

                int width = width_img;

                LinearLayout.LayoutParams il = new LinearLayout.LayoutParams(width, width);

                LinearLayout.LayoutParams llP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (size == 1) {
                    // With windowWidth 1080 and dip2px(63) giving 189, a single image is 1080 -
                    // 378 = 702 pixels wide.
                    width = windowWidth -  DensityUtil.dip2px(context, 63) * 2;
                    layoutH = new LinearLayout(context);
                    layoutH.setOrientation(LinearLayout.HORIZONTAL);
                    layoutH.setLayoutParams(llP);
                    imgLayout.addView(layoutH);
                } else if (size == 2 || size == 4) {
                    // Two columns share the inset width minus one 6dp gap: (1080 - 378 - 18) / 2 =
                    // 342 in the same example.
                    width = (windowWidth - DensityUtil.dip2px(context, 63) * 2 - DensityUtil.dip2px(context, IMAGE_MARGINSIZE)) / 2;
                    if (i % 2 == 0) {//每行两张，行首图片设置右间距
                        layoutH = new LinearLayout(context);
                        layoutH.setOrientation(LinearLayout.HORIZONTAL);
                        layoutH.setLayoutParams(llP);
                        imgLayout.addView(layoutH);
                        il.rightMargin = DensityUtil.dip2px(context, IMAGE_MARGINSIZE);
                    }

                } else {
                    // Three images, or five and more, keep the base width_img (324 in the
                    // example), exactly as in fillingImg.
                    if (i % 3 == 0) {
                        layoutH = new LinearLayout(context);
                        layoutH.setOrientation(LinearLayout.HORIZONTAL);
                        layoutH.setLayoutParams(llP);
                        imgLayout.addView(layoutH);
                    }
                    if ((i % 3 - 2) != 0) {
                        il.rightMargin = DensityUtil.dip2px(context, IMAGE_MARGINSIZE);
                    }
                }
                il.width = width;
                il.height = width;
                il.bottomMargin = DensityUtil.dip2px(context, IMAGE_MARGINSIZE);
                img.setLayoutParams(il);

                ImageLoader.getInstance().displayImage(imgFilePathSmallList.get(i), img, CommonTools.getDefaultImgOption());

                layoutH.addView(img);
            }
        } else {
            imgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化分页
     * 当 countPage（总页数）不超过1时，不用再加载，表示加载结束了
     */
    public static void initPaging(Context context,
                           JSONObject resultMap,
                           int page,
                           LinearLayout llMore,
                           TextView tvMore,
                           ProgressBar pbMore,
                           PullToRefreshLayout pullToRefreshLayout) throws JSONException {

        // getString throws JSONException when a key is absent, and that exception is passed on to
        // the caller.
        String pageSize = resultMap.getString("pageSize");
        String countPage = resultMap.getString("countPage");
        String page_return = resultMap.getString("page");
        if (pageSize != null && countPage != null && page_return != null) {
            // A countPage of 0 or 1 stops load-more and shows the no-more-data footer; larger
            // values leave the footer and refresh layout unchanged. A non-numeric countPage throws
            // NumberFormatException.
            if (Integer.parseInt(countPage) <= 1) {
                pullToRefreshLayout.stopLoadMore();
                llMore.setVisibility(View.VISIBLE);
                tvMore.setText(context.getString(com.bottom.frame.R.string.no_more_data));
                pbMore.setVisibility(View.GONE);
            }
        }
    }
    /**
     * 加载 更多
     */
    public static void loadmoreDo(Context context,
                                  ICallBack callBack,
                                  AbsListView view,
                                  Map<String, String> formMap,
                                  String url,
                                  int action,
                                  int scrollState,
                                  int page,
                                  int countPage,
                                  LinearLayout llMore,
                                  TextView tvMore,
                                  ProgressBar pbMore){
        // Acts only when scrolling has stopped with the list's last position visible, so
        // mid-scroll events never trigger a request.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            // page and countPage are compared as passed. The request uses formMap exactly as
            // given, so any page value the next request needs must already be in it.
            if (page < countPage) {//还有未加载的页
                page++;
                llMore.setVisibility(View.VISIBLE);
                tvMore.setText(context.getString(com.tencent.qcloud.timchat.R.string.loading));
                pbMore.setVisibility(View.VISIBLE);
                // Uses getJsonInfo rather than the getJsonAll calls elsewhere here, and tags the
                // response with the caller's action.
                JsonTools.getJsonInfo(callBack,
                        url,
                        formMap,
                        action);

            } else {
                // On the last page, each idle scroll to the bottom shows the no-more-data footer
                // again without sending a request.
                llMore.setVisibility(View.VISIBLE);
                tvMore.setText(context.getString(com.bottom.frame.R.string.no_more_data));
                pbMore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public static void setScreenBgDarken(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        // Half alpha makes the whole window translucent; dimAmount only takes effect when the
        // window has FLAG_DIM_BEHIND set.
        lp.alpha = 0.5f;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
    }

    /**
     * 移除屏幕的背景透明度
     */
    public static void setScreenBgLight(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        // Reverses setScreenBgDarken by restoring full opacity; dimAmount is also set to 1.
        lp.alpha = 1f;
        lp.dimAmount = 1f;
        window.setAttributes(lp);
    }
}
