/*
 * Shows a family group's details and lets the user go on to join it. onCreate builds the screen,
 * and setDate reads the group id from the launching intent and sends a view request with request
 * code 0. logicFinish then fills in the name, number and avatar, and sets isJoin. The join button
 * opens FamilygroupJoinActivity only after that reply has set isJoin, and the right header button
 * swaps this screen for the search screen.
 */
package com.solreza.dev.controlSet.familyGroup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.logic.CommonTools;
import com.frame.ui.CircleImageView;
import com.frame.ui.LoadingDalog;
import com.frame.util.HtmlUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.ShowHtmlForTextView;
import com.solreza.dev.R;
import com.solreza.dev.controlSet.familyGroup.bean.FamilygroupSettingBean;

import fay.frame.fast.F;
import fay.frame.ui.U;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FamilygroupJoinZxingActivity extends BaseActivity implements ICallBack {
    /**
     * Stays an empty string when the intent carries neither familyGroupId nor entityId. The
     * request is still sent in that case, but the join button will not proceed.
     */
    private String familyGroupId = "";
    private Map<String, String> mapData;
    /**
     * False until a JSONObject reply has been parsed, and it gates the join button. A String reply
     * or an exception leaves it false.
     */
    private boolean isJoin = false;
    private CircleImageView img_head;
    private LoadingDalog loadingDalog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.familygroup_join_zxing);
        super.onInitNetStateView(
                (LinearLayout) this.findViewById(R.id.net_status_bar_top),
                (RelativeLayout) this.findViewById(R.id.public_layout_top));
        initView();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.public_btn_left) {
            this.finish();

        } else if (viewId == R.id.public_btn_right) {

            Intent intent = new Intent(this, FamilygroupJoinSeekActivity.class);
            this.startActivity(intent);
            // Finishing here means that pressing back from the search screen returns past this
            // activity instead of to it.
            this.finish();

        } else if (viewId == R.id.btn_information) { // 立即加入
            // Both checks are needed. An id alone is not enough, because isJoin only becomes true
            // once the group details have arrived.
            if (familyGroupId != null && !familyGroupId.equals("") && isJoin) {
                Intent intent = new Intent(this, FamilygroupJoinActivity.class);
                //将Srring据家到 intent实例中
                intent.putExtra("familyGroupId", familyGroupId);
                this.startActivity(intent);
            }

        }
    }

    public void initView() {

        img_head = (CircleImageView) this.findViewById(R.id.img_head);
        loadingDalog = new LoadingDalog(this);
        F.id(R.id.public_btn_left).clicked(this);
        F.id(R.id.public_title_name).text("加入家庭");
        F.id(R.id.public_btn_right).clicked(this); //点击右上角搜索
        F.id(R.id.public_btn_right).visibility(View.VISIBLE);
        F.id(R.id.public_btn_right).background(R.drawable.familygroup_seek);
        F.id(R.id.btn_information).clicked(this);  // 立即加入

        setDate();
    }

    /**
     * Shows the loading dialog before the request goes out. It is dismissed at the start of case 0
     * in logicFinish.
     */
    private void setDate() {
        loadingDalog.show();

        Intent intent = this.getIntent();
        Map<String, String> formMap = new HashMap<String, String>();

        // familyGroupId wins over entityId. For example, an intent carrying both with values "12"
        // and "34" yields "12".
        if (intent.hasExtra("familyGroupId")) {
            familyGroupId = intent.getStringExtra("familyGroupId");
        } else if (intent.hasExtra("entityId")) {
            familyGroupId = intent.getStringExtra("entityId");
        }

        formMap.put("familyGroupId", familyGroupId);
        formMap.put("mAction", "view");
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        // Request code 0 is the value logicFinish switches on. Any other code would bypass the
        // dismissal and the display logic.
        JsonTools.getJsonInfo(this, FamilygroupSettingBean.url, formMap, 0);  // 网络请求
    }

    /**
     * 方法功能描述：查看家庭信息展示
     */
    @Override
    public void logicFinish(Object object, int which) {
        switch (which) {
            case 0:
                try {
                    loadingDalog.dismiss();

                    // A JSONObject is treated as the group details. A String reply is shown as a
                    // message instead, and the fields and isJoin are left untouched.
                    if (object != null && object instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) object;
                        this.mapData = JsonTools.jsonToMap(jsonObject);
                        isJoin = true;

                        //设置名字 加入家庭中的数据
                        F.id(R.id.txt_family_group_name).text(Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData
                                .get("familyGroupName"))));

                        //设置家庭编号
                        F.id(R.id.txt_no).text("#"+Html.fromHtml(ShowHtmlForTextView.stringIsNull(mapData
                                .get("familyGroupNums"))));
                        // imagePathFull is URL-decoded before it is loaded. An empty value falls
                        // back to the bundled default avatar, so the view is always given an
                        // image.
                        String path_imagePath = ShowHtmlForTextView.stringIsNull(mapData
                                .get("imagePathFull"));

                        if (path_imagePath != null && !"".equals(path_imagePath)) {
                            path_imagePath = HtmlUtil.urlDecoder(path_imagePath);
                            F.id(img_head).image(path_imagePath, CommonTools.getImageOptions());
                        } else {
                            F.id(img_head).image(R.drawable.default_avatar);
                        }



                    } else if (object != null && object instanceof String) {

                        U.Toast(this, (String) object);

                    }


                } catch (Exception e) {
                }

                break;
        }
    }
}
