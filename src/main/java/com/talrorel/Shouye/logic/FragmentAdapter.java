/*
 * Binds FragmentBean rows to list items showing avatar, image grid or description, title, author,
 * time, like count and reply count. The row list is shared with CommonFragment, which replaces or
 * extends it through setList before calling notifyDataSetChanged. Tapping a row's like icon runs
 * LikeOnClick, which stores that row's bean in shejiaoBean and calls likeData with "agree" or
 * "del". The server's answer comes back through logicFinish to parseZan, which changes the stored
 * bean's count and liked flag and redraws. shejiaoBean is therefore shared state between a click
 * and its response.
 */
package com.talrorel.Shouye.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bssframe.R;
import com.frame.app.IMApplication;
import com.frame.logic.CommonTools;
import com.frame.ui.CircleImageView;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.pinglun.activity.PinglunActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;
import fay.frame.ui.U;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FragmentAdapter extends BaseAdapter implements ICallBack {
	private List<FragmentBean> list;
	private LayoutInflater container;
	private String position;
	private F F;
	private Context mContext;
	/**
	 * The bean targeted by the latest like click; parseZan changes this object when the reply
	 * arrives.
	 */
	private FragmentBean shejiaoBean;
	/**
	 * Screen width in pixels, passed to SudokuAddView.fillingImg to size the image grid.
	 */
	private int width;
	private ImageOptions options = null,options2=null;
	
	
	public FragmentAdapter(String position, Context mContext,
			List<FragmentBean> items) {
		this.mContext = mContext;
		this.position = position;
		list = items;
		options = new ImageOptions();
		options.ratio = 1.0f; // 图片的缩放  
		options.anchor = 0.0f;// 图片显示位置  
		options.fallback = R.drawable.user_header_icon;// 加载失败后显示的图片  
		
		
		options2 = new ImageOptions();
		options2.ratio = 1.0f; // 图片的缩放  
		options2.anchor = 0.0f;// 图片显示位置  
		options2.fallback = R.drawable.model_image_loading;// 加载失败后显示的图片  
		container = LayoutInflater.from(mContext);
		F=new F(mContext);
		// mContext must be an Activity, because it is cast here to reach the WindowManager.
		WindowManager wm = ((Activity)mContext).getWindowManager();
		width = wm.getDefaultDisplay().getWidth() ;
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of failing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// A new row inflates the layout once and caches its child views in a ViewHolder tag.
		// Recycled rows just read the tag back.
		if(convertView==null){
		   holder = new ViewHolder();
		   convertView =LayoutInflater.from(mContext).inflate(R.layout.fragment_shejiao_item, null);

		   holder.layout=(RelativeLayout)convertView.findViewById(R.id.fragment_shejiao_item_layout);
		   holder.title=(TextView)convertView.findViewById(R.id.fragment_shejiao_item_title);
		   holder.description=(TextView)convertView.findViewById(R.id.fragment_shejiao_item_description);
		   holder.images=(LinearLayout)convertView.findViewById(R.id.fragment_shejiao_item_imagecontent);
		   holder.head=(CircleImageView)convertView.findViewById(R.id.fragment_shejiao_item_headiamge);
		   holder.name=(TextView)convertView.findViewById(R.id.fragment_shejiao_item_name);
		   holder.time=(TextView)convertView.findViewById(R.id.fragment_shejiao_item_time);
		   holder.zanImage=(ImageView)convertView.findViewById(R.id.fragment_shejiao_item_zanimage);
		   holder.zan=(TextView)convertView.findViewById(R.id.fragment_shejiao_item_zanNum);
		   holder.pinglun=(TextView)convertView.findViewById(R.id.fragment_shejiao_item_pinglunNum);
		   holder.pinglunimage=(ImageView)convertView.findViewById(R.id.fragment_shejiao_item_pinglunimage);
		   convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		final FragmentBean shejiaoBean = list.get(position);
		if(shejiaoBean!=null)
		{
			// An empty or null head URL falls back to a bundled avatar drawable instead of a
			// network load.
			if (!TextUtils.isEmpty(shejiaoBean.getHeadurl()))
				ImageLoader.getInstance().displayImage(shejiaoBean.getHeadurl(), holder.head,CommonTools.getDefaultImgOption());
			else
				F.id(holder.head).image(R.drawable.address_book_item_hea);
			// Images take precedence: a bean with both images and a description shows only the
			// image grid. A bean with neither hides both views.
			if(shejiaoBean.getImageurl()!=null&&shejiaoBean.getImageurl().size()>0)
			{
				holder.images.setVisibility(View.VISIBLE);
				holder.description.setVisibility(View.GONE);
				SudokuAddView.fillingImg(mContext, shejiaoBean.getImageurl(), holder.images,width);
			} else if (shejiaoBean.getDescription()!=null&&!shejiaoBean.getDescription().equals("")) {
				holder.images.setVisibility(View.GONE);
				holder.description.setVisibility(View.VISIBLE);
				holder.description.setText(shejiaoBean.getDescription());
			} else {
				holder.images.setVisibility(View.GONE);
				holder.description.setVisibility(View.GONE);
			}

			holder.title.setText(shejiaoBean.getTitle());
			holder.name.setText(shejiaoBean.getName());
			holder.time.setText(shejiaoBean.getTime());
			// A new listener is set on every bind, so a recycled row's like icon acts on its
			// current position, not the one it was first built for.
			holder.zanImage.setOnClickListener(new LikeOnClick(position));
			if(shejiaoBean.isHaszan())
				holder.zanImage.setImageResource(R.drawable.dianzan_on);
			else
				holder.zanImage.setImageResource(R.drawable.dianzan_off);
			// Prefixing "" passes a String; passing an int to setText would be treated as a string
			// resource ID.
			holder.zan.setText(""+shejiaoBean.getZanNum());
			holder.pinglun.setText(""+shejiaoBean.getPinglunNum());
		}

		if(shejiaoBean==null)
			holder.description.setVisibility(View.GONE);
		
		return convertView;
	}
	
	public List<FragmentBean> getList() {
		return list;
	}
	public void setList(List<FragmentBean> list) {
		this.list = list;
	}
	
	
     
    /**
     * Sends the like or unlike request for a thread. The bean selected at call time is captured
     * and restored before the response is handled. So if another like click overwrote shejiaoBean
     * meanwhile, parseZan still changes the bean this request was for.
     */
    public void likeData(String mAction,String threadId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mAction", mAction);
		map.put("userId", IMApplication.getInstance().getBaseBean().userID);
		map.put("entityId", threadId);//entityId//文章id
		map.put("entityType","forumThread");//entityType//entityType提交 forumThread
		
		final FragmentBean bean = shejiaoBean;
		JsonTools.getJsonAll(new ICallBack() {
			@Override
			public void logicFinish(Object result, int action) {
				shejiaoBean = bean;
				FragmentAdapter.this.logicFinish(result, action);
			}
		}, "https://school.example/console/entityEvaluate/entityevaluateMobile.do", map,0);
	    }
    
    @Override
	public void logicFinish(Object result, int action) {
		try
		{
			switch (action) {
			case 0:
				if(result!=null&&result instanceof JSONObject)
				{
					JSONObject json = (JSONObject)result;
					JSONObject resultMap = json.getJSONObject("resultMap");
					if("1".equals(resultMap.get("AICODE")))
					{
						String  reInfos = resultMap.getString("reInfos");
						 parseZan(reInfos);
					}else{
						U.Toast(mContext,"点赞失败");
					}
				}else{
					U.Toast(mContext,"点赞失败");
				}

				break;
			}

		}catch (Exception e)
		{

		}

	}
	
	private void parseZan(String result)
	{
		if(result!=null)
		{
			if(result.equals("点赞成功"))
			{
				shejiaoBean.setZanNum(shejiaoBean.getZanNum()+1);
				shejiaoBean.setHaszan(true);
				notifyDataSetChanged();
				Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();
			} else if(result.equals("已取消点赞"))
			{
				shejiaoBean.setZanNum(shejiaoBean.getZanNum()-1);
				shejiaoBean.setHaszan(false);
				notifyDataSetChanged();

			}else if(result.equals("取消操作成功"))
			{
				shejiaoBean.setZanNum(shejiaoBean.getZanNum()-1);
				shejiaoBean.setHaszan(false);
				notifyDataSetChanged();
				Toast.makeText(mContext, "已取消点赞", Toast.LENGTH_SHORT).show();
			}else
			{
				Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Holds the row position given at bind time, so a click resolves the bean from the current
	 * list at that index.
	 */
	public class LikeOnClick implements android.view.View.OnClickListener
	{
		int position;
		public LikeOnClick(int position)
		{
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			shejiaoBean = list.get(position);
			// 已点赞则取消点赞，否则点赞
			if(shejiaoBean.isHaszan())
			{
				likeData("del", shejiaoBean.getThreadId());
			} else{
				likeData("agree", shejiaoBean.getThreadId());
				Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.frame_fade_in);
				v.startAnimation(animation);
			}

		}
		
	}
	
	/**
	 * Opens the reply screen for the row's bean and tab index. It starts only when mContext is an
	 * Activity, because startActivityForResult belongs to Activity.
	 */
	public class PinglunOnClick implements android.view.View.OnClickListener{

		int position;
		public PinglunOnClick(int position)
		{
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			shejiaoBean = list.get(position);
			Intent intent = new Intent(mContext, PinglunActivity.class);
			intent.putExtra("bean", shejiaoBean);
			intent.putExtra("typeindex", FragmentAdapter.this.position);
			if(mContext instanceof Activity){
			((Activity)mContext).startActivityForResult(intent,1);
			}
		}
	}
	
	/**
	 * Caches each row's child views so recycled rows skip repeated findViewById calls.
	 */
	static class ViewHolder
	{
		RelativeLayout layout;
		TextView title;
		TextView description;
		LinearLayout images;
		TextView name;
		TextView time;
		TextView zan;
		TextView pinglun;
		ImageView pinglunimage;
		CircleImageView head;
		ImageView zanImage;

	}
	
	
}
