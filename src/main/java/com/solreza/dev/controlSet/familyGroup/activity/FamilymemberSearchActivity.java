/*
 * Collects search filters for family members and opens the member list with them. Text fields are
 * read only when the search button is pressed. The role filter is a grid of buttons built from the
 * role code reply, and the join date comes from a date picker dialog. Only non-empty filters go
 * into the "formMap" extra, which FamilymemberIndexActivity merges into its list requests. With no
 * filters, the list opens unfiltered.
 */
package com.solreza.dev.controlSet.familyGroup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.util.FileUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.solreza.dev.R;
import com.mimefen.dateselector.widget.DateTimeSelectorDialogBuilder;

import fay.frame.BaseActivity;
import fay.frame.fast.F;
import fay.frame.service.S;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilymemberSearchActivity extends BaseActivity implements View.OnClickListener, ICallBack, DateTimeSelectorDialogBuilder.OnSaveListener {

    private DateTimeSelectorDialogBuilder dialogBuilder;
    private LayoutInflater inflater = null;
    /**
     * Role buttons per row. It defaults to 3 and initView adjusts it by screen width.
     */
    private int widthItem = 3;
    /**
     * Id of the view that opened the date picker, so onSaveSelectedDate knows which field to fill.
     */
    private int action = 0;
    /**
     * codeId of the selected role. It is empty until a role button is tapped and is left out of
     * the search while empty.
     */
    private String familyRoleCode = ""; private LinearLayout familyRoleCodeView = null;private List<Map<String, String>> listfamilyRoleCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.familymember_search);
        initView();
    }

    private void initView() {
        // For example, a width of 480 gives 2 per row, 1080 gives 3 and 1200 gives 4. Exactly 520
        // or 1150 keeps 3.
        if (S.DisplayService.screenWidth < 520) {
            widthItem = 2;
        } else if (S.DisplayService.screenWidth > 1150) {
            widthItem = 4;
        }
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        F.id(R.id.public_title_name).text("查询");
        findViewById(R.id.search_but).setOnClickListener(this);
        findViewById(R.id.public_btn_left).setOnClickListener(this);
        familyRoleCodeView = (LinearLayout) findViewById(R.id.edit_search_familyRoleCode);
        String urlfamilyRoleCode = "https://www.school-portal.example/console/codesLook/codeintMobile.do?mAction=viewList&codetypeId=familyRole";
        // The container's id is the callback code, which logicFinish matches.
        JsonTools.getJson24H(this, urlfamilyRoleCode, null, R.id.edit_search_familyRoleCode);
        findViewById(R.id.but_search_joinedDtStr).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_but:{
                // Only non-empty fields are added, so a blank field does not restrict the search.
                // All values put here are strings.
                Map<String, Object> formMap = new HashMap<String, Object>();
                if (!TextUtils.isEmpty(F.id(R.id.edit_search_userId).getText().toString())){
                    formMap.put("userId", F.id(R.id.edit_search_userId).getText().toString());
                }
                if (!TextUtils.isEmpty(F.id(R.id.edit_search_userName).getText().toString())){
                    formMap.put("userName", F.id(R.id.edit_search_userName).getText().toString());
                }
                if (!TextUtils.isEmpty(familyRoleCode)){
                    formMap.put("familyRoleCode", familyRoleCode);
                }
                if (!TextUtils.isEmpty(F.id(R.id.edit_search_familyGroupName).getText().toString())){
                    formMap.put("familyGroupName", F.id(R.id.edit_search_familyGroupName).getText().toString());
                }
                if (!TextUtils.isEmpty(F.id(R.id.edit_search_joinedDtStr).getText().toString())){
                    formMap.put("joinedDtStr", F.id(R.id.edit_search_joinedDtStr).getText().toString());
                }
                if (!TextUtils.isEmpty(F.id(R.id.edit_search_memberCard).getText().toString())){
                    formMap.put("memberCard", F.id(R.id.edit_search_memberCard).getText().toString());
                }
                Intent intent = new Intent(this, FamilymemberIndexActivity.class);
                // Without filters no extra is sent, and the list screen then leaves its intentMap
                // null.
                if (formMap != null && formMap.size() > 0) {
                    intent.putExtra("formMap", (Serializable) formMap);
                }
                startActivity(intent);
                break;}
            case R.id.public_btn_left:
                finish();
                break;
            case R.id.but_search_joinedDtStr:
                action = v.getId();
                // Created once and reused; this activity receives the chosen date.
                if (dialogBuilder == null) {
                    dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
                    dialogBuilder.setOnSaveListener(this);
                }
                dialogBuilder.show();
                break;


        }

    }

    @Override
    public void logicFinish(Object object, int count) {
        try {
            // Only the role code reply is handled. An empty viewList leaves the grid empty, and
            // any exception is swallowed.
            if (count == R.id.edit_search_familyRoleCode) {
                JSONObject jsonfamilyRoleCode = (JSONObject) object;
                JSONArray arrayfamilyRoleCode = jsonfamilyRoleCode.getJSONArray("viewList");
                if (arrayfamilyRoleCode != null && arrayfamilyRoleCode.length() > 0) {
                    listfamilyRoleCode = JsonTools.arrayToLsit(arrayfamilyRoleCode);
                    // -1 matches no index, so no button is highlighted at first.
                    setUifamilyRoleCode(-1);
                }
            }

        } catch (Exception e) {

        }

    }

    /**
     * 显示角色Code组件
     */
    private void setUifamilyRoleCode(int index) {
        // Appends to familyRoleCodeView, so any rebuild must clear it first, as the click handler
        // does.
        int length = listfamilyRoleCode.size();
        View viewBut = null;
        ImageView imag = null;
        LinearLayout.LayoutParams param = null;
        LinearLayout linearLine = null;
        TextView text;
        param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 0, 10, 0);
        for (int i = 0; i < length; i++) {
            Map<String, String> mapCode = listfamilyRoleCode.get(i);
            // Starts a new row every widthItem buttons; for example, 5 codes with widthItem 3 give
            // rows of 3 and 2. Index 0 always starts a row, so linearLine is set before the first
            // addView.
            if (i % widthItem == 0) {
                linearLine = new LinearLayout(this);
                linearLine.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLine.setPadding(0, 0, 0, 10);
                familyRoleCodeView.addView(linearLine, param1);
            }

            viewBut = inflater.inflate(R.layout.frame_view_button, null);
            // One LayoutParams object is shared by every button, each with a 10-pixel right
            // margin.
            viewBut.setLayoutParams(param);
            text = (TextView) viewBut.findViewById(R.id.text_but_view);
            imag = (ImageView) viewBut.findViewById(R.id.img_view);
            F.id(imag).image(mapCode.get("imagePath"));
            text.setText(mapCode.get("codeDesc"));
            // The tag holds the list index, which the click handler reads back.
            viewBut.setTag(i);
            // Only the selected button gets the colored background taken from its "fontColor".
            if (i == index) {
                viewBut.setBackgroundResource(FileUtil.setBgIcon(mapCode.get("fontColor")));
            }
            viewBut.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int postion = (Integer) view.getTag();
                    // Rebuilds the whole grid with the tapped index highlighted, then stores its
                    // codeId. Later taps can only switch to another role; nothing here resets it
                    // to empty.
                    familyRoleCodeView.removeAllViews();
                    setUifamilyRoleCode(postion);
                    familyRoleCode = listfamilyRoleCode.get((Integer) view.getTag()).get("codeId");
                }
            });
            linearLine.addView(viewBut);
        }
    }

    @Override
    public void onSaveSelectedDate(String selectedDate) {
        // The switch on action lets a single listener serve each picker button; only the join date
        // field is wired up here.
        switch (action) {
            case R.id.but_search_joinedDtStr:
                F.id(R.id.edit_search_joinedDtStr).text(selectedDate);
                break;

            default:
                break;
        }

    }
}
