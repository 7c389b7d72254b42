/*
 * Runs the screen where a student writes a review of one entity: free text, a star rating, an
 * anonymous toggle and a strip of photo tiles. initView reads the entityId extra, wires the views
 * and calls dynamicAdd, which appends an "add_image" placeholder and rebuilds the tiles from
 * listPicture. Tapping a tile opens the photo selector (request 102) or the preview (request 110),
 * and onActivityResult takes the returned list, resets the confirm button and calls dynamicAdd
 * again. submitComment posts the form through JsonTools with action 0, and logicFinish handles
 * that reply, finishing with result code 520 on success.
 */
package com.talrorel.mycoursemodule.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PullToRefreshLayout;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.frame.service.FavoritesService;
import com.talrorel.mycoursemodule.view.XLHRatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;

import fay.frame.service.S;
import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 发表评价
 */
public class PublishedEvaluationActivity extends BaseActivity implements ICallBack,PullToRefreshLayout.OnRefreshListener {

	private Context mContext ;
	private ImageView anonymous_reply_icon;
	EditText evaluation_edit ;
	Button evaluation_comfirm_btn ;
	LinearLayout evaluation_commit_image_layout;
	XLHRatingBar evaluation_point_ratingbar;
	TextView send_photo_txt;
	LoadingDalog loading;
	LayoutInflater inflater;
	/**
	 * Anonymous choice, flipped by each tap on the icon and sent as "Y" or "N".
	 */
	private Boolean isSelected = false;
	/**
	 * Stays empty when the launching intent has no "entityId" extra; it is posted as the reviewed
	 * entity and handed to FavoritesService after a successful post.
	 */
	String entityId = "";
	/**
	 * Star count posted as evaluateValue; it stays 5 until the rating bar reports a change.
	 */
	int evaluateValue = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.published_evaluation_layout);
		// Must be set before initView, because the loading dialog and the inflater are both built
		// from mContext.
		mContext = this ;
		
		initView();
	}

	private void initView(){
		loading =  new LoadingDalog(mContext);
		Intent intent = getIntent();
		if(intent.hasExtra("entityId")){
			entityId = intent.getStringExtra("entityId") ;
		}
		
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		F.id(com.bottom.frame.R.id.public_title_name).text("发表评论");
		F.id(com.bottom.frame.R.id.public_title_name).textColor(getResources().getColor(com.bottom.frame.R.color.black_333));
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		anonymous_reply_icon = (ImageView) findViewById(R.id.anonymous_reply_icon);
		anonymous_reply_icon.setOnClickListener(this);
		
		evaluation_commit_image_layout = (LinearLayout) findViewById(R.id.evaluation_commit_image_layout);
		
		evaluation_comfirm_btn = (Button) findViewById(R.id.evaluation_comfirm_btn);
		
		evaluation_point_ratingbar = (XLHRatingBar) findViewById(R.id.evaluation_point_ratingbar);
		// Only records the count; nothing is sent until the confirm button is used.
		evaluation_point_ratingbar.setOnRatingChangeListener(new XLHRatingBar.OnRatingChangeListener() {
			@Override
			public void onChange(int countSelected) {
				evaluateValue = countSelected;
			}
		});
		
		
		evaluation_edit = (EditText) findViewById(R.id.evaluation_edit);
		evaluation_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The confirm listener is attached only here and in onActivityResult, so the
				// button does nothing until text or photos have enabled it once; clearing the text
				// greys it and marks it unclickable.
				if (s != "" && s.length() > 0) {
					evaluation_comfirm_btn.setOnClickListener(PublishedEvaluationActivity.this);
					evaluation_comfirm_btn.setClickable(true);
					evaluation_comfirm_btn.setBackgroundColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
				} else {
					evaluation_comfirm_btn.setClickable(false);
					evaluation_comfirm_btn.setBackgroundColor(getResources().getColor(com.solreza.dev.R.color.graytxt));
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Seeds listPicture with the placeholder, so the strip starts as a single add tile.
		this.dynamicAdd();
	}
	
	/**
	 * Appends the placeholder and redraws every tile, so callers must first remove the previous
	 * placeholder, which is always the last element, or a second add tile appears. A new row
	 * starts at every fourth index: with four photos plus the placeholder (size 5), indices 0 to 3
	 * fill the first row and index 4 opens a second.
	 */
	public void dynamicAdd() {
		// 初始化默认图片
		PhotoModel photoModel = new PhotoModel("add_image");
		listPicture.add(photoModel);

		evaluation_commit_image_layout.removeAllViews();
		LinearLayout item = null;
		for (int i = 0; i < listPicture.size(); i++) {
			if (i % 4 == 0) {
				item = (LinearLayout) inflater.inflate(com.example.bssframe.R.layout.frame_view_linearlayout, null);
				item.setWeightSum(3);
                evaluation_commit_image_layout.addView(item);
			}
			addImage(item, listPicture.get(i), listPicture.size());
		}
		
	}
	
	/**
	 * Chosen photos followed by the placeholder whose original path is "add_image"; lists returned
	 * from the selector and preview screens replace it wholesale.
	 */
	private ArrayList<PhotoModel> listPicture = new ArrayList<PhotoModel>();
	
	/**
	 * 加载图片
	 */
	private void addImage(LinearLayout item, final PhotoModel photo, int size) {
		// Each call inflates one tile into the given row; send_photo_txt ends up pointing at the
		// last tile inflated.
		View imageView = inflater.inflate(R.layout.evaluation_image_layout, null);
		final ImageView imgItem = (ImageView) imageView.findViewById(R.id.take_photo_iv);
		send_photo_txt = (TextView)imageView.findViewById(R.id.send_photo_txt);
		// A size of 1 means only the placeholder exists, so the hint under it shows only before
		// any photo is chosen.
		if(size == 1){
			send_photo_txt.setVisibility(View.VISIBLE);
		}else{
			send_photo_txt.setVisibility(View.GONE);
		}
		imgItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgItem.setTag(photo);
		if (photo.getOriginalPath().equals("add_image")) {
			F.id(imgItem).image(R.drawable.btn_take_photo);
		} else {
			
			new Handler().postDelayed(new Runnable() {
		        @Override
		        public void run() {
		        	ImageLoader.getInstance().displayImage("file://" + photo.getOriginalPath(), imgItem);
		        }
		    }, new Random().nextInt(10));
    		
		}
		// Square tile side in pixels: a 1080 px wide screen gives (1080 - 64) / 5 = 203, with 8 px
		// top and right margins.
		int width = (S.DisplayService.screenWidth - 8*8)/5;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		params.setMargins(0,8,8,0);
		imgItem.setLayoutParams(params);
		item.addView(imageView);
		
		imgItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selector's reply arrives in onActivityResult under request code 102.
				if (photo.getOriginalPath().equals("add_image")) { // 第一张默认图片
					CommonUtils.launchActivityForResult(PublishedEvaluationActivity.this, PhotoSelectorActivity.class, 102);
					// 处理添加图片
				} else{
					// Any other tap strips the trailing placeholder so the preview gets only real
					// photos, with deletion enabled; the reply comes back under 110, where
					// dynamicAdd restores the placeholder.
					listPicture.remove(listPicture.size()-1); // 先將選中的add_Image從列表中移除
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("photos", listPicture);
					bundle.putSerializable("isDelete", true);
					CommonUtils.launchActivityForResult(PublishedEvaluationActivity.this, PhotoPreviewActivity.class, bundle, 110);
					// 点击查看图片详细，并可以编辑图片、删除，添加图片
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.bottom.frame.R.id.public_btn_left:
			finish();
			break;
		case R.id.anonymous_reply_icon:
			if(isSelected){
				anonymous_reply_icon.setImageResource(R.drawable.btn_anonmity);
				isSelected = false;
			}else{
				anonymous_reply_icon.setImageResource(R.drawable.btn_anonmity_after);
				isSelected = true;
			}
			break;
		case R.id.evaluation_comfirm_btn:
			submitComment();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提交评论
	 */
	public void submitComment() {
		// The spinner is shown before validation. It is dismissed on empty content, or in
		// logicFinish once a JSON response arrives. The trimmed text, rating, entityId and the
		// anonymous choice are posted, not the photos.
		loading.show();
		// Trimming makes whitespace-only input count as empty.
		String content = evaluation_edit.getText().toString().trim();
		if(!TextUtils.isEmpty(content) ){
			Map<String, String> formMap = new HashMap<String, String>();
			formMap.put("mAction", "add");
			// The user id comes from the logged-in session bean held by the application.
			formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
			formMap.put("content", content);
			formMap.put("entityId",entityId);
			formMap.put("entityType","product");
			formMap.put("evaluateValue", "" +evaluateValue);
			formMap.put("isAnonymous", isSelected ? "Y" : "N");
			// Action 0 tags the request so logicFinish can pick out its reply.
			JsonTools.getJsonAll(this, "https://www.study-portal.example/console/entityEvaluate/entityevaluateMobile.do",
					formMap, 0);
		}else{
			loading.dismiss();
			U.Toast(this, "评价内容不能为空");
		} 
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Nothing is paged here, so loading more ends at once with status 0.
		pullToRefreshLayout.loadmoreFinish(0);
	}
	
	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {

		case 0:
			loading.dismiss();
			if(result != null){
				try {
					JSONObject json = (JSONObject) result;
					if (json != null) {
						loading.dismiss();
						JSONObject jsonObject = json.getJSONObject("resultMap");
						int code = jsonObject.getInt("AICODE");
						// AICODE 1 means success: entityId is recorded with FavoritesService, and
						// result code 520 tells the caller the review was posted before this
						// screen closes.
						if(code == 1){
							FavoritesService.setPariseId(entityId);
							U.Toast(this, "评价成功");
							Intent intent = new Intent();
							this.setResult(520,intent);
							finish();
						}else{
							if (result instanceof String) {
								U.Toast(this, (String) result);
							} else {
								U.Toast(this, "评价失败");
							}
						} 
					}
				} catch (Exception e) {
					e.printStackTrace();
					U.Toast(this, "评价失败");
				}
				
			}else{
				U.Toast(this, "评价失败");
			}
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 102:
			// 选择照片处理
			listPicture.remove(listPicture.size()-1); // 先將選中的add_Image從列表中移除
			// A non-empty returned list replaces listPicture outright; an empty list only restores
			// the placeholder and leaves the button as it was.
			if (data != null && data.getExtras() != null) {
				@SuppressWarnings("unchecked")
				List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
				if (photos == null || photos.isEmpty()) {// 未选择新图片
					dynamicAdd();
					break;
				}
				listPicture = (ArrayList<PhotoModel>) photos;
			}
			
			// When no data came back, the button state here follows the photo count alone, so with
			// no photos it is greyed even if text is present.
			if(listPicture.size()>0){
				evaluation_comfirm_btn.setOnClickListener(this);
				evaluation_comfirm_btn.setClickable(true);
				evaluation_comfirm_btn.setBackgroundColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
			}else{
				evaluation_comfirm_btn.setClickable(false);
				evaluation_comfirm_btn.setBackgroundColor(getResources().getColor(com.solreza.dev.R.color.graytxt));
			}
			
			dynamicAdd();
			break;

		case 110:
			// 查看照片处理
			if (data != null && data.getExtras() != null && data.getExtras().getSerializable("photos") != null) {
				// The list is replaced only when the reply carries photos; the placeholder was
				// already removed before the preview opened, so the list holds just real photos at
				// this point.
				listPicture.clear();
				listPicture = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
			}
			String edit_txt = evaluation_edit.getText().toString().trim();
			// Enabled if any photo remains or the trimmed text is non-empty; submitComment still
			// refuses empty text.
			if(listPicture.size()>0){
				evaluation_comfirm_btn.setOnClickListener(this);
				evaluation_comfirm_btn.setClickable(true);
				evaluation_comfirm_btn.setBackgroundColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
			}else if(edit_txt != null && !"".equals(edit_txt)){
				evaluation_comfirm_btn.setOnClickListener(this);
				evaluation_comfirm_btn.setClickable(true);
				evaluation_comfirm_btn.setBackgroundColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
			}else{
				evaluation_comfirm_btn.setClickable(false);
				evaluation_comfirm_btn.setBackgroundColor(getResources().getColor(com.solreza.dev.R.color.graytxt));
			}
			
			dynamicAdd();
			break;

		default:
			break;
		}
	}
}
