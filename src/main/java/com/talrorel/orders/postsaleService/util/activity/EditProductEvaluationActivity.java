/*
 * Collects a text review and up to nine photos for each product of an order, then submits them one
 * product at a time. Each product has a photo list in mListImg whose entries carry the product
 * index as their flag, with an "add_image" placeholder standing for the add button. Picker and
 * preview results edit these lists, and dynamicAdd rebuilds the whole screen from them, restoring
 * typed text from off-screen holders. Submission is a chain of handler messages: each product
 * posts its comment, then uploads its photos against the returned reply id, and only then sends
 * the next message, until a broadcast asks the order list to refresh.
 */
package com.talrorel.orders.postsaleService.util.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.BitmapUtil;
import com.frame.util.HtmlUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.uploadImg.IUpdateFileUtil;
import com.frame.util.uploadImg.UpdateHeadLogic;
import com.talrorel.orders.buyorder.bean.BuyorderBean;
import com.talrorel.orders.buyorder.bean.BuyorderSettingBean;
import com.talrorel.orders.buyorder.bean.BuyordersetBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;

import fay.frame.fast.callback.ImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network replies arrive in logicFinish through ICallBack, and per-file upload results arrive in
 * isUpdateSuccess through IUpdateFileUtil.
 */
public class EditProductEvaluationActivity extends BaseActivity implements ICallBack,IUpdateFileUtil {
	private Boolean isFirst = true;
	/**
	 * Starts as anonymous; the toggle button flips it, and each comment request sends it as
	 * isAnonymous "Y" or "N".
	 */
	private Boolean isAnonymity = true;
	private LinearLayout layout_content;
	/** 订单数据 **/
	private List<BuyorderBean> mList = new ArrayList<BuyorderBean>();
	/**
	 * Supplies buyOrderId for every comment. Without a "list" extra it stays null and mList stays
	 * empty, so a submit tap finds times equal to size 0 and finishes at once.
	 */
	private BuyordersetBean mBean;
	private ArrayList<PhotoModel> listPicture = null;
	/**
	 * One photo list per product, looked up by the flag on its first element rather than by
	 * position, because result 110 moves a product's list to the end.
	 */
	private ArrayList<ArrayList<PhotoModel>> mListImg = new ArrayList<ArrayList<PhotoModel>>();
    private ImageOptions mOptions;
	/**最终总的图片实体集**/
	private List<List<Bitmap>> mEntityList = new ArrayList<List<Bitmap>>();
    /**editextList**/
	private List<EditText> mEditTextList = new ArrayList<EditText>();
	/**
	 * Off-screen EditTexts, one per product by index, that hold typed text while dynamicAdd
	 * replaces the visible ones.
	 */
	private List<EditText> mSaveEditTextList = new ArrayList<EditText>();
	
	private LoadingDalog loadingDalog;
    /**
     * Product index of the last tapped thumbnail; picker and preview results are applied to that
     * product's list.
     */
    private int mPosition; 
	private EditText view_edit_evaluaton_content;
	/**
	 * Read from the "flag" extra (default 1) and returned as "position" in the refresh broadcast.
	 */
	private int flag ;
	private List<LinearLayout> mLinearLayoutList = new ArrayList<LinearLayout>();
	private UpdateHeadLogic headLogic;
	/**
	 * Number of products already dispatched. The handler reads it as the cursor, so times-1 is the
	 * product currently being submitted.
	 */
	private int times;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_edit_evaluation);
		init();
	}
	
	private void init(){
		headLogic = new UpdateHeadLogic();
		listPicture = new ArrayList<PhotoModel>();
		loadingDalog = new LoadingDalog(this);
		final Intent intent = this.getIntent();
		layout_content = (LinearLayout)this.findViewById(R.id.layout_order_evaluation_content);
		mOptions = new ImageOptions();
		mOptions.ratio = 1.0f;
		mOptions.anchor = 0.0f;
		mOptions.fallback = com.tencent.qcloud.xiaozhibo.R.drawable.model_image_loading;
		F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
		F.id(R.id.view_is_anonymity).clicked(this);
		F.id(R.id.view_btn_add_comment).clicked(this);
		F.id(com.bottom.frame.R.id.public_title_name).text("商品评价");
		if(intent.hasExtra("list")){
			mBean = (BuyordersetBean)intent.getSerializableExtra("list");
		    mList = mBean.ordergoodlist;
		    flag = intent.getIntExtra("flag", 1);
		}
		if(mList.size()>0){
			for (int i = 0; i < mList.size(); i++) {
				// The placeholder's flag is the product index as a string, which every later
				// lookup parses back to match a product.
				PhotoModel photoModel = new PhotoModel("add_image",i+"");
				ArrayList<PhotoModel> listData = new ArrayList<PhotoModel>();
				listData.add(photoModel);
                mListImg.add(listData);
                mSaveEditTextList.add(new EditText(this));
			}
		    dynamicAdd();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case com.bottom.frame.R.id.public_btn_left:
			finish();
			break;
		case R.id.view_is_anonymity:
			if(isAnonymity){
				F.id(R.id.view_is_anonymity).image(getResources().getDrawable(R.drawable.order_edit_evaluation_n));
				isAnonymity = false;
			}
		    else{
				F.id(R.id.view_is_anonymity).image(getResources().getDrawable(R.drawable.order_edit_evaluation_y));
				isAnonymity = true;
			}
			break;
		case R.id.view_btn_add_comment:
			// On the first tap times is 0, so the handler begins with product 0.
			handler.sendEmptyMessage(times);
			if(!loadingDalog.isShowing()){
				loadingDalog.setMassage("正在上传数据,请稍后...");
				loadingDalog.show();
			}
			break;
		default:
			break;
		}
	}

	public void dynamicAdd(){
		// Every rebuild discards the old rows, so the visible EditText list is refilled from
		// scratch in product order.
		layout_content.removeAllViews();
		mEditTextList.clear();
		for (int i = 0; i < mList.size(); i++) {
			final BuyorderBean bean = mList.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.order_edit_evaluation_item, null);
			ImageView view_image_product_icon = (ImageView)view.findViewById(R.id.view_image_product_icon);
			LinearLayout layout_image_evaluation = (LinearLayout)view.findViewById(R.id.layout_image_evaluation);
			view_edit_evaluaton_content = (EditText)view.findViewById(R.id.view_edit_evaluaton_content);
		
			String str = mSaveEditTextList.get(i).getText().toString();
			
			// Copies the saved text into the fresh field so a rebuild after picking photos keeps
			// what was typed.
			if(mSaveEditTextList.get(i).getText()!=null){
				view_edit_evaluaton_content.setText(mSaveEditTextList.get(i).getText().toString());
			}else{
				view_edit_evaluaton_content.setText("");
			}
			
			
			// addShowImage matches this tag against the photo lists' flags to find the product's
			// images.
			view_edit_evaluaton_content.setTag(i);
			mEditTextList.add(view_edit_evaluaton_content);
			F.id(view_image_product_icon).image(bean.imagePath, mOptions);
			addShowImage(layout_image_evaluation, i, i);
			layout_content.addView(view);
		}
	}
	/**显示该商品已选的评价图片，每行4张**/
	private void addShowImage(LinearLayout layout,int editIndex,int position){
		LinearLayout layout1 = null;
		layout.removeAllViews();
		ArrayList<PhotoModel> listdata =  new ArrayList<PhotoModel>();
		for (int i = 0; i < mListImg.size(); i++) {
			// If no list carries this product's flag, listdata stays empty and the product shows
			// no thumbnails, not even the add button.
			if((int)mEditTextList.get(editIndex).getTag() == Integer.parseInt(mListImg.get(i).get(0).getFlg())){
				listdata = mListImg.get(i);
			}
		}
		
		for (int i = 0; i < listdata.size(); i++) {
	    	// Starts a new row every fourth image, so nine photos give rows of 4, 4 and 1.
	    	if(i % 4 == 0){
	    		layout1 = new LinearLayout(this);
	    		layout.addView(layout1);
	    	}
	    	// Passes the image's index within the product as editIndex and the product index as
	    	// position.
	    	addImage(layout1, listdata.get(i), i ,position);
		}
	} 

	private void addImage(LinearLayout item,final PhotoModel photoModel,final int editIndex,final int position){
		View view1 = LayoutInflater.from(this).inflate(R.layout.order_edit_evaluation_image, null);
		final ImageView view_order_item_image = (ImageView)view1.findViewById(R.id.view_order_item_image);
		view1.setTag(position);
		if(photoModel.getOriginalPath().equals("add_image")){
			F.id(view_order_item_image).image(com.solreza.dev.R.drawable.mould_image_add);
		}else{
			// Photos load after a random 0 to 9 ms delay; the add button is drawn at once.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					ImageLoader.getInstance().displayImage("file://"+photoModel.getOriginalPath(),view_order_item_image);
				}
			}, new Random().nextInt(10));
		}
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 8, 0);
		view1.setLayoutParams(params);
	    item.addView(view1);
		view1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tag holds the product index and editIndex holds the image index, so both are
				// known when the result comes back.
				mPosition = (int)view.getTag();
				current = editIndex;
				// Saves the text now because either result handler calls dynamicAdd, which
				// recreates the fields.
				refreshEditTextContent();
				if(photoModel.getOriginalPath().equals("add_image")){
					CommonUtils.launchActivityForResult(EditProductEvaluationActivity.this, PhotoSelectorActivity.class,102);
				}else{
					    System.out.println("================第"+mPosition+"位置商品的"+editIndex+ "位置图被点了");
		                ArrayList<PhotoModel> listDataTemp =  new ArrayList<PhotoModel>();
		                for (int i = 0; i < mListImg.size(); i++) {
		    		        if(mPosition == Integer.parseInt(mListImg.get(i).get(0).getFlg())){
		    		        	listDataTemp = mListImg.get(i);
		    		        	// listDataTemp is the list stored in mListImg, so the placeholder
		    		        	// is removed there too; result 110 adds it back when fewer than
		    		        	// nine photos remain.
		    		        	for (int j = 0; j < listDataTemp.size(); j++) {
		    		        		if(listDataTemp.get(j).getOriginalPath().equals("add_image")){
		    		        			listDataTemp.remove(j);
		    		        		}
		    		        	}
		    		        }
		    		    }
		    			Bundle bundle = new Bundle();
		    			bundle.putSerializable("photos", listDataTemp);
		    			bundle.putSerializable("isDelete", true);
		    			// The preview opens on the tapped image, since current is its index within
		    			// the product.
		    			bundle.putInt("position", current);
		    			CommonUtils.launchActivityForResult(EditProductEvaluationActivity.this, PhotoPreviewActivity.class,bundle,110);
				}
			}
		});
	}
	
	public void submitEvaluation(int i){
		HashMap<String, String> formMap = new HashMap<String, String>();
		String str = mEditTextList.get(i).getText().toString();
		// A product with empty text gets no request; the else branch just moves on to the next
		// product.
		if(mEditTextList.get(i).getText()!=null&&!"".equals(mEditTextList.get(i).getText().toString())){
			//请求参数
			formMap.put("content",HtmlUtil.urlEncoder(mEditTextList.get(i).getText().toString()));
			formMap.put("mAction", "comment");
			formMap.put("buyOrderId",mBean.buyOrderId);
			formMap.put("orderGoodsId",mList.get(i).orderGoodsId);
			formMap.put("userName", HtmlUtil.urlEncoder(IMApplication.getInstance().getBaseBean().userName));
			formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
			formMap.put("isAnonymous", isAnonymity ? "Y" : "N");
			comment(formMap, i);
		}else{
			handler.sendEmptyMessage(times);
		}
	} 
	/**
	 * mNums counts upload callbacks for the product being submitted; current is the tapped image's
	 * index.
	 */
	private int mNums = 0;
	private int flg = 0;
	private int flg2= 0;
	private int current = 0;
	/** 逐个提交商品评价，全部提交后通知订单列表刷新并关闭页面 **/
	private Handler handler = new Handler(){  
        @Override  
        public void handleMessage(Message msg) {  
           // With two products: the tap sends a message, times goes 0 to 1 and product 0 is
           // submitted; its completion moves times 1 to 2 for product 1; the next message finds
           // times equal to 2 and finishes.
           if(mList.size()!=times){
        	   times++;
        	   submitEvaluation(times-1);
           }else{
        	   loadingDalog.dismiss(); 
        	   Intent intent = new Intent();
        	   // The broadcast tells the order list to refresh, carrying flag so the receiver
        	   // knows which list it came from.
        	   intent.setAction("com.example.buyorderfragment");
        	   intent.putExtra("position", flag);
        	   sendBroadcast(intent);
        	   finish();
           }
        }
	};
	/**
	 * 一个一个商品评价
	 */
	private int flgCommit = 0;
	public void comment(Map<String, String> formMap,int i){
		// Remembers which product this request belongs to, because the reply in logicFinish does
		// not say.
		flgCommit = i;
		JsonTools.getJsonAll(this, BuyorderSettingBean.url3, formMap, 3);
	}

	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		case 3:
			try {
				if(result!=null&&result instanceof JSONObject){
					JSONObject json = (JSONObject) result;
					// Expects resultMap.reInfos in the reply; a missing key throws JSONException,
					// which counts as failure and still advances the chain.
					json = json.getJSONObject("resultMap");
					JSONObject json2 = json.getJSONObject("reInfos");
					List<BuyorderBean> mlist = new ArrayList<BuyorderBean>();
					String str = json2.getString("entityId");
					String replyId = json2.getString("replyId");
					ArrayList<PhotoModel> commitImages = null;
					for (int k = 0; k < mListImg.size(); k++) {
						if (Integer.parseInt(mListImg.get(k).get(0).getFlg()) == flgCommit) {
							commitImages = mListImg.get(k);
						}
					}
					// A list of a single element holds only the placeholder, so a size above 1
					// means at least one real photo; a full list of nine has no placeholder and
					// also passes.
					if(commitImages!=null&&commitImages.size()>1){
						uploadImage(replyId, commitImages);
					}else{
						handler.sendEmptyMessage(times);
					}
				}else{
					Toast.makeText(this, "评价失败", Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(times);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "评价失败", Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessage(times);
			}
			break;
		// Counts replies in flg2 and shows a failure toast per product, finishing once flg2 equals
		// flg.
		case 2:
			try {
				flg2++;
				System.out.println("========result==="+"评论"+"====="+result);
				if(result!=null&&result instanceof JSONObject){
					JSONObject json = (JSONObject) result;
					JSONObject json2 = json.getJSONObject("reInfos");
				}else{
					if(flg2==1){
						Toast.makeText(this, "评价失败", Toast.LENGTH_SHORT).show();
					}
					Toast.makeText(this, "商品"+flg2+"评价失败", Toast.LENGTH_SHORT).show();
				}
				if(flg == flg2){
					Intent intent = new Intent();
					intent.setAction("com.example.buyorderfragment");
					intent.putExtra("position", flag);
					sendBroadcast(intent);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		
		switch (requestCode) {
		case 102:
			if(data!=null&&data.getExtras()!=null){
				ArrayList<PhotoModel> listData = new ArrayList<PhotoModel>();
				@SuppressWarnings("unchecked")
				List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
				if (photos == null || photos.isEmpty()) {
					return;
				}
				// Runs one step past the last photo so the final pass appends a new placeholder
				// tagged with mPosition.
				for (int i = 0; i <= photos.size(); i++) {
					PhotoModel model;
					if ((i != photos.size())) {
						model = photos.get(i);
						model.setFlg(mPosition+"");
						listPicture.add(model);
					} else {
						 model = new PhotoModel("add_image",mPosition+"");
					}
					listData.add(model);
				}

				// Example: 3 photos plus placeholder; the placeholder is removed, leaving 3.
				// Picking 7 photos gives 8 items, and 6 fit before the size reaches 9, so the
				// toast shows and the seventh photo and the placeholder are dropped.
				for (int j = 0; j < mListImg.size(); j++) {
					if (Integer.parseInt(mListImg.get(j).get(0).getFlg()) == mPosition) {
						int flgsize = mListImg.get(j).size();
						for (int k = 0; k < mListImg.get(j).size(); k++) {
							if( mListImg.get(j).get(k).getOriginalPath().equals("add_image")){
								mListImg.get(j).remove(k);
							}
						}
						for (int i = 0; i < listData.size(); i++) {
							if (mListImg.get(j).size() >= 9) {
								Toast.makeText(this, "图片数量已达上限", Toast.LENGTH_SHORT)
										.show();
								break;
							}
				    		mListImg.get(j).add(listData.get(i));
						}
					}
				}
			}
			// Runs whenever the picker returns with no extras as well, but not when the photo list
			// is empty, which returned earlier.
			dynamicAdd();
			break;
		case 110:
			listPicture.clear();
			ArrayList<PhotoModel> listData = new ArrayList<PhotoModel>();
			for (int i = 0; i < mListImg.size(); i++) {
				if (Integer.parseInt(mListImg.get(i).get(0).getFlg()) == mPosition) {
					if (data == null || data.getExtras() == null) {
						listData = mListImg.get(i);
					}
					// The product's old list is always taken out. Without extras it is kept in
					// listData and re-added below, so cancelling the preview leaves the photos as
					// they were.
					mListImg.remove(i);
				}
			}
			if(data!=null&&data.getExtras()!=null){
				// 获取返回的图片列表
				listPicture = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
				listData = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
			}
			// Adds the add button back only while below the nine-photo limit.
			if (listData.size() < 9) {
				PhotoModel photoModel = new PhotoModel("add_image",mPosition+"");
				listData.add(photoModel);
			}
			mListImg.add(listData);
			dynamicAdd();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**上传多张图片**/
	private void uploadImage(String entityId,ArrayList<PhotoModel> list){
		// Holds the fields shared by every upload; each photo then gets its own copy with
		// per-photo fields.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("appCode", "com.talrorel");
		map.put("module", "meetinginfo");
		map.put("userName",IMApplication.getInstance().getBaseBean().userName);
		map.put("mAction","add");
		map.put("entityId", entityId);
		for (int i = 0; i < list.size(); i++) {
	    	String path = list.get(i).getOriginalPath();
	    	// 添加按钮占位项不是图片文件
	    	if("add_image".equals(path)){
	    		continue;
	    	}
			// Each upload gets its own copy, because the upload task reads the map later.
			map = new HashMap<String, String>(map);
			// Sequence number and remark both take the photo's index in the list, and only index 0
			// is marked as the logo.
			map.put("sequnceNo", i+"");
			map.put("deal4Entity", "Y");
			map.put("remark", i+"");
			if(i==0){
				map.put("deal4Logo", "Y");
			}else{
				map.remove("deal4Logo");
			}
	    	Bitmap bitmap = BitmapFactory.decodeFile(path);
			Bitmap bitmap1 = BitmapUtil.zoomImage(bitmap,580);
			// Writes the resized image next to the original with the current millis put before the
			// name, so "/dir/a.jpg" becomes "/dir/" + millis + "a.jpg".
			File file = new File(path.substring(0,path.lastIndexOf(java.io.File.separatorChar)+1)+System.currentTimeMillis()+path.substring(path.lastIndexOf(java.io.File.separatorChar)+1));
			file = BitmapUtil.saveFile(bitmap1, file);
			map.put("imagePath",file.getPath());
			map.put("filePath",file.getPath());
		    // Each call starts one upload, and each reports back through isUpdateSuccess.
		    headLogic.toUploadFileAndData(this, map,this);
		}
	}

	@Override
	public void isUpdateSuccess(boolean isUpdateSuccess, String filename,String action) {
		// Counts every callback, successful or not, so a failed upload still lets the chain go on.
		mNums++;
		System.out.println("=======isUpdateSuccess====filename======="+isUpdateSuccess+" \nfilename:"+filename);
		ArrayList<PhotoModel> listdata = new ArrayList<PhotoModel>();
		for (int i = 0; i < mListImg.size(); i++) {
			// times-1 is the product whose comment was just posted, the one these uploads belong
			// to.
			if(times-1 == Integer.parseInt(mListImg.get(i).get(0).getFlg())){
				listdata = mListImg.get(i);
			}
		}
		for (int i = 0; i < listdata.size(); i++) {
	    	if(listdata.get(i).getOriginalPath().equals("add_image")){
	    		listdata.remove(i);
	    	}
		}
		// With three photos, the third callback makes mNums equal 3 once the placeholder is
		// removed; the counter resets and the next product is sent.
		if(mNums==listdata.size()){
			   mNums = 0;
			   handler.sendEmptyMessage(times);
		   }
	}
	@Override
	public void getProgress(Integer progress) {
	}

	/**
	 * Copies each visible field's text into the matching saved holder by index, so dynamicAdd can
	 * restore it.
	 */
	private void refreshEditTextContent(){
		for (int i = 0; i < mEditTextList.size(); i++) {
			String str = mEditTextList.get(i).getText().toString();
			mSaveEditTextList.get(i).setText(mEditTextList.get(i).getText().toString());
			String str2 = mSaveEditTextList.get(i).getText().toString();
		}
	}
}
