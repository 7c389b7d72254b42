/*
 * Binds a list of EventdynaBean records to list rows, each showing the bean's remark, its content
 * text and an image loaded through the shared ImageLoader. getView inflates a row only when no
 * recycled view is passed in, and caches the row's child views in a ViewHolder kept as the row's
 * tag so later calls skip the lookups. The list is held by reference, so callers that replace it
 * through setEventdynaIndexList or change it must then tell the list view that the data changed.
 * setListCode stores a code table that getCode searches by each entry's codeId value.
 */
package com.solreza.dev.controlSet.events.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.logic.CommonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.events.bean.EventdynaBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;

import java.util.List;
import java.util.Map;

/***************************************
 * 功能说明: 列表Adapter
 * 
 * 
 ***************************************/
@SuppressWarnings({ "deprecation"})
public class EventdynaIndexAdapter extends BaseAdapter {

    // 编辑接口
    public interface OnEditListener {
        void onEdit(EventdynaBean info);
    }

    // 新增接口
    public interface OnAddListener {
        void onAdd(EventdynaBean info);
    }

    private Context context;

    private LayoutInflater container;

    private List<Map<String, String>> listCode;

    private List<EventdynaBean> eventdynaIndexList;
    
    private  F fast;

    @SuppressWarnings("unused")
    private ImageOptions options = null;

    // The inflater is created once from the given context and reused for every new row; the list
    // must not be null, since getCount, getItem and getView read it directly.
    public EventdynaIndexAdapter(Context context, List<EventdynaBean> eventdynaIndexList) {
        this.context = context;
        this.eventdynaIndexList = eventdynaIndexList;
        options = new ImageOptions();
        options.ratio = 1.0f;
        options.anchor = 0;
        options.fallback = R.drawable.collection_app;
        container = LayoutInflater.from(context);
        fast = new F(context);
    }

    @Override
    public int getCount() {
        return eventdynaIndexList.size();
    }

    @Override
    public Object getItem(int position) {
        return eventdynaIndexList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id does not stay with a bean if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View comvertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (comvertView == null) {
            holder = new ViewHolder();
            comvertView = container.inflate(R.layout.eventdyna_index_item, null);
            holder.content = (TextView) comvertView.findViewById(R.id.content);

            holder.actTypeName = (TextView) comvertView.findViewById(R.id.actTypeName);
            holder.actUrl = (ImageView) comvertView.findViewById(R.id.actUrl11);
            holder.layout_item = (RelativeLayout) comvertView.findViewById(R.id.layout_item);
                       
            comvertView.setTag(holder);
        } else {
            holder = (ViewHolder) comvertView.getTag();
        }
        

        EventdynaBean info = eventdynaIndexList.get(position);
        // The bean is stored as the row layout's tag so code holding that view can read back which
        // record the row shows.
        holder.layout_item.setTag(info);
        if (info != null) {
        	
            holder.actTypeName.setText(info.remark);

            holder.content.setText(info.content);
            String imageUrl = info.actUrl;
            // Absolute http or https URLs load as given, any other non-empty value is appended to
            // the upload base with no separator added, so it needs its own leading slash, and a
            // null or empty value shows the loading placeholder drawable.
            if(imageUrl!=null && !"".equals(imageUrl) && (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")))
            	ImageLoader.getInstance().displayImage(imageUrl, holder.actUrl, CommonTools.getDefaultImgOption());
            else if(imageUrl!=null && !"".equals(imageUrl))
            {
            	// relative paths are served from the upload directory
            	String url = "https://media.example/res/uploadFiles"+info.actUrl;
            	ImageLoader.getInstance().displayImage(url, holder.actUrl, CommonTools.getDefaultImgOption());
            }
            else 
            {
            	holder.actUrl.setImageResource(R.drawable.model_image_loading);
            }
        }
        return comvertView;
    }

    public List<EventdynaBean> getEventdynaIndexList() {
        return eventdynaIndexList;
    }

    public void setEventdynaIndexList(List<EventdynaBean> eventdynaIndexList) {
        this.eventdynaIndexList = eventdynaIndexList;
    }

    public void setListCode(List<Map<String, String>> listCode) {
        this.listCode = listCode;
    }

    // Linear search that returns the first map whose codeId value equals codeId, or null when the
    // table or the id is null or nothing matches.
    private Map<String, String> getCode(String codeId) {
        if (listCode != null && codeId != null)
            for (int i = 0; i < listCode.size(); i++) {
                if (codeId.equals(listCode.get(i).get("codeId"))) {
                    return listCode.get(i);
                }
            }
        return null;
    }

    private static class ViewHolder {
 
        RelativeLayout layout_item;
        TextView content;
        TextView actTypeName;
        ImageView actUrl;
       
    }
}
