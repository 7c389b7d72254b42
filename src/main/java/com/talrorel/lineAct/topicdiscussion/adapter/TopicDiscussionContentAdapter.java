/*
 * Binds a list of DiscussionBean rows into list items: poster name and avatar, formatted time,
 * HTML content, a reply line and one attachment view. Name and avatar come from the bean's
 * userInfo JSON when present, and the reply line from its replyList JSON. An attachment is either
 * an image thumbnail that opens an image browser, or a file icon. A file icon opens a copy under
 * path if one exists; otherwise tapping it downloads the file there and then switches the icon to
 * open it. Each attachment view is tagged with its row position, so click handlers and the
 * download callback can find their row after a view is recycled.
 */
package com.talrorel.lineAct.topicdiscussion.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.logic.CommonTools;
import com.frame.ui.CircleImageView;
import com.frame.ui.LoadingDalog;
import com.frame.util.DensityUtil;
import com.frame.util.OpenFileUtil;
import com.frame.util.TimeUtil;
import com.solreza.dev.frame.util.IntentCommon;
import com.talrorel.lineAct.topicdiscussion.bean.DiscussionBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;

import fay.frame.service.S;
import fay.frame.ui.U;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicDiscussionContentAdapter extends BaseAdapter{
	private LayoutInflater container;
	private Context mContext;
	/**
	 * Shared field reassigned on every getView call; the click handlers never read it.
	 */
	ViewHolder holder;
	private List<DiscussionBean> mListData;
	/**
	 * Width in pixels from the caller; it is used only to compute imageHeight.
	 */
	int screenWidth;
	/**
	 * One list reused for every image browser launch; a thumbnail click clears it and adds just
	 * that row's URL.
	 */
	List<String> mListPic;
	int imageHeight;
	/**
	 * A single loading dialog shared by all rows; a download shows it and its finish callback
	 * dismisses it.
	 */
	LoadingDalog dialog;
	
	public String pathApk = "/kuaiyi/DownLoad/apk";
	/**
	 * Downloaded files are stored and looked up here under the last segment of their URL.
	 */
	public String path = Environment.getExternalStorageDirectory().getAbsolutePath() + pathApk;
	public TopicDiscussionContentAdapter(Context cntext,List<DiscussionBean> mlist,int screenWidth){
		mContext = cntext;
		// The caller's list is kept by reference; setListData swaps it.
		mListData = mlist;
		container = LayoutInflater.from(mContext);
		this.screenWidth = screenWidth;
		mListPic = new ArrayList<String>();
		dialog = new LoadingDalog(mContext);
	}
	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			// A new view and holder are made only when there is no recycled view to reuse.
			convertView = container.inflate(R.layout.topicdiscussion_item,null);
			holder.topicdiscussion_pic_layout=(LinearLayout) convertView.findViewById(R.id.topicdiscussion_pic_layout);
			holder.discussion_user_name = (TextView) convertView.findViewById(R.id.discussion_user_name);
			holder.discussion_user_icon = (CircleImageView) convertView.findViewById(R.id.discussion_user_icon);
			holder.discussion_content = (TextView) convertView.findViewById(R.id.discussion_content);
			holder.discussion_published_time = (TextView) convertView.findViewById(R.id.discussion_published_time);
			holder.discussion_reply_content = (TextView) convertView.findViewById(R.id.discussion_reply_content);
			holder.topicdiscussion_pic_iv = (ImageView) convertView.findViewById(R.id.topicdiscussion_pic_iv);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
		}
		
    	// getWidth is 0 before layout, so early rows compute with an icon width of 0.
    	int icon_width=holder.discussion_user_icon.getWidth();
    	// Four columns with five gaps; e.g. screenWidth 1080, 10dp = 30px, 12dp = 36px and icon
    	// 120 give (1080 - 150 - 36 - 120) / 4 = 193.
    	imageHeight=(screenWidth-DensityUtil.dip2px(mContext, 10)*5-DensityUtil.dip2px(mContext, 12)-icon_width)/4;
		DiscussionBean bean = mListData.get(position);
		if(bean != null){
			if(bean.userName != null && !"".equals(bean.userName)){
				holder.discussion_user_name.setText(bean.userName);
			}else{
				holder.discussion_user_name.setText("");
			}
			try {
				//格式化时间
				if(bean.publishedDtStr != null && !"".equals(bean.publishedDtStr)){
					String publishTime = TimeUtil.formatDateTimeTwo(bean.publishedDtStr);
					holder.discussion_published_time.setText(publishTime);
				}else{
					holder.discussion_published_time.setText("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(bean.content != null && !"".equals(bean.content)){
				// Content is rendered as HTML, not plain text.
				holder.discussion_content.setText(Html.fromHtml(bean.content));
			}else{
				holder.discussion_content.setText("");
			}
			String userName = "";
			// userInfo overrides the name set above. optString returns "" for a missing key, so the
			// row gets the default avatar or an empty name part.
			if(bean.userInfo != null && !"".equals(bean.userInfo)){
				try {
					// Cancelling first stops an earlier row's pending avatar load from landing in
					// this recycled view.
					ImageLoader.getInstance().cancelDisplayTask(holder.discussion_user_icon);
					holder.discussion_user_icon.setImageResource(com.example.bssframe.R.drawable.default_avatar);
					JSONObject json = new JSONObject(bean.userInfo);
					if(json.optString("headPicture") != null && !"".equals(json.optString("headPicture"))){
						String headPic = json.optString("headPicture");
						ImageLoader.getInstance().displayImage(headPic, holder.discussion_user_icon);
					}else{
						holder.discussion_user_icon.setImageResource(com.example.bssframe.R.drawable.default_avatar);
					}
					// lastName comes before firstName with no separator, so lastName "X" and
					// firstName "Y" give "XY".
					if(json.optString("lastName") != null && !"".equals(json.optString("lastName"))){
						userName = json.optString("lastName");
					}
					if(json.optString("firstName") != null && !"".equals(json.optString("firstName"))){
						userName = userName + json.optString("firstName");
					}
					holder.discussion_user_name.setText(userName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// Without userInfo, the name set above stays unless it is empty, in which case a
				// single space is shown.
				if(bean.userName == null || "".equals(bean.userName)){
					holder.discussion_user_name.setText(" ");
				}
			}
			// The literal string "null" is treated the same as no replies.
			if(bean.replyList != null && !"".equals(bean.replyList) && !"null".equals(bean.replyList)){
				try {
					JSONArray array = new JSONArray(bean.replyList);
					if(array.length()>0){
						holder.discussion_reply_content.setVisibility(View.VISIBLE);
						// Each pass replaces the view's text, so after the loop it shows the line
						// built from the last element.
						for(int i = 0;i<array.length();i++){
							JSONObject object = array.getJSONObject(i);
							// getString throws on a missing key, which ends the loop through the
							// catch below.
							String teacher_reply_name = object.getString("userName");
							String teacher_reply_content = object.getString("content");
							// Names are HTML-escaped before being wrapped in font tags, but reply
							// content is inserted as-is, so markup in it is rendered.
							String teacherName = "<font color=\"#D50E18\">" + TextUtils.htmlEncode(teacher_reply_name) + "</font>";
							String replyUserName = "<font color=\"#D50E18\">" + TextUtils.htmlEncode(userName) + "</font>";
							String content = teacherName + "回复" + replyUserName + " :" + teacher_reply_content;
							holder.discussion_reply_content.setText(Html.fromHtml(content));
						}
					}else{
						holder.discussion_reply_content.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else{
				holder.discussion_reply_content.setVisibility(View.GONE);
			}
			// The position tag lets click handlers look up this row's bean after the view has been
			// reused.
			holder.topicdiscussion_pic_iv.setTag(position);
			if(bean.filePathFull != null && !"".equals(bean.filePathFull)){
				 if(bean.fileType != null && !"".equals(bean.fileType)){
			    	if(bean.fileType.equals("file")){//文件附件
			    		holder.topicdiscussion_pic_iv.setVisibility(View.VISIBLE);
			    		String filePathFull = bean.filePathFull;
			    		// The local file name is the URL's last segment; e.g. ".../att/a.doc" maps
			    		// to path + "/a.doc".
			    		String[] urls = filePathFull.split("/");
			    		String pathName = path+"/"+ urls[urls.length -1];
			    		if(fileIsExists(pathName)){
			    			File file=new File(pathName);
				        	// The extension is the text after the last dot, lowercased; "a.DOCX"
				        	// gives "docx", which falls to the generic icon.
				        	String end=file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase();//获取文件名后缀
				        	if(end.equals("doc")){
				        		holder.topicdiscussion_pic_iv.setImageResource(R.drawable.topicdiscussion_doc_icon_f);
				        	}else if(end.equals("txt")){
				        		holder.topicdiscussion_pic_iv.setImageResource(R.drawable.topicdiscussion_txt_icon_f);
				        	}
				        	else{
				        		holder.topicdiscussion_pic_iv.setImageResource(R.drawable.topicdiscussion_word_icon_f);
				        	}
			    			holder.topicdiscussion_pic_iv.setOnClickListener(new OpenOnClick(pathName));
			    		}else{
				    		// Before download the URL is matched case-sensitively with contains,
				    		// so ".docx" also matches ".doc" here.
				    		if(filePathFull.contains(".doc")){
				    			holder.topicdiscussion_pic_iv.setImageResource(R.drawable.topicdiscussion_doc_icon);
				    		}else if(filePathFull.contains(".txt")){
				    			holder.topicdiscussion_pic_iv.setImageResource(R.drawable.topicdiscussion_txt_icon);
				    		}
				    		else{
				    			holder.topicdiscussion_pic_iv.setImageResource(R.drawable.topicdiscussion_word_icon);
				    		}
					    	holder.topicdiscussion_pic_iv.setOnClickListener(new DownloadOnClick(filePathFull));
			    			}
			    	}else{//图片附件
			    		holder.topicdiscussion_pic_iv.setVisibility(View.VISIBLE);
			    		// The cast requires the thumbnail's parent to be a LinearLayout; the size
			    		// is fixed at a 60dp square.
			    		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.topicdiscussion_pic_iv.getLayoutParams();
				    	params.width = DensityUtil.dip2px(mContext, 60);
				    	params.height = DensityUtil.dip2px(mContext, 60);
				    	holder.topicdiscussion_pic_iv.setLayoutParams(params);
				    	String filePathFull = bean.filePathFull;
				    	ImageLoader.getInstance().displayImage(filePathFull, holder.topicdiscussion_pic_iv,CommonTools.getDefaultImgOption());
				    	
				    	holder.topicdiscussion_pic_iv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								mListPic.clear();
								// The position is read from the tag at click time rather than
								// captured, so a recycled view opens its current row's image.
								int position = (Integer)v.getTag();
								DiscussionBean discussionBean = mListData.get(position);
								String filePathFull = discussionBean.filePathFull;
								mListPic.add(filePathFull);
								IntentCommon.imageBrowerTwo(0
										, (ArrayList<String>)mListPic, null, null, mContext);
							}
						});
			    	}
				
			   
			    }else{
			    	holder.topicdiscussion_pic_iv.setVisibility(View.GONE);
			    }
			}else{
				holder.topicdiscussion_pic_iv.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Opens a local file through OpenFileUtil; a null intent produces a toast instead of a launch.
	 */
	public class OpenOnClick implements View.OnClickListener {
		String pathName;
		
		public OpenOnClick(String pathName) {
			this.pathName = pathName ;
		}

		@Override
		public void onClick(View v) {

			Intent intent = OpenFileUtil.openFile(pathName);
			if(intent!=null){
					mContext.startActivity(intent);
			}
			else{
				U.Toast(mContext, "找不到文件");
			}
		}

	}
	
	
	/**
	 * Downloads a file attachment into path, but only when no file with that name exists there
	 * yet.
	 */
	private class DownloadOnClick implements View.OnClickListener {
		
		String  url;
		
		public DownloadOnClick(String pathName) {
			this.url = pathName ;
		}

		@Override
		public void onClick(View v) {
			 dialog.show();
			 final ImageView iv = (ImageView) v;
			 // The tag seen at click time is kept so the callback can tell whether this ImageView
			 // still shows the same row.
			 final Object rowTag = v.getTag();
			 String[] urls = url.split("/");
		     final String pathName = path+"/"+ urls[urls.length -1];
			 if(!fileIsExists(pathName)){
				 File  pathNameFile = new File(path);
				 if(!pathNameFile.exists()){
					 // mkdirs creates any missing parent folders as well.
					 pathNameFile.mkdirs();
				 }
				 S.DownloadService.startDownLoad(url, pathApk, urls[urls.length -1], new S.DownloadService.IDownLoadFinish() {
					@Override
					public void downLoadFinish(String filePathFull, String fileName) {
						Toast.makeText(mContext, "下载成功", Toast.LENGTH_LONG).show();
						dialog.dismiss();
						// Rebinding the rows makes getView find the new file and give them open
						// handlers.
						notifyDataSetChanged();
						// If the view has been recycled for another row meanwhile, the tags differ
						// and its icon and listener are left alone.
						if(rowTag != null && rowTag.equals(iv.getTag())){
						File file=new File(pathName);
			        	String end=file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase();//获取文件名后缀
			        	if(end.equals("doc")){
			        		iv.setImageResource(R.drawable.topicdiscussion_doc_icon_f);
			        	}else if(end.equals("txt")){
			        		iv.setImageResource(R.drawable.topicdiscussion_txt_icon_f);
			        	}
			        	else{
			        		iv.setImageResource(R.drawable.topicdiscussion_word_icon_f);
			        	}
		    			iv.setOnClickListener(new OpenOnClick(pathName));
						}
					}
					});
			 }
		}
		
			
	}

	/**
	 * Adds one equal-width grid cell showing filePathMiddle; i is its index into mListPic for the
	 * image browser.
	 */
	private void addImageItem(LinearLayout layout,final int i,String filePathMiddle) {
	
		View v =container.inflate(R.layout.topicdiscussion_pic_item ,null);
		ImageView reply_file_pic_icon = (ImageView) v.findViewById(R.id.reply_file_pic_icon);
		reply_file_pic_icon.setTag(i);
		// The view is added first because an item inflated with a null root gets its LinearLayout
		// params from addView.
		layout.addView(v);
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)v.getLayoutParams();
		// The height is 1.3 times imageHeight; e.g. 193 gives 250 after truncation.
		params.height=(int)(imageHeight*1.3f);
		params.width=0;
		params.weight=1.0f;
		// Indexes 3 and 7 are the last cells of four-column rows, so only they get the right
		// margin.
		if(i==3 || i==7){
			params.setMargins(0, 0, DensityUtil.dip2px(mContext, 10), 0);
		}
		ImageLoader.getInstance().displayImage(filePathMiddle, reply_file_pic_icon, CommonTools.getDefaultImgOption());
		v.setLayoutParams(params);
		reply_file_pic_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentCommon.imageBrowerTwo((Integer)v.getTag(), (ArrayList<String>)mListPic, null, null,mContext);
			}
		});
	}
	
	public void setListData(List<DiscussionBean> discussionBean){
		// This only swaps the list; the caller must call notifyDataSetChanged to redraw.
		mListData = discussionBean;
	}
	
	private class ViewHolder{
		TextView discussion_user_name,discussion_content,discussion_reply_content,discussion_published_time;
		CircleImageView discussion_user_icon;
		ImageView topicdiscussion_pic_iv;
		LinearLayout topicdiscussion_pic_layout;
	}
	
	/**
	 * Any exception while checking is swallowed and reported as false.
	 */
	public boolean fileIsExists(String pathName){
    	boolean exist = false;
    	try{   
            File f=new File(pathName);   
            if(f.exists()){
               exist = true;  
            }   
        }catch (Exception e) {  
           
        }  
       return exist;      
    }
}
