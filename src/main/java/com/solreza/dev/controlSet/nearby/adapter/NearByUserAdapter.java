/*
 * Binds each nearby-user record into a list row (avatar, sex icon, name, distance in km and
 * last-online time) and attaches click listeners to four views in that row. Tapping the avatar
 * opens a contact details screen, but only while the stored login flag is true. The contribution,
 * chat and phone views share one listener type, which branches on the tapped view's id: it starts
 * a score screen, starts a one-to-one chat screen, or shows a confirm dialog before dialing.
 * Screens are started by class-name string through the context kept at construction.
 */
package com.solreza.dev.controlSet.nearby.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.frame.adapter.CommonAdapter;
import com.frame.adapter.ViewHolder;
import com.frame.logic.CommonTools;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.util.SharedPreferencesUtils;
import com.frame.util.SharedPreferences_Parameter;
import com.frame.util.StringUtil;
import com.frame.util.TimeUtil;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.nearby.bean.NearbyUser;
import com.tencent.TIMConversationType;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 附近用户列表
 */
public class NearByUserAdapter extends CommonAdapter<NearbyUser> {
    private LoadingDalog loadingDalog;
    /**
     * Reassigned on every phone tap, so it refers to the dialog most recently built by any row.
     */
    private PublicDialog publicDialog;
    private Context context;

    public NearByUserAdapter(Context context, List<NearbyUser> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        loadingDalog = new LoadingDalog(context);
        // Kept so the inner listeners can start activities after binding has finished.
        this.context = context;
    }

    @Override
    public void convert(ViewHolder helper, NearbyUser item) {
        // A failure at any step skips the remaining steps for that row, and the exception is only
        // printed.
        try {

            // 头像
            String url = item.getPicUrl();
            // A null or empty URL falls back to the bundled default avatar.
            if (url != null && !"".equals(url)) {
                helper.setImageByUrl(R.id.nearby_user_head, url, CommonTools.getDefaultImgOption());
            } else {
                helper.setImageResource(R.id.nearby_user_head, R.drawable.default_avatar);
            }

            // 性别
            if ("F".equals(item.getSex())) {
                helper.setImageResource(R.id.nearby_user_sex, R.drawable.nearby_user_sexf);
            } else {
                helper.setImageResource(R.id.nearby_user_sex, R.drawable.nearby_user_sexm);
            }

            // name
            helper.setText(R.id.nearby_user_name, item.getName());

            // distance
            helper.setText(R.id.nearby_user_distance, distanceMTKm(item.getDistance()));

            // time
            helper.setText(R.id.nearby_user_time, TimeUtil.getShortFormat(item.getLastonlinedt(), "yyyy-MM-dd HH:mm:ss"));

            // A new listener is made on every bind, so each one captures the item currently shown
            // in this row.
            helper.getView(R.id.nearby_user_contribution).setOnClickListener(new NearUserClickListener(item));
            helper.getView(R.id.nearby_user_chat).setOnClickListener(new NearUserClickListener(item));
            helper.getView(R.id.nearby_user_phone).setOnClickListener(new NearUserClickListener(item));
            helper.getView(R.id.nearby_user_head).setOnClickListener(new FriendClickListener(item));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //查看朋友详情
    class FriendClickListener implements View.OnClickListener{
        NearbyUser item;

        public FriendClickListener(NearbyUser item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // When not logged in, the tap does nothing.
            if (isLogin()){
                Intent intent = new Intent();
                intent.setClassName(context, "com.solreza.dev.controlSet.addressBook.activity.AddressBookDetailsActivity");
                intent.putExtra("toUserId",item.getUserId());
                context.startActivity(intent);
            }
        }
    }
    //附近用户点击事件
    class NearUserClickListener implements View.OnClickListener {
        NearbyUser item;

        public NearUserClickListener(NearbyUser item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            //贡献分记录
            if (v.getId() == R.id.nearby_user_contribution) {
                Intent intent = new Intent();
                intent.setClassName(context, "com.solreza.dev.controlSet.scorePoint.activity.UserscorepointgotIndexActivity");
                // Collections.singletonMap returns a serializable map, so the cast lets the single
                // userId entry travel as an extra.
                intent.putExtra("formMap", (Serializable) Collections.singletonMap("userId", item.getUserId()));
                context.startActivity(intent);
            }
            //开启聊天
            if (v.getId() == R.id.nearby_user_chat) {

                Intent intent = new Intent();
                intent.setClassName(context, "com.tencent.qcloud.timchat.ui.ChatActivity");
                // identify gets the value StringUtil.getCRC32UserID derives from the user id,
                // while userID carries the raw id.
                intent.putExtra("identify", StringUtil.getCRC32UserID(item.getUserId()));
                intent.putExtra("userID", item.getUserId());
                intent.putExtra("displayName", item.getName());
                intent.putExtra("type", TIMConversationType.C2C);
                context.startActivity(intent);

            }
            //打电话
            if (v.getId() == R.id.nearby_user_phone) {
                // A fresh dialog is built on each tap, titled with this row's user name.
                publicDialog = new PublicDialog(context);
                publicDialog.setTitle(item.getName());
                publicDialog.setContent("确定现在就要拨打？");
                publicDialog.setLeftButtonVisible(true);
                publicDialog.setRightButtonVisible(true);
                publicDialog.setLeftButton("取消");
                publicDialog.setRightButton("立即拨打");
                publicDialog.setLeftButtonBackground(Color.WHITE);
                publicDialog.setLinetowVisible(false);
                publicDialog.setRightButtonClick(new PublicDialog.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The number is checked only after the user confirms; a null or empty
                        // number shows a toast instead of dialing.
                        if (TextUtils.isEmpty(item.getTelephone())) {
                            Toast.makeText(mContext, "电话号码有误...", Toast.LENGTH_SHORT).show();
                        } else {
                            // ACTION_CALL dials at once instead of opening the dialer, and Android
                            // allows it only with the CALL_PHONE permission.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.getTelephone()));
                            context.startActivity(intent);
                        }
                    }
                });

                publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                publicDialog.showDialog();
            }
        }
    }

    /**
     * distance--->km
     *
     * @param distance
     * @return km
     */
    public String distanceMTKm(String distance) {
        String result = "";
        try {
            // "1500" becomes 1.5 and gives "1.5km"; "250" gives "0.25km"; "1000" gives "1.0km".
            // Null or non-numeric input throws inside parseDouble, is caught, and the method
            // returns "".
            double dis = Double.parseDouble(distance) / 1000;
            result = dis + "km";
        } catch (Exception e) {
        }
        return result;
    }
    private boolean isLogin(){
        // Defaults to false when the flag was never stored.
        return  SharedPreferencesUtils.getBoolean(SharedPreferences_Parameter.LC_ISLOGGED, false);
    }
    /**
     * 检测该包名所对应的应用是否存在
     * @param context
     * @param packageName
     * @return
     */
    public boolean checkApkExist(Context context, String packageName) {
        // Null or empty names return false without querying the package manager.
        if(packageName == null || "".equals(packageName))
            return false;
        try {
            // The lookup succeeds only if the package is known; GET_UNINSTALLED_PACKAGES also
            // matches apps that were removed but kept their data. NameNotFoundException maps to
            // false.
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
