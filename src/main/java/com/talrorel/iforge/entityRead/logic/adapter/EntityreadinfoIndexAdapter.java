/*
 * Backs a list of participation records, building each row from the EntityreadinfoBean at the same
 * position. getView reuses rows through a ViewHolder kept in the row's tag and sizes the image to
 * a fixed aspect. It then fills the title, the entry time and the image loaded from
 * entityTypeImageFull. The backing list can be swapped through its setter, and a code list can be
 * set as well.
 */
package com.talrorel.iforge.entityRead.logic.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.logic.CommonTools;
import com.frame.util.DensityUtil;
import com.talrorel.iforge.entityRead.bean.EntityreadinfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.qcloud.xiaozhibo.R;

import fay.frame.fast.callback.ImageOptions;

import java.util.List;
import java.util.Map;

/**
 * 实体参与列表适配器
 */
public class EntityreadinfoIndexAdapter extends BaseAdapter {
    private LayoutInflater container;
    private Context context;
    private ImageOptions options = null;
    private List<EntityreadinfoBean> entityreadinfoIndexList;
    private int screenWidth;
    private List<Map<String, String>> listCode;

    public EntityreadinfoIndexAdapter(Context context,
                                List<EntityreadinfoBean> entityreadinfoIndexList,
                                final int screenWidth) {
        this.context = context;
        this.entityreadinfoIndexList = entityreadinfoIndexList;
        options = new ImageOptions();
        options.ratio = 1f;
        options.anchor = 0;
        options.fallback = R.drawable.model_image_loading;
        this.screenWidth = screenWidth;
        container = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return entityreadinfoIndexList.size();
    }

    @Override
    public Object getItem(int position) {
        return entityreadinfoIndexList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids do not stay with records when the list is
        // replaced.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are looked up once; a recycled row supplies them
        // from the holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = container.inflate(
                    com.palmla.university.student.R.layout.entityreadinfo_index_item, null);
            holder.txt_entertime = (TextView) convertView
                    .findViewById(com.palmla.university.student.R.id.txt_entertime);
            holder.txt_leavetime = (TextView) convertView
                    .findViewById(com.palmla.university.student.R.id.txt_leavetime);
            holder.title = (TextView) convertView
                    .findViewById(com.bottom.frame.R.id.title);
            holder.actUrl = (ImageView) convertView
                    .findViewById(com.palmla.university.student.R.id.actUrl);
            holder.layout_item = (RelativeLayout) convertView
                    .findViewById(com.example.bssframe.R.id.layout_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EntityreadinfoBean bean = entityreadinfoIndexList.get(position);
        // Image height is the width divided by 1.7. If dip2px gives 280 pixels for 140dp, the
        // height is (int)(280 / 1.7) = 164. Only the height is written back to the layout params.
        int picWidth = DensityUtil.dip2px(context, 140);
        int picHeight = (int) (picWidth / 1.7);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.actUrl.getLayoutParams();
        lp.height = picHeight;
        holder.actUrl.setLayoutParams(lp);
        // The bean is kept as the item layout's tag, so code holding that view can read the record
        // back.
        holder.layout_item.setTag(bean);
        if (bean != null) {
            Log.i("bean.entityName", bean.entityName+"");
            //标题
            if(bean.entityName!=null){
                holder.title.setText(bean.entityName);
            }else{
                holder.title.setText("");
            }
            //图片
            ImageLoader.getInstance().displayImage(
                    bean.entityTypeImageFull, holder.actUrl,
                    CommonTools.getDefaultImgOption());
            //日期
            if(bean.readDtStr!=null){
                holder.txt_entertime.setText(bean.readDtStr);
            }else{
                holder.txt_entertime.setText("");
            }

        }
        return convertView;
    }

    public List<EntityreadinfoBean> getEntityreadinfoIndexList() {
        return entityreadinfoIndexList;
    }

    /**
     * Replaces the backing list without notifying the view; the caller must call
     * notifyDataSetChanged for the list to redraw.
     */
    public void setEntityreadinfoIndexList(List<EntityreadinfoBean> entityreadinfoIndexList) {
        this.entityreadinfoIndexList = entityreadinfoIndexList;
    }

    public void setListCode(List<Map<String, String>> listCode) {
        this.listCode = listCode;
    }

    /**
     * Returns the first code entry whose codeId equals str. It returns null when the list or str
     * is null, or when nothing matches.
     */
    private Map<String, String> getCode(String str) {
        if (listCode != null && str != null) {
            for (int i = 0; i < listCode.size(); i++) {
                if (str.equals(listCode.get(i).get("codeId"))) {
                    return listCode.get(i);
                }
            }
        }
        return null;
    }

    private static class ViewHolder {
        ImageView actUrl;
        TextView content;
        TextView title;
        TextView txt_entertime;
        TextView txt_leavetime;
        RelativeLayout layout_item;
    }
}
