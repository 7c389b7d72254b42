/*
 * Binds a list of ActivityplansBean to list rows, and reuses inflated rows through a ViewHolder
 * stored in each row's tag. Each row shows the plan theme, its start and end times and its
 * location. It also shows a status label and background looked up in a code table given through
 * setListCode, and an icon chosen by the check-in flag. The plan list and the code table are held
 * by reference, so after either setter the caller must call notifyDataSetChanged for visible rows
 * to update.
 */
package com.talrorel.lineAct.actPlan.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.util.FileUtil;
import com.frame.util.ShowHtmlForTextView;
import com.talrorel.lineAct.actPlan.bean.ActivityplansBean;
import com.tencent.qcloud.xiaozhibo.R;

import fay.frame.fast.callback.ImageOptions;

import java.util.List;
import java.util.Map;

/**
 * 活动计划列表适配器
 *
 */
public class ActivityplansIndexAdapter extends BaseAdapter {

	/**
	 * Built once in the constructor from the given context and used for every new row.
	 */
	private LayoutInflater container;
	private Context context;
	private List<ActivityplansBean> activityplansIndexList;

	/**
	 * Code table rows. Each map is matched on its "codeId" entry and read for "codeDesc" and
	 * "fontColor". It stays null until setListCode is called, and until then every row shows an
	 * empty status.
	 */
	private List<Map<String, String>> listCode;
	private ImageOptions options = null;

	public ActivityplansIndexAdapter(Context context,
									 List<ActivityplansBean> activityplansIndexList) {
		super();
		this.context = context;
		this.activityplansIndexList = activityplansIndexList;
		options = new ImageOptions();
		options.ratio = 1.0f;
		options.anchor = 0.0f;
		options.fallback = R.drawable.model_image_loading;
		container = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		// The list must be non-null, because its size is read directly.
		return activityplansIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return activityplansIndexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a brand-new row is inflated and has its views looked up. A recycled row takes its
		// holder from the tag and skips the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the layout's root layout_ attributes are not applied when it is
			// inflated.
			convertView = container.inflate(com.palmla.university.student.R.layout.activityplans_index_item,
					null);
			holder.planTheme = (TextView) convertView
					.findViewById(com.palmla.university.student.R.id.planTheme);
			holder.startDtStr = (TextView) convertView
					.findViewById(com.palmla.university.student.R.id.startDtStr);
			holder.expiredDtStr = (TextView) convertView
					.findViewById(com.palmla.university.student.R.id.expiredDtStr);
			holder.activity_address = (TextView) convertView
					.findViewById(com.palmla.university.student.R.id.activity_address);
			holder.layout_item = (RelativeLayout) convertView
					.findViewById(com.example.bssframe.R.id.layout_item);
			holder.acstatusCode = (TextView) convertView.findViewById(com.palmla.university.student.R.id.acstatusCode);
			holder.begin_rl = (RelativeLayout) convertView.findViewById(com.palmla.university.student.R.id.begin_rl);
			holder.orderdistributionimg_state = (ImageView) convertView.findViewById(com.example.bssframe.R.id.orderdistributionimg_state);

			// The holder is stored on the row so that the else branch can find it when the row is
			// recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActivityplansBean activityplansBean = activityplansIndexList.get(position);
		// The bean is stored on the item layout's tag, so a click handler can get the plan from
		// the view alone.
		holder.layout_item.setTag(activityplansBean);
		if(activityplansBean!=null){
			// Status text and background come from the matching code. Otherwise they are cleared,
			// so a recycled view does not keep what it showed for an earlier row.
			Map<String,String> mapCode = getCode(ShowHtmlForTextView.stringIsNull(activityplansBean.activityPlanStatusCode));
			if(mapCode!=null){
				holder.acstatusCode.setText(mapCode.get("codeDesc"));
				// The fontColor entry is turned into a background resource id by
				// FileUtil.setBgIcon.
				holder.begin_rl.setBackgroundResource(FileUtil.setBgIcon(mapCode.get("fontColor")));
			}else{
				holder.acstatusCode.setText("");
				// Resource id 0 removes the background.
				holder.begin_rl.setBackgroundResource(0);
			}
			//根据是否签到设置状态图标
			if(activityplansBean.isCheckIn!=null && activityplansBean.isCheckIn.equals("N")){
				// A flag of exactly "N" selects one icon, and "Y" selects the other. The
				// comparison is case-sensitive.
				holder.orderdistributionimg_state.setImageResource(com.solreza.dev.R.drawable.orderdistribution_state2);
			}else if(activityplansBean.isCheckIn!=null && activityplansBean.isCheckIn.equals("Y")){
				holder.orderdistributionimg_state.setImageResource(com.example.bssframe.R.drawable.orderdistribution_state1);
			}else{
				// Any other value, including null, clears the icon.
				holder.orderdistributionimg_state.setImageDrawable(null);
			}

			holder.planTheme.setText(ShowHtmlForTextView.stringIsNull(activityplansBean.planTheme));
			holder.startDtStr.setText(ShowHtmlForTextView.stringIsNull(activityplansBean.effectiveDtStr));
			holder.expiredDtStr.setText(ShowHtmlForTextView.stringIsNull(activityplansBean.expiryDtStr));
			holder.activity_address.setText(ShowHtmlForTextView.stringIsNull(activityplansBean.location));
		}

		return convertView;
	}


	/**
	 * Caches a row's child views so they are found only once per inflated row.
	 */
	private static class ViewHolder {
		TextView planTheme;
		TextView startDtStr;
		TextView expiredDtStr;
		TextView activity_address;
		TextView acstatusCode;
		RelativeLayout begin_rl;
		ImageView orderdistributionimg_state;
		RelativeLayout layout_item;
	}


	public List<ActivityplansBean> getActivityplansIndexList() {
		return activityplansIndexList;
	}


	public void setActivityplansIndexList(List<ActivityplansBean> activityplansIndexList) {
		// Only replaces the reference. It does not notify the list view.
		this.activityplansIndexList = activityplansIndexList;
	}

	/**
	 * The table is used by getCode on the next getView for each row.
	 */
	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}

	/**
	 * 根据id获取字符串
	 * @param code
	 * @return
	 */
	private Map<String,String> getCode(String code){
		Map<String,String> cm = null;

		// A linear scan that returns the first map whose codeId equals code. It returns null when
		// there is no table, the code is null, or nothing matches. For example, code "02" against
		// entries with codeId "01" and "02" returns the second map.
		if(listCode!=null&&code!=null){
			for (int i = 0; i < listCode.size(); i++) {

				if(code.equals(listCode.get(i).get("codeId"))){

					cm = listCode.get(i);

					break;
				}
			}
		}

		return cm;
	}

}
