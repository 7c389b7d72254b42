/*
 * Grid adapter that shows one cell per activity participant: a round avatar loaded by URL and the
 * full name. Cells are recycled through a ViewHolder kept in the view tag, so view lookups happen
 * only when a cell is first inflated. UserscorepointgotIndexAdapter builds a new instance for each
 * activity row it binds.
 */
package com.talrorel.onTheRoadMaster.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.frame.logic.CommonTools;
import com.frame.ui.CircleImageView;
import com.talrorel.onTheRoadMaster.bean.ActPersonsBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.palmla.university.student.R;

import fay.frame.fast.callback.ImageOptions;

import java.util.List;
import java.util.Map;

public class GvIndexAdapter extends BaseAdapter {

    private Context context;

    private List<ActPersonsBean> userscorepointgotIndexList;
    private LayoutInflater container;
    private ImageOptions options = null;

    /**
     * The list reference is stored as given and must not be null, since getCount calls size on it.
     */
    public GvIndexAdapter(Context cxt, List<ActPersonsBean> list) {
        super();
        this.context = cxt;
        userscorepointgotIndexList = list;
        options = new ImageOptions();
        options.ratio = 1.0f;
        options.anchor = 0.0f;
        this.container = LayoutInflater.from(cxt);
    }

    public int getCount() {
        return userscorepointgotIndexList.size();
    }

    public Object getItem(int position) {
        return userscorepointgotIndexList.get(position);
    }

    /**
     * Positions double as ids, so an id names a slot, not a particular participant.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = container.inflate(R.layout.ontheroadmaster_gvindex_item,
                    null);
            holder.avatar_image = (CircleImageView) view
                    .findViewById(R.id.avatar_image);
            holder.avatar_image_name = (TextView) view
                    .findViewById(R.id.avatar_image_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The avatar is loaded through the shared ImageLoader with the app's default display
        // options.
        ActPersonsBean pojo = userscorepointgotIndexList.get(position);
        ImageLoader.getInstance().displayImage(
                pojo.headPictureFull, holder.avatar_image,
                CommonTools.getDefaultImgOption());
        // Surname comes first with no separator: lastName "Li" and firstName "Na" display as
        // "LiNa". A missing part appears as the text "null" through string concatenation.
        holder.avatar_image_name.setText(pojo.lastName + pojo.firstName);
        return view;
    }

    public List<ActPersonsBean> getUserscorepointgotIndexList() {
        return userscorepointgotIndexList;
    }

    /**
     * Replaces the list reference only; it does not itself notify the grid of the change.
     */
    public void setUserscorepointgotIndexList(
            List<ActPersonsBean> userscorepointgotIndexList) {
        this.userscorepointgotIndexList = userscorepointgotIndexList;
    }

    private List<Map<String, String>> listCode;

    private static class ViewHolder {
        CircleImageView avatar_image;
        TextView avatar_image_name;
    }

    public void setListCode(List<Map<String, String>> listCode) {
        this.listCode = listCode;
    }

    /**
     * Linear search returning the first map whose "codeId" equals str, or null when nothing
     * matches or either input is null. With maps coded "01" and "02", getCode("02") returns the
     * second.
     */
    private Map<String, String> getCode(String str) {
        if (listCode != null && str != null) {
            for (int i = 0; i < listCode.size(); i++) {
                if (str.equals(listCode.get(i).get(
                        "codeId"))) {
                    return listCode.get(i);
                }
            }
        }
        return null;
    }
}
