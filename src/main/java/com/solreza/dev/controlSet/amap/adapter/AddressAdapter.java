/*
 * Binds POI search results to list rows: each row shows the title and the province, city and area
 * names joined without separators. A row listener can send the chosen place back to the calling
 * Activity and close it.
 */
package com.solreza.dev.controlSet.amap.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import com.amap.api.services.core.PoiItem;
import com.frame.adapter.CommonAdapter;
import com.frame.adapter.ViewHolder;
import com.frame.bean.CommonUtil;
import com.solreza.dev.R;

import java.util.List;

public class AddressAdapter extends CommonAdapter<PoiItem> {
	/**
	 * Counts convert calls over the adapter's lifetime and is never reset, so only the first bound
	 * row gets the highlighted title style.
	 */
	private int index = 0 ;
	Activity context;
	public AddressAdapter(Context context, List<PoiItem> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		// The cast means the Context passed in must be an Activity.
		this.context = (Activity) context;
	}

	@Override
	public void convert(ViewHolder helper, PoiItem item) {
		index ++;
		// 第一次绑定的条目标题使用突出样式
		if(index == 1){
			SpannableString styledText = new SpannableString(item.getTitle());
			styledText.setSpan(new TextAppearanceSpan(mContext, R.style.locationItem), 0, item.getTitle().length(), 33);
			helper.setText(R.id.tvMLIPoiName, styledText);
		}else{
			helper.setText(R.id.tvMLIPoiName, item.getTitle());
		}
		helper.setText(R.id.tvMLIPoiAddress, item.getProvinceName()+item.getCityName()+item.getAdName());
	}
	
	
	class SelectOnClickListener implements View.OnClickListener{
		PoiItem item;
		public SelectOnClickListener(PoiItem item){
			this.item = item;
		}
		
		@Override
		public void onClick(View v) {
			// Packs the choice as title, space, snippet, then #longitude#latitude; e.g. title
			// "Park", snippet "Road 5" gives "Park Road 5#113.2#23.1".
			String resultstr = item.getTitle() + " " + item.getSnippet() +"#"+item.getLatLonPoint().getLongitude()+"#"+item.getLatLonPoint().getLatitude();
			Intent intent = new Intent();
			intent.putExtra("result", resultstr);
			context.setResult(CommonUtil.CHOOSE_MAP_INT, intent);
			context.finish();
		}
		
	}

}
