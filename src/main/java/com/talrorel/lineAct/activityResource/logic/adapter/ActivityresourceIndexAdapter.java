/*
 * Supplies activity resource rows to an AdapterView. getView inflates a row layout only when no
 * recycled row is given, caches its views in a ViewHolder stored as the row's tag, and refills
 * them from the bean at that position. Each row shows the name, a format label, a file-type icon
 * and the read count. The format label comes from matching the bean's formatCode against the code
 * list set through setListCode; until that list is set, every label is blank.
 */
package com.talrorel.lineAct.activityResource.logic.adapter;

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
import com.talrorel.lineAct.activityResource.bean.ActivityresourceBean;
import com.tencent.qcloud.xiaozhibo.R;

import fay.frame.fast.callback.ImageOptions;

import java.util.List;
import java.util.Map;

/**
 * @desp 活动资源Adapter
 */
public class ActivityresourceIndexAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater container; 		//容器

    /**
     * The backing list must be non-null, since getCount and getView call it directly.
     */
    private List<ActivityresourceBean> activityresourceIndexList;		//加载的数据

    private ImageOptions  options    = null;

    private List<Map<String,String>> listCode;

    public ActivityresourceIndexAdapter(Context context, List<ActivityresourceBean> activityresourceIndexList){
        this.context = context;
        this.activityresourceIndexList = activityresourceIndexList;
        options = new ImageOptions();
        options.ratio = 1.0f;
        options.anchor = 0.0f;
        options.fallback = R.drawable.model_image_loading;
        container = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return activityresourceIndexList.size();
    }

    @Override
    public Object getItem(int position) {
        return activityresourceIndexList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not stay with its item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if(view == null){
            holder = new ViewHolder();
            view = container.inflate(com.palmla.university.student.R.layout.activityresource_index_item, null);
            holder.resourceName = (TextView) view.findViewById(com.palmla.university.student.R.id.resourceName);
            holder.formatCode = (TextView) view.findViewById(com.palmla.university.student.R.id.formatCode);
            holder.filePath = (ImageView) view.findViewById(com.palmla.university.student.R.id.filePath);
            holder.readNum = (TextView) view.findViewById(com.palmla.university.student.R.id.readNum);
            holder.layout_item = (RelativeLayout) view.findViewById(com.example.bssframe.R.id.layout_item);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        ActivityresourceBean rb = activityresourceIndexList.get(position);

        // The row container carries the bean itself as its tag, so a click handler can get the
        // record from the view.
        holder.layout_item.setTag(rb);

        if (rb != null) {
            holder.resourceName.setText(ShowHtmlForTextView.stringIsNull(rb.resourceName));
            Map<String,String> map = getCode(ShowHtmlForTextView.stringIsNull(rb.formatCode));
            // A matched entry supplies the label text from "codeDesc" and a background chosen by
            // FileUtil.setBgIcon from "fontColor".
            if(map != null){
                holder.formatCode.setText(map.get("codeDesc"));
                holder.formatCode.setBackgroundResource(FileUtil.setBgIcon(map.get("fontColor")));
            }else{
                // Without a match, the text and background are cleared. A recycled row would
                // otherwise keep the label of the item it last showed.
                holder.formatCode.setText("");
                holder.formatCode.setBackgroundResource(0);
            }
            ShowHtmlForTextView.stringIsNull(rb.filePath);
            // FileUtil.setImage picks the icon from the file's extension, as returned by
            // getExtFilename.
            FileUtil.setImage(context, FileUtil.getExtFilename(rb.filePath), holder.filePath);
            String unit = "";
            holder.readNum.setText(rb.readNum + unit);
        }

        return view;
    }

    private static class ViewHolder {
        RelativeLayout layout_item;
        TextView resourceName;//	活动资源名称
        TextView formatCode;//	活动资源格式
        ImageView filePath;//	文件路径
        TextView readNum;//	查看次数
    }


    public List<ActivityresourceBean> getActivityresourceIndexList() {
        return activityresourceIndexList;
    }

    public void setActivityresourceIndexList(List<ActivityresourceBean> activityresourceIndexList) {
        // This only swaps the reference; the caller must call notifyDataSetChanged for visible
        // rows to redraw.
        this.activityresourceIndexList = activityresourceIndexList;
    }

    /** 设置枚举值 */
    public void setListCode(List<Map<String,String>> listCode){
        this.listCode = listCode;
    }


    /**
     * 获取枚举对应描述
     */
    private Map<String,String> getCode(String codeId){

        // Scans for the first entry whose "codeId" equals codeId; for example, codeId "2" against
        // entries with codeIds "1" and "2" returns the second map. It returns null when listCode
        // is unset, codeId is null or nothing matches.
        if(listCode != null && codeId != null ){
            for(int i=0;i<listCode.size();i++){
                if(codeId.equals(listCode.get(i).get("codeId"))){
                    return listCode.get(i);
                }
            }
        }
        return null;
    }
}
