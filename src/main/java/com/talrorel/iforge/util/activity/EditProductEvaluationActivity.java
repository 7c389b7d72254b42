/*
 * Collects a written review and up to nine photos for each goods item of an order, then submits
 * them one item at a time. Each goods index owns a photo group in mListImg, found by parsing the
 * flg of the group's first PhotoModel. It also owns a hidden EditText in mSaveEditTextList that
 * keeps its text while dynamicAdd rebuilds every row after a photo picker or preview returns.
 * Submitting runs through the handler: each message posts one review, the review reply starts one
 * upload per real photo, and the last upload callback (or a skipped item) sends the next message.
 * After the last item the activity broadcasts the flag value and finishes.
 */
package com.talrorel.iforge.util.activity;

import android.annotation.SuppressLint;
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

public class EditProductEvaluationActivity extends BaseActivity implements ICallBack,IUpdateFileUtil{
	private EditText view_edit_evaluaton_content;
	private LinearLayout layout_content;
	private ImageOptions mOptions;
    private Boolean isFirst = true;  
    private Boolean isAnonymity = true;  
    private List<BuyorderBean> mList = new ArrayList<BuyorderBean>();
    private BuyordersetBean mBean;
    /**
     * Goods index of the last tapped thumbnail; onActivityResult uses it to pick which photo group
     * to change.
     */
    private int mPosition;
    /**
     * Photos from the last picker or preview result, each tagged with mPosition.
     */
    private ArrayList<PhotoModel> listPicture = null;
    /**
     * One group per goods item. Each group's first entry has the goods index as text in its flg,
     * and while the group holds fewer than nine photos it ends with an "add_image" placeholder.
     */
    private ArrayList<ArrayList<PhotoModel>> mListImg = new ArrayList<ArrayList<PhotoModel>>();
    private List<List<Bitmap>> mEntityList = new ArrayList<List<Bitmap>>();
    
    /**
     * Row EditTexts currently on screen, rebuilt by dynamicAdd; list index and view tag both equal
     * the goods index.
     */
    private List<EditText> mEditTextList = new ArrayList<EditText>();
    /**
     * Off-screen copies of the review texts, one per goods item, that survive dynamicAdd clearing
     * mEditTextList.
     */
    private List<EditText> mSaveEditTextList = new ArrayList<EditText>();
    private List<LinearLayout> mLinearLayoutList = new ArrayList<LinearLayout>();
    
    private UpdateHeadLogic headLogic;
    /**
     * flg and flg2 are compared in the action 2 branch of logicFinish, where flg2 counts results.
     */
    private int flg = 0;
    private int flg2 = 0;
    private int flag;    // 判断是否是那个pos
    /**
     * Index of the tapped thumbnail within its group, passed to the preview as "position".
     */
    private int current = 0;
    /**
     * Goods index of the review request in flight, used to find the photos to upload with its
     * reply.
     */
    private int flgCommit = 0;
    /**
     * Upload callbacks counted for the current goods item, reset once all of its photos have
     * reported.
     */
    private int mNums = 0;
    private LoadingDalog loadingDalog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_edit_evaluation);
		init();
	}
	private void init() {
		headLogic=new UpdateHeadLogic();	
		listPicture = new ArrayList<PhotoModel>();
		loadingDalog = new LoadingDalog(this);
		
        Intent intent = getIntent();
        layout_content = (LinearLayout) findViewById(R.id.layout_order_evaluation_content);
        
        mOptions = new ImageOptions();
        mOptions.ratio = 1.0f;
        mOptions.anchor = 0;
        mOptions.fallback = com.tencent.qcloud.xiaozhibo.R.drawable.model_image_loading;
        
        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
        F.id(R.id.view_is_anonymity).clicked(this);
        F.id(R.id.view_btn_add_comment).clicked(this);
        F.id(com.bottom.frame.R.id.public_title_name).text("商品评价");
        
        // Without the "list" extra mList stays empty, so no rows are built and the first submit
        // tap closes the page at once.
        if(intent.hasExtra("list")){
        	mBean = (BuyordersetBean)intent.getSerializableExtra("list");
        	mList = mBean.ordergoodlist;
        	flag = intent.getIntExtra("flag", 1); 
        }
	    if(mList.size() > 0){
	    	for (int i = 0; i < mList.size(); i++) {
		    	// Seeds each goods item with a group holding only the placeholder, flagged with
		    	// index i, so the add button shows and lookups by flg find the group.
		    	PhotoModel photoModel = new PhotoModel("add_image", "" + i);  
		        ArrayList<PhotoModel> listData  = new ArrayList<PhotoModel>();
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
			if (isAnonymity) {
				F.id(R.id.view_is_anonymity).image(getResources().getDrawable(R.drawable.order_edit_evaluation_n));
				isAnonymity = false;
			}else{
				F.id(R.id.view_is_anonymity).image(getResources().getDrawable(R.drawable.order_edit_evaluation_y));
				isAnonymity = true;
			}
			break;
		case R.id.view_btn_add_comment:
			// Starts the sequential submission; times is 0 on the first tap, and handleMessage
			// reads the times field rather than the message code.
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

    @SuppressLint("InflateParams") 
    public void dynamicAdd(){
		// Rebuilds every row from scratch, so text typed into the old views must first be copied
		// to mSaveEditTextList, as refreshEditTextContent does before a picker opens.
		layout_content.removeAllViews();
		mEditTextList.clear();
		for(int i = 0 ; i < mList.size() ; i ++){
			BuyorderBean bean = mList.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.order_edit_evaluation_item, null);
		    ImageView view_image_product_icon = (ImageView)view.findViewById(R.id.view_image_product_icon);
			LinearLayout layout_image_evaluation = (LinearLayout)view.findViewById(R.id.layout_image_evaluation);
		    view_edit_evaluaton_content = (EditText)view.findViewById(R.id.view_edit_evaluaton_content);
		     // 数据保存&恢复
		    @SuppressWarnings("unused")
			String temp = mSaveEditTextList.get(i).getText().toString();
		    // Restores the saved text so a rebuild keeps what the user typed.
		    if(mSaveEditTextList.get(i).getText() != null){
		    	view_edit_evaluaton_content.setText(mSaveEditTextList.get(i).getText().toString());
		    }else{
		    	 view_edit_evaluaton_content.setText("");
		    }
		    // The tag lets addShowImage match this row to the photo group whose flg equals i.
		    view_edit_evaluaton_content.setTag(i);
		    mEditTextList.add(view_edit_evaluaton_content);
		    F.id(view_image_product_icon).image(bean.imagePath,mOptions);
		    addShowImage(layout_image_evaluation , i , i );
			layout_content.addView(view); 
		}
    }
	/**
	 * Looks up the row's photo group by the EditText tag and lays it out in rows of four. A new
	 * horizontal LinearLayout starts at indices 0, 4 and 8, so six entries give rows of four and
	 * two. If no group matches, the layout stays empty.
	 */
	private void addShowImage( LinearLayout layout ,int editIndex ,int position ){
		layout.removeAllViews();
	    LinearLayout layout1 = null;
	    ArrayList<PhotoModel> listdata = new ArrayList<PhotoModel>();
        for (int i = 0; i < mListImg.size(); i++) {
        	if(((Integer)mEditTextList.get(editIndex).getTag()) == Integer.parseInt(mListImg.get(i).get(0).getFlg())){
        		listdata = mListImg.get(i);
        	}
		}
        for (int i = 0; i < listdata.size(); i++) {
			 if(i % 4 == 0){
			      layout1 = new LinearLayout(this);
			      layout.addView(layout1);
			 }
		     addImage(layout1 , listdata.get(i) , i, position);
		}
	}
	/**
	 * Inflates one thumbnail for a photo or the placeholder and wires its click. The view's tag
	 * holds the goods index, and groupIndex is the entry's place in its group. A tap on the
	 * placeholder opens the photo selector (request 102), and a tap on a photo opens the preview
	 * in delete mode (request 110). Both paths save the typed texts first, because the result
	 * handler rebuilds all rows.
	 */
	@SuppressLint("InflateParams")
	private void addImage(LinearLayout item, final PhotoModel photoModel , final int groupIndex , final int position){

			View view = LayoutInflater.from(this).inflate(R.layout.order_edit_evaluation_image, null);	
	        final ImageView view_order_item_image = (ImageView)view.findViewById(R.id.view_order_item_image); 
	        view.setTag(position);
			if(photoModel.getOriginalPath().equals("add_image")){
				F.id(view_order_item_image).image(com.solreza.dev.R.drawable.mould_image_add);
			}else{
				 // Real photos load from their file path after a random delay of 0 to 9 ms rather
				 // than inline.
				 new Handler().postDelayed(new Runnable() {
				 	@Override
				 	public void run() {
				 		ImageLoader.getInstance().displayImage("file://" + photoModel.getOriginalPath(), view_order_item_image);
				 	}
				 }, new Random().nextInt(10));
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 8, 0);
			view.setLayoutParams(params);
			item.addView(view);
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records which goods item and which entry were tapped before leaving;
					// onActivityResult depends on both.
					mPosition = (Integer)v.getTag();
			        //元素在集合中的位置
					current = groupIndex;
					//点击图片后界面数据不丢失，保存数据
					refreshEditTextContent();
					if(photoModel.getOriginalPath().equals("add_image")){
						CommonUtils.launchActivityForResult(EditProductEvaluationActivity.this,
						PhotoSelectorActivity.class, 102);
					}else{
						System.out.println("================第"+mPosition+"位置商品的"+ groupIndex +"位置图被点了");
						//这里把add_image过滤到,只显示可删除图片，
						ArrayList<PhotoModel> listDataTemp  = new ArrayList<PhotoModel>();  
						// The group passed to the preview is the same list object held in
						// mListImg, so stripping the placeholder here also strips it from the
						// stored group. The request 110 result then replaces the whole group.
						for (int i = 0; i < mListImg.size(); i++) {
							if( mPosition == Integer.parseInt(mListImg.get(i).get(0).getFlg()) ){
								listDataTemp = mListImg.get(i);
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
						bundle.putInt("position", current);
						CommonUtils.launchActivityForResult(EditProductEvaluationActivity.this,
								PhotoPreviewActivity.class, bundle, 110);
					}
				}
			});
	}
	
	/**
	 * Posts the review for one goods item. An empty review sends no request and only signals the
	 * handler, so that item and its photos are skipped and the next one is tried.
	 */
	public void submitEvaluation( int position ){
	 	  HashMap<String, String> formMap = new HashMap<String, String>();
		  @SuppressWarnings("unused")
		  String temp = mEditTextList.get(position).getText().toString();
		  if(mEditTextList.get(position).getText() != null && !"".equals(mEditTextList.get(position).getText().toString())){
			  formMap.put("content", HtmlUtil.urlEncoder(mEditTextList.get(position).getText().toString()));
			  formMap.put("mAction", "comment");
			  formMap.put("buyOrderId",mBean.buyOrderId);
			  formMap.put("orderGoodsId",mList.get(position).orderGoodsId);
			  formMap.put("userName", HtmlUtil.urlEncoder(IMApplication.getInstance().getBaseBean().userName));
			  formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
			  comment(formMap ,position);
		  }else{
			  handler.sendEmptyMessage(times);
		  }
	}

	/**
	 * Remembers the goods index, because the reply arrives later in logicFinish under action 3.
	 */
	public void comment( Map<String, String> formMap ,int i) {
		flgCommit = i;
		JsonTools.getJsonAll(this, BuyorderSettingBean.url3, formMap, 3);
	}

	/**
	 * Count of goods items already started; times - 1 is the index being submitted.
	 */
	private int times;
	/**
	 * 逐个提交商品评价，全部提交后通知订单列表并关闭页面
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Example with three items: the messages run submitEvaluation(0), (1) and (2), leaving
			// times at 3. The fourth message sees times equal to the size and closes the page.
			if(mList.size() != times){  // 判断是否扫描完  如果没有，继续执行下列操作
				times ++;
				submitEvaluation(times - 1);
			}else{
				loadingDalog.dismiss();
				Intent intent = new Intent();
				// Tells the order list which entry to refresh, using the flag extra read in init.
				intent.setAction("com.example.buyorderfragment");
				intent.putExtra("position", flag);
				sendBroadcast(intent);
				finish();
			}
		}
	};
	
	@Override
	public void logicFinish(Object result, int action) {
       switch (action) {
		case 3:
			try {
				// The replyId inside the reply's resultMap.reInfos becomes the entity the photos
				// are attached to.
				if(result!=null&&result instanceof JSONObject){
					JSONObject json= (JSONObject) result;
					JSONObject resultMap = json.getJSONObject("resultMap");
					JSONObject reInfos = resultMap.getJSONObject("reInfos");
					List<String> listLog = new ArrayList<String>();
					String entityId = "";
					entityId = reInfos.getString("entityId");
                    String replyId = reInfos.getString("replyId");
					ArrayList<PhotoModel> commitGroup = new ArrayList<PhotoModel>();
					for (int k = 0; k < mListImg.size(); k++) {
						// Finds the photo group of the goods item just reviewed.
						if(flgCommit == Integer.parseInt(mListImg.get(k).get(0).getFlg())){
							commitGroup = mListImg.get(k);
						}
					}
					// A group holding only the placeholder has size 1, so the item has no photos
					// and the next item is submitted straight away. Otherwise isUpdateSuccess
					// signals the handler once all uploads report.
					if(commitGroup.size() > 1){
						uploadImage(replyId, commitGroup);
					}else{
						handler.sendEmptyMessage(times);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply still advances to the next item.
				handler.sendEmptyMessage(times);
			}
			break;
		case 2:
			try {
				// A result that is null or not a JSONObject shows failure toasts numbered by flg2;
				// the page closes once flg2 reaches flg.
				flg2 ++ ; // 每返回一次结果+1
				System.out.println("========result===评论====="+result);
				if(result!=null&&result instanceof JSONObject){
					JSONObject json= (JSONObject) result;
					JSONObject resultMap = json.getJSONObject("reInfos");
				}else{
					if(flg2 == 1){
						Toast.makeText(EditProductEvaluationActivity.this, "评价失败", Toast.LENGTH_SHORT).show();
					}
					Toast.makeText(EditProductEvaluationActivity.this, "商品"+ flg2 +"评价失败", Toast.LENGTH_SHORT).show();
				}
				if( flg == flg2 ){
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Photo selector result: the chosen photos are appended to the tapped item's group.
		case 102:
			if (data != null && data.getExtras() != null) {
				ArrayList<PhotoModel> listData  = new ArrayList<PhotoModel>();  
				@SuppressWarnings("unchecked")
				List<PhotoModel> photos = (List<PhotoModel>) data.getExtras()
						.getSerializable("photos");
				// A pick that returns no photos ends here without rebuilding the rows.
				if (null == photos || photos.isEmpty()) {
					return;
				}
				// Runs one step past the end to append a fresh placeholder, so three chosen photos
				// give four entries, the last being "add_image".
				for (int i = 0; i <= photos.size(); i++) {
					PhotoModel model = null;;
					if(i != photos.size()){
						model = photos.get(i);  
						model.setFlg("" + mPosition);
						listPicture.add(model);
					}else{
						model = new PhotoModel("add_image", "" + mPosition);
					}
					listData.add(model);
				}
				// 加之前检测是否有add_image,如果有先去了
				for (int i = 0; i < mListImg.size(); i++) {
					// The old placeholder is dropped first so the new one ends up last.
					if( Integer.parseInt(mListImg.get(i).get(0).getFlg()) == mPosition){
						int size = mListImg.get(i).size();
						for (int j = 0; j < mListImg.get(i).size() ; j++) {
							if(mListImg.get(i).get(j).getOriginalPath().equals("add_image")){
								mListImg.get(i).remove(j);
							}
						}
					     for (int j = 0; j < listData.size(); j++) {
					    	// Appending stops at nine entries with a toast. Five photos plus three
					    	// new ones give eight, and the new placeholder makes nine. Seven
					    	// photos plus three new ones take two photos, and then the third photo
					    	// and the placeholder are dropped.
					    	if(mListImg.get(i).size() < 9){ // 这里去掉多余的一个位置判断是否超出从成预期
					    		mListImg.get(i).add(listData.get(j));
							}else{
								Toast.makeText(EditProductEvaluationActivity.this, "图片数量已达上限", Toast.LENGTH_SHORT).show();
								break;
							}
						}
					}
				}
		}
		// Also runs when the picker returned no extras, redrawing the rows from the saved texts.
		dynamicAdd();
		break;
		case 110:
			// Preview result: the returned list holds the photos left after deletions and replaces
			// the tapped item's group.
			listPicture.clear();
			ArrayList<PhotoModel> listData  = new ArrayList<PhotoModel>(); 
			for (int i = 0; i < mListImg.size(); i++) {
				if(Integer.parseInt(mListImg.get(i).get(0).getFlg()) == mPosition){
					// 移出点击过的商品图片集合
					mListImg.remove(i);
				}
			}
			if (data != null && data.getExtras() != null) {
				listPicture = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
				listData = (ArrayList<PhotoModel>)data.getExtras().getSerializable("photos");
			}
			// A placeholder is added back only while there is room; with nine photos left the
			// group has no add button.
			if(listData.size() < 9){
				// 给集合每次都要添加一张add_image照片
				PhotoModel photoModel = new PhotoModel("add_image", "" + mPosition);
				listData.add(photoModel);
			}
			// Order inside mListImg does not matter, because every lookup matches groups by flg.
			mListImg.add(listData);
			dynamicAdd();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * 上传文件
	 */
	private void uploadImage(String entityId,ArrayList<PhotoModel> photoModels){
		Map<String, String> map = new HashMap<String, String>();	
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("appCode", "com.talrorel");
		map.put("module", "meetinginfo");
		map.put("userName", IMApplication.getInstance().getBaseBean().userName);
		map.put("mAction", "add");
		map.put("entityId", entityId);
		// One upload request per photo, each with its own copy of the map, because the upload
		// task reads it later; sequnceNo and remark carry the photo's index.
		for (int i = 0; i < photoModels.size(); i++) {
			if(photoModels.get(i).getOriginalPath().equals("add_image")){
				continue;
			}
			map = new HashMap<String, String>(map);
			map.put("sequnceNo", "" + i);
			map.put("deal4Entity", "Y");
			map.put("remark", "" + i);
			// Each map copies the previous one, so the deal4Logo set for index 0 must be removed
			// for later photos; only the group's first entry carries it. Placeholder indices are
			// skipped, so sequnceNo follows the position in the group.
			if(i == 0){
				map.put("deal4Logo", "Y");
			}else{
				map.remove("deal4Logo");
			}
			String path = photoModels.get(i).getOriginalPath();	
			// Each photo is decoded, passed through BitmapUtil.zoomImage with 580, and saved as a
			// new file in the same folder. The new name is the current milliseconds prefixed to
			// the original name, so /a/b.jpg becomes /a/<millis>b.jpg.
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			bitmap = BitmapUtil.zoomImage( bitmap ,580);
			File file = new File(path.substring(0,path.lastIndexOf(File.separatorChar)+1)+System.currentTimeMillis()+path.substring(path.lastIndexOf(File.separatorChar)+1));	
			file = BitmapUtil.saveFile( bitmap, file);			
			map.put("imagePath", file.getPath());
			map.put("filePath", file.getPath());		
			// The activity is the callback here, so each upload reports to isUpdateSuccess.
			headLogic.toUploadFileAndData(this, map,this);		
		}
	}

	@Override
	public void getProgress( Integer progress ) {
	}
	@Override
	public void isUpdateSuccess( boolean isUpdateSuccess , String filename , String action ) {
		// Counts every callback, whether or not the upload succeeded.
		mNums ++ ;
		System.out.println("=======isUpdateSuccess====filename======="+isUpdateSuccess+ " \n"+"filename:"+filename);
		ArrayList<PhotoModel> listdata = new ArrayList<PhotoModel>();
		 for (int i = 0; i < mListImg.size(); i++) {
			// times - 1 is the goods item being submitted, the same one whose group uploadImage
			// received.
			if(times - 1 == Integer.parseInt(mListImg.get(i).get(0).getFlg())){
				listdata = mListImg.get(i);
			}
		}
		 for (int i = 0; i < listdata.size(); i++) {
		     if(listdata.get(i).getOriginalPath().equals("add_image")){
		    	 listdata.remove(i);
		     }
		 }
		 // Example: three photos send three callbacks. The third makes mNums 3, equal to the group
		 // size without its placeholder, so the counter resets and the next item is submitted.
		 if( mNums == listdata.size()){
			 mNums = 0;
			 handler.sendEmptyMessage(times);
		 }
	}

	/**
	 * Copies each visible row's text into its saved EditText, index for index, so the next
	 * dynamicAdd can put it back.
	 */
	private void refreshEditTextContent(){
		 for (int i = 0; i < mEditTextList.size(); i++) {
			String temp = mEditTextList.get(i).getText().toString();
			mSaveEditTextList.get(i).setText(mEditTextList.get(i).getText().toString());
			temp = mSaveEditTextList.get(i).getText().toString();
		 }
	}
}
