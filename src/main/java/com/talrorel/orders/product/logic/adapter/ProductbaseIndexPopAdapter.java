/*
 * Binds product beans to simple rows that show only each product's name in one text view. Rows are
 * recycled through a holder kept in the view tag, and the list is held by reference and can be
 * swapped through the setter.
 */
package com.talrorel.orders.product.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.orders.product.bean.ProductbaseBean;
import com.palmla.university.student.R;

import fay.frame.fast.callback.ImageOptions;

import java.util.List;

public class ProductbaseIndexPopAdapter extends BaseAdapter{
	private ImageOptions options=null;
	private Context context;
	private List<ProductbaseBean> productbaseIndexList;
	private LayoutInflater container;
	 
	/**
	 * Keeps the caller's list by reference, so later changes show after notifyDataSetChanged.
	 */
	public ProductbaseIndexPopAdapter(Context context, List<ProductbaseBean> productbaseIndexList) {
		this.context=context;
		this.productbaseIndexList = productbaseIndexList;
		container = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		// Throws if the list is null, so one must be supplied before the adapter is attached.
		return productbaseIndexList.size();
	}

	@Override
	public Object getItem(int position) {
		return productbaseIndexList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions and are not stable when the list changes.
		return position;
	}

	public List<ProductbaseBean> getProductbaseIndexList() {
		return productbaseIndexList;
	}

	public void setProductbaseIndexList(
			List<ProductbaseBean> productbaseIndexList) {
		// Swapping the list does not refresh the rows by itself.
		this.productbaseIndexList = productbaseIndexList;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A new row is inflated and its text view is found once. A recycled row gets the holder
		// back from its tag.
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = container.inflate(R.layout.productbase_index_pop_item, null);
			holder.txt_titlt=(TextView)convertView.findViewById(R.id.txt_titlt);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		ProductbaseBean bean=productbaseIndexList.get(position);
		// The bean must be non-null here. A null productName shows as empty text.
		holder.txt_titlt.setText(bean.productName);
		return convertView;
	}
	/**
	 * Holds the single name view for one row.
	 */
	private static class ViewHolder{
		TextView txt_titlt;
	}


}
