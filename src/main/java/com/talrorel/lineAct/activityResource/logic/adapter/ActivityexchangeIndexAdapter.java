/*
 * Fills each row of the post list from the ActivityexchangeBean at the same index, reusing
 * inflated rows through a ViewHolder kept as the row's tag. Every getView call re-tags the
 * collect, reply and praise areas with the current position and hands them the one listener the
 * screen gave, so a reused row reports the index it now shows. Pictures load through F with
 * options whose fallback is the loading drawable; the praise and collect icons follow
 * FavoritesService lookups by post id.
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

import com.frame.ui.CircleImageView;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.frame.service.FavoritesService;
import com.talrorel.lineAct.activityResource.bean.ActivityexchangeBean;
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.fast.callback.ImageOptions;

import java.util.List;
import java.util.Map;

/**
 * @desp 活动交流Adapter: one row per post with its author, text, picture and the collect, reply
 * and praise buttons, whose clicks go to the screen with the row index as tag.
 */
public class ActivityexchangeIndexAdapter extends BaseAdapter {

    /**
     * Inflater from the constructor's context; rows are inflated through it without a parent.
     */
    private LayoutInflater container; 		//容器

    /**
     * Read by index in getCount, getItem and getView; the adapter holds the caller's list object
     * itself.
     */
    private List<ActivityexchangeBean> activityexchangeIndexList;		//加载的数据

    /**
     * One listener shared by all three areas of every row; it receives the clicked area, whose tag
     * is the row index boxed as an Integer.
     */
    private View.OnClickListener listener;	//收藏、回复、点赞的点击

    /**
     * Shared by every image load; the fallback is set once in the constructor.
     */
    private ImageOptions options = null;

    private List<Map<String, String>> listCode;

    /**
     * Image helper bound to the context, used as id(view).image(path, options).
     */
    private F f;

    public ActivityexchangeIndexAdapter(Context context, List<ActivityexchangeBean> activityexchangeIndexList, View.OnClickListener listener) {
        this.activityexchangeIndexList = activityexchangeIndexList;
        this.listener = listener;
        options = new ImageOptions();
        options.fallback = com.tencent.qcloud.xiaozhibo.R.drawable.model_image_loading;
        container = LayoutInflater.from(context);
        f = new F(context);
    }

    @Override
    public int getCount() {
        return activityexchangeIndexList.size();
    }

    @Override
    public Object getItem(int position) {
        return activityexchangeIndexList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means nothing to reuse: inflate a row and cache its children in a
        // ViewHolder; otherwise the holder comes back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = container.inflate(R.layout.activityexchange_index_item, null);
            holder.layout_item = (RelativeLayout) view.findViewById(com.example.bssframe.R.id.layout_item);
            holder.headPicture = (CircleImageView) view.findViewById(R.id.headPicture);
            holder.userName = (TextView) view.findViewById(R.id.userName);
            holder.publishedDtStr = (TextView) view.findViewById(R.id.publishedDtStr);
            holder.content = (TextView) view.findViewById(R.id.content);
            holder.imagePath = (ImageView) view.findViewById(R.id.imagePath);
            holder.collection_rl = view.findViewById(R.id.activity_collection_rl);
            holder.collection = (ImageView) view.findViewById(R.id.activity_collection);
            holder.reply_rl = view.findViewById(R.id.activity_reply_rl);
            holder.reply_count = (TextView) view.findViewById(R.id.activity_reply_count);
            holder.parise_rl = view.findViewById(R.id.activity_parise_rl);
            holder.praise = (ImageView) view.findViewById(R.id.activity_praise);
            holder.parise_count = (TextView) view.findViewById(R.id.activity_parise_count);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ActivityexchangeBean bean = activityexchangeIndexList.get(position);
        // The whole row carries its bean as tag, apart from the Integer position tags on the three
        // areas.
        holder.layout_item.setTag(bean);
        // The screen reads the row index back from these tags.
        holder.collection_rl.setTag(position);
        holder.reply_rl.setTag(position);
        holder.parise_rl.setTag(position);
        // Set on each bind, so a new row gets them and a reused row keeps the same listener
        // object.
        holder.collection_rl.setOnClickListener(listener);
        holder.reply_rl.setOnClickListener(listener);
        holder.parise_rl.setOnClickListener(listener);
        // A null entry skips all binding, so a reused row then keeps the texts and images of the
        // item it showed before.
        if (bean != null) {
            f.id(holder.headPicture).image(ShowHtmlForTextView.stringIsNull(bean.headPicture), options);
            holder.userName.setText(ShowHtmlForTextView.stringIsNull(bean.userName));
            holder.publishedDtStr.setText(ShowHtmlForTextView.stringIsNull(bean.publishedDtStr));
            holder.content.setText(ShowHtmlForTextView.stringIsNull(bean.content));
            // An empty full picture path hides the picture with GONE so the row closes the space;
            // visibility is set on each bind either way, so a reused row never keeps the old
            // state.
            String image = ShowHtmlForTextView.stringIsNull(bean.imagePathFull);
            if (image.length() > 0) {
                holder.imagePath.setVisibility(View.VISIBLE);
                f.id(holder.imagePath).image(image, options);
            } else {
                holder.imagePath.setVisibility(View.GONE);
            }
            // Counts are shown as the bean gives them, as text; nothing is parsed here.
            holder.reply_count.setText(ShowHtmlForTextView.stringIsNull(bean.entityReplyNum));
            holder.parise_count.setText(ShowHtmlForTextView.stringIsNull(bean.approveNum));
            // Praised and collected rows are marked from the ids kept on the device.
            if (FavoritesService.get2PariseId(bean.id)) {
                holder.praise.setBackgroundResource(R.drawable.activityexchange_parise_select);
                holder.parise_count.setTextColor(view.getResources().getColor(com.solreza.dev.R.color.parise_count));
            } else {
                holder.praise.setBackgroundResource(R.drawable.activityexchange_parise_normal);
                holder.parise_count.setTextColor(view.getResources().getColor(com.bottom.frame.R.color.gray_999));
            }
            // The collect icon alone reflects the favourite lookup by the same post id.
            holder.collection.setBackgroundResource(FavoritesService.get2FavoriteId(bean.id)
                    ? com.bottom.frame.R.drawable.cms_bottom_collection_ed : com.bottom.frame.R.drawable.cms_bottom_collection);
        }
        return view;
    }

    /**
     * Views found once per inflated row and reused on every later bind of that row.
     */
    private static class ViewHolder {
        RelativeLayout layout_item;
        CircleImageView headPicture;//头像
        TextView userName;//姓名
        TextView publishedDtStr;//发表时间
        TextView content;//发表内容
        ImageView imagePath;//图片
        View collection_rl;
        ImageView collection;//收藏
        View reply_rl;
        TextView reply_count;//评论数
        View parise_rl;
        ImageView praise;//点赞
        TextView parise_count;//点赞数
    }

    /**
     * Replacing the list does not redraw anything; notifyDataSetChanged must follow.
     */
    public void setActivityexchangeIndexList(List<ActivityexchangeBean> activityexchangeIndexList) {
        this.activityexchangeIndexList = activityexchangeIndexList;
    }

    /** 设置枚举值 */
    public void setListCode(List<Map<String, String>> listCode) {
        this.listCode = listCode;
    }
}
