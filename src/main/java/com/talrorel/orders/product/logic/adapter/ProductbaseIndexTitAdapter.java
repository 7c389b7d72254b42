/*
 * Binds a list of ProductbaseBean items to title cells. Each cell shows productName in one color
 * when isSelect is set and another when it is not. Only the cell at position 0 carries a
 * right-side drawable, picked from four by isSelect and the public isShowWindow flag. When
 * itemWidth is positive, every cell's container is forced to that width. Changing isShowWindow or
 * swapping the list has no visible effect until the caller asks the adapter to redraw.
 */
package com.talrorel.orders.product.logic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.util.DensityUtil;
import com.talrorel.orders.product.bean.ProductbaseBean;
import com.palmla.university.student.R;

import fay.frame.fast.callback.ImageOptions;

import java.util.List;

public class ProductbaseIndexTitAdapter extends BaseAdapter {
	
	/**
	 * Held by reference and read directly by getCount, getItem and getView, so it must be non-null
	 * before the adapter is attached.
	 */
	private List<ProductbaseBean> productbaseIndexList;
	private Context context;
	private LayoutInflater container;
    private ImageOptions options = null;
    /**
     * Zero or negative keeps the width from the inflated layout, and getView then leaves the
     * layout params alone.
     */
    private int itemWidth = 0;
    /**
     * Read only when position 0 is bound, so setting it must be followed by a redraw, for example
     * notifyDataSetChanged.
     */
    public boolean isShowWindow = false;
	
	public ProductbaseIndexTitAdapter(Context context, List<ProductbaseBean>  productbaseIndexList, int itemWidth){
		this.context = context;
		this.productbaseIndexList = productbaseIndexList;
		container = LayoutInflater.from(context);
		this.itemWidth = itemWidth;
	}

	@Override
	public int getCount() {
		return productbaseIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return productbaseIndexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<ProductbaseBean> getProductbaseIndexList() {
		return productbaseIndexList;
	}


	/**
	 * Replaces the list reference without notifying observers, so the caller must trigger the
	 * redraw.
	 */
	public void setProductbaseIndexList(
			List<ProductbaseBean> productbaseIndexList) {
		this.productbaseIndexList = productbaseIndexList;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its two views are cached in a ViewHolder on the tag. A
		// recycled row reuses the cached views and skips the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = container.inflate(R.layout.productbase_index_tit_item, null);
			
			holder.txt_titlt = (TextView) convertView.findViewById(R.id.txt_titlt);
			holder.rl_titlt = (RelativeLayout) convertView.findViewById(R.id.rl_titlt);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ProductbaseBean bean  = productbaseIndexList.get(position);
		
		// The four drawables cover the combinations of isSelect and isShowWindow, for example
		// selected with the window shown takes the first branch.
		if(position==0){
			Drawable drawable = null;
			if(bean.isSelect){
				if(isShowWindow){
					drawable = context.getResources().getDrawable(R.drawable.jiantou_upred);
				}else{
					drawable = context.getResources().getDrawable(R.drawable.jiantou_downred);
				}
			}else{
				if(isShowWindow){
					drawable = context.getResources().getDrawable(R.drawable.jiantou_uphui);
				}else{
					drawable = context.getResources().getDrawable(R.drawable.jiantou_downhui);
				}
			}
            // setCompoundDrawables uses the drawable's bounds as they are, so the bounds must be
            // set first or the icon has no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.txt_titlt.setCompoundDrawables(null, null, drawable, null);
            // The 4dp gap between text and icon is converted to pixels for this screen's density.
            holder.txt_titlt.setCompoundDrawablePadding(DensityUtil.dip2px(context, 4.0F));
		}else{
			// Cleared explicitly because a recycled view may come from position 0 and still carry
			// the icon.
			holder.txt_titlt.setCompoundDrawables(null, null, null, null);
		}
		holder.txt_titlt.setText(bean.productName);
		if(bean.isSelect){
			holder.txt_titlt.setTextColor(Color.parseColor("#CE160F"));
		}else{
			holder.txt_titlt.setTextColor(Color.parseColor("#999999"));
		}
		
		if(itemWidth >0) {
			// A fresh params object is built on each bind with the fixed width and MATCH_PARENT
			// height.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
			holder.rl_titlt.setLayoutParams(lp);
        }
		
		return convertView;
	}
	
	

	private static class ViewHolder {
		TextView txt_titlt;
		RelativeLayout rl_titlt;
	}

}
