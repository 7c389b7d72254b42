/*
 * Supplies a list widget with one row per FamilygroupBean from familygroup_index_item, showing the
 * group name, count, member limit, owner user name, group picture and a join-type badge. The badge
 * comes from listCode, a table of string maps that getCode searches by the bean's joinTypeCode.
 * The matching map's codeDesc, imagePath and fontColor fill the badge text, icon and background.
 * Until setListCode supplies that table, getCode returns null and every badge is cleared. The
 * group picture is requested with the options built in the constructor, or replaced by
 * model_image_loading when the path is empty.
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
import com.solreza.dev.controlSet.familyGroup.bean.FamilygroupBean;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;
import fay.frame.service.S;

import java.util.List;
import java.util.Map;

public class FamilygroupIndexAdapter extends BaseAdapter {
	private Context context;// 上下文
	private List<Map<String, String>> listCode;// 公共代码

	private List<FamilygroupBean> familygroupIndexList;
	private LayoutInflater container;// 布局生成容器

	private ImageOptions options = null;

	public FamilygroupIndexAdapter(Context context, List<FamilygroupBean> familygroupIndexList) {
		this.context = context;
		this.familygroupIndexList = familygroupIndexList;
		options = new ImageOptions();
		options.ratio = 1f;
		options.anchor = 0.0f;
		container = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return familygroupIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return familygroupIndexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = container.inflate(R.layout.familygroup_index_item,null);
			holder.familyGroupName = (TextView) convertView.findViewById(R.id.familyGroupName);
			holder.familyGroupNums = (TextView) convertView.findViewById(R.id.familyGroupNums);
			holder.memberLimit = (TextView) convertView.findViewById(R.id.memberLimit);
			holder.joinTypeCode = convertView.findViewById(R.id.joinTypeCode);
			holder.img_view = (ImageView) convertView.findViewById(R.id.img_view);
			holder.text_but_view = (TextView) convertView.findViewById(R.id.text_but_view);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.imagePath = (ImageView) convertView.findViewById(R.id.imagePath);
			holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FamilygroupBean bean = familygroupIndexList.get(position);
		// The tag is set before the null check, so a null bean clears the tag while the recycled
		// row's views keep their old content.
		holder.layout_item.setTag(bean);
		if (bean != null) {
			holder.familyGroupName.setText(ShowHtmlForTextView.stringIsNull(bean.familyGroupName));
			holder.familyGroupNums.setText(ShowHtmlForTextView.stringIsNull(bean.familyGroupNums));
			// The suffix is empty, so the shown text is just memberLimit converted by string
			// concatenation.
			String unitmemberLimit = "";
			holder.memberLimit.setText(bean.memberLimit + unitmemberLimit);
			// When no code-table entry matches the join type, the badge text, icon and background
			// are cleared in this pass.
			Map<String, String> mapCode = getCode(ShowHtmlForTextView.stringIsNull(bean.joinTypeCode));
			if (mapCode != null) {
				holder.text_but_view.setText(mapCode.get("codeDesc"));
				S.getF().id(holder.img_view).image(mapCode.get("imagePath"));
				// The value FileUtil.setBgIcon returns for fontColor is used as a drawable
				// resource id. The else branch passes 0, which removes the background.
				holder.joinTypeCode.setBackgroundResource(FileUtil.setBgIcon(mapCode.get("fontColor")));
			} else {
				holder.text_but_view.setText("");
				holder.img_view.setImageDrawable(null);
				holder.joinTypeCode.setBackgroundResource(0);
			}
			holder.userName.setText(ShowHtmlForTextView.stringIsNull(bean.userName));
			String news_picture = ShowHtmlForTextView.stringIsNull(bean.imagePathFull);
			// Both branches set the image, so a recycled row never keeps the previous group's
			// picture.
			if (news_picture != null && !"".equals(news_picture)) {
				S.getF().id(holder.imagePath).image(news_picture, options);
			} else {
				holder.imagePath.setImageResource(R.drawable.model_image_loading);
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView familyGroupName;
		TextView familyGroupNums;
		TextView memberLimit;
		TextView userName;
		TextView text_but_view;
		View joinTypeCode;
		ImageView imagePath;
		ImageView img_view;
		RelativeLayout layout_item;
	}

	public List<FamilygroupBean> getFamilygroupIndexList() {
		return familygroupIndexList;
	}

	public void setFamilygroupIndexList(List<FamilygroupBean> familygroupIndexList) {
		this.familygroupIndexList = familygroupIndexList;
	}

	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}

	/**
	 * Linear search that returns the first map whose codeId equals codeId. It returns null when
	 * the table or codeId is null or nothing matches. For example, with maps for codeIds "a" and
	 * "b", getCode("b") returns the second map after two comparisons. A map lacking a codeId key
	 * never matches, because equals(null) is false.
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
