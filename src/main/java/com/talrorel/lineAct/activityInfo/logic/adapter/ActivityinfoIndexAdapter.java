/*
 * Binds ActivityinfoBean entries to rows that show topic, image, start and end date, and a status
 * label. The status comes from a code table supplied through setListCode: getCode finds the table
 * entry whose "codeId" equals the bean's acstatusCode. That entry's "codeDesc" becomes the label
 * text, and its "fontColor" is turned into a background resource by FileUtil.setBgIcon. Rows are
 * recycled through a ViewHolder stored as the row tag. Images load through the shared F from
 * S.getF(), using options built once in the constructor.
 */
package com.talrorel.lineAct.activityInfo.logic.adapter;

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
import com.talrorel.lineAct.activityInfo.bean.ActivityinfoBean;
import com.tencent.qcloud.xiaozhibo.R;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;
import fay.frame.service.S;

import java.util.List;
import java.util.Map;

public class ActivityinfoIndexAdapter extends BaseAdapter {
    private List<ActivityinfoBean> activityinfoIndexList;//活动信息
    private Context context;
    /**
     * Each map is read by the keys "codeId", "codeDesc" and "fontColor". It stays null until
     * setListCode is called, and until then every row gets a cleared status.
     */
    private List<Map<String, String>> listCode;//状态代码表
    private ImageOptions options=null;
    private LayoutInflater container;
    public ActivityinfoIndexAdapter(Context context, List<ActivityinfoBean> activityinfoIndexList) {
        this.context = context;
        this.activityinfoIndexList = activityinfoIndexList;

        // One options object is shared by all rows; ratio, anchor and fallback are handed
        // unchanged to the image loader.
        options=new ImageOptions();
        options.ratio=1f;
        options.anchor=0f;
        options.fallback= R.drawable.model_image_loading;

        container = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return activityinfoIndexList.size();
    }

    @Override
    public Object getItem(int position) {
        return activityinfoIndexList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;// 视图容器
        if (convertView == null) {
            holder = new ViewHolder();
            // Runs only for a new row; a recycled row skips inflation and the seven view lookups.
            convertView = container.inflate(com.palmla.university.student.R.layout.activityinfo_index_item, null);

            holder.topic = (TextView) convertView.findViewById(com.palmla.university.student.R.id.topic);
            holder.imagePath = (ImageView) convertView.findViewById(com.example.bssframe.R.id.imagePath);
            holder.startDtStr = (TextView) convertView.findViewById(com.palmla.university.student.R.id.startDtStr);
            holder.expiredDtStr = (TextView) convertView.findViewById(com.palmla.university.student.R.id.expiredDtStr);
            holder.acstatusCode = (TextView) convertView.findViewById(com.palmla.university.student.R.id.acstatusCode);
            holder.layout_item = (RelativeLayout) convertView.findViewById(com.example.bssframe.R.id.layout_item);
            holder.begin_rl = (RelativeLayout) convertView.findViewById(com.palmla.university.student.R.id.begin_rl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ActivityinfoBean activityinfoBean=activityinfoIndexList.get(position);
        // The bean is tagged on the row layout even when it is null, so the tag always matches the
        // current position.
        holder.layout_item.setTag(activityinfoBean);
        // 为控件设置数据
        if (activityinfoBean != null) {
            /** 主题 */
            holder.topic.setText(ShowHtmlForTextView.stringIsNull(activityinfoBean.topic));
            /** 图片 */
            String news_picture = ShowHtmlForTextView.stringIsNull(activityinfoBean.imagePath);
            //设置图片
            final F f = S.getF();

            // F is fetched from S on every bind, not held by the adapter.
            f.id(holder.imagePath).image(news_picture, options);


            /** 开始时间 */
            holder.startDtStr.setText(ShowHtmlForTextView.stringIsNull(activityinfoBean.startDtStr));

            /** 结束时间 */
            holder.expiredDtStr.setText(ShowHtmlForTextView.stringIsNull(activityinfoBean.expiredDtStr));

            /** 状态 */

            Map<String,String> mapCode = getCode(ShowHtmlForTextView.stringIsNull(activityinfoBean.acstatusCode));
            // With no code table or no matching code, the status text and background are
            // cleared, so a recycled row does not keep its previous status.
            if(mapCode!=null) {
                holder.acstatusCode.setText(mapCode.get("codeDesc"));
                // The "fontColor" value is turned into a drawable resource id by
                // FileUtil.setBgIcon.
                holder.begin_rl.setBackgroundResource(FileUtil.setBgIcon(mapCode.get("fontColor")));
            } else {
                holder.acstatusCode.setText("");
                holder.begin_rl.setBackgroundResource(0);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        RelativeLayout layout_item;
        TextView acstatusCode;
        TextView topic;
        ImageView imagePath;
        TextView startDtStr;
        TextView expiredDtStr;
        RelativeLayout begin_rl;
    }

    public List<ActivityinfoBean> getActivityinfoIndexList() {
        return activityinfoIndexList;
    }

    public void setActivityinfoIndexList(List<ActivityinfoBean> activityinfoIndexList) {
        this.activityinfoIndexList = activityinfoIndexList;
    }

    /**
     * Replacing the table does not redraw rows already on screen; new labels appear as rows are
     * bound again.
     */
    public void setListCode(List<Map<String, String>> listCode) {
        this.listCode = listCode;
    }

    /**
     * Scans the table in order and returns the first map whose "codeId" equals codeId, so with
     * duplicate ids the earliest one wins. A null table or null code returns null. For example,
     * with codeId "2" and a table [{codeId:"1"},{codeId:"2"}], the loop skips i=0 and returns the
     * map at i=1.
     */
    private Map<String,String> getCode(String codeId){
        if(listCode==null||codeId==null){
            return null;
        }else {
            for (int i = 0; i < listCode.size(); i++) {
                // The call is made on codeId, which was checked for null above, so a map with no
                // "codeId" key just fails the match.
                if(codeId.equals(listCode.get(i).get("codeId"))){
                    return listCode.get(i);
                }
            }
        }
        return null;
    }
}
