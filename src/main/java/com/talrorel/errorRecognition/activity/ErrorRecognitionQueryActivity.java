/*
 * Shows every wrong-answer question of one subject, identified by the subjectId and subjectName
 * extras from the list screen. onCreate reads the extras in initView, then refresh posts a single
 * unpaged request. logicFinish parses viewList into beans, and addItemView inflates one card per
 * question into ll_query, each with lettered option rows and, when present, a teacher's analysis.
 * Long question and analysis texts are clipped to two lines after layout, with a control that
 * expands them.
 */
package com.talrorel.errorRecognition.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.app.BaseActivity;
import com.frame.app.IMApplication;
import com.frame.ui.LoadingDalog;
import com.frame.util.HtmlUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.frame.util.TimeUtil;
import com.talrorel.errorRecognition.bean.ErrorRecognitionBean;
import com.talrorel.errorRecognition.logic.ErrorRecognitionLogic;
import com.palmla.university.student.R;

import fay.frame.fast.F;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 错题本：某一科目的错题详情
 */
public class ErrorRecognitionQueryActivity extends BaseActivity implements ICallBack {
    private LoadingDalog loadingDalog;
    /**
     * Filled from the response; addItemView reads it, so it must be set before that call.
     */
    private List<ErrorRecognitionBean> publishcolumnIndexList = new ArrayList<>();
    private LinearLayout ll_query;
    private LayoutInflater container;
    /**
     * Both inflaters come from the same context; one builds question cards and the other builds
     * option rows.
     */
    private LayoutInflater containerChil;
    private String subjectName;
    private String subjectId;
    /**
     * Option row j is labelled letters[j]; for example, the third option is "C".
     */
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q","R","S","T","U","V","W","X","Y","Z"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_recognition_query);
        initView();
        // initView must run first because refresh sends the subjectId read there.
        refresh();
    }

    public void initView() {
        loadingDalog = new LoadingDalog(this);
        // The fallback title applies only when the extra is present but empty; without the extra,
        // subjectName stays null.
        if(getIntent().hasExtra("subjectName")) {
            subjectName = getIntent().getStringExtra("subjectName");
            if(TextUtils.isEmpty(subjectName)) {
                subjectName = "标题";
            }
        }
        if(getIntent().hasExtra("subjectId")) {
            subjectId = getIntent().getStringExtra("subjectId");
        }
        container = LayoutInflater.from(this);
        containerChil = LayoutInflater.from(this);
        ll_query = (LinearLayout) findViewById(R.id.ll_query);
        F.id(com.bottom.frame.R.id.public_title_name).text(subjectName);
        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);

    }

    /**
     * Sends the user id and subject id with action 0, so the reply is handled in logicFinish.
     */
    public void refresh() {
        Map<String, String> formMap;
        String url;
        formMap = new HashMap<>();
        url = "https://www.study-portal.example/console/mobile/wrongQastore/viewList.yh";
        formMap.put("userId", IMApplication.getInstance().getBaseBean().userID);
        formMap.put("eduSubjectId", subjectId);
        JsonTools.getJsonInfo(this, url, formMap, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.bottom.frame.R.id.public_btn_left) {
            finish();
        }
    }

    public void addItemView() {
        // Builds one card per bean in response order; the index i supplies the displayed question
        // number.
        for(int i=0;i<publishcolumnIndexList.size();i++) {
            ErrorRecognitionBean bean = publishcolumnIndexList.get(i);
            final View view = container.inflate(R.layout.activity_error_recognition_query_item, null);
            final TextView txt_name = (TextView) view.findViewById(com.example.bssframe.R.id.txt_name);
            final TextView txt_view_all = (TextView) view.findViewById(R.id.txt_view_all);
            LinearLayout ll_option = (LinearLayout)view.findViewById(R.id.ll_option);
            LinearLayout ll_analysis = (LinearLayout)view.findViewById(R.id.ll_analysis);
            final TextView txt_analysis_name = (TextView) view.findViewById(R.id.txt_analysis_name);
            final TextView txt_view_analysis_all = (TextView) view.findViewById(R.id.txt_view_analysis_all);
            TextView txt_teacher_name = (TextView)view.findViewById(R.id.txt_teacher_name);
            TextView txt_time = (TextView) view.findViewById(com.example.bssframe.R.id.txt_time);

            // 题号补零，如 01.
            String id = "";
            // Pads to two digits: i = 0 gives "01." and i = 11 gives "12.".
            if (i+1 < 10) {
                id = "0"+(i+1)+".";
            } else {
                id = (i+1)+".";
            }
            // Shows the type in parentheses, then the number, then the question text converted
            // from HTML to plain text.
            txt_name.setText("("+bean.qastoreType+")"+id+HtmlUtil.htmlToText(bean.qastoreContent));
             // The line count is known only after layout, so the check is posted. The text is
             // clipped to two lines, and the expand control shown, only when it runs longer.
             txt_name.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = txt_name.getLineCount();
                    if(lineCount > 2) {
                        txt_name.setMaxLines(2);
                        txt_view_all.setVisibility(View.VISIBLE);

                    }
                }
            });
            txt_view_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Expanding lifts the line cap and hides the control, so the text cannot be
                    // collapsed again.
                    txt_name.setMaxLines(1000);
                    txt_view_all.setVisibility(View.GONE);
                }
            });
            // The analysis block is filled only when guidedContent is non-empty; otherwise it
            // keeps its layout default.
            if(!TextUtils.isEmpty(bean.guidedContent)) {
                ll_analysis.setVisibility(View.VISIBLE);
                txt_analysis_name.setText( HtmlUtil.htmlToText(bean.guidedContent));
                // The date string goes through fromDateStringToLong, so an unparseable value is
                // formatted from 0.
                txt_time.setText(TimeUtil.getData(fromDateStringToLong(bean.guidedDtStr)));
                txt_teacher_name.setText(bean.guidedBy);
                txt_analysis_name.post(new Runnable() {
                    @Override
                    public void run() {
                        int lineCount = txt_analysis_name.getLineCount();
                        if(lineCount > 2) {
                            txt_analysis_name.setMaxLines(2);
                            txt_view_analysis_all.setVisibility(View.VISIBLE);

                        }
                    }
                });
                txt_view_analysis_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        txt_analysis_name.setMaxLines(100);
                        txt_view_analysis_all.setVisibility(View.GONE);
                    }
                });
            }

            // One row per option in the child list. Options with isAnswer "Y" get a red badge with
            // white text, and the others get a gray badge with dark text.
            for(int j=0;j<bean.list.size();j++) {
                ErrorRecognitionBean beanChil = bean.list.get(j);
                View viewChil = containerChil.inflate(R.layout.activity_error_recognition_query_option_item, null);
                TextView txt_number = (TextView) viewChil.findViewById(R.id.txt_number);
                TextView txt_content = (TextView) viewChil.findViewById(com.solreza.dev.R.id.txt_content);
                if(beanChil.isAnswer.equals("Y")) {
                    txt_number.setBackgroundResource(R.drawable.shape_error_recognition_item_red);
                    txt_number.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    txt_number.setBackgroundResource(R.drawable.shape_error_recognition_item_gray);
                    txt_number.setTextColor(Color.parseColor("#333333"));
                }
                txt_number.setText(letters[j]);
                txt_content.setText(beanChil.optionContent);
                ll_option.addView(viewChil);
            }

            // Inflating with a null parent drops the XML root's layout params, so width and height
            // are set here before the card is added.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            ll_query.addView(view);
        }
    }

    @Override
    public void logicFinish(Object result, int action) {
        switch (action) {
            case 0:
                try {
                    loadingDalog.dismiss();
                    // The no-data view is hidden on every reply, and nothing here shows it again.
                    F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);
                    if (result != null && result instanceof JSONObject) {
                        JSONObject reInfos = (JSONObject) result;
                        // getJSONArray throws if viewList is missing; the catch only logs it.
                        JSONArray jsonArray = reInfos.getJSONArray("viewList");
                        publishcolumnIndexList = ErrorRecognitionLogic.json2bean(jsonArray);
                        // Cards are appended to ll_query without removing any existing ones.
                        addItemView();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone. Any parse failure, including null
     * input, returns 0.
     */
    public long fromDateStringToLong(String inVal) { //此方法计算时间毫秒
        Date date = null;   //定义时间类型
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = inputFormat.parse(inVal); //将字符型转换成日期型
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date == null ? 0 : date.getTime();    //返回毫秒数
    }
}
