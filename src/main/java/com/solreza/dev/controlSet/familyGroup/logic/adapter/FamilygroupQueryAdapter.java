/*
 * Supplies a list widget with one row per FamilymemberBean, reusing the familygroup_item_query row
 * layout and a three-view ViewHolder kept on the row's tag. Each row shows the member's userName
 * and an avatar loaded through f from the headPicture field of the JSON text in userInfo. It also
 * shows the txt_new marker when the member's status code is "approving". Missing, empty or
 * unparseable userInfo falls back to default_avatar, so every path sets the image.
 */
package com.solreza.dev.controlSet.familyGroup.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.frame.logic.CommonTools;
import com.frame.ui.CircleImageView;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.familyGroup.bean.FamilymemberBean;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilygroupQueryAdapter extends BaseAdapter {
	private Context context;// 上下文
	private List<Map<String,String>> listCode;//公共代码
	private List<FamilymemberBean> familymemberIndexList;
	private F f;
    private ImageOptions options=null;
	private LayoutInflater container;// 布局生成容器

	public FamilygroupQueryAdapter(Context context, List<FamilymemberBean> familymemberIndexList) {
		this.context = context;
		this.familymemberIndexList = familymemberIndexList;
        options = new ImageOptions();
        options.ratio = 1f;
        options.anchor = 0.0f;
		container = LayoutInflater.from(context);
		f = new F(context);
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list passed to the constructor or setter must be
		// non-null.
		return familymemberIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return familymemberIndexList.get(position);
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
			convertView = container.inflate(R.layout.familygroup_item_query,null);
			holder.userName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_new = (TextView) convertView.findViewById(R.id.txt_new);
			holder.img_view = (CircleImageView) convertView.findViewById(R.id.img_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        FamilymemberBean bean = familymemberIndexList.get(position);
		if (bean != null) {
			// The name view's tag carries the bean and is overwritten on each bind, so a recycled
			// row never keeps the previous bean.
			holder.userName.setTag(bean);
			holder.userName.setText(ShowHtmlForTextView.stringIsNull(bean.userName));
			getCode(ShowHtmlForTextView.stringIsNull(bean.familyRoleCode));
			// userInfo holds a JSON string; an empty string or the literal "null" means no data,
			// and then the default avatar is shown.
			if (bean.userInfo != null && !"".equals(bean.userInfo)
					&& !"null".equals(bean.userInfo)) {
				JSONObject userInfo;
				try {
					// new JSONObject also throws JSONException on text that is not a JSON object,
					// and the catch below turns that into the default avatar.
					userInfo = new JSONObject(bean.userInfo);
					// getString throws JSONException when the key is absent; the catch then shows
					// the default avatar.
					String headPicture = userInfo.getString("headPicture");
					if (headPicture != null && !"".equals(headPicture)) {
						// The URL is passed as stored, with no decoding, together with
						// CommonTools.getImageOptions().
						f.id(holder.img_view).image(headPicture, CommonTools.getImageOptions());
					} else {
						holder.img_view.setImageResource(R.drawable.default_avatar);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					holder.img_view.setImageResource(R.drawable.default_avatar);
				}
			} else {
				holder.img_view.setImageResource(R.drawable.default_avatar);
			}
			// Comparing from the literal side means a null status simply hides the marker. Both
			// branches set visibility, so recycled rows are reset.
			if("approving".equals(bean.familyMemberStatusCode)){
				holder.txt_new.setVisibility(View.VISIBLE);
			}else{
				holder.txt_new.setVisibility(View.GONE);
			}
			
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView userName;
		TextView txt_new;
		CircleImageView img_view;
	}

	public List<FamilymemberBean> getFamilymemberIndexList() {
		return familymemberIndexList;
	}

	public void setFamilymemberIndexList(
			List<FamilymemberBean> familymemberIndexList) {
		this.familymemberIndexList = familymemberIndexList;
	}
	public void setListCode(List<Map<String, String>> listCode) {
		this.listCode = listCode;
	}
	
	/**
	 * Returns the first listCode map whose codeId equals codeId. It returns null when the table or
	 * codeId is null or nothing matches, and a map without a codeId key never matches.
	 */
	private Map<String,String> getCode(String codeId){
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
