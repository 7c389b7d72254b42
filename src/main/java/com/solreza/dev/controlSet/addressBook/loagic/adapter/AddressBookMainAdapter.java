/*
 * Backs the address-book list: each AddressBookBean becomes a row with a letter header, a display
 * name, a selection mark and an avatar. The row also gets an invitation button when the hosting
 * AddressBookMainActivity has isInvitation set. Letter headers come from two methods working
 * together. getSectionForPosition gives the first character of a row's sortLetters, and
 * getPositionForSection finds the first row with that character. A header therefore appears only
 * on the first row of each group, which expects the list to be sorted by sortLetters.
 * invitationData posts a request through JsonTools with this adapter as callback, and logicFinish
 * with action 0 closes the loading dialog and reports the outcome in a toast.
 */
package com.solreza.dev.controlSet.addressBook.loagic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.app.IMApplication;
import com.frame.ui.CircleImageView;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.addressBook.activity.AddressBookMainActivity;
import com.solreza.dev.controlSet.addressBook.loagic.bean.AddressBookBean;
import com.solreza.dev.controlSet.addressBook.loagic.bean.AddressbookSettingBean;

import fay.frame.fast.F;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName:AddressBookMainAdapter
 * @Description: 通讯录主页的适配器
 */

public class AddressBookMainAdapter extends BaseAdapter implements SectionIndexer, ICallBack {
    /**
     * Rows are read from this list directly. updateListView replaces it and redraws, while setList
     * replaces it without notifying the view.
     */
    private List<AddressBookBean> list = null;
    private Context mContext;
    /**
     * Shown by invitationData and dismissed in logicFinish; created once per adapter with the same
     * context.
     */
    private LoadingDalog loadingDalog;
    /**
     * Created once from the context; getView calls it on each avatar view with either the
     * headPicture string or a drawable resource.
     */
    private F F;


    public AddressBookMainAdapter(Context mContext, List<AddressBookBean> list) {
        this.mContext = mContext;
        this.list = list;
        loadingDalog = new LoadingDalog(mContext);
        F = new F(mContext);

    }

    /**
     * 刷新ListView
     *
     * @param list
     */
    public void updateListView(List<AddressBookBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Views are recycled, so every branch below sets visibility, text or image explicitly;
     * skipping one would leave the previous row's value on screen. The context must be an
     * AddressBookMainActivity, since it is cast further down.
     */
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        final AddressBookBean mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.address_book_item_sort_listview, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.txt_transverse = (TextView) view.findViewById(R.id.txt_transverse);
            viewHolder.image_select = (ImageView) view.findViewById(R.id.image_select);//选中
            viewHolder.txt_invitation = (TextView) view.findViewById(R.id.txt_invitation);
            viewHolder.image_head = (CircleImageView) view.findViewById(R.id.image_head);//图像
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Example: rows with sortLetters "A", "A", "B" give section 65 for rows 0 and 1 and 66 for
        // row 2. getPositionForSection(65) is 0, so only rows 0 and 2 show their letter.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.sortLetters);
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        // A non-empty remarkName takes precedence over name.
        if (!TextUtils.isEmpty(list.get(position).remarkName)) {
            viewHolder.tvTitle.setText(list.get(position).remarkName);
        } else {
            viewHolder.tvTitle.setText(list.get(position).name);
        }
        //选中
        if (mContent.isShareSel()) {
            viewHolder.image_select.setVisibility(View.VISIBLE);
        } else {
            viewHolder.image_select.setVisibility(View.GONE);
        }
        // isInvitation is read on every bind, so a change on the activity shows once the list is
        // redrawn.
        AddressBookMainActivity activity = (AddressBookMainActivity) mContext;
        if (activity.isInvitation) {//邀请
            viewHolder.txt_invitation.setVisibility(View.VISIBLE);
            // A new listener is made on each bind so that it carries the position of the row now
            // shown in this recycled view.
            viewHolder.txt_invitation.setOnClickListener(new InvitationOnClick(position));
        } else {
            viewHolder.txt_invitation.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(list.get(position).toUserInfo)) {
            // The literal text "null" is treated like an empty value and gets the default head
            // image.
            if (!"null".equals(list.get(position).toUserInfo)) {
                // If parsing fails or "headPicture" is missing, the default head image is shown.
                try {
                    JSONObject jsonObject = new JSONObject(list.get(position).toUserInfo);
                    String headPicture = jsonObject.getString("headPicture");
                    if (TextUtils.isEmpty(headPicture)) {
                        F.id(viewHolder.image_head).image(R.drawable.address_book_item_hea);
                    } else {
                        F.id(viewHolder.image_head).image(headPicture);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    F.id(viewHolder.image_head).image(R.drawable.address_book_item_hea);
                }
            } else {
                F.id(viewHolder.image_head).image(R.drawable.address_book_item_hea);
            }
        } else {
            F.id(viewHolder.image_head).image(R.drawable.address_book_item_hea);
        }

        return view;

    }

    final static class ViewHolder {
        TextView tvLetter, txt_transverse;
        TextView tvTitle, txt_invitation;
        ImageView image_select;
        CircleImageView image_head;
    }


    /**
     * Returns the char code of the first character of sortLetters as it stands, with no case
     * change. sortLetters must be non-empty, or charAt throws.
     */
    public int getSectionForPosition(int position) {
        return list.get(position).sortLetters.charAt(0);
    }

    /**
     * Scans from the top, comparing each row's upper-cased first character with section, and
     * returns the first match, or -1 when no row starts with it. getView calls it once per bind,
     * so binding a row takes time proportional to the list size.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = this.list.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the trimmed string's first character upper-cased when it is a letter A to Z,
     * otherwise "#". For example, " bob" gives "B" and "3x" gives "#". An empty or blank string
     * makes substring throw.
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if ((sortStr != null) && (sortStr.matches("[A-Z]"))) {
            return sortStr;
        }
        return "#";
    }

    public Object[] getSections() {
        return null;
    }

    public List<AddressBookBean> getList() {
        return list;
    }

    public void setList(List<AddressBookBean> list) {
        this.list = list;
    }

    /**
     * 点击邀请
     */
    public class InvitationOnClick implements View.OnClickListener {
        int position;

        public InvitationOnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
        }
    }

    //邀请
    public void invitationData(AddressBookBean b) {

        // Request code 0 handed to JsonTools comes back as the action in logicFinish, which closes
        // this dialog.
        loadingDalog.show();
        Map<String, String> params = new HashMap();

        params.put("mAction", "dffgg");
        params.put("spage", "1");
        params.put("pageSize", "300");
        params.put("userId", IMApplication.getInstance().getBaseBean().userID);
        JsonTools.getJsonInfo(this, AddressbookSettingBean.url, params, 0);

    }

    @Override
    public void logicFinish(Object data, int action) {
        // Only action 0 is handled; any other action is ignored.
        switch (action) {
            case 0:
                try {
                    // The dialog is dismissed first so it closes even if parsing below throws. Any
                    // exception shows the failure message.
                    loadingDalog.dismiss();
                    if (data != null && data instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) data;
                        // Success requires resultMap's AICODE to equal the String "1". A numeric 1
                        // leads to the failure toast, and so does a missing resultMap, through the
                        // catch.
                        Object aicode = jsonObject.getJSONObject("resultMap").get("AICODE");
                        if ("1".equals(aicode)) {
                            Toast.makeText(mContext, "邀请成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "邀请失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "邀请失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, "邀请失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
