/*
 * Shows a feed of circle posts in a list and handles each row's favorite, share, comment, like and
 * avatar taps. getView binds the CircleMainBean and the map at the same position into a recycled
 * row: avatar, name, text, date, location, counters and a grid of images. onClick records the
 * tapped row's position and circleId, then either opens the comment dialog or sends a JsonTools
 * request tagged with a request number. logicFinish receives the response by that number, updates
 * FavoritesService, AgreeService or the bean counts, and calls notifyDataSetChanged so getView
 * redraws. mList and mListData are read by the same index, so they must stay aligned.
 */
package com.talrorel.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.app.IMApplication;
import com.frame.bean.Setting;
import com.frame.logic.CommonTools;
import com.frame.ui.CircleImageView;
import com.frame.ui.EditTextDialog;
import com.frame.ui.LoadingDalog;
import com.frame.util.DensityUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.frame.service.AgreeService;
import com.solreza.dev.frame.service.FavoritesService;
import com.talrorel.circle.activity.CirclePersonalAllActivity;
import com.talrorel.circle.bean.CircleMainBean;
import com.talrorel.circle.bean.CircleSettingBean;
import com.talrorel.circle.util.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.qcloud.xiaozhibo.R;

import fay.frame.fast.callback.ImageOptions;
import fay.frame.service.S;
import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts both as the click listener for every row button and as the ICallBack that JsonTools calls
 * back with results, so requests and their responses meet in one object.
 */
public class CircleMainAdapter extends BaseAdapter implements View.OnClickListener, ICallBack {

    public static final int IMAGE_MARGINSIZE = 5; // 图片间的间距

    /**
     * Current user's display name, built in the constructor as lastName then firstName with no
     * separator, skipping null or literal "null" parts; for example "Li" and "Ming" give "LiMing".
     */
    private String myUsetName = "";
    /**
     * Per-row maps read by position; onClick takes circleId and userInfo from here, and getView
     * reads from it too, so it needs at least as many entries as mListData, in the same order.
     */
    private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> mCommentList = new ArrayList<Map<String, String>>();
    /**
     * Row beans; their count drives getCount, and logicFinish changes their comment and praise
     * counts in place before refreshing.
     */
    private List<CircleMainBean> mListData = new ArrayList<CircleMainBean>();
    private List<List<String>> sslist = new ArrayList<List<String>>();
    /**
     * 取消button
     */
    private Button btn_cancle;
    /**
     * 提交button
     */
    private Button btn_define;
    /**
     * 评论输入框
     */
    private EditText et;
    /**
     * 评论输入视图
     */
    private View dialogView;
    /**
     * 当前动态的id
     */
    private String articleId = "";
    /**
     * 当前动态
     */
    private Map<String, String> currMap = new HashMap<String, String>();
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 布局加载器
     */
    private LayoutInflater inflater;
    /**
     * 屏幕宽度
     */
    private int mScreenWidth;
    /**
     * 点赞数
     */
    private int mPraiseNum;
    /**
     * 评论dialog
     */
    private EditTextDialog dialogEditView = null;
    /***
     * 评论内容
     */
    private String commentContent = "";
    /**
     * Shown before most requests and dismissed in the matching logicFinish case.
     */
    private LoadingDalog loadingDalog;
    /**
     * 当前点击的位置
     */
    private int currPosition;
    private Boolean flag;
    private AbsListView.LayoutParams layoutParams;
    /**
     * Image options whose fallback drawable is used when addImgView loads pictures through
     * S.getF().
     */
    private ImageOptions options;

    // 图片宽度
    private int width;

    /**
     * Keeps the passed list references and screen width, then builds the current user name,
     * loading dialog, image options and the single reusable comment dialog.
     */
    public CircleMainAdapter(Context context,
                             List<Map<String, String>> list, int screenWidth,
                             List<CircleMainBean> listData) {
        String lastName = IMApplication.getInstance().getBaseBean().lastName;
        String firstName = IMApplication.getInstance().getBaseBean().firstName;
        // Profile fields can hold the literal text "null", which is treated the same as a missing
        // value.
        if (null != lastName && !"null".equals(lastName)) {
            myUsetName += lastName;
        }
        if (null != firstName && !"null".equals(firstName)) {
            myUsetName += firstName;
        }

        loadingDalog = new LoadingDalog(context);
        options = new ImageOptions();
        options.fallback = R.drawable.model_image_loading;
        layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        mContext = context;
        inflater = LayoutInflater.from(context);
        mList = list;
        mListData = listData;
        mScreenWidth = screenWidth;
        // Must run after mContext is assigned, because the dialog layout is inflated with it.
        initDialogView();
    }

    /**
     * Inflates the comment input view and creates the bottom-styled dialog once; showMyDialog
     * attaches the view each time it opens. Wires cancel to dismiss, submit to send the trimmed
     * text, and a watcher that enables submit only while the box is non-empty.
     */
    private void initDialogView() {
        dialogView = LayoutInflater.from(mContext).inflate(
                com.example.bssframe.R.layout.frame_eidt_sign_popwindow, null);
        dialogEditView = new EditTextDialog(mContext,
                com.example.bssframe.R.style.bottom_dialog);
        btn_cancle = (Button) dialogView.findViewById(com.example.bssframe.R.id.sign_cancle);
        btn_define = (Button) dialogView.findViewById(com.example.bssframe.R.id.sign_define);
        et = (EditText) dialogView.findViewById(com.example.bssframe.R.id.sign_et);
        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogEditView.dismiss();
            }
        });
        btn_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the check, so input of only spaces passes the watcher
                // (submit enabled) but is rejected here with the hint toast and no request.
                String tk = et.getText().toString().trim();
                commentContent = et.getText().toString().trim();
                if (null != tk && tk.length() > 0) {
                    reviews(tk);
                } else {
                    U.Toast(mContext, mContext.getResources().getString(com.bottom.frame.R.string.system_content_hit));
                }
                // The dialog closes whether or not a request was sent; the text stays in the box
                // unless a later comment succeeds.
                dialogEditView.dismiss();
            }
        });
        et.addTextChangedListener(new TextWatcher() {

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
                // Checks the untrimmed text: non-empty enables submit with dimgrey text, empty
                // disables it with frenchgrey.
                if (s.toString() != null && !"".equals(s.toString())) {
                    btn_define.setEnabled(true);
                    btn_define.setTextColor(mContext.getResources().getColor(
                            com.example.bssframe.R.color.dimgrey));

                } else {
                    btn_define.setEnabled(false);
                    btn_define.setTextColor(mContext.getResources().getColor(
                            com.example.bssframe.R.color.frenchgrey));

                }
            }
        });
    }

    /**
     * Posts a comment on the post whose id onClick last stored in articleId. Request number 2
     * sends the response to case 2 of logicFinish, which dismisses the loading dialog shown here.
     */
    private void reviews(String tk) {
        Map<String, String> formMap = new HashMap<String, String>();
        formMap.put("content", tk);
        formMap.put("mAction", "add");
        formMap.put("entityType", "friendcircle");
        formMap.put("userName", IMApplication.getInstance().getBaseBean().userName);
        formMap.put("entityId", articleId);
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);

        loadingDalog.show();
        JsonTools.getJsonAll(CircleMainAdapter.this, Setting.replyUrl, formMap, 2);
    }

    @Override
    public int getCount() {
        // Row count comes only from mListData; mList is assumed to be at least this long.
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Read only to fetch the entry; this still requires mList to have an entry at this
        // position.
        final Map<String, String> map = mList.get(position);
        final CircleMainBean bean = mListData.get(position);
        String circleId = bean.getCircleId();
        String userInfo = bean.getUserInfo();
        Map<String, String> userInfoMap = null;
        if (null != userInfo && !"".equals(userInfo)
                && !"null".equals(userInfo)) {
            userInfoMap = JsonTools.stringToMap2(userInfo);
        }
        String entityImageInfos = bean.getEntityImageInfos();
        List<Map<String, String>> imgList = new ArrayList<Map<String, String>>();
        if (null != entityImageInfos && !"".equals(entityImageInfos)
                && !"null".equals(entityImageInfos)) {
            imgList = JsonTools.stringToLsit(entityImageInfos);
        }

        ViewHolder holder;
        // 若convertView为空，则生成convertView界面并且实例化ViewHodler
        if (convertView == null) {
            // 为convertView绑定布局文件
            holder = new ViewHolder();
            // Inflated with no parent. The holder is stored as the tag so later binds of this view
            // skip the findViewById lookups.
            convertView = inflater.inflate(com.palmla.university.student.R.layout.circle_main_activity_item,
                    null);
            holder.cimg_user_icon = (CircleImageView) convertView.findViewById(com.palmla.university.student.R.id.cimg_user_icon);
            holder.txt_user_name = (TextView) convertView.findViewById(com.example.bssframe.R.id.txt_user_name);
            holder.btn_attention_or_no = (TextView) convertView.findViewById(com.palmla.university.student.R.id.btn_attention_or_no);
            holder.txt_read = (TextView) convertView.findViewById(com.palmla.university.student.R.id.txt_read);
            holder.txt_date = (TextView) convertView.findViewById(com.palmla.university.student.R.id.txt_date);
            holder.txt_location = (TextView) convertView.findViewById(com.palmla.university.student.R.id.txt_location);
            holder.txt_description_content = (TextView) convertView.findViewById(com.palmla.university.student.R.id.txt_description_content);
            holder.txt_buttom_comment = (TextView) convertView.findViewById(com.palmla.university.student.R.id.txt_buttom_comment);
            holder.txt_buttom_thumbsup = (TextView) convertView.findViewById(com.palmla.university.student.R.id.txt_buttom_thumbsup);
            holder.txt_buttom_share = (TextView) convertView.findViewById(com.palmla.university.student.R.id.txt_buttom_share);
            holder.txt_comment = (TextView) convertView.findViewById(com.example.bssframe.R.id.txt_comment);
            holder.view_buttom_line = convertView.findViewById(com.palmla.university.student.R.id.view_buttom_line);
            holder.layout_iamge_show = (LinearLayout) convertView.findViewById(com.palmla.university.student.R.id.layout_iamge_show);
            holder.layout_all_comment = (LinearLayout) convertView.findViewById(com.palmla.university.student.R.id.layout_all_comment);
            holder.layout_all_comment_content = (LinearLayout) convertView.findViewById(com.palmla.university.student.R.id.layout_all_comment_content);
            holder.layout_img_show = (GridView) convertView.findViewById(com.palmla.university.student.R.id.layout_img_show);


            convertView.setTag(holder);// 绑定ViewHolder对象
        } else {
            // 取出ViewHolder对象
            holder = (ViewHolder) convertView.getTag();
        }

        // Each clickable child gets its position as a tag on every bind, because recycled views
        // would otherwise carry an old row's position; onClick reads this tag to find the row.
        holder.btn_attention_or_no.setTag(position);
        holder.btn_attention_or_no.setOnClickListener(this);
        // Background reflects the local favorites state for this post; when circleId is null or
        // empty the background is left as it was.
        if (null != circleId && !"".equals(circleId)) {
            if (FavoritesService.get2FavoriteId(bean.getCircleId())) {
                holder.btn_attention_or_no.setBackgroundResource(com.palmla.university.student.R.drawable.circle_collect_btn);
            } else {
                holder.btn_attention_or_no.setBackgroundResource(com.palmla.university.student.R.drawable.circle_collect_btn_f);
            }
        }


        holder.txt_buttom_share.setTag(position);
        holder.txt_buttom_share.setOnClickListener(this);
        holder.txt_buttom_comment.setTag(position);
        holder.txt_buttom_comment.setOnClickListener(this);
        holder.txt_buttom_thumbsup.setTag(position);
        holder.txt_buttom_thumbsup.setOnClickListener(this);

        //修改图标
        Drawable d;
        Drawable d1;
        // setCompoundDrawables draws with whatever bounds the drawable has, so setBounds to its
        // minimum size is needed for the icon to appear.
        d = mContext.getResources().getDrawable(com.palmla.university.student.R.drawable.circle_icon_thumbsup_d);
        d1 = mContext.getResources().getDrawable(com.palmla.university.student.R.drawable.icon_thumbsup);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
        String thumbsCircleId = bean.getCircleId();
        // A post already in AgreeService shows icon_thumbsup; otherwise it shows
        // circle_icon_thumbsup_d.
        if (AgreeService.get2AgreeId(thumbsCircleId)) {
            holder.txt_buttom_thumbsup.setCompoundDrawables(d1, null, null, null);
        } else {
            holder.txt_buttom_thumbsup.setCompoundDrawables(d, null, null, null);
        }

        holder.cimg_user_icon.setTag(position);
        holder.cimg_user_icon.setOnClickListener(this);

        // Both branches set an image so a recycled avatar view never keeps another user's picture.
        if (null != userInfoMap) {
            String headPictureSmall = userInfoMap.get("headPictureSmall");
            if (null != headPictureSmall && !"".equals(headPictureSmall) && !"null".equals(headPictureSmall)) {
                ImageLoader.getInstance().displayImage(headPictureSmall, holder.cimg_user_icon, CommonTools.getDefaultUserIconOption());
            } else {
                S.getF().id(holder.cimg_user_icon).image(com.example.bssframe.R.drawable.default_avatar);
            }
        } else {
            S.getF().id(holder.cimg_user_icon).image(com.example.bssframe.R.drawable.default_avatar);
        }
        // Builds the poster name the same way as myUsetName; without userInfo the name is empty.
        String lastName = null != userInfoMap ? userInfoMap.get("lastName") : null;
        String firstName = null != userInfoMap ? userInfoMap.get("firstName") : null;
        String userName = "";
        if (null != lastName && !"null".equals(lastName)) {
            userName = lastName;
        }
        if (null != firstName && !"null".equals(firstName)) {
            userName += firstName;
        }

        holder.txt_user_name.setText(userName);

        String lContent = bean.getCircleTopic();
        if (null != lContent) {
            holder.txt_description_content.setText(lContent);
        } else {
            holder.txt_description_content.setText("");
        }

        String lDate = bean.getPublishedDtStr();
        if (null != lDate && !"".equals(lDate)) {
            // Parses the published date string with the given pattern and shows it in TimeUtils'
            // display form.
            holder.txt_date.setText(TimeUtils.formatDisplayTime(lDate, "yyyy-MM-dd HH:mm"));
        } else {
            holder.txt_date.setText("");
        }

        String location = bean.getLocalGps();
        // GONE rather than INVISIBLE, so rows without a location take no space for it.
        if (null != location && !"".equals(location) && !"null".equals(location)) {
            holder.txt_location.setVisibility(View.VISIBLE);
            holder.txt_location.setText(ShowHtmlForTextView.getLocation(location, 0));
        } else {
            holder.txt_location.setVisibility(View.GONE);
            holder.txt_location.setText("");
        }

        // Each counter falls back to "0" when the bean value is null or empty.
        String shareNum = bean.getShareNum();
        if (null != shareNum && !"".equals(shareNum)) {
            holder.txt_buttom_share.setText(shareNum);
        } else {
            holder.txt_buttom_share.setText("0");
        }

        String readNum = bean.getReadNum();
        if (null != readNum && !"".equals(readNum)) {
            holder.txt_read.setText(readNum);
        } else {
            holder.txt_read.setText("0");
        }

        String commentNum = bean.getCommentNum();
        if (null != commentNum && !"".equals(commentNum)) {
            holder.txt_buttom_comment.setText(commentNum);
        } else {
            holder.txt_buttom_comment.setText("0");
        }

        String praiseNum = bean.getPraiseNum();
        // Integer.parseInt throws NumberFormatException on text that is not a whole number, such
        // as "1.5".
        if (null != praiseNum && !"".equals(praiseNum)) {
            holder.txt_buttom_thumbsup.setText(praiseNum);
            mPraiseNum = Integer.parseInt(praiseNum);
        } else {
            holder.txt_buttom_thumbsup.setText("0");
            mPraiseNum = 0;
        }

        // Keeps only entries that have filePathSmall, so the grid size can be smaller than the
        // parsed image list.
        List<String> list = new ArrayList<String>();
        if (imgList.size() > 0) {
            for (int i = 0; i < imgList.size(); i++) {
                String filePathSmall = imgList.get(i).get("filePathSmall");
                if (null != filePathSmall) {
                    list.add(filePathSmall);
                }
            }
        }
        int MAXIMGNUM = 3; // 一行最多显示的图片个数
        // Cleared first because a recycled row still holds the previous post's image rows.
        holder.layout_iamge_show.removeAllViews();
        LinearLayout layoutH = null;
        // Three-column tile width: screen width minus 63dp on each side and two 5dp gaps, divided
        // by 3. If dip2px gives 189 and 15 on a 1080 px screen: (1080 - 378 - 30) / 3 = 224.
        int _width = (mScreenWidth - (DensityUtil.dip2px(mContext, 63) * 2) - (DensityUtil.dip2px(mContext, 5) * 2)) / 3;
        int size = list.size();
        if (size > 0) {
            holder.layout_iamge_show.setVisibility(View.VISIBLE);
            for (int i = 0; i < size; i++) {
                ImageView image = new ImageView(mContext);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Starts from the width left by an earlier image, but params.width and height are
                // overwritten below before use, so that value never shows.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // One image spans the full inner width: 1080 - 378 = 702 px in the example above,
                // in its own row.
                if (size == 1) {
                    width = mScreenWidth - DensityUtil.dip2px(mContext, 63) * 2;
                    layoutH = new LinearLayout(mContext);
                    layoutH.setOrientation(LinearLayout.HORIZONTAL);
                    layoutH.setLayoutParams(wrapParams);
                    holder.layout_iamge_show.addView(layoutH);
                } else if (size == 2 || size == 4) {
                    width = (mScreenWidth - (DensityUtil.dip2px(mContext, 63) * 2) - (DensityUtil.dip2px(mContext, 5))) / 2;

                    if (i % 2 == 0) {
                        layoutH = new LinearLayout(mContext);
                        layoutH.setOrientation(LinearLayout.HORIZONTAL);
                        layoutH.setLayoutParams(wrapParams);
                        holder.layout_iamge_show.addView(layoutH);
                        params.rightMargin = DensityUtil.dip2px(mContext, 5);
                    }
                } else {
                    width = _width;
                    if (i % MAXIMGNUM == 0) {
                        layoutH = new LinearLayout(mContext);
                        layoutH.setOrientation(LinearLayout.HORIZONTAL);
                        layoutH.setLayoutParams(wrapParams);
                        holder.layout_iamge_show.addView(layoutH);
                    }
                    // The difference is zero only when i % 3 == 2, so every image except the last
                    // column gets a right gap.
                    if ((i % MAXIMGNUM) - (MAXIMGNUM - 1) != 0) {
                        params.rightMargin = DensityUtil.dip2px(mContext, 5);
                    }
                }


                // The width field is shared across rows and calls, but each branch assigns it in
                // this iteration before it is read here.
                params.width = width;
                params.height = width;
                // Bottom margin supplies the vertical gap between image rows.
                params.bottomMargin = DensityUtil.dip2px(mContext, 5);
                image.setLayoutParams(params);
                ImageLoader.getInstance().displayImage(list.get(i), image, CommonTools.getDefaultImgOption());
                // layoutH is never null here, because index 0 always starts a row in every branch.
                layoutH.addView(image);
            }
        } else {
            holder.layout_iamge_show.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Appends one comment line with the author in the blue style and the text in the dark style,
     * 12dp below the previous line. content1 must carry a non-empty userInfo, because the parsed
     * map is read without a null check.
     */
    private void addTextView(LinearLayout linearLayout,
                             Map<String, String> content1) {
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = DensityUtil.dip2px(mContext, 12);
        String userName = "";
        String userInfo = content1.get("userInfo");
        Map<String, String> userInfoMap = null;
        if (null != userInfo && !"".equals(userInfo)
                && !"null".equals(userInfo)) {
            userInfoMap = JsonTools.stringToMap2(userInfo);
        }
        String lastName = userInfoMap.get("lastName");
        String firstName = userInfoMap.get("firstName");
        if (null != lastName && !"null".equals(lastName)) {
            userName += lastName;
        }
        if (null != firstName && !"null".equals(firstName)) {
            userName += firstName;
        }
        // Example: name "LiMing" and content "Nice" give "LiMing:Nice"; the name span covers 0 to
        // 6, the content span 7 to 11, and the colon at index 6 gets no span.
        String contentAll = userName + ":";
        String content = content1.get("content");
        if (null != content && !"null".equals(content)) {
            contentAll += content;
        } else {
            // Without content the text is "LiMing:", and the second span runs from 7 to 7, which
            // is empty.
            contentAll = "" + contentAll;
        }
        // 用户名与评论内容分别使用不同的文字样式
        SpannableString ssNowPriceTxt = new SpannableString(contentAll);
        ssNowPriceTxt.setSpan(new TextAppearanceSpan(mContext,
                com.palmla.university.student.R.style.text_14_2EA5E7), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssNowPriceTxt.setSpan(new TextAppearanceSpan(mContext,
                com.palmla.university.student.R.style.text_14_333333), userName.length() + 1, contentAll.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssNowPriceTxt);
        textView.setLayoutParams(linearParams);
        linearLayout.addView(textView);
    }

    /**
     * Same layout as addTextView, but the author comes straight from the "myUserName" key. That
     * key must be present, because userName.length() is called on it. A null content becomes the
     * text "null" through string concatenation.
     */
    private void addTextViewTwo(LinearLayout linearLayout,
                                Map<String, String> content1) {
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = DensityUtil.dip2px(mContext, 12);
        String userName = content1.get("myUserName");
        String content = content1.get("content");
        String ss = userName + ":" + content;
        SpannableString ssNowPriceTxt = new SpannableString(ss);
        ssNowPriceTxt.setSpan(new TextAppearanceSpan(mContext,
                com.palmla.university.student.R.style.text_14_2EA5E7), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssNowPriceTxt.setSpan(new TextAppearanceSpan(mContext,
                com.palmla.university.student.R.style.text_14_333333), userName.length() + 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssNowPriceTxt);
        textView.setLayoutParams(linearParams);
        linearLayout.addView(textView);
    }

    /**
     * Grid builder like the one in getView, with a 12dp side inset. Two or four images reuse the
     * three-column tile size, and a single image is two tiles wide. On 1080 px with 12dp = 36 px:
     * (1080 - 72 - 30) / 3 = 326, and a single image is 652.
     */
    private void addImgView(LinearLayout linearLayout,
                            List<String> list) {
        linearLayout.removeAllViews();
        LinearLayout layoutH = null;
        int size = list.size();
        if (size > 0) {
            linearLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < size; i++) {
                int currWidth = 0;
                int width = (mScreenWidth
                        - (DensityUtil.dip2px(mContext, 12) * 2) - (DensityUtil
                        .dip2px(mContext, 5) * 2)) / 3;
                ImageView image = new ImageView(mContext);
                // FIT_XY stretches each picture to the square, unlike the CENTER_CROP used in
                // getView.
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                // Starts at 0 x 0; the real size is set after the branches choose currWidth.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(currWidth, currWidth);
                LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (size == 1) {
                    currWidth = width * 2;
                    layoutH = new LinearLayout(mContext);
                    layoutH.setOrientation(LinearLayout.HORIZONTAL);
                    layoutH.setLayoutParams(wrapParams);
                    linearLayout.addView(layoutH);
                } else if (size == 2 || size == 4) {
                    currWidth = width;
                    if (i % 2 == 0) {
                        layoutH = new LinearLayout(mContext);
                        layoutH.setOrientation(LinearLayout.HORIZONTAL);
                        layoutH.setLayoutParams(wrapParams);
                        linearLayout.addView(layoutH);
                        params.rightMargin = DensityUtil.dip2px(mContext, 5);
                    }
                } else {
                    currWidth = width;
                    if (i % 3 == 0) {
                        layoutH = new LinearLayout(mContext);
                        layoutH.setOrientation(LinearLayout.HORIZONTAL);
                        layoutH.setLayoutParams(wrapParams);
                        linearLayout.addView(layoutH);
                    }
                    // Same rule as in getView: every image except the third column gets the 5dp
                    // right gap.
                    if ((i % 3) - (3 - 1) != 0) {
                        params.rightMargin = DensityUtil.dip2px(mContext, 5);
                    }
                }
                params.width = currWidth;
                params.height = currWidth;
                params.bottomMargin = DensityUtil.dip2px(mContext, 5);
                image.setLayoutParams(params);
                // Loads through S.getF() with the fallback options set in the constructor, not
                // through ImageLoader.
                S.getF().id(image).image(list.get(i), options);
                layoutH.addView(image);
            }
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 分享
     */
    private void share() {
        // Sends a share record for articleId, including an entity page URL built from that id.
        // Request number 5 makes logicFinish read resultMap.AICODE.
        loadingDalog.show();
        Map<String, String> shareMap = new HashMap<String, String>();
        shareMap.put("mAction", "add");
        shareMap.put("entityId", articleId);
        shareMap.put("entityTypeName", "friendcircle");
        shareMap.put("entityUrl", "https://www.campus-app.example/res/entityView/friendcircle/" + articleId + "/Mobile.html");
        shareMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        JsonTools.getJsonAll(this, CircleSettingBean.url1, shareMap, 5);
    }

    /**
     * 收藏
     */
    private void favorite() {
        // Toggles the favorite based on local FavoritesService state, not on a server query.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("userId", IMApplication.getInstance().getBaseBean().userID);
        String entityId = articleId;
        parameters.put("entityId", entityId);

        // Already favorited: sends "del" as request 999 without showing the loading dialog, and
        // case 999 does not dismiss it either.
        if (FavoritesService.get2FavoriteId(entityId)) {
            parameters.put("mAction", "del");
            JsonTools.getJsonInfo(this, Setting.favoritesUrl, parameters, 999);
        } else {
            // Adding uses the bean at currPosition to send the post topic as content, then request
            // 888, which dismisses the loading dialog.
            CircleMainBean bean = mListData.get(currPosition);
            parameters.put("mAction", "add");
            String lContent = bean.getCircleTopic();
            if (null != lContent) {
                parameters.put("content", lContent);
            }

            parameters.put("entityType", "friendcircle");
            parameters.put("actType", "friendcircle");
            parameters.put("actId", entityId);
            loadingDalog.show();
            JsonTools.getJsonInfo(this, Setting.favoritesUrl, parameters, 888);
        }
    }


    /**
     * 点赞
     */
    private void thumbsUp() {
        // Toggles the like based on local AgreeService state: "del" goes as request 777 and
        // "agree" as request 666, both to url3, and logicFinish adjusts the praise count.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("userId", IMApplication.getInstance().getBaseBean().userID);
        String entityId = articleId;
        parameters.put("entityId", entityId);
        loadingDalog.show();
        if (AgreeService.get2AgreeId(entityId)) {
            parameters.put("mAction", "del");
            JsonTools.getJsonAll(this, CircleSettingBean.url3, parameters, 777);
        } else {
            parameters.put("mAction", "agree");
            parameters.put("entityType", "friendcircle");
            JsonTools.getJsonAll(this, CircleSettingBean.url3, parameters, 666);
        }

    }

    /**
     * Attaches the input view and pins the dialog window full-width at the bottom with
     * wrap-content height. The box is not cleared here, so text from an unsent or failed comment
     * is still there when the dialog reopens.
     */
    private void showMyDialog() {
        // 设置显示视图
        dialogEditView.setContentView(dialogView);
        Window win = dialogEditView.getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = 0; // 设置x坐标
        params.y = 0; // 设置y坐标
        win.setAttributes(params);
        win.setGravity(Gravity.BOTTOM);

        dialogEditView.setCanceledOnTouchOutside(true);
        dialogEditView.show();
    }


    /**
     * Caches a row's child views so rebinding a recycled row skips findViewById.
     */
    class ViewHolder {

        CircleImageView cimg_user_icon;
        /**
         * 用户名称
         */
        TextView txt_user_name;
        /**
         * 收藏或取消收藏按钮
         */
        TextView btn_attention_or_no;
        /**
         * 已读
         */
        TextView txt_read;
        /**
         * 时间
         */
        TextView txt_date;
        /**
         * 位置
         */
        TextView txt_location;
        /**
         * 时间和内容分割线
         */
        View view_buttom_line;
        /**
         * 动态显示的内容
         */
        TextView txt_description_content;
        /**
         * 底部评论总量
         */
        TextView txt_buttom_comment;
        /**
         * 底部点赞总量
         */
        TextView txt_buttom_thumbsup;
        /**
         * 底部分享总量
         */
        TextView txt_buttom_share;
        ImageButton imgb_buttom_share;
        /**
         * 评论
         */
        TextView txt_comment;
        /**
         * 动态图片的宫格布局
         */
        LinearLayout layout_iamge_show;
        /**
         * 评论布局
         */
        LinearLayout layout_all_comment;
        /**
         * 所有评论的容器
         */
        LinearLayout layout_all_comment_content;
        GridView layout_img_show;

        MyGridViewAdapter adapter;


    }


    /**
     * Replaces the map list reference without calling notifyDataSetChanged. Callers must keep it
     * aligned with mListData and refresh themselves.
     */
    public void setList(List<Map<String, String>> listCode) {
        this.mList = listCode;
    }

    /**
     * Replaces the bean list reference; same alignment and refresh rule as setList.
     */
    public void setList1(List<CircleMainBean> lList) {
        this.mListData = lList;
    }


    /**
     * Every view registered here got an Integer position tag in getView. The position, its map and
     * circleId are stored before dispatch because the request methods and logicFinish read
     * currPosition and articleId.
     */
    @Override
    public void onClick(View v) {
        currPosition = (Integer) v.getTag();
        currMap = mList.get(currPosition);
        // The id comes from the map, while getView checks favorite and like state with the bean's
        // circleId, so both must hold the same id for the toggles to match.
        articleId = currMap.get("circleId");
        int id = v.getId();
        if (id == com.palmla.university.student.R.id.btn_attention_or_no) {
            System.out.println("+++++++++++++++++++++++" + currPosition);
            favorite();
        } else if (id == com.palmla.university.student.R.id.txt_buttom_share) {
            System.out.println("+++++++++++++++++++++++" + currPosition);
            share();
        } else if (id == com.palmla.university.student.R.id.txt_buttom_comment) {
            System.out.println("+++++++++++++++++++++++" + currPosition);
            showMyDialog();
        } else if (id == com.palmla.university.student.R.id.txt_buttom_thumbsup) {
            System.out.println("+++++++++++++++++++++++" + currPosition);
            thumbsUp();
        } else if (id == com.palmla.university.student.R.id.cimg_user_icon) {
            System.out.println("+++++++++++++++++++++++" + currPosition);
            Intent intent = new Intent();
            // Parses the row's userInfo JSON again and passes the subject id, names and both
            // avatar URLs to CirclePersonalAllActivity.
            Map<String, String> tMap = JsonTools.stringToMap2(mList.get(((Integer) v.getTag())).get("userInfo"));
            intent.putExtra("subjectId", tMap.get("subjectId"));
            intent.putExtra("firstName", tMap.get("firstName"));
            intent.putExtra("lastName", tMap.get("lastName"));
            intent.putExtra("headPictureSmall", tMap.get("headPictureSmall"));
            intent.putExtra("headPicture", tMap.get("headPicture"));
            intent.setClass(mContext, CirclePersonalAllActivity.class);
            mContext.startActivity(intent);
        }

    }

    /**
     * Called by JsonTools with the result and the request number it was given. A JSONObject means
     * the server answered and a String carries a message. Each case catches all exceptions, so a
     * malformed response changes no local state.
     */
    @Override
    public void logicFinish(Object result, int requestNum) {
        switch (requestNum) {
            case 999://取消收藏
                try {
                    // For request 999 any String result is taken as done: the post leaves the
                    // local favorites and the refresh switches the button background.
                    if (null != result && result instanceof String) {
                        U.Toast(mContext, (String) result);
                        FavoritesService.remove2FavoriteId(articleId);
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
                break;
            case 888://收藏
                try {
                    System.out.println("============收藏====result=================" + result);
                    loadingDalog.dismiss();

                    // For request 888 a JSONObject counts as success and a String is shown as the
                    // error message.
                    if (null != result && result instanceof JSONObject) {
                        U.Toast(mContext, "收藏成功");
                        FavoritesService.set2FavoriteId(articleId);
                        notifyDataSetChanged();
                    } else if (null != result && result instanceof String) {
                        U.Toast(mContext, (String) result);
                    }
                } catch (Exception e) {
                }
                break;
            case 5://转发
                try {
                    System.out.println("============转发====result=================" + result);
                    loadingDalog.dismiss();
                    if (null != result && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;
                        //返回的resultMap为返回值
                        String AICODE = json.getJSONObject("resultMap").getString("AICODE");
                        if (null != AICODE && "1".equals(AICODE)) {
                            U.Toast(mContext, "转发成功");
                        } else {
                            U.Toast(mContext, "转发失败");
                        }
                    } else {
                        U.Toast(mContext, "转发失败");
                    }
                } catch (Exception e) {
                }
                break;
            case 2://点评
                try {
                    System.out.println("============评论====result=================" + result);
                    loadingDalog.dismiss();
                    if (null != result && result instanceof JSONObject) {
                        JSONObject resultObj = (JSONObject) result;
                        JSONObject resultMapJson = resultObj.getJSONObject("resultMap");
                        // JSONObject.opt returns null when "reInfos" is absent, so the branches
                        // below still run without that key.
                        Object reInfo = resultMapJson.opt("reInfos");
                        String AICODE = resultMapJson.getString("AICODE");
                        // On success the bean's comment count goes up by one (for example "4"
                        // becomes "5") and the input is cleared so the next comment starts empty.
                        if ("1".equals(AICODE)) {
                            // A null or empty count is taken as 0. Integer.parseInt throws on a
                            // non-numeric count. The catch then swallows it, so the input is not
                            // cleared and no toast is shown.
                            String oldCommentNum = mListData.get(currPosition).getCommentNum();
                            int commentCount = (null == oldCommentNum || "".equals(oldCommentNum)) ? 0 : Integer.parseInt(oldCommentNum);
                            mListData.get(currPosition).setCommentNum("" + (commentCount + 1));
                            notifyDataSetChanged();
                            if (null != et) {
                                et.setText("");
                            }
                            U.Toast(mContext, "点评成功");

                        } else if (reInfo instanceof String) {
                            U.Toast(mContext, (String) reInfo);
                        } else {
                            U.Toast(mContext, "点评失败");
                        }
                    } else if (null != result && result instanceof String) {
                        U.Toast(mContext, "数据异常");
                    }
                } catch (Exception e) {
                }
                break;
            case 666://点赞
                try {
                    System.out.println("============点赞====result=================" + result);
                    loadingDalog.dismiss();
                    if (null != result && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;
                        String AICODE = json.getJSONObject("resultMap").getString("AICODE");
                        if (null != AICODE && "1".equals(AICODE)) {
                            U.Toast(mContext, "点赞成功");
                            AgreeService.set2AgreeId(articleId);
                            // Adds the id to AgreeService and raises the praise count through
                            // parseCount, so a missing count goes from 0 to "1".
                            mListData.get(currPosition).setPraiseNum("" + (parseCount(mListData.get(currPosition).getPraiseNum()) + 1));
                            notifyDataSetChanged();
                        } else {
                            U.Toast(mContext, "点赞失败");
                        }
                    } else {
                        U.Toast(mContext, "点赞失败");
                    }
                } catch (Exception e) {
                }
                break;
            case 777://取消点赞
                try {
                    System.out.println("============取消点赞====result=================" + result);
                    loadingDalog.dismiss();
                    if (null != result && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;
                        String AICODE = json.getJSONObject("resultMap").getString("AICODE");
                        if (null != AICODE && "1".equals(AICODE)) {
                            U.Toast(mContext, "取消点赞成功");
                            AgreeService.remove2AgreeId(articleId);
                            // Removes the id from AgreeService and lowers the count by one, for
                            // example "3" becomes "2"; the refresh swaps the icon back.
                            mListData.get(currPosition).setPraiseNum("" + (parseCount(mListData.get(currPosition).getPraiseNum()) - 1));
                            notifyDataSetChanged();
                        } else {
                            U.Toast(mContext, "取消点赞失败");
                        }
                    } else {
                        U.Toast(mContext, "取消点赞失败");
                    }
                } catch (Exception e) {
                }
                break;

            default:
                break;
        }
    }

    //计数为空时按0处理，与列表显示一致
    private static int parseCount(String num){
        if(num == null || "".equals(num)){
            return 0;
        }
        // A non-numeric count throws NumberFormatException here, and the callers' catch blocks
        // absorb it, leaving the count unchanged.
        return Integer.parseInt(num);
    }
}
