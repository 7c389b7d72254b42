/*
 * Binds ReplyinfoBean records to rows showing the reply content rendered from HTML, a short
 * publication time, the author's name and an avatar. For each row, getView first resets the time,
 * name and avatar to empty or default values, then fills them from the bean: the time from
 * publishedDtStr through TimeUtil, the name and picture from the JSON text in userInfo, and lastly
 * an icon chosen by entityType. A row is inflated only when no recycled view is given, with its
 * child views cached in a ViewHolder tag. The list is held by reference and swapped through
 * setReplyinfoIndexList.
 */
package com.solreza.dev.controlSet.events.logic.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.logic.CommonTools;
import com.frame.ui.CircleImageView;
import com.frame.util.TimeUtil;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.events.bean.ReplyinfoBean;

import fay.frame.service.S;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***************************************
 * 功能说明: 列表Adapter
 * 
 * 
 ***************************************/
@SuppressWarnings({ "deprecation"})
public class ReplyinfoIndexAdapter extends BaseAdapter {

    // 编辑接口
    public interface OnEditListener {
        void onEdit(ReplyinfoBean info);
    }

    // 新增接口
    public interface OnAddListener {
        void onAdd(ReplyinfoBean info);
    }

    private Context context;

    private LayoutInflater container;

    private List<Map<String, String>> listCode;

    private List<ReplyinfoBean> replyinfoIndexList;

    // The inflater is made once and reused; the list must be non-null because the count, item and
    // row methods read it directly.
    public ReplyinfoIndexAdapter(Context context, List<ReplyinfoBean> replyinfoIndexList) {
        this.context = context;
        this.replyinfoIndexList = replyinfoIndexList;
        container = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return replyinfoIndexList.size();
    }

    @Override
    public Object getItem(int position) {
        return replyinfoIndexList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not stay with a reply when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View comvertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (comvertView == null) {
            holder = new ViewHolder();
            comvertView = container.inflate(R.layout.replyinfo_index_item, null);
            holder.imagePath = (CircleImageView) comvertView.findViewById(R.id.imagePath);
            holder.userName = (TextView) comvertView.findViewById(R.id.userName);
            holder.content = (TextView) comvertView.findViewById(R.id.content);
            holder.publishedDtStr = (TextView) comvertView.findViewById(R.id.publishedDtStr);
            holder.layout_item = (RelativeLayout) comvertView.findViewById(R.id.layout_item);
            comvertView.setTag(holder);
        } else {
            holder = (ViewHolder) comvertView.getTag();
        }

        ReplyinfoBean info = replyinfoIndexList.get(position);
        // The bean is kept as the row layout's tag so a handler holding that view can find the
        // reply it shows.
        holder.layout_item.setTag(info);

        if (info != null) {
            // Null or empty content clears the text view; other content is rendered from
            // HTML as styled text.
            if(info.content!=null && !"".equals(info.content))
            	holder.content.setText(Html.fromHtml(info.content));
            else
            	holder.content.setText("");

            // Cleared first so that a recycled row does not keep the previous reply's time when
            // this reply has none or its value fails to parse.
            holder.publishedDtStr.setText("");
            try {
                // The whole value must match this date-and-minutes pattern; a value that contains
                // a space but does not match throws ParseException, which is logged and leaves the
                // time empty.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String publishedDt = info.publishedDtStr;
                // Only a value with a space, date plus time, is parsed. The first part, the date
                // alone, goes to TimeUtil together with the parsed Date. Otherwise the time text
                // stays empty.
                String array[] = publishedDt == null ? new String[0] : publishedDt.split(" ");
                if(array.length>1)
                {
                    Date date;
                    date = sdf.parse(publishedDt);
                    holder.publishedDtStr.setText(TimeUtil.getShortFormatFifteen(date,array[0]));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Without userInfo, the default avatar and an empty name are shown.
            holder.userName.setText("");
            holder.imagePath.setImageResource(R.drawable.default_avatar);
            // The name and picture come from the JSON text in userInfo; malformed JSON is logged
            // and leaves the defaults set just above.
            if(info.userInfo != null)
            {
            	JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(info.userInfo);
					// optString gives an empty string when a key is absent.
					String imageUrl = jsonObject.optString("headPicture");
					
					if(imageUrl != null && !"".equals(imageUrl))
						S.getF().id(holder.imagePath).image(imageUrl, CommonTools.getImageOptions());
					else
					{
						holder.imagePath.setImageResource(R.drawable.default_avatar);
					}
					// The name is lastName followed directly by firstName with no separator, so
					// lastName A and firstName B give AB; a missing key adds nothing, because
					// optString returns an empty string.
					String userName = "";
					if(jsonObject.optString("lastName") != null)
						userName = jsonObject.optString("lastName");
					if(jsonObject.optString("firstName") != null)
						userName += jsonObject.optString("firstName");
					holder.userName.setText(userName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
            
            // The type icon is set last, after the default or user-avatar request above, for the
            // three listed entity types; any other type leaves the avatar as set before.
            if("publisharticle".equals(info.entityType))
            {
            	holder.imagePath.setImageResource(R.drawable.collection_news);
            }
            else if("designer".equals(info.entityType))
            {
            	holder.imagePath.setImageResource(R.drawable.collection_app);
            }
            else if("financial".equals(info.entityType))
            {
            	holder.imagePath.setImageResource(R.drawable.collection_financial);
            }
            
        }
        return comvertView;
    }

    public List<ReplyinfoBean> getReplyinfoIndexList() {
        return replyinfoIndexList;
    }

    public void setReplyinfoIndexList(List<ReplyinfoBean> replyinfoIndexList) {
        this.replyinfoIndexList = replyinfoIndexList;
    }

    public void setListCode(List<Map<String, String>> listCode) {
        this.listCode = listCode;
    }

    // Searches the code table in order and returns the first map whose codeId equals the argument,
    // or null if none matches or either input is null.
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
        TextView userName;
        TextView publishedDtStr;
        CircleImageView imagePath;
       
    }
}
