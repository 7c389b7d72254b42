/*
 * Renders a feed of CircleMainBean posts as list rows and handles each row's actions: follow or
 * collect through a popup, comment through a bottom input dialog, and like or share through
 * network requests. getView binds a row and tags its action views with the row position. onClick
 * reads that tag and copies the post's ids into shared fields (currPosition, articleId,
 * articleTopic, familyGroupId), then starts a request with this adapter as the callback.
 * logicFinish later reads those same fields to update the matching bean's counter and calls
 * notifyDataSetChanged. Because the fields are shared, a second click before a reply arrives
 * changes which row the reply updates.
 */
package com.talrorel.activity.home.adapter;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.GridView;
import android.widget.ImageButton;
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
import com.talrorel.activity.home.utils.CircleClubUtils;
import com.talrorel.circle.adapter.MyGridViewAdapter;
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
 * Serves both as the click listener for row and popup buttons and as the ICallBack that receives
 * request results, told apart by the integer id passed to JsonTools.getJsonAll.
 */
public class ThirdTabAdapter extends BaseAdapter implements OnClickListener,ICallBack{
	
	/**
	 * Current user's display name, built in the constructor as lastName followed by firstName;
	 * parts that are null or the literal text "null" are skipped, so "Li" and "Ming" give
	 * "LiMing".
	 */
	private String myUsetName = "";
	private Context mContext;
	/**
	 * Per-row maps that getView reads at every position, so the list must have at least as many
	 * entries as mListData; replaced by setList.
	 */
	private List<Map<String,String>> mList = new ArrayList<Map<String,String>>();;
	private List<Map<String,String>> mCommentList = new ArrayList<Map<String,String>>();
	/**
	 * Drives the row count and holds the counters that logicFinish edits in place; replaced by
	 * setList1.
	 */
	private List<CircleMainBean> mListData = new ArrayList<CircleMainBean>();
	private List<List<String>> sslist = new ArrayList<List<String>>();
	private int mScreenWidth;
	private AbsListView.LayoutParams layoutParams;
	private LayoutInflater inflater;
	private ImageOptions options;
	public final static int IMAGE_MARGINSIZE=5;
	private int width;
	/**
	 * Id of the post whose action was clicked last; set in onClick and read by reviews, share and
	 * the reply handlers.
	 */
	private String articleId ="";
	private String articleTopic ="";
	/**
	 * Group id of the last clicked post, passed to the follow and unfollow result handling in
	 * logicFinish.
	 */
	private String familyGroupId ="";
	private Map<String,String> currMap = new HashMap<>();
	/**
	 * A single bottom dialog reused for every comment; its content view is built once in
	 * initDialogView and attached in showMyDialog.
	 */
	private EditTextDialog dialogEditView = null;
	private View dialogView;
	private Button btn_cancle;
	private Button btn_define;
	private EditText et;
	private LoadingDalog loadingDalog;
	private String commentContent = "";
	/**
	 * Row index of the last clicked action. logicFinish changes the counters of the bean at this
	 * index, so it must still point at the same post when the reply arrives.
	 */
	private int currPosition;
	private int mPraiseNum;
	/**
	 * Popup opened by moreOnClickListener; the dialog_chose_icon_* branches in onClick dismiss it.
	 */
	private Dialog iconDialog;
	private String attentionStr;
	private String collectStr;
	private Boolean flag;

	/**
	 * 点击事件
	 */
	private OnClickListener moreOnClickListener = new OnClickListener() {
		// Attached to btn_attention_or_no in getView, which stores the row position in the view's
		// tag.
		public void onClick(View v) {
			final int position = (Integer)v.getTag();
			CircleMainBean bean = mListData.get(position);
			
			
			// Posts by the current user get no popup, which matches getView hiding the button on
			// those rows.
			if(!IMApplication.getInstance().getBaseBean().userID.equals(bean.getUserId())) {
				/**
				 * 判断是不是关注 
				 */
				String circleId = bean.getFamilyGroupId();
				
				// Chooses the follow or unfollow label based on whether the group id is already in
				// the favorites store.
				if(FavoritesService.get2FavoriteId(circleId)) {
					attentionStr = mContext.getString(R.string.club_cancel_attention_tips);
				}else {
					attentionStr = mContext.getString(R.string.club_attention_tips);
				}
				
				/**
				 * 判断是否是收藏 
				 */
				
				String id = bean.getCircleId();
				// The collect label uses the same store, looked up by the post's circle id instead
				// of its group id.
				if(FavoritesService.get2FavoriteId(id)) {
					collectStr = mContext.getString(R.string.club_cancel_collect_tips);
				}else {
					collectStr = mContext.getString(R.string.club_collect_tips);
				}
				
				// The adapter is passed as the popup's click listener, so the popup's buttons
				// arrive in onClick with this position.
				iconDialog = CircleClubUtils.showDialog(inflater,mContext,
						ThirdTabAdapter.this,position,attentionStr,collectStr);
				iconDialog.show();
			}
		}
	};
	
	
	
	
	/**
	 * Stores the context, the lists and the screen width, and prepares the loading dialog, image
	 * options and the comment dialog once for all rows.
	 */
	public ThirdTabAdapter(Context context, List<Map<String,String>> list,int screenWidth, List<CircleMainBean> listData){
		String lastName = IMApplication.getInstance().getBaseBean().lastName;
		String firstName= IMApplication.getInstance().getBaseBean().firstName;
		// Names are compared with the string "null" as well as null, because the stored value can
		// be that literal text.
		if(lastName != null && !"null".equals(lastName)){
			myUsetName += lastName;
		}
		if(firstName != null && !"null".equals(firstName)){
			myUsetName += firstName;
        }
		
		loadingDalog = new LoadingDalog(context);
		
		options = new ImageOptions();
		options.fallback=com.tencent.qcloud.xiaozhibo.R.drawable.model_image_loading;
		layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
		mContext = context;

		inflater = LayoutInflater.from(context);
		mList = list;

		mListData = listData;
		mScreenWidth = screenWidth;
		
		// The comment dialog is built here so that showMyDialog only has to attach the view and
		// show it.
		initDialogView();
	}
	
	private void initDialogView(){
		
		// Inflated without a parent, because the view is later placed into the dialog through
		// setContentView.
		dialogView = LayoutInflater.from(mContext).inflate(com.example.bssframe.R.layout.frame_eidt_sign_popwindow, null);
		dialogEditView = new EditTextDialog(mContext, com.example.bssframe.R.style.bottom_dialog);

	
		btn_cancle = (Button)dialogView.findViewById(com.example.bssframe.R.id.sign_cancle);
		btn_define = (Button)dialogView.findViewById(com.example.bssframe.R.id.sign_define);
		et = (EditText)dialogView.findViewById(com.example.bssframe.R.id.sign_et);
		
		btn_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogEditView.dismiss();
			}
		});
		
		btn_define.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimmed text is sent, so input made only of spaces counts as empty and shows a
				// toast instead of posting; the dialog closes in either case.
				String tk = et.getText().toString().trim();
				commentContent =et.getText().toString().trim();
				if(tk!= null && tk.length()> 0){
					reviews(tk);
				}else{
					U.Toast(mContext, mContext.getResources().getString(com.bottom.frame.R.string.system_content_hit));
				}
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
				// The confirm button is enabled whenever the untrimmed text is non-empty, so a row
				// of spaces enables it and is then rejected by the trimmed check on confirm.
				if(s.toString()!= null && !"".equals(s.toString())){
					btn_define.setEnabled(true);
					btn_define.setTextColor(mContext.getResources().getColor(com.example.bssframe.R.color.dimgrey));
				}else{
					btn_define.setEnabled(false);
					btn_define.setTextColor(mContext.getResources().getColor(com.example.bssframe.R.color.frenchgrey));
				}
			}
		});
	}
	
	// 评论
	private void reviews(String tk){
		// Posts the comment against articleId. Request id 2 routes the reply to case 2 of
		// logicFinish, which also closes the loading dialog shown here.
		String url = Setting.replyUrl;
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("content", tk);
		map.put("mAction", "add");
		map.put("entityType", "friendcircle");
		map.put("userName",IMApplication.getInstance().getBaseBean().userName);
		map.put("entityId",articleId);
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		loadingDalog.show();
		JsonTools.getJsonAll(ThirdTabAdapter.this,url, map, 2);
	}
	
	
	@Override
	public int getCount() {
		// The row count comes from mListData only; mList is not checked.
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id, so ids are not stable when the list changes.
		return position;
	}
  
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Throws IndexOutOfBoundsException if mList is shorter than mListData.
		Map<String,String> map = mList.get(position);
		final CircleMainBean bean = mListData.get(position);
		String circleId = bean.getCircleId();
		String userInfo = bean.getUserInfo();
		Map<String,String> userMap = null;
		// Empty, null and the literal "null" all skip parsing, leaving userMap null.
		if(userInfo != null && !"".equals(userInfo) && !"null".equals(userInfo)){
			userMap = JsonTools.stringToMap2(userInfo);
		}
		
		String entityImageInfos = bean.getEntityImageInfos();
		List<Map<String,String>> imgList = new ArrayList<>();
		// Without image info the list stays empty and fillingImg receives no images.
		if(entityImageInfos != null && !"".equals(entityImageInfos) && !"null".equals(entityImageInfos)){
			imgList = JsonTools.stringToLsit(entityImageInfos);
		}

		ViewHolder holder;
		// Standard holder pattern: views are looked up once when the row is inflated, and a
		// recycled row reuses the holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fans_club_listvie_item, null);
			
			holder.cimg_user_icon = (CircleImageView)convertView.findViewById(R.id.cimg_user_icon);
			holder.txt_user_name = (TextView)convertView.findViewById(com.example.bssframe.R.id.txt_user_name);
			holder.btn_attention_or_no = (TextView)convertView.findViewById(R.id.btn_attention_or_no);
			holder.txt_read = (TextView)convertView.findViewById(R.id.txt_read);
			holder.txt_date = (TextView)convertView.findViewById(R.id.txt_date);
			holder.txt_location= (TextView)convertView.findViewById(R.id.txt_location);
			holder.txt_description_content = (TextView)convertView.findViewById(R.id.txt_description_content);
			holder.txt_buttom_comment = (TextView)convertView.findViewById(R.id.txt_buttom_comment);
			holder.txt_buttom_thumbsup = (TextView)convertView.findViewById(R.id.txt_buttom_thumbsup);
			holder.txt_buttom_share = (TextView)convertView.findViewById(R.id.txt_buttom_share);
			holder.txt_comment = (TextView)convertView.findViewById(com.example.bssframe.R.id.txt_comment);
			holder.view_buttom_line= convertView.findViewById(R.id.view_buttom_line);
			
			/** 图片展示区 */
			holder.layout_iamge_show = (LinearLayout) convertView.findViewById(R.id.layout_iamge_show);
			holder.layout_all_comment = (LinearLayout) convertView.findViewById(R.id.layout_all_comment);
			holder.layout_all_comment_content = (LinearLayout) convertView.findViewById(R.id.layout_all_comment_content);
			holder.layout_img_show = (GridView)convertView.findViewById(R.id.layout_img_show);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Tags and listeners are set again on every bind because a recycled row still carries the
		// previous row's position.
		holder.btn_attention_or_no.setTag(position);
		holder.btn_attention_or_no.setOnClickListener(moreOnClickListener);
		
		if(IMApplication.getInstance().getBaseBean().userID.equals(bean.getUserId())) {
			// INVISIBLE keeps the button's space, so row layout stays the same for own posts.
			holder.btn_attention_or_no.setVisibility(View.INVISIBLE);
		}else{
			holder.btn_attention_or_no.setVisibility(View.VISIBLE);
			
		}
        
        
        holder.txt_buttom_share.setTag(position);
        holder.txt_buttom_share.setOnClickListener(this);
        
        holder.txt_buttom_comment.setTag(position);
        holder.txt_buttom_comment.setOnClickListener(this);
        
        holder.txt_buttom_thumbsup.setTag(position);
        holder.txt_buttom_thumbsup.setOnClickListener(this);
        
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.circle_icon_thumbsup_d);
		Drawable drawable2 = mContext.getResources().getDrawable(R.drawable.circle_icon_thumbsup_p);

		drawable.setBounds(0, 0,
				drawable.getMinimumWidth(),
				drawable.getMinimumHeight());// 这一步必须要做,否则不会显示.
		
		drawable2.setBounds(0, 0,
				drawable2.getMinimumWidth(),
				drawable2.getMinimumHeight());// 这一步必须要做,否则不会显示.

		
		// A liked post shows the pressed icon; the like state comes from AgreeService, keyed by
		// circle id.
		String thumbCircleId = bean.getCircleId();
		
		if(AgreeService.get2AgreeId(thumbCircleId)) {
			holder.txt_buttom_thumbsup.setCompoundDrawables(drawable2, null, null, null);
		}else {
			holder.txt_buttom_thumbsup.setCompoundDrawables(drawable, null, null, null);
		}
		
        holder.cimg_user_icon.setTag(position);
        holder.cimg_user_icon.setOnClickListener(this);
        String url = bean.getFamilyGroupImagePathFull();
		
		// Without a group image path, a fixed loading drawable is shown instead of a network
		// image.
		if(url != null){
			ImageLoader.getInstance().displayImage(url, holder.cimg_user_icon, CommonTools.getDefaultUserIconOption());
		}else{
			S.getF().id(holder.cimg_user_icon).image(com.tencent.qcloud.xiaozhibo.R.drawable.model_image_loading);
		}
		
		// Null values are replaced with empty text so that a recycled row does not keep the
		// previous post's name or topic.
		String lName = bean.getFamilyGroupName();
		if(lName != null){
			holder.txt_user_name.setText(lName);
		}else{
			holder.txt_user_name.setText("");
		}
		String lContent = bean.getCircleTopic();
		if(lContent != null){
			holder.txt_description_content.setText(lContent);
		}else{
			holder.txt_description_content.setText("");
		}
		
		
		String lDate = bean.getPublishedDtStr();
		// Only a non-empty date string is formatted, using the pattern "yyyy-MM-dd HH:mm".
		if(lDate != null && !"".equals(lDate)){
			holder.txt_date.setText(TimeUtils.formatDisplayTime(lDate, "yyyy-MM-dd HH:mm"));
		}else{
			holder.txt_date.setText("");
		}
		

		String locationGroupName = bean.getFamilyGroupName();

		String location = bean.getLocalGps();

		// The location line is shown when the group name is non-null, but its text comes from the
		// GPS field, not the name.
		if(locationGroupName != null) {
			holder.txt_location.setVisibility(View.VISIBLE);
			holder.txt_location.setText(ShowHtmlForTextView.getLocation(location,0));
		} else {
			holder.txt_location.setText("");
		}
		
		
		String shareCount = bean.getShareNum();
		// Missing or empty counts show "0".
		if(shareCount!= null && !"".equals(shareCount)){
			holder.txt_buttom_share.setText(shareCount); 
		}else{
			holder.txt_buttom_share.setText("0");
		}
		
		String readCount = bean.getReadNum();
		if(readCount!= null && !"".equals(readCount)){
			holder.txt_read.setText(readCount+mContext.getString(R.string.club_readNum_tips));
		} else {
			holder.txt_read.setText("0"+mContext.getString(R.string.club_readNum_tips));
		}
		
		// The read count is filled in but always hidden.
		holder.txt_read.setVisibility(View.INVISIBLE);
		
		String commentCount = bean.getCommentNum();
		if(commentCount != null && !"".equals(commentCount)){
			holder.txt_buttom_comment.setText(commentCount);
		}else{
			holder.txt_buttom_comment.setText("0");
		}
		
		String zanCount = bean.getPraiseNum();
		if(zanCount != null && !"".equals(zanCount)){
			holder.txt_buttom_thumbsup.setText(zanCount);
			// The like count must be a plain integer string; "12" gives 12, while non-numeric text
			// makes parseInt throw out of getView.
			mPraiseNum = Integer.parseInt(zanCount);
		}else{
			holder.txt_buttom_thumbsup.setText("0");
			mPraiseNum = 0;
		}

		/** 动态出现几个图片 */
		CircleClubUtils.fillingImg(mContext, imgList, holder.layout_iamge_show, mScreenWidth);

		return convertView;
	}
	
	/**
	 * Caches row child views so getView can skip findViewById when a row is recycled.
	 */
	class ViewHolder {
		// header
		CircleImageView cimg_user_icon;
		TextView txt_user_name;
		TextView btn_attention_or_no;
		TextView txt_read;
		TextView txt_date;
		TextView txt_location;
		TextView txt_description_content;
		View view_buttom_line;
		TextView txt_comment;
		/** 动态显示图片 */
		LinearLayout layout_iamge_show;
		MyGridViewAdapter adapter;
		GridView layout_img_show;
		//底部操作按钮
		TextView txt_buttom_share;
		TextView txt_buttom_comment;
		TextView txt_buttom_thumbsup;
		ImageButton imgb_buttom_share;
		/** 评论显示view */
		LinearLayout layout_all_comment;
		LinearLayout layout_all_comment_content;
		
	}
	
	
	
	//添加一条评论
	private void addTextView(LinearLayout layout ,Map<String,String> map){
		TextView textView = new TextView(mContext);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	    params.topMargin = DensityUtil.dip2px(mContext, 12.0f);

	    
		String userName ="";
		
		String userInfo = map.get("userInfo");
		Map<String,String> userMap = null;
		if(userInfo != null && !"".equals(userInfo) && !"null".equals(userInfo)){
			userMap = JsonTools.stringToMap2(userInfo);
	    }
		
		String lastName = userMap.get("lastName");
		String firstName = userMap.get("firstName");
		if(lastName != null && !"null".equals(lastName)){
			userName += lastName;
		}
		if(firstName != null && !"null".equals(firstName)){
			userName += firstName;
		}
		
		// The colon always follows the name, so the second span can start at userName.length()+1.
		String contentAll = userName + ":";
		String content = map.get("content");
		if(content != null && !"null".equals(content)){
			contentAll += content;
		}else{
			contentAll = "" + contentAll;
		}

		SpannableString ssNowPriceTxt = new SpannableString(contentAll);
		// For userName "LiMing" and content "hi", contentAll is "LiMing:hi"; the name style covers
		// 0 to 6, the content style covers 7 to 9, and the colon at 6 keeps the default style.
		ssNowPriceTxt.setSpan(new TextAppearanceSpan(mContext, R.style.text_14_2EA5E7), 0, userName.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssNowPriceTxt.setSpan(new TextAppearanceSpan(mContext, R.style.text_14_333333), userName.length()+1,
				contentAll.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(ssNowPriceTxt);
		textView.setLayoutParams(params);
		layout.addView(textView);
	}
	
	
	//添加一条自己的评论
	private void addTextViewTwo(LinearLayout layout ,Map<String,String> map){
		TextView textView = new TextView(mContext);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	    params.topMargin = DensityUtil.dip2px(mContext, 12.0f);
	    
	    // Same layout as addTextView, but the name comes straight from the map's "myUserName"
	    // entry rather than from parsed user info.
	    String userName = map.get("myUserName");
	    String content = map.get("content");

		String contentAll = userName +":"+ content;
		SpannableString ssNowPriceTxt = new SpannableString(contentAll);
		ssNowPriceTxt.setSpan(new TextAppearanceSpan(mContext, R.style.text_14_2EA5E7), 0, userName.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssNowPriceTxt.setSpan(new TextAppearanceSpan(mContext, R.style.text_14_333333), userName.length()+1,
				contentAll.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(ssNowPriceTxt);
		textView.setLayoutParams(params);
		layout.addView(textView);
	}

	/**
	 * Sends a share record for articleId, with an entity URL built from that id; request id 5
	 * routes the reply to case 5 of logicFinish.
	 */
	private void share(){
		loadingDalog.show();
		Map<String,String> map = new HashMap<String,String>();
		
		map.put("mAction", "add");
		map.put("entityId", articleId);
		map.put("entityTypeName", "friendcircle");
		map.put("entityUrl", "https://www.school-share.example/res/entityView/friendcircle/"+articleId+"/Mobile.html");
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonAll(ThirdTabAdapter.this, CircleSettingBean.url1, map, 5);
	}
	
	//处理显示对话框
	private void showMyDialog(){
		// Sets the dialog content, then makes the window full width and content height, anchors it
		// at the bottom and allows a tap outside to close it.
		dialogEditView.setContentView(dialogView);
		Window win = dialogEditView.getWindow();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.width  = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.x = 0;
		lp.y = 0;
		win.setAttributes(lp);
		win.setGravity(Gravity.BOTTOM);
		dialogEditView.setCanceledOnTouchOutside(true);
		
		dialogEditView.show();
	}

	/**
	 * Only replaces the reference; the list does not refresh until notifyDataSetChanged is called.
	 */
	public void setList(List<Map<String,String>> listCode){
		mList = listCode;
	}
	
	public void setList1(List<CircleMainBean> lList){
		mListData = lList;
	}
	@Override
	public void onClick(View v) {
		// Every view sent here must carry an Integer position tag, because the cast and the list
		// lookup run before the switch for all ids, including the popup buttons.
		currPosition = (Integer)v.getTag();
		
		CircleMainBean bean = mListData.get(currPosition);
		articleId = bean.getCircleId();
		articleTopic = bean.getCircleTopic();
		familyGroupId = bean.getFamilyGroupId();
		switch (v.getId()) {
		
		case R.id.btn_attention_or_no:
			break;
		case R.id.txt_buttom_share:
			System.out.println("+++++++++++++++++++++++"+currPosition);
			share();
			break;
		case R.id.txt_buttom_comment:
			System.out.println("+++++++++++++++++++++++"+currPosition);
			showMyDialog();
			break;
		case R.id.txt_buttom_thumbsup:
			System.out.println("+++++++++++++++++++++++"+currPosition);
			CircleClubUtils.thumbsUp(mContext,ThirdTabAdapter.this,loadingDalog,articleId);
			break;
		
		case R.id.cimg_user_icon:
			System.out.println("+++++++++++++++++++++++"+currPosition);
			break;
		// This popup button follows the post's group, passing type 1 with the group id and name.
		case R.id.dialog_chose_icon_camera:
			/** 关注群 */
			if(iconDialog != null) {
				iconDialog.dismiss();
			}
			
			CircleClubUtils.favorite(ThirdTabAdapter.this,bean.getFamilyGroupId(),bean.getFamilyGroupName(),1,"fans_club");
			
			break;
		// This popup button collects the post itself, passing type 2 with its circle id and topic.
		case R.id.dialog_chose_icon_photo:
			if(iconDialog != null) {
				iconDialog.dismiss();
			}
			/** 收藏话题 */
			CircleClubUtils.favorite(ThirdTabAdapter.this,articleId,articleTopic,2,"fans_club");
			break;
		case R.id.dialog_chose_icon_cancel:
			
			if(iconDialog != null) {
				iconDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void logicFinish(Object result, int id) {
		switch (id) {
		case 999:
			try{
				System.out.println("============关注团====result================="+result);
				// Applies the result for the group id using the follow success and failure
				// strings, with mode 1.
				CircleClubUtils.resultProcess(mContext,result,familyGroupId,
						mContext.getString(R.string.club_attention_success_tips),
						mContext.getString(R.string.club_attention_fail_tips),
						1);
			}catch(Exception e){
				// 忽略
			}
			break;
		case 998:
			try{
				System.out.println("============取团关注====result================="+result);
				// Handled the same way as case 999, but with the unfollow strings and mode 0.
				CircleClubUtils.resultProcess(mContext,result,familyGroupId,
						mContext.getString(R.string.club_cancel_attention_success_tips),
						mContext.getString(R.string.club_cancel_attention_fail_tips),
						0);
			}catch(Exception e){
				// 忽略
			}
			break;
		case 888:
			try{
				System.out.println("============收藏====result================="+result);
				// The collect results use articleId in place of the group id, with mode 1 for
				// collect and mode 0 for cancel.
				CircleClubUtils.resultProcess(mContext,result,articleId,
						mContext.getString(R.string.club_collect_result_success_tips),
						mContext.getString(R.string.club_collect_result_fail_tips),
						1);
			}catch(Exception e){
				// 忽略
			}
			break;
		case 889:
			try{
				System.out.println("============取消收藏====result================="+result);
				CircleClubUtils.resultProcess(mContext,result,articleId,
						mContext.getString(R.string.club_cancel_collect_success_tips),
						mContext.getString(R.string.club_cancel_collect_fail_tips),
						0);
			}catch(Exception e){
				// 忽略
			}
			break;
		case 2:
			try{
				System.out.println("============评论====result================="+result);
				loadingDalog.dismiss();
				
			// A JSONObject is expected to hold resultMap, with AICODE "1" meaning success.
			if(result != null && result instanceof JSONObject){
					JSONObject resultObj = (JSONObject)result;
					JSONObject resultMapJson = resultObj.getJSONObject("resultMap");
					Object reInfo = resultMapJson.get("reInfos");
					
					String AICODE = resultMapJson.getString("AICODE");
					if("1".equals(AICODE)){
						String numn =mListData.get(currPosition).getCommentNum();
						if(numn == null || "".equals(numn)){
							numn = "0";
						}
						// Adds one to the comment count of the clicked row, so "4" becomes "5" and
						// an empty value becomes "1"; the input field is then cleared for the next
						// comment.
						mListData.get(currPosition).setCommentNum(Integer.parseInt(numn)+1+"");
						notifyDataSetChanged();
						if(et != null){
							et.setText("");
						}
						U.Toast(mContext,"点评成功");
					}else{
						// On failure, reInfos is shown when it is a string; otherwise a generic
						// failure message appears.
						if(reInfo instanceof String){
							U.Toast(mContext,(String)reInfo);
						}else{
							U.Toast(mContext,"点评失败");
						}
					}
				}else if(result != null && result instanceof String){
					U.Toast(mContext, "数据异常");
				}
			}catch(Exception e){
				// 忽略
			}
			break;
		case 666:
			try{
				System.out.println("============点赞====result================="+result);
				loadingDalog.dismiss();
				
				if(result != null && result instanceof JSONObject){
					JSONObject json = (JSONObject)result;
					JSONObject resultObj = json.getJSONObject("resultMap");
					String AICODE = resultObj.getString("AICODE");
					
					if(AICODE != null && "1".equals(AICODE)){
						
						U.Toast(mContext, mContext.getString(R.string.club_praise_success_tip));
						// Stores the like locally so that the next bind of this row shows the
						// pressed thumbs-up icon.
						AgreeService.set2AgreeId(articleId);
						//点赞数加1
						String num = mListData.get(currPosition).getPraiseNum();
						if(num == null || "".equals(num)){
							num = "0";
						}
						// Adds one to the like count, so "7" becomes "8".
						mListData.get(currPosition).setPraiseNum(Integer.parseInt(num)+1+"");
						notifyDataSetChanged();
					}else{
						U.Toast(mContext, mContext.getString(R.string.club_praise_fail_tips));
					}
				}else{
					U.Toast(mContext, mContext.getString(R.string.club_praise_fail_tips));
				}
			}catch(Exception e){
				// 忽略
			}
			break;
		case 777:
			try{
				System.out.println("============取消点赞====result================="+result);
				loadingDalog.dismiss();
				
				if(result != null && result instanceof JSONObject){
					JSONObject json = (JSONObject)result;
					JSONObject resultObj = json.getJSONObject("resultMap");
					String AICODE = resultObj.getString("AICODE");
					
					if(AICODE != null && "1".equals(AICODE)){
						U.Toast(mContext, mContext.getString(R.string.club_cancel_praise_success_tips));
						// Removes the stored like and lowers the count by one, so "3" becomes "2".
						AgreeService.remove2AgreeId(articleId);
						String num1 = mListData.get(currPosition).getPraiseNum();
						if(num1 == null || "".equals(num1)){
							num1 = "0";
						}
						mListData.get(currPosition).setPraiseNum(Integer.parseInt(num1)-1+"");
						notifyDataSetChanged();
					}else{
						U.Toast(mContext, mContext.getString(R.string.club_cancel_praise_fail_tips));
					}
				}else{
					U.Toast(mContext, mContext.getString(R.string.club_cancel_praise_fail_tips));
				}
			}catch(Exception e){
				// 忽略
			}
			break;
		case 5:
			try{
				System.out.println("============转发====result================="+result);
				loadingDalog.dismiss();
				
				if(result != null && result instanceof JSONObject){
					
					JSONObject json = (JSONObject)result;
					String AICODE = json.getJSONObject("resultMap").getString("AICODE");
					if(AICODE != null && "1".equals(AICODE)){
						U.Toast(mContext, "转发成功");
						String num = mListData.get(currPosition).getShareNum();
						if(num == null || "".equals(num)){
							num = "0";
						}
						// A successful share raises the share count of the clicked row by one,
						// with an empty count read as "0".
						mListData.get(currPosition).setShareNum(Integer.parseInt(num)+1+"");
						notifyDataSetChanged();
					}else{
						U.Toast(mContext, "转发失败");
					}
				}else{
					U.Toast(mContext, "转发失败");
				}
			}catch(Exception e){
				// 忽略
			}
			break;

		default:
			break;
		}
	}
}
