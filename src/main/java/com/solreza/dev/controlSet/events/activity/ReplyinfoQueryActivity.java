/*
 * Loads one reply by its id and shows its details on screen. onCreate sets the layout, then
 * initView creates the loading dialog and registers click targets, and then setDate shows the
 * dialog and sends a request carrying the intent's "replyId" extra, the view action and the
 * current user id, with request id 0. logicFinish handles action id 0: it closes the dialog, turns
 * the JSON result into formMap and fills the text, switch and image views from it. Any exception
 * while doing this is logged and reported with a short toast.
 */
package com.solreza.dev.controlSet.events.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.FileUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.events.bean.ReplyinfoSettingBean;

import fay.frame.fast.F;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description:回复内容查询实现类 <p>
 */

public class ReplyinfoQueryActivity extends BaseActivity implements View.OnClickListener, ICallBack
{
	/**
	 * Holds the activity itself so that the toast in logicFinish's catch block has a Context.
	 */
	private Context context;
    private String replyId;

	/**
	 * Filled only in logicFinish from the response; setDate builds its own local map for the
	 * request, so this field stays null until a response is handled.
	 */
	private Map<String, String> formMap;

	/**
	 * Created in initView, shown in setDate and dismissed only in case 0 of logicFinish.
	 */
	private LoadingDalog loadingDalog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.replyinfo_query_listview);
		context = this;
		// initView must run before setDate, because setDate calls show() on the dialog that
		// initView creates.
		initView();
		setDate();
	}

	private void initView(){
		loadingDalog = new LoadingDalog(this);
		// Three views use this activity as their click listener, but onClick only acts on
		// public_btn_left.
		F.id(R.id.view_image_filePath).clicked(this);
		F.id(R.id.public_btn_left).clicked(this);
		F.id(R.id.public_right).clicked(this);
	}

	private void setDate(){
        loadingDalog.show();
	 	Intent intent = this.getIntent();
		Map<String,String> formMap = new HashMap<String,String>();
        // A missing extra gives null, and that null is still put into the request map.
        replyId=intent.getStringExtra("replyId");
		formMap.put("replyId",replyId);
	 	formMap.put(ReplyinfoSettingBean.mAction,ReplyinfoSettingBean.view);
        formMap.put("userId",IMApplication.getInstance().getBaseBean().userID);
    	// Request id 0 must match the case in logicFinish that handles the reply.
    	JsonTools.getJsonInfo(this,ReplyinfoSettingBean.url,formMap,0);
	}

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_btn_left:
			this.finish();
			break;
		}
	}

	@Override
	public void logicFinish(Object result, int actionId) {
		try {
            switch (actionId){
		            case 0:
                		// The dialog is dismissed before parsing, so it closes even when the cast
                		// or the view updates below throw.
                		loadingDalog.dismiss();
		    			// Assumes the result is a JSONObject; a ClassCastException here goes to
		    			// the catch block.
		    			JSONObject json = (JSONObject)result;
		    			formMap = JsonTools.jsonToMap(json);
	
	    				//显示回复用户
	    				F.id(R.id.view_text_userName).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("userName"))));
	    				//回复内容
	    				F.id(R.id.view_text_content).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("content"))));
	    				//回复时间
	    				F.id(R.id.view_text_publishedDtStr).text((ShowHtmlForTextView.stringIsNull(formMap.get("publishedDtStr"))));
	    				//回复人IP
	    				F.id(R.id.view_text_publishedIp).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(formMap.get("publishedIp"))));
	    				//设置是否推荐
	    				if(formMap.get("isRecommend") != null && "Y".equals(formMap.get("isRecommend")))
	    					F.id(R.id.view_imgae_isRecommend).image(R.drawable.switch_on);
	    				else
	    					F.id(R.id.view_imgae_isRecommend).image(R.drawable.switch_off);
	    				//设置是否被引用
	    				if(formMap.get("isQuoted") != null && "Y".equals(formMap.get("isQuoted")))
	    					F.id(R.id.view_imgae_isQuoted).image(R.drawable.switch_on);
	    				else
	    					F.id(R.id.view_imgae_isQuoted).image(R.drawable.switch_off);
	    				//设置是否被转发
	    				if(formMap.get("isForwarded") != null && "Y".equals(formMap.get("isForwarded")))
	    					F.id(R.id.view_imgae_isForwarded).image(R.drawable.switch_on);
	    				else
	    					F.id(R.id.view_imgae_isForwarded).image(R.drawable.switch_off);
	    				//图片显示
                        String path_imagePath= ShowHtmlForTextView.stringIsNull(formMap.get("imagePathFull"));
                        // When stringIsNull yields a non-null value, the image is loaded from that
                        // path; otherwise a loading placeholder drawable is shown.
                        if(path_imagePath!=null){
    		    			F.id(R.id.view_image_imagePath).image(path_imagePath,true,true,0,0,null,0,0.5625f);
	    				}
	    				else{
	    					F.id(R.id.view_image_imagePath).image(R.drawable.model_image_loading);
	    				}
	    				//附件显示
		    			String filePath= ShowHtmlForTextView.stringIsNull(formMap.get("filePath"));
		    			// The attachment icon is only set when a file path is present. It is
		    			// chosen from the extension of the raw filePath value, not from the
		    			// stringIsNull result.
		    			if(filePath!=null){
		    				//文件类型的图片需要重新加载下
		    				ImageView filePathView =F.id(R.id.view_image_filePath).getImageView();
		    				FileUtil.setImage(this,FileUtil.getExtFilename(formMap.get("filePath")),filePathView);
		    			}
                        break;
            }
        } catch (Exception ex) {
            // Views that were filled before the failure keep their new values; only the toast
            // signals the error.
            ex.printStackTrace();
            Toast.makeText(context, "回复内容加载失败", Toast.LENGTH_SHORT).show();
        }

	}

	/**
	 * 查询代码表中对应的code
	 */
	private Map<String,String> getCode(List<Map<String, String>> listCode,String codeId){
		if(listCode!=null && codeId!=null)
			for(int i=0;i<listCode.size();i++){
				if(codeId.equals(listCode.get(i).get("codeId"))){
					return listCode.get(i);
				}
			}
		return null;
	}
}
