/*
 * Builds the form for adding an activity resource. It fetches the format code list and lays it out
 * as a grid of selectable buttons, lets the user step a read count, and shows the path of a picked
 * file. It then submits the name, chosen format code, read count and user id to the resource
 * endpoint. Each request passes a view id as its action code, and logicFinish sorts the replies by
 * that same id. The chosen format code lives in the formatCode field, which the grid's click
 * handlers write and commit reads.
 */
package com.talrorel.lineAct.activityResource.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.FileTools;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.frame.util.IntentAPI;
import com.talrorel.lineAct.activityResource.bean.ActivityresourceSettingBean;
import com.palmla.university.student.R;

import fay.frame.fast.F;
import fay.frame.service.S;
import fay.frame.ui.U;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动资源新增.
 */
public class ActivityresourceAddActivity extends BaseActivity implements OnClickListener, ICallBack {

    private String id;
    /**
     * Code id of the chosen format; it stays empty until a format button is clicked, and commit
     * sends it as it is.
     */
    private String formatCode = "";
    private LinearLayout formatCodeView = null;
    /**
     * Format codes from the viewList reply, each a map read for imagePath, codeDesc and codeId;
     * null until that reply arrives.
     */
    private List<Map<String, String>> listformatCode = null;
    private LayoutInflater inflater = null;
    /**
     * Format buttons per grid row: 3 by default, changed in initView according to the screen
     * width.
     */
    private int widthItem = 3;

    /**
     * 等待框
     */
    private LoadingDalog loadingDalog;

    private Dialog dialogUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityresource_add_data);
        initView();

    }

    private void initView() {
        // Below 520 the grid uses 2 buttons per row and above 1150 it uses 4; for example a width
        // of 720 keeps 3. The value must be set before the format reply reaches setUiformatCode.
        if (S.DisplayService.screenWidth < 520) {
            widthItem = 2;
        } else if (S.DisplayService.screenWidth > 1150) {
            widthItem = 4;
        }
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadingDalog = new LoadingDalog(this);

        F.id(com.bottom.frame.R.id.submit_but).clicked(this);

        formatCodeView = (LinearLayout) findViewById(R.id.edit_formatCode);
        String urlformatCode = "https://www.campus-portal.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=format";
        // The edit_formatCode view id is the action code, so the reply comes back to logicFinish
        // under that case, where the grid is built.
        JsonTools.getJsonInfo(this, urlformatCode, null, R.id.edit_formatCode);

        F.id(R.id.layout_filePath).clicked(this);
        F.id(R.id.but_del_readNum).clicked(this);
        F.id(R.id.but_add_readNum).clicked(this);
        findViewById(com.bottom.frame.R.id.public_btn_left).setOnClickListener(this);
    }

    /**
     * 保存
     *
     * @param v
     */
    public void commit(View v) {
        // Field values are trimmed before sending. The action code is the clicked view's id, which
        // is submit_but when reached from onClick, so the reply lands in logicFinish's submit_but
        // case.
        Map<String, String> map = new HashMap<String, String>();
        if (F.id(R.id.edit_resourceName).getText().toString() != null) {
            map.put("resourceName", F.id(R.id.edit_resourceName).getText().toString().trim());
        }
        map.put("formatCode", formatCode.trim());

        map.put("readNum", F.id(R.id.edit_readNum).getText().toString().trim());

        // mAction add selects the create operation at ActivityresourceSettingBean.url; the list
        // and detail screens use viewList, view and del at the same url.
        map.put("mAction", "add");
        map.put("userId", IMApplication.getInstance().getBaseBean().userID);
        // The loading dialog stays up until logicFinish receives a JSONObject or String reply for
        // this request.
        loadingDalog.show();
        JsonTools.getJsonInfo(this, ActivityresourceSettingBean.url, map, v.getId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case com.bottom.frame.R.id.submit_but:
                commit(v);
                break;

            case com.bottom.frame.R.id.public_btn_left:
                finish();
                break;

            case R.id.layout_filePath:
                IntentAPI.intentChooseFile(this);
                break;

            case R.id.but_del_readNum:
                // Both read-count buttons go through changeReadNum, which clamps at zero, so minus
                // on 0 leaves 0.
                changeReadNum(F, -1);
                break;

            case R.id.but_add_readNum:
                changeReadNum(F, 1);
                break;

            default:
                break;
        }
    }

    /** Steps the read count field by step, never below 0; the update screen's buttons use it too. */
    static void changeReadNum(F F, int step) {
        String text = F.id(R.id.edit_readNum).getText().toString().trim();
        int num = 0;
        // Empty text, text that is not a number, and digits beyond int range all make parseInt
        // throw, and the count then restarts from 0. For example, an empty field with step 1
        // becomes 1, and 7 with step -1 becomes 6.
        try {
            num = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            num = 0;
        }
        // Math.max keeps the result at 0 or above; if num is Integer.MAX_VALUE, adding 1 wraps to
        // a negative value and the result becomes 0.
        num = Math.max(0, num + step);
        F.id(R.id.edit_readNum).text(String.valueOf(num));
    }

    @Override
    public void logicFinish(Object result, int action) {
        try {
            switch (action) {

                case com.bottom.frame.R.id.submit_but:
                    // A JSONObject reply counts as success, and a String reply is shown to the
                    // user as the message. Any other reply, including null, leaves the loading
                    // dialog showing.
                    if (result != null && result instanceof JSONObject) {
                        JSONObject object = (JSONObject) result;
                        loadingDalog.dismiss();
                        U.Toast(this, "新增成功");
                    } else if (result != null && result instanceof String) {
                        loadingDalog.dismiss();
                        U.Toast(this, (String) result);
                    }
                    break;

                case R.id.edit_formatCode:
                    // If the reply is not an object or has no viewList, control passes to the
                    // catch below and no grid is built.
                    JSONObject jsonformatCode = (JSONObject) result;
                    JSONArray arrayformatCode = jsonformatCode.getJSONArray("viewList");
                    if (arrayformatCode != null && arrayformatCode.length() > 0) {
                        listformatCode = JsonTools.arrayToLsit(arrayformatCode);
                        // Index -1 matches no position, so the first layout highlights no button.
                        setUiformatCode(-1);
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            // 响应格式不符时忽略
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        /* 判断是否选择了文件 */
        switch (requestCode) {
            // Request code 108 is handled as the file choice. The chosen Uri is turned into a path
            // by FileTools and shown, and the button label switches to the change text. A null
            // data intent leaves both fields as they were.
            case 108:
                if (data != null) {
                    Uri selectedfile = data.getData();
                    F.id(R.id.edit_filePath).text(FileTools.uri2Path(selectedfile, this));
                    F.id(R.id.but_edit_filePath).text(com.solreza.dev.R.string.system_change_but);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lays out listformatCode as rows of widthItem buttons inside formatCodeView and highlights
     * the button at index. formatCodeView must be cleared first, or the new rows are added after
     * the old ones; the click handler does this.
     */
    private void setUiformatCode(final int index) {

        int length = listformatCode.size();
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 10, 0);
        LinearLayout linearLine = null;
        for (int i = 0; i < length; i++) {

            Map<String, String> mapCode = listformatCode.get(i);

            // A new row starts at every multiple of widthItem; with 7 codes and 3 per row, the
            // rows hold 3, 3 and 1 buttons. Position 0 always starts a row, so linearLine is set
            // before the first addView.
            if (i % widthItem == 0) {
                linearLine = new LinearLayout(this);
                linearLine.setOrientation(LinearLayout.HORIZONTAL);
                android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                linearLine.setPadding(0, 0, 0, 10);
                formatCodeView.addView(linearLine, param);
            }

            View viewBut = inflater.inflate(com.example.bssframe.R.layout.frame_view_button, null);
            viewBut.setLayoutParams(lp);
            TextView text = (TextView) viewBut.findViewById(com.example.bssframe.R.id.text_but_view);
            ImageView imag = (ImageView) viewBut.findViewById(com.example.bssframe.R.id.img_view);
            RelativeLayout layout_button = (RelativeLayout) viewBut.findViewById(com.solreza.dev.R.id.layout_button);

            F.id(imag).image(mapCode.get("imagePath"));
            text.setText(mapCode.get("codeDesc"));

            // The tag keeps the list position, which the click handler reads back to rebuild the
            // grid and to look up the codeId.
            viewBut.setTag(i);
            if (i == index) {
                layout_button.setBackgroundResource(com.solreza.dev.R.drawable.shape_order_temp_add_house_button);
                text.setTextColor(getResources().getColor(com.bottom.frame.R.color.public_title_bg));
            }

            viewBut.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    int postion = (Integer) arg0.getTag();
                    // The whole grid is removed and rebuilt, so the old highlight disappears and
                    // only the clicked position is drawn as selected.
                    formatCodeView.removeAllViews();
                    setUiformatCode(postion);
                    formatCode = listformatCode.get(postion).get("codeId");

                }
            });

            linearLine.addView(viewBut);
        }
    }

    @Override
    protected void onResume() {
        if (dialogUpdate != null) {
            dialogUpdate.dismiss();
        }
        super.onResume();
    }
}
