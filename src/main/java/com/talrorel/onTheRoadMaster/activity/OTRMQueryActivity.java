/*
 * Fetches the point-rule list once when the screen opens and shows each rule's name, HTML
 * description and 1-based number in a ListView through an inner adapter. onCreate wires the views,
 * creates the empty mListBean and calls getData. logicFinish parses "viewList" into beans, appends
 * them and then attaches the adapter. A non-JSON reply or a parse error shows the no-data view and
 * hides the list. The adapter reads mListBean and the activity's inflater directly.
 */
package com.talrorel.onTheRoadMaster.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bssframe.R;
import com.frame.app.BaseActivity;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.talrorel.onTheRoadMaster.bean.UserscoregetpointBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****************************
 * 新大师论道 ------> 积分规则细则 (查询页面)
 ****************************/

public class OTRMQueryActivity extends BaseActivity implements ICallBack {

    LinearLayout mLinearLayout;
    LinearLayout userscorepoint_ll;
    Context context;
    LayoutInflater inflater;

    ListView list_content;

    MyContentAdapter contentAdapter;

    /**
     * Only ever appended to in logicFinish; nothing clears it.
     */
    private List<UserscoregetpointBean> mListBean; //每个标题下面的数据


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.userscorepoingain_index);
        context = this;
        super.onInitNetStateView(
                (LinearLayout) findViewById(com.bottom.frame.R.id.net_status_bar_top),
                (RelativeLayout) findViewById(com.bottom.frame.R.id.public_layout_top));

        F.id(com.bottom.frame.R.id.public_btn_left).clicked(this);
        F.id(com.bottom.frame.R.id.public_title_name).text("积分细则");

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mLinearLayout = (LinearLayout) findViewById(R.id.userscore_get_rule);
        userscorepoint_ll = (LinearLayout) findViewById(R.id.userscorepoint_ll);
        list_content = (ListView) findViewById(R.id.list_content);
        // Created now but attached to the list only after data arrives.
        contentAdapter = new MyContentAdapter();
        mListBean = new ArrayList<UserscoregetpointBean>();


        getData(); //第二步,执行获取数据的方法
    }


    private void getData() {
        Map<String, String> formMap = new HashMap<String, String>();
        // Asks for the rule list with isGotPoint set to "Y".
        formMap.put("mAction", "viewList"); //mAction==viewList
        formMap.put("isGotPoint", "Y");
        String url = "https://www.edu-portal.example/console/scorePoint/userscorepointruleMobile.do";
        // Call ID 0 matches the case handled in logicFinish.
        JsonTools.getJsonInfo(this, url, formMap, 0);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == com.bottom.frame.R.id.public_btn_left) {
            finish();
        }

    }

    @Override
    public void logicFinish(Object result, int callID) {

        switch (callID) {
            case 0:

                try {
                    // Hidden first; the failure paths show it again.
                    F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.GONE);


                    if (result != null && result instanceof JSONObject) {
                        JSONObject json = (JSONObject) result;
                        if (json != null) {
                            // json.get throws JSONException when "viewList" is missing, which the
                            // catch below turns into the no-data view.
                            JSONArray array = (JSONArray) json.get("viewList");

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);

                                // getString throws on a missing field, ending the loop; beans
                                // already added stay in mListBean, but the adapter is never
                                // attached.
                                String pointRuleName = jsonObject.getString("pointRuleName");
                                String description = jsonObject.getString("description");

                                UserscoregetpointBean bean = new UserscoregetpointBean();
                                bean.setDescription(description);
                                bean.setPointRuleName(pointRuleName);

                                mListBean.add(bean);
                            }

                            // Attached after the loop so all parsed rules show at once; an empty
                            // array gives an empty list without the no-data view.
                            list_content.setAdapter(contentAdapter);

                        }
                    } else {
                        // Any result that isn't a JSONObject, including null, lands here.
                        F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
                        list_content.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    F.id(com.tencent.qcloud.xiaozhibo.R.id.layout_no_data).visibility(View.VISIBLE);
                    list_content.setVisibility(View.GONE);
                }
                break;
        }

    }

    /**
     * Caches a row's three text views so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView description;
        TextView pointRuleName;
        TextView userscorepoint_count;

    }

    class MyContentAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return mListBean.size();
        }

        @Override
        public Object getItem(int position) {
            return mListBean.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            ViewHolder vh;

            // A row is inflated only when no recycled view is offered; otherwise its holder is
            // taken from the view's tag.
            if (convertView == null) {
                // 如果缓存里没有view，则创建view
                v = inflater.inflate(R.layout.userscorepoingain_item, null);
                vh = new ViewHolder();

                vh.description = (TextView) v
                        .findViewById(R.id.userscorepoint_description); //文本
                vh.pointRuleName = (TextView) v
                        .findViewById(R.id.get_scorepoint_type); //积分的类型
                vh.userscorepoint_count = (TextView) v
                        .findViewById(R.id.userscorepoint_count);   //序号


                // 关联缓存
                v.setTag(vh);
            } else {
                v = convertView;
                vh = (ViewHolder) v.getTag();

            }

            UserscoregetpointBean userscoregetpointBean = mListBean.get(position);

            // Only a non-null bean fills the row; for a null bean a recycled row keeps its old
            // text.
            if (userscoregetpointBean != null && !"".equals(userscoregetpointBean)) {


                // The description is rendered as HTML rather than plain text.
                vh.description.setText(Html.fromHtml(userscoregetpointBean.getDescription()));
                vh.pointRuleName.setText(userscoregetpointBean.getPointRuleName());
                // Numbering is 1-based: position 0 shows "1".
                vh.userscorepoint_count.setText((position + 1) + "");

            }

            return v;
        }
    }

}
