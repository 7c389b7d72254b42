/*
 * Shows a course evaluation screen that sends a request as soon as it opens. onCreate shows a
 * loading dialog and then calls getData, which posts a "view" action and the current user's id
 * through JsonTools. The reply comes back through logicFinish with action code 0, which dismisses
 * the loading dialog and prints the result. The confirm button opens a two-button dialog: the
 * right button closes the activity and the left button closes only the dialog.
 */
package com.talrorel.mycoursemodule.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.ui.PublicDialog;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.palmla.university.student.R;

import java.util.HashMap;
import java.util.Map;

public class CourseEvaluationActivity extends BaseActivity implements ICallBack {
    /**
     * Holds this activity, and is used as the context for the loading dialog.
     */
    private Context mContext;
    private String mAction;
    private LoadingDalog loadingDalog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_evaluation_activity);
        mContext = this;
        loadingDalog = new LoadingDalog(mContext);
        // The dialog is shown before getData so that it is visible while the request runs;
        // logicFinish dismisses it when any reply arrives.
        loadingDalog.show();
        getData();
        initView();
    }

    private void initTop() {
        F.id(com.bottom.frame.R.id.public_title_name).text(getString(R.string.course_evaluation_title_tip));
        F.id(com.bottom.frame.R.id.public_title_name).textColor(Color.parseColor("#000000"));
        F.id(com.bottom.frame.R.id.public_layout_top).backgroundColor(getResources().getColor(com.tencent.qcloud.xiaozhibo.R.color.white));
        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
        F.id(com.bottom.frame.R.id.public_btn_left).background(com.solreza.dev.R.drawable.arrow_left_blue);
    }

    private void initView() {
        initTop();
        initEvent();
    }

    private void initEvent() {
        F.id(R.id.btn_sure).clicked(this);
    }

    public void getData() {
        Map<String, String> formMap = new HashMap<>();
        String url = "url";
        // mAction keeps the current request action, and the same value is sent as the "mAction"
        // form field.
        mAction = "view";
        formMap.put("mAction", mAction);
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        // The last argument, 0, is the action code handed back to logicFinish, where case 0
        // handles this reply.
        JsonTools.getJsonInfo(this, url, formMap, 0);
    }

    @Override
    public void logicFinish(Object result, int action) {
        // The dialog is dismissed before the switch, so any action code closes it, not only 0.
        if (loadingDalog != null) {
            loadingDalog.dismiss();
        }
        // Only action 0 is handled; other codes just dismiss the loading dialog.
        switch (action) {
            case 0:
                try {
                    System.out.println("================================result==============" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only btn_sure is matched here, so the back button registered in initTop reaches only
        // super.onClick.
        switch (v.getId()) {
            case R.id.btn_sure:
                showMyDialog();
                break;
        }
    }

    private void showMyDialog() {
        // It is final so that the two anonymous listeners below can dismiss it.
        final PublicDialog affirmDialog = new PublicDialog(this);
        affirmDialog.setContent(getString(R.string.course_evaluation_dialog_content));
        affirmDialog.setLeftButton(getString(R.string.course_evaluation_dialog_cancel));
        affirmDialog.setLeftButtonTextColor(getResources().getColor(com.solreza.dev.R.color.color_666666));
        affirmDialog.setRightButton(getString(R.string.course_evaluation_dialog_sure));
        affirmDialog.setLeftButtonVisible(true);
        affirmDialog.setRightButtonVisible(true);

        affirmDialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is asked to finish first, and the dialog is dismissed afterwards.
                finish();
                affirmDialog.dismissDialog();
            }
        });

        affirmDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                affirmDialog.dismissDialog();
            }
        });
        affirmDialog.showDialog();
    }
}
