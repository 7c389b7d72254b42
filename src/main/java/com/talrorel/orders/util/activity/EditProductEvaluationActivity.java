/*
 * Lets the user write a review and attach photos for each good in an order, then submits the goods
 * one at a time. Each good gets one photo group in mListImg, identified by the flg of the group's
 * first PhotoModel. It also gets a hidden EditText in mSaveEditTextList that keeps its text while
 * dynamicAdd rebuilds the rows after each photo pick or preview. Submitting is a chain driven by
 * handler: post one review, take the replyId from its reply, upload that good's photos, and move
 * to the next good only after the upload callbacks. When every good is done, it broadcasts the
 * order position and closes.
 */
package com.talrorel.orders.util.activity;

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

public class EditProductEvaluationActivity extends BaseActivity implements ICallBack, IUpdateFileUtil
{
    /**
     * Container that dynamicAdd empties and refills with one inflated row per good.
     */
    private LinearLayout layout_content;
    private Boolean isFirst=true;
    /**
     * Square (ratio 1) image options used only for the product icons, with a fallback drawable
     * set.
     */
    private ImageOptions mOptions;
    private EditText view_edit_evaluaton_content;
    /**
     * Sent as isAnonymous "Y" or "N"; starts true and flips on each tap of the anonymity view.
     */
    private Boolean isAnonymity=true;
    /**
     * Order read from the "list" extra; its ordergoodlist becomes mList, whose size sets how many
     * rows are drawn and how many submissions the chain runs.
     */
    private BuyordersetBean mBean;
    private List<BuyorderBean> mList=new ArrayList<>();
    /**
     * Good index of the photo row last tapped; picker and preview results are written into the
     * group whose flg equals it.
     */
    private int mPosition;
    private ArrayList<PhotoModel> listPicture=null;
    /**
     * One photo group per good, found by the flg of its first element rather than by list
     * position, because the preview result removes a group and re-appends it at the end.
     */
    private ArrayList<ArrayList<PhotoModel>> mListImg=new ArrayList<>();
    private List<List<Bitmap>> mEntityList=new ArrayList<>();
    private UpdateHeadLogic headLogic;
    /**
     * Holds the EditTexts currently on screen and is rebuilt by dynamicAdd; submitEvaluation reads
     * the review text from here.
     */
    private List<EditText> mEditTextList=new ArrayList<>();
    /**
     * One off-screen EditText per good, created once in init, that carries typed text across
     * rebuilds of the rows.
     */
    private List<EditText> mSaveEditTextList=new ArrayList<>();
    private List<LinearLayout> mLinearLayoutList=new ArrayList<>();
    private LoadingDalog loadingDalog;
    /**
     * flg and flg2 are compared only in the code 2 branch of logicFinish.
     */
    private int flg=0;
    private int flg2=0;
    /**
     * Order-list position from the "flag" extra, default 1, echoed back in the closing broadcast.
     */
    private int flag;
    /**
     * Index of the tapped image inside its group, passed to the preview as "position".
     */
    private int current=0;
    /**
     * Good index of the review request in flight, used when its reply arrives to pick which photo
     * group to upload.
     */
    private int flgCommit=0;
    /**
     * Upload callbacks received for the current good; reset to zero once it matches that good's
     * photo count.
     */
    private int mNums=0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_edit_evaluation);
        init();
    }
    
    private void init()
    {      
        headLogic=new UpdateHeadLogic();
        listPicture=new ArrayList<>();
        loadingDalog=new LoadingDalog(this);
        Intent intent=getIntent();
        layout_content=(LinearLayout) findViewById(R.id.layout_order_evaluation_content);
        mOptions = new ImageOptions();
        mOptions.ratio = 1;
        mOptions.anchor = 0;
        mOptions.fallback = com.tencent.qcloud.xiaozhibo.R.drawable.model_image_loading;
        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
        F.id(R.id.view_is_anonymity).clicked(this);
        F.id(R.id.view_btn_add_comment).clicked(this);
        F.id(com.bottom.frame.R.id.public_title_name).text("商品评价");
        // Without the "list" extra mList stays empty, so no rows are built and the first submit
        // message goes straight to the finishing branch of handler.
        if(intent.hasExtra("list")){
            mBean=(BuyordersetBean) intent.getSerializableExtra("list");
            mList=mBean.ordergoodlist;
             flag=intent.getIntExtra("flag", 1);
        }
        if(mList.size()>0){
            for(int i=0;i<mList.size();i++){
                // Each group starts as just the "add_image" placeholder whose flg is the good
                // index. For example, goods 0 and 1 get groups tagged "0" and "1", and every later
                // lookup matches against these strings.
                PhotoModel photoModel = new PhotoModel("add_image",i+"");
                ArrayList<PhotoModel> listData=new ArrayList<>();
                listData.add(photoModel);
                mListImg.add(listData);
                // A saved EditText must exist for every index before dynamicAdd reads
                // mSaveEditTextList.get(i).
                mSaveEditTextList.add(new EditText(this));
            }
            dynamicAdd();
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
        case com.bottom.frame.R.id.public_btn_left:
            finish();
            break;
        case R.id.view_is_anonymity:
            // Each tap toggles isAnonymity and swaps the icon: the _n drawable when it becomes
            // false, the _y drawable when it becomes true.
            if(isAnonymity){
                F.id(R.id.view_is_anonymity).image(getResources().getDrawable(R.drawable.order_edit_evaluation_n));
                isAnonymity=false;
            }else{
                F.id(R.id.view_is_anonymity).image(getResources().getDrawable(R.drawable.order_edit_evaluation_y));
                isAnonymity=true;
            }
            break;
        case R.id.view_btn_add_comment:
            // Starts the submission chain. handleMessage ignores the message contents and uses the
            // times field, so with times at 0 the first message submits good 0.
            handler.sendEmptyMessage(times);
            if(!loadingDalog.isShowing()){
                loadingDalog.setMassage("正在上传数据,请稍后...");
                loadingDalog.show();
            }
            break;
        }
    }
    
    public void dynamicAdd()
    {
        // Rows are rebuilt from scratch, so text typed since the last refreshEditTextContent call
        // is lost unless it was copied into mSaveEditTextList first.
        layout_content.removeAllViews();
        mEditTextList.clear();
        for(int i=0;i<mList.size();i++){
            BuyorderBean bean = mList.get(i);
            View view=LayoutInflater.from(this).inflate(R.layout.order_edit_evaluation_item, null);
            
            ImageView view_image_product_icon=(ImageView) view.findViewById(R.id.view_image_product_icon);
            LinearLayout layout_image_evaluation=(LinearLayout) view.findViewById(R.id.layout_image_evaluation);
            view_edit_evaluaton_content=(EditText)view.findViewById(R.id.view_edit_evaluaton_content);
            String s=mSaveEditTextList.get(i).getText().toString();
            if(mSaveEditTextList.get(i).getText()!=null){
                view_edit_evaluaton_content.setText(mSaveEditTextList.get(i).getText().toString());
            }else{
                view_edit_evaluaton_content.setText("");
            }
            // The tag is the good index; addShowImage reads it to find this row's photo group.
            view_edit_evaluaton_content.setTag(i);
            mEditTextList.add(view_edit_evaluaton_content);
            F.id(view_image_product_icon).image(bean.imagePath, mOptions);
            // This has to come after the add to mEditTextList, because addShowImage reads
            // mEditTextList.get(i).
            addShowImage(layout_image_evaluation,i,i);
            layout_content.addView(view); 
        }
    }
    
    private void addShowImage(LinearLayout layout,final int flge,final int position){
        layout.removeAllViews();
        ArrayList<PhotoModel> listdata=new ArrayList<>();
        // If no group's flg matches, listdata stays empty and the row shows no images, not even
        // the add button.
        for(int i=0;i<mListImg.size();i++){
            if((Integer)mEditTextList.get(flge).getTag()==Integer.parseInt(mListImg.get(i).get(0).getFlg())){
                listdata=mListImg.get(i);
            }
        }
        LinearLayout layout1 = null;
        for(int i=0;i<listdata.size();i++){
            // four images per row
            if(i%4==0){
                // A new inner row starts at indexes 0, 4 and 8, so a full group of nine photos
                // lays out as rows of four, four and one.
                layout1=new LinearLayout(this);
                layout.addView(layout1);
            }
            addImage(layout1,listdata.get(i),i,position);
        }
    }
    private void addImage(LinearLayout item,final PhotoModel photoModel,final int flge,final int position){
        View view1=LayoutInflater.from(this).inflate(R.layout.order_edit_evaluation_image, null);
        final ImageView view_order_item_image=(ImageView) view1.findViewById(R.id.view_order_item_image);
        // The tag carries the good index to the click listener, which stores it in mPosition.
        view1.setTag(position);
        if(photoModel.getOriginalPath().equals(("add_image")))
        {
            F.id(view_order_item_image).image(com.solreza.dev.R.drawable.mould_image_add);
        }else{
            // Each photo's file load is posted to this thread's looper after a random delay of 0
            // to 9 milliseconds.
            Handler handler2=new Handler();
            Runnable runnable1=new Runnable() {
                
                @Override
                public void run()
                {
                    ImageLoader.getInstance().displayImage(
                            "file://" + photoModel.getOriginalPath(), view_order_item_image);
                }
            };
            handler2.postDelayed(runnable1, new Random().nextInt(10));
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 8, 0);
        view1.setLayoutParams(layoutParams);
        
        item.addView(view1);
        view1.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View view)
            {
                // Record which good and which image were tapped, and save the typed text first,
                // because both result handlers call dynamicAdd, which rebuilds the text fields.
                mPosition=(Integer) view.getTag();
                current=flge;
                refreshEditTextContent();
                if(photoModel.getOriginalPath().equals(("add_image")))
                {
                    // Request 102 is handled in onActivityResult, which appends the picked photos
                    // to the group of mPosition.
                    CommonUtils.launchActivityForResult(EditProductEvaluationActivity.this, PhotoSelectorActivity.class,102);
                }
                else
                {
                    System.out.println("================第"+mPosition+"位置商品的"+flge+"位置图被点了");
                    Bundle bundle=null; 
                    ArrayList<PhotoModel> listDataTemp = new ArrayList<>();
                    // listDataTemp is the stored group itself, so removing placeholders here
                    // changes mListImg. The preview gets only photos, and the group has no add
                    // button until the 110 result replaces it.
                    for (int i = 0; i < mListImg.size(); i++)
                    {
                        if(mPosition==Integer.parseInt(mListImg.get(i).get(0).getFlg())){
                            listDataTemp = mListImg.get(i);
                            for (int j = 0; j < listDataTemp.size(); j++)
                            {
                                if (listDataTemp.get(j).getOriginalPath().equals(("add_image")))
                                {
                                    listDataTemp.remove(j);
                                }
                            }
                        }
                    }
                    bundle = new Bundle();
                    bundle.putSerializable("photos", listDataTemp);
                    bundle.putSerializable("isDelete", true);
                    bundle.putInt("position", current);
                    // The 110 result replaces this good's group with the photos the preview hands
                    // back.
                    CommonUtils.launchActivityForResult(EditProductEvaluationActivity.this, PhotoPreviewActivity.class, bundle,110);
                }
            }
        });
    }
    public void submitEvaluation(final int position){
        
        Map<String, String> formMap = new HashMap<String, String>();
        String s=mEditTextList.get(position).getText().toString();
        // A good with empty text is skipped, together with its photos, and the chain moves on to
        // the next good.
        if(mEditTextList.get(position).getText()!=null&&!"".equals(mEditTextList.get(position).getText().toString())){
            // Only content and userName are URL-encoded through HtmlUtil; the ids and flags go as
            // they are.
            formMap.put("content", HtmlUtil.urlEncoder(mEditTextList.get(position).getText().toString()));
            formMap.put("mAction","comment");
            formMap.put("buyOrderId",mBean.buyOrderId );
            formMap.put("orderGoodsId", mList.get(position).orderGoodsId );
            formMap.put("userName",HtmlUtil.urlEncoder(IMApplication.getInstance().getBaseBean().userName));
            formMap.put("userId" ,IMApplication.getInstance().getBaseBean().userID);
            formMap.put("isAnonymous", isAnonymity ? "Y" : "N");
            comment(formMap,position);
        }else{
            handler.sendEmptyMessage(times);
        }
    }
    public void comment(Map<String, String>map,int i)
    {
        // Stores the good index so the reply can be matched to its photo group; request code 3
        // routes the reply to that branch of logicFinish.
        flgCommit=i;
        JsonTools.getJsonAll(this, BuyorderSettingBean.url3, map, 3);
    }
    
    @Override
    public void logicFinish(Object result, int checkCoed)
    {
        switch (checkCoed)
        {
          // Counts replies in flg2 and, once flg2 equals flg, broadcasts the order position and
          // closes; the request made in comment uses code 3, not 2.
          case 2:
            try
            {
                flg2++;
                System.out.println("========result===评论====="+result);
                if (result != null && result instanceof JSONObject)
                {
                      JSONObject json = (JSONObject)result;
                      JSONObject jsonObject=json.getJSONObject("reInfos");
                }else{
                    if(flg2==1){
                        Toast.makeText(this, "评价失败", Toast.LENGTH_SHORT).show();
                    }
                    Toast.makeText(this, "商品"+flg2+"评价失败", Toast.LENGTH_SHORT).show();
                }
                if(flg==flg2){
                    Intent intent=new Intent();
                    intent.setAction("com.example.buyorderfragment");
                    intent.putExtra("position", flag);
                    sendBroadcast(intent);
                    finish();
                }
              
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            } 
            break;
          case 3:
            try
            {
                if (result != null && result instanceof JSONObject)
                {
                      JSONObject json = (JSONObject)result;
                      // The review reply carries resultMap.reInfos; its replyId, not entityId, is
                      // the entity the photos are uploaded against.
                      JSONObject reInfos=json.getJSONObject("resultMap").getJSONObject("reInfos");
                      List<Bitmap> list=new ArrayList<>();
                      String entityId=reInfos.getString("entityId");
                      String replyId=reInfos.getString("replyId");
                      ArrayList<PhotoModel> commitGroup=new ArrayList<>();
                      // Finds the photo group of the good just reviewed, by the index saved in
                      // flgCommit.
                      for(int k=0;k<mListImg.size();k++){
                          if(flgCommit==Integer.parseInt(mListImg.get(k).get(0).getFlg())){
                              commitGroup=mListImg.get(k);
                          }
                      }
                      // the first entry is always the "add" placeholder
                      if(commitGroup.size()>1){
                          uploadImage(replyId,commitGroup);  
                      }else{
                          // With one entry or fewer, nothing is uploaded and the chain moves
                          // straight to the next good; otherwise isUpdateSuccess advances it once
                          // the uploads report back.
                          handler.sendEmptyMessage(times);
                      }                  
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                // A parse failure also advances the chain, so the remaining goods are still
                // submitted.
                handler.sendEmptyMessage(times);
            } 
            break;

          default:
            break;
        }
       
    }
    /**
     * Number of goods already started. handler increments it before calling
     * submitEvaluation(times-1), so during a submission it is one past the current good index.
     */
    private int times=0;
    // submits the evaluations one after another, then notifies the order list and closes
    private Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            // Example with three goods: messages run submitEvaluation(0), (1) and (2) as times
            // becomes 1, 2 and 3; the fourth message finds times equal to 3 and finishes.
            if(mList.size()!=times){
                times++;
                submitEvaluation(times-1);
            }else{
                // The broadcast carries flag so the receiving order list can locate the order;
                // then the screen closes.
                loadingDalog.dismiss();
                Intent intent=new Intent();
                intent.setAction("com.example.buyorderfragment");
                intent.putExtra("position", flag);
                sendBroadcast(intent);
                finish();
            }
        };
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
        // Photo picker result for the good in mPosition.
        case 102:
            if (data != null && data.getExtras() != null)
            {
                ArrayList<PhotoModel> listData = new ArrayList<>();
                List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                // A missing or empty selection returns early, which skips both dynamicAdd and the
                // super call below.
                if (photos == null || photos.isEmpty())
                {
                    return;
                }
                PhotoModel photoModel;
                // The loop runs one step past the end so the last entry is a fresh placeholder,
                // e.g. two photos give [p0, p1, add_image], all tagged with mPosition.
                for (int i = 0; i <= photos.size(); i++)
                {
                    if (i == photos.size())
                    {
                        photoModel = new PhotoModel("add_image",mPosition+"");
                    }
                    else
                    {
                        photoModel = photos.get(i);
                        photoModel.setFlg(mPosition+"");
                        listPicture.add(photoModel);
                    }
                    listData.add(photoModel);
                }
                for (int i = 0; i < mListImg.size(); i++)
                {
                    if(Integer.parseInt(mListImg.get(i).get(0).getFlg())==mPosition){
                        int s=mListImg.get(i).size();
                        for (int k = 0; k <mListImg. get(i).size(); k++){
                            // The old placeholder is dropped, so the new one from listData ends up
                            // last, after the appended photos.
                            if(mListImg.get(i). get(k).getOriginalPath().equals(("add_image"))){
                                mListImg.get(i).remove(k);
                            }
                        }
                        for (int j = 0; j <listData.size(); j++){
                            // Example: a group of six photos plus placeholder, with four picked.
                            // The placeholder is removed, three photos bring the group to nine,
                            // and the toast shows; the fourth photo and the new placeholder are
                            // dropped, so a full group has no add button.
                            if(mListImg.get(i). size()>=9){
                                Toast.makeText(this, "图片数量已达上限", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            mListImg.get(i).add(listData.get(j));
                        }
                    }
                }
            }
            dynamicAdd();
            break;
        // Preview result: the good's group is replaced wholesale by what the preview returns.
        case 110:
            listPicture.clear();
            ArrayList<PhotoModel> listData = new ArrayList<>();
            // The old group is removed here and the new one is appended at the end, which changes
            // group order in mListImg.
            for (int i = 0; i < mListImg.size(); i++)
            {
                if(Integer.parseInt(mListImg.get(i).get(0).getFlg())==mPosition){
                   mListImg.remove(i);
                }
            }
            // Without data, listData stays empty and the group becomes just a placeholder for
            // mPosition.
            if (data != null && data.getExtras() != null)
            {
                listPicture = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                listData = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
            }
            // The add placeholder is appended only below nine photos. The returned photos must
            // still carry the good's flg, since the first element decides which good the group
            // belongs to.
            if (listData.size() < 9)
            {
                PhotoModel photoModel = new PhotoModel("add_image",mPosition+"");
                listData.add(photoModel);
            }
            mListImg.add(listData);
            dynamicAdd();
            
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Sends one upload call per photo, skipping the "add_image" placeholder, each with its own
     * copy of the map.
     * `sequnceNo` and `remark` carry the index, and index 0 also sets `deal4Logo` to mark the
     * cover image.
     */
    private void uploadImage(String entityId,ArrayList<PhotoModel> list) {  
        // Fields shared by every upload; entityId here is the replyId taken from the review reply.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", IMApplication.getInstance().getBaseBean().userID);
        map.put("appCode", "com.talrorel");
        map.put("module", "meetinginfo");
        map.put("userName", IMApplication.getInstance().getBaseBean().userName);
        map.put("mAction", "add");
        map.put("entityId", entityId);      
        for(int i=0;i<list.size();i++){
            if(list.get(i).getOriginalPath().equals("add_image")){
                continue;
            }
            // Each upload gets its own copy, because the upload task reads the map later.
            map = new HashMap<String, String>(map);
            map.put("sequnceNo", i+"");
            map.put("deal4Entity", "Y");
            map.put("remark", i+"");
            if (i == 0) {
//                 此处编号0顺便设置封面
               map.put("deal4Logo", "Y");
             } else {
               // Each map is copied from the previous one, so the copy after index 0 would still
               // carry deal4Logo without this remove.
               map.remove("deal4Logo");
             }
               String path=list.get(i).getOriginalPath();
               // Each photo is decoded, passed through BitmapUtil.zoomImage with 580, and saved to
               // a new file in the same folder. The new file's name is the current millisecond
               // count followed by the original name, so a.jpg becomes that number plus a.jpg.
               Bitmap bitmap=BitmapUtil.zoomImage(BitmapFactory.decodeFile(path), 580);
               File file = new File(path.substring(0,path.lastIndexOf(File.separatorChar)+1)+System.currentTimeMillis()+path.substring(path.lastIndexOf(File.separatorChar)+1));
               file = BitmapUtil.saveFile(bitmap, file);
               map.put("imagePath",file.getPath());
               map.put("filePath", file.getPath());
               // Each call reports back through isUpdateSuccess on this activity, once per photo.
               headLogic.toUploadFileAndData(this, map, this);
        }
        

    }

    @Override
    public void getProgress(Integer progress)
    {
        
    }

    @Override
    public void isUpdateSuccess(boolean isUpdateSuccess, String filename,
            String action)
    {
        // Every callback is counted, whether or not the upload succeeded.
        mNums++;
        System.out.println("=======isUpdateSuccess====filename======="+isUpdateSuccess+" \nfilename:"+filename);
        ArrayList<PhotoModel> listdata=new ArrayList<>();
        for(int i=0;i<mListImg.size();i++){
            // times-1 is the good being submitted, because handler increments times before calling
            // submitEvaluation(times-1).
            if(times-1==Integer.parseInt(mListImg.get(i).get(0).getFlg())){
                listdata=mListImg.get(i);
            }
        }
        for(int j=0;j<listdata.size();j++){
            // The placeholder is removed from the stored group so that its size is the photo
            // count.
            if(listdata.get(j).getOriginalPath().equals("add_image")){
                listdata.remove(j);
                
            }
        }
        // Example: a good with three photos advances the chain on the third callback, and mNums is
        // reset for the next good.
        if(mNums==listdata.size()){
            mNums=0;
            handler.sendEmptyMessage(times);
        }
    }
    /**
     * Copies each on-screen text into the saved EditText with the same index; the two lists line
     * up because dynamicAdd builds one visible field per good in mList order.
     */
    private void refreshEditTextContent(){
        for(int i=0;i<mEditTextList.size();i++){
            String s=mEditTextList.get(i).getText().toString();
            mSaveEditTextList.get(i).setText(mEditTextList.get(i).getText().toString());
            String ss=mSaveEditTextList.get(i).getText().toString();
        }
    }
}
