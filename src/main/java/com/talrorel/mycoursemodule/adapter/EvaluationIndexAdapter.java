/*
 * Turns a list of evaluation beans into rows showing the reviewer's name, publish time, text, a
 * five-star rating and an avatar. getView reuses rows through a holder kept in the view's tag.
 * Because rows are recycled, each star image and the avatar are set on every bind. The rating is a
 * string from "1" to "5", and the avatar address is read from the "headPicture" key of a JSON
 * string held in the bean's userInfo.
 */
package com.talrorel.mycoursemodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.logic.CommonTools;
import com.frame.ui.CircleImageView;
import com.talrorel.mycoursemodule.bean.EvaluationIndexBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价列表适配器
 */
public class EvaluationIndexAdapter extends BaseAdapter{
	
	/**
	 * Used for inflating rows and is not otherwise read.
	 */
	private Context mContext;

    /**
     * Caches a row's views; the five stars are numbered so that filled stars grow from icon5 down
     * toward icon1.
     */
    class ViewHolder {
    	ImageView evaluation_star_icon5,evaluation_star_icon4,evaluation_star_icon3,evaluation_star_icon2,evaluation_star_icon1;
    	CircleImageView evaluation_user_icon;
    	TextView evaluation_user_name;
    	TextView public_evalution_time,public_evalution_content;
    }
    
    /**
     * The list is kept by reference and must not be null, since getCount calls size() on it.
     */
    public EvaluationIndexAdapter(Context context, List<EvaluationIndexBean> list) {
    	this.evalutionList = list;
    	this.mContext = context;
	}

    
	public int getCount() {
		return evalutionList.size();
	}

	/**
	 * Returns the bean at the position with no range check, so the position must be below
	 * getCount().
	 */
	public Object getItem(int position) {
		return evalutionList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * On the first use of a row its views are looked up once and stored in the tag; later binds of
	 * that row read them back from the tag.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.evaluation_index_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.evaluation_user_icon = (CircleImageView)convertView.findViewById(R.id.evaluation_user_icon);
            viewHolder.evaluation_user_name = (TextView)convertView.findViewById(R.id.evaluation_user_name);
            viewHolder.public_evalution_time = (TextView)convertView.findViewById(R.id.public_evalution_time);
            viewHolder.public_evalution_content = (TextView)convertView.findViewById(R.id.public_evalution_content);
            
            viewHolder.evaluation_star_icon5 = (ImageView)convertView.findViewById(R.id.evaluation_star_icon5);
            viewHolder.evaluation_star_icon4 = (ImageView)convertView.findViewById(R.id.evaluation_star_icon4);
            viewHolder.evaluation_star_icon3 = (ImageView)convertView.findViewById(R.id.evaluation_star_icon3);
            viewHolder.evaluation_star_icon2 = (ImageView)convertView.findViewById(R.id.evaluation_star_icon2);
            viewHolder.evaluation_star_icon1 = (ImageView)convertView.findViewById(R.id.evaluation_star_icon1);
            
            convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//如果不为空
		EvaluationIndexBean evaluationIndexBean = evalutionList.get(position);
		// Binding is skipped for a null entry in the list.
		if(evaluationIndexBean != null){
			viewHolder.evaluation_user_name.setText(evaluationIndexBean.userName);
			viewHolder.public_evalution_time.setText(evaluationIndexBean.publishedDtStr);
			viewHolder.public_evalution_content.setText(evaluationIndexBean.content);
			
			//判断取出星星数
			if(evaluationIndexBean.evaluateValue != null && !"".equals(evaluationIndexBean.evaluateValue)) {
				// The value is compared as an exact string. For example, "3" fills icon5, icon4
				// and icon3 and leaves icon2 and icon1 empty, while "5" fills all five.
				if (evaluationIndexBean.evaluateValue.equals("1")) {
					viewHolder.evaluation_star_icon5.setImageResource(R.drawable.icon_star_small_after);
					viewHolder.evaluation_star_icon2.setImageResource(R.drawable.icon_star_small);
					viewHolder.evaluation_star_icon3.setImageResource(R.drawable.icon_star_small);
					viewHolder.evaluation_star_icon4.setImageResource(R.drawable.icon_star_small);
					viewHolder.evaluation_star_icon1.setImageResource(R.drawable.icon_star_small);
				}else if(evaluationIndexBean.evaluateValue.equals("2")){
					viewHolder.evaluation_star_icon5.setImageResource(R.drawable.icon_star_small_after);
					viewHolder.evaluation_star_icon4.setImageResource(R.drawable.icon_star_small_after);
					viewHolder.evaluation_star_icon3.setImageResource(R.drawable.icon_star_small);
					viewHolder.evaluation_star_icon2.setImageResource(R.drawable.icon_star_small);
					viewHolder.evaluation_star_icon1.setImageResource(R.drawable.icon_star_small);
				}else if(evaluationIndexBean.evaluateValue.equals("3")){
					viewHolder.evaluation_star_icon5.setImageResource(R.drawable.icon_star_small_after);
					viewHolder.evaluation_star_icon4.setImageResource(R.drawable.icon_star_small_after);
					viewHolder.evaluation_star_icon3.setImageResource(R.drawable.icon_star_small_after);
					viewHolder.evaluation_star_icon2.setImageResource(R.drawable.icon_star_small);
					viewHolder.evaluation_star_icon1.setImageResource(R.drawable.icon_star_small);
				}else if(evaluationIndexBean.evaluateValue.equals("4")){
					viewHolder.evaluation_star_icon5.setImageResource(R.drawable.icon_star_small_after);
					viewHolder.evaluation_star_icon4.setImageResource(R.drawable.icon_star_small_after);
					viewHolder.evaluation_star_icon3.setImageResource(R.drawable.icon_star_small_after);
					viewHolder.evaluation_star_icon2.setImageResource(R.drawable.icon_star_small_after);
					viewHolder.evaluation_star_icon1.setImageResource(R.drawable.icon_star_small);
				}else if(evaluationIndexBean.evaluateValue.equals("5")){
					viewHolder.evaluation_star_icon1.setImageResource(R.drawable.icon_star_small_after);
					viewHolder.evaluation_star_icon2.setImageResource(R.drawable.icon_star_small_after);
					viewHolder.evaluation_star_icon3.setImageResource(R.drawable.icon_star_small_after);
					viewHolder.evaluation_star_icon4.setImageResource(R.drawable.icon_star_small_after);
					viewHolder.evaluation_star_icon5.setImageResource(R.drawable.icon_star_small_after);
				}else{
					viewHolder.evaluation_star_icon1.setImageResource(R.drawable.icon_star_small);
					viewHolder.evaluation_star_icon2.setImageResource(R.drawable.icon_star_small);
					viewHolder.evaluation_star_icon3.setImageResource(R.drawable.icon_star_small);
					viewHolder.evaluation_star_icon4.setImageResource(R.drawable.icon_star_small);
					viewHolder.evaluation_star_icon5.setImageResource(R.drawable.icon_star_small);
				}
			}else{
				// A null or empty rating also shows all five stars empty.
				viewHolder.evaluation_star_icon1.setImageResource(R.drawable.icon_star_small);
				viewHolder.evaluation_star_icon2.setImageResource(R.drawable.icon_star_small);
				viewHolder.evaluation_star_icon3.setImageResource(R.drawable.icon_star_small);
				viewHolder.evaluation_star_icon4.setImageResource(R.drawable.icon_star_small);
				viewHolder.evaluation_star_icon5.setImageResource(R.drawable.icon_star_small);
			}
			
			//取出用户信息
			// A recycled row drops the last avatar and shows the layout's default until one loads.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.evaluation_user_icon);
			viewHolder.evaluation_user_icon.setImageResource(R.drawable.coursedefault);
			// A missing "headPicture" key or malformed JSON throws JSONException, which is caught,
			// so the row keeps the default image set just above.
			if(evaluationIndexBean.userInfo != null && !"".equals(evaluationIndexBean.userInfo)){
				try {
					JSONObject jsonObject = new JSONObject(evaluationIndexBean.userInfo);
					String headPicture = jsonObject.getString("headPicture");
					
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(headPicture, viewHolder.evaluation_user_icon, CommonTools.getDefaultImgOption());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return convertView;
	}

	
    /**
     * Read by every adapter method and replaced by reference through setListData.
     */
    List<EvaluationIndexBean> evalutionList;

    /**
     * Only swaps the reference; the list view redraws from it only once it is told the data
     * changed.
     */
    public void setListData(List<EvaluationIndexBean> list) {
    	evalutionList = list;
    }
}
