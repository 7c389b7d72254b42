/*
 * Supplies a list widget with one row per FamilymemberBean from familymember_index_item, showing
 * the member's name, group name, join date text, member card and a role badge. getCode resolves
 * the badge by searching listCode for the map whose codeId equals the bean's familyRoleCode. That
 * map's codeDesc, imagePath and fontColor supply the badge text, icon and background. Until
 * setListCode provides that table, every badge is cleared. Child views are looked up once per
 * inflated row and kept in a ViewHolder on the row's tag.
 */
package com.solreza.dev.controlSet.familyGroup.logic.adapter;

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
import com.solreza.dev.R;
import com.solreza.dev.controlSet.familyGroup.bean.FamilymemberBean;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;
import fay.frame.service.S;

import java.util.List;
import java.util.Map;

public class FamilymemberIndexAdapter extends BaseAdapter {
	private Context context;// 上下文
	private List<Map<String, String>> listCode;// 公共代码

	private List<FamilymemberBean> familymemberIndexList;
	private LayoutInflater container;// 布局生成容器

	private ImageOptions options = null;

	public FamilymemberIndexAdapter(Context context, List<FamilymemberBean> familymemberIndexList) {
		this.context = context;
		this.familymemberIndexList = familymemberIndexList;
		options = new ImageOptions();
		options.ratio = 1f;
		options.anchor = 0.0f;
		container = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return familymemberIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return familymemberIndexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not stay with a bean when rows are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = container.inflate(R.layout.familymember_index_item,null);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.familyRoleCode = convertView.findViewById(R.id.familyRoleCode);
			holder.img_view = (ImageView) convertView.findViewById(R.id.img_view);
			holder.text_but_view = (TextView) convertView.findViewById(R.id.text_but_view);
			holder.familyGroupName = (TextView) convertView.findViewById(R.id.familyGroupName);
			holder.joinedDtStr = (TextView) convertView.findViewById(R.id.joinedDtStr);
			holder.memberCard = (TextView) convertView.findViewById(R.id.memberCard);
			holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FamilymemberBean bean = familymemberIndexList.get(position);
		// This is set before the null check, so a null bean clears the tag but leaves the recycled
		// row's texts as they were.
		holder.layout_item.setTag(bean);
		if (bean != null) {
			holder.userName.setText(ShowHtmlForTextView.stringIsNull(bean.userName));
			// When no code-table entry matches the role code, the badge text, icon and background
			// are cleared in this pass.
			Map<String, String> mapCode = getCode(ShowHtmlForTextView.stringIsNull(bean.familyRoleCode));
			if (mapCode != null) {
				holder.text_but_view.setText(mapCode.get("codeDesc"));
				// The badge icon is requested through S.getF() without image options. The
				// background comes from the resource id that FileUtil.setBgIcon returns for
				// fontColor.
				S.getF().id(holder.img_view).image(mapCode.get("imagePath"));
				holder.familyRoleCode.setBackgroundResource(FileUtil.setBgIcon(mapCode.get("fontColor")));
			} else {
				holder.text_but_view.setText("");
				holder.img_view.setImageDrawable(null);
				holder.familyRoleCode.setBackgroundResource(0);
			}
			
			// These three texts are set on every bind, so a recycled row cannot keep a previous
			// member's group, date or card.
			holder.familyGroupName.setText(ShowHtmlForTextView.stringIsNull(bean.familyGroupName));
			holder.joinedDtStr.setText(ShowHtmlForTextView.stringIsNull(bean.joinedDtStr));
			holder.memberCard.setText(ShowHtmlForTextView.stringIsNull(bean.memberCard));
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView userName;
		TextView text_but_view;
		View familyRoleCode;
		ImageView img_view;
		TextView familyGroupName;
		TextView joinedDtStr;
		TextView memberCard;
		RelativeLayout layout_item;
	}

	public List<FamilymemberBean> getFamilymemberIndexList() {
		return familymemberIndexList;
	}

	/**
	 * This only replaces the reference; the list widget shows the new rows after
	 * notifyDataSetChanged is called.
	 */
	public void setFamilymemberIndexList(List<FamilymemberBean> familymemberIndexList) {
		this.familymemberIndexList = familymemberIndexList;
	}

	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}

	/**
	 * For example, if listCode holds maps with codeId "x" and "y" and the role code is "y", the
	 * loop returns the second map. With listCode or codeId null it returns null without looping.
	 */
	private Map<String, String> getCode(String codeId) {
		if (this.listCode != null && codeId != null) {
			for (int i = 0; i < this.listCode.size(); i++) {
				if (codeId.equals(this.listCode.get(i).get("codeId"))) {
					return this.listCode.get(i);
				}
			}
		}
		return null;
	}
}
