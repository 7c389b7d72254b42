/*
 * Runs the after-service application screen for one ordered product: it shows the product passed
 * in by intent, lets the user pick a service type, a quantity and up to three photos, then sends
 * the application and uploads the photos. Submission has two phases: commit posts the form through
 * JsonTools, logicFinish receives the reply with the new enrollId, and uploadImage then sends each
 * photo through UpdateHeadLogic, whose callbacks arrive in isUpdateSuccess. listPicture keeps a
 * placeholder entry with the path "add_image" as its last element; setPicture appends it, and it
 * is removed before the list is replaced or handed to the preview screen. enrollHasSend and
 * enrollId persist across submits, so a retry re-uploads photos without creating another
 * application.
 */
package com.talrorel.orders.afterService.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.frame.util.uploadImg.IUpdateFileUtil;
import com.frame.util.uploadImg.UpdateHeadLogic;
import com.talrorel.orders.afterService.bean.AfterserviceenrollSettingBean;
import com.talrorel.orders.buyorder.bean.BuyorderBean;
import com.talrorel.orders.buyorder.bean.BuyordersetBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;
import fay.frame.service.S;
import fay.frame.ui.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 申请售后服务页面
 */
public class AfterserviceenrollAddActivity extends BaseActivity implements
		View.OnClickListener,ICallBack,IUpdateFileUtil {

	/**
	 * Order-level data from the "buyordersetBean" extra; only its orderSn is read, as buyOrderNums
	 * in commit.
	 */
	private BuyordersetBean orderBean;
	/**
	 * Line-item data from the optional "buyorderBean" extra; setproductinfo and commit both
	 * dereference it, so both expect that extra to have been present.
	 */
	private BuyorderBean oBean;

	/**问题类型编码*/
	private String problemTypeCode = "";
	/**问题类型*/
	private List<Map<String, String>> listproblemTypeCode = null;
	/**服务类型编码*/
	private String serviceTypeCode = "";
	/**服务类型*/
	private List<Map<String, String>> listserviceTypeCode = null;

	private LayoutInflater inflater = null;
	private int widthItem = 3;

	private TextView refund_product_name;
	private TextView refund_product_price;
	private TextView refund_product_quantity;
	private TextView refund_product_content;
	
	private ImageView refund_return_check;
	private ImageView refund_change_check;
	
	private Button	refund_apply_submit;
	
	
 
	/** 服务类型选择 */
	private String tServiceType = "A";
	/**
	 * Shown while the application or uploads are in flight; dismissed on the final success, on a
	 * String error reply or on an upload failure.
	 */
	private LoadingDalog loadingDalog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_apply);
		super.onInitNetStateView(
				(LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top),
				(RelativeLayout) findViewById(com.bottom.frame.R.id.public_layout_top));
		initView();
		// Runs after initView has created the empty listPicture, so the grid starts with only the
		// add placeholder.
		setPicture();

	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		/* 适配列数 */
		if (S.DisplayService.screenWidth < 520) {
			widthItem = 2;
		} else if (S.DisplayService.screenWidth > 1150) {
			widthItem = 4;
		}

		options = new ImageOptions();
		options.fallback = com.tencent.qcloud.xiaozhibo.R.drawable.model_image_loading;
		inflater = (LayoutInflater) getSystemService("layout_inflater");
		loadingDalog = new LoadingDalog(this);

		refund_apply_submit = (Button)findViewById(R.id.refund_apply_submit);
		refund_apply_submit.setOnClickListener(this);
		refund_return_check = (ImageView) findViewById(R.id.refund_return_check);
		refund_change_check = (ImageView) findViewById(R.id.refund_change_check);
		refund_return_check.setOnClickListener(serviceTypeChangeListener);
		refund_change_check.setOnClickListener(serviceTypeChangeListener);
		
	
		
		
		// Must exist before setPicture runs in onCreate, because setPicture appends the
		// placeholder to it.
		listPicture = new ArrayList<PhotoModel>();
		imageLayout = (LinearLayout) findViewById(R.id.edit_images_layout);
		headLogic = new UpdateHeadLogic();
		
		F.id(com.bottom.frame.R.id.public_title_name).text("申请退货服务");
		F.id(R.id.refund_btn_minus).clicked(this);
		F.id(R.id.refund_btn_add).clicked(this);
		
		
		
		
		findViewById(com.bottom.frame.R.id.public_btn_left).setOnClickListener(this);
		
		/**
       	* 上个页面传过来的订单数据
       	*/
       	Intent i = getIntent();
       	orderBean = (BuyordersetBean)i.getSerializableExtra("buyordersetBean");	
       	// The product views and oBean are filled only when the "buyorderBean" extra is present.
       	if(i.hasExtra("buyorderBean")){
       		oBean = (BuyorderBean)i.getSerializableExtra("buyorderBean");
    		setproductinfo();
       	}
       	
	}

	private void setproductinfo() {
		
		
		String news_picture = ShowHtmlForTextView
				.stringIsNull(oBean.imagePath);
		F.id(R.id.refund_product_ico).image(news_picture, options);
		F.id(R.id.refund_product_name).text(oBean.productName);
		F.id(R.id.refund_product_price).text(""+oBean.productPrice);
		// The quantity text set here is the upper bound that the add button parses in onClick.
		F.id(R.id.refund_product_quantity).text(""+oBean.goodsNumber);
		// The remark is rendered as HTML only when it is non-empty; otherwise the content view
		// keeps its layout text.
		if(oBean.remark==null||"".equals(oBean.remark)){
			
		}else{
			F.id(R.id.refund_product_content).text(Html.fromHtml(oBean.remark));
		}
		
		
		
		
		
	}

	/**
	 * 申请提交
	 * 
	 * @param v
	 */
	public void commit(View v) {
		// 判断申请原因是否为空
		if ((F.id(R.id.refund_edit_reason).getText().toString()==null)||"".equals(F.id(R.id.refund_edit_reason).getText().toString().trim())) {
			Log.v("this","申请原因为空");
			U.Toast(this, "请填入申请原因");
			return; 
		} else {
			Log.v("this", "申请原因bu为空:"
					+ F.id(R.id.refund_edit_reason).getText().toString());
			/*
			 * 退货编码 问题描述 订单号 问题类型编号 服务类型编号 商品id 退货数量
			 */
			Map<String, String> map = new HashMap<String, String>();
			// The name is lastName followed directly by firstName, with no separator.
			map.put("userName", IMApplication.getInstance().getBaseBean().lastName+IMApplication.getInstance().getBaseBean().firstName);
			map.put("userPhonenum", IMApplication.getInstance().getBaseBean().phoneNum);
			map.put("problemDescribe", F.id(R.id.refund_edit_reason).getText().toString().trim());
			// problemTypeCode is always sent as "B"; serviceTypeCode is whichever of A or B the
			// check listener last chose.
			map.put("problemTypeCode", "B");
			map.put("serviceTypeCode", tServiceType);
			map.put("productName",oBean.productName);
			map.put("orderGoodsId",""+oBean.orderGoodsId);
			// goodsNumber comes from oBean, not from the refund_edit_cost field, which only gates
			// submission in onClick.
			map.put("goodsNumber", "" + oBean.goodsNumber);
			map.put("buyOrderNums", orderBean.orderSn);
			map.put("mAction", "add");
			map.put("userId",IMApplication.getInstance().getBaseBean().userID);
			loadingDalog.show();
			// The request id is the clicked view's id; commit is reached from the submit button,
			// so the reply arrives in logicFinish under R.id.refund_apply_submit.
			JsonTools.getJsonInfo(this, AfterserviceenrollSettingBean.url, map,v.getId());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.bottom.frame.R.id.public_btn_left:
			finish();
			break;
		case R.id.refund_btn_minus:
			String goodsNumber = F.id(R.id.refund_edit_cost).getText().toString();
			// parseInt throws NumberFormatException if the field text is not an integer.
			int tNumb1 = Integer.parseInt(F.id(R.id.refund_edit_cost).getText().toString());
			// Decrements only above zero; e.g. 1 becomes 0 and the check below switches the minus
			// button to refund_minus_n. At 0 the value stays, and tNumb1 - 1 is -1, so that
			// drawable is not set.
			if (goodsNumber != null&& tNumb1 > 0) {
				F.id(R.id.refund_edit_cost).text(
						"" + (tNumb1 - 1));
			}
			// Reset on every minus click, restoring the add button's normal drawable.
			F.id(R.id.refund_btn_add).background(R.drawable.refund_add);
			if (tNumb1 - 1 == 0) {
				F.id(R.id.refund_btn_minus).background(R.drawable.refund_minus_n);

			}

			break;
		case R.id.refund_btn_add:

			int tNumb2 = Integer.parseInt(F.id(R.id.refund_edit_cost).getText().toString());
			// The ceiling is the ordered quantity that setproductinfo wrote.
			int sNumb2 = Integer.parseInt(F.id(R.id.refund_product_quantity).getText().toString());
			// 判断退货数量小于订单数量
			if (sNumb2 >= tNumb2 + 1) {
				F.id(R.id.refund_edit_cost).text(
						""
								+ (Integer.parseInt(F.id(R.id.refund_edit_cost).getText().toString()) + 1));

			}
			F.id(R.id.refund_btn_minus).background(R.drawable.refund_minus);

			if (sNumb2 == tNumb2 + 1) {
				F.id(R.id.refund_btn_add).background(R.drawable.refund_add_n);

			}
			break;
		case R.id.refund_apply_submit:
			int tNumb3 = Integer.parseInt(F.id(R.id.refund_edit_cost).getText().toString());
			if(tNumb3>0){
				// The size includes the trailing placeholder, so fewer than 5 entries means at
				// most three real photos; four photos give size 5 and the toast.
				if (listPicture.size() < 5) {
					// Before the first successful reply, commit creates the application;
					// afterwards a click only finishes or retries the photo uploads under the
					// stored enrollId.
					if(!enrollHasSend){
						commit(v);
					}else{
						// Size 1 means only the placeholder is present, so there is nothing to
						// upload.
						if(listPicture.size()==1){
							U.Toast(this,"订单申请成功");
							finish();
						}else{
							uploadImage(enrollId);
						}
						
					}
				} else {
					U.Toast(this,
							"请减少图片数量！最多可上传三张");
				}
			}else{
				U.Toast(this,"请添加申请数量");
			}
			
			break;
		default:
			break;
		}

	}

	
	@Override
	public void logicFinish(Object result, int action) {
		switch (action) {
		case R.id.refund_apply_submit:
			JSONObject reInfos;
			try {
				// A JSONObject is the success reply carrying enrollId; a String is shown to the
				// user as the error message.
				if (result != null && result instanceof JSONObject) {
					reInfos = (JSONObject) result;
					// Stored so a later submit can retry uploads with the same id; uploadImage
					// reads this field for entityId.
					enrollId = reInfos.getString("enrollId");
					// More than one entry means at least one real photo besides the placeholder;
					// the dialog stays up until isUpdateSuccess finishes the screen.
					if(listPicture.size()>1){
						enrollHasSend = true;
						uploadImage(reInfos
								.getString("enrollId"));
					}else{
						loadingDalog.dismiss();
						enrollHasSend = true;
						U.Toast(this, "申请成功");
						Intent tIntent = new Intent();
						// Sent to receivers of this action before finishing; isUpdateSuccess sends
						// the same action when photos are uploaded.
						tIntent.setAction("com.example.psotsalebuyorderfragment");
						sendBroadcast(tIntent);
						finish();
					}
					
				}else if(result !=null&& result instanceof String){
					loadingDalog.dismiss();
					U.Toast(this,(String)result);
				} 
					if (result != null
							&& result instanceof JSONObject) {
						
					}
				
			} catch (Exception e) {

			}

			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 选择图片返回
		case 102:
			// Drops the trailing placeholder; if the selector returns no photos, the previous list
			// is kept, and setPicture below appends the placeholder again either way.
			listPicture.remove(listPicture.size() - 1);
			
			if(data != null && data.getExtras() != null)
			{
				List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
				if(photos != null && !photos.isEmpty())
					listPicture = (ArrayList<PhotoModel>) photos;
			}
			
			setPicture();
			break;
		case 110:
			// The preview was given the list without the placeholder and returns the edited list,
			// which replaces the current one.
			listPicture.clear();
			if(data != null && data.getExtras() != null)
			{
				listPicture = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
			}
			setPicture();
		break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private LinearLayout imageLayout;
	private ArrayList<PhotoModel> listPicture = null;
	/** 服务类型选择监听 */
	private View.OnClickListener serviceTypeChangeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each check acts only when switching: tapping the type that is already selected does
			// nothing. The return check selects "A" and the change check selects "B", and the two
			// label colors swap accordingly.
			switch (v.getId()) {
			case R.id.refund_return_check:
				if (tServiceType.equals("B")) {
					refund_return_check.setImageDrawable(getResources()
							.getDrawable(R.drawable.refundcheck));
					F.id(R.id.refund_return_product).textColor(getResources()
							.getColor(com.solreza.dev.R.color.refund_service_checked));
					F.id(R.id.refund_change_product).textColor(getResources()
							.getColor(com.solreza.dev.R.color.refund_service_unchecked));
					
					refund_change_check.setImageDrawable(null);
					tServiceType = "A";
				}
				break;

			case R.id.refund_change_check:
				if (tServiceType.equals("A")) {
					refund_return_check.setImageDrawable(null);
					refund_change_check.setImageDrawable(getResources().getDrawable(R.drawable.refundcheck));
					F.id(R.id.refund_change_product).textColor(getResources().getColor(com.solreza.dev.R.color.refund_service_checked));
					F.id(R.id.refund_return_product).textColor(getResources().getColor(com.solreza.dev.R.color.refund_service_unchecked));
					tServiceType = "B";
				}

				break;
			}
		}
	};

	/**
	 * Set in initView and used for the product image in setproductinfo.
	 */
	private ImageOptions options = null;

	private void setPicture() {

		// Appended on every call, so callers remove the previous placeholder first to keep exactly
		// one at the end.
		PhotoModel photoModel = new PhotoModel("add_image");
		listPicture.add(photoModel);
		// 清空
		imageLayout.removeAllViews();
		LinearLayout item = null;
		// A new row starts every 5 entries; e.g. 6 entries give one row of 5 and a second row
		// holding the last entry.
		for (int i = 0; i < listPicture.size(); i++) {
			// 换行
			if (i % 5 == 0) {
				item = (LinearLayout) inflater.inflate(
						com.example.bssframe.R.layout.frame_view_linearlayout, null);
				imageLayout.addView(item);

			}
			addImage(item, listPicture.get(i));
		}
	}

	private void addImage(LinearLayout item, final PhotoModel photo) {
		RelativeLayout view = (RelativeLayout) inflater.inflate(
				com.example.bssframe.R.layout.frame_detel_girlview_item,
				null);
		// 获取图片控件
		ImageView imgItem = (ImageView) view
				.findViewById(com.example.bssframe.R.id.girlview_item_image);

		view.setTag(photo);

		if (photo.getOriginalPath().equals("add_image")) {
			F.id(imgItem).image(com.solreza.dev.R.drawable.mould_image_add);
		} else {
			// 延时加载本地图片定时器
			Handler mHandler = new Handler();
			// Each load is posted through a Handler with a random delay of 0 to 9 ms.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage(
							"file://" + photo.getOriginalPath(), imgItem);
				}
			}, new Random().nextInt(10));
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置控件上下左右距离
		params.setMargins(0, 0, 8, 0);
		// The right margin of 8 is in pixels, since setMargins takes pixel values.
		view.setLayoutParams(params);
		item.addView(view);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the placeholder opens the photo selector (request 102); tapping a photo
				// opens the preview in delete mode with the current list (request 110).
				if (photo.getOriginalPath().equals("add_image")) {
					CommonUtils.launchActivityForResult(
							AfterserviceenrollAddActivity.this,
							PhotoSelectorActivity.class, 102);
				} else {
					// Removes the placeholder so that only real photos are bundled; case 110 in
					// onActivityResult restores it through setPicture.
					listPicture.remove(listPicture.size() - 1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("photos", listPicture);
					bundle.putSerializable("isDelete",true);
					CommonUtils.launchActivityForResult(
							AfterserviceenrollAddActivity.this, PhotoPreviewActivity.class,
							bundle,110);
				}

			}
		});
	}

	private UpdateHeadLogic headLogic;
	private Dialog dialogUpdate;
	private String photoPath = null;
	
	/**
	 * Set once an application reply with enrollId has arrived; from then on the submit button only
	 * finishes or retries uploads.
	 */
	private boolean enrollHasSend=false;
	private String enrollId;
	/** Number of photo uploads of the current batch that have reported success. */
	private int uploadDoneCount = 0;
	/**
	 * Starts one UpdateHeadLogic upload per real photo, each reporting back to isUpdateSuccess;
	 * the map's entityId comes from the enrollId field, which both callers have set beforehand.
	 */
	private void uploadImage(String entityId)
	{
		Log.v("this", "uploadImage");
		Map<String,String> map = new HashMap<String,String>(); 
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("appCode", "com.talrorel");
		map.put("module", "afterService");
		map.put("userName", IMApplication.getInstance().getBaseBean().userName);
		map.put("mAction", "add");
		map.put("entityId", enrollId);
		// Reset for each batch, so a retry after a failed upload counts from zero.
		uploadDoneCount = 0;
		
		for (int i = 0; i < listPicture.size(); i++) {
			// Skips the placeholder; because it is last, sequnceNo runs from 0 to n-1 for n
			// photos.
			if(listPicture.get(i).getOriginalPath().equals("add_image")) {
				continue;
			} else {
				if(!loadingDalog.isShowing())
					loadingDalog.show();
				// Each upload gets its own copy of the map, which it reads later; deal4Logo is
				// kept only in the copy for index 0.
				map = new HashMap<String, String>(map);
				map.put("sequnceNo", ""+i);
				map.put("deal4Entity", "Y");
				if(i==0)
					map.put("deal4Logo", "Y");
				else
					map.remove("deal4Logo");
				map.put("imagePath", listPicture.get(i).getOriginalPath());
				map.put("filePath", listPicture.get(i).getOriginalPath());
				headLogic.toUploadFileAndData(this, map, this);
			}
		}
	}
	@Override
	protected void onResume() {
		if (dialogUpdate != null) {
			dialogUpdate.dismiss();
		}
		super.onResume();
	}

	@Override
	public void isUpdateSuccess(boolean isUpdateSuccess, String filename,String sequnceNo) {
		// The batch is complete when the success count equals the real photo count,
		// listPicture.size() - 1; e.g. two photos plus the placeholder finish on the second
		// success.
		if (isUpdateSuccess) {
			uploadDoneCount++;
			if(uploadDoneCount==listPicture.size()-1){
				photoPath = filename;
				loadingDalog.dismiss();
				U.Toast(this, "申请成功");
				Intent tIntent = new Intent();
				tIntent.setAction("com.example.psotsalebuyorderfragment");
				sendBroadcast(tIntent);
				finish();
			}
		}else{
			// A single failure ends the wait; enrollHasSend is still true, so the next submit
			// reruns uploadImage for every photo under the same enrollId.
			loadingDalog.dismiss();
			U.Toast(this, getResources().getString(com.solreza.dev.R.string.system_upload_fail));
		}
	}
	@Override
	public void getProgress(Integer progress) {
	}
}
