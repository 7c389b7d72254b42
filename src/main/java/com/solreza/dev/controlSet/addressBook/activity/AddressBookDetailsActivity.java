/*
 * Shows one contact's profile, loads it from the address-book service, and lets the viewer add,
 * delete, block or unblock that person, call them, open a chat, view the avatar full screen, or
 * forward their card to someone else. Each request method sends its call through JsonTools with a
 * numeric flag (0 view, 1 delete, 2 add, 3 block, 4 unblock), and the reply comes back into
 * logicFinish, which switches on that flag and first dismisses the loading dialog shown by the
 * request. A successful view reply replaces the shared bean, headPicture, mobilePhone and
 * isBlacklist state that later clicks read, and it builds the delete dialog. Any change the caller
 * should refresh for creates the intent field carrying "amend", which goes back with result code 1
 * when the screen closes through the title back button or the back key.
 */
package com.solreza.dev.controlSet.addressBook.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.logic.CommonTools;
import com.frame.ui.LoadingDalog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.StringUtil;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.addressBook.loagic.AddressBookLogic;
import com.solreza.dev.controlSet.addressBook.loagic.bean.AddressBookBean;
import com.solreza.dev.controlSet.addressBook.loagic.bean.AddressbookSettingBean;
import com.solreza.dev.frame.util.IntentCommon;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料页
 */
public class AddressBookDetailsActivity extends BaseActivity implements ICallBack {
    /**
     * Starts as an empty instance and is replaced by the detail reply, so the remark and add
     * screens receive whatever this holds at the moment of the tap.
     */
    private AddressBookBean bean = new AddressBookBean();//通讯录信息实体
    /**
     * Created only by showDialog after a successful detail load, so until then a tap on delete
     * does nothing.
     */
    private Dialog dialogUpdate;
    private LoadingDalog loadingDalog;//加载框
    /**
     * Result for the calling screen: null means nothing changed; once set it carries "amend" and
     * is returned with result code 1 on close.
     */
    public Intent intent = null;
    /**
     * Sent to the business card screen, and also used as the extra key under which that screen
     * returns the chosen person.
     */
    private String type = "singlePersonSingleGroup";
    /**
     * Decides which request a tap on the blacklist switch sends, and is updated only after the
     * server confirms with AICODE "1".
     */
    private boolean isBlacklist = false;//是否在黑名单中
    /**
     * Defaults to a drawable URI that the image loader and the image browser can both open;
     * mobilePhone stays null until the detail reply arrives, and dialling then shows a failure
     * toast.
     */
    private String headPicture = "drawable://" + R.drawable.default_avatar, mobilePhone;//用户头像
    /**
     * Read from the launching intent; it is sent as toUserId in the view, add and delete requests
     * and names the chat partner.
     */
    private String toUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_book_details_activity);
        // initView must run first, because detData shows the loading dialog created there and
        // reads toUserId.
        initView();
        detData();
    }

    /**
     * 初始化view
     */
    public void initView() {
        // With no extra the id becomes an empty string, so the send button does nothing and
        // requests carry an empty toUserId.
        if (getIntent().hasExtra("toUserId")) {
            toUserId = getIntent().getStringExtra("toUserId");
        } else {
            toUserId = "";
        }

        loadingDalog = new LoadingDalog(this);
        // Every tappable view routes to onClick on this activity, which dispatches on the view id.
        F.id(R.id.public_btn_left).clicked(this);
        F.id(R.id.public_title_name).text("个人资料");
        F.id(R.id.layout_no_data).clicked(this);
        F.id(R.id.tabr_remark).clicked(this);
        F.id(R.id.tabr_share).clicked(this);
        F.id(R.id.image_blacklist).clicked(this);
        F.id(R.id.txt_delete).clicked(this);
        F.id(R.id.btn_send).clicked(this);
        F.id(R.id.btn_dial).clicked(this);
        F.id(R.id.btn_add).clicked(this);
        F.id(R.id.image_head).clicked(this);

    }

    @Override
    public void onClick(View v) {
        //事件的点击处理
        if (v.getId() == R.id.public_btn_left) {
            // A result is returned only when something changed; otherwise the screen finishes
            // without setting one.
            if (intent != null) {
                setResult(1, intent);
            }
            finish();
        } else if (v.getId() == R.id.tabr_remark) {
            // onActivityResult branches on the result code, not this request code, so the remark
            // screen signals a change through result code 1 with an "amend" extra.
            Intent intent = new Intent(this, AddressBookRemarkActivity.class);
            intent.putExtra("bean", bean);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.tabr_share) {
            // The business card screen returns the chosen recipient with result code 2, which
            // leads to sendCard.
            Intent intent = new Intent(this, AddressBookBusinessCardActivity.class);
            intent.putExtra("type", type);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.image_blacklist) {
            // For example, a loaded status of "reject" makes isBlacklist true, so this tap sends
            // the "available" update through cancelBlacklist.
            if (isBlacklist) {
                cancelBlacklist();
            } else {
                blacklist();
            }
        } else if (v.getId() == R.id.txt_delete) {
            // Stays null until a detail load has succeeded, so early taps are ignored.
            if (dialogUpdate != null) {
                dialogUpdate.show();
            }
        } else if (v.getId() == R.id.btn_dial) {//拨打电话
            // ACTION_CALL places the call directly instead of opening the dialer, which Android
            // allows only with the CALL_PHONE permission.
            if (!TextUtils.isEmpty(mobilePhone)) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobilePhone));
                startActivity(intent);
            } else {
                U.Toast(this, "拨打失败");
            }
        } else if (v.getId() == R.id.dialog_chose_icon_photo) {//删除好友
            // The confirm button inside the delete dialog sends the delete request (flag 1), then
            // hides the dialog while the request runs.
            deleteData();
            dialogUpdate.dismiss();
        } else if (v.getId() == R.id.dialog_chose_icon_cancel) {
            // The cancel view only hides the dialog; the dialog is kept for later taps.
            dialogUpdate.dismiss();
        } else if (v.getId() == R.id.btn_add) {//添加好友
            // Request code 3; a result code 3 from this screen also closes the profile.
            Intent intent = new Intent(this, NotificationFriendActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", bean);
            intent.putExtras(bundle);
            startActivityForResult(intent, 3);
        } else if (v.getId() == R.id.image_head) {//头像全屏显示
            // The image browser takes parallel lists, so each of the three lists holds exactly one
            // entry and the browser opens at index 0.
            ArrayList<String> imgUrlList = new ArrayList<String>();
            ArrayList<String> imgNameList = new ArrayList<String>();
            ArrayList<String> createTimeList = new ArrayList<String>();
            imgUrlList.add(headPicture);
            imgNameList.add("");
            createTimeList.add("");
            IntentCommon.imageBrowerTwo(0, imgUrlList, imgNameList, createTimeList, this);
        } else if (v.getId() == R.id.btn_send) {//发送消息
            // The chat screen is started by class name; identify holds the id passed through
            // StringUtil.getCRC32UserID, while userID holds the raw id.
            if (!TextUtils.isEmpty(toUserId)) {
                Intent intent = new Intent();
                intent.setClassName(this, "com.tencent.qcloud.timchat.ui.ChatActivity");
                intent.putExtra("type", TIMConversationType.C2C);
                //聊天的对象的ID
                intent.putExtra("identify", StringUtil.getCRC32UserID(toUserId));
                intent.putExtra("userID", toUserId);
                startActivity(intent);
            }
        }
    }

    /**
     * 回调
     */
    @Override
    public void logicFinish(Object result, int flag) {
        JSONObject json;
        // The flag matches the last argument each request method passed to JsonTools.
        switch (flag) {
            case 0://详情获取
                try {
                    loadingDalog.dismiss();
                    if (result != null && result instanceof JSONObject) {
                        json = (JSONObject) result;
                        // toUserInfo is a JSON string inside the reply; the profile fields below
                        // are read from it.
                        bean = AddressBookLogic.json3bean(json);
                        // A friend already blocked ("reject") shows the switch on, so a tap lifts the block.
                        isBlacklist = "reject".equals(bean.friendStatusCode);
                        F.id(R.id.image_blacklist).image(isBlacklist ? R.drawable.bussinessidea_on_switch : R.drawable.bussinessidea_off_switch);
                        // getString throws when a key is missing, so any absent field jumps to the
                        // catch below, leaving the later views and the delete dialog unset.
                        JSONObject jsonObject = new JSONObject(bean.toUserInfo);
                        headPicture = jsonObject.getString("headPicture");
                        mobilePhone = jsonObject.getString("mobilePhone");
                        // An empty avatar URL falls back to the default drawable, so the image
                        // browser always has a URI to open.
                        if (!TextUtils.isEmpty(headPicture)) {
                            ImageLoader.getInstance().displayImage(headPicture, (ImageView) findViewById(R.id.image_head), CommonTools.getDefaultImgOption());
                        } else {
                            headPicture = "drawable://" + R.drawable.default_avatar;
                            ImageLoader.getInstance().displayImage(headPicture, (ImageView) findViewById(R.id.image_head), CommonTools.getDefaultImgOption());
                        }
                        // A remark name takes priority; otherwise lastName and firstName are
                        // joined with no separator.
                        if (!TextUtils.isEmpty(bean.remarkName)) {//数据非空判断
                            F.id(R.id.txt_det_name).text(bean.remarkName);
                        } else {
                            F.id(R.id.txt_det_name).text(jsonObject.getString("lastName") + jsonObject.getString("firstName"));
                        }
                        // No friendId means the person is not a friend, so add is the only action
                        // shown and the delete row is hidden.
                        if (TextUtils.isEmpty(bean.friendId)) {//好友标识判断
                            F.id(R.id.btn_add).visibility(View.VISIBLE);
                            F.id(R.id.btn_dial).visibility(View.GONE);
                            F.id(R.id.btn_send).visibility(View.GONE);
                            F.id(R.id.tabl_delete).visibility(View.GONE);
                        }
                        // On the viewer's own profile the add button is hidden, even though the
                        // non-friend branch above may have shown it.
                        if (IMApplication.getInstance().getBaseBean().userID.equals(jsonObject.get("subjectId"))) {//判断是否当前登录用户
                            F.id(R.id.btn_add).visibility(View.GONE);
                        }
                        String coverImagePath = jsonObject.getString("coverImagePath");
                        if (!TextUtils.isEmpty(coverImagePath)) {//背景图片的展示
                            F.id(R.id.image_head01).image(jsonObject.getString("coverImagePath"));
                        }
                        // The delete dialog is rebuilt on each successful load so that its text
                        // uses the current bean.name.
                        showDialog();
                    } else {
                        Toast.makeText(this, "获取详情失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "获取详情失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1://删除好友请求
                try {
                    loadingDalog.dismiss();
                    if (result != null && result instanceof JSONObject) {
                        json = (JSONObject) result;
                        JSONObject result1 = json.getJSONObject("resultMap");
                        Object code = result1.get("AICODE");
                        // The code is compared with the string "1", so only a string value counts
                        // as success.
                        if ("1".equals(code)) {
                            Toast.makeText(this, "删除好友成功", Toast.LENGTH_SHORT).show();
                            // An intent that already exists keeps its extras; a new one is created
                            // only once.
                            if (intent == null) {
                                intent = new Intent();
                                intent.putExtra("amend", "amend");
                            }
                            setResult(1, intent);
                            finish();
                        } else {
                            Toast.makeText(this, "删除好友失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "删除好友失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "删除好友失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2://添加好友
                try {
                    loadingDalog.dismiss();
                    if (result != null && result instanceof JSONObject) {
                        json = (JSONObject) result;
                        JSONObject result1 = json.getJSONObject("resultMap");
                        Object code = result1.get("AICODE");
                        // "1" means the invitation was sent and closes the screen without a
                        // result; "0" means the two users are already friends.
                        if ("1".equals(code)) {
                            Toast.makeText(this, "成功发送好友邀请", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if ("0".equals(code)) {
                            Toast.makeText(this, "他已经是你的好友", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "添加好友失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "添加好友失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
                break;
            case 3://黑名单添加
                try {
                    loadingDalog.dismiss();
                    if (result != null && result instanceof JSONObject) {
                        json = (JSONObject) result;
                        JSONObject resultMap = json.getJSONObject("resultMap");
                        Object code = resultMap.get("AICODE");
                        // On success the switch image and state change locally, without reloading
                        // the profile.
                        if ("1".equals(code)) {
                            isBlacklist = true;
                            F.id(R.id.image_blacklist).image(R.drawable.bussinessidea_on_switch);
                            if (intent == null) {
                                intent = new Intent();
                                intent.putExtra("amend", "amend");
                            }
                        } else {
                            Toast.makeText(this, "添加黑名单失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "添加黑名单失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
                break;
            case 4://取消黑名单
                try {
                    loadingDalog.dismiss();
                    if (result != null && result instanceof JSONObject) {
                        json = (JSONObject) result;
                        JSONObject resultMap = json.getJSONObject("resultMap");
                        Object code = resultMap.get("AICODE");
                        if ("1".equals(code)) {
                            isBlacklist = false;
                            F.id(R.id.image_blacklist).image(R.drawable.bussinessidea_off_switch);
                            if (intent == null) {
                                intent = new Intent();
                                intent.putExtra("amend", "amend");
                            }
                        } else {
                            Toast.makeText(this, "取消黑名单失败", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(this, "取消黑名单失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * 获取联系人详情
     */
    public void detData() {
        // The view request uses getJsonInfo with flag 0, while the other requests use getJsonAll.
        loadingDalog.show();
        Map<String, String> params = new HashMap<>();
        params.put("mAction", "view");
        params.put("toUserId", toUserId);//点击人员subjectid
        params.put("fromUserId", IMApplication.getInstance().getBaseBean().userID);//用户id
        JsonTools.getJsonInfo(this, AddressbookSettingBean.url, params, 0);
    }

    /**
     * 添加好友
     */
    public void addData() {
        loadingDalog.show();
        Map<String, String> params = new HashMap<>();
        params.put("mAction", "add");
        params.put("toUserId", toUserId);//点击人员subjectid
        params.put("fromUserId", IMApplication.getInstance().getBaseBean().userID);//用户id
        params.put("initiateMessage", "");
        // Adding a friend posts to its own endpoint instead of AddressbookSettingBean.url.
        String url = "https://www.app.example/console/baseInfo/friendtempMobile.do";
        JsonTools.getJsonAll(this, url, params, 2);
    }

    /**
     * 删除好友
     */
    public void deleteData() {
        loadingDalog.show();
        Map<String, String> params = new HashMap<>();
        params.put("mAction", "del");
        params.put("toUserId", toUserId);//点击人员subjectid
        params.put("fromUserId", IMApplication.getInstance().getBaseBean().userID);//用户id
        JsonTools.getJsonAll(this, AddressbookSettingBean.url, params, 1);
    }

    /**
     * 黑名单添加
     */
    public void blacklist() {
        loadingDalog.show();
        Map<String, String> params = new HashMap<>();
        params.put("mAction", "update");
        // "reject" is the status that the detail load later reads back as blocked.
        params.put("friendStatusCode", "reject");//拒绝状态
        // friendId comes from the loaded bean, so blocking relies on a finished detail load.
        params.put("friendId", bean.friendId);//黑名单的
        params.put("fromUserId", IMApplication.getInstance().getBaseBean().userID);//用户id
        JsonTools.getJsonAll(this, AddressbookSettingBean.url, params, 3);
    }

    /**
     * 取消黑名单
     */
    public void cancelBlacklist() {
        loadingDalog.show();
        Map<String, String> params = new HashMap<>();
        params.put("mAction", "update");
        params.put("friendStatusCode", "available");//正常状态
        params.put("friendId", bean.friendId);//黑名单的
        params.put("fromUserId", IMApplication.getInstance().getBaseBean().userID);//用户id
        JsonTools.getJsonAll(this, AddressbookSettingBean.url, params, 4);
    }

    /****************************************dialog弹窗效果块开始********************************************************************************/

    private void showDialog() {
        // The photo-chooser layout is reused: its camera button becomes grey warning text and its
        // photo button becomes the red delete action.
        dialogUpdate = new Dialog(this, R.style.transparentFrameWindowStyle);
        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        dialogUpdate.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Button camera_photo = (Button) view.findViewById(R.id.dialog_chose_icon_camera);
        Button choice_photo = (Button) view.findViewById(R.id.dialog_chose_icon_photo);
        View cancel_photo = view.findViewById(R.id.dialog_chose_icon_cancel);
        // Only the cancel and delete views get this listener, so a tap on the warning text does
        // nothing.
        cancel_photo.setOnClickListener(this);
        choice_photo.setOnClickListener(this);
        camera_photo.setTextColor(Color.parseColor("#999999"));
        camera_photo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        camera_photo.setText("将联系人”" + bean.name + "“删除,同时删除你们的聊天记录");
        choice_photo.setTextColor(Color.parseColor("#FF3400"));
        choice_photo.setText("删除联系人");
        Window window = dialogUpdate.getWindow();
        //设置窗口大小及显示位置
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full screen height pushes the dialog to the bottom edge, and the
        // animation style gives the menu its motion.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The changed attributes take effect only once they are passed back to the dialog.
        dialogUpdate.onWindowAttributesChanged(wl);

        dialogUpdate.setCanceledOnTouchOutside(true);//设置点击其他位置关闭
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning to the screen, for example from the remark screen, closes a delete dialog that
        // was left open.
        if (dialogUpdate != null) {
            dialogUpdate.dismiss();
        }
    }

    /****************************************dialog弹窗效果块结束********************************************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For result code 1, a non-empty "amend" extra marks the profile as changed and reloads it
        // so the name and status stay current.
        switch (resultCode) {
            case 1:
                if (data != null) {
                    if (data.hasExtra("amend") && !"".equals(data.getStringExtra("amend"))) {
                        if (intent == null) {
                            intent = new Intent();
                            intent.putExtra("amend", "amend");
                        }
                        detData();
                    }
                }
                break;
            case 2:
                if (data != null) {
                    // The recipient chosen as a person arrives under the key
                    // "singlePersonSingleGroup" and receives this profile's card.
                    if (data.hasExtra(type)) {
                        //个人
                        AddressBookBean bean = (AddressBookBean) data.getSerializableExtra(type);
                        sendCard(bean);
                    }
                    // A group selection arrives under the key type + 2, that is
                    // "singlePersonSingleGroup2".
                    if (data.hasExtra(type + 2)) {
                        //群组
                        AddressBookBean bean = (AddressBookBean) data.getSerializableExtra(type + 2);
                    }
                }
                break;
            // Result code 3 from the add screen closes this profile too.
            case 3:
                finish();
                break;
        }
    }

    /**
     * 按键捕获
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking a repeat count of 0 makes a held back key act once; the handling matches the
        // title back button, returning a result only when something changed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (intent != null) {
                setResult(1, intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 发送名片
     */
    private void sendCard(AddressBookBean beanPerson) {
        try {
            // The recipient is beanPerson, while the card content comes from the bean field of the
            // profile on display.
            String SubjectIdPerson = new JSONObject(beanPerson.toUserInfo).getString("subjectId");
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, StringUtil.getCRC32UserID(SubjectIdPerson));
            JSONObject json = new JSONObject(bean.toUserInfo);
            String headPicture = json.getString("headPicture");
            String subjectId = json.getString("subjectId");
            TIMMessage msg = new TIMMessage();
            TIMCustomElem elem = new TIMCustomElem();
            // The fields are joined with '#', for example name "Li", picture "a.png" and id "42"
            // give "Li#a.png#个性签名#42", so the receiver must split on '#' to read them.
            String s = bean.name + "#" + headPicture + "#个性签名#" + subjectId;
            try {
                elem.setData(s.getBytes("utf8"));
            } catch (UnsupportedEncodingException e) {
            }
            // The message is sent only when addElement returns 0.
            int iRet = msg.addElement(elem);
            if (iRet == 0) {
                conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                    // A failed send shows the SDK's error code and description; a successful send
                    // shows nothing.
                    @Override
                    public void onError(int code, String desc) {
                        //发送失败
                        Toast.makeText(getBaseContext(), "发送消息失败. code: " + code + " errmsg: " + desc, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(TIMMessage message) {//发送成功
                    }

                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送群组名片
     */
    public void sendGroupCard(AddressBookBean beanPerson) {
        // Works like sendCard, but the group conversation is keyed on beanPerson.familyGroupId
        // passed through the same id helper, with the same card payload.
        try {
            String SubjectIdPerson = beanPerson.familyGroupId;
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, StringUtil.getCRC32UserID(SubjectIdPerson));
            JSONObject json = new JSONObject(bean.toUserInfo);
            String headPicture = json.getString("headPicture");
            String subjectId = json.getString("subjectId");
            TIMMessage msg = new TIMMessage();
            TIMCustomElem elem = new TIMCustomElem();
            String s = bean.name + "#" + headPicture + "#个性签名#" + subjectId;
            try {
                elem.setData(s.getBytes("utf8"));
            } catch (UnsupportedEncodingException e) {
            }
            int iRet = msg.addElement(elem);
            if (iRet == 0) {
                conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        //发送失败
                        Toast.makeText(getBaseContext(), "发送消息失败. code: " + code + " errmsg: " + desc, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(TIMMessage message) {//发送成功
                    }

                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
