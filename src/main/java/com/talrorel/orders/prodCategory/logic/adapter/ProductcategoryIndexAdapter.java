/*
 * Shows every category in a single list row whose container holds a grid built in code. Each grid
 * line has four category labels, and each label is a quarter of the screen wide. getView inflates
 * the row and stores the screen width and the grid container in fields. setUi then clears the
 * container and rebuilds the grid from the whole list. Tapping a label starts
 * ProductbaseIndexActivity with that category's name, id and categoryNums as extras.
 */
package com.talrorel.orders.prodCategory.logic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.util.ShowHtmlForTextView;
import com.talrorel.orders.prodCategory.bean.ProductcategoryBean;
import com.talrorel.orders.product.activity.ProductbaseIndexActivity;
import com.tencent.qcloud.xiaozhibo.R;

import fay.frame.fast.callback.ImageOptions;

import java.util.List;
import java.util.Map;

public class ProductcategoryIndexAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater container;
    private ImageOptions options = null;
    private List<Map<String, String>> listCode;
    /**
     * Set only when a new row is inflated; setUi fills whichever container was stored last.
     */
    private LinearLayout layout;
    private List<ProductcategoryBean> productcategoryIndexList;
    /**
     * Screen width in pixels, read at inflation; setUi gives each label a quarter of it.
     */
    private int width;
    /**
     * Item at the position passed to getView, used only to decide whether setUi runs.
     */
    private ProductcategoryBean bean;
    /**
     * Labels per grid line; setUi starts a new line whenever the index is a multiple of this.
     */
    private int widthItem = 4;

    public ProductcategoryIndexAdapter(Context context,
                                       List<ProductcategoryBean> productcategoryIndexList) {
        this.context = context;
        this.productcategoryIndexList = productcategoryIndexList;
        options = new ImageOptions();
        options.ratio = 1.0F;
        options.anchor = 0.0F;
        options.fallback = R.drawable.model_image_loading;
        container = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Always one row, because that row draws all categories as a grid, so getView only
        // receives position 0.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return productcategoryIndexList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = container.inflate(
                    com.palmla.university.student.R.layout.productcategory_index_item, null);
            // 展示名称
            holder.categoryName = (TextView) convertView
                    .findViewById(com.palmla.university.student.R.id.categoryName);
            // 展示的图片
            holder.imagePath = (ImageView) convertView
                    .findViewById(com.example.bssframe.R.id.imagePath);
            // 小模块展示
            holder.layout_item = (RelativeLayout) convertView
                    .findViewById(com.example.bssframe.R.id.layout_item);
            //获取屏幕的宽度
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            width = wm.getDefaultDisplay().getWidth();
            //分类按每行四列排列的容器
            layout = (LinearLayout) convertView
                    .findViewById(com.palmla.university.student.R.id.contribution_ui_layout);
            // Only the holder is kept on the view. layout and width are not in the holder, so a
            // recycled row keeps the values from the last inflation.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With a single row this is the first category. Its only role is to gate the call to
        // setUi, which draws all categories.
        bean = productcategoryIndexList.get(position);
        holder.layout_item.setTag(bean);
        if (bean != null) {
            setUi();
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView categoryName; // 标题
        ImageView imagePath; // 图片
        RelativeLayout layout_item; // 主题模块
        TextView allproduct;
    }

    public List<ProductcategoryBean> getProductcategoryIndexList() {
        return productcategoryIndexList;
    }

    /**
     * Replaces the reference only; the grid shows the new list once the caller makes the adapter
     * redraw.
     */
    public void setProductcategoryIndexList(
            List<ProductcategoryBean> productcategoryIndexList) {
        this.productcategoryIndexList = productcategoryIndexList;
    }

    /**
     * 功能描述： 将数据显示在ui上<br>
     */
    @SuppressLint("InflateParams")
    private void setUi() {
        int length = productcategoryIndexList.size();
        LinearLayout linearLine = null;
        // One params object is shared by every line and label: wrap content, with a 10-pixel right
        // margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 10, 0);
        // Clearing first keeps repeated getView calls from appending a second copy of every label.
        layout.removeAllViews();
        for (int i = 0; i < length; i++) {
            // Example: with 10 categories, indexes 0, 4 and 8 start new lines, giving lines of 4,
            // 4 and 2 labels.
            if (i % widthItem == 0) {
                linearLine = new LinearLayout(context);
                linearLine.setOrientation(LinearLayout.HORIZONTAL);
                layout.addView(linearLine, lp);
            }
            LinearLayout itemView = (LinearLayout) container.inflate(
                    com.palmla.university.student.R.layout.order_view_item, null);
            itemView.setLayoutParams(lp);
            TextView contribution_ui = (TextView) itemView
                    .findViewById(com.palmla.university.student.R.id.contribution_ui);
            // On a screen 1080 pixels wide, each label is 270 pixels wide.
            contribution_ui.setWidth(width / 4);
            // The name goes through ShowHtmlForTextView.stringIsNull and is then rendered with
            // Html.fromHtml, so markup in a name is shown formatted.
            contribution_ui.setText(Html.fromHtml(ShowHtmlForTextView
                    .stringIsNull(productcategoryIndexList.get(i).categoryName)));
            // The index is kept in the tag so each click handler can tell which category was
            // tapped.
            itemView.setTag(Integer.valueOf(i));
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The list is read at click time, so if it was replaced after drawing, this
                    // index points into the new list.
                    int postion = (Integer) v.getTag();

                    Intent in = new Intent();
                    in.putExtra("categoryName",
                            productcategoryIndexList.get(postion).categoryName);
                    in.putExtra("categoryId",
                            productcategoryIndexList.get(postion).categoryId);
                    in.putExtra("categoryNums",
                            productcategoryIndexList.get(postion).categoryNums);
                    in.setClass(context, ProductbaseIndexActivity.class);
                    context.startActivity(in);
                }
            });
            // linearLine is set here because index 0 always creates the first line.
            linearLine.addView(itemView);

        }
    }


    public void setListCode(List<Map<String, String>> listCode) {
        this.listCode = listCode;
    }

    /**
     * Linear search that returns the first map whose "codeId" value equals the argument. It
     * returns null when the list or id is null, or when nothing matches.
     */
    private Map<String, String> getCode(String codeId) {
        if (listCode != null && codeId != null) {
            for (int i = 0; i < listCode.size(); i++) {
                if (codeId.equals(listCode.get(i).get("codeId"))) {
                    return listCode.get(i);
                }
            }
        }
        return null;
    }
}
