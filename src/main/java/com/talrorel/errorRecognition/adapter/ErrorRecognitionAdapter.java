/*
 * Binds a list of ErrorRecognitionBean entries to list rows, one row per bean, showing the subject
 * name and the wrong-question count. Rows are recycled through a ViewHolderGroup kept in each
 * view's tag. The list can be swapped with setList, after which the caller has to notify the
 * adapter itself.
 */
package com.talrorel.errorRecognition.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.errorRecognition.bean.ErrorRecognitionBean;
import com.tencent.qcloud.xiaozhibo.R;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;

import java.util.List;

public class ErrorRecognitionAdapter extends BaseAdapter {
    private Context context = null;
    private LayoutInflater container;
    private List<ErrorRecognitionBean> entitynoteIndexList;

    /**
     * Keeps the given list by reference, so outside changes to it show up on the next redraw. It
     * also prepares image options and an F helper.
     */
    public ErrorRecognitionAdapter(Context context, List<ErrorRecognitionBean> entitynoteIndexList) {
        this.context = context;
        this.entitynoteIndexList = entitynoteIndexList;
        options = new ImageOptions();
        // Ratio 1 makes loaded images square.
        options.ratio = 1f; // image height = image width
        options.round = 5; // round border
        options.anchor = 0; // image from top
        options.fallback = R.drawable.model_image_loading;
        container = LayoutInflater.from(context);
        fastFrame = new F(this.context);
    }

    private F fastFrame;
    private ImageOptions options = null;

    public int getCount() {
        return entitynoteIndexList.size();
    }

    public Object getItem(int arg0) {
        return entitynoteIndexList.get(arg0);
    }

    /**
     * Row ids are just positions, so they are not stable across list changes.
     */
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * 分组加载 ListView Item
     *
     * @param postion 数组下标，从0开始
     * @param view
     * @param parent
     * @return View
     */
    @Override
    public View getView(final int postion, View view, ViewGroup parent) {
        ViewHolderGroup holder;
        // A null view means nothing to recycle, so the row is inflated once and its two TextViews
        // are cached in a holder stored as the tag. A recycled view returns that holder from
        // getTag, which skips the findViewById lookups.
        if (view == null) {
            holder = new ViewHolderGroup();
            view = container.inflate(com.palmla.university.student.R.layout.entitynote_all_gr_fragment_item, null);
            holder.txt_tit = (TextView) view.findViewById(com.example.bssframe.R.id.txt_tit);
            holder.txt_number = (TextView) view.findViewById(com.palmla.university.student.R.id.txt_number);
            view.setTag(holder);
        } else {
            holder = (ViewHolderGroup) view.getTag();
        }

        ErrorRecognitionBean entitynoteIndexBean = null;
        entitynoteIndexBean = entitynoteIndexList.get(postion);
        String content = entitynoteIndexBean.subjectName;
        // The subject name is cut to at most 8 characters to fit the title. For example,
        // "Mathematics Review" shows as "Mathemat". A null or empty name shows as an empty title.
        if (!TextUtils.isEmpty(content)) {
            if (content.length() > 8) {
                content = content.substring(0, 8);
            }
        } else {
            content = "";
        }
        holder.txt_tit.setText(content);
        // The count is shown as the raw string from the bean.
        holder.txt_number.setText(entitynoteIndexBean.wrongQastoreCount);
        return view;
    }

    private static class ViewHolderGroup {
        TextView txt_tit, txt_number;
    }

    /**
     * 单独加载 ListView Item
     */
    private static class ViewHolder {
        TextView txt_name;
    }

    /**
     * Only replaces the reference; call notifyDataSetChanged afterwards to redraw.
     */
    public void setList(List<ErrorRecognitionBean> entitynoteIndexList) {
        this.entitynoteIndexList = entitynoteIndexList;
    }
}
