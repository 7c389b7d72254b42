/*
 * Binds a list of circle posts to list rows, filling each row with the author's avatar and name,
 * the topic text, a formatted date, the share, comment and praise counts, and an image grid. Taps
 * on row controls and dialog buttons all go to one onClick, which first records the tapped
 * position and that post's ids in fields. Share, comment, praise and favorite requests pass this
 * adapter as the ICallBack, so logicFinish receives each result keyed by an action code.
 * logicFinish then changes the counts in mListData and calls notifyDataSetChanged to redraw.
 * Because currPosition and articleId are shared, a result is applied to whichever post was tapped
 * last before it arrives.
 */
package com.talrorel.activity.home.adapter;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.frame.service.AgreeService;
import com.solreza.dev.frame.service.FavoritesService;
import com.solreza.dev.frame.util.IntentCommon;
import com.talrorel.activity.home.utils.CircleClubUtils;
import com.talrorel.circle.activity.CirclePersonalAllActivity;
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
 * Serves as its own click listener for row controls and dialog buttons, and as the callback for
 * network results, so both paths read and write the same fields below.
 */
public class FirstTabAdapter extends BaseAdapter implements View.OnClickListener,ICallBack{
	
	/**图片与图片间的间隔，单位是dp*/
	public static final int IMAGE_MARGINSIZE = 6;
	/**屏幕宽*/
	private int mScreenWidth;
	/**
	 * Used for resources, toasts, dialogs, dynamically built views and starting activities.
	 */
	private Context mContext;
	/**我的学友圈数据*/
	private List<Map<String,String>> mList = new ArrayList<Map<String,String>>();
	/**数据*/
	private List<CircleMainBean> mListData = new ArrayList<CircleMainBean>();
	private List<List<String>> sslist = new ArrayList<List<String>>();
	private AbsListView.LayoutParams layoutParams;
	/**
	 * Image options for the post images; the fallback drawable set in the constructor is shown
	 * when loading yields nothing.
	 */
	private ImageOptions options;
	private LayoutInflater inflater;
	/**
	 * Set by every onClick to the tapped post's circle id, then read by reviews, share and the
	 * praise and favorite results.
	 */
	private String articleId = "";
	/**
	 * Set by every onClick to the tapped post's author; the follow results in logicFinish pass it
	 * to resultProcess.
	 */
	private String userId = "";
	private String articleTopic = "";
	/**
	 * Shown before the share and comment requests and dismissed in logicFinish cases 2, 5, 666 and
	 * 777.
	 */
	private LoadingDalog loadingDalog;
	/**对话框*/
	private Dialog iconDialog;
	/**
	 * Menu labels that moreOnClickListener picks from the current favorite state and passes to the
	 * more-dialog.
	 */
	private String attentionStr;
	private String collectStr;
	/**
	 * Index into mListData of the last tapped row; logicFinish updates that entry's counts when a
	 * result arrives.
	 */
	private int currPosition;
	private Map<String,String> currMap = new HashMap<String, String>();
	/**
	 * Coordinates stored by setPositionInfo.
	 */
	private double mLongitude;
	private double mLatitude;
	/**
	 * Built once in initDialogView and reused for every comment, so typed text stays in et between
	 * openings until a comment succeeds.
	 */
	private EditTextDialog dialogEditView = null;
	private View dialogView;
	private Button btn_cancle;
	private Button btn_define;
	private EditText et;
	/**
	 * Trimmed text from the last confirm press in the comment dialog.
	 */
	private String commentContent = "";
	/**
	 * Built in the constructor from the logged-in user's last name followed by first name,
	 * skipping null and the literal "null".
	 */
	private String myUsetName = "";//显示评论我的名字

	/**
	 * Host window that showMyDialog darkens and the dialog's dismiss listener lightens again.
	 */
	private Window mWindow;

	private int width;
	private Boolean flag;
	/**
	 * Overwritten on each getView with the praise count of the row just bound, or 0 when that
	 * count is empty.
	 */
	private int mPraiseNum;
	
	/**更多：关注/收藏对话框，自己发布的内容不显示*/
	private View.OnClickListener moreOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag must be the Integer row position; the position indexes mListData.
			int position = (Integer) v.getTag();
			CircleMainBean circleMainBean = mListData.get(position);
			// A null logged-in user id counts as someone else's post, so the dialog is still
			// shown.
			if(IMApplication.getInstance().getBaseBean().userID == null
					|| !IMApplication.getInstance().getBaseBean().userID.equals(circleMainBean.getUserId())){
				String userId = circleMainBean.getUserId();
				// The follow label reads "cancel" when the author's id is already stored in
				// FavoritesService, otherwise the plain follow label.
				if(FavoritesService.get2FavoriteId(userId)){
					attentionStr = mContext.getString(R.string.club_cancel_attention_tips);
				}else{
					attentionStr = mContext.getString(R.string.club_attention_tips);
				}
				String circleId = circleMainBean.getCircleId();
				// The same check is made against the circle id to choose the collect or
				// cancel-collect label.
				if(FavoritesService.get2FavoriteId(circleId)){
					collectStr = mContext.getString(R.string.club_cancel_collect_tips);
				}else{
					collectStr = mContext.getString(R.string.club_collect_tips);
				}
				// This adapter is passed as the listener, so the dialog's buttons reach onClick
				// through the dialog_chose_icon ids.
				iconDialog = CircleClubUtils.showDialog(inflater, mContext, FirstTabAdapter.this, position, attentionStr, collectStr);
				iconDialog.show();
			}
		}
	};
	
	/**
	 * The two lists must be parallel: getView reads mList at every position of mListData, so mList
	 * needs at least as many entries.
	 */
	@SuppressWarnings("deprecation")
	public FirstTabAdapter(Context context,Window window,List<Map<String,String>> list,int screenWidth,List<CircleMainBean> listData) {
		this.mWindow=window;
		String lastName=IMApplication.getInstance().getBaseBean().lastName;
		String firstName=IMApplication.getInstance().getBaseBean().firstName;
		// With lastName "Li" and firstName "null", the name becomes "Li"; with both null it stays
		// empty.
		if(lastName!=null&&!"null".equals(lastName)){
			myUsetName=myUsetName+lastName;
		}
		if(firstName!=null&&!"null".equals(firstName)){
			myUsetName=myUsetName+firstName;
		}
		loadingDalog = new LoadingDalog(context);
		options = new ImageOptions();
		// Placeholder shown by addImgView when an image cannot be loaded.
		options.fallback = com.tencent.qcloud.xiaozhibo.R.drawable.model_image_loading;
		layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
		mContext = context;
		inflater = LayoutInflater.from(context);
		mList = list;
		mListData = listData;
		mScreenWidth = screenWidth;
		// Must come after mContext is set, because initDialogView inflates and builds the dialog
		// from it.
		initDialogView();
	}
	
	/**评论对话框*/
	private void initDialogView() {
		// Inflated without a parent; showMyDialog attaches it to the dialog with setContentView.
		dialogView = LayoutInflater.from(mContext).inflate(com.example.bssframe.R.layout.frame_eidt_sign_popwindow, null);
		dialogEditView = new EditTextDialog(mContext, com.example.bssframe.R.style.bottom_dialog);
		// Restores window brightness however the dialog closes: cancel, confirm or a touch
		// outside.
		dialogEditView.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				CircleClubUtils.setScreenBgLight(mWindow);
			}
		});
		btn_cancle = (Button) dialogView.findViewById(com.example.bssframe.R.id.sign_cancle);
		btn_define = (Button) dialogView.findViewById(com.example.bssframe.R.id.sign_define);
		et = (EditText) dialogView.findViewById(com.example.bssframe.R.id.sign_et);
		btn_cancle.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialogEditView.dismiss();
			}
		});
		btn_define.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Whitespace-only input trims to empty and gets the hint toast instead of a
				// request.
				String tk = et.getText().toString().trim();
				commentContent = et.getText().toString().trim();
				if(tk!=null && tk.length()>0){
					reviews(tk);
				}else{
					U.Toast(mContext, mContext.getResources().getString(com.bottom.frame.R.string.system_content_hit));
				}
				// The dialog closes in both branches; the text stays in et and is cleared only by
				// a successful comment result.
				dialogEditView.dismiss();
			}
		});
		// Enables confirm only for non-empty raw text, so typing spaces enables it, but the
		// trimmed check above then rejects the input.
		et.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {
				if(s.toString()==null || "".equals(s.toString())){
					btn_define.setEnabled(false);
					btn_define.setTextColor(mContext.getResources().getColor(com.example.bssframe.R.color.frenchgrey));
				}else{
					btn_define.setEnabled(true);
					btn_define.setTextColor(mContext.getResources().getColor(com.example.bssframe.R.color.dimgrey));
				}
			}
		});
	}
	
	/**
	 * Posts a comment on the post in articleId as the logged-in user; the loading dialog stays up
	 * until logicFinish handles action 2.
	 */
	private void reviews(String tk) {
		Map< String, String> formMap = new HashMap<String, String>();
		formMap.put("content", tk);
		formMap.put("mAction", "add");
		formMap.put("entityType", "friendcircle");
		formMap.put("userName",IMApplication.getInstance().getBaseBean().userName);
		formMap.put("entityId", articleId);
		formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		loadingDalog.show();
		// The reply comes back to logicFinish with action code 2.
		JsonTools.getJsonAll(this, Setting.replyUrl,formMap, 2);
	
	}

	@Override
	public int getCount() {
		// Row count follows mListData; mList is only indexed at the same positions.
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is replaced.
		return position;
	}

	/**
	 * setBackground, used on the favorite toggle below, needs API 16.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Read for every row, so mList must hold an entry at each position of mListData.
		Map<String,String> map = mList.get(position);
		final CircleMainBean bean = mListData.get(position);
		String userInfo = bean.getUserInfo();
		Map<String,String> userInfoMap = null;
		// userInfo JSON is parsed only when it is not empty and not the literal "null"; otherwise
		// the row gets the default avatar and an empty name.
		if(userInfo!=null && !"".equals(userInfo) && !"null".equals(userInfo)){
			userInfoMap = JsonTools.stringToMap2(userInfo);
		}
		String entityImageInfos = bean.getEntityImageInfos();
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		// With no image info the list stays empty and fillingImg receives zero images.
		if(entityImageInfos!=null && !"".equals(entityImageInfos) && !"null".equals(entityImageInfos)){
			list = JsonTools.stringToLsit(entityImageInfos);
		}
		// A new row view is inflated only when no recycled one is offered; its looked-up children
		// are kept in a ViewHolder stored as its tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.club_listvie_item, null);
			holder.cimg_user_icon = (CircleImageView) convertView.findViewById(R.id.cimg_user_icon);
			holder.txt_user_name = (TextView) convertView.findViewById(com.example.bssframe.R.id.txt_user_name);
			holder.btn_attention_or_no = (TextView) convertView.findViewById(R.id.btn_attention_or_no);
			holder.txt_read = (TextView) convertView.findViewById(R.id.txt_read);
			holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
			holder.txt_location = (TextView) convertView.findViewById(R.id.txt_location1);
			holder.txt_description_content = (TextView) convertView.findViewById(R.id.txt_description_content);
			holder.txt_buttom_comment = (TextView) convertView.findViewById(R.id.txt_buttom_comment);
			holder.txt_buttom_thumbsup = (TextView) convertView.findViewById(R.id.txt_buttom_thumbsup);
			holder.txt_buttom_share = (TextView) convertView.findViewById(R.id.txt_buttom_share);
			holder.txt_comment = (TextView) convertView.findViewById(com.example.bssframe.R.id.txt_comment);
			holder.view_buttom_line = convertView.findViewById(R.id.view_buttom_line);
			holder.layout_iamge_show = (LinearLayout) convertView.findViewById(R.id.layout_iamge_show);
			holder.layout_all_comment = (LinearLayout) convertView.findViewById(R.id.layout_all_comment);
			holder.layout_all_comment_content = (LinearLayout) convertView.findViewById(R.id.layout_all_comment_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Tags are set again on every bind because a recycled view may still carry an older
		// position.
		holder.txt_location.setTag(position);
		holder.txt_location.setOnClickListener(this);
		
		holder.txt_buttom_share.setTag(position);
		holder.txt_buttom_share.setOnClickListener(this);
		
		holder.txt_buttom_comment.setTag(position);
		holder.txt_buttom_comment.setOnClickListener(this);
		
		holder.txt_buttom_thumbsup.setTag(position);
		holder.txt_buttom_thumbsup.setOnClickListener(this);
		
		// setCompoundDrawables draws only within bounds already set, so each icon gets bounds of
		// its own minimum size.
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.circle_icon_thumbsup_d);
		Drawable drawable1 = mContext.getResources().getDrawable(R.drawable.circle_icon_thumbsup_p);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight()); 
		
		String circleId1 =bean.getCircleId();
		// Shows the pressed praise icon when this circle id is stored locally as agreed; case 666
		// stores it and case 777 removes it.
		if(AgreeService.get2AgreeId(circleId1)){
			holder.txt_buttom_thumbsup.setCompoundDrawables(drawable1, null, null, null);
		}else{
			holder.txt_buttom_thumbsup.setCompoundDrawables(drawable, null, null, null);
		}
		
		holder.cimg_user_icon.setTag(position);
		holder.cimg_user_icon.setOnClickListener(this);
		
		if(userInfoMap != null){
				
			// Double.parseDouble throws NumberFormatException on non-numeric text here.
			if(userInfoMap.containsKey("latitude")){
				double latitude = Double.parseDouble(userInfoMap.get("latitude"));
			}
			if(userInfoMap.containsKey("longitude")){
				double longitude = Double.parseDouble(userInfoMap.get("longitude"));
			}
			
			String headPictureSmall =userInfoMap.get("headPictureSmall");
			// The default avatar is set explicitly so a recycled row does not keep the previous
			// author's picture.
			if(headPictureSmall != null && !"".equals(headPictureSmall) && !"null".equals(headPictureSmall)){
				ImageLoader.getInstance().displayImage(headPictureSmall, holder.cimg_user_icon,CommonTools.getDefaultUserIconOption());
			}else{
				S.getF().id(holder.cimg_user_icon).image(com.example.bssframe.R.drawable.default_avatar);
			} 
			
			String lastName = userInfoMap.get("lastName");
			String firstName = userInfoMap.get("firstName");
			String userName = "";
			if(lastName!=null && !"null".equals(lastName)){
				userName = lastName;
			}
			if(firstName != null && !"null".equals(firstName)){
				userName = userName+firstName;
			}
			holder.txt_user_name.setText(userName);
		}else{
			// Clears both views so a recycled row shows no stale author.
			S.getF().id(holder.cimg_user_icon).image(com.example.bssframe.R.drawable.default_avatar);
			holder.txt_user_name.setText("");
		}
		
		String lContent = bean.getCircleTopic();
		if(lContent != null){
			holder.txt_description_content.setText(lContent);
		}else{
			holder.txt_description_content.setText("");
		}
		
		String lDate = bean.getPublishedDtStr();
		if(lDate != null && !"".equals(lDate)){
			// Empty or null dates leave the field blank instead of being formatted.
			holder.txt_date.setText(TimeUtils.formatDisplayTime(lDate,"yyyy-MM-dd HH:mm"));
		}else{
			holder.txt_date.setText("");
		}
		
		// The location view serves as the favorite toggle: its text is cleared and its background
		// shows whether the circle id is stored in FavoritesService.
		holder.txt_location.setVisibility(View.VISIBLE);
		holder.txt_location.setText("");
		if(FavoritesService.get2FavoriteId(bean.getCircleId())){
			holder.txt_location.setBackground(mContext.getResources().getDrawable(R.drawable.circle_collect_btn));
		}else{
			holder.txt_location.setBackground(mContext.getResources().getDrawable(R.drawable.circle_collect_btn_f));
		}
		
		String shareNum = bean.getShareNum();
		// Null or empty counts show as "0", the same rule parseCount applies when logicFinish
		// increments them.
		if(shareNum == null || "".equals(shareNum)){
			holder.txt_buttom_share.setText("0");
		}else{
			holder.txt_buttom_share.setText(shareNum);
		}
		
		String location = bean.getLocalGps();
		if(location ==null || "".equals(location)){
			holder.txt_read.setText("");
		}else{
			// txt_read shows the post's GPS location text rather than a read count.
			holder.txt_read.setText(ShowHtmlForTextView.getLocation(location, 0));
		}
		
		String commentNum = bean.getCommentNum();
		if(commentNum!=null && !"".equals(commentNum)){
			holder.txt_buttom_comment.setText(commentNum);
		}else{
			holder.txt_buttom_comment.setText("0");
		}
		
		String praiseNum = bean.getPraiseNum();
		if(praiseNum!=null && !"".equals(praiseNum)){
			holder.txt_buttom_thumbsup.setText(praiseNum);
			// Integer.parseInt throws NumberFormatException here on non-numeric praise text.
			mPraiseNum=Integer.parseInt(praiseNum);
		}else{
			holder.txt_buttom_thumbsup.setText("0");
			mPraiseNum=0;
		}
		
		// Image layout for this row is handed to CircleClubUtils with the screen width for sizing.
		CircleClubUtils.fillingImg(mContext, list, holder.layout_iamge_show, mScreenWidth);
		
		return convertView;
	}
	
	/**
	 * Both arguments are unboxed, so passing null throws a NullPointerException.
	 */
	public void setPositionInfo(Double longitude,Double latitude){
		this.mLongitude = longitude;
		this.mLatitude = latitude;
	}
	
	/**
	 * Builds one "name:content" line styled in two spans and appends it to layout; with name "Li"
	 * and content "hi" the text is "Li:hi", with spans 0–2 and 3–5. The map must hold a non-empty
	 * userInfo JSON, because the parsed map is read directly.
	 */
	private void addTextView(LinearLayout layout,Map<String,String> map){
		TextView textView = new TextView(mContext);
		AbsListView.LayoutParams layoutParams = this.layoutParams;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = DensityUtil.dip2px(mContext, 12);
		String userName = "";
		String userInfo = map.get("userInfo");
		Map<String,String> userInfoMap = null;
		if(userInfo!=null && !"".equals(userInfo) && !"null".equals(userInfo)){
			userInfoMap = JsonTools.stringToMap2(userInfo);
		}
		String lastName = userInfoMap.get("lastName");
		String firstName = userInfoMap.get("firstName");
		if(lastName!=null && !"null".equals(lastName)){
			userName = userName+lastName;
		}
		if(firstName != null && !"null".equals(firstName)){
			userName = userName+firstName;
		}
		String contentAll=userName+":";
		String content = map.get("content");
		if(content!= null && !"null".equals(content)){
			contentAll=contentAll+content;
		}else{
			// Null content leaves "name:", so the second span runs from userName.length()+1 to the
			// same index and styles nothing.
			contentAll=""+contentAll;
		}
		SpannableString ssNowPriceTxt = new SpannableString(contentAll);
		ssNowPriceTxt.setSpan(new TextAppearanceSpan(mContext, R.style.text_14_2EA5E7), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		ssNowPriceTxt.setSpan(new TextAppearanceSpan(mContext, R.style.text_14_333333), userName.length()+1, contentAll.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(ssNowPriceTxt);
		textView.setLayoutParams(params);
		layout.addView(textView);
	}
	
	/**
	 * Same two-span line as addTextView, but the name comes from the "myUserName" key; both keys
	 * must be present, since userName.length() is called on it directly.
	 */
	private void addTextViewTwo(LinearLayout layout,Map<String,String> map){
		TextView textView = new TextView(mContext);
		AbsListView.LayoutParams layoutParams = this.layoutParams;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = DensityUtil.dip2px(mContext, 12);
		String userName = map.get("myUserName");
		String content = map.get("content");
		String contentAll=userName+":"+content;
		SpannableString ssNowPriceTxt = new SpannableString(contentAll);
		ssNowPriceTxt.setSpan(new TextAppearanceSpan(mContext, R.style.text_14_2EA5E7), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		ssNowPriceTxt.setSpan(new TextAppearanceSpan(mContext, R.style.text_14_333333), userName.length()+1, contentAll.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(ssNowPriceTxt);
		textView.setLayoutParams(params);
		layout.addView(textView);
	}
	
	/**
	 * Rebuilds layout as an image grid: one image at double width, two or four images two per row,
	 * and other counts three per row; an empty list hides the layout.
	 */
	private void addImgView(LinearLayout layout,List<String> list){
		layout.removeAllViews();
		int size = list.size();
		LinearLayout layoutH = null;
		int currWidth = 0;
		if(size > 0 ){
			layout.setVisibility(View.VISIBLE);
		}else{
			layout.setVisibility(View.GONE);
		}
		for(int a = 0; a < size;a++){
			// Three columns fit between 12dp padding on each side and two 6dp gaps; at a 3x
			// density on a 1080px screen, (1080−72−36)/3 gives 324px.
			int width = (mScreenWidth - DensityUtil.dip2px(mContext, 12)*2 - DensityUtil.dip2px(mContext, 6)*2)/3;
			ImageView image = new ImageView(mContext);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A single image gets its own row at twice the column width, 648px in the example
			// above.
			if(size == 1){
				currWidth = width*2;
				layoutH = new LinearLayout(mContext);
				layoutH.setOrientation(LinearLayout.HORIZONTAL);
				layoutH.setLayoutParams(params2);
				layout.addView(layoutH);
			}else if(size==2||size==4){
				currWidth = width;
				if(a%2 == 0){
					layoutH = new LinearLayout(mContext);
					layoutH.setOrientation(LinearLayout.HORIZONTAL);
					layoutH.setLayoutParams(params2);
					layout.addView(layoutH); 
					params.rightMargin = DensityUtil.dip2px(mContext, IMAGE_MARGINSIZE);
				}
			}else{
				currWidth = width;
				// A new row starts at every third image; a%3−2 != 0 gives a right margin to
				// columns 0 and 1 but not column 2.
				if(a%3 == 0){
					layoutH = new LinearLayout(mContext);
					layoutH.setOrientation(LinearLayout.HORIZONTAL);
					layoutH.setLayoutParams(params2);
					layout.addView(layoutH); 
				}
				if(a%3 - 2 != 0){
					params.rightMargin = DensityUtil.dip2px(mContext, IMAGE_MARGINSIZE);
				}
			}
			// Width and height are overwritten with currWidth, making every image square,
			// including the doubled single image.
			params.width = currWidth;
			params.height = currWidth;
			params.bottomMargin = DensityUtil.dip2px(mContext, IMAGE_MARGINSIZE);
			image.setLayoutParams(params);
			S.getF().id(image).image(list.get(a), options);
			// layoutH is never null here, since index 0 creates a row in every branch.
			layoutH.addView(image);
		}
	}

	/**分享*/
	private void share(){
		// Sends a share of the post in articleId; the entity URL puts the post id into a fixed
		// mobile page path, and the result returns with action code 5.
		loadingDalog.show();
		Map<String,String> shareMap = new HashMap<String, String>();
		shareMap.put("mAction", "add");
		shareMap.put("entityId", articleId);
		shareMap.put("entityTypeName", "friendcircle");
		shareMap.put("entityUrl", "https://www.campus-share.example/sharedres/entityView/friendcircle/"+articleId+"/Mobile.html");
		shareMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
		JsonTools.getJsonAll(this, CircleSettingBean.url1 , shareMap, 5);
	};

	/**
	 * Attaches the reused comment view, pins the dialog full-width at the bottom and darkens the
	 * host window before showing; the dismiss listener set in initDialogView undoes the darkening.
	 */
	private void showMyDialog(){
		dialogEditView.setContentView(dialogView);
		Window win = dialogEditView.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		params.x = 0;
		params.y = 0;
		win.setAttributes(params);
		win.setGravity(Gravity.BOTTOM);
		dialogEditView.setCanceledOnTouchOutside(true);
		CircleClubUtils.setScreenBgDarken(mWindow);
		dialogEditView.show();
	}
	
	/**
	 * Replaces the per-row map list without notifying; callers must keep it parallel to mListData
	 * and call notifyDataSetChanged.
	 */
	public void setList(List<Map<String,String>> listCode){
		mList = listCode;
	}
	
	public void setList1(List<CircleMainBean> lList){
		mListData = lList;
	}

	@Override
	public void onClick(View v) {
		// Every view routed here, dialog buttons included, must carry an Integer position tag, or
		// this cast fails.
		currPosition = (Integer) v.getTag(); 
		CircleMainBean bean = mListData.get(currPosition);
		// These fields are recorded before dispatch so that later requests and logicFinish know
		// which post they act on.
		articleId = bean.getCircleId();
		articleTopic = bean.getCircleTopic();
		userId = bean.getUserId();
		int id = v.getId();
		if (id == R.id.btn_attention_or_no) {
			System.out.println("+++++++++++++++++++++++"+(currPosition));
			// Passes the post id with type 2, the same call the collect dialog button and the
			// favorite toggle make.
			CircleClubUtils.favorite(this,articleId,articleTopic,2,"");
		} else if (id == R.id.txt_buttom_share) {//分享到圈
			System.out.println("+++++++++++++++++++++++"+(currPosition));
			// Share, comment and praise each need the stored login flag; without it the login
			// screen opens instead.
			if(isLogin()){
				share();
			}else{
				toLogin();
			}
		} else if (id == R.id.txt_buttom_comment) {//评论
			System.out.println("+++++++++++++++++++++++"+(currPosition));
			if(isLogin()){
				showMyDialog();
			}else{
				toLogin();
			}
		} else if (id == R.id.txt_buttom_thumbsup) {//好赞
			System.out.println("+++++++++++++++++++++++"+(currPosition));
			if(isLogin()){
				CircleClubUtils.thumbsUp(mContext, this, loadingDalog, articleId);
			}else{
				toLogin();
			}
		} else if (id == R.id.cimg_user_icon) {//进入个人中心
			Intent intent=new Intent();
			// Looks up the author in mList by the same tag; that entry's userInfo must parse,
			// since tMap is read without a check.
			Map<String,String> tMap=JsonTools.stringToMap2(mList.get((Integer) v.getTag()).get("userInfo"));
			intent.putExtra("subjectId",tMap.get("subjectId"));
			intent.putExtra("firstName",tMap.get("firstName"));
			intent.putExtra("lastName", tMap.get("lastName"));
			intent.putExtra("headPictureSmall", tMap.get("headPictureSmall"));
			intent.putExtra("headPicture", tMap.get("headPicture"));
			intent.setClass(mContext,CirclePersonalAllActivity.class);
			mContext.startActivity(intent);
		} else if (id == R.id.dialog_chose_icon_camera) {
			if(iconDialog != null){
				iconDialog.dismiss();
			}
			// Passes the author's id with type 0, while the next button passes the post id with
			// type 2.
			CircleClubUtils.favorite(this,bean.getUserId(),"",0,"");
		} else if (id == R.id.dialog_chose_icon_photo) {
			if(iconDialog != null){
				iconDialog.dismiss();
			}
			CircleClubUtils.favorite(this,articleId,articleTopic,2,"");
		} else if (id == R.id.dialog_chose_icon_cancel) {
			if(iconDialog != null){
				iconDialog.dismiss();
			}
		} else if (id == R.id.txt_location1) {//收藏
			CircleClubUtils.favorite(this,articleId,articleTopic,2,"");
		}
	}

	@Override
	public void logicFinish(Object result,int action) {
		try {
			switch (action) {
				case 2://评论
					System.out.println("============评论===="+"result================="+result);
					loadingDalog.dismiss();
					if(result != null && result instanceof JSONObject){
						JSONObject resultObj = (JSONObject) result;
						JSONObject resultMapJson = resultObj.getJSONObject("resultMap");
						Object reInfo = resultMapJson.get("reInfos");
						String AICODE = resultMapJson.getString("AICODE");
						// An AICODE of "1" counts as success; a comment count of "4" becomes "5",
						// and an empty one becomes "1".
						if("1".equals(AICODE)){
							mListData.get(currPosition).setCommentNum((""+(parseCount(mListData.get(currPosition).getCommentNum()) + 1))); 
							notifyDataSetChanged(); 
							// The input is cleared only on success, so a failed comment can be
							// sent again.
							if(et!=null){
								et.setText("");
							}
							U.Toast(mContext, "点评成功");    
						}else{
							// Shows the server's reInfos text when it is a string, otherwise a
							// generic failure toast.
							if(reInfo instanceof String){
								U.Toast(mContext, (String)reInfo);
							}else{
								U.Toast(mContext, "点评失败");
							}
						}
					}else if(result != null && result instanceof String){
						U.Toast(mContext,"数据异常");
					}
					break;
				
				case 5://转发
					System.out.println("============转发===="+"result================="+result);
					loadingDalog.dismiss();
					if(result != null && result instanceof JSONObject){
						JSONObject json = (JSONObject) result;
						String AICODE = json.getJSONObject("resultMap").getString("AICODE");
						if(AICODE!=null && "1".equals(AICODE)){
							U.Toast(mContext, "转发成功");
							// Bumps the share count locally and redraws instead of reloading the
							// list.
							mListData.get(currPosition).setShareNum((""+(parseCount(mListData.get(currPosition).getShareNum()) + 1))); 
							notifyDataSetChanged(); 
						}else{
							U.Toast(mContext, "转发失败");
						}
					}else{
						U.Toast(mContext, "转发失败");
					}
					break;
				
				case 666://点赞
					System.out.println("============点赞===="+"result================="+result);
					loadingDalog.dismiss();
					if(result!=null && result instanceof JSONObject){
						JSONObject json = (JSONObject) result;
						String AICODE = json.getJSONObject("resultMap").getString("AICODE");
						if(AICODE!=null && "1".equals(AICODE)){
							U.Toast(mContext, mContext.getString(R.string.club_praise_success_tip));
							// Records the praise locally so getView shows the pressed icon for
							// this circle id.
							AgreeService.set2AgreeId(articleId);
							mListData.get(currPosition).setPraiseNum((""+(parseCount(mListData.get(currPosition).getPraiseNum()) + 1)));
							notifyDataSetChanged(); 
						}else{
							U.Toast(mContext, mContext.getString(R.string.club_praise_fail_tips));
						}
					}else{
						U.Toast(mContext, mContext.getString(R.string.club_praise_fail_tips));
					} 
					break;
					
				case 777://取消点赞
					System.out.println("============取消点赞===="+"result================="+result);
					loadingDalog.dismiss();
					if(result!=null && result instanceof JSONObject){
						JSONObject json = (JSONObject) result;
						String AICODE = json.getJSONObject("resultMap").getString("AICODE");
						if(AICODE!=null && "1".equals(AICODE)){
							U.Toast(mContext, mContext.getString(R.string.club_cancel_praise_success_tips));
							AgreeService.remove2AgreeId(articleId);
							// Lowers the count by one through parseCount, so an empty count
							// becomes "-1".
							mListData.get(currPosition).setPraiseNum((""+(parseCount(mListData.get(currPosition).getPraiseNum()) - 1))); 
							notifyDataSetChanged(); 
						}else{
							U.Toast(mContext, mContext.getString(R.string.club_cancel_praise_fail_tips));
						}
					}else{
						U.Toast(mContext, mContext.getString(R.string.club_cancel_praise_fail_tips));
					} 
					break;
					
				case 555://关注个人
					System.out.println("============关注个人===="+"result================="+result);
					// The trailing 1 or 0 tells resultProcess whether this was an add or a removal
					// for the author id.
					CircleClubUtils.resultProcess(mContext, result, userId, mContext.getString(R.string.club_attention_success_tips), mContext.getString(R.string.club_attention_fail_tips), 1);
					break;
				
				case 556://取消个人关注
					System.out.println("============取消个人关注===="+"result================="+result);
					CircleClubUtils.resultProcess(mContext, result, userId, mContext.getString(R.string.club_cancel_attention_success_tips), mContext.getString(R.string.club_cancel_attention_fail_tips), 0);
					break;
					
				case 888://收藏
					System.out.println("============收藏===="+"result================="+result);
					CircleClubUtils.resultProcess(mContext, result, articleId, mContext.getString(R.string.club_collect_result_success_tips), mContext.getString(R.string.club_collect_result_fail_tips), 1);
					// Redraws so getView refreshes the favorite toggle's background from
					// FavoritesService.
					notifyDataSetChanged();
					break;
				
				case 889://取消收藏
					System.out.println("============取消收藏===="+"result================="+result);
					CircleClubUtils.resultProcess(mContext, result, articleId, mContext.getString(R.string.club_cancel_collect_success_tips), mContext.getString(R.string.club_cancel_collect_fail_tips), 0);
					notifyDataSetChanged();
					break;
				}
			}catch (Exception e){
		}
	}
	
	//判断是否登陆
	private boolean isLogin(){
		// The login flag defaults to false when it has never been stored.
		return SharedPreferencesUtils.getBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false);
	}
	
	//计数为空时按0处理，与列表显示一致
	private static int parseCount(String num){
		// Null or empty counts read as 0, so "" gives 0 and "12" gives 12; non-numeric text
		// throws, and logicFinish's try ends handling in that case.
		if(num == null || "".equals(num)){
			return 0;
		}
		return Integer.parseInt(num);
	}
	
	//跳转到登陆界面
	private void toLogin(){
		// Opens the login flow with request code 2.
		IntentCommon.intentIsLogin(mContext, 2);
	}
	
	/**
	 * Caches the child views looked up once per inflated row so that recycled rows skip
	 * findViewById.
	 */
	class ViewHolder{
		TextView txt_user_name;
		CircleImageView cimg_user_icon;
		TextView btn_attention_or_no;
		TextView txt_read;
		TextView txt_date;
		TextView txt_location;
		TextView txt_description_content;
		TextView txt_buttom_comment;
		TextView txt_buttom_thumbsup;
		TextView txt_buttom_share;
		ImageButton imgb_buttom_share;
		LinearLayout layout_all_comment;
		LinearLayout layout_all_comment_content;
		LinearLayout layout_iamge_show;
		MyGridViewAdapter adapter;
		TextView txt_comment;
		View view_buttom_line;
	}
}
