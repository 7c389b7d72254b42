/*
 * Lists friend requests: each AddressBookBean row shows an avatar from toUserInfo, toUserName, the
 * request message, and either an accept button (status "approving") or a status label. Tapping
 * accept calls addFriend, which posts an agree request with friendTempId and the current user's ID
 * through JsonTools, with this adapter as callback. logicFinish with action 0 then shows the
 * result in a toast. On success it empties the list, calls setDate on the host NewFriendActivity
 * and marks its intent with an amend extra. Tapping a row opens AddressBookDetailsActivity for the
 * subjectId in toUserInfo. The context must be a NewFriendActivity for accept and an Activity for
 * row taps, since both paths cast it.
 */
package com.solreza.dev.controlSet.addressBook.loagic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.app.IMApplication;
import com.frame.ui.CircleImageView;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.addressBook.activity.AddressBookDetailsActivity;
import com.solreza.dev.controlSet.addressBook.activity.NewFriendActivity;
import com.solreza.dev.controlSet.addressBook.loagic.bean.AddressBookBean;

import fay.frame.fast.F;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName:NewFriendAdapter
 * @Description: 新朋友适配器
 */
public class NewFriendAdapter extends BaseAdapter implements ICallBack {

    /**
     * Shared by getView and the click listeners, which look up beans by position when tapped.
     * setList swaps it without notifying the view. A successful accept clears this same list
     * object, so the list the caller passed in is emptied too.
     */
    private List<AddressBookBean> list = null;
    private Context mContext;
    private F F;
    /**
     * Opened by addFriend and closed at the start of logicFinish.
     */
    private LoadingDalog loadingDalog;

    public NewFriendAdapter(Context mContext, List<AddressBookBean> list) {
        this.mContext = mContext;
        this.list = list;
        F=new F(mContext);
        loadingDalog=new LoadingDalog(mContext);
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder=null;
        AddressBookBean mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.new_friend_item, null);
            viewHolder.txt_name = (TextView) view.findViewById(R.id.txt_name);
            viewHolder.txt_remark = (TextView) view.findViewById(R.id.txt_remark);
            viewHolder.txt_add = (TextView) view.findViewById(R.id.txt_add);
            viewHolder.btn_receive = (Button) view.findViewById(R.id.btn_receive);
            viewHolder.imag_head = (CircleImageView) view.findViewById(R.id.imag_head);
            viewHolder.rl_nwe_friend = (RelativeLayout) view.findViewById(R.id.rl_new_friend);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        //头像
        String headPicture=null;
        // The small head picture is read from the toUserInfo JSON. When it is missing or
        // unparsable, the default avatar is shown so a recycled row shows no previous picture.
        if (!TextUtils.isEmpty(mContent.toUserInfo)) {
            try {
                JSONObject jsonObject=new JSONObject(mContent.toUserInfo);
                  // getString throws when headPictureSmall is absent, which leaves headPicture
                  // null and falls through to the default avatar.
                  headPicture = jsonObject.getString("headPictureSmall");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(headPicture)) {
            F.id(viewHolder.imag_head).image(headPicture);
        } else {
            viewHolder.imag_head.setImageResource(R.drawable.default_avatar);
        }
        //姓名
        viewHolder.txt_name.setText(mContent.toUserName);
        //备注
        if (TextUtils.isEmpty(mContent.initiateMessage)) {
            // Example: with no initiateMessage and toUserName "A", the remark reads 我是A.
            viewHolder.txt_remark.setText("我是"+mContent.toUserName);
        } else {
            viewHolder.txt_remark.setText(mContent.initiateMessage);
        }
        // Only the exact status "approving" gets the accept button; any other value, including
        // null, shows the status label.
        if ("approving".equals(mContent.friendTempStatusCode)) {//状态显示
            viewHolder.btn_receive.setOnClickListener(new ReceiveOnClick(position));//接受好友添加
            viewHolder.txt_add.setVisibility(View.GONE);
            viewHolder.btn_receive.setVisibility(View.VISIBLE);
        }else {
            viewHolder.txt_add.setVisibility(View.VISIBLE);
            viewHolder.btn_receive.setVisibility(View.GONE);
        }
        //item点击事件
        viewHolder.rl_nwe_friend.setOnClickListener(new startDetaOnClick(position));
        return view;
    }
    final static class ViewHolder {
        TextView txt_name,txt_remark,txt_add;//姓名，备注，状态显示
        Button btn_receive;//接受
        RelativeLayout rl_nwe_friend;

        CircleImageView imag_head;//头像

    }
    /**
     * 点击接受 添加好友
     */
    private class  ReceiveOnClick implements View.OnClickListener{
        int position;
        public ReceiveOnClick(int position) {
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            // Reads the list when tapped, not when bound, so it acts on whichever bean sits at
            // this position at that moment.
            addFriend(list.get(position));
        }
    }
    /**
     * 添加好友
     */
    public void addFriend(final AddressBookBean b){
        // Request code 0 comes back as action 0 in logicFinish, which closes this dialog.
        loadingDalog.show();
        Map<String, String> params = new HashMap<>();
        params.put("mAction", "agree");
        params.put("friendTempId", b.friendTempId);
        params.put("userId", IMApplication.getInstance().getBaseBean().userID);
        String url="https://www.app-host.example/console/baseInfo/friendtempMobile.do";
        JsonTools.getJsonAll(this, url, params, 0);
    }

    public List<AddressBookBean> getList() {
        return list;
    }

    public void setList(List<AddressBookBean> list) {
        this.list = list;
    }

    @Override
    public void logicFinish(Object data, int action) {
        switch (action) {
            case 0:
                try {
                    // Dismissed before any parsing so that the dialog closes on every outcome of
                    // action 0.
                    loadingDalog.dismiss();
                    if (data != null && data instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) data;
                        JSONObject resultMap = jsonObject.getJSONObject("resultMap");
                        Object aicode = resultMap.get("AICODE");
                        // Only the String "1" counts as success; any other value or type shows the
                        // failure toast.
                        if ("1".equals(aicode)) {
                            Toast.makeText(mContext,"接受成功",Toast.LENGTH_SHORT).show();
                            // The list is cleared and the view notified before setDate is called
                            // on the host activity, so the old rows disappear at once.
                            list.clear();
                            notifyDataSetChanged();
                            NewFriendActivity activity = (NewFriendActivity) mContext;
                            activity.setDate();
                            //用来告知通讯录主界面更改数据
                            if (activity.intent == null) {
                                // An intent that is already set is kept as it is; the amend extra
                                // is added only when a new intent is created here.
                                activity.intent = new Intent();
                                activity.intent.putExtra("amend", "amend");
                            }
                        }else {
                            Toast.makeText(mContext,"接受失败",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(mContext,"接受失败",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(mContext,"接受失败",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    //item点击事件
    private class startDetaOnClick implements View.OnClickListener {
        int position;

        public startDetaOnClick(int position) {
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            // Started with startActivityForResult and request code 1, so the details screen's
            // result returns to the hosting Activity's onActivityResult under that code.
            Intent intent = new Intent(mContext, AddressBookDetailsActivity.class);
            try {
                // toUserInfo must be JSON containing subjectId. When it is missing or invalid, no
                // activity is started.
                JSONObject jsonObject = new JSONObject(list.get(position).toUserInfo);
                String subjectId = jsonObject.getString("subjectId");
                intent.putExtra("toUserId", subjectId);//通讯录主键带入
                ((Activity) mContext).startActivityForResult(intent, 1);
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }

        }
    }
}
