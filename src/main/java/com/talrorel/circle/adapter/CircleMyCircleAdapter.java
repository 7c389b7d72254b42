/*
 * Binds a list of circle posts to list rows and handles each row's actions: follow, share,
 * comment, like and a per-post options dialog. getView fills a recycled row from a CircleMainBean,
 * picks icons and styles from the records in FavoritesService and AgreeService, and tags each
 * clickable view with its row position. A tap reaches onClick, which copies the tapped post's id,
 * topic and author into fields before starting a request. Replies return through logicFinish,
 * keyed by an integer request id, and read those same fields and currPosition to update the
 * matching bean and redraw, so each reply is applied to whichever post was clicked last.
 */
package com.talrorel.circle.adapter;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.frame.util.uploadImg.DimenUtils;
import com.solreza.dev.frame.service.AgreeService;
import com.solreza.dev.frame.service.FavoritesService;
import com.talrorel.activity.home.utils.CircleClubUtils;
import com.talrorel.circle.bean.CircleMainBean;
import com.talrorel.circle.bean.CircleSettingBean;
import com.talrorel.circle.util.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;

import fay.frame.fast.callback.ImageOptions;
import fay.frame.service.S;
import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 作用:俱乐部帖子数据适配器
 */
public class CircleMyCircleAdapter extends BaseAdapter implements OnClickListener, ICallBack {
	private Context mContext;
	private LayoutInflater inflater;
	private int mScreenWidth;
	/**
	 * Viewer's own coordinates; both stay 0 until setPositionInfo is called, and getView feeds
	 * them into the distance shown on other users' posts.
	 */
	private double mLatitude, mLongitude;// 经纬度
	/**
	 * Menu labels, recomputed from the current favorite state on every tap of a row's more button
	 * and then handed to the options dialog.
	 */
	private String attentionStr, collectStr;

	/**
	 * Gap in dp; addImgView converts it to pixels for the right and bottom margins between
	 * thumbnails.
	 */
	public final static int IMAGE_MARGINSIZE = 6;// 图片间隔
	private int width;
	/**
	 * Holds the last options dialog built by moreOnClickListener; onClick dismisses it when one of
	 * its entries is chosen.
	 */
	private Dialog iconDialog;// 弹出框

	private int mPraiseNum;// 获取到的点赞数量
	private LoadingDalog loadingDalog;
	private Boolean flag;
	private String myUsetName = "";// 用户名称
	/**
	 * Replaced in the constructor by the caller's list itself, so beans changed in logicFinish are
	 * the caller's beans too.
	 */
	private List<CircleMainBean> mListData = new ArrayList<CircleMainBean>();
	private List<List<String>> sslist = new ArrayList<List<String>>();
	private AbsListView.LayoutParams layoutParams;
	/**
	 * Set by onClick from the tapped post; reviews, share and the reply cases in logicFinish all
	 * read it.
	 */
	private String articleId = "";// 文章ID

	/**
	 * Written by onClick and read in logicFinish to pick the bean whose count a finished request
	 * should change.
	 */
	private int currPosition;//获取当前点击是第几个
	private String userId = "";//用户ID
	private String articleTopic = "";//文章标题
	private ImageOptions options;
	private Map<String, String> currMap = new HashMap<String, String>();

	/**
	 * 评论
	 */
	private View dialogView;
	private Button btn_cancle, btn_define;
	private EditText et;
	/**
	 * Created once in initDialogView; showMyDialog re-shows this same instance, so typed text
	 * persists until a successful comment clears it.
	 */
	private EditTextDialog dialogEditView = null;
	private String commentContent = "";

	public CircleMyCircleAdapter(Context mContext, int mScreenWidth, List<CircleMainBean> lList) {
		// Joins last then first name with no separator, skipping null and the literal string
		// "null"; lastName "A" with firstName "null" gives "A".
		String lastName = IMApplication.getInstance().getBaseBean().lastName;
		String firstName = IMApplication.getInstance().getBaseBean().firstName;
		if (lastName != null && !"null".equals(lastName)) {
			myUsetName += lastName;
		}
		if (firstName != null && !"null".equals(firstName)) {
			myUsetName += firstName;
		}

		// Shown by reviews and share and passed to the like helper; the matching reply cases in
		// logicFinish dismiss it.
		loadingDalog = new LoadingDalog(mContext);
		options=new ImageOptions();
		options.fallback=com.tencent.qcloud.xiaozhibo.R.drawable.model_image_loading;// 加载图片不存在的时候显示的图片
		layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.mListData = lList;

		this.mScreenWidth = mScreenWidth;
		// Runs last because it inflates from mContext, which is only assigned above.
		initDialogView();
	}

	/**初始化dialog**/
	private void initDialogView(){
		// Inflated with a null parent, so the sheet's size comes from the window settings applied
		// in showMyDialog.
		dialogView = LayoutInflater.from(mContext)
				.inflate(com.example.bssframe.R.layout.frame_eidt_sign_popwindow, null);
		dialogEditView = new EditTextDialog(mContext, com.example.bssframe.R.style.bottom_dialog);
		btn_cancle = (Button) dialogView.findViewById(com.example.bssframe.R.id.sign_cancle);
		btn_define = (Button) dialogView.findViewById(com.example.bssframe.R.id.sign_define);
		et = (EditText) dialogView.findViewById(com.example.bssframe.R.id.sign_et);

		btn_cancle.setOnClickListener(new OnClickListener() {//取消
			@Override
			public void onClick(View v) {
				dialogEditView.dismiss();
			}
		});
		btn_define.setOnClickListener(new OnClickListener() {//确认评论

			@Override
			public void onClick(View v) {
				// Only tk is checked. Whitespace-only input enables the confirm button, because
				// afterTextChanged tests the untrimmed text, but trims to empty here and shows the
				// hint instead of posting.
				String tk = et.getText().toString().trim();
				commentContent = et.getText().toString().trim();
				if (tk != null && tk.length() > 0) {
					reviews(tk);
				} else {
					U.Toast(mContext, mContext.getResources()
							.getString(com.bottom.frame.R.string.system_content_hit));
				}

				// The sheet closes whether or not a request was sent; the text stays in et until a
				// successful reply clears it.
				dialogEditView.dismiss();
			}
		});
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Re-evaluated on every edit: confirm is enabled and darkened for any non-empty
				// text, disabled and greyed when empty.
				if (s.toString() != null && !"".equals(s.toString())) {
					btn_define.setEnabled(true);
					btn_define.setTextColor(mContext.getResources().getColor(com.example.bssframe.R.color.dimgrey));
				} else {
					btn_define.setEnabled(false);
					btn_define.setTextColor(mContext.getResources().getColor(com.example.bssframe.R.color.frenchgrey));
				}
			}
		});
	}
	/**
	 * 点评提交接口
	 */
	private void reviews(String tk) {
		// Builds the add-comment request for the post in articleId and sends it with request id 2,
		// which logicFinish handles by raising that post's comment count.
		Map<String, String> map = new HashMap<String, String>();
		map.put("content", tk);
		map.put("mAction", "add");
		map.put("entityType", "friendcircle");
		map.put("userName", IMApplication.getInstance().getBaseBean().userName);
		map.put("entityId", articleId);
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		loadingDalog.show();
		JsonTools.getJsonAll(this, Setting.replyUrl, map, 2);
	}

	@Override
	public int getCount() {
		// Reads the current list reference, so after setList1 the count follows the new list once
		// the list view re-queries.
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}
	// 更多按钮点击
	private View.OnClickListener moreOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the Integer position set in getView; the unboxing cast throws if the tag
			// is missing.
			int position= (int) v.getTag();
			CircleMainBean bean = mListData.get(position);
			// The dialog opens only for posts by someone else; on the user's own posts the tap
			// does nothing.
			if(!IMApplication.getInstance().getBaseBean().userID.equals(bean.getUserId())){
				String userid=bean.getUserId();
				// The author's id and the post id are looked up in the same favorite store: the
				// first picks the follow label, the second the collect label.
				if(FavoritesService.get2FavoriteId(userid)){
					attentionStr = mContext.getString(R.string.club_cancel_attention_tips);
				}else{
					attentionStr = mContext.getString(R.string.club_attention_tips);
				}
				String articleId2=bean.getCircleId();
				if(FavoritesService.get2FavoriteId(articleId2)){
					collectStr = mContext.getString(R.string.club_cancel_collect_tips);
				}else{
					collectStr = mContext.getString(R.string.club_collect_tips);
				}
				// Passes this adapter and the row position to the dialog builder; onClick handles
				// the dialog_chose_icon ids.
				iconDialog = CircleClubUtils.showDialog(inflater,mContext,CircleMyCircleAdapter.this,position,attentionStr,collectStr);
				iconDialog.show();
			}
		}
	};
	/**
	 * setBackground, used throughout this method, needs API 16.
	 */
	@TargetApi(16) @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each bind parses the post's user JSON and image list afresh; an empty or literal "null"
		// string leaves the map null or the image list empty.
		final CircleMainBean bean = mListData.get(position);
		String circleId = bean.getCircleId();
		String userInfo = bean.getUserInfo();
		Map<String, String> userInfoMap = null;
				if (userInfo != null && !"".equals(userInfo) && !"null".equals(userInfo)) {
					userInfoMap = JsonTools.stringToMap2(userInfo);
				}
		final String imgsrc = bean.getEntityImageInfos();
		List<Map<String, String>> lLImg = new ArrayList<Map<String, String>>();
		if (imgsrc != null && !"".equals(imgsrc) && !"null".equals(imgsrc)) {
			lLImg = JsonTools.stringToLsit(imgsrc);
		}
		final ViewHolder viewHolder;
		// Child views are looked up only for a new row; recycled rows reuse the holder in the tag,
		// so everything below must reset each field it sets or a previous post's values would
		// show.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.club_listvie_item, null);
			viewHolder.cimg_user_icon = (CircleImageView) convertView.findViewById(R.id.cimg_user_icon);// 用户头像
			viewHolder.txt_user_name = (TextView) convertView.findViewById(com.example.bssframe.R.id.txt_user_name);// 用户名称
			viewHolder.btn_attention_or_no = (TextView) convertView.findViewById(R.id.btn_attention_or_no);// 关注或者未关注
			viewHolder.txt_read = (TextView) convertView.findViewById(R.id.txt_read);// 已读人数
			viewHolder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);// 发布时间
			viewHolder.txt_location = (TextView) convertView.findViewById(R.id.txt_location);// 地址
			// The location view doubles as the more button; its listener is attached once per
			// inflated row, while its position tag is refreshed on every bind.
			viewHolder.txt_location.setOnClickListener(moreOnClickListener);
			viewHolder.txt_description_content = (TextView) convertView.findViewById(R.id.txt_description_content);// 详细描述
			viewHolder.txt_buttom_comment = (TextView) convertView.findViewById(R.id.txt_buttom_comment);// 评论数
			viewHolder.txt_buttom_thumbsup = (TextView) convertView.findViewById(R.id.txt_buttom_thumbsup);// 点赞数
			viewHolder.txt_buttom_share = (TextView) convertView.findViewById(R.id.txt_buttom_share);// 转发数
			viewHolder.txt_comment = (TextView) convertView.findViewById(com.example.bssframe.R.id.txt_comment);//评论展示
			viewHolder.view_buttom_line = convertView.findViewById(R.id.view_buttom_line);//底线
			viewHolder.layout_iamge_show = (LinearLayout) convertView.findViewById(R.id.layout_iamge_show);// 包含图片的外布局
			viewHolder.layout_all_comment = (LinearLayout) convertView.findViewById(R.id.layout_all_comment);// 包含评论的外布局
			viewHolder.layout_all_comment_content = (LinearLayout) convertView.findViewById(R.id.layout_all_comment_content);// 包含评论的内布局

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Tags are rewritten on every bind because recycled rows move between positions, and all
		// click handlers read the position from them.
		viewHolder.txt_location.setTag(position);
		viewHolder.btn_attention_or_no.setTag(position);
		viewHolder.btn_attention_or_no.setOnClickListener(this);
		/** 关注或者未关注 **/
		if(circleId != null && !"".equals(circleId)){
			// Favorited posts get the filled style with white text; a null or empty circle id
			// takes the outer else branch with the plain style.
			if(FavoritesService.get2FavoriteId(bean.getCircleId())){
				viewHolder.btn_attention_or_no.setBackground(mContext
						.getResources().getDrawable(R.drawable.selecter_fans_club_attention_d_c));
				viewHolder.btn_attention_or_no.setTextColor(mContext.getResources().getColor(com.tencent.qcloud.xiaozhibo.R.color.white));
			}else{
				viewHolder.btn_attention_or_no.setBackground(mContext
						.getResources().getDrawable(R.drawable.selecter_fans_club_attention_d));
				viewHolder.btn_attention_or_no.setTextColor(mContext.getResources().getColor(com.bottom.frame.R.color.public_title_bg));
			}
		} else {
			viewHolder.btn_attention_or_no.setBackground(mContext
					.getResources().getDrawable(R.drawable.selecter_fans_club_attention_d));
			viewHolder.btn_attention_or_no.setTextColor(mContext.getResources().getColor(com.bottom.frame.R.color.public_title_bg));
		}

		/** 分享 **/
		viewHolder.txt_buttom_share.setTag(position);
		viewHolder.txt_buttom_share.setOnClickListener(this);
		/** 评论 **/
		viewHolder.txt_buttom_comment.setTag(position);
		viewHolder.txt_buttom_comment.setOnClickListener(this);

		/** 点赞 **/
		viewHolder.txt_buttom_thumbsup.setTag(position);
		viewHolder.txt_buttom_thumbsup.setOnClickListener(this);
		// The filled icon is used when AgreeService holds a record for this post; the like reply
		// cases add or remove that record, so the icon flips on the redraw they trigger.
		Drawable datailSrc = mContext.getResources().getDrawable(
				R.drawable.circle_icon_thumbsup_d);
		Drawable curSrc = mContext.getResources().getDrawable(
				R.drawable.circle_icon_thumbsup_p);
		// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		datailSrc.setBounds(0, 0, datailSrc.getMinimumWidth(),
				datailSrc.getMinimumHeight());
		curSrc.setBounds(0, 0, curSrc.getMinimumWidth(),
				curSrc.getMinimumHeight());
		//判断是否点赞,
		if (AgreeService.get2AgreeId(bean.getCircleId())) {
			viewHolder.txt_buttom_thumbsup.setCompoundDrawables(curSrc, null,
					null, null);
		} else {
			viewHolder.txt_buttom_thumbsup.setCompoundDrawables(datailSrc,
					null, null, null);
		}
		viewHolder.cimg_user_icon.setTag(position);
		viewHolder.cimg_user_icon.setOnClickListener(this);
		// Poster coordinates default to 0 when userInfo lacks them, and those zeros still go into
		// the distance below.
		double latitude = 0.00, longitude = 0.00;
		if(userInfoMap==null){
			// With no user info the avatar falls back to the default image and the name is
			// cleared, so a recycled row shows no previous user.
			S.getF().id(viewHolder.cimg_user_icon).image(com.example.bssframe.R.drawable.default_avatar);
			viewHolder.txt_user_name.setText("");
		}else {
			if (userInfoMap.containsKey("latitude")) {
				// Double.parseDouble throws NumberFormatException on a non-numeric value, and
				// getView does not catch it.
				latitude = Double.parseDouble(userInfoMap.get("latitude"));
			}
			if (userInfoMap.containsKey("longitude")) {
				longitude = Double.parseDouble(userInfoMap.get("longitude"));
			}
			String headPictureSmall1 = userInfoMap.get("headPictureSmall");
			if (headPictureSmall1 != null && !"".equals(headPictureSmall1) && !"null".equals(headPictureSmall1)) {
				ImageLoader.getInstance().displayImage(headPictureSmall1, viewHolder.cimg_user_icon, CommonTools.getDefaultUserIconOption());
			} else {
				S.getF().id(viewHolder.cimg_user_icon).image(com.example.bssframe.R.drawable.default_avatar);
			}
			String lastName = userInfoMap.get("lastName");
			String firstName = userInfoMap.get("firstName");
			String usetNmae = "";
			if (lastName != null && !"null".equals(lastName)) {
				usetNmae += lastName;
			}
			if (firstName != null && !"null".equals(firstName)) {
				usetNmae += firstName;
			}
			viewHolder.txt_user_name.setText(usetNmae);
		}
		/** 内容 **/
		String lContent = bean.getCircleTopic();
		if (lContent != null) {
			viewHolder.txt_description_content.setText(lContent);
		} else {
			viewHolder.txt_description_content.setText("");
		}
		/** 发布时间 **/
		String lDate = bean.getPublishedDtStr();
		// Only non-empty dates are formatted with the given pattern; otherwise the field is
		// cleared.
		if (lDate != null && !"".equals(lDate)) {
			lDate = TimeUtils.formatDisplayTime(lDate,
					"yyyy-MM-dd HH:mm");
			viewHolder.txt_date.setText(lDate);
		} else {
			viewHolder.txt_date.setText("");
		}

		// For the user's own posts the location view is INVISIBLE, still taking its space, or GONE
		// when there is no location; for others it is shown with the more icon and no text.
		if (IMApplication.getInstance().getBaseBean().userID.equals(bean.getUserId())) {
			String location = bean.getLocalGps();
			if (location != null && !"".equals(location) && !"null".equals(location)) {
				viewHolder.txt_location.setBackground(null);
				viewHolder.txt_location.setVisibility(View.INVISIBLE);
				String s= ShowHtmlForTextView.getLocation(location,0);
				viewHolder.txt_location.setText(s);
			} else {
				viewHolder.txt_location.setVisibility(View.GONE);
				viewHolder.txt_location.setText("");
			}
		} else {
			viewHolder.txt_location.setVisibility(View.VISIBLE);
			viewHolder.txt_location.setText("");
			viewHolder.txt_location.setBackground(mContext.getResources().getDrawable(R.drawable.selector_club_bg_icon_more));
		}
		/** 转发 **/
		String shareNum = bean.getShareNum();
		// Null or empty counts show "0", matching how parseCount reads them when a reply updates
		// the count.
		if (shareNum != null && !"".equals(shareNum)) {
			viewHolder.txt_buttom_share.setText(shareNum);
		} else {
			viewHolder.txt_buttom_share.setText("0");
		}

		/** 地理位置来源 **/
		if (IMApplication.getInstance().getBaseBean().userID.equals(bean.getUserId())) {
			// For own posts txt_read shows the location text; for others it shows the distance to
			// the poster.
			String location = bean.getLocalGps();
			if (location != null && !"".equals(location)) {
				String s= ShowHtmlForTextView.getLocation(location,0);
				viewHolder.txt_read.setText(s);
			} else {
				viewHolder.txt_read.setText("");
			}
		}else {
			// Passes the poster's latitude and longitude followed by the stored mLongitude and
			// mLatitude, in that order.
			String sDistance = DimenUtils.getStringDistance(latitude, longitude, mLongitude, mLatitude);
			viewHolder.txt_read.setText(sDistance);
		}
		/** 评论数量 **/
		String commentNum = bean.getCommentNum();
		if (commentNum != null && !"".equals(commentNum)) {
			viewHolder.txt_buttom_comment.setText(commentNum);
		} else {
			viewHolder.txt_buttom_comment.setText("0");
		}
		/***点赞****/
		String praiseNum = bean.getPraiseNum();
		if (praiseNum != null && !"".equals(praiseNum)) {
			viewHolder.txt_buttom_thumbsup.setText(praiseNum);
			// Overwritten on every bind, so it holds the count of the last row bound; a
			// non-numeric count throws here.
			mPraiseNum = Integer.parseInt(praiseNum);
		} else {
			viewHolder.txt_buttom_thumbsup.setText("0");
			mPraiseNum = 0;
		}
		/** 图片展示 **/
		CircleClubUtils.fillingImg(mContext,lLImg,viewHolder.layout_iamge_show,mScreenWidth);
		return convertView;
	}
	/**
	 * Takes boxed Doubles, so null arguments throw on unboxing; nothing is redrawn here, so new
	 * values show on the next getView.
	 */
	public void setPositionInfo(Double longitude, Double latitude) {
		this.mLongitude = longitude;
		this.mLatitude = latitude;

	}
	/** 列表项控件 **/
	class ViewHolder {
		CircleImageView cimg_user_icon;//用户头像
		TextView txt_user_name, txt_read, txt_date, txt_description_content, txt_buttom_comment, txt_buttom_thumbsup, txt_buttom_share, txt_comment,txt_location;
		LinearLayout layout_iamge_show, layout_all_comment, layout_all_comment_content;
		ImageButton imgb_buttom_share;
		MyGridViewAdapter adapter;
		TextView btn_attention_or_no;
		View view_buttom_line;
	}

	/**
	 * Builds one "name:content" line: the name gets the text_14_2EA5E7 style, the text after the
	 * colon text_14_333333. Name "AB" with content "hi" gives "AB:hi", spans 0–2 and 3–5; null or
	 * "null" content leaves "AB:" and an empty second span.
	 */
	private void addTextView(LinearLayout layout, Map<String, String> item) {
		TextView orderStateTxt = new TextView(mContext);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.topMargin = DensityUtil.dip2px(mContext, 12);
		// The item's userInfo entry must hold user JSON, since the name lookups below read from
		// maps.
		String userInfo = item.get("userInfo");
		Map<String,String> maps=null;
		if (userInfo != null && !"".equals(userInfo) && !"null".equals(userInfo)) {
			maps = JsonTools.stringToMap2(userInfo);
		}
		String lastName = maps.get("lastName");
		String firstName = maps.get("firstName");
		String usetNmae = "";
		if (lastName != null && !"null".equals(lastName)) {
			usetNmae += lastName;
		}
		if (firstName != null && !"null".equals(firstName)) {
			usetNmae += firstName;
		}
		String beforeContent = usetNmae + ":";
		String content = item.get("content");
		if (content != null && !"null".equals(content)) {
			beforeContent += content;
		} else {
			beforeContent = "" + beforeContent;
		}
		SpannableString ssNowPriceTxt = new SpannableString(beforeContent);
		ssNowPriceTxt.setSpan(new TextAppearanceSpan(mContext, R.style.text_14_2EA5E7), 0, usetNmae.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssNowPriceTxt.setSpan(new TextAppearanceSpan(mContext, R.style.text_14_333333), usetNmae.length() + 1, beforeContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		orderStateTxt.setText(ssNowPriceTxt);

		orderStateTxt.setLayoutParams(mLayoutParams);

		layout.addView(orderStateTxt);
	}

	/**
	 * Same styling as addTextView but takes the name from the myUserName key; that key must be
	 * present, since its length sets the span bounds.
	 */
	private void addTextViewTwo(LinearLayout layout, Map<String, String> item) {
		TextView orderStateTxt = new TextView(mContext);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.topMargin = DensityUtil.dip2px(mContext, 12);
		String userName = item.get("myUserName");
		String content = item.get("content");

		String beforeContent = userName + ":" + content;
		SpannableString ssNowPriceTxt = new SpannableString(beforeContent);
		ssNowPriceTxt.setSpan(new TextAppearanceSpan(mContext, R.style.text_14_2EA5E7), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssNowPriceTxt.setSpan(new TextAppearanceSpan(mContext, R.style.text_14_333333), userName.length() + 1, beforeContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		orderStateTxt.setText(ssNowPriceTxt);

		orderStateTxt.setLayoutParams(mLayoutParams);

		layout.addView(orderStateTxt);
	}


	/**
	 * Rebuilds the thumbnail grid each call: old views are cleared, an empty list hides the
	 * container, and rows are created on the fly otherwise.
	 */
	private void addImgView(LinearLayout layout, List<String> llist) {

		layout.removeAllViews();
		int height = 0;
		int size = llist.size();
		LinearLayout viewHolder=null;
		if (size > 0) {
			layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < size; i++) {
				// Cell side is a third of the screen minus 12dp on each side and two gaps; a 1080
				// px screen at density 3 gives (1080 - 72 - 36) / 3 = 324 px.
				int width = (mScreenWidth - DensityUtil.dip2px(mContext, 12) * 2 - DensityUtil.dip2px(mContext, IMAGE_MARGINSIZE) * 2) / 3;
				height = width;
				ImageView mImageView = new ImageView(mContext);
				mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				android.widget.LinearLayout.LayoutParams imgPParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams tvPParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				// A single image is drawn at twice the cell size, 648 px in the example above, in
				// its own row.
				if (size == 1) {
					width = width * 2;
					height = width;
					viewHolder = new LinearLayout(mContext);
					viewHolder.setOrientation(LinearLayout.HORIZONTAL);
					viewHolder.setLayoutParams(tvPParams);
					layout.addView(viewHolder);
				} else if (size == 4 || size == 2) {
					if (i % 2 == 0) {
						viewHolder = new LinearLayout(mContext);
						viewHolder.setOrientation(LinearLayout.HORIZONTAL);
						viewHolder.setLayoutParams(tvPParams);
						layout.addView(viewHolder);
						imgPParams.rightMargin = DensityUtil.dip2px(mContext, IMAGE_MARGINSIZE);
					}
				} else {

					// Any other count goes three per row; columns 0 and 1 get a right margin,
					// column 2 none, so seven images make rows of 3, 3 and 1.
					if (i % 3 == 0) {
						viewHolder = new LinearLayout(mContext);
						viewHolder.setOrientation(LinearLayout.HORIZONTAL);
						viewHolder.setLayoutParams(tvPParams);
						layout.addView(viewHolder);
					}
					if (i % 3 - 2 != 0) {
						imgPParams.rightMargin = DensityUtil.dip2px(mContext, IMAGE_MARGINSIZE);
					}
				}
				imgPParams.width = width;
				imgPParams.height = height;
				imgPParams.bottomMargin = DensityUtil.dip2px(mContext, IMAGE_MARGINSIZE);
				mImageView.setLayoutParams(imgPParams);
				S.getF().id(mImageView).image(llist.get(i),options);
				// Every branch creates a row when i is 0, so viewHolder is set before the first
				// addView.
				viewHolder.addView(mImageView);
			}
		} else {
			layout.setVisibility(View.GONE);
		}
	}
	//转发
	private void share(){
		// Sends the share request for articleId with request id 5; the entity URL inserts
		// articleId into a fixed page path.
		loadingDalog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("mAction", "add");
		map.put("entityId", articleId);
		map.put("entityTypeName", "friendcircle");
		map.put("entityUrl", "https://www.edu-portal.example/res/entityView/friendcircle/"+articleId+"/Mobile.html");// 分享地址
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonAll(this, CircleSettingBean.url1, map, 5);
	}
	//评论
	private void showMyDialog() {
		// Re-applies content and window settings on each show: full width, content height,
		// anchored to the bottom, closable by tapping outside.
		dialogEditView.setContentView(dialogView);
		Window win = dialogEditView.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.x = 0;
		params.y = 0;
		win.setAttributes(params);
		win.setGravity(Gravity.BOTTOM);
		dialogEditView.setCanceledOnTouchOutside(true);
		dialogEditView.show();
	}

	/**
	 * Only swaps the list reference; callers must call notifyDataSetChanged to redraw.
	 */
	public void setList1(List<CircleMainBean> lList) {
		this.mListData = lList;
	}

	@Override
	public void onClick(View view) {
		// Every view routed here must carry an Integer position tag, dialog entries included; the
		// post's id, topic and author are stored before branching so the reply cases can use them.
		currPosition= (int) view.getTag();
		CircleMainBean bean = mListData.get(currPosition);
		articleId =bean.getCircleId();
		articleTopic = bean.getCircleTopic();
		userId = bean.getUserId();
		int id = view.getId();
		// The row's follow button sends the same favorite call as the dialog's collect entry: post
		// id and topic with type 2.
		if (id == R.id.btn_attention_or_no) {//收藏
			System.out.println("+++++++++++++++++++++++" + currPosition);
			CircleClubUtils.favorite(this, articleId, articleTopic, 2,"");
		} else if (id == R.id.txt_buttom_share) {//转发
			System.out.println("+++++++++++++++++++++++" + currPosition);
			share();
		} else if (id == R.id.txt_buttom_comment) {//点评
			System.out.println("+++++++++++++++++++++++" + currPosition);
			showMyDialog();
		} else if (id == R.id.txt_buttom_thumbsup) {//点赞
			System.out.println("+++++++++++++++++++++++" + currPosition);
			CircleClubUtils.thumbsUp(mContext,this,loadingDalog,articleId);
		} else if (id == R.id.cimg_user_icon) {//头像
		} else if (id == R.id.dialog_chose_icon_camera) {//关注个人
			// Each dialog entry dismisses the options dialog first; following sends the author's
			// id with type 0.
			if(iconDialog != null){
				iconDialog.dismiss();
			}
			CircleClubUtils.favorite(this, bean.getUserId(), "", 0,"");
		} else if (id == R.id.dialog_chose_icon_photo) {//收藏文章
			if(iconDialog != null){
				iconDialog.dismiss();
			}
			CircleClubUtils.favorite(this, articleId, articleTopic, 2,"");
		} else if (id == R.id.dialog_chose_icon_cancel) {//关闭弹出框
			if(iconDialog != null){
				iconDialog.dismiss();
			}
		}
	}
	@Override
	public void logicFinish(Object result, int id) {
		try {
			switch (id) {
				case 2://评论
					System.out.println("============评论====result=================" + result);
					loadingDalog.dismiss();
					if (result != null && result instanceof JSONObject) {
						JSONObject json = (JSONObject) result;
						JSONObject oners = json.getJSONObject("resultMap");
						Object reInfo = oners.get("reInfos");
						String AICODE = oners.getString("AICODE");
						// AICODE "1" marks success: the comment count goes up by one, "7" to "8"
						// or an empty count to "1", and the input is cleared for the next comment.
						if("1".equals(AICODE)){
							//更新数量
							mListData.get(currPosition).setCommentNum(parseCount(mListData.get(currPosition).getCommentNum())+1+"");
							notifyDataSetChanged();
							if(et!=null){
								et.setText("");
							}
							U.Toast(mContext, "点评成功");
						}else{
							// On failure the reply's reInfos text is shown when it is a string,
							// else a fixed message.
							if (reInfo instanceof String) {
								U.Toast(mContext, (String)reInfo);
							}else {
								U.Toast(mContext, "点评失败");
							}
						}
					} else if (result != null && result instanceof String) {
						U.Toast(mContext, "数据异常");
					}
					break;
				case 5://转发
					System.out.println("============转发====result=================" + result);
					loadingDalog.dismiss();
					if (result != null && result instanceof JSONObject) {
						JSONObject json = (JSONObject) result;
						JSONObject oners = json.getJSONObject("resultMap");
						String AICODE = oners.getString("AICODE");
						if(AICODE!=null&&"1".equals(AICODE)){
							U.Toast(mContext, "转发成功");
							//更新数量
							mListData.get(currPosition).setShareNum(parseCount(mListData.get(currPosition).getShareNum())+1+"");
							notifyDataSetChanged();
						}else{
							U.Toast(mContext, "转发失败");
						}
					} else {
						U.Toast(mContext, "转发失败");
					}
					break;
				case 555://关注个人
					System.out.println("============关注个人====result=================" + result);
					// Follow and unfollow replies pass the author id from userId; the last
					// argument is 1 when adding and 0 when removing, as in the collect cases.
					CircleClubUtils.resultProcess(mContext,result,userId,mContext.getString(R.string.club_attention_success_tips),mContext.getString(R.string.club_attention_fail_tips),1);
					break;
				case 556://取消个人关注
					System.out.println("============取消个人关注====result=================" + result);
					CircleClubUtils.resultProcess(mContext,result,userId,mContext.getString(R.string.club_cancel_attention_success_tips),mContext.getString(R.string.club_cancel_attention_fail_tips),0);
					break;
				case 888://收藏
					System.out.println("============收藏====result=================" + result);
					CircleClubUtils.resultProcess(mContext,result,articleId,mContext.getString(R.string.club_collect_result_success_tips),mContext.getString(R.string.club_collect_result_fail_tips),1);
					break;
				case 889://取消收藏
					System.out.println("============取消收藏====result=================" + result);
					CircleClubUtils.resultProcess(mContext,result,articleId,mContext.getString(R.string.club_cancel_collect_success_tips),mContext.getString(R.string.club_cancel_collect_fail_tips),0);
					break;
				case 666://点赞
					System.out.println("============点赞====result=================" + result);
					loadingDalog.dismiss();
					if (result != null && result instanceof JSONObject) {
						JSONObject json = (JSONObject) result;
						JSONObject oners = json.getJSONObject("resultMap");
						String AICODE = oners.getString("AICODE");
						if (AICODE != null && "1".equals(AICODE)) {
							U.Toast(mContext, mContext.getString(R.string.club_praise_success_tip));
							// The record is stored before the redraw so getView picks the filled
							// like icon.
							AgreeService.set2AgreeId(articleId);
							//更新数量
							mListData.get(currPosition).setPraiseNum(parseCount(mListData.get(currPosition).getPraiseNum())+1+"");
							notifyDataSetChanged();
						} else {
							U.Toast(mContext, mContext.getString(R.string.club_praise_fail_tips));
						}
					} else {
						U.Toast(mContext, mContext.getString(R.string.club_praise_fail_tips));
					}
					break;
				case 777://取消点赞
					System.out.println("============取消点赞====result=================" + result);
					loadingDalog.dismiss();
					if (result != null && result instanceof JSONObject) {
						JSONObject json = (JSONObject) result;
						JSONObject oners = json.getJSONObject("resultMap");
						String AICODE = oners.getString("AICODE");
						if (AICODE != null && "1".equals(AICODE)) {
							U.Toast(mContext, mContext.getString(R.string.club_cancel_praise_success_tips));
							// Removing the record and lowering the count, "3" to "2", switches the
							// icon back on the redraw.
							AgreeService.remove2AgreeId(articleId);
							mListData.get(currPosition).setPraiseNum(parseCount(mListData.get(currPosition).getPraiseNum())-1+"");
							notifyDataSetChanged();
						} else {
							U.Toast(mContext, mContext.getString(R.string.club_cancel_praise_fail_tips));
						}
					} else {
						U.Toast(mContext, mContext.getString(R.string.club_cancel_praise_fail_tips));
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			U.Toast(mContext, "数据异常");
		}
	}

	//计数为空时按0处理，与列表显示一致
	private static int parseCount(String num){
		// A non-numeric count makes Integer.parseInt throw, and in logicFinish that lands in its
		// catch block.
		if(num == null || "".equals(num)){
			return 0;
		}
		return Integer.parseInt(num);
	}
}
